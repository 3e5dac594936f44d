/*
 * Set point panel for one zone: it shows the active mode's setpoint for modes other than 0 and 4,
 * and a dash for those two.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;

public class UISetpoint extends AbsUISetpoint {

	public UISetpoint (final Context context, final HVACZone zone) {
		super(context, zone, "Set Point");
		updateSetpoint();
		updatedMode();
	}

	protected void updateSetpoint () {
		if ( zone.active_mode.mode_id != 4 && zone.active_mode.mode_id != 0 ) {
			status_text.setText(zone.active_mode.getDisplaySetpoint());
		}
	}

	protected void updatedMode () {
		if ( zone.active_mode.mode_id == 4 || zone.active_mode.mode_id == 0 ) {
			status_text.setText("-");
		} else {
			updateSetpoint();
		}
	}

	@Override
	public void clickedMinus () {
		// Only mode 4 is excluded, so in mode 0 the press still reaches the active mode's
		// stepDown.
		if ( zone.active_mode.mode_id != 4 ) {
			zone.active_mode.stepDown();
		}
	}

	@Override
	public void clickedPlus () {
		if ( zone.active_mode.mode_id != 4 ) {
			zone.active_mode.stepUp();
		}
	}

}
