/*
 * Help page for parking My Location: onInitialized adds a heading and five numbered steps, each
 * linking one screenshot from {0} to {4}. A full-width note follows, and five drawables are
 * registered in token order.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.R;

public class HowToParkMyLocationActivity extends HowToActivity {

  // HowToActivity
  
  @Override
  protected void onInitialized(Bundle icicle) {
    putHeading("How to Park My Location:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu {0}");
    putInstruction("2", "Select the My Location Menu Item (Press OK if the GPS Provider Disabled Dialog appears) {1}");
    putInstruction("3", "Tap on the My Location Marker {2}");
    putInstruction("4", "Tap on the My Location Popup Window {3}");
    putInstruction("5", "Select the Park My Location Option from the Dropdown {4}");
    // Html.fromHtml turns the <b> part into bold spans. The plain TextView shows them as given,
    // without token processing.
    TextView noteText = new TextView(this);
    noteText.setText(Html.fromHtml("Note: This disables Real-time Updates for the My Location Feature of Your session, or until you re-enable Real-time Updates. " +
       "<b>By Parking My Location, You will save Battery.</b>"));
    // putLine adds medium text and full width, so the note follows the last step without a number.
    putLine(noteText);
    setScreenshots(new int[]{R.drawable.park_my_location_1, R.drawable.park_my_location_2, 
        R.drawable.park_my_location_3, R.drawable.park_my_location_4, R.drawable.park_my_location_5});
  }
  
}
