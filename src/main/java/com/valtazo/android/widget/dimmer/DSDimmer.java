/*
 * A concrete dimmer widget that exposes the identity fields IWidget asks for and uses a WAPDimmer
 * as its UI callback. activate toggles the light, like a short press.
 */
package com.valtazo.android.widget.dimmer;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class DSDimmer extends AbsDSDimmer implements IWidget {

	public DSDimmer(int id, String label, String icon, int network, int app, int ga, int ramprate, int profiles, Lighting lighting) {
		super(id, label, icon, network, app, ga, ramprate, profiles, lighting);
		// Set right after the superclass is built, because the worker's process and postprocess
		// call callback.dataUpdated.
		callback = new WAPDimmer(this);
	}
	
	public int getId() {
		return this.id;
	}
	
	public int getIconId() {
		return this.iconid;
	}
	
	public int getProfiles() {
		return this.profiles;
	}
	
	public String getLabel() {
		return this.label;
	}

	public void activate() {
		this.toggle();
	}
	
	public WidgetUpdateCallback getCallback() {
		return this.callback;
	}
}
