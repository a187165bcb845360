/*
 * One row of the overlay slider. At construction it copies the marker title, icon and subtitle
 * from a focusable item, and it keeps the snippet text and the item's index within its own mode.
 * onClick asks that mode's overlay controller to tap that index. destroy drops the mode reference,
 * so onClick must not be called afterwards.
 */
package com.fenvetor.android.mobiletryster.map;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

public class MapOverlayNavItem implements Destroyable {
	public String markerTitle;
	public int markerResId;
	public String markerSubtitle;
	public CharSequence snippet;
	String snippetTitle;
	
	/**
	 * The index within this item's own mode, not within the slider's merged list.
	 */
	public int pos;
	BaseMapMode mapMode;
	
	public MapOverlayNavItem(final FocusableItem item, final CharSequence snippet, final int pos, final BaseMapMode mapMode) {
		markerTitle = item.getMarkerTitle();
		markerResId = item.getMarkerResId();
		markerSubtitle = item.getMarkerSubtitle();
		this.snippet = snippet;
		this.pos = pos;
		this.mapMode = mapMode;
	}
	
	public void destroy() {
		mapMode = null;
	}
	
	BaseMapMode getMapMode() {
		return mapMode;
	}
	
	public String getSnippetTitle() {
		return snippetTitle;
	}
	
	public void onClick() {
		mapMode.getMapOverlayController().onTap(pos);
	}

	/**
	 * A null or empty title leaves the current one unchanged. A title over 20 characters is cut to
	 * 20 plus "...", so a 25-char name becomes 23 characters.
	 */
	public void setSnippetTitle(String snippetTitle) {
		if (snippetTitle != null) {
			int nameLen = snippetTitle.length();
			if (nameLen > 0) {
				if (nameLen > 20) {
					this.snippetTitle = snippetTitle.substring(0, 20) + "...";
				} else {
					this.snippetTitle = snippetTitle;
				}
			}
		}
	}
}
