/*
 * Shows connection progress while it connects to the daemon's socket, then hands off to
 * MainActivity. onCreate takes the application-wide WiserDaemon and reloads its config from the
 * default shared preferences. It then registers itself as the socket's connection, authentication
 * and project-file listener. It connects, or opens the config screen when neither a LAN nor a WAN
 * address is set. Listener callbacks post UpdateStatus runnables through the handler to change the
 * status text and spinner. Once the project is parsed, forwardToMain opens MainActivity and leaves
 * the socket open; otherwise onDestroy closes it.
 */
package com.valtazo.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvibex.socket.ConnectionHelper;
import com.valtazo.android.daemon.ConnectivityChecker;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.socket.WiserAuthHelper;
import com.valtazo.android.daemon.socket.parser.ProjectParser;

public class Splash extends Activity implements ConnectionHelper.IConnectionHelperListener, WiserAuthHelper.IWiserAuthHelperListener, ProjectParser.IProjectParserListener {
	/**
	 * Created on the UI thread in onCreate; status callbacks post through it, so views are changed
	 * only on that thread, whichever thread invokes the listener methods.
	 */
	protected Handler handler;
	/**
	 * Set just before finishing when MainActivity is started, so onDestroy leaves the socket open
	 * for it.
	 */
	private boolean is_forwarding = false;
	/**
	 * Application-wide daemon; onCreate skips all socket setup when it is null.
	 */
	private WiserDaemon wiser_daemon;
	private TextView text_status, text_network;
	private ProgressBar progress_connection;
    /**
     * Request code matched in onActivityResult to recognise the return from the config screen.
     */
    private static final int INTENT_ID_CONFIG = 1111;
    private static final Intent intent_config = new Intent("com.valtazo.android.config.ConfigActivity");
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // The custom title must be requested before setContentView, and its layout set after it,
        // as Android requires for window features.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.splash);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_splash);
        
        RelativeLayout layout = ((RelativeLayout) findViewById(R.id.splash_main));
        progress_connection = ((ProgressBar) findViewById(R.id.splash_progressbar));
        text_status = ((TextView) findViewById(R.id.splash_status));
        text_network = ((TextView) findViewById(R.id.splash_network));
        TextView text_version = ((TextView) findViewById(R.id.splash_version));
        ImageView titlebar_settings = (ImageView) findViewById(R.id.titlebar_splash_settings);
        
        layout.setClickable(true);
        // Tapping anywhere retries; makeConnection ignores the tap while a connection is in
        // progress or already open.
        layout.setOnClickListener(new View.OnClickListener() {        	
        	public void onClick(View v) {
        		makeConnection();
        	}
        });
        titlebar_settings.setClickable(true);
        titlebar_settings.setOnClickListener(new View.OnClickListener() {        	
        	public void onClick(View v) {
        		// Closes any connection attempt before the config screen opens, so the user
        		// reconnects afterwards with the new settings.
        		if (wiser_daemon != null) wiser_daemon.wiser_socket.close();
        		progress_connection.setVisibility(View.INVISIBLE);
        		startActivityForResult(intent_config, INTENT_ID_CONFIG);
        	}
        });
         
        text_version.setText("version: " + WiserDaemon.version);
        // Restores the status texts saved by onSaveInstanceState, e.g. after a rotation.
        if (savedInstanceState != null) {
	        String prev_status = savedInstanceState.getString("text_status");
	        String prev_network = savedInstanceState.getString("text_network");
	        if (prev_status != null) text_status.setText(prev_status);
	        if (prev_network != null) text_network.setText(prev_network);
        }
        
        wiser_daemon = ((WiserApplication) getApplication()).getWiserDaemon();
        if (wiser_daemon != null) {
                      
	        // update preference changes
	        wiser_daemon.config.updateConfig(PreferenceManager.getDefaultSharedPreferences(this));
	        
	        // update socket connection listener callback
	        wiser_daemon.wiser_socket.authentication_callback = this;
	        // Listeners are re-pointed at this instance on each create, because a recreated
	        // activity is a new object; onDestroy clears only those still pointing here.
	        wiser_daemon.wiser_socket.socketconnection_callback = this;
	        wiser_daemon.wiser_socket.projectfile_callback = this;
	
	        // make connection based on network availability
	        wiser_daemon.closeSocket();
	        // The socket was closed just above, so this starts a fresh connection. It connects
	        // when the LAN address or the WAN address is non-empty; with both null or empty, the
	        // config screen opens instead.
	        if ( ((wiser_daemon.config.lan_ipaddr != null && wiser_daemon.config.lan_ipaddr.length() > 0) ||
	        	  (wiser_daemon.config.wan_address != null && wiser_daemon.config.wan_address.length() > 0)) ) {
        		makeConnection();
        	} else { // no preference network setting found
        		startActivityForResult(intent_config, INTENT_ID_CONFIG);
        	}
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved so onCreate can restore the last status and the LAN or WAN label.
        savedInstanceState.putString("text_status", (String) text_status.getText());
        savedInstanceState.putString("text_network", (String) text_network.getText());
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	System.out.println(">>>>> splash screen: destroy >-> " + isFinishing());
    	// Each callback is cleared only if it still points here, so a newer Splash that has
    	// already registered itself stays hooked up.
    	if (wiser_daemon.wiser_socket.authentication_callback == this) wiser_daemon.wiser_socket.authentication_callback = null;
    	if (wiser_daemon.wiser_socket.socketconnection_callback == this) wiser_daemon.wiser_socket.socketconnection_callback = null;
    	if (wiser_daemon.wiser_socket.projectfile_callback == this) wiser_daemon.wiser_socket.projectfile_callback = null;
    	// The socket is closed only when the activity is really finishing and not handing over to
    	// MainActivity; a rotation keeps it open.
    	if (isFinishing() && !is_forwarding) {
    		wiser_daemon.closeSocket();
    	}
    }
    
    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == INTENT_ID_CONFIG) {
    		boolean preferences_changed = false;
    		try {
    			// data is null when the config screen returns no result intent; the exception is
    			// swallowed and treated as no change.
    			preferences_changed = data.getBooleanExtra("preferences_changed", false);
    		} catch (Exception _ex) {} // do nothing
    		// No reconnect happens here; each branch only tells the user to tap, which calls
    		// makeConnection.
    		if (preferences_changed) {
    			if ( ((wiser_daemon.config.lan_ipaddr != null && wiser_daemon.config.lan_ipaddr.length() > 0) ||
    				  (wiser_daemon.config.wan_address != null && wiser_daemon.config.wan_address.length() > 0)) ) {
    				text_status.setText("new configuration. Tap to reconnect...");
    			} else {
    				text_status.setText("wiser not configured!");
    			}
    		} else {
    			text_status.setText("Tap to reconnect...");
    		}
    	}
    }

    /**
     * Starts a connection unless the socket is already connecting or connected.
     */
    protected void makeConnection() {
    	if (wiser_daemon != null && 
    		!wiser_daemon.wiser_socket.isConnecting() && 
    		!wiser_daemon.wiser_socket.isConnected()) {
    		
            ConnectivityChecker connectivity_checker = new ConnectivityChecker(wiser_daemon.config);
            int conn_type = connectivity_checker.getActiveType(this);
            boolean conn_same_subnet = connectivity_checker.isSameWifiSubnet(this);
			
			if (conn_type != ConnectivityChecker.ACTIVE_NONE) {
				String conn_mode = "WAN";
				// LAN is chosen only when the active type is Wi-Fi and isSameWifiSubnet is true;
				// any other active type, or Wi-Fi on another subnet, gives WAN.
				if (conn_type == ConnectivityChecker.ACTIVE_WIFI && conn_same_subnet) conn_mode = "LAN";
				text_network.setText(conn_mode);
				wiser_daemon.connectSocket(this, conn_type, conn_same_subnet);
			} else {
				text_status.setText("Active network unavailable!");
			}
    	}
    }
    
    protected void forwardToMain() {
    	// Splash finishes in both branches. Only when connected is MainActivity started, with
    	// is_forwarding set first so onDestroy keeps the socket; otherwise onDestroy closes it.
    	if (wiser_daemon.wiser_socket.isConnected()) {
	    	is_forwarding = true;
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
    	} else {
    		text_status.setText("terminating...");
    	}
    	finish();
    }
    
	public void onConnectError(String error) {}
	
	/**
	 * Shows the spinner while connecting; onConnectFailed hides it again.
	 */
	public void onConnecting(int id, String servername, int portno) {
		updateStatus("connecting to '"+servername+"' on port '"+portno+"'", true);
	}

	public void onConnected() { 
		updateStatus("");
	}
	
	public void onConnectFailed(String servername, int portno, String error_message) {
    	updateStatus(error_message, false);		
	}
    
	public void onAuthenticating() {
		updateStatus("authenticating xml socket...");
	}
	
	public void onAuthenticated() {
		updateStatus("xml socket authenticated...");
	}
	
	public void onAuthenticationFailed(String error_message) {
		// An empty message gives "error authenticating!", and "timeout" gives "error
		// authenticating: timeout".
		if (error_message.length()>0) error_message = ": " + error_message;
		else error_message = "!";
		updateStatus("error authenticating"+error_message, false);
	}

	public void onProjectRequested() {
		updateStatus("project file requested...");
	}
	
	public void onProjectParsing() {
		updateStatus("parsing project file...");
	}
	
	public void onProjectRequestStatus() {
		updateStatus("requesting widget's status...");
	}
	
	/**
	 * Final step: hides the spinner and, through the forward flag, calls forwardToMain on the UI
	 * thread.
	 */
	public void onProjectParsed() {
		updateStatusForward("widgets ready...", false);
	}

    /**
     * The one-argument form changes only the text and leaves the spinner as it is.
     */
    protected void updateStatus(String message) {
    	handler.post(new UpdateStatus(message));
    } 
    
    protected void updateStatus(String message, boolean visible) {
    	handler.post(new UpdateStatus(message, visible));
    }
    
    protected void updateStatusForward(String message, boolean visible) {
    	handler.post(new UpdateStatus(message, visible, true));
    }
    
    protected class UpdateStatus implements Runnable {
    	/**
    	 * update_progress is set only by the two- and three-argument constructors, and forward
    	 * only by the three-argument one.
    	 */
    	private boolean update_progress = false, forward = false;
    	private String message = "";
    	private boolean visible = false;
    	
    	public UpdateStatus(String add_message) {
    		message = add_message;
    	}
    	
    	public UpdateStatus(String add_message, boolean add_visible) {
    		this(add_message);
    		update_progress = true;
    		visible = add_visible;
    	}
    	
    	public UpdateStatus(String add_message, boolean add_visible, boolean add_forward) {
    		this(add_message, add_visible);
    		forward = add_forward;
    	}
    	
        public void run() {
        	text_status.setText(message);
        	if (update_progress) {
	        	if (visible) {
	            	progress_connection.setVisibility(View.VISIBLE);
	            } else {
	            	progress_connection.setVisibility(View.INVISIBLE);
	            }
        	}
        	// Forwarding runs after the text and spinner have been updated.
        	if (forward) forwardToMain();
        }
    }

}
