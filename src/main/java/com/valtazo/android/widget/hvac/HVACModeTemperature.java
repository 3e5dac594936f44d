/*
 * Temperature mode whose setpoint lies between ds_hvac's temperature_min and temperature_max,
 * converted to and from raw values by CBusUtil.
 */
package com.valtazo.android.widget.hvac;

import com.valtazo.android.daemon.cbus.CBusUtil;

public class HVACModeTemperature extends AbsHVACMode
{
	public HVACModeTemperature(DSHVAC ds_hvac, HVACZone zone, int mode_id, int icon_id)
	{
		super(ds_hvac, zone, mode_id, 3, 80, icon_id);

		setpoint_max = ds_hvac.temperature_max;
		setpoint_min = ds_hvac.temperature_min;
		setpoint = setpoint_min;
	}

	@Override
	public void setRawSetPoint(int raw_setpoint)
	{
		updateSetPoint(CBusUtil.rawToTemperature(raw_setpoint));
	}

	@Override
	public int getRawSetPoint()
	{
		return CBusUtil.temperatureToRaw(setpoint);
	}

	@Override
	public String getDisplaySetpoint()
	{
		// The setpoint stays metric; non-metric panels convert it only for display, e.g. a metric
		// setpoint of 22 shows "22°C".
		return ds_hvac.metric ? "" + setpoint + ds_hvac.temperature_unit : "" + CBusUtil.getFahrenheit(setpoint) + ds_hvac.temperature_unit;
	}
}
