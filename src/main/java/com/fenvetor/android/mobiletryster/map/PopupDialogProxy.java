/*
 * Base for marker popups that embed a subclass layout in a shared frame and open one of several
 * dropdown menus when the popup is clicked. The constructors build every dropdown from its builder
 * and register this proxy as its opener. onCreateDialog builds the dialog once. The final
 * onPrepareDialog runs for each showing: it calls the subclass hook first, which may change the
 * marker and call setDropdownProxyNum, then fills the marker header and stores the point for the
 * click listener.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

public abstract class PopupDialogProxy<mapPoint extends BaseMapPoint<V>, V extends Parcelable>
	extends DialogProxy<mapPoint, V> {

	/**
	 * Index into dropdowns chosen by subclasses; read when the popup is clicked and by
	 * getDropdownProxy.
	 */
	int dropdownProxyNum;
	mapPoint focalPoint;

	int layoutResID;
	DropdownProxy<mapPoint, V>[] dropdowns;

	public PopupDialogProxy(
		int id,
		DialogProxyController<mapPoint, V> controller,
		int layoutResID
	) {
		this(
			id, controller, layoutResID, (DropdownProxy.Builder<mapPoint, V>[])null
		);
	}

	public PopupDialogProxy(
		int id,
		DialogProxyController<mapPoint, V> controller,
		int layoutResID,
		DropdownProxy.Builder<mapPoint, V> dropdownBuilder
	) {
		this(
			id,
			controller,
			layoutResID,
			new DropdownProxy.Builder[]{dropdownBuilder}
		);
	}

	public PopupDialogProxy(
		int id,
		DialogProxyController<mapPoint, V> controller,
		int layoutResID,
		DropdownProxy.Builder<mapPoint, V>[] dropdownBuilders
	) {
		super(id, controller);
		this.layoutResID = layoutResID;
		// A null or empty builder array leaves dropdowns null, and onCreateDialog then adds no
		// click listener.
		if (dropdownBuilders != null) {
			int len = dropdownBuilders.length;
			if (len > 0) {
				DropdownProxy<mapPoint, V>[] dropdowns =
					new DropdownProxy[len];
				for (int i = 0; i < len; i++) {
					DropdownProxy<mapPoint, V> dropdown = dropdownBuilders[i].create();
					dropdown.setOpener(this);
					dropdowns[i] = dropdown;
				}
				this.dropdowns = dropdowns;
			}
		}
	}

	public DropdownProxy<mapPoint, V> getDropdownProxy() {
		return dropdowns[dropdownProxyNum];
	}

	public final Dialog onCreateDialog(final Activity activity) {
		final BaseMapActivity mapActivity = (BaseMapActivity)activity;
		MapPopupDialog<mapPoint, V> dialog =
		 new MapPopupDialog<mapPoint, V>(mapActivity);
		// The shared frame is inflated first; the subclass's layoutResID content is appended
		// inside its popup_layout container.
		dialog.setContentView(R.layout.marker_popup_dialog);
		LinearLayout layout =
		 (LinearLayout)dialog.findViewById(R.id.popup_layout);
		layout.addView(
			mapActivity.getLayoutInflater().inflate(layoutResID, null)
		);

		if (dropdowns != null) {
			dialog.setOnClickListener(
				new View.OnClickListener(){
					// Reads dropdownProxyNum and focalPoint at click time, so it opens the
					// dropdown chosen by the latest preparation for the latest prepared point.
					public void onClick(View v) {
						DropdownProxy<mapPoint, V> dropdown = dropdowns[dropdownProxyNum];
						getController().show(dropdown.getId(), focalPoint);
					}
				}
			);
		}

		if (ActivityUtils.isLandscapeOrient(activity)) {
		 dialog.getLayoutParams().gravity = Gravity.LEFT;
		}
		else {
			dialog.getLayoutParams().gravity = Gravity.TOP;
		}
		return dialog;
	}

	public final void onPrepareDialog(
		Dialog dialog,
		mapPoint item,
		Activity activity
	) {
		BaseMapActivity mapActivity = (BaseMapActivity)activity;
		MapPopupDialog<mapPoint, V> popup =
			(MapPopupDialog<mapPoint, V>)dialog;
			// Must run before the header is filled, because subclasses set the marker title and
			// icon here.
			onPrepareDialog(popup, item, mapActivity);

		int markerResId = item.getMarkerResId();
		TextView markerTitle =
			(TextView)popup.findViewById(R.id.marker_title);
		markerTitle.setText(item.getMarkerTitle());
		ImageView marker =
			(ImageView)popup.findViewById(R.id.marker);
		marker.setImageResource(markerResId);
		TextView markerSubtitle =
			(TextView)popup.findViewById(R.id.marker_subtitle);
		String subtitle = item.getMarkerSubtitle();
		// A subtitle made only of whitespace counts as missing and hides the view.
		if (subtitle != null && subtitle.trim().length() > 0) {
			markerSubtitle.setText(subtitle);
			markerSubtitle.setVisibility(View.VISIBLE);
		}
		else {
			markerSubtitle.setVisibility(View.GONE);
		}
		popup.setDrawPoint(item);

		focalPoint = item;	
	}

	protected abstract void onPrepareDialog(
		PopupDialog dialog,
		mapPoint item,
		BaseMapActivity activity
	);

	/**
	 * Indices at or beyond the number of dropdowns are ignored and the previous choice stays; with
	 * three dropdowns, for example, 3 is dropped.
	 */
	protected void setDropdownProxyNum(int num) {
		if (num < dropdowns.length) {
			dropdownProxyNum = num;
		}
	}
}
