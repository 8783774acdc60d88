/*
 * Stand-in for the WebLogic server API (weblogic.security.services.Authentication), which is not
 * served on Maven Central: logs in through the JAAS login configuration of the server under the
 * entry named by the system property "weblogic.security.loginEntry" (default "weblogic").
 * Without such an entry every login fails.
 */
package weblogic.security.services;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class Authentication
{
	private Authentication()
	{
	}

	/**
	 * @return the authenticated subject
	 * @throws LoginException when the user is not known or the password is wrong
	 */
	public static Subject login(CallbackHandler handler) throws LoginException
	{
		LoginContext lc = new LoginContext(System.getProperty("weblogic.security.loginEntry", "weblogic"), handler);
		lc.login();
		return lc.getSubject();
	}
}
