/*
 * Draws a single horizontal meter: a title, a colour strip covered by a mask slid right by the
 * current position, a base drawable on top, min and max labels under the bar, and a formatted
 * value near the bottom. All sizes come from the base drawable's intrinsic size times the ratio
 * found in onMeasure, which also sets the text sizes onDraw reuses. setReading formats the value
 * text and maps the reading to a pixel offset across graph_size before calling setNewPosition.
 */
package com.valtazo.android.widget.powermeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.valtazo.android.R;

public class UIHBarView extends AbsGraphAnimProp {
   private Paint paint_title = new Paint();
	private Paint paint_value = new Paint();
    private Paint paint_minmax = new Paint();
    private Rect rect_title = new Rect();
    private Rect rect_value = new Rect();
	private Rect rect_max = new Rect();
	private String title = "title";
	/**
	 * Built at construction from the unit value inherited at that time; setReading rebuilds it.
	 */
	private String str_value = "0" + unit;
	
	// text sizes
	private int text_title = 14;
	private int text_value = 17;
	private int text_minmax = 11;
	
	private Drawable bar_colour;
	private Drawable bar_mask;
	protected Drawable bar_base;
	
	public UIHBarView(Context context)
	{
        super(context);
		bar_colour = context.getResources().getDrawable(R.drawable.bar_colour);
		bar_mask = context.getResources().getDrawable(R.drawable.bar_mask);
		bar_base = context.getResources().getDrawable(R.drawable.bar_base);
		duration = 4000;
		// Starts as the unscaled bar width; onDraw replaces it with the scaled width, which later
		// readings are mapped onto.
		graph_size = bar_base.getIntrinsicWidth();
	}

	public void setUnit(String unit, boolean unit_lead, String title)
	{
		setUnit(unit, unit_lead);
		this.title = title;
	}
	
	public void setReading(float new_value)
	{
		// unit_lead puts the unit before the number ("unit value"), otherwise after it ("value
		// unit").
		str_value = unit_lead? unit+" " +decimal_format.format(new_value) : decimal_format.format(new_value)+" "+unit;
		
		// min maps to 0 and max to graph_size, e.g. min 0, max 2000, width 300 and reading 500
		// give 75.
		int new_pos = (int)((new_value-min_value) * graph_size / (max_value-min_value));
		setNewPosition(new int[]{new_pos});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int  bar_width, bar_height;
		bar_width = bar_base.getIntrinsicWidth();
		bar_height = bar_base.getIntrinsicHeight();
		float ratio_w = View.MeasureSpec.getSize(widthMeasureSpec)/ (float)bar_width;
		float ratio_h = View.MeasureSpec.getSize(heightMeasureSpec)/ (float)bar_height;        
		// The smaller fit ratio keeps the bar's aspect inside both spec dimensions.
		ratio = ratio_w <= ratio_h ? ratio_w : ratio_h;
		
		// Text grows with bar height and ratio, less 10 px per unit of ratio above 1, e.g. bar
		// height 20 and ratio 2 give title 24 - 10 = 14 and value 32 - 10 = 22.
		text_title = Math.round(bar_height * 0.6f * ratio) - Math.round(10*(ratio-1));
		text_value = Math.round(bar_height * 0.80f * ratio) - Math.round(10*(ratio-1));
		text_minmax = Math.round(bar_height * 0.5f * ratio) - Math.round(10*(ratio-1));
	
		setFontTextProperties(paint_title, rect_title, title, text_title);
		setFontTextProperties(paint_value, rect_value, str_value, text_value);                  
		
		// Height reserves title text, the scaled bar, value text and one more bar height.
		setMeasuredDimension(Math.round(bar_width * ratio), rect_title.height() + Math.round(bar_height * ratio) + rect_value.height() + Math.round(bar_height * ratio));
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		String str_min = "" +Math.round(min_value);
		String str_max = "" +Math.round(max_value);
		int width = getWidth();
		int height = getHeight();
	
		int bar_intr_width = bar_base.getIntrinsicWidth();
		int bar_intr_height = bar_base.getIntrinsicHeight();
		
		// The title keeps the size worked out in onMeasure, which the measured height reserves.
		setFontTextProperties(paint_title, rect_title, title, text_title);
		setFontTextProperties(paint_value, rect_value, str_value, text_value);                  
		// Min and max are gray, and measuring the max string gives their shared height and the max
		// label's width.
		setFontTextProperties(paint_minmax, rect_max, str_max, text_minmax, Color.GRAY);                  
		
		// Min and max labels are inset 1.5% of the scaled bar width from each end.
		int posx_minmax = Math.round(bar_intr_width * ratio * 0.015f);
		int posx_title = width/2;
		int posx_value = width/2;
		int spacing_title = Math.round((bar_intr_height * ratio) * 0.30f);
		int spacing_minmax = Math.round((bar_intr_height * ratio) * 0.15f);
		graph_size = Math.round(bar_base.getIntrinsicWidth() *ratio);
		int bar_height = Math.round(bar_base.getIntrinsicHeight() *ratio);

		// The title baseline sits 28% down the view, the bar 30% of its height below that, min/max
		// under the bar, and the value at 90% height.
		int posy_title = Math.round(height * 0.28f);
		int offset_top = posy_title + spacing_title;
		int posy_minmax = offset_top + bar_height + spacing_minmax + rect_max.height();
		int posy_value = Math.round(height * 0.9f);
		
		//////////////////////////////////////////////////////
		// draw meter's colour, mask, and base
        if (size_changed)
		{
			// Bounds, including offset_top, are refreshed only when size_changed is set.
			size_changed = false;
			bar_colour.setBounds(0, offset_top, graph_size, bar_height +offset_top);
			bar_mask.setBounds(0, offset_top, graph_size, bar_height +offset_top);
			bar_base.setBounds(0, offset_top, graph_size, bar_height +offset_top);
		}
		// meter color
		bar_colour.draw(canvas);
			
		// mask
		canvas.save();	
		if (pos_current[0] >= 0) // negative positions are drawn untranslated
			canvas.translate(pos_current[0], 0);
		// The mask is drawn over the colour, shifted right by the position, so colour shows to the
		// left of it.
		bar_mask.draw(canvas);
		canvas.restore();	

		// meter base
		bar_base.draw(canvas);

		// print texts
		canvas.drawText(title, posx_title - (rect_title.exactCenterX()), posy_title, paint_title);
		// Title and value are centred on the view's horizontal midpoint.
		canvas.drawText(str_value, posx_value - (rect_value.exactCenterX()), posy_value, paint_value);
		canvas.drawText(str_min, posx_minmax, posy_minmax, paint_minmax);  
		// Max is right-aligned at the scaled bar's end, less the same inset as min.
		canvas.drawText(str_max, graph_size - rect_max.width()-posx_minmax, posy_minmax, paint_minmax);  						
	}
}
