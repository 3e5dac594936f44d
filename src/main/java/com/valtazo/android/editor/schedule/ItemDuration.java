/*
 * Edits a duration in whole seconds through a dialog of six arrow images, each adding or removing
 * an hour, a minute or a second. Taps change value at once and refresh the hh : mm : ss text,
 * since the dialog has no buttons; reset restores the constructed value. The item is shown only
 * while the day-type item holds its third code (16, "Last Week in Month").
 */
package com.valtazo.android.editor.schedule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;

public class ItemDuration extends AbsItem {
	public int org_value = -1;
	public int value = -1;

	public ItemDuration(Context context, DialogInterface.OnDismissListener dismiss_listener, ItemScheduleDayType schedule_day_type, String name, int value) {
		super(context, dismiss_listener, name);

		this.schedule_day_type = schedule_day_type;

		this.org_value = value;
		this.value = value;
	}
	
	@Override
	public String getDisplayValue() {
		// Splits the total into parts; e.g. 3725 gives 1 hour, 2 minutes and 5 seconds, shown
		// after the raw total.
		int second = value % 60;
		int minute = (value / 60) % 60;
		int hour = value / 60 / 60;

		return value + " seconds - '" + hour + "' hours '" + minute + "' minutes '" + second + "' seconds";
	}

	private ItemScheduleDayType schedule_day_type;

	@Override
	public void clearReferences() {
		super.clearReferences();

		schedule_day_type = null;
	}

	@Override
	public boolean isVisible() {
		return schedule_day_type.value == schedule_day_type.arr_value[2];
	}

	@Override
	public void reset() {
		value = org_value;
	}

	@Override
	public void onClick(View v) {
		// The text view and the image listeners are wired once and kept with the dialog; later
		// clicks only refresh the text and show the dialog.
		if (dialog == null) {
			// set xml layout
			View entry = LayoutInflater.from(context).inflate(R.layout.schedule_duration_editor, null);

			// initialize UI views
			text = (TextView)entry.findViewById(R.id.schedule_duration_text);
			img_up_hour = (ImageView)entry.findViewById(R.id.schedule_duration_up_hour);
			img_up_minute = (ImageView)entry.findViewById(R.id.schedule_duration_up_minute);
			img_up_second = (ImageView)entry.findViewById(R.id.schedule_duration_up_second);
			img_down_hour = (ImageView)entry.findViewById(R.id.schedule_duration_down_hour);
			img_down_minute = (ImageView)entry.findViewById(R.id.schedule_duration_down_minute);
			img_down_second = (ImageView)entry.findViewById(R.id.schedule_duration_down_second);

			// parse click event
			img_up_hour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSeconds(60 * 60);
				}});
			img_up_minute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSeconds(60);
				}});
			img_up_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSeconds(1);
				}});
			img_down_hour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deductSeconds(60 * 60);
				}});
			img_down_minute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deductSeconds(60);
				}});
			img_down_second.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deductSeconds(1);
				}});

			// initialize multiple layout dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle(name)
					.setView(entry);

			dialog = builder.create();
			dialog.setOnDismissListener(dismiss_listener);
		}

		// The text is refreshed before each show so that a value restored by reset appears.
		updateText();
		
		dialog.show();
	}
	
	private ImageView img_up_hour;
	private ImageView img_up_minute;
	private ImageView img_up_second;
	private ImageView img_down_hour;
	private ImageView img_down_minute;
	private ImageView img_down_second;
	private TextView text;
	
	protected void updateText() {
		// extract second, minute, and hour part
		int second = value % 60;
		int minute = (value / 60) % 60;
		int hour = value / 60 / 60;

		// Each part is zero-padded below 10, e.g. 3725 shows " 01 : 02 : 05 ".
		text.setText(" " + (hour < 10 ? "0" : "") + hour + " : " + (minute < 10 ? "0" : "") + minute + " : " + (second < 10 ? "0" : "") + second + " ");
	}

	protected void addSeconds(int seconds) {
		// sets total duration range
		if (value < 24 * 60 * 60) {
			value += seconds;

			if (value >= 24 * 60 * 60)
				value = 24 * 60 * 60 + 99;
			
			updateText();
		}
	}

	protected void deductSeconds(int seconds) {
		// sets total duration range
		if (value > 0) {
			value -= seconds;
			
			if (value <= 0)
				value = 0;
			
			updateText();
		}
	}
}
