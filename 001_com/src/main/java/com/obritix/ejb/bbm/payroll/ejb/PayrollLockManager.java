/*
 * Declares remote calls that check, set and clear the payroll lock on one employee's pay period; a
 * failed check throws BbmFinderException and a failed change throws BbmUpdateException.
 */
package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayrollLockManager session bean.
 */
public interface PayrollLockManager extends EJBObject
{
	public boolean isPeriodLocked(ID idEmployee, ID idPayPeriod) throws BbmFinderException, RemoteException;

	public void lockPayPeriod(ID idEmployee, ID idPayPeriod) throws BbmUpdateException, RemoteException;

	public void unLockPayPeriod(ID idEmployee, ID idPayPeriod) throws BbmUpdateException, RemoteException;
}
