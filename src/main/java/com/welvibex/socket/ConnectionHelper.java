/*
 * Connects an ISocket to a host and port on a worker thread, either once or with retries, and
 * reports progress through IConnectionHelperListener. connect and connectRepeated store the target
 * and interval, close the socket and start the worker. preprocess resets the attempt counter and
 * flags. Each process call tries once when host and port are set, and sets stop on success, on
 * incomplete data, or after a single-mode attempt. postprocess then picks onConnected or
 * onConnectFailed from sock.isConnected(). reconnect reuses the stored target in repeated mode,
 * and TextSocketHandler reads the public is_connecting flag.
 */
package com.welvibex.socket;

import com.welvibex.util.WorkerThread;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * A utility class to help connecting to socket, within a thread
 * 
 * 
 */
public class ConnectionHelper extends WorkerThread {
	private String 			servername		= "";
	private int				port			= -1 ;
	private int 			connect_timeout_msecs	= 0 ;
	/**
	 * Set only by connect; it stays null until then, which is what reconnect checks.
	 */
	private ISocket			sock;
	private int             count_try               = 1;
	/**
	 * When true, process stops after the first attempt whatever its outcome; when false, it
	 * retries until an attempt succeeds or the input is incomplete.
	 */
	private boolean         is_single_attempt       = true;

	public IConnectionHelperListener callback;
	/**
	 * Cleared at the start of each attempt, so a success leaves it empty and onConnectFailed gets
	 * the reason from the final attempt.
	 */
	private String latest_error = "";
	
	public boolean is_connecting = false;
	public boolean is_connected  = false;

	// ##############################################################################
	// CONSTRUCTOR
	// ##############################################################################

	public ConnectionHelper() {
		super(true);
	}

	// ##############################################################################
	// PUBLIC SERVICES
	// ##############################################################################

        public void reconnect() {
            // Does nothing before the first connect, since no target is stored yet; afterwards it
            // switches to retrying with the earlier host, port, timeout and interval.
            if (sock != null) {
                is_single_attempt = false;
                try {
                    // Closing before start matters because TextSocket.connect rejects a socket
                    // still marked connected; close errors are ignored because the socket may
                    // already be down.
                    sock.close();
                } catch (Exception e){}
                start();
            }
        }

        public void connect(ISocket sock, String servername, int port, int connect_timeout_msecs, int interval_msecs) {
            connect(sock, true, servername, port, connect_timeout_msecs, interval_msecs);
        }

	public void connectRepeated(ISocket sock, String servername, int port, int connect_timeout_msecs, int interval_msecs) {
            connect(sock, false, servername, port, connect_timeout_msecs, interval_msecs);
	}

	/**
	 * interval_msecs is handed to the worker through setSleep; TextSocketHandler passes 9000 here.
	 */
	private void connect(ISocket sock, boolean is_single_attempt, String servername, int port, int connect_timeout_msecs, int interval_msecs) {
                this.is_single_attempt  = is_single_attempt;
                setSleep(interval_msecs);
		this.sock			= sock;
		this.servername 		= servername;
		this.port 			= port;
		this.connect_timeout_msecs	= connect_timeout_msecs;
                try {
                    // Same reason as in reconnect: a TextSocket still marked connected would make
                    // connect throw IncompleteDataException.
                    sock.close();
                } catch (Exception e) {}
		start();
	}

        // ##############################################################################
	// WORKER THREAD
	// ##############################################################################

	@Override
	public boolean preprocess() {
                // Resetting here means every start, a reconnect included, numbers its attempts
                // from 1.
                count_try = 1 ;
		System.out.println("=====> Connection Helper: process started");
		is_connecting  = true;
		is_connected   = false;
		return true;
	}
	
	@Override
	public void postprocess() {
		System.out.println("====> Connection Helper: process stopped");
		is_connecting = false;
		// The socket's own state decides which callback fires; on failure, latest_error carries
		// the reason from the last attempt.
		if (sock.isConnected()) {
                    is_connected = true;
                    if (callback != null)
                        callback.onConnected();
		} else {
                    is_connected = false;
                    if (callback != null)
                        callback.onConnectFailed(servername, port, latest_error);
                }
                        
	}

        @Override
        public void process() {
                latest_error = "";
                String msg = "attempt "+count_try;
		System.out.println("====> Connection Helper: "+ msg +": connecting to '" + servername + "' on port '" + port + "' - connect timeout '"+connect_timeout_msecs+"'");
		// Checked before touching the socket, so missing input stops the worker at once instead of
		// retrying; -1 is the port's unset field default.
		if (servername != null && servername.length() > 0 && port > -1) {
                        try {
                                if (callback != null)
                                        callback.onConnecting(count_try, servername, port);
                                // connect_timeout_msecs is passed straight through; for
                                // TextSocket, 0 means no time limit, as Socket.connect defines.
                                sock.connect(servername, port, connect_timeout_msecs);
				System.out.println("====> Connection Helper: "+msg+": connected to '" + servername + "' on port '" + port + "'");
				stop.set(true);
			} catch (IncompleteDataException e) {
				latest_error = "incomplete servername/port...";
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
				// Retrying cannot fix bad input, so this stops even in repeated mode.
				stop.set(true);
			} catch (UnknownHostException e) { 
				latest_error = "host '" + servername + "' on port '" + port + "' is unknown...";
                                if (callback != null) 
                                        callback.onConnectError(msg+": "+ latest_error );
			} catch (NoRouteToHostException e) {
				latest_error = "no route to '" + servername + "'...";
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
                        } catch (ConnectException e) {
				latest_error = "couldn't connect to '" + servername + "'";
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
                        } catch (SocketTimeoutException e) {
				latest_error = "timeout while connecting to '" + servername + "'";
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
                        } catch (SocketException se) {
				latest_error = "socket exception -- '" + se.getMessage();
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
                        } catch (IOException ioe) {
				latest_error = "io exception -- " + ioe.getMessage();
                                if (callback != null)
                                        callback.onConnectError(msg+": "+ latest_error );
                        }
			// Example: in repeated mode, a refused first attempt logs 'attempt 1' and raises
			// count_try to 2, so the next call reports 'attempt 2'.
			if (is_single_attempt) {
                            stop.set(true);
                        } else { 
                            count_try++;
                        }
		} else {
			latest_error = "incomplete servername/port...";
                        if (callback != null) {
                                callback.onConnectError(msg+": "+ latest_error );
                        }
			stop.set(true);
		}
        }

        // ##############################################################################
	// CALLBACK
	// ##############################################################################

	public interface IConnectionHelperListener {
		/**
		 * attempt_no is count_try, which starts at 1 on each start.
		 */
		public void onConnecting(int attempt_no, String servername, int port);
                public void onConnected();
		public void onConnectFailed(String servername, int port, String error_message);
                /**
                 * Called once per failed attempt, with the attempt number prefixed;
                 * onConnectFailed comes only once, at the end of the run.
                 */
                public void onConnectError(String message);
	}
}
