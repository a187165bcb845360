/*
 * Shows a small popup anchored at a map point while data loads, then hands off to an action.
 * onCreateDialog builds a ToastDialog and keeps it in currPopupDialog. onPrepareDialog lets the
 * subclass set the message, then positions the popup at the point's screen pixels with offsetY
 * applied. runOnLoaded dismisses the popup if it is showing and then runs onLoadedAction. Because
 * runOnLoaded reads currPopupDialog, onCreateDialog must have run before it.
 */
package com.fenvetor.android.mobiletryster.map;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.Gravity;
import android.widget.TextView;

import com.fenvetor.android.app.ToastDialog;
import com.fenvetor.android.mobiletryster.R;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.dialog.DialogProxy;
import com.fenvetor.android.mobiletryster.dialog.DialogProxyController;

public abstract class LoadingPopupDialogProxy<T extends BaseMapPoint<V>,
    V extends Parcelable>
    extends DialogProxy<T, V>
{
    /**
     * The last dialog created, used by runOnLoaded to dismiss it.
     */
    ToastDialog currPopupDialog;
    /**
     * Copied into the layout params on each prepare, so setOffsetY takes effect at the next
     * onPrepareDialog.
     */
    int offsetY;
    Action<T, V> onLoadedAction;
    
    public LoadingPopupDialogProxy( int id,
        DialogProxyController<T, V> controller,
        Action<T, V> onLoadedAction )
    {
        super(id, controller);
        this.onLoadedAction = onLoadedAction;
    }

    // ----------------------------------------------------------------------
    // DialogProxy methods
    // ----------------------------------------------------------------------

    protected abstract void onPrepareLoadingMessage(TextView loadingMessage,
        T focalItem, BaseMapActivity mapActivity);

    @Override
    public final Dialog onCreateDialog( Activity activity )
    {
        ToastDialog popup =
            new ToastDialog(activity, R.style.PopupDialogTheme);

        popup.setContentView(R.layout.loading_popup_dialog);

        ToastDialog.LayoutParams layoutParams =
            popup.getLayoutParams();

        // Gravity is set to TOP and offscreen to true. The horizontal and vertical anchor is then
        // set per point at prepare time.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.offscreen = true;
        currPopupDialog = popup;
        return popup;
    } // onCreateDialog

    @Override
    public final void onPrepareDialog( Dialog dialog,
        T focalItem, Activity activity )
    {
        BaseMapActivity mapActivity = (BaseMapActivity) activity;
        ToastDialog popup = (ToastDialog) dialog;

        TextView loadingMessage =
            (TextView) popup.findViewById(R.id.loading_message);

        onPrepareLoadingMessage(loadingMessage, focalItem, mapActivity);

        ToastDialog.LayoutParams layoutParams =
            popup.getLayoutParams();

        layoutParams.offsetY = offsetY;

        // The focal point is projected to screen pixels with the current map projection, so the
        // popup sits where the marker is drawn at prepare time.
        final Point point =
            mapActivity.getMapProjection().toPixels(
                focalItem.getPoint(),
                null);

        layoutParams.axisX = point.x;
        layoutParams.axisY = point.y;
    } // onPrepareDialog

    public void runOnLoaded(T focalItem, Activity activity,
        Object... params)
    {
        ToastDialog popupDialog = currPopupDialog;

        // Dismissal is skipped when the popup is already gone, but the loaded action always runs.
        if ( popupDialog.isShowing() )
        {
            popupDialog.dismiss();
        }

        onLoadedAction.execute(focalItem, activity, params);
    }

    public void setOffsetY(int offsetY)
    {
        this.offsetY = offsetY;
    }
} // class LoadingPopupDialogProxy
