/*
 * Loads, copies and pages ProjectRules rows, each of which owns ProjectStart children through a
 * one-to-many relationship built in buildDBRelationships. Lookups through getObjects skip rows
 * whose A.DELETEONDATE has passed. The two pagination entry points build either an
 * organization-hierarchy or a scheduling-period predicate, add an optional name filter, and pass
 * the result to RichObjectDAO.getCompletePaginationDataSet. buildSortQuery and
 * getPaginationDataFieldValue must use the same column names and aliases for each sort field.
 * copyProjects takes selected rules together with their start times and passes them to
 * createObjects under a new organization or campaign owner.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.activity.model.ActivityFieldInfo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.campaign.model.CampaignFieldInfo;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.OneToManyRelationship;
import com.obritix.ejb.bbm.dao.RichObjectDAO;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.workresource.model.OrganizationFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectRulesFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ProjectRulesSortField;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.obritix.ejb.bbm.workrules.model.ProjectStartFieldInfo;
import com.obritix.ejb.bbm.workrules.model.WorkRuleUtil;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectRulesDAO extends RichObjectDAO<ProjectRules>
{
   /**
    * This layout is static and shared by every instance; the numeric column indices used
    * throughout this class refer to it.
    */
   private static FieldInfo m_fieldInfo = new ProjectRulesFieldInfo();
   /**
    * These three field infos are used only to name joined tables and columns while building sort
    * SQL.
    */
   private ProjectStartFieldInfo projectStartFieldInfo = new ProjectStartFieldInfo();
   private ActivityFieldInfo activityFieldInfo = new ActivityFieldInfo();
   private OrganizationFieldInfo organizationFieldInfo = new OrganizationFieldInfo();
   private ProjectStartDAO projStartDAO;
   /**
    * Each alias is the table name, an underscore and column 1. These initializers read
    * activityFieldInfo and organizationFieldInfo, so those two fields must stay declared above
    * them, because instance fields initialize in textual order.
    */
   private final String activitySortFieldKey = activityFieldInfo.getTableName() + "_" + activityFieldInfo.getFieldName(1);
   private final String organizationSortFieldKey = organizationFieldInfo.getTableName() + "_" + organizationFieldInfo.getFieldName(1);

   @Override
   protected FieldInfo getFieldInfo()
   {
      return m_fieldInfo;
   }

   public ProjectRulesDAO()
   {
   }

   public ProjectRulesDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected void buildDBRelationships()
   {
      projStartDAO = new ProjectStartDAO(m_dmo);
      // Links this rule's ID column to the child's PROJECTID column, under the key that
      // ProjectRules exposes for its start times.
      addRelationship(new OneToManyRelationship(this, projStartDAO, getFieldInfo().getFieldIndexByName("ID"), projStartDAO.getFieldInfo().getFieldIndexByName("PROJECTID"), ProjectRules.PROJECT_START_RELATIONSHIP_KEY));
   }

   @Override
   protected ProjectRules createValueObject()
   {
      return new ProjectRules();
   }

   /**
    * Overriding the getObjects to exclude the deleted work rules
    */
   @Override
   public Collection<ProjectRules> getObjects(String strWhere) throws BbmFinderException
   {
      StringBuffer sb = new StringBuffer();
      // A row qualifies when A.DELETEONDATE is null or later than the current time, which is read
      // from this JVM's clock and inlined as a literal. A null strWhere leaves this test as the
      // whole condition; any other value is joined to it with AND.
      sb.append("(A.DELETEONDATE IS NULL OR A.DELETEONDATE > ");
      sb.append(JdmoUtil.asSqlLiteral(new Date(System.currentTimeMillis())));
      sb.append(")");
      sb.append(strWhere == null ? "" : " AND " + strWhere);
      // The full statement is built and run here instead of passing through the superclass
      // getObjects.
      StringBuffer strSQL = getQuerySQL(sb);

      return getObjectsGivenFullSqlQueryStr(strSQL.toString());
   }

   public void copyProjects(Collection<ID> projIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext, String currentUser) throws BbmFinderException, BbmCreateException
   {
      CopyDAO copyDAO = new CopyDAO();
      try
      {
         // The loaded rules are changed in place and the same list is then handed to
         // createObjects.
         ArrayList<ProjectRules> projectToCopy = new ArrayList<ProjectRules>(getObjectsByIDs(projIDs));
         for (ProjectRules projRule : projectToCopy)
         {
            projRule.setName(copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(projRule.getName(), "PROJECT", localeContext, 50));
            // isOrgMode chooses the owner. Either ownerID becomes the organization and the
            // campaign is cleared, or the reverse, so each copy has exactly one of the two set.
            if (isOrgMode)
            {
               projRule.setCampaignID(null);
               projRule.setOrganizationID(ownerID);
            }
            else
            {
               projRule.setOrganizationID(null);
               projRule.setCampaignID(ownerID);
            }
            // ID and DEID are cleared and the audit fields reset, so nothing of the source row's
            // identity or history is passed to createObjects.
            projRule.setID(null);
            projRule.setDEID(null);
            projRule.setCreatedBy(currentUser);
            projRule.setModifiedBy(null);
            projRule.setCreatedDate(new Date(System.currentTimeMillis()));
            projRule.setModifiedDate(null);
            // The start times are gathered into a new list. Each one has its ID cleared and gets
            // new creation audit values, and the list is then set back on the rule so
            // createObjects receives them with it.
            Collection<ProjectStart> collProjStart = new ArrayList<ProjectStart>(projRule.getProjectStartTimes());
            for (ProjectStart projStart : collProjStart)
            {
               projStart.setID(null);
               projStart.setCreatedBy(currentUser);
               projStart.setModifiedBy(null);
               projStart.setCreatedDate(new Date(System.currentTimeMillis()));
               projStart.setModifiedDate(null);
            }
            projRule.setProjectStartTimes(collProjStart);
         }
         createObjects(projectToCopy);
      }
      catch (BbmFinderException ex)
      {
         // Each exception is rewrapped in its own type, which keeps within the checked exceptions
         // this method declares.
         throw new BbmFinderException(ex);
      }
      catch (BbmCreateException ex)
      {
         throw new BbmCreateException(ex);
      }
   }


   public PaginationPair<ProjectRules> getCompletePaginationDataSetForOrg(ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
   {
      StringBuffer whereClause = new StringBuffer();
      whereClause.append(DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
      // A null or empty filter adds nothing. Otherwise column 5, the same column the NAME sort
      // uses, must contain the text. Single quotes are doubled, so it's becomes LIKE '%it''s%'.
      // The characters % and _ are not escaped and act as LIKE wildcards.
      if (filterByName != null && filterByName.length() > 0)
      {
         whereClause.append(" AND A.");
         whereClause.append(getFieldInfo().getFieldName(5));
         whereClause.append(" LIKE '%");
         // quotes are doubled so the filter stays inside the SQL literal
         whereClause.append(filterByName.replace("'", "''")).append("%'");
      }

      // Sorting, paging and the filteredIDs restriction are handled by
      // RichObjectDAO.getCompletePaginationDataSet.
      return super.getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
   }

   public PaginationPair<ProjectRules> getCompletePaginationDataSetForSchedulingPeriod(SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException
   {
      StringBuffer whereClause = new StringBuffer();
      whereClause.append(DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
      // Uses the same name filter as the organization variant; only the base predicate differs,
      // coming from the scheduling period.
      if (filterByName != null && filterByName.length() > 0)
      {
         whereClause.append(" AND A.");
         whereClause.append(getFieldInfo().getFieldName(5));
         whereClause.append(" LIKE '%");
         // quotes are doubled so the filter stays inside the SQL literal
         whereClause.append(filterByName.replace("'", "''")).append("%'");
      }

      return super.getCompletePaginationDataSet(whereClause.toString(), isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
   }

   /**
    * Reads the ID and column 5 directly instead of going through getObjects, so only the DAOUtil
    * hierarchy predicate limits the rows. The map is empty when nothing matches, and a
    * JdmoException from the query or the reads becomes BbmFinderException.
    */
   public HashMap<ID, String> getShiftNamesByOrg(ID orgID) throws BbmFinderException
   {
      HashMap<ID, String> retVal = new HashMap<ID, String>();
      try
      {
         JdmoRowset r = getDMO().createRowset(
                 "SELECT " + getFieldInfo().getIDFieldName() + "," + getFieldInfo().getFieldName(5) + " FROM " + getFieldInfo().getTableName() + " A WHERE " + DAOUtil.getCurrentObjectsByOrgHierarchySQLString(orgID));
         while (r.next())
         {
            retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(5)));
         }
         return retVal;
      } catch (JdmoException ex)
      {
         throw new BbmFinderException(ex);
      }
   }

   /**
    * Works like getShiftNamesByOrg, but the rows are limited by the scheduling-period predicate
    * instead of the organization hierarchy.
    */
   public HashMap<ID, String> getShiftNamesBySchedulingPeriod(SchedulingPeriod sp) throws BbmFinderException
   {
      HashMap<ID, String> retVal = new HashMap<ID, String>();
      try
      {
         JdmoRowset r = getDMO().createRowset(
                 "SELECT " + getFieldInfo().getIDFieldName() + "," + getFieldInfo().getFieldName(5) + " FROM " + getFieldInfo().getTableName() + " A WHERE " + DAOUtil.getCurrentObjectsBySchedulingPeriodSQLString(sp));
         while (r.next())
         {
            retVal.put(r.getID(getFieldInfo().getIDFieldName()), r.getString(getFieldInfo().getFieldName(5)));
         }
         return retVal;
      } catch (JdmoException ex)
      {
         throw new BbmFinderException(ex);
      }
   }

   @Override
   protected void buildSortQuery(List<DBSortField> sortFields, StringBuffer selectQuery, StringBuffer fromQuery, StringBuffer whereQuery, StringBuffer groupByQuery, StringBuffer orderByQuery)
   {
      // Sort fields are handled in list order. Each appends its ORDER BY term after a comma when
      // orderByQuery already has text, so the first field listed is the primary sort. Plain
      // columns are also added to the select list so that getPaginationDataFieldValue can read
      // them by name.
      for (DBSortField sortField : sortFields)
      {
         switch ((ProjectRulesSortField) sortField)
         {
            // ID is added to ORDER BY only, not to the select list.
            case ID:
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getIDFieldName());
               break;
            case NAME:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(5));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(5));
               break;
            case DESCRIPTION:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(6));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(6));
               break;
            // A correlated subquery fetches column 1 of the activity row matched by this rule's
            // column 4. It is aliased as activitySortFieldKey, the name that both ORDER BY and
            // getPaginationDataFieldValue use.
            case ACTIVITY:
               selectQuery.
                       append(", (SELECT B.").append(activityFieldInfo.getFieldName(1)).
                       append(" FROM ").append(activityFieldInfo.getTableName()).append(" B WHERE B.").append(activityFieldInfo.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(4)).
                       append(") AS ").append(activityFieldInfo.getTableName()).append("_").append(activityFieldInfo.getFieldName(1));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(activitySortFieldKey);
               break;
            case LENGTH:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(7));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(7));
               break;
            // Follows the same pattern as ACTIVITY: this rule's column 2 is used to reach the
            // organization row, and the alias is organizationSortFieldKey.
            case ORGANIZATION:
               selectQuery.
                       append(", (SELECT E.").append(organizationFieldInfo.getFieldName(1)).
                       append(" FROM ").append(organizationFieldInfo.getTableName()).append(" E WHERE E.").append(organizationFieldInfo.getIDFieldName()).append(" = A.").append(getFieldInfo().getFieldName(2)).
                       append(") AS ").append(organizationSortFieldKey);
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(organizationSortFieldKey);
               break;
            case DAILYMAXPEREMPLOYEE:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(9));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(9));
               break;
            case WEEKLYMAXPEREMPLOYEE:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(10));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(10));
               break;
            case MAXSIMULTANEOUS:
               selectQuery.append(", ").append(getFieldInfo().getFieldName(8));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(getFieldInfo().getFieldName(8));
               break;
            // Sorts by the smallest column-2 value among the rule's ProjectStart rows, joined
            // where their column 1 equals this rule's column 0. The aggregate needs the GROUP BY
            // on column 0 and the ID column, and the inner join leaves out rules that have no
            // start rows.
            case START_TIME:
               selectQuery.append(", A." + getFieldInfo().getFieldName(0) + ", min(C.").append(projectStartFieldInfo.getFieldName(2) + ") as STARTTIME");
               fromQuery.append(", " + projectStartFieldInfo.getTableName() + " C, " + organizationFieldInfo.getTableName() + " D");
               whereQuery.append(" AND C." + projectStartFieldInfo.getFieldName(1) + " = A." + getFieldInfo().getFieldName(0));
               WorkRuleUtil.appendCommaIfPassStringIsNotEmpty(orderByQuery).append(" STARTTIME");
               groupByQuery.append(" GROUP BY A." + getFieldInfo().getFieldName(0) + ", A." + getFieldInfo().getIDFieldName());
               String s = selectQuery.toString() + fromQuery.toString() + whereQuery.toString() + orderByQuery.toString() + groupByQuery.toString();
               break;
         }
      }
   }

   @Override
   protected Object getPaginationDataFieldValue(JdmoRowset rowData, DBSortField sortField) throws JdmoException
   {
      ProjectRulesSortField prsf = (ProjectRulesSortField) sortField;
      switch (prsf)
      {
         case NAME:
            return rowData.getString(getFieldInfo().getFieldName(5));
         case DESCRIPTION:
            return rowData.getString(getFieldInfo().getFieldName(6));
         case ACTIVITY:
            return rowData.getString(activitySortFieldKey);
         case LENGTH:
            return rowData.getString(getFieldInfo().getFieldName(7));
         case ORGANIZATION:
            return rowData.getString(organizationSortFieldKey);
         case DAILYMAXPEREMPLOYEE:
            return rowData.getString(getFieldInfo().getFieldName(9));
         case WEEKLYMAXPEREMPLOYEE:
            return rowData.getString(getFieldInfo().getFieldName(10));
         case MAXSIMULTANEOUS:
            return rowData.getString(getFieldInfo().getFieldName(8));
         case START_TIME:
            return rowData.getInt("STARTTIME");
      }
      return null;
   }

   @Override
   protected Map<Integer, ? extends FieldInfo> getForeignKeyFieldInfo()
   {
      Map<Integer, FieldInfo> retVal = new HashMap<Integer, FieldInfo>();
      retVal.put(3, new CampaignFieldInfo());
      return retVal;
   }
}
