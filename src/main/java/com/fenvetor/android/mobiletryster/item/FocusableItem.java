package com.fenvetor.android.mobiletryster.item;

/**
 * FocusableItem, using the generic type, allows focused views to associate data.
 * For example, when you click on a marker, you might need to do something with the data
 * that the marker represents.
 */
public interface FocusableItem<T> {
	/**
	 * Returns the data the focused view represents.
	 */
	public T getDatum();

	/**
	 * BaseFocusableItem returns -1 when no resource is set.
	 */
	public int getMarkerResId();
	public void setMarkerResId(int markerResId);

	public String getMarkerSubtitle();
	public void setMarkerSubtitle(String markerSubtitle);

	public String getMarkerTitle();
	public void setMarkerTitle(String markerTitle);
}
