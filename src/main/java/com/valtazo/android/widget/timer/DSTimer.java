/*
 * Holds the data for a timer widget on top of the dimmer base. It stores a target level, a return
 * level and a duration, and pulse() hands these to the base class together with the ramp rate.
 * Each level report also decides whether the WAPTimer duration worker starts or stops.
 */
package com.valtazo.android.widget.timer;

import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;
import com.valtazo.android.widget.dimmer.AbsDSDimmer;

public class DSTimer extends AbsDSDimmer implements IWidget
{
   /**
    * Duration is in seconds; WAPTimer's worker sleeps duration * 1000 ms.
    */
   public int duration = 0;
   public int level = 0;
   public int level_return = 0;
   
   public DSTimer(int id, String label, String icon, int network, int app, int group_address, int duration, int level, int level_ret, int ramprate, int profiles, Lighting lighting)
   {
      super(id, label, icon, network, app, group_address, ramprate, profiles, lighting);
      
      this.duration = duration;
      this.level = level;
      this.level_return = level_ret;
      
      callback = new WAPTimer(this);
   }
   
   @Override
   public void receivedNewLevel(int new_level, int ramp)
   {
      // The base class handles the report first, so level state is updated before the worker is
      // started or stopped.
      super.receivedNewLevel(new_level, ramp);
      
      // The worker starts only when the press came from this button, the reported level equals the
      // target level and the ramp equals ramprate. Any other report, e.g. level 0 from elsewhere,
      // stops it.
      if (((WAPTimer)callback).pressed && new_level == level && ramp == ramprate)
         ((WAPTimer)callback).worker.start();
      else
         ((WAPTimer)callback).worker.stop();
   }

   /**
    * Dimming and activate do nothing, so the timed pulse is the only control this widget offers.
    */
   @Override
   public void startDimming()
   {
   }
   
   @Override
   public void stopDimming()
   {
   }

   @Override
   public void activate()
   {
   }

   public void pulse()
   {
      pulse(level, level_return, duration, ramprate);
   }

   /**
    * This stops the base class's worker_level, not the WAPTimer duration worker.
    */
   public void stopWorkerLabel()
   {
      worker_level.stop();
   }
   

   @Override
   public int getId()
   {
      return id;
   }
   
   @Override
   public int getIconId()
   {
      return iconid;
   }
   
   @Override
   public int getProfiles()
   {
      return profiles;
   }
   
   @Override
   public String getLabel()
   {
      return label;
   }


   @Override
   public WidgetUpdateCallback getCallback()
   {
      return callback;
   }
}
