/*
 * Pins two edge cases of ParserUtil: a bare tag that is never closed, and the attribute list of an
 * opening tag.
 */
package com.valtazo.android.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ParserUtilTest {

	/**
	 * The timeout turns a scan that never ends into a failure instead of a hung run.
	 */
	@Test(timeout = 5000)
	public void getNodeTakesTheRestOfTheTextForABareTagThatIsNeverClosed() {
		assertEquals(Arrays.asList("<Item>first"), ParserUtil.getNode("Item", "<Items><Item>first"));
	}

	@Test
	public void getAttributeKeepsTheLastQuoteOfAnOpeningTag() {
		assertEquals(Arrays.asList("a=\"1\"", "b=\"2\""), ParserUtil.getAttribute("<n a=\"1\" b=\"2\"><c/></n>"));
	}
}
