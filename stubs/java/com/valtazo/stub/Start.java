package com.valtazo.stub;

import android.content.Context;
import android.preference.PreferenceManager;

import com.valtazo.android.Splash;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone does, under Robolectric (the app's host here), against the
 * stand-in controller (StubController, started in-process unless the address of a running one is
 * given), and plays the phone (Phone) from typed lines:
 * tap TEXT [#N], hold TEXT [#N] MS, type TEXT, clear, slide N PERCENT, menu TITLE, say WORDS, turn,
 * back, screen, shot FILE.png, wait MS, stub COMMAND (the stand-in's console), quit. After each
 * line it prints the screen. The phone is a common one, 411 x 891 dp, in portrait. The app's own
 * log goes to target/app.log.
 * Arguments: [HOST HTTP_PORT XML_PORT [USER PASSWORD]].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port")
public class Start {

	public static void main(String[] args) {
		if (args.length >= 3) {
			System.setProperty("start.host", args[0]);
			System.setProperty("start.http_port", args[1]);
			System.setProperty("start.xml_port", args[2]);
		}
		if (args.length >= 5) {
			System.setProperty("start.user", args[3]);
			System.setProperty("start.password", args[4]);
		}
		Result result = new JUnitCore().run(Request.method(Start.class, "session"));
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Points the app's own settings (those ConfigActivity writes) at the controller. */
	public static void configure(String host, int http_port, int xml_port, String user, String password) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
			.putString("username", user)
			.putString("password", password)
			.putString("wan_address", host)
			.putString("wan_auth_port", "" + http_port)
			.putString("wan_wiser_port", "" + xml_port)
			.commit();
	}

	@Test
	public void session() throws Exception {
		PrintStream screen_out = System.out;
		System.setOut(new PrintStream(new FileOutputStream("target/app.log"), true));
		String user = System.getProperty("start.user", "admin"), password = System.getProperty("start.password", "admin");
		StubController controller = null;
		String host = System.getProperty("start.host");
		if (host == null) {
			host = "127.0.0.1";
			controller = new StubController(0, 0, user, password, (String) null);
			controller.setVerbose(false);
			controller.start();
			configure(host, controller.getHttpPort(), controller.getXmlPort(), user, password);
		} else {
			configure(host, Integer.parseInt(System.getProperty("start.http_port")), Integer.parseInt(System.getProperty("start.xml_port")), user, password);
		}

		final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; )
					lines.put(line);
			} catch (Exception e) {}
			lines.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		Phone phone = new Phone();
		phone.start(Splash.class);
		phone.run(3000);
		screen_out.print(phone.screen());
		screen_out.flush();
		while (true) {
			String line = lines.poll(50, TimeUnit.MILLISECONDS);
			if (line == null) {
				phone.run(50);
				continue;
			}
			line = line.trim();
			if (line.isEmpty()) continue;
			if (line.equals("quit")) break;
			screen_out.println("> " + line);
			try {
				String said = play(phone, controller, line);
				if (said != null) screen_out.println(said);
			} catch (RuntimeException e) {
				screen_out.println("! " + e.getMessage());
			}
			screen_out.print(phone.screen());
			screen_out.flush();
		}
		if (controller != null) controller.stop();
	}

	private static String play(Phone phone, StubController controller, String line) throws Exception {
		String[] words = line.split("\\s+", 2);
		String rest = words.length > 1 ? words[1] : "";
		switch (words[0]) {
		case "tap": phone.tap(nth(phone, rest)); break;
		case "hold": {
			int at = rest.lastIndexOf(' ');
			phone.hold(nth(phone, rest.substring(0, at)), Long.parseLong(rest.substring(at + 1)));
			break;
		}
		case "type": phone.type(rest); break;
		case "clear": phone.clear(); break;
		case "turn": phone.turn(); break;
		case "slide": {
			String[] n = rest.split("\\s+");
			phone.slide(Integer.parseInt(n[0]), Integer.parseInt(n[1]));
			break;
		}
		case "menu": phone.menu(rest); break;
		case "say": phone.say(rest); break;
		case "back": phone.back(); break;
		case "screen": break;
		case "shot": phone.shot(rest); return "saved " + rest;
		case "wait": phone.run(Long.parseLong(rest)); break;
		case "stub":
			if (controller == null) return "! the stand-in runs in another process: use its console";
			String said = controller.command(rest);
			phone.run(300);
			return said;
		default: return "! unknown: " + words[0];
		}
		return null;
	}

	/** The view of "TEXT" or "TEXT #N" (the N-th that shows TEXT). */
	private static android.view.View nth(Phone phone, String text) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*?)\\s+#(\\d+)").matcher(text);
		return m.matches() ? phone.find(m.group(1), Integer.parseInt(m.group(2))) : phone.find(text);
	}
}
