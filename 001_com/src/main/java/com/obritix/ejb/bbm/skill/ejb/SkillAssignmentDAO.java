/*
 * Reads and writes skill assignments for work resources (WORKRESOURCESKILL rows joined to SKILL)
 * and for employee templates, building SQL text and turning each row into a SkillAssignment.
 * Finder results are grouped into maps keyed by resource or template ID. Creates and updates first
 * merge the object and replace its skill SID with the skill's database ID, then hand it to the
 * inherited no-overlap create or update. A successful create, update or delete is followed by
 * notifyChangeManager, which reports the affected resource and time range. The methods share
 * m_dmo; the finders and deleteSkillAssignmentByDEID call m_dmo.cleanUp in a finally block.
 */
package com.obritix.ejb.bbm.skill.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.skill.model.EmployeeSkillChangeObject;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.skill.model.SkillAssignmentFieldInfo;
import com.obritix.ejb.bbm.skill.model.SkillFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.core.change.ejb.ChangeManager;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SkillAssignmentDAO extends DAOEffectivity
{
    /**
     * One static FieldInfo is shared by every instance; getFieldInfo hands it out so field indices
     * such as 2, 3 or 4 resolve to skill assignment column names.
     */
    private static FieldInfo m_fieldInfo = new SkillAssignmentFieldInfo();
    
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	/**
	 * Fetched lazily on the first notifyChangeManager call and reused for the rest of this DAO's
	 * life.
	 */
	private ChangeManager m_changeManager = null;

	public SkillAssignmentDAO() {
		super();
	}

	public SkillAssignmentDAO(Jdmo dmo) {
		super(dmo);
	}

	protected ValueObjectBase createValueObject() {
		return new SkillAssignment();
	}

	/**
	 * Passes field index 1 as the key field that idWorkResource is matched against; the
	 * five-argument overload below matches its id against the field given by iField in the same
	 * way.
	 */
	public Collection getSkillAssignments(ID idWorkResource, Date dtStart, Date dtEnd) throws BbmFinderException
	{
		return super.getEffectivityAssignments(idWorkResource, 1, dtStart, dtEnd);
	}

    /**
     * isInPeriodOnly is false here, so a row must overlap dtStart..dtEnd and also be in effect at
     * timeSpot.
     */
    public HashMap<ID,Collection<SkillAssignment>> getSkillAssignmentInPeriodAndOnSpotOnly(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, Date timeSpot) throws BbmFinderException
    {
        return getSkillAssignments(colWorkResourceIDs, dtStart, dtEnd, false, timeSpot);
    }
    
    /**
     * No timeSpot, so only the period overlap filter applies.
     */
    public HashMap<ID,Collection<SkillAssignment>> getSkillAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd) throws BbmFinderException
    {
        return getSkillAssignments(colWorkResourceIDs, dtStart, dtEnd, false, null);
    }
    
    /**
     * Builds one statement, reads every row into a SkillAssignment and groups the results under
     * WORKRESOURCEID. A resource with no matching rows gets no key in the map, not an empty list.
     * Dates go into the SQL as formatted literals after TimeZoneUtil.toTimestamp.
     */
    private HashMap<ID,Collection<SkillAssignment>> getSkillAssignments(Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd, boolean isInPeriodOnly, Date timeSpot) throws BbmFinderException
    {
        try
        {
            HashMap<ID,Collection<SkillAssignment>> hSkills = new HashMap<ID, Collection<SkillAssignment>>();
            
            StringBuffer query = new StringBuffer();
            query.append("SELECT W.ID, SKILL.SID,WORKRESOURCEID,PROFICIENCY,PRIORITY,RESERVELEVEL,STARTDATE,ENDDATE FROM WORKRESOURCESKILL w,SKILL ");
            query.append("WHERE SKILL.ID = SKILLID AND SKILL.DELETEONDATE is NULL ");
            if (isInPeriodOnly)
            {
                if (dtEnd != null)
                {
                    query.append(" AND '");
                    query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd)));
                    query.append("' > ENDDATE OR ENDDATE is NULL ");
                }
                if (dtStart != null)
                {
                    query.append(" AND ( '");
                    query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart)));
                    query.append("' < STARTDATE ) ");
                }
            }
            else 
            {
                // The period bounds apply here; when timeSpot is given, the point check below
                // narrows the rows further.
                appendTimeRange( query, dtStart, dtEnd );
            }
            // Point check: STARTDATE <= timeSpot < ENDDATE, and a null ENDDATE counts as open. For
            // a row running 1 Jan to 1 Feb, a timeSpot of 1 Jan matches and a timeSpot of 1 Feb
            // does not.
            if (timeSpot != null)
            {
                query.append(" AND ( '");
                query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(timeSpot)));
                query.append("' >= STARTDATE ) ");
                query.append(" AND ( '");
                query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(timeSpot)));
                query.append("' < ENDDATE OR ENDDATE is NULL ) ");
            }
            // Appended last, so it is ANDed with every condition added above.
            query.append(" AND WORKRESOURCEID IN ");
            query.append(m_dmo.createInClause(colWorkResourceIDs));
            
            JdmoRowset r = m_dmo.createRowset(query.toString());
            while (r.next()) 
            {
                ID id = r.getID("ID");
                ID idSkill = r.getID("SID");
                ID idEmployee = r.getID("WORKRESOURCEID");
                int nProficiency = r.getInt("PROFICIENCY");
                int nPriority = r.getInt("PRIORITY");
                int nReserve = r.getInt("RESERVELEVEL");
                Date start = r.getTimestamp("STARTDATE");
                Date end = r.getTimestamp("ENDDATE");
                // The same ID column is read a second time as a plain string and kept on the
                // object as the skill DEID string.
                String skillDEID = r.getString("ID");
                SkillAssignment pSkill = new SkillAssignment();
                pSkill.setID(id);
                pSkill.setSkillID(idSkill);
                pSkill.setWorkResourceID(idEmployee);
                pSkill.setPriority(nPriority);
                // PROFICIENCY is read as an integer and divided by ten, so a stored 35 becomes
                // 3.5.
                pSkill.setProficiency(nProficiency / 10.0);
                pSkill.setReserve(nReserve);
                pSkill.setStartTime(start);
                pSkill.setEndTime(end);
                pSkill.setSkillDEIDStr(skillDEID);
                // The list is created on a resource's first row, and later rows append to it in
                // the order the rowset returns them.
                if (hSkills.get(idEmployee) == null)
                    hSkills.put(idEmployee, new ArrayList<SkillAssignment>());

                hSkills.get(idEmployee).add(pSkill);
            }
            return hSkills;
        }
        catch (JdmoException e)
        {
            throw new BbmFinderException(e);
        }
        finally
        {
            // Runs whether the loop finishes or a JdmoException is wrapped and thrown.
            m_dmo.cleanUp();
        }
    }
    
    /**
     * Keys the map by EMPTEMPLATE.SID and uses skill SIDs. Each template SkillAssignment carries
     * the template SID in its work resource field.
     */
    public HashMap<ID,ArrayList<SkillAssignment>> getSkillAssignmentsForTemplates(Collection<ID> colTemplateIDs, Date dtStart, Date dtEnd) throws BbmFinderException
    {
        try
        {
            HashMap<ID, ArrayList<SkillAssignment>> hSkills = new HashMap<ID, ArrayList<SkillAssignment>>();
            
            
            StringBuffer query = new StringBuffer();
            query.append("SELECT SKILL.SID SSID, EMPTEMPLATE.SID ESID, EMPTEMPLATESKILL.PROFICIENCY, PRIORITY, RESERVELEVEL FROM EMPTEMPLATE,EMPTEMPLATESKILL,SKILL ");
            query.append(" WHERE SKILLID = SKILL.ID AND SKILL.DELETEONDATE is NULL AND EMPTEMPLATEID = EMPTEMPLATE.ID ");
            query.append("AND EMPTEMPLATE.SID IN ");
            query.append(m_dmo.createInClause(colTemplateIDs));
            
            JdmoRowset r = m_dmo.createRowset(query.toString());
            while (r.next()) 
            {
                ID idSkill = r.getID("SSID");
                ID idTemplate = r.getID("ESID");
                int nProficiency = r.getInt("PROFICIENCY");
                int nPriority = r.getInt("PRIORITY");
                int nReserve = r.getInt("RESERVELEVEL");
                SkillAssignment pSkill = new SkillAssignment();
                pSkill.setSkillID(idSkill);
                pSkill.setWorkResourceID(idTemplate);
                pSkill.setPriority(nPriority);
                // The value goes in as read, with no division by ten.
                pSkill.setProficiency(nProficiency);
                // RESERVELEVEL is stored here as the classification. No ID, start or end time is
                // set on template assignments.
                pSkill.setClassification(nReserve);
                if (hSkills.get(idTemplate) == null)
                    hSkills.put(idTemplate, new ArrayList<SkillAssignment>());

                hSkills.get(idTemplate).add(pSkill);
            }
            return hSkills;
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
	 * Steps in order: take a fresh DEID, merge, swap the skill SID for the skill's database ID,
	 * then create without overlap. Any failure in that block becomes a BbmCreateException.
	 * Notification runs only after the create returned.
	 */
	public ID createSkillAssignment(SkillAssignment objValue) throws BbmCreateException
	{
        ID id = null;
	    try {
		    objValue.setID(new ID(DAOUtil.getDEID(m_dmo)));
			super.merge(objValue);
			// 1 and 2 are field indices: 1 is the work resource field, as in
			// getSkillAssignments(ID, ...), and 2 is the skill field that convertSIDtoDEID
			// rewrites.
			id = createNoOverlapAssignment(
					convertSIDtoDEID(objValue),
					1,
					2);
		} catch (Exception ex) {
			throw new BbmCreateException(ex);
		}
	    
	    try {
	    	notifyChangeManager(objValue);
			return id;
	    } catch (BbmCreateException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmCreateException(e);
		}
	}
	
	/**
	 * Looks up all skill SIDs in one call to DAOUtil.mapIDsToDEIDs rather than one select per item
	 * as convertSIDtoDEID does. Each assignment is changed in place: it gets a new DEID and its
	 * database skill ID, then it is merged, created and notified. An exception stops the loop,
	 * after the earlier items have already been created and notified.
	 */
	public Collection<ID> createSkillAssignments(Collection<SkillAssignment> assignments) throws BbmCreateException
	{
	    Collection<ID> retVal = new ArrayList<ID>();
        try
        {
            Collection<ID> skillSIDs = ValueObjectUtil.getFieldObjectCol(2, assignments);
            Map<ID,ID> skillIDMap = DAOUtil.mapIDsToDEIDs(skillSIDs, new SkillFieldInfo());
            for (SkillAssignment assignment : assignments)
            {
                assignment.setID(ID.fromString(DAOUtil.getDEID(m_dmo)));
                assignment.setSkillID(skillIDMap.get(assignment.getSkillID()));
                super.merge(assignment);
                ID id = createNoOverlapAssignment( assignment,
					1,
					2);
                // IDs are returned in the same order as the input collection is iterated.
                retVal.add(id);
	    	    notifyChangeManager(assignment);
            }
        }
        catch (Exception ex)
        {
            throw new BbmCreateException(ex);
        }
        return retVal;
	}

	/**
	 * bSaveAsNew is passed unchanged to the inherited update. A BbmFinderException from the skill
	 * SID lookup becomes a BbmUpdateException.
	 */
	public void updateSkillAssignment(SkillAssignment objValue, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException
	{
        try {
			super.merge(objValue);
			super.updateNoOverlapAssignment(
					convertSIDtoDEID(objValue),
					1,
					2, bSaveAsNew);
		} catch (BbmFinderException ex) {
			throw new BbmUpdateException(ex);
		}
        
        // Notification happens only if the update block completed without throwing.
        try {
            notifyChangeManager(objValue);
        } catch (BbmUpdateException e) {
        	throw e;
        } catch (Exception e) {
        	throw new BbmUpdateException(e);
        }
	}

	/**
	 * Works in three steps. It selects the requested rows by ID, deletes only the IDs that select
	 * returned, and then notifies once per deleted row using the resource and dates read
	 * beforehand. The notification needs data that is gone once the delete runs. A null or empty
	 * input does nothing, and IDs with no row are skipped.
	 */
	public void deleteSkillAssignmentByDEID(Collection<SkillAssignment> colIDAssignments) throws BbmRemoveException {
		if (colIDAssignments != null && colIDAssignments.size()>0) { 
	    	try {
	    		Iterator<SkillAssignment> iter=null;
	    		StringBuffer idsToDelete = new StringBuffer();
	    		iter=colIDAssignments.iterator();
	    		// Adds one placeholder per element, so three assignments give "?,?,?"; the element
	    		// itself is not used here.
	    		while (iter.hasNext()) {
	    			if (idsToDelete.length()>0) idsToDelete.append(",");
		    		idsToDelete.append("?");
		    		iter.next();
	    		}
				StringBuffer query = new StringBuffer();
				query.append("SELECT ID, WORKRESOURCEID, STARTDATE, ENDDATE FROM WORKRESOURCESKILL ");
				query.append(" WHERE ID in (");
				query.append(idsToDelete.toString());
				query.append(" )");
				JdmoQuery jq = m_dmo.createQuery(query.toString(), JdmoQuery.TYPE_PREPARED);
				int nPar = 1;
				// Binds in the same iteration order that produced the placeholders, so parameter n
				// matches the nth assignment.
				for (SkillAssignment assignment : colIDAssignments) {
					jq.setParString(nPar++, assignment.getID().toString());
				}
				ArrayList<SkillAssignment> delSkill=new ArrayList<SkillAssignment>(); 
				ArrayList<String> delIDs = new ArrayList<String>();
				JdmoRowset r = m_dmo.createRowset(jq, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				while (r.next()) {
					SkillAssignment pSkill = new SkillAssignment();
					String strID = r.getString("ID");
					delIDs.add(strID);
					ID id = new ID(strID);
					pSkill.setID(id);
					ID idEmployee = r.getID("WORKRESOURCEID");
					pSkill.setWorkResourceID(idEmployee);
					// A null timestamp leaves that time unset. A missing end time is later treated
					// as open-ended by notifyChangeManager.
					Timestamp ts = r.getTimestamp("STARTDATE");
					if (ts != null) {
						Date sd=new java.util.Date(ts.getTime());
						pSkill.setStartTime(sd);
					}
					ts = r.getTimestamp("ENDDATE");
					if (ts != null) {
						java.util.Date sd=new java.util.Date(ts.getTime());
						pSkill.setEndTime(sd);
					}
					delSkill.add(pSkill);
				}
				
				// now delete the requested assignments
				if (!delIDs.isEmpty()) {
					// Reuses the buffer. The IDs come from the select above and are quoted through
					// toSqlLiteral.
					query.setLength(0);
					query.append("delete from workresourceskill where id in (");
					for (int i = 0; i < delIDs.size(); i++) {
						if (i > 0) query.append(",");
						query.append(toSqlLiteral(delIDs.get(i)));
					}
					query.append(" )");				
					m_dmo.executeCommand(query.toString());	
				}
	    		            
	            // Notify changes
				
				iter=delSkill.iterator();
	            while (iter.hasNext()) {
	                notifyChangeManager(iter.next());
				}  
	    	}
	    	catch (Exception e) {
	    		throw new BbmRemoveException(e);
	    	}
	    	finally {
				// Runs after the notifications as well, and also when any step throws.
				m_dmo.cleanUp();
	    	}
    	}
	}
	
	/**
	 * Loads the assignments first so their resources and dates are available for notification
	 * afterwards. If nothing is found, it returns without deleting.
	 */
	public void deleteSkillAssignments(Collection colIDAssignments) throws BbmRemoveException
	{
		Collection colAssignments;
		try
		{
			colAssignments = getObjectsByIDs(colIDAssignments);
			if (colAssignments == null || colAssignments.isEmpty()) {
				return;
			}
		}
		catch (Exception e)
		{
			throw new BbmRemoveException(e);
		}
		
		// Called outside any try, so its exceptions propagate as thrown. Notification happens only
		// if it returns.
		deleteObjects(colIDAssignments);
		
        try {
			for (Iterator it = colAssignments.iterator(); it.hasNext();)
			{
			    notifyChangeManager((SkillAssignment)it.next());
			}    
        } catch (BbmRemoveException e) {
        	throw e;
        } catch (Exception e) {
        	throw new BbmRemoveException(e);
        }
	}

	public Collection getSkillAssignmentsByIDs(Collection colIDSAs) throws BbmFinderException
	{
		return getObjectsByIDs(colIDSAs);
	}

	/**
	 * Sends one change object naming the assignment's single work resource under affected-object
	 * type 2, plus the assignment's time range.
	 */
	public void notifyChangeManager(SkillAssignment assignment) throws Exception
	{
		if (m_changeManager == null)
			m_changeManager = CoreManagerFactory.getChangeManager();

		ArrayList<ID> arrIDs = new ArrayList<ID>(1);
		arrIDs.add(assignment.getWorkResourceID());

		// open-ended assignments reach up to one day before the largest representable time
		TimeRange range = new TimeRange(assignment.getStartTime(),
				assignment.getEndTime() == null ? new Date(Long.MAX_VALUE - 86400000) : assignment.getEndTime());

		EmployeeSkillChangeObject vo = new EmployeeSkillChangeObject();
		vo.setAffectedObjects((short) 2,arrIDs);
		vo.setAffectedTimeRange(range);
		m_changeManager.onChange(vo);
	}
	
	/**
	 * Looks up the skill's database ID by SID with a bound parameter and writes it into field 2 of
	 * the same object, which is returned. If no skill row matches, the object is returned
	 * unchanged and keeps its SID.
	 */
	private SkillAssignment convertSIDtoDEID(SkillAssignment obj) throws BbmFinderException
	{
		try 
		{
			StringBuffer pStmt = new StringBuffer("select ID from skill where SID=?");
			JdmoQuery jq1 = m_dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
			ID skillID = obj.getSkillID();		
			jq1.setParString(1, skillID.toString());
			JdmoRowset rs = m_dmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			String skillIDStr = "";
			if (rs.next()) {
				skillIDStr = rs.getString(1);		
				obj.setFieldValue(2, skillIDStr);
			}
			return obj;
		}
		catch (JdmoException ex) {
			throw new BbmFinderException(ex);
		}
	}
    
    /**
     * Inclusive overlap test; a null bound drops that side. For a period of 10..20, a row running
     * 20..30 matches through 20 >= STARTDATE, and a row running 5..10 matches through 10 <=
     * ENDDATE.
     */
    private void appendTimeRange(StringBuffer query, Date dtStart, Date dtEnd)
    {
        if (dtEnd != null)
        {
            query.append(" AND '");
            query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd)));
            query.append("' >= STARTDATE ");
        }
        if (dtStart != null)
        {
            query.append(" AND ( '");
            query.append(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart)));
            query.append("' <= ENDDATE OR ENDDATE is NULL ) ");
        }
    }
    
    /**
     * Doubles each single quote so the value stays inside one SQL string literal: a'b becomes
     * 'a''b'.
     */
    private static String toSqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
    
    // overriding default behavior
    protected boolean allowCreateWithId() {
        return true;
    }
    
    /**
     * Finds assignments under the same parent whose skill, priority, proficiency and reserve flag
     * all equal newObject's and that overlap start..end. The skill value is quoted; the numbers go
     * in as Java renders them, and the reserve flag goes in as 1 or 0.
     */
    public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject, Date start, Date end) throws BbmFinderException
    {
        SkillAssignment skillAssignment = (SkillAssignment) newObject; 
    
        StringBuffer extraCriteria = new StringBuffer(200);
        extraCriteria.append(getFieldInfo().getFieldName(2));
        extraCriteria.append("=").append(toSqlLiteral(String.valueOf(skillAssignment.getFieldValue(2))));
        extraCriteria.append(" and ");
        extraCriteria.append(getFieldInfo().getFieldName(6));        
        extraCriteria.append("=").append(skillAssignment.getPriority());
        extraCriteria.append(" and ");
        extraCriteria.append(getFieldInfo().getFieldName(5));        
        extraCriteria.append("=").append(skillAssignment.getProficiency());
        extraCriteria.append(" and ");
        extraCriteria.append(getFieldInfo().getFieldName(7));                 
        extraCriteria.append("=").append(skillAssignment.isReserve() ? 1 : 0 );

        return getEffectivityAssignments(newObject.getParentID(), 1, start, end, extraCriteria.toString());
    }
    
    
    /**
     * A null id returns an empty list without a query. Otherwise the id is matched against the
     * column of field iField, extraCriteria is ANDed on when present, and the result is ordered by
     * start date.
     */
    public Collection getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd, String extraCriteria) throws BbmFinderException 
    {
        if (id == null) {
            return Collections.emptyList();
        }
        StringBuffer strWhere = new StringBuffer(30);
        strWhere.append("A.").append(getFieldInfo().getFieldName(iField)).append("=").append(id);
        if (extraCriteria!=null)
            strWhere.append(" AND ").append(extraCriteria);

        
        // The same inclusive overlap rule as appendTimeRange: a null ENDDATE counts as open, and
        // either bound may be absent.
        if (dtStart != null) {
            String strStart = "'"+JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtStart))+"'";
            strWhere.append(" AND (A.ENDDATE IS NULL OR A.ENDDATE >= "+strStart+")");
        }

        if (dtEnd != null) {
            String strEnd = "'"+JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd))+"'";
            strWhere.append(" AND A.STARTDATE <= "+strEnd);
        }

        strWhere.append(" ORDER BY A.STARTDATE ");

        return getObjects(new String(strWhere));
    }
	

    /**
     * Fields 3 and 4 supply the start and end column names to the inherited effectivity logic.
     */
    protected String getStartTimeFieldName() {
        return getFieldInfo().getFieldName(3);
    }

    protected String getEndTimeFieldName() {
        return getFieldInfo().getFieldName(4);
    }
    
}
