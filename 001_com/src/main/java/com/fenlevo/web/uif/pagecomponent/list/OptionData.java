package com.fenlevo.web.uif.pagecomponent.list;

/**
 * An option of a list box: the text shown (its value), the key posted when it is chosen, and
 * whether it is selected.
 */
public class OptionData
{
	private String m_value;
	private String m_key;
	private boolean m_isSelected;

	/**
	 * An option made with only its value and key starts unselected.
	 */
	public OptionData(String value, String key)
	{
		this(value, key, false);
	}

	/**
	 * The value is the text shown and the key is what is posted; the two are kept apart and can
	 * differ.
	 */
	public OptionData(String value, String key, boolean isSelected)
	{
		m_value = value;
		m_key = key;
		m_isSelected = isSelected;
	}

	/**
	 * @return the text shown
	 */
	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	/**
	 * @return the key posted when the option is chosen
	 */
	public String getKey()
	{
		return m_key;
	}

	public boolean getSelected()
	{
		return m_isSelected;
	}

	public void setSelected(boolean isSelected)
	{
		m_isSelected = isSelected;
	}
}
