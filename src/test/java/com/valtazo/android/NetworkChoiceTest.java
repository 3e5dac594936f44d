/*
 * Checks the route Splash picks: each test stores the LAN and WAN addresses in the preferences,
 * fakes an active Wi-Fi network with a chosen DHCP address and netmask, starts Splash and reads
 * its network label.
 */
package com.valtazo.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.valtazo.stub.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChoiceTest {
	/** The route Splash takes, with the phone on Wi-Fi at the given address and netmask (host order). */
	private String route(int phone_ip, int netmask) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString("lan_ipaddr", "127.0.0.1").putString("wan_address", "127.0.0.1")
			.putString("wan_auth_port", "1").putString("wan_wiser_port", "1").commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = Integer.reverseBytes(phone_ip);
		dhcp.netmask = Integer.reverseBytes(netmask);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		Phone phone = new Phone();
		phone.start(Splash.class);
		return ((TextView) phone.current().findViewById(R.id.splash_network)).getText().toString();
	}

	@Test
	public void wifiInTheLanAddressesSubnetTakesTheLanRoute() {
		assertEquals("LAN", route(0x7f000002, 0xff000000));
	}

	@Test
	public void wifiInAnotherSubnetTakesTheWanRoute() {
		assertEquals("WAN", route(0x0a000002, 0xffffff00));
	}
}
