/*
 * Serves the work resource calls of the session bean: each public method hands its work as a
 * lambda to one of the wrappers find, create, update, updateMultiUser or remove. The wrapper opens
 * a Jdmo, runs the work, releases the Jdmo in finally and turns any other exception into the Bbm
 * exception of its kind. The work builds DAOs over that one Jdmo, so all queries and writes of a
 * call share it. Assignment reads go through getAssignments, which attaches organization data, or
 * through getValidAssignments, which also drops phantoms and cuts assignments at termination.
 * Organization hierarchies are walked in memory from the parent map of OrganizationDAO, both for
 * scopes and for inherited hours of operation.
 */
package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDPersonNamePair;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Filter.FilterDAO;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSource;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSourceFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeJobTitleFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeProficiency;
import com.obritix.ejb.bbm.workresource.model.EmployeeProficiencyFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeSupervisor;
import com.obritix.ejb.bbm.workresource.model.EmployeeSupervisorFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTeamLeadFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefaultFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo;
import com.obritix.ejb.bbm.workresource.model.JobTitle;
import com.obritix.ejb.bbm.workresource.model.JobTitleFieldInfo;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOOFieldInfo;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOOPeriod;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.bbm.workresource.model.PhantomFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignmentFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicyFieldInfo;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.security.model.User;

import com.obritix.ejb.core.base.MultiUserException;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Session bean of the work resources: employees, organizations and their assignments, hours of
 * operation, pay policy assignments, employee types and time off allotments. Every method works
 * on a Jdmo of its own, released when it returns; failures are logged through handleException
 * and passed on as the Bbm exception of the kind of method.
 */
public class WorkResourceManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * One logging category for the class, shared by all instances and handed out by getCategory.
	 */
	private static Category m_cat = Log.initCategory(WorkResourceManagerEJB.class.getName());

	/**
	 * The chat sessions an employee without a stored number handles at once.
	 */
	private static final int DEFAULT_NUM_CHAT_SESSIONS = 1;

	/**
	 * The EmployeeName type of a phantom (EmployeeName.isPhantom).
	 */
	private static final int PHANTOM_NAME_TYPE = -1;

	/**
	 * Registers the bean under its class name with the SessionEJBBase machinery before any method
	 * can run.
	 */
	public WorkResourceManagerEJB()
	{
		super.init(WorkResourceManagerEJB.class.getName());
	}

	/**
	 * Returns the shared static category, so every instance logs under the class name.
	 */
	protected Category getCategory()
	{
		return m_cat;
	}

	//--------------------------------------------------------------------------------------------
	// Running the calls
	//--------------------------------------------------------------------------------------------

	/**
	 * The work of a method, done on the Jdmo of the call.
	 */
	private interface Work<R>
	{
		/**
		 * Receives the Jdmo created by the wrapper and must not release it itself; the wrapper
		 * calls cleanUp after run returns or throws.
		 */
		R run(Jdmo dmo) throws Exception;
	}

	/**
	 * Runs the work of a finder on a new Jdmo, released afterwards.
	 */
	private <R> R find(String strMethod, Object arg, Work<R> work) throws BbmFinderException
	{
		// methodStart is paired with methodFinish in the finally block, so each call is closed
		// even when the work fails.
		methodStart(strMethod, arg);
		Jdmo dmo = new Jdmo();
		try
		{
			return work.run(dmo);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			// cleanUp runs before methodFinish on every path, including a normal return, so the
			// Jdmo never outlives the call.
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Runs the work of a create call the same way as find, but logs through the two-argument form
	 * of handleException and wraps failures as BbmCreateException.
	 */
	private <R> R create(String strMethod, Object arg, Work<R> work) throws BbmCreateException
	{
		methodStart(strMethod, arg);
		Jdmo dmo = new Jdmo();
		try
		{
			return work.run(dmo);
		}
		catch (BbmCreateException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e, true);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Runs the work like updateMultiUser but folds a concurrent change into BbmUpdateException.
	 * Callers of update therefore declare only BbmUpdateException.
	 */
	private void update(String strMethod, Object arg, Work<?> work) throws BbmUpdateException
	{
		try
		{
			updateMultiUser(strMethod, arg, work);
		}
		catch (MultiUserException e)
		{
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * As update, but a change made by another user meanwhile reaches the caller as the
	 * MultiUserException.
	 */
	private void updateMultiUser(String strMethod, Object arg, Work<?> work) throws MultiUserException, BbmUpdateException
	{
		methodStart(strMethod, arg);
		Jdmo dmo = new Jdmo();
		try
		{
			work.run(dmo);
		}
		catch (MultiUserException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (BbmUpdateException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e, true);
			throw new BbmUpdateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Runs the work of a delete call like find, logging through the two-argument form of
	 * handleException and wrapping failures as BbmRemoveException.
	 */
	private void remove(String strMethod, Object arg, Work<?> work) throws BbmRemoveException
	{
		methodStart(strMethod, arg);
		Jdmo dmo = new Jdmo();
		try
		{
			work.run(dmo);
		}
		catch (BbmRemoveException e)
		{
			handleException(e, true);
			throw e;
		}
		catch (Exception e)
		{
			handleException(e, true);
			throw new BbmRemoveException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns null when there is no session context or when asking for the caller principal fails.
	 * Callers must therefore accept a null user name.
	 */
	private String getCallerName()
	{
		try
		{
			return m_sessionContext == null ? null : m_sessionContext.getCallerPrincipal().getName();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Builds an EmployeeDAO that reads as of dtAsOf at the given detail level. The two setters
	 * must run before the DAO is queried.
	 */
	private static EmployeeDAO employeeDAO(Jdmo dmo, Date dtAsOf, long lDetailLevel)
	{
		EmployeeDAO dao = new EmployeeDAO(dmo);
		dao.setAsOfDate(dtAsOf);
		dao.setDetailLevel(lDetailLevel);
		return dao;
	}

	/**
	 * Binds the effectivity DAO to the assignment field info and constructor, so the rows it reads
	 * come back as WorkResourceAssignment objects.
	 */
	private static WREffectivityDAO<WorkResourceAssignment> assignmentDAO(Jdmo dmo)
	{
		return new WREffectivityDAO<WorkResourceAssignment>(dmo, new WorkResourceAssignmentFieldInfo(), WorkResourceAssignment::new);
	}

	/**
	 * Binds the effectivity DAO to the hours of operation field info, so its rows come back as
	 * OrganizationHOO objects.
	 */
	private static WREffectivityDAO<OrganizationHOO> hooDAO(Jdmo dmo)
	{
		return new WREffectivityDAO<OrganizationHOO>(dmo, new OrganizationHOOFieldInfo(), OrganizationHOO::new);
	}

	private static WRObjectDAO<EmployeeType> employeeTypeDAO(Jdmo dmo)
	{
		return new WRObjectDAO<EmployeeType>(dmo, new EmployeeTypeFieldInfo(), EmployeeType::new);
	}

	private static WRObjectDAO<WorkResourcePayPolicy> payPolicyDAO(Jdmo dmo)
	{
		return new WRObjectDAO<WorkResourcePayPolicy>(dmo, new WorkResourcePayPolicyFieldInfo(), WorkResourcePayPolicy::new);
	}

	/**
	 * The end of the instant at dt: a period from dt to this is in effect exactly when it is in
	 * effect at dt.
	 */
	private static Date instantEnd(Date dt)
	{
		return dt == null ? null : new Date(dt.getTime() + 1);
	}

	/**
	 * Substitutes the current time for a null date, so "as of" lookups default to now.
	 */
	private static Date nowIfNull(Date dt)
	{
		return dt == null ? new Date() : dt;
	}

	/**
	 * Collects the IDs in the iteration order of the collection. An empty collection gives an
	 * empty list.
	 */
	private static List<ID> idsOf(Collection<? extends ValueObjectBase> col)
	{
		List<ID> ids = new ArrayList<ID>(col.size());
		for (ValueObjectBase obj : col)
		{
			ids.add(obj.getID());
		}
		return ids;
	}

	/**
	 * Appends value to the collection under key, creating an ArrayList the first time a key is
	 * seen. Duplicates are kept.
	 */
	private static <K, V> void addToMap(Map<K, Collection<V>> map, K key, V value)
	{
		Collection<V> col = map.get(key);
		if (col == null)
		{
			col = new ArrayList<V>();
			map.put(key, col);
		}
		col.add(value);
	}

	//--------------------------------------------------------------------------------------------
	// Employees
	//--------------------------------------------------------------------------------------------

	public ID createEmployee(Employee employee) throws BbmCreateException
	{
		// The DAO returns the ID of the new employee, and create passes it on as the result.
		return create("createEmployee", employee, dmo -> new EmployeeDAO(dmo).createObject(employee));
	}

	public void updateEmployee(Employee employee) throws MultiUserException, BbmUpdateException
	{
		updateMultiUser("updateEmployee", employee, dmo -> {
			new EmployeeDAO(dmo).updateObject(employee);
			return null;
		});
	}

	public void updateEmployees(Collection<Employee> employees) throws MultiUserException, BbmUpdateException
	{
		updateMultiUser("updateEmployees", employees, dmo -> {
			new EmployeeDAO(dmo).updateObjects(employees);
			return null;
		});
	}

	/**
	 * The raw collection is copied into a List<ID>, so every element must be an ID or the copy
	 * fails at run time.
	 */
	public void deleteEmployees(Collection colEmployeeIDs) throws BbmRemoveException
	{
		remove("deleteEmployees", colEmployeeIDs, dmo -> {
			new EmployeeDAO(dmo).deleteObjects(new ArrayList<ID>(colEmployeeIDs));
			return null;
		});
	}

	/**
	 * Ends the employment at the start of the termination day in the time zone of the employee's
	 * organization then; every assignment of the employee still in effect then ends there too.
	 */
	public void terminateEmployee(ID idEmployee, LocalDate terminationDate) throws BbmUpdateException
	{
		update("terminateEmployee", idEmployee, dmo -> {
			// Falls back to the server's default zone when no assignment, or no time zone on it,
			// can be found for the termination date.
			TimeZone tz = TimeZone.getDefault();
			// Loads the whole assignment history of the employee (null range, phantoms left out),
			// already cut at any earlier termination, to find the organization in effect on the
			// termination day.
			Collection<WorkResourceAssignment> col = getValidAssignments(dmo, Collections.singletonList(idEmployee), null, null, false).get(idEmployee);
			WorkResourceAssignment wra = col == null ? null : WorkResourceAssignment.getRelatedWRAssignment(col, terminationDate);
			if (wra != null && wra.getTimeZone() != null)
			{
				tz = TimeZone.getTimeZone(wra.getTimeZone());
			}
			// The termination is stored as an absolute instant. The same LocalDate therefore gives
			// different instants for organizations in different zones.
			Timestamp tsEnd = new Timestamp(terminationDate.getTime(tz).getTime());
			WRObjectDAO<Employee> dao = new WRObjectDAO<Employee>(dmo, new EmployeeFieldInfo(), Employee::new);
			List<Object> params = new ArrayList<Object>();
			params.add(tsEnd);
			params.add(idEmployee);
			dao.execute("UPDATE EMPLOYEEAM SET ENDTIME = ? WHERE ID = ?", params);
			// Pairs each effectivity table of the employee with its parent ID column: assignments,
			// pay policies, job titles, supervisors and team leads. All of them are ended
			// together.
			String[][] assignmentTables = { { new WorkResourceAssignmentFieldInfo().getTableName(), new WorkResourceAssignmentFieldInfo().getParentIDFieldName() },
				{ new WorkResourcePayPolicyFieldInfo().getTableName(), new WorkResourcePayPolicyFieldInfo().getParentIDFieldName() },
				{ new EmployeeJobTitleFieldInfo().getTableName(), new EmployeeJobTitleFieldInfo().getParentIDFieldName() },
				{ new EmployeeSupervisorFieldInfo().getTableName(), new EmployeeSupervisorFieldInfo().getParentIDFieldName() },
				{ new EmployeeTeamLeadFieldInfo().getTableName(), new EmployeeTeamLeadFieldInfo().getParentIDFieldName() } };
			for (String[] table : assignmentTables)
			{
				params = new ArrayList<Object>();
				params.add(tsEnd);
				params.add(idEmployee);
				params.add(tsEnd);
				// Only rows still open at the termination (no end, or an end later than it) are
				// shortened to tsEnd. Rows that already end earlier keep their end, so the call
				// can be repeated without lengthening anything.
				dao.execute("UPDATE " + table[0] + " SET ENDTIME = ? WHERE " + table[1] + " = ? AND (ENDTIME IS NULL OR ENDTIME > ?)", params);
			}
			return null;
		});
	}

	/**
	 * Whether the employment of the employee has ended at the date (now for null).
	 */
	public boolean isEmployeeTerminated(ID idEmployee, Date asOfDate) throws BbmFinderException
	{
		return find("isEmployeeTerminated", idEmployee, dmo -> {
			// The map holds only employees with an end time, so a missing entry gives null and
			// thus "not terminated".
			Date dtEnd = getTerminatedEmployees(dmo, Collections.singletonList(idEmployee)).get(idEmployee);
			return Boolean.valueOf(isTerminated(dtEnd, asOfDate));
		}).booleanValue();
	}

	/**
	 * Whether an employment ending at dtEnd (null: not ending) has ended at asOfDate (now for null).
	 */
	static boolean isTerminated(Date dtEnd, Date asOfDate)
	{
		// An end equal to the date counts as terminated, because it is not after it. For example,
		// an end of 1 March 00:00 with asOfDate 1 March 00:00 gives true, and asOfDate one
		// millisecond earlier gives false.
		return dtEnd != null && !dtEnd.after(nowIfNull(asOfDate));
	}

	public Map getTerminatedEmployees(Collection<ID> colEmployeeIDs) throws BbmFinderException
	{
		return find("getTerminatedEmployees", colEmployeeIDs, dmo -> getTerminatedEmployees(dmo, colEmployeeIDs));
	}

	private Map<ID, Date> getTerminatedEmployees(Jdmo dmo, Collection<ID> colEmployeeIDs) throws Exception
	{
		Map<ID, Date> result = new HashMap<ID, Date>();
		// Returns early for an empty input, so no query with an empty IN list is ever built.
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			return result;
		}
		WRObjectDAO<Employee> dao = new WRObjectDAO<Employee>(dmo, new EmployeeFieldInfo(), Employee::new);
		List<Object> params = new ArrayList<Object>();
		// Selects only employees with an end time, so employees still employed are absent from the
		// map rather than mapped to null.
		JdmoRowset rs = dao.query("SELECT A.ID, A.ENDTIME FROM EMPLOYEEAM A WHERE A.ENDTIME IS NOT NULL AND A.ID IN "
			+ WRObjectDAO.inList(colEmployeeIDs, params), params);
		try
		{
			while (rs.next())
			{
				result.put(rs.getID(1), new Date(rs.getTimestamp(2).getTime()));
			}
		}
		finally
		{
			rs.close();
		}
		return result;
	}

	/**
	 * The since bound is inclusive. A null since returns every employee that has an end time.
	 */
	public Collection<ID> getTerminatedEmployeeIDs(Date since) throws BbmFinderException
	{
		return find("getTerminatedEmployeeIDs", since, dmo -> {
			List<ID> result = new ArrayList<ID>();
			List<Object> params = new ArrayList<Object>();
			StringBuilder strSQL = new StringBuilder("SELECT A.ID FROM EMPLOYEEAM A WHERE A.ENDTIME IS NOT NULL");
			if (since != null)
			{
				strSQL.append(" AND A.ENDTIME >= ?");
				params.add(new Timestamp(since.getTime()));
			}
			JdmoRowset rs = new WRObjectDAO<Employee>(dmo, new EmployeeFieldInfo(), Employee::new).query(strSQL.toString(), params);
			try
			{
				while (rs.next())
				{
					result.add(rs.getID(1));
				}
			}
			finally
			{
				rs.close();
			}
			return result;
		});
	}

	/**
	 * The employee with its basic data and time based properties as of now.
	 */
	public Employee getEmployeeByID(ID idEmployee) throws BbmFinderException
	{
		// Reads as of a null date, which the DAO receives unchanged, at the basic and time based
		// property detail levels.
		return getEmployeeByID(idEmployee, null, Employee.DETAIL_LEVEL_EMPLOYEE_BASIC | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY);
	}

	public Employee getEmployeeByID(ID idEmployee, Date asOfDate, long lDetailLevel) throws BbmFinderException
	{
		return find("getEmployeeByID", idEmployee, dmo -> employeeDAO(dmo, asOfDate, lDetailLevel).getObjectByID(idEmployee));
	}

	public Collection<Employee> getEmployeesByIDs(Collection<ID> colEmployeeIDs, Date asOfDate, long lDetailLevel) throws BbmFinderException
	{
		return find("getEmployeesByIDs", colEmployeeIDs, dmo -> employeeDAO(dmo, asOfDate, lDetailLevel).getObjectsByIDs(colEmployeeIDs));
	}

	public Collection getEmployees(ID idOrganization, Date asOfDate, long lDetailLevel) throws BbmFinderException
	{
		return getEmployees(Collections.singletonList(idOrganization), asOfDate, lDetailLevel);
	}

	/**
	 * The employees assigned to one of the organizations at the date (at any time for null).
	 */
	public Collection getEmployees(Collection colOrganizationIDs, Date asOfDate, long lDetailLevel) throws BbmFinderException
	{
		// The range handed to the DAO is [asOfDate, asOfDate + 1 ms), so only assignments in
		// effect at that instant count. A null asOfDate gives an open range on both ends.
		return find("getEmployees", colOrganizationIDs, dmo -> employeeDAO(dmo, asOfDate, lDetailLevel)
			.getEmployeesInOrganizations(new ArrayList<ID>(colOrganizationIDs), asOfDate, instantEnd(asOfDate)));
	}

	public Collection<ID> getEmployeeIds(ID idOrganization, Date asOfDate, long lDetailLevel) throws BbmFinderException
	{
		return find("getEmployeeIds", idOrganization, dmo -> new EmployeeDAO(dmo)
			.getEmployeeIDsInOrganizations(Collections.singletonList(idOrganization), asOfDate, instantEnd(asOfDate)));
	}

	public Collection<ID> getEmployeeIds(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd, long lDetailLevel) throws BbmFinderException
	{
		return find("getEmployeeIds", colOrganizationIDs, dmo -> new EmployeeDAO(dmo).getEmployeeIDsInOrganizations(colOrganizationIDs, dtStart, dtEnd));
	}

	/**
	 * Looks the name up through the map of getEmployeeNamesByIDs and turns a missing entry into
	 * BbmObjectNotFoundException carrying the ID.
	 */
	public EmployeeName getEmployeeNameByID(ID idEmployee) throws BbmFinderException
	{
		EmployeeName name = (EmployeeName) getEmployeeNamesByIDs(Collections.singletonList(idEmployee)).get(idEmployee);
		if (name == null)
		{
			throw new BbmObjectNotFoundException(String.valueOf(idEmployee));
		}
		return name;
	}

	public HashMap getEmployeeNamesByIDs(Collection colEmployeeIDs) throws BbmFinderException
	{
		return find("getEmployeeNamesByIDs", colEmployeeIDs, dmo -> new EmployeeDAO(dmo).getEmployeeNames(new ArrayList<ID>(colEmployeeIDs)));
	}

	/**
	 * @param strQuery condition on the employees (EMPLOYEEAM as A) and their persons (PERSON as
	 *        B), possibly followed by ORDER BY
	 */
	public Collection getEmployeeNames(String strQuery) throws BbmFinderException
	{
		// The query text is passed through to the DAO as it is given and is not bound as
		// parameters.
		return find("getEmployeeNames", strQuery, dmo -> new EmployeeDAO(dmo).getEmployeeNames(strQuery));
	}

	/**
	 * The display names of employees and phantoms, by ID.
	 */
	public HashMap getWorkResourceNamesByIDs(Collection colWorkResourceIDs) throws BbmFinderException
	{
		return find("getWorkResourceNamesByIDs", colWorkResourceIDs, dmo -> {
			HashMap<ID, EmployeeName> result = new HashMap<ID, EmployeeName>();
			// Employee names are looked up first. The IDs found are then removed, so only the
			// remaining IDs are tried as phantoms.
			List<ID> ids = new ArrayList<ID>(colWorkResourceIDs);
			for (Map.Entry<ID, EmployeeName> entry : new EmployeeDAO(dmo).getEmployeeNames(ids).entrySet())
			{
				result.put(entry.getKey(), entry.getValue());
			}
			ids.removeAll(result.keySet());
			for (Phantom phantom : new WRObjectDAO<Phantom>(dmo, new PhantomFieldInfo(), Phantom::new).getObjectsByIDs(ids))
			{
				// A phantom has one name, which is put in the last name field. The type
				// PHANTOM_NAME_TYPE lets callers tell it apart from an employee. IDs that match
				// neither kind get no entry.
				EmployeeName name = new EmployeeName();
				name.setID(phantom.getID());
				name.setLastName(phantom.getName());
				name.setType(PHANTOM_NAME_TYPE);
				result.put(phantom.getID(), name);
			}
			return result;
		});
	}

	public Collection<PersonData> getPersonDataByIDs(Collection<ID> colEmployeeIDs, Date asOfDate) throws BbmFinderException
	{
		return find("getPersonDataByIDs", colEmployeeIDs, dmo -> {
			List<PersonData> result = new ArrayList<PersonData>();
			// Loads the employees as of the date at the basic and time based detail levels, which
			// toPersonData reads from.
			for (Employee emp : employeeDAO(dmo, asOfDate, Employee.DETAIL_LEVEL_EMPLOYEE_BASIC | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY)
				.getObjectsByIDs(colEmployeeIDs))
			{
				result.add(toPersonData(emp));
			}
			return result;
		});
	}

	/**
	 * Copies the identity, employment range, flags, organization, supervisor (as manager),
	 * proficiency and rank of the employee into a new PersonData. The two flags are boxed as
	 * Boolean.
	 */
	static PersonData toPersonData(Employee emp)
	{
		PersonData data = new PersonData();
		data.setEmployeeDBID(emp.getID());
		data.setEmployeeNumber(emp.getEmployeeNumber());
		data.setFirstName(emp.getFirstName());
		data.setLastName(emp.getLastName());
		data.setMiddleInitial(emp.getMiddleInitial());
		data.setSuffix(emp.getSuffix());
		data.setPhoneticFirstName(emp.getPhoneticFirstName());
		data.setPhoneticLastName(emp.getPhoneticLastName());
		data.setEmployeeType(emp.getEmployeeType());
		data.setStartDate(emp.getStartTime());
		data.setEndDate(emp.getEndTime());
		data.setIsSupervisor(Boolean.valueOf(emp.isSupervisor()));
		data.setIsTeamLead(Boolean.valueOf(emp.isTeamLead()));
		data.setPreferredStart(emp.getPreferredStart());
		data.setOrganizationID(emp.getOrganizationID());
		data.setManagerID(emp.getSupervisorID());
		data.setProficiency(emp.getProficiency());
		data.setRank(emp.getRank());
		return data;
	}

	/**
	 * The proficiency of each employee in effect at the date (now for null), by employee ID.
	 */
	public Map getWorkResourceProficiency(Collection<ID> colEmployeeIDs, Date asOfDate) throws BbmFinderException
	{
		return find("getWorkResourceProficiency", colEmployeeIDs, dmo -> {
			Map<ID, Integer> result = new HashMap<ID, Integer>();
			Date dt = nowIfNull(asOfDate);
			WRObjectDAO<EmployeeProficiency> dao = new WRObjectDAO<EmployeeProficiency>(dmo, new EmployeeProficiencyFieldInfo(), EmployeeProficiency::new);
			// Asks for the proficiency rows in effect at [dt, dt + 1 ms). If more than one row
			// comes back for an employee, the last one read wins.
			for (EmployeeProficiency prof : dao.getObjectsInRange(EmployeeProficiencyFieldInfo.EMPPROFICIENCY_EMPLOYEEID, colEmployeeIDs, dt, instantEnd(dt)))
			{
				result.put(prof.getParentID(), Integer.valueOf(prof.getProficiency()));
			}
			return result;
		});
	}

	/**
	 * The start and end (null: not ending) of the employment of each employee, as a Pair, by ID.
	 */
	public Map getEmployeeStartEnd(Collection<ID> colEmployeeIDs) throws BbmFinderException
	{
		return find("getEmployeeStartEnd", colEmployeeIDs, dmo -> {
			Map<ID, Pair<Date, Date>> result = new HashMap<ID, Pair<Date, Date>>();
			// Reads at the basic detail level only, which is enough for the start and end times.
			for (Employee emp : employeeDAO(dmo, null, Employee.DETAIL_LEVEL_EMPLOYEE_BASIC).getObjectsByIDs(colEmployeeIDs))
			{
				result.put(emp.getID(), new Pair<Date, Date>(emp.getStartTime(), emp.getEndTime()));
			}
			return result;
		});
	}

	/**
	 * The number of chat sessions each employee handles at once, as stored by
	 * createOrUpdateNumChatSessions; with includeEmployeesWithoutChatSkills the employees without
	 * a stored number get the default of one session.
	 */
	public Map<ID, Integer> getNumberOfChatSessionsForEmployees(Collection<ID> colEmployeeIDs, boolean includeEmployeesWithoutChatSkills)
		throws BbmFinderException
	{
		return find("getNumberOfChatSessionsForEmployees", colEmployeeIDs, dmo -> {
			Map<ID, Integer> result = new HashMap<ID, Integer>();
			// An empty or null input gives an empty map, even when defaults were asked for.
			if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
			{
				return result;
			}
			WRObjectDAO<Employee> dao = new WRObjectDAO<Employee>(dmo, new EmployeeFieldInfo(), Employee::new);
			List<Object> params = new ArrayList<Object>();
			JdmoRowset rs = dao.query("SELECT A.EMPLOYEEID, A.NUMCHATSESSIONS FROM EMPLOYEECHATSESSION A WHERE A.EMPLOYEEID IN "
				+ WRObjectDAO.inList(colEmployeeIDs, params), params);
			try
			{
				while (rs.next())
				{
					result.put(rs.getID(1), Integer.valueOf(rs.getInt(2)));
				}
			}
			finally
			{
				rs.close();
			}
			// The default of one session is added only for IDs that have no stored row. Stored
			// values are never replaced.
			if (includeEmployeesWithoutChatSkills)
			{
				for (ID id : colEmployeeIDs)
				{
					if (!result.containsKey(id))
					{
						result.put(id, Integer.valueOf(DEFAULT_NUM_CHAT_SESSIONS));
					}
				}
			}
			return result;
		});
	}

	public void createOrUpdateNumChatSessions(Collection<ID> colEmployeeIDs, int nNumChatSessions, String strUserName) throws BbmUpdateException
	{
		update("createOrUpdateNumChatSessions", colEmployeeIDs, dmo -> {
			WRObjectDAO<Employee> dao = new WRObjectDAO<Employee>(dmo, new EmployeeFieldInfo(), Employee::new);
			// One timestamp and one user value are shared by every row written in this call.
			Timestamp tsNow = new Timestamp(System.currentTimeMillis());
			// A null user name is bound as a typed SQL null (VARCHAR), so the driver knows the
			// column type.
			Object user = strUserName == null ? new JdmoParam(null, Types.VARCHAR) : strUserName;
			for (ID id : colEmployeeIDs)
			{
				List<Object> params = new ArrayList<Object>();
				params.add(Integer.valueOf(nNumChatSessions));
				params.add(user);
				params.add(tsNow);
				params.add(id);
				// Tries an update first and inserts only when no row was changed, giving each
				// employee exactly one row. The insert lists its parameters in the column order of
				// the INSERT, which differs from the UPDATE.
				if (dao.execute("UPDATE EMPLOYEECHATSESSION SET NUMCHATSESSIONS = ?, MODIFIEDBY = ?, MODIFIED = ? WHERE EMPLOYEEID = ?", params) == 0)
				{
					params = new ArrayList<Object>();
					params.add(id);
					params.add(Integer.valueOf(nNumChatSessions));
					params.add(user);
					params.add(tsNow);
					dao.execute("INSERT INTO EMPLOYEECHATSESSION (EMPLOYEEID, NUMCHATSESSIONS, MODIFIEDBY, MODIFIED) VALUES (?, ?, ?, ?)", params);
				}
			}
			return null;
		});
	}

	public Collection getEmployeesDataSources(Collection colEmployeeIDs, Collection colDataSourceIDs) throws BbmFinderException
	{
		return find("getEmployeesDataSources", colEmployeeIDs, dmo -> {
			WRObjectDAO<EmployeeDataSource> dao = new WRObjectDAO<EmployeeDataSource>(dmo, new EmployeeDataSourceFieldInfo(), EmployeeDataSource::new);
			// Without a data source filter, all data source links of the employees are returned.
			if (colDataSourceIDs == null || colDataSourceIDs.isEmpty())
			{
				return dao.getObjectsByFieldValues(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EMPLOYEEID, colEmployeeIDs);
			}
			List<Object> params = new ArrayList<Object>();
			// The condition names column A.DATASOURCEID and gets its values from inList, bound
			// through the same params list.
			String strCondition = "A.DATASOURCEID IN " + WRObjectDAO.inList(colDataSourceIDs, params);
			return dao.getObjectsByFieldValues(EmployeeDataSourceFieldInfo.EMPDATASOURCE_EMPLOYEEID, colEmployeeIDs, strCondition, params);
		});
	}

	/**
	 * The organization of each employee at its date, in the order of the pairs; null where the
	 * employee had none.
	 */
	public List<ID> getEmployeeOrganizations(List<Pair<ID, Date>> listEmployeeIDDatePairs) throws BbmFinderException
	{
		return find("getEmployeeOrganizations", listEmployeeIDDatePairs, dmo -> {
			// Loads the history of each distinct employee once, for all time, and then resolves
			// every pair in memory. Repeated employees therefore cost no extra query.
			Set<ID> empIDs = new HashSet<ID>();
			for (Pair<ID, Date> pair : listEmployeeIDDatePairs)
			{
				empIDs.add(pair.getFirst());
			}
			Map<ID, Collection<WorkResourceAssignment>> map = getAssignments(dmo, empIDs, null, null);
			List<ID> result = new ArrayList<ID>(listEmployeeIDDatePairs.size());
			for (Pair<ID, Date> pair : listEmployeeIDDatePairs)
			{
				// A pair whose date is null, or whose employee has no assignment then, yields a
				// null at its position, so the result keeps the length and order of the input.
				WorkResourceAssignment wra = getAssignmentAt(map.get(pair.getFirst()), pair.getSecond());
				result.add(wra == null ? null : wra.getOrganizationID());
			}
			return result;
		});
	}

	/**
	 * The assignment in effect at the date, or null.
	 */
	static WorkResourceAssignment getAssignmentAt(Collection<WorkResourceAssignment> col, Date dt)
	{
		if (col == null || dt == null)
		{
			return null;
		}
		for (WorkResourceAssignment wra : col)
		{
			// The start is inclusive and the end exclusive; a null end means open. For example, an
			// assignment from 1 January to 1 February is in effect at 31 January 23:59 but not at
			// 1 February 00:00. The first match in collection order is returned.
			if (!wra.getStartTime().after(dt) && (wra.getEndTime() == null || wra.getEndTime().after(dt)))
			{
				return wra;
			}
		}
		return null;
	}

	public HashMap getEmployeesReportingOrgs(Collection<ID> colEmployeeIDs, Date onDate) throws BbmFinderException
	{
		return find("getEmployeesReportingOrgs", colEmployeeIDs, dmo -> {
			Date dt = nowIfNull(onDate);
			HashMap<ID, ID> result = new HashMap<ID, ID>();
			// Loads only assignments touching [dt, dt + 1 ms) and then picks the one in effect at
			// dt. Employees without one get no entry.
			for (Map.Entry<ID, Collection<WorkResourceAssignment>> entry : getAssignments(dmo, colEmployeeIDs, dt, instantEnd(dt)).entrySet())
			{
				WorkResourceAssignment wra = getAssignmentAt(entry.getValue(), dt);
				if (wra != null)
				{
					result.put(entry.getKey(), wra.getOrganizationID());
				}
			}
			return result;
		});
	}

	/**
	 * The organizations each employee is assigned to at some time in the range, as a collection of
	 * IDs, by employee ID; employees without any get no entry.
	 */
	public HashMap<ID, Object> getEmployeesReportingOrgs(Collection<ID> colEmployeeIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getEmployeesReportingOrgs", colEmployeeIDs, dmo -> {
			HashMap<ID, Object> result = new HashMap<ID, Object>();
			for (Map.Entry<ID, Collection<WorkResourceAssignment>> entry : getAssignments(dmo, colEmployeeIDs, dtStart, dtEnd).entrySet())
			{
				// A LinkedHashSet drops repeated organizations, for example two periods in the
				// same organization, while keeping the order in which they first appear.
				LinkedHashSet<ID> orgIDs = new LinkedHashSet<ID>();
				for (WorkResourceAssignment wra : entry.getValue())
				{
					orgIDs.add(wra.getOrganizationID());
				}
				result.put(entry.getKey(), new ArrayList<ID>(orgIDs));
			}
			return result;
		});
	}

	public HashMap getEmployeesReportingSupervisors(Collection colEmployeeIDs, Date onDate) throws BbmFinderException
	{
		return find("getEmployeesReportingSupervisors", colEmployeeIDs, dmo -> {
			Date dt = nowIfNull(onDate);
			HashMap<ID, ID> result = new HashMap<ID, ID>();
			WREffectivityDAO<EmployeeSupervisor> dao = new WREffectivityDAO<EmployeeSupervisor>(dmo, new EmployeeSupervisorFieldInfo(), EmployeeSupervisor::new);
			// Reads the supervisor rows in effect at [dt, dt + 1 ms). If several apply to one
			// employee, the last one read wins.
			for (Collection<EmployeeSupervisor> col : dao.getEffectivityAssignments(new ArrayList<ID>(colEmployeeIDs),
				EmployeeSupervisorFieldInfo.EMPSUPERVISOR_EMPLOYEEID, dt, instantEnd(dt)).values())
			{
				for (EmployeeSupervisor sup : col)
				{
					result.put(sup.getParentID(), sup.getSupervisorID());
				}
			}
			return result;
		});
	}

	//--------------------------------------------------------------------------------------------
	// Employee types
	//--------------------------------------------------------------------------------------------

	public ID createEmployeeType(EmployeeType employeeType) throws BbmCreateException
	{
		return create("createEmployeeType", employeeType, dmo -> employeeTypeDAO(dmo).createObject(employeeType));
	}

	public EmployeeType getEmployeeTypeByID(ID idEmployeeType) throws BbmFinderException
	{
		return find("getEmployeeTypeByID", idEmployeeType, dmo -> employeeTypeDAO(dmo).getObjectByID(idEmployeeType));
	}

	public Collection<EmployeeType> getEmployeeType(ID idOrganization) throws BbmFinderException
	{
		return getEmployeeType(Collections.singletonList(idOrganization));
	}

	/**
	 * The employee types not deleted that the organizations may use: those of no organization and
	 * those of the organizations and their parents.
	 */
	public Collection<EmployeeType> getEmployeeType(Collection<ID> colOrganizationIDs) throws BbmFinderException
	{
		return find("getEmployeeType", colOrganizationIDs, dmo -> {
			// The requested organizations and all their ancestors form the IN list, so types
			// defined higher in the tree are also offered below.
			Set<ID> orgIDs = new LinkedHashSet<ID>(colOrganizationIDs);
			orgIDs.addAll(OrganizationDAO.getAncestorIDs(new OrganizationDAO(dmo).getParentMap(), colOrganizationIDs));
			List<Object> params = new ArrayList<Object>();
			// Types whose delete date is set are left out. Types with no organization are always
			// included.
			String strWhere = "A.DELETEONDATE IS NULL AND (A.ORGANIZATIONID IS NULL OR A.ORGANIZATIONID IN " + WRObjectDAO.inList(orgIDs, params) + ")";
			JdmoRowset rs = null;
			WRObjectDAO<EmployeeType> dao = employeeTypeDAO(dmo);
			List<ID> ids = new ArrayList<ID>();
			// Only the IDs are read here. The full objects are then loaded through
			// getObjectsByIDs.
			rs = dao.query("SELECT A.ID FROM EMPLOYEETYPE A WHERE " + strWhere, params);
			try
			{
				while (rs.next())
				{
					ids.add(rs.getID(1));
				}
			}
			finally
			{
				rs.close();
			}
			return dao.getObjectsByIDs(ids);
		});
	}

	public HashMap getEmployeeTypeIDsByNames(Collection<String> colNames) throws BbmFinderException
	{
		return find("getEmployeeTypeIDsByNames", colNames, dmo -> {
			HashMap<String, ID> result = new HashMap<String, ID>();
			// Only types not deleted are matched. If two match the same description, the last one
			// read wins.
			for (EmployeeType type : employeeTypeDAO(dmo).getObjectsByFieldValues(EmployeeTypeFieldInfo.EMPLOYEETYPE_DESCRIPTION, colNames,
				"A.DELETEONDATE IS NULL", null))
			{
				result.put(type.getDescription(), type.getID());
			}
			return result;
		});
	}

	//--------------------------------------------------------------------------------------------
	// Time off
	//--------------------------------------------------------------------------------------------

	public HashMap getEmployeeTimeOffYearlyMap(Collection colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, int fromYear,
		int toYear) throws BbmFinderException
	{
		return find("getEmployeeTimeOffYearlyMap", colEmployeeIDs, dmo -> new EmployeeTimeOffYearlyDAO(dmo).getEmployeeTimeOffYearlyMap(colEmployeeIDs,
			colActivityIDs, colActivityCategoryIDs, fromYear, toYear));
	}

	/**
	 * @param hmEmployeeDates map of employee ID to the date (Date or Calendar) the accruals are
	 *        looked up at
	 * @return map of employee ID to map of activity / category key to the last EmployeeTimeOffAccrued
	 */
	public HashMap getLastUpdatedTOAccrued(HashMap hmEmployeeDates, Collection colActivityIDs, Collection colActivityCategoryIDs) throws BbmFinderException
	{
		// The returned map and its keys come straight from EmployeeTimeOffAccruedDAO.
		return find("getLastUpdatedTOAccrued", hmEmployeeDates, dmo -> new EmployeeTimeOffAccruedDAO(dmo).getLastUpdatedTOAccrued(hmEmployeeDates,
			colActivityIDs, colActivityCategoryIDs));
	}

	public Collection getLastUpdatedTOAccrued(Collection<ID> colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs)
		throws BbmFinderException
	{
		return find("getLastUpdatedTOAccrued", colEmployeeIDs, dmo -> new EmployeeTimeOffAccruedDAO(dmo).getTOAccrued(colEmployeeIDs, colActivityIDs,
			colActivityCategoryIDs));
	}

	public void updateOrInsertTOAccrued(Collection colAccrued) throws BbmUpdateException
	{
		update("updateOrInsertTOAccrued", colAccrued, dmo -> {
			// The caller name may be null when there is no session context or the principal cannot
			// be read.
			new EmployeeTimeOffAccruedDAO(dmo).updateOrInsertTOAccrued(colAccrued, getCallerName());
			return null;
		});
	}

	public void deleteTOAccrued(Collection colAccruedIDs) throws BbmRemoveException
	{
		remove("deleteTOAccrued", colAccruedIDs, dmo -> {
			new EmployeeTimeOffAccruedDAO(dmo).deleteObjects(new ArrayList<ID>(colAccruedIDs));
			return null;
		});
	}

	public Collection getLastUpdatedTOAccruedHistoryForDateRange(Collection colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs,
		Date dtStart, Date dtEnd) throws BbmFinderException
	{
		// The employee IDs are copied into a List<ID>, so every element must be an ID.
		return find("getLastUpdatedTOAccruedHistoryForDateRange", colEmployeeIDs, dmo -> new EmployeeTimeOffAccruedDAO(dmo).getTOAccruedHistory(
			new ArrayList<ID>(colEmployeeIDs), colActivityIDs, colActivityCategoryIDs, dtStart, dtEnd));
	}

	public void deleteTOAccruedHisory(Collection colHistoryIDs) throws BbmRemoveException
	{
		remove("deleteTOAccruedHisory", colHistoryIDs, dmo -> {
			new EmployeeTimeOffAccruedDAO(dmo).deleteTOAccruedHistory(new ArrayList<ID>(colHistoryIDs));
			return null;
		});
	}

	/**
	 * The time off allotments (EmployeeTimeOffDefault) of each employee, as an ArrayList, by ID.
	 */
	public HashMap getTOAllotmentMapForEmpIDs(Collection<ID> colEmployeeIDs) throws BbmFinderException
	{
		return find("getTOAllotmentMapForEmpIDs", colEmployeeIDs, dmo -> {
			HashMap<ID, Collection<EmployeeTimeOffDefault>> result = new HashMap<ID, Collection<EmployeeTimeOffDefault>>();
			WRObjectDAO<EmployeeTimeOffDefault> dao = new WRObjectDAO<EmployeeTimeOffDefault>(dmo, new EmployeeTimeOffDefaultFieldInfo(),
				EmployeeTimeOffDefault::new);
			// Groups the allotments by parent employee. Employees with none get no entry, not an
			// empty list.
			for (EmployeeTimeOffDefault allotment : dao.getObjectsByParentIDs(colEmployeeIDs))
			{
				addToMap(result, allotment.getParentID(), allotment);
			}
			return result;
		});
	}

	//--------------------------------------------------------------------------------------------
	// Assignments
	//--------------------------------------------------------------------------------------------

	/**
	 * The organization assignments of the work resources in effect at some time in the range,
	 * ordered by start, with the time zone, name and day boundary of their organizations.
	 */
	private Map<ID, Collection<WorkResourceAssignment>> getAssignments(Jdmo dmo, Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws Exception
	{
		Map<ID, Collection<WorkResourceAssignment>> result = new HashMap<ID, Collection<WorkResourceAssignment>>();
		if (colWorkResourceIDs == null || colWorkResourceIDs.isEmpty())
		{
			return result;
		}
		// Asks the effectivity DAO for the assignments of all the work resources in one call,
		// keyed by work resource ID.
		Map<ID, ? extends Collection<WorkResourceAssignment>> map = assignmentDAO(dmo).getEffectivityAssignments(new ArrayList<ID>(colWorkResourceIDs),
			WorkResourceAssignmentFieldInfo.WRASSIGNMENT_WORKRESOURCEID, dtStart, dtEnd);
		// Collects the distinct organization IDs so that each organization is loaded once, however
		// many assignments refer to it.
		Set<ID> orgIDs = new HashSet<ID>();
		for (Collection<WorkResourceAssignment> col : map.values())
		{
			for (WorkResourceAssignment wra : col)
			{
				orgIDs.add(wra.getOrganizationID());
			}
		}
		Map<ID, Organization> mapOrgs = new HashMap<ID, Organization>();
		for (Organization org : new OrganizationDAO(dmo).getObjectsByIDs(orgIDs))
		{
			mapOrgs.put(org.getID(), org);
		}
		for (Map.Entry<ID, ? extends Collection<WorkResourceAssignment>> entry : map.entrySet())
		{
			// Work resources without assignments are skipped, so callers can treat a missing key
			// as "no assignment".
			if (entry.getValue().isEmpty())
			{
				continue;
			}
			for (WorkResourceAssignment wra : entry.getValue())
			{
				// Copies the time zone, name and day boundary of the organization onto the
				// assignment, so later steps need no further organization lookup.
				EmployeeDAO.setOrganizationData(wra, mapOrgs.get(wra.getOrganizationID()));
			}
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}

	/**
	 * The assignments of the work resources in the range, each cut at the end of the employment
	 * of its employee, those starting after it left out; phantoms left out unless bIncludePhantoms.
	 */
	private Map<ID, Collection<WorkResourceAssignment>> getValidAssignments(Jdmo dmo, Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd,
		boolean bIncludePhantoms) throws Exception
	{
		Collection<ID> ids = colWorkResourceIDs;
		if (!bIncludePhantoms)
		{
			// Works on a copy, so the caller's collection is never changed. remove(Object) drops
			// the first occurrence of each phantom ID.
			ids = new ArrayList<ID>(colWorkResourceIDs);
			for (Phantom phantom : new WRObjectDAO<Phantom>(dmo, new PhantomFieldInfo(), Phantom::new).getObjectsByIDs(colWorkResourceIDs))
			{
				ids.remove(phantom.getID());
			}
		}
		Map<ID, Collection<WorkResourceAssignment>> map = getAssignments(dmo, ids, dtStart, dtEnd);
		// Asks for end times only for the work resources that have assignments.
		Map<ID, Date> mapTerminated = getTerminatedEmployees(dmo, map.keySet());
		for (Map.Entry<ID, Collection<WorkResourceAssignment>> entry : map.entrySet())
		{
			// Changes the assignment objects in the map in place.
			cutAtTermination(entry.getValue(), mapTerminated.get(entry.getKey()));
		}
		return map;
	}

	/**
	 * Removes the assignments starting after the termination and ends the others there at the
	 * latest; a null termination changes nothing.
	 */
	static void cutAtTermination(Collection<WorkResourceAssignment> col, Date dtTerminated)
	{
		if (dtTerminated == null)
		{
			return;
		}
		for (Iterator<WorkResourceAssignment> it = col.iterator(); it.hasNext();)
		{
			WorkResourceAssignment wra = it.next();
			// An assignment with no start, or one starting after the termination, is removed. For
			// example, with a termination on 15 March, an assignment starting 20 March goes.
			if (wra.getStartTime() == null || dtTerminated.before(wra.getStartTime()))
			{
				it.remove();
			}
			else if (wra.getEndTime() == null || dtTerminated.before(wra.getEndTime()))
			{
				wra.setEndTime(dtTerminated);
			}
		}
	}

	public Collection getWorkResourceAssignments(ID idWorkResource, Date dtStart, Date dtEnd, boolean bIncludePhantoms) throws BbmFinderException
	{
		return find("getWorkResourceAssignments", idWorkResource, dmo -> {
			Collection<ID> ids = Collections.singletonList(idWorkResource);
			// A phantom with phantoms excluded yields an empty list at the cost of a single
			// lookup.
			if (!bIncludePhantoms && !new WRObjectDAO<Phantom>(dmo, new PhantomFieldInfo(), Phantom::new).getObjectsByIDs(ids).isEmpty())
			{
				return new ArrayList<WorkResourceAssignment>();
			}
			// These assignments come with organization data but are not cut at termination, unlike
			// getValidWorkResourceAssignments.
			Collection<WorkResourceAssignment> col = getAssignments(dmo, ids, dtStart, dtEnd).get(idWorkResource);
			return col == null ? new ArrayList<WorkResourceAssignment>() : col;
		});
	}

	public Collection getValidWorkResourceAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getValidWorkResourceAssignments", idWorkResource, dmo -> {
			// Phantoms are included here, and the assignments are cut at the employee's
			// termination.
			Collection<WorkResourceAssignment> col = getValidAssignments(dmo, Collections.singletonList(idWorkResource), dtStart, dtEnd, true)
				.get(idWorkResource);
			return col == null ? new ArrayList<WorkResourceAssignment>() : col;
		});
	}

	public Collection getValidWorkResourceAssignments(ID idWorkResource, LocalDate dtStart, LocalDate dtEnd) throws BbmFinderException
	{
		// Each LocalDate is turned into a Date through its getTime(), which takes no time zone,
		// and null ends stay open.
		return getValidWorkResourceAssignments(idWorkResource, dtStart == null ? null : dtStart.getTime(), dtEnd == null ? null : dtEnd.getTime());
	}

	public HashMap getValidWorkResourceAssignments(Collection colWorkResourceIDs, LocalDate dtStart, LocalDate dtEnd, boolean bIncludePhantoms)
		throws BbmFinderException
	{
		// Copies the result into a new HashMap to meet the declared return type.
		return find("getValidWorkResourceAssignments", colWorkResourceIDs, dmo -> new HashMap<ID, Collection<WorkResourceAssignment>>(
			getValidAssignments(dmo, new ArrayList<ID>(colWorkResourceIDs), dtStart == null ? null : dtStart.getTime(),
				dtEnd == null ? null : dtEnd.getTime(), bIncludePhantoms)));
	}

	public Collection<WorkResourceAssignment> getWRAssignmentsWithTimeZone(ID idWorkResource) throws BbmFinderException
	{
		Collection<WorkResourceAssignment> col = (Collection<WorkResourceAssignment>) getWRAssignmentsWithTimeZone(Collections.singletonList(idWorkResource))
			.get(idWorkResource);
		return col == null ? new ArrayList<WorkResourceAssignment>() : col;
	}

	public Map getWRAssignmentsWithTimeZone(Collection colWorkResourceIDs) throws BbmFinderException
	{
		// A null range on both ends returns the whole assignment history of each work resource.
		return find("getWRAssignmentsWithTimeZone", colWorkResourceIDs, dmo -> getAssignments(dmo, new ArrayList<ID>(colWorkResourceIDs), null, null));
	}

	public Collection getValidWorkResourcePayPolicies(ID idWorkResource, LocalDate dtStart, LocalDate dtEnd) throws BbmFinderException
	{
		return find("getValidWorkResourcePayPolicies", idWorkResource, dmo -> {
			// Only pay policies touching the range are read. Null ends are passed as they are.
			Collection<WorkResourcePayPolicy> col = payPolicyDAO(dmo).getObjectsInRange(WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_WORKRESOURCEID,
				Collections.singletonList(idWorkResource), dtStart == null ? null : dtStart.getTime(), dtEnd == null ? null : dtEnd.getTime());
			Date dtTerminated = getTerminatedEmployees(dmo, Collections.singletonList(idWorkResource)).get(idWorkResource);
			if (dtTerminated != null)
			{
				// Applies the same rule as cutAtTermination: policies with no start, or starting
				// after the termination, are removed, and open or later-ending ones are ended at
				// the termination.
				for (Iterator<WorkResourcePayPolicy> it = col.iterator(); it.hasNext();)
				{
					WorkResourcePayPolicy pp = it.next();
					if (pp.getStartTime() == null || dtTerminated.before(pp.getStartTime()))
					{
						it.remove();
					}
					else if (pp.getEndTime() == null || dtTerminated.before(pp.getEndTime()))
					{
						pp.setEndTime(dtTerminated);
					}
				}
			}
			return col;
		});
	}

	public Collection getWorkResourcePayPolicies(ID idWorkResource, Date dtStart, Date dtEnd, boolean bIncludePhantoms) throws BbmFinderException
	{
		return find("getWorkResourcePayPolicies", idWorkResource, dmo -> {
			Collection<ID> ids = Collections.singletonList(idWorkResource);
			if (!bIncludePhantoms && !new WRObjectDAO<Phantom>(dmo, new PhantomFieldInfo(), Phantom::new).getObjectsByIDs(ids).isEmpty())
			{
				return new ArrayList<WorkResourcePayPolicy>();
			}
			// The DAO result is copied into a new ArrayList. Pay policies are not cut at
			// termination here.
			return new ArrayList<WorkResourcePayPolicy>(payPolicyDAO(dmo).getObjectsInRange(WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_WORKRESOURCEID, ids,
				dtStart, dtEnd));
		});
	}

	public HashMap getWorkResourcePayPolicies(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getWorkResourcePayPolicies", colWorkResourceIDs, dmo -> {
			HashMap<ID, Collection<WorkResourcePayPolicy>> result = new HashMap<ID, Collection<WorkResourcePayPolicy>>();
			for (WorkResourcePayPolicy pp : payPolicyDAO(dmo).getObjectsInRange(WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_WORKRESOURCEID,
				new ArrayList<ID>(colWorkResourceIDs), dtStart, dtEnd))
			{
				// Groups the policies by work resource. Work resources without any get no entry.
				addToMap(result, pp.getParentID(), pp);
			}
			return result;
		});
	}

	//--------------------------------------------------------------------------------------------
	// Organizations
	//--------------------------------------------------------------------------------------------

	public ID createOrganization(Organization organization) throws BbmCreateException
	{
		return create("createOrganization", organization, dmo -> new OrganizationDAO(dmo).createObject(organization));
	}

	/**
	 * Creates the organization with its hours of operation and records its external ID, when it
	 * has one, as its ID in the external system.
	 */
	public ID createOrganization(Organization organization, OrganizationHOO organizationHOO, MapUtil.SystemType systemType) throws BbmCreateException
	{
		return create("createOrganization", organization, dmo -> {
			// The organization is created first because its new ID is needed as the owner of the
			// hours of operation. Both writes use the same Jdmo.
			ID id = new OrganizationDAO(dmo).createObject(organization);
			if (organizationHOO != null)
			{
				organizationHOO.setOrganizationID(id);
				saveHOO(dmo, organizationHOO);
			}
			// The external ID is recorded only when a system type is given as well.
			if (systemType != null && organization.getExternalID() != null)
			{
				MapUtil.setWfoToExternalID(systemType, MapUtil.ObjectType.Organization, id, organization.getExternalID(), dmo, true);
			}
			return id;
		});
	}

	public void updateOrganization(Organization organization) throws MultiUserException, BbmUpdateException
	{
		updateMultiUser("updateOrganization", organization, dmo -> {
			new OrganizationDAO(dmo).updateObject(organization);
			return null;
		});
	}

	/**
	 * Writes the organization and its hours of operation assignment (made when it has no ID).
	 */
	public void updateOrganization(Organization organization, OrganizationHOO organizationHOO) throws MultiUserException, BbmUpdateException
	{
		updateMultiUser("updateOrganization", organization, dmo -> {
			new OrganizationDAO(dmo).updateObject(organization);
			if (organizationHOO != null)
			{
				// The organization's ID is copied onto the hours of operation, so they are always
				// saved for this organization whatever ID they carried.
				organizationHOO.setOrganizationID(organization.getID());
				saveHOO(dmo, organizationHOO);
			}
			return null;
		});
	}

	private static void saveHOO(Jdmo dmo, OrganizationHOO hoo) throws Exception
	{
		// A missing ID means the hours of operation were never stored, so they are created;
		// otherwise the stored row is updated. Both paths use the organization ID field for the
		// no-overlap rule.
		if (hoo.getID() == null)
		{
			hooDAO(dmo).createNoOverlapAssignment(hoo, OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, -1);
		}
		else
		{
			hooDAO(dmo).updateNoOverlapAssignment(hoo, OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, -1);
		}
	}

	/**
	 * Deletes the organizations with their hours of operation.
	 */
	public void deleteOrganizations(Collection colOrganizationIDs) throws BbmRemoveException
	{
		remove("deleteOrganizations", colOrganizationIDs, dmo -> {
			List<ID> ids = new ArrayList<ID>(colOrganizationIDs);
			WREffectivityDAO<OrganizationHOO> dao = hooDAO(dmo);
			// Hours of operation are deleted before the organizations that own them.
			dao.deleteObjects(idsOf(dao.getObjectsByFieldValues(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, ids)));
			new OrganizationDAO(dmo).deleteObjects(ids);
			return null;
		});
	}

	/**
	 * Makes every organization below the given one take its advanced options from its parent.
	 */
	public void makeSubOrganizationAdvancedOptionInherited(ID idParentOrganization) throws BbmUpdateException
	{
		update("makeSubOrganizationAdvancedOptionInherited", idParentOrganization, dmo -> {
			OrganizationDAO dao = new OrganizationDAO(dmo);
			// The parent itself is not changed, only the organizations below it.
			Collection<ID> ids = OrganizationDAO.getDescendantIDs(dao.getParentMap(), Collections.singletonList(idParentOrganization));
			// Skipped when there are no descendants, so no UPDATE with an empty IN list is run.
			if (!ids.isEmpty())
			{
				List<Object> params = new ArrayList<Object>();
				// TRUE is added before inList fills the rest of params, matching the order of the
				// placeholders: the SET value first, then the IN list.
				params.add(Boolean.TRUE);
				WRObjectDAO<Organization> exec = new WRObjectDAO<Organization>(dmo, new OrganizationFieldInfo(), Organization::new);
				exec.execute("UPDATE ORGANIZATION SET ISADVOPSINHERIT = ? WHERE ID IN " + WRObjectDAO.inList(ids, params), params);
			}
			return null;
		});
	}

	/**
	 * Makes every organization below the given one take its hours of operation from its parent,
	 * removing their own.
	 */
	public void makeSubOrganizationHOOInherited(ID idParentOrganization) throws BbmUpdateException
	{
		update("makeSubOrganizationHOOInherited", idParentOrganization, dmo -> {
			Collection<ID> ids = OrganizationDAO.getDescendantIDs(new OrganizationDAO(dmo).getParentMap(), Collections.singletonList(idParentOrganization));
			WREffectivityDAO<OrganizationHOO> dao = hooDAO(dmo);
			// Deletes every hours of operation row of the descendants. The parent keeps its own,
			// so resolveInheritedHOO later finds them when it walks up.
			dao.deleteObjects(idsOf(dao.getObjectsByFieldValues(OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, ids)));
			return null;
		});
	}

	public Organization getOrganizationByID(ID idOrganization) throws BbmFinderException
	{
		return find("getOrganizationByID", idOrganization, dmo -> new OrganizationDAO(dmo).getObjectByID(idOrganization));
	}

	public String getOrganizationName(ID idOrganization) throws BbmFinderException
	{
		return getOrganizationByID(idOrganization).getName();
	}

	public boolean organizationHasChildren(ID idOrganization) throws BbmFinderException
	{
		// The result is true exactly when the organization has at least one descendant in the
		// parent map.
		return find("organizationHasChildren", idOrganization, dmo -> Boolean.valueOf(!OrganizationDAO.getDescendantIDs(
			new OrganizationDAO(dmo).getParentMap(), Collections.singletonList(idOrganization)).isEmpty())).booleanValue();
	}

	public void matchOrganizationWithExternalID(Organization organization, MapUtil.SystemType systemType, ID externalID) throws BbmUpdateException
	{
		update("matchOrganizationWithExternalID", organization, dmo -> {
			MapUtil.setWfoToExternalID(systemType, MapUtil.ObjectType.Organization, organization.getID(), externalID, dmo, true);
			return null;
		});
	}

	public Collection<Organization> getOrganizationsByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException
	{
		return find("getOrganizationsByIDs", colOrganizationIDs, dmo -> new OrganizationDAO(dmo).getObjectsByIDs(colOrganizationIDs));
	}

	/**
	 * The organizations meeting the filter; all of them for a null filter.
	 */
	public Collection<Organization> getOrganizations(OrganizationFilter filter) throws BbmFinderException
	{
		// A null filter becomes an empty condition. Otherwise the condition is the text built by
		// FilterDAO.
		return find("getOrganizations", filter, dmo -> new OrganizationDAO(dmo).getObjects(filter == null ? "" : new FilterDAO(filter).getFilterText()
			.toString()));
	}

	public HashMap<String, ID> getOrganizationIDsByNames(Collection<String> colNames) throws BbmFinderException
	{
		return find("getOrganizationIDsByNames", colNames, dmo -> new OrganizationDAO(dmo).getOrganizationIDsByNames(colNames));
	}

	public Collection<Organization> getAllOrganizations() throws BbmFinderException
	{
		return find("getAllOrganizations", null, dmo -> new OrganizationDAO(dmo).getAllObjects());
	}

	/**
	 * All organizations, each linked to its parent and children (Organization.buildOrganizationTree).
	 */
	public Collection<Organization> getFullScopeTree() throws BbmFinderException
	{
		return find("getFullScopeTree", null, dmo -> {
			Collection<Organization> orgs = new OrganizationDAO(dmo).getAllObjects();
			// Links the organizations to each other in place. The return value is not used and the
			// collection returned is the one loaded.
			Organization.getRootOrganizationTree(orgs);
			return orgs;
		});
	}

	/**
	 * The organizations the user has privileges in, with all organizations below them and, with
	 * bIncludeAncestors, all above them.
	 */
	public Collection<ID> getAllOrgIDsInUserScopePlusAncestors(User user, boolean bIncludeAncestors) throws BbmFinderException
	{
		return find("getAllOrgIDsInUserScopePlusAncestors", user, dmo -> {
			Map<ID, ID> mapParents = new OrganizationDAO(dmo).getParentMap();
			List<ID> scoped = new ArrayList<ID>();
			// Tests each organization in the parent map against the user's privileges on that
			// organization's scope ID.
			for (ID id : mapParents.keySet())
			{
				if (user.hasAnyPrivileges(OrganizationScopeManagerProxy.getScopeID(id)))
				{
					scoped.add(id);
				}
			}
			return getScopeIDs(mapParents, scoped, bIncludeAncestors);
		});
	}

	/**
	 * The organizations in scope with all organizations below them and, with bIncludeAncestors,
	 * all above them.
	 */
	static Collection<ID> getScopeIDs(Map<ID, ID> mapParents, Collection<ID> colScoped, boolean bIncludeAncestors)
	{
		// The LinkedHashSet keeps the order scoped first, then descendants, then ancestors, and
		// holds each ID once even where these sets overlap.
		LinkedHashSet<ID> result = new LinkedHashSet<ID>(colScoped);
		result.addAll(OrganizationDAO.getDescendantIDs(mapParents, colScoped));
		if (bIncludeAncestors)
		{
			result.addAll(OrganizationDAO.getAncestorIDs(mapParents, colScoped));
		}
		return result;
	}

	public Collection<ID> getOrganizationsChildrenByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException
	{
		return find("getOrganizationsChildrenByIDs", colOrganizationIDs, dmo -> OrganizationDAO.getDescendantIDs(new OrganizationDAO(dmo).getParentMap(),
			colOrganizationIDs));
	}

	public Collection<ID> getOrganizationsParentsByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException
	{
		return find("getOrganizationsParentsByIDs", colOrganizationIDs, dmo -> OrganizationDAO.getAncestorIDs(new OrganizationDAO(dmo).getParentMap(),
			colOrganizationIDs));
	}

	/**
	 * The organizations the work resources are assigned to in the range, with all organizations
	 * above them.
	 */
	public Collection<ID> getOrgIDsThatMayOwnFlowDownObjects(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getOrgIDsThatMayOwnFlowDownObjects", colWorkResourceIDs, dmo -> {
			LinkedHashSet<ID> orgIDs = new LinkedHashSet<ID>();
			// Assignments are read as stored, without leaving out phantoms or cutting at
			// termination.
			for (Collection<WorkResourceAssignment> col : assignmentDAO(dmo).getEffectivityAssignments(new ArrayList<ID>(colWorkResourceIDs),
				WorkResourceAssignmentFieldInfo.WRASSIGNMENT_WORKRESOURCEID, dtStart, dtEnd).values())
			{
				for (WorkResourceAssignment wra : col)
				{
					orgIDs.add(wra.getOrganizationID());
				}
			}
			// Ancestors are added after the assigned organizations, so the assigned ones come
			// first in the result.
			orgIDs.addAll(OrganizationDAO.getAncestorIDs(new OrganizationDAO(dmo).getParentMap(), orgIDs));
			return orgIDs;
		});
	}

	public void createOrganizationHOOAssignment(OrganizationHOO organizationHOO) throws BbmCreateException
	{
		// The value returned by createNoOverlapAssignment is not passed on, so callers get no ID.
		create("createOrganizationHOOAssignment", organizationHOO,
			dmo -> hooDAO(dmo).createNoOverlapAssignment(organizationHOO, OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, -1));
	}

	public void updateOrganizationHOOAssignment(OrganizationHOO organizationHOO) throws MultiUserException, BbmUpdateException
	{
		updateMultiUser("updateOrganizationHOOAssignment", organizationHOO, dmo -> {
			saveHOO(dmo, organizationHOO);
			return null;
		});
	}

	public Collection<OrganizationHOO> getOrganizationHOOAssignments(ID idOrganization, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		// An organization with no entry in the map yields a new empty list instead of null.
		Collection<OrganizationHOO> col = (Collection<OrganizationHOO>) getOrganizationHOOAssignments(Collections.singletonList(idOrganization), dtStart,
			dtEnd).get(idOrganization);
		return col == null ? new ArrayList<OrganizationHOO>() : col;
	}

	/**
	 * The hours of operation of each organization in the range: its own, or, when it has none,
	 * those of the nearest organization above it that has some, marked as inherited from it.
	 */
	public HashMap getOrganizationHOOAssignments(Collection colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getOrganizationHOOAssignments", colOrganizationIDs, dmo -> getHOOAssignments(dmo, new ArrayList<ID>(colOrganizationIDs), dtStart,
			dtEnd));
	}

	private HashMap<ID, Collection<OrganizationHOO>> getHOOAssignments(Jdmo dmo, Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd)
		throws Exception
	{
		Map<ID, ID> mapParents = new OrganizationDAO(dmo).getParentMap();
		// Hours of operation are loaded for the requested organizations and all their ancestors in
		// one query, so resolveInheritedHOO can walk up without further reads.
		Set<ID> orgIDs = new LinkedHashSet<ID>(colOrganizationIDs);
		orgIDs.addAll(OrganizationDAO.getAncestorIDs(mapParents, colOrganizationIDs));
		Map<ID, ? extends Collection<OrganizationHOO>> mapOwn = hooDAO(dmo).getEffectivityAssignments(new ArrayList<ID>(orgIDs),
			OrganizationHOOFieldInfo.ORGANIZATIONHOO_ORGANIZATIONID, dtStart, dtEnd);
		return resolveInheritedHOO(mapParents, mapOwn, colOrganizationIDs);
	}

	/**
	 * For each organization, its own hours of operation, or those of the nearest organization
	 * above it that has some, marked as inherited from that organization.
	 *
	 * @param mapOwn the hours of operation each organization has itself, by organization ID
	 */
	static HashMap<ID, Collection<OrganizationHOO>> resolveInheritedHOO(Map<ID, ID> mapParents, Map<ID, ? extends Collection<OrganizationHOO>> mapOwn,
		Collection<ID> colOrganizationIDs)
	{
		HashMap<ID, Collection<OrganizationHOO>> result = new HashMap<ID, Collection<OrganizationHOO>>();
		for (ID idOrg : colOrganizationIDs)
		{
			// Walks up from the organization until it reaches one with hours of operation. For
			// example, if C has parent B, B has parent A, and only A has hours, then C resolves to
			// A.
			ID idOwner = idOrg;
			Set<ID> visited = new HashSet<ID>();
			// The visited set stops the walk if the parent map ever leads back to an organization
			// already seen. A missing parent ends the walk with null.
			while (idOwner != null && visited.add(idOwner) && (mapOwn.get(idOwner) == null || mapOwn.get(idOwner).isEmpty()))
			{
				idOwner = mapParents.get(idOwner);
			}
			Collection<OrganizationHOO> col = new ArrayList<OrganizationHOO>();
			// Organizations with no owner found, and walks stopped by the visited check at an
			// organization without hours, end up with an empty list rather than no entry.
			if (idOwner != null && mapOwn.get(idOwner) != null)
			{
				for (OrganizationHOO hoo : mapOwn.get(idOwner))
				{
					if (!idOwner.equals(idOrg))
					{
						try
						{
							// Inherited entries are cloned so that setting the inherit
							// organization does not change the owner's own objects, which other
							// organizations may share.
							hoo = (OrganizationHOO) hoo.clone();
						}
						catch (CloneNotSupportedException e)
						{
							throw new IllegalStateException(e);
						}
						hoo.setInheritOrgID(idOwner);
					}
					col.add(hoo);
				}
			}
			result.put(idOrg, col);
		}
		return result;
	}

	public HashMap getHOOPeriod(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return find("getHOOPeriod", colOrganizationIDs, dmo -> {
			HashMap<ID, OrganizationHOOPeriod> result = new HashMap<ID, OrganizationHOOPeriod>();
			HashMap<ID, Collection<OrganizationHOO>> mapHOO = getHOOAssignments(dmo, colOrganizationIDs, dtStart, dtEnd);
			// Only organizations that exist get an entry. An organization with no time zone uses
			// the server default.
			for (Organization org : new OrganizationDAO(dmo).getObjectsByIDs(colOrganizationIDs))
			{
				TimeZone tz = org.getTimeZone() == null ? TimeZone.getDefault() : org.getTimeZone();
				result.put(org.getID(), new OrganizationHOOPeriod(dtStart, dtEnd, org.getID(), tz, mapHOO.get(org.getID())));
			}
			return result;
		});
	}

	public Collection getJobTitleIDNamePairsByOrgIDs(Collection colOrganizationIDs) throws BbmFinderException
	{
		return find("getJobTitleIDNamePairsByOrgIDs", colOrganizationIDs, dmo -> {
			List<IDStringPair> result = new ArrayList<IDStringPair>();
			WRObjectDAO<JobTitle> dao = new WRObjectDAO<JobTitle>(dmo, new JobTitleFieldInfo(), JobTitle::new);
			List<Object> params = new ArrayList<Object>();
			// FALSE is bound to the ISDELETED placeholder, so titles with a null or false flag are
			// kept and deleted ones are left out.
			params.add(Boolean.FALSE);
			for (JobTitle title : dao.getObjectsByFieldValues(JobTitleFieldInfo.JOBTITLE_ORGANIZATIONID, colOrganizationIDs,
				"(A.ISDELETED IS NULL OR A.ISDELETED = ?)", params))
			{
				// The name is taken in its formatted form from the field value, not as the raw
				// column.
				result.add(new IDStringPair(title.getID(), title.getFormattedFieldValue(JobTitleFieldInfo.JOBTITLE_NAME)));
			}
			return result;
		});
	}

	public Collection getSupervisorIDNamesByOrgIDs(Collection colOrganizationIDs, Date asOfDate) throws BbmFinderException
	{
		return find("getSupervisorIDNamesByOrgIDs", colOrganizationIDs, dmo -> getFlaggedEmployees(dmo, colOrganizationIDs, asOfDate, "A.ISSUPERVISOR"));
	}

	public Collection getTeamLeadIDNamesByOrgIDs(Collection colOrganizationIDs, Date asOfDate) throws BbmFinderException
	{
		return find("getTeamLeadIDNamesByOrgIDs", colOrganizationIDs, dmo -> getFlaggedEmployees(dmo, colOrganizationIDs, asOfDate, "A.ISTEAMLEAD"));
	}

	public Collection getSupervisorsForOrganizations(Collection colOrganizationIDs, String strTimeZoneID) throws BbmFinderException
	{
		// Sets the date to midnight today in the given zone (server default for null) and asks for
		// supervisors as of that instant. For example, with a zone at UTC+2 the instant is 22:00
		// UTC of the previous day.
		Calendar cal = Calendar.getInstance(strTimeZoneID == null ? TimeZone.getDefault() : TimeZone.getTimeZone(strTimeZoneID));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return getSupervisorIDNamesByOrgIDs(colOrganizationIDs, cal.getTime());
	}

	/**
	 * The employees of the organizations at the date (now for null) whose flag column is set, as
	 * IDPersonNamePairs.
	 */
	private Collection<IDPersonNamePair> getFlaggedEmployees(Jdmo dmo, Collection colOrganizationIDs, Date asOfDate, String strFlagColumn) throws Exception
	{
		Date dt = nowIfNull(asOfDate);
		List<Object> params = new ArrayList<Object>();
		// buildAssignedCondition fills params for the assignment condition first; the flag's
		// placeholder comes last, so TRUE is added after it.
		String strCondition = EmployeeDAO.buildAssignedCondition(new ArrayList<ID>(colOrganizationIDs), dt, instantEnd(dt), params) + " AND "
			+ strFlagColumn + " = ?";
		params.add(Boolean.TRUE);
		List<IDPersonNamePair> result = new ArrayList<IDPersonNamePair>();
		for (EmployeeName name : new EmployeeDAO(dmo).getEmployeeNames(strCondition, params))
		{
			// Only the last name, first name and middle initial are carried over into each pair.
			result.add(new IDPersonNamePair(name.getID(), name.getLastName(), name.getFirstName(), name.getMiddleInitial()));
		}
		return result;
	}
}
