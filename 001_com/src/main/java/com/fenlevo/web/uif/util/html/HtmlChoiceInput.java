package com.fenlevo.web.uif.util.html;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * A check box (multiple select) or radio button (single select) with its label. One instance may
 * be reset and reused for many inputs; the static make... methods write one input at once.
 * A disabled input is not posted by the browser: when its value must still be submitted, a hidden
 * input of the same name carries the value of a checked input.
 */
public class HtmlChoiceInput
{
	private String m_inputName;
	private String m_value;
	private String m_label;
	private String m_ariaLabel;
	private String m_onClickJS;
	private String m_role;
	private boolean m_isChecked;
	private boolean m_isDisabled;
	private boolean m_isMultiSelect;
	private boolean m_isHiddenLabel;
	/**
	 * Labels follow the input unless set otherwise; reset restores this.
	 */
	private boolean m_isLabelLast = true;
	private boolean m_isValueSubmittedWhenDisabled;

	public HtmlChoiceInput()
	{
	}

	/**
	 * @param isMultiSelect true for a check box, false for a radio button
	 */
	public static HtmlChoiceInput newInstance(String name, String value, String label, boolean isChecked, String onClickJS,
		boolean isMultiSelect)
	{
		HtmlChoiceInput input = new HtmlChoiceInput();
		// Inputs made here are never disabled.
		input.init(name, value, label, isChecked, false, onClickJS, isMultiSelect);
		return input;
	}

	public static HtmlChoiceInput createRadioInput(String name, String value, String label, boolean isChecked,
		boolean isDisabled, String onClickJS)
	{
		HtmlChoiceInput input = new HtmlChoiceInput();
		input.init(name, value, label, isChecked, isDisabled, onClickJS, false);
		return input;
	}

	public static HtmlChoiceInput createChkBoxInput(String name, String value, String label, boolean isChecked,
		boolean isDisabled, String onClickJS)
	{
		HtmlChoiceInput input = new HtmlChoiceInput();
		input.init(name, value, label, isChecked, isDisabled, onClickJS, true);
		return input;
	}

	public static HtmlChoiceInput createChkBoxInput(String name, String value, String label, boolean isChecked,
		boolean isDisabled, String onClickJS, boolean isValueSubmittedWhenDisabled)
	{
		HtmlChoiceInput input = createChkBoxInput(name, value, label, isChecked, isDisabled, onClickJS);
		input.setIsValueSubmittedWhenDisabled(isValueSubmittedWhenDisabled);
		return input;
	}

	public static String makeRadioInput(String name, String value, String label, boolean isChecked, boolean isDisabled,
		String onClickJS)
	{
		return createRadioInput(name, value, label, isChecked, isDisabled, onClickJS).getHtmlDisplay();
	}

	public static String makeRadioInput(String name, String value, String label, boolean isChecked, String onClickJS)
	{
		return makeRadioInput(name, value, label, isChecked, false, onClickJS);
	}

	/**
	 * A radio button without label.
	 */
	public static String makeRadioInput(String name, String value, boolean isChecked, String onClickJS)
	{
		return makeRadioInput(name, value, null, isChecked, false, onClickJS);
	}

	/**
	 * @param isLabelLast whether the label follows the button
	 */
	public static String makeRadioInput(String name, String value, String label, boolean isChecked, String onClickJS,
		boolean isLabelLast)
	{
		HtmlChoiceInput input = createRadioInput(name, value, label, isChecked, false, onClickJS);
		input.setIsLabelLast(isLabelLast);
		return input.getHtmlDisplay();
	}

	public static String makeChkBoxInput(String name, String value, String label, boolean isChecked, boolean isDisabled,
		String onClickJS)
	{
		return createChkBoxInput(name, value, label, isChecked, isDisabled, onClickJS).getHtmlDisplay();
	}

	public static String makeChkBoxInput(String name, String value, String label, boolean isChecked, String onClickJS)
	{
		return makeChkBoxInput(name, value, label, isChecked, false, onClickJS);
	}

	public static String makeChkBoxInput(String name, String value, String label, boolean isChecked, boolean isDisabled,
		String onClickJS, boolean isValueSubmittedWhenDisabled)
	{
		return createChkBoxInput(name, value, label, isChecked, isDisabled, onClickJS, isValueSubmittedWhenDisabled).getHtmlDisplay();
	}

	/**
	 * Sets this instance up as a radio button and returns its HTML.
	 */
	public String getRadioInput(String name, String value, String label, boolean isChecked, boolean isDisabled,
		String onClickJS)
	{
		init(name, value, label, isChecked, isDisabled, onClickJS, false);
		return getHtmlDisplay();
	}

	/**
	 * Sets this instance up as a check box and returns its HTML.
	 */
	public String getChkBoxInput(String name, String value, String label, boolean isChecked, boolean isDisabled,
		String onClickJS, boolean isValueSubmittedWhenDisabled)
	{
		init(name, value, label, isChecked, isDisabled, onClickJS, true);
		// Set after init because init does not touch this flag.
		m_isValueSubmittedWhenDisabled = isValueSubmittedWhenDisabled;
		return getHtmlDisplay();
	}

	/**
	 * init leaves the ARIA label, role, hidden label, label order and submit-when-disabled flag as
	 * they were, so a reused instance keeps them unless reset is called between inputs.
	 */
	private void init(String name, String value, String label, boolean isChecked, boolean isDisabled, String onClickJS,
		boolean isMultiSelect)
	{
		m_inputName = name;
		m_value = value;
		m_label = label;
		m_isChecked = isChecked;
		m_isDisabled = isDisabled;
		m_onClickJS = onClickJS;
		m_isMultiSelect = isMultiSelect;
	}

	/**
	 * Clears the settings of the previous input.
	 */
	public void reset()
	{
		// Also clears the fields init leaves alone, so the next input starts from the defaults.
		init(null, null, null, false, false, null, false);
		m_ariaLabel = null;
		m_role = null;
		m_isHiddenLabel = false;
		m_isLabelLast = true;
		m_isValueSubmittedWhenDisabled = false;
	}

	public void setInputName(String name)
	{
		m_inputName = name;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	public void setAriaLabel(String ariaLabel)
	{
		m_ariaLabel = ariaLabel;
	}

	public void setOnClickJS(String js)
	{
		m_onClickJS = js;
	}

	public void setRole(String role)
	{
		m_role = role;
	}

	public void setIsChecked(boolean isChecked)
	{
		m_isChecked = isChecked;
	}

	public boolean isChecked()
	{
		return m_isChecked;
	}

	public void setIsDisabled(boolean isDisabled)
	{
		m_isDisabled = isDisabled;
	}

	/**
	 * @param isMultiSelect true for a check box, false for a radio button
	 */
	public void setIsMultiSelect(boolean isMultiSelect)
	{
		m_isMultiSelect = isMultiSelect;
	}

	public boolean isMultiSelect()
	{
		return m_isMultiSelect;
	}

	/**
	 * Whether the label is only read by screen readers.
	 */
	public void setIsHiddenLabel(boolean isHidden)
	{
		m_isHiddenLabel = isHidden;
	}

	public void setIsLabelLast(boolean isLabelLast)
	{
		m_isLabelLast = isLabelLast;
	}

	public void setIsValueSubmittedWhenDisabled(boolean isSubmitted)
	{
		m_isValueSubmittedWhenDisabled = isSubmitted;
	}

	public boolean isValueSubmittedWhenDisabled()
	{
		return m_isValueSubmittedWhenDisabled;
	}

	public String getHtmlDisplay()
	{
		String name = (m_inputName == null) ? "" : m_inputName;
		// The ID is the name, an underscore and the value: name "shift" and value "3" give
		// "shift_3". It is unique within a group only while the values differ. It must match the
		// ID built in appendInput, or the label points at nothing.
		String id = name + "_" + ((m_value == null) ? "" : m_value);
		StringBuffer input = new StringBuffer();
		appendInput(input);
		if (m_label == null || m_label.length() == 0)
		{
			return input.toString();
		}
		String label = "<label for=\"" + PageComponent.escapeHtmlText(id) + "\"" + (m_isHiddenLabel ? " class=\"hiddenReadableText\"" : "")
			+ ">" + m_label + "</label>";
		// The label goes after the input by default, or before it when isLabelLast is false.
		return m_isLabelLast ? input + label : label + input;
	}

	public String toString()
	{
		return getHtmlDisplay();
	}

	/**
	 * Appends the input (and, when it is disabled but its value must be posted, the hidden input
	 * carrying the value).
	 */
	protected void appendInput(StringBuffer sb)
	{
		// Uses this instance's settings; subclasses may call the other overload with different
		// ones.
		appendInput(sb, m_isMultiSelect, m_isValueSubmittedWhenDisabled);
	}

	/**
	 * Appends a check box (multiple select) or radio button; with isAddHiddenFN a disabled checked
	 * input is followed by a hidden input of the same name carrying its value.
	 */
	protected void appendInput(StringBuffer sb, boolean isMultiSelect, boolean isAddHiddenFN)
	{
		String name = (m_inputName == null) ? "" : m_inputName;
		// Built the same way as the label's target ID in getHtmlDisplay.
		String id = name + "_" + ((m_value == null) ? "" : m_value);
		sb.append("<input type=\"").append(isMultiSelect ? "checkbox" : "radio")
			.append("\" name=\"").append(PageComponent.escapeHtmlText(name)).append("\" id=\"").append(PageComponent.escapeHtmlText(id))
			.append("\" value=\"").append(PageComponent.escapeHtmlText(m_value)).append("\"");
		if (m_isChecked)
		{
			sb.append(" checked");
		}
		if (m_isDisabled)
		{
			sb.append(" disabled");
		}
		if (m_role != null)
		{
			sb.append(" role=\"").append(PageComponent.escapeHtmlText(m_role)).append("\"");
		}
		if (m_ariaLabel != null)
		{
			sb.append(" aria-label=\"").append(PageComponent.escapeHtmlText(m_ariaLabel)).append("\"");
		}
		// An empty script adds no onclick attribute.
		if (m_onClickJS != null && m_onClickJS.length() > 0)
		{
			sb.append(" onclick=\"").append(PageComponent.escapeHtmlText(m_onClickJS)).append("\"");
		}
		sb.append(">");
		// Browsers do not post disabled inputs, and an unchecked input posts nothing anyway. So
		// only a checked disabled input gets a hidden twin of the same name, and the server
		// receives the value an enabled input would have posted.
		if (m_isDisabled && isAddHiddenFN && m_isChecked)
		{
			sb.append("<input type=\"hidden\" name=\"").append(PageComponent.escapeHtmlText(name)).append("\" value=\"")
				.append(PageComponent.escapeHtmlText(m_value)).append("\">");
		}
	}
}
