/*
 * Builds the paged rotation list for the selected organization. loadData gets one page of
 * rotations in one of two ways: a fresh query that also records the page IDs, or, on pagination
 * clicks, a re-fetch of those stored IDs. It then loads each rotation's assigned employees and the
 * owning organizations and hands both to the list component. Row flags come from the privilege
 * checks here, and the list component's row hook adds a delete confirmation that names the
 * assigned employees. A page item index kept in session lets save, cancel, sort and create-new
 * return to the same page.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.vo.ValueObjectIDListComparator;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.workresource.WorkResourceModelHandler;
import com.obritix.web.fs.keys.FsJavaScriptFileID;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.fs.widgets.FindToolbarPageComponent;
import com.calbeno.web.fs.widgets.JumpToPagePaginationPC;
import com.calbeno.web.fs.workrules.assignment.RotationListPC;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class RotationsListPM extends WorkRulesListPM
{
    public static final String ROTATION_LIST_SORTCOLUMN = "ROTATION_LIST_SORTCOLUMN";
    public static final String ROTATION_LIST_SORTORDER = "ROTATION_LIST_SORTORDER";
    /**
     * Session key for the edit item index, stored as a decimal string. The request handler sets it
     * on page moves and clears it when the view changes; loadData turns it back into a page index.
     */
    public static final String ROTATIONLIST_ITEMINDEX = "ROTATIONLIST_ITEMINDEX";
    
    /**
     * Both start empty so the list component gets non-null values at construction. loadData
     * replaces them and pushes the new ones to the component.
     */
    private List<Rotation> rotations = Collections.emptyList();
    private HashMap<ID, Organization> orgsByID = new HashMap<>();
    
    private RotationListPC pc_rotationList;
    /**
     * Maps a rotation ID to the display names of its assigned employees, one name per assignment.
     * Only loadEmployeeAssignmentNames assigns it, so rows must be built after loadData has run
     * for a selected organization.
     */
    private Map<ID, List<String>> rotationEmpNameMap;
    
    public RotationsListPM(RequestContext context)
    {
        super(context, JumpToPagePaginationPC.USED_IN_ROTATION_LIST_PAGE);
        setJSMediator(FsJavaScriptFileID.WORK_PANE_LIST_ALT_DELETE_MEDIATOR);        
        option_showTimeZoneToggle = false;
        setIsMultiRowSelectable(false);
        
        // The inherited list component is removed from the children before m_list is repointed, so
        // only the rotation list is rendered.
        removeChildComponent(m_list);
        pc_rotationList = new RotationListPC(m_context, rotations, orgsByID)
        {
            // Adds the shared privilege flags. For rotations with assignments it also adds a
            // delete confirmation listing employee names. With more than 10 names, only the first
            // 10 are listed plus a count of the rest: 13 names gives 10 lines and an extra of 3.
            protected void setRowAttributes(DefaultMultiColumnNodeData rowData, Rotation rotation)
            {
                super.setRowAttributes(rowData, rotation);
                RotationsListPM.this.setRowAttributes(rowData, rotation.getOrganizationID());
                
                if (rotationEmpNameMap.containsKey(rotation.getID()))
                {
                    List<String> empNames = rotationEmpNameMap.get(rotation.getID());
                    String msg = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "DELETE_CONFIRMATION_WITH_ASSIGNMENTS", "\n\n" + StringUtil.join(empNames, "\n")); 
                    
                    boolean truncated = empNames.size() > 10;
                    if (truncated)
                    {
                        int extra = empNames.size() - 10;
                        empNames = empNames.subList(0, 10);
                        msg = m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "DELETE_CONFIRMATION_WITH_ASSIGNMENTS_X_MORE",
                                "\n\n" + StringUtil.join(empNames, "\n") + "\n\n", extra);
                    }
                    
                    rowData.setNodeAttribute("deleteConfirmation", msg);
                }
            }
        };
        m_list = pc_rotationList;
        addChildComponent(m_list);
    }
    
    protected boolean isSortSupported()
    {
        return true;
    }
    /**
     * getListPageModel reads the request once. Later calls, such as the one from processFind,
     * return true without reading it again.
     */
    boolean isExtracted = false;
    public boolean extractParameters(HttpServletRequest request)
    {
    	if (isExtracted)
    	{
    		return true;
    	}
    	
    	isExtracted = true;
    	
    	return super.extractParameters(request);
    }
    protected void loadData() throws Exception
    {
        super.loadData();
        int pageIndex = getPagePaginationIndex();
        int pageSize = getPageIDSize();
        int itemIndex = getEditIndex();
        String pageAction = getPageAction();
        String strItemIndex = (String) m_context.getAttribute(RequestContext.SESSION_SCOPE, ROTATIONLIST_ITEMINDEX);
        // On these actions, if an item index is stored, the page comes from that session value
        // rather than from the pagination control. This returns the user to the page holding the
        // item.
        if (pageAction != null && (pageAction.equals("CANCEL_ACTION") || pageAction.equals("SAVE_ACTION") || pageAction.equals("TABLE_SORT") || pageAction.equals("CREATE_NEW_ACTION")) && !StringUtil.isEmpty(strItemIndex))
        {
            itemIndex = Integer.parseInt(strItemIndex);
            // Divides and rounds up. itemIndex 23 with pageSize 10 gives 2 + 1 = 3; itemIndex 20
            // gives 2 + 0 = 2. A pageSize of zero throws ArithmeticException.
            pageIndex = itemIndex/pageSize + (((itemIndex % pageSize) > 0 ? 1 : 0));
        }

        ID selectedOrgID = getSelectedIDObject();

        if (selectedOrgID != null)
        {
            WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(m_context.isInWhatIfMode());
            
            
            // Viewing needs the view privilege scoped to the selected organization. Without it a
            // message is added, rotations keep their previous value, and the rest of the method
            // still runs.
            if (m_context.getUser().isAuthorized(PrivilegeKeys.FS_VIEWWORKRULES_ID, new ScopeID(selectedOrg.getID(), (short) 2)))
            {
                // Pagination clicks reuse the page IDs stored by the last query. Only those
                // rotations are fetched, and they are sorted against that same ID list.
                if (isPaginationNavPressed())
                {
                    ArrayList<ID> pageIDs = (ArrayList<ID>) getPageIDs();
                    rotations = new ArrayList<>(wrm.getRotationsByIDs(pageIDs));
                    
                    
                    Collections.sort(rotations, new ValueObjectIDListComparator(pageIDs));
                }
                else
                {
                    // A fresh query covers the organization and its ancestors, using the list's
                    // sort fields, the header's sort direction and the find text. It returns this
                    // page's rotations and the IDs that initPaginationIDs keeps for later
                    // pagination clicks.
                    PaginationPair<Rotation> rotationData = wrm.getRotationsForOrgAndAncestors(selectedOrgID, pageSize, pageIndex,
                            pc_rotationList.getSortFields(), m_list.getHeader().isAscending(), getTextToFind(itemToFind));
                    rotations = new ArrayList<>(rotationData.getValues());
                    initPaginationIDs(rotationData.getIDs());
                    
                    Collections.sort(rotations, new ValueObjectIDListComparator(new ArrayList<>(getPageIDs())));
                }
            }
            else
            {
                addPageMessage(0, "FS_NOT_AUTHORIZED_TO_VIEW_WORK_RULES_IN_THIS_SCOPE", "com.obritix.web.fs.l10n.FsWebBundle");
            }
            
            pc_rotationList.setRotations(rotations);
            
            // Runs on the rotations just chosen; the row hook reads the map it fills.
            loadEmployeeAssignmentNames();
            
            // Gathers each distinct owning organization plus the selected one, so all of them are
            // fetched in one call. Rotations with no owner are skipped.
            HashSet<ID> ownerOrgIDs = new HashSet<>();
            for (Rotation rotation : rotations)
            {
                ID ownerOrgID = rotation.getOrganizationID();
                if (ownerOrgID != null)
                {
                    ownerOrgIDs.add(rotation.getOrganizationID());
                }
            }

            if (selectedOrgID != null)
            {
                ownerOrgIDs.add(selectedOrgID);
            }
            
            orgsByID = ValueObjectUtil.getIDObjectMap(OrganizationModelHandler.getOrganizationsByIDs(m_context, ownerOrgIDs));
            pc_rotationList.setOrgMap(orgsByID);
            Organization organization = orgsByID.get(selectedOrgID);
            // The selected organization's time zone becomes the view time zone only if it has one
            // and the user has not overridden the time zone.
            if(organization != null && organization.getTimeZone() != null && !TimeZoneOverrideUtil.isTimeZoneOverridden(m_context))
            {
                pc_rotationList.setViewTimeZone(organization.getTimeZone());
            }
        }
    }
    
    /**
     * Loads assignments for all current rotations and collects the employee IDs into a set, so
     * their names come back in one lookup. It then builds each rotation's name list in assignment
     * order. Rotations missing from the assignment map get no entry, so their rows get no delete
     * confirmation.
     */
    private void loadEmployeeAssignmentNames() throws BbmFinderException, RemoteException, BbmException
    {
        // Get all assignments for rotations and map the IDs of all employees involved
        Map<ID, ? extends Collection<WorkResourceRotation>> rotationAssignmentMap = WorkRulesModelHandler.getRotationAssignmentsByRotationIDs(m_context,
                ValueObjectUtil.getIDFromObjects(rotations));
        
        Set<ID> workResourceIDs = new HashSet<>();
        for (Collection<WorkResourceRotation> assignments : rotationAssignmentMap.values())
        {
            for (WorkResourceRotation assignment : assignments)
            {
                workResourceIDs.add(assignment.getWorkResourceID());
            }
        }
        
        // Load details on all employees and store their display names with the rotation that they're assigned to.
        HashMap<ID, EmployeeName> assignmentNames = WorkResourceModelHandler.getWorkResourceManager(m_context).getWorkResourceNamesByIDs(workResourceIDs);
        rotationEmpNameMap = new HashMap<>();
        for (Map.Entry<ID, ? extends Collection<WorkResourceRotation>> assignmentEntry : rotationAssignmentMap.entrySet())
        {
            ID rotationID = assignmentEntry.getKey();
            ArrayList<String> empNames = new ArrayList<>(assignmentEntry.getValue().size());
            
            for (WorkResourceRotation assignment : assignmentEntry.getValue())
            {
                empNames.add(assignmentNames.get(assignment.getWorkResourceID()).getDisplayName(m_localizer));
            }
            
            rotationEmpNameMap.put(rotationID, empNames); 
        }

    }
    
    /**
     * Starts from the base add-enabled flag and can only turn it off. In organization mode it
     * needs a selected organization and the add privilege scoped to it; otherwise it needs the add
     * privilege without scope.
     */
    protected boolean isAbleToAdd()
    {
        boolean canAdd = super.isAddActionEnabled();
        if (isByOrg && selectedOrg == null)
        {
            canAdd = false;
        }
        
        else if (isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_ADDROTATIONS_ID, new ScopeID(selectedOrg.getID(), (short) 2)))
        {
            canAdd = false;
        }
        
        else if (!isByOrg && !m_context.getUser().isAuthorized(PrivilegeKeys.FS_ADDROTATIONS_ID))
        {
            canAdd = false;
        }
        
        return canAdd;
    }
    
    /**
     * The find box posts its text as itemToFind with FIND_ACTION. It and a divider are added ahead
     * of the base toolbar items.
     */
    protected void initToolbar()
    {
        FindToolbarPageComponent findToolBar = new FindToolbarPageComponent(
                m_context, getToolbar(), "itemToFind", "FIND_ACTION",
                getLocalizer().i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_FIND_ROTATIONS"));

        getToolbar().addToolbarComponent(findToolBar);
        getToolbar().addDivider();
        
        super.initToolbar();
    }
    
    /**
     * In organization mode the check is scoped to the selected organization and fails when none is
     * selected; otherwise the privilege is checked without scope.
     */
    private boolean hasPrivileges(ID privilegeID)
    {
        boolean hasPrivileges;
        if (isByOrg)
        {
            hasPrivileges = selectedOrg != null && m_context.getUser().isAuthorized(privilegeID, new ScopeID(selectedOrg.getID(), (short) 2));
        }
        else
        {
            hasPrivileges = m_context.getUser().isAuthorized(privilegeID);
        }
        return hasPrivileges;
    }
    
    /**
     * Each flag combines a privilege with the inherited isEditable check on the row's owning
     * organization and is stored as the string true or false. The copy button follows the edit
     * privilege alone.
     */
    protected void setRowAttributes(MultiColumnNodeData rowData, ID orgID)
    {
        HashMap<String, String> nodeAttributes = rowData.getNodeAttributes();

        boolean hasEditPrivs = hasPrivileges(PrivilegeKeys.FS_EDITROTATIONS_ID);
        boolean hasDeletePrivs = hasPrivileges(PrivilegeKeys.FS_DELETEROTATIONS_ID);
        boolean isEditable = isEditable(hasEditPrivs, orgID);
        boolean isDeleteable = isEditable(hasDeletePrivs, orgID);
        boolean isAddable = isEditable(hasPrivileges(PrivilegeKeys.FS_ADDROTATIONS_ID), orgID);

        nodeAttributes.put("isEditable", String.valueOf(isEditable));
        nodeAttributes.put("isDeleteable", String.valueOf(isDeleteable));
        nodeAttributes.put("isAddable", String.valueOf(isAddable));

        toggleBtnOnNodeSelect(rowData, "WORK_RULES_COPY", hasEditPrivs);
        rowData.setNodeAttributes(nodeAttributes);
    }
    
    /**
     * Detail rows copy the parent row's stored flags, so the parent's attributes must be set
     * first. Only the copy button toggle is recomputed here.
     */
    protected void setDetailRowAttributes(MultiColumnNodeData mcnd, MultiColumnNodeData mcndDetail, ID orgID)
    {
        HashMap<String, String> nodeAttributes = mcndDetail.getNodeAttributes();

        boolean hasEditPrivs = hasPrivileges(PrivilegeKeys.FS_EDITROTATIONS_ID);

        nodeAttributes.put("isEditable", mcnd.getNodeAttributes().get("isEditable"));

        toggleBtnOnNodeSelect(mcndDetail, "WORK_RULES_COPY", hasEditPrivs);

        nodeAttributes.put("isCopyable", mcnd.getNodeAttributes().get("isCopyable"));
        nodeAttributes.put("isDeleteable", mcnd.getNodeAttributes().get("isDeleteable"));
        nodeAttributes.put("isAddable", mcnd.getNodeAttributes().get("isAddable"));
        nodeAttributes.put("isDetail", "true");
    }

    protected void initHeader()
    {
    }
    
    protected void initSelectableItems()
    {
    }

    protected void initContentTitle()
    {
        super.initContentTitle();
        m_contentTitlePC.setPageTitle(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "FS_ROTATIONS"));
    }

    public static RotationsListPM getInstance(RequestContext context)
    {
        return PageModel.getInstance(context, RotationsListPM.class);
    }
}
