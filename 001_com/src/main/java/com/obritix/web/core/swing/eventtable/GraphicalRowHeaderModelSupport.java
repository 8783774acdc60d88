package com.obritix.web.core.swing.eventtable;

/**
 * Data source for the row header columns. GraphicalRowHeaderTableModel forwards each TableModel
 * call here.
 */
public interface GraphicalRowHeaderModelSupport 
{
  // number of columns for the row header
  public int getRowHeaderColumnCount();

  // return the value for the given row/column
  public Object getRowHeaderValueAt(int row,int column);

  // return the number of row header rows
  public int getRowCount();

  // class type for the given column
  public Class getRowHeaderColumnClass(int column);

  // cells editable?
  public boolean isRowHeaderCellEditable(int rowIndex,int columnIndex);
}
