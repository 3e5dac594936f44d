/*
 * Source selector of a multi-room audio widget. It holds one entry per source label and level, and
 * registers itself with Lighting under its own group address using the parent's network and
 * application. When a new level arrives for that address, only entries with that exact level are
 * marked selected, and listeners are notified. Clicking an entry sends its level.
 */
package com.valtazo.android.widget.mra;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class MRASource
	implements Lighting.ILighting
{
	private DSMRA ds_mra;
	private int group_address = 0;
	
	public WidgetUpdateCallback callback = new WidgetUpdateCallback();
	public ArrayList<MRASourceEntry> arr_source = new ArrayList<MRASourceEntry>();
	
	public MRASource(DSMRA ds_mra, int group_address, ArrayList<String> arr_sourcelabel, ArrayList<Integer> arr_sourcelevel){
		this.ds_mra = ds_mra;
		this.group_address = group_address;
		
		// Pairs labels and levels by index. The level list must be at least as long as the label
		// list; extra levels are ignored.
		for(int i = 0 ; i < arr_sourcelabel.size(); i++)
			arr_source.add(new MRASourceEntry(arr_sourcelabel.get(i), arr_sourcelevel.get(i)));
		
		this.ds_mra.lighting.addDevice(this);
	}
	
	@Override
	public int getApplication(){
		return this.ds_mra.application;
	}

	@Override
	public int getNetwork(){
		return this.ds_mra.network;
	}

	@Override
	public int getGroupAddress(){
		return this.group_address;
	}

	@Override
	public void receivedNewLevel(int new_level, int ramp){
		for(MRASourceEntry source : arr_source){
			if(source.level == new_level)
				source.selected = true;
			else
				source.selected = false;
		}
		
		this.callback.dataUpdated();
	}
	
	public class MRASourceEntry
	{
		public String label = "";
		public int level = -1;
		public boolean selected = false;
		
		public MRASourceEntry(String label, int level){
			this.label = label;
			this.level = level;
		}
		
		/**
		 * Sends this entry's level to the selector's group address with a ramp of 0, using the
		 * parent widget's application and network.
		 */
		public void click(){
			ds_mra.lighting.sendSetLevel(ds_mra.application, ds_mra.network, group_address, level, 0);
		}
	}
}
