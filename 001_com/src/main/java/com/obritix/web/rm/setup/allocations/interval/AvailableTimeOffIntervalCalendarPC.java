/*
 * Renders one month of time-off interval allocations as an HTML grid in the organization's time
 * zone. Each day gets a row with a blackout checkbox and one cell per interval holding an hours
 * input; when editable, each day also gets a selection row of 15-minute increment boxes.
 * setTimeOffIntervalCalendar supplies the calendar and builds the view model, getHtmlDisplay
 * writes hidden fields, styles and the grid, and getJavaScriptInitCode hands the view model to the
 * client script as JSON. On post-back, extractParameters reads the navigated month, the blackout
 * checkboxes and the posted JSON view model, and getIntervalForAction turns the edit-popup fields
 * into a validated allocation or null. The shared calOrg and timeFormat are set by
 * buildIntervalGrid and read later by buildSelectionRow and getTimeRangeText, so those two can
 * only run after it.
 */
package com.obritix.web.rm.setup.allocations.interval;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.DSTTransitionMode;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarIncrement;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendarInterval;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.MonthRange;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.util.RmMath;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.timeoff.TimeOffCalendarPC;
import com.google.gson.Gson;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.calendar.DropDownCalendarHeader;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneHelper;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Composite page component whose single inputPC child is reused for every interval cell, so its
 * field name, value and enabled state are rewritten before each cell is rendered.
 */
public class AvailableTimeOffIntervalCalendarPC extends CompositePC
{
  /**
   * Allocated hours are rounded to this many places when parsed in getIntervalForAction, and the
   * number format shows at most this many fraction digits.
   */
  public static final int NUMBER_OF_DECIMALS = 2;

  /**
   * Upper bound for the day numbers read back from the blackout checkboxes; blackoutDays is
   * indexed by day number minus one, so day 31 lands at index 30.
   */
  private static final int MAX_NUMBER_OF_DAYS_IN_MONTH = 31;

  private static final Category LOG = Log.initCategory(AvailableTimeOffIntervalCalendarPC.class.getName());
  private static final long serialVersionUID = -9045964370032875870L;

  // interval = 15 mins; intervals in hour = 4
  private static final int INCREMENT_MINS = 15;
  /**
   * Pixel widths derive from these two values: each increment is drawn INCREMENT_MINS pixels wide,
   * so one hour spans 4 × 15 = 60 px, which matches the 60px width of the hour labels and the
   * spacer.
   */
  private static final int INCREMENTS_IN_HOUR = 4;

  /**
   * Request parameter names shared by the hidden inputs, the edit popup and the server-side
   * extraction; MODE_FN and STARTTIME_FN are package-visible so other classes in this package can
   * use them.
   */
  static class Fields
  {
    /**
     * Base name only; each rendered interval cell appends "_" and a running number to it.
     */
    private static final String ALLOCATED_HOURS_FN = "intervalAllocatedHours";
    private static final String VIEW_MODEL_FN = "intervalAllocationViewModel";

    private static final String DATE_FN = "intervalAllocationDate";
    private static final String EDIT_INTERVAL_STARTTIME_FN = "intervalAllocationEditIntervalStartTime";
    private static final String ENDTIME_FN = "intervalAllocationEndTime";
    private static final String HOURS_FN = "intervalAllocationHours";
    private static final String INTERVAL_COUNT_FN = "intervalAllocationIntervalCount";
    static final String MODE_FN = "intervalAllocationMode";
    private static final String MONTH_FN = "intervalAllocationMonth";
    static final String STARTTIME_FN = "intervalAllocationStartTime";

    // Form fields passed between the calendar and the edit interval popup.
    private static final String FORM_FIELDS = String.format(
      "%s,%s,%s,%s,%s,%s,%s,%s",
      "selectedID",
      DATE_FN,
      ENDTIME_FN,
      MODE_FN,
      MONTH_FN,
      STARTTIME_FN,
      HOURS_FN,
      INTERVAL_COUNT_FN);

    private static final String BUTTON_ATTRIBUTE_FIELDS = "";

    /**
     * Holder of constants only, never instantiated.
     */
    private Fields()
    {
    }
  }

  private final ResourceBundle bbmWebBundle;
  /**
   * Rebuilt by extractBlackoutDays with 31 slots; a slot stays null unless that day's checkbox was
   * posted as "true".
   */
  private BlackoutDay[] blackoutDays;
  private DropDownCalendarHeader calHeader;
  private final SimpleDateFormat dateTimeFormatGmt;
  /**
   * Set in buildIntervalGrid for the calendar's time zone and read by getTimeRangeText.
   */
  private DateFormat timeFormat;
  private FormInputPC inputPC;
  /**
   * Defaults to false, so the grid renders read-only, without selection rows and with disabled
   * inputs unless isEditable(true) is called before display.
   */
  private boolean isEditable = false;
  /**
   * Month and year shown by the header, replaced whenever initHeader runs.
   */
  private MonthRange monthRange;
  private final NumberFormat numberFormat;
  /**
   * Paired with the view model below: setTimeOffIntervalCalendar replaces both, while
   * extractParameters overwrites only the view model from posted JSON.
   */
  private TOIntervalCalendar timeOffIntervalCalendar;
  private AvailableTimeOffIntervalCalendarViewModel intervalAllocationViewModel;
  /**
   * Suffix for per-cell input names, incremented once per rendered interval cell and not reset
   * within this instance.
   */
  private int intervalNumber = 0;

  // need one calendar instance
  private Calendar calOrg;

  // Editing an interval
  private String intervalAllocationDate;
  private String intervalAllocationEditIntervalStartTime;
  /**
   * Date, start time and end time must be non-blank for getIntervalForAction to build an
   * allocation; blank hours are accepted and treated as zero.
   */
  private String intervalAllocationEndTime;
  private String intervalAllocationHours;
  private String intervalAllocationMode;
  private String intervalAllocationStartTime;

  /**
   * The bundle and formatters are built before the child input and header are initialised; the
   * header starts at the month from newCalendar() until extractParameters reads a posted
   * navigation date.
   */
  public AvailableTimeOffIntervalCalendarPC(RequestContext context, String name)
  {
    super(context);
    setName(name);

    // Supplies the blackout-day label used as checkbox text and tooltip.
    bbmWebBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
    dateTimeFormatGmt = getDateTimeFormatGmt();
    numberFormat = getNumberFormat();

    initInput();
    initCalendarHeader();
    addRequiredJavaScriptFile(RmJavaScriptFileID.RM);
    setJSMediator(RmJavaScriptFileID.AVAILABLETIMEOFFINTERVALCALENDAR);
    initEditIntervalPopup();
  }

  /**
   * Builds the hours input used for every interval cell, with a lower limit of 0; being static, it
   * needs only a request context and no component instance.
   */
  public static FormInputPC getAllocatedHoursFormInputPC(RequestContext context)
  {
    FormInputPC inputPC = new FormInputPC(context);
    inputPC.setInputFN(Fields.ALLOCATED_HOURS_FN);
    inputPC.setInputType(1);
    inputPC.setSize(2);
    inputPC.setLowerLimit(0d);
    return inputPC;
  }

  /**
   * Locale-independent pattern in GMT used for element ids and data attributes, so an instant at
   * 10:30 GMT always ends in "_10-30" whatever the viewer's zone or locale.
   */
  public static SimpleDateFormat getDateTimeFormatGmt()
  {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm", Locale.US);
    sdf.setTimeZone(TimeZoneUtil.GMT_TIMEZONE);
    return sdf;
  }

  /**
   * With zero minimum and NUMBER_OF_DECIMALS maximum fraction digits, 2 renders as "2" and 1.25 as
   * "1.25", using the locale's decimal separator.
   */
  public static NumberFormat getNumberFormat(Localizer localizer)
  {
    // At most two decimal places
    NumberFormat format = localizer.getNumberFormatter(2);
    format.setMinimumFractionDigits(0);
    format.setMaximumFractionDigits(NUMBER_OF_DECIMALS);
    return format;
  }

  public BlackoutDay[] getBlackoutDays()
  {
    return blackoutDays;
  }

  public AvailableTimeOffIntervalCalendarViewModel getIntervalAllocationViewModel()
  {
    return intervalAllocationViewModel;
  }

  public MonthRange getMonthRange()
  {
    return monthRange;
  }

  /**
   * Setter despite its name; initForDisplay, the JavaScript init code and the grid rendering all
   * read the flag, so it must be set before them.
   */
  public void isEditable(boolean isEditable)
  {
    this.isEditable = isEditable;
  }

  public TOIntervalCalendar getTimeOffIntervalCalendar()
  {
    return timeOffIntervalCalendar;
  }

  /**
   * Rebuilds the view model from the new calendar with this component's GMT date format and number
   * format, keeping the two in step.
   */
  public void setTimeOffIntervalCalendar(TOIntervalCalendar timeOffIntervalCalendar)
  {
    this.timeOffIntervalCalendar = timeOffIntervalCalendar;
    intervalAllocationViewModel = new AvailableTimeOffIntervalCalendarViewModel(timeOffIntervalCalendar, dateTimeFormatGmt, numberFormat);
  }

  public String getIntervalAllocationDate()
  {
    return intervalAllocationDate;
  }

  public void setIntervalAllocationDate(String intervalAllocationDate)
  {
    this.intervalAllocationDate = intervalAllocationDate;
  }

  public String getIntervalAllocationEditIntervalStartTime()
  {
    return intervalAllocationEditIntervalStartTime;
  }

  public void setIntervalAllocationEditIntervalStartTime(String intervalAllocationEditIntervalStartTime)
  {
    this.intervalAllocationEditIntervalStartTime = intervalAllocationEditIntervalStartTime;
  }

  public String getIntervalAllocationEndTime()
  {
    return intervalAllocationEndTime;
  }

  public void setIntervalAllocationEndTime(String intervalAllocationEndTime)
  {
    this.intervalAllocationEndTime = intervalAllocationEndTime;
  }

  public String getIntervalAllocationHours()
  {
    return intervalAllocationHours;
  }

  public void setIntervalAllocationHours(String intervalAllocationHours)
  {
    this.intervalAllocationHours = intervalAllocationHours;
  }

  public String getIntervalAllocationMode()
  {
    return intervalAllocationMode;
  }

  public void setIntervalAllocationMode(String intervalAllocationMode)
  {
    this.intervalAllocationMode = intervalAllocationMode;
  }

  public String getIntervalAllocationStartTime()
  {
    return intervalAllocationStartTime;
  }

  public void setIntervalAllocationStartTime(String intervalAllocationStartTime)
  {
    this.intervalAllocationStartTime = intervalAllocationStartTime;
  }

  /**
   * Reads the edit-popup fields from the current request and returns a new allocation for poolID,
   * or null after adding a page error when a required field is blank or validateInterval rejects
   * the times. Times are resolved with the organization's time zone and day boundary offset. A
   * ParseException escapes when the hours text cannot be parsed with the localized number format.
   */
  public TOIntervalAllocation getIntervalForAction(Organization org, ID poolID) throws ParseException
  {
    writeGetIntervalActionDebugInfo();

    // A fresh popup page model parses the posted parameters; it is given the organization's time
    // zone before it extracts them.
    AvailableTimeOffIntervalCalendarEditIntervalPopupPM popup = new AvailableTimeOffIntervalCalendarEditIntervalPopupPM(m_context);
    popup.setTimeZone(org.getTimeZone());
    popup.extractParameters(m_context.getRequest());

    // The edit interval popup has its own pattern of page parameters and contains a utility function to extract
    // the time information.
    Pair<Date, Date> times = popup.getTimes(org.getTimeZone(), org.getDayBoundaryOffset(), Fields.STARTTIME_FN, Fields.ENDTIME_FN);
    Date startTime = times.getFirst();
    Date endTime = times.getSecond();

    // The times above are computed before this blank check; the check only decides whether they
    // are used.
    if (validateIntervalActionParams())
    {
      TOIntervalAllocation interval = new TOIntervalAllocation(startTime, endTime);
      // Blank hours mean zero; otherwise the text is parsed in the viewer's locale, so "1,25" in a
      // comma-decimal locale becomes 1.25, and then rounded to two places.
      if (StringUtil.isEmptyOrWhiteSpace(intervalAllocationHours))
      {
        interval.setAllocatedHours(0f);
      }
      else
      {
        float hours = numberFormat.parse(intervalAllocationHours).floatValue();
        interval.setAllocatedHours(RmMath.roundToDecimalPlace(hours, NUMBER_OF_DECIMALS));
      }

      interval.setTOPoolID(poolID);

      // The range is the month of the popup's date, so an interval whose start or end falls
      // outside that month is rejected.
      TimeRange monthTimeRange = TOCalcUtil.getMonthTimeRange(popup.getDate(), org.getTimeZone(), org.getDayBoundaryOffset());
      if (validateInterval(interval, org, monthTimeRange))
      {
        return interval;
      }
    }

    return null;
  }

  @Override
  public boolean extractParameters(HttpServletRequest request)
  {
    // The header and blackout days are updated only when a navigation date was posted, leaving
    // blackoutDays unchanged otherwise, while the view model is always re-read from the request.
    boolean success = super.extractParameters(request);
    Calendar cal = calHeader.extractNavDate();
    if (cal != null)
    {
      initHeader(cal);
      extractBlackoutDays(request, cal);
    }

    extractIntervalAllocationViewModel(request);

    return success;
  }

  public String getHeader()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("<div style=\"display:inline-block;\">").append(calHeader.getHtmlDisplay());

    // The organization time zone label appears only after a calendar has been set.
    if (timeOffIntervalCalendar != null)
    {
      sb.append(i18n(m_common_bundle, "TIMEZONE_ORGANIZATION")).append(": ");
      sb.append(TimeZoneHelper.getDisplayTimeZone(timeOffIntervalCalendar.getTimeZone().getID(), m_localizer));
    }

    sb.append("</div>");
    return sb.toString();
  }

  @Override
  public String getJavaScriptInitCode()
  {
    // Runs after the parent's init code, setting the client object's isEditable flag and passing
    // the view model as a JSON literal; Gson writes a null view model as null.
    StringBuilder js = new StringBuilder(super.getJavaScriptInitCode());
    js.append(getName()).append(".isEditable = ").append(Boolean.toString(isEditable)).append(";");

    String viewModel = getViewModelJS();
    js.append(getName()).append(".setViewModel(").append(viewModel).append(");");
    js.append("\n\n");
    return js.toString();
  }

  @Override
  public void initForDisplay()
  {
    // Guard so repeated calls do not run the parent setup again; the read-only flag is applied
    // here, after isEditable has had a chance to be set.
    if (m_isInitializedForDisplay)
    {
      return;
    }

    super.initForDisplay();
    inputPC.setIsReadOnly(!isEditable);
  }

  @Override
  public String getHtmlDisplay()
  {
    StringBuilder sb = new StringBuilder();

    // An invisible component renders as an empty string.
    if (isVisible())
    {
      sb.append("<div id=\"").append(getName()).append("Container\" style=\"\">\n");

      // There are a number of hidden fields used to transfer the edit interval popup data to the server controls.
      appendHiddenField(sb, Fields.DATE_FN);
      appendHiddenField(sb, Fields.EDIT_INTERVAL_STARTTIME_FN);
      appendHiddenField(sb, Fields.ENDTIME_FN);
      appendHiddenField(sb, Fields.HOURS_FN);
      appendHiddenField(sb, Fields.MODE_FN);
      appendHiddenField(sb, Fields.STARTTIME_FN);
      appendHiddenField(sb, Fields.INTERVAL_COUNT_FN);

      sb.append("\n");

      // Without a calendar only the empty hidden fields are written: no month field, styles or
      // grid.
      if (timeOffIntervalCalendar != null)
      {
        // Start of the displayed month
        appendHiddenField(sb, Fields.MONTH_FN, getDateTimeAttributeValue(timeOffIntervalCalendar.getStartTime()));
        // Written empty; extractIntervalAllocationViewModel later reads this parameter as JSON, so
        // whatever is posted here becomes the view model.
        appendHiddenField(sb, Fields.VIEW_MODEL_FN);

        appendStyles(sb);
        buildIntervalGrid(sb);
      }
    }

    return sb.toString();
  }

  public NumberFormat getNumberFormat()
  {
    return getNumberFormat(m_localizer);
  }

  /**
   * Adds a page message whose key is looked up in RmWebBundle, passing args as the message's
   * format arguments.
   */
  private void addPageErrorMessage(String rmWebBundleKey, String... args)
  {
    addPageMessage(3, rmWebBundleKey, "com.obritix.web.rm.l10n.RmWebBundle", args);
  }

  private void appendHiddenField(StringBuilder sb, String name)
  {
    sb.append(new HtmlInput(name, "", "hidden"));
  }

  private void appendHiddenField(StringBuilder sb, String name, String value)
  {
    sb.append(new HtmlInput(name, value, "hidden"));
  }

  /**
   * Writes the day's full date label and its blackout checkbox. The checkbox name is the blackout
   * prefix plus the local day of month, for example "grid_BlackoutDay5" on the 5th for a component
   * named "grid", which is the name extractBlackoutDays reads back. Its state comes from
   * isBlackoutDay and isEditable, and a click calls the client's onBlackoutDayChange.
   */
  private void appendDate(StringBuilder sb, TOIntervalCalendarDay day, Calendar cal)
  {
    // The passed calendar is in the calendar's time zone, so DAY_OF_MONTH is the
    // organization-local day rather than the GMT day.
    cal.setTime(day.getStartTime());

    String name = getBlackoutDayInputPrefix() + cal.get(Calendar.DAY_OF_MONTH);
    String label = i18n(bbmWebBundle, "ORG_HOLIDAY_DAY_TYPE_BLACKOUT_DAY");

    sb.append("<label title=\"").append(label);
    sb.append("\"><span class=\"date-label\">");
    sb.append(m_localizer.formatDate(day.getStartTime(), cal.getTimeZone(), "FULL_DATE_FORMAT"));
    sb.append("</span>");

    String onClickJS = getName() + ".onBlackoutDayChange(this);";

    sb.append(HtmlChoiceInput.createChkBoxInput(name, "true", label, day.isBlackoutDay(), !isEditable, onClickJS, true));
    sb.append("</label>");
  }

  /**
   * Acts only in a spring-forward month that has a transition day: when TOIntervalCalendarUtil
   * reports the transition in the previous hour with non-zero minutes, one more hour label showing
   * the transition day's start time is appended to the header.
   */
  private void appendExtraStartHour(StringBuilder sb)
  {
    if (timeOffIntervalCalendar.getDstTransitionMode() != DSTTransitionMode.SPRINGFORWARD)
    {
      return;
    }

    TOIntervalCalendarDay day = timeOffIntervalCalendar.getDSTTransitionDay();
    if (day == null)
    {
      return;
    }

    if (TOIntervalCalendarUtil.isSpringForwardInPreviousHourWithNonZeroMinutes(day.getEndTime(), timeOffIntervalCalendar.getTimeZone()))
    {
      TimeZone tz = timeOffIntervalCalendar.getTimeZone();
      String time = m_localizer.formatDate(day.getStartTime(), tz, "TIME_FORMAT");
      sb.append("<span class=\"hour\">").append(time).append("</span>");
    }
  }

  private void appendSpacer(StringBuilder sb)
  {
    sb.append("<span class=\"spacer\" style=\"\"> </span>");
  }

  private void appendStyles(StringBuilder sb)
  {
    sb.append("<style type=\"text/css\">");

    sb.append(".toicIntervalGrid { box-sizing: border-box; margin: 0px 1em 0px 0px; padding: 0px; }");
    sb.append(".toicIntervalGrid thead tr, .toicIntervalGrid tr.toicIntervalGrid-IntervalRow { height: 22px; }");
    sb.append(".toicIntervalGrid tr.toicIntervalGrid-SelectionRow { height: 11px; }"); // allow room for selection hover
    sb.append(".toicIntervalGrid td, .toicIntervalGrid th { white-space: nowrap; }");
    sb.append(".toicIntervalGrid th span.hour { height: 23px; box-sizing: border-box; width: 60px;  }");
    sb.append(".toicIntervalGrid th.date { white-space: nowrap; text-align: right; }");
    sb.append(".toicIntervalGrid td { line-height: 0px; }");
    sb.append(".toicIntervalGrid .date-label { vertical-align: middle; }");
    sb.append(".toicIntervalGrid tr.toicIntervalGrid-IntervalRow td > span { ");
    sb.append("display:inline-block; overflow: hidden; text-overflow: ellipsis; text-align: center; box-sizing: border-box; }");
    sb.append(".toicIntervalGrid tr.toicIntervalGrid-IntervalRow td > span { padding: 0px; border: 1px solid #D8D8D8; background-color: #FBFBFB; }");
    sb.append(".toicIntervalGrid tr.rm-blackout-day td > span { border: 1px solid #D9D9D9; background-color: #EBEAEA;  }");

    // Cell span cell values input form
    sb.append(".toicIntervalGrid td > span .inputText, .toicIntervalGrid td > span .inputTextReadOnly ");
    sb.append("{ width: 100%; text-align: center; padding: 0px 1px 0px 1px; margin: 0px; box-sizing: border-box; height: 20px; ");
    sb.append(" border: none; background-color: transparent; }");
    sb.append(".toicIntervalGrid.editable td > span .inputText, .toicIntervalGrid.editable td > span .inputTextReadOnly");
    sb.append("{ cursor: pointer; }");

    // Selection highlighting
    sb.append(".toicIntervalGrid tr.toicIntervalGrid-SelectionRow td { position: relative; }");
    sb.append(".toicIntervalGrid span.increment { position: absolute; top: 0px; bottom: 0px; width: 15px; height: 11px; }");
    sb.append(".toicIntervalGrid tr:hover span.increment { background-color: #EFF0F0; cursor: pointer; }");
    sb.append(".toicIntervalGrid tr span.increment:hover { background-color: #999999; }");
    sb.append(".toicIntervalGrid span.increment.selected, .toicIntervalGrid tr:hover span.increment.selected ");
    sb.append("{ background-color: #B2E9FC; }");

    sb.append(".toicIntervalGrid td span.spacer { border: none !important; width:60px; max-width:60px; }");
    sb.append("</style>");
  }

  /**
   * Header hour labels come from the longest day, stepping INCREMENTS_IN_HOUR increments at a time
   * from its first index up to its exclusive end, so a day of 100 increments gives 25 labels. With
   * no longest day nothing is written, not even the table. Also sets calOrg and timeFormat for the
   * selection rows.
   */
  private void buildIntervalGrid(StringBuilder sb)
  {
    TOIntervalCalendarDay longestDay = timeOffIntervalCalendar.getLongestDay();
    if (longestDay == null)
    {
      return;
    }

    TimeZone tz = timeOffIntervalCalendar.getTimeZone();
    // Shared with buildSelectionRow and getTimeRangeText, which run later through buildIntervals.
    calOrg = Calendar.getInstance(tz);

    timeFormat = m_localizer.getDateFormat(tz, "TIME_FORMAT");
    // Indices are positions in the calendar-wide increment list; the end index is exclusive.
    int index = timeOffIntervalCalendar.getIndex(longestDay.getStartTime());
    int endIndexExclusive = timeOffIntervalCalendar.getIndex(longestDay.getEndTime());
    List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar.getIncrements();

    sb.append("<table cellspacing=\"0\" cellpadding=\"0\" class=\"toicIntervalGrid");
    if (isEditable)
    {
      sb.append(" editable ");
    }
    sb.append("\" style=\"\"><thead><tr class=\"toicIntervalGrid-HeaderRow\">");
    {
      sb.append("<th class=\"tableHeaderLightLeft\">");
      sb.append(i18n(m_common_bundle, "DATE"));
      sb.append("</th>");
    }

    sb.append("<th class=\"\">");

    for (; index < endIndexExclusive; index += INCREMENTS_IN_HOUR)
    {
      TOIntervalCalendarIncrement increment = increments.get(index);
      String time = m_localizer.formatDate(increment.getDate(), tz, "TIME_FORMAT");

      sb.append("<span class=\"hour\">").append(time).append("</span>");
    }

    appendExtraStartHour(sb);
    sb.append("</th></tr></thead><tbody>");
    buildIntervals(sb);
    sb.append("</tbody></table>");
  }

  private void buildIntervals(StringBuilder sb)
  {
    // Writes one interval row per day, each followed by a selection row when the grid is editable.
    List<TOIntervalCalendarDay> days = timeOffIntervalCalendar.getDays();
    TimeZone tz = timeOffIntervalCalendar.getTimeZone();
    Calendar cal = Calendar.getInstance(tz);

    // Date format in the calendar's time zone.
    SimpleDateFormat dateFormat = getDateFormat(tz);

    for (int dayIndex = 0; dayIndex < days.size(); dayIndex++)
    {
      TOIntervalCalendarDay day = days.get(dayIndex);
      List<TOIntervalCalendarInterval> intervals = day.getIntervals();

      // A blackout day gets the rm-blackout-day class, which the styles above draw with a grey
      // background.
      sb.append("<tr class=\"toicIntervalGrid-IntervalRow ").append(day.isBlackoutDay() ? "rm-blackout-day" : "").append("\"");
      sb.append("data-date=\"").append(dateFormat.format(day.getStartTime())).append("\" ");
      // The row carries its date in the date picker's format and its interval count for the client
      // script.
      sb.append("data-intervalcount=").append(intervals.size()).append(">");
      {
        sb.append("<th class=\"date\">");
        {
          appendDate(sb, day, cal);
        }
        sb.append("</th>");

        sb.append("<td>");
        {
          for (TOIntervalCalendarInterval interval : intervals)
          {
            int index = timeOffIntervalCalendar.getIndex(interval.getStartTime());
            int endIndexExclusive = timeOffIntervalCalendar.getIndex(interval.getEndTime());
            // Width in increments: an interval from index 8 to 16 gets colspan 8 and is drawn 8 ×
            // 15 = 120 px wide.
            int colspan = endIndexExclusive - index;

            // A DST gap before the interval inserts a 60 px spacer for the missing hour; a gap
            // inside the interval instead widens its cell by one hour's worth of increments.
            if (timeOffIntervalCalendar.hasDstTransitionGapBefore(interval, day))
            {
              appendSpacer(sb);
            }
            else if (timeOffIntervalCalendar.hasDstTransitionGapWithin(interval))
            {
              colspan += INCREMENTS_IN_HOUR;
            }

            buildIntervalCell(sb, day, interval, colspan);
          }
        }
        sb.append("</td>");
      }
      sb.append("</tr>");

      // selection html for single selection behavior
      if (isEditable)
      {
        buildSelectionRow(sb, day);
      }
    }
  }

  /**
   * Writes one span per interval with its GMT start and end as id and data attributes, its width
   * and a tooltip of the range and hours, wrapping the shared input under a fresh field name. The
   * input is enabled only when the grid is editable and the day is not a blackout day.
   */
  private void buildIntervalCell(StringBuilder sb, TOIntervalCalendarDay day, TOIntervalCalendarInterval interval, int colspan)
  {
    Float allocatedHours = interval.getAllocatedHours();
    // Missing hours are shown and formatted as 0.
    if (allocatedHours == null)
    {
      allocatedHours = 0f;
    }

    // This displays the date range and the hours in the interval on hover.
    String tooltip = getDateRangeText(interval) + "\n" + numberFormat.format(allocatedHours);

    sb.append("<span id=\"interval_").append(getDateTimeAttributeValue(interval.getStartTime())).append("\" ");
    sb.append("data-startTime=\"").append(getDateTimeAttributeValue(interval.getStartTime())).append("\" ");
    sb.append("data-endTime=\"").append(getDateTimeAttributeValue(interval.getEndTime())).append("\" ");
    sb.append("data-columns=\"").append(colspan).append("\" ");

    // Fixed at 15 px per increment as width, min-width and max-width, so a colspan of 4 is exactly
    // 60px and cells line up under the hour labels.
    sb.append("style=\"width: ").append(colspan * INCREMENT_MINS).append("px;");
    sb.append("max-width: ").append(colspan * INCREMENT_MINS).append("px;");
    sb.append("min-width: ").append(colspan * INCREMENT_MINS).append("px;\" ");
    sb.append("title=\"").append(HtmlEncoder.encode(tooltip)).append("\" >");

    // Reuse the input component with a field name per interval
    inputPC.setInputFN(Fields.ALLOCATED_HOURS_FN + "_" + intervalNumber);
    // Incremented after naming, so the first cell is intervalAllocatedHours_0, the next _1,
    // continuing across all days of the grid.
    intervalNumber++;
    inputPC.setInputValue(numberFormat.format(allocatedHours));
    inputPC.setEnabled(isEditable && !day.isBlackoutDay());
    sb.append(inputPC.getHtmlDisplay());

    sb.append("</span>");
  }

  /**
   * Writes one absolutely positioned box per increment of the day, each with its GMT date, its
   * index from the day start and a time-range tooltip. Depends on calOrg and timeFormat having
   * been set by buildIntervalGrid.
   */
  private void buildSelectionRow(StringBuilder sb, TOIntervalCalendarDay day)
  {
    calOrg.setTime(day.getStartTime());

    sb.append("<tr class=\"toicIntervalGrid-SelectionRow\"");
    {
      sb.append(" data-day=\"").append(calOrg.get(Calendar.DAY_OF_MONTH)).append("\" ");
      sb.append(" data-endtime=\"").append(dateTimeFormatGmt.format(day.getEndTime())).append("\">");
      sb.append("<td></td>");
      sb.append("<td>");
      {
        Date startTime = day.getStartTime();
        int startIndex = timeOffIntervalCalendar.getIndex(startTime);
        int endIndexExclusive = timeOffIntervalCalendar.getIndex(day.getEndTime());
        List<TOIntervalCalendarIncrement> increments = timeOffIntervalCalendar.getIncrements();

        // Once a DST gap appears before an increment, every later box of the day is shifted right
        // by 4 increments, leaving the skipped hour visibly empty.
        int dstOffset = 0;

        for (int index = startIndex; index < endIndexExclusive; index++)
        {
          // offset the left position of selection boxes by one hour when crossing the DST gap.
          TOIntervalCalendarIncrement increment = increments.get(index);

          boolean sameStartTime = startTime.equals(increment.getDate());
          // The day's first increment is excluded, so a gap at the very start of the day does not
          // shift the row.
          if (!sameStartTime && timeOffIntervalCalendar.hasDstTransitionGapBefore(increment))
          {
            dstOffset = INCREMENTS_IN_HOUR;
          }

          String cssClass = "";
          sb.append("<span class=\"increment ").append(cssClass).append("\" ");
          sb.append(" data-date=\"").append(dateTimeFormatGmt.format(increment.getDate())).append("\" ");
          sb.append(" data-index=\"").append(index - startIndex).append("\" ");
          sb.append(" title=\"").append(getTimeRangeText(increment)).append("\" ");
          // For example, index 10 past the day start after a gap gives left (10 + 4) × 15 = 210px;
          // without a gap it would be 150px.
          sb.append(" style=\"left:").append(((index - startIndex + dstOffset) * INCREMENT_MINS)).append("px;");
          sb.append("\"></span>");
        }
      }
      sb.append("</td>");
    }
    sb.append("</tr>");
  }

  /**
   * Builds a fresh 31-slot array from the posted checkboxes: each day posted as "true" gets a
   * blackout dated at midnight GMT of that day in the navigated year and month, and unchecked days
   * stay null.
   */
  private void extractBlackoutDays(HttpServletRequest request, Calendar cal)
  {
    blackoutDays = new BlackoutDay[MAX_NUMBER_OF_DAYS_IN_MONTH];

    String prefix = getBlackoutDayInputPrefix();
    // Year and month come from the navigation calendar, but the date is built in GMT with time and
    // milliseconds zeroed, so each blackout date is midnight GMT.
    Calendar gmt = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
    gmt.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
    gmt.set(Calendar.MILLISECOND, 0);

    for (int dayNumber = 1; dayNumber <= MAX_NUMBER_OF_DAYS_IN_MONTH; dayNumber++)
    {
      String sValue = request.getParameter(prefix + dayNumber);
      if ("true".equals(sValue))
      {
        BlackoutDay blackout = new BlackoutDay();
        gmt.set(Calendar.DAY_OF_MONTH, dayNumber);
        blackout.setBlackoutDate(gmt.getTime());
        blackoutDays[dayNumber - 1] = blackout;
      }
    }
  }


  /**
   * Gson returns null for a missing parameter, so the view model becomes null when nothing was
   * posted.
   */
  private void extractIntervalAllocationViewModel(HttpServletRequest request)
  {
    String vmJson = request.getParameter(Fields.VIEW_MODEL_FN);
    Gson gson = new Gson();

    intervalAllocationViewModel = gson.fromJson(vmJson, AvailableTimeOffIntervalCalendarViewModel.class);
  }

  /**
   * Shared by appendDate and extractBlackoutDays, so the names written and the names read back
   * always match.
   */
  private String getBlackoutDayInputPrefix()
  {
    return getName() + "_BlackoutDay";
  }

  /**
   * Takes the date picker's pattern and re-zones it to the calendar's time zone, so data-date
   * shows the organization-local date.
   */
  private SimpleDateFormat getDateFormat(TimeZone timeZone)
  {
    SimpleDateFormat sdf = new DatePickerPC(m_context, "").getDateFormat();
    sdf.setTimeZone(timeZone);
    return sdf;
  }

  /**
   * Tooltip text for the interval's underlying allocation, both ends formatted in the calendar's
   * zone and joined through the RANGE_SEPARATOR message.
   */
  private String getDateRangeText(TOIntervalCalendarInterval interval)
  {
    TimeZone tz = timeOffIntervalCalendar.getTimeZone();
    TOIntervalAllocation allocationInterval = interval.getInterval();

    return m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "RANGE_SEPARATOR",
                            m_localizer.formatDateTime(allocationInterval.getStartTime(), tz),
                            m_localizer.formatDateTime(allocationInterval.getEndTime(), tz));
  }

  /**
   * All id and data time attributes go through the GMT pattern, so the client and server exchange
   * times in one fixed format.
   */
  private String getDateTimeAttributeValue(Date dateTime)
  {
    return dateTimeFormatGmt.format(dateTime);
  }

  /**
   * Returns the time range covered by a 15 minute increment, from its start time to its start time + 15 minutes.
   */
  private String getTimeRangeText(TOIntervalCalendarIncrement increment)
  {
    // Mutates the shared calOrg, so buildIntervalGrid must have set it and timeFormat; an
    // increment at 9:45 yields 9:45 and 10:00 joined by the separator.
    calOrg.setTime(increment.getDate());
    calOrg.add(Calendar.MINUTE, INCREMENT_MINS);

    return m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "RANGE_SEPARATOR",
                            timeFormat.format(increment.getDate()),
                            timeFormat.format(calOrg.getTime()));
  }

  /**
   * Serialises the current view model for getJavaScriptInitCode.
   */
  private String getViewModelJS()
  {
    Gson gson = new Gson();
    return gson.toJson(intervalAllocationViewModel);
  }

  /**
   * The header is created under the fixed name "timeOffCalendarPC" and starts at the month from
   * newCalendar().
   */
  private void initCalendarHeader()
  {
    String previousMonthAlt = i18n(m_common_bundle, "CAL_PREV_MONTH");
    String nextMonthAlt = i18n(m_common_bundle, "CAL_NEXT_MONTH");
    calHeader = new DropDownCalendarHeader(m_context, "timeOffCalendarPC", previousMonthAlt, nextMonthAlt);
    initHeader(newCalendar());
  }

  private void initEditIntervalPopup()
  {
    // Sets up the edit interval popup and the form fields passed to it.
    addPopupArgs("POPUP_TOIC_EDIT_INTERVAL",
                 "rm_toic_edit_interval_popup",
                 Fields.FORM_FIELDS,
                 "",
                 "450,270,ctr,ctr",
                 true,
                 1);
  }

  /**
   * Keeps the header and monthRange on the same month; Calendar.MONTH is zero-based, so March is
   * passed as 2.
   */
  private void initHeader(Calendar cal)
  {
    int iMonth = cal.get(Calendar.MONTH);
    int iYear = cal.get(Calendar.YEAR);
    calHeader.setMonthYear(iMonth, iYear);
    monthRange = new MonthRange(iMonth, iYear);
  }

  /**
   * Runs in the constructor while isEditable is still false, so the input starts read-only and
   * initForDisplay applies the final flag.
   */
  private void initInput()
  {
    inputPC = getAllocatedHoursFormInputPC(m_context);
    addChildComponent(inputPC);
    inputPC.setIsReadOnly(!isEditable);

    // Clear the preset onchange handler.
    inputPC.setOnChangeJS("");
  }

  /**
   * Delegates to TimeOffCalendarPC with the viewer's time zone and locale.
   */
  private Calendar newCalendar()
  {
    return TimeOffCalendarPC.newCalendar(m_context.getViewingTimeZone(), m_locale);
  }

  /**
   * Checks date, then start time, then end time, stopping at the first blank one with one page
   * error and one log entry; the edit start time, mode and hours are not checked here.
   */
  private boolean validateIntervalActionParams()
  {
    if (StringUtil.isEmptyOrWhiteSpace(intervalAllocationDate))
    {
      addPageErrorMessage("FV_GENERIC_INVALID_DATE_MF");
      LOG.error(m_localizer.i18n("com.obritix.web.rm.l10n.RmWebLogBundle", "INVALID_Date", intervalAllocationDate));
      return false;
    }

    if (StringUtil.isEmptyOrWhiteSpace(intervalAllocationStartTime))
    {
      addPageErrorMessage("INVALID_START_TIME");
      LOG.error(m_localizer.i18n("com.obritix.web.rm.l10n.RmWebLogBundle", "INVALID_START_TIME", intervalAllocationStartTime));
      return false;
    }

    if (StringUtil.isEmptyOrWhiteSpace(intervalAllocationEndTime))
    {
      addPageErrorMessage("INVALID_END_TIME");
      LOG.error(m_localizer.i18n("com.obritix.web.rm.l10n.RmWebLogBundle", "INVALID_END_TIME", intervalAllocationEndTime));
      return false;
    }

    return true;
  }

  /**
   * Rules in order, where the first failure adds a page error and returns false: start strictly
   * before end; start and end both within the month range; start and end on the same organization
   * day, unless the end is exactly the start of the next day. With a midnight boundary, 22:00 to
   * 00:00 next day passes, while 22:00 to 00:15 fails.
   */
  private boolean validateInterval(TOIntervalAllocation interval, Organization org, TimeRange monthTimeRange) throws ParseException
  {
    if (!interval.getStartTime().before(interval.getEndTime()))
    {
      addPageErrorMessage("TIMEOFF_POOL_INVALID_INTERVAL_START_BEFORE_END",
                          m_localizer.formatDateTime(interval.getStartTime(), org.getTimeZone()),
                          m_localizer.formatDateTime(interval.getEndTime(), org.getTimeZone()));
      return false;
    }

    if (!monthTimeRange.includes(interval.getStartTime()))
    {
      addPageErrorMessage("TIMEOFF_POOL_INVALID_INTERVAL_START_IN_RANGE",
                          m_localizer.formatDateTime(interval.getStartTime(), org.getTimeZone()));
      return false;
    }

    if (!monthTimeRange.includes(interval.getEndTime()))
    {
      addPageErrorMessage("TIMEOFF_POOL_INVALID_INTERVAL_END_IN_RANGE",
                          m_localizer.formatDateTime(interval.getEndTime(), org.getTimeZone()));
      return false;
    }

    // Each instant is mapped to the start of its organization day, which takes the organization's
    // day boundary offset into account.
    Date startOfDayForStart = TOCalcUtil.getDateForOrgDayStart(org, interval.getStartTime());
    Date startOfDayForEnd = TOCalcUtil.getDateForOrgDayStart(org, interval.getEndTime());
    if (!startOfDayForStart.equals(startOfDayForEnd))
    {
      // If the start and end time are on different days, and the end time doesnt start a new day, then indicate a validation failure.
      // Else it is fine.
      if (!startOfDayForEnd.equals(interval.getEndTime()))
      {
        addPageErrorMessage("TIMEOFF_POOL_INVALID_INTERVAL_SAME_DAY",
                            m_localizer.formatDateTime(interval.getStartTime(), org.getTimeZone()),
                            m_localizer.formatDateTime(interval.getEndTime(), org.getTimeZone()));
        return false;
      }
    }

    return true;
  }

  /**
   * The message is built only when debug logging is enabled.
   */
  private void writeGetIntervalActionDebugInfo()
  {
    if (!LOG.isDebugEnabled())
    {
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("initializeModel state:");
    sb.append("\n  intervalAllocationDate = ").append(intervalAllocationDate);
    sb.append("\n  intervalAllocationEditIntervalStartTime = ").append(intervalAllocationEditIntervalStartTime);
    sb.append("\n  intervalAllocationEndTime = ").append(intervalAllocationEndTime);
    sb.append("\n  intervalAllocationHours = ").append(intervalAllocationHours);
    sb.append("\n  intervalAllocationMode = ").append(intervalAllocationMode);
    sb.append("\n  intervalAllocationStartTime = ").append(intervalAllocationStartTime);
    sb.append("\n  intervalAllocationViewModel = ").append(intervalAllocationViewModel);
    LOG.debug(sb.toString());
  }

}
