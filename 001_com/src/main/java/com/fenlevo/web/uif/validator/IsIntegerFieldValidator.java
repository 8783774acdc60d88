/*
 * Accepts empty input and anything Long.valueOf parses, so a sign is allowed but decimals,
 * grouping separators and values beyond the long range fail.
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is an integer.
 */
public class IsIntegerFieldValidator extends FieldValidator
{
	public IsIntegerFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		return isEmpty(value) || toLong(value) != null;
	}

	protected String getMessageKey()
	{
		return "FV_NOT_INT_MF";
	}
}
