/*
 * Builds a popup page for one shift assignment: a title with the shift's start date and time zone,
 * and a single read-only list row showing the shift's activity box and period next to its child
 * activities. The assignment ID and time zone ID are held as the shiftAssignID and timeZoneID
 * properties, which match the popup argument names and are written back as hidden inputs by
 * getRequiredHTML. initializeModel loads the assignment and the activity map once, then fills the
 * title, list and toolbar from them. Subclasses can supply data directly through
 * setShiftAssignment and setActivityMap.
 */
package com.obritix.web.fs.shift;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.DateTimeUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.PopupWindowPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.MultiColPCFactory;
import com.fenlevo.web.uif.util.TimeZoneHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ShiftDetailsPopupPM extends PopupWindowPM {

    private static final String RH_SHIFT_DETAILS_PU = "shift_details_pu";
    private static final String SHIFT_ASSIGN_ID_FN = "shiftAssignID";
    protected static final String TZ_ID_FN = "timeZoneID";
    /**
     * Evaluates to "shiftAssignID,timeZoneID"; the same two names are used for the hidden inputs
     * in getRequiredHTML.
     */
    protected static final String POUP_ARGS = SHIFT_ASSIGN_ID_FN + "," + TZ_ID_FN;

    private final ResourceBundle m_bundle;
    private final MultiColListPC m_listPC;
    private ID shiftAssignmentID;
    private TimeZone m_tz;
    private ShiftAssignment shiftAssignment;
    /**
     * Starts empty so that the lookup in initList returns null instead of failing when an
     * assignment is set but no activity map was loaded.
     */
    private Map<ID, Activity> actMap = Collections.emptyMap();

    public ShiftDetailsPopupPM(RequestContext context) {
        super(context);

        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        m_listPC = MultiColPCFactory.getMultiColListPC(context, i18n(m_bundle, "SHIFT_DETAILS_GRID"));
        addChildComponent(m_listPC);

        // Default zone, replaced whenever setTimeZoneID is called.
        m_tz = context.getViewingTimeZone();

    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, ShiftDetailsPopupPM.class);
    }

    /**
     * adds the popup arguments
     * 
     */
    public static void addPopupArgs(PageComponent pc, String pageAction) {
        // Registers this popup under RH_SHIFT_DETAILS_PU with the two argument names from
        // POUP_ARGS.
        pc.addPopupArgs(pageAction, RH_SHIFT_DETAILS_PU, null, POUP_ARGS, "600,350,ctr,ctr", true,
                1);
    }

    /**
     * initializes data of the page model but won't do any data loading if it has already been done
     */
    protected void initializeModel() {

        if (m_isInitialized) {
            return;
        }
        // Set before loading, so a load that throws is not retried on a later call.
        m_isInitialized = true;

        // load the shift assignment and activities
        try {
            // Without an ID nothing is loaded, and the page is built with only the title text and
            // an empty list.
            if (shiftAssignmentID != null) {
                shiftAssignment = ShiftMH.getShiftAssignment(shiftAssignmentID);
                actMap = ActivityModelHandler.getAllActivitiesMap(m_context);
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            return;
        } finally {
            initContentTitle();
            initList();
            initToolbar();
        }

    }

    public ID getShiftAssignID() {
        return shiftAssignmentID;
    }

    public void setShiftAssignID(ID id) {
        shiftAssignmentID = id;
    }

    public void setTimeZoneID(String tzID) {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        m_tz = TimeZone.getTimeZone(tzID);
    }

    protected void setShiftAssignment(ShiftAssignment sa) {
        shiftAssignment = sa;
    }

    protected void setActivityMap(Map<ID, Activity> map) {
        actMap = map;
    }

    protected void initContentTitle() {
        String pageTitle = i18n(m_bundle, "SHIFT_DETAILS");
        m_contentTitlePC.setPageTitle(pageTitle);
        if (shiftAssignment != null) {
            Date sDate = shiftAssignment.getStartTime();
            final String itemName = m_localizer.formatDate(sDate, m_tz, "FULL_DATE_FORMAT") + " - "
                    + TimeZoneHelper.getDisplayTimeZone(m_tz.getID(), m_localizer);
            m_contentTitlePC.setItemName(itemName);
        }
    }

    protected void initList() {
        final TableHeaderPC header = m_listPC.getHeader();
        header.addColumnHeaderData(null, i18n(m_bundle, "SHIFT"));
        header.addColumnHeaderData(null, i18n(m_bundle, "ACTIVITIES"));

        // The list is display-only, with no selection or editing.
        m_listPC.setEnabled(false);
        m_listPC.setIsBorderEnabled(true);

        // With no assignment, the list shows its two column headers and no rows.
        if (shiftAssignment == null) return;

        // The calendar day of the shift's start in m_tz, used to format the shift and activity
        // times relative to that day.
        final CalendarRange shiftCR = DateTimeUtil.makeDayRange(shiftAssignment.getStartTime(), m_tz);

        final DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();

        // May be null if the activity ID is not in the map.
        final Activity activity = actMap.get(shiftAssignment.getActivityID());
        // Accessibility mode uses a focusable activity box; otherwise the plain box is used. The
        // shift's period string follows either one.
        final String shift = (isAccessibilityComplianceMode() ? ShiftUtil.makeFocusableActivityBox(activity, m_localizer) : ShiftUtil
                .makeActivityBox(activity)) + " " + ShiftUtil.makeEventPeriodString(shiftCR, shiftAssignment, true, m_localizer, m_tz);
        node.add(shift, "white-space: nowrap;");

        // Copies the children into a new list before passing them to the formatter.
        final List eventList = new ArrayList<>(shiftAssignment.getChildren());
        final String activities = ShiftUtil.makeActivitiesString(shiftCR, eventList, false, true, true, actMap, m_localizer, m_tz);
        node.add(activities, "white-space: nowrap;");

        // The model always holds exactly one row.
        final ArrayList listModel = new ArrayList(1);
        listModel.add(node);
        m_listPC.setListModel(listModel);
    }

    public String getWorkPaneDescription() {
        final ContentTitlePC contentTitle = getContentTitle();
        if (contentTitle != null) {
            return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION", contentTitle.getPageTitle(),
                    getContentItemText());
        } else {
            return "";
        }
    }

    /**
     * Called from getWorkPaneDescription whenever a content title exists; returns an empty string
     * when no shift assignment is loaded.
     */
    public String getContentItemText() {
        if (shiftAssignment == null) {
            return "";
        }
        // Formats the zone with formatTimeZone, whereas the title uses
        // TimeZoneHelper.getDisplayTimeZone.
        return m_localizer.formatDate(shiftAssignment.getStartTime(), m_tz, "FULL_DATE_FORMAT") + " - "
                + m_localizer.formatTimeZone(m_tz.getID());
    }

    /**
     * gets the HTML generated for rendering the popup window
     * 
     * @return HTML String
     */
    @Override
    public String getHtmlDisplay() {
        // Returns only the list's markup.
        return m_listPC.getHtmlDisplay();
    }

    /**
     * gets the form action of the popup
     * 
     * @return String
     */
    public String getFormAction() {
        return RH_SHIFT_DETAILS_PU;
    }

    @Override
    public String getRequiredHTML() {
        // Writes both arguments back into the form, so the next request to this form action can
        // restore the assignment ID and the time zone.
        return super.getRequiredHTML() + HtmlUtil.makeHiddenInput(SHIFT_ASSIGN_ID_FN, shiftAssignmentID)
                + HtmlUtil.makeHiddenInput(TZ_ID_FN, m_tz.getID());
    }

}
