/*
 * Checks TimeOffDataRestService.getTODataEntity. The employeeId parameter is parsed into an ID and
 * passed to the facade, and the facade's result is returned as it is. An empty employeeId is
 * answered with 409 and the message "no employeeId found". The service gets its facade through the
 * setter and its private request field by reflection.
 */
package com.calbeno.web.rm.rest.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.calbeno.web.rest.exception.WFOExceptionMapper;
import com.calbeno.web.rest.exception.checked.WFOException;
import com.calbeno.web.rm.rest.entity.timeoff.TimeOffDataEntity;
import com.calbeno.web.rm.rest.facade.timeoff.ITimeOffDataFacade;
import com.fenlevo.web.uif.system.RequestContext;

import java.lang.reflect.Field;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.junit.Test;

public class TimeOffDataRestServiceTest {

	private final ITimeOffDataFacade m_facade = mock(ITimeOffDataFacade.class);
	private final HttpServletRequest m_request = mock(HttpServletRequest.class);

	/** the service as the JAX-RS runtime has it: facade set, request injected */
	private TimeOffDataRestService service() throws Exception {
		TimeOffDataRestService service = new TimeOffDataRestService();
		service.setTimeOffDataFacade(m_facade);
		// Reflection takes the place of the runtime's injection of the request, so the field name
		// must match the one the service declares.
		Field request = TimeOffDataRestService.class.getDeclaredField("request");
		request.setAccessible(true);
		request.set(service, m_request);
		return service;
	}

	@Test
	public void timeOffDataOfTheEmployeeComesFromTheFacade() throws Exception {
		when(m_request.getParameter("employeeId")).thenReturn("12");
		TimeOffDataEntity data = new TimeOffDataEntity();
		// The stub requires ID 12 and null as the last argument, so a call with any other values
		// gets Mockito's default null and assertSame fails.
		when(m_facade.getTimeOffDataById(any(RequestContext.class), eq(new ID(12)), isNull())).thenReturn(data);

		// assertSame shows that the service returns the facade's object itself.
		assertSame(data, service().getTODataEntity());
	}

	@Test
	public void missingEmployeeIsAnsweredWithConflict() throws Exception {
		when(m_request.getParameter("employeeId")).thenReturn("");
		try {
			service().getTODataEntity();
			fail("an employee is required");
		} catch (WFOException e) {
			Response response = new WFOExceptionMapper().toResponse(e);
			assertEquals(409, response.getStatus());
			assertEquals("no employeeId found", response.getEntity());
		}
		// Checked after the catch: the service must refuse the request before it touches the
		// facade at all.
		verifyZeroInteractions(m_facade);
	}
}
