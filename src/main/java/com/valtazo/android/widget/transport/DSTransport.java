/*
 * Holds the data for a transport-control widget: one group address and a list of buttons, each
 * pairing an icon name with an action selector value. Activating a button sends its value to the
 * group as a set-level command, so each button is a distinct level on the same address. The object
 * registers itself with Lighting on construction and owns a WAPTransport callback. Incoming level
 * reports are ignored.
 */
package com.valtazo.android.widget.transport;

import com.valtazo.android.R;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.Lighting;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

import java.util.ArrayList;

public class DSTransport implements Lighting.ILighting, IWidget
{
   public class TransportButton
   {
      public String icon = "";
      private int action_selector;

      public TransportButton(int action_selector, String icon)
      {
         this.action_selector = action_selector;
         // Icon names get a "transport_" prefix, e.g. "play" becomes "transport_play", which is
         // the key TransportActivity looks up in the image map.
         this.icon = "transport_" + icon;
      }

      public void activate()
      {
         // The selector is sent through sendSetLevel to this widget's application, network and
         // group, with 0 as the final argument.
         lighting.sendSetLevel(application, network, group_address, action_selector, 0);
      }
   }

   private int network = 0;
   private int application = 0;
   private int group_address = 0;

   private int id = 0;
   private String label = "";

   private int profiles = WiserDaemon.default_profiles_access;

   public ArrayList<TransportButton> arr_button = new ArrayList<TransportButton>();

   private Lighting lighting;
   private final WAPTransport callback;
   
   public DSTransport(int id, String label, int network, int app, int group_address, ArrayList<String> lst_icon, ArrayList<Integer> lst_as, int profiles, Lighting lighting)
   {
      this.id = id;
      this.label = label;

      this.network = network;
      this.application = app;
      this.group_address = group_address;
      
      this.profiles = profiles;
      this.lighting = lighting;
      this.lighting.addDevice(this);
      
      // The lists are paired by index. lst_as must have at least as many entries as lst_icon, or
      // get throws IndexOutOfBoundsException; extra lst_as entries are ignored.
      for (int i = 0; i < lst_icon.size(); i++)
         arr_button.add(new TransportButton(lst_as.get(i), lst_icon.get(i)));
      
      callback = new WAPTransport(this);
   }

   @Override
   public void setLabel(String txt)
   {
      label = txt;

      // The new label is forwarded to the button callback so the displayed text follows it.
      callback.labelUpdated(label);
   }

   @Override
   public int getApplication()
   {
      return application;
   }

   @Override
   public int getNetwork()
   {
      return network;
   }

   @Override
   public int getGroupAddress()
   {
      return group_address;
   }
   
   @Override
   public void receivedNewLevel(int new_level, int ramp)
   {
   }

   @Override
   public void activate()
   {
   }
   
   @Override
   public int getId()
   {
      return id;
   }
   
   @Override
   public int getIconId()
   {
      // The icon is fixed; the parsed icon names only affect the buttons inside TransportActivity.
      return R.drawable.speaker;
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
