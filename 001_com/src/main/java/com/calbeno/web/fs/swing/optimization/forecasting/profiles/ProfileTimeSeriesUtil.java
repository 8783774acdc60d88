/*
 * Converts between per-queue lists of ProfileTimeSeries entries and trace cubes on a 15-minute
 * grid. getForecastTraceCubes groups entries by queue ID and sorts them by sequence number,
 * filling gaps with null. It then drops the days before the scheduling-period week start and
 * converts ideal time to DST-aware time. Finally it builds one ForecastTraceCube per queue,
 * holding the five supported trace types in a fixed order. getProfileTimeSeriesCol goes the other
 * way: it slices each cube over the full week that holds the forecast start, converts to ideal
 * time and numbers each chunk from zero per cube.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.profiles;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.DSTConversionUtil;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.calbeno.ejb.bbm.forecast.ProfileComponentUtil;
import com.calbeno.ejb.bbm.forecast.model.ProfileTimeSeries;
import com.calbeno.web.fs.swing.optimization.forecasting.model.IProfileTimeSeriesCreator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProfileTimeSeriesUtil
{		
	/**
	 * Slot length for every entry; 96 slots of 15 minutes make the 1440-minute day that
	 * filterProfileTimeSeriesForPartialWeeks assumes.
	 */
	private static final Duration intervalLength = Duration.fromMinutes(15);
	/**
	 * The order here must match the value arrays built at the end of the loop in
	 * createForecastTraceCubeFromProfileTimeSeries and the entries of emptyPoint, since values are
	 * paired with types by position.
	 */
	private static final short[] supportedTypes = new short[]
	{
		1,		// average handling time
		0,		// volume
		11,		// connect rate
		13,		// right party connect rate
		14		// right party average handling time
	};
	/**
	 * One missing-value marker for each of the five supported types; used for rows padded in as
	 * null.
	 */
	private static final float[] emptyPoint = new float[] { Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
	
	public static Map<ID, ForecastTraceCube> getForecastTraceCubes(Collection<? extends ProfileTimeSeries> ptsCol, Date spWeekStartDate, TimeContext timeContext, ID mediaID)
	{
		try
		{
			Map<ID, List<ProfileTimeSeries>> queueMap = new HashMap<ID, List<ProfileTimeSeries>>();
			
			for (ProfileTimeSeries pts : ptsCol)
			{
				List<ProfileTimeSeries> list = queueMap.get(pts.getQueueID());
				if (list == null)
				{
					list = new ArrayList<ProfileTimeSeries>();
					queueMap.put(pts.getQueueID(), list);
				}
				list.add(pts);
			}
			
			// sort each queue's list by sequence number and fill gaps with null entries
			for (List<ProfileTimeSeries> list : queueMap.values())
			{
				Collections.sort(list, new Comparator<ProfileTimeSeries>()
				{
					@Override
					public int compare(ProfileTimeSeries o1, ProfileTimeSeries o2)
					{
						return Integer.valueOf(o1.getSequenceNumber()).compareTo(Integer.valueOf(o2.getSequenceNumber()));
					}
				});
				// Padding runs only when the highest sequence number exceeds the last index. For
				// example, sequence numbers 0, 1, 3 give size 3 and last 3 > 2, so a null is
				// inserted at index 2, giving 0, 1, null, 3. Each entry's position then equals its
				// sequence number.
				if (list.get(list.size() - 1).getSequenceNumber() > list.size() - 1)
				{
					// The loop bound re-reads size, so it covers elements shifted right by each
					// insertion.
					for (int c=0; c<list.size(); ++c)
						if (list.get(c).getSequenceNumber() > c)
							list.add(c, null);
				}
			}
			
			Map<ID, ForecastTraceCube> retVal = new HashMap<ID, ForecastTraceCube>(queueMap.size());
			for (Map.Entry<ID, List<ProfileTimeSeries>> entry : queueMap.entrySet())
			{
				ID queueID = entry.getKey();
				// Leading days before spWeekStartDate are removed before DST conversion, so the
				// conversion starts at spWeekStartDate.
				List<ProfileTimeSeries> filteredList = filterProfileTimeSeriesForPartialWeeks(entry.getValue(), spWeekStartDate, timeContext);
				
				List<ProfileTimeSeries> convertedList = DSTConversionUtil.convertFromIdealTimeToDSTAwareTime(filteredList, null, spWeekStartDate, intervalLength, timeContext);
				Calendar tempCal = Calendar.getInstance(timeContext.getTimeZone());
				tempCal.setTime(spWeekStartDate);
				// End is the start plus one slot per converted entry; for example, 672 entries
				// give 672 × 15 minutes, exactly 7 days later.
				tempCal.add(Calendar.MINUTE, intervalLength.getDurationInMinutes() * convertedList.size());
				Date endDate = tempCal.getTime(); // note that End Date is exclusive so (end - 1ms) is the last day.
				
				retVal.put(queueID,
					createForecastTraceCubeFromProfileTimeSeries(convertedList, spWeekStartDate, endDate, queueID, mediaID)
				);
			}

			return retVal;
		}
		catch (BbmTimeSeriesException e)
		{
			// The checked exception from filtering, conversion or cube building is rethrown
			// unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
	
	private static ForecastTraceCube createForecastTraceCubeFromProfileTimeSeries(List<ProfileTimeSeries> ptsList, Date spWeekStartDate, Date endDate, ID queueID, ID mediaID) throws BbmTimeSeriesException
	{
		// The cube takes an inclusive end, hence one millisecond before the exclusive endDate.
		ForecastTraceCube ftc = new ForecastTraceCube(queueID, spWeekStartDate, new Date(endDate.getTime() - 1));	
		
		ftc.setTraceType(supportedTypes);
		
		// The index advances for null rows as well, so every slot keeps its position in the cube.
		int index = 0;
		for (ProfileTimeSeries pts : ptsList)
		{
			if (pts == null)
			{
				ftc.setTraceValue(supportedTypes, emptyPoint, index++);
				continue;
			}
			
			float aht = Integer.MIN_VALUE;
			if (pts.getAverageHandlingTime() != null)
			{
				aht = pts.getAverageHandlingTime();
			}
			float volume = Integer.MIN_VALUE;
			if (pts.getVolume() != null)
			{
				volume = pts.getVolume();
			}
			float crate = Integer.MIN_VALUE;
			if (pts.getConnectRate() != null)
			{
				crate = pts.getConnectRate();
			}
			float rpcrate = Integer.MIN_VALUE;
			if (pts.getRightPartyConnectRate() != null)
			{
				rpcrate = pts.getRightPartyConnectRate();
			}
			float rpcaht = Integer.MIN_VALUE;
			if (pts.getRightPartyConnectAverageHandlingTime() != null)
			{
				rpcaht = pts.getRightPartyConnectAverageHandlingTime();
			}
			ftc.setTraceValue(supportedTypes, new float[] { aht, volume, crate, rpcrate, rpcaht }, index++);
		}
		
		// Computed traces are derived only after all raw values have been written.
		ftc.calcComputedTraceValues(mediaID);
		
		return ftc;
	}
	
	public static List<ProfileTimeSeries> getProfileTimeSeriesCol(Collection<? extends TraceCube> tcCol, TimeIntervalAtTime forecastInterval, TimeContext timeContext, IProfileTimeSeriesCreator ptsCreator)
	{
		// note that we expand our intervals to make sure we cover at least a full week
		TimeIntervalAtTime fullSpWeekInterval = new TimeIntervalAtTime(
			ProfileComponentUtil.findNearestStartOfWeekDateBehindSelectedDate(forecastInterval.getStartTime(), timeContext),
			new TimeInterval(TimeUnits.Week, 1, timeContext)
		);
		
		List<ProfileTimeSeries> retVal = new LinkedList<ProfileTimeSeries>();
		for (TraceCube ftc : tcCol)
		{
			List<TraceChunk> traceChunks = TraceUtil.getTraceChunks(ftc, fullSpWeekInterval.getStartTime(), fullSpWeekInterval.getEndTime());
			traceChunks = DSTConversionUtil.convertFromDSTAwareTimeToIdealTime(traceChunks, null, fullSpWeekInterval.getStartTime(), Duration.fromMinutes(15), timeContext);
			
			// Numbering restarts at zero for each cube, which is the per-queue sequence that
			// getForecastTraceCubes sorts and pads on.
			int seqNum = 0;
			for (TraceChunk tc : traceChunks)
			{
				ProfileTimeSeries pts = ptsCreator.createProfileTimeSeriesFromTraceChunk(tc, ftc.getQueueID(), seqNum++);
				retVal.add(pts);
			}
		}

		return retVal;
	}
	
	/**
	 * Drops the leading entries that lie between the start of the week and the given
	 * scheduling period week start date, 96 entries for each such day.
	 * 
	 * @param fullWeekSeries the list of {@linkplain ProfileTimeSeries} to filter, starting
	 *  at the start of the week.
	 * @param spWeekStartDate the start date of the scheduling period's week
	 * @param timeContext supplies the time zone and the start day of the week
	 * @return the {@linkplain List} of {@linkplain ProfileTimeSeries} starting at the data
	 *  point for spWeekStartDate.
	 */
	static List<ProfileTimeSeries> filterProfileTimeSeriesForPartialWeeks(List<ProfileTimeSeries> fullWeekSeries, Date spWeekStartDate, TimeContext timeContext)
	{
		Calendar cal = Calendar.getInstance(timeContext.getTimeZone());
		cal.setTime(spWeekStartDate);
		
		DayOfWeek startDayOfWeek = timeContext.getStartDayOfWeek();
		int startIndex = 0;
		// Walks back one day at a time until the week's start day, adding 96 slots per day. With a
		// Sunday week start and a Wednesday spWeekStartDate, three steps give startIndex 288; with
		// no steps it is 0. If startIndex exceeds the list size, subList throws
		// IndexOutOfBoundsException, and the result is a view backed by the input list.
		while (cal.get(Calendar.DAY_OF_WEEK) != startDayOfWeek.getCalendarConstant())
		{
			startIndex += 96;
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		
		return fullWeekSeries.subList(startIndex, fullWeekSeries.size());
	}
	
}
