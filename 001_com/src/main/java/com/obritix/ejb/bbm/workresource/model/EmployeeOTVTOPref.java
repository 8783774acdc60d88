/*
 * Value object for one EMPLOYEEOTVTOPREF row. Each getter and setter reads or writes a slot in the
 * base class's field storage, addressed by an index constant from EmployeeOTVTOPrefFieldInfo. The
 * shared field-info instance returned by getFieldInfo tells the base class how those slots map to
 * table columns.
 */
package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

public class EmployeeOTVTOPref extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	/**
	 * All objects of this class share one field-info instance. Its index constants must stay in
	 * step with the accessors below, or a getter reads the wrong column.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeOTVTOPrefFieldInfo();
	
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public ID getOTVTOPrefID()
	{
		return (ID)getFieldValue(EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_ID);
	}

	/**
	 * The four int values go through getFieldValueInt; the ID is read as an object and cast to ID.
	 */
	public int getOTBefore()
	{
		return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_OTBEFORE);
	}

	public int getOTAfter()
	{
		return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_OTAFTER);
	}
	
	public int getVTOAtBeginning()
	{
		return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_VTOATBEGINNING);
	}

	public int getVTOAtEnd()
	{
		return getFieldValueInt(EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_VTOATEND);
	}

	public void setOTVTOPrefID( ID id )
	{
		setFieldValue( EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_ID, id );
	}

	public void setOTBefore( int iValue )
	{
		setFieldValue( EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_OTBEFORE, iValue );
	}

	public void setOTAfter( int iValue )
	{
		setFieldValue( EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_OTAFTER, iValue );
	}
	
	public void setVTOAtBeginning( int iValue )
	{
		setFieldValue( EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_VTOATBEGINNING, iValue );
	}

	public void setVTOAtEnd( int iValue )
	{
		setFieldValue( EmployeeOTVTOPrefFieldInfo.EMPOTVTOPREF_VTOATEND, iValue );
	}
}
