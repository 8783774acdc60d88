/*
 * Calls processUpload with a request that asks for IMPORT_ACTION but carries no file, and expects
 * the resulting NullPointerException to reach the test.
 */
package com.obritix.web.rm.setup.allocations;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;

public class AvailableTimeOffImportPageModelTest
{
	/** An import submitted without a file fails, and the failure reaches the caller. */
	@Test(expected = NullPointerException.class)
	public void importWithoutFileFails() throws Exception
	{
		HttpServletRequest request = mock(HttpServletRequest.class);
		// Only the parameter map is stubbed; any other call on the Mockito mock returns a default
		// such as null.
		when(request.getParameterMap()).thenReturn(Collections.singletonMap("pageAction", new String[] { "IMPORT_ACTION" }));
		RequestContext context = mock(RequestContext.class);
		when(context.getRequest()).thenReturn(request);

		// The page model gets its context from WebTestSupport, while the upload reads the separate
		// mocked context.
		new AvailableTimeOffImportPageModel(new WebTestSupport("/availabletimeoff_import").context()).processUpload(context);
	}
}
