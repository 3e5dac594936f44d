/*
 * Sends transport commands for one media link group through the MRA, and every command carries
 * this group's number. Each send method builds an attribute string that holds its single value in
 * quotes. The shuffle, repeat, fast-forward, rewind, play and power methods all go through
 * sendTransportCommand.
 */
package com.valtazo.android.widget.newmra;

import com.valtazo.android.daemon.application.MRA;

import java.util.ArrayList;

public class MediaLinkGroup {

	protected MRA mra;
	
	public String name = "";
	public int number = -1; //Group Number
	public boolean server = false;
	public ArrayList<MatrixSwitcher.AbsMRAFeed> feeds;

	public MediaLinkGroup(String name, int number, boolean server, MRA mra) {
		this.mra = mra;
		this.name = name;
		this.number = number;
		this.server = server;
		
		feeds = new ArrayList<MatrixSwitcher.AbsMRAFeed>();
	}
	
	/**
	 * Only empties the feed list; the MRA reference is kept.
	 */
	public void clearReferences() {
		feeds.clear();
	}
	
	/**
	 * The state is written as a quoted attribute, so state 1 becomes state="1".
	 */
	public void sendTransportCommand(String command, int state) {
		mra.sendTransportCommand(command, number, "state=\"" + state + "\"");
	}

	public void requestEnumeration() {
		// Asks for the enumeration starting from index 0.
		mra.sendTransportCommand("MTCsendEnumerationRequest", number, "kind=\"1\" start_index=\"0\"");
	}
	
	public void sendSelection(int selection) {
		mra.sendTransportCommand("MTCsetSelection", number, "selection=\"" + selection + "\"");
	}
	
	public void sendCategory(int category) {
		mra.sendTransportCommand("MTCsetCategory", number, "category=\"" + category + "\"");
	}
	
	public void sendShuffle(int state) {
		sendTransportCommand("MTCsetShuffleState", state);
	}
	
	public void sendRepeat(int state) {
		sendTransportCommand("MTCsetRepeatState", state);
	}
	
	public void sendFastForward(int state) {
		sendTransportCommand("MTCsetFfwdState", state);
	}
	
	public void sendRewind(int state) {
		sendTransportCommand("MTCsetRewState", state);
	}
	
	public void sendPlayState(int state) {
		sendTransportCommand("MTCsetPlayState", state);
	}
	
	public void sendPower(int state) {
		sendTransportCommand("MTCsetPowerState", state);
	}
	
}
