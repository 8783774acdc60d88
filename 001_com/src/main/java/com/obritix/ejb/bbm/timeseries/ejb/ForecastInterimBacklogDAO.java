/*
 * Stores interim backlog values per forecast instance and SP queue in FCINSTSPQINTERIMBACKLOG. The
 * static helpers each open their own Jdmo for a single insert or delete and clean it up in
 * finally. The instance methods go through the DAOBase query, update and create methods.
 * updateInterimBacklogForForecastInstance works as an upsert: it loads the existing rows for the
 * given queues and instance and refreshes them from the queues, then creates rows for queues that
 * had none. setInterimBacklogFields decides which values each row receives.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklog;
import com.obritix.ejb.bbm.timeseries.model.ForecastInterimBacklogFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class ForecastInterimBacklogDAO extends
		DAOBase<ForecastInterimBacklog> {

	private static FieldInfo m_fieldInfo = new ForecastInterimBacklogFieldInfo();
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#getFieldInfo()
	 */
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.ejb.bbm.dao.DAOBase#createValueObject()
	 */
	@Override
	protected ForecastInterimBacklog createValueObject() {
		return new ForecastInterimBacklog();
	}
	
	/**
	 * Builds a column-name-to-value map for executeInsert, with the float backlog boxed because
	 * the map holds objects. The Jdmo is cleaned up even when the insert throws.
	 */
	public static ID createForecastInterimBacklog(ForecastInterimBacklog objValue) throws JdmoException
	{
		Jdmo jdmo = new Jdmo();
		ID result = null;
		try{
			HashMap<String, Object> insertHashMap=new HashMap<String, Object>(4);
			insertHashMap.put("FORECASTINSTANCEID", objValue.getForecastInstanceId());
	 	    insertHashMap.put("SPQUEUEID", objValue.getSpQueueId());
	 	    insertHashMap.put("INTERIMBACKLOG", new Float(objValue.getInterimBacklog()));
	 	    insertHashMap.put("INTERIMBACKLOGDATE",objValue.getInterimBacklogDate());
			
			result = jdmo.executeInsert("FCINSTSPQINTERIMBACKLOG", insertHashMap);
		}finally{
			jdmo.cleanUp();
		}
		return result;
	}
    
    /**
     * A null ID returns without issuing any SQL; otherwise the ID's string form is appended
     * directly into the WHERE clause.
     */
    public static void deleteBacklogByForecastInstanceID(ID forecastInstance) throws JdmoException
    {
    	Jdmo jdmo = new Jdmo();
        
        if(forecastInstance==null)
            return;
        
        try{

            StringBuffer strSQL = new StringBuffer(30);
            strSQL.append("DELETE FROM ").append("FCINSTSPQINTERIMBACKLOG");
            strSQL.append(" WHERE FORECASTINSTANCEID = ");
            strSQL.append(forecastInstance);
            jdmo.executeCommand(strSQL.toString());
            
       }
       finally{
           jdmo.cleanUp();
       }
        
    }
    
    
	public void updateInterimBacklogForForecastInstance(Collection<SPQueue> spQueues,
			ID forecastInstanceID)
			throws BbmFinderException, JdmoException, MultiUserException,
			BbmUpdateException, BbmCreateException {
		// spQueueIDs acts as a working set: IDs that already have rows are removed in the loop,
		// and the rest need new rows. For example, with queues A, B and C and stored rows for A
		// and C, A and C are updated and one new row is created for B.
		Collection<ID> spQueueIDs = ValueObjectUtil.getIDFromObjects(spQueues);
		HashMap<ID, SPQueue> spQueueIDMap = ValueObjectUtil
				.getIDObjectMap(spQueues);
		// field 2 is the SPQUEUEID column, field 1 the FORECASTINSTANCEID column
		Collection<ForecastInterimBacklog> fibs = getObjects(" "
				+ getFieldInfo().getFieldName(2)
				+ " IN "
				+ getDMO().createInClause(spQueueIDs)
				+ "AND "
				+ getFieldInfo().getFieldName(1) + " = "
				+ JdmoUtil.asSqlLiteral(forecastInstanceID));
		// The row's SPQUEUEID looks up the queue whose backlog values are copied onto it.
		for (ForecastInterimBacklog fib : fibs) {
			spQueueIDs.remove(fib.getSpQueueId());
			this.setInterimBacklogFields(spQueueIDMap.get(fib.getSpQueueId()),
					fib);
		}
		// Existing rows are written before any creates, and this update runs even when no new rows
		// are needed.
		updateObjects(fibs);
		if (spQueueIDs.size() > 0) {
			Collection<ForecastInterimBacklog> newFibs = new ArrayList<ForecastInterimBacklog>();
			for (ID spQueueID : spQueueIDs) {
				// New rows get the forecast instance ID and the queue ID, so a later call finds
				// them and updates them instead of inserting again.
				ForecastInterimBacklog fib = createValueObject();
				fib.setForecastInstanceId(forecastInstanceID);
				setInterimBacklogFields(spQueueIDMap.get(spQueueID), fib);
				fib.setSpQueueId(spQueueID);
				newFibs.add(fib);
			}
			createObjects(newFibs);
		}

	}
	
	/**
	 * Uses the same filter as the update but returns the rows as stored; queues with no row simply
	 * do not appear.
	 */
	public Collection<ForecastInterimBacklog> getInterimBacklogForForecastInstance(Collection<ID> spQueueIDs,
			ID forecastInstanceID) throws BbmFinderException, JdmoException,
			MultiUserException, BbmUpdateException, BbmCreateException {
		// field 2 is the SPQUEUEID column, field 1 the FORECASTINSTANCEID column
		return getObjects(" "
				+ getFieldInfo().getFieldName(2)
				+ " IN "
				+ getDMO().createInClause(spQueueIDs)
				+ "AND "
				+ getFieldInfo().getFieldName(1) + " = "
				+ JdmoUtil.asSqlLiteral(forecastInstanceID));
	}
	
	/**
	 * spQueue must be non-null. The queue's date alone chooses the branch: with no date, the row
	 * gets -9999 and the current date, whatever the queue's backlog value is.
	 */
	private void setInterimBacklogFields(SPQueue spQueue,
			ForecastInterimBacklog fib) {
		if (spQueue.getInterimBacklogDate() == null) {
			fib.setInterimBacklog(-9999F);
			fib.setInterimBacklogDate(new Date());
		} else {
			fib.setInterimBacklog(spQueue.getInterimBacklog());
			fib.setInterimBacklogDate(spQueue.getInterimBacklogDate());

		}
	}

}
