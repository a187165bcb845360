/*
 * Keeps process-wide state for the screens, which call its hooks from their own lifecycles.
 * onCreate runs before any activity and registers the crash handler. The first screen created in
 * the process can therefore find a report left by an earlier crash and offer to mail it.
 * onActivityCreate and onActivityDestroy install, and later release, a LayoutInflaterFactory for
 * each activity, kept in a map keyed by that activity. A location set through setMyLocation is
 * used instead of the one MapUtils computes, until it is set back to null.
 */
package com.fenvetor.android.mobiletryster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;

import com.fenvetor.android.content.ContextUtils;
import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.maps.MapUtils;
import com.fenvetor.android.mobiletryster.view.LayoutInflaterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: process-wide state and the hooks every screen calls from its lifecycle.
 * Analytics events and sessions are written to the log.
 */
public class MobileTrysterApplication extends Application {

	static final String TAG = MobileTrysterConstants.getTag(MobileTrysterApplication.class);

	/**
	 * Set in onCreate, so getAppInstance returns null until Android has created the application.
	 */
	static MobileTrysterApplication appInstance;

	public static MobileTrysterApplication getAppInstance() {
		return appInstance;
	}

	/**
	 * Built in onCreate and read by onActivityCreate and the report dialog, so those depend on
	 * onCreate having run first.
	 */
	MobileTrysterUncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * Has entries only for activities whose inflater had no factory; onActivityDestroy removes
	 * them, so each entry lives no longer than its activity.
	 */
	final HashMap<Activity, LayoutInflaterFactory> layoutInflaterFactories = new HashMap<Activity, LayoutInflaterFactory>();

	/**
	 * Whether a screen has been created yet in this process.
	 */
	boolean firstScreenCreated;

	/**
	 * Only stored and returned here; this class never reads it itself.
	 */
	int showGpsDisabledDialogFlag;

	/**
	 * Volatile, so a location written on one thread is seen by threads that call getMyLocation.
	 */
	volatile Location myLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		appInstance = this;

		uncaughtExceptionHandler = new MobileTrysterUncaughtExceptionHandler(this);
		// Replaces the process default, so it receives uncaught exceptions from every thread that
		// has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
	}

	public void onActivityCreate(Activity activity) {
		LayoutInflater layoutInflater = activity.getLayoutInflater();

		// A LayoutInflater accepts a factory only once and throws if one is already set, so an
		// inflater that has one keeps it and gets no map entry.
		if (layoutInflater.getFactory() == null) {
			LayoutInflaterFactory layoutInflaterFactory = new LayoutInflaterFactory(activity);
			layoutInflater.setFactory(layoutInflaterFactory);
			layoutInflaterFactories.put(activity, layoutInflaterFactory);
		}

		// Only the first screen of the process checks for a report; later screens skip the check
		// even if the report is still there.
		if (!firstScreenCreated) {
			firstScreenCreated = true;

			if (uncaughtExceptionHandler.doesFatalErrorReportExist()) {
				offerFatalErrorReport(activity);
			}
		}
	}

	public void onActivityDestroy(Activity activity) {
		// remove returns null for an activity that never got a factory, which the null check
		// handles.
		LayoutInflaterFactory layoutInflaterFactory = layoutInflaterFactories.remove(activity);

		if (layoutInflaterFactory != null) {
			layoutInflaterFactory.destroy();
		}
	}

	public void onContextStart(Context context) {
		Log.i(TAG, "start " + ContextUtils.getLocalName(context));
	}

	public void onContextStop(Context context) {
		Log.i(TAG, "stop " + ContextUtils.getLocalName(context));
	}

	public void logEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " in " + ContextUtils.getLocalName(context));
	}

	/**
	 * The parameters are appended through Map.toString, for example "{from=list}".
	 */
	public void logEvent(Context context, String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " in " + ContextUtils.getLocalName(context) + " " + parameters);
	}

	public int getShowGpsDisabledDialogFlag() {
		return showGpsDisabledDialogFlag;
	}

	public void setShowGpsDisabledDialogFlag(int showGpsDisabledDialogFlag) {
		this.showGpsDisabledDialogFlag = showGpsDisabledDialogFlag;
	}

	/**
	 * The location last set here, else the best last known fix, else the default location.
	 */
	public Location getMyLocation(Activity activity, MapPreferences mapPreferences) {
		// Read once into a local, so a concurrent setMyLocation(null) cannot slip in between the
		// null check and the return.
		Location myLocation = this.myLocation;
		return myLocation != null ? myLocation : MapUtils.getMyLocation(activity, mapPreferences);
	}

	public void setMyLocation(Location myLocation) {
		this.myLocation = myLocation;
	}

	/**
	 * Asks, once the screen is up, whether to mail the report of the last crash; a refusal deletes
	 * it.
	 */
	void offerFatalErrorReport(final Activity activity) {
		// Posting defers the dialog until the current message, such as the activity's onCreate,
		// has finished. new Handler() binds to the calling thread's looper, so this must be called
		// on a looper thread.
		new Handler().post(new Runnable() {

			public void run() {
				new AlertDialog.Builder(activity)
					.setIcon(R.drawable.ic_dialog_alert)
					.setTitle(R.string.send_fatal_error_dialog_title)
					.setMessage(R.string.send_fatal_error_dialog_message)
					.setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int which) {
							// ACTION_SENDTO with a mailto URI limits the chooser to mail apps and
							// addresses the mail to the support mailbox.
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
							intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " for Android [FATAL ERROR]");
							intent.putExtra(Intent.EXTRA_TEXT, uncaughtExceptionHandler.readFatalErrorReport());
							// Sending does not delete the report; only the negative button below
							// does.
							activity.startActivity(intent);
						}

					})
					.setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialogInterface, int which) {
							uncaughtExceptionHandler.deleteFatalErrorReport();
						}

					})
					.show();
			}

		});
	}
}
