package com.fenlevo.web.uif.pagecomponent.picker.time;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.Duration;

import javax.servlet.http.HttpServletRequest;

/**
 * An input for a duration in hours and minutes, written and posted as hours, the user's duration
 * separator and two-digit minutes (e.g. "1:30") under the spinner's name. The duration must lie
 * between the minimum and the maximum time and fall on the minutes increment.
 * <p>
 * When several objects are edited at once and their durations differ (multi-edit), the input shows
 * {@link #MULTI_VALUE_DATA} and the value is taken only when the user changed it: a hidden input
 * named after the spinner with {@link #EDITED_SUFFIX} posts whether he did.
 * <p>
 * Two spinners may bound each other: the minimum spinner of a pair may not exceed the maximum
 * spinner's value, nor the given limit (see {@link #setAsMinimumValueSpinner}).
 */
public class DurationSpinnerPC extends CompositePC
{
	public static final String EDITED_SUFFIX = "__edited";
	public static final String MULTI_EDIT_INDICATOR_SUFFIX = "__multiEdit";

	/**
	 * Never null: setValue maps null to zero minutes.
	 */
	private Duration m_value = Duration.fromMinutes(0);
	private String m_postedText;
	private boolean m_isPostedTextInvalid;
	private int m_minutesIncrement = 1;
	private int m_minSeconds = 0;
	/**
	 * 86399 seconds, i.e. up to 23:59:59.
	 */
	private int m_maxSeconds = 24 * 3600 - 1;
	private boolean m_isMultiEdit;
	private boolean m_isEdited;
	private String m_onChangeJS;
	private String m_inputTitle;
	private String m_otherSpinnerName;
	private Duration m_otherLimit;
	private boolean m_isMinimumValueSpinner;

	public DurationSpinnerPC(RequestContext context, String name)
	{
		super(context, name);
		setUseWrapper(false);
	}

	public Duration getDuration()
	{
		return m_value;
	}

	public void setValue(Duration value)
	{
		m_value = (value == null) ? Duration.fromMinutes(0) : value;
		m_postedText = null;
		m_isPostedTextInvalid = false;
	}

	public void setMinutesIncrement(int minutes)
	{
		// At least 1, since validate takes the minutes modulo the increment.
		m_minutesIncrement = Math.max(1, minutes);
	}

	public void setMinTime(int hours, int minutes, int seconds)
	{
		// For example, 1, 30, 0 gives 5400 seconds.
		m_minSeconds = (hours * 60 + minutes) * 60 + seconds;
	}

	public void setMaxTime(int hours, int minutes, int seconds)
	{
		m_maxSeconds = (hours * 60 + minutes) * 60 + seconds;
	}

	public void setMultiEdit(boolean isMultiEdit)
	{
		m_isMultiEdit = isMultiEdit;
	}

	public boolean isMultiEdit()
	{
		return m_isMultiEdit;
	}

	/**
	 * @return whether the user changed the duration (read from the request)
	 */
	public boolean isEdited()
	{
		return m_isEdited;
	}

	public void setEdited(boolean isEdited)
	{
		m_isEdited = isEdited;
	}

	public void setOnChangeJS(String js)
	{
		m_onChangeJS = js;
	}

	public void setInputTitle(String title)
	{
		m_inputTitle = title;
	}

	/**
	 * @return the ID of the element that marks the input as holding different durations
	 */
	public String getMultiEditIndicatorID()
	{
		return getName() + MULTI_EDIT_INDICATOR_SUFFIX;
	}

	/**
	 * Makes this spinner the minimum of a pair: its duration may not exceed the one of the spinner
	 * named, nor the limit.
	 */
	public void setAsMinimumValueSpinner(String maxSpinnerName, Duration limit)
	{
		m_otherSpinnerName = maxSpinnerName;
		m_otherLimit = limit;
		m_isMinimumValueSpinner = true;
	}

	/**
	 * Makes this spinner the maximum of a pair: its duration may not be below the one of the spinner
	 * named, nor below the limit.
	 */
	public void setAsMaximumValueSpinner(String minSpinnerName, Duration limit)
	{
		m_otherSpinnerName = minSpinnerName;
		m_otherLimit = limit;
		m_isMinimumValueSpinner = false;
	}

	private String getSeparator()
	{
		String separator = m_localizer.getDurationSeparator();
		// An empty separator would always be found at index 0, so it falls back to ":".
		return (separator == null || separator.length() == 0) ? ":" : separator;
	}

	/**
	 * @return the duration as the user reads it, {@link #MULTI_VALUE_DATA} while different
	 *         durations are unchanged
	 */
	public String getDisplayValue()
	{
		if (m_isMultiEdit && !m_isEdited)
		{
			return MULTI_VALUE_DATA;
		}
		if (m_isPostedTextInvalid)
		{
			return m_postedText;
		}
		int minutes = m_value.getDurationInMinutes();
		int abs = Math.abs(minutes);
		// Minutes are zero-padded and the sign is written once in front; -90 minutes gives
		// "-1:30".
		return ((minutes < 0) ? "-" : "") + (abs / 60) + getSeparator() + ((abs % 60 < 10) ? "0" : "") + (abs % 60);
	}

	/**
	 * @return the duration of the text (hours, separator, minutes; or minutes alone), or null when
	 *         it is none
	 */
	public Duration convertStrToDuration(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		String value = text.trim();
		try
		{
			// Without the separator the text is whole minutes, e.g. "90" is 1:30. This form also
			// accepts negative values and minutes above 59.
			int index = value.indexOf(getSeparator());
			if (index < 0)
			{
				return Duration.fromMinutes(Integer.parseInt(value));
			}
			int hours = Integer.parseInt(value.substring(0, index).trim());
			int minutes = Integer.parseInt(value.substring(index + getSeparator().length()).trim());
			// Only the hours-and-minutes form is range-checked: "1:75" and "-1:30" give null.
			if (hours < 0 || minutes < 0 || minutes > 59)
			{
				return null;
			}
			return Duration.fromMinutes(hours * 60 + minutes);
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}

	/**
	 * Reads whether the user changed the duration and, unless it holds different unchanged
	 * durations, the duration posted under the spinner's name.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// The edited flag only changes when the hidden input was posted; otherwise the previous
		// value stays.
		String edited = getParameter(request, getName() + EDITED_SUFFIX);
		if (edited != null)
		{
			m_isEdited = Boolean.valueOf(edited).booleanValue();
		}
		String text = getParameter(request, getName());
		// When nothing is taken (absent, disabled, unchanged multi-edit or the placeholder
		// posted), the current duration stays.
		if (text == null || !isEnabled() || (m_isMultiEdit && !m_isEdited) || MULTI_VALUE_DATA.equals(text))
		{
			return isOK;
		}
		Duration value = convertStrToDuration(text);
		// The text is kept even when invalid, so the user sees back what he typed.
		m_postedText = text;
		m_isPostedTextInvalid = (value == null);
		if (value == null)
		{
			handleExtractParamException("DurationSpinnerPC.extractParameters", getName(), text, null);
			return false;
		}
		m_value = value;
		return isOK;
	}

	/**
	 * Checks that the duration is one, within the minimum and maximum, on the increment and within
	 * the bound of its pair.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		// Unchanged multi-edit values are not checked, since they are not taken.
		if (!isEnabled() || (m_isMultiEdit && !m_isEdited))
		{
			return isValid;
		}
		String name = (m_inputTitle == null) ? getName() : m_inputTitle;
		// The bounds are compared in seconds, the increment in minutes.
		int seconds = m_value.getDurationInSeconds();
		if (m_isPostedTextInvalid || seconds < m_minSeconds || seconds > m_maxSeconds
			|| m_value.getDurationInMinutes() % m_minutesIncrement != 0)
		{
			addPageMessage(new Message(Message.ERROR, "FV_INVALID_DURATION_MF", UIF_BUNDLE, new Object[] { name, getDisplayValue(),
				m_localizer.formatDurationInSecs(m_minSeconds), m_localizer.formatDurationInSecs(m_maxSeconds) }));
			return false;
		}
		// Only the fixed limit is checked here; the other spinner's name is written into the HTML
		// only. Equal to the limit passes.
		if (m_otherLimit != null && (m_isMinimumValueSpinner ? m_value.isLongerThan(m_otherLimit) : m_value.isShorterThan(m_otherLimit)))
		{
			addPageMessage(new Message(Message.ERROR, m_isMinimumValueSpinner ? "FV_DURATION_ABOVE_MAX_MF" : "FV_DURATION_BELOW_MIN_MF",
				UIF_BUNDLE, new Object[] { name, m_localizer.formatDurationInMins(m_otherLimit.getDurationInMinutes()) }));
			return false;
		}
		return isValid;
	}

	public String getHtmlDisplay()
	{
		String editedID = getName() + EDITED_SUFFIX;
		// Marks the input as edited first, so a multi-edit value is taken on the next post.
		StringBuilder onChange = new StringBuilder("document.getElementById('").append(escapeJS(editedID)).append("').value='true';");
		if (m_otherSpinnerName != null)
		{
			onChange.append("this.setAttribute('data-pair-changed','").append(escapeJS(m_otherSpinnerName)).append("');");
		}
		if (m_onChangeJS != null)
		{
			onChange.append(m_onChangeJS);
		}
		StringBuilder sb = new StringBuilder("<span class=\"durationSpinner\">");
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(editedID)).append("\" id=\"").append(escapeHtmlText(editedID))
			.append("\" value=\"").append(m_isEdited).append("\">");
		sb.append("<input type=\"text\" size=\"6\" name=\"").append(escapeHtmlText(getName())).append("\" id=\"").append(escapeHtmlText(getName()))
			.append("\" value=\"").append(escapeHtmlText(getDisplayValue())).append('"');
		if (m_inputTitle != null)
		{
			sb.append(" title=\"").append(escapeHtmlText(m_inputTitle)).append("\" aria-label=\"").append(escapeHtmlText(m_inputTitle)).append('"');
		}
		if (m_otherSpinnerName != null)
		{
			sb.append(m_isMinimumValueSpinner ? " data-max-spinner=\"" : " data-min-spinner=\"").append(escapeHtmlText(m_otherSpinnerName)).append('"');
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		sb.append(" onchange=\"").append(escapeHtmlText(onChange.toString())).append("\">");
		sb.append("<span id=\"").append(escapeHtmlText(getMultiEditIndicatorID())).append("\" class=\"multiEditIndicator\"");
		// The indicator is shown only while differing durations are unchanged.
		if (!m_isMultiEdit || m_isEdited)
		{
			sb.append(" style=\"display:none\"");
		}
		sb.append(">").append(MULTI_VALUE_DATA).append("</span>");
		return sb.append("</span>").toString() + super.getHtmlDisplay();
	}
}
