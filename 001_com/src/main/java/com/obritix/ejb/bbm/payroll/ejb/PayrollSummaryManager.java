package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayrollSummaryManager session bean.
 */
public interface PayrollSummaryManager extends EJBObject
{
	/**
	 * For each employee, its ID mapped to its payroll summary for the pay period: an ArrayList
	 * whose first element is the PayrollSummary of the whole period and the rest the daily ones, or
	 * a single PayrollSummary. With bCheckApprove set, only approved time counts.
	 */
	public HashMap getPayrollSummary(ID idUser, Collection colEmployeeIDs, ID idPayPeriod, boolean bCheckApprove) throws BbmFinderException, RemoteException;
}
