package com.fenlevo.web.uif.data.popup;

/**
 * What a page needs to open a popup window for a page action: the screen the popup shows, the
 * parameters of its URL, the fields of the page whose values are passed to it and the window's
 * size and position.
 */
public class PopupArgument
{
	private final String m_action;
	private final String m_screen;
	private final String m_parameters;
	private final String m_fieldNames;
	private final String m_windowArgs;
	private final boolean m_isResizable;
	private final int m_scrollbars;

	/**
	 * @param action the page action that opens the popup
	 * @param screen the screen (request mapping) the popup shows
	 * @param parameters the query string added to the popup's URL, or null
	 * @param fieldNames the comma separated names of the page's fields whose values are passed, or null
	 * @param windowArgs "width,height,left,top"; left and top may be "ctr" to center the window
	 * @param isResizable whether the user may resize the window
	 * @param scrollbars 1 when the window has scroll bars, 0 when not
	 */
	public PopupArgument(String action, String screen, String parameters, String fieldNames, String windowArgs,
		boolean isResizable, int scrollbars)
	{
		m_action = action;
		m_screen = screen;
		m_parameters = parameters;
		// Placed unchanged into the popup script's fields string.
		m_fieldNames = fieldNames;
		// The script's center flag is true whenever this text contains "ctr" anywhere.
		m_windowArgs = windowArgs;
		m_isResizable = isResizable;
		// Written as given after "scrollbars=", so 1 and 0 reach window.open as numbers.
		m_scrollbars = scrollbars;
	}

	public String getAction()
	{
		return m_action;
	}

	public String getScreen()
	{
		return m_screen;
	}

	public String getParameters()
	{
		return m_parameters;
	}

	public String getFieldNames()
	{
		return m_fieldNames;
	}

	public String getWindowArgs()
	{
		return m_windowArgs;
	}

	public boolean isResizable()
	{
		return m_isResizable;
	}

	public int getScrollbars()
	{
		return m_scrollbars;
	}
}
