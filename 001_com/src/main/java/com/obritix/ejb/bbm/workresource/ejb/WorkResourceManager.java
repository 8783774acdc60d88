package com.obritix.ejb.bbm.workresource.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.fenlevo.ejb.core.security.model.User;

import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote business interface of the work-resource session bean: employees, organizations and
 * their assignments, hours of operation and pay policies. It extends EJBObject, so a client
 * reaches it through WorkResourceManagerEJBHome.create(). Every method declares RemoteException.
 * A detail level argument is a bit mask saying which related data of an employee to load.
 */
public interface WorkResourceManager extends EJBObject
{
    // ---- employees ----

    public ID createEmployee(Employee employee) throws BbmCreateException, RemoteException;

    /**
     * As with every argument of a remote interface, the employee arrives as a serialized copy.
     * Changes the server makes to its copy do not reach the caller's object.
     */
    public void updateEmployee(Employee employee) throws MultiUserException, BbmUpdateException, RemoteException;

    public void updateEmployees(Collection<Employee> employees) throws MultiUserException, BbmUpdateException, RemoteException;

    public void deleteEmployees(Collection colEmployeeIDs) throws BbmRemoveException, RemoteException;

    public void terminateEmployee(ID idEmployee, LocalDate terminationDate) throws BbmUpdateException, RemoteException;

    public boolean isEmployeeTerminated(ID idEmployee, Date asOfDate) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to termination date, for the terminated employees among the given ones
     */
    public Map getTerminatedEmployees(Collection<ID> colEmployeeIDs) throws BbmFinderException, RemoteException;

    /**
     * @return IDs of the employees terminated since the given time
     */
    public Collection<ID> getTerminatedEmployeeIDs(Date since) throws BbmFinderException, RemoteException;

    public Employee getEmployeeByID(ID idEmployee) throws BbmFinderException, RemoteException;

    /**
     * lDetailLevel is the bit mask described on the interface. Setting several bits asks for
     * several kinds of related data at once.
     */
    public Employee getEmployeeByID(ID idEmployee, Date asOfDate, long lDetailLevel) throws BbmFinderException, RemoteException;

    public Collection<Employee> getEmployeesByIDs(Collection<ID> colEmployeeIDs, Date asOfDate, long lDetailLevel) throws BbmFinderException, RemoteException;

    /**
     * Overloaded on ID and Collection, so a call with a literal null as the first argument does
     * not compile without a cast. The raw Collection leaves the element type to the caller's cast.
     */
    public Collection getEmployees(ID idOrganization, Date asOfDate, long lDetailLevel) throws BbmFinderException, RemoteException;

    public Collection getEmployees(Collection colOrganizationIDs, Date asOfDate, long lDetailLevel) throws BbmFinderException, RemoteException;

    public Collection<ID> getEmployeeIds(ID idOrganization, Date asOfDate, long lDetailLevel) throws BbmFinderException, RemoteException;

    /**
     * Takes a period from dtStart to dtEnd where the other overloads take a single date.
     */
    public Collection<ID> getEmployeeIds(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd, long lDetailLevel) throws BbmFinderException, RemoteException;

    public EmployeeName getEmployeeNameByID(ID idEmployee) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to EmployeeName
     */
    public HashMap getEmployeeNamesByIDs(Collection colEmployeeIDs) throws BbmFinderException, RemoteException;

    /**
     * Runs the given employee name query.
     * @return Collection of EmployeeName
     */
    public Collection getEmployeeNames(String strQuery) throws BbmFinderException, RemoteException;

    /**
     * @return map of work resource ID to its EmployeeName (for a phantom one of phantom type
     * with the phantom's name as last name)
     */
    public HashMap getWorkResourceNamesByIDs(Collection colWorkResourceIDs) throws BbmFinderException, RemoteException;

    public Collection<PersonData> getPersonDataByIDs(Collection<ID> colEmployeeIDs, Date asOfDate) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to the employee's proficiency at the given time
     */
    public Map getWorkResourceProficiency(Collection<ID> colEmployeeIDs, Date asOfDate) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to the start and end of the employee's employment
     */
    public Map getEmployeeStartEnd(Collection<ID> colEmployeeIDs) throws BbmFinderException, RemoteException;

    public Map<ID, Integer> getNumberOfChatSessionsForEmployees(Collection<ID> colEmployeeIDs, boolean includeEmployeesWithoutChatSkills) throws BbmFinderException, RemoteException;

    /**
     * Sets the number of chat sessions each employee may handle at once, recorded as changed by
     * strUserName.
     */
    public void createOrUpdateNumChatSessions(Collection<ID> colEmployeeIDs, int nNumChatSessions, String strUserName) throws BbmUpdateException, RemoteException;

    /**
     * Overloaded with getEmployeeType(ID), so a null argument needs a cast to pick one.
     */
    public Collection<EmployeeType> getEmployeeType(Collection<ID> colOrganizationIDs) throws BbmFinderException, RemoteException;

    public Collection getEmployeesDataSources(Collection colEmployeeIDs, Collection colDataSourceIDs) throws BbmFinderException, RemoteException;

    /**
     * @param listEmployeeIDDatePairs pairs of employee ID and date
     * @return the ID of the organization each employee belongs to at its date, in the same order
     */
    public List<ID> getEmployeeOrganizations(List<Pair<ID, Date>> listEmployeeIDDatePairs) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to the organization the employee reports to on the given date
     */
    public HashMap getEmployeesReportingOrgs(Collection<ID> colEmployeeIDs, Date onDate) throws BbmFinderException, RemoteException;

    public HashMap<ID, Object> getEmployeesReportingOrgs(Collection<ID> colEmployeeIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return map of employee ID to the ID of the employee's supervisor on the given date (now for null)
     */
    public HashMap getEmployeesReportingSupervisors(Collection colEmployeeIDs, Date onDate) throws BbmFinderException, RemoteException;

    // ---- employee types ----

    public ID createEmployeeType(EmployeeType employeeType) throws BbmCreateException, RemoteException;

    public EmployeeType getEmployeeTypeByID(ID idEmployeeType) throws BbmFinderException, RemoteException;

    /**
     * @return the employee types of the organization
     */
    public Collection<EmployeeType> getEmployeeType(ID idOrganization) throws BbmFinderException, RemoteException;

    /**
     * Maps employee type names (descriptions) to their IDs; names with no type get no entry.
     */
    public HashMap getEmployeeTypeIDsByNames(Collection<String> colNames) throws BbmFinderException, RemoteException;

    // ---- time off ----

    public HashMap getEmployeeTimeOffYearlyMap(Collection colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, int fromYear, int toYear) throws BbmFinderException, RemoteException;

    /**
     * Overloaded on HashMap and Collection, so a null first argument needs a cast. hmEmployeeDates
     * is a raw map, so the compiler checks neither its keys nor its values.
     */
    public HashMap getLastUpdatedTOAccrued(HashMap hmEmployeeDates, Collection colActivityIDs, Collection colActivityCategoryIDs) throws BbmFinderException, RemoteException;

    /**
     * @return the current EmployeeTimeOffAccrued of the employees for the activities or categories
     */
    public Collection getLastUpdatedTOAccrued(Collection<ID> colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs) throws BbmFinderException, RemoteException;

    /**
     * Writes the EmployeeTimeOffAccrued objects, made when they have no ID; the values replaced go to the history.
     */
    public void updateOrInsertTOAccrued(Collection colAccrued) throws BbmUpdateException, RemoteException;

    public void deleteTOAccrued(Collection colAccruedIDs) throws BbmRemoveException, RemoteException;

    /**
     * @return the EmployeeTimeOffAccruedHistory of the employees accrued in the range
     */
    public Collection getLastUpdatedTOAccruedHistoryForDateRange(Collection colEmployeeIDs, Collection colActivityIDs, Collection colActivityCategoryIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    public void deleteTOAccruedHisory(Collection colHistoryIDs) throws BbmRemoveException, RemoteException;

    public HashMap getTOAllotmentMapForEmpIDs(Collection<ID> colEmployeeIDs) throws BbmFinderException, RemoteException;

    // ---- assignments ----

    public Collection getWorkResourceAssignments(ID idWorkResource, Date dtStart, Date dtEnd, boolean bIncludePhantoms) throws BbmFinderException, RemoteException;

    /**
     * The Date and LocalDate overloads take the same number of arguments. A call with null for
     * both dates is ambiguous and needs a cast.
     */
    public Collection getValidWorkResourceAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    public Collection getValidWorkResourceAssignments(ID idWorkResource, LocalDate dtStart, LocalDate dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return map of work resource ID to its valid assignments in the range
     */
    public HashMap getValidWorkResourceAssignments(Collection colWorkResourceIDs, LocalDate dtStart, LocalDate dtEnd, boolean bIncludePhantoms) throws BbmFinderException, RemoteException;

    /**
     * Overloaded on ID and Collection, so a null argument needs a cast.
     */
    public Collection<WorkResourceAssignment> getWRAssignmentsWithTimeZone(ID idWorkResource) throws BbmFinderException, RemoteException;

    /**
     * @return map of work resource ID to its assignments, with the organization time zones set
     */
    public Map getWRAssignmentsWithTimeZone(Collection colWorkResourceIDs) throws BbmFinderException, RemoteException;

    public Collection getValidWorkResourcePayPolicies(ID idWorkResource, LocalDate dtStart, LocalDate dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return the pay policy assignments of the work resource in the range (none for a phantom
     * unless bIncludePhantoms)
     */
    public Collection getWorkResourcePayPolicies(ID idWorkResource, Date dtStart, Date dtEnd, boolean bIncludePhantoms) throws BbmFinderException, RemoteException;

    /**
     * @return map of work resource ID to its pay policy assignments in the range
     */
    public HashMap getWorkResourcePayPolicies(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    // ---- organizations ----

    public ID createOrganization(Organization organization) throws BbmCreateException, RemoteException;

    /**
     * Creates the organization with its hours of operation, recording its external ID in the
     * given external system.
     */
    public ID createOrganization(Organization organization, OrganizationHOO organizationHOO, MapUtil.SystemType systemType) throws BbmCreateException, RemoteException;

    public void updateOrganization(Organization organization) throws MultiUserException, BbmUpdateException, RemoteException;

    public void updateOrganization(Organization organization, OrganizationHOO organizationHOO) throws MultiUserException, BbmUpdateException, RemoteException;

    public void deleteOrganizations(Collection colOrganizationIDs) throws BbmRemoveException, RemoteException;

    public void makeSubOrganizationAdvancedOptionInherited(ID idParentOrganization) throws BbmUpdateException, RemoteException;

    public void makeSubOrganizationHOOInherited(ID idParentOrganization) throws BbmUpdateException, RemoteException;

    public Organization getOrganizationByID(ID idOrganization) throws BbmFinderException, RemoteException;

    public String getOrganizationName(ID idOrganization) throws BbmFinderException, RemoteException;

    public boolean organizationHasChildren(ID idOrganization) throws BbmFinderException, RemoteException;

    /**
     * Records externalID as the ID of the organization in the given external system.
     */
    public void matchOrganizationWithExternalID(Organization organization, MapUtil.SystemType systemType, ID externalID) throws BbmUpdateException, RemoteException;

    public Collection<Organization> getOrganizationsByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException, RemoteException;

    /**
     * The filter is serialized to the server. OrganizationFilter fixes its serialVersionUID, so
     * client and server classes with matching fields can deserialize each other.
     */
    public Collection<Organization> getOrganizations(OrganizationFilter filter) throws BbmFinderException, RemoteException;

    /**
     * Maps organization names to their IDs; names with no organization get no entry.
     */
    public HashMap<String, ID> getOrganizationIDsByNames(Collection<String> colNames) throws BbmFinderException, RemoteException;

    public Collection<Organization> getAllOrganizations() throws BbmFinderException, RemoteException;

    public Collection<Organization> getFullScopeTree() throws BbmFinderException, RemoteException;

    public Collection<ID> getAllOrgIDsInUserScopePlusAncestors(User user, boolean bIncludeAncestors) throws BbmFinderException, RemoteException;

    /**
     * @return the IDs of all descendants of the given organizations
     */
    public Collection<ID> getOrganizationsChildrenByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException, RemoteException;

    /**
     * @return the IDs of all ancestors of the given organizations
     */
    public Collection<ID> getOrganizationsParentsByIDs(Collection<ID> colOrganizationIDs) throws BbmFinderException, RemoteException;

    /**
     * @return the organizations (with their parents) that may own objects flowing down to the
     * given work resources in the range
     */
    public Collection<ID> getOrgIDsThatMayOwnFlowDownObjects(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    public void createOrganizationHOOAssignment(OrganizationHOO organizationHOO) throws BbmCreateException, RemoteException;

    public void updateOrganizationHOOAssignment(OrganizationHOO organizationHOO) throws MultiUserException, BbmUpdateException, RemoteException;

    /**
     * Overloaded on ID and Collection, so a null first argument needs a cast.
     */
    public Collection<OrganizationHOO> getOrganizationHOOAssignments(ID idOrganization, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return map of organization ID to its hours of operation assignments in the range
     */
    public HashMap getOrganizationHOOAssignments(Collection colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return map of organization ID to its hours of operation period in the range
     */
    public HashMap getHOOPeriod(Collection<ID> colOrganizationIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * @return the job titles of the given organizations as IDStringPairs
     */
    public Collection getJobTitleIDNamePairsByOrgIDs(Collection colOrganizationIDs) throws BbmFinderException, RemoteException;

    /**
     * @return the supervisors of the given organizations as IDPersonNamePairs
     */
    public Collection getSupervisorIDNamesByOrgIDs(Collection colOrganizationIDs, Date asOfDate) throws BbmFinderException, RemoteException;

    /**
     * @return the team leads of the given organizations as IDPersonNamePairs
     */
    public Collection getTeamLeadIDNamesByOrgIDs(Collection colOrganizationIDs, Date asOfDate) throws BbmFinderException, RemoteException;

    /**
     * The supervisors of the given organizations as IDPersonNamePairs, as of the start of today in
     * the given time zone.
     */
    public Collection getSupervisorsForOrganizations(Collection colOrganizationIDs, String strTimeZoneID) throws BbmFinderException, RemoteException;
}
