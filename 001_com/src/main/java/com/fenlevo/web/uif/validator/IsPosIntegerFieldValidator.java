package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is an integer greater than zero.
 */
public class IsPosIntegerFieldValidator extends FieldValidator
{
	public IsPosIntegerFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		super(pc, fieldName, labelKey, bundleName);
	}

	protected boolean check(String value)
	{
		Long l = isEmpty(value) ? null : toLong(value);
		// Zero fails; an empty value passes, so a required field also needs
		// IsEnteredFieldValidator.
		return isEmpty(value) || (l != null && l.longValue() > 0);
	}

	protected String getMessageKey()
	{
		return "FV_NOT_POS_INT_MF";
	}
}
