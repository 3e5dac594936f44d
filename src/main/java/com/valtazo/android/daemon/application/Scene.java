/*
 * Keeps the scene widgets registered with this object and sends scene, nudge, trigger and level
 * commands as cbus_cmd XML strings over the shared WiserSocket. Incoming state comes in through
 * setScene, setSceneKill, setLevel, setIndicatorKill and updateTriggerState, which turn matching
 * widgets on or off. Local scenes are matched by scene ID and remote scenes by trigger group and
 * action selector. Widgets must be added with addDevice before state arrives, because updates
 * reach only what is in the list.
 */
package com.valtazo.android.daemon.application;

import com.welvibex.socket.NotConnectedException;
import com.valtazo.android.daemon.cbus.ICBusDevice;
import com.valtazo.android.daemon.socket.WiserSocket;
import com.valtazo.android.daemon.socket.parser.SceneParser;
import com.valtazo.android.util.ParserUtil;
import com.valtazo.android.widget.localscene.DSLocalScene;
import com.valtazo.android.widget.remotescene.DSRemoteScene;

import java.util.ArrayList;
import java.util.Iterator;

public class Scene implements IDevice {
  /**
   * Registered widgets. Null is never added, and duplicates are kept, so each copy gets every
   * update; only DSLocalScene and DSRemoteScene instances are ever updated below.
   */
  private ArrayList<ISceneDevice> arr_device = new ArrayList<ISceneDevice>();
  
  /**
   * Public so callers can reach its arr_event queue, which requestCurrentStatus drains.
   */
  public SceneParser parser = new SceneParser(this);
  private WiserSocket wiser_socket = null;
  
  public Scene(WiserSocket w_socket) {
    wiser_socket = w_socket;
  }
  
  
  public void addDevice(ISceneDevice device) {
    if(device!=null) arr_device.add(device);
  }
  
  
  @Override
  public void requestCurrentStatus() {
    // Queued events are replayed through the parser and then cleared, so earlier state is applied
    // before the fresh trigger-state request goes out. Clearing after the loop avoids removing
    // items while the iterator walks them.
    if(parser.arr_event.size()>0) {
      Iterator<String> it = parser.arr_event.iterator();
      while(it.hasNext()) {
        parser.onEvent(it.next());
      }
      parser.arr_event.clear();
    }
    
    String command = "<cbus_cmd app=\"0xca\" command=\"cbusGetTriggerStates\" />";
    // When the socket isn't connected, NotConnectedException is caught and the command is dropped
    // with no retry or report; every sender in this class does the same.
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  @Override
  public void clearWidget() {
    arr_device.clear();
  }
  
  
  public interface ISceneDevice extends ICBusDevice {
  }
  
  
  public interface ILocalScene extends ISceneDevice {
    public int getSceneID();
  }
  
  
  public interface IRemoteScene extends ISceneDevice {
    public int getTriggerGroup();
    public int getActionSelector();
  }
  
  
  public void sendSetScene(int app, int scene_id) {
    String hex_app = ParserUtil.intToHex(app);
    String hex_id = ParserUtil.intToHex(scene_id);
    
    String command = "<cbus_cmd app=\"" + hex_app + "\" command=\"cbusSetScene\" scene_id=\"" + hex_id + "\" />";
    
    System.out.println("==================*****************>>>>>>>>>>>>> scene - send set scene: '" + command + "'");
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void sendNudge(int app, int scene_id, int nudgerate) {
    String hex_app = ParserUtil.intToHex(app);
    String hex_id = ParserUtil.intToHex(scene_id);
    
    // Offset carries nudgerate as plain decimal and ramp_rate is fixed at 0, while app and scene
    // ID go through intToHex.
    String command = "<cbus_cmd app=\"" + hex_app + "\" command=\"cbusNudgeScene\" scene_id=\"" + hex_id + "\" offset=\"" + nudgerate + "\" ramp_rate=\"0\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void sendSetTrigger(int network, int trigger_group, int action_selector) {
    String hex_trigger = ParserUtil.intToHex(trigger_group);
    String hex_actionselector = ParserUtil.intToHex(action_selector);
    
    // Network goes out in decimal, while trigger group and action selector are converted with
    // intToHex and sent as a single address and level.
    String command = "<cbus_cmd app=\"0xca\" command=\"cbusSetLevel\" network=\"" + network + "\" numaddresses=\"1\" addresses=\"" + hex_trigger + "\" levels=\"" + hex_actionselector + "\" ramps=\"0\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  public void sendSetLevel(int app, int network, int group, int level) {
    String hex_app = ParserUtil.intToHex(app);
    
    // Unlike sendSetTrigger, group and level are inserted as plain decimal; only app is converted
    // with intToHex.
    String command = "<cbus_cmd app=\"" + hex_app + "\" command=\"cbusSetLevel\" network=\"" + network + "\" numaddresses=\"1\" addresses=\"" + group + "\" levels=\"" + level + "\" ramps=\"0\" />";
    
    try {
      wiser_socket.sendCommand(command);
    } catch(NotConnectedException x) {
    }
  }
  
  
  /**
   * Clears every DSRemoteScene in the trigger group whatever its action selector; a negative group
   * does nothing.
   */
  public void setIndicatorKill(int trigger_group) {
    if(trigger_group>=0) {
      Iterator<ISceneDevice> it = arr_device.iterator();
      while(it.hasNext()) {
        ISceneDevice scene = it.next();
        
        if(scene instanceof DSRemoteScene) {
          DSRemoteScene remote_scene = (DSRemoteScene)scene;
          if(remote_scene.getTriggerGroup()==trigger_group) {
            remote_scene.updateStatus(false);
          }
        }
      }
    }
  }
  
  
  /**
   * setSceneKill and setScene differ only in the state pushed: each DSLocalScene with a matching
   * ID is turned off or on, and a negative ID does nothing.
   */
  public void setSceneKill(int scene_id) {
    if(scene_id>=0) {
      Iterator<ISceneDevice> it = arr_device.iterator();
      
      while(it.hasNext()) {
        ISceneDevice scene = it.next();
        
        if(scene instanceof DSLocalScene) {
          DSLocalScene local_scene = (DSLocalScene)scene;
          if(local_scene.getSceneID()==scene_id) {
            local_scene.updateStatus(false);
          }
        }
      }
    }
  }
  
  
  public void setScene(int scene_id) {
    if(scene_id>=0) {
      Iterator<ISceneDevice> it = arr_device.iterator();
      
      while(it.hasNext()) {
        ISceneDevice scene = it.next();
        
        if(scene instanceof DSLocalScene) {
          DSLocalScene local_scene = (DSLocalScene)scene;
          if(local_scene.getSceneID()==scene_id) {
            local_scene.updateStatus(true);
          }
        }
      }
    }
  }

  
  /**
   * Within one trigger group only the widget with the matching selector is lit and the rest are
   * cleared. For example, group 5 with selector 2 turns (5,2) on, turns (5,3) off and leaves (6,2)
   * alone.
   */
  public void setLevel(int trigger_group, int action_selector) {
    if(trigger_group>=0) {
      Iterator<ISceneDevice> it = arr_device.iterator();
      while(it.hasNext()) {
        ISceneDevice scene = it.next();
        
        if(scene instanceof DSRemoteScene) {
          DSRemoteScene remote_scene = (DSRemoteScene)scene;

          if(remote_scene.getTriggerGroup()==trigger_group) {
            if(remote_scene.getActionSelector()==action_selector) {
              remote_scene.updateStatus(true);
            } else {
              remote_scene.updateStatus(false);
            }
          }
        }
      }
    }
  }
  
  
  /**
   * Both lists are indexed by trigger group, so each must reach past the highest group of any
   * registered DSRemoteScene, or get throws IndexOutOfBoundsException. A widget is lit only when
   * its selector matches and cancel is false; selector 3 with cancel true still turns a (group, 3)
   * widget off.
   */
  public void updateTriggerState(ArrayList<Integer> arr_action_selectors, ArrayList<Boolean> arr_indication_cancels) {
    Iterator<ISceneDevice> it = arr_device.iterator();
    while(it.hasNext()) {
      ISceneDevice scene = it.next();
      
      if(scene instanceof DSRemoteScene) {
        DSRemoteScene remote_scene = (DSRemoteScene)scene;
        
        int action_selector = arr_action_selectors.get(remote_scene.getTriggerGroup());
        boolean indication_cancel = arr_indication_cancels.get(remote_scene.getTriggerGroup());
        
        if(action_selector==remote_scene.getActionSelector() && !indication_cancel) {
          remote_scene.updateStatus(true);
        } else {
          remote_scene.updateStatus(false);
        }
      }
    }
  }
}
