package com.calbeno.web.core.swing.weekpicker;

import java.util.Date;
import java.util.EventObject;

/**
 * The picker now shows the days from getNewPageStart() (inclusive) to getNewPageEnd() (exclusive).
 */
public class PageChangedEvent extends EventObject
{
	private final Date m_newPageStart;
	private final Date m_newPageEnd;

	/**
	 * Both dates are stored as given; the picker passes fresh copies for each event, so a listener
	 * may change them.
	 */
	public PageChangedEvent(Object source, Date newPageStart, Date newPageEnd)
	{
		super(source);
		m_newPageStart = newPageStart;
		m_newPageEnd = newPageEnd;
	}

	public Date getNewPageStart()
	{
		return m_newPageStart;
	}

	public Date getNewPageEnd()
	{
		return m_newPageEnd;
	}
}
