/*
 * Value object for an employee's OT and VTO preference record: an ID, the employee ID and four int
 * values named OtBefore, OtAfter, VtoAtBeginning and VtoAtEnd. Each getter and setter passes an
 * index from EmployeeOTVTOPrefFieldInfo to the base class's typed field accessors, so the indexes
 * and the int accessors must match that class's layout. No method checks or converts the values it
 * passes through.
 */
package com.obritix.ejb.bbm.schedulepref.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class EmployeeOTVTOPref extends ValueObjectBase {
    private static final long serialVersionUID = 1L;

    /**
     * One layout object is shared by all instances and returned by getFieldInfo.
     */
    private static FieldInfo m_fieldInfo = new EmployeeOTVTOPrefFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public ID getId() {
        return getFieldValueID(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_ID);
    }

    public void setId(ID val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_ID, val);
    }

    public ID getEmployeeId() {
        return getFieldValueID(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_EMPLOYEEID);
    }

    public void setEmployeeId(ID val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_EMPLOYEEID, val);
    }

    /**
     * Read as an int through getFieldValueInt; the other three numeric getters work the same way
     * with their own indexes.
     */
    public int getOtBefore() {
        return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_OTBEFORE);
    }

    public void setOtBefore(int val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_OTBEFORE, val);
    }

    public int getOtAfter() {
        return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_OTAFTER);
    }

    public void setOtAfter(int val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_OTAFTER, val);
    }

    public int getVtoAtBeginning() {
        return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_VTOATBEGINNING);
    }

    public void setVtoAtBeginning(int val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_VTOATBEGINNING, val);
    }

    public int getVtoAtEnd() {
        return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_VTOATEND);
    }

    public void setVtoAtEnd(int val) {
        setFieldValue(EmployeeOTVTOPrefFieldInfo.EMPLOYEEOTVTOPREF_VTOATEND, val);
    }
}
