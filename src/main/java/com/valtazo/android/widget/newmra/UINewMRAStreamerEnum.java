/*
 * Builds the row for one streamer enum entry on top of AbsUINewMRAEnum, which receives the entry
 * through super. The constructor inflates its own layout, fills the inherited image_bg, text_no
 * and text_desc fields, and then wires the inherited click handling.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;

public class UINewMRAStreamerEnum extends AbsUINewMRAEnum{
	
	public UINewMRAStreamerEnum(Context context, MatrixSwitcher.MRAFeedStreamer.FeedEnumStreamer feed_enum){
	    super(context, feed_enum);
	    
	    LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layout_inflater.inflate(R.layout.newmra_enum_streamer, this, true);
	    
	    image_bg = (ImageView) findViewById(R.id.newmra_enum_streamer_bg);
	    text_no = (TextView) findViewById(R.id.newmra_enum_streamer_number);
	    text_desc = (TextView) findViewById(R.id.newmra_enum_streamer_desc);
	    
	    // Concatenating with "" turns the number into text. An int passed straight to setText
	    // would be taken as a string resource id.
	    text_no.setText(feed_enum.number + "");
	    text_desc.setText(feed_enum.description);
	    
	    setFocusable(true);
	    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    setClickable(true);
	    setOnClickListener(this);
	    
	    // updateImage is called only after image_bg has been looked up, because the base class
	    // leaves these fields to the subclass.
	    updateImage();
	    
	    
	}

}
