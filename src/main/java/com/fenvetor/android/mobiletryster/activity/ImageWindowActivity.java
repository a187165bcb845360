/*
 * Full-screen viewer for one titled image. launch packs the title and a drawable resource id into
 * an Intent through MobileTrysterIntentExtras, and onCreate reads both back to fill the
 * image_window layout. HowToActivity calls launch from gallery taps and from picN links. Lifecycle
 * callbacks report to the application object the same way HowToActivity does.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.R;

public class ImageWindowActivity extends Activity {
    
  /**
   * Package-private static entry point. Starting from the caller activity keeps the viewer in the
   * same task, so Back returns to the help page.
   */
  static void launch(Activity activity, String windowTitle, int windowImageResId) {
    Intent launcherIntent = new Intent(activity, ImageWindowActivity.class);
    MobileTrysterIntentExtras.setImageWindowTitle(windowTitle, launcherIntent);
    MobileTrysterIntentExtras.setImageWindowImageResId(windowImageResId, launcherIntent);
    activity.startActivity(launcherIntent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    MobileTrysterApplication.getAppInstance().onActivityCreate(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.image_window);
    // The views are filled once from the launching Intent; nothing is read from
    // savedInstanceState.
    Intent intent = getIntent();
    String windowTitle = MobileTrysterIntentExtras.getImageWindowTitle(intent);
    ((TextView)findViewById(R.id.window_title)).setText(windowTitle);
    ((ImageView)findViewById(R.id.window_image)).setImageResource(MobileTrysterIntentExtras.getImageWindowImageResId(-1, intent));
  }
  
  @Override
  protected void onDestroy() {
    MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
    super.onDestroy();
  }
  
  @Override
  public boolean onSearchRequested() {
    return false;
  }
  
  @Override
  protected void onStart() {
    super.onStart();
    MobileTrysterApplication.getAppInstance().onContextStart(this);
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    MobileTrysterApplication.getAppInstance().onContextStop(this);
  }
}
