/*
 * Models one camera widget and keeps its most recent frame. The constructor registers the object
 * with the CCTV service and splits the configured URL into a host part and a path part. It then
 * creates the WAPVideo button that shows it. getInitImage starts a BitmapFetcher for those parts,
 * and the fetcher reports back through onTrying and onReceivedBitmap. Those two methods update
 * is_still_trying, vidurl and bitmap, which the button and VideoActivity read.
 */
package com.valtazo.android.widget.video;

import android.graphics.Bitmap;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.CCTV;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.util.BitmapFetcher;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class DSVideo implements IWidget, BitmapFetcher.IBitmapFetcherListener {

	private int id = 0;
	protected String label = "", local_addr = "", addr_path = "";
	protected int refreshrate = 2000, port = 80, profiles = WiserDaemon.default_profiles_access;

	public boolean is_still_trying = false;
	public String vidurl = "";
	public Bitmap bitmap = null;

	public WAPVideo callback = null;

	protected CCTV cctv = null;

	public DSVideo(int id, String label, String vidurl, int refreshrate, int port, int profiles, CCTV cctv) {

		int ind1, ind2;

		this.id = id;
		this.label = label;
		this.refreshrate = refreshrate;
		this.port = port;
		this.profiles = profiles;
		this.cctv = cctv;
		cctv.addDevice(this);

		// Split the URL into host part and path part
		if (vidurl != null && vidurl.length() > 0) {
			ind1 = vidurl.indexOf("://");
			ind2 = vidurl.indexOf("/", ind1 >= 0 ? ind1 + 3 : 0);
			local_addr = vidurl.substring((ind1 >= 0 ? ind1 + 3 : 0), (ind2 >= 0 ? ind2 : vidurl.length()));
			addr_path = ind2 < 0 ? "" : vidurl.substring(ind2);
		}
		// The button is created last, so the id it reads from getId() is already set.
		this.callback = new WAPVideo(this);
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
		// Assigning the label before notifying means the button reads the new value.
		this.callback.labelUpdated(label);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int getIconId() {
		return R.drawable.surveillance;
	}

	@Override
	public int getProfiles() {
		return this.profiles;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	public void getInitImage() {

		// The socket address and WAN flag are read from the CCTV connection's current properties,
		// so they reflect the state at this call.
		BitmapFetcher fetcher = new BitmapFetcher(false, local_addr, cctv.wiser_socket.current_sock_props.address, addr_path, port, cctv.wiser_socket.current_sock_props.is_wan, refreshrate);
		cctv.requestPortForward(port, local_addr, 80);
		// The listener is assigned before start so that results from the running fetcher reach
		// this object.
		fetcher.callback = this;
		fetcher.start();

	}

	@Override
	public void activate() {
	}

	@Override
	public WidgetUpdateCallback getCallback() {
		return this.callback;
	}

	@Override
	public void onReceivedBitmap(String url, Bitmap new_bitmap) {
		this.is_still_trying = false;
		this.vidurl = url;
		// Clears the trying flag and records the URL. dataUpdated fires only for a non-null frame,
		// and only such a frame replaces (and recycles) the stored one.
		if (bitmap != null && new_bitmap != null)
			bitmap.recycle();
		if (new_bitmap != null) {
			bitmap = new_bitmap;
			callback.dataUpdated();
		}
	}

	@Override
	public void onTrying(String url) {
		this.is_still_trying = true;
		this.vidurl = url;
	}
}
