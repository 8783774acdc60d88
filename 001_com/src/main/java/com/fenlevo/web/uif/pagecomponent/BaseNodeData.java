package com.fenlevo.web.uif.pagecomponent;

import java.util.HashMap;

/**
 * The data of one node of a list or tree: its ID, the attributes written on its row, its icon,
 * whether it can be selected, and an object the page keeps with it.
 */
public class BaseNodeData
{
	private String m_id;
	private HashMap<String, String> m_nodeAttributes = new HashMap<String, String>();
	/**
	 * Nodes can be selected unless this is turned off.
	 */
	private boolean m_isSelectable = true;
	private String m_icon;
	private Object m_attachedObject;
	private String m_onSelectJS;
	private String m_onDblSelectJS;

	public BaseNodeData(String id)
	{
		m_id = id;
	}

	public String getID()
	{
		return m_id;
	}

	public void setID(String id)
	{
		m_id = id;
	}

	/**
	 * @return the attributes written on the node's element (modifiable)
	 */
	public HashMap<String, String> getNodeAttributes()
	{
		// This is the live map, so changes to it change what the node's element gets.
		return m_nodeAttributes;
	}

	public void setNodeAttributes(HashMap<String, String> nodeAttributes)
	{
		// Null becomes an empty map, so setNodeAttribute always has a map to write to. A given map
		// is kept as it is, not copied.
		m_nodeAttributes = (nodeAttributes == null) ? new HashMap<String, String>() : nodeAttributes;
	}

	public void setNodeAttribute(String name, String value)
	{
		m_nodeAttributes.put(name, value);
	}

	public boolean isSelectable()
	{
		return m_isSelectable;
	}

	public void setSelectable(boolean isSelectable)
	{
		m_isSelectable = isSelectable;
	}

	public String getIcon()
	{
		return m_icon;
	}

	public void setIcon(String iconImageFile)
	{
		m_icon = iconImageFile;
	}

	public boolean hasIcon()
	{
		// An empty file name counts as no icon.
		return m_icon != null && m_icon.length() > 0;
	}

	public Object getAttachedObject()
	{
		return m_attachedObject;
	}

	public void setAttachedObject(Object object)
	{
		m_attachedObject = object;
	}

	/**
	 * @return the script run when the node is selected, or null
	 */
	public String getOnSelectJS()
	{
		return m_onSelectJS;
	}

	public void setOnSelectJS(String js)
	{
		m_onSelectJS = js;
	}

	public String getOnDblSelectJS()
	{
		return m_onDblSelectJS;
	}

	public void setOnDblSelectJS(String js)
	{
		m_onDblSelectJS = js;
	}
}
