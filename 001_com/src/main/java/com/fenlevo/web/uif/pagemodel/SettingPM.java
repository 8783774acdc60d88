package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a work pane page that shows the settings of an object.
 */
public class SettingPM extends WorkpanePageModel
{
	/** Whether the page adds a new object rather than showing an existing one. */
	protected boolean m_isAddMode;
	/** Whether the page is shown in the work pane (rather than in a popup). */
	protected boolean m_isWorkpaneMode = true;
	private boolean m_isRefreshSelection;

	public SettingPM(RequestContext context)
	{
		super(context);
	}

	public SettingPM(RequestContext context, int type)
	{
		super(context, type);
	}

	public void setIsAddMode(boolean isAddMode)
	{
		m_isAddMode = isAddMode;
	}

	public boolean isAddMode()
	{
		return m_isAddMode;
	}

	/**
	 * Whether the selection pane is reloaded when the page is shown (e.g. after a save that
	 * changed the names it lists).
	 */
	public void setRefreshSelection(boolean isRefresh)
	{
		m_isRefreshSelection = isRefresh;
	}

	public String getJavaScriptInitCode()
	{
		String js = super.getJavaScriptInitCode();
		if (m_isRefreshSelection)
		{
			js += "if (window.parent && window.parent.refreshSelection) { window.parent.refreshSelection(); }\n";
		}
		return js;
	}
}
