/*
 * Homesafe variant of the AbsDSSecurity panel. It passes the fixed label "Homesafe Panel" to the
 * base class and fills the keypad, arm-button and arm-code tables that the base class declares.
 */
package com.valtazo.android.widget.securitypanel;

import com.valtazo.android.daemon.application.Security;

import java.util.ArrayList;

public class PanelHomesafe extends AbsDSSecurity{
	public PanelHomesafe(int id, int network, ArrayList<String> arr_zonelabel, 
			ArrayList<Integer> arr_zoneid, int profiles, Security security){
		super(id, "Homesafe Panel", network, arr_zonelabel, arr_zoneid, profiles, security);
	}


	/**
	 * Fills twelve keypad slots: digits 1 to 9, then 0, '*', and an "E" key built with two
	 * carriage-return characters. UIStatusPanel.newKey treats '\r' as "clear the typed keys". Only
	 * two arm buttons exist, Arm (1) and Monitor (2), and slots 2 and 3 are explicitly nulled.
	 * Arm-code labels are set only at indices 2 and 10.
	 */
	@Override
	protected void initKeypadButton() {
		arr_keypads[0] = new SecurityButtonKeypad("1");
		arr_keypads[1] = new SecurityButtonKeypad("2");
		arr_keypads[2] = new SecurityButtonKeypad("3");
		arr_keypads[3] = new SecurityButtonKeypad("4");
		arr_keypads[4] = new SecurityButtonKeypad("5");
		arr_keypads[5] = new SecurityButtonKeypad("6");
		arr_keypads[6] = new SecurityButtonKeypad("7");
		arr_keypads[7] = new SecurityButtonKeypad("8");
		arr_keypads[8] = new SecurityButtonKeypad("9");
		arr_keypads[9] = new SecurityButtonKeypad("0");
		arr_keypads[10] = new SecurityButtonKeypad("*");
		arr_keypads[11] = new SecurityButtonKeypad("E", '\r', '\r');

		arr_arms[0] = new SecurityButtonArm("Arm", 1);
		arr_arms[1] = new SecurityButtonArm("Monitor", 2);
		arr_arms[2] = null;
		arr_arms[3] = null;

		arr_armcode[2] = "Armed (Monitor)";
		arr_armcode[10] = "Armed";
	}
}
