/*
 * Reads and writes work pattern assignments: time-bounded rows that link a work resource to a
 * pattern with a preference. Finders either build SQL that joins SHIFTPATTERNWORKRESOURCE to
 * SHIFTPATTERN and return each row's pattern by its SID, or delegate to the effectivity base class
 * with field indices from the shared field info. Writes go the other way. convertSIDtoDEID looks
 * the pattern SID up and sets the pattern ID, then merge and the base class's no-overlap create or
 * update store the row. Two helpers list pattern and shift ID/name pairs, filtered by
 * organization.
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
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.dao.DAOEffectivity;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPatternFieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * DAO Accessor for Work Pattern Assignments.
 */
public class WorkResourceWorkPatternDAO extends DAOEffectivity {

    /**
     * One static field info is shared by every instance; getFieldInfo hands it to the base class,
     * and every numeric field index in this class is resolved against it.
     */
    private static FieldInfo m_fieldInfo = new WorkResourceWorkPatternFieldInfo();

    protected FieldInfo getFieldInfo() {
        return m_fieldInfo;
    }

    public WorkResourceWorkPatternDAO() {
    }

    public WorkResourceWorkPatternDAO(Jdmo dmo) {
        super(dmo);
    }

    @Override
    protected ValueObjectBase createValueObject() {
        return new WorkResourceWorkPattern();
    }

    /**
     * Delegates to the base class with field index 1 and the given work resource ID, so the period
     * test is the one the base class applies.
     */
    public Collection<WorkResourceWorkPattern> getWorkPatternAssignments(ID idWorkResource, Date dtStart, Date dtEnd)
            throws BbmFinderException {
        return super.getEffectivityAssignments(idWorkResource, 1, dtStart, dtEnd);
    }

    /**
     * Return the Work Pattern Assignments in a period. Time spot is considered
     * in the search
     * 
     * @param colWorkResourceIDs
     *            the Work Resources IDs to consider
     * @param dtStart
     *            the period start time
     * @param dtEnd
     *            the period end time
     * @param timeSpot
     *            the timeSpot to consider
     * @return the assignments in a period
     * @throws BbmFinderException
     */
    public HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignmentsInPeriodAndOnSpotOnly(
            Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd,
            Date timeSpot) throws BbmFinderException {
        // isInPeriodOnly is false here, so with a non-null timeSpot only the spot condition is
        // added and dtStart and dtEnd do not narrow the SQL; with a null timeSpot this behaves
        // like the three-argument overload.
        return getWorkPatternAssignments(colWorkResourceIDs, dtStart, dtEnd,
                false, timeSpot);
    }

    public HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignments(
            Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd)
            throws BbmFinderException {
        // Overlap mode: with no spot, an assignment is returned when it touches the period at all.
        return getWorkPatternAssignments(colWorkResourceIDs, dtStart, dtEnd,
                false, null);
    }

    /**
     * Builds one SQL query and groups the rows by work resource ID. A resource with no matching
     * rows has no key in the map, and each list keeps the order in which the database returns the
     * rows. Patterns with DELETEONDATE set are always excluded. isInPeriodOnly keeps rows strictly
     * inside the period; otherwise a null timeSpot keeps rows that overlap the period and a
     * non-null timeSpot keeps rows that cover that instant.
     */
    private HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignments(
            Collection<ID> colWorkResourceIDs, Date dtStart, Date dtEnd,
            boolean isInPeriodOnly, Date timeSpot) throws BbmFinderException {

        try {
            HashMap<ID, Collection<WorkResourceWorkPattern>> hWorkPatterns = new HashMap<ID, Collection<WorkResourceWorkPattern>>();

            StringBuffer query = new StringBuffer(
                    "SELECT SHIFTPATTERN.SID,SHIFTPATTERNWORKRESOURCE.ID,"
                            + "WORKRESOURCEID,PREFERENCE,STARTTIME,ENDTIME FROM SHIFTPATTERNWORKRESOURCE,SHIFTPATTERN "
                            + "WHERE SHIFTPATTERN.ID = SHIFTPATTERNID "
                            + "AND SHIFTPATTERN.DELETEONDATE is NULL "
                            + " AND WORKRESOURCEID IN " + m_dmo.createInClause(
                                    colWorkResourceIDs));

            // Strictly-inside mode: ENDTIME < dtEnd and STARTTIME > dtStart. A row with a null
            // ENDTIME fails the SQL comparison and is left out, and a null bound drops its own
            // test.
            if (isInPeriodOnly) {
                if (dtEnd != null) {
                    query.append(" AND '").append(
                            JdmoUtil.formatDBString(TimeZoneUtil
                                    .toTimestamp(dtEnd)));
                    query.append("' > ENDTIME ");
                }
                if (dtStart != null) {
                    query.append(" AND ( '").append(
                            JdmoUtil.formatDBString(TimeZoneUtil
                                    .toTimestamp(dtStart)));
                    query.append("' < STARTTIME ) ");
                }
            } else if (timeSpot == null) {
                // Overlap test that is inclusive at the end and exclusive at the start: for a
                // period from 10 to 20, a row starting at 20 is kept, a row ending at 10 is
                // dropped, and a row starting at 15 with no end is kept.
                if (dtEnd != null) {
                    query.append(" AND '").append(
                            JdmoUtil.formatDBString(TimeZoneUtil
                                    .toTimestamp(dtEnd)));
                    query.append("' >= STARTTIME ");
                }
                if (dtStart != null) {
                    query.append(" AND ( '").append(
                            JdmoUtil.formatDBString(TimeZoneUtil
                                    .toTimestamp(dtStart)));
                    query
                            .append("' < ENDTIME OR ENDTIME is NULL ) ");
                }
            }

            // Half-open at the spot: STARTTIME <= spot < ENDTIME. A null ENDTIME counts as
            // open-ended.
            if (timeSpot != null) {
                query.append(" AND ( '").append(
                        JdmoUtil.formatDBString(TimeZoneUtil
                                .toTimestamp(timeSpot)));
                query.append("' >= STARTTIME ) ");

                query.append(" AND ( '").append(
                        JdmoUtil.formatDBString(TimeZoneUtil
                                .toTimestamp(timeSpot)));
                query.append("' < ENDTIME OR ENDTIME is NULL ) ");
            }

            // Columns are read by the names in the SELECT: "ID" is the assignment row's own ID and
            // "SID" is the pattern's SID.
            JdmoRowset r = m_dmo.createRowset(query.toString());
            while (r.next()) {
                ID idWorkPattern = r.getID("SID");
                ID idEmployee = r.getID("WORKRESOURCEID");
                ID idWrwp = r.getID("ID");

                int nPreference = r.getInt("PREFERENCE");

                Date start = r.getTimestamp("STARTTIME");
                Date end = r.getTimestamp("ENDTIME");

                WorkResourceWorkPattern pWorkPattern = new WorkResourceWorkPattern();
                pWorkPattern.setID(idWrwp);
                // The pattern is stored by SID here; convertSIDtoDEID does the reverse lookup
                // before writes.
                pWorkPattern.setWorkPatternSID(idWorkPattern);
                pWorkPattern.setWorkResourceID(idEmployee);
                pWorkPattern.setPreference(nPreference);
                pWorkPattern.setStartTime(start);
                pWorkPattern.setEndTime(end);

                // The list is created on the first row for a resource, so later rows for it append
                // to the same list.
                if (hWorkPatterns.get(idEmployee) == null) {
                    hWorkPatterns.put(idEmployee,
                            new ArrayList<WorkResourceWorkPattern>());
                }

                hWorkPatterns.get(idEmployee).add(pWorkPattern);
            }
            return hWorkPatterns;
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        } finally {
            // Runs whether the query succeeds or throws.
            m_dmo.cleanUp();
        }
    }

    /**
     * Creates a new Work Pattern Assignment.
     */
    public ID createWorkPatternAssignment(WorkResourceWorkPattern objValue)
            throws BbmCreateException {
        // Order matters: the fresh ID and the pattern ID must be set before merge and the
        // overlap-checked create see the object. Any exception, checked or not, comes back as
        // BbmCreateException, and the returned ID is whatever createNoOverlapAssignment returns.
        try {
            objValue.setID(new ID(DAOUtil.getDEID(m_dmo))); // overwrite the ID
                                                            // set from client
                                                            // side
            objValue = convertSIDtoDEID(objValue);
            super.merge(objValue);
            // Field indices 1 and 2 are passed unchanged to the base class's overlap check.
            return super.createNoOverlapAssignment(objValue, 1, 2);
        } catch (Exception ex) {
            throw new BbmCreateException(ex);
        }
    }

    /**
     * Updates an existing Work Pattern Assignment. with overlapping check
     */
    public void updateWorkPatternAssignment(WorkResourceWorkPattern objValue,
            boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
        // Applies the same SID-to-ID conversion and merge as create before the overlap-checked
        // update. Only BbmFinderException is rewrapped; MultiUserException and BbmUpdateException
        // pass through as declared, and bSaveAsNew goes to the base class unchanged.
        try {
            objValue = convertSIDtoDEID(objValue);
            super.merge(objValue);
            super.updateNoOverlapAssignment(objValue, 1, 2, bSaveAsNew);
        } catch (BbmFinderException ex) {
            throw new BbmUpdateException(ex);
        }
    }

    public void deleteWorkPatternAssignments(
            Collection<ID> colIDAssignments) throws BbmRemoveException {
        deleteObjects(colIDAssignments);
    }

    public Collection getWorkPatternAssignmentsByIDs(Collection colIDSAs)
            throws BbmFinderException {
        return getObjectsByIDs(colIDSAs);
    }

    /**
     * Return a mapping of employees to their work pattern assignments.
     * 
     * @param colIDs
     *            the employee IDs
     * @param dtStart
     *            the start time
     * @param dtEnd
     *            the end time
     * @param idWorkPatternSet
     *            the ID of the workpattern set.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" })
    public HashMap getWorkPatternAssignmentsBySet(Collection colIDs,
            Date dtStart, Date dtEnd, ID idWorkPatternSet)
            throws BbmFinderException {
        // A null or empty ID collection returns an empty map without touching the database.
        if (colIDs == null || colIDs.size() < 1) {
            return new HashMap();
        }
        int iField = 1;
        try {
            StringBuffer strWhere = new StringBuffer(30);
            String strFieldName = getFieldInfo().getFieldName(iField);
            strWhere.append("A.").append(strFieldName);
            strWhere.append(" in ").append(m_dmo.createInClause(colIDs));
            // Filter to the work pattern set specified by idWorkPatternSet
            strWhere.append(" AND A.WORKPATTERNID in " +
                    "(select distinct ID from WORKPATTERN where SHIFTWORKPATTERNSETID = ").append(
                    idWorkPatternSet).append(")");
            // Overlap test with an exclusive start and an inclusive end: for a period from 10 to
            // 20, a row ending exactly at 10 is dropped and a row starting at 20 is kept. A null
            // bound drops its condition.
            if (dtStart != null) {
                String strStart = "'"
                        + JdmoUtil.formatDBString(TimeZoneUtil
                                .toTimestamp(dtStart)) + "'";
                strWhere
                        .append(" AND (A.ENDTIME IS NULL OR A.ENDTIME > "
                                + strStart + ")");
            }
            if (dtEnd != null) {
                String strEnd = "'"
                        + JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(dtEnd))
                        + "'";
                strWhere.append(" AND A.STARTTIME <= " + strEnd);
            }
            // Rows reach groupByField sorted by field 1 and then by start time.
            strWhere.append(" ORDER BY A.").append(strFieldName);
            strWhere.append(", A.STARTTIME ");

	    Collection items = getObjects(new String(strWhere));

	    // Groups by field 1, the same field the IN clause filtered on, so the map keys are values
	    // taken from colIDs.
	    return ValueObjectUtil.groupByField(iField, items);
        } catch (JdmoException e) {
            throw new BbmFinderException(e);
        }
    }

    /**
     * Returns SID/name pairs of non-deleted shift patterns, with SID aliased to ID for
     * getObjectIDNamePairs.
     */
    public Collection getWorkPatternIDNamePairs(Collection colOrgIDs)
            throws BbmFinderException {
        try {
            String strQuery = "select SID ID, NAME from SHIFTPATTERN WHERE DELETEONDATE IS NULL ";

            if (!colOrgIDs.isEmpty()) {

                // Adds the parent organizations into the caller's own collection, so colOrgIDs is
                // larger after the call. An empty collection skips the organization filter and
                // lists the patterns of all organizations.
                colOrgIDs.addAll(DAOUtil
                        .getParentOrganizationsCollection(colOrgIDs, m_dmo));

                strQuery += " AND ORGANIZATIONID IN "
                        + m_dmo.createInClause(colOrgIDs);
            }

            return DAOUtil.getObjectIDNamePairs(m_dmo, strQuery);
        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Same shape as getWorkPatternIDNamePairs but over SHIFT, and colOrgIDs grows the same way.
     */
    public Collection getShiftIDNamePairs(Collection colOrgIDs)
            throws BbmFinderException {
        try {
            // NOTE - hard coded to exclude Shift Off.
            String strQuery = "select SID ID, NAME from SHIFT WHERE DELETEONDATE IS NULL AND ID != 'SHIFT_OFF' ";

            if (!colOrgIDs.isEmpty()) {

                colOrgIDs.addAll(DAOUtil
                        .getParentOrganizationsCollection(colOrgIDs, m_dmo));

                strQuery += " AND ORGANIZATIONID IN "
                        + m_dmo.createInClause(colOrgIDs);
            }

            return DAOUtil.getObjectIDNamePairs(m_dmo, strQuery);
        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Looks up the pattern's ID by its SID with a prepared statement and sets it on obj, returning
     * the same object. When no row matches, obj's pattern ID is left as it was.
     */
    private WorkResourceWorkPattern convertSIDtoDEID(
            WorkResourceWorkPattern obj) throws BbmFinderException {
        try {
            StringBuffer pStmt = new StringBuffer(
                    "select ID from SHIFTPATTERN where SID=?");
            JdmoQuery jq1 = m_dmo.createQuery(pStmt.toString(), JdmoQuery.TYPE_PREPARED);
            ID workPatternID = obj.getWorkPatternSID();
            jq1.setParString(1, workPatternID.toString());

            JdmoRowset rs = m_dmo.createRowset(jq1, ResultSet.TYPE_FORWARD_ONLY,
                    ResultSet.CONCUR_READ_ONLY);

	    String workPatternIDStr = "";
            if (rs.next()) {
                workPatternIDStr = rs.getString(1);
		obj.setWorkPatternID(new ID(workPatternIDStr));
            } 
	    return obj;
        } catch (JdmoException ex) {
            throw new BbmFinderException(ex);
        }
    }

    /**
     * Base-class hook answered true; createWorkPatternAssignment sets the ID itself before handing
     * the object on.
     */
    protected boolean allowCreateWithId() {
        return true;
    }

    /**
     * Narrows the base-class effectivity search for the object's parent (field index 1) to rows
     * with the same field 2 value and the same preference in field 3. For a field 2 value P and
     * preference 2, the extra criteria read "<field 2>='P' and <field 3>='2'"; P passes through
     * formatDBString and the preference is appended as is.
     */
    public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject,
            Date start, Date end) throws BbmFinderException {

        WorkResourceWorkPattern workPatternAssignment = 
                (WorkResourceWorkPattern) newObject;
        StringBuffer extraCriteria = new StringBuffer(200);
        extraCriteria.append(getFieldInfo().getFieldName(2));
        extraCriteria.append("='").append(
                JdmoUtil.formatDBString(String.valueOf(
                        workPatternAssignment.getFieldValue(2)))).append("'");
        
        extraCriteria.append(" and ");
        extraCriteria.append(getFieldInfo().getFieldName(3));
        extraCriteria.append("='").append(workPatternAssignment.getPreference()).append("'");

        return getEffectivityAssignments(newObject.getParentID(), 1, start, end,
              extraCriteria.toString());
    }

}
