/*
 * Shows one tryst read from the launching intent. onCreate fills the layout's text views with its
 * tag, times, countdown, duration, location, distance from the device's last known position,
 * phone, blurb and create/update dates, and hides optional rows whose data is missing. It also
 * builds the action objects that onOptionsItemSelected runs on mobileTrystItem, the one wrapper
 * around the tryst that every action receives. The dialer action exists only when the location has
 * a telephone number, and onCreateOptionsMenu hides its menu entry otherwise. Removal goes through
 * confirmation dialog 3, and the lifecycle callbacks report this activity to the application
 * instance.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.maps.MapPreferences;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.action.GetDirectionsAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystLocationInvokeDialerAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystSendMessageAction;
import com.fenvetor.android.mobiletryster.action.MobileTrystSendSmsAction;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.item.BaseFocusableItem;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.mobiletryster.item.LatLongItem;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;
import com.fenvetor.android.mobiletryster.message.MessageUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewMobileTrystActivity extends Activity {
	
	/**
	 * Adapts a tryst to LatLongItem by reading coordinates and address from its Location;
	 * getStreetAddress joins the address lines with ", " and returns null when there are none.
	 */
	static class InternalMobileTrystItem extends BaseFocusableItem<MobileTryst> implements LatLongItem<MobileTryst> {
		InternalMobileTrystItem(MobileTryst datum) {
			super(datum);
		}
		@Override
		public Double getLatitude() {
			return getDatum().getLocation().getLatitude();
		}
		@Override
		public Double getLongitude() {
			return getDatum().getLocation().getLongitude();
		}
		@Override
		public String getStreetAddress() {
			return getDatum().getLocation().getAddress();
		}
	};
	
	/**
	 * Opens this screen for whatever tryst the given item wraps; any extra args are ignored.
	 */
	public static class LauncherAction<T extends FocusableItem<MobileTryst>> implements Action<T, MobileTryst> {
		@Override
		public void execute(T datumItem, Activity activity, Object... args) {
			launch(activity, datumItem.getDatum());
		}
	}
	
	/**
	 * Stores the tryst in the intent extras, from which onCreate reads it back and uses it without
	 * a null check.
	 */
	static void launch(Activity fromActivity, MobileTryst mobileTryst) {
		Intent launcherIntent = new Intent(fromActivity, ViewMobileTrystActivity.class);
		MobileTrysterIntentExtras.setMobileTryst(mobileTryst, launcherIntent);
		fromActivity.startActivity(launcherIntent);
	}
	
	/**
	 * Created in onCreate and shared by the menu handler and the remove dialog.
	 */
	InternalMobileTrystItem mobileTrystItem;
	GetDirectionsAction<MobileTryst> getDirectionsAction;
	/**
	 * Stays null when the location has no telephone; onCreateOptionsMenu hides its menu entry in
	 * that case.
	 */
	MobileTrystLocationInvokeDialerAction callLocationAction;
	MobileTrystSendSmsAction sendSmsAction;
	MobileTrystSendMessageAction sendMessageAction;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the send-message request is forwarded; all other results
		// are dropped.
		if (resultCode == RESULT_OK && requestCode == MessageUtils.SEND_MESSAGE_REQUEST_CODE) {
			MessageUtils.launchSendMessageOnActivityResult(data, requestCode, this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The application is told of the activity before the superclass setup runs; onDestroy
		// reports the matching end.
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mobile_tryst_info);
	    
	    Intent viewMobileTrystIntent = getIntent();
	    MobileTryst mobileTryst = MobileTrysterIntentExtras.getMobileTryst(viewMobileTrystIntent);
	    mobileTrystItem = new InternalMobileTrystItem(mobileTryst);
	    
	    SimpleDateFormat DATEF = new SimpleDateFormat("EEE MM/dd/yy hh:mm aaa");
	    
	    // Tag
	    TextView tagText = (TextView) findViewById(R.id.tag);
	    tagText.setText(mobileTryst.getTag());
	    
	    // start time
	    Date mobileTrystStartTime = mobileTryst.getStartTime();
	    TextView startTimeText = (TextView) findViewById(R.id.start_time);
	    startTimeText.setText(DATEF.format(mobileTrystStartTime));
	    
	    // countdown for upcoming scheduled mobile trysts (day code 1 or 2)
	    LinearLayout mobileTrystMessageLayout = (LinearLayout) findViewById(R.id.event_countdown_layout);
	    // One-element array used as an out parameter: getEventTimeString writes the day code into
	    // dayCode[0] while returning the countdown text built with the "-\n" argument.
	    int[] dayCode = new int[1];
	    final String eventTimeString = mobileTryst.getEventTimeString("-\n", dayCode);
	    // The countdown row appears only for the two nearest day codes; every other code hides it.
	    if (dayCode[0] == MobileTryst.DAY_LESS_THAN_ONE || dayCode[0] == MobileTryst.DAY_LESS_THAN_TWO) {
	    	TextView eventCountdownText = (TextView) mobileTrystMessageLayout.findViewById(R.id.event_countdown);
	    	// add some emphasis to alert
	    	if (dayCode[0] == MobileTryst.DAY_LESS_THAN_ONE) {
	    		// The SPANNABLE buffer type makes getText return a Spannable, which the cast on
	    		// the next line relies on; the bold and red spans then cover the whole string.
	    		eventCountdownText.setText(eventTimeString, TextView.BufferType.SPANNABLE);
	    		Spannable eventTimeCountdownSpan = (Spannable)eventCountdownText.getText();
	    		eventTimeCountdownSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, eventTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    		eventTimeCountdownSpan.setSpan(new ForegroundColorSpan(Color.RED), 0, eventTimeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    	} else {
	    		eventCountdownText.setText(eventTimeString);
	    	}
	    	mobileTrystMessageLayout.setVisibility(View.VISIBLE);
	    } else {
	    	mobileTrystMessageLayout.setVisibility(View.GONE);
	    }
	    
	    Date mobileTrystEndTime = mobileTryst.getEndTime();
	    LinearLayout mobileTrystDurationLayout = (LinearLayout) findViewById(R.id.event_duration_layout);
	    // End time and duration are filled only when an end time exists; otherwise the duration
	    // layout is hidden.
	    if (mobileTrystEndTime != null) {
	    	TextView endTimeText = (TextView) findViewById(R.id.end_time);
		    endTimeText.setText(DATEF.format(mobileTrystEndTime));
		    TextView durationText = (TextView) mobileTrystDurationLayout.findViewById(R.id.event_duration);
	    	durationText.setText("Duration: " + mobileTryst.getDurationString());
	    	mobileTrystDurationLayout.setVisibility(View.VISIBLE);
	    } else {
	    	mobileTrystDurationLayout.setVisibility(View.GONE);
	    }
	    
	    Location location = mobileTryst.getLocation();
	    
	    // location name
	    TextView locationNameText = (TextView) findViewById(R.id.location_name);
	    String locationName = location.getName();
	    // getName returns null for a blank name, so a whitespace-only name also hides this view.
	    if (locationName != null) {
	    	locationNameText.setText(locationName);
	    	locationNameText.setVisibility(View.VISIBLE);
	    } else {
	    	locationNameText.setVisibility(View.GONE);
	    }
	    // address
	    TextView locationAddressText = (TextView) findViewById(R.id.location_address);
	    // getAddress joins the address lines with ", " and yields null when there are none.
	    locationAddressText.setText(location.getAddress());
	    
	    LinearLayout locationDistanceLayout = (LinearLayout) findViewById(R.id.location_distance_layout);
	    // Last known device position under the user's map preferences; it can be null, in which
	    // case no distance is computed.
	    android.location.Location lastKnownLocation = MobileTrysterApplication.getAppInstance().getMyLocation(this,
				new MapPreferences(PreferenceManager.getDefaultSharedPreferences(this)));
	    // -1f marks no distance: it stays so without a device position, and the row is also hidden
	    // if calculateDistance itself returns -1f.
	    float locationDistance = -1f;
	    if (lastKnownLocation != null) {
	    	LocationApiService locationApiService = new LocationApiService(this);
	    	locationDistance = locationApiService.calculateDistance(lastKnownLocation.getLatitude(),
	    			lastKnownLocation.getLongitude(), location.getLatitude(), location.getLongitude());
	    }
	    if (locationDistance != -1f) {
	    	// One decimal place, rounded: a distance of 2.37 shows as "approx. 2.4mi".
	    	DecimalFormat DISTANCEF = new DecimalFormat("0.0");
	    	TextView locationDistanceText = (TextView) findViewById(R.id.location_distance);
	    	locationDistanceText.setText("approx. " + DISTANCEF.format(locationDistance) + "mi");
	    	locationDistanceLayout.setVisibility(View.VISIBLE);
	    } else {
	    	locationDistanceLayout.setVisibility(View.GONE);
	    }
	    // telephone number
	    String telephone = location.getTelephone();
	    TextView locationTelephoneText = (TextView) findViewById(R.id.telephone);
	    locationTelephoneText.setText(telephone);
	    
	    // description/"blurb"
	    TextView blurbText = (TextView) findViewById(R.id.blurb);
	    blurbText.setText(mobileTryst.getBlurb());
	    
	    // vital stats
	    TextView createDateText = (TextView) findViewById(R.id.create_date);
	    Date mobileTrystCreateDa = mobileTryst.getCreateDa();
	    Date mobileTrystLastUpdateDa = mobileTryst.getLastUpdateDa();
	    SimpleDateFormat DATETIMEF = new SimpleDateFormat("MM/dd/yy hh:mm aaa");
	    String createdData = "Created on " + DATETIMEF.format(mobileTrystCreateDa);
	    // The update line is added only when it is strictly later than creation, and goes above
	    // the create line, giving two lines "Last Updated on ..." then "Created on ..."; equal
	    // timestamps show only the create line.
	    if (mobileTrystLastUpdateDa != null && mobileTrystLastUpdateDa.after(mobileTrystCreateDa)) {
	    	StringBuffer createdDataStringBuff = new StringBuffer("Last Updated on " + DATETIMEF.format(mobileTrystLastUpdateDa));
	    	createdDataStringBuff.append("\n").append(createdData);
	    	createdData = createdDataStringBuff.toString();
	    }
	    createDateText.setText(createdData);
	    
	    // initialize actions
	    getDirectionsAction = new GetDirectionsAction<MobileTryst>();
	    
	    // init call mobile tryst location action
    	if (location.getTelephone() != null) {
	    	// Created only for a non-blank number, since getTelephone maps blank numbers to null.
	    	callLocationAction = new MobileTrystLocationInvokeDialerAction();
	    }
	    
    	// init send SMS action
	    sendSmsAction = new MobileTrystSendSmsAction();
	    
	    // init message service
	    sendMessageAction = new MobileTrystSendMessageAction();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Local final copy so the anonymous click listeners below can capture it.
		final InternalMobileTrystItem mobileTrystItem = this.mobileTrystItem;
		switch (id) {
		// remove confirmation dialog
		case 3:
			// Dialog id 3 is the remove confirmation shown from onOptionsItemSelected; its message
			// includes the tryst's tag.
			return new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_alert)
             	.setTitle(R.string.remove_confirm_dialog_title)
             	.setMessage(this.getString(R.string.remove_confirm_dialog_message, mobileTrystItem.getDatum().getTag()))
		     	.setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
		     		// Confirming deletes the stored tryst by its id first, then opens
		     		// LaunchpadMapActivity through launchtop and shows a toast.
		     		public void onClick(DialogInterface dialog, int whichButton) {
		     			// delete tryst
		     			MobileTrysterSQLiteDbService.removeMobileTryst(mobileTrystItem.getDatum().getId(), ViewMobileTrystActivity.this);
		     			LaunchpadMapActivity.launchtop(ViewMobileTrystActivity.this);
		     			// notify user of success
		     			Toast.makeText(ViewMobileTrystActivity.this, R.string.remove_mobile_tryst_message, Toast.LENGTH_LONG).show();
		     		}
		     	})
		     	.setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {
		     		public void onClick(DialogInterface dialog, int whichButton) {
		     			// Cancel only closes the dialog; the activity keeps the created dialog for
		     			// later showDialog(3) calls.
		     			dismissDialog(3);
		     		}
		     	})
		     	.create();
			
		default:
			return super.onCreateDialog(id);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.mobile_tryst_info, menu);
		
		// if location has no phone number make location call option
		// unavailable
		if (callLocationAction == null) {
			// Index 2 must be the position of call_location_menu_item in the menu resource,
			// because selecting that item calls execute on callLocationAction, which is null here.
			menu.getItem(2).setVisible(false);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final InternalMobileTrystItem mobileTrystItem = this.mobileTrystItem;
		
		// Each handled item runs its action and then still falls through to the superclass result,
		// which this method returns.
		switch (item.getItemId()) {  
			case R.id.edit_mobitryst_menu_item:
				UpdateMobileTrystActivity.launch(this, mobileTrystItem.getDatum());
				break;
							
			case R.id.get_directions_menu_item:
				getDirectionsAction.execute(mobileTrystItem, this);
				break;
			case R.id.call_location_menu_item:
				callLocationAction.execute(mobileTrystItem, this);
				break;
			case R.id.sms_mobitryst_menu_item:
				sendSmsAction.execute(mobileTrystItem, this);
				break;
			case R.id.share_mobitryst_menu_item:
				sendMessageAction.execute(mobileTrystItem, this);
				break;
			case R.id.remove_mobitryst_menu_item:
				// Shows the confirmation built in onCreateDialog instead of deleting right away.
				showDialog(3);
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onSearchRequested() {
		// Returning false reports that no search was started, so a search request does nothing on
		// this screen.
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The application is notified after the superclass start; onStop mirrors this after the
		// superclass stop.
		MobileTrysterApplication.getAppInstance().onContextStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MobileTrysterApplication.getAppInstance().onContextStop(this);
	}
	
}
