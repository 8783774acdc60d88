package com.fenlevo.web.uif.listconfig;

/**
 * A field of a configurable list: the data field it shows (by number or by name), the key and
 * bundle of its column title, and whether the list can be sorted by it.
 */
public class ListConfigFP
{
	private final int m_dmField;
	private final String m_fieldName;
	private final String m_rbKey;
	private final String m_bundleName;
	private final boolean m_isSortable;

	public ListConfigFP(int dmField, String fieldName, String rbKey, String bundleName, boolean isSortable)
	{
		m_dmField = dmField;
		m_fieldName = fieldName;
		m_rbKey = rbKey;
		m_bundleName = bundleName;
		m_isSortable = isSortable;
	}

	public int getDMField()
	{
		return m_dmField;
	}

	/**
	 * @return the name the field is known by: its own name, else its title key
	 */
	public String getFieldName()
	{
		return m_fieldName;
	}

	public String getRbKey()
	{
		return m_rbKey;
	}

	public String getBundleName()
	{
		return m_bundleName;
	}

	public boolean isSortable()
	{
		return m_isSortable;
	}

	/**
	 * @return whether the field shows the data field of the number
	 */
	public boolean hasFieldName(int dmField)
	{
		// Every field known by name only has NO_DM_FIELD, so all of them match -1.
		return m_dmField == dmField;
	}

	public boolean hasFieldName(String fieldName)
	{
		// A field without a name matches no name, not even null.
		return m_fieldName != null && m_fieldName.equals(fieldName);
	}

	public String toString()
	{
		// The name doubles as the field's text form.
		return m_fieldName;
	}
}
