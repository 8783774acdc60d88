/*
 * Builds synthetic test data for time-series views: trace cubes filled day by day with a linear
 * ramp, and SimpleTimeSeries lists or TimeSeriesModels holding fixed or randomly perturbed curves.
 * The two cube builders create a ForecastTraceCube spanning 28 days and hand it to
 * populateTraceCubeParametric, which writes one value per granularity step inside a daily window,
 * marker values on chosen days, and, when asked, off-hour markers outside the window through
 * setOffHours. Model builders turn per-hour values into TimeSeriesDataItems through createItem,
 * shifting each by a day boundary given in minutes. All methods are static and share no state;
 * TestDataGranularity picks the step size.
 */
package com.calbeno.web.core.swing.view.demo;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.calbeno.web.core.swing.model.AbstractTimeSeries;
import com.calbeno.web.core.swing.model.CompoundTimeSeries;
import com.calbeno.web.core.swing.model.ISeriesCompositionStrategy;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.SimpleTimeSeries;
import com.calbeno.web.core.swing.model.SumAcrossSeries;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.model.ValueSummation;
import com.calbeno.web.core.swing.model.ValueWeightedAverage;
import com.calbeno.web.core.swing.model.WeightedAverageAcrossSeries;
import com.calbeno.web.core.swing.view.DisplayParameters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class TestDataFactory
{
	
	/**
	 * The private constructor keeps the class from being instantiated elsewhere; every member is
	 * static.
	 */
	private TestDataFactory()
	{
	}
	
	/**
	 * Enum for defining different test data granularities
	 */
	public enum TestDataGranularity
	{
		/**
		 * Each constant fixes the step size here, while time zone and day boundary come from the
		 * caller's TimeContext.
		 */
		FifteenMinute
		{
			@Override
			public TimeInterval getTimeInterval( TimeContext timeContext )
			{
				return new TimeInterval( TimeUnits.Minute, 15, timeContext );
			}
		},
		
		OneHour
		{
			@Override
			public TimeInterval getTimeInterval( TimeContext timeContext )
			{
				return new TimeInterval( TimeUnits.Hour, 1, timeContext );
			}
		};
		
		public abstract TimeInterval getTimeInterval( TimeContext timeContext );
	}
	
	/**
	 * Builds a one-trace cube from baseDate to 28 days later and fills it with a ramp from 26 to
	 * 41 between hour 6 and hour 22 each day (startHour 6, hourCount 16), with the off marker on
	 * days 2, 3, 9, 10, 16, 17, 23 and 24 counted from baseDate. The step size is whatever
	 * baseInterval gives. If the cube library throws BbmTimeSeriesException, the stack trace is
	 * printed and null is returned.
	 */
	public static TraceCube create15MinuteGranularityTraceCube( short traceType, Date baseDate, TestDataGranularity baseInterval, TimeZone timeZone,
	        ID dataId, int dayBoundary )
	{
		int numberOfDays = 28;
		TraceCube newCube = null;
		
		try
		{
			TimeContext timeContext = new TimeContext( timeZone, DayOfWeek.Sunday, dayBoundary );
			Calendar endDate = new GregorianCalendar( timeZone );
			endDate.setTime( baseDate );
			endDate.add( Calendar.DAY_OF_MONTH, numberOfDays );
			// Stepping back one second makes the end the last second before the 28th day is over,
			// so the cube covers 28 whole days from baseDate and no instant of the next one.
			endDate.add( Calendar.SECOND, -1 );
			
			// Create the cube and fill in parametric data
			newCube = new ForecastTraceCube( dataId, baseDate, endDate.getTime(), new short[] { traceType }, timeZone );
			newCube.initTraceValue( traceType, 0.0 );
			
			// Create some off days
			Set<Integer> offDays = new HashSet<Integer>();
			// Day indices are 0-based offsets from baseDate as counted by
			// populateTraceCubeParametric; the set holds two consecutive days in each 7-day block.
			offDays.add( 2 );
			offDays.add( 3 );
			offDays.add( 9 );
			offDays.add( 10 );
			offDays.add( 16 );
			offDays.add( 17 );
			offDays.add( 23 );
			offDays.add( 24 );
			
			populateTraceCubeParametric( newCube, traceType, baseInterval, baseDate, numberOfDays, 6, 16, 26, 41, null, null, offDays, true, timeContext );
		}
		catch( BbmTimeSeriesException btse )
		{
			btse.printStackTrace();
			newCube = null;
		}
		return newCube;
	}
	
	/**
	 * Fills two traces of one cube built over all ForecastTraceCube.TYPES: the volume trace ramps
	 * from 26 to 41 and the AHT trace stays at 10, both between hour 6 and hour 22. Day 13 is zero
	 * in both traces, day 20 only for volume and day 6 only for AHT; day 26 gets the null marker
	 * for volume and day 18 for AHT, and both share the off days. Returns null after printing the
	 * stack trace on BbmTimeSeriesException.
	 */
	public static TraceCube create15MinuteGranularityCompositeTraceCube( short volumeTraceType, short ahtTraceType, Date baseDate, TestDataGranularity baseInterval, TimeZone timeZone, ID dataId, int dayBoundary )
	{
		int numberOfDays = 28;
		TraceCube compositeCube = null;
		
		try
		{
			TimeContext timeContext = new TimeContext( timeZone, DayOfWeek.Sunday, dayBoundary );
			Calendar endDate = new GregorianCalendar( timeZone );
			endDate.setTime( baseDate );
			endDate.add( Calendar.DAY_OF_MONTH, numberOfDays );
			endDate.add( Calendar.SECOND, -1 );
			
			// Create the cube and fill in parametric data
			compositeCube = new ForecastTraceCube( dataId, baseDate, endDate.getTime(), ForecastTraceCube.TYPES, timeZone );
			compositeCube.initTraceValue( volumeTraceType, 0.0 );
			compositeCube.initTraceValue( ahtTraceType, 0.0 );
			
			// Create some days at zero
			Set<Integer> zeroDaysForVolume = new HashSet<Integer>();
			zeroDaysForVolume.add( 13 );
			zeroDaysForVolume.add( 20 );
			
			Set<Integer> zeroDaysForAht = new HashSet<Integer>();
			zeroDaysForAht.add( 6 );
			zeroDaysForAht.add( 13 );
			
			// Create some null valued days
			Set<Integer> nullDaysForVolume = new HashSet<Integer>();
			nullDaysForVolume.add( 26 );
			
			Set<Integer> nullDaysForAht = new HashSet<Integer>();
			nullDaysForAht.add( 18 );
			
			// Create some off days
			Set<Integer> offDays = new HashSet<Integer>();
			offDays.add( 2 );
			offDays.add( 3 );
			offDays.add( 9 );
			offDays.add( 10 );
			offDays.add( 16 );
			offDays.add( 17 );
			offDays.add( 23 );
			offDays.add( 24 );

			populateTraceCubeParametric( compositeCube, volumeTraceType, baseInterval, baseDate, numberOfDays, 6, 16, 26, 41, zeroDaysForVolume, nullDaysForVolume, offDays, true, timeContext );
			// With equal first and last values the ramp adds nothing, so every in-window AHT slot
			// on an ordinary day gets 10.
			populateTraceCubeParametric( compositeCube, ahtTraceType, baseInterval, baseDate, numberOfDays, 6, 16, 10, 10, zeroDaysForAht, nullDaysForAht, offDays, true, timeContext );
			// Runs after both input traces are written, so the computed traces see volume and AHT
			// together.
			compositeCube.calcComputedTraceValues( null );
		}
		catch( BbmTimeSeriesException btse )
		{
			btse.printStackTrace();
			compositeCube = null;
		}
		
		return compositeCube;
	}
	
	/**
	 * Writes the off marker into each 15-minute subdivision between offHoursStart and offHoursEnd,
	 * as listed by getIntervalSubdivisions with a midnight day start. The step stays at 15 minutes
	 * whatever granularity the caller used to fill the cube.
	 */
	private static void setOffHours( TraceCube cube, short traceType, Date offHoursStart, Date offHoursEnd, TimeContext timeContext )
	{
		// Set off hours
		TimeInterval traceGranularity = new TimeInterval( TimeUnits.Minute, 15, timeContext );
		TimeInterval offHoursDuration = new TimeInterval( TimeUnits.Hour, offHoursStart, offHoursEnd, timeContext );
		
		for( Date time : offHoursDuration.getIntervalSubdivisions( offHoursStart, traceGranularity, TimeInterval.DayStartPolicy.UseMidnight ) )
		{
			// off marker value
			cube.setTraceValue( traceType, -2147483647.0, time, true );
		}
	}
	
	/**
	 * Returns a SimpleTimeSeries with one item per granularity step from startHour to startHour +
	 * hourCount on each of dayCount days. Values ramp linearly from valueAtStartOfDay toward
	 * valueAtEndOfDay, which is reached only at the excluded window end, so the last item falls
	 * short of it. Days in zeroDays get 0.0 and days in nullDays get null; a day in both is zero
	 * because zeroDays is checked first. Items carry non-negative ForcedInteger constraints and
	 * ValueSummation.
	 */
	public static ITimeSeries createParametricTimeSeries( Serializable dataId, TestDataGranularity granularityType, Date startDate, int dayCount, int startHour, int hourCount, int valueAtStartOfDay, int valueAtEndOfDay, Set<Integer> zeroDays, Set<Integer> nullDays, Double absoluteLargestDataValue, TimeContext timeContext )
	{
		TimeInterval granularity = granularityType.getTimeInterval( timeContext );
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
		
		Calendar date = new GregorianCalendar( timeContext.getTimeZone() );
		date.setTime( startDate );
		for( int day = 0; day < dayCount; day++ )
		{
			Date startOfDay = getTimeOnDate( date.getTime(), startHour, 0, timeContext.getTimeZone() );
			Date endOfDay = getTimeOnDate( date.getTime(), startHour + hourCount, 0, timeContext.getTimeZone() );
			
			// getNextTime advances by one granularity step and the window end is exclusive, so
			// hourly steps from 6 to 22 put the last item at 21:00.
			for( Date currentTime = startOfDay; currentTime.before( endOfDay ); currentTime = granularity.getNextTime( currentTime ) )
			{
				Double value;
				
				if( zeroDays != null && zeroDays.contains( day ) )
				{
					value = 0.0;
				}
				else if( nullDays != null && nullDays.contains( day ) )
				{
					value = null;
				}
				else
				{
					// Linear interpolation between the start and end of day values
					value = ( valueAtStartOfDay + (double) ( valueAtEndOfDay - valueAtStartOfDay ) * ( currentTime.getTime() - startOfDay.getTime() ) / ( endOfDay.getTime() - startOfDay.getTime() ) );
					
					// Rounds half up to a whole number. Hourly, 6 to 22, 26 to 41: at 14:00 the
					// raw value is 26 + 15 × 8/16 = 33.5, stored as 34; at 21:00 it is 26 + 15 ×
					// 15/16 ≈ 40.06, stored as 40.
					value = (double) Math.round( value );
					
				}
				
				items.add( new TimeSeriesDataItem( currentTime, value ) );
			}
			
			date.add( Calendar.DAY_OF_MONTH, 1 );
		}
		
		return new SimpleTimeSeries( dataId, granularity, DataValueConstraints.createNonNegativeConstraints( DataType.ForcedInteger, absoluteLargestDataValue ), ValueSummation.getInstance(), items );
	}
	
	/**
	 * Overwrites one trace of cube: it resets the trace to 0.0, writes one value per granularity
	 * step inside the daily window from startHour for hourCount hours, optionally marks the rest
	 * of each day as off, and finally recomputes the cube's computed traces. Day indices in
	 * zeroDays, nullDays and offDays count from startDate starting at 0 and are tested in that
	 * order, so zero beats null and null beats off. Exceptions from the cube library pass to the
	 * caller.
	 */
	public static void populateTraceCubeParametric( TraceCube cube, short traceType, TestDataGranularity granularityType, Date startDate, int dayCount, int startHour, int hourCount, int valueForFirstInterval, int valueForLastInterval, Set<Integer> zeroDays, Set<Integer> nullDays, Set<Integer> offDays, boolean setOffHours, TimeContext timeContext ) throws BbmTimeSeriesException
	{
		// Set all values to 0.0
		cube.initTraceValue( traceType, 0.0 );
		
		TimeInterval granularity = granularityType.getTimeInterval( timeContext );
		Calendar date = new GregorianCalendar( timeContext.getTimeZone() );
		date.setTime( startDate );
		for( int day = 0; day < dayCount; day++ )
		{
			// getTimeOnDate sets the 12-hour Calendar.HOUR field; on a date at midnight, hour 6
			// gives 06:00 and hour 22 gives 22:00 because the lenient calendar carries values past
			// 11 into the afternoon.
			Date startOfData = getTimeOnDate( date.getTime(), startHour, 0, timeContext.getTimeZone() );
			
			// Find the end of the data set by taking the day start + the given number of hours
			Date endOfData = getTimeOnDate( date.getTime(), startHour + hourCount, 0, timeContext.getTimeZone() );
			
			// The start of the last interval of data is the granularity start of the end of data
			Date startOfLastInterval = granularity.getStartTime( new Date( endOfData.getTime() - 1 ), TimeInterval.DayStartPolicy.UseMidnight );
			
			// startOfLastInterval is found one millisecond before endOfData, so it is the slot
			// that ends at endOfData: with 15-minute steps and a 22:00 end it is 21:45, and the
			// ramp reaches valueForLastInterval exactly there.
			for( Date currentTime = startOfData; currentTime.before( endOfData ); )
			{
				// On ordinary days the ramp term is computed in long arithmetic, so the quotient
				// is truncated before Math.round sees it. With 15-minute steps, 6 to 22 and 26 to
				// 41, the span to 21:45 is 15.75 hours; at 14:00 the term is 15 × 8 / 15.75 ≈ 7.6,
				// truncated to 7, giving 33. The divisor is zero when the window holds a single
				// interval.
				int value;
				
				if( zeroDays != null && zeroDays.contains( day ) )
				{
					value = 0;
				}
				else if( nullDays != null && nullDays.contains( day ) )
				{
					// null marker value
					value = Integer.MIN_VALUE;
				}
				else if( offDays != null && offDays.contains( day ) )
				{
					// off marker value
					value = -2147483647;
				}
				else
				{
					// Linear interpolation from the first to the last interval of the day
					value = Math.round( valueForFirstInterval + ( valueForLastInterval - valueForFirstInterval ) * ( currentTime.getTime() - startOfData.getTime() ) / ( startOfLastInterval.getTime() - startOfData.getTime() ) );
				}
				
				// Each write covers currentTime up to one second before the next step, so adjacent
				// slots do not overlap.
				Date nextTime = granularity.getNextTime( currentTime );
				
				// Zero and ramp values go through scalePeriodTrace; the negative null and off
				// markers are written as they are with setTraceToValueForPeriod.
				if( value >= 0 )
				{
					TraceOperator.scalePeriodTrace( cube, traceType, value, currentTime, new Date( nextTime.getTime() - 1000 ) );
				}
				else
				{
					TraceOperator.setTraceToValueForPeriod( cube, traceType, value, currentTime, new Date( nextTime.getTime() - 1000 ) );
				}
				currentTime = nextTime;
			}
			// Off-hour marking runs after the day's slots are written and touches only time
			// outside the window: from date up to startOfData, and from endOfData up to date plus
			// one day.
			if( setOffHours )
			{
				Calendar endOfDay = new GregorianCalendar( timeContext.getTimeZone() );
				endOfDay.setTime( date.getTime() );
				endOfDay.add( Calendar.DAY_OF_MONTH, 1 );
				
				// Set the off hours for this day (if there are any)
				if( startHour > 0 )
				{
					// date still holds this day's start here, because it advances only at the end
					// of the loop body.
					setOffHours( cube, traceType, date.getTime(), startOfData, timeContext );
				}
				if( startHour + hourCount < 24 )
				{
					// With startHour 6 and hourCount 16 the window ends at 22:00, so 22:00 up to
					// the next day is marked.
					setOffHours( cube, traceType, endOfData, endOfDay.getTime(), timeContext );
				}
			}
			
			// Adding a calendar day keeps the wall-clock time, so day starts stay aligned across
			// daylight-saving changes in the given zone.
			date.add( Calendar.DAY_OF_MONTH, 1 );
		}
		
		// Compute values for the computed traces
		cube.calcComputedTraceValues( null );
		
	}
	
	/**
	 * creates and returns a TimeSeriesModel object with hourly volume data
	 * and a compound weighted average AHT series
	 * 
	 * @param baseGranularity
	 * @param absoluteLargestDataValue 
	 * @param volumeDataId 
	 * @param ahtDataId 
	 * @param ahtCompoundDataId 
	 * 
	 * @return a populated TimeSeriesModel
	 */
	public static TimeSeriesModel create1HourGranularitySmoothWeightedDataset24Hours( TimeInterval baseGranularity, 
				Double absoluteLargestDataValue, 
				Serializable volumeDataId, 
				Serializable ahtDataId, 
				Serializable ahtCompoundDataId, 
				Map<Serializable, DisplayParameters> seriesRenderingHints, 
				int dayBoundary )
	{
		// dayBoundary is in minutes: 90 gives offsetHour 1 and offsetMinute 30, which createItem
		// adds to each item's hour, so hour + offsetHour may pass 23 and roll into the next day.
		int offsetHour = dayBoundary / 60;
		int offsetMinute = dayBoundary % 60;
		
		List<TimeSeriesDataItem> volumeItems = new ArrayList<TimeSeriesDataItem>();
		List<TimeSeriesDataItem> ahtItems = new ArrayList<TimeSeriesDataItem>();
		
		// Day numbers 8 to 35 give 28 days; numbers past the month's last day roll into the next
		// month because GregorianCalendar is lenient.
		for( int day = 8; day < 36; day++ )
		{
			Calendar date = new GregorianCalendar( 2009, Calendar.JANUARY, day );
			
			for( int hour = 0; hour < 24; hour++ )
			{
				// Day 10 gets zero volume and day 20 null volume; AHT items are written for every
				// day, those two included.
				if( day == 10 )
				{
					// zero
					volumeItems.add( createItem( date, hour + offsetHour, offsetMinute, 0.0 ) );
				}
				else if( day == 20 )
				{
					// null
					volumeItems.add( createItem( date, hour + offsetHour, offsetMinute, null ) );
				}
				else
				{
					// Volume rises by one per hour, from 20.0 at hour 0 to 43.0 at hour 23.
					volumeItems.add( createItem( date, hour + offsetHour, offsetMinute, 20.0 + hour ) );
				}
				
				// hour / 2 is integer division, so AHT steps up every two hours: hours 6 and 7
				// both give 8.0.
				ahtItems.add( createItem( date, hour + offsetHour, offsetMinute, 5.0 + ( hour / 2 ) ) );
			}
		}
		
		AbstractTimeSeries volumeSeries = new SimpleTimeSeries( volumeDataId, baseGranularity,
		        DataValueConstraints.createNonNegativeConstraints( DataType.ForcedInteger, absoluteLargestDataValue ),
		        ValueSummation.getInstance(), volumeItems );
		
		// The AHT series aggregates with a ValueWeightedAverage built on volumeSeries, so volume
		// is its weight source.
		AbstractTimeSeries ahtSeries = new SimpleTimeSeries(ahtDataId, baseGranularity,
		        DataValueConstraints.createNonNegativeConstraints(DataType.ForcedInteger, absoluteLargestDataValue),
		        new ValueWeightedAverage(volumeSeries, baseGranularity), ahtItems);		

		// Hints go to the volume and compound ids; ahtDataId gets none, since only the compound
		// AHT series is placed in the model.
		seriesRenderingHints.put( volumeDataId, new DisplayParameters( "Volume" ) );
		seriesRenderingHints.put( ahtCompoundDataId, new DisplayParameters( "AHT" ) );

		List<AbstractTimeSeries> constituentWeightSeries = new ArrayList<AbstractTimeSeries>();
		constituentWeightSeries.add( volumeSeries );
		
		List<AbstractTimeSeries> constituentAhtSeries = new ArrayList<AbstractTimeSeries>();
		constituentAhtSeries.add( ahtSeries );
		
		// The compound series aggregates with a weighted average over a CompoundTimeSeries that
		// sums the volume constituents with SumAcrossSeries.
		ValueWeightedAverage compoundAggregator = new ValueWeightedAverage(new CompoundTimeSeries( "CompoundWeightSeries", constituentWeightSeries, ValueSummation.getInstance(), SumAcrossSeries.getInstance() ), baseGranularity);
		
		Map<Serializable, ITimeSeries> weightSeriesByConstituentSeriesDataId = new HashMap<Serializable, ITimeSeries>();
		// WeightedAverageAcrossSeries finds a constituent's weight series by its data id, and this
		// map links ahtDataId to volumeSeries.
		weightSeriesByConstituentSeriesDataId.put( ahtDataId, volumeSeries );
		
		ISeriesCompositionStrategy compositionStrategy = new WeightedAverageAcrossSeries( weightSeriesByConstituentSeriesDataId );
		ITimeSeries compoundAhtSeries = new CompoundTimeSeries( ahtCompoundDataId, constituentAhtSeries, compoundAggregator, compositionStrategy );

		// The model holds raw volume and the compound AHT; the simple AHT series is reachable only
		// as a constituent.
		return new TimeSeriesModel( baseGranularity, new ITimeSeries[] { volumeSeries , compoundAhtSeries } );
	}
	
	/**
	 * creates and returns a TimeSeriesModel object with test data covering
	 * the given number of months
	 * 
	 * @param baseDate
	 * @param timeContext
	 * @param baseGranularity
	 * @param dayBoundary
	 * @param absoluteLargestDataValue
	 * @param monthCount 
	 * @param dataId 
	 * @param dataTitle 
	 * @param seriesRenderingHints 
	 * 
	 * @return a populated TimeSeriesModel
	 */
	public static TimeSeriesModel createMultiMonthModel(Date baseDate, 
				TimeContext timeContext, 
				TimeInterval baseGranularity, 
				int dayBoundary, 
				Double absoluteLargestDataValue, 
				int monthCount, 
				String dataId, 
				String dataTitle, 
				Map<Serializable, DisplayParameters> seriesRenderingHints)
	{
		
		TimeIntervalFactory intervalFactory = new TimeIntervalFactory(timeContext);
		
		// The model spans monthCount months from the start of baseDate's day; getNextTime on the
		// month interval gives the exclusive end.
		TimeInterval modelInterval = intervalFactory.createTimeInterval(TimeUnits.Month, monthCount);
		
		int offsetHour;
		int offsetMinute;
		offsetHour = dayBoundary / 60;
		offsetMinute = dayBoundary % 60;
		
		List<TimeSeriesDataItem> items = new ArrayList<TimeSeriesDataItem>();
		
		Date baseDateStartOfDay = intervalFactory.getOneDay().getStartTime(baseDate, TimeInterval.DayStartPolicy.UseMidnight);
		Date endDate = modelInterval.getNextTime(baseDateStartOfDay);
		
		for (Date currentDate = baseDateStartOfDay; currentDate.before(endDate); currentDate = intervalFactory.getOneDay().getNextTime(currentDate)){
			
			Calendar dayStartCal = new GregorianCalendar(timeContext.getTimeZone());
			dayStartCal.setTime(currentDate);
			// Calendar.HOUR is the 12-hour field; on a midnight currentDate it yields 06:00 here
			// and 22:00 below, so each day's items run from 06:00 up to but not including 22:00.
			dayStartCal.set(Calendar.HOUR,6);
			Date dayStart = dayStartCal.getTime();
			
			Calendar dayEndCal = new GregorianCalendar(timeContext.getTimeZone());
			dayEndCal.setTime(currentDate);
			dayEndCal.set(Calendar.HOUR,22);
			Date dayEnd = dayEndCal.getTime();
			
			for(Date currentTime = dayStart; currentTime.before(dayEnd); currentTime = baseGranularity.getNextTime(currentTime)){
				
				Calendar currentTimeCal = Calendar.getInstance(timeContext.getTimeZone());
				currentTimeCal.setTime(currentTime);
				
				int hour = currentTimeCal.get(Calendar.HOUR_OF_DAY);
				
				// createItem keeps only the date of currentTimeCal and builds the time from hour +
				// offsetHour and offsetMinute, so the slot's own minutes are replaced; with
				// dayBoundary 0 a 09:00 slot stays at 09:00, with 90 it moves to 10:30. The value
				// uses the unshifted hour: 29.0 for 09:00.
				items.add(createItem(currentTimeCal, hour + offsetHour, offsetMinute, 20.0 + hour));
				
			}
		}
		
		AbstractTimeSeries dataSeries = new SimpleTimeSeries( dataId, baseGranularity,
		        DataValueConstraints.createNonNegativeConstraints( DataType.Integer, absoluteLargestDataValue ),
		        ValueSummation.getInstance(), items );
		
		seriesRenderingHints.put( dataId, new DisplayParameters( dataTitle ) );
		
		return new TimeSeriesModel( baseGranularity, new ITimeSeries[] { dataSeries } );
		
	}
	
	
	/**
	 * creates a list of basic time series with random tiny and large
	 * perturbations
	 * 
	 * @param baseDate
	 * @param timeZone
	 * @param baseGranularity
	 * @param absoluteLargestDataValue
	 * @param compoundDataId
	 * @param baseDataId
	 * @param curveCount
	 * @param seriesRenderingHints
	 * @param dayBoundary 
	 * @return a list of time series
	 */
	public static List<AbstractTimeSeries> createMultiCurveDataSet(
	        Date baseDate, TimeZone timeZone, TimeInterval baseGranularity,
	        Double absoluteLargestDataValue, String compoundDataId,
	        String baseDataId, int curveCount,
	        Map<Serializable, DisplayParameters> seriesRenderingHints, 
	        int dayBoundary)
	{
		// Builds one 28-day base curve with hourly items from hour 6 to hour 21 each day, then
		// returns curveCount SimpleTimeSeries, each a randomly perturbed copy of it whose id is
		// baseDataId followed by the curve index. All series share one constraints object.
		Calendar date = new GregorianCalendar( timeZone );
		date.setTime( baseDate );
		
		int offsetHour = dayBoundary / 60;
		int offsetMinute = dayBoundary % 60;
		
		List<TimeSeriesDataItem> baseCurve = new ArrayList<TimeSeriesDataItem>();
		for( int day = 0; day < 28; day++ )
		{
			for( int hour = 6; hour < 22; hour++ )
			{
				// A downward parabola peaking between 13:00 and 14:00: hour 6 gives magnitude
				// 5.625 and value ≈ 18.36, hour 13 gives 0.375 and ≈ 49.86, and hour 21 mirrors
				// hour 6.
				double magnitude = ( 13.5 - hour ) * 0.75;
				baseCurve.add( createItem( date, hour + offsetHour, offsetMinute, 50.0 - magnitude * magnitude ) );
			}
			date.add( Calendar.DAY_OF_MONTH, 1 );
		}
		
		DataValueConstraints constraints = DataValueConstraints.createNonNegativeConstraints(DataType.Integer,
		        absoluteLargestDataValue);
		List<AbstractTimeSeries> constituentList = new ArrayList<AbstractTimeSeries>();
		for( int curveIndex = 0; curveIndex < curveCount; ++curveIndex )
		{
			// Every series gets a fresh perturbed list, so the curves differ from one another and
			// from run to run.
			SimpleTimeSeries series = new SimpleTimeSeries(
			        baseDataId + curveIndex, baseGranularity, constraints,
			        ValueSummation.getInstance(),
			        createPerturbedDataList(baseCurve, 0.4, 0.1));
			constituentList.add(series);
		}
		
		return constituentList;
	}
	
	/**
	 * Copies sourceList with each value multiplied by 1 + trend, where trend starts uniformly
	 * within ±maximumTrend and takes a random step of up to ±maximumDelta per item, clamped back
	 * into that range. With 0.4 and 0.1 every value lands between 0.6 and 1.4 times its source,
	 * and neighbouring factors differ by at most 0.1. Times are kept.
	 */
	static List<TimeSeriesDataItem> createPerturbedDataList( List<TimeSeriesDataItem> sourceList, double maximumTrend, double maximumDelta )
	{
		List<TimeSeriesDataItem> resultList = new ArrayList<TimeSeriesDataItem>();
		double trend = ( Math.random() * 2.0 - 1.0 ) * maximumTrend;
		for( TimeSeriesDataItem dataItem : sourceList )
		{
			double delta = ( Math.random() * 2.0 - 1.0 ) * maximumDelta;
			trend += delta;
			trend = Math.max( trend, -maximumTrend );
			trend = Math.min( trend, maximumTrend );
			
			resultList.add( new TimeSeriesDataItem( dataItem.getTime(), dataItem.getValue().doubleValue() * ( 1.0 + trend ) ) );
		}
		return resultList;
	}
	
	/**
	 * Returns baseDate at the given hour and minute with zero seconds and milliseconds in
	 * timeZone. Calendar.HOUR is the 12-hour field, so the hour counts from baseDate's AM/PM half;
	 * on a morning date hours 12 to 23 land in the same day's afternoon and 24 gives the next
	 * midnight by lenient rollover.
	 */
	private static Date getTimeOnDate( Date baseDate, int hours, int minutes, TimeZone timeZone )
	{
		Calendar timeCal = Calendar.getInstance( timeZone );
		timeCal.setTime( baseDate );
		timeCal.set( Calendar.HOUR, hours );
		timeCal.set( Calendar.MINUTE, minutes );
		timeCal.set( Calendar.SECOND, 0 );
		timeCal.set( Calendar.MILLISECOND, 0 );
		
		return timeCal.getTime();
	}
	
	/**
	 * Takes year, month and day from date and builds a fresh GregorianCalendar in the JVM's
	 * default time zone, not date's zone; hour and minute may exceed their ranges and roll
	 * forward, e.g. hour 25 becomes 01:00 the following day.
	 */
	private static TimeSeriesDataItem createItem( Calendar date, int hour, int minute, Double value )
	{
		return new TimeSeriesDataItem(
		        new GregorianCalendar( date.get( Calendar.YEAR ),
		                date.get( Calendar.MONTH ),
		                date.get( Calendar.DAY_OF_MONTH ), hour, minute, 0 )
		                .getTime(), value );
	}
}
