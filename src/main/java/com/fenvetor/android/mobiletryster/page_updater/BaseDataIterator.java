/*
 * Walks an in-memory list for the pager through one shared index. first and last move the index to
 * an end, next and prev move it by one step, and each returns null once the index leaves the list.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import java.util.ArrayList;

/**
 * {@link PageDataIterator} over an in-memory list.
 * 
 * @class BaseDataIterator
 * @param <T>
 */
public class BaseDataIterator<T> implements PageDataIterator<T> {
	ArrayList<T> data;
	int currIndex;
	
	public BaseDataIterator(ArrayList<T> data) {
		this.data = data;
		currIndex = 0;
	}

	@Override
	public void cleanup() {
		// NO-OP for this implementation
	}
	
	@Override
	public T first() {
		ArrayList<T> data = this.data;
		currIndex = 0;
		return data.size() > 0 ? data.get(currIndex):null;
	}

	@Override
	public T last() {
		ArrayList<T> data = this.data;
		// For an empty list, the index becomes -1 and null is returned.
		currIndex = data.size()-1;
		return data.size() > 0 ? data.get(currIndex):null;
	}

	@Override
	public T next() {
		ArrayList<T> data = this.data;
		// The index keeps moving past the end, so a later prev call steps back from there.
		currIndex++;
		return currIndex < data.size() ? data.get(currIndex): null;
	}

	@Override
	public T prev() {
		ArrayList<T> data = this.data;
		currIndex--;
		return (data.size() > 0 && currIndex > -1) ? data.get(currIndex):null;
	}

}
