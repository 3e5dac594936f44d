/*
 * Keeps a client text connection up by tying one TextSocket to a ConnectionHelper and a
 * TextReader, and forwards their events to two optional listeners. connect stops the reader and
 * starts the helper. When the helper reports onConnected, the reader is started. When the reader
 * fails, onSocketReadError asks the helper to reconnect in repeated mode unless the handler is
 * closed. Incoming chunks go to callback_incoming, and connection events go to
 * callback_connection.
 */
package com.welvibex.socket.text;

import com.welvibex.socket.ConnectionHelper;
import com.welvibex.socket.NotConnectedException;

/**
 * Text based socket handler.  Provide auto-reconnect in case of socket exceptions.
 * 
 * 
 */

public class TextSocketHandler implements TextReader.ITextReaderListener, ConnectionHelper.IConnectionHelperListener {
	// ##############################################################################
	// FIELDS
	// ##############################################################################

	private int			reconnect_interval_msecs   	= 1000 * 9;
	/**
	 * Starts true, so a read error before any connect triggers no reconnect.
	 */
	private boolean		has_closed 					= true;
	
	/**
	 * One socket, shared by the helper and the reader for the handler's whole life.
	 */
	private TextSocket 				sock 				= new TextSocket();
	private ConnectionHelper 		connection_helper 	= new ConnectionHelper();
	private TextReader 				reader 				= new TextReader(sock);
	
	public ConnectionHelper.IConnectionHelperListener callback_connection;
	public ITextSocketHandlerListener callback_incoming;

	// ##############################################################################
	// CONSTRUCTOR
	// ##############################################################################

	public TextSocketHandler() {
		reader.callback   			= this;
		connection_helper.callback 	= this;
	}

	// ##############################################################################
	// PUBLIC SERVICES
	// 
	
	public synchronized void connect(String servername, int port, int connect_timeout_msecs, boolean repeated) {
		// Cleared before connecting, so read errors after this call lead to reconnects.
		has_closed = false;

		if (servername != null && port > -1 && servername.length() > 0) {
			// The reader must not read the socket while the helper closes and reopens it;
			// onConnected restarts it.
			reader.stop();
			System.out.println("====>>>>>>>>>>>>> Text Socket Handler: attempting connection to '" + servername + "' on port '" + port + "'...");
			if (! repeated)
				connection_helper.connect(sock, servername, port, connect_timeout_msecs, reconnect_interval_msecs);
			else
				connection_helper.connectRepeated(sock, servername, port, connect_timeout_msecs, reconnect_interval_msecs);
		} else {
			if (callback_connection != null)
				callback_connection.onConnectFailed(servername, port, "not enough wiser information");
			System.out.println("====>>>>>>>>>>>>> Text Socket Handler: not enough server info...");
		}
	}
	
	public void close() {
		// Set before the socket is closed, so the read error that the close causes in the reader
		// is not turned into a reconnect.
		has_closed = true;		
		try {
                    sock.close();
                } catch (Exception e) {}
		connection_helper.stop();
		reader.stop();
	}
	
	public boolean isConnecting() { return connection_helper.is_connecting; }
	public boolean isConnected()  { return sock.isConnected(); }
	
	public void sendString(String str)
	throws NotConnectedException {
		sock.sendString(str);
	}
	
	// ##############################################################################
	// CALLBACK
	// ##############################################################################
	
	@Override
	public void onSocketReadError() {
		if (! has_closed)
			connection_helper.reconnect();
	}

	@Override
	public void processChar(char[] buf, int len) {
		if (callback_incoming != null)
			callback_incoming.onIncomingChar(buf, len);
	}
	
	@Override
	public void onConnectError(String message) {
		if (callback_connection != null)
			callback_connection.onConnectError(message);
	}
	
	@Override
	public void onConnecting(int attempt, String servername, int port) {
		if (callback_connection != null)
			callback_connection.onConnecting(attempt, servername, port);
	}
	
	@Override
	public void onConnected() {
		// Reading starts only after a connection succeeds, and again after each successful
		// reconnect.
		reader.start();
		if (callback_connection != null)
			callback_connection.onConnected();
	}
	
	@Override
	public void onConnectFailed(String servername, int port, String error_message) {
		if (callback_connection != null)
			callback_connection.onConnectFailed(servername, port, error_message);
	}

	public interface ITextSocketHandlerListener {
		public void onIncomingChar(char[] buf, int len);
	}
}
