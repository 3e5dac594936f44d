/*
 * Connects a DSVideo to its widget button. A short press or an indicator click opens
 * VideoActivity, passing the widget's id. Attaching sets the label and icons, and each UI update
 * shows the widget's latest frame.
 */
package com.valtazo.android.widget.video;

import android.content.Context;
import android.content.Intent;

import com.valtazo.android.R;
import com.valtazo.android.widget.AbsWidgetButton;
import com.valtazo.android.widget.WidgetButton;

public class WAPVideo extends AbsWidgetButton {
    /**
     * Implicit intent built once from an action string and reused for every click.
     */
    private Intent intent = new Intent("com.valtazo.android.widget.video.VideoActivity");
    private DSVideo ds_video;
    
    public WAPVideo(DSVideo ds_video){
        this.ds_video = ds_video;
        // VideoActivity reads this extra to find the widget.
        intent.putExtra("widget_id", ds_video.getId());
    }

    @Override
    public void pressDown(Context context) {
    }

    @Override
    public void longPressDown(Context context) {
    }
    
    @Override
    public void longPressUp(Context context) {
    }

    @Override
    public void shortPressUp(Context context) {
        indicatorClicked(context);
    }
    
    @Override
    public void indicatorClicked(Context context){
            context.startActivity(intent);
    }
    
    @Override
    public void onAttach(WidgetButton button){
        button.onReassignFullIcon(ds_video.getLabel(), ds_video.getIconId(), R.drawable.indicator_plus);
    }

    @Override
    public void onUpdateUI(WidgetButton button) {
            // While no frame exists the button keeps its current image.
            if (ds_video.bitmap != null)
                button.image_large.setImageBitmap(ds_video.bitmap);
    }
}
