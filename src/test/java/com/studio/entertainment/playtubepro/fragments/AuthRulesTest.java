/*
 * Runs sign-in helpers against the local StandInServer with a bare Activity. UserInfoFetcher gets
 * one refused and one accepted access token, OAuthTokenClient trades a forged and a known refresh
 * token, and YouTubeManager runs with a refused token or with no connected account. Each result is
 * checked through AccountPrefs or through the return value.
 */
package com.studio.entertainment.playtubepro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.studio.entertainment.playtubepro.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Sign-in's error paths: refused tokens leave the app signed out and the account lists empty. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    private Activity activity;
    private AccountPrefs account;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        account = new AccountPrefs(activity);
    }

    @Test
    public void aRefusedTokenSignsNobodyIn() {
        // After a refused token the account stays disconnected and the email reads as an empty
        // string, not null. The accepted token afterwards connects the account with the email the
        // server returns for it.
        UserInfoFetcher.fetchUserInfo(activity, "stolen-token");
        assertFalse(account.isConnected());
        assertEquals("", account.getEmail());

        UserInfoFetcher.fetchUserInfo(activity, "bob-token");
        assertTrue(account.isConnected());
        assertEquals("bob@example.com", account.getEmail());
    }

    @Test
    public void refreshTokensAreTradedOnlyWhenKnown() throws Exception {
        OAuthTokenClient client = new OAuthTokenClient();
        // An unknown refresh token gives null. A known one gives the token response, whose
        // access_token field holds the new token.
        assertNull(client.refreshAccessToken(AuthConfig.tokenEndpoint, AuthConfig.clientId, AuthConfig.clientSecret, "forged"));
        assertEquals("alice-token", client.refreshAccessToken(AuthConfig.tokenEndpoint, AuthConfig.clientId,
                AuthConfig.clientSecret, "alice-refresh").getString("access_token"));
    }

    @Test
    public void listsOfAnUnknownOrMissingAccountAreEmpty() {
        // The connected flag is set with a token the server refuses, and loading uploads must then
        // give an empty list.
        account.setAccessToken("stolen-token");
        account.setConnected(true);
        assertTrue(new YouTubeManager(activity).loadUploads().isEmpty());

        // With no connected account the subscription check answers false.
        account.setConnected(false);
        VideoObject video = new VideoObject();
        video.setChannelId("UCmusic");
        assertFalse(new YouTubeManager(activity).isSubscribed(video));
    }
}
