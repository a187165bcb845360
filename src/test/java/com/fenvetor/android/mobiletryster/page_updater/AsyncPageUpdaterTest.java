/*
 * Checks how AsyncPageUpdater fills one page from a source that answers only a few items per
 * request. Source records the offset of each request and counts the iterators released. The first
 * test calls fetchForward directly. The second test sets page extras on the updater's intent and
 * runs doInBackground, as a refresh would.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AsyncPageUpdaterTest {

	/** A source of items 0 to 10 that answers at most 3 of them a request, as a paged web service may. */
	@SuppressWarnings("rawtypes")
	static class Source extends AsyncPageUpdater {
		/**
		 * Offsets requested, in order. The assertions read them to learn how many requests a page
		 * took.
		 */
		ArrayList<Integer> offsets = new ArrayList<Integer>();
		/**
		 * Counts the iterators released through cleanup.
		 */
		int cleanups;

		@SuppressWarnings("unchecked")
		Source() {
			// No context is needed; the intent carries the page extras that the refresh test sets.
			super(null, new Intent());
		}

		@Override
		protected PageDataIterator<Integer> fetchPageData(int limit, int offset) {
			offsets.add(offset);
			ArrayList<Integer> items = new ArrayList<Integer>();
			// Returns at most 3 items, starting at the offset and stopping before 11. For example,
			// offset 6 gives [6, 7, 8], offset 9 gives [9, 10], and offset 11 gives nothing.
			for (int i = offset; i < 11 && items.size() < 3; i++) {
				items.add(i);
			}
			return new BaseDataIterator<Integer>(items) {
				@Override
				public void cleanup() {
					cleanups++;
					super.cleanup();
				}
			};
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aPageOfEightIsFilledFromSeveralRequestsAndEndsAtAnEmptyOne() {
		Source source = new Source();
		ArrayList<Integer> page = new ArrayList<Integer>();
		// The requests at 0, 3 and 6 give 9 items. The page stops at 8 without a further request
		// and returns the bounds [0, 8].
		assertEquals("[0, 8]", Arrays.toString(source.fetchForward(page, 8, 0)));
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7] from [0, 3, 6]", page + " from " + source.offsets);

		source = new Source();
		page.clear();
		// From 8, one request gives 8 to 10, and the next request at 11 is empty. The right bound
		// becomes 11, not 16.
		assertEquals("[8, 11]", Arrays.toString(source.fetchForward(page, 8, 8)));
		assertEquals("[8, 9, 10] from [8, 11]", page + " from " + source.offsets);
		// Every window is released, the empty one at the end too
		assertEquals(2, source.cleanups);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aRefreshedPageEndsWhereItsItemsNowEnd() {
		Source source = new Source();
		// A refresh of a page whose stored bounds are 8 to 9.
		MobileTrysterIntentExtras.setPageNum(3, source.intent);
		MobileTrysterIntentExtras.setPageLeftBound(8, source.intent);
		MobileTrysterIntentExtras.setPageRightBound(9, source.intent);
		MobileTrysterIntentExtras.setPageActionFlag(AsyncPageUpdater.REFRESH_PAGE_ACTION, source.intent);

		// The refresh refetches from the left bound. The stored right bound moves to 11, where the
		// items now end.
		assertEquals("[8, 9, 10]", source.doInBackground().toString());
		assertEquals(8, MobileTrysterIntentExtras.getPageLeftBound(-1, source.intent));
		assertEquals(11, MobileTrysterIntentExtras.getPageRightBound(-1, source.intent));
	}
}
