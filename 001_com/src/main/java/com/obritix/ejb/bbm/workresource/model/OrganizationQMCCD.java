/*
 * Value object tying an organization ID to a CCD value, stored in field slots 1 to 4 of
 * OrganizationQMCCDFieldInfo and exposed to JAXB. With XmlAccessType.NONE, only the getters marked
 * XmlElement are bound.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Entity class for an organization's QM CCD value.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class OrganizationQMCCD extends ValueObjectBase {

    private static final long serialVersionUID = -1993976873910499672L;

    private static FieldInfo m_fieldInfo = new OrganizationQMCCDFieldInfo();
    
    @Override
	protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }
    
    @XmlElement
    public ID getOrganizationID() {
        // Slot numbers are written inline here and must match OrganizationQMCCDFieldInfo.
        return getFieldValueID(1);
    }
    
    public void setOrganizationID(ID value) {
        setFieldValue(1, value);
    }
    
    @XmlElement
    public int getCCDIndex() {
        return getFieldValueInt(2);
    }
    
    public void setCCDIndex(int value) {
        setFieldValue(2, value);
    }
    
    @XmlElement
	public String getCCDString() {
    	// The string form is not stored; EmployeeQMCCD derives it from the index, and setCCDString
    	// stores only the converted index.
    	return EmployeeQMCCD.convertCCDIndexToString(getCCDIndex());
    }
    
    public void setCCDString(String value) {
    	setCCDIndex(EmployeeQMCCD.convertCCDStringToIndex(value));
    }

    @XmlElement
    public int getCCDID() {
        return getFieldValueInt(3);
    }
    
    public void setCCDID(int value) {
        setFieldValue(3, value);
    }
    
    @XmlElement
    public int getValueID() {
        return getFieldValueInt(4);
    }
    
    public void setValueID(int value) {
        setFieldValue(4, value);
    }
}
