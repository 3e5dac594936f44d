/*
 * A selectable action with a label; activate performs it.
 */
package com.valtazo.android.widget.curtain;

public abstract class AbsChangeOverButton {
	
	public String label;
	
	public abstract void activate();

}
