/*
 * Turns one XML project document into the daemon's in-memory model. parse pulls each top-level
 * node kind out of the text with ParserUtil.getNode and hands the fragments to a private step.
 * Each step reads attributes and registers objects on the Profiles, Scenes, Schedules, Groups and
 * ApplicationList instances the caller passes in. The steps run in a fixed order: media link
 * groups come before the matrix switchers whose feeds hand a group number to mra.attachFeed, and
 * widgets, which carry location and function group ids, come after those. groups.init() runs once
 * everything has been added.
 */
package com.valtazo.android.daemon.socket.parser;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.Profiles;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.ApplicationList;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.application.MRA;
import com.valtazo.android.daemon.application.Power;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.bellpress.BellPressParser;
import com.valtazo.android.widget.curtain.CurtainParser;
import com.valtazo.android.widget.dimmer.DimmerParser;
import com.valtazo.android.widget.fancontroller.FanControllerParser;
import com.valtazo.android.widget.localscene.LocalSceneParser;
import com.valtazo.android.widget.newmra.MatrixSwitcher;
import com.valtazo.android.widget.newmra.NewMRAParser;
import com.valtazo.android.widget.powermeter.PowerMeterParser;
import com.valtazo.android.widget.preset.PresetParser;
import com.valtazo.android.widget.relay.RelayParser;
import com.valtazo.android.widget.relay2state.Relay2StateParser;
import com.valtazo.android.widget.remotescene.RemoteSceneParser;
import com.valtazo.android.widget.securitypanel.HomesafeParser;
import com.valtazo.android.widget.securitypanel.MinderProParser;
import com.valtazo.android.widget.shutterrelay.ShutterRelayParser;
import com.valtazo.android.widget.status.StatusParser;
import com.valtazo.android.widget.systemio.SysIOBoolParser;
import com.valtazo.android.widget.systemio.SysIODateParser;
import com.valtazo.android.widget.systemio.SysIOIntParser;
import com.valtazo.android.widget.systemio.SysIORealParser;
import com.valtazo.android.widget.systemio.SysIOStringParser;
import com.valtazo.android.widget.systemio.SysIOTimeParser;
import com.valtazo.android.widget.timer.TimerParser;
import com.valtazo.android.widget.transport.TransportParser;
import com.valtazo.android.widget.video.VideoParser;

import java.util.ArrayList;

/**
 * All methods are static and the class holds no fields, so results go only into the objects handed
 * to parse.
 */
public class ProjectFileParser {

	/**
	 * Project parse function
	 * 
	 * @param xml_data : XML-formatted project data
	 */
	public static void parse(String xml_data, Profiles profiles, Scenes scenes, Schedules schedules, Groups groups, ApplicationList devices) {
		// carbon footprint

		parseCarbonFootprint(devices.power, ParserUtil.getNode("CarbonFootprint", xml_data));

		// profile list

		parseProfile(profiles, ParserUtil.getNode("Profile", xml_data));

		// scenes

		parseScene(scenes, devices.lighting, ParserUtil.getNode("Scene", xml_data));

		// schedules

		parseSchedule(schedules, ParserUtil.getNode("Schedule", xml_data));

		// locations

		parseLocation(groups, ParserUtil.getNode("Location", xml_data));

		// function groups

		parseFunctionGroup(groups, ParserUtil.getNode("FunctionGroup", xml_data));

		// media link groups
		
		parseMediaLinkGroup(devices.mra, ParserUtil.getNode("MediaLinkGroup", xml_data));

		// matrix switchers
		
		parseMatrixSwitcher(devices.mra, ParserUtil.getNode("MatrixSwitcher", xml_data));
		
		// widgets

		parseWidget(groups, devices, ParserUtil.getNode("widget", xml_data));

		// Called last, once locations, function groups and widgets from this document have all
		// been registered on groups.
		groups.init();
	}

	/**
	 * Each fragment overwrites power.carbon_footprint, so with several nodes the last one wins,
	 * and with none the field keeps whatever value it already had.
	 */
	private static void parseCarbonFootprint(Power power, ArrayList<String> array) {
		for (String tmp_string : array) {
			float carbon_footprint = ParserUtil.getNodeDataFloat("CarbonFootprint", tmp_string);
			// Non-positive values fall back to 1: 0.45 stays 0.45, while 0 or -2 becomes 1. A NaN
			// also fails the comparison and becomes 1.
			power.carbon_footprint = (carbon_footprint > 0f ? carbon_footprint : 1f);
			System.out.println("===============>>>>>>>>> carbon footprint: '" + carbon_footprint + "'");
		}
	}

	/**
	 * Only entries with a non-negative id and a non-empty User and PW are registered, and the rest
	 * are skipped without notice. The name is optional and may reach addProfile as null.
	 */
	private static void parseProfile(Profiles profiles, ArrayList<String> array) {
		for (String tmp_string : array) {
			int id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String name = ParserUtil.getAttributeValue(tmp_string, "Name");
			String user = ParserUtil.getAttributeValue(tmp_string, "User");
			String pw = ParserUtil.getAttributeValue(tmp_string, "PW");

			// Only the name is XML-unescaped; user and password are passed on exactly as read, so
			// an entity inside them stays literal.
			if (name != null && name.length() > 0) name = StringEscapeUtils.unescapeXml(name);

			if (id >= 0 && user != null && pw != null && user.length() > 0 && pw.length() > 0) {
				Profiles.Profile profile = profiles.addProfile(id, name, user, pw);

				System.out.println("===> new profile: profile mask '" + profile.profile_mask + "' - name '" + name + "' - user '" + user + "'");
			}
		}
	}

	/**
	 * Item nodes are searched within each scene's own fragment, so every item is added to the
	 * scene that encloses it. Item names are not unescaped here, unlike profile, scene,
	 * schedule and location names.
	 */
	private static void parseScene(Scenes scenes, Lighting lighting, ArrayList<String> array) {
		for (String tmp_string : array) {
			int scene_id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String scene_name = ParserUtil.getAttributeValue(tmp_string, "Name");
			if (scene_name != null && scene_name.length() > 0) scene_name = StringEscapeUtils.unescapeXml(scene_name);
			int scene_anynet = ParserUtil.getAttributeIntValue(tmp_string, "AnyNet");
			int scene_network = ParserUtil.getAttributeIntValue(tmp_string, "Network");
			int scene_appno = ParserUtil.getAttributeIntValue(tmp_string, "AppNo");
			int scene_groupadd = ParserUtil.getAttributeIntValue(tmp_string, "GroupAdd");
			int scene_level = ParserUtil.getAttributeIntValue(tmp_string, "Level");
			// The item loop below attaches items to this returned Scene object instead of looking
			// the scene up again by id.
			Scenes.Scene scene = scenes.addScene(scene_id, scene_name, scene_anynet, scene_network, scene_appno, scene_groupadd, scene_level);
			System.out.println("====>>> new scene: name '" + scene_name + "' - anynet '" + scene_anynet + "' - network '" + scene_network + "' - appno '" + scene_appno + "' - groupadd '" + scene_groupadd + "' - level '" + scene_level + "'");

			// scene items

			for (String xml_item : ParserUtil.getNode("Item", tmp_string)) {
				int item_id = ParserUtil.getAttributeIntValue(xml_item, "id");
				int item_network = ParserUtil.getAttributeIntValue(xml_item, "Network");
				int item_appno = ParserUtil.getAttributeIntValue(xml_item, "AppNo");
				int item_groupadd = ParserUtil.getAttributeIntValue(xml_item, "GroupAdd");
				int item_level = ParserUtil.getAttributeIntValue(xml_item, "Level");
				int ramprate = ParserUtil.getAttributeIntValue(xml_item, "RampRate");
				int pulse_duration = ParserUtil.getAttributeIntValue(xml_item, "PulseDuration");
				int return_level = ParserUtil.getAttributeIntValue(xml_item, "ReturnLevel");
				String item_name = ParserUtil.getAttributeValue(xml_item, "Name");
				scene.addItem(item_id, item_network, item_appno, item_groupadd, item_level, ramprate, pulse_duration, return_level, item_name, lighting);

				System.out.println("\t====>>> new scene item: network '" + item_network + "' - appno '" + item_appno + "' - groupadd '" + item_groupadd + "' - level '" + item_level + "' - name '" + item_name + "'");
			}
		}
	}

	/**
	 * Every Schedule fragment is registered, with no check on id or name. Absent attributes are
	 * left to ParserUtil's result or to the fallback given in the three-argument calls, such as -2
	 * for the repeat, scene, duration and return level fields.
	 */
	private static void parseSchedule(Schedules schedules, ArrayList<String> array) {
		for (String tmp_string : array) {
			int id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String name = ParserUtil.getAttributeValue(tmp_string, "Name");
			int timetype = ParserUtil.getAttributeIntValue(tmp_string, "TimeType");
			int daytype = ParserUtil.getAttributeIntValue(tmp_string, "DayType");
			int enableappno = ParserUtil.getAttributeIntValue(tmp_string, "EnableAppNo", 203);
			int enablegroupadd = ParserUtil.getAttributeIntValue(tmp_string, "EnableGroupAdd", 255);
			int enablelevel = ParserUtil.getAttributeIntValue(tmp_string, "EnableLevel", 255);
			int time = ParserUtil.getAttributeIntValue(tmp_string, "Time");
			int starttime = ParserUtil.getAttributeIntValue(tmp_string, "StartTime");
			int endtime = ParserUtil.getAttributeIntValue(tmp_string, "EndTime");
			// Weekday, day and month masks go through getMaskValue, so both the hex and the
			// decimal forms are accepted.
			int dayofweek = getMaskValue(tmp_string, "DayOfWeek");
			int day = getMaskValue(tmp_string, "Day");
			int month = getMaskValue(tmp_string, "Month");
			int year = ParserUtil.getAttributeIntValue(tmp_string, "Year");
			int repeatdays = ParserUtil.getAttributeIntValue(tmp_string, "RepeatDays", -2);
			int repeatoffset = ParserUtil.getAttributeIntValue(tmp_string, "RepeatOffset", -2);
			int cbustype = ParserUtil.getAttributeIntValue(tmp_string, "CBusType");
			int scene = ParserUtil.getAttributeIntValue(tmp_string, "Scene", -2);
			int network = ParserUtil.getAttributeIntValue(tmp_string, "Network");
			int application = ParserUtil.getAttributeIntValue(tmp_string, "AppNo");
			int groupadd = ParserUtil.getAttributeIntValue(tmp_string, "GroupAdd");
			int level = ParserUtil.getAttributeIntValue(tmp_string, "Level");
			int duration = ParserUtil.getAttributeIntValue(tmp_string, "Duration", -2);
			int returnlevel = ParserUtil.getAttributeIntValue(tmp_string, "ReturnLevel", -2);

			if (name != null && name.length() > 0) name = StringEscapeUtils.unescapeXml(name);
			// Negative time and day types are clamped to 0, so a TimeType of -3 is stored as 0.
			if (timetype < 0) timetype = 0;
			if (daytype < 0) daytype = 0;

			schedules.addSchedule(id, name, timetype, daytype, enableappno, enablegroupadd, enablelevel, time, starttime, endtime, dayofweek, day, month, year, repeatdays, repeatoffset, cbustype, scene, network, application, groupadd, level, duration, returnlevel);

			System.out.println("====>>> new schedule: id '" + id + "' - name '" + name + "' - time type '" + timetype + "' - day type '" + daytype + "' - enable appno '" + enableappno + "' enable groupadd '" + enablegroupadd + "' \n        - enable level '" + enablelevel + "' - time '" + time + "' - day of week '" + dayofweek + "' - day '" + day + "' - month '" + month + "' - year '" + year + "' \n        - cbus type '" + cbustype + "' network '" + network + "' - appno '" + application + "' - groupadd '" + groupadd + "' - level '" + level + "'");
		}
	}

	/**
	 * A bit mask: hex with 0x, as projects write them (DayOfWeek="0x3E"), or decimal, as the
	 * schedule editor sends them; -1 when missing or bad.
	 */
	private static int getMaskValue(String node, String key) {
		String str_val = ParserUtil.getAttributeValue(node, key);
		// Only a lowercase 0x prefix selects hex: "0x3E" gives 62, while "0X3E" or "62" go to the
		// decimal reader. A null value takes that path too.
		if (str_val == null || !str_val.startsWith("0x")) return ParserUtil.getAttributeIntValue(node, key);
		try { return ParserUtil.hexToInt(str_val); } catch (Exception ex) { return -1; }
	}

	/**
	 * The Profiles attribute is a hex access mask. If hexToInt throws for any reason,
	 * WiserDaemon.default_profiles_access is used instead, so a malformed mask gives the location
	 * the default access rather than dropping it.
	 */
	private static void parseLocation(Groups groups, ArrayList<String> array) {
		for (String tmp_string : array) {
			int id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String name = ParserUtil.getAttributeValue(tmp_string, "Name");
			String s_profiles = ParserUtil.getAttributeValue(tmp_string, "Profiles");

			int profiles = WiserDaemon.default_profiles_access;
			try {
				profiles = ParserUtil.hexToInt(s_profiles);
			} catch (Exception e) {
				profiles = WiserDaemon.default_profiles_access;
			}

			if (name != null && name.length() > 0) name = StringEscapeUtils.unescapeXml(name);

			groups.addLocation(id, name, profiles);
			System.out.println("===> new location: '" + id + "' - '" + name + "' ");
		}
	}

	/**
	 * Same mask handling as locations, plus a FileName that is passed through without unescaping.
	 */
	private static void parseFunctionGroup(Groups groups, ArrayList<String> array) {
		for (String tmp_string : array) {
			int id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String name = ParserUtil.getAttributeValue(tmp_string, "Name");
			String s_profiles = ParserUtil.getAttributeValue(tmp_string, "Profiles");
			String filename = ParserUtil.getAttributeValue(tmp_string, "FileName");

			int profiles = WiserDaemon.default_profiles_access;
			try {
				profiles = ParserUtil.hexToInt(s_profiles);
			} catch (Exception e) {
				profiles = WiserDaemon.default_profiles_access;
			}

			if (name != null && name.length() > 0) name = StringEscapeUtils.unescapeXml(name);

			groups.addFunctionGroup(id, name, profiles, filename);
			System.out.println("===> new function group: '" + id + "' - '" + name + "' - '" + filename + "' ");
		}
	}

	/**
	 * Names here are neither unescaped nor checked. parse runs this before parseMatrixSwitcher,
	 * whose feeds pass a media link group number to mra.attachFeed.
	 */
	private static void parseMediaLinkGroup(MRA mra, ArrayList<String> array) {
		for (String tmp_string : array) {
			String mlg_name = ParserUtil.getAttributeValue(tmp_string, "Name");
			int mlg_number = ParserUtil.getAttributeIntValue(tmp_string, "Number");
			int mlg_server = ParserUtil.getAttributeIntValue(tmp_string, "Server");

			mra.addMediaLinkGroup(mlg_name, mlg_number, mlg_server);
			System.out.println("====>>> new media link group: name '" + mlg_name + "' - number '" + mlg_number + "' - server '" + mlg_server + "'");
		}
	}
	
	/**
	 * Builds a three-level tree. Each switcher fragment is searched for its own Zone and Feed
	 * nodes, and each feed fragment for its Control nodes, so a control belongs to the feed that
	 * encloses it.
	 */
	private static void parseMatrixSwitcher(MRA mra, ArrayList<String> array) {
		for (String tmp_string : array) {
			MatrixSwitcher mux;
			String mux_name, mux_ipaddress;
			int mux_number, mux_port;

			String xml_zone, xml_feed, xml_control;
			MatrixSwitcher.AbsMRAFeed feed;

			ArrayList<String> arr_zone, arr_feed, arr_control;

			String zone_name;
			int zone_id, zone_number, zone_local;
			String feed_name;
			int feed_id, feed_number, feed_type, feed_mlg;
			String control_name;
			int control_id, control_functiontype, control_position;

			mux_name = ParserUtil.getAttributeValue(tmp_string, "Name");
			mux_number = ParserUtil.getAttributeIntValue(tmp_string, "Number");
			mux_ipaddress = ParserUtil.getAttributeValue(tmp_string, "IPAddress");
			mux_port = ParserUtil.getAttributeIntValue(tmp_string, "Port");

			// Zones and feeds below are added to the MatrixSwitcher object returned here, not
			// looked up by number.
			mux = mra.addMatrixSwitcher(mux_name, mux_number, mux_ipaddress, mux_port);
			System.out.println("====>>> new matrix switcher: name '" + mux_name + "' - number '" + mux_number + "' - ip address '" + mux_ipaddress + "' - port '" + mux_port + "'");

			arr_zone = ParserUtil.getNode("Zone", tmp_string);
			for (int j = 0; j < arr_zone.size(); j++) {
				xml_zone = arr_zone.get(j);

				zone_id = ParserUtil.getAttributeIntValue(xml_zone, "id");
				zone_name = ParserUtil.getAttributeValue(xml_zone, "Name");
				zone_number = ParserUtil.getAttributeIntValue(xml_zone, "Number");
				zone_local = ParserUtil.getAttributeIntValue(xml_zone, "Local");
				mux.addZone(zone_name, zone_number, zone_local);

				System.out.println("====>>> new zone for matrix switcher: id '" + zone_id + "' - name '" + zone_name + "' - number '" + zone_number + "' - local '" + zone_local + "'");
			}

			arr_feed = ParserUtil.getNode("Feed", tmp_string);
			for (int j = 0; j < arr_feed.size(); j++) {
				xml_feed = arr_feed.get(j);

				feed_id = ParserUtil.getAttributeIntValue(xml_feed, "id");
				feed_name = ParserUtil.getAttributeValue(xml_feed, "Name");
				feed_number = ParserUtil.getAttributeIntValue(xml_feed, "Number");
				feed_type = ParserUtil.getAttributeIntValue(xml_feed, "Type");
				feed_mlg = ParserUtil.getAttributeIntValue(xml_feed, "MediaLinkGroup");
				feed = mux.addFeed(feed_name, feed_number, feed_type);
				// The feed must be created by addFeed first, because attachFeed is handed the
				// object that addFeed returns, together with the feed's MediaLinkGroup number.
				mra.attachFeed(feed_mlg, feed);
				System.out.println("====>>> new feed for matrix switcher: id '" + feed_id + "' - name '" + feed_name + "' - number '" + feed_number + "' - type '" + feed_type + "' - media link group '" + feed_mlg + "'");

				arr_control = ParserUtil.getNode("Control", xml_feed);
				for (int k = 0; k < arr_control.size(); k++) {
					xml_control = arr_control.get(k);

					control_id = ParserUtil.getAttributeIntValue(xml_control, "id");
					control_name = ParserUtil.getAttributeValue(xml_control, "Name");
					control_functiontype = ParserUtil.getAttributeIntValue(xml_control, "FunctionType");
					control_position = ParserUtil.getAttributeIntValue(xml_control, "Pos");
					feed.addControl(control_id, control_name, control_functiontype, control_position);				
				}
			}
		}
	}

	/**
	 * Widget attributes use lowercase names (name, filename, location, functiongroup), unlike the
	 * capitalised ones elsewhere, with Profiles as the exception. Widget names are not unescaped.
	 */
	private static void parseWidget(Groups groups, ApplicationList devices, ArrayList<String> array) {
		for (String tmp_string : array) {
			int id = ParserUtil.getAttributeIntValue(tmp_string, "id");
			String name = ParserUtil.getAttributeValue(tmp_string, "name");
			String filename = ParserUtil.getAttributeValue(tmp_string, "filename");
			int location = ParserUtil.getAttributeIntValue(tmp_string, "location");
			int func_group = ParserUtil.getAttributeIntValue(tmp_string, "functiongroup");
			String s_profiles = ParserUtil.getAttributeValue(tmp_string, "Profiles");

			// Same access-mask fallback as for locations and function groups.
			int profiles = WiserDaemon.default_profiles_access;
			try {
				profiles = ParserUtil.hexToInt(s_profiles);
			} catch (Exception e) {
				profiles = WiserDaemon.default_profiles_access;
			}

			// The params children are passed unchanged to whichever widget parser accepts this
			// widget.
			ArrayList<String> arr_params = ParserUtil.getNode("params", tmp_string);

			// Each parser gets the same attributes plus one device application (lighting, cctv,
			// mra, scene, power, security, hvac or systemio) and returns true when it took the
			// widget. The empty branches end the chain at that point, so an earlier parser wins
			// over a later one, and a widget that no parser accepts is skipped with no error.
			if (RelayParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (DimmerParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (VideoParser.parse(groups, devices.cctv, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (BellPressParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (Relay2StateParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (PresetParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (StatusParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (TimerParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (FanControllerParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (CurtainParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (TransportParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (com.valtazo.android.widget.mra.MRAParser.parse(groups, devices.lighting, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (NewMRAParser.parse(groups, devices.mra, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (RemoteSceneParser.parse(groups, devices.scene, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (LocalSceneParser.parse(groups, devices.scene, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (ShutterRelayParser.parse(groups, devices.scene, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (PowerMeterParser.parse(groups, devices.power, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (MinderProParser.parse(groups, devices.security, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (HomesafeParser.parse(groups, devices.security, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (com.valtazo.android.widget.hvac.HVACParser.parse(groups, devices.hvac, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIOBoolParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIOTimeParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIODateParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIORealParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIOIntParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} else if (SysIOStringParser.parse(groups, devices.systemio, filename, id, name, location, func_group, profiles, arr_params)) {
			} 
		}

	}

}
