package com.obritix.ejb.bbm.workresource.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <P>
 * This class represents a single instance of a work resource's
 * user definable attribute(UDA).
 */
public class WorkResourceUDA extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;

	private static final String UDF_DATE_FORMAT = "MM/dd/yyyy";

	/**
	 * Field descriptors shared by all UDA values.
	 */
	private static FieldInfo m_fieldInfo = new EmployeeUserDefinedFieldInfo();

	@Override
	protected FieldInfo getFieldInfo()  { return m_fieldInfo; }

	/**
	 * Returns the value as a string; dates are formatted as MM/dd/yyyy.
	 */
	public String getUDAValueAsStringWithSimpleFormatForDate()
	{
		// Checks run in the order free text, drop-down text, date, number, and the first non-null
		// value wins. The date is field 6 and the number field 5, so the check order differs from
		// the index order.
		if(getFieldValue(3) != null)
		{
			return getFreeTextValue();
		}
		else if(getFieldValue(4) != null)
		{
			return getDDTextValue();
		}
		else if(getDateValue() != null)
		{
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat dateFormat = new SimpleDateFormat(UDF_DATE_FORMAT);
			return dateFormat.format(getDateValue());
		}
		else if(getFieldValue(5) != null)
		{
			// Double.toString formats the number, so 5 becomes "5.0".
			return getNumericValue().toString();
		}
		else
			return null;
	}


	/**
	 * Returns the work resource ID.
	 * 
	 */
	public ID getWorkResourceID()
	{
		// Raw field indexes into EmployeeUserDefinedFieldInfo: 1 work resource, 2 definition, 3
		// free text, 4 drop-down, 5 numeric, 6 date.
		return getFieldValueID(1);
	}

	/**
	 * Returns the UDA definition ID.
	 * 
	 */
	public ID getUDADefinitionID()
	{
		return getFieldValueID(2);
	}

	/**
	 * Returns the free text value.
	 * 
	 */
	public String getFreeTextValue()
	{
		return getFormattedFieldValue(3);
	}

	/**
	 * Returns the drop-down text value.
	 * 
	 */
	public String getDDTextValue()
	{
		return getFormattedFieldValue(4);
	}

	/**
	 * Returns the date value.
	 * 
	 */
	public Date getDateValue()
	{
		return getFieldValueDate(6);
	}

	/**
	 * Returns the numeric value.
	 * 
	 */
	public Double getNumericValue()
	{
		return getFieldValueDouble(5);
	}

	/**
	 * Returns the first set value: free text, drop-down text, date or number.
	 * 
	 */
	public Object getUDAValue()
	{
		// Uses the same precedence as the string variant but returns the raw Date or Double.
		if(getFieldValue(3) != null)
		{
			return getFreeTextValue();
		}
		else if(getFieldValue(4) != null)
		{
			return getDDTextValue();
		}
		else if(getDateValue() != null)
		{
			return getDateValue();
		}
		else if(getFieldValue(5) != null)
		{
			return getNumericValue();
		}
		else
			return null;
	}


	/**
	 * Sets the work resource ID.
	 * @param value - The ID to set
	 */
	public void setWorkResourceID(ID value)
	{
		setFieldValue(1,value);
	}

	/**
	 * Sets the ID of the UDA definition instance from which this value came.
	 * @param value - The ID to set
	 */
	public void setUDADefinitionID(ID value)
	{
		setFieldValue(2,value);
	}

	/**
	 * Sets the free text value.
	 * @param value - The text to set
	 */
	public void setFreeTextValue( String value)
	{
		setFieldValue(3,value);
	}

	/**
	 * Sets the drop-down text value.
	 * @param value - The text to set
	 */
	public void setDDTextValue(String value)
	{
		setFieldValue(4,value);
	}

	/**
	 * Sets the date value.
	 * @param value - The date to set
	 */
	public void setDateValue(Date value)
	{
		setFieldValue(6,value);
	}

	/**
	 * Sets the numeric value.
	 * @param value - The number to set
	 */
	public void setNumericValue(double value)
	{
		// The primitive is autoboxed to Double, which is the type getNumericValue reads back.
		setFieldValue(5,value);
	}

}
