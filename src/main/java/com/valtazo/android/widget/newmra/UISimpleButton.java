/*
 * Image button bound to an AbsMRASimpleButton: a click calls its action(), and the button's state
 * sets the opacity and, unless fixed_icon is set, the icon. The expected order is setSimpleButton,
 * then startListening, and finally stopListening or clearReferences. Callback updates are posted
 * so that updateState runs on the UI thread.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class UISimpleButton extends ImageView implements View.OnClickListener, MatrixSwitcher.IMRASimpleButtonListener{
	
	protected MatrixSwitcher.AbsMRASimpleButton simple_button;
	
	public UISimpleButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    
	    this.setFocusable(true);
	    this.setClickable(true);
	    this.setOnClickListener(this);
	}
	
	public void setSimpleButton(MatrixSwitcher.AbsMRASimpleButton simple_button){
		this.simple_button = simple_button;
		// The button is dereferenced here, so a null argument is not accepted; clearReferences is
		// the way to unbind.
		this.setImageResource(simple_button.getIconId());
	}
	
	public void clearReferences(){
		stopListening();
		this.simple_button = null;
	}
	
	public void startListening(){
		if(this.simple_button != null)
			this.simple_button.callback = this;
		
		updateState();
	}
	
	public void stopListening(){
		if(this.simple_button != null){
			this.simple_button.callback = null;
		}
	}
	

	@Override
	public void onClick(View v) {
		if(this.simple_button != null)
			simple_button.action();
	}
	
	protected void updateState(){
		if(this.simple_button != null){
			// A state above zero gives full opacity, 255 on the 0–255 scale. Zero or below gives
			// 125, about half, so an inactive button looks dimmed.
			if(this.simple_button.state > 0)
				this.setAlpha(255);
			else
				this.setAlpha(125);
			
			if(!this.simple_button.fixed_icon)
				this.setImageResource(this.simple_button.getIconId());
		}
	}

	@Override
	public void onMRASimpleButtonUpdated() {
		this.post(new Runnable(){
			@Override
			public void run(){
				updateState();
			}
		});
		
	}

}
