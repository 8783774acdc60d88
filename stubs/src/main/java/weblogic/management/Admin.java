/*
 * Stand-in for the WebLogic server API (weblogic.management.Admin, the old management entry of a
 * WebLogic server), which is not served on Maven Central: only the members the program calls.
 * Outside a WebLogic server there is no domain to manage, so getActiveDomain refuses.
 */
package weblogic.management;

import weblogic.management.configuration.DomainMBean;

public class Admin
{
	private static final Admin s_instance = new Admin();

	private Admin()
	{
	}

	public static Admin getInstance()
	{
		return s_instance;
	}

	/**
	 * @throws IllegalStateException always: this process runs in no WebLogic domain
	 */
	public DomainMBean getActiveDomain()
	{
		throw new IllegalStateException("No WebLogic domain: the WebLogic management API is not available in this server");
	}
}
