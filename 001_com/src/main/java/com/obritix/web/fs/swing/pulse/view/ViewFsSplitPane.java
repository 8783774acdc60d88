package com.obritix.web.fs.swing.pulse.view;

import com.obritix.ejb.bbm.pulse.model.TraceChart;
import com.obritix.ejb.bbm.pulse.model.TrackingView;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.listeners.SplitPaneChangeListener;
import com.obritix.web.fs.swing.pulse.listeners.UIChangeListener;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;

/**
 * This is the split pane that holds a summary table (ViewFsSummaryTablePane) on
 * the left and the graph (ViewFsGraph) on the right. It also controls the
 * divider between the 2 components. The height of the ViewFsSplitPane is 155 the
 * divider is at location 250 by default.
 * <br>
 * If the data in this pane has changed then you will need to refresh this pane.
 * To refresh the pane make a call to the appropriate method in this class.
 */
@SuppressWarnings("serial")
public class ViewFsSplitPane extends JSplitPane implements SplitPaneChangeListener, UIChangeListener {

    //{{{ Constants
    public static final Dimension MIN_SIZE = new Dimension(200, 155);
    public static final int DEFAULT_DIVIDER_LOCATION = 250;
    public static final int DEFAULT_DIVIDER_LOCATION_THREE_LINES = 290;
    public static final int DEFAULT_DIVIDER_LOCATION_THREE_LINES_PLUS_SCROLL = 305;
    public static final int MIN_POS = 30;
    public static final boolean DEFAULT_VIEW_SUMMARY_TABLE = true;
    //}}}

    //{{{ Members
    ViewFsMultiSplitPane m_container;
    TraceChartController m_traceChartController;
    PulseMainController m_pulseMainController;
    FormManager m_formManager;
    int m_dividerLocation;

    ViewFsSummaryTablePane m_summaryTablePane;
    ViewFsGraph m_graph;
    //}}}

    /** Constructor.
     * Will create a summary table on the left and the graph on the right and
     * join them with the divider.
     * @param container
     *            - The MultiFsSplitPane container.
     * @param formManager
     *            - The FormManager used to add components to the PopupAssistor.
     * @param control
     *            - The view MVC controller.
     * @param pulseMainController
     *            - Used to access common functions in main Pulse screen.
     */
    public ViewFsSplitPane(ViewFsMultiSplitPane container, FormManager formManager,
            TraceChartController control, PulseMainController pulseMainController) {
        // The horizontal split places the summary table on the left and the graph on the right,
        // separated by a vertical divider.
        super(JSplitPane.HORIZONTAL_SPLIT);
        setOneTouchExpandable(false);
        setDividerSize(5);

        setBorder(new EmptyBorder(0, 0, 0, 0));
        m_container = container;
        m_traceChartController = control;
        m_pulseMainController = pulseMainController;
        m_formManager = formManager;
        // This value is overwritten in init with the default location.
        m_dividerLocation = getDividerLocation();
        init();
    }

    /**
     * Called in the constructor, Initializes the subcomponents of the split pane.
     * Add the ViewFsSummaryTablePane on the left pane and the ViewFsGraph on the
     * right pane.
     */
    public void init() {
        // The Summary Table on the left
        ViewFsSummaryTableModel summaryTableModel = new ViewFsSummaryTableModel(m_traceChartController);
        m_summaryTablePane = new ViewFsSummaryTablePane(m_formManager, summaryTableModel, m_traceChartController, m_pulseMainController);
        setLeftComponent(m_summaryTablePane);

        // The graph on the right
        m_graph = new ViewFsGraph(m_formManager, m_traceChartController);

        setRightComponent(m_graph);

        // Make each size be the same.
        setPreferredSize(MIN_SIZE);
        // Sizing every pane at 200 × 155 keeps the panes equal in height inside the multi split
        // pane.
        setSize(MIN_SIZE);

        // The computed default is also stored on the controller, so that showing the summary table
        // again restores this position.
        m_dividerLocation = getDefaultDividerLocation();
        m_traceChartController.setLastFsDividerPosition(m_dividerLocation);
        // The call goes directly to the super setter so that no divider change event fires during
        // construction.
        setSuperDividerLocation(m_dividerLocation);

        // set up the summary table for visible or not
        showSummaryTable(m_traceChartController.getShowSummaryTables());

        setContinuousLayout(true);
    }

    /**
     * Moves the divider to the given location.
     */
    public void dividerMoved(int location) {
        setDividerLocation(location);
    }

    @Override
    public void setDividerLocation(int location) {
        // This method is called repeatedly and must not call the super method without
        // filtering it.

        if (m_traceChartController.getShowSummaryTables()) { // If show...
            // Positions of MIN_POS (30) or less are ignored while the table is shown, which stops
            // the table being dragged nearly shut.
            if (location > MIN_POS) {

                // Allow it to be dragged if the value is great enough
                super.setDividerLocation(location);

                if (m_traceChartController.isShowingSummaryTable()) {
                    m_traceChartController.setLastFsDividerPosition(location);
                    if (location != m_dividerLocation) {
                        m_dividerLocation = location;
                        // An event fires only on a real change. The listener may call back into
                        // dividerLocationChanged, and that path uses the super setter, so no loop
                        // arises.
                        fireSplitPaneDividerChange();
                    }
                } else {
                    // Any accepted drag while the table is not yet marked as showing marks it as
                    // showing before the position is recorded.
                    m_traceChartController.setShowingSummaryTable();
                    m_traceChartController.setLastFsDividerPosition(location);
                    if (location != m_dividerLocation) {
                        m_dividerLocation = location;
                        fireSplitPaneDividerChange();
                    }
                }
            }
        } else {
            // With summary tables turned off, the divider stays pinned at 0 no matter which
            // location was requested.
            super.setDividerLocation(0);
        }
    }

    //{{{ Private Methods
    /**
     * Sets the divider location directly on the super class, without the
     * bookkeeping and events of <code>setDividerLocation(int location)</code>.
     * It is called when the divider location is dynamically set.
     * @param location - Value representing just where the divider should be.
     */
    private void setSuperDividerLocation(int location) {
        if (m_traceChartController.getShowSummaryTables()) {
            // Values below MIN_POS are raised to it, so a shown table is always at least 30 pixels
            // wide.
            super.setDividerLocation(Math.max(MIN_POS, location));
        } else {
            super.setDividerLocation(0);
        }
    }

    /**
     * Returns whether the trace chart of this pane is visible.
     */
    @Override
    public boolean isApplicable() {
        return (m_traceChartController.isTraceChartVisible());
    }

    /**
     * Returns default divider location in the table. It must return one of the following values:
     * <ul>
     *   <li>DEFAULT_DIVIDER_LOCATION</li>
     *   <li>DEFAULT_DIVIDER_LOCATION_THREE_LINES</li>
     *   <li>DEFAULT_DIVIDER_LOCATION_THREE_LINES_PLUS_SCROLL</li>
     * </ul>
     * @return The default divider location of this pane.
     */
    private int getDefaultDividerLocation() {
        int location = DEFAULT_DIVIDER_LOCATION;
        int numColumns = getMaxLineTypesAndStatsInView()[0]; // Find which chart has the largest number of lines.
        // getMaxLineTypesAndStatsInView is called a second time here. Element [1] is the number of
        // charts in the view.
        int numStats = getMaxLineTypesAndStatsInView()[1];
        // The number of queues is known in the TraceChartController
        int numQueues = Math.max(1, m_traceChartController.getNumberOfQueues());
        numColumns = numColumns * numQueues; // The number of columns is affected by the number of queues.
        // Two visible lines with two queues give 4 columns, which is more than 2. With more than
        // one chart the result is 305; with a single chart it is 290. Two or fewer columns keep
        // the default of 250.
        if (numColumns > 2) {

            if (numStats > 1) {
                location = (DEFAULT_DIVIDER_LOCATION_THREE_LINES_PLUS_SCROLL);
            } else {
                location = (DEFAULT_DIVIDER_LOCATION_THREE_LINES);
            }
        }

        return location;
    }

    /**
     * Returns an integer array with elements:
     * <pre>
     * [0] = maximum number of visible line types in a chart,
     * [1] = the number of charts in the view.
     * </pre>
     * @return
     */
    private int[] getMaxLineTypesAndStatsInView() {
        int maxLines = 0;
        int numStats = 0;
        TrackingView view = m_pulseMainController.getPulseDataCache().getView();
        if (view != null) {
            List traceChartList = view.getChartDefinition();
            if (traceChartList != null) {
                int listSize = traceChartList.size();
                for (int i = 0; i < listSize; i++) {
                    TraceChart traceChart = (TraceChart) traceChartList.get(i);
                    if (traceChart != null) {
                        boolean[] lineTypes = traceChart.getLineType();
                        int numberOfVisibleLines = 0;
                        // Each true entry in the line type flags counts as one visible line.
                        for (int j = 0; j < lineTypes.length; j++) {
                            if (lineTypes[j]) {
                                numberOfVisibleLines++;
                            }
                        }
                        maxLines = Math.max(maxLines, numberOfVisibleLines);
                        numStats++;
                    }
                }
            }
        }

        return new int[] { maxLines, numStats };
    }

    @Override
    public void showSummaryTable(boolean show) {
        if (show) {
            // The table reopens at the last stored position, with a floor of MIN_POS.
            int lastLocation = Math.max(MIN_POS, m_traceChartController.getLastFsDividerPosition());
            setSuperDividerLocation(lastLocation);
        } else { // Move the divider fully to the left so the summary table is hidden
            super.setDividerLocation(0);
        }
    }

    /**
     * Not implemented for fs split pane.
     */
    @Override
    public void showDataTable(boolean show) {
    }

    /**
     * Stores the new divider location as the last fs divider position
     * and moves the divider there.
     *
     * @param newLocation The location of the divisioning bar
     * between the data and graph
     */
    @Override
    public void dividerLocationChanged(int newLocation) {
        // The position is stored before the divider moves, so a later showSummaryTable restores
        // it. No event is fired back from here.
        m_traceChartController.setLastFsDividerPosition(newLocation);
        setSuperDividerLocation(newLocation);
    }

    /**
     * Notifies the trace chart controller that the divider location has changed.
     */
    private void fireSplitPaneDividerChange() {
        m_traceChartController.fireDividerLocationChanged(m_dividerLocation);
    }

    /**
     * Lets you set the preferred size of the <code>JComponent</code>. Delegates to
     * <code>super.setPreferredSize</code>.
     * @param preferredSize
     *            - the <code>Dimension</code> preferred size.
     */
    @Override
    public void setPreferredSize(Dimension preferredSize) {
        super.setPreferredSize(preferredSize);
    }

    /**
     * Reloads the panels, keeping the current divider location.
     * The graph and its table must be adjusted.
     */
    private void reloadPane() {
        // The location is captured before the components are detached, because removing and
        // re-adding them can change the divider.
        int lastKnownLocation = getDividerLocation();

        // Removing a component and adding it again makes the split pane take up the component's
        // refreshed content.
        setRightComponent(null);
        setLeftComponent(null);

        setRightComponent(m_graph);
        setLeftComponent(m_summaryTablePane);

        setSuperDividerLocation(lastKnownLocation);

        // setup the summary table for visible or not
        showSummaryTable(m_traceChartController.getShowSummaryTables());
    }
    //}}}

    //{{{ SplitPaneChangeListener
    //{{{ uiChanged() method
    /**
     * Recommended for when the data in the group are the same but some UI change
     * or view change has occured eg symbol added.
     * Refreshes the graph and the summary table of this pane.
     * @param resetDates
     *            - should we reset the date range.
     */
    @Override
    public void uiChanged(boolean resetDates) {
        // Hidden charts are skipped completely, and their divider is left unchanged.
        if (!m_traceChartController.isTraceChartVisible()) {
            return;
        }

        int lastKnownLocation = getDividerLocation();

        if (m_graph != null) {
            m_graph.uiChanged(resetDates);
            setRightComponent(null);
            setRightComponent(m_graph);
        }

        if (m_summaryTablePane != null) {

            m_summaryTablePane.uiChanged();
            setLeftComponent(null);
            setLeftComponent(m_summaryTablePane);
        }

        setSuperDividerLocation(lastKnownLocation);

        // setup the summary table for visible or not
        showSummaryTable(m_traceChartController.getShowSummaryTables());
    }

    /**
     * Recommended for when the underlying data has been changed.
     * Refreshes the graph and the summary table of this pane.
     * @param resetDates
     *            - should we reset the date range.
     */
    @Override
    public void dataChanged(boolean resetDates) {
        if (m_graph != null) {
            m_graph.dataChanged(resetDates);
        }

        if (m_summaryTablePane != null) {
            m_summaryTablePane.dataChanged();
        }

        // Unlike uiChanged, this runs even when the chart is hidden, and the components are
        // refreshed before the divider position is read.
        int lastKnownLocation = getDividerLocation();
        setRightComponent(null);
        setLeftComponent(null);

        setRightComponent(m_graph);
        setLeftComponent(m_summaryTablePane);
        setSuperDividerLocation(lastKnownLocation);

        // setup the summary table for visible or not
        showSummaryTable(m_traceChartController.getShowSummaryTables());
    }

    public void timeZoneChanged() {
        // don't need to reset the date range. However, must recalculate the charts
        dataChanged(false);
    }

    /**
     * Refreshes the graph and summary table after the display mode has changed.
     */
    public void displayModeChanged() {
        if (m_graph != null) {
            m_graph.dataChanged(false); // don't need to  reset the date range
        }

        if (m_summaryTablePane != null) {
            m_summaryTablePane.uiChanged();
        }

        reloadPane();
    }

    public void zoomChanged() {
        if (m_graph != null) {
            m_graph.dataChanged(false); // Don't need to  reset the date range
        }

        if (m_summaryTablePane != null) {
            m_summaryTablePane.zoomChanged(false); // Dont need to reset dates
        }

        reloadPane();
    }

    public void dateRangeChanged() {
        uiChanged(true); // Reset the date range
    }

    /**
     * This method is called when the user views have changed.
     */
    public void userViewsChanged() {
        uiChanged(false); // Don't reset the date range if the user changes the Views
    }

    /**
     * Resets the divider to its default location.
     */
    public void viewingParametersChanged() {
        // The pane goes back to the computed default and the previously dragged position is
        // discarded. No divider change event is fired.
        m_dividerLocation = getDefaultDividerLocation();
        m_traceChartController.setLastFsDividerPosition(m_dividerLocation);
        setSuperDividerLocation(m_dividerLocation);
    }

    /**
     * Passes a change of the day selection on to the graph and summary table.
     * The graph is only refreshed for a final (not intermediate) selection.
     */
    public void daySelectionChanged(int dayOffset, boolean bIntermediateSelection) {
        // Intermediate selections refresh only the summary table. The graph is not redrawn until
        // the selection is final.
        if (m_graph != null && !bIntermediateSelection) { // Graph is only regenerated after changes are final.
            m_graph.dataChanged(false);
        }
        if (m_summaryTablePane != null) {
            m_summaryTablePane.daySelectionChanged(dayOffset, bIntermediateSelection);
        }
    }

    /**
     * Fs split panes hold only one trace / chart, so the trace and chart types are ignored.
     */
    @Override
    public void uiChanged(boolean resetDates,
            int traceType, int chartType) {
        uiChanged(resetDates);
    }

    /**
     * Fs split panes hold only one trace / chart, so the trace and chart types are ignored.
     */
    @Override
    public void dataChanged(boolean resetDates,
            int traceType, int chartType) {
        dataChanged(resetDates);
    }

    //}}}

    //{{{ Public Methods

    /**
     * @return - returns the crosstab held by the summary table of this FS Split Pane.
     */
    public Crosstab getCrosstab() {
        if (m_summaryTablePane != null) {
            return m_summaryTablePane.getCrosstab();
        }
        return null;
    }

    public Table getSummaryTable() {
        if (m_summaryTablePane != null) {
            return m_summaryTablePane.getTable();
        }
        return null;
    }

    //}}}
}
