/*
 * Builds the popup shown for a bookmark marker on the map and fills its views from the bookmark
 * under focus. The public constructor supplies default actions to the package constructor. That
 * constructor builds three dropdown menus: a full menu, the same menu with an extra "Call" entry,
 * and a menu whose only option is remove. Each time the popup is prepared, onPrepareDialog shows
 * or hides the tag, telephone and distance views. It then calls setDropdownProxyNum with 0 when
 * there is no telephone, 1 when there is one and 2 for a BookmarkExample, which is the order in
 * which the three builders are listed.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.BookmarkInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.BookmarkSendSmsAction;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.SearchByAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.activity.CreateMobileTrystActivity;
import com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

public class BookmarkPopupProxy extends PopupDialogProxy<BookmarkPoint, Bookmark>
{

    /**
     * Wires in the default actions. "Create" launches CreateMobileTrystActivity for the bookmark's
     * location. Remove goes through a ShowDialogAction built with 3 and does not delete directly.
     * The same action instances are reused in the first two menus.
     */
    public BookmarkPopupProxy( int id, int dropdownNum0, int dropdownNum1,
        int dropdownNum2,
        DialogProxyController<BookmarkPoint, Bookmark> controller)
    {
        this(id, dropdownNum0, dropdownNum1, dropdownNum2,
            controller,
            new Action<BookmarkPoint, Bookmark>()
            {

                @Override
                public void execute(BookmarkPoint focalItem,
                    Activity activity, Object... params)
                {
                    // Reads the bookmark's Location, so it relies on getLocation being non-null.
                    // Example bookmarks never reach this option, because menu 2 does not offer it.
                    CreateMobileTrystActivity.launch(
                        activity,
                        focalItem.getDatum().getLocation());
                }
            },
            new GetDirectionsAction<Bookmark>(),
            new SearchByAction<Bookmark>(),
            new BookmarkSendSmsAction(),
            new ShowDialogAction<BookmarkPoint, Bookmark>(3));
    }

    /**
     * Package-level so that each action can be supplied from outside. The public constructor is
     * the normal entry point.
     */
    BookmarkPopupProxy( int id, int dropdownNum0, int dropdownNum1,
        int dropdownNum2,
        DialogProxyController<BookmarkPoint, Bookmark> controller,
        Action<BookmarkPoint, Bookmark> createMobileTrystAction,
        GetDirectionsAction<Bookmark> getDirectionsAction,
        SearchByAction<Bookmark> searchByAction,
        BookmarkSendSmsAction sendSmsAction,
        ShowDialogAction<BookmarkPoint, Bookmark> removeDialogAction)
    {
        // Builder order matters here: index 0 is the menu without a telephone, 1 is the menu with
        // a "Call" option, and 2 is the remove-only menu for example bookmarks.
        super(
            id,
            controller,
            R.layout.bookmark_popup_dialog,
            new DropdownProxy.Builder[] {
                new DropdownProxy.Builder(dropdownNum0, controller)
                    .setTitle(
                        R.string.bookmark_dropdown_title)
                    .addOption(
                        R.string.create_mobile_tryst_dropdown_item,
                        createMobileTrystAction)
                    .addOption(
                        R.string.get_directions_dropdown_item,
                        getDirectionsAction)
                    .addOption(
                        R.string.search_by_dropdown_item,
                        searchByAction)
                    .addOption(
                        R.string.send_to_friend_dropdown_item,
                        sendSmsAction)
                    .addOption(
                        R.string.remove_dropdown_item,
                        removeDialogAction),

                new DropdownProxy.Builder(dropdownNum1, controller)
                    .setTitle(
                        R.string.bookmark_dropdown_title)
                    .addOption(
                        R.string.create_mobile_tryst_dropdown_item,
                        createMobileTrystAction)
                    .addOption(
                        R.string.get_directions_dropdown_item,
                        getDirectionsAction)
                    .addOption(
                        R.string.search_by_dropdown_item,
                        searchByAction)
                    .addOption(
                        new LazyOptionItem<BookmarkPoint, Bookmark>()
                        {

                            // Builds the label text when the menu is shown, not when it is built,
                            // because the telephone differs for each bookmark.
                            @Override
                            public void inflate(
                                BookmarkPoint focalItem)
                            {
                                // Clears the previous label first. Without the delete, a second
                                // bookmark would yield "Call ACall B" instead of "Call B".
                                delete(0, length()).
                                    append(
                                        "Call " +
                                            focalItem.getDatum()
                                                .getLocation()
                                                .getTelephone());
                            }
                        },
                        new BookmarkInvokeDialerAction())
                    .addOption(
                        R.string.send_to_friend_dropdown_item,
                        sendSmsAction)
                    .addOption(
                        R.string.remove_dropdown_item,
                        removeDialogAction),

                new DropdownProxy.Builder(dropdownNum2, controller)
                    .setTitle(
                        R.string.bookmark_dropdown_title)
                    .addOption(
                        R.string.remove_dropdown_item,
                        new Action<BookmarkPoint, Bookmark>()
                        {

                            // The remove-only menu for examples deletes at once instead of
                            // confirming through a dialog.
                            @Override
                            public void execute(
                                BookmarkPoint focalItem,
                                Activity activity, Object... params)
                            {
                                // Deletes by the bookmark's id. This runs before the relaunch
                                // below, so the map reopened in bookmark mode is built after the
                                // row is gone.
                                MobileTrysterSQLiteDbService
                                    .removeBookmark(
                                        focalItem.getDatum()
                                            .getId(),
                                        activity);
                                // Reopens the map in bookmark mode so the removed marker is no
                                // longer drawn, then tells the user with a long toast.
                                LaunchpadMapActivity
                                    .launchBookmarkMode(activity);
                                Toast.makeText(
                                    activity,
                                    R.string.remove_bookmark_message,
                                    Toast.LENGTH_LONG).show();
                            }
                        
						})
            });
    }

    // ----------------------------------------------------------------------
    // DialogProxy methods
    // ----------------------------------------------------------------------

    @Override
    protected void onPrepareDialog(PopupDialog popup,
        BookmarkPoint focalItem, BaseMapActivity mapActivity)
    {
        // The same dialog is prepared again for other bookmarks, and branches below hide views
        // with GONE. So all three optional views are made visible first, and each branch hides
        // only what the current bookmark lacks.
        TextView tag = (TextView) popup.findViewById(R.id.tag);
        tag.setVisibility(View.VISIBLE);
        TextView telephone =
            (TextView) popup.findViewById(R.id.telephone);
        telephone.setVisibility(View.VISIBLE); // in case it was hidden
        TextView distance =
            (TextView) popup.findViewById(R.id.distance);
        distance.setVisibility(View.VISIBLE); // in case it was hidden

        Bookmark bookmark = focalItem.getDatum();

        // Zero points leaves the subtitle untouched. Otherwise the position is shown 1-based: pos
        // 1 of 5 gives "2 of 5".
        int numMapPoints = focalItem.getNumMapPoints();
        if (numMapPoints > 0)
        {
            focalItem.setMarkerSubtitle((focalItem.getPos() + 1) + " of " + numMapPoints);
        }

        // A null tag hides the tag view, and its space collapses.
        String tagString = bookmark.getTag();
        if (tagString != null)
        {
            tag.setText(tagString);
        }
        else
        {
            tag.setVisibility(View.GONE);
        }

        TextView address =
            (TextView) popup.findViewById(R.id.address);
        // Example bookmarks show fixed text and no telephone or distance, and they use the
        // remove-only menu. Their Location is never read.
        if (bookmark instanceof BookmarkExample)
        {
            address.setText(R.string.bookmark_example);
            telephone.setVisibility(View.GONE);
            distance.setVisibility(View.GONE);
            setDropdownProxyNum(2);
        }
        else
        {
            // Real bookmarks show their address lines separated by newlines.
            Location location = bookmark.getLocation();

            address.setText(location.getAddress("\n"));

            String telephoneString = location.getTelephone();
            // Whether a telephone exists decides both the view and the menu: 1 adds the "Call"
            // option, and 0 leaves it out.
            if (telephoneString != null)
            {
                telephone.setText(telephoneString);
                setDropdownProxyNum(1);
            }
            else
            {
                telephone.setVisibility(View.GONE);
                setDropdownProxyNum(0);
            }

            // A null distance string hides the distance view instead of showing empty text.
            String distanceString = location.getDistanceString();
            if (distanceString != null)
            {
                distance.setText(distanceString);
            }
            else
            {
                distance.setVisibility(View.GONE);
            }
        }
    } // onPrepareDialog
} // class BookmarkPopupProxy
