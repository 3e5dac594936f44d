// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the controller device (not part of the app): its media, for the project's
 * MatrixSwitchers, MediaLinkGroups and feeds.
 * - matrix switcher zones (cbusMRACmd, app 0xcd): volume, bass, treble (128 at the start), mute
 *   and feed per zone; GetBulkStatus answers them, SetFeed/SetVolume/SetBass/SetTreble/SetMute
 *   store and reply (to every client; SetFeed also sends the current_feed event);
 * - media link groups (MTC commands, app 0xc0): the transport state of each group (power,
 *   play/pause/stop, category, selection, track, repeat, shuffle, fast forward, rewind); every
 *   command changes it and gets the MTCCurrentTransportStatus event; the enumeration request gets
 *   the tuner's presets (the stand-in's own list, as a device holds them);
 * - the media streamer: a NUL-framed socket at each switcher's IPAddress:Port answering the
 *   playlist request with its playlists and sending now-playing events (track, artist, album)
 *   when the streamer's link group changes track or play state; album art (a generated JPEG)
 *   over HTTP at Port+1. Both are served on free ports, which the project text it sends then
 *   carries as the switcher's Port.
 * A selection is 1-based: a tuner preset or a streamer playlist; a streamer's track is 1-based
 * within its playlist.
 */
public class StubMedia implements StubController.StubApp {
	static final String[] PRESETS = { "FM,Classic Radio,101.1", "FM,City News,93.5", "AM,Talk Back,702" };
	static final String[] PLAYLISTS = { "Jazz", "Rock", "Classical" };
	/** Tracks of each playlist: track|artist|album. */
	static final String[][] TRACKS = {
		{ "Blue Hour|The Quartet|Night Sessions", "Slow Walk|The Quartet|Night Sessions", "Late Train|Ana Reyes|Rails" },
		{ "Loud Roads|The Sparks|Highway", "Iron Sky|The Sparks|Highway" },
		{ "Sonata No. 1|City Orchestra|Morning", "Adagio|City Orchestra|Morning", "Finale|City Orchestra|Evening" } };

	static class Zone {
		int volume = 128, bass = 128, treble = 128, mute = 0, feed = 0;
	}

	static class LinkGroup {
		int number, mux = -1, type = -1;		// type of its feeds: 0 tuner, 1 streamer
		int power = 1, play = 0, category = 0, selection = 1, track = 1, repeat = 0, shuffle = 0, ffwd = 0, rew = 0;	// play: 0 stop, 1 play, 2 pause
	}

	/** A matrix switcher's streamer socket and its clients. */
	class Streamer {
		int mux;
		ServerSocket server;
		HttpServer art;
		List<Socket> clients = new CopyOnWriteArrayList<Socket>();
	}

	private final StubController controller;
	private final TreeMap<String, Zone> zones = new TreeMap<String, Zone>();
	private final TreeMap<Integer, LinkGroup> groups = new TreeMap<Integer, LinkGroup>();
	private final List<Streamer> streamers = new ArrayList<Streamer>();
	private int art_frames = 0;

	public StubMedia(StubController controller) {
		this.controller = controller;
		for (StubCommand g : controller.project.tags("MediaLinkGroup")) {
			LinkGroup lg = new LinkGroup();
			lg.number = g.getInt("Number");
			groups.put(lg.number, lg);
		}
		for (String mux : controller.project.elements("MatrixSwitcher")) {
			int number = new StubCommand(mux.substring(0, StubProject.endOfTag(mux, 0))).getInt("Number");
			for (StubCommand z : StubProject.tags(mux, "Zone"))
				zones.put(number + "/" + z.getInt("Number"), new Zone());
			for (StubCommand f : StubProject.tags(mux, "Feed")) {
				LinkGroup lg = groups.get(f.getInt("MediaLinkGroup"));
				if (lg != null && (f.getInt("Type") == 0 || f.getInt("Type") == 1)) {
					lg.type = f.getInt("Type");
					lg.mux = number;
				}
			}
		}
	}

	// ##############################################################################
	// ZONES AND LINK GROUPS (main socket)
	// ##############################################################################

	public boolean handle(StubCommand cmd, StubController.Client client) {
		String command = cmd.get("command");
		if (!cmd.name.equals("cbus_cmd") || command == null)
			return false;
		if (cmd.getApp() == 0xcd && command.equals("cbusMRACmd"))
			zoneCommand(cmd, client);
		else if (cmd.getApp() == 0xc0 && command.startsWith("MTC"))
			transportCommand(cmd, command, client);
		else
			return false;
		return true;
	}

	private void zoneCommand(StubCommand cmd, StubController.Client client) {
		String instruction = cmd.get("instruction");
		int mux = cmd.getInt("mux"), number = cmd.getInt("zone");
		Zone z = zones.get(mux + "/" + number);
		if (z == null || instruction == null)
			return;
		String head = "<cbus_resp app=\"0xcd\" command=\"cbusMRACmd\" instruction=\"" + instruction + "\" multiplexer=\"" + mux + "\" zone=\"" + number + "\"";
		int level = Math.max(0, Math.min(255, cmd.getInt("level")));
		if (instruction.equals("GetBulkStatus")) {
			client.send(head + " volume=\"" + z.volume + "\" treble=\"" + z.treble + "\" bass=\"" + z.bass + "\" balance=\"0\" last_error=\"0\" mutestate=\"" + z.mute + "\" hipriority=\"0\" feed=\"" + z.feed + "\" last_timer=\"0\" />");
		} else if (instruction.equals("SetFeed") && cmd.getInt("feed") >= 0) {
			z.feed = cmd.getInt("feed");
			controller.broadcast(head + " feed=\"" + z.feed + "\" />");
			controller.broadcast("<cbus_event app=\"0xcd\" name=\"current_feed\" multiplexer=\"" + mux + "\" zone=\"" + number + "\" feed=\"" + z.feed + "\" />");
		} else if (instruction.equals("SetVolume")) {
			z.volume = level;
			controller.broadcast(head + " volume=\"" + z.volume + "\" />");
		} else if (instruction.equals("SetBass")) {
			z.bass = level;
			controller.broadcast(head + " bass=\"" + z.bass + "\" />");
		} else if (instruction.equals("SetTreble")) {
			z.treble = level;
			controller.broadcast(head + " treble=\"" + z.treble + "\" />");
		} else if (instruction.equals("SetMute")) {
			z.mute = cmd.getInt("level") > 0 ? 1 : 0;
			controller.broadcast(head + " mute=\"" + z.mute + "\" />");
		}
	}

	private void transportCommand(StubCommand cmd, String command, StubController.Client client) {
		LinkGroup g = groups.get(cmd.getInt("link_group"));
		if (g == null)
			return;
		int state = cmd.getInt("state");
		int count = g.type == 0 ? PRESETS.length : g.type == 1 ? PLAYLISTS.length : 1;
		if (command.equals("MTCsendEnumerationRequest")) {
			StringBuilder s = new StringBuilder("<cbus_event app=\"0xc0\" name=\"MTCEnumerationResult\" status=\"complete\" media_link_group=\"" + g.number + "\" enum_data_count=\"" + PRESETS.length + "\"");
			for (int i = 0; i < PRESETS.length; i++)
				s.append(" enum_string" + i + "=\"" + PRESETS[i] + "\"");
			client.send(s + " />");
			return;
		}
		String playing = g.selection + "/" + g.track + "/" + g.play;
		if (command.equals("MTCsetSelection") && cmd.getInt("selection") >= 1) {
			g.selection = Math.min(count, cmd.getInt("selection"));
			g.track = 1;
		} else if (command.equals("MTCsetCategory")) {
			g.category = Math.max(0, cmd.getInt("category"));
		} else if (command.equals("MTCsetPlayState") && state >= 0 && state <= 2) {
			g.play = state;
		} else if (command.equals("MTCsetPowerState")) {
			g.power = state > 0 ? 1 : 0;
		} else if (command.equals("MTCsetShuffleState")) {
			g.shuffle = Math.max(0, state);
		} else if (command.equals("MTCsetRepeatState")) {
			g.repeat = Math.max(0, state);
		} else if (command.equals("MTCsetFfwdState")) {
			g.ffwd = Math.max(0, state);
		} else if (command.equals("MTCsetRewState")) {
			g.rew = Math.max(0, state);
		} else if (command.equals("MTCsetNextSelection") || command.equals("MTCsetPrevSelection") || command.equals("MTCsetNextTrack") || command.equals("MTCsetPrevTrack")) {
			int step = command.contains("Next") ? 1 : -1;
			if (g.type == 1) {
				int tracks = TRACKS[g.selection - 1].length;
				g.track = (g.track - 1 + step + tracks) % tracks + 1;
			} else {
				g.selection = (g.selection - 1 + step + count) % count + 1;
			}
		} else if (command.equals("MTCsetNextCategory") || command.equals("MTCsetPrevCategory")) {
			g.category = Math.max(0, g.category + (command.contains("Next") ? 1 : -1));
		}
		// MTCgetTransportStatus and every change: the status event
		String status = status(g);
		if (command.equals("MTCgetTransportStatus"))
			client.send(status);
		else {
			controller.broadcast(status);
			// the streamer tells of its track and play state only when they change
			if (g.type == 1 && !playing.equals(g.selection + "/" + g.track + "/" + g.play))
				nowPlaying(g);
		}
	}

	private String status(LinkGroup g) {
		String track = "", selection = "";
		int tracks = 1;
		if (g.type == 0) {
			selection = PRESETS[g.selection - 1].split(",")[1];
			track = selection;
		} else if (g.type == 1) {
			selection = PLAYLISTS[g.selection - 1];
			track = TRACKS[g.selection - 1][g.track - 1].split("\\|")[0];
			tracks = TRACKS[g.selection - 1].length;
		}
		return "<cbus_event app=\"0xc0\" name=\"MTCCurrentTransportStatus\" media_link_group=\"" + g.number + "\" current_track_number=\"" + g.track + "\" current_track_count=\"" + tracks
				+ "\" current_category_number=\"" + g.category + "\" current_selection_number=\"" + g.selection + "\" current_fast_forward_state=\"" + g.ffwd + "\" current_rewind_state=\"" + g.rew
				+ "\" current_repeat_state=\"" + g.repeat + "\" current_play_state=\"" + (g.play == 1 ? 1 : 0) + "\" current_pause_state=\"" + (g.play == 2 ? 1 : 0) + "\" current_stop_state=\"" + (g.play == 0 ? 1 : 0)
				+ "\" current_shuffle_state=\"" + g.shuffle + "\" current_power_state=\"" + g.power + "\" current_track_name=\"" + StubCommand.escape(track) + "\" current_selection_name=\"" + StubCommand.escape(selection) + "\" />";
	}

	// ##############################################################################
	// MEDIA STREAMER (its own socket, NUL framed both ways) AND ALBUM ART
	// ##############################################################################

	/**
	 * Serves each switcher's streamer on a free port whose next port is free too (for the album
	 * art), and puts the port it got into the project text it sends, so that any number of
	 * stand-ins can run at once.
	 */
	void start() {
		for (String mux : controller.project.elements("MatrixSwitcher")) {
			StubCommand tag = new StubCommand(mux.substring(0, StubProject.endOfTag(mux, 0)));
			if (tag.get("IPAddress") == null || tag.get("IPAddress").isEmpty() || tag.getInt("Port") <= 1)
				continue;
			final Streamer s = new Streamer();
			s.mux = tag.getInt("Number");
			for (int tries = 0; s.server == null && tries < 20; tries++) {
				try {
					ServerSocket server = new ServerSocket(0);
					try {
						s.art = HttpServer.create(new InetSocketAddress(server.getLocalPort() + 1), 0);
						s.server = server;
					} catch (IOException | IllegalArgumentException e) {
						server.close();
					}
				} catch (IOException e) {
				}
			}
			if (s.server == null) {
				controller.log("media streamer: no two free ports in a row for switcher " + s.mux);
				continue;
			}
			final int port = s.server.getLocalPort();
			controller.project.setText(controller.project.getText().replace(tag.text, tag.text.replace("Port=\"" + tag.get("Port") + "\"", "Port=\"" + port + "\"")));
			s.art.createContext("/", ex -> {
				byte[] jpeg;
				synchronized (controller) {
					LinkGroup g = streamerGroup(s.mux);
					String[] t = g == null ? new String[] { "", "", "" } : TRACKS[g.selection - 1][g.track - 1].split("\\|");
					jpeg = StubCamera.image(t[2], t[1], ++art_frames);
				}
				ex.getResponseHeaders().set("Content-type", "image/jpeg");
				ex.sendResponseHeaders(200, jpeg.length);
				ex.getResponseBody().write(jpeg);
				ex.close();
			});
			s.art.start();
			streamers.add(s);
			controller.log("media streamer of switcher " + s.mux + " on port " + port + ", album art on port " + (port + 1));
			Thread t = new Thread(() -> accept(s), "stub-streamer-" + port);
			t.setDaemon(true);
			t.start();
		}
	}

	void stop() {
		for (Streamer s : streamers) {
			try {
				s.server.close();
			} catch (IOException e) {
			}
			s.art.stop(0);
			for (Socket c : s.clients)
				reset(c);
		}
		streamers.clear();
	}

	private static void reset(Socket c) {
		try {
			c.setSoLinger(true, 0);
			c.close();
		} catch (IOException e) {
		}
	}

	private void accept(Streamer s) {
		while (!s.server.isClosed()) {
			try {
				final Socket c = s.server.accept();
				s.clients.add(c);
				Thread t = new Thread(() -> read(s, c), "stub-streamer-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
			}
		}
	}

	/** Reads NUL-terminated requests from the app's streamer socket. */
	private void read(Streamer s, Socket c) {
		StringBuilder m = new StringBuilder();
		try {
			Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8);
			int ch;
			while ((ch = in.read()) >= 0) {
				if (ch != 0) {
					m.append((char)ch);
					continue;
				}
				String text = m.toString().trim();
				m.setLength(0);
				if (!text.startsWith("<"))
					continue;
				StubCommand cmd = new StubCommand(text);
				synchronized (controller) {
					controller.log("streamer << " + (cmd.name.equals("ripple_auth_cmd") ? "<ripple_auth_cmd ... />" : text));
					if (cmd.name.equals("request") && "getlist".equals(cmd.get("cmd"))) {
						StringBuilder r = new StringBuilder("<resp cmd=\"getlist\" field=\"Playlists\" startindex=\"0\" count=\"" + PLAYLISTS.length + "\">");
						for (String p : PLAYLISTS)
							r.append("<data name=\"" + p + "\" />");
						send(c, r + "</resp>");
						LinkGroup g = streamerGroup(s.mux);
						if (g != null)
							send(c, event(g));
					}
				}
			}
		} catch (IOException e) {
		}
		s.clients.remove(c);
		// the app has closed or lost its end already; this only frees ours
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	private void send(Socket c, String message) {
		try {
			Writer out = new OutputStreamWriter(c.getOutputStream(), StandardCharsets.UTF_8);
			out.write(message + '\0');
			out.flush();
			controller.log("streamer >> " + message);
		} catch (IOException e) {
		}
	}

	private LinkGroup streamerGroup(int mux) {
		for (LinkGroup g : groups.values())
			if (g.type == 1 && g.mux == mux)
				return g;
		return null;
	}

	private static String event(LinkGroup g) {
		String[] t = TRACKS[g.selection - 1][g.track - 1].split("\\|");
		return "<event state=\"" + (g.play == 1 ? "play" : g.play == 2 ? "pause" : "stop") + "\" length=\"240\" position=\"0\" artist=\"" + StubCommand.escape(t[1]) + "\" album=\"" + StubCommand.escape(t[2])
				+ "\" track=\"" + StubCommand.escape(t[0]) + "\" shuffle=\"" + g.shuffle + "\" repeat=\"" + g.repeat + "\" queuecount=\"" + TRACKS[g.selection - 1].length + "\" queueindex=\"" + g.track + "\" streaming=\"1\" />";
	}

	/** Sends the streamer's now-playing event to the app's streamer sockets of that switcher. */
	private void nowPlaying(LinkGroup g) {
		for (Streamer s : streamers)
			if (s.mux == g.mux)
				for (Socket c : s.clients)
					send(c, event(g));
	}

	// ##############################################################################
	// STATE
	// ##############################################################################

	/** volume, bass, treble, mute, feed of a zone of a switcher. */
	public int[] getZone(int mux, int zone) {
		synchronized (controller) {
			Zone z = zones.get(mux + "/" + zone);
			return new int[] { z.volume, z.bass, z.treble, z.mute, z.feed };
		}
	}

	/** power, play (0 stop, 1 play, 2 pause), category, selection, track, repeat, shuffle, fast forward, rewind of a link group. */
	public int[] getLinkGroup(int number) {
		synchronized (controller) {
			LinkGroup g = groups.get(number);
			return new int[] { g.power, g.play, g.category, g.selection, g.track, g.repeat, g.shuffle, g.ffwd, g.rew };
		}
	}
}
