/*
 * Button adapter for a DSPreset: a short press sends the preset level, and the icon's alpha shows
 * whether the group is at that level. The other press events do nothing.
 */
package com.valtazo.android.widget.preset;

import android.content.Context;

import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPPreset extends AbsWidgetButton {

	private DSPreset ds_preset;
	
	public WAPPreset(DSPreset ds_preset) {
		this.ds_preset = ds_preset;
	}

	@Override
	public void pressDown(Context context) { }

	@Override
	public void longPressDown(Context context) { }

	@Override
	public void longPressUp(Context context) { }

	@Override
	public void shortPressUp(Context context) {
		ds_preset.setLevel(ds_preset.preset_level, 0);
	}

	@Override
	public void indicatorClicked(Context context) { }

	@Override
	public void onAttach(WidgetButton b) { 
		b.onReassignBasic(ds_preset.getLabel(), ds_preset.getIconId(), WidgetButton.min_alpha_level);
	}

	@Override
	public void onUpdateUI(WidgetButton b) { 
		// This needs an exact match: a preset of 128 shows full alpha at level 128 and dims at 127
		// or 129.
		if (ds_preset.current_level == ds_preset.preset_level)
			b.image_icon.setAlpha(255);
		else
			b.image_icon.setAlpha(WidgetButton.min_alpha_level);
	}

}
