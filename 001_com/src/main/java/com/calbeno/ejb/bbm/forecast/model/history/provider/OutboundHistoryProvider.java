package com.calbeno.ejb.bbm.forecast.model.history.provider;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.calbeno.ejb.bbm.forecast.model.ForecastProfileList;
import com.calbeno.ejb.bbm.forecast.model.OutboundCallsList;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.service.IOutboundHistoryDataService;
import com.calbeno.ejb.bbm.forecast.model.history.service.INotesDataService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * History of an outbound queue: besides the time series, the call lists the queue dialled in
 * the past, from which the call lists of a profile's week are forecast.
 */
public class OutboundHistoryProvider extends QueueHistoryTimeSeriesProvider {

	private final IOutboundHistoryDataService outboundHistoryDataService;
	private final TimeContext timeContext;

	private Collection<QueueList> historicalCallLists;

	public OutboundHistoryProvider(Queue queue, TimeContext timeContext, IOutboundHistoryDataService historyDataService,
			INotesDataService notesDataService) {
		super(queue, timeContext, historyDataService, notesDataService);
		// The same service is kept under its outbound type for the call-list query.
		this.outboundHistoryDataService = historyDataService;
		this.timeContext = timeContext;
	}

	/**
	 * A forecast call list of the queue for the forecast profile.
	 */
	public ForecastProfileList createForecastedListFrom(Date startTime, Date endTime, int numberOfCallsToMake,
			int numberOfAllowedRetries, ID forecastProfileID) {
		ForecastProfileList list = new ForecastProfileList();
		list.setProfileId(forecastProfileID);
		list.setQueueId(this.queue.getID());
		list.setStartTime(startTime);
		list.setEndTime(endTime);
		list.setLength(numberOfCallsToMake);
		list.setRetries(numberOfAllowedRetries);
		return list;
	}

	/**
	 * For each profile, the call lists the queue dialled in the history periods its entries
	 * weigh in (weight above zero), moved by whole days into the profile's week, in order. Keyed
	 * by the profile's week.
	 */
	public Map<TimeIntervalAtTime, List<OutboundCallsList>> reforecastOutboundCallLists(Collection<? extends Profile> profiles)
			throws BbmFinderException {
		Map<TimeIntervalAtTime, List<OutboundCallsList>> retVal = new HashMap<TimeIntervalAtTime, List<OutboundCallsList>>();
		Collection<QueueList> callLists = getHistoricalCallLists();
		for (Profile profile : profiles) {
			List<OutboundCallsList> lists = new ArrayList<OutboundCallsList>();
			Date weekStart = profile.getInterval().getStartTime();
			for (ProfileEntry pe : profile.getProfileEntries()) {
				// Entries with no weight, or a weight of zero or less, add no call lists.
				if (pe.getWeight() == null || pe.getWeight().floatValue() <= 0) {
					continue;
				}
				TimeIntervalAtTime period = pe.getHistoryPeriod().getTimeIntervalRepresentingPeriod();
				// This counts whole days from the history period to the profile's week. Rounding
				// keeps a daylight saving hour out, e.g. a period starting 28 days earlier gives
				// 28.
				int days = (int) Math.round((weekStart.getTime() - period.getStartTime().getTime()) / (double) (24L * 60 * 60 * 1000));
				for (QueueList ql : callLists) {
					// Only lists that start within the period are taken. The period's start is
					// included and its end is not.
					if (ql.getStartTime().before(period.getStartTime()) || !ql.getStartTime().before(period.getEndTime())) {
						continue;
					}
					// Start and end move by the same number of days, keeping their clock times.
					ForecastProfileList list = createForecastedListFrom(shiftByDays(ql.getStartTime(), days),
							shiftByDays(ql.getEndTime(), days), ql.getLength(), ql.getRetries(), profile.getForecastProfile().getID());
					lists.add(new OutboundCallsList(this.queue, list));
				}
			}
			// The order is the natural order of OutboundCallsList.
			Collections.sort(lists);
			// A later profile with the same interval replaces the earlier one's lists.
			retVal.put(profile.getInterval(), lists);
		}
		return retVal;
	}

	/**
	 * The lists are loaded once and shared. A null result counts as no lists, and a failed load
	 * leaves the field null, so the next call tries again.
	 */
	private synchronized Collection<QueueList> getHistoricalCallLists() throws BbmFinderException {
		if (this.historicalCallLists == null) {
			Collection<QueueList> lists = this.outboundHistoryDataService.getHistoricalOutboundCallLists(this.queue);
			this.historicalCallLists = (lists == null) ? Collections.<QueueList>emptyList() : lists;
		}
		return this.historicalCallLists;
	}

	/**
	 * The same clock time the given number of days later in the time context's zone.
	 */
	private Date shiftByDays(Date date, int days) {
		Calendar cal = Calendar.getInstance(this.timeContext.getTimeZone());
		cal.setTime(date);
		// Adding calendar days in the zone keeps the clock time across a daylight saving change.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
}
