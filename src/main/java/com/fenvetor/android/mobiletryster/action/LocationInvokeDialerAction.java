package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * A concrete {@code Action} that provides the means for invoking the
 * default phone dialer to dial the telephone number of the {@code Location} value of the
 * {@code FocusableItem} on which this {@code Action} executes.
 * 
 */
public class LocationInvokeDialerAction implements Action<FocusableItem<Location>, Location> {

    @Override
    public void execute(FocusableItem<Location> focalItem, Activity activity, Object... info) {
        // The number comes straight from the Location datum; ACTION_DIAL only fills in the dialer
        // and leaves placing the call to the user.
        activity.startActivity(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + focalItem.getDatum().getTelephone())));
    }
}
