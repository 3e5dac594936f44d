/*
 * Adapts a security data source to a widget button: attach styles it, each UI update redraws arm
 * status, icon dimming and alert counts, and a short press or indicator click opens the security
 * panel activity. statusUpdated and zoneUpdated pass change notices to whichever of the widget and
 * dialog callbacks implement ISecurityUpdateListener.
 */
package com.valtazo.android.widget.securitypanel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.Button;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class WAPSecurity extends AbsWidgetButton {


public interface ISecurityUpdateListener extends WidgetUpdateCallback.IWidgetUpdateListener{
	public void onStatusUpdate();
	public void onZoneUpdate();
}

// PRIVATE VARIABLES ------------------------------------ private variables
private AbsDSSecurity ds_security;
/**
 * Built once per instance and reused by both shortPressUp and indicatorClicked, so both open the
 * same activity with the same extras.
 */
private Intent intent = new Intent("com.valtazo.android.widget.securitypanel.SecurityPanelActivity");

// CONSTRUCTOR ------------------------------------------------ constructor
public WAPSecurity (AbsDSSecurity ds_security) {
	this.ds_security = ds_security;
	// The panel activity receives the data source id as widget_id; ds_security must be non-null
	// here since getId is called at once.
	intent.putExtra("widget_id", ds_security.getId());
}

// PUBLIC/PROTECTED METHODS ------------------------- public / protected methods
	/**
	 * Attach Security to itself, plus top right button indicator
	 */
	@Override
	public void onAttach(WidgetButton button){
		button.onReassignBasicIndicator(
				ds_security.getLabel(), 
				ds_security.getIconId(), 
				R.drawable.indicator_plus);

		// setup security widget button indicator
		button.text_main.setVisibility(Button.VISIBLE);
		// text_main is set up here as the red area where onUpdateUI writes the alert counts.
		button.text_main.setTextColor(Color.RED);
		button.text_main.setTextSize(14.0f);
		button.text_main.setTypeface(Typeface.DEFAULT_BOLD);		
	}
	
	
	@Override
	public void onUpdateUI(WidgetButton button){
		button.text_top.setText(ds_security.arm_status);

		// change icon image alpha
		if (	ds_security.arm_status.equals(ds_security.arr_armcode[0]) ||
				ds_security.alertcount_status > 0 || 
				ds_security.alertcount_zone > 0){
			// The icon is dimmed when the arm status equals the first arm code or when any status
			// or zone alert is counted; otherwise it is fully opaque.
			button.image_icon.setAlpha(WidgetButton.min_alpha_level);
		}
		else{
			button.image_icon.setAlpha(255);
		}

		// Set alert indicator
		String tmp = "";
        // With 2 status alerts and no zone alerts the text is "status: 2" plus a newline; with 0
        // and 3 it is a newline then "zone:   3"; with no alerts it stays empty and clears earlier
        // text.
        if (ds_security.alertcount_status > 0 || ds_security.alertcount_zone > 0){
            if (ds_security.alertcount_status > 0) tmp = "status: " + ds_security.alertcount_status;
            tmp = tmp + "\n";
            if (ds_security.alertcount_zone > 0){
            	tmp = tmp + "zone:   " + ds_security.alertcount_zone;
            }
        }
        button.text_main.setText(tmp);
	}
	
	public void statusUpdated(){
		// Forwards to the widget callback and then the dialog callback, each only when it
		// implements ISecurityUpdateListener.
		if(widget_callback != null && widget_callback instanceof ISecurityUpdateListener){
			((ISecurityUpdateListener) widget_callback).onStatusUpdate();
		}
		if(dialog_callback != null && dialog_callback instanceof ISecurityUpdateListener ){
			((ISecurityUpdateListener) dialog_callback).onStatusUpdate();
		}
	}
	
	public void zoneUpdated(){
		if(widget_callback != null && widget_callback instanceof ISecurityUpdateListener ){
			((ISecurityUpdateListener) widget_callback).onZoneUpdate();
		}
		if(dialog_callback != null && dialog_callback instanceof ISecurityUpdateListener ){
			((ISecurityUpdateListener) dialog_callback).onZoneUpdate();
		}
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
	public void indicatorClicked(Context context) {
		context.startActivity(intent);
	}
}
