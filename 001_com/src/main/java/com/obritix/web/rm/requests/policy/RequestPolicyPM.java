/*
 * Builds the page that shows an employee's organization request policies. The constructor creates
 * named collapsible containers. loadData resolves the employee's organization and loads its time
 * zone, setting, auto-processing rules and filing rules. initSelectableItems then adds a policy
 * text container for each request kind the user may view, followed by the auto-processing and
 * filing-rule grids. m_containerList keeps containers in the order they are added, and
 * getContainers exposes it for the row layout.
 */
package com.obritix.web.rm.requests.policy;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.rm.setup.autoprocessing.model.AutoProcessingRule;
import com.obritix.ejb.rm.setup.filingrules.model.RequestFilingRule;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.rm.requests.RequestsMH;
import com.obritix.web.rm.requests.RequestsPM;
import com.obritix.web.rm.setup.RmSetupUtil;
import com.obritix.web.rm.setup.autoprocessing.AutoProcessingModelHandler;
import com.obritix.web.rm.setup.autoprocessing.AutoProcessingUtil;
import com.obritix.web.rm.setup.filingrules.FilingRuleModelHandler;
import com.obritix.web.rm.setup.filingrules.FilingRuleUtil;
import com.obritix.web.rm.validation.ValidationRulesMap;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.jsp.HtmlDivWSpan;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.container.CollapsibleContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.MultiColListPC;
import com.fenlevo.web.uif.pagemodel.ContainersInRowsPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.ContainerList;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class RequestPolicyPM extends RequestsPM implements ContainersInRowsPM {	
	/**
	 * Names given to the inner rule lists created by addInnerListPC.
	 */
	public static final String FILING_RULE_ID = "FilingRuleID";
	public static final String AUTO_PROCESSING_ID = "AutoProcessingID";
	/**
	 * Policy text goes inside a pre block in a scrolling span, so its line breaks and spacing show
	 * as written.
	 */
	private static final String OPEN_WPR = "<span style=\"width:100%; overflow:auto; height:100\"><pre class=\"textBlock\">";
	private static final String CLOSE_WPR = "</pre></span>";
	private static final String FORM_ACTION = "my_requests_policy";
	private ContainerList m_containerList;
	private CollapsibleContainerPC m_toPolicyPC;
	private CollapsibleContainerPC m_ftPolicyPC;
	private CollapsibleContainerPC m_ssPolicyPC;
	private CollapsibleContainerPC m_sbPolicyPC;
	private CollapsibleContainerPC m_csPolicyPC;
	private CollapsibleContainerPC m_autoProPC;
	private CollapsibleContainerPC m_filingRulePC;
	private ResourceBundle m_bbm_bundle;
	private ValidationRulesMap m_vrMap;
	/**
	 * Rule lists start empty, so the grids show the no-data row if loadData never fetched them.
	 */
	private Collection  m_apList = Collections.emptyList();
	private Collection  m_frList = Collections.emptyList();
	

	/**
	 * Organization TimeZone 
	 * */
	private TimeZone m_orgTimeZone;
	
	public RequestPolicyPM(RequestContext context) {
		super(context);
		m_bbm_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");
		m_vrMap = ValidationRulesMap.getInstance();
		m_containerList = new ContainerList(this, 4);
		m_toPolicyPC = createCCPC("toPolicy");
		m_ftPolicyPC = createCCPC("ftPolicy");
		m_ssPolicyPC = createCCPC("ssPolicy");
		m_sbPolicyPC = createCCPC("sbPolicy");
		m_csPolicyPC = createCCPC("csPolicy");
		m_autoProPC = createCCPC("autoPro");
		m_filingRulePC = createCCPC("filingRule");		
	}

	public static PageModel getInstance(RequestContext context) throws Exception {
		return getInstance(context, RequestPolicyPM.class);
	}

	@Override
	protected void loadData() throws Exception {
		// With no employee nothing is loaded; if m_orgSetting is still null, initSelectableItems
		// adds no containers.
		if (m_empID != null) {
			ID orgID = OrganizationModelHandler.getEmployeeOrgID(m_context, m_empID);
			// An employee with no organization gets a page message and none of the policy data, so
			// the page shows only that message.
			if (orgID == null) {
				addPageMessage(3, "EMP_NO_ORG", "com.obritix.web.rm.l10n.RmWebBundle");
				return;
			}
			m_orgTimeZone = RmSetupUtil.getOrgTimeZone(m_context, orgID);
			m_orgSetting = RequestsMH.getOrgSetting(orgID);		
			// Requests every rule, including ones not applied; initAutoProcessing skips the
			// unapplied rules when it builds rows.
			m_apList = AutoProcessingModelHandler.getAutoProcessingRuleList(orgID, "all");
			m_frList = FilingRuleModelHandler.getFilingRuleList(orgID);
		}
	}
	
	/**
	 * Every container is toggleable and bordered and renders its content through the "{0}"
	 * template.
	 */
	private CollapsibleContainerPC createCCPC(String name) {
		CollapsibleContainerPC containerPC = new CollapsibleContainerPC(m_context);
		containerPC.setName(name);
		containerPC.setToggleable(true);
		containerPC.setStyleClass("border1px");
		containerPC.setTemplate("{0}");
		return containerPC;
	}

	@Override
	protected void initContentTitle() {
		String pageTitle = i18n(m_bundle, "RM_MYSCHEDULE_POLICIES");
		m_contentTitlePC.setPageTitle(pageTitle);
	}

	protected void initContainer(CollapsibleContainerPC containerPC,
			String label_rbKey, String content) {
		String title = i18n(m_bundle, label_rbKey);
		containerPC.setTitle(title);
		// The text is HTML-escaped so it displays as literal text inside the pre block; null
		// becomes an empty string.
		content = content != null ? HtmlUtil.escapeHtml(content) : "";
		// Only non-empty text is wrapped as a tabbable label, so empty policies add no focus stop.
		if (isAccessibilityComplianceMode() && !StringUtil.isEmpty(content)) {
			// wrap the policy text as a tabbable label in accessibility mode
			content = HtmlUtil.getTabbableLabel(content, null);
		}
		content = OPEN_WPR + content + CLOSE_WPR;
		containerPC.addComponent(content);
		// Each call appends one container, so the order of initContainer calls in
		// initSelectableItems sets the display order.
		m_containerList.add(containerPC);
	}
	
	private MultiColListPC addInnerListPC(final CollapsibleContainerPC container, final  String label, String pcName) {
		// The anonymous subclass labels the list's region with the caller's label and skips the
		// keyboard-access wrapper for rows that cannot be selected.
		MultiColListPC listPC = new MultiColListPC(m_context) {
			@Override
			protected HtmlDiv getNewHtmlDiv() {
				return new HtmlDivWSpan(getPCAriaLabelID(), label);
			}
			@Override
			protected boolean skipEncloseForKeyboardAccess(BaseNodeData nodeData) {
				return !nodeData.isSelectable();
			}
		};
		// The list is read-only and fixed at 100 pixels high, which keeps long rule lists inside
		// the container.
		listPC.setHeightInPixels(100);
		listPC.setEnabled(false);
		listPC.setWrapperRegion(false);
		listPC.setName(pcName);
		// In accessibility mode the disabled list still renders its script so arrow-key table
		// navigation and readable row info work.
		if (isAccessibilityComplianceMode()) {
			listPC.setRenderJavaScriptIfDisabled(true);
			listPC.setUseWrapper(true);
			listPC.addTableArrowNavigation();
			listPC.setReadableRowInfoEnabled(true);
			listPC.disableRepeatHeader();
		}
		container.addComponent(listPC);
		return listPC;
	}

	
	protected void initAutoProcessing() {
		// When the organization does not let agents view these rules, the whole section is left
		// out and never reaches m_containerList.
		if (!m_orgSetting.getAllowAgentsViewAutoProcessingRules()) {
			return;
		}
		String title = i18n(m_bundle, "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING");
		String gridTitle = i18n(m_bundle, "RM_ORG_REQUEST_PROCESSING_AUTOPROCESSING_GRID");
		m_autoProPC.setTitle(title);
		MultiColListPC listPC = addInnerListPC(m_autoProPC, gridTitle, AUTO_PROCESSING_ID);
		AutoProcessingUtil.initListHeader(listPC.getHeader(), m_bundle, m_bbm_bundle, false, m_localizer);
		List listModel = new ArrayList();
		// The no-data row appears only when the fetched list is empty. If every rule is unapplied,
		// e.g. two rules with isApplied false, the grid ends up with zero rows and no placeholder.
		if (m_apList.isEmpty()) {
			MultiColumnNodeData row_data = AutoProcessingUtil.createNoDataRow(m_bundle, false, m_localizer);
			listModel.add(row_data);
		} else {
			Iterator it = m_apList.iterator();
			while (it.hasNext()) {
				AutoProcessingRule rule = (AutoProcessingRule)it.next();
				// only for applied rule no inactive one..
				if( !rule.isApplied() ) continue;
				DefaultMultiColumnNodeData row_data;
				// The accessibility variant passes two extra true flags to the row builder; the
				// other arguments are the same.
				if (isAccessibilityComplianceMode()) {
					row_data = AutoProcessingUtil.createRuleDataRow(m_context, rule, m_bundle, m_vrMap, null, null, false, m_orgTimeZone, m_localizer, true, true);
				} else {
					row_data = AutoProcessingUtil.createRuleDataRow(m_context, rule, m_bundle, m_vrMap, null, null, false, m_orgTimeZone, m_localizer);
				}
				listModel.add(row_data);
			}
		}
		listPC.setListModel(listModel);
		// Added after the policy containers, so the rule grids appear below them.
		m_containerList.add(m_autoProPC);
	}
	
	protected void initFilingRule() {
		String title = i18n(m_bundle, "RM_ORG_REQUEST_PROCESSING_FILINGRULE");
		String gridTitle = i18n(m_bundle, "RM_ORG_REQUEST_PROCESSING_FILINGRULE_GRID");
		m_filingRulePC.setTitle(title);
		MultiColListPC listPC = addInnerListPC(m_filingRulePC, gridTitle, FILING_RULE_ID);
		FilingRuleUtil.initListHeader(listPC.getHeader(), m_bundle, m_bbm_bundle, false, m_localizer);
		List listModel = new ArrayList();
		// Same empty-list rule as auto-processing: an all-unapplied list gives an empty grid, not
		// the no-data row.
		if (m_frList.isEmpty()) {
			MultiColumnNodeData row_data = FilingRuleUtil.createNoDataRow(m_bundle, false, m_localizer);
			listModel.add(row_data);
		} else {
			Iterator it = m_frList.iterator();
			while (it.hasNext()) {
				RequestFilingRule rule = (RequestFilingRule)it.next();
				// only for applied rule no inactive one..
				if( !rule.isApplied() ) continue;
				DefaultMultiColumnNodeData row_data = FilingRuleUtil.createRuleDataRow(m_context, rule, m_bundle, null, null, false, m_localizer, m_orgTimeZone);
				listModel.add(row_data);
			}
		}
		listPC.setListModel(listModel);
		m_containerList.add(m_filingRulePC);
	}

	/**
	 * Left empty because this page has no table header of its own.
	 */
	protected void initHeader() {
	}

	protected void initSelectableItems() {
		// Nothing can be shown without the organization setting, which loadData may not have
		// loaded.
		if (m_orgSetting == null) {
			return;
		}
		User user = m_context.getUser();
		// Each policy is checked against its own privilege, so a user sees only the kinds they may
		// request; the checks run in the order time-off, flex-time, shift swap, shift bid, custom
		// shift.
		if (user.isAuthorized(PrivilegeKeys.TOM_VIEWPERSONALREQUESTS_ID))
			initContainer(m_toPolicyPC, "ORG_RM_SETTINGS_TO_POLICY_TITLE", m_orgSetting.getTimeOffPolicy());
		
		if (user.isAuthorized(PrivilegeKeys.FT_VIEWPERSONALREQUESTS_ID)) 
			initContainer(m_ftPolicyPC, "ORG_RM_SETTINGS_FT_POLICY_TITLE", m_orgSetting.getFlexTimePolicy());
		
		if (user.isAuthorized(PrivilegeKeys.SS_VIEWPERSONALREQUESTS_ID))
			initContainer(m_ssPolicyPC, "ORG_RM_SETTINGS_SS_POLICY_TITLE", m_orgSetting.getShiftSwapPolicy());
		
		if (user.isAuthorized(PrivilegeKeys.SB_VIEWPERSONALBIDS_ID))
			initContainer(m_sbPolicyPC, "ORG_RM_SETTINGS_SB_POLICY_TITLE", m_orgSetting.getShiftBidPolicy());

		if (user.isAuthorized(PrivilegeKeys.CS_VIEWPERSONALREQUESTS_ID))
			initContainer(m_csPolicyPC, "ORG_RM_SETTINGS_CS_POLICY_TITLE", m_orgSetting.getCustomShiftPolicy());
		
		// Runs without a privilege check; it is gated only by the organization setting inside
		// initAutoProcessing, and the filing-rule grid has no gate at all.
		initAutoProcessing();
		
		initFilingRule();
	}

	protected void initToolbar() {
		// The toolbar is not rendered as its own region on this page.
		getToolbar().setIsRegion(false);
	}

	public String getFormAction() {
		return FORM_ACTION;
	}

	public Collection getContainers() {
		return m_containerList;
	}


}
