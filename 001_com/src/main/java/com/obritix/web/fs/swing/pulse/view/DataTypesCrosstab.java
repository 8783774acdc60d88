/*
 * Shows the four-column, three-row data-type grid as a crosstab whose cells are checkboxes, with
 * cell and row selection turned off. The model supplies the values, and this view registers a
 * CheckBoxCellEditor as both renderer and editor for the BooleanComboItem class, which is what the
 * model reports for column 0. It puts a cell into editing as soon as the mouse moves over it, and
 * it keeps the grid from shrinking below a fixed minimum size.
 */
package com.obritix.web.fs.swing.pulse.view;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.combo.BooleanComboItem;
import com.obritix.web.core.swing.table.Crosstab;
import com.obritix.web.core.swing.ui.renderer.CheckBoxCellEditor;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class DataTypesCrosstab extends Crosstab {

 
    private static final int MIN_HEIGHT = 120;
    private static final int MIN_WIDTH = 325;
  

    public DataTypesCrosstab(FormManager mgr, DataTypesCrosstabTableModel model, 
        TableCellRenderer headerRenderer, TableCellEditor headerEditor, boolean isPopup) {
        super(mgr, model, headerRenderer, headerEditor, isPopup);

        setCellSelectionEnabled(false); 
        setRowSelectionAllowed(false); 

        setupListeners();

        // Two separate CheckBoxCellEditor instances are used for rendering and editing. Boolean
        // columns 1 to 3 keep the table's default Boolean renderer and editor.
        m_table.setDefaultRenderer(BooleanComboItem.class, new com.obritix.web.core.swing.ui.renderer.CheckBoxCellEditor(mgr, ""));
        m_table.setDefaultEditor(BooleanComboItem.class, new CheckBoxCellEditor(mgr, ""));

        // set specific column sizes
        TableColumnModel tcm = getTableColumnModel();
        // The four preferred widths add up to 295, which is below MIN_WIDTH (325).
        tcm.getColumn(DataTypesCrosstabTableModel.COLUMN_DATA_TYPE).setPreferredWidth(100);
        tcm.getColumn(DataTypesCrosstabTableModel.COLUMN_ACTUAL).setPreferredWidth(50);
        tcm.getColumn(DataTypesCrosstabTableModel.COLUMN_FORECASTED).setPreferredWidth(80);
        tcm.getColumn(DataTypesCrosstabTableModel.COLUMN_REQUIRED).setPreferredWidth(65);
        
       
    }


    /**
     * Each dimension is raised on its own. For example, a super size of 300x200 becomes 325x200.
     */
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();

        if (d.height < MIN_HEIGHT) {
            d.height = MIN_HEIGHT;
        }
        if (d.width < MIN_WIDTH) {
            d.width = MIN_WIDTH;
        }

        return d;
    }


    ///////////////////////////////////////////////////////////////////////
    // link components
    ///////////////////////////////////////////////////////////////////////

    protected void setupListeners() {
        m_table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                int column = m_table.columnAtPoint(p);
                int row = m_table.rowAtPoint(p);
                // columnAtPoint and rowAtPoint return -1 when the pointer is outside any cell, so
                // moves over empty table area change nothing.
                if (column != -1 && row != -1) {
                    Object value = m_table.getValueAt(row, column);
                    if (value != null) {
                        // editCellAt still applies the model's isCellEditable check. A value cell
                        // in a row whose data type is unchecked shows the hand cursor but does not
                        // start editing.
                        m_table.editCellAt(row, column);
                        m_table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    }
                    else {
                        m_table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    }
                }
            }
        });
    }

}
