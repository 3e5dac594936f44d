/*
 * Reads a TextSocket on a worker thread and hands each chunk to an ITextReaderListener. Each
 * process call reads up to 1024 chars into one reused array and passes it on. A read error or the
 * end of the stream ends the worker through stopReader, after which postprocess calls
 * onSocketReadError. TextSocketHandler uses that call to reconnect, and TextSocketServer uses it
 * to drop the client.
 */
package com.welvibex.socket.text;

import com.welvibex.socket.NotConnectedException;
import com.welvibex.util.WorkerThread;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class TextReader extends WorkerThread {
	// ##############################################################################
	// FIELDS
	// ##############################################################################

	private static int READ_INTERVAL_MSEC = 300;

	private char[]		buff;
	private TextSocket	sock;
	public ITextReaderListener callback;
	/**
	 * Set only by stopReader, so postprocess reports an error only when reading failed, not when
	 * the reader was stopped by a caller.
	 */
	private boolean has_exception_occurs	= false;

	// ##############################################################################
	// CONSTRUCTOR
	// ##############################################################################

	public TextReader(TextSocket sock) {
		super(true);
		this.buff = new char[1024];
		this.sock = sock;
	}

	// ##############################################################################
	// WORKER THREAD
	// ##############################################################################

	@Override
	public boolean preprocess() {
		System.out.println("====>>> text reader started!.....");
		// Cleared on each start, so a restarted reader does not report an earlier failure.
		has_exception_occurs = false;
		return true;
	}

	@Override
	public void postprocess() {
		System.out.println("====>>> text reader stopped!.....");
		if (has_exception_occurs && callback != null)
			callback.onSocketReadError();
	}

	@Override
	public void process() {
		try {
			int len = sock.readBuf(buff.length, buff);
			// Called before len is checked, so listeners also receive 0 or -1; the same 1024-char
			// array is passed every time.
			if (callback != null)
				callback.processChar(buff, len);
			if (len > 0) {
				setSleep(-1);
			} else if (len == 0) {
				// READ_INTERVAL_MSEC (300) becomes the worker's sleep after a read that returned
				// no chars.
				setSleep(READ_INTERVAL_MSEC);
			} else {
				stopReader("end of stream has been reached");
			}
		} catch (NotConnectedException e) {
			stopReader("no active connection");
		} catch (SocketTimeoutException e) {
			stopReader("socket timeout");
		} catch (InterruptedIOException e) {
			stopReader("interrupted exception '" + e.getMessage() + "'");
		} catch (IOException e) {
			stopReader("io exception '" + e.getMessage() + "'");
		}
	}

	private void stopReader(String reason) {
		System.out.println("====>>> text reader force stopped: " + reason);
		stop.set(true);
		has_exception_occurs = true;
	}

	// ##############################################################################
	// CALLBACK
	// ##############################################################################

	public interface ITextReaderListener {
		public void processChar(char[] buf, int len);

		public void onSocketReadError();
	}
}
