/*
 * Lists either the alarm status entries or the zones of one security panel. onCreate looks up the
 * panel by widget id and points arr_list at that panel's own list. Later alert changes in those
 * objects therefore show when updateStatus refreshes the rows. The widget id and type survive
 * recreation through the saved bundle.
 */
package com.valtazo.android.widget.securitypanel;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

import java.util.ArrayList;

public class FragmentStatus extends ListFragment {
  public static final int TYPE_STATUS = 1;
  public static final int TYPE_ZONE = 2;
  
  /**
   * Stays the empty list if no panel is found, so the list shows nothing.
   */
  protected ArrayList<AbsDSSecurity.SecurityStatus> arr_list = new ArrayList<AbsDSSecurity.SecurityStatus>();
  
  private int widget_id = -1;
  /**
   * Any value other than TYPE_ZONE selects the status list.
   */
  private int type_id = TYPE_STATUS;

  public FragmentStatus() {
    // empty constructor
  }
  
  // set widget id
  public void setWidgetId(int id) {
    this.widget_id = id;
  }
  
  // set fragment type
  public void setTypeId(int id) {
    this.type_id = id;
  }
  
  @Override
  public void onCreate(Bundle _state) {
    super.onCreate(_state);
    
    // restore fragment's state
    if(_state != null) {
      widget_id = _state.getInt("widget_id");
      type_id = _state.getInt("type_id");
    }
    
    AbsDSSecurity ds_security = null;
    
    // get widget data
    WiserApplication wiser_app = (WiserApplication) getActivity().getApplication();
    WiserDaemon wiser_daemon = wiser_app.getWiserDaemon();
    
    if(wiser_daemon != null && widget_id > -1) {
      // There is no break, so with repeated ids the last match wins. The widget must be an
      // AbsDSSecurity or the cast throws.
      for(IWidget widget : wiser_daemon.groups.arr_widget) {
        if(widget.getId() == widget_id) {
          ds_security = (AbsDSSecurity) widget;
        }
      }
    }
    
    if(ds_security != null) {
      if(type_id == TYPE_ZONE) arr_list = ds_security.arr_zone;
      else arr_list = ds_security.arr_status;
    }
    
    setListAdapter(new EfficientAdapter());
  }
  
  @Override
  public void onResume() {
    super.onResume();
  }
  
  @Override
  public void onPause() {
    super.onPause();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    // assign all UI reference to null
    try {
      // getListView throws IllegalStateException when no content view exists. The catch covers
      // that case and any row that is not a UISecurityStatus.
      ListView list = getListView();
      for(int i=0; i < list.getChildCount(); i++) {
        UISecurityStatus ui = (UISecurityStatus) list.getChildAt(i);
        ui.clearReference();
      }
    } catch(Exception e) {
      // nothing to do
    }
    
    arr_list = null;
  }
  
  // save fragment's state
  @Override
  public void onSaveInstanceState(Bundle _state) {
    super.onSaveInstanceState(_state);
    
    _state.putInt("widget_id", widget_id);
    _state.putInt("type_id", type_id);
  }
  
  public void updateStatus() {
    try {
      ListView list = getListView();
      // Only the rows currently shown are children of the ListView, so only their icons refresh.
      // Off-screen rows get their status when getView binds them.
      for(int i=0; i < list.getChildCount(); i++) {
        UISecurityStatus ui = (UISecurityStatus) list.getChildAt(i);
        ui.updateIcon();
      }
    } catch(Exception e) {
      // nothing
    }
  }
  
  private class EfficientAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return arr_list.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself rather than the entry, and rows read their entries through
      // arr_list.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if(convertView == null) {
        // Rows are recycled: a new UISecurityStatus is made only when none is offered, and every
        // row is rebound to the entry at its position.
        convertView = new UISecurityStatus(getActivity());
      }
      
      ((UISecurityStatus) convertView).setStatus(arr_list.get(position));
      
      return convertView;
    }
  }
}
