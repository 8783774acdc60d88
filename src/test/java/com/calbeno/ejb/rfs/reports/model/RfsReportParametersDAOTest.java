/*
 * Tests the RFS report parameters DAO with a mocked Jdmo placed in its private dmo field by
 * reflection, so the rows each query returns are scripted.
 */
package com.calbeno.ejb.rfs.reports.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class RfsReportParametersDAOTest {

	/**
	 * With the "All" option the list starts with an empty pair and the reportable resource classes
	 * of the given branches follow in query order; the branch list is bound as a parameter.
	 */
	@Test
	public void resourceClassesFollowTheAllOption() throws Exception {
		Jdmo dmo = mock(Jdmo.class);
		JdmoQuery query = mock(JdmoQuery.class);
		JdmoRowset rs = mock(JdmoRowset.class);
		when(dmo.createQuery(anyString(), anyInt())).thenReturn(query);
		when(dmo.createRowset(query, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY)).thenReturn(rs);
		// Two rows and then the end: Teller with Id 4, then Banker with Id 9.
		when(rs.next()).thenReturn(true, true, false);
		when(rs.getInt("Id")).thenReturn(4, 9);
		when(rs.getString("Name")).thenReturn("Teller", "Banker");
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		// Reflection puts the mock into the DAO's private dmo field; renaming that field breaks
		// these tests.
		Field field = RfsReportParametersDAO.class.getDeclaredField("dmo");
		field.setAccessible(true);
		field.set(dao, dmo);

		List<StringsPair> classes = dao.getResourceClasses("1", "10,11", true);

		// The whole comma-separated branch list is bound as one string parameter at index 1.
		verify(query).setParString(1, "10,11");
		assertEquals(3, classes.size());
		// Index 0 is the All entry with a null key; the two rows follow at 1 and 2.
		assertNull(classes.get(0).getKey());
		// A key is the string form of an ID made from the Id column.
		assertEquals(new ID(4).toString(), classes.get(1).getKey());
		assertEquals("Banker", classes.get(2).getValue());
	}

	/**
	 * A stored fraction below one, such as a quarter, is shown as its percentage.
	 */
	@Test
	public void staffMixFractionsBecomePercentages() throws Exception {
		Jdmo dmo = mock(Jdmo.class);
		JdmoQuery query = mock(JdmoQuery.class);
		JdmoRowset header = mock(JdmoRowset.class);
		JdmoRowset rows = mock(JdmoRowset.class);
		when(dmo.createQuery(anyString(), anyInt())).thenReturn(query);
		// The first rowset created is the header and the second holds the detail rows; the header
		// mock's next() returns false, Mockito's default.
		when(dmo.createRowset(query, java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY)).thenReturn(header, rows);
		when(rows.next()).thenReturn(true, false);
		when(rows.getDouble("MinHeadCountFraction")).thenReturn(0.25);
		RfsReportParametersDAO dao = new RfsReportParametersDAO();
		Field field = RfsReportParametersDAO.class.getDeclaredField("dmo");
		field.setAccessible(true);
		field.set(dao, dmo);

		// 0.25 becomes "25": the fraction times 100, shown with no decimal part.
		assertEquals("25", dao.getStaffMixFilterDetails("1", "7").getMinPercentHeadCounts());
	}
}
