/*
 * Runs a browser-based OAuth code sign-in. The WebView opens the authorization page, and the
 * client catches the navigation to the redirect address. A background thread then trades the code
 * for tokens, stores the refresh token, hands the access token to UserInfoFetcher and closes the
 * screen.
 */
package com.studio.entertainment.playtubepro;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.studio.entertainment.playtubepro.fragments.AccountPrefs;
import com.studio.entertainment.playtubepro.fragments.AuthConfig;
import com.studio.entertainment.playtubepro.fragments.OAuthTokenClient;
import com.studio.entertainment.playtubepro.fragments.UserInfoFetcher;

import org.json.JSONObject;

/**
 * Web sign-in for an account the device doesn't hold: the sign-in service's page in a WebView;
 * its answer (a code on the redirect address) is traded for the account's tokens.
 */
public class OAuthServicesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other address, including the sign-in pages themselves, loads in the
				// WebView as usual.
				if (!url.startsWith(AuthConfig.redirectUri)) {
					return false;
				}
				// With no "code" parameter, getQueryParameter gives null, and that null is what
				// gets exchanged.
				signIn(Uri.parse(url).getQueryParameter("code"));
				return true;
			}
		});
		// Each value is percent-encoded, so the spaces in the scope become %20.
		webView.loadUrl(AuthConfig.authEndpoint + "?response_type=code&client_id=" + Uri.encode(AuthConfig.clientId)
				+ "&redirect_uri=" + Uri.encode(AuthConfig.redirectUri) + "&scope=" + Uri.encode(AuthConfig.scope));
	}

	private void signIn(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The exchange goes over the network, hence the worker thread; a null answer
				// stores nothing.
				JSONObject tokens = new OAuthTokenClient().exchangeCode(AuthConfig.tokenEndpoint, AuthConfig.clientId,
						AuthConfig.clientSecret, code);
				if (tokens != null) {
					new AccountPrefs(OAuthServicesActivity.this).setRefreshToken(tokens.optString("refresh_token"));
					UserInfoFetcher.fetchUserInfo(OAuthServicesActivity.this, tokens.optString("access_token"));
				}
				// Reached on success and failure alike, so a failed exchange just closes the
				// screen.
				finish();
			}
		}).start();
	}
}
