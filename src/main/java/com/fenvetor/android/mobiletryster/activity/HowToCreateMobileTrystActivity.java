/*
 * Help page for creating a MobiTryst: onInitialized adds an intro line, a heading, thirteen
 * numbered steps and a note, then registers nine screenshots that tokens {0} to {8} point to in
 * order. Steps 1, 4, 10 and 13 carry no token.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;

public class HowToCreateMobileTrystActivity extends HowToActivity {

  @Override
  protected void onInitialized(Bundle icicle) {
      // Added before the heading through putLine, so it spans the full width and has no step
      // number.
      putLine("A MobiTryst allows you to save Meeting and/or Event information to Your Map.");
      putHeading("How to Create a MobiTryst:");
      putInstruction("1", "From the Launchpad Map, bring up the Menu");
      putInstruction("2", "Select the Search Menu Item {0}");
      putInstruction("3", "Enter an Address or keyword to find a Location (i.e. Pizza) {1}");
      putInstruction("4", "Press the Search Button");
      putInstruction("5", "Tap on any Location Marker {2}");
      putInstruction("6", "Tap on the Location Popup Window {3}");
      putInstruction("7", "Select the Create MobiTryst Option from the Dropdown {4}");
      putInstruction("8", "On the Create MobiTryst Form, enter a Tag or Name for the MobiTryst (defaults to Location Name) {5}");
      // A plain TextView, so its text is not scanned for tokens. Bold italic is set after the text
      // appearance so the appearance does not replace it.
      TextView noteText = new TextView(this);
      noteText.setText("Note: Fields followed by an asterisk are required");
      noteText.setTextAppearance(this, R.style.TextAppearance_Medium);
      noteText.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
      // putCol1Line leaves the number cell empty, which indents the note to line up with step text
      // between steps 8 and 9.
      putCol1Line(noteText);
      putInstruction("9", "Press the Start Button to select a Start Time (defaults to current time) {6}");
      putInstruction("10", "Press the End Button to select an End Time");
      putInstruction("11", "Enter the Location's Name, Address, and Phone Number (defaults to chosen Location) {7}");
      putInstruction("12", "Enter additional details in the Blurb Textarea {8}");
      putInstruction("13", "Press the Submit Button");
      // Nine entries, one for each token from {0} to {8}.
      setScreenshots(new int[]{R.drawable.create_mobiletryst_1, R.drawable.create_mobiletryst_2, 
          R.drawable.create_mobiletryst_3, R.drawable.create_mobiletryst_4, R.drawable.create_mobiletryst_5, 
          R.drawable.create_mobiletryst_6, R.drawable.create_mobiletryst_7, R.drawable.create_mobiletryst_8, 
          R.drawable.create_mobiletryst_9});
    }
  
}
