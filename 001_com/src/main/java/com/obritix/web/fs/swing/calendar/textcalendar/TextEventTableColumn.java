/*
 * Table column that reports its width and preferred width one pixel wider when the model says its
 * model column ends a section, giving the pixel that TextEventTable.getCellRect trims from such
 * cells.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import javax.swing.table.TableColumn;

public class TextEventTableColumn extends TableColumn {
    protected TextEventTableModel m_textEventTableModel;

    public TextEventTableColumn(TextEventTableModel textEventTableModel,int modelIndex) {
        super(modelIndex);
        m_textEventTableModel=textEventTableModel;
    }

    public int getWidth() {
        if(m_textEventTableModel.isColumnRightOfSection(modelIndex)) {
            return super.getWidth()+1;
        }
        else {
            return super.getWidth();
        }
    }

    public int getPreferredWidth() {
        if(m_textEventTableModel.isColumnRightOfSection(modelIndex)) {
            return super.getPreferredWidth()+1;
        }
        else {
            return super.getPreferredWidth();
        }
    }
}
