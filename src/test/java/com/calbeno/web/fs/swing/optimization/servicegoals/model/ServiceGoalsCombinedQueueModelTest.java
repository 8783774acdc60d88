/*
 * Checks that a failure in a combined queue model's save reaches the caller. When the model saves
 * its own service goals and the data service fails, save must throw a RuntimeException that wraps
 * that same failure instead of dropping it.
 */
package com.calbeno.web.fs.swing.optimization.servicegoals.model;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.calbeno.web.fs.swing.optimization.servicegoals.ServiceGoalsDataService;
import com.obritix.ejb.bbm.base.BbmTimeSeriesException;
import com.obritix.ejb.bbm.campaign.model.SPQueue;
import com.obritix.ejb.bbm.timeseries.model.ClientServiceGoalTraceCube;
import com.obritix.ejb.bbm.workload.model.Media;
import com.obritix.ejb.bbm.workload.model.TimeUnit;

import org.junit.Test;

public class ServiceGoalsCombinedQueueModelTest
{
	@Test
	@SuppressWarnings("unchecked")
	public void aFailedSaveOfACombinedQueueWithItsOwnGoalsReachesTheCaller() throws Exception
	{
		SPQueue queue = new SPQueue();
		// The queue's media and the constituents' time unit are the only state given to the model,
		// and everything else is mocked.
		queue.setMediaID(Media.MEDIA_ID_PHONE);
		ServiceGoalsMultiQueueModel<ServiceGoalsSingleQueueModel> constituents = mock(ServiceGoalsMultiQueueModel.class);
		when(constituents.getTimeUnit()).thenReturn(TimeUnit.Seconds);
		ServiceGoalsDataService dataService = mock(ServiceGoalsDataService.class);
		BbmTimeSeriesException failure = new BbmTimeSeriesException(1);
		// Every save call on the data service throws the same BbmTimeSeriesException instance, so
		// assertSame can prove that this instance, not a copy, is the cause passed up.
		doThrow(failure).when(dataService).save(any(), any(), any(), any());
		ServiceGoalsCombinedQueueModel<?> model = new ServiceGoalsCombinedQueueModel<>(queue, constituents,
				mock(ClientServiceGoalTraceCube.class), null, dataService);

		assertSame(failure, assertThrows(RuntimeException.class, model::save).getCause());
	}
}
