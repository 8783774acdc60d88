/*
 * Carries one field's failure: the field name, the value as received, and an ErrorCode fixed at
 * construction. The value-object-specific code starts null and is filled in by ChainValidator
 * after catching. As a ValidationException subclass it also inherits an empty field-error map.
 */
package com.obritix.ejb.bbm.vo.validators.exception;

import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.error.IVOErrorCode;

public class FieldValidationException extends ValidationException
{
	private String fieldName;
	private Object fieldValue;
	private ErrorCode errorCode;
	/**
	 * Null until setVoErrorCode is called; validators never set it themselves.
	 */
	private IVOErrorCode voErrorCode;

	/**
	 * All four constructors store the same three fields and differ only in the message and cause
	 * passed to the superclass.
	 */
	public FieldValidationException(String fieldName, Object fieldValue, ErrorCode pErrorCode, String message,
			Throwable cause)
	{
		super(message, cause);
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.errorCode = pErrorCode;
	}

	public FieldValidationException(String fieldName, Object fieldValue, ErrorCode pErrorCode, String message)
	{
		super(message);
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.errorCode = pErrorCode;
	}

	public FieldValidationException(String fieldName, Object fieldValue, ErrorCode pErrorCode, Throwable cause)
	{
		super(cause);
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.errorCode = pErrorCode;
	}

	/**
	 * The form the validators use: no message or cause.
	 */
	public FieldValidationException(String fieldName, Object fieldValue, ErrorCode pErrorCode)
	{
		this.fieldName = fieldName;
		this.fieldValue = fieldValue;
		this.errorCode = pErrorCode;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public ErrorCode getErrorCode()
	{
		return errorCode;
	}

	public IVOErrorCode getVoErrorCode()
	{
		return voErrorCode;
	}

	public void setVoErrorCode(IVOErrorCode voErrorCode)
	{
		this.voErrorCode = voErrorCode;
	}

	public Object getFieldValue()
	{
		return fieldValue;
	}
}
