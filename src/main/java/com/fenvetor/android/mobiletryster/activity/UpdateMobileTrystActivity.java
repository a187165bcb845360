/*
 * Edit form for an existing tryst. launch puts the tryst into intent extras, and onInitialized
 * receives a tryst and shows its tag. On submit, processForm keeps the original tag, and
 * onSubmitForm writes the form result back under the loaded tryst's id and then reopens the map on
 * the saved record.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.data.MobileTryst;
import com.fenvetor.android.mobiletryster.db.MobileTrysterSQLiteDbService;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

public class UpdateMobileTrystActivity extends MobileTrystFormActivity {

    static void launch(Activity activity, MobileTryst mobileTryst) {
        Intent launcherIntent = new Intent(activity, UpdateMobileTrystActivity.class);
        MobileTrysterIntentExtras.setMobileTryst(mobileTryst, launcherIntent);
        activity.startActivity(launcherIntent);
    }

    /**
     * Adapts launch to the Action interface so a dropdown option can open this form for its focal
     * item's datum.
     */
    static class LauncherAction implements Action<FocusableItem<MobileTryst>, MobileTryst> {

        public void execute(FocusableItem<MobileTryst> focalItem, Activity activity,
                Object... context) {

            launch(activity, focalItem.getDatum());
        }
    }

    protected void onDestroy() {

        MobileTrysterApplication.getAppInstance().onActivityDestroy(this);

        super.onDestroy();
    }

    protected void onInitialized(MobileTryst mobileTryst) {

        MobileTrysterApplication.getAppInstance().onActivityCreate(this);

        super.onInitialized(mobileTryst);

        // The layout is set only after super.onInitialized, so whatever the base does there runs
        // before this screen's views exist.
        setContentView(R.layout.update_mobile_tryst);

        TextView tagView = (TextView)findViewById(R.id.tag);
        tagView.setText(mobileTryst.getTag());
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

    protected void onSubmitForm(MobileTryst mobileTryst) {
        // The submitted tryst is a new value built from the form. It takes the id of the tryst
        // being edited, held in the inherited field, so the database update refers to that record.
        mobileTryst.setId(this.mobileTryst.getId());

        // The record is reread and shown only on success; a false result leaves the user on the
        // form with no message.
        if (MobileTrysterSQLiteDbService.updateMobileTryst(mobileTryst, this)) {
            MobileTryst savedMobileTryst = MobileTrysterSQLiteDbService.getMobileTryst(
                mobileTryst.getId(), this);
            LaunchpadMapActivity.launchtop(this, savedMobileTryst);

            Toast.makeText(this, R.string.update_mobile_tryst_message, Toast.LENGTH_LONG).show();
        }
    }

    protected MobileTryst.Builder processForm(MobileTryst mobileTryst) {

        MobileTryst.Builder mobileTrystBuilder = super.processForm(mobileTryst);

        // The tag comes from the tryst passed in, replacing whatever the base form set on the
        // builder.
        mobileTrystBuilder.setTag(mobileTryst.getTag());

        return mobileTrystBuilder;
    }
}
