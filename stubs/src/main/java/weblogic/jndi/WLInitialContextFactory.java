/*
 * Stand-in for the WebLogic server's JNDI initial context factory (weblogic.jndi), which no
 * registry serves. The program looks up its beans, queues and scheduler by plain global names, as
 * in the WebLogic tree; here the names are handed on to the embedded host's naming
 * (OpenEJB's LocalInitialContextFactory, on the host's class path), and a name that is not found
 * there is looked up among the host's resources (openejb:Resource/<name>).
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

	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		Context host;
		try {
			host = ((InitialContextFactory) Class.forName(HOST_FACTORY).getDeclaredConstructor().newInstance())
				.getInitialContext(environment);
		} catch (ReflectiveOperationException e) {
			NamingException ne = new NamingException("The host's naming (" + HOST_FACTORY + ") is not on the class path");
			ne.setRootCause(e);
			throw ne;
		}
		Context context = host;
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
			(proxy, method, args) -> {
				try {
					return method.invoke(context, args);
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof NameNotFoundException && method.getName().equals("lookup")
							&& args[0] instanceof String) {
						return context.lookup("openejb:Resource/" + args[0]);
					}
					throw e.getCause();
				}
			});
	}
}
