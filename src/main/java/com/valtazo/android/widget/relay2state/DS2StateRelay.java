/*
 * A relay widget that toggles like DSRelay but is displayed with two images, each resolved once
 * from an icon name with R.drawable.bulb passed as the lookup default. WAP2StateRelay picks
 * between the two images from the current level.
 */
package com.valtazo.android.widget.relay2state;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.AbsDSLighting;

/**
 * DS 2 state relay extension
 * 
 */
public class DS2StateRelay extends AbsDSLighting implements IWidget {
	/** the display icon when the relay is on */
	protected int icon_on = R.drawable.bulb;
	/** the display icon when the relay is off */
	protected int icon_off = R.drawable.bulb;

	/**
	 * Basic Lighting constructor.
	 */
	public DS2StateRelay(int id, String label, String iconoff, String iconon,
			int network, int application, int ga, int profiles, Lighting lighting) {
		super(id, label, "", network, application, ga, profiles, lighting);
		this.icon_off = WiserImageMap.getMap().getImageID(iconoff, R.drawable.bulb);
		this.icon_on = WiserImageMap.getMap().getImageID(iconon, R.drawable.bulb);
		// Replaces the default callback so that received levels switch the image shown by
		// WAP2StateRelay.
		this.callback = new WAP2StateRelay(this);
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public int getIconId() {
		return this.iconid;
	}

	@Override
	public int getProfiles() {
		return this.profiles;
	}

	@Override
	public String getLabel() {
		return label;
	}
		
	public void clearReferences() {
	}
	
	@Override
	public void activate() { 
		// Toggle sends 0 when the cached level is above zero, and otherwise sends the highest
		// level.
		toggle();
	}

	public WidgetUpdateCallback getCallback() {
		return callback;
	}
	
}
