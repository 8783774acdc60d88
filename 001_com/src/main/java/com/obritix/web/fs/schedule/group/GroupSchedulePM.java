/*
 * Builds the group schedule page for one of two modes: model type 0 is the full "mygroup" page and
 * any other type is the "people" workpane. Both modes fetch a data map from ScheduleViewMH and
 * hand it to the subclass's populateList. loadAndInitData sets the day range, picks
 * getFullPageData or getWorkpaneData by mode, then sets up the legend, pagination and group
 * selector from the same map. Each selector change posts the form with the hidden isSortRecord
 * field set to true, and m_isSortRecord then chooses between loading the current page's employees
 * and running a fresh sorted, paged query. Visible organizations and campaigns are cached in
 * session scope 2 so later requests reuse them.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.base.RmHardValidationException;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.filter.PeopleFilterBoxPC;
import com.obritix.web.bbm.people.groupselector.GroupSelectorPC;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public abstract class GroupSchedulePM extends ScheduleViewPM
{
    /**
     * Request field names: SORT_BY_FN names the sort select, and IS_SORT_RECORD_FN names the
     * hidden input added in initializeModel.
     */
    private static final String SORT_BY_FN = "sortBy";
    private static final String IS_SORT_RECORD_FN = "isSortRecord";
    /**
     * Sets the hidden isSortRecord input to true before refreshing, so the posted form tells the
     * next request to re-sort. The date pickers, the day dropdown, the sort selector and
     * getDropDownRefreshJS all use it.
     */
    protected static final String JS_REFRESH_WITH_SORT =
        "DOM2.getElementById('"+IS_SORT_RECORD_FN+"').value = true;" +
        "pageMediator.refreshPageIgnoringChanges(true);";

    /**
     * Values posted by the sort selector; they are stored in m_sortBy and passed to ScheduleViewMH
     * on the paged query.
     */
    public static final String SORT_BY_FNAME = "fname";
    public static final String SORT_BY_LNAME = "lname";
    public static final String SORT_BY_START = "start";
    public static final String SORT_BY_END = "end";
    public static final String SORT_BY_LENGTH = "length";

    /**
     * Last name is the default order until a sort value is set.
     */
    protected String m_sortBy = SORT_BY_LNAME;
    /**
     * When true, isFetchDataFromEmpIDs returns false, so both fetchers run the sorted, paged query
     * even when page IDs exist.
     */
    protected boolean m_isSortRecord = false;
    /**
     * Created in the constructor; supplies the org and campaign IDs for fetching and is rendered
     * in the title only in full-page mode.
     */
    protected GroupSelectorPC m_groupSelectorPC = null;
    
    /**
     * Assumes full-page mode and 20 IDs per page until initializeModel reads the actual model
     * type.
     */
    public GroupSchedulePM(RequestContext context, String formAction, String viewType, boolean isDualListUsed)
    {
        super(context, formAction, viewType, isDualListUsed);
        m_groupSelectorPC = new GroupSelectorPC(context, m_toolbar);
        addChildComponent(m_groupSelectorPC);
        setDefaultPageIDSize(20);
        m_isFullPageMode = true;
    }

    protected void initializeModel()
    {
        // The early return keeps later steps from running again, including the form action prefix
        // below, once the flag is set.
        if( m_isInitialized ) return;

        // The model type must be adjusted before getPageModelType is read on the next line.
        adjustModelTypeFromScreenDef();
        m_isFullPageMode = (0 == getPageModelType());
        // For example, an action of "schedule" becomes "mygroupschedule" in full-page mode and
        // "peopleschedule" otherwise.
        m_formAction = adjustFormActionForMode(m_formAction);
        // The field is written as "false" on every render, so only JS_REFRESH_WITH_SORT turns on
        // re-sorting for the next request.
        addGenericHTML(HtmlUtil.makeHiddenInput(IS_SORT_RECORD_FN, "false"));
        super.initializeModel();
    }

    /**
     * Since the group mode can be "People" mode, the form action (page id)
     * needs to be adjusted for this purpose
     */
    protected String adjustFormActionForMode(String formAction)
    {
        // The prefix comes only from m_isFullPageMode, so the result is correct only after
        // initializeModel has set that field.
        return (m_isFullPageMode ? "mygroup" : "people") + formAction;
    }

    protected void loadAndInitData()
    {
        try
        {
            // Runs first because both fetchers read and temporarily change m_dayRange.
            initDayRange(); 
            HashMap theData = m_isFullPageMode ? getFullPageData(): getWorkpaneData();
            // A null map stops the page with a level-3 EMP_NO_ORG message, before the legend,
            // pagination and group selector are set up.
            if (theData == null)
            {
                addPageMessage(3, "EMP_NO_ORG",
                "com.obritix.web.fs.l10n.FsWebBundle"); 
                return;
            }
            // Restores the time range from the session when it is still unset after the fetch.
            if(m_timeRange == null)
                refreshTimeRangeFromSession();
            // Without authorization the list stays empty, but the legend, pagination and group
            // selector are still built so the user can change the selection.
            if (isAuthToViewGroupSchedule(theData))
            {
                populateList(theData);
            }
            initLegend(theData);
            initPagination(theData);
            initGroup(theData);
        } 
        catch(RmHardValidationException ex)
        {
            // Hard validation errors also get their localized detail, rendered in the viewing time
            // zone, attached to the page message.
            Message msg = handleUnableToLoadDataError(log, ex);
            msg.setAssociatedMessage(ex.getLocalizedMessage(m_localizer, m_context.getViewingTimeZone()));
            ex.printStackTrace();
        }
        catch(Exception ex) 
        {
            handleUnableToLoadDataError(log, ex);
            ex.printStackTrace();
        }
    }

    
    /**
     * Loads by the given page IDs only when there are some and no re-sort was requested. On the
     * first visit with no IDs, or after a sort change, it falls through to the paged query.
     */
    private boolean isFetchDataFromEmpIDs(Collection ids)
    {
        return !ids.isEmpty() && !m_isSortRecord;
    }
  
    protected String getDropDownRefreshJS()
    {
        return JS_REFRESH_WITH_SORT;
    }
    /**
     * Return group data as a map data structure
     */
    protected HashMap getFullPageData() throws Exception
    { 
        // Full-page mode scopes the fetch by the group selector's org and campaign.
        ID orgID = m_groupSelectorPC.getOrgID();
        ID campaignID = m_groupSelectorPC.getCampaignID();
        Collection employeeIDs = getPageIDs();
        TimeRange oDayRange = null;

        Date fromDate = new Date();
        Date toDate = new Date();

        // day view
        if ( this instanceof GroupTextSchedulePM ) {
           // store the original values
           oDayRange = (TimeRange)m_dayRange.clone();
           fromDate = m_dayRange.getStartDate();
           toDate = m_dayRange.getEndDate();
 
           // set day range with from date and to date
           LocalDate fromLDate = new LocalDate( getFromDate() );
           fromLDate.add( Calendar.DAY_OF_MONTH, -1 );
           LocalDate toLDate = new LocalDate( getToDate() );
           toLDate.add( Calendar.DAY_OF_MONTH, +1 );
           m_dayRange.setStartDate( fromLDate.getTime() );
           m_dayRange.setEndDate( toLDate.getTime() );
        }

        HashMap theData;
        // The ID branch loads only the current page's employees. The other branch asks for a
        // sorted page of the un-normalized page size, and reports limit messages back onto the
        // page.
        if( isFetchDataFromEmpIDs(employeeIDs) )
        {
            theData = ScheduleViewMH.getGroupData(m_context, m_viewType, m_timeRange,
                    m_dayRange, orgID, campaignID, employeeIDs, true);
        }
        else
        {
            theData = ScheduleViewMH.getGroupData(m_context, m_viewType, m_timeRange,
                    m_dayRange, orgID, campaignID, null, getPageIDSizeWithoutNormalizing(),
                    m_sortBy, true, oDayRange);
            if (theData != null)
            {
                setPageMessageFromData(theData);
                // Replaces the selection with the employee IDs the query returned under
                // EMPLOYEE_ALLIDS_KEY.
                reInitSelectedIDs(theData);
            }
        }

        // change the range back
        if ( this instanceof GroupTextSchedulePM ) {
            // Puts back the day range saved above, so later rendering sees the user's chosen day
            // and not the widened range.
            m_dayRange.setStartDate( fromDate );
            m_dayRange.setEndDate( toDate );
        }

        return theData;
    }

    /**
     * put all those related data fetch from RM-side into a map.
     */
    protected HashMap getWorkpaneData() throws Exception
    {
        // The map starts empty rather than null. If every selected employee is filtered out,
        // nothing is fetched, and loadAndInitData renders an empty list instead of the EMP_NO_ORG
        // message.
        HashMap theData = new HashMap();
        Collection<ID> employeeIDs = getPageIDs();
        TimeRange oDayRange = null;

        ID orgID = m_groupSelectorPC.getOrgID();
        ID campaignID = m_groupSelectorPC.getCampaignID();

        Date fromDate = new Date();
        Date toDate = new Date();

        // day view
        if ( this instanceof GroupTextSchedulePM ) {
           // store the original values
           oDayRange = (TimeRange)m_dayRange.clone();
           fromDate = m_dayRange.getStartDate();
           toDate = m_dayRange.getEndDate();
 
           // set day range with from date and to date
           LocalDate fromLDate = new LocalDate( getFromDate() );
           fromLDate.add( Calendar.DAY_OF_MONTH, -1 );
           LocalDate toLDate = new LocalDate( getToDate() );
           toLDate.add( Calendar.DAY_OF_MONTH, +1 );
           m_dayRange.setStartDate( fromLDate.getTime() );
           m_dayRange.setEndDate( toLDate.getTime() );
        }
        
        if( isFetchDataFromEmpIDs(employeeIDs) )
        {
            // The workpane has no org or campaign scope, so access is limited by dropping
            // employees the user lacks the people-schedule privilege for.
            employeeIDs = filterOutNonPrivEmpIDsForPeopleModule(employeeIDs);

            theData = ScheduleViewMH.getGroupData(m_context, m_viewType,
                    m_timeRange, m_dayRange, null, null,employeeIDs, false);
        }
        else
        {
            // The paged branch starts from the whole selection rather than the current page, so
            // sorting covers every selected person.
            Collection<ID> allEmpIDs = getSelectedIDsAsCollection();
            allEmpIDs = filterOutNonPrivEmpIDsForPeopleModule(allEmpIDs);

            if (!allEmpIDs.isEmpty())
            {
                theData = ScheduleViewMH.getGroupData(m_context, m_viewType,
                        m_timeRange, m_dayRange, orgID, campaignID, allEmpIDs, 
                        getPageIDSize(), m_sortBy, false, oDayRange);
                reInitSelectedIDs(theData);
            }
        }

        // change the range back
        if ( this instanceof GroupTextSchedulePM ) {
            m_dayRange.setStartDate( fromDate );
            m_dayRange.setEndDate( toDate );
        }

        //this filter is always enabled when people module is
        //selected
        m_filterBoxPC = new PeopleFilterBoxPC(m_context);
        addChildComponent(m_filterBoxPC);
        m_filterBoxPC.setIsBottomRowEnabled(true);
        ((PeopleFilterBoxPC)m_filterBoxPC).initFilter();

        return theData;
    }

    /** 
     * gets empIDs that have been selected that the login user has
     * privilege to view
     */
    private Collection<ID> filterOutNonPrivEmpIDsForPeopleModule(
            Collection<ID> selectedEmpIDs) throws Exception
    {
        // Keeps only the IDs the user may view under FS_VIEWPEOPLESCHEDULES_ID.
        Collection<ID> filteredEmpIDs = ScheduleViewMH.getEmpIDsForSchedViewing(
                m_context, PrivilegeKeys.FS_VIEWPEOPLESCHEDULES_ID, selectedEmpIDs);

        // A shorter result adds a level-2 warning. An empty result uses the "no privilege to any"
        // key, and a partial result uses the "some" key.
        if (filteredEmpIDs.size() < selectedEmpIDs.size())
        {
            String rbKey = filteredEmpIDs.isEmpty()? "PEOPLE_SCHEDULE_NO_PRIV_TO_EMPS" :
                "PEOPLE_SCHEDULE_NO_PRIV_TO_SOME_EMPS";
            addPageMessage(2, rbKey, 
                    "com.obritix.web.fs.l10n.FsWebBundle");
        }

        return filteredEmpIDs;
    }

    protected void reInitSelectedIDs(Map dataMap)
    {
        // A map without EMPLOYEE_ALLIDS_KEY passes null, which only resets the selected ID and
        // edit index.
        Collection emplDs = (Collection)dataMap.get("EMPLOYEE_ALLIDS_KEY");
        initSelectedIDs(emplDs);
    }

    public void setSortBy(String val)
    {
        m_sortBy = val;
    }

    public void setIsSortRecord(boolean bValue)
    {
        m_isSortRecord = bValue;
    }

    protected Collection getViewSelectorOptions()
    {
        // The three view choices point at mode-prefixed pages, so switching view keeps the current
        // mode.
        ArrayList options = new ArrayList(3);
        options.add(new StringsPair(
                adjustFormActionForMode("schedule"),
                i18n(m_bundle, "SV_TYPE_MULTIDAY")));
        options.add(new StringsPair(
                adjustFormActionForMode("scheduletext"),
                i18n(m_bundle, "SV_TYPE_TEXT")));
        String graphPM = "schedulegraph";
        // The workpane with exactly one person on the page offers the multi-day graph instead of
        // the group graph.
        if (!m_isFullPageMode && getPageIDs().size() == 1)
        {
            graphPM = "schedulemultidaygraph";
        }
        options.add(new StringsPair(adjustFormActionForMode(graphPM),
                i18n(m_bundle, "SV_TYPE_GRAPH")));

        return options;
    }

    protected void initContentTitle()
    {
        // The title key follows the mode, and the item name stays empty in the workpane because it
        // has no group selector.
        String pageTitleRBKey = m_isFullPageMode?
            "MYSCHEDULE_GROUP_PAGETITLE": "PEOPLE_SCHEDULE";
        String pageTitle = i18n(m_bundle, pageTitleRBKey);
        m_contentTitlePC.setPageTitle(pageTitle);

        if (m_isPageEnabled)
        {
            String itemName = "";
            //groupselector is not required in workpane mode
            if (m_isFullPageMode)
            {
                m_groupSelectorPC.setLeftMargin(5);
                itemName = m_groupSelectorPC.getHtmlDisplay();
            }
            m_contentTitlePC.setItemName(itemName);
            // Controls appear in the order dates, sort, then view, separated by non-breaking
            // spaces.
            m_contentTitlePC.addActiveComponent(makeDatesSelector() + "&nbsp;&nbsp;");
            m_contentTitlePC.addActiveComponent("&nbsp;&nbsp;" +
                    makeSortSelector());
            m_contentTitlePC.addActiveComponent("&nbsp;&nbsp;" +
                    makeViewSelector());
            m_contentTitlePC.setAutoExtractParamEnabled(true);
            m_contentTitlePC.setAriaRegion(true);
        }
    }

    private String makeDatesSelector()
    {
        // Without a time range no date controls are rendered at all.
        if (m_timeRange == null)
        { 
            return "";
        } 

        StringBuffer sb = new StringBuffer();
        String label = i18n(m_bundle, "SV_DATES_SELECTOR");
        sb.append(ContentTitlePC.formatLabel(label));
        // With the day selector off, an empty viewDate is still posted, and both pickers get input
        // type 0.
        if (!m_bDateSelector)
        {
            // if all event, user should not pick a date
            sb.append(HtmlUtil.makeHiddenInput("viewDate", ""));
            m_dateRangePicker.getStartDatePickerPC().setInputType(0);
            m_dateRangePicker.getEndDatePickerPC().setInputType(0);
        }
            
        // The pickers show the current time range; any change triggers the re-sorting refresh,
        // limited by limitDateRangePicker.
        m_dateRangePicker.getStartDatePickerPC().setDate(m_timeRange.getStartDate());
        m_dateRangePicker.getEndDatePickerPC().setDate(m_timeRange.getEndDate());    

        //set refresh javascript to enable
        m_dateRangePicker.setOnChangeJS(JS_REFRESH_WITH_SORT);
        //and limit the range
        limitDateRangePicker();
        m_dateRangePicker.initForDisplay();
        m_dateRangePicker.setInputTitles(i18n(m_bundle, "FS_EVENT_STARTDATE"), 
                i18n(m_bundle, "FS_EVENT_ENDDATE"));
        sb.append(m_dateRangePicker.toString());

        // the selector should not show if only all event
        if (m_bDateSelector)
        {
            label = i18n(m_bundle, "SV_DAY_SELECTOR");
            label = HtmlUtil.createLabel(label, "viewDate");
            sb.append(ContentTitlePC.formatLabel(label));
            sb.append(makeDateDropDown());
        }

        return sb.toString();
    }

    private String makeDateDropDown()
    {
        // The selected value is the day start in epoch milliseconds, the same format as each
        // option value, so the current day is preselected.
        String[] selectedValue = { String.valueOf(m_dayRange.getStartDate().getTime()) };
        ArrayList options = new ArrayList(5);
        // now show only days that are within the start and end date
        TimeZone tz = m_context.getViewingTimeZone();
        // Starts at the day holding the range start in the viewing time zone and adds one option
        // per day until a day falls after the range. A three-day range gives three options. The
        // DST flag returned by nextDay is carried into the next call.
        CalendarRange aDay = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);
        boolean dstAdjustment = false;
        // check it a day lie within the range.... if not don't include
        while (!m_timeRange.isBefore(aDay))
        {
            options.add(new StringsPair(Long.toString(aDay.getStartDate().getTime()),
                        m_localizer.formatDate(aDay.getStartCalendar().getTime(),
                            tz, "DATE_FORMAT")));
            dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
        }
        return HtmlUtil.makeSelectInput("viewDate", "0", selectedValue, 
                JS_REFRESH_WITH_SORT, options, null, false, false);
    }

    protected String makeSortSelector()
    {
        // Options are listed in a fixed order with last name first, matching the default m_sortBy.
        ArrayList options = new ArrayList(5);
        options.add(new StringsPair(SORT_BY_LNAME, i18n(m_bundle, "SV_SORT_BY_LNAME")));
        options.add(new StringsPair(SORT_BY_FNAME, i18n(m_bundle, "SV_SORT_BY_FNAME")));
        options.add(new StringsPair(SORT_BY_START, i18n(m_bundle, "SV_SORT_BY_START")));
        options.add(new StringsPair(SORT_BY_END, i18n(m_bundle, "SV_SORT_BY_END")));
        options.add(new StringsPair(SORT_BY_LENGTH, i18n(m_bundle, "SV_SORT_BY_LENGTH")));

        String label = i18n(m_common_bundle, "SORT_BY");
        return makeSelector(SORT_BY_FN, label,
                m_sortBy, JS_REFRESH_WITH_SORT, options);
    }

    /**
     * Multi-day views keep no single day. Other views take the day from the field, then from
     * session scope 2, then today. The day is then clamped into m_timeRange and stored back so the
     * next request shows the same day.
     */
    protected void initDayRange()
    {
        //no stored values for all events
        if (!m_viewType.equals("VIEW_TYPE_GROUP_MULTI"))
        {
            if (m_dayRange == null)
            {
                m_dayRange = (TimeRange)m_context.getAttribute(
                        2, 
                        "UserScheduleViewDay");
            }
            //default is for today
            if( m_dayRange == null)
            {
                m_dayRange = DateTimeUtil.makeDayRange(new Date(), m_context.getViewingTimeZone() );
            }
            //make sure get a valid day
            m_dayRange = ScheduleViewUtil.makeSureDayIsInRange(m_dayRange, m_timeRange,  m_context.getViewingTimeZone());
            m_context.setAttribute(2,
                    "UserScheduleViewDay", m_dayRange);
        }
    }

    /**
     * Six limit keys deny the view. NOPRIV_3, SOMEORG, any other value or a missing key still let
     * the list populate.
     */
    protected boolean isAuthToViewGroupSchedule(Map theData)
    {
        boolean isAuth = true;
        // when a user can't view any schedule, this method is to populate the view to tell the user
        // what's the reason.
        String sLimitKey = (String) theData.get("GROUPVIEW_LIMIT_KEY");
        if ("NOPRIV_1".equals(sLimitKey)
            || "NOORG_1".equals(sLimitKey)
            || "NOLINK_1".equals(sLimitKey)
            || "NOLINK_2".equals(sLimitKey)
            || "NOPRIV_2".equals(sLimitKey)
            || "NOORG_2".equals(sLimitKey))
            isAuth = false;
        return isAuth;
    }

    protected abstract void populateList(HashMap theData) throws Exception;

    //set msg based on properties int the map to be passed to view
    protected void setPageMessageFromData(HashMap theData)
    {
        String aGroupViewLimit = (String) theData.get("GROUPVIEW_LIMIT_KEY");
        String aMsg = null;
        // display it to the user
        if (aGroupViewLimit.equals("NOPRIV_1") )
        {
            aMsg = i18n(m_bundle, "MSG_SV_NOPRIV_1");
        }
        else if (aGroupViewLimit.equals("NOORG_1") )
        {
            aMsg =  i18n(m_bundle, "MSG_SV_NOORG_1");
        }
        else if (aGroupViewLimit.equals("NOLINK_1") )
        {
            aMsg =  i18n(m_bundle, "MSG_SV_NOLINK_1");
        }
        else if (aGroupViewLimit.equals("NOLINK_2") )
        {
            aMsg =  i18n(m_bundle, "MSG_SV_NOLINK_2");
        }
        else if (aGroupViewLimit.equals("NOPRIV_2") )
        {
            aMsg = i18n(m_bundle, "MSG_SV_NOPRIV_2");
        }
        else if (aGroupViewLimit.equals("NOPRIV_3") )
        {
            aMsg = i18n(m_bundle, "MSG_SV_NOPRIV_3");
        }
        else if (aGroupViewLimit.equals("NOORG_2") )
        {
            aMsg =  i18n(m_bundle, "MSG_SV_NOORG_2");
        }
        else if (aGroupViewLimit.equals("SOMEORG") )
        {
            aMsg =  i18n(m_bundle, "MSG_SV_SOMEORG");
        }
        if (!StringUtil.isEmpty(aMsg))
        {
            addPageMessage(2,aMsg);
        }
    }

    /**
     * The pagination refresh does not set isSortRecord, so paging loads by the page IDs rather
     * than re-running the sorted query.
     */
    protected void initPagination(HashMap theData)
    {
        setPageIDResizeEnabled(true);
        String itemTypeName = i18n(m_bundle, "SV_PERSON");
        //always enable the button
        m_toolbar.setPagination(itemTypeName, this, true, "pageMediator.refreshPageIgnoringChanges(true);"); 
    }

    /**
     * Resets the single selection and points editing at the first person before copying the IDs in
     * iteration order. For null or empty input only those two resets happen.
     */
    protected void initSelectedIDs(Collection employeeIDs)
    {
        // clear what's was selected before this will be use to highlight in view
        setSelectedID("");
        //set the selected person to be first selected one
        setEditIndex(0);
        if( employeeIDs != null && !employeeIDs.isEmpty() )
        {
            //convert collection to list of IDs
            ID[] ids = new ID[ employeeIDs.size() ];
            int index = 0;
            for(Iterator it = employeeIDs.iterator(); it.hasNext();)
            {
                ids[index++] = (ID)it.next();
            }
            setSelectedIDs(ids);
        }
    }

    private void initGroup(HashMap theData) throws BbmException, RemoteException
    {
        //retrieve org/campaign data from theData
        IDStringPair orgData =(IDStringPair)theData.get("ORGS_KEY");
        IDStringPair campaignData = (IDStringPair)theData.get("CAMPAIGN_KEY");
        //makes sure the visible orgs and campaigns are cached in the session
        getOrgsAndCampsForGroupScheduleView(m_context);
        //selector PC use org and campaign as param
        m_groupSelectorPC.initGroup(orgData, campaignData);
    }

    //retrieve organization and campaigns under RM to be visible in a group - for view only
    @SuppressWarnings("unchecked")
    public static Object[] getOrgsAndCampsForGroupScheduleView(RequestContext context)
        throws BbmException, RemoteException
    {
        Collection orgSet = (Collection)context.getAttribute(2,
                "MyVisibleOrganizations");
        Collection campaigns = (Collection)context.getAttribute(2,
                "MyVisibleCampaigns");
        if (orgSet == null && campaigns == null)
        {
            Collection orgs = OrganizationModelHandler.getAllOrgsInUserScope(context,
                    context.getUser());
            orgSet = new HashSet(orgs.size());
            orgSet.addAll(orgs);

            User user = context.getUser();
            ID empID = user.getEmployeeID();
            Collection rmOrgIDs = null;
            if (empID != null)
            {
                ID userOrgID = OrganizationModelHandler.getEmployeeOrgID(context, empID);
                rmOrgIDs = ScheduleViewMH.getGroupViewOrgIDs(userOrgID);
            }
            //to get campaigns do some converting
            HashSet orgIDSet = new HashSet(orgSet.size());

            for(Iterator it = orgSet.iterator();it.hasNext();)
            {
                Organization org = (Organization)it.next();
                orgIDSet.add(org.getID());
            }

            if (rmOrgIDs != null && rmOrgIDs.size() > 0)
            {
                orgIDSet.addAll(rmOrgIDs);
                Collection rmOrgs = OrganizationModelHandler.getOrganizationsByIDs(context, rmOrgIDs);
                orgSet.addAll(rmOrgs);
            }

            //get those campaigns conected to the set of orgs
            campaigns = CampaignModelHandler.getAllCampaignIDsLinkedToOrgs(context,orgIDSet);
            campaigns = CampaignModelHandler.getCampaignsByIDs(context,campaigns);
            //add the parents of the orgs in the set as well
            orgs = OrganizationModelHandler.getOrganizationsParentsByIDsExceptSystem(context,orgIDSet);
            orgSet.addAll(orgs);
            context.setAttribute(2,
                    "MyVisibleOrganizations", orgSet);
            context.setAttribute(2,
                    "MyVisibleCampaigns", campaigns);
        }
        return new Object[]{orgSet,campaigns};
    }
    
    /**
     * Adds the employee name cell to the row, or an empty cell if there is no name.
     */
    protected void addLeftRow(DefaultMultiColumnNodeData rowData, String empName)
    {
        // An empty name still adds a cell, so every row keeps the same column count.
        if (!StringUtil.isEmpty(empName))
        {
            rowData.add(empName, "white-space: nowrap; font-weight:normal; text-align:left;");
        } 
        else
        {
            rowData.add("");
        }
    }

    /**
     * Creates a non-selectable row holding the employee name, highlighted for the user's own row.
     */
    protected DefaultMultiColumnNodeData makeLeftRow(EmployeeName employeeName, boolean isMyRow)
    {
        // A null employee name yields an empty, unhighlighted cell; the row is never selectable.
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
        String empName = "";
        if(employeeName != null)
        {
            empName = m_localizer.formatFullName(employeeName);
            if (isMyRow)
            {
                empName = highlightName(empName);
            }
        }

        addLeftRow(rowData,empName);
        rowData.setSelectable(false);
        return rowData;
    }

    protected String highlightName(String name)
    {
        return "<b>" + name + "</b>";
    }

    /**
     * The requested size is capped by a configured limit, and a negative request is replaced when
     * the limit is non-negative. With a limit of 50, 80 becomes 50, -1 becomes 50 and 30 stays 30.
     * If the key is absent, cannot be parsed or the lookup throws, the request passes through
     * unchanged.
     */
    public void setPageIDSize(int PageIDSize)
    {
        try
        {
            //Retrieve the configured PageIDSizeLimit key for the particular View
            String configKey = 0 == getPageModelType() ?
                "obritix/Schedule/MyGroup/pageIDSizeLimit" :
                "obritix/Schedule/People/pageIDSizeLimit";
            String pageIDSizeFetched =
                BbmManagerFactory.getDBConfigManager().getValue(configKey);
            if ( pageIDSizeFetched != null )
            {
                //configured input PageIDSize
                int iPageIDSizeFetched = Integer.parseInt(pageIDSizeFetched);
                if ((PageIDSize > iPageIDSizeFetched) ||
                    ((PageIDSize < 0) && (iPageIDSizeFetched >= 0))
                )
                    PageIDSize = iPageIDSizeFetched;
            }
        } 
        //Avoid any exception in the DB Config retriever to be display to the user
        catch (Exception e) 
        {
        }
        super.setPageIDSize(PageIDSize);
    }
}
