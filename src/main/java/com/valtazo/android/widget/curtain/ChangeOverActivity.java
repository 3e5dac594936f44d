/*
 * Shows the buttons of one change-over widget in a vertical column. The widget is found by the
 * "widget_id" intent extra in the daemon's widget list. Each button's click calls its activate().
 * The activity then registers as the widget callback's dialog listener. When onDataUpdated is
 * called, it posts a relabel of every button to the UI thread through a Handler. onDestroy
 * unregisters the listener so the widget no longer refers to a finished activity.
 */
package com.valtazo.android.widget.curtain;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class ChangeOverActivity extends Activity implements WidgetUpdateCallback.IWidgetUpdateListener {

	private ArrayList<ButtonHolder> buttons = new ArrayList<ButtonHolder>();
	protected Handler handler;
	protected AbsDSChangeOver ds_changeover = null;

	private class ButtonHolder {
		public Button button;
		public AbsChangeOverButton ds_button;

		public ButtonHolder(Button button, AbsChangeOverButton ds_button) {
			this.button = button;
			this.ds_button = ds_button;
		}
	}

	private class ButtonAction implements View.OnClickListener {
		private AbsChangeOverButton ds_button;

		public ButtonAction(AbsChangeOverButton ds_button) {
			this.ds_button = ds_button;
		}

		@Override
		public void onClick(View view) {
			ds_button.activate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the UI thread in onCreate, so the Runnables posted from onDataUpdated run
		// there.
		handler = new Handler();
		
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(10, 10, 10, 10);
		
		// Android requires window features to be requested before setContentView; the custom title
		// layout can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		final TextView titlebar_title = (TextView) findViewById(R.id.titlebar_widget_title);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_widget_prev);
		final ImageView titlebar_logo = (ImageView) findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		
		View.OnClickListener back_listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		};
		
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		
		ds_changeover = null;
		// -1 is the "no id" default; the lookup below only runs for ids of 0 or more.
		int widget_id = getIntent().getIntExtra("widget_id", -1);
		
		WiserApplication wiser_app = (WiserApplication) getApplication();
		WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
		
		if (wiser_daemon != null && widget_id > -1) {
			// There is no break, so if several widgets share the id the last one wins. A matching
			// widget must be an AbsDSChangeOver for the cast to succeed.
			for (IWidget widget : wiser_daemon.groups.arr_widget) {
				if(widget.getId() == widget_id)
					ds_changeover = (AbsDSChangeOver) widget;
			}
		}
		// The fixed title is used when no widget was found or its label is empty.
		if(ds_changeover == null || ds_changeover.getLabel().length() <= 0){
			titlebar_title.setText("Change Over Activity");
		}
		if (ds_changeover != null) {
			if (ds_changeover.getLabel().length() > 0)
				titlebar_title.setText(ds_changeover.getLabel());
			
			for (AbsChangeOverButton ds_button : ds_changeover.arr_button) {
				
				// Converts 75 dp and 150 dp to pixels, adding 0.5 to round. For example, at
				// density 1.5, 75 × 1.5 + 0.5 = 113.0, giving 113 px.
				int btn_height = (int) (75 * getResources().getDisplayMetrics().density + 0.5f);
				int btn_width = (int) (150 * getResources().getDisplayMetrics().density + 0.5f);
				
				final Button btn = new Button(this);
				btn.setHeight(btn_height);
				btn.setWidth(btn_width);
				btn.setText(ds_button.label);
				btn.setOnClickListener(new ButtonAction(ds_button));
				layout.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// Each Button is kept with its model, so label changes can be copied onto the
				// right view later.
				buttons.add(new ButtonHolder(btn, ds_button));
			}
			// Registered only after every button exists, so an update never walks a partly built
			// list.
			ds_changeover.callback.setDialogListener(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ds_changeover != null) {
			// Clears the listener so later data updates no longer reach this destroyed activity.
			ds_changeover.callback.setDialogListener(null);
		}
		ds_changeover = null;
	}

	private class UpdateButtonLabel implements Runnable {
		private ButtonHolder button_holder;

		public UpdateButtonLabel(ButtonHolder button_holder)
		{
			this.button_holder = button_holder;
		}

		@Override
		public void run() {
			button_holder.button.setText(button_holder.ds_button.label);
		}
	}

	@Override
	public void onDataUpdated() {
		// Every button is relabeled, not only the one that changed, because the update carries no
		// detail about which label moved.
		for (ButtonHolder button_holder : buttons) {
			handler.post(new UpdateButtonLabel(button_holder));
		}
	}

	@Override
	public void onLabelUpdated(String label) {
	}
}
