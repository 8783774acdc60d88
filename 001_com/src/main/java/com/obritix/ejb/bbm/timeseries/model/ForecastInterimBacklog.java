/*
 * Value object for one FCINSTSPQINTERIMBACKLOG row, tying a forecast instance and a queue to an
 * interim backlog figure and its date. The accessors read and write slots defined in
 * ForecastInterimBacklogFieldInfo through ValueObjectBase, and the base class obtains the column
 * layout from the shared field info returned by getFieldInfo().
 */
package com.obritix.ejb.bbm.timeseries.model;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;

import java.util.Date;

public class ForecastInterimBacklog extends ValueObjectBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance, so all rows use the same five-slot layout.
	 */
	private static FieldInfo m_fieldInfo = new ForecastInterimBacklogFieldInfo();
	
	@Override protected FieldInfo getFieldInfo() 
	{	    	
		return m_fieldInfo;
	}

	/**
	 * Gets the ID of the ForecastInterimBacklog
	 */
	public ID getId()
	{
		return getFieldValueID(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_ID);	
	}

	/**
	 * Sets the ID of the ForecastInterimBacklog.
	 */
	public void setId(ID val)
	{
		setFieldValue(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_ID, val);		
	}

	public ID getForecastInstanceId()
	{
		return getFieldValueID(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_FORECASTINSTANCEID);	
	}

	public void setForecastInstanceId(ID val)
	{
		setFieldValue(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_FORECASTINSTANCEID, val);		
	}

	/**
	 * Slot FORECASTBACKLOG_QUEUEID (2) is the column named SPQUEUEID in the layout.
	 */
	public ID getSpQueueId()
	{
		return getFieldValueID(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_QUEUEID);	
	}

	public void setSpQueueId(ID val)
	{
		setFieldValue(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_QUEUEID, val);		
	}

	/**
	 * Reads slot 3 as a float through the base class. The setter stores the float value given.
	 */
	public float getInterimBacklog()
	{
		return getFieldValueFloat(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_INTERIMBACKLOG);	
	}

	public void setInterimBacklog(float val)
	{
		setFieldValue(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_INTERIMBACKLOG, val);		
	}
	
	/**
	 * Reads slot 4, the column INTERIMBACKLOGDATE.
	 */
	public Date getInterimBacklogDate()
	{
		return getFieldValueDate(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_INTERIMBACKLOGDATE);	
	}

	public void setInterimBacklogDate(Date val)
	{
		setFieldValue(ForecastInterimBacklogFieldInfo.FORECASTBACKLOG_INTERIMBACKLOGDATE, val);		
	}

};
