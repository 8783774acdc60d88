/*
 * Contract for one field check: return to accept, or throw FieldValidationException.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public interface IValidator 
{
	public void validate(ValidationModeEnum mode, ValueObjectBase object, String fieldName, Object fieldValue) throws FieldValidationException;
}
