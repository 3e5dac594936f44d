/*
 * View base whose int array pos_current is stepped toward target positions on a WorkerThread, with
 * the view invalidated after every step. setNewPosition starts or restarts the worker. Each tick
 * moves every element by one unit, and the run ends once the largest distance has been covered.
 * Between ticks the worker sleeps duration/graph_size, so a move across graph_size units takes
 * about duration in total. The class also holds the unit, the value range and the text scale ratio
 * used when drawing.
 */
package com.valtazo.android.widget.powermeter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welvibex.util.WorkerThread;

import java.text.DecimalFormat;

public class AbsGraphAnimProp extends View {
	
	
    private WorkerGraphAnimation worker_anim = new WorkerGraphAnimation();
    protected DecimalFormat decimal_format = new DecimalFormat("#.##");
    
    /**
     * Set on every size change and never cleared in this class.
     */
    protected boolean size_changed = false;
    
    protected int duration = 6000;
    protected int graph_size = 100;
    /**
     * Shared by the worker, which writes it, and by drawing, which reads it. It has one element
     * unless replaced.
     */
    protected int[] pos_current = new int[1];
    
	
	/**
	 * Multiplies the text size in setFontTextProperties.
	 */
	protected float ratio = 1;
	protected float min_value = 0;
	protected float max_value = 270;
	protected String unit = "kWh";
	protected boolean unit_lead = false;

	public AbsGraphAnimProp(Context context) {
		super(context);
	}
	public AbsGraphAnimProp(Context context, AttributeSet attrs){
        super(context, attrs);
    }
	
	
	 @Override
	    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	        size_changed = true;
	    }
	 
	 public void setUnit(String unit) {
		 setUnit(unit, false);
	}
	 public void setUnit(String unit, boolean lead) {
		 this.unit = unit;
		 this.unit_lead = lead;
	}
	 public void setMinMaxValue(float min_value, float max_value) {
		 this.min_value = min_value;
		 this.max_value = max_value;
	}
	 public void clearReferences(){
		 if(worker_anim != null){
			 worker_anim.stop();
		 }
	 }
	 
	 protected void setFontTextProperties(Paint paint, Rect bounds_size, String text, int text_size){
			setFontTextProperties(paint, bounds_size, text, text_size, Color.WHITE);
		}
	 protected void setFontTextProperties(Paint paint, Rect bounds_size, String text, int text_size, int color){
			paint.setStyle(Style.FILL);
			paint.setColor(color);
			paint.setAntiAlias(true);
			paint.setTextSize(text_size*ratio);
			// Fills bounds_size with the measured bounds of the text so a caller can position it.
			paint.getTextBounds(text, 0, text.length(), bounds_size);
		}
	 
	 public void setNewPosition(int[] new_position){
		 if(worker_anim != null)
			 worker_anim.setNewPosition(new_position);
		
	
	}
	 
    // Moves pos_current one step per tick towards the target positions.
    private class WorkerGraphAnimation extends WorkerThread{
    	private int[] pos_diff = new int[1];
    	private int[] pos_target = new int[1];
    	
    	private int loop_count = 0;
    	private int loop_counter = 0;
		
    	public WorkerGraphAnimation(){
    		super(true);
    	}

		@Override
		public void process() {
			// Ticks are counted until they reach loop_count, the largest absolute distance. For
			// example, moving from 10 to 40 takes 30 ticks, and the last one lands on the target.
			loop_counter++;
			for(int i=0; i<pos_diff.length; i++){
				if(pos_current[i] != pos_target[i]){
					if(pos_diff[i] > 0){
						pos_current[i]++;
						// Clamping keeps a step from overshooting the target; the same holds for
						// the downward branch.
						if(pos_current[i] >= pos_target[i])
							pos_current[i] = pos_target[i];
					}else{
						pos_current[i]--;
						 if(pos_current[i] <= pos_target[i])
							 pos_current[i] = pos_target[i];
					}
				}
			}
			
			if(loop_counter >= loop_count)
				stop.set(true);
			
			// The view is refreshed after every tick, including the last one, so the final
			// position gets drawn.
			refreshUI();
		}
		
		public void setNewPosition(int[] new_position){
			// The difference and target arrays are resized to match pos_current before they are
			// used.
			if(pos_diff.length != pos_current.length){
				pos_diff = new int[pos_current.length];
				pos_target = new int[pos_current.length];
			}
			
			// The worker restarts only when it is idle or the target differs. Sending the same
			// target while it runs leaves the current animation going.
			if(!isRunning() || hasNewtarget(new_position)){
				 this.stop();
				 pos_target = new_position;
				 // Round the tick sleep; with the defaults it is 6000/100 = 60.
				 this.setSleep(Math.round((float) duration/graph_size));
				 this.start();				 
			 }
		}
		
		private boolean hasNewtarget(int[] new_position){
			boolean changed = false;
			for(int i=0; i<new_position.length; i++){
				if(new_position[i] != pos_target[i]){
					changed = true;
					break;
				}
			}
			return changed;
		}
		
		/**
		 * Stores the largest absolute difference in loop_count. loop_count only grows here and is
		 * reset in postprocess.
		 */
		private void getLoopCount(){
			for(int i=0; i<pos_diff.length; i++){
				int abs_diff;
				if(pos_diff[i] >= 0)
					abs_diff = pos_diff[i];
				else
					abs_diff = pos_diff[i] * -1;
				
				if(loop_count < (abs_diff))
					loop_count = abs_diff;
			} 
		}
		
		private boolean hasChanges(){
			boolean ret = false;
			for(int i=0; i<pos_diff.length; i++){
				// The sign of target minus current picks the direction that process steps in.
				pos_diff[i] = pos_target[i]-pos_current[i];
				if(pos_diff[i] != 0)
					ret = true;
			} 
			return ret;
		}
		
		@Override
		public boolean preprocess(){
			// With nothing to move, the run is flagged to stop right away.
			if(!hasChanges())
				stop.set(true);
			
			getLoopCount();
			// A sleep of zero or below, for example duration 40 with graph_size 100 giving 0.4,
			// which rounds to 0, jumps straight to the target.
			if(getSleep() <= 0){
				for(int i=0; i<pos_diff.length; i++){
					pos_current[i] = pos_target[i];
				}
				stop.set(true);
			}
			
			return super.preprocess();
		}

		 @Override
	    public void postprocess(){
	            // Differences, targets and counters are zeroed so the next run starts fresh.
	            for(int i=0; i<pos_diff.length; i++){
	                    pos_diff[i] = 0;
	                    pos_target[i] = 0;
	            }
	            loop_count = 0;
	            loop_counter = 0;
	    }
    }
    
    public void refreshUI(){
		// process runs on the worker thread, so invalidate is posted to run on the UI thread.
		post(new Runnable(){
			@Override
			public void run(){
				invalidate();
			}
		});
	}
}
