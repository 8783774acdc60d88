/*
 * Places one trace chart's chart panel in a vertical box panel with a 5-pixel empty margin and a
 * group border around the chart. UI and data change notifications rebuild the panel the same way:
 * remove everything, re-add the chart panel only while the controller reports the trace chart
 * visible, then repaint. resetDates is not used, and the trace-type and chart-type overloads just
 * delegate to the two-argument forms.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;
import com.obritix.web.fs.swing.pulse.listeners.UIChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * The panel holding the chart of a graphic component.
 */
public class ViewFsGraph extends JPanel implements UIChangeListener {
    TraceChartController m_traceChartController;
    FormManager m_formManager;
    FsGraphicComponent m_fsGraphicComponent;
    JPanel m_chartPanel;

    public ViewFsGraph(FormManager formManager, TraceChartController control) {
        m_formManager = formManager;
        m_traceChartController = control;

        init();
    }

    /**
     * The graphic component is created once, here; each later rebuild in addGraph fetches its
     * chart panel again and resets the border.
     */
    public void init() {
        m_fsGraphicComponent = new FsGraphicComponent(m_formManager, m_traceChartController);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        Border margin = new EmptyBorder(5, 5, 5, 5);
        setBorder(margin);
        addGraph();
    }

    private void addGraph() {
        m_chartPanel = m_fsGraphicComponent.getChartPanel();
        m_chartPanel.setBorder(BorderFactory.getFormGroupBorder(1, 1, 1, 1));
        add(m_chartPanel);
    }

    /**
    * Returns true if this UIChangeListener is applicable and should be included in calls to
    * uiChanged(), false otherwise.
    */
    @Override
    public boolean isApplicable() {
        return m_traceChartController.isTraceChartVisible();
    }

    @Override
    public void uiChanged(boolean resetDates) {
        // Removing first means a hidden chart leaves this panel empty rather than showing a stale
        // chart.
        removeAll();
        if (isApplicable()) {
            addGraph();
        }
        repaint();
    }

    @Override
    public void dataChanged(boolean resetDates) {
        // Same rebuild as uiChanged, because the visibility check alone decides what is shown.
        removeAll();
        if (isApplicable()) {
            addGraph();
        }
        repaint();
    }

    /**
     * When chart configuration changed with a change listener
     */
    @Override
    public void uiChanged(boolean resetDates, int traceType, int chartType) {
        uiChanged(resetDates);
    }

    /**
     * When chart configuration changed with a change listener
     */
    @Override
    public void dataChanged(boolean resetDates, int traceType, int chartType) {
        dataChanged(resetDates);
    }

}
