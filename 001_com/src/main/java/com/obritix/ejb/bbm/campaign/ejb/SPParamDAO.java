/*
 * Reads, replaces and checks the scheduler settings stored for each scheduling period. Callers
 * pass external SIDs, which the queries translate to internal IDs through subqueries on SP. Every
 * public method uses the one Jdmo held by the instance and calls cleanUp on it in a finally block,
 * so it is cleaned up after each call whether the call succeeds, fails or returns early. Settings
 * travel as a map from upper-case column names to values: getSchedulingParameters fills it from
 * defaults plus the stored row, and setSchedulingParameters inserts it as a whole row.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.SPSchedulingParameters;
import com.obritix.ejb.bbm.dao.DAOUtil;

import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes the scheduling parameters of a scheduling period.
 */
public class SPParamDAO {

	/**
	 * Created lazily by getJdmo and reused for all later calls on this instance.
	 */
	Jdmo m_jdmo;

	private Jdmo getJdmo() {
		if (m_jdmo == null)
			m_jdmo = new Jdmo(true);
		return m_jdmo;
	}

	@SuppressWarnings("unchecked")
	public Map<Object, Integer> getSchedulingParameters(ID idSP) throws BbmFinderException {
		Jdmo jdmo = getJdmo();
		// Starts from the defaults so that a period with no stored row still yields a full map.
		HashMap<Object, Integer> mParameters = SPSchedulingParameters.getDefaults();
		try {
			StringBuffer sb = new StringBuffer(400);
			sb.append("SELECT SCHEDULINGWINDOW,SCHEDULESHIFTASSIGNMENTS, ADDPEOPLE,REMOVEPEOPLE,OFFPHONEONLY,TBDN0,");
			sb.append("OTSCHEDULING,PREFERENCEMODE,UNDERVSOVER,VARIANCE,SCHEDULEATLEAST,TIMETOSCHEDULE,ADDOTBEFORESHIFT,ADDOTAFTERSHIFT,");
			sb.append("ADDVTOBEFORESHIFT, ADDVTOAFTERSHIFT,MAXOTMINUTES,MAXVTOMINUTES,MINIMIZECLASSSESSIONS FROM SPSCHEDULERPARAMS ");
			sb.append("WHERE SPID IN (SELECT ID FROM SP WHERE SID=");
			JdmoUtil.asSqlLiteral(String.valueOf(idSP), sb);
			sb.append(")");
			JdmoRowset r = jdmo.createRowset(sb.toString());
			if (r.next()) {
				// Columns are read by position in SELECT order, so the nineteen puts below must
				// stay in the order of the nineteen columns listed above; for example TBDN0 is the
				// sixth column and is read with i equal to 6.
				int i = 1;
				mParameters.put("SCHEDULINGWINDOW", new Integer(r.getInt(i++)));
				mParameters.put("SCHEDULESHIFTASSIGNMENTS", new Integer(r.getInt(i++)));
				mParameters.put("ADDPEOPLE", new Integer(r.getInt(i++)));
				mParameters.put("REMOVEPEOPLE", new Integer(r.getInt(i++)));
				mParameters.put("OFFPHONEONLY", new Integer(r.getInt(i++)));
				mParameters.put("TBDN0", new Integer(r.getInt(i++)));
				mParameters.put("OTSCHEDULING", new Integer(r.getInt(i++)));
				mParameters.put("PREFERENCEMODE", new Integer(r.getInt(i++)));
				mParameters.put("UNDERVSOVER", new Integer(r.getInt(i++)));
				mParameters.put("VARIANCE", new Integer(r.getInt(i++)));
				mParameters.put("SCHEDULEATLEAST", new Integer(r.getInt(i++)));
				mParameters.put("TIMETOSCHEDULE", new Integer(r.getInt(i++)));
				mParameters.put("ADDOTBEFORESHIFT", new Integer(r.getInt(i++)));
				mParameters.put("ADDOTAFTERSHIFT", new Integer(r.getInt(i++)));
				mParameters.put("ADDVTOBEFORESHIFT", new Integer(r.getInt(i++)));
				mParameters.put("ADDVTOAFTERSHIFT", new Integer(r.getInt(i++)));
				mParameters.put("MAXOTMINUTES", new Integer(r.getInt(i++)));
				mParameters.put("MAXVTOMINUTES", new Integer(r.getInt(i++)));
				mParameters.put("MINIMIZECLASSSESSIONS", new Integer(r.getInt(i++)));
			}
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		} finally {
			jdmo.cleanUp();
		}
		return mParameters;
	}

	public ID getMostRecentSPWithParameters(Date dtStart, ID idCampaign) throws BbmFinderException {
		Jdmo jdmo = getJdmo();
		ID idSP = null;
		try {
			StringBuffer sb = new StringBuffer();
			// Among this campaign's periods that have at least one SPSCHEDULERPARAMS row, matches
			// those whose todate equals the latest such todate. Returns the SID of the first one
			// read, or null when none qualify.
			sb.append("\tSELECT sid FROM SP WHERE todate =");
			sb.append("\t(SELECT MAX(todate) FROM sp , campaign where sp.campaignid = campaign.id and CAMPAIGN.SID = ");
			JdmoUtil.asSqlLiteral(String.valueOf(idCampaign), sb);
			sb.append(" AND (SELECT COUNT(ID) FROM SPSCHEDULERPARAMS WHERE spid = sp.ID) > 0 )");
			// The campaign SID is written into the subquery as a literal and bound again here as
			// the single prepared parameter.
			sb.append(" AND SP.campaignid IN (SELECT id FROM campaign WHERE sid = ?)");
			sb.append(" AND (SELECT COUNT(ID) FROM SPSCHEDULERPARAMS WHERE spid = SP.ID) > 0");
			JdmoQuery query = jdmo.createQuery(sb.toString(), JdmoQuery.TYPE_PREPARED);
			query.setParID(1, idCampaign);
			JdmoRowset r = jdmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			if (r.next()) {
				idSP = r.getID(1);
			}
			r.close();
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		} finally {
			jdmo.cleanUp();
		}
		return idSP;
	}

	@SuppressWarnings("unchecked")
	public void setSchedulingParameters(ID idSP, Map mParameters, String sWorkResourceIDs)
	    throws BbmCreateException {

		Jdmo jdmo = getJdmo();
		try {
			StringBuffer select = new StringBuffer("select id from sp where sid = ");
			JdmoUtil.asSqlLiteral(String.valueOf(idSP), select);
			JdmoRowset rs = jdmo.createRowset(select.toString());
			String spDEID = null;
			if (rs.next()) {
				spDEID = rs.getString(1);
			}
			// An unknown SID writes nothing and returns early; the finally block still cleans up.
			if (spDEID != null) {
				// Deleting the existing row first makes the insert below a replacement, leaving
				// one parameters row per period.
				StringBuffer deleteExistingRecord = new StringBuffer("delete from SPSCHEDULERPARAMS where spid =");
				JdmoUtil.asSqlLiteral(spDEID, deleteExistingRecord);
				jdmo.execute(deleteExistingRecord.toString());
			} else {
				return;
			}

			String id = DAOUtil.getDEID(jdmo);
			// The caller's map is modified: the new row ID and the internal SPID are added to it
			// before it is copied for the insert.
			mParameters.put("ID", new ID(id));
			mParameters.put("SPID", spDEID);
			HashMap insertHashMap = new HashMap(mParameters);
			jdmo.addBatchInsert("SPSCHEDULERPARAMS", insertHashMap);
			jdmo.executeBatch();
		} catch (JdmoException e) {
			throw new BbmCreateException(e);
		} finally {
			jdmo.cleanUp();
		}
	}

	public Pair<Date, Date> getDirtyStatus(ID idSchedulingPeriod) throws BbmFinderException {
		Jdmo jdmo = getJdmo();
		Pair<Date, Date> pStatus = new Pair<Date, Date>();
		try {
			// Unlike the other queries here, this one matches the given value directly against the
			// ID column, with no SID translation.
			StringBuffer query = new StringBuffer("SELECT LASTMODIFIEDTIME,LASTRECALCTIME FROM SCHEDULINGPERIOD WHERE ID =");
			JdmoUtil.asSqlLiteral(String.valueOf(idSchedulingPeriod), query);
			JdmoRowset r = jdmo.createRowset(query.toString());
			// If several rows match, the last row's times win; if none match, the pair is returned
			// as constructed.
			while (r.next()) {
				pStatus.setFirst(TimeZoneUtil.toDate(r.getTimestamp("LASTMODIFIEDTIME")));
				pStatus.setSecond(TimeZoneUtil.toDate(r.getTimestamp("LASTRECALCTIME")));
			}
			r.close();
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		} finally {
			jdmo.cleanUp();
		}
		return pStatus;
	}
}
