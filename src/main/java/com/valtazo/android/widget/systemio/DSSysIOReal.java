package com.valtazo.android.widget.systemio;

import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

// ===================================================================================
/**
 * DSSysIOReal
 * Class for displaying numerical user system ios
 */
// ===================================================================================
public class DSSysIOReal extends AbsDSSystemIO  implements IWidget, AbsDSSystemIO.IntSysIONumeric
{ 
    // the minimum value that can be accepted by the user system io
	public double val_min = -99999f;
    // the maximum value that can be accepted by the user system io
    public double val_max			= 99999f;
    
    public double	sio_value = 0f;
    
    private final WAPSIOReal callback;
    
    // Constructor
    //		id 				- the unique identifier of this object
    //		label 			- the description of the system io variable
    //		systemio      	- the systemio object
    //		usio_var            - the systemio variable number used to set or get data from/to server
    public DSSysIOReal(int id, String label, SystemIO systemio, int usio_var,int profiles) 
    {
        super(id,label,systemio,usio_var,profiles);
        
        callback = new WAPSIOReal(this);
    }
    
    public void setLabel(String label) 
    {
    	this.label = label;
    	callback.labelUpdated(label);
    }
    
    public int getId() { return id; }
    public int getIconId() { return iconid; }
    public int getProfiles() { return profiles; }
    
    public WidgetUpdateCallback getCallback() {
    	return callback;
    }
    
    public String getLabel() { return label; }
   
    public void getStatus()
    {
    	systemio.getUserSystemIOReal(usio_var,0);
    }
    
    /**
     * Set the value.
     */
    public void setValue(String new_value)
    {
    	// Unparsable input keeps the old value and sends no update.
    	try{ sio_value = Double.parseDouble(new_value); callback.dataUpdated(); } catch( Exception ex ) {}
    }
    
    public void setMinMax(String min, String max)
    {
    	// update val_min and val_max
    	try{ val_min = Double.parseDouble(min); } catch( Exception ex ) { }
        try{ val_max = Double.parseDouble(max); } catch( Exception ex ) { }
        
        callback.dataUpdated();
    }
    
    /**
     * Submit the set var value request.
     */
    public void submit(String new_value)
    {
    	// only values within the accepted range are sent
    	if( new_value != null && new_value.length() > 0 )
    	{
    		double tmp_val = -1f;
    		// Unparsable text sends nothing.
    		try{ tmp_val = Double.parseDouble(new_value); } catch( Exception ex ) { return; }
    		
    		// Bounds are inclusive. A parsed NaN fails both comparisons and is never sent;
    		// infinities fall outside any finite range.
    		if( tmp_val>=val_min && tmp_val<=val_max )
               	systemio.setUserSystemIOReal(usio_var,tmp_val,0 );    		 
    	}
    }
      
    public void activate()
    {
    }
}
