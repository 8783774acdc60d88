package com.fenlevo.web.uif.pagecomponent.calendar;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

import java.util.Map;

/**
 * Writes the content of a day's cell of a {@link CalendarPC}: the day's number (a link when day
 * links are enabled and the day has link properties) and the day's data text (property
 * {@link #DAY_PROP_DATA}).
 */
public class CalendarDayRenderer
{
	/** The day property holding the text shown under the day's number. */
	public static final String DAY_PROP_DATA = "DP_DATA";

	private boolean m_isDayLinkEnabled;

	public void setEnableDayLink(boolean isEnabled)
	{
		m_isDayLinkEnabled = isEnabled;
	}

	public boolean isDayLinkEnabled()
	{
		return m_isDayLinkEnabled;
	}

	/**
	 * @param day the day of the month
	 * @param properties the day's properties, or null
	 * @param link the day's link: URL, label and style, or null
	 * @return the HTML of the day's cell content
	 */
	public String getDayHtml(int day, Map properties, String[] link)
	{
		// The link array holds URL, label and style in that order, as setDayLinkProperties stores
		// them.
		StringBuilder sb = new StringBuilder();
		if (m_isDayLinkEnabled && link != null)
		{
			// An empty or missing URL becomes "#", so the day still renders as a link carrying its
			// label.
			String url = (link[0] == null || link[0].length() == 0) ? "#" : link[0];
			sb.append("<a href=\"").append(PageComponent.escapeHtmlText(url)).append("\" title=\"").append(PageComponent.escapeHtmlText(link[1]))
				.append("\" aria-label=\"").append(PageComponent.escapeHtmlText(link[1])).append("\"");
			if (link[2] != null)
			{
				sb.append(" style=\"").append(PageComponent.escapeHtmlText(link[2])).append("\"");
			}
			sb.append(">").append(day).append("</a>");
		}
		else
		{
			sb.append("<span class=\"calDayNumber\">").append(day).append("</span>");
		}
		// Any non-null object is written by its string form. No data div is written when the day
		// has no data.
		Object data = (properties == null) ? null : properties.get(DAY_PROP_DATA);
		if (data != null)
		{
			sb.append("<div class=\"calDayData\">").append(data).append("</div>");
		}
		return sb.toString();
	}
}
