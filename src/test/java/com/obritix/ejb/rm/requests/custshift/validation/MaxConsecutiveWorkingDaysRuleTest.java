/*
 * check builds workedDays shifts on consecutive days, each starting 09:00 GMT and lasting 480
 * minutes, from day 100 after the epoch. It then runs checkRuleHours for employee 7 over day 100
 * to day 107 against a mocked org limit. Four days against a limit of two give a soft result; two
 * against two give null.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.rm.requests.common.validation.Validatable;
import com.obritix.ejb.rm.requests.common.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Custom shift: more working days in a row than the org allows give a warning naming the
 * employee.
 */
public class MaxConsecutiveWorkingDaysRuleTest {

	/**
	 * Milliseconds in a day: 24 × 3,600,000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600000L;

	private static ValidationResult check(int workedDays, int maxDays) throws Exception {
		Organization org = mock(Organization.class);
		when(org.getMaxConsecutiveWorkingDay()).thenReturn(maxDays);
		// In GMT the day boundaries fall on multiples of DAY, and 09:00 plus 480 minutes ends at
		// 17:00, so each shift stays inside one day.
		when(org.getTimeZone()).thenReturn(TimeZone.getTimeZone("GMT"));
		List<ShiftAssignment> shifts = new ArrayList<ShiftAssignment>();
		for (int i = 0; i < workedDays; i++) {
			ShiftAssignment sa = new ShiftAssignment();
			sa.setStartTime(new Date(100 * DAY + i * DAY + 9 * 3600000L));
			sa.setDuration(480);
			shifts.add(sa);
		}
		MaxConsecutiveWorkingDaysRule rule = new MaxConsecutiveWorkingDaysRule();
		// The cache field is set directly. Its mock names employee 7 "Smith", the name the warning
		// is to carry.
		rule.m_vc = mock(CustShiftValidationCache.class);
		when(rule.m_vc.getEmployeeNameByID(new ID(7))).thenReturn("Smith");
		return rule.checkRuleHours(new ID(7), new Date(100 * DAY), new Date(107 * DAY), shifts, org, mock(Validatable.class));
	}

	@Test
	public void tooManyConsecutiveDaysGiveWarning() throws Exception {
		ValidationResult result = check(4, 2);
		assertTrue(result.isSoft());
		// Only the resource key is checked, not the message text.
		assertEquals("NONLOCALIZED_MESSAGE", result.getMessageResource());
	}

	@Test
	public void daysWithinLimitPass() throws Exception {
		// Working exactly the allowed number of days passes, so the limit is inclusive.
		assertNull(check(2, 2));
	}
}
