package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the location
 * value of a {@link Bookmark} of the {@link FocusableItem} of the
 * {@link Activity} via SMS.
 * 
 */
public class BookmarkSendSmsAction implements Action<FocusableItem<Bookmark>, Bookmark> {

    @Override
    public void execute(FocusableItem<Bookmark> focalItem, Activity activity, Object... info) {
        // Only the bookmark's location is serialized, in its SMS form; no other field of the
        // bookmark reaches the message.
        MessageUtils.launchSms(MessageSerializer.serializeSms(focalItem.getDatum().getLocation()), activity);
    }
}
