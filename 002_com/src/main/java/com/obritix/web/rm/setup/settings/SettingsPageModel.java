/*
 * Builds the organization settings form: it loads the selected organization's OrganizationSetting,
 * renders each group of settings into its own container, and exposes those containers and the
 * submitted numeric values to the rest of the page. createFormModel fetches the settings, the
 * ancestor map and the child-organization flag, then creates empty containers. initForm fills each
 * container through a create*Form method and registers it as a child component, so createFormModel
 * must have run first; initForm calls it itself while m_settings is still null. Each section
 * disables its inputs from its own permission check and takes its title's inherited-from note from
 * the first of its setting paths that has an ancestor. Field names come from getNameKey, which
 * rendering, validators and the parameter accessors all share.
 */
package com.obritix.web.rm.setup.settings;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.bbm.organization.selection.OrganizationSelectorPC;
import com.obritix.web.rm.Log;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.container.Collapsible2ColFormPC;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.html.HtmlDateDDUtil;
import com.fenlevo.web.uif.validator.IsNonNegativeNumberFieldValidator;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * Overrides the base form model's hooks for building the model, the form, the toolbar and the
 * validators. Within this class the only direct call between those hooks is initForm invoking
 * createFormModel when no settings have been loaded yet.
 */
public class SettingsPageModel extends OrgWorkpaneFormPageModel {

    private static final long serialVersionUID = 4005255559348081000L;

    /**
     * Logger for this page. It records failures when an organization selector cannot load its
     * stored ID list, and it is handed to the base error handler when the settings fail to load.
     */
    private static final Category log = Log.initCategory(SettingsPageModel.class.getName());
    /**
     * CSS class given to every list-section wrapper and every policy container; WIDTH is the width
     * string all of them share.
     */
    private static final String FWRAPPER = "fWrapper";
    private static final String WIDTH = "99%";
    /**
     * Value written into a color field when the stored color comes back null after the # prefix
     * step.
     */
    private static final String DEFAULT_COLOR = "#000000";
    /**
     * Field name the shared date picker is constructed with; createRequiredPayPeriodHoursForm
     * later sets the input field name it actually submits under.
     */
    private static final String DATE_FN = "date";

    /**
     * Section containers. createFormModel replaces each one with a new empty instance, and
     * initForm fills and registers them, so every one of them is null until createFormModel has
     * run once.
     */
    private ListContainerPC m_activationContainerPC;
    private ListContainerPC m_toOptionsContainerPC;
    private ListContainerPC m_workFlowContainerPC;
    private Collapsible2ColFormPC m_shiftBidContainerPC;
    private ListContainerPC m_shiftSwapPC;
    /**
     * Both selectors are built once in the constructor on the page toolbar and reused for
     * whichever organization is shown. initIDs loads the stored organization IDs into them, and
     * getShiftSwapOrgIDs and getGroupViewOrgIDs read back what is currently selected.
     */
    private final OrganizationSelectorPC m_shiftSwapOrgSelectorPC;
    private final OrganizationSelectorPC m_groupViewOrgSelectorPC;
    private ListContainerPC m_toYearContainerPC;
    private ColorGenericPC m_calendarColorPC;
    private ListContainerPC flexTimeContainerPC;
    private ListContainerPC m_customShiftContainerPC;
    /**
     * One choice input is reused for every checkbox and radio button on the page. makeChoiceInput
     * resets it and takes its HTML as a string before the next field is configured, so no field
     * keeps a live reference to it.
     */
    private final HtmlChoiceInput m_choiceInput;


    /**
     * Shared number input, added as a child in the constructor. getNumberInput resets and
     * reconfigures it for each integer or decimal field and returns that field's HTML immediately.
     */
    private final FormInputPC m_formInputPC;
    private ListContainerPC requiredPayPeriodHoursContainerPC;
    /**
     * Single date picker for the pay-period start date. It is constructed with time entry off and
     * a GMT zone, and it joins the child components only when createRequiredPayPeriodHoursForm
     * runs.
     */
    private final DatePickerPC datePickerPC;

    /**
     * Policy containers keyed by TO_POLICY, SB_POLICY, SS_POLICY, CS_POLICY and FT_POLICY. A key
     * stays absent until its create*PoliciesForm runs, so the FT_POLICY entry exists only under
     * the advanced license. The initial capacity of 5 matches those five keys.
     */
    private final Map<String, CollapsibleContainerPC> m_settingsPolicyContainerMap = new HashMap<>(5);

    /**
     * Prefix for policy container names. The index constants below are appended to it, so for
     * example the CS_POLICY container is named policyContainer3.
     */
    private static final String POLICY_CONTAINER = "policyContainer";
    /**
     * Public keys into the policy map, used by getPolicyForm callers to fetch one policy
     * container.
     */
    public static final String TO_POLICY = "TO_POLICY";
    public static final String SB_POLICY = "SB_POLICY";
    public static final String SS_POLICY = "SS_POLICY";
    public static final String CS_POLICY = "CS_POLICY";
    public static final String FT_POLICY = "FT_POLICY";

    /**
     * Suffixes for policy container names. This numbering differs from the build order in
     * initForm, which with the license is 0, 4, 2, 1, 3, so a container's name cannot be inferred
     * from its position on the page.
     */
    public static final int TO_POLICY_INDEX = 0;
    public static final int SS_POLICY_INDEX = 1;
    public static final int SB_POLICY_INDEX = 2;
    public static final int CS_POLICY_INDEX = 3;
    public static final int FT_POLICY_INDEX = 4;

    /** Resource bundle for easy access */
    private final ResourceBundle m_rmBundle;

    /**
     * Holds the current settings values of the selected organization while the
     * form is displayed.
     */
    private OrganizationSetting m_settings;

    /**
     * Raw map from a setting path to the organization name the value is inherited from;
     * getAncestor reads it with a String cast. It stays null until a selected organization's
     * settings are loaded.
     */
    private Map m_ancestors;
    /**
     * Whether the selected organization has sub-organizations. Only createFormModel sets it, and
     * through hasChildOrgs it gates the save-and-apply-to-sub-organizations toolbar button.
     */
    private boolean m_hasChildren = false;

    /**
     * Option values for the rounding dropdown. With _1MINUTE as 1 and _15MINUTE as 15, the values
     * count minutes, so HOUR is 60 and DAY is 24 × 60 = 1440. The stored setting is matched
     * against them after Integer.toString.
     */
    static final String _1MINUTE = "1";
    static final String _15MINUTE = "15";
    static final String HOUR = "60";
    static final String DAY = "1440";

    /**
     * Template set on every policy container: a padded span around a {0} placeholder.
     */
    static final String POLICY_TEMPLATE = "<span style=\"padding:5px;\">{0}</span>";

    // Constructor and Methods
    /**
     * Override the pageModel constructor so that we can initialize our sub
     * components such as Toolbar and object name
     *
     * @param context
     */
    public SettingsPageModel(RequestContext context) {
        // The base constructor runs first, so m_localizer, m_context and m_toolbar are available
        // to everything below.
        super(context);

        // Every label, message and JS variable built on this page is looked up in this bundle, so
        // it must be set before initToolbar or any section builder runs.
        m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
        m_localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");

        // Registered as a child once here; every integer and decimal field reuses this instance
        // through getNumberInput.
        m_formInputPC = new FormInputPC(context);
        addChildComponent(m_formInputPC);

        // Time entry is off and the zone is GMT, the same zone getStartDateString formats in, so a
        // parsed date prints as the same calendar day it was entered as.
        datePickerPC = new DatePickerPC(m_context, DATE_FN);
        datePickerPC.setIsTimeEnabled(false);
        datePickerPC.setTimeZone(TimeZone.getTimeZone("GMT"));


        // Client scripts loaded with the page. The generic workpane mediator is set as the page's
        // mediator, and the dialog, popup-button and picker modules plus jQuery are added
        // alongside it.
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
        setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
        addRequiredJavaScriptFile(JavaScriptFileID.MODULE_POPUPBUTTON);
        addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_DIALOG);
        addRequiredJavaScriptFile(JavaScriptFileID.MODULE_DIALOGBOX);

        addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);

        addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);

        // The toolbar is named before the organization selectors below are attached to it;
        // initToolbar sets the same name again.
        m_toolbar.setName(getName() + "_toolbar");

        // Both selectors are final and created here, so they exist before createFormModel and
        // survive every reload of the form model.
        m_shiftSwapOrgSelectorPC = createAndAddOrgSelectorPC("shiftSwapOrgSelectorPC");
        m_groupViewOrgSelectorPC = createAndAddOrgSelectorPC("groupViewOrgSelectorPC");
        // Shared builder behind both makeChoiceInput overloads.
        m_choiceInput = new HtmlChoiceInput();
    }

    /**
     * Creates an organization selector bound to the page toolbar, gives it the given name, and
     * registers it as a child component before returning it.
     */
    private OrganizationSelectorPC createAndAddOrgSelectorPC(String name) {
        OrganizationSelectorPC orgSelPC = new OrganizationSelectorPC(m_context, m_toolbar);
        orgSelPC.setName(name);
        addChildComponent(orgSelPC);
        return orgSelPC;
    }

    /**
     * Delegates to the base class's generic getInstance, with this class as the type to obtain.
     */
    public static SettingsPageModel getInstance(RequestContext context) {
        return getInstance(context, SettingsPageModel.class);
    }

    /**
     * Builds three toolbar buttons: validate-and-save, save-and-apply-to-sub-organizations, and
     * reset. Save and reset are enabled when isAuthorizedToConfigure is true; the apply button
     * additionally needs child organizations.
     */
    @Override
    protected void initToolbar() {
        m_toolbar.setName(getName() + "_toolbar");
        boolean isBtnEnabled = isAuthorizedToConfigure();

        ToolbarUtil.addValidateSaveBtn(m_toolbar, isBtnEnabled);

        // The JS variable name registered here is the one the confirm button below refers to, so
        // renaming one requires renaming the other.
        addJSVariable("CONFIRM_SAVE_AND_APPLY_MSG", m_rmBundle,
                "ORG_RM_SETTINGS_CONFIRM_SAVE_AND_APPLY");

        String lbl = i18n(m_rmBundle, "BUTTON_SAVE_APPLY_TO_SUB_ORGS");
        // hasChildOrgs reads m_hasChildren, which stays false until createFormModel has loaded a
        // selected organization. A toolbar built before that point therefore shows this button
        // disabled.
        m_toolbar.addConfirmSubmitTextButton("SAVE_AS_ACTION", lbl, (isBtnEnabled && hasChildOrgs()),
                "CONFIRM_SAVE_AND_APPLY_MSG");

        // Reset follows the same permission flag as save.
        ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);

    }

    @Override
    public String getFormTitle() {
        return "";
    }

    @Override
    public String getJavaScriptInitCode() {
        return super.getJavaScriptInitCode();

    }

    @Override
    protected String getTitleEntityType() {
        // The localized settings label serves as the entity type shown in the page title.
        return getEntityName();
    }

    protected String getEntityName() {
        return i18n(m_rmBundle, "ORG_RM_SETTINGS_LABEL");
    }

    @Override
    public String getFormAction() {
        // Name of the action this form submits to.
        return "request_processing_settings";
    }


    /**
     * Loads the data behind the form and creates fresh, empty section containers. With no
     * selection it uses an empty OrganizationSetting, leaves m_ancestors and m_hasChildren
     * untouched, and still creates the containers. Any exception goes to
     * handleUnableToLoadDataError instead of propagating.
     */
    @Override
    protected void createFormModel() {
        try {

            ID selectedOrgID = getSelectedIDObject();

            if (selectedOrgID != null) {
                // The settings, the ancestor map and the child flag all come from
                // SettingsModelHandler for the same ID, so section titles and the toolbar describe
                // the organization being edited.
                m_settings = SettingsModelHandler.getSettings(selectedOrgID);
                m_ancestors = m_settings.getAncestors();
                m_hasChildren = SettingsModelHandler.getHasChildren(m_context, selectedOrgID);

            } else {
                // With no selection the settings wrap an empty map, so m_settings is non-null once
                // this branch completes.
                m_settings = new OrganizationSetting(new HashMap());
            }

            // A user lacking all section permissions gets a page message at level 1. The form is
            // still built, and each section then disables its inputs according to its own
            // permission check.
            if (!isAuthorizedToConfigure()) {
                String key = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
                String msg = i18n(m_bbmBundle, key);
                addPageMessage(1, msg);
            }



            // Containers are created anew on every call, so reloading the model discards rows
            // added by an earlier initForm.
            m_workFlowContainerPC = new ListContainerPC(m_context);
            m_activationContainerPC = new ListContainerPC(m_context);
            m_toOptionsContainerPC = new ListContainerPC(m_context);
            m_toYearContainerPC = new ListContainerPC(m_context);
            m_calendarColorPC = new ColorGenericPC(m_context);
            m_shiftBidContainerPC = new Collapsible2ColFormPC(m_context);
            m_shiftSwapPC = new ListContainerPC(m_context);
            m_customShiftContainerPC = new ListContainerPC(m_context);
            flexTimeContainerPC = new ListContainerPC(m_context);
            requiredPayPeriodHoursContainerPC = new ListContainerPC(m_context);

        } catch (Exception ex) {
            // Load failures are reported through the base handler with this page's logger.
            handleUnableToLoadDataError(log, ex);
        }

    }

    /**
     * Returns the settings object the form was rendered from; it is null until createFormModel or
     * setConfiguration sets it.
     */
    public OrganizationSetting getConfiguration() {
        return m_settings;

    }

    /**
     * Settings supplied here before initForm are the ones rendered, because initForm loads the
     * model only while m_settings is null.
     */
    public void setConfiguration(OrganizationSetting setting) {
        m_settings = setting;

    }

    /**
     * Returns the IDs currently chosen in the group view selector, in whatever format its
     * getSelectedIDs produces.
     */
    public String getGroupViewOrgIDs() {
        return m_groupViewOrgSelectorPC.getSelectedIDs();
    }

    /**
     * Same for the shift swap selector.
     */
    public String getShiftSwapOrgIDs() {
        return m_shiftSwapOrgSelectorPC.getSelectedIDs();
    }

    /**
     * Fills every section from m_settings and registers it as a child, in page order. Nothing is
     * built without a selected organization. If loading left m_settings null, the page has no
     * sections.
     */
    @Override
    protected void initForm() {

        if (getSelectedIDObject() != null) {

            // Loads the model on demand when initForm runs before createFormModel.
            if (m_settings == null) {
                createFormModel();
            }

            if (m_settings != null) {

                createWorkFlowForm();
                // The pay-period hours section, the flex time section and the flex time policy
                // exist only under the advanced license. Without it, their getters return
                // containers that were created but never filled or registered.
                if (LicenseUtil.isAdvancedRMLicense()) {
                    createRequiredPayPeriodHoursForm();
                }
                createTimeOffActivationForm();
                createTimeOfOptionsForm();
                createTimeOffYearForm();
                createCalendarColorForm();
                createTOPoliciesForm();
                if (LicenseUtil.isAdvancedRMLicense()) {
                    createFlexTimeForm();
                    createFTPoliciesForm();
                }

                // Each settings section is followed by its policy text area. The one exception is
                // the TO_POLICY area, which comes after the calendar color section instead of
                // directly after the time-off sections.
                createShiftBidForm();
                createSBPoliciesForm();
                createShiftSwapForm();
                createSSPoliciesForm();
                createCustomShiftForm();
                createCSPoliciesForm();
            }
        }
    }


    /**
     * Adds five flex time checkboxes, all disabled without the flex time permission, and registers
     * the section. Each checkbox submits true when checked.
     */
    private void createFlexTimeForm() {


        flexTimeContainerPC.setWidth(WIDTH);
        flexTimeContainerPC.setWrapperCSSClass(FWRAPPER);
        flexTimeContainerPC.setLastRowType(0);

        boolean disabled = !isAuthorizedToConfigureFlexTime();

        String ancestor = null;
        String nameKey = "";
        String key = "";
        String checkbox;
        String label;
        boolean checked;

        // Exposes a localized message to client script. The JS variable has the same name as its
        // bundle key.
        addJSVariable("ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP", m_rmBundle,
                "ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP");

        // Each row pairs a multi-select choice with its label. The field name comes from
        // getNameKey so that it matches the path the value is stored under.
        nameKey = getNameKey("obritix/rm/settings/flextime/allowmakeupbeforeshift");
        key = "ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT";
        checked = m_settings.getAllowMakeupBeforeShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        flexTimeContainerPC.addRowData(checkbox + "&nbsp;" + label);
        // Keeps the first non-null ancestor. Once one path yields a name, later paths are not
        // looked up. Example: if the first path has no ancestor and the second maps to a name,
        // that name goes into the title even when later paths map elsewhere.
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/flextime/allowmakeupbeforeshift"));


        nameKey = getNameKey("obritix/rm/settings/flextime/allowmakeupaftershift");
        key = "ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT";
        checked = m_settings.getAllowMakeupAfterShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        flexTimeContainerPC.addRowData(checkbox + "&nbsp;" + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/flextime/allowmakeupaftershift"));

        nameKey = getNameKey("obritix/rm/settings/flextime/allowmakeupingap");
        key = "ORG_RM_SETTINGS_ALLOW_MAKEUP_IN_GAP";
        checked = m_settings.getAllowMakeupInGap();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        flexTimeContainerPC.addRowData(checkbox + " &nbsp; " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/flextime/allowmakeupingap"));

        nameKey = getNameKey("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock");
        key = "ORG_RM_SETTINGS_LIMIT_FLEX_TIMEOFF_TO_START_SHIFT_BLOCK";
        checked = m_settings.getLimitFlexTimeOffToStartOfShiftBlock();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        flexTimeContainerPC.addRowData(checkbox + " &nbsp; " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/flextime/limitflextimeoffstartofshiftblock"));

        nameKey = getNameKey("obritix/rm/settings/flextime/allowconsecflex");
        key = "ORG_RM_SETTINGS_ALLOW_CONSEC_FLEX";
        checked = m_settings.getAllowConsecutiveFlex();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        flexTimeContainerPC.addRowData(checkbox + " &nbsp; " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/flextime/allowconsecflex"));

        // getSectionTitle appends either the inherited-from text or the override text to the
        // section name.
        flexTimeContainerPC
                .setTitle(getSectionTitle(i18n(m_rmBundle, "REQUEST_TYPE_FLEX_TIME"), ancestor));

        addChildComponent(flexTimeContainerPC);

    }

    /**
     * Renders the two activation checkboxes, one for manager processing and one for agent
     * requests. Both are disabled without the workflow activation permission.
     */
    private void createTimeOffActivationForm() {


        // TO Manager's and Agent's approval workflow form
        m_activationContainerPC.setWidth(WIDTH);
        m_activationContainerPC.setWrapperCSSClass(FWRAPPER);
        m_activationContainerPC.setLastRowType(0);

        boolean disabled = !isAuthorizedToConfigureTOMWorkflow();

        String ancestor = null;
        String nameKey = "";
        String key = "";
        String checkbox;
        String label;
        boolean checked;
        String nameKey1 = "";
        String key1 = "";
        String checkbox1;
        String label1;
        boolean checked1;

        // Same row pattern as the flex time section: a field name from the path, the current value
        // from the settings getter, and the localized label appended after the checkbox.
        nameKey = getNameKey("obritix/rm/settings/processvacationrequest");
        key = "ORG_RM_SETTINGS_ACTIVATE_MANAGER_ACTION";
        checked = m_settings.getManagerTimeOffWorkflowActive();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_activationContainerPC.addRowData(checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/processvacationrequest"));

        nameKey1 = getNameKey("obritix/rm/settings/requestvacation");
        key1 = "ORG_RM_SETTINGS_ACTIVATE_AGENT_ACTION";
        checked1 = m_settings.getAgentTimeOffWorkflowActive();
        checkbox1 = makeChoiceInput(nameKey1, "true", checked1, disabled, true);
        label1 = i18n(m_rmBundle, key1);
        m_activationContainerPC.addRowData(checkbox1 + " " + label1);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/requestvacation"));

        m_activationContainerPC.setTitle(getSectionTitle(
                i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_ACTIVATION_TITLE"), ancestor));
        addChildComponent(m_activationContainerPC);
    }

    /**
     * Builds the request options section. It holds a rounding dropdown, a choices-count dropdown
     * offering 1 to 53, and, under the advanced license, a checkbox for copying bid requests. All
     * three follow the request-options permission.
     */
    private void createTimeOfOptionsForm() {

        // TO Option form
        m_toOptionsContainerPC.setWidth(WIDTH);
        m_toOptionsContainerPC.setWrapperCSSClass(FWRAPPER);
        m_toOptionsContainerPC.setLastRowType(0);

        String ancestor = null;
        String nameKey = "";


        // timeoff rounding option
        boolean disabled = !isAuthorizedToConfigureTORequestOptions();

        // The stored rounding value is printed with Integer.toString so that it can match one of
        // the option values from getTimeOffRoundingOptionPairs; a stored 15 preselects the
        // 15-minute option.
        nameKey = getNameKey("calbeno/rm/timeoff/TimeInterval");
        int valueRounding = m_settings.getTimeOffRoundingOption();
        Collection<StringsPair> roundingOptions = getTimeOffRoundingOptionPairs(m_localizer);
        // The final argument receives !disabled, the opposite sense from makeChoiceInput's
        // disabled parameter.
        String roundingSelector = HtmlUtil.makeSelectInput(nameKey,
                new String[]{Integer.toString(valueRounding)}, getOnChangeJS(), roundingOptions,
                false, !disabled);

        String roundingLabel = i18n("TIMEOFF_ROUNDING_OPTIONS");

        m_toOptionsContainerPC.addRowData(roundingLabel + " " + roundingSelector);
        ancestor = ((ancestor != null) ? ancestor : getAncestor("calbeno/rm/timeoff/TimeInterval"));


        // timeoff choices count setting
        nameKey = getNameKey("obritix/rm/settings/timeoffchoicescount");
        int value = m_settings.getTimeOffChoicesCount();
        // The options are the strings 1 through 53, each used as both value and label; a stored 7
        // selects the seventh entry.
        Collection options = new ArrayList();
        for (int i = 1; i <= 53; i++) {
            String temp = Integer.toString(i);
            options.add(new StringsPair(temp, temp));
        }
        String selector = HtmlUtil.makeSelectInput(nameKey, new String[]{Integer.toString(value)},
                getOnChangeJS(), options, false, !disabled);
        String label = i18n(m_rmBundle, "ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT");
        m_toOptionsContainerPC.addRowData(label + " " + selector);

        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/timeoffchoicescount"));

        // copying of time off bid requests
        if (LicenseUtil.isAdvancedRMLicense()) {
            // Rendered only under the advanced license, so without it the submitted form has no
            // field for this setting.
            nameKey = getNameKey("calbeno/rm/timeoff/allowcopytimeoffbidrequests");
            boolean checked = m_settings.getAllowCopyTimeOffBidRequest();
            String checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
            m_toOptionsContainerPC.addRowData(checkbox + " " + i18n("ALLOW_COPY_TOB_REQUEST"));
            ancestor = ((ancestor != null) ? ancestor
                    : getAncestor("calbeno/rm/timeoff/allowcopytimeoffbidrequests"));
        }
        m_toOptionsContainerPC
                .setTitle(getSectionTitle(i18n("TIMEOFF_REQUEST_OPTIONS"), ancestor));

        addChildComponent(m_toOptionsContainerPC);
    }

    /**
     * Shorthand for a lookup in this page's resource bundle.
     */
    private String i18n(String key) {
        return i18n(m_rmBundle, key);
    }

    /**
     * Renders two workflow checkboxes and the group view organization selector. Both checkboxes
     * pass a literal false for disabled, so they stay editable whatever the user's permissions
     * are.
     */
    private void createWorkFlowForm() {
        m_workFlowContainerPC.setWidth(WIDTH);
        m_workFlowContainerPC.setWrapperCSSClass(FWRAPPER);
        m_workFlowContainerPC.setLastRowType(0);

        // Agent Workflow form
        String ancestor = null;
        String nameKey = "";
        String key = "";
        String checkbox;
        String label;
        boolean checked;
        String nameKey1 = "";
        String key1 = "";
        String checkbox1;
        String label1;
        boolean checked1;
        String key2;
        String label2;

        nameKey = getNameKey("obritix/rm/settings/allowrequestescalation");
        key = "ORG_RM_SETTINGS_ALLOW_ESCALATION";
        checked = m_settings.getAllowAgentEscalations();
        checkbox = makeChoiceInput(nameKey, "true", checked, false, true);
        label = i18n(m_rmBundle, key);
        m_workFlowContainerPC.addRowData(checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/allowrequestescalation"));

        nameKey1 = getNameKey("obritix/rm/settings/showautoprocessingrule");
        key1 = "ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES";
        checked1 = m_settings.getAllowAgentsViewAutoProcessingRules();
        checkbox1 = makeChoiceInput(nameKey1, "true", checked1, false, true);
        label1 = i18n(m_rmBundle, key1);
        m_workFlowContainerPC.addRowData(checkbox1 + " " + label1);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/showautoprocessingrule"));

        key2 = "ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST";
        String orgList = m_settings.getGroupViewOrgList();
        Collection orgIdCollection = null;
        // The stored list is parsed into IDs. An empty string, a null parse result or an empty
        // array each leave orgIdCollection null, and the selector then gets no stored IDs.
        if (!StringUtil.isEmpty(orgList)) {
            ID[] ids = StringUtil.parseIDString(orgList);
            if (ids != null) {
                if (ids.length != 0) {
                    orgIdCollection = Arrays.asList(ids);
                }
            }
        }
        // A failure while loading the IDs is logged and the selector is still rendered, so one bad
        // list does not stop the page.
        if (orgIdCollection != null) {
            try {
                m_groupViewOrgSelectorPC.initIDs(orgIdCollection);
            } catch (Exception e) {
                log.error("", e);
            }
        }

        label2 = i18n(m_rmBundle, key2);
        // String concatenation inserts the selector through its toString.
        m_workFlowContainerPC.addRowData(label2 + " " + m_groupViewOrgSelectorPC);
        // The group view list takes its ancestor from the "obritix/rm/GroupViewOrgList" path.
        // That path is not the same as the form field shown here.
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/GroupViewOrgList"));

        m_workFlowContainerPC.setTitle(
                getSectionTitle(i18n(m_rmBundle, "ORG_RM_SETTINGS_AGENT_WORKFLOW_TITLE"), ancestor));
        addChildComponent(m_workFlowContainerPC);
    }

    /**
     * Returns the HTML for one numeric input built on the shared m_formInputPC. The instance is
     * reset and reconfigured on every call, so callers keep only the returned string. Integer
     * settings pass type 2 and decimal factors pass type 1. isEnabled false makes the field
     * read-only, and isRequired marks it as required.
     */
    private String getNumberInput(String name, String value, String desc, int type,
                                  boolean isEnabled, boolean isRequired) {
        m_formInputPC.reset();
        m_formInputPC.setInputType(type);
        m_formInputPC.setInputFN(name);
        m_formInputPC.setInputValue(value);
        m_formInputPC.setInputFieldDesc(desc);
        m_formInputPC.setIsReadOnly(!isEnabled);
        m_formInputPC.setIsRequired(isRequired);

        return m_formInputPC.getHtmlDisplay();
    }

    /**
     * Builds the two-column shift bid section. It holds integer limits, three decimal weighting
     * factors each followed by a suffix text, and two licensed checkbox blocks. The inputs are
     * required only when the user may edit them, since required copies enabled.
     */
    private void createShiftBidForm() {
        m_shiftBidContainerPC.setWidth(WIDTH);
        boolean enabled = isAuthorizedToConfigureShiftBid();
        boolean required = enabled;

        String ancestor = null;
        String nameKey = "";
        String key = "";
        String key2 = "";
        String editor = "";
        String label = "";
        String checkbox = "";
        String message = "";
        String suffix = "";
        int amount;
        float factor;

        nameKey = getNameKey("obritix/rm/settings/shiftbiding/maxprefvalue");
        key = "ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE";
        amount = m_settings.getShiftBidMaxPref();
        label = i18n(m_rmBundle, key);
        // Integer.toString turns the stored limit into the field text; the value the user submits
        // is checked by the IsPosIntegerFieldValidator registered for this name.
        editor = getNumberInput(nameKey, Integer.toString(amount), label, 2,
                enabled, required);
        m_shiftBidContainerPC.addRow(label, editor);

        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/shiftbiding/maxprefvalue"));

        if (LicenseUtil.isAdvancedRMLicense()) {
            // enforce unique preferences
            boolean disabled = !isAuthorizedToConfigureShiftBid();
            // Recomputed from the same permission as enabled, so disabled here always equals
            // !enabled.
            nameKey = getNameKey("obritix/rm/settings/shiftbiding/enforceUniquePreferences");
            key = "ORG_RM_SETTINGS_ENFORCE_UNIQUE_PREFERENCES";
            boolean checked = m_settings.getEnforceUniquePreferences();
            checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
            label = i18n(m_rmBundle, key);
            m_shiftBidContainerPC.addRow(label, checkbox);
            ancestor = ((ancestor != null) ? ancestor
                    : getAncestor("obritix/rm/settings/shiftbiding/enforceUniquePreferences"));
        }

        nameKey = getNameKey("obritix/rm/settings/shiftbiding/maxBidsPerEmployee");
        key = "ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE";
        amount = m_settings.getShiftBidMaxBidsPerEmployee();
        label = i18n(m_rmBundle, key);
        editor = getNumberInput(nameKey, Integer.toString(amount), label, 2,
                enabled, required);
        m_shiftBidContainerPC.addRow(label, editor);
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/shiftbiding/maxBidsPerEmployee"));

        // A message row introduces the three factor fields below it.
        key = "ORG_RM_SETTINGS_SHIFT_FACTOR_MESSAGE";
        message = i18n(m_rmBundle, key);
        m_shiftBidContainerPC.addMessageRow(message);

        nameKey = getNameKey("obritix/rm/settings/shiftbiding/seniorityfactor");
        key = "ORG_RM_SETTINGS_SENIORITY_FACTOR";
        key2 = "ORG_RM_SETTINGS_SENIORITY_FACTOR_SUFFIX";
        factor = m_settings.getShiftBidSeniorityFactor();
        label = i18n(m_rmBundle, key);
        suffix = i18n(m_rmBundle, key2);
        // Float.toString produces the field text, so 1.5f shows as 1.5 and 2f as 2.0. The suffix
        // text follows the input in the same cell.
        editor = getNumberInput(nameKey, Float.toString(factor), label, 1,
                enabled, required);

        m_shiftBidContainerPC.addRow(label, editor + suffix);
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/shiftbiding/seniorityfactor"));

        nameKey = getNameKey("obritix/rm/settings/shiftbiding/rankfactor");
        key = "ORG_RM_SETTINGS_RANK_FACTOR";
        key2 = "ORG_RM_SETTINGS_RANK_FACTOR_SUFFIX";
        factor = m_settings.getShiftBidRankFactor();
        label = i18n(m_rmBundle, key);
        suffix = i18n(m_rmBundle, key2);

        editor = getNumberInput(nameKey, Float.toString(factor), label, 1,
                enabled, required);
        m_shiftBidContainerPC.addRow(label, editor + suffix);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/shiftbiding/rankfactor"));

        nameKey = getNameKey("obritix/rm/settings/shiftbiding/bonuspointfactor");
        key = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR";
        key2 = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR_SUFFIX";
        factor = m_settings.getShiftBidBonusPointFactor();
        label = i18n(m_rmBundle, key);
        suffix = i18n(m_rmBundle, key2);
        editor = getNumberInput(nameKey, Float.toString(factor), label, 1,
                enabled, required);
        m_shiftBidContainerPC.addRow(label, editor + suffix);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/shiftbiding/bonuspointfactor"));

        // In the first licensed row, the bid options heading is the label and the filter text is
        // the suffix after the checkbox. The next row passes an empty label, which leaves its
        // first column blank.
        if (LicenseUtil.isAdvancedRMLicense()) {
            nameKey = getNameKey("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType");
            key = "RM_SA_FILTER_OPTIONS_BY_EMPLOYEE_TYPE";
            key2 = "RM_SA_BID_OPTIONS";
            suffix = i18n(m_rmBundle, key);
            label = i18n(m_rmBundle, key2);
            boolean disabled = !isAuthorizedToConfigureShiftBid();
            boolean checked = m_settings.getFilterBidOptionsByEmpType();
            checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
            m_shiftBidContainerPC.addRow(label, checkbox + " " + suffix);
            ancestor = ((ancestor != null) ? ancestor
                    : getAncestor("obritix/rm/settings/shiftbiding/filterBidOptionsByEmpType"));

            nameKey = getNameKey("obritix/rm/settings/shiftbiding/displayBidTemplateDesc");
            key = "RM_SA_DISPLAY_TEMPLATE_DESCRIPTION";
            suffix = i18n(m_rmBundle, key);
            disabled = !isAuthorizedToConfigureShiftBid();
            checked = m_settings.getDisplayBidTemplateDes();
            checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
            m_shiftBidContainerPC.addRow("", checkbox + " " + suffix);
            ancestor = ((ancestor != null) ? ancestor
                    : getAncestor("obritix/rm/settings/shiftbiding/displayBidTemplateDesc"));
        }

        m_shiftBidContainerPC.setTitle(
                getSectionTitle(i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_BIDDING_TITLE"), ancestor));

        addChildComponent(m_shiftBidContainerPC);

    }


    /**
     * Builds the accrual section. It holds a radio pair choosing between the employee anniversary
     * date and a fixed month and day, plus the accrual day-of-month and day-of-week dropdowns.
     */
    private void createTimeOffYearForm() {
        String ancestor = null;
        String choiceNameKey;
        String key;
        String radio;
        String label;
        boolean checked;
        boolean disabled;

        // Year settings
        String anniversaryDateHtml = "";
        String fixedDateHtml = "";

        String accrualDayOfMonthHtml = "";
        String accrualDayOfWeekHtml = "";

        // Both radios share this one name, so the submitted value is true for the anniversary
        // choice and false for the fixed date.
        choiceNameKey = getNameKey("obritix/rm/settings/timeoff/anniversaryyear");
        disabled = !isAuthorizedToConfigureTOMEmployeeYear();

        key = "ORG_RM_SETTINGS_ANIVERSARY_DATE";
        checked = m_settings.getUseEmployeeAniversaryDate();
        // isMultiSelect false is passed for the pair, unlike the independent checkboxes elsewhere
        // on the page.
        radio = makeChoiceInput(choiceNameKey, "true", checked, disabled, false);
        label = " " + i18n(m_rmBundle, key);
        anniversaryDateHtml = radio + label;
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/timeoff/anniversaryyear"));

        key = "ORG_RM_SETTINGS_FIXED_DATE";
        // The fixed-date radio is checked exactly when the anniversary one is not, so exactly one
        // of them starts selected.
        checked = !m_settings.getUseEmployeeAniversaryDate();
        radio = makeChoiceInput(choiceNameKey, "false", checked, disabled, false);
        label = " " + i18n(m_rmBundle, key);

        int month = m_settings.getEmployeeFixedDateMonth();
        int day = m_settings.getEmployeeFixedDateDay();

        String monthKey = getNameKey("obritix/rm/settings/timeoff/fixeddate/month");
        String dayKey = getNameKey("obritix/rm/settings/timeoff/fixeddate/day");

        // The month and day dropdowns submit under their own names and take the same disabled flag
        // as the radios.
        String monthDay = HtmlDateDDUtil.makeMonthDayDD(monthKey, dayKey, month, day,
                getOnChangeJS(), " ", disabled, m_localizer);

        fixedDateHtml = radio + label + " " + monthDay;
        // For the fixed date, the month path is checked for an ancestor before the day path.
        ancestor = (ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/timeoff/fixeddate/month");
        ancestor = (ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/timeoff/fixeddate/day");


        label = i18n(m_rmBundle, "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH");
        String monthdayKey = getNameKey("obritix/rm/settings/timeoff/accrual/dayofmonth");
        int monthday = m_settings.getAccrualDayOfMonth();
        // The stored accrual day of the month is preselected, and the dropdown is disabled by the
        // same employee-year permission as the radios.
        String selector = HtmlDateDDUtil.makeDayDD(monthdayKey, null, monthday, getOnChangeJS(), false,
                disabled, true, m_localizer);

        accrualDayOfMonthHtml = label + " " + selector;
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/timeoff/accrual/dayofmonth"));

        label = i18n(m_rmBundle, "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK");
        String weekdayKey = getNameKey("obritix/rm/settings/timeoff/accrual/dayofweek");
        int weekday = m_settings.getAccrualDayOfWeek();
        selector = HtmlUtil.getDayOfWeekDropDown(weekdayKey, weekday, getOnChangeJS(), false,
                m_localizer);

        accrualDayOfWeekHtml = label + " " + selector;
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/settings/timeoff/accrual/dayofweek"));


        m_toYearContainerPC.setWidth(WIDTH);
        m_toYearContainerPC.setWrapperCSSClass(FWRAPPER);
        m_toYearContainerPC.setLastRowType(0);
        // The first row joins the year heading, a line break and both radio choices. Each accrual
        // dropdown gets a row of its own.
        m_toYearContainerPC.addRowData(i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_YEAR_TITLE") + "<br>"
                + anniversaryDateHtml + "&nbsp;" + fixedDateHtml);
        m_toYearContainerPC.addRowData(accrualDayOfMonthHtml);
        m_toYearContainerPC.addRowData(accrualDayOfWeekHtml);
        m_toYearContainerPC.setTitle(getSectionTitle(i18n(m_rmBundle, "TIME_OFF_ACCRUAL"), ancestor));
        addChildComponent(m_toYearContainerPC);


    }

    /**
     * Builds the shift swap section. It holds an enable checkbox, the organization list selector
     * with an optional warning, three behaviour checkboxes, and a negotiation limit input, all
     * governed by the shift swap permission.
     */
    private void createShiftSwapForm() {
        m_shiftSwapPC.setWidth(WIDTH);
        m_shiftSwapPC.setWrapperCSSClass(FWRAPPER);
        m_shiftSwapPC.setLastRowType(0);

        String ancestor;
        String nameKey;
        String key;

        ancestor = null;
        nameKey = "";
        key = "";
        String checkbox;
        String label;
        boolean checked;
        String key1;
        String checkbox1;
        String label1;
        boolean checked1;
        String key2;
        String checkbox2;
        String label2;
        boolean checked2;
        String key3;
        String checkbox3;
        String label3;

        boolean checked3;
        String key4;

        String label4;

        String key5;

        String label5;

        boolean disabled = !isAuthorizedToConfigureShiftSwap();

        // enable shiftswap check box configuration
        nameKey = getNameKey("obritix/rm/shiftSwapEnable");
        key = "ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP";
        checked = m_settings.getEnableShiftSwap();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_shiftSwapPC.addRowData(checkbox + " " + label);
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/shiftSwapEnable"));

        // selected orgs config
        key1 = "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST";
        String orgList = m_settings.getShiftSwapOrgList();
        nameKey = getNameKey("obritix/rm/shiftSwapOrgList");
        // Unlike the group view selector, this one is enabled and made editable from the
        // permission before its stored IDs are loaded.
        m_shiftSwapOrgSelectorPC.setEnabled(!disabled);
        m_shiftSwapOrgSelectorPC.setIsEditable(!disabled);
        Collection orgIdCollection = null;
        if (!StringUtil.isEmpty(orgList)) {
            ID[] ids = StringUtil.parseIDString(orgList);
            if (ids != null) {
                if (ids.length != 0) {
                    orgIdCollection = Arrays.asList(ids);
                }
            }
        }
        // Failures while loading IDs are logged, and rendering continues, as in the workflow
        // section.
        if (orgIdCollection != null) {
            try {
                m_shiftSwapOrgSelectorPC.initIDs(orgIdCollection);
            } catch (Exception e) {
                log.error("", e);
            }
        }
        label1 = i18n(m_rmBundle, key1);
        m_shiftSwapPC.addRowData(label1 + " " + m_shiftSwapOrgSelectorPC);
        // The warning row appears only when stored IDs were parsed, that is, when the organization
        // list already holds at least one ID.
        if (orgIdCollection != null) {
            if (!orgIdCollection.isEmpty()) {
                m_shiftSwapPC
                        .addRowData(i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST_WARNING"));
            }
        }
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/shiftSwapOrgList"));

        // disable one-way shiftswap check box configuration
        key2 = "ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP";
        checked1 = m_settings.getDisableOneWayShiftSwap();
        nameKey = getNameKey("obritix/rm/shiftSwapOneWayDisable");
        checkbox1 = makeChoiceInput(nameKey, "true", checked1, disabled, true);
        label2 = i18n(m_rmBundle, key2);
        m_shiftSwapPC.addRowData(checkbox1 + " " + label2);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftSwapOneWayDisable"));

        // allow partial shiftswap config
        key3 = "ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP";
        checked2 = m_settings.getAllowPartialShiftSwap();
        nameKey = getNameKey("obritix/rm/allowPartialShiftSwap");
        checkbox2 = makeChoiceInput(nameKey, "true", checked2, disabled, true);
        label3 = i18n(m_rmBundle, key3);
        m_shiftSwapPC.addRowData(checkbox2 + " " + label3);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/allowPartialShiftSwap"));

        // allow partial shift pickup config
        key4 = "ORG_RM_SETTINGS_ALLOW_PARTIAL_PICKUP";
        checked3 = m_settings.getAllowPartialShiftPickup();
        nameKey = getNameKey("obritix/rm/allowPartialShiftPickup");
        checkbox3 = makeChoiceInput(nameKey, "true", checked3, disabled, true);
        label4 = i18n(m_rmBundle, key4);
        m_shiftSwapPC.addRowData(checkbox3 + " " + label4);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/allowPartialShiftPickup"));

        // max swap negotiations setting
        nameKey = getNameKey("obritix/rm/maxSwapNegotiations");
        key5 = "ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS";
        int amount = m_settings.getShiftSwapMaxNegotiationUpdates();
        label5 = i18n(m_rmBundle, key5);
        // The negotiation limit is not marked required, unlike the shift bid integers; the
        // submitted text is still checked by its IsPosIntegerFieldValidator.
        String editor = getNumberInput(nameKey, Integer.toString(amount), label5,
                2, (!disabled), false);
        m_shiftSwapPC.addRowData(label5 + " " + editor);
        ancestor =
                ((ancestor != null) ? ancestor : getAncestor("obritix/rm/maxSwapNegotiations"));

        m_shiftSwapPC
                .setTitle(getSectionTitle(i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_SWAP"), ancestor));
        addChildComponent(m_shiftSwapPC);
    }

    /**
     * Adds a leading # to a color code that lacks one, so ff8800 becomes #ff8800. Codes that
     * already start with #, and null or empty values, come back unchanged.
     */
    private String enforceHexColorStringStandards(String colorCode) {
        if (StringUtil.isEmpty(colorCode)) {
            return colorCode;
        } else if (!colorCode.startsWith("#")) {
            return "#" + colorCode;
        } else {
            return colorCode;
        }
    }

    /**
     * Adds eight color rows to the color component, each enabled or disabled by the
     * calendar-colors permission. The section's title uses the first of the eight color paths that
     * has an ancestor.
     */
    private void createCalendarColorForm() {

        m_calendarColorPC.setWidth(WIDTH);
        String ancestor = null;
        boolean enabled = isAuthorizedToConfigureTOMCalendarColors();

        String nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/availablecolor");
        String key = "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL";
        String value = enforceHexColorStringStandards(m_settings.getAvailableVactionColor());
        // Only null is replaced by DEFAULT_COLOR; an empty stored value reaches addColorFields as
        // an empty string.
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/availablecolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/blackoutcolour");
        key = "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL";
        value = enforceHexColorStringStandards(m_settings.getBlackoutColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/blackoutcolour"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/nonoperationalcolor");
        key = "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL";
        value = enforceHexColorStringStandards(m_settings.getNonOperationDayColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/nonoperationalcolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/nonworkingcolor");
        key = "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL";
        value = enforceHexColorStringStandards(m_settings.getNonWorkingHolidayColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/nonworkingcolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/noavailablecolor");
        key = "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL";
        value = enforceHexColorStringStandards(m_settings.getNoAvailableVacationColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/noavailablecolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/workingcolor");
        key = "ORG_RM_SETTINGS_TO_WORKING_LABEL";
        value = enforceHexColorStringStandards(m_settings.getWorkingHolidayColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/workingcolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/pendingcolor");
        key = "ORG_RM_SETTINGS_TO_PENDING_LABEL";
        value = enforceHexColorStringStandards(m_settings.getPendingColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/pendingcolor"));

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/scheduledcolor");
        key = "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL";
        value = enforceHexColorStringStandards(m_settings.getScheduledColor());
        if (value == null) {
            value = DEFAULT_COLOR;
        }
        m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/shiftbiding/timeoff/scheduledcolor"));

        m_calendarColorPC
                .setTitle(getSectionTitle(i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_CALENDAR_COLOR_TITLE"),
                        ancestor));
        addChildComponent(m_calendarColorPC);
    }

    /**
     * Builds the TO_POLICY text area inside a new collapsible container, stores that container in
     * the policy map and registers it as a child. Unlike the settings sections, the title's
     * ancestor comes from this single path only.
     */
    private void createTOPoliciesForm() {
        CollapsibleContainerPC policiesPC;
        String policy;
        String nameKey;
        String textArea;
        String title;
        int idx;
        String ancestor;
        boolean disabled;

        nameKey = getNameKey("obritix/rm/settings/timeoff/policy");
        policy = m_settings.getTimeOffPolicy();
        disabled = !isAuthorizedToConfigureTOMPolicies();
        idx = TO_POLICY_INDEX;
        // A missing policy renders as an empty text area.
        if (policy == null) {
            policy = "";
        }

        policiesPC = new CollapsibleContainerPC(m_context);
        title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_POLICY_TITLE");
        // Becomes policyContainer0 from the index constant.
        policiesPC.setName(POLICY_CONTAINER + idx);
        policiesPC.setWidth(WIDTH);
        policiesPC.setStyleClass(FWRAPPER);
        policiesPC.setTemplate(POLICY_TEMPLATE);
        // The text area calls onFormChange like the other inputs on this page, and it is disabled
        // without the policies permission.
        textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(), true, disabled,
                policy);
        policiesPC.addComponent(textArea);
        ancestor = getAncestor("obritix/rm/settings/timeoff/policy");
        policiesPC.setTitle(getSectionTitle(title, ancestor));
        // getPolicyForm(TO_POLICY) and getPoliciesForm read this entry.
        m_settingsPolicyContainerMap.put(TO_POLICY, policiesPC);
        addChildComponent(policiesPC);

    }

    /**
     * Same layout as createTOPoliciesForm for the shift swap policy. It reads getShiftSwapPolicy,
     * checks the SS policies permission, and becomes policyContainer1 under SS_POLICY.
     */
    private void createSSPoliciesForm() {

        CollapsibleContainerPC policiesPC;
        String policy;
        String nameKey;
        String textArea;
        String title;
        int idx;
        String ancestor;
        boolean disabled;

        nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/policy");
        policy = m_settings.getShiftSwapPolicy();
        disabled = !isAuthorizedToConfigureSSPolicies();
        idx = SS_POLICY_INDEX;
        if (policy == null) {
            policy = "";
        }

        policiesPC = new CollapsibleContainerPC(m_context);
        title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_SS_POLICY_TITLE");
        policiesPC.setName(POLICY_CONTAINER + idx);
        policiesPC.setWidth(WIDTH);
        policiesPC.setStyleClass(FWRAPPER);
        policiesPC.setTemplate(POLICY_TEMPLATE);
        textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(), true, disabled,
                policy);
        policiesPC.addComponent(textArea);
        ancestor = getAncestor("obritix/rm/shiftbiding/timeoff/policy");
        policiesPC.setTitle(getSectionTitle(title, ancestor));
        m_settingsPolicyContainerMap.put(SS_POLICY, policiesPC);
        addChildComponent(policiesPC);
    }


    /**
     * Same layout for the shift bid policy. It reads getShiftBidPolicy, checks the SB policies
     * permission, and becomes policyContainer2 under SB_POLICY.
     */
    private void createSBPoliciesForm() {
        CollapsibleContainerPC policiesPC;
        String policy;
        String nameKey;
        String textArea;
        String title;
        int idx;
        String ancestor;
        boolean disabled;

        nameKey = getNameKey("obritix/rm/settings/shiftswap/policy");
        policy = m_settings.getShiftBidPolicy();
        disabled = !isAuthorizedToConfigureSBPolicies();
        idx = SB_POLICY_INDEX;
        if (policy == null) {
            policy = "";
        }

        policiesPC = new CollapsibleContainerPC(m_context);
        title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_SB_POLICY_TITLE");
        policiesPC.setName(POLICY_CONTAINER + idx);
        policiesPC.setWidth(WIDTH);
        policiesPC.setStyleClass(FWRAPPER);
        policiesPC.setTemplate(POLICY_TEMPLATE);
        textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(), true, disabled,
                policy);
        policiesPC.addComponent(textArea);
        ancestor = getAncestor("obritix/rm/settings/shiftswap/policy");
        policiesPC.setTitle(getSectionTitle(title, ancestor));
        m_settingsPolicyContainerMap.put(SB_POLICY, policiesPC);
        addChildComponent(policiesPC);
    }

    /**
     * Built only under the advanced license, where it becomes policyContainer4 under FT_POLICY.
     * Its title is prefixed with &nbsp; where the other policy titles use a plain space.
     */
    private void createFTPoliciesForm() {
        CollapsibleContainerPC policiesPC;
        String policy;
        String nameKey;
        String textArea;
        String title;
        int idx;
        String ancestor;
        boolean disabled;

        nameKey = getNameKey("obritix/rm/settings/flextime/policy");
        policy = m_settings.getFlexTimePolicy();
        disabled = !isAuthorizedToConfigureFTPolicies();
        idx = FT_POLICY_INDEX;
        if (policy == null) {
            policy = "";
        }

        policiesPC = new CollapsibleContainerPC(m_context);
        title = "&nbsp;" + i18n(m_rmBundle, "ORG_RM_SETTINGS_FT_POLICY_TITLE");
        policiesPC.setName(POLICY_CONTAINER + idx);
        policiesPC.setWidth(WIDTH);

        policiesPC.setStyleClass(FWRAPPER);
        policiesPC.setTemplate(POLICY_TEMPLATE);
        textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(), true, disabled,
                policy);
        policiesPC.addComponent(textArea);
        ancestor = getAncestor("obritix/rm/settings/flextime/policy");
        policiesPC.setTitle(getSectionTitle(title, ancestor));
        m_settingsPolicyContainerMap.put(FT_POLICY, policiesPC);
        addChildComponent(policiesPC);
    }

    /**
     * Registers validators for the six numeric shift bid and shift swap fields. Field names go
     * through getNameKey so they match the rendered inputs, and error messages come from the page
     * bundle under each field's label key.
     */
    @Override
    protected void initFieldValidators() {
        // Each integer field gets an IsPosIntegerFieldValidator.
        String[][] intKeys = {
                {"obritix/rm/settings/shiftbiding/maxprefvalue",
                        "ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE"}, // maxPref
                {"obritix/rm/settings/shiftbiding/maxBidsPerEmployee",
                        "ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE"}, // maxBidsPerEmployee
                {"obritix/rm/maxSwapNegotiations", "ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS"} // maxNegotiations
        };

        int l = intKeys.length;
        for (int i = 0; i < l; i++) {
            String nameKey = getNameKey(intKeys[i][0]);
            String resKey = intKeys[i][1];
            addValidator(new IsPosIntegerFieldValidator(this, nameKey, resKey,
                    "com.obritix.web.rm.l10n.RmWebBundle"));
        }

        // Each decimal factor gets an IsNonNegativeNumberFieldValidator.
        String[][] floatKeys = {
                {"obritix/rm/settings/shiftbiding/bonuspointfactor",
                        "ORG_RM_SETTINGS_BONUSPOINT_FACTOR"}, // bonus point factor
                {"obritix/rm/settings/shiftbiding/seniorityfactor",
                        "ORG_RM_SETTINGS_SENIORITY_FACTOR"}, // seniority factor
                {"obritix/rm/settings/shiftbiding/rankfactor", "ORG_RM_SETTINGS_RANK_FACTOR"} // rank factor
        };

        l = floatKeys.length;
        for (int i = 0; i < l; i++) {
            String nameKey = getNameKey(floatKeys[i][0]);
            String resKey = floatKeys[i][1];
            addValidator(new IsNonNegativeNumberFieldValidator(this, nameKey, resKey,
                    "com.obritix.web.rm.l10n.RmWebBundle"));
        }

    }

    /**
     * Section getters return the containers created by createFormModel. A section not built under
     * the current license comes back empty, and every getter returns null before createFormModel
     * has run.
     */
    public ListContainerPC getFlexTimeForm() {
        return flexTimeContainerPC;
    }

    public ListContainerPC getActivationForm() {
        return m_activationContainerPC;
    }

    public ListContainerPC getTOOptionsContainerForm() {
        return m_toOptionsContainerPC;
    }

    public ListContainerPC getRequiredPayPeriodHoursForm() {
        return requiredPayPeriodHoursContainerPC;
    }


    public ListContainerPC getTOYearForm() {
        return m_toYearContainerPC;
    }

    public ListContainerPC getShiftSwapForm() {
        return m_shiftSwapPC;
    }

    public Collapsible2ColFormPC getShiftBidForm() {
        return m_shiftBidContainerPC;
    }

    public ColorGenericPC getCalendarColorForm() {
        return m_calendarColorPC;
    }

    public ListContainerPC getCustomShiftForm() {
        return m_customShiftContainerPC;
    }


    public ListContainerPC getWorkFlowForm() {
        return m_workFlowContainerPC;
    }


    /**
     * Returns the map itself rather than a copy, so callers also see containers added by later
     * policy builds.
     */
    public Map<String, CollapsibleContainerPC> getPoliciesForm() {
        return m_settingsPolicyContainerMap;
    }

    /**
     * Returns null for a key whose policy form was not built, such as FT_POLICY without the
     * advanced license, and for any other string.
     */
    public CollapsibleContainerPC getPolicyForm(String reqType) {
        return m_settingsPolicyContainerMap.get(reqType);
    }

    /**
     * Client handler attached to every input built here, unless a caller passes its own script.
     */
    private static String getOnChangeJS() {
        return "onFormChange(this);";
    }

    /**
     * Includes the color picker.
     */
    @Override
    public String getRequiredHTML() {
        // Appends the color picker markup after the base class's required HTML, for the color
        // fields in the calendar section.
        StringBuilder sb = new StringBuilder(128);
        sb.append(super.getRequiredHTML());
        sb.append(HtmlUtil.makeColorPicker());
        return sb.toString();
    }


    /**
     * Converts a setting path into a form field name by replacing every '/' with '_'. For example,
     * "obritix/rm/maxSwapNegotiations" becomes "obritix_rm_maxSwapNegotiations".
     * Rendering, validators and the getObritix_* accessors must all use this mapping, or
     * submitted values will not be found.
     */
    public static String getNameKey(String key) {
        return key.replace('/', '_');
    }

    /**
     * True when the user holds any one of the fourteen section permissions for the selected
     * organization. Evaluation stops at the first permission granted, and every check is false
     * when no valid organization is selected.
     */
    @Override
    protected boolean isAuthorizedToConfigure() {
        return (isAuthorizedToConfigureTOMWorkflow() || isAuthorizedToConfigureTORequestOptions()
                || isAuthorizedToConfigureShiftSwap() || isAuthorizedToConfigureTOMEmployeeYear()
                || isAuthorizedToConfigureTOMCalendarColors() || isAuthorizedToConfigureTOMPolicies()
                || isAuthorizedToConfigureSSPolicies() || isAuthorizedToConfigureShiftBid()
                || isAuthorizedToConfigureSBPolicies() || isAuthorizedToConfigureCustomShift()
                || isAuthorizedToConfigureCSPolicies() || isAuthorizedToConfigureFlexTime()
                || isAuthorizedToConfigureFTPolicies()
                || isAuthorizedToConfigureRequiredPayPeriodHours());
    }

    /**
     * Each permission check follows one pattern. It returns false unless isValidSelectedOrg is
     * true, and otherwise returns the user's authorization for the named permission within the
     * selected organization's scope ID. This one governs the request options section.
     */
    protected boolean isAuthorizedToConfigureTORequestOptions() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized(
                    "TOM.CONFIGURETIMEOFFOPTIONS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }



    /**
     * Governs the two activation checkboxes.
     */
    protected boolean isAuthorizedToConfigureTOMWorkflow() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized(
                    "TOM.ACTIVATETIMEOFFWORKFLOW",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the flex time checkboxes.
     */
    protected boolean isAuthorizedToConfigureFlexTime() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("FT.SETTINGS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs every input in the shift swap section, including the organization selector's enabled
     * and editable state.
     */
    protected boolean isAuthorizedToConfigureShiftSwap() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("SS.SETTINGS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the accrual radios and the fixed-date and day-of-month dropdowns.
     */
    protected boolean isAuthorizedToConfigureTOMEmployeeYear() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("TOM.SETYEARFOREMPLOYEE",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the eight calendar color fields.
     */
    protected boolean isAuthorizedToConfigureTOMCalendarColors() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized(
                    "TOM.CONFIGURECALENDARCOLORS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the TO_POLICY text area.
     */
    protected boolean isAuthorizedToConfigureTOMPolicies() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("TOM.SETPOLICIES",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    protected boolean isAuthorizedToConfigureFTPolicies() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("FT.SETPOLICIES",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    protected boolean isAuthorizedToConfigureSSPolicies() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("SS.SETPOLICIES",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    protected boolean isAuthorizedToConfigureSBPolicies() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("SB.SETPOLICIES",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the shift bid inputs, which are also marked required whenever this check passes.
     */
    protected boolean isAuthorizedToConfigureShiftBid() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("SB.SETTINGS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    protected boolean isAuthorizedToConfigureCSPolicies() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("CS.SETPOLICIES",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Governs the custom shift checkboxes; the sub-settings additionally need one of the two
     * top-level boxes checked.
     */
    protected boolean isAuthorizedToConfigureCustomShift() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized = m_context.getUser().isAuthorized("CS.SETTINGS",
                    OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Overload that uses the default onFormChange handler.
     */
    private String makeChoiceInput(String name, String value, boolean checked, boolean disabled,
                                   boolean isMultiSelect) {
        return makeChoiceInput(name, value, checked, disabled, isMultiSelect, getOnChangeJS());
    }

    /**
     * Builds one choice input on the shared m_choiceInput. reset clears the previous field's state
     * before the name, value, checked flag, disabled flag and click script are set. The returned
     * HTML is the only thing callers keep.
     */
    private String makeChoiceInput(String name, String value, boolean checked, boolean disabled,
                                   boolean isMultiSelect, String onClickJS) {
        m_choiceInput.reset();
        m_choiceInput.setIsMultiSelect(isMultiSelect);
        m_choiceInput.setInputName(name);
        m_choiceInput.setValue(value);
        m_choiceInput.setIsChecked(checked);
        m_choiceInput.setIsDisabled(disabled);
        m_choiceInput.setOnClickJS(onClickJS);

        return m_choiceInput.getHtmlDisplay();
    }

    /**
     * Returns the title unchanged for the root organization and for
     * Organization.YOUR_COMPANY_ID_OBJ. For any other organization it appends the inherited-from
     * message naming ancestorOrgName, or the override message when that name is null. It needs a
     * selected ID, and initForm builds sections only when one exists.
     */
    private String getSectionTitle(String mainTitle, String ancestorOrgName) {
        ID myID = getSelectedIDObject();
        if (!myID.equals(Organization.ROOT_ORG_ID_OBJ)) {
            if (!myID.equals(Organization.YOUR_COMPANY_ID_OBJ)) {
                if (ancestorOrgName != null) {
                    Object[] args = new Object[]{ancestorOrgName};
                    return mainTitle + " "
                            + m_localizer.i18n(m_rmBundle, "ORG_RM_SETTINGS_INHERITED_FROM_ORG", args);
                } else {
                    return mainTitle + " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG");

                }
            } else {
                return mainTitle;
            }
        } else {
            return mainTitle;
        }
    }

    /**
     * Looks up a setting path in the ancestor map; returns null when the map is absent or has no
     * entry for that path.
     */
    private String getAncestor(String key) {
        if (m_ancestors == null) {
            return null;
        } else {
            return (String) m_ancestors.get(key);
        }
    }

    private boolean hasChildOrgs() {
        return m_hasChildren;
    }

    /**
     * Builds the custom shift section: two top-level checkboxes share one row, followed by
     * indented sub-setting checkboxes, one of which is licensed. The sub-settings are disabled
     * when the user lacks the permission or when neither top-level box is checked.
     */
    private void createCustomShiftForm() {
        m_customShiftContainerPC.setWidth(WIDTH);
        m_customShiftContainerPC.setWrapperCSSClass(FWRAPPER);
        m_customShiftContainerPC.setLastRowType(0);

        boolean disabled = !isAuthorizedToConfigureCustomShift();
        String ancestor = null;
        String nameKey = "";
        String key = "";
        String checkbox;
        String label;
        boolean checked;
        // Nine non-breaking spaces are prefixed to each sub-setting row as indentation.
        String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

        // Messages exposed to client script, each under the same name as its bundle key.
        addJSVariable("MUST_ENABLE_CS_SUB_SETTING", m_rmBundle, "MUST_ENABLE_CS_SUB_SETTING");
        addJSVariable("MUST_ENABLE_NEW_SHIFT_SUB_SETTING", m_rmBundle,
                "MUST_ENABLE_NEW_SHIFT_SUB_SETTING");

        nameKey = getNameKey("obritix/rm/custshift/enableCustomShiftRequests");
        key = "ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS";
        // Both top-level checkboxes call maybeEnableOrDisableAllCSSettings after onFormChange when
        // clicked.
        checked = m_settings.getEnableCustomShiftRequests();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true,
                "onFormChange(this);;maybeEnableOrDisableAllCSSettings()");
        label = i18n(m_rmBundle, key);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/enableCustomShiftRequests"));

        String nameKey2 = getNameKey("obritix/rm/custshift/allowShiftChangeRequests");
        String key2 = "ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS";
        boolean checked2 = m_settings.getAllowShiftChangeRequests();
        String checkbox2 = makeChoiceInput(nameKey2, "true", checked2, disabled, true,
                "onFormChange(this);;maybeEnableOrDisableAllCSSettings()");
        String label2 = i18n(m_rmBundle, key2);

        // Both top-level checkboxes and their labels go into a single row after the heading text.
        String enableString = i18n(m_rmBundle, "ORG_RM_SETTINGS_ENABLE_AND_SHIFT_REQUESTS");
        m_customShiftContainerPC.addRowData(
                enableString + ": &nbsp;&nbsp; " + checkbox + " " + label + " &nbsp;&nbsp; "
                        + checkbox2 + " " + label2);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowShiftChangeRequests"));

        // sub-settings are disabled unless custom shift or shift change requests are enabled
        disabled = disabled || (!checked && !checked2);
        // The disabled flag above is computed before checked is reused here; moving that line
        // further down would test a sub-setting's value instead of the enable checkbox. Example:
        // with the permission, enable unchecked and shift change checked, the sub-settings stay
        // enabled.
        nameKey = getNameKey("obritix/rm/custshift/allowEntireRegularShift");
        key = "ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT";
        checked = m_settings.getAllowEntireRegularShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowEntireRegularShift"));

        nameKey = getNameKey("obritix/rm/custshift/allowEntireOTShift");
        key = "ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT";
        checked = m_settings.getAllowEntireOTShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowEntireOTShift"));

        nameKey = getNameKey("obritix/rm/custshift/allowRegularExtensionBeforeShift");
        key = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT";
        checked = m_settings.getAllowRegularExtensionBeforeShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowRegularExtensionBeforeShift"));

        nameKey = getNameKey("obritix/rm/custshift/allowRegularExtensionAfterShift");
        key = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT";
        checked = m_settings.getAllowRegularExtensionAfterShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowRegularExtensionAfterShift"));

        // Offered only under the advanced license, and placed between the extension rows and the
        // overtime rows.
        if (LicenseUtil.isAdvancedRMLicense()) {
            nameKey = getNameKey("obritix/rm/custshift/allowRegularExtensionDuringGap");
            key = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_DURING_GAP";
            checked = m_settings.getAllowRegularExtensionDuringGap();
            checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
            label = i18n(m_rmBundle, key);
            m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
            ancestor = ((ancestor != null) ? ancestor
                    : getAncestor("obritix/rm/custshift/allowRegularExtensionDuringGap"));
        }



        nameKey = getNameKey("obritix/rm/custshift/allowOTBeforeShift");
        key = "ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT";
        checked = m_settings.getAllowOTBeforeShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowOTBeforeShift"));

        nameKey = getNameKey("obritix/rm/custshift/allowOTAfterShift");
        key = "ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT";
        checked = m_settings.getAllowOTAfterShift();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowOTAfterShift"));

        nameKey = getNameKey("obritix/rm/custshift/allowEditOvertimeDuration");
        key = "ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_DURATION";
        checked = m_settings.getAllowEditOvertimeDuration();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowEditOvertimeDuration"));

        nameKey = getNameKey("obritix/rm/custshift/allowEditOvertimeGap");
        key = "ORG_RM_SETTINGS_ALLOW_EDIT_OT_REQUESTS_GAP";
        checked = m_settings.getAllowEditOvertimeGap();
        checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
        label = i18n(m_rmBundle, key);
        m_customShiftContainerPC.addRowData(TAB + checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/custshift/allowEditOvertimeGap"));

        m_customShiftContainerPC
                .setTitle(getSectionTitle(i18n(m_rmBundle, "ORG_RM_SETTINGS_CUSTOM_SHIFT_REQUESTS_TITLE"),
                        ancestor));

        addChildComponent(m_customShiftContainerPC);
    }

    private void createCSPoliciesForm() {
        CollapsibleContainerPC policiesPC;
        String policy;
        String nameKey;
        String textArea;
        String title;
        int idx;
        String ancestor;
        boolean disabled;

        nameKey = getNameKey("obritix/rm/shiftbiding/custshift/policy");
        policy = m_settings.getCustomShiftPolicy();
        disabled = !isAuthorizedToConfigureCSPolicies();
        idx = CS_POLICY_INDEX;
        if (policy == null) {
            policy = "";
        }

        policiesPC = new CollapsibleContainerPC(m_context);
        title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_CS_POLICY_TITLE");
        policiesPC.setName(POLICY_CONTAINER + idx);
        policiesPC.setWidth(WIDTH);
        policiesPC.setStyleClass(FWRAPPER);
        policiesPC.setTemplate(POLICY_TEMPLATE);
        textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(), true, disabled,
                policy);
        policiesPC.addComponent(textArea);
        ancestor = getAncestor("obritix/rm/shiftbiding/custshift/policy");
        policiesPC.setTitle(getSectionTitle(title, ancestor));
        m_settingsPolicyContainerMap.put(CS_POLICY, policiesPC);
        addChildComponent(policiesPC);
    }

    @Override
    public boolean extractParameters(HttpServletRequest request) {
        return super.extractParameters(request);
    }

    @Override
    public boolean validate() {
        return super.validate();
    }

    /**
     * Builds the required pay-period hours section: a tracking checkbox, a period dropdown and a
     * start date picker, all governed by the pay-period permission.
     */
    private void createRequiredPayPeriodHoursForm() {
        requiredPayPeriodHoursContainerPC.setWidth(WIDTH);
        requiredPayPeriodHoursContainerPC.setWrapperCSSClass(FWRAPPER);
        requiredPayPeriodHoursContainerPC.setLastRowType(0);

        String ancestor = null;
        boolean enabled = isAuthorizedToConfigureRequiredPayPeriodHours();

        boolean payPeriodHoursChecked = m_settings.getRequiredPayPeriodHoursTrack();
        String nameKey = getNameKey("obritix/rm/settings/RequiredPayPeriodTrack");
        String key = "REQUIRED_PAY_PERIOD_HOURS_TRACK";
        // The tracking checkbox also calls enableDisableAllRequiredPayPeriodSettings after
        // onFormChange.
        String checkbox = makeChoiceInput(nameKey, "true", payPeriodHoursChecked, !enabled, true,
                "onFormChange(this);;enableDisableAllRequiredPayPeriodSettings();");
        String label = i18n(m_rmBundle, key);
        requiredPayPeriodHoursContainerPC.addRowData(checkbox + " " + label);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/RequiredPayPeriodTrack"));


        // This options define the pay period rule
        // period
        String selectedPayPeriod = "";
        String dropDown;
        String payPeriodLabel;
        // Period choices come from getRequiredPayPeriodOptions, with values period-weekly,
        // period-biweekly and period-monthly.
        List<StringsPair> options = getRequiredPayPeriodOptions(m_localizer);
        selectedPayPeriod = m_settings.getRequiredPayPeriodHoursPeriod();
        // A null or empty stored period is replaced by the localized weekly label text, and that
        // text is passed to the dropdown as the selected value.
        if ((selectedPayPeriod == null) || (selectedPayPeriod.isEmpty())) {
            selectedPayPeriod = i18n(m_rmBundle, "REQUIRED_PAY_PERIOD_HOURS_PERIOD_WEEKLY");
        }
        nameKey = getNameKey("obritix/rm/settings/RequiredPayPeriodPeriod");
        payPeriodLabel = i18n(m_rmBundle, "REQUIRED_PAY_PERIOD_HOURS_PERIOD");
        // The change script also calls onChangeRequiredPayPeriodPeriod, and enabled comes straight
        // from the permission check.
        dropDown = HtmlUtil.makeSelectInput(nameKey, options, null, selectedPayPeriod,
                payPeriodLabel, getOnChangeJS() + " onChangeRequiredPayPeriodPeriod(this); ",
                enabled);
        requiredPayPeriodHoursContainerPC.addRowData(payPeriodLabel + " " + dropDown);
        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/RequiredPayPeriodPeriod"));


        // start date
        String dateLabel = i18n(m_rmBundle, "REQUIRED_PAY_PERIOD_HOURS_STARTDATE");
        String nameKey2 = getNameKey("obritix/rm/settings/RequiredPayPeriodStartDate");
        // The shared picker gets its submit field name and component name here, followed by the
        // stored start date.
        datePickerPC.setDateInputFieldName(nameKey2);
        datePickerPC.setName("RequiredHoursPayPeriodDatePicker");
        datePickerPC.setIsTimeEnabled(false);

        Date startDate = m_settings.getRequiredPayPeriodHoursStartDate();
        datePickerPC.setDate(startDate);

        if (selectedPayPeriod.equalsIgnoreCase("period-monthly")) {
        }

        // Without the permission, the picker and its control are switched off; input type 1 is set
        // only in this case.
        if (!enabled) {
            datePickerPC.setIsPickerEnabled(false);
            datePickerPC.setIsControlEnabled(false);
            datePickerPC.setInputType(1);
        }

        // initForDisplay runs after all the settings above and before getHtmlDisplay, so the
        // rendered HTML reflects the date and the enabled state.
        datePickerPC.initForDisplay();

        addChildComponent(datePickerPC);
        // The picker is registered as a child, and its HTML is also embedded directly in the row.
        requiredPayPeriodHoursContainerPC.addRowData(dateLabel + " " + datePickerPC.getHtmlDisplay());

        ancestor = ((ancestor != null) ? ancestor
                : getAncestor("obritix/rm/settings/RequiredPayPeriodStartDate"));



        // Now create our container
        String title = getSectionTitle(i18n("REQUIRED_PAY_PERIOD_HOURS"), ancestor);
        // Every path in this section contributes to the ancestor, and the first one found goes
        // into the title.
        requiredPayPeriodHoursContainerPC.setTitle(title);
        addChildComponent(requiredPayPeriodHoursContainerPC);
    }

    /**
     * Parses text with the shared picker and reprints it as yyyy-MM-dd. Text the picker cannot
     * convert yields an empty string. The picker and this formatter both use GMT, so the printed
     * calendar day does not move with the server's zone. A new formatter is created on each call.
     */
    String getStartDateString(String dateString) {
        Date dt = datePickerPC.convertStrToDate(dateString);
        if (dt == null) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(dt);
    }

    /**
     * Same pattern as the other permission checks, for the required pay-period permission; unlike
     * most of them, this one is public.
     */
    public boolean isAuthorizedToConfigureRequiredPayPeriodHours() {
        boolean isAuthorized = false;
        if (isValidSelectedOrg()) {
            isAuthorized =
                    m_context.getUser().isAuthorized("FS.CONFIGUREPREQUIREDPAYPERIOD",
                            OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
        }
        return isAuthorized;
    }

    /**
     * Exposes the license check as an instance method.
     */
    public boolean isAdvancedRMLicense() {
        return LicenseUtil.isAdvancedRMLicense();
    }

    /**
     * Each of these accessors returns the raw submitted text of one numeric field. It reads the
     * request under the same getNameKey name used to render and validate that field.
     */
    public String getObritix_rm_settings_shiftbiding_maxprefvalue() {
        return m_context.getParameter(getNameKey("obritix/rm/settings/shiftbiding/maxprefvalue"));
    }

    public String getObritix_rm_settings_shiftbiding_maxBidsPerEmployee() {
        return m_context
                .getParameter(getNameKey("obritix/rm/settings/shiftbiding/maxBidsPerEmployee"));
    }

    public String getObritix_rm_maxSwapNegotiations() {
        return m_context.getParameter(getNameKey("obritix/rm/maxSwapNegotiations"));
    }

    public String getObritix_rm_settings_shiftbiding_bonuspointfactor() {
        return m_context.getParameter(getNameKey("obritix/rm/settings/shiftbiding/bonuspointfactor"));
    }

    public String getObritix_rm_settings_shiftbiding_seniorityfactor() {
        return m_context
                .getParameter(getNameKey("obritix/rm/settings/shiftbiding/seniorityfactor"));
    }

    public String getObritix_rm_settings_shiftbiding_rankfactor() {
        return m_context.getParameter(getNameKey("obritix/rm/settings/shiftbiding/rankfactor"));
    }

    /**
     * Returns the three period choices in the order weekly, biweekly, monthly, each with a fixed
     * value and a label localized from the page bundle.
     */
    public static List<StringsPair> getRequiredPayPeriodOptions(Localizer localizer) {
        List<StringsPair> options = new ArrayList<StringsPair>(3);
        options.add(new StringsPair("period-weekly", localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "REQUIRED_PAY_PERIOD_HOURS_PERIOD_WEEKLY")));
        options.add(new StringsPair("period-biweekly", localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "REQUIRED_PAY_PERIOD_HOURS_PERIOD_BIWEEKLY")));
        options.add(new StringsPair("period-monthly", localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "REQUIRED_PAY_PERIOD_HOURS_PERIOD_MONTHLY")));
        return options;
    }



    /**
     * Returns the four rounding choices in ascending order of value (1, 15, 60 and 1440), each
     * with a label localized from the page bundle.
     */
    public static Collection<StringsPair> getTimeOffRoundingOptionPairs(Localizer localizer) {
        Collection<StringsPair> roundingOptions = new ArrayList<StringsPair>();
        roundingOptions.add(new StringsPair(_1MINUTE, localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "TIMEOFF_ROUNDING_1MIN")));
        roundingOptions.add(new StringsPair(_15MINUTE, localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "TIMEOFF_ROUNDING_15MIN")));
        roundingOptions.add(new StringsPair(HOUR, localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "TIMEOFF_ROUNDING_HOUR")));
        roundingOptions.add(new StringsPair(DAY, localizer.i18n("com.obritix.web.rm.l10n.RmWebBundle",
                "TIMEOFF_ROUNDING_DAY")));

        return roundingOptions;
    }
}
