package com.obritix.ejb.bbm.dao;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivityNode;
import com.obritix.ejb.core.base.MultiUserException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * DAO of effectivity objects (assignments valid for a time period) that have children. The
 * assignments are read and written without overlap as DAOEffectivity does, the children written
 * along as DAONode does.
 */
public abstract class DAOEffectivityNode<T extends ValueObjectEffectivityNode> extends DAONode<T> {

    /**
     * Java allows one superclass, so the children handling comes from DAONode and the no-overlap
     * handling of the assignments is delegated to this helper, which is built on this DAO.
     */
    private final EffectivityAssignments<T> m_effectivity = new EffectivityAssignments<T>(this);

    public DAOEffectivityNode() {
        super();
    }

    public DAOEffectivityNode(Jdmo dmo) {
        super(dmo);
    }

    public DAOEffectivityNode(Jdmo dmo, boolean isDmoCreated) {
        super(dmo, isDmoCreated);
    }

    /**
     * Same lookup as the overload below without an extra condition.
     */
    public Collection<T> getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd) throws BbmFinderException {
        return m_effectivity.getEffectivityAssignments(id, iField, dtStart, dtEnd);
    }

    /**
     * Returns the assignments whose field iField holds id and whose period overlaps dtStart to
     * dtEnd, meeting the extra condition too when it is given, ordered by start time.
     */
    public Collection<T> getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd, String extraCriteria) throws BbmFinderException {
        return m_effectivity.getEffectivityAssignments(id, iField, dtStart, dtEnd, extraCriteria);
    }

    public HashMap<ID, List<T>> getEffectivityAssignments(Collection<ID> colIDs, int iField, Date dtStart, Date dtEnd) throws BbmFinderException {
        return m_effectivity.getEffectivityAssignments(colIDs, iField, dtStart, dtEnd);
    }

    /**
     * Returns the assignments of each of the IDs by ID; an ID without assignments maps to an
     * empty list.
     */
    public HashMap<ID, List<T>> getEffectivityAssignments(Collection<ID> colIDs, int iField, Date dtStart, Date dtEnd, String extraCriteria) throws BbmFinderException {
        return m_effectivity.getEffectivityAssignments(colIDs, iField, dtStart, dtEnd, extraCriteria);
    }

    /**
     * With a negative iFieldAssignment every overlapping assignment of the owner is cut, whatever
     * value it assigns.
     */
    public ID createNoOverlapAssignment(T objValue, int iField, int iFieldAssignment) throws BbmCreateException {
        return m_effectivity.createNoOverlapAssignment(objValue, iField, iFieldAssignment);
    }

    /**
     * Inserts the assignment after cutting its period out of the overlapping assignments of the
     * same owner (field iField) that, when iFieldAssignment is not negative, assign the same value.
     */
    public ID createNoOverlapAssignment(T objValue, int iField, int iFieldAssignment, String extraCriteria) throws BbmCreateException {
        return m_effectivity.createNoOverlapAssignment(objValue, iField, iFieldAssignment, extraCriteria);
    }

    /**
     * Writes the existing assignment in place; see the overload below for saving it as a new one.
     */
    public void updateNoOverlapAssignment(T objValue, int iField, int iFieldAssignment) throws MultiUserException, BbmUpdateException {
        m_effectivity.updateNoOverlapAssignment(objValue, iField, iFieldAssignment);
    }

    /**
     * Writes the assignment after cutting its period out of the other overlapping assignments of
     * the same owner; with bSaveAsNew it is inserted as a new assignment instead.
     */
    public void updateNoOverlapAssignment(T objValue, int iField, int iFieldAssignment, boolean bSaveAsNew) throws MultiUserException, BbmUpdateException {
        m_effectivity.updateNoOverlapAssignment(objValue, iField, iFieldAssignment, bSaveAsNew);
    }
}
