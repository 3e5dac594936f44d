/*
 * A single-choice item whose value is the row index into the five labels, stored as soon as a row
 * is picked. Time items read it: ItemTime hides itself at 4 and takes its name from it, and
 * ItemOtherTime shows itself at 3 or 4.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

public class ItemScheduleType extends ItemYear {
	private String[] arr_str = new String[] {
			"Fixed Time",
			"Sunrise",
			"Sunset",
			"Repeat",
			"Random"
	};

	public ItemScheduleType(Context context, DialogInterface.OnDismissListener dismiss_listener, String name, int value) {
		super(context, dismiss_listener, name, value);
	}

	@Override
	public String getDisplayValue() {
		return arr_str[value];
	}

	@Override
	public void onClick(View v) {
		if (dialog == null) {
			// set single choice list
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setSingleChoiceItems(arr_str, value, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							value = which;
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
			
			// Re-checks the row for the restored value, since the list otherwise keeps the last
			// pick checked.
			list.setItemChecked(value, true);
		}
	}
}
