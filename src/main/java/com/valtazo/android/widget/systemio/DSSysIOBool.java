package com.valtazo.android.widget.systemio;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

// ===================================================================================
/**
 * DSSysIOBool
 * Class for displaying boolean user system ios
 */
// ===================================================================================
public class DSSysIOBool extends AbsDSSystemIO implements IWidget
{ 
	public boolean		sio_value = false;
	
    public int  iconid_off	= R.drawable.off;
    public int  iconid_on     = R.drawable.on;
    
    private final WAPSIOBool callback;
    
    // Constructor
    //		id 				- the unique identifier of this object
    //		label 			- the description of the system io variable
    //		onicon		    - the name of the icon of the system io - on state
    //		officon		    - the name of the icon of the system io - off state
    //		systemio            - the systemio object
    //		usio_var            - the systemio variable number used to set or get data from/to server
    public DSSysIOBool(int id, String label, String officon, String onicon, SystemIO systemio, int usio_var, int profiles) 
    {
    	// The icon name passed to the base is fixed; the on and off icons below are the ones that
    	// depend on state.
    	super(id,label,"on",systemio, usio_var, profiles);
                
    	// Missing or unknown icon names fall back to the bulb icon.
    	iconid_off = WiserImageMap.getMap().getImageID(officon, R.drawable.bulb);
        iconid_on = WiserImageMap.getMap().getImageID(onicon, R.drawable.bulb);
        
        callback = new WAPSIOBool(this);
    }
       
    public void activate() 
    {
    }
    
    @Override
    public void setLabel(String label) 
    {
    	this.label = label;
    	callback.labelUpdated(label);
    }
    
    @Override
    public int getId() { return id; }
    
    @Override
    public int getIconId() { return iconid; }
    
    @Override
    public int getProfiles() { return profiles; }
    
    
    @Override
    public WidgetUpdateCallback getCallback() {
    	return callback;
    }
    
    @Override
    public String getLabel() { return label; }
   
    public void getStatus()
    {
    	systemio.getUserSystemIOBool(usio_var,0);
    }
    
    public void setValue(String new_value)
    {
    	int tmp_val = 0;
    	// Non-numeric or null input parses as 0 and so reads as off; any nonzero number reads as
    	// on.
    	try { tmp_val = Integer.parseInt(new_value); } catch( Exception ex ) { }
    	
    	sio_value = (tmp_val != 0);
    	callback.dataUpdated();
    }
    
    public void submit()
    {
    	// Sends the inverse of the last received value, so each submit toggles the variable. The
    	// local value only changes when the new state comes back through setValue.
    	systemio.setUserSystemIOBool(usio_var,!sio_value,0);
    }
    
}
