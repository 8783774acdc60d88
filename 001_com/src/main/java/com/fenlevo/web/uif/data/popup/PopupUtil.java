package com.fenlevo.web.uif.data.popup;

import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.MainServlet;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Writes the script that registers a popup of a page action in the browser.
 */
public class PopupUtil
{
	private PopupUtil()
	{
	}

	/**
	 * @return the URL of the popup's screen with its parameters
	 */
	public static String getPopupURL(PopupArgument arg)
	{
		String prefix = RequestContext.getUrlPrefix();
		// A null prefix leaves the URL starting at the servlet path.
		StringBuilder url = new StringBuilder((prefix == null) ? "" : prefix);
		url.append(MainServlet.SERVLET_PATH).append('/').append(arg.getScreen());
		// An empty parameter string adds no '?'.
		if (arg.getParameters() != null && arg.getParameters().length() > 0)
		{
			url.append('?').append(arg.getParameters());
		}
		return url.toString();
	}

	/**
	 * @return the window.open features for the popup's size, position and scroll bars
	 */
	public static String getWindowFeatures(PopupArgument arg)
	{
		StringBuilder features = new StringBuilder();
		// For "400,300,ctr,ctr" with no resize and scrollbars 0, this gives
		// "width=400,height=300,resizable=no,scrollbars=0". Entries after the fourth are ignored,
		// and blank ones are skipped, so "400,,10" sets only width and left.
		String[] args = (arg.getWindowArgs() == null) ? new String[0] : arg.getWindowArgs().split(",");
		String[] names = { "width", "height", "left", "top" };
		for (int i = 0; i < args.length && i < names.length; i++)
		{
			String value = args[i].trim();
			if (value.length() == 0 || "ctr".equalsIgnoreCase(value))
			{
				continue;
			}
			features.append(names[i]).append('=').append(value).append(',');
		}
		features.append("resizable=").append(arg.isResizable() ? "yes" : "no");
		features.append(",scrollbars=").append(arg.getScrollbars());
		return features.toString();
	}

	/**
	 * @return the script that registers the popup under its page action in the page's popupArgs
	 */
	public static String getJSForPopupArg(PopupArgument arg)
	{
		StringBuilder js = new StringBuilder();
		// The map is created once per page, so each later popup adds its own entry.
		js.append("if (!window.popupArgs) { window.popupArgs = {}; }\n");
		// Every value sits inside a double-quoted script string, so each one passes through
		// PageComponent.escapeJS.
		js.append("window.popupArgs[\"").append(PageComponent.escapeJS(arg.getAction())).append("\"] = {url: \"")
			.append(PageComponent.escapeJS(getPopupURL(arg))).append("\", fields: \"")
			.append(PageComponent.escapeJS(arg.getFieldNames())).append("\", features: \"")
			.append(PageComponent.escapeJS(getWindowFeatures(arg))).append("\", center: ")
			.append(arg.getWindowArgs() != null && arg.getWindowArgs().contains("ctr")).append("};\n");
		return js.toString();
	}
}
