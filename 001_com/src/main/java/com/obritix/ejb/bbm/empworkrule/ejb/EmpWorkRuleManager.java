/*
 * Declares the remote EJB business interface through which clients read and change a work
 * resource's work-rule assignments: min/max hours (per range and per month), pooling rules, time
 * banks and their adjustments, work patterns, complex work rules, rotations and pay-period hours.
 * Most groups pair finders with create, update and delete calls. The finders take one resource and
 * a date range, a collection of resources (returning a map keyed by resource ID), or assignment
 * IDs. Clients get an instance from EmpWorkRuleManagerEJBHome.create(). Every method declares
 * RemoteException, and the Bbm*Exception types separate finder, create, update and remove
 * failures.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBankAdjust;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

public interface EmpWorkRuleManager extends EJBObject {

	// Min Max Hours

	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignments(
		ID idWorkResource, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;
		
	/**
	 * Looks up min/max hour assignments by their own assignment IDs rather than by work resource;
	 * colIDs is a raw Collection, so nothing checks the element type at compile time.
	 */
	public Collection<WorkResourceMinMaxHour> getMinMaxHourAssignmentsByIDs(Collection colIDs)
		throws BbmFinderException, RemoteException;

	/**
	 * Batch form of the single-resource finder above: one remote call covers many resources, and
	 * the result maps each work resource ID to its list of assignments for dtStart to dtEnd.
	 */
	public HashMap<ID, List<WorkResourceMinMaxHour>> getMinMaxHourAssignments(
		Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	/**
	 * Returns the ID of the new assignment. Remote EJB arguments are passed by value, so an ID the
	 * server sets on objValue is not seen by the caller; keep the returned one.
	 */
	public ID
		createMinMaxHourAssignment(WorkResourceMinMaxHour objValue)
		throws BbmCreateException, RemoteException;

	/**
	 * bSaveAsNew is handed through to the save. Like every update in this interface, it declares
	 * MultiUserException in addition to BbmUpdateException.
	 */
	public void updateMinMaxHourAssignment(WorkResourceMinMaxHour objValue, boolean bSaveAsNew)
		throws MultiUserException, BbmUpdateException, RemoteException;

	/**
	 * Keyed by work resource ID, each list holds that resource's monthly entries for the given
	 * calendar year; year is a full year number, not an offset.
	 */
	public Map<ID, List<WorkResourceMonthlyMinMaxHour>> getMonthlyMinMaxHourAssignments(Collection<ID> colWorkResourceIDs, int year)
		throws BbmFinderException, RemoteException;

	/**
	 * Takes a map in the same shape getMonthlyMinMaxHourAssignments returns, so a client can read,
	 * edit and send it back; both BbmCreateException and BbmUpdateException are declared.
	 */
	public void saveMonthlyMinMaxHourAssignments(Map<ID, List<WorkResourceMonthlyMinMaxHour>> mapMonthlyMinMaxHours)
		throws BbmUpdateException, BbmCreateException, MultiUserException, RemoteException;

	// Pooling rules

	public Collection<EmpPoolingRule> getPoolingRuleAssignments(
		ID idWorkResource, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	/**
	 * Raw-typed batch variant of the pooling-rule finder; callers must cast the map's keys and
	 * values themselves.
	 */
	public HashMap getPoolingRuleAssignments(
		Collection colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	public Collection getPoolingRuleAssignmentsByIDs(Collection colIDs)
		throws BbmFinderException, RemoteException;

	public ID
		createPoolingRuleAssignment(EmpPoolingRule objValue)
		throws BbmCreateException, RemoteException;

	public void updatePoolingRuleAssignment(EmpPoolingRule objValue, boolean bSaveAsNew)
		throws MultiUserException, BbmUpdateException, RemoteException;

	/**
	 * Deletes by assignment IDs. Unlike the other delete methods here, it also declares
	 * MultiUserException.
	 */
	public void deletePoolingRuleAssignments(Collection colIDAssignments)
		throws MultiUserException, BbmRemoveException, RemoteException;

	// Time banks

	public ID createTimeBankAssignment(EmpTimeBank objValue)
		throws RemoteException, BbmCreateException;

	/**
	 * Separate from createTimeBankAssignment above; this variant is the no-overlap create. Both
	 * return the new assignment's ID.
	 */
	public ID createTimeBankAssignmentWithNoOverlap(EmpTimeBank objValue)
		throws BbmCreateException, RemoteException;

	public void updateTimeBankAssignment(
		EmpTimeBank objValue,
		boolean bSaveAsNew)
		throws RemoteException, MultiUserException, BbmUpdateException;

	public void deleteTimeBankAssignments(Collection colIDAssignments)
		throws RemoteException, BbmRemoveException;

	public HashMap<ID, Collection<EmpTimeBank>> getTimeBankAssignments(
		Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws RemoteException, BbmFinderException;

	public Collection getTimeBankAssignmentsByIDs(Collection colIDs)
		throws BbmFinderException, RemoteException;

	// Work Patterns
	public ID createWorkPatternAssignment(WorkResourceWorkPattern objValue)
		throws RemoteException, BbmCreateException;

	/**
	 * Bulk form of createWorkPatternAssignment; returns the IDs created for colValues.
	 */
	public Collection<ID> createWorkPatternAssignments(Collection<WorkResourceWorkPattern> colValues)
		throws RemoteException, BbmCreateException;

	public void updateWorkPatternAssignment(
		WorkResourceWorkPattern objValue,
		boolean bSaveAsNew)
		throws RemoteException, MultiUserException, BbmUpdateException;

	public void deleteWorkPatternAssignments(Collection<ID> colIDAssignments)
		throws RemoteException, BbmRemoveException;

	/**
	 * Receives the new and the old set of assignments in one call; only BbmCreateException is
	 * declared besides RemoteException.
	 */
	public void saveWorkPatternAssignments(
		Collection<WorkResourceWorkPattern> colNewValues, Collection<WorkResourceWorkPattern> colOldValues)
		throws RemoteException, BbmCreateException;

	public Collection<WorkResourceWorkPattern> 
		getWorkPatternAssignmentsForEmployee(ID idEmployee, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	public HashMap<ID, Collection<WorkResourceWorkPattern>>
		getWorkPatternAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws RemoteException, BbmFinderException;

	public Collection getWorkPatternAssignmentsByIDs(Collection colIDs)
		throws BbmFinderException, RemoteException;

	public Collection getWorkPatternIDNamePairs(Collection colIDs)
		throws RemoteException, BbmFinderException;

	public Collection getShiftIDNamePairs(Collection colIDs)
		throws RemoteException, BbmFinderException;

	/**
	 * Raw HashMap result; dtOnSpot is a fourth date passed alongside the dtStart to dtEnd period.
	 */
	public HashMap
		getWorkPatternAssignmentsInPeriodAndOnSpotOnly(
		Collection colWorkResourceIDs,
		Date dtStart,
		Date dtEnd,
		Date dtOnSpot
	) throws RemoteException, BbmFinderException;

	// Complex Work Rules

	public HashMap<ID, Collection<WorkResourceComplexWorkRule>>
		getComplexWorkRuleAssignments(
		Collection<ID> colWorkResourceIDs)
		throws RemoteException, BbmFinderException;

	/**
	 * Reverse lookup: keyed by complex work rule ID, each value collects the work resource
	 * assignments to that rule.
	 */
	public Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignmentsByCWRIDs(Collection<ID> colCWRIDs)
		throws BbmFinderException, RemoteException;
	
	/**
	 * Rotation counterpart of the reverse lookup above, keyed by rotation ID.
	 */
	public Map<ID, ? extends Collection<WorkResourceRotation>> getRotationAssignmentsByRotationIDs(Collection<ID> colRotationIDs)
		throws BbmFinderException, RemoteException;
	
	/**
	 * Paged search of complex work rules for a set of employees. iPage and iPageSize select the
	 * page, and colExcludeIDs lists IDs to leave out. mapSortFields is a LinkedHashMap, so the
	 * insertion order of its sort fields is kept.
	 */
	public PaginationPair<ComplexWorkRule> getAvailableComplexWorkRulesForEmployees(
		Collection<ID> colEmployeeIDs,
		Date dtStart,
		Date dtEnd,
		boolean bIncludeAll,
		int iPage,
		int iPageSize,
		LinkedHashMap<DBSortField, Comparator> mapSortFields,
		Collection<ID> colExcludeIDs)
		throws BbmFinderException, RemoteException;
	
	public Collection<ID> 
		createComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> colValues)
		throws BbmCreateException, RemoteException;
	
	public void updateComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> colValues)
		throws RemoteException, MultiUserException, BbmUpdateException;
	
	public void deleteComplexWorkRuleAssignments(Collection<ID> colIDAssignments)
		throws RemoteException, BbmRemoveException;

	// Rotations 
	
	public HashMap<ID, Collection<WorkResourceRotation>> 
		getRotationAssignments(Collection<ID> colWorkResourceIDs)
		throws BbmFinderException, RemoteException;
	
	public PaginationPair<Rotation> getAvailableRotationsForEmployees(
		Collection<ID> colEmployeeIDs,
		Date dtStart,
		Date dtEnd,
		boolean bIncludeAll,
		int iPage,
		int iPageSize,
		LinkedHashMap<DBSortField, Comparator> mapSortFields,
		Collection<ID> colExcludeIDs)
		throws BbmFinderException, RemoteException;

		
	/**
	 * Same parameters as the overload above plus sFilter, an extra String filter.
	 */
	public PaginationPair<Rotation> getAvailableRotationsForEmployees(
		Collection<ID> colEmployeeIDs,
		Date dtStart,
		Date dtEnd,
		boolean bIncludeAll,
		int iPage,
		int iPageSize,
		LinkedHashMap<DBSortField, Comparator> mapSortFields,
		Collection<ID> colExcludeIDs,
		String sFilter)
		throws BbmFinderException, RemoteException;

	
	public Collection<ID> 
		createRotationAssignments(Collection<WorkResourceRotation> colValues)
		throws BbmCreateException, RemoteException;
	
	public void updateRotationAssignments(Collection<WorkResourceRotation> colValues)
		throws RemoteException, MultiUserException, BbmUpdateException;
	
	public void deleteRotationAssignments(Collection<ID> colIDAssignments)
		throws RemoteException, BbmRemoveException;
		
	// Timebanks
	public PaginationPair<TimeBank> getAvailableTimeBanksForEmployees(
		Collection<ID> colEmployeeIDs,
		Date dtStart,
		Date dtEnd,
		boolean bIncludeAll,
		int iPage,
		int iPageSize,
		LinkedHashMap<DBSortField, Comparator> mapSortFields,
		Collection<ID> colExcludeIDs)
		throws BbmFinderException, RemoteException;

	// Time bank adjustments

	public Collection getTimeBankAdjustments(Collection colWorkResourceIDs,
		Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	/**
	 * Despite the plural name, takes one adjustment and returns its ID.
	 */
	public ID createTimeBankAdjustments(EmpTimeBankAdjust objValue)
		throws BbmCreateException, RemoteException;

	/**
	 * Deletes by work resource and date range rather than by assignment IDs.
	 */
	public void deleteTimeBankAdjustments(ID idWorkResource, Date dtStart,
		Date dtEnd)
		throws BbmRemoveException, RemoteException;

	/**
	 * Takes the old and new org IDs and a date range; declares both finder and remove exceptions,
	 * since it reads and removes.
	 */
	public void fixTimeBankAssignmentsForOrgChange(ID idOldOrg, ID idNewOrg,
		Date dtStart, Date dtEnd)
		throws BbmFinderException, BbmRemoveException, RemoteException;

	// Pay Period Hours

	public Map<ID, List<WorkResourcePayPeriodHour>> getPayPeriodHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
		throws BbmFinderException, RemoteException;

	public ID createPayPeriodHourAssignment(WorkResourcePayPeriodHour objValue)
		throws BbmCreateException, RemoteException;

	public void updatePayPeriodHourAssignment(WorkResourcePayPeriodHour objValue, boolean bSaveAsNew)
		throws MultiUserException, BbmUpdateException, RemoteException;
}
