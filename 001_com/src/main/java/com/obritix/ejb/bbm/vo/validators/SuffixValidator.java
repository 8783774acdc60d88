/*
 * Accepts null or any suffix without INVALID_NAME_CHARS.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class SuffixValidator implements IValidator
{
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		// No trimming or length limit applies, so an empty string passes.
		if (fieldValue != null && StringUtil.containsInvalidChars(fieldValue.toString(), ValidatorConstants.INVALID_NAME_CHARS))
		{
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidCharSuffix);
		}

	}
}
