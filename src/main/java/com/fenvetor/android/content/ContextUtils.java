/*
 * Static helpers that read facts from an Android Context: a local name derived from its runtime
 * class, and the device's line-1 phone number.
 */
package com.fenvetor.android.content;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.fenvetor.android.app.ApplicationUtils;

public class ContextUtils {

	private ContextUtils() {

	}

	public static String getLocalName(Context context) {
		return ApplicationUtils.getClassName(context.getClass());
	}

	public static String getMobilePhoneNumber(Context context) {
		return ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
}
