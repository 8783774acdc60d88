/*
 * Declares the remote EJB contract that clients use to read and maintain a work resource's rule
 * assignments: min/max hours, monthly min/max hours, pooling rules, time banks and their
 * adjustments, work patterns, complex work rules, rotations and pay-period hours. Most rule kinds
 * follow the same shape. There is a finder for one work resource over a date range, a batch finder
 * keyed by work resource ID, lookups by assignment IDs, and create, update and delete calls. Every
 * method declares RemoteException because the interface extends EJBObject, and every update method
 * also declares MultiUserException, which callers must handle.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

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
import com.obritix.ejb.bbm.empworkrule.model.WorkResourcePayPeriodHour;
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

public interface EmpWorkRuleManager extends EJBObject
{
    /**
     * Single-resource form; the overload below takes many work resource IDs and returns their
     * assignments grouped in a map keyed by each ID.
     */
    Collection<WorkResourceMinMaxHour> getMinMaxHourAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * Uses raw Collection types, so callers must cast the elements they get back themselves.
     */
    Collection getMinMaxHourAssignmentsByIDs(Collection colIDs) throws BbmFinderException, RemoteException;

    HashMap<ID, List<WorkResourceMinMaxHour>> getMinMaxHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    ID createMinMaxHourAssignment(WorkResourceMinMaxHour objValue) throws BbmCreateException, RemoteException;

    /**
     * bSaveAsNew is passed through as the caller's choice between changing the given assignment
     * and saving it as a new one; the failure can surface as MultiUserException or
     * BbmUpdateException.
     */
    void updateMinMaxHourAssignment(WorkResourceMinMaxHour objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException, RemoteException;

    /**
     * Selects by an int month rather than a date range and returns lists keyed by work resource
     * ID.
     */
    Map<ID, List<WorkResourceMonthlyMinMaxHour>> getMonthlyMinMaxHourAssignments(Collection<ID> colWorkResourceIDs, int iMonth) throws BbmFinderException, RemoteException;

    /**
     * Accepts the same map shape that the monthly finder returns, so a fetched map can be edited
     * and passed back; it declares both create and update failures.
     */
    void saveMonthlyMinMaxHourAssignments(Map<ID, List<WorkResourceMonthlyMinMaxHour>> mapAssignments) throws BbmUpdateException, BbmCreateException, MultiUserException, RemoteException;

    Collection<EmpPoolingRule> getPoolingRuleAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * Untyped counterpart of the single-resource pooling finder above; the HashMap's keys and
     * values are not typed, so callers cast them.
     */
    HashMap getPoolingRuleAssignments(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    Collection getPoolingRuleAssignmentsByIDs(Collection colIDs) throws BbmFinderException, RemoteException;

    ID createPoolingRuleAssignment(EmpPoolingRule objValue) throws BbmCreateException, RemoteException;

    void updatePoolingRuleAssignment(EmpPoolingRule objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException, RemoteException;

    /**
     * Deletion of pooling assignments can report MultiUserException, unlike the time bank, work
     * pattern, complex rule and rotation deletes, which declare only BbmRemoveException.
     */
    void deletePoolingRuleAssignments(Collection colIDAssignments) throws MultiUserException, BbmRemoveException, RemoteException;

    ID createTimeBankAssignment(EmpTimeBank objValue) throws RemoteException, BbmCreateException;

    /**
     * A second time bank create path alongside the plain one above, distinguished only by its
     * name.
     */
    ID createTimeBankAssignmentWithNoOverlap(EmpTimeBank objValue) throws BbmCreateException, RemoteException;

    void updateTimeBankAssignment(EmpTimeBank objValue, boolean bSaveAsNew) throws RemoteException, MultiUserException, BbmUpdateException;

    void deleteTimeBankAssignments(Collection colIDAssignments) throws RemoteException, BbmRemoveException;

    HashMap<ID, Collection<EmpTimeBank>> getTimeBankAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws RemoteException, BbmFinderException;

    Collection getTimeBankAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException, RemoteException;

    ID createWorkPatternAssignment(WorkResourceWorkPattern objValue) throws RemoteException, BbmCreateException;

    Collection<ID> createWorkPatternAssignments(Collection<WorkResourceWorkPattern> colValues) throws RemoteException, BbmCreateException;

    void updateWorkPatternAssignment(WorkResourceWorkPattern objValue, boolean bSaveAs) throws RemoteException, MultiUserException, BbmUpdateException;

    void deleteWorkPatternAssignments(Collection<ID> colIDAssignments) throws RemoteException, BbmRemoveException;

    /**
     * Takes both the new and the old collections of assignments in one call and declares only
     * creation failures.
     */
    void saveWorkPatternAssignments(Collection<WorkResourceWorkPattern> colNewValues, Collection<WorkResourceWorkPattern> colOldValues) throws RemoteException, BbmCreateException;

    Collection<WorkResourceWorkPattern> getWorkPatternAssignmentsForEmployee(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws RemoteException, BbmFinderException;

    Collection getWorkPatternAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException, RemoteException;

    Collection getWorkPatternIDNamePairs(Collection colIDs) throws RemoteException, BbmFinderException;

    Collection getShiftIDNamePairs(Collection colIDs) throws RemoteException, BbmFinderException;

    /**
     * Adds a fourth date, dtOnSpot, to the usual range and returns an untyped HashMap.
     */
    HashMap getWorkPatternAssignmentsInPeriodAndOnSpotOnly(Collection colWorkResourceIDs, Date dtStart, Date dtEnd, Date dtOnSpot) throws RemoteException, BbmFinderException;

    HashMap<ID, Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignments(Collection<ID> colWorkResourceIDs) throws RemoteException, BbmFinderException;

    /**
     * Looks up by complex work rule IDs rather than by work resource IDs; the wildcard lets the
     * implementation choose the collection type held in the map.
     */
    Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignmentsByCWRIDs(Collection<ID> colCWRIDs) throws BbmFinderException, RemoteException;

    Map<ID, ? extends Collection<WorkResourceRotation>> getRotationAssignmentsByRotationIDs(Collection<ID> colRotationIDs) throws BbmFinderException, RemoteException;

    /**
     * Paged lookup: iPageNumber and iPageSize choose the page, and mapSortFields is a
     * LinkedHashMap, so its sort fields are iterated in the order they were inserted.
     * bOnlyUnassigned and colIDs further narrow the request.
     */
    PaginationPair<ComplexWorkRule> getAvailableComplexWorkRulesForEmployees(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, boolean bOnlyUnassigned, int iPageNumber, int iPageSize,
                                                                             LinkedHashMap<DBSortField, Comparator> mapSortFields, Collection<ID> colIDs) throws BbmFinderException, RemoteException;

    Collection<ID> createComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> colValues) throws BbmCreateException, RemoteException;

    void updateComplexWorkRuleAssignments(Collection<WorkResourceComplexWorkRule> colValues) throws RemoteException, MultiUserException, BbmUpdateException;

    void deleteComplexWorkRuleAssignments(Collection<ID> colIDAssignments) throws RemoteException, BbmRemoveException;

    HashMap<ID, Collection<WorkResourceRotation>> getRotationAssignments(Collection<ID> colWorkResourceIDs) throws BbmFinderException, RemoteException;

    PaginationPair<Rotation> getAvailableRotationsForEmployees(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, boolean bOnlyUnassigned, int iPageNumber, int iPageSize,
                                                               LinkedHashMap<DBSortField, Comparator> mapSortFields, Collection<ID> colIDs) throws BbmFinderException, RemoteException;

    /**
     * Same as the overload above plus a strStatus argument.
     */
    PaginationPair<Rotation> getAvailableRotationsForEmployees(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, boolean bOnlyUnassigned, int iPageNumber, int iPageSize,
                                                               LinkedHashMap<DBSortField, Comparator> mapSortFields, Collection<ID> colIDs, String strStatus) throws BbmFinderException, RemoteException;

    Collection<ID> createRotationAssignments(Collection<WorkResourceRotation> colValues) throws BbmCreateException, RemoteException;

    void updateRotationAssignments(Collection<WorkResourceRotation> colValues) throws RemoteException, MultiUserException, BbmUpdateException;

    void deleteRotationAssignments(Collection<ID> colIDAssignments) throws RemoteException, BbmRemoveException;

    PaginationPair<TimeBank> getAvailableTimeBanksForEmployees(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, boolean bOnlyUnassigned, int iPageNumber, int iPageSize,
                                                               LinkedHashMap<DBSortField, Comparator> mapSortFields, Collection<ID> colIDs) throws BbmFinderException, RemoteException;

    /**
     * Adjustments are read for many resources at once through raw types, and created one object at
     * a time below.
     */
    Collection getTimeBankAdjustments(Collection colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    ID createTimeBankAdjustments(EmpTimeBankAdjust objValue) throws BbmCreateException, RemoteException;

    /**
     * Removes adjustments by work resource and date range instead of by assignment IDs.
     */
    void deleteTimeBankAdjustments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmRemoveException, RemoteException;

    /**
     * Takes an old and a new organisation ID with a date range, and can fail while finding or
     * while removing.
     */
    void fixTimeBankAssignmentsForOrgChange(ID idOrgOld, ID idOrgNew, Date dtStart, Date dtEnd) throws BbmFinderException, BbmRemoveException, RemoteException;

    Collection<WorkResourcePayPeriodHour> getPayPeriodHourAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    /**
     * Batch form keyed by work resource ID; each value is a List.
     */
    Map<ID, List<WorkResourcePayPeriodHour>> getPayPeriodHourAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException, RemoteException;

    ID createPayPeriodHourAssignment(WorkResourcePayPeriodHour objValue) throws BbmCreateException, RemoteException;

    void updatePayPeriodHourAssignment(WorkResourcePayPeriodHour objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException, RemoteException;
}
