package com.obritix.web.bbm.people;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmpTOPoolAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.core.base.ModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Model handler of the people workspace: the time off pools of organizations and employees, the
 * saving of an employee's time off data, and the rights of a user over a selection of people.
 */
public class PeopleMH extends ModelHandler
{
	private static CalendarTimeOffDayFacade getTimeOffDayFacade() throws BbmException
	{
		return RmManagerFactory.getInstance().getTimeOffDayFacade();
	}

	// ----------------------------------------------------------------- time off pools

	/**
	 * @param includeInactive whether pools no longer in use are included
	 */
	public static Collection<TOPool> getTOPoolsForOrg(ID orgID, boolean includeInactive) throws BbmException, RemoteException
	{
		return getTimeOffDayFacade().getTOPoolsForOrg(orgID, includeInactive);
	}

	public static void deleteTOPool(ID poolID) throws BbmException, RemoteException
	{
		getTimeOffDayFacade().deleteTOPool(poolID);
	}

	/**
	 * @return the pool assignments of each employee in the period, by employee ID; an employee
	 *         with none has no entry
	 */
	public static HashMap<ID, List<EmpTOPoolAssignment>> getTOPoolsForWorkResources(Collection<ID> empIDs, Date start, Date end)
		throws BbmException, RemoteException
	{
		return getTimeOffDayFacade().getTOPoolsForWorkResources(empIDs, start, end);
	}

	/** @return the employee's pool assignments in the period */
	public static Collection getValidEmpTOPoolAssignments(ID empID, Date start, Date end) throws BbmException, RemoteException
	{
		return getTimeOffDayFacade().getValidEmpTOPoolAssignments(empID, start, end);
	}

	/** @return when the employee's pool assignment before the date ended */
	public static Date getPreviousPoolAssignmentEnd(ID empID, Date date) throws BbmException, RemoteException
	{
		return getTimeOffDayFacade().getPreviousPoolAssignmentEnd(empID, date);
	}

	/** @return when the employee's pool assignment after the date starts */
	public static Date getNextPoolAssignmentStart(ID empID, Date date) throws BbmException, RemoteException
	{
		return getTimeOffDayFacade().getNextPoolAssignmentStart(empID, date);
	}

	// ----------------------------------------------------------------- saving

	/** Saves the time off data of one employee. */
	public static void updateEmployeeTimeOff(Employee employee) throws Exception
	{
		BbmManagerFactory.getWorkResourceManager().updateEmployee(employee);
	}

	/**
	 * Writes the effective dates of the employee's assignment to the pool, as of the date, through
	 * the time off facade.
	 */
	public static void updateEmployeeTimeOffPoolEffectivity(Employee employee, Date asOfDate, ID poolID, Object startDate,
		Object endDate) throws BbmException, RemoteException
	{
		getTimeOffDayFacade().updateEmployeeTimeOffPoolEffectivity(Collections.singletonList(employee.getID()), asOfDate,
			poolID, startDate, endDate);
	}

	// ----------------------------------------------------------------- rights

	/**
	 * @return whether the user holds the privilege for the organization of every employee (a
	 *         right on an organization covers its sub-organizations); an employee with no
	 *         organization fails the check
	 */
	public static boolean isAuthToOrgForAll(RequestContext context, User user, Collection<ID> empIDs, ID privilegeID)
		throws RemoteException, BbmException
	{
		HashMap<ID, Boolean> orgAuth = new HashMap<ID, Boolean>();
		for (ID empID : empIDs)
		{
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
			if (orgID == null)
				return false;
			Boolean isAuthorized = orgAuth.get(orgID);
			if (isAuthorized == null)
			{
				isAuthorized = Boolean.FALSE;
				for (ID id : OrganizationModelHandler.getSelfAndParentsOrganizationIDs(context, orgID))
				{
					if (user.isAuthorized(privilegeID, new ScopeID(id, Organization.SCOPE_TYPE)))
					{
						isAuthorized = Boolean.TRUE;
						break;
					}
				}
				orgAuth.put(orgID, isAuthorized);
			}
			if (!isAuthorized.booleanValue())
				return false;
		}
		return true;
	}
}
