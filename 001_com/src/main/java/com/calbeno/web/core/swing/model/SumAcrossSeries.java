package com.calbeno.web.core.swing.model;

import com.obritix.ejb.bbm.time.TimeInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Sums values across multiple data series.
 */
public class SumAcrossSeries implements ISeriesCompositionStrategy {

	/**
	 * Instance field for constructing by using singleton pattern.
	 */
	private static final SumAcrossSeries INSTANCE = new SumAcrossSeries();
	
	/**
	 * Gets an instance of the SumAcrossSeriesStrategy.
	 * @return SumAcrossSeriesStrategy.
	 */
	public static SumAcrossSeries getInstance() {
		// The strategy holds no state, so one shared instance serves every caller.
		return INSTANCE;
	}
	
	/**
	 * Initializes a SumAcrossSeriesStrategy.
	 */
	private SumAcrossSeries() {
	}
	
	/**
	 * @inheritDoc
	 */
	@Override
	public Double getAggregateValue(
			Collection<? extends ITimeSeries> constituentSeries, Date startTime) {
		int dataCount = 0;
		double sum = 0;
		
		TimeInterval interval = null;
		for(ITimeSeries series : constituentSeries) {
			//periodicity check
			if(interval == null) {
				// The first series fixes the interval and every later series must match it. An
				// empty collection returns null.
				interval = series.getPeriodicity();
			} else if(series.getPeriodicity().equals(interval) == false) {
				throw new IllegalArgumentException("Tried to combine time series with inconsistent granularities.");
			}
			
			// Every series is read with the shared interval.
			Double value = series.getItem(startTime, interval).getValue();
			if(value != null) {
				sum += value;
				dataCount++;
			}
		}
		
		//at least one non-null value: return the sum of the non-null values
		if(dataCount > 0) {
			// Null values are skipped, so 2, null and 3 sum to 5.
			return sum;
		} else {
			//if all values are null, then I keep that null value
			return null;
		}
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public SeriesDistribution getSeriesDistribution(
			Collection<? extends ITimeSeries> constituentSeries, Date time) {
		boolean hasNonZeroValue = false;
		
		List<Double> weights = new ArrayList<Double>(constituentSeries.size());
		
		int dataCount = 0;
		double sum = 0;
		for(ITimeSeries series : constituentSeries) {
			// This method reads each series with its own periodicity and does not check that they
			// agree.
			Double value = series.getItem(time, series.getPeriodicity()).getValue();
			if(value != null) {
				sum += value;
				dataCount++;

				if(value != 0) {
					hasNonZeroValue = true;
				}
			}
		}

		//if all values equals zero, then give each one a weight of 1.
		if(hasNonZeroValue == false) {
			// When no value is non-zero, each non-null series gets weight 1/dataCount. For
			// example, 0 and 0 give 0.5 and 0.5.
			sum = dataCount;
		}

		final double reference = sum;

		//create weights for all series
		for(ITimeSeries series : constituentSeries) {
			// Each series is read a second time, so the weights match the sum only if the values
			// do not change between the two passes.
			Double value = series.getItem(time, series.getPeriodicity()).getValue();
			if(value != null) {
				if(hasNonZeroValue) {
					// Values 2, null and 6 give weights 0.25, null and 0.75.
					weights.add(value / reference);
				} else {
					//assert reference == dataCount
					weights.add(1.0 / reference);
				}
			} else {
				weights.add(null);
			}
		}

		// With no non-null values, dataCount is 0 and the average becomes 1.0/0, which is
		// Infinity.
		return new SeriesDistribution(weights, dataCount, 1.0 / dataCount);
	}
}
