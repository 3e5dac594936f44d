/*
 * Puts the IP address key listener on a plain EditText, as the config screen does, and appends
 * text to check that only digits and dots are kept.
 */
package com.valtazo.android.config;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPAddressKeyListenerTest {

	@Test
	public void lanAddressFieldTakesDigitsAndDotsOnly() {
		// as ConfigActivity sets it on the LAN address field
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		edit.setKeyListener(IPAddressKeyListener.getInstance());

		edit.getText().append("192.168.0.10");
		// Of "a b-c:,x1" only the final 1 survives, which gives 192.168.0.101.
		edit.getText().append("a b-c:,x1");
		assertEquals("192.168.0.101", edit.getText().toString());
	}
}
