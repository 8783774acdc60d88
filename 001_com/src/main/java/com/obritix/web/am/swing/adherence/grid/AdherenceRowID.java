/*
 * Key for one grid row of one employee: the employee ID plus an int row type, which
 * EmployeeCompositeData sets from -1 to -6.
 */
package com.obritix.web.am.swing.adherence.grid;

import com.obritix.common.datatypes.ID;

public class AdherenceRowID {   // Identifies a grid row of an employee by its section type: scheduled, actual, exception, interaction, tracking, etc.

    private ID m_employeeID;
    private int m_dataType;

    public AdherenceRowID(ID employeeID, int dataType) {
        // Rejecting null here lets hashCode and equals dereference the ID without checks.
        if (employeeID == null)
            throw new IllegalArgumentException("Employee ID must be non-null");
        m_employeeID = employeeID;
        m_dataType = dataType;
    }

    public ID getEmployeeID() {
        return m_employeeID;
    }

    public int getDataType() {
        return m_dataType;
    }

    public int hashCode() {
        // Adds the type to the ID's hash; equal keys always hash the same because equals compares
        // the same two fields.
        return m_employeeID.hashCode() + m_dataType;
    }

    public boolean equals( Object obj ) {
        if( obj instanceof AdherenceRowID ) {
            AdherenceRowID adherenceRowID = (AdherenceRowID) obj;
            return (m_employeeID.equals(adherenceRowID.m_employeeID) && m_dataType == adherenceRowID.m_dataType);
        }
        else
            return false;
    }
}
