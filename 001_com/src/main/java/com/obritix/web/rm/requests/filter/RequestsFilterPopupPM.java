/*
 * Builds the page model for the popup that creates or edits a saved request filter, showing an
 * organization tree, a radio group of request types, and a property panel with date pickers, all
 * bound to the one RequestFilter held in m_rFilter. The constructor creates the child components,
 * adding accessible labels in accessibility compliance mode, and starts from a fresh filter whose
 * request type is "all". The handler pushes lists in through setSupportData, and extractParameters
 * copies the checked organizations back into the filter. initForDisplay builds the tree and the
 * radio rows from the filter once before rendering, and getJavaScriptInitCode can close the window
 * after a save.
 */
package com.obritix.web.rm.requests.filter;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDStringPair;
import com.obritix.common.util.StringUtil;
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

public class RequestsFilterPopupPM extends ConfigPopupPM {
   /**
    * Click script shared by every request-type radio: it refreshes the page with
    * REQUEST_TYPE_CHANGE_ACTION so the handler can reload support data for the newly chosen type.
    */
   private static final String RT_CHANGE_JS =
	  "pageMediator.refreshPageWithAction('REQUEST_TYPE_CHANGE_ACTION', true);";

   /**
    * Field name of the hidden input that initForDisplay writes, carrying the current filter name
    * in the submitted form.
    */
   private static final String FILTER_NAME_FN = "filterName";

   protected ListContainerPC m_reqTypePC;
   protected OrganizationTreePC m_orgTreePC;
   protected RequestsFilterPropPC m_propPC;
   protected DatePickerPC m_datePC;
   protected DateRangePickerPC m_dateRangePC;

   protected ResourceBundle m_bundle;

   /**
    * The filter being edited; setRequestFilter hands the same object to m_propPC, so panel edits
    * and model edits land in one filter.
    */
   protected RequestFilter m_rFilter;
   protected boolean m_isNewFilter = false;
   /**
    * Set to false by extractParameters when the tree reports no checked IDs; in that case the
    * filter's "org" value is left as it was.
    */
   protected boolean m_isOrgIDSelected = true;
   /**
    * Empty until setSupportData supplies the organizations; initOrgTreeContainer feeds this list
    * to the tree.
    */
   protected Collection m_orgList = Collections.emptyList();
   protected IDStringPair m_filterNames[] = null;

   /**
    * When true, getJavaScriptInitCode appends script that notifies the opener and closes the
    * popup; the save handlers set it after a successful save.
    */
   private boolean isCloseAfterLoadCustomize = false;

   public RequestsFilterPopupPM(RequestContext context) {
	  super(context);

	  m_bundle =
		 m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
	  m_sAllDisplay = i18n(m_bundle, "REQUEST_FILTER_ALL_ACTIVE");

	  m_reqTypePC = new ListContainerPC(m_context);

	  // The pickers are created before the property panel because they are passed into its
	  // constructor, and they are also registered as children of this page.
	  m_datePC = new DatePickerPC(m_context, "");
	  m_dateRangePC = new DateRangePickerPC(m_context, "");

	  if (!isAccessibilityComplianceMode()) {
		 m_orgTreePC = new OrganizationTreePC(m_context);
		 m_propPC =
			new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC);
	  }
	  else {
		// In compliance mode the tree wrapper gets an aria-label, and skipEncloseForKeyboardAccess
		// returns false for every node.
		m_orgTreePC = new OrganizationTreePC(m_context) {
			   @Override
			   protected HtmlDiv getNewHtmlDiv() {
				  HtmlDiv wrapper = super.getNewHtmlDiv();
				  wrapper.setAttribute("aria-label", getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "ORGANIZATIONS_TREE"));
				  return wrapper;
			   }
			   protected boolean skipEncloseForKeyboardAccess(
					   BaseNodeData nodeData) {
				   return false;
			   }
		   };
		   m_orgTreePC.setComplianceModeTitle(getLocalizer().i18n("com.obritix.web.rm.l10n.RmWebBundle", "ORGANIZATIONS_TREE"));
		 // Same panel as the plain branch, but its wrapper gets an aria-label made of the
		 // properties title followed by its description.
		 m_propPC = new RequestsFilterPropPC(m_context, m_datePC, m_dateRangePC) {
		 @Override
			   protected HtmlDiv getNewHtmlDiv() {
				  HtmlDiv wrapper = super.getNewHtmlDiv();
				  wrapper.setAttribute("aria-label", i18n(RequestsFilterPopupPM.this.m_bundle, "REQUEST_FILTER_PROPERTIES")
		+i18n(RequestsFilterPopupPM.this.m_bundle, "REQUEST_FILTER_PROPERTIES_DESC"));
				  return wrapper;
			   }
		   };
		 // Appends a statement declaring refreshPage as true to whatever onchange script the
		 // filter list box already has.
		 m_configListBoxPC.setOnChange(m_configListBoxPC.getOnChange()
			+ "\nvar refreshPage = true;");
	  
	  // Overriding the existing title with a more descriptive one - "Filters"
	 m_configListBoxPC.getSelect().setTitle(getLocalizer().i18n("com.fenlevo.web.uif.l10n.UIFWebBundle", "FILTERS_LABEL"));
		}
	  
	  // Children are registered after both branches, so whichever variant of the tree and panel
	  // was built is the one added.
	  addChildComponent(m_orgTreePC);

	  addChildComponent(m_reqTypePC);
	  addChildComponent(m_datePC);
	  addChildComponent(m_dateRangePC);
	  addChildComponent(m_propPC);

	  // Must come after m_propPC exists, because setRequestFilter forwards the new filter to the
	  // panel.
	  resetRequestFilter();
   }

   /**
    * Reuses the page model already held by the context when it is of this type; otherwise it
    * builds one, reads the request into it and stores it, so later calls in the same context
    * return that instance.
    */
   public static PageModel getInstance(RequestContext context) {
	  RequestsFilterPopupPM model = null;
	  PageModel cachedModel = context.getPageModel();
	  if (cachedModel instanceof RequestsFilterPopupPM) {
		 model = (RequestsFilterPopupPM)cachedModel;
	  }
	  else {
		 model = new RequestsFilterPopupPM(context);
		 model.extractParameters(context.getRequest());
		 context.setPageModel(model);
	  }
	  return model;
   }

   public void initForDisplay() {
	  // Guards against running twice, which would append the radio rows and the hidden filter-name
	  // input a second time.
	  if (m_isInitializedForDisplay) {
		 return;
	  }

	  super.initForDisplay();

	  // Both containers read m_rFilter, so the filter must be loaded or reset before display is
	  // initialized.
	  initOrgTreeContainer();
	  initReqTypeContainer();

	  addGenericHTML(HtmlUtil.makeHiddenInput(FILTER_NAME_FN,
		 m_rFilter.getName()));
   }

   // ---------------------------------------------------------------------------
   // Support data
   // ---------------------------------------------------------------------------

   /**
	* @param filterNames
	* @param orgList
	* @param reqStatusList - list of strings (request status keys)
	*/
   protected void setSupportData(IDStringPair[] filterNames, Collection orgList,
	  Collection supervisorList, List reqStatusList, Collection skillList, Collection poolList,
	  Collection bidList, Collection campaignList,
	  HashMap<ID, String> shiftMap, Collection activityList, HashMap<ID, String> extensionMap) {

	  // Kept by reference; initOrgTreeContainer and initFilterNames read them later, when the page
	  // is initialized for display.
	  m_orgList = orgList;
	  m_filterNames = filterNames;

	  m_propPC.init(
		 supervisorList, reqStatusList, skillList, poolList,
		 	bidList, campaignList, shiftMap, activityList, extensionMap);
   }

   protected void initFilterNames() {
	  // Builds one option per saved filter, marking the one whose ID matches the selected config,
	  // then puts the "no filter" entry with value ALL_FILTER at index 0. For example, with a
	  // selected config of "ALL_FILTER" the prepended entry is marked selected.
	  ArrayList configNames =
		 RequestsFilterUtil.createFilterOptions(m_filterNames,
			getSelectedConfig());

	  OptionData data = new OptionData(
		 i18n(m_localizer.getBundle(
			"com.obritix.web.rm.l10n.RmWebBundle"), "REQUEST_TYPE_NO_FILTER"), "ALL_FILTER");
	  if (getSelectedConfig().equals("ALL_FILTER")) {
		 data.setSelected(true);
	  }
	  configNames.add(0, data);

	  super.initConfigNames(configNames);
   }

   /**
	* Sets up organization tree to display checked IDs based on the filter
	* object
	*/
   protected void initOrgTreeContainer() {
	  m_orgTreePC.setOnSelectAction(1);
	  m_orgTreePC.init(m_orgList);

	  // The "org" value is the collection of checked organization IDs that extractParameters
	  // stores from the tree.
	  Collection orgIDs = (Collection)m_rFilter.getValueForKey("org");

	  if (orgIDs != null && !orgIDs.isEmpty()) {
		 m_orgTreePC.setCheckedIDAsCollection(orgIDs);
	  }
	  else {
		 // A missing or empty collection leaves no node checked in the tree.
		 m_orgTreePC.setCheckedIDAsCollection(Collections.emptyList());
	  }
   }

   /**
	* Initialize radio buttons
	*/
   protected void initReqTypeContainer() {
	  String title = i18n(m_bundle, "REQUEST_TYPE_LABEL");
	  m_reqTypePC.setTitle(title);
	  if(isAccessibilityComplianceMode()) {
		  m_reqTypePC.setPCTitleSpan(title + " "+ HtmlUtil.makeHiddenReadableText((i18n(m_common_bundle,
					    "RADIO_GROUP") + " " + i18n(m_bundle, "REQUEST_FILTER_RADIOGROUP_DESC") +" "+i18n(m_common_bundle, "RADIOGROUP_SELECTION_CAUTION_MESSAGE"))));
		  
	  }
	  m_reqTypePC.setWrapperCSSClass("border1px");
	  // The "all" radio is always enabled; each later row depends on a license.
	  m_reqTypePC.addRowData(createReqTypeInput("all", "REQUEST_TYPE_ALL", false));

	  boolean hasTOMLicense = false;
	  boolean hasSSLicense  = false;
	  boolean hasSBLicense  = false;
	  boolean hasCSLicense	= false;
	  boolean hasAdvRMLicense = false;
	  // If the license lookup throws, every flag stays false: the licensed types render disabled
	  // and the flex-time row is omitted.
	  try {
		 LicenseManager licManager = CoreManagerFactory.getLicenseManager();
		 hasTOMLicense = licManager.isLicensed("TOM");
		 hasSSLicense = licManager.isLicensed("SS");
		 hasSBLicense = licManager.isLicensed("SB");
		 hasCSLicense = licManager.isLicensed("TOM");
		 hasAdvRMLicense  =   licManager.isLicensed("AdvancedRM");
		  
	  }
	  catch (Exception ex) {
		 log.l7dError("UNABLE_TO_LOAD_DATA", ex);
	  }
	  // Unlicensed types are still shown but disabled, while flex-time is added only when the
	  // AdvancedRM check succeeds.
	  m_reqTypePC.addRowData(createReqTypeInput("time-off", "REQUEST_TYPE_TIME_OFF", !hasTOMLicense));
	  if(hasAdvRMLicense)
		  m_reqTypePC.addRowData(createReqTypeInput("flex-time", "REQUEST_TYPE_FLEX_TIME", false));
	  m_reqTypePC.addRowData(createReqTypeInput("shift-swap", "REQUEST_TYPE_SHIFT_SWAP", !hasSSLicense));
	  m_reqTypePC.addRowData(createReqTypeInput("shift-bid", "REQUEST_TYPE_SHIFT_BIDDING", !hasSBLicense));
	  m_reqTypePC.addRowData(createReqTypeInput("cust-shift", "REQUEST_TYPE_CUSTOM_SHIFT", !hasCSLicense));
   }

   /**
	* Creates individual radio input items
	*/
   protected String createReqTypeInput(String value, String rbKey, boolean isDisabled) {
	  StringBuffer sb = new StringBuffer(100);

	  String rType = (String)m_rFilter.getValueForKey("request-type");
	  // The radio is checked when its value equals the filter's request type. After
	  // resetRequestFilter the type is "all", so only the "all" radio is checked; a null type
	  // checks none.
	  boolean isChecked = value.equals(rType);

	  String label = i18n(m_bundle, rbKey);
	  HtmlChoiceInput choiceInput = HtmlChoiceInput.createRadioInput(
		 "requestType", value, label, isChecked, isDisabled, RT_CHANGE_JS);
	  if(isAccessibilityComplianceMode()) {
		  choiceInput.setRole("option");
	  }
	  // Puts the label text after the radio button.
	  choiceInput.setIsLabelLast(true);
	  sb.append(choiceInput.getHtmlDisplay());

	  return sb.toString();
   }

   protected void initContentTitle() {
	  // The filter dropdown options are rebuilt every time the title is built, so they follow the
	  // current selection.
	  initFilterNames();

	  // A new filter gets the create title, an empty item name and a hidden filter list box; an
	  // existing one gets the edit title with the list box visible.
	  String rbKey = m_isNewFilter ? "FILTER_CREATE" : "FILTER_EDIT";
	  String pageTitle = i18n(m_common_bundle, rbKey);
	  String itemName = getContentTitleItemName();

	  m_contentTitlePC.setPageTitle(pageTitle);
	  m_contentTitlePC.setItemName(itemName);

	  boolean isVisible = !m_isNewFilter;
	  String label = i18n(m_common_bundle, "FILTERS_LABEL");
	  m_contentTitlePC.setActiveComponent(label, m_configListBoxPC, isVisible);
   }

   @Override
   protected String getContentTitleItemName() {
	  if (m_isNewFilter) {
		 return "";
	  }
	  else {
		 return super.getContentTitleItemName();
	  }
   }

   /**
    * True when nothing is selected or when either of the two built-in "all" values is selected,
    * matching the cases for which getSelectedConfigID returns null.
    */
   public boolean isDefaultConfig() {
	  String value = getSelectedConfig();
	  return StringUtil.isEmpty(value) ||
		 "DEFAULT_ALL".equals(value) || "ALL_FILTER".equals(value);
   }

   public ID getSelectedConfigID() {
	  ID id = null;
	  String sID = getSelectedConfig();
	  // Null and the two built-in "all" values yield a null ID, meaning no saved filter; any other
	  // value is parsed as a stored filter ID.
	  if(sID != null && !sID.equals("DEFAULT_ALL") && !sID.equals("ALL_FILTER"))
		 id = new ID(sID);

	  return id;
   }

   public void setIsNewFilter(boolean bSwitch) {
	  m_isNewFilter = bSwitch;
   }

   public boolean isNewFilter() {
	  return m_isNewFilter;
   }

   /**
	* Sets the filter name to the filter object
	*/
   public void setFilterName(String name) {
	  m_rFilter.setName(name);
   }

   /**
	* Returns the filter name
	*/
   public String getFilterName() {
	  return m_rFilter.getName();
   }

   public void setRequestType(String type) {
	  m_rFilter.setKey("request-type", type);
   }

   public String getRequestType() {
	  return (String)m_rFilter.getValueForKey("request-type");
   }

   public User getUser() {
	  return m_context.getUser();
   }

   public ID getSelectedFilterID() {
	  return getSelectedConfigID();
   }

   public void resetRequestFilter() {
	  // The new filter is owned by the current user and has an empty name, and its request type
	  // starts as "all". It goes through setRequestFilter so the property panel shares the same
	  // object.
	  setRequestFilter(new RequestFilter(getUser().getID(), ""));
	  m_rFilter.setKey("request-type", "all");
   }

   public void setRequestFilter(RequestFilter rFilter) {
	  m_rFilter = rFilter;
	  // Needs m_propPC to be non-null, which the constructor guarantees before its call to
	  // resetRequestFilter.
	  m_propPC.setRequestFilter(rFilter);
   }

   public RequestFilter getRequestFilter() {
	  return m_rFilter;
   }

   public boolean extractParameters(HttpServletRequest request) {
	  // Superclass parameters are read first. After that, a non-null array of checked IDs is
	  // wrapped with Arrays.asList, a serializable fixed-size list, and stored under "org"; a null
	  // array only clears m_isOrgIDSelected.
	  boolean success = super.extractParameters(request);

	  ID checkedID[] = m_orgTreePC.getCheckedID();
	  if (checkedID == null) {
		 m_isOrgIDSelected = false;
	  }
	  else {
		 m_isOrgIDSelected = true;
		 Collection orgIDs = Arrays.asList(checkedID);
		 m_rFilter.setKey("org", (Serializable)orgIDs);
	  }

	  return success;
   }

   // ---------------------------------------------------------------------------
   // Presentation layer logic
   // ---------------------------------------------------------------------------

   public String getHtmlDisplay() {
	  StringBuffer sb = new StringBuffer(512);
	  // Two-row table: the tree sits top left, the property panel spans both rows on the right,
	  // and the request-type radios sit under the tree.
	  sb.
		 append("<table border=\"0\" cellpadding=\"2\" cellspacing=\"2\" width=\"100%\">").
		 append("<tr valign=\"top\">").
		 append("<td width=(%\">").append(m_orgTreePC).append("</td>").
		 append("<td width=(%\" rowspan=\"2\">").append(m_propPC).append("</td>").
		 append("</tr>").
		 append("<tr valign=\"top\">").
		 append("<td>").append(m_reqTypePC).append("</td>").
		 append("</tr>").
		 append("</table>");
	  return sb.toString();
   }

   public String getCustomJavaScript() {
	  StringBuffer sb = new StringBuffer(512);
	  sb.append(super.getCustomJavaScript());

	  // Adds a customResize script function that sizes the tree and the property panel by their
	  // component names, after the inherited script.
	  sb.append("\nfunction customResize() {\n");

	  JSUtil.resizePC(m_orgTreePC.getName(), 269, 200, sb);

	  JSUtil.resizePC(m_propPC.getName(), 141, 306 , sb);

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

		// After a successful save the init script runs the inherited before-close code, sets
		// notifyOpener, calls handleUnload in Chrome and closes the window.
		if (isCloseAfterLoadCustomize()) {
			jsInit.append(super.getJSBeforeClose());
			jsInit.append("\nwindow.notifyOpener=true;\n");
			// Chrome needs the unload handler run explicitly before closing
			jsInit.append("if(is.chrome)\n");
	        jsInit.append("    handleUnload(window);\n");
			jsInit.append("window.close();\n");
		}

		return jsInit.toString();
	}
}
