/*
 * Plugs forecast allocation time series into the generic auto-ID-mapping DAO base. It supplies new
 * value objects and the shared field description, and marks the source and destination SP queue
 * columns as foreign keys.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastAllocationTimeSeriesFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * DAO for Forecast Allocations objects.
 * 
 */

public class ForecastAllocationTimeSeriesDAO extends DAOBaseWithAutoIDMapping<ForecastAllocationTimeSeries>{
	
	/**
	 * A single static field description is shared by every DAO instance.
	 */
	private static final ForecastAllocationTimeSeriesFieldInfo fieldInfo = 
		new ForecastAllocationTimeSeriesFieldInfo();
	
	
	public ForecastAllocationTimeSeriesDAO(){
		super();
	}
	
	
	/**
	 * The caller's Jdmo goes to the base class, so this DAO can work with an existing connection.
	 */
	public ForecastAllocationTimeSeriesDAO(Jdmo dmo){
		super(dmo);
	}
	
	
	protected ForecastAllocationTimeSeries createValueObject(){
		return new ForecastAllocationTimeSeries();
	}


	protected FieldInfo getFieldInfo() {
		return fieldInfo;
	}


	/**
	 * Both queue columns map to SPQueueFieldInfo, which lets the base class treat them as
	 * references to the SP queue table. A fresh map is built on each call.
	 */
	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
		Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
		retVal.put(ForecastAllocationTimeSeriesFieldInfo.Column.SOURCESPQUEUEID.getIndex(), new SPQueueFieldInfo());
		retVal.put(ForecastAllocationTimeSeriesFieldInfo.Column.DESTINATIONSPQUEUEID.getIndex(), new SPQueueFieldInfo());
		
		return retVal;
	}

}
