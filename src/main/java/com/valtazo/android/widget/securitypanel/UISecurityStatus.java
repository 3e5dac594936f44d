/*
 * Single list row that inflates the simple list-item layout into itself and shows one
 * AbsDSSecurity.SecurityStatus. It displays the status label as text and a red LED icon when the
 * status is alerting, grey otherwise. setStatus binds a status and refreshes both. updateIcon can
 * be called alone to re-read the alert flag, but only after a status is bound.
 */
package com.valtazo.android.widget.securitypanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;

public class UISecurityStatus extends LinearLayout{
	private AbsDSSecurity.SecurityStatus status;
	private ImageView img;
	private TextView text;

	public UISecurityStatus(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.simple_list_item, this, true);

		img = (ImageView)findViewById(R.id.simple_list_item_icon);
		text = (TextView)findViewById(R.id.simple_list_item_title);
	}

	public void clearReference(){
		this.status = null;
	}

	/**
	 * Clears the old reference first, then binds the new one; a null status throws on the label
	 * read.
	 */
	public void setStatus(AbsDSSecurity.SecurityStatus status){
		clearReference();
		this.status = status;
		text.setText(this.status.label);
		updateIcon();
	}

	/**
	 * Reads the alert flag live from the bound status, so callers refresh the LED by calling this
	 * after the flag changes.
	 */
	public void updateIcon(){
		if(status.alert)
			img.setImageResource(R.drawable.led_red);
		else
			img.setImageResource(R.drawable.led_grey);
	}
}
