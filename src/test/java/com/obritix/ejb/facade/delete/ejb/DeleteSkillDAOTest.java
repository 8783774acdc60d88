/*
 * Calls the static DeleteSkillDAO.deleteSkill with a mocked Jdmo whose reference query answers yes
 * or no. It then checks the result code and the exact command issued: code 1 with the update that
 * sets DELETEONDATE, code 0 with the delete by SID.
 */
package com.obritix.ejb.facade.delete.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.Date;

import org.junit.Test;

/**
 * A skill others refer to is only marked as deleted; any other skill is deleted.
 */
public class DeleteSkillDAOTest {

    /**
     * Every query created is the same mock, and every rowset over it answers next() with
     * referenced on every call, so each reference check the DAO makes sees the same answer.
     */
    private static Jdmo jdmoWithReferences(boolean referenced) throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        JdmoQuery query = mock(JdmoQuery.class);
        JdmoRowset rs = mock(JdmoRowset.class);
        when(dmo.createQuery(anyString(), anyInt())).thenReturn(query);
        when(dmo.createRowset(eq(query), anyInt(), anyInt())).thenReturn(rs);
        when(rs.next()).thenReturn(referenced);
        return dmo;
    }

    @Test
    public void referencedSkillIsMarkedDeletedOnTheDate() throws Exception {
        Jdmo dmo = jdmoWithReferences(true);
        Date date = new Date(0);
        assertEquals(1, DeleteSkillDAO.deleteSkill(new ID(12), date, dmo).getResultCode());
        // Mockito compares the parameter arrays element by element, so the date must come before
        // the skill ID here.
        verify(dmo).executePCommand("update SKILL set DELETEONDATE = ? where SID = ?", new Object[] { date, new ID(12) });
        // A referenced skill must not also be deleted with any parameters.
        verify(dmo, never()).executePCommand(eq("delete from SKILL where SID = ?"), any(Object[].class));
    }

    @Test
    public void unreferencedSkillIsDeleted() throws Exception {
        Jdmo dmo = jdmoWithReferences(false);
        assertEquals(0, DeleteSkillDAO.deleteSkill(new ID(12), new Date(0), dmo).getResultCode());
        // An unreferenced skill is removed by SID alone, with no DELETEONDATE update expected.
        verify(dmo).executePCommand("delete from SKILL where SID = ?", new Object[] { new ID(12) });
    }
}
