package com.obritix.web.bbm.people;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOff;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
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
import java.util.ArrayList;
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
	/**
	 * The facade is fetched anew at each call.
	 */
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
		// Saved through the manager obtained without a what-if flag, unlike the profile reads,
		// which take one.
		BbmManagerFactory.getWorkResourceManager().updateEmployee(employee);
	}

	/**
	 * Writes the effective dates of the employee's assignment to the pool, as of the date, through
	 * the time off facade.
	 */
	public static void updateEmployeeTimeOffPoolEffectivity(Employee employee, Date asOfDate, ID poolID, Object startDate,
		Object endDate) throws BbmException, RemoteException
	{
		// The facade works on a list of employees, so the one employee is wrapped in a list of
		// one.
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
		// Caches the result per organization, so employees of the same organization check its
		// ancestry once; e.g. 50 employees in 2 organizations make 2 walks.
		HashMap<ID, Boolean> orgAuth = new HashMap<ID, Boolean>();
		for (ID empID : empIDs)
		{
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
			// One employee without an organization fails the whole check at once.
			if (orgID == null)
				return false;
			Boolean isAuthorized = orgAuth.get(orgID);
			if (isAuthorized == null)
			{
				isAuthorized = Boolean.FALSE;
				// The privilege on the organization itself or on any ancestor counts.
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
			// Stops at the first employee not covered. An empty employee list passes.
			if (!isAuthorized.booleanValue())
				return false;
		}
		// Every employee's organization was covered.
		return true;
	}

	/** The key of the employee in the profile data. */
	public static final String PROFILE_EMPLOYEE_KEY = "EMPLOYEE";

	/** Detail level of a person's profile: everything the profile pages show. */
	private static final long PROFILE_DETAIL = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC
		| Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY | Employee.DETAIL_LEVEL_EMPLOYEE_CONTACT
		| Employee.DETAIL_LEVEL_EMPLOYEE_ADDRESS | Employee.DETAIL_LEVEL_EMPLOYEE_USERDEFINED
		| Employee.DETAIL_LEVEL_EMPLOYEE_DATASOURCE | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFF
		| Employee.DETAIL_LEVEL_EMPLOYEE_LOCALDATE;

	/**
	 * The profile of an employee as of the view date, under {@link #PROFILE_EMPLOYEE_KEY}: the
	 * employee, edited alone (its multi-edit IDs are its own). The fields are secured by the
	 * manager for the user calling it.
	 * @param userID the user viewing the profile
	 * @param isWithHistory whether the time-based properties are loaded with their history
	 * @param lc the locale the profile is shown in
	 */
	public static HashMap getProfileData(ID empID, ID userID, Date viewDate, boolean isWithHistory, LocaleContext lc,
		boolean isWhatIf) throws BbmException, RemoteException
	{
		// The history bit is added only when asked for; it widens PROFILE_DETAIL.
		long detail = isWithHistory ? PROFILE_DETAIL | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY_HISTORY : PROFILE_DETAIL;
		Employee emp = BbmManagerFactory.getWorkResourceManager(isWhatIf).getEmployeeByID(empID, viewDate, detail);
		if (emp == null)
		{
			// A missing employee throws rather than returning a map without an entry.
			throw new BbmFinderException(new IllegalArgumentException("No employee " + empID));
		}
		emp.setMultiEditViewDate(viewDate);
		// With its own ID as the only multi-edit ID, a multi-edit save of this profile writes only
		// this employee.
		emp.setMultiEditIDs(Collections.singletonList(empID));
		HashMap data = new HashMap();
		data.put(PROFILE_EMPLOYEE_KEY, emp);
		return data;
	}

	/**
	 * The profile edited for several employees at once as of the view date, under
	 * {@link #PROFILE_EMPLOYEE_KEY}: the first employee's values, with the multi-edit IDs of all of
	 * them (those that still exist); the time offs of a multi-edit start empty.
	 * @param lc the locale the profile is shown in
	 */
	public static HashMap getProfileDataMultiEdit(Collection<ID> empIDs, Date viewDate, LocaleContext lc, boolean isWhatIf)
		throws BbmException, RemoteException
	{
		Collection<Employee> emps = BbmManagerFactory.getWorkResourceManager(isWhatIf).getEmployeesByIDs(empIDs, viewDate,
			PROFILE_DETAIL);
		if (emps == null || emps.isEmpty())
		{
			throw new BbmFinderException(new IllegalArgumentException("No employees " + empIDs));
		}
		Employee emp = null;
		List<ID> ids = new ArrayList<ID>();
		// Walking the requested IDs keeps the caller's order. The shown employee is the first
		// requested one found, and IDs with no employee are left out.
		for (ID empID : empIDs)
		{
			for (Employee e : emps)
			{
				if (empID.equals(e.getID()))
				{
					ids.add(empID);
					if (emp == null)
					{
						emp = e;
					}
				}
			}
		}
		emp.setMultiEditViewDate(viewDate);
		emp.setMultiEditIDs(ids);
		HashMap data = new HashMap();
		data.put(PROFILE_EMPLOYEE_KEY, emp);
		return data;
	}

	/** The fields of a time off the user edits: the expected hours by year, per day and per week. */
	private static final int[] TIME_OFF_EDITED_FIELDS = { 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Saves the time offs edited for several employees at once (the multi-edit time offs of the
	 * employee, for its multi-edit IDs as of its view date): each employee's time off of the same
	 * activity takes the values the user gave (those shown as differing, "*", stay as they are);
	 * an employee without one gets it. Each employee is saved on its own.
	 * @return the failures, one per employee that could not be saved (empty when all were)
	 */
	public static Collection updateEmployeeTimeOffMultiEdit(Employee employee) throws BbmException, RemoteException
	{
		Collection failures = new ArrayList();
		// Without multi-edit IDs nothing is saved and no failure is reported.
		Collection ids = employee.getMultiEditIDs();
		if (ids == null)
		{
			return failures;
		}
		WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager();
		for (Object o : ids)
		{
			ID empID = (ID) o;
			try
			{
				// Each employee is reloaded as of the view date, so fields the user did not edit
				// keep that employee's own values.
				Employee emp = wrm.getEmployeeByID(empID, employee.getMultiEditViewDate(),
					Employee.DETAIL_LEVEL_EMPLOYEE_BASIC | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFF);
				for (Object t : employee.getMultiEditTimeOffs())
				{
					EmployeeTimeOff edited = (EmployeeTimeOff) t;
					EmployeeTimeOff own = null;
					if (emp.getTimeOffs() != null)
					{
						for (Object e : emp.getTimeOffs())
						{
							EmployeeTimeOff timeOff = (EmployeeTimeOff) e;
							// A time off with no activity combination never matches. If several
							// match, the last one is used.
							if (timeOff.getActivityActCategoryComb() != null
								&& timeOff.getActivityActCategoryComb().equals(edited.getActivityActCategoryComb()))
							{
								own = timeOff;
							}
						}
					}
					if (own == null)
					{
						// A new time off takes its activity from the edited one; its values are
						// set below.
						own = new EmployeeTimeOff();
						own.setEmployeeID(empID);
						own.setActivityID(edited.getActivityID());
						own.setActivityCategoryID(edited.getActivityCategoryID());
						own.setActivityName(edited.getActivityName());
						emp.addTimeOff(own);
					}
					for (int field : TIME_OFF_EDITED_FIELDS)
					{
						// A field shown as "*" differs among the employees and keeps each one's
						// value. Only fields with a single value are written.
						if (!edited.isFieldMultiValue(field))
						{
							own.setFieldValue(field, edited.getFieldValue(field));
						}
					}
				}
				wrm.updateEmployee(emp);
			}
			catch (Exception ex)
			{
				// Any failure is kept as a FacadeException and the loop goes on, so one employee's
				// error does not stop the others from being saved.
				failures.add((ex instanceof FacadeException) ? ex : new FacadeException(ex));
			}
		}
		return failures;
	}
}
