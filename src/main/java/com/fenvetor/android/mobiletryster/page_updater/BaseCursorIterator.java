package com.fenvetor.android.mobiletryster.page_updater;

import android.database.Cursor;

/**
 * Simplified {@link PageDataIterator} with
 * consistent solution for dealing with Cursor
 * iteration. Additional, all iterable methods
 * will iterate past faulty results.
 *
 * @class BaseCursorIterator
 * @param <T>
 */
public abstract class BaseCursorIterator<T> implements PageDataIterator<T> {
	/**
	 * Owned by the iterator: cleanup closes it, so the iterator cannot be used afterwards.
	 */
	final Cursor cursor;
	
	public BaseCursorIterator(Cursor cursor) {
		this.cursor = cursor;
	}

	@Override
	public void cleanup() {
		cursor.close();
	}
	
	@Override
	public T first() {
		T datum;
		Cursor cursor = this.cursor;

		// If the first row fails to build, next() skips forward to the first row that does. The
		// result is null if none does.
		if(cursor.moveToFirst()) {
			try {
				datum = newDatum(cursor);
			} catch(Exception ex) {
				datum = next();
			}	
		} else {
			datum = null;
		}
		
		return datum;
	}

	@Override
	public T last() {
		T datum;
		Cursor cursor = this.cursor;

		if(cursor.moveToLast()) {
			try {
				datum = newDatum(cursor);
			} catch(Exception ex) {
				// If the last row fails to build, prev() walks back to the nearest row that does.
				datum = prev();
			}
		} else {
			datum = null;
		}
		
		return datum;
	}

	@Override
	public T next() {
		T datum = null;
		Cursor cursor = this.cursor;
		
		if(cursor.moveToNext()) {
			// Rows whose newDatum throws are skipped. The result is null when the cursor runs out.
			while(datum == null) {
				try {
					datum = newDatum(cursor);
				} catch(Exception ex) {
					if(!cursor.moveToNext()) {
						break;
					}
				}
			}	
		}

		return datum;
	}

	@Override
	public T prev() {
		T datum = null;
		Cursor cursor = this.cursor;
		
		if(cursor.moveToPrevious()) {
			while(datum == null) {
				try {
					datum = newDatum(cursor);
				} catch(Exception ex) {
					if(!cursor.moveToPrevious()) {
						break;
					}
				}
			}	
		}

		return datum;
	}
	
	/**
	 * Subclasses should provide instance creation
	 * methods, based off the supplied cursor.
	 * 
	 * If an error occurs trying to build a 
	 * T instance, subclasses MUST
	 * throw an {@link Exception} to
	 * let {@link BaseCursorIterator} know
	 * to move the cursor and attempt to create
	 * another object.
	 * 
	 * @param cursor to build T from
	 * @return T instance from the supplied cursor.
	 * @throws Exception when attempts to create
	 * 		an instance of T fails.
	 */
	abstract protected T newDatum(Cursor cursor) 
				throws Exception;
	
}
