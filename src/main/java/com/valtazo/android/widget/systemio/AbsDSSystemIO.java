package com.valtazo.android.widget.systemio;

import com.valtazo.android.R;
import com.valtazo.android.WiserImageMap;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.application.SystemIO;

// ===================================================================================
/**
 * AbsDSSystemIO
 * Abstract class for the different types of UserSystemIO
 * 
 * @see           DSSysIOBool,DSSysIOTime,DSSysIODate,DSSysIOInt,DSSysIOReal,DSSysIOString
 */
// ===================================================================================
public abstract class AbsDSSystemIO 
{ 
	// the unique identifier of this object
    protected int id 		= 0;
    
    // the description of the system io variable
    protected String label 		= "";
    
    // the id of the icon which is displayed on the system io
    protected int iconid   			= R.drawable.status_panel_sq;
    
    // the profiles that have access to the system io
    protected int profiles 	= WiserDaemon.default_profiles_access;
    protected SystemIO systemio      	= null; 
                                  	
    // the systemio variable number  
    public int usio_var 		= 0;
    
    // Constructor with custom icon
    //		id 		- the unique identifier of this object
    //		label 	- the description of the system io variable
    //		icon	- the name of the icon which is displayed on the system io
    //		systemio    - the systemio object
    //		usio_var    - the systemio variable number used to set or get data from/to server
    public AbsDSSystemIO(int id, String label, String icon, SystemIO systemio, int usio_var, int profiles) 
    {
    	this.id = id;
    	this.label = label;
    	// A null or empty icon name keeps the default icon; an unknown name falls back to the same
    	// default.
    	if( icon != null && icon.length()>0 )
    		this.iconid = WiserImageMap.getMap().getImageID(icon, R.drawable.status_panel_sq);
    	
        this.systemio  = systemio;
        this.usio_var = usio_var;
        this.profiles = profiles;
        
        // Registration happens inside the constructor, so systemio must not be null. Subclass
        // fields such as callback are not yet assigned when addDevice receives this object.
        this.systemio.addDevice(this);    
    }
    
    // Constructor with default icon id
    //		id 		- the unique identifier of this object
    //		label 	- the description of the system io variable    
    //		systemio    - the systemio object
    //		usio_var    - the systemio variable number used to set or get data from/to server
    public AbsDSSystemIO(int id, String label, SystemIO systemio, int usio_var, int profiles) 
    {
    	this(id,label,null,systemio,usio_var, profiles);
    }
    
    /**
     * Receives the value as text from the server side; each subclass parses it for its own type.
     */
    public abstract void setValue(String new_value);
    public abstract void getStatus();
    
    public interface IntSysIONumeric
    {
    	public void setMinMax(String min, String max);
    }
        
}
