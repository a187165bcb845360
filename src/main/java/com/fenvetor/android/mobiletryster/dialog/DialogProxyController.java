/*
 * Keeps one DialogProxy per dialog id and tracks the open dialogs as a stack. show records the
 * dialog, closes the others (keeping a dropdown's opener when it is on top), sets the focal item
 * and asks the activity to show the dialog. onCreateDialog and onPrepareDialog take the same
 * arguments as the activity's dialog callbacks; they build the proxy's dialog, refresh it and
 * attach it to its record. onSaveInstanceState writes the topmost showing dialog into an Intent,
 * and onRestoreInstanceState reopens it later. Subclasses supply the proxies through
 * onCreateDialogProxy.
 */
package com.fenvetor.android.mobiletryster.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.Window;

import com.fenvetor.android.memory.Destroyable;
import com.fenvetor.android.memory.PostDestroyRunnable;
import com.fenvetor.android.memory.PostDestroyable;
import com.fenvetor.android.mobiletryster.MobileTrysterIntentExtras;
import com.fenvetor.android.mobiletryster.item.FocusableItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class DialogProxyController<T extends FocusableItem<V>,V>
	implements Destroyable, PostDestroyable {
	
	Activity activity;
	/**
	 * Stack of open dialogs, bottom first; the last entry is the most recent show.
	 */
	ArrayList<DialogRecord> activeDialogs;
	boolean destroyed;
	/**
	 * The item the current dialogs act on. Each show replaces it, and it is passed to proxies in
	 * onPrepareDialog.
	 */
	T focalItem;
	/**
	 * Proxies by dialog id, filled lazily by getDialogProxy.
	 */
	HashMap<Integer,DialogProxy<T,V>> internalRegistry;
	
	public DialogProxyController(Activity activity) {
		this.internalRegistry = new HashMap<Integer,DialogProxy<T,V>>();
		this.activeDialogs = new ArrayList<DialogRecord>();
		this.activity = activity;
		
	}
	
	/**
	 * Destroys and unregisters each proxy, then drops the stack and the activity and marks the
	 * controller destroyed. These fields are null afterwards.
	 */
	public void destroy() {
		HashMap<Integer,DialogProxy<T,V>> internalRegistry = this.internalRegistry;
		Iterator<DialogProxy<T,V>> proxies = internalRegistry.values().iterator();
		while (proxies.hasNext()) {
			DialogProxy<T,V> dp = proxies.next();
			dp.destroy();
			proxies.remove();
		}
		this.internalRegistry = null;
		
		this.activeDialogs.clear();
		this.activeDialogs = null;
		
		this.activity = null;
		this.destroyed = true;
	}
	
	/**
	 * Finds the proxy's id by identity in the registry and has the activity dismiss that dialog. A
	 * proxy not registered here is ignored, and the stack record is left in place.
	 */
	void dismiss(DialogProxy<T,V> dialogProxy) {
		HashMap<Integer,DialogProxy<T,V>> internalRegistry = this.internalRegistry;
		Iterator<Map.Entry<Integer,DialogProxy<T,V>>> entries = 
			internalRegistry.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<Integer,DialogProxy<T,V>> entry = entries.next();
			if (entry.getValue() == dialogProxy) {
				activity.dismissDialog(entry.getKey().intValue());
				break;
			}
		}
	}
	
	public Activity getActivity() {
		return this.activity;
	}
	
	/**
	 * Returns the cached proxy or asks the subclass for one. A null result is not cached, so the
	 * subclass is asked again the next time that id is requested.
	 */
	public DialogProxy<T,V> getDialogProxy(int id) {
		HashMap<Integer,DialogProxy<T,V>> internalRegistry = this.internalRegistry;
		DialogProxy<T,V> dialogProxy = internalRegistry.get(id);
		if (dialogProxy == null) {
			dialogProxy = onCreateDialogProxy(id);
			if (dialogProxy != null)
				internalRegistry.put(id, dialogProxy);
		}
		return dialogProxy;
	}
	
	public T getFocalItem() {
		return this.focalItem;
	}
	
	public boolean isDestroyed() {
		return this.destroyed;
	}
	
	/**
	 * Returns null for an id that has no proxy.
	 */
	public Dialog onCreateDialog(int id) {
		DialogProxy<T,V> dialogProxy = getDialogProxy(id);
		Dialog d = null;
		if (dialogProxy != null)
			d = dialogProxy.onCreateDialog(activity);
		return d;
	}
	
	protected abstract DialogProxy<T,V> onCreateDialogProxy(int id);
	
	/**
	 * Prepares the proxy only if its id is in the stack, and stores the dialog in that record so
	 * that save and show can later check whether it is showing.
	 */
	public void onPrepareDialog(int id, Dialog dialog) {

		//Find matching dialog proxy and prepare
		DialogProxy<T,V> dialogProxy = getDialogProxy(id);
		if (dialogProxy != null) {
			ArrayList<DialogRecord> activeDialogs = this.activeDialogs;
			int length = activeDialogs.size();
			for(int j=0;j<length;j++) {
				DialogRecord dr = activeDialogs.get(j);
				if (dr.id == id) {
					dialogProxy.onPrepareDialog(dialog, this.focalItem, this.activity);
					dr.dialog = dialog;
					break;
				}
			}
			
		}
	}
	
	/**
	 * Reads back what onSaveInstanceState wrote; -1 means no dialog was saved. A stored focal item
	 * wins, and the one passed in is used only when none was stored. The shows are posted to the
	 * window's decor view rather than run here. The opener is shown before the dialog, so show
	 * finds it on top and keeps it.
	 */
	public void onRestoreInstanceState(Intent intent,final T focalItem) {
		int dialogId = MobileTrysterIntentExtras.getDialogRecordDialogId(-1, intent);
		if (dialogId != -1) {
			int openerId = MobileTrysterIntentExtras.getDialogRecordOpenerId(-1, intent);
			T restoredFocalItem = 
				(T)MobileTrysterIntentExtras.getDialogProxyFocalItem(intent);
			if (restoredFocalItem == null) restoredFocalItem = focalItem;
			Window w = getActivity().getWindow();
			final T shownFocalItem = restoredFocalItem;
			w.getDecorView().post(new PostDestroyRunnable<DialogProxyController<T,V>>(this) {
				@Override
				public void run(DialogProxyController<T, V> self) {
					if (openerId != -1) {
						self.show(openerId, shownFocalItem);
					}
					self.show(dialogId, shownFocalItem);
				}
			});
		}
	}
	
	/**
	 * Saves at most one dialog. Scanning from the top, the first record whose dialog is showing
	 * supplies its id, its opener id when set, and the focal item when that is Parcelable.
	 * Example: with stack [A, B], B is saved if it is showing; if B is closed and A is showing, A
	 * is saved.
	 */
	public void onSaveInstanceState(Intent intent) {
		ArrayList<DialogRecord> activeDialogs = this.activeDialogs;
		int length = activeDialogs.size();
		if (length > 0) {
			T focalItem = this.focalItem;
			// Iterate in reverse order (top of stack to bottom)
			DialogRecord cdr;
			for(int j=length-1;j>-1;j--) {
				cdr = activeDialogs.get(j);
				Dialog currDialog = cdr.dialog;
				if ((currDialog != null) && currDialog.isShowing()) {
					MobileTrysterIntentExtras.setDialogRecordDialogId(cdr.id, intent);
					int openerId = cdr.openerId;
					if (openerId != -1)
						MobileTrysterIntentExtras.setDialogRecordOpenerId(openerId, intent);
					//Save focal item
					if (focalItem instanceof Parcelable)
						MobileTrysterIntentExtras.setDialogProxyFocalItem(
								(Parcelable)focalItem,
								intent);
					break;
				}
			}
		}
	}
	
	/**
	 * Showing the dialog already on top again adds no record. Otherwise every record is dismissed
	 * and removed, except the top one when it is the new dropdown's opener. Example: stack [A, B],
	 * showing dropdown C whose opener is B: at j=1, B is on top and kept; at j=0, A is dismissed
	 * and removed, giving [B, C]. Removing by index while counting down keeps the lower indices
	 * valid.
	 */
	public void show(int id,T focalItem) {
		DialogProxy<T,V> dialogProxy = getDialogProxy(id);
		if (dialogProxy != null) {
			ArrayList<DialogRecord> activeDialogs = this.activeDialogs;
			DialogRecord newRecord = null;
			int length = activeDialogs.size();
			if (length > 0) {
				if (activeDialogs.get(length-1).id != id) {
					int openerId = -1;
					if (dialogProxy instanceof DropdownProxy) {
						DropdownProxy<T,V> dropdownDialogProxy = 
							(DropdownProxy<T,V>)dialogProxy;
						DialogProxy<T,V> opener = dropdownDialogProxy.getOpener();
						if (opener != null)
							openerId = opener.getId();
					}
					// Iterate in reverse order (top of stack to bottom),
					// keeping only the opener if it is on top
					DialogRecord cdr;
					for(int j=length-1;j>-1;j--) {
						cdr = activeDialogs.get(j);
						if ((openerId == -1)
								|| (j != (length-1))
								|| (cdr.id != openerId)) {
							Dialog currDialog = cdr.dialog;
							if ((currDialog != null) && currDialog.isShowing())
								currDialog.dismiss();
							activeDialogs.remove(j);
						}
					}
					newRecord = new DialogRecord(id,openerId);
				}
			}
			else
				newRecord = new DialogRecord(id,-1);
			if (newRecord != null)
				activeDialogs.add(newRecord);
			this.focalItem = focalItem;
			activity.showDialog(id);
		}
	}
	
	/**
	 * Stack entry holding the dialog id, the opener id or -1, and the Dialog, which stays null
	 * until onPrepareDialog sees this id.
	 */
	static class DialogRecord {
		Dialog dialog;
		final int id;
		final int openerId;
		
		DialogRecord(int id,int openerId) {
			this.id = id;
			this.openerId = openerId;
		}
	}
}
