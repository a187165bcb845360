package com.fenvetor.android.mobiletryster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.R;

/**
 * A panel that slides its content in from one edge of its parent. A tap on the handle opens or
 * closes it. Set up from XML: the handle and content attributes name its two children, position
 * the edge (top, bottom, left, right), animationDuration the slide time in milliseconds,
 * linearFlying a slide at constant speed, and weight the share of the parent the open content
 * takes.
 */
public class Panel extends LinearLayout implements View.OnClickListener, Destroyable {

    public static interface OnPanelListener {
        /**
         * Called before the panel starts to open or close.
         */
        void onHandleClicked(Panel panel);

        void onPanelOpened(Panel panel);

        void onPanelClosed(Panel panel);
    }

    static final int TOP = 0, BOTTOM = 1, LEFT = 2, RIGHT = 3;

    final int position;
    final int animationDuration;
    final boolean linearFlying;
    final float weight;
    final int handleId;
    final int contentId;

    View handle;
    View content;
    OnPanelListener panelListener;
    Runnable pendingChange;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Panel);
        animationDuration = a.getInteger(R.styleable.Panel_animationDuration, 750);
        position = a.getInteger(R.styleable.Panel_position, BOTTOM);
        linearFlying = a.getBoolean(R.styleable.Panel_linearFlying, false);
        weight = a.getFraction(R.styleable.Panel_weight, 1, 1, 0f);
        handleId = a.getResourceId(R.styleable.Panel_handle, 0);
        contentId = a.getResourceId(R.styleable.Panel_content, 0);
        a.recycle();

        setOrientation(position == TOP || position == BOTTOM ? VERTICAL : HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        handle = findViewById(handleId);
        content = findViewById(contentId);
        handle.setOnClickListener(this);
        content.setVisibility(GONE);

        // The content lies on the outer side of the handle, toward the edge it slides from.
        removeView(content);
        addView(content, position == TOP || position == LEFT ? 0 : 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View parent = (View) getParent();

        if (weight > 0 && parent != null) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (getOrientation() == VERTICAL) {
                lp.height = (int) (weight * parent.getHeight());
            } else {
                lp.width = (int) (weight * parent.getWidth());
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnPanelListener(OnPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public boolean isOpen() {
        return content.getVisibility() == VISIBLE;
    }

    public void onClick(View v) {
        if (pendingChange == null) {
            if (panelListener != null) {
                panelListener.onHandleClicked(this);
            }
            setOpen(!isOpen(), true);
        }
    }

    /**
     * Starts opening or closing. Returns false when the panel is already in that state or still
     * sliding.
     */
    public boolean setOpen(final boolean open, boolean animate) {
        if (pendingChange != null || open == isOpen()) {
            return false;
        }

        Runnable change = new Runnable() {
            public void run() {
                pendingChange = null;
                content.setVisibility(open ? VISIBLE : GONE);
                if (panelListener != null) {
                    if (open) {
                        panelListener.onPanelOpened(Panel.this);
                    } else {
                        panelListener.onPanelClosed(Panel.this);
                    }
                }
            }
        };

        if (animate && animationDuration > 0) {
            float edge = position == TOP || position == LEFT ? -1f : 1f;
            float from = open ? edge : 0f, to = open ? 0f : edge;
            boolean vertical = getOrientation() == VERTICAL;
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, vertical ? 0f : from,
                    Animation.RELATIVE_TO_SELF, vertical ? 0f : to, Animation.RELATIVE_TO_SELF, vertical ? from : 0f,
                    Animation.RELATIVE_TO_SELF, vertical ? to : 0f);
            slide.setDuration(animationDuration);
            slide.setInterpolator(linearFlying ? new LinearInterpolator() : new AccelerateDecelerateInterpolator());

            pendingChange = change;
            content.setVisibility(VISIBLE);
            content.startAnimation(slide);
            postDelayed(change, animationDuration);
        } else {
            change.run();
        }
        return true;
    }

    public void destroy() {
        removeCallbacks(pendingChange);
        pendingChange = null;
        handle.setOnClickListener(null);
        panelListener = null;
    }
}
