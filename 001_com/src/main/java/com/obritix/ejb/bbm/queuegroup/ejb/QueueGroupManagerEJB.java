package com.obritix.ejb.bbm.queuegroup.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

public class QueueGroupManagerEJB extends SessionEJBBase
{

	private static final long serialVersionUID = 1L;

	public QueueGroupManagerEJB()
	{
		super.init(QueueGroupManagerEJB.class.getName());
	}

	private static Category m_cat = Log.initCategory(QueueGroupManagerEJB.class.getName());
	
	protected Category getCategory()
	{
		return m_cat;
	}
	/**
	 * Retrieves all GroupIDs linked to the QueueID
	 * passed in.
	 * @param idQueue
	 * @throws BbmFinderException
	 */
	public Collection getLinkedGroupIDsForQueue(ID idQueue) throws BbmFinderException
	{
		methodStart("getLinkedGroupIDsForQueue", idQueue);
		// A new DAO is created for each call, and cleanUp in the finally block releases it on both
		// success and failure.
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			return dao.getLinkedGroupIDsForQueue(idQueue);
		}
		catch (BbmFinderException e)
		{
			// The exception is logged through handleException and then rethrown unchanged, so
			// callers still receive it.
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Retrieves all QueueIds linked to the passed in
	 * GroupID
	 * @param idGroup
	 * @throws BbmFinderException
	 */
	public Collection getLinkedQueueIDsForGroup(ID idGroup) throws BbmFinderException
	{

		methodStart("getLinkedQueueIDsForGroup", idGroup);
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			return dao.getLinkedQueueIDsForGroup(idGroup);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
	
	/**
	 * Given a Collection of QueueIDs, will
	 * return the matching GroupIDs that are linked to 
	 * each queue.
	 * 
	 * The returned HashMap will have a key of the QueueID
	 * and value for each key will be an ArrayList of GroupIDs.
	 * @param colQueueIDs
	 * @throws BbmFinderException
	 */
	public HashMap getLinkedGroupIDsForQueues(Collection colQueueIDs) throws BbmFinderException {
		methodStart("getLinkedGroupIDsForQueues", colQueueIDs);
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			return dao.getLinkedGroupIDsForQueues(colQueueIDs);
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}		
	}
	
	public Collection getAllLinkedGroupIDs() throws BbmFinderException, RemoteException
	{		
		methodStart("getAllLinkedGroupIDs");
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			return dao.getAllLinkedGroupIDs();
		}
		catch (BbmFinderException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Links the specified groups to the specified queue.
	 */
	public void linkGroupsToQueue(ID idQueue, Collection colgroupIDs) throws BbmCreateException
	{		
		methodStart("linkGroupsToQueue", idQueue, colgroupIDs);
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			dao.linkGroupsToQueue(idQueue, colgroupIDs);
		}
		catch (BbmCreateException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}

	/** Unlinks the specified groups from the specified queue.
	 */
	public void unLinkGroupsFromQueue(ID idQueue, Collection colgroupIDs) throws BbmRemoveException, RemoteException
	{
		// The traced method name differs in case from the Java method name.
		methodStart("unLinkgroupsFromQueue", idQueue, colgroupIDs);
		QueueGroupDAO dao = new QueueGroupDAO();
		try
		{
			dao.unLinkGroupsFromQueue(idQueue, colgroupIDs);
		}
		catch (BbmRemoveException e)
		{
			handleException(e);
			throw e;
		}
		finally
		{
			dao.cleanUp();
			methodFinish();
		}
	}
}
