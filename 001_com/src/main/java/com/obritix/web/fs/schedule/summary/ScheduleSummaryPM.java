/*
 * Builds the personal schedule summary work pane for the signed-in employee. The constructor
 * creates the time off, flex time, one-way shift swap and time bank components once, and
 * initializeModel runs once per instance. It loads a single data map from ScheduleSummaryMH and
 * passes it through the populate steps in a fixed order. Each step either builds a collapsible
 * container holding a one-row, multi-column list (this week, shift swap, shift bid) or inits a
 * prebuilt component, and appends it to m_containerList. getContainers returns that list for
 * rendering, so the call order sets the on-screen order of the sections.
 */
package com.obritix.web.fs.schedule.summary;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewShiftDisplayInfo;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpanePageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.TimeZoneHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Schedule summary - summarize schedule information
 */
public class ScheduleSummaryPM extends WorkpanePageModel implements ContainersInRowsPM {
    /**
     * Form action
     */
    public static final String FORM_ACTION = "schedulesummary";

    /** List header localization keys */
    private static final String [] SS_HEADER_RB_KEYS = {
            "SS_SUMMARY_POSTINGS",
            "SUMMARY_REQUESTS_TOTAL",
            "SUMMARY_REQUESTS_EXPIRED",
            "SUMMARY_REQUESTS_IMCOMPLETE",
            "SUMMARY_REQUESTS_PENDING",
            "SUMMARY_REQUESTS_APPROVED",
            "SUMMARY_REQUESTS_DENIED",
            "SUMMARY_REQUESTS_INVALID"
    };

    /**
     * Shift bid column headers, matched by position to the seven addNumData calls in
     * createSBListModel. Unlike the shift swap keys, there is no fourth column for negotiation
     * counts.
     */
    private static final String [] SB_HEADER_RB_KEYS = {
            "SB_SUMMARY_AUCTIONS",
            "SUMMARY_REQUESTS_TOTAL",
            "SUMMARY_REQUESTS_EXPIRED",
            "SUMMARY_REQUESTS_PENDING",
            "SUMMARY_REQUESTS_APPROVED",
            "SUMMARY_REQUESTS_DENIED",
            "SUMMARY_REQUESTS_INVALID"
    };

    /**
     * Instance of the container
     */
    private ContainerList m_containerList;
    
    /**
     * The "this week" container
     */
    private CollapsibleContainerPC m_thisWeekSchedulePC = null;

    /** Time off summary page component */
    private TimeOffSummaryPC m_TOSummaryPC = null;

    /**
     * Built in the constructor, but it enters m_containerList only when the data map flags it and
     * holds flex time data.
     */
    private FlexTimeSummaryPC flexTimeSummaryPC = null;

    /** Shift swap container */
    private CollapsibleContainerPC m_SSSummaryPC = null;

    /**
     * Same pattern as flexTimeSummaryPC: created up front and listed only when one-way shift swap
     * data is present.
     */
    private OneWayShiftSwapSummaryPC oneWaySSSummaryPC = null;

    /** Shift bid container */
    private CollapsibleContainerPC m_SBSummaryPC = null;

    /** Time banking summary component */
    private TimeBankSummaryPC m_TBSummaryPC = null;

    /** Message bundle for this page */
    private ResourceBundle m_bundle =
            m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

    /** User info */
    private User m_user;

    /**
     * Constructs page model
     * @param context static request context
     */
    public ScheduleSummaryPM(RequestContext context) {
        super(context, 0);
        // Used for the employee ID check in initializeModel and the time off permission check.
        m_user = context.getUser();

        // Containers are appended here in the order the populate methods run, and getContainers
        // hands this same list out.
        m_containerList = new ContainerList(this, 3);

        // The child components are created and registered on every request, but each is added to
        // m_containerList later only if its section applies. Registration and display are
        // therefore decided separately.
        m_TOSummaryPC = new TimeOffSummaryPC(m_context);
        addChildComponent(m_TOSummaryPC);

        flexTimeSummaryPC = new FlexTimeSummaryPC(m_context);
        addChildComponent(flexTimeSummaryPC);

        oneWaySSSummaryPC = new OneWayShiftSwapSummaryPC(m_context);
        addChildComponent(oneWaySSSummaryPC);

        m_TBSummaryPC = new TimeBankSummaryPC(m_context);
        addChildComponent(m_TBSummaryPC);

        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, ScheduleSummaryPM.class);
    }

    /**
     * Init model
     */
    protected void initializeModel() {
        // The flag is set before any loading, so a second call never appends containers twice,
        // even after an earlier call failed.
        if (m_isInitialized) {
            return;
        }
        m_isInitialized = true;
        try {
            // A user with no employee ID gets only a message and no sections, though the finally
            // block still builds the toolbar and title.
            if (m_user.getEmployeeID() == null) {
                addPageMessage(0, "NO_PERSON_INFO", "com.obritix.web.bbm.l10n.BbmWebBundle");
            } else {
                
                // One fetch feeds every section except time off, which loads its own data through
                // m_TOSummaryPC.init.
                HashMap theData = ScheduleSummaryMH.getData(m_context);
                populateThisWeekSchedule(theData);
                populateTimeOffSummary();
                populateFlexTimeSummary(theData);
                populateShiftSwapSummary(theData);
                populateOneWayShiftSwapSummary(theData);
                populateShiftBiddingSummary(theData);
                populateTimeBankingSummary(theData);
            }
        } catch (RmHardValidationException ex) {
            // For a hard validation failure, the exception's localized detail is attached to the
            // generic load error, rendered in the viewing time zone.
            Message msg = handleUnableToLoadDataError(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer,
                    m_context.getViewingTimeZone()));
            return;
        } catch(Exception ex) {
            handleUnableToLoadDataError(log, ex);
            return;
        } finally {
            // A finally block runs on every path, including the returns in both catch blocks, so
            // the toolbar and title always exist.
            initToolbar();
            initContentTitle();
        }
    }

    /**
     * Populates the thisWeekSchedule container
     * @param theData the data map
     */
    @SuppressWarnings("unchecked")
    private void populateThisWeekSchedule(Map theData) {
        try {
            // createContainerPC appends the container to the list immediately. If a later step
            // throws, the empty container stays listed beside the error message.
            m_thisWeekSchedulePC = createContainerPC("ScheduleContainer");
            String listName = "thisWeekSchedTable";

            // Both titles share this prefix, the localized this-week label, " - ", the viewing
            // label and ": ". The visible title then adds the display time zone name, while the
            // aria label adds the localizer's formatted zone.
            String leftTitle = i18n(m_bundle, "SCHED_SUMMARY_THIS_WEEK_SCHEDULE") + " - " +
                    i18n(m_common_bundle, "TIMEZONE_VIEWING") + ": ";
            String titleData = leftTitle + TimeZoneHelper.getDisplayTimeZone(m_context.getViewingTimeZone().getID(), m_localizer);
            String ariaTitle = leftTitle + m_localizer.formatTimeZone(m_context.getViewingTimeZone().getID());

            m_thisWeekSchedulePC.setTitle(titleData);
            m_thisWeekSchedulePC.setWrapperAriaLabel(ariaTitle);

            // Schedule data
            Collection thisWeekScheduleData = (Collection)theData.get("THIS_WEEK_SCHEDULE_KEY");
            // The week start dates the seven column headers.
            Calendar thisWeekStart = (Calendar)theData.get("THIS_WEEK_START_DATE_KEY");

            // Create list and init headers
            MultiColListPC theListPC = initContianerAndCreateList(m_context, m_thisWeekSchedulePC);
            theListPC.setName(listName);

            // Headers are added first; the cells from createScheduleListModel line up with them by
            // position only.
            setScheduleListHeaders(theListPC, thisWeekStart);

            // Campaign names
            Map<ID, String> campaignNamesBySPID = (Map<ID, String>) theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");
            // A null campaign map is passed straight to ScheduleViewUtil.getCampaignName for each
            // published day.
            createScheduleListModel(theListPC, thisWeekScheduleData, thisWeekStart, campaignNamesBySPID);
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_THISWEEK_SCHEDULE", ex);
        }
    }


    /**
     * Sets column headers for schedule list
     * @param theListPC list pc
     * @param thisWeekStart start of week
     */
    private void setScheduleListHeaders(MultiColListPC theListPC, Calendar thisWeekStart) {
        TableHeaderPC header = theListPC.getHeader();
        // The calendar is cloned because nextDay advances it in place, and the map's start date
        // must stay untouched.
        Calendar aCal = (Calendar) thisWeekStart.clone();
        TimeZone tz = m_context.getViewingTimeZone();
        // The flag returned by each nextDay call is fed into the next one, so daylight-saving
        // state carries across the week.
        boolean dstAdjustment = false;
        // One header per day gives exactly seven columns, starting at the week start date.
        for (int i=0; i<7; i++) {
            header.addColumnHeaderData(null,
                    m_localizer.formatDate(aCal.getTime(), tz,"DATE_NOYEAR_DAYINWEEKFULL_FORMAT"));
            dstAdjustment = ScheduleViewUtil.nextDay(aCal, dstAdjustment);
        }
    }

    /**
     * Add tooltip to element
     * @param html to wrap
     * @param tooltip of the element
     * @return wrapped html component
     */
    public String addTooltip(String html, String tooltip) {
        // The tooltip becomes the span's title attribute, so it shows on hover over the cell text.
        return "<span title=\"" + tooltip + "\">" + html + "</span>";
    }

    /**
     * Creates list model
     * @param  sc schedules
     * @param startDate of week
     */
    private void createScheduleListModel(MultiColListPC theListPC,
                                         Collection sc,
                                         Calendar startDate,
                                         Map<ID, String> campaignNamesBySPID) {

        // With no schedule entries, no list model is set at all, and the table shows headers only.
        if (sc == null || sc.size() == 0)
            return;

        // Create list model
        ArrayList listModel = new ArrayList(1);
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();

        TimeZone tz = m_context.getViewingTimeZone();
        for (Iterator it=sc.iterator(); it.hasNext(); ) {
            // Each day gets exactly one cell, chosen in this order: unpublished, day off, closed,
            // has shift, otherwise off. Unpublished and off cells carry no campaign tooltip.
            DailyScheduleSummary oneDaySchedule = (DailyScheduleSummary)it.next();
            // Build schedule label

            if (!oneDaySchedule.isPublished()) {
                row_data.add(i18n(m_bundle, "SCHED_SUMMARY_UNPUBLISHED"));
                continue;
            }
            // Campaign tooltip
            String verticalizedString = verticalize(m_bundle, "FS_CAL_TITLEBAR_CAMPAIGN");
            // The tooltip is the verticalized campaign label followed by that day's campaign name.
            String tooltip = verticalizedString + ScheduleViewUtil.getCampaignName(campaignNamesBySPID, oneDaySchedule);

            if(oneDaySchedule.isDayOff()){
                //If day off, add the absent reason name
                final String DEFAULT_TIME_OFF = i18n(m_bundle, "SCHED_SUMMARY_DAY_OFF");
                // The override is applied in three ways. The literal key "FS_CUSTOM_TIME_OFF" is
                // swapped for its localized text, any other non-null value is shown as is, and
                // null falls back to the day-off label.
                String absentStringOverride = ScheduleSummaryMH.getAbsentStringOverride();

                if (absentStringOverride!= null && absentStringOverride.equals("FS_CUSTOM_TIME_OFF")) {
                    absentStringOverride = i18n(m_bundle, "FS_CUSTOM_TIME_OFF");
                }
                // Fall back to the default wording when there is no override
                absentStringOverride = (absentStringOverride != null) ? absentStringOverride : DEFAULT_TIME_OFF;
                row_data.add(addTooltip(absentStringOverride, tooltip));
            }else if(oneDaySchedule.isClosed()) {
                //If closed, show the closed label
                row_data.add(addTooltip(i18n(m_bundle, "SCHED_SUMMARY_CLOSED"), tooltip));
            } else if (oneDaySchedule.hasShift()) {
                // The cell reads previous-day icon, then shift text, then next-day icon. If no
                // display info comes back, an empty string is still wrapped in the tooltip span.
                String shiftString = "";
                ScheduleViewShiftDisplayInfo shiftStrings = ScheduleViewPM.getShiftDisplayInfoWithAccessibility(oneDaySchedule, m_localizer, tz, isAccessibilityComplianceMode());
                if (shiftStrings != null) {
                    shiftString += shiftStrings.getPreviousDayIcon();
                    shiftString += shiftStrings.getShiftString();
                    shiftString += shiftStrings.getNextDayIcon();
                }
                row_data.add(addTooltip(shiftString, tooltip));
            } else {
                //no shift - display the off label
                row_data.add(i18n(m_bundle, "SCHED_SUMMARY_OFF"));
            }
        }
        // All cells are added before the row goes into the model and the model is handed to the
        // list.
        listModel.add(row_data);
        theListPC.setListModel(listModel);
    }

    /**
     * Populates the Time Off summary information
     */
    private void populateTimeOffSummary() {
        // Only users holding this permission see the section. This step has no try block, so an
        // exception from init reaches initializeModel's catch and skips every later populate step.
        if (m_user.isAuthorized("TOM.VIEWPERSONALSUMMARY")) {
            // The component is listed before init runs, the reverse of the order used for flex
            // time, one-way swap and time bank.
            m_containerList.add(m_TOSummaryPC, false);
            m_TOSummaryPC.init();
        }
    }

    /**
     * Populates shift swap summary information
     * @param theData the data map
     */
    @SuppressWarnings("unchecked")
    private void populateShiftSwapSummary(Map theData) {
        try {
            // The whole container is created only when the map's flag is true; otherwise nothing
            // is added and no message appears.
            if (ScheduleViewPM.getBooleanFromMap(theData, "SHOW_SS_SUMMARY")) {
                String listName = "shiftSwapTable";

                m_SSSummaryPC = createContainerPC("SSContainer");
                m_SSSummaryPC.setTitle(i18n(m_bundle, "SCHED_SUMMARY_SS_SUMMARY"));

                // Create list and init headers
                MultiColListPC theListPC = initContianerAndCreateList(m_context, m_SSSummaryPC);
                theListPC.setName(listName);

                // The eight header keys map by position to the eight addNumData calls in
                // createSSListModel. The fourth header lines up with the negotiation count.
                initHeader(theListPC, SS_HEADER_RB_KEYS);

                ShiftSwapSummaryData data = (ShiftSwapSummaryData)theData.get("SS_SUMMARY_DATA_KEY");
                // Null data leaves the list with headers and no row.
                createSSListModel(theListPC, data);
            }
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_SS_SUMMARY", ex);
        }
    }

    /**
     * Creates list model
     * @param data to be shown
     */
    private void createSSListModel(MultiColListPC theListPC, ShiftSwapSummaryData data) {
        if (data == null)
            return;

        // Create list model
        ArrayList listModel = new ArrayList(1);
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();

        // Cells are right-aligned, localized numbers in the same order as SS_HEADER_RB_KEYS.
        // Adding or moving a count means editing that array too.
        addNumData(data.getPostings(), row_data);
        addNumData(data.getRequestsTotal(), row_data);
        addNumData(data.getRequestsExpired(), row_data); // Expired
        addNumData(data.getRequestsNegotiation(), row_data); // Negotiation
        addNumData(data.getRequestsPending(), row_data);
        addNumData(data.getRequestsApproved(), row_data);
        addNumData(data.getRequestsDenied(), row_data);
        addNumData(data.getRequestsInvalid(), row_data);

        listModel.add(row_data);
        theListPC.setListModel(listModel);
    }

    private void populateOneWayShiftSwapSummary(Map theData) {
        try {
            if (ScheduleViewPM.getBooleanFromMap(theData, "SHOW_ONE_WAY_SS_SUMMARY")) {
                OneWayShiftSwapSummaryData data = (OneWayShiftSwapSummaryData)theData.get(
                        "ONE_WAY_SS_SUMMARY_DATA_KEY");

                // Flagged but missing data silently omits the section, with no page message.
                if (data != null) {
                    // Init runs before the component is listed, so a throwing init leaves it out
                    // of m_containerList.
                    oneWaySSSummaryPC.init(data);
                    m_containerList.add(oneWaySSSummaryPC, false);
                }
            }
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_ONE_WAY_SS_SUMMARY", ex);
        }
    }

    private void populateFlexTimeSummary(Map theData) {
        try {
            if (ScheduleViewPM.getBooleanFromMap(theData, "SHOW_TO_FLEX_TIME_SUMMARY")) {
                FlexTimeSummaryData data = (FlexTimeSummaryData)theData.get(
                        "FLEX_TIME_DATA_KEY");

                if (data != null) {
                    flexTimeSummaryPC.init(data);
                    m_containerList.add(flexTimeSummaryPC, false);
                }
            }
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_ONE_WAY_SS_SUMMARY", ex);
        }
    }

    /**
     * Populates shift bidding summary information
     * @param theData the data map
     */
    @SuppressWarnings("unchecked")
    private void populateShiftBiddingSummary(Map theData) {
        try {
            if (ScheduleViewPM.getBooleanFromMap(theData, "SHOW_SB_SUMMARY")) {
                String listName = "shiftBiddingTable";

                m_SBSummaryPC = createContainerPC("SBContainer");
                m_SBSummaryPC.setTitle(i18n(m_bundle, "SCHED_SUMMARY_SB_SUMMARY"));

                // Create list and init headers
                MultiColListPC theListPC = initContianerAndCreateList(m_context, m_SBSummaryPC);
                theListPC.setName(listName);

                // Seven shift bid headers, matched in order by createSBListModel.
                initHeader(theListPC, SB_HEADER_RB_KEYS);

                ShiftBidSummaryData data = (ShiftBidSummaryData)theData.get("SB_SUMMARY_DATA_KEY");
                // Null data leaves headers without a row, as in the shift swap section.
                createSBListModel(theListPC, data);
            }
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_SB_SUMMARY", ex);
        }
    }

    /**
     * Creates list model
     * @param data to be shown
     */
    private void createSBListModel(MultiColListPC theListPC, ShiftBidSummaryData data) {
        if (data == null)
            return;

        // Create list model
        ArrayList listModel = new ArrayList(1);
        DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData();

        addNumData(data.getAuctions(), row_data);
        addNumData(data.getRequestsTotal(), row_data);
        addNumData(data.getRequestsExpired(), row_data); // Expired
        addNumData(data.getRequestsPending(), row_data);
        addNumData(data.getRequestsApproved(), row_data);
        addNumData(data.getRequestsDenied(), row_data);
        addNumData(data.getRequestsInvalid(), row_data);

        listModel.add(row_data);
        theListPC.setListModel(listModel);
    }

    /**
     * Populates the time bank summary pc
     * @param theData the data map
     */
    @SuppressWarnings("unchecked")
    private void populateTimeBankingSummary(Map theData) {
        try {
            // The time bank section needs both the flag and non-null data before it is initialized
            // and listed.
            if (ScheduleViewPM.getBooleanFromMap(theData, "SHOW_TB_SUMMARY")) {
                TimeBankSummaryData data = (TimeBankSummaryData)theData.get("TB_SUMMARY_DATA_KEY");
                if (data != null) {
                    m_TBSummaryPC.init(data);
                    m_containerList.add(m_TBSummaryPC, false);
                }
            }
        } catch(Exception ex) {
            handlePopulateContainerError("MSG_SCHED_SUMMARY_NO_TB_SUMMARY", ex);
        }
    }

    /**
     * Initializes the content title component
     */
    protected void initContentTitle() {
        // The name starts empty, so the page title is still set when the employee lookup fails.
        // That failure is logged and reported as a page message.
        String employeeName = "";
        try {
            ID employeeID = m_context.getUser().getEmployeeID();
            employeeName = ScheduleViewMH.getEmployeeDisplayName(m_context, employeeID, m_localizer);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
        m_contentTitlePC.setProperties(i18n(m_bundle, "MYSCHEDULE_SUMMARY_PAGETITLE"), employeeName);
    }

    /**
     * Initialize the toolbar
     */
    protected void initToolbar() {
        // The refresh button is added even when loading failed, since initToolbar runs from the
        // finally block.
        m_toolbar.addSubmitTextButton(
                "REFRESH_ACTION",
                i18n(m_bundle, "REFRESH"),
                true);
    }
    
    // form action
    public String getFormAction() {
        return FORM_ACTION;
    }

    // returns containers of this PM
    public Collection getContainers() {
        // This returns the live list, in insertion order, rather than a copy made here.
        return m_containerList;
    }
    
    /**
     * Every container made here is appended to m_containerList at creation, before it has a title
     * or content.
     */
    private final CollapsibleContainerPC createContainerPC(String name) {
        CollapsibleContainerPC containerPC = new CollapsibleContainerPC(m_context);
        containerPC.setName(name);
        m_containerList.add(containerPC);
        return containerPC;
    }

    /**
     * Initialize header
     * @param theListPC the list component
     * @param rbKeys an array of rbKeys which contain the column header labels
     */
    private void initHeader(MultiColListPC theListPC, String [] rbKeys) {
        // Every column gets one header, using the same style class, with labels localized from the
        // FS bundle in array order.
        TableHeaderPC header = theListPC.getHeader();
        for (int i = 0; i < rbKeys.length; i++) {
            String label = i18n(m_bundle, rbKeys[i]);
            header.addColumnHeaderData(null, label, "tbl2ndHdrRight");
        }
    }

    /**
     * Init the container
     * @param context request context
     * @param parentPC the parent container
     * @return MultiColListPC component
     */
    private static final MultiColListPC initContianerAndCreateList(RequestContext context, CollapsibleContainerPC parentPC) {
        // The anonymous subclass skips the keyboard-access enclosure for a node when keyboard
        // access is off or the node is not selectable.
        MultiColListPC theListPC = new MultiColListPC(context, false) {
        
            @Override
            protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
                return ! isKeyboardAccessible() || ! nodeData.isSelectable();
            }
        };
        // The list is disabled and has no row headers, so it acts as a read-only display table.
        theListPC.setEnabled(false);
        theListPC.setHasRowHeaders(false);
      
        // Accessibility compliance mode adds readable row info and arrow-key table navigation. It
        // also keeps JavaScript rendering even though the list is disabled.
        if (parentPC.isAccessibilityComplianceMode()) {
            theListPC.setWrapperRegion(false);
            theListPC.disableRepeatHeader();
            theListPC.setReadableRowInfoEnabled(true);
            theListPC.setRenderJavaScriptIfDisabled(true); 
            theListPC.addTableArrowNavigation();
        }
        parentPC.setStyleClass("border1px");
        parentPC.setTemplate("{0}");
        // The list becomes the container's only component, and the method returns it so the caller
        // can add headers and a model.
        parentPC.addComponent(theListPC);
        return theListPC;
    }

    /**
     * Logs the error and adds a page message for it
     * @param rbKey of the error message
     * @param ex exception to log
     */
    private void handlePopulateContainerError(String rbKey, Exception ex) {
        // The same key is used both for the localized log entry and for the page message from the
        // FS bundle.
        log.l7dError(rbKey, ex);
        addPageMessage(3, rbKey, "com.obritix.web.fs.l10n.FsWebBundle");
    }

    /**
     * Right align text
     * @param num the number to add
     * @param row_data the data to add to
     */
    private void addNumData(int num, DefaultMultiColumnNodeData row_data) {
        // The count is formatted by the localizer for the user's locale and aligned right with an
        // inline style.
        row_data.add(m_localizer.formatNumber(num), "text-align:right");
    }
    
    @Override
    public String getCustomJavaScript() {
        // This appends a script that sets the workspace aria label from the page title, so it
        // depends on initContentTitle having already run.
        StringBuilder js = new StringBuilder(super.getCustomJavaScript());
        js.append(getJSChangeWorkspaceAriaLabel(m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle",
            "WORK_PANE_DESCRIPTION", m_contentTitlePC.getPageTitle(), "")));
        return js.toString();
    }
}
