package com.fenlevo.web.uif.pagecomponent.screentoggler;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * Toggles a page between two screens shown side by side and one of them shown full size. The
 * state (an Integer: 0 the first screen full size, 1 both screens) is posted under the
 * component's name and kept in the session under the key of the two screens, "screen1-screen2",
 * so that other requests (e.g. an applet's) can read it with {@link #getSessionState}.
 */
public class ScreenTogglerPC extends PageComponent
{
	/** The state with the first screen full size. */
	public static final int FULL_SCREEN = 0;

	/** The state with both screens shown. */
	public static final int SPLIT_SCREEN = 1;

	/**
	 * Keeps these entries apart from other session attributes.
	 */
	private static final String SESSION_KEY_PREFIX = "ScreenTogglerPC:";

	private final String m_stateKey;

	/**
	 * @param firstScreen the screen (with its query string) that may be shown full size
	 * @param secondScreen the other screen
	 */
	public ScreenTogglerPC(RequestContext context, String firstScreen, String secondScreen)
	{
		super(context, "screenToggler");
		// The key holds both screens with their query strings, e.g. "a.jsp?x=1-b.jsp". Every page
		// of the session with the same pair shares one state.
		m_stateKey = firstScreen + "-" + secondScreen;
	}

	/**
	 * @return the state kept in the session under the key of the two screens, or null
	 */
	public static Object getSessionState(RequestContext context, String stateKey)
	{
		return context.getAttribute(RequestContext.SESSION_SCOPE, SESSION_KEY_PREFIX + stateKey);
	}

	public static void setSessionState(RequestContext context, String stateKey, Object state)
	{
		context.setAttribute(RequestContext.SESSION_SCOPE, SESSION_KEY_PREFIX + stateKey, state);
	}

	/**
	 * @return the state of the toggler, both screens shown when none was kept
	 */
	public int getState()
	{
		Object state = getSessionState(m_context, m_stateKey);
		// Anything but an Integer, including null, counts as both screens shown.
		return (state instanceof Integer) ? ((Integer) state).intValue() : SPLIT_SCREEN;
	}

	/**
	 * Keeps the posted state in the session.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		String state = getParameter(request, getName());
		// A missing or empty parameter leaves the kept state as it is. Any integer is kept, not
		// only 0 or 1.
		if (state != null && state.length() > 0)
		{
			try
			{
				setSessionState(m_context, m_stateKey, Integer.valueOf(state));
			}
			catch (NumberFormatException ex)
			{
				// A non-numeric state fails the extraction without reaching
				// super.extractParameters.
				handleExtractParamException("ScreenTogglerPC.extractParameters", getName(), state, ex);
				return false;
			}
		}
		return super.extractParameters(request);
	}

	public String getHtmlDisplay()
	{
		int state = getState();
		// Every state other than FULL_SCREEN toggles to FULL_SCREEN.
		int other = (state == FULL_SCREEN) ? SPLIT_SCREEN : FULL_SCREEN;
		String name = escapeHtmlText(getName());
		return "<input type=\"hidden\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + state + "\">"
			+ "<a href=\"#\" class=\"screenToggler\" aria-pressed=\"" + (state == FULL_SCREEN) + "\" onclick=\""
			+ escapeHtmlText("document.getElementById('" + escapeJS(getName()) + "').value='" + other + "'; pageMediator.refreshPage(); return false;")
			+ "\"></a>";
	}
}
