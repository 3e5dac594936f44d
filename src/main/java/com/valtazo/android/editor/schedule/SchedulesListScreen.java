/*
 * Lists the names of the schedules held by the daemon. The adapter reads the daemon's schedule
 * list each time, and onResume refreshes it so that changes saved in the editor show. Tapping a
 * row puts that schedule into ScheduleEditorScreen's static field and starts the editor with a
 * reusable action intent.
 */
package com.valtazo.android.editor.schedule;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.WiserDaemon;

public class SchedulesListScreen extends ListActivity {

	/**
	 * Built once and reused for every tap; the chosen schedule travels through the static field,
	 * not through intent extras.
	 */
	private final Intent	intent_editor	= new Intent("com.valtazo.android.editor.schedule.ScheduleEditorScreen");

	private WiserDaemon		wiser_daemon;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wiser_daemon = ((WiserApplication) getApplication()).getWiserDaemon();
		
		// Must come before setListAdapter, because ListActivity sets its content view when the
		// adapter is attached.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setListAdapter(new EfficientAdapter(this));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		final TextView titlebar_title = (TextView) findViewById(R.id.titlebar_widget_title);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_widget_prev);
		final ImageView titlebar_logo = (ImageView) findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		final View.OnClickListener back_listener = new View.OnClickListener() {
			public void onClick(final View v) {
				SchedulesListScreen.this.finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		titlebar_title.setText(getResources().getString(R.string.app_name) + " - schedule list");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		((EfficientAdapter) this.getListAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wiser_daemon = null;
	}

	protected class EfficientAdapter extends BaseAdapter {
		private LayoutInflater	inflater;

		public EfficientAdapter(final Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the daemon list live, so the count follows any additions or removals after a
			// refresh.
			return wiser_daemon.schedules.arr_schedule.size();
		}

		public Object getItem(final int position) {
			return position;
		}

		public long getItemId(final int position) {
			return position;
		}

		public View getView(final int position, View convert_view, final ViewGroup parent) {
			final Schedules.Schedule schedule = wiser_daemon.schedules.arr_schedule.get(position);

			final ViewHolder holder;
			if (convert_view == null) {
				convert_view = inflater.inflate(R.layout.editor_content_list, null);
				convert_view.setClickable(true);

				// The holder is created once per inflated row and kept as its tag. The icon is the
				// same for every row, so it is set only here.
				holder = new ViewHolder();
				holder.icon = (ImageView) convert_view.findViewById(R.id.editor_content_list_icon);
				holder.text = (TextView) convert_view.findViewById(R.id.editor_content_list_text);

				holder.icon.setImageResource(R.drawable.schedule);

				convert_view.setTag(holder);
			} else {
				holder = (ViewHolder) convert_view.getTag();
			}
			// The holder also handles clicks, so it must know which position it shows.
			convert_view.setOnClickListener(holder);

			// Updated on every bind because a recycled row may now show a different schedule.
			holder.item_position = position;

			holder.text.setText(schedule.name);
			
			return convert_view;
		}

	}

	protected class ViewHolder implements View.OnClickListener {
		public int		item_position	= 0;
		public ImageView icon;
		public TextView	text;


		public void onClick(final View view_clicked) {
			// Must be set before startActivity, because the editor reads it in onCreate.
			ScheduleEditorScreen.schedule = wiser_daemon.schedules.arr_schedule.get(item_position);
			startActivity(intent_editor);
		}
	}

}
