/*
 * Lets the user fill an EditText either by typing a phone number or by picking a contact, whose
 * name is then shown with the phone number attached as an Annotation span. The field
 * contactStringLength sets the mode. At -1, typed text goes to a PhoneNumberFormattingTextWatcher.
 * Any other value is the length of the inserted name, and a change to that length clears the whole
 * field and returns it to typing mode. The host activity must forward its picker result to
 * onActivityResult and its instance state to the save and restore methods.
 */
package com.fenvetor.android.text;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Annotation;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class ContactsTextController implements TextWatcher, View.OnClickListener{

    /**
     * Request code that onClick uses when it launches the contact picker.
     */
    public static final int PICK_CONTACT_REQ_CODE = 1;

    /**
     * Annotation key under which the picked phone number is stored on the name text.
     */
    static final String PHONE_NUMBER_KEY = "phoneNumber";
    static String RESTORE_INSTANCE_EDITING_KEY = "key.editing";
    static String RESTORE_INSTANCE_CONTACT_STRING_LENGTH_KEY = "key.contactStringLength";

    /**
     * True only while afterTextChanged deletes the text itself, so the callbacks that this delete
     * fires return at once.
     */
    boolean editing = false;
    /**
     * For example, 8 after picking a name of eight characters.
     */
    int contactStringLength = -1;

    final EditText input;
    final PhoneNumberFormattingTextWatcher watcher;
    
    final Activity activity;
    
    public ContactsTextController(View picker, EditText input, Activity activity){
        this.input = input;
        this.activity = activity;

        watcher = new PhoneNumberFormattingTextWatcher();

        picker.setOnClickListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if(editing){
            return;
        }

        // Example: an 8-character name is shown, and the user deletes one character, so the length
        // becomes 7, which differs from 8, and the field is emptied.
        final int contactStringLength = this.contactStringLength;

        if(contactStringLength != -1){
            final int currentStringLength = s.length();

            // any edit of a picked contact name clears the whole field
            if(currentStringLength != contactStringLength){
                editing = true;

                // This delete fires the watcher callbacks again, and the editing flag stops them
                // from acting.
                s.delete(0, currentStringLength);

                this.contactStringLength = -1;

                editing = false;
            }

        }else{
            // Typing mode, so the formatter may rewrite the text as a phone number.
            watcher.afterTextChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // While a contact name is shown, the formatter gets no callbacks and so never reformats
        // the name.
        if(contactStringLength != -1){

        }else{
            watcher.beforeTextChanged(s, start, count, after);
        }

    }

    public void onActivityResult(int resultCode, final Intent data){
        if(resultCode == Activity.RESULT_OK){
            final Uri result = data.getData();

            // managedQuery ties the cursor to the activity's lifecycle, and only the first row is
            // read.
            Cursor c = this.activity.managedQuery(result, null, null, null, null);
            if (c.moveToFirst()) {

                // retrieve the name and the phone number of the picked contact

                String phoneNumber = c.getString(c.getColumnIndexOrThrow(Contacts.People.NUMBER));
                String name = c.getString(c.getColumnIndexOrThrow(Contacts.People.NAME));

                final EditText input = this.input;

                SpannableString out = new SpannableString(name);

                final int length = out.length();

                // This is set before setText, so the afterTextChanged that setText fires sees
                // equal lengths and keeps the name.
                contactStringLength = length;

                Annotation annotation = new Annotation(PHONE_NUMBER_KEY, phoneNumber);

                out.setSpan(annotation, 0, length, 0);

                input.setText(out);
                // The whole name is selected, so typing replaces it, which changes the length and
                // clears the field.
                input.setSelection(0, length);

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the contacts picker, and its result comes back through the activity's
        // onActivityResult.
        final Intent intent = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
        activity.startActivityForResult(intent, PICK_CONTACT_REQ_CODE);
    }

    public void onRestoreInstanceState(Bundle restoreInstanceState){
        // Missing keys fall back to -1 and false, which is typing mode.
        this.contactStringLength = restoreInstanceState.getInt(RESTORE_INSTANCE_CONTACT_STRING_LENGTH_KEY, -1);
        this.editing = restoreInstanceState.getBoolean(RESTORE_INSTANCE_EDITING_KEY, false);
    }

    public void onSaveInstanceState(Bundle saveBundle){
        saveBundle.putInt(RESTORE_INSTANCE_CONTACT_STRING_LENGTH_KEY, contactStringLength);
        saveBundle.putBoolean(RESTORE_INSTANCE_EDITING_KEY, editing);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same rule as beforeTextChanged: the formatter is skipped while a contact name is shown.
        if(contactStringLength != -1){

        }else{
            watcher.onTextChanged(s, start, before, count);
        }
    }
}
