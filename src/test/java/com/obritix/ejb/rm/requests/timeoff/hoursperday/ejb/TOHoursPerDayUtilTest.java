/*
 * One test: updateTOEventToHoursPerDay changes the stored row in place, and the activity ID it
 * ends with is the recalculated row's, 12, not its own 11.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import static org.junit.Assert.assertEquals;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;

import org.junit.Test;

/**
 * Time off hours per day: a stored row updated from a recalculated one.
 */
public class TOHoursPerDayUtilTest {

	@Test
	public void updateTakesTheNewActivity() {
		TOHoursPerDay stored = new TOHoursPerDay();
		stored.setActivityID(new ID(11));
		TOHoursPerDay recalculated = new TOHoursPerDay();
		recalculated.setActivityID(new ID(12));

		TOHoursPerDayUtil.updateTOEventToHoursPerDay(stored, recalculated);

		assertEquals(new ID(12), stored.getActivityID());
	}
}
