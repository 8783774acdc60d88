package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayrollSummaryAdjSync session bean.
 */
public interface PayrollSummaryAdjSync extends EJBObject
{
	/**
	 * Locks the payroll summary adjustments of the employees in the pay period.
	 */
	public void lockPayrollSummaryAdj(Collection colEmployeeIDs, ID idPayPeriod) throws BbmUpdateException, RemoteException;

	/**
	 * Clears the posted mark that lockPayrollSummaryAdj sets on the same employees' time records
	 * for the pay period.
	 */
	public void unLockPayrollSummaryAdj(Collection colEmployeeIDs, ID idPayPeriod) throws BbmUpdateException, RemoteException;
}
