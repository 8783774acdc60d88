package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered as a number, is not negative (whether it is a number at all is the numeric validator's check).
 */
public class IsNonNegativeFieldValidator extends FieldValidator
{
	public IsNonNegativeFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		Double d = isEmpty(value) ? null : toDouble(value);
		// Text that is not a number passes here, so "abc" is left to the numeric validator; only
		// numbers below zero fail.
		return isEmpty(value) || d == null || d.doubleValue() >= 0;
	}

	protected String getMessageKey()
	{
		return "FV_NOT_NON_NEGATIVE_MF";
	}
}
