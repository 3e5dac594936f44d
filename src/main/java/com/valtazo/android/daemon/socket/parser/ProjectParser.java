/*
 * Connects the socket's XML reader to ProjectFileParser. It claims any message containing a
 * Touchscreen or Project tag, runs the full project parse into the model objects given at
 * construction, and then asks the devices for their current status, reporting each stage to an
 * optional listener.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.Profiles;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.application.ApplicationList;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.daemon.socket.XMLParser;

public class ProjectParser implements XMLParser.IXMLParserListener {

	public interface IProjectParserListener {
		void onProjectRequested();
		void onProjectParsing();
		void onProjectParsed();
		void onProjectRequestStatus();
	}
	
	private Profiles profiles;
	private Scenes scenes;
	private Schedules schedules;
	private Groups groups;
	private ApplicationList devices;
	
	/**
	 * Optional and public; every notification checks for null, so leaving it unset only drops the
	 * callbacks.
	 */
	public IProjectParserListener callback;
	
	public ProjectParser(Profiles profiles, Scenes scenes, Schedules schedules, Groups groups, ApplicationList devices) {
		this.profiles = profiles;
		this.scenes = scenes;
		this.schedules = schedules;
		this.groups = groups;
		this.devices = devices;
	}
	
	@Override
	public boolean isParsable(String data) {
		return (data.indexOf("<Touchscreen>") >= 0 || data.indexOf("<Project>") >= 0 ? true : false);
	}

	@Override
	public void onEvent(String data) {
	}

	@Override
	public void onResponse(String data) {
	}

	@Override
	public void onOther(String data) {
		if (callback != null) callback.onProjectParsing();

		ProjectFileParser.parse(data, profiles, scenes, schedules, groups, devices);

		if (callback != null) callback.onProjectRequestStatus();
		devices.requestCurrentStatus();

		if (callback != null) callback.onProjectParsed();
	}

}
