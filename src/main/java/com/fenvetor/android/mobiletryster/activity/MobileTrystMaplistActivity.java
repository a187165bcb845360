/*
 * Shows a paged map-list of mobile trysts and opens a dropdown dialog for each tapped item, with
 * options that depend on that item. onClick picks one of three dialog ids. onCreateDialogProxy
 * builds the matching DropdownProxy for those ids and hands any other id to the base class.
 * Lifecycle callbacks report create, start, stop and destroy to the application instance.
 * postCreateStartUpdater starts the background page load, and the header text is built from the
 * result count and page number.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystLocationInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystSendSmsAction;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.list.BaseListController;
import com.fenvetor.android.mobiletryster.list.MobileTrystListController;
import com.fenvetor.android.mobiletryster.list.MobileTrystListItem;
import com.fenvetor.android.mobiletryster.map.BaseMapModeState;
import com.fenvetor.android.mobiletryster.map.BaseMaplistActivity;
import com.fenvetor.android.mobiletryster.page_updater.AsyncPageUpdater;
import com.fenvetor.android.mobiletryster.page_updater.MobileTrystUpdater;

public class MobileTrystMaplistActivity extends BaseMaplistActivity<MobileTrystListItem, MobileTryst> {

    /**
     * Hands the base class the list item class and the LaunchpadMapActivity class; this activity
     * keeps no state of its own.
     */
    public MobileTrystMaplistActivity() {
        super(MobileTrystListItem.class, LaunchpadMapActivity.class);
    }

    /**
     * Supplies the controller that backs the list; a new one is created on each call.
     */
    protected BaseListController<MobileTrystListItem, MobileTryst> onCreateMaplistController() {

        return new MobileTrystListController(this);
    }

    //
    // Event Handlers
    //

    protected void onClick(MobileTrystListItem listItem) {

        // The order of checks matters: an example tryst gets dialog 208 (remove only), and
        // getLocation is never consulted for it. Otherwise a non-null telephone selects 207, which
        // adds a call option, and every other tryst gets 206.
        final MobileTryst mobileTryst = listItem.getDatum();
        if (mobileTryst instanceof MobileTrystExample) {
            getDialogProxyController().show(208, listItem);
        } else if (mobileTryst.getLocation().getTelephone() != null) {
            getDialogProxyController().show(207, listItem);
        } else {
            getDialogProxyController().show(206, listItem);
        }
    }

    protected DialogProxy<MobileTrystListItem, MobileTryst> onCreateDialogProxy(int dialogId,
            DialogProxyController<MobileTrystListItem, MobileTryst> controller) {

        // Every listed case assigns a proxy, and the default defers to the base class.
        DialogProxy<MobileTrystListItem, MobileTryst> dialogProxy = null;

        switch (dialogId) {
        case 206:

            // Dialog 206 adds info, show on map, directions and send-to-friend options, in that
            // order.
            dialogProxy = new DropdownProxy.Builder<MobileTrystListItem, MobileTryst>(dialogId,
                    controller)
                    .setTitle(R.string.mobile_tryst_dropdown_title)
                    .addOption(R.string.info_dropdown_item, new ViewMobileTrystActivity.LauncherAction())
                    .addOption(R.string.show_on_map_dropdown_item, new ShowOnMapAction())
                    .addOption(R.string.get_directions_dropdown_item, new GetDirectionsAction())
                    .addOption(R.string.send_to_friend_dropdown_item, new MobileTrystSendSmsAction())
                    .create();
            break;

        case 207:

            // Dialog 207 is 206 plus a call option placed between directions and send-to-friend.
            dialogProxy = new DropdownProxy.Builder<MobileTrystListItem, MobileTryst>(dialogId,
                    controller)
                    .setTitle(R.string.mobile_tryst_dropdown_title)
                    .addOption(R.string.info_dropdown_item, new ViewMobileTrystActivity.LauncherAction())
                    .addOption(R.string.show_on_map_dropdown_item, new ShowOnMapAction())
                    .addOption(R.string.get_directions_dropdown_item, new GetDirectionsAction())
                    .addOption(new LazyOptionItem<MobileTrystListItem, MobileTryst>() {
                        // The label is rebuilt from the focal item each time the option is
                        // inflated.
                        @Override
                        public void inflate(MobileTrystListItem focalItem) {
                            // Clearing first keeps an earlier item's number from staying in the
                            // label, so a telephone of 12345 yields exactly "Call 12345".
                            delete(0, length())
                                    .append(
                                            "Call "
                                                    + focalItem.getDatum().getLocation()
                                                            .getTelephone());
                        }
                    }, new MobileTrystLocationInvokeDialerAction())
                    .addOption(R.string.send_to_friend_dropdown_item, new MobileTrystSendSmsAction())
                    .create();
            break;

        case 208:

            // Dialog 208 offers only removal, with no info, map or messaging options.
            dialogProxy = new DropdownProxy.Builder<MobileTrystListItem, MobileTryst>(dialogId,
                    controller)
                    .setTitle(R.string.mobile_tryst_dropdown_title)
                    .addOption(R.string.remove_dropdown_item,
                            new Action<MobileTrystListItem, MobileTryst>() {

                                public void execute(MobileTrystListItem focalItem,
                                        Activity activity, Object... context) {

                                    // Deletes the row by the datum's id, then returns to the
                                    // top-level map screen and confirms with a long toast.
                                    MobileTrysterSQLiteDbService.removeMobileTryst(focalItem
                                            .getDatum().getId(), activity);

                                    LaunchpadMapActivity.launchtop(activity);

                                    Toast.makeText(activity, R.string.remove_mobile_tryst_message,
                                            Toast.LENGTH_LONG).show();
                                }
                            }).create();
            break;

        default:
            // Any id other than 206, 207 or 208 is left to the base class.
            dialogProxy = super.onCreateDialogProxy(dialogId, controller);
        }
        return dialogProxy;
    }

    protected void onDestroy() {

        // Unregisters from the application before the base teardown runs, mirroring the
        // registration in onInitialized.
        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();
    }

    protected void onInitialized(BaseMapModeState mapModeState) {

        // Registration happens here, before the base initialization; the progress-on-update flag
        // is set only after super.onInitialized has run.
        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onInitialized(mapModeState);

        setProgressOnUpdateFlag(1);
    }

    protected void onPrepareHeader(TextView headerView, int resultNum, int pageNum) {

        // Worked example: page 3 with a page limit of 10 and 7 results shows items 21 to 27. The
        // limit is read from the launching intent, with 0 passed as the other argument. With no
        // results, the base class supplies the header.
        if (resultNum > 0) {

            int dispAllFromIndex = ((pageNum - 1) *
                MobileTrysterIntentExtras.getNumPageDataLimit(0, getIntent())) + 1;
            int dispAllThruIndex = dispAllFromIndex + resultNum - 1;

            headerView.setText(getResources().getString(R.string.mobile_tryst_maplist_results_head,
                dispAllFromIndex, dispAllThruIndex));
        } else {
            super.onPrepareHeader(headerView, resultNum, pageNum);
        }
    }

    protected void onPrepareProgressDialog(ProgressDialog dialog) {

        // Only the message is set; the dialog object comes from the caller.
        dialog.setMessage(getResources().getString(R.string.mobile_tryst_progress_message));
    }

    public boolean onSearchRequested() {

        // Returning false suppresses the search UI for this screen.
        return false;
    }

    protected void onStart() {
        super.onStart();

        // Start and stop are reported to the application after the base callbacks.
        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    protected void onStop() {
        super.onStop();

        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }

    protected AsyncPageUpdater<MobileTrystMaplistActivity, MobileTryst> postCreateStartUpdater(
            Intent intent) {

        // The updater is built from this activity and the launching intent. It is started right
        // after construction, and the running instance is returned to the caller.
        MobileTrystUpdater<MobileTrystMaplistActivity> updater = new MobileTrystUpdater<MobileTrystMaplistActivity>(
                this, intent);
        updater.execute();

        return updater;
    }
}
