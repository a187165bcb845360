package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.app.DatePickerController;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.text.ImageTextController;
import com.fenvetor.android.text.TextViewCounter;

import java.util.Calendar;

/**
 * <p>Title: CreateMobileTrystActivity</p>
 * <p>Description:  CreateMobileTrystActivity is a type of Activity that is used to Create 
 * a new MobileTryst. 
 * 
 * <p>CreateMobileTrystActivity is launched with an intent that contains a Location from
 * which the new MobileTryst will be created. CreateMobileTrystActivity is finished once
 * the form has been submitted.</p>
 * 
 * <p>The Tag field is pre-filled from the name of the Location, and the Start Time is
 * pre-set to the current time rounded up to the next 5 minute interval.</p>
 * 
 */
public class CreateMobileTrystActivity extends MobileTrystFormActivity
{
	/**
	 * Opens this activity for the Location held by the focused item.
	 */
	public static class LauncherAction<T extends FocusableItem<Location>> implements Action<T, Location>
	{
		@Override
		public void execute(T focalItem, Activity context, Object... parameterList)
		{
			CreateMobileTrystActivity.launch(context, focalItem.getDatum());
		}
	}
	
	static final String TAG_MESSAGE_BUNDLE_KEY = "tagMessage";
	public static void launch(Activity parent, Location mobileTrystLocation)
	{
		Intent launcherIntent = new Intent(parent, CreateMobileTrystActivity.class);
		MobileTrysterIntentExtras.setLocation(mobileTrystLocation, launcherIntent);
		parent.startActivity(launcherIntent);
	}
	EditText tag;
	ImageTextController tagMessage;
	@Override
	protected void onDestroy()
	{
		MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
		
		super.onDestroy();
	}
	@Override
	protected void onInitialized(Bundle savedInstanceState)
	{
		MobileTrysterApplication.getAppInstance().onActivityCreate(this);
		
		super.onInitialized(savedInstanceState);

		setContentView(R.layout.create_mobile_tryst);
		final EditText tag = (EditText) findViewById(R.id.tag);
		new TextViewCounter(tag,
			(TextView) findViewById(R.id.tag_counter),
			MobileTryst.Builder.MAX_TAG_LENGTH);
		findViewById(R.id.tag_delete_button)
			.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				tag.setText(null);
				tag.requestFocus();
			}
		});
		
		// The click listener uses the local copy of the tag view, so it never depends on this
		// field.
		this.tag = tag;
		this.tagMessage = new ImageTextController(findViewById(R.id.tag_message), R.id.icon, R.id.text);
	}
	@Override
	public void onNullTag(MobileTryst newMobileTryst)
	{
		ImageTextController tagMessage = this.tagMessage;
		// Shown when the tag is required but absent; onTagValid, resetForm and a restore without a
		// saved message hide it again.
		tagMessage.setText(R.string.tag_error_required);
		tagMessage.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		
		final ImageTextController tagMessage = this.tagMessage;
		// A null here means no message was visible when state was saved.
		CharSequence tagMessageString = savedInstanceState.getCharSequence(TAG_MESSAGE_BUNDLE_KEY);
		if(tagMessageString != null)
		{
			tagMessage.setText(tagMessageString);
			tagMessage.setVisibility(View.VISIBLE);
		}
		else
		{
			tagMessage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		ImageTextController tagMessage = this.tagMessage;
		// The message is saved only while it is visible. onRestoreInstanceState reads a missing
		// key as hidden, so the two methods must agree on this key.
		if(tagMessage.getVisibility() == View.VISIBLE)
		{
			outState.putCharSequence(TAG_MESSAGE_BUNDLE_KEY, tagMessage.getText());
		}
	}
	
	@Override
	public boolean onSearchRequested()
	{
		// Returning false keeps the search dialog from opening on this screen.
		return false;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		MobileTrysterApplication.getAppInstance().onContextStart(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		MobileTrysterApplication.getAppInstance().onContextStop(this);
	}
	
	/**
	 * Saves the submitted MobileTryst to the database, shows it on the
	 * Launchpad Map if it was saved, and finishes this Activity.
	 * 
	 * @param newMobileTryst
	 */
	@Override
	protected void onSubmitForm(MobileTryst newMobileTryst)
	{
		MobileTrysterApplication.getAppInstance().logEvent(this, "0007");

		MobileTryst savedMobileTryst = MobileTrysterSQLiteDbService.addMobileTryst(newMobileTryst, this);
		if(savedMobileTryst != null)
		{
			LaunchpadMapActivity.launchtop(this, savedMobileTryst);
			Toast.makeText(this, R.string.create_mobile_tryst_message, Toast.LENGTH_LONG).show();
		}
		// The activity finishes whether or not the save succeeded. When addMobileTryst returns
		// null, no map is opened and no toast is shown.
		this.finish();
	}
	
	@Override
	public void onTagValid(MobileTryst newMobileTryst)
	{
		// Hide any prior tag error message
		this.tagMessage.setVisibility(View.GONE);
	}

	@Override
	protected void populateForm(MobileTryst startingMobileTryst)
	{
		super.populateForm(startingMobileTryst);
		
		EditText tag = this.tag;
		if(startingMobileTryst != null)
		{
			tag.setText(startingMobileTryst.getTag());
		}
		else
		{
			Location location = this.location;
			// Cleared first so that a missing Location or a Location with a null name leaves the
			// field empty.
			tag.setText(null);
			if(location != null)
			{
				String defaultTag = location.getName();
				if(defaultTag != null)
				{
					defaultTag = defaultTag.trim();
					int tagStringLength = defaultTag.length();
					// The same limit as the TextViewCounter's in onInitialized. Trimming happens
					// first so surrounding spaces don't use up the limit; a 25-character name keeps
					// its first 20.
					final int tagStringLengthMax = MobileTryst.Builder.MAX_TAG_LENGTH;
					if(tagStringLength > tagStringLengthMax)
					{
						defaultTag = defaultTag.substring(0, tagStringLengthMax);
					}
					tag.setText(defaultTag);
				}
			}
		}

		DatePickerController startTime = this.startTime;
		
		// Only a start time that is still empty gets the default, so a value already present in
		// the picker is kept.
		if(startTime.getValueDate() == null)
		{
			// Round up to the next 5 minute interval
			Calendar workingCalendar = Calendar.getInstance();
			final int minute = workingCalendar.get(Calendar.MINUTE);
			// Round up to the next 5-minute mark; at 10:42 the remainder is 2, so the minute
			// becomes 45. At 10:57 the minute becomes 60, which the default lenient Calendar rolls
			// over to 11:00. A minute already on a multiple of 5 is left alone. Seconds and
			// milliseconds are never cleared.
			final int minuteModulo = (minute % 5);
			if(minuteModulo > 0)
			{
				workingCalendar.set(Calendar.MINUTE, (5 - minuteModulo) + minute);
			}
			startTime.onDateSet(workingCalendar.getTime());
		}
	}
	@Override
	protected MobileTryst.Builder processForm(MobileTryst originalMobileTryst)
	{
		MobileTryst.Builder mobileTrystBuilder = super.processForm(originalMobileTryst);
		
		mobileTrystBuilder.setTag(tag.getText().toString());
		
		return mobileTrystBuilder;
	}
	
	/**
	 * Resets the form and hides the tag message.
	 */
	@Override
	protected void resetForm(MobileTryst originalMobileTryst)
	{
		super.resetForm(originalMobileTryst);
		
		this.tagMessage.setVisibility(View.GONE);
	}
}
