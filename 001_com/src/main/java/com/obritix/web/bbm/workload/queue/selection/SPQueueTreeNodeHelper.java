/*
 * Builds a Swing tree of a scheduling period's queues for a selection page component, grouping
 * them by media. The constructor counts queues per media ID. It then creates the root, a group
 * node for each media with more than one queue, and a node for each queue the strategy lets show.
 * The tree framework then uses getParentNode, getNode and getRootNode to link them. Node IDs are
 * either plain IDs or strings built by SPQueueSelection, chosen by the complex-ID flag. The
 * strategy decides whether queues under a media group appear and whether group and root nodes can
 * be selected.
 */
package com.obritix.web.bbm.workload.queue.selection;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.web.bbm.campaign.MediaUtil;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class SPQueueTreeNodeHelper implements TreeNodeHelper {

    private static final String NODE_DISPLAY = "NODE_DISPLAY"; //$NON-NLS-1$

    /**
     * Set by initRootNode: true when at most one media has queues, so the root carries an empty
     * name and is hidden.
     */
    private boolean m_isEmptyRoot = false;
    private boolean m_isForSingleCol = true;
    private boolean m_isComplexIDs = false;
    private boolean m_isNodeDisplayEnabled = false;
    /**
     * Queue ID to its tree node, filled by buildTreeNodeMap. It stays empty for an empty queue
     * list, and queues hidden by the strategy get no entry.
     */
    private Map m_nodeMap = Collections.emptyMap();
    /**
     * The null key holds the root node, and each media ID with more than one queue holds its group
     * node. Because the root sits under null, a queue with a null media ID resolves to the root in
     * getParentNode.
     */
    private Map m_parentMap = new HashMap(10);
    private Map<ID, Media> m_mediaMap = Collections.emptyMap();
    private Collection m_dataList = Collections.emptyList();
    private Collection<ID> m_rootLinkQueues = Collections.emptyList();
    private ID m_campaignID = null;
    private DefaultMutableTreeNode m_rootNode;
    private RequestContext m_context;
    private Localizer m_localizer;
    private final ISPQueueSelectionStrategy m_selectionStrategy;
    private final SchedulingPeriod m_sp;
    private ID m_queueAttributeFilterID;
    private Map<ID, ID> m_queueMediaMap;

    /**
     * Stores the configuration and then builds the whole tree at once, so every field must be
     * assigned before buildTreeNodeMap runs.
     */
    public SPQueueTreeNodeHelper(RequestContext context, Collection nodeList, Map<ID, Media> mediaMap, ID campaignID, SchedulingPeriod sp, Localizer localizer,
                                 boolean isNodeDisplayEnabled,
                                 boolean isForSingleCol, boolean isComplexID,
                                 ISPQueueSelectionStrategy selectionStrategy,
                                 Collection<ID> rootLinkQueues,
                                 ID queueAttributeFilterID,
                                 Map<ID, ID> queueMediaMap) {
        m_dataList = nodeList;
        m_mediaMap = mediaMap;
        m_campaignID = campaignID;
        m_localizer = localizer;
        m_isNodeDisplayEnabled = isNodeDisplayEnabled;
        m_isForSingleCol = isForSingleCol;
        m_isComplexIDs = isComplexID;
        m_context = context;
        m_rootLinkQueues = rootLinkQueues;
        m_sp = sp;
        m_selectionStrategy = selectionStrategy;
        m_queueAttributeFilterID = queueAttributeFilterID;
        m_queueMediaMap = queueMediaMap;
        buildTreeNodeMap();

    }

    /**
     * Builds the root first if needed, since the flag is only set there.
     */
    public boolean isEmptyRoot() {
        if (m_rootNode == null) {
            initRootNode();
        }
        return m_isEmptyRoot;
    }

    /**
     * Factory method to create the NodeData depending on the <code>m_isForSingleCol</code>
     * configuration.
     *
     * @param nodeID          the node ID
     * @param name            the node name
     * @param desc            the node description
     * @param isSelectable    is selectable?
     * @param isSingleSelect  is single select?
     */
    private BaseNodeData createNodeData(String nodeID, String name, String desc, boolean isSelectable, boolean isSingleSelect) {
        BaseNodeData nodeData;
        // Single-column nodes keep name and description; multi-column nodes show the name as their
        // one column and drop the description.
        if (m_isForSingleCol) {
            nodeData = new DefaultNodeData(nodeID, name, desc);
        } else {
            DefaultMultiColumnNodeData mNodeData = new DefaultMultiColumnNodeData(nodeID);
            mNodeData.add(name);
            nodeData = mNodeData;

        }
        if (m_isNodeDisplayEnabled) {
            nodeData.getNodeAttributes().put(NODE_DISPLAY, name);
        }
        nodeData.setSelectable(isSelectable);
        // Stored as the strings "true" or "false", not as a Boolean.
        nodeData.getNodeAttributes().put("IS_SINGLE_SELECT", isSingleSelect ? "true" : "false");
        return nodeData;
    }
    /**
     * Counts media that have at least one listed queue, incremented once per media in
     * buildTreeNodeMap, not a count of queues; it stays 0 for an empty list.
     */
    private int m_combQueueCount = 0;

    public int getCombinedQueueCount() {
        return m_combQueueCount;
    }

    private void initRootNode() {
        // Reuses a root already registered under the null key, so repeated calls build it only
        // once.
        m_rootNode = (DefaultMutableTreeNode) m_parentMap.get(null);
        int mediaCount = 0;
        if (m_rootNode == null) {
            Map<ID, Integer> mediaInfo = getMediaInformation(m_dataList);

            // Counts media from the media map that own at least one listed queue; media IDs
            // missing from the map, including null, are not counted. Example: queues on M1, M1 and
            // M2 give mediaCount 2.
            Set keySet = m_mediaMap.keySet();
            Iterator keys = keySet.iterator();
            while (keys.hasNext()) {
                Media media = m_mediaMap.get(keys.next());
                if (mediaInfo.containsKey(media.getId())) {
                    mediaCount++;
                }
            }
            // Without a scheduling period no root is made and m_rootNode stays null, so
            // getRootNode can return null.
            if (m_sp == null) {
                return;
            }
            // The root's complex ID carries no media or queue and a queue count of -1.
            String nodeID = m_isComplexIDs ? createComplexID(m_context, m_campaignID,
                    m_sp.getID(), null, null, m_sp.getSkillBased(), -1, m_queueAttributeFilterID, m_queueMediaMap) : ""; //$NON-NLS-1$
            BaseNodeData nodeData = null;
            // show a named root only when more than one media has queues
            if (mediaCount > 1) {
                String name = MediaUtil.getMediaNodeName(null, m_localizer);
                nodeData = createNodeData(nodeID, name, "", m_selectionStrategy.areCombinedQueuesSelectable(m_sp), true);
                nodeData.getNodeAttributes().put("MEDIA_NAME", name); //$NON-NLS-1$
                m_isEmptyRoot = false;
            } else { //Hide root
                // With one media or none, the root has an empty name; its selectability still
                // follows the strategy.
                nodeData = createNodeData(nodeID, "", "", m_selectionStrategy.areCombinedQueuesSelectable(m_sp), true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                m_isEmptyRoot = true;
            }
            m_rootNode = new DefaultMutableTreeNode(nodeData);
            m_parentMap.put(null, m_rootNode);
        }
    }

    @Override
    public DefaultMutableTreeNode getRootNode() {
        if (m_rootNode == null) {
            initRootNode();
        }
        return m_rootNode;
    }

    @Override
    public DefaultMutableTreeNode getParentNode(Object data) {
        Object node = null;

        // The data must be a Queue; any other type fails the cast.
        Queue queue = (Queue) data;
        ID parentID = queue.getParentID();
        // A queue naming itself as parent is treated as having none. A parent is found only if its
        // node was built, so a hidden or unlisted parent falls through to the media lookup.
        if (parentID != null && !(parentID.equals(queue.getID()))) {
            node = m_nodeMap.get(parentID);
        }
        if (node == null) {
            // Counts are recomputed from the full list on every call.
            Map<ID, Integer> mediaInfo = getMediaInformation(m_dataList);
            Object parentKey = queue.getMediaID();
            int mediaQueueCount = 0;
            if (mediaInfo.containsKey(parentKey)) {
                mediaQueueCount = mediaInfo.get(parentKey);
            }
            // Only media with two or more queues get a group node; a lone queue on its media sits
            // straight under the root.
            if (mediaQueueCount > 1) {
                node = m_parentMap.get(parentKey);
                // Group nodes are normally built in buildTreeNodeMap; this builds one lazily, and
                // a media missing from the media map yields null, so the queue goes to the root.
                if (node == null) {
                    if (parentKey != null) {
                        Media media = m_mediaMap.get(parentKey);
                        node = toTreeNode(media, mediaQueueCount);
                        if (node != null) {
                            m_parentMap.put(parentKey, node);
                            getRootNode().add((DefaultMutableTreeNode) node);
                        }
                    }
                }
            }
        }
        // Fallback when neither a parent queue nor a media group applies.
        if (node == null) {
            node = getRootNode();
        }
        return (DefaultMutableTreeNode) node;
    }

    @Override
    public DefaultMutableTreeNode getNode(Object data) {
        Queue queue = (Queue) data;
        // Returns null for queues that got no node, such as those hidden under a media group.
        return (DefaultMutableTreeNode) m_nodeMap.get(queue.getID());
    }

    private void buildTreeNodeMap() {
        // With no queues nothing is built, not even the root; getRootNode creates it lazily later.
        if (m_dataList.isEmpty()) {
            return;
        }
        Map<ID, Integer> mediaInfo = getMediaInformation(m_dataList);

        // The root must exist before media group nodes are added to it.
        initRootNode();

        DefaultMutableTreeNode node;

        // Media are visited in localized sort order, so group nodes appear sorted under the root.
        Collection medias = SortUtil.sortBasicVO(m_mediaMap.values(), m_localizer);
        Iterator it = medias.iterator();
        while (it.hasNext()) {

            Media media = (Media) it.next();
            if (mediaInfo.containsKey(media.getId())) {
                m_combQueueCount++;
                // Example: M1 with 2 queues gets a group node registered in m_parentMap; M2 with 1
                // queue gets none, and its queue later attaches to the root.
                if (mediaInfo.get(media.getId()) > 1) {
                    node = toTreeNode(media, mediaInfo.get(media.getId()));
                    m_parentMap.put(media.getId(), node);
                    getRootNode().add(node);

                }
            }
        }
        m_nodeMap = new HashMap(m_dataList.size());
        Iterator queueIterator = m_dataList.iterator();
        while (queueIterator.hasNext()) {
            Queue queue = (Queue) queueIterator.next();
            // Every listed queue's media ID is a key in mediaInfo, so unboxing finds a value here.
            int schedulingPeriodQueueCount = mediaInfo.get(queue.getMediaID());
            // A queue gets a node unless its media has a group node and the strategy hides
            // constituent queues; then only the media node stands for it.
            if (m_selectionStrategy.areConstituentQueuesVisible(m_sp) || !(m_parentMap.containsKey(queue.getMediaID()))) {
                node = toTreeNode(queue, schedulingPeriodQueueCount);
                m_nodeMap.put(queue.getID(), node);
            }
        }
    }

    /**
     * Counts listed queues per media ID. Example: queues on M1, M1 and M2 give {M1=2, M2=1}.
     */
    private Map<ID, Integer> getMediaInformation(Collection<Queue> queues) {
        Map<ID, Integer> results = new HashMap<ID, Integer>();
        for (Iterator<Queue> it = queues.iterator(); it.hasNext(); ) {
            Queue queue = it.next();
            // we count the number of Queues in each media
            Integer mediaQueueCount = 1;
            ID mediaID = queue.getMediaID();
            // A null media ID is counted under the null key like any other media.
            if (results.containsKey(mediaID) == false) {
                results.put(mediaID, mediaQueueCount);
            } else {
                mediaQueueCount = results.get(mediaID);
                mediaQueueCount++;
                results.put(mediaID, mediaQueueCount);
            }
        }
        return results;
    }

    private static String createComplexID(RequestContext context, ID campaignID, ID schedulingPeriodID,
                                          ID mediaID, ID queueID, boolean isSkilledSchedulingPeriod,
                                          int schedulingPeriodQueueCount,
                                          ID queueAttribFilterID,
                                          Map<ID, ID> queueMediaMap) {

        // Packs campaign, period, media, queue, count, filter and queue-media map into one node ID
        // string.
        SPQueueSelection selection = new SPQueueSelection(campaignID, schedulingPeriodID, mediaID, queueID, isSkilledSchedulingPeriod, schedulingPeriodQueueCount, queueAttribFilterID, queueMediaMap);

        return selection.toIDString();
    }

    private DefaultMutableTreeNode toTreeNode(Queue queue, int schedulingPeriodQueueCount) {
        if (queue == null) {
            return null;
        }
        ID qID = queue.getID();
        String nodeID = null;
        // The complex-ID path reads m_sp, so it needs a non-null scheduling period.
        if (m_isComplexIDs) {
            nodeID = createComplexID(m_context, m_campaignID, m_sp.getID(), queue.getMediaID(), qID, m_sp.getSkillBased(), schedulingPeriodQueueCount, m_queueAttributeFilterID, m_queueMediaMap);
        } else {
            nodeID = qID != null ? qID.toString() : ""; //$NON-NLS-1$
        }
        String name = queue.getName();
        // Queue nodes are always selectable and allow multiple selection.
        boolean isSingleSelect = false;
        BaseNodeData nodeData = createNodeData(nodeID, name, queue.getDescription(), true, isSingleSelect);
        // A queue without media gets an empty media ID.
        String mediaID = queue.getMediaID() != null ? queue.getMediaID().toString() : ""; //$NON-NLS-1$
        nodeData.getNodeAttributes().put("MEDIA_ID", mediaID); //$NON-NLS-1$
        // Queues use their media ID as multi-select group, the same group their media node uses.
        nodeData.getNodeAttributes().put("MULTISELECT_GROUP", mediaID);
        // if this is a root link queue, add the icon.
        if (nodeData instanceof DefaultMultiColumnNodeData &&
                m_rootLinkQueues.contains(queue.getID())) {
            ((DefaultMultiColumnNodeData) nodeData).setIcon("/bbm/images/icons/icon_link.gif"); //$NON-NLS-1$
        }
        return new DefaultMutableTreeNode(nodeData);
    }

    private DefaultMutableTreeNode toTreeNode(Media media, int queueCount) {
        // Passing a null display name selects the localized media node name.
        return toTreeNode(media, null, queueCount);
    }

    private DefaultMutableTreeNode toTreeNode(Media media, String displayName, int schedulingPeriodQueueCount) {
        if (media == null) {
            return null;
        }
        String nodeID = null;
        if (m_isComplexIDs) {
            nodeID = createComplexID(m_context, m_campaignID, m_sp.getID(), media.getId(), null, m_sp.getSkillBased(), schedulingPeriodQueueCount, m_queueAttributeFilterID, m_queueMediaMap);
        } else {
            nodeID = media.getID().toString();
        }
        // Without a display name the localized media node name is used; it is also stored as
        // MEDIA_NAME.
        String name = (displayName == null) ? MediaUtil.getMediaNodeName(media.getName(), m_localizer) : displayName;
        // Media nodes are single-select, and their selectability follows the strategy, as the
        // root's does.
        BaseNodeData nodeData = createNodeData(nodeID, name, media.getDescription(), m_selectionStrategy.areCombinedQueuesSelectable(m_sp), true);
        nodeData.getNodeAttributes().put("MEDIA_NAME", name); //$NON-NLS-1$
        nodeData.getNodeAttributes().put("MULTISELECT_GROUP", media.getID().toString());
        nodeData.setSelectable(
                m_selectionStrategy.areCombinedQueuesSelectable(m_sp));
        return new DefaultMutableTreeNode(nodeData);
    }
}
