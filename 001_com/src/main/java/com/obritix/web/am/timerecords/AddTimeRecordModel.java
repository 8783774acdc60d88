/*
 * Builds the popup page for adding or editing the entries of one time record, as an HTML grid. The
 * grid has a header row, then a start-shift row, then one row per entry, an end-shift row for each
 * entry whose activity is the none activity, and a closing comments row. getInstance reuses the
 * model cached in the request context or creates one, then calls populateModel, which rebuilds the
 * table HTML on every request but sets the title, header and toolbar only once. Activity data
 * comes from an activity group that is loaded lazily. processActivityGroup turns it into category
 * lists and per-row activity lists, which the row selects read by index, and getCustomJavaScript
 * emits the same data as client arrays. A single date picker is reconfigured for every row, so
 * each row's picker HTML must be read right after that row's date, index and change handler are
 * set.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.web.am.Log;
import com.obritix.web.am.util.JSPUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.fenlevo.web.uif.base.UnableToLoadDataException;
import com.fenlevo.web.uif.jsp.HtmlButton;
import com.fenlevo.web.uif.jsp.HtmlImage;
import com.fenlevo.web.uif.jsp.HtmlLink;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.keys.ImageFileID;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HourMinInput;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class AddTimeRecordModel extends PopupWindowPM
{
     /**
      * Attribute name used by getBtn to give both the image and its button the same toolbar style
      * class.
      */
     private static final String CLASS_ATTR = "class";
	// 2 additional rows for "Shift start" and "Shift end"
    private static final int ADDITIONAL_ROW_COUNT = 2;
    /**
     * Display width of the remarks input in the comments row. Notes inputs use a fixed width of 10
     * instead.
     */
    private static final int INPUT_SIZE = 100;
    /**
     * Maximum length passed to both the per-entry notes inputs and the remarks input.
     */
    private static final int INPUT_MAX_LEN = 200;

     /**
      * Key under which getInstance looks up a cached model in request-context attribute scope 3.
      */
     public static final String MODEL_KEY = "AddTimeRecordModel";
    /**
     * The action constants are compared with getPageAction. INSERTTE and ADDTR choose the client
     * init call, DONE closes the window, and CLOSEANDSAVETR adds a close-shift toolbar button.
     */
    public static final String ADDTR_ACTION = "ADDTR_ACTION";
    public static final String INSERTTE_ACTION = "INSERTTE_ACTION";
    public static final String DELETETE_ACTION = "DELETETE_ACTION";
    public static final String REFRESH_ACTION = "REFRESH_ACTION";
    
    /**
     * The value posted for this action is "SAVE_ACTION", not the constant's name.
     */
    public static final String SAVETR_ACTION = "SAVE_ACTION";
    public static final String DONE_ACTION = "DONE_ACTION";
    public static final String CLOSEANDSAVETR_ACTION = "CLOSEANDSAVETR_ACTION";
    
    /**
     * Name of the client-side table object that get508TableJS assigns to top. The row anchors'
     * keydown handlers and the constructor's focus-indicator script address it.
     */
    public static final String TIME_ENTRY_TABLE_NAME = "timeEntryTable";
    
    /**
     * IDs of the two hidden spans written at the top of getHtmlDisplay. getDivAriaAttributes names
     * both of them in aria-labelledby for the scrolling region.
     */
    public static final String TIME_ENTRIES_GRID_ID = "timeEntriesGridId";
	public static final String TIME_ENTRIES_GRID_MSG_ID = "timeEntriesGridInstructionMsgId";
    
    private static Category cat =   Log.initCategory(AddTimeRecordModel.class.getName());
    
    private ResourceBundle m_bundle;

    private ID empId;
    private String tableContent, pageTitleText, popUpHeader;
    private ArrayList tableData = new ArrayList();
    /**
     * The record whose child entries become grid rows. When it is null, setTableContent renders
     * only the comments row.
     */
    private TimeRecord timeRecord = null;
    /**
     * Defaults to the moment the model was built. setDate replaces it with a value parsed from a
     * millisecond string.
     */
    private Date date = new Date();
    
    /**
     * setSelectedID keeps the raw string and its parsed ID array in step. On DONE_ACTION the raw
     * string is returned to the opener.
     */
    private String selectedID;
    private ID[] selectedIDs;
    
    /**
     * Sent back to the opener as editIndex when the page closes on DONE_ACTION.
     */
    private int curIndex = 0;
    private ID orgId, timeRecordID;
    /**
     * Zone ID string. While it is null, the picker's zone is left as it is. TimeZone.getTimeZone
     * falls back to GMT for IDs it does not recognise.
     */
    private String timeZone = null;
    /**
     * Replaced wholesale by extractParameters. Slot i holds the hour value posted for the field
     * prefix "duration" + i.
     */
    private int[] durationHour = new int[0];
    private int[] durationMinute = new int[0];
    /**
     * Bound from the posted form. The length of comment decides how many duration slots
     * extractParameters reads.
     */
    private boolean[] isPaid;
    private String[] comment;
    private int position;
    private String remarks = "";
    /**
     * Loaded at most once by setActivityGroup. It stays null after a failed load, so the next call
     * tries again.
     */
    ActivityGroup activityGroup = null;
    /**
     * Set after the first populateModel so the title, header and toolbar are built only once per
     * cached model.
     */
    private boolean m_isInitiated = false;
    private int startYear, startMonth, startDay;
    /**
     * Holds the picker's getDates() result from the last extractParameters. It is null before
     * then.
     */
    private List m_dateList;
    /**
     * Parallel lists of category names and category ID strings, where equal indexes describe the
     * same category. processActivityCategoryInfo fills them and getActivityCategorySelector uses
     * them as options.
     */
    private ArrayList activityCategoryNameList = new ArrayList();
    private ArrayList activityCategoryIDList = new ArrayList();
    /**
     * One element per row position. Each element is a two-item list: element 0 holds activity ID
     * strings and element 1 holds activity names. getActivitySelector reads it by row index.
     */
    private ArrayList activityColl = new ArrayList();
    /**
     * Per-row IDs posted from the form. The setters store null rather than an empty array when
     * nothing is posted.
     */
    private ID[] activityList = new ID[0];
    private ID[] activityCategory = new ID[0];

    /**
     * A single picker is shared by the start, entry and end rows. Each row sets its date, input
     * index and change script before taking its HTML.
     */
    private DatePickerPC m_dateTimePickerPC;

    /**
     * Loads the localized bundle, registers the picker scripts and creates the date picker with
     * time input enabled. In accessibility mode it also labels the picker, loads the table module
     * and queues the row focus indicator script.
     */
    public AddTimeRecordModel(RequestContext context)
    {
          super(context);
        
        m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
        addRequiredJavaScriptFile(JavaScriptFileID.DATEORMAT_UTILITIES);

        m_dateTimePickerPC = new DatePickerPC(context, "display");
        m_dateTimePickerPC.setIsTimeEnabled(true);
        if (isAccessibilityComplianceMode())
        {
        	m_dateTimePickerPC.setAriaLabel(getTimeLabel());
        	addRequiredJavaScriptFile(JavaScriptFileID.MODULE_TABLE);
        	appendJSToJSMain("top." + TIME_ENTRY_TABLE_NAME + ".addRowFocusIndicator('true');");
        }
        addChildComponent(m_dateTimePickerPC);
        
        // The constructor sets a minimum height of 70 and the work area ID. getJavaScriptInitCode
        // later sets the same ID and raises the height to 80 for actions other than DONE.
        setMinWorkAreaHeight(70);
        
        setWorkAreaId("summaryWrapper");
    }

    /**
     * Returns the cached model if one exists, otherwise a new one, after repopulating it. An
     * UnableToLoadDataException is logged and the model is still returned. Any other exception
     * propagates to the caller.
     */
    public static AddTimeRecordModel getInstance(RequestContext context) throws Exception
    {
        AddTimeRecordModel model = null;

        try
        {
            model = (AddTimeRecordModel)context.getAttribute(3, MODEL_KEY);
            if (model == null) {
                model = new AddTimeRecordModel(context);
            }

            // Runs for both new and cached models, so the grid always reflects the current time
            // record.
            model.populateModel(context);
        }
        catch (UnableToLoadDataException ex)
        {
            cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
        }

        return model;
    }

    public ResourceBundle getBundle()
    {
        return m_bundle;
    }

    /**
     * The table HTML is rebuilt on every call because the record can change between requests.
     * Everything after the early return is built only once.
     */
    private void populateModel(RequestContext context) throws UnableToLoadDataException,  Exception
    {
          setTableContent(context);
        if (m_isInitiated) return;

        // The title's time zone toggle reads timeZone, so the zone must be set before the first
        // populate.
        setPopupPageTitle();
          getPopupHeader();
        initToolbar();

        m_isInitiated = true;
    }
    
    /** Initialize Toolbar **/
    @Override
    protected void initToolbar() 
    {
    	// The close-shift button is added only when the current action is CLOSEANDSAVETR_ACTION.
    	// Save and cancel are always added. Because populateModel calls this only once, the
    	// toolbar reflects the action of the first request.
    	if ( getPageAction().equals(CLOSEANDSAVETR_ACTION))
   	    {
            m_toolbar.addValidateSubmitTextButton(CLOSEANDSAVETR_ACTION,
                                                i18n(m_bundle, "CLOSESHIFT_BUTTONLABEL"),
                                                true);
        }
    			
        m_toolbar.addValidateSubmitTextButton(SAVETR_ACTION,
                                               i18n(m_common_bundle, "TOOLBAR_SAVE"),
                                             true);
        
        m_toolbar.addCloseWindowTextButton("CANCEL_ACTION",
                                          i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
    }
    
    /** Initialize Utility Pane and hide the refresh button **/
    protected void initUtilityPane() {
    	// Only the refresh control is changed, and it is turned off.
    	getUtilityPane().setIsRefreshEnabled(false);
    }
    
    public void setEmpId(ID empId)
    {
        this.empId = empId;
    }
    public ID getEmpId()
    {
        return empId;
    }
    public String getPageTitleText()
    {
        return pageTitleText;
    }

    public void setPageTitleText(String pageTitleText)
    {
        this.pageTitleText = pageTitleText;
    }

    public ArrayList getTableData()
    {
        return tableData;
    }

    public void setTableData(ArrayList tableData)
    {
        this.tableData = tableData;
    }
    /**
     * The title comes from the bundle key CREATE_NEW_RECORD. The zone toggle is built from the
     * zone held at the time of the first populate.
     */
    private void setPopupPageTitle() {
          m_contentTitlePC.setPageTitle(i18n(m_bundle, "CREATE_NEW_RECORD"));
        
        m_contentTitlePC.addActiveComponent(new TimeZoneOverrideTogglePC(m_context, m_toolbar, TimeZone.getTimeZone(timeZone), true));
      }
    
    /**
     * Combines the page title and the localized zone ID into the UIF description template. It
     * returns an empty string when there is no content title.
     */
    public String getWorkPaneDescription()
    {
    	ContentTitlePC contentTitle  = getContentTitle();
    	if(contentTitle !=null) {
        	return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", contentTitle.getPageTitle(),
          		  getLocalizer().formatTimeZone(TimeZone.getTimeZone(timeZone).getID()));
    	}
    	return "";
    }
    
    /**
     * Stores its result in popUpHeader rather than returning it. The seven columns are time,
     * activity type, activity, duration, payable, notes and action, the same order in which each
     * entry row emits its cells.
     */
    private void getPopupHeader()
    {
        StringBuffer aSb = new StringBuffer(512);
        
        aSb.append( "<tr>" );
      
        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
        .append(getTimeLabel())
        .append("</td>");

        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
        .append(getActivityTypeLabel())
        .append("</td>");
        
        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
        .append(getActivityLabel())
        .append("</td>");

        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
         .append(getDurationLabel())
        .append("</td>");
        
        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
         .append(getPayableLabel())
        .append("</td>");
        
        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
          .append(getNotesLabel())
        .append("</td>");
        
        aSb.append( "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; " +
                "font-weight:normal; text-align:left;\" nowrap>\n")
         .append(i18n(m_bundle,"ACTION"))
        .append("</td>");

        aSb.append( "</tr>");

        popUpHeader= aSb.toString();
    }
    
    //Function for inserting buttons in grid table
    private HtmlButton getBtn(String img, String text, String action,
          String btn_id)
    {
        // The same text is used as the image alt, the button title and, in accessibility mode, the
        // aria-label. The action string becomes the onclick script.
        HtmlImage imgObj = new HtmlImage(img);
        imgObj.setAttribute(CLASS_ATTR, "imgToolbarDefault");
        imgObj.setAlt(text);
        
        HtmlButton btnObj = new HtmlButton(btn_id);
        btnObj.setInnerHtml(imgObj);
        btnObj.setAttribute(CLASS_ATTR,"imgToolbarDefault");
        btnObj.appendAttribute("align", "absmiddle");
        btnObj.setOnClick(action);
        btnObj.setAttribute("title", text);
        if (isAccessibilityComplianceMode())
        {
        	 btnObj.setAttribute("aria-label-tooltip", "true");
        	 btnObj.setAttribute("aria-label", text);
        }
         btnObj.setStyle("margin:0px; border:none; background-color:transparent;");
        
        return btnObj;
    }
    
	/**
	 * Returns the zone's offset in milliseconds at the date last set on the shared picker, so
	 * daylight saving at that instant is included. After setTableContent, that date is the start
	 * time of the last entry rendered.
	 */
	public int getTimeZoneOffset() 
    {
    	TimeZone tz = TimeZone.getTimeZone(timeZone);
    	return tz.getOffset(m_dateTimePickerPC.getDate().getTime());
    }
    
    //*******************************************************
    //  setTableContent
    //  Overview:
    //          Generates the HTML rows for the Add Clock Entries Pop Up Window based on the
    //      entries of the current time record
    //  Input:
    //      context: current request context
    //********************************************************/
    public void setTableContent(RequestContext context) throws Exception
    {
      // The entry list is the record's children, cast to ArrayList, or an empty list when there is
      // no record.
      StringBuilder aSb = new StringBuilder(512);
      
      ArrayList aList;
      if(getTimeRecord()!=null)
    	  aList=(ArrayList) getTimeRecord().getChildren();
      else
    	  aList= new ArrayList();
      
      // The picker's zone is set before any row is rendered, so all rows display in the same zone.
      if(timeZone != null)
       m_dateTimePickerPC.setTimeZone(TimeZone.getTimeZone(timeZone));
      
      // With no entries, totalCount stays 0 and no start-shift row is written. Only the comments
      // row remains.
      int totalCount = aList.size();
      
      if(aList.size() > 0){
    	  //Add additional rows on for "start shift" and "end shift"
    	  totalCount += ADDITIONAL_ROW_COUNT;
    	  //Adding the first entry start shift
    	  appendStartShift(aSb, aList, totalCount);
      }
      for(int j=0; j<aList.size(); j++)
      {
    	  TimeRecordEntry trEntry = (TimeRecordEntry) aList.get(j);
          
    	  // Entries whose activity is not the none activity become editable rows. Entries with the
    	  // none activity become end-shift rows.
    	  if (! trEntry.getActivityID().equals(Activity.ACTIVITY_NONE)){
    	  	  // The picker input index and setTimes argument are j+1 because index 0 belongs to
    	  	  // the start-shift row. The hidden position text is j+2. For example, the first of 3
    	  	  // entries reads "2 of 5".
    	  	  getDateTimePicker().setDate(trEntry.getStartTime());
    	  	  getDateTimePicker().setDateInputIndex(j+1);
    		  getDateTimePicker().setOnChangeJS("setTimes(" + (j+1) + ");");
    		  //Adding +1 to adjust to "start shift" row
    		  //Adding +2 to adjust for shift start and end rows
    		  String hiddenRowNumInfo = HtmlUtil.makeHiddenReadableText(MessageFormat.format
    				  (i18n(m_common_bundle, "MULTI_COL_LIST_LEVEL_TEMPLATE"), j+1+1, totalCount));
    		  
    		  // The picker HTML must be read here, before the next row changes the shared picker's
    		  // state.
    		  String timeContent = getDateTimePicker().getHtmlDisplay();
    		 
    		  // The field prefix is "duration" + j. extractParameters reads the same prefix
    		  // followed by Hour and Minute. The converted duration's items [0] and [1] fill the
    		  // hour and minute parts, with the hour limited to 0 to 24.
    		  String hoursMinSelect = HourMinInput.getHourMinInput("duration"  + String.valueOf(j),
           		     getDisplayDuration(trEntry.getDuration())[0],
            		 getDisplayDuration(trEntry.getDuration())[1],
             		 0,24,"adjustDate(" + String.valueOf(j) + ")");
    		  //Pass the duration label for accessibility
    		  if (isAccessibilityComplianceMode()){
    			  // In accessibility mode the input is rebuilt with the duration label, replacing
    			  // the string built just above.
    			  hoursMinSelect = HourMinInput.getHourMinInput("duration"  + String.valueOf(j),
    	           		     getDisplayDuration(trEntry.getDuration())[0],
    	            		 getDisplayDuration(trEntry.getDuration())[1],
    	             		 0,24,"adjustDate(" + String.valueOf(j) + ")",
    	             		getDurationLabel());
    		  }
      	                                                  
    		  // anchor tag for the first column in each row    		  
    		  String hrefValue = "#r" + (j+2);
    		
              // Cells follow the header order: a row header with the focus anchor and picker, then
              // the category select, activity select, duration, payable checkbox, notes, and
              // insert and delete buttons.
              aSb.append( "<tr>")
              .append("<th scope=\"row\" class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
              .append("<span id=\"r" + String.valueOf(j) + "\" class=\"headerTextSmall\">")
              .append(getAccessibilityAnchor(hrefValue, hiddenRowNumInfo))
              .append(timeContent)
              .append("</td>")//TIME DATE:
              
              .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
              .append(getActivityCategorySelector(j))
              .append("</td>")
              
              .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
              .append(this.getActivitySelector(j, trEntry.getActivityID()))

              .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>" )
              .append("<span class=\"headerText2\">")
              .append(hoursMinSelect)
              .append("</span>")
              .append("</td>")//Duration:
              
              .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">");
              
              String isChecked;
              
	              // A paid entry renders its checkbox pre-checked. Changing it marks the page
	              // dirty.
	              if ( trEntry.getPaid() )
	                  isChecked = "checked";
	              else
	                  isChecked = "";
              
              String ariaLabelAttr =  "";
              if (isAccessibilityComplianceMode()) {
            	
            	  ariaLabelAttr = "aria-label=\""+ getPayableLabel() +"\"";
              }
              
              // Every row's checkbox shares the name payType. Browsers post only checked boxes, so
              // the payType values alone do not show which rows they came from.
              aSb.append( "<input type=\"checkbox\" name=\"payType\" " + isChecked + " " + ariaLabelAttr + " onChange=\"setPageDirty();\">" );

              // One hidden isPaid field is written per row, with an empty value.
              aSb.append("<input type=\"hidden\" name=\"isPaid\" value=\"\">")
              .append("</td>");
              
              // The two branches differ only in the notes input: the accessibility branch passes
              // the notes label. In both, insertEntry and deleteEntry receive j+1, the same index
              // as the row's picker.
              if( isAccessibilityComplianceMode() ) {
              	aSb.append( "<td class=\"popupDialogPane\" style=\"padding-left:10px\">" +
                          HtmlUtil.makeTextInput("comment",
                                                     10, INPUT_MAX_LEN, trEntry.getDescription(),
                                                     "setPageDirty();",
                                                     null,
                                                     true,
                                                     false,
                                                     null,
                                                     null,
                                                     null,
                                                     getNotesLabel() ) )
                          .append("</td><td class=\"popupDialogPane\" style=\"padding-left:10px\">")
                          .append( getBtn(ImageFileID.ADD,
                                                m_localizer.i18n(m_bundle, "INSERT_TIME_ENTRY"),
                                                "insertEntry(" + (j+1) +");",
                                                "INSERT_ENTRY"))
                          .append("&nbsp;" )
                          .append( getBtn(ImageFileID.DELETE,
                                                m_localizer.i18n(m_bundle, "DELETE_TIME_ENTRY"),
                                                "deleteEntry(" + (j+1) +");",
                                                "INSERT_ENTRY") )
                          .append("</td>");
              }
              else {
              	aSb.append( "<td class=\"popupDialogPane\" style=\"padding-left:10px\">" )
                          .append( HtmlUtil.makeTextInput( "comment", 10,
                                                         INPUT_MAX_LEN, trEntry.getDescription(),
                                                         "setPageDirty();" ) )
                          .append("</td><td class=\"popupDialogPane\" style=\"padding-left:10px\">")
                          .append( getBtn( ImageFileID.ADD,
                        		  			   m_localizer.i18n(m_bundle, "INSERT_TIME_ENTRY"),
                                               "insertEntry("+ (j+1) +");",
                                               "INSERT_ENTRY"))
                          .append("&nbsp;")
                          .append( getBtn( ImageFileID.DELETE,
                        		  			   m_localizer.i18n(m_bundle, "DELETE_TIME_ENTRY"),
                                               "deleteEntry("+ (j+1) +");",
                                               "INSERT_ENTRY") )
                          .append("</td>");
              }
             
              aSb.append( "</tr>" );
    	    }
    	    else
    	    {
    	    	//Adding the end shift entries
    	    	appendEndShift(trEntry, aSb, totalCount, j);
    	    }
      	}
      	//Adding the comments row onto the Grid
      	appendComments(aSb, totalCount);
        
        // getHtmlDisplay reads this field, so it must be built before the page is displayed.
        tableContent = aSb.toString();
    }

    // Appends the comments row with its label and input
    private void appendComments(StringBuilder sb, int totalCount){
		//Appending comments entry
    	String commentsInput = "";
    	// The remarks input gets an accessible label only in accessibility mode. It has no change
    	// script in either mode.
    	if (isAccessibilityComplianceMode())
        {
    		commentsInput = HtmlUtil.makeTextInput("remarks", INPUT_SIZE, INPUT_MAX_LEN, getRemarks(), 
    				   null,
    				   null,
    				   true,
    				   false,
    				   null,
    				   null,
    				   null,
    				   getCommentsLabel()			);
        }
    	else {
    		commentsInput = HtmlUtil.makeTextInput("remarks", INPUT_SIZE, INPUT_MAX_LEN, getRemarks());
    	}
    	// The comments row is always last: position totalCount of totalCount. For example, 3
    	// entries give "5 of 5", and an empty record gives "0 of 0".
    	String hiddenRowNumInfo = HtmlUtil.makeHiddenReadableText(MessageFormat.format
    			(i18n(m_common_bundle, "MULTI_COL_LIST_LEVEL_TEMPLATE"), totalCount, totalCount));
    	
    	// anchor tag for the first column in each row 
		String hrefValue = "#r" + totalCount;
		
		// The first cell holds the label, and colspan 6 covers the other six header columns.
		sb.append("<tr>")
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
		.append(getAccessibilityAnchor(hrefValue, hiddenRowNumInfo))
		.append("<span class=\"boldTextSm\">")
		.append(getCommentsLabel())
		.append("</span>")
        .append("</td>")
        .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap colspan=\"6\">")
        .append(commentsInput)
        .append("</td>")
        .append("</tr>");
    }
    
    /**
     * Uses the first entry's start time with picker index 0 and setTimes('0'), and is always
     * position 1 (href #r1). It has only an insert button, which calls insertEntry(0), and no
     * delete button.
     */
    private void appendStartShift(StringBuilder sb, List timeRecords, int totalCount){
		//Getting the first time record entry
		TimeRecordEntry trEntry = (TimeRecordEntry) timeRecords.get(0);
		//Setting the correct date picker
		getDateTimePicker().setDateInputIndex(0);
        getDateTimePicker().setDate(trEntry.getStartTime());
        getDateTimePicker().setOnChangeJS("setTimes('0');");
    	String startShiftSpanID = "start_shift_id";
    	// The label is linked to both the hidden activity label span and this span, so assistive
    	// tools read "activity" together with the start-shift text.
    	String startShiftSpan = HtmlUtil.makeSpanWithId(m_localizer.i18n(m_bundle, "START_SHIFT"), startShiftSpanID);
    	String hiddenRowNumInfo = HtmlUtil.makeHiddenReadableText(MessageFormat.format
    			(i18n(m_common_bundle, "MULTI_COL_LIST_LEVEL_TEMPLATE"), 1, totalCount));
		
    	String startShiftTimeContent = getDateTimePicker().getHtmlDisplay();
    	// anchor tag for the first column in each row 
		String hrefValue = "#r1";
		
		// Layout: time, an empty category cell, the start-shift label in the activity column,
		// three empty cells spanning duration, payable and notes, then the action cell.
		sb.append("<tr>")
		.append("<th scope=\"row\" class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
		.append(getAccessibilityAnchor(hrefValue, hiddenRowNumInfo))
		.append(startShiftTimeContent)
		.append("</td>")
	
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">&nbsp;</td>")
	   
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
       	.append("<span class=\"headerText2\">")
        .append(HtmlUtil.makeHiddenSpanWithId(getActivityLabel(), getActivityLabelID()))
        .append(HtmlUtil.getTabbableLabel(startShiftSpan,Arrays.asList(getActivityLabelID(), startShiftSpanID))    )
        .append("</span>")
        .append("</td>")
        
		.append("<td  colspan=\"3\" class=\"popupDialogPane\" style=\"padding-left:10px\">&nbsp;</td>")
		
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
        .append(getBtn( ImageFileID.ADD,
      		  		    m_localizer.i18n(m_bundle, "INSERT_TIME_ENTRY"),
                          "insertEntry(0);",
                          "INSERT_ENTRY"))
        .append("</td>")
		.append("</tr>");
    }
    
    /**
     * Shows the given entry's start time at picker index rowNum+1. Its hidden position is always
     * totalCount-1 wherever the entry sits, so 3 entries give "4 of 5".
     */
    private void appendEndShift(TimeRecordEntry timeRecordEntry, StringBuilder sb, int totalCount,int rowNum){
    	//setting the correct date picker
    	getDateTimePicker().setDate(timeRecordEntry.getStartTime());
    	getDateTimePicker().setDateInputIndex(rowNum+1);
    	getDateTimePicker().setOnChangeJS("setTimes(" + (rowNum+1) + ");");
    	String endShiftID = "end_shift_id";
    	String endShiftSpan = HtmlUtil.makeSpanWithId(m_localizer.i18n(m_bundle, "END_SHIFT"), endShiftID);
    	String hiddenRowNumInfo = HtmlUtil.makeHiddenReadableText(MessageFormat.format
    			(i18n(m_common_bundle, "MULTI_COL_LIST_LEVEL_TEMPLATE"), totalCount - 1, totalCount));
    	
    	String endShiftTimeContent = getDateTimePicker().getHtmlDisplay();
    	
    	// anchor tag for the first column in each row 
		String hrefValue = "#r" + (totalCount - 1);
		
		sb.append("<tr>")
		.append("<th scope=\"row\" class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
		.append(getAccessibilityAnchor(hrefValue, hiddenRowNumInfo))
		.append(endShiftTimeContent)
		.append("</td>")
		
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">&nbsp;</td>")
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
        .append("<span class=\"headerText2\">")
        .append(HtmlUtil.getTabbableLabel(endShiftSpan,Arrays.asList(getActivityLabelID(), endShiftID)))
        .append("</span>")
        .append("</td>")
        
		.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\" colspan=\"4\">&nbsp;</td>")
		.append("</tr>");
    }
    
     private HtmlSelect getActivityCategorySelector(int index)
    {
        // All row selects share the name activityCategory, and nameIndex tells them apart. On
        // change, the client rebuilds the activity list from the secondaryLists written by
        // getCustomJavaScript.
        HtmlSelect activityCategorySelect = new HtmlSelect("activityCategory");
        activityCategorySelect.setStyleClass("dropDown");
        activityCategorySelect.setAttribute("nameIndex", index + "");
        activityCategorySelect.setOnChange("populateSecondaryListFromPreLoad(this, " + index + ");");
        if(isAccessibilityComplianceMode())
        {
        	activityCategorySelect.setTitle(getActivityTypeLabel());
        }
        // The preselected value is the posted category at this index. Any exception, such as a
        // null array or an index past its end, is swallowed and the select is returned anyway.
        try{
        	activityCategorySelect.setOptions(getActivityCategoryNameList(),
                getActivityCategoryIDList(),
                (getActivityCategory()[index]).toString());
        }catch(Exception e){}

        return activityCategorySelect;
    }

    private String getActivitySelector(int index, ID activityID)
    {
      ArrayList list;
      // Requires an activityColl element at this index, as added by setActivityColl. Element 0
      // (IDs) becomes each pair's key and element 1 (names) its value.
      ArrayList activityObject = (ArrayList)getActivityColl().get(index);

      list = new ArrayList();
      ArrayList activityIDList = (ArrayList)activityObject.get(1);
      ArrayList activityNameList = (ArrayList)activityObject.get(0);
      
      for(int i=0; i<activityIDList.size(); i++){
        list.add(new StringsPair( (String)activityNameList.get(i),(String)activityIDList.get(i)));
      }

      // The select's name is activityList with the row index as suffix. The current activity ID is
      // preselected, and a change calls activityChanged with the row index.
      return HtmlUtil.makeSelectInput("activityList", index + "",
                                                new String[]{activityID.toString()},
                                                "activityChanged('" + index + "');", list,
                                                "125px", false, false, true,
                                                false, null, null, true, getActivityLabel(), null);
    }

     /**
      * Multiplies the stored duration by 60 before conversion. Callers use item [0] as hours and
      * item [1] as minutes.
      */
     private int[] getDisplayDuration(int duration)
     {
        return JSPUtil.getDisplayDuration( duration * 60 );
     }

    /**
     * On DONE_ACTION it returns the selection and edit index to the opener, refreshes the opener
     * with an empty action and closes after load. Otherwise it appends setLastActivityPaid() for
     * inserts, setActivityPaid() for adds, or nothing, after the superclass init code.
     */
    @Override
    public String getJavaScriptInitCode()
    {
        String template = "";

        if( getPageAction() != null && getPageAction().equals(DONE_ACTION) )
        {
            // return the selected entry ids
            setOpenerValueOnClose("selectedID", selectedID, true);

            // return the edited entry index.
            setOpenerValueOnClose("editIndex", String.valueOf(curIndex), false);

            setRefreshOpenerWithAction("");
            setIsCloseAfterLoad(true);
        }
        else
        {
            if (getPageAction() != null && getPageAction().equals(INSERTTE_ACTION) )
            {
                template = "setLastActivityPaid()";
            }
            else if (getPageAction() != null && getPageAction().equals(ADDTR_ACTION) )
            {
                template = "setActivityPaid()";
            }
            
            setWorkAreaId("summaryWrapper");
            setMinWorkAreaHeight(80);
        }

        StringBuffer jsInitCode = new StringBuffer(512);

        jsInitCode.append(super.getJavaScriptInitCode())
                        .append("\n")
                        .append(template);

        return jsInitCode.toString();
    }

    /**
     * Fetches the group for the current org ID with 0 as the third argument, and only while
     * activityGroup is null. Errors go to handleUnableToLoadDataError.
     */
    public void setActivityGroup()
    {
        if(activityGroup == null)
        {
            try
            {
                activityGroup = ActivityModelHandler.getActivityGroup(m_context, getOrgId(), 0);
            }
            catch(Exception ex)
            {
                handleUnableToLoadDataError(log, ex);
            }
        }
    }

    /**
     * Writes the optional accessible-table declaration and a customValidateForm that calls
     * validateSubmit. It then writes the category-to-activities lookup used by the category
     * selects, and arrays pairing every activity ID with its paid flag.
     */
    @Override
    public String getCustomJavaScript()
    {
        StringBuffer jsInitCode = new StringBuffer(512);

        if (isAccessibilityComplianceMode())
        {
            jsInitCode.append(get508TableJS());
        }
        
        jsInitCode.append("\nfunction customValidateForm(){")
                        .append("\n\tvalidateSubmit();\n")
                        .append("}\n");

        setActivityGroup();

       ArrayList primary = new ArrayList();
       // Non-empty category collections are cast to ArrayList, because the loop below reads them
       // by index.
       ArrayList activityCategories = activityGroup.getActivityCategories().size() > 0 ?
                                      (ArrayList)activityGroup.getActivityCategories() :
                                      new ArrayList();
       Collection activities = null;
       
       activities = activityGroup.getActivities().size() > 0 ?
                    activityGroup.getActivities() :
                    new ArrayList();

        ArrayList[] secondaryLists = new ArrayList[activityCategories.size()];

        for(int i=0; i<activityCategories.size(); i++)
        {
            ActivityCategory activityCategory = (ActivityCategory)activityCategories.get(i);
            StringsPair sp = new StringsPair(activityCategory.getID().toString(), activityCategory.getName());
            primary.add(sp);

            ArrayList actList = new ArrayList();
            if(activities != null && activities.size() > 0)
            {
                for(Iterator j=activities.iterator(); j.hasNext();)
                {
                    Activity activity = (Activity)j.next();
                    // A category whose organization ID equals ID(-3001) still gets a
                    // secondaryLists entry, but no activities are collected for it, so it receives
                    // the '-1' placeholder below.
                    if(!activityCategory.getOrganizationId().equals(new ID(-3001)))
                    {
                        if(activity.getActivityCategoryId().equals(activityCategory.getID()))
                        {
                            StringsPair actSp = new StringsPair(activity.getID().toString(), activity.getName());
                            actList.add(actSp);
                        }
                    }
                }
            }

            secondaryLists[i] = actList;


        }
        // The array is sized by category count but indexed by category ID, so it acts as a map.
        // For example, category 57 is stored at secondaryLists[57].
        jsInitCode.append("var secondaryLists;\n")
                    .append("secondaryLists = new Array(" + primary.size() + ");\n");

        for(int i=0; i<primary.size(); i++)
        {
            ArrayList list = secondaryLists[i];
            // Each entry is a two-item array: index 0 holds option values (activity IDs) and index
            // 1 holds display texts.
            jsInitCode.append("var secondaryList = new Array(2);\n")
            		.append("var secondaryValues = new Array(" + list.size() + ");\n")
            		.append("var secondaryText = new Array(" + list.size() + ");\n");
            if(list.size() > 0)
            {
                for(int option = 0; option< list.size(); option++)
                {
                    // IDs are written as they are. Names pass through JSPUtil.escapeString with a
                    // single quote, because they sit inside single-quoted JavaScript literals.
                    jsInitCode.append("secondaryValues[" + option + "] = '" + ((StringsPair)list.get(option)).getKey() + "';\n")
                                .append("secondaryText[" + option + "] = '" + JSPUtil.escapeString(((StringsPair)list.get(option)).getValue(), "'") + "';\n");
                }
            }
            else
            {
                // An empty category still gets one option, value '-1' with empty text. This
                // matches the placeholder setActivityColl adds on the server side.
                jsInitCode.append("secondaryValues[0] = '-1';\n")
                            .append("secondaryText[0] = '';\n");
            }

            jsInitCode.append("secondaryList[0] = secondaryValues;\n")
                        .append("secondaryList[1] = secondaryText;\n")
                        .append("secondaryLists[" + ((StringsPair)primary.get(i)).getKey() + "] = secondaryList;\n");
        }
        // Both arrays are written only when activities exist, filled in iteration order with the
        // same count. Paid flags are written as the strings 'true' or 'false'.
        if(activities != null && activities.size() > 0){
        	jsInitCode.append("var actvitiyIDArray;\n")
            			.append("actvitiyIDArray = new Array(" + activities.size() + ");\n");
            jsInitCode.append("var actvitiyPaidArray;\n")
            			.append("actvitiyPaidArray = new Array(" + activities.size() + ");\n");
            int count = 0;
            
            for(Iterator j=activities.iterator(); j.hasNext();)
            {
                Activity activity = (Activity)j.next();
                jsInitCode.append("actvitiyIDArray[" + count + "] = '" + activity.getID().toString() + "';\n");
                jsInitCode.append("actvitiyPaidArray[" + count + "] = '" + (activity.isPaid()) + "';\n");
                count++;
            }
        }

        return jsInitCode.toString();
    }

    /**
     * The default category is the first one not owned by ID(-3001), or null if there is none.
     * Category lists and per-row activity lists are then built, and any failure is logged rather
     * than thrown.
     */
    public void processActivityGroup()
    {
      setActivityGroup();
      Collection actCategories = activityGroup.getActivityCategories();
      ID aCatID = null;
      ActivityCategory activityCategoryInt = null;
      for(Iterator i=actCategories.iterator(); i.hasNext();)
      {
        activityCategoryInt = (ActivityCategory)i.next();
        if(!activityCategoryInt.getOrganizationId().equals(new ID(-3001)))
        {
          aCatID = activityCategoryInt.getID();
          break;
        }
      }
      try{
	      processActivityCategoryInfo(actCategories);
	      processActivityInfo(aCatID);
      }catch(Exception ex){
    	  cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
      }
    }

    /**
     * Appends to the existing name and ID lists rather than replacing them. Categories owned by
     * ID(-3001) are left out, the same exclusion used in processActivityGroup.
     */
    public void processActivityCategoryInfo(Collection activityCategories)
    throws Exception
    {
        ActivityCategory activityCategory = null;
        for(Iterator i = activityCategories.iterator(); i.hasNext();)
        {
            activityCategory = (ActivityCategory)i.next();
            
            if (!activityCategory.getOrganizationId().equals(new ID(-3001)) )
            {
                activityCategoryNameList.add(activityCategory.getName());
                activityCategoryIDList.add(activityCategory.getID().toString());
            }
        }
    }

    /**
     * With a record, builds one activity list per position from 0 to children.size()-2. For
     * example, 4 entries give positions 0, 1 and 2. Without a record, only position 0 is built.
     */
    public void processActivityInfo(ID aCatID)
    throws Exception
    {
        if(timeRecord != null)
        {
        	
            for(int i=0; i<getTimeRecord().getChildren().size()-1; i++)
                setActivityColl(aCatID, i);
        }
        else
        {
            setActivityColl(aCatID, 0);
        }
    }

    /**
     * Each call appends one element to activityColl, so element order follows call order, not
     * aPosition. Nothing is added when the posted category array is null, and an index past its
     * end throws.
     */
    private void setActivityColl(ID aCatID, int aPosition)
    throws Exception
    {
        ArrayList activityCollList = new ArrayList();
        ArrayList activityIDList = new ArrayList();
        ArrayList activityNameList = new ArrayList();
        
        if(activityCategory != null)
        {
            // A posted category other than ID(0) overrides the default category for this position.
            if(!activityCategory[aPosition].equals(new ID(0)) && activityCategory[aPosition] != null)
            {
              aCatID = new ID(getActivityCategory()[aPosition]);
            }

            Collection activities = activityGroup.getActivities();
            Iterator j;
            if(activities != null && activities.size() > 0)
            {
                for(j = activities.iterator(); j.hasNext();)
                {
                    Activity activity = (Activity)j.next();
                    if(activity.getActivityCategoryId().equals(aCatID))
                    {
                        activityIDList.add(activity.getID().toString());
                        activityNameList.add(activity.getName());
                    }
                }
            }
            
            // A category with no matching activities still gets one option, with value "-1" and an
            // empty name.
            if (activityIDList.size() == 0)
            {
                activityIDList.add("-1");
                activityNameList.add("");
            }

            // ID list at index 0 and name list at index 1, which is the layout getActivitySelector
            // reads.
            activityCollList.add(0, activityIDList);
            activityCollList.add(1, activityNameList);
            activityColl.add(activityCollList);
        }
    }

    
    public void setOrgId(ID orgId)
    {
      this.orgId = orgId;
    }
    public ID getOrgId()
    {
      return orgId;
    }
    
    public void setTimeRecordID(ID timeRecordID)
    {
        this.timeRecordID = timeRecordID;
    }
    public ID getTimeRecordID()
    {
        return timeRecordID;
    }

    public void setTimeZone(String timeZone)
    {
      this.timeZone = timeZone;
    }
    public String getTimeZone()
    {
      return timeZone;
    }

    public void setActivityCategoryColl(ArrayList activityCategoryNameList)
    {
      this.activityCategoryNameList = activityCategoryNameList;
    }
    public ArrayList getActivityCategoryNameList()
    {
      return activityCategoryNameList;
    }

    public void setActivityCategoryIDList(ArrayList activityCategoryIDList)
    {
      this.activityCategoryIDList = activityCategoryIDList;
    }
    public ArrayList getActivityCategoryIDList()
    {
      return activityCategoryIDList;
    }

    public void setActivityColl(ArrayList activityColl)
    {
      this.activityColl = activityColl;
    }
    public ArrayList getActivityColl()
    {
      return activityColl;
    }

    /**
     * Converts each posted string to an ID. A null or empty input stores null, not an empty array.
     */
    public void setActivityList(String[] actList)
    {
        ID[] tempActCat = null;

        if(actList != null && actList.length > 0)
        {
            tempActCat = new ID[actList.length];
            for(int i=0; i<actList.length; i++)
            {
                tempActCat[i] = new ID(actList[i]);
            }
        }
        activityList = tempActCat;
    }
    public ID[] getActivityList()
    {
      return activityList;
    }

    /**
     * Same conversion as setActivityList. Null or empty input stores null, which makes
     * setActivityColl add nothing.
     */
    public void setActivityCategory(String[] actCat)
    {
        ID[] tempActCat = null;

        if(actCat != null && actCat.length > 0)
        {
            tempActCat = new ID[actCat.length];
            for(int i=0; i<actCat.length; i++)
            {
                tempActCat[i] = new ID(actCat[i]);
            }
        }
        activityCategory = tempActCat;
    }
    public ID[] getActivityCategory()
    {
      return activityCategory;
    }

    public void setTimeRecord(TimeRecord timeRecord)
    { this.timeRecord = timeRecord; }
    public TimeRecord getTimeRecord()
    { return timeRecord; }

    /**
     * Expects epoch milliseconds as decimal text. Non-numeric text throws NumberFormatException.
     */
    public void setDate(String date)
    { this.date = new Date(Long.valueOf(date).longValue()); }
    public Date getDate()
    { return date; }

    /**
     * Parses the ID string through StringUtil.parseIDString.
     */
    public void setSelectedIDs(String ids)
    {
        selectedIDs = StringUtil.parseIDString(ids);
    }

    public ID[] getSelectedIDs()
    {
        return this.selectedIDs;
    }

    /**
     * Keeps the raw string returned to the opener and its parsed IDs in step.
     */
    public void setSelectedID(String selectedID)
    {
        this.selectedID = selectedID;
        setSelectedIDs(selectedID);
    }

    public String getSelectedID()
    {
        return this.selectedID;
    }

    public void setCurIndex(int curIndex)
    {
        this.curIndex = curIndex;
    }

    public int getCurIndex()
    {
        return this.curIndex;
    }

    public void setStartYear(int startYear)
    { this.startYear = startYear; }
    public int getStartYear()
    { return startYear; }

    public void setStartMonth(int startMonth)
    { this.startMonth = startMonth; }
    public int getStartMonth()
    { return startMonth; }

    public void setStartDay(int startDay)
    { this.startDay = startDay; }
    public int getStartDay()
    { return startDay; }

    public void setDurationHour(int[] durationHour)
    {
      this.durationHour = durationHour;
    }
    public int[] getDurationHour()
    {
      return durationHour;
    }

    public void setDurationMinute(int[] durationMinute)
    {
      this.durationMinute = durationMinute;
    }
    public int[] getDurationMinute()
    {
      return durationMinute;
    }

        public void setIsPaid(boolean[] isPaid)
        {
            this.isPaid = isPaid;
        }

        public boolean[] getIsPaid()
        {
            return isPaid;
        }

    public void setComment(String[] comment)
    {
      this.comment = comment;
    }

    public String[] getComment()
    {
      return comment;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }
    public int getPosition()
    {
        return position;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public DatePickerPC getDateTimePicker()
    { return m_dateTimePickerPC; }

    public boolean getUseAmPm()
    {
    	// Reports whether the localizer takes time input in AM/PM format.
    	return m_localizer.isTimeInputInAMPMFormat();
    }

   

    /** Extracts appropriate form param values from the request object.
     * @param request The servlet request object.
     * @param context The current request context.
     * @return flag indicating whether the population succeeded or not
     */
    public boolean extractParameters(HttpServletRequest request, RequestContext context)
    {
        // The superclass binds the form fields first. The picker's zone is then set so its dates
        // are read in the record's zone.
        boolean success = super.extractParameters(request);
        if(timeZone != null)
         m_dateTimePickerPC.setTimeZone(TimeZone.getTimeZone(timeZone));
        // One duration slot per posted comment. For example, 3 comments give len 4, arrays of
        // length 3, and reads of duration0 through duration2.
        int len = getComment() != null ? getComment().length + 1 : 1;
        int[] durationHour = new int[len - 1];
        int[] durationMinute = new int[len - 1];
        // m_dateList ends up holding the picker's getDates() result.
        for(int i=0; i<len; i++){
        	m_dateList = m_dateTimePickerPC.getDates();
        }
        for(int i=0; i<len-1; i++){
        	try{
        			// A missing parameter makes Integer.valueOf throw NumberFormatException, so
        			// missing and non-numeric values both become 0.
        			durationHour[i] = Integer.valueOf(context.getRequest().getParameter("duration" + i + "Hour")).intValue();
        	}catch(NumberFormatException e){
        			durationHour[i] = 0;
        	}
        	
        	try{
        			durationMinute[i] = Integer.valueOf(context.getRequest().getParameter("duration" + i + "Minute")).intValue();
        	}catch(NumberFormatException e){
        	        durationMinute[i] = 0;
        	}
        }
       
        // The field arrays are replaced only after every slot is parsed.
        setDurationHour(durationHour);
        setDurationMinute(durationMinute);

        return success;
    }
    
    /**
     * Returns null until extractParameters has run.
     */
    public List getDateList(){
    	return m_dateList;
    }
    
    /**
     * Form action name submitted by this page.
     */
    public String getFormAction()
	{
		return "addtimerecord";
	}
    
    private String getTimeLabel(){
    	return i18n(m_bundle, "TIME");
    }
    
    private String getActivityTypeLabel(){
    	return i18n(m_bundle, "ACTIVITY_TYPE");
    }
    
    private String getActivityLabel(){
    	return i18n(m_bundle, "ACTIVITY");
    }
    
    private String getDurationLabel(){
    	return i18n(m_bundle, "DURATION");
    }
    
    private String getPayableLabel(){
    	return i18n(m_bundle, "PAYABLE");
    }
    
    private String getNotesLabel(){
    	return i18n(m_bundle, "MY_NOTES");
    }
    
    private String getCommentsLabel(){
    	return i18n(m_bundle, "COMMENTS");
    }
    
    private String getActivityLabelID(){
       	// Built from the localized label text, so the ID changes with the locale. The start and
       	// end rows must both get it from this method so their references match.
       	return getActivityLabel() + "_ID";
    }
    
  //Builds the keyboard-focusable anchor for the first cell of a row
    private String getAccessibilityAnchor(String href, String hiddenRowNumInfo){
    	// The href points to the row's #r anchor. Keydown is forwarded to the client table object,
    	// and the hidden position text plus a non-breaking space gives the anchor readable
    	// content.
    	HtmlLink accessibilityAnchor = new HtmlLink();
    	accessibilityAnchor.setHref(href);
    	accessibilityAnchor.setOnKeyDown("top." + TIME_ENTRY_TABLE_NAME + ".onKeyDown(this);");
    	accessibilityAnchor.setAttribute("class", "focusableNode");
    	accessibilityAnchor.setInnerHtml(hiddenRowNumInfo +"\n"+ "&nbsp;");
    	return accessibilityAnchor.toString();
    }
    
    /**
     * Makes the wrapper a focusable region (tabindex 0) labelled by the two hidden spans written
     * at the start of getHtmlDisplay.
     */
    private String getDivAriaAttributes(){
    	StringBuilder divAttributesBuilder = new StringBuilder();
    	divAttributesBuilder.append("role=\"region\"")
    		.append(" ")
    		.append("class=\"tabbable\"")
    		.append(" ")
    		.append("tabindex=\"0\"")
    		.append(" ")
    		.append("aria-labelledby=\"" + TIME_ENTRIES_GRID_ID + " " + TIME_ENTRIES_GRID_MSG_ID + "\"");
    	return divAttributesBuilder.toString();
    }
    
  //Declares the client-side table object for the time entry grid
    private String get508TableJS(){
    	// Writes "top.timeEntryTable = new Table('timeEntryTable');". getCustomJavaScript includes
    	// it only in accessibility mode.
    	StringBuilder jsBuilder = new StringBuilder();
    	jsBuilder.append("top")
    		.append(".")
    		.append(TIME_ENTRY_TABLE_NAME)
    		.append(" = new Table(")
    		.append("'" + TIME_ENTRY_TABLE_NAME + "')" + ";\n");
    	return jsBuilder.toString();
    }
    
    /**
     * Wraps the header and rows built by populateModel in a scrolling div whose ID matches the
     * work area ID. If either field is still null, StringBuffer appends the text "null".
     */
    @Override
    public String getHtmlDisplay()
    {
        // now generate our content
        StringBuffer htmlDisplay = new StringBuffer(5000);
        //Allows div to be accessed.
        htmlDisplay.append(HtmlUtil.makeHiddenSpanWithId(i18n(m_bundle, "TIME_ENTRIES_GRID_INSTRUCTION_MESSAGE"), TIME_ENTRIES_GRID_MSG_ID));
        htmlDisplay.append(HtmlUtil.makeHiddenSpanWithId(i18n(m_bundle, "TIME_ENTRIES_GRID"), TIME_ENTRIES_GRID_ID));
        htmlDisplay.append("<div id=\"summaryWrapper\" style=\"width:100%; overflow:auto;\" ");
        if (isAccessibilityComplianceMode())
        {
        	htmlDisplay.append(this.getDivAriaAttributes());
        }
        htmlDisplay.append("><table cellpadding=\"0\" ");
        if (isAccessibilityComplianceMode())
        {
        	htmlDisplay.append("id=\"timeEntryTableRef\" ");
        }
        htmlDisplay.append("cellspacing=\"0\" width=\"100%\" class=\"popupTable tableRow508Highlight\">");
        htmlDisplay.append(popUpHeader);
        htmlDisplay.append(tableContent);
        
        htmlDisplay.append("</table>");

        htmlDisplay.append("</div>");

        return htmlDisplay.toString();
    }

    
}
