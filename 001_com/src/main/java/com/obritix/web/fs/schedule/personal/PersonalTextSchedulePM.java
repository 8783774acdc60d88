/*
 * Builds a personal schedule page model that shows one list row per calendar day in a four-column
 * table with campaign, shift, activities and the activity's campaign list. populateList unpacks
 * the collections from the data map and sets the column headers. It then walks the viewing period
 * one day at a time and calls makeRow for each day. makeRow chooses between a full row, built from
 * the shift and event strings, and a reduced row for days outside any published period. When
 * accessibility compliance mode is on, both the list settings and the event text are changed.
 */
package com.obritix.web.fs.schedule.personal;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.ScheduleViewPM;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PersonalTextSchedulePM extends PersonalSchedulePM
{
    public static final String FORM_ACTION = "myschedule";
    
    public PersonalTextSchedulePM(RequestContext context) {
        super(context, FORM_ACTION, "VIEW_TYPE_MY_TEXT", false);
    }
    
    public static PageModel getInstance(RequestContext context) throws Exception
    {
        return getInstance(context, PersonalTextSchedulePM.class);
    }
    
    /**
     * Headers and list options are set before the empty-data return, so an empty map still renders
     * a table with headers and no rows.
     */
    @Override
    protected void populateList(HashMap theData) throws Exception
    {
        // In accessibility mode the disabled list still renders its script and wrapper, and gets
        // arrow-key navigation and readable row info so the table can be used from the keyboard.
        m_list.setEnabled(false);
        if (this.isAccessibilityComplianceMode()) {
            this.m_list.setRenderJavaScriptIfDisabled(true);
            this.m_list.setUseWrapper(true);
            this.m_list.addTableArrowNavigation();
            this.m_list.setReadableRowInfoEnabled(true);
            this.m_list.disableRepeatHeader();
        }

        setListHeaders();

        // Each key below is read by a cast with no check, so a value of another type fails with a
        // ClassCastException here.
        if (theData == null || theData.isEmpty()) {
            return;
        }

        Collection<TimeRange>               publishedPeriods    = (Collection) theData.get("PUB_PERIODS_KEY");
        Collection<Collection<DailyScheduleSummary>> daySummaries = (Collection) theData.get("DAY_SUMMARIES_KEY");
        Collection<SimpleEvent>                   schedule          = (Collection) theData.get("SCHEDULE_ITEMS_KEY");
        Collection<ShiftAssignment>                 shifts            = (Collection) theData.get("SCHEDULE_SHIFTS_KEY");
        Collection<ShiftSwapPosting>                postings          = (Collection) theData.get("SWAP_BOARD_KEY");
        HashMap<ID, Activity>                  activities        = (HashMap) theData.get("ACTIVITIES_KEY");
        Map<ID, String>      campaignNamesBySpId = (Map)theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");
        ID                                          orgID             = (ID)theData.get("USER_ORG_ID_KEY");
        boolean                                     bShowNote         = ScheduleViewMH.getShowMyScheduleNote(m_context, orgID);
        boolean                                     bSwapEnabled      = isSwapEnabled(theData);
        boolean										bShowUnavailable  = showUnavailable(theData);
        boolean                                		bShowTimeoff  	  = showTimeoff(theData);

        ArrayList listModel = new ArrayList();
        TimeZone tz            = m_context.getViewingTimeZone();
        // aDay starts as the calendar day holding the period start, in the viewer's time zone, and
        // is then moved forward in place by nextDay.
        CalendarRange    aDay        = DateTimeUtil.makeDayRange(m_timeRange.getStartDate(), tz);

        // Only the first inner collection of day summaries is read, and that same collection is
        // passed to every row.
        Collection<DailyScheduleSummary> empDaySummaries = daySummaries.iterator().next();

        // The range is contiguous so we can assume that the summaries, schedule Items, shifts and Posting are chronological.
        boolean dstAdjustment = false;
        // Rows are added until aDay falls after the period, so one row is made for every day the
        // period touches. nextDay advances aDay and returns the daylight-saving flag, which is fed
        // back on the next call so the adjustment carries from one day to the next.
        while (!m_timeRange.isBefore(aDay))
        {
            DefaultMultiColumnNodeData row_data = makeRow(aDay, publishedPeriods,
                                                          schedule, shifts, postings,
                                                          activities, empDaySummaries, bSwapEnabled, bShowUnavailable, bShowTimeoff, bShowNote, campaignNamesBySpId);
            listModel.add(row_data);
            dstAdjustment = ScheduleViewUtil.nextDay(aDay, dstAdjustment);
        }

        m_list.setListModel(listModel);

    }

    /**
     * The columns added here must stay in the same order as the cells that makeRow and
     * makeUnpublishedRow add.
     */
    private void setListHeaders()
    {
        m_context.getSystemManagerFactory().getVerticalizationManager();

        TableHeaderPC header = m_list.getHeader();

        header.addColumnHeaderData(null, verticalize(m_bbm_bundle, "CAMPAIGN"));
        header.addColumnHeaderData(null, i18n(m_bbm_bundle, "SHIFT"));
        header.addColumnHeaderData(null, i18n(m_bbm_bundle, "ACTIVITIES"));
        header.addColumnHeaderData(null, verticalize(m_bbm_bundle, "ACTIVITYS_CAMPAIGN_LIST_HEADER"));
    }


    /**
     * Returns null with a page message when aDay is null; otherwise the cells are added in header
     * order: campaign, shift, events, and campaign/activity.
     */
    private DefaultMultiColumnNodeData makeRow(CalendarRange aDay, Collection<TimeRange> publishedPeriods,
                                               Collection<SimpleEvent> schedule,
                                               Collection<ShiftAssignment> shifts, Collection<ShiftSwapPosting> postings,
                                               HashMap<ID, Activity> activities,
                                               Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled, boolean bShowUnavailable, boolean  bShowTimeoff,
                                               boolean bShowNote, Map<ID, String> campaignNamesBySpID)
    {
        if (aDay == null)
        {
            addPageMessage(3, "Null aDay in PersonalTextSchedulePM.makeShiftString.");
            return null;
        }

        DefaultMultiColumnNodeData rowData = null;

        // A day outside every published period gets the reduced row, which has no shift or
        // campaign data.
        if (!ScheduleViewPM.dayIsPublished(aDay, publishedPeriods))
        {
            rowData = makeUnpublishedRow(aDay, publishedPeriods, schedule, shifts, postings, activities, daySummaries, bSwapEnabled, bShowUnavailable, bShowTimeoff, bShowNote);
        } else {
            rowData = new DefaultMultiColumnNodeData();
            // The pair carries the shift column HTML as its key and the campaign name for the
            // first column as its value.
            StringsPair results = makeShiftColumnString(aDay, shifts, activities, postings, daySummaries, bSwapEnabled, bShowTimeoff, campaignNamesBySpID);
            String shiftString = results.getKey();
            String campaignName = results.getValue();

            rowData.add(campaignName, "font-weight:normal; text-align:left;");
            rowData.add(shiftString);
            String eventsString;

            // In accessibility mode the events string is built with two extra true flags and the
            // localized OVERTIME label from the BBM web bundle.
            if (isAccessibilityComplianceMode()) {
                eventsString = makeEventsString(aDay, schedule, activities, bShowUnavailable, bShowTimeoff, bShowNote, true, true, m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OVERTIME"));
            } else {
                eventsString = makeEventsString(aDay, schedule, activities, bShowUnavailable, bShowTimeoff, bShowNote, true);
            }

            rowData.add(eventsString, "padding-right:0px;");
            rowData.add(makeCampaignActivityString(aDay, daySummaries, shifts, schedule, activities, campaignNamesBySpID, bShowUnavailable, bShowTimeoff 
            		), "padding-left:0px;padding-right:0px;");        }

        return rowData;
    }


    /**
     * Keeps the four-column shape with blank campaign cells, so unpublished days line up with
     * published rows. The shift cell holds the date and a not-published note, and events are still
     * shown.
     */
    private DefaultMultiColumnNodeData makeUnpublishedRow(CalendarRange aDay, Collection<TimeRange> publishedPeriods,
                                                          Collection<SimpleEvent> schedule,
                                                          Collection<ShiftAssignment> shifts, Collection<ShiftSwapPosting> postings,
                                                          HashMap<ID, Activity> activities,
                                                          Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled, boolean bShowUnavailable, boolean  bShowTimeoff,
                                                          boolean bShowNote)
    {
        // This is a combination of the unpublished day from the scheduleView text plus the day strings for preferences /  staffing / etc.
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();

        StringBuffer		sb			= new StringBuffer();

        rowData.add("&nbsp;");									//  <------------------------- Campaign

        sb.append(makeShiftDateString(aDay));	//  <------- Shift
        sb.append("<br>");
        sb.append(i18n(m_bundle, "SV_NOT_PUBLISHED"));
        rowData.add(sb.toString(), "font-weight:normal; text-align:left;");
        String right = makeEventsString(aDay, schedule, activities, bShowUnavailable, bShowTimeoff, bShowNote, true);		//  <------ Event

        rowData.add(right);
        rowData.add("&nbsp;");									//  <------------- Campaign/Activity

        return rowData;
    }


    /**
     * Formats the day's start in the viewing time zone with the full date pattern; both kinds of
     * row use it as the first line of the shift cell.
     */
    private String makeShiftDateString(CalendarRange aDay)
    {
        return m_localizer.formatDate(aDay.getStartDate(), 
        		m_context.getViewingTimeZone(), 
        		"FULL_DATE_FORMAT");
    }


    /**
     * Puts the date line above the shift text. The shift text comes from the shared builder,
     * called with the current employee ID and the accessibility mode flag, and its campaign name
     * is passed back unchanged.
     */
    private StringsPair makeShiftColumnString(CalendarRange aDay, Collection<ShiftAssignment> shifts,
                                              HashMap<ID, Activity> activities, Collection<ShiftSwapPosting> postings,
                                              Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled, boolean bShowTimeoff,
                                              Map<ID, String> campaignNamesBySpID)
    {
        StringBuffer		sb			= new StringBuffer();

        sb.append(makeShiftDateString(aDay));	//  <------- Shift
        sb.append("<br>");
        
        StringsPair results = makeShiftStringWithAccessibility(aDay, shifts, activities, postings, daySummaries, bSwapEnabled, true, m_myEmpID, 
        		bShowTimeoff, campaignNamesBySpID, this.isAccessibilityComplianceMode());
        String shiftString = results.getKey();
        String campaignName = results.getValue();
        sb.append(shiftString);
        
        return new StringsPair(sb.toString(), campaignName);
    }


    

    /**
     * Supplies a list whose wrapper div carries an ARIA label that reads as the schedule grid.
     */
    protected MultiColListPC getMultiColListPC(RequestContext context)
    {
        return new MultiColListPC(context) {

            protected HtmlDiv getNewHtmlDiv()
            {
                return new HtmlDivWSpan(getPCAriaLabelID(), i18n(PersonalTextSchedulePM.this.m_bundle, "SCHEDULE_GRID"));
            }
            
            protected boolean skipEncloseForKeyboardAccess(
                    BaseNodeData nodeData)
            {
                // The keyboard enclosure is skipped when keyboard access is off, when rows can't
                // be selected, or when this node can't be selected; it is kept only when all three
                // are allowed.
                return (!isKeyboardAccessible() || !isRowSelectable() || !nodeData.isSelectable());
            }
        };
    }


  
}
