/*
 * Shows the control screen for one HVAC zone, chosen by matching the "widget_id" intent extra
 * against the daemon's widgets. onCreate builds a group pane (zone group button, temperature
 * panel, mode buttons) and a zone pane (zone button, setpoint, fanspeed). It then registers the
 * activity as listener on the zone, its DSHVAC and its active mode, and onDestroy clears those
 * same listeners. Most callbacks post their view updates through a Handler created in onCreate, so
 * the views are changed on the main thread.
 */
package com.valtazo.android.widget.hvac;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class HVACActivity extends Activity implements WidgetUpdateCallback.IWidgetUpdateListener, DSHVAC.IHVACListener, HVACZone.IHVACZoneListener, AbsHVACMode.IHVACModeListener
{
	private Handler handler;
	private UIZoneGroupButton zonegroup_button;
	private UIZoneButton zone_button;
	private UISetpoint setpoint;
	private UIFanspeed fanspeed;
	private ArrayList<UIHVACMode> arr_mode = new ArrayList<UIHVACMode>();
	protected TextView text_temperature;
	protected HVACZone zone;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Created in onCreate on the main thread, so it is bound to the main looper and runnables
		// posted to it may touch the views.
		handler = new Handler();

		//create a background layout
		LinearLayout layout_bg = new LinearLayout(this);
		layout_bg.setGravity(Gravity.CENTER);

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.TOP);
		layout_bg.addView(layout);

		// The custom title feature has to be requested before setContentView, and the title layout
		// can only be set after it; the title views are looked up afterwards.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout_bg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		
		TextView titlebar_title = (TextView) findViewById(R.id.titlebar_widget_title);
		ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_widget_prev);
		ImageView titlebar_logo = (ImageView) findViewById(R.id.titlebar_widget_logo);
		
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		
		View.OnClickListener back_listener = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Both the back arrow and the logo close the activity.
				finish();
			}
		};
		
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);

		zone = null;
		// -1 marks a missing extra; zone then stays null, only the title is set and no listeners
		// are registered.
		int widget_id = getIntent().getIntExtra("widget_id", -1);
		WiserApplication wiser_app = (WiserApplication)getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		if (wiser_daemon != null)
		{
			if (widget_id > -1)
			{
				for (IWidget widget : wiser_daemon.groups.arr_widget)
				{
					// With no break, the last widget with this id wins, and it is cast to
					// HVACZone.
					if (widget.getId() == widget_id)
						zone = (HVACZone)widget;
				}
			}
		}
		// A zone with an empty label also gets the default title; a non-empty label replaces it
		// below.
		if (zone != null)
		{
			if (zone.getLabel().length() <= 0)
				titlebar_title.setText("HVAC Panel");
		}
		else
		{
			titlebar_title.setText("HVAC Panel");
		}

		if (zone != null)
		{
			if (zone.getLabel().length() > 0)
				titlebar_title.setText(zone.getLabel());

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Landscape screens put the two panes side by side; portrait stacks them.
			if (dm.widthPixels > dm.heightPixels)
				layout.setOrientation(LinearLayout.HORIZONTAL);
			else
				layout.setOrientation(LinearLayout.VERTICAL);

			// Each listener set here is cleared again in onDestroy, so the zone objects stop
			// calling into this activity once it is gone.
			zone.callback.setDialogListener(HVACActivity.this);
			zone.zone_callback = HVACActivity.this;
			zone.ds_hvac.callback = this;
			zone.active_mode.callback = this;

			layout.addView(getGroupPane());
			layout.addView(getZonePane());
			
			// text_temperature is only created inside getGroupPane, so this must come after the
			// panes are added.
			text_temperature.setText(zone.getTemperature());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (zone != null)
		{
			zone.callback.setDialogListener(null);
			zone.zone_callback = null;
			zone.ds_hvac.callback = null;
			zone.active_mode.callback = null;
		}
		// The runnable posted by onDataUpdated tests zone for null, so an update queued before
		// destruction is dropped.
		zone = null;
	}


	private LinearLayout getGroupPane()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		
		layout.addView(getZoneGroupButton(), new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(getStatusPanel());
		layout.addView(getModesButton());
		
		return layout;
	}

	private LinearLayout getZonePane()
	{
		zone_button = new UIZoneButton(this, zone);
		setpoint = new UISetpoint(this, zone);
		fanspeed = new UIFanspeed(this, zone);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		layout.addView(zone_button);
		layout.addView(setpoint);
		layout.addView(fanspeed);
		return layout;
	}


	private LinearLayout getZoneGroupButton()
	{
		zonegroup_button = new UIZoneGroupButton(this, zone);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.LEFT);
		layout.setPadding(10, 5, 0, 5);
		layout.addView(zonegroup_button);
		
		return layout;
	}

	public FrameLayout getStatusPanel()
	{
		// Pixel bounds shared by the status_panel image and the text layout stacked over it in the
		// FrameLayout, so the temperature sits centred on the image.
		int width = 100;
		int height = 80;
		FrameLayout ret = new FrameLayout(this);

		text_temperature = new TextView(this);
		text_temperature.setTextColor(Color.BLACK);
		// Raw pixels, so this text does not scale with density.
		text_temperature.setTextSize(TypedValue.COMPLEX_UNIT_PX, 45);
		
		ImageView img = new ImageView(this);
		img.setAdjustViewBounds(true);
		img.setScaleType(ScaleType.CENTER_INSIDE);
		img.setImageResource(R.drawable.status_panel);
		img.setMinimumHeight(height);
		img.setMinimumWidth(width);
		img.setMaxHeight(height);
		img.setMaxWidth(width);

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setMinimumHeight(height);
		layout.setMinimumWidth(width);
		layout.addView(text_temperature, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ret.addView(img);
		ret.addView(layout);

		return ret;
	}

	private LinearLayout getModesButton()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(5, 5, 5, 5);

		// skip the first mode (Off)
		for (int i=1; i<zone.arr_modes.size(); i++)
		{
			// Each button is kept in arr_mode so onHVACModeUpdated can refresh them all.
			UIHVACMode mode = new UIHVACMode(this, zone, zone.arr_modes.get(i));
			arr_mode.add(mode);
			layout.addView(mode);
		}

		return layout;
	}

	@Override
	public void onDataUpdated()
	{
		handler.post(new Runnable() {
			public void run() {
				// zone is null once the activity is destroyed, which can come before this runs.
				if (zone != null)
					text_temperature.setText(zone.getTemperature());
			}
		});
	}
	
	@Override
	public void onLabelUpdated(String label)
	{

	}
	
	@Override
	public void onHVACZoneGroupUpdated(boolean status)
	{
		handler.post(new Runnable() {
			public void run() {
				// A zone group change recolours every control and then runs the mode refresh as
				// well.
				zonegroup_button.update();
				zone_button.updateZoneGroupStatus();
				setpoint.updateZoneGroupStatus();
				fanspeed.updateZoneGroupStatus();
				onHVACModeUpdated();
			}
		});
	}

	@Override
	public void onHVACModeUpdated()
	{
		// Rebinds to the zone's current active mode, since that object changes when the mode
		// changes. zone is null once the activity is destroyed.
		if (zone != null)
			zone.active_mode.callback = this;
		handler.post(new Runnable() {
			public void run() {
				zone_button.updateMode();
				for (UIHVACMode hvac_mode : arr_mode)
					hvac_mode.update();
				setpoint.updatedMode();
				fanspeed.updatedMode();
			}
		});
	}

	@Override
	public void onHVACFanspeedUpdated()
	{
		// Unlike the other callbacks, this updates the view directly instead of posting to
		// handler.
		fanspeed.updateFanspeed();
	}

	@Override
	public void onModeSetPointUpdated()
	{
		handler.post(new Runnable() {
			public void run() {
				// A setpoint change refreshes both the setpoint and the fanspeed views.
				setpoint.updateSetpoint();
				fanspeed.updateSetpoint();
			}
		});
	}
}
