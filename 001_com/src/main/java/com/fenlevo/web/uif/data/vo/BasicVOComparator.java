package com.fenlevo.web.uif.data.vo;

import com.obritix.common.datatypes.BasicVO;
import com.obritix.common.localization.Localizer;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders basic value objects by their names in the order of the user's language.
 */
public class BasicVOComparator implements Comparator
{
	private final Collator m_collator;

	public BasicVOComparator(Localizer localizer)
	{
		m_collator = localizer.getCollator();
	}

	/**
	 * A null object or name sorts before any name.
	 */
	public int compare(Object o1, Object o2)
	{
		// An object that is not a BasicVO throws a ClassCastException.
		String name1 = (o1 == null) ? null : ((BasicVO) o1).getName();
		String name2 = (o2 == null) ? null : ((BasicVO) o2).getName();
		if (name1 == null || name2 == null)
		{
			// Two null names compare equal.
			return (name1 == name2) ? 0 : (name1 == null ? -1 : 1);
		}
		// The collator comes from the localizer, so the order follows the user's language.
		return m_collator.compare(name1, name2);
	}
}
