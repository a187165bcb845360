package com.fenvetor.android.mobiletryster.action;

/**
 * The types of events that can be associated with an item of a
 * displayable result.
 * 
 */
public interface Events {

	/**
	 * Represents the action of animating the display of an item.
	 */
	int ON_ANIMATE = 0;

	/**
	 * Represents the action of clicking an item.
	 */
	int ON_CLICK = 1;

	/**
	 * Represents the action of executing a long press widget and its action
	 * items.
	 */
	int ON_LONG_PRESS = 2;
	
	/**
	 * Represents the action of executing a scroll gesture.
	 */
	int ON_SCROLL = 3;
	
	/**
     * Represents the action of executing a short tap on a widget and its action
     * items.
     */
    int ON_TAP = 4;
    
}
