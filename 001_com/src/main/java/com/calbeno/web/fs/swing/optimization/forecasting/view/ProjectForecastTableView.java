/*
 * Builds a Swing panel that shows the project forecasts of one scheduling period in a three-column
 * table: a centred column 0, a date-range column edited through a picker, and a non-negative
 * duration column. A heading sits above the table and an add/remove toolbar below it. The table
 * reads and writes through the shared model adapter. The add button first looks for a free gap in
 * the period among the sorted existing intervals, and only then asks the model to append a row;
 * the remove button hands the selected row indices to the model. Button enabled states follow the
 * panel's enabled flag, the model's read-only flag and the row selection, and are recomputed in
 * setEnabled and on each settled selection change.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.table.NumberCellEditorRenderer;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileProject;
import com.calbeno.web.fs.swing.optimization.forecasting.model.TimeIntervalComparator;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.dialog.DateRangePickerCellEditor;
import com.calbeno.web.fs.swing.optimization.forecasting.projectmedia.dialog.DateRangePickerCellRenderer;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ProjectForecastTableView extends JPanel {

    /**
     * Upper bound in the non-negative constraints given to the duration cell editor, so durations
     * must lie in 0 to 99999.99.
     */
    private static final double MAX_DURATION_VALUE = 99999.99;
    private static final long serialVersionUID = 1L;

    private JTable                          m_forecastTable;

    /**
     * Shared by the JTable as its data model and by the toolbar handlers, which call forecastAdded
     * and forecastRemoved on it directly.
     */
    private final ProjectForecastTableModelAdapter      m_model;

    protected FormToolbar                   m_toolbar;

    protected IHistoricalWeekEventListener m_listener;

    private final JButton                   m_addForecastButton;

    private final JButton                   m_removeForecastButton;

    private final JScrollPane               m_mainPane;

    private NumberCellEditorRenderer        m_durationRenderer;

    /**
     * Scheduling period whose start and end bound both the date validator of the interval column
     * and the free-gap search in isIntervalAvailable.
     */
    private SchedulingPeriod                m_sp;

    /**
     * Passed to the date validator through setTimeInterval.
     */
    private static final int MIN_INCREMENTAL_INTERVAL = 15;

    public ProjectForecastTableView(FormManager formManager, ProjectForecastTableModelAdapter model,
            AddHistoricalWeekAction addWeekAction, IHistoricalWeekEventListener listener, SchedulingPeriod sp) {

        final JPanel labelPanel = new JPanel();
        labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
        labelPanel.setLayout(new GridBagLayout());

        final JLabel intervalLabel = new JLabel(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
        		"PROJECTS"));

        intervalLabel.setFont(FontFactory.getRegularFont(13));

        labelPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        labelPanel.add(intervalLabel);
        labelPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, UIFColors.ToolbarBorder));

        m_listener = listener;

        setLayout(new BorderLayout(0, 0));

        m_model = model;

        m_sp = sp;

        // An empty DefaultTableColumnModel is supplied so that no columns are created
        // automatically; the three columns are added by hand below, each bound to a model index.
        m_forecastTable = new JTable(model, new DefaultTableColumnModel());
        m_forecastTable.setRowHeight(28);
        m_forecastTable.setFont(ViewUtils.getTableBodyFont());
        m_forecastTable.setIntercellSpacing(ViewUtils.TABLE_INTERCELL_SPACING);
        m_forecastTable.setGridColor(UIFColors.TableMajorGridLines);
        // The header is given the same height as a body row (28) and keeps its current width.
        m_forecastTable.getTableHeader().setPreferredSize(
                new Dimension(m_forecastTable.getTableHeader().getWidth(), m_forecastTable.getRowHeight()));

        m_forecastTable.setRowSelectionAllowed(true);

        m_mainPane = new JScrollPane(m_forecastTable);
        m_mainPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, UIFColors.TableMajorGridLines));
        m_forecastTable.setBorder(BorderFactory.createEmptyBorder());

        // Change cursor on mouseover
        m_forecastTable.getTableHeader().addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(final MouseEvent e) {
            }

            @Override
            public void mouseMoved(final MouseEvent e) {
                final int col = m_forecastTable.getTableHeader().columnAtPoint(e.getPoint());
                m_forecastTable.getTableHeader().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        });

        m_forecastTable.addMouseMotionListener(new MouseMotionListener() {
            @Override
            public void mouseDragged(final MouseEvent e) {
            }

            @Override
            public void mouseMoved(final MouseEvent e) {
                // columnAtPoint returns a view index; because header reordering is disabled below,
                // view index 1 is always the date-range column, which is the only one given a hand
                // cursor.
                final int col = m_forecastTable.columnAtPoint(e.getPoint());

                switch (col) {
                case 0: {
                    m_forecastTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                    break;

                case 1:
                    m_forecastTable.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    break;
                case 2: {
                    m_forecastTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                    break;

                default: {
                    m_forecastTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
                }
            }
        });

        final JTableHeader header = m_forecastTable.getTableHeader();
        header.setResizingAllowed(true);
        // Reordering stays off so that view column indices keep matching the hard-coded indices
        // used for cursors and widths.
        header.setReorderingAllowed(false);
        header.setFont(ViewUtils.getTableColumnHeaderFont());

        final DefaultTableCellRenderer dateRender = new DefaultTableCellRenderer();
        dateRender.setHorizontalAlignment(SwingConstants.CENTER);

        // construct the queue name column
        TableColumn column = new TableColumn(0);
        column.setCellRenderer(dateRender);
        // Column 0 gets its renderer set directly on the column, whereas columns 1 and 2 rely on
        // JTable's per-class default renderers, which apply only if the model reports
        // DateRangeValuePair and Double as those columns' classes.
        m_forecastTable.addColumn(column);

        final DateTimeValidator dataValidator = new DateTimeValidator(formManager, m_sp.getStartTime(), m_sp.getEndTime(), true, 2);
        // The validator is built from the period's start and end, so dates picked in column 1 are
        // checked against the scheduling period.
        dataValidator.setTimeInterval(MIN_INCREMENTAL_INTERVAL);
        
        // construct the forecast interval column
        DateRangePickerCellRenderer renderer = new DateRangePickerCellRenderer(formManager, "TEST", dataValidator, m_forecastTable);
        DateRangePickerCellEditor editor = new DateRangePickerCellEditor(formManager, "TEST", dataValidator, m_forecastTable);
        column = new TableColumn(1);
        m_forecastTable.addColumn(column);
        // Registering by class rather than on the column means any model column whose class is
        // DateRangeValuePair is drawn and edited with the picker.
        m_forecastTable.setDefaultRenderer(DateRangeValuePair.class, renderer);
        m_forecastTable.setDefaultEditor(DateRangeValuePair.class, editor);


        // construct the duration column
        final DataType dataType = DataType.FloatingPoint;
        m_durationRenderer = new NumberCellEditorRenderer(formManager,
                8,
                false,
                DataValueConstraints.createNonNegativeConstraints(dataType, MAX_DURATION_VALUE));

        // The same NumberCellEditorRenderer instance serves as both renderer and editor for Double
        // columns, so this listener acts on keys typed while a duration is being edited.
        m_durationRenderer.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(final KeyEvent e) {
            }

            @Override
            public void keyPressed(final KeyEvent e) {
            }

            @Override
            public void keyReleased(final KeyEvent e) {
                final char ch = e.getKeyChar();
                final int code = e.getKeyCode();
                // digits, plain tab or Ctrl+V paste
                if (('0' <= ch && ch <= '9')
                        || ((e.getKeyChar() == KeyEvent.VK_TAB) && ((e.getModifiers() & InputEvent.CTRL_MASK) == 0))
                        || ((ch == 'V' - 0x40) && (code == 'V'))) {
                    // Pushing the value on each accepted key release lets the model see the typed
                    // duration before the editor commits.
                    applyEditToSelection();
                } else {
                    // Any other key release is consumed and no value is pushed for it.
                    e.consume();
                }
            }

            private void applyEditToSelection() {
                final TableCellEditor editor = m_forecastTable.getCellEditor();
                // With no active cell editor there is nothing to copy, so the step is skipped.
                if (editor != null) {
                    final Object val = editor.getCellEditorValue();
                    // Only values the duration validator accepts (non-negative and at most
                    // MAX_DURATION_VALUE) are written; an invalid partial entry leaves the model
                    // unchanged.
                    final boolean isValid = m_durationRenderer.getValidator().validate(val);
                    if (isValid) {
                        m_forecastTable.setValueAt(val, m_forecastTable.getEditingRow(), m_forecastTable.getEditingColumn());
                    }
                }
            }
        });

        column = new TableColumn(2);
        m_forecastTable.addColumn(column);
        m_forecastTable.setDefaultRenderer(Double.class, m_durationRenderer);
        m_forecastTable.setDefaultEditor(Double.class, m_durationRenderer);

        final ListSelectionListener listener2 = new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                editCurrentLeadSelection();
            }
        };

        // Listen for selection changes on the row and column models
        m_forecastTable.getSelectionModel().addListSelectionListener(listener2);
        // Listening on the column selection model as well as the row model means moving the lead
        // cell sideways within a row also triggers the callback.
        m_forecastTable.getColumnModel().getSelectionModel().addListSelectionListener(listener2);

        final TableCellRenderer renderer2 = m_forecastTable.getTableHeader().getDefaultRenderer();
        // Each column's preferred width starts at the width its header title needs, as measured by
        // the header's default renderer.
        for (int t = 0; t < m_forecastTable.getColumnCount(); t++) {
            m_forecastTable.getColumnModel().getColumn(t)
            .setPreferredWidth(
                    renderer2.getTableCellRendererComponent(m_forecastTable, m_forecastTable.getColumnName(t), false, false, 0, t).getPreferredSize().width);
        }

        // Minimum and maximum are set to the same value, so the date-range column stays exactly
        // 320 pixels wide whatever the user resizes.
        m_forecastTable.getColumnModel().getColumn(1).setMinWidth(320);
        m_forecastTable.getColumnModel().getColumn(1).setMaxWidth(320);

        m_forecastTable.getColumnModel().getColumn(2).setMaxWidth(130);

        this.add(labelPanel, BorderLayout.NORTH);

        this.add(m_mainPane, BorderLayout.CENTER);

        m_toolbar = new FormToolbar(2);

        m_addForecastButton = m_toolbar.addCommand("addForecast", formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
        		"ADD_FORECAST"), 1);
        m_addForecastButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The current rows are checked for a free gap in the period first; if none is
                // left, the user gets a message and no row is added.
                if (isIntervalAvailable(m_model.getProjectForecastRows())) {
                    // The row count is passed as the index of the new entry, placing it after the
                    // last existing row, and ALL_FIELDS marks every field of that entry as
                    // changed.
                    final ProjectForecastEditChangeEvent event =
                            new ProjectForecastEditChangeEvent(evt,
                                    0,
                                    m_model.getRowCount(),
                                    m_model.getRowCount(),
                                    ProjectForecastEntryChangeEvent.ALL_FIELDS);
                    m_model.forecastAdded(event);
                } else {
                    formManager.showMessage(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    		"PROJECT_FORECAST_INTERVAL_EXHAUSTED"),
                    		formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
                    				"FORECASTING_N_SCHEDULING"),
                            JOptionPane.DEFAULT_OPTION, 30,
                            20);
                }
            }
        });

        m_removeForecastButton = m_toolbar.addCommand("removeForecast", formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle",
        		"REMOVE_FORECAST"), 1);
        m_removeForecastButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The indices are view row indices, handed to the model as they are.
                final int[] rows = m_forecastTable.getSelectedRows();
                if (rows != null) {
                    m_model.forecastRemoved(evt, rows);
                }
            }
        });

        m_forecastTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // Intermediate events during a drag are ignored; the button state is recomputed
                // once the selection settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                if (!m_forecastTable.getRowSelectionAllowed()) {
                    return;
                }

                // Removal is allowed only when the panel is enabled, the model is writable and at
                // least one row is selected, the same rule setEnabled applies.
                if (!ProjectForecastTableView.this.isEnabled()
                        || m_model.isReadOnly()
                        || !hasSelectedRows()) {
                    m_removeForecastButton.setEnabled(false);
                } else {
                    m_removeForecastButton.setEnabled(true);
                }

            }

        });

        this.add(m_toolbar, BorderLayout.SOUTH);

        // Runs last because setEnabled uses both buttons and the table, which must already exist.
        setEnabled(m_model.isEnabled());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // JComponent.setEnabled does not cascade to child components, so the two toolbar buttons
        // are updated explicitly here.
        super.setEnabled(enabled);

        m_addForecastButton.setEnabled(enabled && !m_model.isReadOnly());
        m_removeForecastButton.setEnabled(enabled && !m_model.isReadOnly() && hasSelectedRows());
    }

    public void intervalChanged(final ForecastProfileEditModelChangeEvent event) {

        // Changes to the IsDisplayed field alone trigger no refresh; any other change re-reads the
        // model's enabled state and repaints the table.
        if (!event.isChanged(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsDisplayed)) {
            this.setEnabled(m_model.isEnabled());
            refreshMainPane();
        }
    }

    public void intervalAdded(final ForecastProfileEditModelChangeEvent event) {
    }

    public void intervalRemoved(final ForecastProfileEditModelChangeEvent event) {
    }

    public void profileModified(final CompositeProfile source) {
        // Any modification of the profile disables the whole view, including both buttons, until
        // setEnabled is called again.
        this.setEnabled(false);
        refreshMainPane();
    }

    private void refreshMainPane() {
        // revalidate comes before repaint so that layout changes are applied before the pane is
        // redrawn.
        m_mainPane.revalidate();
        m_mainPane.repaint();
    }

    public void dispose() {

    }

    private void editCurrentLeadSelection() {
        final int row = m_forecastTable.getSelectionModel().getLeadSelectionIndex();
        final int column = m_forecastTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    }

    /**
     * Checks whether a free interval is still left in the scheduling period.
     */
    private boolean isIntervalAvailable(List<ProfileProject> lstProfiles) {
        // Scans the intervals in start order with a cursor that starts at the period start and
        // jumps to an interval's end whenever that interval starts exactly at the cursor. It stops
        // at the first interval that starts after the cursor, which reveals a gap. Example: in a
        // period of 08:00 to 17:00, intervals 08:00 to 10:00 and 10:00 to 12:00 move the cursor to
        // 12:00, leaving 12:00 to 17:00 free, so the result is true; adding 12:00 to 17:00 makes
        // newStart equal the end, so the result is false.
        boolean isAvailable = true;
        Map<TimeIntervalAtTime, ProfileProject> intervalWiseMap = new LinkedHashMap<TimeIntervalAtTime, ProfileProject>();
        Date spStartTime = m_sp.getStartTime();
        Date spEndTime = m_sp.getEndTime();
        Date newStartTime = null;
        // Defaults to the period end, so when no gap is found between intervals, the span from the
        // last reached end to the period end is tested.
        Date newEndTime = spEndTime;

        if (null != lstProfiles) {
            ProfileProject projForecast = null;
            List<TimeIntervalAtTime> lstIntervals = new ArrayList<TimeIntervalAtTime>();
            for (Iterator<ProfileProject> itr = lstProfiles.iterator(); itr.hasNext();) {
                projForecast = itr.next();
                lstIntervals.add(projForecast.getInterval());
                // To keep interval wise forecast data
                intervalWiseMap.put(projForecast.getInterval(), projForecast);
            }
            // intervals in ascending order of start date
            Collections.sort(lstIntervals, new TimeIntervalComparator());
            // check interval from index 0 to last index
            for (int index = 0; index < lstIntervals.size(); index++) {
                TimeIntervalAtTime forecastPeriod = lstIntervals.get(index);
                // An interval starting after the cursor leaves a gap from the cursor up to its
                // start; for example, a first interval at 09:00 in an 08:00 period gives a gap of
                // 08:00 to 09:00.
                if (spStartTime.before(forecastPeriod.getStartTime())) {
                    newStartTime = spStartTime;
                    newEndTime = forecastPeriod.getStartTime();
                    break;
                } else if (spStartTime.compareTo(forecastPeriod.getStartTime()) == 0) {
                    newStartTime = forecastPeriod.getEndTime();
                    spStartTime = forecastPeriod.getEndTime();
                }

            }
        }

        // both dates are not the same.
        if ((newStartTime != null && newEndTime != null && !newStartTime.equals(newEndTime))
                // or the list is empty.
                || (lstProfiles != null && 0 == lstProfiles.size())) {
            return isAvailable;
        }
        return false;
    }

    private boolean hasSelectedRows() {
        // True only when the table exists and at least one row is selected.
        if (m_forecastTable != null && m_forecastTable.getSelectedRows() != null) {
            return m_forecastTable.getSelectedRows().length > 0 ? true : false;
        } else {
            return false;
        }
    }
}
