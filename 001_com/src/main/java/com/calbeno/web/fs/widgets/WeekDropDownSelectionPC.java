/*
 * Fills a drop-down with one option per week that covers a date range, where each week begins on
 * the given weekday. The range is first widened back to the week start before startDate, and
 * forward to the next week start on or after endDate. Each option's key is the week start as GMT
 * milliseconds, and its value pairs the week start with the next week's start.
 */
package com.calbeno.web.fs.widgets;

import com.obritix.common.datatypes.DayOfWeek;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.web.core.pagecomponent.DropDownSelectionPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

public class WeekDropDownSelectionPC extends DropDownSelectionPC<Pair<LocalDate, LocalDate>>
{

  private static final long serialVersionUID = 1;

  public WeekDropDownSelectionPC(RequestContext context,
                                 String name,
                                 DayOfWeek weekStartDay,
                                 LocalDate startDate,
                                 LocalDate endDate
  )
  {
    super(context, name);

    LocalDate start = new LocalDate(startDate);
    LocalDate end = new LocalDate(endDate);

    // Walks back one day at a time. For example, with Monday weeks a Wednesday start moves back
    // two days.
    while (start.get(Calendar.DAY_OF_WEEK) != weekStartDay.getCalendarConstant())
    {
      start.add(Calendar.DAY_OF_YEAR, -1);
    }

    // If endDate already falls on the week start day it is not moved, and it acts as an exclusive
    // limit. A Monday-to-Monday range of eight days gives one option.
    while (end.get(Calendar.DAY_OF_WEEK) != weekStartDay.getCalendarConstant())
    {
      end.add(Calendar.DAY_OF_YEAR, 1);
    }

    LocalDate temp = new LocalDate(start);
    while (temp.before(end))
    {
      LocalDate weekStart = new LocalDate(temp);
      LocalDate weekEnd = new LocalDate(temp);
      weekEnd.add(Calendar.WEEK_OF_YEAR, 1);

      LocalDate weekEndDisplay = new LocalDate(weekEnd);
      // The label's last day is one day before the next week start, while the value keeps the
      // exclusive next week start.
      weekEndDisplay.add(Calendar.DAY_OF_YEAR, -1);

      Localizer l = context.getLocalizer();
      String displayValue = l.i18n("com.obritix.web.core.l10n.CoreWebBundle",
                                   "FS_WEEK_OF_X_TO_Y",
                                   l.formatDate(weekStart, "DATE_FORMAT"),
                                   l.formatDate(weekEndDisplay, "DATE_FORMAT"));

      this.addOption(Long.toString(temp.getTime(TimeZoneUtil.GMT_TIMEZONE).getTime()),
                     displayValue,
                     new Pair<LocalDate, LocalDate>(weekStart, weekEnd),
                     false
      );

      temp.add(Calendar.WEEK_OF_YEAR, 1);
    }
  }

  /**
   * Guards the parent extraction so that it runs only on the first call for this instance. Later
   * calls return true without reading the request.
   */
  boolean isExtracted = false;

  /**
   * Extract any expected parameters from the servlet client request.
   *
   * @param request The servlet client request.
   * @return boolean A true or false indicating success at parameter extraction.
   */
  @Override
  public boolean extractParameters(HttpServletRequest request)
  {
    if (isExtracted)
    {
      return true;
    }

    isExtracted = true;

    return super.extractParameters(request);
  }
}
