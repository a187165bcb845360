/*
 * Help page for the Zoom-To-Fit Layer option: onInitialized adds an explanatory line, a heading
 * and two alternative step sequences separated by a plain line, then registers three screenshots.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.os.Bundle;

import com.fenvetor.android.mobiletryster.R;

public class HowToZoomToFitLayerActivity extends HowToActivity {

  // HowToActivity
  
  @Override
  protected void onInitialized(Bundle icicle) {
    putLine("MobiTrysts, Search Results, and User Locations are Layers distinct from one another. Refer to " +
    		"Glossary for Layer. The Zoom-To-Fit Map Option sets the zoom to fit all Markers for the currently " +
    		"focused Layer.");
    putHeading("How to Zoom-To-Fit Layer:");
    putInstruction("1", "From the Launchpad Map, bring up the Menu");
    putInstruction("2", "Select the Map Options Menu Item {0}");
    putInstruction("3", "Select the Zoom-To-Fit Layer Option from the Dropdown {1}");
    // A plain line splits the alternatives. Numbering restarts at 1 because putInstruction shows
    // whatever label it is given.
    putLine("- or - ");
    putInstruction("1", "From the Launchpad Map, double-tap on any non-Markered position {2}");
    // Reuses token {1}, so both sequences link to the same screenshot. Only indices 0 to 2 occur,
    // matching the three drawables.
    putInstruction("2", "Select the Zoom-To-Fit Layer Option from the Dropdown {1}");
    setScreenshots(new int[]{R.drawable.zoom_fit_layer_1, R.drawable.zoom_fit_layer_2, 
        R.drawable.zoom_fit_layer_3});
  }
  
  
}
