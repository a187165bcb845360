package com.fenvetor.android.mobiletryster.page_updater;

/**
 * 
 * Interface that allows the clients to iterate page data
 *
 */

public interface PageDataIterator <T> {
	/**
	 * Navigation over one fetched page of data.
	 */
	public T first();
	public T last();
	public T prev();
	public T next();
	public void cleanup();
}
