package com.obritix.ejb.bbm.vo.validators.error;

import java.io.Serializable;

/**
 * One failed field validation: the field, the value that failed and the value object specific
 * error code. Errors are grouped by their type, which is the name of the field.
 */
public class ValidationError implements Serializable
{
	/**
	 * Java serialization needs the stored value and error code objects to be Serializable as well,
	 * or writing the error fails.
	 */
	private static final long serialVersionUID = 1L;

	private String fieldName;
	private Object fieldValue;
	private IVOErrorCode voErrorCode;

	public ValidationError(String fieldName, Object fieldValue, IVOErrorCode voErrorCode)
	{
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.voErrorCode = voErrorCode;
	}

	/**
	 * Returns the name of the field the error is about.
	 */
	public String getType()
	{
		// Errors are grouped by this value, so two errors on one field share a type.
		return fieldName;
	}

	public Object getFieldValue()
	{
		return fieldValue;
	}

	public IVOErrorCode getVoErrorCode()
	{
		return voErrorCode;
	}
}
