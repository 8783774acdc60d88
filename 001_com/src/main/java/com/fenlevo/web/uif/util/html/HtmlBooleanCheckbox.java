package com.fenlevo.web.uif.util.html;

import com.fenlevo.web.uif.pagecomponent.PageComponent;

/**
 * A check box that always posts its state: a hidden input under the input name holds "true" or
 * "false" and the box keeps it up to date, so an unchecked box posts "false" instead of nothing.
 */
public class HtmlBooleanCheckbox
{
	/** The suffix of the check box's own ID; the hidden input has the input name as ID. */
	public static final String CHECKBOX_SUFFIX = "_cb";

	private String m_inputName;
	private String m_label;
	private String m_onClickJS;
	private boolean m_isChecked;
	private boolean m_isDisabled;

	public HtmlBooleanCheckbox()
	{
	}

	/**
	 * @return the check box with its label, as HTML
	 */
	public static String makeInput(String inputName, String label, String onClickJS, boolean isChecked, boolean isDisabled)
	{
		HtmlBooleanCheckbox cb = createInput(inputName, label, onClickJS, isChecked, isDisabled);
		return cb.getInputDisplay() + cb.getLabelDisplay();
	}

	public static HtmlBooleanCheckbox createInput(String inputName, String label, String onClickJS, boolean isChecked, boolean isDisabled)
	{
		HtmlBooleanCheckbox cb = new HtmlBooleanCheckbox();
		cb.setInputName(inputName);
		// The label has no setter, so it is set directly.
		cb.m_label = label;
		cb.setOnClickJS(onClickJS);
		cb.setIsChecked(isChecked);
		cb.setIsDisabled(isDisabled);
		return cb;
	}

	public void setInputName(String inputName)
	{
		m_inputName = inputName;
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
	 * Sets the script run after the box was clicked (and the hidden value updated).
	 */
	public void setOnClickJS(String js)
	{
		m_onClickJS = js;
	}

	/**
	 * @return the label of the box, or empty without a label
	 */
	public String getLabelDisplay()
	{
		if (m_label == null || m_label.length() == 0)
		{
			return "";
		}
		// The label points at the box's own ID, so clicking the label toggles the box and runs its
		// onclick.
		return "<label for=\"" + PageComponent.escapeHtmlText(m_inputName + CHECKBOX_SUFFIX) + "\">" + PageComponent.escapeHtmlText(m_label)
			+ "</label>";
	}

	/**
	 * @return the hidden input holding the state and the box
	 */
	public String getInputDisplay()
	{
		String name = PageComponent.escapeHtmlText(m_inputName);
		// The script first copies the box's state to the hidden input and only then runs the
		// caller's script, which therefore sees the new value. The name is JS-escaped for the
		// quoted literal, and the whole script is HTML-escaped later.
		String js = "document.getElementById('" + PageComponent.escapeJS(m_inputName) + "').value=this.checked?'true':'false';"
			+ ((m_onClickJS == null) ? "" : m_onClickJS);
		StringBuilder sb = new StringBuilder();
		// Only this hidden input has a name, so its "true" or "false" is what gets posted.
		sb.append("<input type=\"hidden\" name=\"").append(name).append("\" id=\"").append(name).append("\" value=\"").append(m_isChecked)
			.append("\">");
		// The box has no name attribute, so it is never posted itself.
		sb.append("<input type=\"checkbox\" id=\"").append(PageComponent.escapeHtmlText(m_inputName + CHECKBOX_SUFFIX)).append('"');
		if (m_isChecked)
		{
			sb.append(" checked");
		}
		// A disabled box cannot be clicked, so the hidden input keeps the initial state and still
		// posts it.
		if (m_isDisabled)
		{
			sb.append(" disabled");
		}
		sb.append(" onclick=\"").append(PageComponent.escapeHtmlText(js)).append("\">");
		return sb.toString();
	}

	public String toString()
	{
		return getInputDisplay() + getLabelDisplay();
	}
}
