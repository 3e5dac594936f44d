/*
 * Power icon for the zone group of a zone's DSHVAC: a click calls toggleZoneGroup, and update
 * picks the on or off icon from zonegroup_on.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.valtazo.android.R;

public class UIZoneGroupButton extends ImageView implements View.OnClickListener {

	private HVACZone zone;

	private Drawable icon_on;
	private Drawable icon_off;

	public UIZoneGroupButton (final Context context, final HVACZone zone) {
		super(context);
		this.zone = zone;

		icon_on = context.getResources().getDrawable(R.drawable.power_on);
		icon_off = context.getResources().getDrawable(R.drawable.power_off);

		setOnClickListener(this);
		update();
	}

	protected void update () {
		if ( zone.ds_hvac.zonegroup_on ) {
			setImageDrawable(icon_on);
		} else {
			setImageDrawable(icon_off);
		}
	}

	@Override
	public void onClick (final View v) {
		// The icon is not changed here; it changes only when update is called.
		zone.ds_hvac.toggleZoneGroup();
	}

}
