package com.calbeno.web.core.dashboard.portlets;

import com.fenlevo.web.uif.Log;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.obritix.common.logging.Category;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * A dashboard portlet that shows a page of the web program in an iframe, one page per portlet
 * mode: the URL of a mode is its preference "&lt;MODE&gt;ModeURL" unless the portlet gives
 * another ({@link #getURL(PortletRequest)}). The pages switch the portlet's mode through the
 * dashboard's script ({@link #getPortletModeSwitchJavacript(String, String)}).
 */
public class MultiIFramePortlet extends GenericPortlet
{
	protected static Category log = Log.initCategory(MultiIFramePortlet.class.getName());

	/**
	 * @return the URL of the page the iframe shows in the request's mode
	 */
	protected String getURL(PortletRequest request)
	{
		// The mode's toString gives the key prefix. For example, view mode reads "viewModeURL".
		// With no preference set, the frame is blank.
		return request.getPreferences().getValue(request.getPortletMode().toString() + "ModeURL", "about:blank");
	}

	/**
	 * Writes the iframe of the mode's page.
	 */
	protected void doDispatch(RenderRequest request, RenderResponse response) throws PortletException, IOException
	{
		response.setContentType("text/html");
		PrintWriter writer = response.getWriter();
		// The id and the URL are HTML-escaped because both go inside double-quoted attribute
		// values.
		writer.write("<iframe id=\"" + PageComponent.escapeHtmlText(response.getNamespace()) + "_frame\" src=\""
				+ PageComponent.escapeHtmlText(getURL(request)) + "\" width=\"100%\" height=\"100%\" frameborder=\"0\"></iframe>");
		writer.flush();
	}

	/**
	 * @return the script that switches the portlet of the template (on the dashboard holding the
	 *         page) to the mode
	 */
	public static String getPortletModeSwitchJavacript(String templateID, String mode)
	{
		return getPortletModeSwitchJavacript(templateID, mode, null);
	}

	private static String getPortletModeSwitchJavacript(String templateID, String mode, String action)
	{
		// Each argument is JavaScript-escaped inside double quotes. For example, "t1" and "view"
		// give parent.switchPortletMode("t1", "view"); The call goes to parent because the page
		// runs inside the portlet's iframe.
		StringBuilder sb = new StringBuilder("parent.switchPortletMode(\"").append(PageComponent.escapeJS(templateID))
				.append("\", \"").append(PageComponent.escapeJS(mode)).append("\"");
		// With no action, the third argument is left out entirely rather than passed as null.
		if (action != null)
		{
			sb.append(", \"").append(PageComponent.escapeJS(action)).append("\"");
		}
		return sb.append(");").toString();
	}

	/**
	 * @return a script element that switches the portlet of the template to the mode, telling
	 *         the dashboard the action that ended the former mode (e.g. "save", "cancel")
	 */
	public static String getPortletModeSwitchJavascriptTag(String templateID, String mode, String action)
	{
		return "<script type=\"text/javascript\">" + getPortletModeSwitchJavacript(templateID, mode, action) + "</script>";
	}
}
