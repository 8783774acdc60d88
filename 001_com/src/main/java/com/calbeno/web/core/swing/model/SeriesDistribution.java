package com.calbeno.web.core.swing.model;

import java.util.Collections;
import java.util.List;

/**
 * Represents the distribution of a {@link SingleTimeSeries} within a {@link CompoundTimeSeries}.
 * Warning: this class should be renamed. It has nothing to do with statistical distributions.
 */
public class SeriesDistribution {
	
	/**
	 * Invalid distribution.
	 */
	private static final SeriesDistribution INVALID_DISTRIBUTION = new SeriesDistribution(null, 0, 0, false);
	
	/**
	 * Gets an invalid distribution.
	 * An invalid distribution is something returned in the presence of {@link CompoundTimeSeries#handleBadTimeRanges()} preference.
	 * @return Invalid distribution.
	 */
	public static SeriesDistribution getInvalidDistribution() {
		// This single shared instance has null weights and zero counts. Every getter except
		// isValid and toString throws on it, so check isValid first.
		return INVALID_DISTRIBUTION;
	}
	
	/**
	 * Distribution of values.
	 */
	private final List<Double> m_weights;
	
	/**
	 * Number of non-null data values in this distribution.
	 */
	private final int m_nonNullWeightCount;
	
	/**
	 * Average weight for this distribution.
	 */
	private final double m_averageWeight;
	
	/**
	 * True iff this is a valid distribution.
	 */
	private final boolean m_isValid;

	/**
	 * Initializes a {@link SeriesDistribution}.
	 * @param weights Weights defining this distribution.
	 * @param nonNullWeightCount Number of weights with non-null values.
	 * @param averageWeight Average weight for this distribution.
	 */
	public SeriesDistribution(List<Double> weights, int nonNullWeightCount,
			double averageWeight) {
		// The public constructor always yields a valid distribution; false is passed only when the
		// shared invalid instance is built.
		this(weights, nonNullWeightCount, averageWeight, true);
	}

	/**
	 * Initializes a {@link SeriesDistribution}.
	 * @param weights Weights defining this distribution.
	 * @param nonNullWeightCount Number of weights with non-null values.
	 * @param averageWeight Average weight for this distribution.
	 * @param isValid True iff this isn't the invalid singleton distribution.
	 */
	private SeriesDistribution(List<Double> weights, int nonNullWeightCount,
			double averageWeight, boolean isValid) {
		// The list is stored without copying, so later changes by the caller show through
		// getWeights.
		m_weights = weights;
		m_nonNullWeightCount = nonNullWeightCount;
		m_averageWeight = averageWeight;
		m_isValid = isValid;
	}

	/**
	 * Gets weights defining this distribution.
	 * @return Weights defining this distribution.
	 * @throws IllegalStateException if this is an invalid distribution.
	 */
	public List<Double> getWeights() {
		// Each getter repeats this guard, and all of them use the same message.
		if(m_isValid == false) {
			throw new IllegalStateException("Cannot query weights from an invalid distribution.");
		}
		// This is a read-only view. Entries may be null where a constituent series had no value.
		return Collections.unmodifiableList(m_weights);
	}

	/**
	 * Gets number of weights with non-null values.
	 * @return Number of weights with non-null values.
	 * @throws IllegalStateException if this is an invalid distribution.
	 */ 
	public int getNonNullWeightCount() {
		if(m_isValid == false) {
			throw new IllegalStateException("Cannot query weights from an invalid distribution.");
		}
		return m_nonNullWeightCount;
	}

	/**
	 * Gets average weight defining this distribution.
	 * @return average weight defining this distribution.
	 * @throws IllegalStateException if this is an invalid distribution.
	 */
	public double getAverageWeight() {
		if(m_isValid == false) {
			throw new IllegalStateException("Cannot query weights from an invalid distribution.");
		}
		return m_averageWeight;
	}
	
	/**
	 * True iff this distribution is valid.
	 * @return True iff this distribution is valid.
	 */
	public boolean isValid() {
		return m_isValid;
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public String toString() {
		// toString works on the invalid instance too and prints weights=null.
		return "SeriesDistribution[" + (m_isValid ? "VALID, " : "--INVALID--, ") +"nonNullWeightCount=" + m_nonNullWeightCount + ", " + "averageWeight=" + m_averageWeight + ", weights=" + m_weights + "]";
	}
}
