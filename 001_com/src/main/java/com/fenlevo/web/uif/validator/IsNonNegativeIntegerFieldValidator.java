package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is an integer of zero or more.
 */
public class IsNonNegativeIntegerFieldValidator extends FieldValidator
{
	public IsNonNegativeIntegerFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		Long l = isEmpty(value) ? null : toLong(value);
		// Zero passes and "-0" parses to 0, while "1.5" fails as it is not a long.
		return isEmpty(value) || (l != null && l.longValue() >= 0);
	}

	protected String getMessageKey()
	{
		return "FV_NOT_NON_NEGATIVE_INT_MF";
	}
}
