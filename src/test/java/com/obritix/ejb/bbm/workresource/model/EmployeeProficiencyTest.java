/*
 * Checks that a proficiency effective date set on a new Employee reads back unchanged; Date.UTC
 * counts years from 1900 and months from zero.
 */
package com.obritix.ejb.bbm.workresource.model;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class EmployeeProficiencyTest
{
    @Test
    public void effectiveDateCreatesTheMissingProficiencyAssignment()
    {
        Employee employee = new Employee();
        Date date = new Date(Date.UTC(124, 2, 4, 0, 0, 0));

        employee.setProficiencyEffectiveDate(date);

        assertEquals(date, employee.getProficiencyEffectiveDate());
    }
}
