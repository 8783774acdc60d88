package com.obritix.ejb.bbm.schedulelock.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;

import javax.ejb.EJBObject;

/**
 * Remote interface of the schedule lock manager bean.
 */

public interface ScheduleLockManager extends EJBObject
{

	/**
	 * Checks whether the schedule of an employee can be modified. Raises
	 * MultiUserException if a scheduling period covering the employee and the
	 * given dates is locked by another user.
	 *
	 * @param userName the current user, locks of this user are ignored; can be null
	 * @param employeeID the employee to check
	 * @param startDate the start date, cannot be null
	 * @param endDate the end date, can be null
	 * @throws BbmFinderException, MultiUserException, RemoteException
	 */
	public void checkEmployeeScheduleCanBeModified(String userName, ID employeeID, Date startDate, Date endDate) throws BbmFinderException,
			MultiUserException, RemoteException;


	/**
	 * Checks whether the schedules of the employees can be modified. Raises
	 * MultiUserException if a scheduling period covering any of the employees
	 * and the given dates is locked by another user.
	 *
	 * @param userName the current user, locks of this user are ignored; can be null
	 * @param employeeIDs the employees to check
	 * @param dtStart the start date, cannot be null
	 * @param dtEnd the end date, can be null
	 * @throws BbmFinderException, MultiUserException, RemoteException
	 */
	public void checkEmployeeScheduleCanBeModified(String userName, Collection employeeIDs, java.util.Date dtStart, java.util.Date dtEnd)
			throws BbmFinderException, MultiUserException, RemoteException;

	/**
	 * 
	 * This method checks if the employees are still existing in the schedule period with the same SID as input one.
	 * Raises MultiUserException naming the first employee that is not found.
	 * 
	 * @param spSID schedule period SID
	 * @param employeeIDs employee IDs
	 * @throws BbmFinderException
	 * @throws MultiUserException
	 * @throws RemoteException
	 */
	public void checkIfEmployeeExistingInSP(ID spSID, Collection<ID> employeeIDs) throws BbmFinderException, MultiUserException, RemoteException;
}
