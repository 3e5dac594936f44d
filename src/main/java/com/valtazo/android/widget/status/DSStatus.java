/*
 * Display-only status widget built on the dimmer data source: it exposes the inherited id, icon,
 * profiles, label and callback through IWidget, ignores activation, and records whether to show
 * its level as icon opacity or as a percentage text.
 */
package com.valtazo.android.widget.status;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.dimmer.AbsDSDimmer;

public class DSStatus extends AbsDSDimmer implements IWidget {
	
	public boolean display_icon = false;
	
	// PUBLIC METHODS ----------------------------------------- public methods
	@Override
	public int getId(){
		return id;
	}
	
	@Override
	public int getIconId(){
		return iconid;
	}
	
	@Override
	public int getProfiles(){
		return profiles;
	}
	
	@Override
	public String getLabel(){
		return label;
	}
	
	@Override
	public void activate(){
		// do nothing
	}
	
	@Override
	public WidgetUpdateCallback getCallback(){
		return callback;
	}
	
        
	// CONSTRUCTOR ---------------------------------------- constructor
	public DSStatus(int id, 
                    String label,
                    String icon, 
                    int network, 
                    int app, 
                    int grpAddr, 
                    String displayType, 
                    int profiles,
                    Lighting lighting) {
		
		super(id, label, icon, network, app, grpAddr, 0, profiles, lighting);
		
		// Matching ignores case; a null or any other value leaves the percentage text display.
		if (displayType != null && displayType.equalsIgnoreCase("icon"))
			display_icon = true;
		// The callback gets this object so WAPStatus can read display_icon and level_percent when
		// it draws.
		callback = new WAPStatus(this);	
	}
}
