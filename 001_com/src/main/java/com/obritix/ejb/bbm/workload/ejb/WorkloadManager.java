/*
 * Remote EJB business interface for workload data: queues and their parent/child links, queue
 * names and types, combined queue staffing, queue history lists, media, queue-skill links, and
 * queue attribute definitions, typed value pairs and filters. Because it extends EJBObject,
 * clients call it through a stub obtained from WorkloadManagerEJBHome.create(), and every method
 * also declares RemoteException. It also inherits the methods of CoreWorkloadManager. Failures are
 * reported by kind: BbmFinderException for reads, BbmCreateException for creates,
 * BbmUpdateException for updates and BbmRemoveException for deletes. The duplicate-key variants
 * flag clashes on create or update, and MultiUserException is declared by several update and save
 * methods. The @ejb tags mark which methods belong on the generated remote interface.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.MapUtil;
import com.obritix.ejb.bbm.workload.model.CombinedQueueStaffing;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.obritix.ejb.bbm.workload.model.QueuePaginationData;
import com.obritix.ejb.bbm.workload.model.QueueSkill;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDefintion;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.core.base.MultiUserException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * @ejb:interface extends="com.obritix.ejb.bbm.workload.ejb.CoreWorkloadManager" generate="true"
 */
public interface WorkloadManager extends EJBObject, CoreWorkloadManager {

/**
 * Gets the queue ID.
 *
 * @ejb:interface-method
 **/

    ID getQueueIDByName( String queueName ) throws BbmFinderException, RemoteException;


/**
 * Gets queues for organization.
 *
 * @ejb:interface-method
 **/

    Collection<Queue> getQueuesByOrgID( ID idOrg ) throws BbmFinderException, RemoteException;


/**
 * Gets queues for recursed organization.
 *
 * @ejb:interface-method
 **/

    Collection getQueuesByRecursedOrgID( ID idOrg ) throws BbmFinderException, RemoteException;


/**
 * Gets queues for recursed organization.
 *
 * @ejb:interface-method
 **/

    QueuePaginationData getPaginatedQueuesByRecursedOrgID( ID idOrg, String orderBy, String queueName,
        int curPage, int viewSize, boolean includeInactive, Collection<ID> queueTypeIDs )
        throws BbmFinderException, RemoteException;

/**
 * Gets parent queues for recursed organization.
 *
 * @ejb:interface-method
 **/

    QueuePaginationData getPaginatedParentQueuesByRecursedOrgID( ID idOrg, String orderBy, String queueName,
        int curPage, int viewSize, boolean includeInactive, Collection<ID> queueTypeIDs ) throws 
        BbmFinderException, RemoteException;


/**
 * Gets queues of the input typeIDs for recursed organization.
 * @ejb:interface-method
 **/

    Collection<Queue> getQueuesByRecursedOrgID( ID idOrg, Collection<ID> queueTypeIDs )
        throws BbmFinderException, RemoteException;


/**
 * Gets queues for recursed organization, only those in idOrg and descendant ones. 
 *
 * @ejb:interface-method
 **/

    Collection<Queue> getQueuesByRecursedOrgIDDown( ID idOrg )
        throws BbmFinderException, RemoteException;


/**
 * Gets queues of the input typeIDs for idOrg and descendant ones
 *
 * @ejb:interface-method
 **/

    Collection<Queue> getQueuesByRecursedOrgIDDown( ID idOrg, Collection queueTypeIDs )
        throws BbmFinderException, RemoteException;


/**
 * Returns all non-combined queues for a given media and sp combination.
 * 
 * @ejb:interface-method
 **/
    Collection<Queue> getNonCombinedQueuesByMediaAndSP( ID mediaID, ID spID )
        throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/

    Collection<ID> getRootLinkQueueIDs( ID queueID ) throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/

    ID createQueue( Queue objQueue, MapUtil.SystemType systemType, ID externalID )
        throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;


/**
 * @ejb:interface-method
 **/

    void updateQueue( Queue objQueue ) 
        throws MultiUserException, BbmUpdateException, BbmUpdateDuplicateKeyException, RemoteException;


/**
 * @ejb:interface-method
 **/
    void matchQueueWithExternalID( Queue objQueue, MapUtil.SystemType externalSystemType, ID externalID ) 
        throws MultiUserException, BbmUpdateException, BbmUpdateDuplicateKeyException, RemoteException;


/**
 * @ejb:interface-method
 **/

    void deleteQueues( Collection queueIDs ) throws BbmRemoveException, RemoteException;

                    
/**
 * @ejb:interface-method
 **/

    void unLinkQueuesParents(Collection queueIDs) throws BbmUpdateException, RemoteException;


/**
 * @ejb:interface-method
 **/

    void linkQueues(ID idParentQueue, Collection childQueueIDs) throws BbmUpdateException, RemoteException;


/**
 * @ejb:interface-method
 **/

    ID copyQueue( ID idQueue, String name ) throws BbmCreateException, RemoteException;


/**
 * @ejb:interface-method
 **/

    String getQueueNameByID(ID queueID) throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/

    Map getQueueNamesByIDs(Collection queueIDs) throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/

    Pair getQueueNameSIDMapsByDEIDs(Collection deIDs) throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/

    Collection getQueuesByType(int queueType) throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 * @return A collection of non-combined queues.
 **/

    Collection getSubQueues() throws BbmFinderException, RemoteException;


/**
 * @ejb:interface-method
 **/
    Collection<QueueSkill> getLinkedSkillIDsForQueue(ID idQueue) throws BbmFinderException, RemoteException;

    /**
     * Same parameter and return shape as QueueSkillDAO.getLinkedSkillIDsForQueues(Collection).
     * That method returns one list per requested queue ID, possibly empty, and an empty map for
     * null or empty input.
     */
    Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection idQueue) throws BbmFinderException, RemoteException;

/**
 * @ejb:interface-method
 **/

    Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection idQueue, Collection idCampaigns) throws BbmFinderException, RemoteException;

/**
 *  Sets the staffing of a combined queue.
 *  @ejb:interface-method
 */

    void updateCombinedQueueStaffing( ID queueID, ID mediaID, float newStaffing, Date newStaffingDate)
        throws BbmUpdateException, RemoteException;


/**
 *  Creates a combined queue staffing.
 *  @ejb:interface-method
 */

    void createCombinedQueueStaffing(CombinedQueueStaffing obj)
        throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;

/**
 *  Updates a combined queue staffing.
 *  @ejb:interface-method
 */

    void updateCombinedQueueStaffing( CombinedQueueStaffing cqs)
        throws BbmUpdateException, RemoteException;

/**
 *  Gets the combined queue staffing of the queues for a date.
 * 
 *  @ejb:interface-method
 */
    Collection
        getCombinedQueueStaffing( Collection queueIDs, Date staffingDate )
        throws BbmFinderException, RemoteException;


/**
 *  Saves the queue history list.
 *  @ejb:interface-method
 */

    void saveQueueHistoryList(Collection queueList) throws MultiUserException, BbmException, RemoteException;


/**
 *  Gets the queue history list of a queue.
 *  @ejb:interface-method
 */

    Collection<QueueList> getQueueHistoryList(ID queueID) throws BbmFinderException, RemoteException;

/**
 *  @ejb:interface-method
 */
    public ID createQueueHistroyList(QueueList queueList)throws BbmCreateException,RemoteException;

/**
 *  @ejb:interface-method
 */
     public void deleteQueueHistoryList(ID qlID)throws BbmRemoveException,RemoteException;

 /**
  * @ejb:interface-method
  */
    
    public void createQueueAttributeDefinition(QueueAttributeDefintion definintion)throws BbmCreateException ,RemoteException;

/**
  * @ejb:interface-method
  */
    
    public void updateQueueAttributeDefinition(QueueAttributeDefintion definintion)throws BbmException ,MultiUserException,RemoteException;

    
/**
  * @ejb:interface-method
  */

    public Collection<QueueAttributeDefintion> getQueueAttributeDefintionsByOrgID(Collection<ID>orgID)throws BbmFinderException,RemoteException;
    
    
/**
  * @ejb:interface-method
  */
    public Collection<QueueAttributeDefintion> getQueueAttributeDefinitionsForOrgAndAllParentOrgs(ID orgID)throws BbmFinderException,RemoteException;
/**
  * @ejb:interface-method
  */
    
    public void deleteQueueAttributeDefinition(ID id)throws BbmRemoveException ,RemoteException;
    
/**
  * @ejb:interface-method
  */
    
    public Collection getQueueAttributeDropDownValues(ID definitionID)throws BbmFinderException ,RemoteException;

/**
  * @ejb:interface-method
  */

    public Collection<QueueAttributePairNumericValue> getQueueAttributePairNumericValues(Collection<ID>defID) throws BbmFinderException,RemoteException;

    
/**
  * @ejb:interface-method
  */
    public Collection<QueueAttributePairTextValue> getQueueAttributePairTextValues (Collection<ID>defID) throws BbmFinderException,RemoteException;
    
/**
  * @ejb:interface-method
  */
    public Collection<QueueAttributePairDateValue> getQueueAttributePairDateValues (Collection<ID>defID) throws BbmFinderException,RemoteException;


/**
  * @ejb:interface-method
  */
    public Collection<QueueAttributePairDropDownValue> getQueueAttributePairDropDownValues (Collection<ID>defID) throws BbmFinderException,RemoteException;
    
/**
  * @ejb:interface-method
  */
    public void updateQueueAttributePairNumericValues (Collection<QueueAttributePairNumericValue>vals) throws BbmUpdateException, MultiUserException,RemoteException;
    
/**
  * @ejb:interface-method
  */
    public void updateQueueAttributePairTextValues (Collection<QueueAttributePairTextValue>vals) throws BbmUpdateException, MultiUserException,RemoteException;
    
/**
  * @ejb:interface-method
  */
    public void updateQueueAttributePairDateValues (Collection<QueueAttributePairDateValue>vals) throws BbmUpdateException, MultiUserException,RemoteException;

/**
  * @ejb:interface-method
  */
    public void updateQueueAttributePairDropDownValues (Collection<QueueAttributePairDropDownValue>vals) throws BbmUpdateException,MultiUserException,RemoteException;

     /**
  * @ejb:interface-method
  */
    public void createQueueAttributePairTextValues (Collection<QueueAttributePairTextValue>vals) throws BbmCreateException,RemoteException;
    
     /**
  * @ejb:interface-method
  */
    public void createQueueAttributePairNumericValues (Collection<QueueAttributePairNumericValue>vals) throws BbmCreateException,RemoteException;
     /**
  * @ejb:interface-method
  */
    public void createQueueAttributePairDateValues (Collection<QueueAttributePairDateValue>vals) throws BbmCreateException,RemoteException;
     
     /**
  * @ejb:interface-method
  */
    public void createQueueAttributeDropDownTextValues (Collection<QueueAttributePairDropDownValue>vals) throws BbmCreateException,RemoteException;


    /**
  * @ejb:interface-method
  */
    public void deleteQueueAttributePairNumericValues (Collection<ID>vals) throws BbmRemoveException,RemoteException;

        /**
  * @ejb:interface-method
  */
       public void deleteQueueAttributePairDateValues (Collection<ID>vals) throws BbmRemoveException,RemoteException;

        /**
  * @ejb:interface-method
  */
      public void deleteQueueAttributePairTextValues (Collection<ID>vals) throws BbmRemoveException,RemoteException;

        /**
  * @ejb:interface-method
  */
       public void deleteQueueAttributePairDropDownValues (Collection<ID>vals)throws BbmRemoveException,RemoteException;

     /**
          * @ejb:interface-method
          */
         public void deleteAllValuePair(Collection<ID>qids,Collection<ID>defIds)throws BbmRemoveException,RemoteException;

  
    /**
    * @ejb:interface-method
    */
     public Collection<QueueAttributeFilter> getQueueAttributeFilters(ID filterID)throws BbmFinderException,RemoteException;
  
     /**
    * @ejb:interface-method
    */
     public Collection<QueueAttributeFilter> getPublicQueueAttributeFilters(ID orgID,Collection<ID>orgIds)throws BbmFinderException,RemoteException;
 
    /**
    * @ejb:interface-method
    */
    
     public QueueAttributeFilter getQueueAttributeFilterByID(ID filterID)throws BbmFinderException,RemoteException;
    
    /**
    * @ejb:interface-method
    */
     public void deleteQueueAttributeFilter(ID filterID)throws BbmRemoveException,RemoteException;

    /**
    * @ejb:interface-method
    */
    public ID createOrUpdateQueueAttributeFilter(QueueAttributeFilter filter) throws  BbmCreateException,BbmUpdateException,BbmRemoveException,MultiUserException,RemoteException;
 
  /**
    * @ejb:interface-method
    */
     public Collection<ID> getQueuesAssociatedToQueueAttributeFilter(ID orgID,ID userID,ID filterID)throws BbmFinderException,RemoteException;

/**
    * @ejb:interface-method
    */
     public Collection<String> getExistingQueueAttributeFilterNames()throws BbmFinderException,RemoteException;

  /**
    * @ejb:interface-method
    */
     public Collection<String> getExistingQueueAttributeDefinitionNames()throws BbmFinderException,RemoteException;  
 
     /**
    * @ejb:interface-method
    */
     public Collection<QueueAttributeDefintion> getUserDefinedFieldDefinition(ID orgID)throws BbmFinderException,RemoteException;   
 
   /**
    * @ejb:interface-method
    */
     public Collection<QueueAttributeDefintion> getUserDefinedFieldDefinitions(Collection orgIDs)throws BbmFinderException,RemoteException;
 
   /**
    * @ejb:interface-method
    */
    
    public Collection<Queue> getQueuesByOrgIdTypeAndSearchString(String searchString,ID orgID,ID queueTypeID,int qTypeFlag,ID userID,int maxRows)throws BbmFinderException,RemoteException;

    /**
    *
    * @ejb:interface-method
    */
    public Map<Queue,String> getQueuesLinkedToSPAndHasHistoricalData (boolean exceptCallBac, boolean activeSPOnly) throws BbmFinderException, RemoteException;

    /**
    *
    * @ejb:interface-method
    */
    public Map<Queue,String> getQueuesLinkedToSPAndHasHistoricalDataInThePeriod (Date startDate, Date endDate) throws BbmFinderException, RemoteException;


/**
 * Gets a queue by its ID.
 *
 * @ejb:interface-method
 **/

    Queue getQueueByID( ID id ) throws BbmFinderException, RemoteException;

/**
 * Gets the queues with the given IDs.
 *
 * @ejb:interface-method
 **/

    Collection<Queue> getQueuesByIDs( Collection colIDs ) throws BbmFinderException, RemoteException;

/**
 * Gets all queues.
 *
 * @ejb:interface-method
 **/

    Collection<Queue> getAllQueues() throws BbmFinderException, RemoteException;

/**
 * Creates a queue.
 *
 * @ejb:interface-method
 **/

    ID createQueue( Queue objQueue ) throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException;

/**
 * Gets the sub queue IDs of the given queues.
 *
 * @ejb:interface-method
 **/

    Collection<ID> getSubQueues( Collection queueIDs ) throws BbmFinderException, RemoteException;

/**
 * Gets a media by its ID.
 *
 * @ejb:interface-method
 **/

    Media getMediaByID( ID id ) throws BbmFinderException, RemoteException;

/**
 * Gets all media.
 *
 * @ejb:interface-method
 **/

    Collection<Media> getAllMedia() throws BbmFinderException, RemoteException;

/**
 * Gets the queue attribute types.
 *
 * @ejb:interface-method
 **/

    Collection<QueueAttributeType> getQueueAttributeTypes() throws BbmFinderException, RemoteException;

/**
 * Gets a queue attribute definition by its ID.
 *
 * @ejb:interface-method
 **/

    QueueAttributeDefintion getQueueAttributeByID( ID queueAttributeID ) throws BbmFinderException, RemoteException;

/**
 * Deletes drop down values.
 *
 * @ejb:interface-method
 **/

    void deleteDropDownValues( Collection<ID> ids ) throws BbmRemoveException, RemoteException;
}
