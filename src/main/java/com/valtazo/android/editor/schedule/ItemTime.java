/*
 * Edits a time of day through a 24-hour time picker, working on a clone of the given Calendar so
 * the original remains the reset source. Its label and visibility follow the schedule type item:
 * the item is hidden for type 4 and is otherwise named "Event Time", "Sunrise", "Sunset" or
 * "Repeat Intervals" by type index.
 */
package com.valtazo.android.editor.schedule;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ItemTime extends AbsItem {
	public Calendar time;

	private Calendar org_time;

	private String[] arr_name = new String[] {"Event Time", "Sunrise", "Sunset", "Repeat Intervals"};
	
	public ItemTime(Context context, DialogInterface.OnDismissListener dismiss_listener, ItemScheduleType schedule_type, Calendar time) {
		super(context, dismiss_listener, "Event Time");

		this.schedule_type = schedule_type;
		
		this.org_time = time;
		this.time = (Calendar) org_time.clone();
	}

	@Override
	public void clearReferences() {
		super.clearReferences();

		schedule_type = null;
	}

	private SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");

	@Override
	public String getDisplayValue() {
		return date_format.format(time.getTime());
	}

	@Override
	public String getName() {
		// Types 4 and above fall back to "Event Time".
		return (schedule_type.value < 4 ? arr_name[schedule_type.value] : arr_name[0]);
	}

	@Override
	public boolean isVisible() {
		return schedule_type.value != 4;
	}

	protected ItemScheduleType schedule_type;

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// initialize time picker dialog
			dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour_of_day, int minute) {
					// The dialog reads the picker before it takes the focus away, so a field still
					// being typed in is taken here first, and the picker read again.
					view.clearFocus();
					// Only the hour and the minute are changed; the date and other fields of time
					// stay as cloned.
					time.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
					time.set(Calendar.MINUTE, view.getCurrentMinute());
				}}, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
			
			dialog.setOnDismissListener(dismiss_listener);
		}
		
		dialog.show();
	}

	@Override
	public void reset() {
		// reset to default time
		time = (Calendar) org_time.clone();

		// The picker keeps the hour and minute it was built with or last set to, so it is moved to
		// the restored time.
		if (dialog != null)
			((TimePickerDialog)dialog).updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
	}
}
