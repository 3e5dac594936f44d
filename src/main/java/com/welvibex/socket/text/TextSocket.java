/*
 * Wraps a java.net.Socket with a buffered text reader and an auto-flushing writer, and implements
 * ISocket for ConnectionHelper. It is either opened by connect or built around an already accepted
 * socket. is_connected gates every send and read, which throw NotConnectedException once close has
 * cleared it. Sends take the write lock, while reads go straight to the reader.
 */
package com.welvibex.socket.text;

import com.welvibex.socket.ISocket;
import com.welvibex.socket.IncompleteDataException;
import com.welvibex.socket.NotConnectedException;
import com.welvibex.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A TCP/IP streaming socket.
 * 
 */
public class TextSocket implements ISocket {
	private boolean 	is_connected 		= false;
	private Socket			sock 			= null;
	private BufferedReader	is 				= null;
	private PrintWriter		os 				= null;
	private ReentrantReadWriteLock	lock	= new ReentrantReadWriteLock();
	
	// ##############################################################################
	// CONSTRUCTOR
	// 
	public TextSocket() {
	}
	
	/**
	 * For sockets accepted by a server; if opening either stream fails, the object stays
	 * unconnected, though sock is kept.
	 */
	public TextSocket(Socket sock) {
	    if (sock != null)
		try {
		    this.sock = sock;
		    is = new BufferedReader(new InputStreamReader(sock.getInputStream()) );
		    os = new PrintWriter(sock.getOutputStream(), true);
		    is_connected = true;
		} catch (IOException e) {}
	}
	
	public Socket getRawSocket() { return sock; }
	
	// ##############################################################################
	// CONNECTION
	// 
	
	@Override
	public void connect(String server_name, int port_no, int connect_timeout_msecs)
	throws ConnectException, NoRouteToHostException, UnknownHostException, IncompleteDataException, SocketTimeoutException, IOException {
		// An already connected socket is rejected as well, so callers close it before connecting
		// again.
		if (is_connected || server_name == null || port_no == -1 || server_name.length() <= 0)
			throw new IncompleteDataException();
		if (! StringUtil.checkString(server_name) )
			throw new IncompleteDataException();
		
		sock 		= new Socket();
		// Blocks for up to connect_timeout_msecs; 0 waits without limit, as Socket.connect
		// defines.
		sock.connect(new InetSocketAddress(server_name, port_no), connect_timeout_msecs);
		is 			= new BufferedReader(new InputStreamReader(sock.getInputStream()) );
		os 			= new PrintWriter(sock.getOutputStream(), true);
		is_connected = true;
	}
	
	@Override
	public void close()
	throws IOException {
		// Cleared first, so sends and reads on other threads start failing with
		// NotConnectedException; closing the socket also makes a read blocked on it throw.
		is_connected = false;
		// stop all reader pushing in command requests
		if (sock != null) sock.close();
		if (os   != null) os.close();
		if (is   != null) is.close();
	}
	
	@Override
	public boolean isConnected() { return is_connected; }

	// ##############################################################################
	// READ/WRITE
	// 
	
	public void sendLine(String string)
	throws NotConnectedException {
		if (! is_connected)
			throw new NotConnectedException();
		// The write lock keeps each message whole when several threads send.
		lock.writeLock().lock();
		os.println(string);
		os.flush();
		lock.writeLock().unlock();
	}
	
	public void sendString(String string)
	throws NotConnectedException {
		if (! is_connected)
			throw new NotConnectedException();
		lock.writeLock().lock();
		os.print(string);
		// print does not trigger PrintWriter's auto-flush the way println does, so this flush is
		// what actually sends the text.
		os.flush();
		lock.writeLock().unlock();
	}
	
	public int readInt()
	throws NotConnectedException, SocketTimeoutException, InterruptedIOException, IOException {
		if (! is_connected)
			throw new NotConnectedException();
		return is.read();
	}

	public char readChar()
	throws NotConnectedException, SocketTimeoutException, InterruptedIOException, IOException {
		return (char)readInt();
	}

	public int readBuf(int len, char[] buf)
	throws NotConnectedException, SocketTimeoutException, InterruptedIOException, IOException {
		if (! is_connected)
			throw new NotConnectedException();
		return is.read(buf,0,len);
	}

	public String readLine()
	throws NotConnectedException, SocketTimeoutException, InterruptedIOException, IOException {
		if (! is_connected)
			throw new NotConnectedException();
		return is.readLine();
	}
	
	/**
	 * Returns the text up to and including endofline, or what was gathered so far when a read
	 * fails or the stream ends.
	 */
	public String readString(char endofline)
	throws NotConnectedException{
		String ret = "";
		char   c   = 0;
		if (! is_connected)
			throw new NotConnectedException();
		// c starts at 0, so with endofline '\0' the loop is skipped and an empty string comes
		// back. Example: for endofline '\n' and input "ok\n" it returns "ok\n"; if the stream ends
		// after "ok" it returns "ok".
		while (c != endofline) {
		    try {
			int i = readInt();
			if (i < 0)
			    return ret;
			c = (char)i;
		    } catch (InterruptedIOException e) {
			return ret;
		    } catch (IOException e) {
			// NotConnectedException from readInt is also an IOException, so a close during the
			// loop returns the partial text too.
			return ret;
		    }
		    ret = ret + c;
		}
		return ret;
	}

}
