/*
 * Tracks security panel widgets, asks over the shared WiserSocket for zone states, statuses and
 * armed state, and writes parsed answers back into each panel's SecurityStatus lists by id.
 * requestCurrentStatus merges the zones of all panels into one list without repeats, so each zone
 * is requested once however many panels show it. Keypad and arm commands only send and leave local
 * state untouched. A send that fails for lack of connection is swallowed silently.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.securitypanel.AbsDSSecurity;
import com.valtazo.android.widget.securitypanel.AbsDSSecurity.SecurityStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class Security implements IDevice {
  private ArrayList<AbsDSSecurity> arr_panel = new ArrayList<AbsDSSecurity>();
  
  private WiserSocket wiser_socket = null;
  
  public Security(WiserSocket w_socket) {
    wiser_socket = w_socket;
  }
  
  
  public void addPanel(AbsDSSecurity widget) {
    if(widget!=null) arr_panel.add(widget);
  }
  
  
  @Override
  public void requestCurrentStatus() {
    // With no panels nothing is sent. Zone ids are gathered in first-seen order, with a linear
    // search to skip repeats, so panels with zones 1,3 and 3,4 give [1, 3, 4]. Statuses and armed
    // state are still requested when that list is empty.
    if(arr_panel.size()>0) {
      ArrayList<Integer> arr_zones = new ArrayList<Integer>();
      
      Iterator<AbsDSSecurity> it1 = arr_panel.iterator();
      while(it1.hasNext()) {
        AbsDSSecurity ds_security = it1.next();
        
        Iterator<SecurityStatus> it2 = ds_security.arr_zone.iterator();
        while(it2.hasNext()) {
          SecurityStatus zone = it2.next();
        
          boolean found = false;
          
          int x = 0;
          while(x<arr_zones.size() && !found) {
            int zone_number = arr_zones.get(x);
            if(zone_number==zone.id) found = true;
            x++;
          }
          
          if(!found) arr_zones.add(zone.id);
        }
      }
      
      getSecurityZoneStates(arr_zones);
      getSecurityStatuses();
      getSecurityArmedStatus();
    }
  }
  
  
  @Override
  public void clearWidget() {
    arr_panel.clear();
  }
  
  
  //===================
  //REQUEST
  
  private void getSecurityZoneStates(ArrayList<Integer> arr_zones) {
    // Zones are converted with intToHex and comma-joined, and numaddresses is the list size, so
    // [1, 3, 4] sends three hex values with numaddresses 3. An empty list sends nothing.
    if(arr_zones.size()>0) {
      String zones = ParserUtil.intToHex(arr_zones.get(0));
      for(int a=1; a<arr_zones.size(); a++) {
        int zone_number = arr_zones.get(a);
        zones += "," + ParserUtil.intToHex(zone_number);
      }
      
      String command = "<cbus_cmd app=\"0xd0\" command=\"cbusSecGetZoneStates\" numaddresses=\"" + arr_zones.size() + "\" zone_number=\"" + zones + "\" />";
      
      try {
        wiser_socket.sendCommand(command);
      } catch(NotConnectedException x) {
      }
    }
  }
  
  
  private void getSecurityStatuses() {
    // Asks for the fixed status types 0x0 through 0x9, with numaddresses set to match those ten.
    String command = "<cbus_cmd app=\"0xd0\" command=\"cbusSecGetStatuses\" numaddresses=\"10\" status_type=\"0x0,0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x9\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  private void getSecurityArmedStatus() {
    String command = "<cbus_cmd app=\"0xd0\" command=\"cbusSecGetArmedStatus\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  //===================
  //SEND CMD
  
  public void emulateSecurityKeypad(int network, String key) {
    // key here, and arm_mode below, are placed inside the quoted attribute as given, with no
    // escaping, so they must not contain a double quote.
    String command = "<cbus_cmd app=\"0xd0\" command=\"cbusSecEmulateKeypad\" network=\"" + network + "\" key=\"" + key + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void armSecuritySystem(int network, String arm_mode) {
    String command = "<cbus_cmd app=\"0xd0\" command=\"cbusSecArmSystem\" network=\"" + network + "\" arm_mode=\"" + arm_mode + "\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void updateArmStatus(int arm_status) {
    // A negative status is ignored; otherwise every panel gets it, and a status of 0 also triggers
    // a fresh statuses request.
    if(arm_status>=0) {
      for(int a=0; a<arr_panel.size(); a++) {
        arr_panel.get(a).setArmedStatus(arm_status);
      }

      if(arm_status==0) getSecurityStatuses();
    }
  }
  
  
  public void armExit() {
    for(int a=0; a<arr_panel.size(); a++) {
      arr_panel.get(a).armingExit();
    }
  }
  
  
  public void armEntry() {
    for(int a=0; a<arr_panel.size(); a++) {
      arr_panel.get(a).armingEntry();
    }
  }
  
  
  public void updateZoneStatus(int zone_number) {
    if(zone_number>=0) {
      for(int a=0; a<arr_panel.size(); a++) {
        AbsDSSecurity ds_security = arr_panel.get(a);
        
        for(int b=0; b<ds_security.arr_zone.size(); b++) {
          SecurityStatus zone = ds_security.arr_zone.get(b);
          
          // Only the first zone with a matching id in each panel is set to 1. This path does not
          // call updateZoneCount, unlike processZoneStates.
          if(zone.id==zone_number) {
            zone.setStatus(1);
            break;
          }
        }
      }
    }
  }
  
  
  public void processZoneStates(SecurityParameters parameters) {
    // arr_param1 holds zone numbers and arr_param2 the state at the same index, so arr_param2 must
    // be at least as long. Negative zone numbers are skipped.
    for(int a=0; a<parameters.arr_param1.length; a++) {
      int zone_number = parameters.arr_param1[a];
     
      if(zone_number>=0) {
        for(int b=0; b<arr_panel.size(); b++) {
          AbsDSSecurity ds_security = arr_panel.get(b);

          for(int c=0; c<ds_security.arr_zone.size(); c++) {
            SecurityStatus zone = ds_security.arr_zone.get(c);
            
            if(zone_number==zone.id) {
              zone.setStatus(parameters.arr_param2[a]);
              break;
            }
          }
          
          // Runs for every panel on each valid entry, whether or not that panel had the zone.
          ds_security.updateZoneCount();
        }
      }
    }
  }
  
  
  /**
   * Same walk as processZoneStates, but matches ids in arr_status and recounts with
   * updateStatusCount.
   */
  public void processStatuses(SecurityParameters parameters) {
    for(int a=0; a<parameters.arr_param1.length; a++) {
      int status_number = parameters.arr_param1[a];
     
      if(status_number>=0) {
        for(int b=0; b<arr_panel.size(); b++) {
          AbsDSSecurity ds_security = arr_panel.get(b);

          for(int c=0; c<ds_security.arr_status.size(); c++) {
            SecurityStatus status = ds_security.arr_status.get(c);
            
            if(status.id==status_number) {
              status.setStatus(parameters.arr_param2[a]);
              break;
            }
          }
          
          ds_security.updateStatusCount();
        }
      }
    }
  }
  
  
  public static class SecurityParameters {
    public String keyword = "";
    public String key1 = "";
    public String key2 = "";
    /**
     * Both arrays start empty, so the process methods loop zero times until a caller fills them.
     */
    public int[] arr_param1 = new int[0];
    public int[] arr_param2 = new int[0];

    public SecurityParameters(String kwd, String k1, String k2) {
      keyword = kwd;
      key1 = k1;
      key2 = k2;
    }
  }
}
