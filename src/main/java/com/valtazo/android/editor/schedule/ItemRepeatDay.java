/*
 * Edits an integer day count like AbsNumeric, but is shown only while the day-type item holds its
 * second code (32, "Repeated Days"). Values below 2 are displayed and prefilled as 2, while value
 * itself keeps whatever was stored or typed until Set stores new text.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

public class ItemRepeatDay extends AbsItem {
	public int org_value = -1;
	public int value = -1;

	public ItemRepeatDay(Context context, DialogInterface.OnDismissListener dismiss_listener, ItemScheduleDayType schedule_day_type, String name, int value) {
		super(context, dismiss_listener, name);

		this.schedule_day_type = schedule_day_type;

		this.org_value = value;
		this.value = value;
	}
	
	@Override
	public String getDisplayValue() {
		// For example, a stored 0 or -5 displays as "2", and 7 displays as "7".
		return (value < 2 ? "2" : (value + ""));
	}

	@Override
	public void reset() {
		value = org_value;
	}

	private ItemScheduleDayType schedule_day_type;

	@Override
	public void clearReferences() {
		super.clearReferences();

		schedule_day_type = null;
	}

	@Override
	public boolean isVisible() {
		return schedule_day_type.value == schedule_day_type.arr_value[1];
	}

	@Override
	public void onClick(final View v) {
		if (dialog == null) {
			// dialog layer limit characters
			InputFilter[] filter = new InputFilter[] {
					new InputFilter.LengthFilter(10)
			};
			
			// single line numeric input field
			text = new EditText(context);
			text.setWidth(250);
			text.setGravity(Gravity.CENTER);
			text.setSingleLine();
			text.setFilters(filter);
			
			// read signed integer digits only
			text.setKeyListener(new DigitsKeyListener(true, false));
			text.setImeOptions(EditorInfo.IME_ACTION_DONE);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setView(text)
					.setPositiveButton(
							"Set",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {

									String tmp_str = text.getText().toString().trim();
									if (tmp_str != null && tmp_str.length() > 0) {
										try {
											// Any parsed int is stored, including 1 or negatives,
											// which the display then shows as 2. Text that fails
											// to parse, such as "-" alone or 10 digits above
											// 2147483647, leaves value unchanged.
											value = Integer.parseInt(tmp_str);
										} catch (NumberFormatException e) {
											// keep previous value on invalid input
										}
									}
								}
								});
			
			dialog = builder.create();
			dialog.setOnDismissListener(dismiss_listener);
		}

		// Because the field shows 2 for any lower stored value, pressing Set without editing
		// stores 2.
		text.setText(value < 2 ? "2" : (value + ""));
		
		dialog.show();
	}

	protected EditText text;
}
