/*
 * Renders an organization's validation-rule settings as toggleable sections, one per request type,
 * and reads the submitted form back into the rule objects. Callers set the rule map, the ancestor
 * map and the org ID before initForDisplay, and nothing is built while the org ID is null. Each
 * section gets one row per rule key, built by createCheckBoxes from getValidationRuleLabelHtml
 * and, for parameterized rules, from getRuleString, which embeds text boxes and dropdowns named
 * after the rule's parameter keys. On submit, extractParameters sets each rule's enabled state
 * from the checkbox named by the rule key and rebuilds its parameter map through extractParamMap
 * under those same names. Empty inputs are stored as "-1" and shown back as blank, and one shared
 * HtmlChoiceInput is reconfigured for every row.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.setup.validation.model.ValidationRule;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.validation.ValidationResources;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagecomponent.table.DefaultHeaderData;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.reflection.ParameterUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

public class ValidationRulePC extends CompositePC
{
	/**
	 * Bundle for every section title, option label and inherited/override suffix; it is also
	 * handed to the time off section and the activity dropdown creator.
	 */
	private final ResourceBundle rmBundle;
	/**
	 * Shared lookup from rule key to its ValidationResources, which supply the localized message
	 * and icon for each row.
	 */
	private final ValidationRulesMap m_vrMap;

	private final static String PC_KEY = "validation_rule_pc";
	private final String m_headerCssClass = "tableHeaderLightLeft";
	
	private static final String VALIDATIONBYTYPE_FN = "VALIDATIONBYTYPE_FN";
	private static final String VTO_MIN_SURPLUS_DURATION_VALUE  = "VTO_MIN_SURPLUS_DURATION_VALUE";

	/**
	 * Keyed by rule key. createCheckBoxes reads it without a null check, so it must be set before
	 * initForDisplay runs with an org ID. extractParameters updates the same map in place, so
	 * getRules returns the parsed values after a submit.
	 */
	private Map<String, ValidationRule> validationRules;
	/**
	 * Maps a rule key to an ancestor organization's name; a non-null name makes a section title
	 * say its settings are inherited from that organization.
	 */
	private Map m_ancestors;
	/**
	 * Null makes initForDisplay a no-op; getSectionTitle compares it against the root and
	 * top-level organization IDs.
	 */
	private ID m_orgID;
	
	/**
	 * Section selectors passed to createCheckBoxes and getRuleKeys; any value not matched in
	 * getRuleKeys, CUSTOM_SHIFT included, selects the custom shift keys.
	 */
	private static final int SHIFT_SWAP = 1;
	private static final int TIME_OFF = 2;
	private static final int SHIFT_BID = 3;
	private static final int TIME_OFF_WITHDRAW = 4;
	private static final int CUSTOM_SHIFT = 5;
	private static final int FLEX_TIME = 6;
    private static final int SHIFT_SWAP_WITHDRAW = 7;

	/**
	 * Stored for a parameter whose input came back empty; getParamValueStr turns it back into an
	 * empty field when the rule is rendered again.
	 */
	private static final String DEFAULT_PARAM_VALUE = "-1";
	// sections
	private MultiColListPC approvedTOWithdrawValidationRule;
	private MultiColListPC flexTimeValidationRule;
	private MultiColListPC ssValidationRule;
	private MultiColListPC approvedSSWithdrawValidationRule;
	private MultiColListPC sbValidationRule;
	private MultiColListPC csValidationRule;


	/**
	 * Besides holding the time off rows, it supplies the validate-by-type dropdown and the flex
	 * and VTO filters used in createCheckBoxes, and it tracks multi-valued rule keys for
	 * extractParameters.
	 */
	private final TimeOffValidationRulePC toValidationRule;
	
	/**
	 * Created on first use by createActivityDD; being transient it is null again after
	 * deserialization, and the null check there rebuilds it.
	 */
	private transient ActivityDropdownCreator activityDDCreator;
	private final ValidationPageModel pageModel;

	/**
	 * One input renders every checkbox row, so any setting not assigned for a row carries over
	 * from the previous row or section.
	 */
	private final HtmlChoiceInput htmlChoiceInput = new HtmlChoiceInput();
	/**
	 * Holds every section container in registration order, the time off section first because the
	 * constructor adds it.
	 */
	private final List<PageComponent> m_containerList = new ArrayList<PageComponent>(5);

	public ValidationRulePC(RequestContext context, ValidationPageModel aPageModel)
	{
		super(context);
		pageModel = aPageModel;
		// The bundle is loaded before the time off section is constructed because that section
		// receives it.
		rmBundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_vrMap = ValidationRulesMap.getInstance();
		
		// The time off section is created once and kept for the component's lifetime. The other
		// sections are created on the first initForDisplay and restyled on later ones.
		toValidationRule = new TimeOffValidationRulePC(m_context, pageModel, rmBundle);
		addChildContainer(toValidationRule);
		
        setName(PC_KEY);
	}
	
	@Override
	public void initForDisplay()
	{
		// getSectionTitle dereferences m_orgID, so nothing is built until setOrgID has been called
		// with a non-null value.
		if (m_orgID == null) return;
		
		try
		{
			// On the first call the sections are created, and therefore registered, in this order.
			// A section whose authorization only becomes true later is registered after those
			// already present.
			initTimeOffValidationRule();
			initApprovedTimeOffWithdrawValidationRule();
			// When not authorized, the flex section is neither created nor refreshed; one built on
			// an earlier call keeps its previous rows.
			if (pageModel.isAuthorizedToConfigureFLexValidationRule())
			{
				initFlexTimeValidationRule();
			}
			initShiftSwapValidationRule();
			
            if (pageModel.isAuthorizedToConfigureSSApprovedWithdrawal())
            {
                initApprovedShiftSwapWithdrawValidationRule();
            }
            
			initShiftBidValidationRule();
			initCustomShiftValidationRule();
		}
		catch (Exception ex)
		{
			handleUnableToLoadDataError(log, ex);
		}
	}

	/**
	 * Values must be ValidationRule instances keyed by rule key, since rendering and extraction
	 * cast them as such.
	 */
	public void setRules(Map rules)
	{
		validationRules = rules;
	}

	public Map getRules()
	{
		return validationRules;
	}

	/**
	 * Keys are rule keys and values are ancestor organization names, read through getAncestor.
	 */
	public void setAncestors(Map ancestors)
	{
		m_ancestors = ancestors;
	}

	public Map getAncestors()
	{
		return m_ancestors;
	}
	
	/**
	 * Add a PageComponent which will be containing other Page Components
	 */
	private void addChildContainer(PageComponent pc)
	{
		// Keeping both registrations together means getContainers always lists exactly the
		// sections added as children here.
		m_containerList.add(pc);
		addChildComponent(pc);
	}
	
	/**
	 * List of containers added
	 */
	public Collection getContainers()
	{
		// Returns the live list, so callers see sections added by later initForDisplay calls.
		return m_containerList;
	}

	public void setOrgID(ID orgID)
	{
		m_orgID = orgID;
	}
	
	public ID getOrgID()
	{
		return m_orgID;
	}
	
	/**
	 * Creates a new section container, styles it, and registers it as a child. A section that
	 * already exists is only restyled.
	 */
	private MultiColListPC createContainer(String name, String title, MultiColListPC existing)
	{
		// For example, on the second initForDisplay the shift bid field is non-null and only its
		// header is reset, so no duplicate child is added.
		if (existing != null)
		{
			return setContainerAttributes(name, title, existing);
		}
		MultiColListPC container = new MultiColListPC(m_context);
		setContainerAttributes(name, title, container);
		addChildContainer(container);
		return container;
	}
	
	private MultiColListPC setContainerAttributes(String name, String title, MultiColListPC container)
	{
		// Applied on every initForDisplay, so a changed title, such as after the org ID changes,
		// replaces the previous header.
		container.disableRepeatHeader();
		container.setIsToggleable(true);
		container.setName(name);
		container.setRowDeselectable(false);
		container.setIsBorderEnabled(true);
		// The header has the single column "c1"; each row built in createCheckBoxes carries one
		// cell of HTML to match it.
		DefaultHeaderData header = new DefaultHeaderData("c1", title, null, m_headerCssClass, false);
		container.getHeader().setHeaders(Collections.singletonList(header));
		return container;
	}
	
	/**
	 * Chooses among three forms. Root or top-level organization gives the plain title; a named
	 * ancestor gives the title plus the inherited-from text with that name as its argument; any
	 * other sub-organization gives the title plus the override text.
	 */
	private String getSectionTitle(String aMainTitle, String ancestorOrgName)
	{
		final String mainTitle = i18n(rmBundle, aMainTitle); 
		
		// For these two organizations the ancestor name is ignored even when the ancestor map
		// holds one.
		if (m_orgID.equals(Organization.ROOT_ORG_ID_OBJ) || m_orgID.equals(Organization.YOUR_COMPANY_ID_OBJ)) 
		{
			return mainTitle;
		}
		
		if (ancestorOrgName != null)
		{
			Object[] args = {ancestorOrgName};
			return mainTitle + " " + m_localizer.i18n(rmBundle, "ORG_RM_SETTINGS_INHERITED_FROM_ORG", args);
		}
		
		// for sub organization, display overridden settings
		return mainTitle + " " + i18n(rmBundle, "ORG_RM_SETTINGS_OVERRIDE_PARENT_ORG");
	}
	
	/**
	 * Returns null when no ancestor map was set or the key is absent, and getSectionTitle then
	 * falls through to the override text.
	 */
	private String getAncestor(String key)
	{
		if (m_ancestors == null) return null;
		return (String) m_ancestors.get(key);
	}
	
	/**
	 * Only restyles the time off section created in the constructor, so it never goes through
	 * createContainer. The ancestor lookup for one representative rule key decides the whole
	 * section's title.
	 */
	private void initTimeOffValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_TO_RULE_TITLE", 
				getAncestor("VALIDATION_AVAILABLE_TO_HRS"));
		setContainerAttributes("timeOff", title, toValidationRule);
		createCheckBoxes(toValidationRule, TIME_OFF, pageModel.isAuthorizedToConfigureTOM());
	}

	/**
	 * Its checkboxes follow the time off authorization, not a separate withdraw permission.
	 */
	private void initApprovedTimeOffWithdrawValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_ARRROVED_TO_WITHDRAW_RULE_TITLE",
				getAncestor("VALIDATION_APPROVED_TO_WITHDRAW_COMPLY_FILINGRULE"));
		approvedTOWithdrawValidationRule = createContainer("timeOffWithdraw", title, approvedTOWithdrawValidationRule);
		createCheckBoxes(approvedTOWithdrawValidationRule, TIME_OFF_WITHDRAW, pageModel.isAuthorizedToConfigureTOM());
	}

	private void initFlexTimeValidationRule()
	{
		final String title = getSectionTitle("FLEX_TIME_VALIDATION_TO_RULE_TITLE",
				getAncestor("VALIDATION_FT_MAX_DURATION"));
		flexTimeValidationRule = createContainer("flexTime", title, flexTimeValidationRule);
		createCheckBoxes(flexTimeValidationRule, FLEX_TIME, pageModel.isAuthorizedToConfigureFLexValidationRule());
	}

	private void initShiftSwapValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_SS_RULE_TITLE",
				getAncestor("VALIDATION_SS_SAME_CALL_CENTER"));
		ssValidationRule = createContainer("shiftSwap", title, ssValidationRule);
		createCheckBoxes(ssValidationRule, SHIFT_SWAP, pageModel.isAuthorizedToConfigureSS());
	}

	private void initApprovedShiftSwapWithdrawValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_ARRROVED_SS_WITHDRAW_RULE_TITLE",
				getAncestor("VALIDATION_APPROVED_SS_WITHDRAW_COMPLY_FILINGRULE"));
		// The name given here is the section's component name; changing it changes how the section
		// is identified among the children.
		approvedSSWithdrawValidationRule = createContainer("shidtSwapWithdraw", title, approvedSSWithdrawValidationRule);
		createCheckBoxes(approvedSSWithdrawValidationRule, SHIFT_SWAP_WITHDRAW, pageModel.isAuthorizedToConfigureSS());
	}

	private void initShiftBidValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_SB_RULE_TITLE",
				getAncestor("VALIDATION_SB_COMPLY_RULES"));
		sbValidationRule = createContainer("shiftBid", title, sbValidationRule);
		createCheckBoxes(sbValidationRule, SHIFT_BID, pageModel.isAuthorizedToConfigureSB());
	}

	private void initCustomShiftValidationRule()
	{
		final String title = getSectionTitle("ORG_RM_VALIDATION_CS_RULE_TITLE",
				getAncestor("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE"));
		csValidationRule = createContainer("customShift", title, csValidationRule);
		createCheckBoxes(csValidationRule, CUSTOM_SHIFT, pageModel.isAuthorizedToConfigureCS());
	}

	/**
	 * Rebuilds a section's rows from the rule keys for the selected type. Rules missing from the
	 * map are skipped, time off rows are further filtered by activity type, and the result
	 * replaces the container's list model.
	 */
	private void createCheckBoxes(MultiColListPC container, int which, boolean enabled)
	{
		// The key set can depend on the license, so the rows offered change with it.
		String[] keys = getRuleKeys(which);
		htmlChoiceInput.setIsValueSubmittedWhenDisabled(true); // ensure value is passed on submit if check box is disabled
		htmlChoiceInput.setIsMultiSelect(true);
		// The disabled flag and value are reset at the start of each section because the shared
		// input keeps whatever the previous section left; time off rows override both again per
		// row below.
		htmlChoiceInput.setIsDisabled(!enabled);
		htmlChoiceInput.setValue("true");
	
		List<DefaultMultiColumnNodeData> listModel = new ArrayList<DefaultMultiColumnNodeData>();
		// These stay false and empty unless the section is time off under the advanced license.
		// For a time off section without it, the disabled expression below reduces to !enabled,
		// because both "at least one selected" flags are false.
		boolean isAtLeastOneAdvancedVTOTypeSelected = false;
		boolean isOnlyAdvancedVTOTypeSelected = false;
		List<String> timeOffRulesAdvancedVTO = Collections.emptyList();
		
		final boolean isTimeOff = which == TIME_OFF;
		
		List<String> timeOffRulesOnFlex = Collections.emptyList();
		boolean isAtLeastOneFlexActivitySelected = false;
		boolean isOnlyFlexTypeSelected = false;
		
		if(isTimeOff && LicenseUtil.isAdvancedRMLicense()) {
			// The validate-by-type dropdown row is added before any rule rows, so it is the first
			// row of the time off section.
			listModel.add(toValidationRule.createValidateByTypeDropDown(enabled));
			timeOffRulesOnFlex = toValidationRule.getApplicableTimeOffValidatorsOnFlexRequests();
			isAtLeastOneFlexActivitySelected = toValidationRule.isSelectedActivitiesHasFlexActivity();
			isOnlyFlexTypeSelected = toValidationRule.isOnlyActivitiesFlexTypeSelected();
			timeOffRulesAdvancedVTO = toValidationRule.getApplicableTimeOffValidatorsAdvancedVTO();
			isAtLeastOneAdvancedVTOTypeSelected = toValidationRule.isSelectedActivitiesHasAdvancedVTOOptions();
			isOnlyAdvancedVTOTypeSelected = toValidationRule.isOnlyActivitiesHasAdvancedVTOOptionsSelected();
		}
		
		// Counts only rows actually added, so skipped keys leave no gap in the row ids r1, r2 and
		// so on.
		int i = 1;
		String label;
		for (String key: keys)
		{
			ValidationRule rule = validationRules.get(key);
			// A key listed for the section but absent from the rule map produces no row and is not
			// touched by extraction either.
			if (rule == null) continue;
			
			label = getValidationRuleLabelHtml(key, rule);
			htmlChoiceInput.setInputName(key);

			// A parameterized rule's label contains the text boxes and dropdowns built by
			// getRuleString, so it is appended after the checkbox HTML below instead of being the
			// input's label.
			if (isParamRule(key))
			{
				htmlChoiceInput.setLabel(null);
			}
			else
			{
				htmlChoiceInput.setLabel(label);
			}

			boolean isChecked = rule.isEnabled();
			
			// Only an enabled time off rule can be unchecked here. For example, if only flex-type
			// activities are selected and the key is not in the flex list, the rule shows
			// unchecked. If the advanced-VTO-only flag is also set, that list is checked instead.
			if(isTimeOff && isChecked) {
				if(isOnlyAdvancedVTOTypeSelected) {
					isChecked = timeOffRulesAdvancedVTO.contains(key);
				} else if (isOnlyFlexTypeSelected) {
					isChecked = timeOffRulesOnFlex.contains(key);
				}
			}
			
			setCheckBoxState(enabled, isTimeOff, key, rule, isChecked);
			
			if(isTimeOff) {
				// Because && binds tighter than ||, a row is disabled when the section is not
				// editable, or when a flex activity is selected and the key is not
				// flex-applicable, or when an advanced VTO activity is selected and the key is not
				// VTO-applicable. For example, an editable section with a flex activity selected
				// and a non-flex key gives a disabled row.
				boolean disabled = !enabled || !timeOffRulesOnFlex.contains(key) && isAtLeastOneFlexActivitySelected || !timeOffRulesAdvancedVTO.contains(key) && isAtLeastOneAdvancedVTOTypeSelected;
				htmlChoiceInput.setIsDisabled(disabled);
				// disabled rows submit their checked state; editable rows submit "true" when checked
				htmlChoiceInput.setValue(disabled ? String.valueOf(isChecked) : "true");
			}

			// Rendered only after every setting for this row is in place, since the input holds
			// state rather than taking arguments.
			String html = htmlChoiceInput.getHtmlDisplay();
			if (isParamRule(key))
			{
				html = html + " " + label;
			}
			
			// prefix with a span, identified by the rule key, that marks partially enabled rules
			html = addMultiValueIndicator(rule.isPartiallyEnabled(), key, html);

			// Row ids start at r1 for the first rule row; the dropdown row added earlier is not
			// counted.
			DefaultMultiColumnNodeData rowData = new DefaultMultiColumnNodeData("r" + i);
			rowData.add(html);
			listModel.add(rowData);	
			
			i++;
		}

		// Replacing the whole model means a second initForDisplay does not accumulate rows.
		container.setListModel(listModel);
	}

	/**
	 * The span is always emitted with an id built from the rule key and is empty unless the rule
	 * is multi-valued. Its minimum width reserves the same space on every row.
	 */
	private static String addMultiValueIndicator(boolean isMultiValued, String key, String html)
	{
		return String.format("<span id='multivalueindicator-%s' style='display:inline-block; min-width:6px;'>%s</span>%s",
				key, (isMultiValued ? MULTI_VALUE_DATA : ""), html);
	}

	/**
	 * Sets the checked flag for the current row and records partially enabled time off rules.
	 */
	private void setCheckBoxState(boolean enabled, final boolean isTimeOff, String key, ValidationRule rule,
			boolean isChecked)
	{
		htmlChoiceInput.setIsChecked(isChecked);
		// With submission of disabled inputs turned on, a disabled row sends "true" or "false".
		// extractParameters treats anything but "true" as off, so a read-only unchecked rule stays
		// off.
		if(!enabled) 
		{
			// disabled checkboxes submit their checked state as the value
			String value = String.valueOf(isChecked);
			htmlChoiceInput.setValue(value);
		}
		
		// The key is registered with the time off section; extractParameters asks that section
		// whether a key is multi-valued and stores -1 for it.
		if(isTimeOff && rule.isPartiallyEnabled()) {
			toValidationRule.addMultiValuedRuleKey(key);
		}
	}


	/**
	 * Produces the icon image tag, a space and the localized message. Parameterized rules get the
	 * getRuleString text with inputs embedded instead, and an empty string is returned when no
	 * resource is mapped for the key.
	 */
	private String getValidationRuleLabelHtml(String key, ValidationRule rule)
	{
		ValidationResources vResource = m_vrMap.getValResource(key);
		String message = (vResource != null ? vResource.getMessage(m_localizer) : ""); 
		
		if (isParamRule(key))
		{
			message = getRuleString(key, rule, vResource);
		}

		String html = (vResource != null ? HtmlUtil.imageTag(vResource.getIconPath(m_localizer))
				+ " " + message : "");

		return html;
	}

	/**
	 * The license is read on every call, so the key sets for shift swap, time off, shift swap
	 * withdraw and custom shift follow the current license state.
	 */
	private String[] getRuleKeys(int which)
	{
        boolean hasAdvancedLicense = LicenseUtil.isAdvancedRMLicense();
		switch (which)
		{
		case SHIFT_SWAP:
			return RmSetupUtil.getShiftSwapKeys(hasAdvancedLicense);
		case TIME_OFF:
			return RmSetupUtil.getTimeOffKeys(hasAdvancedLicense);
		case SHIFT_BID:
			return RmSetupUtil.getShiftBidKeys();
		case TIME_OFF_WITHDRAW:
			return RmSetupUtil.getTimeOffWithdrawKeys();
		case FLEX_TIME:
			return RmSetupUtil.getFlexTimeKeys();
		case SHIFT_SWAP_WITHDRAW:
		    return RmSetupUtil.getShiftSwapWithdrawlKeys(hasAdvancedLicense);
		default:
			return RmSetupUtil.getCustShiftKeys(hasAdvancedLicense);
		}
	}

	private boolean isParamRule(String key)
	{
		return RmSetupUtil.isParamRule(key);
	}

	/**
	 * Fills the rule's localized message with input HTML whose names equal the parameter keys, so
	 * extractParamMap reads them back under the same names. Stored values go through
	 * getParamValueStr, so "-1" or a missing entry ("null" after String.valueOf) shows as an empty
	 * field. Keys not listed here return null.
	 */
	private String getRuleString(String key, ValidationRule rule, ValidationResources vResource)
	{
		String ruleStr = null;
		if (key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MIN_DURATION_VALUE", getParamValueStr(String
					.valueOf(paramMap.get("MIN_DURATION_VALUE")))), createUnitTypeDD(
					"MIN_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap
							.get("MIN_DURATION_UNIT")))));
		}
		else if (key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MIN_SHIFT_DURATION_VALUE",
					getParamValueStr(String.valueOf(paramMap.get("MIN_SHIFT_DURATION_VALUE")))),
					createUnitTypeDD("MIN_SHIFT_DURATION_UNIT", getParamValueStr(String
							.valueOf(paramMap.get("MIN_SHIFT_DURATION_UNIT")))));
		}
		else if (key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY"))
		{
			Map paramMap = rule.getParamMap();
			// The day-type value is passed without getParamValueStr, so the stored string reaches
			// the dropdown as it is.
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_SHIFT_DURATION_VALUE", 
					getParamValueStr(String.valueOf(paramMap.get("MAX_SHIFT_DURATION_VALUE")))),
					createDayTypeDD("MAX_SHIFT_DURATION_UNIT", String.valueOf(paramMap.get("MAX_SHIFT_DURATION_UNIT"))));
		}		
		else if (key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES"))
		{
			Map paramMap = rule.getParamMap();
			// Non-swappable activities use a dropdown that lists shift-used activities and a none
			// choice but no all choice. The selection comes from all values of the parameter map.
			ruleStr = vResource.getMessage(m_localizer, createActivityDD("ACTIVITY", paramMap, true, true,
					false));
		}
		else if (key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("RANGE_MIN_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("RANGE_MIN_DURATION_VALUE")))), createTextBox("RANGE_MAX_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("RANGE_MAX_DURATION_VALUE")))), createTextBox("MIN_GAP_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("MIN_GAP_DURATION_VALUE")))));
		}
		else if (key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_OVERLAP_VALUE", getParamValueStr(
					String.valueOf(paramMap.get("MAX_OVERLAP_VALUE")))));
		}
		else if (key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT",
					getParamValueStr(String.valueOf(paramMap.get("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT")))));
		}
		else if (key.equals("VALIDATION_REQ_MIN_DURATION"))
		{
			// The time off request rules go through helpers that use getAdjustedValue, so a
			// parameter whose values differ shows "*".
			ruleStr = getMinimumRequestDurationRuleString(rule, vResource);
		}				
		else if (key.equals("VALIDATION_REQ_MAX_DURATION"))
		{
			ruleStr = getMaximumRequestDurationRuleString(rule, vResource);
		}
		else if (key.equals("VALIDATION_REQ_MAX_PER_QUARTER"))
		{
			ruleStr = getRequestsPerQuarterRuleString(rule, vResource);
		}
		else if (key.equals("VALIDATION_AVOID_CAL_EVENTS"))
		{
			ruleStr = getAvoidCalendarEventsRuleString(rule, vResource);
		}		
		else if (key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MAX_SHIFT_DURATION_VALUE", getParamValueStr(String
					.valueOf(paramMap.get("CS_MAX_SHIFT_DURATION_VALUE")))), createCSDayTypeDD(
					"CS_MAX_SHIFT_DURATION_UNIT", String.valueOf(paramMap
							.get("CS_MAX_SHIFT_DURATION_UNIT"))));
		}	
		else if (key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MIN_SHIFT_DURATION_VALUE", getParamValueStr(String
					.valueOf(paramMap.get("CS_MIN_SHIFT_DURATION_VALUE")))), createCSDayTypeDD(
					"CS_MIN_SHIFT_DURATION_UNIT", String.valueOf(paramMap
							.get("CS_MIN_SHIFT_DURATION_UNIT"))));
		}	
		else if (key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("CS_MIN_SHORTAGE_DURATION_VALUE", getParamValueStr(String
					.valueOf(paramMap.get("CS_MIN_SHORTAGE_DURATION_VALUE")))));
		}	
		
		else if (key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS"))
		{
			ruleStr = getMinimumDurationNetStaffingSurplusRuleString(rule, vResource);
		}
		
		else if (key.equals("VALIDATION_FT_MAX_DURATION"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_FLEX_REQUEST_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("MAX_FLEX_REQUEST_DURATION_VALUE")))),
					createDurationUnitTypeMinutesAndHours("MAX_FLEX_REQUEST_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_REQUEST_DURATION_UNIT")))));
		}	
		else if (key.equals("VALIDATION_FT_MIN_DURATION"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MIN_FLEX_REQUEST_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("MIN_FLEX_REQUEST_DURATION_VALUE")))),
					createDurationUnitTypeMinutesAndHours("MIN_FLEX_REQUEST_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("MIN_FLEX_REQUEST_DURATION_UNIT")))));
		}	
		else if (key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_FLEX_MAKEUP_PER_PERIOD", getParamValueStr(String.valueOf(paramMap
					.get("MAX_FLEX_MAKEUP_PER_PERIOD")))),
					createUnitTypeMonthAndQuater("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT", getParamValueStr(String.valueOf(paramMap.get("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT")))));
		}	
		else if (key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS"))
		{
			Map paramMap = rule.getParamMap();
			// The flex calendar-events dropdown lists all activities with an all choice and no
			// none choice, reading its selection from the parameter map values.
			ruleStr = vResource.getMessage(m_localizer, createActivityDD("FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS", paramMap, false, false,
					true));
		}
		else if (key.equals("VALIDATION_FT_MUST_OCCUR_ASAP"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MUST_OCCUR_ASAP_MAX_DAYS", getParamValueStr(String.valueOf(paramMap
					.get("MUST_OCCUR_ASAP_MAX_DAYS")))));
		}		
		else if (key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_FLEX_MAKEUP_PER_REQUEST", getParamValueStr(String.valueOf(paramMap
					.get("MAX_FLEX_MAKEUP_PER_REQUEST")))));
		}	
		else if (key.equals("VALIDATION_FT_MAX_SHIFT_DURATION"))
		{
			Map paramMap = rule.getParamMap();
			ruleStr = vResource.getMessage(m_localizer, createTextBox("FT_MAX_SHIFT_DURATION_VALUE", getParamValueStr(String.valueOf(paramMap
					.get("FT_MAX_SHIFT_DURATION_VALUE")))),
					createDayTypeDD("FT_MAX_SHIFT_DURATION_UNIT", getParamValueStr(String.valueOf(paramMap.get("FT_MAX_SHIFT_DURATION_UNIT")))));
		}
		else if (key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")) {
		    Map paramMap = rule.getParamMap();
		    ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", getParamValueStr(String.valueOf(
		                paramMap.get("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")))), createUnitTypeMonthAndQuater("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT", getParamValueStr(String.valueOf(paramMap
		                        .get("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT")))));
		}
        else if (key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")) {
        	Map paramMap = rule.getParamMap();
        	ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_APPROVED_SWAP_PER_SHIFT", getParamValueStr(String.valueOf(paramMap
                .get("MAX_APPROVED_SWAP_PER_SHIFT")))));
        }
        else if (key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")) {
            Map paramMap = rule.getParamMap();
            ruleStr = vResource.getMessage(m_localizer, createTextBox("MAX_HOURS_PER_DAY", getParamValueStr(String.valueOf(paramMap
                    .get("MAX_HOURS_PER_DAY")))), createTextBox("MAX_ALTERNATIVE_HOURS_PER_DAY", getParamValueStr(String.valueOf(paramMap
                            .get("MAX_ALTERNATIVE_HOURS_PER_DAY")))));
            
        }
		return ruleStr;
	}
	
	/**
	 * Renders the VTO surplus rule with one text box named by the same constant that
	 * extractParamMap reads back.
	 */
	private String getMinimumDurationNetStaffingSurplusRuleString(ValidationRule rule, ValidationResources vResource)
	{
		return vResource.getMessage(m_localizer, createTextBox(rule, VTO_MIN_SURPLUS_DURATION_VALUE));
	}
	
	private String getMaximumRequestDurationRuleString(ValidationRule rule, ValidationResources vResource)
	{
		return vResource.getMessage(m_localizer, createTextBox(rule, "MAX_REQUEST_DURATION_VALUE"), createDurationUnitTypeDD(rule, "MAX_REQUEST_DURATION_UNIT"));
	}
	
	private String getMinimumRequestDurationRuleString(ValidationRule rule, ValidationResources vResource)
	{
		return vResource.getMessage(m_localizer, createTextBox(rule, "MIN_REQUEST_DURATION_VALUE"), createDurationUnitTypeDD(rule, "MIN_REQUEST_DURATION_UNIT"));
	}
	
	private String getRequestsPerQuarterRuleString(ValidationRule rule, ValidationResources vResource)
	{
		return vResource.getMessage(m_localizer, createTextBox(rule, "TIMEOFF_PER_QUARTER_VALUE"));
	}
	

	/**
	 * The dropdown is told whether any parameter is multi-valued, so a mixed selection can be
	 * shown for the whole activity list.
	 */
	private String getAvoidCalendarEventsRuleString(ValidationRule rule, ValidationResources vResource)
	{
		Map paramMap = rule.getParamMap();
		boolean isSelectionMulitValued  = rule.isAnyParamValuesMultipleValue();
		String activityDDHtml = createActivityDD("CALENDAR_EVENT_ACTIVITY",paramMap, false, false, true, isSelectionMulitValued);
		return vResource.getMessage(m_localizer, activityDDHtml);  		
	}
	
	/**
	 * The option values 0 and 1 are what the form submits and what extractParamMap stores as the
	 * unit.
	 */
	protected String createUnitTypeDD(String key, String value)
	{
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
		options.add(new StringsPair(String.valueOf(0), i18n(rmBundle, "VALIDATION_PERCENT")));
		options.add(new StringsPair(String.valueOf(1), i18n(rmBundle, "VALIDATION_MINUTES")));
		return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
	}
	
	protected String createTextBox(ValidationRule rule, String key)
	{
		String value = getAdjustedValue(rule, key);
		return createTextBox(key, value);
	}
	
	protected String createDurationUnitTypeDD(ValidationRule rule, String key)
	{
		String value = getAdjustedValue(rule, key);
		return createDurationUnitTypeDD(key, value);
	}
	
	/**
	 * Returns "*" when the rule reports this parameter as holding multiple values. Otherwise it
	 * returns the stored value with "-1" or a missing entry turned into an empty string, for
	 * example "30" stays "30" and "-1" becomes "".
	 */
	protected String getAdjustedValue(ValidationRule rule, String key)
	{
		Map paramMap = rule.getParamMap();
		boolean isMultiValue = rule.isParamValueMultipleValue(key);
		return isMultiValue ? "*" : getParamValueStr(String.valueOf(paramMap.get(key)));
	}
	
	protected String createDurationUnitTypeDD(String key, String value)
	{
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
		
		// Minutes, hours and days submit "0", "1" and "2"; a "*" value gains an extra leading
		// option in makeSelectedInputMultiValue.
		options.add(new StringsPair("0", i18n("VALIDATION_MINUTES")));
		options.add(new StringsPair("1", i18n("VALIDATION_HOURS")));
		options.add(new StringsPair("2", i18n("VALIDATION_DAYS")));
            
		return makeSelectedInputMultiValue(key, value, options);
	}
	
    protected String createDurationUnitTypeMinutesAndHours(String key, String value)
    {
        ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);

        options.add(new StringsPair("0", i18n("VALIDATION_MINUTES")));
        options.add(new StringsPair("1", i18n("VALIDATION_HOURS")));

        return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
    }
	
	protected String createUnitTypeMonthAndQuater(String key, String value)
	{
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
		options.add(new StringsPair("0", i18n("VALIDATION_MONTH")));
		options.add(new StringsPair("1", i18n("VALIDATION_QUARTER")));
		
		return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
	}
	
	protected String createDayTypeDD(String key, String value)
	{
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
		options.add(new StringsPair(String.valueOf(0),
						i18n("VALIDATION_ORG_DAY")));
		options.add(new StringsPair(String.valueOf(1),
						i18n("VALIDATION_24_HR_PERIOD")));	
		return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
	}	
	
	protected String createCSDayTypeDD(String key, String value)
	{
		ArrayList<StringsPair> options = new ArrayList<StringsPair>(2);
		options.add(new StringsPair(String.valueOf(0),
						i18n("VALIDATION_ORG_DAY")));
		options.add(new StringsPair(String.valueOf(1),
						i18n("VALIDATION_24_HR_PERIOD")));	
		return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
	}

	/**
	 * Adds a "*" option at the front only when the current value is "*", so the select can display
	 * it; otherwise no such option exists. The list passed in is modified, which is harmless
	 * because each caller builds a new one.
	 */
	private static String makeSelectedInputMultiValue(String key, String value, List<StringsPair> options)
	{
		if("*".equalsIgnoreCase(value))
		{
			options.add(0, new StringsPair("*", "*"));
		}
		return HtmlUtil.makeSelectInput(key, value, "onFormChange(this);", options);
	}
	
	/**
	 * The input name equals the parameter key, which is how extractParamMap finds the value on
	 * submit.
	 */
	protected String createTextBox(String key, String value)
	{
		return HtmlUtil.makeTextInput(key, 10, 10, value);
	}
	
	protected String createActivityDD(String key, Map map, boolean usedInShift,
			boolean includeNone, boolean includeAll)
	{
		return createActivityDD(key, map, usedInShift, includeNone, includeAll, false);
	}

	/**
	 * The creator is initialized once with the page model's selected ID and reused for every later
	 * dropdown. Only the map's values, not its keys, are passed as the current selection.
	 */
	protected String createActivityDD(String key, Map map, boolean usedInShift,
			boolean includeNone, boolean includeAll, final boolean selctionIsMultiValued)
	{
		if (activityDDCreator == null)
		{
			activityDDCreator = new ActivityDropdownCreator(getLocalizer(), rmBundle);
			activityDDCreator.intialize(pageModel.getSelectedID(), m_context);
		}
		
		return activityDDCreator.getHtml(key, map.values(), usedInShift, includeNone, includeAll, selctionIsMultiValued);
	}

	/**
	 * @see PageComponent#extractParameters(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public boolean extractParameters(HttpServletRequest request)
	{
		// The inherited extraction runs first and its result is what this method returns; rule
		// parsing below does not affect it.
		boolean success = super.extractParameters(request);
		
		toValidationRule.extractActivityIDs(request);
		
		// With no rule map set, only the inherited extraction and the time off activity IDs are
		// processed.
		if (validationRules != null)
		{
			Map.Entry<String, ValidationRule> rule;
			
			for (Map.Entry<String, ValidationRule> entry : validationRules.entrySet())
			{
				rule = entry;
				ValidationRule vr = rule.getValue();
				String key = rule.getKey();
				String checked = request.getParameter(key);
				// An unchecked box is not submitted at all, so getParameter returns null and the
				// state is 0. A disabled row submits the "true" or "false" value set during
				// rendering.
				int enabledState = "true".equals(checked) ? 1 : 0;
				
				// The -1 state overrides whatever was submitted, so a rule shown as partially
				// enabled keeps that mixed state.
				if(toValidationRule.isKeyMulitValued(key)) {
					enabledState = -1;	
				}
				
				vr.setEnabledState(enabledState);
				
				// Parameterized rules get a new parameter map built from the request, replacing
				// the earlier one entirely.
				if (isParamRule(key))
				{
					vr = extractParamMap(key, vr, request);
				}

				// Only the value of the current entry is replaced, which Map.Entry allows while
				// iterating.
				entry.setValue(vr);
			}
		}

		return success;
	}

	/**
	 * Returns true when the key is a flex time rule and its parameters were copied, and false so
	 * extractParamMap goes on to the other rule keys.
	 */
	private boolean extractFlexTimeParamMap(HttpServletRequest request, String key, ValidationRule rule, Map paramMap)
	{
		if (key.equals("VALIDATION_FT_MAX_DURATION"))
		{
			paramMap.put("MAX_FLEX_REQUEST_DURATION_VALUE", getParamValue(request
					.getParameter("MAX_FLEX_REQUEST_DURATION_VALUE")));
			paramMap.put("MAX_FLEX_REQUEST_DURATION_UNIT", getParamValue(request
					.getParameter("MAX_FLEX_REQUEST_DURATION_UNIT")));
		}else if (key.equals("VALIDATION_FT_MIN_DURATION"))
		{
			paramMap.put("MIN_FLEX_REQUEST_DURATION_VALUE", getParamValue(request
					.getParameter("MIN_FLEX_REQUEST_DURATION_VALUE")));
			paramMap.put("MIN_FLEX_REQUEST_DURATION_UNIT", getParamValue(request
					.getParameter("MIN_FLEX_REQUEST_DURATION_UNIT")));
		}	
		else if (key.equals("VALIDATION_FT_MAX_NUMBER_FLEX_REQ_PER_PERIOD"))
		{
			paramMap.put("MAX_FLEX_MAKEUP_PER_PERIOD", getParamValue(request
					.getParameter("MAX_FLEX_MAKEUP_PER_PERIOD")));
			paramMap.put("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT", getParamValue(request
					.getParameter("MAX_FLEX_MAKEUP_PER_PERIOD_UNIT")));
		}
		else if (key.equals("VALIDATION_FT_MAX_NUMBER_MAKEUP_PER_REQUEST"))
		{
			paramMap.put("MAX_FLEX_MAKEUP_PER_REQUEST", getParamValue(request
					.getParameter("MAX_FLEX_MAKEUP_PER_REQUEST")));
			
		}
		else if (key.equals("VALIDATION_FT_AVOID_SCHEDULED_CALENDAR_EVENTS"))
		{
			// Each selected activity is stored under the base name plus its index, for example two
			// selections give FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS0 and ...1; no selection
			// leaves the map empty.
			String[] activities = ParameterUtil.getParameters(request, "FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS");

			if (activities != null)
			{
				for (int i = 0; i < activities.length; i++)
				{
					paramMap.put("FLEX_TIME_MUST_AVOID_SCHED_CALENDAR_EVENTS" + i, new ID(
							activities[i]));
				}
			}
		}
		else if (key.equals("VALIDATION_FT_MUST_OCCUR_ASAP"))
		{
		    paramMap.put("MUST_OCCUR_ASAP_MAX_DAYS", getParamValue(request
                    .getParameter("MUST_OCCUR_ASAP_MAX_DAYS")));            
		}
		else if (key.equals("VALIDATION_FT_COMPLYING_FILING_RULES"))
		{
            paramMap.put("FLEX_TIME_COMPLY_FILING_RULES", getParamValue(request
                    .getParameter("FLEX_TIME_COMPLY_FILING_RULES")));            
		}
        else if (key.equals("VALIDATION_FT_MAKEUP_COMPLYING_HOO"))
        {
            paramMap.put("MAKEUP_TIME_COMPLY_HOO", getParamValue(request
                    .getParameter("MAKEUP_TIME_COMPLY_HOO")));            			
        }
        else if (key.equals("VALIDATION_FT_MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS"))
        {
        	paramMap.put("MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS", getParamValue(request
                    .getParameter("MIN_GAP_BETWEEN_CONSECUTIVE_SHIFTS")));
        }
		else if (key.equals("VALIDATION_FT_MAX_SHIFT_DURATION"))
		{
			paramMap.put("FT_MAX_SHIFT_DURATION_VALUE", getParamValue(request
					.getParameter("FT_MAX_SHIFT_DURATION_VALUE")));
			paramMap.put("FT_MAX_SHIFT_DURATION_UNIT", getParamValue(request
					.getParameter("FT_MAX_SHIFT_DURATION_UNIT")));
		}
        else
        {
            return false;
        }
        
        return true;
	}
	
	private ValidationRule extractParamMap(String key, ValidationRule rule, HttpServletRequest request)
	{
		// The new map is attached to the rule before it is filled, so the rule always ends up with
		// a fresh map. A key matched by no branch leaves that map empty.
		HashMap paramMap = new HashMap(2);
		rule.setParamMap(paramMap);
		if (extractFlexTimeParamMap(request, key, rule, paramMap))
        {
            return rule;
        }
		
		if (key.equals("VALIDATION_PSS_MIN_SHIFT_SWAP_DURATION"))
		{
			paramMap.put("MIN_DURATION_VALUE", getParamValue(request
					.getParameter("MIN_DURATION_VALUE")));
			paramMap.put("MIN_DURATION_UNIT", getParamValue(request
					.getParameter("MIN_DURATION_UNIT")));
		}
		else if (key.equals("VALIDATION_PSS_MIN_REMAINING_SHIFT_DURATION"))
		{
			paramMap.put("MIN_SHIFT_DURATION_VALUE", getParamValue(request
					.getParameter("MIN_SHIFT_DURATION_VALUE")));
			paramMap.put("MIN_SHIFT_DURATION_UNIT", getParamValue(request
					.getParameter("MIN_SHIFT_DURATION_UNIT")));
		}
		else if (key.equals("VALIDATION_PSS_MAX_SWAP_DURATION_PER_DAY"))
		{
			paramMap.put("MAX_SHIFT_DURATION_VALUE", getParamValue(request
					.getParameter("MAX_SHIFT_DURATION_VALUE"))); 
			paramMap.put("MAX_SHIFT_DURATION_UNIT", getParamValue(request
					.getParameter("MAX_SHIFT_DURATION_UNIT"))); 
		}
		else if (key.equals("VALIDATION_PSS_NON_SWAPPABLE_ACTIVITIES"))
		{
			String[] activities = ParameterUtil.getParameters(request, "ACTIVITY");
            
			if (activities != null)
			{
				for (int i = 0; i < activities.length; i++)
				{
					// Activity IDs are stored as ID objects under ACTIVITY0, ACTIVITY1 and so on,
					// the indexed form that getRuleString reads back through the map's values.
					paramMap.put("ACTIVITY" + i, new ID(activities[i])); 
				}
			}
		}
		else if (key.equals("VALIDATION_PSS_SHIFT_GAP_CONDITIONS"))
		{
			paramMap.put("RANGE_MIN_DURATION_VALUE", getParamValue(request
					.getParameter("RANGE_MIN_DURATION_VALUE"))); 
			paramMap.put("RANGE_MAX_DURATION_VALUE", getParamValue(request
					.getParameter("RANGE_MAX_DURATION_VALUE"))); 
			paramMap.put("MIN_GAP_DURATION_VALUE", getParamValue(request
					.getParameter("MIN_GAP_DURATION_VALUE"))); 
		}
		else if (key.equals("VALIDATION_PSS_MAX_ALLOWABLE_OVERLAP"))
		{
			paramMap.put("MAX_OVERLAP_VALUE", getParamValue(request
					.getParameter("MAX_OVERLAP_VALUE"))); 
		}
		else if (key.equals("VALIDATION_PSS_MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT"))
		{
			paramMap.put("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT", getParamValue(request
					.getParameter("MAX_APPROVED_PARTIAL_SWAPS_PER_SHIFT"))); 
		}
		else if (key.equals("VALIDATION_REQ_MIN_DURATION"))
		{
			paramMap.put("MIN_REQUEST_DURATION_VALUE", getParamValue(request
					.getParameter("MIN_REQUEST_DURATION_VALUE")));
			paramMap.put("MIN_REQUEST_DURATION_UNIT", getParamValue(request
					.getParameter("MIN_REQUEST_DURATION_UNIT")));
		}		
		else if (key.equals("VALIDATION_REQ_MAX_PER_QUARTER"))
		{
			paramMap.put("TIMEOFF_PER_QUARTER_VALUE", getParamValue(request
					.getParameter("TIMEOFF_PER_QUARTER_VALUE")));
		}
		else if (key.equals("VALIDATION_REQ_MAX_DURATION"))
		{
			paramMap.put("MAX_REQUEST_DURATION_VALUE", getParamValue(request
					.getParameter("MAX_REQUEST_DURATION_VALUE")));
			paramMap.put("MAX_REQUEST_DURATION_UNIT", getParamValue(request
					.getParameter("MAX_REQUEST_DURATION_UNIT")));

		}
		else if (key.equals("VALIDATION_SS_MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")) {
	        paramMap.put("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD", getParamValue(request
	                .getParameter("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD")));
	        paramMap.put("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT", getParamValue(request
	                .getParameter("MAX_ONE_WAY_SWAP_PER_PERSON_PERIOD_UNIT")));

		}
        else if (key.equals("VALIDATION_SS_MAX_APPROVED_SWAP_PER_SHIFT")) {
            paramMap.put("MAX_APPROVED_SWAP_PER_SHIFT", getParamValue(request
                    .getParameter("MAX_APPROVED_SWAP_PER_SHIFT")));
        }
        else if (key.equals("VALIDATION_SS_MAX_HOURS_ALTERNATE_MAX_HOURS_PER_DAY")) {
            paramMap.put("MAX_HOURS_PER_DAY", getParamValue(request
                    .getParameter("MAX_HOURS_PER_DAY")));
            paramMap.put("MAX_ALTERNATIVE_HOURS_PER_DAY", getParamValue(request
                    .getParameter("MAX_ALTERNATIVE_HOURS_PER_DAY")));
        }
		else if (key.equals("VALIDATION_AVOID_CAL_EVENTS"))
		{
			String[] activities = ParameterUtil.getParameters(request, "CALENDAR_EVENT_ACTIVITY");

			if (activities != null)
			{
				for (int i = 0; i < activities.length; i++)
				{
					paramMap.put("CALENDAR_EVENT_ACTIVITY" + i, new ID(activities[i]));
				}
			}
		}
		else if (key.equals("VALIDATION_CS_MAX_SHIFT_DURATION_PER_DAY"))
		{
			paramMap.put("CS_MAX_SHIFT_DURATION_VALUE", getParamValue(request
					.getParameter("CS_MAX_SHIFT_DURATION_VALUE"))); 
			paramMap.put("CS_MAX_SHIFT_DURATION_UNIT", getParamValue(request
					.getParameter("CS_MAX_SHIFT_DURATION_UNIT"))); 
		}	
		else if (key.equals("VALIDATION_CS_MIN_SHIFT_DURATION_PER_DAY"))
		{
			paramMap.put("CS_MIN_SHIFT_DURATION_VALUE", getParamValue(request
					.getParameter("CS_MIN_SHIFT_DURATION_VALUE"))); 
			paramMap.put("CS_MIN_SHIFT_DURATION_UNIT", getParamValue(request
					.getParameter("CS_MIN_SHIFT_DURATION_UNIT"))); 
		}	
		else if (key.equals("VALIDATION_CS_FULFILLS_NET_STAFFING_SHORTAGE"))
		{
			paramMap.put("CS_MIN_SHORTAGE_DURATION_VALUE", getParamValue(request
					.getParameter("CS_MIN_SHORTAGE_DURATION_VALUE"))); 
		}	

		else if (key.equals("VALIDATION_VTO_REDUCE_NET_STAFFING_SURPLUS"))
		{
			// Uses the same constant that getMinimumDurationNetStaffingSurplusRuleString names the
			// text box with, keeping the two sides matched.
			paramMap.put(VTO_MIN_SURPLUS_DURATION_VALUE, getParamValue(request
					.getParameter(VTO_MIN_SURPLUS_DURATION_VALUE))); 
		
		}	

		return rule;
	}
	
	private String getParamValue(String paramValue)
	{
		// An empty input is stored as "-1", for example "" becomes "-1" while "15" stays "15".
		return StringUtil.isEmpty(paramValue) ? DEFAULT_PARAM_VALUE : paramValue;
	}
	
	private String getParamValueStr(String paramValue)
	{
		// Undoes the storage default for display: "-1" and the text "null" (String.valueOf of a
		// missing entry) become an empty field, and anything else is shown unchanged.
		return DEFAULT_PARAM_VALUE.equals(paramValue)||"null".equals(paramValue)? "" : paramValue;
	}
	
	private String i18n(String key)
	{
		return i18n(rmBundle, key);
	}

	/**
	 * Renders nothing itself.
	 * @see PageComponent#getHtmlDisplay()
	 */
	@Override
	public String getHtmlDisplay()
	{
		// The sections are registered as child components, and this component itself contributes
		// no markup.
		return "";
	}
}
