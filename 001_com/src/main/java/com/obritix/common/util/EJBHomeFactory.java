package com.obritix.common.util;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Finds EJB homes by their JNDI names and keeps them, so each home is looked up once.
 */
public class EJBHomeFactory
{
	private static EJBHomeFactory sm_factory;

	private final Map<String, Object> m_homes = new HashMap<String, Object>();
	private InitialContext m_context;

	private EJBHomeFactory()
	{
	}

	/**
	 * Synchronized so two threads can not create two factories.
	 */
	public static synchronized EJBHomeFactory getFactory()
	{
		if (sm_factory == null) {
			sm_factory = new EJBHomeFactory();
		}
		return sm_factory;
	}

	/**
	 * The home bound under the JNDI name, as the given home class.
	 *
	 * @throws NamingException when nothing is bound under the name
	 * @throws ClassCastException when what is bound is not such a home
	 */
	public synchronized Object lookUpHome(String jndiName, Class<?> homeClass) throws NamingException
	{
		// The whole lookup runs under the factory's lock, so threads wait on each other's JNDI
		// lookups, but a name once found is not looked up again.
		Object home = m_homes.get(jndiName);
		if (home == null) {
			if (m_context == null) {
				// Made on the first lookup and kept for all later ones.
				m_context = new InitialContext();
			}
			// Cast before caching, so a wrong binding throws and is not kept.
			home = homeClass.cast(m_context.lookup(jndiName));
			m_homes.put(jndiName, home);
		}
		return home;
	}
}
