/*
 * Turns cni_event messages into the socket's CNI-transparent flag. Events go through onOther,
 * responses are ignored, and only an explicit inactive status clears the flag.
 */
package com.valtazo.android.daemon.socket.parser;

import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.XMLParser;
import com.valtazo.android.util.ParserUtil;

public class CNIEventParser  implements XMLParser.IXMLParserListener {
	private WiserSocket wiser_socket;
	
	public CNIEventParser (WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;
	}	

	@Override
	public boolean isParsable(final String data) {
		return data.indexOf("<cni_event") >= 0;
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
		// Lowercasing first makes the check case-insensitive, so Inactive or INACTIVE both clear
		// the flag. A missing status or any other value sets it to true.
		String status = ParserUtil.getPropValue(data.toLowerCase(), "status");
		if( status!= null && status.equals( "inactive" ) ) {			
			wiser_socket.cbus_status.setCNITransparent( false );
		} else {
			wiser_socket.cbus_status.setCNITransparent( true );
		}
		
		return;
	}
}
