/*
 * Lets the user choose either one year or "every year" for a schedule, where any value below 1900
 * (stored as -1) means every year. The dialog is built on the first click and reused after that.
 * Each later click fills the checkbox and text field from the current value again. The Set button
 * writes the result back to value, and reset returns it to the value given to the constructor.
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.valtazo.android.R;

import java.util.Calendar;

public class ItemYear extends AbsItem {

	protected CheckBox		checkbox;
	protected TextView		text_label;
	protected EditText		text;
	
	/**
	 * Keeps the constructor value so reset can restore it; value is the one being edited, and -1
	 * marks every year.
	 */
	public int				org_value	= -1;
	public int				value		= -1;

	
	public ItemYear(final Context context, final DialogInterface.OnDismissListener dismiss_listener, final String name, final int value) {
		super(context, dismiss_listener, name);

		this.org_value = value;
		this.value = value;
	}
	
	public String getDisplayValue() {
		// Uses the same 1900 threshold as onClick, so 1900 shows "On 1900" while 1899 or -1 shows
		// "Every Year".
		return (value >= 1900 ? "On " + value : "Every Year");
	}

	public void onClick(final View v) {
		// The views and dialog are created once; later clicks reuse them, so the fields found here
		// stay bound to this dialog.
		if (dialog == null) {
			final View entry = LayoutInflater.from(context).inflate(R.layout.schedule_item_year, null);

			checkbox = (CheckBox) entry.findViewById(R.id.schedule_item_year_checkbox);
			text_label = (TextView) entry.findViewById(R.id.schedule_item_year_label);
			text = (EditText) entry.findViewById(R.id.schedule_item_year_text);

			checkbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(final CompoundButton buttonView, final boolean is_checked) {
					setChecked(is_checked);
				}			
			});
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(name).setView(entry).setPositiveButton("Set", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
					final String tmp_str = text.getText().toString().trim();
					// A checked box or blank text (after trim) stores -1; otherwise the text is
					// parsed as the year.
					if (checkbox.isChecked() == true || tmp_str == null || tmp_str.length() == 0) {
						ItemYear.this.value = -1;
					} else {
						ItemYear.this.value = Integer.parseInt(tmp_str);
					}
				}
			});
			
			dialog = builder.create();
			// Fires when the dialog closes after Set or cancel, so the owner can refresh what it
			// shows.
			dialog.setOnDismissListener(dismiss_listener);
		}

		if (value < 1900) {
			checkbox.setChecked(true);
			// With no set year, the text is prefilled with the current year so that unchecking the
			// box shows a usable default.
			text.setText("" + Calendar.getInstance().get(Calendar.YEAR));
		} else {
			checkbox.setChecked(false);
			text.setText("" + value);
		}
		
		// Needed because setChecked on a box already in that state does not fire the change
		// listener, so visibility would otherwise stay stale.
		setChecked(checkbox.isChecked());
		
		dialog.show();
	}
	
	protected void setChecked(final boolean is_checked) {
		// INVISIBLE hides the year field but keeps its space, so the dialog does not change size.
		final int visibility = (is_checked == true ? View.INVISIBLE : View.VISIBLE);
		text_label.setVisibility(visibility);
		text.setVisibility(visibility);
	}

	public void reset() {
		value = org_value;
	}

}
