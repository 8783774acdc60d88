/*
 * The constructor used picks integer or decimal mode: both keep inclusive bounds as doubles, while
 * integer mode also demands a whole number and reports its own message with whole-number bounds.
 */
package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Checks that the value, when entered, is a number within a range; given as long bounds, the value
 * must also be an integer.
 */
public class InRangeFieldValidator extends FieldValidator
{
	private final double m_min;
	private final double m_max;
	private final boolean m_isInteger;

	public InRangeFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName, double min, double max)
	{
		super(pc, fieldName, labelKey, bundleName);
		m_min = min;
		m_max = max;
		m_isInteger = false;
	}

	public InRangeFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName, long min, long max)
	{
		super(pc, fieldName, labelKey, bundleName);
		m_min = min;
		m_max = max;
		m_isInteger = true;
	}

	protected boolean check(String value)
	{
		// An empty or missing value passes; only entered input is range-checked.
		if (isEmpty(value))
		{
			return true;
		}
		// In integer mode toLong rejects any decimal text, so with bounds 1 to 10, "7" passes but
		// "3.5" fails even though 3.5 lies in range, and "11" fails on the bound.
		Double d = m_isInteger ? (toLong(value) == null ? null : Double.valueOf(toLong(value).doubleValue())) : toDouble(value);
		return d != null && d.doubleValue() >= m_min && d.doubleValue() <= m_max;
	}

	protected String getMessageKey()
	{
		return m_isInteger ? "FV_NOT_INTEGER_RANGE_MF" : "FV_NOT_NUMERIC_RANGE_MF";
	}

	protected Object[] getMessageArgs()
	{
		if (m_isInteger)
		{
			// The bounds came from longs, so the cast back shows them without a fraction, e.g. 10
			// rather than 10.0.
			return new Object[] { Long.valueOf((long) m_min), Long.valueOf((long) m_max) };
		}
		return new Object[] { Double.valueOf(m_min), Double.valueOf(m_max) };
	}
}
