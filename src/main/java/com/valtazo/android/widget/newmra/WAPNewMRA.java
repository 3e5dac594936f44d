/*
 * Adapts a DSNewMRA to a widget button. A short press calls the zone's mute action, and a click on
 * the indicator starts the activity named by the intent's action, passing the widget id. onAttach
 * sets the label and first icon, and onUpdateUI shows the current feed's first info line and its
 * bitmap or icon.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPNewMRA extends AbsWidgetButton{
	
	private DSNewMRA ds_new_mra;
	/**
	 * This is an implicit intent resolved by its action string.
	 */
	private Intent intent = new Intent("com.valtazo.android.widget.newmra.NewMRAActivity");

	public WAPNewMRA(DSNewMRA ds_new_mra) {
		this.ds_new_mra = ds_new_mra;
		// The extra is added once, and the same Intent object is reused for every indicator click.
		intent.putExtra("widget_id", ds_new_mra.getId());
	}

	@Override
	public void pressDown(Context context) {}

	@Override
	public void shortPressUp(Context context) {
		ds_new_mra.zone.mute.action();
	}

	@Override
	public void longPressUp(Context context) {}

	@Override
	public void longPressDown(Context context) {}

	@Override
	public void indicatorClicked(Context context) {
		context.startActivity(intent);
		
	}

	@Override
	public void onAttach(WidgetButton wb) {
        wb.onReassignBasicIndicator(
        		ds_new_mra.getLabel(), 
        		(ds_new_mra.current_feed != null)? ds_new_mra.current_feed.getIconId(): R.drawable.speaker, 
                R.drawable.indicator_plus);
	}

	@Override
	public void onUpdateUI(WidgetButton wb) {
		// With no current feed, the text and icon keep whatever they last showed.
		if(ds_new_mra.current_feed != null){
			wb.text_top.setText(ds_new_mra.current_feed.info.info1);
			// A recycled bitmap cannot be drawn, so the feed's icon resource is used in its place.
			if(ds_new_mra.current_feed.bitmap != null && !ds_new_mra.current_feed.bitmap.isRecycled())
				wb.image_icon.setImageBitmap(ds_new_mra.current_feed.bitmap);
			else
				wb.image_icon.setImageResource(ds_new_mra.current_feed.getIconId());
	        
		}
	}

}
