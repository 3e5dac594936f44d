/*
 * Represents a multi-room audio widget. It groups a source selector and three relay-backed
 * properties (volume, treble and bass) on one network and application. Each part gets its own
 * group address from the constructor and shares the same Lighting object. activate does nothing;
 * control happens through the panel activity. Label changes are pushed to the widget callback.
 */
package com.valtazo.android.widget.mra;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.DSRelay;

import java.util.ArrayList;

public class DSMRA
	implements IWidget
{
	protected int network = 0;
	protected int application = 0;
	/**
	 * Stays at the daemon default unless the constructor supplies another value, which it always
	 * does.
	 */
	protected int profiles = WiserDaemon.default_profiles_access;
	private int id = 0;
	private String label = "";
	protected Lighting lighting;
	
	/**
	 * These members are public because MRAActivity and MRASource reach into them directly.
	 */
	public MRASource sources;	
	public DSRelay volume;
	public DSRelay treble;
	public DSRelay bass;
	
	private final WAPMRA callback;
	
	public DSMRA(int id, String label, int network, int application,
		int volume_ga, int bass_ga, int treble_ga, int source_ga,
		ArrayList<String> arr_sourcelabel, ArrayList<Integer> arr_sourcelevel, int profiles, Lighting lighting)
	{
		this.id = id;
		this.label = label;
		this.network = network;
		this.application = application;
		this.profiles = profiles;
		// lighting must be assigned before MRASource is built, because that constructor registers
		// itself through ds_mra.lighting.
		this.lighting = lighting;

		sources = new MRASource(this, source_ga, arr_sourcelabel, arr_sourcelevel);		
		// The three relays use id 0 and the default profiles, not this widget's profiles, since
		// they are only reached through this widget.
		volume = new DSRelay(0, "volume", "", network, application, volume_ga, WiserDaemon.default_profiles_access, lighting);
		treble = new DSRelay(0, "treble", "", network, application, treble_ga, WiserDaemon.default_profiles_access, lighting);
		bass = new DSRelay(0, "bass", "", network, application, bass_ga, WiserDaemon.default_profiles_access, lighting);
		
		// The callback is created last, after all parts exist, and is final, so setLabel always
		// has a target.
		this.callback = new WAPMRA(this);
	}
	
	@Override
	public void activate(){
		
	}
	
	@Override
	public void setLabel(String label){
		this.label = label;
		callback.labelUpdated(label);
	}
	
	@Override
	public int getIconId(){
		return R.drawable.speaker;
	}
	
	@Override
	public int getId(){
		return this.id;
	}
	
	@Override
	public int getProfiles(){
		return this.profiles;
	}
	
	@Override
	public String getLabel(){
		return this.label;
	}
	
	@Override
	public WidgetUpdateCallback getCallback(){
		return this.callback;
	}
}
