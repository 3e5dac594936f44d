package com.valtazo.android;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valtazo.android.widget.WidgetButton;
import com.valtazo.stub.Phone;
import com.valtazo.stub.Start;
import com.valtazo.stub.StubController;
import com.valtazo.stub.StubProject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the app as a user runs it: Splash connects to a stand-in controller on this machine
 * and hands over to the main screen; afterwards the app is closed, and with it its connection, so
 * that nothing of it reaches the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubController controller;
	protected Phone phone;

	/** The project the stand-in serves: stubs/project.xml, unless a test changes it. */
	protected StubProject project() throws Exception {
		return StubProject.load(null);
	}

	@Before
	public void connect() throws Exception {
		controller = new StubController(0, 0, "admin", "admin", project());
		controller.setVerbose(false);
		controller.start();
		Start.configure("127.0.0.1", controller.getHttpPort(), controller.getXmlPort(), "admin", "admin");
		phone = new Phone();
		phone.start(Splash.class);
		assertTrue(phone.runUntil(() -> phone.current() instanceof MainActivity, 15000));
		phone.run(500);
	}

	/** The grid button showing the label. */
	protected WidgetButton button(String label) {
		View view = phone.find(label);
		while (!(view instanceof WidgetButton))
			view = (View) view.getParent();
		return (WidgetButton) view;
	}

	@After
	public void disconnect() {
		phone.close();
		controller.stop();
	}
}
