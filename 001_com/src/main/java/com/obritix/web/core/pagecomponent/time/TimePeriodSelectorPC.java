package com.obritix.web.core.pagecomponent.time;

import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A drop-down of the time periods its {@link TimePeriodSelectorController} offers. Choosing a
 * period submits the page with the action {@link #ACTION_TIME_PERIOD_CHANGED}.
 * <p>
 * An option's value is the period's start and exclusive end in GMT milliseconds, "start-end". The
 * selected period is the one the request posts, else the one kept in the session (viewStartDate,
 * viewEndDate) when it is offered, else the controller's default for today.
 */
public class TimePeriodSelectorPC extends PageComponent
{
	public static final String ACTION_TIME_PERIOD_CHANGED = "TIME_PERIOD_CHANGED";
	public static final String NAME = "timePeriodSelectorPC";
	/**
	 * This is the select's name and ID, and the request is read under this name.
	 */
	public static final String INPUT_FN = NAME + "__dropdown__input";

	/**
	 * Only read here; this class never writes these session values.
	 */
	private static final String VIEW_START_DATE_KEY = "viewStartDate";
	private static final String VIEW_END_DATE_KEY = "viewEndDate";

	private final TimePeriodSelectorController m_controller;
	private Pair<LocalDate, LocalDate> m_selected;

	public TimePeriodSelectorPC(RequestContext context, TimePeriodSelectorController controller)
	{
		super(context, NAME);
		m_controller = controller;
	}

	/**
	 * @return the value of the period's option
	 */
	static String toValue(Pair<LocalDate, LocalDate> period)
	{
		// Each end is written as its GMT midnight in milliseconds, so a one-week period's two
		// numbers are 604800000 apart.
		return period.getFirst().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime() + "-"
			+ period.getSecond().getTime(TimeZoneUtil.GMT_TIMEZONE).getTime();
	}

	private static Pair<LocalDate, LocalDate> find(List<Pair<LocalDate, LocalDate>> periods, String value)
	{
		for (Pair<LocalDate, LocalDate> period : periods)
		{
			// Periods match by value, so a posted or stored period is selected only when the
			// controller still offers one with the same days.
			if (toValue(period).equals(value))
			{
				return period;
			}
		}
		return null;
	}

	/**
	 * @return the selected period: its first day and the day after its last
	 */
	public Pair<LocalDate, LocalDate> getSelectedDateRange()
	{
		// Resolved once per component; later changes to the request or session are not seen.
		if (m_selected == null)
		{
			List<Pair<LocalDate, LocalDate>> periods = m_controller.getPeriods();
			m_selected = find(periods, m_context.getParameter(INPUT_FN));
			if (m_selected == null)
			{
				Object start = m_context.getAttribute(RequestContext.SESSION_SCOPE, VIEW_START_DATE_KEY);
				Object end = m_context.getAttribute(RequestContext.SESSION_SCOPE, VIEW_END_DATE_KEY);
				if (start instanceof LocalDate && end instanceof LocalDate)
				{
					// The stored dates go through their value so that only an offered period is
					// selected.
					m_selected = find(periods, toValue(new Pair<LocalDate, LocalDate>((LocalDate) start, (LocalDate) end)));
				}
			}
			if (m_selected == null)
			{
				// Today is taken in the user's viewing time zone. The result is null when no
				// period is offered.
				m_selected = m_controller.getDefaultPeriod(new LocalDate(new Date(), m_context.getViewingTimeZone()));
			}
		}
		return m_selected;
	}

	public String getHtmlDisplay()
	{
		if (!isVisible())
		{
			return "";
		}
		Pair<LocalDate, LocalDate> selected = getSelectedDateRange();
		StringBuilder sb = new StringBuilder(512);
		sb.append("<select name=\"").append(INPUT_FN).append("\" id=\"").append(INPUT_FN).append('"');
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		// The form must have the page action field; any change submits the whole form.
		sb.append(" onchange=\"this.form.elements['").append(PageModel.PAGE_ACTION_FN).append("'].value='")
			.append(ACTION_TIME_PERIOD_CHANGED).append("'; this.form.submit();\">");
		for (Pair<LocalDate, LocalDate> period : m_controller.getPeriods())
		{
			// The label shows the last day, one before the exclusive end: a week ending on the 8th
			// shows the 7th. A new object is used so the period's end is left unchanged.
			LocalDate lastDay = new LocalDate(period.getSecond());
			lastDay.add(Calendar.DAY_OF_YEAR, -1);
			sb.append("<option value=\"").append(toValue(period)).append('"');
			// Compared by value, because the selected pair may be a different object from the one
			// offered.
			if (selected != null && toValue(period).equals(toValue(selected)))
			{
				sb.append(" selected");
			}
			sb.append('>').append(escapeHtmlText(m_localizer.formatDate(period.getFirst(), "DATE_FORMAT"))).append(" - ")
				.append(escapeHtmlText(m_localizer.formatDate(lastDay, "DATE_FORMAT"))).append("</option>");
		}
		sb.append("</select>");
		return sb.toString();
	}
}
