/*
 * Sets named fields to null by reflection, searching each name up the class hierarchy. Exceptions
 * from reading or setting the fields are swallowed.
 */
package com.fenvetor.android.memory;

import java.lang.reflect.Field;

public class CleanupUtils {

	private CleanupUtils() {
		// Prevents creating objects of this 'static' class
	}

	public static void destroyFieldObjectFields(Class<?> objectFieldOwnerClass,
			String objectFieldName, Object objectFieldOwnerObject,
			String[] objectFieldSubObjectNames) {

		Field objectField = getDeclaredField(objectFieldOwnerClass,
				objectFieldName);
		objectField.setAccessible(true);
		try {
			Object object = objectField.get(objectFieldOwnerObject);
			// A null field value throws here, and the catch below swallows it, so nothing is
			// cleared.
			Class<?> objectClass = object.getClass();
			destroyObjectFields(objectClass, object, objectFieldSubObjectNames);
		} catch (Exception e) {
		}
	}

	public static void destroyObjectFields(Class<?> objectClass,
			Object object, String[] objectFieldNames) {

		for (int index = 0, length = objectFieldNames.length; index < length; index++) {
			// A name that matches no field in the hierarchy gives null and is skipped.
			Field field = getDeclaredField(objectClass, objectFieldNames[index]);
			if (field != null) {
				try {
					field.setAccessible(true);
					field.set(object, null);
				} catch (Exception e) {
				}
			}
		}
	}

	public static Field getDeclaredField(Class<?> objectClass, String fieldName) {
		Field field = null;
		// Walks up the class hierarchy until the field is found
		while (field == null && objectClass != null) {
			try {
				field = objectClass.getDeclaredField(fieldName);
			} catch (Exception e) {
				// A missing field moves the search to the superclass, and the loop ends with null
				// once it passes Object.
				objectClass = objectClass.getSuperclass();
			}
		}
		return field;
	}

}
