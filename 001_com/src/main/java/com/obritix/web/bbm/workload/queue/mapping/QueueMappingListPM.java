/*
 * Builds a paginated, sortable table of queues for the selected organization, with a column
 * listing the groups mapped to each queue. createListModel calls loadQueues, which fetches one
 * page of queues, computes the page count and calls buildMaps. buildMaps fills a
 * queue-to-group-IDs map and a group-ID-to-name map, and getMappingsStr joins the two into the
 * mapping cell. The same three-part authorization check enables the row menu items and the toolbar
 * buttons. The sort column is accepted only if it is a single word, saved in the session under a
 * class-specific key, and read back by getDefaultSortColumn when initList builds the header.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;
import com.obritix.web.bbm.Log;
import com.obritix.web.bbm.organization.OrgWorkpaneListPageModel;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.UserPreferencesUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueueMappingListPM extends OrgWorkpaneListPageModel {
    private static final Category log = Log.initCategory(QueueMappingListPM.class.getName());
    private static final String LIST_NAME_SORT = "NAME";
    private static final String LIST_DESCRIPTION_SORT = "DESCRIPTION";
    private static final String LIST_MEDIA_TITLE_SORT = "MEDIANAME";
    private static final String LIST_TYPE_TITLE_SORT = "TYPENAME";
    private static final String LIST_MAPPING_TITLE_SORT = "DSG";
    private static final String LIST_ORGANIZATION_SORT = "ORGANIZATIONNAME";

    public static final String CAN_CONFIGURE = "CAN_CONFIGURE";

    private Collection m_QueueList;
    /**
     * Both maps start empty so getMappingsStr yields a blank cell, not a failure, if buildMaps
     * never ran or found no mappings. This map holds group ID to group name.
     */
    private Map m_groupNameMap = Collections.emptyMap();
    /**
     * Holds queue ID to an ArrayList of group IDs, as returned by
     * QueueGroupMH.getLinkedGroupIDsForQueues.
     */
    private Map m_queueGroupMap = Collections.emptyMap();
    /**
     * Set to false when the view check in loadQueues fails; this disables edit and delete in both
     * the rows and the toolbar.
     */
    private boolean m_bIsScoped = true;

    /**
     * Written by loadQueues and read by initToolbar for the pager; it keeps the value 1 until a
     * load succeeds.
     */
    private int totalNoOfPages = 1;

    /**
     * Constructor for the QueueMappingListPM object
     *
     * @param context request context
     */
    public QueueMappingListPM(RequestContext context) {
        super(context);
        setName("queueMapping");
        setJSMediator(WfmJavaScriptFileID.MEDIATOR_ORG_QUEUE_LIST_WORKPANE);
        // Page size comes from the user's row preference, and the same size drives both the fetch
        // range and the page count in loadQueues.
        setIsPaginatingSelectedIDs(false);
        setPageIDSize(UserPreferencesUtil.getDefaultPageRows(context));
    }

    public static PageModel getInstance(RequestContext context) {
        return getInstance(context, QueueMappingListPM.class);
    }

    private boolean loadQueues() {
        try {
            if (m_context.getUser().isAuthorized("CORE.VIEWORGANIZATION", new ScopeID(getSelectedIDObject(), (short) 2))) {
                // The fetch range is 1-based and inclusive. With page index 2 and size 25, from is
                // 51 and to is 75.
                int from = getPagePaginationIndex()* getPageIDSize()+1;
                List<ID> queueTypes = new ArrayList<ID>();
                // Only types 0 and 1 are requested, which getQueueTypeName labels as normal and
                // distributed.
                queueTypes.add(ID.fromInt(0));
                queueTypes.add(ID.fromInt(1));
                QueuePaginationData queuePaginationData = WorkloadModelHandler.getPaginatedQueuesByRecursedOrgID(m_context, getSelectedIDObject(), getSortColumn(), getSortOrder(), from, from+(getPageIDSize()-1), false,queueTypes);
                m_QueueList = queuePaginationData.getQueues();
                // This rounds the page count up. A total of 51 with size 25 gives 51 / 25 + 1 = 3
                // pages, a total of 50 gives 2, and a total of 0 gives 0.
                if(queuePaginationData.getTotal() % getPageIDSize()==0){
                	totalNoOfPages = queuePaginationData.getTotal() / getPageIDSize();
                }else{
                	totalNoOfPages = queuePaginationData.getTotal() / getPageIDSize()+1;
                }
                // A page index past the last page is set to the last page, or 0 when there are no pages. This only
                // affects later requests, because the queues for this request were already fetched
                // with the old index.
                if(totalNoOfPages <= getPagePaginationIndex()){
                	setPagePaginationIndex(Math.max(0, totalNoOfPages - 1));
                }
                buildMaps();
                return true;
            } else {
                addPageMessage(0, getNotAuthorizedToViewMsg());
                m_bIsScoped = false;
                return false;
            }
            
        } catch (Exception ex) {
            // Any failure, including one from buildMaps, is reported on the page and leaves
            // createListModel with no rows.
            handleUnableToLoadDataError(log, ex);
            return false;
        }
    }

    protected void initList() {
        super.initList();
        TableHeaderPC header = m_list.getHeader();
        header.setSortable(true);
        header.addColumnHeaderData(LIST_NAME_SORT, i18n(m_common_bundle, "LIST_HEADER_NAME"), true);
        header.addColumnHeaderData(LIST_DESCRIPTION_SORT, i18n(m_common_bundle, "LIST_HEADER_DESCRIPTION"), false);
        header.addColumnHeaderData(LIST_ORGANIZATION_SORT, i18n(m_bbmBundle, "organization"), true);
        header.addColumnHeaderData(LIST_MEDIA_TITLE_SORT, i18n(m_bbmBundle, "QUEUE_LABEL_MEDIA"), true);
        header.addColumnHeaderData(LIST_TYPE_TITLE_SORT, i18n(m_bbmBundle, "QUEUE_LABEL_TYPE"), true);
        header.addColumnHeaderData(LIST_MAPPING_TITLE_SORT, i18n(m_bbmBundle, "BBM_ORG_WORKLOADS_GROUPS_MAPPING"), false);
        m_list.setIsAutoSortEnabled(true);
        m_list.setMultiRowSelectable(false);
        header.setSortColumn(getDefaultSortColumn());
        setSortColumn(header.getSortColumn());
        setSortOrder(header.getSortOrder());
    }

    public void setSortColumn(String column) {
        // Only column names made of word characters are accepted. Any other value is ignored, so
        // the previous sort column stays in effect.
        if (column.matches("^\\w+$")) {
            super.setSortColumn(column);
        }
    }

    protected String getDefaultSortColumn() {
        // Reads the value that setDefaultSortColumn stored under the class-specific session key.
        // When nothing is stored, the table falls back to sorting by NAME.
        String sessionSortColumn = (String) m_context.getAttribute(2, this.getSortColumnSessionName());
        if (!StringUtil.isEmpty(sessionSortColumn)) {
            return sessionSortColumn;
        } else {
            return "NAME";
        }
    }

    protected void createListModel() {
        // When loading fails or the user may not view the organization, no list model is set.
        if (!loadQueues()) {
            return;
        }

        boolean isAuth = m_bIsScoped && isAuthorizedToConfigure() && isAuthorizedForDSGroup();
        ID nSelectedOrgID = this.getSelectedIDObject();

        // Transform the queue list into Table Data Model
        ArrayList listModel = new ArrayList();
        Iterator it = m_QueueList.iterator();
        while (it.hasNext()) {
            Queue queue = (Queue) it.next();

            ID queueID = queue.getID();
            int queueType = queue.getQueueType();
            boolean isDeleteable = true;
            try {
                // If either check throws, the queue is treated as not deletable, so a lookup
                // failure never enables delete.
                isDeleteable = !WorkloadModelHandler.isQueueParent(m_context, queueID) && !WorkloadModelHandler.isQueueLinkedToCampaign(queueID);
            } catch(Exception e) {
                isDeleteable = false;
            }

            String rowID = queueID.toString();
            DefaultMultiColumnNodeData row_data = new DefaultMultiColumnNodeData(rowID);
            row_data.add(queue.getName());
            row_data.add(queue.getDescription());
            row_data.add(queue.getOrganizationName());
            row_data.add(queue.getMediaName());
            row_data.add(getQueueTypeName(queue.getQueueType()));
            // The cells must be added in the same order as the columns added in initList: name,
            // description, organization, media, type, mapping.
            row_data.add(getMappingsStr(queue.getID()));

            HashMap rowAttributes = row_data.getNodeAttributes();

            // Edit and delete are offered only for queues owned by the selected organization.
            // Queues from other organizations in the result stay read-only even for authorized
            // users.
            if (isAuth && nSelectedOrgID.equals(queue.getOrganizationID())) {
                // menu item enable
                rowAttributes.put("isEditable", "true");
                rowAttributes.put("isDeleteable", String.valueOf(isDeleteable));
            } else {
                // menu item disabled
                rowAttributes.put("isEditable", "false");
                rowAttributes.put("isDeleteable", "false");
            }
            rowAttributes.put("isCopyable", "false");

            rowAttributes.put("itemName", queue.getName());
            listModel.add(row_data);

            // pre-select the org (only when no row org has been selected yet)
            if (OrganizationModelHandler.UNREASONABLE_ORG_ID.equals(m_selectedRowOrgID)
                    && isRowSelected(queue.getID())) {
                m_list.addSelectedRowID(rowID);
                m_selectedRowOrgID = queue.getOrganizationID();
            }
        }
        m_list.setListModel(listModel);

    }

    protected boolean isSortSupported() {
        return m_list.isAutoSortEnabled();
    }

    protected String getTitleEntityType() {
        return i18n(m_bbmBundle, "QUEUE_LIST_TITLE");
    }

    public String getFormAction() {
        return "queuegroup_mapping";
    }

    protected void initToolbar() {
        // replace the parameter
        Object[] args = new Object[1];
        args[0] = m_context.getSystemManagerFactory().getVerticalizationManager().getVerticalizedString(m_context, "QUEUESMALL");
        String editLabel = MessageFormat.format(i18n(m_bbmBundle, "QUEUE_EDIT_ACTION"), args);
        String deleteLabel = MessageFormat.format(i18n(m_bbmBundle, "QUEUE_DELETE_ACTION"), args);
        boolean isAuth = m_bIsScoped && isAuthorizedToConfigure() && isAuthorizedForDSGroup();
        // The buttons also need a target: with no action ID set, edit and delete stay disabled
        // even for authorized users.
        boolean isBtnEnabled = isAuth && !StringUtil.isEmpty(getPerformActionOnID());

        m_toolbar.setPagePagination(getPagePaginationIndex(), totalNoOfPages);
        // Both pager buttons run the same client-side refresh instead of a default handler.
        m_toolbar.getPagination().setButtonCustomJS("pageMediator.refreshPage();", "pageMediator.refreshPage();");
        m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isBtnEnabled);
        m_toolbar.addDeleteTextButton("DELETE_ACTION", deleteLabel, isBtnEnabled);
    }

    private String getQueueTypeName(int typeID) {
        switch(typeID) {
            case 0:
                // Unknown type codes produce an empty cell rather than an error.
                return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_NORMAL");

            case 1:
                return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_DISTRIBUTED");
            case 2:
                return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_VIRTUAL");
            case 3:
                return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_PROCESS");

            default:
                return "";
        }
    }

    /**
     * An empty cell uses &nbsp; so the table cell still renders. A group ID missing from the name
     * map shows up as "null".
     */
    private String getMappingsStr(ID queueID) {
        // If a queue maps to groups with the names Sales and Support, the cell reads "Sales,
        // Support". Process queues are left out by buildMaps, so they always get the blank cell.
        String mappingStr = "&nbsp;";

        ArrayList groupColl = (ArrayList) m_queueGroupMap.get(queueID);
        if (groupColl != null && !groupColl.isEmpty()) {
            StringBuffer str = new StringBuffer(50);
            for (int i = 0; i < groupColl.size(); i++) {
                String value = (String) m_groupNameMap.get(groupColl.get(i));
                str.append(value);
                if (i < (groupColl.size() - 1)) {
                    str.append(", ");
                }
            }
            mappingStr = str.toString();
        }
        return mappingStr;
    }

    public ID[] getSelectedQueueIDs() {
        // Returns the array held by the base page model, not a copy.
        return m_performActionOnIDs;
    }

    private void buildMaps() throws Exception {
        ArrayList queueIDsColl = new ArrayList(m_QueueList.size());
        for (Iterator it = m_QueueList.iterator(); it.hasNext(); ) {
            Queue queue = (Queue) it.next();

            // Leaving process queues out of the lookup means they have no entry in
            // m_queueGroupMap.
            if (queue.getQueueType() == Queue.QUEUE_TYPE_PROCESS) {
                // do not show the groups of process queue type
                continue;
            }

            queueIDsColl.add(queue.getID());
        }

        m_queueGroupMap = QueueGroupMH.getLinkedGroupIDsForQueues(queueIDsColl);

        // When no queue has mappings, m_groupNameMap keeps its earlier value, which at first is
        // the empty map.
        if (m_queueGroupMap != null && m_queueGroupMap.size() > 0) {
            // Collects each distinct group ID across all queues, so the name lookup runs once per
            // group. The contains check keeps a group shared by several queues from being listed
            // twice.
            ArrayList groupIDSet = new ArrayList();
            Set keySet = m_queueGroupMap.keySet();
            for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                ID queueID = (ID) it.next();
                ArrayList groupColl = (ArrayList) m_queueGroupMap.get(queueID);

                if (groupColl != null && groupColl.size() > 0) {
                    for (int i = 0; i < groupColl.size(); i++) {
                        ID groupID = (ID) groupColl.get(i);
                        if (!groupIDSet.contains(groupID)) {
                            groupIDSet.add(groupID);
                        }
                    }
                }
            }

            // get names of these groups
            m_groupNameMap = GroupMH.getGroupNamesByIDs(groupIDSet);
        }
    }

    protected boolean isAuthorizedToConfigure() {
        return m_context.getUser().isAuthorized("FS.CONFIGUREQUEUES");
    }

    private boolean isAuthorizedForDSGroup() {
        String privName = "FS.VIEWDATASOURCEGROUPS";
        // The null check means a request without a user is treated as unauthorized instead of
        // throwing.
        return m_context.getUser() != null && m_context.getUser().isAuthorized(privName);
    }

    public void setDefaultSortColumn() {
        String column = getSortColumn();
        if (m_list != null) {
            TableHeaderPC header = m_list.getHeader();
            // The header's column is checked against the same single-word rule as setSortColumn
            // before it goes into the session, so getDefaultSortColumn only reads back values that
            // passed the check.
            if (header != null && header.getSortColumn() != null && header.getSortColumn().matches("^\\w+$")) {
                m_context.setAttribute(2, getSortColumnSessionName(), header.getSortColumn());
            }
        }
    }

    private String getSortColumnSessionName() {
        StringBuffer sessionName = new StringBuffer(64);
        // For this class the key is its full class name followed directly by "sortColumn". A
        // subclass would get its own key, because getClass returns the runtime class.
        sessionName.append(getClass().getName()).append("sortColumn");
        return sessionName.toString();
    }

}
