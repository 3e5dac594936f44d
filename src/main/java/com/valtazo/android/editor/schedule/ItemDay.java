/*
 * A flag-array item shown only while the day-type item holds its first code (0, "Selected Days");
 * it keeps a reference to that item, which clearReferences releases.
 */
package com.valtazo.android.editor.schedule;

import android.content.Context;
import android.content.DialogInterface;

public class ItemDay extends ItemArray {
	public ItemDay(Context context, DialogInterface.OnDismissListener dismissListener, ItemScheduleDayType schedule_day_type, String name, boolean[] array, String[] arrStr) {
		super(context, dismissListener, name, array, arrStr);

		this.schedule_day_type = schedule_day_type;
	}

	private ItemScheduleDayType schedule_day_type;

	@Override
	public void clearReferences() {
		super.clearReferences();

		schedule_day_type = null;
	}

	@Override
	public boolean isVisible() {
		return schedule_day_type.value == schedule_day_type.arr_value[0];
	}
}
