/*
 * Tests DAOBase against an in-memory DAO of pool assignments. merge widens a new assignment over
 * stored ones of the same pool that touch or overlap it, and assignments of another pool never
 * widen it. buildUpdateSQL writes the set fields and extra state values, and guards the row with a
 * change counter.
 */
package com.obritix.ejb.bbm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.effectivity.TimePeriod;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;
import com.obritix.ejb.bbm.vo.ValueObjectEffectivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * DAOBase.merge and the optimistic-lock update built from the serializable state.
 */
public class DAOBaseMergeTest {

    /** ID, WORKRESOURCEID (parent), POOLID. */
    static class PoolFieldInfo extends FieldInfo {
        /**
         * Index 0 is the ID, index 1 the parent WORKRESOURCEID and index 2 the POOLID, matching
         * the two index getters below.
         */
        private static final FieldInfoEntry[] ENTRIES = {
            new FieldInfoEntry("ID", 13),
            new FieldInfoEntry("WORKRESOURCEID", 13),
            new FieldInfoEntry("POOLID", 13),
        };
        public String getTableName() { return "POOLASSIGNMENT"; }
        public int getIDFieldIndex() { return 0; }
        public int getParentIDFieldIndex() { return 1; }
        public FieldInfoEntry[] getFieldInfo() { return ENTRIES; }
    }

    /**
     * An assignment whose value is the pool ID in field 2 and whose effectivity is a start and an
     * end; a null end means open-ended.
     */
    static class Pool extends ValueObjectEffectivity {
        private static final FieldInfo INFO = new PoolFieldInfo();
        private Date m_dtStart;
        private Date m_dtEnd;
        Pool(int id, int pool, long start, Long end) {
            setID(new ID(id));
            setFieldValue(2, new ID(pool));
            m_dtStart = new Date(start);
            m_dtEnd = end == null ? null : new Date(end);
        }
        protected FieldInfo getFieldInfo() { return INFO; }
        public Date getStartTime() { return m_dtStart; }
        public Date getEndTime() { return m_dtEnd; }
        public void setStartTime(Date dt) { m_dtStart = dt; }
        public void setEndTime(Date dt) { m_dtEnd = dt; }
        /**
         * The clone carries only the period; its ID and pool are zero.
         */
        public TimePeriod cloneTimePeriod() { return new Pool(0, 0, m_dtStart.getTime(), m_dtEnd == null ? null : m_dtEnd.getTime()); }
        /**
         * Only the pool is compared, so two assignments of the same pool count as equal whatever
         * their IDs or times.
         */
        public boolean effectivityValueEqual(Object obj) {
            return getFieldValue(2).equals(((Pool) obj).getFieldValue(2));
        }
    }

    /** The stored assignments are held in a list. */
    static class PoolDAO extends DAOBase<Pool> {
        final List<Pool> m_stored = new ArrayList<Pool>();
        PoolDAO() { super(null); }
        protected FieldInfo getFieldInfo() { return Pool.INFO; }
        protected Pool createValueObject() { return null; }
        /**
         * A stored assignment is returned when it starts before end (or end is null) and ends
         * after start (or has no end); both tests are strict.
         */
        public Collection getEffectiveAtTimeRange(ValueObjectEffectivity newObject, Date start, Date end) {
            List<Pool> result = new ArrayList<Pool>();
            for (Pool pool : m_stored) {
                if ((end == null || pool.getStartTime().before(end)) && (pool.getEndTime() == null || pool.getEndTime().after(start))) {
                    result.add(pool);
                }
            }
            return result;
        }
    }

    @Test
    public void mergeWidensOverTouchingAndOverlappingAssignmentsOfTheSameValueOnly() throws Exception {
        PoolDAO dao = new PoolDAO();
        dao.m_stored.addAll(Arrays.asList(
                new Pool(1, 7, 0, 100L),      // touches the new one, same pool
                new Pool(2, 7, 100, 200L),    // touches the first: reached once the period widened
                new Pool(3, 8, 350, 500L),    // overlaps, other pool
                new Pool(4, 7, 380, null)));  // overlaps, same pool, open end
        // The new assignment covers 200-400 in pool 7, so #4 makes its end open, #2 pulls its
        // start to 100, and #1 then pulls it to 0.
        Pool created = new Pool(9, 7, 200, 400L);
        dao.merge(created);
        assertEquals(0, created.getStartTime().getTime());
        // #3 overlaps but is in pool 8, so it has no effect on either bound.
        assertNull(created.getEndTime());
    }

    @Test
    public void mergeLeavesAPeriodWithoutNeighboursAlone() throws Exception {
        PoolDAO dao = new PoolDAO();
        dao.m_stored.add(new Pool(1, 7, 0, 100L));
        // It starts one millisecond after #1 ends, so there is a gap and both bounds stay as
        // given.
        Pool created = new Pool(9, 7, 101, 200L);
        dao.merge(created);
        assertEquals(101, created.getStartTime().getTime());
        assertEquals(200, created.getEndTime().getTime());
    }

    /** A DAO whose state carries a change counter, as the schedule DAOs' state does. */
    static class CountedPoolDAO extends PoolDAO {
        /**
         * The modifier is added for every state, and the counter of 4 only for existing rows, as
         * read from the database.
         */
        public HashMap getSerializableState(Pool objValue, boolean bNew) {
            HashMap state = super.getSerializableState(objValue, bNew);
            state.put("MODIFIEDBY", "anna");
            if (!bNew) {
                state.put(CHANGECOUNTER, Integer.valueOf(4));
            }
            return state;
        }
    }

    @Test
    public void updateChecksAndRaisesTheChangeCounterOfTheState() {
        List<Object> params = new ArrayList<Object>();
        // Field 1 is never set, so only POOLID is written, then the extra state values. The
        // counter is raised in SQL and the read value 4 must still match. Parameters run as set
        // values, then ID, then counter.
        String sql = new CountedPoolDAO().buildUpdateSQL(new Pool(5, 7, 0, 100L), params);
        assertEquals("UPDATE POOLASSIGNMENT SET POOLID = ?, MODIFIEDBY = ?, CHANGECOUNTER = CHANGECOUNTER + 1"
                + " WHERE ID = ? AND CHANGECOUNTER = ?", sql);
        assertEquals(Arrays.asList((Object) new ID(7), "anna", new ID(5), Integer.valueOf(4)), params);
    }
}
