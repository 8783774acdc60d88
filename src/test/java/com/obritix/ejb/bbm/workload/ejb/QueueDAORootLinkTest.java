package com.obritix.ejb.bbm.workload.ejb;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

import com.obritix.common.datatypes.ID;

/**
 * The root link queues of a scheduling period without chains: none (the select filters on the media's
 * ISMULTISELECT).
 */
public class QueueDAORootLinkTest
{
	@Test
	public void noChainNoRootLinkQueue() throws Exception
	{
		// A scheduling period with no chains gives an empty list, not null.
		assertEquals(Collections.emptyList(), QueueDAO.getRootLinkQueueIDs(new ID(-98751)));
	}
}
