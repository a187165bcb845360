package com.fenvetor.android.mobiletryster.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterRuntimeException;
import com.fenvetor.android.mobiletryster.MobileTrysterStyles;
import com.fenvetor.android.mobiletryster.R;

/**
 * Layout inflater factory to dynamically construct objects from strings.
 * 
 */
public class LayoutInflaterFactory implements LayoutInflater.Factory, Destroyable {

    // Commonly called views, turn into int hashcodes for quick access.
    static final int BUTTON = Button.class.getSimpleName().hashCode();
    /**
     * Compared with name.hashCode(), so only this full class name string matches, unless another
     * name has the same hash.
     */
    static final int ICON_MENU_ITEM_VIEW = "com.android.internal.view.menu.IconMenuItemView".hashCode();
    static final int EXPANDED_MENU_VIEW = "com.android.internal.view.menu.ExpandedMenuView".hashCode();

    Activity activity;

    /**
     * Create the factory caching the activity.
     * 
     * @param activity Current activity.
     */
    public LayoutInflaterFactory(Activity activity) {
        super();

        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see com.fenvetor.android.memory.Destroyable#destroy()
     */
    public void destroy() {
        activity = null;
    }

    /*
     * (non-Javadoc)
     * @see android.view.LayoutInflater.Factory#onCreateView(java.lang.String, android.content.Context, android.util.AttributeSet)
     */
    public View onCreateView(final String name, Context context, AttributeSet attrs) {

        final Activity activity = this.activity;
        // Uses the activity cached at construction; after destroy this throws NullPointerException
        // outside the try block.
        final LayoutInflater layoutInflater = activity.getLayoutInflater();

        // Layouts are left to the default inflater.
        if (name.toLowerCase().indexOf("layout") != -1)
            return null;
        // Names containing "layout" in any case, such as LinearLayout, were already handed back to
        // the default inflater.
        try {

            // Add background styles.
            int nameHashCode = name.hashCode();

            if (nameHashCode == BUTTON) {
                // A layout names a plain button by its short name, so the widget package is the
                // prefix.
                final Button button = (Button) layoutInflater.createView(name, "android.widget.", attrs);
                // Styling is posted to run later on the UI thread, after inflation returns,
                // instead of being applied during creation.
                button.post(new Runnable() {

                    public void run() {
                        MobileTrysterStyles.applyButtonStyle(button);
                    }

                });
                return button;
            }

            // Add highlighting.
            else if (nameHashCode == ICON_MENU_ITEM_VIEW) {

                final View view = layoutInflater.createView(name, null, attrs);
                view.post(new Runnable() {

                    public void run() {
                        // The default styling is not as crisp as we would like, so must override the styles with our own...
                        view.setBackgroundResource(R.drawable.menuitem_background);
                    }

                });
                return view;
            }

            // Text color.
            else if (nameHashCode == EXPANDED_MENU_VIEW) {

                // Resources are read now, so the posted runnable does not read the activity again
                // later.
                final Resources r = activity.getResources();

                final ListView listView = (ListView) layoutInflater.createView(name, null, attrs);
                listView.post(new Runnable() {

                    public void run() {
                        MobileTrysterStyles.applyListViewStyle(listView, r);
                    }

                });
                return listView;
            }
        }

        catch (Exception e) {
            // Log the error and fall back to the default inflation.
            MobileTrysterRuntimeException.log(e, activity);
        }

        // Null tells LayoutInflater to inflate this name the default way.
        return null;
    }

}
