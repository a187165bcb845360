/*
 * Lets an object hand out the DialogProxyController it uses.
 */
package com.fenvetor.android.mobiletryster.dialog;

import com.fenvetor.android.mobiletryster.item.FocusableItem;

public interface DialogProxyControllerAware<T extends FocusableItem<V>,V> {
	DialogProxyController<T,V> getDialogProxyController();
}
