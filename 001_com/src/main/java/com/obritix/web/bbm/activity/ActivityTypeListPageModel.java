/*
 * Builds the activity type list for the selected organization. It loads that organization's
 * activity categories, resolves their owning organizations to display values, and turns each
 * category into a table row. The set of columns depends on two license flags, so the header built
 * in initList and the cells added in createListModel must follow the same conditions in the same
 * order. Row edit, delete and add attributes are checked against each row's organization scope,
 * while toolbar actions are checked against the selected organization. Rows of the root
 * organization are judged under the company organization's edit settings and disable the delete
 * action.
 */
package com.obritix.web.bbm.activity;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.activity.model.ActivityCategory;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.ejb.TOAccrualCalculator;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ActivityTypeListPageModel extends OrgWorkpaneListPageModel {
  private static final Category log = Log.initCategory(ActivityTypeListPageModel.class.getName());
  
  /**
   * Filled by loadActivityTypes with the selected organization's categories, with system-defined
   * ones filtered, and iterated by createListModel to build rows.
   */
  private Collection              m_activityTypes;
  /**
   * Maps owner organization IDs to the value shown in the owner column; it is rebuilt only when at
   * least one activity type was loaded, so it stays null otherwise.
   */
  private HashMap                 m_orgMap             = null;   
  /**
   * Both license flags start false and are set by checkForLicenses, which initList calls before
   * the header columns are added.
   */
  private boolean                 m_hasMyTimeLicense   = false;
  private boolean		              m_hasAccrualLicense  = false;
  
  // List table columns names
  public static final String LIST_NAME_SORT           = "LIST_NAME_SORT";            //$NON-NLS-1$
  public static final String LIST_DESCRIPTION_SORT    = "LIST_DESCRIPTION_SORT";     //$NON-NLS-1$
  /**
   * This column exists only when the MyTime license is present.
   */
  public static final String LIST_MY_TIME_SORT        = "LIST_MY_TIME_SORT";         //$NON-NLS-1$
  public static final String LIST_ORG_SORT            = "LIST_ORG_SORT";             //$NON-NLS-1$
  /**
   * The header text of this column switches between accrual and allotment wording depending on the
   * accrual license.
   */
  public static final String LIST_TO_ALLOTMENT_SORT   = "LIST_TO_ALLOTMENT_SORT";    //$NON-NLS-1$
  public static final String LIST_ACCRUAL_SCHEDULE_SORT="LIST_ACCRUAL_SCHEDULE_SORT";//$NON-NLS-1$
  public static final String LIST_ACCRUAL_POLICY_SORT = "LIST_ACCRUAL_POLICY_SORT";  //$NON-NLS-1$

  public ActivityTypeListPageModel(RequestContext context) {
    super(context);
    // Exposes the localized delete confirmation text to the page's scripts under the name
    // DELETE_CONFIRMATION.
    addJSVariable("DELETE_CONFIRMATION", m_bbmBundle, "ACTIVITY_TYPE_DELETE_CONFIRMATION");
  }

  public static ActivityTypeListPageModel getInstance(RequestContext context) {
    // Delegates to the inherited lookup keyed by this class, rather than always constructing a new
    // model.
    return getInstance(context, ActivityTypeListPageModel.class);
  }
    
  public String getFormAction() {
    return "activity_type_list";
  }
    
  /////////////////////  List ////////////////////////////////////////////////////

  protected void initList() {   
    
    // This must run first because the optional header columns below read the license flags.
    checkForLicenses();

    super.initList();
    m_list.setIsZebra(true);


    // initialize the List header.
    
    TableHeaderPC header = m_list.getHeader();
    
    header.addColumnHeaderData(LIST_NAME_SORT , i18n(m_common_bundle, "LIST_HEADER_NAME"));
    header.addColumnHeaderData(LIST_DESCRIPTION_SORT , i18n(m_common_bundle, "LIST_HEADER_DESCRIPTION"));
    if(m_hasMyTimeLicense)
      header.addColumnHeaderData(LIST_MY_TIME_SORT, i18n(m_bbmBundle, "ACTIVITY_TYPE_LIST_HEADER_MY_TIME"));
    header.addColumnHeaderData(LIST_ORG_SORT, i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"));
    // The allotment column is always present, and only its label depends on the accrual license.
    header.addColumnHeaderData(LIST_TO_ALLOTMENT_SORT, i18n(m_bbmBundle, m_hasAccrualLicense ? "ACTIVITY_LABEL_TIMEOFF_WITH_ACCRUAL" : "ACTIVITY_LABEL_TIMEOFF_WITH_ALLOTMENT"));
    if(m_hasAccrualLicense)
    {
	    header.addColumnHeaderData(LIST_ACCRUAL_SCHEDULE_SORT, i18n(m_bbmBundle, "ACTIVITY_LABEL_TIMEOFF_ACCRUAL_SCHEDULE"));
	    header.addColumnHeaderData(LIST_ACCRUAL_POLICY_SORT ,i18n(m_bbmBundle, "ACCRUAL_POLICY"));
    }

    // This must name the same column that getDefaultSortColumn returns.
    header.setDefaultSortColumn(LIST_NAME_SORT);
    // enable sorting
    m_list.setIsAutoSortEnabled(true);

   

  }
  
  protected void initToolbar() {   
    String addLabel = i18n(m_bbmBundle, "ACTIVITY_TYPE_CREATE_NEW_ACTION");
    String editLabel = i18n(m_bbmBundle, "ACTIVITY_TYPE_EDIT_ACTION");
    String delLabel = i18n(m_bbmBundle, "ACTIVITY_TYPE_DELETE_ACTION");

    useDefaultToolbar(false, addLabel, editLabel, delLabel);
  }
  
  protected String getDefaultSortColumn() {
    return LIST_NAME_SORT;
  }
  
  protected boolean isSortSupported() {
   return true;
  }
  
  protected void createListModel() {
    // When loading fails, the error has already been reported by handleUnableToLoadDataError and
    // no list model is set.
    if (!loadActivityTypes()) {
    	return;
    }
    
    ArrayList listModel     = new ArrayList();
    ArrayList rowData       = null;
    ActivityCategory aeType      = null;
    HashMap rowAttributes = null;
    Iterator it             = this.m_activityTypes.iterator();
    ID orgID = null;
    ScopeID scopeID = null;
    String rowID = null;

    while(it.hasNext()) {
      aeType = (ActivityCategory)it.next();
      // The capacity is only a hint; with both licenses a row holds seven cells.
      rowData = new ArrayList(4);

      // Cells are added in header order: name, description, optional MyTime, owner org, allotment,
      // then optional schedule and policy. Dropping or reordering one shifts every later column.
      rowData.add(aeType.getName());
      rowData.add(aeType.getDescription());
      if(m_hasMyTimeLicense)
        rowData.add(getYesNoString(aeType.isVisibleToTimeCollection()));
      
      // The owner value comes from the map built in loadActivityTypes; an organization missing
      // from the map yields a null cell.
      rowData.add(m_orgMap.get(aeType.getOrganizationId()));
      rowData.add(getYesNoString(aeType.isTOAllotment()));
      if(m_hasAccrualLicense)
      {
      	rowData.add(ActivityModelHandler.getAccrualScheduleStr(m_localizer, aeType.getTOAccrualSchedule()));
      	rowData.add(ActivityModelHandler.getAccrualPolicyStr(m_localizer, aeType.getTOAccrualPolicy()));
      }
      
      rowAttributes = new HashMap(1);
      orgID = aeType.getOrganizationId();
      scopeID = OrganizationScopeManagerProxy.getScopeID(orgID);

      // isAddable is written only when the add privilege is missing in the row's scope; otherwise
      // the attribute is absent.
      if(!m_context.getUser().isAuthorized("CORE.ADDACTIVITIES", scopeID)){
      	rowAttributes.put("isAddable", "false");
      }
      
      // Both attributes hold the strings "true" or "false" returned by the overrides below.
      rowAttributes.put("isEditable", this.isRowEditable(orgID));
      rowAttributes.put("isDeleteable", this.isRowDeleteable(orgID));
      rowID = aeType.getID().toString();
      listModel.add(new DefaultMultiColumnNodeData(rowID, rowData, rowAttributes));

      // This restores the selection. While m_selectedRowOrgID still holds the sentinel, the first
      // row that isRowSelected accepts is selected and its org replaces the sentinel. Later
      // matches are then skipped; for example, if two rows match, only the first is selected.
      if(OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID))
      {
	      if(isRowSelected(aeType.getID()))
	      {
	        m_list.addSelectedRowID(rowID);
	      	m_selectedRowOrgID = aeType.getOrganizationId();
	      }
      }
    }
    
    m_list.setListModel(listModel);
    
  }

  protected String getTitleEntityType() {
    return i18n(m_bbmBundle, "ACTIVITY_TYPE_LIST_TITLE");
  }
  
  private String getYesNoString(boolean isYes)
  {
    // Yes and No are localized from the common bundle.
    if(isYes)
      return i18n(m_common_bundle, "FIELD_VALUE_YES");
    else
      return i18n(m_common_bundle, "FIELD_VALUE_NO");
  }


// load the activity types from DB.
  private boolean loadActivityTypes() {
  	// With true, system-defined categories are excluded. Any exception goes to
  	// handleUnableToLoadDataError and false is returned, so createListModel builds no rows.
  	try{
	    this.m_activityTypes = ActivityTypeModelHandler.getActivityTypes(this.m_context, this.getSelectedIDObject(), true);
	
	    //Load the Orgs map  
	    if(m_activityTypes != null && m_activityTypes.size() > 0) {
		    // Collects the distinct owner org IDs so buildOrganizationMap resolves each
		    // organization once.
		    HashSet orgIds = new HashSet(m_activityTypes.size());
		    ActivityCategory activityType = null;
		    Iterator it = m_activityTypes.iterator();
		    while(it.hasNext()) {
		      activityType = (ActivityCategory)it.next();
		      if(!orgIds.contains(activityType.getOrganizationId()))
		        orgIds.add(activityType.getOrganizationId());
		    }
		    m_orgMap = OrganizationModelHandler.buildOrganizationMap(m_context, orgIds);
	    }
	    return true;
    }
    catch(Exception ex){
      handleUnableToLoadDataError(log, ex);
      return false;
    }
  }
  
	protected boolean isAuthorizedToConfigure(ID orgID) {
		// The edit privilege is checked in the scope of the given organization.
		return this.m_context.getUser().isAuthorized("CORE.EDITACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	protected boolean isAuthorizedToView(ID orgID) {
		return this.m_context.getUser().isAuthorized("CORE.VIEWACTIVITIES", OrganizationScopeManagerProxy.getScopeID(orgID));
	}

	protected String getNotAuthorizedToViewMsg() {
		// The entity name is substituted into the generic not-authorized message.
		Object args[] = { i18n(m_bbmBundle, "BBM_ORG_ACT_CATEGORIES") };
      return (MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"), args ));
	}

	private void checkForLicenses()
	{
		try{
			// A failed MyTime license lookup is logged and leaves the flag false, which hides the
			// column instead of failing the page.
			this.m_hasMyTimeLicense = CoreManagerFactory.getLicenseManager().isLicensed("MyTime");
		}catch(Exception ex){
			log.l7dError("UNABLE_TO_LOAD_DATA", ex);
		}
		
		// Unlike the MyTime check, this call is outside the try, so any exception it throws
		// propagates to initList.
		this.m_hasAccrualLicense = TOAccrualCalculator.hasLicenseForAccrual();
	}

	/* overridden to modify the edit/configure settings in root/your company
	 * admin mode: root org rows use the your company settings
	 */
	protected String isRowEditable(ID rowOrgID){
		// A root org row takes the company org's editable value instead of its own.
		if(rowOrgID.equals(Organization.ROOT_ORG_ID_OBJ))
			return super.isRowEditable(Organization.YOUR_COMPANY_ID_OBJ);
		else
			return super.isRowEditable(rowOrgID);
	}
	
	/* the create action is enabled by the add privilege on the selected org
	 */
	protected boolean isAddActionEnabled() {
		// Creating depends only on the add privilege in the selected organization's scope.
		return m_context.getUser().isAuthorized("CORE.ADDACTIVITIES", OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
	}
	
	protected boolean isEditActionEnabled() {
		boolean isSuperEnabled = super.isEditActionEnabled();
		boolean isAuthorizedToEdit = m_context.getUser().isAuthorized("CORE.EDITACTIVITIES", OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
		// Both the inherited gate and the edit privilege on the selected organization must allow
		// editing.
		return isEditDeleteActionsEnabled(isSuperEnabled) && isAuthorizedToEdit;
	}
	
	protected boolean isDeleteActionEnabled() {
		// a root org row cannot be deleted regardless of the super value
		if(m_selectedRowOrgID.equals(Organization.ROOT_ORG_ID_OBJ))
			return false;
			
		// Both the inherited gate and the delete privilege on the selected organization must allow
		// deleting.
		boolean isSuperEnabled = super.isDeleteActionEnabled();
		boolean isAuthorizedToDelete = m_context.getUser().isAuthorized("CORE.DELETEACTIVITIES", OrganizationScopeManagerProxy.getScopeID(getSelectedIDObject()));
		return isEditDeleteActionsEnabled(isSuperEnabled) && isAuthorizedToDelete;
	}

	protected String isRowDeleteable(ID rowOrgID){
		String deleteable = "false";
		
		ID selectedOrgID = getSelectedIDObject();
		boolean isAuthorizedToDelete = m_context.getUser().isAuthorized("CORE.DELETEACTIVITIES", OrganizationScopeManagerProxy.getScopeID(selectedOrgID));
		// A row is deletable only when it belongs to the selected organization itself and the user
		// has the delete privilege there. For example, with org A selected, a row owned by root or
		// by another organization gets "false".
		if(selectedOrgID != null && selectedOrgID.equals(rowOrgID) && isAuthorizedToDelete)
			deleteable = "true";
			
		return deleteable;
	}
}
