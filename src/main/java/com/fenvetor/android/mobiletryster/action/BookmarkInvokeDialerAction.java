package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * A concrete {@code Action} that provides the means for invoking the
 * default phone dialer to dial the telephone number of the {@code Bookmark} value of the
 * {@code FocusableItem} on which this {@code Action} executes.
 * 
 */
public class BookmarkInvokeDialerAction implements Action<FocusableItem<Bookmark>, Bookmark> {
    
    /**
     * ACTION_DIAL opens the dialer with the bookmark location's number filled in but does not
     * place the call, so the user still confirms it.
     */
    @Override
    public void execute(FocusableItem<Bookmark> focalItem, Activity activity, Object... info) {
        activity.startActivity(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + focalItem.getDatum().getLocation().getTelephone())));
    }
}
