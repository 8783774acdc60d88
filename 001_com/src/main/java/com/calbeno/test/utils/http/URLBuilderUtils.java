package com.calbeno.test.utils.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class URLBuilderUtils {

	public static boolean isDevDomain = false;

	private static String providerURL = null;
	private static String providerRestURL = null;

	public static final String HTTP_CHARACTER_ENCODING = "UTF-8";

	public static String getHostAndPort() {
		return System.getProperty("host");
	}
	public static String getHost() {
		// Returns the part before the first colon, for example "srv:8080" gives "srv"; a value
		// without a colon, or one starting with a colon, comes back whole. An unset property makes
		// this method and port() throw NullPointerException.
		if(System.getProperty("host").indexOf(":") >0){
			return System.getProperty("host").split(":")[0];
		}
		return System.getProperty("host");
	}
	public static String port() {
		// Needs a colon in the property; without one, split returns a single element and [1]
		// throws.
		return System.getProperty("host").split(":")[1];
	}

	public static String getProviderURL() throws Exception {

		if (providerURL != null) {
			return providerURL;
		}

		String host = getHostAndPort();
		if (host == null) {
			throw new Exception("Parameter host not passed from gradle command line");
		}
		String extension = "/wfo/control";

		providerURL = "http://" + host + extension;

		return providerURL;
	}

	public static String getProviderRestURL() throws Exception {

		if (providerRestURL != null) {
			return providerRestURL;
		}

		String host = getHostAndPort();
		if (host == null) {
			throw new Exception("Parameter host not passed from gradle command line");
		}
		String extension = "/wfo/rest";

		providerRestURL = "http://" + host + extension;

		return providerRestURL;
	}

	public static String getCoreRestURL() throws Exception {
		return getProviderRestURL() + "/core-api";
	}

	public static String getWFMRestURL() throws Exception {
		return getProviderRestURL() + "/fs-api";
	}

	public static String buildURL(String path, Map<String, String> parameters) throws Exception {

		StringBuilder builder = new StringBuilder();
		builder.append(getProviderURL());
		builder.append(path);
		builder.append("?");
		builder.append(buildParameterString(parameters));
		return builder.toString();
	}

	public static String buildParameterString(Map<String, String> parameters) throws Exception {
		StringBuilder builder = new StringBuilder();

		Iterator<Map.Entry<String, String>> it = parameters.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			// Keys and values are appended unencoded in map iteration order, and each pair ends
			// with "&", so {a=1} gives "a=1&".
			builder.append(entry.getKey());
			builder.append("=");
			builder.append(entry.getValue());
			builder.append("&");
		}

		return builder.toString();

	}

	/**
	 * Appends urlParams as is after the built parameter string.
	 * 
	 * @param urlParams
	 *            an already encoded parameter string.
	 */
	public static String buildURL(String path, Map<String, String> parameters, String urlParams) throws Exception {
		return buildURL(path, parameters) + urlParams;
	}

	public static String buildURL(String path, String parameters) throws Exception {

		StringBuilder builder = new StringBuilder();
		builder.append(getProviderURL());
		builder.append(path);
		// The "?" is added only for a non-null, non-empty string, so buildURL(location) passes ""
		// and gets a URL with no query.
		if (parameters != null && (!parameters.isEmpty())) {
			builder.append("?");
			builder.append(parameters);
		}

		return builder.toString();
	}

	public static String buildURL(String location) throws Exception {
		return buildURL(location, "");
	}

	public static String buildParameterString(String param) {
		// Trims, then turns each remaining space into "+", for example " a b " gives "a+b"; null
		// throws.
		param = param.trim();
		return param.replace(" ", "+");
	}

	public static String buildUrlParameter(String param) throws Exception {
		return URLEncoder.encode(param, HTTP_CHARACTER_ENCODING);
	}

	public static String createCommaSeparatedParameterStringFromList(List<String> list) {
		StringBuilder builder = new StringBuilder();
		int count = 0;
		for (String elem : list) {
			// count < list.size() holds on every pass, so "%2C", an encoded comma, goes before
			// every element except the first: [a, b, c] gives a%2Cb%2Cc, and an empty list gives
			// "".
			if (count != 0 && count < list.size()) {
				builder.append("%2C");
			}
			count++;
			builder.append(elem);
		}
		return builder.toString();
	}

	public static Map<String, String> getParametersMapWithDefaultSet(String action) {

		Map<String, String> parameters = new HashMap<String, String>();
		setupDefaultParametersSet(parameters);

		// With a null action, the map holds only the five defaults and no pageAction.
		if (action != null) {

			parameters.put("pageAction", action);

		}

		return parameters;
	}

	public static ParametersMap getParametersMapWithDefaultSet() {

		ParametersMap parameters = new ParametersMap();
		setupDefaultParametersSet(parameters);

		return parameters;
	}

	public static ParametersMap getDefaultParameters(String selectedId) {

		ParametersMap parameters = getParametersMapWithDefaultSet();
		parameters.put("selectedID", selectedId);

		return parameters;
	}

	public static void setupDefaultParametersSet(Map<String, String> parameters) {

		parameters.put("pageDirty", "false");
		parameters.put("performActionOnID", "");
		parameters.put("editIndex", "0");
		parameters.put("pageModelType", "1");
		parameters.put("NEWUINAV", "1");
	}

	public static JSONObject postRestRequest(String url, String authToken, JSONObject payload) throws Exception {
		// A new client is built for each call, and the response body is parsed as JSON whatever
		// the HTTP status, so a non-JSON body makes the JSONObject constructor throw.
		HttpClient client = HttpClientBuilder.create().build();
		HttpPost postRequest = new HttpPost(url);
		StringEntity params = new StringEntity(payload.toString());
		postRequest.addHeader("content-type", "application/json");

		if (authToken != null) {
			postRequest.addHeader("Impact360AuthToken", authToken);
		}

		postRequest.setEntity(params);

		HttpResponse response = client.execute(postRequest);
		String result = EntityUtils.toString(response.getEntity());
		return new JSONObject(result);
	}

	public static JSONObject getRestRequest(String url, String authToken) throws Exception {
		// Without a token, no request is sent and an empty object is returned.
		if (authToken == null) {
			return new JSONObject();
		}
		HttpClient client = HttpClientBuilder.create().build();
		HttpGet getRequest = new HttpGet(url);
		getRequest.addHeader("content-type", "application/json");
		getRequest.addHeader("Impact360AuthToken", authToken);

		HttpResponse response = client.execute(getRequest);
		String result = EntityUtils.toString(response.getEntity());
		return new JSONObject(result);
	}

}
