/*
 * Backs a staffing-profile list page for one scheduling period: loadData fetches the period's
 * saved employee templates and its stored min and max totals, and a StaffingProfilesListPC built
 * from them replaces the parent's list as a child component. Edited values come back from the
 * request as string maps keyed by template ID. validate checks them per template and against the
 * period totals, and getSPEmpTemplates writes them into the same template objects.
 * getSPEmpTemplates, getSPMinPhantoms, getSPMaxPhantoms and validate cast m_list to
 * StaffingProfilesListPC, so they need initSelectableItems or extractParameters to have installed
 * that list first.
 */
package com.calbeno.web.fs.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SPEmpTemplate;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.EmployeeType;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.MultiColMasterDetailListPC;
import com.calbeno.web.fs.widgets.ToggleVisiblePC;
import com.calbeno.web.fs.workrules.WorkRulesListPM;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarTextButton;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Staffing profiles list page model
 *
 */
public class StaffingProfilesListPM extends WorkRulesListPM {

  private static final long serialVersionUID = 1L;

  protected ToggleVisiblePC toggleAll;
  
  /** Scheduling period ID - set during loadData */
  protected ID spid = null;

  /** ID, Organization map */
  private Map<ID, Organization> orgMap = null;

  /** ID, Campaign map */	
  private Map<ID, Campaign> campaignMap = null;

  /** ID, Activity map */	
  private Map<ID, Activity> activityMap = null;

  /** ID, Employee Type map */		
  private Map<ID, EmployeeType> empTypeMap = null;

  /** Saved emp templates */
  private Collection<SPEmpTemplate> spEmpTemplates = new ArrayList<SPEmpTemplate>();

  /** Min Phantoms */
  private int minPhantoms = 0;

  /** Max Phantoms */
  private int maxPhantoms = 9999;
  
  /**
   * Turns off by-organization mode and the time zone toggle. The parent's list is then removed
   * before a new one is assigned, so the old component does not stay attached as a second child.
   */
  public StaffingProfilesListPM(RequestContext context) {
    super(context);
    // disable
    isByOrg = false;	
    option_showTimeZoneToggle = false;
    removeChildComponent(m_list);
    
    // This generic list holds the slot only until initSelectableItems or extractParameters swaps
    // in a StaffingProfilesListPC.
    m_list = new MultiColMasterDetailListPC(context);

    m_list.setIsAutoSortEnabled(true);
    addChildComponent(m_list);
    
    setIsMultiRowSelectable(true);
    
    // The toggle is registered under the name "toggleAll" and attached as a child so it renders
    // with the page.
    toggleAll = new ToggleVisiblePC(m_context, "toggleAll");
    addChildComponent(toggleAll);
  }
  
  /**
   * Method to load data
   */
  @Override
  protected void loadData() throws Exception {
    // Parent loading runs before the selected scheduling period is read below.
    super.loadData();
    
    // With no selected period, spid stays null, spEmpTemplates is left unchanged, and minPhantoms
    // and maxPhantoms keep their defaults of 0 and 9999.
    if (selectedSchedulingPeriod != null) {
      CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(m_context.isInWhatIfMode());
  
      spid = selectedSchedulingPeriod.getID();
      
      // The fetched templates are appended to spEmpTemplates, the collection that the list
      // component, getSPEmpTemplates and validate all share.
      Collection spEmpTemplateCollection = campaignMgr.getSPEmpTemplatesBySP(spid);
  
      // Set previous data
      spEmpTemplates.addAll(spEmpTemplateCollection);
      
      // The period is fetched by ID to copy its stored min and max totals, which the list receives
      // when it is built.
      SchedulingPeriod sp = campaignMgr.getSchedulingPeriodByID(spid);
      minPhantoms = sp.getMinPhantoms();
      maxPhantoms = sp.getMaxPhantoms();
    }

  }
 
  /**
   * Leaves the header empty, so no parent header is set up for this page.
   */
  protected void initHeader(){

  }  

  /**
   * Builds the list from the current fields, so it only shows saved values if loadData has filled
   * spEmpTemplates, minPhantoms and maxPhantoms beforehand.
   */
  protected void initSelectableItems() {
    // replace the list with the custom one
    removeChildComponent(m_list);
    // Each row first gets the page model's attributes (with a null template), then the list's own
    // template-specific attributes, which are applied second.
    m_list = new StaffingProfilesListPC(m_context,spEmpTemplates, null, isByOrg,minPhantoms,maxPhantoms,orgMap, campaignMap, activityMap, empTypeMap) {
      @Override
      protected void setRowAttributes(DefaultMultiColumnNodeData rowData, SPEmpTemplate spEmpTemplate) {
        StaffingProfilesListPM.this.setRowAttributes(rowData, null);
        super.setRowAttributes(rowData, spEmpTemplate);
      }
    };
    m_list.setIsAutoSortEnabled(true);
    addChildComponent(m_list);    
    // Request values are read into the new list at once, because the component replaced here may
    // already have held them.
    m_list.extractParameters(m_context.getRequest());
  }
  

  /**
   * Method to init i18n title
   */
  @Override
  protected void initContentTitle() {
    super.initContentTitle();
    // The parent title is set first, then overwritten with the localized staffing-profiles title.
    m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_STAFFING_PROFILES"));    
  }  
  
  /**
   * getInstance
   * @param context
   * @return StaffingProfilesListPM
   */
  public static StaffingProfilesListPM getInstance(RequestContext context) {
    return PageModel.getInstance(context,
        StaffingProfilesListPM.class);
  }
  
  @Override
  protected void initToolbar() {
    // This line sets up pagination; the page refresh script runs on change.
    m_toolbar.setPagination("test", this, true, "pageMediator.refreshPage();");

    // canAdd starts from isAddActionEnabled. In by-org mode it needs a selected org and the edit
    // privilege scoped to that org; otherwise it needs the unscoped edit privilege. With isByOrg
    // false from the constructor, only the unscoped check applies.
    boolean canAdd = isAddActionEnabled();
    if (isByOrg && selectedOrg == null) {
      canAdd = false;
    } else if (isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID,new ScopeID(selectedOrg.getID(), (short) 2))) {
      canAdd = false;
    } else if (!isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID)) {
      canAdd = false;
    }

    ToolbarTextButton addButton = m_toolbar.createPopupWindowButton("POPUP_STAFFING_PROFILES",m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_STAFFING_PROFILES_ADDPROFILES"),canAdd);
    
    if (selectedSchedulingPeriod != null) {
       // ownerID is set only when a period is selected, so the popup receives no owner otherwise.
       addButton.setAttribute("ownerID", selectedSchedulingPeriod.getID().toString());
    }
    addButton.setAttribute("isByOrg", String.valueOf(true));
    addButton.setAttribute("isSelectionPopup", String.valueOf(true));
    // The script clears selectedIDs and then hands this button to the toolbar's onSelect for the
    // popup key.
    addButton.setAttribute("onClick","var idList=[]; this.selectedIDs=idList.join(','); " + m_toolbar.getName() + ".onSelect('" + "POPUP_STAFFING_PROFILES" + "', this);");
 
    m_toolbar.addToolbarElement(addButton);
  
    // The argument names here match the attributes set on the button above (isByOrg,
    // isSelectionPopup, ownerID, selectedIDs), so those values reach the popup.
    addPopupArgs("POPUP_STAFFING_PROFILES", "staffing_profiles_list_popup", "", "otExtensionIDs,isByOrg,isSelectionPopup,ownerID,selectedIDs", "1000,600,ctr,ctr", true, 1);

 
    // Delete starts disabled. Save and reset follow canAdd.
    m_toolbar.addSubmitTextButton("DELETE_ACTION",m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_STAFFING_PROFILES_REMOVEPROFILES"),false);
    m_toolbar.addSubmitTextButton("SAVE_ACTION", m_toolbar.i18nCore("TOOLBAR_SAVE"), canAdd);
    
    ToolbarUtil.addResetBtn(m_toolbar, canAdd);
  }  
  
  /**
   * Method to get sp empTemplates data
   * @return <code>Collection</code> of <code>SPEmpTemplate</code> collection
   */
  public Collection<SPEmpTemplate> getSPEmpTemplates() {
    
    // Each map is keyed by template ID and holds string values, and each value is parsed with new
    // Integer. An entry that is absent or not an integer makes the parse throw
    // NumberFormatException.
    Map minAgentRatio = ((StaffingProfilesListPC) m_list).getMinAgentRatiosMap();
    Map maxAgentRatio = ((StaffingProfilesListPC) m_list).getMaxAgentRatiosMap();	  	
    Map minAgent = ((StaffingProfilesListPC) m_list).getMinAgentsMap();
    Map maxAgent = ((StaffingProfilesListPC) m_list).getMaxAgentsMap();

    // For example, a template whose entries are "10", "80", "2" and "5" gets min allocation 10,
    // max allocation 80, min employees 2 and max employees 5. The same objects are updated in
    // place and the shared collection is returned.
    for (SPEmpTemplate spEmpTemplate : spEmpTemplates) {
      
      ID id = spEmpTemplate.getID();      
      
      // Retrieve minAR
      String sMinAR = (String)minAgentRatio.get(id);      
      int nMinAR = new Integer(sMinAR).intValue();             
      
      // Retrieve maxAR
      String sMaxAR = (String)maxAgentRatio.get(id);      
      int nMaxAR = new Integer(sMaxAR).intValue();             
      
      // Retrieve minAgent
      String sMinNum = (String)minAgent.get(id);      
      int nMinNum = new Integer(sMinNum).intValue();             
      
      // Retrieve maxAgent
      String sMaxNum = (String)maxAgent.get(id);      
      int nMaxNum = new Integer(sMaxNum).intValue();             
      
      // Update the template
      spEmpTemplate.setMinAllocation(nMinAR);
      spEmpTemplate.setMaxAllocation(nMaxAR);
      spEmpTemplate.setMinNumEmployees(nMinNum);
      spEmpTemplate.setMaxNumEmployees(nMaxNum);
      
    }
    return spEmpTemplates;
  }
  
  /**
   * Method to get sp ID
   * @return spID value
   */
  public ID getSchedulingPeriodID() {
    // The value is null until loadData runs with a selected scheduling period.
    return spid;
  }
  
  
  /**
   * Method to get sp Min Phantoms
   * @return sp MinPhantoms value
   */
  public int getSPMinPhantoms() {
    
    // The period-level minimum is read from the min agents map, the same map that holds
    // per-template minimums, under the key new ID("test"). It is parsed like the other values.
    Map minAgent = ((StaffingProfilesListPC) m_list).getMinAgentsMap();
    ID id = new ID("test");

    String sMinP = (String)minAgent.get(id);
    return new Integer(sMinP).intValue();
  }  

  /**
   * Method to get sp Max Phantoms
   * @return sp MaxPhantoms value
   */
  public int getSPMaxPhantoms() {
    
    // The maximum mirrors getSPMinPhantoms, using the max agents map under the same key.
    Map maxAgent = ((StaffingProfilesListPC) m_list).getMaxAgentsMap();
    ID id = new ID("test");    
    String sMaxP = (String)maxAgent.get(id);
    return new Integer(sMaxP).intValue();
  } 
  
  /**
   * Method to extract parameters
   */
  @Override
  public boolean extractParameters(HttpServletRequest request) {
    
    // replace the list with the custom one
    if (!(m_list instanceof StaffingProfilesListPC)) {
      // The swap happens only once; later calls keep the existing StaffingProfilesListPC and its
      // state.
      removeChildComponent(m_list);
      m_list = new StaffingProfilesListPC(m_context,spEmpTemplates, null, isByOrg,minPhantoms,maxPhantoms,orgMap, campaignMap, activityMap, empTypeMap) {
        @Override
        protected void setRowAttributes(DefaultMultiColumnNodeData rowData, SPEmpTemplate spEmpTemplate) {
          StaffingProfilesListPM.this.setRowAttributes(rowData, null);
          super.setRowAttributes(rowData, spEmpTemplate);
        }
      };
      m_list.setIsAutoSortEnabled(true);
      addChildComponent(m_list);    
    }  
      
    // Parent extraction runs first. Because of the short-circuit &&, the list reads the request
    // only if the parent succeeded.
    boolean success = super.extractParameters(request);
    
    return success && m_list.extractParameters(request);
  }
  
  @Override
  public boolean validate() {
    // Every failed check adds a message and clears retVal without stopping, so all errors are
    // reported together.
    boolean retVal = super.validate();
    
    int totalMinNo = 0;
    int totalMaxNo = 0;
    // The totals come from the same string maps and throw if their entries are missing or not
    // numeric.
    int totalMinAgents = getSPMinPhantoms();
    int totalMaxAgents = getSPMaxPhantoms();
            
    Map minAgentRatio = ((StaffingProfilesListPC) m_list).getMinAgentRatiosMap();
    Map maxAgentRatio = ((StaffingProfilesListPC) m_list).getMaxAgentRatiosMap();	  	
    Map minAgent = ((StaffingProfilesListPC) m_list).getMinAgentsMap();
    Map maxAgent = ((StaffingProfilesListPC) m_list).getMaxAgentsMap();
        
    for (SPEmpTemplate spET : spEmpTemplates) {
      
      ID id = spET.getID();            
      
      // Retrieve minAR
      String sMinAR = (String)minAgentRatio.get(id);      
      int nMinAR = new Integer(sMinAR).intValue();             
      
      // Retrieve maxAR
      String sMaxAR = (String)maxAgentRatio.get(id);      
      int nMaxAR = new Integer(sMaxAR).intValue();
      
      // Retrieve minNum
      String sMinNum = (String)minAgent.get(id);      
      int nMinNum = new Integer(sMinNum).intValue();
      
      // Retrieve maxNum
      String sMaxNum = (String)maxAgent.get(id);      
      int nMaxNum = new Integer(sMaxNum).intValue();
          
      // MinAR Check (0-100)
      if ((nMinAR > 100) || (nMinAR < 0)) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MIN_PERCENT_BETWEEN_RANGE"));
        retVal = false;                 
      }  
      
      // MaxAR Check (0-100)
      if ((nMaxAR > 100) || (nMaxAR < 0)) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MAX_PERCENT_BETWEEN_RANGE"));
        retVal = false;                 
      }  
      
      // MinAR>MaxAR Check
      if (nMaxAR < nMinAR) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MIN_PERCENT_GREATER_THAN_MAX_PERCENT"));
        retVal = false;                 
      }   
      
      // minNum Check
      if (nMinNum > 9999) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MIN_NO_BETWEEN_RANGE"));
        retVal = false;                 
      }  
      
      // maxNum Check
      if (nMaxNum > 9999) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MAX_NO_BETWEEN_RANGE"));
        retVal = false;                 
      }            
      
      // MinNum>MaxNum Check
      if (nMaxNum < nMinNum) {
        addPageMessage(
            3,
            m_localizer.i18n(
                "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MIN_NO_GREATER_THAN_MAX_NO"));
        retVal = false;                 
      }   
      
      // Sums of the per-template counts feed the total checks below.
      totalMinNo += nMinNum;
      totalMaxNo += nMaxNum;
      
    }
    
    // totalMinPhantoms Check
    if (totalMinAgents > 9999) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_TOTAL_MIN_NO_BTN_RANGE"));
      retVal = false;                 
    }  
    
    // totalMaxPhantoms Check
    if (totalMaxAgents > 9999) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_TOTAL_MAX_NO_BTN_RANGE"));
      retVal = false;                 
    }                

    // Total case MinPh>MaxPh Check
    if (totalMinAgents > totalMaxAgents) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_MIN_NO_GREATER_THAN_MAX_NO"));
      retVal = false;                 
    }  

    // TotalMaxNum>TotalMinPhantoms Check
    if (totalMaxNo < totalMinAgents) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_SUM_MAX_CANNOT_BE_LESS_THAN_TOTAL_MIN_NO"));
      retVal = false;                 
    }    
    
    // TotalMinNum<TotalMaxPhantoms Check
    if (totalMinNo > totalMaxAgents) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_SUM_MIN_CANNOT_BE_MORE_THAN_TOTAL_MAX_NO"));
      retVal = false;                 
    }   
    
    // A total maximum of zero is rejected even when the total minimum is also zero.
    if (totalMaxAgents == 0) {
      addPageMessage(
          3,
          m_localizer.i18n(
              "com.obritix.web.fs.l10n.FsWebBundle","FS_STAFFING_PROFILES_TOTAL_MAX_NO_CANNOT_BE_ZERO"));
      retVal = false;                 
    }   
            
    return retVal;
  }  
  
  /**
   * Method to determine if user is authorized or not
   * @return "true" or "false"
   */
  protected String isAuthorized() {
    
    // Both privileges are checked against the selected campaign's scope, so selectedCampaign must
    // be non-null. The result is returned as the string "true" or "false", not a boolean.
    if( (m_context.getUser().isAuthorized("CORE.CONFIGUREORGANIZATION",new ScopeID(selectedCampaign.getID(), (short) 3))) && (m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID,new ScopeID(selectedCampaign.getID(), (short) 3)))) {
      return "true";
    } else {
      return "false";
    } 
  }   
  
}
