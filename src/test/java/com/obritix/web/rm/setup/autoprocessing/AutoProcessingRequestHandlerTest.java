package com.obritix.web.rm.setup.autoprocessing;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;

public class AutoProcessingRequestHandlerTest
{
	/** Saving an empty form, which validation rejects, shows the edit page with its errors, not the list page. */
	@Test
	public void rejectedSaveShowsItsErrors() throws Exception
	{
		WebTestSupport web = new WebTestSupport("/request_processing_autoprocessinglist");
		web.params.put("pageAction", "SAVE_ACTION");
		RequestContext context = web.context();

		new AutoProcessingRequestHandler() {
			@Override
			protected boolean isAuthorizedForOrg(RequestContext c, String[] privileges, boolean isAnyPrivilege) {
				return true;
			}
		}.processRequest(context);

		assertTrue(context.getPageModel() instanceof AutoProcessingEditPageModel && context.getPageModel().hasError());
	}
}
