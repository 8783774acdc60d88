/*
 * Read-only table model for printing a group's events, laying each row out as six columns in four
 * header groups: a name column, a shift text and time-period pair, an activity text and
 * time-period pair, and a comment column counted only when comments are shown. Each cell lookup
 * finds a series through the inherited getRowDataFromTableRow, getShift, getActivity and
 * getDayIndex, then takes the string, time period or comment from it. The group sizes,
 * section-edge columns and column classes all follow the same index layout, so a column added or
 * moved must be changed in each of those switches together.
 */
package com.obritix.web.fs.swing.calendar.textcalendar;

import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.EventTimePeriodData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcell.StringData;
import com.obritix.web.fs.swing.calendar.ui.eventtextcellseries.EventCellSeries;
import com.obritix.web.fs.swing.calendar.ui.row.EventTextRowData;

public class PrintableGroupTextualEventTableModel extends GroupTextualEventTableModel
{
  /**
   * Fixed cell column indices 0 to 5 in display order; getColumnCount relies on the comment column
   * being last so it can drop that column by returning its own index.
   */
  protected static final int _COLUMN_NAME_TEXT = 0;
  protected static final int _COLUMN_SHIFT_TEXT = 1;
  protected static final int _COLUMN_SHIFT_TIMEPERIOD = 2;
  protected static final int _COLUMN_ACTIVITY_TEXT = 3;
  protected static final int _COLUMN_ACTIVITY_TIMEPERIOD = 4;
  protected static final int _COLUMN_COMMENT = 5;

  /**
   * Written into the inherited m_numActivityColumns and m_numCommentColumns by the constructor;
   * they agree with the two activity columns and one comment column above.
   */
  protected static final int _NUM_ACTIVITY_COLUMNS = 2;
  protected static final int _NUM_COMMENT_COLUMNS = 1;

  /**
   * Set once from the constructor; decides whether getColumnCount includes the comment column.
   */
  protected boolean m_showComments = false;

  //		  Constructors
    ///////////////////////////////////
	public PrintableGroupTextualEventTableModel(CommandFactorySupport commandFactorySupport, boolean showComments)
	  {
	    super(commandFactorySupport);
	    m_numActivityColumns = _NUM_ACTIVITY_COLUMNS;
	    m_numCommentColumns = _NUM_COMMENT_COLUMNS;
	    m_showComments = showComments;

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
	  
	  ////////////////////////////////////////////
	  /**
	   * Do we have to render a thick line to the right
	   * of this column to highlight the group?
	   * @param columnIndex int
	   */
	  public boolean isColumnRightOfSection(int columnIndex)
	  {
	    boolean isRightOfSection = false;
	    // True for the last column of each group: name (0), shift time period (2), activity time
	    // period (4) and comment (5). These match the group sizes 1, 2, 2 and 1 from
	    // getColumnGroupSize.
	    switch (columnIndex)
	    {
	      case _COLUMN_NAME_TEXT:
	    case _COLUMN_SHIFT_TIMEPERIOD:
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
	  /////////////////////////////////////////////
	  /**
	   * How many columns are in this column group?
	   */
	  public int getColumnGroupSize(int columnGroupIndex)
	  {
	    // Group indices are 0 name, 1 shift, 2 activity and 3 comment; any index other than 1 or 2
	    // counts as one column, so the four groups span 1+2+2+1 = 6 columns.
	    switch (columnGroupIndex)
	    {
	      
	      case 1: //SHIFT
	    case 2: //ACTIVITY
	      return 2;
	    default:
	      return 1;
	        
	    }
	    
	  }
	  ////////////////////////////////////////////
	  /**
	   * Column group header labels. Defers to the
	   * superclass unless the view mode is -1.
	   */
	  public Object getValueAt(int columnGroupIndex)
	  {
	    // Only view mode -1 uses the fixed labels below; every other mode takes its labels from
	    // the superclass.
	    if (m_currentViewMode != -1)
	    {
	      return super.getValueAt(columnGroupIndex);
	    }
	    switch (columnGroupIndex)
	    {
	    case 0: //NAME
	      return "Employee";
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
	  
	  ////////////////////////////////////////////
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
	    // Each shift or activity case looks the series up again from the row and the day index
	    // derived from the column, and returns null when no series is found.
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
	    	  EventCellSeries eventCellSeries = getShift(
	   	          tableRowIndex, getDayIndex(columnIndex));
	   	      if (eventCellSeries != null)
	   	      {
	   	        return eventCellSeries.getEventTimePeriodData();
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
	          eventCellSeries = getActivity(tableRowIndex,
	              getDayIndex(columnIndex));
	          if (eventCellSeries != null)
	          {
	            return eventCellSeries.getEventTimePeriodData();
	          }
	          return null;
	          
	      // The comment comes from the row's shift series, not its activity series.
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
	  
	  ////////////////////////////////////////////
	  /**
	   * Do nothing, this is a read only model
	   * @param aValue Object
	   * @param tableRowIndex int
	   * @param columnIndex int
	   */
	  public void setValueAt(Object aValue, int tableRowIndex, int columnIndex)
	  {

	  }
	  
	  /**
	   * No cell is editable, matching the empty setValueAt above.
	   */
	  public boolean isCellEditable(int tableRowIndex, int columnIndex)
	  {
	    return false;
	  }
	  
	  public Class<? extends Object>
	     getColumnClass(int columnIndex)
	  {
	    // Text columns report StringData and time-period columns EventTimePeriodData. A JTable
	    // picks a column's default renderer by this class, so a renderer registered for
	    // EventTimePeriodData, as PrintableTextEventTable does, is used for columns 2 and 4.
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
	  
	  //////////////////////////////////////
	  /**
	   * The comment column is only counted when
	   * comments are shown.
	   *
	   * @return int
	   */
	  public int getColumnCount()
	  {
		// With comments shown the count is 6, covering indices 0 to 5. Without them it is 5, so
		// the table stops at index 4 and the comment column is not shown.
		if (m_showComments)
		{
			return (_COLUMN_COMMENT+1);

		}
		else
		{
		return (_COLUMN_COMMENT);
		}
	  }

}
