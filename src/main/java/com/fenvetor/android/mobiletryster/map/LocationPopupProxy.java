/*
 * Builds the popup for a location marker and fills its views from the Location. One constructor
 * takes a single prepared dropdown builder. The public one supplies default actions to the package
 * constructor, which builds two menus that differ only in an extra "Call" option. onPrepareDialog
 * sets each optional view visible or GONE explicitly on every call. It selects menu 1 when a
 * telephone exists and menu 0 when it does not.
 */
package com.fenvetor.android.mobiletryster.map;

import android.view.View;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.LocationInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.LocationSendSmsAction;
import com.fenvetor.android.mobiletryster.action.SearchByAction;
import com.fenvetor.android.mobiletryster.action.ShowDialogAction;
import com.fenvetor.android.mobiletryster.activity.CreateMobileTrystActivity;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;
import com.fenvetor.android.mobiletryster.dialog.DropdownProxy;
import com.fenvetor.android.mobiletryster.dialog.LazyOptionItem;
import com.fenvetor.android.mobiletryster.dialog.PopupDialog;

public class LocationPopupProxy extends PopupDialogProxy<LocationPoint, Location>
{

    /**
     * Uses one caller-built dropdown instead of the pair built below.
     */
    public LocationPopupProxy( int id,
        DialogProxyController<LocationPoint, Location> controller,
        DropdownProxy.Builder<LocationPoint, Location> dropdownBuilder)
    {
        super(id, controller, R.layout.location_popup_dialog,
            dropdownBuilder);
    }

    public LocationPopupProxy( int id, int dropdownNum0, int dropdownNum1,
        DialogProxyController<LocationPoint, Location> controller)
    {
        // Default actions. The bookmark option is a ShowDialogAction built with 100 and true.
        this(id, dropdownNum0, dropdownNum1, controller,
            new ShowDialogAction<LocationPoint, Location>(100, true),
            new CreateMobileTrystActivity.LauncherAction(),
            new GetDirectionsAction<Location>(),
            new SearchByAction<Location>(),
            new LocationSendSmsAction());
    }

    LocationPopupProxy( int id, int dropdownNum0, int dropdownNum1,
        DialogProxyController<LocationPoint, Location>
            controller,
        ShowDialogAction<LocationPoint, Location> bookmarkAction,
        CreateMobileTrystActivity.LauncherAction launcherAction,
        GetDirectionsAction<Location> getDirectionsAction,
        SearchByAction<Location> searchByAction,
        LocationSendSmsAction sendSmsAction)
    {
        // Both menus share the same action instances and list options in the same order. Menu 1
        // inserts "Call" between search and send.
        super(id, controller, R.layout.location_popup_dialog,
            new DropdownProxy.Builder[] {

                new DropdownProxy.Builder(dropdownNum0, controller)
                    .setTitle(R.string.location_dropdown_title)
                    .addOption(R.string.add_bookmark_dropdown_item,
                        bookmarkAction)
                    .addOption(
                        R.string.create_mobile_tryst_dropdown_item,
                        launcherAction)
                    .addOption(R.string.get_directions_dropdown_item,
                        getDirectionsAction)
                    .addOption(R.string.search_by_dropdown_item,
                        searchByAction)
                    .addOption(R.string.send_to_friend_dropdown_item,
                        sendSmsAction),

                new DropdownProxy.Builder(dropdownNum1, controller)
                    .setTitle(R.string.location_dropdown_title)
                    .addOption(R.string.add_bookmark_dropdown_item,
                        bookmarkAction)
                    .addOption(
                        R.string.create_mobile_tryst_dropdown_item,
                        launcherAction)
                    .addOption(R.string.get_directions_dropdown_item,
                        getDirectionsAction)
                    .addOption(R.string.search_by_dropdown_item,
                        searchByAction)
                    .addOption(
                        new LazyOptionItem<LocationPoint, Location>()
                        {

                            // The label is built when shown because the telephone differs for each
                            // location.
                            @Override
                            public void inflate(
                                LocationPoint focalItem)
                            {
                                // Clears the old label before appending, so a reused item shows
                                // "Call B" and not "Call ACall B".
                                delete(0, length()).
                                    append(
                                        "Call " + focalItem.getDatum()
                                            .getTelephone());
                            }
                        },
                        new LocationInvokeDialerAction())
                    .addOption(R.string.send_to_friend_dropdown_item,
                        sendSmsAction)
            });
    }

    // ----------------------------------------------------------------------
    // DialogProxy methods
    // ----------------------------------------------------------------------

    @Override
    protected void onPrepareDialog( PopupDialog popup,
        LocationPoint focalItem, BaseMapActivity mapActivity )
    {
        Location location = focalItem.getDatum();
        int numMapPoints = focalItem.getNumMapPoints();

        // Zero points leaves the subtitle alone. Otherwise, pos 0 of 3 gives "1 of 3".
        if ( numMapPoints > 0 )
        {
            focalItem.setMarkerSubtitle((focalItem.getPos() + 1) + " of " + numMapPoints);
        }

        TextView name = (TextView) popup.findViewById(R.id.name);

        String nameString = location.getName();
        // Each branch sets visibility itself because the reused dialog may hold a state from the
        // previous location.
        if (nameString != null)
        {
            name.setText(nameString);
            name.setVisibility(View.VISIBLE);
        }
        else
        {
            name.setVisibility(View.GONE);
        }

        TextView address = (TextView) popup.findViewById(R.id.address);
        // The address is always shown, with its parts separated by newlines.
        address.setText(location.getAddress("\n"));

        TextView telephone =
            (TextView) popup.findViewById(R.id.telephone);
        String telephoneString = location.getTelephone();
        // The telephone decides both the view and the menu: 1 includes the "Call" option and 0
        // omits it.
        if ( telephoneString != null )
        {
            telephone.setText(telephoneString);
            telephone.setVisibility(View.VISIBLE);
            setDropdownProxyNum(1);
        }
        else
        {
            telephone.setVisibility(View.GONE);
            setDropdownProxyNum(0);
        }

        TextView distance =
            (TextView) popup.findViewById(R.id.distance);
        String distanceString = location.getDistanceString();
        // A null distance string hides the view, and a present one makes it visible again.
        if ( distanceString != null )
        {
            distance.setText(distanceString);
            distance.setVisibility(View.VISIBLE);
        }
        else
        {
            distance.setVisibility(View.GONE);
        }
    } // onPrepareDialog
} // class LocationPopupProxy
