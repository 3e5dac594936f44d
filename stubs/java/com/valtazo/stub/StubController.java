// Stand-in for the controller device, not part of the app (see the class comment).
package com.valtazo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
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
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the controller device (not part of the app), written from what the app's own code
 * sends and reads (see the protocol notes). It serves:
 * - HTTP: the key request WiserAuthHelper makes (GET of its path ending in /resources/projectorkey.xml): a 401
 *   Basic challenge first, then for the user and password it was started with a fresh key in a
 *   value="..." attribute; a wrong password gets 401 Unauthorized.
 * - the XML socket: the app's commands arrive as self-closing elements back to back with no
 *   separator; every message sent ends with a NUL. `<cbus_auth_cmd value=KEY />` with a key it
 *   gave out authenticates the client, which then gets `<ka cbus_connected="1" />`;
 *   `<project-file-request />` gets the project (StubProject); the other commands go to the
 *   applications (StubLighting, StubScenes, StubSecurity, StubHvac, StubSystemIO, StubPower,
 *   StubMedia, StubCamera, StubEditor), which keep their state, seeded from the project and changed by the
 *   app's commands, and answer from it. It never closes a client's socket itself, except `drop`,
 *   which resets it as a lost link does.
 * Run on its own it reads console lines: `bus off|on` (the bus state its keep-alive reports),
 * `toolkit on|off` (CNI transparent mode), `drop`, `zone ID 0|1` (a security sensor opens or
 * closes), `status TYPE 0|1` (a security status, 0 Alarm .. 9 Other, is raised or cleared), `quit`.
 * Arguments: [http port] [xml port] [user] [password] [project path]; defaults 8880 8888 admin
 * admin stubs/project.xml. In-process: new StubController(...), start(), stop(), command(line),
 * getLevel(app, ga) and the other getters.
 */
public class StubController {
	/** The end of the key request's path (WiserAuthHelper's, under its folder). */
	public static final String KEY_FILE = "/resources/projectorkey.xml";
	public static final int DEFAULT_HTTP_PORT = 8880;
	public static final int DEFAULT_XML_PORT = 8888;
	public static final int NETWORK = 254;

	/** One application of the controller: handles the app's commands that belong to it. */
	public interface StubApp {
		/** Returns true when the command was this application's (handled or answered). */
		boolean handle(StubCommand cmd, Client client);
	}

	private final int http_port;
	private final int xml_port;
	private final String username;
	private final String password;
	public final StubProject project;

	private HttpServer http_server;
	private ServerSocket server_socket;
	private Thread accept_thread;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private final Set<String> keys = new HashSet<String>();
	private final List<String> received = new ArrayList<String>();
	private boolean bus_on = true;
	private boolean toolkit_on = false;
	private volatile boolean verbose = true;
	private volatile boolean running = false;

	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stub-timer");
			t.setDaemon(true);
			return t;
		}
	});

	public final StubLighting lighting;
	public final StubScenes scenes;
	public final StubSecurity security;
	public final StubHvac hvac;
	public final StubSystemIO systemio;
	public final StubPower power;
	public final StubMedia media;
	public final StubCamera camera;
	public final StubEditor editor;
	private final List<StubApp> apps = new ArrayList<StubApp>();

	public StubController(int http_port, int xml_port, String username, String password, StubProject project) {
		this.http_port = http_port;
		this.xml_port = xml_port;
		this.username = username;
		this.password = password;
		this.project = project;

		lighting = new StubLighting(this);
		scenes = new StubScenes(this);
		security = new StubSecurity(this);
		hvac = new StubHvac(this);
		systemio = new StubSystemIO(this);
		power = new StubPower(this);
		media = new StubMedia(this);
		camera = new StubCamera(this);
		editor = new StubEditor(this);
		apps.add(scenes);
		apps.add(lighting);
		apps.add(security);
		apps.add(hvac);
		apps.add(systemio);
		apps.add(power);
		apps.add(media);
		apps.add(camera);
		apps.add(editor);
	}

	/** project_path null means stubs/project.xml (or project.xml on the class path). */
	public StubController(int http_port, int xml_port, String username, String password, String project_path) throws IOException {
		this(http_port, xml_port, username, password, StubProject.load(project_path));
	}

	// ##############################################################################
	// START / STOP
	// ##############################################################################

	/** Opens both ports (0 picks a free one; see getHttpPort and getXmlPort). */
	public void start() throws IOException {
		http_server = HttpServer.create(new InetSocketAddress(http_port), 0);
		http_server.createContext("/", this::handleKeyRequest);
		http_server.start();

		server_socket = new ServerSocket(xml_port);
		running = true;
		accept_thread = new Thread(this::acceptClients, "stub-accept");
		accept_thread.setDaemon(true);
		accept_thread.start();

		camera.start();
		media.start();

		log("stand-in controller: key request on http://0.0.0.0:" + getHttpPort() + "/..." + KEY_FILE + " (user '" + username + "'), XML socket on port " + getXmlPort());
	}

	public void stop() {
		running = false;
		try {
			if (server_socket != null)
				server_socket.close();
			// The port keeps taking connections until the thread blocked in accept has left it.
			if (accept_thread != null)
				accept_thread.join();
		} catch (IOException | InterruptedException e) {
		}
		if (http_server != null)
			http_server.stop(0);
		dropClients();
		timer.shutdownNow();
		stopApps();
	}

	public int getHttpPort() {
		return http_server.getAddress().getPort();
	}

	public int getXmlPort() {
		return server_socket.getLocalPort();
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	void log(String line) {
		if (verbose)
			System.out.println("[stub] " + line);
	}

	/** Applications with their own ports close them here. */
	private void stopApps() {
		camera.stop();
		media.stop();
	}

	// ##############################################################################
	// HTTP: AUTHENTICATION KEY
	// ##############################################################################

	private void handleKeyRequest(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().endsWith(KEY_FILE)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String expected = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
		byte[] body;
		if (password.isEmpty() || expected.equals(auth)) {
			String key = UUID.randomUUID().toString().replace("-", "");
			synchronized (this) {
				keys.add(key);
			}
			log("http: key request from " + ex.getRemoteAddress() + ": key " + key);
			body = ("<?xml version=\"1.0\"?>\n<projectorkey value=\"" + key + "\" />\n").getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(200, body.length);
		} else {
			log("http: key request from " + ex.getRemoteAddress() + (auth == null ? ": challenged" : ": wrong user or password"));
			body = "<error>Unauthorized</error>\n".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"controller\"");
			ex.getResponseHeaders().set("Content-Type", "text/xml");
			ex.sendResponseHeaders(401, body.length);
		}
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ##############################################################################
	// XML SOCKET
	// ##############################################################################

	private void acceptClients() {
		while (running) {
			try {
				Socket socket = server_socket.accept();
				Client client = new Client(socket);
				clients.add(client);
				log("client connected: " + socket.getRemoteSocketAddress());
				Thread t = new Thread(client, "stub-client-" + socket.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (running)
					log("accept failed: " + e.getMessage());
			}
		}
	}

	/** One connection of the app. */
	public class Client implements Runnable {
		final Socket socket;
		private final Writer out;
		boolean authenticated = false;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		/** Reads elements: from '<' to the first '>' outside double quotes; text between is skipped. */
		public void run() {
			StringBuilder element = new StringBuilder();
			boolean inside = false, quoted = false;
			try {
				Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
				int c;
				while ((c = in.read()) >= 0) {
					if (!inside) {
						if (c == '<') {
							inside = true;
							quoted = false;
							element.setLength(0);
							element.append('<');
						}
						continue;
					}
					element.append((char)c);
					if (c == '"')
						quoted = !quoted;
					else if (c == '>' && !quoted) {
						inside = false;
						process(this, element.toString());
					}
				}
				log("client " + socket.getRemoteSocketAddress() + " closed its connection");
			} catch (IOException e) {
				log("client " + socket.getRemoteSocketAddress() + " lost: " + e.getMessage());
			}
			clients.remove(this);
			// the app has closed or lost its end already; this only frees ours
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		/** Sends one message and its NUL. */
		public void send(String message) {
			synchronized (out) {
				try {
					out.write(message);
					out.write('\0');
					out.flush();
				} catch (IOException e) {
					log("send failed: " + e.getMessage());
				}
			}
			log(">> " + (message.length() > 300 ? message.substring(0, 300) + "... (" + message.length() + " chars)" : message));
		}

		/** Resets the connection (RST, not a clean close: the app's reader fails at end of stream). */
		void drop() {
			try {
				socket.setSoLinger(true, 0);
				socket.close();
			} catch (IOException e) {
			}
			clients.remove(this);
		}
	}

	private void process(Client client, String text) {
		StubCommand cmd = new StubCommand(text);
		synchronized (this) {
			received.add(text);
			log("<< " + text);
			if (cmd.name.equals("cbus_auth_cmd")) {
				String key = cmd.get("value");
				if (key != null && keys.remove(key)) {
					client.authenticated = true;
					client.send(keepAlive());
					if (toolkit_on)
						client.send("<cni_event status=\"active\" />");
				} else {
					log("unknown key, client not authenticated");
				}
			} else if (!client.authenticated) {
				log("ignored: client not authenticated");
			} else if (cmd.name.equals("project-file-request")) {
				client.send(project.getText());
			} else {
				for (StubApp app : apps)
					if (app.handle(cmd, client))
						return;
				log("no application for this command");
			}
		}
	}

	/** Sends a message to every authenticated client (events, which the whole bus sees). */
	synchronized void broadcast(String message) {
		for (Client c : clients)
			if (c.authenticated)
				c.send(message);
	}

	/** The keep-alive: bus state, with the active local scenes' events inside it. */
	private String keepAlive() {
		String ka = "<ka cbus_connected=\"" + (bus_on ? 1 : 0) + "\"";
		String events = scenes.activeSceneEvents();
		return events.isEmpty() ? ka + " />" : ka + ">" + events + "</ka>";
	}

	private void dropClients() {
		for (Client c : clients)
			c.drop();
	}

	// ##############################################################################
	// CONSOLE
	// ##############################################################################

	/**
	 * Runs one console line: bus off|on, toolkit on|off, drop, zone ID 0|1 (a security zone's
	 * sensor opens or closes), status TYPE 0|1 (a security status is raised or cleared). Returns
	 * what it did.
	 */
	public synchronized String command(String line) {
		String[] w = line.trim().split("\\s+");
		if (w.length == 2 && w[0].equals("bus") && (w[1].equals("on") || w[1].equals("off"))) {
			bus_on = w[1].equals("on");
			broadcast(keepAlive());
			return "bus " + w[1];
		}
		if (w.length == 2 && w[0].equals("toolkit") && (w[1].equals("on") || w[1].equals("off"))) {
			toolkit_on = w[1].equals("on");
			broadcast("<cni_event status=\"" + (toolkit_on ? "active" : "inactive") + "\" />");
			return "toolkit " + w[1];
		}
		if (w.length == 1 && w[0].equals("drop")) {
			int n = clients.size();
			dropClients();
			return "dropped " + n + " connection(s)";
		}
		if (w.length == 3 && w[0].equals("zone") && StubCommand.toInt(w[1]) >= 0 && StubCommand.toInt(w[2]) >= 0) {
			security.setZone(StubCommand.toInt(w[1]), StubCommand.toInt(w[2]));
			return "zone " + w[1] + " state " + w[2];
		}
		if (w.length == 3 && w[0].equals("status") && StubCommand.toInt(w[1]) >= 0 && StubCommand.toInt(w[1]) <= 9 && StubCommand.toInt(w[2]) >= 0) {
			security.setStatus(StubCommand.toInt(w[1]), StubCommand.toInt(w[2]));
			return "status " + w[1] + " " + w[2];
		}
		return "commands: bus off|on, toolkit on|off, drop, zone ID 0|1, status TYPE 0|1, quit";
	}

	// ##############################################################################
	// STATE, FOR TESTS AND THE LAUNCHER
	// ##############################################################################

	/** Level 0..255 of a group address of a lighting application (app 202: the trigger group's action selector). */
	public int getLevel(int app, int ga) {
		return lighting.getLevel(app, ga);
	}

	/** Every command received so far, as sent, in order. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}

	public synchronized void clearReceived() {
		received.clear();
	}

	/** Waits until a received command contains the text; false after the timeout. */
	public boolean waitForCommand(String part, long timeout_ms) throws InterruptedException {
		long end = System.currentTimeMillis() + timeout_ms;
		while (true) {
			synchronized (this) {
				for (String r : received)
					if (r.contains(part))
						return true;
			}
			if (System.currentTimeMillis() >= end)
				return false;
			Thread.sleep(20);
		}
	}

	// ##############################################################################
	// MAIN
	// ##############################################################################

	public static void main(String[] args) throws IOException {
		int http_port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
		int xml_port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_XML_PORT;
		String user = args.length > 2 ? args[2] : "admin";
		String pass = args.length > 3 ? args[3] : "admin";
		String path = args.length > 4 ? args[4] : StubProject.DEFAULT_PATH;

		StubController controller = new StubController(http_port, xml_port, user, pass, path);
		controller.start();
		System.out.println("stand-in controller listening: HTTP key port " + controller.getHttpPort() + ", XML socket port " + controller.getXmlPort() + ", user '" + user + "', project " + path);
		System.out.println("console: bus off|on, toolkit on|off, drop, zone ID 0|1, status TYPE 0|1, quit");

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty())
				continue;
			if (line.trim().equals("quit"))
				break;
			System.out.println(controller.command(line));
		}
		if (line == null) {
			// no console (input closed): keep serving until the process is ended
			try {
				Thread.currentThread().join();
			} catch (InterruptedException e) {
			}
		}
		controller.stop();
		System.exit(0);
	}
}
