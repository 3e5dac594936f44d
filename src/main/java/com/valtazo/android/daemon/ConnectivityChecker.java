/*
 * Answers two network questions for the daemon: which kind of network is active, and whether the
 * Wi-Fi address shares a subnet with the configured LAN address. The subnet test masks both
 * addresses with the DHCP netmask and compares the results.
 */
package com.valtazo.android.daemon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.valtazo.android.config.Config;

public class ConnectivityChecker {
	public static int ACTIVE_NONE = 0;
	public static int ACTIVE_WIFI = 1;
	public static int ACTIVE_MOBILE = 2;

	private Config config;

	public ConnectivityChecker(Config config) {
		this.config = config;
	}

	/**
	 * Any active network that is not Wi-Fi is reported as ACTIVE_MOBILE; no manager or no active
	 * network gives ACTIVE_NONE.
	 */
	public int getActiveType(Context context) {
		ConnectivityManager conn_manager;

		conn_manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn_manager != null) {
			NetworkInfo active_info = conn_manager.getActiveNetworkInfo();
			if (active_info != null) {
				return (active_info.getType() == ConnectivityManager.TYPE_WIFI) ? ACTIVE_WIFI : ACTIVE_MOBILE; 
			}
		}
		return ACTIVE_NONE;
	}

	public boolean isSameWifiSubnet(Context context) {
		boolean same_subnet = false;
		WifiManager wifi_manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		if (wifi_manager != null && config.lan_ipaddr != null && config.lan_ipaddr.length() > 0) {
			DhcpInfo dhcp_info = wifi_manager.getDhcpInfo();
			if (dhcp_info != null) {
				int ip_addr = dhcp_info.ipAddress;
				int netmask = dhcp_info.netmask;
				int wiser_lan_ip = 0;
				String[] arr_lanip = config.lan_ipaddr.split("\\.");
				for (int i = arr_lanip.length - 1; i >= 0; i--) {
					wiser_lan_ip = (wiser_lan_ip << 8) | Integer.parseInt(arr_lanip[i]);
				}

				int filtered_lanip = wiser_lan_ip & netmask;
				int filtered_activeip = ip_addr & netmask;

				// Stays false when Wi-Fi data or the configured address is missing.
				same_subnet = (filtered_lanip == filtered_activeip);
			}
		}
		return same_subnet;
	}
}
