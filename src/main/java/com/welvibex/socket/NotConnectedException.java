/*
 * An IOException raised when reading from or writing to an unconnected socket.
 */
package com.welvibex.socket;

import java.io.IOException;

public class NotConnectedException extends IOException {
	private static final long serialVersionUID = -816370487569897185L;

	public NotConnectedException() {
		super("socket not connected...");
	}
}
