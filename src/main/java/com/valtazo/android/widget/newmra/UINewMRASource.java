/*
 * Shows one selectable feed row with the feed's label and a background that is active when
 * feed.selected is true. A click calls feed.activate(). Here updateImage runs only from the
 * constructor, so the background shows the selection as it was when the row was built.
 * clearReferences drops the feed, and later clicks then do nothing.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtazo.android.R;

public class UINewMRASource extends RelativeLayout implements View.OnClickListener{
	
	public DSNewMRA.Feed feed;
    
    protected ImageView image_bg;
    protected TextView label;
    
    protected int bg_default;
    protected int bg_active;
	
	public UINewMRASource(Context context, DSNewMRA.Feed feed) {
	    super(context);
	    
	    this.feed = feed;
	    
	    LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layout_inflater.inflate(R.layout.newmra_source, this, true);
	    
	    setFocusable(true);
	    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    setClickable(true);
	    setOnClickListener(this);
	    
	    image_bg = (ImageView) findViewById(R.id.newmra_source_bg);
	    label = (TextView) findViewById(R.id.newmra_source_label);
	    
	    this.bg_default = R.drawable.bar_black9;
	    this.bg_active = R.drawable.bar_white9;
	    
	    updateImage();
	    // The label is read without a null check, so the constructor needs a non-null feed, unlike
	    // onClick and updateImage.
	    label.setText(feed.label);
	    
	}

	@Override
	public void onClick(View view) {
		if(feed != null)
			feed.activate();
		
	}
	
	public void clearReferences(){
		feed = null;
	}
	
	protected void updateImage(){

		if (feed != null) {

			if (feed.selected) {
				image_bg.setImageResource(bg_active);
			} else {
				image_bg.setImageResource(bg_default);
			}

		}
	}

}
