/*
 * Builds the summary page that lists every queue in a sortable table, with a column naming the
 * groups each queue is mapped to. fetchDataList loads the queues, looks up the group IDs linked to
 * them, and resolves those IDs to names. toNodeData then turns each queue into a row whose cells
 * follow the column order set in initHeader. getMappingsStr reads both maps that fetchDataList
 * fills, so fetchDataList must run before rows are built. The selected queue ID is kept through
 * QueueUtil and becomes the target of the copy, edit and delete buttons, which also require the
 * configure privilege.
 */
package com.obritix.web.bbm.workload.queue.summary;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.organization.setup.datasource.group.GroupMH;
import com.obritix.web.bbm.workload.WorkloadModelHandler;
import com.obritix.web.bbm.workload.queue.QueueUtil;
import com.obritix.web.bbm.workload.queue.mapping.QueueGroupMH;
import com.calbeno.web.wfm.keys.WfmJavaScriptFileID;
import com.fenlevo.ejb.core.security.PrivilegeKeys;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.MultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.table.TableHeaderPC;
import com.fenlevo.web.uif.pagemodel.BasicVOSummaryPM;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class QueueSummaryPageModel extends BasicVOSummaryPM {

      private static final String LIST_NAME_SORT = "LIST_NAME_SORT"; //$NON-NLS-1$
      private static final String LIST_DESCRIPTION_SORT = "LIST_DESCRIPTION_SORT"; //$NON-NLS-1$
      private static final String LIST_MEDIA_TITLE_SORT = "LIST_MEDIA_TITLE_SORT";//$NON-NLS-1$
      private static final String LIST_TYPE_TITLE_SORT = "LIST_TYPE_TITLE_SORT";//$NON-NLS-1$
      private static final String LIST_MAPPING_TITLE_SORT = "LIST_MAPPING_TITLE_SORT";//$NON-NLS-1$
      public static final String CAN_CONFIGURE = "CAN_CONFIGURE";//$NON-NLS-1$
      /**
       * Both maps start empty, so until fetchDataList fills them every mapping cell falls back to
       * "&nbsp;". The first map is keyed by group ID and holds group names; the second is keyed by
       * queue ID and holds a list of group IDs.
       */
      private Map m_groupNameMap = Collections.EMPTY_MAP;
      private Map m_queueGroupMap = Collections.EMPTY_MAP;

      /**
       * Resource bundles.
       */
      private ResourceBundle m_bundle;


      /**
       * Constructor.
       * 
       * @param context RequestContext
       */
      public QueueSummaryPageModel(RequestContext context) {
            super(context, "queue_summary");//$NON-NLS-1$

            m_bundle = m_localizer.getBundle("com.obritix.web.bbm.l10n.BbmWebBundle");//$NON-NLS-1$

            // The selection is restored from QueueUtil, where setSelectedID stores it.
            m_selectedID = QueueUtil.getSelectedQueueID(context);

            // An action target that is already set takes precedence; the selected queue is only a
            // fallback.
            if (StringUtil.isEmpty(getPerformActionOnID())) {
                  setPerformActionOnID(m_selectedID);
            }

            setJSMediator(WfmJavaScriptFileID.MEDIATOR_QUEUE_LIST_WORKPANE);
            addJSVariable("DELETE_CONFIRMATION", m_bundle, "QUEUE_DELETE_CONFIRM");//$NON-NLS-1$ //$NON-NLS-2$
            // The privilege is passed to the script mediator as the string "true" or "false".
            addJSVariableAsString("CAN_CONFIGURE", String.valueOf(isAuthorizedToConfigure()));//$NON-NLS-1$
      }


      /**
       * Getter method for pagemodel instance.
       * 
       * @param context RequestContext
       */
      public static PageModel getInstance(RequestContext context) throws Exception {
            return getInstance(context, QueueSummaryPageModel.class);
      }


      @Override
      protected Collection fetchDataList() throws Exception {
            // Queue IDs are collected first so that the group links for all queues are fetched in
            // one call rather than one call per queue.
            Collection dataList = WorkloadModelHandler.getAllQueues(m_context);
            ArrayList queueIDsColl = new ArrayList(dataList.size());
            Queue queue = null;
            for (Iterator it = dataList.iterator(); it.hasNext();) {
                  queue = (Queue) it.next();
                  queueIDsColl.add(queue.getID());
            }

            m_queueGroupMap = QueueGroupMH.getLinkedGroupIDsForQueues(queueIDsColl);
            ID queueID = null;
            if ((m_queueGroupMap != null) && (m_queueGroupMap.size() > 0)) {
                  // A list that checks contains before each add acts as a set, so each group ID is
                  // sent once. For example, queue A linked to [g1, g2] and queue B linked to [g2]
                  // give [g1, g2].
                  ArrayList groupIDSet = new ArrayList();
                  ArrayList groupColl = null;
                  ID groupID = null;
                  Set keySet = m_queueGroupMap.keySet();

                  for (Iterator tmpIter = keySet.iterator(); tmpIter.hasNext();) {
                        queueID = (ID) tmpIter.next();
                        groupColl = (ArrayList) m_queueGroupMap.get(queueID);

                        if ((groupColl != null) && (groupColl.size() > 0)) {
                              for (int k = 0; k < groupColl.size(); k++) {
                                    groupID = (ID) groupColl.get(k);
                                    if (!groupIDSet.contains(groupID)) {
                                          groupIDSet.add(groupID);
                                    }
                              }
                        }
                  }

                  // This runs only when at least one queue has links; otherwise the name map stays
                  // empty.
                  m_groupNameMap = GroupMH.getGroupNamesByIDs(groupIDSet);
            }

            // The queues are returned unchanged; the group data is used later, when each row is
            // built.
            return dataList;
      }


      @Override
      protected Object getRootData() {
            return QueueUtil.ROOT_OBJ;
      }


      @Override
      protected void initContentTitle() {
            // The title pattern's {0} placeholder is filled with the verticalized queue word,
            // which is the user-defined alias for queues.
            m_contentTitlePC.setPageTitle(MessageFormat.format(i18n(m_bundle, "QUEUE_SUMMARY"), //$NON-NLS-1$
                        new Object[]{m_context.getSystemManagerFactory().getVerticalizationManager()
                                    .getVerticalizedString(m_context, "QUEUESMALL")}));//$NON-NLS-1$
      }


      @Override
      protected void initHeader() {
            TableHeaderPC header = m_treePC.getHeader();
            // The boolean flag marks a column as sortable, so description and mappings cannot be
            // sorted while name, media and type can.
            header.addColumnHeaderData(LIST_NAME_SORT, i18n(m_common_bundle, "LIST_HEADER_NAME"), true);//$NON-NLS-1$
            header.addColumnHeaderData(LIST_DESCRIPTION_SORT, i18n(m_common_bundle, "LIST_HEADER_DESCRIPTION"), false);//$NON-NLS-1$

            // create new headers
            header.addColumnHeaderData(LIST_MEDIA_TITLE_SORT, i18n(m_bundle, "QUEUE_LABEL_MEDIA"), true);//$NON-NLS-1$
            header.addColumnHeaderData(LIST_TYPE_TITLE_SORT, i18n(m_bundle, "QUEUE_LABEL_TYPE"), true);//$NON-NLS-1$
            header.addColumnHeaderData(LIST_MAPPING_TITLE_SORT, i18n(m_bundle, "BBM_ORG_WORKLOADS_GROUPS_MAPPING"), false);//$NON-NLS-1$

            header.setPartialSortable(true);
            header.setDefaultSortColumn(LIST_NAME_SORT);
      }


      @Override
      protected void initToolbar() {
            // Labels include the user defined alias of the queue object.
            Object[] args = new Object[]{m_context.getSystemManagerFactory().getVerticalizationManager()
                        .getVerticalizedString(m_context, "QUEUESMALL")};//$NON-NLS-1$

            String addLabel = MessageFormat.format(i18n(m_bundle, "QUEUE_CREATE_ACTION"), args);//$NON-NLS-1$
            String copyLabel = MessageFormat.format(i18n(m_bundle, "QUEUE_COPY_ACTION"), args);//$NON-NLS-1$
            String editLabel = MessageFormat.format(i18n(m_bundle, "QUEUE_EDIT_ACTION"), args);//$NON-NLS-1$
            String deleteLabel = MessageFormat.format(i18n(m_bundle, "QUEUE_DELETE_ACTION"), args);//$NON-NLS-1$

            // Adding a queue needs only the privilege. Copy, edit and delete also need a queue to
            // act on, so they stay disabled when no perform-action ID is set.
            boolean isAuth = isAuthorizedToConfigure();
            m_toolbar.addSubmitTextButton("ADD_ACTION", addLabel, isAuth);//$NON-NLS-1$

            boolean isBtnEnabled = isAuth && (!StringUtil.isEmpty(getPerformActionOnID()));
            m_toolbar.addSubmitTextButton("QUEUE_COPY_ACTION", copyLabel, isBtnEnabled);//$NON-NLS-1$
            m_toolbar.addSubmitTextButton("EDIT_ACTION", editLabel, isBtnEnabled);//$NON-NLS-1$
            m_toolbar.addDeleteTextButton("DELETE_ACTION", deleteLabel, isBtnEnabled);//$NON-NLS-1$
      }


      /**
       * Calls isUserAuthorized method with configure privilege.
       * 
       * @return True if authorized.
       */
      protected boolean isAuthorizedToConfigure() {
            // All queue configuration actions are gated on the configure-data-sources privilege.
            return isUserAuthorized(PrivilegeKeys.CORE_CONFIGUREDATASOURCES_ID);
      }


      /**
       * {@inheritDoc}
       */
      @Override
      public void setSelectedID(String id) {
            super.setSelectedID(id);
            // The selection is also saved through QueueUtil, so the next page model built for this
            // context picks it up in its constructor.
            QueueUtil.setSelectedQueueID(m_context, id);
      }


      @Override
      protected MultiColumnNodeData toNodeData(BasicVO object) {
            if (object == null) {
                  return null;
            }

            Queue queue = (Queue) object;
            // The row is keyed by queue ID, and its cells must be added in the same order as the
            // columns in initHeader: name, description, media, type, mappings.
            DefaultMultiColumnNodeData nodeData = new DefaultMultiColumnNodeData(queue.getID());
            nodeData.add(queue.getName());
            nodeData.add(queue.getDescription());
            nodeData.add(queue.getMediaName());
            nodeData.add(getQueueTypeName(queue.getQueueType()));
            nodeData.add(getMappingsStr(queue.getID()));

            return nodeData;
      }


      /**
       * Type codes 0 to 3 map to localized labels from the BBM web bundle; any other code gives an
       * empty cell.
       */
      private String getQueueTypeName(int type) {
            switch (type) {
                  case 0:
                        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_NORMAL");//$NON-NLS-1$ //$NON-NLS-2$
                  case 1:
                        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_DISTRIBUTED");//$NON-NLS-1$ //$NON-NLS-2$
                  case 2:
                        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_VIRTUAL");//$NON-NLS-1$ //$NON-NLS-2$
                  case 3:
                        return m_localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "QUEUE_TYPE_PROCESS");//$NON-NLS-1$ //$NON-NLS-2$
            }

            return ""; //$NON-NLS-1$
      }


      private String getMappingsStr(ID queueID) {
            // Queues with no linked groups get a non-breaking space entity rather than an empty
            // string.
            String mappingStr = "&nbsp;";//$NON-NLS-1$

            ArrayList groupColl = (ArrayList) m_queueGroupMap.get(queueID);
            if ((groupColl != null) && (!groupColl.isEmpty())) {
                  StringBuffer str = new StringBuffer(50);
                  String value = null;
                  // Each group ID is resolved through the name map and the names are joined with
                  // ", ". For example, groups [g1, g2] named "East" and "West" produce "East,
                  // West", with no separator after the last name.
                  for (int k = 0; k < groupColl.size(); k++) {
                        value = (String) m_groupNameMap.get(groupColl.get(k));
                        str.append(value);

                        if (k < (groupColl.size() - 1)) {
                              str.append(", ");//$NON-NLS-1$
                        }
                  }

                  mappingStr = str.toString();
            }
            return mappingStr;
      }
}
