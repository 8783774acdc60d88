package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.pulse.ejb.TrackingManager;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.util.PulseUtil;
import com.obritix.ejb.bbm.timeseries.model.ActualTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrForecastedTraceCube;
import com.obritix.ejb.bbm.timeseries.model.AggrRequiredTraceCube;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceOperator;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.MediaUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class PulsePortletUtil {

	private static Category cat = Log.initCategory(PulsePortletUtil.class.getName());

	/**
	 * Kept per thread, so that concurrent requests do not see each other's totals. getSummaryData
	 * clears them, and each calculate method sets its own total when it has a cube.
	 * getPeriodSummaryData reads what the same thread's last getSummaryData left behind.
	 * Integer.MIN_VALUE means no total.
	 */
	private static final ThreadLocal<Integer> actualTotal = ThreadLocal.withInitial(() -> Integer.MIN_VALUE);
	private static final ThreadLocal<Integer> forecastTotal = ThreadLocal.withInitial(() -> Integer.MIN_VALUE);
	private static final ThreadLocal<Integer> requiredTotal = ThreadLocal.withInitial(() -> Integer.MIN_VALUE);

	/**
	 * Return a HashMap of a array of trace cubes for each queue. The array contains the UI cubes, actual data is copied
	 * into the UI cubes after being loaded from the backend.
	 * 
	 * @param campaignID
	 * @param queueID
	 * @param startDate
	 * @param endDate
	 * @param type
	 */
	public static HashMap<ID, TraceCube[]> getUserTraceCubes(ID campaignID, ID queueID, Date startDate, Date endDate, StatisticType type) {

		try {

			TrackingManager manager = getTrackingManager();

			// A null queueID is allowed and selects the combined cubes for all queues. Any other
			// missing argument, or no manager, returns null.
			if (manager == null || campaignID == null || startDate == null || endDate == null || type == null) {
				return null;
			}

			// Create the tracking view for the specific statistic type and
			// create references to all its dependent stats
			TrackingView view = createTrackingView(type);

			HashMap<ID, TraceCube[]> traceCubes = null;

			if (queueID == null) {
				// get combine trace cubes for all queues
				traceCubes = manager.getCombineTraceCubesByTrackingView(view, campaignID, null, startDate, endDate);
			} else {

				// if the id is not a known queue, treat it as a media id
				ID mediaID = null;
				// The ID is treated as a media ID when the queue lookup returns null or throws
				// BbmFinderException.
				try {
					Queue queue = getWorkLoadManager().getQueueByID(queueID);
					if (queue == null) {
						mediaID = queueID;
					}
				} catch (BbmFinderException e) {
					mediaID = queueID;
				}

				if (mediaID == null) {
					// get trace cubes for queue
					ArrayList<ID> queueIDs = new ArrayList<ID>();
					queueIDs.add(queueID);
					traceCubes = manager.getTraceCubesByTrackingView(view, campaignID, queueIDs, startDate, endDate);
				} else {
					// get combine trace cubes for media
					traceCubes = manager.getCombineTraceCubesByTrackingView(view, campaignID, mediaID, startDate, endDate);
					HashMap<ID, TraceCube[]> combinedQueueTraceCubes = new HashMap<ID, TraceCube[]>();
					// Combined media results come back under the key ID -1. They are re-keyed
					// under the media ID so callers can look them up by the ID they passed in.
					combinedQueueTraceCubes.put(mediaID, traceCubes.get(new ID(-1)));
					traceCubes = new HashMap<ID, TraceCube[]>(combinedQueueTraceCubes);
				}
			}

			// Only existing keys are overwritten inside the loop, so the key set never changes
			// while it is being iterated.
			Iterator<ID> it = traceCubes.keySet().iterator();
			while (it.hasNext()) {

				// Copy the data into UI cubes
				ID queueId = it.next();
				TraceCube[] backendCubes = traceCubes.get(queueId);
				TraceCube[] uitraceCubes = PulseUtil.createUICubes(view, queueId, startDate, endDate);

				// When no UI cubes are created, initialisation is skipped but the merge still runs
				// with null UI cubes.
				if (uitraceCubes != null) {
					// setup all indexes and offsets based on the start date.
					PulseUtil.initTraceCube(uitraceCubes[0]);
				}

				// merge in the data after the UI cubes are initialized
				PulseUtil.mergeTraceCubes(uitraceCubes, backendCubes);

				// The backend cubes are replaced by the UI cubes under the same queue key.
				traceCubes.put(queueId, uitraceCubes);
			}

			return traceCubes;

		} catch (Exception any) {
			cat.error("error gettting trace cubes ", any);
		}

		return null;
	}

	public static DayDetailData getDayDetail(HashMap<ID, TraceCube[]> traceCubes, ID queueID, Date startDate, Date endDate, StatisticType type) {

		DayDetailData details = new DayDetailData(startDate);

		List<ActualTraceCube> actualTraceCubes = new ArrayList<ActualTraceCube>();
		List<AggrForecastedTraceCube> aggrForecastedTraceCube = new ArrayList<AggrForecastedTraceCube>();
		List<AggrRequiredTraceCube> aggRequiredTraceCubes = new ArrayList<AggrRequiredTraceCube>();
		Map<ID, ID> queueIDToMediaIDMap = new HashMap<ID, ID>();

		if (traceCubes != null) {

			try {

				segregateTraceCubeTypes(traceCubes, queueID, actualTraceCubes, aggrForecastedTraceCube, aggRequiredTraceCubes, queueIDToMediaIDMap);

				if (type.supportsActual() && !actualTraceCubes.isEmpty() && isTypeSupported(ActualTraceCube.TYPES, type.getId())) {

					// Only the first cube of each kind is used. With several queues, the one used
					// depends on HashMap key order.
					TraceCube actualTraceCube = actualTraceCubes.get(0);

					if (actualTraceCube != null) {
						double[] traceValues = actualTraceCube.getTraceValueD((short) type.getId(), startDate, endDate);

						Integer[] dayDetails = new Integer[traceValues.length];

						if (traceValues != null) {
							for (int k = 0; k < traceValues.length; k++) {
								// Values at or below -2147483646, just above Integer.MIN_VALUE,
								// are treated as no data and become null in the result.
								if (traceValues[k] > -2.147483646E09) {
									dayDetails[k] = TraceUtil.roundDouble(traceValues[k]);
								} else {
									dayDetails[k] = null;
								}
							}
						}

						details.setActual(dayDetails);
					}
				}

				if (type.supportsForecast() && aggrForecastedTraceCube.size() > 0 && isTypeSupported(AggrForecastedTraceCube.TYPES, type.getId())) {

					TraceCube forecastedTraceCube = aggrForecastedTraceCube.get(0);
					if (forecastedTraceCube != null) {

						double[] traceValues = forecastedTraceCube.getTraceValueD((short) type.getId(), startDate, endDate);

						Integer[] dayDetails = new Integer[traceValues.length];

						if (traceValues != null) {
							for (int k = 0; k < traceValues.length; k++) {
								// Values at or below -2147483646 are treated as no data and become
								// null.
								if (traceValues[k] > -2.147483646E09) {
									dayDetails[k] = TraceUtil.roundDouble(traceValues[k]);
								} else {
									dayDetails[k] = null;
								}
							}
						}

						details.setForecasted(dayDetails);
					}
				}

				if (type.supportsRequired() && aggRequiredTraceCubes.size() > 0 && isTypeSupported(AggrRequiredTraceCube.TYPES, type.getId())) {

					TraceCube requiredTraceCube = aggRequiredTraceCubes.get(0);
					if (requiredTraceCube != null) {

						double[] traceValues = requiredTraceCube.getTraceValueD((short) type.getId(), startDate, endDate);

						Integer[] dayDetails = new Integer[traceValues.length];

						if (traceValues != null) {
							for (int k = 0; k < traceValues.length; k++) {
								// Values at or below -2147483646 are treated as no data and become
								// null.
								if (traceValues[k] > -2.147483646E09) {
									dayDetails[k] = TraceUtil.roundDouble(traceValues[k]);
								} else {
									dayDetails[k] = null;
								}
							}
						}

						details.setRequired(dayDetails);
					}
				}

			} catch (BbmObjectNotFoundException e) {
				cat.error("Error getting the queues ", e);
			} catch (BbmFinderException e) {
				cat.error("Error getting the queues ", e);
			} catch (RemoteException e) {
				cat.error("Error getting the queues ", e);
			} catch (BbmEJBCreateException e) {
				cat.error("Exception getting teh work load manager ", e);
			}

			return details;
		}

		return null;
	}

	public static SummaryData[] getSummaryData(HashMap<ID, TraceCube[]> traceCubes, ID queueID, Date startDate, Date endDate, TimeZone campaignTimeZone, StatisticType type) {

		// create the dates at midnight for each date between start and end
		List<Date> dates = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance(campaignTimeZone);
		cal.clear();
		cal.setTime(startDate);
		// This builds one entry per campaign-local day. It starts at startDate as given, with no
		// truncation, and continues while the entry is before endDate. For example, Mon 00:00 to
		// Thu 00:00 gives Mon, Tue and Wed. If startDate is not before endDate, the list and all
		// arrays are empty.
		while (cal.getTime().before(endDate)) {
			dates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}

		List<ActualTraceCube> actualTraceCubes = new ArrayList<ActualTraceCube>();
		List<AggrForecastedTraceCube> aggrForecastedTraceCube = new ArrayList<AggrForecastedTraceCube>();
		List<AggrRequiredTraceCube> aggRequiredTraceCubes = new ArrayList<AggrRequiredTraceCube>();
		Map<ID, ID> queueIDToMediaIDMap = new HashMap<ID, ID>();
		int[] forecasted = new int[dates.size()];
		// Integer.MIN_VALUE marks days that received no value.
		initializeArray(forecasted, Integer.MIN_VALUE);
		int[] actual = new int[dates.size()];
		initializeArray(actual, Integer.MIN_VALUE);
		int[] required = new int[dates.size()];
		initializeArray(required, Integer.MIN_VALUE);
		actualTotal.remove();
		forecastTotal.remove();
		requiredTotal.remove();

		if (traceCubes != null) {
			try {

				segregateTraceCubeTypes(traceCubes, queueID, actualTraceCubes, aggrForecastedTraceCube, aggRequiredTraceCubes, queueIDToMediaIDMap);

				// set the actual trace data for each day
				ID mediaID = queueIDToMediaIDMap.get(queueID);
				// The media ID is looked up by the selected queueID. It is null when that ID is
				// not a key of traceCubes.
				calculateActuals(endDate, type, dates, actualTraceCubes, actual, mediaID);

				// set the forecasted trace data for each day
				calculateForecasted(endDate, type, dates, aggrForecastedTraceCube, forecasted);

				// set the required trace data for each day
				calculateRequired(endDate, type, dates, aggRequiredTraceCubes, required);

				ArrayList<SummaryData> summaryRows = new ArrayList<SummaryData>();
				for (int i = 0; i < dates.size(); i++) {
					summaryRows.add(new SummaryData(dates.get(i), forecasted[i], actual[i], required[i]));
				}

				return summaryRows.toArray(new SummaryData[] {});

			} catch (BbmObjectNotFoundException e) {
				cat.error("Error getting the queues ", e);
			} catch (BbmFinderException e) {
				cat.error("Error getting the queues ", e);
			} catch (RemoteException e) {
				cat.error("Error getting the queues ", e);
			} catch (BbmEJBCreateException e) {
				cat.error("Exception getting the work load manager ", e);
			}

			return null;
		}

		return null;
	}

	protected static void calculateRequired(Date endDate, StatisticType type, List<Date> dates, List<AggrRequiredTraceCube> aggRequiredTraceCubes, int[] required) {
		// set the required trace data for each day
		if (type.supportsRequired() && !aggRequiredTraceCubes.isEmpty() && isTypeSupported(AggrRequiredTraceCube.TYPES, type.getId())) {
			TraceCube requireTraceCube = aggRequiredTraceCubes.get(0);
			// The reset happens before the null check, so a null cube leaves no total from an
			// earlier call. If this branch is skipped, the total stays cleared by getSummaryData.
			requiredTotal.set(Integer.MIN_VALUE);
			if (requireTraceCube != null) {
				int firstStartIndex = 0;
				int lastEndIndex = 0;
				for (int i = 0; i < dates.size(); i++) {
					Date startTime = dates.get(i);
					Date endTime;
					// The last day ends at endDate instead of the next day's start.
					if ((i + 1) >= dates.size()) {
						endTime = endDate;
					} else {
						endTime = dates.get(i + 1);
					}
					int startIndex = requireTraceCube.getTimeOffset(startTime);
					if (i == 0) {
						firstStartIndex = startIndex;
					}
					int endIndex = requireTraceCube.getTimeOffset(endTime);
					if (i == (dates.size() - 1)) {
						lastEndIndex = endIndex;
					}
					// -1 marks a time outside the cube
					if ((startIndex != -1) && (endIndex != -1)) {
						double val = TraceOperator.aggregatePeriod(requireTraceCube, (short) type.getId(), startIndex, endIndex);
						required[i] = TraceUtil.roundDouble(val);						
					}
				}
				// The period total is one aggregation from the first day's start offset to the
				// last day's end offset, not the sum of the daily values. An offset of -1 is
				// passed through unchanged here, unlike the per-day check above.
				double totalVal = TraceOperator.aggregatePeriod(requireTraceCube, (short) type.getId(), firstStartIndex, lastEndIndex);
				requiredTotal.set(TraceUtil.roundDouble(totalVal));

			}
		}
	}

	protected static void calculateForecasted(Date endDate, StatisticType type, List<Date> dates, List<AggrForecastedTraceCube> aggrForecastedTraceCube, int[] forecasted) {
		// set the forecasted trace data for each day
		if (type.supportsForecast() && !aggrForecastedTraceCube.isEmpty() && isTypeSupported(AggrForecastedTraceCube.TYPES, type.getId())) {
			TraceCube forecastTraceCube = aggrForecastedTraceCube.get(0);
			// The reset happens before the null check, so a null cube leaves no total from an
			// earlier call. If this branch is skipped, the total stays cleared by getSummaryData.
			forecastTotal.set(Integer.MIN_VALUE);
			if (forecastTraceCube != null) {
				int firstStartIndex = 0;
				int lastEndIndex = 0;
				for (int i = 0; i < dates.size(); i++) {
					Date startTime = dates.get(i);
					Date endTime;
					// The last day ends at endDate instead of the next day's start.
					if ((i + 1) >= dates.size()) {
						endTime = endDate;
					} else {
						endTime = dates.get(i + 1);
					}
					int startIndex = forecastTraceCube.getTimeOffset(startTime);
					if (i == 0) {
						firstStartIndex = startIndex;
					}
					int endIndex = forecastTraceCube.getTimeOffset(endTime);
					if (i == (dates.size() - 1)) {
						lastEndIndex = endIndex;
					}
					// -1 marks a time outside the cube
					if ((startIndex != -1) && (endIndex != -1)) {
						double val = TraceOperator.aggregatePeriod(forecastTraceCube, (short) type.getId(), startIndex, endIndex);
						forecasted[i] = TraceUtil.roundDouble(val);						
					}
				}
				double totalVal = TraceOperator.aggregatePeriod(forecastTraceCube, (short) type.getId(), firstStartIndex, lastEndIndex);
				forecastTotal.set(TraceUtil.roundDouble(totalVal));
			}
		}
	}

	protected static void calculateActuals(Date endDate, StatisticType type, List<Date> dates, List<ActualTraceCube> actualTraceCubes, int[] actual, ID mediaID) {
		if (type.supportsActual() && !actualTraceCubes.isEmpty() && isTypeSupported(ActualTraceCube.TYPES, type.getId())) {

			TraceCube actualTraceCube = actualTraceCubes.get(0);
			// The reset happens before the null check, so a null cube leaves no total from an
			// earlier call. If this branch is skipped, the total stays cleared by getSummaryData.
			actualTotal.set(Integer.MIN_VALUE);
			if (actualTraceCube != null) {
				int firstStartIndex = 0;
				int lastEndIndex = 0;
				for (int i = 0; i < dates.size(); i++) {
					Date startTime = dates.get(i);
					Date endTime;
					// The last day ends at endDate instead of the next day's start.
					if ((i + 1) >= dates.size()) {
						endTime = endDate;
					} else {
						endTime = dates.get(i + 1);
					}
					int startIndex = actualTraceCube.getTimeOffset(startTime);
					if (i == 0) {
						firstStartIndex = startIndex;
					}
					int endIndex = actualTraceCube.getTimeOffset(endTime);
					if (i == (dates.size() - 1)) {
						lastEndIndex = endIndex;
					}
					// -1 marks a time outside the cube
					if ((startIndex != -1) && (endIndex != -1)) {
						// Daily actuals are aggregated for the queue's media ID. The period total
						// below uses the overload without the media ID.
						double val = TraceOperator.aggregatePeriod(actualTraceCube, (short) type.getId(), startIndex, endIndex, null, mediaID, 0);
						actual[i] = TraceUtil.roundDouble(val);						
					}
				}
				double totalVal = TraceOperator.aggregatePeriod(actualTraceCube, (short) type.getId(), firstStartIndex, lastEndIndex);
				actualTotal.set(TraceUtil.roundDouble(totalVal));
			}

		}
	}

	public static SummaryData getPeriodSummaryData() {
		return new SummaryData(null, forecastTotal.get(), actualTotal.get(), requiredTotal.get());
	}

	public static ID getID(String idStr) {
		if (idStr != null && idStr.length() > 0) {
			return new ID(idStr);
		}
		return null;
	}

	public static List<ID> getIDs(String idStr) {
		if (idStr != null && idStr.length() > 0) {
			List<ID> ids = new ArrayList<ID>();
			// IDs are separated by "|". Empty tokens are skipped by StringTokenizer. Null or empty
			// input returns null, not an empty list.
			StringTokenizer st = new StringTokenizer(idStr, "|");
			while (st.hasMoreTokens()) {
				ids.add(new ID(st.nextToken()));
			}
			return ids;
		}
		return null;
	}

	/**
	 * Returns a Queue or Media name from the id passed in
	 * 
	 * @param id
	 * @param localizer
	 */
	public static String getQueueOrMediaName(ID id, Localizer localizer) {
		try {
			String name = getWorkLoadManager().getQueueNameByID(id);
			if (name != null) {
				return name;
			}
		} catch (BbmFinderException e) {
			// it might be a media Id instead of a queue
		} catch (BbmEJBCreateException e) {
			cat.error("Exception getting the Queue/Media by Id " + id, e);
		} catch (RemoteException e) {
			cat.error("Exception getting the Queue/Media by Id " + id, e);
		}

		// Reached when the queue lookup returned null or failed.
		try {
			Media media = getWorkLoadManager().getMediaByID(id);
			if (media != null) {
				return MediaUtil.getMediaNodeName(media.getName(), localizer);
			}

		} catch (BbmFinderException e) {
			cat.error("Exception getting the Queue/Media by Id " + id, e);
		} catch (BbmEJBCreateException e) {
			cat.error("Exception getting the Queue/Media by Id " + id, e);
		} catch (RemoteException e) {
			cat.error("Exception getting the Queue/Media by Id " + id, e);
		}
		// on error return the ID
		return id.toString();
	}

	/**
	 * Returns the name of the campaign with given ID
	 * 
	 * @param campaignID
	 */
	public static String getCampaignName(ID campaignID) {
		try {
			CampaignManager camManager = getCampaignManager();
			Campaign campaign = camManager.getCampaignByID(campaignID);
			// A null campaign would throw a NullPointerException, which none of these catch blocks
			// handle.
			return campaign.getName();
		} catch (BbmObjectNotFoundException e) {
			cat.error("Exception gettting the CampaignManager ", e);
		} catch (BbmFinderException e) {
			cat.error("Exception finding the campaign by Id " + campaignID, e);
		} catch (RemoteException e) {
			cat.error("Exception getting the campaign by Id " + campaignID, e);
		} catch (BbmEJBCreateException e) {
			cat.error("Exception getting the campaign by Id " + campaignID, e);
		}
		// on error return the ID
		return campaignID.toString();
	}

	/**
	 * Returns the Statistic type based on the statistic type string representation
	 * 
	 * @param statisticTypeStr
	 * @return the StatisticType object
	 */
	public static StatisticType getStatisticType(String statisticTypeStr) {
		if (statisticTypeStr != null && statisticTypeStr.length() > 0) {
			// A non-numeric string throws NumberFormatException to the caller.
			return StatisticType.getStatisticType(Integer.parseInt(statisticTypeStr));
		}
		// Defaults to FTE
		return StatisticType.FTE;
	}

	/**
	 * Converts a date string to a date object
	 * 
	 * @param dateStr the date string in the UI
	 * @return the Date object
	 */
	public static Date getDate(String dateStr) {
		if (dateStr != null) {
			try {
				// The string is parsed with FULL date and time styles in the default locale. A
				// ParseException is logged and null is returned.
				return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse(dateStr);
			} catch (ParseException e) {
				cat.error(e);
			}
		}
		return null;
	}

	/**
	 * Calculate the start date for last n periods
	 * 
	 * @param campaignID must be a valid campaign
	 * @param periodicity Pulse periodicity (0 day, 1 week, 2 month, 3 quarter, 4 year)
	 * @param numPeriods number of periods to go back
	 */
	public static Date getStartDate(ID campaignID, int periodicity, int numPeriods) {
		TimeZone tz = getCampaignTimeZone(campaignID);
		Calendar cal = Calendar.getInstance(tz);
		Calendar cal1 = Calendar.getInstance(tz);
		cal.clear();
		// Copying only year, month and date into a cleared calendar gives local midnight today in
		// the campaign zone.
		cal.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
		cal.set(Calendar.DATE, cal1.get(Calendar.DATE));

		// Unknown periodicity values leave the date at today.
		if (periodicity == 0) {
			cal.add(Calendar.DATE, -1 * numPeriods);

		} else if (periodicity == 1) {
			cal.add(Calendar.DATE, -7 * numPeriods);

		} else if (periodicity == 2) {
			cal.add(Calendar.MONTH, -1 * numPeriods);

		} else if (periodicity == 3) {
			cal.add(Calendar.MONTH, -3 * numPeriods);

		} else if (periodicity == 4) {
			cal.add(Calendar.YEAR, -1 * numPeriods);

		}
		return cal.getTime();
	}

	/**
	 * Get today's date in campaign's timezone
	 * 
	 * @param campaignID
	 */
	public static Date getTodayDate(ID campaignID) {
		TimeZone tz = getCampaignTimeZone(campaignID);

		Calendar cal = Calendar.getInstance(tz);
		Calendar cal1 = Calendar.getInstance(tz);
		// Copying only year, month and date into a cleared calendar gives local midnight today in
		// the campaign zone.
		cal.clear();
		cal.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
		cal.set(Calendar.DATE, cal1.get(Calendar.DATE));
		return cal.getTime();
	}

	/**
	 * Returns true if type is date range
	 * 
	 * @param datePickerType
	 */
	public static boolean isDateRangeType(String datePickerType) {
		return "dateRange".equals(datePickerType);
	}

	/**
	 * Returns true if type is last n periods
	 * 
	 * @param datePickerType
	 */
	public static boolean isLastNPeriodsType(String datePickerType) {
		return "lastPeriod".equals(datePickerType);
	}

	/*
	 * Returns date period string
	 */
	public static String getDatePeriodString(int periodicity, int period, Localizer localizer) {

		String prefix = null;

		// A negative period reads as "next"; zero or a positive period reads as "previous". The
		// count shown is the absolute value.
		if (period < 0)
			prefix = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_NEXT");
		else
			prefix = localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_PREVIOUS");

		int absPeriods = Math.abs(period);

		StringBuffer sb = new StringBuffer();
		sb.append(prefix);
		sb.append(" ");
		sb.append(absPeriods);
		sb.append(" ");

		// Unknown periodicity values add no unit text.
		if (periodicity == 0) {
			sb.append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_DAYS"));

		} else if (periodicity == 1) {
			sb.append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_WEEKS"));

		} else if (periodicity == 2) {
			sb.append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_MONTHS"));

		} else if (periodicity == 3) {
			sb.append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_QUARTERS"));

		} else if (periodicity == 4) {
			sb.append(localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "PERIOD_YEARS"));

		}

		return sb.toString();
	}

	/**
	 * get date range string
	 * 
	 * @param start
	 * @param end
	 * @param locale
	 */
	public static String getDateRangeString(Date start, Date end, Locale locale) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(start) + " - " + DateFormat.getDateInstance(DateFormat.MEDIUM, locale).format(end);
	}

	/**
	 * get date range string
	 * 
	 * @param start
	 * @param end
	 * @param locale
	 * @param tz
	 */
	public static String getDateRangeString(Date start, Date end, Locale locale, TimeZone tz) {
		DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		df.setTimeZone(tz);
		return df.format(start) + " - " + df.format(end);
	}

	/**
	 * Returns the date shifted by the offset of the given time zone at that instant.
	 */
	public static Date trimDateToMidnight(Date date, TimeZone timeZone) {
		// The zone offset at that instant is added. For UTC+2, 10:00 becomes 12:00.
		return new Date(date.getTime() + timeZone.getOffset(date.getTime()));
	}

	/**
	 * Returns true if the type is part of the supported types array
	 * 
	 * @param supportedTypes
	 * @param type
	 */
	public static boolean isTypeSupported(short[] supportedTypes, int type) {
		if (supportedTypes != null) {
			for (int i = 0; i < supportedTypes.length; i++) {
				if (supportedTypes[i] == type) {
					return true;
				}
			}
		}
		return  false;
	}
	
	private static void segregateTraceCubeTypes(HashMap<ID, TraceCube[]> traceCubes, ID queueID, List<ActualTraceCube> actualTraceCubes, List<AggrForecastedTraceCube> aggrForecastedTraceCube, List<AggrRequiredTraceCube> aggrRequiredTraceCubes, Map<ID, ID> queueIDToMediaIDMap) throws BbmObjectNotFoundException,
		BbmFinderException, RemoteException, BbmEJBCreateException {

		// if no trace cubes loaded then just return
		if (traceCubes == null)
			return;

		// for combined queues we might have more than 1 queue ID,
		// though only the one selected in the queue list is shown
		// note: for combined queue only this one cube is loaded

		// the actual trace cube should be calculated based on the media id used
		// by the queue
		WorkloadManager workloadManager = getWorkLoadManager();

		Iterator<ID> it = traceCubes.keySet().iterator();
		while (it.hasNext()) {
			ID queueId = it.next();
			// Keys that do not resolve to a queue fall back to the passed-in queueID as their
			// media ID.
			ID mediaID = queueID;

			// A missing queue can surface as BbmFinderException. The key is then treated like
			// any other key that does not resolve to a queue.
			Queue queue = null;
			try {
				queue = workloadManager.getQueueByID(queueId);
			} catch (BbmFinderException e) {
				// not a queue, the key is a media ID
			}
			if (queue != null) {
				mediaID = queue.getMediaID();
			}
			queueIDToMediaIDMap.put(queueId, mediaID);

			TraceCube[] traceCubesForQueue = traceCubes.get(queueId);

			for (int i = 0; i < traceCubesForQueue.length; i++) {
				TraceCube cube = traceCubesForQueue[i];
				if (cube != null) {
					if (cube instanceof ActualTraceCube) {
						// now have access to the mediaID so that we can
						// invoke the calcComputedTraceValues method
						cube.calcComputedTraceValues(mediaID);
						actualTraceCubes.add((ActualTraceCube) cube);
					} else if (cube instanceof AggrRequiredTraceCube) {
						// now have access to the mediaID so that we can
						// invoke the calcComputedTraceValues method
						cube.calcComputedTraceValues(mediaID);
						aggrRequiredTraceCubes.add((AggrRequiredTraceCube) cube);
					} else if (cube instanceof AggrForecastedTraceCube) {
						aggrForecastedTraceCube.add((AggrForecastedTraceCube) cube);
					} else {
						cat.error("TraceCube type is not currently handled: " + cube.getClass().getName());
					}
				}
			}
		}
	}

	private static void initializeArray(int[] values, int defaultValue) {
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				values[i] = defaultValue;
			}
		}
	}

	private static TrackingView createTrackingView(StatisticType type) {
		TrackingView view = new TrackingView();
		view.setTrending(true);
		view.setViewName(type.getName());

		// When the view has no chart list, a new one is made and set back on the view further
		// down.
		List chartDefinitions = view.getChartDefinition();
		if (chartDefinitions == null) {
			chartDefinitions = new ArrayList<TraceChart>();
		}

		// Create the traceCharts for the chart...
		TraceChart chart = new TraceChart();
		chartDefinitions.add(chart);

		// determine the trace type of the chart...
		if (type == StatisticType.FTE) {
			// Each statistic maps to a fixed trace type. Any other type leaves the chart's default
			// trace type.
			chart.setTraceType((short) 8);
		} else if (type == StatisticType.CV) {
			chart.setTraceType((short) 0);
		} else if (type == StatisticType.AHT) {
			chart.setTraceType((short) 1);
		} else if (type == StatisticType.PCA) {
			chart.setTraceType((short) 2);
		} else if (type == StatisticType.ASA) {
			chart.setTraceType((short) 3);
		} else if (type == StatisticType.ABANDONMENT) {
			chart.setTraceType((short) 4);
		} else if (type == StatisticType.BACKLOG) {
			chart.setTraceType((short) 5);
		} else if (type == StatisticType.STAFFING) {
			chart.setTraceType((short) 6);
		} else if (type == StatisticType.OCCUPANCY) {
			chart.setTraceType((short) 7);
		}

		// Dependent charts are appended after the main chart, each with the same line types.
		short[] dependantTypes = com.obritix.web.fs.pulse.util.PulseUtil.getDependantTraceTypes(chart.getTraceType(), false, false);
		if (dependantTypes != null) {
			for (int i = 0; i < dependantTypes.length; i++) {
				TraceChart depChart = new TraceChart();
				chartDefinitions.add(depChart);
				depChart.setTraceType(dependantTypes[i]);
				depChart.setLineType(TraceChart.LINE_TYPES_ARRAY, true);
			}
		}
		chart.setLineType(TraceChart.LINE_TYPES_ARRAY, true);
		view.setChartDefinition(chartDefinitions);
		PulseUtil.addDependentLinesToView(view, false);
		return view;

	}

	/**
	 * Return the default campaign
	 * 
	 * @param context
	 * @throws BbmException
	 * @throws RemoteException
	 */
	static Campaign getDefaultCampaignForUser(RequestContext context) throws BbmException, RemoteException {

		Collection<Campaign> campaignList = CampaignModelHandler.getCampaignsForUser(context, context.getUser());
		if (!campaignList.isEmpty()) {
			// The first campaign in the collection's iteration order is used.
			return new ArrayList<Campaign>(campaignList).get(0);
		}

		return null;
	}

	public static Date getCampaignTZAdjustedDate(ID campaignID, Date date) {
		// The zone offset is subtracted. For UTC+2, 12:00 becomes 10:00.
		return new Date(date.getTime() - (getCampaignTimeZone(campaignID).getOffset(date.getTime())));
	}

	public static Date getCampaignStartOfDay(ID campaignID, Date date) {
		// This calendar uses the default zone. Its year, month and day are copied into a calendar
		// in the campaign zone, giving that zone's midnight.
		Calendar campaignTZAdjustedDate = Calendar.getInstance();
		campaignTZAdjustedDate.clear();
		campaignTZAdjustedDate.setTime(getCampaignTZAdjustedDate(campaignID, date));
		Calendar campaignStartOfDay = Calendar.getInstance();
		campaignStartOfDay.clear();
		campaignStartOfDay.setTimeZone(getCampaignTimeZone(campaignID));
		campaignStartOfDay.set(Calendar.YEAR, campaignTZAdjustedDate.get(Calendar.YEAR));
		campaignStartOfDay.set(Calendar.MONTH, campaignTZAdjustedDate.get(Calendar.MONTH));
		campaignStartOfDay.set(Calendar.DAY_OF_MONTH, campaignTZAdjustedDate.get(Calendar.DAY_OF_MONTH));
		
		return campaignStartOfDay.getTime();
	}
	
	public static Date getCampaignEndOfDay(ID campaignID, Date date) {
		Calendar campaignEndOfDay = Calendar.getInstance();
		campaignEndOfDay.clear();
		campaignEndOfDay.setTime(getCampaignStartOfDay(campaignID, date));
		campaignEndOfDay.add(Calendar.DATE, 1);
		// The end of the day is the next day's start minus 15 minutes, so midnight gives 23:45.
		campaignEndOfDay.add(Calendar.MINUTE, -15);
		return campaignEndOfDay.getTime();
	}
	
	public static Date getCampaignStartOfDayForDate(ID campaignID, Date date) {
		
		return getCampaignTZAdjustedDate(campaignID, date);
	}
	
	public static Date getCampaignEndOfDayForDate(ID campaignID, Date date) {
		Calendar campaignEndOfDayForDate = Calendar.getInstance();
		campaignEndOfDayForDate.clear();
		campaignEndOfDayForDate.setTimeZone(getCampaignTimeZone(campaignID));
		campaignEndOfDayForDate.setTime(getCampaignStartOfDayForDate(campaignID, date));
		campaignEndOfDayForDate.add(Calendar.DATE, 1);
		// The end of the day is the adjusted date plus one day minus 15 minutes.
		campaignEndOfDayForDate.add(Calendar.MINUTE, -15);
		return campaignEndOfDayForDate.getTime();
	}
	
	public static TimeZone getCampaignTimeZone(ID campaignID) {
		try {
			return getCampaignManager().getTimeZoneByCampaignID(campaignID);
		} catch (BbmFinderException e) {
			cat.error("Could not get campaign Time zone ", e);
		} catch (BbmEJBCreateException e) {
			cat.error("Could not get campaign Time zone ", e);
		} catch (RemoteException e) {
			cat.error("Could not get campaign Time zone", e);
		}

		return null;
	}

	public static TrackingManager getTrackingManager() throws BbmEJBCreateException {
		return WfmManagerFactory.getPulseTrackingManager();
	}

	public static WorkloadManager getWorkLoadManager() throws BbmEJBCreateException {
		return WfmManagerFactory.getWorkloadManager();
	}

	public static CampaignManager getCampaignManager() throws BbmEJBCreateException {
		return WfmManagerFactory.getCampaignManager();
	}

}
