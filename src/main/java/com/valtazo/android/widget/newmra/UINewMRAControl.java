/*
 * Shows one control row whose background and icon follow the state held in the control's inner
 * `control` object. startListening registers this view as that object's callback and redraws at
 * once, stopListening removes the callback, and clearReferences does both the removal and the
 * release of the control. Callback updates are posted to the view's queue, so updateImage always
 * runs on the UI thread.
 */
package com.valtazo.android.widget.newmra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valtazo.android.R;

/**
 * Row view for one control of a feed. A touch forwards its press and its release to the control,
 * and the control's state changes redraw the background and icon.
 */
public class UINewMRAControl extends RelativeLayout implements View.OnTouchListener, MatrixSwitcher.IMRAControlListener{
	protected DSNewMRA.Feed.Control control;
	  
	protected ImageView image_bg;
	protected ImageView image_icon;
	
	protected int bg_default;
	protected int bg_active;
	
	public UINewMRAControl(Context context, DSNewMRA.Feed.Control control){
	    super(context);
	    
	    this.control = control;
	    
	    LayoutInflater layout_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    layout_inflater.inflate(R.layout.newmra_control, this, true);
	    
	    setFocusable(true);
	    // Blocking descendant focus keeps the row itself as the one focus target, so the inner
	    // images never take focus.
	    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    
	    setClickable(true);
	    setOnTouchListener(this);
	    
	    image_bg = (ImageView) findViewById(R.id.newmra_control_bg);
	    image_icon = (ImageView) findViewById(R.id.newmra_control_icon);
	    
	    bg_default = R.drawable.bar_black9;
	    bg_active = R.drawable.bar_white9;
	    
	    // The first icon is set here; later, updateImage replaces it only when fixed_icon is
	    // false.
	    image_icon.setImageResource(control.getIconId());
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Rewind and fast forward run from the press until the release.
		if(this.control != null){
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				this.control.onTouchDown();
			else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				this.control.onTouchUp();
		}
		// Returning false leaves the event unconsumed, so the view's own clickable handling, such
		// as its pressed state, still runs after the press and release are forwarded.
		return false;
	}
	
	public void clearReferences(){
		this.stopListening();
		if(this.control != null)
			this.control = null;
	}
	
	public void startListening(){
		if(this.control != null && this.control.control != null){
			// Registering replaces any earlier callback, and the immediate updateImage brings the
			// row in line with the current state without waiting for the next change.
			this.control.control.callback = this;
			updateImage();
		}
		
	}
	
	public void stopListening(){
		if(this.control != null && this.control.control != null)
			this.control.control.callback = null;
	}
	
	protected void updateImage(){
		if(this.control != null && this.control.control!= null){
			// With fixed_bg set, the background from the layout stays. Otherwise a state above
			// zero picks the active bar, and zero or below picks the default one.
			if(!this.control.control.fixed_bg){
				if(this.control.control.state > 0){
					image_bg.setImageResource(bg_active);
				}else{
					image_bg.setImageResource(bg_default);
				}
			}
			if(!this.control.control.fixed_icon){
				image_icon.setImageResource(this.control.getIconId());
			}
			
		}
	}

	@Override
	public void onMRAControlUpdated() {
		post(new Runnable(){
			@Override
			public void run(){
				updateImage();
			}
		});
	}
}
