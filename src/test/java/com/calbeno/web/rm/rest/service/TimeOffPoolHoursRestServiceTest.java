/*
 * Checks that TimeOffPoolHoursRestService refuses to save pool hours for a signed-in user who
 * lacks the privilege to edit available time off. The service must answer with status 403 and
 * never reach the facade.
 */
package com.calbeno.web.rm.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyZeroInteractions;

import com.calbeno.web.rest.exception.WFOExceptionMapper;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffPoolHoursParamEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffPoolHoursFacade;
import com.fenlevo.web.uif.system.WebTestSupport;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;

public class TimeOffPoolHoursRestServiceTest {

	@Test
	public void userWhoMayNotEditAvailableTimeOffCannotSavePoolHours() throws Exception {
		WebTestSupport web = new WebTestSupport("/topooldata/topoolhours").signIn();
		ITimeOffPoolHoursFacade facade = mock(ITimeOffPoolHoursFacade.class);
		TimeOffPoolHoursRestService service = new TimeOffPoolHoursRestService();
		service.setTimeOffPoolHoursFacade(facade);
		// The service's private request field is set by reflection to the test's signed-in
		// request.
		Field request = TimeOffPoolHoursRestService.class.getDeclaredField("request");
		request.setAccessible(true);
		request.set(service, web.request);

		try {
			service.saveTimeOffPoolHours(Collections.singletonList(new TimeOffPoolHoursParamEntity()));
			fail("saving pool hours needs the privilege to edit available time off");
		} catch (WFOException e) {
			// The exception is passed through WFOExceptionMapper to check the HTTP status a client
			// would receive.
			assertEquals(403, new WFOExceptionMapper().toResponse(e).getStatus());
		}
		// No call on the facade shows that the privilege check runs before any save work.
		verifyZeroInteractions(facade);
	}
}
