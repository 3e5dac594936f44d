/*
 * Gives a DSTimer its button behaviour. A short press sends the timer pulse when no countdown is
 * running, or sets the level to 0 when one is. The nested worker sleeps for the timer's duration
 * and refreshes the button when it starts and when it ends. DSTimer starts or stops that worker
 * from level reports, using the pressed flag set here. The icon alpha and the percentage follow
 * the current level, and a progress bar shows while the worker runs.
 */
package com.valtazo.android.widget.timer;

import android.content.Context;
import android.view.View;

import com.welvibex.util.WorkerThread;
import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPTimer extends AbsWidgetButton
{
   /**
    * Shared with DSTimer's receivedNewLevel; the worker's postprocess clears it when a countdown
    * ends.
    */
   protected boolean pressed = false;

   protected class WorkerDuration extends WorkerThread
   {
      public WorkerDuration()
      {
         super(false);
      }

      @Override
      public boolean preprocess()
      {
         // Refreshing before the wait makes the progress bar show as soon as the countdown starts.
         dataUpdated();
         
         return super.preprocess();
      }
      
      @Override
      public void postprocess()
      {
         dataUpdated();
         pressed = false;
      }

      @Override
      public void process()
      {
         if (ds_timer.duration > 0)
         {
            try
            {
               // For example, a duration of 30 sleeps 30000 ms. An interrupt ends the sleep early
               // and is swallowed, so postprocess still runs.
               Thread.sleep(ds_timer.duration * 1000);
            }
            catch (InterruptedException e)
            {
            }
         }
      }
   }

   protected WorkerDuration worker = new WorkerDuration();


   private DSTimer ds_timer;

   public WAPTimer(DSTimer ds_timer)
   {
      this.ds_timer = ds_timer;
   }

   @Override
   public void pressDown(Context activity)
   {
   }
   
   @Override
   public void shortPressUp(Context activity)
   {
      if (!worker.isRunning())
      {
         // Set before the pulse goes out: its reply can reach DSTimer before pulse() returns.
         pressed = true;
         ds_timer.pulse();
      }
      else
         ds_timer.setLevel(0, 0);
   }
   
   @Override
   public void longPressDown(Context activity)
   {
   }

   @Override
   public void longPressUp(Context activity)
   {
   }

   @Override
   public void indicatorClicked(Context activity)
   {
   }
   
   @Override
   public void onAttach(WidgetButton button)
   {
      button.onReassignIconIndicator(ds_timer.getLabel(), ds_timer.getIconId(), R.drawable.indicator_timer, 30);
      
      button.text_top.setText("0%");
   }

   @Override
   public void onUpdateUI(WidgetButton button)
   {
      // Scales the percent linearly from min_alpha_level at 0% to 255 at 100%, using integer
      // division. For example, with a minimum of 55, 50% gives 55 + (50*200)/100 = 155.
      int alpha_level = WidgetButton.min_alpha_level + ((ds_timer.level_percent * (255 - WidgetButton.min_alpha_level)) / 100);
      
      button.text_top.setText(ds_timer.level_percent + "%");
      button.image_icon.setAlpha(alpha_level);

      if (worker.isRunning())
         button.progress_bar.setVisibility(View.VISIBLE);
      else
         button.progress_bar.setVisibility(View.INVISIBLE);
   }
}
