package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * This is the container for view pulse screen.
 * <br>
 * ViewFsMultiSplitpane holds the ViewFsSplitpanes one on top of the other.
 * The divider above, below and in between can be dragged.
 * <br>
 * When ViewFsMultiSplitpane is populated it reads all the selected traces and
 * creates one ViewFsSplitPane for each visible selected trace chart.
 */
@SuppressWarnings("serial")
public class ViewFsMultiSplitPane extends MultiSplitPane implements FsContainerInterface {
    private static final int MARGIN = 10;
    FormManager m_formManager;
    PulseMainController m_pulseMainController;
    HashMap m_splitPaneMap = null;

    /**
     * Count of pending repopulations. While it is above zero, populatePane rebuilds the children
     * and uses up one count; at zero it only rebuilds when the pulse selection has no default.
     */
    private short m_numTimesToRepopulatePane = 0; // Initialize to zero.

    /**
     * Constructor for ViewFsMultiSplitpane. Gets the PulseMainController and FormManager
     * from the Main Pulse Screen.
     * The ViewFsSplitPanes are set up later by populatePane.
     * @param mgr
     *            - FormManager used to display popup windows.
     * @param mainController
     *            - contains almost all the data about the current view.
     */
    public ViewFsMultiSplitPane(FormManager mgr, PulseMainController mainController) {
        super();
        m_formManager = mgr;
        m_pulseMainController = mainController;
        // The first populatePane call always rebuilds, because the split pane map does not exist
        // yet. setNumTimesToRepopulatePane keeps this value in campaign mode or during
        // initialization until the map has been created.
        m_numTimesToRepopulatePane = 1;
    }

    /**
     * This function sets up all the ViewFsSplitPanes that are the visible traces.
     */
    private void populatePane() {
        // Each call spends one pending repopulation. For example, two calls to
        // viewingParametersChanged followed by three calls to populatePane rebuild the pane on the
        // first two calls only, unless the pulse selection has no default.
        if (m_numTimesToRepopulatePane > 0) {
            m_numTimesToRepopulatePane--;
        } else {
            // Without a pending repopulation, only repopulate when the pulse selection has no default.
            if (!m_pulseMainController.getPulseDataCache().isPulseSelectionNoDefault()) {
                return;
            }
        }
        // Children are removed and added again in the current selection order. The panes
        // themselves are kept in the map, so a chart that is shown again keeps its table, graph
        // and divider state.
        removeAll();

        // The map is created lazily and under this object's lock. Its being non-null is the signal
        // setNumTimesToRepopulatePane uses to tell that a first population has happened.
        synchronized (this) {
            if (m_splitPaneMap == null) {
                m_splitPaneMap = new HashMap();
            }
        }

        // Add all the visible trace charts as fs split panes, reusing existing ones
        TraceChartController[] traceChartControllers = m_pulseMainController.getSelectedTraceChartControllers();
        for (int i = 0; i < traceChartControllers.length; i++) {
            if (traceChartControllers[i].isTraceChartVisible()) {

                // Panes are keyed by their TraceChartController, so each controller gets at most
                // one pane. Map entries are never removed here, which means a hidden chart's pane
                // survives for reuse later.
                ViewFsSplitPane splitPane = (ViewFsSplitPane) m_splitPaneMap.get(traceChartControllers[i]);
                if (splitPane == null) {
                    splitPane = new ViewFsSplitPane(this, m_formManager, traceChartControllers[i],
                            m_pulseMainController);
                    m_splitPaneMap.put(traceChartControllers[i], splitPane);
                }

                add(splitPane);
            }
        }

        // Execute this part later in the event dispatching thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setMinimumSpace();
            }
        });
    }

    /**
     * make sure the minimum size can be satisfied.
     */
    private void setMinimumSpace() {
        int height = getPreferredSize().height;

        int numOfComp = m_components.size();
        // Guarantees each pane its minimum height plus a margin. With three panes, for example,
        // the preferred height becomes at least 3 × (155 + 10) = 495.
        if (height < numOfComp * (ViewFsSplitPane.MIN_SIZE.height + MARGIN)) {
            int newHeight = numOfComp * (ViewFsSplitPane.MIN_SIZE.height + MARGIN);
            setPreferredSize(new Dimension(getPreferredSize().width, newHeight));
        }
        // set each divider to the minimum pane height
        if (numOfComp > 0) {
            // n panes have n − 1 dividers between them. The guard avoids creating an array of
            // length −1 when there are no panes.
            int[] minDivLoc = new int[numOfComp - 1];
            for (int i = 0; i < minDivLoc.length; i++) {
                minDivLoc[i] = ViewFsSplitPane.MIN_SIZE.height;
            }

            // Each divider between panes is set to the minimum pane height of 155.
            setHorDividerLocation(minDivLoc);
        }
    }

    /**
     * Gets the divider location of any ViewFsSplitpane in the MultiSplitplane.
     * It gets the first ViewFsSplitPane found.
     * @return
     */
    private int getVerDividerLocation() {
        m_pulseMainController.getSelectedTraceChartControllers();
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                if (m_components.get(i) instanceof ViewFsSplitPane) {
                    // Cast to FsSplitPane which contains the summary table
                    // in its left and graph in its right
                    return ((ViewFsSplitPane) m_components.get(i)).getDividerLocation();
                }
            }
        }
        return 0;
    }

    /**
     * Vertical Split Pane mean Left and Right split panes within the same Horizontal plane.
     * Sets the divider of each ViewFsSplitPane in the Horizontal plane
     * to the divLoc passed in.
     * @param divLoc - All the VerticalSplitPanes in the Horizontal plane are
     * set to this divider location.
     */
    private void setVerDividerLocation(int divLoc) {
        m_pulseMainController.getSelectedTraceChartControllers();
        if (m_components != null) {
            int numOfComp = m_components.size();

            // For each viewfsplitpane in the multisplit pane ...
            for (int i = 0; i < numOfComp; i++) {
                if (m_components.get(i) instanceof ViewFsSplitPane) {

                    // Cast to FsSplitPane which contains the summary table in its left and graph in its right
                    // and set its divider location.
                    ((ViewFsSplitPane) m_components.get(i)).setDividerLocation(divLoc);
                }
            }
        }
    }

    /**
     * Returns an array. For each VerticalSplitPane in this Horizontal Plane,
     * find the divider location and save it in the order as the VerticalSplitPanes
     * appeared from top to bottom.
     * @return
     */
    private int[] getHorDividerLocation() {
        // Divider positions are returned in top-to-bottom order, matching the order of the split
        // panes.
        int[] horDivLoc = new int[m_splitPanes.size()];
        for (int i = 0; i < horDivLoc.length; i++) {
            horDivLoc[i] = ((JSplitPane) m_splitPanes.get(i)).getDividerLocation();
        }
        return horDivLoc;
    }

    /**
     * Sets the dividers of all the vertical split pane to the passed in locations.
     * The arrays are arranged from top down.
     * @param horDivLoc - each element is the division location of a Vertical Split Pane.
     */
    private void setHorDividerLocation(int[] horDivLoc) {
        int numOfPanes = m_splitPanes.size();

        for (int i = 0; i < horDivLoc.length; i++) {
            // Extra entries in the input array are ignored, so the array may be longer than the
            // current number of split panes.
            if (i < numOfPanes) { // check the limit
                ((JSplitPane) m_splitPanes.get(i)).setDividerLocation(horDivLoc[i]);
            }
        }
    }

    public void uiChanged() {
        // Repopulation runs first, so the refresh below reaches the pane set as it stands after
        // the change.
        populatePane();
        if (m_components != null) {

            int numOfComp = m_components.size();

            // For each ViewFsSplitPane in the Horizontal Plane
            for (int i = 0; i < numOfComp; i++) {

                // This cast assumes that every child added by populatePane is a ViewFsSplitPane.
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    // Passing false leaves the date range of each pane untouched.
                    fsSplitPane.uiChanged(false); // Must not reset the date range
                }
            }
        }
    }

    /**
     * This method calls the relevant ViewFsSplitPane if its trace type matches.
     */
    public void uiChanged(int traceType, int chartType) {
        // Only panes whose controller matches both the trace type and the chart type are
        // refreshed. This includes panes in the map that are currently hidden.
        if (m_splitPaneMap != null) {
            Set keys = m_splitPaneMap.keySet();

            Iterator keysIt = keys.iterator();

            while (keysIt.hasNext()) {
                TraceChartController tcc = (TraceChartController) keysIt.next();

                if (tcc != null && tcc.getTraceType() == traceType && tcc.getChartType() == chartType) {
                    ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_splitPaneMap.get(tcc);
                    if (fsSplitPane != null) {
                        fsSplitPane.uiChanged(false); // Dont reset the date range.
                    }
                }
            }

        }
        // Here repopulation happens after the targeted refresh, unlike the no-argument uiChanged,
        // which repopulates first.
        populatePane();
    }

    public void dataChanged() {
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.dataChanged(false); // dont reset the date range
                }
            }
        }
    }

    /**
     * This method calls the relevant ViewFsSplitPanes if its trace type matches.
     */
    public void dataChanged(int traceType, int chartType) {
        // Nothing is refreshed before the first populatePane call has created the map.
        if (m_splitPaneMap != null) {
            Set keys = m_splitPaneMap.keySet();

            Iterator keysIt = keys.iterator();

            while (keysIt.hasNext()) {
                TraceChartController tcc = (TraceChartController) keysIt.next();

                if (tcc != null && tcc.getTraceType() == traceType && tcc.getChartType() == chartType) {
                    ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_splitPaneMap.get(tcc);
                    if (fsSplitPane != null) {
                        fsSplitPane.dataChanged(false); // Dont reset the date range.
                    }
                }
            }

        }
    }

    public void timeZoneChanged() {
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.timeZoneChanged();
                }
            }
        }
    }

    public void displayModeChanged() {
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.displayModeChanged();
                }
            }
        }
    }

    public void zoomChanged() {
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.zoomChanged();
                }
            }
        }
    }

    public void dateRangeChanged() {
        if (m_components != null) {
            int numOfComp = m_components.size();
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.dateRangeChanged();
                }
            }
        }
    }

    public void userViewsChanged() {
        // The increment guarantees that the following populatePane call rebuilds, whatever the
        // pulse selection state is.
        m_numTimesToRepopulatePane++; // force a repopulation
        populatePane();
        if (m_components != null) {

            int numOfComp = m_components.size();

            // For all ViewFsSplitPanes in the Horizontal Plane ...
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.userViewsChanged();
                }
            }
        }
    }

    public void dividerLocationChanged(int newLocation) {
        if (m_components != null) {

            int numOfComp = m_components.size();

            // For each ViewFsSplitPane in the Horizontal Plane
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.dividerLocationChanged(newLocation);
                }
            }
        }
    }

    public void showSummaryTable(boolean show) {
        if (m_components != null) {

            int numOfComp = m_components.size();

            // For each ViewFsSplitPane in the Horizontal Plane
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.showSummaryTable(show);
                }
            }
        }
    }

    /**
     * Passes the day selection change on to each of its ViewFsSplitPanes.
     */
    public void daySelectionChanged(int dayOffset, boolean bIntermediateSelection) {
        if (m_components != null) {
            int numOfComp = m_components.size();

            // For each ViewFsSplitPane in the Horizontal Plane
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.daySelectionChanged(dayOffset, bIntermediateSelection);
                }
            }
        }
    }

    /**
     * Schedules a repopulation and passes the change on to each of its ViewFsSplitPanes.
     */
    public void viewingParametersChanged() {

        // This only schedules a rebuild. The next populatePane call will perform it.
        m_numTimesToRepopulatePane++; // force a repopulation

        if (m_components != null) {

            int numOfComp = m_components.size();

            // For each ViewFsSplitPane in the Horizontal Plane
            for (int i = 0; i < numOfComp; i++) {
                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(i);
                if (fsSplitPane != null) {
                    fsSplitPane.viewingParametersChanged();
                }
            }
        }
    }

    /**
     * Sets the number of pending repopulations of this pane.
     */
    public void setNumTimesToRepopulatePane(int n,
            boolean isInitializingApplet) {

        boolean isCampaignMode = m_pulseMainController.getPulseDataCache().isCampaignMode();

        // In campaign mode, or while the applet is initializing, the count is left alone until the
        // map exists. This stops the constructor's pending first population from being
        // overwritten, for example with zero.
        if (isCampaignMode || isInitializingApplet) // i.e In campaign mode OR while initializing ...
        {
            // Must check if it has splitPaneMap equal to null.
            // If it is null then it must leave m_numTimesToRepopulatePane which has already been set to 1
            // in the constructor.
            if (m_splitPaneMap != null) {
                // Narrowing to short wraps for values above 32767.
                m_numTimesToRepopulatePane = (short) n;
            }
        } else {
            m_numTimesToRepopulatePane = (short) n;
        }
    }

    /**
     * Increments the number of pending repopulations of this pane.
     */
    public void incrementNumTimesToRepopulatePane(boolean isInitializingApplet) {
        // The increment goes through the same campaign and initialization guard, so it has no
        // effect before the first population in those modes.
        setNumTimesToRepopulatePane(m_numTimesToRepopulatePane + 1,
                isInitializingApplet);
    }

    public Table getSummaryTable(int index) {
        if (m_components != null) {
            int numOfComp = m_components.size();

            // An index outside the range 0 to size − 1 gives null instead of throwing.
            if (index > -1 && index < numOfComp) {

                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(index);
                if (fsSplitPane != null) {
                    return fsSplitPane.getSummaryTable();
                }
            }
        }
        return null;
    }

    public Crosstab getCrosstab(int index) {
        if (m_components != null) {
            int numOfComp = m_components.size();

            if (index > -1 && index < numOfComp) {

                ViewFsSplitPane fsSplitPane = (ViewFsSplitPane) m_components.get(index);
                if (fsSplitPane != null) {
                    return fsSplitPane.getCrosstab();
                }
            }
        }
        return null;
    }

}
