/*
 * Connects a DSMRA device to a widget button. A short press toggles the device's volume. Tapping
 * the indicator starts an activity through an intent that carries the device id as "widget_id".
 * The icon, its alpha and the top text are redrawn from the volume level and the selected source.
 * The constructor subscribes one UpdateUI listener to both the volume and the sources callbacks,
 * so a change in either calls dataUpdated on this button.
 */
package com.valtazo.android.widget.mra;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class WAPMRA extends AbsWidgetButton {

	private DSMRA ds_mra;
	private UpdateUI update_listener = new UpdateUI();
	/**
	 * The intent is built once per button, and the constructor adds the widget_id extra to it, so
	 * every indicator click starts the activity with the same id.
	 */
	private Intent intent = new Intent("com.valtazo.android.widget.mra.MRAActivity");

	public WAPMRA(DSMRA ds_mra) {
		this.ds_mra = ds_mra;
		ds_mra.volume.callback.setWidgetListener(update_listener);
		ds_mra.sources.callback.setWidgetListener(update_listener);
		intent.putExtra("widget_id", ds_mra.getId());
	}

	@Override public void setWidgetListener(WidgetUpdateCallback.IWidgetUpdateListener callback) {
		super.setWidgetListener(callback);
		// A null listener also detaches this button from the volume and sources callbacks, so they
		// stop calling dataUpdated on it; a button attaches it to them again.
		ds_mra.volume.callback.setWidgetListener(callback == null ? null : update_listener);
		ds_mra.sources.callback.setWidgetListener(callback == null ? null : update_listener);
	}
	
	@Override public void pressDown(Context context) {}

	@Override public void longPressDown(Context context) {}
	
	@Override public void longPressUp(Context context) {}

	@Override public void shortPressUp(Context context) {
		ds_mra.volume.toggle();
	}
	
	@Override public void indicatorClicked(Context context) {
		context.startActivity(intent);
	}
	
	@Override public void onAttach(WidgetButton button) {
		button.onReassignIconIndicator(ds_mra.getLabel(), -1, R.drawable.indicator_plus, WidgetButton.min_alpha_level);
	}
	
	@Override public void onUpdateUI(WidgetButton button) {
		// A level of 0 or below shows the disabled speaker fully opaque. Otherwise the level
		// itself becomes the icon alpha, raised to min_alpha_level when it is lower.
		if (ds_mra.volume.current_level <= 0) {
			button.image_icon.setImageResource(R.drawable.speaker_disable);
			button.image_icon.setAlpha(255);
		} else {
			button.image_icon.setImageResource(ds_mra.getIconId());
			button.image_icon.setAlpha((ds_mra.volume.current_level > WidgetButton.min_alpha_level) ? ds_mra.volume.current_level : WidgetButton.min_alpha_level);
		}
		// Only the first selected source labels the button. If no source is selected, text_top
		// keeps whatever it showed before.
		for (MRASource.MRASourceEntry source : ds_mra.sources.arr_source) {
			if (source.selected) {
				button.text_top.setText(source.label);
				break;
			}
		}
	}

	private class UpdateUI implements WidgetUpdateCallback.IWidgetUpdateListener {

		@Override public void onDataUpdated() {
			dataUpdated();
		}

		@Override public void onLabelUpdated(String label) {}
		
	}
	
}
