package com.fenlevo.common.licensing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One item of a licence: a licensed feature, with its licensee, an optional expiration, numeric
 * limits (e.g. a number of agents) and the items licensed under it.
 */
public class LicensedItem
{
	private final Object m_parent;
	private final String m_licensee;
	private final String m_name;
	private final String m_displayName;
	private final Date m_expiration;
	/**
	 * The two arrays are parallel: the limit at index i was read from the attribute named at index
	 * i. Both are stored and returned without copying.
	 */
	private final int[] m_limitNumbers;
	private final String[] m_limitNumbersXmlAttrPrefix;
	private final List<LicensedItem> m_children = new ArrayList<LicensedItem>();

	LicensedItem(Object parent, String licensee, String name, String displayName, Date expiration, int[] limitNumbers,
		String[] limitNumbersXmlAttrPrefix)
	{
		m_parent = parent;
		m_licensee = licensee;
		m_name = name;
		m_displayName = displayName;
		m_expiration = expiration;
		m_limitNumbers = limitNumbers;
		m_limitNumbersXmlAttrPrefix = limitNumbersXmlAttrPrefix;
	}

	/**
	 * The item this one is licensed under (a LicensedItem), or null for a top item.
	 */
	public Object getParent()
	{
		return m_parent;
	}

	public String getLicensee()
	{
		return m_licensee;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	/**
	 * The end of the licence of this item, null when it does not expire.
	 */
	public Date getExpiration()
	{
		return m_expiration;
	}

	public boolean isExpired(Date now)
	{
		// An item counts as expired from the expiration instant on, not only after it. A null
		// expiration never expires.
		return m_expiration != null && !now.before(m_expiration);
	}

	/**
	 * The numeric limits of the item, in the order of {@link #getLimitNumbersXmlAttrPrefix()}.
	 */
	public int[] getLimitNumbers()
	{
		return m_limitNumbers;
	}

	/**
	 * The names of the XML attributes the limits come from.
	 */
	public String[] getLimitNumbersXmlAttrPrefix()
	{
		return m_limitNumbersXmlAttrPrefix;
	}

	public List<LicensedItem> getChildren()
	{
		// A read-only view that still shows children added later through addChild.
		return Collections.unmodifiableList(m_children);
	}

	void addChild(LicensedItem child)
	{
		m_children.add(child);
	}
}
