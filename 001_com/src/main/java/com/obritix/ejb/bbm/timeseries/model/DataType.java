package com.obritix.ejb.bbm.timeseries.model;

/**
 * Enumeration for the type of data
 */
public enum DataType
{
	/**
	 * This is the kind of numeric value that a DataValueConstraints applies to.
	 */
	Integer,
	FloatingPoint,
	ForcedInteger;
}
