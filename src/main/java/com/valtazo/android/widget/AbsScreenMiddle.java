package com.valtazo.android.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

// base classes
public abstract class AbsScreenMiddle extends Activity
{
	/**
	 * Created in onCreate, so it is null until the Activity has been created.
	 */
	public Handler handler;
	
	public AbsScreenMiddle()
	{
		super();
	}
	
	public abstract View getFirstPane();
	public abstract View getSecondPane();
	public abstract void initStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        handler = new Handler();
        
        // creates a centred background layout holding the pane layout
        LinearLayout layout_bg = new LinearLayout(this);
        layout_bg.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.TOP);
        layout_bg.addView(layout);

        // adds the background layout to the Activity
        setContentView(layout_bg);

        // fetch device's metrics
        DisplayMetrics dm = new DisplayMetrics();

        // A square screen, with equal width and height, counts as portrait, so the panes stack.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // side by side in landscape, stacked in portrait
        if(dm.widthPixels > dm.heightPixels)
            layout.setOrientation(LinearLayout.HORIZONTAL);
        else
            layout.setOrientation(LinearLayout.VERTICAL);
        
        // The first pane goes left in landscape and on top in portrait.
        View first_pane = getFirstPane();
        View second_pane = getSecondPane();
        
        // add both panes to the pane layout
        layout.addView(first_pane);
        layout.addView(second_pane);
        
        // Runs last, after both panes are attached, so it can reach their views.
        initStatus();        	
    }
}
