/*
 * Holds one text-socket connection to a Ripple server and sends NUL-terminated commands over it.
 * Incoming text is passed to a RippleSocketEvent, which parses it against the given matrix
 * switcher, while connection callbacks arrive here. On connect it authenticates and then asks for
 * the first ten playlists. On a failed connect it starts a worker thread that polls once a second
 * until the handler stops connecting and then calls connect again.
 */
package com.valtazo.android.widget.newmra;

import com.welvibex.socket.ConnectionHelper;
import com.welvibex.socket.NotConnectedException;
import com.welvibex.socket.text.TextSocketHandler;
import com.welvibex.util.WorkerThread;

public class RippleSocket implements ConnectionHelper.IConnectionHelperListener
{
	private TextSocketHandler socket_handler;
	private RippleSocketEvent event_handler;
	private String ip_address = "";
	private int port = 0;
	private WorkerThread connection_thread;
	
	public RippleSocket(String ip_address, int port, MatrixSwitcher mux)
	{
		this.ip_address = ip_address;
		this.port = port;
		
		this.socket_handler = new TextSocketHandler();
		this.event_handler = new RippleSocketEvent(mux);
		this.socket_handler.callback_connection = this;
		this.socket_handler.callback_incoming = this.event_handler;

		connection_thread = new WorkerThread(false)
		{
			@Override
			public void process()
			{
				while (socket_handler.isConnecting())
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e){}
				}
				RippleSocket.this.connect();
			}
			
			@Override
			public void postprocess(){}
		};
	}
	
	public void connect()
	{
		// Closes any existing connection first, so a reconnect never leaves the previous socket
		// open.
		socket_handler.close();
		// No connection is attempted when the address is empty or the port is 1 or lower.
		if (ip_address != null && ip_address.length() > 0 && port > 1)
			socket_handler.connect(ip_address, port, 30000, true);
	}
	
	public void close()
	{
		socket_handler.close();
		connection_thread.stop();
	}
	
	public void sendString(String command)
	{
		// keep the password of the auth command out of the log
		String logged_command = (command != null && command.startsWith("<ripple_auth_cmd")) ? "<ripple_auth_cmd ... />" : command;
System.out.println("================>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ripple socket: sending '" + logged_command + "'");
		try
		{
			// The NUL terminator is the separator RippleSocketEvent splits on; if the socket is
			// not connected the command is silently dropped.
			socket_handler.sendString(command + '\0');
		}
		catch (NotConnectedException e){}
	}
	
	public void requestTracks(String playlist)
	{
		// The playlist name is inserted into the attribute as given, without escaping.
		sendString("<request cmd=\"gettracks\" field=\"Playlists\" selection=\"" + playlist + "\"/>");
	}
	
	/**
	 * Clears the queue and then adds each track in array order; an empty array just clears the
	 * queue.
	 */
	public void replaceQueue(int[] track_ids)
	{
		sendString("<request cmd=\"queueclear\"/>");
		for (int track_id : track_ids)
		{
			sendString("<request cmd=\"queueadd\" id=\"" + track_id + "\"/>");
		}
	}
	
	@Override
	public void onConnecting(int attempt, String servername, int portno)
	{
	}
	
	@Override
	public void onConnectError(String message)
	{
	}
	
	@Override
	public void onConnected()
	{
		// Authentication is sent before the playlist request so the request is made on an
		// authenticated session.
		sendString("<ripple_auth_cmd password=\"RIPPLE_PASSWORD_PLACEHOLDER\" />");
		sendString("<request cmd=\"getlist\" field=\"Playlists\" startindex=\"0\" count=\"10\"/>");
	}
	
	@Override
	public void onConnectFailed(String servername, int portno, String error_message)
	{
		// Each failed attempt starts the retry thread, which reconnects once the current attempt
		// has finished.
		connection_thread.start();
	}
}
