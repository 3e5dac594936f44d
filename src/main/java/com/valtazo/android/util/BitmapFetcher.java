/*
 * Fetches one image over HTTP on each call to process and passes the decoded Bitmap, or null, to
 * the listener. The URL uses the local address and port, or the remote address and port when
 * is_wan is set. preprocess returns false when the local address is empty, even in WAN mode. Each
 * failure sets the inherited stop flag.
 */
package com.valtazo.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvibex.util.WorkerThread;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BitmapFetcher extends WorkerThread {

	// constructor
	public BitmapFetcher(boolean will_repeat, String local_addr, String remote_addr, String addr_path, int port, boolean is_wan, int refreshrate) {
		super(will_repeat);
		
		this.setSleep(refreshrate);

		this.local_addr = local_addr;
		this.remote_addr = remote_addr;
		this.addr_path = addr_path;
		this.remote_port = port;
		this.is_wan = is_wan;
	}

	/**
	 * Delegates to the other constructor, so remote_port takes the remote port. Only this form
	 * sets is_raw and a local port, which otherwise stay false and 80.
	 */
	public BitmapFetcher(boolean will_repeat, boolean is_raw, String local_addr, String remote_addr, String addr_path, int local_port, int remote_port, boolean is_wan, int refreshrate) {
		this(will_repeat, local_addr, remote_addr, addr_path, remote_port, is_wan, refreshrate);

		this.is_raw =  is_raw;
		this.local_port = local_port;
	}
	
	// bitmap fetcher listener interface
	public interface IBitmapFetcherListener {
		void onTrying(String url);
		void onReceivedBitmap(String url, Bitmap bitmap);
	}
	
	// vars
	private boolean is_raw = false;
	private String local_addr = "";
	private String remote_addr = "";
	private String addr_path = "";
	private int local_port = 80;
	private int remote_port = 80;
	private boolean is_wan = false;
	/**
	 * When set, it gets onTrying before each request and onReceivedBitmap after it.
	 * onReceivedBitmap is called even on failure, with a null bitmap.
	 */
	public IBitmapFetcherListener callback;

	public boolean preprocess() {
		System.out.println(">>>>>>>>>>> Bitmap fetching service started.....");

		// checking if local bitmap address is empty or not
		if(local_addr == null || local_addr.length() <= 0) {
			System.out.println(">>>>>>>>>>> Bitmap fetcher got empty address!...");
			return false;
		}
		
		return true;
	}

	public void postprocess() {
		System.out.println(">>>>>>>>>>> Bitmap fetching service stopped.....");
	}

	public void process() {
		// setting up the bitmap fetching address
		String local_port_addr = "";
		if(local_port > 0 && local_port != 80)
			local_port_addr = ":" + local_port;
		
		String vidurl = "http://" + local_addr + local_port_addr + addr_path;
		if(is_wan)
			vidurl = "http://" + remote_addr + ":" + remote_port + addr_path;
		// Appends the current time in milliseconds as the last query parameter, joined by & when a
		// query already exists, so each request URL differs.
		if(vidurl.indexOf('?') >= 0)
			vidurl += "&";
		else
			vidurl += "?";
		vidurl += new Date().getTime();

		// fetching the bitmap out
		Bitmap bitmap = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		System.out.println(">>>>>>>>>>> Bitmap fetching from '" + vidurl + "'");
		
		if(callback != null)
			callback.onTrying(vidurl);
		
		HttpGet httpget = new HttpGet(vidurl);
		try {
			HttpResponse response = httpclient.execute(httpget);

			// checking for content type
			Header[] http_content_type_headers = response.getHeaders("Content-type");
			String http_content_type = "";
			if(http_content_type_headers.length > 0)
				http_content_type = http_content_type_headers[0].getValue();
			// Unless is_raw is set, a response is decoded only when its first Content-type header
			// equals image/jpeg, ignoring case. A missing header counts as a mismatch.
			if(!is_raw && !http_content_type.equalsIgnoreCase("image/jpeg")) {
				this.stop.set(true);
			} else {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream is = entity.getContent();
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Gives the decoder a 16 KB scratch buffer. A stream it cannot decode leaves
					// bitmap null.
					options.inTempStorage = new byte[16 * 1024];
					bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					
				} else {
					this.stop.set(true);
				}
			}
		} catch (ClientProtocolException e) {
			System.out.println(">>>>>>>>>>> Bitmap fetcher client protocol exception: " + e.getMessage());
			this.stop.set(true);
		} catch (IOException e) {
			System.out.println(">>>>>>>>>>> Bitmap fetcher IO exception: " + e.getMessage());
			this.stop.set(true);
		} catch (Exception e) {
			System.out.println(">>>>>>>>>>> Bitmap fetcher exception: " + e.getMessage());
			this.stop.set(true);
		}
		// Each call builds its own client and shuts down its connection manager here on both
		// success and failure, so no connection carries over between calls.
		httpclient.getConnectionManager().shutdown();

		if(bitmap != null)
			System.out.println(">>>>>>>>>>> Bitmap fetcher got image - height '" + bitmap.getHeight() + "' - width '" + bitmap.getWidth() + "'");
		else
			System.out.println(">>>>>>>>>>> Bitmap fetcher got empty image");
			
		if(callback != null)
			callback.onReceivedBitmap(vidurl, bitmap);
	}

}
