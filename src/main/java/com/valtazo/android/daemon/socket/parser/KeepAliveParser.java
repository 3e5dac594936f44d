/*
 * Tracks whether the C-Bus link is up from keep-alive messages. Events go through onOther, which
 * sets the socket's connected flag, and responses are ignored.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

public class KeepAliveParser implements XMLParser.IXMLParserListener {
	private WiserSocket wiser_socket;
	
	public KeepAliveParser (WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}	

	@Override
	public boolean isParsable(final String data) {
		return data.indexOf("<ka") >= 0;
	}

	@Override
	public void onEvent(final String data) {
		onOther(data);
		return;
	}
	
	@Override
	public void onResponse(final String data) {
	}
	
	@Override
	public void onOther(final String data) {		
		String cbus_connected = ParserUtil.getPropValue(data.toLowerCase(), "cbus_connected");		
		// Any value containing a 1 counts as connected, so "1" gives true, while "0" or a missing
		// property gives false.
		if( cbus_connected != null && cbus_connected.indexOf("1") >= 0) {
			wiser_socket.cbus_status.setCBusConnected(true);
		} else {
			wiser_socket.cbus_status.setCBusConnected(false);
		}
		return;
	}
}
