/*
 * Main screen of the control app. It takes the shared daemon from the application object, leaves
 * for Splash unless the socket is connected and the project is parsed, and fills a row of group
 * buttons plus a widget grid for the active group. The swap icon switches group lists, the mic
 * runs speech recognition whose result can activate a widget, and the menu opens the config and
 * editor screens. Socket and C-Bus callbacks feed updateWiserStatus, which posts work to the main
 * thread to show or dismiss a blocking communication-status dialog; the callbacks are registered
 * in onCreate and cleared in onDestroy.
 */
package com.valtazo.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvibex.socket.ConnectionHelper;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.cbus.CBusConnectionStatus;
import com.valtazo.android.daemon.group.FunctionalGroup;
import com.valtazo.android.daemon.group.GroupButton;
import com.valtazo.android.daemon.group.GroupButtonHolder;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.ui.WidgetGridPanel;

public class MainActivity extends Activity implements ConnectionHelper.IConnectionHelperListener, CBusConnectionStatus.ICBusConnectionStatusListener, GroupButton.GroupButtonListener
{
    /**
     * Owned by WiserApplication and shared with other screens; stays null if the application
     * returns none, and most handlers check it before use.
     */
    private WiserDaemon wiser_daemon = null;
    
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    protected Handler handler;
    private GroupButtonHolder groupbutton_holder;
    private WidgetGridPanel widget_grid_panel;
    private VoiceCommandProcessor voice_command_processor;
    private ScrollView scroll_panel;
    private LinearLayout group_panel;

    protected TextView statusbar_title;
    protected ImageView statusbar_nocbus;
    
    /**
     * Ids for showDialog and onCreateDialog; the framework builds each managed dialog once and
     * shows the same instance again later.
     */
    private final int DIALOG_CONFIG_CHANGES = 1111;
    private final int DIALOG_COMM_STATUS = 1113;
    
    private static final int CONFIG_SCREEN_ID = 1121;
    private static final int EDITOR_SCREEN_ID = 1141;
    private static final int VOICE_SCREEN_ID = 1151;
    /**
     * Implicit intents resolved by action string; both screens are opened for a result, keyed by
     * the screen ids above.
     */
    private Intent intent_preference = new Intent("com.valtazo.android.config.ConfigActivity");
    private Intent intent_editor = new Intent("com.valtazo.android.editor.MainEditor");

    //// SOCKET
    protected ImageView status_img_socket;

    protected ImageView status_img_toolkit;
    
    protected TextView status_text;
    /**
     * Text for the status dialog, set by the connection callbacks just before they call
     * updateWiserStatus.
     */
    protected String str_connection_status = "";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // A custom title must be requested before setContentView; setFeatureInt then installs the
        // title layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);

        handler = new Handler();
        groupbutton_holder = new GroupButtonHolder(this);
        widget_grid_panel = new WidgetGridPanel(this, handler);
        scroll_panel = (ScrollView) this.findViewById( R.id.main_scroll_widget );
        group_panel = (LinearLayout) this.findViewById( R.id.main_group_layout );
        
        ImageView titlebar_swap = (ImageView) this.findViewById( R.id.titlebar_swap );
        ImageButton titlebar_menu = (ImageButton) this.findViewById( R.id.titlebar_menu );
        ImageButton titlebar_mic = (ImageButton) this.findViewById( R.id.titlebar_mic );
        statusbar_title = (TextView) this.findViewById( R.id.titlebar_title );
        statusbar_nocbus = (ImageView) this.findViewById( R.id.titlebar_nocbus );

        titlebar_mic.setVisibility( View.VISIBLE );

        // The grid sits inside the scroll view, so refreshWidgetPanel can scroll it back to the
        // top.
        scroll_panel.addView(widget_grid_panel);
        titlebar_swap.setClickable(true);
        titlebar_swap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(wiser_daemon!=null)
				{
					// The group panel is rebuilt before the widget panel because rebuilding may
					// select the active group that the widget panel reads.
					wiser_daemon.groups.toggleGroup();
					
					refreshGroupPanel();
					refreshWidgetPanel();
				}
			}
		});
        
        titlebar_menu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				MainActivity.this.openOptionsMenu();
			}
		});
        
		titlebar_mic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The recognizer's result comes back in onActivityResult under VOICE_SCREEN_ID.
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
				MainActivity.this.startActivityForResult(intent, VOICE_SCREEN_ID);
			}
		});
        
        WiserApplication wiser_app = (WiserApplication) getApplication();
		if(wiser_app!=null)
			wiser_daemon = wiser_app.getWiserDaemon();
		if(wiser_daemon!=null && statusbar_nocbus!=null)
		{
			//alert cbus status
			if(wiser_daemon.wiser_socket.cbus_status.is_cbusconnected)
				statusbar_nocbus.setVisibility(View.INVISIBLE);
			else
				statusbar_nocbus.setVisibility(View.VISIBLE);
		}
		// The screen stays open only with a connected socket and a parsed project; otherwise
		// control returns to Splash. finish() does not stop this method, so the refresh calls
		// below still run when there is a daemon.
		if(wiser_daemon!=null && wiser_daemon.wiser_socket.isConnected() && wiser_daemon.wiser_socket.project_parsed)
		{
			// Registers this activity for C-Bus and socket events; onDestroy sets both back to
			// null.
			wiser_daemon.wiser_socket.cbus_status.callback = this;
			wiser_daemon.wiser_socket.socketconnection_callback = this;
		}
		else
		{
			finish();
			
			if(wiser_daemon!=null)
				wiser_daemon.closeSocket();
			
			Intent intent = new Intent();
			intent.setClass(this, Splash.class);
			startActivity(intent);
		}
		
		voice_command_processor = new VoiceCommandProcessor();
		
		if(wiser_daemon!=null)
		{
			refreshGroupPanel();
			refreshWidgetPanel();
		}
    }
    
	/**
	 * Does nothing unless an active list and an active group exist; the title is changed only when
	 * current_sock_props is set.
	 */
	protected void refreshWidgetPanel()
	{
		if(wiser_daemon.groups.active_list!=null &&
				wiser_daemon.groups.active_list.active_group!=null)
		{
			if(statusbar_title!=null && wiser_daemon.wiser_socket.current_sock_props!=null)
				statusbar_title.setText(wiser_daemon.groups.active_list.active_group.name);
			widget_grid_panel.updateGroup(wiser_daemon.groups.active_list.active_group);
			scroll_panel.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	protected void refreshGroupPanel()
	{
		// Called with the panel before new buttons are taken from the holder; onDestroy makes the
		// same call.
		groupbutton_holder.returnButton(group_panel);

		// initialize the group button
		if(wiser_daemon.groups.active_list!=null)
		{
			for(FunctionalGroup.Group group:wiser_daemon.groups.active_list.arr_group)
			{
				GroupButton button = groupbutton_holder.getButton();
				button.callback = this;
				button.setGroup(group);
				group_panel.addView(button);
				
				if(wiser_daemon.groups.active_list.active_group!=null && group==wiser_daemon.groups.active_list.active_group)
				{
					button.performClick(); // as inits active_group
				}
			}
			// With no group selected and at least one tab, clicking the first button picks it; the
			// else branch runs for an empty list and also when a group is already active.
			if(wiser_daemon.groups.active_list.active_group==null && wiser_daemon.groups.active_list.arr_group.size()>0)
			{
				// not selected and at least 1 tab
				group_panel.getChildAt(0).performClick(); // as inits active_group
			}
			else
			{
				widget_grid_panel.clear();
			}
		}
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main,menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returns false for every item, including the two it handles.
		switch(item.getItemId())
		{
			case R.id.menu_main_config:
				startActivityForResult(intent_preference, CONFIG_SCREEN_ID);
			break;
			case R.id.menu_main_editor:
				startActivityForResult(intent_editor, EDITOR_SCREEN_ID);
			break;
		}
		return false;
	}
    
    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data)
    {
    	if(request_code==CONFIG_SCREEN_ID) //From preference screen
    	{
    		boolean preferences_changed = false;
    		try
    		{
    			preferences_changed = data.getBooleanExtra("preferences_changed", false);
    		}
    		catch(Exception ex)
    		{
    			// data may be missing when the screen closes without a result
    		}
    		if(preferences_changed)
    			showDialog(DIALOG_CONFIG_CHANGES);
    	}
    	else if(request_code == VOICE_SCREEN_ID)
    	{
    		if(result_code == RESULT_OK)
    		{
    			// Compares the recognizer data with the full widget list; a null result means no
    			// widget matched, and nothing happens.
    			IWidget widget = voice_command_processor.processVoiceResult(this, wiser_daemon.groups.arr_widget, data);
    			if(widget!=null)
    			{
    				widget.activate();
    			}
    		}
    	}
    }
    
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id)
		{
			case DIALOG_CONFIG_CHANGES:
				builder.setMessage("Configuration changes. Make a new connection?...")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
						MainActivity.this.finish();
						
						// After a 500 ms pause, this separate thread closes the socket and opens
						// Splash, so the click handler itself returns at once.
						new Thread(new Runnable() 
						{
							@Override
							public void run() 
							{
								try 
								{
									Thread.sleep(500);
								} 
								catch (InterruptedException ex) 
								{
								}
								
								MainActivity.this.wiser_daemon.closeSocket();
								
								Intent intent = new Intent();
								intent.setClass(MainActivity.this, Splash.class);
								MainActivity.this.startActivity(intent);
							}
						}).start();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.cancel();
					}
				});
				dialog = builder.create();
			break;

			case DIALOG_COMM_STATUS:
				LayoutInflater inflater = (LayoutInflater) this.getSystemService( LAYOUT_INFLATER_SERVICE );
				// Non-cancelable, so the user leaves the dialog only through Config, which opens
				// preferences, or Terminate, which finishes this activity.
				View layout = inflater.inflate(R.layout.comm_status, (ViewGroup) findViewById(R.id.comm_status_root));
				status_img_socket = (ImageView) layout.findViewById( R.id.comm_status_socket );
				status_img_toolkit = (ImageView) layout.findViewById( R.id.comm_status_toolkit );
				status_text = (TextView) layout.findViewById( R.id.comm_status_text );
				
				Button btn_config = (Button) layout.findViewById( R.id.comm_status_config );
				Button btn_terminate = (Button) layout.findViewById( R.id.comm_status_terminate );
				
				btn_config.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						MainActivity.this.startActivityForResult(intent_preference, CONFIG_SCREEN_ID);
					}
				});
				
				btn_terminate.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						MainActivity.this.finish();
					}
				});
				
		        builder.setCancelable(false).setView(layout);
		        dialog = builder.create();
			break;
		}
		return dialog;
	}
    
    @Override
    public void onRestart()
    {
    	super.onRestart();
        System.out.println(">>>>> wiser main activity: restart");
    }
    
    @Override
    public void onStart()
    {
    	super.onStart();
        System.out.println(">>>>> wiser main activity: start");
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
        System.out.println(">>>>> wiser main activity: resume");

        // The status check runs only once an active group exists, as set up in onCreate.
        if(wiser_daemon!=null && wiser_daemon.groups!=null && wiser_daemon.groups.active_list!=null &&
        		wiser_daemon.groups.active_list.active_group!=null)
        {
            updateWiserStatus();
        }
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
        System.out.println(">>>>> wiser main activity: pause");
    }

    @Override
    public void onStop()
    {
    	super.onStop();
        System.out.println(">>>>> wiser main activity: stop - finishing '"+isFinishing()+"'");
        
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
        System.out.println(">>>>> wiser main activity: destroy >-> "+this.isFinishing());
        
        // Callbacks are cleared so the daemon stops calling a destroyed activity. The socket is
        // closed only when the activity is really finishing, not when it is recreated, for example
        // after a configuration change.
        groupbutton_holder.returnButton(group_panel);
        widget_grid_panel.clearBuffer();
        
        if(wiser_daemon!=null)
        {
            wiser_daemon.wiser_socket.cbus_status.callback = null;
            wiser_daemon.wiser_socket.socketconnection_callback = null;
            
            if(this.isFinishing())
            	wiser_daemon.closeSocket();
        }
        
        System.gc();
	}
    
	/**
	 * Every child of group_panel is cast to GroupButton, so the panel must hold nothing else.
	 */
	@Override
	public void onGroupButtonClicked(GroupButton group_button)
	{
		if(wiser_daemon!=null) //redraw all group button
		{
			for(int cnti=0; cnti<group_panel.getChildCount(); cnti++)
			{
				GroupButton btn = (GroupButton) group_panel.getChildAt( cnti );
				btn.updateUI(wiser_daemon.groups.active_list.active_group);
			}
		}
		refreshWidgetPanel();
	}
    
	@Override
	public void onConnectError(String message)
	{
	}
	
	@Override
	public void onConnecting(int attempt, String servername, int portno)
	{
		// For example, attempt 3 shows "attempt: 3" in the status dialog.
		str_connection_status = "attempt: "+attempt;
		updateWiserStatus();
	}
	
	@Override
	public void onConnected()
	{
        str_connection_status = "";
        updateWiserStatus();
	}
	
	@Override
	public void onAuthenticated()
	{
	}
	
	@Override
	public void onConnectFailed(String servername, int portno, String error_message)
	{
        str_connection_status = "connection lost!";
        updateWiserStatus();
	}
    
	@Override
	public void onCBusConnected(boolean status)
	{
		// Reads the stored connection flag rather than the status argument.
		if(wiser_daemon.wiser_socket.cbus_status.is_cbusconnected)
			statusbar_nocbus.setVisibility(View.INVISIBLE);
		else
			statusbar_nocbus.setVisibility(View.VISIBLE);
	}
    
	@Override
	public void onCNITransparent(boolean status)
	{
		updateWiserStatus();
	}
	@Override
	public void onCNI(boolean status)
	{
	}
	@Override
	public void onCFTP(boolean status)
	{
	}
	@Override
	public void onCBus(boolean status)
	{
	}
    
	/**
	 * Needs a non-null wiser_daemon. The dialog is shown when the socket is down or CNI
	 * transparent mode is on, and dismissed otherwise.
	 */
	protected void updateWiserStatus()
	{
    	if(!wiser_daemon.wiser_socket.isConnected() || wiser_daemon.wiser_socket.cbus_status.is_cnitransparent)
    	{
	        handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					MainActivity.this.showDialog(DIALOG_COMM_STATUS);
					
					// The old image and caches are cleared before a new socket icon is chosen.
					status_img_socket.setImageDrawable(null);
					status_img_socket.getResources().flushLayoutCache();
					status_img_socket.destroyDrawingCache();
					
					status_text.setText(str_connection_status);

			        // Amber means connecting, green means connected, and red covers every other
			        // state; the toolkit icon is visible only in CNI transparent mode.
			        if(wiser_daemon.wiser_socket.isConnecting())
			        {
			        	status_img_socket.setImageResource(R.drawable.socket_amber);
			        }
			        else if(wiser_daemon.wiser_socket.isConnected())
			        {
			        	status_img_socket.setImageResource(R.drawable.socket_green);
			        }
			        else
			        {
			        	status_img_socket.setImageResource(R.drawable.socket_red);
			        }
					if(wiser_daemon.wiser_socket.cbus_status.is_cnitransparent)
						status_img_toolkit.setVisibility( View.VISIBLE );
					else
						status_img_toolkit.setVisibility( View.INVISIBLE );
				}
			});
    	}
    	else
    	{
    		handler.post(new Runnable()
			{	
				@Override
				public void run()
				{
					try
					{
						// dismissDialog throws if this dialog was never shown, and that case is
						// swallowed.
						MainActivity.this.dismissDialog(DIALOG_COMM_STATUS);
					}
					catch(Exception ex)
					{
					}
				}
			});
    	}
	}
}
