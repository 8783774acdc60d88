package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * Table model that represents row header in graphical calendar. This class
 * is used by <class>AbstractGraphicalEventTableModel</class> to provide
 * row header data.
 */
public class GraphicalRowHeaderTableModel extends AbstractTableModel {

  /* Required reference to the data model.
   */
  private AbstractGraphicalEventTableModel _model;

  /* Constructs a new GraphicalRowHeaderTableModel.
   */
  public GraphicalRowHeaderTableModel(AbstractGraphicalEventTableModel model) {
    _model = model;
  }

  public int getRowCount() {
    return _model.getRowCount();
  }

  public int getColumnCount() {
    return _model.getRowHeaderColumnCount();
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    return _model.getRowHeaderValueAt(rowIndex, columnIndex);
  }

  public Class getColumnClass(int columnIndex) {
    return _model.getRowHeaderColumnClass(columnIndex);
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return _model.isRowHeaderCellEditable(rowIndex, columnIndex);
  }

  /**
   * Re-issues a change event from the main model with this model as source, keeping its row range
   * and type but covering all columns, since header columns differ from the main model's.
   */
  public void refireTableChange(TableModelEvent tme) {
    TableModelEvent rowHeaderTME =
      new TableModelEvent(this,
                          tme.getFirstRow(),
                          tme.getLastRow(),
                          TableModelEvent.ALL_COLUMNS,
                          tme.getType());
    fireTableChanged(rowHeaderTME);
  }
}
