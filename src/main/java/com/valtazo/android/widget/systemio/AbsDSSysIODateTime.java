package com.valtazo.android.widget.systemio;

import com.valtazo.android.daemon.application.SystemIO;

import java.util.Calendar;

/**
 * Base for the date and time system io variables, reached through a SystemIO by usio_var and shown
 * with a label, icon and profile mask.
 */
public abstract class AbsDSSysIODateTime extends AbsDSSystemIO 
{
	// base date that the day and second counts of the system io variables start from
	protected int zero_year = 1899;
	protected int zero_month = Calendar.DECEMBER;
	protected int zero_date = 30;
	
	/**
	 * Last received value; setValue in the subclasses rebuilds it from the base date each time.
	 */
	public Calendar	sio_value = Calendar.getInstance();
	
    public AbsDSSysIODateTime(int id,String label,SystemIO systemio, int usio_var, int profiles) 
    {
    	super(id,label,systemio,usio_var,profiles);
    }
    
    public void getStatus()
    {
    	// Dates and times are both carried as integer counts from the base date.
    	systemio.getUserSystemIOInt(usio_var,0);
    }
}
