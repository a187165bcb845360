/*
 * A full-width, wrap-height row container whose background TableList changes on focus and touch.
 */
package com.fenvetor.android.mobiletryster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TableListRowItem extends LinearLayout {    
        
    public TableListRowItem(Context context) {
        super(context);
        
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        // Clickable makes the row accept ACTION_DOWN so later UP or CANCEL events reach TableList
        // and clear the pressed drawable; focusable lets it get focus changes.
        this.setClickable(true);
        this.setFocusable(true);
    }
    
    public TableListRowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        
        this.setClickable(true);
        this.setFocusable(true);
    }

}
