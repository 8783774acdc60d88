/*
 * Builds a sortable, multi-select list of the queues under the selected organization, with a name
 * column, an organization column and one column per queue attribute definition. initList adds the
 * headers and fills dropDownLookup with drop-down option labels. createListModel then loads queues
 * and definitions, fetches date, numeric, text and drop-down values for every non-process queue,
 * and keys them by "queueID_attributeID" so each row fills its attribute cells in definition
 * order. Both loaders check view permission scoped to m_selectedOrgID and clear m_bIsScoped on
 * denial, which withholds row edit flags and disables the toolbar edit button.
 */
package com.obritix.web.bbm.workload.queue.selection.queueattribute;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationUtil;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.mapping.QueueGroupMH;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QueueAttributeListPageModel extends OrgWorkpaneListPageModel {

    private static final Category log = Log
            .initCategory(QueueAttributeListPageModel.class.getName());
    private static final String LIST_NAME_SORT = "LIST_NAME_SORT";
    /**
     * Prefix only: each definition's column key is this string plus the definition ID, so
     * definition 7 gets "LIST_ATTRIBUTE_DEFINITIONS7".
     */
    private static final String LIST_ATTRIBUTE_DEFINITIONS = "LIST_ATTRIBUTE_DEFINITIONS";
    private static final String LIST_ORGANIZATION_SORT = "LIST_ORGANIZATION_SORT";

    public static final String CAN_CONFIGURE = "CAN_CONFIGURE";
    /**
     * Starts true and is set false by either loader when the view check fails; it is ANDed with
     * configure permission to decide row flags and whether the edit button is enabled.
     */
    private boolean                   m_bIsScoped = true;
    /**
     * Loaded by loadQueueAttributeDefinition; its iteration order fixes both the header columns
     * and the cell order in every row.
     */
    private Collection                m_queueAttributeDefinition;
    /**
     * Stays empty until getTypeMappingStr first needs it and calls loadAttributeTypes.
     */
    private Map                       m_typeNameMap = Collections.emptyMap();
    ID                              m_selectedOrgID = null;
    /**
     * Queues of the selected organization and, since the fetch is recursive, of the organizations
     * below it.
     */
    private Collection                m_QueueList;
    /**
     * Group ID to group name, filled by buildMaps from the IDs collected out of m_queueGroupMap.
     */
    private Map                       m_groupNameMap = Collections.emptyMap();
    /**
     * Queue ID to the list of linked group IDs, filled by buildMaps.
     */
    private Map                       m_queueGroupMap = Collections.emptyMap();

    public QueueAttributeListPageModel(RequestContext context) {
        super(context);
        m_selectedOrgID = getSelectedIDObject();
        // The inner if/else runs only when getSelectedIDObject returned null: it falls back to the
        // organization held in the context, and only when that is also null to the fixed ID below.
        if (m_selectedOrgID == null)
        	if(OrganizationUtil.getSelectedOrganizationID(m_context) != null){
            m_selectedOrgID = new ID(OrganizationUtil
                    .getSelectedOrganizationID(m_context));
        } else {
            	m_selectedOrgID = new ID(-3002);
            }
        setName("queueAttributeDefList");
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_ATTRIBUTE_LIST_WORKPANE);
    }

    /**
     * Delegates to the superclass factory, keyed by this class.
     */
    public static PageModel getInstance(RequestContext context) {
        return getInstance(context,
                QueueAttributeListPageModel.class);
    }

    /**
     * Requires CORE.VIEWORGANIZATION scoped to the selected organization; on denial it adds a
     * message, clears m_bIsScoped and returns false, and any exception is reported and also
     * returns false, so callers stop building.
     */
    private boolean loadQueueAttributeDefinition() {
        try {
            if (m_context.getUser().isAuthorized(
                    "CORE.VIEWORGANIZATION",
                    new ScopeID(m_selectedOrgID, (short) 2))) {
                m_queueAttributeDefinition = new QueueAttributeDefinitionModelHandler()
                        .getQueueAttributeDefinitions(m_context, m_selectedOrgID);
            } else {
                addPageMessage(0, getNotAuthorizedToViewMsg());
                m_bIsScoped = false;
                return false;
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            return false;
        }
        return true;
    }

    /**
     * Maps a drop-down option ID to its display value for all drop-down definitions together;
     * initList fills it and createListModel reads it, so if initList has not run first, drop-down
     * cells show "-".
     */
    private Hashtable<ID, String> dropDownLookup = new Hashtable<ID, String>();
    @Override
    protected void initList() {
        super.initList();
        m_list.setMultiRowSelectable(true);

        // Returning here leaves the header without columns or a default sort.
        if (!loadQueueAttributeDefinition()) return;

        TableHeaderPC header = m_list.getHeader();
        header.setSortable(true);
        // Header order is name, organization, then one column per definition, matching the order
        // createListModel adds cells to each row.
        header.addColumnHeaderData(LIST_NAME_SORT, i18n(m_common_bundle,
				"LIST_HEADER_NAME"), true);
        header.addColumnHeaderData(LIST_ORGANIZATION_SORT, i18n(m_bbmBundle,
                "CAMPAIGN_ORG_PAGE_TITLE"), true);

        if (m_queueAttributeDefinition != null) {
            Iterator defIter = m_queueAttributeDefinition.iterator();
            int counter = 0;
            while (defIter.hasNext()) {
                QueueAttributeDefintion def = (QueueAttributeDefintion) defIter.next();
                header.addColumnHeaderData(LIST_ATTRIBUTE_DEFINITIONS + def.getID(), def.getName(), true);
                // The listed definition is replaced by a fresh fetch by ID so its drop-down
                // options can be read; if that fetch throws, the listed definition's own options
                // are used.
                if (def.getType().equals(QueueAttributeType.TYPE_DROPDOWN)){ // need to lookup the dropdown's values
                    try {
                        new QueueAttributeDefinitionModelHandler();
                        def = QueueAttributeDefinitionModelHandler.getQueueAttributeByID(m_context, def.getID());
                    } catch (BbmException e) {
                        handleUnableToLoadDataError(log, e);
                        e.printStackTrace();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    Collection<QueueAttributeDropDown> dds = def.getQueueAttributeDropDown();
                    Iterator<QueueAttributeDropDown> iter = dds.iterator();
                    while (iter.hasNext()){
                        QueueAttributeDropDown ddObj = iter.next();
                        dropDownLookup.put(ddObj.getID(), ddObj.getValue());
                    }
                }
            }
        }
        m_list.setIsAutoSortEnabled(true);
        header.setDefaultSortColumn(getDefaultSortColumn());
    }

    @Override
    public void setSortColumn(String column) {
        // Accepts only names made entirely of letters, digits and underscores, such as
        // "LIST_NAME_SORT"; anything else, like "name desc", is ignored and the current sort is
        // kept.
        if (column.matches("^\\w+$")) {
            super.setSortColumn(column);
        }
    }

    protected String getDefaultSortColumn() {
        return LIST_NAME_SORT;
    }

	/**
	 * Queues load before definitions, and a failure in either leaves the list model unset.
	 */
	protected void createListModel() {
        if (!loadQueues()) {
            return;
        }
        if (!loadQueueAttributeDefinition()) {
            return;
        }

        try {
            // The queue ID cached in context scope 2 becomes the action target that initToolbar
            // reads to enable the edit button.
            String selected = (String) m_context.getAttribute(
                    2, "CACHED_QUEUE_ID");
            setPerformActionOnID(selected);

            QueueAttributeDefinitionModelHandler modelHandler = new QueueAttributeDefinitionModelHandler();
            boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
            Hashtable lookupValues = new Hashtable();
            
            ArrayList listModel = new ArrayList();
            // Process queues are skipped here and again when rows are built, so the fetched values
            // cover exactly the listed rows.
            ArrayList<ID> queueIDS = new ArrayList<ID>();
            if (m_QueueList != null) {
            	for (Iterator it = m_QueueList.iterator(); it.hasNext();) {
                    Queue queue = (Queue) it.next();
                    if (queue.getQueueType() == Queue.QUEUE_TYPE_PROCESS) continue;
                    queueIDS.add(queue.getID());
            	}
            }
            
            // The four value types are fetched in batches for all queue IDs at once instead of per
            // row.
            Collection<QueueAttributePairDateValue> dateValues = modelHandler.getDateValues(m_context,queueIDS);
            Collection<QueueAttributePairNumericValue> numValues = modelHandler.getNumericValues(m_context,queueIDS);
            Collection<QueueAttributePairTextValue>    textValues = modelHandler.getTextValues(m_context,queueIDS);
            Collection<QueueAttributePairDropDownValue> ddValues = modelHandler.getDropDownValues(m_context,queueIDS);
            // Dates are formatted with the user's date input pattern and regional locale, so they
            // appear as the user would type them.
            String pattern = m_context.getLocalizer().getDateInputFormat();
            SimpleDateFormat format = new SimpleDateFormat(pattern, m_context.getLocalizer().getLocaleContext().getRegionalFormatLocale());
            if (dateValues != null){
            	Iterator<QueueAttributePairDateValue> dateIter = dateValues.iterator();
            	while (dateIter.hasNext()){
                    QueueAttributePairDateValue obj = dateIter.next();
                    // Key is queue ID, "_", attribute ID; queue 12 with attribute 5 gives "12_5",
                    // the same key the row loop builds for lookup.
                    lookupValues.put(obj.getQueueID()+"_"+obj.getQueueAttributeID(), format.format(obj.getValue()));
            	}
            }
            if (numValues != null){
            	Iterator<QueueAttributePairNumericValue> numIter = numValues.iterator();
            	while (numIter.hasNext()){
                    QueueAttributePairNumericValue obj = numIter.next();
                    // The numeric value is turned into a string and then localized for display.
                    lookupValues.put(obj.getQueueID()+"_"+obj.getQueueAttributeID(), FormInputPC.localizeRealNumber(obj.getValue()+"", m_context.getLocalizer()));
            	}
            }
            if (textValues != null){
            	Iterator<QueueAttributePairTextValue> textIter = textValues.iterator();
            	while (textIter.hasNext()){
                    QueueAttributePairTextValue obj = textIter.next();
                    lookupValues.put(obj.getQueueID()+"_"+obj.getQueueAttributeID(), obj.getValue());
            	}
            }
            if (ddValues != null){
            	Iterator<QueueAttributePairDropDownValue> ddIter = ddValues.iterator();
            	while (ddIter.hasNext()){
                    QueueAttributePairDropDownValue obj = ddIter.next();
                    // A drop-down value is an option ID; IDs missing from dropDownLookup are
                    // skipped, so their cell shows "-".
                    if (dropDownLookup.get(obj.getValue()) != null) {
                    lookupValues.put(obj.getQueueID()+"_"+obj.getQueueAttributeID(), dropDownLookup.get(obj.getValue()));
                }
            	}
            }
            
            // Cells go in header order: name, organization name, then one per definition, with "-"
            // where a queue has no value for that definition.
            if (m_QueueList != null){
                for (Iterator it = m_QueueList.iterator(); it.hasNext();) {
                    Queue queue = (Queue) it.next();
                    if (queue.getQueueType() == Queue.QUEUE_TYPE_PROCESS) {
                        continue;
                    }
                    final String rowID = queue.getID().toString();
                    DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
                    row_data.add(queue.getName());
                    row_data.add(queue.getOrganizationName());
                    Iterator<QueueAttributeDefintion> iter = m_queueAttributeDefinition.iterator();
                    while (iter.hasNext()){
                        QueueAttributeDefintion def = iter.next();
                        if (lookupValues.containsKey(queue.getID()+"_"+def.getID())){
                            row_data.add((String) lookupValues.get(queue.getID()+"_"+def.getID()));
                        }
                        else
                        	row_data.add("-");
                    }


                    // Rows are editable, deletable and copyable only when the user may configure,
                    // the queue belongs to the selected organization itself rather than a
                    // descendant, and at least one definition exists.
                    HashMap rowAttributes = row_data.getNodeAttributes();
                    if (isAuth
                            && m_selectedOrgID.equals(queue.getOrganizationID()) && m_queueAttributeDefinition!= null
                            && m_queueAttributeDefinition.size()>0) {
                        rowAttributes.put("isEditable",   "true");
                        rowAttributes.put("isDeleteable", "true");
                        rowAttributes.put("isCopyable",   "true");
                    } else {
                        rowAttributes.put("isEditable",   "false");
                        rowAttributes.put("isDeleteable", "false");
                        rowAttributes.put("isCopyable",   "false");
                    }
                    rowAttributes.put("itemName", queue.getName());
                    listModel.add(row_data);
                    // While the row organization still holds the UNREASONABLE_ORG_ID marker, the
                    // first selected queue found is marked selected and its organization recorded;
                    // later selected rows no longer match the marker.
                    if(OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
                    		&& isRowSelected(queue.getID())) {
                    	   m_list.addSelectedRowID(rowID);
                    	   m_selectedRowOrgID = queue.getOrganizationID();
                       }
                }
            }
            // Reached only when nothing threw; on an exception the previous list model stays and
            // an error is reported.
            m_list.setListModel(listModel);
        } catch (Exception e) {
        	e.printStackTrace();
            handleUnableToLoadDataError(log, e);
        }
    }

    /**
     * The verticalized word for "QUEUE" fills the placeholder of the localized title.
     */
    protected String getTitleEntityType() {
		Object[] args = new Object[1];
		args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE");
        return m_localizer.i18n(m_bbmBundle, "QUEUE_ATTRIBUTE_ATTRIBUTES", args);
    }

    public String getFormAction() {
        return "queue_attribute";
    }

    /**
     * Same scoped view check as loadQueueAttributeDefinition; on success it also builds the
     * queue-to-group and group-name maps.
     */
    private boolean loadQueues() {
        try {
            if (m_context.getUser().isAuthorized(
                    "CORE.VIEWORGANIZATION",
                    new ScopeID(m_selectedOrgID, (short) 2))) {
                m_QueueList = WorkloadModelHandler.getQueuesByRecursedOrgID(m_context,m_selectedOrgID);
                buildMaps();
            } else {
                addPageMessage(0, getNotAuthorizedToViewMsg());
                m_bIsScoped = false;
                return false;
            }
        } catch (Exception ex) {
            handleUnableToLoadDataError(log, ex);
            return false;
        }
        return true;
    }

    /**
     * Fetches the queue list again, gathers non-process queue IDs, looks up their linked groups
     * and then the names of the distinct groups.
     */
    private void buildMaps() throws Exception {
        try {
            Collection dataList = WorkloadModelHandler
                    .getQueuesByRecursedOrgID(m_context, m_selectedOrgID);
            if (dataList != null && !dataList.isEmpty()) {
                ArrayList queueIDsColl = new ArrayList(dataList.size());
                for (Iterator it = dataList.iterator(); it.hasNext();) {
                    Queue queue = (Queue) it.next();
                    if (queue.getQueueType() == Queue.QUEUE_TYPE_PROCESS) {
                        continue;
                    }
                    queueIDsColl.add(queue.getID());
                }
                m_queueGroupMap = QueueGroupMH
                        .getLinkedGroupIDsForQueues(queueIDsColl);
                if (m_queueGroupMap != null && m_queueGroupMap.size() > 0) {
                    ArrayList groupIDSet = new ArrayList();
                    // get the group ids.
                    Set keySet = m_queueGroupMap.keySet();
                    for (Iterator it1 = keySet.iterator(); it1.hasNext();) {
                        ID queueID = (ID) it1.next();
                        // Each map value is cast to ArrayList of group IDs.
                        ArrayList groupColl = (ArrayList) m_queueGroupMap
                                .get(queueID);
                        if (groupColl != null && groupColl.size() > 0) {
                            for (int i = 0; i < groupColl.size(); i++) {
                                ID groupID = (ID) groupColl.get(i);
                                // Removes duplicate groups shared by several queues, keeping the
                                // order first seen.
                                if (!groupIDSet.contains(groupID)) {
                                    groupIDSet.add(groupID);
                                }
                            }
                        }
                    }

                    // get the names for the groups.
                    m_groupNameMap = GroupMH.getGroupNamesByIDs(groupIDSet);
                }
            }
        } catch (Exception e) {
        	// Exceptions are printed and swallowed, so loadQueues still succeeds and the maps keep
        	// their earlier contents, empty at first.
        	e.printStackTrace();
        }
    }

    protected void initToolbar() {
    	Object[] args = new Object[1];
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUESMALL");
        String editLabel = m_toolbar.i18nCore("TOOLBAR_EDIT");
        boolean bOrgOwnsQueue = false;
        try {
            if (!StringUtil.isEmpty(getPerformActionOnID())) {
                Queue queue = WorkloadModelHandler.getQueueByID(m_context, new ID(getPerformActionOnID()));
                if (queue != null && queue.getOrganizationID() == m_selectedOrgID)
                    bOrgOwnsQueue = true;
            }
        } catch (Exception e) {}
        boolean isAuth = m_bIsScoped && isAuthorizedToConfigure();
        // Edit is enabled only with configure permission, a successful scoped view check and a
        // current action target.
        boolean isBtnEnabled = isAuth && !StringUtil.isEmpty(getPerformActionOnID());
        m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isBtnEnabled);
    }

    /**
     * Returns the superclass's action-target array itself.
     */
    public ID[] getSelectedQueueIDs() {
        return m_performActionOnIDs;
    }

    /**
     * Loads the type names on first use; if the type list comes back empty the map stays empty and
     * the load repeats on each call.
     */
    private String getTypeMappingStr(ID typeID) throws Exception {
        if (m_typeNameMap.isEmpty()) {
            loadAttributeTypes();
        }
        return (String) m_typeNameMap.get(typeID);
    }

    private  void loadAttributeTypes() throws Exception {
        // A new table replaces the current map before it is filled with type ID to type name.
        m_typeNameMap = new Hashtable();
        new QueueAttributeDefinitionModelHandler();
        Collection<QueueAttributeType> types = QueueAttributeDefinitionModelHandler.getQueueAttributeTypes(m_context);
        Iterator<QueueAttributeType> iter = types.iterator();
        while (iter.hasNext()){
            QueueAttributeType obj = iter.next();
            m_typeNameMap.put(obj.getID(), obj.getName());

        }

    }

    /**
     * Checked without an organization scope, unlike the view permission.
     */
    protected boolean isAuthorizedToConfigure() {
        return m_context.getUser().isAuthorized("FS.CONFIGUREQUEUES");
    }

    /**
     * Only later loads use the new organization; lists already built are left as they are.
     */
    public void setSelectedOrgID(String id) {
        m_selectedOrgID = new ID(id);
    }


    /**
     * Failures are not rethrown: the user gets a level-2 page message built with the verticalized
     * queue word.
     */
    public void deleteQueueAttributeDefinition(ID id){
        try {
            (new QueueAttributeDefinitionModelHandler()).deleteQueueAttributeDefinition(m_context,id);
        } catch (Exception e) {
        	Object[] args = new Object[1];
			args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUE");
            addPageMessage(2, m_localizer.i18n(m_bbmBundle, "QUEUE_ATTRIBUTE_DEFINITION_HEADER", args));
            e.printStackTrace();
        }
    }

}
