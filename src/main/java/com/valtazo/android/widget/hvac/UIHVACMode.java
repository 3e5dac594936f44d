/*
 * Square image button for one of a zone's modes. A click activates that mode only while the zone
 * group is on and the zone's active mode is on. update paints the background white on the button
 * matching the active mode and black on the others.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valtazo.android.R;

public class UIHVACMode extends ImageButton implements View.OnClickListener {

	private HVACZone zone;
	private AbsHVACMode mode;

	public UIHVACMode (final Context context, final HVACZone zone, final AbsHVACMode mode) {
		super(context);

		this.zone = zone;
		this.mode = mode;

		// Converts 75 density-independent pixels to pixels, rounded to nearest; a density of 2.0
		// gives 150.
		final int btn_size = (int) (75 * this.getResources().getDisplayMetrics().density + 0.5f);

		setAdjustViewBounds(true);
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		setBackgroundResource(R.drawable.btn_sq_black);
		setImageResource(mode.icon_id);

		setMinimumHeight(btn_size);
		setMinimumWidth(btn_size);

		setOnClickListener(this);

		update();
	}

	@Override
	public void onClick (final View v) {
		if ( zone.ds_hvac.zonegroup_on && zone.active_mode.mode_id > 0 ) {
			mode.activateMode();
		}
	}

	protected void update () {
		if ( mode.mode_id == zone.active_mode.mode_id ) {
			setBackgroundResource(R.drawable.btn_sq_white);
		} else {
			setBackgroundResource(R.drawable.btn_sq_black);
		}
	}
}
