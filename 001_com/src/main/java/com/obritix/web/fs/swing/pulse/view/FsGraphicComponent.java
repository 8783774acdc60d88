/*
 * Builds a Swing chart panel holding a JFreeChart time-series line chart, with every value, date,
 * name, interval and time zone taken from the TraceChartController and formats and a calendar
 * taken from the FormManager. getChartPanel runs createDatasets and then createChart, and the
 * order matters: createDatasets sets m_graphHasServiceLevelData, and createChart reads it to
 * decide whether to pin the value axis to 0-100. createChart shades hours-of-operation ranges and
 * gives each queue/line pair its own dataset slot and renderer. It then adds a dashed current-time
 * line in the next free slot and picks day or time labels for the date axis. The public getters
 * mostly delegate to the controller and make up the FsGraphicComponentInterface contract.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.urls.StandardXYURLGenerator;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.Hour;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.Layer;

/**
 * A JFreeChart Center FYI graph
 */
public class FsGraphicComponent implements FsGraphicComponentInterface {

    /**
     * Supplies the calendar and the localizer (number and date formats, i18n text, regional
     * locale) used for axis labels, tooltips and the trend series name.
     */
    FormManager m_formManager;
    /**
     * Source of all chart data; every method except getChartPanel calls it without a null check.
     */
    TraceChartController m_traceChartController;
    // set when a trace of type 2 has at least one non-null value; without
    // such data the range axis is fixed to 0-100
    boolean m_graphHasServiceLevelData = false;

    /**
     * Series indices inside a solid-and-dashed pair: index 0 holds points up to the current time,
     * index 1 holds points after it, and getRenderer styles them in that order.
     */
    private static final int TIME_SERIES_TYPE_NORMAL = 0;
    private static final int TIME_SERIES_TYPE_TREND = 1;
    /**
     * Size of the array built by createSolidAndDashedTimeSeriesArray, one slot per series type
     * above.
     */
    private static final int NUMBER_OF_TIME_SERIES_TYPES = 2;

    /**
     * Constructor
     * 
     * @param mgr
     *            The FormManager
     * @param control
     *            The TraceChartController
     */
    public FsGraphicComponent(FormManager mgr, TraceChartController control) {
        super();
        m_formManager = mgr;
        m_traceChartController = control;
        // Gives the form manager's calendar the chart's time zone; getStartTime and
        // getCurrentTimeDataSet later reuse that calendar and set the zone again themselves.
        Calendar cal = m_formManager.getCalendar();
        cal.setTimeZone(getTimeZone());
    }

    /**
     * Returns a JPanel containing the "Center FYI" linear graph.
     * 
     * @return the JPanel
     */
    public JPanel getChartPanel() {
        // align the default time zone with the chart's time zone
        TimeZone.setDefault(getTimeZone());

        JPanel chartPanel = null;

        // createDatasets must run first because it resets and sets m_graphHasServiceLevelData,
        // which createChart reads when choosing the value range.
        JFreeChart chart = createChart(createDatasets());

        // The panel is a ChartPanel, so the next line can set its popup menu to null, which leaves
        // it with no right-click menu.
        chartPanel = new ChartPanel(chart);
        ((ChartPanel) chartPanel).setPopupMenu(null);

        // Left-aligned horizontally and centred vertically when placed in a layout that honours
        // alignment.
        chartPanel.setAlignmentX(0.0f);
        chartPanel.setAlignmentY(0.5f);

        // register with the focus requester listener (veto = false)
        if (m_traceChartController != null && m_traceChartController.getPulseMainController() != null) {
            chartPanel.addMouseListener(new FocusRequesterMouseAdapter(m_traceChartController.getPulseMainController(), false));
        }

        return chartPanel;

    }

    /**
     * Shades background bands on the domain axis, one step at a time from the start viewing date
     * up to the end viewing date. A step is one hour for interval 2 and one day for interval 3. A
     * step is shaded when the hours-of-operation cube for that interval holds -2147483647 at the
     * step's start, for trace index 0.
     */
    private void addHOOMarkers(XYPlot plot) {
        // Partial alpha lets the background markers show through the plotted lines and the plot
        // background.
        plot.setForegroundAlpha(0.6f);
        plot.setBackgroundAlpha(0.9f);

        plot.clearDomainMarkers();

        // hours-of-operation markers only for intervals 2 and 3
        int interval = m_traceChartController.getInterval(2);
        if (m_traceChartController.useHOO() && (interval == 2 || interval == 3)) {
            TraceCube[] hooCubes = null;

            hooCubes = m_traceChartController.getHooCubes();

            if (hooCubes != null && hooCubes[interval] != null) {

                Date startDate = m_traceChartController.getStartViewingDate();
                Date endDate = m_traceChartController.getEndViewingDate();

                // rangeStartDate walks forward step by step; rangeEndDate is recomputed on every
                // pass.
                Date rangeStartDate = startDate;
                Date rangeEndDate = rangeStartDate;

                // The last step may pass endDate: start 08:00, end 10:30, interval 2 gives steps
                // 08-09, 09-10 and 10-11.
                while (rangeStartDate.before(endDate)) {

                    rangeEndDate = null;

                    if (interval == 2) {
                        Calendar cal = Calendar.getInstance(getTimeZone());
                        cal.setTime(rangeStartDate);
                        cal.add(Calendar.HOUR, 1);
                        rangeEndDate = cal.getTime();
                    }
                    else { // interval == 3
                        Calendar cal = Calendar.getInstance(getTimeZone());
                        cal.setTime(rangeStartDate);
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        rangeEndDate = cal.getTime();
                    }

                    // shade ranges whose first trace value is -2147483647
                    if (hooCubes[interval].getTraceValue((short) 0, rangeStartDate) == -2147483647) {
                        // Both bounds snap to the start of their hour in the chart zone, so a step
                        // beginning at 08:20 is shaded from 08:00.
                        IntervalMarker hooRange = new IntervalMarker(
                                (new Hour(rangeStartDate, getTimeZone())).getFirstMillisecond(),
                                (new Hour(rangeEndDate, getTimeZone())).getFirstMillisecond());

                        hooRange.setPaint(ColorFactory.CHART_UNEDITABLE_COLOR);
                        hooRange.setOutlinePaint(null);
                        hooRange.setOutlineStroke(null);

                        plot.addDomainMarker(hooRange, Layer.BACKGROUND);
                    }
                    // The next step starts where this one ended, so the bands are contiguous and
                    // never overlap.
                    rangeStartDate = rangeEndDate;
                }
            }

        }

    }

    private JFreeChart createChart(XYDataset[][] datasets) {

        // Title is the trace name followed by the chart name in parentheses; the chart starts with
        // no dataset, no legend and tooltips on.
        JFreeChart chart = createTimeSeriesChart(m_traceChartController
                .getTraceName(m_traceChartController.getPulseDataCache().getVerticalizedStringMap())
                + " (" + m_traceChartController.getChartName() + ")", "", "", null, false, true, false);
        chart.setBackgroundPaint(Color.white);

        XYPlot plot = chart.getXYPlot();

        addHOOMarkers(plot);

        // Reserves a fixed 40 px left and 15 px right for the range axis instead of sizing that
        // space from the tick label widths.
        AxisSpace space = new AxisSpace();
        space.setRight(15.0);
        space.setLeft(40.0);
        plot.setFixedRangeAxisSpace(space);

        int counter = 0;
        if (datasets != null) {
            for (int i = 0; i < datasets.length; i++) {
                for (int j = 0; j < datasets[i].length; j++) {
                    plot.setDataset(counter, datasets[i][j]);
                    // i selects the colour row and j the line type, matching how createDatasets
                    // filled datasets[i][j].
                    plot.setRenderer(counter, getRenderer(i, j, true, false));
                    counter++;
                }
            }
        }

        Date currentTime = getCurrentTime();
        // These casts hold because createTimeSeriesChart builds the plot with a DateAxis and a
        // MyNumberAxis.
        DateAxis dateAxis = (DateAxis) plot.getDomainAxis();
        MyNumberAxis rangeAxis = (MyNumberAxis) plot.getRangeAxis();

        // number localization to range axis
        rangeAxis.setNumberFormatOverride(m_formManager.getLocalizer().getNumberFormatter());

        // always show zero
        rangeAxis.setAutoRangeIncludesZero(true);

        // without service level data, use a 0-100 range
        if (m_traceChartController.getTraceType() == 2 && !m_graphHasServiceLevelData) {
            rangeAxis.setLowerBound(0.0);
            rangeAxis.setUpperBound(100.0);
        }

        // current-time line when the current time is inside the date axis
        if (currentTime.after(dateAxis.getMinimumDate()) && currentTime.before(dateAxis.getMaximumDate())) {
            // The line spans the range axis's current lowest and highest tick values, read after
            // the range settings above.
            double lowestTickValue = rangeAxis.getLowestVisibleTickValue();
            double highestTickValue = rangeAxis.getHighestVisibleTickValue();

            // counter now equals the number of data slots, so this dataset cannot overwrite one of
            // them.
            plot.setDataset(counter, getCurrentTimeDataSet(currentTime, lowestTickValue, highestTickValue));
            plot.setRenderer(counter, getCurrentTimeRenderer(true, false));
        }

        // grid lines
        plot.setBackgroundPaint(Color.WHITE);
        plot.setDomainGridlinePaint(Color.BLACK);
        plot.setRangeGridlinePaint(Color.BLACK);
        plot.setDomainCrosshairVisible(false);
        plot.setRangeCrosshairVisible(false);
        // change outer color
        plot.setOutlineStroke(new BasicStroke(2.0f));
        plot.setOutlinePaint(Color.BLACK);

        DateAxis axis = (DateAxis) plot.getDomainAxis();

        // Builds the axis minimum plus one day, to test whether the axis covers more than a day.
        Calendar cal = m_formManager.getCalendar();
        cal.setTime(dateAxis.getMinimumDate());
        cal.add(Calendar.DATE, 1);

        // day labels when the axis spans more than a day (except time axis
        // type 12), time labels otherwise
        DateFormat dateFormat = null;
        // Day labels only when minimum plus one day falls strictly before the maximum. With
        // minimum Mon 00:00, a maximum of Tue 12:00 gives day labels, while exactly Tue 00:00
        // gives time labels. Time axis type 12 always gets time labels.
        if ((getTimeAxisType() != 12)
                && !cal.getTime().after(dateAxis.getMaximumDate()) && !cal.getTime().equals(dateAxis.getMaximumDate())) {
            // show date without year, with full day in week
            dateFormat = m_formManager.getLocalizer().getDateFormat(getTimeZone(),
                    "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
        }
        else {
            dateFormat = new SimpleDateFormat(m_formManager.getLocalizer().getTimeInputFormat(false),
                    m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
        }
        // Formats in the chart zone so labels agree with the shading and the data points.
        dateFormat.setTimeZone(getTimeZone());
        axis.setDateFormatOverride(dateFormat);

        return chart;
    }

    /**
     * Builds one TimeSeriesCollection per queue and line in a [queue][line] grid. Line type 0 gets
     * a solid series and a trend series; type 1 gets the same pair when the controller reports
     * deviation, otherwise only the solid one; type 2 gets one solid series; any other type leaves
     * the collection empty.
     */
    private XYDataset[][] createDatasets() {

        int numberOfQueues = getNumberOfQueues();
        int numberOfLineTypes = getNumberOfLineTypes();

        TimeSeriesCollection[][] datasets = new TimeSeriesCollection[numberOfQueues][numberOfLineTypes];

        Integer[] values = null;

        TimeSeries[] timeSeries = null;
        TimeSeries timeSeries2;

        TimeZone tz = getTimeZone();

        // assuming no service level data in the graph by default
        m_graphHasServiceLevelData = false;

        for (int queueIndex = 0; queueIndex < numberOfQueues; queueIndex++) {
            for (int lineIndex = 0; lineIndex < numberOfLineTypes; lineIndex++) {
                TimeSeriesCollection dataset = new TimeSeriesCollection();

                values = getValues(queueIndex, lineIndex);

                // One non-null value in any queue or line is enough to let the value axis
                // auto-range for trace type 2.
                if (m_traceChartController.getTraceType() == 2
                        && !isArrayFilledWithNulls(values)) {
                    m_graphHasServiceLevelData = true;
                }

                switch (getLineType(lineIndex)) {
                case 0:
                    timeSeries = createSolidAndDashedTimeSeriesArray(queueIndex, lineIndex, values, tz);
                    dataset.addSeries(timeSeries[0]);
                    dataset.addSeries(timeSeries[1]);
                    break;

                case 1:
                    if (m_traceChartController.isDeviation()) {
                        timeSeries = createSolidAndDashedTimeSeriesArray(queueIndex, lineIndex, values, tz);
                        dataset.addSeries(timeSeries[0]);
                        dataset.addSeries(timeSeries[1]);
                    }
                    else {
                        timeSeries2 = createSolidTimeSeriesArray(queueIndex, lineIndex, values, tz);
                        dataset.addSeries(timeSeries2);
                    }
                    break;
                case 2:
                    timeSeries2 = createSolidTimeSeriesArray(queueIndex, lineIndex, values, tz);
                    dataset.addSeries(timeSeries2);
                    break;
                default:
                    break;
                }

                // Each x value is plotted at its exact millisecond rather than the middle of a
                // period.
                dataset.setDomainIsPointsInTime(true);
                datasets[queueIndex][lineIndex] = dataset;
            }
        }

        return datasets;
    }

    /**
     * Splits a line at the current time. Points dated before it go to the normal series and points
     * after it go to the trend series. A point dated exactly at the current time goes into both,
     * so the solid and dotted parts join. Example: 10:00, 10:15 and 10:30 with current time 10:15
     * put 10:00 in normal, 10:15 in both and 10:30 in trend.
     */
    private TimeSeries[] createSolidAndDashedTimeSeriesArray(int queueIndex, int lineIndex, Integer[] values, TimeZone tz) {

        Date date = null;
        Date curDate = null;
        // Create an array of TimeSeries, one for dashed line segments and
        // one for solid line segments
        TimeSeries[] timeSeries = new TimeSeries[NUMBER_OF_TIME_SERIES_TYPES];
        // Series names take the form queue-line, and the trend series adds a localized suffix in
        // parentheses.
        timeSeries[TIME_SERIES_TYPE_NORMAL] = new TimeSeries(getQueueName(queueIndex) + "-" + getLineName(lineIndex),
                FixedMillisecond.class);
        timeSeries[TIME_SERIES_TYPE_TREND] = new TimeSeries(
                getQueueName(queueIndex)
                        + "-"
                        + getLineName(lineIndex)
                        + " (" + m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "TREND") + ")",
                FixedMillisecond.class);

        if (values != null) {
            int timeSeriesIndex = TIME_SERIES_TYPE_NORMAL;
            curDate = getCurrentTime();

            for (int offset = 0; offset < values.length; offset++) {
                // Dates must be non-null because equals and after are called on them, and the
                // match to the current time must be exact to the millisecond or the two parts stay
                // apart.
                date = getDateByOffset(queueIndex, lineIndex, offset);

                // On an exact match timeSeriesIndex keeps its previous value, and the add after
                // the branch then overwrites the same millisecond, so no duplicate point results.
                if (date.equals(curDate)) {
                    addTimeSeriesPoint(timeSeries[TIME_SERIES_TYPE_TREND], date, tz, values[offset]);
                    addTimeSeriesPoint(timeSeries[TIME_SERIES_TYPE_NORMAL], date, tz, values[offset]);
                }
                else if (date.after(curDate)) {
                    timeSeriesIndex = TIME_SERIES_TYPE_TREND;
                }
                else {
                    timeSeriesIndex = TIME_SERIES_TYPE_NORMAL;
                }

                addTimeSeriesPoint(timeSeries[timeSeriesIndex], date, tz, values[offset]);
            }
        }
        return timeSeries;
    }

    /**
     * Puts every value, past or future, into one series named queue-line; null values are added as
     * points with no value.
     */
    private TimeSeries createSolidTimeSeriesArray(int queueIndex, int lineIndex, Integer[] values, TimeZone tz) {
        Date date = null;
        // a single TimeSeries for solid line segments
        TimeSeries timeSeries = new TimeSeries(getQueueName(queueIndex) + "-" + getLineName(lineIndex), FixedMillisecond.class);

        if (values != null) {
            for (int offset = 0; offset < values.length; offset++) {
                date = getDateByOffset(queueIndex, lineIndex, offset);
                addTimeSeriesPoint(timeSeries, date, tz, values[offset]);
            }
        }
        return timeSeries;
    }

    /**
     * Returns true for an empty array as well, since the loop never runs and result stays true.
     */
    private boolean isArrayFilledWithNulls(Integer[] values) {
        boolean result = true;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns a dataset for the current-time indicator: a TimeSeries with two data elements at the current minute and
     * the following minute, holding the lower and upper visible values of the y-axis. Drawn by the current-time
     * renderer, it shows as a dashed line.
     * 
     * @param currentTime
     *            The Date
     * @param minVal
     *            The min low range for graph
     * @param maxVal
     *            The max high range for graph
     * @return XYDataset
     */
    private XYDataset getCurrentTimeDataSet(Date currentTime, double minVal, double maxVal) {
        // The dataset holds two points one minute apart, from the lowest to the highest visible
        // value, so the rendered segment looks vertical.
        TimeZone tz = getTimeZone();

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        Double[] values = new Double[2];

        values[0] = new Double(minVal);
        values[1] = new Double(maxVal);

        // A flat axis would make a zero-length line, so the ends are pushed 10 apart each way with
        // the lower end clamped at 0: 50 and 50 become 40 and 60, while 0 and 0 become 0 and 10.
        if (minVal == maxVal) {
            values[0] = new Double(Math.max(minVal - 10.0, 0));
            values[1] = new Double(maxVal + 10.0);
        }

        // set seconds and milliseconds of current time to 0
        Calendar cal = m_formManager.getCalendar();
        // Truncating to the whole minute keeps the two x values exactly one minute apart.
        cal.setTimeZone(tz);
        cal.setTime(currentTime);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);

        Date[] time = new Date[2];
        time[0] = cal.getTime();

        // add one minute to the date
        cal.add(Calendar.MINUTE, 1);
        time[1] = cal.getTime();

        // Each point becomes an Integer via intValue, which drops the fraction toward zero, so
        // 99.7 plots as 99.
        TimeSeries timeSeries = new TimeSeries(currentTime.toString(), FixedMillisecond.class);
        for (int k = 0; k < values.length; k++) {
            if (values[k] == null) {
                addTimeSeriesPoint(timeSeries, time[k], tz, null);
            }
            else {
                addTimeSeriesPoint(timeSeries, time[k], tz, new Integer(values[k].intValue()));
            }
        }

        dataset.addSeries(timeSeries);
        return dataset;
    }

    /**
     * addOrUpdate replaces any value already stored for the same millisecond, so adding a point
     * twice at one date keeps only the last value.
     */
    private void addTimeSeriesPoint(TimeSeries timeSeries, Date date, TimeZone tz, Integer value) {
        RegularTimePeriod timePeriod = new FixedMillisecond(date);
        timeSeries.addOrUpdate(timePeriod, value);
    }

    /**
     * dataset is the queue index and picks the colour row in TraceChartController.COLORS; series
     * is the line index and picks the line type, which decides colour column, strokes and shapes.
     */
    private XYItemRenderer getRenderer(int dataset, int series, boolean tooltips, boolean urls) {
        StandardXYToolTipGenerator generator = null;
        if (tooltips) {
            // date only for interval 3, date and time otherwise
            int interval = m_traceChartController.getInterval(2);

            // Interval 3 tooltips show only the date; other intervals show date and time.
            String timeFormat = (interval == 3) ? m_formManager.getLocalizer().getDateInputFormat() : m_formManager.getLocalizer()
                    .getDateTimeInputFormat(false);
            Locale locale = m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale();
            DateFormat dateFormat = new SimpleDateFormat(timeFormat,
                    m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
            dateFormat.setTimeZone(getTimeZone());

            // The tooltip shows the series name, then the formatted date and value in parentheses.
            generator = new StandardXYToolTipGenerator("{0}: ({1}, {2})", dateFormat, NumberFormat.getInstance(locale));
        }

        StandardXYURLGenerator urlGenerator = null;
        if (urls) {
            urlGenerator = new StandardXYURLGenerator();
        }

        StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES, generator, urlGenerator);

        // A 6 px circle centred on each data point, filled white by the base fill paint.
        Shape shape = new Ellipse2D.Double(-3, -3, 6, 6);

        renderer.setBaseShapesVisible(true);
        renderer.setBaseFillPaint(Color.white);

        // In the type 0 and type 1 cases, series 0 is solid and series 1 uses a 2-on, 2-off dotted
        // stroke in the same colour, matching the order createSolidAndDashedTimeSeriesArray fills.
        // For type 1 without deviation only series 0 exists, so the series 1 settings have no
        // visible effect.
        switch (getLineType(series)) {
        case 0:
            renderer.setSeriesPaint(TIME_SERIES_TYPE_NORMAL, TraceChartController.COLORS[dataset][TIME_SERIES_TYPE_NORMAL]);
            renderer.setSeriesPaint(TIME_SERIES_TYPE_TREND, TraceChartController.COLORS[dataset][TIME_SERIES_TYPE_NORMAL]); // dotted
            renderer.setSeriesStroke(TIME_SERIES_TYPE_NORMAL,
                    new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, null, 0.0f));
            renderer.setSeriesStroke(
                    TIME_SERIES_TYPE_TREND,
                    new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 2, 2 }, 0.0f)); // dotted
            renderer.setSeriesShape(TIME_SERIES_TYPE_NORMAL, shape);
            renderer.setSeriesShape(TIME_SERIES_TYPE_TREND, shape);
            break;

        case 1:
            renderer.setSeriesPaint(TIME_SERIES_TYPE_NORMAL, TraceChartController.COLORS[dataset][TIME_SERIES_TYPE_TREND]);
            renderer.setSeriesPaint(TIME_SERIES_TYPE_TREND, TraceChartController.COLORS[dataset][TIME_SERIES_TYPE_TREND]); // dotted
            renderer.setSeriesStroke(TIME_SERIES_TYPE_NORMAL,
                    new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, null, 0.0f));
            renderer.setSeriesStroke(
                    TIME_SERIES_TYPE_TREND,
                    new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, new float[] { 2, 2 }, 0.0f)); // dotted
            renderer.setSeriesShape(TIME_SERIES_TYPE_NORMAL, shape);
            renderer.setSeriesShape(TIME_SERIES_TYPE_TREND, shape);
            break;
        case 2:
            // setPaint applies the column 2 colour to every series this renderer draws.
            renderer.setPaint(TraceChartController.COLORS[dataset][2]);
            renderer.setSeriesStroke(0, new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, null, 0.0f));
            renderer.setSeriesShape(0, shape);
            break;
        default:
            break;
        }

        return renderer;

    }

    /**
     * Draws the current-time dataset as a thin black line with 10-on, 10-off dashes and no point
     * shapes; its tooltip shows only the x value.
     */
    private XYItemRenderer getCurrentTimeRenderer(boolean tooltips, boolean urls) {
        StandardXYToolTipGenerator generator = null;
        if (tooltips) {
            Locale locale = m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale();
            DateFormat dateFormat = new SimpleDateFormat(m_formManager.getLocalizer().getDateTimeInputFormat(false),
                    m_formManager.getLocalizer().getLocaleContext().getRegionalFormatLocale());
            dateFormat.setTimeZone(getTimeZone());

            generator = new StandardXYToolTipGenerator("{1}", dateFormat, NumberFormat.getInstance(locale));
        }

        StandardXYURLGenerator urlGenerator = null;
        if (urls) {
            urlGenerator = new StandardXYURLGenerator();
        }

        StandardXYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES, generator, urlGenerator);

        // no shapes are drawn
        renderer.setBaseShapesVisible(false);

        renderer.setShapesFilled(false);
        renderer.setItemLabelsVisible(false);
        renderer.setPaint(Color.BLACK);
        renderer.setSeriesStroke(0, new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f,
                new float[] { 10.0f, 10.0f }, 0.0f));

        return renderer;
    }

    // ***********************************************************************
    // GETTER METHODS
    public Calendar getStartTime() {
        // Start viewing date moved by the controller's day offset and truncated to the minute: Mon
        // 08:30:45 with offset 2 gives Wed 08:30:00.
        Calendar startTime = m_formManager.getCalendar();
        startTime.setTimeZone(getTimeZone());
        startTime.setTime(m_traceChartController.getStartViewingDate());
        startTime.add(Calendar.DAY_OF_WEEK, m_traceChartController.getDayOffset());
        startTime.set(Calendar.MILLISECOND, 0);
        startTime.set(Calendar.SECOND, 0);
        return startTime;
    }

    public Integer[] getValues(int queue, int lineType) {
        return m_traceChartController.getGraphValues(queue, lineType);
    }

    public int getNumberOfQueues() {
        return m_traceChartController.getNumberOfQueues();
    }

    public int getTimeAxisType() {
        return m_traceChartController.getTimeAxisType();
    }

    public String getQueueName(int index) {
        return m_traceChartController.getQueueName(index, true);
    }

    public int getNumberOfLineTypes() {
        return m_traceChartController.getNumberOfLineTypes();
    }

    public short getLineType(int index) {
        return m_traceChartController.getLineType(index);
    }

    /**
     * Maps the line index to its line type first; the controller names lines by type.
     */
    public String getLineName(int index) {
        return m_traceChartController.getLineName(getLineType(index));
    }

    public TimeZone getTimeZone() {
        return m_traceChartController.getTimeZone();
    }

    public Date getDateByOffset(int queueIndex, int lineIndex, int offset) {
        return m_traceChartController.getGraphDateByOffset(queueIndex, lineIndex, offset);
    }

    /**
     * NumberAxis that exposes the lowest and highest visible tick values.
     */
    @SuppressWarnings("serial")
    public static class MyNumberAxis extends NumberAxis {
        public MyNumberAxis() {
            super();
        }

        public MyNumberAxis(String valueAxisLabel) {
            super(valueAxisLabel);
        }

        public double getLowestVisibleTickValue() {
            return calculateLowestVisibleTickValue();
        }

        public double getHighestVisibleTickValue() {
            return calculateHighestVisibleTickValue();
        }
    }

    public Date getCurrentTime() {
        return m_traceChartController.getCurrentTime();
    }

    /**
     * Creates a plot with a DateAxis and a MyNumberAxis and a lines-only renderer in slot 0;
     * createChart replaces that renderer whenever it sets slot 0 from its own datasets.
     */
    public static JFreeChart createTimeSeriesChart(String title, String timeAxisLabel, String valueAxisLabel,
            XYDataset dataset, boolean legend, boolean tooltips, boolean urls) {
        ValueAxis timeAxis = new DateAxis(timeAxisLabel);
        timeAxis.setLowerMargin(0.02); // reduce the default margins
        timeAxis.setUpperMargin(0.02);
        MyNumberAxis valueAxis = new MyNumberAxis(valueAxisLabel);
        // Turned off here, but createChart turns it back on for its own charts.
        valueAxis.setAutoRangeIncludesZero(false); // override default

        XYPlot plot = new XYPlot(dataset, timeAxis, valueAxis, null);
        StandardXYToolTipGenerator generator = null;
        if (tooltips) {
            generator = StandardXYToolTipGenerator.getTimeSeriesInstance();
        }

        StandardXYURLGenerator urlGenerator = null;
        if (urls) {
            urlGenerator = new StandardXYURLGenerator();
        }

        plot.setRenderer(new StandardXYItemRenderer(StandardXYItemRenderer.LINES, generator, urlGenerator));
        // The title uses the factory's regular font in bold at size 18.
        return new JFreeChart(title, FontFactory.getRegularFont(Font.BOLD, 18), plot, legend);
    }

}
