package com.fenlevo.web.uif.pagecomponent.picker.time;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.pagecomponent.toolbar.ToolbarPC;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.util.TimeZone;

/**
 * A check box that switches the page between the times of the object's own time zone and the
 * user's time zone. Clicking it submits the page through the toolbar with the action
 * {@link TimeZoneOverrideUtil#TIME_ZONE_OVERRIDE_TOGGLE_ACTION}; it is checked while the user's
 * time zone is used.
 */
public class TimeZoneOverrideTogglePC extends CompositePC
{
	private final ToolbarPC m_toolbar;
	private final TimeZone m_objectTimeZone;
	private final boolean m_isTimeZoneShown;
	private String m_onClickJS;

	/**
	 * @param objectTimeZone the time zone of the object the page shows
	 * @param isTimeZoneShown whether the name of the time zone in use is written beside the check
	 *        box
	 */
	public TimeZoneOverrideTogglePC(RequestContext context, ToolbarPC toolbar, TimeZone objectTimeZone, boolean isTimeZoneShown)
	{
		super(context, "timeZoneOverrideToggle");
		setUseWrapper(false);
		m_toolbar = toolbar;
		m_objectTimeZone = objectTimeZone;
		m_isTimeZoneShown = isTimeZoneShown;
	}

	/**
	 * Sets the script run before the page is submitted; it may return to stop it.
	 */
	public void setOnClickJS(String js)
	{
		m_onClickJS = js;
	}

	/**
	 * The check mark is read from TimeZoneOverrideUtil on every render, not kept in the component.
	 */
	public String getHtmlDisplay()
	{
		boolean isOverridden = TimeZoneOverrideUtil.isTimeZoneOverridden(m_context);
		String id = getName();
		StringBuilder js = new StringBuilder();
		// The script is put before the toolbar call with no separator, so it must end with ';'. A
		// return in it ends the handler before the page is submitted.
		if (m_onClickJS != null)
		{
			js.append(m_onClickJS);
		}
		// The action is JS-escaped for the quoted string, then the whole handler is HTML-escaped
		// for the attribute; the order matters.
		js.append(m_toolbar.getName()).append(".onSelect('").append(escapeJS(TimeZoneOverrideUtil.TIME_ZONE_OVERRIDE_TOGGLE_ACTION))
			.append("', this);");
		StringBuilder sb = new StringBuilder("<span class=\"timeZoneToggle\">");
		// The id is the fixed name "timeZoneOverrideToggle", so two toggles on one page would
		// share it and the label's "for".
		sb.append("<input type=\"checkbox\" id=\"").append(escapeHtmlText(id)).append('"');
		if (isOverridden)
		{
			sb.append(" checked");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		sb.append(" onclick=\"").append(escapeHtmlText(js.toString())).append("\">");
		sb.append("<label for=\"").append(escapeHtmlText(id)).append("\">").append(escapeHtmlText(i18n(UIF_BUNDLE, "VIEW_IN_MY_TIME_ZONE")));
		if (m_isTimeZoneShown)
		{
			// Names the zone actually used: the user's while overridden, else the object's.
			TimeZone tz = TimeZoneOverrideUtil.getViewingTimeZone(m_context, m_objectTimeZone);
			sb.append(" (").append(escapeHtmlText(m_localizer.formatTimeZone(tz.getID()))).append(')');
		}
		return sb.append("</label></span>").toString();
	}
}
