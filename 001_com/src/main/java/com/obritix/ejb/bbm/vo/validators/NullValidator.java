/*
 * Rejects only a null value with NilValue; empty strings pass.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class NullValidator implements IValidator 
{
	public void validate(ValidationModeEnum mode, ValueObjectBase object, String fieldName, Object fieldValue) throws FieldValidationException
	{
		if (fieldValue == null) 
		{
			throw new FieldValidationException(fieldName, fieldValue,
					ErrorCode.NilValue);
		}
	}
}
