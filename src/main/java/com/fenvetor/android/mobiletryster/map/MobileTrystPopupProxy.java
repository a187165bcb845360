/*
 * Builds the popup shown for a tryst's map marker, wiring three alternative dropdown menus to the
 * shared dialog controller and choosing among them each time the popup is prepared. The
 * constructors assemble the menus once. onPrepareDialog fills the popup's tag, blurb, event time
 * and location views from the point's MobileTryst, then selects a dropdown: index 2 for example
 * trysts, 1 when the location has a telephone, 0 otherwise. The base class shows the selected
 * dropdown when the popup is clicked.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystLocationInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystSendSmsAction;
import com.fenvetor.android.mobiletryster.action.SearchByAction;
import com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity;
import com.fenvetor.android.mobiletryster.activity.ViewMobileTrystActivity;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

public class MobileTrystPopupProxy
	extends PopupDialogProxy<MobileTrystPoint, MobileTryst> {

	public MobileTrystPopupProxy(
		int id,
		int dropdownId1,
		int dropdownId2,
		int dropdownId3,
		DialogProxyController<MobileTrystPoint, MobileTryst> dialogController
	) {
		// Creates fresh default actions and passes them to the package-private constructor below,
		// which shares the info, directions, search and SMS instances across several dropdowns.
		this(
			id, dropdownId1, dropdownId2, dropdownId3, dialogController,
			new ViewMobileTrystActivity.LauncherAction(),
			new GetDirectionsAction<MobileTryst>(),
			new SearchByAction<MobileTryst>(),
			new MobileTrystSendSmsAction()
		);
	}

	MobileTrystPopupProxy(
		int id,
		int dropdownId1,
		int dropdownId2,
		int dropdownId3,
		DialogProxyController<MobileTrystPoint, MobileTryst> dialogController,
		ViewMobileTrystActivity.LauncherAction infoAction,
		GetDirectionsAction<MobileTryst> getDirectionsAction,
		SearchByAction<MobileTryst> searchByAction,
		MobileTrystSendSmsAction sendSmsAction
	) {
		// Array order matters: dropdown 0 has the four common options, dropdown 1 adds a call
		// option before send-to-friend, and dropdown 2 offers only removal; onPrepareDialog
		// selects by these positions.
		super(
			id,
			dialogController,
			R.layout.mobile_tryst_popup_dialog,
			new DropdownProxy.Builder[]{
				new DropdownProxy.Builder(
					dropdownId1,
					dialogController
				).setTitle(
					R.string.mobile_tryst_dropdown_title
				).addOption(
					R.string.info_dropdown_item,
					infoAction
				).addOption(
					R.string.get_directions_dropdown_item,
					getDirectionsAction
				).addOption(
					R.string.search_by_dropdown_item,
					searchByAction
				).addOption(
					R.string.send_to_friend_dropdown_item,
					sendSmsAction
				),
				new DropdownProxy.Builder(
					dropdownId2,
					dialogController
				).setTitle(
					R.string.mobile_tryst_dropdown_title
				).addOption(
					R.string.info_dropdown_item,
					infoAction
				).addOption(
					R.string.get_directions_dropdown_item,
					getDirectionsAction
				).addOption(
					R.string.search_by_dropdown_item,
					searchByAction
				).addOption(
					new LazyOptionItem<MobileTrystPoint, MobileTryst>(){
						// Rewrites the option label for the point being shown, clearing text left
						// from a previous point before appending, so the label reflects only the
						// current point's telephone.
						public void inflate(MobileTrystPoint item) {
							delete(0, length()).append(
								"Call " +
								item.getDatum().getLocation().getTelephone()
							);
						}
					},
					new MobileTrystLocationInvokeDialerAction()
				).addOption(
					R.string.send_to_friend_dropdown_item,
					sendSmsAction
				),
				new DropdownProxy.Builder(
					dropdownId3,
					dialogController
				).setTitle(
					R.string.mobile_tryst_dropdown_title
				).addOption(
					R.string.remove_dropdown_item,
					new Action<MobileTrystPoint, MobileTryst>() {
						// Deletes the tryst by its id, returns to the launchpad map, then shows a
						// long toast confirming the removal.
						public void execute(MobileTrystPoint item, Activity activity, Object... args) {
							MobileTrysterSQLiteDbService.removeMobileTryst(
								item.getDatum().getId(), activity
							);
							LaunchpadMapActivity.launchtop(activity);
							Toast.makeText(
								activity, R.string.remove_mobile_tryst_message, Toast.LENGTH_LONG
							).show();
						}
					}				
				)
			}
		);
	}

	protected void onPrepareDialog(PopupDialog dialog, MobileTrystPoint drawnItem, BaseMapActivity activity){
		TextView blurb = (TextView)dialog.findViewById(R.id.blurb);
		// Reset to visible first because an earlier preparation may have hidden it when that tryst
		// had no blurb.
		blurb.setVisibility(View.VISIBLE);
		MobileTryst data = drawnItem.getDatum();
		TextView tag = (TextView)dialog.findViewById(R.id.tag);
		tag.setText(data.getTag());
		// Example trysts show only the tag and blurb; the event time and location views are
		// cleared.
		if (data instanceof MobileTrystExample) {
			blurb.setText(R.string.mobile_tryst_example);
			((TextView)dialog.findViewById(R.id.event_time)).setText(null);
			((TextView)dialog.findViewById(R.id.location)).setText(null);
			// Examples get only the remove-only dropdown.
			setDropdownProxyNum(2);
		}
		else {
			String text = data.getBlurb();
			if (text != null) {
				// Blurbs over 80 characters are cut: a 100-character blurb shows its first 80
				// characters plus "...", all wrapped in double quotes.
				if (text.length() > 80) text = text.substring(0, 80) + "...";
				blurb.setText("\"" + text + "\"");
			}
			else {
				blurb.setVisibility(View.GONE);
			}
			TextView eventTime = (TextView)dialog.findViewById(R.id.event_time);
			eventTime.setText(data.getEventTimeString("-\n"));
			Location location = data.getLocation();
			TextView address = (TextView)dialog.findViewById(R.id.location);
			address.setText(location.toString("\n"));
	
			// Only locations with a telephone get dropdown 1, whose call option is labelled with
			// that number.
			if (location.getTelephone() != null) {
				setDropdownProxyNum(1);
			}
			else {
				setDropdownProxyNum(0);
			}
		}
	}
}
