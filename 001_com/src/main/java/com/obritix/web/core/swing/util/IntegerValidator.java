package com.obritix.web.core.swing.util;

import com.obritix.web.core.swing.form.FormManager;

import java.text.NumberFormat;

/**
 * Used to validate integer values.  Accepts optional min, max, and string formatter
 * parameters.
 */
public class IntegerValidator extends Validator
{
	/**
	 * When null, values are converted with toString and no locale formatting is applied.
	 */
	private NumberFormat m_format;

	/**
	 * Creates a new IntegerValidator
	 * @param low Lowest acceptable integer or null
	 * @param high Highest acceptable integer or null
	 * @param required true if a value is required
	 */
	public IntegerValidator(Integer low, Integer high, boolean required)
	{
		super();
		init(low, high, required, null);
	}
	
	/**
	 * Creates a new IntegerValidator
	 * @param low Lowest acceptable integer or null
	 * @param high Highest acceptable integer or null
	 * @param required true if a value is required
	 * @param format a Format for string conversion
	 */
	public IntegerValidator(Integer low, Integer high, boolean required, NumberFormat format)
	{
		super();
		init(low, high, required, format);
	}
	
	/**
	 * Creates a new IntegerValidator
	 * @param low Lowest acceptable integer or null
	 * @param high Highest acceptable integer or null
	 * @param required true if a value is required
	 * @param mgr FormManager used to display error messages
	 */
	public IntegerValidator(Integer low, Integer high, boolean required, FormManager mgr)
	{
		super(mgr);
		init(low, high, required, null);
	}

	/**
	 * Creates a new IntegerValidator
	 * @param low Lowest acceptable integer or null
	 * @param high Highest acceptable integer or null
	 * @param required true if a value is required
	 * @param mgr FormManager used to display error messages
	 * @param format a Format for string conversion
	 */
	public IntegerValidator(Integer low, Integer high, boolean required, FormManager mgr, NumberFormat format)
	{
		super(mgr);
		init(low, high, required, format);
	}
	
	private void init(Integer low, Integer high, boolean required, NumberFormat format)
	{
		// setRange is applied before the other fields. validate later casts the stored bounds to
		// Integer, so the bounds must be Integers.
		setRange(low, high);
		m_required = required;
		m_format = format;
	}

	// javadoc from Validator
	public String convertToString(Object value)
	{
		// A null value converts to the empty string. This mirrors convertToObject, which maps the
		// empty string back to null.
		if (value != null)
		{
			if (m_format != null)
			{
				try
				{
					// If the format rejects the value, plain toString is used instead, so this
					// method never throws for a non-null value.
					return m_format.format(value);
				}
				catch (Exception ex)
				{
					return value.toString();
				}
			}
			else
			{
				return value.toString();
			}
		}

		return "";
	}

	// javadoc from Validator
	public Object convertToObject(String value) throws ValidatorException
	{
		// The empty string means no value and yields null. Any other text must parse entirely as a
		// decimal int: "5" parses, while " 5", "5.0" or a value beyond the int range throws
		// ValidatorException.
		if (!value.equals(""))
		{
			try
			{
				return new Integer(value);
			}
			catch (NumberFormatException nfe)
			{
				throw new ValidatorException();
			}
		}
		return null;
	}

	// javadoc from Validator
	public boolean validate(Object value)
	{
		// A value that is neither a String nor an Integer stays null here, so it is treated as
		// empty rather than as invalid.
		Integer intValue = null;

		if (value instanceof String)
		{
			if (!value.equals(""))
			{
				try
				{
					intValue = new Integer((String) value);
				}
				catch (NumberFormatException ne)
				{
					// Error messages appear only when a FormManager was supplied. The return value
					// is the same either way.
					if (m_formManager != null)
					{
						m_formManager.showError(m_localizer.i18n(m_bundle, "INVALID_NUMBER"));
					}
					return false;
				}
			}
		}
		else if (value instanceof Integer)
		{
			intValue = (Integer) value;
		}

		// An empty value is rejected only when required. Otherwise it passes without a range
		// check.
		if (intValue == null && m_required)
		{
			if (m_formManager != null)
			{
				m_formManager.showError(m_localizer.i18n(m_bundle, "REQUIRED_FIELD"));
			}
			return false;
		}

		if (intValue != null)
		{
			// Both bounds are inclusive. With low 1 and high 10, both 1 and 10 pass, 0 fails here
			// and 11 fails below. The lower bound is checked first, so only one message is shown.
			if (m_lowerRange != null && ((Integer) m_lowerRange).intValue() > intValue.intValue())
			{
				if (m_formManager != null)
				{
					String error;
					// The message names both bounds when both are set, and only the violated one
					// otherwise.
					if (m_upperRange != null)
					{
						Object[] params =
						{
							m_lowerRange, m_upperRange
						};

						error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_BETWEEN_ERROR_MF", params);
					}
					else
					{
						Object[] params =
						{
							m_lowerRange
						};

						error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_GREATER_ERROR_MF", params);
					}

					m_formManager.showError(error);
				}
				return false;
			}
			else if (m_upperRange != null && ((Integer) m_upperRange).intValue() < intValue.intValue())
			{
				if (m_formManager != null)
				{
					String error;
					if (m_lowerRange != null)
					{
						Object[] params =
						{
							m_lowerRange, m_upperRange
						};
						error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_BETWEEN_ERROR_MF", params);
					}
					else
					{
						Object[] params =
						{
							m_upperRange
						};
						error = m_localizer.i18n(m_bundle, "VALUE_MUST_BE_LESSER_ERROR_MF", params);
					}

					m_formManager.showError(error);
				}
				return false;
			}
		}

		return true;
	}
}
