/*
 * Checks an organization name after trimming: it must be non-blank and free of INVALID_NAME_CHARS,
 * with no length limit here.
 */
package com.obritix.ejb.bbm.vo.validators;

import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

public class OrgNameValidator extends AbstractValidator
{
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		String val = fieldValue != null ? fieldValue.toString().trim() : null;
		// Null and whitespace-only values both give InvalidOrgName.
		if (val == null || val.length() == 0)
		{
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidOrgName);
		} else if (StringUtil.containsInvalidChars(val, ValidatorConstants.INVALID_NAME_CHARS))
		{
			throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidCharOrgName);
		}
	}
}
