/*
 * Controls a fan as a fixed list of speeds, each a label with a level. "Off" is added at index 0,
 * ahead of the configured speeds. stepUp and stepDown send the level of the neighbouring entry,
 * wrapping at both ends. speed_pos changes only when receivedNewLevel gets a matching level back
 * from the network, so a step shows on screen once the device reports it.
 */
package com.valtazo.android.widget.fancontroller;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.AbsDSLighting;

import java.util.ArrayList;

public class DSFanController extends AbsDSLighting implements IWidget  {
	protected ArrayList<FanSpeed> arr_fanspeed = new ArrayList<FanSpeed>();
	/**
	 * Index into arr_fanspeed of the speed last matched by a reported level.
	 */
	protected int speed_pos = 0; 
	
	public DSFanController(int id, String label, int network, int app, int ga, ArrayList<String> arr_speed_label, ArrayList<Integer> arr_speed_level, int profiles, Lighting lighting) {
		super(id, label, "ceilingfan", network, app, ga, profiles, lighting);
		// Because "Off" is added first, configured speeds start at index 1.
		arr_fanspeed.add(new FanSpeed("Off",0));
		// arr_speed_level is read at the same index as each label, so it must have at least as
		// many entries.
		for (int i = 0; i < arr_speed_label.size(); i++) {
			arr_fanspeed.add(new FanSpeed(arr_speed_label.get(i), arr_speed_level.get(i)));
		}
		
		callback = new WAPFanController(this);
	}
	
	public int getId() {
		return id;
	}
	
	public int getIconId() {
		return iconid;
	}

	public int getProfiles() {	
		return profiles;
	}

	public String getLabel() {
		return label;
	}
	
	public void receivedNewLevel(int newlevel, int ramp) {
		this.current_level = newlevel;
		
		//Update Speed position
		for (int i = 0; i < arr_fanspeed.size(); i++) {
			if (this.current_level == arr_fanspeed.get(i).level) {
				this.speed_pos = i;
				break;
			}
		}
		
		callback.dataUpdated();
	}

	public void stepUp() {
		int speed_tmp = speed_pos + 1;
		// Wraps to Off. For example, with three speeds the size is 4, and a step up from index 3
		// sends entry 0.
		if (speed_tmp >= arr_fanspeed.size()) {
			speed_tmp = 0;
		}
		// Sent with ramp 0, so the speed changes at once.
		this.setLevel(arr_fanspeed.get(speed_tmp).level, 0);
	}
	
	public void stepDown() {
		int speed_tmp = speed_pos - 1;
		// A step down from Off wraps to the highest speed, at index size − 1.
		if (speed_tmp < 0) {
			speed_tmp = arr_fanspeed.size() - 1;
		}
		this.setLevel(arr_fanspeed.get(speed_tmp).level, 0);
	}

	public void activate() {
		this.stepUp();
	}
	
	public WidgetUpdateCallback getCallback() {
		return this.callback;
	}
	
	protected class FanSpeed {
		public String label = "";
		public int level = 0;
		
		public FanSpeed(String label, int level) { 
			this.label = label;
			this.level = level;
		}
	}		
}
