/*
 * Abstract base for a status display. The constructor, getImageView and the cancel and press hooks
 * do nothing here, and the inner StatusPanel lays a faded status panel image under centred text
 * that starts as "0:0:0".
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;

public abstract class AbsUIStatus 
{
	public AbsUIStatus(Context context, Handler mHandlerEvent, String data)
	{
		
	}
	
	protected View getImageView()
	{
		return null;
	}
	
	protected class StatusPanel extends FrameLayout
	{
		public TextView    text    	= null;
	
		public StatusPanel(Context context)
		{
			super(context);
			
			ImageView img = new ImageView(context);
			img.setAdjustViewBounds(true);	
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setImageResource(R.drawable.status_panel_sq);
			// Alpha 100 out of 255 draws the background image partly transparent.
			img.setAlpha(100);
			
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(13f);
			text.setTextColor(Color.BLACK);
			text.setText("0:0:0");
			text.setPadding(3, 3, 3, 3);
			
			// A FrameLayout draws its children in the order they are added, so the image goes
			// first and the text is drawn on top of it.
			addView(img);
			addView(text);
						
		}
	}
	
	public void dialogCancelPressed()
	{
		
		
	}
	
	public void shortPressUp()
	{
		
	}
	
	public void longPressDown()
	{
		
	}
	
	public void longPressUp()
	{
		
	}
	

}
