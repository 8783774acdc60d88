/*
 * Abstract table model that adds what TextEventTable needs beyond cell data: section and
 * minor-section boundaries for grid lines and cell trimming, which columns are fixed size, refresh
 * and date-range hooks, and a header-table flag, false by default, that changes column sizing.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.core.swing.ui.table.GroupableTableHeaderModel;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public abstract class TextEventTableModel extends AbstractTableModel implements GroupableTableHeaderModel {
    public abstract void refresh();
    public abstract void updateSchedule(Date date,Date endDate);
    public abstract boolean isRowBottomOfSection(int rowIndex);
    public abstract boolean isCellBottomOfMinorSection(int columnIndex,int rowIndex);
    public abstract boolean isColumnRightOfSection(int columnIndex);
    public abstract boolean isColumnFixedSize(int columnIndex);
    
	private boolean isHeaderTable = false;
    
    public void setIsHeaderTable(boolean bValue) {
    	this.isHeaderTable = bValue;
    }
    public boolean isHeaderTable() { 
    	return this.isHeaderTable;
    }

}
