package com.obritix.ejb.bbm.timeseries.model;

/**
 * Exception thrown to indicate that converted data value did not adhere to configured constraints.
 */
public class DataValueConstraintsViolatedAfterConversionException extends
		DataValueConstraintsViolatedException {

	private static final long serialVersionUID = 5628654165413256327L;

	private int convertedValue;

	/**
	 * Constructor taking the violated constraints, the raw value and the converted value.
	 */
	public DataValueConstraintsViolatedAfterConversionException(final DataValueConstraints constraints, final Double rawValue,
		int convertedValue)
	{
		super(constraints, rawValue);
		this.convertedValue = convertedValue;
	}

	@Override
	public String getMessage()
	{
		// If constraints is null, both bounds are reported as "undefined"; a missing bound on a
		// non-null constraints object prints as "null".
		String min = "undefined", max = "undefined";
		if (constraints != null) {
			min = constraints.getMinValue() + "";
			max = constraints.getMaxValue() + "";
		}
		// No space comes before "violates", so the number runs straight into that word.
		return "Converted value of " + convertedValue + "violates constraints of min " + min + " and max of " + max + ". Raw (unconverted) value was: " + value;
	}

	/**
	 * Returns the converted value that violated the constraints
	 */
	public int getConvertedValue()
	{
		return convertedValue;
	}

}
