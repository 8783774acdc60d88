/*
 * Stand-in for the login module of the WebLogic server's default authentication provider, which is
 * not served on Maven Central: a JAAS login module that signs a user in when DefaultAuthenticator
 * finds the password is his, and then gives the subject the user's principal
 * (com.sun.security.auth.UserPrincipal). It is the login module of the host's security realm
 * (JAASRealm, META-INF/context.xml and wfm-jaas.config) and of
 * weblogic.security.services.Authentication, so both check passwords against the same users.
 */
package weblogic.security.providers.authentication;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import com.sun.security.auth.UserPrincipal;

public class DefaultLoginModule implements LoginModule
{
	private Subject m_subject;
	private CallbackHandler m_handler;
	private UserPrincipal m_principal;

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options)
	{
		m_subject = subject;
		m_handler = handler;
	}

	public boolean login() throws LoginException
	{
		NameCallback name = new NameCallback("user");
		PasswordCallback password = new PasswordCallback("password", false);
		try {
			m_handler.handle(new Callback[] { name, password });
		} catch (IOException | UnsupportedCallbackException e) {
			throw new LoginException(e.toString());
		}
		try {
			if (name.getName() == null || !new DefaultAuthenticator().checkPassword(name.getName(), password.getPassword())) {
				throw new FailedLoginException("Wrong user name or password");
			}
		} finally {
			password.clearPassword();
		}
		// Only the user principal is added, with no group principals, which WebLogic adds for the
		// user's groups.
		m_principal = new UserPrincipal(name.getName());
		return true;
	}

	public boolean commit()
	{
		if (m_principal == null) {
			return false;
		}
		m_subject.getPrincipals().add(m_principal);
		return true;
	}

	public boolean abort()
	{
		m_principal = null;
		return true;
	}

	public boolean logout()
	{
		if (m_principal != null) {
			m_subject.getPrincipals().remove(m_principal);
			m_principal = null;
		}
		return true;
	}
}
