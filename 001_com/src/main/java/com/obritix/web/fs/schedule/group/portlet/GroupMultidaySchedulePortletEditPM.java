/*
 * Renders and processes the edit-mode form of the multiday group schedule portlet, where a group
 * (organization or campaign), a day count and a sort order are chosen. The constructor builds a
 * two-column form, a group selector and a day-count input. On the first load, initializeModel
 * fills them from the saved portlet preferences and falls back to the user's default organization,
 * 7 days and last-name sort. The request handler then creates this page on save or cancel, marks
 * the edit complete and sets savePressed. getHtmlDisplay reacts by emitting a script that switches
 * the portlet back to view mode.
 */
package com.obritix.web.fs.schedule.group.portlet;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.people.groupselector.GroupSelectorPC;
import com.obritix.web.core.keys.CoreJavaScriptFileID;
import com.obritix.web.fs.schedule.group.GroupSchedulePM;
import com.calbeno.web.core.dashboard.pluto.PlutoPreferencesUtil;
import com.calbeno.web.core.dashboard.portlets.MultiIFramePortlet;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.pagemodel.WorkpaneFormPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.portlet.PortletPreferences;

import weblogic.wsee.util.StringUtil;

public class GroupMultidaySchedulePortletEditPM extends WorkpaneFormPM {

    /**
     * Chooses the "save" or "cancel" argument of the mode-switch script; it is only read when
     * m_editComplete is true.
     */
    private boolean savePressed = false;

    // PageComponents
    protected FormTwoColumnPC m_form;
    protected FormInputPC m_numDaysPC;
    protected GroupSelectorPC m_groupSelector;

    private String m_instanceID;
    private String m_templateID;

    /**
     * When true, getHtmlDisplay emits the script that returns the portlet to view mode.
     */
    private boolean m_editComplete;
    /**
     * While true, initializeModel reads the saved preferences and then clears this flag; it is
     * also written to a hidden input so its value goes back with the next post.
     */
    private boolean m_initialLoad = true;
    /**
     * Holds 7 until the preferences or the setter replace it; it is shown in the day-count input
     * and saved by the request handler.
     */
    protected int m_numDays = DEFAULT_NUM_OF_DAYS;
    protected String m_sortBy = SORT_BY_LNAME;

    /**
     * These values are both the option values of the sort selector and the strings stored in the
     * sortBy preference; last name is the default in both portlet pages.
     */
    public final static String SORT_BY_FNAME = "fname";
    public final static String SORT_BY_LNAME = "lname";
    public final static String SORT_BY_START = "start";
    public final static String SORT_BY_END = "end";
    public final static String SORT_BY_LENGTH = "length";

    public final static int DEFAULT_NUM_OF_DAYS = 7;

    /**
     * Request field names: numDays names the day-count input and sortBy names the sort select.
     */
    protected final static String FN_NUM_DAYS = "numDays";
    protected final static String FN_SORT_BY = "sortBy";

    private static final String FN_TEMPLATE_ID = "templateID";
    private static final String FN_INSTANCE_ID = "instanceID";
    private static final String INITIAL_LOAD = "initialLoad";

    /**
     * Set by the request handler when saving the preferences fails with a not-found error;
     * getHtmlDisplay passes it to the client-side setErrorMsg.
     */
    private String m_errorMessageId = null;

    protected ResourceBundle m_bundle;

    public GroupMultidaySchedulePortletEditPM(RequestContext context) {
        super(context, 0);

        m_bodyStyle = "margin: 0px; overflow: auto;";
        // An IE CSS expression that sizes the work area to the body height minus 28 pixels.
        m_workAreaStyle = "height: expression(document.body.clientHeight-28);";
        m_workContentStyle = "margin: 0px; border: 0px;";
        m_workPaneStyle = "height: 100%;";
        setIsAutoResizeEnabled(false);
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        m_form = new FormTwoColumnPC(context);
        addChildComponent(m_form);

        // The selector receives the page toolbar as well as the request context.
        m_groupSelector = new GroupSelectorPC(context, m_toolbar);
        addChildComponent(m_groupSelector);
        addRequiredJavaScriptFile(CoreJavaScriptFileID.PORTLET_POPUP_UTIL);

        m_numDaysPC = new FormInputPC(context);
        m_numDaysPC.setInputFN(FN_NUM_DAYS);
        m_numDaysPC.setInputType(2);
        addChildComponent(m_numDaysPC);

        setIsIgnorePageDirty(true);
    }

    public String getScreenTitle() {
        return m_localizer.i18n("com.obritix.web.core.l10n.CoreWebBundle", "EDIT_PORTLET");
    }

    @Override
    protected void initToolbar() {
        // Save is enabled only when initialization did not fail; Cancel is always enabled.
        m_toolbar.addValidateSubmitTextButton("SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"), !m_initFailure);
        m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
    }

    public void setSavePressed(boolean savePressed) {
        this.savePressed = savePressed;
    }

    @Override
    public String getHtmlDisplay() {
        StringBuffer html = new StringBuffer();

        // Runs only after the request handler has processed Save or Cancel. Any save error is
        // reported first, then the portlet is switched to view mode.
        if (m_editComplete) {
            if (getSaveErrMsgID() != null && getSaveErrMsgID().length() > 0) {
                html.append("<script type='text/javascript'>setErrorMsg('" + getSaveErrMsgID() + "')</script>");
            }
            if (savePressed) {
                html.append(MultiIFramePortlet.getPortletModeSwitchJavascriptTag(m_templateID,
                        "view", "save"));
            } else {
                html.append(MultiIFramePortlet.getPortletModeSwitchJavascriptTag(m_templateID,
                        "view", "cancel"));
            }
        }

        if (getPageMessageList().size() > 0) {
            html.append(displayAllMessages(m_context));
        }

        // The form follows any page messages. The hidden template, instance and initial-load
        // fields come next, and the base page output is appended last.
        html.append(m_form.getHtmlDisplay());

        html.append(HtmlUtil.makeHiddenInput(FN_TEMPLATE_ID, m_templateID));
        html.append(HtmlUtil.makeHiddenInput(FN_INSTANCE_ID, m_instanceID));
        html.append(HtmlUtil.makeHiddenInput(INITIAL_LOAD, m_initialLoad));
        return html.append(super.getHtmlDisplay()).toString();
    }

    protected String makeSortSelector() {
        // Builds five options in a fixed order, pairing each stored key with its localized label.
        // The current sort value is preselected, and onFormChange is called when the selection
        // changes.
        ArrayList<StringsPair> options = new ArrayList<StringsPair>(5);
        options.add(new StringsPair(SORT_BY_LNAME, i18n(m_bundle, "SV_SORT_BY_LNAME")));
        options.add(new StringsPair(SORT_BY_FNAME, i18n(m_bundle, "SV_SORT_BY_FNAME")));
        options.add(new StringsPair(SORT_BY_START, i18n(m_bundle, "SV_SORT_BY_START")));
        options.add(new StringsPair(SORT_BY_END, i18n(m_bundle, "SV_SORT_BY_END")));
        options.add(new StringsPair(SORT_BY_LENGTH, i18n(m_bundle, "SV_SORT_BY_LENGTH")));

        return HtmlUtil.makeSelectInput(FN_SORT_BY, "0", new String[] { getSortBy() }, "onFormChange(this);",
                options, null, true, false);
    }

    /**
     * Guards initializeModel so its body runs once per instance; without it the form rows would be
     * added again on a repeated call.
     */
    private boolean initialized = false;

    @Override
    protected void initializeModel() {
        if (!initialized) {
            initialized = true;
            super.initializeModel();

            try {

                // The form is registered before any rows are added to it.
                setForm(m_form);

                if (m_initialLoad) {
                    m_initialLoad = false;
                    PortletPreferences prefs = PlutoPreferencesUtil.getPortletPreferences(m_context, m_templateID,
                            m_instanceID);
                    // Get which organization we should be rendering for:
                    String orgIdStr = prefs.getValue(
                            GroupMultidaySchedulePortletRH.EDIT_PARAM_ORG_ID, null);
                    // A null or empty stored value leaves the selector's organization untouched.
                    if (!StringUtil.isEmpty(orgIdStr)) {
                        m_groupSelector.setOrgID(new ID(orgIdStr));
                    }

                    String campaignIdStr = prefs.getValue(
                            GroupMultidaySchedulePortletRH.EDIT_PARAM_CAMPAIGN_ID, null);
                    if (!StringUtil.isEmpty(campaignIdStr)) {
                        m_groupSelector.setCampaignID(new ID(campaignIdStr));
                    }

                    // Default the groupSelector to the user's organization when
                    // neither orgID nor campaignID are found.
                    if (StringUtil.isEmpty(orgIdStr) && StringUtil.isEmpty(campaignIdStr)) {
                        // The default organization is used only when neither an organization nor a
                        // campaign is stored. If it comes back null, the selector simply has no
                        // organization, whereas the view page treats that case as an error.
                        Organization userOrg = PlutoPreferencesUtil.getUsersDefaultOrganizationForDashboard(m_context,
                                m_instanceID, PrivilegeKeys.FS_VIEWORGSCHEDULES_ID);
                        if (userOrg != null) {
                            m_groupSelector.setOrgID(userOrg.getID());
                        }
                    }

                    // Pull how many days to display:
                    String numDaysStr = prefs.getValue(
                            GroupMultidaySchedulePortletRH.EDIT_PARAM_NUM_DAYS, null);
                    // For example, "14" gives 14 days, while a missing or empty value gives 7. A
                    // non-numeric value makes parseInt throw, and the catch below handles that
                    // exception.
                    if (numDaysStr != null && numDaysStr.length() > 0) {
                        setNumDays(Integer.parseInt(numDaysStr));
                    } else {
                        setNumDays(DEFAULT_NUM_OF_DAYS);
                    }

                    // Pull sort order:
                    setSortBy(prefs.getValue(GroupMultidaySchedulePortletRH.EDIT_PARAM_SORT_BY, null));
                    // An absent or empty stored sort order falls back to last name.
                    if (getSortBy() == null || getSortBy().length() == 0) {
                        setSortBy(SORT_BY_LNAME);
                    }
                }

                // Reads whatever the selector holds at this point, so on later loads (initial load
                // false) no preferences are read and the selector's current values are used.
                ID orgID = m_groupSelector.getOrgID();
                ID campaignID = m_groupSelector.getCampaignID();

                // When no organization or campaign is set, the selector receives a pair with a
                // null ID and an empty name.
                IDStringPair orgData = new IDStringPair(null, "");
                IDStringPair campaignData = new IDStringPair(null, "");

                if (orgID != null) {
                    String orgName = OrganizationModelHandler.getOrganizationName(m_context, orgID);
                    orgData = new IDStringPair(orgID, orgName);
                }

                if (campaignID != null) {
                    Campaign campaign = CampaignModelHandler.getCampaign(m_context, campaignID);
                    // An unknown campaign ID leaves the empty pair in place; the organization name
                    // is used without a lookup check.
                    if (campaign != null) {
                        campaignData = new IDStringPair(campaignID, campaign.getName());
                    }
                }

                m_groupSelector.initGroup(orgData, campaignData);

                GroupSchedulePM.getOrgsAndCampsForGroupScheduleView(m_context);

                m_form.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_MYSCHEDULE_GROUP"),
                        m_groupSelector);

                // Concatenating with an empty string turns the count into the input's text, for
                // example 7 becomes "7".
                m_numDaysPC.setInputValue("" + m_numDays);
                m_numDaysPC.setIsRequired(true);
                m_numDaysPC.setInputType(2);
                m_form.addRow(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "NUMBER_OF_DAYS"), m_numDaysPC);

                m_form.addRow(i18n(m_common_bundle, "SORT_BY"), makeSortSelector());

            } catch (Exception ex) {
                // Every exception in this block goes to the same load-error handler, including a
                // bad number of days or ID, and a failed lookup.
                handleUnableToLoadDataError(log, ex);
            }
        }
    }

    protected void initForm() {}

    /**
     * Obtains the page instance for this class through the framework's PageModel.getInstance.
     */
    public static PageComponent getInstance(RequestContext context) {
        return PageModel.getInstance(context, GroupMultidaySchedulePortletEditPM.class);
    }

    public int getNumDays() {
        return m_numDays;
    }

    public void setNumDays(int numDays) {
        m_numDays = numDays;
    }

    public String getSortBy() {
        return m_sortBy;
    }

    public void setSortBy(String sortBy) {
        m_sortBy = sortBy;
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

    /**
     * The organization and campaign live only in the group selector; the request handler reads
     * them here when it saves.
     */
    public ID getOrgID() {
        return m_groupSelector.getOrgID();
    }

    public ID getCampaignID() {
        return m_groupSelector.getCampaignID();
    }

    public void setEditComplete(boolean editComplete) {
        m_editComplete = editComplete;
    }

    public void setInitialLoad(boolean initialLoad) {
        m_initialLoad = initialLoad;
    }

    public void setSaveErrMsgID(String msgID) {
        m_errorMessageId = msgID;
    }

    public String getSaveErrMsgID() {
        return m_errorMessageId;
    }

}
