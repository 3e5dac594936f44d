/*
 * Holds the media-room audio model, made up of media link groups and up to four matrix switchers,
 * and sends its commands over the shared socket. A status refresh queries every zone of each
 * switcher, calls connect on each switcher's own socket, and requests transport status for each
 * link group. It then asks the link group of one tuner feed for an enumeration, and updateEnums
 * pushes received enumerations to every tuner feed. Feeds join a link group through attachFeed, so
 * that group must be added first.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.parser.MRAParser;
import com.valtazo.android.widget.newmra.DSNewMRA;
import com.valtazo.android.widget.newmra.MatrixSwitcher;
import com.valtazo.android.widget.newmra.MediaLinkGroup;

import java.util.ArrayList;

public class MRA implements IDevice {
	public MRAParser parser = new MRAParser(this);
	public ArrayList<DSNewMRA> arr_device;
	public ArrayList<MediaLinkGroup> media_link_groups = new ArrayList<MediaLinkGroup>();
	/**
	 * Indexed by switcher number, so valid numbers are 0 to 3; empty slots are null and are
	 * skipped everywhere.
	 */
	public MatrixSwitcher[] matrix_switchers = new MatrixSwitcher[4];

	private WiserSocket wiser_socket;
	
	public MRA(WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;		
		
		arr_device = new ArrayList<DSNewMRA>();		
	}
	
	public void requestCurrentStatus() {
		for (MatrixSwitcher mux : matrix_switchers) {
			if (mux != null) {
				for (MatrixSwitcher.MRAZone zone : mux.zones) {
					if (zone != null) {
						sendGetBulkStatus (mux.number, zone.number);
					}
				}
				// Connect is called only after the bulk-status commands for this switcher have
				// been handed to the shared socket.
				mux.socket.connect();
			}
		}
		for (MediaLinkGroup media_link_group : media_link_groups) {
			sendGetTransportStatus(media_link_group.number);
		}
		for (MatrixSwitcher mux : matrix_switchers) {
			if (mux != null) {
				// Only the first switcher holding a tuner feed triggers an enumeration, and both
				// loops stop once one is found.
				boolean found = false;
				for (MatrixSwitcher.AbsMRAFeed feed : mux.feeds) {
					if (feed instanceof MatrixSwitcher.MRAFeedTuner) {
						found = true;
						feed.media_link_group.requestEnumeration();
						break;
					}
				}
				if (found)
					break;
			}
		}
	}	
	
	public void updateEnums(String [][] enums) {
		for (MediaLinkGroup mlg : media_link_groups) {
			for (MatrixSwitcher.AbsMRAFeed feed : mlg.feeds) {
				if (feed instanceof MatrixSwitcher.MRAFeedTuner) {
					feed.updateEnums (enums);
				}
			}
		}
	}

	public WiserSocket.SockProps getCurrentSocketProps () {
		return wiser_socket.current_sock_props;
	}
	
	public void sendCBusMRACmd(String instruction, int mux_id, int zone_id, String args) {
		String xml_stream;
		// args must not be null. When args is non-empty it is followed by one space, and an empty
		// args yields a tail like zone="2" />.
		xml_stream = "<cbus_cmd app=\"0xCD\" command=\"cbusMRACmd\" instruction=\"" + instruction + "\" mux=\"" + mux_id + "\" zone=\"" + zone_id + "\" "
						+ (args.length() > 0? args + " ": args)
						+ "/>";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}	
	
	public void sendTransportCommand(String mra_command, int mlg_id, String args) {
		String xml_stream;
		xml_stream = "<cbus_cmd app=\"0xC0\" command=\"" + mra_command + "\" link_group=\"" + mlg_id + "\" "
						+ (args.length() > 0? args + " ": args)
						+ "/>";
		try {
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}
	}
	
	private void sendGetBulkStatus(int mux_id, int zone_id) {
		sendCBusMRACmd("GetBulkStatus", mux_id, zone_id, "");
	}
	
	private void sendGetTransportStatus (int mlg_id) {
		sendTransportCommand("MTCgetTransportStatus", mlg_id, "");
	}
	
	public void clearWidget() {
		media_link_groups.clear();
		for (int i=0; i<matrix_switchers.length; i++) {
			if (matrix_switchers[i] != null)
				matrix_switchers[i].clearReferences();
			// Each slot is nulled after clearReferences, so a later refresh skips it.
			matrix_switchers[i] = null;
		}
	}	
	
	public void addMediaLinkGroup (String name, int number, int server) {
		// Passes true for any server value above zero, and false for zero or below.
		media_link_groups.add(new MediaLinkGroup (name, number, server>0, this));
	}

	public MatrixSwitcher addMatrixSwitcher (String name, int number, String ip_address, int port) {
		// A number outside 0..3 throws ArrayIndexOutOfBoundsException, and an existing switcher in
		// that slot is replaced without clearReferences.
		matrix_switchers[number] = new MatrixSwitcher (name, number, ip_address, port, this);
		return matrix_switchers[number];
	}

	public void attachFeed (int mlg_number, MatrixSwitcher.AbsMRAFeed feed) {
		if (mlg_number < 0 || feed == null)
			return;
		
		MediaLinkGroup media_link_group = null;
		for (MediaLinkGroup tmp : media_link_groups) {
			if (tmp.number == mlg_number) {
				media_link_group = tmp;
				break;
			}
		}
		// If no link group has that number, the feed is left unattached and nothing is reported.
		if (media_link_group != null) {
			feed.media_link_group = media_link_group;
			media_link_group.feeds.add (feed);
		}
	}
}
