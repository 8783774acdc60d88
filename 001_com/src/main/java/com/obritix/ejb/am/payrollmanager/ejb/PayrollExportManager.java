/*
 * Remote EJB interface for payroll work on a pay period: locking and unlocking employees for
 * posting, posting, unposting and exporting payroll, finishing each job through the postProcess
 * methods, and reading job state through pollStatus. A job is later referred to by its status ID,
 * which the postProcess and poll methods take as their first argument.
 */
package com.obritix.ejb.am.payrollmanager.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.am.base.AmException;
import com.obritix.ejb.am.payrollmanager.model.PayrollStatus;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

public interface PayrollExportManager extends EJBObject
{

	/**
	 * These values are the choices for the sortType argument of getEmployeesByStatusID.
	 */
	public static final int SORT_EMPLOYEE_BY_LASTNAME = 0;
	public static final int SORT_EMPLOYEE_BY_FIRSTNAME  = 1;
	public static final int SORT_EMPLOYEE_BY_PLASTNAME = 2;
	public static final int SORT_EMPLOYEE_BY_PFIRSTNAME = 3;

  //Previous pending job check interval, in minutes
  public static final int PREVIOUS_PENDINGJOB_MINUTES = 30;

  public void lockForPost(Collection employeeIds, ID payPeriodId) throws AmException, RemoteException;
  public void unLockForPost(Collection employeesIds, ID payPeriodId) throws AmException, RemoteException;

	public void unPost(Collection employees, ID payPeriodId ) throws AmException, RemoteException;
  public ID postPayroll (ID userID, Collection employees, ID payPeriodId, Collection selectedCodes, String filePrefix) throws AmException, RemoteException;
  /**
   * Same as the five-argument postPayroll, with an added usePendingJob flag; exportPayroll below
   * repeats this pair of overloads.
   */
  public ID postPayroll (ID userID, Collection employees, ID payPeriodId, Collection selectedCodes, String filePrefix, boolean usePendingJob) throws AmException, RemoteException;


	public ID exportPayroll (ID userID, Collection employees, ID payPeriodId, Collection selectedCodes, String filePrefix) throws AmException, RemoteException;
  public ID exportPayroll (ID userID, Collection employees, ID payPeriodId, Collection selectedCodes, String filePrefix, boolean usePendingJob) throws AmException, RemoteException;
	/**
	 * Takes a bundle name and message arguments, matching the fields that PayrollExportErrorDAO
	 * stores for a status.
	 */
	public void postProcessForExport(ID statusID, boolean lockedByAppServer, String recipientName, String bundle, Object[] param) throws AmException, RemoteException;
	public void postProcessForPost(ID statusID, Collection employeeIds, ID payPeriodId, boolean lockedByAppServer, String recipientName, String bundle, Object[] param) throws AmException, RemoteException;

	public PayrollStatus pollStatus(ID statusID) throws AmException, RemoteException;
	/**
	 * Overload taking a count rather than a status ID, and returning a Collection instead of a
	 * single PayrollStatus.
	 */
	public Collection pollStatus(int size) throws AmException, RemoteException;
	public Collection getEmployeesByStatusID(ID statusID, int sortType, boolean primarySecondary) throws AmException, RemoteException;
  public void lockPayPeriod( Collection employeeList, ID payPeriodId, boolean lockThePayPeriod) throws AmException, RemoteException;
}
