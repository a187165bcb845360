package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the {@link Location}
 * value of the {@link FocusableItem} of the
 * {@link Activity} via SMS or MMS.
 * 
 */
public class LocationSendMessageAction implements Action<FocusableItem<Location>, Location> {

    @Override
    public void execute(FocusableItem<Location> focalItem, Activity activity, Object... info) {
        Location location = focalItem.getDatum();
        // An unnamed location is labelled by its address instead.
        String locationNameString = location.getName();
        if (locationNameString == null)
            locationNameString = location.getAddress();
        // Both the full and the SMS serialization are passed, so the choice between SMS and MMS is
        // left to MessageUtils.
        MessageUtils.launchPickSendMessage(MessageSerializer.serialize(location),
                MessageSerializer.serializeSms(location), locationNameString, activity);
    }

}
