/*
 * Holds one employee type record, reading and writing its slots in the ValueObjectBase storage
 * through the indexes defined in EmployeeTypeFieldInfo. The description is returned formatted, and
 * the SID has a getter but no setter in this class.
 */
package com.obritix.ejb.bbm.workresource.model;

public class EmployeeType extends com.obritix.ejb.bbm.vo.ValueObjectBase
{

    private static final long serialVersionUID = 1L;
    public static final String OBJECT_TYPE_EMPLOYEETYPE = "EMPLOYEETYPE";
    
    /**
     * One layout shared by every instance and returned by getFieldInfo.
     */
    private static com.obritix.ejb.bbm.vo.FieldInfo m_fieldInfo = new com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo();
    
    protected com.obritix.ejb.bbm.vo.FieldInfo getFieldInfo() { return m_fieldInfo; }

    public com.obritix.common.datatypes.ID getSID()       
    { return getFieldValueID(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_SID); }        
    /**
     * EmployeeTypeComparator sorts on this formatted value, so changing how it is produced changes
     * the sort order.
     */
    public String getDescription()       
    { return this.getFormattedFieldValue(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_DESCRIPTION); }        
    public java.util.Date getDeleteOnDate()       
    { return getFieldValueDate(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_DELETEONDATE); }        
    public com.obritix.common.datatypes.ID getOrganizationID()       
    { return getFieldValueID(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_ORGANIZATIONID); }

    public void setDescription(String value)       
    { setFieldValue(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_DESCRIPTION, value); }        
    public void setDeleteOnDate(java.util.Date value)       
    { setFieldValue(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_DELETEONDATE, value); }        
    public void setOrganizationID(com.obritix.common.datatypes.ID value)       
    { setFieldValue(com.obritix.ejb.bbm.workresource.model.EmployeeTypeFieldInfo.EMPLOYEETYPE_ORGANIZATIONID, value); }    
}
