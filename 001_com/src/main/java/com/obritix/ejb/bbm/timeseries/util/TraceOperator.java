package com.obritix.ejb.bbm.timeseries.util;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.obritix.ejb.bbm.workload.model.Media;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Arithmetic on trace cubes: aggregation of a trace over a period, combination of the cubes of
 * several queues into one, distribution of a combined cube back onto its queues, scaling and off
 * hours.
 * <p>
 * How values of one trace type are aggregated (over time or over queues) depends on the type:
 * volumes, counts, staffing and FTE are summed; rates, handle times and service levels are averaged,
 * weighted by the volume they apply to (see {@link #getDependentTypeForWeightedAvgForPeriod}).
 * Negative values (the "not available", "off" and "incomplete" markers) take no part.
 * <p>
 * Line types name the kind of cube, in the order the cube arrays of a queue use:
 * 0 actual, 1 forecast, 2 predict, 3 service goal, 4 required.
 */
public class TraceOperator
{
	public static final int LINE_ACTUAL = 0;
	public static final int LINE_FORECAST = 1;
	public static final int LINE_PREDICT = 2;
	public static final int LINE_SERVICEGOAL = 3;
	public static final int LINE_REQUIRE = 4;

	/** Trace types only outbound media have. */
	private static final short[] OUTBOUND_TYPES = { Trace.DIALS, Trace.CONNECTS, Trace.CRATE, Trace.RPC,
			Trace.RPCRATE, Trace.RPCAHT, Trace.FORECASTING_CRATE, Trace.FORECASTING_RPCRATE,
			Trace.FORECASTING_RPCAHT, Trace.MAX_DIALS };
	/** Trace types only deferred media have. */
	private static final short[] DEFERRED_TYPES = { Trace.BACKLOG, Trace.DEADLINE_TIME,
			Trace.SERVICE_GOALS_PCA_DEFERRED, Trace.SERVICE_GOALS_DEADLINE_TIME };
	/** Trace types only immediate media have. */
	private static final short[] IMMEDIATE_TYPES = { Trace.ASA, Trace.ABANDONMENT,
			Trace.SERVICE_GOALS_PCA_IMMEDIATE, Trace.SERVICE_GOALS_ASA, Trace.ASA_WEIGHT };

	/**
	 * The ways the values of a trace are aggregated. The weighted kinds weigh each value with the
	 * sum of its dependent values; the abandonment kinds weigh it with the volume that was not
	 * abandoned (dependent values {contact volume, abandonment}), the abandonment being a count or a
	 * percentage. The "use simple average" kinds fall back to the plain average when no value has
	 * a weight.
	 */
	public enum AggregationType
	{
		SUM,
		SIMPLE_AVERAGE,
		WEIGHTED_AVERAGE,
		WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS,
		WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT,
		WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS,
		WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT,
		WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;

		public boolean isWeightedAverage()
		{
			// Every kind except SUM and SIMPLE_AVERAGE weighs values with dependent values.
			return this != SUM && this != SIMPLE_AVERAGE;
		}

		public boolean isSimpleAverageIfNoWeights()
		{
			return this == WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS
					|| this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS
					|| this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		}

		boolean isAbandonmentCount()
		{
			return this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT
					|| this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		}

		boolean isAbandonmentPercent()
		{
			return this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT
					|| this == WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		}
	}

	private TraceOperator()
	{
	}

	// ------------------------------------------------------------------------------------------
	// aggregation rules
	// ------------------------------------------------------------------------------------------

	/**
	 * How values of the given trace type are aggregated over time (and over queues).
	 * 
	 * @param traceType the trace type
	 * @param isRequiredData true for required data, where abandonment is a percentage
	 */
	public static AggregationType getAggregationTypeForTimeAggregation(short traceType, boolean isRequiredData)
	{
		switch (traceType)
		{
		case Trace.ASA:
			return isRequiredData ? AggregationType.WEIGHTED_AVERAGE_WITH_ABANDONMENT_PERCENT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS
					: AggregationType.WEIGHTED_AVERAGE_WITH_ABANDONMENT_COUNT_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		case Trace.ABANDONMENT:
			// Required data holds abandonment as a percentage, averaged by volume. Elsewhere it is
			// a count, which is summed.
			return isRequiredData ? AggregationType.WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS : AggregationType.SUM;
		case Trace.AHT:
		case Trace.PCA:
		case Trace.OCCUPANCY:
		case Trace.CRATE:
		case Trace.RPCRATE:
		case Trace.RPCAHT:
		case Trace.DEADLINE_TIME:
		case Trace.SERVICE_GOALS_PCA_IMMEDIATE:
		case Trace.SERVICE_GOALS_PCA_DEFERRED:
		case Trace.SERVICE_GOALS_ASA:
		case Trace.SERVICE_GOALS_DEADLINE_TIME:
		case Trace.FORECASTING_CRATE:
		case Trace.FORECASTING_AHT:
		case Trace.FORECASTING_RPCRATE:
		case Trace.FORECASTING_RPCAHT:
			return AggregationType.WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		case Trace.BACKLOG:
		case Trace.OVER_UNDER:
			return AggregationType.SIMPLE_AVERAGE;
		default:
			return AggregationType.SUM;
		}
	}

	/**
	 * The trace types whose values weigh the given type in a weighted average, or null when the type
	 * is not averaged with weights. With a cube, the weights an actual cube computes for itself (VAR
	 * for service level, ASA_WEIGHT for ASA, CV_VH for handle time) are used where the cube has them.
	 */
	public static short[] getDependentTypeForWeightedAvgForPeriod(short traceType, TraceCube cube)
	{
		boolean actual = cube instanceof ActualTraceCube;
		switch (traceType)
		{
		case Trace.AHT:
			if (actual && hasValues(cube, Trace.CV_VH))
				return new short[] { Trace.CV_VH };
			return new short[] { Trace.CV };
		case Trace.PCA:
			if (actual && hasValues(cube, Trace.VAR))
				return new short[] { Trace.VAR };
			return new short[] { Trace.CV };
		case Trace.ASA:
			if (actual && hasValues(cube, Trace.ASA_WEIGHT))
				return new short[] { Trace.ASA_WEIGHT };
			return new short[] { Trace.CV, Trace.ABANDONMENT };
		case Trace.ABANDONMENT:
			// Only required data weighs abandonment, by contact volume. Otherwise it is summed and
			// needs no weights.
			return (cube != null && cube.isRequiredData()) ? new short[] { Trace.CV } : null;
		case Trace.OCCUPANCY:
			return new short[] { Trace.STAFFING };
		case Trace.CRATE:
		case Trace.FORECASTING_CRATE:
			return new short[] { Trace.DIALS };
		case Trace.RPCRATE:
		case Trace.FORECASTING_RPCRATE:
		case Trace.FORECASTING_AHT:
			return new short[] { Trace.CONNECTS };
		case Trace.RPCAHT:
		case Trace.FORECASTING_RPCAHT:
			return new short[] { Trace.RPC };
		case Trace.DEADLINE_TIME:
		case Trace.SERVICE_GOALS_PCA_IMMEDIATE:
		case Trace.SERVICE_GOALS_PCA_DEFERRED:
		case Trace.SERVICE_GOALS_ASA:
		case Trace.SERVICE_GOALS_DEADLINE_TIME:
			return new short[] { Trace.CV };
		default:
			return null;
		}
	}

	private static boolean hasValues(TraceCube cube, short type)
	{
		return cube != null && cube.hasTraceType(type) && cube.doesArrayHaveValidValues(cube.getTraceValueD(type));
	}

	/**
	 * The aggregation used for a type in a given cube: a dependent weight the cube computes (ASA
	 * weight) already leaves out the abandoned volume, so it is a plain weighted average.
	 */
	private static AggregationType getAggregationType(TraceCube cube, short traceType, short[] dependentTypes)
	{
		// Abandonment counts as a percentage only for required data.
		AggregationType type = getAggregationTypeForTimeAggregation(traceType, cube != null && cube.isRequiredData());
		if (type.isAbandonmentCount() || type.isAbandonmentPercent())
		{
			// A single dependent type means the cube's own ASA_WEIGHT was chosen. That weight
			// already leaves out abandoned volume, so the {volume, abandonment} rule must not
			// apply to it.
			if (dependentTypes != null && dependentTypes.length == 1)
				return AggregationType.WEIGHTED_AVERAGE_USE_SIMPLE_AVERAGE_IF_NO_WEIGHTS;
		}
		return type;
	}

	/**
	 * Whether a trace type applies to queues of the given media: outbound, deferred and immediate
	 * media each have types the others lack.
	 */
	public static boolean isTraceTypeSupportedForMedia(int traceType, ID mediaID)
	{
		// Without a media, every type counts as supported.
		if (mediaID == null)
			return true;
		if (contains(OUTBOUND_TYPES, traceType))
			return Media.isMediaOutbound(mediaID);
		if (contains(DEFERRED_TYPES, traceType))
			return Media.isMediaDeferred(mediaID);
		if (contains(IMMEDIATE_TYPES, traceType))
			return Media.isMediaImmediate(mediaID);
		// Types in none of the media lists apply to every media.
		return true;
	}

	private static boolean contains(short[] types, int type)
	{
		for (short t : types)
		{
			if (t == type)
				return true;
		}
		return false;
	}

	/**
	 * The line type of a cube: 0 actual, 1 forecast, 2 predict, 3 service goal, 4 required.
	 */
	public static int getLineType(TraceCube cube)
	{
		// The checks run in this order, so a cube matching more than one kind gets the first that
		// matches.
		if (cube instanceof ActualTraceCube)
			return LINE_ACTUAL;
		if (cube instanceof PredictTraceCube)
			return LINE_PREDICT;
		if (cube instanceof ServiceGoalTraceCube || cube instanceof ClientServiceGoalTraceCube
				|| cube instanceof AggrRequiredTraceCube)
			return LINE_SERVICEGOAL;
		if (cube instanceof RequireTraceCube)
			return LINE_REQUIRE;
		return LINE_FORECAST;
	}

	// ------------------------------------------------------------------------------------------
	// aggregation of arrays and periods
	// ------------------------------------------------------------------------------------------

	/**
	 * Aggregates the values. Negative values and points marked in excPoints take no part.
	 * 
	 * @param values the values
	 * @param aggregationType how to aggregate
	 * @param dependentValues the weights of each value, one array per dependent type (for the
	 *            abandonment kinds: {contact volume, abandonment}); may be null
	 * @param excPoints points to leave out (true), may be null
	 * @return the aggregate, or Trace.TRACENA when no value takes part
	 */
	public static double aggregateArrayD(double[] values, AggregationType aggregationType, double[][] dependentValues,
			boolean[] excPoints)
	{
		if (values == null)
			return Trace.TRACENA;
		double count = 0, sum = 0, weightedSum = 0, totalWeight = 0;
		for (int i = 0; i < values.length; i++)
		{
			// excPoints is indexed like values, that is from the period's start. Points beyond its
			// length take part.
			if (excPoints != null && i < excPoints.length && excPoints[i])
				continue;
			double value = values[i];
			if (value < 0.0)
				continue;
			count++;
			sum += value;
			if (aggregationType.isWeightedAverage() && dependentValues != null)
			{
				double weight = getWeight(aggregationType, dependentValues, i);
				// A point without a weight still counts toward the sum and count that the plain
				// average fallback uses, but not toward the weighted average.
				if (weight >= 0.0)
				{
					weightedSum += weight * value;
					totalWeight += weight;
				}
			}
		}
		// No value was at least 0 and not excluded, so there is nothing to aggregate.
		if (count == 0)
			return Trace.TRACENA;
		switch (aggregationType)
		{
		case SUM:
			return sum;
		case SIMPLE_AVERAGE:
			return sum / count;
		default:
			// When total weight is 0, the weighted kinds give TRACENA unless they fall back to the
			// plain average.
			if (totalWeight > 0)
				return weightedSum / totalWeight;
			if (aggregationType.isSimpleAverageIfNoWeights())
				return sum / count;
			return Trace.TRACENA;
		}
	}

	/**
	 * The weight of point i, or -1 when it has none.
	 */
	private static double getWeight(AggregationType aggregationType, double[][] dependentValues, int i)
	{
		if (aggregationType.isAbandonmentCount() || aggregationType.isAbandonmentPercent())
		{
			if (dependentValues.length == 0 || dependentValues[0] == null || dependentValues[0].length <= i)
				return -1;
			double cv = dependentValues[0][i];
			double abn = 0;
			if (dependentValues.length > 1 && dependentValues[1] != null && dependentValues[1].length > i)
				abn = dependentValues[1][i];
			if (cv < 0 || abn < 0)
				return -1;
			// The weight is the volume that was not abandoned. As a percentage, cv 200 with abn 10
			// gives 200 * 90 / 100 = 180; as a count, cv 200 with abn 15 gives 185.
			return aggregationType.isAbandonmentPercent() ? cv * (100.0 - abn) / 100.0 : cv - abn;
		}
		double weight = 0;
		boolean found = false;
		for (double[] dependent : dependentValues)
		{
			// Dependent values that are missing, short or negative add nothing. With none found
			// the point has no weight, not a weight of 0.
			if (dependent == null || dependent.length <= i || dependent[i] < 0.0)
				continue;
			weight += dependent[i];
			found = true;
		}
		return found ? weight : -1;
	}

	/**
	 * Aggregates int values, see {@link #aggregateArrayD}.
	 */
	public static double aggregateArray(int[] values, AggregationType aggregationType, int[][] dependentValues,
			boolean[] excPoints)
	{
		return aggregateArrayD(toDouble(values), aggregationType, toDouble(dependentValues), excPoints);
	}

	private static double[] toDouble(int[] values)
	{
		if (values == null)
			return null;
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i];
		return result;
	}

	private static double[][] toDouble(int[][] values)
	{
		if (values == null)
			return null;
		double[][] result = new double[values.length][];
		for (int i = 0; i < values.length; i++)
			result[i] = toDouble(values[i]);
		return result;
	}

	/**
	 * Aggregates a trace of the cube from offset start to offset end, both included.
	 */
	public static double aggregatePeriod(TraceCube cube, short traceType, int start, int end)
	{
		return aggregatePeriod(cube, traceType, start, end, null, null, getLineType(cube));
	}

	/**
	 * Aggregates a trace of the cube from offset 0 to offset end, both included, leaving out the
	 * points marked in excPoints.
	 */
	public static double aggregatePeriod(TraceCube cube, short traceType, int end, boolean[] excPoints)
	{
		return aggregatePeriod(cube, traceType, 0, end, excPoints, null, getLineType(cube));
	}

	public static double aggregatePeriod(TraceCube cube, short traceType, int start, int end, ID mediaID)
	{
		return aggregatePeriod(cube, traceType, start, end, null, mediaID, getLineType(cube));
	}

	public static double aggregatePeriod(TraceCube cube, short traceType, int start, int end, ID mediaID, int lineType)
	{
		return aggregatePeriod(cube, traceType, start, end, null, mediaID, lineType);
	}

	/**
	 * Aggregates a trace of the cube from offset start to offset end, both included.
	 * 
	 * @param excPoints points (counted from start) to leave out, may be null
	 * @param mediaID the media of the cube's queue, or null; a type the media lacks gives
	 *            Trace.TRACENA
	 * @param lineType the kind of cube (see {@link #getLineType})
	 * @return the aggregate, or Trace.TRACENA when there is nothing to aggregate
	 */
	public static double aggregatePeriod(TraceCube cube, short traceType, int start, int end, boolean[] excPoints,
			ID mediaID, int lineType)
	{
		if (cube == null || cube.getTraceValueD(traceType) == null || start > end)
			return Trace.TRACENA;
		if (mediaID != null && !isTraceTypeSupportedForMedia(traceType, mediaID))
			return Trace.TRACENA;
		int length = cube.getTraceValueD(traceType).length;
		start = Math.max(start, 0);
		// The range is clamped to the trace array. A range lying wholly outside it gives TRACENA.
		end = Math.min(end, length - 1);
		if (start > end)
			return Trace.TRACENA;
		double[] values = cube.getTraceValueD(traceType, start, end);
		// Cube-computed weights (VAR, ASA_WEIGHT, CV_VH) and the required-data abandonment
		// weighting are used only for actual or required cubes. Other cubes get the generic
		// dependents.
		TraceCube weightCube = (lineType == LINE_ACTUAL || cube.isRequiredData()) ? cube : null;
		short[] dependentTypes = getDependentTypeForWeightedAvgForPeriod(traceType, weightCube);
		AggregationType aggregationType = getAggregationType(cube, traceType, dependentTypes);
		double[][] dependentValues = getDependentValues(cube, dependentTypes, start, end);
		return aggregateArrayD(values, aggregationType, dependentValues, excPoints);
	}

	/**
	 * Same as {@link #aggregatePeriod(TraceCube, short, int, int)}.
	 */
	public static double aggregatePeriodD(TraceCube cube, short traceType, int start, int end)
	{
		return aggregatePeriod(cube, traceType, start, end);
	}

	private static double[][] getDependentValues(TraceCube cube, short[] dependentTypes, int start, int end)
	{
		if (dependentTypes == null)
			return null;
		double[][] result = new double[dependentTypes.length][];
		for (int i = 0; i < dependentTypes.length; i++)
		{
			double[] all = cube.getTraceValueD(dependentTypes[i]);
			// A dependent trace that is missing or ends before start leaves its slot null, which
			// getWeight treats as no weight.
			if (all == null || start >= all.length)
				continue;
			result[i] = cube.getTraceValueD(dependentTypes[i], start, Math.min(end, all.length - 1));
		}
		return result;
	}

	/**
	 * Whether the actual data of the period, offsets start to end, is not final: the period is not
	 * over at currentTime, or an interval of it that is over has no valid value.
	 */
	public static boolean flagPeriod(TraceCube cube, short traceType, int start, int end, Date currentTime, ID mediaID,
			int lineType)
	{
		if (cube == null || cube.getTraceValueD(traceType) == null)
			return false;
		if (mediaID != null && !isTraceTypeSupportedForMedia(traceType, mediaID))
			return false;
		// With no current time, now is Integer.MAX_VALUE, so every period counts as over and only
		// invalid values flag it.
		int now = currentTime == null ? Integer.MAX_VALUE : cube.getTimeOffset(currentTime);
		// The period is not over yet when the current offset reaches into it.
		if (now <= end)
			return true;
		for (int i = Math.max(start, 0); i <= end; i++)
		{
			double value = cube.getTraceValueD(traceType, i);
			// Only TRACENA and TRACEINCOMP flag a point. TRACEOFF and other negative markers do
			// not.
			if (value == Trace.TRACENA || value == Trace.TRACEINCOMP)
				return true;
		}
		return false;
	}

	/**
	 * The trace aggregated per half hour, from the cube's raw start.
	 */
	public static double[] getHalfHourlyTraceValue(TraceCube cube, TimeZone tz, short traceType, ID mediaID, int lineType)
	{
		return getTraceValueForBuckets(cube, traceType, Trace.HOURPOINTS / 2, mediaID, lineType);
	}

	/**
	 * The trace aggregated per hour, from the cube's raw start.
	 */
	public static double[] getHourlyTraceValue(TraceCube cube, TimeZone tz, short traceType, ID mediaID, int lineType)
	{
		return getTraceValueForBuckets(cube, traceType, Trace.HOURPOINTS, mediaID, lineType);
	}

	/**
	 * The trace aggregated per hour together with the flag of each hour (see {@link #flagPeriod}).
	 */
	public static Pair<double[], boolean[]> getHourlyFlags(TraceCube cube, TimeZone tz, short traceType,
			Date currentTime, ID mediaID, int lineType)
	{
		double[] values = getHourlyTraceValue(cube, tz, traceType, mediaID, lineType);
		boolean[] flags = new boolean[values.length];
		int start = cube.getRawStartOffset();
		int last = cube.getRawEndOffset();
		for (int b = 0; b < values.length; b++)
		{
			int s = start + b * Trace.HOURPOINTS;
			flags[b] = flagPeriod(cube, traceType, s, Math.min(s + Trace.HOURPOINTS - 1, last), currentTime, mediaID,
					lineType);
		}
		return new Pair<double[], boolean[]>(values, flags);
	}

	private static double[] getTraceValueForBuckets(TraceCube cube, short traceType, int bucketSize, ID mediaID,
			int lineType)
	{
		if (cube == null || cube.getTraceValueD(traceType) == null)
			return new double[0];
		int start = cube.getRawStartOffset();
		int last = Math.min(cube.getRawEndOffset(), cube.getTraceValueD(traceType).length - 1);
		if (last < start)
			return new double[0];
		// Number of buckets, with the last one possibly partial. For example, offsets 0 to 9 in
		// buckets of 4 give 9 / 4 + 1 = 3 buckets: 0-3, 4-7 and 8-9.
		int buckets = (last - start) / bucketSize + 1;
		double[] result = new double[buckets];
		for (int b = 0; b < buckets; b++)
		{
			int s = start + b * bucketSize;
			result[b] = aggregatePeriod(cube, traceType, s, Math.min(s + bucketSize - 1, last), null, mediaID, lineType);
		}
		return result;
	}

	/**
	 * Averages the values within each group of intervals the granularity spans (the array holding
	 * one value per 15 minute interval); the result has the length of the array, every interval
	 * holding the average of its group. Negative values take no part; a group without valid values
	 * keeps its values.
	 */
	public static double[] averageArrayWithGranularity(double[] values, Duration granularity)
	{
		if (values == null)
			return null;
		// Intervals per group. With 15 minute intervals, a 60 minute granularity gives groups of
		// 4. A granularity shorter than one interval gives 1, which leaves the values unchanged.
		int groupSize = Math.max(1, granularity.getDurationInMinutes() / Trace.INTERVAL);
		double[] result = values.clone();
		for (int s = 0; s < values.length; s += groupSize)
		{
			int e = Math.min(s + groupSize, values.length);
			double sum = 0;
			int count = 0;
			for (int i = s; i < e; i++)
			{
				if (values[i] >= 0)
				{
					sum += values[i];
					count++;
				}
			}
			// When a group has no valid value, the clone keeps its original markers.
			if (count == 0)
				continue;
			for (int i = s; i < e; i++)
				result[i] = sum / count;
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// queues
	// ------------------------------------------------------------------------------------------

	public static TraceCube combineQueue(TraceCube[] cubes, boolean needAllValid, Map queueMediaMap)
			throws BbmTimeSeriesException
	{
		// The line type comes from the first array element. When that element is null, forecast is
		// assumed even if later cubes are actual.
		int lineType = (cubes != null && cubes.length > 0 && cubes[0] != null) ? getLineType(cubes[0]) : LINE_FORECAST;
		return combineQueue(cubes, needAllValid, queueMediaMap, lineType);
	}

	/**
	 * Combines the cubes of several queues into one cube of the kind of the first, spanning all of
	 * them. Each interval of each trace type is aggregated over the queues whose media has the type
	 * (volumes summed, rates averaged weighted by their volumes).
	 * 
	 * @param cubes the queues' cubes
	 * @param needAllValid true: an interval where a queue has no valid value has no valid combined
	 *            value; false: queues without a valid value are left out of that interval
	 * @param queueMediaMap the media ID of each queue ID
	 * @param lineType the kind of the cubes
	 * @return the combined cube (without queue), or null when there are no cubes
	 */
	public static TraceCube combineQueue(TraceCube[] cubes, boolean needAllValid, Map queueMediaMap, int lineType)
			throws BbmTimeSeriesException
	{
		List<TraceCube> list = new ArrayList<TraceCube>();
		if (cubes != null)
		{
			for (TraceCube cube : cubes)
			{
				if (cube != null)
					list.add(cube);
			}
		}
		if (list.isEmpty())
			return null;
		TraceCube first = list.get(0);
		Date start = first.getRawStartDate();
		Date end = first.getRawEndDate();
		for (TraceCube cube : list)
		{
			// The combined cube spans from the earliest start to the latest end. Null dates are
			// ignored.
			if (cube.getRawStartDate() != null && (start == null || cube.getRawStartDate().before(start)))
				start = cube.getRawStartDate();
			if (cube.getRawEndDate() != null && (end == null || cube.getRawEndDate().after(end)))
				end = cube.getRawEndDate();
		}
		short[] types = first.getTraceTypes();
		TraceCube result = first.newInstance(null, start, end, types);
		result.setCampaignTimeZoneID(first.getCampaignTimeZoneID());
		if (types == null)
			return result;

		for (short type : types)
		{
			if (result.getTraceValueD(type) == null)
				continue;
			// the queues that take part for this type
			List<TraceCube> members = new ArrayList<TraceCube>();
			for (TraceCube cube : list)
			{
				// Without a map, the media is null and every queue takes part for every type.
				ID mediaID = queueMediaMap == null ? null : (ID) queueMediaMap.get(cube.getQueueID());
				if (cube.getTraceValueD(type) != null && isTraceTypeSupportedForMedia(type, mediaID))
					members.add(cube);
			}
			if (members.isEmpty())
				continue;
			double[] combined = new double[result.getTraceValueD(type).length];
			java.util.Arrays.fill(combined, Trace.TRACENA);
			// Only the result's raw range is combined; intervals outside it stay TRACENA.
			for (int i = Math.max(0, result.getRawStartOffset()); i < combined.length && i <= result.getRawEndOffset(); i++)
			{
				Date time = offsetToDate(result, i);
				combined[i] = combineInterval(members, type, time, needAllValid, lineType);
			}
			result.setTraceValue(type, combined, false);
		}
		return result;
	}

	/**
	 * The combined value of one trace type at one time over the member cubes.
	 */
	private static double combineInterval(List<TraceCube> members, short type, Date time, boolean needAllValid,
			int lineType)
	{
		int n = members.size();
		double[] values = new double[n];
		short[] dependentTypes = getDependentTypeForWeightedAvgForPeriod(type,
				(lineType == LINE_ACTUAL || members.get(0).isRequiredData()) ? members.get(0) : null);
		double[][] dependentValues = dependentTypes == null ? null : new double[dependentTypes.length][n];
		for (int q = 0; q < n; q++)
		{
			TraceCube cube = members.get(q);
			// Each queue is read at its own offset for the same time, since the cubes may start at
			// different dates.
			int offset = cube.getTimeOffset(time);
			double value = isInCube(cube, type, time, offset) ? cube.getTraceValueD(type, offset) : Trace.TRACENA;
			// With needAllValid, one queue without a valid value makes the whole interval TRACENA.
			if (needAllValid && !Trace.isValidValue(value))
				return Trace.TRACENA;
			values[q] = value;
			if (dependentTypes != null)
			{
				for (int d = 0; d < dependentTypes.length; d++)
				{
					dependentValues[d][q] = isInCube(cube, dependentTypes[d], time, offset) ? cube.getTraceValueD(
							dependentTypes[d], offset) : Trace.TRACENA;
				}
			}
		}
		// The aggregation rule, including whether abandonment is a percentage, follows the first
		// member.
		AggregationType aggregationType = getAggregationType(members.get(0), type, dependentTypes);
		// over queues an average of per-queue averages is still an average, a sum a sum
		return aggregateArrayD(values, aggregationType, dependentValues, null);
	}

	/**
	 * Whether the cube has a value of the type for the time (at offset), within its raw range.
	 */
	private static boolean isInCube(TraceCube cube, short type, Date time, int offset)
	{
		double[] values = cube.getTraceValueD(type);
		return values != null && offset >= cube.getRawStartOffset() && offset <= cube.getRawEndOffset()
				&& offset < values.length && cube.fallsIn(time);
	}

	private static Date offsetToDate(TraceCube cube, int offset)
	{
		// An offset counts intervals from the cube's start date shifted by its start offset. The
		// long cast keeps the millisecond product from overflowing int.
		return new Date(cube.getStartDate().getTime() + (cube.getStartOffSet() + (long) offset) * Trace.INTERVAL_IN_MILLIS);
	}

	/**
	 * Distributes the values of one trace type of a combined cube onto the cubes of its queues, for
	 * the intervals from start (included) to end. Summed types are split in the proportion the queues
	 * already have (evenly when they have none), whole numbers summing to the combined value; averaged
	 * types are scaled by the same factor in every queue, so the combination gives the combined value.
	 * Queues whose media lacks the type are left alone.
	 */
	public static void distributeQueue(TraceCube aggregated, TraceCube[] constituents, short traceType, Date start,
			Date end, Map queueMediaMap)
	{
		if (aggregated == null || constituents == null || aggregated.getTraceValueD(traceType) == null)
			return;
		List<TraceCube> members = new ArrayList<TraceCube>();
		for (TraceCube cube : constituents)
		{
			ID mediaID = (cube == null || queueMediaMap == null) ? null : (ID) queueMediaMap.get(cube.getQueueID());
			if (cube != null && cube.getTraceValueD(traceType) != null && isTraceTypeSupportedForMedia(traceType, mediaID))
				members.add(cube);
		}
		if (members.isEmpty())
			return;
		AggregationType aggregationType = getAggregationTypeForTimeAggregation(traceType, aggregated.isRequiredData());
		// Offsets run from start inclusive to end exclusive, capped at the raw end and the trace
		// length.
		int first = Math.max(0, aggregated.getTimeOffset(start));
		int last = Math.min(Math.min(aggregated.getTraceValueD(traceType).length, aggregated.getRawEndOffset() + 1),
				aggregated.getTimeOffset(end));
		for (int i = first; i < last; i++)
		{
			Date time = offsetToDate(aggregated, i);
			double target = aggregated.getTraceValueD(traceType, i);
			List<TraceCube> present = new ArrayList<TraceCube>();
			for (TraceCube cube : members)
			{
				if (isInCube(cube, traceType, time, cube.getTimeOffset(time)))
					present.add(cube);
			}
			if (present.isEmpty())
				continue;
			// A marker such as TRACENA or TRACEOFF is copied to every queue present, not split.
			if (!Trace.isValidValue(target))
			{
				for (TraceCube cube : present)
					cube.setTraceValue(traceType, target, cube.getTimeOffset(time), true);
				continue;
			}
			// This is the current combined value over the queues present, not requiring all to be
			// valid. With LINE_FORECAST, cube-computed weights apply only to required data, never
			// to actual cubes.
			double current = combineInterval(present, traceType, time, false, LINE_FORECAST);
			if (aggregationType == AggregationType.SUM)
			{
				double carry = 0;
				for (TraceCube cube : present)
				{
					double value = cube.getTraceValueD(traceType, cube.getTimeOffset(time));
					// A share is proportional to the queue's current value, with a negative value
					// counted as 0. When the combined current value is 0 or not valid there is no
					// proportion, so the target is split evenly.
					double share = (current > 0 && Trace.isValidValue(current)) ? Math.max(value, 0) * target / current
							: target / present.size();
					// The rounding remainder carries into the next share, so the whole shares
					// track the running total. Assuming rounding to the nearest whole number, 10
					// over three equal queues gives 3.33→3, 3.67→4, 3.0→3, which sums to 10.
					int rounded = TraceUtil.roundDouble(share + carry);
					carry = share + carry - rounded;
					cube.setTraceValue(traceType, rounded, cube.getTimeOffset(time), true);
				}
			}
			else
			{
				for (TraceCube cube : present)
				{
					int offset = cube.getTimeOffset(time);
					double value = cube.getTraceValueD(traceType, offset);
					// Every queue is scaled by the same factor target / current, which keeps their
					// weighted average equal to the target. A queue with a negative value, or a
					// period without a usable current value, is set to the target itself.
					double newValue = (current > 0 && Trace.isValidValue(current) && value >= 0) ? value * target / current
							: target;
					cube.setTraceValue(traceType, newValue, offset, true);
				}
			}
		}
	}

	/**
	 * Splits the parent's values of the given types onto the children by the children's allocation:
	 * per child an array of percentages, one per interval from the parent's raw start. The shares of
	 * an interval are whole numbers that add up to the parent's value.
	 */
	public static void distributeParentToChildren(TraceCube parent, Map<ID, TraceCube> children, short[] traceTypes,
			Map<ID, double[]> allocations)
	{
		if (parent == null || children == null || allocations == null)
			return;
		int start = parent.getRawStartOffset();
		int last = parent.getRawEndOffset();
		for (short type : traceTypes)
		{
			if (parent.getTraceValueD(type) == null)
				continue;
			for (int i = start; i <= last; i++)
			{
				Date time = offsetToDate(parent, i);
				double parentValue = parent.getTraceValueD(type, i);
				// The carry runs across the children in the map's iteration order, so that order
				// decides which child gets the rounding remainder.
				double carry = 0;
				for (Map.Entry<ID, TraceCube> child : children.entrySet())
				{
					TraceCube cube = child.getValue();
					double[] allocation = allocations.get(child.getKey());
					if (cube == null || !isInCube(cube, type, time, cube.getTimeOffset(time)))
						continue;
					// Allocation arrays are indexed from the parent's raw start.
					int index = i - start;
					if (!Trace.isValidValue(parentValue))
					{
						cube.setTraceValue(type, parentValue, cube.getTimeOffset(time), true);
						continue;
					}
					// A child without an allocation for this interval, or with a negative one,
					// gets 0 percent.
					double percent = (allocation == null || index >= allocation.length || allocation[index] < 0) ? 0
							: allocation[index];
					double share = parentValue * percent / 100.0;
					int rounded = TraceUtil.roundDouble(share + carry);
					carry = share + carry - rounded;
					cube.setTraceValue(type, rounded, cube.getTimeOffset(time), true);
				}
			}
		}
	}

	/**
	 * Joins cubes of one queue that cover successive periods into one cube spanning them all, of the
	 * kind of the first; where cubes overlap, the later cube in the collection wins.
	 */
	public static TraceCube concatenateTraceCubes(Collection<? extends TraceCube> cubes) throws BbmTimeSeriesException
	{
		if (cubes == null || cubes.isEmpty())
			return null;
		Iterator<? extends TraceCube> it = cubes.iterator();
		TraceCube first = it.next();
		// A single cube is returned as it is, not joined into a new cube, so later changes to the
		// result change that cube.
		if (cubes.size() == 1)
			return first;
		Date start = first.getRawStartDate();
		Date end = first.getRawEndDate();
		List<short[]> allTypes = new ArrayList<short[]>();
		for (TraceCube cube : cubes)
		{
			if (cube.getRawStartDate().before(start))
				start = cube.getRawStartDate();
			if (cube.getRawEndDate().after(end))
				end = cube.getRawEndDate();
			allTypes.add(cube.getTraceTypes());
		}
		short[] types = first.getTraceTypes();
		TraceCube result = first.newInstance(first.getQueueID(), start, end, types);
		result.setCampaignTimeZoneID(first.getCampaignTimeZoneID());
		result.setSPQueueSID(first.getSPQueueSID());
		// Cubes are written in collection order, so where they overlap a later cube overwrites an
		// earlier one.
		for (TraceCube cube : cubes)
		{
			for (short type : types)
			{
				double[] values = cube.getTraceValueD(type);
				if (values == null)
					continue;
				int from = cube.getRawStartOffset();
				int to = Math.min(cube.getRawEndOffset(), values.length - 1);
				for (int i = from; i <= to; i++)
				{
					Date time = offsetToDate(cube, i);
					result.setTraceValue(type, values[i], result.getTimeOffset(time), true);
				}
			}
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// differences
	// ------------------------------------------------------------------------------------------

	/**
	 * actual - target for every type both cubes have, interval by interval.
	 * 
	 * @param needAllValid true: an interval where either value is not valid has no valid
	 *            difference; false: an invalid value counts as 0
	 */
	public static TraceCube diffTraceInAbs(TraceCube actual, TraceCube target, boolean needAllValid)
			throws BbmTimeSeriesException
	{
		return diff(actual, target, needAllValid, false);
	}

	/**
	 * (actual - target) * 100 / target for every type both cubes have, interval by interval; 0 where
	 * the target is 0.
	 */
	public static TraceCube diffTraceInPct(TraceCube actual, TraceCube target, boolean needAllValid)
			throws BbmTimeSeriesException
	{
		return diff(actual, target, needAllValid, true);
	}

	private static TraceCube diff(TraceCube actual, TraceCube target, boolean needAllValid, boolean percent)
			throws BbmTimeSeriesException
	{
		TraceCube result = actual.newInstance(actual.getQueueID(), actual.getRawStartDate(), actual.getRawEndDate(),
				actual.getTraceTypes());
		for (short type : actual.getTraceTypes())
		{
			double[] a = actual.getTraceValueD(type);
			double[] t = target.getTraceValueD(type);
			if (a == null || t == null)
				continue;
			double[] values = new double[a.length];
			for (int i = 0; i < a.length; i++)
			{
				double av = a[i];
				// Where the target trace is shorter than the actual trace, its missing points
				// count as not valid.
				double tv = i < t.length ? t[i] : Trace.TRACENA;
				if (!Trace.isValidValue(av) || !Trace.isValidValue(tv))
				{
					if (needAllValid)
					{
						values[i] = Trace.TRACENA;
						continue;
					}
					av = Trace.isValidValue(av) ? av : 0;
					tv = Trace.isValidValue(tv) ? tv : 0;
				}
				if (percent)
					values[i] = tv == 0 ? 0 : (av - tv) * 100.0 / tv;
				else
					values[i] = av - tv;
			}
			result.setTraceValue(type, values, false);
		}
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// scaling
	// ------------------------------------------------------------------------------------------

	/**
	 * How the values of a trace from offset start to end (both included) would be scaled to give
	 * another aggregate.
	 */
	public static TraceDistribution getTraceDistribution(TraceCube cube, short traceType, int start, int end)
	{
		boolean required = cube.isRequiredData();
		// A null cube means only generic dependent types are used here, never the weights an
		// actual cube computes.
		short[] dependentTypes = getDependentTypeForWeightedAvgForPeriod(traceType, null);
		TraceDistributionBuilder builder = new TraceDistributionBuilder(getAggregationType(cube, traceType,
				dependentTypes), Trace.getTraceConstraints(traceType, required));
		double[][] dependentValues = getDependentValues(cube, dependentTypes, start, end);
		if (dependentValues == null)
			dependentValues = new double[0][];
		for (int i = start; i <= end; i++)
		{
			builder.addValue(cube.getTraceValueD(traceType, i), dependentValues, i - start);
		}
		return builder.getTraceDistribution();
	}

	/**
	 * Scales the values from offset start to end (both included) with the distribution so that they
	 * aggregate to value.
	 */
	public static void scalePeriodTraceWithDistribution(TraceCube cube, short traceType, int value,
			TraceDistribution distribution, int start, int end)
	{
		if (distribution == null || !distribution.isValid())
			return;
		int[] scaled = distribution.getScaledIntegerValues(value);
		// Writing stops at end or at the end of the scaled values, whichever comes first.
		for (int i = start; i <= end && i - start < scaled.length; i++)
		{
			cube.setTraceValue(traceType, scaled[i - start], i, true);
		}
	}

	/**
	 * Scales the values of the trace from start to end (both included) so that they aggregate to
	 * value. Where the values give no distribution, each interval is set to value (averaged types) or
	 * gets an even share of it (summed types).
	 */
	public static void scalePeriodTrace(TraceCube cube, short traceType, int value, Date start, Date end)
	{
		if (cube == null || cube.getTraceValueD(traceType) == null)
			return;
		int s = cube.getTimeOffsetWithinCubeBounds(start);
		int e = cube.getTimeOffsetWithinCubeBounds(end);
		if (s > e)
			return;
		TraceDistribution distribution = getTraceDistribution(cube, traceType, s, e);
		if (distribution.isValid())
		{
			scalePeriodTraceWithDistribution(cube, traceType, value, distribution, s, e);
			return;
		}
		boolean sum = getAggregationTypeForTimeAggregation(traceType, cube.isRequiredData()) == AggregationType.SUM;
		// Summed types get an even share; for example, 10 over 4 intervals is 2.5 each, rounded
		// with a carry. Averaged types set every interval to value.
		double share = sum ? (double) value / (e - s + 1) : value;
		double carry = 0;
		for (int i = s; i <= e; i++)
		{
			int rounded = TraceUtil.roundDouble(share + carry);
			carry = share + carry - rounded;
			cube.setTraceValue(traceType, rounded, i, true);
		}
	}

	/**
	 * Sets every interval of the trace from start to end (both included) to value.
	 */
	public static void setTraceToValueForPeriod(TraceCube cube, short traceType, int value, Date start, Date end)
	{
		if (cube == null || cube.getTraceValueD(traceType) == null)
			return;
		int s = cube.getTimeOffsetWithinCubeBounds(start);
		int e = cube.getTimeOffsetWithinCubeBounds(end);
		for (int i = s; i <= e; i++)
		{
			cube.setTraceValue(traceType, value, i, true);
		}
	}

	// ------------------------------------------------------------------------------------------
	// hours of operation
	// ------------------------------------------------------------------------------------------

	/**
	 * Marks the intervals of every trace of the cube that lie outside the hours of operation with
	 * Trace.TRACEOFF.
	 */
	public static void setOffHours(TraceCube cube, TimeZone tz, Collection<? extends HOOAssignment> hoos)
	{
		if (cube == null)
			return;
		setOffHours(cube.getTraceTypes(), cube, tz, hoos);
	}

	/**
	 * Marks the intervals of the given traces of the cube that lie outside the hours of operation
	 * with Trace.TRACEOFF. Times no assignment covers are left alone.
	 */
	public static void setOffHours(short[] traceTypes, TraceCube cube, TimeZone tz,
			Collection<? extends HOOAssignment> hoos)
	{
		// Offsets cannot be turned into times without a raw start date.
		if (cube == null || traceTypes == null || hoos == null || cube.getRawStartDate() == null)
			return;
		int start = cube.getRawStartOffset();
		int last = cube.getRawEndOffset();
		for (int i = start; i <= last; i++)
		{
			if (isOffHours(offsetToDate(cube, i), tz, hoos))
			{
				for (short type : traceTypes)
				{
					// Only traces present and long enough at this offset are marked.
					if (cube.getTraceValueD(type) != null && i < cube.getTraceValueD(type).length)
						cube.setTraceValue(type, Trace.TRACEOFF, i, false);
				}
			}
		}
	}

	/**
	 * Marks the values of an array holding one value per interval from start to end that lie
	 * outside the hours of operation with Trace.TRACEOFF.
	 */
	public static void setOffHours(double[] values, ID spQueueID, Date start, Date end, TimeZone tz,
			Collection<? extends HOOAssignment> hoos)
	{
		if (values == null || hoos == null || start == null)
			return;
		for (int i = 0; i < values.length; i++)
		{
			Date time = new Date(start.getTime() + i * Trace.INTERVAL_IN_MILLIS);
			// The end is exclusive: writing stops at the first interval starting at or after it.
			if (end != null && !time.before(end))
				break;
			if (isOffHours(time, tz, hoos))
				values[i] = Trace.TRACEOFF;
		}
	}

	/**
	 * Whether the time lies outside the hours of operation of the assignment in force at that time;
	 * false when none is.
	 */
	static boolean isOffHours(Date time, TimeZone tz, Collection<? extends HOOAssignment> hoos)
	{
		for (HOOAssignment hoo : hoos)
		{
			// The assignment holds from its start time, inclusive, to its end time, exclusive. A
			// null bound is open, and the first assignment that holds decides.
			if (hoo.getStartTime() != null && time.before(hoo.getStartTime()))
				continue;
			if (hoo.getEndTime() != null && !time.before(hoo.getEndTime()))
				continue;
			// Day and minute are taken in the given time zone, so the same instant can fall on
			// another day in another zone.
			Calendar cal = Calendar.getInstance(tz);
			cal.setTime(time);
			short day = (short) cal.get(Calendar.DAY_OF_WEEK);
			int minute = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
			// An assignment that is inactive on this day of the week makes the whole day off
			// hours.
			if (!hoo.isActive(day))
				return true;
			int open = hoo.getDayOpen(day);
			int close = hoo.getDayClose(day);
			if (open <= close)
				return minute < open || minute >= close;
			// open over midnight
			return minute < open && minute >= close;
		}
		return false;
	}

	/**
	 * The weeks from start to end, seven days each in the time zone, the last one possibly running
	 * past end. Each week ends one second before the next begins.
	 */
	public static TimeRange[] getWeeklyRanges(TimeZone tz, Date start, Date end)
	{
		if (start == null || end == null)
			return null;
		List<TimeRange> weeks = new ArrayList<TimeRange>();
		Calendar cal = Calendar.getInstance(tz);
		Date weekStart = start;
		// The loop always runs at least once, so a start at or after end still yields one week.
		do
		{
			cal.setTime(weekStart);
			// Adding days in the time zone keeps the local time of day, so a week that crosses a
			// daylight saving change is not exactly 7 * 24 hours.
			cal.add(Calendar.DAY_OF_MONTH, 7);
			Date next = cal.getTime();
			// The week's end is one second before the next week's start, so consecutive ranges do
			// not share an instant.
			weeks.add(new TimeRange(weekStart, new Date(next.getTime() - 1000L)));
			weekStart = next;
		}
		while (weekStart.before(end));
		return weeks.toArray(new TimeRange[weeks.size()]);
	}
}
