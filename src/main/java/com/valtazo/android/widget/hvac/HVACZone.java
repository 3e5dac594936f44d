/*
 * Holds the state of one HVAC zone (five mode objects, the active one, fan mode and speed, and
 * temperature) and exposes it as a widget. Incoming data arrives through updateMode and
 * setTemperature, which store the values and then notify the optional zone listener and the
 * WAPHVAC callback so views redraw. User actions go the other way: toggleStatus sends a mode
 * command through ds_hvac, and the fan steps change fanspeed and then call activateMode on the
 * active mode.
 */
package com.valtazo.android.widget.hvac;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class HVACZone implements IWidget {

	/**
	 * Optional listener held in zone_callback: updateMode calls onHVACModeUpdated and the fan step
	 * methods call onHVACFanspeedUpdated, each only when it is non-null.
	 */
	public static interface IHVACZoneListener {

		public void onHVACModeUpdated ();

		public void onHVACFanspeedUpdated ();

	}

	public IHVACZoneListener zone_callback;

	public DSHVAC ds_hvac;
	public int zone_number = 0;
	public boolean is_displayed = false;

	public AbsHVACMode active_mode;
	public ArrayList<AbsHVACMode> arr_modes = new ArrayList<AbsHVACMode>();

	private int id = 0;
	private String label = "";

	private int iconid = R.drawable.thermometer;
	private int profiles = WiserDaemon.default_profiles_access;

	public int fanmode = 0;
	public int fanspeed = 0;
	public int temperature = 0;

	public WAPHVAC callback;

	public boolean flag_updated = false;

	public HVACZone (final DSHVAC ds_hvac) {
		this(ds_hvac, 0);
	}

	public HVACZone (final DSHVAC ds_hvac, final int zone_number) {
		this.ds_hvac = ds_hvac;
		this.zone_number = zone_number;

		// Index 0 serves as the off mode: it is the initial active mode, the mode toggleStatus
		// sends when turning off, and the fallback in updateMode for an unknown mode id.
		arr_modes.add(new HVACModeOff(ds_hvac, this));
		arr_modes.add(new HVACModeTemperature(ds_hvac, this, 1, R.drawable.hvac_sun));
		arr_modes.add(new HVACModeTemperature(ds_hvac, this, 2, R.drawable.hvac_snow));
		arr_modes.add(new HVACModeTemperature(ds_hvac, this, 3, R.drawable.hvac_sun_snow));
		arr_modes.add(new HVACModeFan(ds_hvac, this, 4));
		active_mode = arr_modes.get(0);

		callback = new WAPHVAC(this);
	}

	@Override
	public void setLabel (final String label) {
		this.label = label;
		callback.labelUpdated(label);
	}

	@Override
	public String getLabel () {
		return label;
	}

	@Override
	public int getIconId () {
		return iconid;
	}

	@Override
	public int getId () {
		return id;
	}

	@Override
	public int getProfiles () {
		return profiles;
	}

	@Override
	public WidgetUpdateCallback getCallback () {
		return callback;
	}

	public void instantiateZone (final int id, final String label, final int profiles) {
		this.id = id;
		this.label = label;
		this.profiles = profiles;
		// WAPHVAC copies getId() into its intent when it is built, so the callback is rebuilt
		// after the id changes; the one made in the constructor carries id 0. Unlike setLabel,
		// this does not call labelUpdated.
		this.callback = new WAPHVAC(this);
	}

	@Override
	public void activate () {
	}

	public void toggleStatus () {
		// One bit per zone number: zone 0 gives 1 and zone 3 gives 8.
		final int zone_list = (int) Math.pow(2.0, zone_number);

		if ( active_mode.mode_id > 0 ) {
			// -- zone is on, turn it off
			ds_hvac.setHVACMode(zone_list, arr_modes.get(0).mode_id, active_mode.hvac_type, active_mode.getRawSetPoint(), active_mode.flags, fanmode, fanspeed);
		} else {
			// -- zone is off, turn it on in the default zone's mode
			final AbsHVACMode tmp_mode = ds_hvac.getDefaultZone().active_mode;
			// If the default zone is off as well, no command is sent and this zone stays off.
			if ( tmp_mode.mode_id > 0 ) {
				ds_hvac.setHVACMode(zone_list, tmp_mode.mode_id, tmp_mode.hvac_type, tmp_mode.getRawSetPoint(), tmp_mode.flags, fanmode, fanspeed);
			}
		}
	}

	public void updateMode (final int mode_id, final int type, final int raw_setpoint, final int flags, final int fan_mode, final int aux_fanspeed) {
		AbsHVACMode hvac_mode = arr_modes.get(0);
		AbsHVACMode tmp_mode;

		// Linear search by mode_id. With no match, hvac_mode keeps the first entry, so an unknown
		// id shows the zone as off.
		for ( int i = 0; i < arr_modes.size(); i++ ) {
			tmp_mode = arr_modes.get(i);
			if ( tmp_mode.mode_id == mode_id ) {
				hvac_mode = tmp_mode;
				break;
			}
		}

		// -- update active mode
		active_mode.callback = null;
		active_mode = hvac_mode;
		active_mode.hvac_type = type;
		active_mode.flags = flags;

		// The listener runs before the new setpoint and fan speed are stored, so it still sees the
		// old values for those.
		if ( zone_callback != null ) {
			zone_callback.onHVACModeUpdated();
		}

		// -- update active mode setpoint
		active_mode.setRawSetPoint(raw_setpoint);

		// -- fan mode
		fanmode = fan_mode;

		// -- update active fan setpoint (fan-only mode keeps its own speed)
		if ( active_mode.mode_id != 4 ) {
			fanspeed = (int) CBusUtil.auxToFanspeed(aux_fanspeed, ds_hvac.fanspeed_max);
		}

		callback.dataUpdated();
	}

	public String getTemperature () {
		// Non-metric output is converted and then truncated by the int cast, so a converted 71.6
		// prints as 71 followed by the unit.
		return ds_hvac.metric ? String.valueOf(temperature) + ds_hvac.temperature_unit : String.valueOf((int) (CBusUtil.getFahrenheit(temperature))) + ds_hvac.temperature_unit;
	}

	public String getFanspeed () {
		// A speed of zero or below reads as Auto.
		return fanspeed <= 0 ? "Auto" : "" + fanspeed;
	}

	public void setTemperature (final int temperature) {
		this.temperature = temperature;
		// flag_updated is set only here and is not cleared in this class.
		flag_updated = true;

		callback.dataUpdated();
	}

	public void stepFanUp () {
		// Acts only while the zone is on and the speed is below fanspeed_max. With a max of 3, a
		// speed of 2 becomes 3, and a further press does nothing.
		if ( active_mode.mode_id > 0 && fanspeed < ds_hvac.fanspeed_max ) {
			int new_value = fanspeed + 1;

			if ( new_value > ds_hvac.fanspeed_max ) {
				new_value = ds_hvac.fanspeed_max;
			}

			fanspeed = new_value;
			active_mode.activateMode();

			if ( zone_callback != null ) {
				zone_callback.onHVACFanspeedUpdated();
			}
		}
	}

	public void stepFanDown () {
		// The speed stops at 0, which getFanspeed shows as Auto.
		if ( active_mode.mode_id > 0 && fanspeed > 0 ) {
			int new_value = fanspeed - 1;

			if ( new_value < 0 ) {
				new_value = 0;
			}

			fanspeed = new_value;
			active_mode.activateMode();

			if ( zone_callback != null ) {
				zone_callback.onHVACFanspeedUpdated();
			}
		}
	}

}
