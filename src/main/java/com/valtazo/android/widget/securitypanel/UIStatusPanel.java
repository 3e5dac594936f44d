/*
 * Custom view that draws a panel image scaled to the available width. On it sit a large status
 * string centred in the left area, the keys typed so far at the top right, and two LEDs labelled
 * "status" and "zone" that turn red when their counts are positive. Drawable bounds are recomputed
 * on the first draw after a size change, and all text sizes and offsets derive from them. When
 * registered as the view's touch and long-click listener, it sorts taps into single, double and
 * long presses. A worker-thread ClickHandler waits 300 ms for a second tap.
 */
package com.valtazo.android.widget.securitypanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.welvibex.util.WorkerThread;
import com.valtazo.android.R;

public class UIStatusPanel extends View implements View.OnLongClickListener, View.OnTouchListener{
	private Drawable panel, led_green, led_red;
	private String str_status = "status" , str_key = "";
	private int count_status = 0, count_zone = 0;
	private Paint paint_status = new Paint(), paint_led = new Paint();
	private Rect rect_status = new Rect(), rect_key = new Rect(),
			rect_ledstatus = new Rect(), rect_ledzone = new Rect();

	/**
	 * Set by onSizeChanged and consumed by onDraw, which resizes the drawables lazily on the next
	 * frame.
	 */
	private boolean size_changed = false;
	
	// mediate single click, double click and long click
	protected boolean longpress_activated = false;
	protected ClickHandler click_handler = new ClickHandler();

	public UIStatusPanel(Context context) {
		super(context);
		initDrawable(context);
	}

	public UIStatusPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawable(context);
	}

	private void initDrawable(Context context){
		panel = context.getResources().getDrawable(R.drawable.status_panel);
		led_green = context.getResources().getDrawable(R.drawable.led_green);
		led_red = context.getResources().getDrawable(R.drawable.led_red);
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		size_changed = true;
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeps the panel image's aspect ratio at the offered width. For example, a 400x100 image
		// and an 800-pixel width spec give ratio 2 and a measured size of 800x200; a width spec of
		// 0 gives 0x0.
		int intr_width = panel.getIntrinsicWidth();
		int intr_height = panel.getIntrinsicHeight();
		float ratio = ((float)MeasureSpec.getSize(widthMeasureSpec) / intr_width);
		setMeasuredDimension((int)(intr_width * ratio), (int)(intr_height * ratio));
	}

	/**
	 * A carriage return, as sent by an "E" keypad key, clears the typed keys; any other character
	 * is appended.
	 */
	public void newKey(char key){
		if(key == '\r')
			str_key = "";
		else
			str_key += key;
		invalidate();
	}

	public void setKeys(String keys){
		str_key = keys;
		invalidate();
	}

	public String getKeys(){
		return str_key;
	}

	/**
	 * The counts only decide LED colour: any value above 0 draws red.
	 */
	public void setStatus(String status, int count_status, int count_zone){
		this.count_status = count_status;
		this.count_zone = count_zone;
		str_status = status;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// resetting when size changed
		if(size_changed){
			int width = getWidth();
			int intrisic_width = panel.getIntrinsicWidth();
			int intrisic_heigh = panel.getIntrinsicHeight();
			float ratio = (float)(width)/intrisic_width;
			// Each LED is one eighth of the scaled panel height, so a 200-pixel-tall panel gets
			// 25-pixel LEDs.
			int led_size = (int)(intrisic_heigh * ratio / 8.0f);

			panel.setBounds(0, 0, (int)(intrisic_width*ratio), (int)(intrisic_heigh*ratio));
			led_green.setBounds(0, 0, led_size, led_size);
			led_red.setBounds(0, 0, led_size, led_size);
			size_changed = false;
		}

		int panel_width = panel.getBounds().width();
		int panel_height = panel.getBounds().height();

		// For an 800x200 panel: status text 66, LED label text 25, right_buffer 177 and spacing 10
		// pixels. right_buffer marks where the LED column begins.
		int text1_size = (int)(panel_height / 3.0f);
		int text2_size = (int)(panel_height / 8.0f);
		int right_buffer = (int)(panel_width / 4.5f);
		int spacing = (int)(panel_width / 80.0f);

		// text1_paint
		paint_status.setStyle(Paint.Style.FILL);
		paint_status.setColor(Color.BLACK);
		paint_status.setAntiAlias(true);
		paint_status.setTextSize(text1_size);

		// text2_paint
		paint_led.setStyle(Paint.Style.FILL);
		paint_led.setColor(Color.BLACK);
		paint_led.setAntiAlias(true);
		paint_led.setTextSize(text2_size);
		paint_led.setTypeface(Typeface.DEFAULT_BOLD);

		// get text bound
		final String str_ledstatus = "status";
		final String str_ledzone = "zone";
		paint_status.getTextBounds(str_status, 0, str_status.length(), rect_status);
		paint_led.getTextBounds(str_key, 0, str_key.length(), rect_key);
		paint_led.getTextBounds(str_ledstatus, 0, str_ledstatus.length(), rect_ledstatus);
		paint_led.getTextBounds(str_ledzone, 0, str_ledzone.length(), rect_ledzone);

		// draw panel drawable
		panel.draw(canvas);

		// draw status led
		canvas.save();
		// The status LED starts at the left edge of the LED column, at the panel's vertical
		// middle.
		canvas.translate(panel_width - right_buffer, panel_height/2);
		
		if(count_status > 0)
			led_red.draw(canvas);
		else
			led_green.draw(canvas);
		// The baseline is the LED's half height minus the text bound's centre y, which lies above
		// the baseline and is negative. This centres the label vertically on the LED; both LEDs
		// share bounds, so the green one's size serves for either.
		canvas.drawText(str_ledstatus, 
				(led_green.getBounds().width()+spacing), 
				(led_green.getBounds().height()/2 - rect_ledstatus.exactCenterY()), 
				paint_led);
		canvas.restore();

		// draw zone led
		canvas.save();
		// The zone LED sits one LED height plus spacing below the status LED.
		canvas.translate(panel_width - right_buffer, 
				panel_height/2 + led_green.getBounds().height() + spacing);
		if(count_zone > 0)
			led_red.draw(canvas);
		else
			led_green.draw(canvas);
		canvas.drawText(str_ledzone, 
				(led_green.getBounds().width()+spacing), 
				(led_green.getBounds().height()/2 - rect_ledzone.exactCenterY()), 
				paint_led);
		canvas.restore();

		// draw led key
		canvas.drawText(str_key, 
				(panel_width-right_buffer-rect_key.width()), 
				(panel_height/5.0f), 
				paint_led);

		// draw status
		canvas.drawText(str_status, 
				(panel_width-right_buffer)/2 - rect_status.exactCenterX(), 
				(panel_height/2 - rect_status.exactCenterY()), 
				paint_status);
	}

	////////////////////////////////////////////////
	// ClickHandler
	////////////////////////////////////////////////
	private void onSingleClick(){
		Toast toast = Toast.makeText(getContext(), "on single click", Toast.LENGTH_SHORT);
		toast.show();
	}

	private void onDoubleClick(){
		Toast toast = Toast.makeText(getContext(), "on double click", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void onLongPressUp(){
		Toast toast = Toast.makeText(getContext(), "on long press up", Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void onLongPressDown(){
		Toast toast = Toast.makeText(getContext(), "on long press down", Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * A first tap starts process, which sleeps 300 ms and then posts a single click. A second tap
	 * while it is still running calls stop(). The catch branch reports any exception during the
	 * wait, such as an interrupt, as a double click. Results are posted back to the view so the
	 * toasts run on the UI thread.
	 */
	protected class ClickHandler extends WorkerThread{
		public ClickHandler(){
			super(false);
		}

		public void clicked(){
			if(isRunning())
				stop();
			else
				start();
		}

		public void postprocess(){
		}

		public void process(){
			try{
				Thread.sleep(300);
				UIStatusPanel.this.post(new Runnable(){
					public void run(){
						onSingleClick();
					}
				});
			}catch(Exception e){
				// interrupted before the end of 300 ms, means it's double click
				UIStatusPanel.this.post(new Runnable(){
					public void run(){
						onDoubleClick();
					}
				});
			}
		}
	}

	/**
	 * Sets the flag that makes the next UP or CANCEL in onTouch report a long-press release
	 * instead of a tap.
	 */
	public boolean onLongClick(View v) {
		longpress_activated = true;
		onLongPressDown();
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// Only UP and CANCEL are handled, and only UP counts as a click. Returning false leaves
		// every event to the view's normal handling.
		switch(action){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release ending a long press resets the flag and never counts as a tap; a CANCEL
			// without a long press is ignored.
			if(longpress_activated){
				longpress_activated = false;
				onLongPressUp();
			}else if(action == MotionEvent.ACTION_UP)
				click_handler.clicked();
			break;
		}
		return false;
	}
}
