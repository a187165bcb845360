/*
 * Shows local search results as a map and list, and opens an action dropdown when a result is
 * tapped. The dropdown depends on the result: one with a telephone number gets an extra option
 * that starts a call. Dialog ids 100, 204 and 205 are built here, and any other id falls back to
 * the base map-list activity. The search runs through a page updater, and the header shows which
 * range of results is on screen. Submitting a bookmark brings the launchpad map back to the front.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.LocationInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.LocationSendSmsAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.dialog.AddBookmarkDialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.list.LocationListItem;
import com.fenvetor.android.mobiletryster.map.BaseLocationMaplistActivity;
import com.fenvetor.android.mobiletryster.map.BaseMapModeState;
import com.fenvetor.android.mobiletryster.map.BaseMaplistActivity;
import com.fenvetor.android.mobiletryster.page_updater.LocalSearchUpdater;

public class LocalSearchMaplistActivity extends BaseLocationMaplistActivity
{
  public LocalSearchMaplistActivity()
  {
    // The launchpad map activity class is handed to the base class, which uses it as the map
    // screen.
    super(LaunchpadMapActivity.class);
  }

  @Override
  protected void onClick(LocationListItem item) 
  {
    // If the location has no telephone, dropdown 204 opens, which has no call option. Otherwise
    // 205 opens.
    if(item.getDatum().getTelephone() != null)
    {
    getDialogProxyController().show(205, item);
    }
    else
    {
      getDialogProxyController().show(204, item);
    }
  }

  @Override
  protected DialogProxy<LocationListItem, Location> onCreateDialogProxy(int dialogId,
                                                                        DialogProxyController<LocationListItem, Location> dialogProxyController)
  {
    DialogProxy dialogProxy;

    switch (dialogId)
    {
      case 100:
        // Id 100 is the add-bookmark dialog. It is opened by the "add bookmark" option of both
        // dropdowns through ShowDialogAction(100, true).
        dialogProxy = new InternalAddBookmarkDialogProxy(100, dialogProxyController);
        break;

      case 204:{
 
		// The options are add bookmark, create tryst, show on map, get directions and send to
		// friend, in that order.
		DropdownProxy.Builder<LocationListItem, Location> builder = new DropdownProxy.Builder<LocationListItem, Location>(204, dialogProxyController).setTitle(R.string.location_dropdown_title).addOption(R.string.add_bookmark_dropdown_item, new ShowDialogAction<LocationListItem, Location>(100, true)).addOption(R.string.create_mobile_tryst_dropdown_item, new CreateMobileTrystActivity.LauncherAction()).addOption(R.string.show_on_map_dropdown_item, new BaseMaplistActivity.ShowOnMapAction()).addOption(R.string.get_directions_dropdown_item, new GetDirectionsAction()).addOption(R.string.send_to_friend_dropdown_item, new LocationSendSmsAction());
		dialogProxy = builder.create();
        break;}
        
      case 205:{
         
		  // The options match dropdown 204, with a call option placed between get directions and
		  // send to friend.
		  DropdownProxy.Builder<LocationListItem, Location> builder = new DropdownProxy.Builder<LocationListItem, Location>(205, dialogProxyController).setTitle(R.string.location_dropdown_title).addOption(R.string.add_bookmark_dropdown_item, new ShowDialogAction<LocationListItem, Location>(100, true)).addOption(R.string.create_mobile_tryst_dropdown_item, new CreateMobileTrystActivity.LauncherAction()).addOption(R.string.show_on_map_dropdown_item, new BaseMaplistActivity.ShowOnMapAction()).addOption(R.string.get_directions_dropdown_item, new GetDirectionsAction()).addOption(
                          new LazyOptionItem<LocationListItem, Location>()
                          {
                            @Override
                            public void inflate(LocationListItem focalItem)
                            {
                              // The label is cleared before it is rebuilt, so each inflate shows
                              // only the current item's number. For example, a telephone of
                              // 555-0100 gives "Call 555-0100" with no leftover text from an
                              // earlier item.
                              delete(0, length()).append("Call " + focalItem.getDatum().getTelephone());
                            }
                          }, new LocationInvokeDialerAction()).addOption(R.string.send_to_friend_dropdown_item, new LocationSendSmsAction());
		          dialogProxy = builder.create();
        break;}
      default:
        // Dialog ids not handled here are built by the base class.
        dialogProxy = super.onCreateDialogProxy(dialogId, dialogProxyController);
        break;
    }

    return dialogProxy;
  }

  @Override
  protected void onDestroy()
  {
    // The application is notified before the base class tears down.
    MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
    super.onDestroy();
  }

  @Override
  protected void onInitialized(BaseMapModeState state)
  {
    // Registration with the application happens here rather than in onCreate, once the base map
    // state has been initialized.
    MobileTrysterApplication.getAppInstance().onActivityCreate(this);
    super.onInitialized(state);
  }

  /** Provides the header text for the results header. */
  @Override
  protected void onPrepareHeader(TextView headerView, int currentListSize, int pageNumber)
  {
    // The range is worked out from the page limit in the intent. For example, a limit of 10 on
    // page 3 with 7 results gives start 21 and end 27. A limit of 0 makes start 1 on every page.
    if (currentListSize > 0)
    {
      final Intent intent = this.getIntent();
      final int numPageDataLimit = MobileTrysterIntentExtras.getNumPageDataLimit(0, intent);
      final int start = ((pageNumber - 1) * numPageDataLimit) + 1;
      final int end = start + currentListSize - 1;

      headerView.setText(this.getResources().getString(R.string.local_search_maplist_results_head, start, end));
    }
    else
    {
      // With an empty list, the base class supplies the header text.
      super.onPrepareHeader(headerView, currentListSize, pageNumber);
    }
  }

  @Override
  public boolean onSearchRequested() { return false; }

  @Override
  protected void onStart()
  {
    super.onStart();
    MobileTrysterApplication.getAppInstance().onContextStart(this);
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    MobileTrysterApplication.getAppInstance().onContextStop(this);
  }

  @Override
  protected LocalSearchUpdater<LocalSearchMaplistActivity> startLocationSearch(String queryString,
                                                                               double latitude,
                                                                               double longitude,
                                                                               Intent intent)
  {
    final LocalSearchUpdater<LocalSearchMaplistActivity> pageUpdater =
      new LocalSearchUpdater<LocalSearchMaplistActivity>(queryString, latitude, longitude, this, intent);

    // execute starts the search. The updater is returned so the base class keeps a reference to
    // the running search.
    pageUpdater.execute();
    return pageUpdater;
  }


  static class InternalAddBookmarkDialogProxy extends AddBookmarkDialogProxy<LocationListItem>
  {
    InternalAddBookmarkDialogProxy(int dialogId, DialogProxyController<LocationListItem, Location> dialogProxyController)
    {
      super(dialogId, dialogProxyController);
    }

    @Override
    protected void onSubmit(Bookmark bookmark, Activity activity)
    {
      // The cast assumes the dialog was opened from this activity. Any other activity would throw
      // a ClassCastException.
      final LocalSearchMaplistActivity maplistActivity = (LocalSearchMaplistActivity)activity;
      final Intent intent = new Intent(maplistActivity, LaunchpadMapActivity.class);

      // Pass intent extras
      maplistActivity.onPrepareMapActivity(intent);

      // With CLEAR_TOP, if the launchpad map is already in the task, the activities above it,
      // including this one, are finished. The existing map instance then gets the intent.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

      // Pass the action, so we can respond to the new intent properly
      intent.setAction(LaunchpadMapActivity.INTENT_ACTION_BOOKMARK_RELAUNCH);

      maplistActivity.startActivity(intent);
      // The confirmation toast is shown after the map has been asked to relaunch.
      Toast.makeText(maplistActivity, R.string.add_bookmark_message, Toast.LENGTH_LONG).show();
    }
  }
}
