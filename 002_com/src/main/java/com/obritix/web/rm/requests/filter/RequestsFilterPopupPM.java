/*
 * Backs the popup where a user creates or edits a saved request filter: it builds an organization
 * tree, a column of request-type radio buttons, two date pickers and a properties component, and
 * renders them as a table. The RequestFilter in m_rFilter is the shared state. setRequestFilter
 * hands that same object to the properties component, and extractParameters writes the checked
 * organization IDs into it under the "org" key. initForDisplay reads the "org" and "request-type"
 * keys back to pre-check the tree and the radio buttons. setSupportData must run before
 * initForDisplay, or the tree is built from the empty default list.
 */
package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.requests.commonrequestmanager.model.RequestFilter;
import com.obritix.web.bbm.organization.tree.OrganizationTreePC;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.jsp.HtmlDiv;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.container.ListContainerPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.pagecomponent.picker.date.DatePickerPC;
import com.fenlevo.web.uif.pagecomponent.picker.date.DateRangePickerPC;
import com.fenlevo.web.uif.pagemodel.ConfigPopupPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;
import com.fenlevo.web.uif.util.html.HtmlChoiceInput;
import com.fenlevo.web.uif.util.js.JSUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Pagemodel for the filters popup (across time off, flex time, shift swap,
 * shift bid and custom shift).
 * 
 */
public class RequestsFilterPopupPM extends ConfigPopupPM {

	// JS code to refresh the request filter popup if the request type is
	// changed
	private static final String RT_CHANGE_JS = "pageMediator.refreshPageWithAction('REQUEST_TYPE_CHANGE_ACTION', true);";

	// hidden form element name
	private static final String FILTER_NAME_FN = "filterName";

	protected ListContainerPC m_reqTypePC;

	/**
	 * Organization tree whose checked node IDs become the filter's "org" value in
	 * extractParameters.
	 */
	protected OrganizationTreePC m_orgTreePC;

	/**
	 * Filter properties component; it receives the same RequestFilter object as m_rFilter and the
	 * support lists from setSupportData.
	 */
	protected RequestsFilterPropPC m_propPC;

	/**
	 * Both date pickers are registered as children here and also passed into the properties
	 * component's constructor, so both refer to the same instances.
	 */
	protected DatePickerPC m_datePC;

	protected DateRangePickerPC m_dateRangePC;

	protected ResourceBundle m_bundle;

	/**
	 * Filter being created or edited; the constructor's final resetRequestFilter call makes it
	 * non-null.
	 */
	protected RequestFilter m_rFilter;

	// Boolean flag indicating if the current filter is a new filter
	protected boolean m_isNewFilter = false;

	// whether any org. node was checked in the last extracted request
	protected boolean m_isOrgIDSelected = true;

	// set of support data for a request filter
	protected Collection m_orgList = Collections.emptyList();

	// saved filter names shown in the config list box
	protected IDStringPair[] m_filterNames = null;

	/**
	 * Set to true by the handler after a successful save or save-as, so getJavaScriptInitCode
	 * appends the close script.
	 */
	private boolean isCloseAfterLoadCustomize = false;

	/**
	 * m_bundle is loaded first because m_sAllDisplay and the anonymous subclasses below read it.
	 * m_propPC must exist before the final resetRequestFilter call, which passes the new filter to
	 * it.
	 */
	public RequestsFilterPopupPM(RequestContext context) {
		super(context);
		m_bundle = m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
		m_sAllDisplay = i18n(m_bundle, "REQUEST_FILTER_ALL_ACTIVE");
		m_reqTypePC = new ListContainerPC(m_context);
		m_datePC = new DatePickerPC(m_context, "");
		m_dateRangePC = new DateRangePickerPC(m_context, "");
		// In compliance mode the subclasses add an aria-label to each component's wrapper div, and
		// the filter list box gets a title.
		if (!isAccessibilityComplianceMode()) {
			m_orgTreePC = new OrganizationTreePC(m_context);
			m_propPC = new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC);
		} else {
			m_orgTreePC = new OrganizationTreePC(m_context) {
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv wrapper = super.getNewHtmlDiv();
					wrapper.setAttribute("aria-label", getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "ORGANIZATIONS_TREE"));
					return wrapper;
				}
			};
			m_orgTreePC.setComplianceModeTitle(getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ORGANIZATION_NAME"));
			m_propPC = new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC) {
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv wrapper = super.getNewHtmlDiv();
					wrapper.setAttribute("aria-label", i18n(RequestsFilterPopupPM.this.m_bundle, "REQUEST_FILTER_PROPERTIES"));
					return wrapper;
				}
			};

			m_configListBoxPC.getSelect().setTitle(getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FILTERS_LABEL"));
		}
		// These assignments replace the components created in the block above, so the tree and
		// properties components registered as children are the ones built here.
		if (!isAccessibilityComplianceMode()) {
			m_orgTreePC = new OrganizationTreePC(m_context);
			m_propPC = new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC);
		} else {
			m_orgTreePC = new OrganizationTreePC(m_context) {
				protected HtmlDiv getNewHtmlDiv() {
					return super.getNewHtmlDiv();
				}

				// In compliance mode skipEncloseForKeyboardAccess returns false for every node.
				protected boolean skipEncloseForKeyboardAccess(BaseNodeData node) {
					return false;
				}
			};
			m_orgTreePC.setComplianceModeTitle(i18n(m_bundle, "ORGANIZATIONS_TREE"));

			m_propPC = new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC) {
				protected HtmlDiv getNewHtmlDiv() {
					HtmlDiv wrapper = super.getNewHtmlDiv();
					// The aria-label is the properties title followed directly by its description,
					// with no separator between them.
					wrapper.setAttribute("aria-label", i18n(RequestsFilterPopupPM.this.m_bundle, "REQUEST_FILTER_PROPERTIES")
							+ i18n(RequestsFilterPopupPM.this.m_bundle, "REQUEST_FILTER_PROPERTIES_DESC"));
					return wrapper;
				}
			};

			// Appends a statement to the list box's existing onchange script instead of replacing
			// it.
			m_configListBoxPC.setOnChange(m_configListBoxPC.getOnChange() + "\nvar refreshPage = true;");
			m_configListBoxPC.getSelect().setTitle(getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FILTERS_LABEL"));
		}
		addChildComponent(m_orgTreePC);
		addChildComponent(m_reqTypePC);
		addChildComponent(m_datePC);
		addChildComponent(m_dateRangePC);
		addChildComponent(m_propPC);
		resetRequestFilter(); // make sure there's something inside m_rFilter
	}

	/**
	 * Reuses the page model already stored on the context when it is of this type, so state from
	 * the earlier request carries over. A reused model does not re-extract parameters. Otherwise a
	 * new model is built, filled from the current request and stored on the context.
	 */
	public static PageModel getInstance(RequestContext context) {
		RequestsFilterPopupPM model = null;
		PageModel cachedModel = context.getPageModel();
		if (cachedModel instanceof RequestsFilterPopupPM) {
			model = (RequestsFilterPopupPM) cachedModel;
		} else {
			model = new RequestsFilterPopupPM(context);
			model.extractParameters(context.getRequest());
			context.setPageModel(model);
		}
		return model;
	}

	public void initForDisplay() {
		// Returns early once the model is initialized for display, so the tree, the radio rows and
		// the hidden filter-name field are built only once.
		if (m_isInitializedForDisplay) {
			return;
		}
		super.initForDisplay();
		initOrgTreeContainer();
		initReqTypeContainer();
		// The filter name travels in a hidden field named filterName, so it comes back with the
		// submitted form.
		addGenericHTML(HtmlUtil.makeHiddenInput(FILTER_NAME_FN, m_rFilter.getName()));
	}

	// ********************************************************************
	// Initialization interface methods
	// ********************************************************************

	/**
	 * Initialize support data for Request Filter Properties.
	 */
	protected void setSupportData(IDStringPair[] filterNames, Collection orgList, Collection supervisorList, List reqStatusList, Collection skillList,
			Collection poolList, Collection bidList, Collection campaignList, HashMap<ID, String> shiftMap, Collection activityList,
			HashMap<ID, String> extensionMap, Collection<Activity> toActivityList, List<StringsPair> shiftBidAuctionList) {

		// Only the org list and filter names are kept on this model; the other lists go straight
		// to the properties component.
		m_orgList = orgList;
		m_filterNames = filterNames;
		m_propPC.init(supervisorList, reqStatusList, skillList, poolList, bidList, campaignList, shiftMap, activityList, extensionMap, toActivityList,
				shiftBidAuctionList);
	}

	protected void initFilterNames() {
		// The saved-filter options come back with the selected config already marked. A "no
		// filter" option with value ALL_FILTER is then inserted at index 0, so it is always first,
		// and it is marked selected when ALL_FILTER is the current config.
		ArrayList configNames = RequestsFilterUtil.createFilterOptions(m_filterNames, getSelectedConfig());
		
		OptionData data = new OptionData(i18n(m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle"), "REQUEST_TYPE_NO_FILTER"),
				"ALL_FILTER");

		if(getSelectedConfig().equals("ALL_FILTER")){
			data.setSelected(true);
		}
		
		configNames.add(0, data);
		super.initConfigNames(configNames);
	}

	protected void initOrgTreeContainer() {
		m_orgTreePC.setOnSelectAction(1);
		m_orgTreePC.init(m_orgList);

		// initialize the org tree
		Collection orgIDs = (Collection) m_rFilter.getValueForKey("org");
		// A filter with no "org" entry, or an empty one, gets an empty list, so no node is
		// checked.
		if (orgIDs != null && !orgIDs.isEmpty()) {
			m_orgTreePC.setCheckedIDAsCollection(orgIDs);
		} else {
			m_orgTreePC.setCheckedIDAsCollection(Collections.EMPTY_LIST);
		}
	}

	protected void initReqTypeContainer() {
		String title = i18n(m_bundle, "REQUEST_TYPE_LABEL");
		m_reqTypePC.setTitle(title);
		// In compliance mode the title span also carries hidden readable text that describes the
		// radio group.
		if (isAccessibilityComplianceMode()) {
			m_reqTypePC.setPCTitleSpan(title
					+ " "
					+ HtmlUtil.makeHiddenReadableText(i18n(m_common_bundle, "RADIO_GROUP") + " " + i18n(m_bundle, "REQUEST_FILTER_RADIOGROUP_DESC") + " " + 
							i18n(m_common_bundle, "RADIOGROUP_SELECTION_CAUTION_MESSAGE")));
		}
		m_reqTypePC.setWrapperCSSClass("border1px");
		// The "all" row is never disabled. Every other row except flex-time is disabled when its
		// license flag is false.
		m_reqTypePC.addRowData(createReqTypeInput("all", "REQUEST_TYPE_ALL", false));

		// refer to License Manager
		boolean hasTOMLicense = false;
		boolean hasSSLicense = false;
		boolean hasSBLicense = false;
		boolean hasCSLicense = false;
		// If the lookup throws, any flag not yet set stays false. For example, a failure in
		// getLicenseManager disables all four licensed rows, while "all" and flex-time stay
		// enabled.
		try {
			LicenseManager licManager = CoreManagerFactory.getLicenseManager();
			hasTOMLicense = licManager.isLicensed("TOM");
			hasSSLicense = licManager.isLicensed("SS");
			hasSBLicense = licManager.isLicensed("SB");
			hasCSLicense = licManager.isLicensed("TOM");
		} catch (Exception ex) {
			log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		}

		m_reqTypePC.addRowData(createReqTypeInput("time-off", "REQUEST_TYPE_TIME_OFF", !hasTOMLicense));
		// Flex time has no license check and is always enabled.
		m_reqTypePC.addRowData(createReqTypeInput("flex-time", "REQUEST_TYPE_FLEX_TIME", false));
		m_reqTypePC.addRowData(createReqTypeInput("shift-swap", "REQUEST_TYPE_SHIFT_SWAP", !hasSSLicense));
		m_reqTypePC.addRowData(createReqTypeInput("shift-bid", "REQUEST_TYPE_SHIFT_BIDDING", !hasSBLicense));
		m_reqTypePC.addRowData(createReqTypeInput("cust-shift", "REQUEST_TYPE_CUSTOM_SHIFT", !hasCSLicense));
	}

	/**
	 * Create request type radio button
	 */
	protected String createReqTypeInput(String value, String rbKey, boolean isDisabled) {
		StringBuffer sb = new StringBuffer(100);
		String rType = (String) m_rFilter.getValueForKey("request-type");
		// A button is checked when its value equals the filter's "request-type". For example,
		// right after resetRequestFilter only the "all" button is checked. All buttons share the
		// name requestType and run RT_CHANGE_JS when changed.
		boolean isChecked = value.equals(rType);
		String label = i18n(m_bundle, rbKey);
		HtmlChoiceInput choiceInput = HtmlChoiceInput.createRadioInput("requestType", value, label, isChecked, isDisabled,
				RT_CHANGE_JS);
		if (isAccessibilityComplianceMode())
			choiceInput.setRole("option");
		choiceInput.setIsLabelLast(true);
		sb.append(choiceInput.getHtmlDisplay());
		return sb.toString();
	}

	protected void initContentTitle() {
		// The filter options are rebuilt each time the title is initialized.
		initFilterNames();
		// localize the page title
		String rbKey = m_isNewFilter ? "FILTER_CREATE" : "FILTER_EDIT";
		// A new filter gets the create title, an empty item name and a hidden filter list box; an
		// existing filter gets the edit title and a visible list box.
		String pageTitle = i18n(m_common_bundle, rbKey);
		String itemName = getContentTitleItemName();
		m_contentTitlePC.setPageTitle(pageTitle);
		m_contentTitlePC.setItemName(itemName);
		// hide the config list box for a new filter
		boolean isVisible = m_isNewFilter ? false : true;
		String label = i18n(m_common_bundle, "FILTERS_LABEL");
		m_contentTitlePC.setActiveComponent(label, m_configListBoxPC, isVisible);
	}

	/**
	 * A new filter has no item name in the page title.
	 */
	protected String getContentTitleItemName() {
		if (m_isNewFilter)
			return "";
		return super.getContentTitleItemName();
	}

	// ********************************************************************
	// Public interface methods
	// ********************************************************************

	/**
	 * Indicate if the current filter is the default one.
	 */
	public boolean isDefaultConfig() {
		// Besides empty, DEFAULT_ALL and ALL_FILTER count as default. These are the same two
		// markers that getSelectedConfigID maps to null.
		String value = getSelectedConfig();
		return StringUtil.isEmpty(value) || "DEFAULT_ALL".equals(value)
				|| "ALL_FILTER".equals(value);
	}

	public ID getSelectedConfigID() {
		ID id = null;
		String sID = getSelectedConfig();

		// Only a saved filter's ID string becomes an ID. Null and the two default markers give
		// null, which loadRequestFilter treats as a request for a blank filter.
		if (sID != null && !sID.equals("DEFAULT_ALL") && !sID.equals("ALL_FILTER")) {
			id = new ID(sID);
		}
		return id;
	}

	public void setIsNewFilter(boolean bSwitch) {
		m_isNewFilter = bSwitch;
	}

	public boolean isNewFilter() {
		return m_isNewFilter;
	}

	public void setFilterName(String name) {
		// The name is written straight onto the current filter object, so a later setRequestFilter
		// drops it.
		m_rFilter.setName(name);
	}

	public String getFilterName() {
		return m_rFilter.getName();
	}

	public void setRequestType(String type) {
		m_rFilter.setKey("request-type", type);
	}

	public String getRequestType() {
		return (String) m_rFilter.getValueForKey("request-type");
	}

	public User getUser() {
		return m_context.getUser();
	}

	public ID getSelectedFilterID() {
		// Same result as getSelectedConfigID; the handler uses this name when saving, deleting and
		// loading.
		return getSelectedConfigID();
	}

	/**
	 * set the request filter to blank
	 */
	public void resetRequestFilter() {
		// Builds a filter with an empty name owned by the current user and routes it through
		// setRequestFilter, so the properties component gets the same object. The request type
		// "all" then pre-checks the "all" radio button.
		setRequestFilter(new RequestFilter(getUser().getID(), ""));
		m_rFilter.setKey("request-type", "all");
	}

	/**
	 * Set the request filter to be edit or create.
	 */
	public void setRequestFilter(RequestFilter rFilter) {
		// Both references are updated together; otherwise property edits and org IDs would go to
		// different filter objects.
		m_rFilter = rFilter;
		m_propPC.setRequestFilter(rFilter);
	}

	public RequestFilter getRequestFilter() {
		return m_rFilter;
	}

	/**
	 * Extract parameters from a server request.
	 */
	public boolean extractParameters(HttpServletRequest request) {
		// The base extraction runs first; then the tree's checked IDs are read.
		boolean success = super.extractParameters(request);

		// extract the check org. ID
		ID[] checkedID = m_orgTreePC.getCheckedID();
		if (checkedID == null) {
			// no org. node checked: keep the filter's org. IDs
			m_isOrgIDSelected = false;
		} else {
			// Any non-null array, even an empty one, replaces the filter's "org" list.
			// Arrays.asList gives a fixed-size serializable list backed by the array.
			m_isOrgIDSelected = true;
			Collection orgIDs = Arrays.asList(checkedID);
			m_rFilter.setKey("org", (Serializable) orgIDs);
		}

		return success;
	}

	// ********************************************************************
	// HTML methods
	// ********************************************************************

	/**
	 * Lays out the org tree, the filter properties and the request types.
	 */
	public String getHtmlDisplay() {
		// The org tree and the request types are stacked in the left column, and the properties
		// span both rows on the right.
		StringBuffer sb = new StringBuffer(512);
		sb.append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"2\" width=\"100%\">");
		sb.append("<tr valign=\"top\">");
		sb.append("<td width=(%\">").append(m_orgTreePC).append("</td>");
		sb.append("<td width=(%\" rowspan=\"2\">").append(m_propPC).append("</td>");
		sb.append("</tr>");
		sb.append("<tr valign=\"top\">");
		sb.append("<td>").append(m_reqTypePC).append("</td>");
		sb.append("</tr>");
		sb.append("</table>");
		return sb.toString();
	}

	public String getCustomJavaScript() {
		StringBuffer sb = new StringBuffer(512);
		sb.append(super.getCustomJavaScript());

		// customResize sizes the tree and the properties component with the fixed numbers passed
		// to JSUtil.resizePC.
		sb.append("\nfunction customResize() {\n");
		JSUtil.resizePC(m_orgTreePC.getName(), 269, 200, sb);
		JSUtil.resizePC(m_propPC.getName(), 141, 306, sb);
		sb.append("}\n");
		return sb.toString();
	}

	public boolean isCloseAfterLoadCustomize() {
		return isCloseAfterLoadCustomize;
	}

	public void setCloseAfterLoadCustomize(boolean isCloseAfterLoadCustomize) {
		this.isCloseAfterLoadCustomize = isCloseAfterLoadCustomize;
	}

	public String getJavaScriptInitCode() {
		StringBuffer jsInit = new StringBuffer(1000);

		jsInit.append(super.getJavaScriptInitCode());
		// after a save, notify the opener and close the customize window

		if (isCloseAfterLoadCustomize()) {
			// Runs the base pre-close script and sets window.notifyOpener. On Chrome it calls
			// handleUnload explicitly before closing the window.
			jsInit.append(super.getJSBeforeClose());
			jsInit.append("\nwindow.notifyOpener=true;\n");
			jsInit.append("if(is.chrome)\n");
			jsInit.append("    handleUnload(window);\n");
			jsInit.append("window.close();\n");
		}
		return jsInit.toString();
	}

}
