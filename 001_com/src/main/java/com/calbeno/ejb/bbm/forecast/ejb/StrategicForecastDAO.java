package com.calbeno.ejb.bbm.forecast.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.timeseries.model.ForecastTraceCube;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workload.model.QueueFieldInfo;
import com.calbeno.ejb.bbm.forecast.model.StrategicForecast;
import com.calbeno.ejb.bbm.forecast.model.StrategicForecastFieldInfo;

import java.util.Date;

/**
 * Data access for the strategic forecast table: reads and deletes call volume and AHT rows for one
 * queue over a half-open time range.
 */
public class StrategicForecastDAO extends DAOBase<StrategicForecast>
{
	// Private static final member variables
	private static final StrategicForecastFieldInfo		m_fieldInfo		= new StrategicForecastFieldInfo();
	
	/**
	 * Default, no-args constructor
	 */
	public StrategicForecastDAO()
	{
	}	
	
	/**
	 * Constructor with Jdmo argument
	 */
	public StrategicForecastDAO(Jdmo jdmo)
	{
		super(jdmo);
	} 		

	/**
	 * @param queueId the ID of the queue to fetch data for
	 * @param startTime the beginning of the time range
	 * @param endTime the end of the time range
	 * @return a forecast time series cube containing the data for the specified queue and time range
	 * @throws a JdmoException if anything went wrong during the DB access
	 * @throws a BbmFinderException if anything went wrong during the DB access
	 */
	public ForecastTraceCube getStrategicForecastTraceCube(ID queueId, Date startTime, Date endTime) throws BbmTimeSeriesException, BbmFinderException, JdmoException
	{
		ForecastTraceCube forecast = new ForecastTraceCube(queueId,startTime,endTime);
		// Both traces start filled with -2.147483648E09, so any time slot with no database row
		// keeps that value instead of reading as zero volume or zero AHT.
		forecast.initTraceValue((short) 0,-2.147483648E09);
		forecast.initTraceValue((short) 1,-2.147483648E09);
		// Rows come back in time order; each row writes its own slot, so a later row for the same
		// time overwrites an earlier one.
		JdmoRowset forecastRows = getStrategicForecastRowset(queueId,startTime,endTime);
		while(forecastRows.next())
		{
			// The timestamp is passed through TimeZoneUtil before it is used to place the value in
			// the cube.
			Date time = TimeZoneUtil.toDate(forecastRows.getTimestamp(StrategicForecastFieldInfo.Column.TIME.name()));
			double volume = forecastRows.getDouble(StrategicForecastFieldInfo.Column.CALLVOLUME.name()); 
			double aht = forecastRows.getDouble(StrategicForecastFieldInfo.Column.AHT.name());
			// Trace 0 takes call volume and trace 1 takes AHT; the same trace numbers are
			// initialised above and must stay in step with them.
			forecast.setTraceValue((short) 0,volume,time,true);
			forecast.setTraceValue((short) 1,aht,time,true);
		}
		// Derived traces are computed only after every row has been written, so they see the
		// complete volume and AHT data.
		forecast.calcComputedTraceValues(new ID()); //Compute the derived traces
		return(forecast);
	}
	
	/**
	 * @param queueId the ID of the queue to fetch data for
	 * @param startTime the beginning of the time range
	 * @param endTime the end of the time range
	 * @return a rowset with the data lying between the start and end times
	 * @throws a JdmoException if anything went wrong during the DB access
	 * @throws a BbmFinderException if anything went wrong during the DB access
	 */
	private JdmoRowset getStrategicForecastRowset(ID queueId, Date startTime, Date endTime) throws JdmoException, BbmFinderException
	{
		// The range is start inclusive and end exclusive: "TIME < end and not TIME < start". For
		// start 08:00 and end 09:00, a row at 08:00 is returned and a row at 09:00 is not.
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("select ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		queryBuffer.append(", ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.CALLVOLUME.name());
		queryBuffer.append(", ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.AHT.name());
		queryBuffer.append(" from ");
		queryBuffer.append(m_fieldInfo.getTableName());
		queryBuffer.append(" where ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.QUEUEID.name());
		queryBuffer.append(" = ");
		// The queue ID is mapped to its database form and written as a SQL literal rather than
		// bound as a parameter.
		JdmoUtil.asSqlLiteral(DAOUtil.mapIDToDEID(queueId, new QueueFieldInfo()), queryBuffer);
		queryBuffer.append(" and ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(endTime, queryBuffer);
		queryBuffer.append(" and not ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(startTime, queryBuffer);
		// Ordering by time keeps rows in ascending order for the caller that walks them.
		queryBuffer.append(" order by ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		return(m_dmo.createRowset(queryBuffer.toString()));
	}	
	
	/**
	 * Deletes the strategic forecasts for a queue in a time range.
	 * 
	 * @param queueId the ID of the queue to delete forecasts for
	 * @param startTime the beginning of the time range
	 * @param endTime the end of the time range
	 * @throws a JdmoException if anything went wrong during the DB access
	 * @throws a BbmFinderException if anything went wrong during the DB access
	 */
	public void deleteStrategicForecasts(ID queueId, Date startTime, Date endTime) throws JdmoException, BbmFinderException
	{
		// Uses the same queue and half-open time filter as the select, so a delete over a range
		// removes exactly the rows a read of that range would return.
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("delete ");
		queryBuffer.append(" from ");
		queryBuffer.append(m_fieldInfo.getTableName());
		queryBuffer.append(" where ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.QUEUEID.name());
		queryBuffer.append(" = ");
		JdmoUtil.asSqlLiteral(DAOUtil.mapIDToDEID(queueId, new QueueFieldInfo()), queryBuffer);
		queryBuffer.append(" and ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(endTime, queryBuffer);
		queryBuffer.append(" and not ");
		queryBuffer.append(StrategicForecastFieldInfo.Column.TIME.name());
		queryBuffer.append(" < ");
		JdmoUtil.asSqlLiteral(startTime, queryBuffer);
		m_dmo.execute(queryBuffer.toString());
	}

	/********************************************************************************************************************/
	/*********************************** DAOBase Overrides ***************************************************************/
	/********************************************************************************************************************/ 
	
	// Returns an appropriate newly-constructed value-object
	@Override
    protected StrategicForecast createValueObject()
	{
		return(new StrategicForecast());
	}	
	
	// Returns a singleton instance of the field information class specific to this DAO
	protected FieldInfo getFieldInfo()
	{
		// The field info is one static instance shared by every DAO of this class.
		return(m_fieldInfo);
	}		    
}
