/*
 * Each datum has one key, built from a shared prefix, plus a setter that puts it on an Intent and
 * a getter that reads it back. The remove variants read a value and then drop the extra, so a
 * second read of the same intent falls back to the default or null. Getters of Parcelable objects
 * first set the extras class loader to this class's loader, so the application's own Parcelable
 * types can be unmarshalled. Every key uses the prefix except the search query, which is read
 * under the platform's SearchManager.QUERY key.
 */
package com.fenvetor.android.mobiletryster;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Parcelable;

import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.map.BaseMapModeState;

import java.util.ArrayList;

/**
 * Reads and writes the extras the activities pass to each other, one key per datum. Getters of
 * primitives take the value to return when the extra is absent; object getters return null.
 */
public final class MobileTrysterIntentExtras {

	/**
	 * Namespaces the keys so they cannot clash with extras of the platform or other apps;
	 * PAGE_NUM, for example, becomes this prefix followed by "PAGE_NUM".
	 */
	static final String PREFIX = "com.fenvetor.android.mobiletryster.intent.extra.";

	static final String PAGE_NUM = PREFIX + "PAGE_NUM";
	static final String PAGE_LEFT_BOUND = PREFIX + "PAGE_LEFT_BOUND";
	static final String PAGE_RIGHT_BOUND = PREFIX + "PAGE_RIGHT_BOUND";
	static final String PAGE_ACTION_FLAG = PREFIX + "PAGE_ACTION_FLAG";
	static final String LAST_PAGE_FLAG = PREFIX + "LAST_PAGE_FLAG";
	static final String NUM_PAGE_DATA_LIMIT = PREFIX + "NUM_PAGE_DATA_LIMIT";
	static final String PAGE_UPDATER_CANCELLED_FLAG = PREFIX + "PAGE_UPDATER_CANCELLED_FLAG";
	static final String FOCAL_POSITION = PREFIX + "FOCAL_POSITION";
	static final String MAP_MODE = PREFIX + "MAP_MODE";
	static final String MAP_MODE_STATES = PREFIX + "MAP_MODE_STATES";
	static final String MAP_EVENT = PREFIX + "MAP_EVENT";
	static final String DIALOG_RECORD_DIALOG_ID = PREFIX + "DIALOG_RECORD_DIALOG_ID";
	static final String DIALOG_RECORD_OPENER_ID = PREFIX + "DIALOG_RECORD_OPENER_ID";
	static final String DIALOG_PROXY_FOCAL_ITEM = PREFIX + "DIALOG_PROXY_FOCAL_ITEM";
	static final String HEADER_INSTANCE_STRING = PREFIX + "HEADER_INSTANCE_STRING";
	static final String PAGE_DATA = PREFIX + "PAGE_DATA";
	static final String NEXT_PAGE_LIST_ITEM_INSTANCE_STRING = PREFIX + "NEXT_PAGE_LIST_ITEM_INSTANCE_STRING";
	static final String PREV_PAGE_LIST_ITEM_INSTANCE_STRING = PREFIX + "PREV_PAGE_LIST_ITEM_INSTANCE_STRING";
	static final String MOBILE_TRYST = PREFIX + "MOBILE_TRYST";
	static final String LOCATION = PREFIX + "LOCATION";
	static final String LATITUDE = PREFIX + "LATITUDE";
	static final String LONGITUDE = PREFIX + "LONGITUDE";
	static final String IMAGE_WINDOW_TITLE = PREFIX + "IMAGE_WINDOW_TITLE";
	static final String IMAGE_WINDOW_IMAGE_RES_ID = PREFIX + "IMAGE_WINDOW_IMAGE_RES_ID";

	/**
	 * Holds only static members, so it is never instantiated.
	 */
	private MobileTrysterIntentExtras() {
	}

	/* === Paging ============================================================================ */

	public static int getPageNum(int defaultValue, Intent intent) {
		// Intent.getIntExtra returns defaultValue when the key is absent, and also when it holds a
		// value of another type.
		return intent.getIntExtra(PAGE_NUM, defaultValue);
	}

	public static void setPageNum(int value, Intent intent) {
		// putExtra replaces any value already stored under the key.
		intent.putExtra(PAGE_NUM, value);
	}

	public static int getPageLeftBound(int defaultValue, Intent intent) {
		return intent.getIntExtra(PAGE_LEFT_BOUND, defaultValue);
	}

	public static void setPageLeftBound(int value, Intent intent) {
		intent.putExtra(PAGE_LEFT_BOUND, value);
	}

	public static int getPageRightBound(int defaultValue, Intent intent) {
		return intent.getIntExtra(PAGE_RIGHT_BOUND, defaultValue);
	}

	public static void setPageRightBound(int value, Intent intent) {
		intent.putExtra(PAGE_RIGHT_BOUND, value);
	}

	public static int getPageActionFlag(int defaultValue, Intent intent) {
		return intent.getIntExtra(PAGE_ACTION_FLAG, defaultValue);
	}

	public static void setPageActionFlag(int value, Intent intent) {
		intent.putExtra(PAGE_ACTION_FLAG, value);
	}

	public static int getLastPageFlag(int defaultValue, Intent intent) {
		return intent.getIntExtra(LAST_PAGE_FLAG, defaultValue);
	}

	public static void setLastPageFlag(int value, Intent intent) {
		intent.putExtra(LAST_PAGE_FLAG, value);
	}

	public static int getNumPageDataLimit(int defaultValue, Intent intent) {
		return intent.getIntExtra(NUM_PAGE_DATA_LIMIT, defaultValue);
	}

	public static void setNumPageDataLimit(int value, Intent intent) {
		intent.putExtra(NUM_PAGE_DATA_LIMIT, value);
	}

	public static int getPageUpdaterCancelledFlag(int defaultValue, Intent intent) {
		return intent.getIntExtra(PAGE_UPDATER_CANCELLED_FLAG, defaultValue);
	}

	public static void setPageUpdaterCancelledFlag(int value, Intent intent) {
		intent.putExtra(PAGE_UPDATER_CANCELLED_FLAG, value);
	}

	public static int getFocalPosition(int defaultValue, Intent intent) {
		return intent.getIntExtra(FOCAL_POSITION, defaultValue);
	}

	public static void setFocalPosition(int value, Intent intent) {
		intent.putExtra(FOCAL_POSITION, value);
	}

	public static int removeFocalPosition(int defaultValue, Intent intent) {
		// Read before removal, so the position applies once. After setFocalPosition(3), the first
		// call returns 3 and a second call with default -1 returns -1.
		int value = getFocalPosition(defaultValue, intent);
		intent.removeExtra(FOCAL_POSITION);
		return value;
	}

	public static <V extends Parcelable> ArrayList<V> getPageData(Intent intent) {
		// The element type V is chosen by the caller and is not checked. A mismatch only shows as
		// a ClassCastException when an element is used. Returns null when the extra is absent.
		return intent.getParcelableArrayListExtra(PAGE_DATA);
	}

	public static void setPageData(ArrayList<? extends Parcelable> pageData, Intent intent) {
		intent.putParcelableArrayListExtra(PAGE_DATA, pageData);
	}

	public static String getHeaderInstanceString(Intent intent) {
		// Returns null when absent; there is no default parameter for strings.
		return intent.getStringExtra(HEADER_INSTANCE_STRING);
	}

	public static void setHeaderInstanceString(String value, Intent intent) {
		intent.putExtra(HEADER_INSTANCE_STRING, value);
	}

	public static String getNextPageListItemInstanceString(Intent intent) {
		return intent.getStringExtra(NEXT_PAGE_LIST_ITEM_INSTANCE_STRING);
	}

	public static void setNextPageListItemInstanceString(String value, Intent intent) {
		intent.putExtra(NEXT_PAGE_LIST_ITEM_INSTANCE_STRING, value);
	}

	public static String getPrevPageListItemInstanceString(Intent intent) {
		return intent.getStringExtra(PREV_PAGE_LIST_ITEM_INSTANCE_STRING);
	}

	public static void setPrevPageListItemInstanceString(String value, Intent intent) {
		intent.putExtra(PREV_PAGE_LIST_ITEM_INSTANCE_STRING, value);
	}

	/* === Map modes ========================================================================= */

	public static int getMapMode(int defaultValue, Intent intent) {
		return intent.getIntExtra(MAP_MODE, defaultValue);
	}

	public static void setMapMode(int value, Intent intent) {
		intent.putExtra(MAP_MODE, value);
	}

	public static int removeMapMode(int defaultValue, Intent intent) {
		// Same read-then-remove pattern as removeFocalPosition, so a map mode handed over in an
		// intent is consumed once.
		int value = getMapMode(defaultValue, intent);
		intent.removeExtra(MAP_MODE);
		return value;
	}

	public static ArrayList<BaseMapModeState> getMapModeStates(Intent intent) {
		// Set before the read so the bundle can find the BaseMapModeState classes when it
		// unparcels. Without it, the platform's default class loader may not know the
		// application's classes.
		intent.setExtrasClassLoader(MobileTrysterIntentExtras.class.getClassLoader());
		return intent.getParcelableArrayListExtra(MAP_MODE_STATES);
	}

	public static void setMapModeStates(ArrayList<BaseMapModeState> mapModeStates, Intent intent) {
		intent.putParcelableArrayListExtra(MAP_MODE_STATES, mapModeStates);
	}

	public static ArrayList<BaseMapModeState> removeMapModeStates(Intent intent) {
		// Goes through getMapModeStates so the class loader is set before reading; the extra is
		// then dropped, and a later call returns null.
		ArrayList<BaseMapModeState> value = getMapModeStates(intent);
		intent.removeExtra(MAP_MODE_STATES);
		return value;
	}

	public static int getMapEvent(int defaultValue, Intent intent) {
		// Plain int with a caller-supplied default, like the paging values.
		return intent.getIntExtra(MAP_EVENT, defaultValue);
	}

	public static void setMapEvent(int value, Intent intent) {
		intent.putExtra(MAP_EVENT, value);
	}

	/* === Dialogs =========================================================================== */

	public static int getDialogRecordDialogId(int defaultValue, Intent intent) {
		// Paired with the opener id below; both are plain ints, read with a default when absent.
		return intent.getIntExtra(DIALOG_RECORD_DIALOG_ID, defaultValue);
	}

	public static void setDialogRecordDialogId(int value, Intent intent) {
		intent.putExtra(DIALOG_RECORD_DIALOG_ID, value);
	}

	public static int getDialogRecordOpenerId(int defaultValue, Intent intent) {
		return intent.getIntExtra(DIALOG_RECORD_OPENER_ID, defaultValue);
	}

	public static void setDialogRecordOpenerId(int value, Intent intent) {
		intent.putExtra(DIALOG_RECORD_OPENER_ID, value);
	}

	public static Parcelable getDialogProxyFocalItem(Intent intent) {
		// Returns whatever Parcelable was stored; the caller casts it to the expected type.
		intent.setExtrasClassLoader(MobileTrysterIntentExtras.class.getClassLoader());
		return intent.getParcelableExtra(DIALOG_PROXY_FOCAL_ITEM);
	}

	public static void setDialogProxyFocalItem(Parcelable focalItem, Intent intent) {
		intent.putExtra(DIALOG_PROXY_FOCAL_ITEM, focalItem);
	}

	/* === Data ============================================================================== */

	public static MobileTryst getMobileTryst(Intent intent) {
		// The class loader is needed because MobileTryst is an application Parcelable type.
		intent.setExtrasClassLoader(MobileTrysterIntentExtras.class.getClassLoader());
		return intent.getParcelableExtra(MOBILE_TRYST);
	}

	public static void setMobileTryst(MobileTryst mobileTryst, Intent intent) {
		intent.putExtra(MOBILE_TRYST, mobileTryst);
	}

	public static MobileTryst removeMobileTryst(Intent intent) {
		// Read through getMobileTryst, so the class loader is set, and then removed so the object
		// is handed over once.
		MobileTryst value = getMobileTryst(intent);
		intent.removeExtra(MOBILE_TRYST);
		return value;
	}

	public static Location getLocation(Intent intent) {
		// This Location is the application's data type from the data package, not
		// android.location.Location.
		intent.setExtrasClassLoader(MobileTrysterIntentExtras.class.getClassLoader());
		return intent.getParcelableExtra(LOCATION);
	}

	public static void setLocation(Location location, Intent intent) {
		intent.putExtra(LOCATION, location);
	}

	/**
	 * The query of a search intent, as the search dialog sends it.
	 */
	public static String getQueryString(Intent intent) {
		// Uses the platform key, not the prefix, because the search dialog sets this extra itself.
		return intent.getStringExtra(SearchManager.QUERY);
	}

	public static void setLatitude(double latitude, Intent intent) {
		// Stored as a double; removeLatitude reads it back with getDoubleExtra.
		intent.putExtra(LATITUDE, latitude);
	}

	public static double removeLatitude(double defaultValue, Intent intent) {
		// After setLatitude(12.5), removeLatitude(0) returns 12.5 and drops the extra, so a second
		// call returns 0. It has no non-removing getter.
		double value = intent.getDoubleExtra(LATITUDE, defaultValue);
		intent.removeExtra(LATITUDE);
		return value;
	}

	public static void setLongitude(double longitude, Intent intent) {
		intent.putExtra(LONGITUDE, longitude);
	}

	public static double removeLongitude(double defaultValue, Intent intent) {
		// Same read-then-remove pattern as removeLatitude, with the caller's default used when the
		// extra is absent.
		double value = intent.getDoubleExtra(LONGITUDE, defaultValue);
		intent.removeExtra(LONGITUDE);
		return value;
	}

	/* === Image window ====================================================================== */

	public static String getImageWindowTitle(Intent intent) {
		// Returns null when no title was set.
		return intent.getStringExtra(IMAGE_WINDOW_TITLE);
	}

	public static void setImageWindowTitle(String title, Intent intent) {
		intent.putExtra(IMAGE_WINDOW_TITLE, title);
	}

	public static int getImageWindowImageResId(int defaultValue, Intent intent) {
		// Returns defaultValue when no resource id was set, so callers can pass a value that means
		// no image.
		return intent.getIntExtra(IMAGE_WINDOW_IMAGE_RES_ID, defaultValue);
	}

	public static void setImageWindowImageResId(int resId, Intent intent) {
		intent.putExtra(IMAGE_WINDOW_IMAGE_RES_ID, resId);
	}
}
