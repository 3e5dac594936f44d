/*
 * A time item that keeps its own given name instead of ItemTime's type-dependent label, and is
 * shown only when the schedule type is 3 or 4 ("Repeat" or "Random").
 */
package com.valtazo.android.editor.schedule;

import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

public class ItemOtherTime extends ItemTime {
	public ItemOtherTime(Context context, DialogInterface.OnDismissListener dismiss_listener, ItemScheduleType schedule_type, String name, Calendar time) {
		super(context, dismiss_listener, schedule_type, time);

		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isVisible() {
		return schedule_type.value == 3 || schedule_type.value == 4;
	}
}
