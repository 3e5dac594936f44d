/*
 * Checks that StringCheck.isValidIP accepts only four dot-separated parts from 0 to 255, and
 * rejects null, empty, signed, padded and malformed text.
 */
package com.valtazo.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringCheckTest {

	@Test
	public void acceptsDottedIPv4Only() {
		for (String ip : new String[] { "192.168.0.10", "0.0.0.0", "255.255.255.255", "010.1.1.1" })
			assertTrue(ip, StringCheck.isValidIP(ip));

		// ConnectivityChecker parses each of four parts as a number
		for (String ip : new String[] { null, "", "256.1.1.1", "1.2.3", "1.2.3.4.5", "1..2.3", "1.2.3.", ".1.2.3",
				"a.b.c.d", "-1.2.3.4", "+1.2.3.4", " 1.2.3.4", "1.2.3.4 ", "1234.1.1.1", "host.local" })
			assertFalse(ip, StringCheck.isValidIP(ip));
	}
}
