/*
 * Exercises the summation and average aggregators, range allocation on simple and compound series,
 * and the weighted and constant-integer distributions. All values sit on hours of one fixed UTC
 * day. Each test builds its series from TimeSeriesDataItem lists, applies one operation, and reads
 * back items or allocated values.
 */
package com.calbeno.web.core.swing.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The time-series model rules: aggregation of items, allocation of a value across a range of a
 * series, and distribution of a value over weights.
 */
public class TimeSeriesModelRulesTest {

	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Builds an instant at hour h of a fixed day in UTC. clear() zeroes the milliseconds, so equal
	 * hours give equal Dates and items can be looked up by them.
	 */
	private static Date hour(int h) {
		GregorianCalendar c = new GregorianCalendar(UTC);
		c.clear();
		c.set(2009, 0, 8, h, 0, 0);
		return c.getTime();
	}

	@Test
	public void aggregationSkipsMissingValues() {
		List<TimeSeriesDataItem> items = Arrays.asList(new TimeSeriesDataItem(hour(1), 1d),
				new TimeSeriesDataItem(hour(2), null), new TimeSeriesDataItem(hour(3), 2.5d));
		// A null value counts in neither the sum nor the average: 1 + 2.5 = 3.5, and 3.5 divided
		// by the two present items is 1.75, not 3.5 divided by three.
		assertEquals(3.5d, ValueSummation.getInstance().getAggregateValue(items), 1e-9);
		assertEquals(1.75d, ValueAverage.getInstance().getAggregateValue(items), 1e-9);
	}

	@Test
	public void aggregationOfOnlyMissingValuesIsMissing() {
		List<TimeSeriesDataItem> items = Arrays.asList(new TimeSeriesDataItem(hour(1), null));
		// With no present value, both aggregators are expected to return null rather than zero.
		assertNull(ValueSummation.getInstance().getAggregateValue(items));
		assertNull(ValueAverage.getInstance().getAggregateValue(items));
	}

	@Test
	public void allocationFollowsTheExistingShape() {
		TimeIntervalFactory factory = new TimeIntervalFactory(new TimeContext(UTC, DayOfWeek.Sunday, 0));
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
		items.add(new TimeSeriesDataItem(hour(3), 10d));
		items.add(new TimeSeriesDataItem(hour(4), 30d));
		items.add(new TimeSeriesDataItem(hour(5), 60d));
		ITimeSeries series = new SimpleTimeSeries("Volume", factory.getOneHour(),
				DataValueConstraints.createNonNegativeConstraints(DataType.FloatingPoint, 1e9), ValueSummation.getInstance(), items);

		// Allocating 200 over three hours keeps the existing 10:30:60 shape of the old total of
		// 100, so each item is doubled to 20, 60 and 120.
		series.allocateValueAcrossRange(hour(3), factory.createTimeInterval(TimeUnits.Hour, 3), 200d);

		assertEquals(20d, series.getItem(hour(3), factory.getOneHour()).getValue(), 1e-9);
		assertEquals(60d, series.getItem(hour(4), factory.getOneHour()).getValue(), 1e-9);
		assertEquals(120d, series.getItem(hour(5), factory.getOneHour()).getValue(), 1e-9);
	}

	@Test
	public void averageExcludingZeroesReadsBackTheValueSet() {
		TimeIntervalFactory factory = new TimeIntervalFactory(new TimeContext(UTC, DayOfWeek.Sunday, 0));
		DataValueConstraints constraints = DataValueConstraints.createNonNegativeConstraints(DataType.FloatingPoint, 1e9);
		List<SimpleTimeSeries> constituents = new ArrayList<SimpleTimeSeries>();
		// One constituent holds 0 and the other 4 at the same hour, so the compound average that
		// excludes zeroes starts at 4.
		for (double value : new double[] { 0d, 4d }) {
			constituents.add(new SimpleTimeSeries("AHT", factory.getOneHour(), constraints, ValueAverage.getInstance(),
					new ArrayList<TimeSeriesDataItem>(Arrays.asList(new TimeSeriesDataItem(hour(3), value)))));
		}
		ITimeSeries series = new CompoundTimeSeries("AHT", constituents, ValueAverage.getInstance(),
				AverageAcrossSeriesExcludeZeroes.getInstance());

		// The test expects the value read back through the same excluding-zeroes rule to equal the
		// 6 that was set, even though one constituent holds zero.
		series.allocateValueAcrossRange(hour(3), factory.getOneHour(), 6d);

		assertEquals(6d, series.getItem(hour(3), factory.getOneHour()).getValue(), 1e-9);
	}

	@Test
	public void averageExcludingZeroesOverARangeReadsBackTheValueSet() {
		TimeIntervalFactory factory = new TimeIntervalFactory(new TimeContext(UTC, DayOfWeek.Sunday, 0));
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
		items.add(new TimeSeriesDataItem(hour(3), 0d));
		items.add(new TimeSeriesDataItem(hour(4), 2d));
		items.add(new TimeSeriesDataItem(hour(5), 4d));
		ITimeSeries series = new SimpleTimeSeries("AHT", factory.getOneHour(),
				DataValueConstraints.createNonNegativeConstraints(DataType.FloatingPoint, 1e9), ValueAverageExcludeZeroes.getInstance(), items);

		// Before allocation, the average over the range excluding zeroes is (2 + 4) / 2 = 3, and
		// setting 6 over the three hours must read back as 6 for the whole range.
		series.allocateValueAcrossRange(hour(3), factory.createTimeInterval(TimeUnits.Hour, 3), 6d);

		assertEquals(6d, series.getItem(hour(3), factory.createTimeInterval(TimeUnits.Hour, 3)).getValue(), 1e-9);
		// The hour that held 2 is expected to end at 4, the factor 6 / 3 = 2 applied to it.
		assertEquals(4d, series.getItem(hour(4), factory.getOneHour()).getValue(), 1e-9);
	}

	@Test
	public void weightedDistributionKeepsMissingSamples() {
		// The null middle weight stands for a missing sample, so its item stays null while 0.25
		// and 0.75 split 10 into 2.5 and 7.5.
		SeriesDistribution distribution = new SeriesDistribution(Arrays.asList(0.25d, null, 0.75d), 2, 0.5d);
		List<TimeSeriesDataItem> result = new ArrayList<TimeSeriesDataItem>(WeightedFloatingPointDistribution.getInstance()
				.allocateValue(Arrays.asList(hour(1), hour(2), hour(3)), distribution, 10d));
		assertEquals(2.5d, result.get(0).getValue(), 1e-9);
		assertNull(result.get(1).getValue());
		assertEquals(7.5d, result.get(2).getValue(), 1e-9);
	}

	@Test
	public void constantIntegerDistributionTruncatesTheEvenShare() {
		SeriesDistribution distribution = new SeriesDistribution(Arrays.asList(0.5d, 0.5d), 2, 0.5d);
		List<TimeSeriesDataItem> result = new ArrayList<TimeSeriesDataItem>(ConstantIntegerDistribution.getInstance()
				.allocateValue(Arrays.asList(hour(1), hour(2)), distribution, 7d));
		assertEquals(3d, result.get(0).getValue(), 1e-9);
		assertEquals(3d, result.get(1).getValue(), 1e-9);
	}
}
