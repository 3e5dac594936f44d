package com.valtazo.android.widget.hvac;

import com.valtazo.android.daemon.application.HVAC;
import com.valtazo.android.daemon.cbus.CBusUtil;

import java.util.ArrayList;

/**
 * One HVAC panel for a network and zone group. It owns five zones: index 0 is built without a
 * number, and indices 1..4 hold zones 1..4. Commands go out through hvac, and updates are passed
 * on to the zones.
 */
public class DSHVAC
{
	public interface IHVACListener
	{
		public void onHVACZoneGroupUpdated(boolean status);
	}
	
	private HVAC hvac;

	private ArrayList<HVACZone> arr_zones = new ArrayList<HVACZone>();
  	public IHVACListener callback;
  	
	// setup variables
	//////////////////
  	public int network = -1;
	public int zonegroup = -1;
	public boolean zonegroup_on = false;
	public String temperature_unit = "°C";
	public int fanspeed_min = 1;
	public int fanspeed_max = 3;
	public int temperature_min = 10;
	public int temperature_max = 50;
	protected boolean metric = true;

	public DSHVAC(int network, int fanspeeds, int zonegroup, boolean metric, HVAC hvac)
	{
		this.network = network;
		// The fanspeeds argument becomes the maximum; the minimum stays 1.
		this.fanspeed_max = fanspeeds;
		this.zonegroup = zonegroup;
		this.metric = metric;
		this.hvac = hvac;
		if (!metric)
		{
			temperature_unit = "°F";
		}

		// instantiate all zones
		arr_zones.add(new HVACZone(this));
		arr_zones.add(new HVACZone(this, 1));
		arr_zones.add(new HVACZone(this, 2));
		arr_zones.add(new HVACZone(this, 3));
		arr_zones.add(new HVACZone(this, 4));

		// add to HVAC program
		hvac.addPanel(this);
	}

	/////////////////////////////////////////////
	/// Action member functions
	/////////////////////////////////////////////

	// Toggle the status of the HVAC zone group, when calling setZoneGroup map value of 0/1 to 1/0, then call refreshAirCon()
	public void toggleZoneGroup()
	{
		// Sends the opposite of the current state. zonegroup_on itself changes only when
		// updateZoneGroupStatus is called.
		if (zonegroup_on)
			hvac.setZoneGroup(network, zonegroup, 0);
		else
			hvac.setZoneGroup(network, zonegroup, 1);
		hvac.refreshAirCon(network, zonegroup);
	}

	// Set the HVAC mode. Translate the fanspeed to a raw value
	public void setHVACMode(int zone_list, int mode_id, int hvac_type, int setpoint, int flags, int fanmode, int fanspeed)
	{
		// The UI fan speed is converted against fanspeed_max into the aux value the network
		// expects.
		hvac.setHVACMode(network, this.zonegroup, zone_list, mode_id, hvac_type, setpoint, flags, fanmode, (int) CBusUtil.fanspeedToAux(fanspeed, fanspeed_max));
	}

	// this function is called when a new HVAC zone should be instantiated with a zone number
	public HVACZone instantiateZone(int id, int zone_number, String label, int profiles)
	{
		// Returns null when no zone has that number. Only the first match is instantiated.
		HVACZone ret = null;
		for (HVACZone zone : arr_zones)
		{
			if (zone.zone_number == zone_number)
			{
				ret = zone;
				ret.instantiateZone(id, label, profiles);
				break;
			}
		}
		return ret;
	}

	/////////////////////////////////////////////
	/// GUI action member functions
	/////////////////////////////////////////////

	/**
	 * getDefaultZone()
	 * Quick function called from the GUI to get the appropriate zone to display on the status panel
	 * Both temperature and modes are displayed.
	 */
	public HVACZone getDefaultZone()
	{
		// Priority: the first numbered zone with an active mode, then zone 0 if active, then the
		// first numbered zone flagged updated, else zone 0. Never returns null.
		HVACZone ret = null;
		int i;

		for (i=1; i<arr_zones.size(); i++)
		{
			HVACZone tmp_zone = arr_zones.get(i);
			if (tmp_zone.active_mode.mode_id > 0)
			{
				ret = tmp_zone;
				break;
			}
		}

		if (ret == null)
		{
			if (arr_zones.get(0).active_mode.mode_id > 0)
				ret = arr_zones.get(0);
		}

		if (ret == null)
		{
			// Very unlikely that we will get here..
			for (i=1; i<arr_zones.size(); i++)
			{
				HVACZone tmp_zone = arr_zones.get(i);
				if (tmp_zone.flag_updated)
				{
					ret = tmp_zone;
					break;
				}
			}
		}

		if (ret == null)
			ret = arr_zones.get(0);

		return ret;
	}

	/////////////////////////////////////////////
	/// Dataserver communication member functions
	/////////////////////////////////////////////
	/**
	 * updateZoneGroupStatus()
	 * Store the new status of the zonegroup button, this can be used when displaying the UI
	 * @param on_off
	 */
	public void updateZoneGroupStatus(boolean on_off)
	{
		zonegroup_on = on_off;
		if (callback != null)
			callback.onHVACZoneGroupUpdated(zonegroup_on);
	}

	/**
	 * Every zone whose number is listed gets the temperature. Unknown numbers are ignored, and the
	 * break updates each zone at most once.
	 */
	public void updateZoneTemp(ArrayList<Integer> affected_zones, int raw_temperature)
	{
		int temp_celcius = CBusUtil.rawToTemperature(raw_temperature);
		for (int i=0; i<arr_zones.size(); i++)
		{
			HVACZone tmp_zone = arr_zones.get(i);
			for (int j=0; j<affected_zones.size(); j++)
			{
				if (tmp_zone.zone_number == affected_zones.get(j).intValue())
				{
					tmp_zone.setTemperature(temp_celcius);
					break;
				}
			}
		}
	}

	public void updateHVACModes(ArrayList<Integer> affected_zones, int mode, int type, int raw_setpoint, int flags, int fan_mode, int aux_fanspeed)
	{
		for (int i=0; i<arr_zones.size(); i++)
		{
			HVACZone tmp_zone = arr_zones.get(i);
			for (int j=0; j<affected_zones.size(); j++)
			{
				if (tmp_zone.zone_number == affected_zones.get(j).intValue())
				{
					tmp_zone.updateMode(mode, type, raw_setpoint, flags, fan_mode, aux_fanspeed);
					break;
				}
			}
		}
	}
}
