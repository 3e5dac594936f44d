package com.valtazo.android.widget.powermeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.valtazo.android.R;

/**
 * Draws one of twenty arrow images, chosen by a percentage change, with the percentage text
 * centred below it. setPercentage picks the image and text, then posts an invalidate so onDraw
 * runs on the UI thread. onSizeChanged raises a flag, so onDraw rescales all twenty images only
 * after a resize. onMeasure sizes the view as a square for the arrow plus a band for the text,
 * using the same fractions as onDraw.
 */
public class UIArrowView extends View {
	private Paint paint_value = new Paint();
	private Rect rect_value = new Rect();
	/**
	 * Text drawn under the arrow; replaced by setPercentage.
	 */
	private String str_value = "0%";

	/**
	 * The image currently drawn, always one of arrow1 to arrow20; callers also read its intrinsic
	 * size to lay out this view.
	 */
	protected Drawable arrow;
	private Drawable arrow1;
	private Drawable arrow2;
	private Drawable arrow3;
	private Drawable arrow4;
	private Drawable arrow5;
	private Drawable arrow6;
	private Drawable arrow7;
	private Drawable arrow8;
	private Drawable arrow9;
	private Drawable arrow10;
	private Drawable arrow11;
	private Drawable arrow12;
	private Drawable arrow13;
	private Drawable arrow14;
	private Drawable arrow15;
	private Drawable arrow16;
	private Drawable arrow17;
	private Drawable arrow18;
	private Drawable arrow19;
	private Drawable arrow20;

	/**
	 * Set by onSizeChanged and cleared in onDraw, so image bounds are reset only after a resize.
	 */
	private boolean size_changed = false;
	
	public UIArrowView(Context context) {
		super(context);
		initDrawable(context);
	}

	public UIArrowView(Context context, AttributeSet attrs){
		super(context, attrs);
		initDrawable(context);
	}

	public void initDrawable(Context context){
		arrow1 = context.getResources().getDrawable(R.drawable.arrow_power01);
		arrow2 = context.getResources().getDrawable(R.drawable.arrow_power02);
		arrow3 = context.getResources().getDrawable(R.drawable.arrow_power03);
		arrow4 = context.getResources().getDrawable(R.drawable.arrow_power04);
		arrow5 = context.getResources().getDrawable(R.drawable.arrow_power05);
		arrow6 = context.getResources().getDrawable(R.drawable.arrow_power06);
		arrow7 = context.getResources().getDrawable(R.drawable.arrow_power07);
		arrow8 = context.getResources().getDrawable(R.drawable.arrow_power08);
		arrow9 = context.getResources().getDrawable(R.drawable.arrow_power09);
		arrow10 = context.getResources().getDrawable(R.drawable.arrow_power10);
		arrow11 = context.getResources().getDrawable(R.drawable.arrow_power11);
		arrow12 = context.getResources().getDrawable(R.drawable.arrow_power12);
		arrow13 = context.getResources().getDrawable(R.drawable.arrow_power13);
		arrow14 = context.getResources().getDrawable(R.drawable.arrow_power14);
		arrow15 = context.getResources().getDrawable(R.drawable.arrow_power15);
		arrow16 = context.getResources().getDrawable(R.drawable.arrow_power16);
		arrow17 = context.getResources().getDrawable(R.drawable.arrow_power17);
		arrow18 = context.getResources().getDrawable(R.drawable.arrow_power18);
		arrow19 = context.getResources().getDrawable(R.drawable.arrow_power19);
		arrow20 = context.getResources().getDrawable(R.drawable.arrow_power20);

		// Starts on the zero-change image until a percentage is set.
		arrow = arrow10;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		size_changed = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measured_width = MeasureSpec.getSize(widthMeasureSpec);
		int measured_height = MeasureSpec.getSize(heightMeasureSpec);

		// The arrow square may not be taller than the available height.
		if (measured_width > measured_height)
			measured_width = measured_height;
		int text_size = (int)(measured_width / 5.0f);
		int spacing = (int)(measured_width / 4.0f);
		// For a width of 100 the text size is 20 and the spacing 25, so the measured height is 100
		// + 25 + 20 = 145.
		setMeasuredDimension(measured_width, measured_width + spacing + text_size);
		
	}

	
	/**
	 * Shows "-" with the top image; used when there is no previous value to compare against.
	 */
	public void setPercentage(){
		str_value = "-";
		arrow = arrow20;
		
    	// Posting the invalidate lets this be called from a thread other than the UI thread.
    	post(new Runnable(){
    		public void run() {
    			invalidate();
    		}
    	});
		
	}
	/**
	 * Maps the percentage to an image in ten-point steps: -25 gives arrow7, 0 gives arrow10, and
	 * 15 gives arrow12. Values below -80 all give arrow1, and values above 90 all give arrow20.
	 */
	public void setPercentage(int new_percent){
		str_value = "" + new_percent + "%";

		if (new_percent < -80) {
			arrow = arrow1;
		} else if (new_percent < -70 && new_percent >= -80) {
			arrow = arrow2;
		} else if (new_percent < -60 && new_percent >= -70) {
			arrow = arrow3;
		} else if (new_percent < -50 && new_percent >= -60) {
			arrow = arrow4;
		} else if (new_percent < -40 && new_percent >= -50) {
			arrow = arrow5;
		} else if (new_percent < -30 && new_percent >= -40) {
			arrow = arrow6;
		} else if (new_percent < -20 && new_percent >= -30) {
			arrow = arrow7;
		} else if (new_percent < -10 && new_percent >= -20) {
			arrow = arrow8;
		} else if (new_percent < 0 && new_percent >= -10) {
			arrow = arrow9;
		} else if (new_percent == 0) {
			arrow = arrow10;
		} else if (new_percent > 0 && new_percent <= 10) {
			arrow = arrow11;
		} else if (new_percent > 10 && new_percent <= 20) {
			arrow = arrow12;
		} else if (new_percent > 20 && new_percent <= 30) {
			arrow = arrow13;
		} else if (new_percent > 30 && new_percent <= 40) {
			arrow = arrow14;
		} else if (new_percent > 40 && new_percent <= 50) {
			arrow = arrow15;
		} else if (new_percent > 50 && new_percent <= 60) {
			arrow = arrow16;
		} else if (new_percent > 60 && new_percent <= 70) {
			arrow = arrow17;
		} else if (new_percent > 70 && new_percent <= 80) {
			arrow = arrow18;
		} else if (new_percent > 80 && new_percent <= 90) {
			arrow = arrow19;
		} else if (new_percent > 90) {
			arrow = arrow20;
		}
		
    	// redraw on the UI thread
    	post(new Runnable(){
    		public void run() {
    			invalidate();
    		}
    	});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The arrow is a square as wide as the view, which matches the square that onMeasure
		// reserves.
		int size = getWidth();
		int text_size = (int)(size / 5.0f);
		int spacing = (int)(size / 4.0f);
		
		paint_value.setStyle(Paint.Style.FILL);
		paint_value.setColor(Color.WHITE);
		paint_value.setAntiAlias(true);
		paint_value.setTextSize(text_size);
		
		// The text bounds are needed to centre the string horizontally under the arrow.
		paint_value.getTextBounds(str_value, 0, str_value.length(), rect_value);

		if (size_changed){
			size_changed = false;
			arrow1.setBounds(0, 0, size, size);
			arrow2.setBounds(0, 0, size, size);
			arrow3.setBounds(0, 0, size, size);
			arrow4.setBounds(0, 0, size, size);
			arrow5.setBounds(0, 0, size, size);
			arrow6.setBounds(0, 0, size, size);
			arrow7.setBounds(0, 0, size, size);
			arrow8.setBounds(0, 0, size, size);
			arrow9.setBounds(0, 0, size, size);
			arrow10.setBounds(0, 0, size, size);
			
			arrow11.setBounds(0, 0, size, size);
			arrow12.setBounds(0, 0, size, size);
			arrow13.setBounds(0, 0, size, size);
			arrow14.setBounds(0, 0, size, size);
			arrow15.setBounds(0, 0, size, size);
			arrow16.setBounds(0, 0, size, size);
			arrow17.setBounds(0, 0, size, size);
			arrow18.setBounds(0, 0, size, size);
			arrow19.setBounds(0, 0, size, size);
			arrow20.setBounds(0, 0, size, size);
		}
		
		// arrow on top, percentage text below it
		arrow.draw(canvas);
		// The baseline sits one spacing below the square, inside the extra height that onMeasure
		// adds.
		canvas.drawText(str_value, (size/2) - rect_value.exactCenterX(), size+spacing, paint_value);
	}

}
