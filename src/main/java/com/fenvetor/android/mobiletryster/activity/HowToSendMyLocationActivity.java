/*
 * Help page for sending the user's own location: onInitialized adds a heading and seven numbered
 * steps, then registers six screenshots. Steps 1 to 6 each carry one token, {0} to {5}, so the
 * array order must match the step order. Step 7 has no picture.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;

import com.fenvetor.android.mobiletryster.R;

public class HowToSendMyLocationActivity extends HowToActivity {

  // HowToActivity
  
  @Override
  protected void onInitialized(Bundle icicle) {
    putHeading("How to Send My Location:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu {0}");
    putInstruction("2", "Select the My Location Menu Item (Press OK if the GPS Provider Disabled Dialog appears) {1}");
    putInstruction("3", "Tap on the My Location Marker {2}");
    putInstruction("4", "Tap on the My Location Popup Window {3}");
    putInstruction("5", "Select the Send to Friend Option from the Dropdown {4}");
    putInstruction("6", "From the Compose Message Screen, select the people you want to send Your Location to {5}");
    putInstruction("7", "Send the message");
    setScreenshots(new int[]{R.drawable.send_my_location_1, R.drawable.send_my_location_2, 
        R.drawable.send_my_location_3, R.drawable.send_my_location_4, R.drawable.send_my_location_5, 
        R.drawable.send_my_location_6});
  }
  
}
