/*
 * A one-state relay widget: activation and a short press on its WAPRelay button both toggle the
 * group between off and CBusUtil.level_highest through the base class.
 */
package com.valtazo.android.widget.relay;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

/**
 * DS 1 state relay extension
 * 
 */
public class DSRelay extends AbsDSLighting implements IWidget {

	public DSRelay(int id, String label, String icon, int network,
			int app, int ga, int profiles, Lighting lighting) {
		super(id, label, icon, network, app, ga, profiles, lighting);
		// Swapped in after super so that level updates from receivedNewLevel drive the WAPRelay
		// icon alpha.
		callback = new WAPRelay(this);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getIconId() {
		return iconid;
	}

	@Override
	public int getProfiles() {
		return profiles;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void activate() {
		toggle();
	}
	
	public WidgetUpdateCallback getCallback() {
		return callback;
	}

}
