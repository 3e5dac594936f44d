package com.valtazo.android.editor.schedule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.util.JulianDate;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ItemRepeatOffset extends ItemRepeatDay {
	public ItemRepeatOffset(Context context, DialogInterface.OnDismissListener dismiss_listener, ItemScheduleDayType schedule_day_type, ItemRepeatDay repeat_day, String name, int value) {
		super(context, dismiss_listener, schedule_day_type, name, value);

		this.repeat_day = repeat_day;
	}

	@Override
	public String getDisplayValue() {
		// initialize and retrieve today's calendar
		cal_offset = Calendar.getInstance();
		
		// days until the next date matching the offset within the repeat cycle
		int today_number = CBusUtil.calculateDayNumber(cal_offset.get(Calendar.DAY_OF_MONTH), cal_offset.get(Calendar.MONTH) + 1, cal_offset.get(Calendar.YEAR));
		// The added cycle keeps the result in 0..cycle-1. E.g. cycle 7, day number 100 (remainder
		// 2), value 0: (0 - 2 + 7) % 7 = 5 days ahead.
		int offset = ((value - today_number % getCycle()) + getCycle()) % getCycle();

		// append date to calendar and sets simple date format
		cal_offset.add(Calendar.DAY_OF_YEAR, offset);
		return date_format.format(cal_offset.getTime());
	}
	private SimpleDateFormat date_format = new SimpleDateFormat("dd/MM/yyyy");

	protected ItemRepeatDay repeat_day;

	/**
	 * The repeat cycle in days, at least 2 as ItemRepeatDay shows it (a project's 0 or missing
	 * RepeatDays would otherwise divide by zero).
	 */
	private int getCycle() {
		return (repeat_day.value < 2 ? 2 : repeat_day.value);
	}
	
	@Override
	public void clearReferences() {
		super.clearReferences();

		repeat_day = null;
	}

	@Override
	public void onClick(View v) {
		// retrieve today's calendar for reference
		now = Calendar.getInstance();
		cal_offset = Calendar.getInstance();

		// latest selectable date within the repeat cycle
		cal_max = Calendar.getInstance();
		// For a cycle of N days the last pickable date is today plus N-1, e.g. cycle 7 allows
		// today through six days ahead.
		if (getCycle() > 1)
			cal_max.add(Calendar.DAY_OF_YEAR, getCycle() - 1);
		
		// initialize date picker dialog
		if (dialog == null) {
			// Built on the first click only. The listener and clamp read the fields now,
			// cal_offset and cal_max, which every click refreshes before showing.
			dialog = new RepeatOffsetDate(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month_of_year, int day_of_month) {
					// extract to date format
					Calendar cal_set = new GregorianCalendar(year, month_of_year, day_of_month);
					
					// retrieve offset date and calendar - total difference of both date
					double jul_offset = JulianDate.toJulian(cal_offset);
					double jul_set = JulianDate.toJulian(cal_set);
					
					// Shifts value by the day difference from the shown date. Forward moves wrap
					// with modulo, e.g. cycle 7, value 5, three days later gives (5 + 3) % 7 = 1.
					// Backward moves wrap too, e.g. cycle 7, value 1, three days earlier gives
					// 1 - 3 + 7 = 5. The compound assignments narrow the double difference back
					// to int.
					if (jul_set > jul_offset) {
						value += (jul_set - jul_offset);
						value %= getCycle();
					} else if (jul_offset > jul_set) {
						value -= (jul_offset - jul_set);
						if (value < 0)
							value += getCycle();
					}
				}}, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
			
			dialog.setOnDismissListener(dismiss_listener);
		}

		// resets current dialog date display
		int today_number = CBusUtil.calculateDayNumber(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR));
		int offset = ((value - today_number % getCycle()) + getCycle()) % getCycle();

		// cal_offset is today at this point, so adding the offset gives the next matching date,
		// which is loaded into the picker.
		cal_offset.add(Calendar.DAY_OF_YEAR, offset);
		((RepeatOffsetDate)dialog).updateDate(cal_offset.get(Calendar.YEAR), cal_offset.get(Calendar.MONTH), cal_offset.get(Calendar.DAY_OF_MONTH));

		dialog.show();
	}

	protected Calendar now;
	protected Calendar cal_offset;
	protected Calendar cal_max;
	
	protected class RepeatOffsetDate extends DatePickerDialog {
		public RepeatOffsetDate(Context context, OnDateSetListener listener, int year,
				int month_of_year, int day_of_month) {
			super(context, listener, year, month_of_year, day_of_month);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			Calendar tmp = null;

			// extract date and converts to calendar
			Calendar cal_changed = new GregorianCalendar(year, month, day);

			// clamp selection between today and the end of the repeat cycle
			if (cal_changed.getTimeInMillis() > cal_max.getTimeInMillis())
				tmp = cal_max;
			else if (cal_changed.getTimeInMillis() < now.getTimeInMillis())
				tmp = now;
			
			// now carries the current time of day, so picking today itself compares as earlier and
			// is reset to today's date, which shows no visible change.
			if (tmp != null)
				updateDate(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DAY_OF_MONTH));
		}
	}
}
