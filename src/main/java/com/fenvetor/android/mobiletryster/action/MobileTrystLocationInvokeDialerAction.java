package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * A concrete {@code Action} that provides the means for invoking the
 * default phone dialer to dial the telephone number of the {@code MobileTryst} value of the
 * {@code FocusableItem} on which this {@code Action} executes.
 * 
 */
public class MobileTrystLocationInvokeDialerAction implements Action<FocusableItem<MobileTryst>, MobileTryst> {

    @Override
    public void execute(FocusableItem<MobileTryst> focalItem, Activity activity, Object... info) {
        // Dials the number of the tryst's location, not of the tryst itself; ACTION_DIAL only
        // fills in the dialer, so the user places the call.
        activity.startActivity(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + focalItem.getDatum().getLocation().getTelephone())));
    }

}
