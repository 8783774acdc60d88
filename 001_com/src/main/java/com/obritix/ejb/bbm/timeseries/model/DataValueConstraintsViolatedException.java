package com.obritix.ejb.bbm.timeseries.model;

/**
 * Exception thrown to indicate that a data value did not adhere to configured constraints.
 */
public class DataValueConstraintsViolatedException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	/**
	 * Value may be null, in which case it prints as "null" in the message.
	 */
	protected final Double value;
	protected final DataValueConstraints constraints;

	/**
	 * Constructor taking the violated constraints and the offending value.
	 */
	public DataValueConstraintsViolatedException(final DataValueConstraints constraints, final Double value)
	{
		this.constraints = constraints;
		this.value = value;
	}

	@Override
	public String getMessage()
	{
		String min = "undefined", max = "undefined";
		if (constraints != null) {
			min = constraints.getMinValue() + "";
			max = constraints.getMaxValue() + "";
		}
		// No space comes before "violates", so the value runs straight into that word.
		return "Value of " + value + "violates constraints of min " + min + " and max of " + max;
	}

	/**
	 * Returns the DataValueConstraints that were violated
	 */
	public DataValueConstraints getConstraints()
	{
		return this.constraints;
	}

	/**
	 * Returns the value that violated the DataValueConstraints
	 */
	public Double getValue()
	{
		return this.value;
	}

}
