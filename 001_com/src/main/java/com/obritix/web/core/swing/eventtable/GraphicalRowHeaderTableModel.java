package com.obritix.web.core.swing.eventtable;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model with no storage of its own. Every call goes to the support object, so the data
 * changes whenever that object changes.
 */
public class GraphicalRowHeaderTableModel extends AbstractTableModel 
{
  private GraphicalRowHeaderModelSupport m_modelSupport;

  /** 
   *  Creates a row header table model that delegates to the given model support.
   */
  public GraphicalRowHeaderTableModel(GraphicalRowHeaderModelSupport model) {
    super();
    m_modelSupport = model;
  }

  ////////////////////////////////////////////////////////////////////////////
  // TableModel Interface methods
  ////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the number of rows in this data table.
   */
  public int getRowCount() {
    return m_modelSupport.getRowCount();
  }

  /** 
   * Returns the number of row header columns.
   */
  public int getColumnCount() {
    return m_modelSupport.getRowHeaderColumnCount();
  }

  /**
   * Returns the value for the cell at <code>columnIndex</code> and
   * <code>rowIndex</code>.
   *
   * @param	rowIndex	the row whose value is to be looked up
   * @param	columnIndex 	the column whose value is to be looked up
   * @return	the value Object at the specified cell
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    return m_modelSupport.getRowHeaderValueAt(rowIndex,columnIndex);
  }

  /**
   * Defines the class type of the object in each column.
   */
  public Class getColumnClass(int columnIndex) {
    return m_modelSupport.getRowHeaderColumnClass(columnIndex);
  }

  /**
   * Returns true if the cell is editable.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return m_modelSupport.isRowHeaderCellEditable(rowIndex,columnIndex);
  }

  /**
   * Re-fires the given change for all columns of the row header table.
   */
  public void refireTableChange(TableModelEvent tme) {
    // The row range and event type are kept, but the event is re-sourced to this model and widened
    // to ALL_COLUMNS, so that a change in the main table redraws whole header rows.
    TableModelEvent rowHeaderTME = new TableModelEvent(this,
        tme.getFirstRow(),
        tme.getLastRow(),
        TableModelEvent.ALL_COLUMNS,
        tme.getType());

    fireTableChanged(rowHeaderTME);
  }
}
