/*
 * Fan-only mode whose setpoint is a fan speed from ds_hvac's fanspeed_min to fanspeed_max,
 * converted to and from raw values by CBusUtil against fanspeed_max.
 */
package com.valtazo.android.widget.hvac;

import com.valtazo.android.R;
import com.valtazo.android.daemon.cbus.CBusUtil;

public class HVACModeFan extends AbsHVACMode
{
	public HVACModeFan(DSHVAC ds_hvac, HVACZone zone, int mode_id)
	{
		super(ds_hvac, zone, mode_id, 3, 88, R.drawable.hvac_fan);

		setpoint_max = ds_hvac.fanspeed_max;
		setpoint_min = ds_hvac.fanspeed_min;
		// Starts at the lowest speed until a raw value arrives through setRawSetPoint.
		setpoint = setpoint_min;
		enable_zone_fan = false;
	}

	@Override
	public void setRawSetPoint(int raw_setpoint)
	{
		updateSetPoint(CBusUtil.rawToFanspeed(raw_setpoint, ds_hvac.fanspeed_max));
	}

	@Override
	public int getRawSetPoint()
	{
		return (int) CBusUtil.fanspeedToRaw(setpoint, ds_hvac.fanspeed_max);
	}

	@Override
	public String getDisplaySetpoint()
	{
		return "" + setpoint;
	}
}
