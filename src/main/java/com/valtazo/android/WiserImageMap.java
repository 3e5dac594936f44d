/*
 * Maps icon names to drawable resource ids, so views can pick an image by name and fall back to a
 * default. The single instance is built lazily by the nested holder class the first time getMap is
 * called. Its constructor fills the static map, and getImageID then only reads from it. Several
 * names are aliases that share another name's drawable; for example, transport_jump_forward uses
 * transport_next. Names are matched exactly, so any difference in case or spelling falls back to
 * the default.
 */
package com.valtazo.android;

import java.util.HashMap;

public class WiserImageMap {
	
	/**
	 * Static, but filled only by the private constructor, which the holder runs once; it is empty
	 * until getMap has been called. Keys are exact, case-sensitive icon names, and values are
	 * R.drawable ids.
	 */
	private static HashMap<String,Integer> image_map = new HashMap<String,Integer>();
	
	/**
	 * Returns the drawable id registered for name, or default_id when name is null, empty or not a
	 * key. For example, getImageID("bulb", d) gives R.drawable.bulb, while getImageID("Bulb", d)
	 * and getImageID(null, d) both give d.
	 */
	public int getImageID(String name, int default_id) {
		Integer i_tmp;
		// Null and empty names skip the lookup, so the caller's default comes back unchanged.
		if (name != null && name.length() > 0) {
			i_tmp = image_map.get(name);
			// The null check keeps a missing key from being unboxed; only a found entry replaces
			// default_id, which is then returned.
			if (i_tmp != null) default_id = i_tmp;
		}
		return default_id;
	}
	
	/**
	 * Private, so the only instance comes from SingletonHolder. A put with a key already present
	 * replaces the earlier id, so each key keeps only its last value.
	 */
	private WiserImageMap() {
		// Base icon names, each mapped to the drawable of the same name.
		image_map.put("aircon1", R.drawable.aircon1);
		image_map.put("aircon2", R.drawable.aircon2);
		image_map.put("blinds", R.drawable.blinds);
		image_map.put("bulb", R.drawable.bulb);
		image_map.put("ceilingfan", R.drawable.ceilingfan);
		image_map.put("cross", R.drawable.cross);
		image_map.put("curtains", R.drawable.curtains);
		image_map.put("devices", R.drawable.devices);
		image_map.put("door", R.drawable.door);
		image_map.put("fan", R.drawable.fan);
		image_map.put("fluorescent1", R.drawable.fluorescent1);
		image_map.put("fluorescent2", R.drawable.fluorescent2);
		image_map.put("heater", R.drawable.heater);
		image_map.put("house", R.drawable.house);
		image_map.put("irrigation", R.drawable.irrigation);
		image_map.put("network", R.drawable.network);
		image_map.put("no", R.drawable.no);
		image_map.put("off", R.drawable.off);
		image_map.put("on", R.drawable.on);
		image_map.put("scene_control", R.drawable.scene_control);
		image_map.put("schedule", R.drawable.schedule);
		image_map.put("security", R.drawable.security);
		image_map.put("surveillance", R.drawable.surveillance);
		image_map.put("settings", R.drawable.settings);
		image_map.put("snowflakes", R.drawable.snowflakes);
		image_map.put("speaker", R.drawable.speaker);
		image_map.put("thermometer", R.drawable.thermometer);
		image_map.put("tick", R.drawable.tick);
		image_map.put("tools", R.drawable.tools);
		image_map.put("video", R.drawable.video);
		image_map.put("yes", R.drawable.yes);
		
		// Media transport button icons; a few extra names reuse another entry's drawable.
		image_map.put("transport_cross", R.drawable.transport_cross);
		image_map.put("transport_down", R.drawable.transport_down);
		image_map.put("transport_eject", R.drawable.transport_eject);
		image_map.put("transport_ff", R.drawable.transport_ff);
		image_map.put("transport_left", R.drawable.transport_left);
		image_map.put("transport_minus", R.drawable.transport_minus);
		image_map.put("transport_mute", R.drawable.transport_mute);
		image_map.put("transport_next", R.drawable.transport_next);
		// Alias: jump forward shows the same drawable as transport_next.
		image_map.put("transport_jump_forward", R.drawable.transport_next);
		image_map.put("transport_pause", R.drawable.transport_pause);
		image_map.put("transport_play", R.drawable.transport_play);
		image_map.put("transport_plus", R.drawable.transport_plus);
		image_map.put("transport_power", R.drawable.transport_power);
		image_map.put("transport_prev", R.drawable.transport_prev);
		// transport_previous and transport_jump_back both reuse the transport_prev drawable, so
		// three names show one image.
		image_map.put("transport_previous", R.drawable.transport_prev);
		image_map.put("transport_jump_back", R.drawable.transport_prev);
		image_map.put("transport_rec", R.drawable.transport_rec);
		image_map.put("transport_repeat_track", R.drawable.transport_repeat_track);
		image_map.put("transport_repeat", R.drawable.transport_repeat);
		image_map.put("transport_rew", R.drawable.transport_rew);
		image_map.put("transport_right", R.drawable.transport_right);
		image_map.put("transport_shuffle", R.drawable.transport_shuffle);
		image_map.put("transport_stop", R.drawable.transport_stop);
		image_map.put("transport_tick", R.drawable.transport_tick);
		image_map.put("transport_unmute", R.drawable.transport_unmute);
		image_map.put("transport_up", R.drawable.transport_up);
		image_map.put("transport_volume_down", R.drawable.transport_volume_down);
		image_map.put("transport_volume_up", R.drawable.transport_volume_up);
		
		// Small indicator icons, each mapped to the drawable of the same name.
		image_map.put("indicator_info", R.drawable.indicator_info);
		image_map.put("indicator_timer", R.drawable.indicator_timer);
		image_map.put("indicator_down", R.drawable.indicator_down);
		image_map.put("indicator_up", R.drawable.indicator_up);
		image_map.put("indicator_minus", R.drawable.indicator_minus);
		image_map.put("indicator_plus", R.drawable.indicator_plus);
		
		// Gauge needle and square status panel images, keyed by their own drawable names.
		image_map.put("gauge_needle", R.drawable.gauge_needle);
		image_map.put("status_panel_sq", R.drawable.status_panel_sq);
		
		// tab bar buttons
		image_map.put("tabbar_aircond1_selected", R.drawable.tabbar_aircond1_selected);
		// Each tab bar icon is registered as a pair, one key ending in _selected and one in
		// _unselected. These keys say aircond, while the base icon keys say aircon.
		image_map.put("tabbar_aircond1_unselected", R.drawable.tabbar_aircond1_unselected);
		
		image_map.put("tabbar_aircond2_selected", R.drawable.tabbar_aircond2_selected);
		image_map.put("tabbar_aircond2_unselected", R.drawable.tabbar_aircond2_unselected);
		
		image_map.put("tabbar_blinds_selected", R.drawable.tabbar_blinds_selected);
		image_map.put("tabbar_blinds_unselected", R.drawable.tabbar_blinds_unselected);
		
		image_map.put("tabbar_bulb_selected", R.drawable.tabbar_bulb_selected);
		image_map.put("tabbar_bulb_unselected", R.drawable.tabbar_bulb_unselected);
		
		image_map.put("tabbar_ceilingfan_selected", R.drawable.tabbar_ceilingfan_selected);
		image_map.put("tabbar_ceilingfan_unselected", R.drawable.tabbar_ceilingfan_unselected);
		
		image_map.put("tabbar_cross_selected", R.drawable.tabbar_cross_selected);
		image_map.put("tabbar_cross_unselected", R.drawable.tabbar_cross_unselected);
		
		image_map.put("tabbar_curtains_selected", R.drawable.tabbar_curtains_selected);
		image_map.put("tabbar_curtains_unselected", R.drawable.tabbar_curtains_unselected);
		
		image_map.put("tabbar_devices_selected", R.drawable.tabbar_devices_selected);
		image_map.put("tabbar_devices_unselected", R.drawable.tabbar_devices_unselected);
		
		image_map.put("tabbar_door_selected", R.drawable.tabbar_door_selected);
		image_map.put("tabbar_door_unselected", R.drawable.tabbar_door_unselected);
		
		image_map.put("tabbar_fan_selected", R.drawable.tabbar_fan_selected);
		image_map.put("tabbar_fan_unselected", R.drawable.tabbar_fan_unselected);
		// The bare tabbar_fan key, without a suffix, maps to the unselected fan image.
		image_map.put("tabbar_fan", R.drawable.tabbar_fan_unselected);
		
		image_map.put("tabbar_fluorescent1_selected", R.drawable.tabbar_fluorescent1_selected);
		image_map.put("tabbar_fluorescent1_unselected", R.drawable.tabbar_fluorescent1_unselected);
		
		// The fluorescent2 tab keys reuse the fluorescent1 tab drawables, while the base
		// fluorescent2 icon has its own drawable.
		image_map.put("tabbar_fluorescent2_selected", R.drawable.tabbar_fluorescent1_selected);
		image_map.put("tabbar_fluorescent2_unselected", R.drawable.tabbar_fluorescent1_unselected);
		
		// The unnumbered heater tab keys are aliases for the heater1 tab drawables, which are also
		// registered under their own keys below.
		image_map.put("tabbar_heater_selected", R.drawable.tabbar_heater1_selected);
		image_map.put("tabbar_heater_unselected", R.drawable.tabbar_heater1_unselected);
		
		// The heater1 keys point at the same two drawables as the heater keys above.
		image_map.put("tabbar_heater1_selected", R.drawable.tabbar_heater1_selected);
		image_map.put("tabbar_heater1_unselected", R.drawable.tabbar_heater1_unselected);
		
		image_map.put("tabbar_heater2_selected", R.drawable.tabbar_heater2_selected);
		image_map.put("tabbar_heater2_unselected", R.drawable.tabbar_heater2_unselected);
		
		image_map.put("tabbar_house_selected", R.drawable.tabbar_house_selected);
		image_map.put("tabbar_house_unselected", R.drawable.tabbar_house_unselected);
		
		image_map.put("tabbar_irrigation_selected", R.drawable.tabbar_irrigation_selected);
		image_map.put("tabbar_irrigation_unselected", R.drawable.tabbar_irrigation_unselected);
		
		image_map.put("tabbar_network_selected", R.drawable.tabbar_network_selected);
		image_map.put("tabbar_network_unselected", R.drawable.tabbar_network_unselected);
	
		image_map.put("tabbar_no_selected", R.drawable.tabbar_no_selected);
		image_map.put("tabbar_no_unselected", R.drawable.tabbar_no_unselected);
	
		image_map.put("tabbar_off_selected", R.drawable.tabbar_off_selected);
		image_map.put("tabbar_off_unselected", R.drawable.tabbar_off_unselected);
		
		image_map.put("tabbar_on_selected", R.drawable.tabbar_on_selected);
		image_map.put("tabbar_on_unselected", R.drawable.tabbar_on_unselected);

		image_map.put("tabbar_scene_control_selected", R.drawable.tabbar_scene_control_selected);
		image_map.put("tabbar_scene_control_unselected", R.drawable.tabbar_scene_control_unselected);
		
		image_map.put("tabbar_schedule_selected", R.drawable.tabbar_schedule_selected);
		image_map.put("tabbar_schedule_unselected", R.drawable.tabbar_schedule_unselected);
		
		image_map.put("tabbar_security_selected", R.drawable.tabbar_security_selected);
		image_map.put("tabbar_security_unselected", R.drawable.tabbar_security_unselected);
		
		image_map.put("tabbar_sensor_selected", R.drawable.tabbar_sensor_selected);
		image_map.put("tabbar_sensor_unselected", R.drawable.tabbar_sensor_unselected);
		
		image_map.put("tabbar_settings_selected", R.drawable.tabbar_settings_selected);
		image_map.put("tabbar_settings_unselected", R.drawable.tabbar_settings_unselected);
		
		image_map.put("tabbar_snowflakes_selected", R.drawable.tabbar_snowflakes_selected);
		image_map.put("tabbar_snowflakes_unselected", R.drawable.tabbar_snowflakes_unselected);
		
		image_map.put("tabbar_speaker_selected", R.drawable.tabbar_speaker_selected);
		image_map.put("tabbar_speaker_unselected", R.drawable.tabbar_speaker_unselected);
		
		image_map.put("tabbar_surveillance_selected", R.drawable.tabbar_surveillance_selected);
		image_map.put("tabbar_surveillance_unselected", R.drawable.tabbar_surveillance_unselected);
		
		image_map.put("tabbar_thermometer_selected", R.drawable.tabbar_thermometer_selected);
		image_map.put("tabbar_thermometer_unselected", R.drawable.tabbar_thermometer_unselected);
		
		image_map.put("tabbar_tick_selected", R.drawable.tabbar_tick_selected);
		image_map.put("tabbar_tick_unselected", R.drawable.tabbar_tick_unselected);
		
		image_map.put("tabbar_tools_selected", R.drawable.tabbar_tools_selected);
		image_map.put("tabbar_tools_unselected", R.drawable.tabbar_tools_unselected);
		
		image_map.put("tabbar_ungrouped_selected", R.drawable.tabbar_ungrouped_selected);
		image_map.put("tabbar_ungrouped_unselected", R.drawable.tabbar_ungrouped_unselected);
		
		// The video tab keys reuse the surveillance tab drawables, while the base video icon has
		// its own drawable.
		image_map.put("tabbar_video_selected", R.drawable.tabbar_surveillance_selected);
		image_map.put("tabbar_video_unselected", R.drawable.tabbar_surveillance_unselected);
		
		image_map.put("tabbar_yes_selected", R.drawable.tabbar_yes_selected);
		image_map.put("tabbar_yes_unselected", R.drawable.tabbar_yes_unselected);
	}
	
	/**
	 * Returns the shared instance; the first call starts the holder's class initialisation, which
	 * runs the constructor and fills the map.
	 */
	public static WiserImageMap getMap() {
		return SingletonHolder.INSTANCE;
	}
	
	/**
	 * Initialisation-on-demand holder: the JVM initialises this class only on the first access to
	 * INSTANCE and serialises class initialisation, so the map is filled once without explicit
	 * locking.
	 */
	private static class SingletonHolder {
		public static final WiserImageMap INSTANCE = new WiserImageMap();		
	}
}
