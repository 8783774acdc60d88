/*
 * Reads campaign work-resource assignments from the database by building SQL text and turning each
 * result row into a CampaignWorkResource. Two finders take one SchedulingPeriod and return a flat
 * list. Two more take a set of work-resource IDs plus a date window and return a map keyed by
 * resource ID; they are split by whether the SP lists employees directly (isusingallemployees = 0)
 * or draws them from its call-center organizations (= 1). A pooling-rule finder returns the
 * distinct employee IDs pooled to given SPs. Each SQL-building finder opens a rowset on m_dmo,
 * wraps JdmoException in BbmFinderException and closes the rowset in finally.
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

public class CampaignWorkResourceDAO extends DAOEffectivity
{
  /**
   * Static, so every instance and every getFieldInfo call shares this one
   * CampaignWorkResourceFieldInfo.
   */
  private static FieldInfo m_fieldInfo = new CampaignWorkResourceFieldInfo();

  protected FieldInfo getFieldInfo()
  {
    return m_fieldInfo;
  }

  public CampaignWorkResourceDAO() {
  }
  /**
   * Hands the caller's Jdmo to the base class; the no-argument constructor leaves that to the base
   * class default.
   */
  public CampaignWorkResourceDAO(Jdmo jdmo) {
    super(jdmo);
  }

  /**
   * Overrides the base-class factory so it yields a CampaignWorkResource, the type the by-ID
   * methods at the end cast to.
   */
  @Override
  protected ValueObjectBase createValueObject() {
    return new CampaignWorkResource();
  }


  /**
     * gets all Work Resources that are assigned directly to Scheduling Periods.
     * The SPID is included in each returned assignment.
     * @param schedulingPeriod SchedulingPeriod
     * @return Collection of objects of type CampaignWorkResource
     * @throws BbmFinderException
   */
  public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedEmployees(SchedulingPeriod schedulingPeriod) throws BbmFinderException
  {
      //create array list to store all assignments found
      List<CampaignWorkResource> resources = new ArrayList<CampaignWorkResource>();
      ID employeeID;
      Date startDate;
      Date endDate;
      ID SPID;
      CampaignWorkResource resource;

      JdmoRowset r = null;

      try {
          // Joins SP rows to their SPWORKRESOURCE links and keeps only employee-type resources,
          // limited to SP rows whose SID equals the given period's ID and whose dates overlap the
          // period. Overlap is strict on both ends: an SP from day 1 to day 8 against a period
          // from day 8 to day 15 fails TODATE > start (8 > 8) and is dropped. DISTINCT folds
          // repeated result rows into one.
          String query = "SELECT DISTINCT map.WORKRESOURCEID, sp.FROMDATE, sp.TODATE, SP.SID \n" +
                  " FROM SP sp \n" + " INNER JOIN SPWORKRESOURCE map \n   " +
                  " ON map.SPID = SP.ID  \n" +
                  " INNER JOIN WORKRESOURCE r \n " +
                  "	ON r.ID = map.WORKRESOURCEID \n " +
                  "	AND r.WORKRESTYPE = '" +
                  WorkResourceInner.TYPE_EMPLOYEE + "' \n" +
                  " WHERE SP.SID = " +
                  schedulingPeriod.getID() +
                  "   AND SP.FROMDATE < '" +
                  JdmoUtil.formatDBString(schedulingPeriod.getEndTime()) +
                  "' \n" +
                  " 	AND SP.TODATE > '" +
                  JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) +
                  "'\n                                                                                               ";

          r = m_dmo.createRowset(query);

          // Each row becomes one assignment whose times are the SP row's FROMDATE and TODATE, not
          // the period's own times, so a resource linked to several matching SP rows yields
          // several assignments.
          while (r.next()) {
              employeeID = r.getID("WORKRESOURCEID");
              startDate = r.getTimestamp("FROMDATE");
              endDate = r.getTimestamp("TODATE");
              SPID = r.getID("SID");

              resource = new CampaignWorkResource();
              // The campaign ID comes from the passed period for every row, since the query does
              // not select it.
              resource.setCampaignID(schedulingPeriod.getCampaignID());
              resource.setWorkResourceID(employeeID);
              resource.setStartTime(startDate);
              resource.setEndTime(endDate);
              resource.setSPID(SPID);

              resources.add(resource);
          }

          return resources;

      }
      catch (JdmoException e) {
          e.printStackTrace();
          // Callers see only the finder exception type; the stack trace is printed before
          // wrapping.
          throw new BbmFinderException(e);

      }

      finally {
          try {
              if (r != null) {
                  r.close();
              }

          }
          catch (JdmoException e) {
              e.printStackTrace();
              throw new BbmFinderException(e);

          }

          // Reached once the rowset close did not throw, whether the query succeeded or failed; a
          // failing close throws above and skips this.
          m_dmo.cleanUp();
      }

  }


  /**
     * gets all Work Resources that are assigned directly to Call Centers in the given
     * scheduling period and existing during that scheduling period.
     * The SPID is included in each returned assignment.
     * @param schedulingPeriod SchedulingPeriod
     * @return Collection of objects of type CampaignWorkResource
     * @throws BbmFinderException
   */
  public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByLinkedOrganizations(SchedulingPeriod schedulingPeriod) throws BbmFinderException {
      //create array list to store all assignments found
      List<CampaignWorkResource> resources = new ArrayList<CampaignWorkResource>();

      // Unions two sources for the given period ID. The first part takes employee-type members of
      // each call-center organization linked to SP rows that use all employees, keeping
      // memberships that overlap the period, where a null ENDTIME counts as still active. The
      // second part takes employees from pooling rules tied to those organizations when a rule is
      // active at the period start or starts inside the period. Neither part filters SP rows by
      // their own dates. UNION column names follow the first SELECT, so pooled EMPLOYEEID values
      // are read as WORKRESOURCEID below.
      String query =
         "SELECT DISTINCT staff.WORKRESOURCEID, sp.FROMDATE, sp.TODATE, SP.SID, map.ORGANIZATIONID, staff.STARTTIME, staff.ENDTIME \n" +
         " FROM SP sp \n" +
         " INNER JOIN SPCALLCENTER map \n   " +
         " ON map.SPID = sp.ID \n" +
         " INNER JOIN WORKRESOURCEORGANIZATION staff \n   " +
         " ON staff.ORGANIZATIONID =map.ORGANIZATIONID \n   " +
         " AND staff.STARTTIME < '" + JdmoUtil.formatDBString(schedulingPeriod.getEndTime()) + "' \n" +
         "    AND (staff.ENDTIME > '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "' OR staff.ENDTIME is null) \n" +
         " INNER JOIN WORKRESOURCE r \n" +
         "    ON r.ID = staff.WORKRESOURCEID \n" +
         "    AND r.WORKRESTYPE = '" + WorkResourceInner.TYPE_EMPLOYEE + "' \n" +
         " WHERE SP.isusingallemployees = 1 AND SP.SID = " + schedulingPeriod.getID() +
         " \nUnion\n" +
         " SELECT EMPLOYEEID, SP.FROMDATE, SP.TODATE, SP.SID, SPCALLCENTER.ORGANIZATIONID, PRule.STARTTIME, PRule.ENDTIME " +
         "FROM EmployeePoolingRules PRule," +
         "empPoolingRulesOrganizations, SP,SPCALLCENTER " +
         " WHERE SP.SID = " + schedulingPeriod.getID() + " AND SPCALLCENTER.SPID = SP.ID " +
         " AND SPCALLCENTER.ORGANIZATIONID = empPoolingRulesOrganizations.ORGANIZATIONID " +
         " AND PRule.ID = empPoolingRulesOrganizations.poolingruleID " +
         " AND ((PRule.STARTTIME <= '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "'" +
         " AND (PRule.ENDTIME > '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "' OR PRule.ENDTIME is NULL))" +
         " OR (PRule.STARTTIME>= '" + JdmoUtil.formatDBString(schedulingPeriod.getStartTime()) + "' AND PRule.STARTTIME < '" + JdmoUtil.formatDBString(schedulingPeriod.getEndTime()) + "'))";
      JdmoRowset r = null;

      try {
         r = m_dmo.createRowset(query);

         // Row mapping matches the direct-employee finder above: the SP row dates become the
         // assignment times and the campaign ID comes from the passed period.
         while(r.next()) {
            ID employeeID  = r.getID("WORKRESOURCEID");
            Date startDate = r.getTimestamp("FROMDATE");
            Date endDate   = r.getTimestamp("TODATE");
            ID SPID        = r.getID("SID"); //capture the SPID in the return collection

            CampaignWorkResource resource = new CampaignWorkResource();
            resource.setCampaignID(schedulingPeriod.getCampaignID());
            resource.setWorkResourceID(employeeID);
            resource.setStartTime(startDate);
            resource.setEndTime(endDate);
            resource.setSPID(SPID);

            resources.add(resource);
         }
         return resources;
      }
      catch (JdmoException e) {
         e.printStackTrace();
         throw new BbmFinderException(e);
      }
      finally {
         try {
            if (r != null)
               r.close();
         }
         catch (JdmoException e) {
            // cleanUp here runs only when closing the rowset throws.
            m_dmo.cleanUp();
         }
      }
  }

  /**
   * gets all CampaignWorkResourceAssignment records that are assigned directly to Employees.
   *
   * @param workResourceIds Collection of work resource IDs
   * @param startDate Date
   * @param endDate Date
   * @return Map containing one List of CampaignWorkResourceAssignment objects for every given workResourceID
   * @throws BbmFinderException
   */
  public Map<ID, List<CampaignWorkResource>> getCampaignWorkResourceAssignmentsByLinkedEmployees(Collection<ID> workResourceIds, Date startDate, Date endDate) throws BbmFinderException
  {
     // Seeding an empty list for every requested ID gives callers a key for each ID even when it
     // has no rows, and lets the loop append through get() without a null check; duplicate IDs in
     // the input collapse to one key.
     Map<ID, List<CampaignWorkResource>> resourceAssignmentMap = new HashMap<ID, List<CampaignWorkResource>>();

     // Null or empty input returns an empty, modifiable map without touching the database, so no
     // empty IN clause is ever built.
     if(workResourceIds == null || workResourceIds.isEmpty())
        return resourceAssignmentMap;

     for(ID id : workResourceIds)
        resourceAssignmentMap.put(id, new ArrayList<CampaignWorkResource>());

     JdmoRowset r = null;

     try {
        // Selects SP rows with an explicit employee list (isusingallemployees = 0) that overlap
        // the window with strict ends and are linked through SPWORKRESOURCE to one of the given
        // resources. The campaign's SID and the SP's SID come back as c_sid and sp_sid, so each
        // assignment carries SIDs rather than the row IDs used in the joins. No resource-type
        // filter is applied.
        String query = "SELECT DISTINCT c.sid AS c_sid, \n" +
              "    sp.sid AS sp_sid,  \n" +
              "    sp.fromdate, \n" +
              "    sp.todate, \n" +
              "    map.workresourceid \n" +
              " FROM spworkresource map \n" +
              " INNER JOIN sp sp \n" +
              "    ON sp.id = map.spid \n" +
              "    AND SP.isusingallemployees = 0 \n" +
              "    AND	sp.fromdate < '" + JdmoUtil.formatDBString(endDate) + "' \n" +
              "    AND sp.todate > '" + JdmoUtil.formatDBString(startDate) + "' \n" +
              " INNER JOIN campaign c \n" +
              "    ON sp.campaignid = c.id \n" +
              " WHERE  \n" +
              "    map.workresourceid IN " + m_dmo.createInClause(workResourceIds);

        r = m_dmo.createRowset(query);

        while(r.next()) {
           ID campaignID = r.getID("c_sid");
           Date fromDate = r.getTimestamp("fromdate");
           Date toDate   = r.getTimestamp("todate");
           ID   spSID    = r.getID("sp_sid");
           ID   resourceID    = r.getID("workresourceid");

           CampaignWorkResource assignment = new CampaignWorkResource();
           assignment.setCampaignID(campaignID);
           assignment.setWorkResourceID(resourceID);
           assignment.setStartTime(fromDate);
           assignment.setEndTime(toDate);
           assignment.setSPID(spSID);

           // get() finds a list here because the IN clause limits rows to requested IDs, each
           // seeded above; this relies on the ID read from the row being equal to the key that was
           // put.
           resourceAssignmentMap.get(resourceID).add(assignment);
        }
        return resourceAssignmentMap;
     }
     catch (JdmoException e) {
        e.printStackTrace();
        throw new BbmFinderException(e);
     }
     finally {
        try {
           if (r != null)
              r.close();
        }
        catch (JdmoException e) {
           m_dmo.cleanUp();
        }
     }
  }

  /**
   * gets all Work Resources that are assigned directly to Call Centers
   * and their CampaignWorkResourceAssignments
   *
   * @param workResourceIds Collection of work resource IDs
   * @param startDate Date
   * @param endDate Date
   * @return Map containing one List of CampaignWorkResourceAssignment objects for every given workResourceID
   * @throws BbmFinderException
   */
  public Map<ID, List<CampaignWorkResource>> getCampaignWorkResourceAssignmentsByLinkedOrganizations(Collection<ID> workResourceIds, Date startDate, Date endDate) throws BbmFinderException
  {
     Map<ID, List<CampaignWorkResource>> resourceAssignmentMap = new HashMap<ID, List<CampaignWorkResource>>();

     if(workResourceIds == null || workResourceIds.isEmpty())
        return resourceAssignmentMap;

     for(ID id : workResourceIds)
        resourceAssignmentMap.put(id, new ArrayList<CampaignWorkResource>());

     JdmoRowset r = null;

     try {
        // Same shape as the direct-employee map finder, but membership runs through
        // WORKRESOURCEORGANIZATION and SPCALLCENTER to SP rows that use all employees
        // (isusingallemployees = 1). Only the SP dates are matched to the window; the membership's
        // own start and end times are not part of the filter.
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
              "    AND sp.todate > '" + JdmoUtil.formatDBString(startDate) + "' \n" +
              " INNER JOIN campaign c \n" +
              "    ON sp.campaignid = c.id \n" +
              " WHERE  \n" +
              "    r_o.workresourceid IN " + m_dmo.createInClause(workResourceIds);

        r = m_dmo.createRowset(query);

        while(r.next()) {
           ID campaignID = r.getID("c_sid");
           Date fromDate = r.getTimestamp("fromdate");
           Date toDate   = r.getTimestamp("todate");
           ID   spSID    = r.getID("sp_sid");
           ID   resourceID    = r.getID("workresourceid");

           CampaignWorkResource assignment = new CampaignWorkResource();
           assignment.setCampaignID(campaignID);
           assignment.setWorkResourceID(resourceID);
           assignment.setStartTime(fromDate);
           assignment.setEndTime(toDate);
           assignment.setSPID(spSID);

           resourceAssignmentMap.get(resourceID).add(assignment);
        }
        return resourceAssignmentMap;
     }
     catch (JdmoException e) {
        e.printStackTrace();
        throw new BbmFinderException(e);
     }
     finally {
        try {
           if (r != null)
              r.close();
        }
        catch (JdmoException e) {
           m_dmo.cleanUp();
        }
     }
  }

  /**
   * @param spIDs Collection - scheduling period ids
   * @return Collection of ID - ids of employees pooled to any of the scheduling periods specified in the parameter
   * @throws BbmFinderException
   */
  public Collection<ID> getSPPoolerAssignments(Collection<ID> spIDs) throws BbmFinderException
  {
     // Null dates make the query compare each pooling rule with each matching SP row's own
     // FROMDATE and TODATE.
     return getSPPoolerAssignments(spIDs, null, null); 
  }

  public Collection<ID> getSPPoolerAssignments(ID spID, Date dtStart, Date dtEnd) throws BbmFinderException
  { 
     // A null ID yields an immutable empty list without querying.
     if(spID == null)
         return Collections.emptyList();
     
     // Wrapping the single ID routes it through the same IN-clause query.
     return getSPPoolerAssignments(Collections.singleton(spID), dtStart, dtEnd); 
  }
   
   private Collection<ID> getSPPoolerAssignments(Collection<ID> spIDs, Date dtStart, Date dtEnd) throws BbmFinderException
   {
      // Empty input returns Collections.emptyList(), which callers cannot add to; otherwise the
      // result is a HashSet, so an employee pooled to several SPs appears once.
      if (spIDs == null || spIDs.isEmpty())
         return Collections.emptyList();

      Collection<ID> aAssignments = new HashSet<ID>();

      JdmoRowset r = null;

      try
      {
         StringBuilder query = new StringBuilder();

         // The comma joins, tied together by the WHERE conditions, link each SP to its call
         // centers, each call center to its pooling rules and each rule to its employee.
         query.append("SELECT EMPLOYEEID FROM EmployeePoolingRules,empPoolingRulesOrganizations, SP,SPCALLCENTER ");
         query.append(" WHERE SP.SID IN ");
         query.append(getDMO().createInClause(spIDs));
         query.append(" AND SPCALLCENTER.SPID = SP.ID ");
         query.append(" AND SPCALLCENTER.ORGANIZATIONID = empPoolingRulesOrganizations.ORGANIZATIONID ");
         query.append(" AND EmployeePoolingRules.ID = empPoolingRulesOrganizations.poolingruleID ");

         // pooling rule overlaps the period; without explicit dates the SP's own dates are used
         query.append(" AND ((EmployeePoolingRules.STARTTIME <= ");
         // Each date slot takes either a literal from asSqlLiteral or an SP column, so one query
         // text serves both the explicit-window and the per-SP case.
         if(dtStart != null)
            query.append(JdmoUtil.asSqlLiteral(dtStart));
         else
            query.append(" SP.FROMDATE ");
         
         query.append(" AND (EmployeePoolingRules.ENDTIME > ");         
         if(dtEnd != null)
            query.append(JdmoUtil.asSqlLiteral(dtStart));
         else
            query.append(" SP.FROMDATE ");
         // A rule with no ENDTIME counts as still active.
         query.append(" OR EmployeePoolingRules.ENDTIME is NULL))");
         // Second branch: rules that start inside the window. With a window of hours 0 to 24, a
         // rule from hour -10 to hour 5 matches the first branch, one starting at hour 12 matches
         // this one, and one starting at hour 24 matches neither (24 < 24 fails).
         query.append(" OR (EmployeePoolingRules.STARTTIME >= ");
         if(dtStart != null)
            query.append(JdmoUtil.asSqlLiteral(dtStart));
         else
            query.append(" SP.FROMDATE ");
         query.append(" AND EmployeePoolingRules.STARTTIME < ");
         if(dtEnd != null)
            query.append(JdmoUtil.asSqlLiteral(dtEnd));
         else
            query.append(" SP.TODATE ");
         // Closes this branch and the outer OR group opened before the first branch.
         query.append("))");

         r = m_dmo.createRowset(query.toString());

         while(r.next()) 
         {
            ID idEmployee = r.getID("EMPLOYEEID");
            aAssignments.add(idEmployee);
         }

         r.close();

         return aAssignments;
      }
      catch (JdmoException e) {
         e.printStackTrace();
         throw new BbmFinderException(e);
      }
      finally {
         try {
            if (r != null)
               r.close();
         } catch (JdmoException e) 
         {
            m_dmo.cleanUp();
         }
      }
   }

  /**
   * Delegates to the inherited by-ID lookup and casts its result to this DAO's value type.
   */
  public CampaignWorkResource getCampaignWorkResourceAssignmentByID(ID idAssignment)
      throws BbmFinderException {
    return (CampaignWorkResource) getObjectByID(idAssignment);
  }

  /**
   * Delegates to the inherited bulk lookup by assignment ID.
   */
  public Collection<CampaignWorkResource> getCampaignWorkResourceAssignmentsByIDs(Collection<ID> colAssignmentIDs)
      throws BbmFinderException {
    return getObjectsByIDs(colAssignmentIDs);
  }
}
