package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.Pair;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.EventCellSeries;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrintableWeekViewTextualEventTableModel extends PrintableGroupTextualEventTableModel {
    
    /*  Date format of the column headers.
     */
    private final String m_dayFormat = "E, M/d/yy";
    
    public PrintableWeekViewTextualEventTableModel(CommandFactorySupport commandFactorySupport){
        super(commandFactorySupport, false);
        setupTimePeriod();
    }
    
    protected List findShiftAssignments(int rowGroupIndex, int dayIndex){
        Date startDate = getDayIndexDate(dayIndex);
        // A day covers from its own start date up to the start of the next day index.
        Date endDate = getDayIndexDate(dayIndex + 1);
        return(findEvents( rowGroupIndex, new ShiftAssignmentEventFilter(), startDate, endDate,false ));
    }
    
    protected List findEventAssignments(int rowGroupIndex, int dayIndex){
        Date startDate = getDayIndexDate(dayIndex);
        Date endDate = getDayIndexDate(dayIndex + 1);
        return( findEvents(rowGroupIndex, new ShiftEventAndCalendarEventAssignmentEventFilter(), startDate, endDate, false));
    }
    
    /**
     *  In view mode -2 the period is the current week of the campaign.
     */
    protected void setupTimePeriod(){
        // View mode -2 covers the current campaign week; if no such week exists the previous start
        // and end dates stay as they were but the length is still set to 7 days.
        if( m_currentViewMode == -2 )
        {
            Pair<Date, Date> week = getCurrentWeek();
            
            if( week != null )
            {
                m_startDate = week.getFirst();
                m_endDate = week.getSecond();
            }
            
            m_totalDays = 7;
        }
        else
        {
            super.setupTimePeriod();
        }
    }
    
    /**
     *  Returns the start and end date of the current week, or null if there is none.
     */
    protected Pair<Date, Date> getCurrentWeek()
    {
        int weekIndex = m_commandFactorySupport.getCalendarCache().getWeekIndex();
        List<Pair<Date, Date>> listDatePairs = m_commandFactorySupport.getCalendarCache().getWeekPairsForCampaign();
        
        // A week index beyond the list, or a missing list, yields null rather than an exception.
        if( listDatePairs !=null && listDatePairs.size() >= weekIndex + 1 )
            return listDatePairs.get( weekIndex );
        
        return null;
    }
    
    public int getRowCount(){
        return (m_numRowGroups);
    }
    
    
    
    public Object getValueAt(int tableRowIndex, int columnIndex){
        
        /*
         **  If there is nothing in the header.  Do this because the data
         **  sources for the header and the cells are different.
         **  If it this column is a header column.
         */
        if(columnIndex == 0)
        {
            /*
             **  This is the employee column.
             */
            EventTextRowData eventTextRowData = getRowGroupDataIgnoreViewMode(tableRowIndex, 0);
            
            return(eventTextRowData.getSeriesRowNameOrDate().getStringData());
            
        }
        else
        {
            /*  Because the column index also contains the 0 column
             *  which describes the name, we need to subtract one.
             */
            int dayIndex = m_commandFactorySupport.getCalendarCache().getViewingWeekStartIndex() +  columnIndex - 1;
            
            EventTextRowData eventTextRowData = null;
            
            // A failed lookup is only logged, and the cell then shows "Off".
            try
            {
                eventTextRowData = getRowGroupDataIgnoreViewMode(tableRowIndex, dayIndex);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            if(eventTextRowData != null && eventTextRowData.getNumShifts() > 0)
            {
                // Only the first shift of the day is shown in the cell.
                EventCellSeries shiftCellSeries = eventTextRowData.getShift(0);
                
                return(shiftCellSeries.getEventTimePeriodData());
            }
            return ("Off");
        }
    }
    
    /**
     *  The employee column plus seven day columns, and one more when comments are shown.
     */
    public int getColumnCount()
    {
        // One name column plus seven day columns makes 8; comments add a ninth column.
        if(m_showComments == true)
        {
            return(9);
        }
        else
        {
            return(8);
        }
    }
    protected boolean isActivityColumn(int columnIndex)
    {
        return(false);
    }
    protected boolean isShiftColumn(int columnIndex)
    {
        return(false);
    }
    
    public Class getColumnClass(int columnIndex) {
        if(columnIndex == 0)
            return(StringData.class);
        else
            return(EventTimePeriodData.class);
    }
    
    /**
     *  Get the column group size for a specific column group.
     */
    public int getColumnGroupSize(int columnGroupIndex)
    {
        return(1);
    }
    
    /**
     *  Get the value for this column group.
     */
    public Object getValueAt(int columnGroupIndex)
    {
        if(columnGroupIndex == 0)
        {
            return("Employee");
        }
        else
        {
            // The date associated with this index.
            int dayIndex = columnGroupIndex - 1;
            
            // Lenient so adding days rolls correctly across month and year ends.
            Calendar tempCal = Calendar.getInstance(TempUtils.getDefaultTimeZone());
            tempCal.setLenient(true);
            tempCal.setTime(m_startDate);
            tempCal.add(Calendar.DATE, dayIndex);
            Date colDate = tempCal.getTime();
            
            String dateString = TempUtils.getUserDateStringFromGMTDate(colDate, m_dayFormat);           // Format colDate with m_dayFormat.
            
            return(dateString);
        }
    }
    
    /**
     *  Return true if this column should draw a section on the right side.
     */
    public boolean isColumnRightOfSection(int columnIndex)
    {
        return(true);
    }
    
    /**
     *  Return true if this row should draw a section below it.
     */
    public boolean isRowBottomOfSection(int tableRowIndex)
    {
        return(true);
    }
    
    /**
     *  returns the left-most column when selecting by
     *  one of the columns inside this group.
     */
    public int getLeftMostColumn(int columnIndex)
    {
        return(columnIndex);
    }
    
    /**
     *  returns the right-most column when selecting by
     *  one of the columns inside this group.
     */
    public int getRightMostColumn(int columnIndex)
    {
        return(columnIndex);
    }
}
