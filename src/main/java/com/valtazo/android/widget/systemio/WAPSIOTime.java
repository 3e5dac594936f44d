/*
 * Gives a time system IO widget its button behaviour. Releasing a short press or clicking the
 * indicator starts an intent with the data source's id as "widget_id". The button starts with a
 * placeholder and, on each update, shows the stored time as 24-hour hours and minutes.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

import java.text.SimpleDateFormat;

public class WAPSIOTime extends AbsWidgetButton
{
   private Intent intent = new Intent("com.valtazo.android.widget.systemio.SysIOTimeActivity");
   
   /**
    * "HH:mm" gives 24-hour time, e.g. 2:05 pm shows as "14:05", with no seconds.
    */
   private SimpleDateFormat date_format = new SimpleDateFormat("HH:mm"); 
   
   private DSSysIOTime ds;

   
   public WAPSIOTime(DSSysIOTime ds)
   {
      this.ds = ds;
      intent.putExtra("widget_id", this.ds.getId());
   }
   
   @Override
   public void pressDown(Context activity)
   {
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
   public void shortPressUp(Context activity)
   {
      activity.startActivity(intent);
   }
   
   @Override
   public void indicatorClicked(Context activity)
   {
      activity.startActivity(intent);
   }

   @Override
   public void onAttach(WidgetButton button)
   {
      // The fixed placeholder "0:0:0" is shown until the first onUpdateUI replaces it with the
      // formatted time.
      button.onReassignTextIcon(ds.label, "0:0:0", 13, ds.getIconId(), R.drawable.indicator_plus, 100);
   }
   
   @Override
   public void onUpdateUI(WidgetButton button)
   {
      // This reads sio_value.getTime() on every update, so sio_value must already be set when the
      // UI is first refreshed.
      button.text_main.setText(date_format.format(ds.sio_value.getTime()));
   }
}
