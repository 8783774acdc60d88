/*
 * Backs a popup page that edits one entry of a time record. Depending on the page action, it
 * renders delete options, an inline edit or insert row, a remarks editor or an end-shift time
 * picker. getInstance fetches or creates the model and calls populateModel, which loads the
 * activity group and fills the category and activity lists for entry actions, then on first use
 * builds the toolbar, column header, title and table body. Request data arrive through setters
 * such as setEntryValues and through extractParameters, which reads the picker's date in the
 * record's time zone. getHtmlDisplay joins the header and body, getCustomJavaScript emits
 * per-category activity arrays for the client dropdowns, and getJavaScriptInitCode hands results
 * back to the opener on DONE_ACTION.
 */
package com.obritix.web.am.timerecords;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.am.AmEJBCreateException;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.activity.model.ActivityGroup;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.web.am.Log;
import com.obritix.web.am.util.JSPUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.fenlevo.web.uif.base.UnableToLoadDataException;
import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HourMinInput;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * When getInstance finds an existing instance in the request context, its fields, filled lists and
 * m_isInitiated flag from earlier calls are reused rather than rebuilt.
 */
public class EditTimeRecordModel extends PopupWindowPM 
{
    /**
     * Logger created in the static initializer at the end of the class; getInstance uses it to
     * report load failures.
     */
    private static Category cat;
    private ResourceBundle              m_bundle;
    /**
     * Stored and returned through its accessors only; no rendering step in this class reads it.
     */
    private ID                      empId;
    /**
     * HTML rows for the table body, built by setTableContent and emitted by getHtmlDisplay after
     * the header row.
     */
    private String                  tableContent;
    private String                  pageTitleText;
    /**
     * Header row built by getPopupHeader; empty for actions other than edit, insert and their
     * refreshes.
     */
    private String                  popUpHeader;
    private ArrayList               tableData;
    private TimeRecord              timeRecord;
    private java.util.Date          date;
    /**
     * Raw comma-separated ID string as received; selectedIDs holds the parsed form, and the raw
     * string is returned to the opener on DONE_ACTION.
     */
    private String                  selectedID;
    private ID                      selectedIDs[];
    private int                     curIndex;
    private ID                      orgId;
    private int                     durationHour;
    private int                     durationMinute;
    private boolean                 isPaid;
    private String                  comment;
    /**
     * Defaults to -1 until setEntryValues supplies a value; sent to the opener as "position" on
     * DONE_ACTION.
     */
    private int                     position;
    private ID                      recordID;
    private String                  timeZone;
    private long                    version;
    /**
     * Defaults to ID(-1); written into the hidden entryID input and sent to the opener as
     * "timeEntryID".
     */
    private ID                      entryID;
    private int                     rawTimeEntryId;
    /**
     * The entry being edited, inserted or deleted; when null, the header has only time and notes
     * columns and the inline edit branch renders no row.
     */
    private TimeRecordEntry         anEntry;
    private boolean                 rowToDelete;
    private java.util.Date          curDate;
    private String                  remarks;
    private boolean                 isLastEntry;
    private boolean                 isFirstEntry;
    private long                    hiddenMillisecond;
    private int                     hiddenSecond;
    private boolean                 isOpenShift;
    /**
     * Guards the one-time rendering in populateModel, so toolbar, header, title and body are built
     * only on the first call for an instance.
     */
    private boolean                 m_isInitiated;
    ActivityGroup                   activityGroup;
    /**
     * The next two lists are parallel: the name and the ID string of a category share the same
     * index, and setOptions receives them together.
     */
    private ArrayList               activityCategoryNameList;
    private ArrayList               activityCategoryIDList;
    /**
     * Also parallel with activityNameList; processActivityInfo fills both together and
     * getActivitySelector pairs them by index.
     */
    private ArrayList               activityIDList;
    private ArrayList               activityNameList;
    /**
     * Selected activity ID taken from the "activityList" request value; the end-shift row echoes
     * it back in a hidden input.
     */
    private ID                      activityList;
    /**
     * Selected category; a value of ID(0) makes processActivityInfo fall back to the first listed
     * category.
     */
    private ID                      activityCategory;
    /**
     * Picker built under the name "display", which extractParameters uses again to read the
     * submitted date.
     */
    private DatePickerPC            m_dateTimePickerPC;
    private java.util.Date          m_date;
    
    // Accessibility support.
    //
    private static final String TABBABLE = "tabbable";
    /**
     * Placed after TABBABLE by setRegionForAccessibilityMode; the localized text that follows
     * becomes the aria-label value.
     */
    private static final String AXS_AREA_ATTR = "role=\"region\" aria-label";  
        
    public static final String MODEL_KEY = "EditTimeRecordModel";
    public static final String EDITREMARK_ACTION = "EDITREMARK_ACTION";
    public static final String OKEDITREMARK_ACTION = "OKEDITREMARK_ACTION";
    public static final String INSERTTE_ACTION = "INSERTTE_ACTION";
    public static final String DELETETE_ACTION = "DELETETE_ACTION";
    public static final String REFRESHEDIT_ACTION = "REFRESHEDIT_ACTION";
    public static final String EDITTE_ACTION = "EDITTE_ACTION";
    public static final String CREATE_END_SHIFT = "CREATE_END_SHIFT";
    public static final String REFRESHCREATE_END_SHIFT = "REFRESHCREATE_END_SHIFT";
    public static final String REFRESHINSERT_ACTION = "REFRESHINSERT_ACTION";
    public static final String OKENDSHIFT_ACTION = "OKENDSHIFT_ACTION";
    public static final String OKDELETE_ACTION = "OKDELETE_ACTION";
    public static final String OKEDIT_ACTION = "OKEDIT_ACTION";
    public static final String OKINSERT_ACTION = "OKINSERT_ACTION";
    
    public static final String DONE_ACTION = "DONE_ACTION";
    

    /**
     * Relies on populateModel having already set popUpHeader and tableContent.
     */
    public String getHtmlDisplay()
    {
        StringBuilder htmlDisplay = new StringBuilder(5000);
        // The class attribute is left unclosed so that setRegionForAccessibilityMode can add
        // tokens before closing it.
        htmlDisplay.append("<table cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" class=\"popupTable");
        setRegionForAccessibilityMode(htmlDisplay);
        htmlDisplay.append(">");
        htmlDisplay.append( popUpHeader) ;
        htmlDisplay.append(tableContent);
        htmlDisplay.append( "</table>");
        return htmlDisplay.toString();
    }
    
    /**
     * In normal mode this only closes the class attribute. In accessibility mode on delete, insert
     * or edit, the output becomes class="popupTable tabbable" role="region" aria-label="<localized
     * text>", and the closing quote appended at the end then terminates aria-label instead of
     * class.
     */
    private void setRegionForAccessibilityMode(StringBuilder builder)
    {
        if( isAccessibilityComplianceMode()) {
			// If we display text summarizing an action, we flag
			// the table as a labelled region.
            String pageAction = getPageAction();
            String tabbableAndRole = " " + TABBABLE + "\" " + AXS_AREA_ATTR + "=\"";
            // getPageAction must be non-null here, because a switch on a null String throws
            // NullPointerException.
            switch(pageAction) {
                // Provide context based on user action.
                //
                case DELETETE_ACTION:
                    builder.append( tabbableAndRole)
                           .append( m_localizer.i18n( m_bundle, "DELETE_ENTRY_TEXT"));
                    break;
                case INSERTTE_ACTION:
                case EDITTE_ACTION:
                    builder.append( tabbableAndRole)
                    .append( m_localizer.i18n( m_bundle, "AM_TIME_DAYDETAILS_ENTRY_WITH_DESC"));
                    break;
            }
        }
        // Closes whichever attribute is still open: class in the plain case, aria-label in the
        // labelled-region case.
        builder.append( "\"");
    }
    
    /**
     * Sets defaults for a new instance, loads the web bundle, and creates the date-time picker
     * used by the end-shift and inline edit rows.
     */
    public EditTimeRecordModel( RequestContext context)
    {
        super( context);
        tableData = new ArrayList();
        timeRecord = null;
        date = new java.util.Date();
        curIndex = 0;
        // position -1 and entryID -1 mark "not yet supplied" until setEntryValues runs.
        position = -1;
        entryID = new ID(-1);
        anEntry = null;
        curDate = null;
        remarks = null;
        activityGroup = null;
        m_isInitiated = false;
        activityCategoryNameList = new ArrayList();
        activityCategoryIDList = new ArrayList();
        activityIDList = new ArrayList();
        activityNameList = new ArrayList();
        m_date = new java.util.Date();
        m_bundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        // Loads the client script that the dialog pickers need.
        addRequiredJavaScriptFile( JavaScriptFileID.DIALOG_PICKERS);
        m_dateTimePickerPC = new DatePickerPC( context, "display");
        m_dateTimePickerPC.setIsTimeEnabled( true);
        if( isAccessibilityComplianceMode()) {
            m_dateTimePickerPC.setAriaLabel( i18n( m_bundle, "TIME"));
        }
        // Registers the picker with this page model as a child component.
        addChildComponent( m_dateTimePickerPC);
    }

    // The toolbar has a save button and a cancel button that closes the window.
    //
    protected void initToolbar()
    {
        m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n( m_common_bundle, "TOOLBAR_SAVE"), true);
        m_toolbar.addCloseWindowTextButton("CANCEL_ACTION", i18n( m_common_bundle, "TOOLBAR_CANCEL"), true);
    }

    /**
     * Returns the instance stored under the model key, or a new one, and always calls
     * populateModel on it. An UnableToLoadDataException is logged and the possibly partially
     * populated model is still returned, while any other exception propagates to the caller.
     */
    public static EditTimeRecordModel getInstance( RequestContext context)
        throws Exception
    {
        EditTimeRecordModel model = null;
        try
        {
            // The attribute name matches MODEL_KEY's value.
            model = (EditTimeRecordModel)context.getAttribute( 3, "EditTimeRecordModel");
            if(model == null)
            {
                model = new EditTimeRecordModel( context);
            }
            model.populateModel();
        }
        catch(UnableToLoadDataException ex)
        {
            cat.l7dError("UNABLE_TO_LOAD_DATA", ex);
        }
        return model;
    }

    public ResourceBundle getBundle(){
    	return m_bundle;
    }
    
    /**
     * Entry actions reload activity data on every call, including on a reused instance, before the
     * m_isInitiated check. The rendering steps that follow run once, and in this order, because
     * the header and body read anEntry and the lists filled just above.
     */
    private void populateModel()
        throws UnableToLoadDataException, Exception
    {
        if( getPageAction().equals( EDITTE_ACTION)  || 
        	getPageAction().equals( DELETETE_ACTION)  ||
        	getPageAction().equals( REFRESHEDIT_ACTION) ||
        	getPageAction().equals( REFRESHINSERT_ACTION) ||
        	getPageAction().equals( INSERTTE_ACTION) || 
        	getPageAction().equals( OKDELETE_ACTION) ||
            getPageAction().equals( OKEDIT_ACTION) ||
        	getPageAction().equals( OKINSERT_ACTION)) {
        	
        	// setActivityGroup reads getOrgId, so the organization must already be set, typically
        	// through setEntryValues.
        	processActivityGroup();
        }
        
        if( m_isInitiated) {
            return;
        }
        initToolbar();
        // The header columns depend on anEntry, so it must be set before the first populateModel
        // call.
        getPopupHeader();       
        setPopupPageTitle();
        // Runs after processActivityGroup so the selectors see the filled category and activity
        // lists.
        setTableContent();
        m_isInitiated = true;        
    }

    /**
     *  Disables refresh and, for some actions, print and help in the utility pane.
     */
    protected void initUtilityPane()
    {
        // Refresh is disabled for every action; print and help are disabled only for delete,
        // remark editing and end-shift creation.
        getUtilityPane().setIsRefreshEnabled( false);
        String pageAction = getPageAction();
        if( (DELETETE_ACTION.equals( pageAction) ||
             EDITREMARK_ACTION.equals( pageAction) ||
             CREATE_END_SHIFT.equals( pageAction) ||
             REFRESHCREATE_END_SHIFT.equals( pageAction))
            &&
            getUtilityPane() != null) {
            getUtilityPane().setIsPrintEnabled( false);
            getUtilityPane().setIsHelpEnabled( false);
        }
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

    
    public java.util.ArrayList getTableData()
    {
        return tableData;
    }

    public void setTableData(java.util.ArrayList tableData)
    {
        this.tableData = tableData;
    }
    
    /**
     * Maps the action to a localized title; actions not listed here, such as the OK actions and
     * DONE_ACTION, get an empty title.
     */
    private void setPopupPageTitle() 
    {
    	String headerStr = "";
    	
        if(getPageAction().equals(DELETETE_ACTION)){
        	headerStr = i18n( m_bundle, "DELETE_TIME_ENTRY");
        } else if(getPageAction().equals(EDITTE_ACTION) || 
        		  getPageAction().equals(REFRESHEDIT_ACTION)) {
        	headerStr = i18n( m_bundle, "EDIT_TIME_ENTRY");
        } else if(getPageAction().equals(INSERTTE_ACTION) ||
        		  getPageAction().equals(REFRESHINSERT_ACTION)) {
        	headerStr = i18n( m_bundle, "INSERT_TIME_ENTRY");
        } else if(getPageAction().equals( EDITREMARK_ACTION)) {
        	headerStr = i18n( m_bundle, "EDIT_COMMENTS");
        } else if(getPageAction().equals(CREATE_END_SHIFT) || getPageAction().equals(REFRESHCREATE_END_SHIFT)) {
            headerStr = i18n( m_bundle, "CREATE_END_SHIFT");
        }
        
        m_contentTitlePC.setPageTitle( headerStr);
    }
    
    /**
     * Builds column headers that line up with the cells setTableContent emits. For a normal entry
     * the columns are time, activity type, activity, duration, payable and notes, six in all. For
     * an end-shift entry (ACTIVITY_NONE) they are time, activity type and notes. With no entry
     * they are only time and notes.
     */
    private void getPopupHeader()
    {
    	StringBuffer aSb = new StringBuffer(512);

        if (getPageAction().equals(EDITTE_ACTION)  || 
        	getPageAction().equals(INSERTTE_ACTION) ||
        	getPageAction().equals(REFRESHEDIT_ACTION) || 
        	getPageAction().equals(REFRESHINSERT_ACTION)){

        	aSb.append("<tr><th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; font-weight:normal; text-align:left;\" nowrap>\n"+
        			    i18n( m_bundle, "TIME")+
        			  "</td>");
        	
        	if(this.getAnEntry()!=null){
        		aSb.append("<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; font-weight:normal; text-align:left;\" nowrap>\n"+
        			   i18n( m_bundle, "ACTIVITY_TYPE")+
        			 "</td>");
        	
	        	// End-shift entries have no activity, duration or payable cells in the body, so
	        	// these headers are skipped to keep the columns aligned.
	        	if(!this.getAnEntry().getActivityID().equals( Activity.ACTIVITY_NONE)){
	            	aSb.append("<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; font-weight:normal; text-align:left;\" nowrap>\n"+
	                			i18n( m_bundle, "ACTIVITY")+
	                		  "</td>"+
	            			"<th scope=\"col\" class=\"popupDialogTitlePane\" style=\""+
	            								 "padding-left:10px; font-weight:normal; text-align:left;"+
	                                         "\" nowrap>\n"+
	                			i18n( m_bundle, "DURATION")+
	                		  "</td>"+            		
	            			"<th scope=\"col\" class=\"popupDialogTitlePane\" style=\""+
	            								 "padding-left:10px; font-weight:normal; text-align:left;"+
	                                         "\" nowrap>\n"+
	                			i18n( m_bundle, "PAYABLE"));            		
	            }
        	}    

        	aSb.append("</td>"+
    			       "<th scope=\"col\" class=\"popupDialogTitlePane\" style=\"padding-left:10px; font-weight:normal; text-align:left;\" nowrap>\n"+
    			       		i18n( m_bundle, "MY_NOTES")+
    			       "</tr>");
         }
    	popUpHeader = aSb.toString();
    }
    
    private String getTableContent()
    {
    	return tableContent;
    }

    /**
     * Chooses one of four bodies: the remarks editor (needs a time record), delete options,
     * end-shift creation, or the inline edit and insert row. isEndShift is true only when an entry
     * exists and its activity is ACTIVITY_NONE.
     */
    public void setTableContent()
		    	throws Exception
    {
        StringBuffer aSb = new StringBuffer(512);
        TimeRecordEntry trEntry = getAnEntry();
        boolean isEndShift = (trEntry != null && trEntry.getActivityID().equals( Activity.ACTIVITY_NONE));
    	
    	// With EDITREMARK_ACTION but no time record, control falls to the final branch and renders
    	// the inline row when an entry is set.
    	if(getTimeRecord()!=null && getPageAction().equals(EDITREMARK_ACTION)) {
    	    // The text area is prefilled with the record's description, or empty when it has none.
    	    aSb.append("<tr><td colspan=\"2\" class=\"popupDialogPane\" style=\"padding-left:10px\">")
	                  .append(HtmlUtil.makeTextAreaInput("remarks", 
	        									         52,
	        									         5,
	        									         "setPageDirty();",
	        									         true,
	        									         false,
	        									         false,
	        		                                     ((getTimeRecord().getDescription()!=null)? getTimeRecord().getDescription(): ""),
	        									         null,
	        									         i18n( m_bundle, "COMMENTS")))
                   .append("</td>")
                  .append("</tr>");
    	} else if(getPageAction().equals( DELETETE_ACTION)) {
    		aSb.append("<tr><td colspan=\"2\" class=\"popupDialogTitlePane\" style=\"padding-left:10px\" nowrap>")
    		          .append( m_localizer.i18n(m_bundle, "DELETE_ENTRY_TEXT"))
    		          .append("</td>")
    		   .append("</tr>");
    		
    		// The rowToDelete radio group offers "true" (extend the previous entry) unless this is
    		// the first entry, and "false" (extend the next) unless it is the last entry or an end
    		// shift. For example, an entry that is both first and last gets only the text, with no
    		// radio at all.
    		if(!getIsFirstEntry()){
    		    aSb.append("<tr><td colspan=\"2\" class=\"popupDialogPane\" style=\"padding-left:10px; padding-top:0px;\">"+
					     "<input type=\"radio\" name=\"rowToDelete\" value=\"true\" checked onChange=\"setPageDirty();\"");
    		    if(isAccessibilityComplianceMode()) {
                    aSb.append( "aria-label").append( "=\"")
                       .append( m_localizer.i18n( m_bundle, "DELETE_ENTRY_EXTENDPREV"))
                       .append( "\"");                    
                }
                
                aSb.append( "><span class=\"headerText2\">")
                   .append( m_localizer.i18n( m_bundle, "DELETE_ENTRY_EXTENDPREV"))
                   .append("</span>")
    			   .append("</td>")
    		   .append("</tr>");
    		}
            
            // Reads the flag that setEntryValues supplied from the opener.
            boolean isLastEntry = getIsLastEntry();
    		// only offer extending the next entry when there is one and this is not an end shift
    		if(!isLastEntry && !isEndShift){
                aSb.append("<tr><td colspan=\"2\" class=\"popupDialogPane\" style=\"padding-left:10px; padding-top:0px;\">"+
                    "<input type=\"radio\" name=\"rowToDelete\" value=\"false\" checked onChange=\"setPageDirty();\"");
                if(isAccessibilityComplianceMode()) {
                    aSb.append( "aria-label").append( "=\"")
                       .append( m_localizer.i18n( m_bundle, "DELETE_ENTRY_EXTENDNEXT"))
                       .append( "\"");                    
                }
                
                aSb.append( "><span class=\"headerText2\">")
                   .append( m_localizer.i18n( m_bundle, "DELETE_ENTRY_EXTENDNEXT"))
                   .append( "</span>")
                   .append("</td>")
               .append("</tr>");
    		}
    	} else if( getPageAction().equals( CREATE_END_SHIFT) ||
                   getPageAction().equals( REFRESHCREATE_END_SHIFT)) {
            // Needs anEntry set and uses the record's time zone from setEntryValues. On the first
            // CREATE_END_SHIFT the proposed end is one minute after the entry's start, so a start
            // of 08:30 shows 08:31. On REFRESHCREATE_END_SHIFT the start time is shown unchanged.
            Calendar aCal = Calendar.getInstance(TimeZone.getTimeZone( getTimeZone()));
            aCal.setTime( trEntry.getStartTime());
            if( getPageAction().equals( CREATE_END_SHIFT)) {
                aCal.add( Calendar.MINUTE, 1);
            }
            getDateTimePicker().setDate( aCal.getTime());
            getDateTimePicker().setOnChangeJS( "setPageDirty();");
            aSb.append("<tr><td colspan=\"2\" class=\"popupDialogPane\" style=\"padding-left:10px\">")
                .append( getDateTimePicker().getHtmlDisplay())
   		        .append("<input type=\"hidden\" name=\"activityList\" value=\"").append( Activity.ACTIVITY_NONE.toString()).append( "\">")
   		        .append("<input type=\"hidden\" name=\"comment\" value=\"\">")
   		        .append("<input type=\"hidden\" name=\"rawTimeEntryId\" value=\"").append( getRawTimeEntryId()).append( "\">")
   		        .append("<input type=\"hidden\" name=\"payType\" value=\"payType\">")
   		    .append("</td>")
    	    .append("</tr>");
        } else {
            // Normal inline edit.
            //
            if(trEntry!=null) {
                String anAction = ((getPageAction().equals(EDITTE_ACTION) || getPageAction().equals(REFRESHEDIT_ACTION)) ? REFRESHEDIT_ACTION: REFRESHINSERT_ACTION);
                
                // The picker shows the entry's start time; the submitted value is read back by
                // extractParameters.
                getDateTimePicker().setDate( trEntry.getStartTime());
                getDateTimePicker().setOnChangeJS( "setPageDirty();");
                
                // Date and time...
                //
                aSb.append("<tr><td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
                   .append( getDateTimePicker().getHtmlDisplay())
    		      .append("</td>");
                
                // Prepare the activity fields (for an end shift entry we instead display
                // an end shift label and pass the values as hidden inputs).
                //
                if( !isEndShift) {
    		        aSb.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
    		               .append( getActivityCategorySelector())
    		           .append("</td>"+
    		       "<td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
                       .append( getActivitySelector( trEntry.getActivityID()))
    		           .append("</td>");
                    
                    // Duration
                    //
                    int[] aDuration = JSPUtil.getDisplayDuration( trEntry.getDuration()*60);
                    aSb.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\" nowrap>")
                       .append( HourMinInput.getHourMinInput("duration", aDuration[0], aDuration[1], 0, 23, "", i18n( m_bundle, "DURATION")))
    		           .append("</td>")
    		       .append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
                       .append( HtmlChoiceInput.makeChkBoxInput( "payType",    // Name
                                                                 "payType",  // Value
                                                                 i18n( m_bundle, "PAYABLE"),
                                                                 trEntry.getPaid(),
                                                                 isEndShift,
                                                                 "setPageDirty();",
                                                                 true))
    		           .append("</td>");
                } else {
                    // The label is escaped once and reused. In accessibility mode, hidden readable
                    // "activity type" text is placed before it inside a tabbable label.
                    String escapedEndShift = HtmlUtil.escapeAttributeValue( m_localizer.i18n( m_bundle, "END_SHIFT"));
                    aSb.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
                       .append( "<font class=\"headerText2\">")
                           .append( isAccessibilityComplianceMode()?
                                    HtmlUtil.getTabbableLabel( HtmlUtil.makeHiddenReadableText( i18n( m_bundle, "ACTIVITY_TYPE")) + " " + escapedEndShift, null):
                                    escapedEndShift)
                       .append( "</font>")
    		           .append("</td>")
    		       .append("<input type=\"hidden\" name=\"activityCategory\" value=\"").append( HtmlUtil.escapeAttributeValue( getActivityCategory().toString())).append( "\">")
    		       .append("<input type=\"hidden\" name=\"activityList\" value=\"").append( HtmlUtil.escapeAttributeValue( getActivityList().toString())).append( "\">")
    		       .append("<input type=\"hidden\" name=\"minute\" value=\"0\">")
    		       .append("<input type=\"hidden\" name=\"hour\" value=\"0\">")
    		       .append("<input type=\"hidden\" name=\"payType\" value=\"payType\">");
                }
                
                // Comments
                //
        		aSb.append("<td class=\"popupDialogPane\" style=\"padding-left:10px\">")
                   .append( HtmlUtil.makeTextInput("comment", 
                                                   10, 
                                                   200, 
                                                   ((trEntry.getDescription()!=null) ? trEntry.getDescription() : ""), 
                                                   "setPageDirty();",
                                                   null, 
                                                   true,
                                                   false,
                                                   i18n( m_bundle, "MY_NOTES"),
                                                   null,
                                                   null,
                                                   i18n( m_bundle, "MY_NOTES")))
                   .append( "</td>")
    		   .append( "</tr>")
    		   .append( "<input type=\"hidden\" name=\"entryID\" value=").append( HtmlUtil.escapeAttributeValue( getEntryID().toString())).append( ">");
    		}
    	}
         
    	tableContent = aSb.toString();
    }

    /**
     * Its options are the parallel category name and ID lists, with the current category selected.
     * On change, the client script fills the activity list from the secondaryLists array that
     * getCustomJavaScript writes, keyed by category ID. Any exception, including a null current
     * category, is swallowed, leaving a select without options.
     */
    private HtmlSelect getActivityCategorySelector()
    {
    	HtmlSelect activityCategorySelect = new HtmlSelect("activityCategory");
        activityCategorySelect.setStyleClass( "dropDown");
        activityCategorySelect.setAttribute( "nameIndex");
        activityCategorySelect.setOnChange( "populateSecondaryListFromPreLoad(this, 0);");
        if( isAccessibilityComplianceMode()) {
            activityCategorySelect.setTitle( i18n( m_bundle, "ACTIVITY_TYPE"));
        }
        try {
        	activityCategorySelect.setOptions(getActivityCategoryNameList(), getActivityCategoryIDList(), getActivityCategory().toString());
        } catch (Exception e) { }

        return activityCategorySelect;
    }

    /**
     * Pairs each activity ID string with the name at the same index, so both lists must be the
     * same length. processActivityInfo's "-1" placeholder guarantees at least one option; the
     * entry's own activity is the selected value.
     */
    private String getActivitySelector( ID activityID)
    {
        ArrayList list = new ArrayList();
        for( int i = 0; i < activityIDList.size(); i++){
            list.add( new StringsPair( (String) activityIDList.get( i), (String) activityNameList.get( i)));
        }
                                         
        return HtmlUtil.makeSelectInput( "activityList",
                                      "0",
                                      new String[]{ activityID.toString()},
                                      "activityChanged();",
                                      list,
                                      "150px",
                                      i18n( m_bundle, "ACTIVITY"));
    }

    /**
     * The base init code always comes first. On DONE_ACTION, the selected IDs, edit index, entry
     * ID and position are passed to the opener, which is refreshed, and the popup closes after
     * loading. On INSERTTE_ACTION, a call to setActivityPaid() is appended so it runs at load.
     */
    public String getJavaScriptInitCode()
    {
    	String template = "";
    	
    	if(getPageAction()!=null &&
    	   getPageAction().equals( DONE_ACTION)){
    		this.setOpenerValueOnClose( "selectedID", selectedID, true);
    		this.setOpenerValueOnClose( "editIndex", String.valueOf( curIndex), false);
    		this.setOpenerValueOnClose( "timeEntryID", String.valueOf( entryID), false);
    		this.setOpenerValueOnClose( "position", String.valueOf( position), false);
    	
    		this.setRefreshOpenerWithAction( "");
    		this.setIsCloseAfterLoad( true);
    	}
    	
    	if(getPageAction()!=null &&
    	   getPageAction().equals( INSERTTE_ACTION)){
    		template = "setActivityPaid()";
    	}
    	
        StringBuffer jsInitCode = new StringBuffer(512);
        jsInitCode.append( super.getJavaScriptInitCode()).append("\n");
        jsInitCode.append( template);
        
        return jsInitCode.toString();
    }
    
    /**
     * Loads the group at most once per instance. On failure the error handler is called and
     * activityGroup stays null, so processActivityCategoryInfo returns early and
     * getCustomJavaScript emits nothing.
     */
    public void setActivityGroup()
    {    	
    	if(activityGroup==null){
	    	try {
				this.activityGroup = ActivityModelHandler.getActivityGroup(m_context, this.getOrgId(), 0);
			}catch (Exception ex) {
				this.handleUnableToLoadDataError(this.log, ex);
			}
    	}
    }
    
    /**
     * Emits client arrays for the category and activity dropdowns, but only for entry actions
     * other than OKDELETE_ACTION, and only when the group loaded. Every category goes into the
     * primary list, but categories whose organization ID is ID(-3001) get no activities. Example:
     * category 5 with activities 11 and 12, and category 7 with none, yield secondaryLists[5] =
     * [['11','12'], names] and secondaryLists[7] = [['-1'], ['']].
     */
    public String getCustomJavaScript(){
    	
    	StringBuffer jsInitCode = new StringBuffer(512);
    	
    	if((pageAction.equals( EDITTE_ACTION)  || 
        	pageAction.equals( DELETETE_ACTION)  ||
        	pageAction.equals( REFRESHEDIT_ACTION) ||
        	pageAction.equals( REFRESHINSERT_ACTION) ||
        	pageAction.equals( INSERTTE_ACTION)      ||
            pageAction.equals( OKEDIT_ACTION) ||
        	pageAction.equals( OKINSERT_ACTION)) && activityGroup!=null){
        	
	        ArrayList primary = new ArrayList();
	        // Requires the group's category collection to be an ArrayList; an empty one is
	        // replaced by a new list.
	        ArrayList activityCategories = (activityGroup.getActivityCategories().size() > 0? (ArrayList) activityGroup.getActivityCategories() : new ArrayList());
	        Collection            activities = null;
	        
	        activities = (activityGroup.getActivities().size() > 0 ? activityGroup.getActivities() : new ArrayList());
	        
	        // Holds one activity list per category, at the same index as the category in primary.
	        ArrayList secondaryLists[] = new ArrayList[activityCategories.size()];
	        
	        for(int i = 0; i < activityCategories.size(); i++)
	        {
	            ActivityCategory activityCategory = (ActivityCategory)activityCategories.get(i);
	            StringsPair sp = new StringsPair(activityCategory.getID().toString(), activityCategory.getName());
	            primary.add(sp);
	            ArrayList actList = new ArrayList();
	            if( activities != null && activities.size() > 0)
	            {
	                for(Iterator j = activities.iterator(); j.hasNext();)
	                {
	                    Activity activity = (Activity)j.next();
	                    if(!activityCategory.getOrganizationId().equals(new ID(-3001))){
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
	
	        jsInitCode.append("var secondaryLists;\n")
	        		  .append("secondaryLists = new Array("+primary.size()+");\n");
	        for(int i = 0; i < primary.size(); i++)
	        {
	            ArrayList list = secondaryLists[i];
	            jsInitCode.append("var secondaryList = new Array(2);\n")
	            		  .append("var secondaryValues = new Array("+list.size()+");\n")
	            		  .append("var secondaryText = new Array("+list.size()+");\n");
	            
	            if(list.size() > 0)
	            {
	                int option;
	                for(option = 0; option < list.size(); option++){
	                	// Names pass through JSPUtil.escapeString with the quote character,
	                	// because each is placed inside a single-quoted literal; IDs are written
	                	// unescaped.
	                	jsInitCode.append("secondaryValues["+option+"] = '"+ ((StringsPair)list.get(option)).getKey()+ "';\n")
	                			  .append("secondaryText["+option+"] = '"+ JSPUtil.escapeString(((StringsPair)list.get(option)).getValue(), "'")+ "';\n");
	                }
	
	            } else {
	            	// A category with no activities gets a single "-1" value with empty text,
	            	// matching the placeholder that processActivityInfo adds.
	            	jsInitCode.append("secondaryValues[0] = '-1';\n")
	            			  .append("secondaryText[0] = '';\n");
	            }
	            
	            jsInitCode.append( "secondaryList[0] = secondaryValues;\n")
	            		  .append( "secondaryList[1] = secondaryText;\n")
	            		  .append( "secondaryLists["+ ((StringsPair) primary.get(i)).getKey() + "] = secondaryList;\n");
	        }
	        
	        // Two parallel arrays list every activity in iteration order, pairing each ID with its
	        // paid flag written as the string 'true' or 'false'.
	        if(activities != null && activities.size() > 0){
	            jsInitCode.append("var actvitiyIDArray;\n")
	            		  .append("actvitiyIDArray = new Array("+activities.size()+");\n");
	            
	            jsInitCode.append("var actvitiyPaidArray;\n")
		          		  .append("actvitiyPaidArray = new Array("+activities.size()+");\n");
	            
	            int count = 0;
	            for(Iterator j = activities.iterator(); j.hasNext(); count++){
	        		Activity activity = (Activity)j.next();
	        		jsInitCode.append("actvitiyIDArray["+count+"] = '"+activity.getID().toString()+"';\n");
	        		jsInitCode.append("actvitiyPaidArray["+count+"] = '"+activity.isPaid()+"';\n");
	            }
	        }
        }
        return jsInitCode.toString();
    }
 
    /**
     * The order matters: the group must be loaded before categories are read, and
     * processActivityInfo may read the first category ID that processActivityCategoryInfo has just
     * added.
     */
    public void processActivityGroup()
    	throws AmEJBCreateException, RemoteException, Exception
    {
    	setActivityGroup();
        processActivityCategoryInfo();
        processActivityInfo();    	
    }

    /**
     * Appends the name and ID string of each category whose organization ID is not ID(-3001) to
     * the parallel lists; these feed the category selector.
     */
    public void processActivityCategoryInfo() 
    	throws Exception 
    {
    	if( activityGroup == null) {
    		return;
    	}
    	ArrayList activityCategories = (ArrayList)activityGroup.getActivityCategories();
    	for(int i = 0; i < activityCategories.size(); i++)
    	{
    		ActivityCategory activityCategory = (ActivityCategory)activityCategories.get(i);	    		
    		if(!activityCategory.getOrganizationId().equals(new ID(-3001))){
    			this.activityCategoryNameList.add( activityCategory.getName());
    			this.activityCategoryIDList.add(activityCategory.getID().toString());
    		}
    	}    	        		
    }

    /**
     * Expects activityGroup to be loaded. A selected category of ID(0) resolves to the first
     * listed category, so with IDs ["5","7"] it picks 5; an empty list then throws
     * IndexOutOfBoundsException. A null category adds no activities.
     */
    private void processActivityInfo()
    	throws Exception
    {	    	
    	Collection activities = activityGroup.getActivities();

    	ID aCatID = null;
    	if(this.getActivityCategory()!=null){
    		if(this.getActivityCategory().equals( new ID(0))){
    			aCatID = new ID( this.activityCategoryIDList.get( 0));
    		} else {
    			aCatID = this.getActivityCategory();
    		}
    	}
    	
    	if( aCatID != null && activities != null && activities.size() > 0)
        {
            for(Iterator j = activities.iterator(); j.hasNext();)
            {
                Activity activity = (Activity)j.next();
                if(activity.getActivityCategoryId().equals(aCatID))
                {
                    this.activityIDList.add(activity.getID().toString());
                    this.activityNameList.add(activity.getName());
                }
            }

        }
        
        // The placeholder keeps the activity selector from being empty when no activity matches.
        if(this.activityIDList.size() == 0){
        	this.activityIDList.add("-1");
        	this.activityNameList.add("");
        }    	
    }
    /**
     * StringTokenizer treats each '|' as a delimiter and merges runs of them, so an empty field
     * disappears and later values shift left. The order is: record, entry, selected IDs, index,
     * time zone, organization, position, current date in milliseconds, first flag, last flag,
     * version. Example: "12||34||5,6||2||UTC||9||0||0||true||false||3" gives entry 34, selected
     * IDs 5 and 6, index 2, first true, last false, version 3. Fewer than eleven tokens throw
     * IndexOutOfBoundsException; a null input leaves all fields unchanged.
     */
    public void setEntryValues(String entryValues){
    	
        if(entryValues != null){
        	StringTokenizer temp = new StringTokenizer(entryValues, "||");
        	ArrayList<String> values = new ArrayList<String>();
        	while(temp.hasMoreElements()){
        		values.add(temp.nextToken());
        	}
        	
        	this.setRecordID(ID.fromIntStr(values.get(0)));
        	this.setEntryID(ID.fromIntStr(values.get(1)));
        	this.setSelectedID(values.get(2));
        	this.setCurIndex(Integer.valueOf(values.get(3)));
        	this.setTimeZone(values.get(4));
        	this.setOrgId(ID.fromIntStr(values.get(5)));
        	this.setPosition(Integer.valueOf(values.get(6)));
        	this.setCurDate(values.get(7));
        	// Boolean.valueOf yields true only for "true", ignoring case; any other text gives
        	// false.
        	this.setIsFirstEntry( Boolean.valueOf( values.get(8))); 
        	this.setIsLastEntry(Boolean.valueOf( values.get(9)));
        	this.setVersion(values.get(10));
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
    
    public void setActivityCategoryNameList(ArrayList activityCategoryNameList)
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
    
    /**
     * Replaces the activity name list that getActivitySelector pairs with activityIDList by index.
     */
    public void setActivityColl(ArrayList activityNameList)
    {
        this.activityNameList = activityNameList;
    }
    
    public ArrayList getActivityNameList()
    {
        return activityNameList;
    }
    
    public void setActivityIDList(ArrayList activityIDList)
    {
        this.activityIDList = activityIDList;
    }
    
    public ArrayList getActivityIDList()
    {
        return activityIDList;
    }

    /**
     * Converts the submitted activity value with the ID string constructor.
     */
    public void setActivityList(String actList)
    {
        this.activityList = new ID(actList);
    }

    public ID getActivityList()
    {
        return this.activityList;
    }

    /**
     * A submitted "0" becomes ID(0), which processActivityInfo treats as "use the first category".
     */
    public void setActivityCategory(String actCat)
    {
    	this.activityCategory = new ID(actCat);
    }
    
    public ID getActivityCategory ()
    {
        return this.activityCategory;
    }
    
    public void setTimeRecord(TimeRecord timeRecord)
    {
        this.timeRecord = timeRecord;
    }

    public TimeRecord getTimeRecord()
    {
        return timeRecord;
    }

    /**
     * Expects milliseconds since the epoch as text; non-numeric input throws
     * NumberFormatException.
     */
    public void setDate(String date)
    {
        this.date = new java.util.Date(Long.valueOf(date).longValue());
    }

    public java.util.Date getDate()
    {
        return date;
    }

    /**
     * Parses the comma-separated integers and wraps each one in an ID, in the same order, so "5,6"
     * gives [ID 5, ID 6].
     */
    public void setSelectedIDs(String ids){
        int intIds[] = StringUtil.parseIntString(ids, ",");
        selectedIDs = new ID[intIds.length];
        int index = 0;
        for(int i : intIds){
            selectedIDs[index++] = ID.fromInt( i);
        }
    }
    
    public ID[] getSelectedIDs(){
        return selectedIDs;
    }
    
    /**
     * Keeps the raw string and the parsed array in step.
     */
    public void setSelectedID(String selectedID){
        this.selectedID = selectedID;
        setSelectedIDs( this.selectedID);
    }
    
    public String getSelectedID(){
        return selectedID;
    }
    
    public void setCurIndex(int curIndex)
    {
    	this.curIndex = curIndex;
    }
    
    public int getCurIndex()
    {
        return curIndex;
    }

    public void setDurationHour(int editHour)
    {
    	this.durationHour = editHour;
    }
    
    public int getDurationHour()
    {
        return durationHour;
    }

    public void setDurationMinute(int editMinute)
    {
    	this.durationMinute = editMinute;
    }
    
    public int getDurationMinute()
    {
        return durationMinute;
    }

    public void setIsPaid(boolean isPaid)
    {
    	this.isPaid = isPaid;
    }
    
    public boolean getIsPaid()
    {
        return isPaid;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
    
    public String getComment()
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

    public void setRecordID(ID recordID)
    {
        // Stores a new ID built from the given one rather than the caller's object.
        this.recordID = new ID(recordID);
    }
    
    public ID getRecordID()
    {
        return recordID;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }
    
    public String getTimeZone()
    {
        return timeZone;
    }

    public void setVersion(String version)
    {
        // Non-numeric input throws NumberFormatException.
        this.version = Long.valueOf(version).longValue();
    }
    
    public long getVersion()
    {
        return version;
    }

    public void setEntryID(ID entryID)
    {
        this.entryID = entryID;
    }
    
    public ID getEntryID()
    {
        return entryID;
    }

    public void setRawTimeEntryId(int rawTimeEntryId)
    {
        this.rawTimeEntryId = rawTimeEntryId;
    }
    
    public int getRawTimeEntryId()
    {
        return rawTimeEntryId;
    }

    public void setAnEntry(TimeRecordEntry anEntry)
    {
        this.anEntry = anEntry;
    }

    public TimeRecordEntry getAnEntry()
    {
        return anEntry;
    }

    public void setRowToDelete(boolean rowToDelete)
    {
        this.rowToDelete = rowToDelete;
    }

    public boolean getRowToDelete()
    {
        return rowToDelete;
    }

    public void setCurDate(String curDate)
    {
        // Milliseconds since the epoch, as sent in the eighth field of the entry values.
        this.curDate = new java.util.Date(Long.valueOf(curDate).longValue());
    }

    public java.util.Date getCurDate()
    {
        return curDate;
    }

    public void setRemarks(String remarks)
    {
        this.remarks = remarks;
    }

    public String getRemarks()
    {
        return remarks;
    }

    public void setIsLastEntry(boolean isLastEntry)
    {
        this.isLastEntry = isLastEntry;
    }

    public boolean getIsLastEntry()
    {
        return isLastEntry;
    }

    public void setIsFirstEntry(boolean isFirstEntry)
    {
        this.isFirstEntry = isFirstEntry;
    }

    public boolean getIsFirstEntry()
    {
        return isFirstEntry;
    }

    public void setHiddenMillisecond(long ms)
    {
        this.hiddenMillisecond = ms;
    }

    public long getHiddenMillisecond()
    {
        return hiddenMillisecond;
    }

    public void setHiddenSecond(int s)
    {
        this.hiddenSecond = s;
    }

    public int getHiddenSecond()
    {
        return hiddenSecond;
    }

    public void setIsOpenShift(boolean isOpenShift)
    {
        this.isOpenShift = isOpenShift;
    }

    public boolean getIsOpenShift()
    {
        return isOpenShift;
    }
    
    public DatePickerPC getDateTimePicker() {
        return m_dateTimePickerPC;
    }

    /**
     * Replaces only the reference; the constructor registered the original picker as a child
     * component.
     */
    public void setDateTimePicker(DatePickerPC dateTimePickerPC) {
        m_dateTimePickerPC = dateTimePickerPC;
    }


    public Date getExtractedDate() {
        return m_date;
    }
    
    public String getFormAction() {
        return "edittimerecord";
    }            
    
    /**
     * Runs the base extraction first. If a time zone is known, the picker is switched to it before
     * reading, so the submitted date and time are interpreted in that zone. The returned flag
     * reflects only the base extraction.
     */
    public boolean extractParameters(HttpServletRequest request)        
    {
        boolean success = super.extractParameters( request);
        if( this.timeZone != null) {
            m_dateTimePickerPC.setTimeZone( TimeZone.getTimeZone( this.timeZone));
        }
        m_date = m_dateTimePickerPC.extractDate( "display");
        return success;
    }
    
    static 
    {
    	// The log category is named after this class.
    	cat = Log.initCategory(EditTimeRecordModel.class.getName());
    }
}
