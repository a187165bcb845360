/*
 * Applies fixed visual settings to Android widgets: a button background, a bold white counter box,
 * a list selector with a one-pixel gray divider, a transparent bold italic popup hint and a
 * white-on-black monospace subtitle. Each method changes the widget it is given and returns that
 * same widget, so the calls can be nested inside view construction.
 */
package com.fenvetor.android.mobiletryster;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class MobileTrysterStyles {

	public static Button applyButtonStyle(final Button button) {
		button.setBackgroundResource(R.drawable.btn_default);
		return button;
	}

	public static TextView applyCounterBox(final TextView counterBox) {
		counterBox.setBackgroundResource(R.layout.counter_box);
		// setPadding takes raw pixels, so this padding does not scale with screen density, unlike
		// the sp text size set below.
		counterBox.setPadding(15, 3, 15, 3);
		counterBox.setTextColor(Color.WHITE);
		counterBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		counterBox.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
		return counterBox;
	}

	public static ListView applyListViewStyle(final ListView listView,
			final Resources res) {
		listView.setSelector(R.drawable.list_selector_background);
		// res is needed only to turn the gray color resource into a Drawable, which is the type
		// setDivider takes.
		listView.setDivider(res.getDrawable(android.R.color.darker_gray));
		// The height is in pixels and is set after the divider drawable, so the list draws a
		// one-pixel line.
		listView.setDividerHeight(1);
		return listView;
	}

	public static TextView applyPopupHintStyle(final TextView popupHintLabel) {
		popupHintLabel.setBackgroundColor(Color.TRANSPARENT);
		popupHintLabel.setPadding(3, 3, 3, 3);
		popupHintLabel.setTextColor(Color.BLACK);
		popupHintLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		popupHintLabel.setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
		return popupHintLabel;
	}

	public static TextView applySubtitleStyle(final TextView subtitle) {
		subtitle.setBackgroundColor(Color.BLACK);
		subtitle.setPadding(3, 3, 3, 3);
		subtitle.setTextColor(Color.WHITE);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		// Only the family is given here, so the subtitle uses the default monospace style rather
		// than a bold one.
		subtitle.setTypeface(Typeface.MONOSPACE);
		return subtitle;
	}

	private MobileTrysterStyles() {
	}
}
