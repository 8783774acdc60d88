/*
 * Stores audit trail entries and answers, from them, which work resources changed over which
 * times. createAuditEntry inserts each entry row and then that entry's property rows through one
 * Jdmo, which it cleans up at the end. The finders build a prepared SELECT whose SQL text and
 * parameter list grow together. createRowset binds the parameters by type, and addChangedInterval
 * clips each row's impact to the requested window. getScheduleChangedWorkResource reuses the
 * interval finder for the schedule module and keeps only the map's keys.
 */
package com.obritix.ejb.bbm.audit.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.core.base.SessionEJBBase;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Records the event audit trail and answers which work resources changed over which times.
 *
 * Tables: AUDITTRAILENTRY (ID, MODULEID, ACTIONID, PRIMARYOBJECTID, IMPACTSTART, IMPACTEND,
 * ATWHEN, and, assumed, PRIMARYOBJECTNAME and WHO) and AUDITTRAILPROPERTY (AUDITTRAILENTRYID,
 * NAME, VALUE holding the new value, and, assumed, OLDVALUE and ISLOCALIZED). The event type of
 * the finders is the entry's module, the event sub type its action (0 for any action); a user
 * name keeps only the entries that user recorded.
 */
public class EventAuditTrailManagerEJB extends SessionEJBBase
{
	private static final long serialVersionUID = 1L;

	/**
	 * The module of the schedule changes.
	 */
	static final int MODULE_SCHEDULE = 1;

	/**
	 * Shared by all instances; getCategory hands it out, and close uses it for warnings.
	 */
	private static Category m_cat = Log.initCategory(EventAuditTrailManagerEJB.class.getName());

	public EventAuditTrailManagerEJB()
	{
		super.init(EventAuditTrailManagerEJB.class.getName());
	}

	protected Category getCategory()
	{
		return m_cat;
	}

	public void createAuditEntry(AuditTrailEntry entry) throws BbmCreateException
	{
		// Wraps the one entry in a list, so inserting follows a single path.
		createAuditEntry(Collections.singletonList(entry));
	}

	public void createAuditEntry(Collection colEntries) throws BbmCreateException
	{
		methodStart("createAuditEntry", colEntries);
		Jdmo dmo = new Jdmo();
		try
		{
			for (Iterator it = colEntries.iterator(); it.hasNext();)
			{
				AuditTrailEntry entry = (AuditTrailEntry) it.next();
				// Built fresh for each entry, so no column value from the previous entry carries
				// over.
				HashMap values = new HashMap();
				values.put("MODULEID", Integer.valueOf(entry.getModuleID()));
				values.put("ACTIONID", Integer.valueOf(entry.getActionType()));
				values.put("PRIMARYOBJECTID", entry.getPrimaryObjectID());
				values.put("PRIMARYOBJECTNAME", entry.getPrimaryObjectName());
				values.put("IMPACTSTART", toTimestamp(entry.getImpactStart()));
				values.put("IMPACTEND", toTimestamp(entry.getImpactEnd()));
				values.put("ATWHEN", toTimestamp(entry.getTimeStamp()));
				// When the entry names no user, the caller principal is stored instead, so the
				// finders' WHO test can still match the row.
				values.put("WHO", entry.getWho() != null ? entry.getWho() : DAOBase.getCallerPrincipal());
				// The ID returned by the insert becomes AUDITTRAILENTRYID of the property rows, so
				// an entry's properties can only be inserted after the entry itself.
				ID idEntry = dmo.executeInsert("AUDITTRAILENTRY", values);
				for (Iterator itProps = entry.getProperties().iterator(); itProps.hasNext();)
				{
					AuditTrailEntry.Property property = (AuditTrailEntry.Property) itProps.next();
					dmo.executePCommand("INSERT INTO AUDITTRAILPROPERTY (AUDITTRAILENTRYID, NAME, VALUE, OLDVALUE, ISLOCALIZED) VALUES (?, ?, ?, ?, ?)",
						new Object[] { idEntry, property.getName(), property.getNewValue(), property.getOldValue(),
							Boolean.valueOf(property.isLocalized()) });
				}
			}
		}
		catch (JdmoException e)
		{
			// The exception goes to handleException, then is wrapped so callers see the declared
			// BbmCreateException.
			handleException(e);
			throw new BbmCreateException(e);
		}
		finally
		{
			// Runs on success and on failure alike, so the Jdmo is released and methodFinish is
			// reached.
			dmo.cleanUp();
			methodFinish();
		}
	}

	public HashMap getChangedIntervalsForWorkResource(Collection colWorkResourceIDs, int nEventType, int nEventSubType, Date dateStart,
		Date dateEnd, Date dateChangedSince, String strUserName) throws BbmFinderException
	{
		return getChangedIntervalsForWorkResource(colWorkResourceIDs, nEventType, nEventSubType, dateStart, dateEnd, dateChangedSince,
			strUserName, false);
	}

	public HashMap getChangedIntervalsForWorkResource(Collection colWorkResourceIDs, int nEventType, int nEventSubType, Date dateStart,
		Date dateEnd, Date dateChangedSince, String strUserName, boolean bIgnoreFutureData) throws BbmFinderException
	{
		methodStart("getChangedIntervalsForWorkResource", colWorkResourceIDs, Integer.valueOf(nEventType), dateStart, dateEnd);
		HashMap result = new HashMap();
		// Returns early with an empty map, because with no IDs the IN list below would be left
		// unclosed.
		if (colWorkResourceIDs == null || colWorkResourceIDs.isEmpty())
		{
			methodFinish();
			return result;
		}
		Jdmo dmo = new Jdmo();
		JdmoRowset rs = null;
		try
		{
			List<Object> params = new ArrayList<Object>();
			// Each "?" appended to the SQL gets exactly one params entry in the same order,
			// because createRowset binds parameters by position.
			StringBuilder sql = new StringBuilder("SELECT PRIMARYOBJECTID, IMPACTSTART, IMPACTEND FROM AUDITTRAILENTRY WHERE MODULEID = ?");
			params.add(Integer.valueOf(nEventType));
			// A sub type of 0 means any action, so no ACTIONID test is added.
			if (nEventSubType != 0)
			{
				sql.append(" AND ACTIONID = ?");
				params.add(Integer.valueOf(nEventSubType));
			}
			// Overlap test with a half-open window. For a window of 10:00 to 12:00, an impact from
			// 11:30 to 13:00 matches, but one from 12:00 to 13:00 does not. dateEnd is added first
			// to match the placeholder order.
			sql.append(" AND IMPACTSTART < ? AND IMPACTEND > ?");
			params.add(toTimestamp(dateEnd));
			params.add(toTimestamp(dateStart));
			if (dateChangedSince != null)
			{
				sql.append(" AND ATWHEN > ?");
				params.add(toTimestamp(dateChangedSince));
			}
			if (strUserName != null)
			{
				sql.append(" AND WHO = ?");
				params.add(strUserName);
			}
			sql.append(" AND PRIMARYOBJECTID IN (");
			// The set drops duplicate IDs and keeps the caller's order. For IDs a, b, a the loop
			// appends "?, " and then "?)", giving "IN (?, ?)".
			for (Iterator it = new LinkedHashSet(colWorkResourceIDs).iterator(); it.hasNext();)
			{
				params.add(it.next());
				sql.append(it.hasNext() ? "?, " : "?)");
			}
			rs = createRowset(dmo, sql.toString(), params);
			// Read once before the loop, so every row is clipped against the same moment.
			Date dateNow = new Date();
			while (rs.next())
			{
				addChangedInterval(result, rs.getID(1), rs.getTimestamp(2), rs.getTimestamp(3), dateStart, dateEnd,
					bIgnoreFutureData ? dateNow : null);
			}
			return result;
		}
		catch (Exception e)
		{
			// Any failure, including a binding or parsing error, is reported as
			// BbmFinderException.
			handleException(e);
			throw new BbmFinderException(e);
		}
		finally
		{
			close(rs);
			dmo.cleanUp();
			methodFinish();
		}
	}

	public Collection getScheduleChangedWorkResource(Collection colWorkResourceIDs, Date dateStart, Date dateEnd, Date dateChangedSince)
		throws BbmFinderException
	{
		// A resource appears only if at least one of its rows kept a non-empty interval after
		// clipping.
		return new ArrayList(getChangedIntervalsForWorkResource(colWorkResourceIDs, MODULE_SCHEDULE, 0, dateStart, dateEnd,
			dateChangedSince, null).keySet());
	}

	/**
	 * Adds to the work resource's intervals the part of the impact from impactStart to impactEnd
	 * that lies from dateStart to dateEnd and, when dateNow is given, not after it; nothing when
	 * no part is left.
	 */
	static void addChangedInterval(HashMap result, ID idWorkResource, Date impactStart, Date impactEnd, Date dateStart, Date dateEnd,
		Date dateNow)
	{
		// Example: an impact from 09:00 to 11:00 in a window from 10:00 to 12:00 is clipped to
		// 10:00 to 11:00. With dateNow at 10:30 it becomes 10:00 to 10:30. With dateNow at 09:30
		// the end falls before the start, and nothing is added.
		Date start = impactStart.before(dateStart) ? dateStart : impactStart;
		Date end = impactEnd.after(dateEnd) ? dateEnd : impactEnd;
		if (dateNow != null && end.after(dateNow))
		{
			end = dateNow;
		}
		if (!start.before(end))
		{
			return;
		}
		Collection intervals = (Collection) result.get(idWorkResource);
		if (intervals == null)
		{
			intervals = new ArrayList();
			result.put(idWorkResource, intervals);
		}
		// Plain Date copies are stored, so the TimeRange holds no Timestamp objects from the
		// rowset.
		intervals.add(new TimeRange(new Date(start.getTime()), new Date(end.getTime())));
	}

	private static Timestamp toTimestamp(Date date)
	{
		// A null date stays null instead of throwing, so optional columns such as IMPACTEND can be
		// inserted empty.
		return date == null ? null : new Timestamp(date.getTime());
	}

	private static JdmoRowset createRowset(Jdmo dmo, String strSQL, List<Object> params) throws JdmoException
	{
		JdmoQuery query = dmo.createQuery(strSQL, JdmoQuery.TYPE_PREPARED);
		int iPar = 1;
		// iPar advances once per parameter, so positions follow the list order. A null, or any
		// type not matched, is bound as a string.
		for (Object param : params)
		{
			if (param instanceof ID)
			{
				query.setParID(iPar++, (ID) param);
			}
			else if (param instanceof Timestamp)
			{
				query.setParTimestamp(iPar++, (Timestamp) param);
			}
			else if (param instanceof Integer)
			{
				query.setParInt(iPar++, ((Integer) param).intValue());
			}
			else
			{
				query.setParString(iPar++, param == null ? null : param.toString());
			}
		}
		return dmo.createRowset(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	private void close(JdmoRowset rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
			}
			catch (JdmoException e)
			{
				// A failed close is only logged, so it cannot replace the method's result or its
				// exception.
				m_cat.warn(e.getMessage(), e);
			}
		}
	}
}
