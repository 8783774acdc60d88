package com.fenlevo.web.uif.pagecomponent.picker.date;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.LocalDate;

import javax.servlet.http.HttpServletRequest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A date input with a calendar chooser. The date is written and posted in the user's date input
 * format (with the time in his time input format when the time is enabled) under the date input
 * field name, which is the name the picker was made with unless set otherwise. Many rows of a
 * page may share one picker: each row sets its date and index (which makes the input's ID unique)
 * before its HTML is taken, and {@link #getDates} reads the dates of all rows.
 * <p>
 * An input type of {@link #INPUT_TYPE_EDITABLE} (0) lets the user type the date,
 * {@link #INPUT_TYPE_READONLY} (1) only shows it.
 */
public class DatePickerPC extends CompositePC
{
	public static final int INPUT_TYPE_EDITABLE = 0;
	public static final int INPUT_TYPE_READONLY = 1;

	private TimeZone m_timeZone;
	private boolean m_isInFlow = true;
	private String m_dateInputFN;
	/**
	 * -1 means no row: the input ID is then the field name alone.
	 */
	private int m_dateInputIndex = -1;
	private Date m_date;
	private String m_postedText;
	private boolean m_isPostedTextInvalid;
	private Date m_defaultDisplayDate;
	private Date m_lowerLimit;
	private Date m_upperLimit;
	private boolean m_isTimeEnabled;
	private boolean m_isDateValueOptional;
	/**
	 * Starts inclusive, so the date is shown as stored.
	 */
	private boolean m_isDateValueInclusive = true;
	private boolean m_isMultiValue;
	private boolean m_isMultiValueSupported;
	private boolean m_isPickerEnabled = true;
	private boolean m_isPickerHidden;
	private boolean m_isControlEnabled = true;
	private boolean m_isDayNavEnabled;
	private int m_inputType = INPUT_TYPE_EDITABLE;
	/**
	 * Calendar.SUNDAY is 1; the number is written as data-first-day.
	 */
	private int m_firstDayOfWeek = Calendar.SUNDAY;
	/**
	 * An interval of 1 allows every minute.
	 */
	private int m_timeInterval = 1;
	private String m_onChangeJS;
	private String m_ariaLabel;
	private String m_inputTitle;
	private String m_inputFieldDesc;
	private String m_inputFieldDescKey;
	private String m_inputFieldDescBundle;
	private String m_ariaDescription;
	private String m_ariaDescriptionID;

	public DatePickerPC(RequestContext context, String name)
	{
		// Without a context, the time zone of the JVM is used.
		this(context, name, (context == null) ? TimeZone.getDefault() : context.getViewingTimeZone(), true);
	}

	/**
	 * @param timeZone the time zone the date is shown and read in
	 * @param isInFlow whether the picker is written inline within the text around it; when not, it
	 *        stands in a block of its own
	 */
	public DatePickerPC(RequestContext context, String name, TimeZone timeZone, boolean isInFlow)
	{
		super(context, name);
		setUseWrapper(false);
		m_timeZone = timeZone;
		m_isInFlow = isInFlow;
		// The posted field name is the picker name until it is set otherwise.
		m_dateInputFN = name;
	}

	/**
	 * Clears the date and the settings of the previous row; the name, time zone and first day of
	 * the week stay.
	 */
	public void reset()
	{
		// Besides the name, time zone and first day of the week, this also keeps the time
		// interval, the in-flow setting and multi-value support.
		m_dateInputIndex = -1;
		m_date = null;
		m_postedText = null;
		m_isPostedTextInvalid = false;
		m_defaultDisplayDate = null;
		m_lowerLimit = null;
		m_upperLimit = null;
		m_isTimeEnabled = false;
		m_isDateValueOptional = false;
		m_isDateValueInclusive = true;
		m_isMultiValue = false;
		m_isPickerEnabled = true;
		m_isPickerHidden = false;
		m_isControlEnabled = true;
		m_isDayNavEnabled = false;
		m_inputType = INPUT_TYPE_EDITABLE;
		m_onChangeJS = null;
		m_ariaLabel = null;
		m_inputTitle = null;
		m_inputFieldDesc = null;
		m_inputFieldDescKey = null;
		m_inputFieldDescBundle = null;
		m_ariaDescription = null;
		m_ariaDescriptionID = null;
	}

	// ----------------------------------------------------------------- settings

	public TimeZone getTimeZone()
	{
		return m_timeZone;
	}

	public void setTimeZone(TimeZone timeZone)
	{
		m_timeZone = timeZone;
	}

	public String getDateInputFieldName()
	{
		return m_dateInputFN;
	}

	public void setDateInputFieldName(String fieldName)
	{
		m_dateInputFN = fieldName;
	}

	/**
	 * Sets the index of the row the picker is written for; it makes the input's ID unique.
	 */
	public void setDateInputIndex(int index)
	{
		m_dateInputIndex = index;
	}

	/**
	 * @return the ID of the date input element
	 */
	public String getDateInputID()
	{
		// Field "due" at index 3 gives the ID "due_3". Every row still posts under the name "due",
		// which is how getDates reads all rows.
		return (m_dateInputIndex < 0) ? m_dateInputFN : m_dateInputFN + "_" + m_dateInputIndex;
	}

	public void setIsTimeEnabled(boolean isEnabled)
	{
		m_isTimeEnabled = isEnabled;
	}

	/**
	 * @param minutes the minutes between the times the user may enter
	 */
	public void setTimeInterval(int minutes)
	{
		// Values below 1 become 1, so the minute check in validate never divides by zero.
		m_timeInterval = Math.max(1, minutes);
	}

	public boolean isTimeEnabled()
	{
		return m_isTimeEnabled;
	}

	/**
	 * Whether the date may be left empty.
	 */
	public void setIsDateValueOptional(boolean isOptional)
	{
		m_isDateValueOptional = isOptional;
	}

	/**
	 * Whether the date is shown as it is. When not, the date is an exclusive end: the day before it
	 * is shown, and one day is added to the date the user enters.
	 */
	public void setIsDateValueInclusive(boolean isInclusive)
	{
		m_isDateValueInclusive = isInclusive;
	}

	/**
	 * Whether the objects edited have different dates; the input then shows
	 * {@link #MULTI_VALUE_DATA}.
	 */
	public void setIsMultiValue(boolean isMultiValue)
	{
		m_isMultiValue = isMultiValue;
	}

	public boolean isMultiValue()
	{
		return m_isMultiValue;
	}

	/**
	 * Whether {@link #MULTI_VALUE_DATA} is taken as posted value, meaning the dates stay as they
	 * are.
	 */
	public void setIsMultiValueSupported(boolean isSupported)
	{
		m_isMultiValueSupported = isSupported;
	}

	public void setLowerLimit(Date limit)
	{
		m_lowerLimit = limit;
	}

	public void setUpperLimit(Date limit)
	{
		m_upperLimit = limit;
	}

	public Date getLowerLimit()
	{
		return m_lowerLimit;
	}

	public Date getUpperLimit()
	{
		return m_upperLimit;
	}

	public void setOnChangeJS(String js)
	{
		m_onChangeJS = js;
	}

	/**
	 * Whether the calendar chooser can be used.
	 */
	public void setIsPickerEnabled(boolean isEnabled)
	{
		m_isPickerEnabled = isEnabled;
	}

	/**
	 * Whether the calendar chooser is left out of the page.
	 */
	public void setIsPickerHidden(boolean isHidden)
	{
		m_isPickerHidden = isHidden;
	}

	/**
	 * Whether the input takes changes; a disabled control is written but does not change.
	 */
	public void setIsControlEnabled(boolean isEnabled)
	{
		m_isControlEnabled = isEnabled;
	}

	/**
	 * Whether buttons to go to the previous and the next day are written beside the input.
	 */
	public void setIsDayNavEnabled(boolean isEnabled)
	{
		m_isDayNavEnabled = isEnabled;
	}

	/**
	 * @param inputType {@link #INPUT_TYPE_EDITABLE} or {@link #INPUT_TYPE_READONLY}
	 */
	public void setInputType(int inputType)
	{
		m_inputType = inputType;
	}

	/**
	 * @param firstDayOfWeek the first day of the calendar's weeks, as Calendar.SUNDAY ...
	 */
	public void setFirstDayOfWeek(int firstDayOfWeek)
	{
		m_firstDayOfWeek = firstDayOfWeek;
	}

	public int getFirstDayOfWeek()
	{
		return m_firstDayOfWeek;
	}

	public void setAriaLabel(String ariaLabel)
	{
		m_ariaLabel = ariaLabel;
	}

	public void setInputTitle(String title)
	{
		m_inputTitle = title;
	}

	/**
	 * @return the title of the input: the one set, else the localized name of the field
	 */
	public String getInputTitle()
	{
		return (m_inputTitle != null) ? m_inputTitle : getInputFieldDesc();
	}

	/**
	 * Sets the name of the field, shown in messages about it, by its key in the bundle.
	 */
	public void setInputFieldDesc(String key, String bundleName)
	{
		// Setting the description by key clears a text set earlier. A key, when set, wins over a
		// text in getInputFieldDesc.
		m_inputFieldDesc = null;
		m_inputFieldDescKey = key;
		m_inputFieldDescBundle = bundleName;
	}

	public void setInputFieldDesc(String desc)
	{
		m_inputFieldDesc = desc;
		m_inputFieldDescKey = null;
		m_inputFieldDescBundle = null;
	}

	/**
	 * @return the localized name of the field; by default the text of DATE
	 */
	public String getInputFieldDesc()
	{
		if (m_inputFieldDescKey != null)
		{
			return i18n(m_inputFieldDescBundle, m_inputFieldDescKey);
		}
		if (m_inputFieldDesc != null)
		{
			return m_inputFieldDesc;
		}
		// Without a localizer the description is empty.
		return (m_localizer == null) ? "" : i18n(UIF_BUNDLE, "DATE");
	}

	/**
	 * Writes the description into a hidden element of the ID that the input refers to with
	 * aria-describedby.
	 */
	public void setDateRangeAriaDescription(String description, String elementID)
	{
		m_ariaDescription = description;
		m_ariaDescriptionID = elementID;
	}

	/**
	 * Sets the date the calendar shows first while no date is entered.
	 */
	public void setDefaultDisplayDate(Date date, TimeZone timeZone)
	{
		m_defaultDisplayDate = date;
		// A time zone given here changes the zone of the whole picker, not only that of the
		// default date; null keeps the current zone.
		if (timeZone != null)
		{
			m_timeZone = timeZone;
		}
	}

	// ----------------------------------------------------------------- value

	public Date getDate()
	{
		return m_date;
	}

	public void setDate(Date date)
	{
		m_date = date;
		// A new date drops any posted text, so the display shows this date instead of a rejected
		// input.
		m_postedText = null;
		m_isPostedTextInvalid = false;
	}

	/**
	 * Sets the date as the start of the day in the picker's time zone.
	 */
	public void setDate(LocalDate date)
	{
		setDate((date == null) ? null : date.getTime(m_timeZone));
	}

	/**
	 * @return the day of the date in the picker's time zone, or null
	 */
	public LocalDate getLocalDate()
	{
		return (m_date == null) ? null : new LocalDate(m_date, m_timeZone);
	}

	/**
	 * @return a calendar in the picker's time zone set to the date, or null without a date
	 */
	public Calendar getCalendar()
	{
		if (m_date == null)
		{
			return null;
		}
		Calendar cal = Calendar.getInstance(m_timeZone);
		cal.setTime(m_date);
		return cal;
	}

	/**
	 * @return the format dates are written and read in: the user's date input format, with his
	 *         time input format when the time is enabled
	 */
	public SimpleDateFormat getDateFormat()
	{
		// Needs m_localizer. With leniency off, an impossible day such as the 31st of a 30-day
		// month is rejected instead of rolling into the next month.
		SimpleDateFormat sdf = m_isTimeEnabled ? m_localizer.getDateTimeInputFormatter(m_timeZone, false)
			: m_localizer.getDateInputFormatter(m_timeZone);
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * @return the date as the user reads it: {@link #MULTI_VALUE_DATA} for different dates, empty
	 *         without a date
	 */
	public String getDateDisplay()
	{
		if (m_isMultiValue)
		{
			return MULTI_VALUE_DATA;
		}
		if (m_postedText != null && m_isPostedTextInvalid)
		{
			return m_postedText;
		}
		return (m_date == null) ? "" : format(m_date);
	}

	private String format(Date date)
	{
		// When the date is an exclusive end, a stored start of the 10th shows as the 9th.
		return getDateFormat().format(m_isDateValueInclusive ? date : addDays(date, -1));
	}

	private Date addDays(Date date, int days)
	{
		// Adds calendar days in the picker's zone, so across a daylight-saving change the time of
		// day stays the same rather than moving by 24 hours.
		Calendar cal = Calendar.getInstance(m_timeZone);
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * @return the date of the text in the picker's format, or null when it is empty or no date;
	 *         without the time enabled a date alone is taken, with it a date without time is taken
	 *         too (as the start of the day)
	 */
	public Date convertStrToDate(String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			return null;
		}
		String value = text.trim();
		Date date = parse(getDateFormat(), value);
		// With the time enabled, a text holding a date alone fails the full format and is retried
		// here as the start of that day.
		if (date == null && m_isTimeEnabled)
		{
			SimpleDateFormat dateOnly = m_localizer.getDateInputFormatter(m_timeZone);
			dateOnly.setLenient(false);
			date = parse(dateOnly, value);
		}
		// Undoes the shift made in format: a typed 9th becomes the start of the 10th, so writing
		// and reading give back the same date.
		if (date != null && !m_isDateValueInclusive)
		{
			date = addDays(date, 1);
		}
		return date;
	}

	private static Date parse(SimpleDateFormat sdf, String value)
	{
		ParsePosition pos = new ParsePosition(0);
		Date date = sdf.parse(value, pos);
		// The parse stops at the first character it cannot use. Requiring the whole text to be
		// consumed rejects a date followed by extra characters.
		return (date == null || pos.getIndex() != value.length()) ? null : date;
	}

	/**
	 * @return the day of the text in the picker's time zone, or null
	 */
	public LocalDate convertStrToLocalDate(String text)
	{
		Date date = convertStrToDate(text);
		return (date == null) ? null : new LocalDate(date, m_timeZone);
	}

	/**
	 * @return the date posted under the field name, or null when none or no date was posted
	 */
	public Date extractDate(String fieldName)
	{
		HttpServletRequest request = m_context.getRequest();
		// Needs a context with a request.
		return convertStrToDate(request.getParameter(fieldName));
	}

	public LocalDate extractLocalDate(String fieldName)
	{
		Date date = extractDate(fieldName);
		return (date == null) ? null : new LocalDate(date, m_timeZone);
	}

	/**
	 * @return the dates posted by all rows under the date input field name, in order; null for a
	 *         row without a date
	 */
	public List<Date> getDates()
	{
		List<Date> dates = new ArrayList<Date>();
		// Values come back in posted order, and no values gives an empty list. A text that is no
		// date becomes null, the same as an empty row.
		String[] values = m_context.getRequest().getParameterValues(m_dateInputFN);
		if (values != null)
		{
			for (String value : values)
			{
				dates.add(convertStrToDate(value));
			}
		}
		return dates;
	}

	/**
	 * Reads the date posted under the date input field name. A text that is no date is kept and
	 * reported by {@link #validate}; {@link #MULTI_VALUE_DATA} keeps the different dates when
	 * supported.
	 * @return false when a text was posted that is no date
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// The parent's result is taken first and returned whenever this method adds no error of
		// its own.
		boolean isOK = super.extractParameters(request);
		String text = (m_dateInputFN == null) ? null : request.getParameter(m_dateInputFN);
		// An absent value, or a disabled control, leaves the date, the posted text and the
		// multi-value state as they were.
		if (text == null || !m_isControlEnabled || !isEnabled())
		{
			return isOK;
		}
		text = text.trim();
		// The posted text is kept so that an invalid entry is shown again as typed.
		m_postedText = text;
		m_isPostedTextInvalid = false;
		// Posting anything but the multi-value text ends the multi-value state.
		m_isMultiValue = false;
		if (m_isMultiValueSupported && MULTI_VALUE_DATA.equals(text))
		{
			m_isMultiValue = true;
			m_date = null;
			return isOK;
		}
		m_date = convertStrToDate(text);
		// Empty text gives a null date without being invalid; whether a date is required is
		// checked in validate.
		if (m_date == null && text.length() > 0)
		{
			m_isPostedTextInvalid = true;
			handleExtractParamException("DatePickerPC.extractParameters", m_dateInputFN, text, null);
			return false;
		}
		return isOK;
	}

	/**
	 * Checks that a date is entered unless optional, that the posted text is a date, and that the
	 * date is within the limits.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		// Disabled controls and multi-value dates are not checked.
		if (!isEnabled() || !m_isControlEnabled || m_isMultiValue)
		{
			return isValid;
		}
		if (m_isPostedTextInvalid)
		{
			return addError("FV_INVALID_DATE_MF", m_postedText);
		}
		if (m_date == null)
		{
			return m_isDateValueOptional ? isValid : addError("FV_FIELD_REQUIRED_MF", "");
		}
		// The minute is read in the picker's zone. With an interval of 15, :30 passes and :20
		// fails.
		if (m_isTimeEnabled && getCalendar().get(Calendar.MINUTE) % m_timeInterval != 0)
		{
			return addError("FV_INVALID_DATE_MF", getDateDisplay());
		}
		// Limits are compared with the stored date, which for an exclusive end already carries the
		// added day. A date equal to a limit passes.
		if ((m_lowerLimit != null && m_date.before(m_lowerLimit)) || (m_upperLimit != null && m_date.after(m_upperLimit)))
		{
			return addError("FV_GENERIC_INVALID_DATE_MF", getDateDisplay());
		}
		return isValid;
	}

	private boolean addError(String key, String value)
	{
		// The message arguments are: field name, value, lower limit, upper limit. The limits are
		// formatted without the exclusive-end shift.
		String min = (m_lowerLimit == null) ? "" : getDateFormat().format(m_lowerLimit);
		String max = (m_upperLimit == null) ? "" : getDateFormat().format(m_upperLimit);
		addPageMessage(new Message(Message.ERROR, key, UIF_BUNDLE, new Object[] { getInputFieldDesc(), value, min, max }));
		return false;
	}

	// ----------------------------------------------------------------- display

	public String getHtmlDisplay()
	{
		String id = getDateInputID();
		boolean isEditable = isEnabled() && m_isControlEnabled;
		StringBuilder sb = new StringBuilder();
		String tag = m_isInFlow ? "span" : "div";
		sb.append('<').append(tag).append(" class=\"datePicker\"");
		if (getName() != null && getName().length() > 0)
		{
			// Follows the input ID with "_picker" added, but it is built from the picker name, not
			// the field name.
			sb.append(" id=\"").append(escapeHtmlText(getName() + ((m_dateInputIndex < 0) ? "" : "_" + m_dateInputIndex))).append("_picker\"");
		}
		sb.append('>');
		// The day buttons need a date to step from; the previous-day button goes before the input
		// and the next-day button after the chooser.
		if (m_isDayNavEnabled && isEditable && m_date != null)
		{
			sb.append(dayNavButton(id, -1, "&lt;"));
		}
		sb.append("<input type=\"text\" name=\"").append(escapeHtmlText(m_dateInputFN)).append("\" id=\"").append(escapeHtmlText(id)).append('"');
		sb.append(" value=\"").append(escapeHtmlText(getDateDisplay())).append('"');
		// Wider when a time is included.
		sb.append(" size=\"").append(m_isTimeEnabled ? 16 : 10).append('"');
		String title = getInputTitle();
		if (title != null && title.length() > 0)
		{
			sb.append(" title=\"").append(escapeHtmlText(title)).append('"');
		}
		// Without an aria label of its own, screen readers get the title.
		String ariaLabel = (m_ariaLabel != null) ? m_ariaLabel : title;
		if (ariaLabel != null && ariaLabel.length() > 0)
		{
			sb.append(" aria-label=\"").append(escapeHtmlText(ariaLabel)).append('"');
		}
		if (m_ariaDescriptionID != null)
		{
			sb.append(" aria-describedby=\"").append(escapeHtmlText(m_ariaDescriptionID)).append('"');
		}
		if (!m_isDateValueOptional)
		{
			sb.append(" aria-required=\"true\"");
		}
		// The placeholder shows the pattern the text must follow.
		sb.append(" placeholder=\"").append(escapeHtmlText(getDateFormat().toPattern())).append('"');
		if (m_defaultDisplayDate != null)
		{
			// Shifted like the date for an exclusive end.
			sb.append(" data-default-date=\"").append(escapeHtmlText(format(m_defaultDisplayDate))).append('"');
		}
		sb.append(" data-first-day=\"").append(m_firstDayOfWeek).append('"');
		// A disabled input is never also marked read-only.
		if (!isEditable)
		{
			sb.append(" disabled");
		}
		else if (m_inputType == INPUT_TYPE_READONLY)
		{
			sb.append(" readonly class=\"readOnly\"");
		}
		if (m_onChangeJS != null && m_onChangeJS.length() > 0)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(m_onChangeJS)).append('"');
		}
		sb.append('>');
		// The chooser appears only for an input the user can type in.
		if (!m_isPickerHidden && m_isPickerEnabled && isEditable && m_inputType == INPUT_TYPE_EDITABLE)
		{
			sb.append(getChooserHtml(id));
		}
		if (m_isDayNavEnabled && isEditable && m_date != null)
		{
			sb.append(dayNavButton(id, 1, "&gt;"));
		}
		if (m_ariaDescription != null && m_ariaDescriptionID != null)
		{
			sb.append("<span id=\"").append(escapeHtmlText(m_ariaDescriptionID)).append("\" style=\"display:none\">")
				.append(escapeHtmlText(m_ariaDescription)).append("</span>");
		}
		sb.append("</").append(tag).append('>');
		// The parent's HTML follows the picker.
		return sb.toString() + super.getHtmlDisplay();
	}

	/**
	 * @return a button that puts the day before (-1) or after (1) into the input and fires its
	 *         change script
	 */
	private String dayNavButton(String inputID, int days, String label)
	{
		// The value is fixed when the page is written, so pressing the button twice writes the
		// same day again.
		String value = format(addDays(m_date, days));
		String js = "var e=document.getElementById('" + escapeJS(inputID) + "');e.value='" + escapeJS(value)
			+ "';if(e.onchange){e.onchange();}";
		return "<button type=\"button\" class=\"datePickerDayNav\" onclick=\"" + escapeHtmlText(js) + "\">" + label + "</button>";
	}

	/**
	 * @return the browser's calendar chooser; the day chosen is written into the input in the
	 *         user's date format
	 */
	private String getChooserHtml(String inputID)
	{
		// yyyy-MM-dd is the value format of an HTML date input. It is formatted in the picker's
		// zone so the day matches the text input.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
		iso.setTimeZone(m_timeZone);
		// The script fills only the yyyy, MM and dd tokens of this pattern, once each. Anything
		// after the first space in the current value, such as a time, is kept.
		String pattern = m_localizer.getDateInputFormat();
		String js = "var v=this.value.split('-');if(v.length==3){var e=document.getElementById('" + escapeJS(inputID)
			+ "');var t=e.value.indexOf(' ')>0?e.value.substring(e.value.indexOf(' ')):'';e.value='" + escapeJS(pattern)
			+ "'.replace('yyyy',v[0]).replace('MM',v[1]).replace('dd',v[2])+t;if(e.onchange){e.onchange();}}";
		// tabindex -1 keeps the chooser out of the tab order; keyboard users type into the text
		// input.
		StringBuilder sb = new StringBuilder("<input type=\"date\" class=\"datePickerChooser\" tabindex=\"-1\"");
		sb.append(" aria-label=\"").append(escapeHtmlText(i18n(UIF_BUNDLE, "DATE_PICKER"))).append('"');
		Date shown = (m_date != null) ? m_date : m_defaultDisplayDate;
		if (shown != null)
		{
			// The value and the limits are shifted for an exclusive end, so the chooser shows the
			// same day as the text input.
			sb.append(" value=\"").append(iso.format(m_isDateValueInclusive ? shown : addDays(shown, -1))).append('"');
		}
		if (m_lowerLimit != null)
		{
			sb.append(" min=\"").append(iso.format(m_isDateValueInclusive ? m_lowerLimit : addDays(m_lowerLimit, -1))).append('"');
		}
		if (m_upperLimit != null)
		{
			sb.append(" max=\"").append(iso.format(m_isDateValueInclusive ? m_upperLimit : addDays(m_upperLimit, -1))).append('"');
		}
		sb.append(" onchange=\"").append(escapeHtmlText(js)).append("\">");
		return sb.toString();
	}
}
