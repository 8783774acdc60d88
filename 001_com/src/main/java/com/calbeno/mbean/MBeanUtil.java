package com.calbeno.mbean;

import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import java.lang.management.ManagementFactory;

/**
 * Access to the management beans of the application server through JMX. The server's runtime
 * MBean server is looked up in JNDI ({@link #RUNTIME_MBEAN_SERVER_JNDI}); outside such a server
 * the platform MBean server of the JVM is used.
 */
public class MBeanUtil
{
	/** JNDI name of the runtime MBean server of the application server. */
	public static final String RUNTIME_MBEAN_SERVER_JNDI = "java:comp/env/jmx/runtime";

	/** The runtime service bean, the root of the server's configuration beans. */
	public static final String RUNTIME_SERVICE_NAME =
		"com.bea:Name=RuntimeService,Type=weblogic.management.mbeanservers.runtime.RuntimeServiceMBean";

	/** The old management API whose absence tells that security beans must be reached through JMX. */
	private static final String OLD_ADMIN_API_CLASS = "weblogic.management.Admin";

	/**
	 * This class holds static helpers only and is never instantiated.
	 */
	private MBeanUtil()
	{
	}

	/**
	 * True when the old management API (weblogic.management.Admin) is not there, so the security
	 * realm must be reached through the MBean server ({@link #getSecurityMBean(Class)}).
	 */
	public static boolean isSecurityAPIRemoved()
	{
		try {
			// initialize=false only checks that the class is visible to this loader. None of its
			// static initializers run.
			Class.forName(OLD_ADMIN_API_CLASS, false, MBeanUtil.class.getClassLoader());
			return false;
		} catch (ClassNotFoundException e) {
			return true;
		}
	}

	/**
	 * The runtime MBean server of the application server, or the platform MBean server when JNDI
	 * has none.
	 */
	public static MBeanServer getMBeanServer()
	{
		try {
			InitialContext ctx = new InitialContext();
			try {
				return (MBeanServer) ctx.lookup(RUNTIME_MBEAN_SERVER_JNDI);
			} finally {
				// The context is closed in finally, so it is released whether the lookup succeeds
				// or throws.
				ctx.close();
			}
		} catch (NamingException e) {
			// Any naming failure falls back to the JVM's own MBean server. This includes having no
			// JNDI environment at all.
			return ManagementFactory.getPlatformMBeanServer();
		}
	}

	/**
	 * The object name the attribute of the bean holds.
	 */
	static ObjectName getObjectName(MBeanServer server, ObjectName bean, String attribute) throws Exception
	{
		return (ObjectName) server.getAttribute(bean, attribute);
	}

	static ObjectName getRuntimeService() throws MalformedObjectNameException
	{
		return new ObjectName(RUNTIME_SERVICE_NAME);
	}

	/**
	 * The first authentication provider of the domain's default security realm that is of the
	 * given management interface, as a proxy of that interface; null when no provider is.
	 *
	 * @throws Exception when the configuration beans can not be read
	 */
	public static Object getSecurityMBean(Class<?> mbeanInterface) throws Exception
	{
		MBeanServer server = getMBeanServer();
		// Each attribute holds the object name of the next bean in the chain: RuntimeService, then
		// DomainConfiguration, then SecurityConfiguration, then DefaultRealm. A missing bean or
		// attribute throws.
		ObjectName domain = getObjectName(server, getRuntimeService(), "DomainConfiguration");
		ObjectName security = getObjectName(server, domain, "SecurityConfiguration");
		ObjectName realm = getObjectName(server, security, "DefaultRealm");
		ObjectName[] providers = (ObjectName[]) server.getAttribute(realm, "AuthenticationProviders");
		// A null provider array counts as empty, so the method returns null.
		for (int i = 0; providers != null && i < providers.length; i++) {
			// The test is done on the server by interface name, so a provider of a subinterface
			// matches too. The first match in realm order wins.
			if (server.isInstanceOf(providers[i], mbeanInterface.getName())) {
				return JMX.newMBeanProxy(server, providers[i], mbeanInterface);
			}
		}
		return null;
	}
}
