/*
 * Records the version reported by any message containing a cbd tag. Events, responses and other
 * messages all route to onOther, which stores the version property in the socket's shared C-Bus
 * status.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

public class CBDParser implements XMLParser.IXMLParserListener {
	private WiserSocket wiser_socket;
	
	public CBDParser (WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}	

	@Override
	public boolean isParsable(final String data) {
		return data.indexOf("<cbd") >= 0;
	}

	@Override
	public void onEvent(final String data) {
		onOther(data);
		return;
	}
	
	@Override
	public void onResponse(final String data) {
		onOther(data);
		return;
	}
	
	@Override
	public void onOther(final String data) {
		// The version is read from the message's original case, unlike the other status parsers
		// here, which lowercase first.
		wiser_socket.cbus_status.setVersion ( ParserUtil.getPropValue(data, "version") );  
		return;
	}
}
