package com.fenlevo.web.uif.pagemodel;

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
		m_configListBoxPC.setOnChange("this.form." + PAGE_ACTION_FN + ".value=\"" + CONFIG_CHANGE_ACTION + "\"; this.form.submit();");
	}

	/**
	 * Sets the configurations the list offers.
	 */
	protected void initConfigNames(Collection<OptionData> configNames)
	{
		m_configListBoxPC.setOptions(configNames);
	}

	/**
	 * @return the key of the configuration picked, or null
	 */
	public String getSelectedConfig()
	{
		return m_configListBoxPC.getSelectedKey();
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
		return m_sAllDisplay;
	}

	public boolean extractParameters(HttpServletRequest request)
	{
		boolean isOK = super.extractParameters(request);
		if (!getChildComponents().contains(m_configListBoxPC))
		{
			isOK &= m_configListBoxPC.extractParameters(request);
		}
		return isOK;
	}
}
