package com.obritix.ejb.rm.requests.swap.validation;

import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.ejb.rm.requests.swap.request.model.ShiftSwapRequest;
import com.obritix.ejb.rm.requests.swap.request.validation.SwappedShiftContainsGapHV;

import org.junit.Test;

/**
 * Shift swap: a request being withdrawn is not checked for gaps in the swapped shifts.
 */
public class SwappedShiftContainsGapHVTest {

	@Test
	public void withdrawRequestIsNotCheckedForGaps() throws Exception {
		ShiftSwapRequest ssr = mock(ShiftSwapRequest.class);
		when(ssr.getRequestStatus()).thenReturn("withdraw-request");
		assertNull(new SwappedShiftContainsGapHV().validate(ssr));
	}
}
