package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.dialog.DialogProxyControllerAware;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * This class is an defined <code>Action</code> property that displays a
 * <code>Dialog</code> of the type specified by the <code>dialogId</code> field.
 * 
 */
public class ShowDialogAction<T extends FocusableItem<V>, V> implements Action<T, V> {

	/**
	 * The <code>dialogId</code> field represents the integer constant of the
	 * dialog to be displayed.
	 */
	int dialogId;

	/**
	 * The <code>dialogProxy</code> field tells whether the dialog is shown
	 * through the activity's dialog proxy controller.
	 */
	boolean dialogProxy;

	/**
	 * Constructs a <code>ShowDialogAction</code> object.
	 */
	public ShowDialogAction(int dialogId) {
		this.dialogId = dialogId;
		this.dialogProxy = false;
	}

	/**
	 * Constructs a <code>ShowDialogAction</code> object.
	 */
	public ShowDialogAction(int dialogId, boolean dialogProxy) {
		this.dialogId = dialogId;
		this.dialogProxy = dialogProxy;
	}

	/**
	 * @see Action#execute(FocusableItem, Activity, Object...)
	 */
	@Override
	public void execute(T focalItem, Activity activity, Object... irrelevant) {
		// This path casts the activity, so it must implement DialogProxyControllerAware or a
		// ClassCastException is thrown; only this path passes the focal item on.
		if (dialogProxy) {
			((DialogProxyControllerAware) activity).getDialogProxyController()
					.show(dialogId, focalItem);
		} else {
			// showDialog gets only the id, so such a dialog has to find its item elsewhere, as
			// dialog 3 does through the list controller's focal position.
			activity.showDialog(dialogId);
		}
	}

}
