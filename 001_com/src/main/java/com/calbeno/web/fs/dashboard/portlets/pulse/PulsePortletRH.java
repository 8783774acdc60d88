/*
 * Answers the pulse dashboard portlet's AJAX calls. Each call first loads request parameters into
 * instance fields through processArgs, filling in defaults for anything missing. It then
 * dispatches on the "action" parameter to build JSON for the queue list, the summary table or the
 * one-day chart, or it prints a calendar-permission flag. The builders read only the fields that
 * processArgs wrote, so processArgs must run first on every request. JSON replies go out through
 * sendBackData and carry a status of Pass, Warn or Fail plus a localized message. The chart's
 * x-axis is made of 15-minute slots from local midnight in the campaign time zone, optionally cut
 * down to the campaign's hours of operation.
 */
package com.calbeno.web.fs.dashboard.portlets.pulse;

import com.obritix.common.base.Log;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.timeseries.model.TraceCube;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.core.base.RequestHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pulse Portlet Request Handler 
 * 
 */
public class PulsePortletRH extends RequestHandler
{	
  /**
   * Pattern for the default startDate and endDate strings, formatted in GMT. processArgs parses
   * those strings back with a FULL-style DateFormat, so this pattern and that parser must keep
   * reading the same text.
   */
  private static final String dateStrParamFormat = "EEEE, MMMM dd, yyyy h:mm:ss a z";
  /**
   * Pattern for the selectedDate parameter as parsed by SimpleDateFormat. getZonedDateTime reads
   * the same raw string with its own "MMM d, uuuu" pattern, so both parsers must accept one
   * format.
   */
  private static final String selectedDateStrFormat = "MMM dd, yyyy";

  /**
   * Width in minutes of the hours-of-operation lookup window in getCampaignHOOForDay. The slot
   * builders further down step by their own literal 15.
   */
  private static final int TIME_INCREMENT = 15; // is the time increment on the xaxis
  /**
   * Minutes in a day. A close time of 0 is read as this value, so on a normal day it maps to slot
   * index 96.
   */
  private static final int TWENTY_FOUR_HOURS = 1440;

  //logging
  private static Category log = Log.initCategory(PulsePortletRH.class.getName());

  /**
   * Per-request state. processArgs overwrites these fields and the data builders read them, so
   * they are only meaningful after processArgs has run for the current request.
   */
  private ID campaignID = null;
  private StatisticType statisticType = null;
  private Date startDate = null;
  private Date endDate = null;
  private Date selectedDate = null;
  private ID queueID = null;
  private String campaignTitle = "";
  private String dateRangeTitle = "";
  /**
   * Reset to 1 at the start of getPortletChartData and only ever raised by setMaxYValue, so the
   * chart's y maximum is never below 1.
   */
  private Integer maxYValue = null;
  private Localizer localizer = null;
  private HttpServletRequest request = null;
  private Boolean trimToHOO = null;
  /**
   * A non-null value means processArgs stopped early. processRequest then sends Fail with this
   * text instead of dispatching on the action.
   */
  private String errorProcessingRequest = null;
  /**
   * Kept as raw text because the x-axis helpers parse it again with java.time rather than using
   * selectedDate.
   */
  private String selectedDateStr;

  /**
   * Needed by getGroupedSpQueueList to read the what-if mode, so it must be set before any queue
   * lookup.
   */
  private RequestContext m_context = null;

  public void processRequest(RequestContext context) throws Exception
  {
    JSONObject errorProcessingRequestMessage = new JSONObject();

    // The request and localizer must be stored before processArgs runs, because processArgs reads
    // both from the fields.
    HttpServletResponse response = context.getResponse();
    request = context.getRequest();
    localizer = context.getLocalizer();

    m_context = context;

    // load parameters required to the request
    processArgs(context);

    // verify a request was made and assemble the relevant data
    if(errorProcessingRequest == null){
      // An action that matches none of the branches below writes no body at all.
      String action = request.getParameter("action");

      /* if "getCampaignQueuesData" then send back campaign queue data.  always includes a status and message item
         and if the status = Pass the field "queues" will be included.
       */
      if (action.equals("getCampaignQueuesData"))
      {
        // Queue data is built from the same campaign and date range that processArgs resolved.
        JSONObject campaignQueuesData = getCampaignQueuesData();
        sendBackData(response, campaignQueuesData);
      }
      else if (action.equals("getPortletTableData"))
      {
        JSONObject pulseViewData = getPortletTableData(context);
        sendBackData(response, pulseViewData);
      }
      else if (action.equals("getPortletChartData"))
      {
        JSONObject portletChartData = getPortletChartData(context);
        sendBackData(response, portletChartData);
      }
      else if (action.equals("hasCalendarViewPrivilege"))
      {	
        //we need something to signify whether the user has the access to the calendar view
        //so we return whether or not the current has the "FS.VIEWCALENDAR" permission
        boolean isAuthorized = context.getUser().isAuthorized("FS.VIEWCALENDAR");

        /* due to returning isAuthorized as only data we don't send it back to sendBackData() */

        response.setCharacterEncoding("UTF-8");
        // The charset is set before getWriter is called; otherwise the writer would not use UTF-8.
        response.setHeader("Cache-Control", "no-cache");
        PrintWriter out = null;
        try {
          out = response.getWriter();
          out.print(isAuthorized);
        } finally {
          out.close();
        }
      }
    }
    else{
      // The error text comes from processArgs, for example when the user has no campaign.
      errorProcessingRequestMessage.put("status", "Fail");
      errorProcessingRequestMessage.put("message", errorProcessingRequest);
      sendBackData(response, errorProcessingRequestMessage);
    }
  } 

  /**
   * Build the required data used for building the html, charts, and data for queues. 
   * 
   * @param context RequestContext
   * @throws Exception
   */ 
  private void processArgs(RequestContext context) throws Exception
  {
    // The campaign manager is used only when a campaignId parameter is given, to look up that
    // campaign's time zone.
    CampaignManager campaignManager = WfmManagerFactory.getCampaignManager();

    Calendar now = Calendar.getInstance();
    Calendar weekFromNow = Calendar.getInstance();
    // Adding 6 days gives a seven-day default range that includes today. For example, a start on
    // the 1st gives an end on the 7th.
    weekFromNow.add(Calendar.DATE, 6);

    //default campaign id
    String campaignIDStr = request.getParameter("campaignId");
    TimeZone campaignTimeZone = null;
    // With no campaignId, the user's default campaign is used. If there is none, the error is
    // recorded and the method returns, leaving every later field at its previous value.
    if (!isValidParameter(campaignIDStr))
    {
      Campaign defaultCampaign = PulsePortletUtil.getDefaultCampaignForUser(context);
      if(defaultCampaign == null)
      {
        errorProcessingRequest = localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WARN_NO_CAMPAIGNS_FOUND_FOR_USER");
        return;
      }
      campaignID = defaultCampaign.getID();
      campaignTitle = PulsePortletUtil.getCampaignName(campaignID);
      campaignTimeZone = defaultCampaign.getTimeZone();
    }
    else
    {
      campaignID = new ID(campaignIDStr);
      campaignTitle = PulsePortletUtil.getCampaignName(campaignID);
      campaignTimeZone = campaignManager.getCampaignByID(campaignID).getTimeZone();
    }

    //default date range type
    String datetype = request.getParameter("datepickertype");
    // Missing or unrecognised picker types fall back to "dateRange".
    if(!isValidParameter(datetype)|| !(PulsePortletUtil.isDateRangeType(datetype) || PulsePortletUtil.isLastNPeriodsType(datetype)))
    {
      datetype = "dateRange";
    }

    //default date range start and end strings
    String startDateStr = request.getParameter("startDate");
    String endDateStr = request.getParameter("endDate");
    // Both bounds are replaced together when either one is missing, so a lone startDate is
    // ignored.
    if(PulsePortletUtil.isDateRangeType(datetype) && (!isValidParameter(startDateStr) || !isValidParameter(endDateStr)))
    {
      startDateStr = getDateStringAdjustedForTimeZone(now.getTime(), TimeZone.getTimeZone("GMT"), dateStrParamFormat);
      endDateStr = getDateStringAdjustedForTimeZone(weekFromNow.getTime(), TimeZone.getTimeZone("GMT"), dateStrParamFormat);
    }    

    //default Last N Period periodicity
    String lastNPeriodicity = request.getParameter("lastNperiodtype");
    String lastNPeriods = request.getParameter("lastNPeriods");
    // If either Last-N value is missing, both are reset: the count to -1 and the periodicity to 1.
    if(!isValidParameter(lastNPeriodicity) || !isValidParameter(lastNPeriods))
    {
      //set default to last-1 period type
      lastNPeriods = "-1";
      lastNPeriodicity = String.valueOf(1);
    }

    //fill in startDate and endDate dates based on periodicity
    if (PulsePortletUtil.isDateRangeType(datetype))
    {
      if(isValidParameter(startDateStr) && isValidParameter(endDateStr))
      {
        // This first parse uses the JVM's default zone. The block below reparses the same strings
        // in the campaign zone when one is known, and those results and that title replace these.
        startDate = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse(startDateStr);
        endDate = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).parse(endDateStr);
        dateRangeTitle = PulsePortletUtil.getDateRangeString(startDate, endDate, context.getLocaleContext().getLanguageLocale());     
      }
      if(campaignTimeZone != null){
        // Parsing in the campaign zone makes a zone-less date string name that campaign's local
        // time rather than the server's.
        DateFormat df = java.text.DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        df.setTimeZone(campaignTimeZone);
        startDate = df.parse(startDateStr);
        endDate = df.parse(endDateStr);
        dateRangeTitle = PulsePortletUtil.getDateRangeString(startDate, endDate, context.getLocaleContext().getLanguageLocale(), campaignTimeZone);
      }
    }
    else if (PulsePortletUtil.isLastNPeriodsType(datetype))
    {
      int periodicity = Integer.parseInt(lastNPeriodicity);
      int numberOfPeriods = Integer.parseInt(lastNPeriods) ;
      // For a negative count, the result of getStartDate becomes endDate and today becomes
      // startDate. For zero or more, the roles are the other way round.
      if(numberOfPeriods < 0)
      {
        endDate= PulsePortletUtil.getStartDate(campaignID, periodicity, numberOfPeriods);
        startDate = PulsePortletUtil.getTodayDate(campaignID);      
      }
      else
      {
        startDate = PulsePortletUtil.getStartDate(campaignID, periodicity, numberOfPeriods);
        endDate = PulsePortletUtil.getTodayDate(campaignID);
      }
      dateRangeTitle = PulsePortletUtil.getDatePeriodString(periodicity, numberOfPeriods, localizer);
    }

    //default queue or media id
    String queueIDStr = request.getParameter("queueId");
    // With no queueId, the first entry of the grouped queue list becomes the default. An entry
    // without a queue ID contributes its media ID instead, matching the ids that
    // getCampaignQueuesData sends. If the list is empty, queueID is left unchanged.
    if (!isValidParameter(queueIDStr))
    {
      List<SPQueue> queues = getSPQueuesForCampaign(campaignID, startDate, endDate);
      if(queues != null && !queues.isEmpty())
      {
        if(queues.get(0).getQueueID()== null)
        {
          queueID = new ID(queues.get(0).getMediaID());
        }
        else
        {
          queueID = new ID(queues.get(0).getQueueID());
        }
      }
    }  
    else
    {
      // The value must be numeric. Otherwise NumberFormatException escapes processRequest.
      queueID = new ID(Integer.parseInt(queueIDStr));
    }

    //default statistic type
    String statisticTypeStr = request.getParameter("statisticType");
    if (!isValidParameter(statisticTypeStr))
    {
      statisticType = StatisticType.FTE;
    }
    else
    {
      statisticType = StatisticType.getStatisticType(Integer.parseInt(statisticTypeStr));
    }

    //default selected date for details
    selectedDateStr = request.getParameter("selectedDate");
    // selectedDate is set only when the parameter is present. Without it, getPortletChartData
    // answers with missing parameters.
    if (isValidParameter(selectedDateStr))
    {
      SimpleDateFormat sdf = new SimpleDateFormat(selectedDateStrFormat);
      selectedDate = sdf.parse(selectedDateStr);
    }	

    //trimToHOO boolean
    String trimToHOOStr = request.getParameter("trimToHOO");
    if(!isValidParameter(trimToHOOStr))
    {
      // Trimming to hours of operation is the default. parseBoolean turns anything other than
      // "true" (in any case) into false.
      trimToHOO = true;
    }
    else
    {
      trimToHOO = Boolean.parseBoolean(trimToHOOStr);
    }
  }

  /**
   * Returns true if the parameter specified has a valid value        
   *         
   * @param param passed in param value
   * @return true if param is valid
   */ 
  private boolean isValidParameter(String param){
    // Rejects null, blank-after-trim and the exact text "null". For example, "  " and "null" are
    // invalid, but "NULL" counts as valid.
    return !(param == null || "".equals(param.trim()) || "null".equals(param));
  }

  /**
   * Return the summary data for the portlet (based on campaignID, statisticType, queueID, startDate, and endDate).
   * 
   * @param context RequestContext
   * @return portletData JSONObject containing following fields that will assist with the building of the portlet in the jsp
   * { 
   *   status: "Pass/Fail",
   *   message: "some message",
   *   data: {
   *     campaignTitle: "campaignTitle"
   *     dateRangeTitle: "dateRangeTitle"
   *     columns : [ col1..col2.. ], -this info is used to create the table header and the labels for chart graphs also in the "Details" view
   *     summaryData : [{displayDate: "date", linkURL: "url", cols[actual, forecast, required]}, ...], -this info is used to build the entire table contents of the summary view
   *     periodSummaryData : {name: "Period", cols : [actual,forecast,required] } -this info is used to create the footer summary of the table  
   *   }
   * } 
   */ 

  private JSONObject getPortletTableData(RequestContext context) throws JSONException, UnsupportedEncodingException, RemoteException, BbmException
  {
    // Builds the table JSON. A Pass reply can still be empty: with no trace cubes or no summary
    // rows, only the Date column is present, summaryData is empty and periodSummaryData has no
    // cols.
    JSONObject tableData = new JSONObject();

    JSONObject dataSection = new JSONObject();
    JSONArray columns = new JSONArray();
    // Date is always the first column. The value columns added later follow it in the order Act,
    // For, Req, and each row's cols array lists its values in that same order without the date.
    JSONObject columnDate = new JSONObject();
    columnDate.put("name", "Date");
    columnDate.put("color", "#ffffff");
    columns.put(columnDate);
    JSONArray summaryData = new JSONArray();
    JSONObject periodSummaryData = new JSONObject();
    periodSummaryData.put("name", "Period"); // default to this value

    if(campaignID != null && startDate != null && endDate != null && statisticType != null)
    {
      try{
        // Trace cubes are fetched for the whole resolved date range and the chosen queue or media
        // ID.
        HashMap<ID, TraceCube[]> userTraceCubes = PulsePortletUtil.getUserTraceCubes(campaignID, queueID,  startDate, endDate, (statisticType));
        if(userTraceCubes != null && userTraceCubes.size()>0)
        {
          boolean hasForecast = statisticType.supportsForecast();
          boolean hasRequired = statisticType.supportsRequired(); 
          boolean hasActual = statisticType.supportsActual();

          TimeZone campaignTimeZone = PulsePortletUtil.getCampaignTimeZone(campaignID);
          SummaryData[] summaryRows = PulsePortletUtil.getSummaryData(userTraceCubes, queueID,  startDate, endDate, campaignTimeZone, (statisticType));

          if(summaryRows != null && summaryRows.length>0)
          {
            // A column is added only when the statistic type supports it, so column count and row
            // width change together.
            if(hasActual){
              JSONObject columnActual = new JSONObject();
              columnActual.put("name", "Act");
              columnActual.put("color", "#ff0000");
              columns.put(columnActual);
            }
            if(hasForecast){
              JSONObject columnForecasted = new JSONObject();
              columnForecasted.put("name", "For");
              columnForecasted.put("color", "#008000");
              columns.put(columnForecasted);
            }
            if(hasRequired){
              JSONObject columnRequired = new JSONObject();
              columnRequired.put("name", "Req");
              columnRequired.put("color", "#0000ff");
              columns.put(columnRequired);
            }      	  

            //enumerate through summaryRows and build out the rows array
            for(int i=0;i<summaryRows.length;i++){
              SummaryData summaryRow = summaryRows[i];
              JSONObject dataRow = new JSONObject();
              String spIdParam = null;

              //get the CampaignHOO start open/close time
              Calendar dayBegin = Calendar.getInstance();
              dayBegin.setTime(summaryRow.getDate());
              dayBegin.set(Calendar.HOUR_OF_DAY, 0);
              short dayOfWeek = (short)dayBegin.get(Calendar.DAY_OF_WEEK);
              CampaignHOO campaignHOO = getCampaignHOOForDay(context, campaignID, dayBegin.getTime());
              // Only an assignment that is active on that weekday supplies a scheduling-period id.
              // Without one, the row link stays "#no-link".
              if(campaignHOO != null && (campaignHOO.isActive(dayOfWeek)))
              {
                spIdParam = campaignHOO.getSPID().toString();      			
              }

              SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
              format.setTimeZone(campaignTimeZone);
              // The date is formatted as MM/dd/yyyy in the campaign zone and then URL-encoded, so
              // the slashes travel as %2F in the drill-down link.
              String urlDate =  URLEncoder.encode(format.format(summaryRow.getDate()), "UTF-8");        
              String host = context.getContextPath();
              String linkURL = "#no-link";
              if(spIdParam != null){
                linkURL = host + "/control/opt_calendar?calendaraction=drilldown&spid="+spIdParam+"&date="+urlDate;
              }

              // The displayed date uses the default locale's medium date style, shown in the
              // campaign zone so it agrees with the link date.
              DateFormat df = java.text.DateFormat.getDateInstance();
              df.setTimeZone(campaignTimeZone);

              dataRow.put("displayDate", df.format(summaryRow.getDate()));
              dataRow.put("linkURL", linkURL);
              JSONArray dataColumns = new JSONArray();

              if(hasActual){
                // A value of -Integer.MAX_VALUE or lower is sent as an empty string instead of a
                // number. The same test is applied to each column of every row and to the period
                // summary.
                if(summaryRow.getActual()>-Integer.MAX_VALUE){
                  dataColumns.put(summaryRow.getActual());
                }else{
                  dataColumns.put("");
                }
              }
              if(hasForecast){
                if(summaryRow.getForecasted()>-Integer.MAX_VALUE){
                  dataColumns.put(summaryRow.getForecasted());
                }else{
                  dataColumns.put("");
                }
              }
              if(hasRequired){
                if(summaryRow.getRequired()>-Integer.MAX_VALUE){
                  dataColumns.put(summaryRow.getRequired());
                }else{
                  dataColumns.put("");
                }  
              }

              dataRow.put("cols", dataColumns);
              summaryData.put(dataRow);
            } 

            // handle period summary data which includes any summary info applied in the last column
            SummaryData periodSummary = PulsePortletUtil.getPeriodSummaryData();
            JSONArray summaryColumns = new JSONArray();
            if(periodSummary != null){
              if(hasActual){
                if(periodSummary.getActual()>-Integer.MAX_VALUE){
                  summaryColumns.put(periodSummary.getActual());
                }else{
                  summaryColumns.put("");
                }
              }
              if(hasForecast){
                if(periodSummary.getForecasted()>-Integer.MAX_VALUE){
                  summaryColumns.put(periodSummary.getForecasted());
                }else{
                  summaryColumns.put("");
                }
              }
              if(hasRequired){
                if(periodSummary.getRequired()>-Integer.MAX_VALUE){
                  summaryColumns.put(periodSummary.getRequired());
                }else{
                  summaryColumns.put("");
                }  
              }
            }   
            periodSummaryData.put("cols", summaryColumns);
          }
        } 

        dataSection.put("campaignTitle", campaignTitle);
        dataSection.put("dateRangeTitle", dateRangeTitle);
        dataSection.put("columns", columns);
        dataSection.put("summaryData", summaryData);  
        dataSection.put("periodSummaryData", periodSummaryData);
        tableData.put("status", "Pass");
        tableData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PASS_TABLE_DATA_GENERATED"));
        tableData.put("data", dataSection);
      }
      catch(Exception ex){
        tableData.put("status", "Fail");
        // The failure message gets the exception's simple class name appended to it.
        tableData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_TABLE_DATA_GENERATING")+ ex.getClass().getSimpleName());
        log.error("PulsePortletRH.getPortletTableData encountered an error!", ex);
      }
    }else{
      tableData.put("status", "Fail");
      tableData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_TABLE_DATA_MISSING_PARAMS"));
    }

    return tableData;
  }

  /**
   * Return the portlet data (based on campaignID, statisticType, selectedDate and queueID).
   * 
   * @param context RequestContext
   * @return portletData JSONObject
   * { 
   *   status: "Pass/Warn/Fail",
   *   message: "some message",
   *   title: 'translated statistic type', 
   *   forecasted: [], 
   *   required: [], 
   *   actual: [], 
   *   time: [], 
   *   xAxisLabels: [], 
   *   maxYvalue: n
   * } 
   */ 
  private JSONObject getPortletChartData(RequestContext context) throws JSONException, RemoteException, BbmException
  {
    // Reset on every call so a previous chart's maximum does not carry over.
    maxYValue = new Integer(1);
    JSONObject chartData = new JSONObject();

    // Besides the table's inputs, the chart also needs selectedDate and trimToHOO.
    if (campaignID != null && startDate != null && endDate != null && statisticType != null && selectedDate != null && trimToHOO != null)
    {

      try {

        //get the campaign time zone
        TimeZone campaignTimezone = WfmManagerFactory.getCampaignManager().getTimeZoneByCampaignID(campaignID);

        // Each entry is the number of elapsed minutes since local midnight: 0, 15, 30 and so on. A
        // normal day gives 96 entries, while a 23-hour daylight-saving day gives 92.
        List<Integer> xAxisIncrements  = getXAxis(selectedDateStr, campaignTimezone);
        Integer[] times = xAxisIncrements.toArray(new Integer[xAxisIncrements.size()]);
        // The labels come from the same slot walk, so they line up with times, plus one extra
        // closing label.
        List<String> xAxisLabels = getXAxisLabels(selectedDateStr, campaignTimezone);

        //get the campaign start/end of day for the date range and campaign
        Date selectedDateStartDate = PulsePortletUtil.getCampaignStartOfDayForDate(campaignID, selectedDate);
        // Trace cubes for the chart cover only the campaign's start-of-day to end-of-day for the
        // selected date.
        Date selectedDateEndDate = PulsePortletUtil.getCampaignEndOfDayForDate(campaignID, selectedDate);

        HashMap<ID, TraceCube[]> userTraceCubes = PulsePortletUtil.getUserTraceCubes(campaignID, queueID, selectedDateStartDate, selectedDateEndDate, (statisticType));
        if(userTraceCubes != null)
        {
          DayDetailData dayDetail = PulsePortletUtil.getDayDetail(userTraceCubes, queueID,  selectedDateStartDate, selectedDateEndDate, (statisticType));

          if(dayDetail != null)
          {

            try{

              // Each series is first cut or null-padded to exactly one value per slot, so it
              // matches times.
              Integer[] forecastedDayDetail = trimIntArray(dayDetail.getForecasted(), 0, times.length);
              Integer[] requiredDayDetail = trimIntArray(dayDetail.getRequired(), 0, times.length);
              Integer[] actualDayDetail = trimIntArray(dayDetail.getActual(), 0, times.length);

              //get the CampaignHOO start/close time if trimming to HOO
              Calendar day = Calendar.getInstance();
              day.setTime(selectedDate);
              short dayOfWeek = (short)day.get(Calendar.DAY_OF_WEEK);
              CampaignHOO campaignHOO = getCampaignHOOForDay(context, campaignID, selectedDate);
              int startOfDayIndex;
              int endOfDayIndex;
              if(trimToHOO && campaignHOO != null && (campaignHOO.isActive(dayOfWeek)))
              {
                // Open and close times are minutes from midnight, turned into slot indexes. For
                // example, open at 480 and close at 1020 give indexes 32 and 68, keeping 36 slots.
                // The labels are not trimmed.
                startOfDayIndex = getIncrementForTimeOnDate(campaignHOO.getDayOpen(dayOfWeek), selectedDateStr, campaignTimezone);
                int closeTime = campaignHOO.getDayClose(dayOfWeek);
                // A close time of 0 stands for end of day, so it becomes 1440, which is slot 96 on
                // a normal day.
                endOfDayIndex = getIncrementForTimeOnDate(closeTime ==0? TWENTY_FOUR_HOURS: closeTime, selectedDateStr, campaignTimezone);

                forecastedDayDetail = trimIntArray(forecastedDayDetail, startOfDayIndex, endOfDayIndex);
                requiredDayDetail = trimIntArray(requiredDayDetail, startOfDayIndex, endOfDayIndex);
                actualDayDetail = trimIntArray(actualDayDetail, startOfDayIndex, endOfDayIndex);
                times = trimIntArray(times, startOfDayIndex, endOfDayIndex);

                chartData.put("status", "Pass");
                chartData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PASS_CHART_DATA_GENERATED"));
              }else if(trimToHOO && (campaignHOO == null || !(campaignHOO.isActive(dayOfWeek)))){
                chartData.put("status", "Warn");
                chartData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WARN_CHART_DATA_NO_HOO"));
              }else if(!trimToHOO){
                chartData.put("status", "Pass");
                chartData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PASS_CHART_DATA_GENERATED"));
              }


              // The maximum is taken across all three series after trimming, so values outside the
              // opening hours do not raise it.
              setMaxYValue(forecastedDayDetail);
              setMaxYValue(requiredDayDetail);
              setMaxYValue(actualDayDetail);

              //set the values of the portlet item into the JSONObject to return back to client
              chartData.put("title", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", statisticType.getName()));
              chartData.put("forecasted", forecastedDayDetail);
              chartData.put("required", requiredDayDetail);
              chartData.put("actual", actualDayDetail);
              chartData.put("time", times);

              chartData.put("xAxisLabels", xAxisLabels);

              chartData.put("maxYvalue", maxYValue.intValue());

            }  
            catch (JSONException jse)
            {
              // This catch only logs. Any status already placed stays, while the data keys after
              // the failing put are missing.
              log.error("PulsePortletRH.getPortletChartData encountered an error!", jse);
            }

          }
        }
      }
      catch(Exception ex){
        chartData.put("status", "Fail");
        chartData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_CHART_DATA_GENERATING")+ ex.getClass().getSimpleName());
        log.error("PulsePortletRH.getPortletChartData encountered an error!", ex);
      }

    }
    else
    {
      try 
      {
        chartData.put("status", "Fail");
        chartData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_CHART_DATA_MISSING_PARAMS"));

      }
      catch (JSONException jse)
      {
        log.error("PulsePortletRH.getPortletChartData encountered an error!", jse);
      }
    }
    // When the trace cubes or the day detail come back null, the returned object is empty and has
    // no status.
    return chartData;
  }

  /**
   * Always returns an array of length endIndex-startIndex. If the clamped slice is shorter, the
   * leftover slots stay null: 90 values trimmed to 0..96 give 96 entries, the last 6 null. A null
   * input gives null.
   */
  private Integer [] trimIntArray(Integer [] intArray, int startIndex, int endIndex)
  {
    List<Integer> trimmedList = trimArray(intArray, startIndex, endIndex);
    return trimmedList == null? null : trimmedList.toArray(new Integer[endIndex-startIndex]);
  }

  /**
   * Both bounds are clamped to the array length. For example, length 10 with 4..20 gives elements
   * 4 to 9. The list is a view backed by the input array.
   */
  public <T> List<T> trimArray(T[] data, int startIndex, int endIndex)
  {
    List<T> trimmedArray = null;

    if(data != null)
    {
      trimmedArray =
        Arrays.asList(data).subList(Math.min(startIndex, data.length),
                                    Math.min(endIndex, data.length));
    }

    return trimmedArray;
  }

  /**
   * Null entries are skipped. maxYValue only grows, so it keeps the largest value seen since the
   * last reset.
   */
  private void setMaxYValue(Integer [] intArray){
    if(intArray != null){
      for(int i=0; i<intArray.length; i++){
        if(intArray[i] != null && intArray[i]>maxYValue)
          maxYValue = new Integer(intArray[i] );
      }
    }
  }  

  /**
   * Builds the queue picker list. Each entry's id is what processArgs expects back as queueId.
   */
  private JSONObject getCampaignQueuesData() throws JSONException
  {
    JSONObject campaignQueuesData = new JSONObject();
    JSONArray queueArray = new JSONArray();

    if(campaignID != null && startDate != null && endDate != null && localizer != null) 
    {
      try{

        List<SPQueue> spQueues = getSPQueuesForCampaign(campaignID, startDate, endDate);
        String indent;
        if(spQueues != null && !spQueues.isEmpty())
        {  
          for(SPQueue spQueue : spQueues )
          {  
            indent = "";
            ID id;
            // A sub-queue is indented with three non-breaking-space entities only when the list
            // also holds a media-level entry, one with no queue ID, for the same media. The client
            // renders the name as HTML.
            if(spQueue.getQueueID() != null)
            { //Sub queues
              id = spQueue.getQueueID();
              for(int i=0; i<spQueues.size(); i++)
              {
                if(spQueues.get(i).getMediaID().equals(spQueue.getMediaID()) && spQueues.get(i).getQueueID() == null )
                {
                  indent = "&nbsp;&nbsp;&nbsp;";
                }
              }
            }
            else
            {
              id = spQueue.getMediaID();
            }
            JSONObject queueRow = new JSONObject();
            queueRow.put("name", indent + PulsePortletUtil.getQueueOrMediaName(id, localizer));
            // The id is the queue ID for a sub-queue and the media ID otherwise, the same choice
            // processArgs makes for the default queue.
            queueRow.put("id", id);
            queueArray.put(queueRow);
          }

          campaignQueuesData.put("status", "Pass");
          campaignQueuesData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PASS_QUEUE_DATA_GENERATED"));
          campaignQueuesData.put("queues", queueArray);

        }
        else
        {
          // An empty queue list is a Warn, not a failure, and the reply then has no "queues"
          // field.
          campaignQueuesData.put("status", "Warn");
          campaignQueuesData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "WARN_QUEUE_DATA_NO_HOO"));

        }
      }
      catch(Exception ex)
      {
        campaignQueuesData.put("status", "Fail");
        campaignQueuesData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_QUEUE_DATA_GENERATING"));
        log.error("PulsePortletRH.getCampaignQueuesData encountered an error!", ex);
      }
    }
    else
    {
      campaignQueuesData.put("status", "Fail");
      campaignQueuesData.put("message", localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "ERROR_QUEUE_DATA_MISSING_PARAMS"));

    }

    return campaignQueuesData;
  }

  /**
   * @param campaignID
   * @param startDate date to start forecast chart
   * @param endDate date to end forecast chart
   * @return list of SPQueues
   * @throws BbmFinderException, RemoteException, BbmEJBCreateException
   */
  private List<SPQueue> getSPQueuesForCampaign(ID campaignID, Date startDate, Date endDate) throws BbmFinderException, RemoteException, BbmEJBCreateException
  {
    // Gathers the ids of every scheduling period in the range, fetches their SP queues and puts
    // them into a HashSet, so entries that are equal under SPQueue's equals collapse into one. The
    // grouping step runs only when more than one queue remains. With null arguments, an empty list
    // is returned rather than null.
    CampaignManager campaignManager = WfmManagerFactory.getCampaignManager();
    List<SPQueue> spQueuesGrouped = new ArrayList<SPQueue>();
    if(campaignID != null && startDate != null && endDate != null)
    {
      //collect all scheduling period ids for campaign in date range
      ArrayList<SchedulingPeriod> schedulingPeriods =
          new ArrayList<SchedulingPeriod>(campaignManager.getSchedulingPeriods(campaignID, startDate, endDate));
      ArrayList<ID> schedulingPeriodIDs = new ArrayList<ID>();
      for (SchedulingPeriod schedulingPeriod : schedulingPeriods)
      {
        schedulingPeriodIDs.add(schedulingPeriod.getID());
      }

      Collection<SPQueue> spQueues = new HashSet<SPQueue>(campaignManager.getSPQueuesBySPIDsFixed(schedulingPeriodIDs));

      if(spQueues.size()>1)
      {
        spQueuesGrouped = getGroupedSpQueueList(spQueues);
      }
      else{
        spQueuesGrouped = new ArrayList<SPQueue>(spQueues);
      }
    }
    return spQueuesGrouped;
  }

  /**
   * For each media ID among the combined queues, adds the first combined entry and then the first
   * original entry for each queue ID under that media. This gives a media line followed by its
   * sub-queues, in the maps' key order.
   */
  @SuppressWarnings("unchecked")
  private List<SPQueue> getGroupedSpQueueList(Collection<SPQueue> spQueues) throws BbmEJBCreateException, BbmFinderException, RemoteException
  {	
    List<SPQueue> retVal = new ArrayList<SPQueue>();

    // Reads m_context, so it can only run after processRequest has stored the context.
    CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
    Collection<SPQueue> spQueuesCombined = campaignMgr.getCombinedSPQueues(spQueues);
    // Grouping spQueuesCombined by mediaId
    Map<ID, Collection<SPQueue>> mediaIdToCombinedSpQueues = ValueObjectUtil.groupByField(3, spQueuesCombined);

    // Grouping spQueues by mediaId
    Map<ID, Collection<SPQueue>> mediaIdToSpQueues = ValueObjectUtil.groupByField(3, spQueues);

    // search for combined values for all media items
    for (ID mediaID : mediaIdToCombinedSpQueues.keySet())
    { 
      Collection<SPQueue> combinedSpQueuesForMedia = mediaIdToCombinedSpQueues.get(mediaID);
      SPQueue combinedSpQueue = combinedSpQueuesForMedia.iterator().next();
      retVal.add(combinedSpQueue);
      Collection<SPQueue> constituentQueues = mediaIdToSpQueues.get(combinedSpQueue.getMediaID());

      if (constituentQueues != null && !constituentQueues.isEmpty())
      {
        // find all queues containing constituent queues for this media item.
        Map<ID, Collection<SPQueue>> queueIdToSpQueues = ValueObjectUtil.groupByField(2, constituentQueues);

        for (ID queueID : queueIdToSpQueues.keySet())
        {
          Collection<SPQueue> spQueuesByQueue = queueIdToSpQueues.get(queueID);
          SPQueue spQueue = spQueuesByQueue.iterator().next();
          retVal.add(spQueue);
        }
      }
    }
    return retVal;
  }

  private CampaignHOO getCampaignHOOForDay(RequestContext context, ID campaignID, Date startOfDay) throws RemoteException, BbmException 
  {
    // The window runs from the campaign's start of day to TIME_INCREMENT minutes later. The first
    // assignment that spans that start instant, inclusive at both ends, is returned, or null if
    // none does.
    Date adjustedDate = PulsePortletUtil.getCampaignStartOfDayForDate(campaignID,startOfDay);
    Calendar incrementedDate = Calendar.getInstance();
    incrementedDate.setTime(adjustedDate);
    incrementedDate.add(Calendar.MINUTE, TIME_INCREMENT);
    Collection<CampaignHOO> campaignHOOs = CampaignModelHandler.getCampaignHOOAssignments(context, campaignID, adjustedDate, incrementedDate.getTime());
    Iterator<CampaignHOO> campaignHOOiter = campaignHOOs.iterator();
    while(campaignHOOiter.hasNext())
    {
      CampaignHOO campaignHOO = campaignHOOiter.next();
      if(campaignHOO.getStartTime().compareTo(adjustedDate)<=0 && campaignHOO.getEndTime().compareTo(adjustedDate)>=0)
      {
        return campaignHOO;
      }
    }
    return null;
  }

  private String getDateStringAdjustedForTimeZone(Date date, TimeZone timezone, String format)  throws ParseException
  {    
    //format the time in the proper time zone for serialization
    SimpleDateFormat formatter = new SimpleDateFormat(format);
    formatter.setTimeZone(timezone);
    return formatter.format(date);  
  }

  /**
   * Sets the JSON content type, UTF-8 and no-cache before taking the writer. Closing the writer
   * commits the response, so nothing can be added afterwards.
   */
  private synchronized void sendBackData(HttpServletResponse response, JSONObject jsonData) throws IOException
  {
    // set appropriate http headers and content
    response.setContentType("application/json");
    response.setCharacterEncoding("UTF-8");
    response.setHeader("Cache-Control", "no-cache");
    PrintWriter out = null;
    try {
      out = response.getWriter();
      out.print(jsonData.toString());
    } finally {
      out.close();
    }
  }

  public List<Integer> getXAxis(String selectedDate, TimeZone campaignTimezone) 
  {
    // Offsets are real elapsed minutes, so on a daylight-saving day they stay evenly spaced even
    // though the local clock jumps.
    return get15MinuteIncrements(selectedDate, campaignTimezone,
                                 currentTime -> (int) Duration.between(getZonedDateTime(selectedDate, campaignTimezone), currentTime).toMinutes());
  }

  public List<String> getXAxisLabels(String selectedDate, TimeZone campaignTimezone) 
  {
    List<String> xAxisLabels = get15MinuteIncrements(selectedDate, campaignTimezone,
                                                     currentTime -> currentTime.format(DateTimeFormatter.ofPattern("h:mma"))
                                                       .toLowerCase());
    
    // Closing label for the end of the day, so labels always outnumber times by one.
    xAxisLabels.add("12:00am");
    
    return xAxisLabels;
  }

  private <T> List<T> get15MinuteIncrements(String selectedDate, TimeZone campaignTimezone, Function<ZonedDateTime, T> timeConverter) 
  {
    ZonedDateTime zonedSelectedDate = getZonedDateTime(selectedDate, campaignTimezone);
    // plusDays keeps the local time of day, so the end is the next local midnight even when the
    // day is 23 or 25 hours long.
    ZonedDateTime oneDayLater = zonedSelectedDate.plusDays(1);

    List<T> xAxisLabels = new ArrayList<>();

    for (ZonedDateTime currentTime = zonedSelectedDate; 
         currentTime.isBefore(oneDayLater); 
         currentTime = currentTime.plusMinutes(15)) 
    {
      // Stepping with plusMinutes moves along the instant timeline. On a spring-forward day the
      // labels therefore jump from "1:45am" to "3:00am".
      xAxisLabels.add(timeConverter.apply(currentTime));
    }
    return xAxisLabels;
  }

  private ZonedDateTime getZonedDateTime(String selectedDate, TimeZone timezone) 
  {
    // Uses a single-letter day field, so both "d" and "dd" forms of the selectedDate parameter
    // parse.
    LocalDate localSelectedDate = LocalDate.parse(selectedDate, DateTimeFormatter.ofPattern("MMM d, uuuu"));
    return ZonedDateTime.of(localSelectedDate, LocalTime.MIDNIGHT, ZoneId.of(timezone.getID()));
  }

  /**
   * Counts 15-minute zoned steps from midnight until the local clock reaches midnight plus
   * timeInMinutes. On a normal day this is the rounded-up quotient, so 487 gives 33. Because the
   * steps are real minutes, the index agrees with getXAxis on daylight-saving days.
   */
  public int getIncrementForTimeOnDate(int timeInMinutes, String dateString, TimeZone timezone) 
  {
    ZonedDateTime zonedDateTime = getZonedDateTime(dateString, timezone);
    LocalDateTime timeToFind = zonedDateTime.toLocalDateTime().plusMinutes(timeInMinutes);
    int index = 0;
    while (zonedDateTime.toLocalDateTime().isBefore(timeToFind)) {
      index++;
      zonedDateTime = zonedDateTime.plusMinutes(15);
    }

    return index;
  }
}
