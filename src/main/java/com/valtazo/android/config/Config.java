/*
 * Holds the app's connection settings as public fields: login and profile credentials, the LAN
 * address, WAN address, ports and connect timeouts, each starting from a built-in default.
 * updateConfig overwrites the credential, LAN address, WAN address and WAN port fields from
 * SharedPreferences; LAN ports and timeouts keep their defaults.
 */
package com.valtazo.android.config;

import android.content.SharedPreferences;

public class Config {
	public String username = "admin";
	public String password = "<password>";
	public String profile_username = "";
	public String profile_password = "";

	public String lan_ipaddr = "192.168.100.120";
	public int lan_auth_port = 80;
	public int lan_wiser_port = 8888;
	public int lan_connect_timeout = 9;

	public String wan_address = "test.dyndns.org";
	public int wan_auth_port = 80;
	public int wan_wiser_port = 8888;
	public int wan_connect_timeout = 30;

	public Config() {

	}

	/**
	 * String fields become "" when a key is absent, not the field defaults; the two WAN ports are
	 * stored as strings and parsed here.
	 */
	public void updateConfig(SharedPreferences shared_preferences) {
		username = shared_preferences.getString("username", "");
		password = shared_preferences.getString("password", "");
		profile_username = shared_preferences.getString("profile_username", "");
		profile_password = shared_preferences.getString("profile_password", "");

		lan_ipaddr = shared_preferences.getString("lan_ipaddr", "");

		wan_address = shared_preferences.getString("wan_address", "");
		String tmp_auth = shared_preferences.getString("wan_auth_port", "80");
		String tmp_wiser = shared_preferences.getString("wan_wiser_port", "8888");
		// A value that fails to parse keeps the previous port, e.g. a stored "80a" leaves
		// wan_auth_port unchanged.
		try { wan_auth_port = Integer.parseInt(tmp_auth); } catch (Exception e) {}
		try { wan_wiser_port = Integer.parseInt(tmp_wiser); } catch (Exception e) {}
	}
}
