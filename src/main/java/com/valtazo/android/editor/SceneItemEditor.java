/*
 * Shows one scene item as a row with a name, a percent label and a seek bar. setSceneitem binds an
 * item and registers the row as that item's callback listener; dragging writes the percent into
 * the item and lifting the finger activates it. Callback updates are posted to the handler and
 * copied back into the bar and label.
 */
package com.valtazo.android.editor;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.cbus.CBusUtil;
import com.valtazo.android.widget.WidgetUpdateCallback;

public class SceneItemEditor extends FrameLayout implements SeekBar.OnSeekBarChangeListener, WidgetUpdateCallback.IWidgetUpdateListener
{
    public SeekBar                  seekbar;
    public TextView                 text_progress;
    public TextView                 text_name;

    /**
     * Null before the first bind and again after clearReferences.
     */
    private Scenes.Scene.SceneItem  scene_item;

    protected Handler               handler;

    public SceneItemEditor(Context context, Handler handler)
    {
        super(context);

        this.handler = handler;

        LayoutInflater in = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        in.inflate(R.layout.scene_item_editor, this, true);

        this.seekbar = (SeekBar) this.findViewById(R.id.sceneitem_seek);
        this.text_progress = (TextView) this.findViewById(R.id.sceneitem_progress);
        this.text_name = (TextView) this.findViewById(R.id.sceneitem_name);

        this.seekbar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seek_bar, int progress, boolean from_touch)
    {
        // Runs for touches and for programmatic setProgress alike, so binding or a data update
        // also overwrites level_percent with the bar's value.
        this.scene_item.level_percent = progress;
        this.text_progress.setText(new StringBuilder().append(progress).append("%").toString());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek_bar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek_bar)
    {
        // Activation happens only when the finger lifts, so a drag changes level_percent and the
        // label many times but activates once.
        this.scene_item.activateLevel();

    }

    public void setSceneitem(Scenes.Scene.SceneItem scene_item)
    {
        // Unhooks the previous item's callback first, since a recycled row would otherwise keep
        // receiving that item's updates.
        this.clearReferences();
        this.scene_item = scene_item;
        this.scene_item.callback.setDialogListener(this);
        // The item must be assigned first: setProgress fires onProgressChanged when the value
        // changes, which resets scene_item.level_percent to the original level. The secondary
        // progress keeps that level visible while the bar moves.
        this.seekbar.setProgress(CBusUtil.levelToPercent(this.scene_item.original_level));
        this.seekbar.setSecondaryProgress(CBusUtil.levelToPercent(this.scene_item.original_level));
        this.text_progress.setText(new StringBuilder().append(CBusUtil.levelToPercent(this.scene_item.original_level)).append("%").toString());
        this.text_name.setText(this.scene_item.getLabel());
    }

    public void clearReferences()
    {
        if (this.scene_item != null) this.scene_item.callback.setDialogListener(null);
        this.scene_item = null;
    }

    @Override
    public void onDataUpdated()
    {
        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                SceneItemEditor.this.seekbar.setProgress(SceneItemEditor.this.scene_item.level_percent);
                SceneItemEditor.this.text_progress.setText(new StringBuilder().append(SceneItemEditor.this.scene_item.level_percent).append("%").toString());
            }
        });
    }

    @Override
    public void onLabelUpdated(String label)
    {
    }
}
