/*
 * Shared base for lighting-group widgets that holds a network, application and group address. It
 * sends level and pulse commands through a Lighting object and caches the level reported back. The
 * constructor registers the instance with that Lighting, after which receivedNewLevel stores the
 * level and notifies the callback. Subclasses swap in their own callback after super returns.
 */
package com.valtazo.android.widget.relay;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.widget.WidgetUpdateCallback;

/**
 * DS Lighting Base application
 * 
 */

public abstract class AbsDSLighting implements Lighting.ILighting {
	protected int id = 0;
	protected int profiles = WiserDaemon.default_profiles_access;
	protected String label = "";
	protected int iconid = R.drawable.bulb;
	protected int network = 0;
	protected int application = 0;
	protected int group_address = 0;
	
	public int current_level = 0;
	
	/**
	 * Default callback, replaced by each subclass constructor shown here after super returns.
	 */
	public WidgetUpdateCallback callback = new WidgetUpdateCallback();
	protected Lighting lighting;
	
	/**
	 * Basic Lighting constructor.
	 * 
	 */
	public AbsDSLighting(int id, String label, String icon, int network,
			int application, int ga, int profiles, Lighting lighting) {
		this.id = id;
		this.label = label;
		this.iconid = WiserImageMap.getMap().getImageID(icon, R.drawable.bulb);
		this.network = network;
		this.application = application;
		this.group_address = ga;
		this.profiles = profiles;
		this.lighting = lighting;
		// A null lighting throws a NullPointerException here, so every instance starts with one
		// registered.
		this.lighting.addDevice(this);
	}
	
	public void setLabel(String label) {
		this.label = label;
		this.callback.labelUpdated(label);
	}

	@Override
	public int getApplication() {
		return this.application;
	}

	@Override
	public int getNetwork() {
		return this.network;
	}

	@Override
	public int getGroupAddress() {
		return this.group_address;
	}
	
	/**
	 * device has been removed but the lighting reference must be removed
	 */
	protected void removeLightingReference() {
		lighting = null;
	}

	/**
	 * Method to set the light level
	 */
	public void setLevel(int new_level, int ramp) {
		// Once removeLightingReference has run, level commands are silently dropped.
		if (lighting != null) {
			lighting.sendSetLevel(application, 
					network, 
					group_address, 
					new_level, 
					ramp);
		}
	}
	
	public void pulse(int level_pulse, int level_rtn, int duration, int ramp) {
		if (lighting != null) {
			lighting.sendPulse(application, network, group_address, level_pulse, level_rtn, duration, ramp);
		}
	}
	
	@Override
	public void receivedNewLevel(int level, int rampms) {
		current_level = level;
		callback.dataUpdated();
	}
	
	/**
	 * turn on/off the light
	 */
	public void toggle() {

		// Any non-zero level counts as on, so a light dimmed to 1 toggles off, and from 0 it goes
		// to CBusUtil.level_highest.
		if (current_level > 0) {
			//on
			setLevel(0, 0);
		} else {
			setLevel(CBusUtil.level_highest, 0);
		}

	}
}
