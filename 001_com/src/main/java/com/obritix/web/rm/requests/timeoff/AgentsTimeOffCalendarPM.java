/*
 * Manager page that shows a time-off calendar either for one time-off pool or, in view-all mode,
 * for a whole organization. The constructor builds a two-calendar TimeOffCalendarPC child that
 * shares this page's toolbar. initializeModel loads the pool first, because getOrgID reads the
 * organization from that pool outside view-all mode, and authorization, display and data fetching
 * all depend on getOrgID. The daily-or-interval allocation type is held in a session attribute and
 * in a field; it drives the calendar fetch and the dropdown in the title.
 */
package com.obritix.web.rm.requests.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.setup.settings.model.OrganizationSetting;
import com.obritix.ejb.rm.util.LicenseUtil;
import com.obritix.web.bbm.organization.OrgWorkpaneFormPageModel;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.requests.RequestsMH;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.contenttitle.ContentTitlePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.ResourceBundle;

import weblogic.wsee.util.StringUtil;

public class AgentsTimeOffCalendarPM extends OrgWorkpaneFormPageModel {
   private static final long serialVersionUID = 1L;
   private static Category m_log;
   private static final String FORM_ACTION = "agents_to_calendar";
   public static final String ALLOCATION_TYPE_FN = "allocationType";
   private static final String ALLOCATION_SESSION_KEY = "agentAllocationTypeSession";
   private TimeOffCalendarPC m_timeOffCalPC;
   private ResourceBundle m_bundle;
   private OrganizationSetting m_orgSetting;
   private boolean m_isTOActive = true;
   private User m_user;
   private ID m_empID;
   private ID m_poolID;
   private TOPool m_pool = null;
   private boolean m_isOrgMode = false;
   private boolean hasAdvancedRMLicense = false;
   private String timeOffAllocationType;

   public AgentsTimeOffCalendarPM(RequestContext rcon) {
      super(rcon);
      // Daily allocation is the fallback until a session value or setAllocationType supplies
      // another type.
      this.timeOffAllocationType = TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE;
      this.setJSMediator(JavaScriptFileID.MEDIATOR_WORKPANE_GENERIC);
      this.m_bundle = this.m_localizer.getBundle("com.obritix.web.rm.l10n.RmWebBundle");
      this.m_user = this.m_context.getUser();
      this.m_empID = this.m_user.getEmployeeID();
      this.m_timeOffCalPC = new TimeOffCalendarPC(rcon, 1, false, this.m_toolbar);
      this.m_timeOffCalPC.setNumOfCals(2);
      this.m_timeOffCalPC.setIsDetailEnabled(true);
      this.addChildComponent(this.m_timeOffCalPC);
      this.hasAdvancedRMLicense = LicenseUtil.isAdvancedRMLicense();
   }

   /**
    * The pool is only needed outside view-all mode; if loading it fails, m_pool stays null and
    * getOrgID then returns null.
    */
   protected void initializeModel() {
      if (!this.isViewAllMode()) {
         try {
            this.m_pool = RmManagerFactory.getInstance().getTimeOffDayFacade().getTOPool(this.m_poolID);
         } catch (Exception ex) {
            this.handleUnableToLoadDataError(m_log, ex);
         }
      }

      // Runs after the pool lookup so that the base initialization already sees the pool's
      // organization through getOrgID.
      super.initializeModel();
   }

   public void initForDisplay() {
      // Guards against adding the page messages a second time when display initialization is
      // repeated.
      if (this.m_isInitializedForDisplay) {
         return;
      }

      super.initForDisplay();
      if (!this.isValidEmployee()) {
         this.addPageMessage(0, "SCREEN_DISABLED_FOR_NON_EMP", "com.fenlevo.web.uif.l10n.UIFWebBundle");
      }

      // The unauthorized message is only added when no earlier error was recorded and an
      // organization is selected, so a non-employee does not also get this message.
      if (!this.hasError() && this.isValidSelectedOrg() && !this.isAuthorized()) {
         this.addPageMessage(3, "AGENTS_TO_CALENDAR_UNAUTH_TO_VIEW_ORG", "com.obritix.web.rm.l10n.RmWebBundle");
      }

      if (this.isViewAllMode()) {
         this.addPageMessage(0, "AGENTS_TO_CALENDAR_ALLOCATIONS_SHARED", "com.obritix.web.rm.l10n.RmWebBundle");
      }

      if (!this.m_isTOActive) {
         TimeOffRequestUtil.addTONotActiveMsg(this);
      }
   }

   /**
    * View-all mode is entered either by the detail action or by the org-mode flag; in this mode
    * the organization comes from the selected ID instead of a pool.
    */
   public boolean isViewAllMode() {
      return this.pageAction.equals("VIEW_DETAIL_ACTION") || this.m_isOrgMode;
   }

   public static PageModel getInstance(RequestContext rcon) {
      return getInstance(rcon, AgentsTimeOffCalendarPM.class);
   }

   public String getPageTitle() {
      return this.i18n(this.m_bundle, "AGENTS_TO_CALENDAR");
   }

   /**
    * Fetches nothing unless the user is authorized for a valid organization. m_isTOActive is taken
    * from the organization setting here and later gates isDisplayEnabled.
    */
   protected void createFormModel() {
      try {
         if (this.isAuthorized() && this.isValidSelectedOrg()) {
            ID orgID = this.getOrgID();
            this.m_orgSetting = RequestsMH.getOrgSetting(orgID);
            this.m_isTOActive = this.m_orgSetting.getManagerTimeOffWorkflowActive();
            this.m_timeOffCalPC.setOrgSetting(this.m_orgSetting);
            this.m_timeOffCalPC.setIsAgentCal(false);
            if (this.hasAdvancedRMLicense) {
               // The calendar only receives the allocation type under the advanced license; the
               // fetch below still parses it as an int regardless.
               this.m_timeOffCalPC.setTimeOffAllocationType(this.getAllocationType());
            }

            // A null pool ID in view-all mode widens the fetch to the whole organization. A
            // non-numeric allocation type makes parseInt throw, which the catch reports as a load
            // error.
            this.m_timeOffCalPC.fetchDataForManager(this.m_empID, orgID, this.isViewAllMode() ? null : this.m_poolID, Integer.parseInt(this.getAllocationType()));
         }
      } catch (Exception ex) {
         this.handleUnableToLoadDataError(m_log, ex);
      }

   }

   /**
    * Without display the item name is just the organization name; with display it is the calendar
    * navigation followed by an organization label (view-all) or a pool label, whose name is empty
    * if the pool did not load.
    */
   public ContentTitlePC getContentTitle() {
      this.m_contentTitlePC.setPageTitle(this.getPageTitle());
      String orgName = this.getOrganizationName();
      String itemName = orgName;
      if (this.isDisplayEnabled()) {
         String calendarNav = this.m_timeOffCalPC.getNavigationControl();
         itemName = calendarNav;
         String tabbableTitleLabel = "";
         if (this.isViewAllMode()) {
            tabbableTitleLabel = HtmlUtil.getTabbableLabel(this.i18n(this.m_bundle, "ORGANIZATION_TITLE") + " " + orgName, (String)null);
            itemName = itemName + " " + tabbableTitleLabel;
         } else {
            String poolName = "";
            if (this.m_pool != null) {
               poolName = this.m_pool.getName();
            }

            tabbableTitleLabel = HtmlUtil.getTabbableLabel(this.i18n(this.m_bundle, "TIME_OFF_POOL_TITLE") + " " + poolName, (String)null);
            itemName = itemName + " " + tabbableTitleLabel;
         }
      }

      this.m_contentTitlePC.setItemName(itemName);
      String viewLabel = this.i18n(this.m_common_bundle, "VIEW");
      // The allocation dropdown markup and the advanced-license flag are both handed to the title
      // component.
      this.m_contentTitlePC.setActiveComponent(viewLabel, "&nbsp;" + this.createAllocationDropdownList(), this.hasAdvancedRMLicense);
      if (this.isAccessibilityComplianceMode()) {
         this.m_contentTitlePC.setAriaRegion(true);
      }

      return this.m_contentTitlePC;
   }

   /**
    * Builds a select named allocationType with daily and interval options, preselected from
    * getAllocationType; changing it refreshes the page with the allocation-type change action.
    */
   private String createAllocationDropdownList() {
      ArrayList options = new ArrayList();
      options.add(new StringsPair(TimeOffCalendarPC.DAILY_ALLOCATION_DROPDOWN_VALUE, this.i18n("TIMEOFF_POOL_DAILY_ALLOCATIONS")));
      options.add(new StringsPair(TimeOffCalendarPC.INTERVAL_ALLOCATION_DROPDOWN_VALUE, this.i18n("TIMEOFF_POOL_INTERVAL_ALLOCATIONS")));
      StringBuilder onChangeJS = new StringBuilder();
      onChangeJS.append("pageMediator.refreshPageWithAction('").append("TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION").append("')");
      return HtmlUtil.makeSelectInput("allocationType", getAllocationType(), onChangeJS.toString(), options);
   }

   protected void initToolbar() {
      String refreshLabel = this.i18n(this.m_common_bundle, "TOOLBAR_REFRESH");
      // Refresh is enabled only when the calendar is displayable.
      this.m_toolbar.addSubmitTextButton("REFRESH_ACTION", refreshLabel, this.isDisplayEnabled());
   }

   public String getFormAction() {
      return "agents_to_calendar";
   }

   protected boolean isValidEmployee() {
      // A user without an employee ID cannot use this screen.
      return this.m_empID != null;
   }

   protected boolean isAuthorized() {
      ID orgID = this.getOrgID();
      // Needs the view-time-off-calendar privilege in the scope of the organization resolved by
      // getOrgID.
      return this.isValidEmployee() && this.m_context.getUser().isAuthorized(PrivilegeKeys.TOM_VIEWTIMEOFFCALENDAR_ID, OrganizationScopeManagerProxy.getScopeID(orgID));
   }

   public String getHtmlDisplay() {
      if (!this.isDisplayEnabled()) {
         return "";
      } else {
         return this.m_timeOffCalPC.getHtmlDisplay();
      }
   }

   public String getRequiredHTML() {
      // Hidden inputs carry the selected ID and pool ID back on submit so that the next request
      // rebuilds the same pool or organization view.
      StringBuffer sb = (new StringBuffer(super.getRequiredHTML())).append(HtmlUtil.makeHiddenInput("selectedID", this.getSelectedID())).append(HtmlUtil.makeHiddenInput("performActionOnID", this.m_poolID));
      if (this.isViewAllMode()) {
         // Keeps view-all mode on the next request.
         sb.append(HtmlUtil.makeHiddenInput("orgMode", "true"));
      }

      if (this.isAccessibilityComplianceMode()) {
         sb.append(HtmlUtil.makeHiddenSpanWithId(this.i18n(this.m_bundle, this.getPageTitle()), "alternativeRightDivTitle"));
      }

      return sb.toString();
   }

   private boolean isDisplayEnabled() {
      // All three conditions must hold; m_isTOActive stays true until createFormModel reads the
      // organization setting.
      return this.m_isTOActive && this.isAuthorized() && this.isValidSelectedOrg();
   }

   protected String getEntityName() {
      return "";
   }

   public String getFormTitle() {
      return "";
   }

   protected String getTitleEntityType() {
      return "";
   }

   protected void initFieldValidators() {
   }

   public void setPerformActionOnID(ID id) {
      this.m_poolID = id;
   }

   public ID getPoolID() {
      return this.m_poolID;
   }

   public ID getOrgID() {
      if (this.isViewAllMode()) {
         // In view-all mode the selected ID is the organization itself.
         return this.getSelectedIDObject();
      } else {
         return this.m_pool != null ? this.m_pool.getOrganizationId() : null;
      }
   }

   public boolean getOrgMode() {
      return this.m_isOrgMode;
   }

   public boolean setOrgMode(boolean isOrgMode) {
      this.m_isOrgMode = isOrgMode;
      return isOrgMode;
   }

   public String getAllocationType() {
      // A non-empty session value (scope 2) overrides the field, so the choice persists across
      // page instances; null or empty falls back to the field.
      String allocationTypeSession = (String)this.m_context.getAttribute(2, "agentAllocationTypeSession");
      return StringUtil.isEmpty(allocationTypeSession) ? this.timeOffAllocationType : allocationTypeSession;
   }

   public void setAllocationType(String type) {
      this.timeOffAllocationType = type;
      // Written to both places so that this instance and later pages agree.
      this.m_context.setAttribute(2, "agentAllocationTypeSession", type);
   }

   private String i18n(String key) {
      return this.i18n(this.m_bundle, key);
   }

   static {
      m_log = Log.initCategory(AgentsTimeOffCalendarPM.class.getName());
   }
}
