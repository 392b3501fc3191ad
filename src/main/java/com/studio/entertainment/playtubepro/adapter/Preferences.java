/*
 * Static getters and setters over one private SharedPreferences file named "sesApp", holding
 * counters, an API key list, configuration JSON, an ad string and a policy text. Each setter opens
 * an editor, writes one key and returns the result of commit, which writes synchronously and
 * reports success. Each getter reads one key with its own default. Most setters and getters come
 * in pairs that differ only in key and default.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class Preferences {

    /**
     * Stored under "ads"; getAdsCount returns 1 until this has been called.
     */
    public static boolean setAdsCount(Context context, int count) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ads", count);
        return editor.commit();
    }

    public static int getAdsCount(Context context) {
    	int count = 1;
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        count = settings.getInt("ads", count);
        return count;
    }

    /**
     * Stored under "history" and read back by getHistoryCount, with a default of 1.
     */
    public static boolean setHistoryCount(Context context, int count) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("history", count);
        return editor.commit();
    }

    public static int getHistoryCount(Context context) {
    	int count = 1;
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        count = settings.getInt("history", count);
        return count;
    }

    /**
     * Stored under "favorite", separate from the "countFA" value that setFavoriteCountValue
     * writes.
     */
    public static boolean setFavoriteCount(Context context, int count) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("favorite", count);
        return editor.commit();
    }

    public static int getFavoriteCount(Context context) {
    	int count = 1;
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        count = settings.getInt("favorite", count);
        return count;
    }

    /**
     * The literal is used only when nothing has been stored. A value saved by setApiKey goes
     * through the same decoding, so it must be in the same encoded form.
     */
    public static String getApiKey(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        String stored = settings.getString("apiKey", "haNDQGs3LJM8L7UsdrQeMBPkUbepHACgK4gGvy9yJJRCTOGZPIIvYKn8BEBIddMQtDHcJDBziq2Yu0KNOBkxCKg6DcAQvpjmVUC3IdWflTtJWa==");
		// the decoded value is a comma-separated list; one entry is picked at random
		final String[] keys = AppUtils
				.decodeBase64(stored).split(",");
		// A new Random is made on each call. With three entries, each call returns any one of the
		// three; with no comma, the whole decoded value is returned.
		return keys[new Random()
				.nextInt(keys.length)];
    }
    
    public static boolean setApiKey(Context context, String key) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("apiKey", key);
        return editor.commit();
    }
    
    /**
     * Empty string until setConfigJson has run, so callers see "" rather than null.
     */
    public static String getConfigJson(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        String json = settings.getString("FormatJ", "");
        return json;
    }
    
	    /**
	     * Counterpart of getConfigJson; the JSON is stored as plain text under "FormatJ".
	     */
	    public static boolean setConfigJson(Context context, String json) {
	    	
	        SharedPreferences settings = context.getSharedPreferences("sesApp",
	                Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("FormatJ", json);
	        return editor.commit();
	    }
	    
		public static boolean setPolicy(Context context, String policy) {

			SharedPreferences settings = context.getSharedPreferences("sesApp",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("policy", policy);
			return editor.commit();
		}

    /**
     * Reads the "adsmod" key written by setAdsMob, and is empty when that key is unset.
     */
    public static String getAdsMob(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        String json = settings.getString("adsmod", "");
        return json;
    }
    
    public static boolean setAdsMob(Context context, String json) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("adsmod", json);
        return editor.commit();
    }
    
    public static boolean setPlaylistCount(Context context, int count) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("countPL", count);
        return editor.commit();
    }
    /**
     * Unlike the counters above, this and getFavoriteCountValue default to 0 rather than 1.
     */
    public static int getPlaylistCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        int count = settings.getInt("countPL", 0);
        return count;
    }

    /**
     * Kept under "countFA", separate from the "favorite" counter, so the two can hold different
     * numbers.
     */
    public static boolean setFavoriteCountValue(Context context, int count) {
    	
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("countFA", count);
        return editor.commit();
    }
    
    public static int getFavoriteCountValue(Context context) {
        SharedPreferences settings = context.getSharedPreferences("sesApp",
                Context.MODE_PRIVATE);
        int count = settings.getInt("countFA", 0);
        return count;
    }   
}
