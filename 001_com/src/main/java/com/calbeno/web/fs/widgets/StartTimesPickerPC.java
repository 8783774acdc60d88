/*
 * Renders a clickable grid of shift start times, with one column per hour of a 24-hour day and one
 * row per 15-minute offset within the hour, and shades each cell by whether it is selected and
 * whether a shift of shiftLength starting there fits the open window. The window and shift length
 * come from setInvalidStartTimes or the individual setters, and must be set before getHtmlDisplay
 * is called. The selected, multi-selected, added and removed times are written to hidden inputs as
 * comma-separated minutes since midnight. On the next request, extractParameters reads the
 * selected, added and removed lists back into their sets.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.vo.HOOAssignment;
import com.calbeno.web.fs.workrules.WorkRulesJSFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Formatter;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

/**
 * A widget used to pick shift start times, marking those outside the hours of operation as invalid.
 */

public class StartTimesPickerPC extends CompositePC {

  private static final long serialVersionUID  		  = 1;

  /**
   * Rows step through the hour in this many minutes, so with 15 the body has four rows, labelled
   * :00, :15, :30 and :45.
   */
  private static final int   cellIntervalMinutes      = 15;//base interval row
  private static final int   expansionIntervalRows    = 15;//expansion interval row
  /**
   * While this is false, isExpansionRow is false on every row, so no toggler is rendered.
   */
  private static final boolean   rowExpansionEnabled  = false;

  public static final String STYLE_TIME_SELECTOR   	   = "time-selector-table";

  /**
   * Each expansion row takes one toggler from the front of this list, so it needs at least as many
   * entries as there are expansion rows.
   */
  private ArrayList<ToggleVisiblePC> togglers = new ArrayList<ToggleVisiblePC>();

  /**
   * Each set holds times in minute order, so the hidden-input strings come out sorted and
   * duplicates collapse.
   */
  private TreeSet<TimeOfDay> selectedStartTimes = new TreeSet<TimeOfDay>();
  private TreeSet<TimeOfDay> addedStartTimes = new TreeSet<TimeOfDay>();
  private TreeSet<TimeOfDay> removedStartTimes = new TreeSet<TimeOfDay>();
  private TreeSet<TimeOfDay> multiSelectedStartTimes = new TreeSet<TimeOfDay>();

  /**
   * The open window is in minutes since midnight. The defaults of 0 and 1440 make it a full day,
   * so every cell is valid until narrower hours are set.
   */
  private int earliestStartTime = 0;
  private int latestEndTime = 1440;
  private int shiftLength = 0;

  /**
   * Both offsets are stored as whole minutes. dayOffset shifts the cell values and the header
   * labels, while timeZoneOffset shifts only the header labels.
   */
  private int dayOffset = 0;
  private int timeZoneOffset = 0;
  private boolean canShiftAssignmentsCrossDayBoundary;
  private boolean displayTable = true;

  public StartTimesPickerPC(RequestContext context, String name, Duration timeZoneOffset, Duration dayOffset, boolean canShiftAssignmentsCrossDayBoundary)
  {
    super(context);
    setName(name);
    addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
    setJSMediator(WorkRulesJSFileID.START_TIMES_PICKER);
    this.dayOffset = dayOffset.getDurationInMinutes();
    this.timeZoneOffset = timeZoneOffset.getDurationInMinutes();
    this.canShiftAssignmentsCrossDayBoundary = canShiftAssignmentsCrossDayBoundary;
  }

  public void initForDisplay()
  {
    super.initForDisplay();
  }

  public String getHtmlDisplay()
  {
    StringBuffer html = new StringBuffer();

    html.append("<table id=\"" + getName() + "_table\" ");
    if (!displayTable)
    {
      html.append(" style=\"display:none\"");
    }
    html.append("class=\"" + STYLE_TIME_SELECTOR + "\" ")
        .append("onselectstart=\"return false;\" ondragstart=\"return false;\">");


    html.append("<thead>"); //Start the header of the table with the label legend.
    html.append("<tr>");
    html.append("<th></th>");

    int colCtr = 0;
    // Writes 24 column headers, starting at dayOffset plus timeZoneOffset and going up one hour at
    // a time. With both offsets at 0, the labels run from midnight to 23:00.
    for (int mins = dayOffset + timeZoneOffset; mins < (24 * 60 + dayOffset + timeZoneOffset); mins += 60)
    {
      html.append("<th class=\"tableHeaderDarkLeft col-label\" col=\"").append(colCtr++).append("\">")
          .append(m_localizer.formatTimeInMins(mins)).append("</th>");
    }
    html.append("</tr>");
    html.append("</thead>"); //Header completed.

    // Body of the table with all the intervals as cells.
    html.append("<tbody>");

    // True only when the window spans exactly one day, such as 0 to 1440.
    boolean is24Hr = latestEndTime - earliestStartTime == 1440;
    int rowCtr = 0;
    for (int mins = 0; mins < 60; mins += cellIntervalMinutes)
    {
      // A Formatter appends every format call to its own buffer, so a fresh one per row keeps
      // earlier row labels from building up in the text.
      Formatter formatter = new Formatter();

      boolean isExpansionRow = ((rowCtr % expansionIntervalRows) == 0);
      isExpansionRow &= rowExpansionEnabled;
      boolean onLastRow = false;

      if (mins + cellIntervalMinutes >= 60)
      {
        onLastRow = true;
      }
      /** Start the new row and set the label as 1st column.**/
      html.append("<tr><th class=\"tableHeaderDarkLeft")
          .append(" row-label\" row=\"").append(rowCtr).append("\"").append(">");
      //insert the expansion toggle on expansion rows
      if (isExpansionRow)
      {
        html.append(togglers.remove(0).getHtmlDisplay());
      }
      // Gives the row label, for example ":05" for 5 minutes and ":30" for 30.
      html.append(formatter.format(":%02d", mins)).append("</th>");

      colCtr = 0;
      // The cell's minute value is hourMins plus the row offset, so with dayOffset 0 the :15 row
      // runs 15, 75, and so on up to 1395.
      for (int hourMins = dayOffset; hourMins < 24 * 60 + dayOffset; hourMins += 60)
      {
        boolean selected = selectedStartTimes.contains(new TimeOfDay(hourMins + mins));
        boolean multiSelected = multiSelectedStartTimes.contains(new TimeOfDay(hourMins + mins));
        boolean isInvalid;

        int start = hourMins + mins;
        int end = start + shiftLength;
        int latestEndTimeAfterStart = latestEndTime;

        while (latestEndTimeAfterStart < earliestStartTime) latestEndTimeAfterStart += 24 * 60;

        if (is24Hr && canShiftAssignmentsCrossDayBoundary)
        {
          isInvalid = false;
        } else
        {
          // A cell is invalid only if the shift misses the window both as given and moved one day
          // later. With open 480, close 1020 and shiftLength 480, start 540 ends at 1020 and is
          // valid, while start 600 ends at 1080 and is invalid. With an overnight window of 1320
          // to 1800, start 60 with shiftLength 240 is valid, because its shifted start and end of
          // 1500 and 1740 fit.
          isInvalid = (start < earliestStartTime || end > latestEndTimeAfterStart)
                                                    && (start + 1440 < earliestStartTime || end + 1440 > latestEndTimeAfterStart);
        }

        String className = "";
        if (selected)
        {
          if (isInvalid)
          {
            className = "selected-invalid";
          } else
          {
            className = "selected";
          }
        } else if (multiSelected)
        {
          if (isInvalid)
          {
            className = "multiselected-invalid";
          } else
          {
            className = "multiselected";
          }
        } else if (isInvalid)
        {
          className = "unselected-invalid";
        } else
        {
          className = "unselected";
        }

        /** Create the cell.**/
        html.append("<td class=\"grid-cell");
        //set the style for rightmost column.
        if (hourMins + 60 >= 24 * 60 + dayOffset)
        {
          html.append(" rightmost-column");
        }

        //set the style for the bottom row.
        if (onLastRow)
        {
          html.append(" bottom-row");
        }
        // The cell's value attribute holds its minute value, which becomes the number written to
        // the hidden inputs.
        html.append(" " + className)
            .append("\" row=\"").append(rowCtr)
            .append("\" col=\"").append(colCtr)
            .append("\" value=\"").append(mins + hourMins).append("\"")
            .append(selected ? "selected=\"true\"" : "")
            .append("></td>");

        colCtr += 1;
      }

      html.append("</tr>"); //row created.

      rowCtr = rowCtr + 1;
    }

    html.append("</tbody>");


    // The first hidden input uses the bare widget name, which is the parameter extractParameters
    // reads for the selected times.
    html.append("<input type='hidden' name='" + getName() + "' value=\"" + convertTreeSetToString(selectedStartTimes) + "\"></input>");
    html.append("<input type='hidden' name='" + getName() + "_multiSelectedStartTimes' value=\"" + convertTreeSetToString(multiSelectedStartTimes) + "\"></input>");
    html.append("<input type='hidden' name='" + getName() + "_addedStartTimes' value=\"" + convertTreeSetToString(addedStartTimes) + "\"></input>");
    html.append("<input type='hidden' name='" + getName() + "_removedStartTimes' value=\"" + convertTreeSetToString(removedStartTimes) + "\"></input>");

    html.append("<input type='hidden' name='" + getName() + "_earliestStartTime' value=\"" + earliestStartTime + "\"></input>");
    html.append("<input type='hidden' name='" + getName() + "_latestEndTime' value=\"" + latestEndTime + "\"></input>");

    html.append("</table>");

    return html.toString();

  }

  public String getJavaScriptInitCode()
  {
    StringBuffer js = new StringBuffer(super.getJavaScriptInitCode());
    // Adds a call to this widget's reset to the page-level resetJSArray list, kept as a string of
    // script.
    js.append("\nresetJSArray[resetJSArray.length] = \"").append(getName()).append(".reset();\"");

    return js.toString();
  }

  public boolean extractParameters(HttpServletRequest request)
  {
    boolean success;

    success = super.extractParameters(request);

    // A missing parameter leaves its set as it was. A present one goes through
    // parseStartTimeString, which throws NumberFormatException on any non-numeric entry.
    String selectedStartTimesStr = getParameter(request, getName());
    String addedStartTimesStr = getParameter(request, getName()+"_addedStartTimes");
    String removedStartTimesStr = getParameter(request, getName()+"_removedStartTimes");

    //parse the comma separated list, sample format time1,timex
    //each time is given in minutes after midnight
    if(selectedStartTimesStr != null)
      parseStartTimeString(selectedStartTimes,selectedStartTimesStr);
    if(addedStartTimesStr != null)
      parseStartTimeString(addedStartTimes,addedStartTimesStr);
    if(removedStartTimesStr != null)
      parseStartTimeString(removedStartTimes,removedStartTimesStr);

    return success;
  }


  /**
   * Joins the minute values with commas in the collection's own order. An empty collection gives
   * "".
   */
  private String convertTreeSetToString(Collection<TimeOfDay> startTimes)
  {
    String retVal = "";
    for (TimeOfDay time : startTimes)
    {
      if (retVal.length() > 0)
      {
        retVal += ",";
      }
      retVal += time.getMinutesSinceMindnight();
    }
    return retVal;
  }

  private void parseStartTimeString(Collection<TimeOfDay> startTimes, String startTimesString) throws NumberFormatException
  {
    if ((startTimesString != null) && (startTimesString.length() > 0))
    {
      // Trailing commas are stripped first, and empty pieces between commas are skipped, so
      // "60,,75," adds 60 and 75.
      while (startTimesString.endsWith(","))
      {
        startTimesString = startTimesString.substring(0, startTimesString.length() - 1);
      }

      String[] times = startTimesString.split(",");
      for (String time : times)
      {
        if (time.length() > 0)
        {
          startTimes.add(new TimeOfDay(Integer.parseInt(time)));
        }
      }
    }
  }

  /**
   * The getters return new TreeSets, so changing the result does not change the widget's state.
   */
  public SortedSet<TimeOfDay> getStartTimes()
  {
    return new TreeSet<TimeOfDay>(selectedStartTimes);
  }

  public void setStartTimes(Collection<TimeOfDay> startTimes)
  {
    selectedStartTimes = new TreeSet<TimeOfDay>(startTimes);
  }

  public SortedSet<TimeOfDay> getAddedStartTimes()
  {
    return new TreeSet<TimeOfDay>(addedStartTimes);
  }

  public SortedSet<TimeOfDay> getRemovedStartTimes()
  {
    return new TreeSet<TimeOfDay>(removedStartTimes);
  }

  public void setMultiSelectedStartTimes(Collection<TimeOfDay> startTimes)
  {
    multiSelectedStartTimes = new TreeSet<TimeOfDay>(startTimes);
  }

  /**
   * Collapses the weekly hours into one window, taking the earliest open over days 1 to 7 and the
   * latest close. For example, opens of 480 on weekdays and 600 on Saturday, with Sunday at -1,
   * give 480.
   */
  public void setInvalidStartTimes(HOOAssignment hoo, int shiftLength)
  {
    int earliestStartTime = 24 * 60;
    int latestEndTime = 0;

    for (short iDay = 1; iDay <= 7; iDay++)
    {
      // An open of -1 or less is left out of the earliest-open search. If every day has one,
      // earliestStartTime stays at 1440.
      if ((hoo.getDayOpen(iDay) > -1) &&
          (hoo.getDayOpen(iDay) < earliestStartTime))
      {
        earliestStartTime = hoo.getDayOpen(iDay);
      }

      if (hoo.getDayClose(iDay) > latestEndTime)
      {
        latestEndTime = hoo.getDayClose(iDay);
      }
    }
    this.earliestStartTime = earliestStartTime;
    this.latestEndTime = latestEndTime;
    this.shiftLength = shiftLength;
  }

  public int getShiftLength()
  {
    return shiftLength;
  }

  public void setShiftLength(int shiftLength)
  {
    this.shiftLength = shiftLength;
  }

  public int getEarliestStartTime()
  {
    return earliestStartTime;
  }

  public int getLatestEndTime()
  {
    return latestEndTime;
  }

  public void setEarliestStartTime(int earliestStartTime)
  {
    this.earliestStartTime = earliestStartTime;
  }

  public void setLatestEndTime(int latestEndTime)
  {
    this.latestEndTime = latestEndTime;
  }

  /**
   * Set the display of this table.
   * @param isDisplayOn whether the table is shown
   */
  public void setDisplay(boolean isDisplayOn)
  {
    displayTable = isDisplayOn;
  }
}
