/*
 * Checks readCampaignScopes with a mocked Jdmo whose rowset yields three rows. For each campaign
 * it builds a map of CampaignScope: the null key holds all media together and each medium ID has
 * its own scope. Every scope collects the set of queues and, per service point, the list of queues
 * in row order.
 */
package com.obritix.ejb.bbm.timeseries.ejb;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoRowset;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class TimeSeriesReportFacadeManagerEJBTest
{
	/** A campaign's queues are dumped together for all its media and apart for each medium. */
	@Test
	public void campaignQueuesAreScopedForAllMediaAndPerMedium() throws Exception
	{
		// rows: campaign, service point, queue, medium
		JdmoRowset rs = mock(JdmoRowset.class);
		// Three rows are read, then false ends the loop. Each getID stub returns that row's value
		// in turn.
		when(rs.next()).thenReturn(true, true, true, false);
		when(rs.getID(1)).thenReturn(new ID(1), new ID(1), new ID(1));
		when(rs.getID(2)).thenReturn(new ID(10), new ID(10), new ID(11));
		// Column 5 holds the queue and column 6 the medium.
		when(rs.getID(5)).thenReturn(new ID(100), new ID(101), new ID(102));
		when(rs.getID(6)).thenReturn(new ID(7), new ID(8), new ID(7));
		Jdmo dmo = mock(Jdmo.class);
		// Any SQL returns the stub rowset, so the query text is not checked.
		when(dmo.createRowset(anyString())).thenReturn(rs);

		Map<ID, Map<ID, TimeSeriesReportFacadeManagerEJB.CampaignScope>> campaigns = TimeSeriesReportFacadeManagerEJB.readCampaignScopes(dmo);

		Map<ID, TimeSeriesReportFacadeManagerEJB.CampaignScope> scopes = campaigns.get(new ID(1));
		// The key order is part of the result: the all-media scope first, then each medium in the
		// order its rows appear.
		assertEquals(Arrays.asList(null, new ID(7), new ID(8)), Arrays.asList(scopes.keySet().toArray()));
		TimeSeriesReportFacadeManagerEJB.CampaignScope all = scopes.get(null);
		assertEquals(new HashSet<ID>(Arrays.asList(new ID(100), new ID(101), new ID(102))), all.m_queues);
		// Service point 10's queues stay in row order.
		assertEquals(Arrays.asList(new ID(100), new ID(101)), all.m_spQueues.get(new ID(10)));
		TimeSeriesReportFacadeManagerEJB.CampaignScope medium7 = scopes.get(new ID(7));
		assertEquals(Arrays.asList(new ID(100)), medium7.m_spQueues.get(new ID(10)));
		assertEquals(Arrays.asList(new ID(102)), medium7.m_spQueues.get(new ID(11)));
		// Medium 8 appears only in the second row, so its only service point is 10.
		assertEquals(new HashSet<ID>(Arrays.asList(new ID(10))), scopes.get(new ID(8)).m_spQueues.keySet());
	}
}
