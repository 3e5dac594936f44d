/*
 * Drives a widget button from a boolean system IO data source. Releasing a short press calls the
 * source's submit with no argument, attaching shows the source's label, and each UI update picks
 * the on or off icon from the current value.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPSIOBool extends AbsWidgetButton
{
	private DSSysIOBool ds;
	
	public WAPSIOBool(DSSysIOBool ds)
	{
		// set the data source
		this.ds = ds;
	}
	
	/**
	 * Press-down and long-press events do nothing, so only a short release acts.
	 */
	public void pressDown(Context context) {}
	public void longPressDown(Context context) {}
	public void longPressUp(Context context) {}
	
	public void shortPressUp(Context context)
	{
		this.ds.submit();
	}
	
	public void indicatorClicked(Context context) {}
	
	public void onAttach(WidgetButton button)
	{
		button.onReassignBasic(this.ds.label, -1);
	}
	
	// show the on icon when the value is set, otherwise the off icon
	public void onUpdateUI(WidgetButton button)
	{
		if(this.ds.sio_value == true)
			button.image_icon.setImageResource(this.ds.iconid_on);
		else
			button.image_icon.setImageResource(this.ds.iconid_off);
	}
}
