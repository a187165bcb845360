package com.fenvetor.android.app;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Opens a date dialog on click or long click of the target, then a time dialog; the completed date
 * and time become valueDate and are shown in bold on the target.
 */
public class DatePickerController implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnLongClickListener {
	class InternalDatePickerDialog extends DatePickerDialog {
		InternalDatePickerDialog(final Context theContext, final OnDateSetListener theCallBack, final int theYear, final int theMonthOfYear, final int theDayOfMonth) {
			super(theContext, theCallBack, theYear, theMonthOfYear, theDayOfMonth);
		}

		/**
		 * OVERRIDDEN to cache the changed date onto the working calendar so that the title can reflect the value.
		 */
		@Override
		public void onDateChanged(final DatePicker theView, final int theYear, final int theMonthOfYear, final int dayOfMonth) {
			final Calendar cacheCal = workingCalendar;
			cacheCal.set(Calendar.YEAR, theYear);
			cacheCal.set(Calendar.MONTH, theMonthOfYear);
			cacheCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			super.onDateChanged(theView, theYear, theMonthOfYear, dayOfMonth);
		}

		/**
		 * OVERRIDDEN to prevent a user from being allowed to set a custom title. This will be reset according to the
		 * value of working calendar.
		 */
		@Override
		public void setTitle(final CharSequence title) {
			// The argument is ignored: the title is always workingCalendar formatted with dateF.
			super.setTitle(dateF.format(workingCalendar.getTime()));
		}

		@Override
		public void show() {
			// refresh the title from the working calendar each time the datepicker is shown.
			setTitle(null);
			super.show();
		}
	}

	static final String NEGATIVE_STRING = "Cancel";

	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			// Only the negative button dismisses here; other button indexes are left to the
			// dialog.
			if (DialogInterface.BUTTON_NEGATIVE == which) {
				dialog.dismiss();
			}
		}
	};

	boolean isCancelable;
	InternalDatePickerDialog datePickerDialog;

	/**
	 * Controller whose value is used as a fallback when no value is set. May be null, in which case the current date
	 * is shown.
	 */
	DatePickerController defaultTime;

	int dateSetHintResId;

	/**
	 * Holds the instant the dialogs are seeded from; set in show and read for the hour and minute
	 * in onDateSet.
	 */
	Calendar currentTime;

	SimpleDateFormat dateF;

	String valueString;
	Date valueDate;
	Calendar workingCalendar;
	TextView target;

	// after date, time is set
	TimePickerDialog timePickerDialog;

	/**
	 *
	 * @param theTarget
	 * @param theDateF
	 * @param theDateSetHintResId -
	 *            Hint that is shown on target's TextView when date is not set (initial)
	 * @param theDefaultTime
	 *            - stocks a default held defaultTime
	 */
	public DatePickerController(final TextView theTarget, final SimpleDateFormat theDateF, final int theDateSetHintResId, final DatePickerController theDefaultTime) {
		theTarget.setText(theDateSetHintResId);
		theTarget.setOnClickListener(this);
		theTarget.setOnLongClickListener(this);
		this.target = theTarget;
		this.dateF = theDateF;
		this.target.setCursorVisible(false);
		workingCalendar = Calendar.getInstance();
		currentTime = Calendar.getInstance();
		this.dateSetHintResId = theDateSetHintResId;
		this.defaultTime = theDefaultTime;
	}

	public DatePickerController(final TextView theTarget, final SimpleDateFormat theDateF, final int theDateSetHintResId) {
		this(theTarget, theDateF, theDateSetHintResId, null);
	}

	/**
	 * workingCalendar is left as is; show reseeds it before every use.
	 */
	public void clear() {
		valueDate = null;
		valueString = null;
		target.setText(dateSetHintResId);
	}

	public TextView getTarget() {
		return target;
	}

	public Date getValueDate() {
		return valueDate;
	}

	public String getValueString() {
		return valueString;
	}

	@Override
	public void onClick(final View v) {
		show(true);
	}

	/**
	 * Invoked if the entire date (date and time) is already set.
	 *
	 * @param theDate
	 */
	public void onDateSet(final Date theDate) {
		final TextView cacheTarget = target;
		final SimpleDateFormat cacheDateF = dateF;

		// set the display value
		final String dateString = cacheDateF.format(theDate);
		// The SPANNABLE buffer type is what allows getText() to be cast to Spannable for the bold
		// span over the whole string.
		cacheTarget.setText(dateString, TextView.BufferType.SPANNABLE);
		((Spannable) cacheTarget.getText()).setSpan(new StyleSpan(Typeface.BOLD), 0, dateString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		this.valueDate = theDate;
		this.valueString = dateString;
	}

	@Override
	public void onDateSet(final DatePicker theView, final int theYear, final int theMonthOfYear, final int theDayOfMonth) {
		// finish the date calendar (working calendar)
		final boolean cachedIsCancelable = this.isCancelable;
		final Calendar cacheCal = workingCalendar;
		final DatePickerDialog cacheDateDialog = datePickerDialog;
		final Calendar cachedCurrentTimeCal = this.currentTime;
		cacheCal.set(Calendar.YEAR, theYear);
		cacheCal.set(Calendar.MONTH, theMonthOfYear);
		cacheCal.set(Calendar.DAY_OF_MONTH, theDayOfMonth);

		// The date dialog is closed before the time dialog opens, so only one is visible.
		cacheDateDialog.dismiss();

		// then time
		TimePickerDialog timeDialog = this.timePickerDialog;
		// Created once and reused; the false argument gives a 12-hour picker.
		if (timeDialog == null) {
			timeDialog = new TimePickerDialog(this.target.getContext(),
				this, cachedCurrentTimeCal.get(Calendar.HOUR_OF_DAY), cachedCurrentTimeCal.get(Calendar.MINUTE),
				false);
			timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, NEGATIVE_STRING, cancelListener);
			this.timePickerDialog = timeDialog;
		}
		// Reseeded on every pass with the starting value's hour and minute, not the time picked
		// last.
		timeDialog.updateTime(cachedCurrentTimeCal.get(Calendar.HOUR_OF_DAY), cachedCurrentTimeCal
			.get(Calendar.MINUTE));
		timeDialog.setCancelable(cachedIsCancelable);
		timeDialog.show();
		// getButton is called after show because the dialog's buttons exist only once it has been
		// created.
		timeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(cachedIsCancelable);

	}

	@Override
	public boolean onLongClick(final View v) {
		show(true);
		return true;
	}

	@Override
	public void onTimeSet(final TimePicker theView, final int theHours, final int theMinutes) {
		// finish the date calendar (working calendar)
		final Calendar cacheCal = workingCalendar;
		// Seconds and milliseconds stay as they were in the starting value.
		cacheCal.set(Calendar.HOUR_OF_DAY, theHours);
		cacheCal.set(Calendar.MINUTE, theMinutes);

		onDateSet(cacheCal.getTime());
		timePickerDialog.dismiss();
	}

	public void show(final boolean cancelable) {
		final Calendar cacheCal = this.workingCalendar;
		final Calendar cachedCurrentTimeCal = this.currentTime;
		final Date cachedValueDate = this.valueDate;
		final DatePickerController cachedDefaultTime = defaultTime;
		// Stored so onDateSet applies the same cancelability to the time dialog.
		isCancelable = cancelable;

		// if value null, fallback to defaultTime value, if defaultTime value is non-null. Else, use system current time.
		long workingDate =
			cachedValueDate != null ? cachedValueDate.getTime() : cachedDefaultTime != null && cachedDefaultTime
				.getValueDate() != null ? cachedDefaultTime.getValueDate().getTime() : System.currentTimeMillis();

		// The value comes from this controller, else the defaultTime controller's value, else the
		// current time; both calendars start at that instant.
		cacheCal.setTimeInMillis(workingDate);
		cachedCurrentTimeCal.setTimeInMillis(workingDate);

		InternalDatePickerDialog cacheDateDialog = datePickerDialog;
		// Created once; updateDate below reseeds it on every show.
		if (cacheDateDialog == null) {
			cacheDateDialog = new InternalDatePickerDialog(this.target.getContext(),
				this, cachedCurrentTimeCal.get(Calendar.YEAR), cachedCurrentTimeCal.get(Calendar.MONTH),
				cachedCurrentTimeCal.get(Calendar.DAY_OF_MONTH));
			cacheDateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, NEGATIVE_STRING, cancelListener);
			datePickerDialog = cacheDateDialog;
		}

		cacheDateDialog.updateDate(cachedCurrentTimeCal.get(Calendar.YEAR), cachedCurrentTimeCal.get(Calendar.MONTH),
			cachedCurrentTimeCal.get(Calendar.DAY_OF_MONTH));

		cacheDateDialog.setCancelable(isCancelable);
		cacheDateDialog.show();
		cacheDateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(isCancelable);
	}
}
