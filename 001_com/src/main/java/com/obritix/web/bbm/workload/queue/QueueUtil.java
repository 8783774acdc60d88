/*
 * Keeps the user's selected queue ID as a user property, filters queue collections by media or
 * queue type, and builds a Swing tree model of queues for a campaign. The nested helper does most
 * of its work at construction: it makes a root node, one group node per media that has queues when
 * more than one queue is given, and a detached node per queue. Callers then ask getParentNode for
 * each queue, which resolves a parent queue node, then a media group node, then the root. Node IDs
 * are either plain ID strings or combined selection strings built from campaign, media, queue and
 * attribute filter.
 */
package com.obritix.web.bbm.workload.queue;

import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueSelection;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.web.bbm.campaign.MediaUtil;
import com.fenlevo.web.uif.pagecomponent.BaseNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultMultiColumnNodeData;
import com.fenlevo.web.uif.pagecomponent.DefaultNodeData;
import com.fenlevo.web.uif.pagecomponent.tree.util.TreeNodeHelper;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class QueueUtil
{
  public static final Queue ROOT_OBJ = new Queue();

  private static final String NODE_DISPLAY      = "NODE_DISPLAY";

  private static final String SELECTED_QUEUE_ID = "SELECTED_QUEUE_ID";

  /**
   * Writes only when the value differs from the stored one, so persist is always true at the
   * write, and null is stored as the empty string. A null argument with an empty stored value
   * still writes, since String.equals(null) is false.
   */
  public static void setSelectedQueueID( RequestContext context, String dsID )
  {
    boolean persist = !getSelectedQueueID( context ).equals( dsID );
    if( !persist )
      return;
    // else
    if( dsID == null )
      dsID = "";

    context.setUserProperty( SELECTED_QUEUE_ID, dsID, persist );
  }

  /**
   * Never returns null: a missing property reads as the empty string, the same value
   * setSelectedQueueID stores for null.
   */
  public static String getSelectedQueueID( RequestContext context )
  {
    String dsID = context.getUserProperty( SELECTED_QUEUE_ID );
    return dsID == null ? "" : dsID;

  }

  /**
   * With a null media ID the input collection itself is returned unfiltered; otherwise a new list
   * keeps, in iteration order, the queues whose media ID equals the given one.
   */
  public static Collection filterQueuesByMediaID( Collection queues, ID mediaID )
  {
    if( mediaID == null )
      return queues;
    // else
    List newQs = new ArrayList( queues.size() );
    Iterator it = queues.iterator();
    while( it.hasNext() )
    {
      Queue q = (Queue)it.next();
      if( mediaID.equals( q.getMediaID() ) )
        newQs.add( q );
    }
    return newQs;
  }

  /**
   * Only the map's keys matter. A null or empty map returns the input collection as is, so no
   * media filter means every queue passes.
   */
  public static Collection filterQueuesByMediaMap( Collection queues, Map mediaIDs )
  {
    if( mediaIDs == null || mediaIDs.size() == 0 )
      return queues;
    // else
    List newQs = new ArrayList( queues.size() );
    Iterator it = queues.iterator();
    while( it.hasNext() )
    {
      Queue q = (Queue)it.next();
      if( mediaIDs.containsKey( q.getMediaID() ) )
        newQs.add( q );
    }
    return newQs;
  }
  
  /**
   * Always returns a new list, dropping queues of the process type and keeping all other types in
   * their original order.
   */
  public static Collection filterQueuesByProcessType( Collection queues )
  {
    List newQs = new ArrayList( queues.size() );
    Iterator it = queues.iterator();
    while( it.hasNext() )
    {
      Queue q = (Queue)it.next();
      if (q.getQueueType() != Queue.QUEUE_TYPE_PROCESS) 
          newQs.add( q );
    }
    return newQs;
  }

  /**
   * this is for the media:queue:combine queue tree helper. here, combine queues are the top level
   * nodes in the tree under group nodes according to their parent media IDs.
   */
  public static class QueueTreeInCampaignModeNodeHelper implements TreeNodeHelper
  {
    /**
     * Built once by initRootNode and also stored in _parentMap under the null key.
     */
    private DefaultMutableTreeNode                _rootNode;
    /**
     * Maps queue ID to its queue node. It stays the immutable empty map when no queues were given,
     * which still answers get with null.
     */
    private Map                                   _nodeMap = Collections.emptyMap();
    /**
     * Keys are null for the root and a media ID for that media's group node; HashMap allows the
     * null key.
     */
    private Map                                   _parentMap = new HashMap( 10 );
    private Map                                   _mediaMap = Collections.emptyMap();
    private boolean                               _isEmptyRoot = false;
    private boolean                               _isForSingleCol = true;
    private boolean                               _isCombinedIDs = false;
    private boolean                               _isNodeDisplayEnabled = false;
    private boolean                               _isCombinedQueueSelectable = true;
    /**
     * Counts the media group nodes made in buildTreeNodeMap; groups added later in getParentNode
     * do not raise it.
     */
    private int                                   _combQueueCount = 0;
    private ID                                    _campaignID = null;
    private Collection                            _dataList = Collections.emptyList();
    private Localizer                             _localizer;
    private ID                                    _queueAttributeFilterID = null;

    public QueueTreeInCampaignModeNodeHelper( Collection nodeList, Map mediaMap, ID campaignID, Localizer localizer, boolean isNodeDisplayEnabled, boolean isForSingleCol, boolean isCombinedIDs )
    {
      this(nodeList, mediaMap, campaignID, localizer, isNodeDisplayEnabled, isForSingleCol, isCombinedIDs, null);
    }
  
    /**
     * All fields must be set before buildTreeNodeMap runs, since it reads them through
     * initRootNode, createNodeData and createCombinedID.
     */
    public QueueTreeInCampaignModeNodeHelper( Collection nodeList, Map mediaMap, ID campaignID, Localizer localizer, boolean isNodeDisplayEnabled, boolean isForSingleCol, boolean isCombinedIDs, ID queueAttribFilterID )
    {
      _dataList = nodeList;
      _mediaMap = mediaMap;
      _campaignID = campaignID;
      _localizer = localizer;
      _isNodeDisplayEnabled = isNodeDisplayEnabled;
      _isForSingleCol = isForSingleCol;
      _isCombinedIDs = isCombinedIDs;
      _isCombinedQueueSelectable = _campaignID != null; //must have campaignID in order to select a combined ID
      _queueAttributeFilterID = queueAttribFilterID;
      buildTreeNodeMap();
    }
    
    /**
     * Forces the root to be built, because _isEmptyRoot is only set in initRootNode; this matters
     * when the constructor skipped building for an empty list.
     */
    public boolean isEmptyRoot() 
    {
      if(_rootNode == null) initRootNode();
      return _isEmptyRoot;
    }
    
    /**
     * In multi-column mode the description is dropped and the name is the only column.
     * IS_SINGLE_SELECT is stored as the string "true" or "false", not a Boolean.
     */
    private BaseNodeData createNodeData(String nodeID, String name, String desc, boolean isSelectable, boolean isSingleSelect)
    {
      BaseNodeData nodeData;
      if(_isForSingleCol)
      {
        nodeData = new DefaultNodeData( nodeID, name, desc );
      }
      else
      {
        DefaultMultiColumnNodeData mNodeData = new DefaultMultiColumnNodeData(nodeID);
        mNodeData.add(name);
        nodeData = mNodeData;
      }
      if(_isNodeDisplayEnabled)
        nodeData.getNodeAttributes().put(NODE_DISPLAY, name);
      nodeData.setSelectable(isSelectable);
      nodeData.getNodeAttributes().put( "IS_SINGLE_SELECT", isSingleSelect ? "true" : "false" );
      return nodeData;
    }
    
    public int getCombinedQueueCount()
    {
    	return _combQueueCount;
    }
    
    private void initRootNode()
    {
      
      // Reuses a root already registered under the null key, so the root is built at most once.
      _rootNode = (DefaultMutableTreeNode)_parentMap.get( null );
      int count = 0;
      if( _rootNode == null )
      {
        // Counts the medias that own at least one given queue. Example: queues on media A and B
        // give count 2, so the root gets the general media name; queues on one media only give a
        // blank root and isEmptyRoot reports true.
        HashSet pNodeMediaIDSet = createNonCombQMediaIDSet( _dataList );
        Set keySet = _mediaMap.keySet();
        Iterator keys = keySet.iterator();
        while( keys.hasNext() )
        {
          Media media = (Media)_mediaMap.get( keys.next() );
          if( pNodeMediaIDSet.contains( media.getId() ) )
          {
            count++;
          }
        }
        // The root's combined ID has no media or queue, so with an active attribute filter it
        // names every queue whose parent is not a distributed or virtual queue in the list.
        String nodeID = _isCombinedIDs ? createCombinedID(_campaignID, null, null, _queueAttributeFilterID, _dataList) : "";
        BaseNodeData nodeData = null;
        if( count > 1 )
        {
          String name = MediaUtil.getMediaNodeName( null, _localizer );
          nodeData = createNodeData( nodeID, name, "", _isCombinedQueueSelectable, true );
          nodeData.getNodeAttributes().put( "MEDIA_NAME", name );
          _isEmptyRoot = false;
        }
        else
        {
          nodeData = createNodeData( nodeID, "", "", _isCombinedQueueSelectable, true );
          _isEmptyRoot = true;
        }
        _rootNode = new DefaultMutableTreeNode( nodeData );
        _parentMap.put( null, _rootNode );
      }
    }

    public DefaultMutableTreeNode getRootNode()
    {
      if(_rootNode == null) initRootNode();
      return _rootNode;
    }

    /**
     * Resolution order is parent queue node, then media group, then root. A queue naming itself as
     * parent is treated as having none, which keeps a node from becoming its own parent.
     */
    public DefaultMutableTreeNode getParentNode( Object data )
    {
      Object node = null;
      Queue queue = (Queue)data;
      ID parentID = queue.getParentID();
      if( parentID != null && !parentID.equals( queue.getID() ) )
        node = _nodeMap.get( parentID );

      //group queue by media
      if( node == null && _dataList.size() > 1 )
      {
        // Media grouping applies only with more than one queue, matching buildTreeNodeMap. A group
        // missing from _parentMap is created here and attached to the root; a media ID absent from
        // _mediaMap yields a null node, so the queue falls back to the root.
        Object parentKey = queue.getMediaID();
        node = _parentMap.get( parentKey );
        if( node == null && parentKey != null )
        {
          Media media = (Media)_mediaMap.get( parentKey );
          node = toTreeNode( media );
          if( node != null )
          {
            _parentMap.put( parentKey, node );
            getRootNode().add( (DefaultMutableTreeNode)node ); //add it to the root node
          }
        }
      }

      if(node == null)
        node = getRootNode();

      return (DefaultMutableTreeNode)node;
    }

    /**
     * Returns null for a queue that was not in the constructor's list.
     */
    public DefaultMutableTreeNode getNode( Object data )
    {
      Queue queue = (Queue)data;
      return (DefaultMutableTreeNode)_nodeMap.get( queue.getID() );
    }

    private void buildTreeNodeMap()
    {
    	// An empty list leaves the root unbuilt and _nodeMap empty; the root is then made lazily
    	// on first request.
    	if(_dataList.isEmpty()) return;
    	
      HashSet pNodeMediaIDSet = createNonCombQMediaIDSet( _dataList );
      initRootNode();
      // With a single queue no media groups are made, _combQueueCount stays zero and queues hang
      // directly under their parent queue or the root.
      if( _dataList.size() > 1 )
      {
        Collection medias = SortUtil.sortBasicVO( _mediaMap.values(), _localizer); //sort the result list by localized type name
        Iterator it = medias.iterator();
        while( it.hasNext() )
        {
          Media media = (Media)it.next();
          if( pNodeMediaIDSet.contains( media.getId() ) )
          {
        	  _combQueueCount++;
            DefaultMutableTreeNode node = toTreeNode( media );
            _parentMap.put( media.getId(), node );
            getRootNode().add( node );
          }
        }
      }
      

      // Queue nodes are created here but not attached to any parent; getParentNode tells where
      // each one belongs.
      _nodeMap = new HashMap( _dataList.size() );

      Iterator it = _dataList.iterator();
      while( it.hasNext() )
      {
        Queue queue = (Queue)it.next();
        DefaultMutableTreeNode node = toTreeNode( queue );
        _nodeMap.put( queue.getID(), node );
      }
    }

    /**
     * The returned set always holds null, plus each distinct non-null media ID of the given
     * queues.
     */
    private HashSet createNonCombQMediaIDSet( Collection dataList )
    {
      HashSet mSet = new HashSet( 10 );
      mSet.add( null );
      Iterator it = dataList.iterator();
      while( it.hasNext() )
      {
        Queue queue = (Queue)it.next();
        ID mediaID = queue.getMediaID();
        if( mediaID != null && !mSet.contains( mediaID ) )
        {
          mSet.add(mediaID);
        }
      }
      return mSet;
    }

    private static String createCombinedID( ID campaingID, ID mediaID, ID queueID, ID queueAttribFilterID, Collection dataList)
    {
      //if queueID is not null, then it is a non-combined queue node, no matter what queueAttribID is given
      //if queueID is null and queueAttribFilterID is not null, then this is the media aggregated node or queue type
      if( queueID == null && queueAttribFilterID != null && !QueueAttributeFilter.BLANK_ID.equals(queueAttribFilterID))
      {
        // Collects distributed and virtual queues; queues whose parent is one of these are left
        // out of the selection, so only top-level queues are named. Example: distributed queue 1,
        // its child 2 and standalone queue 3 on one media give the queue IDs 1 and 3.
        HashSet parentIDs = new HashSet();
        if( dataList != null)
        {
          Iterator qIt = dataList.iterator();
          while( qIt.hasNext() )
          {
            Queue q = (Queue)qIt.next();
            if( q.getQueueType() == Queue.QUEUE_TYPE_DISTRIBUTED || q.getQueueType() == Queue.QUEUE_TYPE_VIRTUAL )
            {
              parentIDs.add( q.getID() );
            }
          }
        }
        if( mediaID != null )
        {
          if( dataList != null )
          {
            try
            {
              QueueSelection selection = new QueueSelection();
              selection.setCampaignID( campaingID );
              selection.setMediaID( mediaID );
              Collection<ID> ids = new ArrayList<ID>();
                for (Object queue : dataList)
                {
                  ID parentID = ((Queue) queue).getParentID();
                  // A queue with a null media ID makes this equals call throw, and the catch then
                  // returns the plain combined ID instead.
                  if (((Queue) queue).getMediaID().equals( mediaID ) && ( parentID == null || !parentIDs.contains( parentID ) ) )
                  {
                    ids.add( ((Queue) queue).getID() );
                  }
                }
              selection.setQueueIDs( ids );
              // The selection's string form becomes the node ID.
              return selection.toString();
            }
            catch (Exception e)
            {
              e.printStackTrace();
              return QueueSelection.createCombinedID( campaingID, mediaID, queueID );
            }
          }
          else
          {
            return QueueSelection.createCombinedID(campaingID, mediaID, queueID);
          }
        }
        else
        {
          if( dataList != null )
          {
            try
            {
              QueueSelection selection = new QueueSelection();
              selection.setCampaignID( campaingID );
              Collection<ID> ids = new ArrayList<ID>();
                for (Object queue : dataList)
                {
                  ID parentID = ((Queue) queue).getParentID();
                  if ( parentID == null || !parentIDs.contains( parentID ) )
                  {
                    ids.add( ((Queue) queue).getID() );
                  }
                }
              selection.setQueueIDs( ids );
              return selection.toString();
            }
            catch (Exception e)
            {
              e.printStackTrace();
              return QueueSelection.createCombinedID( campaingID, mediaID, queueID );
            }
          }
          else
          {
            return QueueSelection.createCombinedID(campaingID, mediaID, queueID);
          }
        }
      }
      else
      {
        // A queue node, a null filter or the blank filter all get the plain combined ID of
        // campaign, media and queue.
        return QueueSelection.createCombinedID(campaingID, mediaID, queueID);
      }
    }
    /**
     * Queue nodes are always selectable and never single select. The queue must have a media ID,
     * since its toString is stored as MEDIA_ID.
     */
    private DefaultMutableTreeNode toTreeNode( Queue queue )
    {
      if( queue == null )
        return null;
      ID qID = queue.getID();
      String nodeID = null;
      if(_isCombinedIDs)
      {
        // With a non-null queue ID this takes the plain combined-ID path regardless of the
        // attribute filter.
        nodeID = createCombinedID(_campaignID, queue.getMediaID(), qID, _queueAttributeFilterID, _dataList);
      }
      else
      {
        nodeID = (qID != null) ? qID.toString() : "";
      }
      String name = queue.getName();
      boolean isSingleSelect = false;
      BaseNodeData nodeData = createNodeData( nodeID, name, queue.getDescription(), true, isSingleSelect );
      nodeData.getNodeAttributes().put( "MEDIA_ID", queue.getMediaID().toString() );
      return new DefaultMutableTreeNode( nodeData );
    }

    /**
     * Group nodes are single select and selectable only when a campaign ID was given.
     */
    private DefaultMutableTreeNode toTreeNode( Media media )
    {
      if( media == null )
        return null;

      String nodeID = null;
      if( _isCombinedIDs )
      {
        // With an active attribute filter this yields a selection of this media's top-level queues
        // from the list.
        nodeID = createCombinedID( _campaignID, media.getID(), null, _queueAttributeFilterID, _dataList );
      }
      else
      {
        nodeID = media.getID().toString();
      }
      String name = MediaUtil.getMediaNodeName( media.getName(), _localizer );
      BaseNodeData nodeData = createNodeData( nodeID, name, media.getDescription(), _isCombinedQueueSelectable, true );
      nodeData.getNodeAttributes().put( "MEDIA_NAME", name );

      return new DefaultMutableTreeNode( nodeData );
    }
  }
}
