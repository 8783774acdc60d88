/*
 * Backs the statistics ribbon table of a calendar schedule: each row is a statistics type the user
 * has turned on, and each column is one 15-minute (900000 ms) interval of the shown day, or a
 * column count from the cache in other view modes. A background SwingWorker started by setupData
 * polls the statistics model until its ribbons are ready. setupDataArray then fills one int array
 * per type covering the whole viewing period, and serviceLevelOptionsChange rebuilds the map from
 * visible row positions to types. Chart and project-queue rows are spliced into that map by
 * shifting its keys. Three locks split the state: the instance monitor, m_rowDataLock and
 * m_visibleRowsLock. The inner row-header model delegates to getElementAt so header and body rows
 * stay in step.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.SwingWorker;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.cache.ProjectQueueRequirement;
import com.obritix.web.fs.swing.calendar.cache.StatisticsModel;
import com.obritix.web.fs.swing.calendar.cache.ViewingPeriod;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.calbeno.common.concurrent.GuardedBy;
import com.calbeno.web.fs.swing.calendar.statistics.AbstractStatisticsTableModel;
import com.calbeno.web.fs.swing.calendar.statistics.StatisticsType;

import java.awt.Color;
import java.awt.Paint;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This class is the TableModel that backs the statistics ribbons in the Calendar schedule table.
 * 
 * Implementation note: row data covers the whole viewing period in 15 minute intervals; the
 *   columns shown start m_currentTimePeriodOffset intervals after the viewing start date.
 */
public final class ServiceParametersTableModel extends AbstractStatisticsTableModel
{
    /**
     * setupCalculatedStatsForDayChange recopies only these types, passing a null trace cube; a
     * type here for which isComputedType is false would have its whole row filled with the default
     * value.
     */
    private static final StatisticsType[] TYPES_TO_COMPUTE = { StatisticsType.STAT_STAFFING,
            StatisticsType.STAT_FTED, StatisticsType.STAT_PCA };
    
    /**
     * Forecast line colour; it is the first entry of every one of the four legend lists built in
     * the constructor.
     */
    static final Paint FORECAST_PLOT_PAINT = Color.decode("#007C00");
    
    /**
     * Required line colour; it appears only in the two legends used when a required trace cube
     * exists.
     */
    static final Paint REQUIRED_PLOT_PAINT = Color.BLUE;
    
    /**
     * No-profile line colour; it appears only in the two legends used when the statistics model
     * reports no-phantom data.
     */
    static final Paint NOPHANTOM_PLOT_PAINT = Color.MAGENTA;
    
    // Unmodifiable legend objects, reused for every chart row.
    private final List<ChartLegendTableCellRenderer.LegendEntry> m_forecastLegend, 
        m_forecastRequiredLegend, m_forecastNoPhantomLegend, m_forecastRequiredNoPhantomLegend;
    
    /** Maximum number of retries in case anything goes wrong in setupData(). */
    private static final int MAX_NUM_STATISTIC_RETRIES = 30000;
    /**
     * Set to the number of standard statistics types by setupDataArray and to 0 when no campaign
     * is selected. getSize returns it, so it counts all types with data, not the visible rows that
     * getRowCount reports.
     */
    @GuardedBy("this")
    private int m_numRows = 0;
    
    /**
     * Number of 15-minute intervals per column-header group: 4 (one hour) in view mode -1 and 16
     * in any other mode, as set by setViewMode. getValueAt(int) multiplies the header column index
     * by it.
     */
    private int m_groupedHeaderSize = 4;
    
    /**
     * Base date for header column times in getValueAt(int). It starts as the cache's viewing start
     * and is replaced by updateSchedule.
     */
    private Date m_startDate;
    /**
     * Count of 15-minute intervals from the viewing start to the start of the shown day. Both
     * getValueAt methods add it to the column index; for example, a day starting two full 24-hour
     * days after the viewing start gives 2 × 96 = 192.
     */
    private int m_currentTimePeriodOffset = 0;
    /**
     * Length of every row data array: the viewing period rounded up to whole 15-minute intervals.
     * The worker recomputes it under the instance monitor before setupDataArray allocates arrays
     * with it.
     */
    @GuardedBy("this")
    private int m_currentIntervalsInViewingPeriod;
    /**
     * Column count in view mode -1, rounded up to whole intervals: 24 hours gives 96 columns, and
     * a 23-hour day gives 92.
     */
    private int m_intervalsInCurrentDay;
    
    /**
     * Time-only pattern used for one-hour header groups; its time zone is reset to the cache's
     * current zone before each format call.
     */
    private final SimpleDateFormat m_formatColumnDate;
    
    /**
     * Day name, then date, then time, used when header groups span 16 intervals.
     */
    private final SimpleDateFormat m_formatColumnDateFull;
    
    /**
     * Single instance returned by getRowHeaderModel; every row event fired here is mirrored to it.
     */
    private final RowHeaderTableModel m_rowHeaderModel = new RowHeaderTableModel();

    /**
     * Starts at -1, so a first setViewMode(-1) returns early without firing anything. Value -1
     * selects day-interval columns and hourly groups; any other value makes getRowCount return 0
     * unless fish-eye view is on.
     */
    private int m_viewMode = -1;
    
    /**
     * Guards the five maps below; every read or write of row arrays, ids, names, legends and row
     * indexes takes it.
     */
    private final Object m_rowDataLock = new Object();
    
    /** Maps statistics type to row data. Map is accessed by multiple threads. */
    @GuardedBy("m_rowDataLock")
    private final Map<StatisticsType, int[]> m_rowData = new HashMap<StatisticsType, int[]>();
    
    /** Associates statistics types to row indexes. */
    @GuardedBy("m_rowDataLock")
    private final Map<StatisticsType, Integer> m_rowIndexByStatisticsType = new HashMap<StatisticsType, Integer>();
    
    /**
     * One id per statistics type, written by copyTraceCubeData. It stays empty until
     * setupDataArray has run, and serviceLevelOptionsChange treats that emptiness as a sign that
     * data must be loaded first.
     */
    @GuardedBy("m_rowDataLock")
    private final Map<StatisticsType, ServiceLevelRowID> m_rowIDs = new HashMap<StatisticsType, ServiceLevelRowID>();
    
    /**
     * Localized ribbon names by type; getElementAt returns these as row header text and also
     * passes them to the project model for the project row header.
     */
    @GuardedBy("m_rowDataLock")
    private final Map<StatisticsType, String> m_rowNames = new HashMap<StatisticsType, String>();

    /** the current set of legends for statistics ribbons, indexed on type */
    @GuardedBy("m_rowDataLock")
    private final Map<StatisticsType, List<ChartLegendTableCellRenderer.LegendEntry>> m_chartLegends =
        new HashMap<StatisticsType, List<ChartLegendTableCellRenderer.LegendEntry>>();

    /**
     * Guards m_mapVisibleRows and m_numVisibleRows, which must change together so the map keys
     * stay 0 to count-1.
     */
    private final Object m_visibleRowsLock = new Object();
    
    /**
     * Row visibility is kept in a separate map from the row data, so that only the ribbons that
     * are turned on are shown, rather than every row that has values.
     */
    @GuardedBy("m_visibleRowsLock")
    private int m_numVisibleRows = 0;
    /**
     * Key is a visible row position and value is the type shown there; CHART_STAT and
     * STAT_PROJECT_QUEUE entries fill positions spliced in by the insert methods.
     */
    @GuardedBy("m_visibleRowsLock")
    private final Map<Integer, StatisticsType> m_mapVisibleRows = new HashMap<Integer, StatisticsType>();
    
    // cached map of desired statistics ribbons - by row id.
    private final HashMap<ServiceLevelRowID, Boolean> m_mapDesiredStatisticRowIDs = new HashMap<ServiceLevelRowID, Boolean>();
    
    /**
     * Source of the localizer and of the date and time patterns used to build both header formats.
     */
    private final FormManager m_formManager;

    /**
     * Passed to the statistics model to localize ribbon names.
     */
    private final Localizer m_localizer;

    /**
     * Bundle taken from the cache and passed to getRibbonName alongside the localizer.
     */
    private final ResourceBundle m_fsBundle;
    
    /**
     * Guards only m_isLoadingInProgress, so the check-and-set in setupData is atomic.
     */
    private final Object m_loadingLock = new Object();
    
    /**
     * While true, further setupData calls return at once, so at most one loading worker runs; the
     * worker clears it in its finally block.
     */
    @GuardedBy("m_loadingLock")
    private boolean m_isLoadingInProgress = false;
    
    /**
     * Reentrancy guard for insertProjectQueueRows. Firing the insert event notifies table
     * listeners on the same thread, and these can call getRowCount, which reaches
     * insertProjectQueuesRowsIfNeeded again; the monitor is reentrant, so only this flag stops a
     * nested insert.
     */
    boolean isInsertInProgress = false;

    /**
     * Initialize TableModel from the calendar view cache.
     * @param cache
     * @param fManager
     */
    public ServiceParametersTableModel(final CalendarViewCache cache, FormManager fManager) {
        // m_cache, read from here on, is not assigned in this class, so it must be available once
        // the superclass constructor returns.
        super(cache);
        this.m_startDate = m_cache.getViewingStartDate();
        this.m_formManager = fManager;
        this.m_localizer = m_formManager.getLocalizer();
        this.m_fsBundle = m_cache.getFSBundle();
        // The format pattern is "EE", then the localizer's date pattern, then its time pattern, in
        // the regional format locale.
        this.m_formatColumnDateFull = new SimpleDateFormat("EE "
            + m_formManager.getLocalizer().getDateInputFormat() + " "
            + m_formManager.getLocalizer().getTimeInputFormat(false), m_formManager.getLocalizer()
            .getLocaleContext().getRegionalFormatLocale());
        this.m_formatColumnDate = new SimpleDateFormat(m_formManager.getLocalizer()
            .getTimeInputFormat(false), m_formManager.getLocalizer().getLocaleContext()
            .getRegionalFormatLocale());
        // Columns start at the viewing start until setDayToShow or updateSchedule computes the
        // real offset.
        this.m_currentTimePeriodOffset = 0;
        
        // The first campaign day sets the initial column count; setDayToShow recomputes it for the
        // day actually shown.
        List<Pair<Date, Date>> datePairsForCampaign = this.m_cache.getDatePairsForCampaign();
        long millisForThisDay;
        // Safety check so the app doesn't blow up in the case of bad data.
        if (datePairsForCampaign.size() < 1) {
            // With no date pairs, the code falls back to one 24-hour day, which is 96 columns.
            millisForThisDay = 86400000L;
        } else {
            Pair<Date, Date> firstPair = datePairsForCampaign.get(0);
            Date startDate = firstPair.getFirst();
            Date endDate = firstPair.getSecond();
            millisForThisDay = endDate.getTime() - startDate.getTime();
        }
        // Dividing by a double lets a partial interval round up; for example, 24 hours 30 minutes
        // is 88200000 ms, which gives 98.
        m_intervalsInCurrentDay = (int) Math.ceil(millisForThisDay / 900000.0);
        
        Date endDate = m_cache.getViewingEndDate();
        long millisForViewingPeriod = endDate.getTime() - m_startDate.getTime();
        // This initial value sizes the row arrays only until the worker recomputes it from the
        // cache's current viewing dates.
        m_currentIntervalsInViewingPeriod = (int) Math.ceil(millisForViewingPeriod / 900000.0);
        
        // cache the legends here:
        List<ChartLegendTableCellRenderer.LegendEntry> legend = 
            new ArrayList<ChartLegendTableCellRenderer.LegendEntry>();
        // One list is grown step by step and snapshotted after each add. This yields forecast;
        // forecast plus required; and forecast plus required plus no-profile.
        legend.add(new ChartLegendTableCellRenderer.LegendEntry(FORECAST_PLOT_PAINT,
            cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FORECASTED_TITLE")));
        // A copy is taken here, so the later adds to legend do not change this snapshot.
        m_forecastLegend = Collections.unmodifiableList(new ArrayList<ChartLegendTableCellRenderer.LegendEntry>(legend));

        legend.add(
                new ChartLegendTableCellRenderer.LegendEntry(
                        REQUIRED_PLOT_PAINT,
                        cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_REQUIRED_TITLE")));
        m_forecastRequiredLegend = 
             Collections.unmodifiableList(new ArrayList<ChartLegendTableCellRenderer.LegendEntry>(
                legend));
        
        legend.add(
                new ChartLegendTableCellRenderer.LegendEntry(
                        NOPHANTOM_PLOT_PAINT,
                        cache.getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NO_PROFILE_TITLE")));
        m_forecastRequiredNoPhantomLegend = Collections.unmodifiableList(
                new ArrayList<ChartLegendTableCellRenderer.LegendEntry>(legend));

        // A fresh list is needed because the forecast-plus-no-profile legend leaves out the
        // required entry.
        legend = new ArrayList<ChartLegendTableCellRenderer.LegendEntry>();
        legend.add(new ChartLegendTableCellRenderer.LegendEntry(FORECAST_PLOT_PAINT, cache
            .getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FORECASTED_TITLE")));
        legend.add(new ChartLegendTableCellRenderer.LegendEntry(NOPHANTOM_PLOT_PAINT, cache
            .getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_NO_PROFILE_TITLE")));
        m_forecastNoPhantomLegend = Collections
            .unmodifiableList(new ArrayList<ChartLegendTableCellRenderer.LegendEntry>(legend));
    }
    
    /**
     * Linear scan of the visible map; it returns the position of the STAT_PROJECT ribbon, or -1 if
     * it is not visible. The lock is not taken here, but getRowCount and the project-queue methods
     * call it while holding m_visibleRowsLock.
     */
    @Override
    public int getProjectRowIndex() {
        if (m_mapVisibleRows != null && m_mapVisibleRows.size() > 0) {
            for (Integer index : m_mapVisibleRows.keySet()) {
                if (m_mapVisibleRows.get(index).equals(StatisticsType.STAT_PROJECT)) {
                    return index.intValue();
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Dumps the model state to standard output. The reads here take no lock.
     */
    @Override
    public void printMembers() {
        System.out.println("m_numRows = " + m_numRows);
        System.out.println("m_rowData = " + m_rowData);
        System.out.println("m_rowIndexByStatisticsType = " + m_rowIndexByStatisticsType);
        System.out.println("m_rowIDs = " + m_rowIDs);
        System.out.println("m_rowNames = " + m_rowNames);
        System.out.println("m_numVisibleRows = " + m_numVisibleRows);
        System.out.println("m_mapVisibleRows = " + m_mapVisibleRows);
        System.out.println("m_mapDesiredStatisticRowIDs = " + m_mapDesiredStatisticRowIDs);
        System.out.println("projectRowIndex = " + this.getProjectRowIndex() + "\n");
    }
    
    /**
     * Called when the dates for the table are changed.
     * @param startDate
     * @param endDate
     * @param nWeekStartsOnDay index of the day to show
     */
    @Override
    public void updateSchedule(Date startDate, Date endDate, int nWeekStartsOnDay) {
        // Only the start date is stored; endDate is not read here.
        m_startDate = startDate;
        // Events are suppressed here because a structure change is fired once at the end.
        setDayToShow(nWeekStartsOnDay, false);
        // setupData only starts a background worker and returns, so the row arrays may still hold
        // old data when the structure event below fires.
        setupData();
        
        // Need to fire a structure change so the row header is reloaded
        // if a project ribbon is showing.
        List<Pair<Date, Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
        // The index must be valid here, because List.get throws when it is not, whereas
        // setDayToShow ignores an out-of-range index.
        Pair<Date, Date> datePair = datePairsForCampaign.get(nWeekStartsOnDay);
        Date dayStartDate = datePair.getFirst();
        // The offset is recomputed against the new m_startDate, overriding the one setDayToShow
        // derived from the cache's viewing start.
        m_currentTimePeriodOffset = EventConstants.convertDateToInterval(dayStartDate,
            m_startDate, 900000L);
        fireTableStructureChanged();
        
    }
    
    @Override
    public void refresh() {
        setupData();
        // Need to fire a structure change so the row header is reloaded
        // if a project ribbon is showing.
        fireTableStructureChanged();
    }
    
    // This function is the main function view calls to change the currently visible rows.
    @Override
    protected void serviceLevelOptionsChange(Map<ServiceLevelRowID, Boolean> mapRows) {
        // Just setup the data and return if m_rowIDs is empty.
        if (m_rowIDs.isEmpty()) {
            // Passing true allocates arrays and ids even without a forecast cube, so m_rowIDs is
            // filled. The worker started by setupData later reapplies m_mapDesiredStatisticRowIDs
            // through the panel; mapRows is not recorded on this path.
            setupDataArray(true);
            setupData();
            return;
        }
        
        // Visible rows are rebuilt from scratch in the order of getStandardStatisticsTypes, which
        // fixes the ribbon order. Any chart or project-queue rows spliced in earlier are dropped.
        clearVisibleRows();
        // Iterate over all the possible StatisticsTypes, looking for entries that are
        // marked as being visible. All possible row selections are kept, since the row data
        // may not be set up yet when this is called.
        for (StatisticsType statType : StatisticsType.getStandardStatisticsTypes()) {
            ServiceLevelRowID nextRowID, requestedRowID = m_rowIDs.get(statType);
            Boolean isVisible = mapRows.get(requestedRowID);
            // A ribbon is added only when it is explicitly marked true and canViewDataType allows
            // it for the current cache state.
            if (requestedRowID != null && isVisible != null && isVisible.booleanValue() == true) {
                nextRowID = requestedRowID;
                if (canViewDataType(m_cache, nextRowID.getStatisticsType())) {
                    addVisibleRow(nextRowID.getStatisticsType());
                }
            } else if (requestedRowID == null) {
                System.out.println("ServiceParametersTableModel.serviceLevelOptionsChange() "
                    + "nextRowID is null m_rowIDs.length [" + m_rowIDs.size() + "] i [" 
                    + statType + "]");
            }
            
            // Both true and false choices are remembered, so a ribbon turned off stays off when
            // the worker reapplies the desired map after a reload.
            if (isVisible != null) {
                m_mapDesiredStatisticRowIDs.put(requestedRowID, isVisible);
            }
        }
        
        // The desired map is pushed to the panel only when the incoming map is non-empty.
        if (!mapRows.isEmpty()) {
            // The model keeps track of ribbons that were turned off as well, and passes that to
            // the applet panel so it can cache which ribbons are desired.
            m_cache.getCalendarAppletPanel().cacheDesiredRibbons(m_mapDesiredStatisticRowIDs);
        }
        
        // Both the body model and the row header model are told, so their rows stay aligned.
        fireTableDataChanged();
        ((RowHeaderTableModel) getRowHeaderModel()).fireTableDataChanged();
        
        // Tell listeners the whole range have changed.
        int visibleRowCount = getVisibleRowMapSize();
        // The list event covers positions 0 to count-1 and is skipped when no rows are visible.
        if (visibleRowCount > 0) {
            fireListDataChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0,
                visibleRowCount - 1));
        }
        
        // The weekly ribbon stays visible only if any ribbons are visible.
        boolean bWeeklyRibbonVisible = 
            m_cache.getApplet().getCalendarAppletPanel().isWeeklyRibbonVisible();
        // This can only hide the weekly ribbon, when no ribbons remain visible; it never turns it
        // on.
        m_cache.getApplet().getCalendarAppletPanel().setWeeklyRibbonVisible(bWeeklyRibbonVisible
            && m_numVisibleRows > 0);
    }
    
    /**
     * Decides from cache flags whether a ribbon type may be shown; without a scheduling period
     * nothing is shown.
     */
    public static boolean canViewDataType(final CalendarViewCache cache,
            StatisticsType dataType) {
        if (cache.getSchedulingPeriod() == null) {
            return false;
        }
        
        switch (dataType) {
            case STAT_PCA:
            case STAT_CV:
            case STAT_ASA:
                return cache.isNonOutboundQueueSelected()
                    && !cache.isDistributedParentCampaign();
            case STAT_FTED:
                return !cache.isDistributedParentCampaign();
            case STAT_ABANDONMENT:
                return cache.hasImmediateQueue() && !cache.isDistributedParentCampaign();
            case STAT_BACKLOG:
                // Because && binds tighter than ||, backlog needs a deferred queue, or both an
                // outbound license and an outbound queue, and in either case not a distributed
                // parent campaign.
                return (cache.hasDeferredQueue() || cache.hasOutboundLicense()
                    && cache.hasOutboundQueue())
                    && !cache.isDistributedParentCampaign();
            case STAT_CRATE:
            case STAT_DIALS:
            case STAT_CONNECTS:
            case STAT_RPC:
            case STAT_RPCRATE:
            case STAT_RPCAHT:
                return cache.hasOutboundLicense() && cache.hasOutboundQueue()
                    && (!cache.isDistributedParentCampaign());
            // Staffing ignores the distributed-parent flag; it is refused only in the simplified
            // calendar.
            case STAT_STAFFING:
                if (cache.isSimplifiedCalendar()) {
                    return false;
                }
                return true;
            // Project ribbons ignore the distributed-parent flag and depend only on a project
            // queue existing, even if it is not selected.
            case STAT_PROJECT:
            case STAT_PROJECT_QUEUE:
                return cache.hasProjectQueueEvenIfNotSelected();
            default:
                return !cache.isDistributedParentCampaign();
        }
    }
    
    /*
     * All possible entries will exist in m_rowIDs; only the visible subset exists in
     * m_mapVisibleRows.
     */
    @Override
    public StatisticsType getRowDataType(int row) {
        // Returns null for any position not in the visible map, including positions at or beyond
        // the visible count.
        StatisticsType type;
        synchronized (m_visibleRowsLock) {
            type = this.m_mapVisibleRows.get(new Integer(row));
        }
        return type;
    }
    
    /**
     * Same lookup as getRowDataType; the row index is autoboxed for the map key.
     */
    private StatisticsType getStatisticTypeForRow(int rowIndex) {
        StatisticsType type;
        synchronized (m_visibleRowsLock) {
            type = this.m_mapVisibleRows.get(rowIndex);
        }
        return type;
    }

    /**
     * The row type may be null for an unmapped row; that null is passed on to StatisticsModel.
     */
    @Override
    public boolean supportsRequiredData(int row) { 
        return StatisticsModel.supportsRequiredData(this.getRowDataType(row)); 
    }
    
    @Override
    public boolean supportsNoPhantomData(int row) { 
        return StatisticsModel.supportsNoPhantomData(this.getRowDataType(row)); 
    }
    
    // Tells whether the statistics ribbon is one of the cached desired ribbons.
    @Override
    public boolean isStatisticRowVisible(StatisticsType dataType, ID mediaType)
    {
        // A new key is built for the lookup, so matching depends on ServiceLevelRowID's equals and
        // hashCode. A type never recorded counts as not visible.
        if (m_mapDesiredStatisticRowIDs == null)
            return false;
        
        Boolean isDesired = 
            m_mapDesiredStatisticRowIDs.get(new ServiceLevelRowID(dataType, mediaType));
        return (isDesired == null) ? false : isDesired.booleanValue();
    }
    
    // Marks the given statistics types as desired ribbons.
    @Override
    public void setDesiredRibbons(StatisticsType[] dataTypes)
    {
        // This only adds true entries with a null media type; it never removes entries or sets
        // them to false.
        for (int ix = 0; ix < dataTypes.length; ix++)
        {
            m_mapDesiredStatisticRowIDs.put(
                    new ServiceLevelRowID(dataTypes[ix], null),
                    Boolean.valueOf(true));
        }
    }
    
    private void setupData() {
        // The check and the set happen under one lock, so two callers cannot both start a worker.
        synchronized (m_loadingLock) {
            if (m_isLoadingInProgress || !m_cache.isAgentSelected()) {
                return;
            }
            m_isLoadingInProgress = true;
        }

        // Since this is making new requests to the statistics model, we use SwingWorker to
        // wait in the background until the model has calculated its data.
        SwingWorker worker = new SwingWorker() {
            
            @Override
            public Object construct() {
                boolean done = false;
                int numTries = 0;
                
                try {
                    while (!done) {
                        // This gives up after more than 30000 polls (at least about 300 seconds of
                        // 10 ms sleeps) or when the agent is deselected. Clearing agentSelected
                        // then also makes later setupData calls return until the agent is selected
                        // again.
                        if (!m_cache.isAgentSelected() || numTries > MAX_NUM_STATISTIC_RETRIES) {
                            LogUtil
                                .logWithThread("Too many failed attempts: cancel ServiceParametersTableModel.setupData");
                            m_cache.setAgentSelected(false);
                            
                            return null;
                        }
                        
                        // Uses the same monitor as the synchronized getElementAt and getSize.
                        synchronized (ServiceParametersTableModel.this) {
                            // With no campaign, rows are reported as deleted and cleared. The
                            // return inside the try block also skips the retry block below.
                            if (m_cache.getCampaignID() == null) {
                                m_numRows = 0;
                                
                                int oldVisibleRowMapSize = getVisibleRowMapSize();
                                if (oldVisibleRowMapSize > 0) {
                                    fireTableRowsDeleted(0, oldVisibleRowMapSize - 1);
                                    ((RowHeaderTableModel)getRowHeaderModel()).fireTableDataChanged();
                                }
                                clearVisibleRows();
                                return null;
                            }
                            // The viewing period may have changed since construction, so the array
                            // length that setupDataArray uses is refreshed before each poll.
                            long millisForViewingPeriod = m_cache.getViewingEndDate().getTime()
                                - m_cache.getViewingStartDate().getTime();
                            m_currentIntervalsInViewingPeriod = (int) Math.ceil(millisForViewingPeriod
                                / 900000.0);
                        }
                        
                        // A fresh statistics request is issued on every poll, for the cache's
                        // current scheduling period.
                        m_cache.getStatisticsModel().refreshStatistics(
                            new ViewingPeriod(m_cache, m_cache.getSchedulingPeriod(), m_cache
                                .getSchedulingPeriodStartDate(), m_cache
                                .getSchedulingPeriodEndDate()));
                        
                        // Once ribbons exist for all days, arrays are filled and the panel is
                        // asked to reapply the desired ribbons. That call should reach
                        // serviceLevelOptionsChange with m_rowIDs now filled.
                        if (m_cache.getStatisticsModel().areRibbonsCalculatedForAllDays()) {
                            setupDataArray(false);
                            
                            // Restore the desired rows now that the row data is set up.
                            m_cache.getApplet().getCalendarAppletPanel().serviceLevelOptionsChange(
                                m_mapDesiredStatisticRowIDs);
                            done = true;
                        } else {
                            // Not ready yet: the worker waits 10 ms and logs every 50th try, about
                            // every half second.
                            try {
                                TimeUnit.MILLISECONDS.sleep(10);
                            } catch (InterruptedException ex) {
                            }
                            ++numTries;
                            if (numTries % 50 == 0) {
                                LogUtil
                                    .logWithThread("Underlying statistics not ready; try #"
                                        + numTries);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception leaves done false, so after the flag is cleared the worker
                    // waits one second and starts a new setupData; each new worker starts counting
                    // tries from zero.
                    LogUtil
                        .logWithThread("Exception caught in ServiceParametersTableModel.setupData()$SwingWorker.construct():");
                    ex.printStackTrace();
                } finally {
                    // The flag is cleared before the retry below, otherwise the recursive
                    // setupData would be blocked by its own flag.
                    synchronized (m_loadingLock) {
                        m_isLoadingInProgress = false; 
                    }
                }
                
                if (!done) {
                    try {
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException ex) {
                    }
                    LogUtil.logWithThread("Exception during display; trying setup again");
                    setupData();
                }
                return null;
            }
            
        };
        worker.start();
    }
    
    /**
     * getElementAt returns this list for a chart row placed directly beneath a ribbon of this
     * type.
     */
    void setStatisticLegend(StatisticsType statType, List<ChartLegendTableCellRenderer.LegendEntry> legend) {
        synchronized (m_rowDataLock) {
            m_chartLegends.put(statType, legend);
        }
    }

    protected void setupDataArray(boolean isEmpty)
    {
        // Data setup is skipped for panel view mode -2, and for view mode -1 when the applet zoom
        // mode is not -1; the existing arrays are then left as they are.
        if (m_cache.getCalendarAppletPanel().getViewMode() == -2 
            || (m_cache.getCalendarAppletPanel().getViewMode() == -1 
                && m_cache.getApplet().getZoomMode() != -1)) {
            return;
        }
        Date startDate = m_cache.getViewingStartDate();
        Date endDate = m_cache.getViewingEndDate();

        TraceCube forecast = m_cache.getStatisticsModel().getCurrentTraceCube(
            StatisticsModel.StatisticsLine.FORECASTED);
        
        // Without a forecast cube, a normal call keeps the old data. With isEmpty set, a null cube
        // is accepted and non-computed rows are filled with the default.
        if (forecast == null && !isEmpty) {
            return;
        }
        
        synchronized (ServiceParametersTableModel.this) {
            // Counts every standard type, whether or not it is visible.
            m_numRows = (StatisticsType.getStandardStatisticsTypes().size());
        }

        synchronized (m_rowDataLock) {
            // All five maps are cleared and rebuilt under one lock hold, so readers taking
            // m_rowDataLock see either the old set or the new one.
            m_rowData.clear();
            m_rowIDs.clear();
            m_rowNames.clear();
            m_chartLegends.clear();
            m_rowIndexByStatisticsType.clear();
            int rowNum = 0;
            
            for (StatisticsType statType : StatisticsType.getStandardStatisticsTypes()) {
                // Arrays must exist before copying, because copyTraceCubeData and copyTraceValues
                // write only to types already present in m_rowData.
                m_rowData.put(statType, new int[m_currentIntervalsInViewingPeriod]);
                copyTraceCubeData(forecast, statType.getTraceType(), startDate, endDate, statType,
                    statType, null, m_cache.getStatisticsModel().getRibbonName(statType,
                        m_localizer, m_fsBundle));
                m_rowIndexByStatisticsType.put(statType, rowNum);
            }
        }
    }
    
    /** Recalculates statistics for a change in scheduling period. The values for staffing,
     *  FTE/D and service level are recalculated at the same time as the scheduling period
     *  changes, so that they're ready when getValueAt() is called.
     */
    @Override
    public void setupCalculatedStatsForDayChange() {
        // Passing a null cube means only computed types get values from the statistics model, and
        // only in view mode -1.
        Date startDate = m_cache.getViewingStartDate();
        Date endDate = m_cache.getViewingEndDate();
        for (StatisticsType statType : TYPES_TO_COMPUTE) {
            copyTraceCubeData(null, statType.getTraceType(), startDate, endDate, statType,
                statType, null, m_cache.getStatisticsModel().getRibbonName(statType,
                    m_localizer, m_fsBundle));
        }
    }

    /**
     * rowIndex is the map key, a StatisticsType; in every call shown it equals dataType.
     */
    private void copyTraceCubeData(TraceCube currentTraceCube, short traceType, Date startDate,
            Date endDate, StatisticsType rowIndex, StatisticsType dataType, ID mediaType,
            String rowName) {
        synchronized (m_rowDataLock) {
            // Types without an allocated array are skipped entirely, including their ids and
            // names.
            if (m_rowData != null && m_rowData.containsKey(rowIndex)) {
                int[] traceValue = null;
                if (!dataType.isComputedType()) {
                    traceValue = currentTraceCube == null ? null : currentTraceCube.getTraceValue(
                        traceType, startDate, endDate);
                    // Non-computed rows are copied from array index 0 for the whole viewing
                    // period, or filled with -2147483647 when no values exist. The trace must be
                    // no longer than the row array, or System.arraycopy throws.
                    copyTraceValues(rowIndex, traceValue, -2147483647, 0, 0,
                        traceValue == null ? 0 : traceValue.length);
                } else if (m_viewMode == -1) {
                    if (dataType == StatisticsType.STAT_STAFFING) {
                        traceValue = m_cache.getStatisticsModel().getStaffingIntsForCurDay();
                    } else if (dataType == StatisticsType.STAT_FTED) {
                        // To ensure the scale for this row is still correct when staffing is being
                        // changed, this is no longer derived from the staffing row.
                        
                    } else if (dataType == StatisticsType.STAT_PROJECT
                        || dataType == StatisticsType.STAT_PROJECT_QUEUE) {
                        // The FTED and project branches leave traceValue null, so these rows are
                        // filled with Integer.MIN_VALUE over the whole array.
                        traceValue = null;
                    } else if (dataType == StatisticsType.STAT_PCA) {
                        traceValue = m_cache.getStatisticsModel().getServiceLevelForCurDay();
                    }
                    // Here we're reading from the statistics model, which has shifted the start date
                    // to the start of the current day. We use this to shift the array index to the current day.
                    int indexShift = m_cache
                        .getColumnOffsetForDate(EventUtils.getCurrentDayStartDate(
                            m_cache, m_cache.getCurrentDayIndex()), startDate, endDate);
                    // Computed rows default to Integer.MIN_VALUE, one below the -2147483647 used
                    // for non-computed rows; getValueAt shows "--" for whichever of these
                    // Trace.isValidValue rejects.
                    copyTraceValues(rowIndex, traceValue, Integer.MIN_VALUE, 0, indexShift, getColumnCount());
                }
                // The id and name are recorded for every type that has an array, whichever branch
                // ran.
                m_rowIDs.put(rowIndex, new ServiceLevelRowID(dataType, mediaType));
                m_rowNames.put(rowIndex, rowName);
            }
        }
    }
    
    /**
     * A null source fills the whole row array, not only the requested range. Otherwise the source
     * and destination ranges must fit, or System.arraycopy throws.
     */
    private void copyTraceValues(StatisticsType rowIndex, int[] traceValue, int defaultValue, int srcOffset,
            int destOffset, int length) {
        synchronized (m_rowDataLock) {
            if (m_rowData != null && m_rowData.containsKey(rowIndex)) {
                if (traceValue == null) {
                    Arrays.fill(m_rowData.get(rowIndex), defaultValue);
                } else {
                    System.arraycopy(traceValue, srcOffset, m_rowData.get(rowIndex), destOffset, length);
                }
            }
        }
    }

    @Override
    public void setViewMode(int viewMode) {
        // Return if no change.
        if (m_viewMode == viewMode) {
            // An unchanged mode returns early, so no structure change is fired.
            return;
        }
        m_viewMode = viewMode;
        // The header group is 16 intervals in any mode other than -1 and 4 intervals (one hour) in
        // mode -1.
        if (viewMode != -1) {
            m_groupedHeaderSize = 16;
        } else {
            m_groupedHeaderSize = 4;
        }
        
        // Need to fire a structure change so the row header is reloaded
        // if a project ribbon is showing.
        fireTableStructureChanged();
    }
    
    @Override
    public int getViewMode() {
        return m_viewMode;
    }
    
    @Override
    public void setDayToShow(int dayIndex) {
        setDayToShow(dayIndex, true);
    }
    
    public void setDayToShow(int dayIndex, boolean bFireEvents) {
        List<Pair<Date, Date>> datePairsForCampaign = m_cache.getDatePairsForCampaign();
        // An out-of-range index is ignored, leaving the offset, the column count and any listeners
        // untouched.
        if (dayIndex >= 0 && dayIndex < datePairsForCampaign.size()) {
            Pair<Date, Date> datePair = datePairsForCampaign.get(dayIndex);
            Date startDate = datePair.getFirst();
            Date endDate = datePair.getSecond();
            // The offset is measured from the cache's viewing start, not from m_startDate.
            m_currentTimePeriodOffset = EventConstants.convertDateToInterval(startDate,
                m_cache.getViewingStartDate(), 900000L);
            
            long totalMillisForDay = endDate.getTime() - startDate.getTime();
            m_intervalsInCurrentDay = (int) Math.ceil(totalMillisForDay / 900000.0);
            if (bFireEvents) {
                fireTableStructureChanged();
            }
        }
    }
    
    /**
     * The count is reset together with the map, so the next addVisibleRow writes at position 0.
     */
    public void clearVisibleRows() {
        synchronized (m_visibleRowsLock) {
            m_mapVisibleRows.clear();
            m_numVisibleRows = 0;
        }
    }
    
    private int getVisibleRowMapSize() {
        int size;
        synchronized (m_visibleRowsLock) {
            size = m_mapVisibleRows.size();
        }
        return size;
    }
    
    /** This allows a new row to be visible. */
    private void addVisibleRow(StatisticsType statType) {
        // The key equals the count before incrementing, so keys stay 0 to n-1 in insertion order.
        synchronized (m_visibleRowsLock) {
            m_mapVisibleRows.put(m_numVisibleRows, statType);
            m_numVisibleRows++;
        }
    }
    
    // These are used to show the chart ribbon when row/column insert/delete operations are used.
    @Override
    public void insertChartRow(int row) {
        // Entries at or after row move up one place and the chart row takes row. For example,
        // {0:A,1:B} with row 1 gives {0:A,1:CHART,2:B} and a count of 3. No event is fired here;
        // fireChartRowInserted does that separately.
        synchronized (m_visibleRowsLock) {
            System.out.println("insertChartRow() row=" + row);
            m_numVisibleRows++;
            Map<Integer, StatisticsType> tempMap = new HashMap<Integer, StatisticsType>(
                m_mapVisibleRows.size());
            // The bound uses the size before the insert, and each shifted value is copied to
            // tempMap before any key is overwritten, so no entry is lost.
            for (int ix = 0; ix < m_mapVisibleRows.size(); ix++) {
                if (ix >= row) {
                    StatisticsType value = this.m_mapVisibleRows.get(new Integer(ix));
                    if (value != null) {
                        tempMap.put(new Integer(ix + 1), value);
                    }
                }
            }
            m_mapVisibleRows.put(new Integer(row), StatisticsType.CHART_STAT);
            m_mapVisibleRows.putAll(tempMap);
        }
        
        TraceCube requiredTraceCube = m_cache.getStatisticsModel()
            .getCurrentTraceCube(StatisticsModel.StatisticsLine.REQUIRED);
         
        // The legend belongs to the ribbon directly above the chart, so row is expected to be at
        // least 1. One of the four prebuilt lists is chosen from whether required and no-phantom
        // data exist for that ribbon.
        boolean hasRequiredData = requiredTraceCube != null && supportsRequiredData(row - 1);
        boolean hasNoPhantomData = m_cache.getStatisticsModel().hasNoPhantomData() && supportsNoPhantomData(row - 1);
        if (hasRequiredData) {
            if (!hasNoPhantomData) {
                setStatisticLegend(getRowDataType(row - 1), m_forecastRequiredLegend);
            }
            else {
                setStatisticLegend(getRowDataType(row - 1), m_forecastRequiredNoPhantomLegend);
            }
        } else {
            if (!hasNoPhantomData) {
                setStatisticLegend(getRowDataType(row - 1), m_forecastLegend);
            }
            else {
                setStatisticLegend(getRowDataType(row - 1), m_forecastNoPhantomLegend);
            }
        }
    }
    
    @Override
    public void removeChartRow(int row) {
        // Whatever is at row is dropped and later entries move down one place. For example,
        // {0:A,1:CHART,2:B} with row 1 gives {0:A,1:B}. The legend stored for the ribbon above is
        // kept, and events come from fireChartRowDeleted.
        synchronized (m_visibleRowsLock) {
            System.out.println("removeChartRow() row=" + row);
            m_numVisibleRows--;
            Map<Integer, StatisticsType> tempMap = new HashMap<Integer, StatisticsType>(
                m_mapVisibleRows.size());
            for (int ix = 0; ix < m_mapVisibleRows.size(); ix++) {
                if (ix > row) {
                    StatisticsType value = this.m_mapVisibleRows.get(new Integer(ix));
                    if (value != null) {
                        tempMap.put(new Integer(ix - 1), value);
                    }
                }
            }
            
            // After the decrement, m_numVisibleRows is the old last key; removing it leaves no
            // stale tail once the shifted entries are written back.
            m_mapVisibleRows.remove(new Integer(m_numVisibleRows));
            m_mapVisibleRows.putAll(tempMap);
        }
    }
    
    public void insertProjectQueuesRowsIfNeeded() {
        // The check for a queue row already below the project row makes this idempotent, which
        // matters because every getRowCount and getNumVisibleRows call reaches it.
        if (m_cache.getProjectStatisticsModel().isProjectRibbonExpanded()
            && getProjectRowIndex() != -1 && !isProjectQueueRow(getProjectRowIndex() + 1)) {
            insertProjectQueueRows(getProjectRowIndex(), false);
        }
    }
    
    public void insertProjectQueueRows(int row, boolean fireEvents) {
        synchronized (m_visibleRowsLock) {
            // Inserts one STAT_PROJECT_QUEUE row per queue below the project row. For example,
            // {0:A,1:P,2:B} with row 1 and two queues gives {0:A,1:P,2:Q,3:Q,4:B}.
            int numProjectQueues = m_cache.getProjectStatisticsModel().getNumProjectQueues(true);
            if (numProjectQueues > 0 && !isInsertInProgress) {
                isInsertInProgress = true;
                System.out.println("insertProjectQueueRows() parentRow=" + row);
                m_numVisibleRows += numProjectQueues;
                Map<Integer, StatisticsType> tempMap = new HashMap<Integer, StatisticsType>(
                    m_mapVisibleRows.size());
                for (int ix = 0; ix < m_mapVisibleRows.size(); ix++) {
                    if (ix > row) {
                        StatisticsType value = this.m_mapVisibleRows.get(new Integer(ix));
                        if (value != null) {
                            tempMap.put(new Integer(ix + numProjectQueues), value);
                        }
                    }
                }
                for (int i = 0; i < numProjectQueues; i++) {
                    m_mapVisibleRows.put(new Integer(row + i + 1),
                        StatisticsType.STAT_PROJECT_QUEUE);
                }
                m_mapVisibleRows.putAll(tempMap);
                if (fireEvents) {
                    // The event is fired while the lock is still held and the flag is still set,
                    // so a nested call from a listener is ignored.
                    fireProjectRowsInserted(row + 1, row + numProjectQueues);
                }
                isInsertInProgress = false;
            }
        }
    }
    
    @Override
    public void insertProjectQueueRows(int row) {
        insertProjectQueueRows(row, true);
    }
    
    @Override
    public void removeProjectQueueRows(int row) {
        synchronized (m_visibleRowsLock) {
            // The ribbon is marked collapsed first, so a getRowCount triggered by the delete event
            // does not reinsert the queue rows.
            m_cache.getProjectStatisticsModel().setIsProjectRibbonExpanded(false);
            // This assumes exactly this many queue rows sit directly below row. For example,
            // {0:A,1:P,2:Q,3:Q,4:B} with row 1 and two queues gives {0:A,1:P,2:B}.
            int numProjectQueues = m_cache.getProjectStatisticsModel().getNumProjectQueues(true);
            if (numProjectQueues > 0) {
                System.out.println("removeProjectQueueRows() parentRow=" + row);
                m_numVisibleRows -= numProjectQueues;
                Map<Integer, StatisticsType> tempMap = new HashMap<Integer, StatisticsType>(
                    m_mapVisibleRows.size());
                for (int ix = 0; ix < m_mapVisibleRows.size(); ix++) {
                    if (ix > row + numProjectQueues) {
                        StatisticsType value = this.m_mapVisibleRows.get(new Integer(ix));
                        if (value != null) {
                            tempMap.put(new Integer(ix - numProjectQueues), value);
                        }
                    }
                }
                // Remove the deleted rows.
                for (int i = m_mapVisibleRows.size(); i > m_numVisibleRows; i--) {
                    m_mapVisibleRows.remove(i - 1);
                }
                m_mapVisibleRows.putAll(tempMap);
                fireProjectRowsDeleted(row + 1, row + numProjectQueues);
            }
        }
    }
    
    @Override
    public void fireChartRowInserted(int row) {
        // Both models get the same range so the row header table keeps the same row count as the
        // body.
        System.out.println("fireChartRowInserted() row=" + row);
        fireTableRowsInserted(row, row);
        ((RowHeaderTableModel) getRowHeaderModel()).fireTableRowsInserted(row, row);
    }
    
    @Override
    public void fireChartRowDeleted(int row) {
        System.out.println("fireChartRowDeleted() row=" + row);
        fireTableRowsDeleted(row, row);
        ((RowHeaderTableModel) getRowHeaderModel()).fireTableRowsDeleted(row, row);
    }
    
    @Override
    public void fireProjectRowsInserted(int firstrow, int lastrow) {
        // Fired by insertProjectQueueRows for the block of queue rows just below the project row.
        System.out.println("fireProjectRowsInserted() firstrow=" + firstrow + " lastrow=" + lastrow);
        fireTableRowsInserted(firstrow, lastrow);
        ((RowHeaderTableModel) getRowHeaderModel()).fireTableRowsInserted(firstrow, lastrow);
    }
    
    @Override
    public void fireProjectRowsDeleted(int firstrow, int lastrow) {
        // Fired by removeProjectQueueRows after the visible map has already been shifted.
        System.out.println("fireProjectRowsDeleted() firstrow=" + firstrow + " lastrow=" + lastrow);
        fireTableRowsDeleted(firstrow, lastrow);
        ((RowHeaderTableModel) getRowHeaderModel()).fireTableRowsDeleted(firstrow, lastrow);
    }
    
    @Override
    public boolean isChartRow(int row) {
        // An unmapped row yields null and so is not a chart row.
        StatisticsType statType = getStatisticTypeForRow(row);
        
        if (statType == StatisticsType.CHART_STAT)
            return true;
        
        return false;
    }
    
    @Override
    public boolean isProjectQueueRow(int row) {
        StatisticsType statType = getStatisticTypeForRow(row);
        
        if (statType == StatisticsType.STAT_PROJECT_QUEUE)
            return true;
        
        return false;
    }
    
    /**
     * Returns 0 rows unless the view mode is -1 or the fish-eye view is on.
     */
    @Override
    public int getRowCount() {
        // Any view mode other than -1 shows no ribbon rows unless fish-eye view is on.
        if (m_viewMode != -1
            && !m_cache.isFishEyeView()) {
            return 0;
        }
        int numVisibleRows;
        synchronized (m_visibleRowsLock) {
            // Queue rows of an expanded project ribbon are spliced in lazily here, under the same
            // lock as the count read.
            insertProjectQueuesRowsIfNeeded();
            numVisibleRows = this.m_numVisibleRows;
        }
        return numVisibleRows;
    }
    
    @Override
    public int getNumVisibleRows() {
        // Same as getRowCount but without the view-mode check.
        int numVisibleRows;
        synchronized (m_visibleRowsLock) {
            insertProjectQueuesRowsIfNeeded();
            numVisibleRows = this.m_numVisibleRows;
        }
        return numVisibleRows;
    }
    
    @Override
    public int getColumnCount() {
        if (m_cache == null) {
            return 0;
        }
        
        // Mode -1 shows one column per 15-minute interval of the current day; other modes take
        // their count from the cache.
        if (m_viewMode == -1) {
            return m_intervalsInCurrentDay;
        }

        return m_cache.getColumnCount(m_viewMode);
    }
    
    @Override
    public String getColumnName(int column) { 
        // Headers come from getValueAt(int), so column names are left empty.
        return "";
    }
    
    public ProjectQueueRequirement getProjectQueueRequirement(int rowIndex, int dayIndex,
            Date columnDateGMT) {
        // The queue index is the row's distance below the project row; for example, project row 1
        // and row 3 give queue 1.
        return m_cache.getProjectStatisticsModel().getProjectQueueRequirement(
            rowIndex - getProjectRowIndex() - 1, dayIndex, columnDateGMT);
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        StatisticsType dataRow = getStatisticTypeForRow(rowIndex);
        
        // Chart rows and unmapped positions have no cell value; their content comes from the row
        // header legend.
        if (dataRow == null || dataRow == StatisticsType.CHART_STAT) {
            return null;
        }
        
        StatisticsType statType = getRowDataType(rowIndex);
        // traceType is used only on the no-phantom path below.
        short traceType = statType.isFTED() ? (short) 8 : statType
            .getTraceType();
        
        if (statType.isProject()) {
            // The project row returns the current day's combined ribbon object for every column.
            return (m_cache.getProjectStatisticsModel().getCurrentDayCombinedRibbon());
        } else if (statType.isProjectQueue()) {
            // Queue cells use the column's own 15-minute start time, counted from the selected
            // day's start.
            Date columnDateGMT = EventConstants.convertIntervalToDate(columnIndex,
                m_cache.getSelectedDayStart(m_cache.getCurrentDayIndex()),
                900000L);
            return getProjectQueueRequirement(rowIndex, m_cache.getCurrentDayIndex(),
                columnDateGMT);
        } else if (supportsNoPhantomData(rowIndex)) {
            // This path passes the day-relative column unshifted, unlike the row-array path, and
            // returns an Integer array, or "--" when the superclass check finds it empty.
            Integer[] vals = m_cache.getStatisticsModel()
                                    .getForecastRequiredNoPhantomValsForInterval(columnIndex, traceType);
            if (checkEmptyForecastRequired(vals)) {
                return "--";
            }
            return vals; 
        }
        int value = Integer.MIN_VALUE;
        synchronized (m_rowDataLock) {
            if (m_rowData != null && m_rowData.containsKey(dataRow)) {
                int[] rowArray = m_rowData.get(dataRow);
                // Array reads add the day offset; for example, offset 192 and column 10 read
                // element 202. An index past the end is logged and shown as "--".
                if (columnIndex + m_currentTimePeriodOffset >= rowArray.length) {
                    LogUtil.logWithThread("!!!! bad array index: " 
                            + (columnIndex + m_currentTimePeriodOffset)
                            + " out of " + rowArray.length + " elements");
                    return "--";
                }
                value = m_rowData.get(dataRow)[columnIndex + m_currentTimePeriodOffset];
            }
        }
        // Negative values that Trace.isValidValue rejects become "--"; all other values are
        // returned boxed.
        if (value < 0) {
            if (!Trace.isValidValue(value)) {
                return "--";
            }
            return (value);
        }
        
        return (value);
    }
    
    @Override
    public Object getValueAt(int columnIndex) {
        try {
            // The header column becomes an interval index; for example, offset 96, column 3 and
            // group 4 give interval 108, and the group ends at interval 112.
            columnIndex = m_currentTimePeriodOffset + columnIndex * m_groupedHeaderSize;
            // Compute column date
            Date columnDateGMT = EventConstants.convertIntervalToDate(columnIndex, m_startDate,
                900000L);
            Date columnDateGMTEnd = EventConstants.convertIntervalToDate(columnIndex
                + m_groupedHeaderSize, m_startDate,
                900000L);
            
            // Header groups of 16 intervals show the full date.
            if (m_groupedHeaderSize == 16) {
                m_formatColumnDateFull.setTimeZone(m_cache.getCurrentTimeZone());
                String obj = m_formatColumnDateFull.format(columnDateGMT);
                if (m_cache.getEmployeeFilter() != null
                    && columnDateGMT.before(m_cache.getEmployeeFilter().getEndDate())
                    && columnDateGMTEnd.after(m_cache.getEmployeeFilter().getStartDate())) {
                    return new Pair(obj, new Pair(Double.valueOf(0.0), Double.valueOf(1.0)));
                }
                return obj;
            }

            m_formatColumnDate.setTimeZone(m_cache.getCurrentTimeZone());
            // Format date
            String obj = m_formatColumnDate.format(columnDateGMT);
            // The filter overlaps the group when it starts before the group's end and ends after
            // the group's start.
            if (m_cache.getEmployeeFilter() != null
                && columnDateGMT.before(m_cache.getEmployeeFilter().getEndDate())
                && columnDateGMTEnd.after(m_cache.getEmployeeFilter().getStartDate())) {
                // Add mark in header if filter overlaps with column.
                double start = 0.0;
                double end = 1.0;
                // Only one edge is adjusted: the start if the filter begins inside the group,
                // otherwise the end. The division by 60 matches an hourly group. For example, a
                // filter starting at 10:30 in the 10:00 column gives 0.5, and one ending at 10:45
                // against an 11:00 column end gives 45/60 = 0.75.
                if (columnDateGMT.before(m_cache.getEmployeeFilter().getStartDate())) {
                    long diff = m_cache.getEmployeeFilter().getStartDate().getMinutes()
                        - columnDateGMT.getMinutes();
                    start = diff / 60.0;
                } else if (columnDateGMTEnd.after(m_cache.getEmployeeFilter().getEndDate())) {
                    long diff = m_cache.getEmployeeFilter().getEndDate().getMinutes()
                        - columnDateGMTEnd.getMinutes();
                    end = diff / 60.0;
                }
                
                return new Pair(obj, new Pair(Double.valueOf(start), Double.valueOf(end)));
            }
            
            return obj;
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public int getColumnGroupSize(int columnIndex) {
        // Every column uses the same group size.
        return getGroupedHeaderSize();
    }
    
    @Override
    public int getGroupedHeaderSize() {
        return m_groupedHeaderSize;
    }
    
    @Override
    public int getGroupedHeaderMinorSize() {
        return 1;
    }

    /**
     * Below are various methods necessary to show row headers on the table.
     */
    private DefaultListSelectionModel m_rowHeaderSelectionModel = new DefaultListSelectionModel();

    /** {@inheritDoc} */
    @Override
    public TableModel getRowHeaderModel() {
        return this.m_rowHeaderModel;
    }

    /**
     * One-column table whose row count and cells come from the outer model, so the header and body
     * rows always match.
     */
    public class RowHeaderTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return ServiceParametersTableModel.this.getRowCount();
        }
        
        @Override
        public int getColumnCount() {
            return 1;
        }
        
        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return ServiceParametersTableModel.this.getElementAt(rowIndex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public ListSelectionModel getRowHeaderSelectionModel() {
        return (m_rowHeaderSelectionModel);
    }
    
    /** {@inheritDoc} */
    @Override
    public synchronized Object getElementAt(int index) {
        // Synchronized on the instance, like the worker's setup block, but m_rowNames and
        // m_chartLegends are read here without m_rowDataLock.
        StatisticsType dataRow = getStatisticTypeForRow(index);
        
        if (dataRow == null) {
            return (null);
        }
        
        // The legend is looked up by the type of the row above, as stored by insertChartRow.
        if (dataRow == StatisticsType.CHART_STAT) {
            // A chart row shows the legend of the ribbon above it.
            return (m_chartLegends.get(getStatisticTypeForRow(index - 1)));
        } else if (dataRow == StatisticsType.STAT_PROJECT) {
            Object parentProjectRowHeader = m_cache.getProjectStatisticsModel()
                .getProjectRowHeader(m_rowNames.get(dataRow));
            // If the project model gives no header, the code falls through to the plain ribbon
            // name.
            if (parentProjectRowHeader != null) {
                return parentProjectRowHeader;
            }
        } else if (dataRow == StatisticsType.STAT_PROJECT_QUEUE) {
            // This is returning an HTML string.
            String queueNameHtml = m_cache.getProjectStatisticsModel().getProjectQueueRowHeader(
                index - getProjectRowIndex() - 1);

            // The HTML text goes into a JLabel so the header can carry a per-queue tooltip; a
            // missing name gives a null header.
            if (queueNameHtml != null) {
                JLabel label = new JLabel(queueNameHtml);
                label.setToolTipText(m_cache.getProjectStatisticsModel()
                    .getProjectQueueRowHeaderTooltip(index - getProjectRowIndex() - 1));
                return label;
            } else {
                return null;
            }
        }
        return (m_rowNames.get(dataRow));
    }
    
    /** {@inheritDoc} */
    @Override
    public synchronized int getSize() {
        // Counts every type with data, not the visible rows.
        return (m_numRows);
    }
    
    /** {@inheritDoc} */
    @Override
    public void removeListDataListener(ListDataListener l) {
        // List listeners share AbstractTableModel's listenerList under the ListDataListener key,
        // kept apart from the table listeners.
        listenerList.remove(ListDataListener.class, l);
    }
    
    /** {@inheritDoc} */
    @Override
    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }
    
    private void fireListDataChanged(ListDataEvent lde) {
        // getListeners returns only the listeners registered as ListDataListener, and each one
        // receives the same event.
        Object[] listeners = listenerList.getListeners(ListDataListener.class);
        
        for (int i = 0; i < listeners.length; i++) {
            ListDataListener nextListener = (ListDataListener) listeners[i];
            nextListener.contentsChanged(lde);
        }
    }
}
