/*
 * Fetches a URL with an HTTP GET and returns the body as one string. It returns null for any
 * status other than 200 or on any exception, and the client's connection manager is shut down
 * after every call.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonParser {
     
    public String fetchJson(String url) {
    	String responseText = null;
        
	Log.e("JsonParser", "fetchJson()----> : " + url);
	HttpGet httpGet= null;
	HttpClient httpClient= new DefaultHttpClient();
	
		httpGet= new HttpGet(url);

		
		try {
		HttpResponse httpResponse= httpClient.execute(httpGet);
		
		if(httpResponse.getStatusLine().getStatusCode()==200) {
		//read content
		InputStream content= httpResponse.getEntity().getContent();
		
		
		BufferedReader reader= new BufferedReader(new InputStreamReader(content));
		StringBuilder sb= new StringBuilder();
		
		String line= null;
		// readLine strips line breaks, so the lines are joined with nothing between them; a body
		// of "a\nb" comes back as "ab".
		while((line= reader.readLine())!=null) {
			sb.append(line);
		}
		content.close();
		responseText= sb.toString();
		
		}
		// Returning here still runs the finally block before the method exits.
		return responseText;
		
		} catch( Exception e) {
			Log.e("Buffer Error", "Error converting result "+e.toString());
		} finally {
			// Closes the connection, read or not.
			httpClient.getConnectionManager().shutdown();
		}
		return responseText;
    }
}
