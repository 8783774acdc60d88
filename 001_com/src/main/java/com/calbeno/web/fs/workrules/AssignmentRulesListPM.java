/*
 * Loads one page of complex work rules for the selected org and its ancestors, then fills them
 * into an assignment rule list. loadData takes one of two paths. On a pagination click it fetches
 * only the rules for the stored page IDs. Otherwise it runs a fresh sorted server query and resets
 * the pagination IDs. Both paths then build the same set of lookups from the loaded rules:
 * assigned employee names, owning organizations and rule descriptions. initSelectableItems reads
 * these fields to rebuild the list component, so it shows no rows until loadData has filled them.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.workrules.assignment.AssignmentRuleListPC;
import com.calbeno.web.fs.workrules.assignmentrules.ui.ARParamPCUtil;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** List page model for assignment rules. */
public class AssignmentRulesListPM extends WorkRulesListPM
{
  /** log4j Category. */
  protected static Category log = Log.initCategory(AssignmentRulesListPM.class.getName());

  /**
   * User property key.
   */
  public static final String ASSIGNMENTRULE_LIST_SORTCOLUMN = "ASSIGNMENTRULE_LIST_SORTCOLUMN";
  /**
   * User property key.
   */
  public static final String ASSIGNMENTRULE_LIST_SORTORDER = "ASSIGNMENTRULE_LIST_SORTORDER";

  /**
   * Rules shown on the current page, kept in page-ID order. It starts as an immutable empty list,
   * and loadData replaces it with a new ArrayList rather than adding to it.
   */
  private List<ComplexWorkRule> complexWorkRules;
  /**
   * Organizations that own the loaded rules, keyed by ID. loadData rebuilds this map from the
   * rules' non-null organization IDs and hands it to the list component and the description
   * builder.
   */
  private java.util.HashMap<ID,Organization> orgsByID;
  /**
   * Same object as m_list once initSelectableItems has run. It is kept with its concrete type so
   * extractParameters can be called on it.
   */
  private AssignmentRuleListPC m_assignmentRuleListPC;
  /**
   * Built by ARParamPCUtil from orgsByID and the loaded rules, then passed to the list component
   * to render.
   */
  private Map<ID, String> assignmentRuleDescriptionMap = new HashMap<ID, String>();
  
  /** Assigned employee names per complex work rule ID, joined for display. */
  private HashMap<ID,String> cwrEmpNameMap;
  /**
   * Sort direction sent to the server query. It is taken from the list header in the constructor
   * and again before each fresh query.
   */
  boolean isAscendingSort;

  /**
   * Constructor.
   */
  public AssignmentRulesListPM(RequestContext context)
  {
    super(context);
    this.complexWorkRules = Collections.emptyList();
    this.orgsByID = new HashMap<ID,Organization>();
    isAscendingSort = true;
    setJSMediator(FsJavaScriptFileID.WORK_PANE_LIST_ALT_DELETE_MEDIATOR);
    option_showTimeZoneToggle = false;
    // Replace the default list with an assignment rule list
    removeChildComponent(m_list);
    // Placeholder list with empty raw collections. initSelectableItems swaps it for one built from
    // the loaded data.
    m_list = new AssignmentRuleListPC(m_context, new LinkedList(), new HashMap(),new HashMap(), true);
    // Starts with whatever direction the new header reports, so the first query matches the
    // header.
    isAscendingSort = ((AssignmentRuleListPC)m_list).getHeader().isAscending();

    addChildComponent(m_list);
    setIsMultiRowSelectable(false);
  }
  
 
  @Override
  protected void loadData() throws Exception
  {
     super.loadData();
    // Get parameters
    int pageIndex = getPagePaginationIndex();
    int pageSize = getPageIDSize();
    ID selectedOrgID = getSelectedIDObject();
    // With no selected ID nothing is loaded, and the fields keep their current values.
    if (selectedOrgID != null)
    {
      // check for read permission
      if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID, 
          new ScopeID(selectedOrg.getID(), (short) 2)))
      {
        // The manager is chosen by whether the context is in what-if mode.
        WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());
        // Check if we have a page nav request for pagination
        if (isPaginationNavPressed())
        {
          // Just get the ComplexWorkRule objects for the page.
          this.complexWorkRules = new ArrayList<ComplexWorkRule>(wrm.getComplexWorkRulesByIDs(getPageIDs()));
           // Sort it
          ArrayList<ID> pageIDs = (ArrayList<ID>) getPageIDs();
          // Reorders the fetched rules by their position in the page ID list. For page IDs [7, 3],
          // rule 7 sorts ahead of rule 3 whatever order the fetch returned.
          Collections.sort(this.complexWorkRules, new ValueObjectIDListComparator<ComplexWorkRule>(pageIDs));
        }
        // This is a new request from the server, get the data from the server.
        else              
        {
          // Re-reads the header so the query uses the direction currently set on the list, not the
          // one seen at construction.
          isAscendingSort = ((AssignmentRuleListPC)m_list).getHeader().isAscending();
          // Asks for one page (pageSize rows at pageIndex) of rules for the org and its ancestors,
          // ordered by the list's sort fields.
          PaginationPair<ComplexWorkRule> data = wrm.getComplexWorkRulesForOrgAndAncestors(
             selectedOrgID, pageSize, pageIndex,((AssignmentRuleListPC)m_list).getSortFields(), isAscendingSort);
          this.complexWorkRules = new ArrayList<ComplexWorkRule>(data.getValues());
          // These IDs seed the pagination state that later page-navigation requests read back
          // through getPageIDs.
          initPaginationIDs(data.getIDs());
          // Sort it so we get same order by as the page id set.
          Collections.sort(this.complexWorkRules, new ValueObjectIDListComparator<ComplexWorkRule>(new ArrayList(getPageIDs())));
        }
      }
      else
      {
        // Only a severity-0 page message is added here. The rule list is not reloaded, so it keeps
        // its prior contents, which are empty on a new model.
        addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE",
                       "com.obritix.web.fs.l10n.FsWebBundle");  
      }
      // Runs in both the authorized and unauthorized cases, on whatever rules complexWorkRules
      // holds at this point.
      loadEmployeeAssignmentNames();     
      
      // Grab orgs in one call
      HashSet<ID> ownerOrgIDs = new HashSet<ID>();
      // Collects distinct owner org IDs and skips rules with none, so rules that share an org cost
      // a single lookup.
      for(ComplexWorkRule cwr: complexWorkRules)
      {
        ID ownerOrgID = cwr.getOrganizationID();
        if(ownerOrgID != null)
          ownerOrgIDs.add(cwr.getOrganizationID());
      }     
      // One batched fetch, turned into a map keyed by organization ID.
      this.orgsByID = ValueObjectUtil.getIDObjectMap(OrganizationModelHandler.getOrganizationsByIDs(m_context, ownerOrgIDs));
      
      assignmentRuleDescriptionMap = ARParamPCUtil.buildAssignmentRuleDescriptions(m_context, orgsByID, complexWorkRules);
       
    }
  }  
  
  /**
   * Fetches the work-resource assignments of the loaded rules, then fetches the names of all
   * distinct work resources in a single call. It joins the names per rule into cwrEmpNameMap. For
   * example, a rule assigned to A and B maps to "A, B". A rule with no entry in the assignment map
   * gets no entry in cwrEmpNameMap.
   */
  private void loadEmployeeAssignmentNames() throws BbmFinderException, RemoteException, BbmException
  {
    Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> rotationAssignmentMap = WorkRulesModelHandler.getComplexWorkRuleAssignmentsByCWRIDs(m_context, ValueObjectUtil.getIDFromObjects(complexWorkRules));
    
    // A set, so an employee assigned to several rules is looked up once.
    Set<ID> workResourceIDs = new HashSet<ID>();
    for(Collection<WorkResourceComplexWorkRule> assignments : rotationAssignmentMap.values())
      for(WorkResourceComplexWorkRule assignment : assignments)
        workResourceIDs.add(assignment.getWorkResourceID());
    
    HashMap<ID, EmployeeName> assignmentNames = WorkResourceModelHandler.getWorkResourceManager(m_context).getWorkResourceNamesByIDs(workResourceIDs);
    
    // Replaced on each call, so names from an earlier load never carry over.
    cwrEmpNameMap = new HashMap<ID, String>();

    
    for(Map.Entry<ID, ? extends Collection<WorkResourceComplexWorkRule>> assignmentEntry : rotationAssignmentMap.entrySet())
    {
      ID rotationID = assignmentEntry.getKey();
      ArrayList<String> empNames =  new ArrayList<String>(assignmentEntry.getValue().size());
      for(WorkResourceComplexWorkRule assignment : assignmentEntry.getValue())
      {
        try
        {
          // If no name came back for this work resource, the get yields null and getDisplayName
          // throws, which sends control to the handler below.
          empNames.add(assignmentNames.get(assignment.getWorkResourceID()).getDisplayName(m_localizer));
        }
        catch(NullPointerException npe)
        {
          // A severity-2 page message is added for each unresolved assignment. The raw ID text is
          // used in place of the name so the rule still lists every assignment.
          addPageMessage(2, "ASSIGNMENT_RULE_WARN_RULES_LIST_EMPLOYEE_INVALID_DATA", "com.obritix.web.fs.l10n.FsWebBundle");
          log.l7dWarn("ASSIGNMENT_RULE_WARN_EMPLOYEE_INVALID_DATA" + assignment.getWorkResourceID(), npe);
          empNames.add("Employee ID: " + assignment.getWorkResourceID());
        }
      }
      // Names are joined with ", " in the order the assignments were returned.
      cwrEmpNameMap.put(rotationID, StringUtil.join(empNames, ", "));
    }    
  }

  /**
   * isSortSupported
   */
  protected boolean isSortSupported()
  {
    // Turns on column sorting for this list. processTableSort in AssignmentRulesRH stores the
    // chosen column and order.
    return true;
  }          

  /**
   * initHeader
   */
  protected void initHeader()
  {
  }
  
  /**
   * initSelectableItems
   */
  protected void initSelectableItems()
  {
    // The old list is detached before a new one is built from the data loaded in loadData.
    removeChildComponent(m_list);
    
    // The anonymous subclass adds page-level row attributes and a delete confirmation to each row.
    m_list = m_assignmentRuleListPC = new AssignmentRuleListPC(m_context, complexWorkRules, orgsByID, assignmentRuleDescriptionMap,true )
    {
       @Override
       protected void setRowAttributes(DefaultMultiColumnNodeData rowData, ComplexWorkRule cwr)
       {
         super.setRowAttributes(rowData, cwr);
         // Applies this page model's row attributes based on the rule's owning organization.
         AssignmentRulesListPM.this.setRowAttributes(rowData, cwr.getOrganizationID());
         // Only rules that have assignments get a deleteConfirmation attribute. Rules without one
         // have no special confirmation text.
         if (AssignmentRulesListPM.this.cwrEmpNameMap.containsKey(cwr.getID()))
         {
           // The joined employee names are inserted as the argument of the localized confirmation
           // message.
           String msg = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "DELETE_CONFIRMATION_WITH_ASSIGNMENTS",AssignmentRulesListPM.this.cwrEmpNameMap.get(cwr.getID()));
           rowData.setNodeAttribute("deleteConfirmation", msg);
         }
       }
     
    };
    // The new component reads its own request parameters, such as sorting, before it is added to
    // the page.
    m_assignmentRuleListPC.extractParameters(m_context.getRequest());
    addChildComponent(m_list);
  }


  /**
   * initContentTitle
   */
  @Override
  protected void initContentTitle()
  {
    super.initContentTitle();
    
    // Replaces the title set by the base class with the assignment-rules title.
    m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ASSIGNMENT_RULES"));
  }

  /**
   * getInstance
   * @param context
   * @return
   */
  public static AssignmentRulesListPM getInstance(RequestContext context)
  {
    // Uses the shared page-model lookup keyed on this class.
    return PageModel.getInstance(context, AssignmentRulesListPM.class);
  }
}
