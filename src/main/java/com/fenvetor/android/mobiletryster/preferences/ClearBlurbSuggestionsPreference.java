/*
 * Lets a preference item ask for confirmation and then delete every stored blurb suggestion from
 * the app's SQLite database. A click shows the dialog registered under this controller's dialog
 * id, and onCreateDialog builds it. The dialog's positive button runs the delete through the
 * database template opened in the constructor. destroy closes that template, so it belongs after
 * the point where the dialog can no longer be confirmed.
 */
package com.fenvetor.android.mobiletryster.preferences;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.fenvetor.android.db.SQLiteDbCallback;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.db.BlurbSuggestions;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbTemplate;

public class ClearBlurbSuggestionsPreference extends PreferenceController implements Destroyable {
	
	/**
	 * Opened in the constructor and held open for the controller's lifetime; destroy closes it and
	 * sets it to null.
	 */
	MobileTrysterSQLiteDbTemplate sqLiteDbTemplate;

	public ClearBlurbSuggestionsPreference(PreferenceActivity prefActivity, String prefKey, int dialogId) {
		super(prefActivity, prefKey, dialogId);
		sqLiteDbTemplate = new MobileTrysterSQLiteDbTemplate(prefActivity);
	}

	@Override
	public void destroy() {
		sqLiteDbTemplate.close();
		sqLiteDbTemplate = null;
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Any other id returns null, meaning this controller does not own that dialog.
		if(id == getDialogId()) {
			PreferenceActivity prefActivity = getPreferenceActivity();
			dialog = new AlertDialog.Builder(prefActivity)
								    .setIcon(R.drawable.ic_dialog_alert)
								    .setTitle(R.string.clear_blurb_suggestions_dialog_title)
								    .setMessage(R.string.clear_blurb_suggestions_message)
								    .setPositiveButton(R.string.confirm_positive_button, new DialogInterface.OnClickListener() {
								        public void onClick(DialogInterface dialog, int whichButton) {
								        	// The delete runs inside executeWrite, and the dialog
								        	// closes after it returns.
								        	sqLiteDbTemplate.executeWrite(new SQLiteDbCallback() {
												@Override
												public Object doInSQLiteDb(SQLiteDatabase sqLiteDatabase) throws Exception {
													sqLiteDatabase.execSQL(BlurbSuggestions.DELETE_ALL); //will delete all BlurbSuggestion records
													return null;
												}
								        	});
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
			dialog = null;
		}
		return dialog;
	}
	
	public boolean onPreferenceClick(Preference pref) {
		getPreferenceActivity().showDialog(getDialogId());
		// true marks the click as handled.
		return true;
	}
}
