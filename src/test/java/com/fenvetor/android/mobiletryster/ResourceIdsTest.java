package com.fenvetor.android.mobiletryster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/**
	 * Walks every id of the app's package in the resource APK: each must be named in R.java with
	 * that same id.
	 */
	@Test
	public void everyResourceOfTheApkHasTheIdThatRGivesIt() throws Exception {
		Resources r = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (int type = 1; type <= 0x0f; type++) {
			for (int entry = 0; entry < 0x400; entry++) {
				int id = 0x7f000000 | type << 16 | entry;
				String name;
				try {
					name = r.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				defined++;
				String typeName = r.getResourceTypeName(id);
				Field field = Class.forName(R.class.getName() + "$" + typeName)
						.getField(r.getResourceEntryName(id).replace('.', '_'));
				assertEquals(name, id, field.getInt(null));
			}
		}
		assertTrue(defined > 0);

		// and no name of R stands in the APK under another id
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (field.getType() == int.class && !type.getSimpleName().equals("styleable")) {
					int id = r.getIdentifier(field.getName(), type.getSimpleName(), RuntimeEnvironment.getApplication().getPackageName());
					assertTrue(field.getName(), id == 0 || id == field.getInt(null));
				}
			}
		}
	}
}
