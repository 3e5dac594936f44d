/*
 * Shows a small panel with Nudge Up and Nudge Down buttons for one scene widget. The widget id
 * comes from the launching intent and is looked up in the daemon's widget list. The title shows
 * the widget's label, or a fixed text when no widget or label is found. The buttons are only built
 * when a widget was found, and each click calls the matching nudge method on that widget.
 */
package com.valtazo.android.widget.localscene;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.remotescene.AbsDSScene;

public class LocalSceneActivity extends Activity
{
	protected AbsDSScene ds_scene = null;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(10, 10, 10, 10);
	
		// titlebar
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature must be requested before setContentView, and the title layout
		// is installed after it. The title views looked up below only exist once that layout is
		// set.
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		
		TextView titlebar_title = (TextView)findViewById(R.id.titlebar_widget_title);
		ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
		ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		OnClickListener back_listener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		ds_scene = null;
		
		// -1 marks a missing extra and fails the widget_id > -1 check, so no lookup is done.
		int widget_id = getIntent().getIntExtra("widget_id", -1);
		WiserApplication wiser_app = (WiserApplication)this.getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		
		if((wiser_daemon != null) && widget_id > -1){			
			// The loop does not stop at the first hit, so if ids repeat, the last match wins. The
			// widget with this id is expected to be a scene type, since the cast assumes it.
			for(IWidget widget : wiser_daemon.groups.arr_widget){
				if(widget.getId() == widget_id)
					ds_scene = (AbsDSScene)widget;
			}
		}
		
		// An empty label is treated like a missing widget and gets the generic title.
		if((ds_scene == null) || (ds_scene.getLabel().length() <= 0))
			titlebar_title.setText("Scene Activity");
		else
			titlebar_title.setText(ds_scene.getLabel());
		 
		if(ds_scene != null){
			// Converts 75 by 150 density-independent units to pixels, rounding to nearest; at
			// density 2.0, 75 * 2 + 0.5 = 150.5 gives a height of 150.
			int height = (int)(75 * getResources().getDisplayMetrics().density + 0.5f);
			int width = (int)(150 * getResources().getDisplayMetrics().density + 0.5f);
			
			Button btn_up = new Button(this);
			Button btn_down = new Button(this);
			
			btn_down.setHeight(height);
			btn_down.setWidth(width);			
			btn_up.setHeight(height);
			btn_up.setWidth(width);
			
			btn_up.setText("Nudge Up");
			btn_up.setOnClickListener(new OnClickListener(){			
				@Override
				public void onClick(View v) {
					((DSLocalScene)ds_scene).nudgeUp();			
				}
			});
			
			btn_down.setText("Nudge Down");
			btn_down.setOnClickListener(new OnClickListener(){			
				@Override
				public void onClick(View v) {
					((DSLocalScene)ds_scene).nudgeDown();			
				}
			});
			
			layout.addView(btn_up, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layout.addView(btn_down, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Drops the widget reference so the finished activity no longer points at a daemon-owned
		// widget.
		ds_scene = null;
	}
}
