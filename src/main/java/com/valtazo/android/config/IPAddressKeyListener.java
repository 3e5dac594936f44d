package com.valtazo.android.config;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets digits and any number of dots through for the LAN address field; StringCheck checks the
 * whole address.
 */
public class IPAddressKeyListener extends NumberKeyListener {

	private static final char[] accepted_chars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '.' };

	private static IPAddressKeyListener instance;

	public static IPAddressKeyListener getInstance() {
		if (instance == null)
			instance = new IPAddressKeyListener();

		return instance;
	}

	@Override
	protected char[] getAcceptedChars() {
		return accepted_chars;
	}

	@Override
	public int getInputType() {
		// a number pad that has a '.' key
		return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	}
}
