/*
 * A list label whose text lives in a mutable buffer, so the same object shown by a dialog can
 * change its text. Subclasses implement inflate to rewrite the buffer with append and delete for a
 * given focal item. The CharSequence methods read the buffer as it stands at the time of the call.
 */
package com.fenvetor.android.mobiletryster.dialog;

import com.fenvetor.android.mobiletryster.item.FocusableItem;

public abstract class LazyOptionItem<T extends FocusableItem<V>,V>
	implements CharSequence {
	
	StringBuilder internalBuffer;

	public LazyOptionItem() {
		internalBuffer = new StringBuilder();
	}

	public char charAt(int index) {
		return internalBuffer.charAt(index);
	}
	
	/**
	 * Called by DropdownProxy.onPrepareDialog before each showing.
	 */
	public abstract void inflate(T focalItem);

	public LazyOptionItem<T,V> append(CharSequence csq) {
		internalBuffer.append(csq);
		return this;
	}
	
	public LazyOptionItem<T,V> delete(int start,int end) {
		internalBuffer.delete(start, end);
		return this;
	}
	
	public int length() {
		return internalBuffer.length();
	}
	
	public CharSequence subSequence(int start,int end) {
		return internalBuffer.subSequence(start, end);
	}
	
	public String toString() {
		return internalBuffer.toString();
	}
}
