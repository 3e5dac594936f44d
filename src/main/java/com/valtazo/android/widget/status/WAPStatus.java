/*
 * Draws a DSStatus on a widget button: attach sets up an icon or a text indicator, and each UI
 * update shows the level as icon opacity or as a percentage. Presses and indicator clicks do
 * nothing.
 */
package com.valtazo.android.widget.status;

import android.content.Context;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPStatus extends AbsWidgetButton {

	private DSStatus ds_status;
	
	// CONSTRUCTOR ------------------------------------------------ constructor
	public WAPStatus(DSStatus ds_status) {
		this.ds_status = ds_status;
	}
	
	@Override
	public void pressDown(Context context) {
	}

	@Override
	public void longPressDown(Context context) {
	}

	@Override
	public void longPressUp(Context context) {
	}

	@Override
	public void shortPressUp(Context context) {
	}

	@Override
	public void indicatorClicked(Context context) {
	}

	@Override
	public void onAttach(WidgetButton button) {
		if (ds_status.display_icon) {
			button.onReassignIconIndicator(
					ds_status.getLabel(), 
					ds_status.getIconId(), 
					R.drawable.indicator_info, 
					30);
		}
		else{
			// Text mode starts at "0%" until the first onUpdateUI replaces it.
			button.onReassignTextIndicator(
				ds_status.getLabel(), 
				"0%", 
				R.drawable.indicator_info);
		}
	}

	@Override
	public void onUpdateUI(WidgetButton button) {
		int alpha_level = WidgetButton.min_alpha_level;
        // Scales the level from min_alpha_level at 0 percent up to 255 at 100 percent; the alpha
        // is computed in text mode too but only used in icon mode.
        alpha_level += ds_status.level_percent * (255-WidgetButton.min_alpha_level) / 100;

        if (ds_status.display_icon) {
			button.image_icon.setAlpha(alpha_level);
		}
		else{
			button.text_main.setText(ds_status.level_percent + "%");
		}
	}
}
