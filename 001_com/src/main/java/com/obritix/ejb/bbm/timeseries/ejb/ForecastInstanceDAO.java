package com.obritix.ejb.bbm.timeseries.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriodFieldInfo;
import com.obritix.ejb.bbm.dao.DAOBaseWithAutoIDMapping;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstance;
import com.obritix.ejb.bbm.timeseries.model.ForecastInstanceFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * 
 * DAO for Forecast objects.
 * 
 */

public class ForecastInstanceDAO extends DAOBaseWithAutoIDMapping<ForecastInstance> {

	/**
	 * Field indexes used below: 1 is SPID, 2 is ISBASE, 3 is the name column.
	 */
	private static FieldInfo m_fieldInfo = new ForecastInstanceFieldInfo();

	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo() {
		// field 1 is the SPID column
		return Collections.singletonMap(
				1,
				new SchedulingPeriodFieldInfo());
	}

	/**
	 * createForecastInstance - creates a forecast instance in the DB
	 */
	public static ID createForecastInstance(ForecastInstance objValue)
			throws JdmoException {
		
		// Each static helper opens its own Jdmo and releases it in finally, so it does not join
		// the caller's DAO connection.
		Jdmo jdmo = new Jdmo();
		try {

			// Generate an InstanceID
			// ----------------------------------------
			String idStr = DAOUtil.getDEID(jdmo);

			// ##########################
			// Get SPID based on SID
			// ##########################
			// ---------------------------------
			// set statement to retrieve SP
			// retrieved by getting all SP's for
			// given schedPeriodID
			// ---------------------------------
			String spStmt = new String("select ID from SP where SID=?");

			// create a jdmo query based on the statement
			// generated for retrieving data and
			// prepare query for first execution
			// ----------------------------------------
			JdmoQuery spQuery = jdmo.createQuery(spStmt,
					JdmoQuery.TYPE_PREPARED);

			// assign the schedPeriodID to the
			// retrieve schedPeriodID statement
			spQuery.setParString(1, objValue.getSpId().toString());

			// retrieve set of rows based upon jdmo query
			// with following options:
			// cursor - forward-only (performance)
			// concurrency - read_only (performance)
			// ----------------------------------------
			JdmoRowset rsSp = jdmo.createRowset(spQuery,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			// Only the first matching row is used when several SPs share the SID.
			String spID = null;
			if (rsSp.next()) {
				// get the SP ID
				spID = rsSp.getString(1);
			}

			// -----------------------------------
			// parameterized insert statement for
			// creating forecast instance
			// -----------------------------------
			String pStmt1 = "insert into FORECASTINSTANCE (ID, SPID, ISBASE, DESCRIPTION, CREATED, CREATEDBY) values (?, ?, ?, ?, ?, ?)";

			// create object array to hold parameterized
			// values inserted into create statement below
			// -----------------------------------
			Object param[] = new Object[6];
			// The generated DEID becomes the ID column; the database then assigns the SID that is
			// read back below.
			param[0] = idStr;
			param[1] = spID;
			// The prepared statement type and the forward-only, read-only rowset options are passed the same way in every
			// query in this class.
			param[2] = new Boolean(objValue.getIsBase());
			param[3] = objValue.getDescription();
			param[4] = objValue.getCreated();
			param[5] = objValue.getCreatedBy();

			// execute parameterized create statement
			// -----------------------------------
			jdmo.executePCommand(pStmt1, param);

			// -----------------------------------
			// Retrieve the instance ID from DB
			// -----------------------------------
			// get contents of string buffer and
			// convert from stringbuffer to string
			// -----------------------------------
			StringBuffer pStmt = new StringBuffer(
					"select SID from FORECASTINSTANCE where ID=?");
			JdmoQuery jq1 = jdmo.createQuery(pStmt.toString(),
					JdmoQuery.TYPE_PREPARED);
			jq1.setParString(1, idStr);
			JdmoRowset rs = jdmo.createRowset(jq1,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ID forecastInstanceID = null;
			// -----------------------------------
			// Advance the cursor and get ID out
			// -----------------------------------
			if (rs.next())
				forecastInstanceID = rs.getID(1);

			// -----------------------------------
			// set properties of object to use
			// for retrieving new object
			// -----------------------------------
			objValue.setId(new ID(idStr));
			// The object ends up carrying both identifiers: setId gets the DEID string, setID the
			// database SID.
			objValue.setID(forecastInstanceID);

			// Returns null if the inserted row cannot be read back.
			return forecastInstanceID;
		} finally {
			jdmo.cleanUp();
		}
	}
	// createForecastInstance

	/**
	 * deleteForecastInstanceBySpQueue - delete all the FI for given SP
	 */
	public static void deleteForecastInstanceBySpQueue(ID spId)
			throws JdmoException {
		
		// A null SP ID is a no-op rather than an error.
		if (spId == null) {
			return;
		}

		Jdmo jdmo = new Jdmo();
		try {
			// --------------------------------------
			// 1. Create the delete statement
			// --------------------------------------
			StringBuffer strSQL = new StringBuffer(30);
			strSQL.append("delete from FORECASTINSTANCE ");
			// The subquery is matched with IN, so every forecast instance of the SP is deleted.
			strSQL.append("where SID IN (");
			strSQL
					.append("select FORECASTINSTANCE.SID from FORECASTINSTANCE,SP");
			strSQL.append(" where FORECASTINSTANCE.SPID=SP.ID and SP.SID=?)");

			Object[] param = new Object[1];
			param[0] = spId;

			// --------------------------------------
			// 2. Delete any existing forecast
			// --------------------------------------
			jdmo.executePCommand(strSQL.toString(), param);
		} finally {
			jdmo.cleanUp();
		}
	}

	public ForecastInstance getObjectByNameAndSPID(String name, ID spID)
			throws BbmFinderException {
		// The incoming SP ID is converted to its DEID form before being embedded as a literal.
		spID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());
		// field 3 is the name column, field 1 the SPID column
		Collection<ForecastInstance> retCol = getObjects(" "
				+ m_fieldInfo.getFieldName(3)
				+ " = "
				+ JdmoUtil.asSqlLiteral(name)
				+ " AND "
				+ m_fieldInfo.getFieldName(1) + " = " + JdmoUtil.asSqlLiteral(spID));
		// When several instances share the name and SP, whichever the query returns first wins.
		if (retCol.size() > 0)
			return retCol.iterator().next();
		else
			return null;

	}

	@Override
	protected ForecastInstance createValueObject() {
		return new ForecastInstance();
	}

	/**
	 * Get the base forecast instance applicable for a given SP
	 * 
	 * @param spID
	 * @return
	 * @throws BbmFinderException
	 */
	public ForecastInstance getBaseForecastInstance(ID spID)
			throws BbmFinderException {
		// Same DEID mapping as above; ISBASE = 1 selects the base instance, and the first match is
		// returned if there are several.
		spID = DAOUtil.mapIDToDEID(spID, new SchedulingPeriodFieldInfo());

		// field 1 is the SPID column, field 2 the ISBASE column
		Collection<ForecastInstance> retValCol = getObjects(" "
				+ m_fieldInfo.getFieldName(1)
				+ " = "
				+ JdmoUtil.asSqlLiteral(spID)
				+ " AND "
				+ m_fieldInfo
						.getFieldName(2) + " = 1");

		if (retValCol.isEmpty()) {
			return null;
		} else {
			return retValCol.iterator().next();
		}
	}
	
	/**
	 * The queue ID collection is expanded into an IN list by createInClause; spId is bound as a
	 * parameter.
	 */
	public Collection<ID> getForecastInstanceIdsForSpsAndQueues(ID spId,
			Collection<ID> queueIds) throws JdmoException {
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select fi.ID from FORECASTINSTANCE fi ")
					.append("INNER JOIN FORECASTPROFILE fp ")
					.append(" ON fi.ID = fp.FORECASTINSTANCEID ")
					.append(" INNER JOIN SPQUEUE spq ")
					.append(" ON fp.SPQUEUEID = spq.ID ")
					.append(" INNER JOIN QUEUE q ")
					.append(" ON q.ID = spq.QUEUEID ")
					.append(" INNER JOIN SP sp ")
					.append(" ON fi.SPID = sp.ID ")
					.append("where sp.SID = ? and q.SID IN ")
					.append(jdmo.createInClause(queueIds));
			JdmoQuery jq = jdmo.createQuery(sql.toString(),
					JdmoQuery.TYPE_PREPARED);
			jq.setParID(1, spId);
			JdmoRowset rs = jdmo.createRowset(jq,
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			Collection<ID> forecastInstanceIds = new ArrayList<ID>();
			while (rs.next()) {
				forecastInstanceIds.add(rs.getID(1));
			}
			return forecastInstanceIds;
		} finally {
			jdmo.cleanUp();
		}

	}

}
