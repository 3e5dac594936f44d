/*
 * Edits the schedule that the list screen places in the static schedule field before it starts
 * this activity. onCreate builds one editable item per schedule field but lists only five at
 * first; updateList, run on resume and after every dialog closes, inserts or removes the dependent
 * items by their isVisible state. Reset restores the listed items. Save converts the three times
 * to seconds from a CBus reference date, sends every value through the daemon editor and, if that
 * succeeds, copies the values back into the schedule and closes. A finishing destroy releases the
 * items, the static schedule and the daemon.
 */
package com.valtazo.android.editor.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.Schedules;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.cbus.CBusUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleEditorScreen extends Activity {

	private ListView				list;
	private Button					btn_reset;
	private Button					btn_save;

	protected WiserDaemon			wiser_daemon;

	protected Handler				handler;

	/**
	 * One shared listener, so every item's dialog dismissal ends in updateList.
	 */
	protected DismissListener		dismiss_listener	= new DismissListener();
	/**
	 * Holds the rows in display order; the adapter reads it directly, so changes show after
	 * notifyDataSetChanged.
	 */
	protected ArrayList<AbsItem>	arr_item			= new ArrayList<AbsItem>();

	/**
	 * Static handoff from SchedulesListScreen, read in onCreate and cleared in clearReferences.
	 */
	public static Schedules.Schedule	schedule;

	private ItemScheduleType		schedule_type;
	private ItemScheduleDayType		schedule_day_type;
	private ItemTime				time;
	private ItemOtherTime			start_time;
	private ItemOtherTime			end_time;
	private ItemYear				year;
	private ItemArray				day_of_week;
	private ItemDay					day;
	private ItemArray				month;
	private ItemRepeatDay			repeat_days;
	private ItemRepeatOffset		repeat_offset;
	private ItemDuration			duration;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wiser_daemon = ((WiserApplication) getApplication()).getWiserDaemon();

		handler = new Handler();

		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.schedule_editor);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
		final TextView titlebar_title = (TextView) findViewById(R.id.titlebar_widget_title);
		final ImageView titlebar_back = (ImageView) findViewById(R.id.titlebar_widget_prev);
		final ImageView titlebar_logo = (ImageView) findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		final View.OnClickListener back_listener = new View.OnClickListener() {
			public void onClick(final View v) {
				finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);
		titlebar_title.setText("Edit Label");

		btn_reset = (Button) findViewById(R.id.scheduleeditor_reset);
		btn_save = (Button) findViewById(R.id.scheduleeditor_save);
		list = (ListView) findViewById(R.id.scheduleeditor_list);

		list.setAdapter(new EfficientAdapter(this));

		btn_reset.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Only items currently in arr_item are reset, so hidden dependent items keep their
				// edited values.
				for (final AbsItem item : arr_item) {
					item.reset();
				}
				updateList();
			}	
		});
		
		btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendChanges();
			}	
		});
		
		// Without a schedule no items are built, and the list stays empty.
		if (schedule != null) {
			setTitle(getResources().getString(R.string.app_name) + " - edit " + schedule.name);

			schedule_type = new ItemScheduleType(this, dismiss_listener, "Schedule Type", schedule.time_type);
			schedule_day_type = new ItemScheduleDayType(this, dismiss_listener, "Schedule Day Type", schedule.day_type);
			time = new ItemTime(this, dismiss_listener, schedule_type, schedule.time);
			start_time = new ItemOtherTime(this, dismiss_listener, schedule_type, "Start Time", schedule.start_time);
			end_time = new ItemOtherTime(this, dismiss_listener, schedule_type, "End Time", schedule.endtime);
			year = new ItemYear(this, dismiss_listener, "Year", schedule.year);
			day_of_week = new ItemArray(this, dismiss_listener, "Day of Week", schedule.day_of_week, 
				new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" });
			day = new ItemDay(this, dismiss_listener, schedule_day_type, "Day", schedule.day, 
				new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
					"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" });
			month = new ItemArray(this, dismiss_listener, "Month", schedule.month, 
				new String[] { "January", "Febuary", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" });
			
			repeat_days = new ItemRepeatDay(this, dismiss_listener, schedule_day_type, "Repeat Days", schedule.repeatdays);
			repeat_offset = new ItemRepeatOffset(this, dismiss_listener, schedule_day_type, repeat_days, "Repeat Offset", schedule.repeatoffset);
			duration = new ItemDuration(this, dismiss_listener, schedule_day_type, "Duration", schedule.duration);
			
			// Only these five always appear; time, start and end time, day, repeat items and
			// duration are added by updateList.
			arr_item.add(schedule_type);
			arr_item.add(schedule_day_type);
			arr_item.add(year);
			arr_item.add(day_of_week);
			arr_item.add(month);
		}
	}


	private void sendChanges() {
		// With no schedule no items were created, so there is nothing to send.
		if (schedule == null) {
			return;
		}

		// compute cbus time
		final Calendar date_zero = new GregorianCalendar(CBusUtil.cbus_year, CBusUtil.cbus_month, CBusUtil.cbus_day, 0, 0, 0);
		final long time_msecs = time.time.getTimeInMillis() - date_zero.getTimeInMillis();
		final long starttime_msecs = start_time.time.getTimeInMillis() - date_zero.getTimeInMillis();
		final long endtime_msecs = end_time.time.getTimeInMillis() - date_zero.getTimeInMillis();

		// save
		if (wiser_daemon.editor.sendEditSchedule(schedule.name, schedule_type.value, schedule_day_type.value, schedule.enable_application, schedule.enable_groupaddress, 
			schedule.enable_level, (int) (time_msecs / 1000), (int) (starttime_msecs / 1000), (int) (endtime_msecs / 1000), 
			schedule.parseArrayInt(day_of_week.arr_clone), schedule.parseArrayInt(day.arr_clone), schedule.parseArrayInt(month.arr_clone), 
			year.value, repeat_days.value, repeat_offset.value, schedule.cbus_type, schedule.scene, 
			schedule.network, schedule.application, schedule.group_address, schedule.level, duration.value, schedule.returnlevel, schedule.id) == true) {
			saved();
			finish();
		}
	}

	private void saved() {
		// Copies the sent values into the shared schedule object, so the list and any later edit
		// see them without a reload.
		schedule.time_type = schedule_type.value;
		schedule.day_type = schedule_day_type.value;
		schedule.time = time.time;
		schedule.start_time = start_time.time;
		schedule.endtime = end_time.time;
		schedule.year = year.value;
		schedule.day_of_week = day_of_week.arr_clone;
		schedule.day = day.arr_clone;
		schedule.month = month.arr_clone;
		schedule.repeatdays = repeat_days.value;
		schedule.repeatoffset = repeat_offset.value;
		schedule.duration = duration.value;
	}


	/**
	 * free memory
	 */
	private void clearReferences() {
		// The null checks are needed because items exist only when schedule was set.
		if (schedule_type != null) {
			schedule_type.clearReferences();
		}
		if (schedule_day_type != null) {
			schedule_day_type.clearReferences();
		}
		if (time != null) {
			time.clearReferences();
		}
		if (start_time != null) {
			start_time.clearReferences();
		}
		if (end_time != null) {
			end_time.clearReferences();
		}
		if (year != null) {
			year.clearReferences();
		}
		if (day_of_week != null) {
			day_of_week.clearReferences();
		}
		if (day != null) {
			day.clearReferences();
		}
		if (month != null) {
			month.clearReferences();
		}
		if (repeat_days != null) {
			repeat_days.clearReferences();
		}
		if (repeat_offset != null) {
			repeat_offset.clearReferences();
		}
		if (duration != null) {
			duration.clearReferences();
		}
		
		// Dropping the static schedule ends the handoff, so a later launch without a new selection
		// builds no items.
		schedule = null;

		wiser_daemon = null;
	}

	/**
	 * Inserts or removes the dependent items according to their visibility.
	 */
	protected void updateList() {
		// Trace with the initial rows [type, day type, year, day of week, month]: day type is at
		// 1, a visible time goes to 2 and returns 2, then start and end time go to 3 and 4. If
		// time is hidden (-1), start and end use 2 and 3 instead.
		int ind = arr_item.indexOf(schedule_day_type);

		int ind_tmp = setViewStatus(ind + 1, time);
		setViewStatus((ind_tmp >= 0 ? (ind_tmp + 1) : (ind + 1)), start_time);
		setViewStatus((ind_tmp >= 0 ? (ind_tmp + 2) : (ind + 2)), end_time);

		// Month's index is read again because the inserts above have shifted it.
		ind = arr_item.indexOf(month);
		ind_tmp = setViewStatus(ind + 1, day);
		setViewStatus((ind_tmp >= 0 ? (ind_tmp + 1) : (ind + 1)), repeat_days);
		setViewStatus((ind_tmp >= 0 ? (ind_tmp + 2) : (ind + 2)), repeat_offset);

		// Uses the month index taken before the day items were inserted, so a newly added duration
		// lands directly after month.
		setViewStatus(ind + 1, duration);
		
		((EfficientAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Returns position when the item is shown and -1 when it is hidden or null. An item already
	 * listed is not moved, and removing an unlisted item has no effect.
	 */
	private int setViewStatus(final int position, final AbsItem item) {
		int res = position;
		if (item == null || item.isVisible() == false) {
			arr_item.remove(item);
			res = -1;
		} else {
			if (arr_item.indexOf(item) < 0) {
				arr_item.add(position, item);
			}
		}
		return res;
	}


	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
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

		// Running updateList here inserts the visible dependent items before the first display and
		// after returning to the screen.
		updateList();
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

		// A screen rebuilt on a turn leaves the schedule to its successor.
		if (isFinishing()) {
			clearReferences();
		}
	}

	/**
	 * Refreshes the list after any item dialog closes, so changed values and newly visible or
	 * hidden items appear.
	 */
	protected class DismissListener implements DialogInterface.OnDismissListener {
		public void onDismiss(final DialogInterface dialog) {
			updateList();
		}
	}

	protected class EfficientAdapter extends BaseAdapter {
		private LayoutInflater	inflater;

		public EfficientAdapter(final Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return arr_item.size();
		}

		public Object getItem(final int position) {
			// Returns the position rather than the item; getView reads arr_item itself.
			return position;
		}

		public long getItemId(final int position) {
			return position;
		}

		public View getView(final int position, View convert_view, final ViewGroup parent) {
			final AbsItem item = arr_item.get(position);

			if (convert_view == null) {
				convert_view = inflater.inflate(R.layout.editor_content_list2, null);
				convert_view.setClickable(true);
				convert_view.setFocusable(true);
			}

			final TextView text_label = (TextView) convert_view.findViewById(R.id.editor_content_list2_label);
			final TextView text_value = (TextView) convert_view.findViewById(R.id.editor_content_list2_value);
			
			text_label.setText(item.getName());
			text_value.setText(item.getDisplayValue());
			
			// Set on every bind because a recycled row may have belonged to a different item.
			convert_view.setOnClickListener(item);

			return convert_view;
		}
	}

}
