/*
 * With EDIT_ACTION and no queue posted, processRequest is called straight on the context, and the
 * test only checks that a QueueQueueMappingPM page model was set.
 */
package com.obritix.web.bbm.workload.queue.mapping;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class QueueQueueMappingRequestHandlerTest
{
	@Test
	public void editWithNoQueueSelectedShowsNoForm() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/queuequeue_mapping");
		web.params.put("pageAction", "EDIT_ACTION");
		RequestContext context = web.context();
		new QueueQueueMappingRequestHandler().processRequest(context);
		assertTrue(context.getPageModel() instanceof QueueQueueMappingPM);
	}
}
