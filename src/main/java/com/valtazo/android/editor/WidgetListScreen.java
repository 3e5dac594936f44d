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
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

/**
 * Lists the daemon's widgets. Tapping a row passes the widget through WidgetEditorScreen.widget
 * and starts the label editor.
 */
public class WidgetListScreen extends ListActivity
{
    /**
     * Resolved by action string. The same Intent instance is reused for every launch.
     */
    private final Intent intent_editor = new Intent("com.valtazo.android.editor.WidgetEditorScreen");
    private WiserDaemon  wiser_daemon;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Instantiate WiserDaemon.
        this.wiser_daemon = ((WiserApplication) this.getApplication()).getWiserDaemon();

        // Set and populate adapter with widget labels.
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
                WidgetListScreen.this.finish();
            }
        };
        titlebar_back.setOnClickListener(back_listener);
        titlebar_logo.setOnClickListener(back_listener);
        titlebar_title.setText(new StringBuilder(this.getResources().getString(R.string.app_name)).append(" - widget list").toString());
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
        // Refreshes on return so that a label saved in the editor shows up in the list.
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
            inflater = LayoutInflater.from(context);
        }

        /**
         * The number of items in the list is determined by the number of widgets in our array.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        @Override
        public int getCount()
        {
            // The count follows the daemon's widget list live, with no copy taken.
            return wiser_daemon.groups.arr_widget.size();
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
            // The widget is looked up by position on every bind.
            IWidget widget = wiser_daemon.groups.arr_widget.get(position);

            ViewHolder holder;
            if (convert_view == null)
            {
                // Create a new view to display the item.
                convert_view = inflater.inflate(R.layout.editor_content_list, null);
                convert_view.setClickable(true);

                // Make a holder to speed up further display.
                holder = new ViewHolder();
                holder.icon = (ImageView) convert_view.findViewById(R.id.editor_content_list_icon);
                holder.text = (TextView) convert_view.findViewById(R.id.editor_content_list_text);

                // Save the holder to our view.
                convert_view.setTag(holder);
            }
            else
            {
                // Reuse an old view that we don't need anymore.
                holder = (ViewHolder) convert_view.getTag();
            }

            // Update view by the holder/widget.
            convert_view.setOnClickListener(holder);
            // Rows are recycled across positions, so the click position is refreshed on every
            // bind.
            holder.item_position = position;
            holder.text.setText(widget.getLabel());
            // Icons differ per widget, so unlike the scene list the icon is set on every bind
            // rather than only at inflation.
            holder.icon.setImageResource(widget.getIconId());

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
            // The index is resolved at click time, not at bind time.
            WidgetEditorScreen.widget = wiser_daemon.groups.arr_widget.get(this.item_position);
            WidgetListScreen.this.startActivity(intent_editor);
        }
    }

}
