/*
 * Stand-in for the phone's SMS service, which the Robolectric device lacks: SmsManager asks that
 * service which subscription sends and whether it sends over IMS, and throws "Sms is not
 * supported" without it. This answers as a phone with the default SMS subscription sending plain
 * SMS; splitting a text into parts stays the platform's own work.
 */
package stubs;

import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class SmsServiceStandIn extends ShadowSmsManager {

	@Implementation
	protected int getSubscriptionId() {
		return SubscriptionManager.getDefaultSmsSubscriptionId();
	}

	@Implementation
	protected boolean isImsSmsSupported() {
		return false;
	}
}
