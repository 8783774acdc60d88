package com.fenlevo.ejb.bbm.daonotifier;

import com.obritix.common.jdmo.Jdmo;

/**
 * A DAOChangeHook that works in the transaction of the notifying DAO; the DAO hands it its Jdmo
 * before notifying.
 */
public interface DAOChangeConnection
{
	/**
	 * Called by the DAO before it notifies, so the hook joins its transaction.
	 */
	public void setJdmo(Jdmo jdmo);
}
