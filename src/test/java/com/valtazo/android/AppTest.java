package com.valtazo.android;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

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

	/** The app's daemon, as its screens reach it. */
	protected WiserDaemon daemon() {
		return ((WiserApplication) phone.current().getApplication()).getWiserDaemon();
	}

	/** The project's widget with the label, as the app holds it. */
	protected IWidget widget(String label) {
		for (IWidget widget : daemon().groups.arr_widget)
			if (label.equals(widget.getLabel()))
				return widget;
		return null;
	}

	/** A back press whose key-up is cancelled, so the screen is not left. */
	protected void cancelledBack() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		phone.current().dispatchKeyEvent(down);
		phone.current().dispatchKeyEvent(KeyEvent.changeFlags(KeyEvent.changeAction(down, KeyEvent.ACTION_UP), KeyEvent.FLAG_CANCELED));
	}

	@After
	public void disconnect() {
		phone.close();
		controller.stop();
	}
}
