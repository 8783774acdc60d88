/*
 * Builds a fixed-size scrolling crosstab around an UploadCrosstabTableModel. A main Table sits in
 * the viewport. When the model reports row-header columns, a second Table on the same model fills
 * the row-header viewport, and its header goes in the upper-left corner. Boolean and integer combo
 * cells get check box and option-list renderers and editors. Minimum, maximum and preferred size
 * are all the same dimension. Its width comes from the first three columns, its height is at least
 * 420, and computing the width also sets those columns' preferred widths.
 */
package com.obritix.web.fs.swing.pulse.upload;

import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormElementFactory;
import com.obritix.web.core.swing.form.FormElementStyle;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.table.Table;
import com.obritix.web.core.swing.ui.renderer.OptionListCellEditor;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JViewport;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class UploadCrosstab
  extends Crosstab
{

  public static final int COL_FIELD_NAME = 0;

  public static final int COL_NUMBER = 1;

  public static final int COL_UNIT = 2;

  private static final int MIN_HEIGHT = 420;

  public UploadCrosstab(FormManager mgr, UploadCrosstabTableModel model, TableCellRenderer renderer, TableCellEditor editor, boolean isPopup)
  {
    super();

    m_model = model;

    // This count sets the main column model's offset and decides whether the row-header table is
    // built at all.
    m_rowHeaderCount = model.getRowHeaderColumnCount();

    m_columnModel = Table.createColumnModel(renderer, editor, m_rowHeaderCount, -1);

    // Recalculation on change is switched on only when row-header columns exist.
    boolean calculateOnChange = (m_rowHeaderCount > 0);
    m_table = new Table(mgr, model, m_columnModel, m_rowHeaderCount, false, false, calculateOnChange, false, true, false, true, true);

    m_table.setOpaque(false);
    setViewportView(m_table);
    if (isPopup) {
      getViewport().setBackground(ColorFactory.POPUP_BODY_COLOR);
    }
    m_table.tableChanged(null);

    if (m_rowHeaderCount > 0)
    {
      m_rowHeaderColumnModel = Table.createRowHeaderColumnModel(m_rowHeaderCount, isPopup);

      m_rowHeader =
           new Table(mgr, model, m_rowHeaderColumnModel, 0, true, true, true, false, false, false, true, false);

      m_rowHeaderView = new JViewport();
      m_rowHeaderView.setView(m_rowHeader);
      setRowHeaderView(m_rowHeaderView);

      setCorner(UPPER_LEFT_CORNER, m_rowHeader.getTableHeader());
      m_rowHeader.tableChanged(null);
    }

    setViewportPreferredSize();
    setBackground(FormElementStyle.FG_BACKGROUND);
    setBorder(FormElementStyle.FG_BORDER);
    
    
    // The renderer and the editor each get their own check box and highlight colour.
    FormCellEditor myCheckBoxCellRenderer = new FormCellEditor(FormElementFactory.createCheckBox("checkboxRendererName", 
                                                                                                 "checkBoxRendererText"), Color.ORANGE);
    FormCellEditor myCheckBoxCellEditor = new FormCellEditor(FormElementFactory.createCheckBox("checkboxEditorName", 
                                                                                               "checkBoxEditorText"), Color.YELLOW);
    m_table.setDefaultRenderer(BooleanComboItem.class, myCheckBoxCellRenderer);
    m_table.setDefaultEditor(BooleanComboItem.class, myCheckBoxCellEditor);
    // The renderer and the editor get separate OptionListCellEditor instances built from the same
    // AHT options.
    m_table.setDefaultRenderer(IntegerComboItem.class, new OptionListCellEditor(mgr, model.getAHTOptions()));
    m_table.setDefaultEditor(IntegerComboItem.class, new OptionListCellEditor(mgr, model.getAHTOptions()));

    m_table.setGridColor(ColorFactory.FORM_GRID_COLOR);
    m_table.setCheckTabReleased(true);
    m_table.setEditCellOnChangeSelection(true);
    
    

    // Matching the selection background to the normal background hides the selection highlight.
    m_table.setSelectionBackground(m_table.getBackground());
  }

  public int getMinimumWidth()
  {
    // For each of the three columns, the width is the larger of the model minimum and the
    // column-model minimum, plus 10, then raised to the header's preferred width. For example, a
    // model minimum of 50, a column minimum of 15 and a header width of 80 give 60, then 80.
    int min1 = m_model.getMinimumWidth(COL_FIELD_NAME);
    int min2 = m_model.getMinimumWidth(COL_NUMBER);
    int min3 = m_model.getMinimumWidth(COL_UNIT);

    TableColumnModel tcm = getTableColumnModel();
    int minWidth = m_model.getMinimumWidth(COL_FIELD_NAME);
    minWidth = Math.max(minWidth, tcm.getColumn(COL_FIELD_NAME).getMinWidth());
    minWidth += 10;
    min1 = Math.max(min1, minWidth);
    minWidth = m_model.getMinimumWidth(COL_NUMBER);
    minWidth = Math.max(minWidth, tcm.getColumn(COL_NUMBER).getMinWidth());
    minWidth += 10;
    min2 = Math.max(min2, minWidth);
    minWidth = m_model.getMinimumWidth(COL_UNIT);
    minWidth = Math.max(minWidth, tcm.getColumn(COL_UNIT).getMinWidth());
    minWidth += 10;
    min3 = Math.max(min3, minWidth);

    JTableHeader header = m_table.getTableHeader();
    TableCellRenderer headerRenderer = header.getDefaultRenderer();
    TableColumn column = m_table.getColumnModel().getColumn(COL_FIELD_NAME);
    // Headers are measured through the header's default renderer with a null table at row 0,
    // column 0.
    Component comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
    int headerWidth = comp.getPreferredSize().width;
    min1 = Math.max(min1, headerWidth);
    // Only the field-name column includes the 10 padding in its preferred width. The number and
    // unit columns set their width first and add 10 afterwards, so the padding counts only in the
    // returned total. In the example above, the field-name column's width and its contribution are
    // both 90. A number column measured at 50 keeps width 50 but adds 60.
    min1 += 10;
    column.setPreferredWidth(min1);

    column = m_table.getColumnModel().getColumn(COL_NUMBER);
    comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
    headerWidth = comp.getPreferredSize().width;
    min2 = Math.max(min2, headerWidth);
    column.setPreferredWidth(min2);
    min2 += 10;

    column = m_table.getColumnModel().getColumn(COL_UNIT);
    comp = headerRenderer.getTableCellRendererComponent(null, column.getHeaderValue(), false, false, 0, 0);
    headerWidth = comp.getPreferredSize().width;
    min3 = Math.max(min3, headerWidth);
    column.setPreferredWidth(min3);
    min3 += 10;

    return min1 + min2 + min3;
  }

  public int getMinimumHeight() {
     // The call uses super because this class's own getMinimumSize calls back into this method and
     // would recurse.
     Dimension d = super.getMinimumSize();
     if (d.height < MIN_HEIGHT) {
        d.height = MIN_HEIGHT;
     }
     return d.height;
  }
  
  public Dimension getMinimumSize()
  {
    getTableColumnModel();

    return new Dimension(getMinimumWidth(), getMinimumHeight());
  }

  /**
   * Maximum and preferred sizes equal the minimum, so layouts can neither stretch nor shrink the
   * crosstab.
   */
  public Dimension getMaximumSize()
  {
    return getMinimumSize();
  }

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }
  /**
   * Indexes go straight to the model without view-to-model conversion, so callers must pass model
   * indexes.
   */
  public Object getValueAt(int rowIndex, int columnIndex)
  {
      return m_model.getValueAt(rowIndex, columnIndex);
  }
}
