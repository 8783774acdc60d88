package com.obritix.ejb.bbm.payroll.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.payroll.model.PayrollSummary;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PayrollSummarySync session bean.
 */
public interface PayrollSummarySync extends EJBObject
{
	/**
	 * Stores the summary and returns its ID.
	 */
	public ID createPayrollSummary(PayrollSummary summary) throws BbmCreateException, RemoteException;

	/**
	 * Stores the summary for an export only.
	 */
	public ID createPayrollSummaryForExport(PayrollSummary summary) throws BbmCreateException, RemoteException;

	/**
	 * Stores the daily PayrollSummary entries as details of the summary idPayrollSummary.
	 */
	public void createDailyPayrollSummaryDetail(ArrayList colDailySummaries, ID idPayrollSummary) throws BbmCreateException, RemoteException;

	/**
	 * Removes the payroll summaries of the employees for the pay period.
	 */
	public void removePayrollSummary(Collection colEmployeeIDs, ID idPayPeriod) throws BbmRemoveException, RemoteException;
}
