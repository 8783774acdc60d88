package com.obritix.web.fs.swing.pulse.control;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.data.PulseDataCache;
import com.obritix.web.fs.swing.pulse.listeners.DataChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DateRangeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.DisplayModeChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.SplitPaneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.TimeZoneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UserViewsChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.ZoomChangeListener;
import com.obritix.web.fs.swing.pulse.logic.PulseLogic;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Serves one chart of the Pulse view: one trace type shown as one chart type (absolute, absolute
 * deviation or percent deviation). It turns the cubes the {@link PulseDataCache} works out into
 * what the graph, the summary table and the data table show: the queues and lines of the chart,
 * the points of the zoomed range and their values, the summary rows (days, weeks and the whole
 * range), and it writes history edits of the data table back into the cache.
 *
 * Interval codes are those of {@link PulseLogic}: 0 fifteen minutes, 1 half hour, 2 hour, 3 day,
 * 4 week, 5 whole range. Zoom modes are those of the cache: 0 a day, 1 a week, 2 the whole range.
 */
public class TraceChartController implements DataChangeListener, ZoomChangeListener, DateRangeChangeListener,
    DisplayModeChangeListener, TimeZoneChangeListener, UserViewsChangeListener, SplitPaneChangeListener
{
    /** Colours of the lines: one row per queue, one column per line type (actual, forecast, required). */
    public static final Color[][] COLORS = {
        { new Color(0, 0, 204), new Color(102, 153, 255), new Color(0, 153, 153) },
        { new Color(204, 0, 0), new Color(255, 102, 102), new Color(153, 51, 0) },
        { new Color(0, 128, 0), new Color(102, 204, 102), new Color(102, 102, 0) },
        { new Color(153, 0, 153), new Color(204, 102, 204), new Color(102, 0, 102) },
        { new Color(255, 128, 0), new Color(255, 178, 102), new Color(153, 102, 51) },
    };

    /** Component codes for {@link #getInterval(int)}. */
    public static final int SUMMARY_TABLE = 0;
    public static final int DATA_TABLE = 1;
    public static final int GRAPH = 2;

    private static final String PULSE_BUNDLE = "com.obritix.web.fs.l10n.PulseBundle";
    /**
     * readValue treats any value at or below this as missing. setValue clears by writing
     * -2.147483648E9, which is one lower, so a cleared value reads back as missing.
     */
    private static final double NO_VALUE = -2.147483647E9;
    /**
     * Longer names are cut to 20 characters plus "...". A 25-character name becomes 23.
     */
    private static final int MAX_QUEUE_NAME_LENGTH = 20;

    /** Bundle keys of the trace names by trace type; null where the name is a verticalized string. */
    private static final String[] TRACE_NAME_KEYS = {
        null, null, "PCA", "ASA", "ABANDONMENT", "BACKLOG", "STAFFING", "OCCUPANCY", null,
        "DIALS", "CONNECTS", "CRATE", "RPC", "RPCRATE", "RPCAHT", "VH", "VAR", "CV_VH", "DEADLINE_TIME",
        "SERVICE_GOALS_PCA_IMMEDIATE", "SERVICE_GOALS_PCA_DEFERRED", "SERVICE_GOALS_ASA",
        "SERVICE_GOALS_DEADLINE_TIME", "FORECASTING_CRATE", "FORECASTING_AHT", "FORECASTING_RPCRATE",
        "FORECASTING_RPCAHT", "ASTAFFING", null, "NETSTAFFING", "OVER_UNDER", "MAX_DIALS", "ASA_WEIGHT"
    };

    /**
     * Indexed by chart type. getChartName does not range-check.
     */
    private static final String[] CHART_NAME_KEYS = { "ABSOLUTE", "ABS_DEVIATION", "PCT_DEVIATION" };
    /**
     * Indexed by line type, in the same order as the columns of COLORS.
     */
    private static final String[] LINE_NAME_KEYS = { "ACTUAL", "FORECASTED", "REQUIRED" };

    private PulseMainController m_mainController;
    private TraceChart m_traceChart;
    private int m_index;
    /**
     * -1 until a divider position is reported.
     */
    private int m_lastFsDividerPosition = -1;
    private boolean m_isShowingSummaryTable;
    private boolean m_isShowingDataTable;
    /**
     * Cached cubes. Every change notice below clears them, and getHooCubes rebuilds them.
     */
    private TraceCube[] m_hooCubes;

    /**
     * @param mainController    the applet's controller
     * @param traceChart        trace type and chart type served
     * @param index             place in the controller's list
     */
    public TraceChartController(PulseMainController mainController, TraceChart traceChart, int index)
    {
        m_mainController = mainController;
        m_traceChart = traceChart;
        m_index = index;
        // Copied once here. Afterwards they change only through showSummaryTable, showDataTable
        // and setShowingSummaryTable, while getShowSummaryTables reads the cache directly.
        m_isShowingSummaryTable = getPulseDataCache().isShowingSummaryTable();
        m_isShowingDataTable = getPulseDataCache().isShowingDataTable();
    }

    // ------------------------------------------------------------------------
    // NAMES
    // ------------------------------------------------------------------------

    /**
     * Localized name of a trace type. Contact volume, handle time, FTE and adjusted FTE carry the
     * verticalized names.
     */
    public static String getTraceName(short traceType, Localizer localizer, ResourceBundle bundle, HashMap verticalizedStringMap)
    {
        switch (traceType)
        {
            case 0:
                return getVerticalized(verticalizedStringMap, "CONTACTVOLUME");
            case 1:
                return getVerticalized(verticalizedStringMap, "AVERAGEHANDLETIME");
            case 8:
                return getVerticalized(verticalizedStringMap, "FULL_TIME_EQUIVALENTS");
            case 28:
                return getVerticalized(verticalizedStringMap, "AFTE");
            default:
                // Types 0, 1, 8 and 28 are handled above, so the null keys of TRACE_NAME_KEYS are
                // never looked up. An unknown type shows its number.
                if (traceType < 0 || traceType >= TRACE_NAME_KEYS.length)
                    return String.valueOf(traceType);
                return localizer.i18n(bundle, TRACE_NAME_KEYS[traceType]);
        }
    }

    private static String getVerticalized(HashMap verticalizedStringMap, String key)
    {
        // A null map gives a null name.
        return (verticalizedStringMap == null) ? null : (String)verticalizedStringMap.get(key);
    }

    public String getTraceName(HashMap verticalizedStringMap)
    {
        Localizer localizer = getLocalizer();
        return getTraceName(getTraceType(), localizer, localizer.getBundle(PULSE_BUNDLE), verticalizedStringMap);
    }

    public String getChartName()
    {
        return getLocalizer().i18n(PULSE_BUNDLE, CHART_NAME_KEYS[getChartType()]);
    }

    public String getLineName(short lineType)
    {
        return getLocalizer().i18n(PULSE_BUNDLE, LINE_NAME_KEYS[lineType]);
    }

    public String getNullTextName()
    {
        return getLocalizer().i18n(PULSE_BUNDLE, "NULL");
    }

    public String getSummaryTableName()
    {
        return getLocalizer().i18n(PULSE_BUNDLE, "SUMMARY_TABLE");
    }

    public String getSummaryRowHeaderTableName()
    {
        return getLocalizer().i18n(PULSE_BUNDLE, "SUMMARY_TABLE_ROW_HEADER");
    }

    /** Header of the summary table's last row, the whole range. */
    public String getSummaryPeriodTagName()
    {
        return getLocalizer().i18n(PULSE_BUNDLE, "PERIOD");
    }

    /**
     * Text read out for a table cell in accessibility mode: row, queue, line and whether the value
     * is a trend.
     */
    public String getRowAndColumnDescription(String rowHeader, boolean isTrend, int lineIndex, int queueIndex)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(rowHeader).append(", ").append(getQueueName(queueIndex, false));
        sb.append(", ").append(getLineName(getLineType(lineIndex)));
        if (isTrend)
            sb.append(" (").append(getLocalizer().i18n(PULSE_BUNDLE, "TREND")).append(")");
        return sb.toString();
    }

    // ------------------------------------------------------------------------
    // CHART DEFINITION
    // ------------------------------------------------------------------------

    public short getTraceType()
    {
        return m_traceChart.getTraceType();
    }

    public short getChartType()
    {
        return m_traceChart.getChartType();
    }

    public int getIndex()
    {
        return m_index;
    }

    public boolean isDeviation()
    {
        return getChartType() != TraceChart.ABSOLUTE_CHART;
    }

    /** The view's definition of this chart, or null when the view does not show it. */
    private TraceChart getViewChart()
    {
        TrackingView view = getPulseDataCache().getView();
        List charts = (view == null) ? null : view.getChartDefinition();
        if (charts == null)
            return null;
        for (Iterator it = charts.iterator(); it.hasNext();)
        {
            TraceChart tc = (TraceChart)it.next();
            // Matched by trace type and chart type, not identity, so the view's own hidden flag
            // and lines apply.
            if (tc != null && tc.getTraceType() == getTraceType() && tc.getChartType() == getChartType())
                return tc;
        }
        return null;
    }

    public boolean isTraceChartVisible()
    {
        TraceChart tc = getViewChart();
        return tc != null && !tc.isHidden();
    }

    /** The line types the view shows for this chart, in order. */
    public short[] getLineTypes()
    {
        TraceChart tc = getViewChart();
        if (tc == null)
            return new short[0];
        boolean[] lines = tc.getLineType();
        int count = 0;
        // Count first, then fill. For example, {true, false, true} gives {0, 2}.
        for (int i = 0; i < lines.length; i++)
            if (lines[i])
                count++;
        short[] result = new short[count];
        int j = 0;
        for (short i = 0; i < lines.length; i++)
            if (lines[i])
                result[j++] = i;
        return result;
    }

    public int getNumberOfLineTypes()
    {
        return getLineTypes().length;
    }

    public short getLineType(int lineIndex)
    {
        // lineIndex is a place among the shown lines, not a line type. With lines {0, 2}, index 1
        // is line type 2.
        return getLineTypes()[lineIndex];
    }

    public Color getColorByQueueLine(int queueIndex, short lineType)
    {
        // Queues wrap round the five colour rows: queue 5 uses row 0 again.
        return COLORS[queueIndex % COLORS.length][lineType];
    }

    // ------------------------------------------------------------------------
    // QUEUES
    // ------------------------------------------------------------------------

    /**
     * The queue keys of the chart's cubes: the combined queue when queues are combined, else the
     * real queues in ID order, as the logic builds them.
     */
    private List getQueueKeys()
    {
        PulseDataCache cache = getPulseDataCache();
        HashMap cubeMaps = cache.getOriginalCubeMaps();
        if (cubeMaps == null || cubeMaps.isEmpty())
            return Collections.EMPTY_LIST;
        // When queues are combined there is just the combined key, whatever else the map holds.
        if (cache.isShowingCombineQueues() || cache.isForceCombinedQueues())
            return Collections.singletonList(PulseLogic.COMBINED_QUEUE_ID);
        ArrayList keys = new ArrayList();
        for (Iterator it = cubeMaps.keySet().iterator(); it.hasNext();)
        {
            ID queueID = (ID)it.next();
            // The combined and HOO entries are dropped. A queue's index is its place in this
            // sorted list, which is rebuilt on every call.
            if (!PulseLogic.COMBINED_QUEUE_ID.equals(queueID) && !PulseDataCache.HOO_ID.equals(queueID))
                keys.add(queueID);
        }
        Collections.sort(keys);
        return keys;
    }

    public int getNumberOfQueues()
    {
        return getQueueKeys().size();
    }

    public String getQueueName(int queueIndex)
    {
        return getQueueName(queueIndex, false);
    }

    /**
     * @param shortened     cut names longer than 20 characters, for the graph and its tables
     */
    public String getQueueName(int queueIndex, boolean shortened)
    {
        // An index outside the queue list throws.
        ID queueID = (ID)getQueueKeys().get(queueIndex);
        PulseDataCache cache = getPulseDataCache();
        String name;
        if (PulseLogic.COMBINED_QUEUE_ID.equals(queueID))
        {
            Localizer localizer = getLocalizer();
            name = isCombinedMedia() ? cache.getCombinedMediaName(localizer)
                                     : cache.getCombinedName(localizer, localizer.getBundle(PULSE_BUNDLE));
        }
        else
        {
            name = cache.getQueueName(queueID);
        }
        if (shortened && name != null && name.length() > MAX_QUEUE_NAME_LENGTH)
            name = name.substring(0, MAX_QUEUE_NAME_LENGTH) + "...";
        return name;
    }

    /** The combined queue stands for all queues of the media. */
    public boolean isCombinedMedia()
    {
        return getPulseDataCache().isForceCombinedQueues();
    }

    // ------------------------------------------------------------------------
    // RANGES AND INTERVALS
    // ------------------------------------------------------------------------

    public int getZoomMode()
    {
        return getPulseDataCache().getZoomMode();
    }

    public int getRowOffset()
    {
        return getPulseDataCache().getSummarySelectedRow();
    }

    /**
     * Interval shown by a component: the summary table by day (weeks are read separately), the
     * graph and the data table 15 minutes for a day, hours for a week, and hours or days (beyond a
     * week) for the whole range.
     */
    public int getInterval(int component)
    {
        // The summary table always reads days. Week and whole-range rows pick their own interval
        // in getSummaryValueString.
        if (component == SUMMARY_TABLE)
            return 3;
        switch (getZoomMode())
        {
            case 0:
                return 0;
            case 1:
                return 2;
            default:
                DateRangeValuePair[][] days = getPulseDataCache().getDailyRanges();
                int numDays = 0;
                if (days != null)
                    for (int i = 0; i < days.length; i++)
                        numDays += days[i].length;
                // Whole range: more than 7 days in all shows days, else hours. Two weeks of 5 days
                // each give 10 days and so interval 3.
                return (numDays > 7) ? 3 : 2;
        }
    }

    /** Calendar field the graph's time axis counts in. */
    public int getTimeAxisType()
    {
        switch (getInterval(GRAPH))
        {
            case 0:
            case 1:
                // Fifteen- and thirty-minute points both count in minutes.
                return Calendar.MINUTE;
            case 2:
                return Calendar.HOUR_OF_DAY;
            default:
                return Calendar.DATE;
        }
    }

    public Date getStartViewingDate()
    {
        return getPulseDataCache().getStartViewingDate();
    }

    public Date getEndViewingDate()
    {
        return getPulseDataCache().getEndViewingDate();
    }

    /** Days from the start of the viewing range to the start of the range the graph shows. */
    public int getDayOffset()
    {
        PulseDataCache cache = getPulseDataCache();
        DateRangeValuePair[][] days = cache.getDailyRanges();
        // For the whole range, or with no days, the graph starts at the viewing start.
        if (days == null || getZoomMode() == 2)
            return 0;
        // The selected week is clamped into the weeks known.
        int week = Math.max(0, Math.min(cache.getSummarySelectedWeek(), days.length - 1));
        int offset = 0;
        for (int w = 0; w < week; w++)
            offset += days[w].length;
        // At day zoom the selected day is added. Weeks of 7 and 7 days, week 1 and day 2 give 9.
        if (getZoomMode() == 0)
            offset += selectedDayIndex();
        return offset;
    }

    /** Index of the selected day: within the selected week for multi-week periods, else over the range. */
    private int selectedDayIndex()
    {
        // A negative selection, meaning no day, counts as the first day.
        return Math.max(0, getPulseDataCache().getSummarySelectedDay());
    }

    /** The range the graph shows: the selected day, the selected week, or the whole range. */
    private DateRangeValuePair getGraphRange()
    {
        PulseDataCache cache = getPulseDataCache();
        DateRangeValuePair viewing = cache.getViewingDateRange();
        DateRangeValuePair[][] days = cache.getDailyRanges();
        // At whole-range zoom, or without days, the graph shows the viewing range.
        if (viewing == null || days == null || days.length == 0 || getZoomMode() == 2)
            return viewing;
        if (cache.isMultiWeekSP())
        {
            int week = Math.max(0, Math.min(cache.getSummarySelectedWeek(), days.length - 1));
            if (getZoomMode() == 1)
                return cache.getWeeklyRanges()[week];
            DateRangeValuePair[] weekDays = days[week];
            // The day index is clamped to the length of the selected week.
            return weekDays[Math.min(selectedDayIndex(), weekDays.length - 1)];
        }
        List allDays = new ArrayList();
        for (int w = 0; w < days.length; w++)
            for (int d = 0; d < days[w].length; d++)
                allDays.add(days[w][d]);
        // Outside multi-week periods the day index counts across all weeks, so the days are
        // flattened first.
        return (DateRangeValuePair)allDays.get(Math.min(selectedDayIndex(), allDays.size() - 1));
    }

    /** The dates of the points of an interval over a range; the range's end is its last second. */
    private List getPointDates(DateRangeValuePair range, int interval)
    {
        ArrayList dates = new ArrayList();
        if (range == null)
            return dates;
        PulseDataCache cache = getPulseDataCache();
        Date end = range.getEndDate();
        // Day and week points are the starts of the cache's own ranges that overlap the range, not
        // calendar steps.
        if (interval == 3 || interval == 4)
        {
            DateRangeValuePair[][] days = cache.getDailyRanges();
            DateRangeValuePair[] weeks = cache.getWeeklyRanges();
            if (interval == 4 && weeks != null)
            {
                // The overlap test is inclusive at both ends, so a range touching the edge counts.
                for (int w = 0; w < weeks.length; w++)
                    if (!weeks[w].getEndDate().before(range.getStartDate()) && !weeks[w].getStartDate().after(end))
                        dates.add(weeks[w].getStartDate());
            }
            else if (days != null)
            {
                for (int w = 0; w < days.length; w++)
                    for (int d = 0; d < days[w].length; d++)
                        if (!days[w][d].getEndDate().before(range.getStartDate()) && !days[w][d].getStartDate().after(end))
                            dates.add(days[w][d].getStartDate());
            }
            return dates;
        }
        // The cache's time zone makes hour steps follow its daylight-saving changes.
        Calendar cal = Calendar.getInstance(cache.getTimeZone());
        cal.setTime(range.getStartDate());
        // Points fall on whole minutes. Minutes are not rounded, so a start at 08:10 at 15 minutes
        // gives 08:10, 08:25 and so on.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        boolean first = true;
        // The end is inclusive. A day from 00:00 to 23:59:59 at 15 minutes gives 96 points.
        while (!cal.getTime().after(end))
        {
            dates.add(cal.getTime());
            if (interval == 2)
            {
                // after the first bucket the hours start on the hour, as the logic aggregates them
                if (first)
                    cal.set(Calendar.MINUTE, 0);
                // A start at 08:30 gives hour points 08:30, 09:00, 10:00 and so on.
                cal.add(Calendar.HOUR_OF_DAY, 1);
            }
            else
            {
                cal.add(Calendar.MINUTE, (interval == 1) ? 30 : 15);
            }
            first = false;
        }
        return dates;
    }

    private DateRangeValuePair getExportRange(boolean fullRange)
    {
        // The full range is the viewing range; otherwise it is what the graph shows.
        return fullRange ? getPulseDataCache().getViewingDateRange() : getGraphRange();
    }

    // ------------------------------------------------------------------------
    // VALUES
    // ------------------------------------------------------------------------

    /** The cube worked out for a queue and line of this chart at an interval, or null. */
    private TraceCube getCube(int queueIndex, short lineType, int interval)
    {
        List keys = getQueueKeys();
        if (queueIndex < 0 || queueIndex >= keys.size())
            return null;
        try
        {
            HashMap cubes = getPulseDataCache().getViewTraceCubes(interval);
            TraceCube[][] arr = (TraceCube[][])cubes.get(keys.get(queueIndex));
            // Cube arrays are indexed [chart type][line type]. A time series exception is printed
            // and treated as no cube.
            return (arr == null) ? null : arr[getChartType()][lineType];
        }
        catch (BbmTimeSeriesException ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    private Integer readValue(TraceCube cube, Date date)
    {
        // A cube that does not carry this trace type gives no value.
        if (cube == null || date == null || !cube.supportType(getTraceType()))
            return null;
        double value = cube.getTraceValueD(getTraceType(), date);
        if (value <= NO_VALUE)
            return null;
        // Rounds to the nearest integer with halves upward: 12.5 gives 13, -2.5 gives -2.
        return Integer.valueOf((int)Math.round(value));
    }

    private String formatValue(Integer value)
    {
        return (value == null) ? null : getLocalizer().getNumberFormatter().format(value.intValue());
    }

    /** The graph's values for a queue and line, one per point of the graph range. */
    public Integer[] getGraphValues(int queueIndex, int lineIndex)
    {
        int interval = getInterval(GRAPH);
        List dates = getPointDates(getGraphRange(), interval);
        TraceCube cube = getCube(queueIndex, getLineType(lineIndex), interval);
        Integer[] values = new Integer[dates.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = readValue(cube, (Date)dates.get(i));
        return values;
    }

    public Date getGraphDateByOffset(int queueIndex, int lineIndex, int offset)
    {
        // Point dates are the same for every queue and line.
        return (Date)getPointDates(getGraphRange(), getInterval(GRAPH)).get(offset);
    }

    public int getNumberOfDataTablePoints(int queueIndex, int lineIndex)
    {
        return getPointDates(getGraphRange(), getInterval(DATA_TABLE)).size();
    }

    public String getDataTableRowHeader(int queueIndex, int lineIndex, int row)
    {
        Date date = (Date)getPointDates(getGraphRange(), getInterval(DATA_TABLE)).get(row);
        return formatPointDate(date, getInterval(DATA_TABLE));
    }

    private String formatPointDate(Date date, int interval)
    {
        TimeZone tz = getTimeZone();
        // Day and week points show only the date.
        if (interval >= 3)
            return getLocalizer().formatDate(date, tz, "DATE_FORMAT");
        return getLocalizer().formatDate(date, tz, "DATE_FORMAT", "TIME_FORMAT");
    }

    public String getDataValueString(int queueIndex, int lineIndex, int row)
    {
        int interval = getInterval(DATA_TABLE);
        Date date = (Date)getPointDates(getGraphRange(), interval).get(row);
        return formatValue(readValue(getCube(queueIndex, getLineType(lineIndex), interval), date));
    }

    /** Number of points of an export interval over the range shown. */
    public int getNumberOfPoints(int interval)
    {
        // Export covers the viewing range at whole-range zoom, else the graph range.
        return getPointDates(getExportRange(getZoomMode() == 2), interval).size();
    }

    public Date getDateByOffset(int queueIndex, short lineIndex, int interval, int row, boolean fullRange)
    {
        return (Date)getPointDates(getExportRange(fullRange), interval).get(row);
    }

    public Integer getValue(int queueIndex, short lineIndex, int interval, int row, boolean fullRange)
    {
        Date date = getDateByOffset(queueIndex, lineIndex, interval, row, fullRange);
        return readValue(getCube(queueIndex, getLineType(lineIndex), interval), date);
    }

    /**
     * History values can be typed in the history view, for the actual line of an absolute chart,
     * at 15 minutes, before the current time, by a user allowed to edit history.
     */
    public boolean isCellEditable(int queueIndex, int lineIndex, int row)
    {
        PulseDataCache cache = getPulseDataCache();
        if (!cache.isInHistoryView() || isDeviation() || getLineType(lineIndex) != TraceChart.ACTUAL_LINE
            || getInterval(DATA_TABLE) != 0 || !m_mainController.canEditHistory())
            return false;
        // The combined queue is never editable; setValue writes into a single queue's cube.
        if (PulseLogic.COMBINED_QUEUE_ID.equals(getQueueKeys().get(queueIndex)))
            return false;
        // The checks above fix the data-table interval at 0, so 15-minute dates are used directly.
        Date date = (Date)getPointDates(getGraphRange(), 0).get(row);
        // Only points strictly before the current time can be edited.
        return date.before(cache.getCurrentTime());
    }

    /**
     * Writes a history value typed into the data table into the queue's actual cube.
     *
     * @param value         Integer.MIN_VALUE clears the value
     * @param forceUpdate   write even if the value is unchanged
     * @param fireEvent     mark the cache as edited and tell the charts the data changed
     * @param metaOnly      only mark the cache as edited, leaving the value
     */
    public void setValue(int queueIndex, int value, int row, boolean forceUpdate, boolean fireEvent, boolean metaOnly)
    {
        PulseDataCache cache = getPulseDataCache();
        List keys = getQueueKeys();
        if (queueIndex < 0 || queueIndex >= keys.size())
            return;
        ID queueID = (ID)keys.get(queueIndex);
        HashMap cubeMaps = cache.getOriginalCubeMaps();
        TraceCube[] cubes = (cubeMaps == null) ? null : (TraceCube[])cubeMaps.get(queueID);
        // Writes go to the queue's original cubes, where index 0 is the actual cube.
        if (cubes == null || cubes[0] == null)
            return;
        if (!metaOnly)
        {
            Date date = (Date)getPointDates(getGraphRange(), 0).get(row);
            TraceCube actual = cubes[0];
            int offset = actual.getTimeOffset(date);
            // Integer.MIN_VALUE becomes a value below NO_VALUE, so the point then reads as
            // missing.
            double newValue = (value == Integer.MIN_VALUE) ? -2.147483648E9 : value;
            // An unchanged value returns here, before the event, unless forceUpdate is set. The
            // comparison is an exact double match.
            if (!forceUpdate && actual.getTraceValueD(getTraceType(), offset) == newValue)
                return;
            cache.setTraceCubeValue(queueID, getTraceType(), newValue, offset);
        }
        if (fireEvent)
        {
            // Editing mode is set before the controller is told, so listeners already see it.
            cache.setEditingMode(true);
            m_mainController.dataChanged(getTraceType(), getChartType(), false);
        }
    }

    public boolean isInEditMode()
    {
        return getPulseDataCache().isInEditingMode();
    }

    /** A data table cell shows a trend: the actual line after the current time. */
    public boolean isDataCellForTrend(int queueIndex, int lineIndex, int row)
    {
        if (!isTrendingEnabled() || getLineType(lineIndex) != TraceChart.ACTUAL_LINE)
            return false;
        Date date = (Date)getPointDates(getGraphRange(), getInterval(DATA_TABLE)).get(row);
        // Only points strictly after the current time are trends.
        return date.after(getCurrentTime());
    }

    // ------------------------------------------------------------------------
    // SUMMARY TABLE
    // ------------------------------------------------------------------------

    /**
     * The summary rows without the whole-range row. A multi-week period lists its weeks, and
     * below the selected week its days unless the whole range is shown; otherwise the days.
     * Each row is {week, day}, day -1 for a week row.
     */
    private List getSummaryRows()
    {
        PulseDataCache cache = getPulseDataCache();
        DateRangeValuePair[][] days = cache.getDailyRanges();
        ArrayList rows = new ArrayList();
        if (days == null)
            return rows;
        if (cache.isMultiWeekSP())
        {
            int selectedWeek = cache.getSummarySelectedWeek();
            for (int w = 0; w < days.length; w++)
            {
                // Each week row is {w, -1}, and only the selected week is followed by its days.
                // Three weeks of 7 days with week 1 selected at day zoom give 10 rows.
                rows.add(new int[] { w, -1 });
                if (w == selectedWeek && getZoomMode() != 2)
                    for (int d = 0; d < days[w].length; d++)
                        rows.add(new int[] { w, d });
            }
        }
        else
        {
            // Outside multi-week periods every row has week 0 and a day index that runs across all
            // weeks.
            int index = 0;
            for (int w = 0; w < days.length; w++)
                for (int d = 0; d < days[w].length; d++)
                    rows.add(new int[] { 0, index++ });
        }
        return rows;
    }

    private DateRangeValuePair getSummaryRowRange(int[] row)
    {
        PulseDataCache cache = getPulseDataCache();
        DateRangeValuePair[][] days = cache.getDailyRanges();
        // A week row shows the weekly range.
        if (row[1] < 0)
            return cache.getWeeklyRanges()[row[0]];
        if (cache.isMultiWeekSP())
            return days[row[0]][row[1]];
        int index = row[1];
        // Walks a flat day index across the weeks. With weeks of 7 and 5 days, index 9 is week 1,
        // day 2. Past the end it gives null.
        for (int w = 0; w < days.length; w++)
        {
            if (index < days[w].length)
                return days[w][index];
            index -= days[w].length;
        }
        return null;
    }

    /** Summary rows plus the whole-range row. */
    public int getNumberOfSummaryTableTotalPoints()
    {
        return getSummaryRows().size() + 1;
    }

    /** Summary rows that stand for a day. */
    public int getNumberOfSummaryTableDayPoints()
    {
        int count = 0;
        for (Iterator it = getSummaryRows().iterator(); it.hasNext();)
            if (((int[])it.next())[1] >= 0)
                count++;
        return count;
    }

    public String getSummaryTableRowHeader(int queueIndex, int lineIndex, int row)
    {
        List rows = getSummaryRows();
        // Any row past the list is the whole-range row.
        if (row >= rows.size())
            return getSummaryPeriodTagName();
        int[] r = (int[])rows.get(row);
        DateRangeValuePair range = getSummaryRowRange(r);
        String start = getLocalizer().formatDate(range.getStartDate(), getTimeZone(), "DATE_FORMAT");
        if (r[1] >= 0)
            return start;
        return start + " - " + getLocalizer().formatDate(range.getEndDate(), getTimeZone(), "DATE_FORMAT");
    }

    /**
     * The value of a summary row: the day, week or whole range aggregated. An actual value with
     * data missing in its period is marked with "*".
     */
    public String getSummaryValueString(int queueIndex, int lineIndex, int row)
    {
        List rows = getSummaryRows();
        short lineType = getLineType(lineIndex);
        int interval;
        Date date;
        if (row >= rows.size())
        {
            // The whole range has one aggregated value, read at offset 0.
            interval = 5;
            date = null;
        }
        else
        {
            int[] r = (int[])rows.get(row);
            interval = (r[1] < 0) ? 4 : 3;
            date = getSummaryRowRange(r).getStartDate();
        }
        TraceCube cube = getCube(queueIndex, lineType, interval);
        Integer value;
        if (date == null)
        {
            value = null;
            if (cube != null && cube.supportType(getTraceType()))
            {
                double v = cube.getTraceValueD(getTraceType(), 0);
                value = (v <= NO_VALUE) ? null : Integer.valueOf((int)Math.round(v));
            }
        }
        else
        {
            value = readValue(cube, date);
        }
        String text = formatValue(value);
        // The "*" mark applies only to the actual line of an absolute chart.
        if (text != null && lineType == TraceChart.ACTUAL_LINE && !isDeviation() && isIncomplete(queueIndex, interval, date))
            text = text + "*";
        return text;
    }

    private boolean isIncomplete(int queueIndex, int interval, Date date)
    {
        try
        {
            HashMap flagged = getPulseDataCache().getFlaggedTraceCubes(interval);
            TraceCube[][] arr = (TraceCube[][])flagged.get(getQueueKeys().get(queueIndex));
            TraceCube flags = (arr == null) ? null : arr[TraceChart.ABSOLUTE_CHART][TraceChart.ACTUAL_LINE];
            if (flags == null || !flags.supportType(getTraceType()))
                return false;
            double flag = (date == null) ? flags.getTraceValueD(getTraceType(), 0) : flags.getTraceValueD(getTraceType(), date);
            // Flags always come from the absolute actual cube, whatever the chart type. Only
            // exactly 1.0 marks missing data.
            return flag == 1.0;
        }
        catch (BbmTimeSeriesException ex)
        {
            return false;
        }
    }

    /** A summary cell holds a trend: the actual line of a period ending after the current time. */
    public boolean isSummaryCellForTrend(int queueIndex, int lineIndex, int row)
    {
        if (!isTrendingEnabled() || getLineType(lineIndex) != TraceChart.ACTUAL_LINE)
            return false;
        List rows = getSummaryRows();
        if (row >= rows.size())
            return false;
        DateRangeValuePair range = getSummaryRowRange((int[])rows.get(row));
        return range != null && range.getEndDate().after(getCurrentTime());
    }

    /**
     * A row picked in the summary table: a day or a week becomes the cache's selection, and the
     * controller passes on the row it has in the rebuilt table.
     */
    public void fireSelectedDayChanged(int selectedRow, int rowCount, int queueIndex, int lineIndex, boolean bIntermediateSelection)
    {
        PulseDataCache cache = getPulseDataCache();
        List rows = getSummaryRows();
        int convertedRowOffset = -1;
        // The table's last row, rowCount - 1, is the whole-range row. It changes no selection and
        // leaves the offset at -1.
        if (selectedRow >= 0 && selectedRow < rows.size() && selectedRow < rowCount - 1)
        {
            int[] r = (int[])rows.get(selectedRow);
            boolean weekChanged = r[0] != cache.getSummarySelectedWeek();
            cache.setSummarySelectedWeek(r[0]);
            if (r[1] >= 0)
                cache.setSummarySelectedDay(r[1]);
            // In a multi-week table, week w sits at row w and its day d at w + d + 1. Week 1, day
            // 2 is row 4.
            if (cache.isMultiWeekSP())
                convertedRowOffset = (r[1] < 0) ? r[0] : r[0] + r[1] + 1;
            else
                convertedRowOffset = r[1];
            cache.setSummarySelectedRow(convertedRowOffset);
            // History cubes are dropped only when the selected week changes.
            if (weekChanged)
                cache.invalidateHistoryTraceCubes();
        }
        // The controller is told even when no valid row was picked, with -1.
        m_mainController.summaryTableChanged(convertedRowOffset, queueIndex, lineIndex, bIntermediateSelection);
    }

    /**
     * Summary row offset of a day and week handed over from the schedule applet, for the zoom
     * given: -1 for the whole range, the week's row for a week, and the day's row for a day
     * (below its week for a campaign period of more than a week).
     */
    public static int fsParamsToRowOffset(int dayOffset, int weekOffset, int zoomMode, ID campID, Date startDate, Date endDate)
    {
        if (zoomMode == 2)
            return -1;
        boolean multiWeek = campID != null && startDate != null && endDate != null
                            && endDate.getTime() - startDate.getTime() > 7L * 24 * 3600 * 1000;
        if (!multiWeek)
            return dayOffset;
        // At day zoom, week 2 and day 3 give row 6, matching fireSelectedDayChanged.
        return (zoomMode == 1) ? weekOffset : weekOffset + dayOffset + 1;
    }

    // ------------------------------------------------------------------------
    // STATE
    // ------------------------------------------------------------------------

    public PulseMainController getPulseMainController()
    {
        return m_mainController;
    }

    public PulseDataCache getPulseDataCache()
    {
        return m_mainController.getPulseDataCache();
    }

    public Localizer getLocalizer()
    {
        return m_mainController.getLocalizer();
    }

    public TimeZone getTimeZone()
    {
        return getPulseDataCache().getTimeZone();
    }

    public Date getCurrentTime()
    {
        return getPulseDataCache().getCurrentTime();
    }

    public boolean isInHistoryView()
    {
        return getPulseDataCache().isInHistoryView();
    }

    public boolean isMultiWeekSP()
    {
        return getPulseDataCache().isMultiWeekSP();
    }

    public boolean isTrendingEnabled()
    {
        // Trends need both the cache's setting and the user's permission.
        return getPulseDataCache().isTrendingEnabled() && m_mainController.canViewTrends();
    }

    public boolean useHOO()
    {
        return getPulseDataCache().useHOO();
    }

    /** Hours of operation cubes over the server range, by interval, for the graph's markers. */
    public TraceCube[] getHooCubes()
    {
        if (m_hooCubes == null)
        {
            PulseDataCache cache = getPulseDataCache();
            // Without a server range nothing is cached, so the next call tries again.
            if (cache.getServerStartDate() == null)
                return null;
            // Cubes are built for hours (2) and days (3) only.
            m_hooCubes = PulseLogic.createHooCubes(cache.getClosedPeriods(), cache.getServerStartDate(),
                                                   cache.getServerEndDate(), m_mainController, cache,
                                                   new int[] { 2, 3 }, getZoomMode());
        }
        return m_hooCubes;
    }

    public boolean getShowSummaryTables()
    {
        return getPulseDataCache().isShowingSummaryTable();
    }

    public boolean isShowingSummaryTable()
    {
        return m_isShowingSummaryTable;
    }

    /** The summary table of this chart has been opened by dragging the divider. */
    public void setShowingSummaryTable()
    {
        m_isShowingSummaryTable = true;
    }

    public boolean isShowingDataTable()
    {
        return m_isShowingDataTable;
    }

    public int getLastFsDividerPosition()
    {
        return m_lastFsDividerPosition;
    }

    public void setLastFsDividerPosition(int position)
    {
        m_lastFsDividerPosition = position;
    }

    public void fireDividerLocationChanged(int location)
    {
        m_mainController.fireDividerLocationChanged(location);
    }

    // ------------------------------------------------------------------------
    // EVENTS
    // ------------------------------------------------------------------------

    public boolean isApplicable()
    {
        return isTraceChartVisible();
    }

    public void traceDataChanged(boolean selectCurrentDay, boolean updateDatePickerTZ)
    {
        m_hooCubes = null;
    }

    public void traceDataChanged(short traceType, short chartType)
    {
        // Only a change to this chart's own trace and chart type clears the cubes.
        if (traceType == getTraceType() && chartType == getChartType())
            m_hooCubes = null;
    }

    public void zoomChanged()
    {
        m_hooCubes = null;
    }

    public void dateRangeChanged()
    {
        m_hooCubes = null;
    }

    public void displayModeChanged()
    {
        m_hooCubes = null;
    }

    public void timeZoneChanged()
    {
        m_hooCubes = null;
    }

    public void userViewsChanged()
    {
        m_hooCubes = null;
    }

    public void daySelectionChanged(int convertedRowOffset, int queueIndex, int lineIndex)
    {
        m_hooCubes = null;
    }

    public void dividerLocationChanged(int position)
    {
        m_lastFsDividerPosition = position;
    }

    public void showSummaryTable(boolean show)
    {
        m_isShowingSummaryTable = show;
    }

    public void showDataTable(boolean show)
    {
        m_isShowingDataTable = show;
    }
}
