/*
 * Sends a JSON request and parses the reply as a JSONObject, throwing JSONException when the body
 * is not one. The request JSON travels as the requestData header of a cookie-free POST with no
 * form parameters.
 */
package org.dorrivio.network;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

import org.dorrivio.logging.AndroidLogg;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidRequest {
	
	public static JSONObject getServerJSONResponse(Context context, String serverUrl, JSONObject jsonRequest) throws IOException, JSONException, PackageManager.NameNotFoundException {
		AndroidLogg.i("Making JSON request to url : " + serverUrl + ", JSON object : " + jsonRequest.toString());
		AndroidLogg.i("Connecting to server");
		AndroidHttpConnector httpData = new AndroidHttpConnector(context);
		httpData.setHeader("requestData", jsonRequest.toString());
		httpData.connectPostNoCookies(serverUrl);		
		// The text is HTML-unescaped line by line before parsing.
		String rawHtml = httpData.getHttpString(false, null);
		AndroidLogg.i("Response received : " + rawHtml);
		JSONObject returningValue = new JSONObject(rawHtml);
		return returningValue;
	}

}
