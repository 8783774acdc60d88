package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.config.ejb.DBConfigManagerEJB;
import com.obritix.ejb.bbm.config.model.ConfigDAO;
import com.obritix.ejb.bbm.timeseries.model.TraceChunk;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Session bean of the facade that dumps the time series into the report table TRACEREPORT
 * (TimeSeriesDAO.dumpTimeSeriesFromLastUpdate): each queue's series, and each campaign's combined
 * series for all its media (MEDIAID -10) and for each medium, as rows per interval holding the
 * actual, forecast, predicted, required and service goal values.
 *
 * Only the series changed since the last dump are read; the time of the last dump is the
 * configuration value (BPCONFIG) LAST_DUMP_KEY (assumed name), in milliseconds since 1970, written
 * when a dump has finished. Without it every series is dumped. While the configuration value
 * DBConfigManagerEJB.STOP_REPORT_DUMP_KEY is "true" nothing is dumped.
 */
public class TimeSeriesReportFacadeManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	private static Category m_cat = Log.initCategory(TimeSeriesReportFacadeManagerEJB.class.getName());

	public static final String LAST_DUMP_KEY = "obritix/reportdump/TimeSeriesLastDump";

	/**
	 * The series of a report row, in the order of its chunks (TimeSeriesDAO's getMetaTypes).
	 */
	static final int ACTUAL = 0;
	/**
	 * Indices into each interval's chunk array, which addChunks sizes by QUEUE_SERIES.length;
	 * QUEUE_SERIES must list its series in this same order.
	 */
	static final int FORECAST = 1;
	static final int PREDICT = 2;
	static final int REQUIRE = 3;
	static final int SERVICEGOAL = 4;

	private static final TraceCube[] QUEUE_SERIES = {
		TraceUtil.META_REPORT_ACTUAL, TraceUtil.META_FORECAST, TraceUtil.META_REPORT_PREDICT,
		TraceUtil.META_REQUIRE, TraceUtil.META_REPORT_SERVICEGOAL };

	/**
	 * The queues of a campaign's service points, for all its media or for one medium.
	 */
	static class CampaignScope
	{
		/** The queue SIDs by service point SID. */
		HashMap<ID, Collection<ID>> m_spQueues = new HashMap<ID, Collection<ID>>();
		/** The from and to dates by service point SID. */
		HashMap<ID, Date[]> m_spTimeRanges = new HashMap<ID, Date[]>();
		HashSet<ID> m_queues = new HashSet<ID>();

		void add(ID spID, Date from, Date to, ID queueID)
		{
			Collection<ID> queues = m_spQueues.get(spID);
			if (queues == null)
			{
				queues = new ArrayList<ID>();
				m_spQueues.put(spID, queues);
				// Every row of a service point carries the same dates, so those from its first row
				// are kept.
				m_spTimeRanges.put(spID, new Date[] { from, to });
			}
			// A queue is listed once per service point; m_queues also merges repeats across
			// service points.
			if (!queues.contains(queueID))
			{
				queues.add(queueID);
			}
			m_queues.add(queueID);
		}

		/**
		 * @return the union of the periods' ranges (the earliest from date, the latest to date): the
		 *         combined-queue reads of TimeSeriesDAO need a date range (their date clause follows an
		 *         " AND "), as TimeSeriesManagerEJB.getRefreshedRawCombinedQueuesTimeSeries passes
		 */
		Date[] range()
		{
			Date[] range = new Date[2];
			for (Iterator<Date[]> it = m_spTimeRanges.values().iterator(); it.hasNext();)
			{
				Date[] spRange = it.next();
				// Periods of days 3..9 and 1..5 give 1..9. A null from date is replaced by the
				// next period's from date.
				range[0] = (range[0] == null || (spRange[0] != null && spRange[0].before(range[0]))) ? spRange[0] : range[0];
				range[1] = (range[1] == null || (spRange[1] != null && spRange[1].after(range[1]))) ? spRange[1] : range[1];
			}
			// With no periods, both ends are null.
			return range;
		}
	}

	public TimeSeriesReportFacadeManagerEJB()
	{
		super.init(TimeSeriesReportFacadeManagerEJB.class.getName());
	}

	@Override
	protected Category getCategory()
	{
		return m_cat;
	}

	/**
	 * Writes the time series changed since the last dump into the report tables.
	 *
	 * @exception BbmCreateException error writing the report rows
	 */
	public void dumpTimeSeries() throws BbmCreateException
	{
		methodStart("dumpTimeSeries");
		Jdmo dmo = new Jdmo();
		try
		{
			ConfigDAO config = new ConfigDAO(dmo);
			String strStop = config.GetValue(DBConfigManagerEJB.STOP_REPORT_DUMP_KEY);
			// Checked first, so a stopped dump leaves the last dump time unchanged.
			if (strStop != null && strStop.trim().equalsIgnoreCase("true"))
			{
				m_cat.info("The time series report dump is stopped (" + DBConfigManagerEJB.STOP_REPORT_DUMP_KEY + ")");
				return;
			}
			// Taken before any reading, so changes made while the dump runs come up again in the
			// next dump.
			Date dumpTime = new Date();
			String strLastDump = config.GetValue(LAST_DUMP_KEY);
			// A stored value that is not a number throws NumberFormatException, which the catch
			// below does not turn into BbmCreateException.
			Date lastDump = (strLastDump == null || strLastDump.trim().length() == 0) ? null : new Date(Long.parseLong(strLastDump.trim()));
			m_cat.info("Dumping the time series changed since " + lastDump);

			for (Iterator<ID> it = readQueues(dmo).iterator(); it.hasNext();)
			{
				ID queueID = it.next();
				Map<Date, TraceChunk[]> chunkMap = new TreeMap<Date, TraceChunk[]>();
				for (int i = 0; i < QUEUE_SERIES.length; i++)
				{
					// i is both the index into QUEUE_SERIES and the slot in the chunk array. With
					// lastDump null, every chunk is read.
					addChunks(chunkMap, i, TimeSeriesDAO.getTimeSeriesFromLastUpdate(QUEUE_SERIES[i], queueID, null, null, lastDump, false));
				}
				// Queue rows have no combined staffing, so an empty map is passed.
				dump(queueID, null, null, chunkMap, new HashMap<Date, CombinedQueueStaffing>());
			}

			Map<ID, Map<ID, CampaignScope>> campaigns = readCampaignScopes(dmo);
			for (Iterator<Map.Entry<ID, Map<ID, CampaignScope>>> it = campaigns.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry<ID, Map<ID, CampaignScope>> campaign = it.next();
				for (Iterator<Map.Entry<ID, CampaignScope>> itScope = campaign.getValue().entrySet().iterator(); itScope.hasNext();)
				{
					Map.Entry<ID, CampaignScope> scope = itScope.next();
					dumpCampaign(campaign.getKey(), scope.getKey(), scope.getValue(), lastDump);
				}
			}

			// Written only after every queue and campaign has been dumped; a failure keeps the old
			// value, so the next run covers the same changes again.
			config.SetValue(LAST_DUMP_KEY, String.valueOf(dumpTime.getTime()));
		}
		catch (JdmoException e)
		{
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			dmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Dumps the combined series of the campaign for the medium (null: all its media).
	 */
	void dumpCampaign(ID campaignID, ID mediaID, CampaignScope scope, Date lastDump) throws JdmoException
	{
		Map<Date, TraceChunk[]> chunkMap = new TreeMap<Date, TraceChunk[]>();
		Date[] range = scope.range();
		Date start = range[0];
		Date end = range[1];
		// Actual and forecast are read through each service point's queues; predict, require and
		// service goal are read by campaign, medium and service points.
		addChunks(chunkMap, ACTUAL, TimeSeriesDAO.getCombinedQueueTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_ACTUAL, scope.m_queues,
			scope.m_spQueues, scope.m_spTimeRanges, start, end, lastDump));
		addChunks(chunkMap, FORECAST, TimeSeriesDAO.getCombinedQueueForecastTimeSeriesFromLastUpdate(TraceUtil.META_FORECAST, scope.m_queues,
			scope.m_spQueues, scope.m_spTimeRanges, start, end, lastDump));
		addChunks(chunkMap, PREDICT, TimeSeriesDAO.getCombinedQueueTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_PREDICT, campaignID, mediaID,
			scope.m_spQueues.keySet(), start, end, lastDump));
		addChunks(chunkMap, REQUIRE, TimeSeriesDAO.getCombinedQueueTimeSeriesFromLastUpdate(TraceUtil.META_REQUIRE, campaignID, mediaID,
			scope.m_spQueues.keySet(), start, end, lastDump));
		addChunks(chunkMap, SERVICEGOAL, TimeSeriesDAO.getCombinedQueueTimeSeriesFromLastUpdate(TraceUtil.META_REPORT_SERVICEGOAL, campaignID,
			mediaID, scope.m_spQueues.keySet(), start, end, lastDump));
		Map<Date, CombinedQueueStaffing> staffing = TimeSeriesDAO.getCombinedQueueStaffing(campaignID, mediaID, start, end, lastDump);
		dump(null, campaignID, mediaID, chunkMap, staffing);
	}

	private void dump(ID queueID, ID campaignID, ID mediaID, Map<Date, TraceChunk[]> chunkMap, Map<Date, CombinedQueueStaffing> staffing)
		throws JdmoException
	{
		// Nothing has changed, so no rows are written.
		if (chunkMap.isEmpty() && staffing.isEmpty())
		{
			return;
		}
		Date start = null;
		Date end = null;
		// The span covers both the chunk times and the staffing times, which need not be the same.
		for (Iterator<Date> it = chunkMap.keySet().iterator(); it.hasNext();)
		{
			Date time = it.next();
			start = (start == null || time.before(start)) ? time : start;
			end = (end == null || time.after(end)) ? time : end;
		}
		for (Iterator<Date> it = staffing.keySet().iterator(); it.hasNext();)
		{
			Date time = it.next();
			start = (start == null || time.before(start)) ? time : start;
			end = (end == null || time.after(end)) ? time : end;
		}
		TimeSeriesDAO.dumpTimeSeriesFromLastUpdate(queueID, campaignID, mediaID, chunkMap, staffing, start, end, null);
	}

	/**
	 * Puts each chunk at the index into the chunk array of its interval.
	 */
	static void addChunks(Map<Date, TraceChunk[]> chunkMap, int index, Collection chunks)
	{
		for (Iterator it = chunks.iterator(); it.hasNext();)
		{
			TraceChunk chunk = (TraceChunk) it.next();
			// The key is a plain Date of the same millisecond, so chunks of the different series
			// for one interval share one array.
			Date time = new Date(chunk.getStartDate().getTime());
			TraceChunk[] chunkArray = chunkMap.get(time);
			if (chunkArray == null)
			{
				// The slot of any series without a chunk for this interval stays null.
				chunkArray = new TraceChunk[QUEUE_SERIES.length];
				chunkMap.put(time, chunkArray);
			}
			// A second chunk with the same time and index replaces the first.
			chunkArray[index] = chunk;
		}
	}

	/**
	 * @return the SIDs of the queues
	 */
	static Collection<ID> readQueues(Jdmo dmo) throws JdmoException
	{
		Collection<ID> queues = new ArrayList<ID>();
		// Ordered by SID, so the queues are dumped in a fixed order.
		JdmoRowset rs = dmo.createRowset("SELECT SID FROM QUEUE ORDER BY SID");
		try
		{
			while (rs.next())
			{
				queues.add(rs.getID(1));
			}
		}
		finally
		{
			rs.close();
		}
		return queues;
	}

	/**
	 * @return by campaign SID, the queues of its service points for all its media (key null) and
	 *         for each medium (key the medium's SID)
	 */
	static Map<ID, Map<ID, CampaignScope>> readCampaignScopes(Jdmo dmo) throws JdmoException
	{
		Map<ID, Map<ID, CampaignScope>> campaigns = new LinkedHashMap<ID, Map<ID, CampaignScope>>();
		// Inner joins: a service point without queues, or a queue without a medium, yields no row.
		// Ordering by campaign keeps each campaign's rows together.
		JdmoRowset rs = dmo.createRowset("SELECT C.SID, S.SID, S.FROMDATE, S.TODATE, U.SID, M.SID FROM CAMPAIGN C, SP S, SPQUEUE Q, QUEUE U, MEDIA M "
			+ "WHERE S.CAMPAIGNID = C.ID AND Q.SPID = S.ID AND Q.QUEUEID = U.ID AND U.MEDIAID = M.ID ORDER BY C.SID, S.SID, U.SID");
		try
		{
			while (rs.next())
			{
				ID campaignID = rs.getID(1);
				ID spID = rs.getID(2);
				Date from = TimeZoneUtil.toDate(rs.getTimestamp(3));
				Date to = TimeZoneUtil.toDate(rs.getTimestamp(4));
				ID queueID = rs.getID(5);
				ID mediaID = rs.getID(6);
				Map<ID, CampaignScope> scopes = campaigns.get(campaignID);
				if (scopes == null)
				{
					scopes = new LinkedHashMap<ID, CampaignScope>();
					// The null key holds the all-media scope; it is put first, so the
					// LinkedHashMap dumps it before the scope of each medium.
					scopes.put(null, new CampaignScope());
					campaigns.put(campaignID, scopes);
				}
				scopes.get(null).add(spID, from, to, queueID);
				CampaignScope mediaScope = scopes.get(mediaID);
				if (mediaScope == null)
				{
					mediaScope = new CampaignScope();
					scopes.put(mediaID, mediaScope);
				}
				mediaScope.add(spID, from, to, queueID);
			}
		}
		finally
		{
			rs.close();
		}
		return campaigns;
	}
}
