/*
 * Turns HVAC event messages, selected by their app attribute, into calls on the shared HVAC model.
 * onEvent lowercases the message and hands it to one handler chosen by keyword. Each handler pulls
 * hex properties with ParserUtil, converts them and calls the matching HVAC update, while
 * responses and other messages are ignored. A handler skips its update when a required property is
 * missing or empty. The temperature and mode handlers also drop the update when a conversion
 * throws.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.HVAC;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;

public class HVACParser implements XMLParser.IXMLParserListener {
	private HVAC hvac;
	
	public HVACParser (HVAC hvac) {
		this.hvac = hvac;
	}
		
	@Override
	public boolean isParsable(final String data) {
		return data.indexOf("app=\"0xac\"") >= 0;
	}

	@Override
	public void onEvent(final String data) {
		// Lowercasing once here lets every handler match property names and hex digits regardless
		// of case. Keywords are tested in order, and the first one found wins, so each message
		// reaches at most one handler.
		String s = data.toLowerCase();
		if (s.indexOf("hvac_zone_off") >= 0) {
			eventHVACZoneOff(s);
		} else if (s.indexOf("hvac_zone_on") >= 0) {
			eventHVACZoneOn(s);
		} else if (s.indexOf("zone_temp") >= 0) {
			eventZoneTemp(s);
		} else if (s.indexOf("set_hvac_mode") >= 0) {
			eventSetHVACMode(s);
		}
	}
	
	@Override
	public void onResponse(final String data) {
	}
	
	@Override
	public void onOther(final String data) {
	}
	
	/**
	 * Expands a hex zone bitmap into the list of its set bit positions, testing one bit per digit
	 * of its binary form. For a list worth 5 whose binary form is 101, i runs from 0 to 2 and the
	 * result is [0, 2].
	 */
	private ArrayList<Integer> getAffectedZones(final String zone_list) {
		
		ArrayList<Integer> ret = new ArrayList<Integer>();
		
		int i_zone_list = ParserUtil.hexToInt(zone_list);
		String b_zone_list = ParserUtil.hexToBinary(zone_list);
		for (int i = 0; i < b_zone_list.length(); i++) {
			int bit_value = (int)Math.pow(2, i);
			if ((i_zone_list & bit_value) == bit_value) {
				ret.add(i);
			}
		}
		
		return ret;
	}
	
	private void eventHVACZoneOff(final String data) {
		
		String zonegroup = ParserUtil.getPropValue(data, "zone_group=");
		if (zonegroup != null && zonegroup.length() > 0) {
			// false marks the whole zone group off. The on handler below does the same lookup and
			// passes true.
			hvac.updateZoneGroupStatus(ParserUtil.hexToInt(zonegroup), false);
		}
	}

	private void eventHVACZoneOn(final String data) {

		String zonegroup = ParserUtil.getPropValue(data, "zone_group=");
		if (zonegroup != null && zonegroup.length() > 0) {
			hvac.updateZoneGroupStatus(ParserUtil.hexToInt(zonegroup), true);
		}
	}
	
	private void eventZoneTemp(final String data) {

		int i_zonegroup, i_temp;
		
		String zonegroup = ParserUtil.getPropValue(data, "zone_group=");
		String zone_list = ParserUtil.getPropValue(data, "zone_list=");
		String temp = ParserUtil.getPropValue(data, "temp=");
		
		// All three properties are required, so if any is missing or empty nothing is sent. A
		// conversion that throws is swallowed, and because the update call comes after every
		// conversion, the update is dropped rather than partly applied.
		if (zonegroup != null && zone_list != null && temp != null &&
				zonegroup.length() > 0 && zone_list.length() > 0 && temp.length() > 0) {
			try {
				i_zonegroup = ParserUtil.hexToInt(zonegroup);
				ArrayList<Integer> zones = getAffectedZones(zone_list);
				i_temp = ParserUtil.hexToInt(temp);
				
				hvac.updateZoneGroupTemperature(i_zonegroup, zones, i_temp);
			} catch (Exception e) {
			}
		}
	}
	
	public void eventSetHVACMode(final String data) {

		int i_zonegroup, i_hvac_mode, i_hvac_type, i_temp, i_flags, i_fan_mode,	i_fan_speed ;
		
		String zonegroup = ParserUtil.getPropValue(data, "zone_group=");
		String zone_list = ParserUtil.getPropValue(data, "zone_list=");
		String hvac_mode = ParserUtil.getPropValue(data, "hvac_mode=");
		String hvac_type = ParserUtil.getPropValue(data, "hvac_type=");
		String temp = ParserUtil.getPropValue(data, "temp=");
		String flags = ParserUtil.getPropValue(data, "flags=");
		String fan_mode = ParserUtil.getPropValue(data, "fan_mode=");
		String fan_speed = ParserUtil.getPropValue(data, "fan_speed=");
		
		// Only group, zone list, mode and type are checked here. Temp, flags and the fan values
		// are also converted inside the try, so if any of them throws, the whole mode update is
		// skipped.
		if( zonegroup != null && zone_list != null && hvac_mode != null && hvac_type != null &&
				zonegroup.length() > 0 && zone_list.length() > 0 && hvac_mode.length() > 0 && hvac_type.length() > 0) {
			try {
				i_zonegroup = ParserUtil.hexToInt(zonegroup);
				ArrayList<Integer> zones = getAffectedZones(zone_list);
				i_hvac_mode = ParserUtil.hexToInt(hvac_mode);
				i_hvac_type = ParserUtil.hexToInt(hvac_type);
				i_temp = ParserUtil.hexToInt(temp);
				i_flags = ParserUtil.hexToInt(flags);
				i_fan_mode = ParserUtil.hexToInt(fan_mode);
				i_fan_speed = ParserUtil.hexToInt(fan_speed);
				
				hvac.updateZoneGroupMode( i_zonegroup, zones, i_hvac_mode, i_hvac_type, i_temp, i_flags, i_fan_mode, i_fan_speed);
			} catch (Exception e) {
			}
		}
	}	
}
