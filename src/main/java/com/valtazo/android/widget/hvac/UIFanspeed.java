/*
 * Fan speed panel for one zone. In mode 4 it shows and steps the active mode's own setpoint, and
 * in other on modes it shows and steps the zone's fan speed. In mode 0 it shows Off, and its
 * buttons reach the zone's stepFanDown and stepFanUp, which do nothing while the zone is off.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;

public class UIFanspeed extends AbsUISetpoint {

	public UIFanspeed (final Context context, final HVACZone zone) {
		super(context, zone, "Fan Speed");
		updateFanspeed();
		// updatedMode runs last so that in mode 0 it can set the text to Off.
		updateSetpoint();
		updatedMode();
	}

	protected void updateFanspeed () {
		if ( zone.active_mode.mode_id != 4 && zone.active_mode.mode_id != 0 ) {
			status_text.setText(zone.getFanspeed());
		}
	}

	protected void updateSetpoint () {
		if ( zone.active_mode.mode_id == 4 ) {
			status_text.setText(zone.active_mode.getDisplaySetpoint());
		} else if ( zone.active_mode.mode_id != 0 ) {
			status_text.setText(zone.getFanspeed());
		}
	}

	protected void updatedMode () {
		if ( zone.active_mode.mode_id == 4 ) {
			updateSetpoint();
		} else if ( zone.active_mode.mode_id == 0 ) {
			status_text.setText("Off");
		}
	}

	@Override
	public void clickedMinus () {
		if ( zone.active_mode.mode_id == 4 ) {
			zone.active_mode.stepDown();
		} else {
			zone.stepFanDown();
		}
	}

	@Override
	public void clickedPlus () {
		if ( zone.active_mode.mode_id == 4 ) {
			zone.active_mode.stepUp();
		} else {
			zone.stepFanUp();
		}
	}

}
