/*
 * Shows a security panel's keypad and status line. onCreate finds the panel by widget id among the
 * daemon's widgets. onCreateView binds the sixteen keypad and arm views to that panel's button
 * objects and routes their keys into the status panel. onDataUpdated copies the arm text and alert
 * counts to the status panel on the thread that created the fragment. The widget id and the typed
 * keys survive recreation through the saved state bundle.
 */
package com.valtazo.android.widget.securitypanel;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class FragmentKeypad extends Fragment implements WidgetUpdateCallback.IWidgetUpdateListener {
  /**
   * -1 means no panel is chosen. setWidgetId must be called before onCreate on first creation, and
   * after that the saved bundle supplies the id.
   */
  private int widget_id = -1;
  
  private UIStatusPanel status_panel;
  private AbsDSSecurity ds_security = null;
  protected KeypadButtonListener keypad_listener = new KeypadButtonListener();
  
  /**
   * Created in onCreate with that thread's looper, so posted runnables run on the thread that
   * created the fragment.
   */
  protected Handler handler;

  public FragmentKeypad() {
    // empty constructor
  }
  
  // set widget id
  public void setWidgetId(int id) {
    this.widget_id = id;
  }
  
  @Override
  public void onCreate(Bundle _state) {
    super.onCreate(_state);
    
    // Must exist before onResume, which calls onDataUpdated and so posts through it.
    handler = new Handler();
    
    // restore fragment's state
    if(_state != null) {
      widget_id = _state.getInt("widget_id");
    }

    // get widget data
    WiserApplication wiser_app = (WiserApplication) getActivity().getApplication();
    WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
    
    // Without a daemon or an id, the panel stays null and the buttons keep their layout defaults.
    // The loop has no break, so if ids repeat the last match wins. The matching widget must be an
    // AbsDSSecurity or the cast throws ClassCastException.
    if(wiser_daemon != null && widget_id > -1) {
      for(IWidget widget : wiser_daemon.groups.arr_widget) {
        if(widget.getId() == widget_id) {
          ds_security = (AbsDSSecurity) widget;
        }
      }
    }
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout_view = inflater.inflate(R.layout.security_keypad, container, false);

    status_panel = (UIStatusPanel) layout_view.findViewById(R.id.security_keypad_uistatus);
    
    String keys = null;
    
    if(savedInstanceState != null) {
      // Keys typed before a rotation are restored into the new status panel, and null means none
      // were saved.
      keys = savedInstanceState.getString("panel_keys");
    }
    
    if(keys != null) status_panel.setKeys(keys);
    
    UIKeypad bt1 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_1);
    UIKeypad bt2 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_2);
    UIKeypad bt3 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_3);
    UIKeypad bt4 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_4);
    UIKeypad bt5 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_5);
    UIKeypad bt6 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_6);
    UIKeypad bt7 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_7);
    UIKeypad bt8 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_8);
    UIKeypad bt9 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_9);
    UIKeypad bt0 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_0);
    UIKeypad btstar = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_star);
    UIKeypad bthash = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_hash);
    
    UIKeypad bt_arm1 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_arm1);
    UIKeypad bt_arm2 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_arm2);
    UIKeypad bt_arm3 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_arm3);
    UIKeypad bt_arm4 = (UIKeypad) layout_view.findViewById(R.id.security_keypad_button_arm4);
    
    // One listener serves all sixteen buttons and only echoes each received key into the status
    // panel.
    bt1.callback = keypad_listener;
    bt2.callback = keypad_listener;
    bt3.callback = keypad_listener;
    bt4.callback = keypad_listener;
    bt5.callback = keypad_listener;
    bt6.callback = keypad_listener;
    bt7.callback = keypad_listener;
    bt8.callback = keypad_listener;
    bt9.callback = keypad_listener;
    bt0.callback = keypad_listener;
    btstar.callback = keypad_listener;
    bthash.callback = keypad_listener;
    
    bt_arm1.callback = keypad_listener;
    bt_arm2.callback = keypad_listener;
    bt_arm3.callback = keypad_listener;
    bt_arm4.callback = keypad_listener;
    
    // Binding is skipped when no panel was found, but the listeners above are set either way.
    if(ds_security != null) {
      bt1.setButton(ds_security.arr_keypads[0]);
      bt2.setButton(ds_security.arr_keypads[1]);
      bt3.setButton(ds_security.arr_keypads[2]);
      bt4.setButton(ds_security.arr_keypads[3]);
      bt5.setButton(ds_security.arr_keypads[4]);
      bt6.setButton(ds_security.arr_keypads[5]);
      bt7.setButton(ds_security.arr_keypads[6]);
      bt8.setButton(ds_security.arr_keypads[7]);
      bt9.setButton(ds_security.arr_keypads[8]);
      bt0.setButton(ds_security.arr_keypads[9]);
      btstar.setButton(ds_security.arr_keypads[10]);
      bthash.setButton(ds_security.arr_keypads[11]);
      
      // The first two arm slots are bound without a check. With the array as AbsDSSecurity fills
      // it, slot 2 holds Day and slot 3 is null, so the fourth arm button is hidden. INVISIBLE
      // keeps the button's space in the layout.
      bt_arm1.setButton(ds_security.arr_arms[0]);
      bt_arm2.setButton(ds_security.arr_arms[1]);
      
      // init arm 3
      if(ds_security.arr_arms[2] != null) {
        bt_arm3.setButton(ds_security.arr_arms[2]);
      } else {
        bt_arm3.setVisibility(View.INVISIBLE);
      }
      
      // init arm 4
      if(ds_security.arr_arms[3] != null) {
        bt_arm4.setButton(ds_security.arr_arms[3]);
      } else {
        bt_arm4.setVisibility(View.INVISIBLE);
      }
    }
    
    return layout_view;
  }
  
  /**
   * The activity holds the panel's one dialog listener slot and passes data updates on to this
   * fragment only while it is resumed. It refreshes once here because nothing was delivered while
   * paused, including across a rotation.
   */
  @Override
  public void onResume() {
    super.onResume();
    
    this.onDataUpdated(); // update the first time. after rotate screen
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // assign all UI reference to null
    status_panel = null;
    // onDataUpdated checks ds_security, so a runnable that runs after this point does nothing
    // instead of touching the cleared status panel.
    ds_security = null;
  }
  
  // save fragment's state
  @Override
  public void onSaveInstanceState(Bundle _state) {
    super.onSaveInstanceState(_state);
    
    _state.putInt("widget_id", widget_id);
    // Keys are saved only while a view exists, and onCreateView reads them back under the same
    // key.
    if(status_panel != null) _state.putString("panel_keys", status_panel.getKeys());
  }
  
  @Override
  public void onDataUpdated() {
    // Posting makes the view change happen on the handler's thread, whatever thread calls this.
    // The null check inside runs when the runnable runs, not when it is posted.
    handler.post(new Runnable() {
      @Override
      public void run() {
        // update widget data to UI
        if(ds_security != null) {
          status_panel.setStatus(ds_security.arm_status, ds_security.alertcount_status, ds_security.alertcount_zone);
        }
      }
    });
  }

  @Override
  public void onLabelUpdated(String label) {
    // Do nothing
  }
  
  /**
   * Receives keys from every UIKeypad in this layout.
   */
  protected class KeypadButtonListener implements UIKeypad.KeyListener {
    @Override
    public void onReceivedKey(char key) {
      status_panel.newKey(key);
    }
  }
}
