/*
 * Reads employee assignments to campaign scheduling periods from the database and returns them as
 * CampaignWorkResource objects. Each finder builds a SQL string from a period or a set of IDs and
 * a date range, runs it through the inherited m_dmo, and turns each row into an assignment holding
 * a campaign ID, a work resource ID, the period's SID and the period's from and to dates.
 * Employees are reached in one of two ways: attached directly to a period through SPWORKRESOURCE,
 * or through the period's organizations (SPCALLCENTER joined to WORKRESOURCEORGANIZATION, or to
 * employee pooling rules). Per-period finders return lists, time-range finders return a map keyed
 * by the requested resource IDs, and the pooler helpers return a set of employee IDs.
 */
package com.obritix.ejb.bbm.campaign.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResourceFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.WorkResourceInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Data access for campaign work resource assignments; the rowset source m_dmo and the ID lookups
 * come from DAOEffectivity, and this class supplies the field info and the value object type.
 */
public class CampaignWorkResourceDAO extends DAOEffectivity
{
	/**
	 * Static, so one field info instance is shared by every DAO of this class.
	 */
	private static FieldInfo m_fieldInfo = new CampaignWorkResourceFieldInfo();

	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	public CampaignWorkResourceDAO()
	{
		super();
	}

	/**
	 * Takes an existing Jdmo, which is handed to the base constructor.
	 */
	public CampaignWorkResourceDAO(Jdmo dmo)
	{
		super(dmo);
	}

	/**
	 * The cast in getCampaignWorkResourceAssignmentByID expects the base lookups to produce
	 * objects of the type returned here.
	 */
	@Override
	protected ValueObjectBase createValueObject()
	{
		return new CampaignWorkResource();
	}

	/**
	 * Gets linked employees as combined by dynamic linking of employees to organizations and static linking of employees with campaigns.
	 * @param schedulingPeriod
	 * @throws BbmFinderException
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedEmployees(SchedulingPeriod schedulingPeriod) throws BbmFinderException
	{
		List<CampaignWorkResource> aAssignments = new ArrayList<CampaignWorkResource>();

		JdmoRowset r = null;
		try
		{
			// DISTINCT covers the resource, both period dates and the SID, so an employee attached
			// to several period rows yields one assignment for each row.
			String sqlEmpFields = "DISTINCT map.WORKRESOURCEID, sp.FROMDATE, sp." + 
									"TODATE, SP.SID \n ";
			
			// Only directly attached employees are selected, and the period must overlap the
			// scheduling period's own time span with strict bounds. For example, a row spanning 10
			// to 20 is kept for a span of 15 to 25, but not for a span of 20 to 30, because TODATE
			// > 20 fails.
			String query = "SELECT " + sqlEmpFields +
							"FROM SP sp \n" +
							" INNER JOIN SPWORKRESOURCE map \n" +
							"    ON map.SPID = SP.ID  \n" +
							" INNER JOIN WORKRESOURCE r \n" +
							" \tON r.ID = map.WORKRESOURCEID \n" +
							" \tAND r.WORKRESTYPE = '" + WorkResourceInner.TYPE_EMPLOYEE + "' \n" +
							" WHERE SP.SID = " + schedulingPeriod.getID() +
									"   AND SP.FROMDATE < '" + JdmoUtil.formatDBString(schedulingPeriod.getEndTime()) + "' \n" +
									" \tAND SP.TODATE > '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "'" + 
									"\n                                                                                               ";
			
			r = m_dmo.createRowset(query);
			while (r.next())
			{
				ID employeeID = r.getID("WORKRESOURCEID");
				Date startDate =r.getTimestamp("FROMDATE");
				Date endDate =r.getTimestamp("TODATE");
				ID SPID = r.getID("SID");
				
				//allows multiple assignments of same individual to same campaign
				CampaignWorkResource assignment = new CampaignWorkResource();
				// The campaign ID comes from the scheduling period argument rather than from the
				// row, so every assignment in the list shares it.
				assignment.setCampaignID(schedulingPeriod.getCampaignID());
				assignment.setWorkResourceID(employeeID);
				assignment.setStartTime(startDate);
				assignment.setEndTime(endDate);
				assignment.setSPID(SPID);
				aAssignments.add(assignment);
			}
			return aAssignments;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			// The rowset is closed before cleanUp runs. A close failure is rethrown as a
			// BbmFinderException, but cleanUp still runs first because it follows the inner try.
			try
			{
				if(r!=null) 
					r.close();
			}
			catch (JdmoException e)
			{
				e.printStackTrace();
				throw new BbmFinderException(e);
			}
			m_dmo.cleanUp();
		}
	}
	
	/**
	 * Same direct-attachment query as the single-argument version, narrowed by optional filters. A
	 * null employeeType skips the employee type join, and a null orgIDs skips the organization
	 * join.
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedEmployees(SchedulingPeriod schedulingPeriod
		,Collection<ID> orgIDs,ID employeeType) throws BbmFinderException
	{
		List<CampaignWorkResource> aAssignments = new ArrayList<CampaignWorkResource>();
		JdmoRowset r = null;
		
		try
		{
			try
			{
				StringBuilder query = new StringBuilder(
									"SELECT DISTINCT map.WORKRESOURCEID, sp.FROMDATE, sp." + 
									"TODATE, SP.SID");
				query.append(" FROM SP sp");
				query.append(" INNER JOIN SPWORKRESOURCE map ON map.SPID = SP.ID");
				query.append(" INNER JOIN WORKRESOURCE r ON r.ID = map.WORKRESOURCEID AND r.WORKRESTYPE = '");
				query.append(WorkResourceInner.TYPE_EMPLOYEE).append("'");
				
				if(employeeType != null)
				{
					// The inner join drops employees whose EMPLOYEEAM row has a different employee
					// type or does not exist.
					query.append(" INNER JOIN EMPLOYEEAM EMAM ON EMAM.ID = r.ID AND EMAM.EMPLOYEETYPEID = ");
					query.append(employeeType);
				}
				
				if(orgIDs != null)
				{
					// Keeps only employees whose organization membership overlaps the period: it
					// starts on or before the period end and ends after the period start, or has
					// no end. The start bound is inclusive here, unlike the strict SP.FROMDATE
					// test in the WHERE clause.
					query.append(" INNER JOIN WORKRESOURCEORGANIZATION WKORG ON WKORG.WORKRESOURCEID = r.ID");
					query.append(" AND (WKORG.STARTTIME <= '").append(JdmoUtil.formatDBString(schedulingPeriod.getEndTime()));
					query.append("' AND (WKORG.ENDTIME > '").append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime()));
					query.append("' OR WKORG.ENDTIME is NULL)) ");
					query.append(" AND WKORG.ORGANIZATIONID IN ").append(m_dmo.createInClause(orgIDs));
				}
				
				// The WHERE clause comes after every optional join, so the joins can be appended
				// in any order without breaking the SQL.
				query.append(" WHERE SP.SID = ").append(schedulingPeriod.getID());
				query.append(" AND SP.FROMDATE < '").append(JdmoUtil.formatDBString(schedulingPeriod.getEndTime()));
				query.append("' AND SP.TODATE > '").append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime()));
				query.append("'");
				r = m_dmo.createRowset(query.toString());
				while (r.next())
				{
					ID employeeID = r.getID("WORKRESOURCEID");
					Date startDate =r.getTimestamp("FROMDATE");
					Date endDate =r.getTimestamp("TODATE");
					ID SPID = r.getID("SID");
					
					//allows multiple assignments of same individual to same campaign
					CampaignWorkResource assignment = new CampaignWorkResource();
					assignment.setCampaignID(schedulingPeriod.getCampaignID());
					assignment.setWorkResourceID(employeeID);
					assignment.setStartTime(startDate);
					assignment.setEndTime(endDate);
					assignment.setSPID(SPID);
					aAssignments.add(assignment);
				}

				return aAssignments;
			}
			catch (JdmoException e)
			{
				throw new BbmFinderException(e);
			}
		}
		finally
		{
			m_dmo.cleanUp();
		}
	}
	
	/**
	 * Gets assignments by Organization defined Employees for a schedulingPeriod that are using all employees for the schedulingPeriod
	 * @param schedulingPeriod
	 * @throws BbmFinderException
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedOrganizations(SchedulingPeriod schedulingPeriod) throws BbmFinderException
	{
		List<CampaignWorkResource> aAssignments = new ArrayList<CampaignWorkResource>();
		//employee is assigned to schedulingPeriod
		String sqlEmpFields = "DISTINCT staff.WORKRESOURCEID, sp.FROMDATE, sp." +
		"TODATE, SP.SID, map.ORGANIZATIONID, staff.STARTTIME, staff.ENDTIME" + " \n ";
		
		//At EMPLOYEEPOOLINGRULES location,  EMPLOYEEID field is present hence there is no need to join with WORKRESOURCE  table for Employee ID
		
		String query = "SELECT " 
			+ sqlEmpFields 
			+ "FROM SP sp \n" 
			+ " INNER JOIN SPCALLCENTER map \n" 
			+ "    ON map.SPID = sp.ID \n"
			+ " INNER JOIN WORKRESOURCEORGANIZATION staff \n"
			+ "    ON staff.ORGANIZATIONID =map.ORGANIZATIONID " + "\n" 
			+ "    AND staff.STARTTIME < '" 
			+ JdmoUtil.formatDBString(schedulingPeriod.getEndTime()) 
			+ "' \n" 
			+ "    AND (staff.ENDTIME > '" 
			+ JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) 
			+ "' OR staff.ENDTIME is null) \n" 
			+ " INNER JOIN WORKRESOURCE r \n"
			+ "    ON r.ID = staff.WORKRESOURCEID \n"
			+ "    AND r.WORKRESTYPE = '"
			+ WorkResourceInner.TYPE_EMPLOYEE 
			+ "' \n"
			+ " WHERE SP.isusingallemployees = 1 AND SP.SID = " 
			+ schedulingPeriod.getID() 
			+ " \nUnion\n"
			+ " SELECT EMPLOYEEID, SP.FROMDATE, SP." +
				"TODATE, SP.SID, SPCALLCENTER.ORGANIZATIONID, PRule.STARTTIME, PRule.ENDTIME "
			+ "FROM EmployeePoolingRules PRule,empPoolingRulesOrganizations, SP,SPCALLCENTER "
			+ " WHERE SP.SID = " + schedulingPeriod.getID() + " AND SPCALLCENTER.SPID = SP.ID "
			+ " AND SPCALLCENTER.ORGANIZATIONID = empPoolingRulesOrganizations.ORGANIZATIONID "
			+ " AND PRule.ID = empPoolingRulesOrganizations.poolingruleID " +
				" AND ((PRule.STARTTIME <= '"+ JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "'"
			+ " AND (PRule.ENDTIME > '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime())
			+ "' OR PRule.ENDTIME is NULL))" 
			+" OR (PRule.STARTTIME>= '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime())
			+"' AND PRule.STARTTIME < '"+ JdmoUtil.formatDBString(schedulingPeriod.getEndTime())+ "'))";

		JdmoRowset  r = null;
		try
		{
			r = m_dmo.createRowset(query);
			while (r.next())
			{
				// A UNION takes its column names from the first SELECT, so the pooled EMPLOYEEID
				// values are also read under WORKRESOURCEID.
				ID employeeID = r.getID("WORKRESOURCEID");
				Date startDate =r.getTimestamp("FROMDATE");
				Date endDate =r.getTimestamp("TODATE");
				ID SPID = r.getID("SID");
				
				CampaignWorkResource assignment = new CampaignWorkResource();
				assignment.setCampaignID(schedulingPeriod.getCampaignID());
				assignment.setWorkResourceID(employeeID) ;
				assignment.setStartTime(startDate);
				assignment.setEndTime(endDate);
				assignment.setSPID(SPID);
				aAssignments.add(assignment);
			}
			return aAssignments;

		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if(r!=null)
					r.close();
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	/**
	 * Gets assignments by Organization defined Employees for a schedulingPeriod that are using all employees for the schedulingPeriod
	 * @param schedulingPeriod
	 * @throws BbmFinderException
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedOrganizations(SchedulingPeriod schedulingPeriod, Collection<ID> orgIDs, ID employeeTypeSID) throws BbmFinderException
	{
		List<CampaignWorkResource> aAssignments = new ArrayList<CampaignWorkResource>();
		JdmoRowset r = null;
		try
		{
			StringBuilder query = new StringBuilder("SELECT DISTINCT staff.WORKRESOURCEID, sp.FROMDATE, sp.TODATE, SP.SID, map.ORGANIZATIONID,");
			query.append(" staff.STARTTIME, staff.ENDTIME FROM SP sp");
			query.append(" INNER JOIN SPCALLCENTER map ON map.SPID = sp.ID ");
			query.append(" INNER JOIN WORKRESOURCEORGANIZATION staff ON staff.ORGANIZATIONID = map.ORGANIZATIONID AND staff.STARTTIME < '");
			query.append(JdmoUtil.formatDBString(schedulingPeriod.getEndTime())).append("' AND (staff.ENDTIME > '");
			query.append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime())).append("' OR staff.ENDTIME is null)");
			
			if(orgIDs != null)
				query.append(" AND staff.ORGANIZATIONID in ").append(m_dmo.createInClause(orgIDs));
			
			query.append(" INNER JOIN WORKRESOURCE r ON r.ID = staff.WORKRESOURCEID AND r.WORKRESTYPE = '").append(WorkResourceInner.TYPE_EMPLOYEE).append("'");
			
			if(employeeTypeSID!=null)
				query.append(" INNER JOIN EMPLOYEEAM EPAM ON EPAM.ID = staff.WORKRESOURCEID and EPAM.EMPLOYEETYPEID = ").append(employeeTypeSID);
			
			query.append(" WHERE SP.isusingallemployees = 1 AND SP.SID = ").append(schedulingPeriod.getID());
			query.append(" UNION");
			query.append(" SELECT EMPLOYEEID, SP.FROMDATE, SP.TODATE, SP.SID, SPCALLCENTER.ORGANIZATIONID, PRule.STARTTIME, PRule.ENDTIME");
			query.append(" FROM EmployeePoolingRules PRule");
			// This branch joins SP by SID alone, so the period row is chosen without checking its
			// dates, as in the single-argument version.
			query.append(" INNER JOIN SP on SP.SID = ").append(schedulingPeriod.getID());
			query.append(" INNER JOIN SPCALLCENTER on SPCALLCENTER.SPID = SP.ID");
			
			if(orgIDs != null)
				query.append(" AND SPCALLCENTER.ORGANIZATIONID in ").append(m_dmo.createInClause(orgIDs));
			
			query.append(" INNER JOIN empPoolingRulesOrganizations on empPoolingRulesOrganizations.ORGANIZATIONID = SPCALLCENTER.ORGANIZATIONID");
			query.append(" AND empPoolingRulesOrganizations.poolingruleID = PRule.ID");
			// Same pooling-rule time test as the single-argument version, written as join
			// conditions on empPoolingRulesOrganizations rather than in a WHERE clause.
			query.append(" AND ((PRule.STARTTIME <= '").append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime()));
			query.append(" ' AND (PRule.ENDTIME > '").append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime()));
			query.append(" ' OR PRule.ENDTIME is NULL))");
			query.append(" OR (PRule.STARTTIME>= '").append(JdmoUtil.formatDBString(schedulingPeriod.getStartTime()));
			query.append(" ' AND PRule.STARTTIME < '").append(JdmoUtil.formatDBString(schedulingPeriod.getEndTime())).append("'))");
			
			// This join is appended after the pooling-rule condition, so it filters the UNION's
			// second SELECT only. The first SELECT received its own EPAM join earlier.
			if(employeeTypeSID != null)
				query.append(" INNER JOIN  EMPLOYEEAM EMAM on EMAM.ID = PRule.EMPLOYEEID and EMAM.EMPLOYEETYPEID = ").append(employeeTypeSID);
				
			r = m_dmo.createRowset(query.toString());
			while (r.next())
			{
				ID employeeID = r.getID("WORKRESOURCEID");
				Date startDate =r.getTimestamp("FROMDATE");
				Date endDate =r.getTimestamp("TODATE");
				ID SPID = r.getID("SID");
				
				CampaignWorkResource assignment = new CampaignWorkResource();
				assignment.setCampaignID(schedulingPeriod.getCampaignID());
				assignment.setWorkResourceID(employeeID) ;
				assignment.setStartTime(startDate);
				assignment.setEndTime(endDate);
				assignment.setSPID(SPID);
				aAssignments.add(assignment);
			}
			return aAssignments;
		}
		catch (JdmoException e)
		{
			throw new BbmFinderException(e);
		}
		finally
		{
			m_dmo.cleanUp();
		}
	}

	/**
	 * getCampaignWorkResourceAssignmentsByLinkedEmployees that are assigned to schedulingPeriods within a time range
	 * @param workResourceIds
	 * @param startDate
	 * @param endDate
	 * @throws BbmFinderException
	 */
	public Map<ID,List<CampaignWorkResource>> getCampaignWorkResourceAssignmentsByLinkedEmployees( Collection<ID> workResourceIds,
			Date startDate, Date endDate) throws BbmFinderException
	{
		Map<ID, List<CampaignWorkResource>> resourceAssignmentMap = new HashMap<ID, List<CampaignWorkResource>>();
		
		// Every requested ID is given an empty list first, so resources with no rows still appear
		// in the result. A null or empty input returns an empty map without running a query.
		if(workResourceIds != null && !workResourceIds.isEmpty())
		{
			//initialize with empty list of assignments for each ID
			for(ID id: workResourceIds)
			{
				resourceAssignmentMap.put(id, new ArrayList<CampaignWorkResource>());
			}
		}
		else
		{
			return resourceAssignmentMap;
		}
		
		JdmoRowset r = null;
		try
		{
			// Both range tests are strict: a period from 10 to 20 overlaps a range from 15 to 25
			// but not one from 20 to 30.
			String query = "SELECT DISTINCT c.sid AS c_sid, \n" +
						   "    sp.sid AS sp_sid,  \n" +	
						   "    sp.fromdate, \n" +
						   "    sp.todate, \n" +
						   "    map.workresourceid \n" +
						   " FROM spworkresource map \n" +
						   " INNER JOIN sp sp \n" +
						   "    ON sp.id = map.spid \n" +
						   "    AND SP.isusingallemployees = 0 \n" +
						   "    AND\tsp.fromdate < '" + JdmoUtil.formatDBString(endDate) + "' \n" +
						   "    AND sp.todate > '" + JdmoUtil.formatDBString(startDate) + "' \n" +
						   " INNER JOIN campaign c \n" +
						   "    ON sp.campaignid = c.id \n"+
						   " WHERE  \n" +
						   "    map.workresourceid IN " + m_dmo.createInClause(workResourceIds);
			
			r = m_dmo.createRowset(query);
			while (r.next())
			{
				ID campaignID = r.getID("c_sid");
				Date fromDate =r.getTimestamp("fromdate");
				Date toDate =r.getTimestamp("todate");
				ID spSID = r.getID("sp_sid");
				ID resourceID = r.getID("workresourceid");
				
				CampaignWorkResource assignment = new CampaignWorkResource();
				assignment.setCampaignID(campaignID);
				assignment.setWorkResourceID(resourceID);
				assignment.setStartTime(fromDate);
				assignment.setEndTime(toDate);
				assignment.setSPID(spSID);
				//put assignment back into map
				resourceAssignmentMap.get(resourceID).add(assignment);
			}
			return resourceAssignmentMap;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if(r!=null)
					r.close();
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	/**
	 * Gets assignments by Organization defined Employees for schedulingPeriods that are using all employees for a time range
	 * @param workResourceIds
	 * @param startDate
	 * @param endDate
	 * @throws BbmFinderException
	 */
	public Map<ID,List<CampaignWorkResource>> getCampaignWorkResourceAssignmentsByLinkedOrganizations( Collection<ID> workResourceIds, 
			Date startDate, Date endDate) throws BbmFinderException
	{
		Map<ID, List<CampaignWorkResource>> resourceAssignmentMap = new HashMap<ID, List<CampaignWorkResource>>();
		
		if(workResourceIds != null && !workResourceIds.isEmpty())
		{
			//initialize with empty list of assignments for each ID
			for(ID id: workResourceIds)
			{
				resourceAssignmentMap.put(id, new ArrayList<CampaignWorkResource>());
			}
		}
		else
		{
			return resourceAssignmentMap;
		}
		
		JdmoRowset r = null;
		try
		{
			// DISTINCT collapses several memberships in organizations of the same period into one
			// row, because no organization column is selected.
			String query = "SELECT DISTINCT c.sid AS c_sid, \n" +
						   "    sp.sid AS sp_sid,  \n" +	
						   "    sp.fromdate, \n" +
						   "    sp.todate, \n" +
						   "    r_o.workresourceid  \n" +
						   " FROM workresourceorganization r_o \n" +
						   " INNER JOIN spcallcenter sp_o \n" +
						   	"    ON sp_o.organizationid = r_o.organizationid \n" +
						   " INNER JOIN sp sp \n" +
						   "    ON sp.id = sp_o.spid \n" +
						   "    AND SP.isusingallemployees = 1 \n" +
						   "    AND sp.fromdate < '" + JdmoUtil.formatDBString(endDate) + "' \n" +
						   "    AND sp.todate > '" + JdmoUtil.formatDBString(startDate) +"' \n" +
						   " INNER JOIN campaign c \n" +
						   "    ON sp.campaignid = c.id \n"+
						   " WHERE  \n" +
						   "    r_o.workresourceid IN " + m_dmo.createInClause(workResourceIds);
			
			r = m_dmo.createRowset(query);
			while (r.next())
			{
				ID campaignID = r.getID("c_sid");
				Date fromDate =r.getTimestamp("fromdate");
				Date toDate =r.getTimestamp("todate");
				ID spSID = r.getID("sp_sid");
				ID resourceID = r.getID("workresourceid");
				
				CampaignWorkResource assignment = new CampaignWorkResource();
				assignment.setCampaignID(campaignID);
				assignment.setWorkResourceID(resourceID);
				assignment.setStartTime(fromDate);
				assignment.setEndTime(toDate);
				assignment.setSPID(spSID);
				//put assignment back into map
				resourceAssignmentMap.get(resourceID).add(assignment);
			}
			return resourceAssignmentMap;
		}
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		}
		finally
		{
			try
			{
				if(r!=null)
					r.close();
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}

	/**
	 * gets employees assigned via employeePoolingRules to a given schedulingPeriod
	 * @param spIDs
	 * @return Collection<ID> 
	 * @throws BbmFinderException
	 */
	public Collection<ID> getSPPoolerAssignments(Collection<ID> spIDs)
			throws BbmFinderException
	{
		return getSPPoolerAssignments(spIDs, null, null);
	}

	public Collection<ID> getSPPoolerAssignments(ID spID, Date dtStart,
			Date dtEnd) throws BbmFinderException
	{
		// A null ID returns an empty list and never reaches the query.
		if ((spID == null))
		{
			return Collections.emptyList();
		}
		return getSPPoolerAssignments(Collections.singleton(spID), dtStart, dtEnd);
	}

	/**
	 * Helper method 
	 * @param spIDs
	 * @param dtStart - May be NULL, will use SP->fromdate if NULL
	 * @param dtEnd - May be NULL, will use SP->todate if NULL
	 * @throws BbmFinderException
	 */
	private Collection<ID> getSPPoolerAssignments(
			Collection<ID> spIDs, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		// Null or empty input returns an immutable empty list. Otherwise the result is a HashSet,
		// so an employee matched by several rules or periods appears once.
		if ((spIDs == null) || spIDs.isEmpty())
		{
			return Collections.emptyList();
		}

		HashSet<ID> aAssignments = new HashSet<ID>();

		JdmoRowset r = null;
		try 
		{
			StringBuilder query = new StringBuilder();
			// Tables are joined through WHERE conditions: period SID to SPCALLCENTER, to the
			// rule's organizations, to the rule itself.
			query.append("SELECT EMPLOYEEID FROM EmployeePoolingRules,empPoolingRulesOrganizations, SP,SPCALLCENTER ");
			query.append(" WHERE SP.SID IN "); query.append(getDMO().createInClause(spIDs)); 
			query.append(" AND SPCALLCENTER.SPID = SP.ID "); 
			query.append(" AND SPCALLCENTER.ORGANIZATIONID = empPoolingRulesOrganizations.ORGANIZATIONID "); 
			query.append(" AND EmployeePoolingRules.ID = empPoolingRulesOrganizations.poolingruleID " +
			" AND ((EmployeePoolingRules.STARTTIME <= ");
			if(dtStart != null){ query.append(JdmoUtil.asSqlLiteral(dtStart));} else { query.append(" SP.FROMDATE ");} 
			query.append(" AND (EmployeePoolingRules.ENDTIME > "); 
			if(dtStart != null){ query.append(JdmoUtil.asSqlLiteral(dtStart));} else { query.append(" SP.FROMDATE ");}
			query.append(" OR EmployeePoolingRules.ENDTIME is NULL))"); 
			query.append(" OR (EmployeePoolingRules.STARTTIME >= ");
						if(dtStart != null){ query.append(JdmoUtil.asSqlLiteral(dtStart));} else { query.append(" SP.FROMDATE ");}
						query.append(" AND EmployeePoolingRules.STARTTIME < ");
						if(dtEnd != null){query.append(JdmoUtil.asSqlLiteral(dtEnd));} else { query.append(" SP.TODATE ");}
						query.append("))");

			r = m_dmo.createRowset(query.toString());
			while (r.next())
			{
				ID idEmployee = r.getID("EMPLOYEEID");
				aAssignments.add(idEmployee);
			}
			r.close();
			return aAssignments;
		} 
		catch (JdmoException e)
		{
			e.printStackTrace();
			throw new BbmFinderException(e);
		} 
		finally
		{
			try
			{
				if(r!=null)
					r.close();
			}
			catch (JdmoException e)
			{
				m_dmo.cleanUp();
			}
		}
	}


	/**
	 * Delegates to the base ID lookup and casts the result to CampaignWorkResource.
	 */
	public CampaignWorkResource getCampaignWorkResourceAssignmentByID(ID idAssignment) throws BbmFinderException
	{
		return (CampaignWorkResource) getObjectByID(idAssignment);
	}

	/**
	 * Delegates to the base lookup for many IDs.
	 */
	public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByIDs(
			Collection<ID> colAssignmentIDs) throws BbmFinderException
	{
		return getObjectsByIDs(colAssignmentIDs);
	}
}
