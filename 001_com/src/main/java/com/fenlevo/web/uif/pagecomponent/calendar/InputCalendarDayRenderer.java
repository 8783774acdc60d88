package com.fenlevo.web.uif.pagecomponent.calendar;

import com.fenlevo.web.uif.pagecomponent.form.FormInputPC;

import java.util.Map;

/**
 * Writes a day's cell of an input calendar: the day's number, a check box (posted as "true" under
 * the default check box name followed by the day's number) and a text field (posted under the
 * default input name; the fields of all days share that name, so their values are posted in the
 * order of the days). The text field is read-only, not disabled, when input is off, so that every
 * day's value is still posted. When the text field reacts to the check box, checking the box
 * makes the day's field read-only.
 */
public class InputCalendarDayRenderer extends CalendarDayRenderer
{
	/** The day property holding the value of the day's text field. */
	public static final String DAY_PROP_INPUT_VALUE = "DP_INPUT_VALUE";

	/** The day property telling whether the day's check box is checked ("true"). */
	public static final String DAY_PROP_CHKBOX_CHECKED = "DP_CHKBOX_CHECKED";

	private final String m_calendarName;
	private FormInputPC m_formInputPC;
	private int m_inputType = FormInputPC.TEXT;
	private int m_decimals;
	private boolean m_isChkboxEnabled = true;
	private boolean m_isTxtInputEnabled = true;
	private boolean m_isTxtInputReactToChkbox;
	private String m_defaultInputOnChangeJS;

	/**
	 * @param calendarName the name of the calendar, which the fields' names start with
	 */
	public InputCalendarDayRenderer(String calendarName)
	{
		m_calendarName = calendarName;
	}

	/**
	 * Sets the component that writes the text fields.
	 * @param inputType the type of the values ({@link FormInputPC#REAL}, ...)
	 * @param decimals the number of decimals the values are given with
	 */
	public void setFormInputPC(FormInputPC formInputPC, int inputType, int decimals)
	{
		m_formInputPC = formInputPC;
		m_inputType = inputType;
		m_decimals = decimals;
	}

	public String getDefaultInputName()
	{
		return m_calendarName + "_dayInput";
	}

	public String getDefaultChkboxName()
	{
		return m_calendarName + "_dayChk";
	}

	public void setIsChkboxEnabled(boolean isEnabled)
	{
		m_isChkboxEnabled = isEnabled;
	}

	public void setIsTxtInputEnabled(boolean isEnabled)
	{
		m_isTxtInputEnabled = isEnabled;
	}

	public void setIsTxtInputReactToChkbox(boolean isReacting)
	{
		m_isTxtInputReactToChkbox = isReacting;
	}

	public void setDefaultInputOnChangeJS(String js)
	{
		m_defaultInputOnChangeJS = js;
	}

	public String getDayHtml(int day, Map properties, String[] link)
	{
		Object value = (properties == null) ? null : properties.get(DAY_PROP_INPUT_VALUE);
		// Only the string "true" checks the box; Boolean.TRUE does not.
		boolean isChecked = properties != null && "true".equals(properties.get(DAY_PROP_CHKBOX_CHECKED));
		// The ID adds the day number to the shared name. Each day's field can then be reached by
		// script while all days post under one name.
		String inputID = getDefaultInputName() + day;
		StringBuilder sb = new StringBuilder(super.getDayHtml(day, properties, link));
		// Browsers post neither unchecked nor disabled boxes, so a missing parameter may also be a
		// disabled, checked box.
		sb.append("<input type=\"checkbox\" name=\"").append(getDefaultChkboxName()).append(day).append("\" value=\"true\"");
		if (isChecked)
		{
			sb.append(" checked");
		}
		if (!m_isChkboxEnabled)
		{
			sb.append(" disabled");
		}
		if (m_isTxtInputReactToChkbox)
		{
			// Mirrors on the page the isReadOnly rule below for a checked box.
			sb.append(" onclick=\"document.getElementById('").append(inputID).append("').readOnly = this.checked;\"");
		}
		sb.append(">");
		// Read-only rather than disabled keeps the value posted, so the posted values stay aligned
		// with the days.
		boolean isReadOnly = !m_isTxtInputEnabled || (m_isTxtInputReactToChkbox && isChecked);
		String text = (value == null) ? "" : value.toString();
		if (m_formInputPC != null)
		{
			// The one FormInputPC is reused for every day. It is reset and all its settings
			// applied again on each call, so nothing carries over from the previous day.
			m_formInputPC.reset(getDefaultInputName(), text, m_inputType, false);
			m_formInputPC.setIsReadOnly(isReadOnly);
			m_formInputPC.setOnChangeJS(m_defaultInputOnChangeJS);
			m_formInputPC.setMiscAttributes("id=\"" + inputID + "\"");
			sb.append(m_formInputPC.getHtmlDisplay());
		}
		else
		{
			sb.append("<input type=\"text\" name=\"").append(getDefaultInputName()).append("\" id=\"").append(inputID).append("\" value=\"")
				.append(com.fenlevo.web.uif.pagecomponent.PageComponent.escapeHtmlText(text)).append("\"");
			if (isReadOnly)
			{
				sb.append(" readonly");
			}
			if (m_defaultInputOnChangeJS != null)
			{
				sb.append(" onchange=\"").append(com.fenlevo.web.uif.pagecomponent.PageComponent.escapeHtmlText(m_defaultInputOnChangeJS)).append("\"");
			}
			sb.append(">");
		}
		return sb.toString();
	}
}
