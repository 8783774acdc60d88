/*
 * Checks that createStrategicForecasts rejects an empty list with a WFOException carrying HTTP
 * status CONFLICT.
 */
package com.calbeno.web.rest.planner.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.calbeno.web.rest.exception.checked.WFOException;

import java.util.Collections;

import javax.ws.rs.core.Response;

import org.junit.Test;

public class StrategicForecastFacadeImplTest {

	@Test
	public void creatingFromAnEmptyListIsAConflict() {
		try {
			// The first argument is null, so the empty list must be rejected before anything uses
			// it.
			new StrategicForecastFacadeImpl().createStrategicForecasts(null, Collections.emptyList());
			fail();
		} catch (WFOException ex) {
			assertEquals(Response.Status.CONFLICT, ex.getStatus());
		}
	}
}
