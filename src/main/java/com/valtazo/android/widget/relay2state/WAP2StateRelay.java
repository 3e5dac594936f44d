/*
 * Button adapter for DS2StateRelay: a short press toggles the relay, and each UI update swaps the
 * icon image instead of changing its alpha.
 */
package com.valtazo.android.widget.relay2state;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAP2StateRelay extends AbsWidgetButton {

	private DS2StateRelay ds_2state;
	
	public WAP2StateRelay(DS2StateRelay ds_2state) {
		this.ds_2state = ds_2state;
	}

	@Override
	public void pressDown(Context context) { }

	@Override
	public void longPressDown(Context context) { }

	@Override
	public void longPressUp(Context context) { }

	@Override
	public void shortPressUp(Context context) {
		ds_2state.toggle();
	}

	@Override
	public void indicatorClicked(Context context) { }

	@Override
	public void onAttach(WidgetButton b) { 
		// The label is set here, while the image comes from the on or off choice made in
		// onUpdateUI.
		b.onReassignBasic(ds_2state.getLabel(), -1, 255);
	}

	@Override
	public void onUpdateUI(WidgetButton b) { 
		// Any level above 0, such as 1, shows the on image.
		if (ds_2state.current_level > 0)
			b.image_icon.setImageResource(ds_2state.icon_on);
		else
			b.image_icon.setImageResource(ds_2state.icon_off);
	}

}
