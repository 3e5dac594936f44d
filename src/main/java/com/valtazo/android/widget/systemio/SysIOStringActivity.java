package com.valtazo.android.widget.systemio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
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

public class SysIOStringActivity extends Activity
{
	// Daemon reference to the specific Widget
	protected DSSysIOString ds_sysio;
	protected Button button;
	private EditText text;
	
	/**
	 * Shows one string widget's value read-only with a Cancel button. Nothing is ever submitted
	 * from this screen.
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
				SysIOStringActivity.this.finish();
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
					this.ds_sysio = (DSSysIOString)widget;
		}

		if(this.ds_sysio == null || this.ds_sysio.label.length() <= 0)
			titlebar_title.setText("System IO Real Activity");
		
		if(this.ds_sysio != null)
		{
			// An empty label keeps the default title set above.
			if(ds_sysio.label.length() > 0)
				titlebar_title.setText(ds_sysio.label);
			
			// read-only text: block every edit
			InputFilter[] filter = new InputFilter[1];
			filter[0] = new InputFilter()
			{
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
				{
					// Insertions (non-empty source) are replaced by nothing, and deletions (empty
					// source) get the removed text put back, so the content never changes.
					return (source.length() < 1) ? dest.subSequence(dstart, dend) : ""; 
				}
			};
			
			this.text = new EditText(this);
			this.text.setGravity(Gravity.CENTER);
			this.text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			// The value is set before the filter is installed, because TextView.setText also runs
			// the filters and would otherwise drop it.
			this.text.setText(ds_sysio.sio_value);
			this.text.setFilters(filter);
			// Not focusable, so no keyboard opens. onResume hands focus to the button instead.
			this.text.setFocusable(false);
			
			this.button = new Button(this);
			this.button.setPadding(0, 5, 0, 0);
			this.button.setWidth(200);
			this.button.setText("Cancel");
			this.button.setOnClickListener(new View.OnClickListener() // callback
			{
				public void onClick(View v)
				{			 
					SysIOStringActivity.this.finish();
				}
			});
			
			// prepare margin on the left and right -> 20 dp
			double density = getResources().getDisplayMetrics().density;
			int side_margin = (int)(density * 20.0);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(side_margin, 0, side_margin, 0); // offset on left and right
			layout.addView(this.text, params);

			layout.addView(this.button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
	
	public void onResume()
	{
		super.onResume();
		
		// The button exists only when a widget was found in onCreate.
		if(this.button != null)
			this.button.requestFocus();
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
		// Drop the widget reference so the finished screen no longer holds the daemon's widget.
		this.ds_sysio = null;
	}
}
