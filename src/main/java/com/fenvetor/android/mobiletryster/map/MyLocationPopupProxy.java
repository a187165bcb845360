/*
 * Builds the popup for the user's own location marker, offering bookmark, create-tryst and
 * send-to-friend options plus a fourth option that depends on whether the location is parked.
 * setParked must be called before preparation for the right menu to be chosen. onPrepareDialog
 * relabels the marker and shows only the address. It then picks dropdown 0 when not parked, 1 when
 * parked with at least one enabled location provider, and 2 when parked with none.
 */
package com.fenvetor.android.mobiletryster.map;

import android.content.Context;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.app.ToastDialog;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.MyLocationSendSmsAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.activity.CreateMobileTrystActivity;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

import java.util.List;

public class MyLocationPopupProxy
	extends PopupDialogProxy<MyLocationPoint, Location> {

	/**
	 * Set through setParked and read on each onPrepareDialog call; it defaults to false, so the
	 * park option is offered until told otherwise.
	 */
	boolean parked;

	public MyLocationPopupProxy(
		int id,
		int dropdownId1,
		int dropdownId2,
		int dropdownId3,
		DialogProxyController<MyLocationPoint, Location> dialogController
	) {
		// The same bookmark, launcher and SMS action instances are reused in every dropdown built
		// by the constructor below.
		this(
			id, dropdownId1, dropdownId2, dropdownId3, dialogController,
			new ShowDialogAction<MyLocationPoint, Location>(100, true),
			new CreateMobileTrystActivity.LauncherAction(),
			new MyLocationSendSmsAction()
		);
	}

	MyLocationPopupProxy(
		int id,
		int dropdownId1,
		int dropdownId2,
		int dropdownId3,
		DialogProxyController<MyLocationPoint, Location> dialogController,
		ShowDialogAction<MyLocationPoint, Location> addBookmarkAction,
		CreateMobileTrystActivity.LauncherAction launcherAction,
		MyLocationSendSmsAction sendSmsAction
	) {
		// Order matches the indices used in onPrepareDialog: 0 adds park-here, 1 adds
		// enable-updates, and 2 has only the three common options.
		super(
			id,
			dialogController,
			R.layout.location_popup_dialog,
			new DropdownProxy.Builder[]{
				new DropdownProxy.Builder(
					dropdownId1,
					dialogController
				).setTitle(
					R.string.my_location_dropdown_title
				).addOption(
					R.string.add_bookmark_dropdown_item,
					addBookmarkAction
				).addOption(
					R.string.create_mobile_tryst_dropdown_item,
					launcherAction
				).addOption(
					R.string.send_to_friend_dropdown_item,
					sendSmsAction
				).addOption(
					R.string.park_my_location_dropdown_item,
					new BaseLocationMapActivity.ParkMyLocationOnPositionAction()
				),
				new DropdownProxy.Builder(
					dropdownId2,
					dialogController
				).setTitle(
					R.string.my_location_dropdown_title
				).addOption(
					R.string.add_bookmark_dropdown_item,
					addBookmarkAction
				).addOption(
					R.string.create_mobile_tryst_dropdown_item,
					launcherAction
				).addOption(
					R.string.send_to_friend_dropdown_item,
					sendSmsAction
				).addOption(
					R.string.enable_my_location_dropdown_item,
					new BaseLocationMapActivity.EnableMyLocationUpdatesAction()
				),
				new DropdownProxy.Builder(
					dropdownId3,
					dialogController
				).setTitle(
					R.string.my_location_dropdown_title
				).addOption(
					R.string.add_bookmark_dropdown_item,
					addBookmarkAction
				).addOption(
					R.string.create_mobile_tryst_dropdown_item,
					launcherAction
				).addOption(
					R.string.send_to_friend_dropdown_item,
					sendSmsAction
				)
			}
		);
	}

	protected void onPrepareDialog(PopupDialog dialog, MyLocationPoint drawnItem, BaseMapActivity activity){
		// Marker title and icon are set here, before the base class reads them to fill the popup
		// header after this method returns.
		drawnItem.setMarkerTitle("My Location");
		drawnItem.setMarkerResId(R.drawable.anchor);

		TextView name = (TextView)dialog.findViewById(R.id.name);
	 name.setVisibility(View.GONE);
		Location data = drawnItem.getDatum();
		TextView address = (TextView)dialog.findViewById(R.id.address);
		address.setText(data.getAddress("\n"));
		TextView telephone = (TextView)dialog.findViewById(R.id.telephone);
		telephone.setVisibility(View.GONE);
		TextView distance = (TextView)dialog.findViewById(R.id.distance);
		distance.setVisibility(View.GONE);

		if (parked) {
			LocationManager locMgr =
			 (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
			// Counts only enabled providers; with an empty list, dropdown 2 is chosen and the
			// enable option is left out.
			List<String> enabledProviders = locMgr.getProviders(/*enabledOnly*/true);
			if (enabledProviders.size() > 0) {
				setDropdownProxyNum(1);
			}
			else {
				setDropdownProxyNum(2);
			}
		}
		else {
			setDropdownProxyNum(0);
		}
	
		// Gravity was set in onCreateDialog, LEFT in landscape and TOP otherwise; the unparked
		// popup is shifted by 3 along the matching axis, horizontally for LEFT and vertically for
		// TOP.
		if (!parked) {
			ToastDialog.LayoutParams params = dialog.getLayoutParams();
			if (params.gravity == Gravity.LEFT) params.offsetX = 3;
			else params.offsetY = 3;
		}
	}

	public void setParked(boolean parked) {
		this.parked = parked;
	}
}
