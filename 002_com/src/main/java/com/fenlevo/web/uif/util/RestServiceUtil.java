/*
 * Sends HTTP GET and POST requests to a fixed local base URL with the Apache HttpClient and
 * returns the body as a string, or null after logging when anything fails. Both public methods
 * prepend the base URL, add the caller's headers and then an Accept header, check the status, read
 * the body with getResponseString and only then shut down that call's own new client.
 */
package com.fenlevo.web.uif.util;

import com.obritix.common.logging.Category;
import com.fenlevo.web.uif.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RestServiceUtil {
	protected static Category m_log = Log.initCategory(RestServiceUtil.class.getName());
	
	private static String REST_BASE_URL = "http://127.0.0.1:7001"; 
	private static String ACCEPT_HEADER = "Accept";
	private static String ACCEPT_HEADER_VALUE =  "*/*";
	public static String CONTENT_TYPE_JSON = "application/json";
	public static String CONTENT_TYPE_VND_API_JSON = "application/vnd.api+json";
	private static String DEFAULT_ENCODING = "UTF-8";

	public static String getRestBaseUrl() {
		return REST_BASE_URL;
	}
	
	@SuppressWarnings("deprecation")
	public static String doGetUrl(String url, List<BasicHeader> requestHeadersList) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			url = getRestBaseUrl() + url;
			HttpGet getRequest = new HttpGet(url);
			for(BasicHeader entry : requestHeadersList) { 
				getRequest.addHeader(entry);
			}
			// addHeader appends rather than replaces, so if the caller's list already holds an
			// Accept header the request carries both.
			getRequest.addHeader( new BasicHeader(ACCEPT_HEADER, ACCEPT_HEADER_VALUE));
			HttpResponse response = httpClient.execute(getRequest);

			// Only exactly 200 counts as success here; a 201 or 204 ends in null, unlike the POST
			// check.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatusLine().getStatusCode());
			}
			
			String respStr = getResponseString(response);
			
			// Shut down only after the body is read, because the entity stream comes from a
			// connection this manager owns.
			httpClient.getConnectionManager().shutdown();
			return respStr;
		} catch (Exception e) {
			// Null stands for every failure, including a null header list, which throws at the
			// loop above.
			m_log.error("Http GET failed ", e);
			return null;
		} 
	}

	@SuppressWarnings("deprecation")
	public static String doPostUrl(String url, List<BasicHeader> requestHeadersList, JSONObject requestBody) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			url = getRestBaseUrl() + url;
			// Unlike GET, POST accepts any 2xx status; any other status is thrown here and caught
			// below, so the caller gets null. If executePost returns null, the status check throws
			// and the method returns null.
			HttpResponse response = executePost(httpClient, url, requestHeadersList, requestBody);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode < 200 || statusCode >= 300) {
				throw new RuntimeException("Failed : HTTP error code : " + statusCode);
			}
			
			String respStr = getResponseString(response);

			httpClient.getConnectionManager().shutdown();
			return respStr;
		} catch (Exception e) {
			m_log.error("Http POST failed ", e);
			return null;
		} 
	}
	
    private static HttpResponse executePost(HttpClient httpClient, String url, List<BasicHeader> requestHeadersList, JSONObject json) {
    	try {
	        HttpPost postRequest = new HttpPost(url);
	        // The body is encoded with DEFAULT_ENCODING.
	        StringEntity in = new StringEntity(json.toString(), DEFAULT_ENCODING);
	        // Replaces the text/plain type that the charset constructor of StringEntity sets; the
	        // new value has no charset parameter.
	        in.setContentType("application/json");
	        postRequest.setEntity(in);
	        
			for(BasicHeader entry : requestHeadersList) { 
				postRequest.addHeader(entry);
			}
			postRequest.addHeader( new BasicHeader(ACCEPT_HEADER, ACCEPT_HEADER_VALUE));
			
	        return httpClient.execute(postRequest);
		} catch (Exception e) {
			m_log.error("Could not read Http response ", e);
			return null;
		} 
	}
	
	/**
	 * readLine drops line breaks, so a body "a\nb" comes back as "ab"; a response with no entity
	 * throws a NullPointerException here, which both callers catch and turn into null.
	 */
	private static String getResponseString(HttpResponse response) throws IOException	{
		BufferedReader br = new BufferedReader(
				new InputStreamReader((response.getEntity().getContent()), DEFAULT_ENCODING ));

		StringBuilder buf = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				buf.append(line);
			}
		} catch (Exception e) {
			// A read error partway through is logged and the text read so far is returned instead
			// of an exception.
			m_log.error("Could not read Http response ", e);
		}
		
		return buf.toString();
	}
	
}
