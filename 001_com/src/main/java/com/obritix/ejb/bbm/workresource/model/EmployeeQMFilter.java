/*
 * Holds one employee filter row (employee id, data source id, type index, CD id and a from/to
 * value pair) in the base class field store, keyed by the EmployeeQMFilterFieldInfo indexes. The
 * type is kept as an int: small negative numbers name fixed kinds, and positive numbers name a CD
 * field. convertTypeIndexToString and convertTypeStringToIndex translate between the two forms,
 * and getTypeString and setTypeString route through them. The ultra ids and inheritOrgID are plain
 * fields outside the field store. match decides whether two filters cover the same data source and
 * range.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.NONE)
@XmlRootElement
public class EmployeeQMFilter extends ValueObjectBase implements Serializable{
	private static final long serialVersionUID = -7289053026974151885L;
	
		
	/**
	 * Plain field bound to XML directly, kept apart from the indexed field store.
	 */
	@XmlElement
	ID ultraEmployeeId;
	
	@XmlElement
	ID ultraDatasourceId;
	
	/**
	 * Not annotated, so it is neither in the field store nor in the XML.
	 */
	ID inheritOrgID;
	public ID getInheritOrgID() {
		return inheritOrgID;
	}

	public void setInheritOrgID(ID inheritOrgID) {
		this.inheritOrgID = inheritOrgID;
	}

	/**
	 * One field info instance is shared by all filters, and the base class resolves every
	 * EmployeeQMFilterFieldInfo index through it.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeQMFilterFieldInfo();
    /**
     * Fixed kinds use -1 to -7, so every positive index is left for a CD number and 0 for no type.
     */
    public static final int TYPE_INDEX_ANI = -1;
    public static final int TYPE_INDEX_DNIS = -2;
    public static final int TYPE_INDEX_EXTENSION = -3;
    public static final int TYPE_INDEX_PBX_ID = -4;
    public static final int TYPE_INDEX_CHANNEL = -5;
    public static final int TYPE_INDEX_TALKGROUP = -6;
    public static final int TYPE_INDEX_RADIO = -7;
    /**
     * These exact strings are what the converters compare against, case-sensitively; note "PBX ID"
     * has a space, and the talk group and radio texts differ from their constant names.
     */
    public static final String TYPE_STRING_ANI = "ANI";
    public static final String TYPE_STRING_DNIS = "DNIS";
    public static final String TYPE_STRING_EXTENSION = "EXTENSION";
    public static final String TYPE_STRING_PBX_ID = "PBX ID";
    public static final String TYPE_STRING_CHANNEL = "CHANNEL";
    public static final String TYPE_STRING_TALKGROUP = "TALK_GROUP";
    public static final String TYPE_STRING_RADIO = "RADIO_ID";
    @Override
    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    
    /**
     * Maps -1..-7 to the fixed names and a positive n to "CD" plus n (12 gives "CD12"); 0 and
     * anything below -7 give null.
     */
    public static String convertTypeIndexToString(int typeIndex)
    {
    	String result = null;
    	switch(typeIndex)
    	{
    	case TYPE_INDEX_ANI:
    		result = TYPE_STRING_ANI;
    		break;
    	case TYPE_INDEX_DNIS:
    		result = TYPE_STRING_DNIS;
    		break;
    	case TYPE_INDEX_EXTENSION:
    		result = TYPE_STRING_EXTENSION;
    		break;
    	case TYPE_INDEX_PBX_ID:
    		result = TYPE_STRING_PBX_ID;
    		break;
    	case TYPE_INDEX_CHANNEL:
    		result = TYPE_STRING_CHANNEL;
    		break;
    	case TYPE_INDEX_TALKGROUP:
    		result = TYPE_STRING_TALKGROUP;
    		break;
    	case TYPE_INDEX_RADIO:
    		result = TYPE_STRING_RADIO;
    		break;
    	default:
    		// positive indexes refer to a CD field and are written as "CD<index>"
    		if(typeIndex > 0)
    		{
    			result = new StringBuffer("CD").append(typeIndex).toString();
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Null, unknown text, or "CD" followed by a non-numeric or non-positive number all give 0,
     * e.g. "CD7" gives 7 while "CD0" and "CDx" give 0; each index in -7..-1 and each positive
     * index survives a round trip through both converters.
     */
    public static int convertTypeStringToIndex(String typeString)
	{
    	if(typeString == null)return 0;
    	int result = 0;
    	
    	if(TYPE_STRING_ANI.equals(typeString))
    	{
    		result = TYPE_INDEX_ANI;
    	}
    	else if(TYPE_STRING_DNIS.equals(typeString))
    	{
    		result = TYPE_INDEX_DNIS;
    	}
    	else if(TYPE_STRING_EXTENSION.equals(typeString))
    	{
    		result = TYPE_INDEX_EXTENSION;
    	}
    	else if(TYPE_STRING_PBX_ID.equals(typeString))
    	{
    		result = TYPE_INDEX_PBX_ID;
    	}
    	else if(TYPE_STRING_CHANNEL.equals(typeString))
    	{
    		result = TYPE_INDEX_CHANNEL;
    	}
    	else if(TYPE_STRING_RADIO.equals(typeString))
    	{
    		result = TYPE_INDEX_RADIO;
    	}
    	else if(TYPE_STRING_TALKGROUP.equals(typeString))
    	{
    		result = TYPE_INDEX_TALKGROUP;
    	}
    	else if(typeString.startsWith("CD"))
    	{
    		try
    		{
    			// Drops the two-letter prefix, so "CD-3" parses to -3, which the check below turns
    			// away.
    			int i = Integer.parseInt(typeString.substring(2));
    			if(i > 0)
    			{
    				result = i;
    			}
    		}
    		catch(NumberFormatException nfe)
    		{
    			// not a valid CD index; result stays 0
    		}
    		
    	}
    	
    	return result;
	}
    
    /**
     * Only data source and the from/to strings are compared; employee, type index and CD id are
     * ignored, and a null argument never matches.
     */
    public boolean match(EmployeeQMFilter filter)
    {
    	if(filter == null) return false;
    	
    	ID thisDSID = this.getDataSourceID();
    	ID filterDSID = filter.getDataSourceID();
    	// Rejects when exactly one side has a data source, so the equals call below runs only when
    	// both are non-null.
    	if((thisDSID== null && filterDSID != null) || (thisDSID != null && filterDSID == null))
    			{
    		return false;
    			}
    	if(thisDSID != null && filterDSID != null &&! thisDSID.equals(filterDSID))
    	{
    		return false;
    	}
    	
    	return this.getFromValue().equals(filter.getFromValue()) && this.getToValue().equals(filter.getToValue());
    }
    
    @XmlElement
    public ID getEmployeeID()
    {
        return getFieldValueID(EmployeeQMFilterFieldInfo.EMPLOYEE_ID);
    }
    
    public void setEmployeeID(ID value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.EMPLOYEE_ID, value);
    }
    
    /**
     * Not XML-bound, yet match depends on it.
     */
    public ID getDataSourceID()
    {
        return getFieldValueID(EmployeeQMFilterFieldInfo.DATASOURCE_ID);
    }
    
    public void setDataSourceID(ID value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.DATASOURCE_ID, value);
    }

    public ID getUltraEmployeeId() {
		return ultraEmployeeId;
	}

	public void setUltraEmployeeId(ID ultraEmployeeId) {
		this.ultraEmployeeId = ultraEmployeeId;
	}

	public ID getUltraDatasourceId() {
		return ultraDatasourceId;
	}

	public void setUltraDatasourceId(ID ultraDatasourceId) {
		this.ultraDatasourceId = ultraDatasourceId;
	}

	@XmlElement
    public int getTypeIndex()
    {
        return getFieldValueInt(EmployeeQMFilterFieldInfo.TYPE_INDEX);
    }
    
    public void setTypeIndex(int value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.TYPE_INDEX, value);
    }
    
    /**
     * Has no storage of its own; a stored index of -3 reads back as "EXTENSION".
     */
    public String getTypeString()
    {
    	return convertTypeIndexToString(this.getTypeIndex());
    }
    
    /**
     * Unrecognised text stores 0, which then reads back through getTypeString as null.
     */
    public void setTypeString(String value)
    {
    	setTypeIndex(convertTypeStringToIndex(value));
    }
    
    public boolean isTypeCD()
    {
    	return getTypeIndex() > 0;
    }
    
    /**
     * Stored apart from the type index; nothing here keeps the two in step.
     */
    @XmlElement
    public int getCDID()
    {
        return getFieldValueInt(EmployeeQMFilterFieldInfo.CD_ID);
    }
    
    public void setCDID(int value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.CD_ID, value);
    }
    
    @XmlElement
    public String getFromValue()
    {
        return getFormattedFieldValue(EmployeeQMFilterFieldInfo.FROMVALUE);
    }
    
    public void setFromValue(String value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.FROMVALUE, value);
    }
    
    @XmlElement
    public String getToValue()
    {
        return getFormattedFieldValue(EmployeeQMFilterFieldInfo.TOVALUE);
    }
    
    public void setToValue(String value)
    {
        setFieldValue(EmployeeQMFilterFieldInfo.TOVALUE, value);
    }
}
