/*
 * Builds a popup page for importing time-off allocations for one pool from an uploaded delimited
 * text file, and parses and saves daily allocations when the form is posted. The constructor wires
 * two forms, a column-mapping list and a toolbar, and initializeModel then sets multipart
 * encoding, title, mapping row and buttons exactly once. getHtmlDisplay renders the file input,
 * delimiter choice, count of header lines to skip and the mapping list, whose text fields hold
 * 1-based column numbers posted as "date", "hours", "startTime" and "endTime". processUpload reads
 * those numbers back, splits each line, fills CalendarTimeOffDay objects, groups them by month and
 * saves each group for the pool given to setPerformActionOnID. The allocation type lives in a
 * field and in a context attribute, and a non-empty context value wins.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.util.ImportExportUtil;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.IOUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;

import weblogic.wsee.util.StringUtil;

public class AvailableTimeOffImportPageModel extends PopupWindowPM
{
	private static final long serialVersionUID = 1L;
	/**
	 * Reported through setPageAction once processUpload finishes; processUpload passes the same
	 * literal text.
	 */
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILED = "FAILED";
	/**
	 * These two values are posted by the allocation-type radio buttons and stored as text in the
	 * context attribute read by getAllocationType.
	 */
	public static final int DAILY_ALLOCATION = 0;
	public static final int INTERVAL_ALLOCATION = 1;
	
	/**
	 * These names are shared by the generated inputs and the request parameters; processUpload,
	 * the validators and the helpers read the same names as literals, so renaming one means
	 * renaming the literals too.
	 */
	public static final String ALLOCATION_TYPE_FN = "allocationType";
	public static final String DATE_FN = "date";
	public static final String HOURS_FN = "hours";
	public static final String DELIMITER_FN = "delimiter";
	public static final String NUM_LINES_FN = "numLines";
	public static final String START_TIME_FN = "startTime";
	public static final String END_TIME_FN = "endTime";
	public static final String STORED_DATE_FORMAT = "yyyy-MM-dd";
	
	protected ResourceBundle m_bbmBundle;
	protected ResourceBundle m_rmBundle;

  private static Category logImportPage =
    Log.initCategory(AvailableTimeOffImportPageModel.class.getName());

  /**
   * Guards initializeModel so the title, form and toolbar are built only once per instance.
   */
  private boolean m_isInitiated = false;
  private FormTwoColumnPC m_formPC;
  private FormTwoColumnPC m_formPC1;
  private MultiColListPC m_list;
  private ID m_poolID;
  private String m_poolName = "";
  /**
   * When true the page offers the daily/interval radio choice and can show the four-column
   * interval mapping row; when false only the daily row is shown.
   */
  private boolean hasAdvancedRMLicense = false;
  /**
   * Fallback allocation type, used only when the context attribute is empty.
   */
  private int allocationTimeOffType = DAILY_ALLOCATION;
  /**
   * Backing values for the getter/setter pairs at the end of the class; processUpload reads
   * request parameters directly rather than these fields.
   */
  private String intervalStartTime = "";
  private String intervalEndTime = "";
  private String valueDelimiter = "";
  private String ignoreNumLines = "";
  private String dailyPoolDate = "";
  private String dailyHours = "";  

  /**
   * Child components are registered in display order: two forms, the mapping list, then the
   * inherited toolbar field, which must exist before initToolbar runs.
   */
  public AvailableTimeOffImportPageModel(RequestContext context, boolean hasAdvancedLicense)
  {
    super(context);
    this.hasAdvancedRMLicense = hasAdvancedLicense;
    m_bbmBundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
    m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");    
    m_formPC = new FormTwoColumnPC(context);
    addChildComponent(m_formPC);
    m_formPC1 = new FormTwoColumnPC(context);
    addChildComponent(m_formPC1);
    m_list = new MultiColListPC(context);
    addChildComponent(m_list);
    m_toolbar = new ToolbarPC(context);
    addChildComponent(m_toolbar);
    addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_POOL_IMPORT_DIALOG_JS);
  }
  
  /**
   * Without a license flag the page shows the daily layout only.
   */
  public AvailableTimeOffImportPageModel(RequestContext context)
  {
    this(context, false);
  }  

  /**
   * Delegates to the inherited lookup, keyed by this class.
   */
  public static AvailableTimeOffImportPageModel getInstance(RequestContext context)
    throws Exception
  {
    return getInstance(context, AvailableTimeOffImportPageModel.class);
  }

  /**
   * Returns early on a second call; the mediator script is needed because the radio buttons call
   * pageMediator.refreshPage() on click.
   */
  public void initForDisplay()
  {
    if (m_isInitializedForDisplay)
    {
      return;
    }
    super.initForDisplay();        
    addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
    addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
  }

  
  /**
   * Sets up this page model.
   */
  protected void initializeModel()
  {
    // Guard prevents rebuilding components when the model is initialized again.
    if (m_isInitiated)
    {
      return;
    }
    m_isInitiated = true;
    setFormEncType("multipart/form-data");  // Always specify this for uploads.
    initTitle();
    initForm();
    initToolbar();
  }

  /**
   * Builds the upload form table and appends the mapping list below it. With the advanced license
   * the first row holds the allocation-type radios and the code closes that row and opens a new
   * one, so the file label always lands in its own cell.
   */
  public String getHtmlDisplay()
  {
    StringBuilder aBuf = new StringBuilder();
    aBuf.append("<table width=\"100%\"><tr><td class=\"normalText \">");
    if (hasAdvancedRMLicense) {
    	aBuf.append("Allocation Type: </td><td class=\"normalText \">");
	    aBuf.append(getAllocationTypeOptions());
	    aBuf.append("</td></tr>");
	    aBuf.append("<tr><td class=\"normalText \">");
    }
    aBuf.append(i18n(m_bbmBundle, "FileToImport"));
    aBuf.append("</td><td>");
    aBuf.append("<INPUT name=\"file\" type=\"file\" value=\"");
    aBuf.append(i18n(m_bbmBundle, "Browse"));
    aBuf.append("\" size=\"25\">");
    aBuf.append("</td></tr>");
    aBuf.append("<tr><td class=\"normalText \">");
    aBuf.append(i18n(m_bbmBundle, "Delimiter"));
    aBuf.append("</td><td>");
    aBuf.append(getDelimiterDropDown());
    aBuf.append("</td></tr>");
    aBuf.append("<tr><td class=\"normalText \">");
    aBuf.append(i18n(m_bbmBundle, "LinesToIgnore"));
    aBuf.append("</td><td>");
    // Blank input is allowed; getNumLines turns a blank or non-numeric value into zero skipped
    // lines.
    aBuf.append(HtmlUtil.makeTextInput(NUM_LINES_FN, 3, 8, "", "", true));
    aBuf.append("</td></tr>");
    aBuf.append("<tr><td class=\"normalText \" style=\"height:22px\" colspan=\"2\" bgcolor=\"#A5BAE7\">");
    aBuf.append(i18n(m_bbmBundle, "CheckFields"));
    aBuf.append("</td></tr>");        
    aBuf.append("</table>");        
    aBuf.append(m_list.getHtmlDisplay());
    return aBuf.toString();
  }

  /**
   * Initializes the title component with the proper information.
   */
  private void initTitle()
  {
    // The item name is m_poolName at the moment initializeModel runs, so setPoolName must be
    // called before then for the name to appear.
    m_contentTitlePC.setPageTitle(i18n("RM_ORG_REQUEST_PROCESSING_AVAILABLETIMEOFF_IMPORT_PAGE_TITLE"));
    m_contentTitlePC.setItemNameText(m_poolName);
  }

  /**
   * Initialize the forms parts of this model.
   */
  protected void initForm()
  {
    // Fills the mapping list with a single row whose layout depends on license and allocation
    // type.
    try {
	    m_list.setRowSelectable(false);
	            	
	    // Set the list data.
	    ArrayList listModel = new ArrayList();
	    // The type comes from getAllocationType, so a value stored in the context by
	    // setAllocationType selects the interval row on refresh.
	    if (hasAdvancedRMLicense && getAllocationType()==INTERVAL_ALLOCATION) {
		    	DefaultMultiColumnNodeData row_data = getNodeData(DATE_FN, getDateLabel(), HOURS_FN, getHoursLabel(), START_TIME_FN, getStartTimeLabel(), 
		    			END_TIME_FN, getEndTimeLabel());
		    	listModel.add(row_data);
		} else {
			// Daily row: date defaults to column 1 and hours to column 2, and both checkboxes are
			// disabled so neither mapping can be switched off.
			DefaultMultiColumnNodeData row_data = getNodeData(DATE_FN, getDateLabel(), "1", true , HOURS_FN, getHoursLabel(), "2", true);
			listModel.add(row_data);
		}
	    m_list.setListModel(listModel);
    } catch (Exception ex) {
    	// Failures are passed to the inherited error handler instead of propagating out of
    	// initialization.
    	handleUnableToLoadDataError(logImportPage, ex);
    }
  }
  
  /**
   * Produces a five-cell row: checkbox with label, a column-number text input prefilled with
   * lIndex, a spacer, then the right-hand pair or two spacers when rStr is null, so the row width
   * stays the same either way.
   */
  private DefaultMultiColumnNodeData getNodeData(String lStr, String lLabel, String lIndex, boolean lDisabled, 
		  String rStr, String rLabel, String rIndex, boolean rDisabled) {
	  DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();
	  row_data.add(HtmlUtil.makeChkBoxInput(lStr + "Cb", lStr + "Cb", null, true, lDisabled) + "&nbsp;" + lLabel);
	  row_data.add(HtmlUtil.makeTextInput(lStr, 1, 5, lIndex, null, "changeTextField('"+lStr+"');", true));  		
	  row_data.add("&nbsp;");
	  if (rStr !=null) {
		  row_data.add(HtmlUtil.makeChkBoxInput(rStr + "Cb", rStr + "Cb", null, true, rDisabled) + "&nbsp;" + rLabel);
		  row_data.add(HtmlUtil.makeTextInput(rStr, 1, 5, rIndex, null, "changeTextField('"+rStr+"');", true));
	  }else {
		  row_data.add("&nbsp;");
		  row_data.add("&nbsp;");
	  }
	  return row_data;
  }
  
  /**
   * Produces the eight-cell interval row named "intervalRow", with column numbers prefilled 1 to 4
   * in the order date, hours, start time, end time; every checkbox is disabled.
   */
  private DefaultMultiColumnNodeData getNodeData(String lStr, String lLabel, String cStr, String cLabel, 
		  String r1Str, String r1Label, String r2Str, String r2Label) {
	  DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("intervalRow");
	  rowData.add(HtmlUtil.makeChkBoxInput(lStr + "Cb", lStr + "Cb", null, true, true) + "&nbsp;" + lLabel);
	  rowData.add(HtmlUtil.makeTextInput(lStr, 1, 5, "1", null, "changeTextField('"+lStr+"');", true));		
	  rowData.add(HtmlUtil.makeChkBoxInput(cStr + "Cb", cStr + "Cb", null, true, true) + "&nbsp;" + cLabel);
	  rowData.add(HtmlUtil.makeTextInput(cStr, 1, 5, "2", null, "changeTextField('"+cStr+"');", true));
	  rowData.add(HtmlUtil.makeChkBoxInput(r1Str + "Cb", r1Str + "Cb", null, true, true) + "&nbsp;" + r1Label);
	  rowData.add(HtmlUtil.makeTextInput(r1Str, 1, 5, "3", null, "changeTextField('"+r1Str+"');", true));
	  rowData.add(HtmlUtil.makeChkBoxInput(r2Str + "Cb", r2Str + "Cb", null, true, true) + "&nbsp;" + r2Label);
	  rowData.add(HtmlUtil.makeTextInput(r2Str, 1, 5, "4", null, "changeTextField('"+r2Str+"');", true));
	  return rowData;
  }

  protected void initToolbar()
  {
    m_toolbar.setAlignment(3);
    
    // The action name IMPORT_ACTION matters: processUpload rethrows its errors only when the
    // posted pageAction equals it.
    m_toolbar.addSubmitTextButton("IMPORT_ACTION", i18n(m_bbmBundle, "SAVE"), true);

    m_toolbar.addCloseWindowTextButton("DONE_ACTION", i18n(m_bbmBundle, "CANCEL"), true);
  }

  /**
   * Initialize the validator for this page model.
   */
  protected void initFieldValidators()
  {

    addValidator(new IsPosIntegerFieldValidator(this, DATE_FN, "DATE", 
        "com.fenlevo.web.uif.l10n.UIFWebBundle"));
    
    addValidator(new IsPosIntegerFieldValidator(this, "hours", "HOURS", 
        "com.fenlevo.web.uif.l10n.UIFWebBundle"));


}//end initFieldValidators

private String getDateLabel() {
	return i18n(m_common_bundle, "DATE");
}

private String getHoursLabel() {
	return i18n(m_common_bundle, "HOURS");
}

private String getStartTimeLabel() {
	return i18n(m_common_bundle, "START_TIME");
}

private String getEndTimeLabel() {
	return i18n(m_common_bundle, "END_TIME");
}

/**
 * Reads the value stored by setAllocationType; when it is empty the field value is returned, and a
 * non-numeric stored value makes Integer.parseInt throw NumberFormatException.
 */
public int getAllocationType() {
	 //1. check m_context
	 String allocationTypeSession = (String)m_context.getAttribute(2, "allocationTypeSession");
	 return StringUtil.isEmpty(allocationTypeSession) ? allocationTimeOffType : Integer.parseInt(allocationTypeSession);
}

/**
 * Parsing comes first, so a non-numeric type throws before anything is written to the context.
 */
public void setAllocationType(String type) {	
	allocationTimeOffType = Integer.parseInt(type);
	m_context.setAttribute(2, "allocationTypeSession", type);
}

/**
 * Renders both radios with the current type checked; clicking either refreshes the page so
 * initForm rebuilds the mapping row for the new type.
 */
private String getAllocationTypeOptions() {
	StringBuilder sb = new StringBuilder();
	int allocationType = getAllocationType();
	String jsToClearSelectedFileAndRefreshPage = "pageMediator.refreshPage();";
	sb.append(HtmlChoiceInput.makeRadioInput(ALLOCATION_TYPE_FN, Integer.toString(DAILY_ALLOCATION), i18n("TIMEOFF_POOL_DAILY_ALLOCATIONS"), DAILY_ALLOCATION == allocationType, jsToClearSelectedFileAndRefreshPage));		
	sb.append("&nbsp;");
	sb.append(HtmlChoiceInput.makeRadioInput(ALLOCATION_TYPE_FN, Integer.toString(INTERVAL_ALLOCATION), i18n("TIMEOFF_POOL_INTERVAL_ALLOCATIONS"), INTERVAL_ALLOCATION == allocationType, jsToClearSelectedFileAndRefreshPage));
	return sb.toString();
}

  /**
   * Handle the upload.
   */
  public void processUpload(RequestContext context)
    throws Exception
  {
    String pageAction = "";
    try
    {
      HttpServletRequest request = context.getRequest();
      Map paramMap = ParameterUtil.getParameterMap(request);
      pageAction = ParameterUtil.getParameter(paramMap, "pageAction");
      Map fileMap = ParameterUtil.getExtractedFileMap(request);
      FileItem file = (FileItem)fileMap.get("file");
      String fileContent = IOUtil.readStringFromTextFile(file,
        10485760, context);
      
      String delimiter = ParameterUtil.getParameter(paramMap, "delimiter");
      int numLines = 0;
      numLines = getNumLines(paramMap);
      // A missing delimiter or the value "tab" becomes a tab character; "," and ";" from the
      // drop-down are used as posted.
      if (delimiter == null || delimiter.equals("tab"))
      {
        delimiter = "\t";
      }
      // count tracks skipped header lines. With numLines 1 the first token leaves count at 1,
      // which is not greater than 1, so it is skipped and count becomes 2; every later token
      // passes. Because StringTokenizer drops empty tokens, blank lines are neither parsed nor
      // counted as skipped.
      int count = 1;
      // Maps a month-and-year key to a 31-slot array indexed by day of month minus one.
      HashMap atoColl = new HashMap(31);
      Calendar c = new GregorianCalendar();
      StringTokenizer aToken = new StringTokenizer(fileContent, "\r\n");
			while (aToken.hasMoreTokens())
			{
        String data = aToken.nextToken();
        if(count > numLines)
        {

          List<String> dataList  = ImportExportUtil.parseData(data, delimiter);
          CalendarTimeOffDay timeOff = new CalendarTimeOffDay();
          getDateInfo(paramMap, dataList, timeOff);
          getHoursInfo(paramMap, dataList, timeOff);
          //If date or hours invalid, not adding
          Date d = timeOff.getTimeOffDate();
          // A line is kept only when a date was parsed and the hours are not negative.
          if (d != null && timeOff.getAllocatedHours() >= 0.0)
          { 
            c.setTime(d);
            // Calendar.MONTH is zero-based, so month index 2 in year Y gives the key 20000 + Y;
            // any two dates in the same month and year share a key.
            Integer key = new Integer(c.get(Calendar.MONTH) * 10000 + c.get(Calendar.YEAR));
            CalendarTimeOffDay[] al = (CalendarTimeOffDay[])atoColl.get(key);
            if (al == null)
            {
              atoColl.put(key, al = new CalendarTimeOffDay[31]);
            }
            // A later line with the same date replaces an earlier one, and days with no line stay
            // null in the array.
            al[c.get(Calendar.DATE) - 1] = timeOff;
          }
        }
        else
        {
          count++;
        }
      }
      // Each month array is saved separately with getPoolID(), so the pool ID must be set before
      // upload.
      Iterator itr = atoColl.values().iterator();
      while (itr.hasNext())
      {
        CalendarTimeOffDay[] timeOffs = (CalendarTimeOffDay[])itr.next();
        AvailableTimeOffModelHandler.saveCalendarTimeOffDays(timeOffs, getPoolID());
      }
      setPageAction("SUCCESS");
    }
    catch (Exception ex)
    {
      // Errors are rethrown only for the import button's action; for any other action they are
      // dropped and the page action is not set to SUCCESS.
      if (pageAction.equals("IMPORT_ACTION"))
      {
        logImportPage.l7dError("UNABLE_TO_UPLOAD_DATA_FROM_FILE", ex);
        throw ex;
      }
    }
  }

  /**
   * Returns zero when the parameter is missing or not an integer, logging the cause at debug
   * level.
   */
  private int getNumLines(Map paramMap)
  {
    int numLines =0;
    try {
    	numLines = Integer.parseInt(ParameterUtil.getParameter(paramMap, "numLines"));
    }catch(Exception e) {
      logImportPage.debug(e);
    }
    return numLines;
  }

  /**
   * The "hours" parameter is a 1-based column number, so "2" reads dataList index 1. A cell of
   * "-1" is ignored, and a bad column number, a short line or an unparsable number is logged at
   * debug and leaves the hours unset.
   */
  private void getHoursInfo(Map paramMap, List<String> dataList, CalendarTimeOffDay timeOff )
  {
    try
    {
      int colIndex = Integer.parseInt(ParameterUtil.getParameter(paramMap, "hours"));
      String str = dataList.get(colIndex-1);
      if(str !=null && !str.equals("-1"))
      {
        double hour = FormInputPC.convertLocalizedRealNumber(str.trim(), m_localizer);
        timeOff.setAllocatedHours(hour);
      }
    }
    catch(Exception e)
    {
      logImportPage.debug(e);
    }
  }

  /**
   * Same pattern as getHoursInfo for the date column, parsed with the regional format locale; any
   * failure leaves the date null, so processUpload drops the line.
   */
  private void getDateInfo(Map paramMap, List<String> dataList, CalendarTimeOffDay timeOff)
  {
    try
    {
      int colIndex = Integer.parseInt(ParameterUtil.getParameter(paramMap, "date"));
      String str = dataList.get(colIndex-1);
      if(str !=null && !str.equals("-1"))
      {
    	  Date date = RmSetupUtil.getDateFromStr(str,  m_localeContext.getRegionalFormatLocale());
    	  timeOff.setTimeOffDate(date);
      }
    }
    catch(Exception e)
    {
      logImportPage.debug(e);
    }
  }

  /**
   * Only quarter-hour minutes are accepted for interval times.
   */
  private boolean checkMinuteHasIntervalFormat(int minute)
  {
    return minute == 0 || minute == 15 || minute == 30 || minute == 45;
  }
  
	/**
	 * colIndexArray holds 1-based columns in the order date, hours, start, end, matching the
	 * defaults of the interval row. The returned pair stays (null, null) unless the date parses
	 * and isIntervalValid passes; a column number past the end of the line throws
	 * IndexOutOfBoundsException.
	 */
	protected Pair<LocalDate, TOIntervalAllocation> buildTimeOffIntervalObjectByRawData(int[] colIndexArray, List<String> dataList, ID poolID,
	  Localizer localizer, TimeZone orgTz) throws ParseException {
	Pair<LocalDate, TOIntervalAllocation> result = new Pair<LocalDate, TOIntervalAllocation>(null, null);
	TOIntervalAllocation timeOffInterval =  new TOIntervalAllocation();
	LocalDate shortDate = null;
	
	String strDate = dataList.get(colIndexArray[0]-1);

    if(strDate != null && !"-1".equals(strDate))
    {
    	// Start and end times are built from the same date cell, so an interval always falls on
    	// the day given in the date column.
    	shortDate = RmSetupUtil.getLocaleDateFromStr(strDate, localizer.getLocaleContext().getRegionalFormatLocale(), 0, 0);
		String strStartTime = dataList.get(colIndexArray[2]-1);
		Date startDate = buildDateFromStr(strDate, strStartTime, localizer, orgTz);	
		if (startDate != null) {
			timeOffInterval.setStartTime(startDate);
		}
        
    	String strEndTime = dataList.get(colIndexArray[3]-1);
    	Date endDate = buildDateFromStr(strDate, strEndTime, localizer, orgTz);    	
    	if (endDate != null) {
    		timeOffInterval.setEndTime(endDate);    		
    	}
    }
    String strHour = dataList.get(colIndexArray[1]-1);
    if(strHour != null && !"-1".equals(strHour))
    {
      // The parsed hours are narrowed to float before storing.
      float hour = (float)RmSetupUtil.convertLocalizedRealNumber(strHour.trim(), localizer);
      timeOffInterval.setAllocatedHours(hour);
    }    
    timeOffInterval.setTOPoolID(poolID);
    if (shortDate != null && isIntervalValid(timeOffInterval)) {
    	result.setPair(shortDate, timeOffInterval);
    }
    return result;
}

/**
 * Combines the date cell with a time cell in the org time zone; returns null when the time cell is
 * null or "-1", or when its minute is not a quarter hour, for example a minute of 10.
 */
private Date buildDateFromStr(String strDate, String strHourMinute, Localizer localizer, TimeZone orgTz) throws ParseException {
	Date resultDate = null;
	if (strHourMinute != null && !"-1".equals(strHourMinute)) {
		int[] hourminute = RmSetupUtil.getHourMinuteFromStrTime(strHourMinute, localizer);
    	if (checkMinuteHasIntervalFormat(hourminute[1])) {			
    		resultDate = RmSetupUtil.getFullDate(strDate, localizer.getLocaleContext().getRegionalFormatLocale(), 
    				orgTz, hourminute[0], hourminute[1]);
    	}
	}
	return resultDate;
}

/**
 * Requires a pool ID, non-negative hours, both times present and the end strictly after the start,
 * so equal start and end times are rejected.
 */
private boolean isIntervalValid(TOIntervalAllocation timeOffInterval) {
	boolean result = timeOffInterval.getTOPoolID() != null && timeOffInterval.getAllocatedHours()>=0;
	result = result && timeOffInterval.getStartTime() !=null &&
		timeOffInterval.getEndTime() != null;
	return result && timeOffInterval.getEndTime().after(timeOffInterval.getStartTime());
}
  /**
   * Builds an HTML drop-down of the delimiters
   *
   * @return The HTML of the delimiter select input.
   */
  private String getDelimiterDropDown()
  {
    Collection<StringsPair> delimiterStringsPair = new ArrayList<StringsPair>();
    delimiterStringsPair.add(new StringsPair("tab", i18n(m_bbmBundle, "ImportTab")));
    delimiterStringsPair.add(new StringsPair(",", i18n(m_bbmBundle, "ImportComma")));
    delimiterStringsPair.add(new StringsPair(";", i18n(m_bbmBundle, "ImportSemiColon")));
    return (HtmlUtil.makeSelectInput(DELIMITER_FN, "", "", delimiterStringsPair));
  }

  /**
   * Obtain the form action for this page model.
   *
   * @return A url.
   */
  public String getFormAction()
  {
    return "available_time_off_import";
  }

  /**
   * The pool ID used when saving; getRequiredHTML also writes it to a hidden input so it comes
   * back with the post.
   */
  public void setPerformActionOnID(ID poolID)
  {
    m_poolID = poolID;
  }

  public ID getPoolID()
  {
    return m_poolID;
  }

  public void setPoolName(String poolName)
  {
    m_poolName = poolName;
  }
  
  public String getPoolName()
  {
    return m_poolName;
  }

  /**
   * Hidden inputs carry the pool ID and name through the multipart post.
   */
  public String getRequiredHTML()
  {
      return super.getRequiredHTML()
      + HtmlUtil.makeHiddenInput("performActionOnID", m_poolID)
      + HtmlUtil.makeHiddenInput("poolName", m_poolName);
  }

  /**
   * The one-argument form resolves keys against the RM bundle, which the title and the radio
   * labels rely on.
   */
  public String i18n(String key)
  {
    return i18n(m_rmBundle, key);
  }
  
	/**
	 * Plain accessors for the string fields; none of them changes what processUpload reads.
	 */
	public String getStartTime() {
		return intervalStartTime;
	}
	public void setStartTime(String startTime) {
		intervalStartTime=startTime;
	}
	public String getEndTime() {
		return intervalEndTime;
	}
	public void setEndTime(String endTime) {
		intervalEndTime = endTime;	
	}
	public String getDelimiter() {
		return valueDelimiter;
	}
	public void setDelimiter(String delimiter) {
		valueDelimiter = delimiter;
	}
	public String getNumLines() {
		return ignoreNumLines;
	}
	public void setNumLines(String numLines) {
		ignoreNumLines=numLines;
	}
	public String getDate() {
		return dailyPoolDate;
	}
	public void setDate(String date) {
		dailyPoolDate=date;
	}
	public String getHours() {
		return dailyHours;
	}
	public void setHours(String hours) {
		dailyHours=hours;
	}
}
