/*
 * Accepts a null middle initial; otherwise at most one non-space character and none of
 * INVALID_NAME_CHARS.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class MiddleInitialValidator implements IValidator
{
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		if(fieldValue != null)
		{
			// Empty or whitespace-only values pass, since trimmed length 0 is not greater than 1.
			if (fieldValue.toString().trim().length() > 1)
			{
				throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidMiddleInitial);
			}
			// Unlike the length check this one uses the untrimmed text, so " ." passes the length
			// test and then fails here.
			if (StringUtil.containsInvalidChars(fieldValue.toString(), ValidatorConstants.INVALID_NAME_CHARS))
			{
				throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidCharMiddleInitial);
			}
		}
	}
}
