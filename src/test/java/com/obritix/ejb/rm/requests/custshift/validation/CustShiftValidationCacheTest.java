/*
 * Builds an existing eight-hour shift with one 15-minute event and a custom shift request for the
 * same shift one hour later. It asks the validation cache to convert the request into a new shift
 * assignment based on the old one. Activity lookups go to a mocked manager, which is registered in
 * the shared home registry and removed after the test.
 */
package com.obritix.ejb.rm.requests.custshift.validation;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.ejb.ActivityManagerHome;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.rm.requests.custshift.model.CustShiftReq;

public class CustShiftValidationCacheTest
{
	@After
	public void removeHome() throws Exception
	{
		homes().remove("obritix/activitymanager");
	}

	/** Moving an unchanged shift an hour later moves the new shift's events, not the old shift's. */
	@Test
	public void movedShiftLeavesOldShiftEventsInPlace() throws Exception
	{
		ActivityManager activities = mock(ActivityManager.class);
		// Any activity ID yields a blank Activity, so the conversion can look up the event's
		// activity without a real manager.
		when(activities.findActivityById(any())).thenReturn(new Activity());
		ActivityManagerHome home = mock(ActivityManagerHome.class);
		when(home.create()).thenReturn(activities);
		homes().put("obritix/activitymanager", home);

		long hour = 3600000L;
		ShiftAssignment oldShift = new ShiftAssignment();
		oldShift.setShiftID(new ID(5));
		// The old shift runs 08:00-16:00 (480 minutes) with its event at 10:00. The request asks
		// for 09:00-17:00, the same length one hour later.
		oldShift.setStartTime(new Date(8 * hour));
		oldShift.setDuration(480);
		ShiftEventAssignment event = new ShiftEventAssignment();
		event.setActivityID(new ID(7));
		event.setStartTime(new Date(10 * hour));
		event.setDuration(15);
		oldShift.addShiftEventAssignment(event);
		CustShiftReq csr = new CustShiftReq(1L);
		csr.setShiftID(new ID(5));
		csr.setShiftStartTime(new Date(9 * hour));
		csr.setShiftEndTime(new Date(17 * hour));

		// The mocked WorkRuleManager answers every call with Mockito defaults.
		ShiftAssignment newShift = new CustShiftValidationCache(csr).convertToShiftAssignment(false,
			mock(WorkRuleManager.class), csr, oldShift, false);

		// Worked shift: the event keeps its two-hour offset from the shift start, so 09:00 + 2h
		// gives 11:00 in the new shift.
		assertEquals(new Date(11 * hour), newShift.getChildren().iterator().next().getStartTime());
		// The old shift's event must still be at 10:00, so the conversion moved a copy rather than
		// the original.
		assertEquals(new Date(10 * hour), oldShift.getChildren().iterator().next().getStartTime());
	}
}
