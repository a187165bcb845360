/*
 * Gives one preference item a confirmation dialog that, when accepted, clears the suggestion
 * history kept under the authority passed to the constructor. A click shows the dialog under this
 * controller's id, and onCreateDialog builds it only for that id.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.provider.SuggestionsHistory;

public class ClearHistoryPreference extends PreferenceController {
	
	/**
	 * Built once in the constructor from the activity and the authority, then used by the positive
	 * button.
	 */
	final SuggestionsHistory suggestionsHistory;

	public ClearHistoryPreference(PreferenceActivity prefActivity, String prefKey, String authority, int dialogId) {
		super(prefActivity, prefKey, dialogId);
		suggestionsHistory = new SuggestionsHistory(prefActivity, authority);
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		if(id == getDialogId()) {
			PreferenceActivity prefActivity = getPreferenceActivity();
			dialog = new AlertDialog.Builder(prefActivity)
								    .setIcon(R.drawable.ic_dialog_alert)
								    .setTitle(R.string.clear_history_dialog_title)
								    .setMessage(R.string.clear_history_message)
								    .setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int whichButton) {
								        	// The history is cleared before the dialog closes; the
								        	// negative button only dismisses.
								        	suggestionsHistory.clear();
								            dialog.dismiss();
								        }
								    })
								    .setNegativeButton(R.string.confirm_negative_button, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int whichButton) {
								            dialog.dismiss();
								        }
								    })
								   .create();
		} else {
			// Other dialog ids get null, since this controller builds only its own.
			dialog = null;
		}
		return dialog;
	}
	
	public boolean onPreferenceClick(Preference pref) {
		getPreferenceActivity().showDialog(getDialogId());
		return true;
	}
}
