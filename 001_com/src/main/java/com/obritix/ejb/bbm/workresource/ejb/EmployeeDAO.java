package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAONode;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSource;
import com.obritix.ejb.bbm.workresource.model.EmployeeDataSourceFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeJobTitle;
import com.obritix.ejb.bbm.workresource.model.EmployeeJobTitleFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeMinMaxMinutes;
import com.obritix.ejb.bbm.workresource.model.EmployeeMinMaxMinutesFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeMonthlyMinMaxMinutes;
import com.obritix.ejb.bbm.workresource.model.EmployeeMonthlyMinMaxMinutesFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeNameFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeOTVTOPref;
import com.obritix.ejb.bbm.workresource.model.EmployeeOTVTOPrefFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeOrganizationDependFields;
import com.obritix.ejb.bbm.workresource.model.EmployeeProficiency;
import com.obritix.ejb.bbm.workresource.model.EmployeeProficiencyFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeQualityScore;
import com.obritix.ejb.bbm.workresource.model.EmployeeQualityScoreFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeRank;
import com.obritix.ejb.bbm.workresource.model.EmployeeRankFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeSupervisor;
import com.obritix.ejb.bbm.workresource.model.EmployeeSupervisorFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTeamLead;
import com.obritix.ejb.bbm.workresource.model.EmployeeTeamLeadFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefault;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffDefaultFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearly;
import com.obritix.ejb.bbm.workresource.model.EmployeeTimeOffYearlyFieldInfo;
import com.obritix.ejb.bbm.workresource.model.EmployeeWage;
import com.obritix.ejb.bbm.workresource.model.EmployeeWageFieldInfo;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.Person;
import com.obritix.ejb.bbm.workresource.model.PersonFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignmentFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourceInner;
import com.obritix.ejb.bbm.workresource.model.WorkResourceInnerFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicyFieldInfo;
import com.obritix.ejb.bbm.workresource.model.WorkResourceUDA;
import com.obritix.ejb.bbm.workresource.model.EmployeeUserDefinedFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * DAO of the employees: the EMPLOYEEAM row, with its WORKRESOURCE row and the PERSON row of the
 * name, and the children of EmployeeFieldInfo (organization, job title, supervisor, team lead,
 * pay policy, wage, proficiency, rank, quality score and min/max assignments, user defined
 * values, data sources, time off defaults and allotments, OT/VTO preferences). Which children
 * the finders load follows the detail level (Employee.DETAIL_LEVEL_*); the time based values are
 * then worked out as of the as-of date (now when none is set) by Employee.processAfterLoad.
 */
public class EmployeeDAO extends DAONode<Employee>
{
	/**
	 * One layout object is shared by all instances of the DAO.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeFieldInfo();

	/**
	 * By default user-defined values, data sources and time off are not loaded; setDetailLevel
	 * must add their bits.
	 */
	private long m_lDetailLevel = Employee.DETAIL_LEVEL_EMPLOYEE_BASIC | Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY;

	private Date m_dtAsOf = null;

	public EmployeeDAO()
	{
		super();
	}

	public EmployeeDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	protected Employee createValueObject()
	{
		return new Employee();
	}

	/**
	 * The ID of an employee is the ID of its WORKRESOURCE row, made before it.
	 */
	@Override
	protected boolean allowCreateWithId()
	{
		// createObject sets the ID of the new WORKRESOURCE row on the employee before inserting
		// it, so the insert must accept a given ID.
		return true;
	}

	/**
	 * Sets which related data the finders load, a mask of Employee.DETAIL_LEVEL_* values.
	 */
	public void setDetailLevel(long lDetailLevel)
	{
		m_lDetailLevel = lDetailLevel;
	}

	/**
	 * Sets the time the time based values of the employees read are worked out for; null for now.
	 */
	public void setAsOfDate(Date dtAsOf)
	{
		m_dtAsOf = dtAsOf;
	}

	/**
	 * Whether children of the type are loaded at the detail level: the OT/VTO preferences always,
	 * the assignments with the time based properties, the others with their own detail bit.
	 */
	static boolean isChildTypeLoaded(long lDetailLevel, int iType)
	{
		switch (iType)
		{
			// OT/VTO preferences are loaded at every detail level, even 0.
			case EmployeeFieldInfo.CHILD_OTVTOPREF:
				return true;
			case EmployeeFieldInfo.CHILD_USERDEFINED:
				return (lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_USERDEFINED) != 0;
			case EmployeeFieldInfo.CHILD_DATASOURCE:
				return (lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_DATASOURCE) != 0;
			case EmployeeFieldInfo.CHILD_TIMEOFFDEFAULT:
				return (lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFFDEFAULT) != 0;
			case EmployeeFieldInfo.CHILD_TIMEOFFYEARLY:
				return (lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEOFFYEARLY) != 0;
			case EmployeeFieldInfo.CHILD_TIMEPROPERTY:
				// the view of all time properties is read through the typed children
				return false;
			// Covers the remaining types: organization, job title, supervisor, team lead, pay
			// policy, wage, proficiency, rank, quality score and both min/max kinds.
			default:
				return (lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) != 0;
		}
	}

	@Override
	protected boolean needToLoadChildObjects(int iType)
	{
		return isChildTypeLoaded(m_lDetailLevel, iType);
	}

	@Override
	protected DAOBase createChildDAO(int iType)
	{
		switch (iType)
		{
			case EmployeeFieldInfo.CHILD_USERDEFINED:
				// Children with effective periods get a WREffectivityDAO, the others a
				// WRObjectDAO. saveAssignment and savePayPolicy cast to these classes, so a type
				// must keep its DAO class.
				return new WRObjectDAO<WorkResourceUDA>(m_dmo, new EmployeeUserDefinedFieldInfo(), WorkResourceUDA::new);
			case EmployeeFieldInfo.CHILD_DATASOURCE:
				return new WRObjectDAO<EmployeeDataSource>(m_dmo, new EmployeeDataSourceFieldInfo(), EmployeeDataSource::new);
			case EmployeeFieldInfo.CHILD_WRASSIGNMENT:
				return new WREffectivityDAO<WorkResourceAssignment>(m_dmo, new WorkResourceAssignmentFieldInfo(), WorkResourceAssignment::new);
			case EmployeeFieldInfo.CHILD_PAYPOLICY:
				return new WRObjectDAO<WorkResourcePayPolicy>(m_dmo, new WorkResourcePayPolicyFieldInfo(), WorkResourcePayPolicy::new);
			case EmployeeFieldInfo.CHILD_JOBTITLE:
				return new WREffectivityDAO<EmployeeJobTitle>(m_dmo, new EmployeeJobTitleFieldInfo(), EmployeeJobTitle::new);
			case EmployeeFieldInfo.CHILD_SUPERVISOR:
				return new WREffectivityDAO<EmployeeSupervisor>(m_dmo, new EmployeeSupervisorFieldInfo(), EmployeeSupervisor::new);
			case EmployeeFieldInfo.CHILD_WAGE:
				return new WREffectivityDAO<EmployeeWage>(m_dmo, new EmployeeWageFieldInfo(), EmployeeWage::new);
			case EmployeeFieldInfo.CHILD_TIMEOFFDEFAULT:
				return new WRObjectDAO<EmployeeTimeOffDefault>(m_dmo, new EmployeeTimeOffDefaultFieldInfo(), EmployeeTimeOffDefault::new);
			case EmployeeFieldInfo.CHILD_TIMEOFFYEARLY:
				// The names are subselects against the child row (alias A); they are read with
				// each row and are not stored columns.
				return new WRObjectDAO<EmployeeTimeOffYearly>(m_dmo, new EmployeeTimeOffYearlyFieldInfo(), EmployeeTimeOffYearly::new)
					.setColumnExpression(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYNAME, "SELECT N.NAME FROM ACTIVITY N WHERE N.ID = A.ACTIVITYID")
					.setColumnExpression(EmployeeTimeOffYearlyFieldInfo.TMOFFYEARLY_ACTIVITYCATEGORYNAME,
						"SELECT N.NAME FROM ACTIVITYCATEGORY N WHERE N.ID = A.ACTIVITYCATEGORYID");
			case EmployeeFieldInfo.CHILD_TEAMLEAD:
				return new WREffectivityDAO<EmployeeTeamLead>(m_dmo, new EmployeeTeamLeadFieldInfo(), EmployeeTeamLead::new);
			case EmployeeFieldInfo.CHILD_PROFICIENCY:
				return new WREffectivityDAO<EmployeeProficiency>(m_dmo, new EmployeeProficiencyFieldInfo(), EmployeeProficiency::new);
			case EmployeeFieldInfo.CHILD_MINMAXMINUTES:
				return new WREffectivityDAO<EmployeeMinMaxMinutes>(m_dmo, new EmployeeMinMaxMinutesFieldInfo(), EmployeeMinMaxMinutes::new);
			case EmployeeFieldInfo.CHILD_OTVTOPREF:
				return new WRObjectDAO<EmployeeOTVTOPref>(m_dmo, new EmployeeOTVTOPrefFieldInfo(), EmployeeOTVTOPref::new);
			case EmployeeFieldInfo.CHILD_RANK:
				return new WREffectivityDAO<EmployeeRank>(m_dmo, new EmployeeRankFieldInfo(), EmployeeRank::new);
			case EmployeeFieldInfo.CHILD_QUALITYSCORE:
				return new WREffectivityDAO<EmployeeQualityScore>(m_dmo, new EmployeeQualityScoreFieldInfo(), EmployeeQualityScore::new);
			case EmployeeFieldInfo.CHILD_MONTHLYMINMAXMINUTES:
				return new WRObjectDAO<EmployeeMonthlyMinMaxMinutes>(m_dmo, new EmployeeMonthlyMinMaxMinutesFieldInfo(),
					EmployeeMonthlyMinMaxMinutes::new);
			// Null for CHILD_TIMEPROPERTY, which isChildTypeLoaded never loads, and for unknown
			// types.
			default:
				return null;
		}
	}

	/**
	 * After the rows and their children are read: the person of each employee is read, the
	 * organization assignments get the time zone, name and day boundary of their organization,
	 * and the time based values are worked out as of the as-of date.
	 */
	@Override
	protected List<Employee> readObjects(JdmoRowset rs) throws Exception
	{
		List<Employee> items = super.readObjects(rs);
		// An empty result makes no person or organization queries.
		if (items.isEmpty())
		{
			return items;
		}
		// Persons are read at every detail level.
		loadPersons(items);
		boolean bTimeBased = (m_lDetailLevel & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) != 0;
		// The assignments are loaded only with the time based bit, so there are no organizations
		// to fill in without it.
		if (bTimeBased)
		{
			// This runs before processAfterLoad, so the assignments already carry their
			// organization's time zone and day boundary when the values are worked out.
			fillOrganizationData(items);
		}
		for (Employee emp : items)
		{
			// saveTimeBasedProperties checks this level, so an employee read without time based
			// values does not write them back.
			emp.setDetailLevel(m_lDetailLevel);
			emp.processAfterLoad(m_dtAsOf);
		}
		return items;
	}

	private void loadPersons(List<Employee> items) throws BbmFinderException
	{
		// Groups by person ID so one query reads all persons. Employees sharing a person get the
		// same Person object.
		Map<ID, List<Employee>> mapByPerson = new HashMap<ID, List<Employee>>();
		for (Employee emp : items)
		{
			if (emp.getPersonID() == null)
			{
				continue;
			}
			List<Employee> emps = mapByPerson.get(emp.getPersonID());
			if (emps == null)
			{
				emps = new ArrayList<Employee>();
				mapByPerson.put(emp.getPersonID(), emps);
			}
			emps.add(emp);
		}
		if (mapByPerson.isEmpty())
		{
			return;
		}
		// An employee whose person is not found is left without one. The lookup relies on the
		// equals and hashCode of ID.
		for (Person person : createPersonDAO().getObjectsByIDs(mapByPerson.keySet()))
		{
			for (Employee emp : mapByPerson.get(person.getID()))
			{
				emp.setPerson(person);
			}
		}
	}

	private void fillOrganizationData(List<Employee> items) throws BbmFinderException
	{
		// The set removes duplicates, so each organization is read once.
		HashSet<ID> orgIDs = new HashSet<ID>();
		for (Employee emp : items)
		{
			Collection col = emp.getChildObjects(EmployeeFieldInfo.CHILD_WRASSIGNMENT);
			if (col == null)
			{
				continue;
			}
			for (Object obj : col)
			{
				orgIDs.add(((WorkResourceAssignment) obj).getOrganizationID());
			}
		}
		if (orgIDs.isEmpty())
		{
			return;
		}
		Map<ID, Organization> mapOrgs = new HashMap<ID, Organization>();
		// All organizations are read in one query.
		for (Organization org : new OrganizationDAO(m_dmo).getObjectsByIDs(orgIDs))
		{
			mapOrgs.put(org.getID(), org);
		}
		for (Employee emp : items)
		{
			Collection col = emp.getChildObjects(EmployeeFieldInfo.CHILD_WRASSIGNMENT);
			if (col == null)
			{
				continue;
			}
			for (Object obj : col)
			{
				// An assignment whose organization is not found is left as it was.
				setOrganizationData((WorkResourceAssignment) obj, mapOrgs.get(((WorkResourceAssignment) obj).getOrganizationID()));
			}
		}
	}

	/**
	 * Gives the assignment the time zone, name and day boundary offset of its organization.
	 */
	static void setOrganizationData(WorkResourceAssignment wra, Organization org)
	{
		if (org == null)
		{
			return;
		}
		// The time zone is only set when the organization has one. The name and day boundary are
		// always set.
		if (org.getTimeZone() != null)
		{
			wra.setTimeZone(org.getTimeZone().getID());
		}
		wra.setOrgName(org.getName());
		wra.setDayBoundaryOffset(org.getDayBoundaryOffset());
	}

	WRObjectDAO<Person> createPersonDAO()
	{
		return new WRObjectDAO<Person>(m_dmo, new PersonFieldInfo(), Person::new);
	}

	/**
	 * Reads the names of the employees, each EmployeeName with the ID of its employee, by
	 * employee ID.
	 */
	public HashMap<ID, EmployeeName> getEmployeeNames(Collection<ID> colEmployeeIDs) throws BbmFinderException
	{
		HashMap<ID, EmployeeName> result = new HashMap<ID, EmployeeName>();
		if (colEmployeeIDs == null || colEmployeeIDs.isEmpty())
		{
			return result;
		}
		WRObjectDAO<EmployeeName> dao = new WRObjectDAO<EmployeeName>(m_dmo, new EmployeeNameFieldInfo(), EmployeeName::new);
		// The query reads PERSON rows (alias A). This subselect gives each row the ID of its
		// employee.
		dao.setColumnExpression(EmployeeNameFieldInfo.EMPLOYEENAME_EMPLOYEEID, "SELECT E.ID FROM EMPLOYEEAM E WHERE E.PERSONID = A.ID");
		// The prefix and suffix wrap the condition built from the IDs, closing the subselect
		// opened in the prefix.
		for (EmployeeName name : dao.getObjectsByExpressionValues("A.ID IN (SELECT E.PERSONID FROM EMPLOYEEAM E WHERE E.ID", ")",
			colEmployeeIDs, null, null))
		{
			result.put(name.getID(), name);
		}
		return result;
	}

	/**
	 * The condition for the employees assigned to one of the organizations at some time from
	 * dtStart to dtEnd (a null bound is open), adding the values to params.
	 */
	static String buildAssignedCondition(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd, List<Object> params)
	{
		// Inside the subselect A names WORKRESOURCEORGANIZATION, hiding the outer A of EMPLOYEEAM.
		// A.WORKRESOURCEID is therefore the assignment's employee.
		StringBuilder str = new StringBuilder("A.ID IN (SELECT A.WORKRESOURCEID FROM WORKRESOURCEORGANIZATION A WHERE A.ORGANIZATIONID IN ");
		// The values go into params in the order their markers appear in the text: organizations
		// first, then the range bounds.
		str.append(WRObjectDAO.inList(colOrganizationIDs, params));
		String strRange = WRObjectDAO.buildRangeCondition(dtStart, dtEnd, params);
		// With both bounds null the range condition is empty, and any assignment to the
		// organizations counts.
		if (strRange.length() > 0)
		{
			str.append(" AND ").append(strRange);
		}
		return str.append(')').toString();
	}

	/**
	 * Returns the employees assigned to one of the organizations at some time from dtStart to
	 * dtEnd (a null bound is open).
	 */
	public Collection<Employee> getEmployeesInOrganizations(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		// A null or empty list returns an empty result without a query, since IN () is not valid
		// SQL.
		if (colOrganizationIDs == null || colOrganizationIDs.isEmpty())
		{
			return new ArrayList<Employee>();
		}
		List<Object> params = new ArrayList<Object>();
		StringBuffer strWhere = new StringBuffer(buildAssignedCondition(colOrganizationIDs, dtStart, dtEnd, params));
		return getObjects(getQuerySQL(strWhere).toString(), params);
	}

	/**
	 * Returns the IDs of the employees assigned to one of the organizations at some time from
	 * dtStart to dtEnd (a null bound is open).
	 */
	public Collection<ID> getEmployeeIDsInOrganizations(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		List<ID> result = new ArrayList<ID>();
		if (colOrganizationIDs == null || colOrganizationIDs.isEmpty())
		{
			return result;
		}
		List<Object> params = new ArrayList<Object>();
		String strSQL = "SELECT A.ID FROM EMPLOYEEAM A WHERE " + buildAssignedCondition(colOrganizationIDs, dtStart, dtEnd, params);
		JdmoRowset rs = null;
		try
		{
			// Any failure is wrapped in BbmFinderException. The rowset is closed in finally, also
			// after a failure.
			rs = createRowset(strSQL, params);
			while (rs.next())
			{
				// Column 1 is A.ID, the employee ID.
				result.add(rs.getID(1));
			}
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
		}
		return result;
	}

	/**
	 * Reads the names of the employees (table EMPLOYEEAM as A) with their person rows (PERSON as
	 * B) meeting the condition, which may end with an ORDER BY clause; each EmployeeName has the ID
	 * of its employee.
	 */
	public Collection<EmployeeName> getEmployeeNames(String strCondition) throws BbmFinderException
	{
		// The condition is put into the SQL text as it is; values belong in params.
		return getEmployeeNames(strCondition, null);
	}

	/**
	 * As getEmployeeNames(String), the condition taking the given parameters.
	 */
	public Collection<EmployeeName> getEmployeeNames(String strCondition, List<Object> params) throws BbmFinderException
	{
		WRObjectDAO<EmployeeName> dao = new WRObjectDAO<EmployeeName>(m_dmo, new EmployeeNameFieldInfo(), EmployeeName::new);
		// The condition comes last, after the join, so it may end with ORDER BY on A or B columns.
		String strSQL = "SELECT A.ID, B.FIRSTNAME, B.LASTNAME, B.MIDDLEINITIAL, B.SUFFIX, B.PFIRSTNAME, B.PLASTNAME FROM EMPLOYEEAM A, PERSON B"
			+ " WHERE A.PERSONID = B.ID AND " + strCondition;
		return dao.getObjectsByQuery(strSQL, params);
	}

	/**
	 * Inserts the employee: its WORKRESOURCE row (whose ID the employee takes), its person, its
	 * row and children, and the time based properties set on it.
	 */
	@Override
	public ID createObject(Employee emp, boolean bBatched) throws BbmCreateException
	{
		// An employee without a work resource gets a new one, typed as an employee when no type is
		// set.
		WorkResourceInner wrInner = emp.getWRInner() != null ? emp.getWRInner() : new WorkResourceInner();
		if (wrInner.getType() == null || wrInner.getType().length() == 0)
		{
			wrInner.setType(WorkResourceInner.TYPE_EMPLOYEE);
		}
		// The WORKRESOURCE row is written first because the employee takes its ID.
		ID idWorkResource = new WRObjectDAO<WorkResourceInner>(m_dmo, new WorkResourceInnerFieldInfo(), WorkResourceInner::new).createObject(wrInner);
		if (emp.getPerson() != null)
		{
			// The person is written before the employee row so that PERSONID is set when that row
			// is inserted.
			emp.setPersonID(createPersonDAO().createObject(emp.getPerson()));
		}
		emp.setID(idWorkResource);
		ID id = super.createObject(emp, false);
		try
		{
			// The time based properties come after the row, since their assignments take
			// emp.getID() as parent.
			saveTimeBasedProperties(emp);
		}
		catch (Exception e)
		{
			throw new BbmCreateException(e);
		}
		return id;
	}

	/**
	 * Writes the employee, its person, its children and the time based properties set on it.
	 */
	@Override
	public void updateObject(Employee emp) throws MultiUserException, BbmUpdateException
	{
		// Only a person that already has an ID is written; a new person is not created on update.
		if (emp.getPerson() != null && emp.getPerson().getID() != null)
		{
			createPersonDAO().updateObject(emp.getPerson());
		}
		super.updateObject(emp);
		try
		{
			saveTimeBasedProperties(emp);
		}
		catch (MultiUserException e)
		{
			throw e;
		}
		catch (BbmUpdateException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Deletes the employees with their children, persons and work resource rows.
	 */
	@Override
	public void deleteObjects(Collection<? extends ID> colIDs) throws BbmRemoveException
	{
		if (colIDs == null || colIDs.isEmpty())
		{
			return;
		}
		// The person IDs are read before the employee rows are deleted, as they cannot be read
		// afterwards.
		List<ID> personIDs = new ArrayList<ID>();
		try
		{
			// Only the rows are read, without children, since only PERSONID is needed.
			for (Employee emp : getObjectsWithoutChild("A.ID IN (" + toInList(colIDs) + ")"))
			{
				if (emp.getPersonID() != null)
				{
					personIDs.add(emp.getPersonID());
				}
			}
		}
		catch (BbmFinderException e)
		{
			throw new BbmRemoveException(e);
		}
		// The employees and their children go first, then the person and WORKRESOURCE rows they
		// refer to.
		super.deleteObjects(colIDs);
		createPersonDAO().deleteObjects(personIDs);
		// Employee IDs are WORKRESOURCE IDs, so the same IDs delete those rows.
		new WRObjectDAO<WorkResourceInner>(m_dmo, new WorkResourceInnerFieldInfo(), WorkResourceInner::new).deleteObjects(new ArrayList<ID>(colIDs));
	}

	private static String toInList(Collection<? extends ID> colIDs)
	{
		StringBuilder str = new StringBuilder();
		for (ID id : colIDs)
		{
			if (str.length() > 0)
			{
				str.append(", ");
			}
			// Numeric IDs are written bare. Others are quoted with quotes doubled: ab'c gives
			// 'ab''c'.
			str.append(id.isInt() || id.isLong() ? id.toString() : "'" + id.toString().replace("'", "''") + "'");
		}
		return str.toString();
	}

	/**
	 * Writes the time based properties set on the employee as its assignments: the organization
	 * (with job title, supervisor and team lead), pay policy, wage, proficiency, rank, quality
	 * score and min/max assignments, each cut out of the other assignments of the employee it
	 * overlaps. An assignment without a start takes the start of the employee.
	 */
	void saveTimeBasedProperties(Employee emp) throws Exception
	{
		// Skipped unless the employee carries the time based bit, so an employee read at a lower
		// level keeps its assignments.
		if ((emp.getDetailLevel() & Employee.DETAIL_LEVEL_EMPLOYEE_TIMEBASEDPROPERTY) == 0)
		{
			return;
		}
		emp.processEffectivityBeforeSave();
		EmployeeOrganizationDependFields orgFields = emp.getOrganizationDependFieldsAssignment();
		// Job title, supervisor and team lead are saved only along with an organization.
		if (orgFields != null && orgFields.getOrganizationID() != null)
		{
			saveAssignment(emp, orgFields.getWorkResourceAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_WRASSIGNMENT));
			if (orgFields.getJobTitleID() != null)
			{
				saveAssignment(emp, orgFields.getJobTitleAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_JOBTITLE));
			}
			if (orgFields.getSupervisorID() != null)
			{
				saveAssignment(emp, orgFields.getSupervisorAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_SUPERVISOR));
			}
			if (orgFields.getTeamLeadID() != null)
			{
				saveAssignment(emp, orgFields.getTeamLeadAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_TEAMLEAD));
			}
		}
		// saveAssignment does nothing for a null assignment, so each property is saved only when
		// set.
		saveAssignment(emp, emp.getWageAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_WAGE));
		saveAssignment(emp, emp.getProficiencyAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_PROFICIENCY));
		saveAssignment(emp, emp.getRankAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_RANK));
		saveAssignment(emp, emp.getQualityScoreAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_QUALITYSCORE));
		saveAssignment(emp, emp.getMinMaxAssignment(), createChildDAO(EmployeeFieldInfo.CHILD_MINMAXMINUTES));
		if (emp.getPayPolicyID() != null)
		{
			savePayPolicy(emp);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void saveAssignment(Employee emp, ValueObjectEffectivity assignment, DAOBase dao) throws Exception
	{
		if (assignment == null)
		{
			return;
		}
		assignment.setParentID(emp.getID());
		// An assignment without a start takes the employee's start.
		if (assignment.getStartTime() == null)
		{
			assignment.setStartTime(emp.getStartTime());
		}
		// Every type passed here must have a WREffectivityDAO in createChildDAO, or this cast
		// fails.
		WREffectivityDAO effDAO = (WREffectivityDAO) dao;
		int iOwnerField = effDAO.getDaoFieldInfo().getParentIDFieldIndex();
		// An assignment without an ID is new and is inserted; one with an ID is updated.
		if (assignment.getID() == null)
		{
			effDAO.createNoOverlapAssignment(assignment, iOwnerField, -1);
		}
		else
		{
			effDAO.updateNoOverlapAssignment(assignment, iOwnerField, -1);
		}
	}

	/**
	 * Makes the pay policy of the employee effective from its effective date (the employee's
	 * start when it has none): the assignment in effect then ends there, later ones are removed.
	 */
	private void savePayPolicy(Employee emp) throws Exception
	{
		// A null effective date falls back to the employee's start.
		Date dtStart = emp.getPayPolicyEffectiveDate() != null ? emp.getPayPolicyEffectiveDate() : emp.getStartTime();
		@SuppressWarnings("unchecked")
		WRObjectDAO<WorkResourcePayPolicy> dao = (WRObjectDAO<WorkResourcePayPolicy>) createChildDAO(EmployeeFieldInfo.CHILD_PAYPOLICY);
		List<ID> colDelete = new ArrayList<ID>();
		// Reads the employee's pay policy rows from dtStart on, with no end bound.
		for (WorkResourcePayPolicy existing : dao.getObjectsInRange(WorkResourcePayPolicyFieldInfo.WKPAYPOLICY_WORKRESOURCEID,
			java.util.Collections.singletonList(emp.getID()), dtStart, null))
		{
			// A row that starts before dtStart is cut there. A row starting at or after it, or
			// with no start, is deleted.
			if (existing.getStartTime() != null && dtStart != null && existing.getStartTime().before(dtStart))
			{
				// When the same policy already runs from before, the method returns before any
				// deletion or insert.
				if (emp.getPayPolicyID().equals(existing.getPayPolicyID()))
				{
					// already in effect from before
					return;
				}
				// Ends exactly at dtStart, so the old row and the new one touch without
				// overlapping.
				existing.setEndTime(dtStart);
				dao.updateObject(existing);
			}
			else
			{
				colDelete.add(existing.getID());
			}
		}
		// Deletion waits until after the loop, which may still return early.
		dao.deleteObjects(colDelete);
		WorkResourcePayPolicy payPolicy = new WorkResourcePayPolicy();
		payPolicy.setParentID(emp.getID());
		payPolicy.setPayPolicyID(emp.getPayPolicyID());
		payPolicy.setStartTime(dtStart);
		// Without an end date the new assignment stays open.
		if (emp.getPayPolicyEndDate() != null)
		{
			payPolicy.setEndTime(emp.getPayPolicyEndDate());
		}
		dao.createObject(payPolicy);
	}
}
