/*
 * A button for one audio source entry. Clicking it sends that source's level. updateUI colors the
 * text yellow when the entry is selected, or restores the original colors otherwise, posting the
 * change through the given handler.
 */
package com.valtazo.android.widget.mra;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

public class UIMRASource extends Button
	implements View.OnClickListener
{
	public MRASource.MRASourceEntry source;
	private Handler handler_event;
	private ColorStateList org_color;
	
	public UIMRASource(Context context, Handler handler_event, MRASource.MRASourceEntry source){
		super(context);

		this.source = source;
		this.handler_event = handler_event;
		// Captured before any color change, so deselection can restore the theme's original text
		// colors.
		this.org_color = this.getTextColors();
		
		float density = context.getResources().getDisplayMetrics().density;
		// Requests a width of 300 density-independent units; at density 2.0 this is 600 pixels.
		this.setWidth((int)(density * 300));
		
		setOnClickListener(this);
		setText(this.source.label);
	}
	
	@Override
	public void onClick(View v) {
		source.click();
	}
	
	public void updateUI(){
		// Reads the selected flag inside the posted task, so the color reflects the state when the
		// task runs, on the handler's thread.
		handler_event.post(new Runnable(){
			@Override
			public void run(){
				if(source.selected)
					setTextColor(Color.YELLOW);
				else
					setTextColor(org_color);
			}
		});
	}
}
