/*
 * Gives the skill assignment DAO a mocked Jdmo and calls the period-and-spot lookup. It captures
 * the SQL passed to createRowset and checks that the SQL holds both bounds of the period.
 */
package com.obritix.ejb.bbm.skill.ejb;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.util.TimeZoneUtil;

import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class SkillAssignmentDAOTest {

	/** The lookup in a period and on a spot keeps to assignments overlapping the period. */
	@Test
	public void inPeriodAndOnSpotLookupAppliesThePeriod() throws Exception {
		Jdmo dmo = mock(Jdmo.class);
		// Any SQL gets a mock rowset whose next() answers false by Mockito's default, so the DAO
		// reads no rows and needs no database.
		when(dmo.createRowset(anyString())).thenReturn(mock(JdmoRowset.class));
		Date start = new GregorianCalendar(2024, 0, 1).getTime();
		Date end = new GregorianCalendar(2024, 0, 31).getTime();

		// The spot date, February 15, lies outside the January period, so the bounds found in the
		// SQL can only come from the period.
		new SkillAssignmentDAO(dmo).getSkillAssignmentInPeriodAndOnSpotOnly(Collections.singleton(new ID(1)), start, end,
				new GregorianCalendar(2024, 1, 15).getTime());

		ArgumentCaptor<String> sql = ArgumentCaptor.forClass(String.class);
		// verify without a count demands exactly one createRowset call, and the captor holds its
		// SQL.
		verify(dmo).createRowset(sql.capture());
		// This is an overlap test: an assignment overlaps January 1-31 when it ends on or after
		// the start and starts on or before the end. Each bound is expected in the DAO's formatted
		// form, followed by the closing quote.
		assertTrue(sql.getValue(), sql.getValue().contains(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(start)) + "' <= ENDDATE"));
		assertTrue(sql.getValue(), sql.getValue().contains(JdmoUtil.formatDBString(TimeZoneUtil.toTimestamp(end)) + "' >= STARTDATE"));
	}
}
