package com.obritix.web.core.pagecomponent;

import com.fenlevo.web.uif.keys.JavaScriptFileID;
import com.fenlevo.web.uif.pagecomponent.PageComponent;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A drop-down list of options, each with an ID, the text shown and the object it stands for.
 * <p>
 * The select posts the selected option's ID under the component's name. A hidden input
 * (name + {@link #EDITED_SUFFIX}) is posted with it and becomes "true" when the user changes the
 * selection, so the page knows whether the user touched it. In multi-edit mode (the edited items
 * have different values) a "*" entry is shown selected until the user picks an option, and the
 * selection is only taken from the request when it was touched.
 */
public class DropDownSelectionPC<T> extends PageComponent
{
	/**
	 * This differs from CheckBoxPC's suffix; the hidden input and the onchange script both use
	 * this one.
	 */
	public static final String EDITED_SUFFIX = "__edited";
	public static final String MULTI_EDIT_TEXT = "*";

	private final List<String> m_ids = new ArrayList<String>();
	private final List<String> m_displayValues = new ArrayList<String>();
	private final List<T> m_objects = new ArrayList<T>();
	/**
	 * Kept in insertion order without duplicates. An ID that no option has is kept but selects
	 * nothing.
	 */
	private final Collection<String> m_selectedIDs = new LinkedHashSet<String>();
	private boolean m_isEdited;
	private boolean m_isMultiEdit;
	private boolean m_isMultiSelect;
	private boolean m_useDefaultOnChange = true;
	private String m_onChangeJS;

	public DropDownSelectionPC(RequestContext context, String name)
	{
		super(context, name);
		addRequiredJavaScriptFile(JavaScriptFileID.MODULE_DROPDOWN_SELECTOR_PC);
		setUseJSObject(false);
	}

	/**
	 * Adds an option at the end of the list.
	 */
	public void addOption(String id, String displayValue, T obj, boolean isSelected)
	{
		m_ids.add(id);
		m_displayValues.add(displayValue);
		m_objects.add(obj);
		if (isSelected)
		{
			m_selectedIDs.add(id);
		}
	}

	/**
	 * Makes the option of the ID the only selected one.
	 */
	public void setSelectedID(String id)
	{
		m_selectedIDs.clear();
		if (id != null)
		{
			m_selectedIDs.add(id);
		}
	}

	public void setSelectedIDs(Collection<String> ids)
	{
		m_selectedIDs.clear();
		// A null collection throws; pass an empty one to select nothing.
		m_selectedIDs.addAll(ids);
	}

	public Collection<String> getSelectedIDs()
	{
		// This is the live set, so changing it changes the selection.
		return m_selectedIDs;
	}

	public void clearSelections()
	{
		m_selectedIDs.clear();
	}

	/**
	 * @return the objects of the selected options, in the order of the options
	 */
	public List<T> getSelections()
	{
		List<T> result = new ArrayList<T>();
		// Options sharing an ID are all returned when that ID is selected.
		for (int i = 0; i < m_ids.size(); i++)
		{
			if (m_selectedIDs.contains(m_ids.get(i)))
			{
				result.add(m_objects.get(i));
			}
		}
		return result;
	}

	/**
	 * @return the object of the (first) selected option, or null when none is selected
	 */
	public T getSelection()
	{
		List<T> selections = getSelections();
		return selections.isEmpty() ? null : selections.get(0);
	}

	/**
	 * @return whether the user changed the selection (read from the request)
	 */
	public boolean isEdited()
	{
		return m_isEdited;
	}

	public void setIsEdited(boolean isEdited)
	{
		m_isEdited = isEdited;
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
	 * Script run when the user changes the selection.
	 */
	public void setOnChangeJS(String onChangeJS)
	{
		m_onChangeJS = onChangeJS;
	}

	/**
	 * Whether a change marks the drop-down as edited before the script of
	 * {@link #setOnChangeJS} runs; when not, only that script runs.
	 */
	public void setUseDefaultOnChange(boolean useDefaultOnChange)
	{
		m_useDefaultOnChange = useDefaultOnChange;
	}

	/**
	 * Reads whether the selection was changed and, unless the drop-down is multi-edit and
	 * untouched, the selected ID. A request without the drop-down (another form) leaves the values
	 * as they are.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// With auto extraction off, the parent's extraction is skipped as well.
		if (!isAutoExtractParamEnabled())
		{
			return true;
		}
		String edited = getParameter(request, getName() + EDITED_SUFFIX);
		// Without the hidden input (another form), the edited flag keeps its value.
		if (edited != null)
		{
			m_isEdited = Boolean.valueOf(edited).booleanValue();
		}
		String selected = getParameter(request, getName());
		// An untouched multi-edit drop-down posts the empty "*" entry; skipping it keeps the
		// original selection.
		if (selected != null && (!m_isMultiEdit || m_isEdited))
		{
			// The empty value of the "*" entry clears the selection. In a multiple select the loop
			// adds the first value again, and the set ignores the duplicate.
			setSelectedID(selected.length() == 0 ? null : selected);
			if (m_isMultiSelect)
			{
				// a multiple select posts one value per selected option
				for (String value : request.getParameterValues(getName()))
				{
					// Blank values, such as the "*" entry, are skipped, and others are trimmed, so
					// " a" selects "a".
					if (value.trim().length() > 0)
					{
						m_selectedIDs.add(value.trim());
					}
				}
			}
		}
		else if (selected == null && edited != null && m_isMultiSelect && m_isEdited)
		{
			// a multiple select with no option selected posts no value
			clearSelections();
		}
		return super.extractParameters(request);
	}

	public String getHtmlDisplay()
	{
		if (!isVisible())
		{
			return "";
		}
		String editedID = getName() + EDITED_SUFFIX;
		StringBuilder onChange = new StringBuilder();
		if (m_useDefaultOnChange)
		{
			// Without this the hidden input stays "false", and a multi-edit drop-down would ignore
			// the new selection.
			onChange.append("document.getElementById('").append(escapeJS(editedID)).append("').value='true';");
		}
		if (m_onChangeJS != null)
		{
			onChange.append(m_onChangeJS);
		}

		StringBuilder sb = new StringBuilder(256);
		sb.append("<input type=\"hidden\" name=\"").append(escapeHtmlText(editedID)).append("\" id=\"").append(escapeHtmlText(editedID))
			.append("\" value=\"").append(m_isEdited).append("\">");
		sb.append("<select name=\"").append(escapeHtmlText(getName())).append("\" id=\"").append(escapeHtmlText(getName())).append('"');
		if (m_isMultiSelect)
		{
			sb.append(" multiple");
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		if (onChange.length() > 0)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(onChange.toString())).append('"');
		}
		sb.append('>');
		// The "*" entry is selected instead of any option until the user picks one. Its empty
		// value is never taken as an ID.
		boolean showMultiEdit = m_isMultiEdit && !m_isEdited;
		if (showMultiEdit)
		{
			sb.append("<option value=\"\" selected>").append(MULTI_EDIT_TEXT).append("</option>");
		}
		for (int i = 0; i < m_ids.size(); i++)
		{
			sb.append("<option value=\"").append(escapeHtmlText(m_ids.get(i))).append('"');
			if (!showMultiEdit && m_selectedIDs.contains(m_ids.get(i)))
			{
				sb.append(" selected");
			}
			sb.append('>').append(escapeHtmlText(m_displayValues.get(i))).append("</option>");
		}
		sb.append("</select>");
		return sb.toString();
	}

	private String m_initJS;

	/**
	 * Name of the select, under which the selected ID is posted.
	 */
	public String getInputName()
	{
		return getName();
	}

	/**
	 * Script run when the page sets up its components, after the component's own set-up.
	 */
	public void setInitJS(String initJS)
	{
		m_initJS = initJS;
	}

	@Override
	public String getJavaScriptInitCode()
	{
		String js = super.getJavaScriptInitCode();
		// The extra script gets its own line after the component's set-up code.
		return (m_initJS == null) ? js : js + m_initJS + "\n";
	}


	/**
	 * Whether several options may be selected at once (a multiple select).
	 */
	public void setMultiSelect(boolean isMultiSelect)
	{
		m_isMultiSelect = isMultiSelect;
	}
}
