/*
 * Compares the SDK's own version string with the first line returned by a remote HTTP endpoint,
 * and logs an info message when they differ. The request runs synchronously on the calling thread,
 * and any exception is swallowed.
 */
package com.torroza.android.internal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionChecker {
	
	public static void check(){
		try {
			URL url = new URL("http://files.sdkvendor.example/SDK/android/latest");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Applied separately to connecting and to reading, so each can wait up to 2000 ms.
			int TIMEOUT = 2000;
	        connection.setConnectTimeout(TIMEOUT);
	        connection.setReadTimeout(TIMEOUT);
	        int response = connection.getResponseCode();
	        // The body is read only for a 200 or 201 response; any other code just disconnects.
	        if (response == HttpURLConnection.HTTP_OK || response == HttpURLConnection.HTTP_CREATED) {
	        	InputStream inputStream = connection.getInputStream();  
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 4096);  
	            String latestSDKVersion = reader.readLine();
	            // The version and build number are joined as version(build); for example, version
	            // 1.2 and build 34 give "1.2(34)".
	            String localVersion = Constants.ADMAX_SDK_VERSION + "(" + Constants.ADMAX_SDK_BUILDNUMBER + ")";
	            // The comparison ignores case. An empty body makes readLine return null, which
	            // logs nothing.
	            if (latestSDKVersion != null && localVersion != null && !latestSDKVersion.equalsIgnoreCase(localVersion)){
	            	Log.i("Torroza", "Torroza SDK Version is not current. Please email our Publisher services " +
	            			"pubservices@sdkvendor.example for latest SDK. " +
	            			"Latest version:" + latestSDKVersion +
	            			 ". Your SDK version: " + localVersion);
	            }
	            reader.close();
	        } 
	        connection.disconnect();
		} catch (Exception e) {
			// Failures are ignored.
		}
	}

	

}
