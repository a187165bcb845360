/*
 * Base screen for step-by-step help pages. onCreate inflates the how_to layout, builds shared
 * column layout params, then calls the subclass's onInitialized, which appends headings, plain
 * lines and numbered steps to instructionBody and may register screenshot drawable ids through
 * setScreenshots. After that hook returns, onCreate either hides the screenshot area or binds a
 * Gallery of thumbnails to the array. Step text may contain {n} tokens, which
 * InternalParameterizedTextView rewrites as clickable picN links. Each link's span opens
 * ImageWindowActivity on screenshots[n], the same target as tapping thumbnail n. Helper objects
 * register in lists on the activity, and onDestroy clears their back-references.
 */
package com.fenvetor.android.mobiletryster.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterApplication;
import com.fenvetor.android.mobiletryster.R;

import java.util.ArrayList;

public abstract class HowToActivity extends Activity {
  
  /**
   * Every put* method appends here, so they are usable only once onCreate has assigned it, that is
   * from onInitialized onward.
   */
  LinearLayout instructionBody;
  
  /**
   * Drawable ids indexed by screenshot position: token {n}, gallery item n and the title pic(n+1)
   * all refer to screenshots[n]. Null or empty means the gallery is hidden.
   */
  int[] screenshots;
    
  /**
   * Each InternalParameterizedTextView adds itself here in its constructor so onDestroy can clear
   * its activity reference.
   */
  ArrayList<InternalParameterizedTextView> parameterizedTextViews = new ArrayList<InternalParameterizedTextView>();
  
  /**
   * Spans from every setText call accumulate here for the same cleanup in onDestroy.
   */
  ArrayList<InternalScreenshotClickableSpan> screenshotClickableSpans = new ArrayList<InternalScreenshotClickableSpan>();
  
  /**
   * Params for the narrow step-number column, chosen per row by orientation. Widths are 0, so the
   * weights alone split the row.
   */
  LinearLayout.LayoutParams[] col0LayoutParams;
  
  /**
   * Text-column params. Per orientation the two weights sum to 1 (0.1+0.9 and 0.07+0.93), so the
   * number column gets 10% of a portrait row and 7% of a landscape one.
   */
  LinearLayout.LayoutParams[] col1LayoutParams;
  
  /**
   * Full-width params for headings and plain lines that span both columns.
   */
  LinearLayout.LayoutParams col01LayoutParams;
  
  /**
   * Kept so onDestroy can clear the adapter's activity reference; stays null when there are no
   * screenshots.
   */
  InternalGalleryAdapter galleryAdapter;
  
  /**
   * Final, so subclasses add content only through onInitialized. The column params are built
   * before that hook because putInstruction and putCol1Line read them.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    MobileTrysterApplication.getAppInstance().onActivityCreate(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.how_to);
    instructionBody = (LinearLayout) findViewById(R.id.instruction_layout);
    
    // Index 0: portrait, index 1: landscape
    col0LayoutParams = new LinearLayout.LayoutParams[2];
    col0LayoutParams[0] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f);
    col0LayoutParams[1] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.07f);
    col1LayoutParams = new LinearLayout.LayoutParams[2];
    col1LayoutParams[0] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
    col1LayoutParams[1] = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.93f);
    col01LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
    // The subclass must call setScreenshots inside this hook, because the gallery decision below
    // reads the field straight after it returns.
    onInitialized(savedInstanceState);
    
    // Copied into a final local so the anonymous click listener can index it.
    final int[] screenshots = this.screenshots;
    LinearLayout screenshotLayout = (LinearLayout)findViewById(R.id.screenshot_layout);
    // With GONE the whole screenshot area takes no space, instead of leaving an empty block.
    if (screenshots == null || screenshots.length <= 0) {
      screenshotLayout.setVisibility(View.GONE);
    }
    else {
      final Gallery screenshotGallery = (Gallery)screenshotLayout.findViewById(R.id.screenshot_gallery);
      InternalGalleryAdapter galleryAdapter = new InternalGalleryAdapter(this);
      screenshotGallery.setAdapter(galleryAdapter);
      screenshotGallery.setSpacing(1);
      screenshotGallery.setOnItemClickListener(new Gallery.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View v,
                                int position, long id) {
          // Title and image match what the adapter shows for this position. For example, position
          // 2 opens screenshots[2] titled pic3, the same as a {2} link.
          ImageWindowActivity.launch(HowToActivity.this, "pic" + (position + 1), screenshots[position]);
        }
        
      });
      this.galleryAdapter = galleryAdapter;
    }
    
  }
  
  @Override
  protected void onDestroy() {
    MobileTrysterApplication.getAppInstance().onActivityDestroy(this);
    super.onDestroy();
    // Each list is walked from the end so remove(i) never shifts remaining elements. Each
    // destroy() nulls that helper's activity field, and the list is then dropped.
    if (screenshotClickableSpans != null) {
      for (int i = screenshotClickableSpans.size() - 1; i > -1; i--) {
        screenshotClickableSpans.get(i).destroy();
        screenshotClickableSpans.remove(i);
      }
      screenshotClickableSpans = null;
    }
    if (parameterizedTextViews != null) {
      for (int i = parameterizedTextViews.size() - 1; i > -1; i--) {
        parameterizedTextViews.get(i).destroy();
        parameterizedTextViews.remove(i);
      }
      parameterizedTextViews = null;
    }
    if (galleryAdapter != null) {
      galleryAdapter.destroy();
      galleryAdapter = null;
    }
  }
  
  /**
   * Returning false without calling super means no search UI is launched from this screen.
   */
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
      
  /**
   * Adds a row with an empty first cell so the given view lines up with step text. The view is
   * added as-is, with no text appearance applied.
   */
  protected void putCol1Line(TextView line) {    
    LinearLayout instructionLine = new LinearLayout(this);
    instructionLine.setPadding(0, 0, 0, 7);
    // Landscape weights (index 1) or portrait weights (index 0) are picked from the orientation at
    // the moment the row is added.
    int orientationRuleIdx = (ActivityUtils.isLandscapeOrient(this)) ? 1 : 0;
    View instructionCol0 = new View(this);
    instructionCol0.setPadding(0, 0, 7, 0);
    instructionLine.addView(instructionCol0, col0LayoutParams[orientationRuleIdx]);
    instructionLine.addView(line, col1LayoutParams[orientationRuleIdx]);
    instructionBody.addView(instructionLine);
  }
  
  protected abstract void onInitialized(Bundle icicle);
  
  /**
   * Wraps the string in a new TextView and styles it through putHeading(TextView).
   */
  protected void putHeading(String headingString) {
    TextView heading = new TextView(this);
    heading.setText(headingString);
    putHeading(heading);
  }

  /**
   * The text appearance is applied first and the bold typeface after it, so the appearance does
   * not replace the bold. The heading spans the full width.
   */
  protected void putHeading(TextView heading) {
    heading.setTextAppearance(this, R.style.TextAppearance_Medium);
    heading.setTypeface(Typeface.DEFAULT_BOLD);
    instructionBody.addView(heading, col01LayoutParams);
  }
  
  /**
   * Builds a two-cell row: a right-aligned "N)" label in the number column and a token-aware text
   * view in the text column. The row has 7px of bottom padding.
   */
  protected void putInstruction(String lineNum, String lineString) {
    LinearLayout instructionLine = new LinearLayout(this);
    instructionLine.setPadding(0, 0, 0, 7);
    int orientationRuleIdx = (ActivityUtils.isLandscapeOrient(this)) ? 1 : 0;
        
    TextView line0 = new TextView(this);
    line0.setText(lineNum + ")");
    line0.setGravity(Gravity.RIGHT);
    line0.setTextAppearance(this, R.style.TextAppearance_Medium);
    line0.setPadding(0, 0, 7, 0);
    instructionLine.addView(line0, col0LayoutParams[orientationRuleIdx]);
    
    // Constructing it registers the view in parameterizedTextViews. The setText call below
    // resolves to the String overload, so {n} tokens in lineString become links.
    InternalParameterizedTextView line1 = new InternalParameterizedTextView(this);
    line1.setText(lineString);
    line1.setTextAppearance(this, R.style.TextAppearance_Medium);
    instructionLine.addView(line1, col1LayoutParams[orientationRuleIdx]);

    instructionBody.addView(instructionLine);
  }
  
  /**
   * Uses a plain TextView, so a {n} in a putLine string is shown literally.
   */
  protected void putLine(String lineString) {
    TextView line = new TextView(this);
    line.setText(lineString);
    putLine(line);
  }
  
  /**
   * Also accepts a prebuilt TextView, such as one holding Html spans, and gives it medium text,
   * bottom padding and full width.
   */
  protected void putLine(TextView line) {
    line.setTextAppearance(this, R.style.TextAppearance_Medium);
    line.setPadding(0, 0, 0, 7);
    instructionBody.addView(line, col01LayoutParams);
  }
  
  /**
   * Takes effect only when called during onInitialized, since the gallery is built once right
   * after that hook. Spans read the field at click time, so call order among put* methods does not
   * matter.
   */
  protected void setScreenshots(int[] screenshots) {
    this.screenshots = screenshots;
  }
  
  /**
   * Gallery adapter over activity.screenshots. Count and views read the activity field on every
   * call, so they depend on destroy() not having run.
   */
  static class InternalGalleryAdapter extends BaseAdapter implements Destroyable {
    
    HowToActivity activity;
    
    /**
     * Background resource read once from the Gallery1 styleable and applied to each thumbnail.
     */
    int mGalleryItemBackground;
    
    InternalGalleryAdapter(HowToActivity activity) {
      this.activity = activity;
      // Index 0 with default 0 yields 0 if the attribute is unset. The TypedArray must be recycled
      // once read.
      TypedArray styledAttributes = activity.obtainStyledAttributes(R.styleable.Gallery1);
      mGalleryItemBackground = styledAttributes.getResourceId(0, 0);
      styledAttributes.recycle();
    }
    
    public void destroy() {
      activity = null;
    }
    
    /**
     * onCreate attaches this adapter only when the array is non-empty.
     */
    public int getCount() {
      return activity.screenshots.length;
    }

    /**
     * Items are identified only by position; the click listener maps position to a drawable
     * itself.
     */
    public Object getItem(int position) {
      return position;
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * Each call builds a fresh vertical layout: a small 1-based picN label above a 150x100
     * thumbnail stretched by FIT_XY.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      HowToActivity activity = this.activity;
      LinearLayout screenshotLayout = new LinearLayout(activity);
      screenshotLayout.setOrientation(LinearLayout.VERTICAL);
      TextView screenshotNumber = new TextView(activity);
      screenshotNumber.setText("pic" + (position + 1));
      screenshotNumber.setTextAppearance(activity, R.style.TextAppearance_Small);
      screenshotLayout.addView(screenshotNumber);
      ImageView screenshotImage = new ImageView(activity);
      screenshotImage.setImageResource(activity.screenshots[position]);
      screenshotImage.setLayoutParams(new Gallery.LayoutParams(150, 100));
      screenshotImage.setScaleType(ImageView.ScaleType.FIT_XY);
      screenshotImage.setBackgroundResource(mGalleryItemBackground);
      screenshotLayout.addView(screenshotImage);
      return screenshotLayout;
    }
        
  }
  
  /**
   * TextView whose String setText turns {n} tokens into links; it registers with the activity for
   * cleanup.
   */
  static class InternalParameterizedTextView extends TextView implements Destroyable {
    
    HowToActivity activity;
    
    InternalParameterizedTextView(HowToActivity activity) {
      super(activity);
      this.activity = activity;
      activity.parameterizedTextViews.add(this);
    }
    
    public void destroy() {
      this.activity = null;
    }
    
    // Replaces each "{n}" token with a clickable "pic(n+1)" link to screenshot n
    public void setText(String textString) {
      HowToActivity activity = this.activity;
      // This is an overload, not an override, so only calls with a String-typed argument reach it.
      // Text with no '{' falls through to the plain TextView path.
      int replacementTokenIdx = textString.indexOf('{');
      if (replacementTokenIdx != -1) {
        StringBuilder workingString = new StringBuilder();
        int strIdx = 0;
        ArrayList<InternalScreenshotClickableSpan> screenshotClickableSpans = new ArrayList<InternalScreenshotClickableSpan>();
        do {
          // Example: "Select the Search Menu Item {0}" has '{' at 28. Characters 0-27 are copied,
          // n=0 gives "pic1" with span 28..32, and strIdx becomes 31, the string's length, so no
          // tail is appended.
          workingString.append(textString.substring(strIdx, replacementTokenIdx));
          // The characters between '{' and the next '}' must parse as an int. n is 0-based and
          // must be below screenshots.length, because clicks index that array directly.
          String screenshotPosString = textString.substring(replacementTokenIdx + 1, textString.indexOf('}', replacementTokenIdx));
          int screenshotPos = Integer.parseInt(screenshotPosString);
          String screenshotLink = "pic" + (screenshotPos + 1);
          // Span offsets are measured in the output buffer, not the input, since each token is
          // replaced by text of a different length.
          int workingStringLength = workingString.length();
          screenshotClickableSpans.add(new InternalScreenshotClickableSpan(screenshotPos, workingStringLength, workingStringLength + screenshotLink.length(), activity));
          workingString.append(screenshotLink);
          // Skips '{', the digits and '}', which is the digit count plus 2 characters.
          strIdx = replacementTokenIdx + screenshotPosString.length() + 2;
          replacementTokenIdx = textString.indexOf('{', strIdx);
        }
        while (replacementTokenIdx != -1);
        if (strIdx < textString.length()) {
          workingString.append(textString.substring(strIdx));
        }
        // LinkMovementMethod is what lets the ClickableSpans respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type lets getText() be cast to Spannable so spans can be attached
        // after the text is set.
        setText(workingString, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable)getText();
        for (int i = 0, n = screenshotClickableSpans.size(); i < n; i++) {
          InternalScreenshotClickableSpan screenshotClickableSpan = screenshotClickableSpans.get(i);
          // EXCLUSIVE_EXCLUSIVE keeps a span from growing over text inserted at its edges.
          spannable.setSpan(screenshotClickableSpan, screenshotClickableSpan.start, screenshotClickableSpan.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
      else {
        super.setText(textString); 
      }
    }
  }
  
  /**
   * Clickable range over one picN link. It stores its own offsets so setText can attach it after
   * building the text.
   */
  static class InternalScreenshotClickableSpan extends ClickableSpan implements Destroyable {
    
    HowToActivity activity;
    
    int start;
    
    int end;
    
    int screenshotPos;
    
    InternalScreenshotClickableSpan(int screenshotPos, int start, int end, HowToActivity activity) {
      this.screenshotPos = screenshotPos; 
      this.start = start;
      this.end = end;
      this.activity = activity;
      activity.screenshotClickableSpans.add(this);
    }
    
    public void destroy() {
      this.activity = null;
    }
    
    @Override
    public void onClick(View widget) {
      HowToActivity activity = this.activity;
      int screenshotPos = this.screenshotPos;
      // Reads screenshots at click time, which works even though subclasses call setScreenshots
      // after adding their steps.
      ImageWindowActivity.launch(activity, "pic" + (screenshotPos + 1), activity.screenshots[screenshotPos]);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Sets a fixed ARGB link colour before super, which applies linkColor and underlining to the
      // paint.
      ds.linkColor = 0xFF0000FF;
      super.updateDrawState(ds);
    }
    
  }
  
}
