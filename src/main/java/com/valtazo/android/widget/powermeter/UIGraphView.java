/*
 * Draws a vertical bar chart: a row of bars, each a colour drawable covered by a mask drawable
 * lifted by that bar's pixel position, beside a y axis labelled with max, min and unit, and an
 * optional x legend with tick marks. initDrawable sizes the position array and the total graph
 * width, and setDXLegend divides by that bar count, so it must come after. setReading scales
 * readings into pixel positions and hands them to the inherited setNewPosition. onMeasure reports
 * a fixed size built from the offsets, graph width and graph height, and onDraw lays everything
 * out in those same unscaled pixels.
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

public class UIGraphView extends AbsGraphAnimProp {
	private Drawable vbar_colour;
	private Drawable vbar_mask;
	private String[] dx_legend = null;
	
	/**
	 * Pixel spacing between legend ticks; setDXLegend recomputes it from the bar and label counts.
	 */
	private int legend_width = 10;
	private int graph_width = 100;
	private int bar_width = 10;
	private int bar_distance = 1;
			
	private int offset_top = 20;
	private int offset_left = 55;
	private int offset_bottom = 30;
	private int offset_right = 30;
	
	private Paint paint = new Paint();
	private Paint paint_unit = new Paint();
	private Paint paint_minmax = new Paint();
	private Paint paint_legend = new Paint();
	private Rect rect_unit = new Rect();
	private Rect rect_min = new Rect();
	private Rect rect_max = new Rect();
	private Rect rect_legend = new Rect();
	
	public UIGraphView(Context ctxt, int bar_width, int bar_quantity)
	{
		super(ctxt);
		initDrawable(ctxt, bar_width, bar_quantity);
	}
	
	/**
	 * The layout constructor uses the field default bar width of 10 and a fixed count of three
	 * bars.
	 */
	public UIGraphView(Context ctxt, AttributeSet attrs)
	{
		super(ctxt, attrs);
		initDrawable(ctxt, bar_width, 3);
	}
	
	////////////////////////////////// SETTING FUNCTIONS
	public void initDrawable(Context ctxt, int bar_width, int bar_quantity)
	{
		// Drawable	
		vbar_colour = ctxt.getResources().getDrawable(R.drawable.graph_bar);
		vbar_mask = ctxt.getResources().getDrawable(R.drawable.graph_mask);
		// The graph is 60 px tall, so bar positions run from 0 to 60.
		duration = 4000;
		this.bar_width = bar_width;
		graph_size = 60;
		// One pixel position per bar; the count sets graph_width, e.g. 3 bars of 10 px with 1 px
		// gaps give 3*10 + 1*2 + 1 = 33.
		pos_current = new int[bar_quantity];
		ratio = 1f;
		
		// total graph_width
		graph_width = (pos_current.length * bar_width) +(bar_distance * (pos_current.length-1)) +bar_distance;
				
		// initiate to 0 position
		for (int i=0; i <pos_current.length; i++)
			pos_current[i] = 0;	
	}
	
	public void setDXLegend(String[] legend)
	{
		dx_legend = legend;
		// A null array or a single label leaves legend_width unchanged, and the length check keeps
		// the divisor below from being zero.
		if (dx_legend != null && dx_legend.length > 1)
		{
			// Integer division: 12 bars with 5 labels gives 12/4 = 3 bars per label, so
			// legend_width = 3*10 + 3*1 = 33.
			int bars_per_label = pos_current.length / (legend.length-1);
			legend_width = (bars_per_label * bar_width) + (bars_per_label * bar_distance);
		}
	}
	
	public void setReading(float[] new_value)
	{
		// new_value needs at least one entry per bar, and extra entries are ignored; min maps to 0
		// and max to graph_size, e.g. min 0, max 100, reading 25 gives 25*60/100 = 15.
		int[] new_pos = new int[pos_current.length];
		
		// recalculate pos_current
		for (int i=0; i <new_pos.length; i++)
			new_pos[i] = (int)((new_value[i]- min_value) * graph_size / (max_value-min_value));
	
		setNewPosition(new_pos);
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int standard_width = offset_left + graph_width +offset_right;
		int standard_height = offset_top + graph_size +offset_bottom;

		// Each ratio is the available size over the natural size; the smaller one is kept, so with
		// the defaults (118 by 110) a 236 by 330 spec gives 2.
		float ratio_w = View.MeasureSpec.getSize(widthMeasureSpec) / (float) standard_width;
		float ratio_h = View.MeasureSpec.getSize(heightMeasureSpec)/ (float) standard_height;        
		ratio = ratio_w <= ratio_h ? ratio_w : ratio_h;
				
		// debug
		String msg = "==========================================>>>>>>>>>>>>>>>>>>>>> ui graph: mw '" +View.MeasureSpec.getSize(widthMeasureSpec) +"' - sw '" +standard_width +"' -  mh '" +View.MeasureSpec.getSize(heightMeasureSpec) +"' - sh '" +standard_height +"' - ratio '" +ratio +"' - ";
         String values = "\n\t\t\t\t  ====>>> legend_width '" +legend_width +"'";
		 values += "\n\t\t\t\t  ====>>> graph_width '" +graph_width +"'";
         values += "\n\t\t\t\t  ====>>> bar_width '" +bar_width +"'";
		 values += "\n\t\t\t\t  ====>>> bar_distance '" +bar_distance +"'";
		 values += "\n\t\t\t\t  ====>>> offset_top '" +offset_top +"'";
		 values += "\n\t\t\t\t  ====>>> offset_left '" +offset_left +"'";
		 values += "\n\t\t\t\t  ====>>> offset_bottom '" +offset_bottom +"'";
         values += "\n\t\t\t\t  ====>>> offset_right '" +offset_right +"'";
		 System.out.println(msg +"after" +values);
		
		// The reported size is the natural, unscaled one, whatever the spec allows.
		setMeasuredDimension(offset_left + graph_width +offset_right, offset_top + graph_size +offset_bottom);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Axis labels show min and max rounded to the nearest whole number.
		String str_min = "" +Math.round(min_value);
		String str_max = "" +Math.round(max_value);
				
		// draw axis
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2f);		
		// The vertical axis sits one pixel left of the first bar and runs 10 px below the
		// baseline; the next line is a 10 px tick at the max level.
		canvas.drawLine(offset_left-1,			offset_top,							offset_left-1,					offset_top + graph_size +10,		paint);
		canvas.drawLine(offset_left-10,			offset_top,							offset_left,					offset_top,							paint);
		// The baseline sits one pixel under the bars and starts 10 px left of the axis.
		canvas.drawLine(offset_left-10,			offset_top + graph_size+1,			offset_left + graph_width,		offset_top + graph_size+1,			paint);	
		
		setFontTextProperties(paint_unit, rect_unit, unit, 14);
        setFontTextProperties(paint_minmax, rect_min, str_min, 8);
		setFontTextProperties(paint_legend, rect_min, str_min, 8);
		// rect_max is measured with the min/max paint so the max label can be right-aligned below.
		paint_minmax.getTextBounds(str_max, 0, str_max.length(), rect_max);        
		// draw scale and legend
		int tmp_posdx = 0;
		if (dx_legend != null)
		{
			for (int s = 0; s < dx_legend.length; s++)
			{
				// Each label after the first gets a tick in the gap after its group of bars, e.g.
				// legend_width 33 and s = 1 put it at 55 + 33 - 1 = 87.
				if (s > 0)
					canvas.drawLine(offset_left + (legend_width*s) -bar_distance, offset_top + graph_size + 1,	offset_left + (legend_width*s) -bar_distance, offset_top + graph_size +11,	paint);
				
				paint_legend.getTextBounds(dx_legend[s], 0, dx_legend[s].length(), rect_legend);					
				
				// Centres the label horizontally on its tick position.
				tmp_posdx = (int)((offset_left + (legend_width*s) -bar_distance) - rect_legend.exactCenterX());
				tmp_posdx -= dx_legend[0].length() > 0? 0 : legend_width/2; // if the first label is empty, shift left by half a legend width
				// Label baselines sit 21 px below the top of the bar area's bottom edge.
				canvas.drawText(dx_legend[s], tmp_posdx, offset_top + graph_size + 21, paint_legend);  
			}
		}
		   
		// Max, min and unit are right-aligned 13 px left of the axis; subtracting exactCenterY,
		// which is negative for text above the baseline, centres each vertically on its level.
		canvas.drawText(str_max, offset_left - rect_max.width() -13,						offset_top - rect_max.exactCenterY(),						paint_minmax);  			
		canvas.drawText(str_min, offset_left - rect_min.width() -13,						offset_top + graph_size - rect_min.exactCenterY() + 1,		paint_minmax);  
		canvas.drawText(unit, offset_left - rect_unit.width() -13,							offset_top + graph_size/2 - rect_unit.exactCenterY() +1,				paint_unit);
		
        // Draw bar and mask
        if (size_changed)
		{
			// Bounds are set only after a size change; the drawables stay at the origin and are
			// moved into place by translation for each bar.
			size_changed = false;
			vbar_colour.setBounds(0, 0, bar_width, graph_size);
			vbar_mask.setBounds(0, 0, bar_width, graph_size);
		}
		
		for (int i=0; i < pos_current.length; i++)
		{
			// Draw the bar
			canvas.save();	
			// Bar i starts at offset_left + i*(bar_width + bar_distance), e.g. 55, 66, 77 for 10
			// px bars with 1 px gaps.
			canvas.translate(offset_left + ((bar_distance+bar_width)*i), offset_top);
			vbar_colour.draw(canvas);
			canvas.restore();	

			// Draw the mask
			canvas.save();
			// Lifting the mask by pos_current pixels over the colour leaves the bottom pos_current
			// pixels of colour showing as the bar. A negative position lifts it by none, an empty bar.
			canvas.translate(offset_left + ((bar_distance+bar_width)*i), offset_top + (Math.max(pos_current[i], 0)*-1));
			vbar_mask.draw(canvas);
			canvas.restore();
		}
	}
}
