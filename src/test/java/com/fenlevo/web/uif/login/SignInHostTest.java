package com.fenlevo.web.uif.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.security.weblogic.SecurityDelegator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.tomee.embedded.Configuration;
import org.apache.tomee.embedded.Container;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program in its host and signs in as its callers do: by a user name and password that
 * the host's realm checks (users added through the SecurityDelegator; the super user with the
 * password tools/db-setup.sh gave him from WFM_SUPERUSER_PASSWORD), and by a token that the token
 * service issues for them; and by the sign-in form, which a page request without a user leads to.
 */
public class SignInHostTest {

	private static final String SUPER_USER = "wsuperuser";

	private static Configuration s_configuration;
	private static Container s_container;

	@BeforeClass
	public static void startHost() throws Exception {
		// A random port keeps runs on one machine from colliding on a fixed port.
		s_configuration = new Configuration().randomHttpPort();
		s_container = new Container(s_configuration);
		// The webapp folder path is relative to the directory the tests run in.
		s_container.deployClasspathAsWebApp("/wfo", new File("001_com/src/main/webapp"));
	}

	@AfterClass
	public static void stopHost() throws Exception {
		s_container.close();
	}

	/** @return the status, a blank and the text of the answer to the request */
	private static String call(String path, String userAndPassword, String token, JSONObject body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + s_configuration.getHttpPort() + path).openConnection();
		if (userAndPassword != null) {
			connection.setRequestProperty("Authorization",
				"Basic " + Base64.getEncoder().encodeToString(userAndPassword.getBytes(StandardCharsets.UTF_8)));
		}
		if (token != null) {
			connection.setRequestProperty(SignInFilter.AUTH_TOKEN_HEADER, token);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		// For statuses of 400 and up, the body is on the error stream, and getInputStream would
		// throw. The error stream may be null, which gives an empty text.
		InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
		return status + " " + ((in == null) ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
	}

	private static String tokenRequest(String user, String password) throws Exception {
		return call("/wfo/rest/core-api/auth/token", null, null, new JSONObject().put("user", user).put("password", password));
	}

	@Test
	public void signsInByPasswordAndByToken() throws Exception {
		// a user the SecurityDelegator adds signs in with his password, and with the one it resets
		SecurityDelegator delegator = CoreManagerFactory.getSecurityDelegator();
		// nanoTime makes the name unique, so a user left over from an aborted run cannot clash.
		String user = "signin-test-" + System.nanoTime();
		delegator.addUser(user, "first password");
		try {
			assertTrue(delegator.hasUser(user));
			// A 404 for an unknown screen shows the password was accepted. A refused password
			// gives 401 instead.
			assertEquals(404, Integer.parseInt(call("/wfo/control/no_such_screen", user + ":first password", null, null).substring(0, 3)));
			delegator.resetUserPassword(user, "second password");
			assertTrue(call("/wfo/control/no_such_screen", user + ":first password", null, null).startsWith("401 "));
			assertTrue(call("/wfo/control/no_such_screen", user + ":second password", null, null).startsWith("404 "));
		} finally {
			delegator.removeUser(user);
		}
		// After the user is removed, the same credentials are refused.
		assertTrue(call("/wfo/control/no_such_screen", user + ":second password", null, null).startsWith("401 "));

		String password = System.getenv("WFM_SUPERUSER_PASSWORD");
		// Without the super user's password in the environment, the rest of the test is skipped
		// rather than failed.
		Assume.assumeNotNull(password);
		// by password: the UserManager finds the super user as the caller the container signed in
		String page = call("/wfo/securityutil", SUPER_USER + ":" + password, null, null);
		assertTrue(page, page.startsWith("200 ") && page.contains("Current super user is " + SUPER_USER + "."));
		// REST calls run as the user of their session (without one this call fails on the null user)
		String settings = call("/wfo/rest/settings/get", SUPER_USER + ":" + password, null, null);
		// Finding "getUser()" in the answer would mean the call ran without a session user.
		assertFalse(settings, settings.contains("getUser()"));

		// by token
		String answer = tokenRequest(SUPER_USER, password);
		assertTrue(answer, answer.startsWith("200 "));
		// substring(4) drops the three-digit status and the blank that call puts before the body.
		String token = new JSONObject(answer.substring(4)).getJSONObject("AuthToken").getString("token");
		settings = call("/wfo/rest/settings/get", null, token, null);
		assertFalse(settings, settings.contains("getUser()"));
		String activities = call("/wfo/wfm-api/activities", null, token, null);
		assertFalse(activities, activities.startsWith("401 "));
	}

	@Test
	public void refusesWrongPasswordsAndUnknownTokens() throws Exception {
		assertTrue(call("/wfo/control/queue", SUPER_USER + ":wrong password", null, null).startsWith("401 "));
		assertTrue(tokenRequest(SUPER_USER, "wrong password").startsWith("401 "));
		assertTrue(call("/wfo/rest/settings/get", null, "not a token", null).startsWith("401 "));
		assertTrue(call("/wfo/wfm-api/activities", null, "not a token", null).startsWith("401 "));
		// a caller with neither is sent to the sign-in form, which names the page to go on to
		String form = call("/wfo/control/queue", null, null, null);
		// The screen field carries the requested page, so signing in can go on to it.
		assertTrue(form, form.startsWith("200 ") && form.contains("id=\"loginToolbar_LOGINLabel\"") && form.contains("name=\"screen\" value=\"queue\""));
	}

	/** @return the connection of a request with the session cookie and the form's fields (each may be null), not following a redirect */
	private static HttpURLConnection request(String path, String cookie, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + s_configuration.getHttpPort() + path).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be checked.
		connection.setInstanceFollowRedirects(false);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return connection;
	}

	@Test
	public void signsInAndOutByTheForm() throws Exception {
		String password = System.getenv("WFM_SUPERUSER_PASSWORD");
		Assume.assumeNotNull(password);
		// a wrong password or an empty name shows the form again with an error
		for (String form : new String[] { "username=" + SUPER_USER + "&password=wrong", "username=&password=" + URLEncoder.encode(password, "UTF-8") }) {
			// Both attempts must answer 200 with the form, since getInputStream throws on an error
			// status.
			String page = new String(request("/wfo/control/signin", null, form + "&screen=queue").getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("class=\"stdError\"") && page.contains("id=\"loginToolbar_LOGINLabel\""));
		}
		// the right one goes on to the page the form names, in a session that signout ends
		HttpURLConnection signIn = request("/wfo/control/signin", null, "username=" + SUPER_USER + "&password=" + URLEncoder.encode(password, "UTF-8") + "&screen=queue");
		assertEquals(302, signIn.getResponseCode());
		assertTrue(signIn.getHeaderField("Location").endsWith("/wfo/control/queue"));
		// Only the name=value part of the cookie is sent back.
		String cookie = signIn.getHeaderField("Set-Cookie").split(";")[0];
		assertEquals(200, request("/wfo/control/queue", cookie, null).getResponseCode());
		assertEquals(200, request("/wfo/control/signout", cookie, null).getResponseCode());
		// After signout the old session cookie gets a 302 instead of the page.
		assertEquals(302, request("/wfo/control/queue", cookie, null).getResponseCode());
	}
}
