/*
 * Turns the choices from a print-setup result into an ordered array of calendar tables, then maps
 * the printer's overall page numbers onto those tables. displayPrintOptionsDialog or
 * prepareForPrintPreview stores the page format and calls setupPrintableTables, which picks a day
 * range, a layout and a style and builds one table per agent, per day, per agent-day or for the
 * whole group, each labelled with an optional campaign-name prefix. getNumberOfPages and
 * getPrintable then walk the array in order, summing each table's page count for the stored page
 * format. Until one of the two setup methods has run, the array is empty, so the job reports zero
 * pages. A private wrapper shifts the overall page index so that each table sees its own pages
 * counted from zero.
 */
package com.obritix.web.fs.swing.calendar.printing;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.fs.swing.calendar.TempUtils;
import com.obritix.web.fs.swing.calendar.commandfactory.CommandFactorySupport;
import com.obritix.web.fs.swing.calendar.commands.CommandRequestListener;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.GroupGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.graphicalcalendar.IndividualGraphicalEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.legend.LegendPanel;
import com.obritix.web.fs.swing.calendar.selection.EventSelectionListener;
import com.obritix.web.fs.swing.calendar.textcalendar.PrintableGroupTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.PrintableIndividualTextualEventTableScrollPane;
import com.obritix.web.fs.swing.calendar.textcalendar.PrintableWeekViewTextualEventTableScrollPane;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.undo.UndoableEditSupport;

public class EventTablePrintable implements CalendarPrintable
{
  /**
   * Instance field despite its upper-case name: the constructor replaces this default with the
   * localized day-in-week pattern, and the pattern is used for every per-day table label.
   */
  protected String DAY_FORMAT = "E, MMMM d, yyyy";
  /**
   * Fixed pattern used for the start and end labels of the textual week table under layout -3.
   */
  protected static final String WEEK_FORMAT = "M/d/yyyy";
  /**
   * Static and mutable, so it affects every instance: when true and the style is graphical,
   * setupPrintableTables adds one extra slot at the end of the array for a legend page.
   */
  protected static boolean SHOW_SEPARATE_LEGEND_PAGE = false;

  /**
   * Starts empty so getNumberOfPages returns 0 and getPrintable throws until tables are built;
   * each setup call replaces the whole array.
   */
  TablePrintable[] m_tablePrintables = new TablePrintable[0];

  /**
   * Stays null until a setup call supplies the format that every table is measured and printed
   * with.
   */
  PageFormat m_pageFormat = null;

  /**
   * Every table built here receives the command factory support; only the graphical panes also
   * receive the undo support and the two listeners below.
   */
  CommandFactorySupport m_commandFactorySupport;
  UndoableEditSupport m_undoSupport;
  CommandRequestListener m_commandRequestListener;
  EventSelectionListener m_eventSelectionListener;

  /**
   * Holds ID elements: setup iterates it and casts each element to ID, and it is handed whole to
   * group tables as their agent list.
   */
  Collection m_agentCollection;

  /**
   * Only stored and returned by getSelectedWorkResourceID; the single-agent layout takes its agent
   * from the setup result instead.
   */
  ID m_origSelectedWorkResourceID = null;

  /**
   * Zero-based day offset from the viewing start date; it selects the week index and the single
   * day printed under day code -6.
   */
  int m_currentDay;

  public EventTablePrintable(CommandFactorySupport commandFactorySupport,
                             UndoableEditSupport undoSupport,
                             CommandRequestListener commandRequestListener,
                             EventSelectionListener eventSelectionListener,
                             Collection agentCollection,
                             ID selectedAgent,
                             int currentDay)
  {
    m_commandFactorySupport = commandFactorySupport;
    m_undoSupport = undoSupport;
    m_commandRequestListener = commandRequestListener;
    m_eventSelectionListener = eventSelectionListener;

    m_agentCollection = agentCollection;
    m_origSelectedWorkResourceID = selectedAgent;
    m_currentDay = currentDay;
    // The localizer's format is cast to SimpleDateFormat so its pattern string can be read; a
    // format of any other class would throw ClassCastException here.
    SimpleDateFormat format = (SimpleDateFormat)m_commandFactorySupport.getFormManager().
        getLocalizer().getDateFormat(commandFactorySupport.getCurrentTimeZone(), "DATE_DAYINWEEK_FORMAT");

    DAY_FORMAT = format.toPattern();
  }

   /**
    * A null return from the dialog leaves the previous tables and page format untouched, so an
    * earlier setup still holds; otherwise the tables are rebuilt and the new page format is
    * stored.
    */
   public PrintSetupReturn displayPrintOptionsDialog(FormManager formManager, PrinterJob printJob)
   {
    PrintSetupReturn printSetupReturn =
        PrintSetupDialog.showPrintSetupDialog(m_commandFactorySupport.getCalendarCache(), formManager, this, printJob);
    if(printSetupReturn != null)
    {
      setupPrintableTables(printSetupReturn);
      m_pageFormat = printSetupReturn.getPageFormat();
    }
    return printSetupReturn;
  }

  /**
   * Same work as the dialog path but without the dialog, so the caller must pass a non-null setup
   * result.
   */
  public void prepareForPrintPreview(PrintSetupReturn printSetupReturn)
  {
    m_pageFormat = printSetupReturn.getPageFormat();
    setupPrintableTables(printSetupReturn);
  }

   /**
    * Returns the start and end dates of the week containing the current day, or null when the
    * cache has no week list or the list is too short; for example, week index 2 needs at least
    * three pairs.
    */
   protected Pair<Date, Date> getCurrentWeek()
  {
    int weekIndex = m_commandFactorySupport.getCalendarCache().getWeekIndex( m_currentDay );
    List<Pair<Date, Date>> listDatePairs =  m_commandFactorySupport.getCalendarCache().getWeekPairsForCampaign();
    if(listDatePairs == null || listDatePairs.size() < weekIndex + 1)
    {
      return null;
    }
    return listDatePairs.get( weekIndex );
  }

  /**
   * Adds one calendar day at a time in the given zone and locale, so month ends roll over and the
   * time of day is kept. For example, a Monday start with current day 3 gives the Thursday; a
   * current day of 0 or less returns the start date unchanged.
   */
  protected Date getCurrentDayDate(TimeZone timeZone, Locale locale, Date viewingStartDate)
  {
    Calendar calTemp = Calendar.getInstance(timeZone, locale);
    calTemp.setTime(viewingStartDate);
    for(int i = 0; i < m_currentDay; ++i)
    {
      calTemp.add(Calendar.DATE, 1);
    }
    return calTemp.getTime();
  }

  /**
   * Works in three stages: the switch on the day code chooses the date range and day list, the
   * switch on the layout builds the table array from them, and a legend may then fill the last
   * slot.
   */
  protected void setupPrintableTables(PrintSetupReturn printSetupReturn)
  {
    int numAgents = m_agentCollection.size();

    Locale locale = m_commandFactorySupport.getCurrentLocale();
    TimeZone timeZone = m_commandFactorySupport.getCurrentTimeZone();

    // -1 is the per-day view; the range codes -9 and -8 change it to -2, which makes tables cover
    // a whole date range.
    int viewMode = -1;
    boolean bShowComments = printSetupReturn.isPrintShiftComments();
    boolean isFitToPage = printSetupReturn.isFitToPage();

    Date viewingStartDate = m_commandFactorySupport.getCalendarCache().getViewingStartDate();
    Date viewingEndDate = m_commandFactorySupport.getCalendarCache().getViewingEndDate();

    String campaignNamePrefix = null;
    if(m_commandFactorySupport.getCalendarCache().getCampaign() != null)
	{
		campaignNamePrefix = m_commandFactorySupport.getCalendarCache().getCampaign().getName();
	}

	// Gives "Name: " when the campaign has a name, otherwise an empty prefix, so every label below
	// can be built by plain concatenation.
	campaignNamePrefix = campaignNamePrefix == null ? "" : campaignNamePrefix + ": ";

	// Used only by the graphical group table of layout -3 in range mode, as a day offset of
	// weekIndex*7.
	int weekIndex = m_commandFactorySupport.getCalendarCache().getWeekIndex(m_currentDay);
    boolean bNotForceZoomIn;
    int[] days;
    Date[] dates;
    // Codes -9 and -8 set bNotForceZoomIn and leave the day list empty, so each agent or group
    // gets one range table; -6 and every other code fill the day list, so one table is made per
    // day.
    switch(printSetupReturn.getDays())
    {
      // -9 keeps the full viewing range from the cache.
      case -9:
      {
        bNotForceZoomIn = true;
        viewMode = -2;
        days = new int[0];
        dates = new Date[0];
        break;
      }
      // -6 prints only the current day, using its offset and its date computed from the viewing
      // start.
      case -6:
      {
        bNotForceZoomIn = false;
        viewMode = -1;
        days = new int[1];
        days[0] = m_currentDay;
        dates = new Date[1];
        dates[0] = getCurrentDayDate(timeZone, locale, viewingStartDate);
        break;
      }
      // -8 narrows the range to the current week when its date pair is found, and otherwise keeps
      // the full viewing range.
      case -8:
      {
	    bNotForceZoomIn = true;
	    viewMode = -2;
	    days = new int[0];
	    Pair weekDates = getCurrentWeek();
	    if(weekDates != null)
	    {
	      viewingStartDate = (Date)weekDates.getFirst();
	      viewingEndDate = (Date)weekDates.getSecond();
	    }
	    dates = new Date[0];
	    break;
      }
      // Collects each date from the viewing start while it is strictly before the end; for
      // example, a start on the 1st at midnight and an end on the 4th at midnight give the 1st,
      // 2nd and 3rd, with offsets 0, 1 and 2. If the start is not before the end, no days are
      // collected and the per-day branches build no tables.
      default:
      {
        bNotForceZoomIn = false;
        Calendar calTemp = Calendar.getInstance(timeZone, locale);
        calTemp.setTime( viewingStartDate );

        Date nextStartDate = calTemp.getTime();

        int numDays = 0;
        ArrayList datesArray = new ArrayList();
        while( nextStartDate.before( viewingEndDate ) )
        {
          ++numDays;
          calTemp.add(Calendar.DATE, 1);
          datesArray.add(nextStartDate);
          nextStartDate = calTemp.getTime();
        }
        days = new int[numDays];
        dates = new Date[numDays];
        calTemp.setTime( viewingStartDate );
        for( int i = 0; i < numDays; ++i )
        {
          days[i] = i;
          dates[i] = (Date)datesArray.get(i);
        }
        break;
      }
    }

    // The legend slot is counted into every array size below, so the layout loops, which fill from
    // index 0, leave the last slot for it.
    int numLegendPages = 0;
    if(SHOW_SEPARATE_LEGEND_PAGE && printSetupReturn.getStyle() == PrintSetupReturn.STYLE_GRAPHICAL)
    {
      numLegendPages = 1;
    }

    // -4 gives tables for each agent, -3 puts all agents together, and any other layout prints
    // only the agent chosen in the setup result; the order of the cases does not matter because
    // each ends in break.
    switch(printSetupReturn.getLayout())
    {
      // In range mode there is one table per agent; otherwise there is one per agent per day, in
      // agent-major order. For example, 3 agents and 7 days give 21 tables: agent one's days 0 to
      // 6 first, then agent two's.
      case -4:
      {
        int numDays = days.length;
        if(bNotForceZoomIn)
        {
          m_tablePrintables = new TablePrintable[numAgents + numLegendPages];
        }
        else
        {
          m_tablePrintables = new TablePrintable[numDays*numAgents + numLegendPages];
        }

        Iterator itAgents = m_agentCollection.iterator();
        int nextIndex = 0;
        while ( itAgents.hasNext() )
        {
          ID nextAgentID = (ID)itAgents.next();
          // Range tables are individual views labelled with the employee's name, restricted to the
          // chosen start and end dates in mode -2.
          if( bNotForceZoomIn )
          {
            String empName = m_commandFactorySupport.getCalendarCache().getEmployeeName( nextAgentID );
            if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
            {
              PrintableIndividualTextualEventTableScrollPane printableIndividualTextualEventTableScrollPane =
                 new PrintableIndividualTextualEventTableScrollPane(m_commandFactorySupport, nextAgentID, bShowComments);
              if( viewMode == -2 )
              {
                printableIndividualTextualEventTableScrollPane.setViewMode(-2);
                printableIndividualTextualEventTableScrollPane.setDateRange(viewingStartDate, viewingEndDate);
              }
              printableIndividualTextualEventTableScrollPane.setPrintLabel(campaignNamePrefix + empName);
              printableIndividualTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[nextIndex] = printableIndividualTextualEventTableScrollPane;
              ++nextIndex;
            }
            else
            {
              IndividualGraphicalEventTableScrollPane individualGraphicalEventTableScrollPane =
                  new IndividualGraphicalEventTableScrollPane(m_commandFactorySupport, m_undoSupport,
                                                              m_commandRequestListener, m_eventSelectionListener, nextAgentID);
              if( viewMode == -2 )
              {
                individualGraphicalEventTableScrollPane.setViewMode(-2);
                individualGraphicalEventTableScrollPane.setDateRange(viewingStartDate, viewingEndDate);
              }
              individualGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + empName);
              individualGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[nextIndex] = individualGraphicalEventTableScrollPane;
              ++nextIndex;
            }
          }
          else //bForceZoomIn
          {
            // A group table limited to a one-element agent list prints one agent for one day; the
            // same list is shared by that agent's daily tables.
            ArrayList listOneAgent = new ArrayList(1);
            listOneAgent.add(nextAgentID);
            for(int nextDayIndex = 0; nextDayIndex < numDays; ++nextDayIndex)
            {
              // The day's date is turned into a label with the localized day pattern, so per-day
              // tables carry dates while range tables carry names.
              String dateLabel = TempUtils.getUserDateStringFromGMTDate(dates[nextDayIndex], DAY_FORMAT);
              if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
              {                
                PrintableGroupTextualEventTableScrollPane printableGroupTextualEventTableScrollPane =
                     new PrintableGroupTextualEventTableScrollPane(m_commandFactorySupport, bShowComments);
                printableGroupTextualEventTableScrollPane.setAgentsToShow(listOneAgent);
                printableGroupTextualEventTableScrollPane.setDayToShow(days[nextDayIndex]);
                printableGroupTextualEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
                printableGroupTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
                m_tablePrintables[nextIndex] = printableGroupTextualEventTableScrollPane;
              }
              else
              {
                GroupGraphicalEventTableScrollPane groupGraphicalEventTableScrollPane =
                  new GroupGraphicalEventTableScrollPane(m_commandFactorySupport,
                                                         m_undoSupport, m_commandRequestListener,
                                                         m_eventSelectionListener);
                // The graphical group model is first loaded with the full viewing range, and is
                // then narrowed to the agent, the view mode and the day offset.
                groupGraphicalEventTableScrollPane.getEventTableModel().updateSchedule(viewingStartDate, viewingEndDate);
                groupGraphicalEventTableScrollPane.getGroupGraphicalEventTableModel().setAgentsToShow(listOneAgent);
                groupGraphicalEventTableScrollPane.setViewMode(viewMode);
                groupGraphicalEventTableScrollPane.setDayToShow(days[nextDayIndex]);

                groupGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
                groupGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
                m_tablePrintables[nextIndex] = groupGraphicalEventTableScrollPane;
              }
              // nextIndex advances once per table in both styles, so the array is filled densely
              // in build order.
              ++nextIndex;
            }
          }
        }
        break;
      }
      default:
      {
        // The agent comes from the setup result, not from the agent passed to the constructor.
        ID selectedAgentForPrint = printSetupReturn.getSelectedAgentID();
        if( bNotForceZoomIn ) // one table
        {
          String empName = m_commandFactorySupport.getCalendarCache().getEmployeeName( selectedAgentForPrint );
          // A single range table plus the optional legend slot.
          m_tablePrintables = new TablePrintable[1 + numLegendPages];
          if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
          {
            PrintableIndividualTextualEventTableScrollPane printableIndividualTextualEventTableScrollPane =
               new PrintableIndividualTextualEventTableScrollPane(m_commandFactorySupport, selectedAgentForPrint, bShowComments);
            if( viewMode == -2 )
            {
              printableIndividualTextualEventTableScrollPane.setViewMode(-2);
              printableIndividualTextualEventTableScrollPane.setDateRange(viewingStartDate, viewingEndDate);
            }
            printableIndividualTextualEventTableScrollPane.setPrintLabel(campaignNamePrefix + empName);
            printableIndividualTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
            m_tablePrintables[0] = printableIndividualTextualEventTableScrollPane;
          }
          else
          {
            IndividualGraphicalEventTableScrollPane individualGraphicalEventTableScrollPane =
                new IndividualGraphicalEventTableScrollPane(m_commandFactorySupport, m_undoSupport,
                                                            m_commandRequestListener, m_eventSelectionListener, selectedAgentForPrint);
            if( viewMode == -2  )
            {
              individualGraphicalEventTableScrollPane.setViewMode(-2);
              individualGraphicalEventTableScrollPane.setDateRange(viewingStartDate, viewingEndDate);
            }
            individualGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + empName);
            individualGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
            m_tablePrintables[0] = individualGraphicalEventTableScrollPane;
          }
        }
        else //bForceZoomIn: one table per day
        {
          // One table per collected day for the chosen agent, at index i so it lines up with days
          // and dates.
          int numDays = days.length;
          m_tablePrintables = new TablePrintable[numDays + numLegendPages];
          ArrayList listOneAgent = new ArrayList(1);
          listOneAgent.add(selectedAgentForPrint);
          for(int i = 0; i < numDays; ++i)
          {
            String dateLabel = TempUtils.getUserDateStringFromGMTDate(dates[i], DAY_FORMAT);

            if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
            {
              PrintableGroupTextualEventTableScrollPane printableGroupTextualEventTableScrollPane =
                 new PrintableGroupTextualEventTableScrollPane(m_commandFactorySupport, bShowComments);
              printableGroupTextualEventTableScrollPane.setAgentsToShow(listOneAgent);
              printableGroupTextualEventTableScrollPane.setDayToShow(days[i]);
              printableGroupTextualEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
              printableGroupTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[i] = printableGroupTextualEventTableScrollPane;
            }
            else
            {
              GroupGraphicalEventTableScrollPane groupGraphicalEventTableScrollPane =
                new GroupGraphicalEventTableScrollPane(m_commandFactorySupport, m_undoSupport, 
                                                       m_commandRequestListener, m_eventSelectionListener);
              groupGraphicalEventTableScrollPane.getEventTableModel().updateSchedule(viewingStartDate, viewingEndDate);
              groupGraphicalEventTableScrollPane.getGroupGraphicalEventTableModel().setAgentsToShow(listOneAgent);
              groupGraphicalEventTableScrollPane.setViewMode(viewMode);
              groupGraphicalEventTableScrollPane.setDayToShow(days[i]);
              groupGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
              groupGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[i] = groupGraphicalEventTableScrollPane;
            }
          }
        }
        break;
      }

      // Puts the whole agent collection in each table: a single week or range table in range mode,
      // otherwise one table per day.
      case -3:
      {
        if( bNotForceZoomIn ) // one table
        {
          m_tablePrintables = new TablePrintable[1 + numLegendPages];

          if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
          {
            PrintableWeekViewTextualEventTableScrollPane printableWeekViewTextualEventTableScrollPane =
               new PrintableWeekViewTextualEventTableScrollPane(m_commandFactorySupport);
            // The textual week table gets the full agent collection and is labelled with the start
            // and end of the range in WEEK_FORMAT.
            printableWeekViewTextualEventTableScrollPane.setAgentsToShow(m_agentCollection);
            if( viewMode == -2 )
            {
              printableWeekViewTextualEventTableScrollPane.setViewMode(viewMode);
            }
            String weekStartLabel = TempUtils.getUserDateStringFromGMTDate(viewingStartDate, WEEK_FORMAT);
            String weekEndLabel = TempUtils.getUserDateStringFromGMTDate(viewingEndDate, WEEK_FORMAT);
            printableWeekViewTextualEventTableScrollPane.setPrintLabel(
                campaignNamePrefix + weekStartLabel + " - " + weekEndLabel);
            printableWeekViewTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
            m_tablePrintables[0] = printableWeekViewTextualEventTableScrollPane;
          }
          else
          {
            GroupGraphicalEventTableScrollPane groupGraphicalEventTableScrollPane =
              new GroupGraphicalEventTableScrollPane(m_commandFactorySupport,
                                                     m_undoSupport, m_commandRequestListener,
                                                     m_eventSelectionListener);
            groupGraphicalEventTableScrollPane.getEventTableModel().updateSchedule(viewingStartDate, viewingEndDate);
            groupGraphicalEventTableScrollPane.getGroupGraphicalEventTableModel().setAgentsToShow(m_agentCollection);
            groupGraphicalEventTableScrollPane.setViewMode(viewMode);
            // In range mode the graphical table starts at the current week's first day offset; for
            // example, week index 2 gives day 14.
            if(viewMode == -2)
            {
              groupGraphicalEventTableScrollPane.setDayToShow(weekIndex*7);
            }
            String startLabel = TempUtils.getUserDateStringFromGMTDate(viewingStartDate, "M/d/yyyy");
            String endLabel = TempUtils.getUserDateStringFromGMTDate(viewingEndDate, "M/d/yyyy");
            groupGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + startLabel + " - " + endLabel);
            groupGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
            m_tablePrintables[0] = groupGraphicalEventTableScrollPane;
          }
        }
        else
        {
          // One group table per collected day, each showing every agent and labelled with that
          // day's date.
          int numDays = days.length;
          m_tablePrintables = new TablePrintable[numDays + numLegendPages];

          for(int i = 0; i < numDays; ++i)
          {
            if(printSetupReturn.getStyle() == PrintSetupReturn.STYLE_TEXTUAL)
            {
              PrintableGroupTextualEventTableScrollPane printableGroupTextualEventTableScrollPane =
                 new PrintableGroupTextualEventTableScrollPane(m_commandFactorySupport, bShowComments);
              printableGroupTextualEventTableScrollPane.setAgentsToShow(m_agentCollection);
              printableGroupTextualEventTableScrollPane.setDayToShow(days[i]);
              String dateLabel = TempUtils.getUserDateStringFromGMTDate(dates[i], DAY_FORMAT);
              printableGroupTextualEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
              printableGroupTextualEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[i] = printableGroupTextualEventTableScrollPane;
            }
            else
            {
              GroupGraphicalEventTableScrollPane groupGraphicalEventTableScrollPane =
                new GroupGraphicalEventTableScrollPane(m_commandFactorySupport,
                                                       m_undoSupport, m_commandRequestListener,
                                                         m_eventSelectionListener);
              groupGraphicalEventTableScrollPane.getEventTableModel().updateSchedule(viewingStartDate, viewingEndDate);
              groupGraphicalEventTableScrollPane.getGroupGraphicalEventTableModel().setAgentsToShow(m_agentCollection);
              groupGraphicalEventTableScrollPane.setViewMode(viewMode);
              groupGraphicalEventTableScrollPane.setDayToShow(days[i]);
              String dateLabel = TempUtils.getUserDateStringFromGMTDate(dates[i], DAY_FORMAT);
              groupGraphicalEventTableScrollPane.setPrintLabel(campaignNamePrefix + dateLabel);
              groupGraphicalEventTableScrollPane.setIsFitToPage(isFitToPage);
              m_tablePrintables[i] = groupGraphicalEventTableScrollPane;
            }
          }
        }
        break;
      }
    }
    // Fills the slot left empty at the end of the array; for example, 5 daily tables and a legend
    // occupy indices 0 to 4 and 5.
    if(numLegendPages > 0)
    {
      m_tablePrintables[m_tablePrintables.length - 1] =
         new LegendPanel(m_commandFactorySupport.getCalendarCache(), true);
    }
  }

  /**
   * Each table is asked for its page count with the stored format, so the total can change
   * whenever the format or the tables are replaced.
   */
  public int getNumberOfPages()
  {
    int totalPages = 0;
    for(int i = 0; i < m_tablePrintables.length; ++i)
    {
      totalPages += m_tablePrintables[i].getNumPages(m_pageFormat);
    }
    return totalPages;
  }

  /**
   * Every page uses the same format; the page index is not consulted.
   */
  public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
  {
    return m_pageFormat;
  }

  /**
   * Walks the tables while keeping a running page total and returns the first table whose range
   * holds the index, wrapped with its starting index. For example, with tables of 2, 3 and 1
   * pages, index 3 lands in the second table (start 2) as its page 1, and index 6 or more throws.
   */
  public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
  {
    int totalPages = 0;
    for(int i = 0; i < m_tablePrintables.length; ++i)
    {
      int startTablePageIndex = totalPages;
      totalPages += m_tablePrintables[i].getNumPages(m_pageFormat);
      if(pageIndex < totalPages)
      {
        return new TablePagePrintable(m_tablePrintables[i], startTablePageIndex);
      }
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * Returns the collection given to the constructor, not a copy.
   */
  public Collection getWorkResourceIDs()
  {
    return m_agentCollection;
  }

  public ID getSelectedWorkResourceID()
  {
    return m_origSelectedWorkResourceID;
  }

  /**
   * Adapts one table to the printer's overall page numbering by subtracting the index of the
   * table's first page.
   */
  private class TablePagePrintable implements Printable
  {
    Printable m_actualPrintable;
    int m_startPageIndex;

    TablePagePrintable(Printable actualPrintable, int startPageIndex)
    {
      m_actualPrintable = actualPrintable;
      m_startPageIndex = startPageIndex;
    }

    /**
     * The table's own return value is passed straight back to the printing system.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
      // translate the overall page index into the table's own page index
      return m_actualPrintable.print(graphics, pageFormat, pageIndex - m_startPageIndex);
    }
  }

  /**
   * Exposes the internal array itself; a later setup call replaces it instead of changing it in
   * place.
   */
  public TablePrintable[] getTablePrintables()
  {
    return m_tablePrintables;
  }

}
