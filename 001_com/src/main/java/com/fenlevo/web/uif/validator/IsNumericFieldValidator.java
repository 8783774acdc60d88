package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is a number.
 */
public class IsNumericFieldValidator extends FieldValidator
{
	public IsNumericFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		return isEmpty(value) || toDouble(value) != null;
	}

	protected String getMessageKey()
	{
		return "FV_NOT_NUMERIC_MF";
	}
}
