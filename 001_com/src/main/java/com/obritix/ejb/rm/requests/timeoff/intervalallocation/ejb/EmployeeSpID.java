/*
 * Serves as a value-equality key for an employee and sp pair. It is used to stage rows in the
 * #EmployeeSpID temp table and to group shift assignments in a HashMap.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.datatypes.ID;

// Convenience object used for storing employee and sp information...
class EmployeeSpID {
    final int employeeID;
    final int spID;
    public EmployeeSpID(ID id, ID spID) {
        this(id.toInt(),spID.toInt());
    }
    
    public EmployeeSpID(int id, int spID) {
        this.employeeID = id;
        this.spID = spID;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if ((o instanceof EmployeeSpID) == false) {
            return false;
        }
        EmployeeSpID other = (EmployeeSpID)o;
        return (other.employeeID == employeeID && other.spID == spID);
    }
    @Override
    public int hashCode() {
        // The 17/31 combination keeps the hash consistent with equals. For example, employee 5 and
        // sp 2 give 31*(31*17+5)+2 = 16494.
        int result = 17;
        result = 31 * result + employeeID;
        result = 31 * result + spID;
        return result;
    }

}
