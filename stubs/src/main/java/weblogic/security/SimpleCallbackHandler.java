/*
 * Stand-in for the WebLogic server API (weblogic.security.SimpleCallbackHandler), which is not
 * served on Maven Central: a JAAS callback handler that answers the name and password callbacks
 * with the given user name and password.
 */
package weblogic.security;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class SimpleCallbackHandler implements CallbackHandler
{
	private final String m_userName;
	private final char[] m_password;

	public SimpleCallbackHandler(String userName, String password)
	{
		m_userName = userName;
		m_password = password == null ? null : password.toCharArray();
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException
	{
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(m_userName);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(m_password);
			} else {
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
