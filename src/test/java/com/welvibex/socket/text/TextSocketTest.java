/*
 * Tests the text socket layer: a server and a client handler exchange a message each way, a
 * refused connection is reported through the connection callback, and a read ends when the peer
 * closes before the delimiter. Two more check that a repeating worker stops when stopped right
 * after starting, and that a server started on a busy port throws. Results from background threads
 * reach the test through blocking queues polled with a timeout.
 */
package com.welvibex.socket.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvibex.socket.ConnectionHelper;
import com.welvibex.util.WorkerThread;

import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TextSocketTest {

	/**
	 * Binding to port 0 makes the system choose a free port. The socket is closed on return, so
	 * the port is free when the caller uses it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * No-op callbacks, so each test overrides only the one it checks.
	 */
	private static abstract class ConnectionListener implements ConnectionHelper.IConnectionHelperListener {
		@Override public void onConnecting(int attempt_no, String servername, int port) {}
		@Override public void onConnected() {}
		@Override public void onConnectFailed(String servername, int port, String error_message) {}
		@Override public void onConnectError(String message) {}
	}

	@Test
	public void serverAndClientExchangeAMessageEachWay() throws Exception {
		final BlockingQueue<String> at_server = new ArrayBlockingQueue<String>(10);
		// StringBuffer is synchronized: the client's reader thread appends while the test thread
		// reads the length.
		final StringBuffer at_client = new StringBuffer();
		TextSocketServer server = new TextSocketServer(freePort());
		server.setProcessor(new TextSocketServerBuffer.IServerDataProcessor() {
			@Override
			public void process(TextSocket socket, char[] buf, int len) {
				at_server.offer(new String(buf, 0, len));
				try {
					// The server answers every chunk it receives with "pong"; send failures are
					// ignored.
					socket.sendString("pong");
				} catch (Exception e) {}
			}
		});
		server.start();
		TextSocketHandler client = new TextSocketHandler();
		final BlockingQueue<Boolean> connected = new ArrayBlockingQueue<Boolean>(1);
		client.callback_connection = new ConnectionListener() {
			@Override public void onConnected() { connected.offer(true); }
		};
		client.callback_incoming = new TextSocketHandler.ITextSocketHandlerListener() {
			@Override
			public void onIncomingChar(char[] buf, int len) {
				at_client.append(buf, 0, len);
			}
		};
		try {
			client.connect("127.0.0.1", server.port, 2000, false);
			assertEquals(Boolean.TRUE, connected.poll(5, TimeUnit.SECONDS));
			client.sendString("ping");
			assertEquals("ping", at_server.poll(5, TimeUnit.SECONDS));
			long end = System.currentTimeMillis() + 5000;
			// Incoming text may arrive in parts, so the test waits until all four characters of
			// "pong" are there, for at most five seconds.
			while (at_client.length() < 4 && System.currentTimeMillis() < end)
				Thread.sleep(20);
			assertEquals("pong", at_client.toString());
		} finally {
			// The client and server are closed even when an assertion fails.
			client.close();
			server.stop();
		}
	}

	@Test
	public void connectToAClosedPortReportsTheFailure() throws Exception {
		final BlockingQueue<String> failures = new ArrayBlockingQueue<String>(1);
		TextSocketHandler client = new TextSocketHandler();
		client.callback_connection = new ConnectionListener() {
			@Override public void onConnectFailed(String servername, int port, String error_message) {
				failures.offer(servername + ":" + port + " " + error_message);
			}
		};
		// The probe socket is already closed, so nothing listens on this port and the connect must
		// fail.
		int port = freePort();
		client.connect("127.0.0.1", port, 2000, false);
		String failure = failures.poll(5, TimeUnit.SECONDS);
		client.close();
		// The failure must arrive as the host and port, then the handler's exact message.
		assertTrue(failure, ("127.0.0.1:" + port + " couldn't connect to '127.0.0.1'").equals(failure));
	}

	/**
	 * The timeout ends the test if readString blocks for a delimiter that never comes.
	 */
	@Test(timeout = 10000)
	public void readStringReturnsWhatCameWhenThePeerClosesBeforeTheDelimiter() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					// The peer writes "abc" with no newline, then try-with-resources closes the
					// connection.
					s.getOutputStream().write("abc".getBytes("UTF-8"));
				} catch (Exception e) {}
			});
			peer.start();
			TextSocket sock = new TextSocket();
			sock.connect("127.0.0.1", server.getLocalPort(), 2000);
			try {
				// At end of stream, readString returns the characters read so far.
				assertEquals("abc", sock.readString('\n'));
			} finally {
				sock.close();
			}
		}
	}

	@Test
	public void aStopRightAfterTheStartEndsARepeatingWorker() throws Exception {
		final BlockingQueue<Boolean> ended = new ArrayBlockingQueue<Boolean>(1);
		WorkerThread worker = new WorkerThread(true) {
			@Override public void process() {}
			@Override public void postprocess() { ended.offer(true); }
		};
		worker.setSleep(10);
		worker.start();
		// A stop issued before the worker's first cycle must still end it, and postprocess must
		// run within two seconds.
		worker.stop();
		try {
			assertEquals(Boolean.TRUE, ended.poll(2, TimeUnit.SECONDS));
		} finally {
			// A second stop ends the worker even when the assertion failed.
			worker.stop();
		}
	}

	@Test(expected = BindException.class)
	public void startOnAPortInUseThrows() throws Exception {
		try (ServerSocket taken = new ServerSocket(0)) {
			// The port is still bound by the socket above, so start must throw BindException.
			new TextSocketServer(taken.getLocalPort()).start();
		}
	}
}
