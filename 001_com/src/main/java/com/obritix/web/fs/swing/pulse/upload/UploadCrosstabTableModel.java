/*
 * Backs a three-column Swing table in which the user picks which import fields are present, the
 * source column number of each, and the time unit of the AHT row. Each row is one category: the
 * supported trace types first, then queue name, date and time, with the trace-type list shortened
 * when the controller reports no outbound license. setFieldsPreferences fills the shared
 * m_categories and m_colPositions arrays, either with a fixed default layout or from a saved
 * ImportTraceDescriptor. The cell editors and getValueAt/setValueAt then read and change those
 * arrays. getColumnNumbers, getCategories and getAHTUnit expose the result after inputsValid has
 * checked it.
 */
package com.obritix.web.fs.swing.pulse.upload;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.pulse.model.ImportTraceDescriptor;
import com.obritix.ejb.bbm.timeseries.model.Trace;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.TextFieldFE;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.ui.renderer.CheckBoxCellEditor;
import com.obritix.web.core.swing.ui.renderer.FormElementCellEditor;
import com.obritix.web.core.swing.ui.renderer.OptionListCellEditor;
import com.obritix.web.core.swing.ui.renderer.TextFieldCellEditor;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.fs.swing.pulse.PulseApplet;
import com.obritix.web.fs.swing.pulse.PulseMainController;
import com.obritix.web.fs.swing.pulse.control.TraceChartController;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Row count and row meanings depend on the license check made in the constructor, so every row
 * index below must go through QUEUE_NAME, DATE_OFFSET, TIME_OFFSET or the trace-type mapping
 * rather than fixed numbers.
 */
public class UploadCrosstabTableModel extends AbstractCrosstabTableModel
{
    public static final int FIELD_NAMES_COL = 0;
    public static final int NUMBERS_COL = 1;
    public static final int UNITS_COL = 2;

    /**
     * These values are both the combo item values and their indexes in AHT_UNIT_ITEMS, which lets
     * a stored unit choice index straight into the array.
     */
    private static final int AHT_UNIT_SECONDS = 0;
    private static final int AHT_UNIT_MINUTES = 1;
    private static final int AHT_UNIT_HOURS = 2;

    // combo for AHT unit option selection
    private IntegerComboItem[] AHT_UNIT_ITEMS;
    /**
     * Currently selected AHT unit; it is always one of the AHT_UNIT_ITEMS instances, never a copy.
     */
    private IntegerComboItem m_AHT_unit;

    private Localizer m_localizer;
    private ResourceBundle m_bundle;
    private PulseMainController m_controller;
    private FormManager m_formManager;

    /**
     * Indexed as [column][row], the reverse of the (row, column) order of the table methods.
     */
    protected TableCellEditor m_editors[][];
    protected TableCellRenderer m_renderers[][];

    /**
     * Trace type shown on each row, in row order; this full list stays only when the outbound
     * license is present.
     */
    private short TRACE_TYPES[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 14, 15 };

    private int NUM_TRACE_TYPES = TRACE_TYPES.length;
    /**
     * Number of types in Trace.TYPES that get no row; it is used to shift codes past the trace
     * rows in setFieldsPreferences.
     */
    private short NUM_NON_SUPPORTED_TYPES = (short)(Trace.TYPES.length - NUM_TRACE_TYPES);
    /**
     * The three fixed rows come straight after the trace rows; with the full list they are rows
     * 14, 15 and 16, giving 17 categories.
     */
    private int QUEUE_NAME = NUM_TRACE_TYPES;
    private int DATE_OFFSET = QUEUE_NAME + 1;
    private int TIME_OFFSET = DATE_OFFSET + 1;
    private int NUM_CATEGORIES = TIME_OFFSET + 1;
    /**
     * m_categories[row] is the checkbox state for that row.
     */
    private boolean[] m_categories;
    /**
     * m_colPositions[row] is the 1-based source column, or null while unset.
     */
    private Integer[] m_colPositions;


    //### CONSTRUCTORS ###

    public UploadCrosstabTableModel(FormManager formManager,
                                    Localizer localizer,
                                    ResourceBundle bundle,
                                    PulseMainController controller)
    {
        m_localizer = localizer;
        m_bundle = bundle;
        m_controller = controller;
        m_formManager = formManager;
        
        // These arrays are sized from the field initialisers; setupTraceTypes replaces them when
        // the trace list shrinks, so it must run before anything else touches them.
        m_categories = new boolean[NUM_CATEGORIES];
        m_colPositions = new Integer[NUM_CATEGORIES];
        
        setupTraceTypes();
        
        // Filled by unit constant so that index and combo value always match.
        AHT_UNIT_ITEMS = new IntegerComboItem[3];
        AHT_UNIT_ITEMS[AHT_UNIT_SECONDS] = new IntegerComboItem(AHT_UNIT_SECONDS, m_localizer.i18n(m_bundle, "SECONDS"));
        AHT_UNIT_ITEMS[AHT_UNIT_MINUTES] = new IntegerComboItem(AHT_UNIT_MINUTES, m_localizer.i18n(m_bundle, "MINUTES"));
        AHT_UNIT_ITEMS[AHT_UNIT_HOURS] = new IntegerComboItem(AHT_UNIT_HOURS, m_localizer.i18n(m_bundle, "HOURS"));

        // Hardcode the number of columns
        m_columnCount = 3;

        // Hardcode the number of rows
        m_rowCount = NUM_CATEGORIES;

        // Shared by every column number cell and accepts only integers from 1 upward.
        IntegerValidator validator = new IntegerValidator(new Integer(1), new Integer(Integer.MAX_VALUE), false, formManager);

        // Built after setupTraceTypes so m_rowCount matches the final number of categories.
        this.m_editors = new TableCellEditor[m_columnCount][m_rowCount];
        this.m_renderers = new TableCellRenderer[m_columnCount][m_rowCount];

        TableCellEditor editor;
        TableCellRenderer renderer;

        for (int currentColumn = 0; currentColumn < m_columnCount; currentColumn++)
        {
            for (int currentRow = 0; currentRow < m_rowCount; currentRow++)
            {
                editor = null;
                renderer = null;

                switch (currentColumn)
                {
                    case FIELD_NAMES_COL:
                    // The queue, date and time checkboxes are created with a false flag, unlike
                    // the trace-type rows.
                    if (currentRow == QUEUE_NAME || currentRow == DATE_OFFSET || currentRow == TIME_OFFSET)
                    {
                        editor = new CheckBoxCellEditor(formManager, "", false);
                        renderer = new CheckBoxCellEditor(formManager, "", false);
                    }
                    else
                    {
                        editor = new CheckBoxCellEditor(formManager, "", true);
                        renderer = new CheckBoxCellEditor(formManager, "", true);
                    }

                    break;

                    // ### Text field editor for use in editing the column numbers ###
                    case NUMBERS_COL:

                        // Only the editor gets the key filter; the renderer below is a separate
                        // text field used just for display.
                        TextFieldCellEditor editorField = new TextFieldCellEditor(formManager, validator, 4);
                        editorField.getComponent().addKeyListener(new ColumnNumberKeyListener());
                        editor = editorField;

                        renderer = new TextFieldCellEditor(formManager, validator, 4);
                        break;

                    case UNITS_COL:

                        // ### Option list editor for choosing the AHT time unit ###
                        
                        editor = new OptionListCellEditor(formManager, getAHTOptions());
                        // Every row gets an option list, though isCellEditable only opens the one
                        // on row 1.
                        renderer = new OptionListCellEditor(formManager, getAHTOptions());
                        break;
                }

                this.m_editors[currentColumn][currentRow] = editor;
                this.m_renderers[currentColumn][currentRow] = renderer;
            }
        }
    }

    /**
     * Same value as the table row count.
     */
    public int getNumRowsInStatsTable()
    {
        return NUM_CATEGORIES;
    }
    
    /**
     * With an outbound license the full list and the values already derived from it are kept.
     * Without it the list drops to 10 types, so queue, date and time move to rows 10, 11 and 12
     * and there are 13 categories.
     */
    private void setupTraceTypes()
    {
        if (m_controller.hasOutboundLicense())
        {
            return;
        }
        //if not outbound
        if (!m_controller.hasOutboundLicense())
        {
            TRACE_TYPES = new short[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 15 };
        }
        
        // Every field derived from TRACE_TYPES must be recomputed here, because the field
        // initialisers ran against the longer list.
        NUM_TRACE_TYPES = TRACE_TYPES.length;
        NUM_NON_SUPPORTED_TYPES = (short)(Trace.TYPES.length - NUM_TRACE_TYPES);
        QUEUE_NAME = NUM_TRACE_TYPES;
        DATE_OFFSET = QUEUE_NAME + 1;
        TIME_OFFSET = DATE_OFFSET + 1;
        NUM_CATEGORIES = TIME_OFFSET + 1;
        m_categories = new boolean[NUM_CATEGORIES];
        m_colPositions = new Integer[NUM_CATEGORIES];
    }


    /**
     * Must be called before the table is shown, since until then no column positions are set and
     * the AHT unit is null.
     */
    public void setFieldsPreferences(ImportTraceDescriptor importTraceOptions)
    {
        if (importTraceOptions == null)
        {
            // Null means no saved layout, so every category is turned on with a fixed default
            // order.
            for (int i = 0; i < NUM_CATEGORIES; i++)
            {
                m_categories[i] = true;
            }
            // Worked through: queue 1, date 2, time 3, types 0 to 8 at 5 to 13, then outbound
            // types 9, 10, 12 and 14 at 14 to 17, and type 15 at 18, or at 14 without the license.
            int x = 0;
            m_colPositions[QUEUE_NAME] = new Integer(++x);
            m_colPositions[DATE_OFFSET] = new Integer(++x);
            m_colPositions[TIME_OFFSET] = new Integer(++x);
            // Column 4 is skipped
            x++;
            m_colPositions[getRowForTraceType((short)0)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)1)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)2)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)3)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)4)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)5)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)6)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)7)] = new Integer(++x);
            m_colPositions[getRowForTraceType((short)8)] = new Integer(++x);
            // These four types only have rows when the outbound list is in use.
            if (m_controller.hasOutboundLicense())
            {
                m_colPositions[getRowForTraceType((short)9)] = new Integer(++x);
                m_colPositions[getRowForTraceType((short)10)] = new Integer(++x);
                m_colPositions[getRowForTraceType((short)12)] = new Integer(++x);
                m_colPositions[getRowForTraceType((short)14)] = new Integer(++x);
            }
            m_colPositions[getRowForTraceType((short)15)] = new Integer(++x);
            m_AHT_unit = AHT_UNIT_ITEMS[AHT_UNIT_SECONDS];
        }
        else
        {
            // With a saved layout, only the fields it names are turned on; all others start off
            // and unset.
            for (int i = 0; i < NUM_CATEGORIES; i++)
            {
                m_categories[i] = false;
            }
            // The two lists are read in step, so each column code must have a position at the same
            // index, and the position list must be at least as long.
            ArrayList sortedColumns = importTraceOptions.getSortedColumn();
            ArrayList sortedPos = importTraceOptions.getSortedPos();
            Iterator itColumns = sortedColumns.iterator();
            Iterator itPos = sortedPos.iterator();
            while (itColumns.hasNext())
            {
                short pos = ((Short)itPos.next()).shortValue();
                short col = ((Short)itColumns.next()).shortValue();
                // Supported trace types become their row index here; any other code comes back
                // unchanged.
                col = getRowForTraceType(col);
                // A code that was passed through unchanged sits above the trace rows, so it is
                // shifted down by the count of unsupported types plus one to reach the queue, date
                // or time row.
                if (col > NUM_TRACE_TYPES)
                {
                    col = (short)(col - NUM_NON_SUPPORTED_TYPES - 1);
                }
                m_colPositions[col] = new Integer(pos);
                m_categories[col] = true;
            }
            // The saved choice is used as an array index and so must be 0, 1 or 2.
            m_AHT_unit = AHT_UNIT_ITEMS[importTraceOptions.getAHTTimeUnitChoice()];
        }
    }

    public Object[] getAHTOptions()
    {
        return AHT_UNIT_ITEMS;
    }

    public IntegerComboItem getAHTUnit()
    {
        return m_AHT_unit;
    }

    /**
     * Unset rows come out as 0, which no valid column number can be because the validator requires
     * at least 1.
     */
    public int[] getColumnNumbers()
    {
        int[] intArray = new int[m_colPositions.length];

        //copy and ignore nulls
        for (int i = 0; i < intArray.length; i++)
        {
            if (m_colPositions[i] != null)
            {
                intArray[i] = m_colPositions[i].intValue();
            }
        }

        return intArray;
    }

    /**
     * Returns the live array, so callers see later edits and their changes reach the table.
     */
    public boolean[] getCategories()
    {
        return m_categories;
    }


    //### PUBLIC METHODS ###
    public boolean inputsValid()
    {
        // Check if there are duplicate column numbers, or if there is any column number not filled in
        return allColumnNumsAreUnique() && allColumnNumsExist();
    }

    public void handleMouseClick(int rowIndex, int columnIndex)
    {
        // Do nothing
    }

    public String getColumnName(int column)
    {
        switch (column)
        {
            case FIELD_NAMES_COL:
                return m_localizer.i18n(m_bundle, "FIELD_NAME");

            case NUMBERS_COL:
                return m_localizer.i18n(m_bundle, "COLUMN_NUMBER");

            case UNITS_COL:
                return m_localizer.i18n(m_bundle, "TIME_UNIT");

            default:
                return "";
        }
    }

    /**
     * Rows below NUM_TRACE_TYPES are named through the trace-type mapping; the fixed rows use
     * localized labels, and any other index gets an empty string.
     */
    public String getStatisticalName(int rowIndex)
    {
        if (rowIndex < NUM_TRACE_TYPES)
        {
            return getTraceName((short)rowIndex);
        }
        else if (rowIndex == DATE_OFFSET)
        {
            return m_localizer.i18n(m_bundle, "DATE");
        }
        else if (rowIndex == TIME_OFFSET)
        {
            return m_localizer.i18n(m_bundle, "TIME");
        }
        else if (rowIndex == QUEUE_NAME)
        {
            return m_controller.getPulseDataCache().getVerticalizedString("QUEUE_NAME");
        }
        else
        {
            return "";
        }

    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {                                                                      //space is intentional
            case FIELD_NAMES_COL:
                // The cell value carries both the checkbox state and its label.
                return new BooleanComboItem(m_categories[rowIndex], " " + getStatisticalName(rowIndex));
            case NUMBERS_COL:
                if (m_colPositions[rowIndex] == null)
                {
                    return "";
                }
                return m_colPositions[rowIndex];
            case UNITS_COL:
                // Only row 1, the row of trace type 1, has a unit; every other units cell is null.
                if((short)rowIndex == 1)
                {
                    return m_AHT_unit;
                }
                break;
        }
        return null;
    }


    /**
     * Values arrive in the same forms getValueAt returns: a BooleanComboItem for the checkboxes,
     * an Integer or empty string for numbers, and an IntegerComboItem for the unit.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
            case FIELD_NAMES_COL:

                if (aValue != null)
                {
                    m_categories[rowIndex] = ((BooleanComboItem)aValue).getBoolValue();
                }
                break;

            case NUMBERS_COL:

                // Zero, negative numbers and any non-Integer, non-empty value fall through to the
                // error branch below.
                if ((aValue instanceof Integer && ((Integer)aValue).intValue() > 0))
                {
                    m_colPositions[rowIndex] = (Integer)aValue;
                }

                // A null value is allowed
                else if (aValue == null || (aValue instanceof String && ((String)aValue).length() == 0))
                {
                    m_colPositions[rowIndex] = null;
                }

                // Invalid value
                else
                {
                    // On bad input the stored position is left as it was, and both the editor and
                    // renderer text are blanked so the cell shows empty.
                    m_formManager.showError(m_formManager.getLocalizer().i18n("com.obritix.web.fs.l10n.PulseBundle", "NEED_POSITIVE_INTEGER"));

                    // This goes through getCellEditor, which offsets the column by
                    // m_rowHeaderColumns, so it may return null or another column's editor; hence
                    // the null check.
                    TextFieldCellEditor editor = ((TextFieldCellEditor)getCellEditor(rowIndex, columnIndex));

                    if (editor != null)
                    {
                        editor.cancelCellEditing();
                        // set textField's text to null to erase value
                        TextFieldFE textField = (TextFieldFE)editor.getComponent();
                        textField.setText("");
                    }

                    TextFieldCellEditor renderer = (TextFieldCellEditor)getCellRenderer(rowIndex, columnIndex);

                    if(renderer != null)
                    {
                        TextFieldFE textField = (TextFieldFE)renderer.getComponent();
                        textField.setText("");
                    }
                }

                break;

                case UNITS_COL:
                    if (aValue != null)
                    {
                        // The index comes from the item's value, so the stored unit is always the
                        // shared instance from AHT_UNIT_ITEMS.
                        m_AHT_unit = AHT_UNIT_ITEMS[((IntegerComboItem)aValue).getIntValue()];
                    }
                    break;
        }
    }

    /**
     * The units cell is editable only on the AHT row, and the queue, date and time checkboxes are
     * fixed; every column number cell stays editable.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Ensure that AHT units is not editable if not viewing AHT
        if(columnIndex == 2 && rowIndex != 1)
        {
            return false;
        }
        // Don't allow editing of the queue and date and time here!
        else if(columnIndex == 0 && (rowIndex >= 1) && (rowIndex == QUEUE_NAME || rowIndex == DATE_OFFSET || rowIndex == TIME_OFFSET))
        {
            return false;
        }

        return true;
    }

    public Class getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
            case FIELD_NAMES_COL:
                return com.obritix.web.core.swing.form.combo.BooleanComboItem.class;
            case NUMBERS_COL:
                return java.lang.Integer.class;
            case UNITS_COL:
                return com.obritix.web.core.swing.form.combo.IntegerComboItem.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    public boolean allColumnNumsAreUnique()
    {
        // Only checked rows count. Unset positions are added as null too, so two checked rows that
        // are both empty fail here as duplicates, not just in allColumnNumsExist.
        HashSet set = new HashSet(NUM_CATEGORIES);

        for (int i = 0; i < NUM_CATEGORIES; i++)
        {
            if (m_categories[i] == true)
            {
                // For example, if date and time both hold 2, the second check finds 2 already in
                // the set and returns false.
                if (set.contains(m_colPositions[i]))
                {
                    return false;
                }
                set.add(m_colPositions[i]);
            }
        }

        return true;
    }

    public boolean allColumnNumsExist()
    {
        for (int i = 0; i < NUM_CATEGORIES; i++)
        {
            // An unchecked row may stay empty without failing.
            if (m_categories[i] && m_colPositions[i] == null)
            {
                return false;
            }
        }

        return true;
    }

    // Called by the parent view so it can stop the editing happening in this table
    public void stopCellEditing()
    {
        // Committing every live editor writes any pending text back through setValueAt before the
        // values are read.
        for (int i = 0; i < m_columnCount; i++)
        {
            for (int j = 0; j < m_rowCount; j++)
            {
                if (m_editors[i][j] != null)
                {
                    m_editors[i][j].stopCellEditing();
                }
            }
        }
    }

    /**
     *  Commits any pending value from the column number editors, passing
     *  each one through setValueAt so that it is validated.
     */
    public void revalidateTable()
    {
        // Column 1 of m_editors holds the column number editors, one for each row.
        int numOfEditors = m_editors[1].length;

        for (int i = 0; i < numOfEditors; i++)
        {
            // Each value goes through setValueAt, so bad entries raise the error and are blanked
            // rather than stored.
            Object value = m_editors[1][i].getCellEditorValue();

            if (value != null)
            {
                setValueAt(value, i, 1);
            }
        }
    }

    /**
     * The row is turned into its trace type first, so the name matches the type shown on that row
     * even when the list has been shortened.
     */
    private String getTraceName(short rowIndex)
    {
        return TraceChartController.getTraceName(getTraceTypeForRow(rowIndex), m_localizer, m_bundle,
            m_controller.getPulseDataCache().getVerticalizedStringMap());
    }

    public TableCellEditor getCellEditor(int row, int col)
    {
        if (col == FIELD_NAMES_COL)
        {
            return m_editors[col][row];
        }
        else
        {
            // Columns below m_rowHeaderColumns get no editor, and later columns are shifted by
            // that count before the lookup.
            return col < m_rowHeaderColumns ? null : m_editors[col - m_rowHeaderColumns][row];
        }
    }

    public TableCellRenderer getCellRenderer(int row, int col)
    {
        if (col == FIELD_NAMES_COL)
        {
            return m_renderers[col][row];
        }
        else if (col == NUMBERS_COL)
        {
            return m_renderers[col][row];
        }
        else
        {
            // The units column uses the parent's renderer, not the option lists stored in
            // m_renderers.
            return super.getCellRenderer(row, col);
        }
    }

    /**
     * Trace rows map through TRACE_TYPES, for example row 9 to type 15 without the license; rows
     * past them return their own index.
     */
    private short getTraceTypeForRow(int row)
    {
        if (row >= NUM_TRACE_TYPES)
        {
            return (short)row;
        }
        else
        {
            return TRACE_TYPES[row];
        }
    }

    /**
     * Inverse of getTraceTypeForRow for supported types, for example type 12 to row 11 on the full
     * list.
     */
    private short getRowForTraceType(short type)
    {
        if (type < Trace.MAX_TYPE)
        {
            for (short row = 0; row < NUM_TRACE_TYPES; row++)
            {
                if (TRACE_TYPES[row] == type)
                {
                    return row;
                }
            }
        }
        // Codes at or above Trace.MAX_TYPE, and types with no row, come back unchanged;
        // setFieldsPreferences relies on this to tell trace rows from the fixed ones.
        return type;
    }

    /**
     * Returns the minimum width of the given column
     */
    public int getMinimumWidth(int col)
    {
        // The unit combo column has a fixed width and is not measured.
        if (col == 2)   // Seconds, Minutes, Hours Combo Box Column (col 2)
        {
            return 150;
        }

        int minWidth = 100;

        // find the max width of a column
        for (int rowNum = 0; rowNum < getRowCount(); ++rowNum)
        {
            int curWidth = 0;

            TableCellRenderer renderer = null;
            Object obj = getCellRenderer(rowNum, col);
            // Only form element renderers have a component whose preferred size can be measured;
            // the rest count as the 100 pixel floor.
            if (obj != null && obj instanceof FormElementCellEditor)
            {
                renderer = (FormElementCellEditor)getCellRenderer(rowNum, col);
                Component comp = ((FormElementCellEditor)renderer).getComponent();

                if (comp != null)
                {
                    Dimension d = null;
                    d = comp.getPreferredSize();
                    curWidth = (int)d.getWidth();
                }
            }
            else
            {
                // Renderers that are not form elements use the default width
                minWidth = Math.max(100, minWidth);
            }

            // See if this one is the biggest so far
            minWidth = Math.max(curWidth, minWidth);
        }
        // The widest measured cell, never less than 100.
        return minWidth;
    }

    public int getMaximumWidth(int col)
    {
        // Minimum, maximum and preferred width are all the same value, so the columns keep a fixed
        // width.
        return getMinimumWidth(col);
    }

    public int getPreferredWidth(int col)
    {
        return getMinimumWidth(col);
    }

    /**
     *  Class used to filter invalid key strokes for the column number text field.
     */
    private class ColumnNumberKeyListener implements KeyListener
    {
        /**
         * Accepts digits plus the editing, navigation and copy/paste keys. On key-typed events the
         * key code is VK_UNDEFINED, so only the digit test can pass them.
         */
        private boolean isKeyValid(KeyEvent e)
        {
            char c = e.getKeyChar();
            int keyCode = e.getKeyCode();

            if (('0' <= c && c <= '9') ||   // 0...9
                (keyCode == 127) || // delete
                (keyCode == KeyEvent.VK_BACK_SPACE) || // bs
                (keyCode == KeyEvent.VK_TAB) || // tab
                (keyCode == KeyEvent.VK_CONTROL) || // ctrl
                (keyCode == KeyEvent.VK_C) || // ctrl c
                (keyCode == KeyEvent.VK_V) || // ctrl v
                (keyCode == KeyEvent.VK_A) || // ctrl a
                (keyCode == KeyEvent.VK_LEFT) || // left
                (keyCode == KeyEvent.VK_RIGHT)) // right
            {
                PulseApplet.debug("\nUploadCrosstabTableModel.isKeyValid() TRUE for keyChar=" + c + " keyCode=" + keyCode);
                return true;
            }

            PulseApplet.debug("\nUploadCrosstabTableModel.isKeyValid() FALSE for keyChar=" + c + " keyCode=" + keyCode);

            return false;
        }

        /**
         * Consuming the event stops a rejected character from reaching the text field.
         */
        public void keyTyped(KeyEvent e)
        {
            if (!isKeyValid(e))
            {
                e.consume();
            }
        }

        /**
         * The same check runs on pressed and released events, so a rejected key is consumed at
         * every stage.
         */
        public void keyPressed(KeyEvent e)
        {
            if (!isKeyValid(e))
            {
                e.consume();
            }
        }

        public void keyReleased(KeyEvent e)
        {
            if (!isKeyValid(e))
            {
                e.consume();
            }

        }
    }
}
