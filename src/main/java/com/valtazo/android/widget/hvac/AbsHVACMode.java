package com.valtazo.android.widget.hvac;

import com.valtazo.android.R;

/**
 * Base for one mode of a zone. Holds a local setpoint kept within setpoint_min..setpoint_max and
 * sends it to the network through ds_hvac.
 */
public abstract class AbsHVACMode
{
	public interface IHVACModeListener
	{
		public void onModeSetPointUpdated();
	}
	
	protected DSHVAC ds_hvac;
	
	protected HVACZone zone;
	
	public IHVACModeListener callback;
	
	// setpoint is used for display locally here. A conversion function should be used to convert the raw value to a string when displaying it.
	protected int setpoint_min = 0; // setpoint minimum value
	protected int setpoint_max = 0; // setpoint maximum value. set the value to <= the minimum if your setpoint does not allow for more than one value.
	protected int setpoint = 22;  // setpoint value

	public int mode_id = 0;
	public int hvac_type = 255;
	public int flags = 80; // Default flags
	public int icon_id = R.drawable.bulb;
	public boolean enable_zone_fan = true;

	public AbsHVACMode(DSHVAC ds_hvac, HVACZone zone, int mode_id, int hvac_type, int flags, int icon_id)
	{
		this.ds_hvac = ds_hvac;
		this.zone = zone;
		this.mode_id = mode_id;
		this.hvac_type = hvac_type;
		this.flags = flags;
		this.icon_id = icon_id;
	}

	// Decrement the local setpoint, then send the mode to the network
	public void stepDown()
	{
		// Stepping is gated on the default zone's active mode, not this zone's. Mode id 0 is the
		// off mode, so nothing is sent while it is active.
		int zone_mode = ds_hvac.getDefaultZone().active_mode.mode_id;
		if (zone_mode > 0)
		{
			if (setpoint > setpoint_min)
			{
				// This local hides the field. The field is written only through updateSetPoint, so
				// the listener fires on every change.
				int setpoint = this.setpoint-1;
				if (setpoint < setpoint_min)
					setpoint = setpoint_min;
				updateSetPoint(setpoint);
				activateMode();
			}
		}
	}

	// Increment the local setpoint, then send the mode to the network
	public void stepUp()
	{
		int zone_mode = ds_hvac.getDefaultZone().active_mode.mode_id;
		if (zone_mode > 0)
		{
			if (setpoint < setpoint_max)
			{
				int setpoint = this.setpoint+1;
				if (setpoint > setpoint_max)
					setpoint = setpoint_max;
				updateSetPoint(setpoint);
				activateMode();
			}
		}
	}

	protected void updateSetPoint(int setpoint)
	{
		this.setpoint = setpoint;
		if (callback != null)
			callback.onModeSetPointUpdated();
	}

	// Send this mode to the network for the zone's bit in the zone list
	public void activateMode()
	{
		// The zone list is a bitmask with only bit zone_number set, e.g. zone 3 gives 8. A
		// negative zone_number truncates to 0, which the check below skips.
		int zone_list = (int) Math.pow(2, zone.zone_number);
		if (zone_list > 0)
		{
			ds_hvac.setHVACMode(zone_list, mode_id, hvac_type, getRawSetPoint(), flags, zone.fanmode, zone.fanspeed);
		}
	}

	// Return a raw setpoint for the current setpoint value.
	public abstract int getRawSetPoint();
	
	// Set the local setpoint (should not call setHVACMode() here)
	public abstract void setRawSetPoint(int raw_setpoint);
	
	// Return a string that represents the current setpoint value
	public abstract String getDisplaySetpoint();
}
