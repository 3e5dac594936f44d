// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the controller device (not part of the app): its cameras. The app asks the
 * controller to forward a port to each camera (`<port-request cmd="portForward" external_port=
 * internal_ip= internal_port= />`) and then fetches JPEG images from that port at the widget's
 * path. There are no cameras here: on each forwarded port (and, from the start, on the port of
 * each video widget of the project, since the app fetches right after asking) the stand-in
 * serves a generated JPEG (Content-type image/jpeg) at any path, showing the port, the path, the
 * time and a frame counter, so each image differs from the one before. The project's camera ports
 * are served on free ports, which the project text it sends then carries.
 */
public class StubCamera implements StubController.StubApp {
	private final StubController controller;
	private final TreeMap<Integer, HttpServer> servers = new TreeMap<Integer, HttpServer>();
	private final TreeMap<Integer, String> forwards = new TreeMap<Integer, String>();
	private int frames = 0;

	public StubCamera(StubController controller) {
		this.controller = controller;
	}

	/**
	 * Serves each camera port of the project on a free port instead, and puts the port it got
	 * into the project text it sends (the widget's port and its vidurl), so that any number of
	 * stand-ins can run at once.
	 */
	void start() {
		TreeMap<Integer, Integer> got = new TreeMap<Integer, Integer>();
		for (StubProject.Widget w : controller.project.widgets("video_widget.swf")) {
			int port = w.paramInt("port");
			if (port <= 0)
				continue;
			if (!got.containsKey(port))
				got.put(port, serve(0));
			int free = got.get(port);
			if (free > 0) {
				String params = w.params.text.replace("port=\"" + port + "\"", "port=\"" + free + "\"").replace(":" + port + "/", ":" + free + "/");
				controller.project.setText(controller.project.getText().replace(w.params.text, params));
			}
		}
	}

	void stop() {
		for (HttpServer s : servers.values())
			s.stop(0);
		servers.clear();
	}

	public boolean handle(StubCommand cmd, StubController.Client client) {
		if (!cmd.name.equals("port-request"))
			return false;
		int port = cmd.getInt("external_port");
		if ("portForward".equals(cmd.get("cmd")) && port > 0) {
			forwards.put(port, cmd.get("internal_ip") + " port " + cmd.get("internal_port"));
			if (!servers.containsKey(port))
				serve(port);
		}
		return true;
	}

	/** Serves images on the port (0: a free one); returns the port it got, or -1. */
	private int serve(int wanted) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(wanted), 0);
			final int port = server.getAddress().getPort();
			server.createContext("/", (HttpExchange ex) -> {
				int frame;
				synchronized (controller) {
					frame = ++frames;
				}
				byte[] jpeg = image("camera " + port + " " + ex.getRequestURI().getPath(), "frame " + frame + "  " + new SimpleDateFormat("HH:mm:ss").format(new Date()), frame);
				ex.getResponseHeaders().set("Content-type", "image/jpeg");
				ex.sendResponseHeaders(200, jpeg.length);
				ex.getResponseBody().write(jpeg);
				ex.close();
			});
			server.start();
			servers.put(port, server);
			controller.log("camera: JPEG images on port " + port);
			return port;
		} catch (IOException e) {
			controller.log("camera: cannot serve port " + wanted + ": " + e.getMessage());
			return -1;
		}
	}

	/** A small JPEG: two lines of text on a background whose colour moves with n. */
	static byte[] image(String line1, String line2, int n) throws IOException {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((n % 36) / 36f, 0.5f, 0.6f));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.WHITE);
		g.fillRect((n * 20) % 300, 200, 20, 20);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		g.drawString(line1, 12, 90);
		g.drawString(line2, 12, 130);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** Number of images served so far. */
	public int getFrames() {
		synchronized (controller) {
			return frames;
		}
	}

	/** external port -> where the app asked it forwarded. */
	public TreeMap<Integer, String> getForwards() {
		synchronized (controller) {
			return new TreeMap<Integer, String>(forwards);
		}
	}
}
