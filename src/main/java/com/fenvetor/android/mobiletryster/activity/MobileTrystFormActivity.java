/*
 * Runs an abstract form screen for a tryst's start and end time, location name, address and
 * telephone, and blurb. onCreate loads the tryst and location from saved state or the launching
 * intent, wires each field and its delete button, and opens a blurb suggestion cursor on a local
 * SQLite table. onPostCreate then fills the fields either from a snapshot saved before recreation
 * or from the loaded tryst. Submit builds a tryst from the field text through processForm and
 * validates it. A rejected tryst is resolved against this activity, whose resolver callbacks show
 * or hide four message rows before an error dialog appears. An accepted tryst saves its blurb as a
 * suggestion and, once its address has coordinates (looked up in the background if needed), goes
 * to the subclass's onSubmitForm.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.app.DatePickerController;
import com.fenvetor.android.app.DurationDatePickerController;
import com.fenvetor.android.db.SQLiteDbCallback;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.data.MobileTrystResolver;
import com.fenvetor.android.mobiletryster.data.MobileTrystValidator;
import com.fenvetor.android.mobiletryster.db.BlurbSuggestions;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbTemplate;
import com.fenvetor.android.mobiletryster.locationapi.LocationApiService;
import com.fenvetor.android.text.ImageTextController;
import com.fenvetor.android.text.TextViewCounter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses must supply onSubmitForm and may override onInitialized and the resolver callbacks
 * left empty here. The resolver callbacks tied to a message row set its text and show it, or hide
 * it.
 */
public abstract class MobileTrystFormActivity extends Activity implements
        MobileTrystResolver {

    /**
     * Written by onSaveInstanceState; this key and LOCATION_BUNDLE_KEY are read back in
     * onInitialized, while SAVED_MOBILE_TRYST_BUNDLE_KEY is read in onRestoreInstanceState.
     */
    static final String MOBILE_TRYST_BUNDLE_KEY = "mobileTryst";

    static final String SAVED_MOBILE_TRYST_BUNDLE_KEY = "savedMobileTryst";

    static final String LOCATION_BUNDLE_KEY = "location";

    /**
     * The four message keys are written only when their row is visible, so a missing key on
     * restore means the row was hidden.
     */
    static final String START_TIME_MESSAGE_BUNDLE_KEY = "startTimeMessage";

    static final String END_TIME_MESSAGE_BUNDLE_KEY = "endTimeMessage";

    static final String LOCATION_ADDRESS_MESSAGE_BUNDLE_KEY = "locationAddressMessage";

    static final String TELEPHONE_MESSAGE_BUNDLE_KEY = "telephoneMessage";

    /**
     * Shown by the submit listener after failed validation or a failed address lookup;
     * onCreateDialog builds it and onPrepareDialog scrolls the form for it.
     */
    private static final int ERROR_DIALOG_ID = 4;

    /**
     * Tryst the form was opened with, from saved state or the intent; it may be null. Reset
     * returns to it, and processForm is handed it.
     */
    MobileTryst mobileTryst;

    /**
     * Field snapshot from before recreation, set in onRestoreInstanceState and consumed once in
     * onPostCreate. populateForm compares against it by identity to decide where location fields
     * come from.
     */
    MobileTryst savedMobileTryst;

    /**
     * Location whose coordinates processForm reuses while the typed address still matches its
     * address.
     */
    Location location;

    /**
     * Scrolled to the top each time the error dialog is prepared.
     */
    ScrollView mainLayout;

    DatePickerController startTime;

    ImageTextController startTimeMessage;

    DurationDatePickerController endTime;

    ImageTextController endTimeMessage;

    EditText locationAddress;

    ImageTextController locationAddressMessage;

    /**
     * Geocoder called from a background task on submit, and destroyed in onDestroy.
     */
    LocationApiService locationApiService;

    EditText locationName;

    EditText telephone;

    ImageTextController telephoneMessage;

    AutoCompleteTextView blurb;

    /**
     * Opened in onCreate and shared by the initial suggestion query, the adapter's filter queries
     * and saveBlurbSuggestion; closed in onDestroy.
     */
    MobileTrysterSQLiteDbTemplate sqLiteDbTemplate;

    InternalBlurbSuggestionsCursorAdapter blurbSuggestionsCursorAdapter;

    /**
     * Final, so subclasses hook in only through the two onInitialized methods. Both run before any
     * view is looked up, so the form fields are still null while they run.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onInitialized(savedInstanceState);

        onInitialized(mobileTryst);

        locationApiService = new LocationApiService(this);

        mainLayout = (ScrollView) ActivityUtils.getMainLayout(this);

        // One format is shared by both pickers, so start and end times are shown the same way.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "EEE MM/dd/yy hh:mm aaa");

        {
            // Each block binds a view to a final local so its delete button's listener can reach
            // it, then stores it in the field.
            final DatePickerController startTime = new DatePickerController(
                    (TextView) findViewById(R.id.start_time), dateFormat,
                    R.string.start_time_pick_hint);
            findViewById(R.id.start_time_delete_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startTime.clear();
                        }
                    });
            this.startTime = startTime;
        }

        {
            // This block reads this.startTime, so it must run after the start block; the end
            // picker is given the start picker.
            final DatePickerController startTime = this.startTime;
            // Each duration choice is a Calendar field plus an amount. For example, "1 hr" is
            // HOUR_OF_DAY with 1 and "30 min" is MINUTE with 30.
            final DurationDatePickerController endTime = new DurationDatePickerController(
                    (TextView) findViewById(R.id.end_time), dateFormat,
                    R.string.end_time_pick_hint,
                    R.string.event_duration_dropdown_title,
                    R.string.end_time_pick_calendar_hint,
                    new DurationDatePickerController.DurationSpinnerItem[] {
                            new DurationDatePickerController.DurationSpinnerItem(
                                    "15 min", Calendar.MINUTE, 15),
                            new DurationDatePickerController.DurationSpinnerItem(
                                    "30 min", Calendar.MINUTE, 30),
                            new DurationDatePickerController.DurationSpinnerItem(
                                    "1 hr", Calendar.HOUR_OF_DAY, 1),
                            new DurationDatePickerController.DurationSpinnerItem(
                                    "3 hr", Calendar.HOUR_OF_DAY, 3) }, startTime,
                    this);
            findViewById(R.id.end_time_delete_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endTime.clear();
                        }
                    });
            this.endTime = endTime;
        }

        {
            final EditText locationName = (EditText) findViewById(R.id.location_name);
            findViewById(R.id.location_name_delete_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing also moves focus to the field, so the user can type the
                            // replacement at once.
                            locationName.setText(null);
                            locationName.requestFocus();
                        }
                    });
            this.locationName = locationName;
        }

        {
            final EditText locationAddress = (EditText) findViewById(R.id.location_address);
            findViewById(R.id.location_address_delete_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            locationAddress.setText(null);
                            locationAddress.requestFocus();
                        }
                    });
            this.locationAddress = locationAddress;
        }

        {
            final EditText telephone = (EditText) findViewById(R.id.telephone);
            // Reformats the number as the user types.
            telephone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
            findViewById(R.id.telephone_delete_button)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            telephone.setText(null);
                            telephone.requestFocus();
                        }
                    });
            this.telephone = telephone;
        }

        {
            final AutoCompleteTextView blurb = (AutoCompleteTextView) findViewById(R.id.blurb);
            MobileTrysterSQLiteDbTemplate sqLiteDbTemplate = new MobileTrysterSQLiteDbTemplate(
                    this);
            // Initial suggestions are every stored row, newest first by create_da. Column 1 is the
            // text the adapter reads.
            Cursor blurbCursor = sqLiteDbTemplate.getReadableDatabase().query(
                    "blurb_suggestions",
                    new String[] { BaseColumns._ID,
                            "suggest_blurb_text1" }, null, null,
                    null, null, "create_da desc", null);
            // The activity manages this cursor's lifecycle until the adapter replaces it in
            // changeCursor.
            startManagingCursor(blurbCursor);
            InternalBlurbSuggestionsCursorAdapter blurbSuggestionsCursorAdapter = new InternalBlurbSuggestionsCursorAdapter(
                    this, blurbCursor);
            blurb.setAdapter(blurbSuggestionsCursorAdapter);
            this.sqLiteDbTemplate = sqLiteDbTemplate;
            this.blurbSuggestionsCursorAdapter = blurbSuggestionsCursorAdapter;
            // Ties the blurb to its counter view with MobileTryst.Builder.MAX_BLURB_LENGTH as the
            // limit.
            new TextViewCounter(blurb, (TextView) findViewById(R.id.blurb_counter), MobileTryst.Builder.MAX_BLURB_LENGTH);
            findViewById(R.id.blurb_delete_button).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            blurb.setText(null);
                            blurb.requestFocus();
                        }
                    });
            this.blurb = blurb;
        }

        // Each message row is an icon plus a text child. These four rows are the only ones the
        // resolver callbacks, reset and save/restore touch.
        startTimeMessage = new ImageTextController(
                findViewById(R.id.start_time_message), R.id.icon, R.id.text);
        endTimeMessage = new ImageTextController(
                findViewById(R.id.end_time_message), R.id.icon, R.id.text);
        locationAddressMessage = new ImageTextController(
                findViewById(R.id.location_address_message), R.id.icon,
                R.id.text);
        telephoneMessage = new ImageTextController(
                findViewById(R.id.telephone_message), R.id.icon, R.id.text);

        {
            // A static nested listener that holds the activity in a field rather than capturing it
            // as an inner class.
            View submitButton = findViewById(R.id.submit_button);
            submitButton
                    .setOnClickListener(new InternalSubmitOnClickListener(this));
        }

        // Reset goes back to the tryst loaded at creation, not to a restored snapshot, and hides
        // every message row.
        findViewById(R.id.reset_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobileTrystFormActivity.this
                                .resetForm(mobileTryst);
                    }
                });
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only ERROR_DIALOG_ID builds a dialog; any other id returns null. The dialog's single
        // button just dismisses it.
        Dialog dialog = null;
        switch (id) {
        case ERROR_DIALOG_ID:
            dialog = new AlertDialog.Builder(this).setIcon(
                    R.drawable.ic_dialog_alert).setTitle(
                    R.string.mobile_tryst_form_error_dialog_title).setMessage(
                    R.string.mobile_tryst_form_error_dialog_message)
                    .setPositiveButton(R.string.confirm_positive_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            break;
        }
        return dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Releases what onCreate created and nulls each field. Destroying the adapter drops its
        // activity reference before the database helper it queries through is closed.
        super.onDestroy();

        locationApiService.destroy();
        locationApiService = null;

        blurbSuggestionsCursorAdapter.destroy();
        blurbSuggestionsCursorAdapter = null;

        sqLiteDbTemplate.close();
        sqLiteDbTemplate = null;
    }

    /**
     * Saved state wins over the intent: after recreation both values come from the bundle, and on
     * first launch from intent extras.
     */
    protected void onInitialized(Bundle icicle) {
        if (null != icicle) {
            mobileTryst = icicle.getParcelable(MOBILE_TRYST_BUNDLE_KEY);
            location = (Location) icicle.getParcelable(LOCATION_BUNDLE_KEY);
        } else {
            Intent intent = getIntent();
            mobileTryst = MobileTrysterIntentExtras.getMobileTryst(intent);
            location = MobileTrysterIntentExtras.getLocation(intent);
        }
        // With no separate location, the tryst's own location is used; with neither present, both
        // stay null.
        if (null == location && null != mobileTryst) {
            location = mobileTryst.getLocation();
        }
    }

    /**
     * Called after mobileTryst and location are loaded but before any view or service exists, so
     * overrides must not touch the form fields.
     */
    protected void onInitialized(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * @see
     * com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onBlurbValid(com
     * .wiv.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onBlurbValid(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onEndTimeBeforeStartTime
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onEndTimeBeforeStartTime(MobileTryst mobileTryst) {
        // Puts the end-before-start error in the end time row. It stays visible until a valid or
        // null end time callback, a reset, or a restore without this message hides it.
        ImageTextController endTimeMessage = this.endTimeMessage;
        endTimeMessage.setText(R.string.end_time_error_before_start);
        endTimeMessage.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onEndTimeValid(
     * com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onEndTimeValid(MobileTryst mobileTryst) {
        // A valid end time clears whichever end time error was showing.
        endTimeMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onLocationAddressValid
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onLocationAddressValid(MobileTryst mobileTryst) {
        // Hides the address row, including an unresolved-location message set after an earlier
        // submit.
        locationAddressMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onLocationNameValid
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onLocationNameValid(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onLocationTelephoneValid
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onLocationTelephoneValid(MobileTryst mobileTryst) {
        // A valid telephone hides its row; nothing in this class ever shows it, apart from a
        // message restored from saved state.
        telephoneMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onNullBlurb(com
     * .wiv.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullBlurb(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onNullEndTime(com.fenvetor
     * .android .mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullEndTime(MobileTryst mobileTryst) {
        // A missing end time is not reported; it only hides any earlier end time error.
        endTimeMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#
     * onNullLocationAddress(com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullLocationAddress(MobileTryst mobileTryst) {
        // A missing address is the one location field that shows a required message.
        ImageTextController locationAddressMessage = this.locationAddressMessage;
        locationAddressMessage
                .setText(R.string.location_address_required);
        locationAddressMessage.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#
     * onNullLocationName(com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullLocationName(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onNullLocationTelephone
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullLocationTelephone(MobileTryst mobileTryst) {
        // A missing telephone, like a missing end time, only hides its row.
        telephoneMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onNullStartTime
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullStartTime(MobileTryst mobileTryst) {
        // A missing start time shows a required message, unlike a missing end time.
        ImageTextController startTimeMessage = this.startTimeMessage;
        startTimeMessage
                .setText(R.string.start_time_error_required);
        startTimeMessage.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onNullTag(com.fenvetor
     * .android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onNullTag(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        // Runs after onRestoreInstanceState, so a restored snapshot replaces the loaded tryst.
        // Restored messages are left as set because populateForm does not touch them.
        super.onPostCreate(savedInstanceState);

        MobileTryst savedMobileTryst = this.savedMobileTryst;
        if (null != savedMobileTryst) {
            populateForm(savedMobileTryst);
            // Cleared after use, so populateForm's identity test matches the snapshot only during
            // this one fill.
            this.savedMobileTryst = null;
        } else {
            // First start: fill from the loaded tryst and hide all messages.
            resetForm(mobileTryst);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case ERROR_DIALOG_ID:
            // Runs on every show of the error dialog, not only on creation, so the form is back at
            // its top each time.
            mainLayout.scrollTo(0, 0);
            break;
        default:
            super.onPrepareDialog(id, dialog);
            break;
        }
    }

    /*
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only keeps the snapshot here; the fields are filled from it later, in onPostCreate.
        super.onRestoreInstanceState(savedInstanceState);
        savedMobileTryst = (MobileTryst) savedInstanceState
                .getParcelable(SAVED_MOBILE_TRYST_BUNDLE_KEY);
        // The end picker restores its own state from the same bundle it wrote to in
        // onSaveInstanceState.
        endTime.onRestoreInstanceState(savedInstanceState);

        ImageTextController startTimeMessage = this.startTimeMessage;
        ImageTextController endTimeMessage = this.endTimeMessage;
        ImageTextController locationAddressMessage = this.locationAddressMessage;
        ImageTextController telephoneMessage = this.telephoneMessage;
        CharSequence startTimeMessageString = savedInstanceState
                .getCharSequence(START_TIME_MESSAGE_BUNDLE_KEY);
        // A message present in the bundle means the row was visible when saved, so its text is put
        // back and the row shown; otherwise it is hidden.
        if (null != startTimeMessageString) {
            startTimeMessage.setText(startTimeMessageString);
            startTimeMessage.setVisibility(View.VISIBLE);
        } else {
            startTimeMessage.setVisibility(View.INVISIBLE);
        }
        CharSequence endTimeMessageString = savedInstanceState
                .getCharSequence(END_TIME_MESSAGE_BUNDLE_KEY);
        if (null != endTimeMessageString) {
            endTimeMessage.setText(endTimeMessageString);
            endTimeMessage.setVisibility(View.VISIBLE);
        } else {
            endTimeMessage.setVisibility(View.INVISIBLE);
        }
        CharSequence locationAddressMessageString = savedInstanceState
                .getCharSequence(LOCATION_ADDRESS_MESSAGE_BUNDLE_KEY);
        if (null != locationAddressMessageString) {
            locationAddressMessage.setText(locationAddressMessageString);
            locationAddressMessage.setVisibility(View.VISIBLE);
        } else {
            locationAddressMessage.setVisibility(View.INVISIBLE);
        }
        CharSequence telephoneMessageString = savedInstanceState
                .getCharSequence(TELEPHONE_MESSAGE_BUNDLE_KEY);
        if (null != telephoneMessageString) {
            telephoneMessage.setText(telephoneMessageString);
            telephoneMessage.setVisibility(View.VISIBLE);
        } else {
            telephoneMessage.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Explicitly hold locals.
        MobileTryst mobileTryst = this.mobileTryst;
        ImageTextController startTimeMessage = this.startTimeMessage;
        ImageTextController endTimeMessage = this.endTimeMessage;
        ImageTextController locationAddressMessage = this.locationAddressMessage;
        ImageTextController telephoneMessage = this.telephoneMessage;
        // The loaded tryst and location are saved unchanged so onInitialized can reload them
        // exactly, apart from the field snapshot.
        outState.putParcelable(MOBILE_TRYST_BUNDLE_KEY, mobileTryst);
        outState.putParcelable(LOCATION_BUNDLE_KEY, location);
        // Save possibly invalid copy of the mobile tryst.
        outState.putParcelable(SAVED_MOBILE_TRYST_BUNDLE_KEY, processForm(
                mobileTryst).create());
        endTime.onSaveInstanceState(outState);
        // Each message is saved only while its row is visible, so that restore can tell shown from
        // hidden.
        if (startTimeMessage.getVisibility() == View.VISIBLE) {
            outState.putCharSequence(START_TIME_MESSAGE_BUNDLE_KEY,
                    startTimeMessage.getText());
        }
        if (endTimeMessage.getVisibility() == View.VISIBLE) {
            outState.putCharSequence(END_TIME_MESSAGE_BUNDLE_KEY, endTimeMessage
                    .getText());
        }
        if (locationAddressMessage.getVisibility() == View.VISIBLE) {
            outState.putCharSequence(LOCATION_ADDRESS_MESSAGE_BUNDLE_KEY,
                    locationAddressMessage.getText());
        }
        if (telephoneMessage.getVisibility() == View.VISIBLE) {
            outState.putCharSequence(TELEPHONE_MESSAGE_BUNDLE_KEY, telephoneMessage.getText());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onStartTimeValid(com.fenvetor
     * .android .mobiletryster.data.MobileTryst)
     */
    @Override
    public void onStartTimeValid(MobileTryst mobileTryst) {
        startTimeMessage.setVisibility(View.INVISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onTagValid(com
     * .wiv.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onTagValid(MobileTryst mobileTryst) {
        // OVERRIDE-ME (default implementation is noop)
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onUnsupportedEndTimeFormat
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onUnsupportedEndTimeFormat(MobileTryst mobileTryst) {
        ImageTextController endTimeMessage = this.endTimeMessage;
        endTimeMessage
                .setText(R.string.end_time_error_unsupported_format);
        endTimeMessage.setVisibility(View.VISIBLE);
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.mobiletryster.data.MobileTrystResolver#onUnsupportedStartTimeFormat
     * (com.fenvetor.android.mobiletryster.data.MobileTryst)
     */
    @Override
    public void onUnsupportedStartTimeFormat(MobileTryst mobileTryst) {
        ImageTextController startTimeMessage = this.startTimeMessage;
        startTimeMessage
                .setText(R.string.start_time_error_unsupported_format);
        startTimeMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the fields without touching any messages. Location fields come from this.location, not
     * from the tryst's location, except for the snapshot restored in onPostCreate, which holds the
     * fields as the user left them. A null tryst clears the dates and the blurb.
     */
    protected void populateForm(MobileTryst mobileTryst) {
        DatePickerController startTime = this.startTime;
        if (null != mobileTryst) {
            Date startTimeValue = mobileTryst.getStartTime();
            String startTimeHint = mobileTryst.getStartTimeHint();
            // A set date wins over a hint. With neither, the start field keeps whatever it already
            // shows.
            if (null != startTimeValue) {
                startTime.onDateSet(startTimeValue);
            } else if (null != startTimeHint) {
                startTime.getTarget().setText(startTimeHint);
            }
        } else {
            startTime.clear();
        }
        DurationDatePickerController endTime = this.endTime;
        if (null != mobileTryst) {
            Date endTimeValue = mobileTryst.getEndTime();
            String endTimeHint = mobileTryst.getEndTimeHint();
            if (null != endTimeValue) {
                // The end picker is filled through onDateReset, while the start picker uses
                // onDateSet.
                endTime.onDateReset(endTimeValue);
            } else if (null != endTimeHint) {
                endTime.getTarget().setText(endTimeHint);
            }
        } else {
            endTime.clear();
        }
        // Only the snapshot uses its own location, because it holds what the user typed. After
        // rotation with an edited address, the edited text comes back rather than this.location's
        // address.
        Location location = null != mobileTryst && mobileTryst == savedMobileTryst ? mobileTryst
                .getLocation() : this.location;
        EditText locationName = this.locationName;
        EditText locationAddress = this.locationAddress;
        EditText telephone = this.telephone;
        if (null != location) {
            String locationNameString = location.getName();
            if (null != locationNameString) {
                locationName.setText(locationNameString);
            } else {
                locationName.setText(null);
            }
            // The address is set even when null, which leaves the field empty.
            locationAddress.setText(location.getAddress());
            String locationTelephone = location.getTelephone();
            if (null != locationTelephone) {
                telephone.setText(locationTelephone);
            } else {
                telephone.setText(null);
            }
        } else {
            locationName.setText(null);
            locationAddress.setText(null);
            telephone.setText(null);
        }
        EditText blurb = this.blurb;
        if (null != mobileTryst) {
            // The blurb is set straight from the tryst, with no hint fallback as for the dates.
            blurb.setText(mobileTryst.getBlurb());
        } else {
            blurb.setText(null);
        }
    }

    protected MobileTryst.Builder processForm(MobileTryst mobileTryst) {

        MobileTryst.Builder builder = new MobileTryst.Builder();

        {
            // Each text is trimmed, so blank fields become empty strings, not nulls, in the built
            // location.
            String locationName = this.locationName.getText().toString().trim();
            String locationAddress = this.locationAddress.getText().toString()
                    .trim();
            String locationTelephone = this.telephone.getText().toString()
                    .trim();

            // Only build a location if any of its fields was entered; the
            // known coordinates are kept only while the address is unchanged.
            if (locationName.length() + locationAddress.length()
                    + locationTelephone.length() > 0) {

                Location location = this.location;
                Double latitude = null;
                Double longitude = null;
                if (null != location) {
                    // Example: a stored address "12 Main St" with typed "12 main st" keeps the
                    // stored coordinates, but typed "14 Main St" leaves both null, so submit will
                    // geocode it.
                    if (locationAddress.equalsIgnoreCase(location.getAddress())) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
                builder.setLocation(new Location(locationName, locationAddress,
                        locationTelephone, latitude, longitude));
            }
        }

        {
            // The dates come from the pickers' values, not from the visible text, so a hint shown
            // in the field is not what gets built.
            builder.setStartTime(startTime.getValueDate());
        }

        {
            builder.setEndTime(endTime.getValueDate());
        }

        {
            // The blurb is not trimmed, unlike the location fields.
            builder.setBlurb(blurb.getText().toString());
        }

        return builder;
    }

    /**
     * Filling first and then hiding all four rows means no stale error stays visible over the
     * reset values.
     */
    protected void resetForm(MobileTryst mobileTryst) {
        populateForm(mobileTryst);
        startTimeMessage.setVisibility(View.INVISIBLE);
        endTimeMessage.setVisibility(View.INVISIBLE);
        locationAddressMessage.setVisibility(View.INVISIBLE);
        telephoneMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the blurb with the current time only when SELECT_EXISTS yields a first row whose first
     * column is 0, so an existing text is not stored twice.
     */
    void saveBlurbSuggestion(final String blurbSuggestion) {
        sqLiteDbTemplate.executeWrite(new SQLiteDbCallback() {
            @Override
            public Long doInSQLiteDb(SQLiteDatabase db) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(BlurbSuggestions.SELECT_EXISTS,
                            new String[] { blurbSuggestion });
                    if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
                        // Closed before the insert; the finally block closes it again on every
                        // path, including a throw from rawQuery or moveToFirst.
                        cursor.close();
                        ContentValues contentValues = new ContentValues(2);
                        contentValues.put("suggest_blurb_text1",
                                blurbSuggestion);
                        contentValues.put("create_da",
                                System.currentTimeMillis());
                        db.insert("blurb_suggestions", null,
                                contentValues);
                    }
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
                // The write's result is not used, so null is returned.
                return null;
            }
        });
    }

    /**
     * Receives a tryst that passed validation and whose location has latitude and longitude,
     * either kept from this.location or filled from a single geocoding match. It is called on the
     * UI thread.
     */
    protected abstract void onSubmitForm(MobileTryst newMobileTryst);

    /**
     * Resolver hook left empty here.
     */
    @Override
    public void done() {
        // OVERRIDE-ME (default implementation is noop)
    }

    /**
     * Dropdown adapter for blurb suggestions. Every cursor it gets is read at column 1, so each
     * query must put the suggestion text there, as both queries in this file do.
     */
    static class InternalBlurbSuggestionsCursorAdapter extends CursorAdapter
            implements Destroyable {

        MobileTrystFormActivity activity;

        InternalBlurbSuggestionsCursorAdapter(MobileTrystFormActivity activity,
                Cursor c) {
            super(activity, c);
            this.activity = activity;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Child 0 is the text view that newView placed in the row.
            LinearLayout layout = (LinearLayout) view;
            String suggestion = cursor
                    .getString(1 /* suggest_blurb_text1 */);
            ((TextView) layout.getChildAt(0)).setText(suggestion);
        }

        /**
         * The adapter closes the cursor it replaces, so the activity stops managing it; only the
         * cursor in use stays managed.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            Cursor oldCursor = getCursor();
            MobileTrystFormActivity activity = this.activity;
            // Skipped when the same cursor is set again or after destroy has dropped the activity.
            if (null != oldCursor && oldCursor != cursor && null != activity) {
                activity.stopManagingCursor(oldCursor);
            }
            super.changeCursor(cursor);
        }

        @Override
        public CharSequence convertToString(Cursor cursor) {
            // Gives the text the autocomplete field inserts when a row is picked; a null cursor
            // gives an empty string.
            return null != cursor ? cursor
                    .getString(1 /* suggest_blurb_text1 */) : "";
        }

        @Override
        public void destroy() {
            // Dropping the activity reference makes later changeCursor calls skip
            // stopManagingCursor.
            activity = null;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            MobileTrystFormActivity activity = this.activity;
            // Each row wraps the platform's one-line dropdown text view in a LinearLayout, styled
            // with the app's medium text appearance.
            LinearLayout layout = new LinearLayout(activity);
            TextView text = (TextView) activity.getLayoutInflater().inflate(
                    android.R.layout.simple_dropdown_item_1line, parent, false);
            text.setTextAppearance(activity, R.style.TextAppearance_Medium);
            layout.addView(text);
            return layout;
        }

        @Override
        public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
            MobileTrystFormActivity activity = this.activity;
            Cursor cursor;
            // Filter queries run on the filter's worker thread. A nonempty constraint such as
            // "lun" is passed as "%lun%"; a null or empty one reloads all rows newest first, as
            // onCreate does.
            if (null != constraint && constraint.length() > 0) {
                cursor = activity.sqLiteDbTemplate
                        .getReadableDatabase()
                        .rawQuery(
                                BlurbSuggestions.SELECT_FILTER_BY,
                                new String[] { "%" + constraint + "%" });
            } else {
                cursor = activity.sqLiteDbTemplate.getReadableDatabase()
                        .query("blurb_suggestions",
                                new String[] {
                                        BaseColumns._ID,
                                        "suggest_blurb_text1" },
                                null, null, null, null,
                                "create_da desc", null);
            }
            // Each filter query returns a new cursor. Each one is handed to the activity to
            // manage until changeCursor replaces it.
            activity.startManagingCursor(cursor);
            return cursor;
        }

    }

    /**
     * Drives submit: build, validate, save the suggestion, and then submit directly or after a
     * background address lookup.
     */
    static class InternalSubmitOnClickListener implements
            View.OnClickListener {

        MobileTrystFormActivity activity;

        InternalSubmitOnClickListener(
                MobileTrystFormActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            MobileTrystFormActivity activity = this.activity;
            // The tryst is built from the current field text, not from the loaded tryst.
            MobileTryst.Builder builder = activity.processForm(activity.mobileTryst);
            MobileTryst newMobileTryst = builder.create();
            if (!MobileTrystValidator.INSTANCE.validate(newMobileTryst)) {
                // The tryst reports each field's state through this activity's resolver callbacks,
                // which set the message rows before the dialog appears.
                newMobileTryst.resolve(activity);
                activity.showDialog(MobileTrystFormActivity.ERROR_DIALOG_ID);
            } else {
                // If a blurb was entered, save it as a suggestion to autocomplete
                // with.
                String blurb = newMobileTryst.getBlurb();
                // The blurb is stored before any address lookup, so it is kept even if the lookup
                // then fails.
                if (null != blurb) {
                    activity.saveBlurbSuggestion(blurb);
                }

                // Resolve lat and long of the location given the address.
                Location location = newMobileTryst.getLocation();
                // Coordinates are present only when processForm kept them from this.location, so
                // no lookup is needed.
                if (null != location.getLatitude()
                        && null != location.getLongitude()) {
                    activity.onSubmitForm(newMobileTryst);
                } else {
                    // The lookup goes to the network, so it runs off the UI thread, and the form
                    // is submitted or marked when it returns. Submit waits for it.
                    final LocationApiService locationApiService = activity.locationApiService;
                    // Disabled so a second tap cannot start another lookup while one is running.
                    v.setEnabled(false);
                    new AsyncTask<Void, Void, List<Address>>() {
                        @Override
                        protected List<Address> doInBackground(Void... params) {
                            // Asking for at most 2 results is enough to tell one match from
                            // several.
                            return locationApiService.getFromLocationName(
                                    location.getAddress(), 2);
                        }

                        @Override
                        protected void onPostExecute(List<Address> resolvedAddresses) {
                            // A form closed meanwhile is not submitted.
                            if (activity.isDestroyed()) {
                                return;
                            }
                            // Re-enabled whatever the outcome, so the user can retry after fixing
                            // the address.
                            v.setEnabled(true);
                            int resolvedAddressesSize = null != resolvedAddresses ? resolvedAddresses.size()
                                    : 0;
                            // Exactly one match fills the coordinates on the tryst's own location
                            // object and submits it.
                            if (resolvedAddressesSize == 1) {
                                Address resolvedAddress = resolvedAddresses.get(0);
                                location.setLatitude(resolvedAddress.getLatitude());
                                location.setLongitude(resolvedAddress.getLongitude());
                                activity.onSubmitForm(newMobileTryst);
                            } else {
                                ImageTextController locationAddressMessage = activity.locationAddressMessage;
                                // No match, or a null list, shows the unresolved message; two
                                // matches show the multiple-locations message instead, followed by
                                // the error dialog.
                                if (resolvedAddressesSize == 0) {
                                    locationAddressMessage
                                            .setText(R.string.unresolved_location_error);
                                } else {
                                    locationAddressMessage
                                            .setText(R.string.unresolved_multiple_locations_error);
                                }
                                locationAddressMessage.setVisibility(View.VISIBLE);
                                activity.showDialog(MobileTrystFormActivity.ERROR_DIALOG_ID);
                            }
                        }
                    }.execute();
                }
            }
        }
    }

}
