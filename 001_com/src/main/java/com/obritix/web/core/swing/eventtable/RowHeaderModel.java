/*
 * A table model implementing this supplies its row header's own table and selection model.
 */
package com.obritix.web.core.swing.eventtable;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public interface RowHeaderModel 
{
  public TableModel getRowHeaderModel();
  public ListSelectionModel getRowHeaderSelectionModel();
}
