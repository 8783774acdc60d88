package com.fenlevo.web.uif.pagecomponent.picker.time;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * An input for a time of day, written and posted in the user's time input format under the input
 * field name (the picker's name unless set otherwise). The time is kept in seconds after midnight;
 * the minutes must fall on the time interval. Many rows of a page may share one picker: each row
 * sets its time and index (which makes the input's ID unique) before its HTML is taken, and
 * {@link #getTimes} reads the times of all rows.
 * <p>
 * An input type of 0 lets the user type the time, 1 only shows it.
 */
public class TimePickerPC extends CompositePC
{
	public static final int INPUT_TYPE_EDITABLE = 0;
	public static final int INPUT_TYPE_READONLY = 1;

	/**
	 * GMT keeps the epoch offset equal to the time of day, with no zone or daylight-saving shift.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private final boolean m_isInFlow;
	private String m_inputFN;
	/**
	 * -1 means no row, and the input's ID is then the field name.
	 */
	private int m_inputIndex = -1;
	private int m_timeInSeconds;
	private String m_postedText;
	private boolean m_isPostedTextInvalid;
	private int m_timeInterval = 1;
	private String m_onChangeJS;
	private String m_title;
	private boolean m_isMultiValue;
	private boolean m_isMultiValueSupported;
	private boolean m_isControlEnabled = true;
	private boolean m_isPickerEnabled = true;
	private int m_inputType = INPUT_TYPE_EDITABLE;
	private boolean m_isInputValueOptional;
	private boolean m_isPostedTextEmpty;

	public TimePickerPC(RequestContext context)
	{
		this(context, null, true);
	}

	public TimePickerPC(RequestContext context, String name)
	{
		this(context, name, true);
	}

	/**
	 * @param isInFlow whether the picker is written inline within the text around it; when not, it
	 *        stands in a block of its own
	 */
	public TimePickerPC(RequestContext context, String name, boolean isInFlow)
	{
		super(context, name);
		setUseWrapper(false);
		m_isInFlow = isInFlow;
		m_inputFN = name;
	}

	/**
	 * Clears the time and the settings of the previous use; the name stays.
	 */
	public void reset()
	{
		// The input field name and whether multi values are supported are kept.
		m_inputIndex = -1;
		m_timeInSeconds = 0;
		m_postedText = null;
		m_isPostedTextInvalid = false;
		m_timeInterval = 1;
		m_onChangeJS = null;
		m_title = null;
		m_isMultiValue = false;
		m_isControlEnabled = true;
		m_isPickerEnabled = true;
		m_inputType = INPUT_TYPE_EDITABLE;
		m_isInputValueOptional = false;
		m_isPostedTextEmpty = false;
	}

	public void setInputFieldName(String fieldName)
	{
		m_inputFN = fieldName;
	}

	public String getInputFieldName()
	{
		return m_inputFN;
	}

	/**
	 * Sets the index of the row the picker is written for; it makes the input's ID unique.
	 */
	public void setInputIndex(int index)
	{
		m_inputIndex = index;
	}

	public String getInputID()
	{
		// For example, field "start" with index 3 gives ID "start_3". The name attribute stays the
		// field name, so all rows post under one name for getTimes.
		return (m_inputIndex < 0) ? m_inputFN : m_inputFN + "_" + m_inputIndex;
	}

	/**
	 * @param seconds the time in seconds after midnight
	 */
	public void setTime(int seconds)
	{
		m_timeInSeconds = seconds;
		m_postedText = null;
		m_isPostedTextInvalid = false;
		m_isPostedTextEmpty = false;
	}

	public void setTime(int hours, int minutes, int seconds)
	{
		setTime((hours * 60 + minutes) * 60 + seconds);
	}

	/**
	 * @return the time in seconds after midnight
	 */
	public int getTime()
	{
		return m_timeInSeconds;
	}

	public int getTimeInMinutes()
	{
		return m_timeInSeconds / 60;
	}

	/**
	 * @param minutes the minutes between the times the user may choose
	 */
	public void setTimeInterval(int minutes)
	{
		m_timeInterval = Math.max(1, minutes);
	}

	public void setOnChangeJS(String js)
	{
		m_onChangeJS = js;
	}

	public String getOnChangeJS()
	{
		return m_onChangeJS;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setIsMultiValue(boolean isMultiValue)
	{
		m_isMultiValue = isMultiValue;
	}

	public boolean isMultiValue()
	{
		return m_isMultiValue;
	}

	/**
	 * Whether {@link #MULTI_VALUE_DATA} is taken as posted value, meaning the times stay as they
	 * are.
	 */
	public void setIsMultiValueSupported(boolean isSupported)
	{
		m_isMultiValueSupported = isSupported;
	}

	public void setIsControlEnabled(boolean isEnabled)
	{
		m_isControlEnabled = isEnabled;
	}

	public void setIsPickerEnabled(boolean isEnabled)
	{
		m_isPickerEnabled = isEnabled;
	}

	/**
	 * Whether the time may be left empty.
	 */
	public void setIsInputValueOptional(boolean isOptional)
	{
		m_isInputValueOptional = isOptional;
	}

	/**
	 * @return the time in seconds posted under the field name, or -1 when none or no time was
	 *         posted
	 */
	public int extractTime(String fieldName)
	{
		return convertStrToTime(m_context.getRequest().getParameter(fieldName));
	}

	public void setInputType(int inputType)
	{
		m_inputType = inputType;
	}

	private SimpleDateFormat getTimeFormat()
	{
		SimpleDateFormat sdf = m_localizer.getTimeInputFormatter(GMT, false);
		// Not lenient, so "25:00" fails instead of rolling over to the next day.
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * @return the time as the user reads it, {@link #MULTI_VALUE_DATA} for different times
	 */
	public String getDisplayTime()
	{
		if (m_isMultiValue)
		{
			return MULTI_VALUE_DATA;
		}
		if (m_isPostedTextInvalid)
		{
			return m_postedText;
		}
		if (m_isPostedTextEmpty)
		{
			return "";
		}
		// The seconds are taken as an epoch offset in GMT; 3600 formats as one o'clock.
		return getTimeFormat().format(new Date(m_timeInSeconds * 1000L));
	}

	/**
	 * @return the seconds after midnight of the time in the user's format, or -1 when it is none
	 */
	public int convertStrToTime(String text)
	{
		// An empty text fails the parse below and also gives -1.
		if (text == null)
		{
			return -1;
		}
		String value = text.trim();
		ParsePosition pos = new ParsePosition(0);
		Date date = getTimeFormat().parse(value, pos);
		// The whole trimmed text must be consumed, so trailing characters give -1.
		if (date == null || pos.getIndex() != value.length())
		{
			return -1;
		}
		// Modulo a day keeps only the time of day. For example, "13:30" gives 48600.
		return (int) ((date.getTime() / 1000) % (24 * 3600));
	}

	/**
	 * @return whether the request holds a value of the picker
	 */
	public boolean hasValueToExtract(HttpServletRequest request)
	{
		return m_inputFN != null && request.getParameter(m_inputFN) != null;
	}

	/**
	 * @return the times in seconds posted by all rows under the input field name, in order; -1 for
	 *         a row without a time
	 */
	public int[] getTimes()
	{
		String[] values = m_context.getRequest().getParameterValues(m_inputFN);
		if (values == null)
		{
			return new int[0];
		}
		int[] times = new int[values.length];
		for (int i = 0; i < values.length; i++)
		{
			times[i] = convertStrToTime(values[i]);
		}
		return times;
	}

	/**
	 * Reads the time posted under the input field name; a text that is no time is kept and
	 * reported by {@link #validate}.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// Nothing is read when the input was not posted or is disabled, so the previous time
		// stays.
		if (!hasValueToExtract(request) || !m_isControlEnabled || !isEnabled())
		{
			return isOK;
		}
		String text = request.getParameter(m_inputFN).trim();
		// The placeholder only means "keep the times" when supported; otherwise it is parsed and
		// reported as invalid.
		m_isMultiValue = m_isMultiValueSupported && MULTI_VALUE_DATA.equals(text);
		if (m_isMultiValue)
		{
			return isOK;
		}
		// An empty text sets the time to -1. validate reports it unless the value is optional.
		m_isPostedTextEmpty = text.length() == 0;
		if (m_isPostedTextEmpty)
		{
			m_postedText = null;
			m_isPostedTextInvalid = false;
			m_timeInSeconds = -1;
			return isOK;
		}
		int time = convertStrToTime(text);
		m_postedText = text;
		m_isPostedTextInvalid = time < 0;
		if (m_isPostedTextInvalid)
		{
			handleExtractParamException("TimePickerPC.extractParameters", m_inputFN, text, null);
			return false;
		}
		m_timeInSeconds = time;
		return isOK;
	}

	/**
	 * Checks that the posted text is a time on the time interval.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		if (m_isMultiValue || !m_isControlEnabled || !isEnabled())
		{
			return isValid;
		}
		if (m_isPostedTextEmpty)
		{
			if (m_isInputValueOptional)
			{
				return isValid;
			}
			addPageMessage(new Message(Message.ERROR, "FV_FIELD_REQUIRED_MF", UIF_BUNDLE,
				new Object[] { (m_title == null) ? i18n(UIF_BUNDLE, "TIME") : m_title }));
			return false;
		}
		// Only whole minutes are checked against the interval. With an interval of 15, 10:45
		// passes and 10:50 fails.
		if (m_isPostedTextInvalid || (m_timeInSeconds / 60) % m_timeInterval != 0)
		{
			String name = (m_title == null) ? i18n(UIF_BUNDLE, "TIME") : m_title;
			addPageMessage(new Message(Message.ERROR, "FV_INVALID_TIME_MF", UIF_BUNDLE, new Object[] { name, getDisplayTime(),
				Integer.valueOf(m_timeInterval) }));
			return false;
		}
		return isValid;
	}

	public String getHtmlDisplay()
	{
		boolean isEditable = isEnabled() && m_isControlEnabled;
		String tag = m_isInFlow ? "span" : "div";
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(tag).append(" class=\"timePicker\">");
		sb.append("<input type=\"text\" size=\"6\" name=\"").append(escapeHtmlText(m_inputFN)).append("\" id=\"").append(escapeHtmlText(getInputID()))
			.append("\" value=\"").append(escapeHtmlText(getDisplayTime())).append('"');
		if (m_title != null)
		{
			sb.append(" title=\"").append(escapeHtmlText(m_title)).append("\" aria-label=\"").append(escapeHtmlText(m_title)).append('"');
		}
		// The format's pattern serves as placeholder so the user sees what to type.
		sb.append(" placeholder=\"").append(escapeHtmlText(getTimeFormat().toPattern())).append('"');
		sb.append(" data-interval=\"").append(m_timeInterval).append('"');
		// Disabled takes precedence over readonly: a disabled input is not posted, while a
		// readonly one is.
		if (!isEditable)
		{
			sb.append(" disabled");
		}
		else if (m_inputType == INPUT_TYPE_READONLY || !m_isPickerEnabled && m_inputType != INPUT_TYPE_EDITABLE)
		{
			sb.append(" readonly class=\"readOnly\"");
		}
		if (m_onChangeJS != null && m_onChangeJS.length() > 0)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(m_onChangeJS)).append('"');
		}
		sb.append('>');
		sb.append("</").append(tag).append('>');
		return sb.toString() + super.getHtmlDisplay();
	}
}
