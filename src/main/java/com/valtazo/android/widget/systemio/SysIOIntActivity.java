package com.valtazo.android.widget.systemio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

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
public class SysIOIntActivity extends Activity
{
	// Daemon reference to the specific Widget
	protected DSSysIOInt ds_sysio;
	protected EditText text;
	
	/**
	 * Builds the edit screen for one integer widget, found by the "widget_id" extra. With no
	 * extra, no daemon or no matching widget, only the title bar is shown.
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
		// requestWindowFeature must run before setContentView or Android throws. The custom title
		// layout is attached right after, and the title bar views below can only be found once it
		// is inflated.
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
				SysIOIntActivity.this.finish();
			}
		};
		
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		this.ds_sysio = null;
		Intent intent = getIntent();
		// A missing extra gives -1, which the guard below treats as no widget.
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
					this.ds_sysio = (DSSysIOInt)widget;
		}

		if(this.ds_sysio == null || this.ds_sysio.label.length() <= 0)
			titlebar_title.setText("System IO Integer Activity");
		
		if(this.ds_sysio != null)
		{
			// An empty label keeps the default title set above.
			if(ds_sysio.label.length() > 0)
				titlebar_title.setText(ds_sysio.label);
			
			InputFilter[] filter = new InputFilter[1];
			filter[0] = new InputFilter.LengthFilter(6);
			
			this.text = new EditText(this);
			this.text.setWidth(250);
			this.text.setGravity(Gravity.CENTER);
			this.text.setSingleLine();
			this.text.setFilters(filter);
			// Digits only, with no sign key. With the 6-character cap the largest entry is 999999.
			this.text.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			this.text.setText(ds_sysio.sio_value + "");
			
			Button button = new Button(this);
			button.setPadding(0, 5, 0, 0);
			button.setWidth(200);
			button.setText("Set");
			button.setOnClickListener(new View.OnClickListener() // callback
			{
				public void onClick(View v)
				{
					// get the text from the keyboard (edit box)
					String tmp_str = text.getText().toString().trim();
					
					// Text that is blank after trimming submits nothing, but the screen still
					// closes.
					if(tmp_str != null && tmp_str.length() > 0)
						ds_sysio.submit(tmp_str);
						
					SysIOIntActivity.this.finish();
				}
			});
			
			// prepare margin on the left and right -> 20 dp
			double density = getResources().getDisplayMetrics().density;
			// The cast truncates, so density 1.5 gives 30 px and 0.75 gives 15 px.
			int side_margin = (int)(density * 20.0);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(side_margin, 0, side_margin, 0); // offset on left and right
			layout.addView(this.text, params);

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
