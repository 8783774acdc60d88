/*
 * Holds one row of the reference-schedule time-zone query: an employee, the scheduling period in
 * effect on a date, that period's Java time-zone ID, the employee's organization, and the date
 * itself.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;

import java.util.Date;
import java.util.TimeZone;

class EmployeeSPTimeZone {
    final int employeeID;
    final int schedulingPeriodID;
    final int organizationID;
    final String schedulingPeriodTimeZoneID;
    final Date startDate;
    EmployeeSPTimeZone(ID employeeID, ID spID, 
            String spTimeZoneID, ID organizationID, Date start) {
        this(employeeID.toInt(),spID.toInt(),spTimeZoneID,
                organizationID.toInt(),start);
    }
    EmployeeSPTimeZone(int employeeID, int spID, String spTimeZoneID, 
            int orgID, Date start) {
        this.employeeID = employeeID;
        this.schedulingPeriodID = spID;
        this.schedulingPeriodTimeZoneID = spTimeZoneID;
        this.startDate = start;
        this.organizationID = orgID;
    }
    /**
     * The zone is resolved on every call. TimeZone.getTimeZone falls back to GMT for an identifier
     * it does not recognise.
     */
    TimeZone getSpTimeZone() {
        return TimeZone.getTimeZone(this.schedulingPeriodTimeZoneID);
    }
}
