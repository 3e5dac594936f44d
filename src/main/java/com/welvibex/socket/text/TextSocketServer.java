/*
 * Runs a TCP text server. A ServerListener worker accepts connections and wraps each in a
 * ClientSocket with its own TextReader. Every chunk read is queued in a shared
 * TextSocketServerBuffer, whose worker hands it to the processor set through setProcessor. The
 * sockets list holds live clients and is guarded by synchronizing on itself, since the accept
 * thread, reader callbacks and callers all change or walk it. start first stops any earlier run,
 * and stop terminates every client, stops the buffer and closes the server socket.
 */
package com.welvibex.socket.text;

import com.welvibex.socket.NotConnectedException;
import com.welvibex.util.WorkerThread;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * General TCP/IP Server
 * 
 */

public class TextSocketServer {
    protected int                   port            = 8888;
    /**
     * Passed to ServerSocket as the backlog of pending connections; it does not cap the number of
     * clients in sockets.
     */
    protected int                   max_connection  = 15;
    protected ServerSocket			server_socket;
    protected final ArrayList<ClientSocket> sockets;
    protected final ServerListener          server_listener;
    protected final TextSocketServerBuffer  server_buffer;

    public ITextServerListener callback;

    // ##############################################################################
    // CONSTRUCTOR
    // 

    public TextSocketServer(int port) {
	this(port, 15);
    }

    public TextSocketServer(int port, int max_connection) {
	this.port           = port;
	this.sockets 	    = new ArrayList<ClientSocket>();
	this.server_listener = new ServerListener();
	this.server_buffer   = new TextSocketServerBuffer();
	this.max_connection = max_connection;
    }

    public void setProcessor(TextSocketServerBuffer.IServerDataProcessor processor) {
	server_buffer.processor = processor;
    }

    // ##############################################################################
    // SERVER LISTENER
    // 
    /**
     * Throws when the port cannot be opened; the server then does not listen.
     */
    public void start() throws IOException {
	// Stopping first means a second start closes earlier clients and the old server socket before
	// binding again.
	stop();
	// With a port of 0 or less, nothing is opened or started.
	if (port > 0 ) {
	    server_socket 	= new ServerSocket(port, max_connection);
	    server_listener.start();
	    server_buffer.start();
	}
    }

    public void stop() {
	// each stop the server, all client-socket connection is closed
	// iterate over a copy, terminate() removes the client from the list
	ArrayList<ClientSocket> copy;
	synchronized (sockets) {
	    copy = new ArrayList<ClientSocket>(sockets);
	}
	for(ClientSocket socket : copy)
	    socket.terminate();
	server_buffer.stop();
	// close & stop server-socket and 'accept-incoming-connection' thread
	if (server_socket != null) {
	    try {
		// Closing the server socket makes a blocked accept throw, and ServerListener.process
		// answers that by setting its stop flag.
		server_socket.close();
		server_listener.stop();
	    } catch (IOException e) {}
	}
	server_socket = null;
    }

    // ##############################################################################
    // BROADCAST
    // 
    public void broadcast(String message) {
	// Sends happen while holding the list lock, so clients cannot be added or removed mid-loop;
	// clients that are not connected are skipped.
	synchronized (sockets) {
	    for (ClientSocket socket : sockets) {
		try {
		    socket.socket.sendString(message);			
		} catch (NotConnectedException e) {}
	    }
	}
    }


    // ##############################################################################
    // CLIENT-SOCKET THREAD
    // 

    public class ClientSocket implements TextReader.ITextReaderListener {
	protected TextSocket socket;
	protected TextReader reader;

	/**
	 * The reader starts at once, before the listener adds this client to sockets, so data may
	 * reach the buffer first; a null raw socket leaves every field null.
	 */
	public ClientSocket(Socket raw_socket) {
	    if (raw_socket != null)  {
		socket        = new TextSocket(raw_socket);
		reader         = new TextReader(socket);
		reader.callback = this;			
		reader.start();
	    }
	}

	public void sendMessage(String message) {
	    try {
		socket.sendString(message);
	    } catch (NotConnectedException e) {}
	}

	public void terminate() {
	    System.out.println("====>>> client socket for '" + socket.getRawSocket().getRemoteSocketAddress().toString() + "'");
	    if (reader != null)	
		reader.stop();
	    try {
		socket.close();
	    } catch (IOException e) {}
	    // The listener hears onLostConnection before the client leaves the list, with both steps
	    // under the list lock.
	    synchronized(sockets) {
		if (callback != null)
		    callback.onLostConnection(this);
		sockets.remove(this);
	    }
	}

	@Override
	public void onSocketReadError() {
	     // Unlike terminate, this does not stop the reader, which is already finishing after its
	     // failed read.
	     if (socket != null) {
		System.out.println("====>>> text server: error reading form connection '" + socket.getRawSocket().getRemoteSocketAddress().toString() + "'. terminating client socket.");
		try {
		    socket.close();
		} catch (IOException e) {}
		synchronized(sockets) {
		    if (callback != null)
			callback.onLostConnection(this);
		    sockets.remove(this);
		}
	    }
	}

	@Override
	public void processChar(char[] buf, int len) {
	    server_buffer.addToBuffer(socket, buf, len);
	}
    }
    // ##############################################################################
    // ACCEPT-INCOMING-CONNECTION THREAD
    // 

    public class ServerListener extends WorkerThread {
	protected Socket raw_socket;

	public ServerListener() {
	    super(true);
	}

	@Override
	public boolean preprocess() {
	    System.out.println("====>>> text server start listening.....");
	    if (callback != null)
		callback.onServerStarted();
	    return super.preprocess();
	}

	@Override
	public void process() {
	    try {
		// One accept per call; the accepted socket stays in raw_socket until the next one.
		raw_socket = server_socket.accept();
		ClientSocket client_socket = new ClientSocket(raw_socket);
		if (callback != null)
		    callback.onReceivedConnection(client_socket);
		synchronized (sockets) {
		    sockets.add(client_socket);				
		}
	    } catch (IOException e) {
		// Any accept failure ends listening, the one caused by closing the server socket included.
		stop.set(true);
	    }
	}

	@Override
	public void postprocess() {
	    if (callback != null)
		callback.onServerStopped();
	    System.out.println("====>>> text server stop listening.....");
	}
    }

    // ##############################################################################
    // CALLBACK
    // 

    public interface ITextServerListener {
	/**
	 * Called before the client is added to sockets.
	 */
	public void onReceivedConnection(ClientSocket client_socket);
	public void onLostConnection(ClientSocket client_socket);
	public void onServerStarted();
	public void onServerStopped();
    }
}
