package com.fenlevo.web.uif.data.wrapper;

import com.obritix.common.base.PersonName;
import com.obritix.common.localization.Localizer;

/**
 * A person's name in a list cell, shown in the user's name format and sorted by it in the
 * order of the user's language.
 */
public class PersonNameWrapper extends DataWrapper
{
	private final String m_display;
	private final Localizer m_localizer;

	public PersonNameWrapper(PersonName name, Localizer localizer)
	{
		// A null name is shown and sorted as the empty string.
		m_display = (name == null) ? "" : localizer.formatName(name);
		m_localizer = localizer;
	}

	public String getDisplay()
	{
		return m_display;
	}

	public int compareTo(Object o)
	{
		// The other object must be a PersonNameWrapper, or a ClassCastException is thrown.
		return m_localizer.getCollator().compare(m_display, ((PersonNameWrapper) o).m_display);
	}
}
