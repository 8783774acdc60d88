/*
 * Stand-in for the WebLogic server's JNDI initial context factory (weblogic.jndi), which no
 * registry serves. The program looks up its beans, queues and scheduler by plain global names, as
 * in the WebLogic tree; here the names are handed on to the embedded host's naming
 * (OpenEJB's LocalInitialContextFactory, on the host's class path), and a name that is not found
 * there is looked up among the host's resources (openejb:Resource/<name>).
 * In a JVM of its own (a command-line tool), where the host does not run, a context given a
 * provider URL hands the names on to the host's remote naming instead (the OpenEJB client's
 * RemoteInitialContextFactory): a WebLogic URL t3://host:port names the host's remote EJB
 * endpoint on that HTTP port (http://host:port/tomee/ejb); other URLs are passed on as they are.
 * A caller that signs in (principal and credentials) is checked by the program's realm, the one of
 * its web context (wfo, META-INF/context.xml), as it is when it signs in to the web program.
 */
package weblogic.jndi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WLInitialContextFactory implements InitialContextFactory
{
	private static final String HOST_FACTORY = "org.apache.openejb.core.LocalInitialContextFactory";
	private static final String REMOTE_FACTORY = "org.apache.openejb.client.RemoteInitialContextFactory";
	private static final String HOST = "org.apache.openejb.OpenEJB";
	private static final String T3 = "t3://";
	private static final String REMOTE_EJB_PATH = "/tomee/ejb";
	private static final String REALM_NAME = "openejb.authentication.realmName";
	private static final String PROGRAM_REALM = "wfo";

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		Object url = environment == null ? null : environment.get(Context.PROVIDER_URL);
		if (url != null && !insideHost()) {
			Hashtable<Object, Object> remote = new Hashtable<Object, Object>(environment);
			String providerUrl = url.toString();
			if (providerUrl.startsWith(T3)) {
				providerUrl = "http://" + providerUrl.substring(T3.length()) + REMOTE_EJB_PATH;
			}
			remote.put(Context.PROVIDER_URL, providerUrl);
			remote.putIfAbsent(REALM_NAME, PROGRAM_REALM);
			return factory(REMOTE_FACTORY).getInitialContext(remote);
		}
		Context context = factory(HOST_FACTORY).getInitialContext(environment);
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
			(proxy, method, args) -> {
				try {
					return method.invoke(context, args);
				} catch (InvocationTargetException e) {
					// A missing name is retried among the host's resources, where WebLogic's
					// naming would throw NameNotFoundException.
					if (e.getCause() instanceof NameNotFoundException && method.getName().equals("lookup")
							&& args[0] instanceof String) {
						return context.lookup("openejb:Resource/" + args[0]);
					}
					throw e.getCause();
				}
			});
	}

	private static InitialContextFactory factory(String name) throws NamingException
	{
		try {
			return (InitialContextFactory) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			NamingException ne = new NamingException("The host's naming (" + name + ") is not on the class path");
			ne.setRootCause(e);
			throw ne;
		}
	}

	/**
	 * @return whether the host runs in this JVM (OpenEJB is started)
	 */
	private static boolean insideHost()
	{
		try {
			return Boolean.TRUE.equals(Class.forName(HOST).getMethod("isInitialized").invoke(null));
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}
}
