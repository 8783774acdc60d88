/*
 * Builds the statistics ribbon area for a calendar scroll pane. The constructor picks a model,
 * wraps it in a ServiceLevelsTable, and installs that table with its header as the pane's column
 * header view, with the table's row header placed in the upper-left corner. A quarter-hour model
 * leads to a daily wrapper; without one, a service parameters model is used. Table model events
 * are passed straight to the service levels table, and column size notices are accepted but
 * ignored.
 */
package com.calbeno.web.fs.swing.calendar.statistics;

import com.obritix.web.core.swing.eventtable.GraphicalRowHeader;
import com.obritix.web.core.swing.eventtable.RowHeaderViewport;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.calendarpanel.IEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ColumnHeaderViewport;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceLevelsTable;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.ServiceParametersTableModel;
import com.obritix.web.fs.swing.calendar.textcalendar.GroupTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.ITableColumnSizeListener;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class StatisticsController implements TableModelListener, ITableColumnSizeListener {

	private IEventTableScrollPane m_scrollPaneContainer;
	private CalendarViewCache m_cache;

	private ServiceLevelsTable m_serviceLevelsTable;
	private ColumnHeaderViewport m_panelColumnHeader;
	private RowHeaderViewport m_panelServiceLevelRowHeader;
	
	private IStatisticsTableModel m_statisticsTableModel;
	
	public StatisticsController(IEventTableScrollPane scrollPaneContainer, CommandFactorySupport commandFactorySupport, IStatisticsTableModel quarterlyHourTableModel) {
		this.m_scrollPaneContainer = scrollPaneContainer;
		this.m_cache = commandFactorySupport.getCalendarCache();
		// With a quarter-hour model the ribbons show daily aggregates of it; otherwise a service
		// parameters model is built from the form manager.
		if (quarterlyHourTableModel != null) {
			// The cast requires a GroupTextualEventTableScrollPane whenever a quarter-hour model
			// is passed; any other pane throws ClassCastException.
			this.m_statisticsTableModel = new DailyStatisticsTableModel(m_cache, (GroupTextualEventTableScrollPane)scrollPaneContainer, quarterlyHourTableModel);
		} else {
			this.m_statisticsTableModel = new ServiceParametersTableModel(m_cache, commandFactorySupport.getFormManager());
		}
		// The default time zone is set from the cache before the table is built.
		TempUtils.setDefaultTimeZone(this.m_cache.getCurrentTimeZone());
		m_serviceLevelsTable = new ServiceLevelsTable(m_statisticsTableModel, m_cache);
		
		// setup column headers for the table
		m_panelColumnHeader = new ColumnHeaderViewport();

		// The table sits in the center and its header below it, so the header appears under the
		// ribbons.
		m_panelColumnHeader.addCenterComponent(m_serviceLevelsTable);
		m_panelColumnHeader.addBottomComponent(m_serviceLevelsTable.getTableHeader());
		m_panelColumnHeader.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.ToolbarBorder));
		scrollPaneContainer.setColumnHeaderView(m_panelColumnHeader);
		
		GraphicalRowHeader rowHeader = m_serviceLevelsTable.getRowHeader();
		rowHeader.setBackground(UIFColors.TableHeaderDarkBackground);
		rowHeader.setBorder(
		new CompoundBorder(
			BorderFactory.createMatteBorder(0, 0, 0, 1, UIFColors.TableMajorGridLines),
			BorderFactory.createMatteBorder(0, 0, 1, 0, UIFColors.ToolbarBorder)));
		
		// Only a DefaultTableCellRenderer is adjusted. Making it opaque is what lets its
		// background color be painted.
		TableCellRenderer cellRenderer = rowHeader.getDefaultRenderer(String.class);
		if (cellRenderer instanceof DefaultTableCellRenderer) {
			((DefaultTableCellRenderer)cellRenderer).setOpaque(true);
			((DefaultTableCellRenderer)cellRenderer).setBackground(ColorFactory.CALENDARVIEW_TABLE_OUTOFBOUNDS_BACKGROUND);
		}

		m_panelServiceLevelRowHeader = new RowHeaderViewport(rowHeader);
		m_panelServiceLevelRowHeader.setOpaque(true);
		scrollPaneContainer.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, m_panelServiceLevelRowHeader);

		// Only text-calendar panes register for column size changes and get a fixed row height of
		// 20.
		if (scrollPaneContainer instanceof GroupTextualEventTableScrollPane) {
			((GroupTextualEventTableScrollPane)scrollPaneContainer).getEventTable().addTableColumnSizeListener(this);
			this.m_serviceLevelsTable.setRowHeight(20);
		}
	} //StatisticsController
	
	public ServiceLevelsTable getStatisticsTable() {
		return m_serviceLevelsTable;
	}
	public ColumnHeaderViewport getColumnHeaderViewport() {
		return m_panelColumnHeader;
	}
	public RowHeaderViewport getRowHeaderViewport() {
		return m_panelServiceLevelRowHeader;
	}
	
	@Override
	public void tableChanged(TableModelEvent e) {
		// Model events are passed on as they are, so the table refreshes from its own model.
		m_serviceLevelsTable.tableChanged(e);
	}
	
	@Override
	public void tableColumnSizeChanged() {}
	
	public IStatisticsTableModel getStatisticsTableModel() {
		return m_statisticsTableModel;
	}
	
	public int getServiceLevelTableHight() {
		int height = 0;
		int rowCount = getStatisticsTable().getRowCount(); 
		// Row heights are summed one by one because JTable rows can differ in height. With no rows
		// the result is 0.
		for (int ix = 0; ix < rowCount; ix++ ) {
			height += getStatisticsTable().getRowHeight(ix);
		}
		return height;
	}
}
