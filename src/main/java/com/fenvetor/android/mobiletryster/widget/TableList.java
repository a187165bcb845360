/*
 * Lays out TableListRowItem children as a vertical, full-width list on a rounded background and
 * gives each row a highlight that depends on its position. After inflation it becomes the focus
 * and touch listener of every row item and stores the hash codes of the first and last children.
 * Both listeners then ask getBackgroundResId for a top, bottom or middle drawable by comparing the
 * row's hash code with those two. A highlight shows only while a row is pressed or focused and is
 * cleared to no background afterwards.
 */
package com.fenvetor.android.mobiletryster.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvetor.android.mobiletryster.R;

public class TableList extends LinearLayout implements View.OnFocusChangeListener, View.OnTouchListener {
    
    
    /**
     * Hash codes of the first and last row items, set in onFinishInflate; both stay 0 until then.
     */
    int tableTopRowItemId;
    int tableBottomRowItemId;
    
    public TableList(Context context) {
        super(context);
        
        this.setBackgroundResource(R.layout.rounded_corners);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        
    }
    
    public TableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.setBackgroundResource(R.layout.rounded_corners);
        this.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);
        
    }

    /**
     * Gives the pressed drawable when i_pressed is true, otherwise the selected one. Rows matching
     * neither stored id keep the middle variant, and the top id is checked first.
     */
    int getBackgroundResId(TableListRowItem i_row_item, boolean i_pressed) {
        
        int l_resid_ll[] = {R.layout.middle_rounded_corners_pressed, R.layout.middle_rounded_corners_selected };
        
        int l_id = i_row_item.hashCode();
        
        if(l_id == tableTopRowItemId) {
            l_resid_ll[0] = R.layout.top_rounded_corners_pressed;
            l_resid_ll[1] = R.layout.top_rounded_corners_selected;
        } else if(l_id == tableBottomRowItemId) {
            l_resid_ll[0] = R.layout.bottom_rounded_corners_pressed;
            l_resid_ll[1] = R.layout.bottom_rounded_corners_selected;
        }
        
        if(i_pressed)
            return (l_resid_ll[0]);
        else
            return (l_resid_ll[1]);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        int l_count = getChildCount();
        TableListRowItem l_rowitem = null;
        
        for(int l_index=0;l_index < l_count;l_index++) {
            View l_view = getChildAt(l_index);
            
            if(l_view instanceof TableListRowItem) {
                l_rowitem = (TableListRowItem) l_view;
                l_rowitem.setOnFocusChangeListener(this);
                l_rowitem.setOnTouchListener(this);
                
                // With a single child, index 0 takes the top branch, so only the top id is
                // recorded; an end child that is not a row item leaves its id unset.
                if (l_index == 0) {
                    tableTopRowItemId = l_rowitem.hashCode();
                } else if (l_index == (l_count-1)) {
                    tableBottomRowItemId = l_rowitem.hashCode();
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {        
        // The cast holds because this listener is attached only to TableListRowItem children.
        TableListRowItem l_rowitem = (TableListRowItem) v;
        
        if(hasFocus)
            l_rowitem.setBackgroundResource(getBackgroundResId(l_rowitem, false));
        else
            l_rowitem.setBackgroundResource(0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int l_action = event.getAction();
        
        TableListRowItem l_rowitem = (TableListRowItem) v;
        // Release or cancel clears the pressed background; other actions such as moves leave it
        // unchanged.
        if(l_action == MotionEvent.ACTION_UP || l_action == MotionEvent.ACTION_CANCEL) {
            l_rowitem.setBackgroundResource(0);
        } else if(l_action == MotionEvent.ACTION_DOWN) {
            l_rowitem.setBackgroundResource(getBackgroundResId(l_rowitem, true));
        }
        
        // Returning false leaves the event unconsumed, so the row's own click handling still runs.
        return (false);
    }
    
}
