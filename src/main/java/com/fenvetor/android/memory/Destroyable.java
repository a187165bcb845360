/*
 * Declares one destroy method, which the map overlay implements by dropping its references.
 */
package com.fenvetor.android.memory;

public interface Destroyable {

	public abstract void destroy();

}
