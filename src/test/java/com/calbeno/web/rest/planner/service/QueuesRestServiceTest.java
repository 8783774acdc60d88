/*
 * QueuesRestService is built with a mocked facade passed through its setter. One test checks that
 * the two ISO instants reach the facade as exactly those Dates and that its list comes back
 * unchanged. The other checks that an unreadable date throws a BusinessWFOException, which
 * WFOExceptionMapper turns into 409 "Date is null", and that the facade is never called.
 */
package com.calbeno.web.rest.planner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

import com.calbeno.web.rest.exception.WFOExceptionMapper;
import com.calbeno.web.rest.exception.checked.BusinessWFOException;
import com.calbeno.web.rest.planner.entity.QueuesEntity;
import com.calbeno.web.rest.planner.facade.IQueuesFacade;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class QueuesRestServiceTest {

	/**
	 * Each test gets a fresh mock, since JUnit builds a new instance per test.
	 */
	private final IQueuesFacade m_facade = mock(IQueuesFacade.class);

	private QueuesRestService service() {
		QueuesRestService service = new QueuesRestService();
		service.setQueuesFacade(m_facade);
		return service;
	}

	@Test
	public void queuesOfThePeriodComeFromTheFacade() throws Exception {
		QueuesEntity queue = new QueuesEntity();
		// 1704067200000 is 2024-01-01T00:00:00Z and 1706659200000 is thirty days later,
		// 2024-01-31T00:00:00Z, so eq matches only if both strings parse to those exact instants.
		Date from = new Date(1704067200000L);
		Date to = new Date(1706659200000L);
		when(m_facade.getQueuesWithHistoryTimeseriesInThePeriod(any(RequestContext.class), eq(from), eq(to)))
				.thenReturn(Collections.singletonList(queue));

		List<QueuesEntity> queues = service().getQueuesWithDataInThePeriod("2024-01-01T00:00:00Z", "2024-01-31T00:00:00Z");

		assertEquals(1, queues.size());
		// The same entity object comes back, so the service passes the facade's list through as it
		// is.
		assertSame(queue, queues.get(0));
	}

	@Test
	public void unreadableDateIsAnsweredWithConflict() throws Exception {
		try {
			service().getQueuesWithDataInThePeriod("yesterday", "2024-01-31T00:00:00Z");
			// Reaching this line means the unreadable date was accepted.
			fail("an unreadable date must be refused");
		} catch (BusinessWFOException e) {
			Response response = new WFOExceptionMapper().toResponse(e);
			assertEquals(409, response.getStatus());
			assertEquals("Date is null", response.getEntity());
		}
		// The facade is never called when a date cannot be read.
		verifyZeroInteractions(m_facade);
	}
}
