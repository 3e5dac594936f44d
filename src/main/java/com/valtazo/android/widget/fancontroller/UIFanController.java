/*
 * Builds a horizontal view with a minus button, a central column holding the speed label and fan
 * image, and a plus button. The buttons and a short press step the fan down or up through
 * DSFanController. updateUI redraws the label from speed_pos and fades the image when the level is
 * zero.
 */
package com.valtazo.android.widget.fancontroller;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;

public class UIFanController {
	
	private FanControllerView fanView;
	
	private DSFanController ds_fan_controller;

	public UIFanController(Context context, Handler handler, String text_btn_close, DSFanController ds_fan_controller) {
		this.ds_fan_controller = ds_fan_controller;
		this.fanView = new FanControllerView(context);
	}
	
	public void dialogCancelPressed() {
		
	}
	
	
	public void longPressDown() {

	}
	
	public void longPressUp() {

	}
	
	public void shortPressUp() {
		ds_fan_controller.stepUp();
	}
	
	public void updateUI() {
		// speed_pos follows the last level reported through receivedNewLevel, so the label lags a
		// button press until the device answers.
		DSFanController.FanSpeed fs = ds_fan_controller.arr_fanspeed.get(ds_fan_controller.speed_pos);

		// Brightness follows the raw level, not the matched entry, so any nonzero level shows the
		// image fully opaque.
		if (ds_fan_controller.current_level > 0) {
			fanView.image.setAlpha(255);
		} else {
			fanView.image.setAlpha(30);
		}

		fanView.text.setText(fs.label);
	}
	
	private class FanControllerView extends LinearLayout {

		public ImageView image;
		public TextView text;
		

		public FanControllerView(Context context) {
			super(context);
			this.initUI();
		}
		
		private void initUI() {
			
			this.setOrientation(LinearLayout.HORIZONTAL);
			this.setGravity(Gravity.CENTER_VERTICAL);
			
			ImageButton btn_left = new ImageButton(this.getContext());
			ImageButton btn_right = new ImageButton(this.getContext());
			
			btn_left.setImageResource(R.drawable.indicator_minus);
			// Minimum and maximum are both 33, which holds each button at one fixed size.
			btn_left.setMaxWidth(33);
			btn_left.setMaxHeight(33);		
			btn_left.setMinimumWidth(33);
			btn_left.setMinimumHeight(33);
			

			btn_right.setImageResource(R.drawable.indicator_plus);
			btn_right.setMaxWidth(33);
			btn_right.setMaxHeight(33);
			btn_right.setMinimumWidth(33);
			btn_right.setMinimumHeight(33);
			
			
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickLeft();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					clickRight();
				}
			});
			
			LinearLayout layMain = new LinearLayout(this.getContext());
			layMain.setOrientation(LinearLayout.VERTICAL);
			layMain.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// The image is held at 64 by 64. It starts at alpha 30, the same value updateUI uses
			// for a zero level.
			image = new ImageView(this.getContext());
			image.setAdjustViewBounds(true);
			image.setMaxHeight(64);
			image.setMaxWidth(64);
			image.setMinimumHeight(64);
			image.setMinimumWidth(64);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			image.setAlpha(30);
			
			text = new TextView(this.getContext());
			// A single space gives the text view a height before the first updateUI.
			text.setText(" ");
			text.setMinimumWidth(128);
			text.setMaxWidth(128);
			text.setTextSize(20);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			
			// Adding the text first puts the speed label above the image in the vertical column.
			layMain.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			layMain.addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			
			// The order of these adds gives the row minus, centre column, plus.
			this.addView(btn_left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.addView(layMain, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			this.addView(btn_right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
		}

		/**
		 * The minus button steps down, wrapping from Off to the top speed.
		 */
		private void clickLeft() {
			ds_fan_controller.stepDown();
		}
		
		private void clickRight() {
			ds_fan_controller.stepUp();
		}
	}
	
}
