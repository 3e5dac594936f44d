/*
 * Service that holds a daemon field and offers no binding, since onBind returns null.
 */
package com.valtazo.android.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WiserService extends Service {
	protected WiserDaemon wiser_daemon;

	public IBinder onBind(Intent intent) {
		return null;
	}
}
