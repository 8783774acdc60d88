/*
 * Validates length on the value that isValid has already trimmed, so leading and trailing spaces
 * do not count; the two bounds follow the field label as message arguments.
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the length of the entered value lies within a range.
 */
public class InLengthRangeFieldValidator extends FieldValidator
{
	private final int m_minLength;
	private final int m_maxLength;

	public InLengthRangeFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName, int minLength, int maxLength)
	{
		super(pc, fieldName, labelKey, bundleName);
		m_minLength = minLength;
		m_maxLength = maxLength;
	}

	protected boolean check(String value)
	{
		// A missing field counts as length 0, so it fails whenever the minimum is above 0; e.g.
		// with bounds 2 to 5, "abc" passes.
		int length = (value == null) ? 0 : value.length();
		return length >= m_minLength && length <= m_maxLength;
	}

	protected String getMessageKey()
	{
		return "FV_INVALID_LENGTH_MF";
	}

	protected Object[] getMessageArgs()
	{
		return new Object[] { Integer.valueOf(m_minLength), Integer.valueOf(m_maxLength) };
	}
}
