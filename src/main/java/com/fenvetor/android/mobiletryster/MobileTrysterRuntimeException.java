/*
 * Turns any Throwable into this single unchecked type and logs throwables to the Android error log
 * under a tag from MobileTrysterConstants. wrapException passes an existing instance through
 * unchanged, so repeated wrapping never nests; any other throwable becomes the cause of a new
 * instance.
 */
package com.fenvetor.android.mobiletryster;

import android.content.Context;
import android.util.Log;

public class MobileTrysterRuntimeException extends RuntimeException {

	public static void log(final Throwable t, final Context context) {
		Log.e(MobileTrysterConstants.getTag(MobileTrysterRuntimeException.class), String.valueOf(t), t);
	}

	public static MobileTrysterRuntimeException wrapException(final Throwable t,
			final Context context) {
		if (t instanceof MobileTrysterRuntimeException) {
			return (MobileTrysterRuntimeException) t;
		} else {
			return new MobileTrysterRuntimeException(t, context);
		}
	}

	MobileTrysterRuntimeException(final Throwable t, final Context context) {
		super(t);
	}
}
