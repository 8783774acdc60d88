/*
 * Checks how ScheduleEventsRestService.getAllEntities turns request parameters into a facade
 * query. An employeeId takes precedence over an organizationId, the ISO start time becomes a Date,
 * and a request with neither ID fails with a WFOException that WFOExceptionMapper answers with
 * 409. The service is wired by hand with a mocked facade and a mocked servlet request.
 */
package com.calbeno.web.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.entity.ScheduleEventsEntity;
import com.calbeno.web.rest.exception.WFOExceptionMapper;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rest.facade.IScheduleEventsFacade;
import com.fenlevo.web.uif.system.RequestContext;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ScheduleEventsRestServiceTest {

	private final IScheduleEventsFacade m_facade = mock(IScheduleEventsFacade.class);
	private final HttpServletRequest m_request = mock(HttpServletRequest.class);

	/** the service as the JAX-RS runtime has it: facade set, request injected */
	private ScheduleEventsRestService service() throws Exception {
		ScheduleEventsRestService service = new ScheduleEventsRestService();
		service.setScheduleEventsFacade(m_facade);
		// Only the runtime's injection fills the request field, so it is set here by reflection;
		// if the service renames the field, getDeclaredField throws NoSuchFieldException.
		Field request = ScheduleEventsRestService.class.getDeclaredField("request");
		request.setAccessible(true);
		request.set(service, m_request);
		return service;
	}

	@Test
	public void employeeWinsOverOrganization() throws Exception {
		when(m_request.getParameter("employeeId")).thenReturn("5");
		when(m_request.getParameter("organizationId")).thenReturn("7");
		when(m_request.getParameter("startTime")).thenReturn("2024-03-01T00:00:00Z");
		ScheduleEventsEntity event = new ScheduleEventsEntity();
		// The stub matches only employee ID 5 with null as the organization argument. The start
		// time is midnight UTC, 1709251200 seconds after the epoch, which gives the Date of
		// 1709251200000 ms. If the service also passed organization 7, Mockito would answer the
		// unmatched call with an empty list and the assertion would fail.
		when(m_facade.getAllScheduleEvents(any(RequestContext.class), eq(new ID(5)), isNull(),
				eq(new Date(1709251200000L)), isNull())).thenReturn(Collections.singletonList(event));

		List<ScheduleEventsEntity> events = service().getAllEntities();

		assertEquals(Collections.singletonList(event), events);
	}

	@Test
	public void withoutEmployeeAndOrganizationTheCallIsAConflict() throws Exception {
		try {
			// No parameters are stubbed, so getParameter returns null for both IDs.
			service().getAllEntities();
			fail("employeeId or organizationId is required");
		} catch (WFOException e) {
			assertEquals(409, new WFOExceptionMapper().toResponse(e).getStatus());
		}
	}
}
