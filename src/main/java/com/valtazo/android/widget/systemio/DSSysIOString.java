package com.valtazo.android.widget.systemio;

import org.apache.commons.lang.StringEscapeUtils;
import com.valtazo.android.daemon.application.SystemIO;
import com.valtazo.android.daemon.group.IWidget;
import com.valtazo.android.widget.WidgetUpdateCallback;

// ===================================================================================
/**
 * DSSysIOString
 * Class for displaying string user system ios
 */
// ===================================================================================
public class DSSysIOString extends AbsDSSystemIO implements IWidget
{ 
    public	String   sio_value = "";
    private final WAPSIOString callback;
    
    // Constructor
    //		label 			- the description of the system io variable
    //		systemio            - the systemio object
    //		usio_var            - the systemio variable number used to set or get data from/to server
    public DSSysIOString(int id, String label, SystemIO systemio, int usio_var,int profiles) 
    {
        super(id,label,systemio,usio_var,profiles);
        
        callback = new WAPSIOString(this);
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
    	systemio.getUserSystemIOStr(usio_var,0);
    }
    
    /**
     * Set the value from its XML escaped form.
     */
    public void setValue(String value)
    {
    	// Values arrive XML escaped, e.g. "&amp;" is shown as "&".
    	sio_value = StringEscapeUtils.unescapeXml(value);
    	callback.dataUpdated();
    }
    
    /**
     * Submit the set var value request.
     */
    public void submit(String new_value)
    {
        // Null is not sent, but an empty string is. The text is XML escaped on the way out,
        // mirroring setValue.
        if( new_value != null )
        	systemio.setUserSystemIOStr(usio_var,StringEscapeUtils.escapeXml(new_value),0 );    		
    }
    
    public void activate()
    {
    }
}
