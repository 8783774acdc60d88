package com.fenlevo.web.uif.pagecomponent.list;

import com.fenlevo.web.uif.jsp.HtmlSelect;
import com.fenlevo.web.uif.jsp.HtmlTableCell;
import com.fenlevo.web.uif.jsp.HtmlTag;
import com.fenlevo.web.uif.pagecomponent.CompositePC;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A drop-down list box. Its options are {@link OptionData} (text, key and whether selected) or
 * plain texts (which are their own keys); the key of the chosen option is posted under the HTML
 * name. The select is written inside a table cell (its wrapper) unless that is turned off.
 */
public class ListBoxPC extends CompositePC
{
	private final HtmlSelect m_select = new HtmlSelect();
	private final HtmlTableCell m_wrapper = new HtmlTableCell();
	private final List<OptionData> m_options = new ArrayList<OptionData>();
	private String m_htmlName;
	private boolean m_isWrapperGenerated = true;
	private String m_onChangeJS;
	private String m_onKeyDownJS;

	public ListBoxPC(RequestContext context)
	{
		super(context);
		// The component's own wrapper is turned off. This class writes its select in its own table
		// cell instead.
		setUseWrapper(false);
	}

	/**
	 * Sets the name the chosen key is posted under (and the select's ID).
	 */
	public void setHtmlName(String htmlName)
	{
		m_htmlName = htmlName;
	}

	public String getHtmlName()
	{
		// Falls back to the component's name when no HTML name was set.
		return (m_htmlName != null) ? m_htmlName : getName();
	}

	/**
	 * @return the select element, to set its attributes (e.g. its title)
	 */
	public HtmlSelect getSelect()
	{
		return m_select;
	}

	/**
	 * @return the table cell the select is written in
	 */
	public HtmlTag getWrapper()
	{
		return m_wrapper;
	}

	/**
	 * Whether the select is written inside its table cell.
	 */
	public void setGenerateWrapper(boolean isGenerated)
	{
		m_isWrapperGenerated = isGenerated;
	}

	/**
	 * @param width the most characters an option shows; longer texts are cut
	 */
	public void setMaxDisplayWidth(short width)
	{
		m_select.setMaxDisplayWidth(width);
	}

	/**
	 * Sets the options: {@link OptionData} or texts.
	 */
	public void setOptions(Collection options)
	{
		m_options.clear();
		if (options != null)
		{
			for (Object option : options)
			{
				// Any other object becomes an option whose text and key are both its
				// String.valueOf.
				m_options.add((option instanceof OptionData) ? (OptionData) option : new OptionData(String.valueOf(option), String.valueOf(option)));
			}
		}
	}

	public List<OptionData> getOptions()
	{
		return m_options;
	}

	public void setOnChange(String js)
	{
		m_onChangeJS = js;
	}

	/**
	 * @param onChangeJS the script run when another option is chosen
	 * @param onKeyDownJS the script run when a key is pressed in the list box
	 */
	public void setOnChange(String onChangeJS, String onKeyDownJS)
	{
		m_onChangeJS = onChangeJS;
		m_onKeyDownJS = onKeyDownJS;
	}

	/**
	 * @return the script run when another option is chosen, empty when none
	 */
	public String getOnChange()
	{
		return (m_onChangeJS == null) ? "" : m_onChangeJS;
	}

	/**
	 * @return the key of the selected option, or null
	 */
	public String getSelectedKey()
	{
		// When several options are selected, the first one wins.
		for (OptionData option : m_options)
		{
			if (option.getSelected())
			{
				return option.getKey();
			}
		}
		return null;
	}

	/**
	 * Selects the option with the key (and no other).
	 */
	public void setSelected(String key)
	{
		for (OptionData option : m_options)
		{
			// An option with a null key is never selected, so setSelected(null) deselects every
			// option.
			option.setSelected(option.getKey() != null && option.getKey().equals(key));
		}
	}

	/**
	 * Selects the option whose key was posted under the HTML name.
	 */
	public boolean extractParameters(HttpServletRequest request)
	{
		// A missing parameter, as with a disabled select that the browser does not post, leaves
		// the selection as it was.
		String key = (getHtmlName() == null) ? null : request.getParameter(getHtmlName());
		if (key != null)
		{
			for (OptionData option : m_options)
			{
				option.setSelected(key.equals(option.getKey()));
			}
		}
		return super.extractParameters(request);
	}

	public String getHtmlDisplay()
	{
		List<String> texts = new ArrayList<String>();
		List<String> keys = new ArrayList<String>();
		for (OptionData option : m_options)
		{
			texts.add(option.getValue());
			keys.add(option.getKey());
		}
		m_select.setAttribute("name", getHtmlName());
		m_select.setId(getHtmlName());
		m_select.setOptions(texts, keys, getSelectedKey());
		m_select.setDisabled(!isEnabled());
		// An empty script is treated as no script.
		m_select.setOnChange((m_onChangeJS == null || m_onChangeJS.length() == 0) ? null : m_onChangeJS);
		m_select.setOnKeyDown(m_onKeyDownJS);
		String html = m_select.toString();
		if (!m_isWrapperGenerated)
		{
			return html;
		}
		// The same cell is reused on every call, with its content replaced.
		m_wrapper.setInnerHtml(html);
		return m_wrapper.toString();
	}
}
