/*
 * Shows a fixed terms-of-service text. onCreate inflates the layout, concatenates the paragraphs
 * in one StringBuilder and sets the result on a TextView. Like the other screens, it reports
 * create, start, stop and destroy to the application instance and turns off the search key.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;

public class TermsOfServiceActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {

        // Registration with the application happens before super.onCreate, and the matching
        // unregistration in onDestroy happens before super.onDestroy.
        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.terms_of_service);

        // Paragraphs are separated by embedded blank lines. The text is hard-coded rather than
        // read from resources, so wording changes are made in this method.
        StringBuilder terms = new StringBuilder();
        terms.append("November 2010\n\nTerms of Service\n\n"
            + "By using Example Studio Inc.'s products and services (\"Services\"), you:\n\n");
        terms
                .append("1) Agree to use the Services as set forth in these agreements. Do not use while driving.\n\n");
        terms
                .append("2) Acknowledge and agree that third parties may offer Services, and that you may be subject to third party terms and that third parties may enforce terms against you. Example Studio Inc. is not responsible for third party changes to the Services.\n\n");
        terms
                .append("3) Consent to the collection, use, sharing, and onward transfer of your data, including but not limited to location data. The location information may reveal your actual location, such as GPS data, or it may not, such as when you submit a partial address to look at a map of the area.\n\n");

        terms.append("a) Information sharing and onward transfer\n\n");
        terms
                .append("- All requests must be sent through your mobile carrier's network and your carrier may have access to it. For information regarding your carrier's treatment of your information, please consult your carrier's privacy policies.\n"
                        + "Location data may be from mixed sources and may not be accurate. Use at your own risk.\n\n");
        terms
                .append("4) Acknowledge that certain Services require phone service, data access, or text messaging capability. Except as otherwise noted, Example Studio Inc. does not charge for the Services, but carrier "
                        + "rates for phone, data and text messaging may apply.\n" + "\n");
        terms.append("The Services may contain third party content.");

        // The view with id text must exist in the terms_of_service layout inflated above;
        // otherwise findViewById returns null and setText throws.
        TextView text = (TextView)findViewById(R.id.text);
        text.setText(terms.toString());
    }

    protected void onDestroy() {

        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();
    }

    public boolean onSearchRequested() {

        // Returning false suppresses the search UI.
        return false;
    }

    protected void onStart() {
        super.onStart();

        // Start and stop are reported only after the base callbacks have run.
        MobileTrysterApplication.getAppInstance().onContextStart(this);
    }

    protected void onStop() {
        super.onStop();

        MobileTrysterApplication.getAppInstance().onContextStop(this);
    }
}
