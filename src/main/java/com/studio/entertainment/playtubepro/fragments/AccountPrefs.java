package com.studio.entertainment.playtubepro.fragments;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account as the app keeps it: email, tokens and whether the tokens were accepted.
 */
public class AccountPrefs {

	private final SharedPreferences settings;

	public AccountPrefs(Context context) {
		settings = context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public boolean isConnected() {
		return settings.getBoolean("connected", false);
	}

	public void setConnected(boolean connected) {
		// commit writes synchronously, so the value is stored when the setter returns; the calling
		// thread waits meanwhile.
		settings.edit().putBoolean("connected", connected).commit();
	}

	public String getEmail() {
		// Missing values read as "", never null.
		return settings.getString("email", "");
	}

	public void setEmail(String email) {
		settings.edit().putString("email", email).commit();
	}

	public String getAccessToken() {
		return settings.getString("accessToken", "");
	}

	public void setAccessToken(String token) {
		settings.edit().putString("accessToken", token).commit();
	}

	public String getRefreshToken() {
		return settings.getString("refreshToken", "");
	}

	public void setRefreshToken(String token) {
		settings.edit().putString("refreshToken", token).commit();
	}

	/** Signs out: forgets the account and its tokens. */
	public void clear() {
		// Removes every key, including "connected".
		settings.edit().clear().commit();
	}
}
