/*
 * Creates one handler for each building-control application, all sending through the same
 * WiserSocket, and exposes each handler as a public field. The same handlers are also kept in a
 * list, so a status refresh or a widget reset is passed to every one of them in turn.
 */
package com.valtazo.android.daemon.application;

import com.valtazo.android.daemon.socket.WiserSocket;

import java.util.ArrayList;
import java.util.Iterator;

public class ApplicationList {
	public Lighting lighting;
	public Scene scene;
	public Security security;
	public HVAC hvac;
	public SystemIO systemio;
	public CCTV cctv;
	public Power power;	
	public MRA mra;

	/**
	 * Holds the same eight objects as the fields, in constructor order, and the two broadcast
	 * methods visit them in that order.
	 */
	private ArrayList<IDevice> arr_device = new ArrayList<IDevice>();
	
	public ApplicationList(WiserSocket wiser_socket) {
		lighting = new Lighting(wiser_socket);
		scene = new Scene(wiser_socket);
		security = new Security(wiser_socket);
		hvac = new HVAC(wiser_socket);
		systemio = new SystemIO(wiser_socket);
		cctv = new CCTV(wiser_socket);
		power = new Power(wiser_socket);
		mra = new MRA(wiser_socket);
		arr_device.add(lighting);
		arr_device.add(scene);
		arr_device.add(security);
		arr_device.add(hvac);
		arr_device.add(systemio);
		arr_device.add(cctv);
		arr_device.add(power);
		arr_device.add(mra);
	}
	
	public void requestCurrentStatus() {
		Iterator<IDevice> it = arr_device.iterator();
		while(it.hasNext()) {
			it.next().requestCurrentStatus();
		}
	}
	
	public void clearWidget() {
		Iterator<IDevice> it = arr_device.iterator();
		while(it.hasNext()) {
			it.next().clearWidget();
		}
	}
}
