/*
 * A request handler whose processRequest does nothing for any request it receives.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class TimeBankEffectivityPopupRH extends RequestHandler {
	public void processRequest(RequestContext context) throws Exception {
		// nothing to do here
	}
}
