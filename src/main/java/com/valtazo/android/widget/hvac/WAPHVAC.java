/*
 * Widget-button adapter for an HVACZone. A short press or an indicator click starts the activity
 * named by the intent action, while press-down and long presses do nothing. Attaching sets the
 * label, icon and plus indicator, and UI updates put the zone's temperature text on the top line.
 */
package com.valtazo.android.widget.hvac;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPHVAC extends AbsWidgetButton {

	private HVACZone zone;
	private Intent intent = new Intent("com.valtazo.android.widget.hvac.HVACActivity");

	public WAPHVAC (final HVACZone zone) {
		this.zone = zone;
		// The id is read only once, here, so a zone whose id changes needs a new WAPHVAC, as
		// instantiateZone does.
		intent.putExtra("widget_id", zone.getId());
	}

	@Override
	public void pressDown (final Context context) {
		// do nothing
	}

	@Override
	public void longPressDown (final Context context) {
		// do nothing
	}

	@Override
	public void longPressUp (final Context context) {
		// do nothing
	}

	@Override
	public void shortPressUp (final Context context) {
		context.startActivity(intent);
	}

	@Override
	public void indicatorClicked (final Context context) {
		context.startActivity(intent);
	}

	@Override
	public void onAttach (final WidgetButton button) {
		button.onReassignBasicIndicator(zone.getLabel(), zone.getIconId(), R.drawable.indicator_plus);
	}

	@Override
	public void onUpdateUI (final WidgetButton button) {
		button.text_top.setText(zone.getTemperature());
	}

}
