package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

/**
 * Parses events, responses based on keywords. Calls <br>
 * appropriate methods in the SystemIO class to set data <br>
 * extracted from the events and responses.<br>
 * 
 * App 0x101 (257) is denoted for user system i/o (usio).
 * 
 * @see XMLParser
 * @see SystemIO
 * 
 */
public class SystemIOParser implements XMLParser.IXMLParserListener {

	private SystemIO systemio;

	public SystemIOParser(SystemIO systemio) {
		this.systemio = systemio;
	}

	/**
	 * @param data
	 *            decoded data
	 * @return TRUE is parsable. Otherwise FALSE.
	 */
	public boolean isParsable(String data) {
		boolean result = false;
		// Accepts the app id written either in hex or in decimal form.
		if (data.indexOf("app=\"0x101\"") >= 0 || data.indexOf("app=\"257\"") >= 0) {
			result = true;
		}
		return result;
	}

	public void onEvent(String data) {
	}

	// <response>
	// <cbusGetUserSystemIOInt />
	// <cbusGetUserSystemIOStr />
	// <cbusGetUserSystemIOBool />
	// <cbusGetUserSystemIOReal />
	// <cbusSetUserSystemIOInt />
	// <cbusSetUserSystemIOStr />
	// <cbusSetUserSystemIOBool />
	// <cbusSetUserSystemIOReal />
	// </response>
	public void onResponse(String data) {
		// Data is not lowercased here, so these keywords must match in their exact mixed case. Set
		// responses are handled the same way as Get. Int and Real go to the numeric handler, while
		// Str and Bool go to the plain one.
		if (data.indexOf("cbusGetUserSystemIOInt") >= 0 || data.indexOf("cbusSetUserSystemIOInt") >= 0) {
			responseGetUSIONumericValue(data);
		} else if (data.indexOf("cbusGetUserSystemIOStr") >= 0 || data.indexOf("cbusSetUserSystemIOStr") >= 0) {
			responseGetUSIOValue(data);
		} else if (data.indexOf("cbusGetUserSystemIOBool") >= 0 || data.indexOf("cbusSetUserSystemIOBool") >= 0) {
			responseGetUSIOValue(data);
		} else if (data.indexOf("cbusGetUserSystemIOReal") >= 0 || data.indexOf("cbusSetUserSystemIOReal") >= 0) {
			responseGetUSIONumericValue(data);
		}
	}

	public void onOther(String data) {
	}

	/**
	 * Note: this method can be used for string and boolean responses. Not for numeric. For numeric response, use
	 * responseGetUSIONumericValue.
	 * 
	 * @see SystemIO#setUSIOValue
	 * @see #responseGetUSIONumericValue
	 * 
	 * @param data
	 */
	private void responseGetUSIOValue(String data) {
		String str_sio_index = ParserUtil.getPropValue(data, "sio_index=");
		String value = ParserUtil.getPropValue(data, "value=");

		// Nothing is stored when sio_index is absent. A non-numeric index is still passed on, as
		// -1. The value is passed as found, even if it is null.
		if (str_sio_index != null) {
			int sio_index = -1;
			try {
				sio_index = Integer.parseInt(str_sio_index);
			} catch (Exception e) {
			}
			systemio.setUSIOValue(sio_index, value);
		}
	}

	/**
	 * Note: this method can be used for numeric response only.
	 * 
	 * @see SystemIO#setUSIONumericValue
	 * @see #responseGetUSIOValue
	 * 
	 * @param data
	 */
	private void responseGetUSIONumericValue(String data) {
		String str_sio_index = ParserUtil.getPropValue(data, "sio_index=");
		String value = ParserUtil.getPropValue(data, "value=");
		String min = ParserUtil.getPropValue(data, "min=");
		String max = ParserUtil.getPropValue(data, "max=");

		if (str_sio_index != null) {
			int sio_index = -1;
			try {
				sio_index = Integer.parseInt(str_sio_index);
			} catch (Exception e) {
			}
			// value, min and max are passed as raw strings, without any parsing here.
			systemio.setUSIONumericValue(sio_index, value, min, max);
		}
	}
}
