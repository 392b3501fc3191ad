package com.studio.entertainment.playtubepro.fragments;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads who an access token belongs to; an accepted token is stored with its account's email and
 * the app is told the sign-in succeeded. Blocks on the network: call it off the UI thread.
 */
public class UserInfoFetcher {

	/**
	 * Nothing is stored on any failure: a refused token, a network error or an answer without an
	 * email.
	 */
	public static void fetchUserInfo(Context context, String token) {
		try {
			HttpGet get = new HttpGet(AuthConfig.userInfoEndpoint);
			get.setHeader("Authorization", "Bearer " + token);
			HttpResponse response = new DefaultHttpClient().execute(get);
			String body = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				Log.e("UserInfoFetcher", "refused: " + body);
				return;
			}
			AccountPrefs account = new AccountPrefs(context);
			// getString throws when the answer has no "email". That happens before anything is
			// stored, so the account stays as it was.
			account.setEmail(new JSONObject(body).getString("email"));
			account.setAccessToken(token);
			account.setConnected(true);
			// Sent only after the email, token and connected flag are all stored.
			context.sendBroadcast(new Intent(AuthConfig.loginSuccessAction));
		} catch (Exception e) {
			Log.e("UserInfoFetcher", e.toString());
		}
	}
}
