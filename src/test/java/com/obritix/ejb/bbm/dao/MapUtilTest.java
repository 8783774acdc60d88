/*
 * Tests MapUtil's mapping between WFO IDs and external-system IDs: the reverse lookup query and
 * its parameters, the ID type each system uses, and the update of a mapping row. A mocked Jdmo
 * supplies the rows and records the commands.
 */
package com.obritix.ejb.bbm.dao;

import static org.junit.Assert.assertEquals;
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

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * The mapping between WFO IDs and the IDs of external systems.
 */
public class MapUtilTest {

    @Test
    public void reverseLookupMapsExternalIDsToWfoIDs() throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        JdmoQuery query = mock(JdmoQuery.class);
        JdmoRowset rs = mock(JdmoRowset.class);
        when(dmo.createQuery(anyString(), anyInt())).thenReturn(query);
        when(dmo.createRowset(eq(query), anyInt(), anyInt())).thenReturn(rs);
        // One row comes back, then the rowset ends.
        when(rs.next()).thenReturn(true, false);
        when(rs.getString(1)).thenReturn("Q-17");
        when(rs.getString(2)).thenReturn("42");

        Map<ID, ID> map = MapUtil.getExternalIDMap(MapUtil.SystemType.Rfsforecast, MapUtil.ObjectType.Queue,
                Arrays.asList(ID.fromString("Q-17"), ID.fromString("Q-99")), dmo, true);

        // Q-99 has no row, so it is absent rather than mapped to null; Q-17 maps to the WFO ID 42
        // read as text from column 2.
        assertEquals(1, map.size());
        assertEquals(ID.fromInt(42), map.get(ID.fromString("Q-17")));
        // One placeholder per external ID asked for, with the system and object types bound by
        // name as parameters 1 and 2.
        verify(dmo).createQuery("SELECT EXTERNALID, WFOID FROM EXTERNALIDMAP WHERE SYSTEMTYPE = ? AND OBJECTTYPE = ? AND EXTERNALID IN (?, ?)", 2);
        verify(query).setParString(1, "Rfsforecast");
        verify(query).setParString(2, "Queue");
    }

    @Test
    public void externalIDsOfIntegerSystemsAreNumbers() {
        // Ultra's IDs become integer IDs and Rfsforecast's stay strings.
        assertTrue(MapUtil.toExternalID(MapUtil.SystemType.Ultra, "7").isInt());
        assertTrue(!MapUtil.toExternalID(MapUtil.SystemType.Rfsforecast, "7").isInt());
    }

    @Test
    public void setWfoToExternalIDUpdatesAndReleasesTheJdmo() throws Exception {
        Jdmo dmo = mock(Jdmo.class);
        MapUtil.setWfoToExternalID(MapUtil.SystemType.Ultra, MapUtil.ObjectType.Employee, new ID(3), new ID(300), dmo, false);
        // All four values are passed as strings, in the order of the placeholders.
        verify(dmo).executePCommand("UPDATE EXTERNALIDMAP SET EXTERNALID = ? WHERE SYSTEMTYPE = ? AND OBJECTTYPE = ? AND WFOID = ?",
                new Object[] { "300", "Ultra", "Employee", "3" });
        verify(dmo).cleanUp();
    }
}
