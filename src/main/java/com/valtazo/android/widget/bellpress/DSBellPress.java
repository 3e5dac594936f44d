/*
 * Models a bell push as a lighting device: pressing sets the highest level, releasing sets level
 * 0. A ShortPressUpWorker releases the bell 500 ms after it is started, so a short press still
 * gives a brief ring. The WAPBellPress callback made in the constructor sends button gestures to
 * pressing, releasing and the worker.
 */
package com.valtazo.android.widget.bellpress;

import com.welvibex.util.WorkerThread;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.relay.AbsDSLighting;

public class DSBellPress extends AbsDSLighting implements IWidget {
	public final ShortPressUpWorker shortpress_worker;

	public DSBellPress(int id, String label, String icon, int network, int app, int grpAddr, int profiles, Lighting lighting) {
		super(id, label, icon, network, app, grpAddr, profiles, lighting);
		// The callback keeps a reference to this object, so it must be created after the
		// superclass fields are set.
		this.callback = new WAPBellPress(this);
		shortpress_worker = new ShortPressUpWorker();
	}

	public int getId() {
		return id;
	}
	
	public int getIconId() {
		return iconid;
	}
	
	public int getProfiles() {
		return profiles;
	}
	
	public String getLabel() {
		return label;
	}

	/**
	 * Stops the release worker, raises the level, then starts the worker so the bell drops back to
	 * 0 about 500 ms later.
	 */
	public void activate() {
		this.shortpress_worker.stop();
		pressing();
		this.shortpress_worker.start();
	}
	
	public void pressing(){
		setLevel(CBusUtil.level_highest, 0);
	}
	
	public void releasing(){
		setLevel(0, 0);
	}
	
	// Releases the bell shortly after a short press
	protected class ShortPressUpWorker extends WorkerThread {

		public ShortPressUpWorker() {
			super(false);
		}
		
		@Override
		public void process() {
			// If the sleep is interrupted, releasing is skipped and the level stays where it was.
			try {
				Thread.sleep(500);
				releasing();
			} catch (InterruptedException ex) {
				
			}
		}
		
		@Override
		public void postprocess() {
			
		}
	}

	@Override
	public WidgetUpdateCallback getCallback() {
		return callback;
	}

}
