/*
 * Serves one array of FormListPickData rows to two views at once. As a table model it exposes only
 * rows whose in-selected-list flag, held in column 0 of each row, is false; as a ListModel it
 * exposes only rows whose flag is true. fireDataChanged splits the array into two index lookups
 * that map view positions back to array positions and then notifies list and table listeners, so
 * every flag change or reorder must be followed by it before the views read again. Sorting
 * reorders the array and then rebuilds the lookups the same way.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.SortableAbstractCrosstabTableModel;
import com.fenlevo.web.uif.pagecomponent.SortableData;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class FormListPickModel extends SortableAbstractCrosstabTableModel
  implements ListModel
{
  /**
   * This is the master row array; both views reach it only through the two index arrays below.
   */
  protected FormListPickData[] m_data;
  protected int m_numSelectedRows;
  protected int m_numUnselectedRows;
  /**
   * These hold the array positions of the rows in the list and in the table, in array order; their
   * sizes equal m_numSelectedRows and m_numUnselectedRows.
   */
  protected int[] m_selectedRowIndices;
  protected int[] m_unselectedRowIndices;
  
  public FormListPickModel(FormListPickData[] data, int numColumns)
  {
    m_data = data;
    m_columnCount = numColumns;
    // Builds the lookups at once, since getRowCount and getSize read counts that stay zero until
    // this runs.
    fireDataChanged();
  }
  
  // Following 3 methods are to ensure sortableness through abstract app table model
  public SortableData[] getSortableData()
  {
    return m_data;
  }
  
  public void setSortedData(SortableData[] sortedData)
  {
    List dataList = Arrays.asList(sortedData);
    // Every element must be a FormListPickData, or toArray throws ArrayStoreException.
    m_data = (FormListPickData[]) dataList.toArray(new FormListPickData[0]);
  }
  
  public void sortOnColumn(int columnIndex, boolean isAscending)
  {
    List sortableList = getSortableList();
    // Use pagecomponent sort code, instead of our own
    SortUtil.sort(sortableList, columnIndex, isAscending);
    // Sorting changes the array order, so the old lookups point at the wrong rows until
    // fireDataChanged rebuilds them.
    stuffSortedList(sortableList);
    // Set up selected/unselected crosstab lookups
    fireDataChanged();
  }

  public int getRowCount()
  {
    return m_numUnselectedRows;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    // The table row index maps through the unselected lookup, so table row 1 with the lookup [0,
    // 2, 4] reads data row 2.
    int indexInDataArray = m_unselectedRowIndices[rowIndex];
    return m_data[indexInDataArray].getColumnData(columnIndex);
  }

  public FormListPickData getUnselectedRowData(int rowIndex)
  {
    int indexInDataArray = m_unselectedRowIndices[rowIndex];
    return m_data[indexInDataArray];
  }
  
  //Warning.  User holds index val until next call to fireDataChanged
  public void fireDataChanged()
  {
    // Set values for ListModel interface
    int numTotalRows = m_data.length;
    // The old counts are kept so the events below can report how each view grew or shrank.
    int oldNumSelectedRows = m_numSelectedRows;
    m_numSelectedRows = 0;
    int oldNumUnselectedRows = m_numUnselectedRows;
    m_numUnselectedRows = 0;
    for (int i = 0; i < numTotalRows; i++)
    {
      if ((m_data[i]).isInSelectedList())
      {
        m_numSelectedRows++;
      }
      else
      {
        m_numUnselectedRows++;
      }
    }
    // A second pass fills the lookups, now sized by the counts from the first pass, and keeps
    // array order within each view. Example: flags false, true, false, true, false give selected
    // [1, 3] and unselected [0, 2, 4].
    m_selectedRowIndices = new int[m_numSelectedRows];
    int nextSelectedIndex = 0;
    m_unselectedRowIndices = new int[m_numUnselectedRows];
    int nextUnselectedIndex = 0;
    for (int i = 0; i < numTotalRows; i++)
    {
      if ((m_data[i]).isInSelectedList())
      {
        m_selectedRowIndices[nextSelectedIndex++] = i;
      }
      else
      {
        m_unselectedRowIndices[nextUnselectedIndex++] = i;
      }
    }
    // If the list grew from 1 to 2 rows, the interval 1 to 1 is reported as added; if it shrank
    // from 3 to 1, the interval 1 to 2 is reported as removed.
    if (m_numSelectedRows > oldNumSelectedRows)
    {
      fireIntervalAdded(this, oldNumSelectedRows, m_numSelectedRows - 1);
    }
    else if (m_numSelectedRows < oldNumSelectedRows)
    {
      fireIntervalRemoved(this, m_numSelectedRows, oldNumSelectedRows - 1);
    }
    // The contents of all remaining list rows are then reported changed, because a rebuild can
    // move any row; with no selected rows this range is 0 to -1.
    fireContentsChanged(this, 0, m_numSelectedRows - 1);
    // Set values for AbstractTableModel interface
    if (m_numUnselectedRows > oldNumUnselectedRows)
    {
      // The table gets the same treatment: growth reports rows inserted at the tail, shrinkage
      // reports rows deleted, and fireTableRowsUpdated then covers all remaining rows.
      fireTableRowsInserted(oldNumUnselectedRows, m_numUnselectedRows - 1);
    }
    else if (m_numUnselectedRows < oldNumUnselectedRows)
    {
      fireTableRowsDeleted(m_numUnselectedRows, oldNumUnselectedRows - 1);
    }
    // Update table regardless in order to set new data
    fireTableRowsUpdated(0, m_numUnselectedRows - 1);
  }
  
  //Using ListModel interface
  public int getSize()
  {
    // The list size is the selected-row count, the counterpart of getRowCount for the table.
    return m_numSelectedRows;
  }
  
  // Using ListModel interface
  public Object getElementAt(int index)
  {
    // The JList receives getListData for each row rather than the row object itself.
    int indexInDataArray = m_selectedRowIndices[index];
    return (m_data[indexInDataArray]).getListData();
  }

  public FormListPickData getSelectedRowData(int rowIndex)
  {
    int indexInDataArray = m_selectedRowIndices[rowIndex];
    return m_data[indexInDataArray];
  }
  
  protected void fireContentsChanged(Object source, int index0, int index1)
  {
    // List listeners share listenerList with other listener types, keyed by class; one event is
    // created only when at least one listener exists, and that event is passed to all of them.
    EventListener[] listeners = this.listenerList.getListeners(ListDataListener.class);
    ListDataEvent e = null;
    for (int i = 0; i < listeners.length; i++)
    {
      if (e == null)
      {
        e = new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
      }
      ((ListDataListener) listeners[i]).contentsChanged(e);
    }
  }
  
  protected void fireIntervalAdded(Object source, int index0, int index1)
  {
    EventListener[] listeners = this.listenerList.getListeners(ListDataListener.class);
    ListDataEvent e = null;
    for (int i = 0; i < listeners.length; i++)
    {
      if (e == null)
      {
        e = new ListDataEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1);
      }
      ((ListDataListener) listeners[i]).intervalAdded(e);
    }
  }
  
  protected void fireIntervalRemoved(Object source, int index0, int index1)
  {
    EventListener[] listeners = this.listenerList.getListeners(ListDataListener.class);
    ListDataEvent e = null;
    for (int i = 0; i < listeners.length; i++)
    {
      if (e == null)
      {
        e = new ListDataEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
      }
      ((ListDataListener) listeners[i]).intervalRemoved(e);
    }
  }
  
  public void addListDataListener(ListDataListener l)
  {
    listenerList.add(ListDataListener.class, l);
  }

  public void removeListDataListener(ListDataListener l)
  {
    listenerList.remove(ListDataListener.class, l);
  }
}
