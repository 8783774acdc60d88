/*
 * Builds and processes the popup form through which an employee, or a manager on an employee's
 * behalf, creates or edits a time off request. initializeModel loads the request, the requestable
 * activities, employee names, organization setting and pool, then initContent fills a container
 * list with a summary form, an editable list of date choices and a time off calendar, which
 * getContainers hands out for layout. When the form is posted, extractParameters rebuilds the
 * request's choices and waitlist data from the submitted pickers, and validate checks those
 * choices. Almost every accessor reads or writes the one TORequest kept in m_timeoffRequest, which
 * the parent also holds as m_request. Whether the selected activity uses advanced VTO options
 * decides which date picker, toolbar buttons and option rows appear.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.PersonNameUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityProperties;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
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
import com.obritix.ejb.rm.util.DateUtil;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.ejb.rm.util.TORequestUtil;
import com.obritix.web.bbm.activity.ActivityModelHandler;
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
import com.fenlevo.web.uif.pagecomponent.picker.time.DurationSpinnerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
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
 * A base implementation of a page model for a Time Off request form.
 * 
 */
public class TimeOffRequestFormPopupPM extends RequestFormPopupPM implements ContainersInRowsPM
{
    private static final String CLASS_NAME = TimeOffRequestFormPopupPM.class.getName();
    private static final Category LOGGER = Log.initCategory(CLASS_NAME);

    /**
     * Input names shared by the rendered HTML and the posted parameters. DATE_CHOICE_FN is given
     * to both the range picker and the single date picker; getDateRangeHtml renders only one of
     * the two in each choice row.
     */
    private static final String DATE_CHOICE_FN = "dateChoice";
    private static final String TIMEOFF_TYPE_FN = "timeOffType";
    public static final String DEBIT_TYPE_FN = "debitType";
    private static final String REQUESTED_FOR_FN = "requestedFor";
    private static final String REQUEST_STATUS_FN = "requestStatus";
    private static final String REQUEST_ADDTOWL_FN = "addToWL";
    private static final String REQUEST_WL_EXPIRYDATE_FN = "wlExpiryDate";
    private static final String PARTIAL_START_PICKER_FN = "partialDayStart";

    private static final String PARTIAL_DURATION_FN = "partialDuration";
    private static final String WAITLIST_TO_CHOICE = "waitlistTOChoiceUserRank";
    private static final String WAITLIST_ELIGIBLE_TO_CHOICE = "waitlistEligibleTOChoiceID";

    private static final String IS_FULLDAY_FN = "isVTOFullDay";
    private static final String IS_PARTIALLDAY_FN = "isVTOPartialDay";
    private static final String IS_LATESTART_FN = "isVTOLateStart";
    private static final String IS_EARLYOFF_FN = "isVTOEarlyOff";
    private static final String IS_ANYTIMEOFF_FN = "isVTOAnytimeOff";
    /**
     * Appended to onchange handlers whose change needs the page rebuilt, such as picking another
     * employee, another activity or the partial-day option.
     */
    private static final String RELOAD_JS = "reload();";
    private static final String ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED = "ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED";
    /**
     * Fallback rounding interval in minutes, kept when the per-employee setting cannot be read in
     * getTimeOffRoundInterval.
     */
    private static final int TIME_INTERVAL = 15;

    /**
     * A <CODE>DateRangePickerPC</CODE> that is used to display the time off choices.
     */

    private final DateRangePickerPC m_dateRangePickerPC;
    /**
     * Date-only picker used in place of the range picker for advanced VTO requests. One instance
     * serves every choice row: createChoiceRowData sets its date and input index and renders it
     * before moving to the next row.
     */
    private DatePickerPC singleDatePickerPC;

    /**
     * A <CODE>FormTwoColumnPC</CODE> that is used to display the time off request.
     */
    private FormTwoColumnPC m_mainContainerPC;

    /**
     * The <CODE>DynamicMultiColListWithToolbarPC</CODE> that is used to display the time off choices.
     */
    private DynamicMultiColListWithToolbarPC m_choiceListPC;

    /**
     * A <CODE>TimeOffCalendarPC</CODE> used to display the time off request calendars.
     */
    private final TimeOffCalendarPC m_timeOffCalPC;

    /**
     * A <CODE>DualListBoxPC</CODE> used to display the time off type and the debit type.
     */
    private final DualListBoxPC m_dualListBoxPC;

    /**
     * Holds the summary form, the choice list and the calendar in the order initContent adds them;
     * getContainers returns this list for the ContainersInRowsPM layout.
     */
    private final ContainerList m_containerList;

    private ID m_toCalEmpID;
    /**
     * Both collections start empty rather than null, so the isEmpty and size checks in initContent
     * and the toolbar code still work when loading fails and the finally block in initializeModel
     * renders the page anyway.
     */
    private Collection<EmployeeName> m_empNames = Collections.emptyList();
    private Collection<Activity> m_timeoffTypeList = Collections.emptyList();
    private TORequest m_timeoffRequest;

    /**
     * The <CODE>OrganizationSetting</CODE> used to configure this page.
     */
    protected OrganizationSetting m_orgSetting;
    /**
     * Pool returned with the request data; its waitlist setting gates the waitlist row, and its ID
     * filters the calendar data.
     */
    private TOPool toPool;

    /**
     * Cleared in initializeModel when the user may not update an existing request; initContent
     * then renders only a disabled toolbar.
     */
    private boolean m_isAuthorized = true;

    /**
     * Set by setSavedRequestID so that initContent adds the saved-request message on the next
     * render.
     */
    private boolean m_isRequestSaved = false;

    private DatePickerPC m_wlExpiryDatePickerPC;

    // Waitlist-related field starts.
    private boolean m_addToWL;
    // Waitlist-related field ends.

    private int numberOfChoice = 0;

    /**
     * Flag set when the request is created from the NetStaffing Ribbon.
     */
    private boolean m_isFromNetStaffingRibbon = false;
    private Date m_ribbonStartDate;
    private Date m_ribbonEndDate;
    /**
     * User rank of the choice that is on the waitlist, with -1 meaning none is known yet.
     * getRequiredHTML writes it into a hidden input, and extractParameters compares it with each
     * row number when assigning ranks.
     */
    private int waitlistTOChoiceUserRank = -1;
    /**
     * Result of the last isValidChoiceList run, passed to each rendered choice row so its alerts
     * reflect a failed validation.
     */
    private boolean validChoiceList = true;
    /**
     * Properties of the selected or first activity, looked up in initializeModel and again in
     * extractParameters; they decide isAdvancedVTORequest.
     */
    private ActivityProperties activityProperty = null;
    /**
     * A single checkbox renderer reused for all advanced VTO option rows; each row method
     * reconfigures it through initChoiceInput and turns it into HTML at once, so rows must be
     * rendered one after another.
     */
    private final HtmlChoiceInput choiceInput;
    /**
     * True only when the activity's properties ask for advanced VTO options and the advanced
     * license is present; it switches the date pickers, hides the waitlist and debit-only-if
     * options and locks the choice toolbar.
     */
    private boolean isAdvancedVTORequest = false;
    private final TimePickerPC partialStartTimePC;
    private final DurationSpinnerPC partialDurationPC;
    /**
     * Read once when the page model is built; other checks in this class call
     * LicenseUtil.isAdvancedRMLicense() directly.
     */
    private final boolean isAdvancedLicense = LicenseUtil.isAdvancedRMLicense();

    /**
     * Builds all child components up front so the parent can extract posted values into them
     * before initializeModel runs. The pickers and spinners are configured per row later, in
     * createChoiceRowData.
     */
    public TimeOffRequestFormPopupPM(RequestContext requestContext)
    {
        super(requestContext, "timeoff_request_form");

        m_containerList = new ContainerList(this, 3);

        // A placeholder request is installed first because every getter and setter delegates to
        // m_timeoffRequest and must not see null.
        setTimeOffRequest(new TORequest(1L));

        // Initialize the DateRangePickerPC
        initSingleDatePickerPC();
        // The single date picker is created before the range picker; both carry DATE_CHOICE_FN as
        // their name.
        m_dateRangePickerPC = initDateRangePickerPC();
        addChildComponent(m_dateRangePickerPC);

        // Initialize the expiryDatePickerPC
        initExpiryDatePickerPC();

        // Initialize the TimeOffCalendarPC
        m_timeOffCalPC = new TimeOffCalendarPC(m_context, 2, true, m_toolbar);
        // Added as a child for now; initTimeOffCalendars later removes it from the children and
        // puts it into the container list.
        addChildComponent(m_timeOffCalPC);

        // Initialize the DualListBoxPC
        m_dualListBoxPC = new DualListBoxPC(m_context);
        addChildComponent(m_dualListBoxPC);

        choiceInput = new HtmlChoiceInput();

        partialStartTimePC = new TimePickerPC(requestContext, PARTIAL_START_PICKER_FN, false);
        addChildComponent(partialStartTimePC);

        partialDurationPC = new DurationSpinnerPC(m_context, PARTIAL_DURATION_FN);
        addChildComponent(partialDurationPC);

        addRequiredJavaScriptFile(RmJavaScriptFileID.TIME_OFF_REQUEST_DIALOG_JS);

        // Exposes the localized message under the same key as a JavaScript variable for the dialog
        // script.
        addJSVariable(ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED, m_bundle, ATLEAST_AN_ADVANCED_VTO_TYPE_SELECTED);

    }

    /**
     * Delegates to the inherited factory with this class as the page type.
     */
    public static PageModel getInstance(RequestContext aRC) throws Exception
    {
        return getInstance(aRC, TimeOffRequestFormPopupPM.class);
    }

    /**
     * Initialize the model for this page. The configuration is detailed as follows:
     * <p>
     * <ul>
     * <li>Get the TO request.</li>
     * <li>Get the requestable TO types for the user.</li>
     * <li>Get the <CODE>EmployeeName</CODE>s for the user.</li>
     * <li>Get the <CODE>OrganizationSetting</CODE> for the request.</li>
     * <li>Get the TO pool for the request.</li>
     * <li>Initialize the <CODE>DateRangePickerPC</CODE> used in the TO request choice list.</li>
     * <li>Initialize the <CODE>DynamicMultiColumnListPC</CODE> used in the to display the TO choices.</li>
     * <li>Initialize the <CODE>TimeOffCalendarPC</CODE>.</li>
     * <li>Initialize the <CODE>ToolbarPC</CODE>.</li>
     * </ul>
     */
    protected void initializeModel()
    {
        // The flag is set before any loading, so repeated calls return at once even if the first
        // one failed part way.
        if (m_isInitialized)
        {
            return;
        }
        m_isInitialized = true;

        boolean requestExists = true;

        try
        {
            // Retrieve request author
            ID empID = getRequestedFor();

            TimeOffRequestsMH.TODetailData toData = null;

            TORequest aRequest = null;

            // With no request ID the form starts a new request; otherwise the stored request is
            // loaded by ID.
            if (getRequestID() == null)
            {
                aRequest = null;
            }
            else
            {
                aRequest = getSelectedTimeOffRequest(getRequestID());
            }

            // An existing request that can no longer be found gets an error message, and the
            // finally block then renders only a disabled toolbar instead of the form.
            if (aRequest == null && !isNew())
            {
                requestExists = false;
                addPageMessage(3, i18n("REQUEST_NOT_FOUND_ERROR"));
            }
            else
            {

                // On a component refresh the request already held by the page, with the user's
                // unsaved edits, is used instead of the stored one.
                if ("REFRESH_COMPONENT_ACTION".equals(m_context.getParameter("pageAction")))
                {
                    aRequest = getTimeOffRequest();
                }

                // Manager and employee views load this data through different paths; see
                // initializeModelTimeOffData.
                toData = initializeModelTimeOffData(empID, aRequest);

                // Get requestable TOs
                m_timeoffTypeList = toData.getTOTypes();

                m_empNames = toData.getEmployeeNames();

                m_orgSetting = toData.getOrgSetting();

                toPool = toData.getPool();

                m_toCalEmpID = toData.getEmpID();

                // IDs of the requestable activities, used to check that the chosen type is still
                // allowed and to default it.
                List<ID> timeOffIds = (List<ID>) TimeOffRequestsMH.getActivityIDsfromActivity(m_timeoffTypeList);

                // A new request takes the type held by the page; an existing one takes the type
                // stored on the loaded request.
                ID selectedTimeOffTypeID = isNew() ? getTimeOffType() : aRequest.getTimeOffType();

                // With the advanced license and no type chosen yet, the first requestable activity
                // becomes the selected type, so the calendar is fetched for a concrete activity.
                if (isAdvancedLicense && selectedTimeOffTypeID == null && (!timeOffIds.isEmpty()))
                {
                    selectedTimeOffTypeID = timeOffIds.get(0);
                }

                m_timeOffCalPC.setShowTOPoolsToolTip(true);
                
                try
                {
                    // Properties come from the selected type when it is in the allowed list,
                    // otherwise from the first allowed activity; a lookup failure is logged and
                    // leaves activityProperty as it was.
                    if (selectedTimeOffTypeID != null && timeOffIds.contains(selectedTimeOffTypeID))
                    {
                       activityProperty = ActivityModelHandler.getActivityProperties(m_context, selectedTimeOffTypeID);
                    }
                    else if (!m_timeoffTypeList.isEmpty())
                    {
                        ID defaultActivityId = m_timeoffTypeList.iterator().next().getID();
                        activityProperty = ActivityModelHandler.getActivityProperties(m_context, defaultActivityId);
                    }
                }
                catch (Exception ex)
                {
                    log.l7dError("failed to fetch activity by id", ex);
                }
                
                // Both conditions are needed: an activity flagged for advanced VTO still falls
                // back to the normal form without the advanced license.
                isAdvancedVTORequest = activityProperty != null
                        ? activityProperty.isUseAdvancedVTOOptions() && LicenseUtil.isAdvancedRMLicense() : false;

                // The organization's week start is applied only to the picker that will be shown:
                // the single date picker for advanced VTO, otherwise the range and expiry pickers,
                // which also get default times from the day boundary.
                if (m_orgSetting != null)
                {
                    Organization org = OrganizationModelHandler.getOrganization(m_context,
                            new ID(m_orgSetting.getCurrentOrgId()));

                    if (isAdvancedVTORequest)
                    {
                        setSingleDatePickerWeekStarts(org);
                    }
                    else
                    {
                        setDateRangePickerWeekStarts(org);
                    }

                }
                m_timeOffCalPC.setOrgSetting(m_orgSetting);

                // Calendar data is fetched only when an employee is known; the selected activity
                // is passed only under the advanced license, otherwise null.
                if (m_toCalEmpID != null)
                {
                    ID timeoffPoolID = (toPool == null ? null : toPool.getID());

                    if (isAdvancedLicense)
                    {
                        m_timeOffCalPC.fetchData(m_toCalEmpID, false, timeoffPoolID, selectedTimeOffTypeID);
                    }
                    else
                    {
                        m_timeOffCalPC.fetchData(m_toCalEmpID, false, timeoffPoolID, null);
                    }
                }

                // For an existing request, authorization is checked against the stored request
                // before the page's copy is replaced.
                if (!isNew())
                {
                    // Set retrieved request data.
                    TORequest request = toData.getTORequest();

                    m_isAuthorized = RequestUtil.isAuthToUpdate(m_context, request);

                    // When the page already carries errors, such as a failed save, the user's
                    // in-memory request is kept so their input is not lost, and only the stored
                    // audit trail is copied onto it.
                    if (hasError())
                    {
                        m_timeoffRequest.setAuditTrailList(request.getAuditTrail());
                    }
                    else
                    {
                        setTimeOffRequest(request);
                    }

                    // waitlist-related code starts.
                    if (waitlistTOChoiceUserRank == -1)
                    {
                        // Taken from the stored request only when no rank came in with the posted
                        // form, so a rank submitted through the hidden input wins.
                        waitlistTOChoiceUserRank = m_timeoffRequest.getWaitlistTOChoice() != null ? m_timeoffRequest
                                .getWaitlistTOChoice().getUserRank()
                                : -1;
                    }
                    // ends
                }
            }
        }
        catch (RmHardValidationException e)
        {
            // Hard validation failures add their localized text, in the viewing time zone, as the
            // associated message of the load error.
            Message msg = handleUnableToLoadDataError(log, e);
            msg.setAssociatedMessage(e.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
        }
        catch (Exception e)
        {
            handleUnableToLoadDataError(log, e);
        }
        finally
        {
            // Runs even after a load failure so the popup always has a title, content or toolbar,
            // and the rounding message; initContent then works from whatever lists were loaded,
            // possibly still empty.
            initContentTitle();

            if (requestExists)
            {
                initContent();
            }
            else
            {
                initToolbar(false);
            }
            initPageMessages();

        }

    }

    /**
     * Managers load through the manager path, which also takes the current user and whether the
     * request is new; employees load their own data. Both pass the ribbon flag.
     */
    protected TimeOffRequestsMH.TODetailData initializeModelTimeOffData(ID empID, TORequest aRequest)
            throws RemoteException, BbmException, FacadeException, RmHardValidationException, Exception
    {
        // Retrieve time off data
        TimeOffRequestsMH.TODetailData toData;
        if (isManagerMode())
        {
            toData = TimeOffRequestsMH.getTODetailDataForManager(m_context, m_context.getUser(), empID, isNew(),
                    aRequest, m_isFromNetStaffingRibbon);
        }
        else
        {
            toData = TimeOffRequestsMH.getTODetailData(m_context, empID, aRequest, m_isFromNetStaffingRibbon);
        }

        return toData;
    }

    protected void initPageMessages()
    {
        // The rounding notice is shown only when at least one activity can be requested.
        int timeInterval = getTimeOffRoundInterval();

        String timeOffRoundedMsg = TimeOffRequestUtil.getRoundedMsg(m_localizer, timeInterval);

        if (!m_timeoffTypeList.isEmpty())
        {
            addPageMessage(0, timeOffRoundedMsg);
        }
    }

    /**
     * Helper method to initialize the <CODE>DateRangerPickerPC</CODE>.
     * 
     * @return the initialized <CODE>DateRangerPickerPC</CODE>.
     */
    protected DateRangePickerPC initDateRangePickerPC()
    {
        // Both ends are optional so that empty rows can exist, and time entry is enabled so each
        // choice carries start and end times.
        DateRangePickerPC dateRangePickerPC = new DateRangePickerPC(m_context, DATE_CHOICE_FN);
        dateRangePickerPC.setIsTimeEnabled(true);

        DatePickerPC startDatePC = dateRangePickerPC.getStartDatePickerPC();
        DatePickerPC endDatePC = dateRangePickerPC.getEndDatePickerPC();

        startDatePC.setIsDateValueOptional(true);
        endDatePC.setIsDateValueOptional(true);

        // The end picker is capped at a fixed upper limit computed in the viewing time zone.
        Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
        cal.set(2078, 11, 31, 23, 59, 59);
        endDatePC.setUpperLimit(cal.getTime());

        return dateRangePickerPC;
    }

    protected void initSingleDatePickerPC()
    {
        // Date-only picker used by advanced VTO requests; it opens on today's date in the viewing
        // time zone and has its own fixed upper limit.
        singleDatePickerPC = new DatePickerPC(m_context, DATE_CHOICE_FN);
        singleDatePickerPC.setIsTimeEnabled(false);
        singleDatePickerPC.setIsDateValueOptional(true);

        Calendar cal = Calendar.getInstance(m_context.getViewingTimeZone());
        cal.setTime(new Date());
        singleDatePickerPC.setDefaultDisplayDate(cal.getTime(), m_context.getViewingTimeZone());
        cal.set(2099, 11, 31, 23, 59, 59);
        singleDatePickerPC.setUpperLimit(cal.getTime());

        addChildComponent(singleDatePickerPC);

    }

    /**
     * Only the first day of the week is set here; unlike setDateRangePickerWeekStarts, no default
     * times are applied.
     */
    private void setSingleDatePickerWeekStarts(Organization org) throws Exception
    {
        singleDatePickerPC.setFirstDayOfWeek(org.getWeekStartDay().getCalendarConstant());

    }

    /*
     * Helper method to initialize the <CODE>ExpiryDatePicker PC</CODE>.
     */
    private void initExpiryDatePickerPC()
    {
        m_wlExpiryDatePickerPC = new DatePickerPC(m_context, REQUEST_WL_EXPIRYDATE_FN);
        // The lower limit is the moment this page model is built, so an expiry in the past cannot
        // be picked.
        m_wlExpiryDatePickerPC.setLowerLimit(new Date());
        m_wlExpiryDatePickerPC.setIsDateValueOptional(true);
        m_wlExpiryDatePickerPC.setIsTimeEnabled(true);
        addChildComponent(m_wlExpiryDatePickerPC);
    }

    /**
     * Set the day boundary as the default time displayed in the <CODE>DateRangePickerPC</CODE> if the user enters a date.
     * 
     * @param org
     *            the organization whose week start and day boundary are used.
     */
    private void setDateRangePickerWeekStarts(Organization org) throws Exception
    {
        // The range picker and the waitlist expiry picker both follow the organization's week
        // start.
        m_dateRangePickerPC.setFirstDayOfWeek(org.getWeekStartDay().getCalendarConstant());

        m_wlExpiryDatePickerPC.setFirstDayOfWeek(org.getWeekStartDay().getCalendarConstant());

        // The offset is in minutes after midnight and is split into hour and minute. For an offset
        // of 390, the default start is 06:30 today, or 06:30 tomorrow if that time has already
        // passed.
        int dayBoundaryOffset = org.getDayBoundaryOffset();
        Calendar startCal = Calendar.getInstance(m_view_tz);

        startCal.setTime(new Date());
        startCal.set(Calendar.HOUR_OF_DAY, dayBoundaryOffset / 60);
        startCal.set(Calendar.MINUTE, dayBoundaryOffset % 60);

        if (startCal.getTime().before(new Date()))
        {
           startCal.add(Calendar.DATE, 1);
        }

        Calendar endCal = Calendar.getInstance(m_view_tz);
        endCal.setTime(startCal.getTime());
        endCal.add(Calendar.DATE, 1);
        // The end is one day after the start with the minute set one lower, so it lands one minute
        // before the next boundary: 06:30 gives 06:29 the next day. With an offset of 0 the minute
        // becomes -1, which the lenient Calendar turns into 23:59 of the start day.
        endCal.set(Calendar.MINUTE, (dayBoundaryOffset % 60) - 1);

        m_dateRangePickerPC.getStartDatePickerPC().setDefaultDisplayDate(startCal.getTime(), m_view_tz);
        m_dateRangePickerPC.getEndDatePickerPC().setDefaultDisplayDate(endCal.getTime(), m_view_tz);

        m_wlExpiryDatePickerPC.setDefaultDisplayDate(startCal.getTime(), m_view_tz);

        // A date already extracted from the posted form is kept; only an empty expiry picker gets
        // the default start.
        if (m_wlExpiryDatePickerPC.getDate() == null)
        {
            m_wlExpiryDatePickerPC.setDate(startCal.getTime());
        }

    }

    /**
     * Helper method to disable the dateRangePickerPC.
     */
    private void disableDateRangePickerPC()
    {
        // Used when choices may no longer be edited, such as for escalated or waitlisted requests;
        // both ends of the range are switched to the same other input type.
        m_dateRangePickerPC.setIsPickerEnabled(false);
        m_dateRangePickerPC.getStartDatePickerPC().setInputType(1);
        m_dateRangePickerPC.getEndDatePickerPC().setInputType(1);
    }

    private void disableSingleDatePickerPC()
    {
        singleDatePickerPC.setIsPickerEnabled(false);
        singleDatePickerPC.setInputType(1);
    }

    private OptionData createDebitOption(String debitType)
    {
        // The label comes from the localized key for the debit type, and the option is preselected
        // when it matches the request's current debit type.
        String value = i18n(TimeOffRequestUtil.getDebitTypeRBKey(debitType));
        boolean isSelected = debitType.equals(getDebitType());
        return new OptionData(value, debitType, isSelected);
    }

    /**
     * Initialize this <CODE>TimeOffRequestFormPopupPM</CODE>'s <CODE>ContentTitlePC</CODE>.
     */
    @Override
    protected void initContentTitle()
    {
        // The title differs for new and existing requests, while the item name is always the time
        // off request type.
        String rbKey = isNew() ? "CREATE_NEW_REQUEST" : "EDIT_REQUEST";
        String pageTitle = i18n(rbKey);
        String itemName = i18n("REQUEST_TYPE_TIME_OFF");
        m_contentTitlePC.setPageTitle(pageTitle);
        m_contentTitlePC.setItemName(itemName);
    }

    /**
     * Initialize the content (see <CODE>initTimeOffCalendars</CODE> and <CODE>initChoiceList</CODE>) and the toolbar of this time off
     * request form.
     */
    private void initContent()
    {

        // A manager with no supervised employees gets a warning naming the verticalized term for
        // workers, and no form.
        if (isManagerMode() && m_empNames.isEmpty())
        {

            String[] args = new String[1];
            args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context,
                    "WORKERS");
            addPageMessage(2, "WARNING_NO_SUPERVISED_AGENTS", "com.obritix.web.rm.l10n.RmWebBundle", args);
            initToolbar(false);

        }
        else
        {
            // Content is built in this order because it fixes the container order: summary form,
            // choice list, then calendar. The accrual button and toolbar come last so they sit on
            // the finished toolbar.
            addMsgIfNoTOTypes();

            if (m_isAuthorized)
            {
                initMainList();

                initChoiceList();

                initTimeOffCalendars();

                initAdditionalContent();

                addAccrualCalculatorToolBtn(m_toCalEmpID);

                initToolbar(true);
            }
            else
            {
                initToolbar(false);
            }
        }

        // Added a successfully saved message for the
        // saved request.
        if (m_isRequestSaved)
        {
            // Added after the content so the saved-request message appears whichever branch ran
            // above.
            RequestUtil.addSavedRequestMsg(m_timeoffRequest, this);
        }
    }

    /**
     * Add a warning message if there are no time off types available for the user making the request.
     */
    protected void addMsgIfNoTOTypes()
    {
        // Only new requests warn about missing activities; an existing request still shows its
        // stored type.
        if (isNew())
        {
            if (m_timeoffTypeList.isEmpty())
            {
                addPageMessageNoActivities();
            }
        }
    }

    /**
     * Add the correct variation of the message indicating that there are no Activities.
     */
    protected void addPageMessageNoActivities()
    {
        addPageMessage(2, "WARNING_NO_TO_ACTIVITIES", "com.obritix.web.rm.l10n.RmWebBundle");
    }

    protected void initAdditionalContent()
    {
        // no-op by default.
    }

    /**
     * The toolbar command is keyed by employee ID, and the button is disabled when no employee is
     * known, which also puts the text null into the command and popup arguments.
     */
    private void addAccrualCalculatorToolBtn(ID empID)
    {
        // Add accrual calculation button in toolbar.
        boolean enabled = (empID != null);
        String cmd = "CALCULATE_TO_" + empID;
        addPopupArgs(cmd, "to_accrual_calculator", "empID=" + empID + "&isAgentPage=" + !isManagerMode(), null,
                "480,360,ctr,ctr", true, 1);
        m_toolbar.addPopupWindowTextButton(cmd, i18n("TIMEOFF_CALCULATE_ESTIMATE"), enabled);
    }

    /**
     * Create the name drop down list for the user making the request.
     * 
     * @return an html string representing the name dropdown.
     */
    private String createEmpNameDD()
    {
        // No employees yields no markup at all, so the row shows only its label.
        if (m_empNames.isEmpty())
            return "";

        ID selectedID = getRequestedFor();

        // With one employee, or an escalated request that may not be reassigned, the name is shown
        // as text and the ID is posted through a hidden input; findEmpNameByID falls back to the
        // first name if the ID matches none.
        if (m_empNames.size() == 1 || isEscalatedRequest())
        {
            EmployeeName eName = findEmpNameByID(selectedID);

            String display = isAccessibilityComplianceMode() ? HtmlUtil.createLabel(m_localizer.formatName(eName),
                    null) : m_localizer.formatName(eName);

            return display + HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, eName.getID().toString());
        }
        else
        {
            // Names are sorted by PersonNameUtil before the options are built, so the dropdown
            // order follows that sort rather than the load order.
            List sortedENames = new ArrayList(m_empNames);
            PersonNameUtil.sort(sortedENames, true, m_localeContext);
            int listSize = sortedENames.size();
            ArrayList options = new ArrayList(listSize);

            for (Iterator it = sortedENames.iterator(); it.hasNext();)
            {
                EmployeeName eName = (EmployeeName) it.next();
                String id = eName.getID().toString();
                String display = m_localizer.formatName(eName);
                StringsPair option = new StringsPair(id, display);
                options.add(option);
            }

            String selectedValue = selectedID == null ? "" : selectedID.toString();

            // No current employee gives an empty selected value. Changing the employee fires a
            // document event, reloads the page and sets refreshPage, so all data is fetched again
            // for the new employee.
            return HtmlUtil.makeSelectInput(REQUESTED_FOR_FN, selectedValue,
                    "jQuery(document).trigger('requestedForUpdatedEvent');" + RELOAD_JS + "\nvar refreshPage = true;\n",
                    options, false);
        }
    }

    /**
     * Get the time off type of this request.
     * 
     * @return the <CODE>Activity</CODE> of the time off request.
     */
    private Activity getActivityForTimeOffType()
    {
        // Returns the activity matching the request's type, or the first activity when none
        // matches; null only when the list is empty.
        Activity activity = null;
        ID selectedID = getTimeOffType();

        for (Iterator<Activity> it = m_timeoffTypeList.iterator(); it.hasNext();)
        {
            Activity tmpActivity = it.next();
            if (activity == null)
            {
                activity = tmpActivity;
            }

            if (tmpActivity.getID().equals(selectedID))
            {
                activity = tmpActivity;
                break;
            }
        }

        return activity;
    }

    /**
     * Create the display for the type of time off part of the request.
     * 
     * @return display string representing the time off type part of the request.
     */
    private String createTimeOffTypeDsp()
    {
        // Escalated requests show the type as text with a hidden input carrying the activity ID,
        // so the type is still posted.
        if (m_timeoffTypeList.isEmpty())
            return "";

        Activity activity = getActivityForTimeOffType();
        return activity.getName() + HtmlUtil.makeHiddenInput(TIMEOFF_TYPE_FN, activity.getID().toString());

    }

    /**
     * Create the drop down list for the time off type part of the request.
     * 
     * @return display string representing the time off type part of the request.
     */
    private String createTimeOffTypeDD()
    {
        if (isEscalatedRequest())
        {
            return createTimeOffTypeDsp();
        }
        else
        {
            // The page-refresh flag is appended to the onchange that initDualListBoxPC set just
            // before, so this must run after that method.
            m_dualListBoxPC.setPrimaryOnChange(m_dualListBoxPC.getPrimaryOnChange()
                    + "\nvar refreshPage = true;\n");

            return m_dualListBoxPC.getPrimaryListBox();
        }
    }

    /**
     * Return the debit type drop-down list for this <CODE>TimeOffRequestFormPopupPM</CODE>.
     * 
     * @return the constructed debit type drop-down list.
     */
    protected String createDebitTypeDD()
    {
        // Escalated requests show the debit type as text and post it through a hidden input,
        // instead of offering the list.
        if (isEscalatedRequest())
        {
            String debitType = getDebitType();
            return i18n(TimeOffRequestUtil.getDebitTypeRBKey(debitType)) + HtmlUtil.makeHiddenInput(DEBIT_TYPE_FN,
                    debitType);
        }
        else
        {
            return m_dualListBoxPC.getSecondaryListBox();
        }
    }

    /**
     * Create a <CODE>MessagePC</CODE> for the comment history of this request.
     * 
     * @return the constructed <CODE>MessagePC</CODE>.
     */
    private MessagePC createCommentHistoryPC()
    {
        // The comment history area has a fixed size and empty default text, and is filled with the
        // request's comments as messages.
        String defaultText = "";
        MessagePC msgPC = RequestUtil.createCmntMsgPC(m_context, "510px", "50px", defaultText);

        Collection msgs = RequestUtil.getCommentsAsMessages(m_timeoffRequest);
        msgPC.addMessage(msgs);

        return msgPC;
    }

    /**
     * Initialize the <CODE>DualListBoxPC</CODE> with the requestable time off types and their debit types.
     */
    private void initDualListBoxPC()
    {
        // With no activities the dual list box stays unconfigured, and the type and debit cells
        // render whatever it holds by default.
        if (m_timeoffTypeList.isEmpty())
        {
            return;
        }

        List timeoffDebitTypes = new ArrayList(2);

        // Defaults to 2 when the configuration value cannot be read; the value decides which debit
        // types a time off activity offers.
        int reqTypeAllowedVal = 2;
        try
        {
            reqTypeAllowedVal = BbmManagerFactory.getDBConfigManager().getIntValue(
                    "obritix/rm/TimeOffRequestTypesAllowed");
        }
        catch (Exception ex)
        {
            log.l7dError("failed to fetch time off request option value from BPCONFIG", ex);
        }

        ID selectedID = getTimeOffType();

        // These flags keep a stored debit type that the configuration no longer offers. With the
        // value 1, a request already saved as debit still gets debit listed; with 0, a request
        // saved as debit-only-if keeps that option.
        boolean showDebit = reqTypeAllowedVal == 1 && m_timeoffRequest.getTimeOffDebitType().equals("debit");
        boolean showDebitIf = reqTypeAllowedVal == 0 && m_timeoffRequest.getTimeOffDebitType().equals("debit-only-if");

        // Debit is offered for the values 2 and 0, or for 1 when the request already uses it.
        // Debit-only-if is offered for 2 and 1, or for 0 when already used, but never for advanced
        // VTO requests. Any other value offers neither unless kept by the flags.
        if ((reqTypeAllowedVal == 2) || (reqTypeAllowedVal == 0) || (showDebit))
        {

            timeoffDebitTypes.add(createDebitOption("debit"));
        }

        if ((reqTypeAllowedVal == 2 || reqTypeAllowedVal == 1 || showDebitIf) && !isAdvancedVTORequest)
        {

            timeoffDebitTypes.add(createDebitOption("debit-only-if"));
        }

        // Display warning if not set to default value
        if (reqTypeAllowedVal != 2)
        {
            // A warning is added only when a kept debit type is outside what the configuration
            // allows.
            if (showDebit)
            {
                addPageMessage(2, "TIMEOFF_REQ_TYPE_DEBIT_IF", "com.obritix.web.rm.l10n.RmWebBundle");
            }
            if (showDebitIf)
            {
                addPageMessage(2, "TIMEOFF_REQ_TYPE_DEBIT", "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }

        // Unavailability activities offer only the don't-debit choice.
        List unavailDebitTypes = new ArrayList(2);
        unavailDebitTypes.add(createDebitOption("dont-debit"));

        int size = m_timeoffTypeList.size();
        List pOptionList = new ArrayList(size);
        Map sOptionMap = new HashMap(size);
        // Each activity becomes a primary option, and its secondary options are the time off debit
        // types, the unavailability type, both if it is both kinds, or none.
        for (Iterator it = m_timeoffTypeList.iterator(); it.hasNext();)
        {
            Activity activity = (Activity) it.next();
            ID id = activity.getID();

            // Populate select list 1
            OptionData od = new OptionData(activity.getName(), id.toString());
            od.setSelected(id.equals(selectedID));
            pOptionList.add(od);

            // Populate select list 2
            List sOptionList = new ArrayList(3);
            if (activity.isTimeoff())
                sOptionList.addAll(timeoffDebitTypes);

            if (activity.isUnavailability())
                sOptionList.addAll(unavailDebitTypes);

            // The secondary options are keyed by the primary OptionData, so the box can switch the
            // debit list when the type changes.
            sOptionMap.put(od, sOptionList);
        }

        m_dualListBoxPC.setPrimaryListName(TIMEOFF_TYPE_FN);
        m_dualListBoxPC.setSecondaryListName(DEBIT_TYPE_FN);
        m_dualListBoxPC.setPrimaryOnChange("onFormChange(this);" + RELOAD_JS);
        m_dualListBoxPC.setSecondaryOnChange("onFormChange(this);");
        // The type may be changed only on a new request, or on any request without the advanced
        // license.
        m_dualListBoxPC.setIsPrimaryEnabled(isNew() || !LicenseUtil.isAdvancedRMLicense());
        m_dualListBoxPC.setOptionValue(pOptionList, sOptionMap);
    }

    /**
     * Initialize the main table of this request form.
     */
    private void initMainList()
    {
        // Rows go into the summary form in a fixed order: employee (manager only), type, advanced
        // VTO options, hours, waitlist, comment history, new comment.
        m_mainContainerPC = new FormTwoColumnPC(m_context);
        m_mainContainerPC.setTitle(i18n("REQUEST_SUMMARY"));
        m_mainContainerPC.setSummary(i18n("TO_REQUEST_POPUP_MAIN_TABLE_SUMMARY"));
        m_mainContainerPC.setAditionalDescription("&nbsp;");
        m_containerList.add(m_mainContainerPC);

        m_mainContainerPC.setWrapperCSSClass("border1px");
        m_mainContainerPC.setLastRowType(2);

        if (isAccessibilityComplianceMode())
        {
            m_mainContainerPC.setWrapperRegion(true);
            m_mainContainerPC.setPCTitleSpan(i18n(m_bundle, "REQUEST_SUMMARY"));
        }

        // Each row method depends on state loaded in initializeModel, so this must run after
        // loading.
        initMainListRowEmployeeName();

        initMainListTimeOffTypeAndTimeOffHours();

        boolean isShowWaitlistRow = initMainListRowAddToWaitlist();

        initMainListRowCommentHistory();

        initMainListRowAddComment();

        // When no waitlist row was added and the profile's accessibility mode is on, an empty row
        // is added to the summary form.
        if (!isShowWaitlistRow && this.isAccessibilityMode())
        {
            m_mainContainerPC.addRow("", "");
        }
    }

    /**
     * Tell whether "UserAccessibilityComplianceMode" is turned on in the user profile.
     * 
     * @return true if the accessibility compliance mode is on.
     */
    public boolean isAccessibilityMode()
    {
        // Reads the UserProfile from the request context and is false when none is stored; only
        // the exact string true turns the mode on.
        UserProfile userProfile = (UserProfile) m_context
                .getAttribute(2, "UserProfile");
        if (userProfile == null)
        {
            return false;
        }
        String strVal = userProfile.loadProperty("UserAccessibilityComplianceMode", "false");
        Boolean boolFlag = new Boolean("true".equals(strVal));
        return boolFlag.booleanValue();

    }

    /**
     * Initialize the comment part of the main table.
     * 
     */
    protected void initMainListRowAddComment()
    {
        // The same localized label is used for the row and the comment input, which starts with
        // the comment already held by the page.
        String commentUI = RequestUtil.createCommentUI("comment", getComment(),
                100, 3, this, i18n(m_common_bundle, "ADD_COMMENT"));
        m_mainContainerPC.addRow(i18n(m_common_bundle, "ADD_COMMENT"), commentUI);
    }

    /**
     * Initialize the comment history part of the main request table.
     */
    protected void initMainListRowCommentHistory()
    {
        // New requests have no history, so the row is added only when editing.
        if (!isNew())
        {
            MessagePC commentHistoryPC = createCommentHistoryPC();
            String label = i18n(m_common_bundle, "COMMENT_HISTORY");

            // In accessibility compliance mode the history is added as rendered HTML with a region
            // and description; otherwise the component itself is added.
            if (isAccessibilityComplianceMode())
            {
                commentHistoryPC.setWrapperRegion(true);
                commentHistoryPC.setAccessibilityDesc(label);
                m_mainContainerPC.addRow(label, commentHistoryPC.toString());
            }
            else
            {
                m_mainContainerPC.addRow(label, commentHistoryPC);
            }
        }
    }

    /**
     * Initialize the add to waitlist row of the main table.
     * 
     * @return true if the waitlist row is shown.
     */
    protected boolean initMainListRowAddToWaitlist()
    {
        // Shown only for requests without advanced VTO options, with the waitlist feature on, the
        // waitlist privilege and a pool that has waitlisting enabled.
        boolean isShowWaitlistRow = !isAdvancedVTORequest && (TORequestUtil.isTOWaitlistFeatureEnabled()
                && isAuthToWaitlist() && isWaitlistEnabledForPool());

        if (isShowWaitlistRow)
        {
            String checkboxLabel = i18n("TIMEOFF_ADD_TO_WL");

            createAndAddWaitListRow(checkboxLabel);
        }

        return isShowWaitlistRow;
    }

    /**
     * Initialize the employee name part of the main table.
     */
    protected void initMainListRowEmployeeName()
    {
        if (isManagerMode())
        {
            String empNameLabel = HtmlUtil.createLabel(i18n("EMPLOYEE_NAME_LABEL"), REQUESTED_FOR_FN);

            // The ARIA-labelled row is used for a single employee, or for an escalated request in
            // accessibility compliance mode; the && binds tighter than ||.
            if (isAccessibilityComplianceMode() && isEscalatedRequest() || m_empNames.size() == 1)
            {
                m_mainContainerPC.addAriaLabelsRow(empNameLabel, createEmpNameDD());
            }
            else
            {
                m_mainContainerPC.addRow(empNameLabel, createEmpNameDD());
            }
        }
    }

    /**
     * Initialize the <CODE>TimeOffType</CODE> and <CODE>Debits</CODE> part of the main table.
     * 
     */
    private void initMainListTimeOffTypeAndTimeOffHours()
    {
        // Must run first: createTimeOffTypeDD and createDebitTypeDD read the list boxes it
        // configures.
        initDualListBoxPC();

        String timeOffTypeLabel = HtmlUtil.createLabel(i18n("TIMEOFF_TYPE_LABEL"), TIMEOFF_TYPE_FN);

        // A disabled type list, as on an existing request under the advanced license, also gets
        // the ARIA-labelled row.
        if (isAccessibilityComplianceMode() && isEscalatedRequest() || !m_dualListBoxPC.isPrimaryEnabled())
        {
            m_mainContainerPC.addAriaLabelsRow(timeOffTypeLabel, createTimeOffTypeDD());
        }
        else
        {
            m_mainContainerPC.addRow(timeOffTypeLabel, createTimeOffTypeDD());
        }

        // adding AnyTimeOffOptionsRow row
        if (LicenseUtil.isAdvancedRMLicense())
        {
            // The option rows appear only under the advanced license, and only for advanced VTO
            // requests.
            createAnyTimeOptionsRow();
        }

        initMainListTimeOffHours();
    }

    /**
     * Method for adding AnyTimeOptions table options row to the main table.
     */
    private String createAnyTimeOptionsRow()
    {
        StringBuilder sb = new StringBuilder(100);

        // Each option row is rendered at once because all of them share choiceInput; only the
        // first row carries the group label, and its ARIA label joins the group and full-day
        // labels.
        if (isAdvancedVTORequest)
        {
            String vtoLabel = i18n("ADVANCED_VTO_OPTIONS");
            m_mainContainerPC.addRow(vtoLabel, getFullDayRow(String.format("%s %s", vtoLabel, i18n("TIMEOFF_FULLDAY"))));
            m_mainContainerPC.addRow("", getPartialDayRow(i18n("TIMEOFF_PARTIALDAY")));
            m_mainContainerPC.addRow("", getLateStartRow(i18n("TIMEOFF_LATESTART")));
            m_mainContainerPC.addRow("", getEarlyOffRow(i18n("TIMEOFF_EARLYOFF")));
            m_mainContainerPC.addRow("", getAnyTimeOffRow(i18n("TIMEOFF_ANYTIMEOFF")));
        }

        return sb.toString();
    }

    /**
     * Renders the full-day checkbox followed by its label; like the sibling row methods, it is
     * editable only on new requests.
     */
    private String getFullDayRow(String ariaLabel)
    {
        String rowLabel = i18n("TIMEOFF_FULLDAY");
        String jsString = "onFormChange(this);";
        boolean isSelectedChoice = getIsVTOFullDay();

        initChoiceInput(IS_FULLDAY_FN, isNew(), isSelectedChoice, jsString, ariaLabel);

        return choiceInput + rowLabel;
    }

    private String getPartialDayRow(String ariaLabel)
    {
        String rowLabel = i18n("TIMEOFF_PARTIALDAY");
        // Partial day also reloads the page, because it changes each choice row from a single date
        // to date, start time and duration.
        String jsString = "onFormChange(this);" + RELOAD_JS + "\nvar refreshPage = true;\n";
        boolean isSelectedChoice = getIsVTOPartialDay();

        initChoiceInput(IS_PARTIALLDAY_FN, isNew(), isSelectedChoice, jsString, ariaLabel);

        return choiceInput + rowLabel;
    }

    private String getLateStartRow(String ariaLabel)
    {

        String rowLabel = i18n("TIMEOFF_LATESTART");
        String jsString = "onFormChange(this);";
        boolean isSelectedChoice = getIsVTOLateStart();

        initChoiceInput(IS_LATESTART_FN, isNew(), isSelectedChoice, jsString, ariaLabel);

        return choiceInput + rowLabel;
    }

    private String getEarlyOffRow(String ariaLabel)
    {
        String rowLabel = i18n("TIMEOFF_EARLYOFF");

        boolean isSelectedChoice = getIsVTOEarlyOff();
        String jsString = "onFormChange(this);";

        initChoiceInput(IS_EARLYOFF_FN, isNew(), isSelectedChoice, jsString, ariaLabel);

        // Rendered with getHtmlDisplay, where the full-day, partial-day and late-start rows
        // concatenate choiceInput directly.
        return choiceInput.getHtmlDisplay() + rowLabel;

    }

    private String getAnyTimeOffRow(String ariaLabel)
    {
        String rowLabel = i18n("TIMEOFF_ANYTIMEOFF");
        String jsString = "onFormChange(this);";
        boolean isSelectedChoice = getIsVTOAnytimeOff();
        initChoiceInput(IS_ANYTIMEOFF_FN, isNew(), isSelectedChoice, jsString, ariaLabel);

        return choiceInput.getHtmlDisplay() + rowLabel;
    }

    /**
     * On new requests the box is enabled and posts true when checked. On existing requests it is
     * disabled, shows the stored state and posts that state, so the option is kept but cannot be
     * changed.
     */
    private void initChoiceInput(String fn, boolean isEditable, boolean isChecked, String jsString, String ariaLabel)
    {
        // Clears settings left by the previous row, since this one instance is shared by all
        // option rows.
        choiceInput.reset();
        choiceInput.setValue((isEditable ? "true" : String.valueOf(isChecked)));
        choiceInput.setIsChecked(isChecked);
        choiceInput.setOnClickJS(StringUtil.isEmpty(jsString) ? "onFormChange(this);" : jsString);
        choiceInput.setIsDisabled(!isEditable);
        // Disabled inputs are normally left out of a form post; this makes the disabled box still
        // send its value.
        choiceInput.setIsValueSubmittedWhenDisabled(true);
        choiceInput.setInputName(fn);
        choiceInput.setAriaLabel(ariaLabel);
    }

    /**
     * Helper method for adding the time off request hours row to the main table.
     */
    protected void initMainListTimeOffHours()
    {
        // The ARIA-labelled row is used only for escalated requests in accessibility compliance
        // mode.
        String timeOffDebitLabel = HtmlUtil.createLabel(i18n("TIMEOFF_HOURS_LABEL"), DEBIT_TYPE_FN);

        if (isAccessibilityComplianceMode() && isEscalatedRequest())
        {
            m_mainContainerPC.addAriaLabelsRow(timeOffDebitLabel, createDebitTypeDD());
        }
        else
        {
            m_mainContainerPC.addRow(timeOffDebitLabel, createDebitTypeDD());
        }
    }

    // Waitlist-related method starts.
    /**
     * Return true if the user can add requests to the waitlist.
     * 
     * @return true if the user can add requests to the waitlist.
     */
    protected boolean isAuthToWaitlist()
    {
        // Checked against the current user, not the employee the request is for.
        return m_context.getUser().isAuthorized(PrivilegeKeys.TOM_ADDREQUESTTOWAITLIST_ID);
    }

    private boolean isWaitlistEnabledForPool()
    {
        // False when no pool was loaded.
        return toPool != null && toPool.isWaitlistEnabled();
    }

    /**
     * Add the waitlist row (checkbox, expiry date and, if waitlisted, the rank) to the main table.
     * 
     * @param checkboxLabel
     *            the label of the add to waitlist checkbox.
     * @return the html content of the row.
     */
    private String createAndAddWaitListRow(String checkboxLabel)
    {
        StringBuilder sb = new StringBuilder(100);

        // For new or already waitlisted requests all three waitlist conditions must hold.
        boolean canBeAddedToWL = isAuthToWaitlist() && isWaitlistEnabledForPool()
                && TORequestUtil.isTOWaitlistFeatureEnabled();

        // An existing request that is not waitlisted can be added only if it is eligible
        // and the user has the waitlist privilege.
        if (!isNew() && m_timeoffRequest.getWaitlistInfo() == null)
        {
            // An existing request that is not waitlisted can be added only if the request reports
            // itself eligible and the user holds the privilege; pool and feature checks are not
            // repeated here.
            canBeAddedToWL = m_timeoffRequest.isEligibleForWaitlist() && isAuthToWaitlist();
        }

        HtmlChoiceInput wlInput = new HtmlChoiceInput();

        // The checkbox is ticked when the request is already waitlisted or the user ticked it
        // before a reload, and disabled when the request cannot be added.
        sb.append(wlInput.getChkBoxInput(REQUEST_ADDTOWL_FN, REQUEST_ADDTOWL_FN,
                checkboxLabel,
                m_timeoffRequest.getWaitlistInfo() != null || m_addToWL, !canBeAddedToWL, "",
                true));
        sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");

        sb.append(i18n("TIMEOFF_WL_EXPIRY_DATE"));

        // A waitlisted request shows its stored expiry date instead of the default.
        if (m_timeoffRequest.getWaitlistInfo() != null)
        {
            m_wlExpiryDatePickerPC.setDate(m_timeoffRequest.getWaitlistInfo().getTOWaitlistExpiryDate());
        }

        m_wlExpiryDatePickerPC.setIsPickerEnabled(canBeAddedToWL);
        sb.append(m_wlExpiryDatePickerPC.getHtmlDisplay());

        // The rank is looked up by request ID and shown only for waitlisted requests when the
        // setting does not hide it.
        if (m_timeoffRequest.isWaitlisted()
                && !com.obritix.ejb.rm.requests.common.ejb.RequestUtil.isWaitListRankOnRqPageDisabled())
        {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            sb.append(i18n("TIMEOFF_WAITLIST_RANK"));
            sb.append("&nbsp;");
            sb.append(TimeOffRequestsMH.getWaitlistRank(m_timeoffRequest.getID()));
        }
        m_mainContainerPC.addRow(checkboxLabel, sb.toString());

        return sb.toString();
    }

    // waitlist-related method ends.

    /**
     * Initialize the <CODE>DynamicMultiColListWithToolbarPC</CODE> for this time off request form.
     */
    public void initChoiceList()
    {
        // In accessibility compliance mode the list gets an anonymous subclass that labels the
        // grid and changes how cells are written for keyboard and screen reader use.
        DynamicMultiColListPC dynamicMultiColListPC = null;
        if (isAccessibilityComplianceMode())
        {
            dynamicMultiColListPC = new DynamicMultiColListPC(m_context)
            {
                // originCellData carries a cell's HTML from getCellData to addAdditionalCellText,
                // and rowNumber numbers the hidden spans.
                private String originCellData = "";
                private int rowNumber = 0;

                protected HtmlDiv getNewHtmlDiv()
                {
                    HtmlDiv htmlDiv = super.getNewHtmlDiv();
                    htmlDiv.setAttribute("aria-label",
                            i18n(TimeOffRequestFormPopupPM.this.m_bundle, "TIMEOFF_CHOICES_GRID"));
                    return htmlDiv;
                };

                protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData)
                {
                    // A node is wrapped for keyboard access only when keyboard access is on and
                    // the node is selectable.
                    return !isKeyboardAccessible() || !nodeData.isSelectable();
                };

                @Override
                protected String addAdditionalCellText(HtmlTableCell cell)
                {
                    return originCellData;
                }

                @Override
                protected String getCellData(HtmlTableCell cell)
                {
                    // The cell's own HTML is saved and replaced with a space and a hidden span
                    // whose ID ends in a counter; the counter moves on each call, so with several
                    // cells per row the suffixes count cells, such as 0, 1, 2 and so on.
                    originCellData = cell.getInnerHtml().toString();
                    int currentRow = rowNumber++;
                    String hiddenSpan = HtmlUtil.makeHiddenSpanWithId("", "TIMEOFF_CHOICES_GRID" + currentRow);
                    return "&nbsp;" + hiddenSpan;
                }

                @Override
                protected String getCustomCellTemplate()
                {
                    // Cells are wrapped in a focusable anchor whose click does nothing and whose
                    // key handler calls onKeyDown on the object named by the first placeholder.
                    return "\n<a class=\"focusableNode\" href=\"#{1}\" onClick=\"return false;\" onKeyDown=\"{0}.onKeyDown(this);\">{2}</a>";
                }

            };

            dynamicMultiColListPC.setWrapperRegion(true);
            dynamicMultiColListPC.disableRepeatHeader();
            dynamicMultiColListPC.setReadableRowInfoEnabled(true);
            dynamicMultiColListPC.addJSVariableAsString("TIMEOFF_CHOICES_GRID", "TIMEOFF_CHOICES_GRID");
            dynamicMultiColListPC.addJSVariableAsString("EMPTY_ROW", i18n(m_bundle, "EMPTY_ROW"));
        }
        else
        {
            dynamicMultiColListPC = new DynamicMultiColListPC(m_context);
        }
        m_choiceListPC = new DynamicMultiColListWithToolbarPC(m_context, dynamicMultiColListPC);
        // The toolbar is disabled for escalated or waitlisted requests and when there are no
        // activities; see isTOChoiceEditDisabled.
        m_choiceListPC.setEnabled(!isTOChoiceEditDisabled());
        m_choiceListPC.setPaddingBottom("10px");
        m_containerList.add(m_choiceListPC);

        if (isAccessibilityComplianceMode())
        {
            m_choiceListPC.setUseWrapper(true);
            m_choiceListPC.setWrapperRegion(true);
            m_choiceListPC.getToolbar().setUseWrapper(true);
            m_choiceListPC.getToolbar().setWrapperRegion(true);
            m_choiceListPC.setWrapperAriaLabel(i18n(m_bundle, "TIMEOFF_CHOICES"));
        }

        dynamicMultiColListPC.setHeightInPixels(110);
        dynamicMultiColListPC.setIsRowNumberEnabled(true);
        dynamicMultiColListPC.disableRepeatHeader();
        dynamicMultiColListPC.setTableAttribute("summary",
                i18n(m_bundle, "TO_REQUEST_POPUP_CHOICES_TABLE_SUMMARY"));

        // Existing advanced VTO requests lose all four choice buttons, which fixes their choices.
        if (isAdvancedVTORequest && !isNew())
        {
            m_choiceListPC.setIsCreateButtonShown(false);
            m_choiceListPC.setIsDeleteButtonShown(false);
            m_choiceListPC.setIsMoveUpButtonShown(false);
            m_choiceListPC.setIsMoveDownButtonShown(false);
            m_choiceListPC.setWrapperAriaLabel(i18n(m_bundle, "TIMEOFF_CHOICES"));
        }

        // The four headers must match the cells built in createChoiceRowData: the date cell plus
        // the three strings from getTimeOffChoiceLenAndAlerts.
        TableHeaderPC headerPC = dynamicMultiColListPC.getHeader();
        headerPC.addColumnHeaderData("", i18n("TIMEOFF_CHOICES"));
        headerPC.addColumnHeaderData("", i18n(m_common_bundle, "LENGTH"));
        headerPC.addColumnHeaderData("", i18n("TIMEOFF_HOURS_ACCOUNTED_LABEL"));
        headerPC.addColumnHeaderData("", i18n("TIMEOFF_CHOICES_ALERTS"));

        // Set template data
        DefaultMultiColumnNodeData tmplNodeData = getTemplateData();
        // The template row uses input index 0 with no dates; the real rows start at index 1, which
        // is why extractParameters skips position 0 of the posted dates.
        dynamicMultiColListPC.setTemplateNodeData(tmplNodeData);

        // Building the rows also records numberOfChoice, which initForDisplayChoiceList later uses
        // to enable or disable the add button.
        List<DefaultMultiColumnNodeData> listModel = getChoiceDateList();
        dynamicMultiColListPC.setListModel(listModel);

    }

    /**
     * Returns the correctly configured template data to be used when a row is added.
     * 
     * @return the template data as a <CODE>DefaultMultiColumnNodeData</CODE>.
     */
    protected DefaultMultiColumnNodeData getTemplateData()
    {
        return createChoiceRowData("_", 0, null);
    }

    /**
     * Creates a row of data for this page given the current index and a request choice.
     * 
     * @param rowID
     *            the row identifier.
     * @param index
     *            the current index used as part of the date picker id.
     * @param choice
     *            the to request choice used as reference for the date picker values.
     * @return the to choice row data as a <CODE>DefaultMultiColumnNodeData</CODE>.
     */
    protected DefaultMultiColumnNodeData createChoiceRowData(String rowID, int index,
            TOChoice choice)
    {
        // A null choice, as for the template or a blank first row, leaves both pickers empty.
        Date startDate = choice == null ? null : choice.getStartDate();
        Date endDate = choice == null ? null : choice.getEndDate();

        // The shared picker instance is pointed at this row's index and dates, then rendered into
        // the cell below, so one component yields separately named inputs for each row.
        if (!isAdvancedVTORequest)
        {
            m_dateRangePickerPC.setDateInputIndex(index);
            m_dateRangePickerPC.getStartDatePickerPC().setDate(startDate);
            m_dateRangePickerPC.getEndDatePickerPC().setDate(endDate);
        }
        else
        {
            singleDatePickerPC.setDate(startDate);
            singleDatePickerPC.setDateInputIndex(index);
            Calendar cal = Calendar.getInstance(m_view_tz);

            // Start time and duration are set only when the choice has both dates; template and
            // blank rows get neither.
            if (startDate != null && endDate != null)
            {
                int timeInterval = getTimeOffRoundInterval();

                // The spinner name takes the row index, such as partialDuration2, and
                // extractParameters reads the duration back by name plus row index.
                partialDurationPC.setName(PARTIAL_DURATION_FN + index);
                partialDurationPC.setMaxTime(24, 0, 0);
                partialDurationPC.setEnabled(true);
                partialDurationPC.setEdited(true);
                partialDurationPC.setVisible(true);
                partialDurationPC.setMinutesIncrement(timeInterval);

                partialStartTimePC.setTimeInterval(timeInterval);
                partialStartTimePC.setIsPickerEnabled(true);
                partialStartTimePC.setIsControlEnabled(true);
                partialStartTimePC.setInputIndex(index);
                partialStartTimePC.setTitle(i18n("START_TIME"));
                setTime(partialStartTimePC, cal, startDate);

                // The duration is the span between start and end in minutes; a choice from 09:00
                // to 13:00 gives 240.
                int duration = (int) (endDate.getTime() - startDate.getTime()) / 60000;
                partialDurationPC.setValue(Duration.fromMinutes(duration));
            }
        }

        // For the Waiting list ExpiryPicker
        if (m_dateRangePickerPC != null)
        {
            // The expiry picker's upper limit follows the start date of the row just set, so after
            // all rows it is the last row's start.
            if (!isAdvancedVTORequest)
            {
                m_wlExpiryDatePickerPC.setUpperLimit(m_dateRangePickerPC.getStartDatePickerPC().getDate());
            }
            else
            {
                m_wlExpiryDatePickerPC.setUpperLimit(singleDatePickerPC.getDate());
            }

        }

        DefaultMultiColumnNodeData tmplNodeData = new DefaultMultiColumnNodeData(rowID);

        // The HTML is taken only after the pickers are set, so the cell shows this row's values.
        String dateRangeHtml = getDateRangeHtml();

        HtmlTableCell cell = new HtmlTableCell(dateRangeHtml);
        cell.setNowrap("nowrap");

        tmplNodeData.add(cell);

        // Choice length and alerts using the TOChoice.
        String[] lenngthHoursAlerts = getTimeOffChoiceLenAndAlerts(choice, m_localizer, m_view_tz, m_bundle,
                m_timeoffRequest.isApproved(), validChoiceList);
        // Adds the length, hours accounted and alerts strings, matching the last three headers;
        // validChoiceList lets the alerts reflect the latest validation.
        for (String data : lenngthHoursAlerts)
        {
            tmplNodeData.add(data);
        }
        return tmplNodeData;
    }

    private String getDateRangeHtml()
    {
        // The range picker is the default; advanced VTO rows show a single date, plus start time
        // and duration when the request is partial-day.
        String dateRangeHtml = (m_dateRangePickerPC != null
                ? getRangePickerHtmlDisplay(m_dateRangePickerPC) : "");
        if (isAdvancedVTORequest)
        {
            // Reads the partial-day flag from the request, which is why choosing partial day
            // reloads the page.
            dateRangeHtml = (m_timeoffRequest.isVTOPartialDay()) ? getDateTimeDurationHtmlDisplay()
                    : getSingleDatePickerHtmlDisplay(singleDatePickerPC);
        }
        return dateRangeHtml;
    }

    private String getDateTimeDurationHtmlDisplay()
    {
        // Joins date picker, start time, the localized duration label and the spinner, in that
        // order.
        return getSingleDatePickerHtmlDisplay(singleDatePickerPC)
                + getPartialStartTimeHtmlDisplay(partialStartTimePC) + i18n("CSR_DURATION") + "&nbsp;"
                + getPartialDurationDisplay(partialDurationPC);
    }

    /**
     * This and the next three protected methods let a subclass change how each picker is rendered
     * in a choice row.
     */
    protected String getSingleDatePickerHtmlDisplay(DatePickerPC singleDatePickerPC)
    {
        return singleDatePickerPC.getHtmlDisplay();
    }

    protected String getPartialDurationDisplay(DurationSpinnerPC partialDurationPC)
    {
        return partialDurationPC.getHtmlDisplay();
    }

    protected String getPartialStartTimeHtmlDisplay(TimePickerPC partialStartTimePC)
    {
        return partialStartTimePC.getHtmlDisplay();
    }

    protected String getRangePickerHtmlDisplay(DateRangePickerPC dateRangePickerPC)
    {
        return dateRangePickerPC.getHtmlDisplay();
    }

    private void setTime(TimePickerPC timePickerPC, Calendar cal, Date time)
    {
        // Hour and minute are taken in the calendar's time zone, here the viewing zone, and
        // seconds are dropped.
        cal.setTime(time);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);
        timePickerPC.setTime(hours, minutes, 0);

    }

    /**
     * Returns an array of data to be used for the time off choice row.
     * 
     * @return an array of data to be used for the time off choice row.
     */
    protected String[] getTimeOffChoiceLenAndAlerts(TOChoice choice, Localizer localizer, TimeZone tz,
            ResourceBundle rmBundle, boolean isApproved, boolean hasValidChoiceList)
    {
        // Delegates with the print flag set to false; a subclass can override this to change the
        // three columns.
        return TimeOffRequestUtil.getTimeOffChoiceLenAndAlertsWithPrintAccountedHours(choice, localizer, tz, rmBundle, isApproved,
                false, hasValidChoiceList);
    }

    /**
     * Used to populate the choice list model with current <CODE>TOChoice</CODE> data.
     * 
     * @return a list of data to be used as a choice list.
     */
    protected List<DefaultMultiColumnNodeData> getChoiceDateList()
    {
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
        Collection<TOChoice> choiceList = m_timeoffRequest.getRequestChoiceList();

        // A blank request still gets one empty row so the user has something to fill; from the
        // ribbon, that row is prefilled with the ribbon's start and end dates.
        if (choiceList.isEmpty())
        {
            if (!m_isFromNetStaffingRibbon)
            {
                DefaultMultiColumnNodeData firstRow = createChoiceRowData("", 1, null);
                listModel.add(firstRow);
            }
            else
            {
                TOChoice choice = new TOChoice();
                choice.setStartDate(m_ribbonStartDate);
                choice.setEndDate(m_ribbonEndDate);
                DefaultMultiColumnNodeData firstRow = createChoiceRowData("", 1, choice);
                listModel.add(firstRow);
            }
        }
        else
        {
            // Pickers are disabled before the rows are built, because each row renders the shared
            // pickers in their current state.
            if (isTOChoiceEditDisabled())
            {
                disableDateRangePickerPC();
                disableSingleDatePickerPC();
            }

            listModel = populateTimeOffChoices(choiceList);

        }
        // Recorded so the add button can be disabled once the row count equals the allowed
        // maximum.
        numberOfChoice = listModel.size();

        return listModel;
    }

    protected List<DefaultMultiColumnNodeData> populateTimeOffChoices(Collection<TOChoice> choiceList)
    {
        List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();

        // Rows are numbered from 1 in collection order, matching the indexes extractParameters
        // reads back.
        int index = 1;
        for (TOChoice choice : choiceList)
        {
            DefaultMultiColumnNodeData nodeData = createChoiceRowData("", index++, choice);
            listModel.add(nodeData);
        }

        return listModel;
    }

    /**
     * Add the time off calendar to the containers of this page.
     * 
     */
    public void initTimeOffCalendars()
    {
        m_timeOffCalPC.setIsLegendButtonEnabled(true);
        // Taken out of the children so it is laid out as a container after the choice list, rather
        // than rendered as a child.
        removeChildComponent(m_timeOffCalPC);
        m_containerList.add(m_timeOffCalPC);

    }

    // Implements the ContainersInRowsModel interface
    public Collection getContainers()
    {
        // Returns the live list, which holds no containers until initContent has run.
        return m_containerList;
    }

    // Overrides the parents method. The save button stays disabled
    // when there are no time off types.
    protected boolean isSaveButtonEnabled()
    {
        // Without any activity the request cannot be saved; otherwise the shared RequestUtil rule
        // decides.
        if (getTOTypeList().isEmpty())
        {
            return false;
        }

        return RequestUtil.isRequestFormSaveBtnEnabled(m_request);
    }

    protected Collection<Activity> getTOTypeList()
    {
        return m_timeoffTypeList;
    }

    /**
     * Extract the data from the HTTP request and represent them in this <CODE>TimeOffRequestFormPopupPM</CODE>.
     * 
     * @return boolean true if the method is successful.
     */
    public boolean extractParameters(HttpServletRequest aRequest)
    {
        // The parent binds the simple fields first, so the type, status, VTO flags and m_addToWL
        // are already set when the code below reads them.
        boolean success = super.extractParameters(aRequest);
        boolean isNewTORequest = (getTimeOffRequest().getID() == null);

        // isAdvancedVTORequest here still holds the value set during initialization, since it is
        // recomputed only further down.
        if (m_addToWL && !isAdvancedVTORequest)
        {
            TOWaitlist waitlist = new TOWaitlist();

            waitlist.setTOWaitlistCreatorID(m_context.getUser().getID());
            waitlist.setTOWaitlistCreationDate(new Date());
            m_timeoffRequest.setWaitlistInfo(waitlist);

            // Extract the date values.
            m_wlExpiryDatePickerPC.extractParameters(aRequest);
            m_timeoffRequest.getWaitlistInfo().setTOWaitlistExpiryDate(m_wlExpiryDatePickerPC.getDate());

            // Adding a denied request to the waitlist puts it back to pending.
            if (m_timeoffRequest.getRequestStatus().equals("denied"))
            {
                m_timeoffRequest.setRequestStatus("pending");
            }
        }
        else
        {
            // Unticking the waitlist on a waitlisted request returns it to pending, and any
            // waitlist data is dropped, including for advanced VTO requests.
            if (!m_addToWL && m_timeoffRequest.getRequestStatus().equals("waitlist"))
            {
                m_timeoffRequest.setRequestStatus("pending");
            }
            m_timeoffRequest.setWaitlistInfo(null);
        }

        // Any posted denied status becomes pending, so resubmitting a denied request reopens it.
        if (m_timeoffRequest.getRequestStatus().equals("denied"))
        {
            m_timeoffRequest.setRequestStatus("pending");
        }

        // Extract the dates values.
        List sDates = m_dateRangePickerPC.getStartDatePickerPC().getDates();
        // Position 0 of these lists belongs to the template row; real choices start at 1.
        List eDates = m_dateRangePickerPC.getEndDatePickerPC().getDates();

        try
        {
           
            // The activity is looked up again from the posted type, or the first allowed activity,
            // because the user may have changed it.
            if (getTimeOffType() != null)
            {
                activityProperty = ActivityModelHandler.getActivityProperties(m_context, getTimeOffType());
            }
            else if (!m_timeoffTypeList.isEmpty())
            {
                ID defaultActivityId = m_timeoffTypeList.iterator().next().getID();
                activityProperty = ActivityModelHandler.getActivityProperties(m_context, defaultActivityId);

            }
        }
        catch (Exception ex)
        {
            log.l7dError("failed to fetch activity by id", ex);
        }

        isAdvancedVTORequest = activityProperty == null ? false
                : activityProperty.isUseAdvancedVTOOptions() && LicenseUtil.isAdvancedRMLicense();

        Pair<Date, Date> partialDaytimes = null;

        // Advanced VTO requests post only single dates, so there are no end dates and each end is
        // derived from its start.
        if (isAdvancedVTORequest)
        {
            singleDatePickerPC.extractParameters(aRequest);
            sDates = singleDatePickerPC.getDates();
            eDates = null;
        }

        // Fewer than two entries means only the template row arrived, so extraction fails and the
        // choice list is left as it was.
        int choiceSize = sDates.size();
        if (choiceSize < 2)
        {
            success = false;
        }
        else
        {
            ArrayList choiceList = new ArrayList(choiceSize);
            int timeInterval = getTimeOffRoundInterval();

            // Construct to request's choice list
            for (int i = 1; i < choiceSize; i++)
            {
                // Choices are rebuilt from scratch on every post; rows with a blank start keep a
                // null start for isValidChoiceList to report.
                Date startDate = (Date) sDates.get(i);
                Date endDate = eDates != null ? (Date) eDates.get(i) : null;

                if (startDate != null)
                {
                    // Starts and ends are rounded to the employee's interval; a missing end is
                    // derived from the start with TimeZoneUtil.addDay.
                    startDate = roundTOStartDateParameter(startDate, timeInterval);

                    if (endDate != null)
                    {
                        endDate = roundTOEndDateParameter(endDate, timeInterval);
                    }
                    else
                        endDate = TimeZoneUtil.addDay(startDate);
                }

                // Only the last row's start survives as the advanced VTO date, since each row
                // overwrites it.
                if (isAdvancedVTORequest)
                {
                    m_timeoffRequest.setAdvancedVTODate(startDate);
                }
                if (getIsVTOPartialDay())
                {

                    // Each posted start time is divided by 60 before use as a minute of the day,
                    // so 32400 becomes 540, 09:00; with no times posted, the start is 0.
                    int[] starTimeInMinutes = partialStartTimePC.getTimes();
                    Date date = (startDate == null ? new Date() : startDate);
                    int startTimeInMinute = starTimeInMinutes == null ? 0 : starTimeInMinutes[i] / 60;

                    String durationValue = getParameter(aRequest, partialDurationPC.getName() + i + "__input");
                    // The end is the start plus the posted duration; 540 plus 02:30 gives 690,
                    // 11:30.
                    int endTimeInMinute = startTimeInMinute + calcualateDurationValue(durationValue);

                    // Without a start date today is used. The pair from DateUtil.getTimes replaces
                    // this row's start and end and is also stored as the request's partial times.
                    partialDaytimes = DateUtil.getTimes(m_view_tz, 0, date, startTimeInMinute, endTimeInMinute);

                    startDate = partialDaytimes.getFirst();
                    endDate = partialDaytimes.getSecond();

                    m_timeoffRequest.setPartialStartTime(startDate);
                    m_timeoffRequest.setPartialEndTime(endDate);
                }

                TOChoice choice = new TOChoice();

                // Rank 1 marks the main choice. On new requests, or when the waitlist is not used,
                // row 1 gets it and the rest get 0.
                if ((isNewTORequest || !m_addToWL) && (i == 1))
                {
                    choice.setRank(1);
                }
                else if (!isNewTORequest && m_addToWL && i == waitlistTOChoiceUserRank)
                {
                    // On an existing request being waitlisted, the row whose number matches the
                    // waitlist rank gets rank 1 and the waitlist flag; with rank 3 and three rows,
                    // ranks are 0, 0, 1. If the rank is -1, row 1 gets rank 1 instead.
                    choice.setRank(1);
                    choice.setIsWaitlist(true);
                }
                else if (waitlistTOChoiceUserRank == -1 && i == 1)
                {
                    choice.setRank(1);
                }
                else
                {
                    choice.setRank(0);
                }

                // The user rank is the row's position, which is what waitlistTOChoiceUserRank is
                // compared with.
                choice.setUserRank(i);
                choice.setStartDate(startDate);
                choice.setEndDate(endDate);
                choiceList.add(choice);
            }
            // Replaces the request's whole choice list with the rebuilt one.
            m_timeoffRequest.setRequestChoiceList(choiceList);

        }
        return success;
    }

    protected Date roundTOStartDateParameter(Date startDate, int timeInterval)
    {
        // Start and end share one rounding rule in the viewing time zone; the two methods let a
        // subclass round them differently.
        return TimeOffRequestUtil.roundToNearestInterval(m_context.getViewingTimeZone(), startDate, timeInterval);
    }

    protected Date roundTOEndDateParameter(Date endDate, int timeInterval)
    {
        return TimeOffRequestUtil.roundToNearestInterval(m_context.getViewingTimeZone(), endDate, timeInterval);
    }

    /**
     * Validate this <CODE>TimeOffRequestFormPopupPM</CODE>'s start date and end date fields.
     * 
     * @return true if the choice list is valid.
     */
    private boolean isValidChoiceList()
    {
        // Choice list is valid or not.
        validChoiceList = true;

        // Get TO choices
        Collection choiceList = m_timeoffRequest.getRequestChoiceList();

        // A missing or empty list gives one general error instead of per-row errors.
        if (choiceList == null || choiceList.isEmpty())
        {

            addPageMessage(3, "TIMEOFF_CHOICE_ERROR_NONE", "com.obritix.web.rm.l10n.RmWebBundle");
            validChoiceList = false;

        }
        else
        {

            TOChoice choice;
            int i = 1;

            for (Iterator it = choiceList.iterator(); it.hasNext();)
            {
                choice = (TOChoice) it.next();
                Date sDate = choice.getStartDate();
                Date eDate = choice.getEndDate();
                // The duration is 0 when either end is missing, so the blank check below catches
                // that case first.
                long duration = (sDate == null || eDate == null ? 0 : eDate.getTime() - sDate.getTime());
                // 730 days in milliseconds
                long maxDuration = 63072000000L;

                // Each choice gets at most one error, checked in order: blank, same start and end,
                // too long. Errors are numbered by position from 1.
                if (sDate == null || eDate == null)
                {

                    addChoiceErrorMsg(i, "TIMEOFF_CHOICE_ERROR_BLANK");
                    validChoiceList = false;

                }
                else if (sDate.equals(eDate) && !isAdvancedVTORequest)
                {

                    // Equal start and end is allowed for advanced VTO requests, whose choices are
                    // single days.
                    addChoiceErrorMsg(i, "TIMEOFF_CHOICE_ERROR_SAMETIME");
                    validChoiceList = false;

                }
                else if (duration > maxDuration)
                {

                    addChoiceErrorMsg(i, "TIMEOFF_CHOICE_DURATION_ERROR");
                    validChoiceList = false;
                }

                i++;
            }

        }

        return validChoiceList;
    }

    /**
     * Validate this <CODE>TimeOffRequestFormPopupPM</CODE>'s expiry date fields.
     * 
     * @return always true.
     */
    private boolean isValidExpiryDate()
    {
        return true;
    }

    /**
     * Used to add error messages with the given number and localized resource bundle key.
     * 
     * @param num
     *            the error number.
     * @param rbKey
     *            resource bundle key.
     */
    private void addChoiceErrorMsg(int num, String rbKey)
    {
        // The number is localized before it is put into the message.
        String[] args = { m_localizer.formatNumber(num) };

        addPageMessage(3, rbKey, "com.obritix.web.rm.l10n.RmWebBundle", args);

    }

    /**
     * Validate the form: the inherited validation, then the choice list and the expiry date.
     * 
     * @return true if validation succeeds, false otherwise.
     */
    public boolean validate()
    {
        // The parent's checks run first, but a choice or expiry failure returns false whatever the
        // parent decided.
        boolean success = super.validate();

        if (!isValidChoiceList())
        {
            return false;
        }

        if (!isValidExpiryDate())
        {
            return false;
        }

        return success;
    }

    /**
     * Set the requested for ID.
     */
    public void setRequestedFor(ID empID)
    {
        m_timeoffRequest.setEmployeeID(empID);
    }

    /**
     * Get the requested for ID.
     */
    public ID getRequestedFor()
    {
        // Employees default to their own ID when the request has none; in manager mode the result
        // may be null until an employee is chosen.
        ID id = m_timeoffRequest.getEmployeeID();

        if (!isManagerMode() && id == null)
        {
            id = m_context.getUser().getEmployeeID();
        }

        return id;
    }

    /**
     * Set the <CODE>TORequest</CODE> of this <CODE>TimeOffRequestFormPopupPM</CODE>.
     */
    public void setTimeOffRequest(TORequest request)
    {
        m_timeoffRequest = request;
        // Keeps the parent's m_request and this page's request the same object, so parent code
        // sees every change made here.
        m_request = request; // Super m_request also refers to the same object.
    }

    /**
     * Get the <CODE>TORequest</CODE> of this <CODE>TimeOffRequestFormPopupPM</CODE>.
     */
    public TORequest getTimeOffRequest()
    {
        return m_timeoffRequest;
    }

    /**
     * Set the <CODE>TimeOffType</CODE> of this request.
     */
    public void setTimeOffType(ID id)
    {
        m_timeoffRequest.setTimeOffType(id);
    }

    /**
     * Get the <CODE>TimeOffType</CODE> of this request.
     */
    public ID getTimeOffType()
    {
        return m_timeoffRequest.getTimeOffType();
    }

    /**
     * Set if requesting time off from NetStaffing Ribbon
     */
    public void setIsFromNetStaffingRibbon(String val)
    {
        // Only the exact string true turns the ribbon mode on; it also defaults a missing type to
        // voluntary time off.
        if (val.equals("true")) // it's request time off from ribbon
        {
            m_isFromNetStaffingRibbon = true;
            if (getTimeOffType() == null)
            {
                setTimeOffType(Activity.ACTIVITY_VOLUNTARY_TIMEOFF);
            }
        }
        else
        {
            m_isFromNetStaffingRibbon = false;
        }
    }

    /**
     * Returns true if requesting time off from NetStaffing Ribbon
     */
    public boolean getIsFromNetStaffingRibbon()
    {
        return m_isFromNetStaffingRibbon;
    }

    /**
     * Set the start date of the request from the ribbon
     * 
     * @param date
     *            the date in the format date.getTime();
     */
    public void setRibbonStartDate(String date)
    {
        // The value is epoch milliseconds; text that is not a long makes Long.parseLong throw
        // NumberFormatException.
        m_ribbonStartDate = new Date(Long.parseLong(date));
    }

    /**
     * @return the Ribbon start date.
     */
    public Date getRibbonStartDate()
    {
        return m_ribbonStartDate;
    }

    /**
     * Set the end date of the request from the ribbon in the format date.getTime();
     * 
     * @param date
     *            the date to set.
     */
    public void setRibbonEndDate(String date)
    {
        m_ribbonEndDate = new Date(Long.parseLong(date));
    }

    /**
     * @return the Ribbon end date.
     */
    public Date getRibbonEndDate()
    {
        return m_ribbonEndDate;
    }

    /**
     * Set the <CODE>DebitType</CODE> of this request.
     */
    public void setDebitType(String type)
    {
        m_timeoffRequest.setTimeOffDebitType(type);
    }

    /**
     * Get the <CODE>DebitType</CODE> of this request.
     */
    public String getDebitType()
    {
        return m_timeoffRequest.getTimeOffDebitType();
    }

    /**
     * Sets the request status.
     */
    public void setRequestStatus(String status)
    {
        m_timeoffRequest.setRequestStatus(status);
    }

    /**
     * Returns the request status.
     */
    public String getRequestStatus()
    {
        return m_timeoffRequest.getRequestStatus();
    }

    // Waitlist-related fiels starts.
    /**
     * Set the to request to be added to the waitlist.
     */
    public void setAddToWL(boolean addToWL)
    {
        m_addToWL = true;
    }

    /**
     * Get the add to waitlist flag of this request.
     */
    public boolean getAddToWL()
    {
        // Reports whether the request carries waitlist data, not the posted m_addToWL flag.
        return m_timeoffRequest.getWaitlistInfo() != null;
    }

    // Waitlist-related fields ends.

    /**
     * @return true if this to request is in the escalated state.
     */
    private boolean isEscalatedRequest()
    {
        // Escalated requests are shown read-only for the employee, type and debit fields.
        return "escalated".equals(getRequestStatus());
    }

    /**
     * This and the following VTO accessors store each option flag on the request itself, where the
     * row builders and extractParameters read them.
     */
    public void setIsVTOFullDay(boolean value)
    {
        m_timeoffRequest.setVTOFullDay(value);

    }

    public boolean getIsVTOFullDay()
    {
        return m_timeoffRequest.isVTOFullDay();

    }

    public void setIsVTOPartialDay(boolean value)
    {
        m_timeoffRequest.setVTOPartialDay(value);
    }

    public boolean getIsVTOPartialDay()
    {
        return m_timeoffRequest.isVTOPartialDay();
    }

    public void setIsVTOLateStart(boolean value)
    {
        m_timeoffRequest.setVTOLateStart(value);
    }

    public boolean getIsVTOLateStart()
    {
        return m_timeoffRequest.isVTOLateStart();
    }

    public void setIsVTOEarlyOff(boolean value)
    {
        m_timeoffRequest.setVTOEarlyOff(value);

    }

    public boolean getIsVTOEarlyOff()
    {
        return m_timeoffRequest.isVTOEarlyOff();
    }

    public void setIsVTOAnytimeOff(boolean value)
    {
        m_timeoffRequest.setVTOAnytimeOff(value);
    }

    public boolean getIsVTOAnytimeOff()
    {
        return m_timeoffRequest.isVTOAnytimeOff();
    }

    public String getRequiredHTML()
    {
        StringBuilder sb = new StringBuilder(100);
        sb.append(super.getRequiredHTML());

        // For employees, the requester is fixed to their own employee ID through a hidden input,
        // since no name dropdown is rendered.
        if (!isManagerMode())
        {
            ID empID = m_context.getUser().getEmployeeID();
            String requestFor = HtmlUtil.makeHiddenInput(REQUESTED_FOR_FN, empID.toString());
            sb.append(requestFor);
        }

        // The status is round-tripped so the parent can bind it on post; extractParameters then
        // adjusts it for the waitlist and denied cases.
        String requestStatus = HtmlUtil.makeHiddenInput(REQUEST_STATUS_FN, m_timeoffRequest.getRequestStatus());
        sb.append(requestStatus);

        // Posts the waitlist rank back so initializeModel does not replace it with the stored one.
        sb.append(HtmlUtil.makeHiddenInput(WAITLIST_TO_CHOICE, getWaitlistTOChoiceUserRank()));

        sb.append(HtmlUtil.makeHiddenInput("isFromNetStaffingRibbon", (m_isFromNetStaffingRibbon ? "true" : "false")));
        // The ribbon flag and whether the form is new are posted back for use when the form is
        // processed again.
        sb.append(HtmlUtil.makeHiddenInput("isNewForm", (isNew() ? "true" : "false")));

        return sb.toString();
    }

    /**
     * Override from the parent. Marks the request as saved and, for requests from the NetStaffing Ribbon, does not refresh
     * the opener when this <CODE>TimeOffRequestFormPopupPM</CODE> is closed.
     */
    public void setSavedRequestID(ID requsetID)
    {
        // The flag is set before the parent runs so the saved message is shown; ribbon requests
        // keep the opener from refreshing on close.
        m_isRequestSaved = true;
        super.setSavedRequestID(requsetID);

        if (m_isFromNetStaffingRibbon)
        {
            setIsRefreshOpenerOnClose(false);
        }
    }

    /**
     * Search the employee names for the <CODE>EmployeeName</CODE> with the matching <CODE>ID</CODE> and return that. If not found return the
     * first one in the collection.
     * 
     * @param empID
     *            the employee ID.
     * @return the searched <CODE>EmployeeName</CODE>.
     */
    private EmployeeName findEmpNameByID(ID empID)
    {
        // Falls back to the first name when no ID matches or the ID is null; returns null only
        // when there are no names.
        EmployeeName eName = null;

        for (Iterator it = m_empNames.iterator(); it.hasNext();)
        {
            EmployeeName tmpEName = (EmployeeName) it.next();
            if (eName == null)
            {
                eName = tmpEName;
            }

            if (tmpEName.getID().equals(empID))
            {
                eName = tmpEName;
                break;
            }
        }

        return eName;
    }

    public void setWaitlistTOChoiceUserRank(int rank)
    {
        waitlistTOChoiceUserRank = rank;
    }

    public int getWaitlistTOChoiceUserRank()
    {
        return waitlistTOChoiceUserRank;
    }

    public boolean isTOChoiceEditDisabled()
    {
        // Choices are locked for escalated or waitlisted requests, and when there is no activity
        // to request.
        return (isEscalatedRequest() || "waitlist".equals(getRequestStatus()) || m_timeoffTypeList.isEmpty());
    }

    public void initForDisplay()
    {
        // Button wiring runs after the parent's display setup, because it needs the built choice
        // toolbar.
        super.initForDisplay();
        initForDisplayChoiceList();
    }

    protected void initForDisplayChoiceList()
    {
        try
        {

            // A failure while reading the limit, logged below, leaves both buttons with their
            // default wiring.
            int choiceLimit = getMaxNumberOfChoiceAllowed();

            if (m_choiceListPC != null)
            {
                // The client-side handlers get the toolbar name and the list's name with Ref
                // appended.
                String tableName = m_choiceListPC.getDynamicMultiColList().getName() + "Ref";
                ToolbarPC toolbarPC = m_choiceListPC.getToolbar();
                String toolbarName = toolbarPC.getName();

                setAddButtonAttributes(choiceLimit, tableName, toolbarPC, toolbarName);
                setDeleteButtonAttributes(choiceLimit, tableName, toolbarPC, toolbarName);

            }
        }
        catch (Exception ex)
        {
            log.l7dError("failed to get max number of choice for employee " + getRequestedFor(), ex);
        }
    }

    private void setDeleteButtonAttributes(int choiceLimit, String tableName, ToolbarPC toolbarPC,
            String toolbarName)
    {
        ToolbarTextButton button = (ToolbarTextButton) toolbarPC.getElement("DELETE_ACTION");
        if (button == null)
        {
            return;
        }

        // Deleting rows is off for advanced VTO requests, for existing requests and when there are
        // no activities.
        if (isAdvancedVTORequest || !isNew() || m_timeoffTypeList.isEmpty())
        {
            button.setEnabled(false);
        }

        // The limit is stored on the button and passed to the click handler, which is also bound
        // to double-click.
        button.setAttribute("choice_limit", String.valueOf(choiceLimit));

        String onClickJS = "onClickDeleteChoiceButton(" + toolbarName + ", " + tableName + ", " + choiceLimit
                + ", this);";
        button.getContainer().setOnClick(onClickJS);
        button.getContainer().setOnDblClick(onClickJS);

    }

    private void setAddButtonAttributes(int choiceLimit, String tableName, ToolbarPC toolbarPC,
            String toolbarName)
    {
        ToolbarTextButton button = (ToolbarTextButton) toolbarPC.getElement("ADD_ACTION");
        if (button == null)
        {
            return;
        }
        // Disabled when the row count equals the limit exactly: with a limit of 3, three rows
        // disable it, and two leave it on with the handler told the limit is 3.
        if (choiceLimit == numberOfChoice || isAdvancedVTORequest || m_timeoffTypeList.isEmpty())
        {
            button.setEnabled(false);
        }

        button.setAttribute("choice_limit", String.valueOf(choiceLimit));
        String onClickJS = "onClickAddChoiceButton(" + toolbarName + ", " + tableName + ", " + choiceLimit
                + ", this);";
        button.getContainer().setOnClick(onClickJS);
        button.getContainer().setOnDblClick(onClickJS);
    }

    /**
     * Without a known employee the first name in sorted order is used, as in
     * getTimeOffRoundInterval; the count is 1 when no setting is found, and lookup errors
     * propagate.
     */
    private int getMaxNumberOfChoiceAllowed() throws Exception
    {
        int maxCount = 1; /* default value */

        ID empID = getRequestedFor();
        if (empID == null && (m_empNames != null && !m_empNames.isEmpty()))
        {
            if (m_empNames.size() > 1)
            {
                List sortedENames = new ArrayList(m_empNames);
                PersonNameUtil.sort(sortedENames, true, m_localeContext);
                EmployeeName eName = (EmployeeName) sortedENames.iterator().next();
                empID = eName.getID();
            }
            else
            {
                EmployeeName eName = m_empNames.iterator().next();
                empID = eName.getID();
            }
        }

        // The limit comes from the organization setting of that employee, which may be null.
        OrganizationSetting orgSetting = TimeOffRequestsMH.getOrgSettingForEmployee(getRequestContext(), empID);
        if (orgSetting != null)
        {
            maxCount = orgSetting.getTimeOffChoicesCount();
        }

        return maxCount;
    }

    private int getTimeOffRoundInterval()
    {
        // Starts at 15 minutes and keeps it if the setting lookup throws; the error is handled
        // with debug logging and does not stop the page.
        int timeInterval = TIME_INTERVAL;

        ID empID = getRequestedFor();
        if (empID == null && (m_empNames != null && !m_empNames.isEmpty()))
        {
            if (m_empNames.size() > 1)
            {
                List<EmployeeName> sortedENames = new ArrayList<EmployeeName>(m_empNames);
                PersonNameUtil.sort(sortedENames, true, m_localeContext);
                EmployeeName eName = sortedENames.iterator().next();
                empID = eName.getID();
            }
            else
            {
                EmployeeName eName = m_empNames.iterator().next();
                empID = eName.getID();
            }
        }

        try
        {
            timeInterval = TimeOffRequestUtil.getSettingTimeOffRoundInterval(getRequestContext(), empID);
        }
        catch (Exception e)
        {
            this.handleUnableToLoadDataErrorAndLogAsDebug(LOGGER, e);
        }

        return timeInterval;
    }

    /**
     * Reads an h:mm text such as 02:30 as 150 minutes; null or text with no colon gives 0, and
     * parts that are not numbers make Integer.parseInt throw.
     */
    private int calcualateDurationValue(String spinnerValue)
    {
        if (spinnerValue == null)
        {
            return 0;
        }

        String[] splitValues = spinnerValue.split(":");

        if (splitValues.length < 2)
        {
            return 0;
        }

        int hours = Integer.parseInt(splitValues[0]);
        int minutes = Integer.parseInt(splitValues[1]);

        return hours * 60 + minutes;
    }

    public String getJavaScriptInitCode()
    {

        // An approved request always refreshes the opener on close.
        if (m_request.getRequestStatus().equals("approved"))
        {
            setIsRefreshOpenerOnClose(true);
        }
        return super.getJavaScriptInitCode() + getOnClickOverrideJavaScript();
    }

    public String getOnClickOverrideJavaScript()
    {

        // Rebinds the calendar's month and year dropdowns and previous and next links so each
        // first calls notClosingWindow; elements that are missing are skipped.
        StringBuilder sb = new StringBuilder();

        sb.append("\n\n");
        sb.append("var monthDD = document.getElementById('timeOffCalMonth');\n");
        sb.append("if (monthDD) { monthDD.onchange = function(){notClosingWindow(); timeOffCal.onSelectMonth(this.value);}; }\n");
        sb.append("var yearDD = document.getElementById('timeOffCalYear');\n");
        sb.append("if (yearDD) { yearDD.onchange = function(){notClosingWindow(); timeOffCal.onSelectMonth(this.value);}; }\n");
        sb.append("var prevMonth = document.getElementById('timeOffCalPrev');\n");
        sb.append("if (prevMonth) { prevMonth.onclick = function(){notClosingWindow(); timeOffCal.onSelectPrev();}; }\n");
        sb.append("var nextMonth = document.getElementById('timeOffCalNext');\n");
        sb.append("if (nextMonth) { nextMonth.onclick = function(){notClosingWindow(); timeOffCal.onSelectNext();}; }\n\n");

        return sb.toString();

    }

    /**
     * Get the TimeOffRequest.
     * 
     * @param requestID
     *            TimeOff Request Id.
     */

    protected TORequest getSelectedTimeOffRequest(ID requestID) throws BbmFinderException, BbmCreateException,
            RmHardValidationException, RemoteException
    {

        // Protected so a subclass can load the request another way.
        return TimeOffRequestsMH.getTORequest(requestID);
    }

}
