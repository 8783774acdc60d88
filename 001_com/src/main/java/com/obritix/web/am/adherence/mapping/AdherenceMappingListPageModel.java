package com.obritix.web.am.adherence.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.workresource.OrganizationScopeManagerProxy;
import com.obritix.web.am.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ResourceBundle;

/**
 * List page of the adherence mappings for the selected organization; each row shows an activity,
 * the activities mapped to it, and the name of the organization that owns the activity.
 */
public class AdherenceMappingListPageModel extends OrgWorkpaneListPageModel {
    
    private static final Category                       log             = Log.initCategory(AdherenceMappingListPageModel.class.getName());
    private              ResourceBundle                 m_amBundle;
    private              AdherenceMapping[]             m_adherenceMappings;
    private              HashMap<ID, String>            m_orgMap        = null;

    public static final String LIST_NAME_SORT   = "LIST_NAME_SORT";
    public static final String LIST_ORG_SORT    = "LIST_ORG_SORT";
    public static final String EMPTY_MAPPED_ACTIVITIES_STRING = "--";
    
    /**
     *  Class Constructor
     */
    public AdherenceMappingListPageModel(RequestContext context) {
        super(context);
        m_amBundle = m_localizer.getBundle("com.obritix.web.am.l10n.AmWebBundle");
        // Exposes the localized delete confirmation text to the page script as
        // DELETE_CONFIRMATION.
        addJSVariable("DELETE_CONFIRMATION",
                      m_amBundle,
                      "ADHERENCE_MAPPING_DELETE_CONFIRMATION");
    }
    
    public static AdherenceMappingListPageModel getInstance(RequestContext context) {
        return getInstance(context, AdherenceMappingListPageModel.class);
    }

    public String getFormAction() {
        return "adherence_mapping_list";
    }
    
    /**
     *  Initializes the list component of the page
     */
    @Override
    protected void initList() {
        super.initList();
        m_list.setIsZebra(true);
        TableHeaderPC header = m_list.getHeader();
        
        // Set List Column Titles
        header.addColumnHeaderData(LIST_NAME_SORT, 
                i18n(m_amBundle, "ADHERENCE_MAPPING_LABEL_SCHEDULED_ACTIVITY"), true);
        
        // The mapping column is not sortable, so it gets no sort key.
        header.addColumnHeaderData("noAction", 
                i18n(m_amBundle, "ADHERENCE_MAPPING_LABEL_MAPPING"), false);
        
        header.addColumnHeaderData(LIST_ORG_SORT, 
                i18n(m_bbmBundle, "GENERIC_TABLE_HEADER_OWNER_ORG"), true);
        
        // Allows the widget to auto sort the table
        m_list.setIsAutoSortEnabled(true);
        header.setDefaultSortColumn(LIST_NAME_SORT);
    }
    
    /**
     *  Initializes the toolbar component of the page
     */
    protected void initToolbar() {
        String editLabel = i18n(m_amBundle, "ADHERENCE_MAPPING_EDIT_ACTION");
        ToolbarPC toolbar = m_toolbar;
        toolbar.setAlignment(3);
        toolbar.addSubmitTextButton("EDIT_ACTION",
                                    editLabel,
                                    isEditActionEnabled() ? true : false);
    }
    
    /*
     * List and Sort Data
     */
    protected String getDefaultSortColumn() {
        return LIST_NAME_SORT;
    }
    
    /*
     * List and Sort Data
     */
    protected boolean isSortSupported() {
        return true;
    }
    
    
    /**
     *  Initializes the list model with the table data that 
     *  is to be displayed to the users on the page.
     */
    protected void createListModel() {
        
        // Load the adherence mappings for the selected organization.
        if (!loadAdherenceMapping()) {
            // The load failure has already been reported by loadAdherenceMapping, so no list model
            // is set here.
            return ;
        }
         
        try {
            Collection<ID> orgIDs = null;
            // Organizations in the user's scope are looked up only when there are rows to render;
            // otherwise orgIDs stays null and the loop below does not run.
            if(m_adherenceMappings.length > 0) {
               orgIDs = OrganizationModelHandler.getAllOrgIDsInUserScopePlusAncestors(m_context, 
                         m_context.getUser(), true);
            }
            // Loop over the array and build the Widget Table entities.
            ArrayList listModel = new ArrayList();
            Activity activity = null;
            for (int i = 0; i < m_adherenceMappings.length; ++i) {
                // Add in the data for each column of this row
                activity = m_adherenceMappings[i].getActivity();
                ArrayList<String> rowData = new ArrayList(3);
                rowData.add(activity.getName());
                rowData.add(convertEmptyStringToDashes(m_adherenceMappings[i].getMappedActivitiesString(orgIDs)));
                // m_orgMap is only built when mappings exist, which always holds inside this loop;
                // an owning organization missing from the map leaves a null cell.
                rowData.add(m_orgMap.get(activity.getOrganizationId()));                
                // Get the ID of the currently selected entity
                ID activityID = activity.getID();
                String rowID = activityID.toString();
                DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(rowID, rowData);
                //find out whether if a row is editable
                nodeData.getNodeAttributes().put("isEditable", isRowEditable(getSelectedIDObject()));
                // Add the current rows data to the list of rows
                listModel.add(nodeData);
                
                // If the currently viewed entity is selected in the
                // list, then add its widget table ID to the list of
                // selected elements
                if (isRowSelected(activityID)) {
                    m_list.addSelectedRowID(rowID);
                }
            }
            m_list.setListModel(listModel);
        } catch (Exception ex) {
            // A failure anywhere in the loop discards the rows built so far, because setListModel
            // is never reached.
            handleUnableToLoadDataError(log, ex);
        }
    }
    
    
    
    protected String getTitleEntityType() {
        return i18n(m_amBundle, "ADHERENCE_MAPPING_LIST_TITLE");
    }
    
    /**
     * Loads the adherence mappings of the selected organization and
     * the names of the organizations owning their activities.
     *
     */
    private boolean loadAdherenceMapping() {
        try { 
            // The selected ID is treated as the organization whose activities are listed.
            m_adherenceMappings = AdherenceMappingModelHandler.getAdherenceMappings(m_context, getSelectedIDObject());
            if (m_adherenceMappings != null && m_adherenceMappings.length > 0) {
                // Collects each owning organization once, so the name lookup receives distinct
                // IDs.
                HashSet<ID> orgIds = new HashSet(m_adherenceMappings.length);
                Activity activity = null;
                ID id = null;
                for (int i = 0; i < m_adherenceMappings.length; ++i) {
                    activity = m_adherenceMappings[i].getActivity(); 
                    id = activity.getOrganizationId();
                    if (!orgIds.contains(id)) {
                        orgIds.add(id);
                    }
                }
                m_orgMap = OrganizationModelHandler.buildOrganizationMap(m_context, orgIds);
            }
            // Also true when there are no mappings; the page then shows an empty list and m_orgMap
            // stays null.
            return true;
        } catch (Exception ex) { 
            handleUnableToLoadDataError(log, ex);
            return false;
        }
    }
    
    /**
     * Convert an empty string into '--'
     */
    public static String convertEmptyStringToDashes(String str) {
        // An empty mapping text is shown as "--", for example "" becomes "--" while "A, B" is
        // returned unchanged.
        if (StringUtil.isEmpty(str)) {
            return EMPTY_MAPPED_ACTIVITIES_STRING;
        }
        
        return str;
    }
   
    protected boolean isAuthorizedToConfigure(ID orgID) {
        // Configure rights are checked against the scope of the given organization, not globally.
        return m_context.getUser().isAuthorized("AM.CONFIGUREADHERENCEMAPPING", OrganizationScopeManagerProxy.getScopeID(orgID));
    }

    protected boolean isAuthorizedToView(ID orgID) {
        return m_context.getUser().isAuthorized("AM.VIEWADHERENCEMAPPING", OrganizationScopeManagerProxy.getScopeID(orgID));
    }
    
    @Override
    protected String getNotAuthorizedToViewMsg() {
        return MessageFormat.format(i18n(m_bbmBundle, "NOT_AUTHORIZED_TO_VIEW_ENTITY_IN_SELECTED_ORG"), 
                                    i18n(m_bbmBundle, "BBM_ORG_ACT_ADHERENCE"));
    }
    
    @Override
    protected boolean isEditDeleteActionsEnabled(boolean isSuperEnabled) {
        // Edit and delete are enabled exactly when the superclass enables them; this page adds no
        // extra condition.
        return isSuperEnabled;
    }
}
