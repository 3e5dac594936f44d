package com.valtazo.android.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.WiserDaemon;

/**
 * Editor for the scene held in the static field `scene`. Nothing is bound unless that field is set
 * before this activity is created.
 */
public class SceneEditorScreen extends Activity
{
    /**
     * SceneListScreen sets this before it starts the activity. clearReferences sets it back to
     * null when the screen finishes, so a later launch with no new assignment shows an empty
     * editor, while a screen rebuilt on a turn keeps it.
     */
    public static Scenes.Scene       scene;

    private ToggleButton             btn_online;
    private Button                   btn_setlevel;
    private Button                   btn_save;
    private ListView                 list;

    private OnlineBtnListener        online_listener     = new OnlineBtnListener();

    protected Handler                handler;
    protected WiserDaemon            wiser_daemon;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Instantiate WiserDaemon.
        this.wiser_daemon = ((WiserApplication) this.getApplication()).getWiserDaemon();

        // Instantiate handler.
        this.handler = new Handler();

        // Setup screen layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature must come before setContentView. Android rejects a feature request
        // once content has been added.
        this.setContentView(R.layout.scene_editor);

        // Setup titlebar.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
        // These title views exist only after setFeatureInt has installed the custom title layout,
        // so the lookups have to follow that call.
        TextView titlebar_title = (TextView) this.findViewById(R.id.titlebar_widget_title);
        ImageView titlebar_back = (ImageView) this.findViewById(R.id.titlebar_widget_prev);
        ImageView titlebar_logo = (ImageView) this.findViewById(R.id.titlebar_widget_logo);
        titlebar_back.setClickable(true);
        titlebar_logo.setClickable(true);
        // The back arrow and the logo share this listener, and both only close the screen.
        OnClickListener back_listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SceneEditorScreen.this.finish();
            }
        };
        titlebar_back.setOnClickListener(back_listener);
        titlebar_logo.setOnClickListener(back_listener);
        titlebar_title.setText("Wiser Editor");

        // Setup widget references. 
        this.btn_online = (ToggleButton) this.findViewById(R.id.sceneeditor_online);
        this.btn_setlevel = (Button) this.findViewById(R.id.sceneeditor_setlevel);
        this.btn_save = (Button) this.findViewById(R.id.sceneeditor_save);
        this.list = (ListView) this.findViewById(R.id.sceneeditor_list);
        // With no scene, the list, the buttons and the window title are left unwired.
        if (scene != null)
        {
            this.setTitle(new StringBuilder(this.getResources().getString(R.string.app_name)).append(" - edit ").append(scene.name).toString());
            this.list.setAdapter(new EfficientAdapter(this));
            this.btn_online.setOnCheckedChangeListener(this.online_listener);
            this.btn_setlevel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Calls activateOriginal on every item of the scene. Nothing is sent and
                    // nothing is marked saved.
                    for (Scenes.Scene.SceneItem scene_item : scene.arr_item)
                    {
                        scene_item.activateOriginal();
                    }
                }
            });
            this.btn_save.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The screen marks the scene saved and closes only when sendEditScene reports
                    // the command went out. When not connected it stays open with the edits kept.
                    if (SceneEditorScreen.this.wiser_daemon.editor.sendEditScene(scene))
                    {
                        scene.saved();
                        SceneEditorScreen.this.finish();
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // A screen rebuilt on a turn leaves the scene to its successor.
        if (this.isFinishing()) this.clearReferences();
    }

    /**
     * Detaches each attached row editor from its item's callback, takes the scene offline (its
     * items leave the lighting monitor, so the next editor starts offline as its toggle does),
     * then drops the scene's item listeners and the static scene. After this, the scene items hold
     * no reference to these views. Only rows currently attached to the list are reached.
     */
    private void clearReferences()
    {
        for (int i = 0; i < this.list.getChildCount(); i++)
        {
            SceneItemEditor editor = (SceneItemEditor) this.list.getChildAt(i);
            editor.clearReferences();
        }
        if (scene != null)
        {
            scene.setOnline(false);
            scene.clearItemListeners();
            scene = null;
        }
        this.wiser_daemon = null;
    }

    /**
     * Reads the static scene directly, so it is only installed when scene is non-null.
     */
    protected class EfficientAdapter extends BaseAdapter
    {
        private Context context;

        public EfficientAdapter(Context context)
        {
            this.context = context;
        }

        /**
         * The number of items in the list is determined by the number of items in the scene.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount()
        {
            // The row count follows the scene's item list, and an empty scene gives an empty list.
            return scene.arr_item.size();
        }

        /**
         * Since the data comes from an array, just returning the index is sufficent to get at the data. If we were using a more complex data
         * structure, we would
         * return whatever object represents one row in the list.
         * 
         * @see android.widget.ListAdapter#getItem(int)
         */
        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the item. getView looks the item up itself.
            return position;
        }

        /**
         * Use the array index as a unique id.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convert_view, ViewGroup parent)
        {
            // A recycled row is rebound with setSceneitem, which releases the row's previous item
            // before it takes the new one.
            Scenes.Scene.SceneItem scene_item = scene.arr_item.get(position);
            SceneItemEditor editor;
            if (convert_view == null)
            {
                // Create a new view to display the item.
                editor = new SceneItemEditor(this.context, handler);
            }
            else
            {
                // Reuse an old view that we don't need anymore.
                editor = (SceneItemEditor) convert_view;
            }
            editor.setSceneitem(scene_item);
            return editor;
        }
    }

    /**
     * Forwards a toggle change to the scene only when it differs from the last state sent. The
     * starting value is false, so the first check-on goes through.
     */
    protected class OnlineBtnListener implements CompoundButton.OnCheckedChangeListener
    {
        public boolean is_online = false;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean is_checked)
        {
            if (this.is_online != is_checked)
            {
                this.is_online = is_checked;
                scene.setOnline(this.is_online);
            }
            // The println runs for every callback, including ones that forward nothing.
            System.out.println("====>>>>>>> scene editor online: '" + is_checked + "'");
        }
    }
}
