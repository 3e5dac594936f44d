/*
 * Builds the row for one tuner enum entry on top of AbsUINewMRAEnum. It fills the inherited
 * number, description and background fields and adds its own wavelength text, then wires the
 * inherited click handling and draws the first background.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;

public class UINewMRATunerEnum extends AbsUINewMRAEnum{
	
	protected TextView text_wave;
	
	public UINewMRATunerEnum(Context context, MatrixSwitcher.MRAFeedTuner.FeedEnumTuner feed_enum){
	    super(context, feed_enum);
	    
	    LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layout_inflater.inflate(R.layout.newmra_enum_tuner, this, true);
	    
	    image_bg = (ImageView) findViewById(R.id.newmra_enum_tuner_bg);
	    text_no = (TextView) findViewById(R.id.newmra_enum_tuner_number);
	    text_desc = (TextView) findViewById(R.id.newmra_enum_tuner_desc);
	    text_wave = (TextView) findViewById(R.id.newmra_enum_tuner_wave);
	    
	    // Adding "" makes the number a string; a bare int would be treated by setText as a
	    // resource id.
	    text_no.setText(feed_enum.number + "");
	    text_desc.setText(feed_enum.description);
	    text_wave.setText(feed_enum.wavelength);
	    
	    setFocusable(true);
	    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    setClickable(true);
	    setOnClickListener(this);
	    
	    // updateImage follows the lookups because image_bg is assigned in this constructor, not in
	    // the base class.
	    updateImage();
	    
	    
	}

}
