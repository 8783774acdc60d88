/*
 * Hosts the single-resource day-by-day calendar table in a scroll pane and relays day-index
 * queries, view-mode changes and date-range changes to its IndividualGraphicalEventTableModel.
 * createEventTableModel builds that model for the stored resource and keeps a typed reference to
 * it. createEventTable wraps the model in an IndividualGraphicalEventTable. The relay methods read
 * that typed reference, so they depend on createEventTableModel having run first.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.calendardata.IDDatePair;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;

import java.util.Date;

import javax.swing.undo.UndoableEditSupport;

public class IndividualGraphicalEventTableScrollPane extends AbstractGraphicalEventTableScrollPane<IDDatePair>
{	
	// --- instance vars --- //
	protected ID m_workResourceID;
	protected IndividualGraphicalEventTableModel m_individualGraphicalEventTableModel;


	// --- constructor --- //
	public IndividualGraphicalEventTableScrollPane(CommandFactorySupport commandFactorySupport, UndoableEditSupport undoSupport, CommandRequestListener commandRequestListener, EventSelectionListener eventSelectionListener, ID workResourceID)
	{
		super(commandFactorySupport, undoSupport, commandRequestListener, eventSelectionListener);
		// The resource ID is assigned before initTable runs, because createEventTableModel reads
		// m_workResourceID.
		m_workResourceID = workResourceID;
		initTable();
	}
	
	// --- overridden AbstractEventTableScrollPane methods --- //
	protected void initTable()
	{
		super.initTable();
        // Puts the table's header in the scroll pane's column-header viewport, so the time labels
        // stay visible while the rows scroll.
        setColumnHeaderView(m_eventTable.getTableHeader());
	}
	
	public IndividualGraphicalEventTableModel getIndividualGraphicalEventTableModel()
	{
		return (IndividualGraphicalEventTableModel)(this.getEventTableModel());
	}
	
	// --- methods that derived classes can/must implement --- //
	protected GraphicalEventTable createEventTable(GraphicalEventTableModel model)
	{
		// The cast requires the model passed in to be the individual model that
		// createEventTableModel built.
		return new IndividualGraphicalEventTable((IndividualGraphicalEventTableModel)model, m_commandFactorySupport, m_undoSupport);
	}
	
	protected AbstractGraphicalEventTableModel<IDDatePair> createEventTableModel()
	{
		// The typed reference is kept so that the methods below can call model-specific operations
		// without casting.
		m_individualGraphicalEventTableModel = new IndividualGraphicalEventTableModel(m_workResourceID, m_commandFactorySupport);
		return m_individualGraphicalEventTableModel;
	}

	// --- other methods --- //
	public int getClickedDayIndex()
	{
		// Returns -1 when no valid day row has been right-clicked.
		return m_individualGraphicalEventTableModel.getRightClickDayIndex();
	}
	
	public void setViewMode(int viewMode)
	{
		m_individualGraphicalEventTableModel.setViewMode(viewMode);
	}
	
  public void setDateRange(Date startDate, Date endDate)
	{	 		
		 // Passes the range straight to the model's updateSchedule.
		 m_individualGraphicalEventTableModel.updateSchedule(startDate, endDate);
	}	 	
    
}
