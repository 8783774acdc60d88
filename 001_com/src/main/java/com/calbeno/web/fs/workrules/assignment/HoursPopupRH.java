/*
 * Request handler whose processRequest body is empty, so a request does no work here.
 */
package com.calbeno.web.fs.workrules.assignment;

import com.obritix.web.core.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

public class HoursPopupRH extends RequestHandler 
{
	public void processRequest(RequestContext context) throws Exception
	{
	}
}
