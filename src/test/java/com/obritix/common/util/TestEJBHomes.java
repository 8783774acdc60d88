package com.obritix.common.util;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The homes EJBHomeFactory hands out by JNDI name, for tests that put a mocked home in place of a
 * bean's and remove it afterwards.
 */
public final class TestEJBHomes
{
	private TestEJBHomes()
	{
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> homes() throws Exception
	{
		Field homes = EJBHomeFactory.class.getDeclaredField("m_homes");
		homes.setAccessible(true);
		return (Map<String, Object>) homes.get(EJBHomeFactory.getFactory());
	}
}
