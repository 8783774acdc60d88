/*
 * Fails a missing value and, since isValid trims first, a value of only spaces, reporting the
 * required-field message with the label as its sole argument.
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that a value was entered.
 */
public class IsEnteredFieldValidator extends FieldValidator
{
	public IsEnteredFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		return !isEmpty(value);
	}

	protected String getMessageKey()
	{
		return "FV_FIELD_REQUIRED_MF";
	}
}
