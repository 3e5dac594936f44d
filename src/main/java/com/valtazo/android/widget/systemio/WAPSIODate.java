/*
 * Connects a date system IO data source to a widget button that starts an activity by intent
 * action, with the source's id as the "widget_id" extra. A short press release and an indicator
 * tap both start that activity, and each UI update rewrites the main text from the source's
 * current value.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

import java.text.SimpleDateFormat;

public class WAPSIODate extends AbsWidgetButton
{
	// Set up date format
	private SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yy");
	
	private Intent intent;
	private DSSysIODate ds;
	
	public WAPSIODate(DSSysIODate ds)
	{
		// The intent is built once here and reused for every press and indicator tap.
		this.intent = new Intent("com.valtazo.android.widget.systemio.SysIODateActivity");
		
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
		// The main text reads 0/0/0 until the first onUpdateUI writes the formatted date.
		button.onReassignTextIcon(this.ds.label, "0/0/0", 13, this.ds.getIconId(), R.drawable.indicator_plus, 100);
	}
	
	public void onUpdateUI(WidgetButton button)
	{
		button.text_main.setText(this.date_format.format(this.ds.sio_value.getTime()));
	}
}
