package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;

import java.util.Collection;
import java.util.Date;

public class EmployeeCalendarDataUtil {

    /**
     * Returns the organization of the most relevant of any number of employee segments in a view period.
     * Ideally there should be only one, and what to display if more than one for cal view
     * period can be ambiguous.
     *
     * @param cEmpOrgAssignments collection of WorkResourceAssignment
     * @return organization ID of the assignment that covers the viewing period, else of the first assignment;
     *         <code>null</code> if there are no assignments
     */
    public static ID getEmployeeOrganizationAssignmentForViewingPeriod(Collection<WorkResourceAssignment> cEmpOrgAssignments, Date viewingStart, Date viewingEnd) {
        if (cEmpOrgAssignments == null || cEmpOrgAssignments.isEmpty()) {
            return null;
        }
        WorkResourceAssignment orgSegment = null;
        for (WorkResourceAssignment wra : cEmpOrgAssignments) {
            // Covers means starting on or before viewingStart and ending strictly after
            // viewingEnd, or never; an end equal to viewingEnd does not count.
            if ((!wra.getStartTime().after(viewingStart)) && (wra.getEndTime() == null || wra.getEndTime().after(viewingEnd))) {
                // first assignment covering the viewing period wins
                orgSegment = wra;
                break;
            }
        }
        if (orgSegment == null) {
            // Fall back to first got.
            orgSegment = cEmpOrgAssignments.iterator().next();
        }
        return orgSegment.getOrganizationID();
    }

}
