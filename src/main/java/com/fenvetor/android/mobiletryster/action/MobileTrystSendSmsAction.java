package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the {@link MobileTryst}
 * value of the {@link FocusableItem} of the
 * {@link Activity} via SMS.
 * 
 */
public class MobileTrystSendSmsAction implements Action<FocusableItem<MobileTryst>, MobileTryst> {

    @Override
    public void execute(FocusableItem<MobileTryst> focalItem, Activity activity, Object... info) {
        // Only the SMS serialization is sent; MobileTrystSendMessageAction is the variant that
        // also passes the full form and the tag.
        MessageUtils.launchSms(MessageSerializer.serializeSms(focalItem.getDatum()), activity);
    }
}
