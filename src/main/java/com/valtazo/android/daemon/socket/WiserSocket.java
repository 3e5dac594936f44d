/*
 * Manages one connection to a Wiser system. connect(Config, boolean) queues a LAN endpoint, when
 * asked for and configured, ahead of a WAN endpoint, and connect() dials the next queued endpoint
 * through the text socket handler. A failed attempt starts the worker thread, which waits until
 * the handler is no longer connecting and then tries the next endpoint. A successful connect
 * empties the queue and runs authentication on its own thread. The first successful authentication
 * requests the project file, later ones ask the devices for current status, and a failure closes
 * everything. Socket, authentication and project events are passed on to the optional public
 * callback fields.
 */
package com.valtazo.android.daemon.socket;

import com.welvibex.socket.ConnectionHelper;
import com.welvibex.socket.NotConnectedException;
import com.welvibex.socket.text.TextSocketHandler;
import com.welvibex.util.WorkerThread;
import com.valtazo.android.config.Config;
import com.valtazo.android.daemon.Profiles;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.application.ApplicationList;
import com.valtazo.android.daemon.cbus.CBusConnectionStatus;
import com.valtazo.android.daemon.group.Groups;
import com.valtazo.android.daemon.socket.parser.ProjectParser;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Socket instance for a single Wiser system
 */
public class WiserSocket implements ConnectionHelper.IConnectionHelperListener, WiserAuthHelper.IWiserAuthHelperListener, ProjectParser.IProjectParserListener
{
	/**
	 * Endpoint settings for one connection attempt; connect_timeout is in seconds and is
	 * multiplied by 1000 when dialling.
	 */
	public class SockProps
	{
		public String address = "192.168.100.120";
		public int auth_port = 80;
		public int wiser_port = 8888;
		public int connect_timeout = 9;
		public boolean is_wan = false;

		public SockProps(String address, int auth_port, int wiser_port, int connect_timeout, boolean is_wan)
		{
			this.address = address;
			this.auth_port = auth_port;
			this.wiser_port = wiser_port;
			this.connect_timeout = connect_timeout;
			this.is_wan = is_wan;
		}

		/**
		 * The four-argument form always marks the endpoint as not WAN.
		 */
		public SockProps(String address, int auth_port, int wiser_port, int connect_timeout)
		{
			this(address, auth_port, wiser_port, connect_timeout, false);
		}
	}

	/**
	 * Pending endpoints in the order they are tried; connect() takes from the head, and a
	 * successful connect or close() empties it.
	 */
	private LinkedBlockingQueue<SockProps> queue_sock_props = new LinkedBlockingQueue<SockProps>();
	protected String username = "";
	protected String password = "";

	/**
	 * Endpoint being dialled or connected; null after close(), which is why the auth thread reads
	 * it only once.
	 */
	public SockProps current_sock_props = null;

	/**
	 * Set by the first successful authentication so that later reconnections only refresh status;
	 * reset by each connect(Config, boolean).
	 */
	public boolean project_requested = false;

	/**
	 * Cleared when a project is requested or the socket is closed, and set when the project parser
	 * reports completion.
	 */
	public boolean project_parsed = false;

	private WiserAuthHelper auth_helper = new WiserAuthHelper();
	private TextSocketHandler socket_handler = new TextSocketHandler();

	public CBusConnectionStatus cbus_status = new CBusConnectionStatus();

	private ApplicationList devices;

	public WiserSocket()
	{
		// This object receives connection events and authentication results, so each one can
		// trigger the next step in the chain.
		socket_handler.callback_connection = this;

		auth_helper.callback = this;

		// Runs after a failed attempt while endpoints remain, polling once a second so the next
		// connect() starts only after the handler has left its connecting state.
		connection_thread = new WorkerThread(false) {
			public void process()
			{
				// if connection is in progress, wait here...
				while(isConnecting())
				{
					try
					{
						Thread.sleep(1000);
					}
					catch(InterruptedException e)
					{
					}
				}

				connect();
			}

			public void postprocess()
			{
			}
		};
	}

	/**
	 * devices must be set here before a reconnection authenticates, because onAuthenticated then
	 * calls devices.requestCurrentStatus().
	 */
	public void initParser(Profiles profiles, Scenes scenes, Schedules scheds, Groups groups, ApplicationList devices)
	{
		this.devices = devices;
		
		// incoming xml response handler
		socket_handler.callback_incoming = new XMLParser(this, profiles, scenes, scheds, groups, devices);
	}

	/**
	 * Example: with is_lan true and both addresses set, the queue holds LAN then WAN; if LAN
	 * fails, onConnectFailed starts the worker, which dials WAN.
	 */
	public void connect(Config config, boolean is_lan)
	{
		username = config.username;
		password = config.password;
		
		SockProps socket_lan = new SockProps(config.lan_ipaddr, config.lan_auth_port, config.lan_wiser_port, config.lan_connect_timeout);
		SockProps socket_wan = new SockProps(config.wan_address, config.wan_auth_port, config.wan_wiser_port, config.wan_connect_timeout, true);

		if(is_lan && config.lan_ipaddr != null && config.lan_ipaddr.length() > 0)
			queue_sock_props.offer(socket_lan);
		
		if(config.wan_address != null && config.wan_address.length() > 0)
			queue_sock_props.offer(socket_wan);

		project_requested = false;
		
		connect();
	}

	/**
	 * Does nothing when the queue is empty; otherwise it resets the bus status and closes any
	 * previous socket before dialling, with a timeout such as 9 seconds becoming 9000 ms.
	 */
	protected void connect()
	{
		if(null != queue_sock_props.peek())
		{
			current_sock_props = queue_sock_props.poll();

			cbus_status.initStatus();

			socket_handler.close();

			socket_handler.connect(current_sock_props.address, current_sock_props.wiser_port, current_sock_props.connect_timeout * 1000, false);
		}
	}

	/**
	 * Empties the pending endpoints so that a later failure callback finds nothing to retry.
	 */
	public void close()
	{
		project_parsed = false;

		// stop socket handler thread
		socket_handler.close();

		// stop connection thread
		connection_thread.stop();

		// clear queue
		while(null != queue_sock_props.peek())
			queue_sock_props.poll();

		current_sock_props = null;
	}

	public void sendCommand(String command) throws NotConnectedException
	{
		socket_handler.sendString(command);
	}

	public boolean isConnecting()
	{
		return socket_handler.isConnecting();
	}

	public boolean isConnected()
	{
		return socket_handler.isConnected();
	}

	/**
	 * If the command cannot be sent because the socket is not connected, project_parsed is left as
	 * it is and the listener is not notified.
	 */
	private void requestProject()
	{
		try
		{
			sendCommand("<project-file-request />");

			project_parsed = false;

			if(null != projectfile_callback)
				projectfile_callback.onProjectRequested();
		}
		catch(NotConnectedException e)
		{
			// do nothing
		}
	}

	private WorkerThread connection_thread;

	/** callback **/
	public ConnectionHelper.IConnectionHelperListener socketconnection_callback;

	public WiserAuthHelper.IWiserAuthHelperListener authentication_callback;

	public ProjectParser.IProjectParserListener projectfile_callback;

	@Override
	public void onConnectError(String message)
	{
		if(null != socketconnection_callback)
			socketconnection_callback.onConnectError(message);
	}

	@Override
	public void onConnecting(int attempt, String servername, int port)
	{
		if(null != socketconnection_callback)
			socketconnection_callback.onConnecting(attempt, servername, port);
	}

	/**
	 * Authentication runs on a separate thread because the helper makes a blocking HTTP request;
	 * the queue is emptied so that a later failure does not fall back to another endpoint.
	 */
	@Override
	public void onConnected()
	{
		// start auth thread
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				// read once: close() on another thread may clear it meanwhile
				SockProps props = current_sock_props;
				if(null != socket_handler && null != props)
					auth_helper.sendAuthKey(WiserSocket.this, props.address, props.auth_port, username, password);
			}
		}).start();

		// clear queue
		while(null != queue_sock_props.peek())
			queue_sock_props.poll();

		// call socketconnection_callback to notify the connected message
		if(null != socketconnection_callback)
			socketconnection_callback.onConnected();
	}

	/**
	 * The worker is restarted only while endpoints remain, but the listener is told about every
	 * failure.
	 */
	@Override
	public void onConnectFailed(String servername, int port, String error_message)
	{
		if(null != queue_sock_props.peek())
			connection_thread.start();

		if(null != socketconnection_callback)
			socketconnection_callback.onConnectFailed(servername, port, error_message);
	}

	@Override
	public void onAuthenticating()
	{
		if(null != authentication_callback)
			authentication_callback.onAuthenticating();
	}

	@Override
	public void onAuthenticated()
	{
		// first authentication requests the project, later ones only refresh the current status
		if(!project_requested)
		{
			System.out.println("=====>>> wiser socket: requesting wiser's project...");
			requestProject();
			project_requested = true;
		}
		else
		{
			System.out.println("=====>>> wiser socket: project has been requested. requesting current status.");

			// Later authentications, such as after a reconnect, only refresh device status,
			// because the project is already loaded.
			devices.requestCurrentStatus();
		}

		if(null != authentication_callback)
			authentication_callback.onAuthenticated();
	}

	@Override
	public void onAuthenticationFailed(String error)
	{
		// Closing first means the listener sees a closed socket with an empty queue.
		close();

		if(null != authentication_callback)
			authentication_callback.onAuthenticationFailed(error);
	}

	/**
	 * requestProject notifies projectfile_callback itself, so nothing is forwarded here.
	 */
	@Override
	public void onProjectRequested()
	{
	}

	@Override
	public void onProjectParsing()
	{
		if(null != projectfile_callback)
			projectfile_callback.onProjectParsing();
	}

	@Override
	public void onProjectRequestStatus()
	{
		if(null != projectfile_callback)
			projectfile_callback.onProjectRequestStatus();
	}

	@Override
	public void onProjectParsed()
	{
		// Set before notifying, so the listener already sees the project as parsed.
		project_parsed = true;

		if(null != projectfile_callback)
			projectfile_callback.onProjectParsed();
	}
}
