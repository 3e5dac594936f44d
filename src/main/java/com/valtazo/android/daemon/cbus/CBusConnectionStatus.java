package com.valtazo.android.daemon.cbus;

import android.os.Handler;
import android.os.Looper;

/**
 * State of the bus link as reported by the controller. The setters run on the socket reader
 * thread; each stores its value first and then posts the listener call to the main thread, so the
 * listener may read the fields and touch views.
 */
public class CBusConnectionStatus {

	public boolean is_cbusconnected = true;
	public boolean is_cnitransparent = false;
	public boolean is_cni = false;
	public boolean is_cftp = false;
	public boolean is_cbus = false;
	public String version = null;

	// Read when the posted call runs, so a listener cleared in the meantime is not called.
	public ICBusConnectionStatusListener callback = null;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ICBusConnectionStatusListener {
		void onCBusConnected(boolean status);
		void onCNITransparent(boolean status);
		void onCNI(boolean status);
		void onCFTP(boolean status);
		void onCBus(boolean status);
		void onAuthenticated();
	}

	/**
	 * Called before each connect attempt; does not notify. CNI transparent mode must start off, or
	 * the comm dialog would block the main screen.
	 */
	public void initStatus() {
		is_cbusconnected = true;
		is_cnitransparent = false;
		is_cni = false;
		is_cftp = false;
		is_cbus = false;
		version = null;
	}

	public void setCBusConnected(final boolean status) {
		is_cbusconnected = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCBusConnected(status);
			}
		});
	}

	public void setCNITransparent(final boolean status) {
		is_cnitransparent = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCNITransparent(status);
			}
		});
	}

	public void setCNI(final boolean status) {
		is_cni = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCNI(status);
			}
		});
	}

	public void setCFTP(final boolean status) {
		is_cftp = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCFTP(status);
			}
		});
	}

	public void setCBus(final boolean status) {
		is_cbus = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCBus(status);
			}
		});
	}

	/**
	 * May be null when the message carries no version.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
