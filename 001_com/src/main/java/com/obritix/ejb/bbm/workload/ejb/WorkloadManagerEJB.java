package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.SPMultiUserChangedException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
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
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeDropDown;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilter;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterMedia;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedOrganization;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeFilterSelectedTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDateValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairDropDownValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairNumericValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributePairTextValue;
import com.obritix.ejb.bbm.workload.model.queueattribute.QueueAttributeType;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.core.CoreEJBCreateException;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

/**
 * Provides all the functionality required to access CRUD operations related to the main data objects in the Workload Module
 * 
 */
public class WorkloadManagerEJB extends SessionEJBBase
{
	
	/**
	 * Passes the class name to the base class through init. This runs on each new instance before
	 * the container calls ejbCreate, which then sets the what-if mode and the work resource
	 * manager.
	 */
	public WorkloadManagerEJB()
	{
		super.init(WorkloadManagerEJB.class.getName());
	}
	
	private static final long serialVersionUID = 1L;
	/**
	 * One logging category shared by all instances of the bean; getCategory hands this same object
	 * to the base class.
	 */
	private static Category m_cat = Log.initCategory(WorkloadManagerEJB.class.getName());
    /**
     * Names passed to methodStart. The pair-value getters share one name and the pair-value
     * deletes share another. Both the create and the update pair-value methods log under
     * CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES, so in the log those calls can't be told apart by kind or
     * by operation.
     */
    private static final String GET_QUEUE_ATTRIBUTE_PAIR_VALUES = "getQueueAttributePairValues";
    private static final String DELETE_QUEUE_ATTRIBUTE_PAIR_VALUES = "deleteQueueAttributePairValues";
    private static final String CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES = "createQueueAttributePairValues";
	/**
	 * Used by both getQueuesByRecursedOrgID overloads and both getQueuesByRecursedOrgIDDown
	 * overloads, so log entries for the upward and the downward lookups carry the same name.
	 */
	private static final String GET_QUEUES_BY_RECURSED_ORG_ID = "getQueuesByRecursedOrgID";
	/**
	 * Set only in ejbCreate and left null if that fails. It is read by the methods that append
	 * parent organisations to a list of org IDs before looking up attribute definitions.
	 */
	private WorkResourceManager m_workResourceManager;
	/**
	 * False unless the WIF environment entry holds true. ejbCreate passes the final value to
	 * BbmManagerFactory when it asks for the work resource manager.
	 */
	private boolean m_whatIfMode = false;
	
	/* 
	 * -----------------------------------------------------------------------------------
	 * From SessionEJBBase
	 * -----------------------------------------------------------------------------------
	 */
	protected Category getCategory()
	{
		// Returns the single static category, so every instance of the bean logs through the same
		// one.
		return m_cat;
	}
	
    /**
     * Runs once per bean instance after construction. It first looks up the optional boolean
     * entry, then asks BbmManagerFactory for a WorkResourceManager that matches the resulting
     * mode.
     */
    public void ejbCreate()
    {
        try
        {
        	Context context = new InitialContext();
        	// Kept as a Boolean rather than a boolean, so a missing entry (null) can be told apart
        	// from an explicit false.
        	Boolean WIF = null;
        	try
        	{
        		// A value that is not a Boolean throws ClassCastException here. That exception is
        		// not a NameNotFoundException, so it falls to the outer catch and
        		// m_workResourceManager stays null.
        		WIF = (Boolean) context.lookup("java:comp/env/WIF");
        	}
        	catch (NameNotFoundException nfe)
        	{
        		// The optional entry is not configured, so the mode stays false.
        	}
        	if (WIF != null)
        		m_whatIfMode = WIF.booleanValue();
        	// The factory gets the final mode, either the false default or the value read from the
        	// entry.
        	m_workResourceManager = BbmManagerFactory.getWorkResourceManager(m_whatIfMode);
        }
        catch (Exception ex )
        {
			// Any other failure is only reported here, so m_workResourceManager can stay null.
			// Methods that walk organisation parents through it depend on ejbCreate having
			// succeeded.
			handleException( "ejbCreate", ex );
        }
    }
	   
	/**
	 * return an instance of Queue identified by ID
	 */
	
	public Queue getQueueByID(ID id) throws BbmFinderException
	{
	    // Every public method in this bean follows this pattern: methodStart on entry and
	    // methodFinish in a finally block, so the closing entry is written even when the call
	    // throws.
	    methodStart( "getQueueByID", id);
		
	    Queue ret=null;
		try
		{
			ret = QueueDAO.getQueueByID(id);
		}
		catch (JdmoException ex)
		{
			// The JdmoException is logged through handleException before it is wrapped, so callers
			// only ever see a BbmFinderException from this method.
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return ret;
	}
	
	/** Return Collection of Queue objects based on passed in IDs
	 * @param	colIDs		Collection of ID objects
	 * @return Collection	of Queue objects
	 */
	public Collection<Queue> getQueuesByIDs(Collection<ID> colIDs) throws BbmFinderException
	{
		// The whole ID collection goes to QueueDAO in one call; the IDs are not looked up one by
		// one here.
		methodStart("getQueuesByIDs", colIDs);
		Collection<Queue> colRet=null;
		try
		{
			colRet = QueueDAO.getQueuesByIDs(colIDs);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		
		return colRet;
	}
	
	/**
	 * Gets all available Queue objects
	 * @return Collection<Queue>
	 * @throws BbmFinderException
	 */
	public Collection<Queue> getAllQueues() throws BbmFinderException
	{
		methodStart("getAllQueues");
		Collection<Queue> colRet = null;
		try
		{
			colRet = QueueDAO.getAllQueues();
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		
		return colRet;
	}
	
	/**
	 * 
	 * @param orgID
	 * 			Only gets Queue objects which have this organization as a parent
	 * 
	 * @return Collection<Queue>
	 * @throws BbmFinderException
	 */
	public Collection<Queue> getQueuesByOrgID(ID orgID) throws BbmFinderException
	{
		// Only the method name is logged here, not orgID, unlike the recursed variants that log
		// their arguments.
		methodStart("getQueuesByOrgID");
		Collection<Queue> colRet = null;
		
		try
		{
			colRet = QueueDAO.getQueuesByOrgID(orgID);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}

		return colRet;
	}

	/**
	 * Get collection of Queue objects based on passed in Organization ID
	 * but, search for queues on Organization all of the way up the tree
	 * should a given queue not be defined underneath a given Organization
	 *  
	 * @param	orgID		Organization ID
	 * @return	Collection	Collection of Queue objects
	 */
	public Collection  getQueuesByRecursedOrgID(ID orgID) throws BbmFinderException
	{

		methodStart(GET_QUEUES_BY_RECURSED_ORG_ID, orgID);
		Collection  colRet = null;
		try
		{
			// The result is an untyped Collection, unlike the media-filtered overload, which
			// returns Collection<Queue>.
			colRet = QueueDAO.getQueuesByRecursedOrgID(orgID);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colRet;
	}

	public QueuePaginationData getPaginatedQueuesByRecursedOrgID(ID orgID, String sortColumn, String sortOrder, int from, int limit, boolean down, Collection<ID> queueTypes) throws BbmFinderException, RemoteException{

		// The sort, paging, direction and queue-type arguments are forwarded unchanged. This
		// method checks none of from, limit, sortColumn or sortOrder.
		methodStart("getPaginatedQueuesByRecursedOrgID", orgID);
		QueuePaginationData queueData = null;
		try
		{
			queueData = QueueDAO.getPaginatedQueuesByRecursedOrgID(orgID, sortColumn, sortOrder, from, limit, down, queueTypes);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return queueData;
	}
	
	public QueuePaginationData getPaginatedParentQueuesByRecursedOrgID(ID orgID, String sortColumn, String sortOrder, int from, int limit, boolean down, Collection<ID> queueTypes) throws BbmFinderException, RemoteException{

		// Same pass-through as getPaginatedQueuesByRecursedOrgID, but through QueueDAO's
		// parent-queue variant.
		methodStart("getPaginatedParentQueuesByRecursedOrgID", orgID);
		QueuePaginationData queueData = null;
		try
		{
			queueData = QueueDAO.getPaginatedParentQueuesByRecursedOrgID(orgID, sortColumn, sortOrder, from, limit, down, queueTypes);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return queueData;
		
	}
	
	
	
	/**
	 * Get collection of Queue objects based on passed in Organization ID
	 * but, search for queues on Organization all of the way up the tree
	 * should a given queue not be defined underneath a given Organization
	 *  
	 * Also limits returned queues based on media
	 *  
	 * @param	orgID		Organization ID
	 * @param	mediaIDs		Collection of media IDs
	 * @return	Collection<Queue>	Collection of Queue objects
	 */
	public Collection<Queue>  getQueuesByRecursedOrgID(ID orgID, Collection<ID> mediaIDs) throws BbmFinderException
	{

		// Same upward organisation lookup as the one-argument overload, with the media IDs also
		// passed to QueueDAO to narrow the result.
		methodStart(GET_QUEUES_BY_RECURSED_ORG_ID, orgID, mediaIDs);
		Collection<Queue> colRet;
		try
		{
			colRet = QueueDAO.getQueuesByRecursedOrgID (orgID, mediaIDs);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colRet;
	}
	
	
	/**
	 * Searches for Queues defined for this Organization depending on Queue Type. 
	 * @param searchString
	 * 			Searches for queue name containing this string
	 * 
	 * @param orgId
	 *         	Only gets Queues which have this organization in their organization hierarchy
	 * 
	 * @param mediaId
	 * 			the media of the queues
	 * 
	 * @param type
	 * 			Only gets Queues of this type
	 * 
	 * @param objId
	 * 			the queue id
	 * 
	 * @param totalrows
	 * 			the number of rows
	 * 
	 * @return Collection<Queue>
	 * @throws BbmFinderException
	 */
	public Collection<Queue> getQueuesByOrgIdTypeAndSearchString(String searchString, ID orgId, ID mediaId,int type, ID objId, int totalrows)throws BbmFinderException, RemoteException
    {
		// The type is boxed so it can be logged. totalrows is not logged, though it is passed on
		// to the search.
		methodStart("getQueuesByOrgIdTypeAndSearchString", searchString, orgId, mediaId, Integer.valueOf(type), objId);
		
		// Starts as an empty list so that, if the hierarchy lookup throws, the finally block below
		// still sees an empty list and closes the log entry.
		List<ID>orgIds = new ArrayList<ID>();
		
		// Works in two phases: first the organisation hierarchy of orgId is read (the true flag is
		// passed as given), then one queue search runs across all of those organisations.
		try {
			orgIds = QueueDAO.getOrganizationHierarchy(orgId,true);
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		}finally {
			// methodFinish runs here only when the method will stop after phase one, either
			// because the lookup threw or because it returned no organisations. Otherwise the
			// second finally block runs it, so each path calls it exactly once.
			if (orgIds.isEmpty())
				methodFinish();
		}
		
		// With no organisations no queue can match, so the search query is skipped and an
		// immutable empty list is returned.
		if (orgIds.isEmpty())
			return Collections.emptyList();
		
		try {
			// The DAO takes its arguments in a different order from this method: mediaId comes
			// before the organisation list, and searchString, type, objId and totalrows keep their
			// positions.
			return QueueDAO.getQueuesByOrgIdsMediaTypeAndSearchString(searchString, mediaId, orgIds, type, objId, totalrows);
		} catch (JdmoException e) {
			handleException(e, false);
			// Besides handleException, this catch also prints the stack trace to standard error.
			e.printStackTrace();
			throw new BbmFinderException(e);			
		}finally {
			methodFinish();
		}
	}
	
	
	/**Get all queue:
	 * 1. search for root queue created with the given org ID.
	 * 2. search for child queues of root queue.
	 *  
	 * if the organization does not have any queue, return will be empty.
	 */
	public Collection<Queue> getQueuesByRecursedOrgIDDown(ID orgID) throws BbmFinderException {


		// Logs under the shared recursed-org name even though it walks downward from the
		// organisation's root queue.
		methodStart(GET_QUEUES_BY_RECURSED_ORG_ID, orgID);
		Collection<Queue> colRet = null;
		try
		{
			colRet = QueueDAO.getQueuesByRecursedOrgIDDown (orgID);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colRet;
	}
	
	/**
	 * mediaIDs is a raw Collection here, while the upward media overload takes Collection<ID>.
	 */
	public Collection<Queue> getQueuesByRecursedOrgIDDown(ID orgID, Collection mediaIDs) throws BbmFinderException {


		methodStart(GET_QUEUES_BY_RECURSED_ORG_ID, orgID, mediaIDs);
		Collection<Queue> colRet;

		try
		{
			colRet = QueueDAO.getQueuesByRecursedOrgIDDown (orgID, mediaIDs);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colRet;
	}
	
	/**
	 * Creates a new instance of the Queue Object in the database. 
	 * Always creates a new instance regardless of the Queue ID field
	 * @param	objValue		ValueObject of type Queue
	 * @return 	ID				ID of newly created Queue
	 */
	
	public ID createQueue(Queue objValue)  throws BbmCreateException, BbmCreateDuplicateKeyException 
	{
		methodStart("createQueue", objValue);
        ID retID = null;
		try
		{
			// A duplicate key is caught before the general JdmoException, so callers can tell a
			// key clash (BbmCreateDuplicateKeyException) from other create failures
			// (BbmCreateException).
			retID = QueueDAO.createQueue(objValue);
		}
		catch (JdmoDuplicateKeyException ex)
		{
			handleException(ex, false);
			throw new BbmCreateDuplicateKeyException(ex);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmCreateException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return retID;
	}
	
	/**
	 * Creates a new instance of the Queue Object in the database and maps it
	 * to the given external ID of the given external system.
	 * @param	objValue			ValueObject of type Queue
	 * @param	externalSystemType	the external system
	 * @param	sQueueID			the external ID of the queue
	 * @return 	ID				ID of newly created Queue
	 */
	
	public ID createQueue(Queue objValue, MapUtil.SystemType externalSystemType, ID sQueueID)  throws BbmCreateException, BbmCreateDuplicateKeyException 
	{
		methodStart("createQueue", objValue, externalSystemType, sQueueID );
		
        ID retID = null;
        
        // Validate params
        if (externalSystemType == null){
            throw new BbmCreateException("externalSystemType is null");
        }
        if (sQueueID == null){
            throw new BbmCreateException("external ID is null");
        }
        // The kind of ID must match the external system. An integer ID for a system whose
        // isExtIdAnInt is false is rejected here, and a string ID for a system where it is true is
        // rejected by the next check.
        if (sQueueID.isInt() == true && externalSystemType.isExtIdAnInt == false){
            throw new BbmCreateException("For this external system, external id must be a string not an integer");
        }
        if (sQueueID.isInt() == false && externalSystemType.isExtIdAnInt == true){
            throw new BbmCreateException("For this external system, external id must be an integer not a string");
        }
		try
		{
			// The queue row is created first, through the one-argument createQueue with its own
			// log entries, so the new internal ID exists before the mapping row refers to it.
			ID queueSID = createQueue(objValue);
			// The caller's Queue object is given the new ID, and the mapping call below reads it
			// back from that object.
			objValue.setID(queueSID);
			
			// Now we have the queue object, we need to create the the external mapping
			// and link it with queue sID and external system type
			boolean insert = true;
			MapUtil.setWfoToExternalID(externalSystemType, MapUtil.ObjectType.Queue,
				objValue.getID(), sQueueID, new Jdmo(insert), insert);
			
			retID = queueSID;
		}
		catch (JdmoException ex)
		{
			handleException(ex);
			throw new BbmCreateException(ex);
		} 
		catch (BbmCreateException ex)
		{
			// A BbmCreateException raised by the nested createQueue call is logged again here and
			// rethrown unchanged.
			handleException(ex);
			throw ex;
		} 
		finally
		{
			methodFinish();
		}
		return retID;
	}
	
    /**
	 * Updates a Queue instance identified by a Queue ID in the passed in ValueObject
	 * @param	objValue		ValueObjec of type Queue
	 * @throws	MultiUserException			If object has been updated by another user
	 * @throws	BbmUpdateDuplicateKeyException	If attempting to set key value to another value already in use
	 */

	public void updateQueue(Queue objValue) throws MultiUserException, BbmUpdateException, BbmUpdateDuplicateKeyException
	{
		methodStart("updateQueue", objValue);

		try
		{
			// Edits made by someone else in the meantime surface from QueueDAO as
			// SPMultiUserChangedException. That becomes a MultiUserException carrying the user who
			// made the other update; duplicate keys and other JdmoExceptions each map to their own
			// update exception.
			QueueDAO.updateQueue(objValue);
		}
		catch (SPMultiUserChangedException ex)
		{
			handleException(ex, false);
			throw new MultiUserException(ex.getUpdateUser(), true);
			
		}
		catch (JdmoDuplicateKeyException ex)
		{
			handleException(ex, false);
			throw new BbmUpdateDuplicateKeyException(ex);
		}
		
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmUpdateException(ex);
		} 
		finally
		{
			methodFinish();
		}
	}
	
	/**
	 * Maps the posted Queue object to the given external ID of the given external system.
	 * @param objValue	Queue		VO SID should not be null.
	 * @param externalSystemType	SystemType
	 * @param queueExternalID	ID	it can be a Int.
	 * @throws BbmUpdateException		If the queue external ID is null or not match with external system type.
	 * @throws RemoteException	
	 */
	public void matchQueueWithExternalID(Queue objValue, MapUtil.SystemType externalSystemType, ID queueExternalID) throws RemoteException, MultiUserException, BbmUpdateException, BbmUpdateDuplicateKeyException {
		// Logged under the name updateQueueMap rather than this method's own name.
		methodStart("updateQueueMap", objValue);
		
        // Validate params
        if (externalSystemType == null){
            throw new BbmUpdateException("externalSystemType is null");
        }
        if (queueExternalID == null){
            throw new BbmUpdateException("externalSourceId is null");
        }
        // Same isInt versus isExtIdAnInt check as in createQueue with an external ID: the kind of
        // ID must match what the external system expects.
        if (queueExternalID.isInt() == true && externalSystemType.isExtIdAnInt == false){
            throw new BbmUpdateException("For this external system, externalSourceId must be a string not an integer");
        }
        if (queueExternalID.isInt() == false && externalSystemType.isExtIdAnInt == true){
            throw new BbmUpdateException("For this external system, externalSourceId must be an integer not a string");
        }
        
		try
		{
			// Update queue external id
			boolean insert = true;
			// Only the external mapping is written; the queue row itself is not changed, so
			// objValue must already carry its internal ID.
			MapUtil.setWfoToExternalID(externalSystemType, MapUtil.ObjectType.Queue,
		           objValue.getID(), queueExternalID, new Jdmo(insert), insert);
			
		}
		catch (SPMultiUserChangedException ex)
		{
			handleException(ex, false);
			throw new MultiUserException(ex.getUpdateUser(), true);
			
		}
		catch (JdmoDuplicateKeyException ex)
		{
			handleException(ex, false);
			throw new BbmUpdateDuplicateKeyException(ex);
		}
		
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmUpdateException(ex);
		} 
		finally
		{
			methodFinish();
		}
	}
	
	/**
	 * Updates a CQS instance by providing a spQueueID, mediaID, staffing and date
	 * @param	spQueueID		ID
	 * @param	mediaID		ID
	 * @param	staffing
	 * @param	date
	 */
	public void updateCombinedQueueStaffing(ID spQueueID, ID mediaID, float staffing, Date date) throws BbmUpdateException, RemoteException
	{
		// staffing is not passed to methodStart, so it does not appear in the log entry.
		methodStart("updateCombinedQueueStaffing", spQueueID, mediaID, date);

		try
		{
			CombinedQueueStaffingDAO.updateCombinedQueueStaffing(spQueueID, mediaID, staffing, date);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmUpdateException(ex);
		} 
		finally
		{
			methodFinish();
		}
	}
    
    /**
     * Inserts into the Database a new CQS row
     */
    public void createCombinedQueueStaffing(CombinedQueueStaffing obj) throws BbmCreateException, BbmCreateDuplicateKeyException, RemoteException {
        methodStart("createCombinedQueueStaffing", obj);
        try {
            // There is no separate duplicate-key catch here, unlike createQueue, so every
            // JdmoException becomes a plain BbmCreateException.
            CombinedQueueStaffingDAO.createCombinedQueueStaffing(obj);
        } catch (JdmoException e) {
            handleException(e, false);
            throw new BbmCreateException(e);
        } finally {
            methodFinish();
        }
    }
    
    /**
     * Updates existing CQS row
     */
    public void updateCombinedQueueStaffing(CombinedQueueStaffing obj) throws BbmUpdateException, RemoteException {
        methodStart("updateCombinedQueueStaffing", obj);
        try {
            CombinedQueueStaffingDAO.updateCombinedQueueStaffing(obj);
        } catch (JdmoException e) {
            handleException(e, false);
            throw new BbmUpdateException(e);
        } finally {
            methodFinish();
        }
    }

    /**
     * Gets existing CQS records for given spQueue IDs
     */
    public Collection getCombinedQueueStaffing(Collection spQueueIDColl, Date date) throws BbmFinderException, RemoteException {
        // Only the queue ID collection is logged; date goes to the DAO alongside it as the second
        // filter.
        methodStart("getCombinedQueueStaffing", spQueueIDColl);
        Collection retColl = null;
        try {
            retColl = CombinedQueueStaffingDAO.getCombinedQueueStaffing(spQueueIDColl, date);
        } catch (JdmoException e) {
            handleException(e, false);
            throw new BbmFinderException(e);
        } finally {
            methodFinish();
        }
        return retColl;
    }

	/** Permanently removes the Queue instances identified by the passed in Queue IDs
	 * @param	colIDs		IDs of Queue objects to be removed
	 */
	public void deleteQueues(Collection colIDs) throws BbmRemoveException
	{
		methodStart("deleteQueues", colIDs);

		try
		{
			// All IDs go to QueueDAO in one call, and any failure surfaces as one
			// BbmRemoveException for the whole collection.
			QueueDAO.deleteQueues(colIDs);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmRemoveException(ex);
		} 
		finally
		{
			methodFinish();
		}
	}
	
	/**
	 * This will copy a queue and add it in the WFO database with the same name but with copyOf at the beginning
	 * of the new queue's name
	 * @param idQueue					- the queue's id.
	 * @return 							- the new ID of the copied queue.
	 */
	public ID copyQueue(ID idQueue,String copyOf) throws BbmCreateException
	{
		// Only idQueue is logged; copyOf becomes the prefix of the new name.
		methodStart("copyQueue", idQueue);
		ID retID = null;
		try
		{
			// Get the original queue
			Queue queue = getQueueByID(idQueue);
			
			// TEST for name unique
			String sNewName = copyOf + " " + queue.getName();
			
			int nName = 0;
			// Tries the plain "copyOf name" first, then appends 1, 2, 3 and so on until no QUEUE
			// row has that NAME. For example, with copyOf "Copy of" and name "Sales", if "Copy of
			// Sales" and "Copy of Sales 1" exist, the copy is named "Copy of Sales 2". A database
			// error makes isQueueNameUnique throw, which ends the copy with a BbmCreateException.
			while ( !isQueueNameUnique(sNewName) )
			{
				nName++;
				sNewName = copyOf + " " + queue.getName() + " " + nName;
			}
			
			// Create the new queue with the unique name
			queue.setName(sNewName);
			retID = createQueue(queue);
		}
		catch(Exception ex)
		{
			// Catches Exception, so the IllegalStateException from isQueueNameUnique, a
			// BbmFinderException from getQueueByID and any runtime error all end up as
			// BbmCreateException.
			handleException(ex, false);
			throw new BbmCreateException(ex);
		} 
		finally
		{
			methodFinish();
		}
		
		return retID;
	}
	
	/**
	 * Check if a queue name is unique
	 * @param queueName - the queue name to be tested
	 * @return - true if the name is unique
	 */
	private boolean isQueueNameUnique( String queueName )
	{
		// Starts as true and becomes false only when the query returns a row.
		boolean isUnique = true;		
		Jdmo dmo = new Jdmo();
		try
		{
			// Matches NAME exactly through a bound parameter. Only the first rs.next() result is
			// used, so any match, however many, makes the name taken.
			StringBuilder pStmt = new StringBuilder("select * from QUEUE where NAME=?");
			
			JdmoQuery jq = dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParString(1, queueName);
			
			JdmoRowset rs = dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			
			if (rs.next() )
				isUnique = false;
			
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			// A failed lookup is passed to the caller, which keeps a name from being reused when
			// the check could not run and stops callers from looping on the result.
			throw new IllegalStateException(ex);
		}
		finally
		{
			// The Jdmo is cleaned up on every path, including the rethrow above.
			dmo.cleanUp();
		}
		return isUnique;
	}
	
	public Media getMediaByID(ID id) throws BbmFinderException
	{
	    
	    methodStart("getMediaByID", id);
		
		
		//declarations...
		Jdmo jdmo = new Jdmo();

		try
		{
			// Prepare the Rowset
			StringBuilder pStmt = new StringBuilder("select NAME, ID, MEDIAIMMEDIATE, TIMEUNIT from MEDIA where SID=?");
			
			JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, id);
			
			JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			
			Media media = null;
		
			// At most one row is read. If nothing matches, null is returned rather than an
			// exception being thrown.
			if (rs.next() )
			{
				media = new Media();
				
				media.setId(id);
				media.setName(		rs.getString("NAME"));
				media.setStrID(		rs.getString("ID"));
				// The MEDIAIMMEDIATE column becomes the media's type flag.
				media.setType(		rs.getBoolean("MEDIAIMMEDIATE"));
				media.setTimeUnit(	rs.getInt("TIMEUNIT"));
			}
				
			return media;
		}
		catch (JdmoException ex)
		{
			handleException(ex);
			throw new BbmFinderException(ex);
		}
		finally
		{
			// Cleanup runs before methodFinish, after the return value has already been fixed in
			// the try block.
			jdmo.cleanUp();
	    	
			methodFinish();
		}
	}
	
	public Collection<Media> getAllMedia() throws BbmFinderException
	{
	    
	    methodStart("getAllMedia");
		
		
		//declarations...
		Jdmo jdmo = new Jdmo();
		List<Media> mediaColl = new ArrayList<Media>();
		// Both licence checks run before the query. checkLicense returns false when the licence
		// manager can't be reached, so in that case the licensed media are hidden as well.
		boolean m_hasOutboundLicense = checkLicense("Outbound");
		boolean m_hasProjectLicense = checkLicense("Projects");

		try
		{
			// Prepare the Rowset
			StringBuilder pStmt = new StringBuilder("select SID, NAME, ID, MEDIAIMMEDIATE from MEDIA");
			
			JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			
			JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			
			while (rs.next() )
			{
				Media media = new Media();
				
				// The SID string is wrapped in a new ID so that the licence comparison below can
				// use ID.equals.
				media.setId( new ID(rs.getString("SID")));
				media.setName(		rs.getString("NAME"));
				media.setStrID(		rs.getString("ID"));
				media.setType(		rs.getBoolean("MEDIAIMMEDIATE"));
				
				// For example, without an Outbound licence the row whose ID equals
				// MEDIA_ID_PHONE_OUTBOUND is skipped, and without a Projects licence the
				// MEDIA_ID_PROJECT row is skipped. Every other row is kept whatever the licences
				// are.
				if((media.getId().equals(Media.MEDIA_ID_PHONE_OUTBOUND) && !m_hasOutboundLicense)
						|| (media.getId().equals(Media.MEDIA_ID_PROJECT) && !m_hasProjectLicense))
				{
					continue;
				}
				mediaColl.add(media);
			}
				
			return mediaColl;
		}
		catch (JdmoException ex)
		{
			handleException(ex);
			throw new BbmFinderException(ex);
		}
		finally
		{
			jdmo.cleanUp();
	    	
			methodFinish();
		}
	}
	
	public String getQueueNameByID(ID id) throws BbmFinderException
	{
	    
	    methodStart("getQueueNameByID", id);
		
		
	    String retVal = null;
		try
		{
			retVal = QueueDAO.getQueueNameByID(id);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return retVal;
	}
	
	public Map getQueueNamesByIDs(Collection idCol) throws BbmFinderException
	{
    
	    methodStart("getQueueNamesByIDs", idCol);
		
	    Map retVal = null;
		try
		{
			// Returns the untyped Map from QueueDAO as it is; this layer sets neither its key nor
			// its value types.
			retVal = QueueDAO.getQueueNamesByIDs(idCol);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return retVal;
	}
	
	public Pair getQueueNameSIDMapsByDEIDs(Collection idCol) throws BbmFinderException
	{
    
	    // Logged under getQueueNamesByDEIDs. The returned Pair comes straight from QueueDAO.
	    methodStart("getQueueNamesByDEIDs", idCol);
		
	    Pair retVal = null;
		try
		{
			retVal = QueueDAO.getQueueNameSIDMapsByDEIDs(idCol);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return retVal;
	}
	
	public ID getQueueIDByName(String name) throws BbmFinderException
	{
	    
	    methodStart("getQueueIDByName", name);
		
		
	    ID id;
		try
		{
			id = QueueDAO.getQueueIDByName(name);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return id;
	}
	
	public Collection getQueuesByType(int bitMask) throws BbmFinderException
	{
	    
	    // The bit mask goes to QueueDAO as given; getSubQueues calls the same DAO method with a
	    // fixed mask.
	    methodStart("getQueuesByType", new Integer(bitMask));
		
		
	    Collection	colVO;
		try
		{
			colVO = QueueDAO.getQueuesByType(bitMask);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return colVO;
	}
	
	/**
	 * Gets all sub queues
	 * @return
	 * @throws BbmFinderException
	 */
	public Collection getSubQueues() throws BbmFinderException {
		methodStart("getSubQueues");
		
		Collection c;
		try {
			// queue type bit mask of the sub queues
			int bitMask = 69632;
			c = QueueDAO.getQueuesByType(bitMask);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		
		return c;
	}
	
	/**
	 * Gets the sub queues for a list of given queue IDs
	 * 
	 * @param queueIDs
	 * 			the collection of queue IDs to get sub queues for
	 * @return
	 * 			sub queue IDs
	 * @throws BbmFinderException
	 */
	public Collection<ID> getSubQueues(Collection<ID> queueIDs) throws BbmFinderException {
		methodStart("getSubQueues",queueIDs);
		
        Collection<ID> colVO;
		try
		{
			// Returns only IDs, not Queue objects, through QueueDAO.getSubQueuesIDs.
			// getQueueHistoryList uses this overload to find the sub queues whose history it adds.
			colVO = QueueDAO.getSubQueuesIDs(queueIDs);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		} 
		finally
		{
			methodFinish();
		}
		return colVO;
	}
	
	public void linkQueues(ID queueID, Collection qIDs) throws BbmUpdateException, RemoteException {
		methodStart("linkQueues",queueID, qIDs);
		
		try {
			// The parent queue ID and the collection of queue IDs are forwarded together in one
			// DAO call.
			QueueDAO.linkQueues(queueID, qIDs);
		} catch (JdmoException ex) {
			handleException(ex, false);
			throw new BbmUpdateException(ex);
		} finally {
			methodFinish();
		}
		
	}
	
	public void unLinkQueuesParents(Collection queueIDs) throws BbmUpdateException, RemoteException {
		methodStart("unLinkQueuesParents", queueIDs);
		
		try {
			// All given queue IDs are unlinked in one DAO call; any JdmoException becomes
			// BbmUpdateException.
			QueueDAO.unLinkQueuesParents(queueIDs);
		} catch (JdmoException ex) {
			handleException(ex, false);
			throw new BbmUpdateException(ex);
	    } finally {
			methodFinish();
	    }
	}
	
	/**
	 * This method will get the linked skill ID from the queue skill table, by queue ID
	 * @param idQueue	- of type ID
	 * @return			- VOs linked to this queue
	 * @throws BbmFinderException
	 */
	public Collection<QueueSkill> getLinkedSkillIDsForQueue(ID idQueue) throws BbmFinderException
	{
		methodStart("getLinkedSkillIDsForQueue", idQueue);
		
		// A new QueueSkillDAO is made for each call and released in finally, whether or not the
		// lookup succeeds.
		QueueSkillDAO dao = new QueueSkillDAO();
		
		try
		{
			return dao.getLinkedSkillIDsForQueue (idQueue);
		}
		catch (BbmFinderException ex)
		{
			// The DAO already throws BbmFinderException, so it is logged and rethrown as it is
			// rather than wrapped again.
			handleException(ex);
			throw ex;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * This method will get the linked skill IDs from the queue skill table, by queue IDs
	 * @param colQueueIDs	- collection of queue IDs
	 * @return map key = queueID, value = collection of QueueSkill links for this queue
	 * @throws BbmFinderException
	 */
	public Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection colQueueIDs)throws BbmFinderException
	{
		methodStart("getLinkedSkillIDsForQueues", colQueueIDs);
		
		QueueSkillDAO dao = new QueueSkillDAO();
		
		try
		{
			return dao.getLinkedSkillIDsForQueues (colQueueIDs);
		}
		catch (BbmFinderException ex)
		{
			handleException(ex);
			throw ex;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	public Map<ID, List<QueueSkill>> getLinkedSkillIDsForQueues(Collection colQueueIDs, Collection campIDs)throws BbmFinderException, RemoteException
	{
		methodStart("getLinkedSkillIDsForQueues", colQueueIDs);
		
		QueueSkillDAO dao = new QueueSkillDAO();
		
		try
		{
			// Same as the overload above, with campIDs also passed to the DAO to narrow the links.
			// Only colQueueIDs is logged.
			return dao.getLinkedSkillIDsForQueues (colQueueIDs, campIDs);
		}
		catch (BbmFinderException ex)
		{
			handleException(ex);
			throw ex;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * Get boolean value representing if the passed in license feature is licensed or not
	 * @param LicenseKey
	 * @return
	 */
	public boolean checkLicense(String LicenseKey) {
		// Defaults to false, so a licence manager that can't be created or reached makes the
		// feature read as unlicensed. This method has no methodStart or methodFinish of its own.
		boolean license = false;

		try {	
            // The licence manager is fetched on every call and not kept between calls, so
            // getAllMedia makes two separate lookups.
            LicenseManager licManager = CoreManagerFactory.getLicenseManager();
            license = licManager.isLicensed(LicenseKey);
		} catch (CoreEJBCreateException e) {
			handleException(e);
		} catch (RemoteException e) {
			handleException(e);
		}
		
		return license;
	}
	/**
	 * Save all queue history lists to the queue history table.
	 * 
	 * @param	voCol	Collection of queue history lists
	 */
	public void saveQueueHistoryList (Collection voCol) throws MultiUserException, BbmException
	{
		methodStart ("saveQueueHistoryList", voCol);
		// Only BbmFinderException is caught and logged here. Other BbmException types and
		// MultiUserException pass through without the handleException call, though the DAO is
		// still released in finally.
		QueueListDAO dao = new QueueListDAO();
		try{
			dao.saveQueueHistoryList(voCol);
		}catch (BbmFinderException ex){
			handleException(ex);
			throw ex;
		}finally{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueList> getQueueHistoryList (ID queueSID) throws BbmFinderException
	{
		methodStart("getQueueHistoryList", queueSID);
		QueueListDAO dao = new QueueListDAO();
		try{
			Collection<QueueList> qList = new ArrayList<QueueList>();
			
			// add the sub queue history lists together with the queue's own history list
			Collection<ID> subQueueIDs = getSubQueues( Arrays.asList(queueSID));
			// Copied into a new list before the parent's ID is added, so the collection returned
			// by getSubQueues is not modified.
			Collection<ID> allQSIDs = new ArrayList<ID>(subQueueIDs);
			allQSIDs.add(queueSID);
			
			// One DAO query per queue ID. For example, a queue with sub queues S1 and S2 yields
			// S1's lists, then S2's, then its own, with the sub queues in the order getSubQueues
			// returned them.
			for (ID qSID : allQSIDs)
				qList.addAll (dao.getQueueHistoryListForQueueID(qSID));
			
		 	
			return qList;
		}catch (BbmFinderException ex){
			handleException(ex);
			throw ex;
		}finally{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	public ID createQueueHistroyList(QueueList queueList) throws BbmCreateException{
		methodStart("createQueueHistroyList", queueList);
		QueueListDAO dao = new QueueListDAO();
		try{
			// Returns the ID that the DAO assigns to the new history list row.
			return dao.createObject(queueList);
		}catch (BbmCreateException ex){
			handleException(ex);
			throw ex;
		}finally{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueHistoryList (ID queueSID) throws BbmRemoveException{
		// Logged under createQueueHistroyList rather than this method's own name.
		methodStart("createQueueHistroyList", queueSID );
		QueueListDAO dao = new QueueListDAO();
		try{
			// Only queueSID is passed to the DAO, unlike getQueueHistoryList, which also reads the
			// histories of sub queues.
			dao.deleteQueueHistoryByQueueID(queueSID);
		}catch(BbmRemoveException ex){
			handleException(ex);
			throw ex;
		}finally{
			dao.cleanUp();
			methodFinish();
		}
	}
	/**
	 * getNonCombinedQueuesByMediaAndSP returns the non-combined queues for the given media and SP
	 * @param mediaID - media of the queues
	 * @param spID - the SP
	 * @return
	 * @throws BbmFinderException
	 */
	public Collection<Queue> getNonCombinedQueuesByMediaAndSP( ID mediaID, ID spID ) throws BbmFinderException
	{
		methodStart("getNonCombinedQueuesByMediaAndSP", mediaID, spID);
		Collection<Queue> colRet;
		try
		{
			// The media and SP IDs are passed to QueueDAO together in a single query call.
			colRet = QueueDAO.getNonCombinedQueuesByMediaAndSP(mediaID, spID);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colRet;
	}
	
	public Collection<ID> getRootLinkQueueIDs(ID spID) throws BbmFinderException{
		methodStart("getRootLinkQueueIDs", spID);
		Collection<ID> colID = null;
		try
		{
			// Returns only IDs, as QueueDAO gives them for the SP.
			colID = QueueDAO.getRootLinkQueueIDs(spID);
		}
		catch (JdmoException ex)
		{
			handleException(ex, false);
			throw new BbmFinderException(ex);
		}
		finally
		{
			methodFinish();
		}
		return colID;
	}
	
	
    
    public Collection<QueueAttributeDefintion> getQueueAttributeDefintionsByOrgID(Collection<ID> orgIDs) throws BbmFinderException, RemoteException {
        // Uses the default module ID. The user-defined-field methods call the two-argument form
        // with a different module instead.
        return getQueueAttributeDefintionsByOrgID(orgIDs, QueueAttributeDefintion.DEFAULT_MODULE_ID);
    }
	
	public Collection<QueueAttributeDefintion> getQueueAttributeDefintionsByOrgID(
			Collection<ID> orgIDs, ID moduleID) throws BbmFinderException, RemoteException {
		// There is no catch block, so a BbmFinderException from the DAO reaches the caller
		// directly. The DAO is created inside the try, so cleanUp is skipped only if its
		// construction itself fails.
		methodStart("getQueueAttributeDefintionsByOrgID", orgIDs, moduleID);
		QueueAttributeDefinitionDAO dao = null;
	      try {
	            dao = new QueueAttributeDefinitionDAO();
	            return dao.getQueueAttributeDefinition(orgIDs, moduleID);
	        } finally {
	            if (dao != null)
	                dao.cleanUp();
	            methodFinish();
	        }
	}
	
	/**
	 * Identical to getQueueAttributeDefintionsByOrgID, except that in this
	 * case you only pass in one organization directly and all parent
	 * organizations will be obtained and appended to it.
	 * 
	 * @param orgID
	 *            the ID of an organization
	 */
	public Collection<QueueAttributeDefintion> getQueueAttributeDefinitionsForOrgAndAllParentOrgs(
			ID orgID) throws BbmFinderException, RemoteException {
		methodStart("getQueueAttributeDefinitionsForOrgAndAllParentOrgs",
				orgID, QueueAttributeDefintion.DEFAULT_MODULE_ID);
		// The given organisation comes first, followed by whatever parents the work resource
		// manager returns for it. This needs m_workResourceManager to have been set by ejbCreate.
		ArrayList orgIDs = new ArrayList();
		orgIDs.add(orgID);
		orgIDs.addAll(m_workResourceManager
				.getOrganizationsParentsByIDs(orgIDs));
		// The two-argument lookup writes its own methodStart and methodFinish inside this call.
		return getQueueAttributeDefintionsByOrgID(orgIDs,
				QueueAttributeDefintion.DEFAULT_MODULE_ID);
	}
	
	public void createQueueAttributeDefinition(QueueAttributeDefintion obj) throws BbmCreateException, RemoteException {
		methodStart("createQueueAttributes");
		QueueAttributeDefinitionDAO dao = null;
		QueueAttributeDropDownDAO ddDao = null;
		try {
			dao = new QueueAttributeDefinitionDAO();
			ddDao = new QueueAttributeDropDownDAO();
			// The definition row is inserted first, so its new ID can be set on each drop-down
			// before that drop-down is inserted.
			ID id = dao.createObject(obj);
			// The drop-down collection is iterated without a null check, so the definition must
			// carry a collection, even an empty one.
			Collection<QueueAttributeDropDown> dd = obj.getQueueAttributeDropDown();
			Iterator<QueueAttributeDropDown> ddIter = dd.iterator();
			while (ddIter.hasNext()){
				QueueAttributeDropDown ddObj = ddIter.next();
				ddObj.setQueueAttributeID(id);
				ddDao.createObject(ddObj);
			}
		} finally {
			// Both DAOs are released in finally. If the definition insert fails, no drop-downs are
			// written.
			if (dao != null)
				dao.cleanUp();
			if (ddDao != null)
				ddDao.cleanUp();
			methodFinish();
		}
	}
	
	public void updateQueueAttributeDefinition(QueueAttributeDefintion obj) throws BbmException, MultiUserException, RemoteException {
		methodStart("updateQueueAttributes");
		QueueAttributeDefinitionDAO dao = null;
		QueueAttributeDropDownDAO ddDao = null;
		try {
			dao = new QueueAttributeDefinitionDAO();
			ddDao = new QueueAttributeDropDownDAO();
			ID id = obj.getID();
			// The definition row is updated before its drop-downs, and any new drop-down is linked
			// using obj.getID(), which was read above.
			dao.updateObject(obj);
			Collection<QueueAttributeDropDown> dd = obj.getQueueAttributeDropDown();
			Iterator<QueueAttributeDropDown> ddIter = dd.iterator();
			while (ddIter.hasNext()){
				QueueAttributeDropDown ddObj = ddIter.next();
				// Drop-downs that have an ID are updated, and those without one are linked to this
				// definition and inserted. Drop-downs left out of the collection are not deleted
				// here; deleteDropDownValues removes rows by ID.
				if (ddObj.getID() != null)
					ddDao.updateObject(ddObj);
				else {
					ddObj.setQueueAttributeID(id);
					ddDao.createObject(ddObj);
				}
			}
		} finally {
			if (ddDao != null)
				ddDao.cleanUp();
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributeDefinition(ID queueAttributeDefID) throws BbmRemoveException, RemoteException {
		methodStart("deleteQueueAttributeDefinition");
		QueueAttributeDefinitionDAO dao = null;
		try {
			dao = new QueueAttributeDefinitionDAO();
			// Only the definition's DAO is asked to delete; this method issues no delete of its
			// own for drop-downs or queue values.
			dao.deleteObject(queueAttributeDefID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeType> getQueueAttributeTypes() throws BbmFinderException, RemoteException {
		methodStart("getQueueAttributeTypes");
		QueueAttributeTypeDAO dao = null;
		try {
			dao = new QueueAttributeTypeDAO();
			// The DAO's rows are returned as they come, with no filtering or sorting here.
			return dao.getObjects("");
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeDropDown> getQueueAttributeDropDownValues(ID queueAttributeID) throws BbmFinderException, RemoteException {
		methodStart("getQueueAttributeDropDownValues");
		QueueAttributeDropDownDAO dao = null;
		try {
			dao = new QueueAttributeDropDownDAO();
			Collection<QueueAttributeDropDown> values = dao.getObjectsByParentID(queueAttributeID);
			// Stored values are trimmed before they are returned, so padded values come back
			// without leading or trailing spaces. A null or empty result is returned unchanged.
			if (values != null && !values.isEmpty()){
				for(QueueAttributeDropDown dd : values)
					dd.setValue(dd.getValue().trim());
			}
			return values;
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public QueueAttributeDefintion getQueueAttributeByID(ID queueAttributeID) throws BbmFinderException, RemoteException {
		methodStart("getQueueAttribute", queueAttributeID);
		QueueAttributeDefinitionDAO dao = null;
		QueueAttributeDropDownDAO ddDao = null;
		try {
			dao = new QueueAttributeDefinitionDAO();
			// The definition is read first, then its drop-downs by the definition's own ID. These
			// are trimmed the same way as in getQueueAttributeDropDownValues and attached to the
			// returned object.
			QueueAttributeDefintion attrib = (QueueAttributeDefintion) dao.getObjectByID(queueAttributeID);
			ddDao = new QueueAttributeDropDownDAO();
			ArrayList<QueueAttributeDropDown> values = (ArrayList)ddDao.getObjectsByParentID(attrib.getID());
			for(QueueAttributeDropDown dd : values)
				dd.setValue(dd.getValue().trim());
			attrib.setQueueAttributeDropDown(values);
			return attrib;
		} finally {
			if (dao != null)
				dao.cleanUp();
			if (ddDao != null)
				ddDao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteDropDownValues(Collection<ID> ids) throws BbmRemoveException, RemoteException {
		methodStart("deleteDropDownValues");
		QueueAttributeDropDownDAO ddDao = null;
		try {
			ddDao = new QueueAttributeDropDownDAO();
			// All IDs are deleted in one DAO call. This is the removal path for drop-down rows,
			// which updateQueueAttributeDefinition never deletes.
			ddDao.deleteObjects(ids);
		} finally {
			if (ddDao != null)
				ddDao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributePairNumericValue> getQueueAttributePairNumericValues(Collection<ID> queueID) throws BbmFinderException, RemoteException {
		// The four pair-value getters differ only in their DAO class. Each takes queue IDs as
		// parent IDs and returns the rows of one value kind.
		methodStart(GET_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueNumericDAO dao = null;
		try {
			dao = new QueueAttributePairValueNumericDAO();
			return dao.getObjectsByParentIDs(queueID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributePairTextValue> getQueueAttributePairTextValues(Collection<ID> queueID) throws BbmFinderException, RemoteException {
		methodStart(GET_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueTextDAO dao = null;
		try {
			dao = new QueueAttributePairValueTextDAO();
			return dao.getObjectsByParentIDs(queueID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributePairDateValue> getQueueAttributePairDateValues(Collection<ID> queueID) throws BbmFinderException, RemoteException{
		methodStart(GET_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDateDAO dao = null;
		try {
			dao = new QueueAttributePairValueDateDAO();
			return dao.getObjectsByParentIDs(queueID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributePairDropDownValue> getQueueAttributePairDropDownValues(Collection<ID> queueID) throws BbmFinderException, RemoteException {
		methodStart(GET_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDropDownDAO dao = null;
		try {
			dao = new QueueAttributePairValueDropDownDAO();
			return dao.getObjectsByParentIDs(queueID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributePairNumericValues(Collection<ID> ids) throws BbmRemoveException, RemoteException {
		// The four pair-value deletes remove rows by their own IDs, with one DAO for each value
		// kind.
		methodStart(DELETE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueNumericDAO dao = null;
		try {
			dao = new QueueAttributePairValueNumericDAO();
			dao.deleteObjects(ids);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributePairDateValues(Collection<ID> ids) throws BbmRemoveException, RemoteException {
		methodStart(DELETE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDateDAO dao = null;
		try {
			dao = new QueueAttributePairValueDateDAO();
			dao.deleteObjects(ids);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributePairTextValues(Collection<ID> ids) throws BbmRemoveException, RemoteException {
		methodStart(DELETE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueTextDAO dao = null;
		try {
			dao = new QueueAttributePairValueTextDAO();
			dao.deleteObjects(ids);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributePairDropDownValues(Collection<ID> ids) throws BbmRemoveException, RemoteException {
		methodStart(DELETE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDropDownDAO dao = null;
		try {
			dao = new QueueAttributePairValueDropDownDAO();
			dao.deleteObjects(ids);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void createQueueAttributePairTextValues(Collection<QueueAttributePairTextValue> values) throws BbmCreateException, RemoteException {
		// The whole collection is inserted in one createObjects call. No parent or attribute IDs
		// are set on the values here, so they must already carry them.
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueTextDAO dao = null;
		try {
			dao = new QueueAttributePairValueTextDAO();
			dao.createObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void createQueueAttributePairNumericValues(Collection<QueueAttributePairNumericValue> values) throws BbmCreateException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueNumericDAO dao = null;
		try {
			dao = new QueueAttributePairValueNumericDAO();
			dao.createObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void createQueueAttributePairDateValues(Collection<QueueAttributePairDateValue> values) throws BbmCreateException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDateDAO dao = null;
		try {
			dao = new QueueAttributePairValueDateDAO();
			dao.createObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void createQueueAttributeDropDownTextValues(Collection<QueueAttributePairDropDownValue> values) throws BbmCreateException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDropDownDAO dao = null;
		try {
			dao = new QueueAttributePairValueDropDownDAO();
			// Writes through the drop-down pair-value DAO, the same one used by the drop-down
			// getter, delete and update methods.
			dao.createObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void updateQueueAttributePairNumericValues(Collection<QueueAttributePairNumericValue> values) throws BbmUpdateException, MultiUserException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueNumericDAO dao = null;
		try {
			dao = new QueueAttributePairValueNumericDAO();
			// All given values are updated in one updateObjects call, and a MultiUserException
			// from the DAO passes straight to the caller.
			dao.updateObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void updateQueueAttributePairTextValues(Collection<QueueAttributePairTextValue> values) throws BbmUpdateException, MultiUserException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueTextDAO dao = null;
		try {
			dao = new QueueAttributePairValueTextDAO();
			dao.updateObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void updateQueueAttributePairDateValues(Collection<QueueAttributePairDateValue> values) throws BbmUpdateException, MultiUserException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDateDAO dao = null;
		try {
			dao = new QueueAttributePairValueDateDAO();
			dao.updateObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void updateQueueAttributePairDropDownValues(Collection<QueueAttributePairDropDownValue> values) throws BbmUpdateException, MultiUserException, RemoteException {
		methodStart(CREATE_QUEUE_ATTRIBUTE_PAIR_VALUES);
		QueueAttributePairValueDropDownDAO dao = null;
		try {
			dao = new QueueAttributePairValueDropDownDAO();
			dao.updateObjects(values);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteAllValuePair(Collection<ID> queueIDs, Collection<ID> attributesToBeRetained) throws BbmRemoveException, RemoteException{
		methodStart("deleteAllValuePair");
		QueueAttributePairValueTextDAO textDao = null;
		QueueAttributePairValueNumericDAO numericDao = null;
		QueueAttributePairValueDateDAO dateDao = null;
		QueueAttributePairValueDropDownDAO ddDao = null;
		// The same queue IDs and retained attribute IDs go to each of the four value DAOs in turn:
		// drop-down, then date, text and numeric. Each DAO is created just before its own call, so
		// if one fails the later kinds are not touched and only the DAOs already created are
		// cleaned up.
		try {
			ddDao = new QueueAttributePairValueDropDownDAO();
			ddDao.deleteObjectsWithParentIDsAndNonSpecifiedAttributes(queueIDs, attributesToBeRetained);
			dateDao = new QueueAttributePairValueDateDAO();
			dateDao.deleteObjectsWithParentIDsAndNonSpecifiedAttributes(queueIDs, attributesToBeRetained);
			textDao = new QueueAttributePairValueTextDAO();
			textDao.deleteObjectsWithParentIDsAndNonSpecifiedAttributes(queueIDs, attributesToBeRetained);
			numericDao = new QueueAttributePairValueNumericDAO();
			numericDao.deleteObjectsWithParentIDsAndNonSpecifiedAttributes(queueIDs, attributesToBeRetained);
		} finally {
			if (textDao != null)
				textDao.cleanUp();
			if (numericDao != null)
				numericDao.cleanUp();
			if (dateDao != null)
				dateDao.cleanUp();
			if (ddDao != null)
				ddDao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeFilter> getQueueAttributeFilters(ID userID) throws BbmFinderException, RemoteException {
		methodStart("getQueueAttributeFilters");
		QueueAttributeFilterDAO dao = null;
		try {
			dao = new QueueAttributeFilterDAO();
			// Returns the filters whose parent ID is the given user ID, straight from the DAO.
			return dao.getObjectsByParentID(userID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeFilter> getPublicQueueAttributeFilters(ID userID, Collection<ID> orgIDs) throws BbmFinderException, RemoteException{
		methodStart("getPublicQueueAttributeFilters");
		QueueAttributeFilterDAO dao = null;
		try {
			dao = new QueueAttributeFilterDAO();
			// Both the user and the organisation IDs go to the DAO's per-user lookup, which
			// decides which filters are returned.
			return dao.getQueueAttributeFiltersForUser(userID, orgIDs);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public QueueAttributeFilter getQueueAttributeFilterByID(ID objID) throws BbmFinderException, RemoteException {
		methodStart("getQueueAttributeFilterByID");
		QueueAttributeFilterDAO dao = null;
		QueueAttributeFilterSelectedOrganizationDAO oDao = null;
		QueueAttributeFilterSelectedTextValueDAO textDAO = null;
		QueueAttributeFilterSelectedNumericValueDAO numericDAO = null;
		QueueAttributeFilterSelectedDateValueDAO dateDAO = null;
		QueueAttributeFilterSelectedDropDownValueDAO dropDownDAO = null;
		QueueAttributeFilterMediaDAO mDao = null;
		try {
			// All seven DAOs are created before any read, and each one that was created is
			// released in finally.
			dao = new QueueAttributeFilterDAO();
			oDao = new QueueAttributeFilterSelectedOrganizationDAO();
			mDao = new QueueAttributeFilterMediaDAO();
			textDAO = new QueueAttributeFilterSelectedTextValueDAO();
	        numericDAO = new QueueAttributeFilterSelectedNumericValueDAO();
	        dateDAO = new QueueAttributeFilterSelectedDateValueDAO();
	        dropDownDAO = new QueueAttributeFilterSelectedDropDownValueDAO();
			// The filter row is read first, and the child reads below all use the same objID as
			// their parent ID.
			QueueAttributeFilter filter =  (QueueAttributeFilter)dao.getObjectByID(objID); 
			// The four value reads share one guard. An exception from any of them is dropped and
			// the reads after it are skipped, so the filter may come back with only some value
			// kinds set.
			try {
	            filter.setDateValues(dateDAO.getObjectsByParentID(objID));
	            filter.setNumericValues(numericDAO.getObjectsByParentID(objID));
	            filter.setTextValues(textDAO.getObjectsByParentID(objID));
	            filter.setDropDownValues(dropDownDAO.getObjectsByParentID(objID));
			} catch (Exception e){}
			try {
				// Media has its own guard and only prints the stack trace, so a media failure
				// leaves selected media unset while the method carries on.
				filter.setSelectedMedia(mDao.getObjectsByParentID(objID));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The organisation read has no guard, so if it fails the exception reaches the caller
			// and no filter is returned.
			filter.setSelectedOrganization(oDao.getObjectsByParentID(objID));
			return filter;
		} finally {
			if (dao != null)
				dao.cleanUp();
			if (oDao != null)
				oDao.cleanUp();
			if (textDAO != null)
			    textDAO.cleanUp();
			if (numericDAO != null)
			    numericDAO.cleanUp();
			if (dateDAO != null)
			    dateDAO.cleanUp();
			if (dropDownDAO != null)
			    dropDownDAO.cleanUp();
			if (mDao != null)
			    mDao.cleanUp();
			methodFinish();
		}
	}
	
	public void deleteQueueAttributeFilter(ID queueAttributeFilterID) throws BbmRemoveException, RemoteException {
		methodStart("deleteQueueAttributeFilter");
		QueueAttributeFilterDAO dao = null;
		QueueAttributeFilterSelectedOrganizationDAO oDao = null;
		QueueAttributeFilterMediaDAO mDao = null;
	    QueueAttributeFilterSelectedTextValueDAO textDAO = null;
	    QueueAttributeFilterSelectedNumericValueDAO numericDAO = null;
	    QueueAttributeFilterSelectedDateValueDAO dateDAO = null;
	    QueueAttributeFilterSelectedDropDownValueDAO dropDownDAO = null;
		try {
			// The child rows of every kind are removed before the filter row, so the filter is
			// deleted only after all six child deletes have returned.
			dao = new QueueAttributeFilterDAO();
			oDao = new QueueAttributeFilterSelectedOrganizationDAO();
			// The order is organisations, media, text, numeric, date, then drop-down. A failure
			// stops the sequence, leaving the later kinds and the filter row in place.
			oDao.deleteObjectsWithParentID(queueAttributeFilterID);
			mDao = new QueueAttributeFilterMediaDAO();
			mDao.deleteObjectsWithParentID(queueAttributeFilterID);
			textDAO = new QueueAttributeFilterSelectedTextValueDAO();
			textDAO.deleteObjectsWithParentID(queueAttributeFilterID);
            numericDAO = new QueueAttributeFilterSelectedNumericValueDAO();
            numericDAO.deleteObjectsWithParentID(queueAttributeFilterID);
            dateDAO = new QueueAttributeFilterSelectedDateValueDAO();
            dateDAO.deleteObjectsWithParentID(queueAttributeFilterID);
            dropDownDAO = new QueueAttributeFilterSelectedDropDownValueDAO();
            dropDownDAO.deleteObjectsWithParentID(queueAttributeFilterID);
			
			dao.deleteObject(queueAttributeFilterID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			if (oDao != null)
				oDao.cleanUp();
			if (textDAO != null)
			    textDAO.cleanUp();
			if (numericDAO != null)
			    numericDAO.cleanUp();
			if (dateDAO != null)
			    dateDAO.cleanUp();
			if (dropDownDAO != null)
			    dropDownDAO.cleanUp();
			if (mDao != null)
	            mDao.cleanUp();
			methodFinish();
		}
	}
	
	public ID createOrUpdateQueueAttributeFilter(QueueAttributeFilter filter) throws BbmCreateException, BbmUpdateException, BbmRemoveException, MultiUserException, RemoteException {
		methodStart("createOrUpdateQueueAttributeFilter");
		ID filterID = null;
		QueueAttributeFilterDAO dao = null;
		QueueAttributeFilterSelectedOrganizationDAO oDao = null;
		QueueAttributeFilterSelectedTextValueDAO textDAO = null;
		QueueAttributeFilterSelectedNumericValueDAO numericDAO = null;
		QueueAttributeFilterSelectedDateValueDAO dateDAO = null;
		QueueAttributeFilterSelectedDropDownValueDAO dropDownDAO = null;
		QueueAttributeFilterMediaDAO mDao = null;
		try {
			dao = new QueueAttributeFilterDAO();
			oDao = new QueueAttributeFilterSelectedOrganizationDAO();
			mDao = new QueueAttributeFilterMediaDAO();
			textDAO = new QueueAttributeFilterSelectedTextValueDAO();
            numericDAO = new QueueAttributeFilterSelectedNumericValueDAO();
            dateDAO = new QueueAttributeFilterSelectedDateValueDAO();
            dropDownDAO = new QueueAttributeFilterSelectedDropDownValueDAO();
			// A null ID means a new filter: it is inserted, then the new ID is set on each child
			// and the children are inserted. A non-null ID means an update: the row is rewritten,
			// all its children are deleted, and the given children are inserted again.
			if (filter.getID() == null){
				ID pID = dao.createObject(filter);
				filterID = pID;
				// Text, numeric, date, drop-down and media children are inserted only when their
				// collection is non-null and non-empty.
				if (filter.getTextValues() != null && !filter.getTextValues().isEmpty()){
					Collection<QueueAttributeFilterSelectedTextValue> values = filter.getTextValues();
					Iterator<QueueAttributeFilterSelectedTextValue> iter = values.iterator();
					while (iter.hasNext())
						(iter.next()).setQueueAttributeFilterID(pID);
					textDAO.createObjects(values);
				}
				if (filter.getNumericValues() != null && !filter.getNumericValues().isEmpty()){
					Collection<QueueAttributeFilterSelectedNumericValue> values = filter.getNumericValues();
					Iterator<QueueAttributeFilterSelectedNumericValue> iter = values.iterator();
					while (iter.hasNext())
						(iter.next()).setQueueAttributeFilterID(pID);
					numericDAO.createObjects(values);
				}
				if (filter.getDateValues() != null && !filter.getDateValues().isEmpty()){
					Collection<QueueAttributeFilterSelectedDateValue> values = filter.getDateValues();
                    Iterator<QueueAttributeFilterSelectedDateValue> iter = values.iterator();
                    while (iter.hasNext())
                        (iter.next()).setQueueAttributeFilterID(pID);
					dateDAO.createObjects(values);
				}
				
                if (filter.getDropDownValues() != null && !filter.getDropDownValues().isEmpty()){
                    Collection<QueueAttributeFilterSelectedDropDownValue> values = filter.getDropDownValues();
                    Iterator<QueueAttributeFilterSelectedDropDownValue> iter = values.iterator();
                    while (iter.hasNext())
                        (iter.next()).setQueueAttributeFilterID(pID);
                    dropDownDAO.createObjects(values);
                }
				
				// Selected organisations have no null or empty check, so a new filter must carry a
				// non-null collection of them.
				Collection<QueueAttributeFilterSelectedOrganization> orgs = filter.getSelectedOrgs();
				Iterator<QueueAttributeFilterSelectedOrganization> iter = orgs.iterator();
				while (iter.hasNext())
					(iter.next()).setQueueAttributeFilterID(pID);
				oDao.createObjects(orgs);
				// Media children get the new ID through setFilterID rather than
				// setQueueAttributeFilterID.
				if (filter.getSelectedMedia() != null && !filter.getSelectedMedia().isEmpty()){
					Collection<QueueAttributeFilterMedia> values = filter.getSelectedMedia();
					Iterator<QueueAttributeFilterMedia> mIter = values.iterator();
					while (mIter.hasNext())
						(mIter.next()).setFilterID(pID);
					mDao.createObjects(values);
				}
			} else {
				filterID = filter.getID();
				dao.updateObject(filter);
				// Every child kind is cleared before the re-insert, so the stored children end up
				// exactly matching the filter. A null or empty collection leaves that kind with no
				// rows.
				textDAO.deleteObjectsWithParentID(filter.getID());
                numericDAO.deleteObjectsWithParentID(filter.getID());
                dateDAO.deleteObjectsWithParentID(filter.getID());
                dropDownDAO.deleteObjectsWithParentID(filter.getID());
				oDao.deleteObjectsWithParentID(filter.getID());
				mDao.deleteObjectsWithParentID(filter.getID());
				// In this branch children are inserted as given, without their filter ID being
				// set, so each must already carry this filter's ID.
				if (filter.getTextValues() != null && !filter.getTextValues().isEmpty())
					textDAO.createObjects(filter.getTextValues());
				if (filter.getNumericValues() != null && !filter.getNumericValues().isEmpty())
					numericDAO.createObjects(filter.getNumericValues());
				if (filter.getDateValues() != null && !filter.getDateValues().isEmpty())
                    dateDAO.createObjects(filter.getDateValues());
				if (filter.getDropDownValues() != null && !filter.getDropDownValues().isEmpty())
                    dropDownDAO.createObjects(filter.getDropDownValues());
                oDao.createObjects(filter.getSelectedOrgs());
				if (filter.getSelectedMedia() != null && !filter.getSelectedMedia().isEmpty())
					mDao.createObjects(filter.getSelectedMedia());
			}
			// Either the newly created ID or the existing one, depending on the branch taken.
			return filterID;
		} finally {
			if (dao != null)
				dao.cleanUp();
			if (oDao != null)
				oDao.cleanUp();
			if (textDAO != null)
				textDAO.cleanUp();
			if (numericDAO != null)
				numericDAO.cleanUp();
			if (dateDAO != null)
				dateDAO.cleanUp();
			if (dropDownDAO != null)
				dropDownDAO.cleanUp();
			if (mDao != null)
				mDao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<ID> getQueuesAssociatedToQueueAttributeFilter(ID queueAttributeFilterID, ID campaignID, ID spID) throws BbmFinderException, RemoteException {
		methodStart("getQueuesAssociatedToQueueAttributeFilter");
		QueueAttributeFilterDAO dao = null;
		try {
			dao = new QueueAttributeFilterDAO();
			// The full filter, with its children, is loaded first through
			// getQueueAttributeFilterByID, which writes its own log entries. The DAO then works
			// out the queues from it for the given campaign and SP.
			QueueAttributeFilter filter = getQueueAttributeFilterByID(queueAttributeFilterID);
			return dao.getQueues(filter, campaignID, spID);
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<String> getExistingQueueAttributeFilterNames() throws BbmFinderException, RemoteException 
	{
		methodStart("getExistingQueueAttributeFilterNames");
		QueueAttributeFilterDAO dao = null;
		try {
			dao = new QueueAttributeFilterDAO();
			// Returns the names of the saved filters as the DAO gives them.
			return dao.getQueueAttributeFilterNames();
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<String> getExistingQueueAttributeDefinitionNames() throws BbmFinderException, RemoteException 
	{
		methodStart("getExistingQueueAttributeDefinitionNames");
		QueueAttributeDefinitionDAO dao = null;
		try {
			dao = new QueueAttributeDefinitionDAO();
			// Returns the names of the existing attribute definitions as the DAO gives them.
			return dao.getQueueAttributeDefinitionNames();
		} finally {
			if (dao != null)
				dao.cleanUp();
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeDefintion> getUserDefinedFieldDefinition(ID orgID) throws BbmFinderException  {
		methodStart("getUserDefinedFieldDefinition", orgID);
		try {
            // Builds a list of orgID followed by its parents, as
            // getQueueAttributeDefinitionsForOrgAndAllParentOrgs does, but asks for the
            // user-defined-field module. Unlike getUserDefinedFieldDefinitions, it loads no
            // drop-down values itself.
            ArrayList list = new ArrayList();
            list.add(orgID);
            list.addAll(m_workResourceManager.getOrganizationsParentsByIDs(list));
            return getQueueAttributeDefintionsByOrgID(list, QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE);
		} catch (Exception e){
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}
	
	public Collection<QueueAttributeDefintion> getUserDefinedFieldDefinitions(Collection orgIDs) throws BbmFinderException {
		methodStart("getUserDefinedFieldDefinition", orgIDs);
		QueueAttributeDropDownDAO ddDao = null;
		try {
            // A HashSet removes duplicates. For orgIDs {A, B} that both have parent P, the set
            // becomes {A, B, P} and P is queried only once.
            HashSet<ID> list = new HashSet<ID>();
            list.addAll(orgIDs);
            // The set is passed to the parent lookup while it still holds only the given
            // organisations; addAll then adds the parents to that same set.
            list.addAll(m_workResourceManager.getOrganizationsParentsByIDs(list));
            Collection<QueueAttributeDefintion> attribs = getQueueAttributeDefintionsByOrgID(list, QueueAttributeDefintion.EMP_USER_DEFFINED_FIELD_MODULE);
			ddDao = new QueueAttributeDropDownDAO();
			for(QueueAttributeDefintion attrib : attribs){
				// Only drop-down type definitions get their values loaded; other definitions keep
				// whatever the definition lookup set. These values are not trimmed, unlike in
				// getQueueAttributeByID.
				if (attrib.getType().equals(QueueAttributeType.TYPE_DROPDOWN))
					attrib.setQueueAttributeDropDown((ArrayList)ddDao.getObjectsByParentID(attrib.getID()));
			}
			return attribs;
		} catch (Exception e){
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (ddDao != null)
				ddDao.cleanUp();
			methodFinish();
		}
	}
	/**
	 * Get all the linked queues to selected SPs.
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
    public Map<Queue, String> getQueuesLinkedToSPAndHasHistoricalData(boolean isExportFromPlanner, boolean isLTFInPlanner) throws BbmFinderException, RemoteException {
        methodStart("getQueuesLinkedToSPAndHasHitoricalData", Boolean.valueOf(isExportFromPlanner), Boolean.valueOf(isLTFInPlanner));
        
        Jdmo jdmo = new Jdmo();
        HashMap<Queue, String> queueHash = new HashMap<Queue, String>();
        try {
           // getQueueQuery chooses the SQL from the two flags, and the query runs with no bound
           // parameters.
           StringBuilder pStmt = getQueueQuery(isExportFromPlanner, isLTFInPlanner);

            JdmoQuery jq = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            while (rs.next()) {
                // QueueDAO builds each Queue from the current row, and the TZ column of that same
                // row becomes the map value.
                Queue queue = QueueDAO.getQueueInfoForPlanner(rs);
                String tz = rs.getString("TZ");
                // Because the map is a HashMap, a later row whose Queue equals an earlier key
                // replaces that key's time zone, and iteration order does not follow row order.
                queueHash.put(queue, tz);
            }
        } catch (JdmoException ex) {
            handleException(ex);
            throw new BbmFinderException(ex);
        } finally {
            jdmo.cleanUp();
            methodFinish();
        }
        return queueHash;
    }
    
	/**
	 * Get all the linked queues to selected SPs also check if the SQ has the data in the time period
	 * @return
	 * @throws BbmFinderException
	 * @throws RemoteException
	 */
    public Map<Queue, String> getQueuesLinkedToSPAndHasHistoricalDataInThePeriod(Date startTime, Date endTime) throws BbmFinderException, RemoteException {
        methodStart("getQueuesLinkedToSPAndHasHistoricalDataInThePeriod", startTime, endTime);
        
        Jdmo jdmo = new Jdmo();
        HashMap<Queue, String> queueHash = new HashMap<Queue, String>();
        
        try {
            // QueueDAO builds the SQL text from the period. No parameters are bound here, so the
            // dates must already be in that text.
            String sqlString = QueueDAO.getSqlQueryToGetQueuesWithHistoricalDataInThePeriod(startTime, endTime);
            JdmoQuery jq = jdmo.createQuery(sqlString, JdmoQuery.TYPE_PREPARED);
            JdmoRowset rs = jdmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            
            while (rs.next()) {
                // Rows are mapped the same way as in getQueuesLinkedToSPAndHasHistoricalData, with
                // TZ as the value.
                Queue queue = QueueDAO.getQueueInfoForPlanner(rs);
                String tz = rs.getString("TZ");
                queueHash.put(queue, tz);
            }
        } catch (JdmoException ex) {
            handleException(ex);
            throw new BbmFinderException(ex);
        } finally {
            jdmo.cleanUp();
            methodFinish();
        }
        
        return queueHash;
    }
    
    private StringBuilder getQueueQuery(boolean isExportFromPlanner, boolean isLTFInPlanner) {
        StringBuilder pStmt;
        
        // With neither flag set, the import query is used; with only isLTFInPlanner set, the
        // long-term forecast query. With isExportFromPlanner set, the export query is used
        // whatever isLTFInPlanner is, so (true, true) and (true, false) both select the export
        // SQL.
        if(!isExportFromPlanner && !isLTFInPlanner) {
            pStmt = QueueDAO.getSqlQueryToGetQueuesForImport();
            
        } else {
            if(!isExportFromPlanner && isLTFInPlanner) {
                pStmt = QueueDAO.getSqlQueryToGetQueuesForLongtermForecast();
            } else {
                pStmt = QueueDAO.getSqlQueryToGetQueueForExport();
            }
        }
        return pStmt;
    }
}
