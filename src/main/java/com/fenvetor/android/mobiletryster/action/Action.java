package com.fenvetor.android.mobiletryster.action;

import android.app.Activity;

import com.fenvetor.android.mobiletryster.item.FocusableItem;

/**
 * Generic interface for an action that can be performed on the
 * <code>FocusableItem</code> of <code>Activity</code>. The implementation of
 * this interface has access to two things: the <code>FocusableItem</code> that
 * it is acting on and the <code>Activity</code> that the
 * <code>FocusableItem</code> may or may not be associated with. This means that
 * item that this <code>Action</code> is acting on may be associated with a
 * different <code>Activity</code>.
 * 
 */
public interface Action<T extends FocusableItem<V>, V> {

	/**
	 * This method is called when it is time to execute the action defined for
	 * the implementation.
	 * 
	 * @param focalItem
	 *            the <code>FocusableItem</code> that is being acted on.
	 * @param activity
	 *            the <code>Activity</code>, which the <code>FocusableItem</code>
	 *            is associated with and from where the <code>Action</code> is
	 *            being invoked.
	 * @param info
	 *            additional context info list.
	 */
	public void execute(T focalItem, Activity activity, Object... info);
}
