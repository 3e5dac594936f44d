package com.valtazo.android.util;

public class StringCheck {

	/**
	 * Accepts a dotted IPv4 address only: four parts of 1-3 digits, each 0-255, e.g. 192.168.0.10.
	 * The connectivity check parses every part as a number, so nothing else may pass.
	 */
	public static boolean isValidIP(String ip) {
		if (ip == null || !ip.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}"))
			return false;

		for (String part : ip.split("\\.")) {
			if (Integer.parseInt(part) > 255)
				return false;
		}

		return true;
	}
}
