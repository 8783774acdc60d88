/*
 * Builds the organization settings form: it loads one OrganizationSetting for the selected
 * organization and renders it as titled sections for workflow, time-off activation and options,
 * accrual year, calendar colors, shift bidding, shift swap, custom shifts and (with an advanced
 * license) flex time, plus one collapsible free-text policy box per request type. createFormModel
 * must fill m_settings and the section containers before initForm builds the sections, and
 * initForm calls it itself when nothing is loaded yet. Every section reads the shared m_settings,
 * enables its inputs from a permission checked at the organization's scope, and takes its title
 * suffix from the first ancestor entry found for its settings. Field names come from getNameKey,
 * so the rendered inputs and the validators in initFieldValidators refer to the same form
 * parameters.
 */
package com.obritix.web.rm.setup.settings;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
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
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.html.HtmlDateDDUtil;
import com.fenlevo.web.uif.validator.IsNonNegativeNumberFieldValidator;
import com.fenlevo.web.uif.validator.IsPosIntegerFieldValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/*
 * Responsible for getting all data needed to display the page.
 */
public class SettingsPageModel extends OrgWorkpaneFormPageModel
{
	/**
	 * Logger for this page model; createFormModel passes it to the load-error handler, and the
	 * org-selector initialisation failures are logged through it.
	 */
	private static final Category log = Log.initCategory(SettingsPageModel.class.getName());

	/**
	 * CSS wrapper class given to each list section and to each policy container.
	 */
	private static final String FWRAPPER = "fWrapper";
	/**
	 * Width applied to every section container, so all sections line up at the same width.
	 */
	private static final String WIDTH = "99%";
	/**
	 * Fallback shown by a color field when the stored color is null after normalisation.
	 */
	private static final String DEFAULT_COLOR = "#000000";

	private ListContainerPC m_activationContainerPC;
	private ListContainerPC m_toOptionsContainerPC;

	private ListContainerPC m_workFlowContainerPC;
	private Collapsible2ColFormPC m_shiftBidContainerPC;
	private ListContainerPC m_shiftSwapPC;

	private OrganizationSelectorPC m_shiftSwapOrgSelectorPC;
	private OrganizationSelectorPC m_groupViewOrgSelectorPC;
	private ListContainerPC m_toYearContainerPC;
	/**
	 * Holds the calendar color fields; createCalendarColorForm adds one field per color setting to
	 * it.
	 */
	private ColorGenericPC m_calendarColorPC;

	/**
	 * Filled and added as a child only when the advanced license check in initForm passes;
	 * otherwise it is created but stays empty.
	 */
	private ListContainerPC flexTimeContainerPC;
	private ListContainerPC m_customShiftContainerPC;

	/**
	 * One reusable checkbox/radio renderer: makeChoiceInput resets and refills it for every field,
	 * so each call's HTML must be captured before the next call.
	 */
	private HtmlChoiceInput m_choiceInput;
	/**
	 * Reusable numeric input renderer registered as a child in the constructor; getNumberInput
	 * resets and refills it per field and returns its HTML at once.
	 */
	private FormInputPC m_formInputPC;
	/**
	 * Policy containers keyed by the request-type constants below; an entry exists only after its
	 * create...PoliciesForm method has run, so the flex-time entry is missing without the advanced
	 * license.
	 */
	private Map<String, CollapsibleContainerPC> m_settingsPolicyContainerMap = new HashMap(5);

	/**
	 * Prefix for policy container names; the request-type index is appended, giving names such as
	 * "policyContainer0" for time off.
	 */
	private static final String POLICY_CONTAINER = "policyContainer";

	/**
	 * Keys of m_settingsPolicyContainerMap; callers pass one of these to getPolicyForm.
	 */
	public static final String TO_POLICY = "TO_POLICY";
	public static final String SB_POLICY = "SB_POLICY";
	public static final String SS_POLICY = "SS_POLICY";
	public static final String CS_POLICY = "CS_POLICY";
	public static final String FT_POLICY = "FT_POLICY";

	/**
	 * Suffixes appended to POLICY_CONTAINER when naming each policy container; every request type
	 * has its own index.
	 */
	public static final int TO_POLICY_INDEX = 0;
	public static final int SS_POLICY_INDEX = 1;
	public static final int SB_POLICY_INDEX = 2;
	public static final int CS_POLICY_INDEX = 3;
	public static final int FT_POLICY_INDEX = 4;

	//translatable strings
	private ResourceBundle m_rmBundle;

	/**
	 * Loaded settings for the selected organization; null until createFormModel succeeds, and
	 * every create...Form method reads from it.
	 */
	private OrganizationSetting m_settings;
	/**
	 * Maps a setting path to the name of the ancestor organization it is inherited from; stays
	 * null when no organization is selected, which getAncestor treats as "no ancestor".
	 */
	private Map m_ancestors;
	/**
	 * Set by createFormModel; decides whether the save-and-apply-to-sub-orgs button can be
	 * enabled.
	 */
	private boolean m_hasChildren = false;

	/**
	 * Option values of the time-off rounding selector; each is paired with a label key in
	 * createTimeOfOptionsForm and compared as a string with the stored rounding option.
	 */
	private static final String ONE_MINUTE = "1";
	private static final String FIFTEEN_MINUTE = "15";
	private static final String HOUR = "60";
	private static final String DAY = "1440";

	/**
	 * Wrapper template for each policy container: a padded span around a single {0} placeholder.
	 */
	static final String POLICY_TEMPLATE = "<span style=\"padding:5px;\">{0}</span>";

	public SettingsPageModel(RequestContext context)
	{
		// The parent constructor runs first, so m_localizer, m_context and m_toolbar used below
		// are already available.
		super(context);

		// The RM bundle is kept for all labels on this page; the UIF bundle is only loaded through
		// the localizer.
		m_rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
		// The numeric input renderer must be a child component before getNumberInput uses it to
		// emit field HTML.
		m_formInputPC = new FormInputPC(context);
		addChildComponent(m_formInputPC);

		// Script files the page needs on the client, including the generic workpane mediator set
		// just after and the dialog/picker modules.
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_WORKPANE);
		setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_POPUPBUTTON);
		addRequiredJavaScriptFile(JavaScriptFileID.MEDIATOR_DIALOG);
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_DIALOGBOX);
		addRequiredJavaScriptFile(JavaScriptFileID.DIALOG_PICKERS);
		addRequiredJavaScriptFile(JavaScriptFileID.JQUERY);
		m_toolbar.setName(getName() + "_toolbar");
		// Both organization selectors are built here, before initForm, so that createWorkFlowForm
		// and createShiftSwapForm can preload their IDs and getGroupViewOrgIDs/getShiftSwapOrgIDs
		// can read them back.
		m_shiftSwapOrgSelectorPC = this.createAndAddOrgSelectorPC("shiftSwapOrgSelectorPC");
		m_groupViewOrgSelectorPC = this.createAndAddOrgSelectorPC("groupViewOrgSelectorPC");
		// Shared choice renderer; see makeChoiceInput for the reset-and-refill order it requires.
		m_choiceInput = new HtmlChoiceInput();
	}

	private OrganizationSelectorPC createAndAddOrgSelectorPC(String name) {
		// Each selector gets the page toolbar and a distinct name, then becomes a child so it
		// takes part in rendering.
		OrganizationSelectorPC orgSelPC = new OrganizationSelectorPC(m_context, m_toolbar);
		orgSelPC.setName(name);
		addChildComponent(orgSelPC);

		return orgSelPC;
	}

	public static SettingsPageModel getInstance(RequestContext context)
	{
		// Delegates to the inherited per-class factory and casts the result to this type.
		return (SettingsPageModel) getInstance(context, SettingsPageModel.class);
	}

	protected void initToolbar()
	{
		// The toolbar name is set again here, matching the name given in the constructor.
		m_toolbar.setName(getName() + "_toolbar");
		// Any one of the thirteen permission checks is enough to enable save, save-and-apply and
		// reset.
		boolean isBtnEnabled = isAuthorizedToConfigure();

		ToolbarUtil.addValidateSaveBtn(m_toolbar, isBtnEnabled);
		// The confirmation text is exposed as a JS variable first, because the save-and-apply
		// button below refers to it by the name "CONFIRM_SAVE_AND_APPLY_MSG".
		this.addJSVariable(
			"CONFIRM_SAVE_AND_APPLY_MSG", m_rmBundle, "ORG_RM_SETTINGS_CONFIRM_SAVE_AND_APPLY");

		String lbl = i18n(m_rmBundle, "BUTTON_SAVE_APPLY_TO_SUB_ORGS");
		// Save-and-apply also needs at least one child organization, as reported by m_hasChildren
		// from createFormModel; with no children it stays disabled even for an authorized user.
		m_toolbar.addConfirmSubmitTextButton(
			"SAVE_AS_ACTION", lbl, isBtnEnabled && hasChildOrgs(),
			"CONFIRM_SAVE_AND_APPLY_MSG");

		ToolbarUtil.addResetBtn(m_toolbar, isBtnEnabled);
	}

	public String getFormTitle()
	{
		// The form title is left empty; each section supplies its own title through
		// getSectionTitle.
		return "";
	}

	protected String getTitleEntityType()
	{
		return getEntityName();
	}

	protected String getEntityName()
	{
		return i18n(m_rmBundle, "ORG_RM_SETTINGS_LABEL");
	}

	public String getFormAction()
	{
		// Name of the form action the page submits to.
		return "request_processing_settings";
	}

	protected void createFormModel()
	{
		try
		{
			// With no organization selected, an empty settings object is used and m_ancestors and
			// m_hasChildren keep their values.
			ID selectedOrgID = getSelectedIDObject();

			if (selectedOrgID != null)
			{
				// Settings and ancestors come from one fetch, so the ancestor map belongs to the
				// same organization as the values shown.
				m_settings = SettingsModelHandler.getSettings(
					selectedOrgID);

				m_ancestors = m_settings.getAncestors();
				m_hasChildren = SettingsModelHandler.getHasChildren(m_context, selectedOrgID);
			}
			else
			{
				// An empty-map OrganizationSetting lets the getters be called without a selected
				// organization.
				m_settings = new OrganizationSetting(new HashMap());	
			}

			// A user without any of the permissions still sees the page, with a page message at
			// level 1 and every input disabled by the individual checks.
			if (!isAuthorizedToConfigure())
			{
				String key = "NOT_AUTHORIZED_TO_CONFIG_SELECTED_ORG";
				String msg = i18n(m_bbmBundle, key);

				addPageMessage(1, msg);
			}

			// Fresh containers are created on each call, so re-running createFormModel discards
			// rows added earlier.
			m_workFlowContainerPC = new ListContainerPC(m_context);
			m_activationContainerPC = new ListContainerPC(m_context);
			m_toOptionsContainerPC = new ListContainerPC(m_context);
			m_toYearContainerPC = new ListContainerPC(m_context);
			m_calendarColorPC = new ColorGenericPC(m_context);

			m_shiftBidContainerPC = new Collapsible2ColFormPC(m_context);
			m_shiftSwapPC = new ListContainerPC(m_context);
			m_customShiftContainerPC = new ListContainerPC(m_context);
			flexTimeContainerPC = new ListContainerPC(m_context);
		}
		catch (Exception ex)
		{
			// Any failure, such as the settings fetch throwing, is reported through the shared
			// handler; m_settings is then left as before (null on first load), which makes
			// initForm skip building the sections.
			handleUnableToLoadDataError(log, ex);
		}
	}

	public OrganizationSetting getConfiguration()
	{
		return m_settings;
	}

	public void setConfiguration(OrganizationSetting setting)
	{
		m_settings = setting;
	}

	public String getGroupViewOrgIDs()
	{
		return m_groupViewOrgSelectorPC.getSelectedIDs();
	}

	public String getShiftSwapOrgIDs()
	{
		return m_shiftSwapOrgSelectorPC.getSelectedIDs();
	}

	protected void initForm()
	{
		// Sections are built only for a selected organization; getSectionTitle dereferences the
		// selected ID, so this check is needed before any create...Form method runs.
		if (getSelectedIDObject() != null)
		{
			// Loads lazily when the model was not filled earlier in the request.
			if (m_settings == null)
			{
				this.createFormModel();
			}

			// Checked again because createFormModel may have failed and left m_settings null.
			if (m_settings != null)
			{
				this.createWorkFlowForm();
				this.createTimeOffActivationForm();
				this.createTimeOfOptionsForm();
				this.createTimeOffYearForm();
				this.createCalendarColorForm();
				this.createTOPoliciesForm();

				// Flex-time settings and policy are added only under the advanced license, so
				// FT_POLICY has no map entry and getFlexTimeForm returns an empty container
				// otherwise.
				if (LicenseUtil.isAdvancedRMLicense())
				{
					this.createFlexTimeForm();
					this.createFTPoliciesForm();
				}

				// Each settings section is followed by its policy box, which fixes the order the
				// children are added in.
				this.createShiftBidForm();
				this.createSBPoliciesForm();

				this.createShiftSwapForm();
				this.createSSPoliciesForm();

				this.createCustomShiftForm();
				this.createCSPoliciesForm();
			}
		}
	}

	private void createFlexTimeForm()
	{
		// Same layout as the other list sections: shared width, wrapper class and last-row type 0.
		flexTimeContainerPC.setWidth(WIDTH);
		flexTimeContainerPC.setWrapperCSSClass(FWRAPPER);
		flexTimeContainerPC.setLastRowType(0);

		// Flex-time inputs depend on the flex-time settings permission only, not on the policy
		// permission.
		boolean disabled = !isAuthorizedToConfigureFlexTime();
		// Starts null so that the first setting with an ancestor entry decides the section title;
		// later lookups are skipped once it is set.
		String ancestor = null;

		// Exposes the at-least-one-makeup message under its own key as a JS variable for the
		// client-side check.
		this.addJSVariable(
			"ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP", m_rmBundle, "ORG_RM_SETTINGS_FT_MUST_ENABLE_AT_LEAST_ONE_MAKEUP");

		String nameKey = getNameKey("obritix/rm/settings/flextime/allowmakeupbeforeshift");
		String key = "ORG_RM_SETTINGS_ALLOW_MAKEUP_BEFORE_SHIFT";
		boolean checked = m_settings.getAllowMakeupBeforeShift();
		// Checkbox posting "true" when ticked; isMultiSelect true makes it a checkbox rather than
		// a radio.
		String checkbox = this.makeChoiceInput(nameKey, "true", checked, disabled, true);
		String label = i18n(m_rmBundle, key);

		flexTimeContainerPC.addRowData(checkbox + "&nbsp;" + label);
		// Keeps an ancestor already found; otherwise looks up this setting's path. For example, if
		// the before-shift path has no entry and the after-shift path maps to an organization,
		// that name ends up in the title.
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/flextime/allowmakeupbeforeshift");

		nameKey = getNameKey("obritix/rm/settings/flextime/allowmakeupaftershift");
		key = "ORG_RM_SETTINGS_ALLOW_MAKEUP_AFTER_SHIFT";
		checked = m_settings.getAllowMakeupAfterShift();
		checkbox = this.makeChoiceInput(nameKey, "true", checked, disabled, true);
		label = i18n(m_rmBundle, key);

		flexTimeContainerPC.addRowData(checkbox + "&nbsp;" + label);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/flextime/allowmakeupaftershift");

		// Titles the section with the resolved ancestor, or with the override text when none was
		// found (see getSectionTitle).
		flexTimeContainerPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "REQUEST_TYPE_FLEX_TIME"),
				ancestor));
		addChildComponent(flexTimeContainerPC);
	}

	private void createTimeOffActivationForm()
	{
		m_activationContainerPC.setWidth(WIDTH);
		m_activationContainerPC.setWrapperCSSClass(FWRAPPER);
		m_activationContainerPC.setLastRowType(0);

		// Both activation checkboxes are gated by the time-off workflow permission.
		boolean disabled = !isAuthorizedToConfigureTOMWorkflow();
		String ancestor = null;
		String nameKey = getNameKey("obritix/rm/settings/processvacationrequest");
		String key = "ORG_RM_SETTINGS_ACTIVATE_MANAGER_ACTION";
		boolean checked = m_settings.getManagerTimeOffWorkflowActive();
		String checkbox = this.makeChoiceInput(nameKey, "true", checked, disabled, true);
		String label = i18n(m_rmBundle, key);

		// Checkbox and label are joined into one row per setting.
		m_activationContainerPC.addRowData(checkbox + " " + label);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/processvacationrequest");

		String nameKey1 = getNameKey("obritix/rm/settings/requestvacation");
		String key1 = "ORG_RM_SETTINGS_ACTIVATE_AGENT_ACTION";
		boolean checked1 = m_settings.getAgentTimeOffWorkflowActive();
		String checkbox1 = this.makeChoiceInput(nameKey1, "true", checked1, disabled, true);
		String label1 = i18n(m_rmBundle, key1);

		m_activationContainerPC.addRowData(checkbox1 + " " + label1);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/requestvacation");
		// The ancestor passed here is the first one found among the two activation paths, checked
		// manager first.
		m_activationContainerPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_ACTIVATION_TITLE"),
				ancestor));
		addChildComponent(m_activationContainerPC);
	}

	private void createTimeOfOptionsForm()
	{
		m_toOptionsContainerPC.setWidth(WIDTH);
		m_toOptionsContainerPC.setWrapperCSSClass(FWRAPPER);
		m_toOptionsContainerPC.setLastRowType(0);

		String ancestor = null;
		// Both selectors become read-only when the user lacks the request-options permission,
		// since !disabled is passed as the enabled flag.
		boolean disabled = !isAuthorizedToConfigureTORequestOptions();
		String nameKey1 = getNameKey("calbeno/rm/timeoff/TimeInterval");
		// The stored integer is turned into a string and matched against the option values, so a
		// stored 15 selects the FIFTEEN_MINUTE entry.
		int valueRounding = m_settings.getTimeOffRoudingOption();
		Collection<StringsPair> roundingOptions = new ArrayList<StringsPair>();
		roundingOptions.add(new StringsPair(ONE_MINUTE, i18n("TIMEOFF_ROUNDING_1MIN")));
		roundingOptions.add(new StringsPair(FIFTEEN_MINUTE, i18n("TIMEOFF_ROUNDING_15MIN")));
		roundingOptions.add(new StringsPair(HOUR, i18n("TIMEOFF_ROUNDING_HOUR")));
		roundingOptions.add(new StringsPair(DAY, i18n("TIMEOFF_ROUNDING_DAY")));
		// Only the single current value is preselected, and changes notify the form through
		// getOnChangeJS.
		String roundingSelector = HtmlUtil.makeSelectInput(nameKey1,
			new String[] { Integer.toString(valueRounding) },
			getOnChangeJS(), roundingOptions, false, !disabled);
		String roundingLabel = i18n("TIMEOFF_ROUNDING_OPTIONS");

		m_toOptionsContainerPC.addRowData(roundingLabel + " " + roundingSelector);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("calbeno/rm/timeoff/TimeInterval");

		String nameKey = getNameKey("obritix/rm/settings/timeoffchoicescount");
		// Builds options "1" through "53" with equal value and label; a stored value outside 1..53
		// matches none of the option values.
		int value = m_settings.getTimeOffChoicesCount();
		Collection options = new ArrayList();

		for (int i = 1; i <= 53; i++)
		{
			String temp = Integer.toString(i);

			options.add(new StringsPair(temp, temp));
		}

		// The selector shares the options-section permission with the rounding selector above.
		String selector = HtmlUtil.makeSelectInput(nameKey,
			new String[] { Integer.toString(value) }, getOnChangeJS(), options, false,
			!disabled);
		String label = i18n(m_rmBundle, "ORG_RM_SETTINGS_TIME_OFF_CHOICES_COUNT");

		m_toOptionsContainerPC.addRowData(label + " " + selector);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoffchoicescount");
		m_toOptionsContainerPC.setTitle(
			getSectionTitle(
				i18n("TIMEOFF_REQUEST_OPTIONS"),
				ancestor));
		addChildComponent(m_toOptionsContainerPC);
	}

	private String i18n(String key)
	{
		// Shorthand for lookups in the RM bundle, used by the time-off options section.
		return i18n(m_rmBundle, key);
	}

	private void createWorkFlowForm()
	{
		m_workFlowContainerPC.setWidth(WIDTH);
		m_workFlowContainerPC.setWrapperCSSClass(FWRAPPER);
		m_workFlowContainerPC.setLastRowType(0);

		String ancestor = null;
		String nameKey = getNameKey("obritix/rm/settings/allowrequestescalation");
		String key = "ORG_RM_SETTINGS_ALLOW_ESCALATION";
		boolean checked = m_settings.getAllowAgentEscalations();
		// These workflow checkboxes are built with disabled set to false, independent of the
		// permission checks used by other sections.
		String checkbox = this.makeChoiceInput(nameKey, "true", checked, false, true);
		String label = i18n(m_rmBundle, key);

		m_workFlowContainerPC.addRowData(checkbox + " " + label);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/allowrequestescalation");

		String nameKey1 = getNameKey("obritix/rm/settings/showautoprocessingrule");
		String key1 = "ORG_RM_SETTINGS_SHOW_AUTOPROCESSING_RULES";
		boolean checked1 = m_settings.getAllowAgentsViewAutoProcessingRules();
		String checkbox1 = this.makeChoiceInput(nameKey1, "true", checked1, false, true);
		String label1 = i18n(m_rmBundle, key1);

		m_workFlowContainerPC.addRowData(checkbox1 + " " + label1);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/showautoprocessingrule");

		String key2 = "ORG_RM_SETTINGS_GROUP_VIEW_ORG_LIST";

		// The stored group-view list is parsed into IDs to preload the selector; an empty string,
		// a null parse result or an empty array leave the collection null and the selector is not
		// initialised.
		String orgList = m_settings.getGroupViewOrgList();
		Collection orgIdCollection = null;

		if (!StringUtil.isEmpty(orgList))
		{
			ID[] ids = StringUtil.parseIDString(orgList);

			if (ids != null && ids.length != 0)
			{
				orgIdCollection = Arrays.asList(ids);
			}
		}

		// Failures while preloading the selector are logged and swallowed so that the section
		// still renders.
		if (orgIdCollection != null)
		{
			try
			{
				m_groupViewOrgSelectorPC.initIDs(orgIdCollection);
			}
			catch (Exception e)
			{
				log.error("", e);
			}
		}

		String label2 = i18n(m_rmBundle, key2);

		// The selector component is concatenated into the row, so its toString supplies the
		// markup.
		m_workFlowContainerPC.addRowData(label2 + " " + m_groupViewOrgSelectorPC);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/GroupViewOrgList");
		m_workFlowContainerPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "ORG_RM_SETTINGS_AGENT_WORKFLOW_TITLE"),
				ancestor));
				addChildComponent(m_workFlowContainerPC);
	}

	private String getNumberInput( String name, String value, String desc,
		int type,boolean isEnabled, boolean isRequired)
	{
		// The shared renderer is reset first so that no value, type or flags from the previous
		// field carry over.
		m_formInputPC.reset();
		m_formInputPC.setInputType(type);
		m_formInputPC.setInputFN(name);
		m_formInputPC.setInputValue(value);
		m_formInputPC.setInputFieldDesc(desc);
		m_formInputPC.setIsReadOnly(!isEnabled);
		m_formInputPC.setIsRequired(isRequired);

		// The HTML is returned straight away, because the next call will overwrite the renderer's
		// state.
		return m_formInputPC.getHtmlDisplay();
	}

	private void createShiftBidForm()
	{
		m_shiftBidContainerPC.setWidth(WIDTH);

		// Every shift-bid input is both editable and required only for users with the shift-bid
		// settings permission; read-only fields are not required.
		boolean enabled = this.isAuthorizedToConfigureShiftBid();
		boolean required = enabled;
		String nameKey;
		String key;
		int amount;
		String label;
		String editor;
		String ancestor = null;

		nameKey = getNameKey("obritix/rm/settings/shiftbiding/maxprefvalue");
		key = "ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE";
		amount = m_settings.getShiftBidMaxPref();
		label = i18n(m_rmBundle, key);
		// Integer settings are passed with input type 2 and the factor settings below with type 1.
		editor = getNumberInput(nameKey, Integer.toString(amount), label,
			2, enabled, required);

		m_shiftBidContainerPC.addRow(label, editor);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/shiftbiding/maxprefvalue");

		nameKey = getNameKey("obritix/rm/settings/shiftbiding/maxBidsPerEmployee");
		key = "ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE";
		amount = m_settings.getShiftBidMaxBidsPerEmployee();
		label = i18n(m_rmBundle, key);
		editor = getNumberInput(
			nameKey, Integer.toString(amount), label,
			2, enabled, required);

		m_shiftBidContainerPC.addRow(label, editor);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/shiftbiding/maxBidsPerEmployee");

		String message;
		key = "ORG_RM_SETTINGS_SHIFT_FACTOR_MESSAGE";
		message = i18n(m_rmBundle, key);

		// The explanatory message row separates the two integer limits from the three weighting
		// factors.
		m_shiftBidContainerPC.addMessageRow(message);

		nameKey = getNameKey("obritix/rm/settings/shiftbiding/seniorityfactor");

		String key1 = "ORG_RM_SETTINGS_SENIORITY_FACTOR";
		String key2 = "ORG_RM_SETTINGS_SENIORITY_FACTOR_SUFFIX";
		float factor = m_settings.getShiftBidSeniorityFactor();

		label = i18n(m_rmBundle, key1);

		String suffix = i18n(m_rmBundle, key2);

		// The factor is written with Float.toString, so a stored 1 is shown as "1.0".
		editor = getNumberInput(nameKey, Float.toString(factor), label,
			1, enabled, required);
		// The localized suffix follows the editor in the value column.
		m_shiftBidContainerPC.addRow(label, editor + suffix);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/shiftbiding/seniorityfactor");

		nameKey = getNameKey("obritix/rm/settings/shiftbiding/rankfactor");

		String key3 = "ORG_RM_SETTINGS_RANK_FACTOR";
		String key4 = "ORG_RM_SETTINGS_RANK_FACTOR_SUFFIX";
		float factor1 = m_settings.getShiftBidRankFactor();

		label = i18n(m_rmBundle, key3);

		String suffix1 = i18n(m_rmBundle, key4);

		editor = getNumberInput(nameKey, Float.toString(factor1), label,
			1, enabled, required);

		m_shiftBidContainerPC.addRow(label, editor + suffix1);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/shiftbiding/rankfactor");

		nameKey = getNameKey("obritix/rm/settings/shiftbiding/bonuspointfactor");

		String key5 = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR";
		String key6 = "ORG_RM_SETTINGS_BONUSPOINT_FACTOR_SUFFIX";
		float factor2 = m_settings.getShiftBidBonusPointFactor();

		label = i18n(m_rmBundle, key5);

		String suffix2 = i18n(m_rmBundle, key6);
		editor = getNumberInput(nameKey, Float.toString(factor2),
			label, 1, enabled, required);

		m_shiftBidContainerPC.addRow(label, editor + suffix2);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/shiftbiding/bonuspointfactor");
		m_shiftBidContainerPC.
			setTitle(
				this.getSectionTitle(
					i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_BIDDING_TITLE"),
					ancestor));
		addChildComponent(m_shiftBidContainerPC);
	}

	private void createTimeOffYearForm()
	{
		String ancestor = null;
		// Both radio buttons use this one field name, so the browser submits only the chosen
		// value, "true" or "false".
		String choiceNameKey = getNameKey("obritix/rm/settings/timeoff/anniversaryyear");
		boolean disabled = !isAuthorizedToConfigureTOMEmployeeYear();

		// anniversary date
		String key = "ORG_RM_SETTINGS_ANIVERSARY_DATE";
		boolean checked = m_settings.getUseEmployeeAniversaryDate();
		// isMultiSelect false renders a radio button; the two checked flags are complements, so
		// exactly one radio starts selected.
		String radio = makeChoiceInput(choiceNameKey, "true",
			checked, disabled, false);
		String label = i18n(m_rmBundle,key);
		String anniversaryDateHtml = radio + " " + label;

		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoff/anniversaryyear");

		// fixed date
		String key1 = "ORG_RM_SETTINGS_FIXED_DATE";
		boolean checked1 = !m_settings.getUseEmployeeAniversaryDate();
		String radio1 = makeChoiceInput(choiceNameKey,"false", checked1, disabled, false);
		String label1 = i18n(m_rmBundle,key1);
		int month = m_settings.getEmployeeFixedDateMonth();
		int day = m_settings.getEmployeeFixedDateDay();

		String monthKey = getNameKey("obritix/rm/settings/timeoff/fixeddate/month");
		String dayKey = getNameKey("obritix/rm/settings/timeoff/fixeddate/day");
		// Month and day dropdowns for the fixed date share the employee-year permission and the
		// form change handler.
		String monthDay = HtmlDateDDUtil.makeMonthDayDD(monthKey, dayKey,
			month,day,getOnChangeJS(), " ",
			disabled, m_localizer);

		String fixedDateHtml = radio1 + " " + label1 + " " + monthDay;

		// The fixed-date ancestor is checked through the month path and then the day path, and
		// only while no earlier ancestor was found.
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoff/fixeddate/month");
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoff/fixeddate/day");

		// Accrual day of month
		String label2 = i18n(m_rmBundle, "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_MONTH");
		String monthdayKey = getNameKey("obritix/rm/settings/timeoff/accrual/dayofmonth");
		int monthday = m_settings.getAccrualDayOfMonth();
		// Day-of-month selector for the accrual day, preset from the stored value.
		String selector = HtmlDateDDUtil.makeDayDD(
			monthdayKey,null,monthday, getOnChangeJS(), false, disabled, true, m_localizer);

		String accrualDayOfMonthHtml = label2 + " " + selector;

		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoff/accrual/dayofmonth");

		// Accrual day of week
		String label3 = i18n(m_rmBundle, "ORG_RM_SETTINGS_ACCRUAL_DAY_OF_WEEK");
		String weekdayKey =  getNameKey("obritix/rm/settings/timeoff/accrual/dayofweek");
		int weekday = m_settings.getAccrualDayOfWeek();
		// The day-of-week dropdown is given no disabled flag, so it is not tied to the
		// employee-year permission.
		String selector1 = HtmlUtil.getDayOfWeekDropDown(weekdayKey, weekday,
			getOnChangeJS(), false, m_localizer);
		String accrualDayOfWeekHtml = label3 + " " + selector1;

		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/settings/timeoff/accrual/dayofweek");

		m_toYearContainerPC.setWidth(WIDTH);
		m_toYearContainerPC.setWrapperCSSClass(FWRAPPER);
		m_toYearContainerPC.setLastRowType(0);
		// The year heading, the anniversary radio and the fixed-date radio share the first row;
		// the two accrual selectors get one row each.
		m_toYearContainerPC.addRowData(
			i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_YEAR_TITLE")
			+ "<br>" + anniversaryDateHtml + "&nbsp;" + fixedDateHtml);
		m_toYearContainerPC.addRowData(accrualDayOfMonthHtml);
		m_toYearContainerPC.addRowData(accrualDayOfWeekHtml);
		m_toYearContainerPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "TIME_OFF_ACCRUAL"),
				ancestor));

		addChildComponent(m_toYearContainerPC);
	}

	private void createShiftSwapForm()
	{
		m_shiftSwapPC.setWidth(WIDTH);
		m_shiftSwapPC.setWrapperCSSClass(FWRAPPER);
		m_shiftSwapPC.setLastRowType(0);

		String ancestor = null;
		String nameKey = getNameKey("obritix/rm/shiftSwapEnable");
		boolean disabled = !isAuthorizedToConfigureShiftSwap();
		String key = "ORG_RM_SETTINGS_ENABLE_SHIFT_SWAP";
		boolean checked = m_settings.getEnableShiftSwap();
		String checkbox = makeChoiceInput(nameKey, "true", checked, disabled, true);
		String label = i18n(m_rmBundle, key);

		m_shiftSwapPC.addRowData(checkbox + " " + label);
		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/shiftSwapEnable");

		String key1 = "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST";
		String orgList = m_settings.getShiftSwapOrgList();
		nameKey = getNameKey("obritix/rm/shiftSwapOrgList");

		// The org selector follows the shift-swap permission for both enablement and editability.
		m_shiftSwapOrgSelectorPC.setEnabled(!disabled);
		m_shiftSwapOrgSelectorPC.setIsEditable(!disabled);

		Collection orgIdCollection = null;
		// Same parsing rules as the group-view list: empty or unparsable input leaves the selector
		// uninitialised.
		if (!StringUtil.isEmpty(orgList))
		{
			ID[] ids = StringUtil.parseIDString(orgList);

			if (ids != null && ids.length != 0)
			{
				orgIdCollection = Arrays.asList(ids);
			}
		}

		if(orgIdCollection != null)
		{
			try
			{
				m_shiftSwapOrgSelectorPC.initIDs(orgIdCollection);
			}
			catch (Exception e)
			{
				log.error("", e);
			}
		}

		String label1 = i18n(m_rmBundle, key1);

		m_shiftSwapPC.addRowData(label1 + " " + m_shiftSwapOrgSelectorPC);

		// The warning row appears only when a non-empty list was parsed, for example when the
		// stored list has at least one ID.
		if (orgIdCollection != null && !orgIdCollection.isEmpty())
		{
			m_shiftSwapPC.addRowData(i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_SWAP_ORG_LIST_WARNING"));
		}

		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftSwapOrgList");

		String key2 = "ORG_RM_SETTINGS_DISABLE_ONE_WAY_SHIFT_SWAP";
		boolean checked1 = m_settings.getDisableOneWayShiftSwap();
		nameKey = getNameKey("obritix/rm/shiftSwapOneWayDisable");
		String checkbox1 = makeChoiceInput(nameKey, "true", checked1, disabled, true);
		String label2 = i18n(m_rmBundle, key2);

		m_shiftSwapPC.addRowData(checkbox1 + " " + label2);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftSwapOneWayDisable");

		String key3 = "ORG_RM_SETTINGS_ALLOW_PARTIAL_SHIFT_SWAP";
		boolean checked2 = m_settings.getAllowPartialShiftSwap();
		nameKey = getNameKey("obritix/rm/allowPartialShiftSwap");
		String checkbox2 = makeChoiceInput(nameKey, "true", checked2, disabled, true);
		String label3 = i18n(m_rmBundle, key3);

		m_shiftSwapPC.addRowData(checkbox2 + " " + label3);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/allowPartialShiftSwap");

		String key4 = "ORG_RM_SETTINGS_ALLOW_PARTIAL_PICKUP";
		boolean checked3 = m_settings.getAllowPartialShiftPickup();
		nameKey = getNameKey("obritix/rm/allowPartialShiftPickup");
		String checkbox3 = makeChoiceInput(nameKey, "true", checked3, disabled, true);
		String label4 = i18n(m_rmBundle, key4);

		m_shiftSwapPC.addRowData(checkbox3 + " " + label4);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/allowPartialShiftPickup");

		String key5 = "ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS";
		nameKey = getNameKey("obritix/rm/maxSwapNegotiations");
		int amount = m_settings.getShiftSwapMaxNegotiationUpdates();
		String label5 = i18n(m_rmBundle, key5);
		// The negotiation limit is passed as not required, but initFieldValidators still adds a
		// positive-integer validator for this field name.
		String editor = getNumberInput(nameKey,
			Integer.toString(amount), label5, 2,
			!disabled, false);

		m_shiftSwapPC.addRowData(label5 + " " + editor);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/maxSwapNegotiations");
		m_shiftSwapPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "ORG_RM_SETTINGS_SHIFT_SWAP"),
				ancestor));
		addChildComponent(m_shiftSwapPC);
	}

	private String enforceHexColorStringStandards(String colorCode)
	{
		// Normalises a stored color to start with "#": "FF0000" becomes "#FF0000", while "#00FF00"
		// is returned unchanged.
		String s = colorCode;
		if (StringUtil.isEmpty(colorCode))
		{
			return s; // don't process null or empty values
		}

		if (!colorCode.startsWith("#"))
		{
			s = "#" + colorCode;
		}
		return s;
	}

	private void createCalendarColorForm()
	{
		String ancestor = null;

		m_calendarColorPC.setWidth(WIDTH);
		boolean enabled = isAuthorizedToConfigureTOMCalendarColors();
		String nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/availablecolor");
		String key = "ORG_RM_SETTINGS_TO_AVAILABLE_LABEL";
		// Each stored color is normalised before the null fallback, so a missing color shows
		// DEFAULT_COLOR while an empty string stays empty.
		String value = enforceHexColorStringStandards(m_settings.getAvailableVactionColor());

		value = (value != null) ? value : DEFAULT_COLOR;
		// Adds the color field under the form name, label key and initial value; editability
		// follows the calendar-colors permission.
		m_calendarColorPC.addColorFields(nameKey, key, value, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/availablecolor");

		String nameKey1 = getNameKey("obritix/rm/shiftbiding/timeoff/blackoutcolour");
		String key1 = "ORG_RM_SETTINGS_TO_BLACKOUT_LABEL";
		String value1 = enforceHexColorStringStandards(m_settings.getBlackoutColor());

		value1 = (value1 != null) ? value1 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey1, key1, value1, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/blackoutcolour");

		String nameKey2 = getNameKey("obritix/rm/shiftbiding/timeoff/nonoperationalcolor");
		String key2 = "ORG_RM_SETTINGS_TO_NON_OPERATION_LABEL";
		String value2 = enforceHexColorStringStandards(m_settings.getNonOperationDayColor());

		value2 = (value2 != null) ? value2 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey2, key2, value2, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/nonoperationalcolor");

		String nameKey3 = getNameKey("obritix/rm/shiftbiding/timeoff/nonworkingcolor");
		String key3 = "ORG_RM_SETTINGS_TO_NON_WORKING_LABEL";
		String value3 = enforceHexColorStringStandards(m_settings.getNonWorkingHolidayColor());

		value3 = (value3 != null) ? value3 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey3, key3, value3, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/nonworkingcolor");

		String nameKey4 = getNameKey("obritix/rm/shiftbiding/timeoff/noavailablecolor");
		String key4 = "ORG_RM_SETTINGS_TO_NO_AVAILABLE_LABEL";
		String value4 = enforceHexColorStringStandards(m_settings.getNoAvailableVacationColor());

		value4 = (value4 != null) ? value4 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey4, key4, value4, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/noavailablecolor");

		String nameKey5 = getNameKey("obritix/rm/shiftbiding/timeoff/workingcolor");
		String key5 = "ORG_RM_SETTINGS_TO_WORKING_LABEL";
		String value5 = enforceHexColorStringStandards(m_settings.getWorkingHolidayColor());

		value5 = (value5 != null) ? value5 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey5, key5, value5, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/workingcolor");

		String nameKey6 = getNameKey("obritix/rm/shiftbiding/timeoff/pendingcolor");
		String key6 = "ORG_RM_SETTINGS_TO_PENDING_LABEL";
		String value6 = enforceHexColorStringStandards(m_settings.getPendingColor());

		value6 = (value6 != null) ? value6 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey6, key6, value6, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/pendingcolor");

		String nameKey7 = getNameKey("obritix/rm/shiftbiding/timeoff/scheduledcolor");
		String key7 = "ORG_RM_SETTINGS_TO_SCHEDULED_LABEL";
		String value7 = enforceHexColorStringStandards(m_settings.getScheduledColor());

		value7 = (value7 != null) ? value7 : DEFAULT_COLOR;
		m_calendarColorPC.addColorFields(nameKey7, key7, value7, enabled);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/shiftbiding/timeoff/scheduledcolor");

		// As in the other sections, the title names the first ancestor found across all eight
		// color paths, in order.
		m_calendarColorPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_CALENDAR_COLOR_TITLE"),
				ancestor));
		addChildComponent(m_calendarColorPC);
	}

	private void createTOPoliciesForm()
	{
		// The time-off policy text area is keyed by the time-off policy path and gated by the
		// time-off policies permission.
		String nameKey = getNameKey("obritix/rm/settings/timeoff/policy");
		String policy = m_settings.getTimeOffPolicy();
		boolean disabled = !isAuthorizedToConfigureTOMPolicies();
		int idx = TO_POLICY_INDEX;
		// A missing policy is shown as an empty text area rather than null.
		policy = (policy == null) ? "" : policy;

		CollapsibleContainerPC policiesPC = new CollapsibleContainerPC(m_context);
		String title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_TO_POLICY_TITLE");

		// The name becomes "policyContainer0" here, using TO_POLICY_INDEX.
		policiesPC.setName(POLICY_CONTAINER + idx);
		policiesPC.setWidth(WIDTH);
		policiesPC.setStyleClass(FWRAPPER);
		policiesPC.setTemplate(POLICY_TEMPLATE);

		// Builds the editable policy text area with the form change handler, disabled without the
		// policy permission.
		String textArea = HtmlUtil.makeTextAreaInput(nameKey,135, 7, getOnChangeJS(),
			true, disabled, policy);
		policiesPC.addComponent(textArea);

		// Only the policy's own path decides the ancestor, so the title reflects the policy
		// setting alone.
		String ancestor = getAncestor("obritix/rm/settings/timeoff/policy");
		policiesPC.setTitle(
			getSectionTitle(title, ancestor));
		// Registers the container so getPolicyForm(TO_POLICY) can return it.
		m_settingsPolicyContainerMap.put(TO_POLICY, policiesPC);
		addChildComponent(policiesPC);
	}

	private void createSSPoliciesForm()
	{
		// Built under SS_POLICY from the shift-swap policy value, with the text area named from
		// the path "obritix/rm/shiftbiding/timeoff/policy".
		String nameKey = getNameKey("obritix/rm/shiftbiding/timeoff/policy");
		String policy = m_settings.getShiftSwapPolicy();
		boolean disabled = !isAuthorizedToConfigureSSPolicies();
		int idx = SS_POLICY_INDEX;

		policy = (policy == null) ? "" : policy;
		CollapsibleContainerPC policiesPC = new CollapsibleContainerPC(
			m_context);
		String title =
			" " + i18n(m_rmBundle, "ORG_RM_SETTINGS_SS_POLICY_TITLE");

		policiesPC.setName(POLICY_CONTAINER + idx);
		policiesPC.setWidth(WIDTH);
		policiesPC.setStyleClass(FWRAPPER);
		policiesPC.setTemplate(POLICY_TEMPLATE);

		String textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(),
			true, disabled, policy);
		policiesPC.addComponent(textArea);
		String ancestor = getAncestor("obritix/rm/shiftbiding/timeoff/policy");
		policiesPC.setTitle(
			getSectionTitle(title, ancestor));
		m_settingsPolicyContainerMap.put(SS_POLICY, policiesPC);
		addChildComponent(policiesPC);
	}

	private void createSBPoliciesForm()
	{
		// Built under SB_POLICY from the shift-bid policy value, with the text area named from the
		// path "obritix/rm/settings/shiftswap/policy".
		String nameKey = getNameKey("obritix/rm/settings/shiftswap/policy");
		String policy = m_settings.getShiftBidPolicy();
		boolean disabled = !isAuthorizedToConfigureSBPolicies();
		int idx = SB_POLICY_INDEX;

		policy = (policy == null) ? "" : policy;

		CollapsibleContainerPC policiesPC = new CollapsibleContainerPC(
			m_context);
		String title =
			" " + i18n(m_rmBundle, "ORG_RM_SETTINGS_SB_POLICY_TITLE");
		policiesPC.setName(POLICY_CONTAINER + idx);
		policiesPC.setWidth(WIDTH);
		policiesPC.setStyleClass(FWRAPPER);
		policiesPC.setTemplate(POLICY_TEMPLATE);

		String textArea =HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(),
			true, disabled, policy);
		policiesPC.addComponent(textArea);
		String ancestor = getAncestor("obritix/rm/settings/shiftswap/policy");
		policiesPC.setTitle(
			getSectionTitle(title, ancestor));
		m_settingsPolicyContainerMap.put(SB_POLICY, policiesPC);
		addChildComponent(policiesPC);
	}

	private void createFTPoliciesForm()
	{
		String nameKey = getNameKey("obritix/rm/settings/flextime/policy");
		String policy = m_settings.getFlexTimePolicy();
		boolean disabled = !isAuthorizedToConfigureFTPolicies();
		int idx = FT_POLICY_INDEX;

		policy = (policy == null) ? "" : policy;
		CollapsibleContainerPC policiesPC = new CollapsibleContainerPC(
			m_context);
		// This title is prefixed with a non-breaking space entity, while the other policy titles
		// use a plain space.
		String title = "&nbsp;" + i18n(m_rmBundle, "ORG_RM_SETTINGS_FT_POLICY_TITLE");
		policiesPC.setName(POLICY_CONTAINER + idx);
		policiesPC.setWidth(WIDTH);
		policiesPC.setStyleClass(FWRAPPER);
		policiesPC.setTemplate(POLICY_TEMPLATE);
		String textArea =HtmlUtil.makeTextAreaInput(nameKey,
			135, 7, getOnChangeJS(), true, disabled,
			policy);
		policiesPC.addComponent(textArea);

		String ancestor = getAncestor("obritix/rm/settings/flextime/policy");
		policiesPC.setTitle(
			getSectionTitle(title, ancestor));
		m_settingsPolicyContainerMap.put(FT_POLICY, policiesPC);
		addChildComponent(policiesPC);
	}

	protected void initFieldValidators()
	{
		// Each pair holds a setting path and its label key; the path goes through getNameKey so
		// the validator targets the same parameter name the form input was given.
		String[][] intKeys = {
			{ "obritix/rm/settings/shiftbiding/maxprefvalue",
				"ORG_RM_SETTINGS_MAX_PREFERENCE_VALUE" },
			{ "obritix/rm/settings/shiftbiding/maxBidsPerEmployee",
				"ORG_RM_SETTINGS_MAX_BIDS_PER_EMPLOYEE" },
			{ "obritix/rm/maxSwapNegotiations",
				"ORG_RM_SETTINGS_MAX_SWAP_NEGOTIATIONS" } };

		// The three integer fields get positive-integer validators, with messages taken from the
		// RM bundle.
		int l = intKeys.length;
		for (int i = 0; i < l; i++)
		{
			String nameKey = getNameKey(intKeys[i][0]);
			String resKey = intKeys[i][1];

			addValidator(new IsPosIntegerFieldValidator(this, nameKey,
				resKey, "com.obritix.web.rm.l10n.RmWebBundle"));
		}

		// The three factor fields get non-negative number validators, in the same path/label form.
		String[][] floatKeys = {
			{ "obritix/rm/settings/shiftbiding/bonuspointfactor",
				"ORG_RM_SETTINGS_BONUSPOINT_FACTOR" },
			{ "obritix/rm/settings/shiftbiding/seniorityfactor",
				"ORG_RM_SETTINGS_SENIORITY_FACTOR" },
			{ "obritix/rm/settings/shiftbiding/rankfactor",
				"ORG_RM_SETTINGS_RANK_FACTOR" } };

		l = floatKeys.length;
		for (int i = 0; i < l; i++)
		{
			String nameKey = getNameKey(floatKeys[i][0]);
			String resKey = floatKeys[i][1];

			addValidator(new IsNonNegativeNumberFieldValidator(this, nameKey, resKey,
				"com.obritix.web.rm.l10n.RmWebBundle"));
		}
	}

	public ListContainerPC getFlexTimeForm()
	{
		return flexTimeContainerPC;
	}

	public ListContainerPC getActivationForm()
	{
		return m_activationContainerPC;
	}

	public ListContainerPC getTOOptionsContainerForm()
	{
		return m_toOptionsContainerPC;
	}

	public ListContainerPC getWorkFlowForm()
	{
		return m_workFlowContainerPC;
	}

	public ListContainerPC getTOYearForm()
	{
		return m_toYearContainerPC;
	}

	public ListContainerPC getShiftSwapForm()
	{
		return m_shiftSwapPC;
	}

	public Collapsible2ColFormPC getShiftBidForm()
	{
		return m_shiftBidContainerPC;
	}

	public ColorGenericPC getCalendarColorForm()
	{
		return m_calendarColorPC;
	}

	public ListContainerPC getCustomShiftForm()
	{
		return m_customShiftContainerPC;
	}

	public Map<String, CollapsibleContainerPC> getPoliciesForm()
	{
		return m_settingsPolicyContainerMap;
	}

	public CollapsibleContainerPC getPolicyForm(String reqType)
	{
		// Returns null for a key with no built container, such as FT_POLICY without the advanced
		// license or any unknown key.
		return m_settingsPolicyContainerMap.get(reqType);
	}

	private static String getOnChangeJS()
	{
		// Change handler attached to every input so the client sees form edits.
		return "onFormChange(this);";
	}

	@Override
	public String getRequiredHTML()
	{
		StringBuilder sb = new StringBuilder(128);
		// The parent's required HTML comes first and the color picker markup is appended after it
		// for the calendar color fields.
		sb.append(super.getRequiredHTML());
		sb.append(HtmlUtil.makeColorPicker());

		return sb.toString();
	}

	/**
	 * Turns a setting path into a form field name by swapping every '/' for '_', for example
	 * "obritix/rm/shiftSwapEnable" becomes "obritix_rm_shiftSwapEnable". Field names and
	 * validators both go through this, so they must match.
	 */
	public static String getNameKey(String key)
	{
		return key.replace('/', '_');
	}

	@Override
	protected boolean isAuthorizedToConfigure()
	{
		// True when any one of the thirteen section permissions is granted; each check
		// short-circuits on isValidSelectedOrg before resolving the scope.
		return this.isAuthorizedToConfigureTOMWorkflow()
			|| isAuthorizedToConfigureTORequestOptions()
			|| isAuthorizedToConfigureShiftSwap()
			|| isAuthorizedToConfigureTOMEmployeeYear()
			|| isAuthorizedToConfigureTOMCalendarColors()
			|| isAuthorizedToConfigureTOMPolicies()
			|| isAuthorizedToConfigureSSPolicies()
			|| isAuthorizedToConfigureShiftBid()
			|| isAuthorizedToConfigureSBPolicies()
			|| isAuthorizedToConfigureCustomShift()
			|| isAuthorizedToConfigureCSPolicies()
			|| isAuthorizedToConfigureFlexTime()
			|| isAuthorizedToConfigureFTPolicies();
	}

	protected boolean isAuthorizedToConfigureTORequestOptions()
	{
		// Each permission check requires a valid selected organization and then asks whether the
		// user holds the named right at that organization's scope ID.
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("TOM.CONFIGURETIMEOFFOPTIONS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureTOMWorkflow()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("TOM.ACTIVATETIMEOFFWORKFLOW",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureFlexTime()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("FT.SETTINGS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureShiftSwap()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("SS.SETTINGS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureTOMEmployeeYear()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("TOM.SETYEARFOREMPLOYEE",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureTOMCalendarColors()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("TOM.CONFIGURECALENDARCOLORS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureTOMPolicies()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("TOM.SETPOLICIES",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureFTPolicies()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("FT.SETPOLICIES",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureSSPolicies()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("SS.SETPOLICIES",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureSBPolicies()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("SB.SETPOLICIES",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureShiftBid()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("SB.SETTINGS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureCSPolicies()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("CS.SETPOLICIES",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	protected boolean isAuthorizedToConfigureCustomShift()
	{
		return this.isValidSelectedOrg() &&
			m_context.getUser().isAuthorized("CS.SETTINGS",
				OrganizationScopeManagerProxy.getScopeID(
					getSelectedIDObject()));
	}

	private String makeChoiceInput(String name, String value, boolean checked,
		boolean disabled, boolean isMultiSelect)
	{
		// Default form: uses the standard change handler as the click script.
		return this.makeChoiceInput(
			name, value, checked, disabled, isMultiSelect, getOnChangeJS());
	}

	private String makeChoiceInput(
		String name, String value, boolean checked, boolean disabled,
		boolean isMultiSelect, String onClickJS)
	{
		// Reset before setting the fields, because the renderer is shared and would otherwise keep
		// the last field's state.
		m_choiceInput.reset();
		m_choiceInput.setIsMultiSelect(isMultiSelect);
		m_choiceInput.setInputName(name);
		m_choiceInput.setValue(value);
		m_choiceInput.setIsChecked(checked);
		m_choiceInput.setIsDisabled(disabled);
		m_choiceInput.setOnClickJS(onClickJS);

		// The HTML must be used before the next makeChoiceInput call, which overwrites the shared
		// renderer.
		return m_choiceInput.getHtmlDisplay();
	}

	private String getSectionTitle(String mainTitle, String ancestorOrgName)
	{
		// The selected ID is dereferenced without a null check, so this may only run after
		// initForm confirmed an organization is selected.
		ID myID = this.getSelectedIDObject();

		// don't add subhead text if top-level entities are representing
		if (myID.equals(Organization.ROOT_ORG_ID_OBJ) ||
			myID.equals(Organization.YOUR_COMPANY_ID_OBJ))
		{
			return mainTitle;
		}

		String result = null;
		// With an ancestor name, the inherited-from text is formatted with that name as its single
		// argument; with none, the override-parent text is appended.
		if (ancestorOrgName != null)
		{
			Object[] args = { ancestorOrgName };
			result =
				mainTitle + " " + m_localizer.i18n(m_rmBundle,
					"ORG_RM_SETTINGS_INHERITED_FROM_ORG", args);
		}
		else
		{
			result =
				mainTitle + " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG");
		}

		return result;
	}

	private String getAncestor(String key)
	{
		// Without a loaded ancestor map every lookup yields null, which leads to the
		// override-parent title.
		if (m_ancestors == null)
		{
			return null;
		}

		return (String) m_ancestors.get(key);
	}

	private boolean hasChildOrgs()
	{
		// Reflects the value set by createFormModel; false until then.
		return m_hasChildren;
	}

	private void createCustomShiftForm()
	{
		m_customShiftContainerPC.setWidth(WIDTH);
		m_customShiftContainerPC.setWrapperCSSClass(FWRAPPER);
		m_customShiftContainerPC.setLastRowType(0);

		boolean disabled = !isAuthorizedToConfigureCustomShift();
		String ancestor = null;

		// Nine non-breaking spaces indent the sub-setting rows under the two top checkboxes.
		String TAB = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		// Messages for the client-side custom shift checks are exposed as JS variables.
		this.addJSVariable(
			"MUST_ENABLE_CS_SUB_SETTING", m_rmBundle, "MUST_ENABLE_CS_SUB_SETTING");
		this.addJSVariable(
			"MUST_ENABLE_NEW_SHIFT_SUB_SETTING", m_rmBundle, "MUST_ENABLE_NEW_SHIFT_SUB_SETTING");

		String nameKey = getNameKey("obritix/rm/custshift/enableCustomShiftRequests");
		String key = "ORG_RM_SETTINGS_ENABLE_CUSTOM_SHIFT_REQUESTS";
		boolean checked = m_settings.getEnableCustomShiftRequests();
		// Both top checkboxes run the form change handler and then
		// maybeEnableOrDisableAllCSSettings, so toggling either one updates the sub-settings on
		// the client.
		String checkbox = this.makeChoiceInput(nameKey, "true", checked, disabled, true,
			getOnChangeJS() + ";" + "maybeEnableOrDisableAllCSSettings()");
		String label = i18n(m_rmBundle, key);

		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/custshift/enableCustomShiftRequests");

		String nameKey2 = getNameKey("obritix/rm/custshift/allowShiftChangeRequests");
		String key2 = "ORG_RM_SETTINGS_ALLOW_SHIFT_CHANGE_REQUESTS";
		boolean checked2 = m_settings.getAllowShiftChangeRequests();
		String checkbox2 = this.makeChoiceInput(nameKey2, "true", checked2, disabled, true,
			getOnChangeJS() + ";" + "maybeEnableOrDisableAllCSSettings()");
		String label2 = i18n(m_rmBundle, key2);

		String enableString = i18n(m_rmBundle, "ORG_RM_SETTINGS_ENABLE_AND_SHIFT_REQUESTS");

		// Both enabling checkboxes share one row after the combined label.
		m_customShiftContainerPC.addRowData(enableString + ": &nbsp;&nbsp; " +
			checkbox + " " + label + " &nbsp;&nbsp; " + checkbox2 + " " + label2);

		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/custshift/allowShiftChangeRequests");

		// sub-settings are disabled while neither request type is enabled
		disabled = disabled || (!checked && !checked2);

		// From here on, disabled includes the case where both top checkboxes are off; for example
		// an authorized user with both unchecked gets every sub-setting rendered disabled.
		String nameKey1 = getNameKey("obritix/rm/custshift/allowEntireRegularShift");
		String key1 = "ORG_RM_SETTINGS_ALLOW_ENTIRE_REGULAR_SHIFT";
		boolean checked1 = m_settings.getAllowEntireRegularShift();
		String checkbox1 = this.makeChoiceInput(nameKey1, "true", checked1, disabled, true);
		String label1 = i18n(m_rmBundle, key1);

		m_customShiftContainerPC.addRowData(TAB + checkbox1 + " " + label1);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/custshift/allowEntireRegularShift");

		String nameKey3 = getNameKey("obritix/rm/custshift/allowEntireOTShift");
		String key3 = "ORG_RM_SETTINGS_ALLOW_ENTIRE_OT_SHIFT";
		boolean checked3 = m_settings.getAllowEntireOTShift();
		String checkbox3 = this.makeChoiceInput(nameKey3, "true", checked3, disabled, true);
		String label3 = i18n(m_rmBundle, key3);

		m_customShiftContainerPC.addRowData(TAB + checkbox3 + " " + label3);
		ancestor = (ancestor != null) ?
			ancestor : getAncestor("obritix/rm/custshift/allowEntireOTShift");

		String nameKey4 = getNameKey(
			"obritix/rm/custshift/allowRegularExtensionBeforeShift");
		String key4 = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_BEFORE_SHIFT";
		boolean checked4 = m_settings.getAllowRegularExtensionBeforeShift();
		String checkbox4 = this.makeChoiceInput(nameKey4, "true", checked4, disabled, true);
		String label4 = i18n(m_rmBundle, key4);

		m_customShiftContainerPC.addRowData(TAB + checkbox4 + " " + label4);
		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/custshift/allowRegularExtensionBeforeShift");

		String nameKey5 = getNameKey(
			"obritix/rm/custshift/allowRegularExtensionAfterShift");
		String key5 = "ORG_RM_SETTINGS_ALLOW_REGULAR_EXTENSION_AFTER_SHIFT";
		boolean checked5 = m_settings.getAllowRegularExtensionAfterShift();
		String checkbox5 = this.makeChoiceInput(nameKey5, "true", checked5, disabled, true);
		String label5 = i18n(m_rmBundle, key5);

		m_customShiftContainerPC.addRowData(TAB + checkbox5 + " " + label5);
		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/custshift/allowRegularExtensionAfterShift");

		String nameKey6 = getNameKey("obritix/rm/custshift/allowOTBeforeShift");
		String key6 = "ORG_RM_SETTINGS_ALLOW_OT_BEFORE_SHIFT";
		boolean checked6 = m_settings.getAllowOTBeforeShift();
		String checkbox6 = this.makeChoiceInput(nameKey6, "true", checked6, disabled, true);
		String label6 = i18n(m_rmBundle, key6);

		m_customShiftContainerPC.addRowData(TAB + checkbox6 + " " + label6);
		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/custshift/allowOTBeforeShift");

		String nameKey7 = getNameKey("obritix/rm/custshift/allowOTAfterShift");
		String key7 = "ORG_RM_SETTINGS_ALLOW_OT_AFTER_SHIFT";
		boolean checked7 = m_settings.getAllowOTAfterShift();
		String checkbox7 = this.makeChoiceInput(nameKey7, "true", checked7, disabled, true);
		String label7 = i18n(m_rmBundle, key7);

		m_customShiftContainerPC.addRowData(TAB + checkbox7 + " " + label7);
		ancestor = (ancestor != null) ? ancestor : getAncestor("obritix/rm/custshift/allowOTAfterShift");

		m_customShiftContainerPC.setTitle(
			getSectionTitle(
				i18n(m_rmBundle, "ORG_RM_SETTINGS_CUSTOM_SHIFT_REQUESTS_TITLE"),
				ancestor));
		addChildComponent(m_customShiftContainerPC);
	}

	private void createCSPoliciesForm()
	{
		// Custom shift policy box, gated by the CS policies permission and registered under
		// CS_POLICY as "policyContainer3".
		String nameKey = getNameKey("obritix/rm/shiftbiding/custshift/policy");
		String policy = m_settings.getCustomShiftPolicy();
		boolean disabled = !isAuthorizedToConfigureCSPolicies();
		int idx = CS_POLICY_INDEX;

		policy = (policy == null) ? "" : policy;
		CollapsibleContainerPC policiesPC = new CollapsibleContainerPC(m_context);

		String title = " " + i18n(m_rmBundle, "ORG_RM_SETTINGS_CS_POLICY_TITLE");

		policiesPC.setName(POLICY_CONTAINER + idx);
		policiesPC.setWidth(WIDTH);
		policiesPC.setStyleClass(FWRAPPER);
		policiesPC.setTemplate(POLICY_TEMPLATE);

		String textArea = HtmlUtil.makeTextAreaInput(nameKey, 135, 7, getOnChangeJS(),
			true, disabled, policy);
		policiesPC.addComponent(textArea);
		String ancestor = getAncestor("obritix/rm/shiftbiding/custshift/policy");

		policiesPC.setTitle(
			getSectionTitle(title, ancestor));
		// Registered under CS_POLICY so getPolicyForm can return it.
		m_settingsPolicyContainerMap.put(CS_POLICY, policiesPC);
		addChildComponent(policiesPC);
	}

}
