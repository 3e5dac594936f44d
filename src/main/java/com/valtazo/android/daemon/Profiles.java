/*
 * Keeps the list of user profiles plus a built-in "All Access" profile that is active by default.
 * Each profile turns its id into a one-bit access mask and its Base64 password into text.
 */
package com.valtazo.android.daemon;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Profiles {
	public ArrayList<Profile> arr_profile = new ArrayList<Profile>();
	/**
	 * Its id 0 mask is replaced in the constructor by WiserDaemon.default_profiles_access;
	 * clearProfile does not remove it.
	 */
	private Profile all_access = new Profile(0, "All Access", "", "");
	public Profile active_profile;

	public Profiles() {
		all_access.profile_mask=WiserDaemon.default_profiles_access;
		active_profile = all_access;
	}

	public Profile addProfile(int id, String name, String username, String passh64) {
		Profile profile = new Profile(id, name, username, passh64);
		arr_profile.add(profile);
		return profile;
	}

	public void clearProfile() {
		arr_profile.clear();
	}

	public class Profile {
		public int profile_mask = 0;
		public String name = "";
		public String username = "";
		public String password = "";

		public Profile(int id, String name, String username, String passh64) {
			// One bit per id, e.g. id 3 gives 8; ids of 31 and above no longer fit the int mask.
			profile_mask = (int)Math.pow(2, id);
			this.name = name;
			this.username = username;

			// Base64 bytes are read as UTF-8; on an unsupported-encoding exception the password
			// stays "".
			byte[] tmp_bytes = Base64.decode(passh64, Base64.DEFAULT);
			try {
				this.password = new String(tmp_bytes, "UTF-8");
			} catch(UnsupportedEncodingException e) {}
		}
	}
}
