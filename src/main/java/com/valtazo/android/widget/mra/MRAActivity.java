/*
 * Builds the multi-room audio panel for one DSMRA widget. The widget is found by the id in the
 * launching intent. A control pane holds slider rows for volume, bass and treble, and a source
 * pane holds one button per audio source. The property rows listen for level changes only between
 * onResume and onPause. The source buttons are refreshed through a listener set on the source
 * callback, which is cleared again in onDestroy.
 */
package com.valtazo.android.widget.mra;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class MRAActivity extends Activity
{
	protected Handler handler;
	protected UIMRAProperty prop_volume;
	protected UIMRAProperty prop_bass;
	protected UIMRAProperty prop_treble;
	protected ArrayList<UIMRASource> arr_source_button = new ArrayList<UIMRASource>();
	
	protected DSMRA ds_mra = null;
	private float density = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Created here on the UI thread, so source buttons can post color changes through it from
		// whatever thread reports new levels.
		handler = new Handler();
		
		LinearLayout layout_bg = new LinearLayout(this);
		layout_bg.setGravity(Gravity.CENTER);
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.TOP);
		layout_bg.addView(layout);
		
		density = this.getResources().getDisplayMetrics().density;
		// 15 density-independent units of side margin; at density 1.5 this is 22 pixels after
		// truncation.
		int margin_side = (int)(15 * density);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		param.setMargins(margin_side, 0, margin_side, 0);
	
		// titlebar
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The custom title feature is requested just before this call, as Android requires, and
		// the title layout is set after it so the title views can be found.
		this.setContentView(layout_bg, param);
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
		
		ds_mra = null;
		
		// Without the extra the id is -1 and the lookup is skipped, leaving the panel with only
		// the default title.
		int widget_id = getIntent().getIntExtra("widget_id", -1);
		WiserApplication wiser_app = (WiserApplication)this.getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		
		if((wiser_daemon != null) && widget_id > -1){			
			// The last widget with a matching id wins. The cast assumes that widget is a DSMRA.
			for(IWidget widget : wiser_daemon.groups.arr_widget){
				if(widget.getId() == widget_id)
					ds_mra = (DSMRA)widget;
			}
		}
		
		if((ds_mra == null) || (ds_mra.getLabel().length() <= 0))
			titlebar_title.setText("MRA Panel");
		 
		if(ds_mra != null){
			if(ds_mra.getLabel().length() > 0)
				titlebar_title.setText(ds_mra.getLabel());
			
			// Orientation follows the display shape: wider than tall puts controls and sources
			// side by side, otherwise they are stacked.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			if(dm.widthPixels > dm.heightPixels)
				layout.setOrientation(LinearLayout.HORIZONTAL);
			else
				layout.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams param_property = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);	
			// Weight 1 gives the control pane the spare space, while the source pane keeps its
			// natural size.
			param_property.weight = 1.0f;
			layout.addView(getControlPane(), param_property);
			layout.addView(getSourcePane());
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// properties only exist when a widget was found
		if(prop_volume != null){
			prop_volume.startListening();
			prop_bass.startListening();
			prop_treble.startListening();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		
		if(prop_volume != null){
			prop_volume.stopListening();
			prop_bass.stopListening();
			prop_treble.stopListening();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Removes the source listener, whose inner class holds this activity, so the long-lived
		// widget stops pointing at a destroyed panel.
		if(ds_mra != null)
			ds_mra.sources.callback.setDialogListener(null);
		
		ds_mra = null;
	}
	
	/**
	 * Requires ds_mra to be set. It fills the three property fields that onResume and onPause rely
	 * on.
	 */
	private LinearLayout getControlPane(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(10, 25, 10, 0);
		
		// Setup property
		prop_volume = new UIMRAProperty(this, ds_mra.volume);
		prop_treble = new UIMRAProperty(this, ds_mra.treble);
		prop_bass = new UIMRAProperty(this, ds_mra.bass);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// One parameter object is shared by all three rows, giving each the same bottom gap.
		param.setMargins(0, 0, 0, (int)(15 * density));
		
		layout.addView(prop_volume, param);
		layout.addView(prop_bass, param);
		layout.addView(prop_treble, param);
		
		return layout;
	}
	
	private LinearLayout getSourcePane(){
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(15, 0, 15, 0);
		
		TextView text = new TextView(this);
		text.setText("Source:");
		text.setTextSize(20);
		text.setPadding(5, 0, 0, 5);
		layout.addView(text);
		
		// One button per source entry, in parse order. updateUI colors each button to match its
		// current selected flag.
		for(MRASource.MRASourceEntry source : ds_mra.sources.arr_source){
			UIMRASource btn = new UIMRASource(this, handler, source);		
			btn.setSingleLine();
			btn.setMinimumWidth(100);
			arr_source_button.add(btn);
			layout.addView(btn);
			btn.updateUI();
		}
		
		// Registered after the buttons exist, so every update can reach all of them.
		ds_mra.sources.callback.setDialogListener(new SourceUpdater());
		return layout;
	}
	
	/**
	 * Reacts only to data changes by recoloring every source button. Label changes are ignored.
	 */
	private class SourceUpdater
		implements WidgetUpdateCallback.IWidgetUpdateListener
	{
		@Override
		public void onDataUpdated(){
			for(UIMRASource ui_source : arr_source_button)
				ui_source.updateUI();
		}
		
		@Override
		public void onLabelUpdated(String label){
			
		}
	}
}
