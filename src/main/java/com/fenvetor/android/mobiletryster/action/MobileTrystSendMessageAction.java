package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.message.MessageSerializer;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

/**
 * An {@link Action} implementation that sends the {@link MobileTryst}
 * value of the {@link FocusableItem} of the
 * {@link Activity} via SMS or MMS.
 * 
 */
public class MobileTrystSendMessageAction implements Action<FocusableItem<MobileTryst>, MobileTryst> {

    @Override
    public void execute(FocusableItem<MobileTryst> focalItem, Activity activity, Object... info) {
        MobileTryst mobileTryst = focalItem.getDatum();
        // The tryst's tag is the label, with no fallback as in the location variant; full and SMS
        // forms are both passed for the SMS or MMS choice.
        MessageUtils.launchPickSendMessage(MessageSerializer.serialize(mobileTryst),
                MessageSerializer.serializeSms(mobileTryst), mobileTryst.getTag(), activity);
    }
}
