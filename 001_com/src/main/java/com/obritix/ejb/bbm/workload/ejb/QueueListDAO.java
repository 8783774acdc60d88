/*
 * Stores and reads QueueList history rows through DAOBase, adding lookups and deletes by queue ID
 * and a time-window query. saveQueueHistoryList is the main path. It merges equal entries from the
 * input and asks getObjectsByTime for the rows already stored in the window the input spans. It
 * then updates the matches and creates the rest. Matching relies on QueueList equality, since both
 * maps are keyed by the objects themselves.
 */
package com.obritix.ejb.bbm.workload.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.QueueList;
import com.obritix.ejb.bbm.workload.model.QueueListFieldInfo;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Data access object for QueueList
 * 
 */
public class QueueListDAO extends DAOBase<QueueList> {
	
	private static FieldInfo m_fieldInfo = new QueueListFieldInfo();

	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Constructor
	 */
	public QueueListDAO() {
	}
	
	/**
	 * Constructor
	 * @param dmo
	 */
	public QueueListDAO(Jdmo dmo) {
		super(dmo);
	}
	
	/**
	 * Constructor
	 * @param dmo
	 * @param isDmoCreated
	 */
	public QueueListDAO(Jdmo dmo, boolean isDmoCreated) {
		super(dmo,isDmoCreated);
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected QueueList createValueObject() {
		return new QueueList();
	}

	public Collection<QueueList> getQueueHistoryListForQueueID(ID queueSID) throws BbmFinderException{
		
		// Builds a bare WHERE fragment from the ID's string form; a null queueSID throws
		// NullPointerException here.
		String str = " QUEUEID="+queueSID.toString();
		
		return getObjects(str);
	}
	
	/**
	 * Delete the queue history objects by queue SID
	 * @param queueSID
	 * @throws BbmRemoveException if the delete fails
	 */
	public void deleteQueueHistoryByQueueID(ID queueSID) throws BbmRemoveException{
		deleteObjects(" QUEUEID="+queueSID.toString());
	}
	
	public Map<QueueList,QueueList> getObjectsByTime(Collection<ID> queueColID, Date start, Date end) 
	throws BbmFinderException
	{
		HashMap<QueueList,QueueList> retVal = new HashMap<QueueList,QueueList>();
		
		// An empty window yields an empty map without touching the database.
		if( start.equals(end) )
		{
			return retVal;
		}
		
		StringBuilder sb =  new StringBuilder();
		// Only rows lying wholly inside the window match: they must start at or after start and
		// end at or before end.
		sb.append(" STARTTIME>='")
			.append(JdmoUtil.formatDBString(start))
			.append("'");
		sb.append(" AND ENDTIME<='")
			.append(JdmoUtil.formatDBString(end))
			.append("'");
		
		try
		{
			sb.append(" AND QUEUEID in ").append(m_dmo.createInClause(queueColID));
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		
		
		Collection<QueueList> col = getObjects(sb.toString());
		Iterator<QueueList> iter = col.iterator();
		
		while( iter.hasNext() )
		{
			QueueList obj = iter.next();
			
		    // Keyed by the object itself so a caller can find a stored row with any equal
		    // QueueList; among rows that are equal, the last one read wins.
		    retVal.put(obj,obj);
		}
		
		return retVal;
	}

	
	public void saveQueueHistoryList(Collection<QueueList> voCol) 
	throws BbmFinderException, MultiUserException, BbmUpdateException, BbmCreateException
	{

		// Seeds the window with now and the epoch so the loop narrows it to the earliest start and
		// latest end, e.g. entries 09:00–10:00 and 10:00–11:00 give 09:00 to 11:00; a start later
		// than now never lowers tempStart.
		Date tempStart = new Date();
		Date tempEnd = new Date(0);
		HashMap<QueueList,QueueList> map = new HashMap<QueueList,QueueList>();
		Collection<ID> queueCol = new HashSet<ID>();
		
		Iterator<QueueList> iter = voCol.iterator();
			
		while( iter.hasNext() )
		{
			QueueList ql = iter.next();
				
				Date startTime = ql.getStartTime();
				Date endTime = ql.getEndTime();
				
				if( startTime.before(tempStart) )
				{
					tempStart = startTime;
				}
				
				if( endTime.after(tempEnd) )
				{
					tempEnd = endTime;
				}
				
				// An equal entry already seen is folded into this one with add, and the merged
				// object replaces it as the map value used below.
				QueueList mapQL = map.get(ql);
				
				if( mapQL == null )
				{
					map.put(ql,ql);
				}
				else
				{
					//add to map
					ql.add(mapQL);
					map.put(ql,ql);
				}
				
				queueCol.add(ql.getQueueId());
						
		}
		
		Map<QueueList,QueueList> dbMap = getObjectsByTime(queueCol,tempStart,tempEnd);
		
		Collection<QueueList> updateObjs = new ArrayList<QueueList>();
		Collection<QueueList> createObjs = new ArrayList<QueueList>();
		
		
		Iterator<QueueList> iter1 = map.values().iterator();
		
		while( iter1.hasNext() )
		{
			QueueList ql = iter1.next();
			
			// On a match the stored object is updated, not the incoming one, so only length and
			// retries come from the input and the stored row's other fields stay as loaded.
			QueueList dbql = dbMap.get(ql);
			
			if( dbql == null )
			{
				//not in database
				createObjs.add(ql);
			}
			else
			{
				dbql.setLength(ql.getLength());
				dbql.setRetries(ql.getRetries());
				
				updateObjs.add(dbql);			
			}
		}
		
		updateObjects(updateObjs);
		createObjects(createObjs);		
	}
}
