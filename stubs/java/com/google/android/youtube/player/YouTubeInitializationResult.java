package com.google.android.youtube.player;

/** Stand-in for the YouTube Android Player API's initialization result (see YouTubePlayer). */
public enum YouTubeInitializationResult {
    /**
     * Only two values here, while the YouTube API's enum has more failure kinds.
     */
    SUCCESS, SERVICE_MISSING
}
