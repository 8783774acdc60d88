/*
 * Unchecked exception that carries the allowed minimum and maximum alongside its message, so a
 * handler can report the valid range.
 */
package com.calbeno.web.fs.swing.optimization;

public class ValueOutOfBoundsException extends RuntimeException 
{
	private static final long serialVersionUID = 1L;
	private double m_minAllowedValue;
	private double m_maxAllowedValue;
	
	public ValueOutOfBoundsException( String message, double minAllowedValue, double maxAllowedValue )
	{
		super(message);
		m_minAllowedValue = minAllowedValue;
		m_maxAllowedValue = maxAllowedValue;
	}

	public double getMinAllowedValue()
	{
		return m_minAllowedValue;
	}

	public double getMaxAllowedValue() 
	{
		return m_maxAllowedValue;
	}	
}
