/*
 * Stand-in for the WebLogic server API (weblogic.security.services.Authentication), which is not
 * served on Maven Central: logs a user in through the login module of the realm's default
 * authentication provider (DefaultLoginModule), the one the host's security realm uses, so a user
 * signs in here with the password he signs in to the host with.
 */
package weblogic.security.services;

import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import weblogic.security.providers.authentication.DefaultLoginModule;

public class Authentication
{
	private static final Configuration REALM = new Configuration()
	{
		public AppConfigurationEntry[] getAppConfigurationEntry(String name)
		{
			// Always this one module, unlike WebLogic, which uses every authentication provider
			// configured in the realm.
			return new AppConfigurationEntry[] { new AppConfigurationEntry(DefaultLoginModule.class.getName(),
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, Collections.<String, Object>emptyMap()) };
		}
	};

	private Authentication()
	{
	}

	/**
	 * @return the authenticated subject
	 * @throws LoginException when the user is not known or the password is wrong
	 */
	public static Subject login(CallbackHandler handler) throws LoginException
	{
		LoginContext lc = new LoginContext("weblogic", null, handler, REALM);
		lc.login();
		return lc.getSubject();
	}
}
