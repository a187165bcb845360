/*
 * Shows a dialog asking for a bookmark tag and, on confirm, saves a bookmark for the controller's
 * focal location. onCreateDialog builds the dialog and keeps its text field in bookmarkTag.
 * onPrepareDialog refills that field from the focal item's location name before each showing.
 * onClick reads the field back, stores the bookmark through the database service and, when that
 * returns a bookmark, runs onSubmit. Only onCreateDialog sets the field, so the other two methods
 * rely on it having run first.
 */
package com.fenvetor.android.mobiletryster.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.activity.LaunchpadMapActivity;
import com.fenvetor.android.mobiletryster.data.Bookmark;
import com.fenvetor.android.mobiletryster.data.Location;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.item.FocusableItem;
import com.fenvetor.android.text.MaxCharTextWatcher;

public class AddBookmarkDialogProxy<T extends FocusableItem<Location>>
    extends DialogProxy<T,Location>
    implements DialogInterface.OnClickListener {
    
    /**
     * Text field from the inflated layout, shared by create, prepare and click; null until
     * onCreateDialog runs.
     */
    EditText bookmarkTag;

    public AddBookmarkDialogProxy(int id, DialogProxyController<T, Location> controller) {
        super(id, controller);
    }

    /**
     * Handles both buttons, because onCreateDialog registers this object for each. Only the
     * positive button saves, and the dialog is dismissed either way.
     */
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DialogProxyController<T, Location> dialogProxyController = getController();
            
            Activity activity = dialogProxyController.getActivity();
            EditText bookmarkTag = this.bookmarkTag;
            // The location comes from the controller's current focal item, the one the last show
            // call set.
            Location location = dialogProxyController.getFocalItem().getDatum();
            MobileTrysterApplication.getAppInstance()
                .logEvent(activity, "0006");
            String bookmarkTagString = bookmarkTag.getText().toString();
            // The tag is saved exactly as the field holds it. A null result skips onSubmit, so no
            // bookmark-mode launch or toast follows.
            Bookmark bookmark = MobileTrysterSQLiteDbService.addBookmark(
                            new Bookmark(bookmarkTagString, location),
                            activity);
            if (bookmark != null)
                onSubmit(bookmark, activity);
        }
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Activity activity) {
        View table = ((LayoutInflater)activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.add_bookmark_dialog, null);
        EditText bookmarkTag = (EditText)table.findViewById(R.id.bookmark_tag);
        // Attaches a MaxCharTextWatcher built with Bookmark.MAX_TAG_LENGTH, the same limit
        // onPrepareDialog uses to truncate the default text.
        bookmarkTag.addTextChangedListener(new MaxCharTextWatcher(Bookmark.MAX_TAG_LENGTH));
        this.bookmarkTag = bookmarkTag;
        return new AlertDialog.Builder(activity)
            .setTitle(R.string.add_bookmark_dialog_title)
            .setPositiveButton(R.string.confirm_positive_button, this)
            .setNegativeButton(R.string.confirm_negative_button, this)
            .setView(table)
            .create();
    }

    @Override
    public void onPrepareDialog(Dialog dialog,T focalItem,Activity activity) {
        EditText bookmarkTag = this.bookmarkTag;
        // Cleared first so that a tag from an earlier showing never remains when the location has
        // no usable name.
        bookmarkTag.setText(null);
        String locationName = focalItem.getDatum().getName();
        //Set default bookmark name if location is not empty
        if (locationName != null) {
            // Example: "  Pier 9  " trims to "Pier 9" and becomes the default tag. A name of only
            // spaces trims to length 0 and leaves the field empty.
            locationName = locationName.trim();
            int length = locationName.length();
            if (length > 0) {
                // A longer name keeps only its first MAX_TAG_LENGTH characters.
                if (length > Bookmark.MAX_TAG_LENGTH)
                    locationName = locationName.substring(0,Bookmark.MAX_TAG_LENGTH);
                bookmarkTag.setText(locationName);
            }
        }
    }

    /**
     * Called only after the save returns a bookmark, and subclasses may override it. The default
     * switches the map activity to bookmark mode and shows a long toast.
     */
    protected void onSubmit(Bookmark bookmark,Activity activity) {
        LaunchpadMapActivity.launchBookmarkMode(activity);
        Toast.makeText(activity,R.string.add_bookmark_message,
                Toast.LENGTH_LONG)
            .show();
    }
}
