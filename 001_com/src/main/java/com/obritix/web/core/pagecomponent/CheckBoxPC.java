package com.obritix.web.core.pagecomponent;

import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;

/**
 * A check box with an optional label and script to run when the user checks or unchecks it.
 * <p>
 * The input posts "true" under the component's name when checked. A hidden input
 * (name + {@link #EDITED_SUFFIX}) is posted with it and becomes "true" when the user clicks the
 * check box, so the page knows whether the user touched it. In multi-edit mode (the edited items
 * have different values) the check box shows neither state until the user clicks it, and its
 * value is only taken from the request when it was touched.
 */
public class CheckBoxPC extends PageComponent
{
	/**
	 * The hidden input's name and ID; the onclick script finds the input by this ID.
	 */
	public static final String EDITED_SUFFIX = "_edited";
	public static final String INPUT_ID_SUFFIX = "_input";

	private boolean m_isChecked;
	private String m_onCheckedJS;
	private String m_onUncheckedJS;
	private boolean m_isMultiEdit;
	private boolean m_isEdited;
	private String m_label;
	private String m_title;
	private String m_styleClass;

	public CheckBoxPC(RequestContext context, String name, boolean isChecked)
	{
		this(context, name, isChecked, null, null);
	}

	/**
	 * @param onCheckedJS script run when the user checks the box
	 * @param onUncheckedJS script run when the user unchecks the box
	 */
	public CheckBoxPC(RequestContext context, String name, boolean isChecked, String onCheckedJS, String onUncheckedJS)
	{
		super(context, name);
		m_isChecked = isChecked;
		m_onCheckedJS = onCheckedJS;
		m_onUncheckedJS = onUncheckedJS;
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_CHECKBOX_PC);
		setUseJSObject(false);
	}

	public boolean isChecked()
	{
		return m_isChecked;
	}

	public void setIsChecked(boolean isChecked)
	{
		m_isChecked = isChecked;
	}

	public boolean isMultiEdit()
	{
		return m_isMultiEdit;
	}

	public void setMultiEdit(boolean isMultiEdit)
	{
		m_isMultiEdit = isMultiEdit;
	}

	/**
	 * @return whether the user clicked the check box (read from the request)
	 */
	public boolean isEdited()
	{
		return m_isEdited;
	}

	public String getLabel()
	{
		return m_label;
	}

	public void setLabel(String label)
	{
		m_label = label;
	}

	public void setTitle(String title)
	{
		m_title = title;
	}

	public void setStyleClass(String styleClass)
	{
		m_styleClass = styleClass;
	}

	public String getInputName()
	{
		return getName();
	}

	public String getInputID()
	{
		return getName() + INPUT_ID_SUFFIX;
	}

	/**
	 * Reads whether the box was touched and, unless it is multi-edit and untouched, whether it is
	 * checked. A request without the component's hidden input (another form) or a disabled box
	 * (not posted by the browser) leaves the values as they are.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		String edited = getParameter(request, getName() + EDITED_SUFFIX);
		// A missing hidden input means another form was posted. A disabled box is never posted by
		// the browser, so reading it would turn it unchecked.
		if (edited == null || !isEnabled())
		{
			return true;
		}
		m_isEdited = Boolean.valueOf(edited).booleanValue();
		// An untouched multi-edit box keeps its value, because reading it would set every edited
		// item to one state.
		if (!m_isMultiEdit || m_isEdited)
		{
			// A checked box posts "true" and an unchecked one posts nothing, so presence alone
			// decides.
			m_isChecked = request.getParameter(getInputName()) != null;
		}
		return true;
	}

	public String getJavaScriptInitCode()
	{
		String js = super.getJavaScriptInitCode();
		// The indeterminate state has no HTML attribute and can only be set by script.
		if (m_isMultiEdit && !m_isEdited)
		{
			js += "document.getElementById(\"" + escapeJS(getInputID()) + "\").indeterminate = true;\n";
		}
		return js;
	}

	public String getHtmlDisplay()
	{
		if (!isVisible())
		{
			return "";
		}
		StringBuilder onClick = new StringBuilder();
		// This runs before the caller's scripts, so the box counts as touched whatever they do.
		onClick.append("document.getElementById('").append(escapeJS(getName() + EDITED_SUFFIX)).append("').value='true';");
		if (m_onCheckedJS != null || m_onUncheckedJS != null)
		{
			onClick.append("if (this.checked) {").append(m_onCheckedJS == null ? "" : m_onCheckedJS).append("} else {")
				.append(m_onUncheckedJS == null ? "" : m_onUncheckedJS).append('}');
		}

		StringBuilder sb = new StringBuilder(256);
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(getName() + EDITED_SUFFIX)).append("\" id=\"")
			.append(escapeHtmlText(getName() + EDITED_SUFFIX)).append("\" value=\"").append(m_isEdited).append("\">");
		sb.append("<input type=\"checkbox\" name=\"").append(escapeHtmlText(getInputName())).append("\" id=\"")
			.append(escapeHtmlText(getInputID())).append("\" value=\"true\"");
		// An untouched multi-edit box is written unchecked, and the init script then shows it as
		// neither state.
		if (m_isChecked && !(m_isMultiEdit && !m_isEdited))
		{
			sb.append(" checked");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		if (m_styleClass != null)
		{
			sb.append(" class=\"").append(escapeHtmlText(m_styleClass)).append('"');
		}
		if (m_title != null)
		{
			sb.append(" title=\"").append(escapeHtmlText(m_title)).append('"');
		}
		// The script is HTML-escaped because it sits in a double-quoted attribute; the browser
		// unescapes it before running it.
		sb.append(" onclick=\"").append(escapeHtmlText(onClick.toString())).append("\">");
		if (m_label != null)
		{
			sb.append("<label for=\"").append(escapeHtmlText(getInputID())).append("\">").append(escapeHtmlText(m_label)).append("</label>");
		}
		return sb.toString();
	}
}
