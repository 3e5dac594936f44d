/*
 * Shows one security panel widget as a three-tab pager (keypads, status, zone). The AbsDSSecurity
 * is found among the daemon's widgets by the widget_id intent extra, or by the saved state when
 * the extra is missing. While resumed, the activity is registered as the panel's dialog listener.
 * Each update callback posts to the UI thread through handler and refreshes the title with the arm
 * status, or the tab titles with alert counts, then forwards to the matching fragment. onResume
 * fires all three updates, so the screen is current after it returns to the foreground.
 */
package com.valtazo.android.widget.securitypanel;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.ui.viewpagerindicator.TabPageAdapter;
import com.valtazo.android.ui.viewpagerindicator.TabPageIndicator;

public class SecurityPanelActivity extends FragmentActivity implements WAPSecurity.ISecurityUpdateListener{
	protected Handler handler;
	/**
	 * -1 means no widget; the value is saved in onSaveInstanceState so a recreated activity can
	 * find the same panel.
	 */
	protected int widget_id = -1;
	protected TextView titlebar_title;
	protected AbsDSSecurity ds_security;
	protected TabPageIndicator tabpage_indicator;
	protected TabPageAdapter tab_page_adapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();

		// custom titlebar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.simple_tabs);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		titlebar_title = ((TextView)findViewById(R.id.titlebar_widget_title));
		ImageView titlebar_back = ((ImageView)findViewById(R.id.titlebar_widget_prev));
		ImageView titlebar_logo = ((ImageView)findViewById(R.id.titlebar_widget_logo));
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		View.OnClickListener back_listener = new View.OnClickListener(){
			public void onClick(View v) {
				SecurityPanelActivity.this.finish();	
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);

		// init tab page adapter
		tab_page_adapter = new TabPageAdapter(3, getSupportFragmentManager());

		// retrieve supplied info
		widget_id = getIntent().getIntExtra("widget_id", -1);
		// The saved bundle is consulted only when the intent carries no id; a bundle without the
		// key yields 0.
		if(widget_id == -1 && savedInstanceState != null)
			widget_id = savedInstanceState.getInt("widget_id");

		// retrieve ds security
		WiserApplication wiser_app = (WiserApplication)getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		if(wiser_daemon != null && widget_id > -1){
			// If several widgets share the id, the last match wins. The cast throws
			// ClassCastException when the matched widget is not an AbsDSSecurity.
			for(IWidget widget : wiser_daemon.groups.arr_widget){
				if(widget.getId() == widget_id)
					ds_security = (AbsDSSecurity)widget;
			}
		}

		// restructure tab page
		if(ds_security != null){
			if(titlebar_title != null)
				titlebar_title.setText(ds_security.getLabel());
			setTitle(ds_security.getLabel());

			// create fragments
			FragmentKeypad frag_keypad = new FragmentKeypad();
			FragmentStatus frag_status = new FragmentStatus();
			// The zone tab reuses FragmentStatus; only its type id separates it from the status
			// tab.
			FragmentStatus frag_zone = new FragmentStatus();

			// set fragment widget id
			frag_keypad.setWidgetId(widget_id);
			frag_status.setWidgetId(widget_id);
			frag_zone.setWidgetId(widget_id);

			// set fragment type id (1 = status, 2 = zone)
			frag_status.setTypeId(FragmentStatus.TYPE_STATUS);
			frag_zone.setTypeId(FragmentStatus.TYPE_ZONE);

			tab_page_adapter.setPage(0, "Keypads", frag_keypad);
			tab_page_adapter.setPage(1, "Status", frag_status);
			tab_page_adapter.setPage(2, "Zone", frag_zone);
		}

		// set pager
		ViewPager pager = (ViewPager)findViewById(R.id.simple_tabs_pager);
		pager.setAdapter(tab_page_adapter);
		tabpage_indicator = (TabPageIndicator)findViewById(R.id.simple_tabs_indicator);
		tabpage_indicator.setViewPager(pager);
	}

	@Override
	public void onResume(){
		super.onResume();

		// Registered here and cleared in onPause, so panel callbacks reach the activity only while
		// it is in the foreground.
		if(ds_security != null)
			ds_security.callback.setDialogListener(this);

		// refresh status
		onDataUpdated();		
		onStatusUpdate();
		onZoneUpdate();
	}

	@Override
	public void onPause(){
		super.onPause();

		if(ds_security != null)
			ds_security.callback.setDialogListener(null);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();

		// The reference is dropped only when the activity is really finishing, not when it is
		// destroyed for recreation.
		if(isFinishing())
			ds_security = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("widget_id", widget_id);
	}

	////////////////////////////////////////////////
	// ISecurityUpdateListener
	////////////////////////////////////////////////
	public void onDataUpdated(){
		// Posted through handler because update callbacks may arrive off the UI thread, and views
		// must be touched on it.
		handler.post(new Runnable(){
			public void run(){
				if(ds_security != null){
					SecurityPanelActivity.this.setTitle(ds_security.getLabel() + ": " + ds_security.arm_status);
					if(titlebar_title != null)
						titlebar_title.setText(ds_security.getLabel() + ": " + ds_security.arm_status);
					// The keypad fragment is refreshed only when it is resumed; the status tabs
					// below need only a non-null page.
					if(tab_page_adapter.getPage(0) != null && tab_page_adapter.getPage(0).isResumed())
						((FragmentKeypad)tab_page_adapter.getPage(0)).onDataUpdated();
				}
			}
		});
	}

	public void onLabelUpdated(String label){

	}

	public void onStatusUpdate(){
		handler.post(new Runnable(){
			public void run(){
				if(ds_security != null){
					// For example, alertcount_status 3 gives the tab title "Status (3)", while 0
					// or a negative count gives "Status". notifyDataSetChanged makes the indicator
					// redraw the new title.
					tab_page_adapter.setTitle(1, "Status" + (ds_security.alertcount_status <= 0 ? "" : " (" + ds_security.alertcount_status + ")"));
					tabpage_indicator.notifyDataSetChanged();
					if(tab_page_adapter.getPage(1) != null)
						((FragmentStatus)tab_page_adapter.getPage(1)).updateStatus();
				}
			}
		});
	}

	public void onZoneUpdate(){
		handler.post(new Runnable(){
			public void run(){
				if(ds_security != null){
					// Same rule as the status tab: a positive alertcount_zone is shown in brackets
					// after "Zone".
					tab_page_adapter.setTitle(2, "Zone" + (ds_security.alertcount_zone <= 0 ? "" : " (" + ds_security.alertcount_zone + ")"));
					tabpage_indicator.notifyDataSetChanged();
					if(tab_page_adapter.getPage(2) != null)
						((FragmentStatus)tab_page_adapter.getPage(2)).updateStatus();
				}
			}
		});
	}
}
