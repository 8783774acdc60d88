/*
 * Data access for predicted time series: supplies the base DAO with its field layout and blank
 * objects, and adds an existence check that joins the predicted-series table to queues and their
 * SP rows.
 */
package com.calbeno.ejb.bbm.timeseries;

import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.calbeno.ejb.bbm.timeseries.model.PredictedTimeSeries;
import com.calbeno.ejb.bbm.timeseries.model.PredictedTimeSeriesFieldInfo;
import java.sql.ResultSet;

public class PredictedTimeSeriesDAO extends DAOBase <PredictedTimeSeries> {
	/**
	 * Unlike the goal-series classes, the field info here is held per instance.
	 */
	private FieldInfo m_fieldInfo = new PredictedTimeSeriesFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Override
	protected PredictedTimeSeries createValueObject() {
		return new PredictedTimeSeries();
	}
	
	// Returns true if any predicted time series exists for a queue of the given SP
	public boolean hasTimeSeries(int spID) 
		   throws JdmoException{
		StringBuffer pStmt = new StringBuffer();
		pStmt.append("select PREDICTEDTIMESERIES.ID FROM PREDICTEDTIMESERIES, SPQUEUE, SP");
		pStmt.append(" where PREDICTEDTIMESERIES.SPQUEUEID=SPQUEUE.ID");
		pStmt.append(" and SPQUEUE.SPID=SP.ID");
		// The argument is bound to SP.SID, not SP.ID.
		pStmt.append(" and  SP.SID=?");		
		
		JdmoQuery jq = m_dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
		jq.setParInt(1, spID);
		JdmoRowset rs = m_dmo.createRowset(jq,
				ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_READ_ONLY);
		boolean hasSchedules  = false;
		// Only the first row is read; one match is enough to return true, and an empty result
		// leaves false.
		if (rs.next()) {
			hasSchedules   = true;
		}
		rs.close();
		return hasSchedules;
	}

}
