/*
 * Tests two steps of ScheduleMessageSchedulerHelper: copying a SchedulingState onto a
 * WSAutoScheduleRequest, and checking a message's secondary parameters. The first test starts from
 * a request that already holds stored codes and a stored message, so it shows the helper appending
 * to them rather than replacing them. The second test shows that the helper turns down the
 * schedule-until-stopped algorithm.
 */
package com.calbeno.ejb.facade.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.campaign.model.SchedulingWarning;
import com.calbeno.ejb.bbm.schedule.model.WSAutoScheduleRequest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ScheduleMessageSchedulerHelperTest {

	/**
	 * A finished run (100%) that reports an error warning ends in status "E", and its warnings are
	 * appended "|"-delimited after the codes already stored on the request.
	 */
	@Test
	public void errorWarningOverridesCompletedStatusAndAppendsWarnings() {
		WSAutoScheduleRequest request = new WSAutoScheduleRequest();
		// Fields 5 and 6 start with one stored value each. The assertions show field 6 is what
		// getStatusMessage returns.
		request.setFieldValue(5, "W0");
		request.setFieldValue(6, "old");
		SchedulingState state = mock(SchedulingState.class);
		SchedulingWarning warning = mock(SchedulingWarning.class);
		SchedulingWarning error = mock(SchedulingWarning.class);
		when(warning.getTypeIndex()).thenReturn(1);
		when(warning.getTypeString()).thenReturn("W1");
		when(warning.getWarning()).thenReturn("warn");
		// Of the two warnings, only this one has a negative type index, and it is the one expected
		// to turn the status into "E".
		when(error.getTypeIndex()).thenReturn(-2);
		when(error.getTypeString()).thenReturn("E1");
		when(error.getWarning()).thenReturn("fail");
		// Progress is full, so the "E" status comes from the warning and not from an unfinished
		// run.
		when(state.getOverallStatus()).thenReturn(100);
		when(state.getWarnings()).thenReturn(Arrays.asList(warning, error));

		boolean hasError = new ScheduleMessageSchedulerHelper().copySchedulingStateToRequestAndGetErrorStatus(request, state);

		assertTrue(hasError);
		assertEquals("E", request.getSchedulingStatus());
		assertEquals(100, request.getProgress());
		// Each warning's type string is appended with "|": "W0" becomes "W0|W1", then "W0|W1|E1".
		assertEquals("W0|W1|E1", request.getFieldValue(5));
		assertEquals("old|warn|fail", request.getStatusMessage());
	}

	/** A message whose algorithm (TIMETOSCHEDULE) is schedule until stopped is rejected. */
	@Test
	public void scheduleUntilStoppedAlgorithmIsRejected() {
		ScheduleRequestsMessage message = new ScheduleRequestsMessage(Collections.emptyList(), false, 0, null, false, false, false);
		// TIMETOSCHEDULE is the only secondary parameter set, so the rejection rests on the
		// algorithm value alone.
		message.getScheduleRequestParameters().setSecondarySchedParams(Collections.<String, Object>singletonMap("TIMETOSCHEDULE",
				ScheduleMessageSchedulerHelper.SCHEDULING_ALGO_UNTIL_STOPPED));

		assertFalse(new ScheduleMessageSchedulerHelper().validateSecondaryParamsAndUpdateInvalidRequests(message));
	}
}
