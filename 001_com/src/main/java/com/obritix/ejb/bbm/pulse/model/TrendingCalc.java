package com.obritix.ejb.bbm.pulse.model;

import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * <p>Description: utility for trending calculation</p>
 */

public class TrendingCalc {

	public static final short SCALE_FACTOR = 2;

	//forecast cube should always match actual cube: same start/end
	public static TraceCube calTrend(TraceCube actualCube, TraceCube forecastCube, TrendingConfig config, short traceType, Date now, Date endDate, Collection mergedClosedPeriod) {

		// The trend starts as a copy of the forecast, so points outside the trended range keep
		// their forecast values.
		TraceCube trendCube = (TraceCube) forecastCube.clone();

		// histPoint is the index of the last history point used in the averages; points from
		// histPoint + 1 onward get trended.
		int histPoint = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), now) - 1; //last point must be used for next period
		Date applyTo = endDate;
		//protect incorrect end date
		if (applyTo == null || applyTo.after(actualCube.getRawEndDate()))
			applyTo = actualCube.getRawEndDate();
		//apply to end date,

		//cal the daily avg for whole trace set
		//special case: trace value == -1 should be removed from calculation???
		//remove them to get avg of actual useage
		boolean[] excPoints = new boolean[histPoint + 1];

		//if traceType is apparent or var, apply ???
		short aggTypes[] = TraceUtil.getAggTraceType(actualCube, forecastCube, excPoints.length, traceType);
		// A point is dropped from both averages when either cube has a negative value for it, so
		// the two averages always cover the same points.
		for (int i = 0; i < excPoints.length; i++) {
			if (actualCube.getTraceValueD(traceType, i) < 0 || forecastCube.getTraceValueD(traceType, i) < 0) {
				excPoints[i] = true;
			} else if (aggTypes.length > 0) {
				//if aggTypes exist (for active/reactive/apparent)
				if (traceType == 1) {
					if (aggTypes.length == 1) { //values exist
						if (actualCube.getTraceValueD(aggTypes[0], i) < 0 || forecastCube.getTraceValueD(aggTypes[0], i) < 0)
							excPoints[i] = true;
					} else { //none exist
						// With traceType 1 and several aggregate types, the point is dropped only
						// when both trace 17 and trace 10 are negative in either cube.
						if ((actualCube.getTraceValueD((short) 17, i) < 0 || forecastCube.getTraceValueD((short) 17, i) < 0) &&
						    (actualCube.getTraceValueD((short) 10, i) < 0 || forecastCube.getTraceValueD((short) 10, i) < 0))
							excPoints[i] = true;
					}
				} else {
					for (int j = 0; j < aggTypes.length; j++) {
						if (actualCube.getTraceValueD(aggTypes[j], i) < 0 || forecastCube.getTraceValueD(aggTypes[j], i) < 0)
							excPoints[i] = true;
					}
				}
			}
		}

		int s = 0, e = 0;
		Date[] exStart = config.getExclusionToStart();
		// Both dates must be set; a window with only one end is ignored.
		if (exStart[0] != null && exStart[1] != null) {
			s = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), exStart[0]);
			e = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), exStart[1]);
			// Window ends are inclusive, and indexes before the cube start or past the history
			// are skipped.
			for (int j = Math.max(s, 0); j <= e && j < excPoints.length; j++) {
				excPoints[j] = true;
			}
		}

		Date[][] exWins = config.getExclusionWindow();
		if (exWins != null) {
			for (int i = 0; i < exWins.length; i++) {
				Date[] exWin = exWins[i];
				s = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), exWin[0]);
				e = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), exWin[1]);
				for (int j = Math.max(s, 0); j <= e && j < excPoints.length; j++) {
					excPoints[j] = true;
				}
			}
		}

		// Closed periods exclude history points in the same way as the configured windows.
		if (mergedClosedPeriod != null && !mergedClosedPeriod.isEmpty())
			applyHOO(excPoints, mergedClosedPeriod, actualCube.getStartDate(), actualCube.getStartOffSet());

		double forecastAvg = TraceOperator.aggregatePeriod(forecastCube, traceType, histPoint, excPoints);
		double actualAvg = TraceOperator.aggregatePeriod(actualCube, traceType, histPoint, excPoints);

		// -1 marks "no ratio"; with a zero forecast average nothing is trended and the copied
		// forecast is returned.
		double avgDeviation = -1;
		//here we use ratio to protect non-zero forecast
		if (forecastAvg != 0)
			avgDeviation = actualAvg / forecastAvg;

		//if found 0 or even missing history, we still need to assign it to 0 usage
		//so only exclude when avgDeviation < 0, e.g. No TRACE or forecast = 0
		if (avgDeviation >= 0) {
			// Trending runs from the first point after history to the apply-to point, inclusive.
			s = histPoint + 1;
			e = TraceUtil.gapOffSet(actualCube.getStartDate(), actualCube.getStartOffSet(), applyTo);
			int fVal = 0;
			// points is the step count for pointPct; e.g. s = 40, e = 50 gives 9, so each step
			// adds 1/9. With e - s = 1 it is zero and pctPeriod becomes infinite.
			int points = (e - s - 1); //end point don't include
			double pctPeriod = 1.0d / points;
			//?? system time and apply time, still need to be analyzed later
			double pointPct = 0;

			//% above 100 is capped at 100
			boolean isPercentageCube = traceType == 2 || traceType == 7;

			//we need fix rounding here and setting all trend values to trend cube
			//TODO: we possibly mark real values in the cube with tag???
			switch (config.getTrendingRate()) {
				case TrendingConfig.RATE_NO_DROPOFF:
					for (int idx = s; idx <= e; idx++) {

						//TODO: make sure the apply is not "last valid trace"?
						fVal = trendCube.getTraceValue(traceType, idx);
						// Negative values mark missing data and are left untouched.
						if (fVal >= 0)
							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * avgDeviation)), idx, true);
					}
					break;
				case TrendingConfig.RATE_LINEAR_DROPOFF: //decreases to 1 at end
					for (int idx = s; idx < e; idx++) {
						fVal = trendCube.getTraceValue(traceType, idx);
						if (fVal >= 0) {
							// The factor moves from avgDeviation toward 1; e.g. deviation 1.2 at
							// pointPct 0.5 gives 1.1.
							double factor = (1 - pointPct) * avgDeviation + pointPct;

							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * factor)), idx, true);
							pointPct += pctPeriod;
						}
					}

					//apply at end
					fVal = trendCube.getTraceValue(traceType, e);
					// The end point is only rounded and capped, not scaled.
					trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal)), e, true);
					break;
				case TrendingConfig.RATE_DIMINISH_QUICK: //close to 1 at end
					for (int idx = s; idx < e; idx++) {
						fVal = trendCube.getTraceValue(traceType, idx);
						if (fVal >= 0) {
							// The factor is avgDeviation at pointPct 0 and decays quickly; e.g.
							// deviation 1.2 at pointPct 0.4 gives 1.04.
							double factor = 1.0 + (avgDeviation - 1.0) / ((pointPct + 0.1) * 10);
							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * factor)), idx, true);
							pointPct += pctPeriod;
						}
					}

					//re-fix sum for the trended extra points:
					//calculate the ratio between historical residule total usage and original target total usage
					fVal = trendCube.getTraceValue(traceType, e);
					trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal)), e, true);
					// The end point is compared with the untouched forecast to get a correction
					// ratio, which is then spread back over the trended points.
					int baseVal = forecastCube.getTraceValue(traceType, e);

					double fixRatio = 1;
					if (fVal != 0) {
						fixRatio = (double) baseVal / fVal;
					}
					// The ratio shrinks by this step at each point from the end back toward s;
					// point s itself is not corrected.
					double deductRatio = (fixRatio - 1) / (e - s + 1);
					for (int idx = e; idx > s; idx--) {
						fVal = trendCube.getTraceValue(traceType, idx);
						fixRatio -= deductRatio;
						trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * fixRatio)), idx, true);
					}
					break;
				case TrendingConfig.RATE_CARRIED_THRU:
					double firstPointVal = 0;
					double origfVal = 0;
					for (int idx = s; idx < e; idx++) {
						fVal = trendCube.getTraceValue(traceType, idx);
						if (fVal >= 0) {
							// The factor starts near 1 (at pointPct 0 it is avgDeviation -
							// (avgDeviation - 1) / 11) and moves toward avgDeviation as pointPct
							// nears 1.
							double factor = avgDeviation - (avgDeviation - 1.0) * (1 / ((1.1 - pointPct) * 10));
							double value = fVal * factor;
							//re-fix sum for the started extra points:
							//TODO: if s point is missing data?
							if (idx == s) {
								firstPointVal = value;
								origfVal = fVal;
							}
							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(value)), idx, true);
							pointPct += pctPeriod;
						}
					}
					fVal = trendCube.getTraceValue(traceType, e);
					trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal)), e, true);
					//asign last point value for end % (trended first point value change??)
					//after linear trend of first point to end point, if first point not keep value 1
					//redo the changes
					origfVal *= avgDeviation;
					if (firstPointVal != 0) {
						fixRatio = origfVal / firstPointVal;
						deductRatio = (fixRatio - 1) / (e - s + 1);

						for (int idx = s; idx < e; idx++) {
							fVal = trendCube.getTraceValue(traceType, idx);
							double fixingRatio = fixRatio - deductRatio * (idx - s);
							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * fixingRatio)), idx, true);
						}
					}
					break;
				default: //no drop off
					for (int idx = s; idx <= e; idx++) {

						//TODO: make sure the apply is not "last valid trace"?
						fVal = trendCube.getTraceValue(traceType, idx);
						if (fVal >= 0)
							trendCube.setTraceValue(traceType, fixPercentage(isPercentageCube, TraceUtil.roundDouble(fVal * avgDeviation)), idx, true);
					}
					break;
			}
		}

		return trendCube;
	}

	private static void applyHOO(boolean[] excPoints, Collection mergedClosedPeriod, Date startDate, short startOffSet) {
		Date pStart, pEnd;

		//remove holidays and outage
		for (Iterator it = mergedClosedPeriod.iterator(); it.hasNext();) {
			TimePeriod period = (TimePeriod) it.next();
			pStart = TraceUtil.snapDate(period.getStartTime());
			pEnd = TraceUtil.snapDate(period.getEndTime());
			//holidays/outages applied to actual cube

			int s = TraceUtil.gapOffSet(startDate, startOffSet, pStart);
			int e = TraceUtil.gapOffSet(startDate, startOffSet, pEnd);
			for (int j = Math.max(s, 0); j <= e && j < excPoints.length; j++) {
				excPoints[j] = true;
			}
		}
	}

	/**
	 * Same as the full form, with no closed periods excluded.
	 */
	public static TraceCube calTrend(TraceCube actualCube, TraceCube forecastCube, TrendingConfig config, short traceType, Date now, Date endDate) {
		return calTrend(actualCube, forecastCube, config, traceType, now, endDate, null);
	}

	/**
	 * Copies trended values into the actual cube for every 15-minute slot from the snapped start
	 * up to end, excluding end.
	 */
	public static void mergeTrendIntoActual(TraceCube actualCube, TraceCube trendedCube, Date start, Date end, short traceType) {
		//after trending calculation, sync up the trended values onto the actual trace cube
		Date apply = TraceUtil.snapDate(start);
		while (apply.before(end)) {
			actualCube.setTraceValue(traceType, trendedCube.getTraceValueD(traceType, apply), apply, true);
			// snapDate must return a new Date, since this loop changes it in place.
			apply.setTime(apply.getTime() + 900000L); //15 minutes
		}

	}

	/**
	 * Same as the form above, but reads one trace type and writes another.
	 */
	public static void mergeTrendIntoActual(TraceCube actualCube, TraceCube trendedCube, Date start, Date end, short actualTraceType, short trendTraceType) {
		//after trending calculation, sync up the trended values onto the actual trace cube
		Date apply = TraceUtil.snapDate(start);
		while (apply.before(end)) {
			actualCube.setTraceValue(actualTraceType, trendedCube.getTraceValueD(trendTraceType, apply), apply, true);
			apply.setTime(apply.getTime() + 900000L); //15 minutes
		}

	}

	/**
	 * Caps percentage traces at 100; values that are not percentages, and negative values, pass
	 * through unchanged.
	 */
	private static int fixPercentage(boolean isPercentage, int value) {

		if (isPercentage && value > 100) {
			return 100;
		}
		return value;
	}
}
