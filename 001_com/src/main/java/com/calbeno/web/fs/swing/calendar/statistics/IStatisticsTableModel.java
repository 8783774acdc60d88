package com.calbeno.web.fs.swing.calendar.statistics;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.eventtable.RowHeaderModel;
import com.obritix.web.core.swing.ui.table.GroupableFixedTableHeaderModel;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelRowID;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelsTable;

import java.util.Date;
import java.util.Map;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * Contract for the statistics ribbon table models. It joins the table, list, row-header and
 * groupable-header roles, and adds ribbon visibility, service level option changes, view mode, and
 * chart and project-queue row handling. NULL is the "--" marker that implementations return as the
 * cell value for empty statistics. AbstractStatisticsTableModel gives no-op defaults for the chart
 * and project-queue hooks. DailyStatisticsTableModel forwards most row-level calls to another
 * instance of this interface.
 */
public interface IStatisticsTableModel extends GroupableFixedTableHeaderModel, TableModel, RowHeaderModel, ListModel {
	
	static final public String NULL = "--";

	boolean isStatisticRowVisible(StatisticsType rowType, ID seg);

	void setDesiredRibbons(StatisticsType[] selectedRowTypes);

	void changeServiceLevelOptions(Map<ServiceLevelRowID, Boolean> mapRows, ServiceLevelsTable serviceLevelsTable);

	void setupCalculatedStatsForDayChange();

	@Override
	ListSelectionModel getRowHeaderSelectionModel();

	StatisticsType getRowDataType(int row);

	boolean supportsRequiredData(int row);

	boolean supportsNoPhantomData(int row);

	int getViewMode();
	
	void setViewMode(int viewMode);
	
	void setDayToShow(int dayToShow);
	
	void updateSchedule(Date start, Date stop, int dayIndex);
	
	void refresh();

	void fireTableStructureChanged();
	
	//additional wrappers for statistics types ribbons
	boolean isChartRow(int row);
	void insertChartRow(int row);
	void removeChartRow(int row);

	boolean isProjectQueueRow(int row);
	void insertProjectQueueRows(int row);
	void removeProjectQueueRows(int row);

	void fireChartRowInserted(int indx);
	void fireChartRowDeleted(int indx);

	void fireProjectRowsInserted(int start, int end);
	void fireProjectRowsDeleted(int start, int end);

	int getNumVisibleRows();
	int getProjectRowIndex();
	
	void printMembers();
}
