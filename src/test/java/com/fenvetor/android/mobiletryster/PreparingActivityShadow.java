package com.fenvetor.android.mobiletryster;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Android calls onPrepareDialog each time showDialog shows a managed dialog; Robolectric's
 * Activity does so only when it first creates the dialog. This shadow adds the later calls, so
 * a popup shown again for another marker shows that marker.
 */
@Implements(Activity.class)
public class PreparingActivityShadow extends ShadowActivity {

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		Dialog dialog = getDialogById(id);
		if (dialog != null) {
			ReflectionHelpers.callInstanceMethod(Activity.class, realActivity, "onPrepareDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Dialog.class, dialog),
					ClassParameter.from(Bundle.class, args));
		}
		return super.showDialog(id, args);
	}
}
