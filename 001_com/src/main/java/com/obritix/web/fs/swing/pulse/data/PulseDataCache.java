package com.obritix.web.fs.swing.pulse.data;

import com.fenlevo.web.uif.util.KeyDisplayPair;
import com.fenlevo.web.uif.util.RangeValuePair;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.MediaUtil;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.listeners.DataCacheChangeListener;
import com.obritix.web.fs.swing.pulse.logic.PulseLogic;
import com.obritix.web.fs.swing.pulse.util.TrackingImportUtil;
import com.obritix.web.fs.swing.pulse.view.ViewFsSummaryTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;
import javax.swing.event.EventListenerList;

/**
 * The Pulse applet's client-side cache. It holds what the applet has loaded through its
 * requester (campaign, media, queues, view, scheduling period, trending configuration and the
 * trace cubes of each queue), the viewing state the user picked (date ranges, zoom, time zone,
 * combined or individual queues, shown tables, selected summary rows) and the history edits not
 * saved yet. Every change that others must see is passed on to the registered
 * {@link DataCacheChangeListener}s.
 *
 * The trace cubes are kept per queue as TraceCube[3]: actual, forecast and required. The cubes
 * worked out from them for a chart (aggregated to an interval, combined, trended, deviated) are
 * made on demand by {@link PulseLogic} and kept until the data changes.
 */
public class PulseDataCache
{
    /** Queue ID of the hours of operation cubes. */
    public static final ID HOO_ID = new ID(-2);

    /** Number of interval codes: 15 minutes, half hour, hour, day, week and whole range. */
    private static final int NUM_INTERVALS = 6;
    /** Number of display modes: individual queues (0) and combined queues (1). */
    private static final int NUM_DISPLAY_MODES = 2;

    private static final int PULSE_VIEW = 0;
    private static final int HISTORY_VIEW = 1;

    /**
     * Turns an exclusive end into the last second shown.
     */
    private static final long ONE_SECOND = 1000L;

    private FormManager m_formManager;
    private int m_pulseView;
    private PulseMainController m_controller;
    private EventListenerList m_listenerList = new EventListenerList();

    // server data
    private Campaign m_campaign;
    private Media m_media;
    private Collection m_queues = Collections.EMPTY_LIST;
    private TrackingView m_view;
    private SchedulingPeriod m_sp;
    private TrendingConfig m_trendConfig;
    private HashMap m_originalCubeMaps;
    private HashMap m_savedCubeMaps;
    /**
     * Indexed by [interval code][display mode]; a null entry has not been worked out yet.
     */
    private HashMap[][] m_calculatedMaps = new HashMap[NUM_INTERVALS][NUM_DISPLAY_MODES];
    private HashMap[][] m_flaggedMaps = new HashMap[NUM_INTERVALS][NUM_DISPLAY_MODES];
    private List m_chartList = Collections.EMPTY_LIST;
    private Date m_currentTime;
    private Collection m_closedPeriods;
    private Queue m_fatherQueue;
    private Collection m_availableQueueIDs;
    private Collection m_origQueueIDs;
    private Collection m_combinedQueueList = Collections.EMPTY_LIST;
    private Collection m_schedulingPeriods = Collections.EMPTY_LIST;
    private Collection m_allQueues;
    private Collection m_scopedQueues;
    private Collection m_pulseNotes = Collections.EMPTY_LIST;
    private Collection m_publicViews = Collections.EMPTY_LIST;
    private Collection m_publicReadOnlyViews = Collections.EMPTY_LIST;
    private Collection m_privateViews = Collections.EMPTY_LIST;
    private HashMap m_verticalizedStringMap;
    private String m_errorString;
    private ImportTraceDescriptor m_importDescriptor;
    private Collection m_alienTraceChunks;

    // date ranges
    private DateRangeValuePair m_serverDateRange;
    private DateRangeValuePair m_viewingDateRange;
    private DateRangeValuePair[][] m_dailyRanges;
    private DateRangeValuePair[] m_weeklyRanges;

    // viewing state
    private TimeZone m_userTimeZone;
    private boolean m_useCampaignTimeZone;
    private int m_zoomMode;
    /**
     * -1 means no summary row is selected.
     */
    private int m_summarySelectedRow = -1;
    private int m_summarySelectedDay;
    private int m_summarySelectedWeek;
    private boolean m_showingCombineQueues;
    private boolean m_forceCombineQueues;
    private boolean m_showingDataTable;
    private boolean m_showingSummaryTable = true;
    private boolean m_isShowDatePicker;
    /**
     * -1 means no divider location has been kept yet.
     */
    private int m_lastDataTableDividerLocation = -1;
    private boolean m_lastEventCameFromKeyboard;
    private ViewFsSummaryTable m_lastKeyedSummaryTable;
    private boolean m_inEditingMode;
    private boolean m_inAlienEditingMode;
    private int m_winrunState;
    private boolean m_isDoneDisplayingDataTable;
    private HashSet m_doneSummaryTables = new HashSet();

    // flags
    private Boolean m_hasOutboundLicense;
    private Boolean m_pulseNotesExcludeInForecastLicense;
    private boolean m_canLaunchFS = true;
    private boolean m_isCampaignDistributed;
    private boolean m_isShowingChildOfVirtual;
    private boolean m_isPulseSelectionNoDefault;
    private boolean m_isEnableAdjustedStaffingFromPulse;
    private boolean m_isFromDE;
    private boolean m_isAutoRefreshRequest;
    private boolean m_isAccessibilityComplianceMode;
    private boolean m_recalcSubCampaigns;
    private boolean m_isEnableLQF;

    /**
     * @param formManager   form manager of the applet
     * @param pulseView     0 for the pulse view, 1 for the history view
     */
    public PulseDataCache(FormManager formManager, int pulseView)
    {
        m_formManager = formManager;
        m_pulseView = pulseView;
        // The user's zone is read once here. Later changes made through applyTimeZone() do not
        // change it.
        m_userTimeZone = formManager.getTimeZone();
    }

    // ------------------------------------------------------------------------
    // LISTENERS
    // ------------------------------------------------------------------------

    /**
     * Registers a listener. The main controller registering itself also becomes the controller
     * the cache hands to the chart logic.
     */
    public synchronized void addListener(DataCacheChangeListener l)
    {
        m_listenerList.add(DataCacheChangeListener.class, l);
        // The last PulseMainController added becomes the controller. Removing it does not clear
        // m_controller.
        if (l instanceof PulseMainController)
            m_controller = (PulseMainController)l;
    }

    public synchronized void removeListener(DataCacheChangeListener l)
    {
        m_listenerList.remove(DataCacheChangeListener.class, l);
    }

    public PulseMainController getController()
    {
        return m_controller;
    }

    private DataCacheChangeListener[] getListeners()
    {
        EventListener[] listeners = m_listenerList.getListeners(DataCacheChangeListener.class);
        DataCacheChangeListener[] result = new DataCacheChangeListener[listeners.length];
        // Each fire method loops over this array rather than the list itself, so a listener added
        // or removed while events are sent does not change the loop.
        System.arraycopy(listeners, 0, result, 0, listeners.length);
        return result;
    }

    private void fireDateRangeChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].dateRangeChanged();
    }

    private void fireDataViewChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].dataViewChanged();
    }

    private void fireDisplayModeChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].displayModeChanged();
    }

    private void fireTimeZoneChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].timeZoneChanged();
    }

    private void fireZoomChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].zoomChanged();
    }

    private void fireDataChanged(boolean traceDataOnly, boolean updateDatePickerTZ)
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].dataChanged(traceDataOnly, updateDatePickerTZ);
    }

    private void fireUserViewsChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].userViewsChanged();
    }

    private void fireShowingSummaryTableChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].showingSummaryTableChanged();
    }

    private void fireShowingDataTableChanged()
    {
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].showingDataTableChanged();
    }

    private void fireEditingModeChanged()
    {
        // Listeners see one flag: editing when either mode is on.
        boolean inEditMode = m_inEditingMode || m_inAlienEditingMode;
        DataCacheChangeListener[] listeners = getListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].editingModeChanged(inEditMode);
    }

    // ------------------------------------------------------------------------
    // VIEWING PARAMETERS
    // ------------------------------------------------------------------------

    /**
     * Takes the data of a trace data reply. The events are left to the caller.
     *
     * @param forceCampTZ       the campaign was selected for the first time, so its time zone
     *                          setting is applied now
     * @param selectCurrentDay  selects the week and day holding the current time
     */
    public synchronized void setViewingParameters(Campaign campaign, Media media, Collection queues,
                                                  Date startDate, Date endDate, TrackingView view,
                                                  SchedulingPeriod sp, TrendingConfig config,
                                                  HashMap cubeMaps, Date now,
                                                  boolean forceCampTZ, boolean selectCurrentDay)
    {
        // No campaign before and none now counts as no change. Otherwise the campaigns are
        // compared by ID, not by object.
        boolean campaignChanged = (campaign == null) ? m_campaign != null
                                  : (m_campaign == null || !campaign.getID().equals(m_campaign.getID()));
        m_campaign = campaign;
        m_media = media;
        // Kept non-null, so the queue loops below never meet null.
        m_queues = (queues == null) ? Collections.EMPTY_LIST : queues;
        // A reply without a view keeps the view shown before.
        if (view != null)
            m_view = view;
        m_sp = sp;
        m_trendConfig = config;
        m_currentTime = now;
        m_originalCubeMaps = cubeMaps;
        // The saved copy is what a revert goes back to. Its arrays are new and each cube is
        // cloned, so edits written into the original cubes are not written into these arrays.
        m_savedCubeMaps = copyCubeMaps(cubeMaps);

        // The time zone is set before the ranges are rebuilt below, so the days are split in the
        // zone now in use. Reloading the same campaign, compared by ID, keeps the time zone the
        // user chose.
        if (forceCampTZ || campaignChanged)
            applyTimeZone();

        // If either date is missing, the previous server and viewing ranges stay.
        if (startDate != null && endDate != null)
        {
            m_serverDateRange = new DateRangeValuePair(m_formManager, startDate, endDate);
            // The server end is exclusive and the viewing end is the last second shown, so one
            // second comes off. A server end at 00:00:00 gives a viewing end of 23:59:59 on the
            // day before.
            m_viewingDateRange = new DateRangeValuePair(m_formManager, startDate,
                                                        new Date(endDate.getTime() - ONE_SECOND));
        }
        updateRanges();
        updateChartList();
        // The charts and cubes have changed, so any cubes worked out from them are dropped.
        invalidateHistoryTraceCubes();

        // This must come after updateRanges(), because it searches the daily ranges just built.
        if (selectCurrentDay)
            selectCurrentDay();
        // A new reply means no table has shown it yet.
        clearDisplayFlags();
    }

    private void selectCurrentDay()
    {
        int week = 0;
        int day = 0;
        Date now = getCurrentTime();
        if (m_dailyRanges != null)
        {
            // No break: if the current time lies in no day, week 0 and day 0 stay selected.
            for (int w = 0; w < m_dailyRanges.length; w++)
            {
                for (int d = 0; d < m_dailyRanges[w].length; d++)
                {
                    if (contains(m_dailyRanges[w][d], now))
                    {
                        week = w;
                        day = d;
                    }
                }
            }
        }
        m_summarySelectedWeek = week;
        m_summarySelectedDay = day;
        // Zoom 2 shows the whole range, so no row is selected. In a multi-week period the week
        // zoom selects the week's row. The day zoom counts rows as week + day + 1, so week 1, day
        // 3 gives row 5. A single week selects the day's row.
        if (m_zoomMode == 2)
            m_summarySelectedRow = -1;
        else if (isMultiWeekSP())
            m_summarySelectedRow = (m_zoomMode == 1) ? week : week + day + 1;
        else
            m_summarySelectedRow = day;
    }

    private static boolean contains(DateRangeValuePair range, Date date)
    {
        // Both ends are inclusive, which matches ranges that end on their last second.
        return range != null && date != null && !date.before(range.getStartDate())
               && !date.after(range.getEndDate());
    }

    /**
     * Rebuilds the chart list the logic works through: the view's charts plus the summary charts
     * deviation charts need, plus one chart for each cube in the data.
     */
    private void updateChartList()
    {
        List definition = (m_view == null) ? null : m_view.getChartDefinition();
        // A view without charts gives an empty chart list rather than null.
        if (definition == null)
            definition = Collections.EMPTY_LIST;
        m_chartList = PulseLogic.prepareChartList(definition, m_originalCubeMaps);
    }

    public Campaign getCampaign()
    {
        return m_campaign;
    }

    public ID getCampaignID()
    {
        return (m_campaign == null) ? null : m_campaign.getID();
    }

    public String getCampaignName()
    {
        return (m_campaign == null) ? null : m_campaign.getName();
    }

    public TimeZone getCampaignTimeZone()
    {
        return (m_campaign == null) ? null : m_campaign.getTimeZone();
    }

    public boolean isCampaignMode()
    {
        return m_campaign != null;
    }

    public Media getMedia()
    {
        return m_media;
    }

    public ID getMediaID()
    {
        return (m_media == null) ? null : m_media.getID();
    }

    public String getCombinedMediaName(Localizer localizer)
    {
        return MediaUtil.getMediaNodeName((m_media == null) ? "" : m_media.getName(), localizer);
    }

    public String getCombinedName(Localizer localizer, ResourceBundle bundle)
    {
        return localizer.i18n(bundle, "COMBINED");
    }

    public SchedulingPeriod getSP()
    {
        return m_sp;
    }

    public ID getSPID()
    {
        return (m_sp == null) ? null : m_sp.getID();
    }

    public boolean isSkillBased()
    {
        return m_sp != null && m_sp.getSkillBased();
    }

    public boolean isNonSkillBased()
    {
        return m_sp != null && !m_sp.getSkillBased();
    }

    public TrendingConfig getTrendConfig()
    {
        return m_trendConfig;
    }

    public void setTrendConfig(TrendingConfig config)
    {
        m_trendConfig = config;
    }

    /**
     * Trends need a view that uses them, a scheduling period and its trending configuration.
     */
    public boolean isTrendingEnabled()
    {
        return m_view != null && m_view.useTrending() && m_sp != null && m_trendConfig != null;
    }

    /**
     * Drops the trended cubes and tells the listeners the trace data changed, so they are worked
     * out again with the current trending configuration.
     */
    public void recalculateTrends()
    {
        invalidateHistoryTraceCubes();
        // Only trace data changed, and the date picker keeps its time zone.
        fireDataChanged(true, false);
    }

    public Date getCurrentTime()
    {
        // Without a reply time, the machine clock is used.
        return (m_currentTime == null) ? new Date() : m_currentTime;
    }

    public Collection getClosedPeriods()
    {
        return m_closedPeriods;
    }

    public void setClosedPeriods(Collection closedPeriods)
    {
        m_closedPeriods = closedPeriods;
    }

    public boolean useHOO()
    {
        return m_view != null && m_view.useHOO();
    }

    public Queue getFatherQueue()
    {
        return m_fatherQueue;
    }

    public void setFatherQueue(Queue fatherQueue)
    {
        m_fatherQueue = fatherQueue;
    }

    public String getErrorString()
    {
        return m_errorString;
    }

    public void setErrorString(String errorString)
    {
        m_errorString = errorString;
    }

    // ------------------------------------------------------------------------
    // QUEUES
    // ------------------------------------------------------------------------

    public Collection<Queue> getQueues()
    {
        return m_queues;
    }

    public Collection getQueueIDs()
    {
        ArrayList ids = new ArrayList(m_queues.size());
        for (Iterator it = m_queues.iterator(); it.hasNext();)
            ids.add(((Queue)it.next()).getID());
        return ids;
    }

    public Collection getQueueNames()
    {
        ArrayList names = new ArrayList(m_queues.size());
        for (Iterator it = m_queues.iterator(); it.hasNext();)
            names.add(((Queue)it.next()).getName());
        return names;
    }

    public String[] getQueueNamesArray()
    {
        Collection names = getQueueNames();
        return (String[])names.toArray(new String[names.size()]);
    }

    public Queue getQueue(ID queueID)
    {
        for (Iterator it = m_queues.iterator(); it.hasNext();)
        {
            Queue q = (Queue)it.next();
            if (q.getID().equals(queueID))
                return q;
        }
        return null;
    }

    public ID getQueueID(String queueName)
    {
        for (Iterator it = m_queues.iterator(); it.hasNext();)
        {
            Queue q = (Queue)it.next();
            // Queues without a name are skipped. The first exact match wins.
            if (q.getName() != null && q.getName().equals(queueName))
                return q.getID();
        }
        return null;
    }

    public String getQueueName(ID queueID)
    {
        Queue q = getQueue(queueID);
        if (q == null && m_combinedQueueList != null)
        {
            // Searched only when the queue is not one of m_queues. The last match in the combined
            // list wins.
            for (Iterator it = m_combinedQueueList.iterator(); it.hasNext();)
            {
                Queue cq = (Queue)it.next();
                if (cq.getID().equals(queueID))
                    q = cq;
            }
        }
        return (q == null) ? null : q.getName();
    }

    public boolean isQueueofType(ID queueID, int queueType)
    {
        Queue q = getQueue(queueID);
        // Only the queues of the current selection are checked; any other ID gives false.
        return q != null && q.getQueueType() == queueType;
    }

    /**
     * Keeps the queue IDs the user may see for the selection.
     * @return true if they differ from the ones kept before
     */
    public boolean updateAvailableQueues(Collection availableQueueIDs)
    {
        Collection old = m_availableQueueIDs;
        m_availableQueueIDs = availableQueueIDs;
        if (old == null || availableQueueIDs == null)
            return old != availableQueueIDs;
        // The check ignores order. Null against null counts as unchanged; null against an empty
        // collection counts as changed.
        return !(old.containsAll(availableQueueIDs) && availableQueueIDs.containsAll(old));
    }

    public Collection getOrigQueueIDs()
    {
        return m_origQueueIDs;
    }

    public void setOrigQueueIDs(Collection queueIDs)
    {
        m_origQueueIDs = queueIDs;
    }

    public Collection getCombinedQueueList()
    {
        return m_combinedQueueList;
    }

    public void setCombinedQueueList(Collection queues)
    {
        m_combinedQueueList = (queues == null) ? Collections.EMPTY_LIST : queues;
    }

    /** All queues of the system, asked for once through the controller. */
    public Collection getAllQueues()
    {
        // Cached once a non-null answer arrives. Before the controller is registered, or if it
        // answers null, this returns null and asks again next time.
        if (m_allQueues == null && m_controller != null)
            m_allQueues = m_controller.getAllQueues();
        return m_allQueues;
    }

    /** The queues in the user's scope, asked for once through the controller. */
    public Collection getScopedQueues()
    {
        // The same caching as getAllQueues().
        if (m_scopedQueues == null && m_controller != null)
            m_scopedQueues = m_controller.getScopedQueues();
        return m_scopedQueues;
    }

    public boolean isForceCombinedQueues()
    {
        return m_forceCombineQueues;
    }

    public void setForceCombineQueues(boolean force)
    {
        m_forceCombineQueues = force;
    }

    public void setForceCombineQueues(Boolean force)
    {
        // A null value counts as false.
        m_forceCombineQueues = (force != null) && force.booleanValue();
    }

    public boolean isShowingCombineQueues()
    {
        return m_showingCombineQueues;
    }

    public boolean isShowingIndividualQueues()
    {
        return !m_showingCombineQueues;
    }

    /** 0 shows each queue on its own, 1 shows the queues combined. */
    public int getDisplayMode()
    {
        // This is the second index of m_calculatedMaps and m_flaggedMaps.
        return m_showingCombineQueues ? 1 : 0;
    }

    public void setShowingCombineQueues(boolean combine)
    {
        setShowingCombineQueues(combine, true);
    }

    public void setShowingCombineQueues(boolean combine, boolean fireEvent)
    {
        m_showingCombineQueues = combine;
        if (fireEvent)
            fireDisplayModeChanged();
    }

    public boolean isCampaignDistributed()
    {
        return m_isCampaignDistributed;
    }

    public void setIsCampaignDistributed(boolean distributed)
    {
        m_isCampaignDistributed = distributed;
    }

    public boolean isShowingChildOfVirtual()
    {
        return m_isShowingChildOfVirtual;
    }

    public void setIsShowingChildOfVirtual(boolean b)
    {
        m_isShowingChildOfVirtual = b;
    }

    // ------------------------------------------------------------------------
    // VIEWS
    // ------------------------------------------------------------------------

    public TrackingView getView()
    {
        return m_view;
    }

    public ID getViewID()
    {
        return (m_view == null) ? null : m_view.getID();
    }

    public void setView(TrackingView view)
    {
        setView(view, true);
    }

    public void setView(TrackingView view, boolean fireEvent)
    {
        m_view = view;
        // The chart list is rebuilt and the old cubes dropped before the event, so listeners work
        // from the new view.
        updateChartList();
        invalidateHistoryTraceCubes();
        if (fireEvent)
            fireDataViewChanged();
    }

    /** Whether the view holds a chart of the given trace type. */
    public boolean isTraceTypeInView(Short traceType)
    {
        List charts = (m_view == null) ? null : m_view.getChartDefinition();
        if (charts == null || traceType == null)
            return false;
        for (Iterator it = charts.iterator(); it.hasNext();)
        {
            TraceChart tc = (TraceChart)it.next();
            if (tc != null && tc.getTraceType() == traceType.shortValue())
                return true;
        }
        return false;
    }

    /**
     * @return the public, public read-only and private views, each a collection of
     *         KeyDisplayPair
     */
    public Collection[] getUserViews()
    {
        return new Collection[] { m_publicViews, m_publicReadOnlyViews, m_privateViews };
    }

    /**
     * @return true if the lists differ from the ones kept before
     */
    public boolean setUserViews(Collection publicViews, Collection publicReadOnlyViews, Collection privateViews)
    {
        Collection pub = (publicViews == null) ? Collections.EMPTY_LIST : publicViews;
        Collection pubRO = (publicReadOnlyViews == null) ? Collections.EMPTY_LIST : publicReadOnlyViews;
        Collection priv = (privateViews == null) ? Collections.EMPTY_LIST : privateViews;
        // Compared before the new lists are kept. Null lists count as empty.
        boolean changed = !sameElements(pub, m_publicViews) || !sameElements(pubRO, m_publicReadOnlyViews)
                          || !sameElements(priv, m_privateViews);
        m_publicViews = pub;
        m_publicReadOnlyViews = pubRO;
        m_privateViews = priv;
        return changed;
    }

    private static boolean sameElements(Collection a, Collection b)
    {
        // Counts are not matched per element, so [a, a, b] and [a, b, b] count as the same.
        return a.size() == b.size() && a.containsAll(b) && b.containsAll(a);
    }

    /**
     * The current view can be changed in the pulse view unless it is a read-only public view.
     */
    public boolean canEditCurrentView()
    {
        // Never editable in the history view, without a view, or for the invalid view ID. A
        // read-only public view is matched by its key.
        if (m_view == null || !isInPulseView() || TrackingView.INVALID_VIEW_ID.equals(m_view.getID()))
            return false;
        for (Iterator it = m_publicReadOnlyViews.iterator(); it.hasNext();)
        {
            KeyDisplayPair pair = (KeyDisplayPair)it.next();
            if (m_view.getID() != null && m_view.getID().equals(pair.getKey()))
                return false;
        }
        return true;
    }

    /** Export needs at least one chart in the view. */
    public boolean canExport()
    {
        List charts = (m_view == null) ? null : m_view.getChartDefinition();
        return charts != null && !charts.isEmpty();
    }

    public boolean isInPulseView()
    {
        return m_pulseView == PULSE_VIEW;
    }

    public boolean isInHistoryView()
    {
        return m_pulseView == HISTORY_VIEW;
    }

    // ------------------------------------------------------------------------
    // TRACE CUBES
    // ------------------------------------------------------------------------

    /** The queue's cubes as the server sent them, with the history edits made since. */
    public HashMap getOriginalCubeMaps()
    {
        return m_originalCubeMaps;
    }

    /**
     * The actual (history) cubes of the real queues, keyed by queue ID, for saving.
     */
    public HashMap getOriginalMapQToHistoryTraceCubes()
    {
        if (m_originalCubeMaps == null)
            return null;
        HashMap result = new HashMap();
        for (Iterator it = m_originalCubeMaps.keySet().iterator(); it.hasNext();)
        {
            ID queueID = (ID)it.next();
            TraceCube[] cubes = (TraceCube[])m_originalCubeMaps.get(queueID);
            // Skips the combined and hours of operation pseudo-queues and queues without an actual
            // cube. The arrays put in the result are the live ones, not copies.
            if (PulseLogic.COMBINED_QUEUE_ID.equals(queueID) || HOO_ID.equals(queueID)
                || cubes == null || cubes[0] == null)
                continue;
            result.put(queueID, cubes);
        }
        return result;
    }

    public boolean isDataEmpty()
    {
        return m_originalCubeMaps == null || m_originalCubeMaps.isEmpty();
    }

    /**
     * The cubes worked out for the view's charts at the given interval in the current display
     * mode: queue ID to TraceCube[chart type][line type].
     */
    public HashMap getViewTraceCubes(int interval) throws BbmTimeSeriesException
    {
        // With no data, an empty map is returned and the caches are not touched.
        if (isDataEmpty())
            return new HashMap();
        return PulseLogic.loadViewTraceCubesHashMap(m_originalCubeMaps, m_calculatedMaps, m_flaggedMaps,
                                                    interval, m_chartList, m_controller, this);
    }

    /**
     * The incomplete-data flags of the actual cubes at the given interval (1 where the period
     * misses data), made together with {@link #getViewTraceCubes(int)}.
     */
    public HashMap getFlaggedTraceCubes(int interval) throws BbmTimeSeriesException
    {
        getViewTraceCubes(interval);
        // Filled by the call above for this interval and display mode. The interval must be 0 to
        // 5, or the array index fails. With no data nothing is filled and an empty map is
        // returned.
        HashMap flagged = m_flaggedMaps[interval][getDisplayMode()];
        return (flagged == null) ? new HashMap() : flagged;
    }

    /** Drops the cubes worked out from the queue cubes, so they are made again when asked for. */
    public synchronized void invalidateHistoryTraceCubes()
    {
        // New arrays rather than cleared maps, so maps handed out earlier stay as they were for
        // callers that still hold them.
        m_calculatedMaps = new HashMap[NUM_INTERVALS][NUM_DISPLAY_MODES];
        m_flaggedMaps = new HashMap[NUM_INTERVALS][NUM_DISPLAY_MODES];
    }

    /** Puts back the actual cubes as they were loaded, dropping the history edits. */
    public synchronized void revertHistoryTraceCubeMaps()
    {
        if (m_savedCubeMaps != null)
            m_originalCubeMaps = copyCubeMaps(m_savedCubeMaps);
        m_alienTraceChunks = null;
        invalidateHistoryTraceCubes();
    }

    private static HashMap copyCubeMaps(HashMap cubeMaps)
    {
        if (cubeMaps == null)
            return null;
        HashMap copy = new HashMap(cubeMaps.size());
        for (Iterator it = cubeMaps.keySet().iterator(); it.hasNext();)
        {
            Object key = it.next();
            TraceCube[] cubes = (TraceCube[])cubeMaps.get(key);
            TraceCube[] cubesCopy = null;
            if (cubes != null)
            {
                cubesCopy = new TraceCube[cubes.length];
                for (int i = 0; i < cubes.length; i++)
                    cubesCopy[i] = (cubes[i] == null) ? null : (TraceCube)cubes[i].clone();
            }
            copy.put(key, cubesCopy);
        }
        return copy;
    }

    /**
     * Writes an imported history value into the queue's actual cube. A value for a half hour or
     * an hour is spread over its 15 minute cells the way imported records are.
     *
     * @param interval  0 for 15 minutes, 1 for half an hour, 2 for an hour
     */
    public synchronized void setTraceCubeValue(ID queueID, short traceType, int value, Date date,
                                               short interval, boolean fireEvent)
    {
        TraceCube[] cubes = (m_originalCubeMaps == null) ? null : (TraceCube[])m_originalCubeMaps.get(queueID);
        // A queue without an actual cube, or whose actual cube does not support the trace type, is
        // skipped without notice.
        if (cubes == null || cubes[0] == null || !cubes[0].supportType(traceType))
            return;
        int cells = TrackingImportUtil.getNumCellsPerInterval(interval);
        for (int cell = 0; cell < cells; cell++)
        {
            // Each cell is 15 minutes, which is 900000 ms. Cells after the current time end the
            // loop. With 4 cells from 10:00 and the time at 10:20, only the 10:00 and 10:15 cells
            // are written.
            Date cellDate = new Date(date.getTime() + cell * 900000L);
            if (cellDate.after(getCurrentTime()))
                break;
            // The cell number passed on is 1-based.
            int cellValue = TrackingImportUtil.scaleValue(traceType, value, cell + 1, cells);
            cubes[0].setTraceValue(traceType, (double)cellValue, cellDate, true);
        }
        invalidateHistoryTraceCubes();
        if (fireEvent)
            fireDataChanged(true, false);
    }

    /**
     * Writes one 15 minute history value into the queue's actual cube.
     */
    public synchronized void setTraceCubeValue(ID queueID, short traceType, double value, int offset)
    {
        TraceCube[] cubes = (m_originalCubeMaps == null) ? null : (TraceCube[])m_originalCubeMaps.get(queueID);
        if (cubes == null || cubes[0] == null || !cubes[0].supportType(traceType))
            return;
        // No event is fired here; the caller tells the listeners.
        cubes[0].setTraceValue(traceType, value, offset, true);
        invalidateHistoryTraceCubes();
    }

    public Collection getAlienTraceChunks()
    {
        return m_alienTraceChunks;
    }

    public void setAlienTraceChunks(ArrayList traceChunks)
    {
        m_alienTraceChunks = traceChunks;
    }

    public ImportTraceDescriptor getImportDescriptor()
    {
        return m_importDescriptor;
    }

    public void setImportDescriptor(ImportTraceDescriptor descriptor)
    {
        m_importDescriptor = descriptor;
    }

    // ------------------------------------------------------------------------
    // EDITING
    // ------------------------------------------------------------------------

    public boolean isInEditingMode()
    {
        return m_inEditingMode;
    }

    public void setEditingMode(boolean editing)
    {
        boolean changed = m_inEditingMode != editing;
        m_inEditingMode = editing;
        if (changed)
            fireEditingModeChanged();
    }

    public boolean isInAlienEditingMode()
    {
        return m_inAlienEditingMode;
    }

    public void setAlienEditingMode(boolean editing)
    {
        boolean changed = m_inAlienEditingMode != editing;
        m_inAlienEditingMode = editing;
        if (changed)
            fireEditingModeChanged();
    }

    /** Leaves both editing modes and drops the edits not saved. */
    public void clearAllEditingModes()
    {
        // The edits are reverted before the flags are cleared, and an event is fired only when an
        // editing mode was on. The alien chunks are dropped either way.
        boolean wasEditing = m_inEditingMode || m_inAlienEditingMode;
        if (wasEditing)
            revertHistoryTraceCubeMaps();
        m_inEditingMode = false;
        m_inAlienEditingMode = false;
        m_alienTraceChunks = null;
        if (wasEditing)
            fireEditingModeChanged();
    }

    // ------------------------------------------------------------------------
    // DATE RANGES
    // ------------------------------------------------------------------------

    /** The range sent to the server; its end is exclusive. */
    public DateRangeValuePair getServerDateRange()
    {
        return m_serverDateRange;
    }

    public Date getServerStartDate()
    {
        return (m_serverDateRange == null) ? null : m_serverDateRange.getStartDate();
    }

    public Date getServerEndDate()
    {
        return (m_serverDateRange == null) ? null : m_serverDateRange.getEndDate();
    }

    public void setServerDateRange(Date start, Date end, boolean fireEvent)
    {
        setServerDateRange(new DateRangeValuePair(m_formManager, start, end), fireEvent);
    }

    public void setServerDateRange(DateRangeValuePair range, boolean fireEvent)
    {
        m_serverDateRange = range;
        if (fireEvent)
            fireDateRangeChanged();
    }

    /** The range shown; its end is the last second shown. */
    public DateRangeValuePair getViewingDateRange()
    {
        return m_viewingDateRange;
    }

    public Date getStartViewingDate()
    {
        return (m_viewingDateRange == null) ? null : m_viewingDateRange.getStartDate();
    }

    public Date getEndViewingDate()
    {
        return (m_viewingDateRange == null) ? null : m_viewingDateRange.getEndDate();
    }

    public void setViewingDateRange(Date start, Date end)
    {
        setViewingDateRange(new DateRangeValuePair(m_formManager, start, end));
    }

    public void setViewingDateRange(DateRangeValuePair range)
    {
        m_viewingDateRange = range;
        // The days and weeks follow the new range. No event is fired and the worked-out cubes are
        // kept.
        updateRanges();
    }

    /** The range the date picker shows: the whole days of the viewing range. */
    public DateRangeValuePair getPickerDateRange()
    {
        if (m_viewingDateRange == null)
            return null;
        TimeZone tz = getTimeZone();
        // Both ends are moved back to midnight. A viewing end of 23:59:59 becomes 00:00 of the
        // same day.
        return new DateRangeValuePair(m_formManager, startOfDay(m_viewingDateRange.getStartDate(), tz),
                                      startOfDay(m_viewingDateRange.getEndDate(), tz));
    }

    /**
     * Turns the days picked into a server range: from the start of the first day to the start of
     * the day after the last.
     */
    public DateRangeValuePair pickerRangeToServerRange(Date start, Date end)
    {
        TimeZone tz = getTimeZone();
        Calendar cal = Calendar.getInstance(tz);
        // Adding one calendar day to the start of the last day gives an exclusive end. Days 1 to 3
        // picked give a server end at 00:00 of day 4.
        cal.setTime(startOfDay(end, tz));
        cal.add(Calendar.DATE, 1);
        return new DateRangeValuePair(m_formManager, startOfDay(start, tz), cal.getTime());
    }

    private static Date startOfDay(Date date, TimeZone tz)
    {
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Splits the viewing range into days and weeks of 7 days, in the current time zone. Each
     * range ends on its last second.
     */
    private void updateRanges()
    {
        if (m_viewingDateRange == null)
        {
            m_dailyRanges = null;
            m_weeklyRanges = null;
            return;
        }
        TimeZone tz = getTimeZone();
        Date end = m_viewingDateRange.getEndDate();
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(m_viewingDateRange.getStartDate());
        ArrayList weeks = new ArrayList();
        ArrayList weekRanges = new ArrayList();
        ArrayList days = new ArrayList();
        Date weekStart = cal.getTime();
        // Walks one calendar day at a time from the viewing start. The first day starts at the
        // viewing start, which may fall mid-day, and every later day starts at midnight. Adding a
        // calendar day gives days of 23 or 25 hours across a daylight saving change.
        while (cal.getTime().before(end))
        {
            Date dayStart = cal.getTime();
            cal.setTime(startOfDay(dayStart, tz));
            cal.add(Calendar.DATE, 1);
            // A day ends one second before the next midnight and is cut back to the viewing end.
            // This keeps both ends inclusive, as contains() expects.
            Date dayEnd = new Date(cal.getTimeInMillis() - ONE_SECOND);
            if (dayEnd.after(end))
                dayEnd = end;
            days.add(new DateRangeValuePair(m_formManager, dayStart, dayEnd));
            // A week closes after 7 days or on the last day, so weeks count from the viewing start
            // rather than from a fixed weekday. A 10 day range gives weeks of 7 and 3 days.
            if (days.size() == 7 || !cal.getTime().before(end))
            {
                weeks.add(days.toArray(new DateRangeValuePair[days.size()]));
                weekRanges.add(new DateRangeValuePair(m_formManager, weekStart, dayEnd));
                days = new ArrayList();
                // The next week starts at the midnight after the day just closed.
                weekStart = cal.getTime();
            }
        }
        // A range whose start is not before its end gives empty arrays here, not null.
        m_dailyRanges = (DateRangeValuePair[][])weeks.toArray(new DateRangeValuePair[weeks.size()][]);
        m_weeklyRanges = (DateRangeValuePair[])weekRanges.toArray(new DateRangeValuePair[weekRanges.size()]);
    }

    /** The days of the viewing range, week by week. */
    public DateRangeValuePair[][] getDailyRanges()
    {
        return m_dailyRanges;
    }

    /** The weeks of the viewing range. */
    public DateRangeValuePair[] getWeeklyRanges()
    {
        return m_weeklyRanges;
    }

    /** The day of the viewing range holding the current time, or null. */
    public DateRangeValuePair getCurrentDayRange()
    {
        if (m_dailyRanges == null)
            return null;
        Date now = getCurrentTime();
        for (int w = 0; w < m_dailyRanges.length; w++)
            for (int d = 0; d < m_dailyRanges[w].length; d++)
                if (contains(m_dailyRanges[w][d], now))
                    return m_dailyRanges[w][d];
        return null;
    }

    /** The week of the viewing range holding the current time, or null. */
    public DateRangeValuePair getCurrentWeekRange()
    {
        if (m_weeklyRanges == null)
            return null;
        Date now = getCurrentTime();
        for (int w = 0; w < m_weeklyRanges.length; w++)
            if (contains(m_weeklyRanges[w], now))
                return m_weeklyRanges[w];
        return null;
    }

    /** A campaign's scheduling period of more than one week. */
    public boolean isMultiWeekSP()
    {
        // Only in campaign mode and only when the viewing range spans more than 7 days.
        return m_campaign != null && m_weeklyRanges != null && m_weeklyRanges.length > 1;
    }

    /** Whether the current time lies in the range loaded, so a refresh shows new data. */
    public boolean isCurrent()
    {
        // While either editing mode is on, this is always false.
        if (m_serverDateRange == null || isDataEmpty() || m_inEditingMode || m_inAlienEditingMode)
            return false;
        Date now = new Date();
        // Uses the machine clock, not the time of the reply. The server end is exclusive. It is
        // false while either editing mode is on.
        return !now.before(m_serverDateRange.getStartDate()) && now.before(m_serverDateRange.getEndDate());
    }

    /**
     * @return the scheduling periods of the campaign as RangeValuePair of start and exclusive
     *         end, latest first
     */
    public Collection getSchedulingPeriods()
    {
        return m_schedulingPeriods;
    }

    public void setSchedulingPeriods(Collection schedulingPeriods, boolean fireEvent)
    {
        // Kept non-null; a change fires the date range event because the date picker depends on
        // it.
        m_schedulingPeriods = (schedulingPeriods == null) ? Collections.EMPTY_LIST : schedulingPeriods;
        if (fireEvent)
            fireDateRangeChanged();
    }

    /**
     * The scheduling period holding the date, or else the one nearest to it.
     * @return its start and exclusive end, or null without scheduling periods
     */
    public DateRangeValuePair getClosestDate(Date date)
    {
        // An empty collection also gives null, since no period is found.
        if (date == null || m_schedulingPeriods == null)
            return null;
        RangeValuePair closest = null;
        long closestDistance = Long.MAX_VALUE;
        for (Iterator it = m_schedulingPeriods.iterator(); it.hasNext();)
        {
            RangeValuePair pair = (RangeValuePair)it.next();
            if (pair == null)
                continue;
            Date start = (Date)pair.getLowValue();
            Date end = (Date)pair.getHighValue();
            long distance;
            if (date.before(start))
                distance = start.getTime() - date.getTime();
            else if (!date.before(end))
                distance = date.getTime() - end.getTime() + 1;
            else
                distance = 0;
            if (distance < closestDistance)
            {
                closestDistance = distance;
                closest = pair;
            }
        }
        if (closest == null)
            return null;
        return new DateRangeValuePair(m_formManager, (Date)closest.getLowValue(), (Date)closest.getHighValue());
    }

    /** Whether the server range overlaps one of the campaign's scheduling periods. */
    public boolean doesSelectedDateIntersectAnSP()
    {
        if (m_serverDateRange == null || m_schedulingPeriods == null)
            return false;
        Date start = m_serverDateRange.getStartDate();
        Date end = m_serverDateRange.getEndDate();
        for (Iterator it = m_schedulingPeriods.iterator(); it.hasNext();)
        {
            RangeValuePair pair = (RangeValuePair)it.next();
            if (pair == null)
                continue;
            // Half-open overlap: a server range that ends where a period starts does not overlap
            // it.
            if (start.before((Date)pair.getHighValue()) && ((Date)pair.getLowValue()).before(end))
                return true;
        }
        return false;
    }

    // ------------------------------------------------------------------------
    // TIME ZONE
    // ------------------------------------------------------------------------

    /** The campaign's time zone when it is used, the user's otherwise. */
    public TimeZone getTimeZone()
    {
        // The campaign zone is used only when asked for and when the campaign has one. Otherwise
        // the user's zone is used.
        if (m_useCampaignTimeZone && getCampaignTimeZone() != null)
            return getCampaignTimeZone();
        return m_userTimeZone;
    }

    public TimeZone getUserTimeZone()
    {
        return m_userTimeZone;
    }

    public boolean isUsingUserTimeZone()
    {
        return !m_useCampaignTimeZone || getCampaignTimeZone() == null;
    }

    /**
     * @param useCampaignTimeZone   true to show the campaign's time zone
     * @param fireEvent             tell the listeners the time zone and the data changed
     * @param updateDatePickerTZ    have the date picker take the new time zone
     */
    public void setUseCampaignTimeZone(boolean useCampaignTimeZone, boolean fireEvent, boolean updateDatePickerTZ)
    {
        m_useCampaignTimeZone = useCampaignTimeZone;
        // The time zone is applied before the events, so listeners find the days and weeks already
        // rebuilt. The data event is not limited to trace data.
        applyTimeZone();
        if (fireEvent)
        {
            fireTimeZoneChanged();
            fireDataChanged(false, updateDatePickerTZ);
        }
    }

    /**
     * Gives the form manager the time zone now in use; days, weeks and the cubes aggregated by day
     * depend on it, so they are worked out again.
     */
    private void applyTimeZone()
    {
        // The form manager takes the same zone the days and weeks are split in. The user's own
        // zone, kept in m_userTimeZone, is left unchanged.
        m_formManager.setTimeZone(getTimeZone());
        updateRanges();
        invalidateHistoryTraceCubes();
    }

    // ------------------------------------------------------------------------
    // ZOOM AND SUMMARY SELECTION
    // ------------------------------------------------------------------------

    /** 0 shows a day, 1 a week, 2 the whole range. */
    public int getZoomMode()
    {
        return m_zoomMode;
    }

    public void setZoomMode(int zoomMode)
    {
        setZoomMode(zoomMode, true);
    }

    public void setZoomMode(int zoomMode, boolean fireEvent)
    {
        m_zoomMode = zoomMode;
        if (fireEvent)
            fireZoomChanged();
    }

    public int getSummarySelectedRow()
    {
        return m_summarySelectedRow;
    }

    public void setSummarySelectedRow(int row)
    {
        m_summarySelectedRow = row;
    }

    public int getSummarySelectedDay()
    {
        return m_summarySelectedDay;
    }

    public void setSummarySelectedDay(int day)
    {
        m_summarySelectedDay = day;
    }

    public int getSummarySelectedWeek()
    {
        return m_summarySelectedWeek;
    }

    public void setSummarySelectedWeek(int week)
    {
        m_summarySelectedWeek = week;
    }

    // ------------------------------------------------------------------------
    // DISPLAY STATE
    // ------------------------------------------------------------------------

    public boolean isShowingDataTable()
    {
        return m_showingDataTable;
    }

    public void setShowingDataTable(boolean show)
    {
        setShowingDataTable(show, true);
    }

    public void setShowingDataTable(boolean show, boolean fireEvent)
    {
        m_showingDataTable = show;
        if (fireEvent)
            fireShowingDataTableChanged();
    }

    public boolean isShowingSummaryTable()
    {
        return m_showingSummaryTable;
    }

    public void setShowingSummaryTable(boolean show)
    {
        setShowingSummaryTable(show, true);
    }

    public void setShowingSummaryTable(boolean show, boolean fireEvent)
    {
        m_showingSummaryTable = show;
        if (fireEvent)
            fireShowingSummaryTableChanged();
    }

    public boolean getIsShowDatePicker()
    {
        return m_isShowDatePicker;
    }

    public void setIsShowDatePicker(boolean show)
    {
        m_isShowDatePicker = show;
    }

    public int getLastDataTableDividerLocation()
    {
        return m_lastDataTableDividerLocation;
    }

    public void setLastDataTableDividerLocation(int location)
    {
        m_lastDataTableDividerLocation = location;
    }

    public boolean getLastEventCameFromKeyboard()
    {
        return m_lastEventCameFromKeyboard;
    }

    public void setLastEventCameFromKeyboard(boolean b)
    {
        m_lastEventCameFromKeyboard = b;
    }

    public ViewFsSummaryTable getLastKeyedSummaryTable()
    {
        return m_lastKeyedSummaryTable;
    }

    public void setLastKeyedSummaryTable(ViewFsSummaryTable table)
    {
        m_lastKeyedSummaryTable = table;
    }

    /**
     * 1 while data is asked for, 2 once it is loaded, 3 once the tables show it. Asking for
     * data again restarts the display tracking.
     */
    public int getWinrunState()
    {
        return m_winrunState;
    }

    public void setWinrunState(int state)
    {
        m_winrunState = state;
        // Asking for data again, which is state 1, forgets which tables were shown.
        if (state == 1)
            clearDisplayFlags();
    }

    private void clearDisplayFlags()
    {
        m_isDoneDisplayingDataTable = false;
        m_doneSummaryTables.clear();
    }

    public boolean getIsDoneDisplayingDataTable()
    {
        return m_isDoneDisplayingDataTable;
    }

    public void setIsDoneDisplayingDataTable(boolean done)
    {
        m_isDoneDisplayingDataTable = done;
    }

    /** Marks the summary table of one chart as shown, or not. */
    public void setIsDoneDisplayingSummaryTable(short traceType, short chartType, boolean done)
    {
        // The key is the trace type and chart type joined by "/", such as 3/1. It must match the
        // key built in getIsDoneDisplayingSummaryTables().
        String key = traceType + "/" + chartType;
        if (done)
            m_doneSummaryTables.add(key);
        else
            m_doneSummaryTables.remove(key);
    }

    /** Whether the summary tables of all charts of the view have been shown. */
    public boolean getIsDoneDisplayingSummaryTables()
    {
        // Without a controller nothing can be checked, so it counts as not done.
        if (m_controller == null)
            return false;
        com.obritix.web.fs.swing.pulse.control.TraceChartController[] controllers =
            m_controller.getSelectedTraceChartControllers();
        for (int i = 0; i < controllers.length; i++)
        {
            // Hidden charts are not waited for, so a view with no visible chart counts as done.
            if (!controllers[i].isTraceChartVisible())
                continue;
            if (!m_doneSummaryTables.contains(controllers[i].getTraceType() + "/" + controllers[i].getChartType()))
                return false;
        }
        return true;
    }

    public boolean isAllowingRecalc()
    {
        // Recalculation needs a campaign, a scheduling period and loaded data.
        return isCampaignMode() && m_sp != null && !isDataEmpty();
    }

    public boolean isAllowingRefresh()
    {
        return !isDataEmpty();
    }

    // ------------------------------------------------------------------------
    // STRINGS
    // ------------------------------------------------------------------------

    public HashMap getVerticalizedStringMap()
    {
        return m_verticalizedStringMap;
    }

    public void setVerticalizedStringMap(HashMap map)
    {
        m_verticalizedStringMap = map;
    }

    public String getVerticalizedString(String key)
    {
        // Null when no strings are set or the key is unknown.
        return (m_verticalizedStringMap == null) ? null : (String)m_verticalizedStringMap.get(key);
    }

    // ------------------------------------------------------------------------
    // PULSE NOTES
    // ------------------------------------------------------------------------

    public Collection getPulseNotes()
    {
        return m_pulseNotes;
    }

    public void setPulseNotes(Collection notes)
    {
        m_pulseNotes = (notes == null) ? Collections.EMPTY_LIST : notes;
    }

    // ------------------------------------------------------------------------
    // LICENCES, PRIVILEGES AND FLAGS
    // ------------------------------------------------------------------------

    public boolean isHasOutboundLicenseSet()
    {
        return m_hasOutboundLicense != null;
    }

    public boolean getHasOutboundLicense()
    {
        // Unset reads as false; isHasOutboundLicenseSet() tells unset apart from false.
        return m_hasOutboundLicense != null && m_hasOutboundLicense.booleanValue();
    }

    public void setHasOutboundLicense(boolean hasLicense)
    {
        m_hasOutboundLicense = Boolean.valueOf(hasLicense);
    }

    public void setHasOutboundLicense(Boolean hasLicense)
    {
        m_hasOutboundLicense = hasLicense;
    }

    public boolean isPulseNotesExcludeInForecastLicenseSet()
    {
        return m_pulseNotesExcludeInForecastLicense != null;
    }

    public boolean getPulseNotesExcludeInForecastLicense()
    {
        // Unset reads as false, as with the outbound license.
        return m_pulseNotesExcludeInForecastLicense != null && m_pulseNotesExcludeInForecastLicense.booleanValue();
    }

    public void setPulseNotesExcludeInForecastLicense(boolean hasLicense)
    {
        m_pulseNotesExcludeInForecastLicense = Boolean.valueOf(hasLicense);
    }

    public void setPulseNotesExcludeInForecastLicense(Boolean hasLicense)
    {
        m_pulseNotesExcludeInForecastLicense = hasLicense;
    }

    public boolean canLaunchFS()
    {
        return m_canLaunchFS;
    }

    public void setCanLaunchFS(boolean canLaunchFS)
    {
        m_canLaunchFS = canLaunchFS;
    }

    public boolean isPulseSelectionNoDefault()
    {
        return m_isPulseSelectionNoDefault;
    }

    public void setIsPulseSelectionNoDefault(boolean b)
    {
        m_isPulseSelectionNoDefault = b;
    }

    public boolean isEnableAdjustedStaffingFromPulse()
    {
        return m_isEnableAdjustedStaffingFromPulse;
    }

    public void setIsEnableAdjustedStaffingFromPulse(boolean b)
    {
        m_isEnableAdjustedStaffingFromPulse = b;
    }

    public boolean getIsFromDE()
    {
        return m_isFromDE;
    }

    public void setIsFromDE(boolean b)
    {
        m_isFromDE = b;
    }

    public boolean getIsAutoRefreshRequest()
    {
        return m_isAutoRefreshRequest;
    }

    public void setIsAutoRefreshRequest(boolean b)
    {
        m_isAutoRefreshRequest = b;
    }

    public boolean getIsAccessibilityComplianceMode()
    {
        return m_isAccessibilityComplianceMode;
    }

    public void setIsAccessibilityComplianceMode(boolean b)
    {
        m_isAccessibilityComplianceMode = b;
    }

    public boolean isRecalcSubCampaigns()
    {
        return m_recalcSubCampaigns;
    }

    public void setRecalcSubCampaigns(boolean b)
    {
        m_recalcSubCampaigns = b;
    }

    /** Whether the statistics recalculation asks the engine for the LQF pass. */
    public boolean isEnableLQF()
    {
        return m_isEnableLQF;
    }
}
