/*
 * Checks a last name after trimming: it must be non-blank, free of INVALID_NAME_CHARS, and at most
 * 50 characters.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class LastNameValidator extends AbstractValidator
{
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		String val = fieldValue != null ? fieldValue.toString().trim() : null;
		if (val == null || val.length() == 0)
		{
			// Null and whitespace-only input both fail here.
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidLastName);
		} else if (StringUtil.containsInvalidChars(val, ValidatorConstants.INVALID_NAME_CHARS))
		{
			// Checked before length, so an over-long name with a bad character reports only
			// InvalidCharLastName.
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidCharLastName);
		}
		else if (val.toString().length() > 50)
		{
			// Measured on the trimmed string; the exception carries the original value.
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.TooLongLastName);
		}
	}
}
