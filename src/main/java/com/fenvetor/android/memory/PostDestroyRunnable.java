/*
 * Wraps a task for a PostDestroyable target and skips the task if the target reports destroyed,
 * checking when run rather than when built.
 */
package com.fenvetor.android.memory;

public abstract class PostDestroyRunnable<T extends PostDestroyable> implements
		Runnable {

	T postDestroyable;

	public PostDestroyRunnable(T postDestroyable) {
		super();
		this.postDestroyable = postDestroyable;
	}

	public final void run() {
		T postDestroyable = this.postDestroyable;
		if (!postDestroyable.isDestroyed()) {
			run(postDestroyable);
		}
	}

	protected abstract void run(T postDestroyable);

}
