package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmDuplicateExternalIdentException;
import com.obritix.ejb.bbm.base.BbmDuplicateNameException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleSortField;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.RotationSortField;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.bbm.workrules.model.WorkRule;
import com.obritix.ejb.bbm.workrules.model.WorkRuleException;
import com.obritix.ejb.bbm.workrules.model.WorkRuleTemplate;
import com.obritix.ejb.bbm.workrules.timebanking.model.TimeBankPlannerData;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote business interface of the work-rule session bean. It extends EJBObject, so a client
 * reaches it through WorkRuleManagerHome.create(). Every method declares RemoteException. For a
 * remote client, arguments and return values are passed by value. Changes the server makes to a
 * passed-in WorkRule, Shift or collection are not seen in the caller's copy, so callers must use
 * the returned object or ID. Methods inherited from CoreWorkRuleManager belong to the same remote
 * view.
 */
public interface WorkRuleManager extends EJBObject, CoreWorkRuleManager {
	/**
	 * Create a new work rule, specifying the employee organisation that it
	 * applies to.
	 * 
	 * <p>
	 * The work rule contains details of who the work rule applies to. An
	 * organization must be specified to identify who this work rule will apply
	 * to.
	 * 
	 * @param workRule
	 *            The work rule
	 * @return Unique ID for created work rule
	 */
	public ID createWorkRule(WorkRule workRule) throws RemoteException, WorkRuleException, BbmCreateException;

	/**
	 * Update an existing work rule*
	 */
	public void updateWorkRule(WorkRule workRule) throws RemoteException, WorkRuleException, BbmUpdateException;

	/**
	 * Remove an existing work rule*
	 */
	public void removeWorkRule(ID workRuleID) throws RemoteException, BbmRemoveException;

	/**
	 * Find the work rules for an organisation for a particular timebank.*
	 */
	public HashMap getWorkRulesForOrganization(ID orgID, int timeBankKey) throws RemoteException, WorkRuleException, BbmFinderException;

	/**
	 * Find the work rules for an organisation for a range of timebanks.*
	 */
	public HashMap getWorkRulesForOrganizationDuration(ID orgID, int startTimeBankKey, int endTimeBankKey) throws RemoteException, WorkRuleException, BbmFinderException;

	/**
	 * Find all of the work rules for an organisation.*
	 */
	public HashMap getWorkRulesForOrganization(ID orgID) throws RemoteException, WorkRuleException, BbmFinderException;

	/**
	 * Bulk load a collection of work rules.
	 * 
	 * @param ids
	 *            a collection of work rule IDs to be loaded.
	 * @return a hash map of the work rule IDs to WorkRule objects
	 */
	public HashMap getWorkRulesByIDs(Collection ids) throws WorkRuleException, RemoteException, BbmFinderException;

	/**
	 * Find an existing work rule*
	 */
	public WorkRule getWorkRuleByID(ID workRuleID) throws WorkRuleException, RemoteException, BbmFinderException;

	/**
	 * Get a set of workRule conflict objects for the employee passed in
	 * 
	 * @param startDate
	 *            - the first date in the range
	 * @param endDate
	 *            - the last date in the range
	 * @param timeBankID
	 *            - the id of the timebank
	 * @param empOrg
	 *            - the organization of the employee we're getting the
	 *            conflict for
	 * @param workRules
	 *            - a map containing all of the workRules that the caller needs
	 *            to use for this operation, keyed on the workRules id
	 * @param shifts
	 *            - a collection of all of the shifts that this would examine
	 * @return a (possibly empty) collection of workRuleConflicts
	 */

	public Collection getConflictsForEmployee(LocalDate startDate, LocalDate endDate, ID timeBankID, Organization empOrg, HashMap workRules, Collection shifts) throws RemoteException, WorkRuleException;

	/**
	 * Get all of the workRuleTemplates available for selection by the system.
	 * 
	 * @return a non-null, possibly empty list of WorkRuleTemplate objects keyed
	 *         by their unique ID.
	 */

	public HashMap getWorkRuleTemplates() throws RemoteException, BbmFinderException;

	/**
	 * Get the workRuleTemplates available for selection at the given category.
	 * 
	 * @param category
	 * @return
	 * @throws RemoteException
	 * @throws BbmFinderException
	 */
	public HashMap getWorkRuleTemplates(int category) throws RemoteException, BbmFinderException;

	/**
	 * Get the sentences corresponding to the given work rules.
	 * 
	 * @param rules
	 *            a map of workRule objects.
	 * @param loc
	 *            the locale context to use to construct the messages.
	 * @return a map of parsed sentences.
	 */
	public HashMap getWorkRuleSentences(HashMap rules, LocaleContext loc) throws RemoteException, BbmFinderException, WorkRuleException;

	/**
	 * Get the parsed sentence of a work rule for the given template.
	 * 
	 * @param template
	 * @param rule
	 * @param timeBankID
	 * @param loc
	 * @return
	 * @throws RemoteException
	 * @throws WorkRuleException
	 */
	public Collection getParsedSentence(WorkRuleTemplate template, WorkRule rule, ID timeBankID, LocaleContext loc) throws RemoteException, WorkRuleException;

	/**
	 * Update a set of work rule conflicts posted by the given employee * @param
	 * conflicts - a list of workRuleConflict objects posted by this employee *
	 * @param timeBankID - the id of the employee
	 */

	public void updatePostedConflicts(HashMap conflicts, ID timeBankID) throws RemoteException, BbmUpdateException;

	/**
	 * Get the set of work rule conflicts posted by the given employee.
	 * 
	 * @param timeBankIDs - the ids of the time banks
	 * @param employeeTimeBankID - the id of the employee
	 */

	public HashMap getPostedConflicts(Collection timeBankIDs, ID employeeTimeBankID) throws RemoteException, BbmFinderException;

	/**
	 * Get all of the shifts between the given dates.
	 * 
	 * <p>
	 * This method returns all of the shifts in the system that are in use during
	 * the given date range.
	 * 
	 * @param startDate
	 *            the first date in the range.
	 * @param endDate
	 *            the last date in the range.
	 * @return a possibly empty collection of shifts.
	 */
	public Collection<Shift> getShifts(Collection<ID> timeBankIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Finds Shift objects by their name
	 * 
	 * @param timeBankIDs
	 *            set of time bank IDs. Only shifts on these time banks will be
	 *            found
	 * @param shiftNames
	 *            shift names to find
	 * @return List of shifts
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<Shift> getShiftsByName(ScopeID timeBankIDs, Collection<String> shiftNames) throws BbmFinderException, RemoteException;

	/***
	 * Get the OT extensions of the given time banks in the date range.
	 * 
	 * @param timeBankIDs
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ShiftOTExtension> getShiftOTExtension(ScopeID timeBankIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/** Get the OT extensions of the given time banks in the date range. */
	public Collection<ShiftOTExtension> getShiftOTExtension(Collection timeBankIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * Get a list of all existing time banks
	 */
	public Collection getAllTimeBanks() throws BbmFinderException, RemoteException;

	/**
	 * Get a time bank by its unique ID.
	 */
	public TimeBank getTimeBank(ID key) throws BbmFinderException, RemoteException;

	/**
	 * Get the time banks corresponding to the given IDs.
	 * 
	 * @param timeBankIDs
	 *            a collection of time bank unique IDs. May be null or empty.
	 * @return a collection of time banks.
	 */
	public Collection<TimeBank> getTimeBanks(Collection<ID> timeBankIDs) throws BbmFinderException, RemoteException;

	/**
	 * Create a new time bank in this database.
	 */
	public ID createTimeBank(TimeBank timeBank) throws BbmCreateException, RemoteException;

	/**
	 * Replace an existing time bank*
	 */
	public void updateTimeBank(TimeBank timeBank) throws BbmUpdateException, MultiUserException, RemoteException;

	/**
	 * Delete an existing time bank*
	 */
	public void deleteTimeBank(ID timeBankID) throws RemoteException, BbmRemoveException;

	/**
	 * Get a collection of time banks owned by the given organization.
	 * 
	 * @param orgID
	 *            the owner org ID. May be null.
	 * @return a possibly empty collection of time banks.
	 */
	public Collection getTimeBanksForOrganization(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Get a collection of time banks owned by the given organization and, only
	 * if specified, all of the orgs descendents as well.
	 * 
	 * @param orgIDs
	 *            a collection of one or more organisation IDs.
	 * @param inclDescendents
	 *            if true, any time banks belonging to any descendents of the
	 *            input orgs should also be returned.
	 * @return a possibly empty collection of time banks.
	 */
	public Collection getTimeBanksForOrganizations(Collection orgIDs, boolean inclDescendents) throws BbmFinderException, RemoteException;

	/**
	 * Fetch a single complex work rule by its ID. It can fail with WorkRuleException as well as
	 * the finder and remote exceptions.
	 */
	public ComplexWorkRule getComplexWorkRuleByID(ID complexWorkRuleID) throws WorkRuleException, BbmFinderException, RemoteException;

	/**
	 * Get complex work rules by their IDs
	 * 
	 * @param complexWorkRuleIDs
	 *            Collection of complex work rule IDs
	 * @return Collection<ComplexWorkRule> List of complex work rules
	 * @throws WorkRuleException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ComplexWorkRule> getComplexWorkRulesByIDs(Collection<ID> complexWorkRuleIDs) throws WorkRuleException, BbmFinderException, RemoteException;

	/**
	 * Reports whether time bank planner data is already stored under the given name. It can be
	 * called before saveTimebankPlannerData to avoid a name clash.
	 */
	public boolean isTimebankPlannerDataNameExists(String name) throws BbmFinderException, RemoteException;

	/**
	 * Removes the time bank planner data stored under the given name.
	 */
	public void deleteTimebankPlannerData(String name) throws BbmRemoveException, RemoteException;

	/**
	 * Stores a batch of time bank planner data records. A failure is reported as
	 * BbmCreateException.
	 */
	public void saveTimebankPlannerData(Collection<TimeBankPlannerData> plannerData) throws BbmCreateException, RemoteException;

	/**
	 * Gets rotations with the specified IDs.
	 * 
	 * <p>
	 * If rotations with the IDs are not found, no error is thrown.
	 * </p>
	 */
	public Collection<Rotation> getRotationsByIDs(Collection<ID> rotationIDs) throws WorkRuleException, BbmFinderException, RemoteException;

	/**
	 * Get rotations by owner or its ancestors.
	 * 
	 * @param ownerOrgID
	 *            A organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort field entries
	 * @param includeAncestors
	 *            True if rotations belonging to ancestors to be included
	 * @return A paginated collection of rotations
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<Rotation> getRotationsForOrgAndAncestors(ID ownerOrgID, int pageNumber, int pageSize, LinkedHashMap<RotationSortField, Comparator> sortFields, boolean includeAncestors) throws BbmFinderException, RemoteException;

	/**
	 * Get rotations by owner or its ancestors.
	 * 
	 * @param ownerOrgID
	 *            A organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort field entries
	 * @param includeAncestors
	 *            True if rotations belonging to ancestors to be included
	 * @param filter
	 *            Name filter expression
	 * @return A paginated collection of rotations
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<Rotation> getRotationsForOrgAndAncestors(ID ownerOrgID, int pageNumber, int pageSize, LinkedHashMap<RotationSortField, Comparator> sortFields, boolean includeAncestors, String filter) throws BbmFinderException, RemoteException;

	/**
	 * Validate business integrity of this object.
	 * 
	 * @param rotation
	 *            Rotation instance
	 * @return Validation messages communicating the outcome of this operation.
	 *         Collection will be empty if no validation errors found
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<RotationValidationError> validate(Rotation rotation) throws BbmFinderException, RemoteException;

	/**
	 * Result codes returned by validate(Rotation). Unlike the assignment-rule codes, they carry no
	 * parameters or warning flag. An empty result collection means the rotation passed validation.
	 */
	public enum RotationValidationError
	{
		NameMustBeUnique,
		NameNotSpecified,
		NotEnoughWorkPatterns,
		TooManyWorkPatterns,
		OwnerOrgNotSpecified,
		AlignmentDateNotSpecified,
		/**
		 * Reported when the rotation's alignment date does not fall on a week start.
		 */
		AlignmentDateNotAlignedWithWeekStart,
	}

	/**
	 * Delete rotations.
	 * 
	 * @param rotationIDs
	 *            Rotation IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteRotations(Collection<ID> rotationIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Copy rotations to the target organisation.
	 * 
	 * @param rotationIDs
	 *            A collection of rotation IDs to be copied
	 * @param targetOrgID
	 *            Target organisation ID
	 * @param locale
	 *            Locale
	 * @throws BbmCreateException
	 * @throws RemoteException
	 */
	public void copyRotationsToOrg(Collection<ID> rotationIDs, ID targetOrgID, LocaleContext locale) throws BbmCreateException, RemoteException;

	/**
	 * Complex work rules owned by any of the given organisation IDs. The collection is untyped, so
	 * callers cast its elements.
	 */
	public Collection getComplexWorkRulesForOrgs(Collection orgIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get complex work rules by owner or its ancestors.
	 * 
	 * @param ownerOrgID
	 * @param pageNumber
	 * @param pageSize
	 * @param sortFields
	 * @param includeAncestors
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<ComplexWorkRule> getComplexWorkRulesForOrgAndAncestors(ID ownerOrgID, int pageNumber, int pageSize, LinkedHashMap<ComplexWorkRuleSortField, Comparator<?>> sortFields, boolean includeAncestors) throws BbmFinderException, RemoteException;

	/**
	 * Get shift patterns assigned to an org hierarchy.
	 * 
	 * The shift pattern can be assigned to this org or to one it's descendents.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @return A uniquified collection of shift patterns
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ShiftPattern> getShiftPatternsByOrgHierarchy(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Get shift patterns (only ID and name) assigned to an org hierarchy,
	 * ordered by name
	 * 
	 * The shift pattern can be assigned to this org or to one it's descendents.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @return HashMap<ID, String> A collection of shift patterns ID with pattern
	 *         name
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public HashMap<ID, String> getShiftPatternsIDNameByOrgHierarchyOrderByName(ID orgID) throws BbmFinderException, RemoteException;

	/** Delete shifts */

	public void deleteShifts(Collection<ID> collID) throws BbmRemoveException, RemoteException;

	/**
	 * Get the shift names, keyed by shift ID, for an organisation.
	 * 
	 * @param orgID
	 *            Organisation
	 * @return Shift names keyed by ID
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public HashMap<ID, String> getShiftNamesByOrg(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Shift names keyed by shift ID for a scheduling period, the period-based counterpart of
	 * getShiftNamesByOrg.
	 */
	public HashMap<ID, String> getShiftNamesBySchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Find shifts for an owner org and optionally all it's ancestors. Paginated
	 * results are returned.
	 * 
	 * @param orgID
	 *            Organisation
	 * @param isIncludeAncestors
	 *            True if shifts belonging to the ancestors of 'orgID' are to be
	 *            be included in the result
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @param filterIDs
	 *            Current search filter project IDs. May be null or empty to
	 *            ignore filter field
	 * @param filterActivity
	 *            Current search filter activity. May be null to ignore filter
	 *            field.
	 * @return Page of Shift
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<Shift> getCurrentShiftsByOrgHierarchy(ID orgID, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Paginated current shifts for a scheduling period. The parameters have the same meaning as in
	 * getCurrentShiftsByOrgHierarchy, and filterIDs or filterActivity may be null to ignore that
	 * filter.
	 */
	public PaginationPair<Shift> getCurrentShiftsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Creates duplicates of the references shifts.
	 * <p>
	 * The new duplicates will not be assigned to any pattern rule. <br>
	 * The duplicate name has '-c' added in this format if required [-c[1-999]]
	 * </p>
	 * 
	 * @param shiftIDs
	 *            a collection of reference shift IDs; not null
	 * @param isIncludeDescendants
	 *            if true any child org shifts (if any) will also be examined.
	 * @param targetOrgID
	 *            id of org that will own duplicate shifts.
	 * @throws BbmException
	 *             if duplicates can't be created
	 */
	public void copyShifts(Collection<ID> shiftIDs, boolean isIncludeDescendants, ID targetOrgID, LocaleContext locale) throws BbmException, RemoteException;

	/**
	 * Create shift.
	 * 
	 * @param shift
	 *            Instance of shift to be created
	 * @return Shift instance
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 *             If time bank external system ID specified and is not unique
	 */
	public Shift createShift(Shift shift) throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException;

	/**
	 * Update shifts
	 * 
	 * Validates shift name is locally unique
	 * 
	 * @param shifts
	 *            Collection of Shift to be updated
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public void updateShifts(Collection<Shift> shifts) throws BbmUpdateException, RemoteException;

	/**
	 * Get current-time filtered list of ProjectRules assigned to an
	 * organisation and optionally it's ancestors.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param isIncludeAncestors
	 *            True if projects belonging to the ancestors of 'orgID' are to
	 *            be be included in the result
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            A sort field map. The keys are fields and the values are the
	 *            sort order (can be null)
	 * @param filterIDs
	 *            Current search filter project IDs. May be null or empty to
	 *            ignore filter field
	 * @param filterActivity
	 *            Current search filter activity. May be null to ignore filter
	 *            field.
	 * @return ProjectRules operating for the current date
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<ProjectRules> getProjectRulesByOrgHierarchy(ID orgID, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Delete a collection of ProjectRules
	 * 
	 * @param projectIDs
	 *            Collection of ProjectRules IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteProjects(Collection<ID> projectIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Get a collection of ProjectRules by their IDs.
	 * 
	 * @param projectIDs
	 *            Collection of ProjectRules IDs
	 * @return List of ProjectRules
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ProjectRules> getProjectRulesByID(Collection<ID> projectIDs) throws BbmFinderException, RemoteException;

	/**
	 * Create a ProjectRules
	 * 
	 * @param projectRule
	 *            Instance of associated ProjectRules object
	 * @return ID of created ProjectRules
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 * @throws RemoteException
	 */
	public ID createProjectRule(ProjectRules projectRule) throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException;

	/**
	 * Update coll of ProjectRules
	 * 
	 * @param projectRules
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public void updateProjectRule(Collection<ProjectRules> projectRules) throws BbmUpdateException, RemoteException;

	/**
	 * Return a list of ProjectRules that apply to the current date at the top
	 * organisation level.
	 * 
	 * @return List of ProjectRules
	 * @throws BbmFinderException
	 */
	public PaginationPair<ProjectRules> getCurrentProjectsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Creates duplicates of the references ProjectRules.
	 * <p>
	 * The duplicate name has '-c' added in this format if required [-c[1-999]]
	 * </p>
	 * 
	 * @param projectIDs
	 *            a collection of reference ProjectRules IDs; not null
	 * @param isIncludeDescendants
	 *            if true any child org ProjectRules (if any) will also be
	 *            examined.
	 * @param targetOrgID
	 *            id of org that will own duplicate ProjectRules.
	 * @throws BbmException
	 *             if duplicates can't be created
	 */
	public void copyProjects(Collection<ID> projectIDs, boolean isIncludeDescendants, ID targetOrgID, LocaleContext locale) throws BbmException, RemoteException;

	/**
	 * Get list of Shift Events assigned to an organisation hierarchy.
	 * 
	 * Note: Paginated results are returned.
	 * 
	 * @param orgID
	 *            Organisation
	 * @param isIncludeAncestors
	 *            True if shifts belonging to the ancestors of 'orgID' are to be
	 *            be included in the result
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @param filterIDs
	 *            Current search filter project IDs. May be null or empty to
	 *            ignore filter field
	 * @param filterActivity
	 *            Current search filter activity. May be null to ignore filter
	 *            field.
	 * @return Page of ShiftEvent
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public PaginationPair<ShiftEvent> getShiftEventsByOrgHierarchy(ID orgID, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Events assigned to an organisation hierarchy.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @return List of ShiftEvent
	 * @throws BbmFinderException
	 */
	public Collection<ShiftEvent> getShiftEventsByOrgHierarchy(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Events assigned to an organisation.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @return List of ShiftEvent
	 * @throws BbmFinderException
	 */
	public Collection<ShiftEvent> getShiftEventsByOrg(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Return a list of ShiftEvents for a scheduling period.
	 * 
	 * Note: Paginated results are returned.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @param isIncludeAncestors
	 *            True if shifts belonging to the ancestors are to be
	 *            be included in the result
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @param filterIDs
	 *            Current search filter project IDs. May be null or empty to
	 *            ignore filter field
	 * @param filterActivity
	 *            Current search filter activity. May be null to ignore filter
	 *            field.
	 * @return List of ShiftEvent
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftEvent> getShiftEventsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Return a list of ShiftEvents for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @return List of ShiftEvent
	 * @throws BbmFinderException
	 */
	public Collection<ShiftEvent> getShiftEventsBySchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Return a list of ShiftEvents for a scheduling period, but which are only
	 * accessible to Campaigns and therefore should not be considered for
	 * rostering.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @return List of ShiftEvent
	 * @throws BbmFinderException
	 */
	public Collection<ShiftEvent> getShiftEventsBySchedulingPeriodCampaignOnly(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Shift events for the given employee IDs, without a date range. The overload below limits the
	 * result to a date range.
	 */
	public Collection<ShiftEvent> getShiftEvents(Collection<ID> empIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get SID in range
	 * 
	 * @param empIDs
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ShiftEvent> getShiftEvents(Collection<ID> empIDs, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	/**
	 * A single shift event looked up by the given ID.
	 */
	public ShiftEvent getShiftEvent(ID empID) throws BbmFinderException, RemoteException;

	/**
	 * A single shift event looked up by its own shift event ID.
	 */
	public ShiftEvent getShiftEventBySID(ID seID) throws BbmFinderException, RemoteException;

	/**
	 * Bulk lookup of shift events by their IDs.
	 */
	public Collection<ShiftEvent> getShiftEventsBySIDs(Collection<ID> ids) throws BbmFinderException, RemoteException;

	/**
	 * Creates a shift event and returns it. BbmDuplicateExternalIdentException signals a
	 * non-unique external identifier.
	 */
	public ShiftEvent createShiftEvent(ShiftEvent shiftEvent) throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException;

	/**
	 * Updates the given shift events as one call. A failure is reported as BbmUpdateException.
	 */
	public void updateShiftEvents(Collection<ShiftEvent> shiftEvents) throws BbmUpdateException, RemoteException;

	/**
	 * Delete a collection of ShiftEvent
	 * 
	 * @param shiftEventIDs
	 *            Collection of ShiftEvent IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteShiftEvents(Collection<ID> shiftEventIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Creates duplicates of the references shift events.
	 * <p>
	 * The duplicate name has '-c' added in this format if required [-c[1-999]]
	 * </p>
	 * 
	 * @param shiftEventIDs
	 *            a collection of reference Shift Events IDs; not null
	 * @param isIncludeDescendants
	 *            if true any child org Shift Events (if any) will also be
	 *            examined.
	 * @param targetOrgID
	 *            id of org that will own duplicate Shift Events.
	 * @throws BbmException
	 *             if duplicates can't be created
	 */
	public void copyShiftEvents(Collection<ID> shiftEventIDs, boolean isIncludeDescendants, ID targetOrgID, LocaleContext locale) throws BbmException, RemoteException;

	/**
	 * Get list of Shift Patterns for an organisation hierarchy.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentShiftPatternsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Patterns for an organisation hierarchy, filtered by a
	 * campaign.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param filterActivity
	 *            Campaign pattern or shift name is to start with or might be
	 *            null
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentShiftPatternsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Weekly Shift Patterns assigned to an organisation hierarchy.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentWeeklyShiftPatternsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Weekly Shift Patterns for an organisation hierarchy, filtered
	 * by a campaign.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param filterActivity
	 *            Campaign pattern or shift name is to start with or might be
	 *            null
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentWeeklyShiftPatternsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Patterns for an organisation that also apply to the
	 * active date.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @return List of ShiftPattern order by name
	 * @throws BbmFinderException
	 */
	public Collection<ShiftPattern> getCurrentShiftPatternsByOrg(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Patterns for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentShiftPatternsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get list of Shift Patterns for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @return Page of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getCurrentShiftPatternsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Shift patterns for a scheduling period that are available only to campaigns. Like the
	 * campaign-only shift events, they are kept apart from the rostering lists.
	 */
	public Collection<ShiftPattern> getCurrentShiftPatternsBySchedulingPeriodCampaignOnly(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Current shifts owned directly by the organisation. The method is not paginated.
	 */
	public Collection<Shift> getCurrentShiftsByOrg(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Current shifts across the organisation hierarchy, not paginated. Use the paginated overload
	 * for large result sets.
	 */
	public Collection<Shift> getCurrentShiftsByOrgHierarchy(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Current shifts for a scheduling period, not paginated.
	 */
	public Collection<Shift> getCurrentShiftsBySchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Current shifts for a scheduling period that are available only to campaigns.
	 */
	public Collection<Shift> getCurrentShiftsBySchedulingPeriodCampaignOnly(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * List shift patterns available for a date range to a collection of
	 * employee IDs.
	 * 
	 * Note: shift patterns assigned to a time bank top door org or its
	 * descendants
	 * 
	 * @param empIDs
	 *            Collection of employee IDs
	 * @param startDate
	 *            Date range start
	 * @param endDate
	 *            Date range end
	 * @param orgID
	 *            Organisation ID
	 * @return List of Shift Patterns
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftPattern> getAvailableShiftPatternsForEmployees(Collection<ID> empIDs, Date startDate, Date endDate, ID orgID, SchedulingPeriod schedulingPeriod, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Update a collection of Shift Patterns
	 * 
	 * Validates shift pattern name is locally unique
	 * 
	 * @param shiftPatterns
	 *            Collection of updated shift patterns
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 * @throws BbmDuplicateNameException
	 */
	public void updateShiftPatterns(Collection<ShiftPattern> shiftPatterns) throws BbmUpdateException, RemoteException, BbmDuplicateNameException;

	/**
	 * Delete a collection of shift patterns
	 * 
	 * @param shiftPatternIDs
	 *            Collection of shift pattern IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteShiftPatterns(Collection<ID> shiftPatternIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Creates duplicates of the references shift pattern.
	 * <p>
	 * The new duplicates will not be assigned to any pattern rule. <br>
	 * The duplicate name has '-c' added in this format if required [-c[1-999]]
	 * </p>
	 * 
	 * @param shiftPatternIDs
	 *            a collection of reference pattern IDs; not null
	 * @param recursive
	 *            if true any child org patterns (if any) will also be examined.
	 * @param ownerOrgID
	 *            id of org that will own duplicate patterns.
	 * @param locale
	 *            the locale of the current user. Used to prepare standard
	 *            errors, if any, in messages.
	 * @throws BbmException
	 *             if duplicates can't be created
	 */
	public void copyShiftPatterns(Collection<ID> shiftPatternIDs, boolean recursive, ID ownerOrgID, LocaleContext locale) throws BbmException, RemoteException;

	/**
	 * Create a new shift pattern.
	 * 
	 * @param shiftPattern
	 *            Shift pattern
	 * @return Instance of associated shift pattern object
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 *             If time bank external system ID specified and is not unique
	 * @throws BbmDuplicateNameException
	 */
	public ShiftPattern createShiftPattern(ShiftPattern shiftPattern) throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException, BbmDuplicateNameException;

	/********************************** OTExtension ****************************************/

	/**
	 * Instance of associated Extension with collection of IDs
	 * 
	 * @param otExtensionIDs
	 *            IDs instances of Extension.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ShiftOTExtension> getShiftOTExtensionsByIDs(Collection<ID> otExtensionIDs) throws BbmFinderException, RemoteException;

	/**
	 * A single OT extension looked up by its ID.
	 */
	public ShiftOTExtension getShiftOTExtensionByID(ID otExtensionID) throws BbmFinderException, RemoteException;

	/**
	 * Get list of OT Extensions assigned to an organisation.
	 * 
	 * Note: extensions attached to this organisation and may or may not also
	 * include extensions needed by its ancestors if required.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of OT Extensions
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftOTExtension> getShiftOTExtensionsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get list of OT Extensions for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of OT Extensions
	 * @throws BbmFinderException
	 */
	public PaginationPair<ShiftOTExtension> getShiftOTExtensionsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Delete collection of OT Extensions
	 * 
	 * @param otExtensionIDs
	 *            Collection of OT Extension IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteOTExtensions(Collection<ID> otExtensionIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Create an OT Extension
	 * 
	 * @param otExtension
	 *            OT Extension to be created
	 * @return OT Extension ID
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 *             If time bank external system ID specified and is not unique
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public ID createOTExtension(ShiftOTExtension otExtension) throws BbmCreateException, BbmDuplicateExternalIdentException, BbmFinderException, RemoteException;

	/**
	 * Update a collection of time back OT Extensions
	 * 
	 * @param otExtensions
	 *            OT Extensions
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */

	public void updateOTExtensions(Collection<ShiftOTExtension> otExtensions) throws BbmUpdateException, RemoteException;

	/**
	 * Copies OT Extensions to a target org.
	 * 
	 * @param shiftOTExtensionIDs
	 * @param isIncludeDescendants
	 * @param targetOrgID
	 * @param locale
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public void copyOTExtensions(Collection<ID> shiftOTExtensionIDs, boolean isIncludeDescendants, ID targetOrgID, LocaleContext locale) throws BbmCreateException, BbmDuplicateExternalIdentException, BbmFinderException, RemoteException;

	/**
	 * Get the OT Extension names, keyed by ID, for an organisation.
	 * 
	 * @param timeBankHierarchyID
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public HashMap<ID, String> getOTExtensionNamesByOrg(ID timeBankHierarchyID) throws BbmFinderException, RemoteException;

	/**
	 * Get the OT Extension names, keyed by ID, for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public HashMap<ID, String> getOTExtensionNamesBySchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/********************************** VTOEvent ****************************************/

	/**
	 * Instance of associated Extension with collection of IDs
	 * 
	 * @param vtoEventIDs
	 *            IDs instances of VTOEvent.
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<VTOEvent> getVTOEventsByIDs(Collection<ID> vtoEventIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get a VTO Event by its ID.
	 * 
	 * @param vtoEventID
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */

	public VTOEvent getVTOEventByID(ID vtoEventID) throws BbmFinderException, RemoteException;

	/**
	 * Get list of VTO Events assigned to an organisation.
	 * 
	 * @param orgID
	 *            Organisation ID
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of VTO Event
	 * @throws BbmFinderException
	 */
	public PaginationPair<VTOEvent> getVTOEventsByOrgHierarchy(ID orgID, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Get list of VTO Events for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 *            Scheduling period
	 * @param pageNumber
	 *            Page number
	 * @param pageSize
	 *            Page size
	 * @param sortFields
	 *            Sort fields
	 * @return Page of VTO Event
	 * @throws BbmFinderException
	 */
	public PaginationPair<VTOEvent> getVTOEventsBySchedulingPeriod(SchedulingPeriod schedulingPeriod, boolean buAssignedOnly, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs) throws BbmFinderException, RemoteException;

	/**
	 * Create a VTO Event.
	 * 
	 * @param vtoEvent
	 *            VTO Event
	 * @return VTO Event ID
	 * @throws BbmCreateException
	 * @throws BbmDuplicateExternalIdentException
	 *             If time bank external system ID specified and is not unique
	 * @throws RemoteException
	 */
	public ID createVTOEvent(VTOEvent vtoEvent) throws BbmCreateException, BbmDuplicateExternalIdentException, RemoteException;

	/**
	 * Update a collection of VTO Event.
	 * 
	 * @param vtoEvents
	 *            VTO Event
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public void updateVTOEvents(Collection<VTOEvent> vtoEvents) throws BbmUpdateException, RemoteException;

	/**
	 * 
	 * Delete a collection of VTO events.
	 * 
	 * @param vtoEventIDs
	 *            Collection of VTO Event IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */
	public void deleteVTOEvents(Collection<ID> vtoEventIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Copies VTO events to a target org.
	 * 
	 * @param vtoEventIDs
	 * @param recursive
	 * @param targetOrgID
	 * @param locale
	 * @throws BbmException
	 * @throws RemoteException
	 */
	public void copyVTOEvents(Collection<ID> vtoEventIDs, boolean recursive, ID targetOrgID, LocaleContext locale) throws BbmException, RemoteException;

	/**
	 * Get the VTO names, keyed by ID, for an organisation.
	 * 
	 * @param orgID
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public HashMap<ID, String> getVTONamesByOrg(ID orgID) throws BbmFinderException, RemoteException;

	/**
	 * Get the VTO names, keyed by ID, for a scheduling period.
	 * 
	 * @param schedulingPeriod
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public HashMap<ID, String> getVTONamesBySchedulingPeriod(SchedulingPeriod schedulingPeriod) throws BbmFinderException, RemoteException;

	/**
	 * Get all shifts.
	 */
	public Collection<Shift> getAllShifts() throws BbmFinderException, RemoteException;

	/**
	 * Get the IDs of the given shifts in the date range, ordered by name.
	 */
	public Collection<ID> getShiftIDsOrderByName(Collection<ID> idList, Date startDate, Date endDate) throws BbmFinderException, RemoteException;

	// -----------------------------------------------------------------------------------------------------------------
	// ESS Assignment Rules
	// -----------------------------------------------------------------------------------------------------------------

	/**
	 * Save a rotation and necessary children
	 */
	public void saveRotation(Rotation rotation) throws BbmCreateException, BbmUpdateException, RemoteException;

	/**
	 * Saves assignment rule and its children
	 * 
	 * @param complexWorkRule
	 *            Assignment rule to be saved
	 * @return Collection of Pair<Validation messages, parameters>
	 *         communicating the outcome of this operation. Collection will be
	 *         empty if no validation errors found
	 * @throws BbmCreateException
	 * @throws BbmUpdateException
	 * @throws RemoteException
	 */
	public Collection<Pair<AssignmentRuleValidationError, List<?>>> saveAssignmentRule(ComplexWorkRule complexWorkRule) throws BbmCreateException, BbmUpdateException, RemoteException;

	/**
	 * Validate business integrity of this object.
	 * 
	 * @param complexWorkRule
	 *            ComplexWorkRule instance
	 * @return Collection of Pair<Validation messages, parameters>
	 *         communicating the outcome of this operation. Collection will be
	 *         empty if no validation errors found
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */

	public Collection<Pair<AssignmentRuleValidationError, List<?>>> validate(ComplexWorkRule complexWorkRule) throws BbmFinderException, RemoteException;

	/**
	 * Codes returned as the first element of each Pair by saveAssignmentRule and
	 * validate(ComplexWorkRule). The List<?> in the same Pair carries the message parameters for
	 * codes declared with detail classes. An empty result collection means no errors were found.
	 */
	public enum AssignmentRuleValidationError
	{
		NameMustBeUnique,
		NameNotSpecified,
		OwnerOrgNotSpecified,
		CalendarPeriodTooLong, ShiftNotSpecified,
		ShiftEventNotSpecified,
		/**
		 * UnsatisfiedRule declares four detail classes, in the order Integer, WorkUnit, Integer,
		 * CalendarUnit. The List<?> paired with this code should supply values in that same order.
		 * Message building that reads them by position depends on it.
		 */
		ActivityNotSpecified, UnsatisfiedRule(Integer.class, WorkUnit.class, Integer.class, CalendarPeriod.CalendarUnit.class),
		/**
		 * RedundantRule uses the same four-part detail layout as UnsatisfiedRule. Keep the two in
		 * step if either changes.
		 */
		RedundantRule(Integer.class, WorkUnit.class, Integer.class, CalendarPeriod.CalendarUnit.class),
		AlignmentDateBoundaryMismatch,
		WorkUnitMissing,
		CalendarPeriodMissing,
		WorkUnitCountConstraintMissing,
		/**
		 * This is the only constant built through the boolean constructor, so it is the only one
		 * whose isWarning() is true. Callers can use that flag to tell a warning apart from an
		 * error.
		 */
		AlignmentDateBoundaryMismatchWarning(true),
		EndDateNotAfterStart,
		EndDateMissing,
		AlignmentDateMissing;

		/**
		 * Set by both constructors; the boolean one sets an empty array. A constant written without arguments still goes
		 * through that constructor with zero arguments, so it gets an empty array here.
		 */
		private Class[] detailClasses;
		/**
		 * Defaults to false. Only the boolean constructor changes it.
		 */
		private boolean isWarning = false;

		/**
		 * Java selects this constructor both for constants with Class arguments and for constants
		 * with no arguments. With no arguments, details is an empty array.
		 */
		private AssignmentRuleValidationError(Class... details) {
			detailClasses = details;
		}

		/**
		 * Sets detailClasses to an empty array. Constants created here carry no detail classes.
		 */
		private AssignmentRuleValidationError(boolean isWarning) {
			this.isWarning = isWarning;
			detailClasses = new Class[0];
		}

		/**
		 * The result is an unmodifiable view over the enum's own array. Callers cannot add or
		 * replace classes through it. For constants declared without arguments, the list is empty.
		 */
		public List<Class> getDetailClasses() {
			return Collections.unmodifiableList(Arrays.asList(detailClasses));
		}

		/**
		 * True only for constants declared with the boolean true argument.
		 */
		public boolean isWarning() {
			return isWarning;
		}
	}

	/**
	 * Copies assignment rules to a target org.
	 * 
	 * @param complexWorkRuleIDs
	 *            set of rule IDs to copy. Must not be null.
	 * @param orgID
	 *            the id of the target org to own copies
	 * @param locale
	 *            locale
	 * @throws BbmCreateException
	 *             if there was a server error
	 */
	public void copyAssignmentRulesToOrg(Collection<ID> complexWorkRuleIDs, ID orgID, LocaleContext locale) throws BbmCreateException, RemoteException;

	/**
	 * Delete Assignment Rules.
	 * 
	 * @param complexWorkRuleIDs
	 *            Multiple rule IDs
	 * @throws BbmRemoveException
	 * @throws RemoteException
	 */

	public void deleteAssignmentRules(Collection<ID> complexWorkRuleIDs) throws BbmRemoveException, RemoteException;

	/**
	 * Get all Time Period of Day entities
	 * 
	 * @return All time periods of day
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */

	public Collection<TimePeriodOfDay> getTimePeriodsOfDay() throws BbmFinderException, RemoteException;

	/**
	 * Get the names of the rotation rules using the given shift patterns.
	 * 
	 * @param shiftPatternIDs
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	public Collection<String> getRotationRulesNameByShiftPatternIDs(Collection<ID> shiftPatternIDs) throws BbmFinderException, RemoteException;

	/**
	 * Paginated current time banks for an organisation. Null or empty filterIDs and a null
	 * filterActivity have the same meaning as in the other OrgHierarchy finders.
	 */
	public PaginationPair<TimeBank> getCurrentTimeBanksByOrgHierarchy(ID orgID, boolean isIncludeAncestors, int pageNumber, int pageSize, LinkedHashMap<DBSortField, Comparator> sortFields, Collection<ID> filterIDs, String filterActivity) throws BbmFinderException, RemoteException;

	/**
	 * Creates several time banks and returns their new IDs.
	 */
	public Collection<ID> createTimeBanks(Collection<TimeBank> timeBank) throws BbmCreateException, RemoteException;

	/**
	 * Updates several time banks in one call. Unlike updateTimeBank, it does not declare
	 * MultiUserException.
	 */
	public void updateTimeBanks(Collection<TimeBank> timeBank) throws BbmUpdateException, RemoteException;

	/**
	 * A single shift looked up by its ID.
	 */
	public Shift getShift(ID id) throws BbmFinderException, RemoteException;

	/**
	 * Bulk lookup of shifts by their IDs.
	 */
	public Collection<Shift> getShiftsByIDs(Collection<ID> ids) throws BbmFinderException, RemoteException;

	/**
	 * Get the shift patterns for a work unit.
	 * 
	 * @param workUnitID
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection getShiftPatternByWorkUnitID(ID workUnitID) throws BbmFinderException, RemoteException;

	/**
	 * Get shift patterns by their IDs.
	 * 
	 * @param shiftPatternIDs
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
	public Collection<ShiftPattern> getShiftPatternsByIDs(Collection<ID> shiftPatternIDs) throws BbmFinderException, RemoteException;

}
