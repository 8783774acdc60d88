package com.obritix.ejb.bpx.util;

import com.obritix.common.util.EJBHomeFactory;
import com.obritix.ejb.bpx.balance.ejb.BalanceManager;
import com.obritix.ejb.bpx.balance.ejb.BalanceManagerHome;
import com.obritix.ejb.core.CoreEJBCreateException;

/**
 * Returns references to the remote bpx Session Beans, looked up by their JNDI names through
 * EJBHomeFactory.
 */
public class EJBManagerFactory
{
	public static final String BALANCEMANAGER_EJBHOME = "obritix/balancemanager";

	/**
	 * Created eagerly. It holds no state, so the one instance is shared by all callers.
	 */
	private static final EJBManagerFactory m_instance = new EJBManagerFactory();

	private EJBManagerFactory()
	{
	}

	public static EJBManagerFactory getInstance()
	{
		return m_instance;
	}

	/**
	 * Returns a reference to the BalanceManager Session Bean.
	 */
	public BalanceManager getBalanceManager() throws CoreEJBCreateException
	{
		try {
			EJBHomeFactory factory = EJBHomeFactory.getFactory();
			// No home is cached: every call looks up and creates. Any failure, a failed cast
			// included, becomes a CoreEJBCreateException.
			BalanceManagerHome mgrHome = (BalanceManagerHome) factory.lookUpHome(BALANCEMANAGER_EJBHOME, BalanceManagerHome.class);
			return mgrHome.create();
		} catch (Exception e) {
			throw new CoreEJBCreateException("BalanceManager", e);
		}
	}
}
