/*
 * A slider row bound to one DSRelay property of the audio widget. It shows the property label, a
 * percent value and a seek bar. The user's slider release sends the chosen percent as a level, and
 * a tap on the row toggles the relay. While listening, relay updates move the slider back to the
 * relay's current level.
 */
package com.valtazo.android.widget.mra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.DSRelay;

public class UIMRAProperty extends RelativeLayout
	implements SeekBar.OnSeekBarChangeListener, WidgetUpdateCallback.IWidgetUpdateListener, View.OnClickListener
{
	private DSRelay property;
	
	protected TextView text_title;
	protected TextView text_value;
	protected SeekBar slider;
	
	public UIMRAProperty(Context context, DSRelay property){
		super(context);
		
		this.property = property;
		
		LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout directly to this RelativeLayout, so the child views below
		// can be found on this.
		inflator.inflate(R.layout.newmra_property, this, true);
		
		setClickable(true);
		setOnClickListener(this);
		setFocusable(true);
		// Children cannot take focus, so the row as a whole is focused and clicked.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		text_title = (TextView)findViewById(R.id.newmra_property_title);
		text_value = (TextView)findViewById(R.id.newmra_property_value);
		slider = (SeekBar)findViewById(R.id.newmra_property_slider);
		slider.setOnSeekBarChangeListener(this);
		
		text_title.setText(property.getLabel());
	}
	
	/**
	 * Stops listening before dropping the property, because stopListening needs the reference to
	 * detach.
	 */
	public void clearReferences(){
		this.stopListening();
		property = null;
		slider.setProgress(0);
	}
	
	public void startListening(){
		if(property != null)
			property.callback.setDialogListener(this);

		// Syncs the slider immediately instead of waiting for the next relay update.
		onDataUpdated();
	}
	
	public void stopListening(){
		if(property != null)
			property.callback.setDialogListener(null);
	}
	
	@Override
	public void onProgressChanged(SeekBar seek_bar, int progress, boolean from_user) {
		// Runs on every change, including programmatic ones from onDataUpdated, so the percent
		// text always tracks the slider.
		text_value.setText(progress + "%");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek_bar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek_bar) {
		// A level is sent only when the touch ends, not for each step of a drag.
		final int progress = seek_bar.getProgress();
		
		if(property != null)
			property.setLevel(CBusUtil.percentToLevel(progress), 0);
	}

	@Override
	public void onClick(View v) {
		if(property != null)
			property.toggle();
	}

	@Override
	public void onDataUpdated() {
		// Setting progress here fires onProgressChanged, which refreshes the percent text.
		if(property != null)
			slider.setProgress(CBusUtil.levelToPercent(property.current_level));
	}

	@Override
	public void onLabelUpdated(String label) {
		
	}	
}
