/*
 * A single-choice item whose value is a code from arr_value (0, 32, 16) rather than a list index;
 * getIndex maps the code to the position used for the label and the checked row. Choosing a row
 * stores its code at once, and other items test their visibility against these codes by position.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

public class ItemScheduleDayType extends ItemYear {
	private String[] arr_str = new String[] {
			"Selected Days",
			"Repeated Days",
			"Last Week in Month"
	};

	public int[] arr_value = new int[] {
			0,
			32,
			16,
	};

	public ItemScheduleDayType(Context context, DialogInterface.OnDismissListener dismiss_listener, String name, int value) {
		super(context, dismiss_listener, name, value);
	}

	@Override
	public String getDisplayValue() {
		return arr_str[getIndex()];
	}

	private int getIndex() {
		int ret = 0;

		// A value that matches no code falls back to index 0, shown as "Selected Days".
		for (int i = 0; i < arr_value.length; ++i) {
			if (value == arr_value[i]) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// single choice list
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setSingleChoiceItems(arr_str, getIndex(), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							value = arr_value[which];
						}});

			dialog = builder.create();
			dialog.setOnDismissListener(dismiss_listener);
		}

		dialog.show();
	}

	@Override
	public void reset() {
		super.reset();

		if (dialog != null) {
			ListView list = dialog.getListView();
			
			// The checked row was fixed when the dialog was built, so after reset the row for the
			// restored code is checked again.
			list.setItemChecked(getIndex(), true);
		}
	}
}
