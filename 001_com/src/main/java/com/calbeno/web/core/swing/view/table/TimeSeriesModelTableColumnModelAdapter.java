package com.calbeno.web.core.swing.view.table;

import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.timeseries.model.DataValueConstraints;
import com.obritix.web.core.swing.form.FormManager;
import com.calbeno.web.core.swing.model.TimeSeriesModel;
import com.calbeno.web.core.swing.view.ViewDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * Model adapter for the value control for a time series table column.
 * 
 */
public class TimeSeriesModelTableColumnModelAdapter extends DefaultTableColumnModel {

    //
    // Constants
    //
    /**
     * Initialization state for constructing the table column model.
     */
    private enum InitializationState {
        /**
         * Initializing marks the period during column construction. The check only moves on from
         * Uninitialized, so a getter called during construction does not start a second build.
         */
        Uninitialized, Initializing, Ready
    }

    //
    // Private instance fields
    //
    /**
     * Table column model initialization state.
     */
    private InitializationState m_initState = InitializationState.Uninitialized;

    /**
     * Form manager for the form containing the table.
     */
    private final FormManager m_formManager;
    /**
     * Series model for the series view.
     */
    private final TimeSeriesModel m_model;
    /**
     * Time interval displayed by the view.
     */
    private final TimeIntervalAtTime m_viewInterval;
    /**
     * Row subdivisions for the view.
     */
    private final TimeInterval m_granularity;
    /**
     * Table definition for the view.
     */
    private final ViewDefinition m_tableDefinition;

    /**
     * Collection of <code>NumberCellEditorRenderer</code> that are associated with columns for this model.
     */
    protected final Collection<NumberCellEditorRenderer> m_columnEditorRenderers = new ArrayList<NumberCellEditorRenderer>();

    /**
     * Creates a new TimeSeriesModelTableColumnModelAdapter instance.
     * @param mgr Form manager for the form containing the table.
     * @param model Model for the view. The data types of the series drawn by the view must be distinct.
     * @param viewInterval Time interval displayed by the view.
     * @param granularity Row subdivisions for the view.
     * @param tableDefinition Table definition for the view.
     */
    public TimeSeriesModelTableColumnModelAdapter(FormManager mgr, TimeSeriesModel model, TimeIntervalAtTime viewInterval,
    		TimeInterval granularity, ViewDefinition tableDefinition) {
        m_formManager = mgr;
        m_model = model;
        m_viewInterval = viewInterval;
        m_granularity = granularity;
        m_tableDefinition = tableDefinition;
    }

    /**
     * Sets the Action objects, using in copy/paste operations, for each of the column editor/renderers.
     * @param copyAction Copy action.
     * @param pasteAction Paste action
     */
    public void setCopyPasteActions(Action copyAction, Action pasteAction) {
        // Only renderers already created are updated. If this is called before the columns are
        // built, the list is empty and nothing is set.
        for (NumberCellEditorRenderer cellHandler : m_columnEditorRenderers) {
            cellHandler.setCopyPasteActions(copyAction, pasteAction);
        }
    }

    /**
     * Returns the number of columns in the model. A
     * <code>TableColumnModel</code> with no columns has a size of 0.
     * @return the number of columns in the model @see#getColumn
     */
    @Override
    public int getColumnCount() {
        // Make sure the model is initialized and then call the base class
        checkInitialized();
        // Columns are built on first access, not in the constructor. The constructor only stores
        // its arguments, so createColumns runs only when the table first queries the column model.
        return super.getColumnCount();
    }

    /**
     * Returns an <code>Enumeration</code> of all the columns in the model.
     * @return An <code>Enumeration</code> of the columns in the model
     */
    @Override
    public Enumeration<TableColumn> getColumns() {
        // Make sure the model is initialized and then call the base class
        checkInitialized();
        return super.getColumns();
    }

    /**
     * Returns the <code>TableColumn</code> object for the column at <code>columnIndex</code>. <code>columnIndex</code> is the
     * index of the column in the column model and not that in the table model. These can be different because columns can be moved
     * within the view.
     * <p>
     * For the link between columns and data in the table's model, see {@link javax.swing.JTable#createDefaultColumnsFromModel}.
     * @param columnIndex the index of a column in this view
     * @return the
     * <code>TableColumn</code> object at this index in the column model
     * @throws <code>ArrayIndexOutOfBoundsException</code> if <code>columnIndex</code> is out of bounds
     */
    @Override
    public TableColumn getColumn(int columnIndex) {
        // Make sure the model is initialized and then call the base class
        checkInitialized();
        return super.getColumn(columnIndex);
    }

    /**
     * Verifies that the underlying table model is initialized, and constructs it if necessary. Specifically, the method creates
     * columns in this model for the series data types in the model.
     */
    private void checkInitialized() {
        // Construct the table model if necessary
        if (m_initState == InitializationState.Uninitialized) {

            // Start initializing
            m_initState = InitializationState.Initializing;

            // Add a column for each of the series in the model
            createColumns();

            // Done initializing
            m_initState = InitializationState.Ready;
        }
    }

    /**
     * Creates and installs the column editor/renderers for the model.
     */
    private void createColumns() {
        int columnIndex = 0;
        // Column model indexes follow the order of the data type identifiers in the view
        // definition. The table model adapter is built from the same list, so both must list the
        // types in the same order.
        for (Serializable dataTypeId : m_tableDefinition.getDataTypeIdentifiers()) {

            // Create a column
            TableColumn column = createColumn(columnIndex++, m_formManager, m_model.getSeriesByDataType(dataTypeId)
                    .getDataConstraints(m_viewInterval.getStartTime(), m_granularity), m_tableDefinition.getDataTypeDisplayParameters(
                    dataTypeId).getName());

            // Register with the column model
            super.addColumn(column);
        }
    }

    /**
     * Creates a column editor/renderer for the table column.
     * @param columnIndex Column index.
     * @param formManager Form manager for the form containing the view.
     * @param constraints Column cell constraints.
     * @param caption Column caption.
     * @return The new column editor/renderer.
     */
    protected TableColumn createColumn(int columnIndex, FormManager formManager, DataValueConstraints constraints, String caption) {
        // Create the column
        TableColumn tc = new TableColumn(columnIndex);
        // Create a cell editor for the column
        NumberCellEditorRenderer cellHandler = new NumberCellEditorRenderer(formManager, 5, true,
                constraints);

        // Install in the column
        m_columnEditorRenderers.add(cellHandler);
        // One handler serves as both renderer and editor. It is also kept in
        // m_columnEditorRenderers so that setCopyPasteActions can reach it later.
        tc.setCellRenderer(cellHandler);
        tc.setCellEditor(cellHandler);
        tc.setHeaderValue(caption);
        // Return the column
        return tc;
    }
} // TimeSeriesModelTableColumnModelAdapter
