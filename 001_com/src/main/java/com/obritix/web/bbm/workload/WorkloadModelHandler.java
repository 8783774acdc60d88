/*
 * Static helpers that let the web layer read and change workload data (queues, media, group types
 * and the skills linked to queues) and format it for pages. Most methods fetch a WorkloadManager
 * through getWorkloadManager, which picks it by the request's what-if mode, and forward their
 * arguments to it; the sorted media and group-type lists come from WfmModelHandler instead. The
 * display helpers join names with ", " and return "&nbsp;" for null or empty input. The map
 * helpers key value objects by ID, and getLinkedSkillIDsForQueues joins the manager's
 * queue-to-QueueSkill map with one batched skill lookup. No state is kept between calls; every
 * call asks the manager again.
 */
package com.obritix.web.bbm.workload;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.datasourcegroup.model.GroupType;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.workload.ejb.WorkloadManager;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;
import com.obritix.ejb.bbm.workload.model.QueueSkill;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.web.core.base.ModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.calbeno.web.wfm.WfmModelHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.SortUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Delegation class for Workload-related operations.
 */
public class WorkloadModelHandler extends ModelHandler
{
  
  /**
   * get the workloadmanager
     * @param context
     * @return
     */
    public static WorkloadManager getWorkloadManager( RequestContext context )throws BbmException
  {
    // The manager is chosen by context.isInWhatIfMode(), so every method that goes through here
    // reads and writes in the same mode as the request that called it.
    return WfmManagerFactory.getWorkloadManager(context.isInWhatIfMode());
  }

  /**
   * Retrieves all <code>Media</code> known in the system.
   *
     * @param context
     * @return All <code>Media</code> in the system
     * @throws java.rmi.RemoteException
     * @see com.obritix.ejb.bbm.workload.model.Media
     */
  public static Collection<Media> getAllMedia(RequestContext context) throws java.rmi.RemoteException, BbmException
  {
    // A fresh manager lookup happens on each call; nothing is cached here, so repeated calls ask
    // the manager again.
    return getWorkloadManager(context).getAllMedia(  );
  }

  /**
   * Retrieves all <code>Media</code> known in the system sorted by the localized name
   *
     * @param context
     * @return All <code>Media</code> in the system sorted by name
     * @throws java.rmi.RemoteException
     * @see com.obritix.ejb.bbm.workload.model.Media
     */
  public static Collection getAllMediaSorted(RequestContext context, Localizer localizer) throws java.rmi.RemoteException, BbmException
  {
    // Sorting by localized name is done entirely by WfmModelHandler; the localizer is passed
    // through unchanged.
    return WfmModelHandler.getAllMediaSorted(context, localizer);
  }

  /**
   * Retrieves the supported group types sorted by the localized name
   *
     * @param context
     * @return The supported group types sorted by name
     * @throws java.rmi.RemoteException
     */
  public static Collection getSupportedGroupTypeSorted(RequestContext context, Localizer localizer) throws java.rmi.RemoteException, BbmException
  {
    return WfmModelHandler.getSupportedGroupTypeSorted(context, localizer);
  }

  /**
   * Retrieves the <code>Media</code> with the specified ID
   *
     * @param context
     * @param mediaID The ID of the <code>Media</code> object
     * @return The desired <code>Media</code>
     * @throws java.rmi.RemoteException
     */
  public static Media getMedia(RequestContext context, ID mediaID) throws java.rmi.RemoteException, BbmException
  {
    return getWorkloadManager(context).getMediaByID(mediaID);
  }

  /**
   * return a Map which maps MediaIDs to Media
   *
     * @param context
     * @return
     * @throws java.rmi.RemoteException
     */
  public static Map<ID, Media> getMediaMap(RequestContext context) throws java.rmi.RemoteException,BbmException
  {
    //retrieve all medias
    Collection<Media> allMedia = getAllMedia(context);
    // A null or empty result yields Collections.emptyMap(), which is immutable, whereas the filled
    // case returns a mutable HashMap; callers must not add to the result without checking.
    if ( allMedia==null || allMedia.isEmpty())
    {
      return Collections.emptyMap();
    }
    // Sized to the media count; entries are keyed by getId(), so if two media share an ID the
    // later one in iteration order replaces the earlier.
    HashMap<ID, Media> mediaMap = new HashMap<>(allMedia.size());
    Media media = null;
    Iterator<Media> it = allMedia.iterator();
    while (it.hasNext())
    {
      media = it.next();
      mediaMap.put(media.getId(), media);
    }
    return mediaMap;
  }
  
  public static String getMediaDisplay( Collection mediaCollection )
  {
      if ( mediaCollection == null || mediaCollection.isEmpty())
      {
        // "&nbsp;" is the HTML non-breaking space, so an empty media list still renders as a
        // non-blank table cell.
        return "&nbsp;";
      }
      else
      {
          Media           media         = null;
          StringBuffer    sb            = new StringBuffer(16);
          Iterator        it            = mediaCollection.iterator();
          
          while (it.hasNext())
          {
            // Every element must be a Media; any other type fails the cast with
            // ClassCastException.
            media = (Media) it.next();
            sb.append(media.getName());
            // The separator is added only when another element follows, so media named A, B and C
            // give "A, B, C" with no trailing comma.
            if (it.hasNext())
            {
              sb.append(", ");
            }
          }
          return sb.toString();
      }
  }

  public static String getMediaDisplayFromIds( RequestContext context, Collection mediaIds ) throws java.rmi.RemoteException,BbmException
  {
      if ( mediaIds == null || mediaIds.isEmpty())
      {
        return "&nbsp;";
      }
      else
      {
        // All media are loaded into one map, then each requested ID is looked up in it; IDs that
        // match no media add nothing, and names keep the order of mediaIds.
        Map allMediaMap           = getMediaMap( context );
        ID            id              = null;
        Media           media           = null;
    
        StringBuffer    sb              = new StringBuffer(16);
        Iterator        it              = mediaIds.iterator();
        
        while (it.hasNext())
        {
          id = (ID) it.next();
          media = (Media) allMediaMap.get(id);
          if (media != null)
          {
            sb.append(media.getName());
    
            if (it.hasNext())
            {
              sb.append(", ");
            }
          }
        }
        return sb.toString();
      }
  }
  
  /**
   * Joins the queue names with ", "; a positive limit cuts the list off
   * with "..." after that many names.
   */
  public static String getQueuesDisplay( Collection<Queue> queuesCollection, int limit )
  {
      // Null or empty input gives "&nbsp;" whatever the limit is.
      if ( queuesCollection == null || queuesCollection.isEmpty())
      {
        return "&nbsp;";
      }
      else
      {
        Queue           queue         = null;
        StringBuffer    sb            = new StringBuffer(16);
        Iterator<Queue> it            = queuesCollection.iterator();
        int count = 0;
        while (it.hasNext())
        {
          queue = it.next();
          sb.append(queue.getName());
          count++;
          // The last name gets neither a separator nor "...", so a list that ends exactly at the
          // limit is shown in full; for queues A and B with limit 2 the result is "A, B".
          if (!it.hasNext()) 
          {
            continue;
          }
          // Only a positive limit cuts the list. For queues A, B, C and D with limit 2: A is
          // appended (count 1, 1 < 2, so ", " follows), then B (count 2 reaches the limit and C is
          // still pending), so "..." is appended and the loop stops, giving "A, B...". A limit of
          // 0 or less joins all four names.
          if ( limit > 0 && count >= limit )
          {
            sb.append("...");
            break;
          }
          sb.append(", ");
        }
        return sb.toString();
      }
  }
  
  public static String getQueueDisplayFromIds( RequestContext context, Collection queueIds ) throws java.rmi.RemoteException,BbmException
  {
      if ( queueIds == null || queueIds.isEmpty())
      {
        return "&nbsp;";
      }
      else
      {
        // Unlike the media variant, only the requested queues are fetched, through
        // getQueuesMapByIDs, and the output keeps the order of queueIds; IDs with no matching
        // queue add nothing.
        Map             allQueueMap     = getQueuesMapByIDs( context, queueIds );
        ID              id              = null;
        Queue           queue           = null;
    
        StringBuffer    sb              = new StringBuffer(16);
        Iterator        it              = queueIds.iterator();
        
        while (it.hasNext())
        {
          id = (ID) it.next();
          queue = (Queue) allQueueMap.get(id);
          if (queue != null)
          {
            sb.append(queue.getName());
    
            if (it.hasNext())
            {
              sb.append(", ");
            }
          }
        }
        return sb.toString();
      }
  }
  
  public static List getMediaAsStringsPairList( 
    RequestContext context, Localizer localizer ) throws  Exception
  {
    // Pure delegation; it is declared to throw Exception, so callers must handle the broad type.
    return WfmModelHandler.getMediaAsStringsPairList(context, localizer);
  }
  
    /**
     * @param context
     * @param queueID The queueID
     * @return Collection of sub queues of the queue
     * @throws RemoteException
     */
    public static Collection getSubQueues( RequestContext context,
                                           ID queueID )
      throws RemoteException,BbmException
     {
        // The single ID is wrapped in a one-element list so the collection-based manager call
        // serves both overloads.
        Collection list = new ArrayList(1);
        list.add(queueID);
      
        return getWorkloadManager(context).getSubQueues(list);
    }
  
    public static Collection getSubQueues( RequestContext context,
                                           Collection queueIDs )
                             throws BbmException, RemoteException
    {
      return  getWorkloadManager(context).getSubQueues(queueIDs);
    }

    /**
     * gets the queue type Stringspairs for the list of queue types, with types displayed localized
     * 
     * @param localizer
     * @return
     */
    public static Collection<StringsPair> getQueueTypeStringsPairList(Localizer localizer) throws RemoteException, BPException
    {
        // Normal, virtual and process types are always listed; the distributed type is added only
        // when the Multi-Site license is present, so the list has three or four entries. Each name
        // is resolved through the localizer from the web bundle.
        Collection<QueueType> allTypes = new ArrayList<QueueType>();
        allTypes.add(new QueueType(QueueType.NORMAL, localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_NORMAL")));
        // The license is checked on every call through the core license manager, so the answer
        // follows the current license state.
        if (isMultiSiteLicense())
        {
          allTypes.add(new QueueType(QueueType.DISTRIBUTED, localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_DISTRIBUTED")));
        }
        allTypes.add(new QueueType(QueueType.VIRTUAL, localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_VIRTUAL")));
        allTypes.add(new QueueType(QueueType.PROCESS, localizer.i18n("com.obritix.web.bbm.l10n.BbmWebBundle","QUEUE_TYPE_PROCESS")));
        
        // sort
        allTypes = SortUtil.sortBasicVO(allTypes, localizer);
                
        // After sorting, each type becomes a StringsPair of its index as text and its localized
        // name; VIRTUAL, for example, becomes ("2", localized name).
        Collection<StringsPair> typeStringsPair = new ArrayList<StringsPair>(allTypes.size());
        Iterator<QueueType> it = allTypes.iterator(); 
        while (it.hasNext())
        {
          QueueType type = it.next();
          typeStringsPair.add(new StringsPair(type.getTypeID(), type.getName()));
        }
        return typeStringsPair;
    }

    /**
     * @param context
     * @param queueID The queueID
     * @return Is the queue a parent of queue
     * @throws RemoteException
     */
    public static boolean isQueueParent( RequestContext context, ID queueID )
      throws RemoteException, BbmException 
    {
        // A queue counts as a parent when the manager reports at least one sub-queue for it.
        return !getSubQueues(context, queueID).isEmpty();
    }

    /**
     * @return List of valid Medias (Media, MediaID) sorted for presentation
     * @throws RemoteException
     */
  public static Collection<StringsPair> getMediaWithStrIDStringsPairList( RequestContext context,  Localizer localizer )
    throws RemoteException,BbmException
  {
  	// Delegates to WfmModelHandler, which builds the pairs and their order.
  	return WfmModelHandler.getMediaWithStrIDStringsPairList(context, localizer);
  }
  
    /**
     * @return Collection of StringsPair(Media, MediaID) sorted by name 
     * 
     * @throws RemoteException
     */
    public static Collection getMediaWithIDStringsPairList( RequestContext context, Localizer localizer )
    				throws RemoteException, BbmException
    {
        // Pairs are built in the order returned by getAllMediaSorted, each as (media ID as text,
        // media name); null or empty input returns an immutable empty list.
        Collection allMedia = getAllMediaSorted(context, localizer);
        if ( allMedia==null || allMedia.isEmpty())
        {
          return Collections.emptyList();
        }
        Collection mediaStringsPair = new ArrayList(allMedia.size());
        Media media = null; 
        Iterator it = allMedia.iterator();
        while (it.hasNext())
        {
          media = (Media) it.next();
          mediaStringsPair.add(new StringsPair(media.getID().toString(), media.getName()));
        }
        return mediaStringsPair;        
    }

    public static Collection getGroupTypeWithStrIDStringsPairList( RequestContext context, Localizer localizer ) throws RemoteException, BbmException
    {
        // Same pattern for group types: each GroupType becomes (String.valueOf of its ID, its
        // name), in the order getSupportedGroupTypeSorted returns.
        Collection groups = getSupportedGroupTypeSorted( context,  localizer);
        if ( groups==null || groups.isEmpty())
        {
          return Collections.emptyList();
        }
        Collection groupStringsPair = new ArrayList(groups.size());
        GroupType groupType = null; 
        Iterator it = groups.iterator();
        while (it.hasNext())
        {
          groupType = (GroupType) it.next();
          groupStringsPair.add(new StringsPair(String.valueOf(groupType.getID()), groupType.getName()));
        }
        return groupStringsPair;        
    }
    
  
    /**
     * @param context
     * @param queue The queue
     * @return New queueID
     */
    public static ID createQueue( RequestContext context, Queue queue )
      throws java.rmi.RemoteException,BbmCreateDuplicateKeyException,BbmException
    {
        // The manager assigns and returns the new queue's ID; a duplicate key surfaces as
        // BbmCreateDuplicateKeyException.
        return getWorkloadManager(context).createQueue(queue);
    }

    /**
     * @param context
     * @param queue The queue
     * 
     */
    public static void updateQueue( RequestContext context,  Queue queue ) throws java.rmi.RemoteException,MultiUserException,BbmUpdateDuplicateKeyException,BbmException
    {
      // Exceptions from the manager propagate unchanged; MultiUserException and
      // BbmUpdateDuplicateKeyException are declared separately so callers can react to each.
      getWorkloadManager(context).updateQueue(queue);
    }
    
    /**
     * @param context
     * @param queueIDS
     * @throws Exception
     */
    public static void deleteQueues( RequestContext context, Collection queueIDS ) throws Exception
    {
        getWorkloadManager(context).deleteQueues(queueIDS);
    }

  
    /**
     * @param context
     * @param queueID
     * @return The ID of the new Queue
     */
    public static ID copyQueue(RequestContext context, ID queueID)
      throws Exception
    {
        // The "COPY_OF" text is resolved from the request's own localizer, so the manager receives
        // it already in the user's language together with the source queue ID.
        String copyOf = context.getLocalizer().i18n("com.obritix.web.bbm.l10n.BbmWebBundle", "COPY_OF");
        return getWorkloadManager(context).copyQueue(queueID, copyOf);
    }
  
    public static Collection<Queue> getAllQueues(RequestContext context)
        throws BbmException,
               RemoteException
    {
        return getWorkloadManager(context).getAllQueues();
    }
    
    public static Collection getQueuesByOrgID(RequestContext context, ID orgID)
        throws BbmException,
               RemoteException
    {
        return getWorkloadManager(context).getQueuesByOrgID(orgID);
    }

    public static Collection getQueuesByRecursedOrgID(RequestContext context, ID orgID)
        throws BbmException,
               RemoteException
    {
        return getWorkloadManager(context).getQueuesByRecursedOrgID(orgID);
    }

  /**
   * Sorting, paging and the direction flag are passed to the manager unchanged; how from, limit
   * and down are read is decided there.
   */
  public static QueuePaginationData getPaginatedQueuesByRecursedOrgID(
    RequestContext context, ID orgID,
    String sortColumn, String sortOrder, int from, int limit, boolean down,  Collection<ID> queueTypes )
      throws BbmFinderException, RemoteException, BbmException
  {
    return getWorkloadManager( context ).getPaginatedQueuesByRecursedOrgID( orgID,
      sortColumn,sortOrder, from, limit, down, queueTypes );
  }
  
  /**
   * Same pass-through as the method above, but it calls the manager's parent-queue finder.
   */
  public static QueuePaginationData getPaginatedParentQueuesByRecursedOrgID(
    RequestContext context, ID orgID,
    String sortColumn, String sortOrder, int from, int limit, boolean down,  Collection<ID> queueTypes )
        throws BbmFinderException, RemoteException, BbmException
  {
    return getWorkloadManager( context ).getPaginatedParentQueuesByRecursedOrgID(orgID, sortColumn, 
                                                            sortOrder, from, limit, down, queueTypes);
  }
  
    public static Collection getQueuesByRecursedOrgID( RequestContext context,
                                                       ID orgID,
                                                       Collection mediaIDs )
        throws BbmException,
               RemoteException
    {
        return getWorkloadManager(context).getQueuesByRecursedOrgID(orgID,
                                                    mediaIDs);
    }

  /**
   * Uses the same finder as the overload with media IDs above and then keys the queues by ID; an
   * empty or null result gives an empty, mutable HashMap.
   */
  public static Map<ID,Queue> getQueuesMapByRecursedOrgID( RequestContext context,
    ID orgID, Collection<ID> mediaIDs )
      throws BbmException, RemoteException
  {
    Collection<Queue> queues = getWorkloadManager( context ).getQueuesByRecursedOrgID( orgID, mediaIDs );
    return convertQueuesCollectionToMap( queues );
  }

    public static Collection getAllNormalQueues(RequestContext context, String searchString, ID orgId, ID mediaId, ID queueId, int totalrows)
        throws BbmException, 
               RemoteException
    {
        // The search string, org, media and queue filters and the row count are forwarded, while
        // the fourth argument is fixed at 0.
        return getWorkloadManager(context).getQueuesByOrgIdTypeAndSearchString(searchString, orgId, mediaId, 0, queueId, totalrows);
    }

    /**
     * Returns the queues of type 1 that have no parent queue.
     */
    public static Collection getAllNormalQueues(RequestContext context)
        throws BbmException, 
               RemoteException
    {
        // The collection returned by the manager is filtered in place with iter.remove(), so it
        // must support removal. Queues Q1 with no parent and Q2 whose parent is Q1 leave only Q1.
        Collection norQues = getWorkloadManager(context).getQueuesByType(1);
        Iterator iter = norQues.iterator();
        while(iter.hasNext())
        {
        	Queue queue = (Queue)iter.next();
        	if(queue.getParentID() != null)
        		iter.remove();
        }
        return norQues;
    }
    
    public static Queue getQueueByID(RequestContext context, ID queueId)
        throws RemoteException,
               BbmFinderException,
               BbmException
    {
        return getWorkloadManager(context).getQueueByID(queueId);
    }

  public static Collection<Queue> getQueuesByIDs( RequestContext context, Collection<ID> ids )
    throws BbmException, RemoteException
  {
    return getWorkloadManager( context ).getQueuesByIDs( ids );
  }
  
    /**
     * 
     * @param context
     * @param ids list of ids
     * @return Map of Queue keyed with ID
     * @throws BbmException
     * @throws java.rmi.RemoteException
     */
    public static Map getQueuesMapByIDs( RequestContext context, Collection<ID> ids ) throws BbmException, RemoteException
    {
        Collection<Queue> queues = getWorkloadManager(context).getQueuesByIDs(ids);
        return convertQueuesCollectionToMap( queues );
    }

  /**
   * Null or empty input gives a new, mutable HashMap; when two queues share an ID the later one in
   * iteration order wins.
   */
  public static Map<ID, Queue> convertQueuesCollectionToMap( Collection<Queue> queues )
  {
    if (queues != null && !queues.isEmpty())
    {
      HashMap<ID,Queue> queuesMap = new HashMap<>(queues.size());
      Queue queue = null;
      Iterator<Queue> it = queues.iterator();
      while (it.hasNext())
      {
        queue = it.next();
        queuesMap.put(queue.getID(), queue);
      }
      return queuesMap;
    }
    return new HashMap<>();
  }
  
  
  /**
   * 
   * @param context
   * @return the list of IDs of the queues of type 1.
   * @throws BbmException
   * @throws java.rmi.RemoteException
   */
    public static Collection getAllNormalQueuesIDs(RequestContext context)
        throws BbmException, 
               RemoteException
    {
        // Uses the same type-1 finder as getAllNormalQueues but keeps child queues too, since
        // there is no parent filter here; a null or empty result gives an empty list.
        Collection queues = getWorkloadManager(context).getQueuesByType(1);
        ArrayList queueIDs = new ArrayList();
        if ( queues != null && !queues.isEmpty() )
        {
        	Iterator it = queues.iterator();
        	while ( it.hasNext() )
        	{
        		Queue queue = (Queue)it.next();
        		queueIDs.add(queue.getID());
        	}
        }
        return queueIDs;
    }
    
    /**
     * 
     * @param context
     * @param qIds list of Queue ids
     * @throws BbmException
     * @throws RemoteException
     */
    public static void unLinkQueuesFromQueue(RequestContext context, Collection qIds) throws BbmException, RemoteException
    {
        // The given queue IDs are passed to the manager's unLinkQueuesParents.
        getWorkloadManager(context).unLinkQueuesParents( qIds );
    }


    /**
     * 
     * @param context
     * @param queueID
     * @param qIDs list of Queue ids
     * @throws BbmException
     * @throws RemoteException
     */
    public static void linkQueueToQueues(RequestContext context, ID queueID, Collection qIDs) throws BbmException, RemoteException
    {
        // Forwards the target queue ID and the queue IDs to the manager's linkQueues in one call.
        getWorkloadManager(context).linkQueues(queueID, qIDs);
    }

    /**
     * 
     * @param context
     * @param queueID
     * @param qIds list of Queue ids
     * @throws BbmException
     * @throws RemoteException
     */
    public static void unLinkQueuesFromQueue(RequestContext context, ID queueID, Collection qIds) throws BbmException, RemoteException
    {
        // Forwards only qIds to the collection-based overload, so the result is the same as
        // calling that overload directly.
        unLinkQueuesFromQueue(context, qIds);
    }
  
    /**
     * To identify whether licensed or not
     * @return true if a Multi-Site is licensed
     * @throws RemoteException
     * @throws BPException
     */
    public static boolean isMultiSiteLicense() throws RemoteException, BPException
    {
	  // Asks the core license manager whether the "Multi-Site" feature is licensed;
	  // getQueueTypeStringsPairList uses this to decide whether to offer the distributed type.
	  return CoreManagerFactory.getLicenseManager().isLicensed("Multi-Site");
    }
    
    /**
     * Small BasicVO that only carries a type index and a localized name for the type list; getID,
     * getParentID and getIcon always return null, so SortUtil and StringsPair consumers can rely
     * only on the name and getTypeID.
     */
    public static class QueueType implements BasicVO
    {
        public static final int NORMAL = 0;
        public static final int DISTRIBUTED = 1;
        public static final int VIRTUAL = 2;
        public static final int PROCESS = 3;
        
        /**
         * @param index
         * @param name
         */
        public QueueType(int index, String name)
        {
            m_index = index;
            m_name = name;
        }
        /**
         * Package-private and set only by the constructor.
         */
        int m_index;
        String m_name;
        public ID getID(){return null;}
        public ID getParentID(){return null;}
        public String getName(){return m_name;}
        /**
         * The index is returned as text, so PROCESS (3) gives "3", which becomes the first value
         * of its StringsPair.
         */
        public String getTypeID(){return String.valueOf(m_index);}
        public String getIcon(){return null;}
    }
  
    /**
    * To identify whether assigned to campaign or not
    * @return true if a Queue linked
    * @throws RemoteException
    */
  public static boolean isQueueLinkedToCampaign(ID queueID) throws RemoteException,BbmException
  {
    // Assignments are searched between the two fixed bounds built here; GregorianCalendar months
    // are zero-based, so the 1 passed as month is the second month. This call takes no
    // RequestContext, so the request's what-if mode plays no part.
    Collection col = WfmManagerFactory.getCampaignManager().getQueueCampaignAssignments(queueID,new Date(1000),new GregorianCalendar(2079, 1, 1).getTime());
    return (col!=null && !col.isEmpty());
  }
	
 
	/**
	 * 
	 * @param queuesIds
	 * @return Map of queue ID to list of Skill VOs
	 * @throws RemoteException, BbmException 
	 */
	public static Map getLinkedSkillIDsForQueues( RequestContext context, Collection queuesIds ) throws BbmException, RemoteException
	{
		// The manager returns a map from queue ID to a collection of QueueSkill links; queuesIds
		// must not be null, because its size and iterator are used below.
		Map queueIdToSkillsIds = getWorkloadManager(context).getLinkedSkillIDsForQueues(queuesIds);
		// Skill IDs from every queue are gathered into one list, duplicates included, so that a
		// single getSkillsByIDs call serves all queues; the capacity guesses two skills per queue.
		ArrayList skillsIds = new ArrayList(queuesIds.size()*2);
		Collection skillsIdsPerQueue   = null;
		Iterator it = queuesIds.iterator();
		while (it.hasNext())
		{

			skillsIdsPerQueue   = (Collection) queueIdToSkillsIds.get(it.next());
			if (skillsIdsPerQueue !=null && !skillsIdsPerQueue.isEmpty())
			{
				for (Object queueSkill : skillsIdsPerQueue)
					skillsIds.add(((QueueSkill) queueSkill).getSkillID());
			}
		}
		
    if ( skillsIds != null && !skillsIds.isEmpty())
    {
      // The skills are fetched once in the request's what-if mode and then indexed by ID, so each
      // link can be resolved without another remote call.
      Collection skillsVO = WfmManagerFactory.getSkillManager(context.isInWhatIfMode()).getSkillsByIDs(skillsIds);
      HashMap skillsVOMap = new HashMap(skillsIds.size());
      Skill skill = null;
      Iterator it1 = skillsVO.iterator();
      while (it1.hasNext())
      {
        skill = (Skill) it1.next();
        skillsVOMap.put(skill.getID(), skill);
      }
      
      // A second pass over queuesIds gives every requested queue an entry. For Q1 linked to S1 and
      // S2 and Q2 with no links, the result is {Q1: [skill S1, skill S2], Q2: empty list}.
      HashMap linkedSkillsVOsMap = new HashMap(queuesIds.size());
      Collection linkedSkillsIds = null;
      ArrayList linkedSkillsVO = null;
      ID queueID = null;
      Iterator it2 = queuesIds.iterator();
      while(it2.hasNext())
      {
        queueID = (ID)it2.next();
        linkedSkillsIds = (Collection) queueIdToSkillsIds.get(queueID);
        if (linkedSkillsIds != null &&  !linkedSkillsIds.isEmpty())
        {
          linkedSkillsVO = new ArrayList(linkedSkillsIds.size());
          Iterator it21 = linkedSkillsIds.iterator();
          while (it21.hasNext())
          {
            // Each link's skill ID is resolved through the index; an ID that getSkillsByIDs did
            // not return puts null into the list.
            linkedSkillsVO.add(skillsVOMap.get(((QueueSkill) it21.next()).getSkillID()));
          }
          linkedSkillsVOsMap.put(queueID, linkedSkillsVO);
        }
        else
        {
          // Queues without links get Collections.emptyList(), which is immutable, while linked
          // queues get a mutable ArrayList.
          linkedSkillsVOsMap.put(queueID, Collections.emptyList());
        }
      }
      return linkedSkillsVOsMap;
    }
    else
    {
			// When no skill IDs are collected, the manager's map is returned as it came, each
			// queue mapped to an empty list.
			return 	queueIdToSkillsIds;
    }
	}
  
}
