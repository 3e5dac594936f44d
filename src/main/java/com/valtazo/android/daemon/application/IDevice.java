/*
 * Defines the contract each application handler meets, so ApplicationList can refresh or reset
 * them together.
 */
package com.valtazo.android.daemon.application;

public interface IDevice {
	public void requestCurrentStatus();
	public void clearWidget();
}
