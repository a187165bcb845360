package com.fenvetor.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * When defaultTime has a value, show opens a list of offsets from that value; its last entry opens
 * the plain date and time dialogs. Without a default value it behaves like the base class.
 */
public class DurationDatePickerController extends DatePickerController {
	/**
	 * calendarField is a Calendar field constant; inc is passed to Calendar.add, so negative
	 * values move backwards.
	 */
	public static class DurationSpinnerItem {
		final String label;
		final int calendarField;
		final int inc;

		/**
		 *
		 * @param theLabel
		 * @param theCalendarField
		 * @param theInc
		 *            - a negative or positive number
		 */
		public DurationSpinnerItem(final String theLabel, final int theCalendarField, final int theInc) {
			this.label = theLabel;
			this.calendarField = theCalendarField;
			this.inc = theInc;
		}
	}

	static class InternalDurationSpinner extends Spinner {
		DurationDatePickerController controller;

		InternalDurationSpinner(final DurationDatePickerController controller) {
			// controller.context must already be set; the constructor sets it and the spinner is
			// only built in show.
			super(controller.context);

			this.controller = controller;

			final Context contextCache = controller.context;
			final DurationSpinnerItem[] spinnerItemsCache = controller.spinnerItems;

			final int spinnerItemsLength = spinnerItemsCache.length;
			// One extra slot: for 3 items, indexes 0 to 2 are offsets and index 3 is the date
			// picker entry.
			final CharSequence[] labels = new CharSequence[spinnerItemsLength + 1];
			for (int i = 0; i < spinnerItemsLength; i++) {
				labels[i] = spinnerItemsCache[i].label;
			}
			labels[spinnerItemsLength] = contextCache.getString(controller.datePickerItemHintResId);

			ArrayAdapter<CharSequence> adapter =
				new ArrayAdapter<CharSequence>(contextCache, android.R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			setAdapter(adapter);
			setPrompt(contextCache.getString(controller.durationDropdownResId));
		}

		/**
		 * OVERRIDDEN to show the list with this spinner as its click listener; the platform's own
		 * list no longer passes the clicks to onClick below.
		 */
		@Override
		public boolean performClick() {
			new AlertDialog.Builder(getContext()).setTitle(getPrompt())
				.setSingleChoiceItems((ListAdapter) getAdapter(), getSelectedItemPosition(), this).show();
			return true;
		}

		/**
		 * OVERRIDDEN to set the calendar's time based on the selected item.
		 */
		@Override
		public void onClick(final DialogInterface dialog, final int which) {
			super.onClick(dialog, which);

			final DurationDatePickerController cacheController = controller;
			final DurationSpinnerItem[] cachedSpinnerItems = cacheController.spinnerItems;

			cacheController.selectedIndex = which;
			// An index equal to the item count is the date picker entry.
			if (which == cachedSpinnerItems.length) {
				// show the date-time picker, as cancelable as the list's show asked
				cacheController.showParent(cacheController.isCancelable);
			} else {
				final Calendar cachedWorkingCal = cacheController.workingCalendar;
				final DurationSpinnerItem item = cachedSpinnerItems[which];

				// cached current datetime. increase time based on selection
				cachedWorkingCal.add(item.calendarField, item.inc);
				cacheController.onDateSet(cachedWorkingCal.getTime());
			}
		}

	}
	static final String SELECTED_INDEX_BUNDLE_KEY = "selectedIndex";

	int durationDropdownResId;
	int datePickerItemHintResId;

	DurationSpinnerItem[] spinnerItems;

	Context context;
	int selectedIndex;

	// spinner of durations
	InternalDurationSpinner durationSpinner;

	/**
	 *
	 * @param theTarget
	 * @param theDateF
	 * @param theDateSetHintResId -
	 *            Hint that is shown on target's TextView when date is not set (initial)
	 * @param theDefaultTime
	 *            - stocks a default held defaultTime
	 */
	public DurationDatePickerController(final TextView theTarget, final SimpleDateFormat theDateF, final int theDateSetHintResId, final int theDurationDropdownResId, final int theDatePickerItemHintResId, final DurationSpinnerItem[] theSpinnerItems, final DatePickerController theDefaultTime, final Context theContext) {
		super(theTarget, theDateF, theDateSetHintResId, theDefaultTime);

		this.durationDropdownResId = theDurationDropdownResId;
		this.datePickerItemHintResId = theDatePickerItemHintResId;
		this.spinnerItems = theSpinnerItems;
		this.context = theContext;
	}

	public DurationDatePickerController(final TextView theTarget, final SimpleDateFormat theDateF, final int theDateSetHintResId, final int theDurationDropdownResId, final int theDatePickerItemHintResId, final DurationSpinnerItem[] theSpinnerItems, final Context theContext) {
		this(theTarget, theDateF, theDateSetHintResId, theDurationDropdownResId, theDatePickerItemHintResId, theSpinnerItems, null, theContext);
	}

	/**
	 * OVERRIDDEN to remove the current index as well.
	 */
	@Override
	public void clear() {
		super.clear();
		selectedIndex = 0;
	}

	/**
	 * Added to determine the selected index based on the provided valueDate and defaultTime.
	 */
	int determineSelectedIndex(final Date theValue) {
		// Returns the first item whose offset from the default value equals theValue to the
		// millisecond; the picker index (item count) if none matches; 0 when there is no default
		// value.
		final Date cachedDefaultTimeDate = defaultTime != null ? defaultTime.getValueDate() : null;
		if (cachedDefaultTimeDate != null) {
			// compute for the selected index
			int selectedIndex;

			final DurationSpinnerItem[] cachedSpinnerItems = spinnerItems;

			// defaultTimeCalendar is for calculations such as increasing fields
			// to compare with the date set.
			final Calendar calculateDefaultTimeCalendar = Calendar.getInstance();

			// initial to the datepicker item
			selectedIndex = cachedSpinnerItems.length;

			// iterate through all values, incrementing by the selected value
			// where time is always the same for each spinner,
			// as specified by the defaultTimeCalendar
			final int cachedSpinnerItemsCount = cachedSpinnerItems.length;
			for (int i = 0; i < cachedSpinnerItemsCount; i++) {
				DurationSpinnerItem cachedSpinnerItem = cachedSpinnerItems[i];

				calculateDefaultTimeCalendar.setTime(cachedDefaultTimeDate);
				calculateDefaultTimeCalendar.add(cachedSpinnerItem.calendarField, cachedSpinnerItem.inc);

				if (calculateDefaultTimeCalendar.getTime().equals(theValue)) {
					selectedIndex = i;
					break;
				}
			}
			return selectedIndex;
		}

		// else, no default time
		return 0;
	}

	/**
	 * sets the date
	 */
	public void onDateReset(final Date theDate) {
		// Shows the date without opening dialogs, then realigns the index with it.
		super.onDateSet(theDate);
		selectedIndex = determineSelectedIndex(theDate);
	}

	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		// Bundle.getInt yields 0 when the key is absent.
		this.selectedIndex = savedInstanceState.getInt(SELECTED_INDEX_BUNDLE_KEY);
	}

	public void onSaveInstanceState(final Bundle outState) {
		outState.putInt(SELECTED_INDEX_BUNDLE_KEY, selectedIndex);
	}

	/**
	 * shows the list, then if the prompt to set is selected, date (time) dialog will be opened.
	 */
	@Override
	public void show(final boolean cancelable) {
		final Date cachedDefaultTimeDate = this.defaultTime != null ? this.defaultTime.getValueDate() : null;
		// Kept for the date picker entry of the list.
		isCancelable = cancelable;

		// if default time, then show the duration picker
		if (cachedDefaultTimeDate != null) {
			// set working calendar to this time -- regardless if this is being reset
			workingCalendar.setTimeInMillis(cachedDefaultTimeDate.getTime());

			// Built once, so labels reflect spinnerItems as they were at first show.
			InternalDurationSpinner cacheDurationSpinner =
				(durationSpinner != null) ? durationSpinner : new InternalDurationSpinner(this);
			durationSpinner = cacheDurationSpinner;

			// compute for the selected index, then if mismatch, synchronize
			Date cachedDate = this.getValueDate();
			// With no value, the stored index (for example one restored from a Bundle) is kept.
			int computedIndex = selectedIndex;
			if (cachedDate != null) {
				computedIndex = determineSelectedIndex(cachedDate);

				// actually sync the selected index so that if the list is not invoked, we will be at the correct spot
				// to rebuild the date.
				// workingCalendar will have the date after the list is invoked.
				if (computedIndex != selectedIndex) {
					selectedIndex = computedIndex;
				}
			}

			// open the dropdown so that the user may pick a duration
			cacheDurationSpinner.setSelection(computedIndex);
			cacheDurationSpinner.performClick();
		} else {
			// else, show this as the date time controller
			super.show(cancelable);
		}

	}

	/**
	 * Reaches the base dialogs directly, bypassing the override that would reopen the list.
	 */
	void showParent(final boolean cancelable) {
		super.show(cancelable);
	}

}
