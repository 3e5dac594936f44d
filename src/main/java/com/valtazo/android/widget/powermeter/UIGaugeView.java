/*
 * Draws a round gauge from stacked images: a base, a rainbow scale, three rotating rainbow masks,
 * a frame, gridlines, a shadow, a needle and a half-transparent highlight. setReading turns a
 * value into a needle angle between min_value and max_value and hands it to setNewPosition from
 * the parent class. onDraw then rotates the masks and needle by pos_current[0]. Image bounds are
 * reset only after a size change, and the view is measured as a square limited by the smaller
 * side.
 */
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

public class UIGaugeView extends AbsGraphAnimProp{
	private String str_value = "";
	/**
	 * Each mask has a start angle of 0, 90 or 180 degrees and turns only once the needle passes
	 * that angle, so together they cover up to 270 degrees of rainbow.
	 */
	private RainbowMask mask1 = new RainbowMask(0);
	private RainbowMask mask2 = new RainbowMask(90);
	private RainbowMask mask3 = new RainbowMask(180);

	private Drawable gauge_base;
	private Drawable gauge_rainbow;
	private Drawable gauge_surround;
	private Drawable gauge_gridline;
	private Drawable gauge_shadow;
	private Drawable gauge_needle;
	private Drawable gauge_highlight;

	private Paint paint_value = new Paint();
	private Paint paint_max = new Paint();
	private Rect rect_value = new Rect();
	private Rect rect_unit = new Rect();
	private Rect rect_max = new Rect();

	protected class RainbowMask{
		public int degree_offset;
		public Drawable mask;
		public RainbowMask(int degree_offset){
			this.degree_offset = degree_offset;
		}
	}
	
	public UIGaugeView(Context context) {
		super(context);
		initDrawable(context);
	}

	public UIGaugeView(Context context, AttributeSet attrs){
		super(context, attrs);
		initDrawable(context);
	}

	public void initDrawable(Context context){
		gauge_base = context.getResources().getDrawable(R.drawable.gauge_base);
		gauge_rainbow = context.getResources().getDrawable(R.drawable.gauge_rainbow);
		mask1.mask = context.getResources().getDrawable(R.drawable.gauge_rainbow_mask1);
		mask2.mask = context.getResources().getDrawable(R.drawable.gauge_rainbow_mask2);
		mask3.mask = context.getResources().getDrawable(R.drawable.gauge_rainbow_mask3);
		gauge_surround = context.getResources().getDrawable(R.drawable.gauge_surround);
		gauge_gridline = context.getResources().getDrawable(R.drawable.gauge_gridlines);
		gauge_shadow = context.getResources().getDrawable(R.drawable.gauge_shadow);
		gauge_needle = context.getResources().getDrawable(R.drawable.gauge_needle);
		gauge_highlight = context.getResources().getDrawable(R.drawable.gauge_highlight);
		// An alpha of 150 out of 255 keeps the highlight partly see-through, so the gauge below
		// shows through it.
		gauge_highlight.setAlpha(150);
		// The needle's full travel is 270 degrees.
		graph_size = 270;
	}
	
	
	/**
	 * Shows the value and moves the needle to its position between
	 * min_value and max_value, capped at graph_size degrees.
	 */
	public void setReading(float new_value){
		str_value = "" + decimal_format.format(new_value);
		// With min 0, max 1000 and a value of 500 this gives 500 * 270 / 1000 = 135 degrees; a
		// value of 1200 gives 324, which is capped to 270 below.
		int new_target = (int)(((new_value-min_value)*(graph_size))/(max_value-min_value));
		if (new_target > graph_size)
			new_target = graph_size;

		setNewPosition(new int[]{new_target});
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measured_width = MeasureSpec.getSize(widthMeasureSpec);
		int measured_height = MeasureSpec.getSize(heightMeasureSpec);
		// Keeps the gauge square, limited by the smaller side.
		if (measured_width >= measured_height)
			measured_width = measured_height;
		setMeasuredDimension(measured_width, measured_width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		String str_min = "" + min_value;
		String str_max = "" + max_value;
		
		int width = getWidth();
		int height = getHeight();
		int center_x = width / 2;
		int center_y = height / 2;
				
		// Scale of the view against the base image, used to size text so it grows with the gauge.
		ratio = (float)width / gauge_base.getIntrinsicWidth();
		
		paint_value.setStyle(Paint.Style.FILL);
		paint_value.setColor(Color.WHITE);
		paint_value.setAntiAlias(true);
		paint_value.setTextSize(25.0f * ratio);
		
		paint_max.setStyle(Paint.Style.FILL);
		paint_max.setColor(Color.WHITE);
		paint_max.setAntiAlias(true);
		paint_max.setTextSize(16.0f * ratio);
		
		paint_value.getTextBounds(str_value, 0, str_value.length(), rect_value);
		paint_value.getTextBounds(unit, 0, unit.length(), rect_unit);
		paint_max.getTextBounds(str_max, 0, str_max.length(), rect_max);

		// Every layer is stretched to the full view, so all layers share one centre for rotation.
		if (size_changed){
			size_changed = false;
			gauge_base.setBounds(0, 0, width, height);
			gauge_rainbow.setBounds(0, 0, width, height);
			mask1.mask.setBounds(0, 0, width, height);
			mask2.mask.setBounds(0, 0, width, height);
			mask3.mask.setBounds(0, 0, width, height);
			gauge_surround.setBounds(0, 0, width, height);
			gauge_gridline.setBounds(0, 0, width, height);
			gauge_shadow.setBounds(0, 0, width, height);
			gauge_needle.setBounds(0, 0, width, height);
			gauge_highlight.setBounds(0, 0, width, height);
		}

		/* 게이지 아래 배경을 그림 */
		gauge_base.draw(canvas);
		gauge_rainbow.draw(canvas);
		
		
		// At a needle angle of 135, mask1 turns 135 degrees, mask2 turns 45 degrees, and mask3
		// stays unrotated.
		canvas.save();
		/* rotate하여 삼각형 부분만 그림 */
		if((pos_current[0]-mask1.degree_offset)>0)
			canvas.rotate( pos_current[0]-mask1.degree_offset, center_x, center_y);
		mask1.mask.draw(canvas);
		canvas.restore();

		canvas.save();
		if((pos_current[0]-mask2.degree_offset)>0)
			canvas.rotate( pos_current[0]-mask2.degree_offset, center_x, center_y);
		mask2.mask.draw(canvas);
		canvas.restore();

		canvas.save();
		if((pos_current[0]-mask3.degree_offset)>0)
			canvas.rotate( pos_current[0]-mask3.degree_offset, center_x, center_y);
		mask3.mask.draw(canvas);
		canvas.restore();

		gauge_surround.draw(canvas);
		gauge_gridline.draw(canvas);
		gauge_shadow.draw(canvas);
		
		/* Gauge 중간에 올 글씨들*/
		canvas.drawText(str_value, (center_x) - rect_value.exactCenterX(), height*35.0f/100.0f, paint_value);
		canvas.drawText(unit, (center_x) - rect_unit.exactCenterX(), height*70.0f/100.0f, paint_value);
		// The min label starts at 30 percent of the width, and the max label ends at 30 percent
		// from the right edge.
		canvas.drawText(str_min, width*30.0f/100.0f, height*80.0f/100.0f, paint_max);
		canvas.drawText(str_max, width - (width*30.0f/100.0f) - rect_max.width(), height*80.0f/100.0f, paint_max);

		/* Gauge Bar의 움직이는 Drawable*/
		canvas.save();

		/*
		 * 주의: canvas.rotate는 canvas위에 draw되는 모든 그림을 
		 * rotate 하는 것임. 따라서 다음과 같이 canvas.save-restore코드로
		 * 위의 draw들은 rotate되지 않게, 그리고 이 draw는 rotate되게.
		 */
		if(pos_current[0] >= 0)
			canvas.rotate( pos_current[0], center_x, center_y);
		// The needle is drawn after the scale and text, so it sits on top of them; a negative
		// angle leaves it unrotated.
		gauge_needle.draw(canvas);
		canvas.restore();

		/* Gauge의 유리에 비친 듯한 하이라이트를 주는것.
		 *  알파를 써서 반투명하게 하여야 아래 배경이 비치는 듯한 현상을
		 *  볼수있음.
		 */
		gauge_highlight.draw(canvas);
	}
}
