/*
 * Passes each data or label update to two optional listeners, a widget slot and a dialog slot, and
 * skips whichever slot is null. Setting a slot replaces its previous listener.
 */
package com.valtazo.android.widget;

public class WidgetUpdateCallback
{
	protected IWidgetUpdateListener widget_callback;
	protected IWidgetUpdateListener dialog_callback;
	
	public interface IWidgetUpdateListener
	{
		void onDataUpdated();
		void onLabelUpdated(String label);
	}
	
	public void setWidgetListener(IWidgetUpdateListener widget_update_callback)
	{
		this.widget_callback = widget_update_callback;		
	}
	
	public void setDialogListener(IWidgetUpdateListener widget_update_callback)
	{
		this.dialog_callback = widget_update_callback;
	}

	public void dataUpdated()
	{
		// When both slots are set, the widget listener is notified before the dialog listener.
		if(widget_callback!=null)
			widget_callback.onDataUpdated();

		if(dialog_callback!=null)
			dialog_callback.onDataUpdated();
	}
	
	public void labelUpdated(String label)
	{
		if(widget_callback!=null)
			widget_callback.onLabelUpdated(label);

		if(dialog_callback!=null)
			dialog_callback.onLabelUpdated(label);		
	}

	public void clearListeners()
	{
		this.widget_callback = null;
		this.dialog_callback = null;
	}
}
