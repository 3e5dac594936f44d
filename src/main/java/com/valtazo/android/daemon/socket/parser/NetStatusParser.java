/*
 * Reads a net_status message into four C-Bus status flags on the shared socket: CNI transparent,
 * CNI, CFTP and C-Bus. Events route through onOther, and responses are ignored.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

public class NetStatusParser implements XMLParser.IXMLParserListener {
	private WiserSocket wiser_socket;
	
	public NetStatusParser (WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}	

	@Override
	public boolean isParsable(final String data) {
		return data.indexOf("<net_status") >= 0;
	}

	@Override
	public void onEvent(final String data) {
		onOther(data);
	}
	
	@Override
	public void onResponse(final String data) {
	}
	
	@Override
	public void onOther(final String data) {
		// The message is lowercased once. Each flag below becomes true when its property value
		// contains a 1 anywhere, so "1" sets it and "0" clears it.
		String s = data.toLowerCase();
		String cni_transparent = ParserUtil.getPropValue(s, "cni_transparent");
		String cni = ParserUtil.getPropValue(s, "cni");
		String cftp = ParserUtil.getPropValue(s, "cftp");
		String cbus = ParserUtil.getPropValue(s, "cbus");
		
		// All four properties are read before any flag is written. Each flag is then set
		// explicitly to true or false in this fixed order, so no earlier value survives.
		if( cni_transparent.indexOf("1") >= 0) {
			wiser_socket.cbus_status.setCNITransparent(true);
		} else {
			wiser_socket.cbus_status.setCNITransparent(false);
		}

		if( cni.indexOf("1") >= 0) {
			wiser_socket.cbus_status.setCNI(true);
		} else {
			wiser_socket.cbus_status.setCNI(false);
		}
		
		if( cftp.indexOf("1") >= 0) {
			wiser_socket.cbus_status.setCFTP(true);
		} else {
			wiser_socket.cbus_status.setCFTP(false);
		}
		
		if( cbus.indexOf("1") >= 0) {
			wiser_socket.cbus_status.setCBus(true);
		} else {
			wiser_socket.cbus_status.setCBus(false);
		}
		
		return;
	}
}
