/*
 * Shows a group-of-agents text event table with a frozen row header, which is a second table built
 * over its own header model. setAgentsToShow, refresh and setViewMode update the main model and
 * then rebuild the header through createRowHeader. createRowHeader takes the agents and day from
 * the calendar cache and the view mode from the main model, and keeps only the leading columns.
 * The header state lives in m_rowHeaderTable and m_isSlaveTable, and a slave pane never gets a row
 * header.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.calbeno.web.fs.swing.calendar.statistics.IStatisticsTableModel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Collection;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;
import javax.swing.undo.UndoableEditSupport;

public class GroupTextualEventTableScrollPane extends EditableTextualEventTableScrollPane
{
    public GroupTextualEventTableScrollPane
        (CommandFactorySupport commandFactorySupport,
        UndoableEditSupport undoSupport,
        CommandRequestListener commandRequestListener,
        EventSelectionListener eventSelectionListener,
        IStatisticsTableModel quarterlyHourStatististicsTableModel,
        String instanceName)
    {
        super(commandFactorySupport, undoSupport, commandRequestListener, eventSelectionListener, quarterlyHourStatististicsTableModel, instanceName);
    }

    /**
     * The cache argument is not used. Each call returns a fresh model with the command request
     * listener attached, and createRowHeader relies on that to get a header model separate from
     * the main one.
     */
    protected EditableTextualEventTableModel createEventTableModel(CalendarViewCache cache)
    {
        // Create table model transformer
        GroupTextualEventTableModel textTransformer = GroupTextualEventTableModel.createInstance(m_commandFactorySupport);

        // Setup transformer action request listener
        textTransformer.addActionRequestListener(m_commandRequestListener);

        return textTransformer;
    }
    
    protected EditableTextEventTable createEventTable(EditableTextualEventTableModel model, String instanceName)
    {
        // Create table
        EditableTextEventTable editableTextEventTable = new EditableTextEventTable(model, m_commandFactorySupport, m_undoSupport, instanceName);
        editableTextEventTable.addEventSelectionListener(m_eventSelectionListener);
        return editableTextEventTable;
    }

    protected GroupTextualEventTableModel getGroupTextualEventTableModel() {
        return (GroupTextualEventTableModel)getEventTable().getTextEventTableModel();
    }

    /**
     * Column sizes are flagged for recalculation before the model changes. The header is rebuilt
     * only if one already exists, so this never creates the first header. The rebuilt header reads
     * its agents from the cache, not from agentIDs.
     */
    public void setAgentsToShow(Collection<ID> agentIDs) {
        getEventTable().forceColumnSizeRecalc();
        getGroupTextualEventTableModel().setAgentsToShow(agentIDs);
        if (m_rowHeaderTable != null)
            createRowHeader();
    }

	/**
	 * Unlike setAgentsToShow, this always rebuilds the row header. The data-changed event and the
	 * statistics refresh run only when a statistics table exists. The repaint is queued with
	 * invokeLater so it runs after the events already pending on the event thread.
	 */
	public void refresh(Collection<ID> agentIDs) {
        getEventTable().forceColumnSizeRecalc();
        getGroupTextualEventTableModel().setAgentsToShow(agentIDs);
        createRowHeader();
		if (getStatisticsController().getStatisticsTable()!= null){
		getEventTable().getTextEventTableModel().fireTableDataChanged();
		getStatisticsController().getStatisticsTable().refresh();}
	    SwingUtilities.invokeLater(new Runnable() {
	    	public void run()
	    	{repaint();}
	    });
	}
	
    public void setDayToShow(int dayIndex) {
        getGroupTextualEventTableModel().setDayToShow(dayIndex);
    }

    public int getDayToShow() {
        return getGroupTextualEventTableModel().getDayToShow();
    }

    /**
     * Returns early on an unchanged mode, so the row header is not needlessly disposed and
     * rebuilt.
     */
    public void setViewMode(int viewMode) {
        if (getGroupTextualEventTableModel().getViewMode() == viewMode)
            return;

        getGroupTextualEventTableModel().setViewMode(viewMode);
        createRowHeader();    //recreate the row header
        
        invalidate();
        revalidate();
        repaint();
    }

    /**
     * Builds the header only for a non-slave pane. For a slave pane it removes any row header view
     * instead.
     */
    private void createRowHeader()
    {
        // Build row header
        if (!m_isSlaveTable)
        {
        	// try to keep the view position
        	Point rowHeaderViewPosition =null;
	        if(m_rowHeaderTable!=null){
	        	// The main viewport's position is saved before the old header is disposed and is
	        	// later applied to the new header viewport, so the header stays scrolled in line
	        	// with the body rows.
	        	rowHeaderViewPosition = getViewport().getViewPosition();
	        	m_rowHeaderTable.dispose();
        	}
	        GroupTextualEventTableModel headerModel = ((GroupTextualEventTableModel)createEventTableModel(m_commandFactorySupport.getCalendarCache()));
	        headerModel.setIsHeaderTable(true);
	        CalendarViewCache cache = m_commandFactorySupport.getCalendarCache();
	        headerModel.setAgentsToShow(cache.getCurrentViewPageEmployeeIDs());
	        headerModel.setDayToShow(cache.getCurrentDayIndex());
	
	        m_rowHeaderTable = createEventTable(headerModel, "RowHeader");
	
	        m_rowHeaderTable.setBorder(new MatteBorder(0,0,1,1,UIFColors.TableMajorGridLines));
	
	        m_rowHeaderTable.setShowGrid(true);
	        m_rowHeaderTable.setShowHorizontalLines(true);
	        m_rowHeaderTable.setShowVerticalLines(true);
	        m_rowHeaderTable.setGridColor(UIFColors.TableMajorGridLines);
	        m_rowHeaderTable.setBackground(UIFColors.TableHeaderBackground);
	
	        // Copies the main model's view mode so the header shows the same row layout as the
	        // body.
	        headerModel.setViewMode(this.getGroupTextualEventTableModel().getViewMode());
	
            //Keep only the frozen columns in the header, remove all columns after them
            int columnCount = m_rowHeaderTable.getColumnCount();
            // Example: with 2 additional employee headers, 5 columns are kept. With 11 columns the
            // loop makes 6 removals, each at index 5, because each removal shifts the next column
            // down into that index. If colsToFreeze is at least the column count, nothing is
            // removed.
            int colsToFreeze = cache.getAdditionalEmployeeHeaderCount() + 3;
            for (int j = colsToFreeze; j < columnCount; j++) {
                m_rowHeaderTable.removeColumn(m_rowHeaderTable.getColumnModel().getColumn(colsToFreeze));
            }

	        // Need to tell the table if it should automatically recreate the columns
	        m_rowHeaderTable.setAutoCreateColumnsFromModel(false);
	
	        JViewport viewport = new JViewport();
	        viewport.setView(m_rowHeaderTable);
	
	        // Make sure viewport is not too narrow
	        viewport.setPreferredSize(m_rowHeaderTable.getPreferredSize().width < 55 ? new Dimension(150, m_rowHeaderTable.getPreferredSize().height) : m_rowHeaderTable.getPreferredSize());
	
	        setRowHeaderView(viewport);
	
	        // A saved position means a header existed before. The upper-left corner is only set on
	        // a first build, when no position was saved.
	        if(rowHeaderViewPosition!=null){
	        	getRowHeader().setViewPosition(rowHeaderViewPosition);
	        }
	        else
	        	setCorner(UPPER_LEFT_CORNER, m_rowHeaderTable.getTableHeader());
	        
	        m_rowHeaderTable.addMouseMotionListener(new MouseMotionAdapter(){
	        	//Show the employee header name of the hovered column as tooltip
	            public void mouseMoved(MouseEvent e){
	            	Point p = e.getPoint();
	                int column = m_rowHeaderTable.columnAtPoint(p);
	                // columnAtPoint gives -1 outside any column, and column 0 also gets no
	                // tooltip. Column n shows employee header name n-1, so column 2 shows name 1.
	                if (column > 0)
	                	m_rowHeaderTable.setToolTipText(getGroupTextualEventTableModel().m_cache.getEmpHeaderName(column -1));
	                else
	                	m_rowHeaderTable.setToolTipText(null);
	            }
	        });
        }
        else
        {
            setRowHeaderView(null);
        }
    }
    
    /**
     * Clears the current row header view before rebuilding it. The old header table is still set,
     * so createRowHeader disposes it and keeps the scroll position.
     */
    public void refreshEmployeeNameRowHeader()
    {
        // Rebuild row headers (employee names may have changed)
        setRowHeaderView(null);
        createRowHeader();
    }

    public void refreshServiceLevelsTable()
    {
    	//refresh the statistics table
    	getStatisticsController().getStatisticsTable().refresh();
    }

    /**
     * When true, no row header is built and the header width is reported as 0. Setting it does not
     * rebuild anything, so it takes effect on the next createRowHeader call.
     */
    private boolean m_isSlaveTable = false;

    public void setIsSlaveTable(boolean value)
    {
        m_isSlaveTable = value;
    }

    /**
     * Reports the header table's own preferred width, not the viewport's width, which may have
     * been widened to 150.
     */
    public int getTableHeaderWidth()
    {
        if (m_isSlaveTable) return 0;
        return (int) m_rowHeaderTable.getPreferredSize().getWidth();
    }
}
