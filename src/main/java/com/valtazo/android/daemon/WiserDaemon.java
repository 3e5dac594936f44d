/*
 * Central object that owns the profile, scene, schedule, group and device containers, the Config
 * and one WiserSocket shared by the device list and editor. The constructor hands the containers
 * to the socket's parser. connectSocket and closeSocket both empty every container first.
 */
package com.valtazo.android.daemon;

import android.content.Context;

import com.valtazo.android.config.Config;
import com.valtazo.android.daemon.application.ApplicationList;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.editor.WiserEditor;

public class WiserDaemon {
    public static String version = "1.0.5"; 

	/**
	 * 255 sets the low eight bits, matching Profile masks for ids 0 to 7.
	 */
	public static int default_profiles_access = 255;
	
	public Profiles profiles = new Profiles();
	
	public Scenes scenes = new Scenes();
	
	public Schedules schedules = new Schedules();
	
	public Config config = new Config();
	
	public Groups groups = new Groups();
	
	public WiserSocket wiser_socket = new WiserSocket();
	
	public ApplicationList devices = new ApplicationList(wiser_socket);
	
	public WiserEditor editor = new WiserEditor(wiser_socket);

	public WiserDaemon() {
		wiser_socket.initParser(profiles, scenes, schedules, groups, devices);
	}
	
	public void connectSocket(Context context, int conn_type, boolean conn_same_subnet) {
		// Dropping old data first keeps items from a previous connection out of the new one.
		clearDataStructure();

		if (conn_type == ConnectivityChecker.ACTIVE_WIFI && conn_same_subnet) {
			// The second argument is true only on Wi-Fi within the configured subnet.
			wiser_socket.connect(config, true);
		} else {
			wiser_socket.connect(config, false);
		}
	}
	
	public void closeSocket() {
		// manually disconnect socket, also clear all data structure
		clearDataStructure();
		wiser_socket.close();
	}

	private void clearDataStructure() {
		profiles.clearProfile();
		// clearScene also takes scenes offline, removing their items from the Lighting monitors.
		scenes.clearScene();
		schedules.clearSchedule();
		groups.clearWidget();
		devices.clearWidget();

		// manually invoke garbage collector
		System.gc();
	}
}
