/*
 * Shows a "current/max" character count in a TextView, and truncates the watched EditText through
 * the superclass.
 */
package com.fenvetor.android.text;

import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewCounter extends MaxCharTextWatcher {

	static final String DELIMITER = "/";
	
	final TextView counter;
	
	public TextViewCounter(EditText target, TextView counter, int maxCharacters) {
		super(maxCharacters);
		
		// Registers itself in the constructor. The counter starts at "0/max" whatever text the
		// target already holds.
		target.addTextChangedListener(this);
		counter.setText("0" + DELIMITER + maxCharacters);
		
		this.counter = counter;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Truncation runs first, so the count never goes above the maximum: text of 12 with a
		// maximum of 10 shows "10/10".
		super.afterTextChanged(s);
		
		this.counter.setText(s.length()+DELIMITER+getMaxCharacters());
	}
	
}
