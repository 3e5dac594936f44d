/*
 * Horizontal row pairing a 40-pixel open or closed image with a button that switches this zone on
 * or off through HVACZone.toggleStatus. updateMode sets the image and the On or Off text from
 * whether the active mode id is above 0. updateZoneGroupStatus sets the button background from the
 * zone group's on state. Neither method runs on a click, so the row shows a new state only after
 * one of them is called.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtazo.android.R;

public class UIZoneButton extends LinearLayout {

	private HVACZone zone;

	private Drawable zone_open;
	private Drawable zone_close;

	private ImageView zone_img;
	private Button zone_btn;

	public UIZoneButton (final Context context, final HVACZone zone) {
		super(context);

		this.zone = zone;
		// Both drawables are loaded once, so updateMode only swaps references.
		zone_open = context.getResources().getDrawable(R.drawable.zone_open);
		zone_close = context.getResources().getDrawable(R.drawable.zone_close);

		setPadding(10, 0, 10, 0);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		zone_img = new ImageView(getContext());
		zone_img.setAdjustViewBounds(true);
		zone_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Starts closed with Zone Off, and the updateMode call at the end of the constructor sets
		// both from the current mode.
		zone_img.setImageDrawable(zone_close);
		zone_img.setMinimumHeight(40);
		zone_img.setMinimumWidth(40);
		zone_img.setMaxHeight(40);
		zone_img.setMaxWidth(40);

		zone_btn = new Button(getContext());
		zone_btn.setTextColor(Color.WHITE);
		zone_btn.setText("Zone Off");
		zone_btn.setBackgroundResource(R.drawable.button_black);
		// Clicks do nothing while the zone group is off. toggleZone checks this a second time.
		zone_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick (final View v) {
				if ( UIZoneButton.this.zone.ds_hvac.zonegroup_on ) {
					toggleZone();
				}
			}
		});

		final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 0, 0, 0);
		addView(zone_img);
		addView(zone_btn, params);

		updateMode();
	}

	public void updateZoneGroupStatus () {
		if ( zone.ds_hvac.zonegroup_on ) {
			// Black background while the group is on, white while it is off.
			zone_btn.setBackgroundResource(R.drawable.button_black);
		} else {
			zone_btn.setBackgroundResource(R.drawable.button_white);
		}
	}

	private void toggleZone () {
		if ( zone.ds_hvac.zonegroup_on ) {
			zone.toggleStatus();
		}
	}

	protected void updateMode () {
		if ( zone.active_mode.mode_id > 0 ) {
			zone_img.setImageDrawable(zone_open);
			zone_btn.setText("Zone On");
		} else {
			zone_img.setImageDrawable(zone_close);
			zone_btn.setText("Zone Off");
		}
	}

}
