/*
 * Checks a first name after trimming: it must be non-blank, free of INVALID_NAME_CHARS, and at
 * most 50 characters.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class FirstNameValidator extends AbstractValidator
{
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		String val = fieldValue != null ? fieldValue.toString().trim() : null;
		// Null and whitespace-only values both end up here, since trimming "  " leaves length 0.
		if (val == null || val.length() == 0)
		{
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidFirstName);
		} else if (StringUtil.containsInvalidChars(val, ValidatorConstants.INVALID_NAME_CHARS))
		{
			// The character check runs before the length check, so a 60-character name containing
			// "!" reports InvalidCharFirstName.
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidCharFirstName);
		}
		else if (val.length() > 50)
		{
			// Length is counted after trimming, so 50 characters padded with spaces still pass;
			// the exception keeps the untrimmed value.
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.TooLongFirstName);
		}
	}
}
