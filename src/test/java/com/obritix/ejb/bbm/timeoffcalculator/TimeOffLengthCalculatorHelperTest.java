/*
 * Registers mocked EJB homes for the work resource, schedule access and holiday managers in the
 * test home registry, then asks the helper for a calculator over a two-day range. It verifies that
 * the hours-of-operation lookup was asked for the range widened to the organization's week start
 * and week end. The After method removes all three homes so that later tests cannot find them.
 */
package com.obritix.ejb.bbm.timeoffcalculator;

import static com.obritix.common.util.TestEJBHomes.homes;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManagerEJBHome;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManagerHome;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManagerEJBHome;
import com.obritix.ejb.bbm.workresource.model.Organization;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

public class TimeOffLengthCalculatorHelperTest {

	@After
	public void removeHomes() throws Exception {
		// The registry is reached through the static homes(), so every entry put by the test is
		// taken out here.
		homes().remove("obritix/workresourcemanager");
		homes().remove("obritix/scheduleaccess");
		homes().remove("obritix/holidaymanager");
	}

	/** The hours of operation are read for the range widened to whole organization weeks. */
	@Test
	public void hoursOfOperationCoverTheWidenedRange() throws Exception {
		Organization org = new Organization();
		org.setID(new ID(-83001));
		org.setTimeZone(TimeZone.getTimeZone("GMT"));
		WorkResourceManager wrm = mock(WorkResourceManager.class);
		// Only the organization lookup is stubbed; other calls on these mocks return Mockito
		// defaults.
		when(wrm.getOrganizationByID(org.getID())).thenReturn(org);
		WorkResourceManagerEJBHome wrmHome = mock(WorkResourceManagerEJBHome.class);
		when(wrmHome.create()).thenReturn(wrm);
		homes().put("obritix/workresourcemanager", wrmHome);
		ScheduleAccessManagerHome samHome = mock(ScheduleAccessManagerHome.class);
		when(samHome.create()).thenReturn(mock(ScheduleAccessManager.class));
		homes().put("obritix/scheduleaccess", samHome);
		HolidayManagerEJBHome hmHome = mock(HolidayManagerEJBHome.class);
		when(hmHome.create()).thenReturn(mock(HolidayManager.class));
		homes().put("obritix/holidaymanager", hmHome);
		// January 10 and 11, 2024 are passed as the narrow range that the helper must widen.
		Date start = new GregorianCalendar(2024, 0, 10).getTime();
		Date end = new GregorianCalendar(2024, 0, 11).getTime();

		TimeOffLengthCalculatorHelper.getCalculator(new ID(-83002), org.getID(), start, end, new HashMap());

		// The expected bounds are computed with the same TOCalcUtil helpers instead of being
		// written out. The test therefore checks that the widened dates are passed, not which
		// weekday begins a week.
		verify(wrm).getOrganizationHOOAssignments(org.getID(), TOCalcUtil.getDateForOrgWeekStart(org, start),
				TOCalcUtil.getDateForOrgWeekEnd(org, end));
	}
}
