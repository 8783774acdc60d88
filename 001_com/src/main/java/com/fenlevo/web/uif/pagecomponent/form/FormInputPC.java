package com.fenlevo.web.uif.pagecomponent.form;

import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.jsp.HtmlInput;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;
import com.obritix.common.datatypes.ID;
import com.obritix.common.localization.Localizer;

import javax.servlet.http.HttpServletRequest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * A single text input of a form. One instance is often shared by many fields of a page: the page
 * calls {@link #reset} before each field, sets it up and takes its HTML at once.
 * <p>
 * The input type says what the field holds: {@link #TEXT} (0), {@link #REAL} (1, a number with
 * decimals written with the user's decimal separator), {@link #INTEGER} (2) and {@link #RATIO}
 * (4, a real number such as a percentage).
 */
public class FormInputPC extends CompositePC
{
	public static final int TEXT = 0;
	public static final int REAL = 1;
	public static final int INTEGER = 2;
	public static final int RATIO = 4;

	private String m_inputFN;
	private String m_inputValue;
	private int m_inputType;
	private boolean m_isRequired;
	private boolean m_isReadOnly;
	private int m_maxLength;
	private int m_size;
	private int m_width;
	private String m_style;
	private String m_title;
	private String m_ariaLabel;
	private String m_onChangeJS;
	private String m_miscAttributes;
	private String m_inputFieldDesc;
	private String m_inputFieldDescKey;
	private String m_inputFieldDescBundle;
	private Double m_lowerLimit;
	private boolean m_isLowerLimitExclusive;
	private Double m_upperLimit;
	private boolean m_isUpperLimitExclusive;
	private boolean m_isAllowAllChars = true;
	private String m_allowedChars;
	private String m_notAllowedChars;

	public FormInputPC(RequestContext context)
	{
		super(context);
		setUseWrapper(false);
	}

	/**
	 * Clears the settings of the previous field.
	 */
	public void reset()
	{
		m_inputFN = null;
		m_inputValue = null;
		m_inputType = TEXT;
		m_isRequired = false;
		m_isReadOnly = false;
		m_maxLength = 0;
		m_size = 0;
		m_width = 0;
		m_style = null;
		m_title = null;
		m_ariaLabel = null;
		m_onChangeJS = null;
		m_miscAttributes = null;
		m_inputFieldDesc = null;
		m_inputFieldDescKey = null;
		m_inputFieldDescBundle = null;
		m_lowerLimit = null;
		m_isLowerLimitExclusive = false;
		m_upperLimit = null;
		m_isUpperLimitExclusive = false;
		m_isAllowAllChars = true;
		m_allowedChars = null;
		m_notAllowedChars = null;
	}

	/**
	 * Clears the settings and sets up the next field.
	 */
	public void reset(String inputFN, String inputValue, int inputType, boolean isRequired)
	{
		reset();
		m_inputFN = inputFN;
		m_inputValue = inputValue;
		m_inputType = inputType;
		m_isRequired = isRequired;
	}

	public String getInputFN()
	{
		return m_inputFN;
	}

	public void setInputFN(String inputFN)
	{
		m_inputFN = inputFN;
	}

	public String getInputValue()
	{
		return m_inputValue;
	}

	public void setInputValue(String inputValue)
	{
		m_inputValue = inputValue;
	}

	public void setInputType(int inputType)
	{
		m_inputType = inputType;
	}

	public int getInputType()
	{
		return m_inputType;
	}

	public void setIsRequired(boolean isRequired)
	{
		m_isRequired = isRequired;
	}

	public void setIsReadOnly(boolean isReadOnly)
	{
		m_isReadOnly = isReadOnly;
	}

	public boolean isReadOnly()
	{
		return m_isReadOnly;
	}

	public void setMaxLength(int maxLength)
	{
		m_maxLength = maxLength;
	}

	public void setSize(int size)
	{
		m_size = size;
	}

	/**
	 * @param width the width of the input in characters
	 */
	public void setWidth(int width)
	{
		m_width = width;
	}

	public void setStyle(String style)
	{
		m_style = style;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setAriaLabel(String ariaLabel)
	{
		m_ariaLabel = ariaLabel;
	}

	public void setOnChangeJS(String js)
	{
		m_onChangeJS = js;
	}

	public String getOnChangeJS()
	{
		return (m_onChangeJS == null) ? "" : m_onChangeJS;
	}

	/**
	 * Attributes written as they are into the input tag, e.g. "onKeyUp=doIt()".
	 */
	public void setMiscAttributes(String attributes)
	{
		m_miscAttributes = attributes;
	}

	/**
	 * Sets the already localized name of the field, shown in messages about it.
	 */
	public void setInputFieldDesc(String desc)
	{
		m_inputFieldDesc = desc;
		m_inputFieldDescKey = null;
		m_inputFieldDescBundle = null;
	}

	/**
	 * Sets the name of the field by its key in the bundle.
	 */
	public void setInputFieldDesc(String key, String bundleName)
	{
		m_inputFieldDesc = null;
		m_inputFieldDescKey = key;
		m_inputFieldDescBundle = bundleName;
	}

	/**
	 * @return the localized name of the field
	 */
	public String getInputFieldDesc()
	{
		if (m_inputFieldDescKey != null)
		{
			return i18n(m_inputFieldDescBundle, m_inputFieldDescKey);
		}
		return (m_inputFieldDesc == null) ? "" : m_inputFieldDesc;
	}

	public void setLowerLimit(double limit)
	{
		setLowerLimit(limit, false);
	}

	public void setLowerLimit(int limit)
	{
		setLowerLimit((double) limit, false);
	}

	/**
	 * @param isExclusive whether the limit itself is out of range
	 */
	public void setLowerLimit(double limit, boolean isExclusive)
	{
		m_lowerLimit = Double.valueOf(limit);
		m_isLowerLimitExclusive = isExclusive;
	}

	public void setUpperLimit(double limit)
	{
		setUpperLimit(limit, false);
	}

	public void setUpperLimit(int limit)
	{
		setUpperLimit((double) limit, false);
	}

	public void setUpperLimit(double limit, boolean isExclusive)
	{
		m_upperLimit = Double.valueOf(limit);
		m_isUpperLimitExclusive = isExclusive;
	}

	/**
	 * Whether a text field takes any character; when not, only letters, digits, blanks and the
	 * allowed characters are taken.
	 */
	public void setAllowAllChars(boolean isAllowAll)
	{
		m_isAllowAllChars = isAllowAll;
	}

	/**
	 * Characters taken besides the ones the input type takes.
	 */
	public void setAllowedChars(String chars)
	{
		m_allowedChars = chars;
	}

	/**
	 * Characters a text field does not take.
	 */
	public void setNotAllowedChars(String chars)
	{
		m_notAllowedChars = chars;
	}

	// ----------------------------------------------------------------- request

	public boolean extractParameters(HttpServletRequest request)
	{
		if (m_inputFN != null && request.getParameter(m_inputFN) != null)
		{
			m_inputValue = getParameter(request, m_inputFN);
		}
		return super.extractParameters(request);
	}

	/**
	 * @return the values of the request parameters whose names are the prefix followed by an ID,
	 *         keyed by that ID; an empty value is kept as null
	 */
	public static Map extractIDKeyParamMap(HttpServletRequest request, String prefix)
	{
		Map<ID, String> map = new HashMap<ID, String>();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			if (name.startsWith(prefix) && name.length() > prefix.length())
			{
				String value = request.getParameter(name);
				value = (value == null) ? null : value.trim();
				map.put(new ID(name.substring(prefix.length())), (value == null || value.length() == 0) ? null : value);
			}
		}
		return map;
	}

	// ----------------------------------------------------------------- validation

	/**
	 * Checks the value: entered when required, of the input type, within the limits and made of
	 * allowed characters. Read-only fields are not checked.
	 */
	public boolean validate()
	{
		boolean isValid = super.validate();
		if (m_isReadOnly || m_inputFN == null)
		{
			return isValid;
		}
		String value = (m_inputValue == null) ? "" : m_inputValue.trim();
		if (value.length() == 0)
		{
			if (m_isRequired)
			{
				return addError("FV_FIELD_REQUIRED_MF");
			}
			return isValid;
		}
		if (m_inputType == TEXT)
		{
			if (!isAllowedText(value))
			{
				return addError("FV_INVALID_CHARS_MF");
			}
			return isValid;
		}
		if (m_allowedChars != null && m_allowedChars.indexOf(value) >= 0)
		{
			return isValid;
		}
		double number;
		try
		{
			number = convertLocalizedRealNumber(value, m_localizer);
		}
		catch (NumberFormatException ex)
		{
			return addError("FV_NOT_NUMERIC_MF");
		}
		if (m_inputType == INTEGER && number != Math.rint(number))
		{
			return addError("FV_NOT_INT_MF");
		}
		if (m_lowerLimit != null && (number < m_lowerLimit.doubleValue()
			|| (m_isLowerLimitExclusive && number == m_lowerLimit.doubleValue())))
		{
			return addError("FV_NOT_NUMERIC_RANGE_MF");
		}
		if (m_upperLimit != null && (number > m_upperLimit.doubleValue()
			|| (m_isUpperLimitExclusive && number == m_upperLimit.doubleValue())))
		{
			return addError("FV_NOT_NUMERIC_RANGE_MF");
		}
		return isValid;
	}

	private boolean isAllowedText(String value)
	{
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			if (m_notAllowedChars != null && m_notAllowedChars.indexOf(c) >= 0)
			{
				return false;
			}
			if (!m_isAllowAllChars && !Character.isLetterOrDigit(c) && c != ' '
				&& (m_allowedChars == null || m_allowedChars.indexOf(c) < 0))
			{
				return false;
			}
		}
		return true;
	}

	private boolean addError(String key)
	{
		String min = (m_lowerLimit == null) ? "" : localizeRealNumber(String.valueOf(m_lowerLimit), m_localizer);
		String max = (m_upperLimit == null) ? "" : localizeRealNumber(String.valueOf(m_upperLimit), m_localizer);
		addPageMessage(new Message(Message.ERROR, key, UIF_BUNDLE, new Object[] { getInputFieldDesc(), min, max }));
		return false;
	}

	// ----------------------------------------------------------------- numbers

	/**
	 * @return the number the user wrote with the decimal separator of his locale
	 * @throws NumberFormatException when the text is no number
	 */
	public static double convertLocalizedRealNumber(String value, Localizer localizer)
	{
		return Double.parseDouble(convertLocalizedRealNumberAsString(value, localizer));
	}

	/**
	 * @return the number the user wrote, with '.' as the decimal separator
	 */
	public static String convertLocalizedRealNumberAsString(String value, Localizer localizer)
	{
		if (value == null)
		{
			return null;
		}
		String separator = localizer.getDecimalNumberInputSeparator();
		String result = value.trim();
		if (separator != null && separator.length() > 0 && !".".equals(separator))
		{
			result = result.replace(".", "\u0000").replace(separator, ".").replace("\u0000", separator);
		}
		return result;
	}

	/**
	 * @return the number (written with '.' as the decimal separator) written with the decimal
	 *         separator of the user's locale
	 */
	public static String localizeRealNumber(String value, Localizer localizer)
	{
		if (value == null)
		{
			return null;
		}
		String separator = localizer.getDecimalNumberInputSeparator();
		if (separator == null || separator.length() == 0 || ".".equals(separator))
		{
			return value;
		}
		return value.replace(".", separator);
	}

	// ----------------------------------------------------------------- display

	public String getHtmlDisplay()
	{
		HtmlInput input = new HtmlInput(m_inputFN, (m_inputValue == null) ? "" : m_inputValue, "text");
		if (m_size > 0)
		{
			input.setAttribute("size", String.valueOf(m_size));
		}
		if (m_maxLength > 0)
		{
			input.setAttribute("maxlength", String.valueOf(m_maxLength));
		}
		String style = m_style;
		if (m_width > 0)
		{
			style = ((style == null) ? "" : style + ";") + "width:" + m_width + "em";
		}
		input.setStyle(style);
		input.setTitle(m_title);
		input.setAttribute("aria-label", (m_ariaLabel != null) ? m_ariaLabel : (m_title == null ? null : m_title));
		if (m_isRequired)
		{
			input.setAttribute("aria-required", "true");
		}
		if (m_isReadOnly || !isEnabled())
		{
			input.setAttribute("readonly");
			input.setStyleClass("readOnly");
		}
		if (m_onChangeJS != null && m_onChangeJS.length() > 0)
		{
			input.setOnChange(m_onChangeJS);
		}
		String html = input.toString();
		if (m_miscAttributes != null && m_miscAttributes.length() > 0)
		{
			html = html.substring(0, html.length() - 1) + " " + m_miscAttributes + ">";
		}
		return html + super.getHtmlDisplay();
	}
}
