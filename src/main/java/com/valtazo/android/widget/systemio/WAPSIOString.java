/*
 * Gives a string system IO widget its button behaviour. Releasing a short press or clicking the
 * indicator starts an intent carrying the data source's id as "widget_id". The label and the
 * string value are shown as they are.
 */
package com.valtazo.android.widget.systemio;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPSIOString extends AbsWidgetButton
{
   private Intent intent = new Intent("com.valtazo.android.widget.systemio.SysIOStringActivity");
   
   private DSSysIOString ds;

   
   public WAPSIOString(DSSysIOString ds)
   {
      this.ds = ds;
      // The id is copied into the extra at construction, so later id changes do not reach the
      // intent.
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
      // The string is passed without any formatting, unlike the real-number button, which formats
      // to two decimals.
      button.onReassignTextIcon(ds.label, ds.sio_value, 13, ds.getIconId(), R.drawable.indicator_plus, 100);
   }
   
   @Override
   public void onUpdateUI(WidgetButton button)
   {
      // Only the main text is refreshed; the label and icons set in onAttach stay as they were.
      button.text_main.setText(ds.sio_value);
   }
}
