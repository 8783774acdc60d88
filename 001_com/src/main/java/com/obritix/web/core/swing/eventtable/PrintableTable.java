/*
 * Lets a table record which TableRange of rows to print.
 */
package com.obritix.web.core.swing.eventtable;

import com.obritix.web.core.swing.printing.TableRange;

public interface PrintableTable 
{
  public void setPrintRows(TableRange val);
  public TableRange getPrintRows();
}
