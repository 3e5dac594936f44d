/*
 * Holds the system IO widgets and sends get and set requests for user system IO values as cbus_cmd
 * strings on app 257 over the shared WiserSocket. It routes received values back to widgets by
 * their usio_var. The Int, Str, Real and Bool variants differ only in command name and in how the
 * value is written. Each sends without waiting, and drops the command when the socket isn't
 * connected. requestCurrentStatus leaves the refresh to each widget's getStatus instead of
 * building commands itself.
 */
package com.valtazo.android.daemon.application;

import android.util.Log;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.widget.systemio.AbsDSSystemIO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class SystemIO implements IDevice {
  /**
   * Registered widgets; null is skipped and duplicates are kept.
   */
  private ArrayList<AbsDSSystemIO> arr_systemio = new ArrayList<AbsDSSystemIO>();
  
  private WiserSocket wiser_socket = null;
  
  public SystemIO(WiserSocket w_socket) {
    wiser_socket = w_socket;
  }
  
  
  public void addDevice(AbsDSSystemIO dssystemio) {
    if(dssystemio!=null) arr_systemio.add(dssystemio);
  }
  
  
  @Override
  public void requestCurrentStatus() {
    Iterator<AbsDSSystemIO> it = arr_systemio.iterator();
    while(it.hasNext()) {
      // Widgets are asked in list order; with none registered nothing happens here.
      it.next().getStatus();
    }
  }
  
  
  @Override
  public void clearWidget() {
    arr_systemio.clear();
  }

  
  public void getUserSystemIOInt(int index, int numparams) {
    // index and numparams go out as plain decimal; the four getters differ only in command name.
    String command = "<cbus_cmd app=\"257\" command=\"cbusGetUserSystemIOInt\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void getUserSystemIOStr(int index, int numparams) {
    String command = "<cbus_cmd app=\"257\" command=\"cbusGetUserSystemIOStr\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void getUserSystemIOReal(int index, int numparams) {
    String command = "<cbus_cmd app=\"257\" command=\"cbusGetUserSystemIOReal\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void getUserSystemIOBool(int index, int numparams) {
    String command = "<cbus_cmd app=\"257\" command=\"cbusGetUserSystemIOBool\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  /**
   * The int value goes in decimal ahead of sio_index, the same attribute layout the other setters
   * use.
   */
  public void setUserSystemIOInt(int index, int value, int numparams) {
    String command = "<cbus_cmd app=\"257\" command=\"cbusSetUserSystemIOInt\" value=\"" + value + "\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void setUserSystemIOStr(int index, String value, int numparams) {
    // value is placed inside the quoted attribute as given, with no escaping, so it must not
    // contain a double quote.
    String command = "<cbus_cmd app=\"257\" command=\"cbusSetUserSystemIOStr\" value=\"" + value + "\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void setUserSystemIOReal(int index, double value, int numparams) {
    // Rounded to two places with a '.' whatever the device's locale. For example, 3.14159
    // becomes 3.14.
    String command = "<cbus_cmd app=\"257\" command=\"cbusSetUserSystemIOReal\" value=\"" + String.format(Locale.US, "%.2f", value) + "\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";

    Log.i("Wiser Mobile", "===============>>>>>>>>>>>>>>>>>>> system io: set user system io  real - command '" + command + "'");
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void setUserSystemIOBool(int index, boolean value, int numparams) {
    // True is sent as 1 and false as 0.
    int i_val = 0;
    if(value) i_val = 1;
    
    String command = "<cbus_cmd app=\"257\" command=\"cbusSetUserSystemIOBool\" value=\"" + i_val + "\" sio_index=\"" + index + "\" numparams=\"" + numparams + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void setUSIOValue(int usio_param, String value) {
    // A negative parameter is ignored. Every widget whose usio_var matches gets the value, so two
    // widgets bound to the same variable both update.
    if(usio_param>=0) {
      Iterator<AbsDSSystemIO> it = arr_systemio.iterator();
      
      while(it.hasNext()) {
        AbsDSSystemIO ds_systemio = it.next();
        if(ds_systemio.usio_var==usio_param) {
          ds_systemio.setValue(value);
        }
      }
    }
  }
  
  
  public void setUSIONumericValue(int usio_param, String value, String min, String max) {
    if(usio_param>=0) {
      Iterator<AbsDSSystemIO> it = arr_systemio.iterator();
      
      while(it.hasNext()) {
        AbsDSSystemIO ds_systemio = it.next();
        if(ds_systemio.usio_var==usio_param) {
          ds_systemio.setValue(value);
          // Min and max are applied only to IntSysIONumeric widgets; other matches get just the
          // value.
          if(ds_systemio instanceof AbsDSSystemIO.IntSysIONumeric) {
            ((AbsDSSystemIO.IntSysIONumeric)ds_systemio).setMinMax(min, max);
          }
        }
      }
    }
  }
}
