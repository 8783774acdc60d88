/*
 * Backs the campaign settings page, where a user creates a campaign, creates a sub campaign under
 * a distributed one, or edits a campaign's name, description, time zone, week start, periodicity,
 * month start day, day boundary offset and distributed flag. The constructor reads the selection
 * and the sub-campaign flag from the request and loads the selected campaign as a possible parent.
 * For a sub campaign of a distributed parent, it copies the parent's time zone, week start, month
 * start and periodicity into a new Campaign. loadData replaces that Campaign with the stored one
 * in edit mode and decides whether the scheduling fields stay editable, while extractParameters
 * and the setters write submitted values back into it. initToolbar and initForm turn privileges,
 * licenses and that shared Campaign into buttons and form rows, and the HTML builders render
 * either editable controls or read-only text with hidden inputs, depending on isEnableElements.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.validator.IsEnteredFieldValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps one Campaign under edit in m_campaign plus form-only state; the add/edit flag m_isAddMode,
 * the toolbar, the context and the localizer come from SettingPM.
 */
public class CampaignSettingsPageModel extends SettingPM {

    /**
     * Input names used in the rendered form and read back from the request; getRequiredHTML writes
     * CAMP_IS_CREATE and CAMP_IS_SUB_CAMPAIGN as hidden inputs, and the constructor reads
     * CAMP_IS_SUB_CAMPAIGN back on the next request.
     */
    public static final String CAMP_DESC_FN                     = "description";
    public static final String CAMP_NAME_FN                     = "campaignName";
    public static final String CAMP_WEEK_START_DAY_FN           = "weekStartDay";
    public static final String CAMP_TIMEZONE_ID_FN              = "timezoneID";
    public static final String CAMP_DAY_BOUNDARY_OFFSET_FN      = "dayBoundaryOffset";
    public static final String CAMP_IS_CREATE                   = "campaigniscreate";
    public static final String CAMP_IS_SUB_CAMPAIGN             = "campaignissub";
    public static final String CAMP_DISTRIBUTED                 = "distributed";

    /**
     * The two-column form that initForm fills row by row, one label and one HTML fragment per row.
     */
    private FormTwoColumnPC m_formPC;
    /**
     * One input component reused for every text field: getInput resets and reconfigures it for
     * each field and keeps only the HTML string it returns.
     */
    private FormInputPC m_formInputPC;

    /**
     * Raw ID strings stored by setSelectedID after splitting the selection on the "c:" and "s:"
     * prefixes; they are parsed again on every call to the matching getter.
     */
    private String m_selectedCampaignIDs;
    private String m_selectedSchedulingPeriodIDs;
    private ResourceBundle m_bundle;
    /**
     * Day boundary offset picker; extractParameters copies the minutes it submits into
     * m_dayBoundaryOffset.
     */
    private TimePickerPC m_timePickerPC;
    /**
     * Copies of values that the setters also write into m_campaign; once setDescription has run,
     * getDescription returns m_description, even an empty one, instead of the campaign's
     * description.
     */
    private String m_campaignName;
    private String m_description;
    /** weekstart day for the campaign */
    private short m_weekStartDay = -1;
    /** The day boundary offset from the start of the day at midnight. This will be in minutes.*/
    private int m_dayBoundaryOffset = -1;
    /**
     * Records what setDistributed stored; getDistributed reads the campaign rather than this
     * field.
     */
    private boolean m_distributed = false;

    /** when true, all fields are editable */
    private boolean m_fullyEditable = false;

    /**
     * Starts as an empty Campaign in the viewer's time zone, may take parent settings in the
     * constructor, and is replaced by the stored campaign in loadData when editing; nearly every
     * getter and HTML builder reads from it.
     */
    private Campaign m_campaign;
    /**
    * the campaign selected when the page was opened; a new sub campaign
    * takes its timezone, week start, month start day and periodicity.
    */
    private Campaign m_parentCampaign = null;
    /** true when this form creates or edits a sub campaign */
    private boolean m_isSub = false;

    /**
     * Both periodicity radio choices share this input name, so the request carries the checked
     * choice's value under it.
     */
    public static final String PERIODICITY_ID_FN   = "periodicityID";
    
    /**
     * Weekly by default; loadData takes the stored campaign's value and extractParameters
     * overrides it from the request, and both isWeeklyPeriodicity and isMonthlyPeriodicity compare
     * against it.
     */
    private int m_periodicityID = SchedulingPeriodUtil.getWeeklyPeriodicityValue();
    /**
     * Built once in the constructor and kept for the whole page; their checked state is set again
     * in extractParameters and getPeriodicityChoiceHTML.
     */
    private HtmlChoiceInput m_weeklyPeriodicityChoice;
    private HtmlChoiceInput m_monthlyPeriodicityChoice;
    
    public static final String CAMP_MONTH_START_DAY_FN  = "monthStartDay";
    
    /**
     * Zero means not set, so getMonthStartDay falls back to the campaign's value and then to 1;
     * extractParameters copies this field into the campaign as it stands.
     */
    private short m_monthStartDay = 0;

    public CampaignSettingsPageModel(RequestContext rc) {
        super(rc);
        // Bundle used by the i18n calls for the campaign-specific labels and button texts.
        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
        m_campaign = new Campaign();

        String selectId = rc.getParameter("selectedID");
        String strIsSub = rc.getParameter(CampaignSettingsPageModel.CAMP_IS_SUB_CAMPAIGN);
        // Only the exact string "true" marks a sub campaign; a missing parameter or any other
        // value leaves m_isSub false.
        m_isSub = strIsSub != null && strIsSub.equals("true");

        // Viewer's time zone as the default; a sub campaign of a distributed parent replaces it
        // with the parent's zone below.
        m_campaign.setTimeZone(m_context.getViewingTimeZone());

        // Pull campaign from selection
        ID campaignID = null;
        // Only a selection starting with "c:" names a campaign, and only the first ID parsed from
        // it is used; any other selection leaves campaignID null, so no parent is loaded.
        if (selectId != null && selectId.startsWith("c:")) {
            campaignID = StringUtil.parseIDStringToCollection(CampaignSchedulingPeriodSelectionUtil.extractIDs(selectId, "c:")).iterator().next();
        }

        // If a campaign is selected and this is a sub-campaign, some parent campaign data
        // needs to be loaded.
        if (campaignID != null) {
            try {
                CampaignManager camManager = WfmManagerFactory.getCampaignManager(rc.isInWhatIfMode());
                // Stored whenever a campaign is selected, sub or not; getDaysOfWeekDropDown,
                // getDaysOfMonthDropDown and getDayBoundaryOffsetTimeUI read it only when adding a
                // sub campaign.
                m_parentCampaign = camManager.getCampaignByID(campaignID);

                // Settings are inherited only when both conditions hold; setting the parent ID
                // also makes getTimezoneID and setTimezoneID work on the default view time zone
                // and disables the sub-campaign and scheduling-period buttons in initToolbar.
                if (m_isSub && m_parentCampaign.getIsDistributed()) {
                    m_campaign.setParentID(campaignID);
                    m_campaign.setTimeZone(m_parentCampaign.getTimeZone());
                    m_campaign.setTimeZoneID(m_parentCampaign.getTimeZoneID());
                    // The viewer's zone becomes the default view zone, and the week-start builders
                    // shift the week start by the difference between it and the inherited campaign
                    // zone.
                    m_campaign.setDefaultViewTimeZone(m_context.getViewingTimeZone());
                    m_campaign.setWeekStart(m_parentCampaign.getWeekStart());
                    m_campaign.setMonthStartDay(m_parentCampaign.getMonthStartDay());
                    m_campaign.setPeriodicityID(m_parentCampaign.getPeriodicityID());
                }
            }
            catch(Exception e) {
                // A load failure only adds a page message at level 3; the page keeps building with
                // the default campaign.
                addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
            }
        }

        m_formPC = new FormTwoColumnPC(rc);
        addChildComponent(m_formPC);

        m_timePickerPC = new TimePickerPC(rc);
        m_timePickerPC.setInputFieldName(CampaignSettingsPageModel.CAMP_DAY_BOUNDARY_OFFSET_FN);
        // The picker offers times in 15-minute steps.
        m_timePickerPC.setTimeInterval(15);
        addChildComponent(m_timePickerPC);

        m_formInputPC = new FormInputPC(rc);
        addChildComponent(m_formInputPC);
        
        // The choices are checked from m_periodicityID, which still holds the weekly default here;
        // getPeriodicityChoiceHTML sets the checked state again when rendering.
        initWeeklyPeriodicityChoice();
        initMonthlyPeriodicityChoice();
    }

    public static CampaignSettingsPageModel getInstance(RequestContext rc) {
        return getInstance(rc, CampaignSettingsPageModel.class);
    }

    /**
     * Runs the superclass extraction first, then reads the time picker and the periodicity choice;
     * it returns the superclass result unchanged.
     */
    public boolean extractParameters(HttpServletRequest request) {
        boolean success =  super.extractParameters(request);

        // When the picker submits nothing, m_dayBoundaryOffset keeps -1.
        if (m_timePickerPC.hasValueToExtract(request)) {
            int min = m_timePickerPC.getTimeInMinutes();
            m_dayBoundaryOffset = min;
        }
        
        // Handle the campaign periodicity
        String periodicityParameter = request.getParameter(PERIODICITY_ID_FN);
        // Any submitted value other than the weekly value's string selects monthly; with no
        // parameter, m_periodicityID and both choices keep their current state.
        if (periodicityParameter != null) {
            if (periodicityParameter.equals((new Integer(SchedulingPeriodUtil.getWeeklyPeriodicityValue())).toString())) {
                m_weeklyPeriodicityChoice.setIsChecked(true);
                m_monthlyPeriodicityChoice.setIsChecked(false);
                m_periodicityID = SchedulingPeriodUtil.getWeeklyPeriodicityValue();
            } else {
                m_weeklyPeriodicityChoice.setIsChecked(false);
                m_monthlyPeriodicityChoice.setIsChecked(true);
                m_periodicityID = SchedulingPeriodUtil.getMonthlyPeriodicityValue();
            }
        }
        // Periodicity and month start day are pushed into the campaign on every extraction,
        // whether or not this request carried them.
        m_campaign.setPeriodicityID(m_periodicityID);
        
        m_campaign.setMonthStartDay(m_monthStartDay);

        return success;
    }

    /**
     * Enable as appropriate.
     */
    protected void initToolbar() {
        // Editing needs either the create or the configure privilege, the same rule as
        // isAuthorizedToConfigure.
        boolean createEnabled = m_context.getUser().isAuthorized("FS.CREATECAMPAIGN");
        boolean deleteEnabled = m_context.getUser().isAuthorized("FS.DELETECAMPAIGN");
        boolean configEnabled = m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
        boolean editEnabled = createEnabled || configEnabled;

        // New Button
        if (!m_isAddMode) {
            String strCreate = i18n(m_bundle, "CAMPAIGN_SP_CREATE_CAMPAIGN");
            m_toolbar.addSubmitTextButton("NEW_ACTION", strCreate, createEnabled);
            
            // The sub-campaign button appears only for a selected distributed campaign, and it is
            // disabled when that campaign is itself a sub campaign, meaning it has a parent ID.
            if (isCampaignSelected()&&(m_campaign!=null)&&(m_campaign.getIsDistributed())) {
                strCreate = i18n(m_bundle, "CAMPAIGN_SP_CREATE_SUB_CAMPAIGN");
                m_toolbar.addSubmitTextButton("SP_CREATE_SUB_CAMP_ACTION", strCreate, createEnabled && (m_campaign.getParentID() == null)); 
            }                

            // With no campaign selected in edit mode the method ends here, so Save, Delete and
            // Reset are never added.
            if (!isCampaignSelected()) {
                return;
            }
    
            // New Scheduling Period Button
            String addDisplay = i18n(m_bundle, "CAMPAIGN_SP_CREATE_SP");
            try {
                // A distributed campaign allows a new scheduling period only once it has at least
                // two sub campaigns; with one sub campaign, createEnabled turns false even for a
                // user who holds the create privilege.
                if (m_campaign.getIsDistributed()) {
                    CampaignManager camManager = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
                    Collection<ID> subIDs = camManager.getSubCampaignIDs(m_campaign.getID());
                    createEnabled = (createEnabled && (subIDs.size() >= 2));
                }
            }
            catch(Exception e) {
                // If the lookup throws, createEnabled keeps its privilege value and a level 3
                // message is shown.
                addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
            }
            // The new scheduling period button is also disabled for any campaign with a parent ID.
            m_toolbar.addSubmitTextButton("ADD_ACTION", addDisplay, (createEnabled && (m_campaign.getParentID() == null)));
        }

        // Save Button
        m_toolbar.addValidateSubmitTextButton("CAMPAIGN_SAVE_ACTION", i18n(m_common_bundle, "TOOLBAR_SAVE"), editEnabled);

        // Delete Button only on Edit Mode
        if (!m_isAddMode)
            m_toolbar.addDeleteTextButton("DELETE_ACTION", i18n(m_common_bundle, "TOOLBAR_DELETE"), deleteEnabled);

        // Reset Button on Edit Mode, Cancel Button on Add Mode
        if (!m_isAddMode)
            toolbarAddResetButton(i18n(m_common_bundle, "TOOLBAR_RESET"), editEnabled);
        else
            m_toolbar.addConfirmSubmitTextButton("CANCEL_ACTION", i18n(m_common_bundle, "TOOLBAR_CANCEL"), true);
    }

    /**
     * Add mode shows the create title; edit mode shows the settings title and, when there is a
     * campaign, its name as the item name.
     */
    protected void initContentTitle() {
        super.initContentTitle();

        if (m_isAddMode) {
            m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "CAMPAIGN_CREATE"));
        }
        else {
            m_contentTitlePC.setPageTitle(
                m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "CAMPAIGNS_SETTINGS_TITLE")
            );

            if (m_campaign != null)
                m_contentTitlePC.setItemName(m_campaign.getName());
        }
    }

    protected boolean isDeleteActionEnabled() {
        // Always reports delete as enabled; the Delete button itself still depends on the delete
        // privilege in initToolbar.
        return true;
    }
    
    /**
     * Adds rows only when a campaign is selected or a new one is being added; otherwise the form
     * stays empty apart from its title.
     */
    protected void initForm() {
        setForm(m_formPC);
        m_formPC.setTitle(getFormTitle());

        // if a Campaign is selected or a new one is being added
        if (isCampaignSelected() || m_isAddMode) {
            // Check to verify user has scopes to view the campaign
            if (!m_isAddMode && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWCAMPAIGN_ID, new ScopeID(m_campaign.getID(), (short) 3))) {
                // In edit mode the view privilege is checked against a ScopeID built from the
                // campaign ID; without it only this message appears, with no rows and no
                // validator.
                addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_CAMPAIGN_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
                return;
            }

            // Check to see if editable
            boolean isEditable = isAuthorizedToConfigure();

            // In add mode the name starts empty; the field is read-only unless the user may
            // configure, it is required, and it is limited to 350 characters.
            String orgName = (m_isAddMode)? "" : m_campaign.getName();
            String orgNameUI = getInput
                    (
                        CampaignSettingsPageModel.CAMP_NAME_FN,
                        orgName, 0,
                        "CAMPAIGN_NAME",
                        isEditable, true, 350
                    );

            m_formPC.addRow(getCampaignNameLabel(), orgNameUI);

            // The description is optional; passing -1 as the length makes getInput use 100.
            String description = (m_isAddMode)? "" : m_campaign.getDescription();
            String descUI = getInput
                    (
                        CampaignSettingsPageModel.CAMP_DESC_FN,
                        description, 0,
                        "SCHEDULINGPERIOD_DESC",
                        isEditable, false, -1
                    );
            m_formPC.addRow(getDescriptionLabel(), descUI);

            // Both drop-downs pass onFormChange(this) as their change handler.
            m_formPC.addRow(getTimezoneLabel(), getTimezoneDropDown("onFormChange(this);"));
            m_formPC.addRow(getWeekStartDayLabel(), getDaysOfWeekDropDown("onFormChange(this);"));

            // verify for a valid license
            // for the monthly rules and forecast, i.e. to enable the use of the functionality
            try {
                // The periodicity and month start rows appear only under the
                // "MonthlyForecastAndRules" license; without it, getPeriodicityID and
                // getMonthStartDay report weekly and 1.
                if (CoreManagerFactory.getLicenseManager().isLicensed("MonthlyForecastAndRules")) {
                    m_formPC.addRow(getPeriodicityLabel(), getPeriodicityChoiceHTML());
                    m_formPC.addRow(getMonthStartDayLabel(), getDaysOfMonthDropDown("onFormChange(this);"));
                }

                // This row needs no license, but it sits inside the same try block, so an
                // exception from the license check above also skips it and the distributed
                // checkbox.
                m_formPC.addRow(getDayBoundaryOffsetLabel(), getDayBoundaryOffsetTimeUI("onFormChange(this);"));
                
                // to create a distributed campaign or not, verify the license first
                // hide this option when adding a sub campaign that is going to be 
                // added in a distributed campaign
                if (m_campaign.getParentID() == null && m_isSub == false) {
                    // The distributed checkbox is offered only for a top-level campaign that is
                    // not being added as a sub campaign, and only under the "Multi-Site" license.
                    String licenseKey = "Multi-Site";
                    boolean hasLicense = CoreManagerFactory.getLicenseManager().isLicensed(licenseKey);
                    if (hasLicense) {
                        HtmlBooleanCheckbox cbDist = new HtmlBooleanCheckbox();
                        cbDist.setInputName(CAMP_DISTRIBUTED);
                        cbDist.setIsChecked(m_campaign.getIsDistributed());
                        // The checkbox can be changed only while a user who may configure is
                        // creating a campaign that is not monthly; getPeriodicityChoiceHTML also
                        // toggles it in the browser as the periodicity changes.
                        cbDist.setIsDisabled(!isEditable || !m_isAddMode || isMonthlyCampaign());
                        m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_IS_DISTRIBUTED"), cbDist);
                    }
                }
            }
            catch(Exception e) {
                addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
            }

            // Form Validation Parameters
            addValidator(new IsEnteredFieldValidator(this, CAMP_NAME_FN, "CAMPAIGN_NAME", "com.obritix.web.fs.l10n.FsWebBundle"));
        }
    }
    
    /**
     * If m_periodicityID holds neither the weekly nor the monthly value, this method and
     * isMonthlyPeriodicity both return false and neither radio is checked.
     */
    public boolean isWeeklyPeriodicity() {
        return (m_periodicityID == SchedulingPeriodUtil.getWeeklyPeriodicityValue());
    }
    
    public boolean isMonthlyPeriodicity() {
        return (m_periodicityID == SchedulingPeriodUtil.getMonthlyPeriodicityValue());
    }
    
    /**
     * Decides from the periodicity stored in m_campaign, not from m_periodicityID, so the two can
     * differ until extractParameters copies the ID into the campaign.
     */
    private boolean isMonthlyCampaign() {
    	return SchedulingPeriodUtil.isMonthlyCampaign(m_campaign);
    }

    protected boolean isAuthorizedToConfigure() {
        boolean createEnabled = m_context.getUser().isAuthorized("FS.CREATECAMPAIGN");
        boolean configEnabled = m_context.getUser().isAuthorized("FS.CONFIGURECAMPAIGN");
        return createEnabled || configEnabled;
    }

    /**
     * Resets the shared input component and configures it for one field; both callers pass type 0,
     * and read-only is the inverse of isEditable.
     */
    private String getInput(String fn, String value, int type, String rbKey, boolean isEditable, boolean isRequired , int maxLength) {
        m_formInputPC.reset();
        m_formInputPC.setInputFN(fn);
        m_formInputPC.setInputValue(value);
        m_formInputPC.setInputType(type);
        m_formInputPC.setIsReadOnly(! isEditable);
        m_formInputPC.setInputFieldDesc(rbKey, "com.obritix.web.bbm.l10n.BbmWebBundle");
        m_formInputPC.initForDisplay();
        // A negative maxLength means the caller set no limit, and 100 is used instead.
        m_formInputPC.setMaxLength(maxLength < 0 ? 100 : maxLength);
        return m_formInputPC.getHtmlDisplay();
    }

    /**
     * Loads data only when editing; only the first selected campaign ID is used, so any further
     * IDs are ignored.
     */
    protected void loadData() throws Exception {
        if (isCampaignSelected() && !m_isAddMode) {
            Collection<ID> campIDs = getSelectedCampaignIDs();
            CampaignManager camManager = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            m_campaign = camManager.getCampaignByID(campIDs.iterator().next());
            
            // The stored periodicity and month start day seed the form; a later extractParameters
            // call overwrites the periodicity from the request.
            m_periodicityID = m_campaign.getPeriodicityID();
            m_monthStartDay = m_campaign.getMonthStartDay();
            
            Collection<SchedulingPeriod> sps = camManager.getSchedulingPeriods(m_campaign);
            // Fully editable only with no scheduling periods, no parent and not distributed; a
            // standalone campaign with one scheduling period, for example, gets a read-only time
            // zone and week start.
            if (sps.size() <= 0
                    && m_campaign.getParentID() == null
                    && m_campaign.getIsDistributed() == false) {
                m_fullyEditable = true;
            } else {
                m_fullyEditable = false;
            }
        }
    }

    /**
     * Edit mode with nothing selected gives an empty title, add mode gives the create text, and
     * otherwise the title is the campaign name, or empty when there is no campaign.
     */
    public String getFormTitle() {
        if (!hasSelectedID() && !m_isAddMode)
            return "";
        if (m_isAddMode)
            return i18n(m_bundle, "CAMPAIGN_CREATE");
        if (m_campaign != null)
            return m_campaign.getName();
        return "";
    }

    public boolean isCampaignSelected() {
        // The stored ID string is parsed again on each call, so this follows the latest
        // setSelectedCampaignIDs value.
        return getSelectedCampaignIDs().size() > 0;
    }

    public Campaign getCampaign() {
        return m_campaign;
    }

    /**
    * get the html for the timezone dropdown
    * @param onChangeJS
    */
    public String getTimezoneDropDown(String onChangeJS) {
        String timezoneID = getTimezoneID();
        // A campaign without a time zone yields an empty ID here.
        String selectedTimezoneID = (timezoneID != null)?timezoneID:"";
        // The editable drop-down appears in add mode or when fully editable; otherwise the zone is
        // shown as text with a hidden input, so the value is still submitted.
        if (m_isAddMode || m_fullyEditable)
            return HtmlUtil.getTimeZoneDropDown(CampaignSettingsPageModel.CAMP_TIMEZONE_ID_FN, selectedTimezoneID, onChangeJS, m_localizer);
        else
            return m_localizer.formatTimeZone(selectedTimezoneID) +
                   HtmlUtil.makeHiddenInput(CampaignSettingsPageModel.CAMP_TIMEZONE_ID_FN, selectedTimezoneID);
    }

    /**
    * get the html for the weekstart day dropdown
    * @param onChangeJS
    */
    public String getDaysOfWeekDropDown(String onChangeJS) {
        // The week start is held in minutes from the start of the week; dividing by 1440 below
        // gives the day.
        int weekStart = 0;

        // A new sub campaign shows its parent's week start; every other case reads m_campaign.
        if (m_isAddMode && m_isSub && m_parentCampaign != null) {
            weekStart = m_parentCampaign.getWeekStart();
        } else {
            weekStart = m_campaign.getWeekStart();
        }

        // Calculating the time zone offset for the start of the week.
        int timezoneOffSetForStart = 0;
        // Without a default view time zone no shift is applied; in the constructor it is set only
        // when a sub campaign inherits from a distributed parent.
        if (m_campaign.getDefaultViewTimeZone() != null) {
            // Both zone offsets are taken at this same fixed instant so that they can be compared.
            Date date = new Date(1980, 1, 1);
            long dateLong = date.getTime();

            // TimeZone.getOffset gives milliseconds, and dividing by 60000 gives minutes; a view
            // zone one hour ahead of the campaign zone gives (3600000 - 0) / 60000 = 60.
            timezoneOffSetForStart = (m_campaign.getDefaultViewTimeZone().getOffset(dateLong) - m_campaign.getTimeZone().getOffset(dateLong)) / 60000;
        }

        weekStart += timezoneOffSetForStart;

        // Days are numbered from 1; a shifted week start of 2880 minutes gives 2880 / 1440 + 1 =
        // 3.
        int selectedDay = weekStart / (24 * 60) + 1;
        // A negative shifted value wraps to day 7: a week start of 0 shifted by -300 gives -300 /
        // 1440 + 1 = 1 through integer truncation, which is then replaced by 7.
        if (weekStart < 0) {
            selectedDay = 7;
        }
        
        // Locked cases, including any sub campaign, get the weekday name plus a hidden input
        // instead of a drop-down.
        if (isEnableElements()) { 
            return HtmlUtil.getDayOfWeekDropDown(CampaignSettingsPageModel.CAMP_WEEK_START_DAY_FN, selectedDay, onChangeJS, false, m_localizer);
        }
        else { // use a hidden input
            // The weekday name array is indexed by the same day number that goes into the hidden
            // input.
            return m_localizer.getWeekdayNames(true)[selectedDay] +
                 HtmlUtil.makeHiddenInput(CampaignSettingsPageModel.CAMP_WEEK_START_DAY_FN, Integer.toString(selectedDay));
        }
    }
    
    /**
    * get the html for the month start day dropdown, default is 1
    * @param onChangeJS
    */
    public String getDaysOfMonthDropDown(String onChangeJS) {
        int monthStartDay = 0;

        // A new sub campaign shows its parent's month start day; every other case reads
        // m_campaign.
        if (m_isAddMode && m_isSub && m_parentCampaign != null) {
            monthStartDay = m_parentCampaign.getMonthStartDay();
        } else {
            monthStartDay = m_campaign.getMonthStartDay();
        }
        
        // default to the 1st when no month start day is set
        if (monthStartDay<=0) {
            monthStartDay = 1;
        }
        
        // only days 1 to 28 are offered, as every month has at least 28 days
        
        boolean isEnabled = false;
        // The select is enabled only when the scheduling controls are editable and the periodicity
        // is monthly; the radio handlers in getPeriodicityChoiceHTML toggle it in the browser.
        if ( isEnableElements() && isMonthlyPeriodicity() ) {
            isEnabled = true;
        }
        
        // Each option uses the day number as both its value and its label.
        ArrayList<StringsPair> options = new ArrayList<StringsPair>(28);
        for (int i=1; i<=28; i++) {
            StringsPair option = new StringsPair( Integer.toString(i), Integer.toString(i) );
            options.add(option);
        }
        
        String selectedDayStr = Integer.toString(monthStartDay);
        // getPeriodicityChoiceHTML finds this select by an element ID built from
        // CAMP_MONTH_START_DAY_FN with "_0" appended, so renaming the field changes that lookup
        // too.
        return HtmlUtil.makeSelectInput(CAMP_MONTH_START_DAY_FN, "", new String[] {selectedDayStr}, onChangeJS, options, null, false, false, isEnabled);
    }

    public void setTimezoneID(String timezoneID) {
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so an unknown ID is stored
        // as GMT.
        TimeZone timezone = TimeZone.getTimeZone(timezoneID);

        // For a campaign with a parent, only the default view zone changes and the inherited
        // campaign zone stays; a top-level campaign changes its own zone.
        if (m_campaign.getParentID() != null) {
            m_campaign.setDefaultViewTimeZone(timezone);
            m_campaign.setDefaultViewTimeZoneID(new ID(timezone.getID()));
        }
        else {
            m_campaign.setTimeZone(timezone);
            m_campaign.setTimeZoneID(new ID(timezone.getID()));
        }
    }

    public String getTimezoneID() {
        TimeZone timezone = null;
        // Uses the same parent rule as setTimezoneID, so for a sub campaign the form shows and
        // edits the default view zone.
        if (m_campaign.getParentID() != null) {
            timezone = m_campaign.getDefaultViewTimeZone();
        }
        else {
            timezone = m_campaign.getTimeZone();
        }
        return (timezone != null)?timezone.getID():"";
    }

    /**
    * get the TimeZone
    */
    public TimeZone getTimeZone() {
        // An empty ID from getTimezoneID resolves to GMT through TimeZone.getTimeZone.
        return TimeZone.getTimeZone(getTimezoneID());
    }

    public void setDescription(String desc) {
        m_description = desc;
        m_campaign.setDescription(desc);
    }

    public String getDescription() {
        // Until setDescription runs, the campaign's own description is returned.
        if (m_description == null) {
            return m_campaign.getDescription();
        }
        return m_description;
    }

    public void setCampaignName(String name) {
        // The name is trimmed before it is stored, so surrounding spaces never reach the campaign.
        m_campaignName = name.trim();
        m_campaign.setName(m_campaignName);
    }

    public void setDistributed(boolean distributed) {
        // A monthly campaign is never distributed: setDistributed(true) stores false when
        // m_campaign already holds a monthly periodicity.
        m_distributed = distributed && !isMonthlyCampaign();
        m_campaign.setIsDistributed(m_distributed);
    }

    public boolean getDistributed() {
        // Read from the campaign, so a monthly campaign reports false even if the flag is set.
        return m_campaign.getIsDistributed() && !isMonthlyCampaign();
    }

    public void setWeekStartDay(short day) {
        // Stored only in this model; nothing shown here writes it into m_campaign.
        m_weekStartDay = day;
    }

    /** falls back to the campaign's week start when none was set */
    public short getWeekStartDay() {
        // -1 marks "not set", so the campaign's week start is returned instead.
        if (m_weekStartDay == -1) {
            return (short) m_campaign.getWeekStart();
        }
        else {
            return m_weekStartDay;
        }
    }
    
    /**
     * Sets the month start day.
     */
    public void setMonthStartDay(short day) {
        // Copied into the campaign by extractParameters.
        m_monthStartDay = day;
    }
    
    /**
     * Gets the month start day for the campaign; 1 when the monthly feature
     * isn't licensed or no month start day is set.
     */
    public short getMonthStartDay() {
        // Without the monthly license the result is always 1; if the license check throws, a
        // message is added and the stored values are used.
        try {
        	if (!CoreManagerFactory.getLicenseManager().isLicensed("MonthlyForecastAndRules")) {
        		return (short)1;
            }
        }
        catch(Exception e) {
            addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
        }
        
        // With no day set in the form, the campaign's day is used: 0 and 15 give 15, while 0 and 0
        // give 1.
        if (m_monthStartDay<=0) {
            short monthStartDay = m_campaign.getMonthStartDay();
            return (monthStartDay<=0) ? (short)1 : monthStartDay;
        }
        else { // take the new value from UI
            return m_monthStartDay;
        }
    }
    
    /**
     * Gets the periodicityID for the campaign; weekly when the monthly feature isn't licensed.
     */
    public int getPeriodicityID() {
        
        // If the license check throws, a message is added and weekly is returned.
        try {
            if (CoreManagerFactory.getLicenseManager().isLicensed("MonthlyForecastAndRules")) {
                return m_periodicityID;
            }
        } catch (Exception e) {
            addPageMessage(3, "UNABLE_TO_LOAD_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
        }
        return SchedulingPeriodUtil.getWeeklyPeriodicityValue();
    }
    
    /**
     * Sets the periodicityID for the campaign, should be weekly or monthly!
     */
    public void setPeriodicityID(int periodicityID) {
        // The value is stored as given; nothing here checks that it is weekly or monthly.
        m_periodicityID = periodicityID;
    }

    public String getTimezoneLabel() {
        return i18n(m_bundle, "CAMPAIGN_TIMEZONE");
    }

    public String getWeekStartDayLabel() {
        return i18n(m_bundle, "CAMPAIGN_WEEK_START_DAY");
    }
    
    public String getMonthStartDayLabel() {
        return i18n(m_bundle, "CAMPAIGN_MONTH_START_DAY");
    }

    /**
     * The name and description labels use the scheduling period resource keys.
     */
    public String getCampaignNameLabel() {
        return i18n(m_bundle, "SCHEDULINGPERIOD_NAME");
    }

    public String getDayBoundaryOffsetLabel() {
        return i18n(m_bundle, "CAMPAIGN_DAY_BOUNDARY_OFFSET");
    }

    public String getDescriptionLabel() {
        return i18n(m_bundle, "SCHEDULINGPERIOD_DESC");
    }
    
    public String getPeriodicityLabel() {
        return i18n(m_bundle, "CAMPAIGN_PERIODICITY");
    }

    public void setSelectedID(String ids) {
        // Stores the combined selection, then keeps the campaign IDs and the scheduling period
        // IDs, split by their prefixes, in separate strings.
        super.setSelectedID(ids);
        setSelectedCampaignIDs(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:"));
        setSelectedSchedulingPeriodIDs(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
    }

    public Collection<ID> getSelectedCampaignIDs() {
        return StringUtil.parseIDStringToCollection(m_selectedCampaignIDs);
    }

    public void setSelectedCampaignIDs(String selectedCampaignIDs) {
        m_selectedCampaignIDs = selectedCampaignIDs;
    }

    /**
     * Get the Scheduling Period IDs that are currently selected.
     */
    public Collection<ID> getSelectedSchedulingPeriodIDs() {
        // Parsed from the stored string on each call.
        return StringUtil.parseIDStringToCollection(m_selectedSchedulingPeriodIDs);
    }

    /**
     * set selected scheduling period IDs
     * @param selectedSchedulingPeriodIDs
     */
    public void setSelectedSchedulingPeriodIDs(String selectedSchedulingPeriodIDs) {
        m_selectedSchedulingPeriodIDs = selectedSchedulingPeriodIDs;
    }

    /**
    * get the TimePickerPC for Day Boundary Offset
    */
    public String getDayBoundaryOffsetTimeUI(String onChange) {
        // Uses the same week-start value and zone shift as getDaysOfWeekDropDown, but keeps only
        // the time within the day.
        int offset = 0;
        int weekStart = 0;

        // Edit mode uses the campaign, a new sub campaign uses its parent, and a plain new
        // campaign starts from 0 before the shift.
        if (!m_isAddMode) {
            weekStart = m_campaign.getWeekStart();
        } else if (m_isAddMode && m_isSub && m_parentCampaign != null) {
            weekStart = m_parentCampaign.getWeekStart();
        }

        // Calculating the time zone offset for the start of the week.
        int timezoneOffSetForStart = 0;
        // Same shift as in getDaysOfWeekDropDown: the view zone offset minus the campaign zone
        // offset, in minutes.
        if (m_campaign.getDefaultViewTimeZone() != null) {
            Date date = new Date(1980, 1, 1);
            long dateLong = date.getTime();

            timezoneOffSetForStart = (m_campaign.getDefaultViewTimeZone().getOffset(dateLong) - m_campaign.getTimeZone().getOffset(dateLong)) / 60000;
        }

        weekStart += timezoneOffSetForStart;

        // Only the minutes within the day are kept. Example: a week start of 1530 minutes gives
        // 1530 % 1440 = 90, so 01:30. A negative shifted value wraps into the previous day, since
        // a day is added back before the second remainder.
        offset = ((weekStart % (24 * 60)) + (24 * 60)) % (24 * 60);

        // The picker is given the minutes times 60, so an offset of 90 minutes becomes 5400.
        m_timePickerPC.setTime(offset * 60);
        m_timePickerPC.setOnChangeJS(onChange);
        // The picker is locked whenever isEnableElements is false, which includes every sub
        // campaign.
        m_timePickerPC.setIsControlEnabled(isEnableElements());
        return m_timePickerPC.getHtmlDisplay();
    }

    /** @see com.fenlevo.web.uif.pagemodel.SettingPM#getRequiredHTML() */
    public String getRequiredHTML() {
        // The mode flags travel as hidden inputs, so the next request can rebuild the page in the
        // same mode; the constructor reads the sub flag from them.
        return super.getRequiredHTML() +
                HtmlUtil.makeHiddenInput(CampaignSettingsPageModel.CAMP_IS_CREATE, m_isAddMode ? "true" : "false") +
                HtmlUtil.makeHiddenInput(CampaignSettingsPageModel.CAMP_IS_SUB_CAMPAIGN, m_isSub ? "true" : "false");
    }

    public int getDayBoundaryOffSet() {
        // -1 until the time picker has submitted a value.
        return m_dayBoundaryOffset;
    }

    /** 
     * Reset the selected IDs
     */
    public void resetSelectedID() {
        // Clears only the campaign IDs; the scheduling period ID string is left as it is.
        clearCachedSelectedID();
        setSelectedCampaignIDs("");
    }

    /** @see com.fenlevo.web.uif.pagemodel.SettingPM#initForDisplay() */
    public void initForDisplay() {
        // Guards against a second setup on the same request.
        if (m_isInitializedForDisplay) {
            return;
        }

        // Ask the user to select a campaign
        if (!isCampaignSelected() && !m_isAddMode) {
            // With nothing selected in edit mode, a level 1 message asks for a campaign, and
            // initForm adds no rows.
            addPageMessage(1, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLEASE_SELECT_A_CAMPAIGN"));
        }

        super.initForDisplay();
    }

    /**
    * Sets whether this form creates or edits a sub campaign
    */
    public void setIsSub(boolean bValue) {
        // Changes whether the page treats the campaign as a sub campaign, which locks the
        // scheduling controls through isEnableElements.
        m_isSub = bValue;
    }

    /**
    * Is this form to create or edit a sub campaign
    */
    public boolean getIsSub() {
        return m_isSub;
    }

    /**
    * When this method returns true, all those controls are enabled
    */
    boolean isEnableElements() {
        // Any sub campaign is locked, even in add mode; otherwise the controls are open in add
        // mode or when loadData found the campaign fully editable.
        return (m_isAddMode || m_fullyEditable) && (!m_isSub);
    }
    
    private void initWeeklyPeriodicityChoice() {
        String label = i18n (m_bundle, "WEEKLY_CAMPAIGN");
        boolean isChecked = isWeeklyPeriodicity();
        boolean isCheckBox = false;
        // The choice's value is the weekly periodicity number as a string, the same string
        // extractParameters compares against.
        m_weeklyPeriodicityChoice = HtmlChoiceInput.newInstance(
                PERIODICITY_ID_FN,
                new Integer(SchedulingPeriodUtil.getWeeklyPeriodicityValue()).toString(),
                label,
                isChecked,
                "onFormChange(this);",
                isCheckBox
                );
        // A disabled choice still submits its value, so extractParameters gets the periodicity
        // even when the controls are locked.
        m_weeklyPeriodicityChoice.setIsValueSubmittedWhenDisabled(true);
    }
    private void initMonthlyPeriodicityChoice() {
        String label = i18n (m_bundle, "MONTHLY_CAMPAIGN");
        boolean isChecked = isMonthlyPeriodicity();
        boolean isCheckBox = false;
        // The choice's value is the monthly periodicity number as a string; any non-weekly value
        // is read back as monthly.
        m_monthlyPeriodicityChoice = HtmlChoiceInput.newInstance(
                PERIODICITY_ID_FN,
                new Integer(SchedulingPeriodUtil.getMonthlyPeriodicityValue()).toString(),
                label,
                isChecked,
                "onFormChange(this);",
                isCheckBox
                );
        // As with the weekly choice, the value is still submitted when disabled.
        m_monthlyPeriodicityChoice.setIsValueSubmittedWhenDisabled(true);
    }
    
    /**
     * Sets the HTML for the periodicity toggle based on whether the underlying campaign is enabled or not.
     * If it's enabled, the JS onclick events are set so that the Weekly/Monthly radio buttons will disable
     * usage of the month start day and/or the distributed checkbox according to the following rules:<br>
     * (1) If the weekly radio is clicked, disable the month start day and, when the user may configure
     * a new campaign, enable the distributed checkbox<br>
     * (2) If the monthly radio is clicked, always disable and uncheck the distributed checkbox and enable the month start day
     */
    private String getPeriodicityChoiceHTML() {
        // The element IDs are built from the field names, so renaming CAMP_MONTH_START_DAY_FN or
        // CAMP_DISTRIBUTED also changes the IDs that these handlers look up.
        if (isEnableElements()) {
            // Find month day start html element
            String monthStartDayElem    = CAMP_MONTH_START_DAY_FN + "_0";
            String onClickJSForMonthStartDay = "DOM2.getElementById('" + monthStartDayElem + "').disabled='';";

            // Handle distributed checkbox. The elements are manipulated directly in the onclick JS:<br>
            // <b>DOM2.getElementById('$checkboxID$').disabled='$true/false$';</b>
            // <br>
            // AND<br>
            // DOM2.getElementById(\''$checkboxID$'').checked='$true/false$'</b>
            //

            String distributedElem = "bChk_" + CAMP_DISTRIBUTED + "_true_0";
            // Choosing monthly disables the distributed checkbox and clears its checked state in
            // the browser.
            String onClickJSForDist = " DOM2.getElementById('" + distributedElem + "').disabled='disabled';"
                                    + " DOM2.getElementById('" + distributedElem + "').checked=''"
            ;

            String onClickJS = "onFormChange(this); " + onClickJSForMonthStartDay + onClickJSForDist;
            m_monthlyPeriodicityChoice.setOnClickJS(onClickJS);

            onClickJSForMonthStartDay = "DOM2.getElementById('" + monthStartDayElem + "').disabled='disabled';";
            // When the checkbox would not be editable, the weekly handler leaves it alone rather
            // than enabling it.
            boolean enableDistributedElem = isAuthorizedToConfigure() && m_isAddMode;
            onClickJSForDist = enableDistributedElem
                    ? " DOM2.getElementById('" + distributedElem + "').disabled=''"
                    : "";

            onClickJS = "onFormChange(this); " + onClickJSForMonthStartDay + onClickJSForDist;
            m_weeklyPeriodicityChoice.setOnClickJS(onClickJS);
            
        } else {
            // Locked choices are disabled but still submit their value.
            m_weeklyPeriodicityChoice.setIsDisabled(true);
            m_monthlyPeriodicityChoice.setIsDisabled(true);
        }
        
        // The checked state is refreshed from m_periodicityID at render time, so it reflects
        // loadData and any extracted value.
        m_weeklyPeriodicityChoice.setIsChecked(isWeeklyPeriodicity());
        m_monthlyPeriodicityChoice.setIsChecked(isMonthlyPeriodicity());

        // The two choices are rendered side by side, separated by a non-breaking space.
        return m_weeklyPeriodicityChoice.getHtmlDisplay() + " &nbsp; " + m_monthlyPeriodicityChoice.getHtmlDisplay();
    }
    
}
