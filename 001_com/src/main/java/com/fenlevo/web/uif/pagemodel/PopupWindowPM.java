package com.fenlevo.web.uif.pagemodel;

import com.fenlevo.web.uif.system.RequestContext;

/**
 * The model of a page shown in a popup window. After its action the popup may close itself and
 * refresh the window that opened it.
 */
public class PopupWindowPM extends PageModel
{
	private boolean m_isCloseAfterLoad;
	private boolean m_isRefreshOpenerOnClose;

	public PopupWindowPM(RequestContext context)
	{
		super(context);
	}

	public PopupWindowPM(RequestContext context, int type)
	{
		super(context, type);
	}

	/**
	 * Whether the popup closes as soon as it is loaded (e.g. after a successful save).
	 */
	public void setIsCloseAfterLoad(boolean isCloseAfterLoad)
	{
		m_isCloseAfterLoad = isCloseAfterLoad;
	}

	public boolean isCloseAfterLoad()
	{
		return m_isCloseAfterLoad;
	}

	/**
	 * Same as {@link #setIsCloseAfterLoad}, for popups that decide it from their own outcome.
	 */
	public void setCloseAfterLoadCustomize(boolean isCloseAfterLoad)
	{
		m_isCloseAfterLoad = isCloseAfterLoad;
	}

	/**
	 * Whether the window that opened the popup is refreshed when the popup closes.
	 */
	public void setIsRefreshOpenerOnClose(boolean isRefresh)
	{
		m_isRefreshOpenerOnClose = isRefresh;
	}

	public String getJavaScriptInitCode()
	{
		StringBuilder sb = new StringBuilder(super.getJavaScriptInitCode());
		if (m_isCloseAfterLoad)
		{
			if (m_isRefreshOpenerOnClose)
			{
				sb.append("if (window.opener) { window.opener.location.reload(); }\n");
			}
			sb.append("window.close();\n");
		}
		return sb.toString();
	}
}
