/*
 * Builds a screen of quick-tip lines at run time. onCreate inflates the layout, prepares column
 * layout parameters for portrait and landscape, then appends one row per tip through putCol1Line.
 * Each row is a horizontal LinearLayout holding a dash marker and the tip text, with column widths
 * taken from weights indexed by the current orientation. The layout parameters must exist before
 * the first putCol1Line call, which is why they are set up first.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;

public class QuickTipsActivity extends Activity {

    /**
     * Container that putCol1Line appends rows to; it is set in onCreate.
     */
    LinearLayout contentLayout;
    LayoutParams[] col0LayoutParams;
    LayoutParams[] col1LayoutParams;

    protected void onCreate(Bundle savedInstanceState) {

        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.quick_tips);

        contentLayout = (LinearLayout)findViewById(R.id.content_layout);

        // Index 0 is for portrait and 1 for landscape. Each pair of weights sums to 1 (0.05 +
        // 0.95, 0.04 + 0.96) with zero width, so the row is split by weight alone and the dash
        // column gets a slightly smaller share in landscape.
        col0LayoutParams = new LayoutParams[2];
        col0LayoutParams[0] = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.05f);
        col0LayoutParams[1] = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.04f);

        col1LayoutParams = new LayoutParams[2];
        col1LayoutParams[0] = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.95f);
        col1LayoutParams[1] = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.96f);

        putCol1Line("Single-tap any Marker to open Popup Dialog (including My Location)");
        putCol1Line("Single-tap any Popup Dialog for Dropdown Options");
        putCol1Line("Long-press any non-Markered position to create User Location");
        putCol1Line("Double-tap any non-Markered position for Map Options");
        putCol1Line("Use the Layer Panel (upper-right Marker tab) for quick switching between Markers");
        putCol1Line("By default, search-radius is around My Location. Select the Search By Option to search around a specific Location");
        putCol1Line("Bring up the Menu from the More Info Screen of any MobiTryst for more options");
        putCol1Line("Park My Location to save battery, especially when stationary");
        putCol1Line("Quit Application when done to save battery");
    }

    protected void onDestroy() {

        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();
    }

    public boolean onSearchRequested() {

        return false;
    }

    protected void onStart() {
        super.onStart();

        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    protected void onStop() {
        super.onStop();

        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }

    protected void putCol1Line(String text) {

        LinearLayout lineLayout = new LinearLayout(this);
        // The bottom padding of 10 separates consecutive tips.
        lineLayout.setPadding(0, 0, 0, 10);
        // Orientation is read when each row is built, and the same LayoutParams instances are
        // reused for every row.
        int orientIndex = ActivityUtils.isLandscapeOrient(this) ? 1 : 0;

        TextView tv0 = new TextView(this);
        tv0.setText("-");
        tv0.setTextAppearance(this, R.style.TextAppearance_Large);
        tv0.setGravity(Gravity.RIGHT);
        // Right gravity and right padding keep the dash next to the tip text.
        tv0.setPadding(0, 0, 7, 0);
        lineLayout.addView(tv0, col0LayoutParams[orientIndex]);

        TextView tv1 = new TextView(this);
        tv1.setText(text);
        tv1.setTextAppearance(this, R.style.TextAppearance_Medium);
        lineLayout.addView(tv1, col1LayoutParams[orientIndex]);

        contentLayout.addView(lineLayout);
    }
}
