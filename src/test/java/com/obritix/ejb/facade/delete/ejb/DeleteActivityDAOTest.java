package com.obritix.ejb.facade.delete.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.fenlevo.ejb.bbm.delete.model.DeletionResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * An activity that only shift events already scheduled for deletion still refer to is marked as
 * deleted, not deleted.
 */
public class DeleteActivityDAOTest {

    @Test
    public void activityOfShiftEventsScheduledForDeletionIsOnlyMarkedDeleted() throws Exception {
        // The database holds one shift event of the activity, with a DELETEONDATE set, and
        // nothing else that refers to the activity.
        Jdmo dmo = mock(Jdmo.class);
        JdmoRowset empty = mock(JdmoRowset.class);
        // Rowsets made from plain SQL are empty, since a Mockito mock answers false from next().
        when(dmo.createRowset(anyString())).thenReturn(empty);
        // Each query remembers its SQL, so the rowset stub can decide by the text.
        final Map<JdmoQuery, String> sqlOf = new HashMap<JdmoQuery, String>();
        when(dmo.createQuery(anyString(), anyInt())).thenAnswer(inv -> {
            JdmoQuery query = mock(JdmoQuery.class);
            sqlOf.put(query, inv.getArgument(0));
            return query;
        });
        when(dmo.createRowset(any(JdmoQuery.class), anyInt(), anyInt())).thenAnswer(inv -> {
            String sql = sqlOf.get(inv.getArgument(0)).toUpperCase();
            JdmoRowset rs = mock(JdmoRowset.class);
            // Only the check on " SHIFTEVENT A " with "DELETEONDATE IS NOT NULL" finds a row. The
            // match depends on that exact spacing, after upper-casing.
            when(rs.next()).thenReturn(sql.contains(" SHIFTEVENT A ") && sql.contains("DELETEONDATE IS NOT NULL"));
            return rs;
        });

        // checkLinkedObjects is private, so it is reached by reflection. Its exceptions arrive
        // wrapped in InvocationTargetException.
        Method check = DeleteActivityDAO.class.getDeclaredMethod("checkLinkedObjects", ID.class, Jdmo.class);
        check.setAccessible(true);
        DeletionResult result = (DeletionResult) check.invoke(new DeleteActivityDAO(), new ID(7), dmo);

        // As in DeleteSkillDAOTest, result code 1 is the marked-as-deleted outcome.
        assertEquals(1, result.getResultCode());
    }
}
