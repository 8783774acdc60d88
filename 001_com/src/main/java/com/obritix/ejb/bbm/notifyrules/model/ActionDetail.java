package com.obritix.ejb.bbm.notifyrules.model;

import com.obritix.common.datatypes.ID;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * What a rule check found: for each object concerned (an employee ID, or a name such as a
 * special target) an XML element that the notification is built from. The object type says what
 * the objects are (1 employees). Subclasses may build customized messages per recipient; the
 * flags say which recipients get them.
 */
public class ActionDetail implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private int m_objectType;
	private LinkedHashMap m_details = new LinkedHashMap();
	private boolean m_isAllMessageCustomized;
	private boolean m_isSupervisorMessageCustomized;
	private boolean m_isRoleMessageCustomized;
	private boolean m_isUserIDMessageCustomized;
	private boolean m_isSpecialTargetMessageCustomized;

	public ActionDetail()
	{
	}

	public void setObjectType(int objectType)
	{
		m_objectType = objectType;
	}

	public void setDetails(ID objectID, Element details)
	{
		m_details.put(objectID, details);
	}

	public void setDetails(String objectName, Element details)
	{
		m_details.put(objectName, details);
	}

	/**
	 * The objects concerned, in the order they were added.
	 */
	public Collection getObjects()
	{
		return new ArrayList(m_details.keySet());
	}

	public boolean isAllMessageCustomized()
	{
		return m_isAllMessageCustomized;
	}

	public void setIsAllMessageCustomized(boolean value)
	{
		m_isAllMessageCustomized = value;
	}

	public void setIsSupervisorMessageCustomized(boolean value)
	{
		m_isSupervisorMessageCustomized = value;
	}

	public void setIsRoleMessageCustomized(boolean value)
	{
		m_isRoleMessageCustomized = value;
	}

	public void setIsUserIDMessageCustomized(boolean value)
	{
		m_isUserIDMessageCustomized = value;
	}

	public void setIsSpecialTargetMessageCustomized(boolean value)
	{
		m_isSpecialTargetMessageCustomized = value;
	}

	/**
	 * A copy with its own detail map (the elements are shared).
	 */
	public Object clone() throws CloneNotSupportedException
	{
		ActionDetail cloned = (ActionDetail) super.clone();
		cloned.m_details = new LinkedHashMap(m_details);
		return cloned;
	}

	/**
	 * The element written out as XML text, without an XML declaration.
	 */
	protected String xmlToText(Element element) throws Exception
	{
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(element), new StreamResult(writer));
		return writer.toString();
	}
}
