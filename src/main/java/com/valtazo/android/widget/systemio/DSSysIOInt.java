package com.valtazo.android.widget.systemio;

import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

// ===================================================================================
/**
 * DSSysIOInt
 * Class for displaying numerical user system ios
 */
// ===================================================================================
public class DSSysIOInt extends AbsDSSystemIO implements IWidget, AbsDSSystemIO.IntSysIONumeric
{ 
    // the minimum value that can be accepted by the user system io
	public int val_min = 0;
    // the maximum value that can be accepted by the user system io
    public int val_max			= 99999;
    
    public int	sio_value = 0;
    
	private final WAPSIOInt callback;
    
    public DSSysIOInt(int id, String label, SystemIO systemio, int usio_var,int profiles) 
    {
        super(id,label,systemio,usio_var,profiles);
        
        callback = new WAPSIOInt(this);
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
    	systemio.getUserSystemIOInt(usio_var,0);
    }
    
    public void setValue(String new_value)
    {
    	// Unparsable input keeps the old value and sends no update.
    	try{ sio_value = Integer.parseInt(new_value); callback.dataUpdated(); } catch( Exception ex ) {}
    }
    
    public void setMinMax(String min, String max)
    {
    	// update val_min and val_max
    	try{ val_min = Integer.parseInt(min); } catch( Exception ex ) { }
        try{ val_max = Integer.parseInt(max); } catch( Exception ex ) { }
        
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
    		int tmp_val = -1;
    		// Unparsable text sends nothing.
    		try{ tmp_val = Integer.parseInt(new_value); } catch( Exception ex ) { return; }
    		
    		// Both bounds are inclusive, e.g. with 0..99999 the value 99999 is sent and 100000 is
    		// not.
    		if( val_min<=tmp_val && tmp_val<=val_max )
               	systemio.setUserSystemIOInt(usio_var,tmp_val,0 );    		 
    	}
    }
        
    public void activate()
    {
    }
}
