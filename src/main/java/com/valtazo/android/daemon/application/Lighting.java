/*
 * Tracks lighting widgets and the set of lighting application ids they use, polls levels for each
 * id, and sends level and pulse commands. Incoming level changes are delivered to every registered
 * widget whose application and group address both match. Registering a widget also records its
 * application, so the next status request polls it.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.cbus.ICBusDevice;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.util.ParserUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lighting implements IDevice {
	public interface ILighting extends ICBusDevice {
		public int getGroupAddress();
		public void receivedNewLevel(int new_level, int ramp);
	}
	
	/**
	 * Iterated on the socket reader thread while screens add and remove devices (the scene editor
	 * going online or offline), so a copy-on-write list.
	 */
	private CopyOnWriteArrayList<ILighting> arr_device = new CopyOnWriteArrayList<ILighting>();
	/**
	 * Holds application ids as hex strings, seeded with the default 0x38 by the constructor and by
	 * clearWidget; one cbusGetLevel request is sent per entry.
	 */
	public ArrayList<String> arr_hexapp = new ArrayList<String>();
	
	protected WiserSocket wiser_socket;
	
	public Lighting (WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
		
		// default application
		arr_hexapp.add("0x38");
	}

	public void requestCurrentStatus() {
		for (int i=0; i<arr_hexapp.size(); i++) {
			String xml_stream;
			// Asks for all 256 group addresses of that application at once. A missing connection
			// drops only that request, and the loop goes on.
			xml_stream = "<cbus_cmd app=\"" + arr_hexapp.get(i) + "\" command=\"cbusGetLevel\" numaddresses=\"256\" />";
			try {
				wiser_socket.sendCommand(xml_stream);
			} catch (NotConnectedException e) {
			}
		}
	}
	
	public void clearWidget() {
		arr_device.clear();
		arr_hexapp.clear();
		
		// default application
		arr_hexapp.add("0x38");
	}

	public void addDevice(ILighting device) {
		if (device != null) {
			arr_device.add(device);
			addApplication (device.getApplication());
		}
	}
	
	public void removeDevice(ILighting device) {
		if (device != null) {
			// The widget's application stays in arr_hexapp and keeps being polled until
			// clearWidget runs.
			arr_device.remove(device);
		}
	}
	
	/**
	 * Remember a lighting widget's application id (lower-case hex) if not already known.
	 */
	private void addApplication(int application) {
		String hex_app = ParserUtil.intToHex(application);
		if (hex_app != null && hex_app.length() > 0) {
			// Lower-casing stops the duplicate check from missing an id that differs only in
			// letter case, such as 0xAB versus 0xab.
			hex_app = hex_app.toLowerCase();
			
			boolean found = false;
			for (int i=0; i<arr_hexapp.size(); i++)
				if (hex_app.equals(arr_hexapp.get(i))) {
					found = true;
					break;
				}
			if (!found)
				arr_hexapp.add(hex_app);
		}
	}	
	
	public void setNewLevel(int app, int group_addr, int new_level, int ramp) {
		// Negative group addresses or levels are ignored before any widget is touched.
		if (group_addr < 0 || new_level < 0)
			return;
		
		Iterator<ILighting> it = arr_device.iterator();
		while(it.hasNext()) {
			ILighting device = it.next();
			// Every widget matching both the application and the group address is updated, so
			// several widgets may show one group.
			if (device.getApplication() == app && device.getGroupAddress() == group_addr)
				device.receivedNewLevel(new_level, ramp);
		}		
	}

	public void sendSetLevel(int app, int network, int grpAddr, int level, int ramp) {
		String xml_stream;
		String hex_app;
		
		hex_app = ParserUtil.intToHex(app);
		// The application is written as hex, while network, group address, level and ramp are
		// written in decimal.
		xml_stream = "<cbus_cmd app=\"" + hex_app + "\" command=\"cbusSetLevel\" network=\"" + network + "\" numaddresses=\"1\" addresses=\"" + grpAddr + "\" levels=\"" + level + "\" ramps=\"" + ramp + "\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}

	public void sendPulse(int app, int network, int grpAddr, int level, int levelReturn, int duration, int ramp) {
		String xml_stream;
		String hex_app;
		
		hex_app = ParserUtil.intToHex(app);
		xml_stream = "<cbus_cmd app=\"" + hex_app + "\" command=\"cbusPulse\" network=\"" + network + "\" ga=\"" + grpAddr + "\" duration=\"" + duration + "\" returnlevel=\"" + levelReturn + "\" level=\"" + level + "\" ramprate=\"" + ramp + "\" />";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}
}
