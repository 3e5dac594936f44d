/*
 * Off mode with id 0 and no setpoint: it sends raw 0, shows an empty string and ignores incoming
 * raw values.
 */
package com.valtazo.android.widget.hvac;

public class HVACModeOff extends AbsHVACMode
{
	public HVACModeOff(DSHVAC ds_hvac, HVACZone zone)
	{
		super(ds_hvac, zone, 0, 255, 64, -1);
	}

	@Override
	public String getDisplaySetpoint()
	{
		return "";
	}

	@Override
	public int getRawSetPoint()
	{
		return 0;
	}

	@Override
	public void setRawSetPoint(int rawValue)
	{
	}
}
