/*
 * Console test that parses a wifi scan reply. The reply holds numbered ESSIDn, AUTHTYPEn, QUALITYn
 * and ENCTYPEn pairs in the form key="value", each followed by "&". For each network, it prints
 * the name and a security code taken from its encryption type.
 */
package com.welvibex.test;

public class TestWifiScan {

	public static void main(String[] args) {
		String ssids = "ESSID0=\"testingopen\"&AUTHTYPE0=\"on\"&QUALITY0=\"38\"&ENCTYPE0=\"WPA\"&ESSID1=\"officenet-a\"&AUTHTYPE1=\"on\"&QUALITY1=\"25\"&ENCTYPE1=\"WPA\"&ESSID2=\"WiserHomeControl\"&AUTHTYPE2=\"on\"&QUALITY2=\"60\"&ENCTYPE2=\"WPA\"&ESSID3=\"TP Link MQ\"&AUTHTYPE3=\"on\"&QUALITY3=\"36\"&ENCTYPE3=\"WPA\"&ESSID4=\"Sample 4\"&AUTHTYPE4=\"on\"&QUALITY4=\"21\"&ENCTYPE4=\"WPA\"&ESSID5=\"NXF503\"&AUTHTYPE5=\"on\"&QUALITY5=\"14\"&ENCTYPE5=\"WPA\"&ESSID6=\"officenet-b\"&AUTHTYPE6=\"on\"&QUALITY6=\"16\"&ENCTYPE6=\"WPA\"&ESSID7=\"GuestAP1\"&AUTHTYPE7=\"on\"&QUALITY7=\"20\"&ENCTYPE7=\"WPA\"&ESSID8=\"DM_AP\"&AUTHTYPE8=\"on\"&QUALITY8=\"26\"&ENCTYPE8=\"WPA\"&ESSID9=\"Saw\"&AUTHTYPE9=\"on\"&QUALITY9=\"26\"&ENCTYPE9=\"WPA\"&ESSID10=\"grpnet\"&AUTHTYPE10=\"on\"&QUALITY10=\"17\"&ENCTYPE10=\"WPA\"&ESSID11=\"Office-East\"&AUTHTYPE11=\"on\"&QUALITY11=\"27\"&ENCTYPE11=\"WPA\"&ESSID12=\"SuperPower\"&AUTHTYPE12=\"on\"&QUALITY12=\"29\"&ENCTYPE12=\"WPA\"&ESSID13=\"rmtop\"&AUTHTYPE13=\"on\"&QUALITY13=\"24\"&ENCTYPE13=\"WEP\"&ESSID14=\"Belkin.572E\"&AUTHTYPE14=\"\"&QUALITY14=\"\"&ENCTYPE14=\"WPA\"&ESSID15=\"HomeAP\"&AUTHTYPE15=\"on\"&QUALITY15=\"29\"&ENCTYPE15=\"WPA\"&ESSID16=\"Sample 5\"&AUTHTYPE16=\"on\"&QUALITY16=\"46\"&ENCTYPE16=\"WPA\"&ESSID17=\"Wiser50\"&AUTHTYPE17=\"on\"&QUALITY17=\"26\"&ENCTYPE17=\"WPA\"&";
		System.out.println("ssid: '" + ssids + "'");

		int ind_essid, ind_start, ind_end, ind_tp_start, ind_tp_end;
		int secu;
		int ind_enctp;
		String ssid;
		String type;
		
		// Each pass reads one network, then searches for the next "ESSID" after the end of this
		// name's value.
		ind_essid = ssids.indexOf("ESSID");
		while(ind_essid>=0)
		{
			// The value runs from just past =" up to the next "&; the ENCTYPE search assumes each
			// ESSID key is followed by its own ENCTYPE before the next ESSID key.
			ind_start = ssids.indexOf("=\"", ind_essid+1);
			ind_end = ssids.indexOf("\"&", ind_essid+1);
			ind_enctp = ssids.indexOf("ENCTYPE", ind_essid+1);
			ind_tp_start = ssids.indexOf("=\"", ind_enctp+1);
			ind_tp_end = ssids.indexOf("\"&", ind_enctp+1);

			ssid = ssids.substring(ind_start+2, ind_end);
			type = ssids.substring(ind_tp_start+2, ind_tp_end);
			
			// WEP maps to 1, WPA or PSK to 2, EAP to 4, and anything else to 0; "WEP" is tested
			// first, so a type holding both WEP and WPA gets 1.
			secu = 0;
			if(type.contains("WEP"))
				secu = 1;
			else if(type.contains("WPA") || type.contains("PSK"))
				secu = 2;
			else if(type.contains("EAP"))
				secu = 4;
			System.out.println("ssid: '"+ssid+"' - security '"+secu+"'");
			
			ind_essid = ssids.indexOf("ESSID", ind_end);
		}

	}

}
