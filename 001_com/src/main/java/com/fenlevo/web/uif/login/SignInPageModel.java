package com.fenlevo.web.uif.login;

import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.web.uif.l10n.UIFWebBundleKey;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * The sign-in page: the fields username and password and the button loginToolbar_LOGINLabel in a
 * form that posts back to the signin screen with the screen to go on to, working without client
 * scripts; for a user who has just signed in, a line naming him and a link to sign out.
 */
public class SignInPageModel extends PageModel
{
	/**
	 * The sign-in handler reads its error message from this bundle too.
	 */
	static final String BUNDLE = "com.fenlevo.web.uif.l10n.UIFWebBundle";

	/**
	 * @param screen the screen to go on to once signed in, or null
	 * @param user the user who has just signed in, or null for the form
	 */
	public SignInPageModel(RequestContext context, String screen, User user)
	{
		super(context);
		setTitle(i18n(BUNDLE, UIFWebBundleKey.LOGIN_TITLE));
		if (user != null)
		{
			// The escaping applies after the user name is formatted into the message.
			addGenericHTML("<p id=\"signedInUser\">" + escapeHtmlText(i18n(BUNDLE, UIFWebBundleKey.UP_LOGO_ALT_CURRENT_USER_MF, user.getUserName()))
				+ "</p><a href=\"" + escapeHtmlText(context.getContextPath() + "/control/signout") + "\">" + escapeHtmlText(i18n(BUNDLE, UIFWebBundleKey.UP_LOGOUT)) + "</a>");
			return;
		}
		// The hidden field carries the screen to go on to through the post.
		addGenericHTML("<input type=\"hidden\" name=\"" + SignInRequestHandler.SCREEN_PARAMETER + "\" value=\"" + escapeHtmlText(screen) + "\">"
			+ "<label for=\"username\">" + escapeHtmlText(i18n(BUNDLE, UIFWebBundleKey.LOGIN_USERNAME)) + "</label> <input type=\"text\" id=\"username\" name=\"username\"> "
			+ "<label for=\"password\">" + escapeHtmlText(i18n(BUNDLE, UIFWebBundleKey.PASSWORD)) + "</label> <input type=\"password\" id=\"password\" name=\"password\"> "
			+ "<button type=\"submit\" id=\"loginToolbar_LOGINLabel\">" + escapeHtmlText(i18n(BUNDLE, UIFWebBundleKey.LOGIN)) + "</button>");
	}

	public String getFormAction()
	{
		// The form posts back to the signin screen.
		return SignInRequestHandler.SCREEN;
	}
}
