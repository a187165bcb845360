/*
 * Reports whether an object is destroyed, and PostDestroyRunnable checks this before running.
 */
package com.fenvetor.android.memory;

public interface PostDestroyable {

	public boolean isDestroyed();

}
