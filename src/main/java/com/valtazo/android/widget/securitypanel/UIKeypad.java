/*
 * Button bound to one AbsDSSecurity button, showing that button's label. On each click it first
 * reports the button's key character to the optional KeyListener, then calls the button's
 * clicked(). setButton must come before the first click, since onClick dereferences the bound
 * button.
 */
package com.valtazo.android.widget.securitypanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class UIKeypad extends Button implements View.OnClickListener{
	public interface KeyListener{
		public void onReceivedKey(char key);
	}
	
	public KeyListener callback;
	private AbsDSSecurity.AbsSecurityButton button;

	public UIKeypad(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public UIKeypad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * Stores the button and copies its label into the button text once; later label changes are
	 * not picked up.
	 */
	public void setButton(AbsDSSecurity.AbsSecurityButton button){
		this.button = button;
		this.setText(this.button.label);
	}

	public void onClick(View v) {
		// send callback
		if(callback != null)
			callback.onReceivedKey(this.button.key);
		
		// handle button
		this.button.clicked();
	}
}
