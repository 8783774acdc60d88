package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.CalendarTimeOffDayFacade;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignment;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPoolAssignmentsByActivityUpdateParameters;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers that pass time off calls to the CalendarTimeOffDayFacade obtained from
 * RmManagerFactory. A fresh facade is fetched on every call.
 */
public class TimeOffMH {

	// time off
	public static Map<ID, EmployeeReferenceScheduleAssignment> getReferenceScheduleForWorkResources(
			Collection<ID> empIDs, Date dt) throws BbmCreateException, BbmFinderException, RemoteException
	{
		CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();

		return ctodf.getReferenceScheduleForWorkResources(empIDs, dt);
	}

	/**
	 * Gets all the {@link EmployeeReferenceScheduleAssignment} objects for the specified employees within the specified date period
	 * @param employeeIds
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */
	public static List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(Collection<ID> employeeIds, Date start, Date end) throws Exception
	{
		CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
		
		return ctodf.getValidReferenceScheduleAssignments(employeeIds, start, end);
	}

	/**
     * Gets the {@link EmployeeReferenceScheduleAssignment} for the supplied employeeId between
     * the startDate and endDate
	 * @param start
	 * @param end
	 * @return
	 * @throws Exception
	 */	
	public static List<EmployeeReferenceScheduleAssignment> getValidReferenceScheduleAssignments(ID employeeId, Date start, Date end) throws Exception {
		// Wraps one ID in an immutable singleton set and uses the collection version.
		return getValidReferenceScheduleAssignments(Collections.singleton(employeeId), start, end);
	}

	/**
	 * Method that checks if at least one scheduling period exists that is valid and common to all the employees involved 
	 * 
	 * @param employeeIds
	 * @return
	 * @throws Exception
	 */
	public static boolean hasAtLeastOneCommonSchedulingPeriod(Collection<ID> employeeIds) throws Exception
	{
		CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
		
		return ctodf.hasAtLeastOneCommonSchedulingPeriod(employeeIds);
	}

	/**
	 * updates the {@link EmployeeReferenceScheduleAssignment} for the supplied employee
	 * @param emp
	 * @param asOfDate
	 * @param update
	 * @throws Exception
	 */
	public static void updateEmployeeReferenceScheduleEffectivity( Employee emp, Date asOfDate, EmployeeReferenceScheduleAssignmentUpdateParameters update) throws Exception
	{
		CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
        // The update applies to the employee and to every multi-edit employee, so a
        // multi-selection is saved in one facade call.
        Set<ID> empIDSet = getEmployeeIdsFromEmployee(emp);
		ctodf.updateEmployeeReferenceScheduleEffectivity(empIDSet, asOfDate, update);
	}

    /**
     * The result is a HashSet, so if the main ID also appears in the multi-edit IDs it is counted
     * only once. A null or empty multi-edit list gives just emp's own ID.
     */
    private static Set<ID> getEmployeeIdsFromEmployee(Employee emp) {
        Set<ID> empIDSet = new HashSet<ID>();
        empIDSet.add(emp.getID());
        if (emp.getMultiEditIDs() != null && !emp.getMultiEditIDs().isEmpty()) {
            empIDSet.addAll(emp.getMultiEditIDs());
        }
        return empIDSet;
    }
	
	/**
	 * Method that retrieves the Filler {@link EmployeeReferenceScheduleAssignment} for all the specified Employees starting on the specified date
	 * 
	 * @param employeeIds
	 * @param viewDate
	 * @return List
	 * @throws Exception
	 */
	public static List<EmployeeReferenceScheduleAssignment> getFillerAssignments(Collection<ID> employeeIds, Date viewDate)
			throws Exception
	{
		CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();
		return ctodf.getFillerAssignments(employeeIds, viewDate);
	}

    public static void updateTimeOffPoolsByActivity(Employee emp, Date asOfDate,
            List<TOPoolAssignmentsByActivityUpdateParameters> updateParameters)
                    throws Exception {

        // Targets the same employee set as the reference schedule update: the employee plus any
        // multi-edit IDs.
        Set<ID> empIDSet = getEmployeeIdsFromEmployee(emp);
        CalendarTimeOffDayFacade ctodf = RmManagerFactory.getInstance().getTimeOffDayFacade();

        ctodf.updateTOPoolAssignmentsByActivity(empIDSet, asOfDate, updateParameters);
    }


}
