/*
 * Builds a vertical panel with a caption over a row of minus button, value text and plus button,
 * and hands the clicks to subclasses through clickedMinus and clickedPlus. A click is forwarded
 * only while the zone's DSHVAC zone group is on and the zone's active mode id is above zero, so
 * subclasses need not check either. updateZoneGroupStatus recolours both buttons to match the zone
 * group state, and subclasses write the value into status_text.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;

public abstract class AbsUISetpoint extends LinearLayout
{
	protected ImageButton btn_plus;
	protected ImageButton btn_minus;
	protected TextView status_text;
	protected HVACZone zone;

	public AbsUISetpoint(Context context, HVACZone zone, String label)
	{
		super(context);

		this.zone = zone;

		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setPadding(0, 5, 0, 0);

		TextView text = new TextView(context);
		text.setText(label);
		text.setGravity(Gravity.CENTER);
		addView(text);
		// getControl creates btn_minus, btn_plus and status_text here, so they exist before
		// updateZoneGroupStatus or any subclass code touches them.
		addView(getControl());
	}

	public void updateZoneGroupStatus()
	{
		// Black backgrounds mean the group is on and clicks act; white means the click listeners
		// ignore presses.
		if (zone.ds_hvac.zonegroup_on)
		{
			btn_minus.setBackgroundResource(R.drawable.btn_sq_black);
			btn_plus.setBackgroundResource(R.drawable.btn_sq_black);
		}
		else
		{
			btn_minus.setBackgroundResource(R.drawable.btn_sq_white);
			btn_plus.setBackgroundResource(R.drawable.btn_sq_white);
		}
	}

	private LinearLayout getControl()
	{
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		btn_minus = new ImageButton(getContext());
		btn_minus.setImageResource(R.drawable.transport_minus);
		btn_minus.setBackgroundResource(R.drawable.btn_sq_black);
		btn_minus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (zone.ds_hvac.zonegroup_on)
				{
					if (zone.ds_hvac.zonegroup_on && zone.active_mode.mode_id > 0)
						clickedMinus();
				}
			}
		});

		btn_plus = new ImageButton(getContext());
		btn_plus.setImageResource(R.drawable.transport_plus);
		btn_plus.setBackgroundResource(R.drawable.btn_sq_black);
		btn_plus.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (zone.ds_hvac.zonegroup_on)
				{
					if (zone.ds_hvac.zonegroup_on && zone.active_mode.mode_id > 0)
						clickedPlus();
				}
			}
		});

		status_text = new TextView(getContext());
		status_text.setGravity(Gravity.CENTER);
		status_text.setTextSize(30);
		status_text.setTextColor(Color.WHITE);
		// The width is given as 120 dp and scaled by screen density, e.g. 240 pixels at density
		// 2.0, so the value text keeps a fixed width and the buttons stay put as the text changes.
		status_text.setWidth((int) (120 * getContext().getResources().getDisplayMetrics().density));
		// Placeholder shown until a subclass writes a value.
		status_text.setText("-");

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 10, 0);

		layout.addView(btn_minus);
		layout.addView(status_text, params);
		layout.addView(btn_plus);

		return layout;
	}

	public abstract void clickedMinus();
	public abstract void clickedPlus();
}
