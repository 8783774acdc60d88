/*
 * Reads, filters and copies ComplexWorkRule rows. Every query runs through the overridden
 * getObjects, so rows whose WORKUNITCOUNTCONSTRAINT equals 6 are left out, including those fetched
 * by the organization and work-unit-type finders. buildDBRelationships registers CalendarPeriod
 * and WorkUnit as many-to-one dependent children under two relationship keys. The create and
 * update hooks test those same key strings to stamp audit fields on the children. copyToOrg takes
 * existing rules and passes them to createObjects re-owned by another organization.
 */
package com.obritix.ejb.bbm.workrules.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.dao.ManyToOneDependentRelationship;
import com.obritix.ejb.bbm.empworkrule.ejb.WorkUnitDAO;
import com.obritix.ejb.bbm.empworkrule.model.WorkUnit;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workrules.model.CalendarPeriod;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRuleFieldInfo;
import com.fenlevo.ejb.bbm.copy.ejb.CopyDAO;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

public class ComplexWorkRuleDAO extends WorkRuleBaseDAO<ComplexWorkRule>
{
   /**
    * Child DAOs are assigned in buildDBRelationships and stay null until it runs; both are built
    * on this DAO's m_dmo.
    */
   CalendarPeriodDAO calendarPeriodDAO;
   WorkUnitDAO workUnitDAO;

   public ComplexWorkRuleDAO()
   {
   }

   public ComplexWorkRuleDAO(Jdmo dmo)
   {
      super(dmo);
   }

   @Override
   protected ComplexWorkRule createValueObject()
   {
      return new ComplexWorkRule();
   }

   @Override
   protected void buildDBRelationships()
   {
      calendarPeriodDAO = new CalendarPeriodDAO(m_dmo);
      workUnitDAO = new WorkUnitDAO(m_dmo);
      // These key strings must match the literals tested in setChildFieldsOnCreate and
      // setChildFieldsOnUpdate, or the child stamping there is skipped without error. Each one
      // links this rule's CALENDARPERIODID or WORKUNITID column to the child's ID column.
      addRelationship(new ManyToOneDependentRelationship(this, calendarPeriodDAO, getFieldInfo().getFieldIndexByName("CALENDARPERIODID"), calendarPeriodDAO.getFieldInfo().getFieldIndexByName("ID"), "CALENDARPERIOD|ID"));
      addRelationship(new ManyToOneDependentRelationship(this, workUnitDAO, getFieldInfo().getFieldIndexByName("WORKUNITID"), workUnitDAO.getFieldInfo().getFieldIndexByName("ID"), "WORKUNIT|ID"));
   }

   /**
    * Restricts every query to complex work rules by appending getWhereClause().
    * @param where SQL predicate to pass on to DAOBase.getObjects(...).
    * @return The resulting collection of complex work rules.
    * @throws BbmFinderException
    */
   @Override
   public Collection<ComplexWorkRule> getObjects(String where) throws BbmFinderException
   {
      // A null or empty predicate leaves the restriction as the whole condition. Otherwise the
      // restriction is appended after the caller's text, so "X = 1" becomes "X = 1 AND
      // WORKUNITCOUNTCONSTRAINT <> 6".
      if(!StringUtil.isEmpty(where))
         return super.getObjects(where + " AND " + getWhereClause());
      else
         return super.getObjects(getWhereClause());
   }

   @Override
   protected String getWhereClause()
   {
      return "WORKUNITCOUNTCONSTRAINT <> 6";
   }

   public Collection<ComplexWorkRule> getComplexWorkRulesForOrgs(Collection colOrgIDs) throws BbmFinderException
   {
      try
      {
         // The IDs are copied into a new list so that adding the parent organizations leaves the
         // caller's collection unchanged. The query then matches rules owned by the given
         // organizations or by any parent that DAOUtil returns.
         Collection<ID> orgsPlusParents = new LinkedList<ID>(colOrgIDs);
         orgsPlusParents.addAll(DAOUtil.getParentOrganizationsCollection(colOrgIDs, m_dmo));
         return getObjects(
                 " ORGANIZATIONID IN " + getDMO().createInClause(orgsPlusParents));
      } catch (Exception ex)
      {
         // Any failure, whether from the parent lookup, the IN-clause building or the query,
         // surfaces as BbmFinderException.
         throw new BbmFinderException(ex);
      }
   }

   /**
    * Stamps the creation date and creator on dependent CalendarPeriod and WorkUnit children.
    * @param relationshipKey The relationship the caller is creating.
    * @param parentObject The ComplexWorkRule object that will own the child.
    * @param childObject The CalendarPeriod or WorkUnit instance to be created by the ComplexWorkRule.
    */
   @Override
   public void setChildFieldsOnCreate(String relationshipKey, ComplexWorkRule parentObject, ValueObjectBase childObject){
      // The base hook runs first, so the values set below replace anything it wrote to the same
      // fields. On a matching key, fields 4 and 5 of the child receive the current time and the
      // caller principal.
      super.setChildFieldsOnCreate(relationshipKey, parentObject, childObject);
      if(relationshipKey.equals("CALENDARPERIOD|ID")){
         CalendarPeriod cp = (CalendarPeriod)childObject;
         cp.setFieldValue(4, new Date());
         cp.setFieldValue(5, getCallerPrincipal());
      }
      if(relationshipKey.equals("WORKUNIT|ID")){
         WorkUnit wu = (WorkUnit)childObject;
         wu.setFieldValue(4, new Date());
         wu.setFieldValue(5, getCallerPrincipal());
      }
   }

   /**
    * Works like setChildFieldsOnCreate but for updates: after the base hook runs, a matching
    * relationship key makes fields 6 and 7 of the child receive the current time and the caller
    * principal.
    */
   @Override
   public void setChildFieldsOnUpdate(String relationshipKey, ComplexWorkRule parentObject, ValueObjectBase childObject){
      super.setChildFieldsOnUpdate(relationshipKey, parentObject, childObject);
      if(relationshipKey.equals("CALENDARPERIOD|ID")){
         CalendarPeriod cp = (CalendarPeriod)childObject;
         cp.setFieldValue(6, new Date());
         cp.setFieldValue(7, getCallerPrincipal());
      }
      if(relationshipKey.equals("WORKUNIT|ID")){
         WorkUnit wu = (WorkUnit)childObject;
         wu.setFieldValue(6, new Date());
         wu.setFieldValue(7, getCallerPrincipal());
      }
   }

   public void copyToOrg(Collection<ID> assignmentRuleIDs, ID orgID, LocaleContext localeContext, String name) throws BbmCreateException {
      CopyDAO copyDAO = new CopyDAO();

      try {
         // Each loaded rule is changed in place before createObjects. ID and SID are cleared, the
         // organization is replaced, the creator and creation time become the caller and now, and
         // both modification fields are cleared.
         Collection<ComplexWorkRule> cwrs = getObjectsByIDs(assignmentRuleIDs);
         for(ComplexWorkRule cwr : cwrs){
            // CopyDAO derives the new name from the old name and this table's name, within a limit
            // of 50.
            cwr.setName(copyDAO.getNewNameForCopiedValueObjectWithLengthLimitation(cwr.getName(), getFieldInfo().getTableName(), localeContext, 50));
            cwr.setOrganizationID(orgID);
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.ID.getIndex(), (Object) null);
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.SID.getIndex(), (Object) null);
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedBy.getIndex(), this.getCallerPrincipal());
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.CreatedOn.getIndex(), new Date());
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedOn.getIndex(), (Object) null);
            cwr.setFieldValue(ComplexWorkRuleFieldInfo.Column.ModifiedBy.getIndex(), (Object) null);
         }
         createObjects(cwrs);
      } catch(BbmFinderException e){
         // A lookup failure is reported as a create failure, because BbmCreateException is the
         // only checked exception this method declares.
         throw new BbmCreateException(e);
      }
   }

   /**
     * Fetches complex work rules associated with a given existing work
     * unit type.
     * @param workUnitType WorkUnitType that each returned rule must reference.
     * @return The IDs of the matching complex work rules
     * @throws BbmFinderException
     */
    public Collection<ID> getIDsForWorkUnitType(final WorkUnit.WorkUnitType workUnitType) throws BbmFinderException, JdmoException {
      // get a list of compatible work units for this type
      WorkUnitDAO wuDao = new WorkUnitDAO(getDMO());
      FieldInfo wufi = wuDao.getFieldInfo();
      // Selects work units whose column 1 equals the type's database value, which JdmoUtil turns
      // into an SQL literal.
      Collection<WorkUnit> wus = wuDao.getObjects(wufi.getFieldName(1) + " = " + JdmoUtil.asSqlLiteral(workUnitType.getDBValue()));

      // use work unit IDs to extract rules that use same
      Collection<ID> workUnitIDs = ValueObjectUtil.getIDFromObjects(wus);
      // This call goes through the overridden getObjects, so the WORKUNITCOUNTCONSTRAINT
      // restriction also limits which IDs are returned.
      Collection<ComplexWorkRule> cwrs = getObjects(getFieldInfo().getFieldName(ComplexWorkRuleFieldInfo.Column.WorkUnitID.getIndex()) + " IN " + getDMO().createInClause(workUnitIDs));
      return ValueObjectUtil.getIDFromObjects(cwrs);
   }
}
