package com.valtazo.android.editor;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.Scenes;
import com.valtazo.android.daemon.WiserDaemon;

/**
 * Lists the daemon's scenes. Tapping a row passes the scene through SceneEditorScreen.scene and
 * starts the editor.
 */
public class SceneListScreen extends ListActivity
{
    /**
     * Resolved by action string. The same Intent instance is reused for every launch.
     */
    private final Intent intent_editor = new Intent("com.valtazo.android.editor.SceneEditorScreen");
    private WiserDaemon wiser_daemon;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Instantiate WiserDaemon.
        this.wiser_daemon = ((WiserApplication) this.getApplication()).getWiserDaemon();

        // Set and populate adapter with scene names.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // setListAdapter installs the ListActivity's content view, so the window feature has to be
        // requested before this call.
        this.setListAdapter(new EfficientAdapter(this));

        // Setup titlebar.
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar_widget);
        TextView titlebar_title = (TextView) this.findViewById(R.id.titlebar_widget_title);
        ImageView titlebar_back = (ImageView) this.findViewById(R.id.titlebar_widget_prev);
        ImageView titlebar_logo = (ImageView) this.findViewById(R.id.titlebar_widget_logo);
        titlebar_back.setClickable(true);
        titlebar_logo.setClickable(true);
        OnClickListener back_listener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SceneListScreen.this.finish();
            }
        };
        titlebar_back.setOnClickListener(back_listener);
        titlebar_logo.setOnClickListener(back_listener);
        titlebar_title.setText(new StringBuilder(this.getResources().getString(R.string.app_name)).append(" - scene list").toString());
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

        // Update the adapter.
        // Refreshes on return so that scenes changed while the editor was open are shown.
        ((EfficientAdapter) this.getListAdapter()).notifyDataSetChanged();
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
        this.wiser_daemon = null;
    }

    protected class EfficientAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public EfficientAdapter(Context context)
        {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of scenes in our array.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount()
        {
            // The count follows the daemon's scene list live, with no copy taken.
            return wiser_daemon.scenes.arr_scene.size();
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
            // The scene is looked up by position on every bind.
            Scenes.Scene scene = wiser_daemon.scenes.arr_scene.get(position);
            ViewHolder holder;
            if (convert_view == null)
            {
                // Create a new view to display the item.
                convert_view = this.inflater.inflate(R.layout.editor_content_list, null);
                // Every row shows the same icon, so it is set only when a row is first inflated.
                convert_view.setClickable(true);

                // Make a holder to speed up further display.
                holder = new ViewHolder();
                holder.icon = (ImageView) convert_view.findViewById(R.id.editor_content_list_icon);
                holder.text = (TextView) convert_view.findViewById(R.id.editor_content_list_text);
                holder.icon.setImageResource(R.drawable.scene_control);

                // Save the holder to our view.
                convert_view.setTag(holder);
            }
            else
            {
                // Reuse an old view that we don't need anymore.
                holder = (ViewHolder) convert_view.getTag();
            }

            // Update view by the holder/scene.
            convert_view.setOnClickListener(holder);
            // The holder is also the row's click listener. Rows are recycled across positions, so
            // the position is refreshed on every bind.
            holder.item_position = position;
            holder.text.setText(scene.name);

            return convert_view;
        }

    }

    protected class ViewHolder implements OnClickListener
    {
        public TextView  text;
        public ImageView icon;

        public int       item_position = 0;

        @Override
        public void onClick(View v)
        {
            // This must be assigned before startActivity because the editor reads it in onCreate.
            // The index is resolved at click time, so if the list changed since the bind, a
            // different scene is opened.
            SceneEditorScreen.scene = SceneListScreen.this.wiser_daemon.scenes.arr_scene.get(this.item_position);
            SceneListScreen.this.startActivity(intent_editor);
        }
    }

}
