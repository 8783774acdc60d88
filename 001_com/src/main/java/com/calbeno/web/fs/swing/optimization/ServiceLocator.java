/*
 * Registry mapping service keys to objects, reached through one lazily created shared instance;
 * callers store services with put and fetch them with get, which casts to the type the caller
 * expects.
 */
package com.calbeno.web.fs.swing.optimization;

import java.util.HashMap;
import java.util.Map;

/*
* Service locator is a hashtable mapping services their keys. Client objects must cast the objects into the appropriate objects.
*/
public class ServiceLocator
{
	private Map<Object, Object> m_serviceCache = new HashMap<Object, Object>();
	private static ServiceLocator m_serviceLocator;
	private static Object m_syncObject = new Object();

	private ServiceLocator()
	{
	}

	@SuppressWarnings( "unchecked" )
	public <T> T get( Object serviceIdentifier )
	{
		// Returns null both for unknown keys and for keys stored with a null value; the cast is
		// unchecked, so a wrong target type fails with ClassCastException at the caller.
		if ( m_serviceCache.containsKey( serviceIdentifier ) )
		{
			Object service = m_serviceCache.get( serviceIdentifier );

			if ( null != service )
			{
				return ( T ) service;
			}
		}

		return null;
	}

	public <T> void put( String serviceIdentifier, T service )
	{
		// Any earlier service under the same key is replaced.
		if ( m_serviceCache.containsKey( serviceIdentifier ) )
		{
			m_serviceCache.remove( serviceIdentifier );
		}

		m_serviceCache.put( serviceIdentifier, service );
	}

	public static ServiceLocator getInstance()
	{
		// Only the first caller to find no instance creates one under the lock; later calls skip
		// the lock.
		if ( m_serviceLocator == null )
		{
			synchronized ( m_syncObject )
			{
				if ( m_serviceLocator == null )
				{
					m_serviceLocator = new ServiceLocator();
				}
			}
		}

		return m_serviceLocator;
	}
}
