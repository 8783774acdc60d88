package com.fenlevo.web.uif.validator;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.obritix.common.localization.Localizer;

/**
 * Checks that the value, when entered as a number, lies within a range; the bounds are shown in
 * the user's number format.
 */
public class InNumericRangeFieldValidator extends FieldValidator
{
	private final double m_min;
	private final double m_max;
	private final Localizer m_numberLocalizer;

	public InNumericRangeFieldValidator(PageComponent pc, String fieldName, String labelKey, String bundleName, double min, double max, Localizer localizer)
	{
		super(pc, fieldName, labelKey, bundleName);
		m_min = min;
		m_max = max;
		m_numberLocalizer = localizer;
	}

	protected boolean check(String value)
	{
		// Empty and non-numeric values pass and only numbers outside the inclusive range fail, so
		// text is left to the numeric validator.
		Double d = isEmpty(value) ? null : toDouble(value);
		return d == null || (d.doubleValue() >= m_min && d.doubleValue() <= m_max);
	}

	protected String getMessageKey()
	{
		return "FV_NOT_NUMERIC_RANGE_MF";
	}

	protected Object[] getMessageArgs()
	{
		// The bounds are formatted by the localizer given to the constructor, not by the page
		// component's.
		return new Object[] { m_numberLocalizer.formatNumber(m_min, 2), m_numberLocalizer.formatNumber(m_max, 2) };
	}
}
