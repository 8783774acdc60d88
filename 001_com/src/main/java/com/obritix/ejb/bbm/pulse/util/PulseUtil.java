package com.obritix.ejb.bbm.pulse.util;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.PredictTraceCube;
import com.obritix.ejb.bbm.timeseries.model.RequireTraceCube;
import com.obritix.ejb.bbm.timeseries.model.ServiceGoalTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *This class contains utility methods that will be needed for pulse
 */
public class PulseUtil 
{
	
	/** Add a line type dependent line to the view if there isn't one.  Here are the rules.
	 *   * When a line has the Forecasted line turned on, make sure the Actual line is turned on (if in the current week).
	 *   * With trending, trace types 0 and 1 get their forecast line turned on.
	 *   * A forecast line on trace type 15 adds forecast lines for trace types 0, 4 and 5.
	 *   * A forecast or required line on trace type 2 adds forecast lines for trace types 0, 4, 5, 15 and 16.
	 *   * An actual line on trace type 2 adds actual lines for trace types 15 and 4.
	 *   * An actual line on trace type 3 adds actual lines for trace types 15 and 32.
	 *   * A view that contains trace type 29 will get an FTE trace (8) with the required line turned on.
	 *   Line indexes: 0 actual, 1 forecast, 2 required.
	 */
	public static void addDependentLinesToView(TrackingView tv, boolean isCurWeek)
	{
		if(tv == null)
		{
			return;
		}
		boolean netFTE = false;
		boolean FTE = false;
		boolean reqFTE = false;

		boolean fCV = false;
		boolean fAbn = false;
		boolean fBacklog = false;
		boolean fASA = false;
		boolean fACD = false;
		boolean aACD = false;
		boolean aAbandon = false;
		boolean aASAWt = false;

		List<TraceChart> defList = tv.getChartDefinition();
		if(defList != null)
		{
			int listSize = defList.size();
			for(int i = 0; i < listSize; i++)
			{
				TraceChart curChart = defList.get(i);
				if(curChart == null)
				{
					continue;
				}
				// Trace types 0 and 1 never set dependency flags; they are only affected by
				// trending, which forces their forecast line on.
				if(curChart.getTraceType() != 0 && 
						curChart.getTraceType() != 1)
				{
					if(curChart.getTraceType() == 29)
					{
						netFTE = true;
					}
					else if(curChart.getTraceType() == 8)
					{
						FTE = true;
						reqFTE = curChart.getLineType()[2];
					}
					else if(curChart.getTraceType() == 15 && curChart.getLineType()[1])
					{
						fCV = true;
						fBacklog = true;
						fAbn = true;
					}
					else if(curChart.getTraceType() == 2 && 
							(curChart.getLineType()[1] == true ||
									curChart.getLineType()[2] == true))
					{
						fASA = true;
						fACD = true;
						fCV = true;
						fBacklog = true;
						fAbn = true;
					}
					if(curChart.getTraceType() == 2 && curChart.getLineType()[0])
					{
						aACD = true;
						aAbandon = true;
					}
					else if(curChart.getTraceType() == 3 && curChart.getLineType()[0])
					{
						aACD = true;
						aASAWt = true;
					}
				}
				else if(tv.useTrending())
				{
					// This writes into the chart's own line-type array, so the forecast line stays
					// on in the view after this method returns.
					curChart.getLineType()[1] = true;
				}
				boolean curActualLine = curChart.getLineType()[0];
				boolean curForecastline = curChart.getLineType()[1];
				// This check runs after the trending step, so a trace 0 or 1 chart that trending
				// just switched to forecast also gets its actual line during the current week.
				if(curForecastline && !curActualLine && 
						PulseUtil.supportsActuals(curChart.getTraceType()) && isCurWeek)
				{
					// Entries this call appends to defList are not reached by the loop, because
					// listSize was read before the loop began.
					PulseUtil.addTraceAndLineIfNeeded(defList, curChart.getTraceType(), 
							(short) 0, isCurWeek);
				}
			}
			// The flag blocks run after the scan so each dependent trace is added or updated at
			// most once, however many charts asked for it.
			if(fCV == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 0, (short) 1, isCurWeek);
			}
			if(fAbn == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 4, (short) 1, isCurWeek);
			}
			if(fBacklog == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 5, (short) 1, isCurWeek);
			}
			if(fASA == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 16, (short) 1, isCurWeek);
			}
			if(fACD == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 15, (short) 1, isCurWeek);
			}
			if(aACD == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 15, (short) 0, isCurWeek);
			}
			if(aAbandon == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 4, (short) 0, isCurWeek);
			}
			if(aASAWt == true)
			{
				PulseUtil.addTraceAndLineIfNeeded(defList, (short) 32, (short) 0, isCurWeek);
			}
			if(netFTE == true)
			{
				// A trace 29 with no FTE chart gets a new trace 8 with only the required line
				// (index 2).
				if(FTE == false)
				{
					TraceChart reqFTETC = new TraceChart((short) 8, (short) 0, new short[]{2}, false);
					defList.add(reqFTETC);
				}
				else
				{
					// When a trace 8 already exists, only the first one is updated; if several
					// exist, reqFTE holds the required flag of the last one seen in the scan.
					if(FTE == true && reqFTE == false)
					{
						Iterator iterator = defList.iterator();
						while (iterator.hasNext())
						{
							TraceChart curChart = (TraceChart) iterator.next();
							if(curChart == null)
							{ continue; }
							if(curChart.getTraceType() != 8)
							{ continue; }
							curChart.getLineType()[2] = true;
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns true only when traceType appears in ActualTraceCube.TYPES, so an actual line is only
	 * added for traces that have actual data.
	 */
	private static boolean supportsActuals(short traceType)
	{
		boolean bSupportsActuals = false;

		short[] allowableTypes = ActualTraceCube.TYPES;
		short curType = -1;

		for (int j = 0; j < allowableTypes.length; j++) {
			curType = allowableTypes[j];
			if (curType == traceType) {
				bSupportsActuals = true;
				break;
			}
		}
		return bSupportsActuals;
	}
	
	/** Check to be sure a trace that needs to be present (say a forecast line for call volume composite trace) is present on the view chart
	 * list. If it is not present, add it along with any line dependencies for the specified trace (i.e. a trace with the Forecast line might
	 * also need an actuals line.)
	 */

	private static void addTraceAndLineIfNeeded(List<TraceChart> defList, short traceType, short lineType, 
			boolean bIsCurrentWeek) 
	{
		boolean traceExists = false;
		boolean lineExists = false;
		boolean othLineExists = false;
		// Like the caller, this loop skips null entries, and it only looks at the first
		// chart with a matching trace type.
		for (TraceChart curChart : defList) 
		{
			if(curChart == null)
			{ continue; }
			if(curChart.getTraceType() == traceType)
			{
				traceExists = true;
				// lineType indexes the line-type array directly, so it must be 0, 1 or 2.
				lineExists = curChart.getLineType()[lineType];
				othLineExists = curChart.getLineType()[0];
				break;
			}
		}
		// Adding a forecast line also brings in the actual line when the week is current, the
		// trace supports actuals and it has no actual line yet.
		boolean addOthLine = lineType == 1 && !othLineExists &&
		bIsCurrentWeek && supportsActuals(traceType);
		// If the requested line is already on, nothing changes, and a missing actual line is not
		// added either.
		if(lineExists == false)
		{
			if(traceExists == false)
			{
				short[] lines = null;
				if(addOthLine)
				{
					// Example: a forecast for trace 4 in the current week, with no trace 4 chart
					// present, creates a chart with lines {0, 1}.
					lines = new short[]{0, lineType};
				}
				else
				{
					lines = new short[]{lineType};
				}
				TraceChart newTC = new TraceChart(traceType, (short) 0, lines, false);
				defList.add(newTC);
			}
			else
			{
				addLineToExistingTrace(defList, traceType, lineType, addOthLine);
			}
		}
		return;
	}

	private static void addLineToExistingTrace(List<TraceChart> defList, short traceType, short lineType, boolean addOthLine) 
	{
		for(TraceChart curChart : defList)
		{
			if(curChart == null)
			{ continue; }
			if(curChart.getTraceType() != traceType)
			{
				continue;
			}
			curChart.getLineType()[lineType] = true;
			if(addOthLine == true)
			{
				curChart.getLineType()[0] = true;
			}
			break;
		}
	}

	public static TraceCube[] createUICubes(TrackingView tv, ID qID, Date start, Date end) throws BbmTimeSeriesException
	{
		return createUICubes(tv, qID, start, end, true);
	}
	
	/**
	 * The three slots follow the UI order: 0 actual, 1 forecasted, 2 required. A slot stays null
	 * when the view has no meta cube for it.
	 */
	public static TraceCube[] createUICubes(TrackingView tv, ID qID, Date start, Date end, boolean isSPMode) throws BbmTimeSeriesException
	{
		TraceCube traceCubes[] = new TraceCube[3];
		TraceCube[] metaCubes = tv.getMetaTC(isSPMode);
		if (metaCubes[0] != null) {
			traceCubes[0] = new ActualTraceCube(qID, start, end, metaCubes[0].getTraceTypes());
		}
		if (metaCubes[1] != null) {
			traceCubes[1] = new AggrForecastedTraceCube(qID, start, end, metaCubes[1].getTraceTypes());
		}
		if (metaCubes[2] != null) {
			traceCubes[2] = new AggrRequiredTraceCube(qID, start, end, metaCubes[2].getTraceTypes());
		}
		return traceCubes;
	}

	public static void initTraceCube(TraceCube traceCube) {
		if (traceCube != null) {
			short types[] = traceCube.getTraceTypes();
			for (int j = 0; j < types.length; j++) {
				// Each value is set to -2147483648, the smallest int value, before merging.
				traceCube.initTraceValue(types[j], -2.147483648E09);
			}
		}
	}

	/**
	 * UI cubes: 0 actual, 1 forecasted, 2 required.
	 * Backend cubes: 0 actual, 1 forecasted, 2 predict, 3 service goal / required, 4 require.
	 */
	public static boolean[] mergeTraceCubes(TraceCube uiTraceCubes[], TraceCube[] backendDataCubes) {
		// Each flag records whether the matching UI cube received backend data.
		boolean[] mergedCube = new boolean[3];
		if (backendDataCubes[0] != null) {
			short actualTraceTypes[] = backendDataCubes[0].getTraceTypes();
			for (int i = 0; i < actualTraceTypes.length; i++) {
				// uiTraceCubes[0] must be non-null whenever backend actual data is present.
				uiTraceCubes[0].setTraceValue(actualTraceTypes[i], backendDataCubes[0].getTraceValueD(
						actualTraceTypes[i]), backendDataCubes[0].getRawStartDate());
			}
			mergedCube[0] = true;
		}

		if (backendDataCubes[1] != null) {
			// backend has forecasted trace for us
			((AggrForecastedTraceCube)uiTraceCubes[1]).setForecastTrace((ForecastTraceCube)backendDataCubes[1]);
			mergedCube[1] = true;

			// The forecast is copied into the required cube only when that cube exists, and this
			// marks the required cube as merged.
			if (uiTraceCubes[2] != null) { 
				// put forecast in the required cube
				((AggrRequiredTraceCube)uiTraceCubes[2]).setForecastTrace(backendDataCubes[1]);
				mergedCube[2] = true;
			}
		}
		
		if(backendDataCubes[2] != null) {
			((AggrForecastedTraceCube)uiTraceCubes[1]).setPredictTraceCube((PredictTraceCube)backendDataCubes[2]);
			mergedCube[1] = true;
		}

		if (backendDataCubes[3] != null) {
			if(backendDataCubes[3] instanceof ServiceGoalTraceCube)
				((AggrRequiredTraceCube)uiTraceCubes[2]).setServiceGoalTrace((ServiceGoalTraceCube)backendDataCubes[3]);
			else {
				((AggrRequiredTraceCube)uiTraceCubes[2]).setServiceGoalTrace(((AggrRequiredTraceCube)backendDataCubes[3]).getServiceGoalTrace());
				// The forecast from an aggregated required cube is used only when no forecast was
				// set from backend cube 1.
				if(!mergedCube[2])
					((AggrRequiredTraceCube)uiTraceCubes[2]).setForecastTrace(((AggrRequiredTraceCube)backendDataCubes[3]).getForecastTrace());				
			}
			mergedCube[2] = true;
		}
		
		if (backendDataCubes[4] != null) {
			((AggrRequiredTraceCube)uiTraceCubes[2]).setRequireTrace((RequireTraceCube)backendDataCubes[4]);
			mergedCube[2] = true;
		}

		return mergedCube;
	}

}
