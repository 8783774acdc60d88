/*
 * Lets the user pick one of several ScalableData entries from a drop-down and edit its scaling in
 * a table below it. Each pick builds a fresh ScaleModel for that data and the shared
 * ScaleSelection, registers the panel as the model's change listener, and replaces the table with
 * one from ScaleTableFactory. Model changes repaint the table and are passed on to the panel's own
 * listeners. applyScaledValues pushes the current model's values and then rebuilds the view for
 * the same data.
 */
package com.calbeno.web.fs.swing.optimization.view.scale;

import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;
import com.obritix.web.core.swing.form.TextAreaFE;
import com.calbeno.web.core.swing.view.table.TabularView;
import com.calbeno.web.fs.swing.optimization.ScalableData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ScalePanel extends JPanel implements ItemListener, ChangeListener {
    private static final int MAX_TABLE_HEIGHT = 300;
    private final FormManager m_formManager;
    private final ScaleSelection m_selection;
    private final TimeIntervalAtTime m_viewInterval;
    private final TimeContext m_timeContext;
    private OptionListFE m_scaleTargetSet;
    /**
     * The data behind the current table, kept so applyScaledValues can rebuild for it.
     */
    private ScalableData m_currentScalableData;
    /**
     * Holds the current table and is non-null exactly when a table has been built;
     * selectScaleTarget relies on this to know whether an old table and model must be detached.
     */
    private JPanel m_scaleTableSizer;
    private TabularView m_scaleTable;
    /**
     * Built lazily by getScaleSelectedIntervalMessage, then reused for every target.
     */
    private TextAreaFE m_scaleSelectedIntervalMessageLabel = null;
    private ScaleModel m_currentScaleModel = null;
    private final List<ChangeListener> m_listeners;

    /**
     *
     * @param mgr - Parent form manger
     * @param scalableDataList - data that can be selected for scaling
     * @param selection - the interval that will be scaled
     */
    public ScalePanel(final FormManager mgr, final List<ScalableData> scalableDataList, final ScaleSelection selection) {
        super();

        m_formManager = mgr;
        m_selection = selection;
        m_viewInterval = selection.getInterval();
        m_timeContext = selection.getInterval().getTimeContext();
        m_listeners = new ArrayList<>();
        setLayout(new BorderLayout());

        // One option per data entry, in list order; an empty list makes the get(0) call at the end
        // throw.
        ScaleTarget[] options = new ScaleTarget[scalableDataList.size()];
        int index = 0;
        for (ScalableData scalableData : scalableDataList) {
            options[index++] = new ScaleTarget(scalableData);
        }

        m_scaleTargetSet = FormElementFactory.createOptionList("scaleTarget", options);
        m_scaleTargetSet.addItemListener(this);

        JPanel dropDownPanel = new JPanel();
        dropDownPanel.setLayout(new BoxLayout(dropDownPanel, BoxLayout.X_AXIS));
        dropDownPanel.add(Box.createHorizontalStrut(5));
        dropDownPanel.add(m_scaleTargetSet);
        dropDownPanel.add(Box.createHorizontalGlue());

        add(dropDownPanel, BorderLayout.NORTH);

        // The first entry is shown at start, so a constructed panel always has a current model.
        selectScaleTarget(scalableDataList.get(0));
    }

    private void selectScaleTarget(final ScalableData scalableData) {
        m_currentScalableData = scalableData;

        // Drops the old table and stops listening to the old model, so that model's events no
        // longer repaint this panel or fire its listeners.
        if ( m_scaleTableSizer != null ) {
            remove(m_scaleTableSizer);
            m_currentScaleModel.removeChangeListener(this);
        }

        // Removing the message first keeps it from being added twice; removing a component that is
        // not in the panel has no effect.
        remove(getScaleSelectedIntervalMessage());

        m_currentScaleModel = new ScaleModel(scalableData.getDataSeries(), scalableData.getWeightSeries(), m_selection);
        m_currentScaleModel.addChangeListener(this);

        // The table's date renderer uses hourly granularity in the selection's time context.
        m_scaleTable = ScaleTableFactory.createScaleTable(m_formManager,
                                                          m_currentScaleModel,
                                                          m_viewInterval,
                                                          new TimeInterval(TimeUnits.Hour, 1, m_timeContext),
                                                          scalableData);
        m_scaleTableSizer = new JPanel(new GridLayout(1, 0));  // constrain to one column, height of table
        m_scaleTableSizer.add(m_scaleTable);

        add(m_scaleTableSizer, BorderLayout.CENTER);

        // Tall tables are capped at 300 pixels of preferred height while keeping the table's own
        // width.
        if (m_scaleTable.getPreferredSize().height > MAX_TABLE_HEIGHT) {
            m_scaleTableSizer.setPreferredSize(new Dimension(m_scaleTable.getPreferredSize().width,
                                                             MAX_TABLE_HEIGHT));
        }
        // The message with the selected start and end is added only when the model is not using
        // daily values.
        if (!m_currentScaleModel.isUsingDailyValues()) {
            add(getScaleSelectedIntervalMessage(), BorderLayout.SOUTH);
        }
        revalidate();

    }

    /**
     * Creates the read-only, word-wrapped message once, with the selection's start and end
     * formatted in the selection's time zone; later calls return the same component.
     */
    private TextAreaFE getScaleSelectedIntervalMessage() {
        if (m_scaleSelectedIntervalMessageLabel == null) {
            String localizedStart = m_formManager.getLocalizer().formatDateTime(m_selection.getInterval().getStartTime(), m_timeContext.getTimeZone());
            String localizedEnd = m_formManager.getLocalizer().formatDateTime(m_selection.getInterval().getEndTime(), m_timeContext.getTimeZone());

            m_scaleSelectedIntervalMessageLabel = FormElementFactory.createTextArea("scaleIntervalMessage",
                                                                                    1, // rows
                                                                                    1  // cols
                                                                                    );
            m_scaleSelectedIntervalMessageLabel.setLineWrap(true);
            m_scaleSelectedIntervalMessageLabel.setWrapStyleWord(true);
            m_scaleSelectedIntervalMessageLabel.setText(m_formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.l10n.OptimizationBundle", "SCALE_SELECTED_INTERVAL_MESSAGE", localizedStart, localizedEnd));
            m_scaleSelectedIntervalMessageLabel.setEditable(false);
            m_scaleSelectedIntervalMessageLabel.setBackground(getBackground());
        }
        return m_scaleSelectedIntervalMessageLabel;
    }

    /**
     * Applies the current model, then rebuilds the model and table from the same data, so further
     * edits start from a new ScaleModel.
     */
    public void applyScaledValues() {
        if ( m_currentScaleModel != null ) {
            m_currentScaleModel.applyScaledValues();
            selectScaleTarget(m_currentScalableData);
        }
    }

    /**
     * Reports only on the target now shown, since switching targets discards the previous model.
     */
    public boolean hasChanges() {
        return m_currentScaleModel.hasChanges();
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // A selection change also sends a DESELECTED event for the old item; acting only on
        // SELECTED rebuilds once per switch.
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            selectScaleTarget(((ScaleTarget)m_scaleTargetSet.getSelectedItem()).getData());
        }
    }

    /**
     * Called by the current ScaleModel whenever it changes.
     */
    @Override
    public void stateChanged(final ChangeEvent e) {
        m_scaleTable.repaint();
        fireStateChanged();  // pass the change on to our own listeners
    }

    public void addChangeListener(final ChangeListener listener) {
        // A listener that is already registered is not added again, so it is notified once per
        // change.
        if ( !m_listeners.contains(listener) ) {
            m_listeners.add(listener);
        }
    }

    public void removeChangeListener(final ChangeListener listener) {
        m_listeners.remove(listener);
    }

    private void fireStateChanged() {
        ChangeEvent ce = new ChangeEvent(this);
        // Listeners must not add or remove listeners while being notified, because the list is
        // iterated directly.
        for ( ChangeListener listener : m_listeners ) {
            listener.stateChanged(ce);
        }
    }

    /**
     * Wraps a ScalableData so the option list shows its caption through toString.
     */
    private static class ScaleTarget {
        private final ScalableData m_data;

        public ScaleTarget(final ScalableData data) {
            m_data = data;
        }

        public ScalableData getData() {
            return m_data;
        }

        @Override
        public String toString() {
            return m_data.getDataCaption();
        }
    }
}
