/*
 * Callbacks for a loaded page, one added item, or an empty page.
 */
package com.fenvetor.android.mobiletryster.page_updater;

import java.util.ArrayList;

public interface PageDataListener <T> {
	void onDataChanged(ArrayList<T> pageData, int pageNum);
	void onDatumAdded(T datum);
	void onEmptyData(int pageNum);
}
