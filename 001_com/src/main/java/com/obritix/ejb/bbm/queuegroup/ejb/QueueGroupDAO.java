package com.obritix.ejb.bbm.queuegroup.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroup;
import com.obritix.ejb.bbm.queuegroup.model.QueueGroupFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class QueueGroupDAO extends DAOBase
{

	static private FieldInfo m_fieldInfo = new QueueGroupFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public QueueGroupDAO()
	{
	}

	public QueueGroupDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected ValueObjectBase createValueObject()
	{
		return new QueueGroup();
	}

	/**
	 * Retrieves all GroupIDs linked to the QueueID
	 * passed in.
	 * @param idQueue
	 * @throws BbmFinderException
	 */
	public Collection getLinkedGroupIDsForQueue(ID idQueue) throws BbmFinderException
	{
		if (idQueue == null)
		{
			return Collections.emptyList();
		}
		// The ID goes through asSqlLiteral, not raw concatenation, to build the filter.
		Collection colQueueGroups = getObjects(" QUEUEID = " + JdmoUtil.asSqlLiteral(idQueue));
		ArrayList arrGroupIDs = new ArrayList();
		Iterator it = colQueueGroups.iterator();
		while (it.hasNext())
		{
			arrGroupIDs.add(((QueueGroup) it.next()).getGroupID());
		}
		return arrGroupIDs;
	}

	/**
	 * Retrieves all QueueIds linked to the passed in
	 * GroupID
	 * @param idGroup
	 * @throws BbmFinderException
	 */
	public Collection getLinkedQueueIDsForGroup(ID idGroup) throws BbmFinderException
	{

		if (idGroup == null)
		{
			return Collections.emptyList();
		}
		Collection colQueueGroups = getObjects(" DATASOURCEGROUPID = " + JdmoUtil.asSqlLiteral(idGroup));
		ArrayList arrQueueIDs = new ArrayList();
		Iterator it = colQueueGroups.iterator();
		while (it.hasNext())
		{
			arrQueueIDs.add(((QueueGroup) it.next()).getQueueID());
		}
		return arrQueueIDs;
	}

	
	/**
	 * Retreives *All* GroupIDs that are
	 * currently linked to a Queue.
	 * @throws BbmFinderException
	 */
	public Collection getAllLinkedGroupIDs() throws BbmFinderException {
		Collection colQueueGroups = getObjects(" QUEUEID is not NULL ");
		ArrayList arrGroupIDs = new ArrayList();
		Iterator it = colQueueGroups.iterator();
		while (it.hasNext())
		{
			arrGroupIDs.add(((QueueGroup) it.next()).getGroupID());
		}
		return arrGroupIDs;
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
	public HashMap getLinkedGroupIDsForQueues(Collection colQueueIDs) throws BbmFinderException
	{
		// A null or empty input returns an empty map without querying.
		if ( (colQueueIDs ==null) || (colQueueIDs.size() < 1) )
			return new HashMap();
		
		try
		{		
			Collection colQueueGroups =
				getObjects(
					" QUEUEID in " + m_dmo.createInClause(colQueueIDs) );
		
			HashMap map = new HashMap();
											
			Iterator it = colQueueGroups.iterator();
			while (it.hasNext())
			{
				QueueGroup item = (QueueGroup)it.next();
					// Get the group list for this queue
				ArrayList arr = (ArrayList)map.get(item.getQueueID());
					// if none exist, create one
				if (arr == null)
				{
					arr = new ArrayList();
					map.put(item.getQueueID(), arr);
				}
				arr.add(item.getGroupID());
			}
			return map;
		}		
		catch (JdmoException e)
		{
			// wrap the jdmo here.
			throw new BbmFinderException(e);
		}
	}
	
		/**
		 * Links one or more groups to the given queue
		 */
	public void linkGroupsToQueue(ID idQueue, Collection colGroupIDs) throws BbmCreateException
	{
		// A null queue, or a null or empty group collection, returns without doing anything.
		if (idQueue == null || colGroupIDs == null || colGroupIDs.size() < 1)
		{
			return;
		}
		try
		{
			// Unlink the given groups from the queue first
			unLinkGroupsFromQueue(idQueue, colGroupIDs);
			// Now link the indicated groups.
			Iterator it = colGroupIDs.iterator();
			while (it.hasNext())
			{
				QueueGroup item = new QueueGroup();
				item.setQueueID(idQueue);
				item.setGroupID((ID) it.next());
				// The delete and the inserts are not wrapped in a transaction here. A failure
				// partway can leave some groups unlinked, and the error is rethrown as
				// BbmCreateException.
				createObject(item);
			}

		} catch (Exception e)
		{
			throw new BbmCreateException(e);
		}
	}

		/**
		 * Unlinks the specified groups from the specified queue
		 */
	public void unLinkGroupsFromQueue(ID idQueue, Collection colGroupIDs) throws BbmRemoveException
	{
		if (idQueue == null || colGroupIDs == null || colGroupIDs.size() < 1)
		{
			return;
		}
		try
		{
			StringBuffer strSQL = new StringBuffer(30);
			strSQL.append("delete ").append(getFieldInfo().getTableName()); 
			strSQL.append(" where QUEUEID = ").append(JdmoUtil.asSqlLiteral(idQueue));
			// Only the listed groups are removed; other links for this queue are kept.
			strSQL.append(" and DATASOURCEGROUPID in ").append(m_dmo.createInClause(colGroupIDs));
	
			m_dmo.executeCommand(new String(strSQL));
		}
		catch (JdmoException e)
			{ throw new BbmRemoveException(e); }
	}
}
