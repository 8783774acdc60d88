/*
 * Read-only table model for printing one work resource's events, using the same six-column layout
 * as the group model: a date column, shift text and time period, activity text and time period,
 * and a comment column counted only when comments are shown. The resource ID is handed to the
 * superclass. Each cell is resolved through the inherited row and series lookups, using the row
 * and a day index derived from the column. Unlike the group model, its group header labels are
 * fixed and do not depend on the view mode.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.common.datatypes.ID;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.EventCellSeries;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;

public class PrintableIndividualTextualEventTableModel extends IndividualTextualEventTableModel
{
	/**
	 * Column indices 0 to 5; the comment column must stay last so getColumnCount can drop it by
	 * returning its index.
	 */
	protected static final int _COLUMN_NAME_TEXT = 0;
	protected static final int _COLUMN_SHIFT_TEXT = 1;
	protected static final int _COLUMN_SHIFT_TIMEPERIOD = 2;
	protected static final int _COLUMN_ACTIVITY_TEXT = 3;
	protected static final int _COLUMN_ACTIVITY_TIMEPERIOD = 4;
	
	protected static final int _COLUMN_COMMENT = 5;
	
	/**
	 * The constructor writes the activity and comment counts into inherited fields; both agree
	 * with the group sizes returned by getColumnGroupSize.
	 */
	protected static final int _NUM_SHIFT_COLUMNS = 2;
	protected static final int _NUM_ACTIVITY_COLUMNS = 2;
	protected static final int _NUM_COMMENT_COLUMNS = 1;
	/**
	 * Taken from the constructor and read only by getColumnCount.
	 */
	protected boolean m_showComments = false;
  
	//Constructors
	///////////////////////////////////
	
	public PrintableIndividualTextualEventTableModel(
			CommandFactorySupport commandFactorySupport, ID workResourceID,
			boolean showComments)
  {
    super(commandFactorySupport, workResourceID);
    m_showComments = showComments;
    m_numActivityColumns = _NUM_ACTIVITY_COLUMNS;
    m_numCommentColumns = _NUM_COMMENT_COLUMNS;
  }
  
	
	////////////////////////////////
	/**
	 * Is this column part of the activity group?
	 * @param columnIndex int
	 */
	protected boolean isActivityColumn(int columnIndex)
  {
    boolean isActivity = false;
    switch (columnIndex)
    {
       case _COLUMN_ACTIVITY_TEXT:
         case _COLUMN_ACTIVITY_TIMEPERIOD:
           isActivity = true;
    }
    return isActivity;
  }
	////////////////////////////////
	/**
	 * Is this column part of the shift group?
	 * @param columnIndex int
	 */
	protected boolean isShiftColumn(int columnIndex)
  {
    boolean isShift = false;
    switch (columnIndex)
    {
       case _COLUMN_SHIFT_TEXT:
         case _COLUMN_SHIFT_TIMEPERIOD:
           isShift = true;
    }
    return isShift;
  }
    
	
	
	/**
   * Do we have to render a thick line to the right
   * of this column to highlight the group?
   * @param columnIndex int
   */
  public boolean isColumnRightOfSection(int columnIndex)
  {
	  boolean isRightOfSection = false;
	  // Marks the last column of each group (0, 2, 4 and 5) for a thick right border. When
	  // comments are hidden, column 5 is outside the count, so the activity time period is the
	  // table's right edge.
	  switch (columnIndex)
	  {
	    case  _COLUMN_NAME_TEXT:
           case  _COLUMN_SHIFT_TIMEPERIOD:

	case _COLUMN_ACTIVITY_TIMEPERIOD:
	case _COLUMN_COMMENT:
	  isRightOfSection = true;
	    break;
	    
	  }
	  return isRightOfSection;
  }
  
 //////////////////////////////////////////////
 /**
   * No column has a fixed size.
   */
  public boolean isColumnFixedSize(int columnIndex)
  {
	  return false;
	 
  }
  
  //////////////////////////////////////////////
  /**
   * Column group header labels.
   */
  public Object getValueAt(int columnGroupIndex)
  {
    // Group 0 is labelled Date rather than Employee as in the group model, and these fixed labels
    // are returned without any view mode check.
    switch (columnGroupIndex)
    {
    case 0: //NAME
      return "Date";
    case 1: //SHIFT
      return "Shift";
    case 2: //ACTIVITY
      return "Activity";
    case 3: //COMMENT
        return "Comment";
     default:
      return "";
    }
  }
  
  
  /////////////////////////////////////////////////////
  /**
   * Return the object to be displayed for this
   * cell.
   *
   * @param tableRowIndex int
   * @param columnIndex int
   * @return Object
   */
  public Object getValueAt(int tableRowIndex, int columnIndex)
  {
    // The shift, activity and comment cases share one series variable. Each case looks the series
    // up afresh and returns null when none exists for that row and day.
    switch (columnIndex)
    {
      case _COLUMN_NAME_TEXT:
        EventTextRowData rowData = getRowDataFromTableRow(
            tableRowIndex);
        if (rowData != null)
        {
          return rowData.getSeriesRowNameOrDate().getStringData();
        }
        return null;
      case _COLUMN_SHIFT_TEXT:
        EventCellSeries series = getShift(tableRowIndex,
            getDayIndex(columnIndex));
        if (series != null)
        {
          return series.getStringData();
        }
        return null;

      case _COLUMN_SHIFT_TIMEPERIOD:
          series = getShift(tableRowIndex,
              getDayIndex(columnIndex));
          if (series != null)
          {
            return series.getEventTimePeriodData();
          }
        return null;
        case _COLUMN_ACTIVITY_TEXT:
          series = getActivity(tableRowIndex,
              getDayIndex(columnIndex));
          if (series != null)
          {
            return series.getStringData();
          }
          return null;
      case _COLUMN_ACTIVITY_TIMEPERIOD:
          series = getActivity(tableRowIndex,
              getDayIndex(columnIndex));
          if (series != null)
          {
            return series.getEventTimePeriodData();
          }
          return null;
         
          
      // Comment text is read from the shift series, so a row with no shift gives no comment even
      // if it has an activity.
      case _COLUMN_COMMENT:
          series = getShift(tableRowIndex,
       	          getDayIndex(columnIndex));
       	      if (series != null)
       	      {
       	        return series.getComment();
       	      }
       	   return null;
          
    }
    return null;

  }
  
  /////////////////////////////////////
  /**
   * Do nothing, this is a readonly model
   */
  public void setValueAt(Object newObject, int tableRowIndex, int columnIndex)
  {
    // do nothing
  }
  /////////////////////////////////////////////
  public boolean isCellEditable(int tableRowIndex, int columnIndex)
  {
    return false;
  }
  ///////////////////////////////////////////
  public Class getColumnClass(int columnIndex)
  {
    // Columns 0, 1, 3 and 5 report StringData and columns 2 and 4 report EventTimePeriodData; any
    // index outside 0 to 5 falls to Object.
    switch (columnIndex)
    {
 case    _COLUMN_NAME_TEXT:
     case _COLUMN_SHIFT_TEXT:
   case _COLUMN_ACTIVITY_TEXT:
   case _COLUMN_COMMENT:
      return StringData.class;
      
    case     _COLUMN_SHIFT_TIMEPERIOD:
    case _COLUMN_ACTIVITY_TIMEPERIOD:
      return EventTimePeriodData.class;
  

      default:
        return Object.class;
    }
    
  }


  

  ////////////////////////////////////////////////
  /**
   * How many columns are in this column group?
   */
  public int getColumnGroupSize(int columnGroupIndex)
  {
      // Groups 1 (shift) and 2 (activity) span two columns and every other index spans one, giving
      // 1+2+2+1 = 6 columns for groups 0 to 3.
      switch (columnGroupIndex)
      {
        case 1: //SHIFT
        case 2: //ACTIVITY
          return 2;
        default:
          return 1;
      }
  }

  //////////////////////////////////////
  /**
   * The comment column is only counted when
   * comments are shown.
   */
  public int getColumnCount()
  {
	  // Returns 6 when comments are shown and 5 otherwise, which leaves out index 5, the comment
	  // column.
	  if (m_showComments)
	  {
			return (_COLUMN_COMMENT+1);

	  }
	  
      return (_COLUMN_COMMENT);
  }
	  
	
}
