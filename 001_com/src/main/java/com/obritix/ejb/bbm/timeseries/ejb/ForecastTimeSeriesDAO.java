/*
 * Reads and writes rows of the FORECASTTIMESERIES table, where each row holds six fixed columns
 * plus 96 numbered AHT and CALLVOLUME column pairs. Callers pass SID values; every method first
 * turns them into the ID column values of SPQUEUE and FORECASTINSTANCE before touching
 * FORECASTTIMESERIES, and isForecastSet maps its results back to SIDs. The two static methods
 * create and clean up their own Jdmo. The instance methods use the base class's getDMO() and its
 * deleteObjects, and the base class uses getFieldInfo and getForeignKeyFieldInfo for its automatic
 * ID mapping.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.campaign.model.SPQueueFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstanceFieldInfo;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeries;
import com.obritix.ejb.bbm.timeseries.model.ForecastTimeSeriesFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * DAO for ForecastTimeSeries
 */
public class ForecastTimeSeriesDAO
    extends DAOBaseWithAutoIDMapping<ForecastTimeSeries>
{
    /**
     * Shared by all instances; the field indexes 0, 1 and 3 used in the SQL below are resolved
     * through it.
     */
    private static FieldInfo m_fieldInfo = new ForecastTimeSeriesFieldInfo();

    protected FieldInfo getFieldInfo()
    {
        return m_fieldInfo;
    }
    @Override
    protected ForecastTimeSeries createValueObject() {

        return new ForecastTimeSeries();
    }

    /**
     * Keys are column indexes in the field info; each maps to the field info of the table that a
     * foreign key column points to, so the base class can translate those columns between SID and
     * ID.
     */
    protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {

        final Map<Integer, FieldInfo> daoMap = new HashMap<Integer, FieldInfo>();
        // column 3: FORECASTINSTANCEID, column 1: SPQUEUEID
        daoMap.put(3, new ForecastInstanceFieldInfo());
        daoMap.put(1, new SPQueueFieldInfo());
        return daoMap;
    }

    /**
     * Returns the SID of the inserted row, or null when a reflection call fails or the read-back
     * finds no row; a JdmoException reaches the caller after cleanup.
     */
    public static ID createForecastTimeSeries(ForecastTimeSeries objValue) throws JdmoException
    {
    	
    	Jdmo jdmo = new Jdmo();
    	ID forecastTimeSeriesID = null;
    	try
    	{
    		// The ID is generated before the insert so that the new row can be found again by it
    		// afterwards.
    		String idStr = DAOUtil.getDEID(jdmo);
    		
    		String spQueueStmt = new String("select ID from SPQUEUE where SID=?");
            
            JdmoQuery spQueueQuery = jdmo.createQuery(spQueueStmt, JdmoQuery.TYPE_PREPARED);
            // Looks up the queue row by SID; if none matches, spQueueID stays null and null is
            // inserted.
            spQueueQuery.setParString(1, objValue.getSpQueueId().toString());
            JdmoRowset rsSpQueue = jdmo.createRowset( spQueueQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
            String spQueueID = null;
            if ( rsSpQueue.next() )
            	spQueueID = rsSpQueue.getString(1);
            
            String forecastInstanceStmt = new String("select ID from FORECASTINSTANCE where SID=?");
            
            JdmoQuery forecastInstanceQuery = jdmo.createQuery(forecastInstanceStmt, JdmoQuery.TYPE_PREPARED);
            forecastInstanceQuery.setParString(1, objValue.getForecastInstanceId().toString());
            JdmoRowset rsForecastInstance = jdmo.createRowset( forecastInstanceQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
            String forecastInstanceID = null;
            if ( rsForecastInstance.next() )
            	forecastInstanceID = rsForecastInstance.getString(1);
            
            
            StringBuffer buf = new StringBuffer();
        	buf.append("insert into FORECASTTIMESERIES (ID, SPQUEUEID, DATETIME, FORECASTINSTANCEID, CREATED, CREATEDBY");
        	Class forecastTimeSeriesClass = objValue.getClass();
            
            // i runs from 1 to 96, adding an AHT and a CALLVOLUME column each time, so 192 slot
            // columns follow the six fixed ones.
            for( int i = 1; i < 97; ++i)
        	{
        		buf.append(", AHT").append(i);
        		buf.append(", CALLVOLUME").append(i);
        	}
        	
        	buf.append(") values (?, ?, ?, ?, ?, ?");
        	
        	for( int i = 1; i < 97; ++i)
        	{
        		buf.append(", ?"); 
        		buf.append(", ?");
        	}
        	buf.append(")");
        	
        	int index = 0;
        	// 4 + 192 + 2 = 198, exactly the six fixed values plus 192 slot values; the fill order
        	// must follow the column order built above.
        	Object[] param = new Object[4 + 192 + 2];
        	param[index++] = idStr;
        	param[index++] = spQueueID;
        	param[index++] = objValue.getDateTime();
        	param[index++] = forecastInstanceID;
        	param[index++] = objValue.getCreated();
        	param[index++] = objValue.getCreatedBy();
        	
        	for( int i = 1; i < 97; ++i)
        	{
        		// Each slot's getter is found by name; a missing getAhtN or getCallVolumeN throws
        		// NoSuchMethodException, which is caught below.
        		Method setAhtMethod = forecastTimeSeriesClass.getMethod("getAht"+i, (Class[])null);
        		Object ahtValue = setAhtMethod.invoke(objValue, (Object[])null);
          		param[index++] = ahtValue;
        		
        		Method setCvMethod = forecastTimeSeriesClass.getMethod("getCallVolume"+i, (Class[])null);
        		Object cvValue = setCvMethod.invoke(objValue, (Object[])null);
          		param[index++] = cvValue;
        	}
        	
        	jdmo.executePCommand(buf.toString(), param);
        	
        	// The insert supplies only ID, so the SID of the new row is read back using that ID.
        	StringBuffer pStmt = new StringBuffer("select SID from FORECASTTIMESERIES where ID=?");
        	JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
        	jq1.setParString(1, idStr);
        	JdmoRowset rs = jdmo.createRowset(jq1, 
                                              ResultSet.TYPE_FORWARD_ONLY, 
                                              ResultSet.CONCUR_READ_ONLY);
        	if (rs.next())
        		forecastTimeSeriesID = rs.getID(1);
        	
        	
    	} catch (InvocationTargetException ite){
    		// reflection failures leave the returned ID null
    	}	
    	catch (NoSuchMethodException nsme){
    		// reflection failures leave the returned ID null
    	}
    	catch (IllegalAccessException iae){
    		// reflection failures leave the returned ID null
    	}
    	finally
    	{   		
    		// Runs whether the insert succeeded or threw.
    		jdmo.cleanUp();
    	}
    	return forecastTimeSeriesID;
    }

    /**
     * Deletes every time series row of one queue, given by its SID; a null SID does nothing.
     */
    public static void deleteForecastTimeSeriesBySpQueue(ID spQueueSId)
		throws BbmRemoveException
	{
    	if (spQueueSId == null) {
			return;
		}

		final Jdmo jdmo = new Jdmo();
		try
		{
			String spQueueStmt = new String("select ID from SPQUEUE where SID=?");
            
            JdmoQuery spQueueQuery = jdmo.createQuery(spQueueStmt, JdmoQuery.TYPE_PREPARED);
            spQueueQuery.setParString(1, spQueueSId.toString());
            JdmoRowset rsSp = jdmo.createRowset( spQueueQuery, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY );
            String spQueueID = null;
            if ( rsSp.next() )
            	spQueueID = rsSp.getString(1);
            
			StringBuffer strSQL = new StringBuffer(30);
			strSQL.append( "delete from FORECASTTIMESERIES where SPQUEUEID=?" );
			Object[] param = new Object[1];
			// Null when no SPQUEUE row matched the SID.
			param[0] = spQueueID;
		
			jdmo.executePCommand(strSQL.toString(), param);
		}
		catch (JdmoException jdmoEx)
		{
			// Database errors reach the caller as BbmRemoveException.
			throw new BbmRemoveException(jdmoEx);
		}
		finally
		{
	    	 jdmo.cleanUp();
	    }
	}

    /**
	 * Delete the forecast for a collection of sp queue ids
	 *
	 * @param forecastInstanceID ID of forecast instance to delete for or null
	 *			if no forecast instance is specified
	 * @param spQueueIDs Collection of sp queue ids to delete the forecast for
	 *
	 * @exception BbmRemoveException If the associations can not be deleted
	 *
	 */
    public void deleteObjectsByInstanceAndSPQueueIDs(ID forecastInstanceID,
													 Collection<? extends ID> spQueueIDs)
		throws BbmRemoveException
	{
		// Builds a SELECT of the row IDs to delete and passes it to the base class's
		// deleteObjects.
		try
		{
			// convert to deids
			spQueueIDs = DAOUtil.mapIDsToDEIDs(spQueueIDs, new SPQueueFieldInfo()).values();
			forecastInstanceID = DAOUtil.mapIDToDEID(forecastInstanceID, new ForecastInstanceFieldInfo());

			StringBuffer sql = new StringBuffer(" SELECT ");
			sql.append(m_fieldInfo.getFieldName(0))
				.append(" FROM ")
				.append(m_fieldInfo.getTableName())
				.append(" WHERE ")
				.append(m_fieldInfo.getFieldName(3));
			// A null instance selects rows with no forecast instance, because an SQL comparison
			// with NULL is never true.
			if (forecastInstanceID == null)
			{
				sql.append(" IS NULL AND ");
			}
			else
			{
				sql.append("=")
					.append(JdmoUtil.asSqlLiteral(forecastInstanceID))
					.append(" AND ");
			}
			sql.append(m_fieldInfo.getFieldName(1))
				.append(" IN ")
				.append(getDMO().createInClause(spQueueIDs));

			super.deleteObjects(sql.toString());
		}
		catch (Exception e)
		{
			// A BbmRemoveException from deleteObjects is rethrown as is, so it is not wrapped
			// twice.
			if (e instanceof BbmRemoveException)
			{
				throw (BbmRemoveException) e;
			}
			throw new BbmRemoveException(e);
		}
	}

    /**
	 * Returns the isForecastSet of the given forecast instance id and spqueueids
	 *
	 * @param forecastInstanceID id of forecast instance
	 * @param spQueueIDs collection of sp queue ids keys
	 *
	 * @return Map mapping sp queue ids to Boolean values indicating whether or not
	 *		  time series is set
	 *
	 * @exception BbmFinderException query error
	 */
	public Map<ID, Boolean> isForecastSet(ID forecastInstanceID,
														   Collection<? extends ID> spQueueIDs)
		throws BbmFinderException
	{
		try
		{
            // Every requested queue starts as FALSE, so queues without rows still get an entry;
            // duplicate IDs collapse to one key.
            Map<ID, Boolean> retVal = new HashMap<ID, Boolean>();
            for( ID id : spQueueIDs)
            {
                retVal.put(id, Boolean.FALSE);
            }
            
			// convert to deids
			spQueueIDs = DAOUtil.mapIDsToDEIDs(spQueueIDs, new SPQueueFieldInfo()).values();
			forecastInstanceID = DAOUtil.mapIDToDEID(forecastInstanceID, new ForecastInstanceFieldInfo());

			// DISTINCT returns each queue with data only once.
			StringBuffer sql = new StringBuffer(" SELECT DISTINCT ");
			sql.append(m_fieldInfo.getFieldName(1))
				.append(" FROM ")
				.append(m_fieldInfo.getTableName())
				.append(" WHERE ")
				.append(m_fieldInfo.getFieldName(3));
			if (forecastInstanceID == null)
			{
				sql.append(" IS NULL AND ");
			}
			else
			{
				sql.append("=")
					.append(JdmoUtil.asSqlLiteral(forecastInstanceID))
					.append(" AND ");
			}
			sql.append(m_fieldInfo.getFieldName(1))
				.append(" IN ")
				.append(getDMO().createInClause(spQueueIDs));

			JdmoRowset rs = getDMO().createRowset(sql.toString());
			Collection<ID> idsWithData = new HashSet<ID>();
			while (rs.next())
			{
				idsWithData.add(rs.getID(1));
			}
			rs.close();

			// map back to sids
			idsWithData = DAOUtil.mapIDsToSIDs(idsWithData, new SPQueueFieldInfo()).values();
            // The query returns ID values, which are mapped back to SIDs so they match the keys of
            // retVal; for example, with queues A and B requested and rows only for A, the result
            // is A=TRUE, B=FALSE.
            for(ID id : idsWithData)
            {
                retVal.put(id, Boolean.TRUE);
            }
			return retVal;
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
	}
}
