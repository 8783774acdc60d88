package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is a number of zero or more.
 */
public class IsNonNegativeNumberFieldValidator extends FieldValidator
{
	public IsNonNegativeNumberFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		Double d = isEmpty(value) ? null : toDouble(value);
		// Unlike IsNonNegativeFieldValidator, text that is not a number fails here.
		return isEmpty(value) || (d != null && d.doubleValue() >= 0);
	}

	protected String getMessageKey()
	{
		return "FV_NOT_NON_NEGATIVE_NUM_MF";
	}
}
