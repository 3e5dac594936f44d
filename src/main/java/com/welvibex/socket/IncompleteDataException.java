/*
 * An IOException raised when host or port data is too incomplete to connect.
 */
package com.welvibex.socket;

import java.io.IOException;

public class IncompleteDataException extends IOException {
	private static final long serialVersionUID = -4888040728338321644L;

	public IncompleteDataException() {
		super("incomplete data...");
	}
}
