/*
 * Reads and deletes the rows that link activities to queues. Both finders go through one private
 * helper, which queries the link rows for a set of IDs and groups them into a map from each
 * requested ID to the IDs linked to it. findQueueIdsForActivity wraps the activity-to-queue finder
 * for a single activity. The two unlink methods delete link rows directly with SQL commands on the
 * inherited m_dmo rather than going through value objects.
 */
package com.obritix.ejb.bbm.activity.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.activity.model.ActivityQueue;
import com.obritix.ejb.bbm.activity.model.ActivityQueueFieldInfo;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ActivityQueueDAO extends DAOBase<ActivityQueue>
{
	private static FieldInfo m_fieldInfo = new ActivityQueueFieldInfo();
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}
	public ActivityQueueDAO()
	{
		super();
	}

	public ActivityQueueDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected ActivityQueue createValueObject()
	{
		return new ActivityQueue();
	}

	/**
	 * Wraps the single ID in a one-element collection so it can reuse the batch finder. An
	 * activity with no queue links has no map entry, so it gets an empty list rather than null.
	 */
	protected Collection findQueueIdsForActivity(ID activityId)
			throws BbmFinderException
	{
		Collection activityIdCol = new ArrayList(1);
		activityIdCol.add(activityId);
		Object obj = findQueueForActivities(activityIdCol).get(activityId);
		if (obj == null)
		{
			return Collections.emptyList();
		}
		return (Collection) obj;
	}

	public Map<ID, List<ID>> findQueueForActivities(Collection<ID> activityIdCol) throws BbmFinderException
	{
		return findPrimaryObjectForSecondaryObject(
				activityIdCol,
				"A.ACTIVITYID",
				ActivityQueue::getActivityId,
				ActivityQueue::getQueueId);
	}

	public Map<ID, List<ID>> findActivityForQueues(Collection<ID> queueIdCol) throws BbmFinderException
	{
		return findPrimaryObjectForSecondaryObject(
				queueIdCol,
				"A.QUEUEID",
				ActivityQueue::getQueueId,
				ActivityQueue::getActivityId);
	}

	/**
	 * The IDs are matched against primaryObjectColumn, and the two functions pick which side of
	 * each link row becomes the key and which becomes the value. For example, rows (a1,q1),
	 * (a1,q2), (a2,q3) looked up by activity give {a1=[q1,q2], a2=[q3]}. Requested IDs with no
	 * rows are absent from the result, not mapped to empty lists.
	 */
	private Map<ID, List<ID>> findPrimaryObjectForSecondaryObject(
			Collection<ID> ids,
			String primaryObjectColumn,
			Function<ActivityQueue, ID> primaryObjectIdFunction,
			Function<ActivityQueue, ID> secondaryObjectIdFunction) throws BbmFinderException
	{
		try
		{
			// A null or empty input returns an immutable empty map without querying, so callers
			// must not add to the result.
			if (ids == null || ids.isEmpty())
			{
				return Collections.emptyMap();
			}
			// Ordering by the key column returns each key's rows next to each other; grouping
			// below does not depend on this, since it goes through the map.
			String whereClause = primaryObjectColumn + " in" + m_dmo.createInClause(ids) + " ORDER BY " + primaryObjectColumn;
			Collection<ActivityQueue> activityQueueVOCollection = getObjects(whereClause);
			Map<ID, List<ID>> activityQueueIdsMap = new HashMap<>(ids.size());
			for (ActivityQueue activityQueue : activityQueueVOCollection)
			{
				ID primaryObjectId = primaryObjectIdFunction.apply(activityQueue);
				ID secondaryObjectId = secondaryObjectIdFunction.apply(activityQueue);
				if (activityQueueIdsMap.containsKey(primaryObjectId))
				{
					List<ID> secondaryObjectIds = activityQueueIdsMap.get(primaryObjectId);
					secondaryObjectIds.add(secondaryObjectId);
				}
				else
				{
					List<ID> secondaryObjectIds = new ArrayList<>(1);
					secondaryObjectIds.add(secondaryObjectId);
					activityQueueIdsMap.put(primaryObjectId, secondaryObjectIds);
				}
			}
			return activityQueueIdsMap;
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Removes every queue link of one activity in a single delete command; a null ID is ignored
	 * rather than rejected.
	 */
	protected void unlinkAllActivityQueues(ID activityId)
			throws BbmRemoveException
	{
		if (activityId == null)
			return;

		try
		{
			m_dmo.executeCommand("delete " +
					getFieldInfo().getTableName() +
					" where ACTIVITYID = " + activityId.toString());
		}
		catch (JdmoException exc)
		{
			throw new BbmRemoveException(exc);
		}
	}

	/**
	 * An empty collection issues no command, since an empty IN list would not be usable; a null
	 * collection throws NullPointerException at isEmpty.
	 */
	public void unlinkQueueActivities(Collection<ID> queueIdList)
			throws BbmRemoveException
	{
		if (!queueIdList.isEmpty())
		{
			try
			{
				m_dmo.executeCommand(
						"delete " +
								getFieldInfo().getTableName() +
								" where " +
								"QUEUEID" + " IN" +
								m_dmo.createInClause(queueIdList));
			}
			catch (JdmoException exc)
			{
				throw new BbmRemoveException(exc);
			}
		}
	}
}
