/*
 * Keeps the video widgets registered for display and sends port-forward requests over the shared
 * socket; a status refresh asks each registered video for its first image, and clearing forgets
 * them all.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.widget.video.DSVideo;

import java.util.ArrayList;
import java.util.Iterator;

public class CCTV implements IDevice {
	private ArrayList<DSVideo> arr_video = new ArrayList<DSVideo>();
	public WiserSocket wiser_socket;
	
	public CCTV(WiserSocket wiser_socket) {
		this.wiser_socket = wiser_socket;		
	}
	
	public void requestCurrentStatus() {
		Iterator<DSVideo> it = arr_video.iterator();
		while(it.hasNext()) {
			it.next().getInitImage();
		}
	}
	
	public void clearWidget() {
		arr_video.clear();
	}
	
	public void addDevice(DSVideo video) {
		// Null widgets are skipped, so the refresh loop never meets a null entry.
		if (video != null)
			arr_video.add(video);
	}
	
	public void requestPortForward(int external_port, String internal_ip, int internal_port) {
		String xml_stream="<port-request cmd=\"portForward\" external_port=\"" + external_port + "\" internal_ip=\"" + internal_ip + "\" internal_port=\"" + internal_port + "\" />";
		try {
			// When the socket is not connected, the exception is caught and the request is dropped
			// without notice.
			wiser_socket.sendCommand(xml_stream);
		} catch (NotConnectedException e) {
		}		
	}
}
