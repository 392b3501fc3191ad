/*
 * The context and scope arguments are ignored here, and UserRecoverableAuthException is never
 * thrown. In Google Play services the token depends on the scope requested and may require the
 * user's consent.
 */
package com.google.android.gms.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt): asks the token endpoint of the
 * server set by "playtube.server" for the account's access token, and throws
 * GoogleAuthException when the server refuses the account.
 */
public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String server = System.getProperty("playtube.server");
        if (server == null) {
            throw new IOException("no sign-in server");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/token").openConnection();
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(("account=" + URLEncoder.encode(accountName, "UTF-8")).getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != 200) {
            throw new GoogleAuthException("account refused: " + accountName);
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        try {
            return new JSONObject(body.toString("UTF-8")).getString("access_token");
        } catch (JSONException e) {
            throw new GoogleAuthException(e.getMessage());
        }
    }
}
