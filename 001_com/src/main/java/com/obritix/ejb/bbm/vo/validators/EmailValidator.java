package com.obritix.ejb.bbm.vo.validators;

import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.validators.error.ErrorCode;
import com.obritix.ejb.bbm.vo.validators.exception.FieldValidationException;

import java.util.regex.Pattern;

public class EmailValidator implements IValidator
{
	/**
	 * One "@" with a part before it and a domain of dot-separated parts after it, no blanks.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)*");

	/**
	 * Null or blank passes (the address is optional); any other value must be an e-mail address.
	 */
	public void validate(ValidationModeEnum mode, ValueObjectBase vobj, String fieldName, Object fieldValue)
			throws FieldValidationException
	{
		// The trimmed value is matched, so blanks around an address pass. A domain without a dot,
		// as in a@b, also passes.
		if (fieldValue != null && fieldValue.toString().trim().length() > 0)
		{
			if (!EMAIL_PATTERN.matcher(fieldValue.toString().trim()).matches())
			{
				// The error carries the value as given, untrimmed.
				throw new FieldValidationException(fieldName, fieldValue, ErrorCode.InvalidEmail);
			}
		}
	}
}
