package com.fenlevo.web.uif.listconfig;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user choose the columns of a configurable list: a multiple selection of the list's
 * fields. The choice is kept as a user property named after the configuration class.
 */
public class ListConfigSelectorPC extends CompositePC
{
	private final ListConfig m_listConfig;
	private final String m_propertyKey;
	private String m_onChange;

	public ListConfigSelectorPC(RequestContext context, Class<? extends ListConfig> configClass)
	{
		// The component name uses the simple class name, while the saved property uses the full
		// class name.
		super(context, "lcSelector_" + configClass.getSimpleName());
		try
		{
			// The configuration class needs a no-argument constructor this code can call. Any
			// failure here becomes an IllegalArgumentException.
			m_listConfig = configClass.getDeclaredConstructor().newInstance();
		}
		catch (Exception ex)
		{
			throw new IllegalArgumentException("Cannot create list configuration " + configClass.getName(), ex);
		}
		m_propertyKey = "ListConfig." + configClass.getName();
		setUseWrapper(false);
	}

	/**
	 * Applies the user's saved choice of columns.
	 */
	public void init()
	{
		String saved = m_context.getUserProperty(m_propertyKey);
		if (saved != null && saved.length() > 0)
		{
			// The saved value is the comma-separated field names written by extractParameters, so
			// a name containing a comma would be split apart.
			m_listConfig.setSelectedFieldNames(Arrays.asList(saved.split(",")));
		}
	}

	public ListConfig getListConfig()
	{
		return m_listConfig;
	}

	public void setOnChange(String onChangeJS)
	{
		m_onChange = onChangeJS;
	}

	/**
	 * Reads the chosen columns and saves them for the user.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// A multiple select with nothing chosen sends no parameter, so the selection and the saved
		// property stay as they were.
		String[] values = request.getParameterValues(getName());
		if (values != null)
		{
			m_listConfig.setSelectedFieldNames(Arrays.asList(values));
			StringBuilder sb = new StringBuilder();
			for (String value : values)
			{
				if (sb.length() > 0)
				{
					sb.append(',');
				}
				sb.append(value);
			}
			// For example, the values "name" and "date" are saved as "name,date", which init
			// splits again.
			m_context.setUserProperty(m_propertyKey, sb.toString(), true);
		}
		return super.extractParameters(request);
	}

	/**
	 * @return the label of the selector
	 */
	public String getLabel()
	{
		return "<label for=\"" + escapeHtmlText(getName()) + "\">" + escapeHtmlText(i18n(UIF_BUNDLE, "COLUMNS")) + "</label>";
	}

	/**
	 * @return the selection list of the fields
	 */
	public String getControl()
	{
		List<ListConfigFP> selected = m_listConfig.getSelectedFPs();
		StringBuilder sb = new StringBuilder("<select multiple name=\"").append(escapeHtmlText(getName())).append("\" id=\"")
			.append(escapeHtmlText(getName())).append('"');
		if (m_onChange != null)
		{
			sb.append(" onchange=\"").append(escapeHtmlText(m_onChange)).append('"');
		}
		if (!isEnabled())
		{
			sb.append(" disabled");
		}
		sb.append('>');
		for (Object o : new ArrayList<Object>(m_listConfig.getAllFPs()))
		{
			ListConfigFP fp = (ListConfigFP) o;
			sb.append("<option value=\"").append(escapeHtmlText(fp.getFieldName())).append('"');
			// contains matches by identity, since ListConfigFP does not override equals. The
			// selected fields are the same instances getAllFPs returned.
			if (selected.contains(fp))
			{
				sb.append(" selected");
			}
			sb.append('>').append(escapeHtmlText(i18n(fp.getBundleName(), fp.getRbKey()))).append("</option>");
		}
		return sb.append("</select>").toString();
	}

	public String getHtmlDisplay()
	{
		return getControl();
	}
}
