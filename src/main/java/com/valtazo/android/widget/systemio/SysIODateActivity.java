/*
 * Shows a date picker for one DSSysIODate widget and sends the chosen date to it when Set is
 * pressed, then closes. The widget is found by the widget_id intent extra among the daemon's
 * widgets. The custom title bar shows the widget label, and its back and logo images both close
 * the screen. Without a daemon or a matching widget, only the title bar with a default title is
 * shown.
 */
package com.valtazo.android.widget.systemio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

import java.util.Calendar;

public class SysIODateActivity extends Activity  {


	
	protected DSSysIODate  	ds_sysio;
	protected DatePicker	picker;

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        LinearLayout layout		= new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(10, 10, 10, 10);
        
		// The custom title feature has to be requested before setContentView, or the window
		// rejects the request.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		
		// set the titlebar - use the custom titlebar to simulate the titlebar
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		TextView titlebar_title	= (TextView) findViewById(R.id.titlebar_widget_title);
		ImageView  titlebar_back	= (ImageView) findViewById(R.id.titlebar_widget_prev);
		ImageView  titlebar_logo	= (ImageView) findViewById(R.id.titlebar_widget_logo);
		
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		
		// setup the callbacks for the titlebar
		View.OnClickListener back_listener = new View.OnClickListener() {
			public void onClick(View v) {
				SysIODateActivity.this.finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		ds_sysio = null;
		
		// get the widget id
		int widget_id	= getIntent().getIntExtra("widget_id", -1);
		
		WiserApplication wiser_app	= (WiserApplication)getApplication();
		WiserDaemon wiser_daemon	= wiser_app.getWiserDaemon();
		// A widget_id of -1 means the extra was absent, so no search is made.
		if( wiser_daemon != null && widget_id>-1 )
		{
			// The loop always runs to the end, so if several widgets share the id, the last one
			// found is kept.
			for( IWidget widget: wiser_daemon.groups.arr_widget )
			{
				if( widget.getId() == widget_id )
					ds_sysio = (DSSysIODate)widget;
			}
		}
		
		// set the title
		if( ds_sysio==null || ds_sysio.label.length()<=0 )
			titlebar_title.setText("Date Picker Activity");

		//*************************************************************************************************
		// create the date picker
		if( ds_sysio != null )
		{
			// An empty label keeps the default title set above.
			if( ds_sysio.label.length()>0 )
				titlebar_title.setText(ds_sysio.label);
			
			picker	= new DatePicker(this);
			// The picker starts at the widget's current value; Calendar months count from 0, the
			// same as the DatePicker's.
			picker.updateDate(ds_sysio.sio_value.get(Calendar.YEAR), ds_sysio.sio_value.get(Calendar.MONTH), ds_sysio.sio_value.get(Calendar.DATE));
			
			Button button = new Button(this);
			button.setPadding(0, 5, 0, 0);
			button.setWidth(200);
			button.setText("Set");
			button.setOnClickListener(new View.OnClickListener() {
				  
				@Override
				public void onClick(View v)
				{					
					// A field still being typed in is taken by the picker when it loses the focus.
					picker.clearFocus();
					// Only year, month and day are replaced in a calendar for the current moment,
					// so the time of day stays that of when Set is pressed.
					Calendar cc = Calendar.getInstance();
					cc.set(Calendar.YEAR,             picker.getYear());
		            cc.set(Calendar.MONTH,      picker.getMonth());
		            cc.set(Calendar.DAY_OF_MONTH,    picker.getDayOfMonth());
		            
		            ds_sysio.submit(cc);
		            
		            SysIODateActivity.this.finish();	
				}
			});
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(picker, lp);
			layout.addView(button, lp);
			//*************************************************************************************************
		}

    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Drops the reference to the widget once the screen is destroyed.
    	ds_sysio = null;
    }

    
}
