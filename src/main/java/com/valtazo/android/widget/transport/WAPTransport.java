/*
 * Gives a DSTransport its button behaviour. Releasing a short press or clicking the indicator
 * starts an intent whose action names TransportActivity, with this widget's id as "widget_id"; the
 * activity uses that id to find the DSTransport. The button shows the label, the fixed speaker
 * icon and a plus indicator.
 */
package com.valtazo.android.widget.transport;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPTransport extends AbsWidgetButton
{
   private Intent intent = new Intent("com.valtazo.android.widget.transport.TransportActivity");

   private DSTransport ds_transport;

   public WAPTransport(DSTransport ds_transport)
   {
      this.ds_transport = ds_transport;
      // The id is fixed into the extra here, so the intent always points at the widget it was
      // built for.
      intent.putExtra("widget_id", this.ds_transport.getId());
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
      button.onReassignBasicIndicator(ds_transport.getLabel(), ds_transport.getIconId(), R.drawable.indicator_plus);
   }

   @Override
   public void onUpdateUI(WidgetButton button)
   {
   }
}
