package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the {@link Location}
 * value of the {@link FocusableItem} of the
 * {@link Activity} via SMS.
 * 
 */
public class LocationSendSmsAction implements Action<FocusableItem<Location>, Location> {

    @Override
    public void execute(FocusableItem<Location> focalItem, Activity activity, Object... info) {
        // Only the SMS serialization is sent; LocationSendMessageAction is the variant that also
        // passes the full form and a label.
        MessageUtils.launchSms(MessageSerializer.serializeSms(focalItem.getDatum()), activity);
    }

}
