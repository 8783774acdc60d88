package com.obritix.ejb.bbm.people.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.FacadeException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PeopleFacade session bean.
 */
public interface PeopleFacade extends EJBObject
{
	/**
	 * For each employee, its ID mapped to the first day of its week (a Calendar day-of-week
	 * constant) as of the given date, taken from the organization it is assigned to then.
	 */
	public HashMap<ID, Integer> getEmployeeWeekStarts(Collection<ID> colEmployeeIDs, Date date) throws FacadeException, RemoteException;

	/**
	 * The employee record of the calling user, with the privileges the user has in the given
	 * organization.
	 */
	public Employee getUserEmployeePrivilege(ID idOrganization) throws FacadeException, RemoteException;
}
