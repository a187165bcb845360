/*
 * Lists the user's bookmarks on a map-and-list screen and attaches a menu to each bookmark.
 * Loading starts in postCreateStartUpdater, which hands the device's current coordinates to a
 * BookmarkUpdater; clicking an item picks one of three dropdown proxies built in
 * onCreateDialogProxy, keyed 200, 201 and 202. The remove option of dropdowns 200 and 201 opens
 * confirmation dialog 3 from onCreateStandaloneDialog, which reads the list controller's focal
 * item, while dropdown 202 removes without asking. Both removal paths delete the bookmark from the
 * database, relaunch the launchpad in bookmark mode and show a toast.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.BookmarkSendSmsAction;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.BookmarkInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.list.BaseListController;
import com.fenvetor.android.mobiletryster.list.BookmarkListController;
import com.fenvetor.android.mobiletryster.list.BookmarkListItem;
import com.fenvetor.android.mobiletryster.map.BaseMapModeState;
import com.fenvetor.android.mobiletryster.map.BaseMaplistActivity;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.BookmarkUpdater;

public class BookmarkMaplistActivity extends
		BaseMaplistActivity<BookmarkListItem, Bookmark> {

	public BookmarkMaplistActivity() {
		super(BookmarkListItem.class, LaunchpadMapActivity.class);
	}

	/**
	 * @see BaseMaplistActivity#onCreateMaplistController()
	 */
	@Override
	protected BaseListController<BookmarkListItem, Bookmark> onCreateMaplistController() {
		// onCreateStandaloneDialog later casts the base list controller back to
		// BookmarkListController, so that cast holds only while this method returns that type.
		return new BookmarkListController(this);
	}

	/**
	 * Shows the dropdown matching the clicked bookmark: the example bookmark,
	 * a bookmark with a telephone number, or one without.
	 */
	@Override
	protected void onClick(BookmarkListItem listItem) {
		Bookmark bookmark = listItem.getDatum();
		// The example bookmark is tested first, so its location and telephone are never read; it
		// only gets the single remove option of dropdown 202.
		if (bookmark instanceof BookmarkExample) {
			getDialogProxyController().show(202, listItem);
		} else {
			// A bookmark with a telephone number gets dropdown 201, which adds a call entry; a
			// null number gets 200, which has the same options minus that one.
			if (bookmark.getLocation().getTelephone() != null) {
				getDialogProxyController().show(201, listItem);
			} else {
				getDialogProxyController().show(200, listItem);
			}
		}
	}

	@Override
	protected DialogProxy<BookmarkListItem, Bookmark> onCreateDialogProxy(
			int id,
			DialogProxyController<BookmarkListItem, Bookmark> dialogProxyController) {
		DialogProxy<BookmarkListItem, Bookmark> dialogProxy;
		// Only ids other than 200, 201 and 202 reach the base class's onCreateDialogProxy.
		switch (id) {
		case 200:
			// Dropdown for a bookmark with no telephone number; its remove option calls
			// showDialog(3) through a ShowDialogAction with no proxy, so removal goes through the
			// confirmation built in onCreateStandaloneDialog.
			dialogProxy = new DropdownProxy.Builder<BookmarkListItem, Bookmark>(
					200, dialogProxyController)
					.setTitle(R.string.bookmark_dropdown_title)
					.addOption(
							R.string.create_mobile_tryst_dropdown_item,
							new Action<BookmarkListItem, Bookmark>() {
								@Override
								public void execute(
										BookmarkListItem focalItem,
										Activity activity, Object... info) {
									// Passes the bookmark's location, not the bookmark itself, to
									// CreateMobileTrystActivity.launch.
									CreateMobileTrystActivity.launch(activity,
											focalItem.getDatum().getLocation());
								}

							})
					.addOption(R.string.show_on_map_dropdown_item,
							new ShowOnMapAction())
					.addOption(R.string.get_directions_dropdown_item,
							new GetDirectionsAction())
					.addOption(R.string.send_to_friend_dropdown_item,
							new BookmarkSendSmsAction())
					.addOption(R.string.remove_dropdown_item,
							new ShowDialogAction(3)).create();
			break;
		case 201:
			// Same options as dropdown 200 plus a call entry placed before send to friend; the
			// dialer action reads the same telephone number that onClick checked was non-null.
			dialogProxy = new DropdownProxy.Builder<BookmarkListItem, Bookmark>(
					201, dialogProxyController)
					.setTitle(R.string.bookmark_dropdown_title)
					.addOption(
							R.string.create_mobile_tryst_dropdown_item,
							new Action<BookmarkListItem, Bookmark>() {
								@Override
								public void execute(
										BookmarkListItem focalItem,
										Activity activity, Object... info) {
									CreateMobileTrystActivity.launch(activity,
											focalItem.getDatum().getLocation());
								}

							})
					.addOption(R.string.show_on_map_dropdown_item,
							new ShowOnMapAction())
					.addOption(R.string.get_directions_dropdown_item,
							new GetDirectionsAction())
					.addOption(
							new LazyOptionItem<BookmarkListItem, Bookmark>() {
								@Override
								public void inflate(BookmarkListItem focalItem) {
									// Clearing first means each inflate leaves exactly one label;
									// for a telephone of 12345 the text becomes "Call 12345",
									// whatever an earlier inflate wrote.
									delete(0, length())
											.append("Call "
													+ focalItem.getDatum()
															.getLocation()
															.getTelephone());
								}
							}, new BookmarkInvokeDialerAction())
					.addOption(R.string.send_to_friend_dropdown_item,
							new BookmarkSendSmsAction())
					.addOption(R.string.remove_dropdown_item,
							new ShowDialogAction(3)).create();
			break;
		case 202:
			// Dropdown for the example bookmark holds only a remove option, which acts at once
			// with no confirmation dialog.
			dialogProxy = new DropdownProxy.Builder<BookmarkListItem, Bookmark>(
					202, dialogProxyController)
					.setTitle(R.string.bookmark_dropdown_title)
					.addOption(R.string.remove_dropdown_item,
							new Action<BookmarkListItem, Bookmark>() {
								@Override
								public void execute(
										BookmarkListItem focalItem,
										Activity activity, Object... info) {
									// Deletes by the bookmark's id, then relaunches the launchpad
									// in bookmark mode and toasts, the same steps as the confirm
									// button of dialog 3.
									MobileTrysterSQLiteDbService.removeBookmark(focalItem.getDatum().getId(), activity);
									LaunchpadMapActivity.launchBookmarkMode(activity);
									Toast.makeText(activity, R.string.remove_bookmark_message, Toast.LENGTH_LONG).show();
								}
							}).create();
			break;
		default:
			dialogProxy = super.onCreateDialogProxy(id, dialogProxyController);
		}
		return dialogProxy;
	}

	/**
	 * @see BaseMaplistActivity#onCreateStandaloneDialog(int)
	 */
	@Override
	protected Dialog onCreateStandaloneDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Dialog 3 is built for whichever item the list controller marks as focal at creation
		// time, and the bookmark's tag string fills the confirm message.
		case 3:
			BookmarkListController listController = (BookmarkListController) this
					.getBaseListController();
			// The item is captured here, so the buttons act on this bookmark even if focus moves
			// while the dialog is open.
			final BookmarkListItem item = listController.get(listController
					.getFocalPosition());
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_alert)
					.setTitle(R.string.remove_confirm_dialog_title)
					.setMessage(
							getString(R.string.remove_confirm_dialog_message,
							item.getDatum().getTagString()))
					.setPositiveButton(R.string.confirm_positive_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MobileTrysterSQLiteDbService.removeBookmark(item.getDatum().getId(), BookmarkMaplistActivity.this);
									LaunchpadMapActivity.launchBookmarkMode(BookmarkMaplistActivity.this);
									Toast.makeText(BookmarkMaplistActivity.this, R.string.remove_bookmark_message, Toast.LENGTH_LONG).show();
								}
							})
					.setNegativeButton(R.string.confirm_negative_button,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								// Without dropping it, a later remove request would show the
								// cached dialog still naming this bookmark.
								BookmarkMaplistActivity.this.removeDialog(3);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
								// The back key drops the dialog too, so the next removal builds it
								// for the bookmark chosen then.
								BookmarkMaplistActivity.this.removeDialog(3);
								}
							}).create();
			break;
		default:
			dialog = super.onCreateStandaloneDialog(id);
		}
		return dialog;
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// The application is told before the superclass tears down; creation is reported in
		// onInitialized rather than onCreate.
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		super.onDestroy();
	}

	/**
	 * @see BaseMaplistActivity#onInitialized(BaseMapModeState)
	 */
	@Override
	protected void onInitialized(BaseMapModeState mapModeState) {
		// Creation is reported to the application here, before the base initialization, instead of
		// in onCreate as the settings screens do.
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		super.onInitialized(mapModeState);
		setProgressOnUpdateFlag(1);
	}

	/**
	 * This method is invoked when the header of the list is being prepared for
	 * display. This implementation places the bookmark ordinals in the header.
	 * The view is assumed to be the display for the header.
	 * 
	 * @param headerView
	 *            the <code>TextView</code> of the header.
	 * @param numListItems
	 *            the number of items in the list.
	 * @param pageNum
	 *            the page number.
	 */
	@Override
	protected void onPrepareHeader(TextView headerView, int numListItems,
			int pageNum) {
		if (numListItems > 0) {
			// Ordinals run across pages: with a page size of 10 from the intent, page 2 holding 7
			// items gives first 11 and last 17.
			int first = (pageNum - 1)
					* MobileTrysterIntentExtras.getNumPageDataLimit(0,
							getIntent()) + 1;
			int last = first + numListItems - 1;
			headerView.setText(getResources().getString(
					R.string.bookmark_maplist_results_head, first, last));
		} else {
			// An empty page leaves the header to the base class.
			super.onPrepareHeader(headerView, numListItems, pageNum);
		}
	}

	/**
	 * @see BaseMaplistActivity#onPrepareProgressDialog(ProgressDialog)
	 */
	@Override
	protected void onPrepareProgressDialog(ProgressDialog progressDialog) {
		progressDialog.setMessage(getResources().getString(
				R.string.bookmark_progress_message));
	}

	/**
	 * @see android.app.Activity#onSearchRequested()
	 */
	@Override
	public boolean onSearchRequested() {
		// Returning false keeps the search key from starting a search on this screen.
		return false;
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		// Start and stop are reported after the superclass runs, the reverse of the destroy order.
		super.onStart();
		MobileTrysterApplication.getAppInstance().onContextStart(this);
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		MobileTrysterApplication.getAppInstance().onContextStop(this);
	}

	/**
	 * @see BaseMaplistActivity#postCreateStartUpdater(Intent)
	 */
	@Override
	protected AsyncPageUpdater<BookmarkMaplistActivity, Bookmark> postCreateStartUpdater(
			Intent intent) {
		// Create the latitude and longitude parameters.
		Location location = MobileTrysterApplication.getAppInstance()
				.getMyLocation(
						this,
						new MapPreferences(PreferenceManager
								.getDefaultSharedPreferences(this)));

		// Execute the bookmark retrieval task
		BookmarkUpdater<BookmarkMaplistActivity> pageUpdater = new BookmarkUpdater<BookmarkMaplistActivity>(
				this, intent, location.getLatitude(), location.getLongitude());
		// The updater is started before it is returned, so the base class receives a task already
		// running.
		pageUpdater.execute();
		return pageUpdater;
	}
}
