/*
 * Stand-in for the WebLogic server API (weblogic.management.Admin, the old management entry of a
 * WebLogic server), which is not served on Maven Central: only the members the program calls. The
 * active domain is the host's: its security configuration's default realm has one authentication
 * provider, the stand-in DefaultAuthenticator, which keeps the realm's users and edits them.
 */
package weblogic.management;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;
import weblogic.security.providers.authentication.DefaultAuthenticator;

public class Admin
{
	private static final Admin s_instance = new Admin();

	private final DomainMBean m_domain = () -> () -> () -> new AuthenticationProviderMBean[] { new DefaultAuthenticator() };

	private Admin()
	{
	}

	public static Admin getInstance()
	{
		return s_instance;
	}

	public DomainMBean getActiveDomain()
	{
		return m_domain;
	}
}
