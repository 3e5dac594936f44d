/*
 * Preference screen for the connection settings, loaded from an XML resource, with a custom title
 * bar whose back and logo images close it. initPreference looks up the edit fields, limits what
 * can be typed, attaches validators and fills each summary from SharedPreferences. Each later
 * stored change refreshes the matching summary, sets preferences_changed and reloads the shared
 * daemon's Config at once. On close the flag goes back to the caller as the "preferences_changed"
 * result extra.
 */
package com.valtazo.android.config;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.valtazo.android.R;
import com.valtazo.android.WiserApplication;
import com.valtazo.android.daemon.WiserDaemon;
import com.valtazo.android.util.StringCheck;

public class ConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * True once any preference is written while the screen is open; reset by initPreference and
	 * returned to the caller in the result Intent.
	 */
	private boolean preferences_changed = false;
	private IntegerChangesListener integer_listener = new IntegerChangesListener();
	private EditTextPreference edit_username;
	private EditTextPreference edit_password;
	private EditTextPreference edit_lan_ipaddr;
	private EditTextPreference edit_wan_address;
	private EditTextPreference edit_wan_auth_port;
	private EditTextPreference edit_wan_wiser_port;
	private WiserDaemon wiser_daemon;

	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before super.onCreate and before any
		// content is added, or setFeatureInt cannot apply the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
									R.layout.titlebar_widget);

		// back and logo event
		ImageView titlebar_back = (ImageView)findViewById(R.id.titlebar_widget_prev);
		ImageView titlebar_logo = (ImageView)findViewById(R.id.titlebar_widget_logo);
		titlebar_back.setClickable(true);
		titlebar_logo.setClickable(true);
		View.OnClickListener back_listener = new View.OnClickListener(){
			public void onClick(View v) {
				// Same result as the back key in onKeyDown, so the caller sees the flag whichever
				// way the screen closes.
				setResult(RESULT_OK, new Intent().putExtra("preferences_changed", preferences_changed));
				ConfigActivity.this.finish();
			}
		};
		titlebar_back.setOnClickListener(back_listener);
		titlebar_logo.setOnClickListener(back_listener);

		wiser_daemon = ((WiserApplication)getApplication()).getWiserDaemon();

		// Must run before initPreference, because findPreference only finds keys once the screen
		// is built from this resource.
		addPreferencesFromResource(R.xml.wiser_preferences);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		sp.registerOnSharedPreferenceChangeListener(this);
		initPreference(sp);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Registered in onCreate; a closed screen no longer reacts to preference changes.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	private void initPreference(SharedPreferences shared_preferences) {
		preferences_changed = false;
		edit_username = (EditTextPreference)getPreferenceScreen().findPreference("username");
		edit_password = (EditTextPreference)getPreferenceScreen().findPreference("password");
		edit_lan_ipaddr = (EditTextPreference)getPreferenceScreen().findPreference("lan_ipaddr");
		edit_wan_address = (EditTextPreference)getPreferenceScreen().findPreference("wan_address");
		edit_wan_auth_port = (EditTextPreference)getPreferenceScreen().findPreference("wan_auth_port");
		edit_wan_wiser_port = (EditTextPreference)getPreferenceScreen().findPreference("wan_wiser_port");

		// Caps each port field at six typed characters.
		InputFilter[] port_filter = new InputFilter[] {
			new InputFilter.LengthFilter(6)
		};

		// set the preference edit text imeoption to "done"
		edit_username.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_password.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_lan_ipaddr.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_wan_address.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_wan_auth_port.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_wan_wiser_port.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

		// set the preference edit text keylistener
		edit_lan_ipaddr.getEditText().setKeyListener(IPAddressKeyListener.getInstance());
		edit_wan_address.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edit_wan_auth_port.getEditText().setFilters(port_filter);
		edit_wan_wiser_port.getEditText().setFilters(port_filter);
		// No sign and no decimal point, so only the digits 0-9 can be typed.
		edit_wan_auth_port.getEditText().setKeyListener(new DigitsKeyListener(false, false));
		edit_wan_wiser_port.getEditText().setKeyListener(new DigitsKeyListener(false, false));

		// set preference listener
		edit_lan_ipaddr.setOnPreferenceChangeListener(new IPAddressChangesListener());
		// A value rejected by the listener is not stored, so onSharedPreferenceChanged does not
		// fire for it.
		edit_wan_auth_port.setOnPreferenceChangeListener(integer_listener);
		edit_wan_wiser_port.setOnPreferenceChangeListener(integer_listener);

		// Defaults here are used only for display and differ from Config's, e.g. "-" for a missing
		// username.
		edit_username.setSummary(shared_preferences.getString("username", "-"));
		edit_password.setSummary(getPasswordMask(shared_preferences.getString("password", "")));
		edit_lan_ipaddr.setSummary(shared_preferences.getString("lan_ipaddr", "0.0.0.0"));
		edit_wan_address.setSummary(shared_preferences.getString("wan_address", "localhost"));
		edit_wan_auth_port.setSummary(shared_preferences.getString("wan_auth_port", "0"));
		edit_wan_wiser_port.setSummary(shared_preferences.getString("wan_wiser_port", "0"));
	}

	/**
	 * Called after a value is stored; any key, even one without a summary branch, marks the screen
	 * changed and is followed by a full Config reload from all preferences.
	 */
	public void onSharedPreferenceChanged(SharedPreferences shared_preferences, String key) {
		preferences_changed = true;

		if (key.equals("username")) {
			edit_username.setSummary(shared_preferences.getString("username", ""));
		} else if (key.equals("password")) {
			edit_password.setSummary(getPasswordMask(shared_preferences.getString("password", "")));
		} else if (key.equals("lan_ipaddr")) {
			edit_lan_ipaddr.setSummary(shared_preferences.getString("lan_ipaddr", "0.0.0.0"));
		} else if (key.equals("wan_address")) {
			edit_wan_address.setSummary(shared_preferences.getString("wan_address", "localhost"));
		} else if (key.equals("wan_auth_port")) {
			edit_wan_auth_port.setSummary(shared_preferences.getString("wan_auth_port", "0"));
		} else if (key.equals("wan_wiser_port")) {
			edit_wan_wiser_port.setSummary(shared_preferences.getString("wan_wiser_port", "0"));
		}
		wiser_daemon.config.updateConfig(shared_preferences);
	}

	/**
	 * One asterisk per character, so "abc" shows "***" and an empty password shows an empty
	 * summary.
	 */
	private String getPasswordMask(String password) {
		String ret = "";
		for (int i = 0; i < password.length(); i++) {
			ret += "*";
		}
		return ret;
	}

	/**
	 * Only records the result for the back key; super.onKeyDown still performs the normal back
	 * handling that closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK :
					Intent intent = new Intent();
                    intent.putExtra("preferences_changed", preferences_changed);
                    setResult(RESULT_OK, intent);
                    System.out.println(">>>>> splash screen activity: back button pressed!...");
					break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class IPAddressChangesListener implements Preference.OnPreferenceChangeListener {
		public boolean onPreferenceChange(Preference preference, Object new_value) {
			// A returned false makes the preference framework discard the new LAN address;
			// acceptance depends only on StringCheck.isValidIP.
			return StringCheck.isValidIP((String)new_value);
		}
	}

	private class IntegerChangesListener implements Preference.OnPreferenceChangeListener {
		public boolean onPreferenceChange(Preference preference, Object new_value) {
			boolean ret = false;
			// Accepts anything Integer.parseInt accepts, e.g. "8080" or "999999"; an empty entry
			// throws and is rejected.
			try { Integer.parseInt((String)new_value); ret = true; } catch(Exception e) {}
			return ret;
		}	
	}
}
