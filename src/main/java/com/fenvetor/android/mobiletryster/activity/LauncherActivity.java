/*
 * Shows the app's start menu as a list of launcher items, and on each creation runs a chain of
 * setup steps before the menu is used. dispatch picks the next pending step after a given one and
 * execute carries it out, and the steps continue the chain through execute(dispatch(step)):
 * directly, from a GPS dialog button, or from onActivityResult. InternalAdapter keeps all seven
 * items but shows only those whose isEnabled passes, and recycle reruns that filter on resume, on
 * a new intent and after the GPS dialog closes. A bright screen wake lock is held from onStart to
 * onStop, and quit ends the whole process.
 */
package com.fenvetor.android.mobiletryster.activity;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvetor.android.app.FlurryParameterBuilder;
import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.maps.MapUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;
import com.fenvetor.android.mobiletryster.MobileTrysterStyles;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.BookmarkExample;
import com.fenvetor.android.mobiletryster.data.MobileTrystExample;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;
import com.fenvetor.android.widget.BaseArrayListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LauncherActivity
	extends ListActivity
	implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	/**
	 * quit sends this action, and onNewIntent compares against it to tell a quit request from a
	 * plain return to the menu.
	 */
	static final String INTENT_ACTION_QUIT = "com.fenvetor.android.mobiletryster.activity.LauncherActivity.intent.action.QUIT";
	
	static final String TAG = MobileTrysterConstants.getTag(LauncherActivity.class);
	
	/**
	 * CLEAR_TOP removes activities stacked above an existing instance of this screen, so returning
	 * here does not pile up copies.
	 */
	public static void launch(Activity activityContext) {
		Intent intent = new Intent(activityContext, LauncherActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activityContext.startActivity(intent);
	}
	
	/**
	 * Works as launch does but adds the quit action; when the intent reaches an existing instance,
	 * onNewIntent calls quit.
	 */
	public static void quit(Activity activityContext) {
		Intent intent = new Intent(activityContext, LauncherActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(INTENT_ACTION_QUIT);
		activityContext.startActivity(intent);
	}
	
	/**
	 * Set in setBrightWakeLock from onStart, and released and nulled in onStop and onDestroy.
	 */
	PowerManager.WakeLock wakeLock;

	/**
	 * Kept so dialog callbacks, onResume and onNewIntent can call recycle; it is null after
	 * onDestroy.
	 */
	InternalAdapter adapter;
	
	/**
	 * The step values set the run order, GPS 1, settings 2, examples 3, launcher 4, because
	 * dispatch compares them with <; renumbering them changes the sequence.
	 */
	static final int PRELOAD_EXAMPLES_COMMAND = 3;
	/**
	 * Set to true once the examples step runs; from then on dispatch never returns step 3.
	 */
	static final String EXAMPLES_LOADED_PREFERENCE_KEY = "examplesLoaded";
	
	static final int LAUNCHER_SETTINGS_COMMAND = 2;
	
	/**
	 * Returned when nothing is pending; execute has no branch for it, so the chain stops there.
	 */
	static final int LAUNCHER_COMMAND = 4;
	
	static final int GPS_SETTINGS_COMMAND = 1;
	
	/* === Actions =========================================================================== */
	
	int dispatch(int afterCommand) {
		// Returns the first step after afterCommand that is still pending, checking in order; any
		// value below 1 checks every step. Example: on a first run with GPS off, dispatch(-1)
		// returns 1; after the dialog is declined, dispatch(1) skips the GPS check and, with no
		// default address, returns 2.
		if(afterCommand < GPS_SETTINGS_COMMAND) {
			MobileTrysterApplication app = MobileTrysterApplication.getAppInstance();
		 	
			// The flag lives on the application object and is set before the check, so the GPS
			// dialog comes up at most once while the flag stays 1, even when onActivityResult
			// passes 0.
			if(app.getShowGpsDisabledDialogFlag() == 0) {
		 		app.setShowGpsDisabledDialogFlag(1);
			
				final LocationManager locMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			
				// With GPS on, nothing is returned here and the address check follows in the same
				// call.
				if(!locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER))
					return GPS_SETTINGS_COMMAND;
	    	}
		}
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		if(afterCommand < LAUNCHER_SETTINGS_COMMAND) {
			MapPreferences mp = new MapPreferences(prefs);
			
			// No default address for the device locale means the settings step is still needed.
			if(mp.getDefaultAddress(Locale.getDefault()) == null)
				return LAUNCHER_SETTINGS_COMMAND;
		}
		
		if(afterCommand < PRELOAD_EXAMPLES_COMMAND) {
			boolean examplesLoaded = prefs.getBoolean(EXAMPLES_LOADED_PREFERENCE_KEY, false);
	    	
	    	if(!examplesLoaded)
	    		return PRELOAD_EXAMPLES_COMMAND;
	    }

		return LAUNCHER_COMMAND;
	}
	
	/**
	 * Carries out one step. GPS shows dialog 6, whose buttons continue the chain. The settings
	 * step either stores a geocoded address and moves on at once, or hands off to
	 * LauncherSettingsActivity, whose result returns through onActivityResult. The examples step
	 * finishes inline.
	 */
	void execute(int command) {
		if(GPS_SETTINGS_COMMAND == command){
			showDialog(6);
			return;
		}
		
		if(LAUNCHER_SETTINGS_COMMAND == command) {
			// lbs is released in the finally block, which runs only after the recursive execute
			// below returns, so it stays alive through the later steps.
			LocationApiService lbs = new LocationApiService(this);
		
			try {
				Address defAddress = null;

				{
					// Only a lookup that yields exactly one address is used; null, empty or longer
					// lists leave defAddress null and lead to the next attempt.
					Location loc = MapUtils.getMyLocation(this, null);
					
					if(loc != null) {
						List<Address> addresses = lbs.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
						
						if(addresses != null && addresses.size() == 1) {
							defAddress = addresses.get(0);
						}
					}
					
					// fall back to a fixed default address
					if(defAddress == null) {
						List<Address> addresses = lbs.getFromLocationName("1313 S Harbor Blvd, Anaheim, CA 92802", 1);
						
						if(addresses != null && addresses.size() == 1) {
							defAddress = addresses.get(0);
						}
					}
				}

				if(defAddress != null) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					
					MapPreferences mp = new MapPreferences(prefs);
	    			
	    			// Saving it means dispatch finds a default address and will not return the
	    			// settings step again.
	    			mp.setDefaultAddress(defAddress, ", ");
					
					// Goes straight on to the examples check without showing the settings screen.
					execute(dispatch(LAUNCHER_SETTINGS_COMMAND));
					
					return;
				}
			} finally {
				lbs.destroy();
			}
			
			// Reached only when no address was found; the request code brings control back through
			// onActivityResult, which restarts the chain from dispatch(0).
			Intent intent = new Intent(this, LauncherSettingsActivity.class);
			startActivityForResult(intent, LAUNCHER_SETTINGS_COMMAND);
		} else if(PRELOAD_EXAMPLES_COMMAND == command) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			
			MapPreferences mp = new MapPreferences(prefs);
			

			// The examples are placed at the stored default location, which the settings step has
			// already made sure of.
			Location defaultLocation = mp.getDefaultLocation();
			
			// Each example goes only into an empty table, so running this step again or with user
			// data present adds no duplicates.
			if(MobileTrysterSQLiteDbService.getNumMobileTrysts(this) == 0L) {
				MobileTrystExample mt = new MobileTrystExample(defaultLocation);
				
				MobileTrysterSQLiteDbService.addMobileTryst(mt, this);
			}
			
			if(MobileTrysterSQLiteDbService.getNumBookmarks(this) == 0L) {
				BookmarkExample bm = new BookmarkExample(defaultLocation);
				
				MobileTrysterSQLiteDbService.addBookmark(bm, this);
			}
			
			SharedPreferences.Editor editor = prefs.edit();
			
			// commit sits in finally, so the editor is committed even if putBoolean throws.
			try {
				editor.putBoolean(EXAMPLES_LOADED_PREFERENCE_KEY, true);
			} finally {
				editor.commit();
			}
		}
	}
	
	/**
	 * Returning false stops the search key from opening search on this screen.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
    /**
     * One menu row. The adapter calls isEnabled while filtering, then onPrepareListItemView on a
     * row whose icon is visible and whose llData is empty and visible, and onClick when tapped.
     * Items may therefore cache values in isEnabled for the later two calls.
     */
    static interface InternalLauncherItem {
    	boolean isEnabled(LauncherActivity launcherActivity);
    	void onPrepareListItemView(ImageView ivIcon,
    			TextView tvString,
    			LinearLayout llData,
    			LauncherActivity launcherActivity);
    	void onClick(LauncherActivity launcherActivity);
	}
	
    static class InternalMobileTrystLauncherItem
		implements InternalLauncherItem {
		
		/**
		 * Cached by isEnabled; recycle calls that before the row is drawn or clicked, so the
		 * counter and the logged count match the last refresh.
		 */
		long numMobileTrysts;
		
		@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			numMobileTrysts = MobileTrysterSQLiteDbService.getNumMobileTrysts(launcherActivity);
			
			return numMobileTrysts > 0L;
		}
		
		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.square_yellowmarker0);
    		
			tvString.setText("View My MobiTrysts");
			
			TextView tv = new TextView(launcherActivity);
			// Concatenating with "" turns the long into text, so a count of 3 shows as "3".
			tv.setText(numMobileTrysts + "");
			
			llData.addView(MobileTrysterStyles.applyCounterBox(tv));
    	}
		
		public void onClick(LauncherActivity launcherActivity) {
			MobileTrysterApplication.getAppInstance().logEvent(launcherActivity,
					"0001",
					new FlurryParameterBuilder(1)
						.setParameter("0001-0001", numMobileTrysts)
						.create());
			
			// The action tells the map screen which mode to open in.
			Intent intent = new Intent(launcherActivity, LaunchpadMapActivity.class);
			intent.setAction(LaunchpadMapActivity.INTENT_ACTION_MOBILE_TRYST);
			launcherActivity.startActivity(intent);
		}
    };
    
    static class InternalBookmarkLauncherItem
		implements InternalLauncherItem{
		
		/**
		 * Filled by isEnabled during recycle and read later for the counter and the logged event.
		 */
		long numBookmarks;
		
		@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			numBookmarks = MobileTrysterSQLiteDbService.getNumBookmarks(launcherActivity);
			
			return numBookmarks > 0L;
		}

		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.favorite);
			
    		tvString.setText("View My Bookmarks");
    		
    		TextView tv = new TextView(launcherActivity);
    		tv.setText(numBookmarks + "");
    		
    		llData.addView(MobileTrysterStyles.applyCounterBox(tv));
		}

		@Override
		public void onClick(LauncherActivity launcherActivity) {
			MobileTrysterApplication.getAppInstance().logEvent(launcherActivity,
					"0002",
					new FlurryParameterBuilder(1)
						.setParameter("0002-0001", numBookmarks)
						.create());
			
			Intent intent = new Intent(launcherActivity, LaunchpadMapActivity.class);
			intent.setAction(LaunchpadMapActivity.INTENT_ACTION_BOOKMARK);
			launcherActivity.startActivity(intent);
		}
	}
    
    static class InternalSearchLauncherItem
		implements InternalLauncherItem {
		
		@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			return true;
		}

		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.balloon_redmarker0);
			
    		tvString.setText("Find a Location");
    		
    		// INVISIBLE hides the data area but keeps its space in the row.
    		llData.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClick(LauncherActivity launcherActivity) {
			MobileTrysterApplication.getAppInstance().logEvent(launcherActivity, "0003");
			
			Intent intent = new Intent(launcherActivity, LaunchpadMapActivity.class);
			intent.setAction(LaunchpadMapActivity.INTENT_ACTION_SEARCH);
			launcherActivity.startActivity(intent);
		}
	}
    
    static class InternalMyLocationLauncherItem
		implements InternalLauncherItem {
    	
    	@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			return true;
		}

		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.mylocation);
			
    		tvString.setText("Goto My Location");
    		
    		llData.setVisibility(View.INVISIBLE);
		}
		
		public void onClick(LauncherActivity launcherActivity) {
			MobileTrysterApplication.getAppInstance().logEvent(launcherActivity, "0004");
			
			Intent intent = new Intent(launcherActivity, LaunchpadMapActivity.class);
			intent.setAction(LaunchpadMapActivity.INTENT_ACTION_MY_LOCATION);
			launcherActivity.startActivity(intent);
		}
    }
    
    static class InternalCategoryLauncherItem
		 implements InternalLauncherItem {
		
		@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			// Always false, so recycle never adds this item and its row and empty onClick are
			// never reached through the adapter.
			return false;
		}

		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
    		ivIcon.setVisibility(View.INVISIBLE);
			
    		tvString.setText("Browse Categories");
    		
    		llData.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClick(LauncherActivity launcherActivity) {
		}
	}
    
    static class InternalSettingsLauncherItem
		implements InternalLauncherItem {
    	
    	@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			return true;
		}
    	
		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.settings);
			
    		tvString.setText("Configure Settings");
    		
    		llData.setVisibility(View.INVISIBLE);
		}
		
		public void onClick(LauncherActivity launcherActivity) {
			Intent intent = new Intent(launcherActivity, SettingsActivity.class);
			launcherActivity.startActivity(intent);
		}
    }
    
    static class InternalQuitAppLauncherItem
		implements InternalLauncherItem {
    	
    	@Override
		public boolean isEnabled(LauncherActivity launcherActivity) {
			return true;
		}
    	
		@Override
		public void onPrepareListItemView(ImageView ivIcon,
				TextView tvString,
				LinearLayout llData,
				LauncherActivity launcherActivity) {
			
			ivIcon.setImageResource(R.drawable.shutdown);
			
    		tvString.setText("Quit Application");
    		
    		llData.setVisibility(View.INVISIBLE);
		}
		
		public void onClick(LauncherActivity launcherActivity) {
			MobileTrysterApplication.getAppInstance().logEvent(launcherActivity, "0005");
			
			// Asks for confirmation with dialog 2 instead of quitting at once; only its positive
			// button calls quit.
			launcherActivity.showDialog(2);
		}
    }
    
    /**
     * Holds two lists: workingItems with every item in fixed order, and the base adapter's list
     * with the enabled subset that the ListView shows.
     */
    static class InternalAdapter
		extends BaseArrayListAdapter<InternalLauncherItem> {
		
		LauncherActivity launcherActivity;
		ArrayList<InternalLauncherItem> workingItems;
		
		InternalAdapter(LauncherActivity launcherActivity) {
			// The base list starts empty and is filled by recycle at the end of this constructor;
			// seven is the number of items added below.
			super(new ArrayList<InternalLauncherItem>(7));
			
			this.launcherActivity = launcherActivity;
			
			ArrayList<InternalLauncherItem> workingItems = new ArrayList<InternalLauncherItem>(7);
			
			workingItems.add(new InternalMobileTrystLauncherItem());
			workingItems.add(new InternalBookmarkLauncherItem());
			workingItems.add(new InternalCategoryLauncherItem());
			workingItems.add(new InternalSearchLauncherItem());
			workingItems.add(new InternalMyLocationLauncherItem());
			workingItems.add(new InternalSettingsLauncherItem());
			workingItems.add(new InternalQuitAppLauncherItem());
			
			this.workingItems = workingItems;
			
			recycle();
		}
		
		@Override
		public void destroy() {
			super.destroy();
			
			this.launcherActivity = null;
		}
		
		/**
		 * Rebuilds the shown list from workingItems in order, keeping each item whose isEnabled is
		 * true, which also refreshes the counts cached there. Example: with no trysts and two
		 * bookmarks, the rows are bookmarks, search, my location, settings and quit.
		 */
		void recycle() {
			LauncherActivity launcherActivity = this.launcherActivity;
			ArrayList<InternalLauncherItem> workingItems = this.workingItems;
			// The base list is cleared and refilled in place, then passed back through setAll.
			ArrayList<InternalLauncherItem> currentItems = getAll();
			
			if(currentItems.size() > 0) {
				currentItems.clear();
			}
			
			// keep only the items that are currently enabled
			for(int i = 0, n = workingItems.size(); i < n; ++i) {
				InternalLauncherItem item = workingItems.get(i);
				
				if(item.isEnabled(launcherActivity)) {
					currentItems.add(item);
				}
			}
			
			setAll(currentItems);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LauncherActivity launcherActivity = this.launcherActivity;
			
			// A reused convertView still holds the previous item's state, so the resets below must
			// run before the item fills it.
			LinearLayout llListItem = (LinearLayout)convertView;
			
			if(llListItem == null) {
				llListItem = (LinearLayout)
					launcherActivity.getLayoutInflater()
						.inflate(R.layout.launcher_list_item, null);
			}
			
			ImageView ivIcon = (ImageView)llListItem.findViewById(R.id.icon);
			// Reset because some items hide the icon, and a reused row would otherwise keep it
			// hidden.
			ivIcon.setVisibility(View.VISIBLE);
			
			TextView tvString = (TextView)llListItem.findViewById(R.id.string);
			
			LinearLayout llData = (LinearLayout)llListItem.findViewById(R.id.data);
			// Counter views added by earlier items are removed and visibility is restored, since
			// items both add to llData and hide it.
			if(llData.getChildCount() > 0)
				llData.removeAllViews();
			llData.setVisibility(View.VISIBLE);
			
			// position indexes the adapter's own rows; the ListView accounts for its header and
			// footers itself.
			getItem(position).onPrepareListItemView(ivIcon, tvString, llData, launcherActivity);
			
			return llListItem;
		}
	}
    
    /**
     * Builds the managed dialogs: 2 asks the user to confirm quitting and 6 reports that GPS is
     * off. The activity calls this only the first time an id is shown and reuses the dialog after
     * that, so the event for 6 is logged once per created dialog.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		if(2 == id) {
			dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.quit_confirm_dialog_title)
				.setMessage(getString(R.string.quit_confirm_dialog_message, getString(R.string.app_name)))
				.setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						quit();
					}
					
				})
				.setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Closes the dialog and leaves the app running.
						dismissDialog(2);
					}
					
				})
				.create();
		} else if(6 == id) {
			MobileTrysterApplication.getAppInstance().logEvent(this, "0012"); 
			
			 dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_alert)
				.setTitle(R.string.gps_disabled_dialog_title)
				.setMessage(R.string.gps_disabled_dialog_message)
				.create();
			 
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.confirm_positive_button), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						MobileTrysterApplication.getAppInstance().logEvent(LauncherActivity.this, "0013"); 
						dismissDialog(6);
						
						// The result returns through onActivityResult, which runs dispatch(0); the
						// GPS check is skipped there while the flag is 1, so the chain moves on to
						// the address step whether or not GPS was turned on.
						startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_SETTINGS_COMMAND);
					}
					
				});
			
			((AlertDialog)dialog).setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.confirm_negative_button), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dismissDialog(6);
						// Continuing after step 1 skips the GPS check and runs whatever steps
						// remain.
						execute(dispatch(GPS_SETTINGS_COMMAND));
						// No resume follows a dialog, so the counts of the examples are shown here.
						adapter.recycle();
					}
					
				});
			
			// The back key declines as Cancel does.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialogInterface) {
						execute(dispatch(GPS_SETTINGS_COMMAND));
						adapter.recycle();
					}
					
				});
		} else {
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}

    /**
     * Killing its own process after finish also ends every other activity and service running in
     * that process.
     */
    void quit() {
		finish();
		
		Process.killProcess(Process.myPid());
	}
	
	void setBrightWakeLock() {
		try {
			// Any lock still held is released first, so this field never holds two at once; a
			// failure anywhere below is only logged.
			if(wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				
				wakeLock = null;
			}
			
			PowerManager powerMgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
			
			// SCREEN_BRIGHT keeps the screen on at full brightness while the lock is held; the app
			// name is its tag.
			wakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getString(R.string.app_name));
			
			wakeLock.acquire();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every return from a started activity, with either request code and any result, restarts
		// the chain; 0 checks all steps, but the GPS check is skipped while the app flag is 1.
		execute(dispatch(0));
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The application is told of the creation before super.onCreate runs.
    	MobileTrysterApplication.getAppInstance().onActivityCreate(this);
    	
    	super.onCreate(savedInstanceState);

		Resources rsrcs = getResources();
		
		ListView listView = getListView();

		listView.setSelector(R.drawable.list_selector_background);
		listView.setDivider(rsrcs.getDrawable(R.color.blue_gray));
		listView.setDividerHeight(1);
		
		{
	    	LinearLayout llServiceTitle = new LinearLayout(this);
	    	llServiceTitle.setBackgroundDrawable(rsrcs.getDrawable(R.color.dark_blue));
	    	llServiceTitle.setOrientation(LinearLayout.HORIZONTAL);
	    	// Both children use width 0 with weights 0.8 and 0.2 of this sum of 1.0, so the title
	    	// takes four fifths of the width and the help area one fifth.
	    	llServiceTitle.setWeightSum(1.0f);
	    	
			{
				listView.addHeaderView(llServiceTitle, null, false);//[!]before list adapter is set
			}
			
			{
				LinearLayout llIconWithTitle = new LinearLayout(this);
		    	LinearLayout.LayoutParams lpIconWithTitle = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
		        llIconWithTitle.setOrientation(LinearLayout.HORIZONTAL);
		        lpIconWithTitle.weight = 0.8f;
		        llServiceTitle.addView(llIconWithTitle, lpIconWithTitle);
				
		        {
		        	ImageView ivIcon = new ImageView(this);
		        	
		        	ivIcon.setImageResource(R.drawable.launcher);
		        	final int SIZE = 72;
					// This addView overload takes width and height in pixels, so the icon is 72 by
					// 72 pixels on any screen density.
					llIconWithTitle.addView(ivIcon, SIZE, SIZE);
				}
		        
		        {
		        	LinearLayout llTitle = new LinearLayout(this);
			    	LinearLayout.LayoutParams lpWrapContent = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
			    	
			    	lpWrapContent.gravity = Gravity.BOTTOM;
			    	
			    	llTitle.setOrientation(LinearLayout.VERTICAL);
			    	// The bottom padding and BOTTOM gravity set the app name toward the icon's
			    	// lower edge, 15 pixels in from it.
			    	llTitle.setPadding(15, 0, 0, 15);
			    	
			    	llIconWithTitle.addView(llTitle, lpWrapContent);
			    	
			        {
			        	TextView tvAppName = new TextView(this);
			        	tvAppName.setText(R.string.app_name);
			    		tvAppName.setTextAppearance(this, R.style.TextAppearance_Large);
			    		tvAppName.setTextColor(Color.WHITE);
			    		tvAppName.setTypeface(Typeface.DEFAULT_BOLD);
			    		llTitle.addView(tvAppName);
			    	}
		        }
			}
			
			{
				LinearLayout llHelp = new LinearLayout(this);
		    	LinearLayout.LayoutParams lpHelp = new LinearLayout.LayoutParams(0, FILL_PARENT);
		    	llHelp.setOrientation(LinearLayout.HORIZONTAL);
		    	llHelp.setGravity(Gravity.TOP | Gravity.RIGHT);
		    	llHelp.setPadding(0, 7, 7, 0);
		    	lpHelp.weight = 0.2f;
		    	
		        {
		        	// The whole right part of the header is clickable, not just the icon, and
		        	// opens HelpActivity.
		        	llHelp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(LauncherActivity.this, HelpActivity.class));
						}
		        		
					});
		        }
				
		    	llServiceTitle.addView(llHelp, lpHelp);
				
		    	{
		    		ImageView ivHelp = new ImageView(this);
			    	ivHelp.setImageResource(R.drawable.help);
			    	ivHelp.setScaleType(ImageView.ScaleType.CENTER);
			    	llHelp.addView(ivHelp);
		    	}
			}
		}
		
		{
	        {
	        	Calendar calendar = Calendar.getInstance();
	        	
	        	TextView tvCopyright = new TextView(this);
	        	tvCopyright.setText(Html.fromHtml(String.format("&#169; %d Example Studio", calendar.get(Calendar.YEAR))));
	        	tvCopyright.setTextAppearance(this, R.style.TextAppearance_Medium_001);
	        	tvCopyright.setGravity(Gravity.CENTER);
	        	tvCopyright.setPadding(3, 7, 3, 7);
	        	
	        	listView.setFooterDividersEnabled(true);
	        	{
		        	listView.addFooterView(new View(this));
	        	}
	        	listView.addFooterView(tvCopyright, null, false);
	        }
		}
		
    	// The constructor already fills the rows; the adapter must exist before dispatch below,
    	// because the GPS dialog callbacks call adapter.recycle.
    	InternalAdapter adapter = new InternalAdapter(this);
		
		setListAdapter(adapter);
		
		this.adapter = adapter;
		
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
        
        // -1 is below every step value, so the whole chain is checked on each creation.
        execute(dispatch(-1));
    }
    
	@Override
	protected void onDestroy() {
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		
		super.onDestroy();
		
		// destroy drops the adapter's reference to this activity.
		adapter.destroy();
		adapter = null;
		
		// Released here too in case the lock is still held.
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			
			wakeLock = null;
		}
	}
	
	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// id is used as an index into the adapter. position also counts the header row, so it
		// would be off by one. The empty footer row has the id -1 and no item.
		if(id == -1)
			return;
		
		InternalLauncherItem item = adapter.getItem((int)id);
		
		item.onClick(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
		// A long press acts as a tap; returning true consumes it.
		onItemClick(adapterView, view, position, id);
		
		return true;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		String action = intent.getAction();
		
		if(INTENT_ACTION_QUIT.equals(action)) {
			quit();
		} else {
			// Any other intent, such as one from launch, only refreshes the rows.
			adapter.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Counts may change in screens opened from here, so the rows are rebuilt each time this
		// screen resumes.
		adapter.recycle();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		MobileTrysterApplication.getAppInstance().onContextStart(this);
		
		// Taken on every start; onStop releases it.
		setBrightWakeLock();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		MobileTrysterApplication.getAppInstance().onContextStop(this);
		
		// onStart takes the lock again when this screen shows.
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			
			wakeLock = null;
		}
	}
}
