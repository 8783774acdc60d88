package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.obritix.ejb.bbm.timeseries.model.DataType;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.FormToolbar;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.core.swing.view.ViewUtils;
import com.calbeno.web.core.swing.view.table.ColorTableCellEditor;
import com.calbeno.web.core.swing.view.table.LegendLineTableCellRenderer;
import com.calbeno.web.core.swing.view.table.TableUtil;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.HistoricalWeekEvent;
import com.calbeno.web.fs.swing.optimization.forecasting.view.historicalweekselector.IHistoricalWeekEventListener;
import com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog.NotesTableCellEditor;
import com.calbeno.web.fs.swing.optimization.forecasting.view.notesdialog.NotesTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Base view of a forecast profile edit model layout with a bottom toolbar
 */
public class ForecastProfileView extends JPanel implements IForecastProfileEditModelChangeListener
{
    private static final long serialVersionUID = 1L;

    protected final FormManager m_formManager;
    private final JTable m_profileTable;
    protected final ForecastProfileTableModelAdapter m_model;
    protected FormToolbar m_toolbar;
    protected IHistoricalWeekEventListener m_listener;

    private MultiEditNumberCellEditorRenderer m_weightRenderer;

    /**
     * The button for adding new weeks
     */
    private final JButton m_addWeekButton;

    /**
     * The button for removing weeks
     */
    private final JButton m_removeWeekButton;

    /**
     * The composite for displaying the header display all check box
     */
    private final ForecastProfileViewCheckBoxHeader m_checkBoxHeader;

    private final JScrollPane m_mainPane;

    /**
     * Constructor
     */
    public ForecastProfileView(FormManager formManager, ForecastProfileTableModelAdapter model, AddHistoricalWeekAction addAction,
            IHistoricalWeekEventListener listener)
    {
        m_formManager = formManager;
        m_listener = listener;
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Table Header
        JLabel labelHeader = new JLabel(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "HISTORICAL_WEEK_TABLE_LABEL"));
        labelHeader.setAlignmentX(0.5f);
        add(labelHeader);

        // Profile table and its model
        m_model = model;
        // The model supplies the data, but columns are added by hand below, so the table must not
        // build its own columns from the model.
        m_profileTable = new JTable(model, new DefaultTableColumnModel());

        // turn on the table look and feel
        m_profileTable.setRowHeight(23);
        m_profileTable.setFont(ViewUtils.getTableBodyFont());
        m_profileTable.setIntercellSpacing(ViewUtils.TABLE_INTERCELL_SPACING);
        m_profileTable.setGridColor(UIFColors.TableMajorGridLines);

        // Header height is tied to the row height of 23 so the header lines up with the rows; the
        // width read here is only a placeholder since columns are packed later.
        m_profileTable.getTableHeader().setPreferredSize(new Dimension(m_profileTable.getTableHeader().getWidth(), m_profileTable.getRowHeight()));
        m_profileTable.setRowSelectionAllowed(true);

        // Create the table's main scrollable pane
        m_mainPane = new JScrollPane(m_profileTable);

        // we'd really like to have a line at the top, bottom of the header
        m_mainPane.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, UIFColors.TableMajorGridLines));
        // create mouse motion listeners for the header, to change it when specific interaction is happening
        m_profileTable.getTableHeader().addMouseMotionListener(new MouseMotionListener()
        {
            @Override
            public void mouseDragged(MouseEvent event)
            {
                // we don't care
            }

            @Override
            public void mouseMoved(MouseEvent event)
            {
                // calculate the column
                int column = m_profileTable.getTableHeader().columnAtPoint(event.getPoint());
                // Header columns are view indices, so when the queue column is hidden index 0 is
                // still the display column and every other index gets the default cursor.
                switch (column)
                {
                case 0: // when we're dealing with the display column, always be a hand cursor
                    m_profileTable.getTableHeader().setCursor(new Cursor(Cursor.HAND_CURSOR));
                    break;
                default: // no where else
                    m_profileTable.getTableHeader().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    break;
                }
            }
        });

        // create mouse motion listeners for the table, to change it when specific interaction is happening
        m_profileTable.addMouseMotionListener(new MouseMotionListener()
        {
            @Override
            public void mouseDragged(MouseEvent event)
            {
                // we don't care
            }

            @Override
            public void mouseMoved(MouseEvent event)
            {
                // calculate the column
                int column = m_profileTable.columnAtPoint(event.getPoint());

                // if the queue column isn't being displayed, lets increase the column
                if (column > 1 && !m_model.isQueueColumnDisplayed())
                    column++;

                // select the column of the actual point
                switch (column)
                {
                case 0: // when we're dealing with the display column, always be a hand cursor
                    m_profileTable.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    break;
                case 1: // when we're dealing with the queue column
                    m_profileTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    break;
                case 2: // when we're dealing with the historical week column
                    m_profileTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    break;
                case 3: // when we're dealing with the notes column
                    // if there exists any notes, lets change the cursor
                    m_profileTable.setCursor(getNotesCursor(event.getPoint()));
                    break;
                case 4: // when we're dealing with the weight column
                    m_profileTable.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    break;
                case 5: // when we're dealing with the color column
                    m_profileTable.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    break;
                default: // no where else
                    m_profileTable.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    break;
                }
            }

            // Reads model column 3 for the hovered row, so the cursor only becomes a hand when
            // that row has at least one note.
            private Cursor getNotesCursor(Point point)
            {
                // identify the collection of notes, and if empty, then produce the default cursor
                @SuppressWarnings("unchecked")
                Collection<PulseNoteBO> notes = ((Collection<PulseNoteBO>) m_model.getValueAt(m_profileTable.rowAtPoint(point), 3));
                // A null note collection is treated the same as an empty one.
                if (notes == null || notes.isEmpty())
                    return new Cursor(Cursor.DEFAULT_CURSOR);

                // otherwise, produce the hand cursor
                return new Cursor(Cursor.HAND_CURSOR);
            }
        });

        // create the display header
        m_checkBoxHeader = new ForecastProfileViewCheckBoxHeader(model, new ForecastProfileViewCheckBoxHeaderListener(),
                formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "TOOLTIP_DISPLAY_ALL_HISTORY_WEEKS"));
        // The header is given the same top and bottom line as the scroll pane so both borders
        // match.
        m_checkBoxHeader.setCursor(new Cursor(Cursor.HAND_CURSOR));
        m_checkBoxHeader.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, UIFColors.TableMajorGridLines));

        // add the header as a change listener, to allow for its enable state to set properly
        m_model.addChangeListener(m_checkBoxHeader);
        m_model.addChangeListener(this);

        // Turn off column (and column text) resizing in the table header
        JTableHeader header = m_profileTable.getTableHeader();
        header.setResizingAllowed(false);
        header.setReorderingAllowed(false);
        header.setFont(ViewUtils.getTableColumnHeaderFont());

        // Add in the various data columns and edit/render factories

        // Display Column
        TableColumn displayColumn = new TableColumn(0);
        // Column 0 uses the check box header, which toggles display of all rows.
        displayColumn.setHeaderRenderer(m_checkBoxHeader);
        CheckBoxTableCellRenderer checkBoxRenderer = new CheckBoxTableCellRenderer();
        checkBoxRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        checkBoxRenderer.setToolTipText(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "TOOLTIP_DISPLAY_HISTORY_WEEK"));
        displayColumn.setCellRenderer(checkBoxRenderer);
        displayColumn.setCellEditor(new CheckBoxTableCellEditor());
        m_profileTable.addColumn(displayColumn);

        // Queue Column
        DefaultTableCellRenderer queueCellRenderer = new DefaultTableCellRenderer();
        TableColumn queueColumn = new TableColumn(1);
        queueColumn.setCellRenderer(queueCellRenderer);
        m_profileTable.addColumn(queueColumn);

        // Weekly Profile Column
        ProfileEntryHistoryPeriodTableCellRenderer historyPeriodRenderer = new ProfileEntryHistoryPeriodTableCellRenderer(formManager);
        // Renderers for the week, weight and colour columns are chosen by value class rather than
        // per column, so they also apply to any other column whose model class matches.
        m_profileTable.setDefaultRenderer(ProfileEntryHistoryPeriod.class, historyPeriodRenderer);
        TableColumn weekColumn = new TableColumn(2);
        m_profileTable.addColumn(weekColumn);

        // Notes column
        NotesTableCellRenderer notesRenderer = new NotesTableCellRenderer();
        TableColumn notesColumn = new TableColumn(3);
        notesColumn.setCellRenderer(notesRenderer);
        notesColumn.setCellEditor(new NotesTableCellEditor(formManager, notesRenderer));
        m_profileTable.addColumn(notesColumn);

        // weight editor/renderer, constrained to non-negative floating point values
        m_weightRenderer = new MultiEditNumberCellEditorRenderer(formManager, 4, false,
                DataValueConstraints.createNonNegativeConstraints(DataType.FloatingPoint, 10.0));

        // timeWeight
        TableColumn weightColumn = new TableColumn(4);
        m_profileTable.addColumn(weightColumn);

        // Add the cell editors/renderers for weight column
        m_profileTable.setDefaultRenderer(Double.class, m_weightRenderer);
        m_profileTable.setDefaultEditor(Double.class, m_weightRenderer);

        // Color
        TableColumn colorColumn = new TableColumn(5);
        m_profileTable.addColumn(colorColumn);

        // color renderer and editor
        LegendLineTableCellRenderer colorRenderer = new LegendLineTableCellRenderer();
        m_profileTable.setDefaultRenderer(Color.class, colorRenderer);
        m_profileTable.setDefaultEditor(Color.class, new ColorTableCellEditor(formManager));

        // add the listeners to the lead selections of the table
        ListSelectionListener editOnSelection = new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                // Waits until the selection settles, so editing starts once per change and not on
                // every step of a drag.
                if (!e.getValueIsAdjusting())
                    editCurrentLeadSelection();
            }
        };

        // add the listener to the row and column selection models
        m_profileTable.getSelectionModel().addListSelectionListener(editOnSelection);
        // The listener is attached to both row and column selection models, so moving across
        // columns within one row also triggers editing.
        m_profileTable.getColumnModel().getSelectionModel().addListSelectionListener(editOnSelection);

        // we don't want this column to resize
        m_profileTable.getColumnModel().getColumn(0).setMaxWidth(30);

        // pack the columns, adding 2 pixels for padding
        TableUtil.packColumns(m_profileTable, 2);

        // If we are excluding the queue column, lets remove it from the table's view
        if (!model.isQueueColumnDisplayed())
            m_profileTable.getColumnModel().removeColumn(m_profileTable.getColumnModel().getColumn(1));

        // Add the table to this panel
        add(m_mainPane);

        // add the toolbar
        m_toolbar = new FormToolbar(2);

        // allow for the method to be overridden for custom toolbar items
        addCustomToolbarControls();

        // add the toolbar commands
        m_addWeekButton = m_toolbar.addCommand(addAction, 1);

        // set the localized text of the button
        m_addWeekButton.setText(formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "ADD_WEEK"));

        m_removeWeekButton = m_toolbar.addCommand("removeWeek",
                formManager.getLocalizer().i18n("com.calbeno.web.fs.swing.optimization.forecasting.l10n.ForecastingBundle", "REMOVE_WEEK"), 1);

        // add a listener, so that we can remove the week
        m_removeWeekButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // The removed intervals are taken from the selected view rows at the moment of the
                // click.
                HistoricalWeekEvent hwe = new HistoricalWeekEvent(this, m_model.getProfileEntryTimeIntervals(m_profileTable.getSelectedRows()));
                m_listener.historicalWeeksRemoved(hwe);
            }
        });

        // add a selection change listener, so that we can enable/disable the remove week button
        m_profileTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                if (!e.getValueIsAdjusting())
                {
                    // The remove button tracks the panel's enabled state, the model's read-only
                    // flag and whether any row is selected; setEnabled applies the same rule.
                    if (m_profileTable.getRowSelectionAllowed())
                    {
                        if (isEnabled() && !m_model.isReadOnly() && hasSelectedRows())
                            m_removeWeekButton.setEnabled(true);
                        else
                            m_removeWeekButton.setEnabled(false);
                    }
                }
            }
        });

        add(m_toolbar);

        // set the enabled flag, according to the model's enable status
        setEnabled(m_model.isEnabled());
    }

    /**
     * This method gets called before the add and remove week buttons are added to the toolbar
     */
    protected void addCustomToolbarControls()
    {
    }

    /**
     * Helper subclassed implementation for {@link ItemListener}, to handle display all header item
     * state changes
     */
    class ForecastProfileViewCheckBoxHeaderListener implements ItemListener
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
            // make sure the source of that event is the check box header
            if (e.getSource() instanceof ForecastProfileViewCheckBoxHeader)
            {
                // make sure that the item was selected by the mouse
                if (((ForecastProfileViewCheckBoxHeader) e.getSource()).m_mousePressed)
                {
                    // set all rows to hidden/shown
                    m_model.setAllRowsDisplayed(e.getStateChange() == ItemEvent.SELECTED);

                    // refresh the main view panel
                    refreshMainPane();
                }
            }
        }
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void setEnabled(boolean isEnabled)
    {
        super.setEnabled(isEnabled);
        // Add is enabled only when the panel is enabled and the model is writable; remove also
        // needs a selected row.
        m_addWeekButton.setEnabled(isEnabled && !m_model.isReadOnly());
        m_removeWeekButton.setEnabled(isEnabled && !m_model.isReadOnly() && hasSelectedRows());
    }

    /**
     * @return true if the profile table contains selected rows
     */
    private boolean hasSelectedRows()
    {
        // Guards against a call from the constructor's setEnabled path before the table exists.
        if (m_profileTable != null && m_profileTable.getSelectedRows() != null)
            return m_profileTable.getSelectedRows().length > 0;
        else
            return false;
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void intervalChanged(ForecastProfileEditModelChangeEvent event)
    {
        // if the event changed field does not deal with the enable states
        if (!event.isChanged(CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField.IsDisplayed))
        {
            setEnabled(m_model.isEnabled());
            refreshMainPane();
        }
        // The toolbar can be null if a change arrives before the constructor has created it.
        if (m_toolbar != null)
        {
            m_toolbar.revalidate();
            m_toolbar.repaint();
        }

    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void intervalAdded(ForecastProfileEditModelChangeEvent event, boolean recalc)
    {
        // we do nothing with this right now
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void intervalRemoved(ForecastProfileEditModelChangeEvent event, boolean recalc)
    {
        // we do nothing with this right now
    }

    @Override
    public void modelInitialized(List<CompositeProfileEntryRepresentation> profileRepresentations)
    {
        // based on the field data of the edit model, let's enabled/disable our view
        setEnabled(m_model.isEnabled());

        // if any of the profile representations is not common to all edited profiles,
        // the display header can't be used
        for (CompositeProfileEntryRepresentation profile : profileRepresentations)
        {
            // One entry that is not common to all edited profiles disables the show-all header;
            // the header is never re-enabled here.
            if (!profile.isMultiEditCommon())
            {
                m_checkBoxHeader.setEnabled(false);
                break;
            }
        }

        refreshMainPane();
    }

    @Override
    public void profileModified(CompositeProfile source)
    {
        // disable our view
        setEnabled(false);

        // lets refresh the main view
        refreshMainPane();
    }

    /**
     * Revalidates and repaints the scroll pane when the data elements have changed or been edited
     */
    protected void refreshMainPane()
    {
        m_mainPane.revalidate();
        m_mainPane.repaint();
    }

    /**
     * Removes the change listeners registered on the model
     */
    public void dispose()
    {
        // Must be called when the view is discarded, or the model keeps both listeners and this
        // panel reachable.
        m_model.removeChangeListener(this);
        m_model.removeChangeListener(m_checkBoxHeader);
    }

    /**
     * Helper method that starts editing the lead selected cell when it is in the weight column
     */
    private void editCurrentLeadSelection()
    {
        // lets see if we have a row and column, if so, get the component
        int row = m_profileTable.getSelectionModel().getLeadSelectionIndex();
        // Either index can be -1 when nothing is selected; editing only starts when the column is
        // the weight column and the table accepts the edit.
        int column = m_profileTable.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        if (m_model.isColumnTheWeightColumn(column) && m_profileTable.editCellAt(row, column))
        {
            Component editor = m_profileTable.getEditorComponent();
            // Focus goes to the editor so that typing goes straight into the weight cell.
            editor.requestFocusInWindow();
        }
    }
}
