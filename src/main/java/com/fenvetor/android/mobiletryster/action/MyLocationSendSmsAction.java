package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the {@link Location}
 * value of the {@link FocusableItem} of the
 * {@link Activity} as the user's own position via SMS.
 * 
 */
public class MyLocationSendSmsAction implements Action<FocusableItem<Location>, Location> {

    @Override
    public void execute(FocusableItem<Location> focalItem, Activity activity, Object... info) {
        // Unlike the other SMS actions, this one sends the full serialization, prefixed with a
        // fixed text marking it as the sender's position.
        MessageUtils.launchSms("I am here!..." + MessageSerializer.serialize(focalItem.getDatum()), activity);
    }
}
