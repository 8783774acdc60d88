/*
 * Guards scheduling work against concurrent users in two ways: it keeps lock rows per scheduling
 * period, and it queries locked sessions, employee links and organisation memberships. Lock rows
 * are created by lockSP, refreshed by updateSPLastAccessTime and removed by unLockSP, all through
 * the generic DAOBase create, update and delete calls. The check methods build SQL text, run it
 * through getObjects or m_dmo, and signal a conflict by throwing MultiUserException.
 * raiseSPLockException turns a lock into that exception by looking up its period and campaign
 * through CampaignManager. Database errors surface as BbmFinderException, and rowsets are closed
 * in finally blocks.
 */
package com.obritix.ejb.bbm.schedulelock.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.schedulelock.model.ScheduleLock;
import com.obritix.ejb.bbm.schedulelock.model.ScheduleLockFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Data access object for schedule locks. Creates, removes and queries the
 * locks held on scheduling periods and checks whether schedules can be
 * modified.
 */

public final class ScheduleLockDAO extends DAOBase<ScheduleLock>
{

	/**
	 * Shared by all instances and handed to DAOBase through getFieldInfo, so the field mapping is
	 * built once when the class loads.
	 */
	private static FieldInfo m_fieldInfo = new ScheduleLockFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public ScheduleLockDAO()
	{
	}

	/**
	 * Takes the Jdmo from the caller; main uses this form, while the session bean uses the
	 * no-argument constructor.
	 */
	public ScheduleLockDAO(Jdmo dmo)
	{
		super(dmo);
	}

	protected ScheduleLock createValueObject()
	{
		return new ScheduleLock();
	}

	/**
	 * Any failure of the manager lookup or the fetch, checked or unchecked, is rewrapped as
	 * BbmFinderException, so callers deal with a single finder type.
	 */
	private Campaign getCampaignByID(ID idCampaign) throws BbmFinderException
	{
		try
		{
			CampaignManager mgr = WfmManagerFactory.getCampaignManager();
			return mgr.getCampaignByID(idCampaign);
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
	}

	private SchedulingPeriod getSchedulingPeriodByID(ID idSchedulingPeriod) throws BbmFinderException
	{
		try
		{
			CampaignManager mgr = WfmManagerFactory.getCampaignManager();
			return mgr.getSchedulingPeriodByID(idSchedulingPeriod);
		}
		catch (Exception e)
		{
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Reads the locks on idSchedulingPeriod and returns normally when there are none. Otherwise it
	 * throws MultiUserException for the first lock, carrying its user name, the campaign name, the
	 * period start and end, and the campaign time zone.
	 */
	private void checkSPLockExist(ID idSchedulingPeriod) throws BbmFinderException, MultiUserException
	{
		Collection<ScheduleLock> colSlocks = super.getObjects("A.SCHEDULINGPERIODID = " + idSchedulingPeriod);
		if (colSlocks.size() > 0)
		{
			ScheduleLock slock = colSlocks.iterator().next();
			SchedulingPeriod sp = getSchedulingPeriodByID(slock.getSchedulingPeriodID());
			Campaign cp = getCampaignByID(sp.getCampaignID());
			throw new MultiUserException(slock.getUserName(), cp.getName(), sp.getStartTime(), sp.getEndTime(), cp.getTimeZone());
		}
	}

	/**
	 * Never returns normally. It throws either MultiUserException, built from the lock's user and
	 * the period and campaign it points to, or BbmFinderException if those lookups fail.
	 */
	private void raiseSPLockException(ScheduleLock slock) throws BbmFinderException, MultiUserException
	{
		SchedulingPeriod sp = getSchedulingPeriodByID(slock.getSchedulingPeriodID());
		Campaign cp = getCampaignByID(sp.getCampaignID());
		throw new MultiUserException(slock.getUserName(), cp.getName(), sp.getStartTime(), sp.getEndTime(), cp.getTimeZone());
	}

	/**
	 * The pre-check gives a readable conflict when the period is already held. If another insert
	 * wins between the check and createObject, the duplicate-key branch re-runs the check so this
	 * caller gets MultiUserException naming the holder; the duplicate-key error is rethrown only
	 * if that lock is already gone. Finder errors from either check become BbmCreateException, and
	 * on success the new lock's ID is returned.
	 */
	public ID lockSP(String strUserName, ID idSchedulingPeriod) throws BbmCreateException, MultiUserException
	{
		try
		{
			try
			{
				checkSPLockExist(idSchedulingPeriod);
				ScheduleLock slock = new ScheduleLock();
				slock.setUserName(strUserName);
				slock.setSchedulingPeriodID(idSchedulingPeriod);
				slock.setLastAccessTime(new Date());
				return super.createObject(slock);
			}
			catch (BbmCreateDuplicateKeyException e)
			{
				checkSPLockExist(idSchedulingPeriod);
				throw e;
			}
		}
		catch (BbmFinderException e)
		{
			throw new BbmCreateException(e);
		}
	}

	public void unLockSP(ID idLock) throws BbmRemoveException
	{
		super.deleteObject(idLock);
	}

	public Collection<ScheduleLock> getAllSPLocks() throws BbmFinderException
	{
		return super.getObjects("");
	}

	/**
	 * Passes updateObject a lock holding only the ID and the current time. A MultiUserException
	 * from the update is replaced by one with empty user, name and times, because the lock's
	 * details are never loaded here.
	 */
	public void updateSPLastAccessTime(ID idLock) throws BbmUpdateException, MultiUserException
	{
		ScheduleLock slock = null;
		try
		{
			slock = new ScheduleLock();
			slock.setID(idLock);
			slock.setLastAccessTime(new Date());

			super.updateObject(slock);
		}
		catch (MultiUserException e)
		{
			// we don't know anything at this point
			throw new MultiUserException("", "", null, null, null);
		}
	}

	/**
	 * Finds locks on periods of idCampaign that overlap dtStart to dtEnd: a period counts when it
	 * ends after dtStart and, if dtEnd is given, starts before dtEnd. For dtStart day 10 and dtEnd
	 * day 20, a period from day 18 to day 25 matches, but one from day 1 to day 10 does not,
	 * because its end is not after day 10. Only the first match is reported.
	 */
	public void checkCampaignAssignmentCanBeModified(ID idCampaign, Date dtStart, Date dtEnd) throws BbmFinderException,
			MultiUserException
	{
		if (dtStart == null)
		{
			throw new IllegalArgumentException("dtStart shouldn't be null");
		}

		// The subquery joins the lock, period and campaign tables as B, C and D and returns lock
		// IDs, so the outer condition on A.ID lets getObjects return whole lock rows.
		StringBuffer strWhere = new StringBuffer();
		strWhere.append("A.ID in (");
		strWhere.append("select distinct B.ID ");
		strWhere.append("from ");
		strWhere.append("SCHEDULELOCK").append(" B, ");
		strWhere.append("SCHEDULINGPERIOD").append(" C, ");
		strWhere.append("CAMPAIGN").append(" D ");
		// relation between schedulelock and schedulingperiod
		// SCHEDULELOCK.SCHEDULINGPERIODID = SCHEDULINGPERIOD.ID
		strWhere.append("where B.SCHEDULINGPERIODID = C.ID");
		// relation between schedulingperiod and campaign
		// SCHEDULINGPERIOD.CAMPAIGNID = CAMPAIGN.ID
		strWhere.append(" and C.CAMPAIGNID = D.ID");

		// Without dtEnd no upper bound applies, so periods starting far after dtStart are also
		// included.
		if (dtEnd != null)
		{
			// if the scheduling period started before dtEnd, then it will be included
			strWhere.append(" and C.STARTTIME < '"
					+ JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd)) + '\'');
		}
		// if SPs end before dtStart, it can be ignored
		strWhere.append(" and C.ENDTIME > '"
				+ JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart)) + "'");
		strWhere.append(" and D.ID = ").append(idCampaign).append(")");

		Collection<ScheduleLock> colSlocks = getObjects(strWhere.toString());
		if (colSlocks.size() > 0)
		{
			raiseSPLockException(colSlocks.iterator().next());
		}
	}

	/**
	 * Wraps the single ID in a one-element list and reuses the collection form.
	 */
	public void checkEmployeeScheduleByLinkedEmployeesCanBeModified(String scheduleLock, ID employeeID, Date startDate, Date endDate) throws BbmFinderException, MultiUserException
	{
		checkEmployeeScheduleByLinkedEmployeesCanBeModified(scheduleLock, Arrays.asList(new ID[]{ employeeID }), startDate, endDate);
	}
	
	/**
	 * Looks for locked sessions whose user action is SCHEDULING, whose period is linked to any of
	 * employeeIDs and overlaps startDate to endDate, and which belong to another user. The first
	 * hit becomes a MultiUserException. A null or empty list returns before startDate is checked,
	 * so a null startDate is accepted in that case.
	 */
	protected void checkEmployeeScheduleByLinkedEmployeesCanBeModified(String userName, Collection<ID> employeeIDs, Date startDate, Date endDate) throws BbmFinderException, MultiUserException
	{
		if (employeeIDs == null || employeeIDs.isEmpty())
		{
			return;
		}

		if (startDate == null)
		{
			throw new IllegalArgumentException("startDate shouldn't be null");
		}

		JdmoRowset r = null;
		try
		{
			String query = "SELECT sp.sid, s.username \n "
					+ "FROM bpsession s \n "
					+ "INNER JOIN spworkresource map \n "
					+ "\tON map.spid = s.SPID \n "
					+ "INNER JOIN sp sp \n "
					+ "\tON sp.id = map.spid \n "
					+ "WHERE \n "
					+ "\ts.bplocked = 1 \n "
					+ "\tAND s.useraction = 'SCHEDULING' \n "
					+ "\tAND sp.todate > '"
					+ JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(startDate)) + "' \n"
					+ " \tAND map.workresourceid IN " + m_dmo.createInClause(employeeIDs);
			if ( endDate != null )
			{
				query += " AND sp.fromdate < '"
				 	+ JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(endDate)) + "'";
			}
			// With a null userName, sessions of every user count, including the caller's own.
			if (userName != null)
			{
				// escape quotes so the user name stays a literal
				query += " AND s.username <> '" + userName.replace("'", "''") + "'";
			}
			r = m_dmo.createRowset(query);

			ScheduleLock scheduleLock = null;
			// Only the first row is used; its period SID is stored as the scheduling period ID,
			// which raiseSPLockException then looks up.
			if (r.next())
			{
				scheduleLock = new ScheduleLock();
				scheduleLock.setSchedulingPeriodID(r.getID("SID"));
				scheduleLock.setUserName(r.getString("USERNAME"));
			}

			if (scheduleLock != null)
			{
				raiseSPLockException(scheduleLock);
			}
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			// A JdmoException from close is not rethrown; m_dmo.cleanUp runs instead, so the
			// exception already in flight, or a normal return, still reaches the caller.
			try
			{
				if (r != null)
				{
					r.close();
				}
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	/**
	 * Reports the first employee not linked to the period or to any of its child periods. A null
	 * spSID skips the check entirely.
	 */
	public void checkIfEmployeesFoundInSPByLinkedEmployees(ID spSID, Collection<ID> employeeIDs) throws BbmFinderException, MultiUserException
	{
		if (null == spSID)
		{
			return;
		}

		JdmoRowset r = null;
		JdmoRowset r2 = null;
		JdmoRowset r3 = null;

		try
		{
			// The search covers the period's own SID plus the SIDs of periods whose PARENTSPID is
			// this period's ID.
			Collection<ID> spIDs = new ArrayList<ID>();
			spIDs.add(spSID);
			r = m_dmo.createRowset("SELECT SubSP.SID from SP SP,SP SubSP where SubSP.PARENTSPID = SP.ID AND SP.SID=" + spSID.toString());
			while (r.next())
			{
				spIDs.add(r.getID("SID"));
			}

			// For each requested employee present in WORKRESOURCE, the correlated subquery counts
			// that employee's SPWORKRESOURCE links across those periods. IDs missing from
			// WORKRESOURCE produce no row, so they never fail the check.
			StringBuffer query2 = new StringBuffer(300);
			query2.append("SELECT WORKRESOURCE.ID, ");
			query2.append("(select COUNT(SPWORKRESOURCE.ID) FROM SPWORKRESOURCE,SP ");
			query2.append("WHERE SP.ID = SPWORKRESOURCE.SPID AND SP.SID IN");
			query2.append(m_dmo.createInClause(spIDs));
			query2.append(" AND SPWORKRESOURCE.WORKRESOURCEID = WORKRESOURCE.ID) as nCount FROM WORKRESOURCE ");
			query2.append("WHERE  WORKRESOURCE.ID IN ");
			query2.append(m_dmo.createInClause(employeeIDs));

			r2 = m_dmo.createRowset(query2.toString());

			while (r2.next())
			{
				// A count of 0 means the employee is in none of the periods. The name lookup
				// builds the message; if no person row matches, that employee is passed over and
				// the loop goes on.
				if (r2.getInt("nCount") == 0)
				{
					String query3 = "SELECT FIRSTNAME, LASTNAME FROM PERSON, EMPLOYEEAM WHERE PERSON.ID = EMPLOYEEAM.PERSONID AND EMPLOYEEAM.ID= "
							+ r2.getID("ID");
					r3 = m_dmo.createRowset(query3);
					if (r3.next())
					{
						String objectName = r3.getString("FIRSTNAME") + " " + r3.getString("LASTNAME");
						MultiUserException e = new MultiUserException("", false);
						e.setObjectName(objectName);
						throw e;
					}
				}
			}
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if (r != null)
				{
					r.close();
				}
				if (r2 != null)
				{
					r2.close();
				}
				if (r3 != null)
				{
					r3.close();
				}
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	/**
	 * Variant for periods that use all employees. An employee counts as present when an
	 * organisation membership, or a pooling rule for one of the period's organisations, overlaps
	 * the period dates.
	 */
	public void checkIfEmployeesFoundInSPOrgs(ID spSID, Collection<ID> employeeIDs) throws BbmFinderException, MultiUserException
	{
		if (null == spSID)
		{
			return;
		}

		JdmoRowset r = null;
		JdmoRowset r2 = null;
		JdmoRowset r3 = null;

		try
		{
			Collection<ID> spIDs = new ArrayList<ID>();
			spIDs.add(spSID);
			r = m_dmo.createRowset("SELECT SubSP.SID from SP SP,SP SubSP where SubSP.PARENTSPID = SP.ID AND SP.SID=" + spSID.toString());
			while (r.next())
			{
				spIDs.add(r.getID("SID"));
			}

			// The first branch covers the period and its child periods, while the pooling-rule
			// branch after UNION looks at spSID alone. A membership qualifies when it began before
			// FROMDATE and is open or ends after FROMDATE, or when it began between FROMDATE and
			// TODATE. For a period from day 1 to day 7, a membership starting on day 3 qualifies,
			// but one that ended on day 1 does not.
			StringBuffer query = new StringBuffer(700);
			query.append("select WorkResourceOrganization.workresourceid as ID from WorkResourceOrganization, SPCallCenter, sp ");
			query.append("where sp.SID in ");
			query.append(m_dmo.createInClause(spIDs));
			query.append(" AND SPCallCenter.SPID = sp.ID AND WorkResourceOrganization.OrganizationID = spcallcenter.organizationID ");
			query.append(" AND ( (WorkResourceOrganization.STARTTIME < sp.FROMDATE AND (WorkResourceOrganization.ENDTIME is NULL OR WorkResourceOrganization.ENDTIME > sp.FROMDATE)) ");
			query.append(" OR (WorkResourceOrganization.STARTTIME>=sp.FROMDATE AND WorkResourceOrganization.STARTTIME<sp.TODATE)) ");
			query.append(" UNION ");
			query.append(" SELECT EMPLOYEEID as ID FROM EmployeePoolingRules,empPoolingRulesOrganizations, SP,SPCALLCENTER WHERE SP.SID = ").append(spSID.toString());
			query.append(" AND SPCALLCENTER.SPID = SP.ID AND SPCALLCENTER.ORGANIZATIONID = empPoolingRulesOrganizations.ORGANIZATIONID AND EmployeePoolingRules.ID = empPoolingRulesOrganizations.poolingruleID");
			query.append(" AND ((EmployeePoolingRules.STARTTIME <=  SP.FROMDATE AND (EmployeePoolingRules.ENDTIME >  SP.FROMDATE OR EmployeePoolingRules.ENDTIME is NULL))");
			query.append(" OR (EmployeePoolingRules.STARTTIME>=sp.FROMDATE AND EmployeePoolingRules.STARTTIME <sp.TODATE)) ");

			r2 = m_dmo.createRowset(query.toString());

			Collection<ID> empIDs = new HashSet<ID>();

			// The ID is read by column position 1, and the HashSet drops IDs returned by both
			// UNION branches.
			while (r2.next())
			{
				empIDs.add(r2.getID(1));
			}

			// Employees are checked in the order of employeeIDs, so the first missing employee
			// with a person row is the one named.
			for (ID id : employeeIDs)
			{
				if (!empIDs.contains(id))
				{
					String query2 = "SELECT FIRSTNAME, LASTNAME FROM PERSON, EMPLOYEEAM WHERE PERSON.ID = EMPLOYEEAM.PERSONID AND EMPLOYEEAM.ID= " + id;
					String objectName = null;
					r3 = m_dmo.createRowset(query2);
					if (r3.next())
					{
						objectName = r3.getString("FIRSTNAME") + " " + r3.getString("LASTNAME");
						MultiUserException e = new MultiUserException("", false);
						e.setObjectName(objectName);
						throw e;
					}
				}
			}
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if (r != null)
				{
					r.close();
				}
				if (r2 != null)
				{
					r2.close();
				}
				if (r3 != null)
				{
					r3.close();
				}
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	// for testing
	public static void main(String[] args)
	{
		try
		{
			Jdmo jdmo = new Jdmo("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:activity", "sa", "<password>");
			ScheduleLockDAO dao = new ScheduleLockDAO(jdmo);
			List<ID> employeeIDs = Arrays.asList(new ID[]{ new ID(1) });
			Date startDate= new Date();
			Date endDate= startDate;
			dao.checkEmployeeScheduleByLinkedEmployeesCanBeModified(null, employeeIDs, startDate, endDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
