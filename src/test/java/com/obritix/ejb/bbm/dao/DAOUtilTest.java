/*
 * Tests DAOUtil against mocked Jdmo objects: child-organization lookups (which leave the
 * organization itself out), delete by subselect, the organization-hierarchy SQL condition, and the
 * shift of stored hours of operation by the week start. A helper builds a Jdmo whose every query
 * yields a given list of IDs.
 */
package com.obritix.ejb.bbm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.Collection;

import org.junit.Test;

/**
 * The organization hierarchy, deletes and conditions DAOUtil builds.
 */
public class DAOUtilTest {

    /** A Jdmo whose prepared queries all return the rows of the given IDs. */
    private static Jdmo jdmoReturningIDs(ID... ids) throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        JdmoQuery query = mock(JdmoQuery.class);
        JdmoRowset rs = mock(JdmoRowset.class);
        when(dmo.createQuery(anyString(), anyInt())).thenReturn(query);
        when(dmo.createRowset(eq(query), anyInt(), anyInt())).thenReturn(rs);
        // Every entry but the last is true, so together with the first value next() answers true
        // once per ID and then false; for 5, 7, 9 that is true, true, true, false.
        Boolean[] more = new Boolean[ids.length];
        for (int i = 0; i < ids.length; ++i) {
            more[i] = i < ids.length - 1;
        }
        // With no IDs the first answer is false, so the rowset is empty at once.
        when(rs.next()).thenReturn(ids.length > 0, more);
        if (ids.length > 0) {
            ID[] rest = new ID[ids.length - 1];
            System.arraycopy(ids, 1, rest, 0, rest.length);
            // getID(1) gives the IDs in order, one per row.
            when(rs.getID(1)).thenReturn(ids[0], rest);
        }
        return dmo;
    }

    @Test
    public void childOrganizationsLeaveOutTheOrganizationItself() throws Exception {
        Jdmo dmo = jdmoReturningIDs(new ID(5), new ID(7), new ID(9));
        Collection<ID> children = DAOUtil.getChildOrganizations(new ID(5), dmo);
        // The query returns 5, 7 and 9, but 5 is the organization asked about, so two children
        // remain.
        assertEquals(2, children.size());
        assertTrue(children.contains(new ID(7)) && children.contains(new ID(9)));
        verify(dmo).createQuery("SELECT ID FROM FN_TF_CF_getChildOrgsIncludingParent(?)", 2);
    }

    @Test
    public void childOrganizationsBufferIsNullWithoutChildren() throws Exception {
        // Only the organization itself comes back, so there is no buffer; otherwise the children
        // are joined with commas.
        assertNull(DAOUtil.getChildOrganizationsBuffer(new ID(5), jdmoReturningIDs(new ID(5))));
        assertEquals("7,9", DAOUtil.getChildOrganizationsBuffer(new ID(5), jdmoReturningIDs(new ID(5), new ID(7), new ID(9))).toString());
    }

    @Test
    public void deleteObjectsDeletesTheSelectedIDs() throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        DAOUtil.deleteObjects(dmo, "SP", "select ID from SP where SID in (1,2)");
        verify(dmo).executeCommand("DELETE FROM SP WHERE ID IN (select ID from SP where SID in (1,2))");
    }

    @Test
    public void orgHierarchyConditionTakesCurrentObjectsOfTheAncestors() {
        // The organization ID is written into the SQL as a literal, not a parameter.
        assertEquals("A.DELETEONDATE IS NULL AND A.ORGANIZATIONID IN (SELECT ID FROM FN_TF_CF_getParentOrgsIncludingChild(12))",
                DAOUtil.getCurrentObjectsByOrgHierarchySQLString(new ID(12)));
    }

    @Test
    public void hoursOfOperationAreShiftedByTheWeekStart() {
        final short[] open = new short[8];
        final short[] close = new short[8];
        final boolean[] inactive = new boolean[8];
        // The mock records each setter's value in an array indexed by the day in its first
        // argument and returns null for every call.
        com.obritix.ejb.bbm.vo.HOOAssignment hoo = mock(com.obritix.ejb.bbm.vo.HOOAssignment.class, invocation -> {
            String name = invocation.getMethod().getName();
            short day = invocation.getArguments().length > 0 ? (Short) invocation.getArgument(0) : 0;
            if (name.equals("setDayOpen")) open[day] = (Short) invocation.getArgument(1);
            if (name.equals("setDayClose")) close[day] = (Short) invocation.getArgument(1);
            if (name.equals("setActive")) inactive[day] = !(Boolean) invocation.getArgument(1);
            return null;
        });
        // The arrays are indexed by stored day 1..7; index 0 is unused.
        int[] dayOpen = { 0, 1500, -1, 0, 0, 0, 0, 0 };
        int[] dayClose = { 0, 2880, 0, 1440, 1440, 1440, 1440, 1440 };
        // week starts on day 2 at 01:00: stored day 1 becomes weekday 2, stored day 7 weekday 1
        DAOUtil.HOODBtoHOOAssignment(1440 + 60, dayOpen, dayClose, hoo);
        assertEquals(120, open[2]);
        assertEquals(1500, close[2]);
        // Stored day 2 opens at -1, and after the shift by one day it comes out as weekday 3 set
        // inactive.
        assertTrue(inactive[3]);
        assertEquals(1500, close[1]);
    }
}
