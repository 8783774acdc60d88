/*
 * Two-column label/value table model for forms: column 0 shows m_rowLabels, and column 1 comes
 * from the subclass through getValueAtIndex and is stored through setValueAtIndex. The editors,
 * renderers and edit flags are per-row arrays, indexed by row alone.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.table.AbstractCrosstabTableModel;
import com.obritix.web.core.swing.table.BPSITableCellRenderer;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class FormModel extends AbstractCrosstabTableModel
{
  BPSITableCellRenderer m_labelRenderer =
    BPSITableCellRenderer.getLabelFieldRenderer();
  protected TableCellEditor[] m_editors;
  protected TableCellRenderer[] m_renderers;
  protected String[] m_rowLabels;
  protected boolean[] m_editFields;

  public FormModel()
  {
    m_columnCount = 2;
  }

  public String getColumnName(int col)
  {
    return "";
  }

  public Object getValueAt(int row, int col)
  {
    if (col == 0)
    {
      return m_rowLabels[row];
    }
    return this.getValueAtIndex(row);
  }

  public abstract Object getValueAtIndex(int index);

  public boolean isCellEditable(int row, int col)
  {
    if (col == 0)
    {
      return false;
    }
    // Labels are never editable; a null m_editFields makes every value cell editable.
    return (m_editFields != null)? m_editFields[row] : true;
  }

  public void setValueAt(Object aValue, int row, int column)
  {
    if (column == 1)
    {
      setValueAtIndex(aValue, row);
    }
  }

  public void setValueAtIndex(Object aValue, int index)
  {
  }

  public TableCellRenderer getCellRenderer(int row, int col)
  {
    return (col == 0)? m_labelRenderer : m_renderers[row];
  }

  /**
   * The column is ignored, so a label cell gets the same editor as the value cell in its row.
   */
  public TableCellEditor getCellEditor(int row, int col)
  {
    return m_editors[row];
  }

  /**
   * A row is selectable exactly when its value cell is editable.
   */
  public boolean isRowSelectable(int row)
  {
    return isCellEditable(row, 1);
  }
}
