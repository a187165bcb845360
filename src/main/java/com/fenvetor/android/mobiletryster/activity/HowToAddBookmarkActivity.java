/*
 * Help page for adding a bookmark: onInitialized supplies a heading and nine numbered steps, then
 * registers six screenshots. Tokens {0} to {5} in steps 2, 3, 5, 6, 7 and 8 link to the drawables
 * at those positions, so the array order must follow the token numbers. Steps 1, 4 and 9 have no
 * picture.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;

import com.fenvetor.android.mobiletryster.R;

public class HowToAddBookmarkActivity extends HowToActivity {

  // HowToActivity

  @Override
  protected void onInitialized(Bundle icicle) {
    putHeading("How to Add a Bookmark:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu");
    putInstruction("2", "Select the Search Menu Item {0}");
    putInstruction("3", "Enter an Address or keyword to find a Location (i.e. Pizza) {1}");
    putInstruction("4", "Press the Search Button");
    putInstruction("5", "Tap on any Location Marker {2}");
    putInstruction("6", "Tap on the Location Popup Window {3}");
    putInstruction("7", "Select the Add Bookmark Option from the Dropdown {4}");
    putInstruction("8", "Enter a Tag or Name for the Bookmark (defaults to Location Name; maximum of 20 characters) {5}");
    putInstruction("9", "Press the OK Button");
    setScreenshots(new int[]{R.drawable.add_bookmark_1, R.drawable.add_bookmark_2, 
        R.drawable.add_bookmark_3, R.drawable.add_bookmark_4, R.drawable.add_bookmark_5, 
        R.drawable.add_bookmark_6});
  }
  
}
