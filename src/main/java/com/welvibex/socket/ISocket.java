package com.welvibex.socket;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

/**
 * Connection contract shared by ConnectionHelper and TextSocket; connect() is only attempted after
 * close() has reset the socket.
 */
public interface ISocket {
	/**
	 * @param server_name
	 * @param port_no
	 * @param connect_timeout_msecs
	 * 
	 * @throws ConnectException
	 * 			there is an issue with the connection
	 * @throws NoRouteToHostException
	 * 			host can not be reached at this particular time, will give a SocketException when operations are performed
	 * @throws UnknownHostException
	 * 			unknown host to connect to
	 * @throws IncompleteDataException
	 * 			not enough server info provided to connect to server
	 * @throws IOException
	 * 			some issue with the input/output streams
	 */
	public void connect(String server_name, int port_no, int connect_timeout_msecs)
	throws ConnectException, NoRouteToHostException, UnknownHostException, IncompleteDataException, IOException;

	/**
	 * @throws NotConnectedException
	 * @throws IOException
	 */
	public void close()
	throws NotConnectedException, IOException;
	/**
	 * Read by ConnectionHelper.postprocess to decide between onConnected and onConnectFailed.
	 */
	public boolean isConnected();
}
