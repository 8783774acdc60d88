/*
 * Holds one row of an employee pick list, identified by the employee ID, with four cells: a
 * selection flag, last name, first name and organization. When attendance is tracked, a
 * non-attending employee's names are wrapped in HTML strike tags. setMarkAttending rewrites both
 * name cells whenever the flag changes.
 */
package com.obritix.web.bbm.swing.people;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.web.core.swing.form.FormSingleListPickData;

public class EmployeeFormListPickData extends FormSingleListPickData {

    public static final int COL_SELECTION = 0;
    public static final int COL_LASTNAME = 1;
    public static final int COL_FIRSTNAME = 2;
    public static final int COL_ORGANIZATION = 3;

    public static final int NUM_COLS = 4;

    protected EmployeeName m_employeeName = null;
    protected String m_orgName = null;
    protected boolean m_isAttending = true;

    /**
     * Names go into the cells unmarked, and m_isAttending keeps its default of true. employeeName
     * must not be null, since it is read here and again by setMarkAttending.
     */
    public EmployeeFormListPickData(ID employeeID, EmployeeName employeeName, String orgName, boolean isInSelectedList) {

        super(employeeID, NUM_COLS, 0);

        m_employeeName = employeeName;
        m_orgName = orgName;

        setInSelectedList(isInSelectedList);
        setColumnData(COL_LASTNAME, m_employeeName.getLastName());
        setColumnData(COL_FIRSTNAME, m_employeeName.getFirstName());
        setColumnData(COL_ORGANIZATION, m_orgName);
    }

    public EmployeeFormListPickData(ID employeeID, EmployeeName employeeName, String orgName, boolean isInSelectedList,
                                    boolean isAttending) {

        super(employeeID, NUM_COLS, 0);

        m_employeeName = employeeName;
        m_orgName = orgName;
        m_isAttending = isAttending;

        setInSelectedList(isInSelectedList);
        setColumnData(COL_LASTNAME, getStrikeOutString(m_employeeName.getLastName(), isAttending));
        setColumnData(COL_FIRSTNAME, getStrikeOutString(m_employeeName.getFirstName(), isAttending));
        setColumnData(COL_ORGANIZATION, m_orgName);
    }

    /**
     * Swing text components render a string that begins with <html> as HTML. With a false flag,
     * "Smith" becomes "<html><strike>Smith</strike></html>" and shows struck through.
     */
    private String getStrikeOutString(String name, boolean isMarkedAsAttending) {
        if (isMarkedAsAttending) {
            return name;
        }
        return "<html><strike>" + name + "</strike></html>";
    }

    /** The employee's ID, which identifies the row. */
    public Object getRowID() {
        return getID();
    }

    public boolean isMarkedAsAttending() {
        return this.m_isAttending;
    }

    /**
     * Only the two name cells are rebuilt; the organization cell never carries the strike mark.
     */
    public void setMarkAttending(boolean value) {
        this.m_isAttending = value;
        setColumnData(COL_LASTNAME, getStrikeOutString(m_employeeName.getLastName(), m_isAttending));
        setColumnData(COL_FIRSTNAME, getStrikeOutString(m_employeeName.getFirstName(), m_isAttending));
    }
}
