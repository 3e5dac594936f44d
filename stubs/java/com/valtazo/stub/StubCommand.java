// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the controller device (not part of the app): one element as the stand-in reads it,
 * either a command the app sent on its socket (`<cbus_cmd app="0x38" ... />`) or a tag of the
 * project file. Holds the element name and its name="value" attributes, and the small number and
 * XML helpers the stand-in's applications share.
 */
public class StubCommand {
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w$.:-]*)\\s*=\\s*\"([^\"]*)\"");

	public final String text;
	public final String name;
	public final Map<String, String> attrs = new LinkedHashMap<String, String>();

	public StubCommand(String text) {
		this.text = text;
		int i = 1;
		while (i < text.length() && !Character.isWhitespace(text.charAt(i)) && text.charAt(i) != '/' && text.charAt(i) != '>')
			i++;
		name = text.substring(1, i);
		Matcher m = ATTRIBUTE.matcher(text.substring(i));
		while (m.find())
			attrs.put(m.group(1), m.group(2));
	}

	public String get(String key) {
		return attrs.get(key);
	}

	/** The attribute as a number (decimal, or hex with 0x), or -1 when missing or bad. */
	public int getInt(String key) {
		return toInt(attrs.get(key));
	}

	/** The app attribute: hex with 0x (either case) or decimal; -1 when missing or out of 0..0xffff. */
	public int getApp() {
		int app = getInt("app");
		return app > 0xffff ? -1 : app;
	}

	public String toString() {
		return text;
	}

	// ##############################################################################
	// HELPERS
	// ##############################################################################

	/** Decimal, or hex with a 0x prefix; -1 for null, bad text or values out of int range. */
	public static int toInt(String s) {
		if (s == null)
			return -1;
		s = s.trim();
		try {
			long v;
			if (s.toLowerCase().startsWith("0x"))
				v = Long.parseLong(s.substring(2), 16);
			else
				v = Long.parseLong(s);
			return (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) ? -1 : (int)v;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Lower-case hex with 0x and no leading zeros, the form the app's parsers look for. */
	public static String hex(int n) {
		return "0x" + Integer.toHexString(n);
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	public static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
