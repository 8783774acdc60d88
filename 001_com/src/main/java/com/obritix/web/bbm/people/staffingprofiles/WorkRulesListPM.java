package com.obritix.web.bbm.people.staffingprofiles;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.bbm.campaign.selection.CampaignSchedulingPeriodSelectionUtil;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.picker.time.TimeZoneOverrideTogglePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarUtil;
import com.fenlevo.web.uif.pagemodel.WorkpaneListPM;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * List page model for work rules with paging, per-row edit and delete flags and toolbar state. It
 * works either by organization or by campaign and scheduling period, depending on isByOrg.
 */
public abstract class WorkRulesListPM extends WorkpaneListPM { 

    ResourceBundle m_bundle;
    
    protected int m_paginationTotalIDSize = 0;
    protected boolean isByOrg;
    protected Organization selectedOrg = null;
    protected Campaign selectedCampaign = null;
    protected SchedulingPeriod selectedSchedulingPeriod = null;
    
    private String m_selectedCampaignID;
    private String m_selectedSchedulingPeriodID;
    
    protected boolean option_showTimeZoneToggle = true;
    
    protected TimeZone optimizationTargetTimeZone;
    
    public WorkRulesListPM(RequestContext context) {
        super(context, 1);
        
        m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");            
        
        isByOrg = true;
        
        // turn multi row selectability on 
        setIsMultiRowSelectable(true);        
        
        // row selection is limited to current page only
        setIsPaginatingSelectedIDs(false);
    }
    
    @Override
    protected void loadData() throws Exception {
        super.loadData();

        // load entity specific staffing organization hierarchy selection
       
            // load data for selected orgs
            ID selectedID = getSelectedIDObject();  
            if (selectedID != null) {
                // The selected ID is read as an organization. Its time zone becomes the time zone
                // shown in the content title toggle.
                if (isByOrg) {
                    // get selected organizaiton
                    selectedOrg = OrganizationModelHandler.getOrganization(m_context, selectedID);
                    optimizationTargetTimeZone = selectedOrg.getTimeZone();
                } else {
                    // determine if we have selected a campaign or scheduling period
                    if (getSelectedCampaignID() == null || getSelectedCampaignID().length() == 0) {
                        // we have a scheduling period
                        selectedSchedulingPeriod = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(getSelectedSchedulingPeriodID()));
                        selectedCampaign = CampaignModelHandler.getCampaign(m_context, selectedSchedulingPeriod.getCampaignID());
                    
                    } else {
                        // we have a campaign
                        selectedCampaign = CampaignModelHandler.getCampaign(m_context, new ID(getSelectedCampaignID()));
                    }
                    optimizationTargetTimeZone = selectedCampaign.getTimeZone();
                }
                
            }
        
    }
    
    /**
     * @see com.fenlevo.web.uif.pagemodel.PageModel#initForDisplay()
     */
    public void initForDisplay() {
        
        // This guard keeps the "select an organization" message from being added twice when
        // display initialization runs again.
        if (m_isInitializedForDisplay) {
            // if this pm has already been initialized don't do it twice
            return;
        }
            
        // Only org mode requires a selection before showing rules, so only it warns when nothing
        // is chosen.
        if (isByOrg) {
            // generate page level message if no org is selected
            if (selectedOrg == null) {
                addPageMessage(1, m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "ORGANIZATION_GENERAL_SELECT_ORG_MSG"));
            }          
        }
        
        super.initForDisplay();
       
    }
    
    /**
     * @see com.fenlevo.web.uif.pagemodel.ListPageModel#initToolbar()
     */
    protected void initToolbar() {
        // add pagination
        m_toolbar.setPagination("test", this, true, "pageMediator.refreshPage();");

        boolean canAdd = isAddActionEnabled();
        
        // By org, Add needs the edit privilege scoped to the selected organization. With no
        // organization selected, Add stays disabled.
        if (isByOrg) {
            // enable add button based on privilege scope
            if (selectedOrg == null || !m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2))) {
                canAdd = false;
            }
        } else {
            // In campaign mode the edit privilege is checked without a scope.
            if (!m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID)) {
                canAdd = false;
            }
        }
        ToolbarUtil.addAddBtn(m_toolbar, canAdd);
        
        // edit button should be disabled, until a staffing profile is selected that can be edited        
        ToolbarUtil.addEditBtn(m_toolbar, false);        
        
        // delete button should be disabled, until a staffing profile is selected that can be deleted        
        ToolbarUtil.addDeleteBtn(m_toolbar, false);   
        
        // button for copying 
        m_toolbar.addSubmitTextButton(WorkRulesRH.WORK_RULES_COPY_PAGE_ACTION, m_toolbar.i18nCore("TOOLBAR_COPY"), false);
    }
    
    
	/**
	 * @see com.fenlevo.web.uif.pagemodel.ListPageModel#initContentTitle()
	 */
	protected void initContentTitle() {
		super.initContentTitle();
		
		ID selectedID = getSelectedIDObject();  
		if (selectedID != null) {
        
	        // The title names the organization or the campaign depending on the mode. If the
	        // matching object failed to load, only the base title remains.
	        if (isByOrg && selectedOrg != null) {
	            m_contentTitlePC.setItemName(selectedOrg.getName());
	            
	        } else if (!isByOrg && selectedCampaign != null) {
	            m_contentTitlePC.setItemName(selectedCampaign.getName());
	        }
		}
        
        // The toggle only appears once a target time zone is known and the subclass has not turned
        // it off.
        if (optimizationTargetTimeZone != null && option_showTimeZoneToggle) {
            m_contentTitlePC.addActiveComponent(new TimeZoneOverrideTogglePC(m_context, m_toolbar, optimizationTargetTimeZone, false));
        }

	}
	
    /**
     * Quick utility method for creating List of NodeData elements to be displayed on a particular 
     * pagination page.
     * 
     * @param allRows  all available row data that may be displayed
     * @return sublist of row data for current list page
     */
    protected List<MultiColumnNodeData> getPagedRows(List<MultiColumnNodeData> allRows) {
        // The last page may be short. With 23 rows, edit index 20 and page size 10, this returns
        // rows 20 to 22.
        if (getEditIndex() + getPageIDSize() > allRows.size()) {
            return allRows.subList(getEditIndex(), allRows.size());    
        }
        return allRows.subList(getEditIndex(), getEditIndex() + getPageIDSize());
    }
    
    /**
     * Set total number of ids to be paginated. If this list is not dependent on paginated IDs, do not call this method.
     * 
     * @param totalIDSize
     */
    protected void setPaginationTotalIDSize(int totalIDSize) {
        m_paginationTotalIDSize = totalIDSize;        
    }
    
    /**
     * @return total number of ids to be paginated
     */
    public int getPaginationTotalIDSize() {
        return m_paginationTotalIDSize;
    }
    
    /**
     * init pagination settings on list model
     * 
     * @param allRows all rows of data that may be necessary
     */
    protected void initPagination(List<MultiColumnNodeData> allRows) {
        // sort all rows before doing paging since we need to use a sublist for display
        SortUtil.sort(allRows, 
                m_list.getHeader().getSortColumnIndexes(), 
                m_list.getHeader().isAscending(), 
                m_localizer);
        
        // Any request other than a paging click starts again at the first page. This keeps the
        // edit index from pointing past a list that may have shrunk.
        if (!isPaginationNavPressed()) {
            setEditIndex(0);
        } 
        
        // The total is the size of the full list, not of the page, so pagination shows the full
        // count.
        setPaginationTotalIDSize(allRows.size());
        m_list.setListModel(getPagedRows(allRows));
    }
    
    /**
     * Utility method used by subclasses in order to populate temporal data types.
     * This is relative to the current viewing timezone.
     * 
     * @param context request context
     * @param optimizationTargetTimeZone time zone to compute the offset for
     * @return time zone offset for the current date
     */
    public static int getTimeZoneOffset(RequestContext context, TimeZone optimizationTargetTimeZone) {
        return TimeZoneOverrideUtil.getTimeZoneOffset(context, optimizationTargetTimeZone, new Date());
    }
    
    /**
     * Helper method to determine if current user has edit privileges. Uses selected org and
     * privilege scope to determine privileges, because viewable Organizations may not be the same as editable orgs
     * 
     * @return true is user can edit selected organization, false otherwise
     */
    private boolean hasEditPrivileges() {
        // Viewable organizations can differ from editable ones, so org mode checks the privilege
        // scoped to the selected organization.
        if (isByOrg) {
            return (selectedOrg != null && m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2)));
        } else {
            return m_context.getUser().isAuthorized(PrivilegeKeys.FS_EDITWORKRULES_ID);
        }
    }
    
    /**
     * By org, a row is editable only if it belongs to the selected organization, so rules
     * inherited from other organizations stay read-only. In campaign mode only rows with a null
     * orgID are editable.
     */
    private boolean isEditable(boolean hasEditPrivs, ID orgID) {
        if (isByOrg) {
            return (hasEditPrivs && selectedOrg != null && selectedOrg.getID().equals(orgID));
        } else {
            return (hasEditPrivs && orgID == null);
        }
    }
    
    @Override
    public void setSelectedID(String ids) {
        super.setSelectedID(ids);
        if (!isByOrg) {
            setSelectedCampaignID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "c:"));
            setSelectedSchedulingPeriodID(CampaignSchedulingPeriodSelectionUtil.extractIDs(getSelectedID(), "s:"));
        }
    }
    
    public String getSelectedCampaignID() {
        return m_selectedCampaignID;
    }

    public void setSelectedCampaignID(String selectedCampaignIDs) {
        m_selectedCampaignID = selectedCampaignIDs;
    }    
    
    public String getSelectedSchedulingPeriodID() {
        return m_selectedSchedulingPeriodID;
    }

    public void setSelectedSchedulingPeriodID(String selectedSchedulingPeriodIDs) {
        m_selectedSchedulingPeriodID = selectedSchedulingPeriodIDs;
    } 
    
    protected void setRowAttributes(MultiColumnNodeData rowData, ID orgID) {
        HashMap<String, String> nodeAttributes = rowData.getNodeAttributes();
        boolean hasEditPrivs = hasEditPrivileges();
        boolean isEditable = isEditable(hasEditPrivs, orgID);
        
        // Delete uses the same rule as edit. Copy depends only on the privilege, so a read-only
        // inherited row can still be copied.
        nodeAttributes.put("isEditable", Boolean.toString(isEditable));
        nodeAttributes.put("isDeleteable", Boolean.toString(isEditable));
        toggleBtnOnNodeSelect(rowData, WorkRulesRH.WORK_RULES_COPY_PAGE_ACTION, hasEditPrivs);
        
        rowData.setNodeAttributes(nodeAttributes);   
    }
    
    /**
     * Detail rows take the parent row's flags and are marked "isDetail". If the parent never set
     * "isCopyable", the value copied over is null.
     */
    protected void setDetailRowAttributes(MultiColumnNodeData mcnd, MultiColumnNodeData mcndDetail, ID orgID) {
    	HashMap<String, String> nodeAttributes = mcndDetail.getNodeAttributes();
    	nodeAttributes.put("isEditable",mcnd.getNodeAttributes().get("isEditable"));
        toggleBtnOnNodeSelect(mcndDetail, WorkRulesRH.WORK_RULES_COPY_PAGE_ACTION, hasEditPrivileges());
    	nodeAttributes.put("isCopyable", mcnd.getNodeAttributes().get("isCopyable"));
    	nodeAttributes.put("isDeleteable", mcnd.getNodeAttributes().get("isDeleteable"));
    	nodeAttributes.put("isDetail", "true");
    }
    
}
