/*
 * Keeps an Editable at most maxCharacters long by cutting off the extra characters at its end
 * after each change.
 */
package com.fenvetor.android.text;

import android.text.Editable;
import android.text.TextWatcher;

public class MaxCharTextWatcher implements TextWatcher {
	int maxCharacters;
	
	public MaxCharTextWatcher(int maxCharacters){
		this.maxCharacters = maxCharacters;
	}

	@Override
	public void afterTextChanged(Editable s) {
		final int maxCharacters = this.maxCharacters;
		final int length = s.length();
		
		if(length > maxCharacters){
			// Example: with a maximum of 5, pasting "abcdefg" gives delete(5, 7), which leaves
			// "abcde". The callback that this delete fires sees a length of 5 and does nothing.
			s.delete(maxCharacters, length);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	public int getMaxCharacters(){
		return this.maxCharacters;
	}

}
