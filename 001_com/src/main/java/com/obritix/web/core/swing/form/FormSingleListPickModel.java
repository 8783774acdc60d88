package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.SortableAbstractCrosstabTableModel;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Sortable table model holding the rows of a single list pick.
 */
public class FormSingleListPickModel extends SortableAbstractCrosstabTableModel {
    
    protected FormSingleListPickData[] m_data; 

	public FormSingleListPickModel(
        FormSingleListPickData[] data,
        int numColumns)
    {
        // Row and column counts are stored in fields rather than passed on; a null data array
        // gives zero rows.
        super(0);
        m_data = data;
        m_columnCount = numColumns;
        m_rowCount = m_data == null ? 0 : m_data.length;
    }

    public SortableData[] getSortableData()
    {
        return m_data;
    }

    public void setSortedData(SortableData[] sortedData)
    {        
        List dataList = Arrays.asList(sortedData);
        // The sorted array is copied into a new FormSingleListPickData array; m_rowCount is left
        // unchanged, so the sorted data must have the same length.
        m_data = (FormSingleListPickData[])dataList.toArray(new FormSingleListPickData[]{});
    }
    
    public void sortOnColumn(int columnIndex, boolean isAscending)
    {
        // get our data in sortable list format 
        // and use the sort util to sort
        List sortableList = getSortableList();
        // SortUtil sorts the list in place; stuffSortedList then writes that order back before
        // listeners are notified.
        SortUtil.sort(sortableList, columnIndex, isAscending);
        // stuff data back with new sort order
        stuffSortedList(sortableList);

        // update this table to propagate the change
        fireTableDataChanged();        
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        // rowIndex is not range checked against m_data, so an out-of-range row throws
        // ArrayIndexOutOfBoundsException.
        return m_data[rowIndex].getColumnData(columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        m_data[rowIndex].setColumnData(columnIndex, aValue);
    }

    public FormSingleListPickData getRowData(int rowIndex)
    {
        return m_data[rowIndex];
    }
}
