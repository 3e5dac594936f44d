package com.valtazo.android.widget.relay;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

/**
 * Simple Button Widget Adapter extension
 * 
 * 
 */
public class WAPRelay extends AbsWidgetButton {
	/** reference pointer to DSRelay. */
	private DSRelay ds_relay;
	
	/**
	 * Public basic relay/lighting basic widget adapter constructor.
	 * 
	 * @param ds_relay
	 * 				the local lighting reference
	 */
	public WAPRelay(DSRelay ds_relay) {
		this.ds_relay = ds_relay;
	}

	@Override
	public void pressDown(Context context) { }

	@Override
	public void longPressDown(Context context) { }

	@Override
	public void longPressUp(Context context) { }

	@Override
	public void shortPressUp(Context context) {
		// A short press toggles; the other press events do nothing.
		ds_relay.toggle();
	}

	@Override
	public void indicatorClicked(Context context) { }

	@Override
	public void onAttach(WidgetButton b) { 
		b.onReassignBasic(ds_relay.getLabel(), ds_relay.getIconId(), WidgetButton.min_alpha_level);
	}

	@Override
	public void onUpdateUI(WidgetButton b) { 
		// Full alpha (255) for any level above zero, dimmed otherwise; the icon changes only after
		// the device reports its new level.
		if (ds_relay.current_level > 0)
			b.image_icon.setAlpha(255);
		else
			b.image_icon.setAlpha(WidgetButton.min_alpha_level);
	}

}
