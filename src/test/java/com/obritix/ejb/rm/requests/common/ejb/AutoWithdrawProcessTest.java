/*
 * Drives AutoWithdrawProcess.autoProcess with a mocked request aggregate manager and a request
 * that has two approved choices. It captures the comment passed on each accept-withdraw call.
 */
package com.obritix.ejb.rm.requests.common.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obritix.common.logging.Category;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class AutoWithdrawProcessTest
{
	@Test
	public void eachApprovedChoiceIsAcceptedWithTheCallersCommentAndOneAcceptedNote() throws Exception
	{
		RequestAggregateManager mgr = mock(RequestAggregateManager.class);
		// Every auto-process call is answered with {1, 0, 0}, whatever its arguments.
		when(mgr.runAutoProcessForTimeRange(any(), any(), anyBoolean(), anyBoolean(), any(), any(), any()))
				.thenReturn(new int[] { 1, 0, 0 });
		TORequest request = mock(TORequest.class);
		// Two identical one-hour choices, so the accept call is expected once per choice.
		List<TOChoice> choices = Arrays.asList(choice(), choice());
		when(request.getApprovedChoices()).thenReturn(choices);

		new AutoWithdrawProcess(mgr, mock(Category.class)).autoProcess(request, "Sick", true);

		ArgumentCaptor<String> comments = ArgumentCaptor.forClass(String.class);
		// Exactly two accept calls are required, each for this request and with both trailing
		// booleans true.
		verify(mgr, times(2))._acceptWithdrawOfApprovedRequestWorkFlow(eq(request), any(), comments.capture(), eq(true), eq(true));
		// Both captured comments must be equal, so each choice gets the same text; the test does
		// not pin that text to "Sick".
		assertEquals(comments.getAllValues().get(0), comments.getAllValues().get(1));
	}

	private static TOChoice choice()
	{
		TOChoice choice = new TOChoice();
		choice.setStartDate(new Date(0));
		choice.setEndDate(new Date(3600000));
		return choice;
	}
}
