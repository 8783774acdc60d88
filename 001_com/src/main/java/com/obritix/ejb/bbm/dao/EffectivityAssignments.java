package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.effectivity.TimePeriodUtil;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.core.base.MultiUserException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The reading and "no overlap" writing of effectivity assignments (rows valid from STARTTIME to
 * ENDTIME, an open end meaning for ever) for DAOEffectivityNode, the same rules DAOEffectivity
 * applies to its own objects. The statements are built and run by the DAO given, so its
 * overrides of createObject, updateObject and deleteObject (children of nodes) take part.
 */
class EffectivityAssignments<T extends ValueObjectBase & TimePeriod> {

    static final String STARTTIME = "STARTTIME";
    static final String ENDTIME = "ENDTIME";

    private static final String TABLE_ALIAS = DAOBase.TABLE_ALIAS;

    private final DAOBase<T> m_dao;

    EffectivityAssignments(DAOBase<T> dao) {
        m_dao = dao;
    }

    /**
     * Appends the condition for periods overlapping dtStart to dtEnd; a null bound is open.
     */
    void appendOverlapCondition(StringBuffer strWhere, Date dtStart, Date dtEnd, List<Object> params) {
        // Overlap is tested with strict comparisons, so periods that only touch do not overlap.
        // For example, a stored 1 to 5 against a query of 5 to 9 passes 1 < 9 but fails 5 > 5, so
        // it is not returned.
        if (dtEnd != null) {
            strWhere.append(" AND ").append(TABLE_ALIAS).append('.').append(STARTTIME).append(" < ?");
            params.add(new Timestamp(dtEnd.getTime()));
        }
        // A null dtStart adds no end-time test, and a null dtEnd adds no start-time test, so that
        // side is unbounded.
        if (dtStart != null) {
            strWhere.append(" AND (").append(TABLE_ALIAS).append('.').append(ENDTIME).append(" IS NULL OR ")
                    .append(TABLE_ALIAS).append('.').append(ENDTIME).append(" > ?)");
            params.add(new Timestamp(dtStart.getTime()));
        }
    }

    public Collection<T> getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd) throws BbmFinderException {
        return getEffectivityAssignments(id, iField, dtStart, dtEnd, null);
    }

    /**
     * Returns the assignments whose field iField holds id and whose period overlaps dtStart to
     * dtEnd, meeting the extra condition too when it is given, ordered by start time.
     */
    public Collection<T> getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd, String extraCriteria) throws BbmFinderException {
        List<Object> params = new ArrayList<Object>();
        StringBuffer strWhere = new StringBuffer();
        strWhere.append(TABLE_ALIAS).append('.').append(m_dao.m_fieldInfo.getFieldName(iField)).append(" = ?");
        params.add(id);
        appendOverlapCondition(strWhere, dtStart, dtEnd, params);
        // The extra criteria are appended as SQL text, not as parameters.
        if (extraCriteria != null && extraCriteria.trim().length() > 0) {
            strWhere.append(" AND ").append(extraCriteria);
        }
        StringBuffer strSQL = m_dao.getQuerySQL(strWhere);
        // ORDER BY is added after getQuerySQL so that it closes the whole statement.
        strSQL.append(" ORDER BY ").append(TABLE_ALIAS).append('.').append(STARTTIME);
        return m_dao.getObjects(strSQL.toString(), params);
    }

    public HashMap<ID, List<T>> getEffectivityAssignments(Collection<ID> colIDs, int iField, Date dtStart, Date dtEnd) throws BbmFinderException {
        return getEffectivityAssignments(colIDs, iField, dtStart, dtEnd, null);
    }

    /**
     * Returns the assignments of each of the IDs, as getEffectivityAssignments for one ID does,
     * by ID; an ID without assignments maps to an empty list.
     */
    public HashMap<ID, List<T>> getEffectivityAssignments(Collection<ID> colIDs, int iField, Date dtStart, Date dtEnd, String extraCriteria) throws BbmFinderException {
        HashMap<ID, List<T>> result = new HashMap<ID, List<T>>();
        if (colIDs == null) {
            return result;
        }
        // Every requested ID is seeded with an empty list, so callers get a list for each of them.
        for (ID id : colIDs) {
            result.put(id, new ArrayList<T>());
        }
        // Each chunk is run as its own query. Rows from a single query arrive in start-time order.
        for (List<Object> chunk : DAOBase.split(colIDs)) {
            List<Object> params = new ArrayList<Object>();
            StringBuffer strWhere = new StringBuffer();
            strWhere.append(TABLE_ALIAS).append('.').append(m_dao.m_fieldInfo.getFieldName(iField)).append(" IN ").append(DAOBase.buildInList(chunk, params));
            appendOverlapCondition(strWhere, dtStart, dtEnd, params);
            if (extraCriteria != null && extraCriteria.trim().length() > 0) {
                strWhere.append(" AND ").append(extraCriteria);
            }
            StringBuffer strSQL = m_dao.getQuerySQL(strWhere);
            strSQL.append(" ORDER BY ").append(TABLE_ALIAS).append('.').append(STARTTIME);
            for (T objValue : m_dao.getObjects(strSQL.toString(), params)) {
                ID id = objValue.getFieldValueID(iField);
                List<T> col = result.get(id);
                // A returned ID that is not among the keys gets a list of its own rather than
                // being dropped.
                if (col == null) {
                    col = new ArrayList<T>();
                    result.put(id, col);
                }
                col.add(objValue);
            }
        }
        return result;
    }

    /**
     * Returns the stored assignments of the same owner (field iField) that overlap the period of
     * the object, and, when iFieldAssignment is not negative, that assign the same value.
     */
    Collection<T> getOverlappingAssignments(T objValue, int iField, int iFieldAssignment, String extraCriteria) throws BbmFinderException {
        // Blank extra criteria are passed on as null, meaning no extra condition.
        StringBuilder strExtra = new StringBuilder();
        if (extraCriteria != null && extraCriteria.trim().length() > 0) {
            strExtra.append(extraCriteria);
        }
        Collection<T> col = getEffectivityAssignments(objValue.getFieldValueID(iField), iField, objValue.getStartTime(), objValue.getEndTime(),
                strExtra.length() == 0 ? null : strExtra.toString());
        // A negative iFieldAssignment makes every overlapping assignment of the owner count,
        // whatever it assigns.
        if (iFieldAssignment < 0) {
            return col;
        }
        Object assigned = objValue.getFieldValue(iFieldAssignment);
        List<T> result = new ArrayList<T>();
        for (T existing : col) {
            Object value = existing.getFieldValue(iFieldAssignment);
            // A null assigned value matches only stored nulls.
            if (assigned == null ? value == null : assigned.equals(value)) {
                result.add(existing);
            }
        }
        return result;
    }

    /**
     * Cuts the period of the object out of the overlapping stored assignments: an assignment
     * covered entirely is deleted, one cut at an end is shortened, one cut in the middle is split
     * in two. The object itself (same ID) is left alone.
     */
    void trimOverlappingAssignments(T objValue, Collection<T> colOverlapping)
            throws BbmCreateException, BbmRemoveException, MultiUserException, BbmUpdateException {
        for (T existing : colOverlapping) {
            // The object's own stored row is skipped so an update does not cut itself. A new
            // object has a null ID, so nothing is skipped for it.
            if (objValue.getID() != null && objValue.getID().equals(existing.getID())) {
                continue;
            }
            // An empty result means the stored period lies wholly inside the object's period.
            Collection<T> pieces = TimePeriodUtil.trim(existing, objValue.getStartTime(), objValue.getEndTime());
            if (pieces.isEmpty()) {
                m_dao.deleteObject(existing.getID());
                continue;
            }
            for (T piece : pieces) {
                // Identity, not equals: the piece that is the stored instance keeps its row and is
                // written back. Any other piece is a split-off part.
                if (piece == existing) {
                    m_dao.updateObject(piece);
                } else {
                    // The ID is cleared so the split-off part is inserted as a new row instead of
                    // overwriting the original.
                    piece.setID(null);
                    m_dao.createObject(piece);
                }
            }
        }
    }

    public ID createNoOverlapAssignment(T objValue, int iField, int iFieldAssignment) throws BbmCreateException {
        return createNoOverlapAssignment(objValue, iField, iFieldAssignment, null);
    }

    /**
     * Inserts the assignment after cutting its period out of the overlapping assignments of the
     * same owner (see getOverlappingAssignments).
     */
    public ID createNoOverlapAssignment(T objValue, int iField, int iFieldAssignment, String extraCriteria) throws BbmCreateException {
        try {
            // Overlaps are cut before the insert, so the new period is the only one covering its
            // span for this owner.
            trimOverlappingAssignments(objValue, getOverlappingAssignments(objValue, iField, iFieldAssignment, extraCriteria));
        } catch (BbmCreateException e) {
            throw e;
        } catch (Exception e) {
            throw new BbmCreateException(e);
        }
        return m_dao.createObject(objValue);
    }

    public void updateNoOverlapAssignment(T objValue, int iField, int iFieldAssignment) throws MultiUserException, BbmUpdateException {
        updateNoOverlapAssignment(objValue, iField, iFieldAssignment, false);
    }

    /**
     * Writes the assignment after cutting its period out of the other overlapping assignments of
     * the same owner; with bSaveAsNew it is inserted as a new assignment instead.
     */
    public void updateNoOverlapAssignment(T objValue, int iField, int iFieldAssignment, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
        try {
            if (bSaveAsNew) {
                // Clearing the ID before trimming means the object's old stored row is no longer
                // skipped. That row is cut or deleted like any other overlap.
                objValue.setID(null);
            }
            trimOverlappingAssignments(objValue, getOverlappingAssignments(objValue, iField, iFieldAssignment, null));
            if (bSaveAsNew) {
                m_dao.createObject(objValue);
            } else {
                m_dao.updateObject(objValue);
            }
        } catch (MultiUserException e) {
            throw e;
        } catch (BbmUpdateException e) {
            throw e;
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }
    }
}
