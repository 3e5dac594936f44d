/*
 * Holds one WiserDaemon for the whole process, created in onCreate, so every activity calling
 * getWiserDaemon shares the same socket and config.
 */
package com.valtazo.android;

import android.app.Application;

import com.valtazo.android.daemon.WiserDaemon;

public class WiserApplication extends Application {
	
	protected WiserDaemon daemon; 
	
	public WiserApplication() {  
	  super();  
	}  
	
	@Override  
	public void onCreate() {
	  super.onCreate();
	  daemon = new WiserDaemon();
	}  
	
	@Override  
	public void onTerminate() {  
	  super.onTerminate();
	}

	public WiserDaemon getWiserDaemon() {
		return daemon;
	}	

}
