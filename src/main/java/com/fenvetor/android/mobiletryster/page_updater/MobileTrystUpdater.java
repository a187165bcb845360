/*
 * Pages through trysts stored in the local SQLite database, optionally narrowed to one tryst id,
 * and returns each page as a BaseDataIterator.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import android.app.Activity;
import android.content.Intent;

import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;

import java.util.ArrayList;

public class MobileTrystUpdater <T extends Activity & PageDataListener<MobileTryst>> extends AsyncPageUpdater<T, MobileTryst> {
	/**
	 * -1 means no filter and is the value the two-argument constructor passes.
	 */
	long filterMobileTrystId;
	
	public MobileTrystUpdater(T listener, Intent intent) {
		this(-1, listener, intent);
	}

	public MobileTrystUpdater(long filterMobileTrystId, T listener, Intent intent) {
		super(listener, intent);
		this.filterMobileTrystId = filterMobileTrystId;		
	}

	@Override
	protected PageDataIterator<MobileTryst> fetchPageData(int numStaticLimit, int numAccumulatedOffset) {
		// Any id other than -1 selects the filtered query; for example 42 calls
		// getMobileTrysts(42, ...). Both queries get the same limit and offset.
		ArrayList<MobileTryst> mobileTrysts = filterMobileTrystId != -1 ? MobileTrysterSQLiteDbService.getMobileTrysts(filterMobileTrystId, listener, numStaticLimit, numAccumulatedOffset) : MobileTrysterSQLiteDbService.getMobileTrysts(listener, numStaticLimit, numAccumulatedOffset);
		return new BaseDataIterator<MobileTryst>(mobileTrysts);
	}

	public int getNumPageDataLimit() {
		return 8;
	}
}
