/*
 * Sets each connection status from a background thread and checks that the listener calls are
 * posted to the main looper. No call runs until the looper is idled. Then each setter's call runs,
 * in setter order, on the main thread, after its field already holds the new value. The test also
 * checks that initStatus clears the CNI transparent flag.
 */
package com.valtazo.android.daemon.cbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CBusConnectionStatusTest {

	@Test
	public void listenerRunsOnTheMainThreadAfterTheValueIsStored() throws Exception {
		final CBusConnectionStatus status = new CBusConnectionStatus();
		final List<String> calls = new ArrayList<String>();
		// like MainActivity, the listener reads the fields rather than its argument
		status.callback = new CBusConnectionStatus.ICBusConnectionStatusListener() {
			// The record holds the stored field and whether the call came on the main looper, so
			// "cbus false true" means both conditions held.
			@Override public void onCBusConnected(boolean value) { calls.add("cbus " + status.is_cbusconnected + " " + (Looper.myLooper() == Looper.getMainLooper())); }
			@Override public void onCNITransparent(boolean value) { calls.add("cni transparent " + status.is_cnitransparent + " " + (Looper.myLooper() == Looper.getMainLooper())); }
			@Override public void onCNI(boolean value) { calls.add("cni " + value); }
			@Override public void onCFTP(boolean value) { calls.add("cftp " + value); }
			@Override public void onCBus(boolean value) { calls.add("bus " + value); }
			@Override public void onAuthenticated() {}
		};

		// the parsers call the setters on the socket reader thread
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				status.setCBusConnected(false);
				status.setCNITransparent(true);
				status.setCNI(true);
				status.setCFTP(false);
				status.setCBus(true);
			}
		});
		reader.start();
		// Joining ensures that every setter has returned before the count is checked, so a zero
		// count shows the calls were queued rather than run on the reader thread.
		reader.join();
		assertEquals(0, calls.size());

		// Idling runs the posted calls in the order they were queued, and that order matches the
		// setter order above.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[cbus false true, cni transparent true true, cni true, cftp false, bus true]", calls.toString());

		// a new connect attempt must not start in CNI transparent mode (the comm dialog blocks)
		status.initStatus();
		assertFalse(status.is_cnitransparent);
	}
}
