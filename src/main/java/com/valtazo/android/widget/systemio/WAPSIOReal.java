/*
 * Gives a real-number system IO widget its button behaviour. Releasing a short press or clicking
 * the indicator starts an intent that carries the data source's id as "widget_id". onAttach sets
 * up the label, value text and icons, and onUpdateUI rewrites only the main text.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPSIOReal extends AbsWidgetButton
{
   private Intent intent = new Intent("com.valtazo.android.widget.systemio.SysIORealActivity");
   
   private DSSysIOReal ds;
   
   public WAPSIOReal(DSSysIOReal ds)
   {
      this.ds = ds;
      // The id is read once here, so the extra keeps whatever getId() returned at construction.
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
      // The value shows with two decimals, e.g. 3.14159 becomes "3.14". No locale is given, so the
      // decimal separator follows the device default.
      button.onReassignTextIcon(ds.label, String.format("%.2f", ds.sio_value), 13, ds.getIconId(), R.drawable.indicator_plus, 100);
   }
   
   @Override
   public void onUpdateUI(WidgetButton button)
   {
      // This uses the same two-decimal format as onAttach, so the text does not change shape after
      // the first update.
      button.text_main.setText(String.format("%.2f", ds.sio_value));
   }
}
