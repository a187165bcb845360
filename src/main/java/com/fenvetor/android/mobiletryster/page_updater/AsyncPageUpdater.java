package com.fenvetor.android.mobiletryster.page_updater;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;

import java.util.ArrayList;

/**
 * AsyncPageUpdater provides 
 * functionality for incrementally 
 * reading, and processing data in
 * the background, even while the
 * main activity is blocked.
 * 
 * Once the `onPostExecute' callback
 * is invoked, the updated page bounds
 * are copied to the listening activity's
 * intent and the listener is notified,
 * so the main UI is updated safely on
 * the UI thread.
 * 
 * @class AsyncPageUpdater
 * @param <T> descendent of {@link Activity} which
 * 				 is also responsible for providing a
 * 				 callback method in order to modify
 * 				 the UI page in response to
 * 				 data changes.
 * @param <V> the data type to be incrementally
 * 				 paged.
 */
public abstract class AsyncPageUpdater<T extends Activity & PageDataListener<V>,V> 
		extends AsyncTask<Object,V,ArrayList<V>> {
	static final String TAG              = "AsyncPageUpdater";
	
	public static final String INTENT_ACTION_PAGE_ACTION = 
		"com.fenvetor.android.mobiletryster.paging_engine.intent.action.PAGE_ACTION";
	/**
	 * getPageActionFlag is always read with default NEXT_PAGE_ACTION, so an intent without a flag
	 * is handled as a next-page request.
	 */
	public static final int PREV_PAGE_ACTION         = 0x000;
	public static final int NEXT_PAGE_ACTION         = 0x001;
	public static final int REFRESH_PAGE_ACTION      = 0x002;
	
	protected T listener;
	boolean incremental;
	Intent intent;
	
	/**
	 * Incrementally page {@link PageDataListener}.
	 * 
	 * @param <T>
	 * @param listeningActt descendent of 
	 * 				<pre>{@link PageDataListener}</pre>
	 * @param pageAction &#123;PREV_PAGE_ACTION, 
	 * 				 NEXT_PAGE_ACTION, REFRESH_PAGE_ACTION&#125;.
	 */
	public static <T extends Activity & PageDataListener<V>,V> void launch(T listeningActt, int pageAction) {
		// Starts a new instance of the same activity class with INTENT_ACTION_PAGE_ACTION. It
		// carries the current page number and bounds, with missing extras read as 0, plus the
		// requested action.
		Intent listeningActtIntent = listeningActt.getIntent();
		
		int pageNum      = MobileTrysterIntentExtras.getPageNum(0, listeningActtIntent);
		int pageLBound   = MobileTrysterIntentExtras.getPageLeftBound(0, listeningActtIntent);
		int pageRBound   = MobileTrysterIntentExtras.getPageRightBound(0, listeningActtIntent);
		
		// Create target activities intent and 
		// copy incoming page metadata from the
		// invoking activity to the target activity
		Intent targetActtiv = new Intent(listeningActt, listeningActt.getClass());
		targetActtiv.setAction(INTENT_ACTION_PAGE_ACTION);
		
		MobileTrysterIntentExtras.setPageNum(pageNum, targetActtiv);
		MobileTrysterIntentExtras.setPageLeftBound(pageLBound, targetActtiv);
		MobileTrysterIntentExtras.setPageRightBound(pageRBound, targetActtiv);
		MobileTrysterIntentExtras.setPageActionFlag(pageAction, targetActtiv);
		
		listeningActt.startActivity(targetActtiv);
	}
	
	/**
	 * Incrementally page {@link PageDataListener}.
	 * 
	 * @param <T>
	 * @param listeningActt descendent of 
	 * 				<pre>{@link PageDataListener}</pre>
	 * @param destActtClazz destination {@link Activity}
	 * 				class of an Activity that implements 
	 * 				<pre>{@link PageDataListener}</pre>.
	 * @param pageAction &#123;PREV_PAGE_ACTION, 
	 * 				 NEXT_PAGE_ACTION, REFRESH_PAGE_ACTION&#125;.
	 */
	public static <T extends Activity & PageDataListener<V>,U extends Activity & PageDataListener<V>,V> void launch(T listeningActt,
				Class<U> destActtClazz, int pageAction) {
		Intent listeningActtIntent = listeningActt.getIntent();
		
		int pageNum      = MobileTrysterIntentExtras.getPageNum(0, listeningActtIntent);
		int pageLBound   = MobileTrysterIntentExtras.getPageLeftBound(0, listeningActtIntent);
		int pageRBound   = MobileTrysterIntentExtras.getPageRightBound(0, listeningActtIntent);
		
		// Create target activities intent and 
		// copy incoming page metadata from the
		// invoking activity to the target activity
		Intent targetActtiv = new Intent(listeningActt, 
				destActtClazz==null?listeningActt.getClass():destActtClazz);
		targetActtiv.setAction(INTENT_ACTION_PAGE_ACTION);
		
		MobileTrysterIntentExtras.setPageNum(pageNum, targetActtiv);
		MobileTrysterIntentExtras.setPageLeftBound(pageLBound, targetActtiv);
		MobileTrysterIntentExtras.setPageRightBound(pageRBound, targetActtiv);
		MobileTrysterIntentExtras.setPageActionFlag(pageAction, targetActtiv);
		
		listeningActt.startActivity(targetActtiv);
	}
	
	/**
	 * 
	 * @param listener descendent of <pre>{@link Activity}</pre>
	 * @param intent intent holding the page metadata
	 */
	public AsyncPageUpdater(T listener, Intent intent) {
		this(listener, intent, false);
	}
	
	/**
	 * 
	 * @param listener descendent of <pre>{@link Activity}</pre>
	 * @param intent intent holding the page metadata
	 * @param isIncremental whether items are filtered and
	 * 				published as they are read
	 */
	public AsyncPageUpdater(T listener, Intent intent, boolean isIncremental) {
		super();
		
		this.listener = listener;
		this.incremental = isIncremental;
		// Works on a copy, so background bound changes reach the activity's intent only through
		// copyFrom on the UI thread.
		this.intent = new Intent(intent);
    }

	/**
	 * Reads the page metadata from the copied intent:
	 * <ul>
	 *     <li>the {@link MobileTrysterIntentExtras#getPageLeftBound(int, Intent)}</li>
	 *     <li>the {@link MobileTrysterIntentExtras#getPageRightBound(int, Intent)}</li>
	 *     <li>{@link MobileTrysterIntentExtras#getPageActionFlag(int, Intent)}</li>
	 * </ul>
	 * The page action flag is one of PREV_PAGE_ACTION,
	 * NEXT_PAGE_ACTION or REFRESH_PAGE_ACTION.
	 *
	 * In response, this method invokes {@link #fetchBackward(ArrayList, int, int)}
	 * or {@link #fetchForward(ArrayList, int, int)} as necessary and updates
	 * the page metadata in the intent.
	 *
	 * @param inputs		unused
	 * @return the fetched page data, or null if an error occurred
	 */
	@Override
	protected ArrayList<V> doInBackground(Object... inputs) {

		// Grab the current intent that needs to be updated to
		// advance and retract page bounds.
		Intent inIntent = intent;
		// Define the max number of data items on any pagenating
		// segment
		int maxItemCount = getNumPageDataLimit();
		// Grab all other necessary computational variables
		int pageNum     = MobileTrysterIntentExtras.getPageNum(0, inIntent);
		// Bounds are item offsets. After a fetch, right minus left equals the number of items
		// added to the page.
		int pageLBound  = MobileTrysterIntentExtras.getPageLeftBound(0, inIntent);
		int pageRBound  = MobileTrysterIntentExtras.getPageRightBound(0, inIntent);
		// The requested paging direction
		int actionFlag = MobileTrysterIntentExtras.getPageActionFlag(NEXT_PAGE_ACTION, inIntent);


		try {
			// The returnable page list which will
			// contain the data objects extracted
			// from the source
			ArrayList<V> pageList = new ArrayList<V>(maxItemCount);
	
			// Based on the extracted
			// `actionFlag' from the incoming
			// Intent, perform the following actions:
			switch(actionFlag) {
			case PREV_PAGE_ACTION: {
				// ---------------------------------------
				// PREVIOUS PAGE / LEFT (AD-HOC PAGE)
				// ---------------------------------------
	
				// Simplicity for fetchBackward
				int limit      = maxItemCount;
				// E.g. limit 3, left bound 7: offset 4, and items 4..6 are fetched. With left
				// bound 2, the window shrinks to 2 items starting at 0.
				int offset = pageLBound-limit;
				if(pageLBound<limit) {
					// ad-hoc size where pageLBound is
					// the limit
					limit   = pageLBound;
					offset = 0;
				}
				int[] newbounds = fetchBackward(pageList, 
						limit, offset);
	
				// Adjust the flag for 
				// and the boundaries for
				// this new page
				if(newbounds[1] > newbounds[0]) {
					MobileTrysterIntentExtras.setPageNum(pageNum-1,inIntent);
					MobileTrysterIntentExtras.setPageLeftBound(newbounds[0], inIntent);
					MobileTrysterIntentExtras.setPageRightBound(newbounds[1], inIntent);
				}
	
				break;
			}
			case NEXT_PAGE_ACTION: {
				// ---------------------------------------
				// NEXT PAGE / RIGHT
				// ---------------------------------------
	
				int limit   = maxItemCount;
				int pageEnd = pageRBound;
				// The next page starts where the current one ended.
				int[] newbounds = fetchForward(pageList,
						limit, pageEnd);
	
				// Adjust the flag for 
				// and the boundaries for
				// this new page
				if(newbounds[1] > newbounds[0]) {
					MobileTrysterIntentExtras.setPageNum(pageNum+1,inIntent);
					MobileTrysterIntentExtras.setPageLeftBound(newbounds[0], inIntent);
					MobileTrysterIntentExtras.setPageRightBound(newbounds[1], inIntent);
				}
	
				break;
			}
			case REFRESH_PAGE_ACTION: {	
				// ---------------------------------------
				// REFRESH CURRENT PAGE
				// ---------------------------------------
	
				// Calculate the newer boundaries
				int limit  = maxItemCount;
				int pageLeft = pageLBound;
	
				// Refresh re-reads from the current left bound.
				int[] newbounds = fetchForward(pageList, limit, pageLeft);
	
				// Annoying edge case that needs
				// to be handled:
	
				// The device has refreshed information, 
				// however, the range defined by pageLBound and
				// pageRBound are no longer valid
				//
				// Attempt to display the previous page boundaries 
				// in their place
				if(newbounds[1] == newbounds[0] && pageNum > 0) {
					// Just display the previous page
					int offset = pageLBound-limit;
					// pageList is still empty here, since equal bounds mean fetchForward added
					// nothing.
					newbounds = fetchBackward(pageList,
							limit, offset);
					// Adjust the flag to previous accordingly
					if(newbounds[1] > newbounds[0]) {
						// The flag becomes PREV so later handling treats the result as the
						// previous page.
						MobileTrysterIntentExtras.setPageActionFlag(PREV_PAGE_ACTION, inIntent);
						MobileTrysterIntentExtras.setPageNum(pageNum-1, inIntent);
						MobileTrysterIntentExtras.setPageLeftBound(newbounds[0], inIntent);
						MobileTrysterIntentExtras.setPageRightBound(newbounds[1], inIntent);
					}
				} else {
					// The page may now hold more or fewer items, so its end moves with them.
					MobileTrysterIntentExtras.setPageRightBound(newbounds[1], inIntent);
				}
	
				break;
			}
			}
	
			// Send relevant information as output
			MobileTrysterIntentExtras.setNumPageDataLimit(maxItemCount, inIntent);
	
			return pageList;
		} catch(Exception ex) {
			// Any failure yields null. onPostExecute then notifies no listener.
			MobileTrysterRuntimeException.log(ex, listener);
		}
		
		return null;
    }
    
	/**
	 * Fetches the 'oldest' N objects in a paged data structure.
	 *
	 * This method acts as a reflection of {@link #fetchForward(ArrayList, int, int)}.
	 * fetchForward probes the data source for the data items that occur
	 * between [offset] and [offset+limit], while fetchBackward walks
	 * backwards from [offset+limit], stepping the fetch window back
	 * until enough items are found or the start is reached.
	 *
	 * @param resultList	an {@link ArrayList} to be populated with the
	 *                   fetched items, in their original order.
	 * @param limit		the limit  the total size of the resultList
	 * @param offset		the position the fetched range starts at
	 * @return an array of [left_bound, right_bound] where the left bound
	 * 		    is moved back by the number of items added.
	 */
	int[] fetchBackward(ArrayList<V> resultList, int limit,
			int offset) {
		// Move to a position associated
		// with the limit
		int right     = offset+limit;
		// right stays fixed while rightBnd drops once per added item, so the result is [right -
		// added, right]. E.g. offset 4, limit 3: right 7; three items give [4, 7].
		int rightBnd  = right;
		int leftBnd   = rightBnd;
		int offset0   = offset;
		int limit0    = limit;
		// leftBnd counts every item read, filtered or not, and stops the walk at the data start.
		while(resultList.size() < limit && leftBnd > 0) {
			PageDataIterator<V> cursit = 
				fetchPageData(limit0, offset0);
			if(cursit == null) break;
			
			// Reading from the end and inserting at index 0 keeps items in their original order.
			V currentDatum = cursit.last();
			
			if(currentDatum == null) { // Reached end, or something went wrong with cursor access
				cursit.cleanup();
				break;
			}
			try {
				do {
					--leftBnd;
					if(incremental) {
						boolean filtered = filter(currentDatum);
						if(!filtered) {
							// Only items the filter accepts
							// are published and added.
							publishProgress(currentDatum);
							resultList.add(0, currentDatum);
							--rightBnd;
						} 
					} else {
						resultList.add(0, currentDatum);
						--rightBnd;
					}
					// Continue to move backwards within the
					// dataset probing current items against the
					// provided filter.
					currentDatum = cursit.prev();
				} while((resultList.size() < limit) && currentDatum != null);
			} finally {
				cursit.cleanup();
			}
			// Step the fetch window back by at most
			// `limit' items.
			if(leftBnd < limit) limit0 = leftBnd;
			else limit0 = limit;
			
			// Steps the window back, shrinking it near the start. E.g. leftBnd 2, limit 3: the
			// next window is 2 items, 2 earlier.
			offset0 -= limit0;
		}
		
		return new int[] { rightBnd, right };
	}

	/**
	 * Fetches the 'newest' N objects in a paged data structure.
	 * 
	 * This method probes the data source, accumulating resultant
	 * data objects starting from pageLeft forward until the limit
	 * is reached or no more data is returned.
	 * 
	 * @param resultList PageableDatum object array 
	 * @param limit int page limit
	 * @param pageLeft int initialization bounds    
	 * @return an array of [pageLeft, pageLeft+added_counter]
	 * 		    Integers.
	 */
	int[] fetchForward(ArrayList<V> resultList,  
			int limit, int pageLeft) {
		// offset counts every item read, including filtered ones, so the next window starts after
		// them. filteredOffset counts only added items and becomes the right bound.
		int offset = pageLeft;
		int filteredOffset = pageLeft;

		// Also ends when fetchPageData returns null or a window yields no first item.
		while(resultList.size() < limit) {
			PageDataIterator<V> cursit = 
				fetchPageData(limit, offset);
			if(cursit == null) break;
			
			V currentDatum = cursit.first();
			
			if(currentDatum == null) { // Reached end, or something went wrong with cursor access
				cursit.cleanup();
				break;
			}
			try {
				do {
					// Only add items that pass through the provided
					// data filter. Otherwise, skip the current item
					// even though it has been successfully read from 
					// a non-null cursor datasource
					++offset;
					if(incremental) {
						boolean filtered = filter(currentDatum);
						if(!filtered) {
							// Only items the filter accepts
							// are published and added.
							publishProgress(currentDatum);
							resultList.add(currentDatum);
							++filteredOffset;
						}
					} else {
						resultList.add(currentDatum);
						++filteredOffset;
					}
					// Continue to move forwards within the
					// dataset probing current items against the
					// provided filter.
					currentDatum = cursit.next();
				} while((resultList.size() < limit) && 
						currentDatum != null);
			} finally {
				cursit.cleanup();
			}
		}
		
		return new int[] { pageLeft, filteredOffset };
	}
	
	/**
	 * Returns an iterator over up to lim items starting at offset. Null ends the fetch
	 * loop.
	 */
	protected abstract PageDataIterator<V> fetchPageData(
			int lim, int offset);
	
	public boolean isIncremental() {
		return incremental;
	}
	
	/**
	 * Override this method to set the maximum
	 * number of items allowed by this 
	 * AsyncPageUpdater object for each new data set 
	 * that is added / refreshed.
	 * 
	 * Override this method to provide 
	 * your own desired limit. 
	 * 
	 * @return int paging limit. Defaults to returning 3;
	 */
	public int getNumPageDataLimit() {
		// Also the capacity of each page list and the value stored as the page data limit.
		return 3;
	}
	
	/**
	 * Override this method to perform custom
	 * filtering of paged items.
	 * 
	 * In incremental mode, items for which filter
	 * returns true are skipped in the AsyncTask
	 * background thread.
	 * 
	 * By default, filter simply returns false always.
	 * 
	 * @param v
	 * @return true to skip the item
	 */
	protected boolean filter(V v) {
		// Consulted only in incremental mode; otherwise every read item is added.
		return false;
	}

	/**
	 * Descendent implementation of
	 * AsyncTask.onPostExecute.
	 * Runs on the UI thread.
	 * 
	 * @param result typed List of objects
	 */
	@Override
    protected void onPostExecute(ArrayList<V> result) {
		final T localListener  = listener;
		
		Intent incomingIntent = intent;
		final Intent localIntent = localListener.getIntent();
		
		int currPageNum = MobileTrysterIntentExtras.getPageNum(0, incomingIntent);
		
		if(result != null && result.size() > 0) {
			// Write updated boundaries to the event's associated intent.
			copyFrom(localIntent, incomingIntent);
			
			// Forward the update paging request
			localListener.onDataChanged(result, currPageNum);
		} else if(result != null) {
			// The event page is empty.
			
			int actionFlag;
			
			// An empty page is marked as the last page before the state is copied to the activity.
			MobileTrysterIntentExtras.setLastPageFlag(1, incomingIntent);
			
			copyFrom(localIntent, incomingIntent);
			actionFlag = MobileTrysterIntentExtras.getPageActionFlag(NEXT_PAGE_ACTION, incomingIntent);
			
			// Bounds and page number were left unchanged, so the reported page is the neighbour
			// that was requested.
			switch(actionFlag) {
			case PREV_PAGE_ACTION:    localListener.onEmptyData(currPageNum-1);  break; // Left
			case NEXT_PAGE_ACTION:    localListener.onEmptyData(currPageNum+1);  break; // Right
			case REFRESH_PAGE_ACTION: localListener.onEmptyData(currPageNum);  break;
			}
			
		} else {
			// A null result means failure or cancellation. Only a cancelled task drops its
			// listener reference; neither case notifies it.
			if(isCancelled()) {
				this.listener = null;
			}
		}
    }
	
	/**
	 * Descendent implementation of
	 * AsyncTask.onProgressUpdate.
	 * 
	 * @param values data items accepted while fetching;
	 * 				only the first is forwarded.
	 */
    @Override
    protected void onProgressUpdate(V... values) {
    	// Copies the current page state to the activity before each item. publishProgress is
    	// always called with one item.
    	final T localListener = listener;
    	Intent currIntent = localListener.getIntent();
    	copyFrom(currIntent, intent);
    	
		localListener.onDatumAdded(values[0]);
    }
	
    /**
     * Copies in the incoming intent's contents to the 
     * local intent.
     * 
     * This method should only be used
     * to relay data to the front-end UI thread.
     * 
     * This method also assumes the that the following
     * attributes are non-null:
     * 
     * <ul>
     * 	<li>inIntent</li>
     * 	<li>localIntent</li>
     * </ul>
     * 
     * @param localIntent
     * @param inIntent
     */
    public static void copyFrom(final Intent localIntent, 
    		final Intent inIntent) {
    	// Missing extras default to 0, except the action flag, which defaults to 1.
    	int cpageNum          = MobileTrysterIntentExtras.getPageNum(0, inIntent);
		int pageLBound        = MobileTrysterIntentExtras.getPageLeftBound(0, inIntent);
		int pageRBound        = MobileTrysterIntentExtras.getPageRightBound(0, inIntent);
		int actionFlag        = MobileTrysterIntentExtras.getPageActionFlag(NEXT_PAGE_ACTION, inIntent);
		int lastPageFlag      = MobileTrysterIntentExtras.getLastPageFlag(0, inIntent);
		int defaultPageLimit  = MobileTrysterIntentExtras.getNumPageDataLimit(0, inIntent);
		
		MobileTrysterIntentExtras.setPageNum(cpageNum, localIntent);
		MobileTrysterIntentExtras.setPageLeftBound(pageLBound, localIntent);
		MobileTrysterIntentExtras.setPageRightBound(pageRBound, localIntent);
		MobileTrysterIntentExtras.setPageActionFlag(actionFlag, localIntent);
		MobileTrysterIntentExtras.setLastPageFlag(lastPageFlag, localIntent);
		MobileTrysterIntentExtras.setNumPageDataLimit(defaultPageLimit, localIntent);
    }
}
