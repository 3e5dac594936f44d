package com.valtazo.android.daemon.cbus;

/**
 * A device reached on the bus through an application number (e.g. 56 for lighting) and a network
 * number.
 */
public interface ICBusDevice {
	int getApplication();
	int getNetwork();
}
