/*
 * Widget button for change-over widgets. A short press or a tap on the indicator opens
 * ChangeOverActivity, with the widget's id as the "widget_id" extra. onAttach shows the widget's
 * label and icon with the plus indicator. The other gestures and UI updates do nothing.
 */
package com.valtazo.android.widget.curtain;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPChangeOver extends AbsWidgetButton {

	private AbsDSChangeOver ds_changeover;
	private Intent intent = new Intent("com.valtazo.android.widget.curtain.ChangeOverActivity");

	public WAPChangeOver(AbsDSChangeOver ds_changeover) {
		this.ds_changeover = ds_changeover;
		// The id is read once here, so the intent always targets the widget that built this
		// callback.
		this.intent.putExtra("widget_id", ds_changeover.getId());
	}

	@Override
	public void pressDown(Context context) {

	}

	@Override
	public void longPressDown(Context context) {

	}

	@Override
	public void longPressUp(Context context) {

	}

	@Override
	public void shortPressUp(Context context) {
		context.startActivity(intent);
	}

	@Override
	public void onAttach(WidgetButton button) {
		button.onReassignBasicIndicator(ds_changeover.getLabel(), ds_changeover.getIconId(), R.drawable.indicator_plus);
	}
	
	@Override
	public void indicatorClicked(Context context) {
		context.startActivity(intent);
	}

	@Override
	public void onUpdateUI(WidgetButton button) {

	}

}
