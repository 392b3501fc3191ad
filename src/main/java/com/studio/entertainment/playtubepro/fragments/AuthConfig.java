package com.studio.entertainment.playtubepro.fragments;

import com.studio.entertainment.playtubepro.adapter.AppUtils;

/**
 * The OAuth client of the app and the endpoints of the sign-in service (the server set by
 * "playtube.server", or Google's own).
 */
public class AuthConfig {

	public static final String clientId = "YOUR_OAUTH_CLIENT_ID";
	public static final String clientSecret = "YOUR_OAUTH_CLIENT_SECRET";
	public static final String redirectUri = "http://localhost/oauth2callback";
	public static final String scope = "https://www.googleapis.com/auth/youtube profile email";

	/**
	 * Built once when the class loads, so a "playtube.server" value set after that does not move
	 * these endpoints.
	 */
	public static final String authEndpoint = AppUtils.serverAddress("https://accounts.google.com/o/oauth2/") + "auth";
	public static final String tokenEndpoint = AppUtils.serverAddress("https://oauth2.googleapis.com/") + "token";
	public static final String userInfoEndpoint = AppUtils.serverAddress("https://www.googleapis.com/") + "oauth2/v2/userinfo";

	/** Broadcast once the account's tokens are stored and accepted. */
	public static final String loginSuccessAction = ".login.success.account";
}
