/*
 * Adapts a fan controller to a widget button. A short release steps up through the speeds and
 * wraps back to Off, while long presses do nothing. onUpdateUI shows the current speed label, with
 * the icon fully opaque for a nonzero level and at min_alpha_level otherwise.
 */
package com.valtazo.android.widget.fancontroller;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPFanController extends AbsWidgetButton {
	
	private DSFanController ds_fan_controller;
	
	public WAPFanController(DSFanController ds_fan_controller) {
		this.ds_fan_controller = ds_fan_controller;
	}
	
	public void pressDown(Context context) {};
	
	public void longPressDown(Context context) {
	}
	
	public void longPressUp(Context context) {
	}
	
	public void shortPressUp(Context context) {
		this.ds_fan_controller.stepUp();
	}
	
	public void indicatorClicked(Context context) {}
	
	@Override
	public void onAttach(WidgetButton ui) {
		// The icon is attached at full alpha; the first onUpdateUI then dims it if the level is
		// zero.
		ui.onReassignBasic(ds_fan_controller.getLabel(), ds_fan_controller.getIconId(), 255, true, "");
	}

	@Override
	public void onUpdateUI(WidgetButton ui) {

		// Looks up the entry at speed_pos, which only changes when receivedNewLevel matches a
		// reported level.
		DSFanController.FanSpeed fan_speed = ds_fan_controller.arr_fanspeed.get(ds_fan_controller.speed_pos);

		if (ds_fan_controller.current_level > 0) {
			ui.image_icon.setAlpha(255);
		} else {
			ui.image_icon.setAlpha(WidgetButton.min_alpha_level);
		}

		ui.text_top.setText(fan_speed.label);
	}

}
