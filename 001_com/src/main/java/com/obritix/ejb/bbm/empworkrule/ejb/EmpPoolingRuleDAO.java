/*
 * Data access for employee pooling rule assignments. These are effective-dated rows per employee,
 * and each can carry secondary organizations stored in EMPPOOLINGRULESORGANIZATIONS under
 * POOLINGRULEID. Reads first load assignments through getEffectivityAssignments, then join in
 * organization rows and attach them to the matching loaded objects. Creation runs
 * createNoOverlapAssignment, which deletes, trims or splits the employee's existing rows so that
 * none overlaps the new interval, then inserts the new row and batch-inserts its organizations. An
 * update deletes or keeps the old row, then recreates the assignment the same way; a delete
 * removes both the assignment rows and their organization rows.
 */
package com.obritix.ejb.bbm.empworkrule.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRule;
import com.obritix.ejb.bbm.empworkrule.model.EmpPoolingRuleFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;
import com.calbeno.ejb.wfm.IEmpPoolingRuleDAO;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class EmpPoolingRuleDAO extends DAOEffectivity implements
		IEmpPoolingRuleDAO {

	/**
	 * Its table name and field names are spliced into the SQL that createNoOverlapAssignment
	 * builds.
	 */
	private static FieldInfo m_fieldInfo = new EmpPoolingRuleFieldInfo();

	protected FieldInfo getFieldInfo() {

		return m_fieldInfo;

	}

	public EmpPoolingRuleDAO() {

		super();

	}

	public EmpPoolingRuleDAO(Jdmo dmo) {

		super(dmo);

	}

	protected ValueObjectBase createValueObject() {

		return new EmpPoolingRule();

	}

	/**
	 * Wraps the single ID in a list and takes that employee's entry from the map; HashMap.get
	 * yields null when no assignment was loaded for it.
	 */
	public Collection getPoolingRuleAssignments(ID idWorkResource, Date dtStart,
			Date dtEnd) throws BbmFinderException {
		
		ArrayList<ID> ids= new ArrayList<ID>();
		ids.add(idWorkResource);
	    HashMap map= getPoolingRuleAssignments(ids,dtStart,dtEnd);
		return (Collection)map.get(idWorkResource);
		
	}

	public HashMap getPoolingRuleAssignments(Collection colWorkResourceIDs, Date dtStart,
			Date dtEnd) throws BbmFinderException {
		// Field index 1 is the same owner field that createPoolingRuleAssignment passes when
		// creating rows.
		HashMap empPoolingRules = super.getEffectivityAssignments(colWorkResourceIDs, 1, dtStart, dtEnd);
		try{
		// The join is not limited to the date range, so it can return organization rows for rules
		// that were not loaded; those match no object below and are dropped.
		String query="select EMPLOYEEID, POOLINGRULEID, ORGANIZATIONID from EmployeePoolingRules A, empPoolingRulesOrganizations B ";
		query+="where A.ID = B.POOLINGRULEID and A.EMPLOYEEID IN ";	
		query+=m_dmo.createInClause(colWorkResourceIDs);
		JdmoRowset r = m_dmo.createRowset(query);
		while(r.next()){
			ID empID = r.getID("EMPLOYEEID");
			ID orgID = r.getID("ORGANIZATIONID");
			ID prID = r.getID("POOLINGRULEID");
			// Each map value is a collection of EmpPoolingRule objects for that employee.
			Collection prs = (Collection)empPoolingRules.get(empID);
			if(prs==null){
				//No pooling rule assignments loaded for this employee
				continue;
			}
			// Every join row adds one organization, so a rule with organizations O1 and O2
			// produces two rows and ends up with both in getSecondaryOgs.
			for (Object obj : prs) {
				EmpPoolingRule pr = (EmpPoolingRule)obj;
				if(pr!=null && pr.getID().equals(prID))
					pr.getSecondaryOgs().add(orgID);
			}
		}
		r.close();
		}catch(JdmoException ex){
			ex.printStackTrace();
			throw new BbmFinderException(ex);
		}
		return empPoolingRules;
	}
	/**
	 * Passing -1 as the assignment field means overlap is resolved across all of the employee's
	 * pooling rule rows, not only rows of the same rule.
	 */
	public ID createPoolingRuleAssignment(EmpPoolingRule objValue)
			throws BbmCreateException {
		ID newID =null;
		try{
			newID= createNoOverlapAssignment(
					objValue, 1, 
					-1);
			Collection<ID> orgs = objValue.getSecondaryOgs();
			// An inactive assignment makes createNoOverlapAssignment return null, so no
			// organization rows are written for it.
			if(newID!=null && orgs!=null && !orgs.isEmpty()){
				insertSecondaryOrgs(newID, orgs);
			}
			return newID;
		}catch(JdmoException ex){
			throw new BbmCreateException(ex);
		}
		
	}
	
	/**
	 * Creates new assignments while making sure the new assignment does not
	 * overlap with other existing assignments
	 * 
	 * @param objValue
	 *            new assignment
	 * @return the ID of the newly created assignment. if the new assignment
	 *         is set to be inactive, it will return null.
	 */
	public ID createNoOverlapAssignment(ValueObjectEffectivity objValue, int iField, int iFieldAssignment) throws BbmCreateException {
		try {
				Date dtStart = objValue.getStartTime();
				Date dtEnd = objValue.getEndTime();

				String strFieldName = getFieldInfo().getFieldName(iField);
				// A negative iFieldAssignment means the SQL is filtered by the owner field only,
				// with no second matching column.
				String strAssignmentFieldName = iFieldAssignment<0?null:getFieldInfo().getFieldName(iFieldAssignment);
				ID idField = objValue.getFieldValueID(iField);
				Object assignmentFieldValue = iFieldAssignment < 0 ? null
						: objValue.getFieldValue(iFieldAssignment);
				// The extra matching value is converted with getDBValue before it is appended as
				// literal SQL text.
				assignmentFieldValue = getDBValue(assignmentFieldValue);
				String strStart = "'"
						+ JdmoUtil.formatDBString(TimeZoneUtil
								.toTimestamp(dtStart)) + "'";
				// Stays empty for an open-ended interval; every use of strEnd sits under a dtEnd
				// != null check.
				String strEnd = "";
				if (dtEnd != null) {
					strEnd = "'"
							+ JdmoUtil.formatDBString(TimeZoneUtil
									.toTimestamp(dtEnd)) + "'";
				}
				String strTableName = getFieldInfo().getTableName();

				// 1. delete assignments within time range, if any
				StringBuffer strSQL = new StringBuffer(30);
				strSQL.append("select distinct ID from ").append(strTableName);
				strSQL.append(" where ").append(strFieldName).append(" = ")
						.append(idField);
				if (iFieldAssignment >= 0){
					strSQL.append(" and ").append(strAssignmentFieldName)
						.append(" = ").append(assignmentFieldValue);
				}
				// Example with a new interval Mar 10 to Mar 20: rows starting on or after Mar 10
				// and ending by Mar 20 are deleted. With no end date, every row starting on or
				// after Mar 10 goes.
				strSQL.append(" and STARTTIME >= ").append(strStart);
				if (dtEnd != null) {
					strSQL.append(" and ENDTIME <= ").append(strEnd);
				}
				DAOUtil.deleteObjects(m_dmo, strTableName, strSQL.toString());

				// 2. update records where it could overlap at the beginning
				// a.set end time of the assignment to the start time of the new
				// assignment
				strSQL = new StringBuffer(30);
				strSQL.append("update ").append(strTableName);
				strSQL.append(" set ENDTIME = ").append(strStart);
				strSQL.append(" where ").append(strFieldName).append(" = ")
						.append(idField);
				if (iFieldAssignment >= 0){
					strSQL.append(" and ").append(strAssignmentFieldName)
						.append(" = ").append(assignmentFieldValue);
				}
				// A row from Mar 1 to Mar 15 (or open-ended) is cut back to end Mar 10; with an
				// end date, only rows ending by Mar 20 are cut here, because step 3 handles rows
				// that reach past it.
				strSQL.append(" and STARTTIME < ").append(strStart);
				strSQL.append(" and (ENDTIME IS NULL OR ENDTIME > ").append(
						strStart).append(")");
				if (dtEnd != null) {
					strSQL
							.append(
									" and ENDTIME IS NOT NULL AND ENDTIME <= ")
							.append(strEnd);
				}
				m_dmo.executeCommand(new String(strSQL));

				// b. if there is assignment that is still overlaps on the
				// endtime, update their start time.
				if (dtEnd != null) {
					strSQL = new StringBuffer(30);
					strSQL.append(" update ").append(strTableName);
					strSQL.append(" set STARTTIME = ").append(strEnd);
					strSQL.append(" where ").append(strFieldName).append(
							" = ").append(idField);
					if (iFieldAssignment >= 0){
						strSQL.append(" and ").append(strAssignmentFieldName)
							.append(" = ").append(assignmentFieldValue);
					}
					// A row from Mar 15 to Mar 25 (or open-ended) starts at Mar 10 or later but
					// runs past Mar 20, so its start moves to Mar 20.
					strSQL.append(" and STARTTIME >= ").append(strStart);
					strSQL.append(" and STARTTIME < ").append(strEnd);
					strSQL.append(" and (ENDTIME IS NULL OR ENDTIME > ")
							.append(strEnd).append(")");
					m_dmo.executeCommand(new String(strSQL));
				}

				// 3. Find all assignments that still overlaps and spanning over
				// the new assignment, update their endtime and create new
				// assignment with the start/end time adjusted.
				if (dtEnd != null) {
					strSQL = new StringBuffer(30);
					strSQL.append("A.").append(strFieldName).append(" = ")
							.append(idField);
					if (iFieldAssignment >= 0){
						strSQL.append(" and A.").append(strAssignmentFieldName)
							.append(" = ").append(assignmentFieldValue);
					}
					// Rows running from before Mar 10 to after Mar 20 (for example Mar 1 to Apr 1)
					// remain; each is split around the new interval.
					strSQL.append(" and A.STARTTIME < ").append(strStart);
					strSQL.append(" and (A.ENDTIME IS NULL OR A.ENDTIME > ")
							.append(strEnd).append(")");
					Collection col = getObjects(new String(strSQL));
					Iterator it = col.iterator();
					while (it.hasNext()) {
						ValueObjectEffectivity item1 = (ValueObjectEffectivity) it
								.next();
						ValueObjectEffectivity item2 = (ValueObjectEffectivity) item1
								.split(dtStart, dtEnd);

						strSQL = new StringBuffer(30);
						strSQL.append(" update ").append(strTableName);
						// The stored row keeps its ID and now ends at the new start, for example
						// Mar 1 to Mar 10.
						strSQL.append(" set ENDTIME = ").append(strStart);
						strSQL.append(" where ID = ").append(
								getDBValue(item1.getID()));
						m_dmo.executeCommand(strSQL.toString());

						if (item1.getID().toString().indexOf(".") > 0) {
							// a new generated multiedit value, create a real id
                            item2.setID(new ID(DAOUtil.getDEID(m_dmo)));
						}
						// createObject returns the ID of the new remainder row, which the copied
						// organization rows are keyed to.
						ID idSplit = createObject(item2);
						// The remainder keeps the secondary organizations of the row it was split from.
						JdmoQuery qOrgs = m_dmo.createQuery("select ORGANIZATIONID from EMPPOOLINGRULESORGANIZATIONS where POOLINGRULEID = ?", JdmoQuery.TYPE_PREPARED);
						// The organizations are read by the split row's ID; if it has none, the
						// list stays empty and no rows are queued.
						qOrgs.setParString(1, item1.getID().toString());
						JdmoRowset rOrgs = m_dmo.createRowset(qOrgs, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
						ArrayList<ID> splitOrgs = new ArrayList<ID>();
						while (rOrgs.next()) {
							splitOrgs.add(rOrgs.getID(1));
						}
						rOrgs.close();
						insertSecondaryOrgs(idSplit, splitOrgs);
					}

				}
				ID id = null;
				// The trimming above happens even for an inactive assignment, so the interval is
				// cleared of other rows but nothing new is inserted.
				if (objValue.isActive()) {
					// 4. create assignment
					id = createObject(objValue);
				}
				return id;
			

		} catch (BbmCreateException e) {
			// Rethrown as is, so a create failure is not wrapped a second time; any other
			// exception is wrapped below.
			throw e;
		} catch (Exception e) {
			throw new BbmCreateException(e);
		}
	}
	
	/**
	 * Update particular pooling rule assignment
	 * 
	 * @param objValue
	 *            assignment with new value to hold
	 * @param bSaveAsNew
	 *            true = create new entry false = overwrite existing entry
	 * @exception MultiUserException
	 * @exception BbmUpdateException
	 */
	public void updateNoOverlapAssignment(ValueObjectEffectivity objValue, int iField, int iFieldAssignment, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
		try {
				ID idOld = objValue.getID();
				// Multi-edit values are resolved against the stored row; if that row is not found,
				// they are left unresolved.
				if (objValue.hasMultiEditValue()) {
					// resolve multiedit values against the stored assignment
					ValueObjectEffectivity itemOld = null;
					try {
						itemOld = (ValueObjectEffectivity) super.getObjectByID(idOld);
					} catch (BbmObjectNotFoundException e) {
						itemOld = null;
					}
					if (itemOld != null) {
						ValueObjectUtil.resolveMultiEditValue(objValue, itemOld);
					}
				}
				// The ID is cleared so the assignment is written as a new row rather than tied to
				// idOld.
				objValue.setID(null);

				// When saving as new, the old row is kept; createNoOverlapAssignment then trims or
				// splits it like any other overlapping row.
				if (!bSaveAsNew) {
					// 1. delete original assignment
					deletePoolingRuleAssignments(Arrays.asList(new ID[] { idOld }));
				}
				// 2. insert new assignment
				createNoOverlapAssignment(objValue, iField, iFieldAssignment);
			
		} catch (Exception e) {
			throw new BbmUpdateException(e);
		}
	}

	public void updatePoolingRuleAssignment(EmpPoolingRule objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
		try {
			// Same owner field 1 and no extra matching field, as used by
			// createPoolingRuleAssignment.
			updateNoOverlapAssignment(objValue,
					1,
					-1,
					bSaveAsNew);
			//Add secondary ogs
			ID id = objValue.getID();
			Collection<ID> orgs = objValue.getSecondaryOgs();
			// Organization rows are written only when objValue carries an ID after the recreation
			// and has organizations to add.
			if(id!=null && orgs!=null && !orgs.isEmpty()){
				insertSecondaryOrgs(id, orgs);
			}
		}catch (JdmoException ex) {
			throw new BbmUpdateException(ex);
		}
	}

	// Inserts a secondary organization row of the pooling rule id for each of orgs.
	private void insertSecondaryOrgs(ID id, Collection<ID> orgs) throws JdmoException {
		// One map is reused for every row; both keys are overwritten on each pass before the row
		// is queued.
		HashMap<String,Object> nameValuesSA= new HashMap<String,Object>(2);
		for(Iterator<ID> i =orgs.iterator();i.hasNext();){
			ID orgid=i.next();
			nameValuesSA.put("POOLINGRULEID",id.toString());
			nameValuesSA.put("ORGANIZATIONID",orgid.toString());
			m_dmo.addBatchInsert("EMPPOOLINGRULESORGANIZATIONS", nameValuesSA);	
		}
		// All queued rows are sent in a single batch after the loop.
		m_dmo.executeBatch();
	}
	public void deletePoolingRuleAssignments(Collection colIDAssignments)
			throws BbmRemoveException {

		// Assignment rows are removed first; if that throws, the organization rows are left
		// untouched.
		deleteObjects(colIDAssignments);
		try {
			//delete secondary assignments
			String strSQL = "delete from EMPPOOLINGRULESORGANIZATIONS where POOLINGRULEID IN "	+ m_dmo.createInClause(colIDAssignments);
			m_dmo.executeCommand(strSQL);
		} catch (JdmoException ex) {
			throw new BbmRemoveException(ex);
		}
	}
	public Collection getPoolingRuleAssignmentsByIDs(Collection colIDSAs)
			throws BbmFinderException {

		// Unlike getPoolingRuleAssignments, no organization rows are read, so secondary
		// organizations are not filled in here.
		return getObjectsByIDs(colIDSAs);

	}

}
