/*
 * Help page for sending a searched location: onInitialized adds a heading and nine numbered steps,
 * then registers six screenshots. Steps 2, 3, 5, 6, 7 and 8 carry tokens {0} to {5}, so drawable n
 * is what link pic(n+1) and gallery item n open. Steps 1, 4 and 9 have none.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;

import com.fenvetor.android.mobiletryster.R;

public class HowToSendLocationActivity extends HowToActivity {

  // HowToActivity
  
  @Override
  protected void onInitialized(Bundle icicle) {
    putHeading("How to Send Location:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu");
    putInstruction("2", "Select the Search Menu Item {0}");
    putInstruction("3", "Enter an Address or keyword to find a Location (i.e. Pizza) {1}");
    putInstruction("4", "Press the Search Button");
    putInstruction("5", "Tap on any Location Marker {2}");
    putInstruction("6", "Tap on the Location Popup Window {3}");
    putInstruction("7", "Select the Send to Friend Option from the Dropdown {4}");
    putInstruction("8", "From the Compose Message Screen, select the people you want to send Your Location to {5}");
    putInstruction("9", "Send the message");
    setScreenshots(new int[]{R.drawable.send_location_1, R.drawable.send_location_2, 
        R.drawable.send_location_3, R.drawable.send_location_4, R.drawable.send_location_5, 
        R.drawable.send_location_6});
  }  
  
}
