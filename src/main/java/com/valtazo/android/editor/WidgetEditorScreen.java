/*
 * Lets the user rename one widget: its label is shown in a text field built in code, and Save
 * sends the trimmed text through the daemon's editor. The widget comes in through the static field
 * set by the list screen. Only when the send reports success are the widget's own label updated
 * and the screen closed, so a failed send leaves both the widget and the screen as they were. With
 * no widget set, only the title bar appears.
 */
package com.valtazo.android.editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.daemon.group.IWidget;

public class WidgetEditorScreen extends Activity
{
    /**
     * WidgetListScreen sets this before it starts the activity. onDestroy clears it when the
     * screen finishes; a screen rebuilt on a turn keeps it.
     */
    public static IWidget widget;

    private WiserDaemon   wiser_daemon;
    private EditText      text;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Instantiate WiserDaemon.
        this.wiser_daemon = ((WiserApplication) this.getApplication()).getWiserDaemon();

        // Setup container.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding and the widths below are plain pixel values, not density-scaled units.
        layout.setPadding(10, 10, 10, 10);

        // Setup screen layout.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature has to come before setContentView, and the custom title layout is
        // applied after it.
        this.setContentView(layout);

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
                WidgetEditorScreen.this.finish();
            }
        };
        titlebar_back.setOnClickListener(back_listener);
        titlebar_logo.setOnClickListener(back_listener);
        titlebar_title.setText("Edit Label");

        // Setup the editor views.
        if (widget != null)
        {
            this.text = new EditText(this);
            this.text.setWidth(350);
            this.text.setGravity(Gravity.CENTER);
            // No editor action listener is attached, so the Done key does not save; only the
            // button does.
            this.text.setImeOptions(EditorInfo.IME_ACTION_DONE);
            this.text.setText(widget.getLabel());

            Button button = new Button(this);
            button.setPadding(0, 5, 0, 0);
            button.setWidth(200);
            button.setText("Save");
            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Trimming means '  Hall ' is sent as 'Hall'; a blank field becomes an empty
                    // label and is still sent.
                    String tmp_str = WidgetEditorScreen.this.text.getText().toString().trim();
                    // True only means sendCommand returned without a NotConnectedException.
                    if (WidgetEditorScreen.this.wiser_daemon.editor.editLabelWidget(widget.getId(), tmp_str))
                    {
                        widget.setLabel(tmp_str);
                        WidgetEditorScreen.this.finish();
                    }
                }
            });

            layout.addView(this.text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (this.isFinishing()) widget = null;
        // The daemon reference is dropped on every destroy, finishing or not; a rebuilt screen
        // fetches it again in onCreate.
        this.wiser_daemon = null;
    }
}
