package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks the value one input field of a page sent. A failed check is reported with an error
 * message that names the field by its label (the label key in the label bundle).
 */
public abstract class FieldValidator
{
	protected static final String UIF_BUNDLE = "com.fenlevo.web.uif.l10n.UIFWebBundle";

	protected final PageComponent m_pc;
	protected final String m_fieldName;
	protected final String m_labelKey;
	protected final String m_bundleName;
	private boolean m_isValidateClientSideOnly;

	protected FieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName)
	{
		m_pc = pc;
		m_fieldName = fieldName;
		m_labelKey = labelKey;
		m_bundleName = bundleName;
	}

	public String getFieldName()
	{
		return m_fieldName;
	}

	/**
	 * Whether the value is only checked in the browser; the server then accepts any value.
	 */
	public void setValidateClientSideOnly(boolean isClientSideOnly)
	{
		m_isValidateClientSideOnly = isClientSideOnly;
	}

	public boolean isValidateClientSideOnly()
	{
		return m_isValidateClientSideOnly;
	}

	/**
	 * @return whether the value passes the check (a check done only in the browser always passes)
	 */
	public boolean isValid(String value)
	{
		// Values are trimmed before the check, so "  " counts as empty and " 12 " reaches
		// subclasses as "12".
		return m_isValidateClientSideOnly || check(value == null ? null : value.trim());
	}

	/**
	 * @param value the trimmed value, or null when the field was not sent
	 * @return whether the value passes the check
	 */
	protected abstract boolean check(String value);

	/**
	 * @return the key of the error message in the framework bundle
	 */
	protected abstract String getMessageKey();

	/**
	 * @return the arguments of the error message after the field label
	 */
	protected Object[] getMessageArgs()
	{
		return new Object[0];
	}

	/**
	 * @return the localized label of the field
	 */
	protected String getLabel()
	{
		return m_pc.getLocalizer().i18n(m_bundleName, m_labelKey);
	}

	/**
	 * @return the error message telling that the field's value failed the check
	 */
	public Message getErrorMessage()
	{
		Object[] more = getMessageArgs();
		// The label always comes first: message args {1, 10} become {label, 1, 10}.
		Object[] args = new Object[more.length + 1];
		args[0] = getLabel();
		System.arraycopy(more, 0, args, 1, more.length);
		return new Message(3, getMessageKey(), getMessageBundle(), args);
	}

	protected String getMessageBundle()
	{
		return UIF_BUNDLE;
	}

	/** @return whether the value is empty (missing or blank) */
	protected static boolean isEmpty(String value)
	{
		// Only the length is tested; a blank value is empty here because isValid trims it first.
		return value == null || value.length() == 0;
	}

	/** @return the value as a long, or null when it is not an integer */
	protected static Long toLong(String value)
	{
		try
		{
			// Decimals such as "1.0" and values beyond the long range are rejected; a null value
			// also throws NumberFormatException and gives null.
			return Long.valueOf(value);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}

	/** @return the value as a number, or null when it is not numeric */
	protected static Double toDouble(String value)
	{
		try
		{
			// Double.parseDouble throws NullPointerException for null, hence the second catch;
			// "NaN" and "Infinity" parse but are rejected, while forms such as "1e3" are accepted.
			double d = Double.parseDouble(value);
			return (Double.isNaN(d) || Double.isInfinite(d)) ? null : Double.valueOf(d);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
		catch (NullPointerException ex)
		{
			return null;
		}
	}
}
