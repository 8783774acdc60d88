package com.fenlevo.web.uif.util.html;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * Builds links: "active" links that run a script when clicked, and plain links to a URL.
 */
public final class HtmlLinkUtil
{
	private HtmlLinkUtil()
	{
	}

	/**
	 * @param display the HTML shown as the link
	 * @param alt the text shown as tool tip, or null
	 * @param styleClass the style class of the link, or null/empty
	 * @param onClickJS the script run when the link is clicked
	 * @return a link that runs the script
	 */
	public static String createActiveLink(String display, String alt, String styleClass, String onClickJS)
	{
		// A script link uses "#" as its address.
		return createActiveLink("#", display, alt, null, styleClass, onClickJS, false, null, null);
	}

	/**
	 * @param description a text screen readers read after the link, or null
	 */
	public static String createActiveLink(String display, String alt, String styleClass, String onClickJS, String description)
	{
		return createActiveLink("#", display, alt, null, styleClass, onClickJS, false, null, description);
	}

	/**
	 * @param href the address of the link
	 * @param title the title of the link, or null
	 */
	public static String createActiveLink(String href, String display, String alt, String title, String styleClass, String onClickJS)
	{
		return createActiveLink(href, display, alt, title, styleClass, onClickJS, false, null, null);
	}

	/**
	 * @param isAccessible whether the link carries the ARIA label
	 * @param ariaLabel the label screen readers read for the link
	 */
	public static String createActiveLink(String href, String display, String alt, String title, String styleClass, String onClickJS,
		boolean isAccessible, String ariaLabel)
	{
		return createActiveLink(href, display, alt, title, styleClass, onClickJS, isAccessible, ariaLabel, null);
	}

	private static String createActiveLink(String href, String display, String alt, String title, String styleClass, String onClickJS,
		boolean isAccessible, String ariaLabel, String description)
	{
		StringBuilder sb = new StringBuilder("<a href=\"");
		// A null or empty address falls back to "#".
		sb.append(PageComponent.escapeHtmlText((href == null || href.length() == 0) ? "#" : href)).append('"');
		// The title wins over alt; alt becomes the tool tip only when the title is null or empty.
		String tip = (title != null && title.length() > 0) ? title : alt;
		if (tip != null && tip.length() > 0)
		{
			sb.append(" title=\"").append(PageComponent.escapeHtmlText(tip)).append('"');
		}
		if (styleClass != null && styleClass.length() > 0)
		{
			sb.append(" class=\"").append(PageComponent.escapeHtmlText(styleClass)).append('"');
		}
		// The ARIA label is written only with isAccessible set and a non-null label; an empty
		// label is still written.
		if (isAccessible && ariaLabel != null)
		{
			sb.append(" aria-label=\"").append(PageComponent.escapeHtmlText(ariaLabel)).append('"');
		}
		if (onClickJS != null && onClickJS.length() > 0)
		{
			// ";return false;" keeps the browser from following the address after the script runs,
			// so "#" neither jumps nor changes the URL.
			sb.append(" onclick=\"").append(PageComponent.escapeHtmlText(onClickJS + ";return false;")).append('"');
		}
		sb.append('>').append((display == null) ? "" : display).append("</a>");
		if (description != null && description.length() > 0)
		{
			// The description goes after the anchor, outside it, in a span meant only for screen
			// readers.
			sb.append("<span class=\"hiddenReadable\">").append(PageComponent.escapeHtmlText(description)).append("</span>");
		}
		return sb.toString();
	}

	/**
	 * @param text the text of the link
	 * @param url the address the link goes to
	 * @param tabIndex the tab index of the link, 0 for the normal order
	 * @param isTextEscaped whether the text is escaped (it is HTML otherwise)
	 * @return a link to the address
	 */
	public static String createURLLink(String text, String url, int tabIndex, boolean isTextEscaped)
	{
		StringBuilder sb = new StringBuilder("<a href=\"").append(PageComponent.escapeHtmlText(url)).append('"');
		// A tab index of 0 writes no attribute; any other number is written, so -1 takes the link
		// out of the tab order.
		if (tabIndex != 0)
		{
			sb.append(" tabindex=\"").append(tabIndex).append('"');
		}
		sb.append('>').append(isTextEscaped ? PageComponent.escapeHtmlText(text) : text).append("</a>");
		return sb.toString();
	}

	/**
	 * @return a script that opens the address in the window
	 */
	public static String getJSUrlHandler(String url)
	{
		// The URL is escaped only for the single-quoted script literal; used inside an HTML
		// attribute, the script needs HTML escaping too.
		return "window.location.href='" + PageComponent.escapeJS(url) + "';";
	}
}
