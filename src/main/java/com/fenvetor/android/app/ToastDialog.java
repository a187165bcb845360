/*
 * A Dialog shown as a positioned, non-modal popup. show registers a pre-draw listener on the decor
 * view; on the next draw it records the measured size, lets subclasses adjust LayoutParams through
 * onPreDraw, then sets window flags and x/y, and unregisters itself. Outside touches, Menu and
 * Search dismiss the popup, and dismiss resets anchor, offsets and size. destroy unregisters the
 * listener and drops the activity reference.
 */
package com.fenvetor.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterConstants;

public class ToastDialog extends Dialog implements Destroyable {


	/**
	 * axisX/axisY is the anchor point, with -1 meaning unset. gravity picks the side of the
	 * anchor, width/height are filled from measurement before onPreDraw, and offscreen lets the
	 * window extend past the screen.
	 */
	public static class LayoutParams {
		public int gravity = Gravity.TOP;
		public int width;
		public int height;
		public int axisX = -1;
		public int axisY = -1;
		public int offsetX = 0;
		public int offsetY = 0;
		public boolean offscreen = false;
	}

	static final String TAG = MobileTrysterConstants.getTag(ToastDialog.class);

	Activity mActivity;
	LayoutParams mLayoutParams = new LayoutParams();

	/**
	 * Need to call ViewTreeObserver.removeOnPreDrawListener(theListener) to release resources to save on memory.
	 */
	InternalDecorViewOnPreDrawListener decorViewOnPreDrawListener = new InternalDecorViewOnPreDrawListener(this);

	public ToastDialog(final Activity contextActivity) {
		super(contextActivity);
		mActivity = contextActivity;
	}

	public ToastDialog(final Activity contextActivity, final int theme) {
		super(contextActivity, theme);
		mActivity = contextActivity;
	}

	public ToastDialog(final Activity contextActivity, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		super(contextActivity, cancelable, cancelListener);
		mActivity = contextActivity;
	}

	/**
	 * Unregisters the listener, clears its back reference to this dialog and releases the
	 * activity.
	 */
	@Override
	public void destroy() {
		if (decorViewOnPreDrawListener != null) {
			getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(decorViewOnPreDrawListener);
			decorViewOnPreDrawListener.destroy();
			decorViewOnPreDrawListener = null;
		}

		mActivity = null;
	}

	/**
	 * gravity and offscreen are left as they were, so only the placement must be set again before
	 * the next show.
	 */
	@Override
	public void dismiss() {
		super.dismiss();

		// reset the position, offset and size
		final LayoutParams layoutParamCache = mLayoutParams;
		layoutParamCache.axisX = -1;
		layoutParamCache.axisY = -1;
		layoutParamCache.offsetX = 0;
		layoutParamCache.offsetY = 0;
		layoutParamCache.width = 0;
		layoutParamCache.height = 0;
	}

	protected Activity getActivity() {
		return mActivity;
	}

	public LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	/**
	 * Menu and Search close the popup and forward to the activity, reporting the key as handled.
	 * Other keys fall through to Dialog.
	 */
	@Override
	public boolean onKeyDown(final int theKeyCode, final KeyEvent theEvent) {
		boolean handled = true;

		switch (theKeyCode) {
			case KeyEvent.KEYCODE_MENU:
				dismiss();
				mActivity.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, theEvent);
				break;
			case KeyEvent.KEYCODE_SEARCH:
				dismiss();
				mActivity.onSearchRequested();
				break;
			default:
				handled = super.onKeyDown(theKeyCode, theEvent);
				break;
		}

		return handled;
	}

	/**
	 * CALLED by InternalDecorViewOnPreDrawListener prior to updating the decor view (dialog) layout.
	 *
	 * @param theLayoutParam
	 */
	protected void onPreDraw(final LayoutParams theLayoutParam) {
		// override this method to set position based on desired layout and offset specs.
	}

	/**
	 * ACTION_OUTSIDE only arrives because the listener sets FLAG_WATCH_OUTSIDE_TOUCH.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			dismiss();
			break;

		default:
			result = super.onTouchEvent(event);
			break;
		}

		return result;
	}

	/**
	 * super.show comes first so the window and decor view exist. The listener is recreated if
	 * destroy cleared it, and is added on every show because it removes itself after one pass.
	 */
	@Override
	public void show() {
		super.show();
		InternalDecorViewOnPreDrawListener cachedDecorViewListener =
			(decorViewOnPreDrawListener != null) ? decorViewOnPreDrawListener : new InternalDecorViewOnPreDrawListener(
				this);
		decorViewOnPreDrawListener = cachedDecorViewListener;

		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(
				cachedDecorViewListener);

	}

	static class InternalDecorViewOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener, Destroyable {

		ToastDialog toastDialog;

		InternalDecorViewOnPreDrawListener(final ToastDialog theToastDialog) {
			this.toastDialog = theToastDialog;

		}

		@Override
		public void destroy() {
			toastDialog = null;
		}

		@Override
		public boolean onPreDraw() {
			final ToastDialog cacheDlg = this.toastDialog;
			final Window dialogWindow = cacheDlg.getWindow();

			final View decorView = dialogWindow.getDecorView();
			final ToastDialog.LayoutParams dialogParams = cacheDlg.mLayoutParams;

			// The measured size is what the gravity arithmetic below centres on.
			dialogParams.width = decorView.getMeasuredWidth();
			dialogParams.height = decorView.getMeasuredHeight();
			cacheDlg.onPreDraw(dialogParams);

			final WindowManager.LayoutParams decorViewLayoutParams = dialogWindow.getAttributes();
			if ((decorViewLayoutParams.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
				decorViewLayoutParams.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
			}

			// support for offscreen parts of the view
			if (dialogParams.offscreen) {
				decorViewLayoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
			}

			// NOT_TOUCH_MODAL lets touches outside reach windows behind, and WATCH_OUTSIDE_TOUCH
			// still reports them here.
			decorViewLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			decorViewLayoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			decorViewLayoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

			decorViewLayoutParams.dimAmount = 0;

			// anchor the window at the top-left corner; x and y are computed below.
			final int DEFAULT_PLACEMENT = Gravity.TOP | Gravity.LEFT;
			decorViewLayoutParams.gravity = DEFAULT_PLACEMENT;

			// When either anchor coordinate is unset, x and y keep the window's previous values
			// and the gravity shift still applies.
			if (dialogParams.axisX != -1 && dialogParams.axisY != -1) {
				decorViewLayoutParams.x = dialogParams.axisX;
				decorViewLayoutParams.y = dialogParams.axisY;
			}

			// For TOP with anchor (200,300), size 100x40 and zero offsets, x is 200-50=150 and y
			// is 300-40=260, centred above the anchor. For LEFT the same input gives x 100 and y
			// 280.
			switch (dialogParams.gravity) {
			case Gravity.LEFT:
				decorViewLayoutParams.x -= dialogParams.width + dialogParams.offsetX;
				decorViewLayoutParams.y -= dialogParams.height / 2 + dialogParams.offsetY;
				break;

			case Gravity.RIGHT:
				decorViewLayoutParams.x += dialogParams.offsetX;
				decorViewLayoutParams.y -= dialogParams.height / 2 + dialogParams.offsetY;
				break;

			case Gravity.BOTTOM:
				decorViewLayoutParams.x -= dialogParams.width / 2 + dialogParams.offsetX;
				decorViewLayoutParams.y += dialogParams.offsetY;
				break;

			case Gravity.TOP:
			default:
				decorViewLayoutParams.x -= dialogParams.width / 2 + dialogParams.offsetX;
				decorViewLayoutParams.y -= dialogParams.height + dialogParams.offsetY;
				break;
			}

			// Returning false cancels this draw pass, so the next frame draws at the new position.
			// Removing the listener limits the placement to once per show.
			dialogWindow.getWindowManager().updateViewLayout(decorView, decorViewLayoutParams);
			decorView.getViewTreeObserver().removeOnPreDrawListener(cacheDlg.decorViewOnPreDrawListener);

			return false;
		}
	}
}
