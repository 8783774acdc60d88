package com.fenlevo.web.uif.pagemodel;
import com.fenlevo.web.uif.keys.PageKeys;

import com.fenlevo.web.uif.pagecomponent.list.ListBoxPC;
import com.fenlevo.web.uif.pagecomponent.list.OptionData;
import com.fenlevo.web.uif.system.RequestContext;

import javax.servlet.http.HttpServletRequest;
import java.util.Collection;

/**
 * The model of a popup window that edits a saved configuration (e.g. a filter). The user picks the
 * configuration in a list box; changing it posts the popup with {@link #CONFIG_CHANGE_ACTION}.
 */
public class ConfigPopupPM extends PopupWindowPM
{
	/** Field name of the configuration list box. */
	public static final String CONFIG_FN = "selectedConfig";
	/** The page action posted when another configuration is picked. */
	public static final String CONFIG_CHANGE_ACTION = "CONFIG_CHANGE_ACTION";

	/** The list of the saved configurations. */
	protected ListBoxPC m_configListBoxPC;
	/** The name shown for the configuration that holds everything (no saved one picked). */
	protected String m_sAllDisplay = "";

	public ConfigPopupPM(RequestContext context)
	{
		super(context);
		m_configListBoxPC = new ListBoxPC(context);
		m_configListBoxPC.setName(CONFIG_FN);
		m_configListBoxPC.setHtmlName(CONFIG_FN);
		// The change writes CONFIG_CHANGE_ACTION into the page's action field and then submits the
		// form, so extractParameters reads that action on the next request.
		m_configListBoxPC.setOnChange("this.form." + PAGE_ACTION_FN + ".value=\"" + CONFIG_CHANGE_ACTION + "\"; this.form.submit();");
	}

	/**
	 * Sets the configurations the list offers.
	 */
	protected void initConfigNames(Collection<OptionData> configNames)
	{
		m_configListBoxPC.setOptions(configNames);
		// A key that was posted or set before the options arrived is applied again once the list
		// holds them.
		if (m_selectedConfig != null)
		{
			m_configListBoxPC.setSelected(m_selectedConfig);
		}
	}

	/**
	 * @return the key of the configuration picked, or null
	 */
	public String getSelectedConfig()
	{
		// A posted or set key wins over the list box's own selection.
		return (m_selectedConfig != null) ? m_selectedConfig : m_configListBoxPC.getSelectedKey();
	}

	/**
	 * @return the name of the configuration picked, else the name of the whole
	 */
	protected String getContentTitleItemName()
	{
		String selected = getSelectedConfig();
		for (OptionData option : m_configListBoxPC.getOptions())
		{
			if (option.getKey() != null && option.getKey().equals(selected))
			{
				return option.getValue();
			}
		}
		// This is reached when the picked key is not among the options, for example a
		// configuration that was just saved.
		return (m_selectedConfigDisplay != null) ? m_selectedConfigDisplay : m_sAllDisplay;
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		// The list box reads its own value only when it is not a child component, so it is never
		// read twice.
		if (!getChildComponents().contains(m_configListBoxPC))
		{
			isOK &= m_configListBoxPC.extractParameters(request);
		}
		String key = request.getParameter(CONFIG_FN);
		// When no key is posted, the key set earlier is kept.
		if (key != null)
		{
			m_selectedConfig = key;
		}
		// This is replaced on every request, so it is null whenever the field was not posted.
		m_saveAsName = request.getParameter(SAVE_AS_NAME_FN);
		return isOK;
	}

	/** Field name of the name typed for a configuration saved under a new name. */
	public static final String SAVE_AS_NAME_FN = "saveAsName";

	/** The key of the configuration picked (posted or set); null leaves it to the list box. */
	protected String m_selectedConfig;
	/** The name shown for the picked configuration when it is not among the list's options yet. */
	protected String m_selectedConfigDisplay;
	/** The name posted for a configuration saved under a new name. */
	protected String m_saveAsName;

	/**
	 * Picks the configuration with the key.
	 */
	public void setSelectedConfig(String key)
	{
		m_selectedConfig = key;
		m_configListBoxPC.setSelected(key);
	}

	/**
	 * Sets the name shown for the picked configuration (e.g. one just saved, not yet in the list).
	 */
	public void setSelectedConfigDisplay(String display)
	{
		m_selectedConfigDisplay = display;
	}

	/**
	 * @return the key of the configuration that holds everything
	 */
	public String getDefaultConfig()
	{
		return PageKeys.DEFAULT_ALL;
	}

	/**
	 * @return the name posted for saving the configuration under a new name, or null
	 */
	public String getSaveAsName()
	{
		return m_saveAsName;
	}
}
