package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;

import java.util.List;
import java.util.TimeZone;

// Convenience class used for storing shift assignments.
// Also stores the employee and the reference sp time-zone.
class ReferenceScheduleAssignments {
    final List<ShiftAssignment> shifts;
    final TimeZone referenceSPTZ;
    final TimeZone employeeTZ;
    ReferenceScheduleAssignments(List<ShiftAssignment> shifts, 
            TimeZone spTZ, TimeZone employeeTZ) {
        this.shifts = shifts;
        this.referenceSPTZ = spTZ;
        this.employeeTZ = employeeTZ;
    }
}
