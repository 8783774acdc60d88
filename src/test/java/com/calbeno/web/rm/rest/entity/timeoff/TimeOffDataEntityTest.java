/*
 * Checks how TimeOffDataEntity.setRequestableActivities sets each activity's waitlist and paid
 * flags. It takes them from the activity, a properties map, a boolean argument and a map of pools.
 */
package com.calbeno.web.rm.rest.entity.timeoff;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;

import java.util.Collections;

import org.junit.Test;

public class TimeOffDataEntityTest {

	@Test
	public void userNotAuthorizedToWaitlistCannotWaitlistInAWaitlistPool() {
		Activity vacation = new Activity();
		vacation.setID(new ID(5));
		vacation.setName("Vacation");
		TOPool mainPool = new TOPool();
		mainPool.setWaitlistEnabled(true);
		TimeOffDataEntity data = new TimeOffDataEntity();

		// The boolean argument is false, and the only pool, stored under a null key, has
		// waitlisting on, yet the activity is expected not to be waitlistable.
		data.setRequestableActivities(Collections.singletonList(vacation), Collections.emptyMap(), false,
				Collections.singletonMap(null, mainPool));

		assertFalse(data.getRequestableActivities().get(0).getcanWaitlist());
	}

	@Test
	public void paidActivityWithoutPropertiesIsReportedPaid() {
		Activity vacation = new Activity();
		vacation.setID(new ID(5));
		vacation.setName("Vacation");
		vacation.setPaid(true);
		TimeOffDataEntity data = new TimeOffDataEntity();

		// The properties map is empty, so the paid flag is expected to come from the activity
		// itself.
		data.setRequestableActivities(Collections.singletonList(vacation), Collections.emptyMap(), false,
				Collections.emptyMap());

		assertTrue(data.getRequestableActivities().get(0).isPaid());
	}
}
