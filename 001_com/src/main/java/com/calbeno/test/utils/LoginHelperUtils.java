/*
 * Obtains REST auth tokens from the core API and builds HtmlUnit WebClients that send one on every
 * request in the Impact360AuthToken header. A token is fetched by posting user and password as
 * JSON to the auth endpoint built by URLBuilderUtils, then read from the AuthToken object of the
 * reply. The get... methods return a client cached per user name, while the getNew... methods
 * build a fresh client on each call. The superuser variants use the wsuperuser name and the
 * password from system properties, and an optional proxy comes from the htmlUnitProxyHost
 * property.
 */
package com.calbeno.test.utils;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;
import com.calbeno.test.utils.http.URLBuilderUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginHelperUtils {

    /**
     * Cache of JavaScript-disabled clients keyed by user name only; a later call with the same
     * name but another password gets the cached client with its original token.
     */
    private static Map<String, WebClient> webClientsByUser = new HashMap<String, WebClient>();
    /**
     * Superuser token string, fetched on first use and then kept for the life of the class.
     */
    private static String authentificationToken = null;

    public static final String SUPER_USER_NAME = "wsuperuser";
    /**
     * Read from -DsuperUserPassword, as the host is read from -Dhost; the code holds no password.
     */
    public static final String SUPER_USER_PASSWORD = System.getProperty("superUserPassword");

    private static JSONObject getAuthenticationTokenForUser(String userName, String password) throws Exception {
	String authServiceUrl = URLBuilderUtils.getCoreRestURL() + "/auth/token";

	JSONObject user = new JSONObject();
	user.put("user", userName);
	user.put("password", password);

	// post request
	JSONObject authentication = URLBuilderUtils.postRestRequest(authServiceUrl, null, user);
	// Expects a reply shaped like {"AuthToken":{"token":...}}; org.json throws if the AuthToken
	// key is missing, for example when the server answers with an error object.
	return authentication.getJSONObject("AuthToken");
    }

    public static WebClient getPreAuthedWebClientForSuperuser() throws Exception {
	return getPreAuthedWebClient(SUPER_USER_NAME, SUPER_USER_PASSWORD);
    }

    public static WebClient getPreAuthedWebClient(String username, String password) throws Exception {
	if (webClientsByUser.containsKey(username)) {
	    return webClientsByUser.get(username);
	}

	WebClient webClient = buildPreAuthedWebClient(username, password, false);
	webClientsByUser.put(username, webClient);
	return webClient;
    }

    public static WebClient getNewPreAuthedWebClientForSuperuser(boolean jsEnabled) throws Exception {
	return buildPreAuthedWebClient(SUPER_USER_NAME, SUPER_USER_PASSWORD, jsEnabled);
    }

    public static WebClient getNewPreAuthedWebClient(String username, String password, boolean jsEnabled) throws Exception {
	return buildPreAuthedWebClient(username, password, jsEnabled);
    }

    private static WebClient buildPreAuthedWebClient(String username, String password, boolean jsEnabled) throws Exception {
	WebClient webClient;

	Host proxyHost = getProxyHost();
	if (proxyHost != null) {
	    webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER, proxyHost.getHost(), proxyHost.getPort());
	} else {
	    webClient = new WebClient(BrowserVersion.INTERNET_EXPLORER);
	}
	// Script errors are ignored rather than thrown, and a history size of 0 keeps no back history
	// of visited pages.
	webClient.getOptions().setThrowExceptionOnScriptError(false);
	webClient.getOptions().setJavaScriptEnabled(jsEnabled);
	webClient.getOptions().setHistorySizeLimit(0);
	// The token is fetched once, when the client is built, and is added as a default header, so
	// the client sends that same token for its whole life.
	addAuthTokenToRequestHeader(webClient, username, password);
	return webClient;
    }

    private static void addAuthTokenToRequestHeader(WebClient wc, String userName, String password) throws Exception {
	wc.addRequestHeader("Impact360AuthToken", getAuthenticationTokenStringForUser(userName, password));
    }

    private static String getAuthenticationTokenStringForUser(String userName, String password) throws Exception {
	return getAuthenticationTokenForUser(userName, password).getString("token");
    }

    public static Host getProxyHost() {
	String proxyHost = System.getProperty("htmlUnitProxyHost");
	if (proxyHost != null) {
	    // Expects "name:port", for example "px:8888" gives Host("px", 8888); a value without a
	    // colon makes hostAndPort[1] throw, and a non-numeric port makes Integer.valueOf throw.
	    String[] hostAndPort = proxyHost.split(":");
	    return new Host(hostAndPort[0], Integer.valueOf(hostAndPort[1]));
	}
	return null;
    }

    public static class Host {
	private String host;
	private int port;

	public Host(String host, int port) {
	    this.host = host;
	    this.port = port;
	}

	public String getHost() {
	    return host;
	}

	public int getPort() {
	    return port;
	}
    }

    public static String getAuthenticationTokenForSuperuser() throws Exception {
	if (authentificationToken == null) {
	    authentificationToken= LoginHelperUtils.getAuthenticationTokenStringForUser(SUPER_USER_NAME, SUPER_USER_PASSWORD);
	}
	return authentificationToken;
    }

}
