package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *The Model Handler for the Time Off form in the People module.
 */
public class TimeOffMH {
    
    /**
     * Get reference scheduled assignments for the specified list of workresources active on the specified date.
     * @param empIDs A collection of IDs of workresources.
     * @param dt The date for which to find reference schedule assignments.
     * @return A map with the workresource ID as key, and as value the reference schedule assignment
     *          valid on the specified date.
     * @throws BbmCreateException
     * @throws BbmFinderException
     * @throws RemoteException
     */
    public static Map<ID, EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources(Collection<ID> empIDs, Date dt)
            throws BbmCreateException, BbmFinderException, RemoteException {
        // Each method fetches the time-off day facade afresh from the factory and holds no state,
        // so these static helpers can be called from any page model.
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        return ctodf.getReferenceScheduleForWorkResources(empIDs, dt);
    }
    
    /**
     * Get all reference schedule assignments valid within the specified date range for the given list of workresource IDs.
     * @param employeeIds A collection of workresource IDs.
     * @param start Start date of scope for getting assignments.
     * @param end End date of scope for geting assignments.
     * @return A list of the assignments found.
     * @throws Exception if any exception happens, quite possibly some remote one since we make an ejb call.
     */
    public static List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(
                                        Collection<ID> employeeIds, Date start, Date end) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        return ctodf.getValidReferenceScheduleAssignments(employeeIds, start, end);
    }
    
    /**
     * Get all reference schedule assignments valid within the specified date range for the given workresource ID.
     * @param employeeId A workresource ID.
     * @param start Start date of scope for getting assignments.
     * @param end End date of scope for geting assignments.
     * @return A list of the assignments found.
     * @throws Exception if any exception happens, quite possibly some remote one since we make an ejb call.
     */
    public static List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(
    ID employeeId, Date start, Date end) throws Exception {
        // Wraps the single ID in an immutable one-element set and delegates, so single-employee
        // and multi-employee lookups share one code path.
        return getValidReferenceScheduleAssignments(Collections.singleton(employeeId), start, end);
    }
    
    /**
     * Indicates whether there is any scheduling period common to all Schedules referenced by
     * the reference schedules for all the specified employees.
     * @param employeeIds A a collection of IDs of employees for which we want to find commonalities.
     * @return True if there are at least one scheduling period that is common to all schedules referenced in
     *          the reference schedules for the specified employees.
     * @throws Exception Lots of possible reasons to throw an exception.
     */
    public static boolean hasAtLeastOneCommonSchedulingPeriod(Collection<ID> employeeIds) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        // The answer is computed entirely by the facade; an empty or null collection is passed
        // through unchanged.
        return ctodf.hasAtLeastOneCommonSchedulingPeriod(employeeIds);
    }

    /**
     * Update employee reference schedule assignment for the given employee, and for all
     * employees being multiedited if the employee carries multiedit IDs.
     * @param emp The employee, possibly carrying multiedit IDs.
     * @param asOfDate The date as of which to make updates.
     * @param update The update to make.
     * @throws Exception
     */
    public static void updateEmployeeReferenceScheduleEffectivity(Employee emp,
    Date asOfDate, EmployeeReferenceScheduleAssignmentUpdateParameters update) throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        // Collecting into a Set means an employee whose own ID also appears among its multiedit
        // IDs is updated only once.
        Set<ID> empIDSet = new HashSet<ID>();
        empIDSet.add(emp.getID());
        // A null or empty multiedit collection leaves only the employee's own ID, so a
        // single-employee edit still makes one update call.
        if(emp.getMultiEditIDs()!=null && !emp.getMultiEditIDs().isEmpty())
        	empIDSet.addAll(emp.getMultiEditIDs());
        // One facade call covers the whole set, so every selected employee receives the same
        // update as of the same date.
        ctodf.updateEmployeeReferenceScheduleEffectivity(empIDSet, asOfDate, update);
    }
    /**
     * Get all filler assignments valid as of a specified date.
     * @param employeeIds The workresource IDs for which we want the filler assignments
     * @param viewDate View date
     * @return The filler assignments made for given employee IDs.
     * @throws Exception
     */
    public static List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> employeeIds,
                                                                                 Date viewDate)
    throws Exception {
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        // The view date is passed straight through; no default is applied here when it is null.
        return ctodf.getFillerAssignments(employeeIds, viewDate);
    }
}
