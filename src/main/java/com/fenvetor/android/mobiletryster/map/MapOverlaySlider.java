/*
 * Drives a sliding panel that lists nav items from every map mode of the activity.
 * onMapOverlayChanged orders the modes by z index, joins each mode's items into the adapter, and
 * hides the panel when nothing is listed. The inner adapter builds the rows and records each row
 * view's position by its hashCode. Its click, focus, key and touch handlers use that record to set
 * highlight backgrounds and to forward clicks to the nav item. The constructor needs the
 * activity's layout with the panel and list ids already in place; destroy releases the views and
 * the activity.
 */
package com.fenvetor.android.mobiletryster.map;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.widget.Panel;
import com.fenvetor.android.widget.BaseArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MapOverlaySlider implements Panel.OnPanelListener, Destroyable {
	Panel slidingPanel;
	ListView mapOverlayNavList;
	InternalMapOverlayNavListAdapter mapOverlayNavListAdapter;
	BaseMapActivity mapActivity;
	
	public MapOverlaySlider(BaseMapActivity mapActivity) {
		
		this.mapActivity = mapActivity;
		Panel slidingPanel = (Panel) mapActivity.findViewById(R.id.map_overlay_slider);
		slidingPanel.setOnPanelListener(this);
		this.slidingPanel = slidingPanel;
		
		ListView mapOverlayNavList = (ListView) slidingPanel.findViewById(R.id.map_overlay_nav_list);
		InternalMapOverlayNavListAdapter mapOverlayListAdapter = new InternalMapOverlayNavListAdapter(this);
		mapOverlayNavList.setItemsCanFocus(true);
		mapOverlayNavList.setAdapter(mapOverlayListAdapter);
		this.mapOverlayNavList = mapOverlayNavList;
		this.mapOverlayNavListAdapter = mapOverlayListAdapter;
	}
	
	/**
	 * Insertion sort by descending z index. Each mode goes before the first one with a strictly
	 * lower index, so modes with equal indexes keep their HashMap iteration order. For example,
	 * indexes 3, 1, 2 give [3], [3,1], [3,2,1].
	 */
	ArrayList<BaseMapMode> calculateZPosition(HashMap<Integer, BaseMapMode> mapModes) {
		
		ArrayList<BaseMapMode> zPosition = new ArrayList<BaseMapMode>(mapModes.size());
		for (BaseMapMode mapMode : mapModes.values()) {
			int zIndex = mapMode.getZIndex();

			int i = 0;
			int zPositionSize = zPosition.size();
			while (i < zPositionSize) {
				BaseMapMode currMapMode = zPosition.get(i);
				int currZIndex = currMapMode.getZIndex();
				if (zIndex > currZIndex) {
					break;
				}
				i++;
			}
			// Reaching the end means no placed mode has a lower index, so the mode is appended.
			if (i == zPositionSize) {
				zPosition.add(mapMode);
			} else {
				zPosition.add(i, mapMode);
			}
		}
		return zPosition;
	}

	public void close() {
		slidingPanel.setOpen(false, true);
	}

	public void destroy() {
		slidingPanel.destroy();
		slidingPanel = null;
		
		mapOverlayNavList.setAdapter(null);
		mapOverlayNavListAdapter.destroy();
		mapOverlayNavListAdapter = null;
		mapOverlayNavList = null;
		
		mapActivity = null;
	}

	public boolean isOpened() {
		return slidingPanel.isOpen();
	}

	/**
	 * A closed panel counts as opening, and only then are the rows redrawn, so their backgrounds
	 * match the current focal markers.
	 */
	public void onHandleClicked(Panel panel) {
		boolean opening = !panel.isOpen();
		MobileTrysterApplication.getAppInstance().logEvent(mapActivity, "0014");
		if (opening) {
			mapOverlayNavListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * While the panel is open, Back, Menu and Search each close it. Only Back is reported as
	 * consumed, so the caller still handles Menu and Search.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean consumed = false;
		Panel slidingPanel = this.slidingPanel;
		if (slidingPanel.isOpen()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_SEARCH:
					slidingPanel.setOpen(false, true);
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						consumed = true;
					}
					break;
			}
		}
		return consumed;
	}

	/**
	 * Items from higher z-index modes come first in the list. Each item keeps its per-mode pos,
	 * which setBackground relies on.
	 */
	void onMapOverlayChanged() {
		HashMap<Integer, BaseMapMode> mapModes = mapActivity.getMapModes();
		InternalMapOverlayNavListAdapter mapOverlayNavListAdapter = this.mapOverlayNavListAdapter;
		ArrayList<BaseMapMode> zPosition = calculateZPosition(mapModes);
		int nMapModes = zPosition.size();
		
		ArrayList<MapOverlayNavItem> mapOverlayNavItems = new ArrayList<MapOverlayNavItem>();
		for (int i = 0; i < nMapModes; i++) {
			BaseMapMode mapMode = zPosition.get(i);
			
			ArrayList<MapOverlayNavItem> currNavItems = mapMode.getMapOverlayNavItems();
			if (currNavItems != null && currNavItems.size() > 0) {
				mapOverlayNavItems.addAll(currNavItems);
			}
		}
		boolean visible;
		int nMapOverlayNavItems = mapOverlayNavItems.size();
		if (nMapOverlayNavItems > 0) {
			mapOverlayNavListAdapter.setAll(mapOverlayNavItems);
			visible = true;
		} else {
			mapOverlayNavListAdapter.clear();
			visible = false;
		}
		// INVISIBLE rather than GONE keeps the panel's space in the layout.
		slidingPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void onPanelClosed(Panel panel) {
	}

	/**
	 * Gives the list focus when the panel opens, so key navigation starts inside it.
	 */
	public void onPanelOpened(Panel panel) {
		mapOverlayNavList.requestFocus();
	}

	static class InternalMapOverlayNavListAdapter extends BaseArrayListAdapter<MapOverlayNavItem> implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener {

		MapOverlaySlider mapOverlaySlider;
		/**
		 * Maps a row view's hashCode to its adapter position. getView rewrites the entry every
		 * time a recycled view is rebound. The handlers unbox the entry, so a view must have
		 * passed through getView before any event reaches them.
		 */
		HashMap<Integer, Integer> itemPos;
		/**
		 * Flips on each DPAD_CENTER key event, so the first event shows the pressed background and
		 * the next one restores the normal background.
		 */
		boolean trackballClicked = false;
		
		InternalMapOverlayNavListAdapter(MapOverlaySlider mapOverlaySlider) {
			itemPos = new HashMap<Integer, Integer>();
			
			this.mapOverlaySlider = mapOverlaySlider;
		}

		@Override
		public void destroy() {
			super.destroy();
			
			mapOverlaySlider = null;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			BaseMapActivity mapActivity = mapOverlaySlider.mapActivity;
			LinearLayout mapOverlayListItem = (LinearLayout) convertView;
			// Listeners are attached only when a row is inflated; recycled rows keep them.
			if (mapOverlayListItem == null) {
				mapOverlayListItem = (LinearLayout) mapActivity.getLayoutInflater().inflate(R.layout.map_overlay_nav_list_item, null);
				mapOverlayListItem.setClickable(true);
				mapOverlayListItem.setFocusable(true);
				mapOverlayListItem.setOnClickListener(this);
				mapOverlayListItem.setOnFocusChangeListener(this);
				mapOverlayListItem.setOnKeyListener(this);
				mapOverlayListItem.setOnTouchListener(this);
			}
			TextView markerSubtitle = (TextView) mapOverlayListItem.findViewById(R.id.marker_subtitle);
			// Visibility is reset on every bind, because a recycled row may have hidden these
			// views for an earlier item.
			markerSubtitle.setVisibility(View.VISIBLE);
			TextView snippetTitle = (TextView) mapOverlayListItem.findViewById(R.id.snippet_title);
			snippetTitle.setVisibility(View.VISIBLE);
			
			MapOverlayNavItem mapOverlayNavItem = getItem(pos);
			
			TextView markerTitle = (TextView) mapOverlayListItem.findViewById(R.id.marker_title);
			markerTitle.setText(mapOverlayNavItem.markerTitle);
			
			ImageView marker = (ImageView) mapOverlayListItem.findViewById(R.id.marker);
			marker.setImageResource(mapOverlayNavItem.markerResId);
			
			String markerSubtitleStr = mapOverlayNavItem.markerSubtitle;
			if (markerSubtitleStr != null) {
				markerSubtitle.setText(markerSubtitleStr);
			} else {
				// A missing subtitle keeps its space, while a missing snippet title below
				// collapses with GONE.
				markerSubtitle.setVisibility(View.INVISIBLE);
			}
			
			CharSequence snippet = mapOverlayNavItem.snippet;
			((TextView) mapOverlayListItem.findViewById(R.id.snippet)).setText(snippet, TextView.BufferType.SPANNABLE);
			
			String snippetTitleStr = mapOverlayNavItem.getSnippetTitle();
			if (snippetTitleStr != null) {
				snippetTitle.setText(snippetTitleStr);
			} else {
				snippetTitle.setVisibility(View.GONE);
			}
			setBackground(mapOverlayListItem, pos);
			itemPos.put(Integer.valueOf(mapOverlayListItem.hashCode()), pos);
			return mapOverlayListItem;
		}

		/**
		 * Closes the panel first, then looks up the row's position and forwards the tap through
		 * the nav item to its mode's controller.
		 */
		public void onClick(View v) {
			MapOverlaySlider mapOverlaySlider = this.mapOverlaySlider;
			mapOverlaySlider.close();
			
			HashMap<Integer, Integer> itemPos = this.itemPos;
			int pos = itemPos.get(Integer.valueOf(v.hashCode())).intValue();
			MapOverlayNavItem mapOverlayNavItem = getItem(pos);
			mapOverlayNavItem.onClick();
		}

		/**
		 * A focused row gets the selected background. On losing focus, setBackground restores
		 * either the highlight or the normal look.
		 */
		public void onFocusChange(View v, boolean hasFocus) {
			LinearLayout mapOverlayListItem = (LinearLayout) v;
			if (hasFocus) {
				LinearLayout marker = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_marker_background);
				marker.setBackgroundResource(R.layout.navitem_marker_background_selected);
				LinearLayout snippet = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_snippet_background);
				snippet.setBackgroundResource(R.layout.navitem_snippet_background_selected);
			} else {
				int pos = itemPos.get(Integer.valueOf(mapOverlayListItem.hashCode())).intValue();
				setBackground(mapOverlayListItem, pos);
			}
		}

		/**
		 * Returns false so the list and click handling still receive the key.
		 */
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
				LinearLayout mapOverlayListItem = (LinearLayout) v;
				if (trackballClicked) {
					int pos = itemPos.get(Integer.valueOf(mapOverlayListItem.hashCode())).intValue();
					setBackground(mapOverlayListItem, pos);
					trackballClicked = false;
				} else {
					LinearLayout marker = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_marker_background);
					marker.setBackgroundResource(R.layout.navitem_marker_background_pressed);
					LinearLayout snippet = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_snippet_background);
					snippet.setBackgroundResource(R.layout.navitem_snippet_background_pressed);
					trackballClicked = true;
				}
			}
			return false;
		}

		/**
		 * Never consumes the event, so the click listener still fires after ACTION_UP.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			int action = event.getAction();
			LinearLayout mapOverlayListItem = (LinearLayout) v;
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					LinearLayout marker = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_marker_background);
					marker.setBackgroundResource(R.layout.navitem_marker_background_pressed);
					LinearLayout snippet = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_snippet_background);
					snippet.setBackgroundResource(R.layout.navitem_snippet_background_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					int pos = itemPos.get(Integer.valueOf(mapOverlayListItem.hashCode())).intValue();
					setBackground(mapOverlayListItem, pos);
					break;
				default:
					break;
			}
			return consumed;
		}
		
		/**
		 * Highlights the row only if it belongs to the activity's current mode and is that
		 * controller's focal marker. After the loop, currMapMode and modePos describe the item at
		 * pos: its mode and its position within that mode.
		 */
		void setBackground(LinearLayout mapOverlayListItem, int pos) {
			BaseMapActivity mapActivity = mapOverlaySlider.mapActivity;
			int mapModeNum = mapActivity.getMapModeNum();
			
			LinearLayout marker = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_marker_background);
			LinearLayout snippet = (LinearLayout) mapOverlayListItem.findViewById(R.id.navitem_snippet_background);
			
			int modePos = 0;
			BaseMapMode currMapMode = null;
			MapOverlayNavItem currMapOverlayNavItem = null;
			// Walks items 0 to pos, so each bind costs time in proportion to its position. For
			// example, with mode A items at pos 0 and 1 followed by a mode B item at pos 0, pos 2
			// ends with mode B and modePos 0.
			for (int i = 0; i <= pos; i++) {
				currMapOverlayNavItem = getItem(i);
				BaseMapMode nextMapMode = currMapOverlayNavItem.getMapMode();
				if (currMapMode == null || currMapMode.getMapModeNum() != nextMapMode.getMapModeNum()) {
					currMapMode = nextMapMode;
				}
				modePos = currMapOverlayNavItem.pos;
			}
			// A row is highlighted only when both conditions hold; every other row gets the normal
			// background.
			if (currMapMode.getMapModeNum() == mapModeNum && currMapMode.getMapOverlayController().getFocalPosition() == modePos) {
				marker.setBackgroundResource(R.layout.navitem_marker_background_highlight);
				snippet.setBackgroundResource(R.layout.navitem_snippet_background_highlight);
			} else {
				marker.setBackgroundResource(R.layout.navitem_marker_background_normal);
				snippet.setBackgroundResource(R.layout.navitem_snippet_background_normal);
			}
		}
	}
}
