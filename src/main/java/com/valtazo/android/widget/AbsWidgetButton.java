/*
 * Defines the contract a WidgetButton drives: onAttach when the widget is reassigned, onUpdateUI
 * on each posted refresh, and the press and indicator methods from its listeners.
 */
package com.valtazo.android.widget;

import android.content.Context;

public abstract class AbsWidgetButton extends WidgetUpdateCallback
{
	public abstract void onAttach(WidgetButton button);
	public abstract void onUpdateUI(WidgetButton button);
	public abstract void shortPressUp(Context context);
	public abstract void pressDown(Context context);
	public abstract void longPressUp(Context context);
	public abstract void longPressDown(Context context);
	public abstract void indicatorClicked(Context context);
}
