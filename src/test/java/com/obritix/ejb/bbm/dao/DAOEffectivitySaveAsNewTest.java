/*
 * Tests updateNoOverlapAssignment on a DAO that keeps assignments in a list. An existing
 * assignment is edited to another pool and saved as new. The original must then end where the new
 * one starts, and the new one is stored beside it.
 */
package com.obritix.ejb.bbm.dao;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.dao.DAOBaseMergeTest.Pool;
import com.obritix.ejb.bbm.vo.FieldInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * DAOEffectivity.updateNoOverlapAssignment with bSaveAsNew, on assignments held in a list.
 */
public class DAOEffectivitySaveAsNewTest {

    static class StoredPoolDAO extends DAOEffectivity<Pool> {
        final List<Pool> m_stored = new ArrayList<Pool>();
        /**
         * IDs handed out to assignments created without one begin at 100.
         */
        private int m_nextID = 100;
        StoredPoolDAO() { super(null); }
        protected FieldInfo getFieldInfo() { return new DAOBaseMergeTest.PoolFieldInfo(); }
        protected Pool createValueObject() { return null; }
        public List<Pool> getEffectivityAssignments(ID id, int iField, Date dtStart, Date dtEnd, String extraCriteria) {
            List<Pool> result = new ArrayList<Pool>();
            for (Pool pool : m_stored) {
                if ((dtEnd == null || pool.getStartTime().before(dtEnd)) && (pool.getEndTime() == null || pool.getEndTime().after(dtStart))) {
                    // Copies are returned, so changes the DAO makes to them reach the list only
                    // through create or update.
                    result.add(copy(pool, pool.getID().toInt()));
                }
            }
            return result;
        }
        public ID createObject(Pool objValue) {
            // An assignment that has an ID keeps it; otherwise the next free number is used.
            int id = objValue.getID() == null ? m_nextID++ : objValue.getID().toInt();
            m_stored.add(copy(objValue, id));
            return new ID(id);
        }
        public void updateObject(Pool objValue) {
            // Update is delete then add, so the updated row moves to the end of the list.
            deleteObject(objValue.getID());
            m_stored.add(copy(objValue, objValue.getID().toInt()));
        }
        public void deleteObject(ID id) {
            for (int i = m_stored.size() - 1; i >= 0; --i) {
                if (m_stored.get(i).getID().equals(id)) {
                    m_stored.remove(i);
                }
            }
        }
        private static Pool copy(Pool pool, int id) {
            return new Pool(id, ((ID) pool.getFieldValue(2)).toInt(), pool.getStartTime().getTime(),
                    pool.getEndTime() == null ? null : pool.getEndTime().getTime());
        }
    }

    @Test
    public void savingAnEditedAssignmentAsNewEndsTheOriginalWhereTheNewOneStarts() throws Exception {
        StoredPoolDAO dao = new StoredPoolDAO();
        dao.m_stored.add(new Pool(1, 7, 0, null));
        // the stored assignment, edited to another pool from 100 on and saved as new
        dao.updateNoOverlapAssignment(new Pool(1, 8, 100, null), 1, -1, true);

        assertEquals(2, dao.m_stored.size());
        // Updates reorder the list, so the original is found by its ID rather than its position.
        Pool original = dao.m_stored.get(0).getID().equals(new ID(1)) ? dao.m_stored.get(0) : dao.m_stored.get(1);
        Pool created = original == dao.m_stored.get(0) ? dao.m_stored.get(1) : dao.m_stored.get(0);
        assertEquals(new ID(7), original.getFieldValue(2));
        assertEquals(0, original.getStartTime().getTime());
        // The original keeps pool 7 from 0, now ends at 100 where the new pool-8 assignment
        // starts.
        assertEquals(new Date(100), original.getEndTime());
        assertEquals(new ID(8), created.getFieldValue(2));
        assertEquals(100, created.getStartTime().getTime());
    }
}
