/*
 * Stand-in for the suite's core REST API token service (POST <context>/rest/core-api/auth/token),
 * which is not part of this program and not served on Maven Central. The system tests sign in
 * through it (LoginHelperUtils): the body {"user": ..., "password": ...} is checked by the host's
 * security realm (HttpServletRequest.login), the program's UserManager issues the user a token, and
 * the answer is {"AuthToken": {"token": ...}}; the caller sends the token as the Impact360AuthToken
 * header. A wrong user name or password, or a realm user the program does not know, is answered 401
 * with {"error": ...}.
 */
package coreapi.auth;

import com.obritix.ejb.core.CoreManagerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthTokenServlet extends HttpServlet
{
	private static final long serialVersionUID = 1L;

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		String user;
		String password;
		try {
			JSONObject credentials = new JSONObject(new String(request.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			user = credentials.optString("user", null);
			password = credentials.optString("password", null);
		} catch (JSONException e) {
			answer(response, HttpServletResponse.SC_BAD_REQUEST, new JSONObject().put("error", "The body is not a JSON object"));
			return;
		}
		String token;
		try {
			request.login(user, password);
			try {
				token = CoreManagerFactory.getUserManager(false).generateSSOTokenWIthNoSeal(user);
			} finally {
				request.logout();
			}
		} catch (ServletException e) {
			token = null;
		} catch (Exception e) {
			throw new IOException("Cannot issue a token", e);
		}
		if (token == null) {
			answer(response, HttpServletResponse.SC_UNAUTHORIZED, new JSONObject().put("error", "Authentication Failed"));
		} else {
			answer(response, HttpServletResponse.SC_OK, new JSONObject().put("AuthToken", new JSONObject().put("token", token)));
		}
	}

	private static void answer(HttpServletResponse response, int status, JSONObject body) throws IOException
	{
		response.setStatus(status);
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		response.getWriter().write(body.toString());
	}
}
