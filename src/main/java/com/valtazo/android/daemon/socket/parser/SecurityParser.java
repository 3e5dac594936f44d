package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.Security;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

/**
 * Parses events, responses based on keywords. Calls <br>
 * appropriate methods in the Security class to set data <br>
 * extracted from the events and responses.
 * 
 * @see XMLParser
 * @see Security
 * 
 */
public class SecurityParser implements XMLParser.IXMLParserListener {

	private Security security;

	public SecurityParser(Security security) {
		this.security = security;
	}

	public boolean isParsable(String data) {
		boolean result = false;
		// Matches case-sensitively on the raw data. Only the exact lowercase app="0xd0" passes.
		if (data.indexOf("app=\"0xd0\"") >= 0) {
			result = true;
		}
		return result;
	}

	public void onEvent(String data) {
		// Lowercased so keyword checks ignore case. Only the first matching branch runs, so
		// "system_armed" takes priority over the later keywords.
		data = data.toLowerCase();
		if (data.indexOf("system_armed") >= 0) {
			eventArmedStatus(data);
		} else if (data.indexOf("exit_delay_started") >= 0) {
			security.armExit();
		} else if (data.indexOf("entry_delay_started") >= 0) {
			security.armEntry();
		} else if (data.indexOf("arm_status") >= 0) {
			eventArmStatus(data);
		} else {
			// Zone events are tried before status messages. The second is parsed only when the
			// first keyword is absent.
			Security.SecurityParameters param_zone = new Security.SecurityParameters("name=\"zone\"", "zone_number=",
					"zone_state=");
			Security.SecurityParameters param_status_message = new Security.SecurityParameters(
					"name=\"status_message\"", "message_type=", "status=");

			if (getResponseProperties(data, param_zone)) {
				security.processZoneStates(param_zone);
			} else if (getResponseProperties(data, param_status_message)) {
				security.processStatuses(param_status_message);
			}
		}
	}

	public void onResponse(String data) {
		data = data.toLowerCase();
		if (data.indexOf("cbussecgetarmedstatus") >= 0) {
			eventArmedStatus(data);
		} else {
			Security.SecurityParameters param_get_statuses = new Security.SecurityParameters("cbussecgetstatuses",
					"status_types=", "statuses=");
			Security.SecurityParameters param_get_zone_states = new Security.SecurityParameters(
					"cbussecgetzonestates", "zone_numbers=", "zone_states=");

			if (getResponseProperties(data, param_get_statuses)) {
				security.processStatuses(param_get_statuses);
			} else if (getResponseProperties(data, param_get_zone_states)) {
				security.processZoneStates(param_get_zone_states);
			}
		}
	}

	public void onOther(String data) {

	}

	// ///////////////////////////// EVENTS AND RESPONSES /////////////////////////////////////////////////////
	/**
	 * Parses data and sets properties of SecurityParameters to appropriate values.
	 * 
	 * @see Security.SecurityParameters
	 * 
	 * @param data
	 *            Data to extract properties from.
	 * @param params
	 *            Properties object to set.
	 * @return TRUE for data has the proper keyword stored in params. Otherwise FALSE, and properties is not set.
	 */
	private boolean getResponseProperties(String data, Security.SecurityParameters params) {
		boolean found = false;
		// Returns true whenever the keyword is present, even if either value is missing or empty.
		// In that case the arrays are left untouched, yet the caller still processes them.
		if (data.indexOf(params.keyword) >= 0) {
			found = true;
			String param1 = ParserUtil.getPropValue(data, params.key1);
			String param2 = ParserUtil.getPropValue(data, params.key2);

			if (param1 != null && param2 != null && param1.length() > 0 && param2.length() > 0) {
				String[] tmp1 = param1.split(",");
				String[] tmp2 = param2.split(",");
				params.arr_param1 = new int[tmp1.length];
				params.arr_param2 = new int[tmp1.length];

				// Values are paired by position, and the loop length comes from the first list. An
				// empty or missing entry on either side sets both slots at that position to -1.
				for (int i = 0; i < params.arr_param1.length; i++) {
					if (i >= tmp2.length || tmp1[i] == null || tmp2[i] == null || tmp1[i].length() <= 0 || tmp2[i].length() <= 0) {
						params.arr_param1[i] = -1;
						params.arr_param2[i] = -1;
						continue;
					}
					params.arr_param1[i] = ParserUtil.hexToInt(tmp1[i]);
					params.arr_param2[i] = ParserUtil.hexToInt(tmp2[i]);
				}
			}
		}
		return found;
	}

	private void eventArmedStatus(String data) {
		String arm_code = ParserUtil.getPropValue(data, "arm_code=");
		int int_arm_code = -1;
		// Read as decimal unless the value contains "x". A decimal that fails to parse leaves -1
		// as the arm code.
		if (arm_code.indexOf("x") < 0) {
			try {
				int_arm_code = Integer.parseInt(arm_code);
			} catch (Exception e) {
			}
		} else {
			int_arm_code = ParserUtil.hexToInt(arm_code);
		}
		security.updateArmStatus(int_arm_code);
	}

	private void eventArmStatus(String data) {
		String zone_number = ParserUtil.getPropValue(data, "zone_number=");
		security.updateZoneStatus(ParserUtil.hexToInt(zone_number));
	}
}
