/*
 * Builds a popup on ToastDialog whose content is inflated into a scroll view that sits under a
 * fixed close button and caption in the root layout. Touches on the dialog or on the scroll view
 * feed one GestureDetector, whose listener sets pressed states, scrolls the content, dismisses on
 * a tap near the button, or passes other taps to the click listener. show resets sizes to wrap the
 * content, and onPreDraw then shrinks them to a share of the activity's window. destroy drops the
 * links between the views, the listener and the context.
 */
package com.fenvetor.android.mobiletryster.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvetor.android.app.ActivityUtils;
import com.fenvetor.android.app.ToastDialog;
import com.fenvetor.android.memory.CleanupUtils;
import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.R;

public class PopupDialog extends ToastDialog {
	static final String TAG = "PopupDialog";
	GestureDetector gestureDetector;
	ImageView dialogButton;
	InternalOnGestureListener onGestureListener;
	View.OnClickListener onClickListener;
	LinearLayout root;
	InternalScrollView scrollable;

	public PopupDialog(Activity activity) {
		// The base setContentView is called directly because this class's override inflates into
		// the scroll view, which does not exist yet at this point.
		super(activity, R.style.PopupDialogTheme);
		super.setContentView(R.layout.popup_dialog);

		//Create a Gesture Listener
		InternalOnGestureListener onGestureListener = new InternalOnGestureListener(this);
		GestureDetector gestureDetector = new GestureDetector(activity, onGestureListener);
		this.gestureDetector = gestureDetector;
		this.onGestureListener = onGestureListener;

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		this.root = root;

		ImageView dialogButton = (ImageView) root.findViewById(R.id.dialog_button);
		this.dialogButton = dialogButton;

		//This scroll view is added into the root in the next step.
		InternalScrollView scrollable = new InternalScrollView(activity, this);

		LinearLayout.LayoutParams scrollableLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//In order to get the scroll view to scroll while the dialog button is fixed on top,
		//the scroll view is added as a child after the button.
		root.addView(scrollable, 1, scrollableLayoutParams);
		this.scrollable = scrollable;

		TextView caption = (TextView) root.findViewById(R.id.caption);
		caption.setTextColor(0xffcccccc);
	}

	/**
	 * Returns {max width, max height} from the decor view size. Landscape allows half the width
	 * and 70% of the height. Otherwise it allows 90% of the width and 90% of half the height, so
	 * portrait 1080x1920 gives {972, 864}.
	 */
	int[] calculateMaxDimensions() {
		Activity activity = getActivity();
		int[] dim = new int[2];
		View decorView = activity.getWindow().getDecorView();
		int width = decorView.getWidth();
		int height = decorView.getHeight();
		if(ActivityUtils.isLandscapeOrient(activity)) {
			dim[0] = width / 2;
			dim[1] = (int)(height * 0.7);
		} else {
			dim[0] = (int)(width * 0.9);
			dim[1] = (int)((height / 2) * 0.9);
		}

		return dim;
	}

	@Override
	public void destroy() {
		super.destroy();

		gestureDetector = null;
		onGestureListener.destroy();
		onGestureListener = null;
		dialogButton = null;
		scrollable.destroy();
		scrollable = null;
		root.removeAllViews();
		root = null;

		//Clear the context's base and inflater references.
		Context context = getContext();
		// The first call looks up the fields on the context's own class. The second looks them up
		// on ContextWrapper, which is where mBase is declared.
		CleanupUtils.destroyObjectFields(context.getClass(), context, new String[] {"mBase", "mInflater"});
		CleanupUtils.destroyObjectFields(ContextWrapper.class, context, new String[] {"mBase"});
	}

	@Override
	protected void onPreDraw(ToastDialog.LayoutParams layoutParams) {
		super.onPreDraw(layoutParams);

		//Make any necessary adjustments to fit in the parent activity view...
		int[] dim = calculateMaxDimensions();
		int width = layoutParams.width;
		int height = layoutParams.height;
		if(width > dim[0]) {
			int diff = width - dim[0];
			width = dim[0];
			height += diff;
			if(height > dim[1])
				height = dim[1];
		} else if(height > dim[1]) {
			int diff = height - dim[1];
			height = dim[1];
			width += diff;
			if(width > dim[0])
				width = dim[0];
		}

		// Views are resized only when a size changed. The scroll view gets the new height minus
		// the root's padding and the button and caption heights, so the button and caption stay
		// visible above the scrolling content.
		if(width != layoutParams.width || height != layoutParams.height) {
			LinearLayout root = this.root;
			ScrollView scrollable = this.scrollable;
			ViewGroup.LayoutParams scrollableLayoutParams = scrollable.getLayoutParams();
			scrollableLayoutParams.height = height - (root.getPaddingTop() + root.getPaddingBottom() + dialogButton.getHeight() + root.findViewById(R.id.caption).getHeight());
			scrollable.setLayoutParams(scrollableLayoutParams);

			FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams)root.getLayoutParams();
			rootLayoutParams.width = width;
			rootLayoutParams.height = height;
			root.setLayoutParams(rootLayoutParams);

			// The clamped size goes back into the parameters passed to this hook.
			layoutParams.width = width;
			layoutParams.height = height;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Touches outside the dialog are handled by the base class.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			return super.onTouchEvent(event);
	
		// Every other touch goes to the gesture detector, so presses, taps and drags on the dialog
		// follow the listener's rules instead of normal view handling.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Content is inflated as a child of the scroll view. A ScrollView takes only one direct
		// child, so the layout needs a single root and this is called once.
		getLayoutInflater().inflate(layoutResID, scrollable);
	}

	/**
	 * Gets the root layout on a tap outside the close button's target area. A null listener means
	 * such taps only clear the pressed state.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void show() {
		LinearLayout root = this.root;
		ScrollView scrollable = this.scrollable;
		//Reset the sizes so the dialog wraps its content again.
		root.setPressed(false);
		ViewGroup.LayoutParams scrollableLayoutParams = scrollable.getLayoutParams();
		scrollableLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		scrollable.setLayoutParams(scrollableLayoutParams);
		FrameLayout.LayoutParams rootLayoutParams = (FrameLayout.LayoutParams)root.getLayoutParams();
		rootLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		rootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		root.setLayoutParams(rootLayoutParams);

		super.show();
	}

	/**
	 * Holds the dialog in a field instead of being an inner class, so destroy can cut the link.
	 */
	static class InternalOnGestureListener implements GestureDetector.OnGestureListener, Destroyable {
		PopupDialog popupDialog;

		InternalOnGestureListener(PopupDialog popupDialog) {
			this.popupDialog = popupDialog;
		}

		public void destroy() {
			this.popupDialog = null;
		}

		/**
		 * Hit test in raw screen coordinates for the button in the root's top-right corner.
		 * Vertically the box runs from the root's top edge down past the padding and button height
		 * plus 24. Horizontally it runs from 24 px left of the button to the root's right edge.
		 * Root at x 100, width 500, right padding 10 and a 40 px button give x from 526 to 600.
		 */
		boolean dialogButtonPressed(MotionEvent e) {
			PopupDialog popupDialog = this.popupDialog;
			LinearLayout root = popupDialog.root;
			ImageView dialogButton = popupDialog.dialogButton;
			//Extra pixels around the button to increase the target area.
			int[] sensitivity = new int[] {24, 24};
			int[] dim = new int[] {dialogButton.getWidth(), dialogButton.getHeight()};
			int[] dialogTL = new int[2];
			int dialogWidth = root.getWidth();
			int paddingRight = root.getPaddingRight();
			int paddingTop = root.getPaddingTop();
			root.getLocationOnScreen(dialogTL);
			int[] dialogButtonTL = new int[] {dialogTL[0] + dialogWidth - paddingRight - dim[0] - sensitivity[0], dialogTL[1]};
			int[] dialogButtonBR = new int[] {dialogTL[0] + dialogWidth, dialogTL[1] + paddingTop + dim[1] + sensitivity[1]};
			int x = (int)e.getRawX();
			int y = (int)e.getRawY();
			if(x >= dialogButtonTL[0] && x <= dialogButtonBR[0] && y >= dialogButtonTL[1] && y <= dialogButtonBR[1])
				return true;

			return false;
		}

		/**
		 * Shows pressed feedback as soon as the finger goes down. onScroll or onSingleTapUp clears
		 * it.
		 */
		public boolean onDown(MotionEvent e) {
			PopupDialog popupDialog = this.popupDialog;
			if(dialogButtonPressed(e))
				popupDialog.dialogButton.setPressed(true);
			else
				popupDialog.root.setPressed(true);

			return false;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Dragging cancels the root's pressed look and scrolls the content by the detector's
		 * distance, which is the previous position minus the current one.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			PopupDialog popupDialog = this.popupDialog;
			popupDialog.root.setPressed(false);
			popupDialog.scrollable.scrollBy((int)distanceX, (int)distanceY);
			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		/**
		 * A release inside the button area clears the button's pressed state and dismisses the
		 * dialog. A release elsewhere clears the root's pressed state and calls the click listener
		 * with the root.
		 */
		public boolean onSingleTapUp(MotionEvent e) {
			PopupDialog popupDialog = this.popupDialog;
			if(dialogButtonPressed(e)) {
				popupDialog.dialogButton.setPressed(false);
				popupDialog.dismiss();
			} else {
				LinearLayout root = popupDialog.root;
				View.OnClickListener onClickListener = popupDialog.onClickListener;
				root.setPressed(false);
				if(onClickListener != null)
					onClickListener.onClick(root);
			}

			return true;
		}

	}

	/**
	 * A ScrollView whose own touch handling is replaced by the dialog's gesture detector, so it
	 * scrolls only through onScroll calling scrollBy.
	 */
	static class InternalScrollView extends ScrollView implements Destroyable {
		PopupDialog popupDialog;

		InternalScrollView(Context context, PopupDialog popupDialog) {
			super(context);

			this.popupDialog = popupDialog;
		}

		@Override
		public void destroy() {
			// Detaches the inflated content before the dialog empties the root.
			this.removeAllViews();
			//Drop the reference back to the dialog.
			popupDialog = null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return popupDialog.gestureDetector.onTouchEvent(ev);
		}

	}

}
