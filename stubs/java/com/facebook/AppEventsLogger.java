package com.facebook;

import android.content.Context;

/** Stand-in for Facebook's app events logger (an ad service, not rebuilt): it records nothing. */
public class AppEventsLogger {
    /**
     * Does nothing here, while the Facebook SDK logs an app activation event.
     */
    public static void activateApp(Context context, String applicationId) {
    }
}
