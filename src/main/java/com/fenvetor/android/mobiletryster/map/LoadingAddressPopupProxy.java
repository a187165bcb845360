/*
 * Loading popup for a location that shows a fixed "Loading address" message while the address is
 * fetched.
 */
package com.fenvetor.android.mobiletryster.map;

import android.widget.TextView;

import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;

public class LoadingAddressPopupProxy
extends LoadingPopupDialogProxy<LocationPoint, Location>
{
    public LoadingAddressPopupProxy( int id,
        DialogProxyController<LocationPoint, Location> controller,
        Action<LocationPoint, Location> onLoadedAction )
    {
        super(id, controller, onLoadedAction);
    }

    @Override
    protected void onPrepareLoadingMessage(TextView loadingMessage,
        LocationPoint focalItem, BaseMapActivity mapActivity)
    {
        // Fixed English text, not a string resource, so it is not translated.
        loadingMessage.setText(
            "Loading address. Please, wait...");
    }
}
