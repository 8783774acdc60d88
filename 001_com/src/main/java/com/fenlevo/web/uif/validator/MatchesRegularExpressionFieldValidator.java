/*
 * The caller supplies the error message key and bundle, overriding getMessageBundle, and decides
 * whether an empty value passes.
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

import java.util.regex.Pattern;

/**
 * Checks that the value matches a regular expression; the error message is given by its own key
 * and bundle.
 */
public class MatchesRegularExpressionFieldValidator extends FieldValidator
{
	private final Pattern m_pattern;
	private final String m_messageKey;
	private final String m_messageBundle;
	private final boolean m_isEmptyAllowed;

	public MatchesRegularExpressionFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName,
			String regex, String messageKey, String messageBundle, boolean isEmptyAllowed)
	{
		super(pc, fieldName, labelKey, bundleName);
		// Compiling in the constructor makes an invalid pattern throw PatternSyntaxException when
		// the validator is created, not when a value is checked.
		m_pattern = Pattern.compile(regex);
		m_messageKey = messageKey;
		m_messageBundle = messageBundle;
		m_isEmptyAllowed = isEmptyAllowed;
	}

	protected boolean check(String value)
	{
		if (isEmpty(value))
		{
			return m_isEmptyAllowed;
		}
		// matches() needs the whole trimmed value to match, not a part of it; e.g. the pattern
		// [0-9]+ rejects "12a".
		return m_pattern.matcher(value).matches();
	}

	protected String getMessageKey()
	{
		return m_messageKey;
	}

	protected String getMessageBundle()
	{
		return m_messageBundle;
	}
}
