/*
 * Shows the series of a time-series model as a line chart and lets the user change a value by
 * dragging one of its points with the mouse. Static factory methods build a chart dataset from the
 * model, together with two maps that link model series to chart series indices, then create the
 * chart and pass everything to a private constructor. A mouse press finds the point under the
 * cursor. A drag or release turns the screen Y coordinate into a data value and writes it back to
 * the model series. The model then notifies this panel through timeSeriesChanged, which copies the
 * changed items into the chart dataset. While updates are suspended, model changes are ignored,
 * and resuming rebuilds the whole chart from the model.
 */
package com.calbeno.web.core.swing.view.chart;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.ConstrainDoubleToRange;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.IValueConverter;
import com.obritix.web.core.swing.util.SnapDoubleToGrid;
import com.obritix.web.core.swing.util.ValueConverterChain;
import com.calbeno.common.util.IFilter;
import com.calbeno.web.core.swing.applet.IDisposable;
import com.calbeno.web.core.swing.model.ITimeSeries;
import com.calbeno.web.core.swing.model.ITimeSeriesChangeListener;
import com.calbeno.web.core.swing.model.TimeSeriesChangeEvent;
import com.calbeno.web.core.swing.model.TimeSeriesDataItem;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.DisplayParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Presents time series data in a 2-D chart. User can optionally interact with chart to
 * update the underlying data.
 */
public class InteractiveChartPanel extends javax.swing.JPanel implements IDisposable, ITimeSeriesChangeListener, MouseMotionListener, MouseListener {
   /**
    * Smallest size the layout may shrink the panel to.
    */
   private static final Dimension MINIMUM_SIZE = new Dimension(10,10);
   /**
    * Preferred size given to every new panel, in pixels.
    */
   private static final Dimension DEFAULT_SIZE = new Dimension(200,100);
   private static final int DEFAULT_STROKE_WIDTH = 2;
   /**
    * Stroke built from the same width as the default rendering hints below.
    */
   private static final Stroke DEFAULT_STROKE = DisplayParameters.getDefaultStroke(DEFAULT_STROKE_WIDTH); 
   /**
    * Defaults that fillInDefaultDisplayParameters merges into caller-supplied parameters: width 2
    * and red.
    */
   private static final DisplayParameters DEFAULT_CHART_RENDERING_HINTS = new DisplayParameters(null, DEFAULT_STROKE_WIDTH, Color.red);

   /**
    * Replaced by setChart on every rebuild, so any reference to it must be re-read after
    * resumeChartUpdates.
    */
   private org.jfree.chart.ChartPanel m_chartPanel;
   private final ChartDefinition m_chartDefinition;
   private final TimeIntervalAtTime m_chartInterval;
   private final DateAxisFormat m_dateAxisFormat;
   
   // chart screen metrics
   private double m_yAxisStart;          // screen Y coordinate corresponding to chart min value
   /**
    * Top of the screen data area, which maps to m_maxYAxisValue.
    */
   private double m_yAxisEnd;            // screen Y coordinate corresponding to chart max value
   private double m_maxYAxisValue;
   private double m_minYAxisValue;
   /**
    * Negative, because screen Y grows downwards while values grow upwards; set only by
    * updateDisplayMetrics.
    */
   private double m_yAxisValuePerPixel;
   /**
    * Set when chart data changes, since auto-ranging can move the axis bounds, and cleared once
    * the metrics are recomputed.
    */
   private boolean m_screenParametersOutOfDate = true;
   /**
    * Written by the runnable queued in setClickedItem, so it is set some time after the press
    * event, not during it; null means no point was hit and drags do nothing.
    */
   private org.jfree.chart.entity.XYItemEntity m_selectedItem; // keeps track of the item picked by the last mouse press
   
   private final TimeSeriesModel m_wfoModel;      // the source WFO data
   /**
    * Reassigned by rebuildChartPanel; chart series indices used by the maps below refer to this
    * dataset.
    */
   private TimeSeriesCollection m_chartModel;  // what the chart displays
   private final TimeInterval m_granularity;
   
   /**
    * Keyed by the model series' data identifier, the value timeSeriesChanged looks up; the
    * constructor replaces this initial map with the one filled by DatasetFactory.
    */
   private java.util.Map<java.io.Serializable, Integer> m_chartSeriesIndicesByWfoSeries = new java.util.HashMap<java.io.Serializable, Integer>();
   /**
    * Reverse lookup used by setValueAt to find the model series that should receive a dragged
    * value.
    */
   private java.util.Map<Integer, ITimeSeries> m_wfoSeriesByChartSeriesIndex = new java.util.HashMap<Integer, ITimeSeries>();
   /**
    * Holds an entry only for visible series that have bounds or integer data; series without an
    * entry get the raw screen-derived value.
    */
   private java.util.Map<Integer, IValueConverter<Double>> m_inputValueRectifiersByChartSeriesIndex = new java.util.HashMap<Integer, IValueConverter<Double>>();
   private FormManager m_localizationContext;
   /**
    * A 10x10 square centred on the point, temporarily used as the marker shape to widen the hit
    * area for picking.
    */
   private static final java.awt.Rectangle PICK_REGION = new java.awt.Rectangle(-5, -5, 10, 10);
   
   /**
    * Guards setClickedItem so a second press cannot save the enlarged pick shape as the shape to
    * restore.
    */
   private boolean m_clickInProgress = false;
   /**
    * Replaced by the chart definition's mode in the constructor; every mouse handler checks it
    * before changing data.
    */
   private ChartDefinition.ReadWriteMode m_readWriteMode = ChartDefinition.ReadWriteMode.ReadWrite;
   private boolean m_isChartUpdatingSuspended = false;
   /**
    * Kept so rebuildChartPanel can recompute the highlighted intervals for the new chart.
    */
   private final IFilter<TimeIntervalAtTime> m_highlightingFilter;
   private final Color m_highlightingColor;
   
   /**
    * Creates an interactive chart panel based on the provided parameters
    * with default time axis formatting.
    * 
    * @param seriesModel the data to be plotted
    * @param interval dates to be plotted
    * @param granularity granularity of data
    * @param chartDefinition requested chart features
    * @param highlightingFilter the intervals to be highlighted, if any
    * @param highlightingColor the color to use when highlighting intervals
    * @param formManager time context preferences
    * @return a non-null panel containing the chart
    */
   public static InteractiveChartPanel createChartPanel(final TimeSeriesModel seriesModel,
                                                        final TimeIntervalAtTime interval,
                                                        final TimeInterval granularity,
                                                        final ChartDefinition chartDefinition,
                                                        final IFilter<TimeIntervalAtTime> highlightingFilter,
                                                        final java.awt.Color highlightingColor,
                                                        final FormManager formManager)
   {
      // Day-of-week plus short date is the default axis format.
      return createChartPanel(seriesModel, interval, granularity, chartDefinition, highlightingFilter, highlightingColor, formManager, DateAxisFormat.DowAndShortDate);
   }
   
   /**
    * Creates an interactive chart panel based on the provided parameters
    * with the given time axis formatting.
    * 
    * @param seriesModel the data to be plotted
    * @param interval dates to be plotted
    * @param granularity granularity of data
    * @param chartDefinition requested chart features
    * @param highlightingFilter the intervals to be highlighted, if any
    * @param highlightingColor the color to use when highlighting intervals
    * @param formManager time context preferences
    * @param axisFormat how date axis should be displayed
    * @return a non-null panel containing the chart
    */
   public static InteractiveChartPanel createChartPanel(final TimeSeriesModel seriesModel,
                                                        final TimeIntervalAtTime interval,
                                                        final TimeInterval granularity,
                                                        final ChartDefinition chartDefinition,
                                                        final IFilter<TimeIntervalAtTime> highlightingFilter,
                                                        final java.awt.Color highlightingColor,
                                                        final FormManager formManager,
                                                        final DateAxisFormat axisFormat)
   {
      // Empty maps that DatasetFactory fills while building the dataset; they are then given to
      // the panel so both directions of the series mapping match this dataset.
      java.util.Map<java.io.Serializable, Integer> chartSeriesIndicesByWfoSeries = new java.util.HashMap<java.io.Serializable, Integer>();
      java.util.Map<Integer, ITimeSeries> wfoSeriesByChartSeriesIndex = new HashMap<Integer, ITimeSeries>();
      
      TimeUnits dateFormatGranularity;
      // A span of several units, or one week, labels the axis in the span's units; otherwise the
      // data granularity is used. For example, a 2-day interval uses days, while a single day with
      // hourly data uses hours.
      if(interval.getDuration().getUnitCount() > 1 || interval.getDuration().getUnits() == TimeUnits.Week)
         dateFormatGranularity = interval.getDuration().getUnits();
      else
         dateFormatGranularity = granularity.getUnits();

      final TimeSeriesCollection chartModel = DatasetFactory.getInstance().createChartDataset(seriesModel, chartDefinition,
                                                                                              interval.getStartTime(), interval.getEndTime(),
                                                                                              granularity,
                                                                                              chartSeriesIndicesByWfoSeries,
                                                                                              wfoSeriesByChartSeriesIndex);

      // The time zone for the axis comes from the interval's own time context, not from the form
      // manager.
      final org.jfree.chart.JFreeChart chart = createChart(chartModel, chartDefinition.getTitle(), chartDefinition.getDomainDescription(), chartDefinition.getRangeDescription(), 
                                             chartDefinition.isCreateLegend(), chartDefinition.getXAxisRangePolicy(), chartDefinition.getYAxisRangePolicy(), createRenderer(chartDefinition), 
                                             dateFormatGranularity, interval.getTimeContext().getTimeZone(),
                                             formManager, axisFormat, interval);
   
      return new InteractiveChartPanel(chart, chartModel, seriesModel, interval, granularity, chartDefinition, axisFormat,
                                       chartSeriesIndicesByWfoSeries, wfoSeriesByChartSeriesIndex, highlightingFilter, highlightingColor, formManager);
   }
   
   /**
    * Builds the plot from the date axis, value axis, renderer and dataset; the axis settings come
    * from the chart definition's range policies and from the localizer.
    */
   private static org.jfree.chart.JFreeChart createChart(org.jfree.data.xy.XYDataset dataset, final String title, final String xAxisLabel,
                                           final String yAxisLabel, final ChartDefinition.DisplayLegend createLegend,
                                           final AxisRangePolicy<Date> xAxisRangePolicy, final AxisRangePolicy<Double> yAxisRangePolicy,
                                           final org.jfree.chart.renderer.xy.XYItemRenderer renderer,
                                           final TimeUnits granularity,
                                           final TimeZone axisTimeZone,
                                           final FormManager localizationContext,
                                           final DateAxisFormat dateAxisFormat,
                                           final TimeIntervalAtTime interval) {
      final IDateAxisFormatter dateAxisFormatter = DateAxisFormatterFactory.getInstance().createDateAxisFormatter(dateAxisFormat);           
      final org.jfree.chart.axis.DateAxis xAxis = new org.jfree.chart.axis.DateAxis(xAxisLabel);
      xAxis.setLowerMargin(0.02);     // small padding at both ends of the time axis
      xAxis.setUpperMargin(0.02);
      xAxis.setTimeZone(axisTimeZone);
      // The formatter picks a date pattern for the chosen granularity and the localizer.
      xAxis.setDateFormatOverride(dateAxisFormatter.getDateFormatOverride(granularity, localizationContext.getLocalizer()));
      // The tick unit is set only when the formatter supplies one; otherwise the axis chooses its
      // own ticks.
      if(dateAxisFormatter.getTickUnitOverride(interval, granularity) != null)
         xAxis.setTickUnit(dateAxisFormatter.getTickUnitOverride(interval, granularity));
      xAxis.setAutoRange(xAxisRangePolicy.isAutoCalculated());
      // With a fixed policy, auto-ranging is off, so the axis bounds stay at the policy's values
      // even as the data changes.
      if(!xAxisRangePolicy.isAutoCalculated())
         xAxis.setRange(xAxisRangePolicy.getLowerBound(), xAxisRangePolicy.getUpperBound());

      final org.jfree.chart.axis.NumberAxis valueAxis = new org.jfree.chart.axis.NumberAxis(yAxisLabel);
      valueAxis.setRangeType(org.jfree.data.RangeType.POSITIVE); // cannot be negative
      // Only integer tick units are offered, so the axis never labels fractional values.
      valueAxis.setStandardTickUnits(org.jfree.chart.axis.NumberAxis.createIntegerTickUnits());
      valueAxis.setNumberFormatOverride(localizationContext.getLocalizer().getNumberFormatter());
      valueAxis.setAutoRange(yAxisRangePolicy.isAutoCalculated());
      // Auto-ranged data that varies little still gets an axis span of at least 3 units, which
      // keeps the value per pixel from getting very small while dragging.
      if(yAxisRangePolicy.isAutoCalculated()) {
         // don't allow too small a range in values
         valueAxis.setAutoRangeMinimumSize(3.0);  // arbitrary
      }
      else {
         // A fixed range also fixes the bounds that updateDisplayMetrics reads for the
         // pixel-to-value mapping.
         valueAxis.setRange(new org.jfree.data.Range(yAxisRangePolicy.getLowerBound(), yAxisRangePolicy.getUpperBound()));
      }

      final org.jfree.chart.plot.XYPlot plot = new org.jfree.chart.plot.XYPlot(null, xAxis, valueAxis, null);
      plot.setBackgroundPaint(java.awt.Color.white);
      plot.setDomainGridlinePaint(java.awt.Color.lightGray);
      plot.setRangeGridlinePaint(java.awt.Color.lightGray);
      // Crosshairs are drawn on both axes.
      plot.setDomainCrosshairVisible(true);
      plot.setRangeCrosshairVisible(true);
      plot.setRenderer(renderer);
      plot.setDataset(dataset);
      
      // The legend flag is an enum in the chart definition and is converted to the boolean the
      // chart constructor expects.
      return new org.jfree.chart.JFreeChart(title, FontFactory.getRegularFont(java.awt.Font.BOLD, 18), plot, createLegend.asBoolean());
   }

   /**
    * Builds a line-and-marker renderer and applies per-series stroke, shape and paint from the
    * chart definition.
    */
   private static org.jfree.chart.renderer.xy.XYItemRenderer createRenderer(final ChartDefinition chartDefinition) {
      final org.jfree.chart.renderer.xy.XYLineAndShapeRenderer renderer = new org.jfree.chart.renderer.xy.XYLineAndShapeRenderer(true, true);
      renderer.setBaseShape(DisplayParameters.getDefaultShape(1)); // default points shown at vertex (can still be overriden on a series by series basis)
      renderer.setBaseShapesVisible(true);
      // Markers use the fill paint, which is white for all series, so their colour comes from
      // their outline.
      renderer.setUseFillPaint(true);  // fill markers once so do not need to change for each series
      renderer.setDrawOutlines(true);
      renderer.setBaseFillPaint(Color.white);
      // Turning off auto-population keeps the base shape and stroke for any series without its own
      // setting.
      renderer.setAutoPopulateSeriesShape(false);
      renderer.setAutoPopulateSeriesStroke(false);
      renderer.setBaseItemLabelsVisible(false);
      // Counts only visible data types, so renderer index n styles the n-th visible series; the
      // constructor numbers its input converters the same way.
      int seriesIndex = 0;
      for(final java.io.Serializable dataTypeId : chartDefinition.getDataTypeIdentifiers()) {
         final DisplayParameters seriesDisplayParams = chartDefinition.getDataTypeDisplayParameters(dataTypeId);
         if(seriesDisplayParams.isVisible() == DisplayParameters.Visibility.Visible) {
            // Each override is applied only when set, so a null stroke, shape or paint falls back
            // to the renderer's base value.
            if(seriesDisplayParams.getLineStroke() != null)
               renderer.setSeriesStroke(seriesIndex, seriesDisplayParams.getLineStroke());
            if(seriesDisplayParams.getPointShape() != null)
               renderer.setSeriesShape(seriesIndex, seriesDisplayParams.getPointShape());
            if(seriesDisplayParams.getPaint() != null)
               renderer.setSeriesPaint(seriesIndex, seriesDisplayParams.getPaint());
            ++seriesIndex;
         }
      }
      return renderer;
   }
   
   /**
    * Takes the chart and the two series maps built by createChartPanel, installs the chart,
    * registers for model and mouse events, and builds the mouse-input converters.
    */
   private InteractiveChartPanel(final org.jfree.chart.JFreeChart chart, final TimeSeriesCollection chartModel, final TimeSeriesModel wfoTimeSeriesModel,
                                 final TimeIntervalAtTime interval, final TimeInterval granularity, final ChartDefinition chartDefinition, final DateAxisFormat dateAxisFormat,
                                 final java.util.Map<java.io.Serializable, Integer> chartSeriesIndicesByWfoSeries,
                                 final java.util.Map<Integer, ITimeSeries> wfoSeriesByChartSeriesIndex,
                                 final IFilter<TimeIntervalAtTime> highlightingFilter,
                                 final java.awt.Color highlightingColor,
                                 final FormManager localizationContext) {
      super();
      setLayout(new java.awt.GridLayout(1, 0));
      // Must run before the listeners below are added, since it creates m_chartPanel.
      setChart(chart);
      setMinimumSize(MINIMUM_SIZE);
      setPreferredSize(DEFAULT_SIZE);
      m_chartDefinition = chartDefinition;
      
      m_dateAxisFormat = dateAxisFormat;
      
      // setup
      m_chartModel = chartModel;
      m_wfoModel = wfoTimeSeriesModel;
      m_chartInterval = interval;
      m_granularity = granularity;
      m_chartSeriesIndicesByWfoSeries = chartSeriesIndicesByWfoSeries;
      m_wfoSeriesByChartSeriesIndex = wfoSeriesByChartSeriesIndex;
      m_localizationContext = localizationContext;
      m_readWriteMode = chartDefinition.getReadWriteMode();
      
      // From here on, model changes reach timeSeriesChanged; dispose removes this registration.
      m_wfoModel.addTimeSeriesListener(this);
      
      m_chartPanel.addMouseListener(this);
      m_chartPanel.addMouseMotionListener(this);

      // build converters that clamp/snap mouse-entered values for each visible series
      int seriesIndex = 0;
      for(final java.io.Serializable dataTypeId : chartDefinition.getDataTypeIdentifiers()) {
         // The series is fetched for every data type, but only visible ones have their constraints
         // read.
         final ITimeSeries series = m_wfoModel.getSeriesByDataType(dataTypeId);
         if(chartDefinition.getDataTypeDisplayParameters(dataTypeId).isVisible() == DisplayParameters.Visibility.Visible) {
            // The constraints are read at the interval's start time, so the same limits apply to
            // the whole chart span.
            final com.obritix.ejb.bbm.timeseries.model.DataValueConstraints constraints = series.getDataConstraints(interval.getStartTime(), m_granularity);
            // A converter is built only if there is something to enforce: integer data, or at
            // least one bound.
            if(constraints.getDataType() == com.obritix.ejb.bbm.timeseries.model.DataType.Integer || constraints.getMinValue() != null || constraints.getMaxValue() != null) {
               final ValueConverterChain<Double> mouseInputConverter = new ValueConverterChain<Double>();
               // The range clamp goes in first and snapping second, so a dragged value of 12.7
               // with bounds 0 to 10 is clamped to 10 before snapping.
               if(constraints.getMinValue() != null || constraints.getMaxValue() != null)
                  mouseInputConverter.add(new ConstrainDoubleToRange(constraints.getMinValue(), constraints.getMaxValue()));
               if(constraints.getDataType() == com.obritix.ejb.bbm.timeseries.model.DataType.Integer)
                  mouseInputConverter.add(new SnapDoubleToGrid());
               m_inputValueRectifiersByChartSeriesIndex.put(seriesIndex, mouseInputConverter);
            }
            ++seriesIndex;
         }
      }
      
      m_highlightingFilter = highlightingFilter;
      m_highlightingColor = highlightingColor;
      // Highlights the chart intervals, at data granularity, that the filter selects.
      setMaskedIntervals(interval.filterInterval(granularity, highlightingFilter), highlightingColor);
      
      // Sets the JVM-wide default time zone to the form manager's zone, which affects every later
      // Calendar and Date formatting call that uses the default.
      TimeZone.setDefault(m_localizationContext.getTimeZone());
   }
   
   /**
    * Puts a new ChartPanel around the chart as this panel's only child; callers must re-add the
    * mouse listeners, because they belong to the old ChartPanel.
    */
   private void setChart(final org.jfree.chart.JFreeChart chart) {
      removeAll();
      m_chartPanel = new org.jfree.chart.ChartPanel(chart);
      // Zooming and the popup menu are turned off so that press and drag events are left for
      // editing points.
      m_chartPanel.setMouseZoomable(false);
      m_chartPanel.setPopupMenu(null);	
      add(m_chartPanel);
   }
   
   /**
    * Rebuilds the dataset from the current model contents using the same steps as
    * createChartPanel, so changes made while updates were suspended show up.
    */
   private void rebuildChartPanel() {
      TimeUnits dateFormatGranularity;
      if(m_chartInterval.getDuration().getUnitCount() > 1 || m_chartInterval.getDuration().getUnits() == TimeUnits.Week)
         dateFormatGranularity = m_chartInterval.getDuration().getUnits();
      else
         dateFormatGranularity = m_granularity.getUnits();

      // The existing series maps are passed again, so DatasetFactory repopulates them for the new
      // dataset.
      m_chartModel = DatasetFactory.getInstance().createChartDataset(m_wfoModel, m_chartDefinition,
                                                                     m_chartInterval.getStartTime(), m_chartInterval.getEndTime(),
                                                                     m_granularity,
                                                                     m_chartSeriesIndicesByWfoSeries,
                                                                     m_wfoSeriesByChartSeriesIndex);

      final org.jfree.chart.JFreeChart chart = createChart(m_chartModel, m_chartDefinition.getTitle(), m_chartDefinition.getDomainDescription(), m_chartDefinition.getRangeDescription(), 
                                             m_chartDefinition.isCreateLegend(), m_chartDefinition.getXAxisRangePolicy(), m_chartDefinition.getYAxisRangePolicy(), createRenderer(m_chartDefinition), 
                                             dateFormatGranularity, m_chartInterval.getTimeContext().getTimeZone(),
                                             m_localizationContext, m_dateAxisFormat, m_chartInterval);
      // The new ChartPanel has no listeners yet; the next two lines restore them.
      setChart(chart);
      m_chartPanel.addMouseListener(this);
      m_chartPanel.addMouseMotionListener(this);
      // Markers belong to the old plot, so the highlighting is applied again to the new one.
      setMaskedIntervals(m_chartInterval.filterInterval(m_granularity, m_highlightingFilter), m_highlightingColor);
   }
   
   
   /**
    * Removes this panel from the model's listeners and from the current ChartPanel's mouse events.
    */
   @Override
   public void dispose() {
      if(m_wfoModel != null)
         m_wfoModel.removeTimeSeriesListener(this);
      
      m_chartPanel.removeMouseListener(this);
      m_chartPanel.removeMouseMotionListener(this);
   }
   
   /**
    * Set whether the display allows reading data only, or reading and writing.
    * @param readWriteMode controls whether overwriting data is allowed
    */
   public void setReadWriteMode(final ChartDefinition.ReadWriteMode readWriteMode) {
      // Takes effect on the next mouse event; a drag already in progress stops writing values once
      // the mode is no longer ReadWrite.
      m_readWriteMode = readWriteMode;
   }
   
   /**
    * Draws each interval as a background band on the time axis in the given colour.
    */
   private void setMaskedIntervals(final java.util.Collection<TimeIntervalAtTime> maskedIntervals, final java.awt.Color highlightingColor) {
      final org.jfree.chart.plot.XYPlot plot = (org.jfree.chart.plot.XYPlot) m_chartPanel.getChart().getPlot();

      // Clearing first means repeated calls replace the bands rather than add to them.
      plot.clearDomainMarkers();  // remove old markers
      if((maskedIntervals != null) && (maskedIntervals.size() > 0)) {
         // Copying into a set means that intervals that are equal under TimeIntervalAtTime's
         // equals get one marker.
         final java.util.Collection<TimeIntervalAtTime> intervalsForAdding = new java.util.HashSet<TimeIntervalAtTime>(maskedIntervals);
         // Transparency changes only when there is something to highlight; with no intervals,
         // alpha keeps its current values.
         plot.setForegroundAlpha(0.6f);
         plot.setBackgroundAlpha(0.9f);
         for(final TimeIntervalAtTime interval : intervalsForAdding) {
            final long startMillis = interval.getStartTime().getTime();
            final long endMillis = interval.getEndTime().getTime();
            // The marker bounds are epoch milliseconds, which is what the date axis uses for its
            // values.
            final org.jfree.chart.plot.IntervalMarker marker = new org.jfree.chart.plot.IntervalMarker(startMillis, endMillis);
            marker.setPaint(highlightingColor);
            plot.addDomainMarker(marker, org.jfree.ui.Layer.BACKGROUND);
         }
      }
   }
   
   /*
    * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseDragged(final MouseEvent e) {
      // Drags in read-only mode are ignored completely.
      if(m_readWriteMode == ChartDefinition.ReadWriteMode.ReadWrite) {
         // Metrics are recomputed only if chart data changed since the last computation, for
         // example after an earlier drag step.
         if(m_screenParametersOutOfDate)
            updateDisplayMetrics();
         // Passing true marks this as an intermediate value, since the drag is still in progress.
         setValueAt(e.getY(), true);
         // Forces a repaint so the dragged point follows the mouse.
         m_chartPanel.getChart().fireChartChanged();
      }
   }

   /*
    * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseMoved(final MouseEvent e) {
   }

   /*
    * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   @Override
   public void mousePressed(final MouseEvent e) {
      if(m_readWriteMode == ChartDefinition.ReadWriteMode.ReadWrite) {
         // Recomputed on every press because the panel may have been resized since the last edit.
         updateDisplayMetrics();
         setClickedItem(e);
      }
   }

   /*
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseReleased(final MouseEvent e) {
      if(m_readWriteMode == ChartDefinition.ReadWriteMode.ReadWrite) {
         // Sends the final value with the adjusting flag false; metrics are not recomputed here
         // and keep whatever the last drag or press set.
         setValueAt(e.getY(), false);
      }
   }

   /**
    * Writes one model item into the chart series at its exact timestamp, adding the point if that
    * time is not yet present.
    */
   private void setChartValue(final int chartSeriesIndex, final TimeSeriesDataItem item) {
      // While updates are suspended, the chart is left as it is; resumeChartUpdates rebuilds it
      // instead.
      if(!m_isChartUpdatingSuspended) {
         final TimeSeries chartSeries = m_chartModel.getSeries(chartSeriesIndex);         
         final org.jfree.data.time.RegularTimePeriod chartTime = new org.jfree.data.time.FixedMillisecond(item.getTime());
         chartSeries.addOrUpdate(chartTime, item.getValue());
         m_chartPanel.getChart().fireChartChanged();
         // New data can change an auto-ranged axis, so the next drag must re-read the axis bounds.
         m_screenParametersOutOfDate = true;
      }
   }

   // calculate value from screen position - NOTE: must ensure updateDisplayMetrics called sometime before using this method in order to get correct results
   private void setValueAt(final int y, final boolean isValueAdjusting) {
      // The new value goes to the model series, not to the chart; the chart changes only when the
      // model notifies timeSeriesChanged.
      if(m_selectedItem != null) {
         final org.jfree.data.time.TimeSeriesCollection seriesCollection = ((org.jfree.data.time.TimeSeriesCollection)m_selectedItem.getDataset());
         final int seriesIndex = m_selectedItem.getSeriesIndex();
         final int itemIndex = m_selectedItem.getItem();
         final TimeSeries series = seriesCollection.getSeries(seriesIndex);
         // The series index from the picked entity is the key for both the converter map and the
         // model-series map.
         final double newValue = getDataValueForDisplayYCoordinate(y, seriesIndex);
         
         // The item's period start is the time passed to the model, together with the granularity.
         final java.util.Date updateTime = series.getTimePeriod(itemIndex).getStart();
         m_wfoSeriesByChartSeriesIndex.get(Integer.valueOf(seriesIndex)).allocateValueAcrossRange(updateTime, m_granularity, Double.valueOf(newValue), isValueAdjusting);
      }
   }

   /**
    * Finds the data point under the mouse for a press and stores it in m_selectedItem.
    */
   private void setClickedItem(final MouseEvent e) {
      // need to change render temporarily to figure out if a point item was clicked
      // the lookup itself is deferred to the event queue
      if(m_clickInProgress)
         return;
      // Set before the renderer is changed and cleared in the queued runnable, so nested presses
      // return at once.
      m_clickInProgress = true;
      
      m_selectedItem = null;
      final org.jfree.chart.renderer.xy.XYLineAndShapeRenderer renderer = (org.jfree.chart.renderer.xy.XYLineAndShapeRenderer) ((org.jfree.chart.plot.XYPlot)m_chartPanel.getChart().getPlot()).getRenderer();
      // Saved here so the runnable can put them back.
      final java.awt.Shape oldShape = renderer.getBaseShape();
      final boolean oldShapesFilled = renderer.getBaseShapesFilled();
      final int mouseX = e.getX();
      final int mouseY = e.getY();
      // Every point's marker becomes a 10x10 unfilled square, which widens the area where a press
      // counts as a hit.
      renderer.setBaseShape(PICK_REGION);
      renderer.setBaseShapesFilled(false);
      
      // do the rest to happen as soon as possible
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
         // Runs on the event dispatch thread after the events already queued; a press that hits no
         // item entity leaves m_selectedItem null.
         public void run() {
            final ChartEntity entity = m_chartPanel.getEntityForPoint(mouseX, mouseY);
            if(entity instanceof XYItemEntity) {
               m_selectedItem = (XYItemEntity) entity;
            }
            // restore old shape
            renderer.setBaseShapesFilled(oldShapesFilled);
            renderer.setBaseShape(oldShape);
            m_clickInProgress = false;
         }
         
      });

   }
    
   /**
    * Captures the pixel-to-value mapping for the data area. For example, a data area at y=50 with
    * height 200 and axis 0 to 10 gives an end of 50, a start of 250 and -0.05 values per pixel.
    */
   private void updateDisplayMetrics() {
      final java.awt.geom.Rectangle2D rect = m_chartPanel.getScreenDataArea();
      m_maxYAxisValue = m_chartPanel.getChart().getXYPlot().getRangeAxis().getUpperBound();
      m_minYAxisValue = m_chartPanel.getChart().getXYPlot().getRangeAxis().getLowerBound();
      m_yAxisEnd = rect.getY();
      // The bottom edge of the data area, which maps to the minimum value.
      m_yAxisStart = rect.getHeight() + m_yAxisEnd;
      m_yAxisValuePerPixel = (m_maxYAxisValue - m_minYAxisValue)/(m_yAxisEnd - m_yAxisStart);
      m_screenParametersOutOfDate = false;
   }
   
   /**
    * Maps a screen Y to a data value using the saved metrics and then applies the series'
    * converter, if it has one.
    */
   private double getDataValueForDisplayYCoordinate(final int y, final int seriesIndex) {
      // Continuing the example in updateDisplayMetrics, y=150 gives 10 + (150 - 50) * -0.05 = 5.
      double newValue = m_maxYAxisValue+(y - m_yAxisEnd) * m_yAxisValuePerPixel;
      final IValueConverter<Double> valueConverter = m_inputValueRectifiersByChartSeriesIndex.get(Integer.valueOf(seriesIndex));
      // Series without constraints have no converter and keep the unrounded, unclamped value.
      if(valueConverter != null)
         newValue = valueConverter.convert(newValue).doubleValue();
      return newValue;
   }
   
   /*
    * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseClicked(final MouseEvent e) {
   }

   /*
    * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseEntered(final MouseEvent e) {
   }


   /*
    * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseExited(final MouseEvent e) {
   }

   /**
    * Stops chart updates from model events until resumeChartUpdates is called.
    */
   public void suspendChartUpdates() {
      m_isChartUpdatingSuspended = true;
   }
   
   /**
    * Always rebuilds, even if updates were not suspended.
    */
   public void resumeChartUpdates() {
      m_isChartUpdatingSuspended = false;
      // Replaces the chart panel. The new ChartPanel gets the mouse listeners and highlighting
      // markers again, and the read-write mode continues.
      rebuildChartPanel();
   }
   
   /**
    * Reports whether model changes are currently being ignored by the chart.
    */
   public boolean isChartUpdatingSuspended() {
      return m_isChartUpdatingSuspended;
   }

   
  /*
   * Methods from ITimeSeriesChangeListener
   */
   public void timeSeriesChanged(final TimeSeriesChangeEvent e) {
      // Ignores events for series that are not in the chart, such as hidden data types.
      if(!m_isChartUpdatingSuspended) {
         Integer chartSeriesIndex = m_chartSeriesIndicesByWfoSeries.get(e.getSeries().getDataIdentifier());
         if(chartSeriesIndex != null) {
            // The calendar uses the form manager's zone so that the one-minute step is taken in
            // the same zone the rest of the panel uses.
            Calendar endCal = Calendar.getInstance(m_localizationContext.getTimeZone());
            endCal.setTime(e.getEndTime());
            // The end is stepped back one minute before rounding. With hourly granularity and an
            // event from 10:00 to 12:00, 11:59 rounds to the 11:00 period, and the period after it
            // makes 12:00 the upper bound.
            endCal.add(Calendar.MINUTE, -1);
            // The start is rounded down to its granularity period, so a change in the middle of a
            // period still reloads that whole period.
            java.util.Collection<TimeSeriesDataItem> updatedItems = e.getSeries().getItems(m_granularity.getStartTime(e.getStartTime(), TimeInterval.DayStartPolicy.UseMidnight),
                                                                                           m_granularity.getNextTime(m_granularity.getStartTime(endCal.getTime(), TimeInterval.DayStartPolicy.UseMidnight)),
                                                                                           m_granularity);
            for(final TimeSeriesDataItem item : updatedItems) {
               // Each item is written separately and each write repaints the chart.
               setChartValue(chartSeriesIndex, item);
            }
         }
      }
   }
   
   @Override
   public String toString() {
      // Shows the model's string form so panels can be told apart in logs.
      return "InteractiveChartPanel[" + m_wfoModel  + "]";
   }
   
   /**
    * Delegates to fillInFrom with this class's defaults, which are built from stroke width 2 and
    * red.
    */
   public static DisplayParameters fillInDefaultDisplayParameters(final DisplayParameters displayParameters) {
      return displayParameters.fillInFrom(DEFAULT_CHART_RENDERING_HINTS);
   }
   
}
