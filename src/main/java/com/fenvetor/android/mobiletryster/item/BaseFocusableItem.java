/*
 * Plain holder for one datum of any type, set at construction, plus a marker title, subtitle and
 * resource id that can be read and changed later.
 */
package com.fenvetor.android.mobiletryster.item;

public class BaseFocusableItem<T> implements FocusableItem<T> {
	/**
	 * -1 means no marker resource has been set.
	 */
	int markerResId = -1;
	String markerSubtitle;
	String markerTitle;
	T datum;

	public BaseFocusableItem(T datum) {
		this.datum = datum;
	}

	public T getDatum() {
		return this.datum;
	}

	public int getMarkerResId() {
		return this.markerResId;
	}

	public String getMarkerSubtitle() {
		return this.markerSubtitle;
	}

	public String getMarkerTitle() {
		return this.markerTitle;
	}

	public void setMarkerResId(int markerResId) {
		this.markerResId = markerResId;
	}

	public void setMarkerSubtitle(String markerSubtitle) {
		this.markerSubtitle = markerSubtitle;
	}

	public void setMarkerTitle(String markerTitle) {
		this.markerTitle = markerTitle;
	}

}
