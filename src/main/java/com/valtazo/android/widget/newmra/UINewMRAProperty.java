/*
 * Binds a labelled slider to a DSNewMRA.Property: the slider shows the zone property's level as a
 * percent, and a finished drag sends the new value through setLevel. The expected order is
 * setProperty, then startListening, which registers this view as the zone property's callback and
 * pulls the current level. stopListening or clearReferences detaches it again. The value text
 * follows every progress change, whether it comes from the user or from an incoming level.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.daemon.cbus.CBusUtil;

public class UINewMRAProperty extends RelativeLayout implements SeekBar.OnSeekBarChangeListener, MatrixSwitcher.IMRAZonePropertyListener{
    
    public DSNewMRA.Property property;
    
    protected TextView text_title;
    protected TextView text_value;
    protected SeekBar slider;
    
    public UINewMRAProperty(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout_inflater.inflate(R.layout.newmra_property, this, true);
        
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
        text_title = (TextView) findViewById(R.id.newmra_property_title);
        text_value = (TextView) findViewById(R.id.newmra_property_value);
        slider = (SeekBar) findViewById(R.id.newmra_property_slider);
        slider.setOnSeekBarChangeListener(this);
        
        TypedArray typed_array = context.obtainStyledAttributes(attrs, R.styleable.NewMRAProperty);
        
        // first attribute of the NewMRAProperty styleable is the label
        CharSequence att_label = typed_array.getString(0);
        // When the label attribute is missing, the title text from the layout is kept.
        if(att_label != null)
        	text_title.setText(att_label.toString());
        
        // The TypedArray is recycled once its one value is read, as the Android API requires.
        typed_array.recycle();
        
    }
    
    public void setProperty(DSNewMRA.Property property){
    	this.property = property;
    }
    
    public void clearReferences(){
    	stopListening();
        property = null;
        // Resetting the progress also fires onProgressChanged, so the value text reads "0%" after
        // clearing.
        slider.setProgress(0);
        
    }
    
    public void startListening(){
    	if(this.property != null && this.property.zone_property != null)
    		this.property.zone_property.callback = this;
    	// This runs even when nothing was registered; it does nothing while property or
    	// zone_property is null.
    	onMRAZonePropertyNewLevel();
    }
    
    public void stopListening(){
    	if(this.property != null && this.property.zone_property != null)
    		this.property.zone_property.callback = null;
    }

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress,
			boolean from_user) {
		// There is no check on from_user, so the text also follows levels pushed in by
		// onMRAZonePropertyNewLevel.
		text_value.setText(progress + "%");
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek_bar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek_bar) {
		
		// The level is sent only when the drag ends, not on every step. A setProgress from an
		// incoming level never reaches this method, so it does not echo the level back.
		int progress = seek_bar.getProgress();
		
		if(this.property != null)
			property.setLevel(progress);
		
	}
    
   
	@Override
	public void onMRAZonePropertyNewLevel() {
		if(this.property != null && this.property.zone_property != null)
			slider.setProgress(CBusUtil.levelToPercent(this.property.zone_property.level));
	}
}
