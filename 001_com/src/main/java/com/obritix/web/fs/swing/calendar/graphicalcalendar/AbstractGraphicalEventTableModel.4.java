package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.web.core.swing.eventtable.RowIndexIDMapping;
import com.obritix.web.core.swing.eventtable.ui.eventcell.border.EventCellBorder;
import com.obritix.web.core.swing.eventtable.ui.eventcell.composite.EventCellComposite;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCell;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellBasic;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellMultiLayer;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.LogUtil;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.cache.CalendarViewCache;
import com.obritix.web.fs.swing.calendar.commands.changeevents.EventsChangeListener;
import com.obritix.web.fs.swing.calendar.event.EventUtils;
import com.obritix.web.fs.swing.calendar.selection.EmployeeSelectionManager;
import com.obritix.web.fs.swing.calendar.ui.action.FSAction;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellBorderFactory;
import com.obritix.web.fs.swing.calendar.ui.eventcell.SafeEventCellFactory;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public abstract class AbstractGraphicalEventTableModel<TRowId> extends GraphicalEventTableModel
	implements RowIndexIDMapping<TRowId>, EventsChangeListener, EmployeeSelectionManager
{	
	// Cache of calendar view data
	protected final CalendarViewCache m_cache;
	
	protected final FormManager m_formManager;

    // The start date of the time period being viewed
    protected Date m_startDate;
    
    // Determines what operations a drag will perform
    protected int m_editMode = 0;

    protected int m_createEventType = 0;
    private ID m_createActivityID;
    private Shift m_createShift;
    private int m_createDuration;

    // Factory for event cell contents
    protected final SafeEventCellFactory m_cellFactory;

    // Factory for returning EventCellBorder instances
    protected final SafeEventCellBorderFactory m_cellBorderFactory;

    // A composite of the cell contents, border, background pattern and tooltip
    protected EventCellComposite m_eventCellComposite = 
        new EventCellComposite( null, null, null, null);

    // Length of each interval on the timeline
    protected long m_currentMillisInInterval = 300000L;

    // Number of cells in each time period, initially a 24 hour period
    protected int m_currentIntervalsInTimePeriod = 288;

    // Offset into all time periods in the daily schedule, initially 0 for 00:00
    protected int m_currentTimePeriodOffset = 0;

    /**
     * Dividing by 5 turns header minutes into interval counts. This matches the default 300000 ms
     * (5-minute) interval length only; changing m_currentMillisInInterval does not update these
     * values.
     */
    protected int m_groupedHeaderSize = m_minutesPerHeader / 5;

    protected int m_groupedHeaderMinorSize = m_minutesPerSubHeader / 5;
    
    protected FSAction m_fsActionEditEvent;
    
    protected FSAction m_fsActionDeleteEvents;

    protected boolean m_isPaintMode = false; 

	private void createSelectedCellBorders(
			TRowId selectedEventRowID, 
			LayeredEventPlacementObj selectedEPO,
			int dragAmountStart, int dragAmountEnd, 
			int startInterval, int endInterval, 
			EventRowData<TRowId> rowData,
			TRowId nextRowID)
	{
		// Drag amounts shift the selected event's unclipped edges; the placed range is then
		// clamped to [startInterval, endInterval). E.g. start 10 dragged by 3 with startInterval 0
		// gives eventStartInterval 13 and a placed start of 13.
		int eventStartInterval = selectedEPO.getStartInterval() + dragAmountStart;
		int eventPlaceStartInterval = Math.max(eventStartInterval, startInterval);
		
		int eventEndInterval = selectedEPO.getEndInterval() + dragAmountEnd;
		int eventPlaceEndInterval = Math.min(eventEndInterval, endInterval);
		
		// Set the border type for a selected cell.
		boolean isShiftAssignment = (selectedEPO.getEventObj() instanceof ShiftAssignment) ? true : false;
		// A shift assignment is treated as filling the whole row height, a single placement at
		// index 0, whatever layering its placement object carries.
		int eventPlacementIndex = isShiftAssignment ? 0 : selectedEPO.getPlacementIndex();
		int eventNumPlacements = isShiftAssignment ? 1 : selectedEPO.getNumPlacements();

		// The selection border is drawn on the event's own row and also along the row above it, so
		// the top edge of the selection shows. The row above is the one whose next row is the
		// selected one.
		if (rowData.getID().equals(selectedEventRowID)) {
			// The loop starts one interval before the placed start and stops one short of the
			// placed end. So border types are keyed to interval i-1 relative to the event edges,
			// and both end checks compare against eventXInterval - 1.
			int startI = Math.max(eventPlaceStartInterval - 1, startInterval);
			int endI = Math.min(eventPlaceEndInterval, endInterval);
			for (int i = startI; i < endI; i++) {
				int type;
				if (i == (eventStartInterval - 1)) {
					// Type 3 marks the cell holding the event's start edge, 5 the cell holding its
					// end edge, and 4 the cells in between. This rests on how the selected-border
					// factory reads these codes.
					type = 3;
				} else if (i == (eventEndInterval - 1)) {
					type = 5;
				} else {
					type = 4;
				}
				
				// Combine the existing border with a border for the selected cells
				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				
				// The selected border is layered over whatever border the cell already has rather
				// than replacing it, so grid and other borders stay visible.
				EventCellBorder topLayerBorder =
					m_cellBorderFactory.createEventCellBorderSelected(
						type, eventNumPlacements, eventPlacementIndex
					);
				rowData.setCellBorder(
					i,
					m_cellBorderFactory.createEventCellBorderCombined(
						bottomLayerBorder, 
						topLayerBorder
					)
				);
			}	
		} else if ((nextRowID != null) && nextRowID.equals(selectedEventRowID) && (eventPlacementIndex == 0)) {
			int startI = Math.max(eventPlaceStartInterval - 1, startInterval);
			int endI = Math.min(eventPlaceEndInterval, endInterval);
			for (int i = startI; i < endI; i++) {
				int type;
				if (i == (eventStartInterval - 1)) {
					// The row above only needs a start marker (1) and a plain span (2); it has no
					// separate end type.
					type = 1;
				} else {
					type = 2;
				}
				
				// Combine the existing border with a border for the selected cells
				EventCellBorder bottomLayerBorder = rowData.getCellBorder(i);
				
				EventCellBorder topLayerBorder =
						m_cellBorderFactory.createEventCellBorderSelected(
								type, eventNumPlacements, eventPlacementIndex
						);
				rowData.setCellBorder(
						i,
						m_cellBorderFactory.createEventCellBorderCombined(
								bottomLayerBorder, 
								topLayerBorder
						)
				);
			}
		}
	}

    /**
     * Populate a row with ShiftAssignment cells
     *
     * @param rowEventCollection  the collection of associated events
     * @param rowData  the row to populate
     */
    private void populateRowShiftAssignments(
    		EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection)
    {
        // A null placement list means the row has no events. The row is left as it is.
        if (rowEventCollection == null) {
            return;
        }

        int numEvents = rowEventCollection.size();
        int intervalsForRow = getIntervalsForRow(rowData.getID());

        for (int eventIndex = 0; eventIndex < numEvents; ++eventIndex)
        {
            LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj)rowEventCollection.get(eventIndex);
            Event nextEvent = (Event)nextEPO.getEventObj();

            // Shift assignments, and shift event assignments with a single placement, are painted
            // here as flat background cells. populateRowEvents skips exactly these, so each event
            // is drawn by only one of the two methods.
            if ((nextEvent instanceof ShiftAssignment) ||
                (((nextEvent instanceof ShiftEventAssignment) &&
                  (nextEPO.getNumPlacements() == 1))))
            {
            	// The reserve flag is never set to true in this method, so shift cells are always
            	// created as non-reserve.
            	boolean isReserveShift = false;
            	Color colorShift = null;
            	if ((nextEvent instanceof ShiftAssignment)) {
            		ShiftAssignment nextSA = (ShiftAssignment)nextEvent;
            		colorShift = EventUtils.getShiftAssignmentColor(nextSA, m_cache);
            	} else {
            		ShiftEventAssignment nextSA = (ShiftEventAssignment)nextEvent;
            		colorShift = EventUtils.getShiftEventAssignmentColor(nextSA, m_cache);
            	}
                // Get the unclipped start and end intervals
                int startSAInterval = getIntervalFromRowIndexAndDate(rowData.getID(), nextEvent.getStartTime());
                // Intervals come from the event times and not from the placement object, so they
                // may be negative or past the row end before the clipping below.
                int endSAInterval = getIntervalFromRowIndexAndDate(rowData.getID(), nextEvent.getEndTime());

                // If the shift assignment is not in the current time period then there is
                // nothing to do.
                if ( (endSAInterval > 0) &&
                     (startSAInterval < intervalsForRow) )
                {
                    // Adjust the shift assignment end date once the start and the end
                    // interval is available to make sure the rendered shift assignment will
                    // always appear within a specified 12 hour limit.
                    endSAInterval = ScheduleUtil.adjustShiftEventAssignmentEndInterval(
                            nextEvent,
                            endSAInterval,
                            12,
                            m_cache.getCurrentTimeZone(),
                            ignoreDstTransitionsWhenPlacingEvents());
    
                    // Make sure the clipped segment includes at least one interval.
                    if (endSAInterval <= startSAInterval)
                    {
                        // A zero-length or inverted span still paints one cell, so the shift stays
                        // visible and clickable.
                        endSAInterval = startSAInterval + 1;
                    }
    
                    // Make sure the displayed segment starts at interval 0
                    if (startSAInterval < 0)
                    {
                        startSAInterval = 0;
                    }
    
                    // Make sure the displayed segment ends at last interval
                    if (endSAInterval > intervalsForRow)
                    {
                        // The end clamp comes after the one-interval widening, so a shift starting
                        // at the last interval still stays inside the row.
                        endSAInterval = intervalsForRow;
                    }
    
                    // Update each interval containing the shift event assignment so that
                    // the correct color is added.
                    for (int columnIndex=startSAInterval; columnIndex < endSAInterval; ++columnIndex)
                    {
                        EventCell shiftCell = m_cellFactory.createShiftCell(colorShift, isReserveShift, false);
                        // Shift cells overwrite the contents, so this method must run before
                        // populateRowEvents. Otherwise it would erase the layered event cells.
                        rowData.setCellContents(columnIndex, shiftCell);
                    }
                }
            }
        }
    }

    /**
     * Populate a row with event cells
     *
     * @param rowEventCollection  the collection of associated events
     * @param rowData  the row to populate
     */
    private void populateRowEvents(EventRowData<TRowId> rowData, List<LayeredEventPlacementObj> rowEventCollection)
    {
        if (rowEventCollection == null) {
            return;
        }

        int numEvents = rowEventCollection.size();
        int intervalsForRow = getIntervalsForRow(rowData.getID());

        for (int i = 0; i < numEvents; ++i)
        {
            LayeredEventPlacementObj nextEPO = (LayeredEventPlacementObj)rowEventCollection.get(i);
            Event nextItem = (Event)nextEPO.getEventObj();

            // If the item is a shift assignment, or a shift event assignment which repeats within
            // a single time period  then there is nothing to do
            if ((!(nextItem instanceof ShiftAssignment)) &&
                (!((nextItem instanceof ShiftEventAssignment) &&
                   (nextEPO.getNumPlacements() == 1))))
            {
                // Get the start and end intervals
                int startCEInterval = nextEPO.getStartInterval();
                // Unlike shifts, these intervals come straight from the placement object. There is
                // no 12-hour end adjustment and no minimum length, so an empty span paints
                // nothing.
                int endCEInterval = nextEPO.getEndInterval();

                // If the event is not in the current time period then there is nothing to do.
                if ( (endCEInterval > 0) &&
                     (startCEInterval < intervalsForRow) )
                {
                    // Make sure the displayed segment starts at interval 0
                    if (startCEInterval < 0)
                    {
                        startCEInterval = 0;
                    }

                    // Make sure the displayed segment ends at last interval
                    if (endCEInterval > intervalsForRow)
                    {
                        endCEInterval = intervalsForRow;
                    }

                    int placementIndex = nextEPO.getPlacementIndex();
                    int numPlacements = nextEPO.getNumPlacements();

                    Color colorEvent;

                    // Update each interval containing the calendar event assignment so that 
                    // the correct color, placement and number of placements are added
                    if (nextItem instanceof ShiftEventAssignment)
                    {
                        colorEvent = EventUtils.getShiftEventAssignmentColor((ShiftEventAssignment)nextItem, m_cache);
                    }
                    else
                    {
                        colorEvent = EventUtils.getCalendarEventColor((CalendarEventAssignment)nextItem, m_cache);
                    }

                    for (int nextInterval = startCEInterval; nextInterval < endCEInterval; ++nextInterval)
                    {
                        EventCell existingCMLCell;
                        int oldNumPlacements;
                        int oldType;
                        Color defaultColor = null;
                        Color[] oldLevelColors;

                        // The new event is merged into whatever the cell already holds, so
                        // overlapping events build up as layers in the same interval.
                        EventCell currentCell = (EventCell)rowData.getCellContents(nextInterval);
                        if (currentCell == null)
                        {
                            // There is currently no cell, so start without any existing levels.
                            oldNumPlacements = 0;
                            // Type 2 is the fallback when there is no earlier cell to inherit a
                            // type from; the existing comment block gives no other meaning for it.
                            oldType = 2;
                            oldLevelColors = null;
                            defaultColor = null;
                        }
                        // If the current cell is a basic cell, keep its type and color as the default.
                        else if (currentCell instanceof EventCellBasic)
                        {
                            oldNumPlacements = 0;
                            oldType = ((EventCellBasic)currentCell).getType();
                            oldLevelColors = null;
                            // A basic cell, such as a shift background, becomes the default color
                            // behind the layers, and its type is kept.
                            defaultColor = ((EventCellBasic)currentCell).getColor();
                        }

                        // The current cell holds more than one level, extract its properties.
                        else if (currentCell instanceof EventCellMultiLayer)
                        {
                            existingCMLCell = (EventCellMultiLayer)currentCell;
                            oldNumPlacements = ((EventCellMultiLayer)existingCMLCell).getNumLevels();
                            oldType = ((EventCellMultiLayer)existingCMLCell).getType();
                            defaultColor = ((EventCellMultiLayer)existingCMLCell).getDefaultColor();
                            oldLevelColors = new Color[oldNumPlacements];
                            for (int nextIndex = 0; nextIndex < oldNumPlacements; ++nextIndex)
                            {
                                oldLevelColors[nextIndex] = ((EventCellMultiLayer)existingCMLCell).getLevelColor(nextIndex);
                            }
                        }

                        // The user should never see this message, if it appears then the source
                        // code is inconsistent with the desired functionality!!
                        else
                        {
                            // This path is reached only for an EventCell subtype other than basic
                            // or multi-layer. Rendering goes on with an empty merge, so the event
                            // still shows.
                            JOptionPane.showMessageDialog(null, "Failed to merge cell", "Error", JOptionPane.ERROR_MESSAGE);
                            oldNumPlacements = 0;
                            oldType = 2;
                            oldLevelColors = null;
                            defaultColor = null;
                        }

                        // The updated cell has the maximum number of placements and
                        // contains the correct level color
                        Color[] colors;
                        // The level count only grows. E.g. an existing 2-level cell merged with an
                        // event at placement index 0 of 3 gives 3 levels: [new, old[1], null].
                        int newNumPlacements = Math.max(oldNumPlacements, numPlacements);
                        colors = new Color[newNumPlacements];

                        for (int colorIndex = 0; colorIndex < newNumPlacements; ++colorIndex)
                        {
                            if (colorIndex == placementIndex)
                            {
                                // The incoming event wins its own level. Any earlier color at that
                                // index is replaced, and the other levels keep their old colors.
                                colors[colorIndex] = colorEvent;
                            }
                            else if (colorIndex < oldNumPlacements)
                            {
                                colors[colorIndex] = oldLevelColors[colorIndex];
                            }
                            else
                            {
                                colors[colorIndex] = null;
                            }
                        }

                        // Replace the existing cell contents with an updated multiple level cell
                        rowData.setCellContents(
                            nextInterval,
                            m_cellFactory.createVerticalMultiLayerCell(
                                newNumPlacements, colors, defaultColor, oldType)
                        );
                    }
                }
            }
        }
    }

    /**
     * Column indices are 0-based, so columnIndex + 1 marks the last cell of each header group.
     * With 60-minute headers and 5-minute intervals the group size is 12, and columns 11, 23 and
     * so on draw the major line.
     */
    protected boolean isMajorGrid(EventRowData<TRowId> rowData, int columnIndex) 
    {
        return (((columnIndex + 1) % m_groupedHeaderSize) == 0);
    }

    /**
     * Major lines take priority, so a column on both boundaries draws only the major line.
     */
    protected boolean isMinorGrid(EventRowData<TRowId> rowData, int columnIndex) 
    {
        return (!isMajorGrid(rowData, columnIndex) &&
                (((columnIndex + 1) % m_groupedHeaderMinorSize) == 0));
    }

    @Override
    public int lookupRowIndex(TRowId rowID)
    {
    	// This is a linear search. Any exception while reading row data is logged and reported as
    	// not found (-1), not thrown.
    	for (int i=0; i<getRowDataCount(); i++)
    	{
    		try {
	    		if (getRowData(i).getID().equals(rowID)) {
	    			return i;
	    		}
    		} catch (Exception e) {
    			LogUtil.logWithThread("AbstractGraphicalEventTableModel: lookupRowIndex(" + rowID +") threw an exception");
    			logException(e);
    			return -1;
    		}
    	}
    	
    	return -1;	/* Not found */
    }

    @Override
	public TRowId lookupRowID(int rowIndex)
    {
    	// Out-of-range indexes, including -1 from lookupRowIndex, give null instead of an
    	// exception.
    	if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
    		return null;
    	}
    	
    	EventRowData<TRowId> data = getRowData(rowIndex);
    	return (data == null)? null : data.getID();
    }

    private LayeredEventPlacementObj lookupEPO(int rowIndex, Event event)
    {
    	TRowId rowID = lookupRowID(rowIndex);
    	
    	return lookupEPO(rowID, event);		
    }

    private LayeredEventPlacementObj lookupEPO(TRowId rowID, Event event)
    {
    	List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
			for (LayeredEventPlacementObj nextEPO : hashedData)
			{
				Event nextEvent = nextEPO.getEventObj();
				// Placement objects are matched by Event.equals, and the first match is returned.
				if (nextEvent.equals(event)) {
					// Return immediately when found
					return nextEPO;
				}			
			}
		}

		return null;
    }

    private Collection<LayeredEventPlacementObj> lookupEPO(TRowId rowID, CalendarEventTemplate template)
    {
		List<LayeredEventPlacementObj> colEPOs = new ArrayList<LayeredEventPlacementObj>();
		List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
			Iterator<LayeredEventPlacementObj> itData = hashedData.iterator();		
			while (itData.hasNext())
			{
				LayeredEventPlacementObj nextEPO = itData.next();
				Event nextEvent = nextEPO.getEventObj();
				if (nextEvent instanceof CalendarEventAssignment) {
					CalendarEventAssignment calendarEventAssignment = (CalendarEventAssignment)nextEvent;
					// Assignments with no template ID never match. Every placement of the template
					// on the row is collected, and an empty list is returned if there are none.
					if ((calendarEventAssignment.getEventTemplateID() != null) &&
							calendarEventAssignment.getEventTemplateID().equals(template.getID()))
					{
						colEPOs.add(nextEPO);
					}
				}			
			}
		}

    	return colEPOs;
    }

    private void removeEPO(TRowId rowID, Event event)
    {			
		List<LayeredEventPlacementObj> hashedData = getEventPlacements(rowID);
    	
    	if (hashedData != null)
    	{
    		// Remove this EPO directly from the data source
			Iterator<LayeredEventPlacementObj> itData = hashedData.iterator();		
			while (itData.hasNext())
			{
				LayeredEventPlacementObj nextEPO = itData.next();
				Event nextEvent = nextEPO.getEventObj();
				if (nextEvent.equals(event)) {
					// Only the first matching placement is removed, through the iterator, so the
					// list behind getEventPlacements is changed in place.
					itData.remove();
					break;
				}			
			}
		}
    }

    protected Object getValueAt(TRowId rowID, int columnIndex)
    {
        // Get the real column index accounting for the time period offset
        int dataColumnIndex = columnIndex + m_currentTimePeriodOffset;
        
        int rowIndex = lookupRowIndex(rowID);
        // If the row ID is not found the index is -1. What getRowData returns for it decides
        // whether the try block below sees a failure.
        EventRowData<TRowId> rowData = getRowData(rowIndex);

        // Return a composite object containing the cell contents, the border,
        // the background pattern and the tooltip of the cell.
        // 
        // Note: The loading of the cell data is protected within a try/catch
        // block so that an index exception is reported instead of propagated.
        try
        {
            // Populate the composite object for the current cell
            m_eventCellComposite.stuffValues(
                (EventCell)rowData.getCellContents(dataColumnIndex),		// Includes cascading event placement info
                (EventCellBorder)rowData.getCellBorder(dataColumnIndex),	// Selected object border info
                rowData.getCellPattern(dataColumnIndex),
            	(String)rowData.getCellTooltip(dataColumnIndex)
            );
        }

        // The user should never see this message, if it appears then the source
        // code is inconsistent with the desired functionality!!
        catch (Exception e)
        {
            System.out.println("EXCEPTION CAUGHT AT AbstractGraphicalEventTableModel.getValueAt()!  dataColumnIndex = " + dataColumnIndex + 
                               "  m_currentTimePeriodOffset = " + m_currentTimePeriodOffset +
                               "  m_currentIntervalsInTimePeriod = " + m_currentIntervalsInTimePeriod);
        }
            
        // After an exception the composite still holds the values from the previous cell.
        return m_eventCellComposite;
    }

    private Class<?> getCellClass()
    {
        return EventCell.class;
    }

    private Object getRowHeaderObject(TRowId rowID) 
    {
    	int rowIndex = lookupRowIndex(rowID);
        return getRowData(rowIndex).getRowHeader();
    }

    protected String getColumnGroupHeaderObject(int columnGroupIndex)
    {
        // Interval index must be offset by the roll over value, also the group index aligns with an interval boundary
        int columnIndex = m_currentTimePeriodOffset + (columnGroupIndex * m_groupedHeaderSize);
        
        // The header label is the time of the group's first interval, offset included.
        Date columnDateGMT = EventConstants.convertIntervalToDate(columnIndex, m_startDate, m_currentMillisInInterval);

        return TempUtils.getUserDateStringFromGMTDate(columnDateGMT, m_formManager.getLocalizer().getTimeInputFormat(false));
    }

    protected void setupRowSelection()
    {
        // Clear all row selections in the table before proceeding with
        // updating the selected rows.
        m_rowHeaderSelectionModel.clearSelection();

        Iterator<TRowId> itRows = getSelectedRowIDs();		
        while (itRows.hasNext())
        {
    		TRowId nextRowID = itRows.next();  
    		int nextRowIndex = lookupRowIndex(nextRowID);
    		
    		// Selected IDs with no row in the table are skipped.
    		if (nextRowIndex != -1) {
            	m_rowHeaderSelectionModel.addSelectionInterval(nextRowIndex, nextRowIndex);	
    		}
        }
        
        // Listeners are notified even when the selection did not change.
        fireEmployeeSelectionChanged();
    }

    @Override
    public void setEditMode(int newMode)
    {
		// Mode 1 also switches on paint mode; every other mode turns it off.
		if (newMode == 1) {
			m_isPaintMode = true;
		} else {
			m_isPaintMode = false;
		}
        setEditModeOnly(newMode);
    }
    
    protected void setEditModeOnly(int newMode)
    {
    	m_editMode = newMode;
        
        switch (m_editMode)
        {
            // Modes 1 and 2 are creation modes, and existing event selections are cleared when
            // entering them. selectObject also treats these two modes as create mode.
            case 1:
            case 2:
                clearSelectedEvents();
                break;

            default:
                break;
        }
    }
    
    @Override
    public int getCreateEventType() {
		return m_createEventType;
	}
	
	@Override
	public void setCreateEventType(int newType, ID activityID)
	{
		// Choosing an activity clears any stored shift and duration through setCreateActivityID;
		// the shift and activity create targets exclude each other.
		m_createEventType = newType;
		setCreateActivityID(activityID);
	}

	@Override
	public void setCreateEventType(int newType, Shift shift, int duration)
	{
		m_createEventType = newType;
		m_createShift = shift;
		m_createDuration = duration;
		
		// Choosing a shift clears the activity ID, so at most one create target is set at a time.
		m_createActivityID = null;
	}

	@Override
	public void setCreateActivityID(ID activityID) {
		m_createActivityID = activityID;
		
		m_createShift = null;
		m_createDuration = 0;
	}

	@Override
	public void setCreateShiftAndDuration(Shift shift, int duration) {
		m_createShift = shift;
		m_createDuration = duration;
		
		m_createActivityID = null;
	}

	@Override
	public ID getCreateActivityID() {
		return m_createActivityID;
	}
	
	@Override
	public Shift getCreateShift() {
		return m_createShift;
	}	

	@Override
	public int getCreateDuration() {
		return m_createDuration;
	}

	@Override
	public void selectObject(
    	int rowIndex, int columnIndex, boolean isMetaDown, 
		boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
    	switch (m_editMode)
    	{
    		case 0:
    			selectObjectMoveMode(rowIndex, columnIndex, isControlKeyPressed, cellRect, x, y);
    			break;
    			
    		case 1:
    		case 2:
    			selectObjectCreateMode(rowIndex, columnIndex, isMetaDown);
    			break;
    			
    		default:
    			break;
    	}
    	
    	// Row selection is resynced after every click, whatever the mode, including unknown ones.
    	setupRowSelection(); 
    }
    
    @Override
    public void mouseDoubleClick(
    	int rowIndex, int columnIndex, boolean isMetaDown,
		boolean isControlKeyPressed, Rectangle cellRect, int x, int y)
    {
    	// OK to rt click with context menu
    	if (isMetaDown) {
    		return;
    	}

    	// Single click will select the cell but not activate the edit mode if the cell does not contain an event
    	// Double click always activate the cell
    	if (!isCellSelected(rowIndex, columnIndex, cellRect, x, y)) {
    		// Double-clicking a cell that is not yet selected selects it first, so the edit action
    		// below sees the right selection.
    		selectObject(rowIndex, columnIndex, isMetaDown, isControlKeyPressed, cellRect, x, y);
    	}
    	
    	// Single click or double click on empty cell does not fire an action event.  Double click on event should open it for edit.
    	m_fsActionEditEvent.updateEnabledState();
    	if (m_fsActionEditEvent.isEnabled()) {
	    	m_fsActionEditEvent.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
    	}
    }

    @Override
    public void handleKeyStroke(int keyCode)
    {
        if (keyCode == KeyEvent.VK_DELETE) {
        	handleDeleteKeyStroke();
        } else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_LEFT) {
            handleArrowKeyStroke(keyCode);

        }

    }
    
    @Override
    public void handleDeleteKeyStroke()
    {
    	// Keyboard does not fire an action event.  We have to ask the action for availability and post it.
    	m_fsActionDeleteEvents.updateEnabledState();
    	if (m_fsActionDeleteEvents.isEnabled()) {
    		// The event passed uses the edit action as its source rather than the delete action.
    		m_fsActionDeleteEvents.actionPerformed(new ActionEvent(m_fsActionEditEvent, 0, ""));
    	}
    }

}
