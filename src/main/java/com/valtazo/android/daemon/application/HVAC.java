/*
 * Relays air-conditioning commands and events between the socket and the DSHVAC panels registered
 * for display. Each outgoing call builds one cbus_cmd element for application 0xac and sends it,
 * and the command is dropped silently when the socket is not connected. Incoming zone-group events
 * are routed to every panel whose zone group matches. A status refresh asks for an air-con refresh
 * of each panel's network and zone group, with one command per panel.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.hvac.DSHVAC;
import com.valtazo.android.widget.hvac.HVACZone;

import java.util.ArrayList;
import java.util.Iterator;

public class HVAC implements IDevice {
	/**
	 * Holds the registered panels in insertion order; status refresh, lookups and event routing
	 * all walk this list, and clearWidget empties it.
	 */
	private ArrayList<DSHVAC> arr_hvac = new ArrayList<DSHVAC>();

	private WiserSocket wiser_socket;
	
	public HVAC(WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}
	
	public void requestCurrentStatus() {
		Iterator<DSHVAC> it = arr_hvac.iterator();
		while(it.hasNext()) {
			DSHVAC ds_hvac = it.next();
			// Sends one refresh command per panel, so two panels on the same network and zone
			// group cause two identical commands.
			refreshAirCon(ds_hvac.network, ds_hvac.zonegroup);
		}
	}
	
	public void clearWidget() {
		arr_hvac.clear();
	}
	
	public void addPanel(DSHVAC ds_hvac) {
		if (ds_hvac != null)
			arr_hvac.add(ds_hvac);
	}

	/**
	 * Returns a zone from the first registered panel whose network and zone group both match. The
	 * fanspeeds and metric values are only used when no panel matches and a new one must be built.
	 */
	public HVACZone getZone(int id, int network, int fanspeeds, int zonegroup, boolean metric, int zone, String label, int profiles) {
		DSHVAC ds_hvac = null;
		Iterator<DSHVAC> it = arr_hvac.iterator();
		while(it.hasNext()) {
			DSHVAC tmp_ds_hvac = it.next();
			if (tmp_ds_hvac.network == network && tmp_ds_hvac.zonegroup == zonegroup) {
				ds_hvac = tmp_ds_hvac;
				break;
			}
		}
		if (ds_hvac == null) {
			// The new panel is given this handler, but this method does not add it to arr_hvac.
			ds_hvac = new DSHVAC (network, fanspeeds, zonegroup, metric, this);
		}
		return ds_hvac.instantiateZone (id, zone, label, profiles);
	}	
	
	public void setHVACMode(int network, int zone_group, int zone_list, int hvac_mode, int hvac_type, int temp, int flags, int fan_mode, int fan_speed) {		
		String xml_stream;
		
		xml_stream = "<cbus_cmd app=\"0xac\" command=\"cbusSetHVACMode\" network=\"" + network 
				+ "\" zone_group=\"" + zone_group
				+ "\" zone_list=\"" + zone_list
				+ "\" hvac_mode=\"" + hvac_mode
				+ "\" hvac_type=\"" + hvac_type
				+ "\" temp=\"" + temp
				+ "\" flags=\"" + flags
				+ "\" fan_mode=\"" + fan_mode
				+ "\" fan_speed=\"" + fan_speed
				+ "\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}
	
	public void setZoneGroup(int network, int zone_group, int status) {		
		String xml_stream;
		
		xml_stream = "<cbus_cmd app=\"0xac\" command=\"cbusSetZoneGroup\" network=\"" + network 
				+ "\" zone_group=\"" + zone_group + "\" status=\"" + status + "\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}
	
	public void refreshAirCon(int network, int zone_group) {
		// Wraps the single zone group in a one-element array, so both overloads share one command
		// builder.
		int[] list_zone_group = new int[1];		
		list_zone_group[0] = zone_group;
		refreshAirCon (network, list_zone_group);
	}
	
	public void refreshAirCon(int network, int[] list_zone_group) {
		String xml_stream = "";
		String zone_groups = "";
		// The addresses are joined as comma-separated hex; for example, zone groups {1, 2} give
		// numaddresses="2" and two hex values separated by one comma.
		int numaddresses = list_zone_group.length;
		
		// An empty array sends nothing.
		if (numaddresses > 0) {
			zone_groups = ParserUtil.intToHex(list_zone_group[0]);
			for (int i=1; i<numaddresses; i++) {
				zone_groups += "," + ParserUtil.intToHex(list_zone_group[i]);
			}
			
			xml_stream = "<cbus_cmd app=\"0xac\" command=\"cbusAirConRefresh\" numaddresses=\"" + numaddresses + "\" network=\"" + network + "\" addresses=\"" + zone_groups + "\" />";
			try {
				wiser_socket.sendCommand(xml_stream);
			} catch (NotConnectedException e) {			
			}
		}
	}

	/**
	 * Get an event from CBus once the zone group status has been changed.
	 * Pass it down to all related DSHVACs connected with this zone group.
	 */
	public void updateZoneGroupStatus(int zone_group, boolean status) {
		Iterator<DSHVAC> it = arr_hvac.iterator();
		while(it.hasNext()) {
			DSHVAC ds_hvac = it.next();
			// Matches on zone group alone, not on network, so every panel with that zone group
			// number receives the event.
			if (ds_hvac.zonegroup == zone_group)
				ds_hvac.updateZoneGroupStatus(status);
		}
	}
	
	/**
	 * Get an event from CBus once the zone group temperature has been changed.
	 * Pass it down to all related DSHVACs connected with this zone group.
	 */
	public void updateZoneGroupTemperature(int zone_group, ArrayList<Integer> zones, int temperature) {
		Iterator<DSHVAC> it = arr_hvac.iterator();
		while(it.hasNext()) {
			DSHVAC ds_hvac = it.next();
			if (ds_hvac.zonegroup == zone_group)
				ds_hvac.updateZoneTemp(zones, temperature);
		}
	}
	
	/**
	 * Get an event from CBus once the zone group modes has been changed.
	 * Pass it down to all related DSHVACs connected with this zone group.
	 */
	public void updateZoneGroupMode(int zone_group, ArrayList<Integer> zones, int hvac_mode, int hvac_type, int temperature, int flags, int fan_mode, int fan_speed) {
		Iterator<DSHVAC> it = arr_hvac.iterator();
		while(it.hasNext()) {
			DSHVAC ds_hvac = it.next();
			if (ds_hvac.zonegroup == zone_group)
				ds_hvac.updateHVACModes(zones, hvac_mode, hvac_type, temperature, flags, fan_mode, fan_speed);
		}
	}
}
