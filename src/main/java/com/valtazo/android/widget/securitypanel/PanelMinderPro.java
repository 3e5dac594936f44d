/*
 * Minder Pro variant of the AbsDSSecurity panel; it supplies the label "Security Panel" and
 * overrides nothing.
 */
package com.valtazo.android.widget.securitypanel;

import com.valtazo.android.daemon.application.Security;

import java.util.ArrayList;

public class PanelMinderPro extends AbsDSSecurity{
	public PanelMinderPro(int id, int network, ArrayList<String> arr_zonelabel, 
			ArrayList<Integer> arr_zoneid, int profiles, Security security){
		super(id, "Security Panel", network, arr_zonelabel, arr_zoneid, profiles, security);
	}
}
