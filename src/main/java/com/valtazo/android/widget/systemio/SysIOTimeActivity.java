package com.valtazo.android.widget.systemio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This package share some common resources :
 * 
 * - 'titlebar_widget.xml' as main xml.layout to show the title bar, with the part for Previous button (back)
 * and the Wiser Logo.
 * - 'titlebar_widget_title' : the text view for the title bar
 * - 'titlebar_widget_prev' : the image view for the Previous button
 * - 'titlebar_widget_logo' : the image view for the Wiser Configuration Server Logo
 * 
 */
public class SysIOTimeActivity extends Activity
{
	// Daemon reference to the specific Widget
	protected DSSysIOTime ds_sysio;
	protected TimePicker picker;
	
	/**
	 * Edits the hour and minute of one time widget, found by the "widget_id" extra. With no extra,
	 * no daemon or no matching widget, only the title bar is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// new linear layout (column) to show the elements vertically
		final LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(10, 10, 10, 10); // set 10 pixels padding
        
		// prepare the title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must run before setContentView or Android throws. The title bar
		// views below can only be found once the custom title is attached.
		setContentView(layout);
		
		// attach the title bar previously designed for this activity
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		
		final TextView titlebar_title = (TextView)findViewById(R.id.titlebar_widget_title);
		final ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
		final ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);
		
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		
		// set a listener for the back and the logo image (effect equivalent to pressing back)
		final OnClickListener back_listener = new OnClickListener()
		{			
			public void onClick(View v)
			{
				SysIOTimeActivity.this.finish();
			}
		};
		
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		this.ds_sysio = null;
		Intent intent = getIntent();
		int widget_id = intent.getIntExtra("widget_id", -1);

		WiserApplication wiser_app = (WiserApplication)getApplication();
		
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		
		// The loop does not stop at the first match, so with duplicate IDs the last one wins. A
		// widget of another type under this ID makes the cast throw.
		if(wiser_daemon != null && widget_id > -1) // the daemon and the ID are valid
		{
			// search the widget in the daemon -> very slow O(n) ...
			for(IWidget widget : wiser_daemon.groups.arr_widget)
				if(widget.getId() == widget_id) // this is our ID
					this.ds_sysio = (DSSysIOTime)widget;
		}

		if(this.ds_sysio == null || this.ds_sysio.label.length() <= 0)
			titlebar_title.setText("Time Picker Activity");
		
		if(this.ds_sysio != null)
		{
			// An empty label keeps the default title set above.
			if(ds_sysio.label.length() > 0)
				titlebar_title.setText(ds_sysio.label);
			
			picker = new TimePicker(this);
			// 24-hour mode, so the picker maps straight onto HOUR_OF_DAY, 0 to 23, with no AM/PM
			// step.
			picker.setIs24HourView(true);
			picker.setCurrentHour(ds_sysio.sio_value.get(Calendar.HOUR_OF_DAY));
			picker.setCurrentMinute(ds_sysio.sio_value.get(Calendar.MINUTE));
			
			Button button = new Button(this);
			button.setPadding(0, 5, 0, 0);
			button.setWidth(200);
			button.setText("Set");
			button.setOnClickListener(new View.OnClickListener() // callback
			{
				public void onClick(View v)
				{
					// A field still being typed in is taken by the picker when it loses the focus.
					picker.clearFocus();
					// picked time on the widget's zero date
					Calendar cc = new GregorianCalendar(ds_sysio.zero_year, ds_sysio.zero_month, ds_sysio.zero_date, 0, 0, 0);
					// Seconds stay 0 from the constructor. GregorianCalendar reads zero_month as
					// 0-based, with January as 0.
					cc.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour().intValue());
					cc.set(Calendar.MINUTE, picker.getCurrentMinute().intValue());
					
					// Sent on every press of Set, even when the picker was left unchanged.
					ds_sysio.submit(cc);
					
					SysIOTimeActivity.this.finish();
				}
			});
			
			layout.addView(picker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
    public void onDestroy()
    {
    	super.onDestroy();
    	
    	// Drop the widget reference so the finished screen no longer holds the daemon's widget.
    	this.ds_sysio = null;
    }
}
