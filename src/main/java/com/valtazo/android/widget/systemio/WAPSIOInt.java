/*
 * Links an integer system IO data source to a widget button. A short press release or an indicator
 * tap starts SysIOIntActivity, which reads the "widget_id" extra, finds the widget with that id
 * among the daemon's widgets and submits the number typed there. Attaching and each UI update show
 * the value as text.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPSIOInt extends AbsWidgetButton
{
	// New Intent, and the daemon reference
	private Intent intent;
	private DSSysIOInt ds;

	public WAPSIOInt(DSSysIOInt ds)
	{
		this.intent = new Intent("com.valtazo.android.widget.systemio.SysIOIntActivity");
		
		// pass the widget id
		this.ds = ds;
		this.intent.putExtra("widget_id", ds.getId());
	}
	
	public void pressDown(Context context) {}
	public void longPressDown(Context context) {}
	public void longPressUp(Context context) {}
	
	public void shortPressUp(Context context)
	{
		context.startActivity(this.intent);
	}
	
	public void indicatorClicked(Context context)
	{
		context.startActivity(this.intent);
	}
	
	public void onAttach(WidgetButton button)
	{
		// Concatenating with an empty string turns the value into decimal text, so 42 shows as
		// "42".
		button.onReassignTextIcon(this.ds.label, this.ds.sio_value + "", 13, this.ds.getIconId(), R.drawable.indicator_plus, 100);
	}
	
	public void onUpdateUI(WidgetButton button)
	{
		button.text_main.setText(this.ds.sio_value + "");
	}
}
