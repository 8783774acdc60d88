/*
 * Builds the log history page for the signed-in user's own time records. The page has a read-only,
 * zebra-striped list of shift start, activity and shift end rows over a chosen date range, with a
 * date range picker and a refresh button in the page header. The constructor sets the range to
 * today in the viewing time zone, then reads any submitted picker dates into year, month and day
 * fields. getInstance keeps one model in the request context and calls populateModel, which loads
 * records once per instance, turns them into list rows and builds the header. The date getters
 * turn the stored fields back into dates for the data load and the picker.
 */
package com.obritix.web.am.timecollection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.HtmlEncoder;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.web.am.Log;
import com.obritix.web.am.keys.AmJavaScriptFileID;
import com.obritix.web.am.timerecords.TimeRecordUtil;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class LogHistoryModel extends com.fenlevo.web.uif.pagemodel.WorkpaneListPageModel {
	
	private static Category log = Log.initCategory(LogHistoryModel.class.getName());
	/**
	 * Column keys for the list header; the row cells built in createListModel follow the same
	 * order.
	 */
	public static final String TIME = "TIME";
	public static final String ACTIVITY_CATEGORY = "ACTIVITY_CATEGORY";
	public static final String ACTIVITY = "ACTIVITY";
	public static final String DURATION = "DURATION";	
	public static final String NOTES = "NOTES";	
	public static final String DATA_RANGE_FN = "dateRange";
	/**
	 * Date parts of the range. Months hold zero-based Calendar.MONTH values, so calendar.set can
	 * take them back unchanged.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;
	private int endYear;
	private int endMonth; 
	private int endDay; 
	private ID empId;
	private boolean needStatus;
	private boolean needNotes;	
	private ResourceBundle m_amBundle;
	/**
	 * Set at the end of populateModel even when loading failed, so later calls on the same
	 * instance do nothing.
	 */
	private boolean m_bInitialized = false;
	private DateRangePickerPC m_drPicker ;
	
	public static final String MODEL_KEY = "LogHistoryModel";
	
	
	public LogHistoryModel (RequestContext context) {
		super(context, 0);
		m_context = context;
		// Page text, column headers and messages all come from this bundle.
		m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
		// Both ends start at today's date in the viewing time zone; submitted picker dates replace
		// them in extractParameters.
		Calendar aCalendar = getCalendar();
		startYear = aCalendar.get(Calendar.YEAR);
		startMonth = aCalendar.get(Calendar.MONTH);
		startDay = aCalendar.get(Calendar.DATE);
		endYear = aCalendar.get(Calendar.YEAR);
		endMonth = aCalendar.get(Calendar.MONTH);
		endDay = aCalendar.get(Calendar.DATE);		
		
		// The picker must exist before extractParameters runs, because that method reads its start
		// and end dates.
		m_drPicker = new DateRangePickerPC(context, DATA_RANGE_FN);
		addChildComponent(m_drPicker);
		m_drPicker.getStartDatePickerPC().setIsDateValueOptional(false);
		m_drPicker.getEndDatePickerPC().setIsDateValueOptional(false);		
		
		// Reads request values first, then builds the column headers; rows are added later by
		// populateModel.
		extractParameters(context.getRequest());
		initList();		
		getToolbar().getComponentTable().setHeight("25");		
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);		
		setJSMediator(AmJavaScriptFileID.MEDIATOR_MYTIME_LOGHISTORY);
		// Exposes the localized range message to the page's JavaScript as dateRangeMsg.
		addJSVariable("dateRangeMsg", m_amBundle, "MSG_DATERANGE");
		setName("logHistory");
		
	}
	
	/**
	 * Returns an instance of the LoghistoryModel
	 * stored in the <code>RequestContext</code>.
	 * Ensures the instance's content is properly
	 * populated for the current <code>RequestContext</code>. 
	 */
	public static LogHistoryModel getInstance(RequestContext context)
			throws Exception {

		// Looks up the same scope and key that LogHistoryRequestHandler stores under, so a model
		// created there is reused here.
		LogHistoryModel model = (LogHistoryModel) context.getAttribute(
				3, MODEL_KEY);

		if (model == null) {
			model = new LogHistoryModel(context);
			context.setAttribute(3, MODEL_KEY, model);
		}
		// Runs on both new and cached models; populateModel returns at once after its first run.
		model.populateModel(context);

		return model;
	}
	
	public void populateModel(RequestContext context) {
		
		if (m_bInitialized) {
			return;
		}
		
		// retrieve the employee id from the RequestContext
		try {
			
			User aUser = context.getUser();
			// A failure getting the user or employee ID goes to the outer catch and shows the
			// need-employee message. A failure while loading or building rows goes to the inner
			// catch and shows the load error instead.
			setEmpId(aUser.getEmployeeID());
			
	        try {
	        	setNeedNotes(true);
	            // Passes the whole model to the handler, after the notes flag and employee ID have
	            // been set on it.
	            ArrayList myTimeEvent = MyTimeModelHandler.getLogHistoryForPeriod(this);		        
	    		m_list.setListModel(createListModel(myTimeEvent));
	        }
	        catch (Exception e) {
				log.l7dError("MSG_ERROR_UNABLETOLOADDATA", e);
				addPageMessage(3, "MSG_ERROR_UNABLETOLOADDATA",
						"com.obritix.web.am.l10n.AmWebBundle");
	        }
		}
		catch (Exception e) {
			addPageMessage(3, "MSG_NEEDEMPID", "com.obritix.web.am.l10n.AmWebBundle");
			System.out.println(e.getMessage());
		}
		
		// only need to set the page title and toolbar once
		initContentTitle (context);		
		m_bInitialized = true;
	}
	
	/**
	 * Get Date Range Picker for Log History Page
	 * 
	 * @return date range picker
	 */
	private String getDateRangeUI(){
		// Pushes the current start and end fields into the picker, so it shows the range that was
		// last read or defaulted.
		m_drPicker.getStartDatePickerPC().setDate(getStartDate());
		m_drPicker.getEndDatePickerPC().setDate(getEndDate());
		m_drPicker.setOnChangeJS("onFormChange(this);");
		m_drPicker.initForDisplay();
		return m_drPicker.getHtmlDisplay();
	}	

	/**
	 * Initalizes the model's list
	 */
	protected void initList() {

		m_list.getHeader().addColumnHeaderData (TIME,  i18n(m_amBundle, "TIME"));
		m_list.getHeader().addColumnHeaderData (ACTIVITY_CATEGORY,  i18n(m_amBundle, "ACTIVITY_TYPE"));
		m_list.getHeader().addColumnHeaderData (ACTIVITY,  i18n(m_amBundle, "ACTIVITY"));
		m_list.getHeader().addColumnHeaderData (DURATION,  i18n(m_amBundle, "DURATION"));
		m_list.getHeader().addColumnHeaderData (DURATION,  i18n(m_amBundle, "CREATOR"));
		m_list.getHeader().addColumnHeaderData (NOTES,  i18n(m_amBundle, "MY_NOTES"));	

		// The list is display only: no single or multiple row selection, and the component is
		// disabled.
		m_list.setMultiRowSelectable(false);
		m_list.setRowSelectable(false);
		m_list.setEnabled(false);
		m_list.setIsZebra(true);

		// Accessibility mode adds a wrapper region, readable row info and arrow-key navigation,
		// and turns off the repeated header.
		if (isAccessibilityComplianceMode())
		{
			m_list.setUseWrapper(true);
			m_list.setWrapperRegion(true);
			m_list.setReadableRowInfoEnabled(true);
			m_list.addTableArrowNavigation();
			m_list.setRenderJavaScriptIfDisabled(true);
			m_list.disableRepeatHeader();
		}	
	}

	/**
	 * @return A <code>List</code> to be used as input into have the 
	 * table rendered.  This list can be directly specified to the 
	 * list's model, see  <code>MultiColListPC.setListModel(List)</code>.
	 */	
	private List createListModel(ArrayList eventList) {
		
    	// Turns each TimeRecord's child entries into rows; only record types 8 and 32 produce
    	// rows, and all other types are skipped. For a record with entries A and B and a final
    	// entry whose activity is ACTIVITY_NONE, the output is a START_SHIFT row at A's time,
    	// indented rows for A and B, then an END_SHIFT row: four rows, all keyed by the record ID.
    	// A non-empty event list with none of these types yields an empty list with no indicator
    	// row.
    	ArrayList listModel = new ArrayList();
		ArrayList row_data = null;
		ArrayList row_style = null;

    	if (eventList.size() > 0) {
			for (int i = 0; i < eventList.size(); i++) {
				TimeRecord aRecord = (TimeRecord)eventList.get(i); 
				ArrayList anEntryList = (ArrayList)aRecord.getChildren();
				for (int j=0;j<anEntryList.size();j++)
				{
					row_data = null;
					// A new style list is made for each entry, with one left alignment for each of
					// the six columns.
					row_style = new ArrayList(6);
					row_style.add("text-align:left;");
					row_style.add("text-align:left;");
					row_style.add("text-align:left;");
					row_style.add("text-align:left;");
					row_style.add("text-align:left;");
					row_style.add("text-align:left;");
					switch (aRecord.getType()) {
					case 8:
					case 32:
					{
						TimeRecordEntry anEntry = (TimeRecordEntry)anEntryList.get(j);
						String startTime = m_localizer.formatDate(anEntry.getStartTime(), 
								m_context.getViewingTimeZone(), "DATE_FORMAT", "TIME_FORMAT");
						String duration = m_localizer.formatDurationInMins(anEntry.getDuration());
						// The first entry also opens the shift, so a START_SHIFT row at its time
						// comes before that entry's own row.
						if (j==0)
						{
							row_data = new ArrayList();
							row_data.add(startTime);
							row_data.add(i18n(m_amBundle, "START_SHIFT"));
							row_data.add("&nbsp;");
							row_data.add("&nbsp;");
							row_data.add("&nbsp;");
							row_data.add("&nbsp;");
							listModel.add(new DefaultMultiColumnNodeData(aRecord.getID().toString(),
									row_data,
									row_style,
									new HashMap()));						
						}
						// An entry with a real activity becomes a row whose time is indented. Its
						// category, name and notes are HTML-encoded, and empty notes show a
						// non-breaking space.
						if(!anEntry.getActivityID().equals(Activity.ACTIVITY_NONE))
						{
							row_data = new ArrayList();
							row_data.add("&nbsp;&nbsp;"+startTime);
							row_data.add(HtmlEncoder.encode(anEntry.getActivityCategoryName()));
							row_data.add(HtmlEncoder.encode(anEntry.getActivityName()));
							row_data.add(duration);
							row_data.add(TimeRecordUtil.getCreatorStr(m_context, m_amBundle,aRecord.getType(), anEntry.getTimeSourceCode()));
							row_data.add(StringUtil.isEmpty(anEntry.getDescription())?"&nbsp;":HtmlEncoder.encode(anEntry.getDescription()));
							listModel.add(new DefaultMultiColumnNodeData(aRecord.getID().toString(),
									row_data,
									row_style,
									new HashMap()));										
						}
						else
						{
							// An entry with ACTIVITY_NONE closes the shift; it shows the creator
							// and notes but leaves category, activity and duration blank.
							row_data = new ArrayList();
							row_data.add(startTime);
							row_data.add(i18n(m_amBundle, "END_SHIFT"));
							row_data.add("&nbsp;");
							row_data.add("&nbsp;");
							row_data.add(TimeRecordUtil.getCreatorStr(m_context, m_amBundle,aRecord.getType(), anEntry.getTimeSourceCode()));
							row_data.add(StringUtil.isEmpty(anEntry.getDescription())?"&nbsp;":HtmlEncoder.encode(anEntry.getDescription()));
							listModel.add(new DefaultMultiColumnNodeData(aRecord.getID().toString(),
									row_data,
									row_style,
									new HashMap()));										
						}
					}						
					break;
					default:
						break;
					}
				}
			}
		}
		else{
			//Add No-Data indicator
			ArrayList columns = new ArrayList(1);
			// With no records at all, one centred cell spanning the row shows the no-records
			// message.
			HtmlTableCell cell = new HtmlTableCell();
			cell.setAttribute( "colspan", "8" );
			cell.setAttribute( "align", "center" );
			cell.setInnerHtml("<b>" + i18n(m_amBundle, "MSG_NO_RECORDS") + "</b>");
			columns.add(cell);
			listModel.add(new DefaultMultiColumnNodeData("1", columns));
		}
		return listModel;
	}
	
	/**
	 * Extract parameters
	 */
	public boolean extractParameters(HttpServletRequest request) {
		
		// The superclass result is returned unchanged; a failure while reading the dates below is
		// only logged and never alters it.
		boolean success = super.extractParameters(request);
		
		try
		{
			// get the date range
			if(m_drPicker == null)
				m_drPicker = new DateRangePickerPC(m_context, DATA_RANGE_FN);
			// Dates are read and split in the viewing time zone, so the day parts match what the
			// picker showed.
			TimeZone tz = m_context.getViewingTimeZone();
			if(tz != null)
				m_drPicker.setTimeZone(tz);
			
			// get the date range
			Date startDate = m_drPicker.getStartDatePickerPC().getDate();
			Date endDate = m_drPicker.getEndDatePickerPC().getDate();
			// A missing start or end date keeps the field values already set, which after the
			// constructor are today's.
			if (startDate != null) {
				Calendar cal = Calendar.getInstance(tz);
				cal.setTime(startDate);
				startYear = cal.get(Calendar.YEAR);
				startMonth = cal.get(Calendar.MONTH);
				startDay = cal.get(Calendar.DATE);
			}
			
			if (endDate != null) {
				Calendar cal = Calendar.getInstance(tz);
				cal.setTime(endDate);
				endYear = cal.get(Calendar.YEAR);
				endMonth = cal.get(Calendar.MONTH);
				endDay = cal.get(Calendar.DATE);
			}
		}
		catch (Exception ex)
		{
			// Points the log at the common bundle so the EXTRACT_PARAM_FAILED key can be resolved.
			log.setResourceBundle(m_common_bundle);
			log.l7dError("EXTRACT_PARAM_FAILED", ex);
		}
		return success;
	}
	
	public void setEmpId(ID empId) {
		this.empId = empId;
	}
	
	public ID getEmpId() {
		return empId;
	}
	
	/**
	 * These setters take text; a value that is not an integer leaves the field unchanged. Months
	 * are zero-based, so "0" sets the first month.
	 */
	public void setStartYear(String startYear) {
	    try {
	        this.startYear = Integer.parseInt(startYear);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }
	}
	
	public void setStartMonth(String startMonth) {
	    try {
	        this.startMonth = Integer.parseInt(startMonth);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }
	}
	
	public void setStartDay(String startDay) {
	    try {
	        this.startDay = Integer.parseInt(startDay);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }    
	}

	public void setEndYear(String endYear) {
	    try {
	        this.endYear =  Integer.parseInt(endYear);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }    
	}

	public void setEndMonth(String endMonth) {
	    try { 
	        this.endMonth = Integer.parseInt(endMonth);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }
	}

	public void setEndDay(String endDay) {
	    try {
	        this.endDay = Integer.parseInt(endDay);
	    } catch (NumberFormatException e) {
	        // fail quietly
	    }    
	}
	
	/**
	 * Stored flag with its getter; nothing in this class reads it.
	 */
	public void setNeedStatus(boolean needStatus) {
		this.needStatus = needStatus;
	}
	
	public boolean getNeedStatus() {
		return this.needStatus;
	}

	/**
	 * Set to true in populateModel before the history load.
	 */
	public void setNeedNotes(boolean needNotes) {
		this.needNotes = needNotes;
	}
	
	public boolean getNeedNotes() {
		return this.needNotes;
	}
	/**
	 * Each call returns a new calendar set to the current time in the viewing time zone, so
	 * callers can change it freely.
	 */
	protected Calendar getCalendar(){
		return Calendar.getInstance(m_context.getViewingTimeZone());
	}
	/**
	 * Start of the start day, set to hour, minute and second zero in the viewing time zone.
	 */
	public Date getStartDate() {
		Calendar calendar = getCalendar ();
		calendar.set(startYear, startMonth, startDay, 0, 0, 0);		
		return calendar.getTime();
	}
	
	/**
	 * Start of the end day; the picker shows this value as the end date.
	 */
	public Date getEndDate() {
		Calendar calendar = getCalendar ();
		calendar.set(endYear, endMonth, endDay, 0, 0, 0);		
		return calendar.getTime();
	}	
	/**
	 * Start of the day after the end day, so the range covers the whole end day. add rolls over
	 * months, so day 31 of month 0 becomes day 1 of month 1.
	 */
	public Date getActualEndDate() {
		Calendar calendar = getCalendar ();
		calendar.set(endYear, endMonth, endDay, 0, 0, 0);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}
	
	/**
	 * Default locale date and time format, working in the viewing time zone through the calendar
	 * given to it.
	 */
	public DateFormat getDateFormat () {
		DateFormat df = DateFormat.getDateTimeInstance ();
		df.setCalendar (getCalendar ());
		return df;
	}
	
	/**
	 * Creates a printable string of all input parmeters
	 * for this model. Primarily for debug purposes
	 */
	public String toString() {
		// Lists the raw date fields and employee ID; months appear zero-based.
		return "\n[LogHistoryModel]:" +
				"\nstartYear=" + startYear + "\n" +
				"startMonth=" + startMonth + "\n" +
				"startDay=" + startDay + "\n" +
				"endYear=" + endYear + "\n" +
				"endMonth=" + endMonth + "\n" +
				"endDay=" + endDay + "\n" +
				"empId=" + empId;
	}
	/**
	 * Action name returned for this page's form.
	 */
	public String getFormAction() {
	
		return "getloghistory";
	}	
	
	/**
	 * Builds the refresh button around an image. The title is the image's alt text and the
	 * button's tooltip, and also its aria-label in accessibility mode.
	 */
	private HtmlButton getRefreshBtn(String title, String onClick ){
		HtmlImage image = new HtmlImage(ImageFileID.REFRESH_WITH_BORDER);
		image.setAttribute( "class", "imgToolbarDefault" );
		image.setAttribute( "style", "margin:0px 0px 0px 2px;" );
		image.setAlt(title);

		HtmlButton button = new HtmlButton("LogHstoryRefreshButton");
		button.setInnerHtml(image);
		button.setAttribute("class", "dialogBtn");
		button.appendAttribute("align", "absmiddle");
		button.setOnClick(onClick);
		button.setAttribute("title", title);
		if( this.isAccessibilityComplianceMode())
		{
			button.setAttribute( "aria-label", title );
			button.setAttribute( "aria-label-tooltip", "true" );
		}

		return button;
	}
		
	
	/**
	 * initilise page header.
	 * @param context
	 */
	private void initContentTitle (RequestContext context) {
		Employee employee = null;
		String nameStr = "";
		
		// Any failure looking up the employee leaves the name empty, so the title still renders
		// with just the localized heading.
		try {
			ID id = context.getUser().getEmployeeID();
			if (id != null) {
				employee = EmployeeModelHandler.getEmployeeByID (context, id);
			    nameStr = m_localizer.formatName(employee.getPerson());
			}

		} catch (Exception ex) {
			// we can't really do anything here
		}	
		
		// Set page title	    
		m_contentTitlePC.setProperties(i18n(m_amBundle, "LOG_HISTORY_TITLE"), HtmlEncoder.encode(nameStr));

		// create refresh button

		String refreshLabel = i18n(m_amBundle, "ADHERENCE_REFRESH_TITLE");
        // Refresh resubmits the main page form.
        String refreshOnClick = "document.oFormMain.submit();";
		HtmlButton refreshButton = getRefreshBtn(refreshLabel, refreshOnClick );
		// One table row holds the date range label, the picker HTML from getDateRangeUI and the
		// refresh button side by side.
		m_contentTitlePC.setActiveComponent ("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr>" +
				"<td nowrap><SPAN class=\"headerText2\">" + i18n(m_amBundle, "DATE_RANGE") + ": </SPAN>" + 
      getDateRangeUI() + "</td><td>" + refreshButton.toString() + "</td></tr></table>");
		if( isAccessibilityComplianceMode() )
			m_contentTitlePC.setAriaRegion(true);
	}
	
	public String getCustomJavaScript()
	{
		// Adds a script that sets the workspace aria-label from the localized pane description,
		// filled in with the page title set in initContentTitle.
		StringBuilder js = new StringBuilder(super.getCustomJavaScript());	
		js.append(getJSChangeWorkspaceAriaLabel(m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", m_contentTitlePC.getPageTitle(), "")));
		return js.toString();
	}

	/**
	 * Create the list component.  Overriding to provide unique aria-label for accessibility
	 * Returns the list component that should be used for this page.
	 *
	 * @param context the request context
	 * @return the instance of the list component
	 */
	protected MultiColListPC getMultiColListPC(RequestContext context)
	{
		// Anonymous subclass, so the list wrapper gets its own label and, in accessibility mode,
		// no row is skipped when rows are enclosed for keyboard access.
		return new MultiColListPC(context)
		{
			// gives the list wrapper its own aria-label
			protected HtmlDiv getNewHtmlDiv()
			{
				HtmlDiv wrapper = super.getNewHtmlDiv();
				wrapper.setAttribute("aria-label", i18n(m_amBundle, "LOG_HISTORY_GRID"));
				return wrapper;
			}
			
			// in accessibility mode rows are always enclosed for keyboard access
			protected boolean skipEncloseForKeyboardAccess(BaseNodeData node)
			{
				if(isAccessibilityComplianceMode())
					return false;
				else
					return super.skipEncloseForKeyboardAccess(node);
			}
		};
	}

}
