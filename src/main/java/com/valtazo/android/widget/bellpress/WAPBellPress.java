/*
 * Links a widget button's gestures to a DSBellPress. A press down stops the release worker and
 * raises the level at once. A short press up starts the worker for the delayed release, and a long
 * press up releases at once. onUpdateUI shows the icon at full alpha while the level is above 0.
 */
package com.valtazo.android.widget.bellpress;

import android.content.Context;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPBellPress extends AbsWidgetButton {

	private DSBellPress ds_bellpress;
	
	public WAPBellPress(DSBellPress ds_bellpress) {
		this.ds_bellpress = ds_bellpress;
	}
	
	@Override
	public void pressDown(Context context) {
		ds_bellpress.shortpress_worker.stop();
		ds_bellpress.pressing();
	}
	
	@Override
	public void longPressDown(Context context) {

	}

	@Override
	public void longPressUp(Context context) {
		// A long press is released directly, without the 500 ms delay used for a short press.
		ds_bellpress.releasing();
	}

	@Override
	public void shortPressUp(Context context) {
		ds_bellpress.shortpress_worker.start();
	}

	@Override
	public void indicatorClicked(Context context) {

	}

	@Override
	public void onAttach(WidgetButton button) {
		button.onReassignIconIndicator(ds_bellpress.getLabel(), ds_bellpress.getIconId(), 
				R.drawable.indicator_bellpress, WidgetButton.min_alpha_level);
	}

	@Override
	public void onUpdateUI(WidgetButton button) {
		
		// Any level above 0 counts as ringing; at 0 or below the icon is dimmed to the widget
		// minimum.
		if(ds_bellpress.current_level > 0){
			button.image_icon.setAlpha(255);
		} else {
			button.image_icon.setAlpha(WidgetButton.min_alpha_level);
		}
	}
}
