/*
 * Both public methods send the same form POST through post, differing only in grant_type and the
 * name of the credential field. The form also carries the client id, the secret and
 * AuthConfig.redirectUri. A status of 200 has its body parsed and returned as JSON. Any other
 * status, and any exception such as a network failure or a body that is not JSON, is logged and
 * gives null, so callers must check for null.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the OAuth token endpoint for tokens; the answer is its JSON, or null when it refuses.
 */
public class OAuthTokenClient {

	/**
	 * Sends grant_type "refresh_token" with the token under the field of the same name.
	 */
	public JSONObject refreshAccessToken(String endpoint, String clientId, String clientSecret, String refreshToken) {
		return post(endpoint, clientId, clientSecret, "refresh_token", "refresh_token", refreshToken);
	}

	/** Trades the code of a web sign-in for the account's tokens. */
	public JSONObject exchangeCode(String endpoint, String clientId, String clientSecret, String code) {
		return post(endpoint, clientId, clientSecret, "authorization_code", "code", code);
	}

	/**
	 * grant fills grant_type, and key and value form the one credential pair, for example "code"
	 * and the sign-in code.
	 */
	private JSONObject post(String endpoint, String clientId, String clientSecret, String grant, String key, String value) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", grant));
		form.add(new BasicNameValuePair(key, value));
		form.add(new BasicNameValuePair("client_id", clientId));
		form.add(new BasicNameValuePair("client_secret", clientSecret));
		form.add(new BasicNameValuePair("redirect_uri", AuthConfig.redirectUri));
		try {
			HttpPost post = new HttpPost(endpoint);
			// Encodes the pairs as a UTF-8 form body.
			post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			// execute is synchronous, so this blocks the calling thread until the answer arrives.
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is read before the status check so that a refusal can be logged with it.
			String body = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() == 200) {
				return new JSONObject(body);
			}
			Log.e("OAuthTokenClient", "refused: " + body);
		} catch (Exception e) {
			Log.e("OAuthTokenClient", e.toString());
		}
		// Reached both after a refusal and after an exception.
		return null;
	}
}
