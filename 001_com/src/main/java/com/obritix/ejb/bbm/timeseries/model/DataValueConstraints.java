package com.obritix.ejb.bbm.timeseries.model;

/**
 * Immutable value object to capture the constraints on a data value: 
 * type (integer vs floating point), upper bound and lower bound.
 */
public final class DataValueConstraints
{
	
	/**
	 * Enumeration for the type of boundary in the DataValueConstraints
	 */
	public static enum BoundType
	{
		/**
		 * A bound type expressing the origin for a legal scale for the data
		 * (between the min and max value). An example is zero for volume data
		 * which is a scale from 0 to Infinity - zero values are valid. A scale
		 * origin without a truncation point means that any non-negative values
		 * are valid.
		 */
		SCALE_ORIGIN,
		
		/**
		 * A bound type expressing a truncation point (with no scale origin
		 * necessarily), that is, objective optimization algorithms should not
		 * produce values beyond this point.
		 */
		TRUNCATION_POINT;
	}

	/**
	 * Value object representing the position of a single bound on a data
	 * value's allowed range and the type of this bound (truncation point vs
	 * scale origin);
	 */
	public static final class Bound
	{
		public static final Bound SCALE_FROM_ZERO = new Bound(DataValueConstraints.BoundType.SCALE_ORIGIN, 0);
		
		private final double m_value;
		private final BoundType m_type;
		
		public Bound(BoundType type, double value)
		{
			m_type = type;
			m_value = value;
		}

		public BoundType getType()
		{
			return m_type;
		}

		public double getValue()
		{
			return m_value;
		}

		@Override
		public boolean equals(final Object o) {
			if (this == o) {
				return true;
			}
			
			if (!(o instanceof Bound)) {
				return false;
			}
			
			final Bound other = (Bound) o;
			
			// This uses plain ==, so two NaN values never compare equal, while hashCode treats
			// them as the same.
			return (this.m_type == other.m_type) && (this.m_value == other.m_value);
		}
		
		@Override
		public int hashCode() {
			int result = 17;
			result = 37 * result + this.m_type.hashCode();
			long valueLong = Double.doubleToLongBits(this.m_value);
			result = 37 * result + (int)(valueLong ^ (valueLong >>> 32));
			
			return result;
		}
		
		@Override
		public String toString() {
			return this.m_type + " at "  + this.m_value;
		}
	}

	private final DataType m_dataType;
	private final Bound m_lowerBound;
	private final Bound m_upperBound;

	/**
	 * Create constraints for a data value
	 * @param dataType The data type, e.g. integer or floating point
	 * @param lowerBound The lower bound (may be null), including whether it's for truncation or scaling
	 * @param upperBound The upper bound (may be null), including whether it's for truncation or scaling
	 */
	public DataValueConstraints(DataType dataType, Bound lowerBound, Bound upperBound)
	{
		m_dataType = dataType;
		
		// When no bounds are given at all, the default is non-negative with no maximum. If only
		// one bound is given, the other stays null.
		if (lowerBound == null && upperBound == null)
		{
			m_lowerBound = Bound.SCALE_FROM_ZERO;
			m_upperBound = null;
		}
		else
		{
			m_lowerBound = lowerBound;
			m_upperBound = upperBound;
		}
	}

	public static DataValueConstraints createNonNegativeConstraints(DataType dataType, Double maxValue)
	{
		// A null maxValue means there is no upper bound; anything else becomes a truncation point.
		return new DataValueConstraints(dataType, Bound.SCALE_FROM_ZERO, 
										(null == maxValue)? null:
											new Bound(BoundType.TRUNCATION_POINT, maxValue));
	}

	/**
	 * Creates constraints for a data value entity value with a range from 0 to
	 * 100
	 */
	public static DataValueConstraints createPercentageConstraints(DataType dataType)
	{
		// The 100 is tagged as a scale origin and not as a truncation point, so it marks the end
		// of the scale rather than a limit on how far optimisation may go.
		return new DataValueConstraints(dataType, Bound.SCALE_FROM_ZERO, new Bound(BoundType.SCALE_ORIGIN, 100));
	}

	/**
	 * @return The data type for which the constraints were created, i.e.
	 *         integer or floating point
	 */
	public DataType getDataType()
	{
		return m_dataType;
	}

	/**
	 * Returns the lower bound object (value plus bound type, OR null if n/a)
	 */
	public Bound getLowerBound()
	{
		return m_lowerBound;
	}

	/**
	 * Returns the upper bound object (value plus bound type, OR null if n/a)
	 */
	public Bound getUpperBound()
	{
		return m_upperBound;
	}

	/**
	 * @return The lowest value (using raw representation values) that the data
	 *         value can have - null if there is no minimum
	 */
	public Double getMinValue()
	{
		// This returns null only when the lower bound was left null while an upper bound was
		// given.
		return (m_lowerBound == null)?null:Double.valueOf(m_lowerBound.m_value);
	}

	/**
	 * @return The highest value (using raw representation values) that the data
	 *         value can have - null if there is no maximum
	 */
	public Double getMaxValue()
	{
		return (m_upperBound == null)?null:Double.valueOf(m_upperBound.m_value);
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof DataValueConstraints))
		{
			return false;
		}
		DataValueConstraints other = (DataValueConstraints) o;
		return m_dataType == other.m_dataType &&
			   (m_lowerBound == null ? (other.m_lowerBound == null) : m_lowerBound.equals(other.m_lowerBound)) &&
			   (m_upperBound == null ? (other.m_upperBound == null) : m_upperBound.equals(other.m_upperBound));
	}

	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37 * result + m_dataType.hashCode();
		// A missing bound adds nothing to the hash, which stays in line with equals treating null
		// bounds as equal only to null.
		if (m_lowerBound != null)
		{
			result = 37 * result + m_lowerBound.hashCode();
		}
		if (m_upperBound != null)
		{
			result = 37 * result + m_upperBound.hashCode();
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		return "DataValueConstraints[" + m_dataType + ", " + m_lowerBound + ", " + m_upperBound + "]";
	}
}
