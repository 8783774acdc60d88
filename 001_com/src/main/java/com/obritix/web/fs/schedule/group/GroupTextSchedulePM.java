/*
 * Renders a group schedule as a text list with one row per employee and five columns: name,
 * campaign, shift, activities and each activity's campaign. populateList sets up the list and its
 * headers, reads the per-employee collections out of the data map and walks them in step. It hands
 * each employee's slice to makeRow, which picks unpublished or published cell content for the day
 * range. getMultiColListPC supplies a list component with an accessible wrapper label,
 * keyboard-enclosure rules and hidden text marking the current user's name.
 */
package com.obritix.web.fs.schedule.group;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.SimpleEvent;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.rm.requests.swap.posting.model.ShiftSwapPosting;
import com.obritix.web.fs.schedule.ScheduleViewMH;
import com.obritix.web.fs.schedule.summary.DailyScheduleSummary;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GroupTextSchedulePM extends GroupSchedulePM {
    /**
     * Matched as a suffix by GroupScheduleRH and as an exact map key by PeopleScheduleRH, so
     * changing it changes both routes.
     */
    public static final String FORM_ACTION = "scheduletext";

    public GroupTextSchedulePM(RequestContext oContext) {
        super(oContext, FORM_ACTION, "VIEW_TYPE_GROUP_TEXT", false);
    }

    /**
     * Delegates to the inherited class-based getInstance, passing this class as the model type to
     * create.
     */
    public static PageModel getInstance(RequestContext oContext) throws Exception {
        return getInstance(oContext, GroupTextSchedulePM.class);
    }

    @Override
    protected void populateList(HashMap theData) throws Exception {
        // The list is display-only. In accessibility mode it still renders its script and gets a
        // wrapper, arrow-key table navigation and readable row info, and repeated headers are
        // turned off.
        m_list.setEnabled(false);

        if (isAccessibilityComplianceMode()) {
            m_list.setRenderJavaScriptIfDisabled(true);
            m_list.setUseWrapper(true);
            m_list.addTableArrowNavigation();
            m_list.setReadableRowInfoEnabled(true);
            m_list.disableRepeatHeader();
        }

        /* populate list headers */
        setListHeaders();

        // Headers are added before this check, so empty data still leaves the five column titles
        // in place, though no list model is set.
        if (theData == null || theData.isEmpty()) {
            return;
        }
        messageIfNotPublished(theData);

        // These collections run parallel to cEmployeeIDs: the n-th element of each belongs to the
        // n-th employee. Each must hold at least one element per employee, since the loop calls
        // next on all of them in step.
        Collection<Collection<TimeRange>> cPublishedPeriods = (Collection) theData.get("PUB_PERIODS_KEY");

        Collection<Collection<SimpleEvent>> cSchedule = (Collection) theData.get("SCHEDULE_ITEMS_KEY");

        Collection<Collection<DailyScheduleSummary>> cDaySummaries = (Collection) theData
                .get("DAY_SUMMARIES_KEY");

        Collection<Collection<ShiftAssignment>> cShifts = (Collection) theData.get("SCHEDULE_SHIFTS_KEY");

        Collection<ShiftSwapPosting> cSwapBoard = (Collection) theData.get("SWAP_BOARD_KEY");

        HashMap<ID, Activity> mpActivities = (HashMap) theData.get("ACTIVITIES_KEY");

        HashMap<ID, EmployeeName> mpEmployeeNames = (HashMap) theData.get("EMPLOYEE_NAMES_KEY");

        Collection<ID> cEmployeeIDs = (Collection) theData.get("EMPLOYEE_IDS_KEY");

        Map<ID, String> mpCampaignNamesBySpId = (Map) theData.get("CAMPAIGN_NAMES_BY_SP_ID_KEY");

        boolean bSwapEnabled = isSwapEnabled(theData);

        boolean bShowUnavailable = showUnavailable(theData);

        boolean bShowTimeoff = showTimeoff(theData);

        boolean isEnabledShowAbsentReason = isEnabledAbsentReasonToOnlySupervisor();

        ArrayList listModel = new ArrayList();
        // If any of these four is missing, an empty list model is still set, so no rows appear.
        if (cEmployeeIDs == null || cSchedule == null || cShifts == null || cPublishedPeriods == null) {
            // nothing to do.
        } else {
            Iterator iEID = cEmployeeIDs.iterator();
            Iterator iSchedule = cSchedule.iterator();
            Iterator iDaySummaries = cDaySummaries.iterator();
            Iterator iShifts = cShifts.iterator();
            Iterator iPub = cPublishedPeriods.iterator();

            while (iEID.hasNext()) {
                ID eID = (ID) iEID.next();
                boolean isMyRow = isMyID(eID);
                Collection<SimpleEvent> cEmployeeSchedule = (Collection<SimpleEvent>) iSchedule.next();
                Collection<ShiftAssignment> cEmployeeShifts = (Collection<ShiftAssignment>) iShifts.next();
                Collection<TimeRange> cEmployeePublishedPeriods = (Collection<TimeRange>) iPub.next();
                Collection<DailyScheduleSummary> cEmployeeDaySummaries = (Collection<DailyScheduleSummary>) iDaySummaries
                        .next();
                // A missing name entry yields an empty name cell and a null employee ID in
                // makeRow.
                EmployeeName employeeName = mpEmployeeNames.get(eID);

                DefaultMultiColumnNodeData row_data = makeRow(employeeName, cEmployeePublishedPeriods, cEmployeeSchedule,
                        cEmployeeShifts, cSwapBoard, mpActivities, cEmployeeDaySummaries, bSwapEnabled,
                        bShowUnavailable, bShowTimeoff, isMyRow, mpCampaignNamesBySpId, isEnabledShowAbsentReason);
                listModel.add(row_data);
            }
        }
        m_list.setListModel(listModel);
    }

    private void setListHeaders() {
        TableHeaderPC header = m_list.getHeader();
        header.addColumnHeaderData(null, i18n(m_common_bundle, "NAME"));
        header.addColumnHeaderData(null, verticalize(m_bbm_bundle, "CAMPAIGN"));
        header.addColumnHeaderData(null, i18n(m_bbm_bundle, "SHIFT"));
        header.addColumnHeaderData(null, i18n(m_bbm_bundle, "ACTIVITIES"));
        header.addColumnHeaderData(null, verticalize(m_bbm_bundle, "ACTIVITYS_CAMPAIGN_LIST_HEADER"));
    }

    /**
     * Builds one row of exactly five cells to match the headers, so both branches must add the
     * same number. For an unpublished day the shift column carries the not-published text and both
     * campaign columns stay blank, while the activity events are still listed.
     */
    private DefaultMultiColumnNodeData makeRow(EmployeeName employeeName,
            Collection<TimeRange> employeePublishedPeriods, Collection<SimpleEvent> employeeSchedule,
            Collection<ShiftAssignment> employeeShifts, Collection<ShiftSwapPosting> postings,
            HashMap<ID, Activity> activities, Collection<DailyScheduleSummary> daySummaries, boolean bSwapEnabled,
            boolean bShowUnavailable, boolean bShowTimeoff, boolean isMyRow, Map<ID, String> campaignNamesBySpID,
            boolean isEnabledAbsentReasonToOnlySupervisor) {
        DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData();
        String name = employeeName != null ? m_localizer.formatFullName(employeeName) : "";
        if (isMyRow) {
            name = highlightName(name);
        }
        rowData.add(name, "font-weight:normal; text-align:left;");

        // aDay spans the page's current day range in the viewer's time zone and locale. It is the
        // period used for the publication check, the org lookup and every cell below.
        CalendarRange aDay = new CalendarRange(m_dayRange.getStartDate(), m_dayRange.getEndDate(),
                m_context.getViewingTimeZone(), m_locale);

        ID orgID = ScheduleViewMH.getOrgID(daySummaries, aDay);
        // The org owning the day decides whether notes show. The viewer's own row uses the
        // my-schedule note setting and every other row uses the org-schedule setting.
        boolean bShowNote = isMyRow ? ScheduleViewMH.getShowMyScheduleNote(m_context, orgID)
                : ScheduleViewMH.getShowOrgScheduleNote(m_context, orgID);

        if (!dayIsPublished(aDay, employeePublishedPeriods)) {
            rowData.add("");
            rowData.add(i18n(m_bundle, "SV_NOT_PUBLISHED"));
            String eventString = makeEventsString(aDay, employeeSchedule, activities, bShowUnavailable, bShowTimeoff,
                    bShowNote, isMyRow);
            rowData.add(eventString);
            rowData.add("&nbsp;");
        } else {
            // The ID is null when no EmployeeName is found, as in the name column above.
            ID empID = employeeName != null ? employeeName.getID() : null;
            StringsPair spResults = makeShiftStringWithAccessibility(aDay, employeeShifts, activities, postings,
                    daySummaries, bSwapEnabled, isMyRow, empID, bShowTimeoff, campaignNamesBySpID,
                    isAccessibilityComplianceMode());
            // The pair's key is the shift text and its value is the campaign name; they are added
            // in header order, campaign before shift.
            String shiftString = spResults.getKey();
            String campaignName = spResults.getValue();

            rowData.add(campaignName);
            rowData.add(shiftString);

            boolean isShowAbsentReason = true;
            // Absent reasons are hidden only when the supervisor-only setting is on, the employee
            // is not a supervisor and the row is not the viewer's own. For example, with the
            // setting on, another non-supervisor's row gives false, while a supervisor's row gives
            // true.
            if (isEnabledAbsentReasonToOnlySupervisor && !isSupervisor(empID) && !isMyRow) {
                isShowAbsentReason = false;
            }

            String eventString;

            // Accessibility mode passes a localized overtime label to makeEventsString as an extra
            // argument.
            if (isAccessibilityComplianceMode()) {
                eventString = makeEventsString(aDay, employeeSchedule, activities, bShowUnavailable, bShowTimeoff,
                        bShowNote, isMyRow, isShowAbsentReason,
                        m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "OVERTIME"));
            } else {
                eventString = makeEventsString(aDay, employeeSchedule, activities, bShowUnavailable, bShowTimeoff,
                        bShowNote, isMyRow, isShowAbsentReason);
            }
            // Padding is removed on the adjoining sides of the events cell and the
            // campaign-activity cell.
            rowData.add(eventString, "padding-right:0px;");
            rowData.add(
                    makeCampaignActivityString(aDay, daySummaries, employeeShifts, employeeSchedule, activities,
                            campaignNamesBySpID, bShowUnavailable, bShowTimeoff),
                    "padding-left:0px;padding-right:0px;");
        }

        return rowData;
    }

    /**
     * Returns an anonymous subclass whose three overrides change only the wrapper div, the
     * keyboard enclosure and the text of the highlighted name cell.
     */
    protected MultiColListPC getMultiColListPC(RequestContext context) {
        return new MultiColListPC(context) {
            @Override
            protected HtmlDiv getNewHtmlDiv() {
                return new HtmlDivWSpan(getPCAriaLabelID(), i18n(GroupTextSchedulePM.this.m_bundle, "SCHEDULE_GRID"));
            }

            @Override
            protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
                // A row is enclosed for keyboard access only if the list is keyboard accessible,
                // rows are selectable and this node is selectable; failing any one of these skips
                // it.
                return !isKeyboardAccessible() || !isRowSelectable() || !nodeData.isSelectable();
            }

            @Override
            protected String getCellData(HtmlTableCell cell) {
                // Mark the highlighted current user's name with hidden readable text
                if (getRowHeaderColNum() == getHeader().getColumnIndexByDisplayName(i18n(m_common_bundle, "NAME"),
                        true) && super.getCellData(cell).contains("</b>")) {
                    return super.getCellData(cell)
                            + HtmlUtil.makeHiddenReadableText(i18n(GroupTextSchedulePM.this.m_bundle, "CURRENT_USER"));
                }
                return super.getCellData(cell);
            }
        };
    }

}
