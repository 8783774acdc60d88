/*
 * Loads and caches one queue's historic trace cubes, notes and history days for a forecast run,
 * asking the history and notes services only on a cache miss. History is adjusted by the queue's
 * notes before it is cached, so getHistory and setHistoryForPeriod both depend on getNotes.
 * Caching a week-long history also caches a slice for each of its days, so later single-day
 * requests inside that week are served without a service call.
 */
package com.calbeno.ejb.bbm.forecast.model.history.provider;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.pulse.model.ForecastUsage;
import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.history.service.IHistoryDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class is used to collect and cache historic data for a forecast calculation.
 * 
 * 
 */
public class QueueHistoryTimeSeriesProvider implements
		IHistoryProvider {
	
	protected final Queue queue; 
	private final IHistoryDataService historyDataService;
	private final INotesDataService notesDataService;
	
	private final TimeIntervalFactory timeIntervalFactory;

	/**
	 * Keyed by the exact requested period; holds adjusted cubes, including any null result the
	 * service returned.
	 */
	private Map<TimeIntervalAtTime, ActualTraceCube> historyByTimeIntervalAtTime;
	private Map<TimeIntervalAtTime, Collection<PulseNoteBO>> notesByTimeIntervalAtTime;
	
	/**
	 * Results of getDaysWithHistory, keyed by a DateRange built from the start and end arguments.
	 */
	private Map<DateRange, List<Date>> cachedHistoryDays;
		
	public QueueHistoryTimeSeriesProvider(Queue queue, TimeContext timeContext, IHistoryDataService historyDataService,
			INotesDataService notesDataService) {
		this.historyByTimeIntervalAtTime = new HashMap<TimeIntervalAtTime, ActualTraceCube>();
		this.notesByTimeIntervalAtTime = new HashMap<TimeIntervalAtTime, Collection<PulseNoteBO>>();
		this.cachedHistoryDays = new HashMap<DateRange, List<Date>>();
		
		this.queue = queue;
		this.historyDataService = historyDataService;
		this.notesDataService = notesDataService;
		this.timeIntervalFactory = new TimeIntervalFactory(timeContext);
	}
	
	/**
	 * Gets history for exactly the period period.getStartTime() to period.getEndTime()
	 */
	@Override
	public synchronized ActualTraceCube getHistory(TimeIntervalAtTime period) throws BbmException  {
		// containsKey rather than a null check, so a period cached with a null cube returns null
		// again without asking the service.
		if (this.historyByTimeIntervalAtTime.containsKey(period)) {
			return this.historyByTimeIntervalAtTime.get(period);
		}
		
		Map<ID, ActualTraceCube> historyMap = this.historyDataService.getHistory(Collections.singleton(this.queue), period);
		// The service is queried for this queue alone, so the cube is picked out by this queue's
		// ID; if the map has no such entry, history is null, adjustHistory skips it and null is
		// cached.
		ActualTraceCube history = historyMap.get(this.queue.getID());
		Collection<PulseNoteBO> periodNotes = this.getNotes(period);
		this.adjustHistory(history, periodNotes);
		this.storeHistoryInCache(period, history);
		return history;
	}
	
	/**
	 * Gets notes for exactly the period interval.getStartTime() to interval.getEndTime()
	 */
	@Override
	public Collection<PulseNoteBO> getNotes(TimeIntervalAtTime interval) throws BbmException {
		if (this.notesByTimeIntervalAtTime.containsKey(interval)) {
			return this.notesByTimeIntervalAtTime.get(interval);
		}
		
		// The end is moved back 1 ms, so for an interval from 0 to 86,400,000 ms the notes query
		// ends at 86,399,999.
		Collection<PulseNoteBO> retVal = this.notesDataService.getNotes(Collections.singletonList(this.queue.getID()), interval.getStartTime(), new Date(interval.getEndTime().getTime()-1));
		this.notesByTimeIntervalAtTime.put(interval, retVal);
		return retVal;
	}

	/**
	 * Gets a list of dates with history between start and end
	 */
	@Override
	public List<Date> getDaysWithHistory(Date start, Date end) throws BbmException {
		DateRange range = new DateRange(start, end);
		// A null result is stored but not treated as a hit, so the service is asked again on the
		// next call for that range.
		if (this.cachedHistoryDays.get(range) != null) {
			return this.cachedHistoryDays.get(range);
		}
		
		List<Date> daysWithHistory = this.historyDataService.getDaysWithHistory(Collections.singleton(this.queue), start, end);
		this.cachedHistoryDays.put(range, daysWithHistory);
		return daysWithHistory;
	}

	Queue getQueue() {
		return this.queue;
	}
	
	boolean isHistoryLoadedForPeriod(TimeIntervalAtTime period) {
		return this.historyByTimeIntervalAtTime.containsKey(period);
	}
	
	boolean isNotesLoadedForPeriod(TimeIntervalAtTime period) {
		return this.notesByTimeIntervalAtTime.containsKey(period);
	}
	
	/**
	 * Takes history loaded elsewhere; calling setNotesForPeriod for the same period first lets
	 * getNotes answer from the cache instead of the notes service.
	 */
	void setHistoryForPeriod(ActualTraceCube history, TimeIntervalAtTime interval) throws BbmException {
		this.adjustHistory(history, this.getNotes(interval));
		this.storeHistoryInCache(interval, history);
	}
	
	void setNotesForPeriod(Collection<PulseNoteBO> notes, TimeIntervalAtTime period) {
		this.notesByTimeIntervalAtTime.put(period, notes);
	}
	
	/**
	 * Only notes marked NO_WEIGHTS_TO_PERIOD take effect; each note's period is clipped to the
	 * cube's raw range and every trace type is set to Integer.MIN_VALUE there. Example: cube range
	 * 1,000 to 9,000 ms and note 500 to 3,000 ms give the span 1,000 to 3,000.
	 */
	private void adjustHistory(ActualTraceCube history, Collection<PulseNoteBO> notes){		
		if (notes == null || history == null) return;
		for (PulseNoteBO note : notes){
			if (note.getExcludeFromForeCast() != null && note.getExcludeFromForeCast().equals(ForecastUsage.NO_WEIGHTS_TO_PERIOD)){
				Date startDate;
				if (history.getRawStartDate().after(note.getStartTime())) 
				{
					startDate = history.getRawStartDate();
				}
				else 
				{
					startDate = note.getStartTime();
				}
				
				Date endDate;
				if (history.getRawEndDate().before(note.getEndTime()))
				{
					endDate = history.getRawEndDate();
				}
				else 
				{
					endDate = note.getEndTime();
				}
				
				for (short traceType : history.getTraceTypes()){
					TraceOperator.setTraceToValueForPeriod(history, traceType, Integer.MIN_VALUE, startDate, endDate);
				}
			}
		}
	}
	
	private void storeHistoryInCache(TimeIntervalAtTime interval, ActualTraceCube history) throws BbmException {
		this.historyByTimeIntervalAtTime.put(interval, history);
		//For a week-long interval with history, also cache each of its days
		if (history != null && interval.getDuration().equals(this.timeIntervalFactory.getOneWeek())) {
			List<TimeIntervalAtTime> dailyIntervals = interval.getIntervalSubdivisions(this.timeIntervalFactory.getOneDay());
			for (TimeIntervalAtTime dailyInterval : dailyIntervals) {
				// Each day's slice ends 1 ms before the day's end, and since the weekly cube was
				// already adjusted the slices carry the same note changes.
				this.historyByTimeIntervalAtTime.put(dailyInterval, (ActualTraceCube) TraceUtil.sliceTraceCube(history, dailyInterval.getStartTime(), new Date(dailyInterval.getEndTime().getTime()-1)));
			}
		}
	}


}
