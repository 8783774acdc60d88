package com.fenlevo.web.uif.login;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The signout screen: ends the session and the container's sign-in, and shows the sign-in form.
 */
public class SignOutRequestHandler extends SignInRequestHandler
{
	public void processRequest(RequestContext context) throws Exception
	{
		// This runs for any method, GET included. The form that follows names no screen to go on
		// to.
		signOut(context.getRequest());
		context.setPageModel(new SignInPageModel(context, null, null));
	}
}
