/*
 * Replaces the stored goal time series of one or more queues in one pass: it deletes every row of
 * the goal-series table whose queue column matches a given queue, then stamps each new item with
 * its queue, the caller's name and a creation time and inserts them all. The one-queue overload
 * wraps its list in a one-entry map and delegates, so both paths share the same delete-then-insert
 * order.
 */
package com.calbeno.ejb.bbm.servicegoals.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItem;
import com.calbeno.ejb.bbm.servicegoals.model.ServiceGoalsTimeSeriesDataItemFieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class ServiceGoalsTimeSeriesDAO <T extends ServiceGoalsTimeSeriesDataItem> extends DAOBase <T> {

	private static FieldInfo m_fieldInfo = new ServiceGoalsTimeSeriesDataItemFieldInfo();
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	public void saveServiceGoalsTimeSeries (List<T> timeSeriesToSave, SPQueue spQueue, String name)
	 	  throws BbmUpdateException, BbmRemoveException,
	        BbmCreateException, JdmoException {
		Map<SPQueue, List<T>> tempMap = new HashMap <SPQueue, List<T>>();
		tempMap.put(spQueue, timeSeriesToSave);
		saveServiceGoalsTimeSeries(tempMap,  name);
	}

    public void saveServiceGoalsTimeSeries (Map<SPQueue, List<T>> timeSeriesBySpQueue, String name)
       throws BbmUpdateException, BbmRemoveException,
              BbmCreateException, JdmoException {

        HashSet<ID> spQueueIDs = new HashSet<ID>(ValueObjectUtil.getFieldObjectCol(0, timeSeriesBySpQueue.keySet()));
        StringBuffer query = new StringBuffer ();
        query.append("DELETE " + getFieldInfo().getTableName() + " WHERE " +
        		   getFieldInfo().getFieldName( ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SPQUEUEID) + " IN ");
        query.append(getDMO().createInClause(spQueueIDs));
        // The delete covers every key in the map, so a queue mapped to an empty list loses all its
        // rows and gains none.
        getDMO().executeCommand(query.toString());

        ArrayList<T> allTimeSeries = new ArrayList<T>(); 
        for (SPQueue spQueue : timeSeriesBySpQueue.keySet()) {
        	for (T dataItem: timeSeriesBySpQueue.get(spQueue)){
        		// The queue column is overwritten from the map key, so whatever queue an item
        		// carried before is replaced.
        		dataItem.setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_SPQUEUEID, spQueue.getDEID());
        		dataItem.setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_CREATEDBY, name);
        		// A new Date is made per item, so created times within one save can differ by
        		// milliseconds.
        		dataItem.setFieldValue(ServiceGoalsTimeSeriesDataItemFieldInfo.SPQUEUEGOALSERIES_CREATED, new Date()); 
        		allTimeSeries.add(dataItem);
        	}
        }
        createObjects(allTimeSeries);         
    }
}
