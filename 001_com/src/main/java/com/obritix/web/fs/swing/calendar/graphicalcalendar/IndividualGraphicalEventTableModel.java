/*
 * Shows one work resource's schedule as a grid with one row per day and a fixed number of interval
 * columns, building on the shared graphical event table model. The constructor loads a localized
 * day-label pattern and then builds the row IDs, one ContentRowID per day pair, which
 * populateViewModel turns into rows. Week view mode (-2) narrows m_startDate and m_endDate to the
 * cache's current week and rebuilds the rows, while other modes take their day pairs from the
 * cache. Row-header rows get time labels and cannot be edited or dragged. Content rows collect the
 * events that overlap their day, and column indices map to dates and back with daylight-saving
 * shifts taken into account.
 */
package com.obritix.web.fs.swing.calendar.graphicalcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.web.core.swing.eventtable.ui.eventcell.contents.EventCellRowHeader;
import com.obritix.web.core.swing.eventtable.ui.row.EventRowData;
import com.obritix.web.fs.swing.calendar.EventConstants;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.calendardata.ContentRowID;
import com.obritix.web.fs.swing.calendar.calendardata.IDDatePair;
import com.obritix.web.fs.swing.calendar.calendardata.RowHeaderRowID;
import com.obritix.web.fs.swing.calendar.calendardata.VariableIntervalRowID;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;

import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class IndividualGraphicalEventTableModel extends AbstractGraphicalEventTableModel<IDDatePair>
{	
	// --- instance vars --- //
	protected ID m_workResourceID;
	/**
	 * Holds a fallback pattern that the constructor replaces with the localizer's
	 * DATE_DAYINWEEK_FORMAT pattern.
	 */
	protected String DAY_FORMAT = "E, MMMM d, yyyy";
	/**
	 * Set by createRowIDs and returned by getColumnCount; it stays 0 if there are no day pairs.
	 */
	protected int m_totalNumColumns = 0;
	
	// --- constructor --- //
	IndividualGraphicalEventTableModel(ID workResourceID, CommandFactorySupport commandFactorySupport)
	{
		// The cast below assumes the localizer returns a SimpleDateFormat, because only that class
		// exposes toPattern.
		super(commandFactorySupport);
		m_workResourceID = workResourceID;
		SimpleDateFormat format = (SimpleDateFormat) commandFactorySupport.getFormManager().getLocalizer().getDateFormat(commandFactorySupport.getCurrentTimeZone(), "DATE_DAYINWEEK_FORMAT");
		DAY_FORMAT = format.toPattern();
		// m_workResourceID and DAY_FORMAT must be set before this line, because createRowIDs puts
		// the ID into every ContentRowID.
		populateViewModel(createRowIDs());
	}
	
	// --- public methods --- //
	// --- getters --- //
	public boolean isRowHeaderRow(int rowIndex)
	{
		// An index outside the rows counts as not a header, so callers can pass -1 without a
		// check.
		if(rowIndex < 0 || rowIndex >= getRowCount())
		{
			return false;
		}
		
		return (this.getRowID(rowIndex) instanceof RowHeaderRowID);
	}
	
	// --- methods that derived classes can/must override --- //
	protected void setupRowSelection()
	{
		m_rowHeaderSelectionModel.clearSelection();
	}
	
	protected int getIntervalsForRow(IDDatePair rowID)
	{
		// Every row ID reaching this method must implement VariableIntervalRowID, or the cast
		// throws.
		return ((VariableIntervalRowID)rowID).getNumIntervals();
	}

	protected void populateAllRowEvents(EventRowData<IDDatePair> rowData, List<LayeredEventPlacementObj> rowEventCollection)
	{
		if(rowData.getID() instanceof RowHeaderRowID)
		{
			RowHeaderRowID rowHeaderRowID = (RowHeaderRowID)(rowData.getID());
			long millisPerHeader = m_minutesPerHeader * 60000L;
			// Rounds up so that a header spans whole intervals. For example, 60-minute headers
			// over 15-minute intervals give 3600000 / 900000 = 4 intervals per header, and 288
			// intervals then give 72 headers.
			int intervalsPerHeader = (int)Math.ceil((double)millisPerHeader / (double)m_currentMillisInInterval);
			int numHeaders = (int)Math.ceil((double)rowHeaderRowID.getNumIntervals() / (double)intervalsPerHeader);
			for(int nextHeaderIndex = 0; nextHeaderIndex < numHeaders; nextHeaderIndex++)
			{
				Date nextDate = new Date(rowHeaderRowID.getStartDate().getTime() + nextHeaderIndex * millisPerHeader);
				
				String display = TempUtils.getUserDateStringFromGMTDate(nextDate, m_formManager.getLocalizer().getTimeInputFormat(false));
				for(int j = 0; j < intervalsPerHeader; j++)
				{
					// Each header label is written into all of its columns, with j as the position
					// inside the span. The check below drops columns past the row's end when the
					// last header is only partly filled.
					int columnIndex = nextHeaderIndex * intervalsPerHeader + j;
					if(columnIndex < rowHeaderRowID.getNumIntervals())
					{
						rowData.setCellContents(columnIndex, new EventCellRowHeader(display, j, intervalsPerHeader));
					}
				}
			}
		}
		// if this is a content row, create/populate the events for the row
		else
		{
			super.populateAllRowEvents(rowData, rowEventCollection);
		}
	}
	
	protected boolean isMinorGrid(EventRowData<IDDatePair> rowData, int columnIndex)
	{
		if(rowData.getID() instanceof RowHeaderRowID)
		{
			return false;
		}
		return super.isMinorGrid(rowData, columnIndex);
	}
	
	protected boolean isRowValidForEdit(int rowIndex)
	{
		// Header rows are refused even when the base model would accept them.
		return (super.isRowValidForEdit(rowIndex) && !this.isRowHeaderRow(rowIndex));
	}
	
	public int getTypeDragAllowed(IDDatePair rowID, int columnIndex, Rectangle cellRect, int x, int y)
	{
		if(rowID instanceof RowHeaderRowID)
		{
			// Zero means no drag is offered on a header row.
			return 0;
		}
		return super.getTypeDragAllowed(rowID, columnIndex, cellRect, x, y);
	}
	
	protected List<IDDatePair> createRowIDs()
	{
		List<Pair<Date, Date>> datePairsForCampaign = getDatePairsForCampaign();
    // The count is reset so that an empty day list leaves the grid with no columns.
    m_totalNumColumns = 0;
		int numDatePairs = datePairsForCampaign.size();
		List<IDDatePair> rowIDs = new ArrayList<IDDatePair>(numDatePairs);
		for(int i = 0; i < numDatePairs; i++)
		{
			Pair<Date, Date> nextPair = datePairsForCampaign.get(i);
			Date nextStartDate = nextPair.getFirst();
			Date nextEndDate = nextPair.getSecond();
			// every day row gets the same fixed number of intervals
      int numIntervals = 288;
			m_totalNumColumns = 288;
      ContentRowID contentRowID = new ContentRowID(m_workResourceID, nextStartDate, nextEndDate, numIntervals);
			rowIDs.add(contentRowID);
		}
		return rowIDs;
	}
	
 
	private List<Pair<Date, Date>> reCutDaysUsingNonDSTTimeZone(int numDatePairs)
	{
  	// Builds exactly numDatePairs days of 24 hours each in GMT, starting at the cache's viewing
  	// start date, with each day ending where the next one begins.
  	List<Pair<Date, Date>> datePairsForCampaign = new ArrayList<Pair<Date, Date>>(numDatePairs);
   	Calendar calendar = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
    Date dayStart = null;
  	Date dayEnd = null;

   	for(int i = 0; i < numDatePairs; i++)
		{
    		calendar.setTime(m_cache.getViewingStartDate());
    		calendar.add(Calendar.DATE, i);
    		dayStart = calendar.getTime();
    		calendar.add(Calendar.DATE, 1);
    		dayEnd = calendar.getTime();

    		datePairsForCampaign.add(new Pair<Date, Date>(dayStart, dayEnd));
		}
    return datePairsForCampaign;
	}
	
	protected List<IDDatePair> setupTimePeriod(List<IDDatePair> rowIDs)
	{
		// -2 is the week view mode
		if(m_currentViewMode == -2)
		{
			// If the cache has no week for the current index, the old rows and dates are kept
			// unchanged.
			Pair<Date, Date> week = getCurrentWeek();
			if(week != null)
			{
				m_startDate = week.getFirst();
				m_endDate = week.getSecond();
	    		// m_startDate and m_endDate have to be set first, because getDatePairsForCampaign
	    		// slices the week from them.
	    		return this.createRowIDs();
			}
			return rowIDs;
		}
		return super.setupTimePeriod(rowIDs);
	}	

	protected Pair<Date, Date> getCurrentWeek()
	{
		int weekIndex = m_commandFactorySupport.getCalendarCache().getWeekIndex();
		List<Pair<Date, Date>> listDatePairs = m_commandFactorySupport.getCalendarCache().getWeekPairsForCampaign();
		// A list that is too short to hold weekIndex counts as having no week. For example,
		// weekIndex 2 needs at least 3 pairs.
		if(listDatePairs == null || listDatePairs.size() < weekIndex + 1)
		{
			return null;
		}
		else
		{
			return listDatePairs.get(weekIndex);
		}
	}
	
	protected List<Pair<Date, Date>> getDatePairsForCampaign()
	{
		if(m_currentViewMode != -2)
		{
			return m_cache.getDatePairsForCampaign();
		}
		else 
		{
			ArrayList<Pair<Date, Date>> listDatePairs = new ArrayList<Pair<Date, Date>>();
			Date nextStart = m_startDate;
			Calendar tempCal = Calendar.getInstance(m_commandFactorySupport.getCurrentTimeZone(), m_commandFactorySupport.getCurrentLocale());
			// Steps forward one calendar day in the user's time zone, so a daylight-saving change
			// gives a day of 23 or 25 hours. The loop returns an empty list when the start is not
			// before the end.
			while(nextStart.before(m_endDate))
			{
				tempCal.setTime(nextStart);
				tempCal.add(Calendar.DATE, 1);
				Date nextEnd = tempCal.getTime();
				Pair<Date, Date> nextPair = new Pair<Date, Date>(nextStart, nextEnd);
				listDatePairs.add(nextPair);
				nextStart = nextEnd;
			}
			return listDatePairs;
		}
	}
	
	protected Collection<ID> getWorkResourceIDs(Collection<IDDatePair> rowIDs)
	{
		if(rowIDs.size() > 0)
		{
			// A non-empty row set always maps to this model's single resource, whatever IDs the
			// rows carry.
			return Collections.singleton(m_workResourceID);
		}
		else
		{
			return Collections.emptyList();
		}
	}

	// --- overridden AbstractEventTableModel methods --- //
	protected Object getValueAt(IDDatePair rowID, int columnIndex)
	{
		int rowIndex = this.lookupRowIndex(rowID);
		EventRowData<IDDatePair> rowData = this.getRowData(rowIndex);
		// Columns past this row's own interval count are drawn as filler. Header rows get an empty
		// label positioned relative to the grid's total width, and content rows get an
		// out-of-bounds cell.
		int numIntervalsForRow = ((VariableIntervalRowID)rowID).getNumIntervals();
		try{
		if(columnIndex < 0 || columnIndex >= numIntervalsForRow)
		{
			if(isRowHeaderRow(rowIndex))
			{
				m_eventCellComposite.stuffValues(new EventCellRowHeader("", columnIndex - numIntervalsForRow, m_totalNumColumns - numIntervalsForRow), m_cellBorderFactory.createEmptyEventCellBorder(false, false), null, null);
			}
			else
			{
				m_eventCellComposite.stuffValues(m_cellFactory.createOutOfBoundsCell(), m_cellBorderFactory.createEmptyEventCellBorder(false, false), m_cellPatternFactory.createEventCellPatternForOutOfBounds(), null);
			}
		}
		else
		{
			m_eventCellComposite.stuffValues(rowData.getCellContents(columnIndex), rowData.getCellBorder(columnIndex), rowData.getCellPattern(columnIndex), rowData.getCellTooltip(columnIndex));
		}
		}catch(Exception e)
		{   System.out.println("EXCEPTION CAUGHT!  columnIndex = " + columnIndex +"  numIntervalsForRow = "+numIntervalsForRow);
		}
		// The same composite object is refilled on every call, so a renderer must use it before
		// asking for another cell.
		return m_eventCellComposite;
	}
	public int getColumnCount()
	{
	return m_totalNumColumns;
	}
	
	protected ID getWorkResourceID(IDDatePair rowID)
	{
		if(rowID == null)
		{
			return null;
		}
		IDDatePair idDatePair = rowID;
		return idDatePair.getID();
	}
	
	protected IDDatePair getRowID(ID workResourceID, Date date)
	{
		for(int i = 0; i < getRowDataCount(); i++)
		{
			IDDatePair nextRowID = getRowID(i);
			if(nextRowID instanceof ContentRowID)
			{
				ContentRowID contentRowID = (ContentRowID)nextRowID;
				// Matches on date alone and ignores workResourceID. The day's start is inclusive
				// and its end is exclusive.
				if(contentRowID.getStartDate().before(date) || contentRowID.getStartDate().equals(date)) 
						if(contentRowID.getEndDate().after(date))
				{
					return contentRowID;
				}
			}
		}
		return null;
	}
	
	protected Object getRowObject(IDDatePair rowID)
	{
		if(rowID instanceof ContentRowID)
		{
			ContentRowID contentRowID = (ContentRowID)rowID;
            // The label is formatted in the user's current time zone in org mode, and in the
            // campaign's time zone otherwise.
            return TempUtils.getUserDateStringFromGMTDate(contentRowID.getStartDate(), DAY_FORMAT, m_cache.isInOrgMode() ? m_cache.getCurrentTimeZone() : m_cache.getCampaign().getTimeZone());
		}
		return "";
	}
	
	protected Collection<Event> getEventsForRow(IDDatePair rowID, Map<ID, Collection<Event>> eventsFromCache)
	{
		List<Event> eventsForThisRow = new ArrayList<Event>();
		if(rowID instanceof ContentRowID)
		{
			ContentRowID contentRowID = (ContentRowID)rowID;
			Date startDate = contentRowID.getStartDate();
			Date endDate = contentRowID.getEndDate();
			// The map is expected to hold an entry for the row's ID. An event is kept only if it
			// overlaps the day, so one that ends exactly at the day's start or begins exactly at
			// its end is left out.
			Collection<Event> eventsForEntireScenario = eventsFromCache.get(contentRowID.getID());
			Iterator<Event> itEventsForEntireScenario = eventsForEntireScenario.iterator();
			while(itEventsForEntireScenario.hasNext())
			{
				Event nextEvent = itEventsForEntireScenario.next();
				if(nextEvent.getStartTime().before(endDate))
				{
					if(startDate.before(nextEvent.getEndTime()))
					{
						eventsForThisRow.add(nextEvent);
					}
				}
			}
		}
		return eventsForThisRow;
	}
	
	protected Date getDateFromRowAndColumnIndices(IDDatePair rowID, int columnIndex)
	{	
		Date dayStart = getRowDataStartDate(rowID);
		TimeZone timeZone = m_cache.getCurrentTimeZone();
		Calendar calendar = Calendar.getInstance(timeZone);
		calendar.setTime(dayStart);
    	// Adds columnIndex intervals of elapsed time. If a daylight-saving change falls between
    	// the day's start and the result, the shift below moves the result back onto the
    	// wall-clock time that the column stands for.
    	calendar.add(Calendar.MILLISECOND, columnIndex * (int)m_currentMillisInInterval);
		
    	if (timeZone.inDaylightTime(dayStart) && !timeZone.inDaylightTime(calendar.getTime())) 
    	{
    		// start date is in daylight time, end date is in standard time
    		calendar.add(Calendar.MILLISECOND, timeZone.getDSTSavings());
    	}    	
    	else if (!timeZone.inDaylightTime(dayStart) && timeZone.inDaylightTime(calendar.getTime()))
    	{
    		// start date is in standard time, end date is in daylight time
    		calendar.add(Calendar.MILLISECOND, -timeZone.getDSTSavings());
    	}

    	return calendar.getTime();
	}
	
    protected int getIntervalFromRowIndexAndDate(IDDatePair rowID, Date date)
    {
        ZonedDateTime spStartZonedDateTime = ZonedDateTime.ofInstant(m_commandFactorySupport.getCalendarCache().getViewingStartDate().toInstant(), m_commandFactorySupport.getCalendarCache().getCampaignOrCurrentTimeZone().toZoneId());
        // The viewing start date, placed in the campaign's or current time zone, is passed as the
        // reference point for the conversion.
        return EventConstants.convertDateToInterval(date, this.getRowDataStartDate(rowID), m_currentMillisInInterval, m_commandFactorySupport.getCalendarCache().getCurrentTimeZone(), spStartZonedDateTime, true);
    }
	
	protected boolean ignoreDstTransitionsWhenPlacingEvents()
	{
		return true;
	}
	
	public int getFirstOpenColumn()
	{
		if(getRowCount() == 0)
		{
			return 0;
		}
		// Starts at the column count as a "none found" marker. Each row that has an open interval
		// overwrites the value, so the result comes from the last such row.
		int firstOpenCol = this.getColumnCount();
		for(int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++)
		{
			IDDatePair rowID = this.lookupRowID(rowIndex);
			int numIntervalsInRow = this.getIntervalsForRow(rowID);
			for(int i = 0; i < numIntervalsInRow; i++)
			{
				if(this.isIntervalOpen(rowID, i))
				{
					firstOpenCol = i;
					break;
				}
			}
		}
		if(firstOpenCol >= getColumnCount())
		{
			firstOpenCol = 0;
		}
		// Steps back one column so that there is context to the left. For example, a first open
		// column of 40 returns 39, while 0 or "none found" returns 0.
		return firstOpenCol > 0 ? firstOpenCol - 1 : firstOpenCol;
	}
	
	protected Date getRowDataStartDate(IDDatePair rowID)
	{
		IDDatePair idDatePair = rowID;
		return idDatePair.getStartDate();
	}
	
	protected int getRowHeaderColumnCount()
	{
		return 1;
	}
	
	protected Object getRowHeaderValueAt(int rowIndex, int columnIndex)
	{
		IDDatePair rowID = this.lookupRowID(rowIndex);
		return this.getRowObject(rowID);
	}
	
	/**
	 * Returns -1 when no valid row was right-clicked.
	 */
	public int getRightClickDayIndex()
	{
		if(m_lastRightClickRowIndex < 0 || m_lastRightClickRowIndex >= this.getRowDataCount())
		{
			return -1;
		}
		return m_lastRightClickRowIndex;
	}
	
	public Collection<ID> getSelectedEmployees()
	{
		ArrayList<ID> list = new ArrayList<ID>(1);
		list.add(m_workResourceID);
		return list;
	}
    
    protected String getColumnGroupHeaderObject(int columnGroupIndex)
    {
        // For example, an offset of 0, group 3 and a group size of 4 give column 12.
        int columnIndex = m_currentTimePeriodOffset + columnGroupIndex * m_groupedHeaderSize;
        // compute header times against a fixed reference day
        Calendar cal = Calendar.getInstance(m_cache.getCurrentTimeZone());
				cal.setTime(m_startDate);
        // Only the time of day is shown, so the date moves to a fixed reference day while keeping
        // the hour and minute fields from m_startDate.
        cal.set(Calendar.YEAR, 2010);
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 10);
        // convert to a date for formatting and display
				Date columnDateGMT = EventConstants.convertIntervalToDate(columnIndex, cal.getTime(), m_currentMillisInInterval);
        return TempUtils.getUserDateStringFromGMTDate(columnDateGMT, m_formManager.getLocalizer().getTimeInputFormat(false));
    }
}
