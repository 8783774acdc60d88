package com.fenlevo.web.uif.login;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.l10n.UIFWebBundleKey;
import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The signin screen: shows the sign-in form (SignInPageModel). A post of it signs the user in with
 * the container's realm (request.login) and puts him into the session as SignInFilter does, then
 * sends the browser on to the screen the screen parameter names when the request mappings hold it,
 * else shows who is signed in. A wrong password or an empty field shows the form again with an
 * error, nobody signed in.
 */
public class SignInRequestHandler extends RequestHandler
{
	/** The screen of the sign-in form. */
	public static final String SCREEN = "signin";

	/** The parameter naming the screen to go on to once signed in. */
	public static final String SCREEN_PARAMETER = "screen";

	public void processRequest(RequestContext context) throws Exception
	{
		HttpServletRequest request = context.getRequest();
		String screen = context.getParameter(SCREEN_PARAMETER);
		// Any method other than POST just shows the form.
		if (!"POST".equals(request.getMethod()))
		{
			context.setPageModel(new SignInPageModel(context, screen, null));
			return;
		}
		// request.login fails while a principal is already set. Signing out first also drops the
		// session the browser came with, so the sign-in gets a new one.
		signOut(request);
		// the container keeps the signed-in principal in the session it finds
		request.getSession(true);
		String userName = context.getParameter("username");
		String password = context.getParameter("password");
		// Empty fields skip login altogether, which leads to the error below.
		if (userName != null && userName.length() > 0 && password != null && password.length() > 0 && login(request, userName, password))
		{
			// A null token makes signIn use the principal that login has just set.
			SignInFilter.signIn(request, null);
		}
		User user = context.getUser();
		if (user == null)
		{
			// Sign-in failed, so the principal and session are dropped again and nobody stays
			// signed in.
			signOut(request);
			SignInPageModel model = new SignInPageModel(context, screen, null);
			model.addPageMessage(new Message(Message.ERROR, UIFWebBundleKey.INVALID_LOGIN, SignInPageModel.BUNDLE));
			context.setPageModel(model);
			return;
		}
		Map<?, ?> screens = (Map<?, ?>) context.getAttribute(RequestContext.APPLICATION_SCOPE, MainServlet.SCREENS_KEY);
		// Only screens listed in the request mappings are redirected to. Any other screen shows
		// who is signed in.
		if (screen != null && screens.containsKey(screen))
		{
			context.getResponse().sendRedirect(context.getContextPath() + MainServlet.SERVLET_PATH + "/" + screen);
			return;
		}
		context.setPageModel(new SignInPageModel(context, screen, user));
	}

	/**
	 * @return whether the container's realm signed the user in with the password
	 */
	private static boolean login(HttpServletRequest request, String userName, String password)
	{
		try
		{
			request.login(userName, password);
			return true;
		}
		catch (ServletException ex)
		{
			// A wrong password or a refused login ends up here.
			return false;
		}
	}

	/**
	 * Ends the container's sign-in and the request's session.
	 */
	protected static void signOut(HttpServletRequest request) throws ServletException
	{
		// The container's sign-in ends before the session it is kept in is invalidated.
		request.logout();
		HttpSession session = request.getSession(false);
		if (session != null)
		{
			session.invalidate();
		}
	}
}
