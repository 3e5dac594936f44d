/*
 * Shows one transport widget's buttons in a horizontal row. It reads the "widget_id" extra, finds
 * the matching widget in the daemon's group list, and builds one image button per TransportButton;
 * clicking a button sends its action. A custom title bar shows the widget label, and both its back
 * arrow and its logo close the screen.
 */
package com.valtazo.android.widget.transport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

public class TransportActivity extends Activity
{
   protected DSTransport ds_transport = null;
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      //--- set up layout
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.HORIZONTAL);
      layout.setGravity(Gravity.CENTER);
      layout.setPadding(10, 10, 10, 10);

      //--- set up titlebar ---
      
      requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(layout);
      
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
      
      TextView titlebar_title = (TextView)findViewById(R.id.titlebar_widget_title);
      ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
      ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);
      
      titlebar_back.setClickable(true);
      titlebar_logo.setClickable(true);
      
      OnClickListener back_listener = new OnClickListener()
      {
         @Override
         public void onClick(View arg0)
         {
            finish();
         }
      };

      titlebar_back.setOnClickListener(back_listener);
      titlebar_logo.setOnClickListener(back_listener);

      //--- set up Transport params
      ds_transport = null;
      
      Intent intent = getIntent();
      // -1 marks a missing extra; the lookup below runs only for ids above -1.
      int widget_id = intent.getIntExtra("widget_id", -1);
      
      WiserApplication wiser_app = (WiserApplication)getApplication();
      WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
      
      // The loop does not stop at the first hit, so if several widgets share the id the last one
      // wins. A matching widget that is not a DSTransport raises ClassCastException.
      if (wiser_daemon != null)
         if (widget_id > -1)
            for (IWidget widget : wiser_daemon.groups.arr_widget)
               if (widget.getId() == widget_id)
                  this.ds_transport = (DSTransport)widget;

      // This is the fallback title. When a widget is found, the title is set again below from its
      // label, even if that label is empty.
      if (this.ds_transport == null || this.ds_transport.getLabel().length() <= 0)
         titlebar_title.setText("Transport Activity");

      //--- set up view   
      if (this.ds_transport != null)
      {  
         WiserImageMap image_map = WiserImageMap.getMap();

         titlebar_title.setText(this.ds_transport.getLabel());
         
         for (DSTransport.TransportButton ds_button : ds_transport.arr_button)
         {
            // Converts 75 dp to pixels and rounds, e.g. density 1.5 gives 112.5 + 0.5 = 113.
            int btn_size = (int)(75 * getResources().getDisplayMetrics().density + 0.5f);

            ImageButton btn = new ImageButton(this);
            btn.setMinimumHeight(btn_size);
            btn.setMinimumWidth(btn_size);
            // The icon name is looked up in the image map, and transport_play is passed as the
            // second argument.
            btn.setImageResource(image_map.getImageID(ds_button.icon, R.drawable.transport_play));
            btn.setOnClickListener(new ButtonAction(ds_button));
            
            layout.addView(btn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
         }
      }
   }
   
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      
      // Drops the widget reference when the screen is destroyed.
      ds_transport = null;
   }
   
   /**
    * Each listener holds its own TransportButton, so one class serves every button in the row.
    */
   private class ButtonAction implements OnClickListener
   {
      DSTransport.TransportButton ds_button;
      
      public ButtonAction(DSTransport.TransportButton ds_button)
      {
         this.ds_button = ds_button;
      }
      
      @Override
      public void onClick(View v)
      {
         ds_button.activate();
      }
   }
}
