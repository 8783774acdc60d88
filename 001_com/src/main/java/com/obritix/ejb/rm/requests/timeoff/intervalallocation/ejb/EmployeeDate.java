/*
 * Pairs an employee ID with a Date so that the pair can be used as a HashMap key and as a
 * temp-table row. Two instances are equal when their IDs match and their dates hold the same
 * millisecond value, even if the Date objects differ.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;

import java.util.Date;

// Convenience object used for storing date information...
public class EmployeeDate {
    final int employeeID;
    final Date date;
    public EmployeeDate(ID id, Date dt) {
        this(id.toInt(),dt);
    }
    
    public EmployeeDate(int id, Date dt) {
        employeeID = id;
        date = dt;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if ((o instanceof EmployeeDate) == false) {
            return false;
        }
        EmployeeDate other = (EmployeeDate)o;
        // The dates are compared with getTime() rather than by identity. hashCode uses
        // Date.hashCode, which is derived from that same millisecond value, so equal pairs always
        // hash alike.
        return (other.employeeID == employeeID && other.date.getTime() == date.getTime());
    }
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + employeeID;
        result = 31 * result + date.hashCode();
        return result;
    }

}
