/*
 * Base for one dialog, known by the id the controller passes to the activity's dialog calls.
 * Subclasses build the dialog in onCreateDialog and refresh it for each showing in
 * onPrepareDialog. dismiss asks the controller to close it, and destroy drops the controller
 * reference.
 */
package com.fenvetor.android.mobiletryster.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

public abstract class DialogProxy<T extends FocusableItem<V>,V>
	implements Destroyable {
	
	DialogProxyController<T,V> controller;
	int id;

	public DialogProxy(int id,DialogProxyController<T,V> controller) {
		this.id = id;
		this.controller = controller;
	}
	
	/**
	 * After this, dismiss and getController no longer reach a controller.
	 */
	public void destroy() {
		this.controller = null;
	}
	
	public void dismiss() {
		this.controller.dismiss(this);
	}
	
	protected DialogProxyController<T,V> getController() {
		return controller;
	}
	
	public int getId() {
		return id;
	}
	
	public abstract Dialog onCreateDialog(Activity a);
	
	public abstract void onPrepareDialog(Dialog dialog,T focalItem,Activity a);
}
