/*
 * Connects button gestures to a DSDimmer. A long press starts a ramp, its release stops the ramp,
 * and a short release toggles. onUpdateUI draws the percentage, the icon opacity and the up/down
 * arrow from the dimmer's shared fields.
 */
package com.valtazo.android.widget.dimmer;

import android.content.Context;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPDimmer extends AbsWidgetButton {
	
	private DSDimmer ds_dimmer;
	
	public WAPDimmer(DSDimmer ds_dimmer) {
		this.ds_dimmer = ds_dimmer;
	}
	
	public void pressDown(Context context) {};
	
	public void longPressDown(Context context) {
		this.ds_dimmer.startDimming();
	}
	
	public void longPressUp(Context context) {
		this.ds_dimmer.stopDimming();
	}
	
	public void shortPressUp(Context context) {
		this.ds_dimmer.toggle();
	}
	
	public void indicatorClicked(Context context) {};

	@Override
	public void onAttach(WidgetButton ui) {
		ui.onReassignIconIndicator(ds_dimmer.getLabel(), ds_dimmer.getIconId(), R.drawable.indicator_up, WidgetButton.min_alpha_level);
		// Shows 0% until the first update arrives from the dimmer's worker.
		ui.text_top.setText("0%");
	}
	
	public void onUpdateUI(WidgetButton ui) {
		// Maps 0–100% linearly onto the range min_alpha_level to 255, so 0% gives min_alpha_level,
		// 100% gives 255, and 50% lands halfway between them.
		int alpha_level = WidgetButton.min_alpha_level + (ds_dimmer.level_percent * (255 - WidgetButton.min_alpha_level) /100);

		ui.text_top.setText(ds_dimmer.level_percent + "%");
		ui.image_icon.setAlpha(alpha_level);

		// The arrow shows the direction the next long press will take, not the current movement.
		if (ds_dimmer.is_next_up) {
			ui.image_indicator.setImageResource(R.drawable.indicator_up);
		} else {
			ui.image_indicator.setImageResource(R.drawable.indicator_down);
		}

	}

}
