/*
 * Coordinates the Pulse trace charts. Queue, campaign, view and date selections become trace-data
 * requests sent through PulseDataManager. Each reply is applied in updateTraceData and stored in
 * the shared PulseDataCache. The fire methods then notify a fixed grid of TraceChartControllers
 * first and the registered listeners after them, skipping listeners that are themselves
 * controllers. The cache's winrun state runs from 1 while a request is pending to 2 once a reply
 * is applied, and to 3 once getIsDoneDisplayingPage sees the tables finished. History editing,
 * imports, exports, reforecasting, recalculation, notes and user preferences all read and write
 * the same cache.
 */
package com.obritix.web.fs.swing.pulse;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.timeseries.util.TraceUtil;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueSelection;
import com.obritix.web.bbm.workload.queue.selection.SPQueueSelection;
import com.obritix.web.core.applet.AppletError;
import com.obritix.web.core.swing.ServerRequest;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.fs.pulse.util.PulseUtil;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.data.EngineListener;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.dialogs.ExportDialog;
import com.obritix.web.fs.swing.pulse.dialogs.RecalculateStatisticsDialog;
import com.obritix.web.fs.swing.pulse.listeners.BaseListener;
import com.obritix.web.fs.swing.pulse.listeners.DataCacheChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DataChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DataTableChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DateRangeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DisplayModeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.EditingModeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.SplitPaneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.SummaryTableChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.TimeZoneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UIChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UserViewsChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.ZoomChangeListener;
import com.obritix.web.fs.swing.pulse.util.TrackingImportUtil;
import com.obritix.web.fs.swing.pulse.util.TrackingUtil;
import com.obritix.web.fs.swing.pulse.view.FocusRequesterMouseAdapter;
import com.obritix.web.fs.swing.pulse.view.ViewDataTable;
import com.obritix.web.fs.swing.pulse.view.ViewDataTableModel;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.util.RangeValuePair;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.FontUIResource;

/**
 * The cache handed to the constructor calls back into the handlers below after its state changes.
 * Each change entry point here either updates that cache or re-requests data, and every broadcast
 * reaches the controller grid before the listener list.
 */
public class PulseMainController implements DataCacheChangeListener, EngineListener
{
	/**
	 * Preference keys read by initUserProfile. The two date keys hold millisecond timestamps
	 * parsed with Long.parseLong. When either one is missing or empty, the profile range becomes
	 * one day starting from the form manager's calendar time.
	 */
	public static final String QUEUE_FILTER_CAMP_START_DATE = "QUEUE_FILTER_CAMP_START_DATE";
	public static final String QUEUE_FILTER_CAMP_END_DATE = "QUEUE_FILTER_CAMP_END_DATE";
	public static final String PULSE_ZOOM = "PULSE_ZOOM";
	/**
	 * The day and week offsets are read only when PULSE_IS_FROM_DE is present. A missing offset
	 * keeps the cache's current day or week selection.
	 */
	public static final String PULSE_DAY_OFFSET = "PULSE_DAY_OFFSET";
	public static final String PULSE_WEEK_OFFSET = "PULSE_WEEK_OFFSET";
	/**
	 * Any non-null value for this key marks the session as coming from DE, whatever the value is.
	 */
	public static final String PULSE_IS_FROM_DE = "PULSE_IS_FROM_DE";

	private PulseApplet m_applet;
	private FormManager m_formManager;
	/**
	 * Server gateway. The constructor registers this controller on it, and asynchronous data
	 * replies come back through loadTraceData.
	 */
	private PulseDataManager m_requester;
	/**
	 * Auto-refresh timer. getTraceData pauses it before each data request, and updateTraceData
	 * restarts it with m_refreshInSeconds when a reply is processed, including an error reply.
	 */
	private PulseRefreshManager m_refresher;
	/**
	 * Stays -1 unless the UserPulseAutoRefresh preference parses as an integer.
	 */
	private int m_refreshInSeconds = -1;
	/**
	 * Flat grid holding one controller per pair of trace type and chart type, filled once by
	 * initTraceControllers and never resized.
	 */
	private TraceChartController[] m_traceChartControllers;
	/**
	 * The two arrays below are the row and column axes of the controller grid. With three chart
	 * types, each trace type owns three consecutive slots.
	 */
	private short[] m_traceTypes = Trace.TYPES;
	private short[] m_chartTypes = {0, 1, 2};
	/**
	 * Shared state for the selection, date ranges, views, editing modes and trace cubes. Most
	 * getters in this class only read from it.
	 */
	private PulseDataCache m_cache;

	/**
	 * Holds every listener kind in one list keyed by listener class. Each fire method pulls out
	 * one class at a time.
	 */
	protected EventListenerList m_listenerList = new EventListenerList();

	public static final int NUM_BASIC_TRACE_TYPES = 9;
	public static final int NUM_OUTBOUND_TRACE_TYPES = 6;
	public static final int NUM_CALCULATED_OUTBOUND_TRACE_TYPES = 2;
	public static final int NUM_HISTORY_OUTBOUND_TRACE_TYPES = 4;
	/**
	 * Set when an import runs out of memory. importPulseData uses it to decide on a full revert
	 * and resets it afterwards.
	 */
	protected boolean m_isOutOfMemory = false;

	/**
	 * Raised by setSelectedIDs and consumed once by showQueuesTruncatedAlertIfNeeded at the end of
	 * updateTraceData, so the alert appears only after the new data has been applied.
	 */
	private boolean m_needToShowQueuesTruncatedAlert = false;
	/**
	 * Set by recalc after a finished recalculation. It is true when the user chose the parent
	 * distributed campaign rather than all sub-campaigns.
	 */
	boolean m_isParentDistCampaignReCalcDone = false;

	/**
	 * Result codes for the recalc request. requestRecalcFromServer compares the response against
	 * these same literal values and treats a missing code as success.
	 */
	public static final int CALENDAR_APPLET_RECALC_SCHEDULING_SUCCESS = 1;
	public static final int CALENDAR_APPLET_RECALC_SCHEDULING_ADAPTER_ERROR = 2;
	public static final int CALENDAR_APPLET_RECALC_SCHEDULING_INTEGRATION_SERVER_ERROR = 3;
	public static final int CALENDAR_APPLET_RECALC_SCHEDULING_OUTSOURCER_ADAPTER_CONFIGURATION_ERROR = 4;

	/**
	 * Links the requester back to this controller and loads stored preferences into the cache. It
	 * then copies the server's cached init replies into the cache without firing events, since no
	 * GUI exists yet. Finally it builds the phrases and the controller grid.
	 */
	public PulseMainController(PulseApplet applet, PulseDataManager requester, PulseDataCache cache)
	{
		m_applet = applet;
		m_formManager = m_applet.getFormManager();
		m_cache = cache;
		m_requester = requester;
		m_requester.setController(this);
		m_refresher = new PulseRefreshManager(this, m_cache);
		m_cache.addListener(this);
		initUserProfile();

		// The init info maps request names to their replies, and any entry read below may be
		// absent.
		HashMap appletInitInfo = ((ServerRequest)m_requester).getCachedAppletInitInfo();

		// Missing license replies default to false, so features behind a license stay off when the
		// server gave no answer.
		Boolean hasOutboundLicense = (Boolean)appletInitInfo.get("CHECK_OUTBOUND_LICENSEAPPLET_RESPONSE");
		m_cache.setHasOutboundLicense(hasOutboundLicense==null?false:hasOutboundLicense.booleanValue());

		Boolean hasPulseNotesExcludeInForecastLicense = (Boolean)appletInitInfo.get("CHECK_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSEAPPLET_RESPONSE");
		m_cache.setPulseNotesExcludeInForecastLicense(hasPulseNotesExcludeInForecastLicense==null?false:hasPulseNotesExcludeInForecastLicense.booleanValue());

		// Unlike the license flags, a missing launch reply defaults to true.
		Boolean canLaunchFS = (Boolean)appletInitInfo.get("CHECK_CAN_LAUNCH_FSAPPLET_RESPONSE");
		m_cache.setCanLaunchFS(canLaunchFS==null? true : canLaunchFS.booleanValue());


		Boolean isPulseSelectionNoDefault = (Boolean)appletInitInfo.get("CHECK_PULSE_DEFAULT_SELECT_NO_QUEUEAPPLET_RESPONSE");
		m_cache.setIsPulseSelectionNoDefault(isPulseSelectionNoDefault==null? false : isPulseSelectionNoDefault.booleanValue());

		Boolean isEnableAdjustedStaffingFromPulse = (Boolean)appletInitInfo.get("CHECK_ENABLE_ADJUSTED_STAFFING_FROM_PULSEAPPLET_RESPONSE");
		m_cache.setIsEnableAdjustedStaffingFromPulse(isEnableAdjustedStaffingFromPulse==null? false : isEnableAdjustedStaffingFromPulse.booleanValue());

		// User view lists are loaded only in the Pulse view, not in the history view.
		if(m_cache.isInPulseView())
		{
			HashMap userViews = (HashMap)appletInitInfo.get("GET_USER_VIEWSAPPLET_RESPONSE");
			if(userViews!=null)
			{
				//set it in the cache
				Collection pubViewPairs = (Collection)userViews.get("VIEWS_PUBLIC");
				Collection pubROViewPairs = (Collection)userViews.get("VIEWS_PUBLIC_RO");
				Collection privateViewPairs = (Collection)userViews.get("VIEWS_PRIVATE");
				m_cache.setUserViews(pubViewPairs, pubROViewPairs, privateViewPairs);
			}
		}

		TrackingView chosenView = (TrackingView) appletInitInfo.get("GET_VIEWAPPLET_RESPONSE");
		// Passing false to setView suppresses the change event.
		m_cache.setView(chosenView,false);//dont fire im not in gui yet

		HashMap verticalizedStringMap = (HashMap)appletInitInfo.get("GET_VERTICALIZED_STRINGSAPPLET_RESPONSE");
		// Builds the verticalized phrases before any controller exists, so later
		// getVerticalizedString lookups find them.
		addVerticalizedPhrases(verticalizedStringMap);

		initTraceControllers();
		// False selects the immediate tooltip timing rather than the Swing defaults.
		setToolTipDelays(false);
	}

	public Collection getAllQueues()
	{
		return m_requester.getAllQueues();
	}

	public Collection getScopedQueues()
	{
		return m_requester.getScopedQueues();
	}

	/**
	 * Entry point for a new queue selection; isUserSelection is false when the selection came from
	 * the stored profile. Decides whether queues must be shown combined or an alert deferred,
	 * picks a date range, and sends an asynchronous trace-data request.
	 */
	public void setSelectedIDs(QueueSelection qs, boolean isUserSelection)
	{
		// Resetting first drops any alert raised by an earlier selection that was never shown.
		m_needToShowQueuesTruncatedAlert = false;
		// State 1 marks data as loading, so getIsDoneDisplayingPage reports false until
		// updateTraceData sets state 2.
		m_cache.setWinrunState(1);
		ID campID = qs.getCampaignID();
		ID mediaID = qs.getMediaID();
		Collection queueIDs = qs.getQueueIDs();

		println("\n****************************** PulseMainController.setSelectedIDs() **** starting ********************");
		println("campID=" + campID);
		println("mediaID=" + mediaID);
		println("QueueIDs=" + queueIDs + " (origQueueIDs)");
		println("m_cache.getCampaignID()=" + m_cache.getCampaignID());
		println("isUserSelection=" + isUserSelection);

		if(m_cache.isInPulseView())
		{
			// Switches to the combined display without firing when several queues are chosen and
			// the new set differs from the previous one in either direction. Choosing the same set
			// again keeps the current display mode.
			if(queueIDs!=null && queueIDs.size()>1 && !(m_cache.getOrigQueueIDs()==null) &&
				(!m_cache.getOrigQueueIDs().containsAll(queueIDs) || !queueIDs.containsAll(m_cache.getOrigQueueIDs())))
			{
				m_cache.setShowingCombineQueues(true, false);
			}
		}
		else
		{
			// more than 5 queues do not fit on one graph
			if(queueIDs!=null && queueIDs.size()>5)
			{
				// Example: six queues while the combined display is on raise the alert. Six queues
				// that differ from the previous set while not combined also raise it. The same six
				// queues chosen again while not combined do not.
				if(m_cache.isShowingCombineQueues())
					m_needToShowQueuesTruncatedAlert = true;
				else
				if(!(m_cache.getOrigQueueIDs()==null) &&
					(!m_cache.getOrigQueueIDs().containsAll(queueIDs) || !queueIDs.containsAll(m_cache.getOrigQueueIDs())))
					m_needToShowQueuesTruncatedAlert = true;
			}
		}
		// Stored before the request because getQueueIDsForRequest hands this stored value to every
		// data and notes request.
		m_cache.setOrigQueueIDs(queueIDs);

		boolean dataShouldBeEmpty = false;
		// Example: no campaign and no queues after a user click give empty data. The same input
		// coming from the profile still loads data, unless the no-default preference is set.
		if(campID==null && (queueIDs==null || queueIDs.isEmpty()) && (isUserSelection || m_cache.isPulseSelectionNoDefault()))
		{
			dataShouldBeEmpty = true;
		}
		println("dataShouldBeEmpty=" + dataShouldBeEmpty);

		// fromAllQueuesToCampaign is true only when the user picks a campaign while none was
		// active. changedCampaign is true only when both the old and new campaigns are set and
		// they differ.
		boolean fromAllQueuesToCampaign = (isUserSelection && m_cache.getCampaignID()== null && !(campID==null));
		boolean changedCampaign = (!(m_cache.getCampaignID() == null) && !(campID == null) && !m_cache.getCampaignID().equals(campID));

		Date start;
		Date end;
		// Profile selections and campaign switches load the scheduling periods and snap to the
		// closest one. A user change within the same campaign keeps the dates the user picked.
		if(!isUserSelection || fromAllQueuesToCampaign || changedCampaign) //find closest SP
		{
			//get all dates for the campaign and set the closest
			println("reading all SP dates for the campaign...");
			// Loads the periods without firing, so the closest-date lookups below search this
			// campaign's periods.
			loadSchedulingPeriods(campID, false);

			DateRangeValuePair closestDates = null;

			if(!isUserSelection)//user queue selected from user profile = Pick the closest date to the one in the user profile.
				{
				println("finding closestDates to user profile dates...");
				// Profile case: the period closest to the stored server start date.
				closestDates = m_cache.getClosestDate(m_cache.getServerStartDate());
				}
			else
			if(fromAllQueuesToCampaign || changedCampaign)//picked a campaign
				{
				println("finding closestDates to now...");
				// Campaign change: the period closest to the cache's current time.
				closestDates = m_cache.getClosestDate(m_cache.getCurrentTime());
				}

			if(closestDates !=null)
				{
				start = closestDates.getStartDate();
				end = closestDates.getEndDate();
				println("closestDates: start=" + start + ", end=" + end);

				// Type 0 treats the pair as server dates and derives a viewing end one second
				// earlier. Events stay off because the data request below leads to the date events
				// in updateTraceData.
				setDateRangesInCache(closestDates, 0, false);//dont call dataRangeChanged just yet!
				}
			else
				{
				println("closestDates was null, so using dates from cache");
				start = m_cache.getServerStartDate();
				end = m_cache.getServerEndDate();
				}
		}
		else
		{
			//when we change in the same campaign with user selection, we want to keep the user picked date
			start = m_cache.getServerStartDate();
			end = m_cache.getServerEndDate();
			println("Use dates from cache");
		}

		// With no queues selected, the server is asked to combine queues.
		if(! (queueIDs==null || queueIDs.isEmpty()) )
			m_cache.setForceCombineQueues(false);
		else
			m_cache.setForceCombineQueues(true);

		// The request is asynchronous (sync false) with ckForceCombine true, and its reply arrives
		// in loadTraceData.
		getTraceData(campID, mediaID, queueIDs, m_cache.getViewID(), start, end, false, dataShouldBeEmpty);

		// Clearing the editing modes drops any unsaved edit state held in the cache.
		setEditingMode(false);
		println("\n****************************** PulseMainController.setSelectedIDs() **** complete ********************");
	}

	public boolean isInHistoryView()
	{
		return m_cache.isInHistoryView();
	}

	//Shows the queues truncated alert; if the applet is not active yet, the alert is shown later
	public void showQueuesTruncatedAlert() {
		// Re-posting to the event queue repeats until the form manager reports the applet active.
		// Only then is the error dialog shown.
		if (!m_formManager.isAppletActive())
			SwingUtilities.invokeLater(new Runnable() {
				public void run () {
					showQueuesTruncatedAlert();
				}
			});
		else
		{
			// The message text is the phrase formatted by addVerticalizedPhrases.
			m_formManager.showError(m_cache.getVerticalizedString("MAXIMAL_NUMBER_OF_QUEUES_PER_GRAPH_REACHED"));
		}
	}

	public void showQueuesTruncatedAlertIfNeeded()
	{
		// The flag is cleared before showing, so a second call in a row shows nothing.
		if(m_needToShowQueuesTruncatedAlert)
		{
			m_needToShowQueuesTruncatedAlert =false;
			showQueuesTruncatedAlert();
		}
	}

	/**
	 * False clears the editing mode of every chart, while true only turns on the general editing
	 * mode.
	 */
	private void setEditingMode(boolean state)
	{
		if(!state)//mark all charts as out of editing mode
			m_cache.clearAllEditingModes();
		else
			m_cache.setEditingMode(true);
	}


	/**
	 * Fills the grid row by row: trace type i and chart type j go to slot chartCount*i+j. Example:
	 * with three chart types, trace row 2 and chart 1 land at slot 7. Each controller gets a
	 * TraceChart with no line data and is told its own slot index.
	 */
	private void initTraceControllers()
	{
		m_traceChartControllers = new TraceChartController[m_traceTypes.length * m_chartTypes.length];

		for(int i=0; i<m_traceTypes.length; i++)
		{
			for(int j=0; j<m_chartTypes.length; j++)
			{
				int index = m_chartTypes.length *i + j;

				TraceChart tc = new TraceChart(m_traceTypes[i], m_chartTypes[j],null,false);
				m_traceChartControllers[index] = new TraceChartController(this, tc, index);
			}
		}
	}

	public TraceChartController[] getTraceChartControllers()
	{
		return m_traceChartControllers;
	}

	/**
	 * Returns controllers in the order the current view lists its charts, skipping null chart
	 * entries. A missing view or chart list gives an empty array, never null.
	 */
	public TraceChartController[] getSelectedTraceChartControllers()
	{
		ArrayList visTC = new ArrayList();
		TrackingView view = m_cache.getView();
		if(view!=null)
		{
			List traceChartList = view.getChartDefinition();
			if(!(traceChartList == null))
			{
				int listSize = traceChartList.size();
				for(int i=0; i<listSize; i++)
				{
					TraceChart traceChart = (TraceChart) traceChartList.get(i);
					if(traceChart!=null)
					{
						TraceChartController controller =
							getTraceChartController(traceChart.getTraceType(), traceChart.getChartType());
						if(controller!=null)
						{
							visTC.add(controller);
						}
					}
				}
			}
		}

		TraceChartController[] visTCArray = new TraceChartController[visTC.size()];
		visTC.toArray(visTCArray);
		return visTCArray;
	}

	/**
	 * Uses the slot formula from initTraceControllers with the trace type as the row. It finds the
	 * intended controller only when the trace type equals its position in m_traceTypes. A pair
	 * outside the grid throws ArrayIndexOutOfBoundsException.
	 */
	public TraceChartController getTraceChartController(int traceType, int chartType)
	{
		int index = m_chartTypes.length*traceType + chartType;

		return m_traceChartControllers[index];
	}

	public TraceChartController getTraceChartController(int index)
	{
		return m_traceChartControllers[index];
	}

	/**
	 * Largest day count over the selected controllers, or 0 when no controller is selected.
	 */
	public int getNumberOfSummaryTableDayPoints()
	{
		int numDays=0;
			TraceChartController[] tccs = getSelectedTraceChartControllers();
			for(int i=0;i<tccs.length; i++)
				numDays = Math.max(numDays,tccs[i].getNumberOfSummaryTableDayPoints());

		return numDays;
	}

	public Localizer getLocalizer()
	{
		return m_formManager.getLocalizer();
	}

	public TimeZone getTimeZone()
	{
		return m_formManager.getTimeZone();
	}

	public PulseDataCache getPulseDataCache()
	{
		return m_cache;
	}

	/**
	 * Each add and remove pair below registers one listener kind in the shared EventListenerList.
	 * The methods synchronize on this controller while the list changes.
	 */
	public synchronized void addUIChangeListener(UIChangeListener l)
	{
		m_listenerList.add(UIChangeListener.class, l);
	}

	public synchronized void removeUIChangeListener(UIChangeListener l)
	{
		m_listenerList.remove(UIChangeListener.class, l);
	}

	public synchronized void addSplitPaneChangeListener(SplitPaneChangeListener l)
	{
		m_listenerList.add(SplitPaneChangeListener.class, l);
	}

	public synchronized void removeSplitPaneChangeListener(SplitPaneChangeListener l)
	{
		m_listenerList.remove(SplitPaneChangeListener.class, l);
	}

	public synchronized void addListener(DataTableChangeListener l)
	{
		m_listenerList.add(DataTableChangeListener.class, l);
	}

	public synchronized void removeListener(DataTableChangeListener l)
	{
		m_listenerList.remove(DataTableChangeListener.class, l);
	}

	public synchronized void addListener(DisplayModeChangeListener l)
	{
		m_listenerList.add(DisplayModeChangeListener.class, l);
	}

	public synchronized void removeListener(DisplayModeChangeListener l)
	{
		m_listenerList.remove(DisplayModeChangeListener.class, l);
	}

	public synchronized void addListener(SummaryTableChangeListener l)
	{
		m_listenerList.add(SummaryTableChangeListener.class, l);
	}

	public synchronized void removeListener(SummaryTableChangeListener l)
	{
		m_listenerList.remove(SummaryTableChangeListener.class, l);
	}

	public synchronized void addListener(TimeZoneChangeListener l)
	{
		m_listenerList.add(TimeZoneChangeListener.class, l);
	}

	public synchronized void removeListener(TimeZoneChangeListener l)
	{
		m_listenerList.remove(TimeZoneChangeListener.class, l);
	}

	public synchronized void addListener(DataChangeListener l)
	{
		m_listenerList.add(DataChangeListener.class, l);
	}

	public synchronized void removeListener(DataChangeListener l)
	{
		m_listenerList.remove(DataChangeListener.class, l);
	}

	public synchronized void addListener(UserViewsChangeListener l)
	{
		m_listenerList.add(UserViewsChangeListener.class, l);
	}

	public synchronized void removeListener(UserViewsChangeListener l)
	{
		m_listenerList.remove(UserViewsChangeListener.class, l);
	}

	public synchronized void addListener(DateRangeChangeListener l)
	{
		m_listenerList.add(DateRangeChangeListener.class, l);
	}

	public synchronized void removeListener(DateRangeChangeListener l)
	{
		m_listenerList.remove(DateRangeChangeListener.class, l);
	}

	public synchronized void addListener(EditingModeChangeListener l)
	{
		m_listenerList.add(EditingModeChangeListener.class, l);
	}

	public synchronized void removeListener(EditingModeChangeListener l)
	{
		m_listenerList.remove(EditingModeChangeListener.class, l);
	}

	public synchronized void addListener(ZoomChangeListener l)
	{
		m_listenerList.add(ZoomChangeListener.class, l);
	}

	public synchronized void removeListener(ZoomChangeListener l)
	{
		m_listenerList.remove(ZoomChangeListener.class, l);
	}

	/**
	 * Locks the page around the broadcast and calls uiChanged only on listeners whose isApplicable
	 * returns true. Every registered UI listener must also be a BaseListener, or the cast fails.
	 */
	private void fireUIChange(boolean resetDates)
	{
		showAppletHourglass(true, "fireUIChange(boolean resetDates)");
		long start = System.currentTimeMillis();
		EventListener[] listeners = m_listenerList.getListeners(UIChangeListener.class);

		if(!(listeners==null))
		{
			for(int i=0; i<listeners.length; i++)
			{
				if( ((BaseListener)listeners[i]).isApplicable() )
					((UIChangeListener)listeners[i]).uiChanged(resetDates);
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireUIChange: elapsed time to run=" + (end-start));
		showAppletHourglass(false, "fireUIChange(boolean resetDates)");
	}

	/**
	 * Same pattern as fireUIChange but calls dataChanged. It is reached from fireDataChange when
	 * the change is not trace-only, and from zoom changes through uiDataChanged.
	 */
	private void fireUIDataChange(boolean resetDates)
	{
		showAppletHourglass(true, "fireUIDataChange(boolean resetDates)");
		long start = System.currentTimeMillis();
		EventListener[] listeners = m_listenerList.getListeners(UIChangeListener.class);

		if(!(listeners == null))
		{
			for(int i=0; i<listeners.length; i++)
			{
				if( ((BaseListener)listeners[i]).isApplicable() )
					((UIChangeListener)listeners[i]).dataChanged(resetDates);
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireUIDataChange: elapsed time to run=" + (end-start));
		showAppletHourglass(false, "fireUIDataChange(boolean resetDates)");
	}

	/**
	 * Kept as the event hook for dataViewChanged; it only logs.
	 */
	private void fireDataViewChange()
	{
		PulseApplet.debug("Controller->fireDataViewChange() : do nothing!");
	}

	/**
	 * All controllers are told first, visible or not. Listeners that are TraceChartController
	 * instances are then skipped, so no controller is notified twice.
	 */
	private void fireDisplayModeChange()
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireDisplayModeChange()");

		for(int i=0; i<m_traceChartControllers.length; i++)
		{
			m_traceChartControllers[i].displayModeChanged();
		}

		EventListener[] listeners = m_listenerList.getListeners(DisplayModeChangeListener.class);

		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
				((DisplayModeChangeListener)listeners[i]).displayModeChanged();
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireDisplayModeChange: elapsed time to run=" + (end-start));
	}

	private void fireSummaryViewChange()
	{
		PulseApplet.debug("Controller->fireSummaryViewChange() : do nothing!");
	}

	/**
	 * Only visible trace charts react to a time-zone change. Other registered listeners get it
	 * when they are applicable.
	 */
	private void fireTimeZoneChange()
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireTimeZoneChange()");
		EventListener[] listeners = m_listenerList.getListeners(TimeZoneChangeListener.class);

		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				if( m_traceChartControllers[i].isTraceChartVisible() )
					m_traceChartControllers[i].timeZoneChanged();
			}
		}

		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
				((TimeZoneChangeListener)listeners[i]).timeZoneChanged();
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireTimeZoneChange: elapsed time to run=" + (end-start));
	}

	/**
	 * Pushes new trace data to every controller, then to the DataChangeListeners without checking
	 * isApplicable. Unless traceDataOnly is set, it finishes with the UI data change using
	 * resetDates. updateTraceData passes true here and fires its UI change separately.
	 */
	private void fireDataChange(boolean traceDataOnly, boolean selectCurrentDay, boolean resetDates, boolean updateDatePickerTZ)
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireDataChange()");

		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].traceDataChanged(selectCurrentDay, updateDatePickerTZ);
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireTraceControllerDataChange: time to traceDataChanged on all traces=" + (end-start));
		EventListener[] listeners = m_listenerList.getListeners(DataChangeListener.class);

		for(int i=0; i<listeners.length; i++)
		{
			if( !(listeners[i] instanceof TraceChartController) )
				((DataChangeListener)listeners[i]).traceDataChanged(selectCurrentDay, updateDatePickerTZ);
		}
		end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireTraceControllerDataChange: elapsed time to run=" + (end-start));

		if(!traceDataOnly)
			fireUIDataChange(resetDates);
	}

	// is used to fire a specific change of a trace chart
	private void fireDataChange(short traceType, short chartType, boolean traceDataOnly, boolean resetDates)
	{
		// Narrow form for a single trace and chart pair. Every controller receives the pair and
		// decides itself whether it applies, then the listeners do. The UI listeners get
		// dataChanged with the same pair unless traceDataOnly is set.
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireDataChange(traceType="+traceType+")");

		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].traceDataChanged(traceType, chartType);
			}
		}

		EventListener[] listeners = m_listenerList.getListeners(DataChangeListener.class);

		for(int i=0; i<listeners.length; i++)
		{
			if( !(listeners[i] instanceof TraceChartController) )
				((DataChangeListener)listeners[i]).traceDataChanged(traceType, chartType);
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireTraceControllerDataChange(traceType="+traceType+"): elapsed time to run=" + (end-start));

		if(!traceDataOnly)
		{
			listeners = m_listenerList.getListeners(UIChangeListener.class);

			if(!(listeners == null))
			{
				for(int i=0; i<listeners.length; i++)
				{
					if( ((BaseListener)listeners[i]).isApplicable() )
						((UIChangeListener)listeners[i]).dataChanged(resetDates, traceType, chartType);
				}
			}
		}
	}

	/**
	 * Editing on the applet panel is stopped before controllers and listeners redraw at the new
	 * zoom. The UI data refresh follows last.
	 */
	private void fireZoomChange()
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireZoomChange()");

		EventListener[] listeners = m_listenerList.getListeners(ZoomChangeListener.class);

		fireEditingStopped(listeners);

		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].zoomChanged();
			}
		}
		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
				((ZoomChangeListener)listeners[i]).zoomChanged();
		}

		uiDataChanged();

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireZoomChange: elapsed time to run=" + (end-start));
	}

	/**
	 * Controllers first, then applicable non-controller listeners; userViewsChanged runs this on
	 * the event thread.
	 */
	private void fireUserViewsChange()
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireUserViewsChange()");
		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].userViewsChanged();
			}
		}

		EventListener[] listeners = m_listenerList.getListeners(UserViewsChangeListener.class);
		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
				((UserViewsChangeListener)listeners[i]).userViewsChanged();
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireUserViewsChange: elapsed time to run=" + (end-start));
	}

	// the UI date range has changed -> update datapoints and the actual date range
	private void fireDateRangeChange()
	{
		// Controllers first, then applicable non-controller listeners. updateTraceData calls this
		// when the returned range differs and no selection-pane refresh replaces it.
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->dateRangeChange()");
		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].dateRangeChanged();
			}
		}

		EventListener[] listeners = m_listenerList.getListeners(DateRangeChangeListener.class);
		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
				((DateRangeChangeListener)listeners[i]).dateRangeChanged();
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireDateRangeChange: elapsed time to run=" + (end-start));
	}

	// the UI date range has changed -> only update datapoints and NOT actual date range -> used by trace chart controllers
	private void fireTraceDateRangeChange()
	{
		// Unlike fireDateRangeChange, this reaches only the controllers. It is what the cache's
		// dateRangeChanged callback triggers.
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireTraceDateRangeChange()");
		if(!(m_traceChartControllers == null))
		{
			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				m_traceChartControllers[i].dateRangeChanged();
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireTraceDateRangeChange: elapsed time to run=" + (end-start));
	}

	public void showDataTable(boolean show)
	{
		fireShowingDataTableChange(show);
	}

	/**
	 * Divider moves go to every controller and to all non-controller split pane listeners, without
	 * checking isApplicable.
	 */
	public void fireDividerLocationChanged(int newLocation)
	{
		for(int i=0; i<m_traceChartControllers.length; i++)
		{
			m_traceChartControllers[i].dividerLocationChanged(newLocation);
		}

		EventListener[] listeners = m_listenerList.getListeners(SplitPaneChangeListener.class);
		if(!(listeners==null))
		{
			for(int i=0; i<listeners.length; i++)
			{
				if( !(listeners[i] instanceof TraceChartController) )
					((SplitPaneChangeListener)listeners[i]).dividerLocationChanged(newLocation);
			}
		}
	}

	public void setShowingDataTable(boolean b)
	{
		m_cache.setShowingDataTable(b);
	}

	/**
	 * Shows or hides the data table on every controller first, then on applicable split pane
	 * listeners.
	 */
	private void fireShowingDataTableChange(boolean show)
	{
		long start = System.currentTimeMillis();
		for(int i=0; i<m_traceChartControllers.length; i++)
		{
			m_traceChartControllers[i].showDataTable(show);
		}
		EventListener[] listeners = m_listenerList.getListeners(SplitPaneChangeListener.class);
		if(!(listeners==null))
		{
			for(int i=0; i<listeners.length; i++)
			{
				if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
					((SplitPaneChangeListener)listeners[i]).showDataTable(show);
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireShowingDataTableChange: elapsed time to run=" + (end-start));
	}

	public void showSummaryTable(boolean show)
	{
		fireShowingSummaryTableChange(show);
	}

	public void setShowingSummaryTable(boolean b)
	{
		m_cache.setShowingSummaryTable(b);
	}

	private void fireShowingSummaryTableChange(boolean show)
	{
		long start = System.currentTimeMillis();
		for(int i=0; i<m_traceChartControllers.length; i++)
		{
			m_traceChartControllers[i].showSummaryTable(show);
		}
		EventListener[] listeners = m_listenerList.getListeners(SplitPaneChangeListener.class);
		if(!(listeners==null))
		{
			for(int i=0; i<listeners.length; i++)
			{
				if( ((BaseListener)listeners[i]).isApplicable() && !(listeners[i] instanceof TraceChartController) )
					((SplitPaneChangeListener)listeners[i]).showSummaryTable(show);
			}
		}
		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireShowingSummaryTableChange: elapsed time to run=" + (end-start));
	}

	/**
	 * Editing mode changes go only to listeners; the controller grid is not notified directly
	 * here.
	 */
	private void fireEditingModeChange()
	{
		long start = System.currentTimeMillis();
		PulseApplet.debug("Controller->fireEditingModeChange()");

		EventListener[] listeners = m_listenerList.getListeners(EditingModeChangeListener.class);

		for(int i=0; i<listeners.length; i++)
		{
			if( ((BaseListener)listeners[i]).isApplicable() )
				((EditingModeChangeListener)listeners[i]).editingModeChanged();
		}

		long end = System.currentTimeMillis();
		PulseApplet.debug("PulseMainController.fireEditingModeChange: elapsed time to run=" + (end-start));
	}

	/**
	 * Invoked to fire a uiChanged event.
	 */
	public void uiChanged()
	{
		// False keeps the current date selection in the UI listeners.
		fireUIChange(false);
	}

	/**
	 * Invoked to fire a uiDataChanged event.
	 */
	public void uiDataChanged()
	{
		fireUIDataChange(false);
	}

	/**
	 * Invoked to check if this listener is applicable and should be notified.
	 * @return true, if the listener is applicable.
	 */
	public boolean isApplicable()
	{
		// The controller always accepts the cache's notifications.
		return true;
	}

	/**
	 * Invoked to fire a dataViewChanged event.
	 */
	public void dataViewChanged()
	{
		fireDataViewChange();
	}

	/**
	 * Called to complete a change to "the data table is or is not showing" state.
	 */
	public void showingDataTableChanged()
	{
		// Reads the flag the cache already holds, so the cache must be updated before this call.
		fireShowingDataTableChange(m_cache.isShowingDataTable());
	}

	/**
	 * Invoked to fire an editingModeChanged event.
	 * @param inEditMode
	 */
	public void editingModeChanged(boolean inEditMode)
	{
		// The inEditMode argument is not passed on; listeners read the mode from the cache.
		fireEditingModeChange();
	}

	/**
	 * Invoked to fire a summaryViewChanged event.
	 */
	public void summaryViewChanged()
	{
		fireSummaryViewChange();
	}

	/**
	 * Called to complete a change to "the summary table is or is not showing" state.
	 */
	public void showingSummaryTableChanged()
	{
		fireShowingSummaryTableChange(m_cache.isShowingSummaryTable());
	}

	/**
	 * Called when the display mode changed.
	 */
	public void displayModeChanged()
	{
		// Controllers and display-mode listeners update first, then the full UI refresh runs.
		fireDisplayModeChange();
		uiChanged();
	}

	/**
	 * Called when a zoom event has occured.
	 */
	public void zoomChanged()
	{
		fireZoomChange();
	}

	public void timeZoneChanged()
	{
		fireTimeZoneChange();
	}

	/**
	 * Called when a change occured to the date range.
	 */
	public void dateRangeChanged()
	{
		// Only the controllers' datapoints follow the new range; the stored date range itself is
		// left unchanged.
		fireTraceDateRangeChange();
	}

	public void viewingParametersChanged()
	{
		// Defaults to a change that did not come from the date picker.
		viewingParametersChanged(false);//default behaviour
	}

	// the date picker range has changed or the time zone has changed -> get the new trace data -> used by date-picker
	/**
	 * Invoked to indicate that the viewing parameters of queue/media/view have changed.
	 * @param dateChanged Set to true when the date picker has been interacted with.
	 */
	public void viewingParametersChanged(boolean dateChanged)
	{
		// Marks loading, saves the current view ID as a preference, and re-requests data for the
		// cached campaign, media and server range.
		m_cache.setWinrunState(1);
		saveUserView();//save latest user VIEW preference when user changed a view and wants to refresh.
		// Force-combined selections pass an empty queue list. getTraceData then sends the cache's
		// original queue IDs in either case.
		Collection queueIds = Collections.EMPTY_LIST;
		if(!m_cache.isForceCombinedQueues())
			queueIds = m_cache.getQueueIDs();

		if(getPulseAppletPanel()!=null)//the applet panel may not be up yet
			{
			getPulseAppletPanel().viewingParametersChanged();
			}
		// Passes sync false and ckForceCombine true. Example: a campaign is active and the new
		// picked range meets no scheduling period, so both empty-data flags are true and empty
		// data comes back for the requested range. With no campaign the first flag is false, and
		// the second is true only for empty data under the no-default preference.
		getTraceData( m_cache.getCampaignID(), m_cache.getMediaID(),queueIds, m_cache.getViewID(),
		 m_cache.getServerStartDate(), m_cache.getServerEndDate(), false, true, dateChanged,
		 isNewDateSelectionInvalidForCampaign(),
		 isNewDateSelectionInvalidForCampaign()
		 || (m_cache.isDataEmpty() && m_cache.isPulseSelectionNoDefault()));
	}

	/**
	 * Without a campaign there are no scheduling periods, so the selection can never be invalid.
	 */
	public boolean isNewDateSelectionInvalidForCampaign()
	{
		//only applies when a campaign is selected: no campaign = no SP
		return (!(m_cache.getCampaignID() == null)) &&
				 !m_cache.doesSelectedDateIntersectAnSP();
	}

	/**
	* Called when a change to the data occured.
	* @param traceDataOnly set to true, if the change was for trace data only.
	*/
	public void dataChanged(boolean traceDataOnly, boolean updateDatePickerTZ)
	{
		fireDataChange(traceDataOnly, false, false, updateDatePickerTZ);
	}

	public void dataChanged(short traceType, short chartType, boolean traceDataOnly)
	{
		fireDataChange(traceType, chartType, traceDataOnly, false);
	}

	/**
	 * Called when a user view in the user views list changes.
	 * For exampe 1 is created, 1 is deleted, 1 changes its public/private status.
	 */
	public void userViewsChanged()
	{
		// Deferred to the event thread, so listeners may be notified after the caller has
		// returned.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fireUserViewsChange();
			}
		});
	}

	/**
	 * Summary table clicks arrive here with the row already converted for the current zoom level.
	 */
	public void summaryTableChanged(int convertedRowOffset, int queueIndex, int lineIndex, boolean bIntermediateSelection)
	{
		fireSummaryTableDaySelectionChange(convertedRowOffset, queueIndex, lineIndex, bIntermediateSelection);
	}

	/**
	 * Only listeners that are PulseAppletPanel instances have editingStopped called; the rest of
	 * the array is ignored.
	 */
	private void fireEditingStopped(EventListener[] listeners)
	{
		for(int i=0; i<listeners.length; i++)
		{
			if (listeners[i] instanceof PulseAppletPanel)
				((PulseAppletPanel)listeners[i]).editingStopped();
		}
	}

	/**
	 * Searches the zoom listener registrations for the applet panel whose editing should stop.
	 */
	private void fireEditingStopped()
	{
		EventListener[] listeners = m_listenerList.getListeners(ZoomChangeListener.class);
		fireEditingStopped(listeners);
	}

	/**
	 * An intermediate selection only updates the summary table listeners. A final one also stops
	 * editing and moves the day selection on every visible trace chart.
	 */
	private void fireSummaryTableDaySelectionChange(int convertedRowOffset, int queueIndex, int lineIndex, boolean bIntermediateSelection)
	{
		EventListener[] listeners = m_listenerList.getListeners(SummaryTableChangeListener.class);
		//if not an intermediate selection, means already selected a horizon so commit & repaint the trace charts
		if(!bIntermediateSelection)
		{
			fireEditingStopped(listeners);

			for(int i=0; i<m_traceChartControllers.length; i++)
			{
				if( m_traceChartControllers[i].isTraceChartVisible() )
					m_traceChartControllers[i].daySelectionChanged(convertedRowOffset, queueIndex, lineIndex);
			}
		}
		for(int i=0; i<listeners.length; i++)
		{
			if( !(listeners[i] instanceof TraceChartController) )
				((SummaryTableChangeListener)listeners[i]).daySelectionChanged(convertedRowOffset, bIntermediateSelection);
		}
	}

	public void setShowingCombineQueues(boolean b)
	{
		m_cache.setShowingCombineQueues(b);
	}

	/**
	 * Zoom levels run from 0 to 2, zooming outward. In a multi-week period, level 0 steps to 1 and
	 * the selected row becomes the selected week; any other level goes to 2 with no row selected
	 * (-1). Single-week periods jump straight to 2. Example: multi-week at level 1 gives level 2
	 * and row -1.
	 */
	public void setZoomOut()
	{
		int rowOffset = m_cache.getSummarySelectedRow();
		int origZoomMode = m_cache.getZoomMode();
		int newZoomMode = origZoomMode;

		if(m_cache.isMultiWeekSP())
		{
			if(origZoomMode == 0)
			{
				newZoomMode = 1;
				// convert daySelectedOffset to weekSelectedOffset
				rowOffset = m_cache.getSummarySelectedWeek();
			}
			else
			{
				newZoomMode = 2;
				rowOffset = -1;
			}
		}
		else
		{
			newZoomMode = 2;
			rowOffset = -1;
		}
		m_cache.setSummarySelectedRow(rowOffset);
		m_cache.setZoomMode(newZoomMode);
	}

	/**
	 * In a multi-week period, level 2 steps to 1 with the row set to the selected week. Any other
	 * level goes to 0 with row = week + day + 1. Example: week offset 3 and day offset 2 give row
	 * 6. Single-week periods jump to 0 with the selected day as the row.
	 */
	public void setZoomIn()
	{
		int rowOffset = m_cache.getSummarySelectedRow();
		int weekOffset = m_cache.getSummarySelectedWeek();
		int dayOffset = m_cache.getSummarySelectedDay();
		int origZoomMode = m_cache.getZoomMode();
		int newZoomMode = origZoomMode;

		if(m_cache.isMultiWeekSP())
		{
			if(origZoomMode == 2)
			{
				newZoomMode = 1;
				rowOffset = weekOffset;
			}
			else
			{
				newZoomMode = 0;
				//convert weekSelectedOffset to daySelectedOffset
				rowOffset = weekOffset + dayOffset + 1;
			}
		}
		else
		{
			newZoomMode = 0;
			rowOffset = dayOffset;
		}
		m_cache.setSummarySelectedRow(rowOffset);
		m_cache.setZoomMode(newZoomMode);
	}

	/**
	 * Only 1 and 2 have names of their own; any other value, 0 included, maps to the server name.
	 */
	public static String getDateTypeName(int dateType)
	{
		String name = "DATE_TYPE_SERVER";
		if (dateType == 1)
			name = "DATE_TYPE_VIEWING";
		if (dateType == 2)
			name = "DATE_TYPE_PICKER";

		return name;
	}

	// dateRangeType: 0 = server, 1 = viewing, otherwise picker
	public void setDateRangesInCache(DateRangeValuePair dateRange, int dateRangeType, boolean fireEvents)
	{
		// Server ends are exclusive and viewing ends inclusive, one second apart. Example: type 0
		// with a server end at midnight stores a viewing end of 23:59:59 on the day before. Type 1
		// with a viewing end of 23:59:59 stores a server end at midnight. Picker ranges are first
		// converted by the cache.
		Calendar cal = m_formManager.getCalendar();
		Date start = dateRange.getStartDate();
		Date serverEnd;
		Date viewingEnd;
		if (dateRangeType == 0)
		{
			serverEnd = dateRange.getEndDate();
			cal.setTime(serverEnd);
			cal.add(Calendar.SECOND,-1);
			viewingEnd = cal.getTime();
		}
		else
		if (dateRangeType == 1)
		{
			viewingEnd = dateRange.getEndDate();
			cal.setTime(viewingEnd);
			cal.add(Calendar.SECOND,+1);
			serverEnd = cal.getTime();
		}
		else
		{
			DateRangeValuePair serverRange = m_cache.pickerRangeToServerRange(start, dateRange.getEndDate());
			start = serverRange.getStartDate();
			serverEnd = serverRange.getEndDate();
			cal.setTime(serverEnd);
			cal.add(Calendar.SECOND,-1);
			viewingEnd = cal.getTime();
		}
		// The server range may fire events, while the viewing range is always stored without that
		// option.
		m_cache.setServerDateRange(new DateRangeValuePair(m_formManager, start, serverEnd), fireEvents);
		m_cache.setViewingDateRange(new DateRangeValuePair(m_formManager, start, viewingEnd));
	}

	/**
	 * Returns the cached value when one is set. Otherwise it asks the server once and caches the
	 * answer. If the server gives no answer, it shows an error and caches false, so the question
	 * is not asked again.
	 */
	public boolean isPulseNotesExcludeInForecastLicense()
	{
		Boolean hasLicense = null;
		if (m_cache.isPulseNotesExcludeInForecastLicenseSet())
			return m_cache.getPulseNotesExcludeInForecastLicense();

		hasLicense = m_requester.checkPulseNotesExcludeInForecastLicense();
		if(hasLicense == null)
		{
			String errorString = getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "READ_PULSE_NOTES_EXCLUDE_IN_FORECAST_LICENSE_ERROR");
			m_formManager.showError(errorString);
			m_cache.setPulseNotesExcludeInForecastLicense(false);
			return false;
		}
		else{
			m_cache.setPulseNotesExcludeInForecastLicense(hasLicense);
			return hasLicense.booleanValue();
		}
	}

	/**
	 * Same caching pattern as the notes license: the first call may reach the server, and later
	 * calls read the cache.
	 */
	public boolean hasOutboundLicense()
	{
		Boolean hasLicense = null;
		if (m_cache.isHasOutboundLicenseSet())
			return m_cache.getHasOutboundLicense();

		hasLicense = m_requester.checkOutboundLicense();
		if(hasLicense == null)
		{
			String errorString = getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "READ_OUTBOUND_LICENSE_ERROR");
			m_formManager.showError(errorString);
			m_cache.setHasOutboundLicense(false);
			return false;
		}
		else
		{
			m_cache.setHasOutboundLicense(hasLicense);
			return hasLicense.booleanValue();
		}
	}

	/**
	 * Asks the applet's user whether it holds the privilege within a scope built from the given
	 * campaign ID.
	 */
	public boolean isAuthorizedForCampaign(ID campID, ID privilegeID)
	{
		ScopeID scopeID = new ScopeID(campID,(short) 3);
		return m_applet.getUser().isAuthorized(privilegeID, scopeID);
	}

	public boolean canEditCampaignQueueHistory()
	{
		return isAuthorizedForCampaign(m_cache.getCampaignID(), PrivilegeKeys.FS_EDITCAMPAIGNQUEUEHISTORY_ID);
	}

	public boolean canEditAllQueueHistory()
	{
		return m_applet.getUser().isAuthorized(PrivilegeKeys.FS_EDITALLQUEUEHISTORY_ID);
	}

	public boolean canCreatePublicViews()
	{
		return m_applet.getUser().isAuthorized(PrivilegeKeys.FS_CREATEPUBLICVIEWS_ID);
	}

	/**
	 * Returns false instead of failing while no applet or user exists yet.
	 */
	public boolean canViewEditPulseNotes()
	{
		if (m_applet == null || m_applet.getUser() == null)
			return false;
	return m_applet.getUser().isAuthorized(PrivilegeKeys.FS_VIEWEDITPULSENOTES_ID);
	}

	/**
	 * Buttons are disabled for empty data, for missing or empty original cube maps, or when the
	 * cached queues mix a father queue with its son.
	 */
	public boolean areButtonsDisabled()
	{
		return m_cache.isDataEmpty() || m_cache.getOriginalCubeMaps()==null || m_cache.getOriginalCubeMaps().isEmpty() ||
			!(getQueueValidationError(m_cache.getQueues(), m_cache.isForceCombinedQueues()) == null);
	}

	/**
	 * Linear scan over the cached queues that returns true at the first queue with that media ID.
	 */
	public boolean hasQueueOfMedia(ID mediaID)
	{
		Collection queues = m_cache.getQueues();
		Iterator it = queues.iterator();
		while(it.hasNext())
		{
			Queue queue = (Queue)it.next();
			if (queue.getMediaID().equals(mediaID))
				return true;
		}

		return false;
	}

	public boolean hasOutboundQueue()
	{
		return hasQueueOfMedia(Media.MEDIA_ID_PHONE_OUTBOUND);
	}

	public boolean hasProjectQueue()
	{
		return hasQueueOfMedia(Media.MEDIA_ID_PROJECT);
	}

	public boolean hasImmediateQueue()
	{
		for(Queue queue : m_cache.getQueues())
		{
			if(Media.isMediaImmediate(queue.getMediaID()))
				return true;
		}
		return false;
	}


	/**
	 * Reforecasting needs trending, the campaign privilege, enabled buttons, and no project or
	 * outbound queues. Distributed campaigns qualify only while queues are force-combined, and a
	 * child of a virtual queue never qualifies.
	 */
	public boolean canReforecast()
	{
		if(!m_cache.isTrendingEnabled() ||
			!isAuthorizedForCampaign(m_cache.getCampaignID(), PrivilegeKeys.FS_REFORECAST_ID) ||
			areButtonsDisabled() || hasQueueOfMedia(Media.MEDIA_ID_PROJECT)
			|| hasQueueOfMedia(Media.MEDIA_ID_PHONE_OUTBOUND))
			return false;
		else if(m_cache.isCampaignDistributed() && //Distributed campaigns cannot be reforecasted from Pulse
				!m_cache.isForceCombinedQueues())// except when you are showing combinedQs
			return false;
		else if(m_cache.isShowingChildOfVirtual())
			return false;
		else
			return true;
	}

	public boolean canViewTrends()
	{
		return m_cache.isTrendingEnabled() && isAuthorizedForCampaign(m_cache.getCampaignID(), PrivilegeKeys.FS_VIEWTRENDS_ID);
	}

	/**
	 * Same pattern as canReforecast, without the media and distribution checks.
	 */
	public boolean canConfigTrends()
	{
		if(areButtonsDisabled() || !m_cache.isTrendingEnabled() ||
			!isAuthorizedForCampaign(m_cache.getCampaignID(), PrivilegeKeys.FS_CONFIGURETRENDS_ID))
			return false;
		else if(m_cache.isShowingChildOfVirtual())
			return false;
		else
			return true;
	}

	public boolean canEditCurrentView()
	{
		return m_cache.canEditCurrentView();
	}

	/**
	 * Saving needs enabled buttons, the edit privilege, and pending edits in either editing mode.
	 */
	public boolean canSaveHistory()
	{
		return !areButtonsDisabled() && canEditHistory() && (m_cache.isInEditingMode() || m_cache.isInAlienEditingMode());
	}

	/**
	 * With a campaign, either the campaign-scoped or the global privilege is enough. Without one,
	 * only the global privilege counts.
	 */
	public boolean canEditHistory()
	{
		if(!(m_cache.getCampaignID()==null))
			return canEditCampaignQueueHistory() || canEditAllQueueHistory();
		else
			return canEditAllQueueHistory();
	}

	public boolean canImport()
	{
		return !areButtonsDisabled() && canEditHistory();
	}

	public boolean canExport()
	{
		return !areButtonsDisabled() && m_cache.canExport();
	}

	/**
	 * The shorter overloads fill in defaults: dataShouldBeEmpty false, then sync false,
	 * ckForceCombine true and no forced-empty range.
	 */
	public void getTraceData( ID campID, ID mediaID, Collection queueIDs, ID viewID, Date start, Date end, boolean dateChanged)
	{
		boolean dataShouldBeEmpty = false;
		getTraceData( campID, mediaID, queueIDs, viewID, start, end, dateChanged, dataShouldBeEmpty);
	}
	public void getTraceData( ID campID, ID mediaID, Collection queueIDs, ID viewID, Date start, Date end, boolean dateChanged, boolean dataShouldBeEmpty) {
		getTraceData( campID, mediaID, queueIDs, viewID, start, end, false, true, dateChanged, dataShouldBeEmpty, false);
	}

	public void getTraceData( ID campID, ID mediaID, Collection queueIDs, ID viewID, Date start, Date end, boolean ckForceCombine, boolean dateChanged, boolean dataShouldBeEmpty) {
		getTraceData( campID, mediaID, queueIDs, viewID, start, end, false, ckForceCombine, dateChanged, dataShouldBeEmpty, false);
	}

	/**
	 * Every overload ends here. History view drops the view ID, the queue list becomes the cache's
	 * original selection, the refresh timer is paused, and the requester is asked for data. With
	 * sync false the reply arrives later through loadTraceData.
	 */
	public void getTraceData( ID campID, ID mediaID, Collection queueIDs, ID viewID, Date start, Date end, boolean sync, boolean ckForceCombine , boolean dateChanged, boolean dataShouldBeEmpty, boolean forceEmptyDataButUseRequestedDateRange)
	{
		println("PulseMainController.getTraceData() **** campID=" + campID +
			" mediaID=" + mediaID +
			" queueIDs=" + queueIDs +
			" ckForceCombine=" + ckForceCombine +
			" dataShouldBeEmpty=" + dataShouldBeEmpty +
			" viewID=" + viewID);
		println("PulseMainController.getTraceData() start=" + start + " end=" + end);

		m_cache.setWinrunState(1);
		if(m_cache.isInHistoryView())
			viewID = null; // historical views disable the view pull down list when viewing history

		queueIDs = getQueueIDsForRequest(queueIDs, ckForceCombine);

		m_refresher.pauseTimer();
		PulseApplet.debug("start sent to server = " + start);
		PulseApplet.debug("end sent to server = " + end);
		m_requester.getTraceData(campID, mediaID, queueIDs, viewID, start, end, sync, dateChanged, dataShouldBeEmpty, forceEmptyDataButUseRequestedDateRange);
		println("PulseMainController.getTraceData() **** complete ****");
	}

	/**
	 * Returns the original queue IDs stored by setSelectedIDs, so requests follow that stored
	 * selection.
	 */
	private Collection getQueueIDsForRequest(Collection queueIDs, boolean ckForceCombine)
	{
		return m_cache.getOrigQueueIDs();
	}

	/**
	 * Applies the reply on the calling thread, whereas loadTraceData posts it to the Swing event
	 * thread.
	 */
	public void loadTraceDataSync(Map map, boolean dateChanged)
	{
		PulseApplet.debug("PulseMainController.loadTraceDataSync()");
		updateTraceData(map, dateChanged);
	}

	public void loadTraceData(Map map, boolean dateChanged)
	{
		PulseApplet.debug("PulseMainController.loadTraceData()");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updateTraceData(map, dateChanged);
			}
		});
	}

	public void loadTraceData(Map map)
	{
		loadTraceData(map, false);
	}

	/**
	 * Applies a server reply. On error it stores and shows the message and stops. Otherwise it
	 * reads each map entry, updates the cache, reloads periods for a new campaign, fires date,
	 * data and UI events, and shows any deferred queue alert.
	 */
	private void updateTraceData(Map map, boolean dateChanged)
	{
		println("PulseMainController.updateTraceData() **** starting **** dateChanged="+dateChanged);

		// Restarted before the error check, since getTraceData paused the timer for this request.
		restartTimer();

		// Both values are read before the cache is overwritten. They decide whether to reselect
		// the current day and whether to reload periods.
		boolean wasDataEmpty = m_cache.isDataEmpty();
		ID previousCampaignID = m_cache.getCampaignID();

		FocusRequesterMouseAdapter.reset();
		m_cache.setErrorString(null);

		String errorString = null;
		// A null map means the request itself failed, while an APPLET_ERROR entry carries the
		// server's own message.
		if (map == null)
		{
			errorString = getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "SERVER_EXCEPTION");
		}
		else
		// check for error return
		if (map.get("APPLET_ERROR")!= null)
			errorString = (String)map.get("APPLET_ERROR");

		if(errorString != null)
		{
			PulseApplet.debug(errorString);
			m_cache.setErrorString(errorString);
			m_formManager.showError(errorString);

			// Returning here leaves the winrun state at 1, so getIsDoneDisplayingPage keeps
			// reporting false.
			return;
		}

		// get returned objects
		Campaign campaign = (Campaign) map.get("CAMPAIGN");
		println("campaign=" + (campaign!=null? campaign.getID().toString() : "null"));

		Boolean isCampaignDistributed = (Boolean)map.get("IS_CAMPAIGN_DISTRIBUTED");
		m_cache.setIsCampaignDistributed(isCampaignDistributed==null ? false : isCampaignDistributed.booleanValue());

		Boolean isShowingChildOfVirtual = (Boolean)map.get("HAS_CHILD_OF_VIRTUAL");
		m_cache.setIsShowingChildOfVirtual(isShowingChildOfVirtual==null ? false : isShowingChildOfVirtual.booleanValue());

		Media media = (Media) map.get("MEDIA");
		println("media=" + (media!=null? media.getID().toString() : "null"));

		Collection queues = (Collection) map.get("QUEUES");
		if(!(queues==null))
		{
			Iterator iter = queues.iterator();
			while (iter.hasNext()) {
				Queue q = (Queue) iter.next();
				println("Queue=" + q.getID());
			}
		}

		TrackingView view = (TrackingView) map.get("TRACKING_VIEW");

		HashMap cubeMap = (HashMap) map.get("CUBE_MAPS");

		SchedulingPeriod sp = (SchedulingPeriod) map.get("SP");

		TrendingConfig config = (TrendingConfig) map.get("TREND_CONFIG");

		// specifies which queues the user is authorized to view SKCs for and the queues selected
		Collection availableQueueIDs = (Collection) map.get("AVAILABLE_QUEUE_IDS");
		println("availableQueueIDs=" + availableQueueIDs);

		// force combining of queues as the queue returned is a virtual one
		Boolean isCombined = (Boolean) map.get("COMBINED");

		Collection closedPeriods = (Collection) map.get("HOO");

		// UI validation only
		if (!validateQueues(queues, isCombined))
		{
			//empty data
			cubeMap = new HashMap();
		}

		// When validateQueues failed above, the cube map is empty from here on. The cache then
		// receives the campaign and queues but no trace data.
		m_cache.setClosedPeriods(closedPeriods);
		m_cache.setFatherQueue((Queue)map.get("FATHERQ"));

		// A server-combined result forces the combined display, and history view or a single queue
		// forces individual queues. Otherwise the user's choice stays.
		if(isCombined)
		{
			m_cache.setShowingCombineQueues(true, false);
		}
		else if (m_cache.isInHistoryView())
		{
			m_cache.setShowingCombineQueues(false, false);
		}
		else
		if (queues!=null && queues.size() == 1)
		{
			m_cache.setShowingCombineQueues(false, false);
		}

		// whether or not we actually force the combined queue option
		m_cache.setForceCombineQueues(isCombined);

		println("force combined = " + isCombined.booleanValue());

		Date startDate = (Date)map.get("START_DATE");
		Date endDate = (Date)map.get("END_DATE");
		Date now = (Date)map.get("CURRENT_TIME");

		println("updateTraceData(): server start="+startDate+" server end="+endDate);
		println("updateTraceData(): now from server ="+now);

		// The range counts as changed when none was stored yet, when the date picker was used, or
		// when the server returned bounds that differ from the cached ones.
		boolean dateRangeChanged=false;
		if(m_cache.getServerDateRange()==null)
		{
			dateRangeChanged=true;
		}
		else
		if (dateChanged || !startDate.equals(m_cache.getServerStartDate()) || !endDate.equals(m_cache.getServerEndDate()))
		{
			dateRangeChanged=true;
		}

		if (campaign != null)
		{
			// data from server is exclusive so reduce by 1 second for viewing purposes
			Calendar cal = m_formManager.getCalendar();
			cal.setTime(endDate);
			cal.add(Calendar.SECOND,-1);
			m_cache.setViewingDateRange(startDate, cal.getTime());

			if(m_cache.isPulseSelectionNoDefault()) //use the dates retrieved from server
				m_cache.setServerDateRange(startDate, endDate, false);//not fired, so the calendar's current value is not read
		}

		boolean loadSpDates = false;
		boolean forceCampTZ = false;

		// If a campaign has been selected for the first time in this pulse session, load in campaign scheduling periods for the scheduling period picker graphic
		if(!(campaign == null) && (previousCampaignID == null))
		{
			loadSpDates = true;//load all SP dates
			forceCampTZ = true;
		}
		// Without a campaign, the period list is cleared without firing.
		if (campaign == null)
			m_cache.setSchedulingPeriods(Collections.EMPTY_LIST, false);

		// Example: a refresh with the same campaign, unchanged dates and non-empty earlier data
		// keeps the selected day. A first campaign, or a switch to another one, clears it and
		// reloads the periods.
		boolean selectCurrentDay = dateRangeChanged || wasDataEmpty;
		if(!(campaign == null) && !campaign.getID().equals(previousCampaignID)) {
			selectCurrentDay = true;//true -> clear the day selected.
			loadSpDates = true;//load all SP dates
		}

		// the user navigated from DE
		if(m_cache.getIsFromDE())
		{
			// Coming from DE keeps the day selection passed in the profile. The flag is cleared
			// only once queues arrive, so an empty first reply keeps it for the next reply.
			selectCurrentDay = false;
			if(!(queues==null) && !queues.isEmpty())
			{
				m_cache.setIsFromDE(false);
			}
		}
		println("selectCurrentDay="+selectCurrentDay+", loadSpDates="+loadSpDates);

		// True when the authorized queue set changed. Checked below together with the campaign, to
		// choose between a selection-pane refresh and a date range event.
		boolean queuesChanged = m_cache.updateAvailableQueues(availableQueueIDs);
		println("queuesChanged="+queuesChanged);

		// set the returned viewing parameters in the cache
		m_cache.setViewingParameters(campaign, media, queues, startDate, endDate,
				view, sp, config, cubeMap, now, forceCampTZ, selectCurrentDay);

		// The periods are loaded after setViewingParameters and without firing. The UI change
		// below then resets dates for this case.
		if(loadSpDates)//a new campaign is selected. Scheduling periods need to be re loaded
		{
			loadSchedulingPeriods(false);
		}

		// Within the same campaign, a queue change only refreshes the selection pane. Otherwise
		// controllers and listeners receive the new date range.
		if(dateRangeChanged)
		{
			if(!(campaign==null) && campaign.getID().equals(previousCampaignID) && queuesChanged)// still same campaign, queue selection changed
			{
				println("PulseMainController.updateTraceData() **** calling PulseApplet.refreshSelectionPane() ****");
				//dont fire date change events - instead just get new selected IDs
				m_applet.refreshSelectionPane();
			}
			else
			{
				fireDateRangeChange();
			}
		}

		// get pulse notes
		if(canViewEditPulseNotes())
			getPulseNotes(m_cache.getQueueIDs(), m_cache.getCampaignID(), m_cache.getMediaID(), m_cache.getStartViewingDate(), m_cache.getEndViewingDate(), true);

		// Notes for the new viewing range were fetched synchronously above when permitted. State 2
		// lets getIsDoneDisplayingPage start checking the tables.
		m_cache.setWinrunState(2);

		// Trace-only data change first. The UI change after it resets dates only when periods were
		// reloaded.
		fireDataChange(true, selectCurrentDay, loadSpDates, false);

		// Refresh all UI.
		fireUIChange(loadSpDates);

		// Every processed reply clears the auto-refresh flag.
		m_cache.setIsAutoRefreshRequest(false);

		showQueuesTruncatedAlertIfNeeded();

		// Requests a collection after the previous cube maps were replaced.
		System.gc();
		println("PulseMainController.updateTraceData() **** complete ****");
	}

	/**
	 * Shows a popup for the validation error, if there is one, and reports whether the queues
	 * passed.
	 */
	private boolean validateQueues(Collection queues, Boolean isCombined)
	{
		String errorKey = getQueueValidationError(queues, isCombined.booleanValue());
		if(errorKey == null)
			return true;
		showErrorPopup(errorKey);
		return false;
	}

	/**
	 * Returns FATHER_SON_INVALID when any non-normal queue in the collection is the parent of
	 * another queue in it, and null otherwise, including for a null collection.
	 */
	public String getQueueValidationError(Collection queues, boolean isCombined)
	{
		if(!(queues==null))
		{
			// check if father selected in with son
			Iterator iter = queues.iterator();
			while (iter.hasNext()) {
				Queue q = (Queue) iter.next();
				if (!(q==null) && !(q.getQueueType() == Queue.QUEUE_TYPE_NORMAL) && isQueueAFather(q, queues)) {
					return "FATHER_SON_INVALID";
				}
			}
		}
		return null;
	}

	/**
	 * MULTIPLE_SELECTION_CHILD_ONLY is read straight from the Pulse bundle. Every other key must
	 * have a phrase in the cache's verticalized map.
	 */
	public void showErrorPopup(String bundleKey)
	{
		if(bundleKey.equals("MULTIPLE_SELECTION_CHILD_ONLY"))
			m_formManager.showError(getLocalizer().i18n(getLocalizer().getBundle("com.obritix.web.fs.l10n.PulseBundle"),bundleKey));
		else
			m_formManager.showError(m_cache.getVerticalizedString(bundleKey));
	}

	/**
	 * True when some queue in the collection names q as its parent; a null q or collection gives
	 * false.
	 */
	private boolean isQueueAFather(Queue q, Collection queues)
	{
		if(q==null || queues==null)
			return false;
		Iterator qIt = queues.iterator();
		while (qIt.hasNext()) {
			Queue sonQ = (Queue) qIt.next();
			ID sonsParentID = sonQ.getParentID();
			if(!(sonsParentID==null) && sonsParentID.equals(q.getID()))
				return true;
		}
		return false;
	}

	/**
	 * Pulse view only. It fires a user views change only when the cache reports that the lists
	 * differ.
	 */
	private void getUserViews()
	{
		if(m_cache.isInPulseView())
		{
			PulseApplet.debug("Calling getUserViews():");
			HashMap map = m_requester.getUserViews();
			if(map != null)
			{
				// set it in the cache
				Collection pubViewPairs = (Collection)map.get("VIEWS_PUBLIC");
				Collection pubROViewPairs = (Collection)map.get("VIEWS_PUBLIC_RO");
				Collection privateViewPairs = (Collection)map.get("VIEWS_PRIVATE");

				if(m_cache.setUserViews(pubViewPairs, pubROViewPairs, privateViewPairs))
				{
					userViewsChanged();
				}
			}
		}
	}

	public Collection getInvisibleViewNames()
	{
		PulseApplet.debug("Calling getInvisibleViewNames():");
		return m_requester.getInvisibleViewNames();
	}

	/**
	 * The server returns the view to show after deletion. It becomes current without firing, and
	 * then the view lists and the data are reloaded.
	 */
	public void deleteView(ID viewID)
	{
		PulseApplet.debug("Calling deleteView():");
		PulseApplet.debug("viewID="+viewID);
		TrackingView view = m_requester.deleteView(viewID);
		PulseUtil.dumpTrackingView(view);
		//set it in the cache

		m_cache.setView(view,false);
		getUserViews();
		viewingParametersChanged(false);
	}

	/**
	 * Outbound trace types require the outbound license, which may be checked with the server;
	 * every other type passes.
	 */
	public boolean checkValidTraceType(short traceType) {
		if(isOutboundType(traceType) && !hasOutboundLicense())
			return false;
		else
			return true;
	}

	/**
	 * Trace types 9 through 14 inclusive count as outbound, the six names from DIALS to RPCAHT in
	 * getTraceTypeForString.
	 */
	public boolean isOutboundType(short traceType) {
		if (traceType >= 9 && traceType < 15)
			return true;
		else
			return false;
	}

	/**
	 * Creating takes the view the server returns, and a null result shows the save error. Editing
	 * keeps the passed view as the result.
	 */
	public void editView(TrackingView view, boolean create)
	{
		PulseApplet.debug("Calling editView():");
		PulseApplet.debug("create="+create);
		TrackingView newView;
		if(create)
		{
			newView = m_requester.createView(view);
			PulseUtil.dumpTrackingView(newView);
		}
		else
		{
			m_requester.editView(view);
			newView = view;
		}

		if(newView == null)
		{
			m_formManager.showError(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "ERROR_WHILE_TRYING_TO_SAVE_VIEW"));
		}
		else
		{
			// set it in the cache
			m_cache.setView(newView, false);

			getUserViews();
			// viewingParametersChanged will get new trace data, fire a data change then fire a UI change.
			viewingParametersChanged(false);
		}
	}

	/**
	 * Loads the scheduling periods and fires the scheduling periods event.
	 */
	public void loadSchedulingPeriods() {
		loadSchedulingPeriods(m_cache.getCampaignID(), true);
	}
	/**
	 * Loads the scheduling periods, optionally firing an event.
	 */
	public void loadSchedulingPeriods(boolean fireEvent)
	{
		loadSchedulingPeriods(m_cache.getCampaignID(), fireEvent);
	}

	/**
	 * Sorts the server's period pairs by start date, latest first, by insertion. Each new pair
	 * goes before the first stored pair that starts earlier, or at the end if none does. Example:
	 * starts B, C, A with A<B<C give [B], then [C,B], then [C,B,A]. Equal starts keep arrival
	 * order, null pairs are dropped, and a null collection stores an empty list.
	 */
	public void loadSchedulingPeriods(ID campId, boolean fireEvent)
	{
		PulseApplet.debug("Calling getSchedulingPeriods():");
		Collection spCol = m_requester.getSchedulingPeriods(campId);
		ArrayList sortedSpCol = new ArrayList();

		if(!(spCol==null))
		{
			Iterator spDatesIt = spCol.iterator();
			boolean first = true;

			while(spDatesIt.hasNext())
			{
				RangeValuePair pair = (RangeValuePair)spDatesIt.next();

				if(pair != null)
				{
					Date startDate = (Date)pair.getLowValue();

					if(first)
					{
						// first pair ...
						first = false;
						sortedSpCol.add(pair);
					}
					else
					{
						int numOfPairs = sortedSpCol.size();
						boolean insertedAlready = false;
						// check if the pair needs to be inserted before
						for(int i=0; i<numOfPairs; i++)
						{
							RangeValuePair sortedPair = (RangeValuePair)sortedSpCol.get(i);
							if( ((Date)sortedPair.getLowValue()).before(startDate) )
							{
								sortedSpCol.add(i, pair);
								insertedAlready = true;
								break;
							}
						}

						if(!insertedAlready)
						{
							sortedSpCol.add(pair);
						}
					}
				}
			}
		}

		// push into cache
		m_cache.setSchedulingPeriods(sortedSpCol, fireEvent);
	}

	// history editing
	public void saveHistoryData()
	{
		// The page stays locked until the finally block, on every path.
		showAppletHourglass(true, "saveHistoryData");

		HashMap cubeMap = m_cache.getOriginalMapQToHistoryTraceCubes();
		Collection alienTraceChunks = m_cache.getAlienTraceChunks();

		try
		{
			// History cubes are saved only in editing mode, and alien chunks only in alien editing
			// mode; one call may save both.
			if (cubeMap != null && m_cache.isInEditingMode())
			{
				// only save history data up to 'now'
				if(m_cache.getCurrentTime().before(m_cache.getServerEndDate())) {
					cubeMap = trimTraceCubeToNow(cubeMap);
				}
				m_requester.saveHistoryData(cubeMap);
			}

			if (alienTraceChunks != null && m_cache.isInAlienEditingMode())
			{
				m_requester.saveHistoryData(alienTraceChunks);
			}
			// Editing is cleared before the refresh, so refresh's confirmRevert passes without
			// asking the user.
			setEditingMode(false);

			//fire trace data changed
			refresh();
			focusNextEnabledButton();
		}
		catch(BbmTimeSeriesException e)
		{
			// On failure the editing mode and the edited cubes remain in the cache, so the save
			// can be tried again.
			m_formManager.postErrorToPage("ERROR_WHILE_TRYING_TO_SAVE");
			return;
		}
		finally
		{
			showAppletHourglass(false, "saveHistoryData");
		}
	}

	/**
	 * Focus moves on the event thread, after the events already queued there.
	 */
	public void focusNextEnabledButton()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				JButton button = getPulseAppletPanel().getNextEnabledButton();
				button.requestFocus();
			}
		});
	}

	/**
	 * Builds a new map holding, for each queue, a copy of the history cube in slot 0, cut at a
	 * 15-minute step before now. The other two slots of each new array stay null. Example: with
	 * now at 10:07 and snapDate giving 10:15, the end moves back to 10:00, then to 09:45 if the
	 * cube starts at or before 09:45.
	 */
	private HashMap trimTraceCubeToNow(HashMap cubeMap) throws BbmTimeSeriesException
	{
		HashMap trimedTCsToNow = new HashMap();
		// trim tcs upto now. Before sending back to the server
		for(Iterator i = cubeMap.keySet().iterator(); i.hasNext();)
		{
			ID queueID = (ID)i.next();
			TraceCube[] cubes = (TraceCube[]) cubeMap.get(queueID);
			TraceCube actualTC = cubes[0];
			Date snappedDate = TraceUtil.snapDate(m_cache.getCurrentTime());
			if(m_cache.getCurrentTime().before(snappedDate))
			{
				// snapped to the future, take back to the past, 15 mins back
				snappedDate = new Date(snappedDate.getTime() - 900000L);
			}
			// one more 15 mins behind to give the merge a peace of the penultimate point on the queue history traces, otherwise can't derive the seed value of the tangent.
			Date adjustedSnapDate = new Date(snappedDate.getTime() - 900000L);
			if(adjustedSnapDate.after(actualTC.getRawStartDate()) || adjustedSnapDate.equals(actualTC.getRawStartDate()))
			{	// ie there are at least two datapoints remaining
				snappedDate = adjustedSnapDate;
			}

			// Every trace type is copied with its full value array, and the new end date bounds
			// the trimmed cube.
			TraceCube trimedTC = actualTC.newInstance(queueID, actualTC.getRawStartDate(), snappedDate, actualTC.getTraceTypes());
			short[] types = actualTC.getTraceTypes();
			for(short j=0; j<types.length; j++)
			{
				short traceType = types[j];
				trimedTC.setTraceValue(traceType,actualTC.getTraceValueD(traceType));
			}
			TraceCube[] trimedCubes = new TraceCube[3];
			trimedCubes[0] = trimedTC;
			trimedTCsToNow.put(queueID,trimedCubes);
		}
		return trimedTCsToNow;
	}

	/**
	 * Asks the user first; forceRevertHistoryData then discards the edits and refreshes.
	 */
	public void revertHistoryData()
	{
		if(confirmRevert())
			forceRevertHistoryData(true);
	}

	/**
	 * With isRefresh false the cache is reverted but no data is reloaded. importPulseData uses
	 * this after running out of memory.
	 */
	private void forceRevertHistoryData(boolean isRefresh)
	{
		m_cache.revertHistoryTraceCubeMaps();

		//fire trace data changed
		setEditingMode(false);
		if(isRefresh)
		{
			refresh();
			focusNextEnabledButton();
		}
	}

	/**
	 * The config the server returns replaces the local one before the trends are recalculated.
	 */
	public void saveTrendConfig(TrendingConfig config)
	{
		PulseApplet.debug("Calling saveTrendConfig():");
		showAppletHourglass(true, "saveTrendConfig");

		config = m_requester.saveTrendConfig(m_cache.getSPID(), config);

		m_cache.setTrendConfig(config);
		m_cache.recalculateTrends();

		showAppletHourglass(false, "saveTrendConfig");
	}

	/**
	 * Locking or unlocking the page is the only effect, and nothing happens before the form
	 * manager exists.
	 */
	public void showAppletHourglass(boolean show, String component)
	{
		// now just a passthrough
		if(m_formManager != null)
		{
			m_formManager.lockPage(show);
		}
	}

	/**
	 * request re forecasting.
	 * @param cubeMaps
	 * @param desc
	 * @param launchDE
	 * @return true when dig launches
	 */
	public boolean reForecast(HashMap cubeMaps, String desc, boolean launchDE)
	{
		// A null or empty cube map returns false at once. Otherwise it returns true only when a
		// forecast ID came back, launchDE was set and the instances page opened. A null reply or
		// an error string is shown as an information message.
		if(cubeMaps==null || cubeMaps.isEmpty())
			return false;

		boolean returnVal = false;
		PulseApplet.debug("Calling reforecast():");
		showAppletHourglass(true, "reForecast");

		Object theResponse = m_requester.reForecast(m_cache.getSPID(), cubeMaps, desc);

		if(theResponse == null) //server-should always return some object: either error-message or ID.
		{
			showForecastMessage(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "REFORECAST_ERROR_ON_SERVER"));
		}
		else
		if(theResponse instanceof String) //error string
		{
			String errorString = (String) theResponse;
			showForecastMessage(errorString);
		}
		else //we have an ID!
		{
			ID forecastID = (ID) theResponse;

			// open the FS digapplet
			if (launchDE)
			{
				// The keys of cubeMaps are the IDs of the queues that were reforecast.
				Collection queueIDs = cubeMaps.keySet();
				ID campaignID = m_cache.getCampaignID();
				ID spID = m_cache.getSPID();
				ID mediaID = (m_cache.getMedia()==null? null : m_cache.getMedia().getID());
				boolean isSchedulingPeriodSkilled = m_cache.isSkillBased();
				int queueCountForMedia=0;
				String selectedIds ="";

				//get sp-queues for media
				Collection spQueuesForMedia = m_requester.getQueuesAttachedToCampaignMedia(campaignID, mediaID, m_cache.getServerStartDate(), m_cache.getServerEndDate());
					// With a single queue it is selected directly; without an attached-queue
					// list the queue count stays at its default.
					if (queueIDs.size()==1)
					{
						Iterator qIter = queueIDs.iterator();
						if(qIter.hasNext()){
						ID queueID = (ID)qIter.next();
						if(spQueuesForMedia!=null)
							queueCountForMedia = spQueuesForMedia.size();
						SPQueueSelection mySPQueueSelection = new SPQueueSelection(
						campaignID, spID,
						mediaID, queueID, isSchedulingPeriodSkilled, queueCountForMedia, null, null
								);
						selectedIds = mySPQueueSelection.toIDString();
						}
					}
					else if(!(spQueuesForMedia==null)) //Ok more than one queue has been re-forecast. A selected set
					{
						// With several queues, the attached queues are indexed by ID and grouped
						// by media, to choose how the selection is described.
						Collection spQueueIdsForMedia = new ArrayList();
						HashMap mediaQueueIDsMap = new HashMap(10);
						HashMap queueMediaMap = new HashMap(10);
						ID firstMediaID = null;
						boolean hasSingleMedia = true;

						Iterator spQueueIt = spQueuesForMedia.iterator();
						while(spQueueIt.hasNext())
						{
							Queue q = (Queue)spQueueIt.next();
							spQueueIdsForMedia.add(q.getID());

							ID curMediaID = q.getMediaID();
							queueMediaMap.put(q.getID(), curMediaID);
							if(firstMediaID == null)
							{
								firstMediaID = curMediaID;
							}
							else
							if(firstMediaID != null && !firstMediaID.equals(curMediaID))
							{
								hasSingleMedia = false;
							}

							ArrayList mediaQueues = (ArrayList)mediaQueueIDsMap.get(curMediaID);
							if(mediaQueues == null)
							{
								//add curr mediaID
								mediaQueues = new ArrayList(10);
							}
							mediaQueues.add(q.getID());
							mediaQueueIDsMap.put(curMediaID, mediaQueues);
						}

						// Single media: a selection that matches all of its queues becomes one
						// media-level selection with a null queue ID. A subset becomes one
						// selection per queue.
						if (hasSingleMedia)
						{
							// use firstMediaID
							ArrayList singleMediaQueueIDs = (ArrayList)mediaQueueIDsMap.get(firstMediaID);
							queueCountForMedia = singleMediaQueueIDs.size();

							if(singleMediaQueueIDs.containsAll(queueIDs) && queueIDs.containsAll(singleMediaQueueIDs))
							{
								// the single media selected contains all queues
								SPQueueSelection curSPQueueSelection = new SPQueueSelection(
								campaignID, spID,
								firstMediaID, null, isSchedulingPeriodSkilled, queueCountForMedia, null, null);
								selectedIds = curSPQueueSelection.toIDString();
							}
							else
							{
								// move to one queue selection at a time
								Collection<SPQueueSelection> spQueuesSelected = new ArrayList();
								Iterator qIter = queueIDs.iterator();
								while (qIter.hasNext())
								{
									ID queueID = (ID)qIter.next();
									SPQueueSelection curSPQueueSelection = new SPQueueSelection(
									campaignID, spID,
									firstMediaID, queueID, isSchedulingPeriodSkilled, queueCountForMedia, null, null);
									spQueuesSelected.add(curSPQueueSelection);
								}
								selectedIds = SPQueueSelection.toIDString(spQueuesSelected);
							}
						}
						else
						if(spQueueIdsForMedia.containsAll(queueIDs) && queueIDs.containsAll(spQueueIdsForMedia))
						{
							// all queues of the campaign have been selected
							ArrayList singleMediaQueueIDs = (ArrayList)mediaQueueIDsMap.get(firstMediaID);
							// Several media with every attached queue selected: one media-level
							// selection for the first media seen.
							queueCountForMedia = singleMediaQueueIDs.size();
							SPQueueSelection curSPQueueSelection = new SPQueueSelection(
							campaignID, spID,
							firstMediaID, null, isSchedulingPeriodSkilled, queueCountForMedia, null, null);
							selectedIds = curSPQueueSelection.toIDString();
						}
						else
						{
							// queues from more medias.
							//use one queue of the selected ones
							Iterator qIter = queueIDs.iterator();
							// Mixed media with only some queues selected: only the first selected
							// queue is passed on, with its own media.
							if(qIter.hasNext()){
								ID queueID = (ID)qIter.next();
								ID mediaIDForQueue = (ID)queueMediaMap.get(queueID);
								ArrayList singleMediaQueueIDs = (ArrayList)mediaQueueIDsMap.get(mediaIDForQueue);
								queueCountForMedia = singleMediaQueueIDs.size();

								SPQueueSelection mySPQueueSelection = new SPQueueSelection(
								campaignID, spID,
								mediaIDForQueue, queueID, isSchedulingPeriodSkilled, queueCountForMedia, null, null
										);
								selectedIds = mySPQueueSelection.toIDString();

							}
						}
					}

					// When several queues were reforecast but no attached-queue list came back,
					// selectedIds is still the empty string here.
					returnVal = launchForecastInstanceApplet(selectedIds, forecastID);
			}//launch digapplet?
		}

		showAppletHourglass(false, "reForecast");
		return returnVal;
	}

	/**
	 * Stores the selection on the server under the forecast ID, then navigates the top browser
	 * window to the instances page with a JavaScript expression. A null server reply stops before
	 * navigating.
	 */
	private boolean launchForecastInstanceApplet(String selectedIDs, ID forecastID)
	{
		System.out.println("\n\nselectedIDs="+selectedIDs+"\nforecastID="+forecastID+"\n\n");

		Object theResponse = m_requester.cacheIDsForReforecast(selectedIDs, forecastID.toString());
		if(theResponse == null) //server-should always return some object: either error-message or ID.
		{
			showForecastMessage(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "REFORECAST_ERROR_ON_SERVER"));
			return false;
		}

		StringBuffer jsexp = new StringBuffer(256);
		jsexp.append("top.window.location=\"instances\"");

		System.out.println(jsexp);

		m_applet.evalJSExp(jsexp.toString());
		return true;
	}

	private void showForecastMessage(String errorString)
	{
		m_formManager.showMessage(
			errorString,
			getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "MESSAGE_BOX_TITLE_INFORMATION"),
			2);
	}

	public ImportTraceDescriptor getImportDescriptor()
	{
		return m_cache.getImportDescriptor();
	}

	public void setImportDescriptor(ImportTraceDescriptor descriptor)
	{
		m_cache.setImportDescriptor(descriptor);
	}

	/**
	 * Ends editing, records the descriptor and imports from file while the page is locked. The
	 * result message counts imported lines out of the total, or zero when memory ran out. Running
	 * out of memory reverts all edits without a data reload. A data and UI change is fired
	 * afterwards for every non-null descriptor.
	 */
	public void importPulseData(ImportTraceDescriptor descriptor)
	{
		PulseApplet.debug("Calling importPulseData():");
		fireEditingStopped();
		m_cache.setImportDescriptor(descriptor);
		if(descriptor != null)
		{
			m_isOutOfMemory = false;
			garbageCollect();

			TrackingImportUtil util = new TrackingImportUtil(this, m_cache, m_requester,
				getLocalizer(), getLocalizer().getBundle("com.obritix.web.fs.l10n.PulseBundle"));
			try
			{
				showAppletHourglass(true, "importPulseData");
				util.importTraceFromFile(descriptor);
				// if run out of memory, just reset the variable
				m_isOutOfMemory = util.isOutOfMemery();

				// Out of memory can be reported by the util without anything being thrown. The
				// message then shows zero imported lines.
				if(!m_isOutOfMemory)
				{
					Object[] param = { new Integer(util.getImportedLinesCounter()),
										new Integer(util.getTotalLinesCounter()) };
					showImportDoneMessage(param, util.getProblemLines());
				}
				else
				{
					Object[] param = { new Integer(0),
										new Integer(util.getTotalLinesCounter()) };
					showImportDoneMessage(param, util.getProblemLines());
				}
			}
			catch(FileNotFoundException e)
			{
				Object[] param = { getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "SOURCE_FILE") };
				m_formManager.showError(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "INVALID_MF", param));
			}
			catch(Exception ex)
			{
				// Other failures still report the partial counts and the problem lines gathered so
				// far.
				ex.printStackTrace();
				m_formManager.printToConsole("Importing Trace from file Failed.");
				Object[] param = { new Integer(util.getImportedLinesCounter()),
										new Integer(util.getTotalLinesCounter()) };
				showImportDoneMessage(param, util.getProblemLines());
			}
			catch(OutOfMemoryError err)
			{
				// simply continue
				m_isOutOfMemory = true;
				Object[] param = { new Integer(0),
									new Integer(util.getTotalLinesCounter()) };
				showImportDoneMessage(param, util.getProblemLines());
			}
			finally
			{
				showAppletHourglass(false, "importPulseData");
			}

			if(m_isOutOfMemory )
			{
				// in this situation, as revert all will have to clean up the cache, assign null to the util will help on garbage collection
				util = null;
				forceRevertHistoryData(false);
				m_isOutOfMemory = false;
				garbageCollect();
			}

			fireDataChange(false, false, false, false);
		}
	}

	/**
	 * Runs finalization before collection; it is used around imports to free memory.
	 */
	public void garbageCollect()
	{
		// clean up the memory
		System.runFinalization();
		System.gc();
	}

	/**
	 * Writes the cache data through TrackingUtil. A missing destination shows an invalid-file
	 * message, and any other failure a generic export error.
	 */
	public void exportPulseData(ExportDialog exportDialog)
	{
		PulseApplet.debug("Calling exportPulseData():");
		if(exportDialog != null)
		{
			TrackingUtil util = new TrackingUtil(m_cache, getLocalizer(), exportDialog.getBundle());
			try
			{
				util.exportTraceToFile(exportDialog, false, m_cache.getVerticalizedStringMap());
				showExportDoneMessage();
			}
			catch(FileNotFoundException e)
			{
				Object[] param = { getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "DESTINATION_FILE") };
				m_formManager.showError(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "INVALID_MF", param));
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				m_formManager.printToConsole("Exporting Trace to file Failed");
				m_formManager.showError(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "EXPORT_FAILED"));
			}
		}
	}

	private void showExportDoneMessage()
	{
		m_formManager.showMessage(
			getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "EXPORT_DONE_MF"),
			getLocalizer().i18n("com.obritix.web.core.l10n.CoreAppletBundle", "MESSAGE_BOX_TITLE_INFORMATION"),
			1);
	}

	/**
	 * Appends each problem line's messages after a warnings header, separated by newlines, with
	 * none after the last one. The map's key order sets the output order. Running out of memory
	 * while building replaces the text with an out-of-memory message and sets m_isOutOfMemory.
	 */
	private void showImportDoneMessage(Object[] param, TreeMap errorsMap)
	{
		try
		{
			StringBuffer outputBuf = new StringBuffer();
			outputBuf.append(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "IMPORT_DONE_MF", param));

			// display error messages for each
			if(errorsMap != null && !errorsMap.isEmpty())
			{
				outputBuf.append("\n\n"+getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "WARNINGS")+"\n");
				Set keys = errorsMap.keySet();
				Iterator linesIt = keys.iterator();
				while(linesIt.hasNext())
				{
					ArrayList list = (ArrayList)errorsMap.get(linesIt.next());
					if(list != null && !errorsMap.isEmpty())
					{
						Iterator stringsIt = list.iterator();
						while(stringsIt.hasNext())
						{
							String curErrorString = (String)stringsIt.next();
							PulseApplet.debug(curErrorString);
							outputBuf.append(curErrorString);

							if(stringsIt.hasNext() || linesIt.hasNext())
								outputBuf.append("\n");
						}
					}
				}
			}

			m_formManager.showMessage(outputBuf.toString(),
				getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "IMPORT_DONE"),
				1,
				40,
				20);
		}
		catch(OutOfMemoryError err)
		{
			param = null;
			errorsMap = null;

			StringBuffer outputBuf = new StringBuffer();
			outputBuf.append(getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "OUT_OF_MEMORY"));
			m_isOutOfMemory = true;

			m_formManager.showMessage(outputBuf.toString(),
				getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "IMPORT_DONE"),
				1,
				40,
				20);
		}
	}

	/**
	 * Does nothing if the user declines to drop pending edits. Otherwise it reloads the views and
	 * periods synchronously, then requests data for the cached selection and range.
	 */
	public void refresh()
	{
		if(confirmRevert())
		{

			m_cache.setWinrunState(1);
			// just refresh the current set of data points
			getUserViews();

			// campaign category can change after dead line
			loadSchedulingPeriods(m_cache.getCampaignID(), false);

			getTraceData(m_cache.getCampaignID(), m_cache.getMediaID(), m_cache.getQueueIDs(),
						m_cache.getViewID(), m_cache.getServerStartDate(), m_cache.getServerEndDate(), false, false);
		}
	}

	static ProgressMonitor monitor = null;
	/**
	 * For a distributed campaign the user chooses the parent (answer 0) or all sub-campaigns
	 * (answer 1), and any other answer cancels. After a completed dialog, engineFinished refreshes
	 * when the period is still current, and refresh then runs again.
	 */
	public void recalc()
	{
		if(confirmRevert())
		{
			ID currentSPID = m_cache.getSPID();

			boolean isSubCampaignFlag = false;//default is parent
			boolean isDistCampaign = m_cache.getCampaign().getIsDistributed();
			boolean isContinue = true;
			if(isDistCampaign)
			{
				int answer = m_formManager.askQuestion(
				m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"FS_CAL_DIST_CAMPAIGN_RECALC_MSG"),
				m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"FS_CAL_DIST_CAMPAIGN_RECALC_TITLE"),
				50, 100,
				m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"FS_CAL_CAMPAIGN_RECALC_DIST_CAMPAIGN"),
				m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle",
					"FS_CAL_CAMPAIGN_RECALC_ALL_SUB_CAMPAIGN"));
				if(answer==0) //distributed campaign
				{
					isSubCampaignFlag = false;
				}
				else if(answer==1) //all sub campaign
				{
					isSubCampaignFlag = true;
				}
				else
				{
					isContinue = false;
				}
			}
			if(isContinue)
			{
				RecalculateStatisticsDialog dialog = RecalculateStatisticsDialog.startRecalc(m_formManager, m_cache, isSubCampaignFlag);
				if(!dialog.wasCanceled())
				{
					engineFinished(1, currentSPID);
					m_isParentDistCampaignReCalcDone = !isSubCampaignFlag;
					refresh();
				}
			}
		}
	}

	/**
	 * Sends CLEAR_SCHEDULE_STATE for the cached period with the given mode. Failures and error
	 * responses are shown to the user, and exceptions are only printed.
	 */
	public void bkClearScheduleProgressState(String modeChar)
	{
		try
		{
			ResourceBundle fsBundle = getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
			System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_MSG_CLEARING_SCHEDULING_STATE"));

			ServerRequest appletRequest = m_formManager.getServerRequest("", "CLEAR_SCHEDULE_STATE");
			appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID",m_cache.getSPID());
			appletRequest.addRequestParam("MODE_CHAR",modeChar);
			appletRequest.run();

			if(!appletRequest.isSuccess())
			{
				System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_ERR_ERROR_CLEARING_SCHEDULING_STATE"));
				showRequestError(appletRequest);
			}
			else
			if(!(appletRequest.getResponseParam("APPLET_ERROR")==null))
			{
				showRequestError(appletRequest);
			}
			System.out.println("");
		}
		catch(Exception ex)
		{
			System.out.println("bkClearScheduleProgressState() exception: "+ex.toString());
		}
		System.out.println("<<<< Done dealing with clearing scheduling state in-line");
	}


	/**
	 * Nothing is sent without a period ID. A missing error code means success. Codes 2 to 4 map to
	 * specific messages, and any other code except 1 to a generic one. Any exception leaves the
	 * result false.
	 */
	public boolean requestRecalcFromServer()
	{
		if (m_cache.getSPID() == null)
			return false;
		boolean bSuceeded = false;
		try
		{
			ResourceBundle fsBundle = getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
			System.out.println(">>>> Making request for recalc");

			ServerRequest appletRequest = m_formManager.getServerRequest("", "ACTION_START_RECALC");
			appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID",m_cache.getSPID());
			appletRequest.addRequestParam("IS_ENABLE_LQF",new Boolean(m_cache.isEnableLQF()));
			appletRequest.addRequestParam("IS_RECALC_SUB_CAMPAIGNS",new Boolean(m_cache.isRecalcSubCampaigns()));
			appletRequest.run();

			if(!appletRequest.isSuccess())
			{
				System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_ERR_ERROR_RECALCULATING"));
				showRequestError(appletRequest);
				appletRequest = null;
			}

				int errorCode = 1;
				if(appletRequest.getResponseParam("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE")!=null) {
				errorCode = ((Integer) appletRequest.getResponseParam("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE")).intValue();
				}
				if(errorCode != 1)
					{
						System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_ERR_ERROR_RECALCULATING"));
						if (errorCode == 2) {
						m_formManager.showError(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_ADAPTER_ERROR"));
						} else if (errorCode == 3) {
						m_formManager.showError(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_INTEGRATION_SERVER_ERROR"));
						} else if (errorCode == 4) {
						m_formManager.showError(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_NO_ADAPTER_CONFIGURED_ERROR"));
						} else {
						m_formManager.showError(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_UNKNOWN_ERROR"));
						}
						appletRequest = null;
					}
				 else
					{
						bSuceeded = true;
					}

			}
			catch(Exception ex)
			{
		}
		finally
		{
			System.out.println("<<<< Done making request for recalc. bSuceeded="+bSuceeded);
		}
		return bSuceeded;
	}

	/**
	 * Returns null for failed requests, error responses and exceptions, and an empty
	 * SchedulingState when the response held no data.
	 */
	public SchedulingState bkGetScheduleProgressState(String modeChar)
	{
		SchedulingState state = null;
		try
		{
			ResourceBundle fsBundle = getLocalizer().getBundle("com.obritix.web.fs.l10n.FsWebBundle");
			System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_MSG_GETTING_SCHEDULING_STATE"));

			ServerRequest appletRequest = m_formManager.getServerRequest("", "APPLET_GET");
			appletRequest.addRequestParam("GET_TYPE","GET_SCHEDULING_STATE");
			appletRequest.addRequestParam("CAMPAIGN_SCHEDULINGPERIOD_ID",m_cache.getSPID());
			appletRequest.addRequestParam("MODE_CHAR",modeChar);

			appletRequest.run();

			if(!appletRequest.isSuccess())
			{
				System.out.println(m_formManager.getLocalizer().i18n(fsBundle, "FS_CAL_ERR_ERROR_GETTING_SCHEDULING_STATE"));
				showRequestError(appletRequest);
				return null;
			}

			if (!(appletRequest.getResponseParam("APPLET_ERROR")==null))
			{
				showRequestError(appletRequest);
				return null;
			}

			Object data = appletRequest.getResponseParam("APPLET_DATA");
			state = (SchedulingState)data;
			System.out.println("");
		}
		catch(Exception ex)
		{
			System.out.println("bkGetScheduleProgressState() exception: "+ex.toString());
			return null;
		}
		System.out.println("<<<< Done dealing with request for scheduling state in-line");

		if(state==null)
			state = new SchedulingState();

		return state;
	}

	/**
	 * Shows both the message text and the error object taken from the response.
	 */
	protected void showRequestError(ServerRequest appletRequest)
	{
		m_formManager.showError((String)appletRequest.getResponseParam("APPLET_ERROR"),
			(AppletError)appletRequest.getResponseParam("APPLET_ERROR_OBJECT"));
	}

	/**
	 * Only a success type for the period currently in the cache triggers a refresh; other types
	 * and other periods are ignored.
	 */
	public void engineFinished(int type, ID spID)
	{
		System.out.println("\nPMC.engineFinished(): type="+type+" spID="+spID);

		SchedulingPeriod schedulingPeriod = m_cache.getSP();
		ID currentSPID = (schedulingPeriod == null? null : schedulingPeriod.getID());

		boolean isCurrentSP = (!(currentSPID==null) && currentSPID.equals(spID));

		// 1 = calculation succeeded
		if(type == 1)
		{
			if(!isCurrentSP)
				return;

			refresh();
		}
	}


	/**
	 * Reads stored preferences into the cache, each with a default for a missing value, and stores
	 * the date range as server dates without firing. Integer values are parsed without catching
	 * errors, except for the auto-refresh interval.
	 */
	private void initUserProfile()
	{
		println("Reading user properties.....");
		Map userProps = m_formManager.getUserPreferences();

		String key;
		String val;
		Iterator it = userProps.keySet().iterator();
		while(it.hasNext())
		{
			key = (String) it.next();
			val = (String) userProps.get(key);
			PulseApplet.debug("Read " + key + " = " + val);
		}

		String value = (String) userProps.get("UserAccessibilityComplianceMode");
		// Accessibility mode is on for any value except a missing one or false, compared
		// case-insensitively.
		boolean accessibilityMode = !(value == null || (value!=null && value.equalsIgnoreCase("false")));
		m_cache.setIsAccessibilityComplianceMode(accessibilityMode);

		value = (String) userProps.get("PULSE_DATA_TABLE_DIVIDER_LOCATION");
		int dividerLocation = (value == null? -1 : Integer.parseInt(value) );
		m_cache.setLastDataTableDividerLocation(dividerLocation);

		value = (String) userProps.get("PULSE_SHOW_DATA_TABLE");
		// The data table shows only when the flag is present and not F, and a divider location was
		// stored.
		boolean showDataTable = !(value == null || (value!=null && value.equals("F")) || (dividerLocation==-1) );
		m_cache.setShowingDataTable(showDataTable, false);

		value = (String) userProps.get("PULSE_SHOW_SUMMARY_TABLE");
		// The summary table and the campaign time zone both default to on when their keys are
		// missing.
		boolean showSummaryTable = (value == null || (value!=null && value.equals("T")));
		m_cache.setShowingSummaryTable(showSummaryTable, false);

		if(m_cache.isInHistoryView())
		{
			value = (String) userProps.get("PULSE_SHOW_COMBINED_QUEUE");
			boolean showCombined = !(value == null || (value!=null && value.equals("F")));
			m_cache.setShowingCombineQueues(showCombined, false);
		}

		value = (String) userProps.get("PULSE_SHOW_CAMPAIGN_TIMEZONE");
		boolean useCampaignTimeZone = (value == null || (value!=null && value.equals("T")));
		m_cache.setUseCampaignTimeZone(useCampaignTimeZone, false, false);

		value = (String) userProps.get("PULSE_ZOOM_LEVEL");
		int zoomMode = (value == null? 0 : Integer.parseInt(value));
		m_cache.setZoomMode(zoomMode, false);

		String startValue = (String) userProps.get(QUEUE_FILTER_CAMP_START_DATE);
		String endValue = (String)userProps.get(QUEUE_FILTER_CAMP_END_DATE);

		Date startDate = null;
		Date endDate = null;
		if(startValue == null || startValue.equals("") || endValue == null || endValue.equals(""))
		{
			startDate = new Date();
			Calendar cal = m_formManager.getCalendar();
			cal.add(Calendar.DATE,+1);
			endDate =  cal.getTime();//tomorow
		}
		else
		{
			startDate = new Date(Long.parseLong(startValue));
			endDate = new Date(Long.parseLong(endValue));
		}

		println("initUserProfile() startDate=" + (startDate==null? "null" : startDate.toString()) +
			" endDate=" + (endDate==null? "null" : endDate.toString()));
		setDateRangesInCache(new DateRangeValuePair(
			m_formManager, startDate, endDate),
			0, false);

		value = (String) userProps.get("PULSE_SHOW_DATE_RANGE_PICKER");
		boolean showDateRangePicker = !(value == null || (value!=null && value.equals("F")));
		m_cache.setIsShowDatePicker(showDateRangePicker);

		// get the user auto refresh if it's set
		value = (String) userProps.get("UserPulseAutoRefresh");
		PulseApplet.debug("auto-refresh=" + value);
		if(!(value == null))
		{
			try
			{
				m_refreshInSeconds = Integer.parseInt(value);
			}
			catch(Exception e)
			{
				// just catch and ignore
			}
		}

		value = (String) userProps.get(PULSE_IS_FROM_DE);
		boolean isFromDE = !(value == null);//dont need to understand the semantics of 0 etc
		m_cache.setIsFromDE(isFromDE);
		if(isFromDE)
		{
			value = (String)userProps.get(PULSE_DAY_OFFSET);
			int dayOffset = (value==null? m_cache.getSummarySelectedDay() : Integer.parseInt(value));
			m_cache.setSummarySelectedDay(dayOffset);

			value = (String)userProps.get(PULSE_WEEK_OFFSET);
			int weekOffset = (value==null? m_cache.getSummarySelectedWeek() : Integer.parseInt(value));
			m_cache.setSummarySelectedWeek(weekOffset);

			value = (String)userProps.get("FS_CAMPAIGN_ID");
			ID campID = (value==null? null : new ID(value));

			// Converts the DE offsets into the summary row for the stored zoom level, campaign and
			// date range.
			int rowOffset = TraceChartController.fsParamsToRowOffset(dayOffset, weekOffset, zoomMode, campID, startDate, endDate);

			m_cache.setSummarySelectedRow(rowOffset);
		}

		println("Reading user properties COMPLETE!");
	}

	/**
	 * Uses the profile interval, which is -1 when none was stored or it failed to parse.
	 */
	private void restartTimer()
	{
		m_refresher.restartTimer(m_refreshInSeconds);
	}

	/**
	 * Saves only the view ID, and only in the Pulse view with a view selected. A failure is just
	 * logged.
	 */
	public void saveUserView()
	{
		HashMap props = new HashMap(2);
		if (m_cache.isInPulseView() && !(m_cache.getViewID()==null))
			props.put("PULSE_VIEW_ID", m_cache.getViewID().toString());

		try
		{
			m_requester.setUserProperties(props);
		}
		catch(Exception ex)
		{
			m_formManager.printToConsole("Saving user view failed.....");
		}

	}

	/**
	 * Stops the refresher, then saves display preferences unless the data is empty. The campaign
	 * time-zone flag is stored as the inverse of isUsingUserTimeZone, matching how initUserProfile
	 * reads it back.
	 */
	public synchronized void cleanup()
	{
		PulseApplet.debug("\nPulseMainController.cleanup()");

		m_refresher.cleanup();
		if(!m_cache.isDataEmpty())
		{
			m_formManager.printToConsole("Saving user properties.....");
			HashMap props = new HashMap(8);
			props.put("PULSE_SHOW_DATA_TABLE", (m_cache.isShowingDataTable()==true? "T":"F"));
			props.put("PULSE_SHOW_SUMMARY_TABLE", (m_cache.isShowingSummaryTable()==true? "T":"F"));
			props.put("PULSE_SHOW_CAMPAIGN_TIMEZONE", (m_cache.isUsingUserTimeZone()==true? "F":"T"));
			props.put("PULSE_ZOOM_LEVEL", String.valueOf(m_cache.getZoomMode()));
			props.put("PULSE_DATA_TABLE_DIVIDER_LOCATION", String.valueOf(m_cache.getLastDataTableDividerLocation()));
			props.put("PULSE_SHOW_DATE_RANGE_PICKER", (m_cache.getIsShowDatePicker()==true? "T":"F"));
			props.put("PULSE_SHOW_COMBINED_QUEUE", (m_cache.isShowingCombineQueues()==true? "T":"F"));

			if (m_cache.isInPulseView() && m_cache.getViewID() != null)
				props.put("PULSE_VIEW_ID", m_cache.getViewID().toString());

			Iterator it = props.keySet().iterator();
			while(it.hasNext())
			{
				String key = (String) it.next();
				String val = (String) props.get(key);
				PulseApplet.debug("Saving " + key + " = " + val);
			}

			try
			{
				m_requester.setUserProperties(props);
			}
			catch(Exception e)
			{

			}
		}
	}

	public PulseDataManager getDataManager()
	{
		return m_requester;
	}

	/**
	 * Returns true at once when no edits are pending. Otherwise it asks the user, and on answer 0
	 * clears the editing modes, which reverts the cube data, before returning true.
	 */
	public boolean confirmRevert()
	{
		if(!(m_cache.isInEditingMode() || m_cache.isInAlienEditingMode()))
		{
			return true;
		}

		String message = getLocalizer().i18n(getLocalizer().getBundle("com.obritix.web.fs.l10n.PulseBundle"), "CONFIRM_REVERT");

		if((m_formManager.askQuestion(message, 25, -1)) == 0)
		{
			m_cache.clearAllEditingModes(); // this reverts the trace data cube
			return true;
		}
		else
		{
			return false;
		}
	}

	// true -> normal mode
	private void setToolTipDelays(boolean useDefaults)
	{
		// False gives no initial delay and a 60-second dismiss time, while true restores 750 ms,
		// 500 ms and 4 seconds. The tooltip font is set in both cases.
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		if(useDefaults)
		{
			ttm.setInitialDelay(750);
			ttm.setReshowDelay(500);
			ttm.setDismissDelay(4000);
		}
		else
		{
			ttm.setInitialDelay(0);
			ttm.setReshowDelay(500);
			ttm.setDismissDelay(60000);
		}
		UIManager.put("ToolTip.font", new FontUIResource(FontFactory.getRegularFont(12)));
	}

	/**
	 * With ckForceCombine set and an empty stored selection, the request uses every queue attached
	 * to the campaign media in the range. That list is also stored as the combined queue list. The
	 * license flag is refreshed before the notes are stored.
	 */
	public void getPulseNotes(Collection queueIds, ID campId, ID mediaId, Date startDate, Date endDate, boolean ckForceCombine)
	{
		PulseApplet.debug("in PulseMainController.getPulseNotes(queueIds,starttime,endtime,ckForceCombine)...");

		queueIds = getQueueIDsForRequest(queueIds, ckForceCombine);
		if (ckForceCombine && !(queueIds==null) && queueIds.isEmpty())
		{
			Collection queues = m_requester.getQueuesAttachedToCampaignMedia(campId, mediaId, startDate, endDate);
			if( !(queues==null) )
			{
				m_cache.setCombinedQueueList(queues);
				queueIds = new ArrayList();
				Iterator queueIt = queues.iterator();
				while(queueIt.hasNext())
				{
					Queue q = (Queue)queueIt.next();
					queueIds.add(q.getID());
				}
			}
		}

		PulseApplet.debug("start sent to server = " + startDate);
		PulseApplet.debug("end sent to server = " + endDate);
		Collection notes = m_requester.getPulseNotes(queueIds, startDate, endDate);

		boolean PulseNotesExcludeInForecastLicense = isPulseNotesExcludeInForecastLicense();
		m_cache.setPulseNotesExcludeInForecastLicense(PulseNotesExcludeInForecastLicense);
		m_cache.setPulseNotes(notes);
	}

	/**
	 * Saves, reloads the notes for the cached viewing range, then refreshes the UI. Add, update
	 * and delete below refresh the UI without reloading the notes.
	 */
	public void savePulseNotes(Collection notes)
	{
		PulseApplet.debug("in PulseMainController.savePulseNotes(notes)...");
		m_requester.savePulseNotes(notes);
		// get pulse note after this operation
		getPulseNotes(m_cache.getQueueIDs(), m_cache.getCampaignID(), m_cache.getMediaID(), m_cache.getStartViewingDate(), m_cache.getEndViewingDate(), true);

		uiChanged();
	}

	public void addPulseNotes(Collection notes)
	{
		PulseApplet.debug("in PulseMainController.addPulseNotes(notes)...");
		m_requester.addPulseNotes(notes);
		uiChanged();
	}

	public void updatePulseNotes(Collection notes)
	{
		PulseApplet.debug("in PulseMainController.updatePulseNotes(notes)...");
		m_requester.updatePulseNotes(notes);
		uiChanged();
	}

	public void deletePulseNotes(Collection notes)
	{
		PulseApplet.debug("in PulseMainController.deletePulseNotes(notes)...");
		m_requester.deletePulseNotes(notes);
		uiChanged();
	}

	public PulseAppletPanel getPulseAppletPanel()
	{
		return m_applet.getPulseAppletPanel();
	}

	public PulseApplet getPulseApplet()
	{
		return m_applet;
	}

	/**
	 * All debug output in this class goes through level 1, which always reaches PulseApplet.debug.
	 */
	public static void println(String s) {
		println(s, 1);
	}

	public static void println(String s, int debugLevel) {
		if (debugLevel >= 1)
			PulseApplet.debug(s);
	}

	public synchronized void setIsAutoRefreshRequest(boolean isAutoRefreshRequest)
	{
		m_cache.setIsAutoRefreshRequest(isAutoRefreshRequest);
	}

	public synchronized boolean getIsAutoRefreshRequest()
	{
		return m_cache.getIsAutoRefreshRequest();
	}

	// formats the pulse bundle phrases with the verticalized terms and stores them in the map
	private synchronized void addVerticalizedPhrases(HashMap verticalizedStringMap)
	{
		// Fills the server's map of verticalized terms with formatted Pulse phrases, each stored
		// under its bundle key, and then hands the map to the cache. One args array is reused
		// throughout, so a phrase that sets only args[0] still sees any args[1] left by an earlier
		// phrase.
		Localizer localizer = getLocalizer();

		ResourceBundle pulseBundle = localizer.getBundle("com.obritix.web.fs.l10n.PulseBundle");
		Object[] args = new Object[2];

		//queue name
		args[0] = (String)verticalizedStringMap.get("QUEUE");
		String unformattedString = localizer.i18n(pulseBundle, "QUEUE_NAME");
		String formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("QUEUE_NAME", formattedString);

		//just contact volume
		args[0] = (String)verticalizedStringMap.get("CONTACTVOLUME");
		unformattedString = localizer.i18n(pulseBundle, "CV_ONLY");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("CV_ONLY", formattedString);

		//just aht
		args[0] = (String)verticalizedStringMap.get("AVERAGEHANDLETIME");
		unformattedString = localizer.i18n(pulseBundle, "CV_ONLY");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("AHT_ONLY", formattedString);

		//both CV and AHT
		args[0] = (String)verticalizedStringMap.get("CONTACTVOLUME");
		args[1] = (String)verticalizedStringMap.get("AVERAGEHANDLETIME");
		unformattedString = localizer.i18n(pulseBundle, "BOTH_CV_AND_AHT");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("BOTH_CV_AND_AHT", formattedString);

		//re-forecast requires both CV AND AHT
		unformattedString = localizer.i18n(pulseBundle, "REFORECAST_BOTH_REQUIRED");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("REFORECAST_BOTH_REQUIRED", formattedString);

		//queue color legend title
		args[0] = (String)verticalizedStringMap.get("QUEUES");
		unformattedString = localizer.i18n(pulseBundle, "SHOW_INDIVIDUAL_QUEUES");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("SHOW_INDIVIDUAL_QUEUES", formattedString);

		unformattedString = localizer.i18n(pulseBundle, "SHOW_COMBINED_QUEUES");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("SHOW_COMBINED_QUEUES", formattedString);

		unformattedString = localizer.i18n(pulseBundle, "FATHER_SON_INVALID");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("FATHER_SON_INVALID", formattedString);

		unformattedString = localizer.i18n(pulseBundle, "SELECTING_MULTIPLE_PARENT_QUEUES_INVALID");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("SELECTING_MULTIPLE_PARENT_QUEUES_INVALID", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUESMALL");
		unformattedString = localizer.i18n(pulseBundle, "SELECT_A_QUEUE");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("SELECT_A_QUEUE", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUESSMALL");
		unformattedString = localizer.i18n(pulseBundle, "MAXIMAL_NUMBER_OF_QUEUES_PER_GRAPH_REACHED");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("MAXIMAL_NUMBER_OF_QUEUES_PER_GRAPH_REACHED", formattedString);

		//note assign queues
		args[0] = (String)verticalizedStringMap.get("QUEUES");
		unformattedString = localizer.i18n(pulseBundle, "NOTES_ASSIGN_QUEUES_TITLE");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("NOTES_ASSIGN_QUEUES_TITLE", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUESSMALL");
		args[1] = (String)verticalizedStringMap.get("QUEUESMALL");
		unformattedString = localizer.i18n(pulseBundle, "NOTES_ASSIGNED_QUEUES_TOOLTIP");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("NOTES_ASSIGNED_QUEUES_TOOLTIP", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUES");
		unformattedString = localizer.i18n(pulseBundle, "NOTES_ASSIGNED_QUEUES");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("NOTES_ASSIGNED_QUEUES", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUESMALL");
		unformattedString = localizer.i18n(pulseBundle, "NOTES_QUEUES_REQUIRED");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("NOTES_QUEUES_REQUIRED", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUES");
		unformattedString = localizer.i18n(pulseBundle, "NOTES_INSTRUCTIONS");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("NOTES_INSTRUCTIONS", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUESSMALL");
		unformattedString = localizer.i18n(pulseBundle, "QUEUES_INSTRUCTIONS");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("QUEUES_INSTRUCTIONS", formattedString);

		args[0] = (String)verticalizedStringMap.get("QUEUES");
		unformattedString = localizer.i18n(pulseBundle, "UNASSIGNED");
		formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put("UNASSIGNED", formattedString);

		SetPhrase(verticalizedStringMap,
		 "SHOW_TZ",
		 "CAMPAIGN",
		 localizer,
		 pulseBundle,
		 args);
		m_cache.setVerticalizedStringMap(verticalizedStringMap);
	}

	/**
	 * Formats one phrase with the term stored under paramKey as its first argument, and stores the
	 * result under formatKey.
	 */
	private static void SetPhrase(HashMap verticalizedStringMap,
	 String formatKey, String paramKey, Localizer localizer,
	 ResourceBundle pulseBundle, Object[] args)
	{
		args[0] = (String)verticalizedStringMap.get(paramKey);
		String unformattedString = localizer.i18n(pulseBundle, formatKey);
		String formattedString = MessageFormat.format(unformattedString, args);
		verticalizedStringMap.put(formatKey, formattedString);
	}

	// Names used to address charts:
	// <traceName>_<chartName>_<lineStyle>
	// <traceName> = CV/AHT/ASA/...
	// <chartName> = ABS/ABSDEV/PERDEV
	// <lineStyle> = FOR/ACT/REQ

	private int getTraceTypeForString(String type)
	{	// not localized yet
		// Maps the trace names used in chart addresses to trace type numbers, and unknown names
		// give -1. getNameForTraceType is the exact reverse and returns Unk for numbers without a
		// name.
		if (type.equals("CV")) return 0;
		if (type.equals("AHT")) return 1;
		if (type.equals("PCA")) return 2;
		if (type.equals("ASA")) return 3;
		if (type.equals("ABANDONMENT")) return 4;
		if (type.equals("BACKLOG")) return 5;
		if (type.equals("STAFFING")) return 6;
		if (type.equals("OCCUPANCY")) return 7;
		if (type.equals("FTE")) return 8;
		if (type.equals("DIALS")) return 9;
		if (type.equals("CONNECTS")) return 10;
		if (type.equals("CRATE")) return 11;
		if (type.equals("RPC")) return 12;
		if (type.equals("RPCRATE")) return 13;
		if (type.equals("RPCAHT")) return 14;
		if (type.equals("VH")) return 15;
		if (type.equals("DEADLINE_TIME")) return 18;
		if (type.equals("SERVICE_GOALS_PCA_IMMEDIATE")) return 19;
		if (type.equals("SERVICE_GOALS_PCA_DEFERRED")) return 20;
		if (type.equals("SERVICE_GOALS_ASA")) return 21;
		if (type.equals("SERVICE_GOALS_DEADLINE_TIME")) return 22;

		if (type.equals("FORECASTING_CRATE")) return 23;
		if (type.equals("FORECASTING_AHT")) return 24;
		if (type.equals("FORECASTING_RPCRATE")) return 25;
		if (type.equals("FORECASTING_RPCAHT")) return 26;
		if (type.equals("ASTAFFING")) return 27;
		if (type.equals("AFTE")) return 28;
		if (type.equals("NETSTAFFING")) return 29;
		if (type.equals("MAX_DIALS")) return 31;

		return -1;
	}

	public String getNameForTraceType(int type)
	{
		if (type == 0) return "CV";
		if (type == 1) return "AHT";
		if (type == 2) return "PCA";
		if (type == 3) return "ASA";
		if (type == 4) return "ABANDONMENT";
		if (type == 5) return "BACKLOG";
		if (type == 6) return "STAFFING";
		if (type == 7) return "OCCUPANCY";
		if (type == 8) return "FTE";
		if (type == 9) return "DIALS";
		if (type == 10) return "CONNECTS";
		if (type == 11) return "CRATE";
		if (type == 12) return "RPC";
		if (type == 13) return "RPCRATE";
		if (type == 14) return "RPCAHT";
		if (type == 15) return "VH";
		if (type == 18) return "DEADLINE_TIME";
		if (type == 19) return "SERVICE_GOALS_PCA_IMMEDIATE";
		if (type == 20) return "SERVICE_GOALS_PCA_DEFERRED";
		if (type == 21) return "SERVICE_GOALS_ASA";
		if (type == 22) return "SERVICE_GOALS_DEADLINE_TIME";

		if (type == 23) return "FORECASTING_CRATE";
		if (type == 24) return "FORECASTING_AHT";
		if (type == 25) return "FORECASTING_RPCRATE";
		if (type == 26) return "FORECASTING_RPCAHT";
		if (type == 27) return "ASTAFFING";
		if (type == 28) return "AFTE";
		if (type == 29) return "NETSTAFFING";
		if (type == 31) return "MAX_DIALS";

		return "Unk";
	}

	/**
	 * The names ABS, ABSDEV and PERDEV map to 0, 1 and 2, the values in m_chartTypes; an unknown
	 * name gives -1.
	 */
	private int getChartTypeForString(String type)
	{
		if (type.equals("ABS")) return 0;
		if (type.equals("ABSDEV")) return 1;
		if (type.equals("PERDEV")) return 2;
		return -1;
	}

	public String getNameForChartType(int type)
	{
		if (type == 0) return "ABS";
		if (type == 1) return "ABSDEV";
		if (type == 2) return "PERDEV";
		return null;
	}

	/**
	 * Line types 0, 1 and 2 are actual, forecast and required, matching the values
	 * getDataTableColumnIndex compares against; anything else gives null.
	 */
	public String getNameForLineType(int type)
	{
		if (type == 0) return "ACT";
		if (type == 1) return "FOR";
		if (type == 2) return "REQ";
		return null;
	}

	/**
	 * Returns the position of the matching controller within the selected list, which is the
	 * summary table order, or -1 when there is no match.
	 */
	public int getSummaryTableIndex(String traceType, String chartType)
	{
		// search selected summary tables for the selected traceType/chartType
		int desiredTraceType = getTraceTypeForString(traceType);
		int desiredChartType = getChartTypeForString(chartType);

		TraceChartController[] tccs = getSelectedTraceChartControllers();
		if(!(tccs==null))
		{
			for(int i=0; i<tccs.length; i++)
			{
				TraceChartController tcc = tccs[i];
				if(!(tcc==null) && tcc.getTraceType() == desiredTraceType && tcc.getChartType() == desiredChartType)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Reverse of getSummaryTableIndex, giving traceName_chartName, or Unk when the index is too
	 * large or either name is unknown.
	 */
	public String getSummaryTableType(int index)
	{
		TraceChartController[] tccs = getSelectedTraceChartControllers();
		if(!(tccs==null) && index<tccs.length)
		{
			TraceChartController tcc = tccs[index];
			if(!(tcc==null))
			{
				String traceName = getNameForTraceType(tcc.getTraceType());
				if(!traceName.equals("Unk"))
				{
					String chartName = getNameForChartType(tcc.getChartType());
					if(!(chartName==null))
					{
						return traceName+"_"+chartName;
					}
				}
			}
		}
		return "Unk";
	}

	public int getDataTableColumnIndex(String traceType, String chartType, String lineType)
	{
		return getDataTableColumnIndex(traceType, chartType, lineType, null);
	}

	/**
	 * Walks the visible selected controllers, adding each one's line count times the queue count
	 * to a running column offset, until it reaches the matching trace and chart type. It then
	 * finds the column for the line type through the data table's column map. Example: an earlier
	 * visible chart with 2 lines and 3 queues gives offset 6; a match with 3 lines, queue index 1
	 * and line index 2 gives 1*3+2+6 = 11.
	 */
	public int getDataTableColumnIndex(String traceType, String chartType, String lineType, String queueName)
	{
		int desiredTraceType = getTraceTypeForString(traceType);
		int desiredChartType = getChartTypeForString(chartType);
		TraceChartController[] tccs = getSelectedTraceChartControllers();
		Integer iQueueIndex = new Integer(0);
		Integer iLineType = new Integer(0);

		if(lineType.equals("FOR"))
		{
			iLineType = new Integer(1);
		}
		else
		if(lineType.equals("REQ"))
		{
			iLineType = new Integer(2);
		}

		// Per-queue columns count only in display mode 0 with a queue name given. Otherwise one
		// queue is assumed and the queue index stays 0.
		int numQueues = 1;
		if(!(queueName==null) && m_cache.getDisplayMode()==0)
		{
			String[] queueNames = m_cache.getQueueNamesArray();
			numQueues = queueNames.length;
			if(!(queueNames==null) && numQueues>1)
			{
				for(int i=0; i<queueNames.length; i++)
				{
					if(queueName.equals(queueNames[i]))
					{
						iQueueIndex = new Integer(i);
						break;
					}
				}
			}
		}

		if(!(tccs==null))
		{
			int visibleColumnIndex = 0;
			for(int i=0; i<tccs.length; i++)
			{
				TraceChartController tcc = tccs[i];

				if(tcc.isTraceChartVisible())
				{
					int numLinesInTCC= tcc.getLineTypes().length;

					if(!(tcc==null) && tcc.getTraceType() == desiredTraceType && tcc.getChartType() == desiredChartType)
					{
						// now match line type
						if(!(getPulseAppletPanel()==null))
						{
							ViewDataTable dataTable = getPulseAppletPanel().getViewDataTable();
							if( !(dataTable==null) )
							{
								ViewDataTableModel dataTableModel = (ViewDataTableModel)dataTable.getModel();
								if(!(dataTableModel==null))
								{
									HashMap cqlMap = dataTableModel.getTraceQueueLineColHashMap();
									if( !(cqlMap==null) )
									{
										HashMap queueMap = (HashMap)cqlMap.get(tcc);
										if(!(queueMap==null))
										{
											HashMap colMap = (HashMap)queueMap.get(iQueueIndex);
											if(!(colMap==null))
											{
												for (Iterator it = colMap.keySet().iterator(); it.hasNext();)
												{
													Integer curColIndex = (Integer)it.next(); //column index
													Integer curLineIndex = (Integer)colMap.get(curColIndex); //line index
													Integer curLineType = new Integer(tcc.getLineType(curLineIndex.intValue())); //line type (0=act, 1=for, 2=req)
													if(curLineType.equals(iLineType))
													{
														return iQueueIndex * numLinesInTCC + curLineIndex + visibleColumnIndex;
													}
												}
											}
										}
									}
								}
							}
						}
						// A matching controller with no matching column ends the search with -1,
						// without checking later controllers.
						return -1;
					}
					visibleColumnIndex += numLinesInTCC*numQueues;
				}
			}
		}
		return -1;
	}

	/**
	 * States 0 and 1 mean data is still loading. In state 2 the page is done once every table
	 * being shown reports done, and the state then moves to 3. Any other state counts as done.
	 */
	public boolean getIsDoneDisplayingPage()
	{
		boolean done = true;
		if (m_cache == null)
		{
			done = false;
		}
		else
		{
			switch(m_cache.getWinrunState())
			{
				case 0:
				case 1:
					// still loading new data
					done = false;
					break;
				case 2:
				{
					if (m_cache.isShowingDataTable())
					{
						if(!m_cache.getIsDoneDisplayingDataTable())
						{
							done = false;
							break;
						}
					}

					if(m_cache.isShowingSummaryTable())
					{
						if(!m_cache.getIsDoneDisplayingSummaryTables())
						{
							done = false;
							break;
						}
					}
				}
			}
		}
		if(done) m_cache.setWinrunState(3);

		System.out.println("*****PulseMainController.getIsDoneDisplayingPage(): "+done);

		return done;
	}
}
