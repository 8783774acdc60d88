package com.fenlevo.web.uif.pagecomponent;

/**
 * A node of a single-column list or tree: a name and a description (the tooltip).
 */
public class DefaultNodeData extends BaseNodeData
{
	private String m_name;
	private String m_description;

	/**
	 * Name and description are stored as given; each may be null.
	 */
	public DefaultNodeData(String id, String name, String description)
	{
		super(id);
		m_name = name;
		m_description = description;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}
}
