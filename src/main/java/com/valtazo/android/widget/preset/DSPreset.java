/*
 * A lighting device that, when activated or pressed, sends one fixed level to its group address
 * with no ramp. Its WAPPreset callback shows the button lit only while the last level received
 * equals that preset level.
 */
package com.valtazo.android.widget.preset;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.AbsDSLighting;

/**
 * DS 1 state preset-relay extension
 * 
 */
public class DSPreset extends AbsDSLighting implements IWidget {
	public int preset_level = 0;
	
	public DSPreset(int id, String label, String icon, int network,
			int app, int ga, int preset_level, int profiles, Lighting lighting) {
		super(id, label, icon, network, app, ga, profiles, lighting);
		this.preset_level = preset_level;
		// Replaces the base class's default callback, so widget updates from receivedNewLevel
		// reach WAPPreset.
		this.callback = new WAPPreset(this);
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

	@Override
	public void activate() { 
		setLevel(preset_level, 0);
	}
	
	public WidgetUpdateCallback getCallback() {
		return this.callback;
	}

}
