package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Two drop-downs where the options of the secondary one depend on the option chosen in the
 * primary one (e.g. media and their queue types). Choosing a primary option refills the secondary
 * drop-down in the browser from the options of each primary key, written into the page's script.
 */
public class DualListBoxPC extends CompositePC
{
	private final ListBoxPC m_primary;
	private final ListBoxPC m_secondary;
	/**
	 * Secondary options by primary option key. LinkedHashMap keeps the caller's order in the
	 * page's script.
	 */
	private final Map<String, Collection<OptionData>> m_secondaryOptions = new LinkedHashMap<String, Collection<OptionData>>();
	private String m_onChangeJS;
	private String m_primaryOnChangeJS;
	private String m_secondaryOnChangeJS;
	private boolean m_isPrimaryEnabled = true;

	public DualListBoxPC(RequestContext context)
	{
		this(context, "dualListBox");
	}

	public DualListBoxPC(RequestContext context, String name)
	{
		super(context, name);
		setUseWrapper(false);
		m_primary = new ListBoxPC(context);
		// No wrappers, since this component writes both drop-downs side by side itself.
		m_primary.setGenerateWrapper(false);
		m_secondary = new ListBoxPC(context);
		m_secondary.setGenerateWrapper(false);
		addChildComponent(m_primary);
		addChildComponent(m_secondary);
	}

	public void setPrimaryListName(String name)
	{
		m_primary.setHtmlName(name);
	}

	public void setSecondaryListName(String name)
	{
		m_secondary.setHtmlName(name);
	}

	/**
	 * Sets the script run when either drop-down changes.
	 */
	public void setOnChange(String js)
	{
		m_onChangeJS = js;
	}

	public void setPrimaryOnChange(String js)
	{
		m_primaryOnChangeJS = js;
	}

	public String getPrimaryOnChange()
	{
		return m_primaryOnChangeJS;
	}

	public void setSecondaryOnChange(String js)
	{
		m_secondaryOnChangeJS = js;
	}

	public void setIsPrimaryEnabled(boolean isEnabled)
	{
		m_isPrimaryEnabled = isEnabled;
	}

	public boolean isPrimaryEnabled()
	{
		return m_isPrimaryEnabled;
	}

	/**
	 * Sets the primary options and, for each of them, the secondary options.
	 * @param secondaryOptions the collections of secondary {@link OptionData} by primary
	 *        {@link OptionData}
	 */
	public void setOptionValue(Collection primaryOptions, Map secondaryOptions)
	{
		m_primary.setOptions(primaryOptions);
		m_secondaryOptions.clear();
		for (Object o : secondaryOptions.entrySet())
		{
			Map.Entry e = (Map.Entry) o;
			// Keys of the map must be OptionData and values collections of OptionData. Other key
			// types throw ClassCastException.
			m_secondaryOptions.put(((OptionData) e.getKey()).getKey(), (Collection<OptionData>) e.getValue());
		}
		updateSecondaryOptions();
	}

	private void updateSecondaryOptions()
	{
		// With no selected primary option, or none listed for it, the options of the first primary
		// option are shown. With no primary options at all, the secondary list is empty.
		Collection<OptionData> options = m_secondaryOptions.get(m_primary.getSelectedKey());
		if (options == null && !m_primary.getOptions().isEmpty())
		{
			options = m_secondaryOptions.get(m_primary.getOptions().get(0).getKey());
		}
		m_secondary.setOptions((options == null) ? Collections.emptyList() : options);
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		// The primary value is read first, so the secondary options match the newly chosen primary
		// option before the secondary value is read.
		boolean isOK = m_primary.extractParameters(request);
		updateSecondaryOptions();
		// The secondary is extracted even when the primary failed, because it is called before
		// isOK is tested.
		return m_secondary.extractParameters(request) && isOK;
	}

	private String join(String js1, String js2)
	{
		return ((js1 == null) ? "" : js1) + ((js2 == null) ? "" : js2);
	}

	/**
	 * @return the primary drop-down as HTML
	 */
	public String getPrimaryListBox()
	{
		// Looks up the variable written by getJavaScriptInitCode, so both must use the same name.
		// An unknown key gives [] and empties the list. Option takes the text (m[i][1]) and then
		// the value (m[i][0]).
		String refill = "var m=window['" + escapeJS(getName()) + "_options'][this.value]||[];var s=document.getElementById('"
			+ escapeJS(m_secondary.getHtmlName()) + "');s.options.length=0;for(var i=0;i<m.length;i++){s.options[i]=new Option(m[i][1],m[i][0]);}";
		// The refill runs before the caller's scripts, so they see the new secondary options.
		m_primary.setOnChange(refill + join(m_primaryOnChangeJS, m_onChangeJS));
		// The primary is disabled when either this component or the primary flag is off.
		m_primary.setEnabled(m_isPrimaryEnabled && isEnabled());
		return m_primary.getHtmlDisplay();
	}

	/**
	 * @return the secondary drop-down as HTML
	 */
	public String getSecondaryListBox()
	{
		m_secondary.setOnChange(join(m_secondaryOnChangeJS, m_onChangeJS));
		m_secondary.setEnabled(isEnabled());
		return m_secondary.getHtmlDisplay();
	}

	/**
	 * @return the script variable holding the secondary options ([key, text] pairs) of each
	 *         primary key
	 */
	public String getJavaScriptInitCode()
	{
		// E.g. var dualListBox_options = {"k1":[["a","A"]]}; with [key, text] pairs.
		StringBuilder sb = new StringBuilder("var ").append(getName()).append("_options = {");
		boolean isFirst = true;
		for (Map.Entry<String, Collection<OptionData>> e : m_secondaryOptions.entrySet())
		{
			sb.append(isFirst ? "" : ",").append('"').append(escapeJS(e.getKey())).append("\":[");
			List<String> pairs = new ArrayList<String>();
			for (OptionData option : e.getValue())
			{
				pairs.add("[\"" + escapeJS(option.getKey()) + "\",\"" + escapeJS(option.getValue()) + "\"]");
			}
			sb.append(String.join(",", pairs)).append(']');
			isFirst = false;
		}
		return sb.append("};\n").append(super.getJavaScriptInitCode()).toString();
	}

	public String getHtmlDisplay()
	{
		return getPrimaryListBox() + " " + getSecondaryListBox();
	}
}
