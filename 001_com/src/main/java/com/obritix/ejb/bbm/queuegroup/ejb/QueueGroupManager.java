package com.obritix.ejb.bbm.queuegroup.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import javax.ejb.EJBObject;

/**
 * Remote interface of the QueueGroupManager session bean (QueueGroupManagerEJB).
 */
public interface QueueGroupManager extends EJBObject
{
	/**
	 * Retrieves all GroupIDs linked to the QueueID
	 * passed in.
	 * @param idQueue
	 * @throws BbmFinderException
	 */
	public Collection getLinkedGroupIDsForQueue(ID idQueue) throws BbmFinderException, RemoteException;

	/**
	 * Retrieves all QueueIds linked to the passed in
	 * GroupID
	 * @param idGroup
	 * @throws BbmFinderException
	 */
	public Collection getLinkedQueueIDsForGroup(ID idGroup) throws BbmFinderException, RemoteException;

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
	public HashMap getLinkedGroupIDsForQueues(Collection colQueueIDs) throws BbmFinderException, RemoteException;

	/**
	 * Takes no queue argument, so the result covers the group links of every queue rather than of
	 * one.
	 */
	public Collection getAllLinkedGroupIDs() throws BbmFinderException, RemoteException;

	/** Links the specified groups to the specified queue.
	 */
	public void linkGroupsToQueue(ID idQueue, Collection colgroupIDs) throws BbmCreateException, RemoteException;

	/** Unlinks the specified groups from the specified queue.
	 */
	public void unLinkGroupsFromQueue(ID idQueue, Collection colgroupIDs) throws BbmRemoveException, RemoteException;
}

