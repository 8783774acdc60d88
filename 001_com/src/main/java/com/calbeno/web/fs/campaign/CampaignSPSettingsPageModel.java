/*
 * Builds and reads back the settings page for one scheduling period of a campaign: its general
 * fields, the organizations linked to it, and its hours of operation (HOO) for each weekday.
 * loadData fetches the period, its campaign and one CampaignHOO per week. initContentTitle creates
 * the time-period selector, and initForm reads that selector to choose between a single-week view
 * and a multi-week edit. initForm then shifts the stored times into the viewing time zone and
 * writes a hidden original week-start day, which extractParameters later uses to map each posted
 * weekday row back to an HOO index in m_hoo. The script from getCustomJavaScript keeps the
 * pickers, day labels and dirty-page prompt in step on the client.
 */
package com.calbeno.web.fs.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.campaign.sp.SchedulingPeriodUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.selection.OrganizationSelectorPC;
import com.obritix.web.core.pagecomponent.CheckBoxPC;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorController;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorPC;
import com.obritix.web.core.pagecomponent.time.TimePeriodSelectorSPWeekController;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.form.FormTwoColumnPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagemodel.SettingPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;
import com.fenlevo.web.uif.util.html.HtmlBooleanCheckbox;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

public class CampaignSPSettingsPageModel extends SettingPM
{
    private ResourceBundle                      m_bundle;
    private FormTwoColumnPC                     m_formPC;
    private com.fenlevo.web.uif.pagecomponent.form.FormInputPC m_formInputPC;
    private String                              m_selectedCampaignIDs;
    private String                              m_selectedSchedulingPeriodIDs;
    /**
     * The scheduling period being shown; starts as an empty instance so the getters below have
     * something to fall back on before loadData replaces it.
     */
    private SchedulingPeriod                    m_SP;
    /**
     * Campaign that owns m_SP, set by loadData; initForm and the drop-down builders dereference
     * it, so they run only once a period has been loaded.
     */
    private Campaign                            m_campaign             = null;
    private TimePickerPC                        m_timePickerPC;
    private OrganizationSelectorPC              m_orgSelectorPC;
    private FormTwoColumnPC                     m_formHooPC;
    private TimePeriodSelectorPC                m_pctimePeriod;
    /**
     * Indexed by displayed day 1..7 like the two arrays below; slot 0 is never filled.
     */
    private final TimePickerPC[]                startTimePCs           = new TimePickerPC[8];
    private final TimePickerPC[]                endTimePCs             = new TimePickerPC[8];
    private final CheckBoxPC[]                  checkboxPCs            = new CheckBoxPC[8];
    /**
     * One HOO per week of the period, in week order; multi-week editing compares across all of
     * them, and a single-week view picks one by week index.
     */
    private List<CampaignHOO>                   m_hoos                 = null;
    /**
     * HOO built from the posted form by extractParameters, keyed by HOO day index rather than by
     * displayed row.
     */
    private CampaignHOO                         m_hoo                  = null;
    /**
     * Null means the user has not supplied a value yet, so getDescription falls back to m_SP; the
     * two Boolean fields below follow the same rule.
     */
    private String                              m_description          = null;
    private Boolean                             m_skillbased           = null;
    private Boolean                             m_isUsingAllEmployees  = null;
    /**
     * Time zone taken from the campaign by loadData; initForm measures the viewing offset against
     * it, and the time-zone toggle is shown only when it is set.
     */
    protected TimeZone                          optimizationTargetTimeZone;
    private TimeZoneOverrideTogglePC            m_timezonePC;

    // Constants ------------------------------------------------------------------------

    public static final String MULTI_VALUE             = "*";
    public static final String SP_DESC_FN              = "description";
    public static final String SP_WEEK_START_DAY_FN    = "spweekstartday";
    public static final String SP_TIMEZONE_ID_FN       = "sptimezoneid";
    public static final String SP_DAY_BOUNDARY_OFFSET_FN = "spdayboundary";
    public static final String SP_SKILL_BASED          = "skillbased";
    public static final String SP_USING_ALL_EMPLOYEES  = "usingAllEmployees";
    /**
     * Hidden input holding the day boundary in minutes; cordinateUI reads it to reset inactive
     * days and to choose the day labels.
     */
    private static final String DAY_BOUNDARY             = "HooDayBoundary";
    private static final String SP_ORIG_WEEK_START_DAY_FN = "sporigweekstartday"; // This is the orig weekStartDay before converting to current TZ
    /**
     * Posts the action that initForm recognises, so changing the organization selection re-renders
     * the HOO section with hours taken from the organization.
     */
    public static final String ON_CHANGE_SCRIPT           = "pageMediator.refreshPageWithAction('SP_REFRESH_HOO_WITH_ORG_ACTION', true);";
    private static final String START_TP_PREFIX = "HooStart";
    private static final String END_TP_PREFIX = "HooEnd";
    private static final String RANGE_SPAN_PREFIX = "HooRange";
    private static final String IS_ACTIVE_PREFIX = "HooIsActive";
    private static final String START_DAY_PREFIX = "HooStartDay";
    private static final String END_DAY_PREFIX = "HooEndDay";
    /**
     * Organization IDs posted through the selector; validateOrgSelection may remove entries from
     * it, and copyHOOFromOrgToSP iterates over it.
     */
    private Collection<ID> orgIDs = null;

    public CampaignSPSettingsPageModel(RequestContext context)
    {
        super(context);

        m_bundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

        m_SP = new SchedulingPeriod();

        m_formPC = new FormTwoColumnPC(context);
        m_formPC.setName("GeneralTwoColumnPC");
        addChildComponent(m_formPC);

        m_formHooPC = new FormTwoColumnPC(context);
        m_formHooPC.setName("HooTwoColumnPC");
        addChildComponent(m_formHooPC);

        m_formInputPC = new com.fenlevo.web.uif.pagecomponent.form.FormInputPC(context);
        addChildComponent(m_formInputPC);

        m_timePickerPC = new TimePickerPC(context);
        m_timePickerPC.setInputFieldName(SP_DAY_BOUNDARY_OFFSET_FN);
        m_timePickerPC.setTimeInterval(15);
        addChildComponent(m_timePickerPC);

        m_orgSelectorPC = createOrgSelectorPC("spOrgSelectorPC");
        addChildComponent(m_orgSelectorPC);

        // Client helper run when a day's checkbox is ticked: for displayed days 2..7 it copies the
        // previous row's start and end times into this row, then recalculates the labels. Day 1
        // keeps its own values because it has no previous row.
        addJSVariable("SPExtHOOonCheck", "function(iDay) {\n"+
              " var var1 = DOM2.getElementById('" + IS_ACTIVE_PREFIX+"'+iDay+'__input_id');\n"+
              " if(var1.checked && iDay>1 && iDay<8){\n"+
              " var iLastDay=iDay-1;\n"+
              " pageMediator.setValue('" + START_TP_PREFIX+"'+iDay+'_0', pageMediator.getValue('" + START_TP_PREFIX+"'+iLastDay+'_0'));\n"+
              " pageMediator.setValue('" + END_TP_PREFIX+"'+iDay+'_0', pageMediator.getValue('" + END_TP_PREFIX+"'+iLastDay+'_0'));\n"+
              " cordinateUI();\n"+
              " }\n"+
              "}");

        // Creates the seven row controls whose names end in the day number; the generated script
        // addresses them as prefix + day + "_0", so the names and the script must change together.
        for(short iDay = 1; iDay < 8 ; iDay++){
            TimePickerPC tp = new TimePickerPC(context, START_TP_PREFIX + iDay, false);
            tp.setTimeInterval(15);
            addChildComponent(tp);
            startTimePCs[iDay] = tp;
            startTimePCs[iDay].setIsMultiValueSupported(true);

            tp = new TimePickerPC(context, END_TP_PREFIX + iDay, false);
            tp.setTimeInterval(15);
            addChildComponent(tp);
            endTimePCs[iDay] = tp;
            endTimePCs[iDay].setIsMultiValueSupported(true);

            // Ticking a day enables its two pickers and unticking disables them; both paths end
            // with cordinateUI so the day labels are refreshed at once.
            String onIsPaidJS =   enableTimePickerJS(START_TP_PREFIX + iDay, true)
                                + enableTimePickerJS(END_TP_PREFIX + iDay, true)
                                + getCoordinateUiJS();
            String onIsNotPaidJS =   enableTimePickerJS(START_TP_PREFIX + iDay, false)
                                   + enableTimePickerJS(END_TP_PREFIX + iDay, false)
                                   + getCoordinateUiJS();

            // The checked handler also calls SPExtHOOonCheck, so a newly activated day starts with
            // the hours of the day above it.
            CheckBoxPC cb = new CheckBoxPC(context, IS_ACTIVE_PREFIX + iDay, false,
                // onIsChecked
                onIsPaidJS + ";SPExtHOOonCheck(" + iDay + ");",
                // onIsNotChecked
                onIsNotPaidJS);
            addChildComponent(cb);
            checkboxPCs[iDay] = cb;
        }
    }

    private OrganizationSelectorPC createOrgSelectorPC(String name)
    {
        OrganizationSelectorPC orgSelPC = new OrganizationSelectorPC(m_context, m_toolbar);
        orgSelPC.setName(name);
        orgSelPC.setOnSelectAction(2);

        return orgSelPC;
    }

    public static CampaignSPSettingsPageModel getInstance(RequestContext context)
    {
        return getInstance(context, CampaignSPSettingsPageModel.class);
    }

    /**
     * Reads the posted HOO rows into m_hoo. The orgIDs are refreshed only when both week-start
     * fields were posted; otherwise just the base-class result is returned and m_hoo is left
     * untouched.
     */
    @Override
    public boolean extractParameters(HttpServletRequest request)
    {
        boolean success = super.extractParameters(request);

        String strWeekStartDay = request.getParameter(SP_WEEK_START_DAY_FN);
        String strOrigWeekStartDay = request.getParameter(SP_ORIG_WEEK_START_DAY_FN);
        if((strWeekStartDay == null) || (strOrigWeekStartDay == null))
        {
            return success;
        }
        // The original week-start day is the hidden value written by initForm, so rows are mapped
        // with the same offset that was used to display them.
        int origWeekStartDay = Integer.parseInt(strOrigWeekStartDay);

        if(m_hoo == null)
        {
            m_hoo = new CampaignHOO();
        }

        m_orgSelectorPC.extractParameters(request);
        String orgs = m_orgSelectorPC.getSelectedIDs();

        orgIDs = StringUtil.parseIDStringToCollection(orgs);

        for(short iDay = 1; iDay < 8 ; iDay++)
        {
            // map the displayed day back to the HOO day index based on the original week start
            short iHooIndex = (short)(iDay + origWeekStartDay - 1);
            // Example: original week start 3 and displayed row 6 give 6 + 3 - 1 = 8, which wraps
            // to HOO day 1.
            if(iHooIndex > 7){
                iHooIndex -= 7;
            }

            boolean isActive = checkboxPCs[iDay].isChecked();
            if(isActive)
            {
                // A picker showing mixed values across weeks posts -1 for that day instead of a
                // time.
                int start = startTimePCs[iDay].isMultiValue() ? -1 : startTimePCs[iDay].getTimeInMinutes();
                int end = endTimePCs[iDay].isMultiValue() ? -1 : endTimePCs[iDay].getTimeInMinutes();

                m_hoo.setDayOpen(iHooIndex, (short)start);
                m_hoo.setDayClose(iHooIndex, (short)end);
            }
            else{
                // An unticked row only marks the HOO day inactive; its open and close values are
                // not rewritten.
                m_hoo.setActive(iHooIndex, false);
            }
        }
        return success;
    }

    protected boolean isDeleteActionEnabled()
    {
        return true;
    }

    /**
     * Sets the page title. The period selector and the time-zone toggle are added only for a
     * loaded campaign with a selected period, or in add mode, and outside add mode only when the
     * user may view that campaign.
     */
    @Override
    protected void initContentTitle()
    {
        super.initContentTitle();

        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "CAMPAIGN_SP_SETTINGS_PAGE_TITLE"));

        // Because of the short-circuit, m_campaign.getID() is reached only when not in add mode,
        // which in turn requires the campaign to be loaded.
        if ((m_campaign != null && isSPSelected()) || m_isAddMode)
        {
            if (m_isAddMode || m_context.getUser().isAuthorized(
                PrivilegeKeys.FS_VIEWCAMPAIGN_ID, new ScopeID(m_campaign.getID(), (short) 3)))
            {
                m_pctimePeriod = new TimePeriodSelectorPC(m_context, getTimePeriodSelectorController());
                addChildComponent(m_pctimePeriod);
                m_contentTitlePC.setActiveComponent(m_pctimePeriod);

                // The toggle first calls showAlertIfPageIsDirty, so switching time zones asks
                // before unsaved edits are lost.
                if(optimizationTargetTimeZone != null)
                {
                    m_timezonePC = new TimeZoneOverrideTogglePC(m_context, m_toolbar, optimizationTargetTimeZone, false);
                    // add script to check if the page is dirty
                    m_timezonePC.setOnClickJS("if(showAlertIfPageIsDirty()== false) return;");
                    m_contentTitlePC.addAdditionalComponent("&nbsp;&nbsp;" + m_timezonePC);
                }

                // Only the first selected period supplies the item name; a load failure is
                // reported and the title is left without it.
                if (getSelectedIDSize() > 0)
                {
                    try
                    {
                        CampaignManager camManager =
                                WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
                        SchedulingPeriod sp = camManager.getSchedulingPeriodByID(
                                getSelectedSchedulingPeriodIDs().iterator().next());
                        m_contentTitlePC.setItemName(getSPNameInRegionalFormat(sp));
                    }
                    catch (Exception ex)
                    {
                        handleUnableToLoadDataError(log, ex);
                    }
                }
            }
        }
    }

    /**
     * Builds the week-based selector controller for the first selected period and its campaign; if
     * loading fails the error is reported and null is returned.
     */
    protected TimePeriodSelectorController getTimePeriodSelectorController () {
        TimePeriodSelectorSPWeekController controller = null;
        try {
            CampaignManager camManager =
                    WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            SchedulingPeriod sp = camManager.getSchedulingPeriodByID(
                    getSelectedSchedulingPeriodIDs().iterator().next());
            ID campaignID = sp.getCampaignID();
            Campaign selectedCampaign = camManager.getCampaignByID(campaignID);
            controller = new TimePeriodSelectorSPWeekController(selectedCampaign, sp);
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
        return controller;
    }

    //Supply localdates to generalsp page
    public LocalDate[] getLocalDatesSelected()
    {
        // Creates the selector on demand when the title has not done so, so callers outside the
        // normal render path still get a date range.
        if (m_pctimePeriod == null)
        {
            m_pctimePeriod = new TimePeriodSelectorPC(m_context, getTimePeriodSelectorController());
        }

        LocalDate start = m_pctimePeriod.getSelectedDateRange().getFirst();
        LocalDate end = m_pctimePeriod.getSelectedDateRange().getSecond();
        return new LocalDate[]{start, end};
    }

    /**
     * Renders the general and HOO forms. It needs m_campaign, m_SP and m_hoos from loadData and
     * m_pctimePeriod from initContentTitle. Any exception is reported as a load error instead of
     * being propagated.
     */
    protected void initForm()
    {
        try{
            setForm(m_formPC);
            m_formPC.setTitle(getFormTitle());
            m_formHooPC.setTitle(getHOOFormTitle());

            if ((m_campaign != null && isSPSelected()) || m_isAddMode)
            {
                if (!m_isAddMode)
                {
                    if (!m_context.getUser().isAuthorized(
                            PrivilegeKeys.FS_VIEWCAMPAIGN_ID, new ScopeID(m_campaign.getID(), (short) 3)))
                    {
                        addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_SP_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
                        return;
                    }
                }

                boolean isEditable = isAuthorizedToConfigure();

                // Sub-campaigns use their own time zone; otherwise the optimization target zone is
                // the reference for stored times.
                TimeZone trueTimeZone = optimizationTargetTimeZone;
                if(m_campaign.getParentID() != null)
                    trueTimeZone = m_campaign.getTimeZone();

                TimeZone curTimeZone = TimeZoneOverrideUtil.getViewingTimeZone(m_context, optimizationTargetTimeZone);
                long dateLong = m_SP.getStartTime().getTime();
                // Offset in minutes between the viewing zone and the reference zone at the period
                // start. Example: viewing at UTC+2 (7200000 ms) against UTC+0 gives 120.
                int timezoneOffSet = (curTimeZone.getOffset(dateLong) - trueTimeZone.getOffset(dateLong)) / 60000;
                boolean bAddTimeZoneOffSet = true;

                CampaignManager camManager =
                        WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());

                // The campaign week start is treated as minutes from the start of the week
                // (dividing by 1440 gives a day), shifted here into the viewing zone.
                int weekStartForCurTZ = m_campaign.getWeekStart() + timezoneOffSet;
                // Day number 1..7 of the stored week start. Example: 1500 minutes gives 1500 /
                // 1440 = 1, then % 7 + 1 = 2.
                int origWeekStartDay = (m_campaign.getWeekStart()/(60 * 24)) % 7 + 1;
                int weekStartDayForCurTZ = 0;
                // A shift that moves the week start before zero is shown as day 7, the day before
                // day 1.
                if(weekStartForCurTZ < 0)
                    weekStartDayForCurTZ = 7;
                else
                    weekStartDayForCurTZ = (weekStartForCurTZ/(60 * 24)) % 7 + 1;

                // extractParameters reads this value back, so posted rows are mapped with the same
                // offset that was used to display them.
                addGenericHTML(HtmlUtil.makeHiddenInput(SP_ORIG_WEEK_START_DAY_FN, origWeekStartDay));
                LocalDate start = m_pctimePeriod.getSelectedDateRange().getFirst();
                LocalDate end = m_pctimePeriod.getSelectedDateRange().getSecond();
                // Whole days between the selector's start and end dates, with any remainder
                // truncated by integer division.
                long diffDays = (end.getTime().getTime() - start.getTime().getTime())/(1000*60*60*24) ;
                // A range longer than 8 days counts as several weeks, which switches the HOO
                // section to multi-object editing across m_hoos.
                boolean isMultiWeek = diffDays > 8;
                CampaignHOO hoo = null;

                // In multi-week mode the first week's HOO is the starting point, and fields whose
                // values differ between weeks are later marked as mixed.
                if(isMultiWeek){
                    //hoo edit
                    setIsMultiObjEditEnabled(true);
                    hoo = m_hoos.get(0);

                    // For a monthly campaign whose first week is partial, use the HOO of the second week.
                    if(SchedulingPeriodUtil.isMonthlyCampaign(m_campaign)){
                        LocalDate hooStartTimeLocal =hoo.getStartTimeLocal();
                        LocalDate hooEndTimeLocal = hoo.getEndTimeLocal();
                         int numDaysInWeek = SchedulingPeriodUtil.countNumDays(hooStartTimeLocal, hooEndTimeLocal)-1;
                         boolean isPartialWeek = (numDaysInWeek < 7);

                         if(isPartialWeek){
                            hoo = m_hoos.get(1);
                         }
                        }
                }
                else{
                    //hoo view
                    int weekIndex = SchedulingPeriodUtil.getWeekIndex(m_campaign, m_SP, start);
                    // The single-week view shows the HOO of the week that contains the selected
                    // start date.
                    hoo = m_hoos.get(weekIndex);
                }

                // Guarantees a non-null HOO, so an empty list entry still renders every day as
                // inactive.
                if (hoo == null) {
                    hoo = new CampaignHOO();
                }

                if(null != getPageAction())
                {
                    Collection<ID> orgIdsLinkedToSP = null;
                    // The refresh action is sent by the organization selector's change script.
                    if ("SP_REFRESH_HOO_WITH_ORG_ACTION".equals(getPageAction()))
                    {
                        orgIdsLinkedToSP = getLinkedOrgsforSP();
                        // Hours are copied from an organization only when the period has no linked
                        // organizations yet and at least one is selected. In every other case the
                        // posted m_hoo is redisplayed as entered, so the time-zone offset is not
                        // applied to it a second time.
                        if(orgIdsLinkedToSP != null && orgIdsLinkedToSP.size() == 0 &&
                                orgIDs != null && orgIDs.size() > 0){
                            copyHOOFromOrgToSP(isMultiWeek, hoo);
                            }else{
                            hoo = m_hoo;
                            bAddTimeZoneOffSet = false; //edge case when someone changes the org for a given SP after SP and it's HOO has been created.
                        }
                        // Runs for both branches, so organizations belonging to the parent period
                        // are filtered out of orgIDs before the selector row is built.
                        validateOrgSelection(camManager, orgIdsLinkedToSP);
                    }
                }

                // Rows are added in display order; the day-boundary row needs the week start
                // already shifted into the viewing zone.
                addDescriptionRowToForm(isEditable);
                addTimeZoneRowToForm();
                addWeekStartDayRowToForm();
                addDayBoundaryRowToForm(weekStartForCurTZ);
                addOrgSelectorRowToForm(isEditable);
                addSkillBasedCheckboxRowToForm(isEditable);
                addUseAllEmployeesCheckboxRowToForm(isEditable);
                addHOOSectionToForm(isEditable, weekStartDayForCurTZ, origWeekStartDay, timezoneOffSet, bAddTimeZoneOffSet, isMultiWeek, hoo);
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
        }
    }

    /**
     * Looks for the first selected organization whose time zone, week-start day and day boundary
     * all match the campaign, then copies its first HOO assignment into one HOO, or into every
     * week's HOO in multi-week mode.
     */
    protected void copyHOOFromOrgToSP(boolean isMultiWeek, CampaignHOO hoo) throws BbmEJBCreateException, BbmException, RemoteException, BbmFinderException {
        WorkResourceManager manager = BbmManagerFactory.getWorkResourceManager(m_context.isInWhatIfMode());
        for(ID orgID: orgIDs){
            Organization org = OrganizationModelHandler.getOrganization(m_context, orgID);
            Collection<OrganizationHOO> hooList = manager.getOrganizationHOOAssignments(orgID, null, null);
            //there will be only one HOO list
            OrganizationHOO orghoo = null;
            // If the org has no HOO assignment, orghoo stays null, and nothing is copied from it
            // later.
            if(hooList.size() > 0)
                orghoo = hooList.iterator().next();

            // Example: a campaign week start of 1500 minutes matches an organization with
            // week-start day 1500 / 1440 + 1 = 2 and day boundary 1500 % 1440 = 60.
            if(org.getTimeZone().equals(m_campaign.getTimeZone())
                    && org.getWeekStartDate() == m_campaign.getWeekStart()/(24*60) + 1
                    && org.getDayBoundaryOffset() == m_campaign.getWeekStart()%(60 * 24))
            {
                if(isMultiWeek){
                    for(CampaignHOO weekHoo: m_hoos){
                        copyStartAndEndHOOFromOrg(orghoo, weekHoo);
                    }
                }
                else{
                    copyStartAndEndHOOFromOrg(orghoo, hoo);
                }
                // Stops after the first matching organization, so later selections never overwrite
                // the copied hours.
                break;
            }
        }
    }

    /**
     * Fills open and close times only for days that are inactive in the target HOO, leaving hours
     * already set for active days as they are. A null organization HOO does nothing.
     */
    protected void copyStartAndEndHOOFromOrg(OrganizationHOO orghoo, CampaignHOO hoo) {
        if(orghoo == null)
            return;
        for(short i=1; i <=7; i++)
        {
            if(!hoo.isActive(i))
            {
                hoo.setDayOpen(i,orghoo.getDayOpen(i));
                hoo.setDayClose(i,orghoo.getDayClose(i));
            }
        }
    }

    /**
     * Only for a child period with selected organizations: removes from orgIDs each one that is
     * linked to the parent period but not already linked to this period, then lists their names in
     * a page message.
     */
    protected void validateOrgSelection(CampaignManager camManager, Collection<ID> orgIdColl) throws BbmFinderException, BbmObjectNotFoundException, RemoteException, BbmException {
        if(m_SP.getParentSPID() != null &&
              orgIDs != null && orgIDs.size() > 0)
        {
            SchedulingPeriod parentSP = camManager.getSchedulingPeriodByID(m_SP.getParentSPID());

            Collection<ID> ids = camManager.getLinkedOrgsforSP(parentSP.getID());
            Collection<ID> badIDs = new ArrayList<ID>();
            for(ID id: orgIDs){
                // orgIdColl is the set already linked to this period, so organizations that were
                // linked before are kept even if the parent also has them.
                if(ids.contains(id) && !orgIdColl.contains(id)){
                    badIDs.add(id);
                }
            }
            if(badIDs.size() > 0){
                orgIDs.removeAll(badIDs);
                Collection<Organization> orgs = OrganizationModelHandler.getOrganizationsByIDs(m_context, badIDs);
                String orgNames = null;
                int iteration = 0;
                // Builds a comma-separated list: the first name starts the string and every later
                // one is appended after ", ".
                for(Organization org: orgs){
                  if(iteration != 0)
                  {
                      orgNames += ", ";
                      orgNames += org.getName();
                  }
                  else{
                      orgNames = org.getName();
                  }
                  iteration++;
                }
                String[] args = new String[1];
                args[0] = orgNames;
                addPageMessage(3, "INVALID_ORG_TO_SP_LINKING", "com.obritix.web.fs.l10n.FsWebBundle",  args);
            }
        }
    }

    /**
     * In add mode the field starts empty; otherwise a posted description takes precedence over the
     * stored one.
     */
    protected void addDescriptionRowToForm(boolean isEditable)
    {
        String description = m_isAddMode ? "" : getDescription();
        String descUI = getInput(SP_DESC_FN, description, 0, "SCHEDULINGPERIOD_DESC", isEditable, false);
        m_formPC.addRow(getDescriptionLabel(), descUI);
    }

    protected void addTimeZoneRowToForm()
    {
        m_formPC.addRow(getTimezoneLabel(), getTimezoneDropDown("onFormChange(this);"));
    }

    protected void addWeekStartDayRowToForm()
    {
        m_formPC.addRow(getWeekStartDayLabel(), getDaysOfWeekDropDown("onFormChange(this);"));
    }

    protected void addDayBoundaryRowToForm(int weekStart)
    {
        // A negative week start is moved up by one day before taking the modulus, so the picker
        // and the hidden boundary value are always in 0..1439 minutes.
        int dayBoundary = weekStart < 0?  weekStart + 60 * 24: weekStart;
        // Example: a week start of -60 becomes 1380 (23:00); 1500 becomes 60 (01:00).
        dayBoundary = dayBoundary % (60 * 24);
        m_formPC.addRow(getDayBoundaryOffsetLabel(), getDayBoundaryOffsetTimeUI("onFormChange(this);", dayBoundary));
        // The same value goes into the DAY_BOUNDARY hidden input that cordinateUI reads on the
        // client.
        addGenericHTML(HtmlUtil.makeHiddenInput(DAY_BOUNDARY, dayBoundary));
    }

    /**
     * On the organization refresh action the selector shows the posted, already validated orgIDs;
     * otherwise it shows the organizations linked to the period on the server.
     */
    protected void addOrgSelectorRowToForm(boolean isEditable)
    {
        Collection<ID> orgIdCollection = null;
        if(null != getPageAction() && "SP_REFRESH_HOO_WITH_ORG_ACTION".equals(getPageAction()))
        {
                orgIdCollection = orgIDs;
        }else
            orgIdCollection = getLinkedOrgsforSP();

        if(orgIdCollection != null)
                m_orgSelectorPC.initIDs(orgIdCollection);

        // Distributed campaigns keep their organization selector read-only, even for users who may
        // configure.
        m_orgSelectorPC.setIsEditable(isEditable && !m_campaign.getIsDistributed());
        m_orgSelectorPC.setOnChange(ON_CHANGE_SCRIPT);
        m_formPC.addRow(i18n(m_bundle, "FS_ORGANIZATION"), m_orgSelectorPC);
    }

    /**
     * Fills the seven weekday rows. Each displayed day is mapped to an HOO day through the
     * original week start, and stored minutes are shifted by the time-zone offset unless the
     * caller turned that off. Each row carries the today/tomorrow names read by cordinateUI.
     */
    protected void addHOOSectionToForm(boolean isEditable, int weekStartDayForCurTZ, int origWeekStartDay,
                                       int timezoneOffSet, boolean bAddTimeZoneOffSet, boolean isMultiWeek, CampaignHOO hoo)
            throws BbmCreateException, RemoteException {
		// Exclusions describe the days of partial weeks that lie outside the period;
		// isValidHOOForDay consults them for each day.
		Map<CampaignHOO, Pair<Integer,Integer>> partialWeekHOOExclusions = SchedulingPeriodUtil.getPartialWeekHOOExclusions(m_campaign, m_SP, m_hoos, origWeekStartDay);
        for(short iDay = 1; iDay < 8 ; iDay++)
        {
            boolean isValidDay = SchedulingPeriodUtil.isValidHOOForDay(partialWeekHOOExclusions, hoo, iDay);
            // In single-week mode, days outside the period cannot be ticked; in multi-week mode
            // every day stays editable.
            checkboxPCs[iDay].setEnabled(isEditable && (isMultiWeek || isValidDay));

            //-- Since HOO is based on Campaign HOO's, we will have to remove timezoneID and use the orignal weekstart
            short ihooIndex = (short)(iDay + origWeekStartDay - 1);
            // Same wrap as in extractParameters: a display day plus the original start beyond 7
            // goes back to the start of the week.
            if(ihooIndex > 7){
                ihooIndex -= 7;
            }
            // When weeks disagree on whether this day is active, the checkbox is shown as mixed
            // and unticked.
            if (isMultiWeek && isMultiValsForIsActive(ihooIndex, iDay, partialWeekHOOExclusions))
            {
                checkboxPCs[iDay].setMultiEdit(true);
                checkboxPCs[iDay].setIsChecked(false);
            }
            else
            {
                checkboxPCs[iDay].setIsChecked(hoo.isActive(ihooIndex) && isValidDay);
            }

            if (isMultiWeek && isMultiValsForDayOpen(ihooIndex, iDay, partialWeekHOOExclusions))
            {
                startTimePCs[iDay].setIsMultiValue(true);
            }
            else
            {
                startTimePCs[iDay].setIsMultiValue(false);
                if(hoo.isActive(ihooIndex) && isValidDay){
                    //Disply this HOO with respect to current TZ
                    int weekDayStart  = hoo.getDayOpen(ihooIndex) * 60   + (bAddTimeZoneOffSet? timezoneOffSet * 60:0);
                    // Stored minutes are multiplied by 60, the same scaling used for the
                    // day-boundary picker. Example: open at 480 with offset 120 gives 480*60 +
                    // 7200 = 36000.
                    startTimePCs[iDay].setTime(weekDayStart);
                }
                else{
                    //Display TZ of use when HOO does not exsit
                    int weekDayStart  = timezoneOffSet >= 0? timezoneOffSet:timezoneOffSet * 60 + (24*60*60);
                    // An inactive day starts the picker from the offset, and for negative offsets
                    // from one day later, so the value is not negative.
                    startTimePCs[iDay].setTime(weekDayStart);
                }
            }

            if (isMultiWeek && isMultiValsForDayClose(ihooIndex, iDay, partialWeekHOOExclusions))
            {
                endTimePCs[iDay].setIsMultiValue(true);
            }
            else{
                endTimePCs[iDay].setIsMultiValue(false);
                //Disply this HOO with respect to current TZ
                if(hoo.isActive(ihooIndex) && isValidDay){
                    // Same shift as the start time, so both ends of an active day move together
                    // into the viewing zone.
                    int weekDayEnd    = hoo.getDayClose(ihooIndex) * 60  + (bAddTimeZoneOffSet? timezoneOffSet * 60:0);
                    endTimePCs[iDay].setTime(weekDayEnd);
                }
                else{
                    //Display 24 hr when HOO does not exsit
                    endTimePCs[iDay].setTime((24*60*60) + timezoneOffSet*60);
                }
            }
            // Any time change recalculates the day labels beside the pickers.
            startTimePCs[iDay].setOnChangeJS(getCoordinateUiJS());
            endTimePCs[iDay].setOnChangeJS(getCoordinateUiJS());

            //--Since Day name display have to consider Current weekstart
            short iWeekday = (short)(iDay + weekStartDayForCurTZ - 1);
            // Day names follow the week start in the viewing zone, which can differ from the
            // original start used for the HOO index.
            if(iWeekday > 7){
                iWeekday -= 7;
            }

            // The short name for iWeekday + 1 may be 8, which WeekdayName wraps back to day 1.
            WeekdayName weekdayName =  new WeekdayName(this);
            // span tag for getting weekday labels during the onfocus event of a timepicker
            String shortNames = " today=\"" + weekdayName.getShortName(iWeekday) +
                    "\" tomorrow=\"" + weekdayName.getShortName(iWeekday + 1) + "\" ";
            // The range span carries the today and tomorrow names that cordinateUI writes into the
            // two day spans after the pickers.
            StringBuffer buffer = new StringBuffer();
            // text and label
            buffer.append(checkboxPCs[iDay]);
            // range span
            buffer.append("\n<span id=\"" + RANGE_SPAN_PREFIX + iDay + "\"" + shortNames + ">\n");
            buffer.append(startTimePCs[iDay]);
            buffer.append("<span id=\"" + START_DAY_PREFIX + iDay + "\" class=\"timePicker_day_span\"></span>\n");
            buffer.append(endTimePCs[iDay]);
            buffer.append("<span id=\"" + END_DAY_PREFIX + iDay + "\" class=\"timePicker_day_span\"></span>\n");
            // close range span
            buffer.append("</span>\n");

            m_formHooPC.addRow(weekdayName.getName(iWeekday), buffer);
        }

        // The HOO form goes in after all seven rows are built; the coordinating call added next
        // sets the initial labels once the page loads.
        addForm(m_formHooPC);

        // Adjust values part of JSEndScriptBlock
        appendJSToJSMain(getCoordinateUiJS());
    }

    /**
     * The skill-based box is locked when the user cannot edit, when a queue on the period blocks
     * unselecting it, or when the period is a child in a hierarchy.
     */
    protected void addSkillBasedCheckboxRowToForm(boolean isEditable)
    {
        HtmlBooleanCheckbox cbSkillBased = new HtmlBooleanCheckbox();
        cbSkillBased.setInputName(SP_SKILL_BASED);
        cbSkillBased.setIsChecked(getSkillbased());
        // disable SP change for any case except when it can be unselected
        // and for SPs which are not 'top' blocks in a hierarchy
        cbSkillBased.setIsDisabled(!isEditable || !CanUnSelectSkillBased() || m_SP.getParentSPID() != null);
        m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_SKILL_BASED"), cbSkillBased);
    }

    protected void addUseAllEmployeesCheckboxRowToForm(boolean isEditable) throws CoreEJBCreateException, RemoteException
    {
        LicenseManager licenseManager = CoreManagerFactory.getLicenseManager();
        // The row is shown only when this license is present.
        if (licenseManager.isLicensed("WES"))
        {
            HtmlBooleanCheckbox isUsingAllEmployeesCheckbox = new HtmlBooleanCheckbox();
            isUsingAllEmployeesCheckbox.setInputName(SP_USING_ALL_EMPLOYEES);
            isUsingAllEmployeesCheckbox.setIsChecked(isUsingAllEmployees());
            // disable SP change for SPs which are not 'top' blocks in a hierarchy and for distributed campaigns
            isUsingAllEmployeesCheckbox.setIsDisabled(!isEditable ||
                    m_SP.getParentSPID() != null ||
                    (m_campaign != null && m_campaign.getIsDistributed()));
            // The warning on unchecking is attached only when the box starts checked, since only
            // then can unchecking remove employees.
            if(isUsingAllEmployeesCheckbox.isChecked())
            {
                isUsingAllEmployeesCheckbox.setOnClickJS("onFormChange(this); if (!this.checked) {alert('Unchecking removes all employees from SP'); }");
            }
            m_formPC.addRow(i18n(m_bundle, "CAMPAIGN_SP_USING_ALL_EMPLOYEES"), isUsingAllEmployeesCheckbox);
        }
    }

    /**
     * Create, delete and configure rights drive the buttons; editing is allowed to users who may
     * create or configure.
     */
    protected void initToolbar()
    {
        boolean createEnabled = m_context.getUser().isAuthorized("FS." + "CREATECAMPAIGN");
        boolean deleteEnabled = m_context.getUser().isAuthorized("FS." + "DELETECAMPAIGN");
        boolean configEnabled = m_context.getUser().isAuthorized("FS." + "CONFIGURECAMPAIGN");
        boolean editEnabled = createEnabled || configEnabled;

        String saveDisplay = i18n(m_common_bundle , "TOOLBAR_SAVE");
        String deleteDisplay = i18n(m_common_bundle , "TOOLBAR_DELETE");
        String resetDisplay = i18n(m_common_bundle , "TOOLBAR_RESET");

        // disable creating BLOCK, for the case when we have selected some child SP
        if (m_SP != null && m_SP.getParentSPID() != null)
        {
            // A child period cannot be used to create or delete blocks, whatever the user's
            // rights.
            createEnabled = false;
            deleteEnabled = false;
        }

        m_toolbar.addSubmitTextButton("NEW_ACTION", i18n(m_bundle, "CAMPAIGN_SP_CREATE_CAMPAIGN"), createEnabled);

        // Add, save, delete and reset appear only when a period is selected; the new-campaign
        // button is always present.
        if (isSPSelected())
        {
            String addDisplay = i18n(m_bundle, "CAMPAIGN_SP_CREATE_SP");

            m_toolbar.addSubmitTextButton("ADD_ACTION",
                addDisplay, createEnabled);
            m_toolbar.addValidateSubmitTextButton("SAVE_ACTION",
                saveDisplay, editEnabled);

            m_toolbar.addDeleteTextButton("DELETE_ACTION",
                deleteDisplay, deleteEnabled);
            toolbarAddResetButton(resetDisplay, editEnabled);
        }
    }

    protected boolean isAuthorizedToConfigure()
    {
        boolean createEnabled = m_context.getUser().isAuthorized("FS." + "CREATECAMPAIGN");
        boolean configEnabled = m_context.getUser().isAuthorized("FS." + "CONFIGURECAMPAIGN");
        return createEnabled || configEnabled;
    }

    /**
     * return true if checkbox can be unselected
     *
     * @return boolean
     */
    protected boolean CanUnSelectSkillBased()
    {
        // Returns false as soon as one queue uses a media other than phone or project. An empty
        // queue list and a load error both return true.
        try
        {
            boolean ret = true;
            CampaignManager campaignMgr =
                    WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            Collection<SPQueue> spQueues = campaignMgr.getSPQueuesBySPID(m_SP.getID());
            for(SPQueue spqueue: spQueues){
                ID id = spqueue.getMediaID();
                if(!(id.equals(Media.MEDIA_ID_PHONE) || id.equals(Media.MEDIA_ID_PROJECT))){
                    ret = false;
                    break;
                }
            }
            return ret;
        }
        catch (Exception e)
        {
            handleUnableToLoadDataError(log, e);
        }
        return true;
    }

    /**
     * Checks each active day of the posted HOO after shifting it by the offset and placing the end
     * relative to the day boundary. It stops with one error message at the first day whose start
     * is not before its end.
     */
    public boolean validateHOO(int timeZoneOffset, int dayBoundary ){
        boolean result = true;
        for(short iWeekday = 1; iWeekday< 8;  iWeekday++){
             if(m_hoo.isActive(iWeekday)){
                 short adjustedStart = getAdjustedStartTime(m_hoo.getDayOpen(iWeekday), timeZoneOffset);
                 short adjustedEnd = getAdjustedEndTime(m_hoo.getDayClose(iWeekday),timeZoneOffset,  dayBoundary);
                 // Example with offset 0 and boundary 120: open 1380 and close 60 give start 1380
                 // and end 60 + 1440 = 1500, which is valid. With boundary 0 the end stays 60, and
                 // the day is rejected.
                 if(adjustedStart >= adjustedEnd){
                     result = false;
                     addPageMessage(3, "CAMPAIGN_SP_HOO_INVALID_RANGE", "com.obritix.web.fs.l10n.FsWebBundle");
                     break;
                 }
             }
         }
         return result;
    }

    /**
     * Subtracts the offset and wraps once by a day. Example: 30 with offset 60 gives -30, which
     * becomes 1410. Only shifts smaller than one day land inside 0..1439.
     */
    public static short getAdjustedStartTime(int originalStartTime, int timeZoneOffset)
    {
        short adjustedStart = (short)(originalStartTime - (short)(timeZoneOffset) );
        if(adjustedStart < 0){
            adjustedStart += (24*60);
        }
        if(adjustedStart >= (24*60)){
            adjustedStart -= (24*60);
        }
        return adjustedStart;
    }

    /**
     * Returns the end in minutes relative to the shifted day boundary, so an end at or before the
     * boundary counts as the next day and can exceed 1440.
     */
    public static short getAdjustedEndTime(int originalEndTime, int timeZoneOffset, int originalDayBoundary)
    {
        short adjustedEnd = (short)(originalEndTime - (short)(timeZoneOffset) );
        short adjustedDayBoundary = (short)(originalDayBoundary - (short)(timeZoneOffset) );

        // An end at 0 becomes 1440, so a midnight close means the end of the day rather than its
        // start.
        if(adjustedEnd <= 0){
            adjustedEnd += (24*60);
        }
        if(adjustedEnd > (24*60)){
            adjustedEnd -= (24*60);
        }
        // The boundary is wrapped into 0..1439 the same way as the start time.
        if(adjustedDayBoundary < 0){
            adjustedDayBoundary += (24*60);
        }
        if(adjustedDayBoundary >= (24*60)){
            adjustedDayBoundary -= (24*60);
        }

        // Example: an end of 60 with a boundary of 120 becomes 1500, placing it after any start on
        // the same business day.
        if(adjustedEnd <= adjustedDayBoundary){
            adjustedEnd += (24*60);
        }

        return adjustedEnd;
    }

    /**
     * Loads the first selected period, its campaign, the campaign time zone and the HOO of each
     * week. When none are stored, it creates one empty HOO for each week of the period so that
     * later index lookups have an entry.
     */
    protected void loadData() throws Exception
    {
        if (isSPSelected()) {
            Collection<ID> spIDs = getSelectedSchedulingPeriodIDs();

            CampaignManager camManager =
                    WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            // Only the first selected period is used, even when several are selected.
            m_SP = camManager.getSchedulingPeriodByID(spIDs.iterator().next());

            if(m_SP != null){
                ID campaignID = m_SP.getCampaignID();
                m_campaign = camManager.getCampaignByID(campaignID);
                optimizationTargetTimeZone = getTimeZone();
                m_hoos = camManager.getCampaignHOOAssignmentsBySP(m_SP.getID());

                if((m_hoos == null) || (m_hoos.size() == 0))
                {
                    m_hoos = new ArrayList<CampaignHOO>();
                    LocalDate start = m_SP.getStartTimeLocal();
                    LocalDate end = m_SP.getEndTimeLocal();
                    // Adding an hour lets an end that falls just short of a whole week still count
                    // that week. Example: an end 13 days 23 hours after the start becomes exactly
                    // 14 days, that is 2 weeks.
                    end.add(Calendar.HOUR, 1);
                    //get the number of weeks for that SP and create so many CampaignHOO objects.
                    int numberofWeeks = 0;
                    if(SchedulingPeriodUtil.isWeeklyCampaign(m_campaign)){
                        // Campaigns that are neither weekly nor monthly go to the monthly branch
                        // and get 0 weeks, which leaves m_hoos empty.
                        numberofWeeks = getNumWeeksForWeeklySP(m_campaign, start, end);
                    }
                    else {
                        numberofWeeks = getNumWeeksForMonthlySP(m_campaign, start);
                    }
                    for(int i=0; i<numberofWeeks; i++){
                        m_hoos.add(new CampaignHOO());
                    }
                }
            }
        }
    }

    protected int getNumWeeksForWeeklySP(Campaign campaign, LocalDate start, LocalDate end) throws BbmCreateException, RemoteException {
        int numberofWeeks = 0;
        if(SchedulingPeriodUtil.isWeeklyCampaign(campaign))
        {
            // Integer division by one week in milliseconds, so any leftover partial week is
            // dropped.
            numberofWeeks = (int)((end.getTime().getTime() -
                    start.getTime().getTime())/(7L * 24 * 60 * 60 * 1000));
        }
        return numberofWeeks;
    }

    protected int getNumWeeksForMonthlySP(Campaign campaign, LocalDate start) throws BbmCreateException, RemoteException {
        int numberofWeeks = 0;
        if(SchedulingPeriodUtil.isMonthlyCampaign(campaign))
        {
            // A monthly period counts every week range, including a partial first week, which is
            // why initForm may skip to the second HOO.
            List<Pair<LocalDate,LocalDate>> localDates = SchedulingPeriodUtil.getWeeksForMonthlySP(start,
                SchedulingPeriodUtil.getWeekStartDay(campaign.getWeekStart()));
            numberofWeeks = localDates.size();
        }
        return numberofWeeks;
    }

    /**
     * Renders one input through the shared m_formInputPC. The component is reset on every call, so
     * each result must be used before the next call.
     */
    private String getInput(String fn, String value, int type, String rbKey, boolean isEditable, boolean isRequired)
    {
        m_formInputPC.reset();
        m_formInputPC.setInputFN(fn);
        m_formInputPC.setInputValue(value);
        m_formInputPC.setInputType(type);
        m_formInputPC.setIsReadOnly(!isEditable);
        m_formInputPC.setIsRequired(isRequired);
        m_formInputPC.setInputFieldDesc(rbKey, "com.obritix.web.fs.l10n.FsWebBundle");
        m_formInputPC.initForDisplay();

        return m_formInputPC.getHtmlDisplay();
    }

    /**
     * Blank when nothing is selected and not in add mode; the same rule applies to the HOO form
     * title.
     */
    public String getFormTitle()
    {
        if (!hasSelectedID() && !m_isAddMode)
        {
            return "";
        }
        else{
            return i18n(m_bundle, "CAMPAIGN_SP_GENERALSETTINGS");
        }
    }

    public String getHOOFormTitle()
    {
        if (!hasSelectedID() && !m_isAddMode)
        {
            return "";
        }
        else{
            return i18n(m_bundle, "CAMPAIGN_SP_HOOS");
        }
    }

    /**
     * Runs only once per page. It asks for a campaign, or else for a period, before the base class
     * renders.
     */
    @Override
    public void initForDisplay()
    {
        if (m_isInitializedForDisplay){
            return;
        }
        if (!m_isAddMode)
        {
            if (!isCampaignSelected()){
                addPageMessage(1, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLEASE_SELECT_A_CAMPAIGN"));
            } else if(!isSPSelected()){
                addPageMessage(1, m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "PLEASE_SELECT_A_SP"));
            }
        }

        super.initForDisplay();
    }

    /**
     * The selection string mixes campaign and period IDs; they are separated by their "c:" and
     * "s:" prefixes.
     */
    @Override
    public void setSelectedID(String ids){
        super.setSelectedID(ids);
        setSelectedCampaignIDs(CampaignSchedulingPeriodSelectionUtil.extractIDs(
            getSelectedID(), "c:"));
        setSelectedSchedulingPeriodIDs(
            CampaignSchedulingPeriodSelectionUtil.extractIDs(
                getSelectedID(), "s:"));
    }

    /**
     * Parsed again on each call from the stored string, so every caller gets a new collection.
     */
    public Collection<ID> getSelectedCampaignIDs(){
        return StringUtil.parseIDStringToCollection(m_selectedCampaignIDs);
    }
    public void setSelectedCampaignIDs(String selectedCampaignIDs){
        m_selectedCampaignIDs = selectedCampaignIDs ;
    }

    public Collection<ID> getSelectedSchedulingPeriodIDs(){
        return StringUtil.parseIDStringToCollection(m_selectedSchedulingPeriodIDs);
    }

    public void setSelectedSchedulingPeriodIDs(String selectedSchedulingPeriodIDs){
        m_selectedSchedulingPeriodIDs = selectedSchedulingPeriodIDs;
    }

    /**
     * Several methods use this check to decide whether any period-dependent content is built.
     */
    public boolean isSPSelected(){
        return getSelectedSchedulingPeriodIDs().size() > 0;
    }

    public boolean isCampaignSelected(){
        return getSelectedCampaignIDs().size() > 0;
    }

    //Data methods
    public String getDescription(){
        // A posted description wins over the stored one; null means nothing was posted yet.
        if (m_description == null )
            return m_SP.getDescription();
        else
            return m_description;
    }

    /**
     * Each setter records the posted value and also writes it into m_SP, so later saves and
     * getters agree.
     */
    public void setDescription(String desc){
        m_description = desc;
        m_SP.setDescription(desc);
    }

    public void setSkillbased(boolean bSkillBased){
        m_skillbased = bSkillBased;
        m_SP.setSkillBased(bSkillBased);
    }

    public boolean getSkillbased(){
        if (m_skillbased == null)
            return m_SP.getSkillBased();
        else
            return m_skillbased;
    }

    public void setUsingAllEmployees(boolean isUsingAllEmployees){
        m_isUsingAllEmployees = isUsingAllEmployees;
        m_SP.setUsingAllEmployees(isUsingAllEmployees);
    }

    public boolean isUsingAllEmployees(){
        if (m_isUsingAllEmployees == null)
            return m_SP.isUsingAllEmployees();
        else
            return m_isUsingAllEmployees;
    }

    /**
     * Returns the organization IDs linked to the current period, or null when the lookup fails;
     * callers treat null as "no information", not as an empty list.
     */
    public  Collection<ID> getLinkedOrgsforSP()
    {
        Collection<ID> orgIds = null;
        try
        {
            CampaignManager camManager =
                    WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            orgIds = camManager.getLinkedOrgsforSP(m_SP.getID());
      }
        catch (Exception e) {
            e.printStackTrace();
            log.error("CampaignSPSettingsPageModel: error retrieving orgs linked to SPs in getOrgs() method");
        }
    return orgIds;
    }



    public String getDescriptionLabel()
    {
        return i18n(m_bundle, "SCHEDULINGPERIOD_DESC");
    }

    public String getTimezoneLabel()
    {
        return i18n(m_bundle, "CAMPAIGN_TIMEZONE");
    }

    public String getWeekStartDayLabel()
    {
        return i18n(m_bundle, "CAMPAIGN_WEEK_START_DAY");
    }

    /**
     * In add mode the zone can be chosen from a drop-down; otherwise it is shown as text and still
     * posted through a hidden input of the same name.
     */
    public String getTimezoneDropDown(String onChangeJS)
    {
        String timezoneID = getTimezoneID();
        String selectedTimezoneID = (timezoneID != null) ? timezoneID : "";
        if(m_isAddMode)
        {
            // create a new timezone drop down, add support for campaigns with no timezone
            return HtmlUtil.getTimeZoneDropDown(SP_TIMEZONE_ID_FN, selectedTimezoneID, onChangeJS, m_localizer);
        }
        return (m_localizer.formatTimeZone(selectedTimezoneID)
            + HtmlUtil.makeHiddenInput(SP_TIMEZONE_ID_FN, selectedTimezoneID));
    }

    /**
     * Shows the week-start day shifted into the viewing zone, computed the same way as in
     * initForm, so the field matches the HOO rows.
     */
    public String getDaysOfWeekDropDown(String onChangeJS)
    {
        TimeZone trueTimeZone = optimizationTargetTimeZone;
        if(m_campaign.getParentID() != null)
            trueTimeZone = m_campaign.getTimeZone();

        TimeZone curTimeZone = TimeZoneOverrideUtil.getViewingTimeZone(m_context, optimizationTargetTimeZone);
        long dateLong = m_SP.getStartTime().getTime();
        int timezoneOffSet = (curTimeZone.getOffset(dateLong) - trueTimeZone.getOffset(dateLong)) / 60000;

        int weekstart = m_campaign.getWeekStart() + timezoneOffSet;
        int selectedDay = 0;
        // A negative shifted week start selects day 7; otherwise the day follows from whole days
        // in the shifted minutes.
        if(weekstart < 0)
            selectedDay = 7;
        else
            selectedDay = (weekstart/(60 * 24)) % 7 + 1;

        if(m_isAddMode)
        {
            // create a new days of week drop down
            return HtmlUtil.getDayOfWeekDropDown(SP_WEEK_START_DAY_FN, selectedDay, onChangeJS, false, m_localizer);
        }
        // Outside add mode the day name is shown as text and the number is posted in a hidden
        // input, which extractParameters requires before it reads any HOO row.
        return (m_localizer.getWeekdayNames(true)[selectedDay]
            + HtmlUtil.makeHiddenInput(SP_WEEK_START_DAY_FN, Integer.toString(selectedDay)));
    }

    /**
     * Looks up the campaign through the period's parent ID and returns the ID of its default view
     * zone, or of its own zone when that is unset. It returns an empty string when neither is
     * found or loading fails.
     */
    public String getTimezoneID()
    {
        ID campaignID = m_SP.getParentID();
        TimeZone timezone = null;
        try
        {
            CampaignManager camManager = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
            Campaign campaign = camManager.getCampaignByID(campaignID);
            // prefer the default view timezone, fall back to the campaign timezone
            timezone = campaign.getDefaultViewTimeZone();
            if (timezone == null)
            {
                timezone = campaign.getTimeZone();
            }
        }
        catch (Exception ex)
        {
            handleUnableToLoadDataError(log, ex);
        }
        return (timezone != null) ? timezone.getID() : "";
    }

	/**
	 * Converts the ID through java.util.TimeZone, which returns GMT for an ID it does not
	 * recognise.
	 */
	public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(getTimezoneID());
    }


    public String getDayBoundaryOffsetLabel()
    {
        return i18n(m_bundle, "CAMPAIGN_DAY_BOUNDARY_OFFSET");
    }

    /**
     * The offset is in minutes and is multiplied by 60 for the picker. The boundary can be changed
     * only in add mode.
     */
    public String getDayBoundaryOffsetTimeUI(String onChange, int offset)
    {
        m_timePickerPC.setTime(offset * 60);
        m_timePickerPC.setOnChangeJS(onChange);
        m_timePickerPC.setIsControlEnabled(m_isAddMode);

        return m_timePickerPC.getHtmlDisplay();
    }

    /**
     * Unlike getDaysOfWeekDropDown, this uses the stored week start with no time-zone shift.
     */
    public String getDaysOfWeekDropDownUI(String onChangeJS)
    {
        int weekstart = m_campaign.getWeekStart();
        int selectedDay = (weekstart/(60 * 24)) % 7 + 1;

        if(m_isAddMode)
        {
            // create a new days of week drop down
            return HtmlUtil.getDayOfWeekDropDown(SP_WEEK_START_DAY_FN, selectedDay, onChangeJS, false, m_localizer);
        }
        return (m_localizer.getWeekdayNames(true)[selectedDay]
            + HtmlUtil.makeHiddenInput(SP_WEEK_START_DAY_FN, Integer.toString(selectedDay)));
    }


    /**
     * Caches long and short weekday names at indexes 1..7; index 0 stays empty.
     */
    private final class WeekdayName {

        WeekdayName(PageComponent ownerPC) {
            names[2] = m_localizer.getWeekdayNames(true)[2];
            names[3] = m_localizer.getWeekdayNames(true)[3];
            names[4] = m_localizer.getWeekdayNames(true)[4];
            names[5] = m_localizer.getWeekdayNames(true)[5];
            names[6] = m_localizer.getWeekdayNames(true)[6];
            names[7] = m_localizer.getWeekdayNames(true)[7];
            names[1] = m_localizer.getWeekdayNames(true)[1];

            shortNames[2] = m_localizer.getWeekdayNames(false)[2];
            shortNames[3] = m_localizer.getWeekdayNames(false)[3];
            shortNames[4] = m_localizer.getWeekdayNames(false)[4];
            shortNames[5] = m_localizer.getWeekdayNames(false)[5];
            shortNames[6] = m_localizer.getWeekdayNames(false)[6];
            shortNames[7] = m_localizer.getWeekdayNames(false)[7];
            shortNames[1] = m_localizer.getWeekdayNames(false)[1];
        }

        /**
         * Returns the weekday name for the given day of week.
         *
         * @param iDay to get name for day of week.
         * @return the name for the given day of week.
         */
        String getName(int iDay) {
            // Wraps by one week only, enough for day + 1 on day 7; larger values are not handled.
            if(iDay > 7)
               iDay = iDay - 7;
            return names[iDay];
        }

        String getShortName(int iDay) {
            if(iDay > 7)
               iDay = iDay - 7;
            return shortNames[iDay];
        }
        private final String names[] = new String[8];
        private final String shortNames[] = new String[8];
    }

    /**
     * Adds three pieces to the base script: cordinateUI, a reset hook that reloads the page with a
     * new ID, and showAlertIfPageIsDirty, which the time-zone toggle calls.
     */
    @Override
    public String getCustomJavaScript()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("function cordinateUI() {");

        // The hidden boundary is in minutes and is multiplied by 60 here, the same scaling used
        // for the pickers.
        sb.append("var dayBoundary=pageMediator.getValue('" + DAY_BOUNDARY + "')*60;\n");
        sb.append("var dayBoundaryStr=getFormattedTime(dayBoundary,false);\n");

        sb.append("var var1, var2, span,active;\n");

        for(short iDay = 1; iDay < 8 ; iDay++)
        {
            sb.append("span=DOM2.getElementById('" + RANGE_SPAN_PREFIX + iDay + "');\n");
            sb.append("var1 = DOM2.getElementById('" + IS_ACTIVE_PREFIX + iDay + "__input_id" + "'); \n");
            sb.append("active= var1.checked; \n");

            sb.append("enableTimePicker('" + START_TP_PREFIX + iDay + "_0',active,false);\n");
            sb.append("enableTimePicker('" + END_TP_PREFIX + iDay + "_0',active,false);\n");

            // Inactive days have both pickers set to the day boundary, so disabled rows show the
            // boundary rather than old hours.
            sb.append("if(!active){pageMediator.setValue('" + START_TP_PREFIX + iDay + "_0',dayBoundaryStr);" +
                        "pageMediator.setValue('" + END_TP_PREFIX + iDay + "_0',dayBoundaryStr);}\n");

            // The start label reads "tomorrow" when the start lies before the boundary, and
            // otherwise "today" when the end lies at or before it, which marks a range that
            // crosses into the next day.
            sb.append("DOM2.getElementById('" + START_DAY_PREFIX + iDay +"').innerHTML = " +
                    "((getTimeFromTimeField('" + START_TP_PREFIX + iDay + "_0') >= 0) "+
                    "&& (getTimeFromTimeField('" + START_TP_PREFIX + iDay + "_0')<dayBoundary)) ? " +
                    "span.getAttribute(\"tomorrow\") : " +
                    "((getTimeFromTimeField('" + END_TP_PREFIX + iDay + "_0') >= 0) "+
                    "&& (getTimeFromTimeField('" + END_TP_PREFIX + iDay + "_0')<=dayBoundary)) ? " +
                    "span.getAttribute(\"today\"): '';\n");
            // The end label reads "tomorrow" whenever the end is at or before the boundary.
            sb.append("DOM2.getElementById('" + END_DAY_PREFIX + iDay +"').innerHTML = " +
                    "((getTimeFromTimeField('" + END_TP_PREFIX + iDay + "_0')>= 0) "+
                    "&& (getTimeFromTimeField('" + END_TP_PREFIX + iDay + "_0')<=dayBoundary)) ? " +
                    "span.getAttribute(\"tomorrow\") : '';\n");

        }
        sb.append("\n }\n\n");

        // Registered in the page's reset list, so Reset reloads through the new-ID action instead
        // of only restoring fields.
        sb.append("resetJSArray[resetJSArray.length] = \"" + getMediatorRef() +
                ".refreshPageWithAction('" + "NEW_ID_ACTION" + "', true);\"\n");



        // check if the page is dirty and ask the user for action to take
        StringBuffer sbAlert = new StringBuffer();
        // Returns false when the page has unsaved changes and the user cancels the confirm;
        // otherwise returns true.
        sbAlert.append("function showAlertIfPageIsDirty() {\n");
        sbAlert.append("if (pageMediator.isPageDirty()) {\n");
        sbAlert.append("if(!confirm(LOSE_CHANGES_WARNING))\n");
        sbAlert.append("  return false;\n");
        sbAlert.append("}\n");
        sbAlert.append("return true;\n");
        sbAlert.append("\n }");


        return super.getCustomJavaScript() + " " + sb.toString() + sbAlert.toString();
    }

    private String getCoordinateUiJS()
    {
        return "cordinateUI();";
    }

    /**
     * Adds the "_0" suffix, which matches how the generated script addresses each picker's input.
     */
    private static String enableTimePickerJS(String varName, boolean enabled)
    {
        return "enableTimePicker('" + varName + "_0', " + enabled + ", false);";
    }

    /**
     * True when the weeks valid for this day disagree on whether it is active. The first valid
     * week is the reference, and the scan stops at the first difference; with fewer than two HOOs
     * the result is always false.
     */
    private boolean isMultiValsForIsActive(short ihooIndex, short dayIndex,
                                                  Map<CampaignHOO, Pair<Integer,Integer>> partialWeekHOOExclusions)
    {
        boolean ret = false;
        if (m_hoos.size() > 1)
        {
            CampaignHOO firstHOO = null;
            for (CampaignHOO curHoo : m_hoos)
            {
				if (SchedulingPeriodUtil.isValidHOOForDay(partialWeekHOOExclusions, curHoo, dayIndex))
				{
	                if (firstHOO == null)
	                {
	                    firstHOO = curHoo;
	                }
	                else if (firstHOO.isActive(ihooIndex) != curHoo.isActive(ihooIndex))
	                {
	                    ret = true;
	                    break;
	                }
				}
            }
        }
        return ret;
    }

    /**
     * Same scan as isMultiValsForIsActive, but comparing opening minutes.
     */
    private boolean isMultiValsForDayOpen(short ihooIndex, short dayIndex,
                                                  Map<CampaignHOO, Pair<Integer,Integer>> partialWeekHOOExclusions)
    {
        boolean ret = false;
        if (m_hoos.size() > 1)
        {
            CampaignHOO firstHOO = null;
            for (CampaignHOO curHoo : m_hoos)
            {
				if (SchedulingPeriodUtil.isValidHOOForDay(partialWeekHOOExclusions, curHoo, dayIndex))
				{
	                if (firstHOO == null)
	                {
	                    firstHOO = curHoo;
	                }
	                else if (firstHOO.getDayOpen(ihooIndex) != curHoo.getDayOpen(ihooIndex))
	                {
	                    ret = true;
	                    break;
	                }
				}
            }
        }
        return ret;
    }

    /**
     * Same scan again, comparing closing minutes.
     */
    private boolean isMultiValsForDayClose(short ihooIndex, short dayIndex,
                                                  Map<CampaignHOO, Pair<Integer,Integer>> partialWeekHOOExclusions)
    {
        boolean ret = false;
        if (m_hoos.size() > 1)
        {
            CampaignHOO firstHOO = null;
            for (CampaignHOO curHoo : m_hoos)
            {
				if (SchedulingPeriodUtil.isValidHOOForDay(partialWeekHOOExclusions, curHoo, dayIndex))
				{
	                if (firstHOO == null)
	                {
	                    firstHOO = curHoo;
	                }
	                else if (firstHOO.getDayClose(ihooIndex) != curHoo.getDayClose(ihooIndex))
	                {
	                    ret = true;
	                    break;
	                }
				}
            }
        }
        return ret;
    }

    public CampaignHOO getHoo()
    {
        return m_hoo;
    }

    public SchedulingPeriod getSP()
    {
    	return m_SP;
    }

    /**
     * Returns the live collection, including any removals made by validateOrgSelection.
     */
    public Collection<ID> getOrgIDs() {
        return orgIDs;
    }

    private String getSPNameInRegionalFormat(SchedulingPeriod sp)
    {
        Localizer l = m_context.getLocalizer();
        // SchedulingPeriod gets end week day different then end week dayboundary, so substract 1 day for the display
        String startStr = l.formatDate(sp.getStartTimeLocal(), "DATE_FORMAT");
        LocalDate end = new LocalDate(sp.getEndTimeLocal());
        end.add(Calendar.DAY_OF_YEAR, -1);
        // Example: a stored local end on the 8th is shown as the 7th.
        String endStr = l.formatDate(end, "DATE_FORMAT");
        return startStr + " - " + endStr;
    }

    public ResourceBundle getResourceBundle()
    {
        return m_bundle;
    }
}
