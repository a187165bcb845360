/*
 * Help page for emailing a MobiTryst: onInitialized adds a heading and eight numbered steps, then
 * registers five screenshots. Tokens {0} to {4} appear in steps 2, 3, 4, 5 and 7, each opening the
 * drawable at the same index. Steps 1, 6 and 8 have no picture.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;

import com.fenvetor.android.mobiletryster.R;

public class HowToEmailMobileTrystActivity extends HowToActivity {

  // HowToActivity
  
  @Override
  protected void onInitialized(Bundle icicle) {
    putHeading("How to Email a MobiTryst:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu");
    putInstruction("2", "Select the My MobiTrysts Menu Item {0}");
    putInstruction("3", "Tap on any MobiTryst Marker {1}");
    putInstruction("4", "Tap on the MobiTryst Popup Window {2}");
    putInstruction("5", "Select the More Info Option from the Dropdown {3}");
    putInstruction("6", "From the MobiTryst Info Screen, bring up the Menu");
    putInstruction("7", "Select the Share Menu Item {4}");
    putInstruction("8", "Select the Mail Option (or equivalent) from the Select Activity Dropdown");
    setScreenshots(new int[]{R.drawable.email_mobiletryst_1, R.drawable.email_mobiletryst_2, 
        R.drawable.email_mobiletryst_3, R.drawable.email_mobiletryst_4, R.drawable.email_mobiletryst_5});
  }
  
}
