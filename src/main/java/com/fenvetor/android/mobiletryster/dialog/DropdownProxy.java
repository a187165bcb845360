/*
 * A dialog proxy that shows a titled list of options and runs the Action paired with the chosen
 * one. Builder collects labels and actions in matching order and turns them into parallel arrays.
 * onPrepareDialog stores the focal item that clicks act on and refreshes any LazyOptionItem labels
 * for it. When an opener is set, choosing an option also dismisses the opener, and the
 * controller's show keeps that opener open beneath this list.
 */
package com.fenvetor.android.mobiletryster.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.fenvetor.android.mobiletryster.MobileTrysterStyles;
import com.fenvetor.android.mobiletryster.action.Action;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

import java.util.ArrayList;

public class DropdownProxy<T extends FocusableItem<V>,V> extends DialogProxy<T,V> {
	
	/**
	 * Indexed alongside items: the action at index i runs when the label at index i is chosen.
	 */
	Action<T,V>[] onClickActions;
	/**
	 * Set by onPrepareDialog and handed to the chosen action; null before the first preparation.
	 */
	T focalItem;
	CharSequence[] items;
	/**
	 * The last dialog clicked before opening this dialog
	 */
	DialogProxy<T,V> opener;
	CharSequence title;
	
	/**
	 * Private, so instances come only from Builder, which always adds labels and actions in pairs.
	 */
	private DropdownProxy(int id,
			CharSequence title,
			CharSequence[] items,
			Action<T,V>[] onClickActions,
			DialogProxyController<T,V> controller) {
		super(id,controller);
		this.title = title;
		this.items = items;
		this.onClickActions = onClickActions;
	}
	
	public DialogProxy<T,V> getOpener() {
		return this.opener;
	}

	@Override
	public Dialog onCreateDialog(final Activity activity) {
		AlertDialog.Builder b = 
			new AlertDialog.Builder(activity)
				.setTitle(this.title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						DialogProxy<T,V> opener = DropdownProxy.this.opener;
						// which is the clicked row's position, so it indexes the action array
						// built in step with items.
						onClickActions[which].execute(focalItem, activity);
						// The opener is read before the action runs and dismissed after it.
						if (opener != null) opener.dismiss();
					}
				});
		AlertDialog d = b.create();
		MobileTrysterStyles.applyListViewStyle(
				d.getListView(),activity.getResources());
		return d;
	}

	@Override
	public void onPrepareDialog(Dialog dialog, T focalItem, Activity a) {
		boolean invalidate = false;
		for(CharSequence currItem : this.items) {
			if (currItem instanceof LazyOptionItem) {
				((LazyOptionItem<T,V>)currItem).inflate(focalItem);
				invalidate = true;
			}
		}
		if (invalidate) {
			AlertDialog d = (AlertDialog)dialog;
			d.getListView().invalidateViews();
		}
		this.focalItem = focalItem;
	}
	
	/**
	 * Builder never sets this. The controller's show reads it to keep the opener open.
	 */
	public void setOpener(DialogProxy<T,V> opener) {
		this.opener = opener;
	}
	
	/**
	 * Options keep the order in which they are added. setTitle is optional, and a title never set
	 * stays null.
	 */
	public static class Builder<T extends FocusableItem<V>,V> {
		ArrayList<Action<T,V>> onClickActions;
		int id;
		ArrayList<CharSequence> items;
		CharSequence title;
		Resources r;
		DialogProxyController<T,V> controller;
		
		public Builder(int id,DialogProxyController<T,V> controller) {
			this.items = new ArrayList<CharSequence>();
			this.onClickActions = new ArrayList<Action<T,V>>();
			this.id = id;
			this.controller = controller;
			// Resources from the controller's activity, used to resolve string ids in addOption
			// and setTitle.
			this.r = controller.getActivity().getResources();
		}
		
		public Builder<T,V> addOption(int itemResId,Action<T,V> onClickAction) {
			return addOption(r.getString(itemResId),onClickAction);
		}
		
		public Builder<T,V> addOption(CharSequence item,Action<T,V> onClickAction) {
			this.items.add(item);
			this.onClickActions.add(onClickAction);
			return this;
		}
		
		public DropdownProxy<T,V> create() {
			ArrayList<CharSequence> items = this.items;
			ArrayList<Action<T,V>> onClickActions = this.onClickActions;
			return new DropdownProxy<T,V>(
					this.id,
					this.title,
					items.toArray(new CharSequence[items.size()]),
					onClickActions.toArray(new Action[onClickActions.size()]),
					this.controller);
		}
		
		public Builder<T,V> setTitle(int titleResId) {
			return setTitle(r.getString(titleResId));
		}
		
		public Builder<T,V> setTitle(CharSequence title) {
			this.title = title;
			return this;
		}
	}
}
