/*
 * Builds a popup page that shows one shift assignment as a single read-only row with two columns:
 * the shift's activity and period, and the activities of its child events. Another page opens it
 * through addPopupArgs, and the request carries a shift assignment ID and a time zone ID, stored
 * through setShiftAssignID and setTimeZoneID. initializeModel runs once: it loads the assignment
 * and the map of all activities, then builds the title, the list and the toolbar from that state.
 * getRequiredHTML writes both values back as hidden inputs, so later requests to the same form
 * action carry them again.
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
    private static final String TZ_ID_FN = "timeZoneID";
    /**
     * Comma-joined field names ("shiftAssignID,timeZoneID") passed as the popup's argument list;
     * getRequiredHTML uses the same two names for its hidden inputs.
     */
    private static final String POUP_ARGS = SHIFT_ASSIGN_ID_FN + ',' + TZ_ID_FN;
    private ResourceBundle m_bundle;
    private MultiColListPC m_listPC;
    private ID m_shiftAssignID;
    private TimeZone m_tz;
    private ShiftAssignment m_shiftAssign;
    /**
     * Starts as an empty map, so the lookup in initList never runs against null when no ID was set
     * or loading failed; once loaded it is keyed by activity ID.
     */
    private Map m_actMap = Collections.emptyMap();

    public ShiftDetailsPopupPM(RequestContext context) {
        super(context);
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        m_listPC = MultiColPCFactory.getMultiColListPC(context, i18n(m_bundle, "SHIFT_DETAILS_GRID"));
        addChildComponent(m_listPC);
        // Viewing time zone from the request context; setTimeZoneID replaces it when a time zone
        // ID arrives.
        m_tz = context.getViewingTimeZone();
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, ShiftDetailsPopupPM.class);
    }

    public static void addPopupArgs(PageComponent pc, String pageAction) {
        pc.addPopupArgs(pageAction, RH_SHIFT_DETAILS_PU, null, POUP_ARGS, "600,350,ctr,ctr", true,
                1);
    }

    protected void initializeModel() {
        // The flag is set before loading, so a failed load is not retried on a later call.
        if (m_isInitialized) {
            return;
        }

        m_isInitialized = true;
        try {
            // With no ID set nothing is loaded, and the page still shows its title and an empty
            // list with column headers.
            if (m_shiftAssignID != null) {
                m_shiftAssign = ShiftMH.getShiftAssignment(m_shiftAssignID);
                m_actMap = ActivityModelHandler.getAllActivitiesMap(m_context);
            }
        } catch (Exception ex) {
            // Errors go to handleUnableToLoadDataError, and the finally block still builds title,
            // list and toolbar. If the second call fails, m_shiftAssign can be set while m_actMap
            // stays empty.
            handleUnableToLoadDataError(log, ex);
            return;
        } finally {
            initContentTitle();
            initList();
            initToolbar();
        }
    }

    public void setShiftAssignID(ID id) {
        m_shiftAssignID = id;
    }

    public void setTimeZoneID(String tzID) {
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        m_tz = TimeZone.getTimeZone(tzID);
    }

    protected void initContentTitle() {
        String pageTitle = i18n(m_bundle, "SHIFT_DETAILS");
        m_contentTitlePC.setPageTitle(pageTitle);
        // The item name is shown only when an assignment is loaded: its formatted start date, " -
        // ", then the zone's display name.
        if (m_shiftAssign != null) {
            Date sDate = m_shiftAssign.getStartTime();
            String itemName =
                    m_localizer.formatDate(sDate, m_tz, "FULL_DATE_FORMAT") + " - " +
                    TimeZoneHelper.getDisplayTimeZone(m_tz.getID(), m_localizer);
            m_contentTitlePC.setItemName(itemName);
        }
    }

    private void initList() {
        TableHeaderPC header = m_listPC.getHeader();
        header.addColumnHeaderData(null, i18n(m_bundle, "SHIFT"));
        header.addColumnHeaderData(null, i18n(m_bundle, "ACTIVITIES"));
        // The headers are added before the null check, so even an empty list shows both columns.
        m_listPC.setEnabled(false);
        m_listPC.setIsBorderEnabled(true);

        if (m_shiftAssign == null) {
            return;
        }

        // The day in m_tz that contains the shift start; it frames the period strings of both the
        // shift and its events.
        CalendarRange shiftCR = DateTimeUtil.makeDayRange(m_shiftAssign.getStartTime(), m_tz);
        DefaultMultiColumnNodeData node = new DefaultMultiColumnNodeData();
        // Looked up by activity ID in the loaded map; the result is passed to ShiftUtil as it is.
        Activity activity = (Activity) m_actMap.get(m_shiftAssign.getActivityID());
        // In accessibility compliance mode the cell holds only the focusable activity box.
        // Otherwise it holds the activity box, a space, then the period string, because + binds
        // tighter than the conditional.
        String shift = isAccessibilityComplianceMode() ? ShiftUtil.makeFocusableActivityBox(activity, m_localizer) :
                ShiftUtil.makeActivityBox(activity) + " " +
                ShiftUtil.makeEventPeriodString(shiftCR, m_shiftAssign, true, m_localizer, m_tz);
        node.add(shift, "white-space: nowrap;");
        // The child events are copied into a new list before they are handed to ShiftUtil.
        List eventList = new ArrayList(m_shiftAssign.getChildren());
        String activities = ShiftUtil.makeActivitiesString(shiftCR, eventList, false,
                true, true, m_actMap, m_localizer, m_tz);

        node.add(activities, "white-space: nowrap;");
        // The list model always holds exactly one row.
        ArrayList listModel = new ArrayList(1);
        listModel.add(node);
        m_listPC.setListModel(listModel);
    }

    public String getWorkPaneDescription() {
        ContentTitlePC contentTitle = getContentTitle();
        // Returns an empty string when there is no content title.
        if (contentTitle != null) {
            return m_localizer.i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "WORK_PANE_DESCRIPTION",
                    contentTitle.getPageTitle(), getContentItemText());
        }
        return "";
    }

    public String getContentItemText() {
        // Uses the same date format as the title's item name, but formats the zone with
        // formatTimeZone rather than TimeZoneHelper; it reads m_shiftAssign.
        return m_localizer.formatDate(m_shiftAssign.getStartTime(), m_tz,
                "FULL_DATE_FORMAT") +
                " - " + m_localizer.formatTimeZone(m_tz.getID());
    }

    @Override
    public String getHtmlDisplay() {
        return m_listPC.getHtmlDisplay();
    }

    public String getFormAction() {
        // Posts back to the same handler name that addPopupArgs registers.
        return RH_SHIFT_DETAILS_PU;
    }

    @Override
    public String getRequiredHTML() {
        return super.getRequiredHTML() +
               HtmlUtil.makeHiddenInput(SHIFT_ASSIGN_ID_FN, m_shiftAssignID) +
               HtmlUtil.makeHiddenInput(TZ_ID_FN, m_tz.getID());
    }
}
