/*
 * Builds and processes the page model for a popup form that creates or edits a time-off request:
 * employee, time-off type and debit type, a list of dated choices, optional waitlist settings,
 * comments and a time-off calendar. initializeModel loads the request and its supporting data once
 * (types, employee names, org setting, pool) and then builds the summary form, the choice list and
 * the calendar, in that order, into the container list. On submit, extractParameters turns the
 * posted picker dates into ranked TOChoice objects and adjusts status and waitlist info, and
 * validate then checks those choices. The TORequest in m_timeoffRequest, also stored as the base
 * m_request, is the shared state that the getters, setters, rendering and extraction all read and
 * write. A single date-range picker is rendered once per choice row, each time with that row's
 * index and dates.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.profile.model.UserProfile;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.waitlist.model.TOWaitlist;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.keys.RmJavaScriptFileID;
import com.obritix.web.rm.requests.RequestFormPopupPM;
import com.obritix.web.rm.requests.RequestUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.list.DualListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListPC;
import com.fenlevo.web.uif.pagecomponent.list.DynamicMultiColListWithToolbarPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.pagecomponent.message.MessagePC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Lays its page out as rows of containers returned by getContainers; the containers are the
 * summary form, the choice list and the calendar.
 */
public class TimeOffRequestFormPopupPM extends RequestFormPopupPM implements ContainersInRowsPM
{
 // Fields ///////////////////////////////////////////////
 
    private static final String CLASS_NAME = TimeOffRequestFormPopupPM.class.getName();
    /**
     * Used where a failed lookup of the rounding interval is logged at debug level; other errors
     * go to the inherited log.
     */
    private static final Category LOGGER = Log.initCategory(CLASS_NAME);
  
    /**
     * Form field names, shared by the rendered inputs, the JavaScript and the setters that receive
     * posted values; DEBIT_TYPE_FN is public so other classes can refer to it.
     */
    private static final String DATE_CHOICE_FN    = "dateChoice";
    private static final String TIMEOFF_TYPE_FN   = "timeOffType";
    public  static final String DEBIT_TYPE_FN     = "debitType";
    private static final String REQUESTED_FOR_FN  = "requestedFor";
    private static final String REQUEST_STATUS_FN = "requestStatus";
	private static final String REQUEST_ADDTOWL_FN = "addToWL";
	private static final String REQUEST_WL_EXPIRYDATE_FN = "wlExpiryDate";

    /**
     * Hidden input name carrying waitlistTOChoiceUserRank back on the next submit; it matches
     * setWaitlistTOChoiceUserRank.
     */
    private static final String WAITLIST_TO_CHOICE = "waitlistTOChoiceUserRank";
    
    private static final String WAITLIST_ELIGIBLE_TO_CHOICE = "waitlistEligibleTOChoiceID";
    
    /**
     * Default rounding interval in minutes, used when the org setting for the employee cannot be
     * read.
     */
    private static final int TIME_INTERVAL = 15;
 
    /**
     * One picker is reused for every choice row: createChoiceRowData sets its row index and dates
     * and then captures its HTML.
     */
    private final DateRangePickerPC m_dateRangePickerPC;
    private FormTwoColumnPC         m_mainContainerPC;
    private DynamicMultiColListWithToolbarPC m_choiceListPC;
    private final TimeOffCalendarPC         m_timeOffCalPC;
    private final DualListBoxPC             m_dualListBoxPC;
    private final ContainerList             m_containerList;

    /**
     * Employee whose time-off calendar is fetched and whose accrual calculator is offered; it
     * comes from the loaded detail data.
     */
    private ID m_toCalEmpID;
    /**
     * Start as empty collections so the isEmpty checks in rendering work even when loading fails
     * before they are assigned.
     */
    private Collection<EmployeeName>  m_empNames = Collections.emptyList();
    private Collection<Activity>      m_timeoffTypeList = Collections.emptyList();
    private TORequest                 m_timeoffRequest;
    protected OrganizationSetting     m_orgSetting;
    private TOPool                    m_pool;
    /**
     * Stays true for new requests; for existing ones it is set from RequestUtil.isAuthToUpdate,
     * and when false only the toolbar is built, in disabled form.
     */
    private boolean                   m_isAuthorized = true;
    
	/**
	 * Set by setSavedRequestID so that initContent adds the "request saved" message.
	 */
	private boolean                   m_isRequestSaved = false;
	private DatePickerPC              m_wlExpiryDatePickerPC;
	/**
	 * Set from the posted checkbox through setAddToWL; extractParameters attaches or clears the
	 * waitlist info based on it.
	 */
	private boolean                   m_addToWL;
	/**
	 * Count of rows produced by getChoiceDateList; initForDisplayChoiceList compares it to the
	 * choice limit to disable the Add button.
	 */
	private int numberOfChoice = 0;
    // For netstaffing ribbon
	private boolean                   m_isFromNetStaffingRibbon = false;
    private Date                      m_ribbonStartDate;
    private Date                      m_ribbonEndDate;
    
    /**
     * One-based position (user rank) of the waitlisted choice, or -1 when no choice is waitlisted;
     * it is either posted back through the hidden field or read from the stored request.
     */
    private int waitlistTOChoiceUserRank = -1;
    
    // Constructors /////////////////////////////////////////
 
    public TimeOffRequestFormPopupPM(RequestContext context) 
    {
        // The order here matters: the request object exists before any picker is built, and the
        // waitlist expiry picker exists before setDatePickerWeekStarts can configure it.
        super(context, "timeoff_request_form");
        // Capacity 3 matches the three containers added later: the main form, the choice list and
        // the calendar.
        m_containerList = new ContainerList(this, 3);
        // Placeholder request so that getters and setters called before or during parameter
        // binding always have an object to work on; initializeModel replaces it for existing
        // requests.
        setTimeOffRequest(new TORequest(1L));
        m_dateRangePickerPC = initDateRangePickerPC();
        addChildComponent(m_dateRangePickerPC);
        initDatePickerPC();
        // The calendar starts as a child component; initTimeOffCalendars later moves it into the
        // container list.
        m_timeOffCalPC = new TimeOffCalendarPC(m_context, 2, true, m_toolbar);
        addChildComponent(m_timeOffCalPC);
        m_dualListBoxPC = new DualListBoxPC(m_context);
        addChildComponent(m_dualListBoxPC);
        
        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_REQUEST_DIALOG_JS);
    }
    
    public static PageModel getInstance(RequestContext context)
        throws Exception
    {
        return getInstance(context, TimeOffRequestFormPopupPM.class);
    }
 
    // Model Initialization /////////////////////////////////
 
    protected void initializeModel() 
    {
        // Makes the method idempotent, so later calls on the same instance do nothing.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;
		// Only cleared when an ID was given for an existing request but nothing was found; the
		// finally block then skips initContent and only disables the toolbar.
		boolean requestExists = true;
        try {
            ID empID = getRequestedFor();
            TimeOffRequestsMH.TODetailData toData = null;
            // With no request ID, aRequest stays null and the detail loaders are given null.
            TORequest aRequest  = getRequestID() == null ? null :
                                   TimeOffRequestsMH.getTORequest(getRequestID()); 
            if ((aRequest == null) && !isNew()) {
                requestExists = false;
				//displaying the message "Request not found" instead of  "Unable to load data"
                addPageMessage(3, i18n(m_bundle, "REQUEST_NOT_FOUND_ERROR"));
            }else{
              // On a component refresh the in-memory request, with the user's unsaved edits, is
              // used instead of the stored copy just fetched.
              if("REFRESH_COMPONENT_ACTION".equals(m_context.getParameter("pageAction"))){
            	 aRequest  = getTimeOffRequest();  // when refreshing the component, reuse the current request
              }
              // Manager mode and self-service mode load through different handler calls; see
              // initializeModelTimeOffData.
              toData = initializeModelTimeOffData(empID, aRequest);	
              m_timeoffTypeList = toData.getTOTypes();
              m_empNames        = toData.getEmployeeNames();
              m_orgSetting      = toData.getOrgSetting();
              m_pool            = toData.getPool();
              m_toCalEmpID      = toData.getEmpID();  
              // Week start and the default picker dates depend on the organisation; without an org
              // setting the pickers keep their own defaults.
              if(m_orgSetting != null){
                  setDatePickerWeekStarts(new ID(m_orgSetting.getCurrentOrgId()));
			  }
              m_timeOffCalPC.setOrgSetting(m_orgSetting);
              // With no resolvable employee the calendar is given the org setting but fetches no
              // data.
              if(m_toCalEmpID != null){
			    m_timeOffCalPC.fetchData(m_toCalEmpID, false, null);
              }
              if (!isNew()) {
                TORequest request = toData.getTORequest();
                m_isAuthorized = RequestUtil.isAuthToUpdate(m_context, request);
		        // After a failed submit the posted values in m_timeoffRequest are kept and only
		        // the stored audit trail is copied in, so the user's entries are shown again
		        // rather than overwritten.
		        if (hasError()) {
                  m_timeoffRequest.setAuditTrailList(request.getAuditTrail()); 
		        } else {
                  setTimeOffRequest(request);
                }
				// A rank already set from the posted hidden field wins; only when it is still -1
				// is it read from the request's waitlisted choice, and it stays -1 if there is
				// none.
				if(waitlistTOChoiceUserRank == -1){
					waitlistTOChoiceUserRank = (m_timeoffRequest.getWaitlistTOChoice() != null) 
												? m_timeoffRequest.getWaitlistTOChoice().getUserRank() :  -1;
				}
              }
            }
        }catch(RmHardValidationException ex) {
          // include the localized validation details in the error message
          Message msg = handleUnableToLoadDataError(log, ex);
          // Hard validation errors get their localized details, in the viewer's time zone,
          // attached to the generic load-error message.
          msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
          return;  
        }catch(Exception ex) {
            handleUnableToLoadDataError(log, ex);
            return;
        } finally {
            // Runs on success, on the early returns from the catch blocks and after the not-found
            // branch, so the title, content or toolbar, and page messages are always set up.
            initContentTitle();
            if(requestExists){
				initContent();
		    }else{
			    initToolbar(false);  //disable action on toolbar for updation
			}
            initPageMessages();
        }

    }
    
    protected TimeOffRequestsMH.TODetailData initializeModelTimeOffData(ID empID, TORequest aRequest)throws RemoteException, BbmException, FacadeException, RmHardValidationException, Exception
    {
        TimeOffRequestsMH.TODetailData toData = null;
        // Manager mode also passes the current user and the isNew flag, so the handler can scope
        // the result to that manager.
        if (isManagerMode()) {
            toData = TimeOffRequestsMH.getTODetailDataForManager(m_context, m_context.getUser(), empID,
                                                                 isNew(), aRequest, m_isFromNetStaffingRibbon);
        } else {
            toData = TimeOffRequestsMH.getTODetailData(m_context, empID, aRequest, m_isFromNetStaffingRibbon);
        }
        return toData;
    }
    
    protected void initPageMessages() 
    {
        // The rounding message is only shown when at least one time-off type is available.
        int timeInterval = getTimeOffRoundInterval();
		String timeOffRoundedMsg = TimeOffRequestUtil.getRoundedMsg(m_localizer, timeInterval);
		if(!m_timeoffTypeList.isEmpty()){
          addPageMessage(0, timeOffRoundedMsg);   // adding the rounding message
        }
    }
        
    protected DateRangePickerPC initDateRangePickerPC() 
    {
        // Time entry is enabled and both dates are optional, so a row may leave out either date;
        // extractParameters and isValidChoiceList handle the partial cases.
        DateRangePickerPC dateRangePickerPC = new DateRangePickerPC(m_context, DATE_CHOICE_FN);
        dateRangePickerPC.setIsTimeEnabled(true);
        DatePickerPC startDatePC = dateRangePickerPC.getStartDatePickerPC();
        DatePickerPC endDatePC   = dateRangePickerPC.getEndDatePickerPC();
        startDatePC.setIsDateValueOptional(true);
        endDatePC.setIsDateValueOptional(true);
        // The upper limit of the end date is 2078-12-31 23:59:59
        Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
        cal.set(2078, Calendar.DECEMBER, 31, 23, 59, 59);
        endDatePC.setUpperLimit(cal.getTime());
        return dateRangePickerPC;
    }
	
	 private void initDatePickerPC(){
		m_wlExpiryDatePickerPC =  new DatePickerPC(m_context, REQUEST_WL_EXPIRYDATE_FN);
        // The lower limit is the time this model was built, so an expiry earlier than that cannot
        // be picked.
        m_wlExpiryDatePickerPC.setLowerLimit(new Date());
        m_wlExpiryDatePickerPC.setIsDateValueOptional(true); 
        m_wlExpiryDatePickerPC.setIsTimeEnabled(true);
		addChildComponent(m_wlExpiryDatePickerPC);
    }
    
    private void setDatePickerWeekStarts(ID orgID) throws Exception {
        // The organisation decides the first day of the week for both pickers and the day boundary
        // used for the default range.
        Organization org = OrganizationModelHandler.getOrganization(m_context, orgID);
        m_dateRangePickerPC.setFirstDayOfWeek(org.getWeekStartDate());
		m_wlExpiryDatePickerPC.setFirstDayOfWeek(org.getWeekStartDate());
		
        // Pre-select a default date which is the current logical day.
        int dayBoundaryOffset = org.getDayBoundaryOffset(); 
        // dayBoundaryOffset is in minutes after midnight; for 390 the start is set to 06:30 today.
        Calendar startCal = Calendar.getInstance(m_context.getViewingTimeZone());
        startCal.setTime(new Date());  
        startCal.set(Calendar.HOUR_OF_DAY, dayBoundaryOffset / 60);
        startCal.set(Calendar.MINUTE, dayBoundaryOffset % 60);
        // If today's boundary has already passed, the default moves to tomorrow's boundary; at
        // 08:00 with 06:30 the start becomes tomorrow 06:30.
        if(startCal.getTime().before(new Date())){
           startCal.add(Calendar.DATE, 1);
        }
        Calendar endCal = Calendar.getInstance(m_context.getViewingTimeZone());
        // The end is the next boundary minus one minute: 390 gives 06:29 the following day, and 0
        // gives minute -1, which the lenient Calendar rolls back to 23:59 of the start day.
        endCal.setTime(startCal.getTime());  
        endCal.add(Calendar.DATE, 1);
        // end one minute before the next day boundary
        endCal.set(Calendar.MINUTE, (dayBoundaryOffset % 60) - 1); 
        
        // set the default display dates in the date picker.
        m_dateRangePickerPC.getStartDatePickerPC().setDefaultDisplayDate(startCal.getTime(), 
                                                                         m_context.getViewingTimeZone());
        m_dateRangePickerPC.getEndDatePickerPC().setDefaultDisplayDate(endCal.getTime(), 
                                                                       m_context.getViewingTimeZone());
    }
    
    /**
     * Used when choices may not be edited (escalated or waitlisted request, or no types): turns
     * off the picker and changes the input type of both date fields.
     */
    private void disableDateRangePickerPC() {
        m_dateRangePickerPC.setIsPickerEnabled(false);
        m_dateRangePickerPC.getStartDatePickerPC().setInputType(1);
        m_dateRangePickerPC.getEndDatePickerPC().setInputType(1);
    }
    
    private OptionData createDebitOption(String debitType) 
    {
        String value = i18n(m_bundle, TimeOffRequestUtil.getDebitTypeRBKey(debitType));
        // The option is pre-selected when it equals the request's current debit type.
        boolean isSelected = debitType.equals(getDebitType());
        return new OptionData(value, debitType, isSelected);
    }
 
    // RequestFormPopupPM overrides 
    
    protected void initContentTitle()
    {
        // The title depends only on isNew; the item name is always the time-off request type.
        String rbKey    = isNew() ? "CREATE_NEW_REQUEST" : "EDIT_REQUEST";
        String pageTitle = i18n(m_bundle, rbKey);    
        String itemName = i18n(m_bundle, "REQUEST_TYPE_TIME_OFF");
        m_contentTitlePC.setPageTitle(pageTitle);
        m_contentTitlePC.setItemName(itemName);
    }
    
    private void initContent() 
    {
        // A manager with no supervised employees gets a warning and a disabled toolbar, and no
        // form content is built.
        if (isManagerMode() && m_empNames.isEmpty()) {
            String[] args = new String[1];
            args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,"WORKERS");
            addPageMessage(2, "WARNING_NO_SUPERVISED_AGENTS", "com.obritix.web.rm.l10n.RmWebBundle", args);
            initToolbar(false);
        } else {
            // The warning about missing time-off types only applies to new requests, as
            // addMsgIfNoTOTypes checks.
            addMsgIfNoTOTypes();
            // The build order fixes the container order: the main form, then the choice list, then
            // the calendar.
            if(m_isAuthorized) {
                initMainList();
                initChoiceList();
                initTimeOffCalendars();
                initAdditionalContent();
                addAccrualCalculatorToolBtn(m_toCalEmpID);
                initToolbar(true);
            } else {
                initToolbar(false);
            }
        }
        // Added after content so the saved message appears together with any warnings.
        if (m_isRequestSaved) {
            RequestUtil.addSavedRequestMsg(m_timeoffRequest, this);
        }
    }
    
    protected void addMsgIfNoTOTypes() {
        // Editing an existing request whose type list is empty does not add this warning.
        if (isNew() && m_timeoffTypeList.isEmpty()) {
            addPageMessageNoActivities();
        }
    }
    
    protected void addPageMessageNoActivities() {
        addPageMessage(2, "WARNING_NO_TO_ACTIVITIES", "com.obritix.web.rm.l10n.RmWebBundle");
    }
    
    // hook for additional content; does nothing by default
    protected void initAdditionalContent(){
	   
	}
    
    private void addAccrualCalculatorToolBtn(ID empID)
    {
        // The button is shown even with no employee or no types, but disabled; the command and
        // arguments then carry the text of a null ID.
        boolean enabled = empID != null && !m_timeoffTypeList.isEmpty();
        // The command key is specific to each employee, so the popup arguments registered under it
        // carry that employee's ID.
        String cmd = "CALCULATE_TO_" + empID;
        addPopupArgs(cmd, "to_accrual_calculator", "empID=" + empID + "&isAgentPage="+ !isManagerMode(),
                     null, "480,360,ctr,ctr"/*window attributes*/,
                     true, 1);
        m_toolbar.addPopupWindowTextButton(cmd, i18n(m_bundle, "TIMEOFF_CALCULATE_ESTIMATE"), enabled);
    }

    /**
     * Builds the HTML for the employee cell: a dropdown when choosing is possible, otherwise a
     * fixed name plus a hidden input so the ID is still posted.
     */
    private String createEmpNameDD() 
    {
        if (m_empNames.isEmpty()) {
            return "";
        }
        ID selectedID = getRequestedFor();
        // A single employee, or an escalated request, cannot be switched, so the name is shown as
        // text.
        if (m_empNames.size() != 1 && !isEscalatedRequest()) {
            List sortedENames = new ArrayList(m_empNames);
            // Sorted with the same call that getMaxNumberOfChoiceAllowed and
            // getTimeOffRoundInterval use, so their fallback employee is the first entry shown
            // here.
            PersonNameUtil.sort(sortedENames, true, m_localeContext);
            int listSize = sortedENames.size();
            ArrayList options = new ArrayList(listSize);
            Iterator it = sortedENames.iterator();
            while (it.hasNext()) {
                EmployeeName eName = (EmployeeName) it.next();
                String id  = eName.getID().toString();
                String display = m_localizer.formatName(eName);
                StringsPair option = new StringsPair(id, display);
                options.add(option);
            }
            // An empty selected value leaves the dropdown on its first option when no employee is
            // set yet.
            String selectedValue = (selectedID == null) ? "" : selectedID.toString();
            return HtmlUtil.makeSelectInput(REQUESTED_FOR_FN, selectedValue, 
                "jQuery(document).trigger('requestedForUpdatedEvent');reload();", options, false);
        }else {
            // findEmpNameByID falls back to the first name when the ID does not match or is null,
            // so this always yields a name when the list is non-empty.
            EmployeeName eName = findEmpNameByID(selectedID);
         // make the employee name a readable label for accessibility.
			return (isAccessibilityComplianceMode() ?  HtmlUtil.getTabbableLabel(m_localizer.formatName(eName), null) :  m_localizer.formatName(eName))
                 + HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, eName.getID().toString());
        }
    }
    
    /**
     * Shows the selected type as text plus a hidden input, used for escalated requests where the
     * type cannot change.
     */
    private String createTimeOffTypeDsp()
    {
        if (m_timeoffTypeList.isEmpty()) {
            return "";
        }
        Activity activity = null;
        ID selectedID = getTimeOffType();
        Iterator it = m_timeoffTypeList.iterator();
        while (it.hasNext()) {
            Activity tmpActivity = (Activity) it.next();
            // Remembers the first activity as a fallback, so an unmatched or null selection shows
            // the first type instead of failing.
            if (activity == null) {
                activity = tmpActivity;
            }
            if (tmpActivity.getID().equals(selectedID)) {
                activity = tmpActivity;
                break;
            }
        }
        return activity.getName() 
                + HtmlUtil.makeHiddenInput(TIMEOFF_TYPE_FN, activity.getID().toString());
    }
    
    private String createTimeOffTypeDD()
    {
        // An escalated request shows a fixed type; otherwise the primary list of the dual list box
        // is used, as filled in by initDualListBoxPC.
        if (isEscalatedRequest()) {
            return createTimeOffTypeDsp();
        }
        return m_dualListBoxPC.getPrimaryListBox();
    }
    
    /**
     * Builds the debit-type cell: for escalated requests a fixed label plus a hidden input,
     * otherwise the secondary list that depends on the chosen type.
     */
    protected String createDebitTypeDD()
    {
        if (isEscalatedRequest()) {
            String debitType = getDebitType();
            return i18n(m_bundle, TimeOffRequestUtil.getDebitTypeRBKey(debitType))
            + HtmlUtil.makeHiddenInput(DEBIT_TYPE_FN, debitType);
        } else {
            return m_dualListBoxPC.getSecondaryListBox();
        }
    }
 
    /**
     * Fills a message component with the request's existing comments; only called for requests
     * that are not new.
     */
    private MessagePC createCommentHistoryPC() {
        MessagePC msgPC = RequestUtil.createCmntMsgPC(m_context, "510px", "50px", "");
        Collection msgs = RequestUtil.getCommentsAsMessages(m_timeoffRequest);
        msgPC.addMessage(msgs);
        return msgPC;
    }
    
    // Private Methods
    
    private void initDualListBoxPC()
    {
        // With no types the dual list box is left unconfigured, which matches the "no activities"
        // warning.
        if (m_timeoffTypeList.isEmpty()) {
            return;
        }
    
        List timeoffDebitTypes = new ArrayList(2);
        // Config value 2 is the default when the lookup fails; with 2 both "debit" and
        // "debit-only-if" are offered.
        int reqTypeAllowedVal = 2;
        try{
            reqTypeAllowedVal = BbmManagerFactory.getDBConfigManager().getIntValue("obritix/rm/TimeOffRequestTypesAllowed");
        }catch (Exception ex) {
			log.l7dError("failed to fetch time off request option value from BPCONFIG", ex);
        }
        // Value 1 normally offers only "debit-only-if"; a request already set to "debit" keeps
        // that option and gets a warning. Value 0 does the reverse with "debit-only-if".
        boolean showDebit   = (reqTypeAllowedVal == 1) && m_timeoffRequest.getTimeOffDebitType().equals("debit");
        boolean showDebitIf = (reqTypeAllowedVal == 0) && m_timeoffRequest.getTimeOffDebitType().equals("debit-only-if");
        // Example with value 1 and the request on "debit": showDebit is true, so "debit" is added
        // here and "debit-only-if" below, and TIMEOFF_REQ_TYPE_DEBIT_IF is shown. With any value
        // other than 0, 1 or 2, neither option is added.
        if ((reqTypeAllowedVal == 2) || (reqTypeAllowedVal == 0) || showDebit) {
          timeoffDebitTypes.add(createDebitOption("debit"));
        }
        if ((reqTypeAllowedVal == 2) || (reqTypeAllowedVal == 1) || showDebitIf) {
          timeoffDebitTypes.add(createDebitOption("debit-only-if"));
        }
      
        // Warnings are only raised when the config restricts the choice and the current request
        // uses the other type.
        if (reqTypeAllowedVal != 2) {
            if(showDebit){
              addPageMessage(2, "TIMEOFF_REQ_TYPE_DEBIT_IF", "com.obritix.web.rm.l10n.RmWebBundle");	
            }
            if(showDebitIf){
              addPageMessage(2, "TIMEOFF_REQ_TYPE_DEBIT", "com.obritix.web.rm.l10n.RmWebBundle");	
            }
        }
        
        // "dont-debit" is the only debit option given to unavailability activities.
        List unavailDebitTypes = new ArrayList(2);
        unavailDebitTypes.add(createDebitOption("dont-debit"));
        
        ID selectedID = getTimeOffType();
        int size = m_timeoffTypeList.size();
        List pOptionList = new ArrayList(size);
        Map sOptionMap = new HashMap(size);
        // Builds the primary list from the types and maps each option to the debit options allowed
        // for it; an activity that is both time off and unavailability gets both sets.
        Iterator it = m_timeoffTypeList.iterator();
        while (it.hasNext()) {
            Activity activity = (Activity) it.next();
            ID id = activity.getID();
            OptionData od = new OptionData(activity.getName(), id.toString());
            od.setSelected(id.equals(selectedID));
            pOptionList.add(od);
            List sOptionList = new ArrayList(3);
            if (activity.isTimeoff()) {
                sOptionList.addAll(timeoffDebitTypes);
            }
            if (activity.isUnavailability()) {
                sOptionList.addAll(unavailDebitTypes);
            }
            // Keyed by the primary OptionData itself, so the secondary list is looked up from the
            // exact object placed in pOptionList.
            sOptionMap.put(od, sOptionList);
        }
        // The list names match the TIMEOFF_TYPE_FN and DEBIT_TYPE_FN fields posted back into
        // setTimeOffType and setDebitType.
        m_dualListBoxPC.setPrimaryListName(TIMEOFF_TYPE_FN);
        m_dualListBoxPC.setSecondaryListName(DEBIT_TYPE_FN);
        m_dualListBoxPC.setOnChange("onFormChange(this);");
        m_dualListBoxPC.setOptionValue(pOptionList, sOptionMap);
    }
    
    /**
     * Builds the summary form and adds it first to the container list; the rows are added in the
     * order of the calls below.
     */
    private void initMainList()
    {
        m_mainContainerPC = new FormTwoColumnPC(m_context);
        m_mainContainerPC.setTitle(i18n(m_bundle, "REQUEST_SUMMARY"));
		m_mainContainerPC.setSummary(i18n(m_bundle, "TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY"));
        m_containerList.add(m_mainContainerPC);
        m_mainContainerPC.setWrapperCSSClass("border1px");
        
        m_mainContainerPC.setLastRowType(2);
        
        
        // WAI-ARIA support
        if(isAccessibilityComplianceMode()){
        	m_mainContainerPC.setWrapperRegion(true);
        	m_mainContainerPC.setPCTitleSpan(i18n(m_bundle, "REQUEST_SUMMARY"));
        }
        
        initMainListRowEmployeeName();
        initMainListTimeOffTypeAndTimeOffHours();
        //checkBox need to be added in the case when user is authorized and pool admin has enabled waitlist functionality
        boolean isShowWaitlistRow = initMainListRowAddToWaitlist();
        initMainListRowCommentHistory();
        initMainListRowAddComment();
        //adding margin table row at the end
        if(!isShowWaitlistRow && isAccessibilityMode()){
        	 m_mainContainerPC.addRow("", ""); 
        }
    }

    //checking for user's AccessibilityComplianceMode setting 
    public boolean isAccessibilityMode() {
        // Reads the flag from the user profile; with no profile it is off. Note this is separate
        // from the inherited isAccessibilityComplianceMode used elsewhere.
        UserProfile userProfile = ((UserProfile) m_context.getAttribute(2, "UserProfile"));
        if(userProfile == null){
        	return false;
        }
        // Only the exact string "true" turns the mode on; any other stored value means off.
        String strVal = userProfile.loadProperty("UserAccessibilityComplianceMode", "false");
        Boolean boolFlag = new Boolean("true".equals(strVal));
        return boolFlag;
    }

    
    protected void initMainListRowAddComment() 
    {
        // The comment box posts under "comment" and is pre-filled from getComment, so text
        // survives a failed submit.
        String commentUI = RequestUtil.createCommentUI("comment", getComment(), 100, 3, this,
                                                        i18n(m_common_bundle, "ADD_COMMENT"));
        m_mainContainerPC.addRow(i18n(m_common_bundle, "ADD_COMMENT"), commentUI);
    }

    
    protected void initMainListRowCommentHistory() 
    {
        // New requests have no history, so the row is left out.
        if (!isNew()) {
        	// WAI-ARIA support
        	if(isAccessibilityComplianceMode()){
        		m_mainContainerPC.addAriaLabelsRow(i18n(m_common_bundle, "COMMENT_HISTORY"), createCommentHistoryPC().toString());
        	}else{
        		m_mainContainerPC.addRow(i18n(m_common_bundle, "COMMENT_HISTORY"), createCommentHistoryPC());
        	}
        }
    }
 
	
	protected boolean initMainListRowAddToWaitlist(){
			
	    // The row needs all three: the global waitlist feature, the user's waitlist privilege and
	    // a pool with waitlisting enabled.
	    boolean isShowWaitlistRow = TORequestUtil.isTOWaitlistFeatureEnabled() && isAuthToWaitlist() && isWaitlistEnabledForPool();
		if(isShowWaitlistRow) {
			String checkboxLabel = i18n(m_bundle, "TIMEOFF_ADD_TO_WL");
			createAndAddWaitListRow(checkboxLabel);
		}
		return isShowWaitlistRow;
	}
    
	protected void initMainListRowEmployeeName()
    {
        // Only managers get the employee row; self-service requests post the user's employee ID
        // through getRequiredHTML.
        if (isManagerMode()) {
            String empNameLabel = HtmlUtil.createLabel(i18n(m_bundle, "EMPLOYEE_NAME_LABEL"),
                                                       REQUESTED_FOR_FN);
          // employee name row supports WAI-ARIA
          if(isAccessibilityComplianceMode() && isEscalatedRequest()){
        	  // The accessible row variant is used only when the cell is fixed text, that is, for
        	  // escalated requests.
        	  m_mainContainerPC.addAriaLabelsRow(empNameLabel, createEmpNameDD());
          }else{
              m_mainContainerPC.addRow(empNameLabel, createEmpNameDD());
          }
        }
    }

    private void initMainListTimeOffTypeAndTimeOffHours()
    {
        // Must run before the type and debit cells are built, because those cells read the dual
        // list box's HTML.
        initDualListBoxPC();
        String timeOffTypeLabel = HtmlUtil.createLabel(i18n(m_bundle, "TIMEOFF_TYPE_LABEL"),
                                                       TIMEOFF_TYPE_FN);
        //make time off type  dd item to support WAI-ARIA
        if (isAccessibilityComplianceMode() && isEscalatedRequest()) {
            m_mainContainerPC.addAriaLabelsRow(timeOffTypeLabel, createTimeOffTypeDD());
        } else {
            m_mainContainerPC.addRow(timeOffTypeLabel, createTimeOffTypeDD());
        }
        initMainListTimeOffHours();
    }

    protected void initMainListTimeOffHours() {
        // The label targets the debit-type field so that it is linked to whichever input
        // createDebitTypeDD produces.
        String timeOffDebitLabel = HtmlUtil.createLabel(i18n(m_bundle, "TIMEOFF_HOURS_LABEL"), DEBIT_TYPE_FN);
        //timeOffHours/debitType dd item to support WAI-ARIA
        if (isAccessibilityComplianceMode() && isEscalatedRequest()) {
            m_mainContainerPC.addAriaLabelsRow(timeOffDebitLabel, createDebitTypeDD());
        } else {
            m_mainContainerPC.addRow(timeOffDebitLabel, createDebitTypeDD());
        }
    }

      
    /**
     * Subclasses may replace this privilege check; createAndAddWaitListRow calls it as well.
     */
    protected boolean isAuthToWaitlist(){
     //Note: Subclasses may override this method.	
      return m_context.getUser().isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
    }
	
	private boolean isWaitlistEnabledForPool(){
         // With no pool loaded, waitlisting is treated as disabled.
         return (m_pool == null)? false : m_pool.isWaitlistEnabled();
    }
   
    
    /**
     * Builds the waitlist cell (checkbox, expiry picker and, when shown, the rank), adds it as a
     * form row and also returns the HTML.
     */
    private String createAndAddWaitListRow(String checkboxLabel){
	    StringBuffer sb = new StringBuffer(100);
		// For an existing request that is not yet waitlisted, the request's own eligibility
		// replaces the pool and feature checks; the privilege is still required.
		boolean canBeAddedToWL = isAuthToWaitlist() && isWaitlistEnabledForPool() && TORequestUtil.isTOWaitlistFeatureEnabled();
		if(!isNew() && (m_timeoffRequest.getWaitlistInfo() == null)){
           canBeAddedToWL = m_timeoffRequest.isEligibleForWaitlist() && isAuthToWaitlist();
		}
	
		HtmlChoiceInput wlInput = new HtmlChoiceInput();
		// The box is checked whenever the request already has waitlist info, otherwise it follows
		// the submitted flag; the negated canBeAddedToWL passed here disables it.
		sb.append(wlInput.getChkBoxInput(REQUEST_ADDTOWL_FN, REQUEST_ADDTOWL_FN, checkboxLabel, 
										 ((m_timeoffRequest.getWaitlistInfo() != null) ? true : m_addToWL), !canBeAddedToWL, "", true));

		sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		sb.append(i18n(m_bundle, "TIMEOFF_WL_EXPIRY_DATE"));
	  
		// Pre-fills the expiry with the stored value; otherwise the picker keeps whatever date it
		// already holds.
		if(m_timeoffRequest.getWaitlistInfo() != null){
		    m_wlExpiryDatePickerPC.setDate(m_timeoffRequest.getWaitlistInfo().getTOWaitlistExpiryDate());
		}	
		
        m_wlExpiryDatePickerPC.setIsPickerEnabled(canBeAddedToWL);
		sb.append(m_wlExpiryDatePickerPC.getHtmlDisplay());

        // The rank is fetched by request ID and shown only for waitlisted requests when the rank
        // display has not been turned off.
        if(m_timeoffRequest.isWaitlisted()
                && !com.obritix.ejb.rm.requests.common.ejb.RequestUtil.isWaitListRankOnRqPageDisabled()){
		   sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		   sb.append(i18n(m_bundle, "TIMEOFF_WAITLIST_RANK"));
		   sb.append("&nbsp;");
		   sb.append(TimeOffRequestsMH.getWaitlistRank(m_timeoffRequest.getID()));
	    }
		  
        m_mainContainerPC.addRow(checkboxLabel, sb.toString());
		
		
		return sb.toString();

	}

    
    
    /**
     * Initialize the choice list
     */
    public void initChoiceList() {   
		// Builds the choice grid and adds it second to the container list; each row is a date
		// range plus length, accounted hours and alerts.
		DynamicMultiColListPC dynamicMultiColListPC = null;
		//if BPCONFIG property for WAI-ARIA is ON, add additional attributes to support WAI-ARIA 
		if(isAccessibilityComplianceMode()){
			 // Accessible variant: each cell's original HTML is wrapped in a focusable link, and
			 // every row gets a labelled hidden span for shortcut keys and screen-reader text.
			 dynamicMultiColListPC = new DynamicMultiColListPC(m_context){  
    	  		// State shared between the overridden methods: the last cell's original HTML and a
    	  		// counter that advances on every getCellData call.
    	  		private String originCellData = "";
    	  		private int rowNumber = 0;
    	  		@Override
        		protected HtmlDiv getNewHtmlDiv(){
            		// Labels the grid's div so screen readers announce it as the choices grid.
            		HtmlDiv htmlDiv = super.getNewHtmlDiv();
                	htmlDiv.setAttribute("aria-label", i18n(TimeOffRequestFormPopupPM.this.m_bundle, "TIMEOFF_CHOICES_GRID"));
              		return htmlDiv;
               }
	           // Skip the encloseForKeyboardAccess method, and append cell inner html directly for short cut keys
    	        protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData){
	                // Cells that are not selectable, or all cells when keyboard access is off, are
	                // left unwrapped.
	                return !isKeyboardAccessible() || !nodeData.isSelectable();
	            }
				// Returns the HTML stashed by getCellData, so a cell's original content is added
				// after the hidden span that replaces it.
				protected String addAdditionalCellText(HtmlTableCell cell){
                    return originCellData;
                }
    	        protected String getCellData(HtmlTableCell cell){
	                // Stashes the original inner HTML before it is replaced, for
	                // addAdditionalCellText to return.
	                originCellData = cell.getInnerHtml().toString();
    	            // Post-increment: the first call uses id TIMEOFF_CHOICES_GRID0, the next
    	            // TIMEOFF_CHOICES_GRID1, and so on.
    	            int currentRow = rowNumber ++;
            	    // append a hidden span with a per-row id - for short cut keys, and to add voice over text
		            String hiddenSpan = HtmlUtil.makeHiddenSpanWithId("", "TIMEOFF_CHOICES_GRID" + currentRow);
        	        return "&nbsp;"+hiddenSpan;
            	}
	            
    	        // Override the method: This is the template which is used to compose an <a> to wrap the cell inner html
	            protected String getCustomCellTemplate() {
    	            // The placeholders {0}, {1} and {2} are filled in by the list component; the
    	            // click is cancelled and key presses go to the grid's onKeyDown.
    	            return "\n<a class=\"focusableNode\" href=\"#{1}\" onClick=\"return false;\" onKeyDown=\"{0}.onKeyDown(this);\">{2}</a>";
            	}
	        };
	  	  dynamicMultiColListPC.setWrapperRegion(true);
	  	  dynamicMultiColListPC.disableRepeatHeader();
          dynamicMultiColListPC.setReadableRowInfoEnabled(true);
	  	  
		  // Exposes the span-id prefix and the empty-row text to the page's JavaScript.
		  dynamicMultiColListPC.addJSVariableAsString("TIMEOFF_CHOICES_GRID", "TIMEOFF_CHOICES_GRID");
		  dynamicMultiColListPC.addJSVariableAsString("EMPTY_ROW", i18n(m_bundle, "EMPTY_ROW"));
			
		}else{
			dynamicMultiColListPC = new DynamicMultiColListPC(m_context);
		}

		m_choiceListPC = new DynamicMultiColListWithToolbarPC(m_context, dynamicMultiColListPC);
        // The grid and its toolbar are read-only when choices may not be edited; see
        // isTOChoiceEditDisabled.
        m_choiceListPC.setEnabled(!isTOChoiceEditDisabled());
        m_choiceListPC.setPaddingBottom("10px");
        m_containerList.add(m_choiceListPC);
        // wrapper properties for accessibility mode
		if(isAccessibilityComplianceMode()){
		  m_choiceListPC.setUseWrapper(true);
		  m_choiceListPC.setWrapperRegion(true);
		  m_choiceListPC.getToolbar().setUseWrapper(true);
		  m_choiceListPC.getToolbar().setWrapperRegion(true);
		  // add aria-label attribute to the DynamicMultiColListWithToolbarPC div.
          m_choiceListPC.setWrapperAriaLabel(i18n(m_bundle, "TIMEOFF_CHOICES"));
		}
        // Settings common to both variants are applied after the toolbar wrapper is built.
        dynamicMultiColListPC.setHeightInPixels(110);
        dynamicMultiColListPC.setIsRowNumberEnabled(true);
        dynamicMultiColListPC.disableRepeatHeader();
        
        dynamicMultiColListPC.setTableAttribute("summary",
                                                i18n(m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));        
        // Four header columns, matching the date-range cell plus the length, hours and alerts
        // strings from getTimeOffChoiceLenAndAlerts.
        TableHeaderPC headerPC = dynamicMultiColListPC.getHeader();
        headerPC.addColumnHeaderData("", i18n(m_bundle, "TIMEOFF_CHOICES"));
        headerPC.addColumnHeaderData("", i18n(m_common_bundle, "LENGTH"));
        headerPC.addColumnHeaderData("", i18n(m_bundle, "TIMEOFF_HOURS_ACCOUNTED_LABEL"));
        headerPC.addColumnHeaderData("", i18n(m_bundle, "TIMEOFF_CHOICES_ALERTS"));
        
        // The template row is built before the real rows; this renders the shared picker at index
        // 0, which the client copies when adding a choice.
        DefaultMultiColumnNodeData tmplNodeData = getTemplateData();
        dynamicMultiColListPC.setTemplateNodeData(tmplNodeData);
        
        // Real rows start at index 1, which matches extractParameters skipping element 0 of the
        // posted dates.
        List<DefaultMultiColumnNodeData> listModel = getChoiceDateList();
        dynamicMultiColListPC.setListModel(listModel);
	}
    
    protected DefaultMultiColumnNodeData getTemplateData() {
        // Row id "_", index 0 and no choice give an empty template row.
        return createChoiceRowData("_", 0, null);
    }
    
    private DefaultMultiColumnNodeData createChoiceRowData(String rowID, int index, TOChoice choice){
        Date startDate = choice == null ? null : choice.getStartDate();
        Date endDate = choice == null ?  null : choice.getEndDate();
        
        // The shared picker is given this row's index and dates and rendered at once, so each
        // row's HTML holds its own values; after the loop the picker keeps the last row's state.
        m_dateRangePickerPC.setDateInputIndex(index);
        m_dateRangePickerPC.getStartDatePickerPC().setDate(startDate);
        m_dateRangePickerPC.getEndDatePickerPC().setDate(endDate);
        
        if(m_dateRangePickerPC != null){
			// The expiry picker's upper limit follows each row's start date, so the last row
			// rendered decides it; a row with no start passes null.
			m_wlExpiryDatePickerPC.setUpperLimit(m_dateRangePickerPC.getStartDatePickerPC().getDate());
		}
        
        DefaultMultiColumnNodeData tmplNodeData = new DefaultMultiColumnNodeData(rowID);
        tmplNodeData.add(m_dateRangePickerPC.getHtmlDisplay());
		
		// displaying length, hours and alerts for each choice.
		String[] lenngthHoursAlerts = getTimeOffChoiceLenAndAlerts(choice, m_localizer, m_view_tz, m_bundle, m_timeoffRequest.isApproved(), validChoiceList);
		// Adds each string from the helper as a further column after the date range.
		for(String data :lenngthHoursAlerts){
		  tmplNodeData.add(data);
		}
        return tmplNodeData;
    }
	

	
	/* can be used to show accounted hours, in child classes. */
	protected String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone tz,
													ResourceBundle rmBundle, boolean isApproved, boolean hasValidChoiceList){
		// The false flag keeps accounted hours out of the output here; subclasses can override
		// this method to show them.
		return TimeOffRequestUtil.getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(choice, localizer, tz, rmBundle, isApproved, false, hasValidChoiceList);
	}
    
    protected List<DefaultMultiColumnNodeData> getChoiceDateList(){
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
        Collection<TOChoice> choiceList = m_timeoffRequest.getRequestChoiceList();
        // A request with no choices still shows one row: blank normally, or pre-filled with the
        // ribbon start and end dates when opened from the NetStaffing ribbon.
        if(choiceList.isEmpty()){
			if(m_isFromNetStaffingRibbon == false){
               DefaultMultiColumnNodeData firstRow = createChoiceRowData("", 1, null);  //rowData index starts from 1
               listModel.add(firstRow);
			}else{
               TOChoice choice = new TOChoice();
               choice.setStartDate(m_ribbonStartDate);
               choice.setEndDate(m_ribbonEndDate);
               DefaultMultiColumnNodeData firstRow = createChoiceRowData("", 1, choice);
               listModel.add(firstRow);
			}
		}else{
			// Existing choices are shown read-only when editing is disabled; the picker is
			// switched off before any row is rendered.
			if(isTOChoiceEditDisabled()){
              disableDateRangePickerPC();
			}
			// Choices are numbered from 1 in the order the request returns them.
			int index = 1;
			for (TOChoice choice : choiceList) {
				DefaultMultiColumnNodeData nodeData = createChoiceRowData("", index++, choice);
				listModel.add(nodeData);
			}
		}
		// Recorded for initForDisplayChoiceList; an empty request counts as 1 because of its blank
		// row.
		numberOfChoice = listModel.size();
        return listModel;
	}
    
    public void initTimeOffCalendars() 
    {
        m_timeOffCalPC.setIsLegendButtonEnabled(true);
        // Detaches the calendar from the child components and adds it as the third container.
        removeChildComponent(m_timeOffCalPC);
        m_containerList.add(m_timeOffCalPC);
    }
    
    public Collection getContainers() 
    {
        // Returns the live list filled during initContent; it is empty when no content was built.
        return m_containerList;    
    }
 
    protected boolean isSaveButtonEnabled() 
    {
        // Saving is never possible without a time-off type; otherwise the shared RequestUtil rule
        // decides.
        if (getTOTypeList().isEmpty()) {
          return false;
        }
        return RequestUtil.isRequestFormSaveBtnEnabled(m_request);
    }
    
    protected Collection<Activity> getTOTypeList() {
        return m_timeoffTypeList;
    }
 
    /**
     * This method may be called to extract parameters and copy values of the parameter fields to the page model
     * properties, even if there is no error.
     */
    public boolean extractParameters(HttpServletRequest request) 
    {
        // Base binding runs first, so m_addToWL, the status and the picker values are already set
        // from the request.
        boolean success = super.extractParameters(request);        
        // A request with no ID is new, which changes how the choices are ranked below.
        boolean isNewTORequest = getTimeOffRequest().getID() == null;
	    //if addToWL, attach the waitlist info with its creator, creation date and expiry date.
	    if(m_addToWL){
          // Attaching fresh waitlist info records the current user and time as creator and
          // creation date; the expiry comes from the posted picker.
          m_timeoffRequest.setWaitlistInfo(new TOWaitlist());
          m_timeoffRequest.getWaitlistInfo().setTOWaitlistCreatorID(m_context.getUser().getID());
	      m_timeoffRequest.getWaitlistInfo().setTOWaitlistCreationDate(new Date());
	      m_wlExpiryDatePickerPC.extractParameters(request);
	      m_timeoffRequest.getWaitlistInfo().setTOWaitlistExpiryDate(m_wlExpiryDatePickerPC.getDate());
	      // A denied request put on the waitlist is reopened as pending.
	      if(m_timeoffRequest.getRequestStatus().equals("denied")) {
            m_timeoffRequest.setRequestStatus("pending");
	      }
		}else{			
       	  // Taking a waitlisted request off the waitlist returns it to pending, and its waitlist
       	  // info is cleared.
       	  if(!m_addToWL && m_timeoffRequest.getRequestStatus().equals("waitlist")){
             m_timeoffRequest.setRequestStatus("pending");
	      }
          m_timeoffRequest.setWaitlistInfo(null);
		}
		// Resubmitting a denied request always reopens it as pending, whether or not it is
		// waitlisted.
		if(m_timeoffRequest.getRequestStatus().equals("denied")) {
          m_timeoffRequest.setRequestStatus("pending");
	    }

        // Both lists hold the template row at index 0, so a size below 2 means no real choice was
        // posted and the choices are left unchanged.
        List sDates = m_dateRangePickerPC.getStartDatePickerPC().getDates();
        List eDates = m_dateRangePickerPC.getEndDatePickerPC().getDates();
        int choiceSize = sDates.size();
        if (choiceSize < 2) {
            // TIMEOFF_CHOICE_ERROR_NONE error
            success = false;
        } else {
			ArrayList choiceList = new ArrayList(choiceSize);
            int timeInterval = getTimeOffRoundInterval();
            
            for (int i = 1; i < choiceSize; i++) { // we start at "1" because the first element is a hidden template element
                Date startDate = (Date) sDates.get(i);
                Date endDate = (Date) eDates.get(i);
                // End dates are only rounded or filled in when a start exists; rows missing a date
                // are kept and reported by isValidChoiceList.
                if(startDate != null){
					//round start date
                    startDate = roundTOStartDateParameter(startDate, timeInterval);
                    if(endDate != null){
						//round end date
                        endDate = roundTOEndDateParameter(endDate, timeInterval);
                    } else {
                        // if only start date is defined, set the end date to next day of start date.
						endDate = TimeZoneUtil.addDay(startDate);
					}
				}
                // Ranking: a new request, or one not being added to the waitlist, makes choice 1
                // rank 1 and the rest rank 0. When an existing request is added to the waitlist,
                // the choice at waitlistTOChoiceUserRank gets rank 1 and the waitlist flag.
                TOChoice choice = new TOChoice();
                // Example, existing request with addToWL and waitlisted rank 2: choice 1 gets rank
                // 0, and choice 2 gets rank 1 with the waitlist flag. With rank -1, choice 1 gets
                // rank 1.
                if ((!isNewTORequest && m_addToWL) || i != 1) {
                    if(!isNewTORequest && m_addToWL && i == waitlistTOChoiceUserRank) { /* while editing an existing request and
                                                                   adding one of the choices to the waitlist */
                        choice.setRank(1);
                        choice.setIsWaitlist(true);
                    }else if(waitlistTOChoiceUserRank == -1 && i == 1){ /* no waitlisted choice: the 1st choice is the default one */
                        choice.setRank(1);
                    } else {
                        choice.setRank(0);
                    }
                } else { /* the 1st choice of a new request, or when not adding to the waitlist, is the default one */
                    choice.setRank(1);
                }

				// The user rank is the row's position, starting at 1, which is the value
				// waitlistTOChoiceUserRank refers to.
				choice.setUserRank(i);
                choice.setStartDate(startDate);
                choice.setEndDate(endDate);
                choiceList.add(choice);
            }
            // The posted rows replace the request's whole choice list.
            m_timeoffRequest.setRequestChoiceList(choiceList);
        }
       
        // False when no choices were posted, or when base extraction failed.
        return success;
    }
    
    //round Start Date
    protected Date roundTOStartDateParameter(Date startDate, int timeInterval) {
      // Rounds in the viewer's time zone to the employee's interval; protected so subclasses can
      // round start and end differently.
      return TimeOffRequestUtil.roundToNearestInterval(m_context.getViewingTimeZone(), startDate, timeInterval);
    }

    //round end date
    protected Date roundTOEndDateParameter(Date endDate, int timeInterval) {
       return TimeOffRequestUtil.roundToNearestInterval(m_context.getViewingTimeZone(), endDate, timeInterval);
    }


    /**
     * Set by isValidChoiceList and passed to each row's alert text; true until a validation pass
     * fails.
     */
    private boolean validChoiceList = true;
   
    private boolean isValidChoiceList() {
	// Reset on every pass so that an earlier failure does not stick.
	validChoiceList = true;
        Collection choiceList = m_timeoffRequest.getRequestChoiceList();
        // A request with no choices gets one general error and no per-row messages.
        if (choiceList == null || choiceList.isEmpty()) {
            addPageMessage(3, "TIMEOFF_CHOICE_ERROR_NONE", "com.obritix.web.rm.l10n.RmWebBundle");
            validChoiceList = false;
        } else {
            int i = 1;
            Iterator it = choiceList.iterator();
            while (it.hasNext()) {
                TOChoice choice = (TOChoice) it.next();
                Date sDate = choice.getStartDate();
                Date eDate = choice.getEndDate();
                // The duration is only computed when both dates exist; otherwise it is 0 and the
                // blank-date error is raised instead.
                long duration = (sDate != null && eDate != null)? eDate.getTime() - sDate.getTime() : 0;
                // 63,072,000,000 ms, using 365-day years; the L suffix keeps the product in long
                // arithmetic so it does not overflow int.
                long maxDuration = 1000L*60*60*24*365*2;// 2 years in milli-seconds
            
                // Each failing choice adds its own message numbered by position, so every bad row
                // is reported and not only the first.
                if (sDate != null && eDate != null) {
                    if (sDate.equals(eDate)) {
                        addChoiceErrorMsg(i, "TIMEOFF_CHOICE_ERROR_SAMETIME");
                        validChoiceList = false;
                    } else if(duration > maxDuration){
                    addChoiceErrorMsg(i, "TIMEOFF_CHOICE_DURATION_ERROR");
                    validChoiceList = false;
                    }
                }else {
                addChoiceErrorMsg(i, "TIMEOFF_CHOICE_ERROR_BLANK");
                validChoiceList = false;
                }
            // The counter moves on for every choice, valid or not, so message numbers match the
            // row numbers shown.
            i++;
            }
        }
        return validChoiceList;
    }
	
	private boolean isValidExpiryDate(){
	   return true;
	}
 
     private void addChoiceErrorMsg(int num, String rbKey)
    {
        // The choice number is formatted for the user's locale before it is placed in the message.
        String[] args = { m_localizer.formatNumber(num) };
        addPageMessage(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle", args);
    }
    
    /**
     * This method will be called before updating / saving the data.
     */
    public boolean validate() 
    {
        // The base validation runs first so its messages are added even when the choice checks
        // fail afterwards.
        boolean success = super.validate();
        // Invalid choices make validation fail even if the base checks passed.
        if (!isValidChoiceList()) {
            return false;
        }
		if(!isValidExpiryDate()){
		   return false;	
		}
        return success;
    }
    
    public void setRequestedFor(ID empID)
    {
        // Writes straight into the request, so the employee ID is kept with the request object
        // across submits.
        m_timeoffRequest.setEmployeeID(empID);
    }
    
    public ID getRequestedFor() 
    {
        // Outside manager mode a request without an employee defaults to the current user's
        // employee; in manager mode it may stay null.
        ID id = m_timeoffRequest.getEmployeeID();
        // outside manager mode, default to the current user's employee
        if (!isManagerMode() && id == null) {
            id = m_context.getUser().getEmployeeID();
        }
        return id;
    }
    
  
    public void setTimeOffRequest(TORequest request)
    {
        // Both references point to the same object, so the base class and this class see the same
        // request.
        m_timeoffRequest = request;
	    m_request = request;
    }
    
    public TORequest getTimeOffRequest()
    {
        return m_timeoffRequest;
    }
    
    public void setTimeOffType(ID id)
    {
        m_timeoffRequest.setTimeOffType(id);
    }

    public ID getTimeOffType() 
    {
        return m_timeoffRequest.getTimeOffType();
    }
    
    public void setIsFromNetStaffingRibbon(String val)
    {
        // Only the exact string "true" turns the ribbon mode on; other values turn it off.
        if (val.equals("true")) {
            m_isFromNetStaffingRibbon = true;
            if (getTimeOffType() == null) {
                // Ribbon requests with no type yet default to voluntary time off.
                setTimeOffType(Activity.ACTIVITY_VOLUNTARY_TIMEOFF);  // Assume it from NetStaffing ribbon
            }
        } else {
            m_isFromNetStaffingRibbon = false;
        }
    }
    
    public boolean getIsFromNetStaffingRibbon() {
       return m_isFromNetStaffingRibbon;
    }
    
    public void setRibbonStartDate(String date)
    {
        // Expects epoch milliseconds as text; a non-numeric value throws NumberFormatException.
        m_ribbonStartDate = new Date(Long.parseLong(date));
    }
    
    public Date getRibbonStartDate() {
       return m_ribbonStartDate;
    }
    
    public void setRibbonEndDate(String date)
    {
        m_ribbonEndDate = new Date(Long.parseLong(date));
    }
    
    public Date getRibbonEndDate() {
       return m_ribbonEndDate;
    }
    
    public void setDebitType(String type) 
    {
        m_timeoffRequest.setTimeOffDebitType(type);
    }

    public String getDebitType() 
    {
        return m_timeoffRequest.getTimeOffDebitType();
    }
    
    public void setRequestStatus(String status)
    {
        m_timeoffRequest.setRequestStatus(status);
    }
    
    public String getRequestStatus() 
    {
        return m_timeoffRequest.getRequestStatus();
    }
	
	public void setAddToWL(boolean addToWL) 
    {
        m_addToWL = true;
    }
    
  	public boolean getAddToWL()
    {
        // Reports whether the request currently has waitlist info, not the submitted checkbox
        // flag.
        return (m_timeoffRequest.getWaitlistInfo() != null);
    }
    
    private boolean isEscalatedRequest()
    {
        // Compares the literal first, so a null status simply gives false.
        return "escalated".equals(getRequestStatus());
    }
 
    public String getRequiredHTML() 
    {
        // Adds hidden inputs for state that has no visible field, so it is posted back on the next
        // submit.
        StringBuffer sb = new StringBuffer(100);
        sb.append(super.getRequiredHTML());
        // Self-service pages have no employee dropdown, so the current user's employee ID is
        // posted here instead.
        if (!isManagerMode()) {
            ID empID = m_context.getUser().getEmployeeID();
            String requestFor = HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, empID.toString());
            sb.append(requestFor);
        } 
        String requestStatus = HtmlUtil.makeHiddenInput(REQUEST_STATUS_FN, m_timeoffRequest.getRequestStatus());
        sb.append(requestStatus);
        // Posts the waitlisted rank back, so initializeModel keeps it instead of reading it from
        // the stored request.
        sb.append(HtmlUtil.makeHiddenInput(WAITLIST_TO_CHOICE, getWaitlistTOChoiceUserRank()));
        sb.append(HtmlUtil.makeHiddenInput("isFromNetStaffingRibbon", (m_isFromNetStaffingRibbon ? "true" : "false")));
            
        return sb.toString();
    }

 
    public void setSavedRequestID(ID requsetID)
    {
        // Set before the base call so the saved message is shown when content is built.
        m_isRequestSaved = true;
        super.setSavedRequestID(requsetID);
        
        // Saving from the NetStaffing ribbon does not refresh the opener window on close.
        if (m_isFromNetStaffingRibbon) {
            setIsRefreshOpenerOnClose(false);
        }
    }
    
    
    private EmployeeName findEmpNameByID(ID empID)
    {
        // Returns the matching name, or the first name when none matches; null only when the list
        // is empty.
        EmployeeName eName = null;
        Iterator it = m_empNames.iterator();
        while (it.hasNext()) {
            EmployeeName tmpEName = (EmployeeName) it.next();
            if (eName == null) {
                eName = tmpEName;
            }
            if (tmpEName.getID().equals(empID)) {
                eName = tmpEName;
                break;
            }
        }
        return eName;    
    }
    
    public void setWaitlistTOChoiceUserRank(int rank)
    {
       // Set from the posted hidden field; -1 means no choice is waitlisted.
       waitlistTOChoiceUserRank = rank;
    }
    
    public int getWaitlistTOChoiceUserRank()
    {
       return waitlistTOChoiceUserRank;
    }
 
    public boolean isTOChoiceEditDisabled() {
        // Escalated and waitlisted requests keep their choices fixed, and so does a form with no
        // types to choose.
        return isEscalatedRequest() || "waitlist".equals(getRequestStatus())
            || m_timeoffTypeList.isEmpty(); // If no activity available, disable time off choice.
    }
    
    public void initForDisplay() {
        // The Add and Delete buttons are configured after the base display setup.
        super.initForDisplay();
        initForDisplayChoiceList();
    }

	 protected void initForDisplayChoiceList() {
        try {
            // The limit comes from the employee's org setting; if the lookup throws, the catch
            // below logs it and the buttons keep their defaults.
            int choiceLimit = getMaxNumberOfChoiceAllowed();
            String tableName = m_choiceListPC.getDynamicMultiColList().getName() + "Ref";
            String toolbarName = m_choiceListPC.getToolbar().getName();
            ToolbarTextButton button = (ToolbarTextButton) m_choiceListPC.getToolbar().getElement("ADD_ACTION");
            // Example: with a limit of 3 and three rows, Add starts disabled; it is also disabled
            // when there are no types.
            if(choiceLimit == numberOfChoice || m_timeoffTypeList.isEmpty()){
              button.setEnabled(false);
	        }
            // The limit is stored on both buttons for the page's JavaScript.
            button.setAttribute("choice_limit", String.valueOf(choiceLimit));
            // custom js handlers for click and double click
            String onClickJS = "onClickAddChoiceButton(" + toolbarName + ", " + tableName + ", " + choiceLimit + ", this);";
			// Click and double-click both run the same handler, which gets the toolbar, the grid
			// reference and the limit.
			button.getContainer().setOnClick(onClickJS);
			button.getContainer().setOnDblClick(onClickJS);
			
            // Delete gets the same limit and handler setup, but is never disabled here.
            button = (ToolbarTextButton) m_choiceListPC.getToolbar().getElement("DELETE_ACTION");
            button.setAttribute("choice_limit", String.valueOf(choiceLimit));
            // custom js handlers for click and double click
            onClickJS = "onClickDeleteChoiceButton(" + toolbarName + ", " + tableName + ", " + choiceLimit + ", this);";
			button.getContainer().setOnClick(onClickJS);
			button.getContainer().setOnDblClick(onClickJS);
        } catch (Exception ex) {
            // Failures are only logged; the form still renders without the custom button handlers.
            log.l7dError("failed to get max number of choice for employee " + getRequestedFor(), ex);
        }
	 }
    
    private int getMaxNumberOfChoiceAllowed() throws Exception {
        // One choice is allowed when no org setting is found.
        int maxCount = 1;
        ID empID = getRequestedFor();
        // With no employee selected, the first name in sorted order is used, which matches the
        // first option of the employee dropdown.
        if (empID == null && m_empNames != null && m_empNames.size() > 0) {
            if (m_empNames.size() > 1) {
                List sortedENames = new ArrayList(m_empNames);
                PersonNameUtil.sort(sortedENames, true, m_localeContext);
                EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
                empID = eName.getID();
            } else {
                EmployeeName eName = (EmployeeName) m_empNames.iterator().next(); 
                empID = eName.getID();
            }
        }
        // When empID is still null (no names at all), the handler is asked with null.
        OrganizationSetting orgSetting = TimeOffRequestsMH.getOrgSettingForEmployee(getRequestContext(), empID);
        if (orgSetting != null) {
            maxCount = orgSetting.getTimeOffChoicesCount();
        }
        return maxCount;        
    }

    private int getTimeOffRoundInterval() {
        // Starts from the 15-minute default and keeps it if the setting lookup throws.
        int timeInterval = TIME_INTERVAL;
        ID empID = getRequestedFor();
        // Same fallback as getMaxNumberOfChoiceAllowed: no selected employee means the first
        // employee in sorted order.
        if (empID == null && m_empNames != null && !m_empNames.isEmpty()) {
            if (m_empNames.size() > 1) {
                List sortedENames = new ArrayList(m_empNames);
                PersonNameUtil.sort(sortedENames, true, m_localeContext);
                EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
                empID = eName.getID();
            } else {
                EmployeeName eName = (EmployeeName) m_empNames.iterator().next(); 
                empID = eName.getID();
            }
        }
        try {
            timeInterval = TimeOffRequestUtil.getSettingTimeOffRoundInterval(getRequestContext(), empID);
        } catch (Exception e) {
            // The failure is handled and logged at debug level, and the default interval is kept.
            handleUnableToLoadDataErrorAndLogAsDebug(LOGGER, e);
        }
        return timeInterval;    
    }

	public String getJavaScriptInitCode() {

        // Approved requests refresh the opener window when the popup closes.
        if (m_request.getRequestStatus().equals("approved")) {
          setIsRefreshOpenerOnClose(true);
        }
	    // The calendar handler overrides are added after the base init code, so they run once the
	    // base setup is done.
	    return super.getJavaScriptInitCode() + getOnClickOverrideJavaScript();
	}
	
	public String getOnClickOverrideJavaScript(){
		StringBuffer  sb = new StringBuffer();
		
        // Rebinds the calendar's month, year, previous and next controls so each calls
        // notClosingWindow first; each binding is skipped when its element is not on the page.
        sb.append("\n\nvar monthDD = document.getElementById('timeOffCalMonth');\n")
		.append("if (monthDD) { monthDD.onchange = function(){notClosingWindow(); timeOffCal.onSelectMonth(this.value);}; }\n")
		
		.append("var yearDD = document.getElementById('timeOffCalYear');\n")
		.append("if (yearDD) { yearDD.onchange = function(){notClosingWindow(); timeOffCal.onSelectMonth(this.value);}; }\n")
		
		.append("var prevMonth = document.getElementById('timeOffCalPrev');\n")
		.append("if (prevMonth) { prevMonth.onclick = function(){notClosingWindow(); timeOffCal.onSelectPrev();}; }\n")
		
		.append("var nextMonth = document.getElementById('timeOffCalNext');\n")
		.append("if (nextMonth) { nextMonth.onclick = function(){notClosingWindow(); timeOffCal.onSelectNext();}; }\n\n");
		
		return sb.toString();
	}
	
}
