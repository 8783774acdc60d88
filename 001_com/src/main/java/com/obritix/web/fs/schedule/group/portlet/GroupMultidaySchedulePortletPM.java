/*
 * Renders the view mode of the multiday group schedule portlet on top of the general multiday
 * group schedule page. initializeModel runs once and applies the saved preferences before calling
 * the base initialization: organization or campaign, or else the user's default organization, and
 * the sort order. initDateRange reads the saved day count and builds a range that starts at
 * midnight today in the viewing time zone. If either step fails, m_isConfigured becomes false, and
 * getHtmlDisplay shows an alert linking to edit mode instead of the schedule.
 */
package com.obritix.web.fs.schedule.group.portlet;

import com.obritix.common.datatypes.CalendarRange;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.core.keys.CoreJavaScriptFileID;
import com.obritix.web.fs.schedule.ScheduleViewUtil;
import com.obritix.web.fs.schedule.group.GroupMultidaySchedulePM;
import com.calbeno.web.core.dashboard.pluto.PlutoPreferencesUtil;
import com.calbeno.web.core.dashboard.portlets.MultiIFramePortlet;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.portlet.PortletPreferences;

import weblogic.wsee.util.StringUtil;

public class GroupMultidaySchedulePortletPM extends GroupMultidaySchedulePM {
    private static final String FN_TEMPLATE_ID = "templateID";
    private static final String FN_INSTANCE_ID = "instanceID";

    private String m_instanceID;
    private String m_templateID;
    /**
     * Starts true and is cleared by any failure in initializeModel or initDateRange; once false,
     * the page shows the edit prompt instead of the schedule.
     */
    private boolean m_isConfigured = true;
    private int m_numDays;

    /**
     * Returned by getFormAction as this page's form action.
     */
    private static final String FORM_ACTION = "mygroupscheduleportlet";

    public GroupMultidaySchedulePortletPM(RequestContext context) {
        super(context);
        m_bodyStyle = "margin: 0px; overflow: hidden;";
        m_workPaneStyle = "margin: 0px;";
        m_workAreaStyle = "height: expression(document.body.clientHeight-32); ";
        m_workContentStyle = "margin: 0px; border: 0px;";

        addRequiredJavaScriptFile(CoreJavaScriptFileID.PORTLET_POPUP_UTIL);
    }

    public static PageModel getInstance(RequestContext context) throws Exception {
        return getInstance(context, GroupMultidaySchedulePortletPM.class);
    }

    @Override
    public String getHtmlDisplay() {
        StringBuffer html = new StringBuffer();

        if (getPageMessageList().size() > 0) {
            html.append(displayAllMessages(m_context));
        }

        // The template and instance IDs are written whether or not the portlet is configured, so
        // they go back with the next post.
        html.append(HtmlUtil.makeHiddenInput(FN_TEMPLATE_ID, m_templateID));
        html.append(HtmlUtil.makeHiddenInput(FN_INSTANCE_ID, m_instanceID));

        if (m_isConfigured) {
            html.append(super.getHtmlDisplay());
        } else {
            // Builds a javascript: link that switches this portlet to edit mode and passes it as
            // an argument into the localized alert text.
            String url = "javascript:" + MultiIFramePortlet.getPortletModeSwitchJavacript(m_templateID, "edit");
            html.append("<div style='width: 100%; height: 100%; padding: 0px; margin: 0px;'>");
            html.append("<div class='portlet-msg-alert'>");
            html.append(m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "PORTLET_MUST_BE_EDITED", url));
            html.append("</div></div>");
        }

        return html.toString();
    }

    private boolean initialized = false;

    @Override
    public void initializeModel() {
        // Guards the body so the preferences are applied and the base model is initialized only
        // once per instance.
        if (!initialized) {
            initialized = true;
            try {

                PortletPreferences prefs = PlutoPreferencesUtil.getPortletPreferences(m_context, m_templateID, m_instanceID);

                // Get which organization we should be rendering for:
                String orgIDStr = prefs.getValue(GroupMultidaySchedulePortletRH.EDIT_PARAM_ORG_ID, null);
                if (!StringUtil.isEmpty(orgIDStr)) {
                    m_groupSelectorPC.setOrgID(new ID(orgIDStr));
                }

                String campaignIDStr = prefs.getValue(GroupMultidaySchedulePortletRH.EDIT_PARAM_CAMPAIGN_ID, null);
                if (!StringUtil.isEmpty(campaignIDStr)) {
                    m_groupSelectorPC.setCampaignID(new ID(campaignIDStr));
                }
                
                // Default the groupSelector to the user's organization when
                // neither orgID nor campaignID are found.
                if (StringUtil.isEmpty(orgIDStr) && StringUtil.isEmpty(campaignIDStr)) {
                    Organization userOrg = PlutoPreferencesUtil.getUsersDefaultOrganizationForDashboard(m_context,m_instanceID,PrivilegeKeys.FS_VIEWORGSCHEDULES_ID);
                    // Unlike the edit page, a missing default organization is an error. The
                    // exception reaches the catch below, which marks the portlet unconfigured so
                    // the user is asked to edit it.
                    if (userOrg == null) {
                        throw new Exception("Error retrieving organization for current employee.");
                    }
                    m_groupSelectorPC.setOrgID(userOrg.getID());                    
                }
                
                String sortByStr = prefs.getValue(GroupMultidaySchedulePortletRH.EDIT_PARAM_SORT_BY, null);
                // An absent or empty stored sort order uses the edit page's last-name constant, so
                // both pages share one default.
                if (sortByStr != null && sortByStr.length() > 0) {
                    setSortBy(sortByStr);
                } else {
                    setSortBy(GroupMultidaySchedulePortletEditPM.SORT_BY_LNAME);
                }

                // Runs only after the preference values have been applied to the selector and the
                // sort order. An exception it throws is also handled by the catch below.
                super.initializeModel();
            } catch (Exception ex) {
                // The flag is cleared before the error is handled, so rendering switches to the
                // edit prompt.
                m_isConfigured = false;
                handleUnableToLoadDataError(log, ex);
            }
        }
    }

    @Override
    protected void initDateRange() {
        try {
            // Fetches the preferences separately from initializeModel, so the day count always
            // comes from what is currently saved.
            PortletPreferences prefs = PlutoPreferencesUtil.getPortletPreferences(m_context, m_templateID, m_instanceID);

            String numDaysStr = prefs.getValue(GroupMultidaySchedulePortletRH.EDIT_PARAM_NUM_DAYS, null);
            if (numDaysStr != null && numDaysStr.length() > 0) {
                // A non-numeric stored value makes parseInt throw; the catch then marks the
                // portlet unconfigured.
                m_numDays =  Integer.parseInt(numDaysStr);
            } else {
                m_numDays = GroupMultidaySchedulePortletEditPM.DEFAULT_NUM_OF_DAYS;
            }

            // Today's date is taken in the viewing time zone and turned back into a Date through
            // the default time zone. The calendar in the viewing zone then has its time fields
            // cleared below.
            LocalDate startLocalDate = new LocalDate(new Date(), m_context.getViewingTimeZone());

            Calendar startCal = Calendar.getInstance(m_context.getViewingTimeZone());
            startCal.setTime(startLocalDate.getTime(TimeZoneUtil.DEFAULT_TIMEZONE));

            // HOUR_OF_DAY is the 24-hour field, so this clears the hour to midnight.
            startCal.set(Calendar.HOUR_OF_DAY, 0);
            startCal.set(Calendar.MINUTE, 0);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 0);
            // The length is the day count times DAY_IN_MSEC, minus one millisecond. With 7 days,
            // the range ends one millisecond before the start plus seven such spans.
            m_timeRange = new TimeRange(startCal.getTime(), m_numDays * ScheduleViewUtil.DAY_IN_MSEC - 1);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            m_isConfigured = false;
        }
    }

    @Override
    public String getFormAction() {
        return FORM_ACTION;
    }

    /**
     * Gets the header label for a row: the day's date without the year, with the full weekday name.
     */
    @Override
    protected String getDateLabelForRowHeader(CalendarRange day, TimeZone tz) {
        // Formats the row's day start in the given time zone with the
        // DATE_NOYEAR_DAYINWEEKFULL_FORMAT key.
        return m_localizer.formatDate(day.getStartCalendar().getTime(),
                                            tz, "DATE_NOYEAR_DAYINWEEKFULL_FORMAT");
    }

    public String getInstanceID() {
        return m_instanceID;
    }

    public void setInstanceID(String instanceID) {
        m_instanceID = instanceID;
    }

    public String getTemplateID() {
        return m_templateID;
    }

    public void setTemplateID(String templateID) {
        m_templateID = templateID;
    }

}
